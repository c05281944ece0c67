/*
 * Shows the datfinmag rows for the deposit code and year typed in the key fields as a paged,
 * searchable table. It lets the user type the datfinmag_giacreal value and writes it, with its
 * difference from datfinmag_giaccont, straight to the database. Every reload goes through
 * MyTableInputModel.addRows, which empties the list and starts a fresh MyTask. The task builds the
 * SQL from the search, column, order and paging controls, runs it on a helper thread the progress
 * cancel button can abort, and fills the row list and ROW_TOTAL before done() refreshes the pager
 * label. A second worker clears the generated-document fields of every row of the year that shares
 * the selected row's document. The constructor must call initialize before settaeventi and the
 * model's init, because both use the components it creates.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdepos;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * The inherited maps txt_vett, btn_vett, lbl_vett and pnl_vett are keyed by column or panel name,
 * so the handlers, the query builder and settaStato all reach the same components through the same
 * keys.
 */
public class mag4800 extends Application 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Loads one page of the list in the background. addRows creates a new instance for every
	 * refresh, because a SwingWorker can be executed only once.
	 */
	class MyTask extends SwingWorker<Object, Object> // Task principale.
	{
		private String       query   = "";
		private String       ret     = Globs.RET_OK;
		private DatabaseActions tab     = null;
		/**
		 * Written by the helper query thread and read by this worker only after join(), which
		 * makes the written value visible here.
		 */
		private ResultSet      rs      = null;
		/**
		 * Both values come from addRows' arguments; the page offset itself is read from
		 * ROW_POSITION when the query is built.
		 */
		private boolean        init    = false;
		private Integer        DIR     = 0;
        
		public MyTask(boolean init, Integer dir) 
		{
			this.init = init;
			this.DIR  = dir;
		}

		@Override
	    protected String doInBackground() 
		{
			try
			{
				// Mode 1 updates the message line of the shared progress display; see setMessage
				// below.
				setMessage(1,"Esecuzione query...");
				String   join      = Globs.DEF_STRING;
				String   where     = Globs.DEF_STRING;
				String   orderby   = Globs.DEF_STRING;
				String   limit     = Globs.DEF_STRING;
				String   tmp_datfinmag_gendoccode = "";
				String   RICERCA   = "";
				
				// Costruisce la WHERE.
				if (!txt_ricerca.getText().isEmpty())  
				{
					String txtricerca = txt_ricerca.getText();
					// Text shaped like dd/mm/yyyy is treated as a date and rewritten in the
					// database order yyyy-mm-dd, so it can match date columns as text.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')  // Cerca una data.
					{
						// Characters 6 to 9 hold the year, 3 and 4 the month, 0 and 1 the day, so
						// dd/mm/yyyy becomes yyyy-mm-dd.
						txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
                    }
                    
					// The text is embedded inside quoted SQL literals below, so quotes and
					// backslashes are doubled first.
					txtricerca = escapeSqlText(txtricerca);
                    
					// DATA_COLS is used because its order matches the combo items after the first
					// one, and it follows the layout chosen in initialize, with or without the
					// size and colour columns.
					String[] ric_cols = tableins.lp.DATA_COLS; // Le colonne su cui effettuare la ricerca.
                
					if (cmb_ricerca.getSelectedIndex() > 0) // 0 è la prima riga == "Tutte le colonne".
					{
						// For example, combo index 2 selects DATA_COLS[1], the second data column;
						// index 0 keeps every column.
						ric_cols = new String[] {ric_cols[cmb_ricerca.getSelectedIndex()-1]}; // -1 perchè la prima riga della combo({0}) è "Tutte le colonne".
                    }
                    
					// "Contiene" gives one parenthesised group such as (c1 LIKE '%t%' OR c2 LIKE
					// '%t%'), so a match in any chosen column keeps the row.
					if (cmb_typeric.getSelectedIndex() == 0) 
					{
						RICERCA += " @AND (";
						for (int x=0; x<ric_cols.length; x++) 
						{
							if (x == ric_cols.length-1) {
								RICERCA += ric_cols[x]+" LIKE '%"+txtricerca+"%')";
                            }
                            else {
								RICERCA += ric_cols[x]+" LIKE '%"+txtricerca+"%' OR ";
                            }
                        }
                    }
                    
                    // "Maggiore di" compares each chosen column with the text using >, ORed the
                    // same way; the comparison is done by the database on the column's own type
                    // against a quoted literal.
                    if (cmb_typeric.getSelectedIndex() == 1)
                    {
						RICERCA += " @AND (";
						for (int x=0; x<ric_cols.length; x++) 
						{
							if (x == ric_cols.length-1) {
								RICERCA += ric_cols[x]+" > '"+txtricerca+"')";
                            }
                            else {
								RICERCA += ric_cols[x]+" > '"+txtricerca+"' OR ";
                            }
                        }
                    }
				}
				where = where.concat(RICERCA);
                
                // Deposit and year are required by addRows before a task starts, so in practice
                // both filters are present.
                if (!txt_vett.get("datfinmag_codedep").getText().isEmpty()) {
					where = where.concat(" @AND datfinmag_codedep = '"+escapeSqlText(txt_vett.get("datfinmag_codedep").getText())+"'"); }
				if (!txt_vett.get("datfinmag_anno").getText().isEmpty()) {
					where = where.concat(" @AND datfinmag_anno = '"+escapeSqlText(txt_vett.get("datfinmag_anno").getText())+"'"); }
                
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// The count subquery uses the filters in WHERE form over the whole table, not only
				// the page, so every returned row carries the filtered total for the pager label.
				// The main query below then reuses the same filters as HAVING.
				String count = ", (SELECT COUNT(*) FROM datfinmag"+join+where+") AS totcount";
				
				where = where.replace("WHERE", "HAVING");
				// Costruisce l'ORDER BY.
                orderby = " ORDER BY datfinmag_codepro ASC,datfinmag_codetag ASC,datfinmag_codecol ASC"; // Default.
				// Combo index 1 sorts by product description; size and colour stay as tie-breakers
				// in both orders. The LIMIT that follows skips ROW_POSITION rows and takes
				// ROW_LIMIT, e.g. LIMIT 200,100 for the third page.
				if( cmb_orderby.getSelectedIndex() == 1) {
                    orderby = " ORDER BY datfinmag_descpro ASC,datfinmag_codetag ASC,datfinmag_codecol ASC"; }
				
				// Costruisce la LIMIT.
				limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
				
				// Builds the alias datfinmag_gendoccode_pers shown in the last column: empty when
				// no document code is stored, otherwise code, date as dd/mm/yyyy, number and group
				// joined with separators.
				tmp_datfinmag_gendoccode = "CASE datfinmag_gendoccode WHEN '' THEN '' ELSE CONCAT (datfinmag_gendoccode,' - ',DATE_FORMAT(datfinmag_gendocdate, '%d/%m/%Y'),' - ',datfinmag_gendocnum,' ',datfinmag_gendocgroup) END AS 'datfinmag_gendoccode_pers'";
				// Costruisce la stringa contenente la query.
				query = "SELECT *,"+tmp_datfinmag_gendoccode+count+" FROM "+"datfinmag"+join+where+orderby+limit;
		
				// A new DatabaseActions is made for each run on the form's single connection; the
				// cancel handler below reaches its statement through tab.
				tab = new DatabaseActions(context, conn, "datfinmag", gl.applic);
                
                // The query runs on its own thread while this worker blocks in join(). Meanwhile
                // the cancel button, on the event thread, can call cancel on tab.ps_query to abort
                // it.
                Thread t = new Thread(new Runnable() {
					@Override
                    public void run() {
						rs = tab.selectQuery(query);
                    }
                });
                
                // Pulisce l'azione del bottone per l'elaborazione.
                for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
                    // The progress cancel button is shared by every run, so handlers added by
                    // earlier tasks are removed; otherwise one click would also act on old tasks.
                    baseform.progress.btn_annulla.removeActionListener( act ); }
                // Aggiunge una nuova azione al bottone per l'elaborazione.
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Once cancellation is set, further clicks do nothing.
                        if (baseform.progress.isCancel()) {
                            return; }
                    
                        Object opt[] = {"    Si    ", "    No    "};
                        // Option 0 is "Si"; the default choice is "No", so closing the box or
                        // picking No leaves the query running.
                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if (retmsg != 0) {
                            return;
                        }
                        
                        // The handler removes itself, so a confirmed cancel is asked and sent
                        // once.
                        baseform.progress.btn_annulla.removeActionListener( this );
                        baseform.progress.setCancel(true);
                        try {
                            // Asks the driver to stop the running statement; selectQuery then
                            // returns, the join below ends, and the cancel flag turns the result
                            // into RET_CANCEL.
                            tab.ps_query.cancel();
                            ret = Globs.RET_CANCEL;
                        } catch (SQLException e1) {
                            Globs.gest_errore(null, e1, true, false);
                        }
                    }
                });
                // Esegue l'operazione.
                t.start();
                // Aspetta che il thread abbia finito
                try {
                    // Waits for the query thread, so rs is final before it is checked.
                    t.join();
                } catch (InterruptedException e1) {
                    // An interrupt of this worker is treated like a user cancel.
                    return Globs.RET_CANCEL;
                }
                // Checked before rs, so a cancelled query reports RET_CANCEL even if it produced a
                // partial or null result.
                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }
                if (rs == null) {
                    return Globs.RET_NODATA;
                }
                
				// Read before the rows are copied, from the result set as selectQuery hands it
				// over; every row carries the same totcount value.
				ROW_TOTAL = rs.getInt("totcount");
				// The copied rows become the model's list; the table itself is told of the change
				// only in done(), on the event thread.
				tableins_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);

                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }
                if (tableins_model.vett == null) {
                    return Globs.RET_NODATA;
                }

			} catch(SQLException e) {
				// Errors are reported here and mapped to RET_ERROR; the model keeps whatever list
				// it had, which addRows emptied before starting.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
            } catch(Exception e) {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            } finally {
                try {
                    // The finally block closes the result set on every path, including the early
                    // returns above.
                    if (rs != null) rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
		    return Globs.RET_OK;
	    }
		
		// Eseguito nel thread per l'Event Dispatching al termine del task.
		@Override
        protected void done() 
        {
			// Closes the progress display first, so the settaStato call below reads its final
			// visibility and enables the inputs again.
			setMessage(3,null);
			try 
			{
				// get() rethrows any exception from doInBackground as ExecutionException; the
				// returned code itself is not turned into a message here.
				String ret = (String) get();
				tableins_model.fireTableDataChanged();
                
                // Example: ROW_POSITION 100, a full page of 100 rows and 250 in total give "101 -
                // 200 di 250".
                lbltab_pages.setText((ROW_POSITION+1)+" - "+(ROW_POSITION+tableins.getRowCount())+" di "+ROW_TOTAL);
                // Puts the cursor on the first row's datfinmag_giacreal cell, ready for typing; on
                // an empty list setSelectedCell returns without doing anything.
                tableins_model.setSelectedCell(0, tableins_model.getColIndex("datfinmag_giacreal"), true);
                
				settaStato();
			} catch(InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch(ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
            }
		}
		
		/**
		 * Modes 0 to 2 set the progress message lines, mode 3 ends the progress display; other
		 * values do nothing.
		 */
		public void setMessage(int mode, String text) 
		{
			switch (mode) {
				case 0: baseform.progress.setmex(0, text); break;
				case 1: baseform.progress.setmex(1, text); break;
				case 2: baseform.progress.setmex(2, text); break;
				case 3: baseform.progress.finish();        break; }
		}
	}
	
	//DICHIARAZIONE VARIABILI
	private String progname = "mag4800";
	/**
	 * The form's only connection, shared by the list query, the deposit lookup and both updates,
	 * and closed in finalize.
	 */
	public Connection conn = null;
	/**
	 * One listener serves both key fields; on focus loss it calls settaText, which acts only for
	 * the deposit field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Limited to .sql files by the constructor.
	 */
	private JFileChooser fc = new JFileChooser();
	/**
	 * The running list loader; addRows starts nothing while this is not done.
	 */
	private MyTask tasklist = null;
	
	// Lista con Scorrimento.
	private static int TABLE_FIRST    = -2; // Primo.
	private static int TABLE_PREV     = -1; // Precedente.
	private static int TABLE_NEXT     =  1; // Successivo.
	private static int TABLE_LAST     =  2; // Ultimo.
	/**
	 * Offset of the first shown row. The pager buttons change it before calling addRows, and
	 * search and column changes reset it to 0.
	 */
	private int        ROW_POSITION   = 0;   // Posizione nella tabella.
	/**
	 * Page size, used both in the LIMIT clause and by the next button to tell a full page from the
	 * last one.
	 */
	private int        ROW_LIMIT      = 100; // Righe visualizzabili.
	/**
	 * Filtered row count read from totcount, shown after "di" in the pager label.
	 */
	private int        ROW_TOTAL      = 0;   // Righe totali.
    private MyTableInput tableins = null;
    private MyTableInputModel tableins_model = null;
    // Ricerca lista.
    private MyPanel panel_ricerca = null;
    private MyLabel lbl_ricerca = null;
    private MyTextField txt_ricerca = null;
    private MyButton btn_ricerca = null;
    private MyComboBox cmb_typeric = null;
    private MyComboBox cmb_ricerca = null;
    private MyComboBox cmb_orderby = null;
    public MyLabel lbltab_pages = null;
    public MyButton btntab_first = null,
                    btntab_last  = null,
                    btntab_prev  = null,
                    btntab_next  = null;
	
	// Colonne editabili.
	private MyTextField cell_giacreal = null;
    
    // Bottone aggiornamento lista.
    private MyButton btn_agglist = null;
    
    private String[] DUPLICATE_ITEMS = {"Ignora","Sostituisci"};
    
    /**
     * Owns the progress display, the toolbar and the key and body panels that every other
     * component is added to.
     */
    public Pers_Form baseform = null;
    
    // Prepara un testo da inserire tra apici in una stringa SQL.
    private static String escapeSqlText(String value)
    {
        // Quotes are doubled for SQL and backslashes are doubled as well, e.g. l'anno becomes
        // l''anno and a\b becomes a\\b, so the text can sit between single quotes.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
/*  *******************************************************************
 *                                                                 *
 *                          Costruttore                            *
 *                                                                 *
 ******************************************************************* */
	public mag4800(Gest_Lancio gl, String args) 
	{
		// Without a connection the form shows the error and stops; finalize returns at once there
		// because baseform is still null.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null)
		{
			Globs.mexbox(this,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			finalize();
			return;
		}
		
		//INIZIALIZZAZIONE VARIABILI DA PASSARE ALLA SUPERCLASSE

		this.gl = gl;
		this.gc = new Gest_Color(this.gl.applic);
		
        // Must run before settaeventi, gc.setComponents and tableins_model.init, which all use the
        // components it creates.
        initialize();
        
        // Restricts the chooser to .sql files and hides the "all files" option.
        if (fc != null)
        {
            String [] extensions = { ".sql" };
            fc.setAcceptAllFileFilterUsed(false);
            fc.addChoosableFileFilter(new Globs.ExtensionFileFilter( extensions,"File sql (*.sql)" ));
        }
        
        // Applies the colour settings to the components just built.
        gc.setComponents(this);
		settaeventi();
		settaPredef();
        
        // Starts with an empty list and sets column widths; no data is loaded until the user asks
        // for it.
        tableins_model.init();

		settacampi(Globs.MODE_VIS,true);

        // Focus is requested later on the event queue, after the form has been laid out, so it
        // lands on the deposit field.
        SwingUtilities.invokeLater(
			new Runnable() {
				public void run()
				{
					txt_vett.get("datfinmag_codedep").requestFocusInWindow();
				}
			});
	}

	@Override
	public void settaPredef() 
	{
        
    }

	@Override
	public void settaText(Component comp) 
	{
		// A null component forces the lookup; otherwise it runs only when the deposit field lost
		// focus or got Enter with changed text. The field and its description label are passed to
		// Tabdepos.findrecord_obj.
		if( comp == null || ( comp.equals(txt_vett.get("datfinmag_codedep")) && txt_vett.get("datfinmag_codedep").isTextChanged()) ) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("datfinmag_codedep"), lbl_vett.get("datfinmag_codedep"), Globs.DEF_STRING); }
	}

	@Override
	public void settaStato() 
	{
		// While the progress display is visible, every input is disabled, so no second action can
		// start during a load or an update.
		boolean stato = true;
		if (this.baseform.progress.isVisible()) 
			stato = false;
			
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) { entry.getValue().setEnabled(stato); }
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) { entry.getValue().setEnabled(stato);    }
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) { entry.getValue().setEnabled(stato);  }
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) { entry.getValue().setEnabled(stato);  }
		
		// The table panel, with its search and pager controls, follows the same enabled state.
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato);

		// Hands the current component maps to Gest_Lancio under OPT_STATE.
		this.gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
	}

	@Override
	public Boolean checkChiavi() {
        // There are no keys to check before a save through the form; it always passes.
        return true;
    }

	@Override
	public Boolean checkDati()
	{
        return true;
    }
	
	@Override
	public Boolean scriviDB() {
        // Nothing is written through the form's save step; giacreal edits are saved directly in
        // setValueAt.
        return false;
	}
	
	/**
	 * Routes toolbar clicks: the external-program button and print are handled here, and every
	 * other button goes to the toolbar's own esegui.
	 */
	private class TBListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
            if (event.getSource() == baseform.getToolBar().btntb_progext)
            {
                // Programma esterno.
                if (getCompFocus() == txt_vett.get("datfinmag_codedep")) {
                    // When the deposit field has focus, opens program ges2500 as a dialog; focus
                    // returns to the same component afterwards.
                    MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
                }
                getCompFocus().requestFocusInWindow();
            }
            else if (event.getSource() == baseform.getToolBar().btntb_print)
            {
                ;
            }
            else
            {
                // Every other toolbar button is run by the toolbar with this form's connection and
                // program name.
                baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
            }
		}
	}
	
	@Override
	public void settaeventi() 
	{
        // Shift+Enter moves to the previous editable cell. Example with only the giacreal column
        // given an editor (column 3 in the 7-column layout): from row 5 column 3 it checks columns
        // 2, 1 and 0, wraps to row 4 column 6 and walks left to column 3.
        Action enterPrev = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Ends any open edit first, so the typed value is stored through setValueAt before
                // the selection moves.
                if (tableins.getCellEditor() != null)
                {
                    tableins.getCellEditor().stopCellEditing();
                }
                
                int row = tableins.getSelectedRow();
                int col = tableins.getSelectedColumn();
                
                col--;
                while (true) 
                {
                    if (col >= 0)
                    {
                        if (!tableins_model.isCellEditable(row,col)) {
                            col--;
                            continue; }
                    }
                    else if (row > 0)
                    {
                        // Prosegue la ricerca dall'ultima colonna della riga precedente.
                        row--;
                        col = tableins.getColumnCount()-1;
                        continue;
                    }
                    else
                    {
                        // On the first row, when no editable cell lies to the left, the cursor
                        // falls back to column 0.
                        col = 0;
                    }
                    break;
                }
                
                tableins_model.setSelectedCell(row,col,true);
            }
        };
        // Enter moves to the next editable cell to the right, or else to the first editable cell
        // of the next row; from the last row's last editable cell the selection stays where it is
        // and no row is added.
        Action enterNext = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (tableins.getCellEditor() != null)
                {
                    tableins.getCellEditor().stopCellEditing();
                }
                
                int  row     = tableins.getSelectedRow();
                int  col     = tableins.getSelectedColumn();
                boolean newrow = false;
                
                for (col=col+1; col<tableins.getColumnCount(); col++) 
                {
                    if (tableins_model.isCellEditable(row,col)) {
                        break;
                    }
                }
                if (col == tableins.getColumnCount())
                {
                    // Marks the last-row case so the selection is not moved to a row that does not
                    // exist.
                    if( row == tableins.getRowCount()-1 ) {
                    	newrow = true; }

                    row++;
                    // Scans the next row from column 0; for giacreal this lands on column 3, or
                    // column 5 when size and colour are shown.
                    for (col=0; col<tableins.getColumnCount(); col++) 
                    {
                        if (tableins_model.isCellEditable(row,col)) {
                            break;
                        }
                    }
                }
                
                if( !newrow ) {
                	tableins_model.setSelectedCell(row,col,true); }
            }
        };
        // Bound both while a child of the table, such as the cell editor, has focus and while the
        // table itself has focus, so Enter moves the same way in both cases.
        tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");
        tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
        tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        tableins.getActionMap().put("enterPrev",enterPrev);
        tableins.getActionMap().put("enterNext",enterNext);
        // Lista con scorrimento.
        btntab_first.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 // Goes back to the first page by resetting the offset before reloading.
   	        	 ROW_POSITION = 0;
   	        	 tableins_model.addRows(false,TABLE_FIRST); // Primo.
   	         }
        });
        btntab_prev.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
                // Steps back one page only when not already at the start, e.g. from 200 to 100.
                if (ROW_POSITION > 0)
                {
                    ROW_POSITION -= ROW_LIMIT;
                    tableins_model.addRows(false,TABLE_PREV); // Precedente.
                }
   	         }
        });
        btntab_next.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
                // A page shorter than ROW_LIMIT is the last one, so next only moves on from a full
                // page.
                if (tableins.getRowCount() == ROW_LIMIT)
                {
                    ROW_POSITION += ROW_LIMIT;
                    tableins_model.addRows(false,TABLE_NEXT); // Successivo.
                }
   	         }
        });
        btntab_last.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 ROW_POSITION = 0;
   	        	 tableins_model.addRows(false,TABLE_LAST); // Ultimo.
   	         }
        });
        btn_ricerca.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 // A new search always starts from the first page, because the filtered rows
   	        	 // change.
   	        	 ROW_POSITION = 0;
   	        	 tableins_model.addRows(false,0);
   	         }
        });
        txt_ricerca.addKeyListener(new KeyAdapter() 
        {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
   	        	 // Enter in the search text runs the search button.
   	        	 btn_ricerca.doClick();
                }
            }
            
            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }
        });
        cmb_ricerca.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 // Changing the searched column reruns the search from the first page.
   	        	 ROW_POSITION = 0;
   	        	 tableins_model.addRows(false,0);
   	         }
        });
        cmb_orderby.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 // A new sort order reloads the current offset without going back to the first
   	        	 // page.
   	        	 tableins_model.addRows(false,0);
   	         }
        });
        // Wires the deposit list button to the deposit field and its description label through
        // Tabdepos.
        Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("datfinmag_codedep"), txt_vett.get("datfinmag_codedep"), null, null, lbl_vett.get("datfinmag_codedep"));
        btn_agglist.addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
   	        	 // Reloads the list at the current offset, e.g. after changing the deposit or
   	        	 // year.
   	        	 tableins_model.addRows(false,0);
   	         }
        });
            
        // Clears the generated-document details from every datfinmag row of the entered year that
        // has the same code, date, number and group as the selected row, without limiting by
        // deposit or product.
        btn_vett.get("btn_delestremi").addActionListener(new ActionListener()
        {
   	         public void actionPerformed(ActionEvent evt)
   	         {
                if (txt_vett.get("datfinmag_codedep").getText().isEmpty() || 
                    txt_vett.get("datfinmag_anno").getText().isEmpty()) 
                {
                    Globs.mexbox(context, "Errore", "Codice deposito / anno mancanti!", JOptionPane.ERROR_MESSAGE);
                    if (txt_vett.get("datfinmag_codedep").getText().isEmpty()) {
                        baseform.setFocus(txt_vett.get("datfinmag_codedep"));
                    } else {
                        baseform.setFocus(txt_vett.get("datfinmag_anno"));
                    }
                    return;
                }
                if (tableins.getSelectedRow() == -1)
                {
                    Globs.mexbox(context, "Errore", "Nessuna riga selezionata!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                MyHashMap row = tableins_model.getRowAt(tableins.getSelectedRow());
                // Rows with an empty datfinmag_gendoccode_pers have no document to clear, so
                // nothing is done.
                if (row == null || row.getString("datfinmag_gendoccode_pers").isEmpty())
                {
                    Globs.mexbox(context, "Errore", "Estremi documento mancanti, non verrà eseguita nessuna operazione!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // Asks for confirmation through Popup_ConfMulti; a false answer leaves the data as
                // it is.
                if (Popup_ConfMulti.showDialog(conn, gl.applic, null) == false) {
                    return;
                }

                // Shows the progress display before settaStato, so the inputs are disabled while
                // the update runs.
                baseform.progress.init(0,100,0,true);
                settaStato();
                
                // A local worker separate from the list loader above; it is created anew for every
                // click.
                class MyTask extends SwingWorker<Object, Object> // Task principale.
                {
                private String       ret     = Globs.RET_OK;
            
                    public MyTask() 
                    {
                    }

                    @Override
                    protected String doInBackground() 
                    {
                        try 
                        {
                            // Reads the selected row again, since the list could have been
                            // reloaded between the click and the start of the worker.
                            MyHashMap row = tableins_model.getRowAt(tableins.getSelectedRow());
                            if (row == null || row.getString("datfinmag_gendoccode_pers").isEmpty()) {
                                return Globs.RET_NODATA;
                            }

                            // Query aggiornamento nella lista.
                            String query_upd = "UPDATE datfinmag SET "+
                                    "datfinmag_gendoccode"+" = ?,"+
                                    "datfinmag_gendocdate"+" = ?,"+
                                    "datfinmag_gendocnum"+" = ?,"+
                                    "datfinmag_gendocgroup"+" = ?"+
                                    " WHERE "+
                                    "datfinmag_anno"+" = ?"+
                                    " AND "+"datfinmag_gendoccode"+" = ?"+
                                    " AND "+"datfinmag_gendocdate"+" = ?"+
                                    " AND "+"datfinmag_gendocnum"+" = ?"+
                                    " AND "+"datfinmag_gendocgroup"+" = ?";
                            try (PreparedStatement updst = conn.prepareStatement(query_upd)) {
                                // The new values are the Globs default string, date and integer,
                                // which empty the document fields.
                                updst.setString(1, Globs.DEF_STRING);
                                updst.setString(2, String.valueOf(Globs.DEF_DATE));
                                updst.setObject(3, Globs.DEF_INT);
                                updst.setString(4, Globs.DEF_STRING);
                                // The old values come from the selected row; the date is passed as
                                // text through getDateDB.
                                updst.setString(5, txt_vett.get("datfinmag_anno").getText());
                                updst.setString(6, row.getString("datfinmag_gendoccode"));
                                updst.setString(7, String.valueOf(row.getDateDB("datfinmag_gendocdate")));
                                updst.setObject(8, row.getInt("datfinmag_gendocnum"));
                                updst.setString(9, row.getString("datfinmag_gendocgroup"));
                                int countagg = updst.executeUpdate();
                                // Zero updated rows only shows a message; the task still returns
                                // RET_OK, so the success message and a reload follow.
                                if (countagg == 0) {
                                    Globs.mexbox(context, "Errore", "Errore pulizia estremi documento!", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                    }
                    catch (Exception e)
                    {
                        Globs.gest_errore(context, e, true, true);
                        return Globs.RET_ERROR;
                    }
                    return Globs.RET_OK;
                }
		
                    // Eseguito nel thread per l'Event Dispatching al termine del task.
                    @Override
                    protected void done() 
                    {
                        // Ends the progress display and re-enables the inputs before any message
                        // box appears.
                        setMessage(3,null);
                        settaStato();
                        try 
                        {
                            String ret = (String) get();
                            // Maps the return code to a message; a code outside the three listed
                            // shows nothing.
                            if (!ret.equals(Globs.RET_OK))
                            {
                                if (ret.equals(Globs.RET_CANCEL))
                                    Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
                                else if (ret.equals(Globs.RET_ERROR))
                                    Globs.mexbox(context, "Errore", "Errore durante l'elaborazione.", JOptionPane.ERROR_MESSAGE);
                                else if (ret.equals(Globs.RET_NODATA))
                                    Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
                                // Reloads the list so the cleared document column is shown.
                                tableins_model.addRows(false,0);
                            }
                        } 
                        catch(ExecutionException e)
                        {
                            Globs.gest_errore(context, e, true, false);
                        }
                        catch(CancellationException e)
                        {
                            Globs.gest_errore(context, e, true, false);
                        }
                        catch(InterruptedException e)
                        {
                            Globs.gest_errore(context, e, true, false);
                        }
                    }
            
                    public void setMessage(int mode, String text) 
                    {
                        switch (mode) {
                            case 0: baseform.progress.setmex(0,text); break;
                            case 1: baseform.progress.setmex(1,text); break;
                            case 2: baseform.progress.setmex(2,text); break;
                            case 3: baseform.progress.finish();       break; }
                    }
                }
                // Crea il task.
                final MyTask task = new MyTask();
                // The worker is started later on the event queue, after this handler returns.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        task.execute();
                    }
                });
            }
        });
        txt_vett.get("datfinmag_codedep").addFocusListener(focusListener);
        txt_vett.get("datfinmag_codedep").addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if( e.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    // Enter on the deposit field looks up its description and then moves on to the
                    // year field when that field is enabled.
                    settaText(txt_vett.get("datfinmag_codedep"));
                    if (txt_vett.get("datfinmag_anno").isEnabled()) {
                        txt_vett.get("datfinmag_anno").requestFocusInWindow(); }
                }
            }
            public void keyReleased(KeyEvent e) {}

            public void keyTyped(KeyEvent e) {}
        });
        txt_vett.get("datfinmag_anno").addFocusListener(focusListener);
        txt_vett.get("datfinmag_anno").addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if( e.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    // Enter on the year field reloads the list, as the Aggiorna button does.
                    btn_agglist.doClick();
                }
            }
            public void keyReleased(KeyEvent e) {}

            public void keyTyped(KeyEvent e) {}
        });
        Globs.gest_event(txt_vett.get("datfinmag_codedep"), btn_vett.get("datfinmag_codedep"), baseform.getToolBar().btntb_progext);
	}
	
    /**
     * Focus loss passes the component to settaText, which reacts only to the deposit field.
     */
    class MyFocusListener implements FocusListener
    {
        public void focusGained(FocusEvent event) 
        {
        }

        public void focusLost(FocusEvent event) 
        {
            settaText(event.getComponent());
        }
    }
	
	/**
	 * Each row is a MyHashMap keyed by DATA_COLS names; a table column index picks both its label
	 * in NAME_COLS and its key in DATA_COLS, so both arrays must stay in the same order.
	 */
	class MyTableInputModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;
		/**
		 * Replaced as a whole by MyTask and by delAllRow; null only before init.
		 */
		private ArrayList<MyHashMap> vett = null;

        /**
         * Sets itself as the table's model at once, so the table's columns come from this model.
         */
        public MyTableInputModel(MyTableInput table)
        {
        	this.TABLE = table;
            if (this.TABLE != null) {
				this.TABLE.setModel(this); }
        }
        
        public void init()
        {
        	vett = new ArrayList<MyHashMap>();
            // LARGCOLS is read by column index, so it needs at least as many entries as there are
            // columns.
            sizeColumns();
        }
        
        public void sizeColumns()
        {
            for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
            {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }
        
        public int getColumnCount()
        {
        	// The column count follows NAME_COLS, so the 7- or 9-column layout chosen in
        	// initialize decides it.
        	return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
        }

        public int getRowCount()
        {
        	return (vett == null) ? 0 : vett.size();
        }

        /**
         * findColumn matches the visible labels from getColumnName (NAME_COLS), whereas
         * getColIndex below matches the DATA_COLS keys.
         */
        public Integer getColIndexModel(String columnName)
        {
          int columnIndex = -1; // Se la colonna non viene trovata l'indice sarà -1.
          columnIndex = findColumn(columnName);
          return columnIndex;
        }
        
        public Integer getColIndex(String columnName)
        {
          int columnIndex = -1; // Se la colonna non viene trovata l'indice sarà -1.
          // Returns the position of the key in DATA_COLS, e.g. 3 for datfinmag_giacreal in the
          // 7-column layout and 5 in the 9-column one.
          for (int x=0; x<this.TABLE.lp.DATA_COLS.length; x++)
          {
              if (this.TABLE.lp.DATA_COLS[x].equals(columnName))
              {
                  columnIndex = x;
                  break;
              }
          }
          return columnIndex;
        }
        
        public String getColName(int columnIndex)
        {
        	return this.TABLE.lp.DATA_COLS[columnIndex];
        }
        
        /**
         * The class is taken from the first row's value, e.g. Double for a numeric column; an
         * empty list or a null value gives Object.
         */
        @SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) 
		{
            if (vett == null)
                return Object.class;
            
            if (vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
            {
            	if (vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null)
            		return vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
            	else
            		return Object.class;
            }
            else
            	return Object.class;
        }
		
		public String getColumnName(int columnIndex)
		{
			return this.TABLE.lp.NAME_COLS[columnIndex]; 
		}
		
        // Situa la cella specificata: esegue una richiestaFuoco e scrolla la tabella alla posizione della cella
        public void setSelectedCell( int row, int col, boolean focustable) 
        {
        	// Out-of-range rows or columns make the call a no-op, so callers may pass a cell of an
        	// empty table.
        	if ((row < 0 || row >= this.TABLE.getRowCount()) || (col < 0 || col >= this.TABLE.getColumnCount())) {
            	return;
            }
        	if( focustable ) {
            	this.TABLE.requestFocusInWindow(); }
        	this.TABLE.setRowSelectionInterval(row,  row);
        	this.TABLE.setColumnSelectionInterval(col, col);
            this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
        }
        
        // Cerca il testo in una riga e si focalizza sulla cella che lo contiene
        public void searchText( String text ) 
        {
        	if( this.TABLE.getRowCount() == 0 ) {
        		return; }

        	boolean trovato = false;
        	int rowIndex = this.TABLE.getSelectedRow();
        	if( rowIndex == -1 )
        		rowIndex = 0;
        	
        	// With row 4 selected in a 10-row table the scan starts at row 5; from the last row it
        	// starts again at row 0.
        	if( rowIndex+1 < this.TABLE.getRowCount() )
        		rowIndex++;
        	else
        		rowIndex = 0;

        	String strtable;
        	int findcol, findrow = rowIndex;
        	while( !trovato )
        	{
        		for( findcol = 0; findcol < this.TABLE.getColumnCount(); findcol++ )
        		{
        			strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
        			if( strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find() )
    	        	{
    	        		trovato = true;
    	        		break;
        			}
        		}

	        	if( trovato ) // Si situa sulla cella.
	        	{
	        		setSelectedCell(findrow, findcol, false);
	        		return;
	        	}
	        	else // Incrementa riga.
	        	{
	        		findrow++;
	        		if(  findrow == this.TABLE.getRowCount() )
	        			findrow = 0;
	        		// Back at the starting row means every row was checked once with no match, so
	        		// nothing is selected.
	        		if( findrow == rowIndex )
	        			return; 
	        	}
        	}
        }
        
        /**
         * Returns null for a bad index or no list, which callers test before reading the row.
         */
        public MyHashMap getRowAt(int rowIndex)
        {
        	if (vett == null || (rowIndex < 0 || rowIndex >= vett.size()))
        		return null;
        	else
        		return (vett.get(rowIndex));
        }
        
        /**
         * Returns the stored value unchanged, null when the row map lacks the column key, and an
         * empty string for a row index past the end of the list.
         */
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            Object ret = null;

            if (rowIndex >= vett.size())
            	return "";

            if (vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
            {
                Object value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = "";
                
                if (value != null)
                {
                    ret = value;

                    if (value instanceof Integer)
                    {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    }
                    else if (value instanceof Double)
                    {
                        double_val = (Double) value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    }
                    else if (value instanceof String)
                    {
                        str_val = (String) value;
                        ret = str_val;
                    }
                }
            }
            return ret;
        }
        
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
        {
            // Only the giacreal column is written to the database; any other column is changed
            // only in the in-memory row below.
            if (getColName(columnIndex).equals("datfinmag_giacreal"))
            {
                // Each check below returns before the row is touched, so the cell keeps its old
                // value when the key fields are empty, differ from the row's deposit or year, or a
                // document was already generated.
                if (txt_vett.get("datfinmag_codedep").getText().isEmpty() || 
                    txt_vett.get("datfinmag_anno").getText().isEmpty()) 
                {
                    Globs.mexbox(context, "Errore", "Codice deposito / anno mancanti!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!vett.get(rowIndex).getString("datfinmag_codedep")
                            .equalsIgnoreCase(txt_vett.get("datfinmag_codedep").getText())) 
                {
                    Globs.mexbox(context, "Errore", "Il deposito è stato cambiato, aggiornare la lista!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!vett.get(rowIndex).getString("datfinmag_anno")
                            .equalsIgnoreCase(txt_vett.get("datfinmag_anno").getText())) 
                {
                    Globs.mexbox(context, "Errore", "L'anno è stato cambiato, aggiornare la lista!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!vett.get(rowIndex).getString("datfinmag_gendoccode")
                            .isEmpty())
                {
                    Globs.mexbox(context, "Errore", "Valore non modificabile perchè è stato generato un documento!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                try 
                {
                    // Calcola la differenza.
                    Double datfinmag_giaccont = vett.get(rowIndex).getDouble("datfinmag_giaccont");
                    // The giacreal editor is expected to deliver a Double.
                    Double datfinmag_giacreal = (Double) aValue;
                    // Example: giaccont 12.5 and typed giacreal 10 give a difference of -2.5,
                    // rounded to three decimals.
                    Double datfinmag_giacdiff = Globs.DoubleRound(datfinmag_giacreal - datfinmag_giaccont, 3);
                    // The new difference goes into the row before the update, so the table shows
                    // it after the refresh below.
                    vett.get(rowIndex).put("datfinmag_giacdiff", datfinmag_giacdiff);
                    
                    // Query aggiornamento nella lista.
                    String query_upd = "UPDATE datfinmag SET "+
                            "datfinmag_giacreal"+" = ?,"+
                            "datfinmag_giacdiff"+" = ?"+
                            " WHERE "+
                            "datfinmag_codedep"+" = ?"+
                            " AND "+"datfinmag_anno"+" = ?"+
                            " AND "+"datfinmag_codepro"+" = ?"+
                            " AND "+"datfinmag_codetag"+" = ?"+
                            " AND "+"datfinmag_codecol"+" = ?";
                    // The row is matched by deposit, year, product, size and colour; deposit and
                    // year come from the key fields, checked above to equal the row's own.
                    try (PreparedStatement updst = conn.prepareStatement(query_upd)) {
                        updst.setDouble(1, datfinmag_giacreal);
                        updst.setDouble(2, datfinmag_giacdiff);
                        updst.setString(3, txt_vett.get("datfinmag_codedep").getText());
                        updst.setString(4, txt_vett.get("datfinmag_anno").getText());
                        updst.setString(5, vett.get(rowIndex).getString("datfinmag_codepro"));
                        updst.setString(6, vett.get(rowIndex).getString("datfinmag_codetag"));
                        updst.setString(7, vett.get(rowIndex).getString("datfinmag_codecol"));
                        int countagg = updst.executeUpdate();
                        // Zero matched rows only shows a message; the new value stays in the list.
                        if (countagg == 0) {
                            Globs.mexbox(context, "Errore", "Valore non salvato nel database!", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                }
            }
            
            // Salva il valore nella riga.
            if (rowIndex < vett.size()) {
            	vett.get(rowIndex).put(getColName(columnIndex), aValue); }
            // The whole table is refreshed because the difference column changed along with the
            // edited cell.
            super.fireTableDataChanged();
            
            // Keeps the edited cell selected and the table focused, so Enter navigation continues
            // from it.
            setSelectedCell(rowIndex,  columnIndex,  false);
            
            this.TABLE.requestFocusInWindow();
        }
        
        public void addRows(boolean init, Integer dir)
        {
            // Ignores the call while a load is still running, so pager and search clicks during a
            // load are dropped.
            if (tasklist != null && !tasklist.isDone()) {
                return;
            }
            // The list is emptied before the key fields are checked, so a refused reload also
            // leaves the table empty.
            delAllRow();
            
            if (txt_vett.get("datfinmag_codedep").getText().isEmpty() || 
                txt_vett.get("datfinmag_anno").getText().isEmpty()) 
            {
                Globs.mexbox(context, "Errore", "Codice deposito / anno mancanti!", JOptionPane.ERROR_MESSAGE);
                if (txt_vett.get("datfinmag_codedep").getText().isEmpty()) {
                    baseform.setFocus(txt_vett.get("datfinmag_codedep"));
                } else {
                    baseform.setFocus(txt_vett.get("datfinmag_anno"));
                }
                return;
            }
            
			// The task is started later on the event queue; the progress display is set up first
			// so settaStato in done() can read its state.
			tasklist = new MyTask(init,dir);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    tasklist.execute();
                }
            });
            baseform.progress.init(0,100,0,true);
        }
        
        public void delRow(int rowIndex)
        {
        	// Removes from the list only when the index is inside it; the deleted-row event is
        	// fired either way.
        	if (rowIndex < vett.size()) {
        		vett.remove(rowIndex); }
            super.fireTableRowsDeleted(rowIndex,rowIndex);
        }
        
        public void delAllRow()
        {
        	vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
        }
        
        /**
         * A cell is editable only where its column has a cell editor; initialize gives one only to
         * the giacreal column, so the Enter navigation stops only there.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
        	if (rowIndex < 0 || vett == null) {
                return false; }

            if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
                return false; }
            
            return true;
        }
	}
	
    @Override
    public void initialize() 
    {
        // Created first, because every panel below hangs on its panel_keys or panel_corpo.
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), this.gl, false);
        
        // Panel con le chiavi.
        pnl_vett.put("panel_keys", new MyPanel(baseform.panel_keys, null, null));
        pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
        // Panel con le chiavi.
        pnl_vett.put("panel_keys_1", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        // Deposito.
        pnl_vett.put("datfinmag_codedep", new MyPanel(pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        new MyLabel(pnl_vett.get("datfinmag_codedep"), 1, 0, "Deposito", null, null);
        txt_vett.put("datfinmag_codedep", new MyTextField(pnl_vett.get("datfinmag_codedep"), 10, "W010", null));
        btn_vett.put("datfinmag_codedep", new MyButton(pnl_vett.get("datfinmag_codedep"), 0, 0, null, null, "Lista depositi", 10));
        lbl_vett.put("datfinmag_codedep", new MyLabel(pnl_vett.get("datfinmag_codedep"), 1, 40, "", null, Globs.LBL_BORD_1));
        // Anno.
        pnl_vett.put("datfinmag_anno", new MyPanel(pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        new MyLabel(pnl_vett.get("datfinmag_anno"), 1, 7, "Anno", 4, null);
        txt_vett.put("datfinmag_anno", new MyTextField(pnl_vett.get("datfinmag_anno"), 7, "Z004", null));
        // Panel con le chiavi.
        pnl_vett.put("panel_keys_2", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        MyPanel panel_agglist = new MyPanel(pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER,5,20), null);
        // Reloads the list at the current offset; the year field's Enter key clicks it too.
        btn_agglist = new MyButton(panel_agglist, 1, 13, "toolbar\\ok_verde.png", "Aggiorna", "Aggiorna la lista", 0);
        
        // Panel con i dati.
        pnl_vett.put("panel_dati", new MyPanel(baseform.panel_corpo, null, "Lista"));
        pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
        ((TitledBorder)pnl_vett.get("panel_dati").getBorder()).setTitlePosition(TitledBorder.TOP);
        ((TitledBorder)pnl_vett.get("panel_dati").getBorder()).setTitleJustification(TitledBorder.CENTER);
        ((TitledBorder)pnl_vett.get("panel_dati").getBorder()).setBorder(BorderFactory.createLineBorder(Color.black, 2, true));
        // Panel della lista.
        pnl_vett.put("pnl_tableins", new MyPanel(pnl_vett.get("panel_dati"), BorderLayout.CENTER, null, null));
        pnl_vett.get("pnl_tableins").setLayout(new BoxLayout(pnl_vett.get("pnl_tableins"), BoxLayout.PAGE_AXIS));

        MyPanel panel_funzlista = new MyPanel(pnl_vett.get("pnl_tableins"),null,"");
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
        
        // Ricerca lista.
        panel_ricerca = new MyPanel(panel_funzlista,null,null,null);
        panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
        MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca,new FlowLayout(FlowLayout.LEFT,5,5),null);
        
        lbl_ricerca = new MyLabel(panel_ricerca_1,0,0,"Ricerca",2,null);
        // Index 0 is "Contiene" and index 1 "Maggiore di", the two values MyTask checks.
        cmb_typeric = new MyComboBox(panel_ricerca_1, 10, new String[] {"Contiene","Maggiore di"});
        txt_ricerca = new MyTextField(panel_ricerca_1, 17, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es."+'"'+"01/01/2000"+'"'+")");
        txt_ricerca.setName( "txt_ricerca" );
        new MyLabel(panel_ricerca_1,1,3,"in",0,null);
        // Items are added after the column layout is chosen, one per NAME_COLS label behind "Tutte
        // le colonne".
        cmb_ricerca = new MyComboBox(panel_ricerca_1, 22, null);
        cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
        btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
        
        MyPanel panel_orderby = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
        new MyLabel(panel_orderby,0,0,"Ordina per",2,null);
        // Index 0 orders by product code and index 1 by description, matching MyTask.
        cmb_orderby = new MyComboBox(panel_orderby, 22, new String[] {"Codice Prodotto","Descrizione Prodotto"});
        
        // Lista.
        ListParams lp = new ListParams("datfinmag");
        lp.LARGCOLS      = new Integer[]{140, 350, 130, 130, 120, 50, 250};
        lp.NAME_COLS = new String[] {
        		"Codice",
        		"Descrizione Prodotto",
        		"Giacenza Contabile",
        		"Giacenza Reale",
        		"Differenza",
        		"Term.",
        		"Estremi Documento Rettifica"
        };
        lp.DATA_COLS = new String[] {
        		"datfinmag_codepro",
        		"datfinmag_descpro",
        		"datfinmag_giaccont",
        		"datfinmag_giacreal",
        		"datfinmag_giacdiff",
        		"datfinmag_tmpaggfile",
        		"datfinmag_gendoccode_pers"
        };
        lp.ORDER_COLS    = new Boolean[]{true,true,false,false,false,false,false,false,false};
        lp.ABIL_COLS     = new Boolean[]{false,false,false,false,false,true,false,false,false};
        // Configurazione.
        if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori"))
        {
            lp.LARGCOLS      = new Integer[]{140, 350, 60, 100, 130, 130, 120, 50, 250};
            lp.NAME_COLS = new String[] {
                    "Codice",
                    "Descrizione Prodotto",
                    "Taglia",
                    "Colore",
                    "Giacenza Contabile",
                    "Giacenza Reale",
                    "Differenza",
                    "Term.",
                    "Estremi Documento Rettifica"
            };
            lp.DATA_COLS = new String[] {
                    "datfinmag_codepro",
                    "datfinmag_descpro",
                    "datfinmag_codetag",
                    "datfinmag_codecol",
                    "datfinmag_giaccont",
                    "datfinmag_giacreal",
                    "datfinmag_giacdiff",
                    "datfinmag_tmpaggfile",
                    "datfinmag_gendoccode_pers"
            };
            lp.ORDER_COLS    = new Boolean[]{true,true,false,false,false,false,false,false,false};
            lp.ABIL_COLS     = new Boolean[]{false,false,false,false,false,true,false,false,false};
        }
        // "Tutte le colonne" comes first and the labels follow in NAME_COLS order, which is why
        // MyTask subtracts one from the selected index.
        cmb_ricerca.addItem("Tutte le colonne");
        for (int x=0; x<lp.NAME_COLS.length; x++) {
            cmb_ricerca.addItem(lp.NAME_COLS[x]); }
        // The model is built after the table, taking its column count and widths from the same
        // ListParams.
        tableins = new MyTableInput(this.gl, this.gc, lp);
        tableins_model = new MyTableInputModel(tableins);
        
        JScrollPane panel_scroll = new JScrollPane(tableins);
        panel_scroll.setPreferredSize(new Dimension(1200,400));
        pnl_vett.get("pnl_tableins").add(panel_scroll);
        
        // Controlli tabella.
        int btn_width  = 18,
        btn_height = 18;
        MyPanel panel_controls = new MyPanel(pnl_vett.get("pnl_tableins"), BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5), null);
        btntab_first  = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
        btntab_prev   = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
        lbltab_pages  = new MyLabel(panel_controls, 1, 0, "", 0, null);
        btntab_next   = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
        btntab_last   = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);
        
        // Celle.
        // Giacenza Reale.
        cell_giacreal = new MyTextField(null, 10, "-N007.N003", null);
        // Giving this column an editor is what makes its cells editable in isCellEditable; the
        // column is found by key so it works in both layouts.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("datfinmag_giacreal")).setCellEditor(new MyTableTextFieldEditor(cell_giacreal));
        
        // Panel Altre operazioni.
        pnl_vett.put("panel_operaz", new MyPanel(pnl_vett.get("panel_dati"), BorderLayout.CENTER, null, "Altre operazioni"));
        pnl_vett.get("panel_operaz").setLayout(new BoxLayout(pnl_vett.get("panel_operaz"), BoxLayout.PAGE_AXIS));
        // Panel elimina estremi.
        pnl_vett.put("pnl_delestremi", new MyPanel(pnl_vett.get("panel_operaz"), new FlowLayout(FlowLayout.CENTER,5,20), null));
        // Starts the confirmation and clearing of document details set up in settaeventi.
        btn_vett.put("btn_delestremi", new MyButton(pnl_vett.get("pnl_delestremi"), 1, 25, "toolbar\\ok_verde.png", "Elimina estremi documento", "Elimina gli estremi documento generato della riga selezionata, da tutti gli articoli", 0));
    }

	@Override
	public void finalize()
	{
		// Returns at once when the form was never built, e.g. after a failed connection, or when
		// exit is disabled; after a full run baseform is null, so a second call also returns here.
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita "+this.gl.applic);
		// A form shown as a dialog is disposed; otherwise its tab is removed from the main window.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();

		// The connection is closed last, after the toolbar that uses it has been shut down.
		Globs.DB.disconnetti(conn, false);
		this.context = null;
		this.baseform = null;
	}
}
