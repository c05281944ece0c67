/*
 * Shows a modal, paged list of archived documents that the current user may see, filtered by the
 * context map the caller passes in. The list is loaded by MyTask, which builds a SELECT on arcdocs
 * joined with folder and folder-permission tables, runs it on its own thread so it can be
 * cancelled, and copies each row into MyTableInputModel.vett. The toolbar buttons move through
 * pages by changing ROW_POSITION and ORDERBY and then start a new load. Local SwingWorkers open,
 * export, e-mail and delete the selected documents. Dropped files are imported into a folder the
 * user picks. Every action checks folder permissions row by row through Gest_Arcdocs.getFolderAuth
 * before it touches a document.
 */
package program.archiviazione;

import static program.globs.Globs.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * Archivio documentale. Visualizza una lista di allegati a registrazione o scrittura contabile. 
 * Gli allegati sono ordinati per data di archiviazione.
 * Funziona con JTable LAZY.
 */
public class Popup_ArcdocLis extends JDialog
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Background loader for one page of the list. addRows creates a new instance for every reload,
	 * and the instance is stored in tasklist so that handlers can see whether a load is still
	 * running.
	 */
	class MyTask extends SwingWorker<Object, Object>
	{
		private String ret = RET_OK;
		private String query = "";
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		/**
		 * Receives one of the TABLE_* constants or 0 from addRows and keeps it for the task.
		 */
		private Integer DIR = 0;
		public MyTask(boolean init, Integer dir) 
		{
			this.init = init;
			this.DIR = dir;
			// The progress panel is reset here, when the task is created, so it shows before
			// doInBackground starts.
			progress.init(0, 100, 0, true);
		}
	    // Metodo principale
	    protected String doInBackground()
	    {
	    	try {
	    		setMessage(1,"Esecuzione query...");
	    		// Costruisco la query
	    		String join = DEF_STRING;
	    		// The permission table is joined only for the current user's name and group, so
	    		// each document row carries at most that user's permission row for its folder, and
	    		// the arcdirsauth columns are null when the user has no row.
	    		join = join.concat(" LEFT JOIN arcdirs ON arcdirs_idfolder = arcdocs_folderid"
	    		+" LEFT JOIN arcdirsauth ON arcdirsauth_utente = '"+UTENTE.getString("utenti_name")+"'"
	    		+" AND "+"arcdirsauth_gruppo"+" = '"+UTENTE.getString("utenti_gruppo")+"'"
	    		+" AND "+"arcdirsauth_idfolder"+" = "+"arcdirs_idfolder");
	    		
	    		// Conditions are joined with the marker "@AND". Near the end the first marker
	    		// becomes WHERE and the rest become AND, so no branch has to know whether it adds
	    		// the first condition.
	    		String where = DEF_STRING;
	    		where = where.concat(" @AND arcdocs_folderid <> -1000");
	    		where = where.concat(" @AND ("
	    				+"(arcdirs_typeauth = 0 "
	    					+" AND (arcdirsauth_auth_v IS NULL "
	    						+" OR arcdirsauth_auth_v = 1))"
	    				+" OR (arcdirs_typeauth = 1 "
	    					+" AND (arcdirs_utcreaz = '"+UTENTE.getString("utenti_name")+"'"
	    						+" OR "+"arcdirsauth_auth_v"+" = 1"
	    					+"))"
	    				+")"
	    		);
	    		
	    		// Context filters form an else-if chain, so only the first match applies: both
	    		// dates given matches the registration OR the document, then registration only,
	    		// then document only, then customer/supplier only, then application only. If none
	    		// applies, every visible document is listed.
	    		if((values.containsKey("arcdocs_regdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_regdate")))
	    		&& (values.containsKey("arcdocs_docdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_docdate")))) 
	    		{
	    			where = where.concat(" @AND (("
	    					+"arcdocs_regdate = '"+values.getDateDB("arcdocs_regdate")+"'"+" "
	    							+"@AND arcdocs_regnum = "+values.getInt("arcdocs_regnum")+")");
	    			where = where.concat(" OR ("
	    					+"arcdocs_doccode = '"+values.getString("arcdocs_doccode")+"'"
	    					+" @AND arcdocs_docdate = '"+values.getDateDB("arcdocs_docdate")+"'"
	    					+" @AND arcdocs_docnum = "+values.getInt("arcdocs_docnum")
	    					+" @AND arcdocs_docgroup = '"+values.getString("arcdocs_docgroup")+"'))");
	    		}
	    		else 
	    		if(values.containsKey("arcdocs_regdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_regdate"))) {
	    			where = where.concat(" @AND arcdocs_regdate = '"+values.getDateDB("arcdocs_regdate")+"'");
	    			where = where.concat(" @AND arcdocs_regnum = "+values.getInt("arcdocs_regnum"));
	    		}
	    		else 
	    		if(values.containsKey("arcdocs_docdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_docdate"))) 
	    		{
	    			where = where.concat(" @AND arcdocs_doccode = '"+values.getString("arcdocs_doccode")+"'");
	    			where = where.concat(" @AND arcdocs_docdate = '"+values.getDateDB("arcdocs_docdate")+"'");
	    			where = where.concat(" @AND arcdocs_docnum = "+values.getInt("arcdocs_docnum"));
	    			where = where.concat(" @AND arcdocs_docgroup = '"+values.getString("arcdocs_docgroup")+"'");
	    			
	    			// Within the document branch the customer/supplier code narrows the match
	    			// further only when it differs from DEF_INT.
	    			if(values.containsKey("arcdocs_cliforcode") && !values.getInt("arcdocs_cliforcode").equals(DEF_INT)) 
	    			{
		    			where = where.concat(" @AND arcdocs_clifortype = "+values.getInt("arcdocs_clifortype"));
		    			where = where.concat(" @AND arcdocs_cliforcode = "+values.getInt("arcdocs_cliforcode"));
	    			}
	    		}
	    		else 
	    		if(values.containsKey("arcdocs_cliforcode") && !values.getInt("arcdocs_cliforcode").equals(DEF_INT)) 
	    		{
	    			// In this branch a date is added whenever its key is present, without the
	    			// empty-date test the branches above use.
	    			if(values.containsKey("arcdocs_regdate"))
	    				where = where.concat(" @AND arcdocs_regdate = '"+values.getDateDB("arcdocs_regdate")+"'");
	    			if(values.containsKey("arcdocs_docdate"))
	    				where = where.concat(" @AND arcdocs_docdate = '"+values.getDateDB("arcdocs_docdate")+"'");
	    			where = where.concat(" @AND arcdocs_clifortype = "+values.getInt("arcdocs_clifortype"));
	    			where = where.concat(" @AND arcdocs_cliforcode = "+values.getInt("arcdocs_cliforcode"));
	    		}
	    		else 
	    		if(values.containsKey("arcdocs_arcapplic") && !values.getString("arcdocs_arcapplic").isEmpty()) 
	    		{
	    			where = where.concat(" @AND arcdocs_arcapplic = '"+values.getString("arcdocs_arcapplic")+"'");
	    		}
	    		
	    		// The table's column list is read only on the first load and is reused by every
	    		// later page load and search.
	    		if(init)
	    			tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
	    		
	    		// Ricerca
	    		ArrayList<String> ric_cols = new ArrayList<String>();
	    		// Combo index 0 is "Tutte le colonne" and searches every DATA_COLS entry present
	    		// in the table. Index i maps to DATA_COLS[i-1], because initialize adds the column
	    		// names after that first item.
	    		if(cmb_ricerca.getSelectedIndex() <= 0)
	    		{
	    			for(int x=0; x < LP.DATA_COLS.length; x++)
	    			{
	    				if(tab_cols.contains(LP.DATA_COLS[x]))
	    					ric_cols.add(LP.DATA_COLS[x]);
	    			}
	    		}
	    		else
	    		{
	    			if(tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]))
	    				ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
	    		}
	    		String RICERCA = "";
	    		if(!txt_ricerca.getText().isEmpty()) {
	    			String txtricerca = txt_ricerca.getText();
	    			// A full dd/mm/yyyy date is turned into database order, for example
	    			// "01/01/2000" becomes "2000-01-01". Partial dates are searched as typed.
	    			if(txtricerca.length() == 10
	    			&& txtricerca.charAt(2) == '/'
	    			&& txtricerca.charAt(5) == '/')
	    				txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
	    			// Backslashes are doubled first. The next line turns each single quote into
	    			// two, so "O'Brien" becomes "O''Brien" inside the LIKE literal.
	    			txtricerca = txtricerca.replace("\\", "\\\\");
	    			txtricerca = txtricerca.replaceAll("'", "\\'\\'");
	    			if(ric_cols != null && ric_cols.size() > 0) {
				      // With two columns and the text abc this builds " @AND (col1 LIKE '%abc%' OR
				      // col2 LIKE '%abc%')". The parenthesis closes only after the last column.
				      RICERCA = RICERCA + " @AND (";
				      for(int x=0; x < ric_cols.size(); x++)
				      {
				         if(x == ric_cols.size() - 1)
				            RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
				         else
				            RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
				      }
				   }
	    		}
	    		where = where.concat(RICERCA);
	    		where = where.replaceFirst("@AND", "WHERE");
	    		where = where.replaceAll("@AND", "AND");
	    		
	    		// MySQL-style offset,count: with ROW_POSITION 200 and ROW_LIMIT 100 this gives "
	    		// LIMIT 200,100".
	    		String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
	    		// Lancio la query
				if(init)
					setOrderBy(false);
				query = "SELECT *  FROM arcdocs"
						+join
						+where
						+ORDERBY
						+limit;

				tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
				// The query runs on its own thread while this worker waits in join. That leaves
				// the statement reachable by the cancel listener below, which can call cancel on
				// it.
				Thread t = new Thread(new Runnable() {
			         public void run() {
			        	 rs = tab.selectQuery(query);
			         }
			    });
				// The listener first ignores clicks once cancelled. It removes itself while the
				// confirmation box is open, so repeated clicks do not stack dialogs, and
				// re-attaches if the user answers No.
				progress.btn_annulla.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						if(progress.isCancel())
							return;
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if(retmsg != 0) {
							progress.btn_annulla.addActionListener(this);
							return;
						}
						progress.setCancel(true);
						try {
							// Cancelling the running statement makes selectQuery return on the
							// query thread, so join below can finish.
							tab.ps_query.cancel();
							ret = RET_CANCEL;
						} catch (SQLException e1) {
							gest_errore(null,e1,true,false);
						}
					}
				});
				
				t.start();
				try {
					// An interrupt while waiting is treated as a cancellation, not as an error.
					t.join();
				} catch (InterruptedException e1) {
					return RET_CANCEL;
				}
				// The cancel flag is checked after the query too, so a cancel that arrives during
				// execution drops the result.
				if(progress.isCancel())
					return RET_CANCEL;
	        	// Controllo il risultato della query
	        	if(rs == null) return RET_NODATA;
	        	// A null result set or an empty one both end the load with no rows.
	        	if(rs.first() == false) return RET_NODATA;   
				// Each row is copied into a MyHashMap before the next call to rs.next(). The
				// cancel flag is checked per row, so a long copy can stop midway.
				while(rs.isAfterLast() == false) 
	       		{	
					if(progress.isCancel())
						return RET_CANCEL;
					MyHashMap tmprow = new  MyHashMap();
					tmprow.putRowRS(rs,false); 
	           		table_model.vett.add(tmprow);
	
					rs.next();
				}
			}
			catch (SQLException e) 
			{
				gest_errore(context, e, true, true);
				return RET_ERROR;
			}
	    	return RET_OK;
	    }
	    /**
	     * Runs on the event thread after doInBackground. It refreshes the table, updates the page
	     * label and selects the first cell.
	     */
	    protected void done()
	    {
	    	setMessage(3, null);
	    	try {
	    		String ret = (String) get();
	    		table_model.fireTableDataChanged();
	    		// ROW_TOTAL holds only the rows loaded for this page. With ROW_POSITION 100 and 40
	    		// rows loaded, the label reads "101 - 140 di 40".
	    		ROW_TOTAL = table_model.vett.size();
				lbltab_pages.setText((ROW_POSITION+1)+" - "+(ROW_POSITION+table.getRowCount())+" di "+ROW_TOTAL);
	    		// setSelectedCell returns without doing anything when the page is empty, so no row
	    		// count check is needed here.
	    		table_model.setSelectedCell(0, 0, true);   
	    	}
	    	catch(InterruptedException e) {
	    		gest_errore(context, e, true, false);
	    	} catch (ExecutionException e) {
	    		gest_errore(context, e, true, false);
	    	}
	    }
	    /**
	     * Modes 0 to 2 write a text into the matching line of the progress panel, and mode 3
	     * closes the panel.
	     */
	    public void setMessage(int mode, String str)
	    {
	    	switch(mode)
	    	{
	    	case 0:
	    		progress.setmex(0, str);
	    		break;
	    	case 1:
	    		progress.setmex(1, str);
	    		break;
	    	case 2:
	    		progress.setmex(2, str);
	    		break;
	    	case 3:
	    		progress.finish();
	    		break;
	    	}
	    }
	}

	/**
	 * Direction codes passed as the dir argument of addRows. The paging itself is done by
	 * ROW_POSITION and ORDERBY.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;
	
	public static Integer TYPE_NORM = 0;

	private Integer TYPE_OPT = TYPE_NORM;
	private String TITOLO = "Archivio documenti";
	/**
	 * Filled by setOrderBy and added as-is after the WHERE clause.
	 */
	private String ORDERBY = "";
	/**
	 * Offset of the first row of the current page. The prev and next buttons change it in steps of
	 * ROW_LIMIT.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private int ROW_TOTAL = 0;	
	@SuppressWarnings("unused")
	private Double SAVE_IMP_PAGE = DEF_DOUBLE;
	@SuppressWarnings("unused")
	private Double SAVE_IMP_PROG = DEF_DOUBLE;
	/**
	 * Alias of this dialog, used as the parent window by the inner classes and workers. finalize
	 * sets it to null.
	 */
	public Popup_ArcdocLis context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private ListParams LP = null;
	/**
	 * Context supplied by the caller: registration, document, customer/supplier, application and
	 * folder keys. It drives both the list filter and the data stored for new documents.
	 */
	private MyHashMap values = null;
	
	/**
	 * Latest page-load worker. Search, combo and navigation handlers return early while it is not
	 * done, so loads do not overlap.
	 */
	private MyTask tasklist = null;
	
	private MyPanel panel_total = null;
	private MyPanel panel_ricerca = null;
	@SuppressWarnings("unused")
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	private ArrayList<String> tab_cols = null;
	private MyButton btn_export = null;
	private MyButton btn_email = null;
	private MyButton btn_insert = null;
	private MyButton btn_delete = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null; 
	private MyTextArea cell_desc = null;
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first  = null;	
	public MyButton btntab_last  = null;
	public MyButton btntab_prev = null;	
	public MyButton btntab_next = null;
	private MyProgressPanel progress = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	
	public boolean ret = false;
	/**
	 * Static and shared by every instance. showDialog resets it before each opening, and ESC sets
	 * it to null.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	
	private Gest_Color gc = null;
	/**
	 * One chooser is kept for the dialog's lifetime, so the export directory chosen last is
	 * offered again.
	 */
	private JFileChooser fc = new JFileChooser();

	/**
	 * The dialog is modal, so the constructor returns only after the window is disposed. The
	 * method returns the static list, which is null after ESC and otherwise the list created here.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Component context, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		// Without gl, opt or values no dialog is built and null is returned.
		if(gl == null || opt == null || values == null) return null;

		valoresel = new ArrayList<MyHashMap>();
		@SuppressWarnings("unused")
		Popup_ArcdocLis mydialog = new Popup_ArcdocLis(conn, context, gl, titolo, opt, values);
		return valoresel;
	}
		
	/**
	 * Private, so that showDialog is the only entry point and resets the static result first.
	 */
	private Popup_ArcdocLis(Connection conn, Component context, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		// Modal dialog owned by MENUFRAME.
		super(MENUFRAME, true);
		// Verifico accesso applicativo in base ai moduli della licenza
		if(LIC_CHECK && (GESLIC.getLicVett() == null || !GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs"))) {
			mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Users without arcdocvisual get a message and the same early return.
		if(gl.arcdocvisual == false)
		{
			mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return;
		}

		this.conn = conn;
		this.gl = gl; 
		this.TYPE_OPT = opt;
		this.values = values;
		if(titolo != null && !titolo.isEmpty())
			this.TITOLO = titolo;
		
		// Gest_Color must exist before initialize, because MyTableInput is built with gc. It is
		// applied to the finished component tree right after.
		gc = new Gest_Color(gl.progname); 
		initialize();
		gc.setComponents(this);
		// Must follow initialize, since it attaches listeners to the components created there.
		settaeventi();
	
		// The first load is queued on the event thread. Because setVisible blocks inside the modal
		// event loop, it runs once the dialog is showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table_model.init();
			}
		});
	    this.context.setVisible(true); 
	}

	/**
	 * Imposta l'ordinamento
	 */
	public void setOrderBy(boolean inverso)
	{
		// Always starts again from newest-first, so calling with false restores the default order
		// after a reversal.
		ORDERBY = " ORDER BY arcdocs_arcfiledate DESC";
		
		if(!inverso)
			return;
		
		// Se è gia presente un ordinamento, lo inverto
		String[] tmp_orderby = ORDERBY.split(",",-1);
		if(tmp_orderby != null)
		{
			ORDERBY = "";
			for(int x=0; x < tmp_orderby.length; x++)
			{
				if(tmp_orderby[x].contains(" ASC"))
				{
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				}
				else
				if(tmp_orderby[x].contains(" DESC"))
				{
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				}
				else
				{
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				}
					
				if(x == tmp_orderby.length-1)
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				else
					ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
			}
			return;
		}
	}
	/**
	 * assegna gli eventi
	 */
	public void settaeventi()
	{
		// ESCAPE permette di uscire dal dialog con il tasto ESCAPE
		KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke("ESCAPE");
	    // The binding is on the root pane with WHEN_IN_FOCUSED_WINDOW, so ESC works whichever
	    // component has focus.
	    InputMap inputMap = rootPane.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
	      public void actionPerformed(ActionEvent actionEvent) 
	      {
	    	// Clears the static result, so showDialog returns null when the dialog is closed with
	    	// ESC.
	    	ret = false;
	    	valoresel = null;
	    	Popup_ArcdocLis.this.dispose();
	      }
	    });
		// Cambio pagina con i tasti pagina su/giù e con le frecce ai bordi della tabella
		table.addKeyListener(new KeyAdapter() 
		{
			public void keyReleased(KeyEvent arg0) 
			{
				// PAGE_UP and PAGE_DOWN reuse the prev and next buttons, including their guards
				// against running loads and page bounds.
				if(arg0.getKeyCode() == KeyEvent.VK_PAGE_UP)
				{
					btntab_prev.doClick();
					arg0.consume();				}
				else 
				if(arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
				{
					btntab_next.doClick();
					arg0.consume();				}
			}
			public void keyTyped(KeyEvent arg0) { }
			public void keyPressed(KeyEvent arg0)
			{
				// The up arrow on the first row or the down arrow on the last row changes page
				// instead of moving the selection. consume stops the table from also handling the
				// key.
				if(arg0.getKeyCode() == KeyEvent.VK_UP)
				{
					if(table.getSelectedRow() == 0)
					{
						btntab_prev.doClick();
						arg0.consume();					}
				}
				else
				if(arg0.getKeyCode() == KeyEvent.VK_DOWN)
				{
					if(table.getSelectedRow() == table.getRowCount()-1)
					{
						btntab_next.doClick();
						arg0.consume();					}
				}
			}
		});
		
		table.addMouseListener(new MouseListener()  
		{
			public void mousePressed(MouseEvent arg0) { }
			public void mouseReleased(MouseEvent arg0) { }
			public void mouseEntered(MouseEvent e) {	}
			public void mouseExited(MouseEvent e) {	}
			public void mouseClicked(MouseEvent e) 
			{	
				// Only double clicks open the document. The click may be on any column, since the
				// selected row is what counts.
				if(e.getClickCount() == 2)
				{
					class MyTask extends SwingWorker<Object, Object> 
					{ 
						private String ret = RET_OK;
						private File file = null;
						public MyTask()
						{
							// The whole panel is disabled while the file is written, and done
							// re-enables it.
							setPanelCompEnabled(panel_total, false);
							progress.init(0, 100, 0, true);
						}
						protected String doInBackground()
						{
					        setMessage(2,"Attendere...");
							setMessage(1,"Apertura file...");
							// The row is read when the worker runs. If nothing is selected it ends
							// as cancelled and nothing opens.
							int rowsel = table.getSelectedRow();
							if(rowsel == -1)
								return RET_CANCEL;
							
							MyHashMap row = table_model.getRowAt(rowsel);
							if(row == null)
								return RET_CANCEL;

							ResultSet rs = null;
							try {
								// Verifico i permessi di visualizzazione
								boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, row.getInt("arcdocs_folderid"),"arcdirsauth_auth_r");
								if(!auth) {
									mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
									return RET_CANCEL;
								}
								// Trovo il record del documento
								rs = Arcdocs.findrecord(conn,row.getInt("arcdocs_arcfileid"));
								if(rs != null)
								{
									// fileInFolder throws IOException for a stored name that would
									// resolve outside PATH_STAMPE. That error goes to gest_errore,
									// and nothing opens because file stays null.
									File outfile = fileInFolder(PATH_STAMPE, rs.getString("arcdocs_arcfilename"));
									FileOutputStream fos = new FileOutputStream(outfile);
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();
									file = outfile;
								}
							} catch (FileNotFoundException err) {
								gest_errore(context,err,true,true);
							} catch (IOException err) {
								gest_errore(context,err,true,true);
							} catch (SQLException err) {
								gest_errore(context,err,true,true);
							} finally {
								try {
									if(rs != null)
										rs.close();
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							}
							// RET_OK is returned even after a caught error. done opens something
							// only when file was actually set and exists.
							return RET_OK;
						}
						protected void done()
						{
				    	   setMessage(3, null);
				    	   setPanelCompEnabled(panel_total, true);
				    	   try {
						   		String ret = (String) get();
						   		if(ret.equals(RET_OK)) 
						   		{
						   			if(file != null && file.exists())
						   			{
						   				apriFile(file); 
						   				// The temporary copy stays on disk while the program runs
						   				// and is removed when the JVM exits.
						   				file.deleteOnExit();
						   			}
						   		}
							}
							catch(InterruptedException e) {
					    		gest_errore(context, e, true, false);
					    	} catch (ExecutionException e) {
					    		gest_errore(context, e, true, false);
					    	}
						}
					    public void setMessage(int mode, String str)
					    {
					    	switch(mode)
					    	{
					    	case 0:
					    		progress.setmex(0, str);
					    		break;
					    	case 1:
					    		progress.setmex(1, str);
					    		break;
					    	case 2:
					    		progress.setmex(2, str);
					    		break;
					    	case 3:
					    		progress.finish();
					    		break;
					    	}
					    }
					}
					// Execution is queued on the event thread, so the constructor's panel
					// disabling has already taken effect.
					final MyTask task = new MyTask();
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run() {
							task.execute();
						}
					});
				}
			}
		});
		
		// Abilito l'api per il drag and drop
		DropTargetListener dropListener = new DropTargetListener() {
	        @Override
	        public void dragEnter(DropTargetDragEvent dtde) { }
	        @Override
	        public void dragOver(DropTargetDragEvent dtde) { }
	        @Override
	        public void dropActionChanged(DropTargetDragEvent dtde) { }
	        @Override
	        public void dragExit(DropTargetEvent dte) {  }
	        @SuppressWarnings("unchecked")
	        @Override
	        public void drop(DropTargetDropEvent dtde) 
	        {
	            // The drop is accepted as a copy before the data is read.
	            dtde.acceptDrop(DnDConstants.ACTION_COPY);
	            Transferable transferable = dtde.getTransferable();
	            DataFlavor[] flavors = transferable.getTransferDataFlavors();
	            for (DataFlavor flavor : flavors) 
	            {
	                try 
	                {
	                    // Only file-list flavours are imported. Any other flavour is skipped, and
	                    // exceptions are only printed, so a failed drop still completes.
	                    if (flavor.isFlavorJavaFileListType()) 
	                    {
	                        List<File> files = (List<File>) transferable.getTransferData(flavor);
	                        if(files != null && files.size() > 0)
	                        	importaFiles(files);
	                    }
	                } 
	                catch (Exception e) 
	                {
	                    e.printStackTrace();
	                }
	            }
	            // The drop is always reported complete, whatever the import did.
	            dtde.dropComplete(true);
	        }
	    };
	    // Only the table is a drop target, so files dropped elsewhere in the dialog are not
	    // handled.
	    new DropTarget(table, dropListener);  

	    btn_ricerca.addActionListener(new java.awt.event.ActionListener()  
	    {
			public void actionPerformed(ActionEvent arg0)  {
				// A search while a load is running is ignored, not queued. A new search always
				// starts again from the first page.
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				// The argument false keeps the cached column list and the current ORDERBY.
				table_model.addRows(false, 0);
			}
		});
	    txt_ricerca.addKeyListener(new KeyAdapter() 
	    {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}
		});
	    cmb_ricerca.addActionListener(new java.awt.event.ActionListener()  
	    {
			public void actionPerformed(ActionEvent arg0) 
			{
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
	    
	    // eventi dei bottoni della toolbar della tabella
	 	btntab_first.addActionListener(new java.awt.event.ActionListener()
	 	{
	 		public void actionPerformed(ActionEvent arg0)
	 		{
				// These buttons assume tasklist is set, which the initial addRows in
				// table_model.init does.
				if(!tasklist.isDone())
					return;
				// First page means newest-first from offset 0, undoing any reversal made by the
				// last button.
				setOrderBy(false);
	 			ROW_POSITION = 0;
	 			table_model.addRows(false, TABLE_FIRST);
	 		}
	 	});
	 	btntab_prev.addActionListener(new java.awt.event.ActionListener()
	 	{	
	 		public void actionPerformed(ActionEvent arg0)
	 		{
				if(!tasklist.isDone())
					return;
				// With ROW_POSITION 200 this loads offset 100. On the first page the click does
				// nothing.
				if(ROW_POSITION > 0)
				{
					ROW_POSITION = ROW_POSITION-ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
	 		}
	 	});
	 	btntab_next.addActionListener(new java.awt.event.ActionListener()
	 	{
	 		public void actionPerformed(ActionEvent arg0)
	 		{
				if(!tasklist.isDone())
					return;
				// The next page is loaded only when the current one is full. With ROW_LIMIT 100
				// and 100 rows shown, the offset grows by 100, and with 57 rows the click does
				// nothing.
				if(table.getRowCount() == ROW_LIMIT)
				{
					ROW_POSITION = ROW_POSITION+ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
	 		}
	 	});
	 	btntab_last.addActionListener(new java.awt.event.ActionListener()
	 	{
	 		public void actionPerformed(ActionEvent arg0)
	 		{
				if(!tasklist.isDone())
					return;
				// The last button reverses the order and starts at offset 0, so it shows the
				// oldest documents first, not the tail of the newest-first list.
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_LAST);
	 		}
	 	});		
	 	
	 	btn_export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Only a directory can be chosen. Each file is later written inside it under its
				// stored name.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int retsel = fc.showSaveDialog(context);
				if(retsel != JFileChooser.APPROVE_OPTION 
				|| fc.getSelectedFile() == null) return;
				
				class MyTask extends SwingWorker<Object, Object> 
				{ 
					private String ret = RET_OK;
					public MyTask()
					{
						setPanelCompEnabled(panel_total, false);
						progress.init(0, 100, 0, true);
					}
					// Metodo principale
					protected String doInBackground()
					{
						// The selection is read inside the worker. An empty selection shows a
						// warning and ends with RET_ERROR, so no completion message appears.
						int[] selrows = table.getSelectedRows();
						if(selrows == null || selrows.length == 0)
						{	
							mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
							return RET_ERROR;
						}
						for(int x=0; x < selrows.length; x++)
						{
							setMessage(1,"Esportazione dei files ("+(x+1)+" di "+selrows.length+") ...");
							int numrow = selrows[x];
							
							MyHashMap row = table_model.getRowAt(numrow);
							if(row == null)
								continue;
							
							{ // Effettuo il controllo su ogni elemento selezionato
								// Verifico i permessi di visualizzazione
								boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, row.getInt("arcdocs_folderid"),"arcdirsauth_auth_r");
								if(!auth) {
									mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
									return RET_CANCEL;
								}
							}
							
							ResultSet rs = Arcdocs.findrecord(conn,row.getInt("arcdocs_arcfileid"));
							if(rs != null)
							{
								File file = null;
								try {
									// The chosen directory gets PATH_SEP appended, because
									// fileInFolder joins folder and name by plain concatenation.
									File outfile = fileInFolder(fc.getSelectedFile().getAbsolutePath()+PATH_SEP, rs.getString("arcdocs_arcfilename"));
									FileOutputStream fos = new FileOutputStream(outfile);
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();
									file = outfile;
									if(file == null || !file.exists()) {
										mexbox(context, "Attenzione", "Errore esportazione del file "+rs.getString("arcdocs_arcfilename")+"!",JOptionPane.WARNING_MESSAGE);				 		        						
									}
									// The result set is closed here only when writing succeeded.
									// In the catch paths it is left open.
									rs.close();
								} catch (FileNotFoundException err) {
									gest_errore(context,err,true,true);
								} catch (IOException err) {
									gest_errore(context,err,true,true);
								} catch (SQLException err) {
									gest_errore(context,err,true,true);
								}
							}
						}
						return RET_OK;
					}
					protected void done()
					{
						setMessage(3, null);
						setPanelCompEnabled(panel_total, true);
						try {
							String ret = (String) get();
							if(ret.equals(RET_OK)) 
					    	{
					    		// Shown only on RET_OK, and reported with the warning icon.
					    		mexbox(context, "Informazione", "Esportazione completata!", JOptionPane.WARNING_MESSAGE);
					    	}
						} catch(InterruptedException e) {
							gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							gest_errore(context, e, true, false);
						}
					}
					public void setMessage(int mode, String str)
					{
						switch(mode)
						{
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});
	 	
	 	btn_email.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Sends each selected document as an attachment. The mail popup and SendEmail are
				// created lazily on the first file that was written, and then reused for the rest.
				class MyTask extends SwingWorker<Object, Object> 
				{ 
					private String ret = RET_OK;
					private SendEmail sm = null;
					public MyTask()
					{
						
					}
					// Metodo principale
					protected String doInBackground()
					{
						int[] selrows = table.getSelectedRows();
						if(selrows == null || selrows.length == 0)
						{
							mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
							return RET_ERROR;
						}
						// Created at most once. Its recipients, subject and text apply to every
						// file sent in this run.
						Popup_Mail pop_mail = null;
						for(int x=0; x < selrows.length; x++)
						{
							setMessage(1,"Invio per e-mail del file ("+(x+1)+" di "+selrows.length+") ...");
							int numrow = selrows[x];
								
							MyHashMap row = table_model.getRowAt(numrow);
							if(row == null) continue;
							
							{ // Effettuo il controllo su ogni elemento selezionato
								// Verifico i permessi di visualizzazione
								boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, row.getInt("arcdocs_folderid"),"arcdirsauth_auth_r");
								if(!auth) {
									mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
									return RET_CANCEL;
								}
							}
								
							ResultSet rs = Arcdocs.findrecord(conn,row.getInt("arcdocs_arcfileid"));
							if(rs != null)
							{
								File file = null;
								try {
									File outfile = fileInFolder(PATH_STAMPE, rs.getString("arcdocs_arcfilename"));
									FileOutputStream fos = new FileOutputStream(outfile);
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();
									file = outfile;
									if(file == null || !file.exists()) {
										mexbox(context, "Attenzione", "Errore, impossibile trovare il file "+rs.getString("arcdocs_arcfilename")+"!",JOptionPane.WARNING_MESSAGE);		 		        						
									} else {
										// Visualizzo la finestra di invio mail
									 	if(pop_mail == null) 
									 	{
										 	MyHashMap mailvalues = new MyHashMap();
								     		mailvalues.put(SendEmail.OGGETTO,"Invio documento");
								     		mailvalues.put(SendEmail.TESTO,"In allegato il documento richiesto.");
								     		pop_mail = Popup_Mail.showDialog("Invio documenti", mailvalues);
								     		// When the user closes the mail popup without
								     		// confirming, the run ends as cancelled, and files not
								     		// yet reached are not sent.
								     		if(pop_mail != null && pop_mail.ret == false)
								     			return RET_CANCEL;
								     		if(pop_mail == null)
								     			return RET_ERROR;
								     		if(pop_mail.mailvalues == null)
								     			return RET_ERROR;
									 	}
									 	// Invio la mail
								 		if(sm == null) {
											// Built once per run. It fails when the default
											// configuration has no account, or when the account
											// chosen in the popup cannot be set.
											sm = new SendEmail(gl);    			
											if(sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty())
												return RET_ERROR;
											if(!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT)))
												return RET_ERROR;
											// Recipients, subject and body are copied from the
											// popup into the sender once, and only the attachment
											// changes per file.
											sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
											sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
											sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
											sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
											sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
								 		}
								 		if(sm != null) {	
											// Each file is sent as its own message: ALLEGNAME is
											// overwritten on every loop pass before sendMessage.
											sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
											sm.sendMessage();
								 		}
										// Cancello il file temporaneo generato 
										file.delete();
									}
									rs.close();
								} catch (FileNotFoundException err) {
									gest_errore(context,err,true,true);
								} catch (IOException err) {
									gest_errore(context,err,true,true);
								} catch (SQLException err) {
									gest_errore(context,err,true,true);
								}
							}
						}
						return RET_OK;
					}
					
					protected void done()
					{
						setMessage(3, null);
						setPanelCompEnabled(panel_total, true);
						try {
							String ret = (String) get();
							// RET_OK gets a success message. For RET_ERROR the message depends on
							// whether a sender was built, and when one exists its report is shown
							// in both cases.
							if(ret.equals(RET_OK))
							{
								mexbox(context, "Informazione", "Operazione completata con successo, premere ok per visualizzare il report!", JOptionPane.INFORMATION_MESSAGE);
							}
							else
							if(ret.equals(RET_ERROR))
							{
								if(sm == null)
									mexbox(context, "Attenzione", "Si sono verificati degli errori durante l'esecuzione dell'operazione richiesta!", JOptionPane.ERROR_MESSAGE);
								else
									mexbox(context, "Attenzione", "Operazione completata con errori, premere ok per visualizzare il report!", JOptionPane.WARNING_MESSAGE);
							}
							if(sm != null) 
								sm.report();
						} catch(InterruptedException e) {
							gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							gest_errore(context, e, true, false);
						}
					}
					public void setMessage(int mode, String str)
					{
						switch(mode)
						{
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
				// These lines run before task.execute, since execute was queued with invokeLater.
				// So the panel is disabled and the progress reset before the worker starts.
				setPanelCompEnabled(panel_total, false);
				progress.init(0, 100, 0, true);
			}
		});
	 	
	 	btn_insert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Two separate flags must both allow it: general insert rights and archive insert
				// rights.
				if(gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(gl.arcdocinsert == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The default description lists each context present on its own line, for example
				// "Registrazione Contabile n. 5 del <date>", then "Doc. FT del <date> n. 12 / A",
				// then "Cliente: 100 - <name>".
				String arcfiledesc = DEF_STRING;
				MyHashMap params = new MyHashMap();
				params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_SAVEDOC);
				if(values.containsKey("arcdocs_regdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_regdate")))
				{
					params.put("arcdocs_regdate", values.getDateDB("arcdocs_regdate"));
					params.put("arcdocs_regnum",values.getInt("arcdocs_regnum"));
					arcfiledesc = arcfiledesc.concat("Registrazione Contabile n. "+values.getInt("arcdocs_regnum")+" del "+convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("arcdocs_regdate")));
				}
				if(values.containsKey("arcdocs_docdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_docdate")))
				{
					params.put("arcdocs_doccode", values.getString("arcdocs_doccode"));
					params.put("arcdocs_docdate",values.getDateDB("arcdocs_docdate"));
					params.put("arcdocs_docnum",values.getInt("arcdocs_docnum"));
					params.put("arcdocs_docgroup", values.getString("arcdocs_docgroup"));
					String newline = DEF_STRING;
					if(!arcfiledesc.isEmpty())
						newline = "\n";
					arcfiledesc = arcfiledesc.concat(newline+"Doc. "+params.getString("arcdocs_doccode")+" del "+convdate(Globs.DATE_VIS, Globs.TYPE_DATE, params.getString("arcdocs_docdate"))+" n. "+params.getInt("arcdocs_docnum"));
					if(!params.getString("arcdocs_docgroup").isEmpty())
						arcfiledesc = arcfiledesc.concat(" / "+params.getString("arcdocs_docgroup"));
				}
				if(values.containsKey("arcdocs_cliforcode") && !values.getInt("arcdocs_cliforcode").equals(DEF_INT))
				{
					params.put("arcdocs_clifortype", values.getInt("arcdocs_clifortype"));
					params.put("arcdocs_cliforcode", values.getInt("arcdocs_cliforcode"));
					String typesogg = "Cliente: ";
					// The label says Fornitore only when clifor_codetype equals Clifor.TYPE_FOR,
					// and Cliente otherwise.
					if(values.getInt("clifor_codetype").equals(Clifor.TYPE_FOR))
						typesogg = "Fornitore: ";
					String newline = DEF_STRING;
					if(!arcfiledesc.isEmpty())
						newline = "\n";
					arcfiledesc = arcfiledesc.concat(newline+typesogg+params.getInt("arcdocs_cliforcode")+" - "+values.getString("clifor_ragsoc"));
				}
				params.put("arcdocs_arcfiledesc", arcfiledesc);
				
				// This local map hides the static field of the same name. Any non-null result from
				// Popup_Arcdoc reloads the list from the first page.
				MyHashMap valoresel = Popup_Arcdoc.showDialog(context, gl, params);
				
				if(valoresel != null)
					table_model.addRows(false, 0);
			}
		});
	 	   
	 	btn_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Only arcdocdelete is checked up front. Folder write permission is checked per
				// row inside the worker.
				if(gl.arcdocdelete == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = optbox(context, "Attenzione", "Confermare la cancellazione degli allegati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != 0) return;
				
				class MyTask extends SwingWorker<Object, Object> 
				{ 
					private String ret = RET_OK;
					public MyTask()
					{
						
					}
					// Metodo principale
					protected String doInBackground()
					{
						int[] selrows = table.getSelectedRows();
						if(selrows == null || selrows.length == 0)
						{
							mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
							return RET_ERROR;
						}
						
						// One DatabaseActions serves every delete in the batch.
						DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
						for(int x=0; x < selrows.length; x++)
						{
							setMessage(1,"eliminazione dei files ("+(x+1)+" di "+selrows.length+") ...");
							int numrow = selrows[x];
							
							MyHashMap row = table_model.getRowAt(numrow);
							if(row == null)
								continue;
							
							try {
								{ // Effettuo il controllo su ogni elemento selezionato
									// Verifico i permessi di cancellazione
									boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, row.getInt("arcdocs_folderid"),"arcdirsauth_auth_w");
									if(!auth) {
										mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
										return RET_CANCEL;
									}
								}
								
								// Verifico la data di eliminazione
								if(AZICONF != null && !AZICONF.getInt("aziconf_arcdocsdaydel").equals(DEF_INT)) 
								{
									String datecur = getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false);
									String datearc = row.getDatetimeDB("arcdocs_arcfiledate");
									int diff = Math.abs(getDiffDate(5,datecur,datearc));
									if(diff > AZICONF.getInt("aziconf_arcdocsdaydel")) {
										mexbox(context, "Attenzione", "Il file "+row.getString("arcdocs_arcfilename")
										+" del "+convdate(DATE_VIS, Globs.TYPE_DATETIME,row.getDatetimeDB("arcdocs_arcfiledate"))
										+" non può essere eliminato!", JOptionPane.WARNING_MESSAGE);
										continue;
									}
								} 
								
								// Elimino il record
								boolean err = tab.insupddelQuery("DELETE FROM arcdocs WHERE arcdocs_arcfileid = "+row.getInt("arcdocs_arcfileid"));
								if(!err) {
									mexbox(context, "Attenzione", "Errore eliminazione documento. Id: "+row.getInt("arcdocs_arcfileid"), JOptionPane.WARNING_MESSAGE);
								}
							} catch (Exception err) {
								gest_errore(context,err,true,true);
							}
						}
						return RET_OK;
					}
					protected void done()
					{
						setMessage(3, null);
						setPanelCompEnabled(panel_total, true);
						try {
							String ret = (String) get();
							if(ret.equals(RET_OK))
						    	mexbox(context, "Informazione", "Eliminazione completata!", JOptionPane.INFORMATION_MESSAGE);
							// The list is reloaded from the first page whether or not anything was
							// deleted.
							table_model.addRows(false, 0);
						} catch(InterruptedException e) {
							gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							gest_errore(context, e, true, false);
						}
					}
					public void setMessage(int mode, String str)
					{
						switch(mode)
						{
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
				// As with e-mail, this runs before the queued execute, so the panel is disabled
				// before deletion starts.
				setPanelCompEnabled(panel_total, false);
				progress.init(0, 100, 0, true);
			}
		});
	 	
	 	
	 	btn_conferma.addActionListener(new java.awt.event.ActionListener()
	 	{
	 		public void actionPerformed(ActionEvent e) 
	 		{
	 			Popup_ArcdocLis.this.dispose();
	 		}
	 	});
	 	
	 	btn_annulla.addActionListener(new java.awt.event.ActionListener()
	 	{
	 		public void actionPerformed(ActionEvent e) 
	 		{
	 			Popup_ArcdocLis.this.dispose();
	 		}
	 	});
	}

	/**
	 * Ritorna il file con il nome indicato all'interno della cartella specificata
	 */
	private static File fileInFolder(String folder, String name) throws IOException
	{
		// folder must end with a separator, because the name is appended directly. The base is the
		// canonical parent of folder+"x", which is the folder itself. For folder "/tmp/out/", the
		// name "../a.pdf" resolves to /tmp/a.pdf and "." resolves to the base itself, and both
		// throw.
		File file = new File(folder+name);
		File base = new File(folder+"x").getAbsoluteFile().getParentFile().getCanonicalFile();
		File target = file.getCanonicalFile();
		if(target.equals(base) || !target.toPath().startsWith(base.toPath()))
			throw new IOException("Nome file non valido: "+name);
		// Returns the file as built, not its canonical form. The check above uses only the
		// canonical forms.
		return file;
	}

	/**
	 * Called from the drop handler on the event thread. The count limit and the confirmation run
	 * here, before any worker is created.
	 */
	private void importaFiles(List<File> vettfiles) 
	{
		// Leggo il numero massimo di files importabile per volta da configurazioni azienda
		int maxfiles = 20;
		// The default batch limit is 20 files, replaced by aziconf_arcdocsmaxfiles when that value
		// is not DEF_INT. A larger drop is refused as a whole.
		if(AZICONF != null && !AZICONF.getInt("aziconf_arcdocsmaxfiles").equals(DEF_INT)) {
			maxfiles = AZICONF.getInt("aziconf_arcdocsmaxfiles");
		}
		if(vettfiles.size() > maxfiles)
		{
			mexbox(context, "Attenzione", "Non è possibile importare più di "+maxfiles+" files alla volta!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = optbox(context, "Attenzione", "Confermi l'importazione dei files selezionati? ("+vettfiles.size()+")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if(retmsg != 0) return; 
		
		// Worker that asks for the target folder, checks permissions and inserts one arcdocs row
		// per dropped file.
		class MyTask extends SwingWorker<Object, Object> 
		{ 
			public MyTask()
			{
				if(progress != null)
					progress.init(0, 100, 0, true);
			}
			protected String doInBackground()
			{
		    	String ret = RET_OK;
		    	try 
		    	{
					setMessage(2,"Attendere...");
					setMessage(1,"Importazione files in corso...");
					
					// Seleziono la cartella in cui inserire i documenti
					int idfolder = 0;
					// Folder offered first: the caller's arcdocs_folderid if present. Otherwise
					// parapps_arcfolder unless it is -1, and otherwise the folder
					// Gest_Arcdocs.getArcFolder gives for the application.
					if(values != null && values.containsKey("arcdocs_folderid")) {
						idfolder = values.getInt("arcdocs_folderid");
					} else if(gl.parapps != null && !gl.parapps.getInt("parapps_arcfolder").equals(-1)) {
						idfolder = gl.parapps.getInt("parapps_arcfolder");
					} else {
						idfolder = Gest_Arcdocs.getArcFolder(conn, context, gl.applic);
					}
					MyHashMap seldir_params = new MyHashMap();
					seldir_params.put("arcdirs_idfolder",idfolder);
					// Popup_SelDir is opened from the worker thread. A null result means no folder
					// was chosen, and the import stops.
					MyHashMap seldir = Popup_SelDir.showDialog(conn, context, gl, seldir_params);
					if(seldir == null) {
						mexbox(context, "Attenzione", "Selezionare una cartella nella quale importare i files!", JOptionPane.WARNING_MESSAGE);
						return RET_ERROR;
					}
					// Folder id -1000 is refused here, matching the list query, which never shows
					// documents in that folder.
					if(seldir.getInt("arcdirs_idfolder").equals(-1000)) {
						mexbox(context, "Attenzione", "Non è possibile importare i files in questa posizione. Selezionare una cartella diversa.", JOptionPane.WARNING_MESSAGE);
						return RET_ERROR;
					}
					// Verifico i permessi di visualizzazione
					boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, seldir.getInt("arcdirs_idfolder"),"arcdirsauth_auth_v");
					if(!auth) {
						mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return RET_ERROR;
					}
					// Verifico i permessi di scrittura
					auth = Gest_Arcdocs.getFolderAuth(conn, context, seldir.getInt("arcdirs_idfolder"),"arcdirsauth_auth_w");
					if(!auth) {
						mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return RET_ERROR;
					}
					
					// One timestamp is shared by every file in the batch, as both archive date and
					// last-modified date.
					String currdate = getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false);
					String arcfiledesc = "Importazione files da fonte esterna";
					// The generic text is dropped as soon as any context is present, and each
					// context part then goes on a new line, as in the insert button's description.
					if(values.containsKey("arcdocs_regdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_regdate")))
					{
						if(arcfiledesc.equalsIgnoreCase("Importazione files da fonte esterna"))
							arcfiledesc = DEF_STRING;
						arcfiledesc = arcfiledesc.concat("Registrazione Contabile n. "+values.getInt("arcdocs_regnum")+" del "+convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("arcdocs_regdate")));
					}
					if(values.containsKey("arcdocs_docdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_docdate")))
					{
						if(arcfiledesc.equalsIgnoreCase("Importazione files da fonte esterna"))
							arcfiledesc = DEF_STRING;
						String newline = DEF_STRING;
						if(!arcfiledesc.isEmpty())
							newline = "\n";
						arcfiledesc = arcfiledesc.concat(newline+"Doc. "+values.getString("arcdocs_doccode")+" del "+convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("arcdocs_docdate"))+" n. "+values.getInt("arcdocs_docnum"));
						if(!values.getString("arcdocs_docgroup").isEmpty())
							arcfiledesc = arcfiledesc.concat(" / "+values.getString("arcdocs_docgroup"));
					}
					if(values.containsKey("arcdocs_cliforcode") && !values.getInt("arcdocs_cliforcode").equals(DEF_INT))
					{
						if(arcfiledesc.equalsIgnoreCase("Importazione files da fonte esterna"))
							arcfiledesc = DEF_STRING;
						String typesogg = "Cliente: ";
						if(values.getInt("clifor_codetype").equals(Clifor.TYPE_FOR))
							typesogg = "Fornitore: ";
						String newline = DEF_STRING;
						if(!arcfiledesc.isEmpty())
							newline = "\n";
						arcfiledesc = arcfiledesc.concat(newline+typesogg+values.getInt("arcdocs_cliforcode")+" - "+values.getString("clifor_ragsoc"));
					}
					// Aggiungo i files selezionati
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
					for(int numfile=0; numfile < vettfiles.size(); numfile++) 
					{
						setMessage(1,"Importazione file "+(numfile+1)+" di "+vettfiles.size()+" in corso...");
						
						// The size limit defaults to 15000 Kb and is replaced by
						// aziconf_arcdocsdimmax when that value is not DEF_INT.
						int maxdim = 15000;
						if(AZICONF != null && !AZICONF.getInt("aziconf_arcdocsdimmax").equals(DEF_INT)) {
							maxdim = AZICONF.getInt("aziconf_arcdocsdimmax");
						}
						// For example, 20,000,000 bytes becomes 19531 Kb, which is over 15000, so
						// that file is skipped with a message and the rest continue.
						long fdim = vettfiles.get(numfile).length();
						if(fdim != DEF_LONG) {
							fdim = fdim / 1024; // conversione in Kb
						}
						if(fdim > maxdim) {
							mexbox(context, "Attenzione", "File: "+vettfiles.get(numfile).getPath()
									+"\n\n"+"La dimensione del file da archiviare ("+fdim
									+" Kb) non può essere maggiore di quella consentita ("+maxdim+" Kb)", JOptionPane.WARNING_MESSAGE);
							continue;
						}
						String filename = vettfiles.get(numfile).getName();
						// Names longer than 60 characters are cut, keeping the extension. A
						// 70-character name ending in ".pdf" becomes 56 characters of the base
						// plus ".pdf", 60 in all.
						if(filename.length() > 60) {
							String filename1 = DEF_STRING;
							String filename2 = DEF_STRING;
							if(filename.lastIndexOf(".") != -1) {
								filename1 = filename.substring(0, filename.lastIndexOf(".")-1);
								filename2 = filename.substring(filename.lastIndexOf("."));
							}else {
								filename1 = filename;
							}
							filename1 = filename1.substring(0,60-filename2.length());
							filename = filename1.concat(filename2); 
						}
						
						// tab.values is reused across files, so each key is set again on every
						// pass and the id is put as null each time.
						tab.values.put("arcdocs_arcfileid", null);
						tab.values.put("arcdocs_arcfilename", filename);
						tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(vettfiles.get(numfile)));
						tab.values.put("arcdocs_arcfiledesc", arcfiledesc);
						tab.values.put("arcdocs_arcfiledate", currdate);
						tab.values.put("arcdocs_arcapplic", gl.applic);
						tab.values.put("arcdocs_arcutente", UTENTE.getString("utenti_name"));
						tab.values.put("arcdocs_utlastmod", UTENTE.getString("utenti_name"));
						tab.values.put("arcdocs_dtlastmod", currdate);
						// The context keys are added only when present. Values put for an earlier
						// file stay in the reused map, but every file in one batch has the same
						// context.
						if(values.containsKey("arcdocs_regdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_regdate")))
						{
							tab.values.put("arcdocs_regdate", values.getDateDB("arcdocs_regdate"));
							tab.values.put("arcdocs_regnum",values.getInt("arcdocs_regnum"));
						}
						if(values.containsKey("arcdocs_docdate") && !checkNullEmptyDate(values.getDateDB("arcdocs_docdate")))
						{
							tab.values.put("arcdocs_doccode", values.getString("arcdocs_doccode"));
							tab.values.put("arcdocs_docdate", values.getDateDB("arcdocs_docdate"));
							tab.values.put("arcdocs_docnum", values.getInt("arcdocs_docnum"));
							tab.values.put("arcdocs_docgroup", values.getString("arcdocs_docgroup"));
						}
						if(values.containsKey("arcdocs_cliforcode") && !values.getInt("arcdocs_cliforcode").equals(DEF_INT))
						{
							
							tab.values.put("arcdocs_clifortype", values.getInt("arcdocs_clifortype"));
							tab.values.put("arcdocs_cliforcode", values.getInt("arcdocs_cliforcode"));
						}
						tab.values.put("arcdocs_folderid", seldir.getInt("arcdirs_idfolder"));
						// A failed insert shows the file and the target folder, and the loop goes
						// on with the next file.
						boolean err = tab.insert(Globs.DB_INS);
						if(!err){
							Globs.mexbox(context, "Errore", "File: "+vettfiles.get(numfile).getPath()
									+"\n\n"+"Errore creazione del file nella cartella "+"\""+seldir.getInt("arcdirs_idfolder")+" - "+seldir.getString("arcdirs_name")+"\"", JOptionPane.ERROR_MESSAGE);
						}
					}
		    	} catch(Exception e) {
		    		gest_errore(context, e, true, true);
		    		return RET_ERROR;
		    	}
			    // Stays RET_OK even when files were skipped or failed to insert. Only an exception
			    // returns RET_ERROR.
			    return ret;
			}
		    protected void done()
		    {
		    	if(progress != null) {
		    		progress.finish();
		    	}
		    	try {
			    	String ret = (String) get();
			    	if(!ret.equals(RET_OK)) 
			    	{
			    		mexbox(context, "Errore", "Si sono verificati degli errori in importazione dei files!", JOptionPane.ERROR_MESSAGE);
			    	}
			    	else
			    	if(ret.equals(RET_OK)) 
			    	{
			    		mexbox(context, "Informazione", "Files importati con successo!", JOptionPane.INFORMATION_MESSAGE);
			    	}
				} catch (ExecutionException e) {
					gest_errore(context, e, true, true);
				} catch (InterruptedException e) {
					gest_errore(context, e, true, true);
				} catch(Exception e) {
		    		gest_errore(context, e, true, true);
		    	} finally {
					// The list is always reloaded, whatever the outcome, so newly imported
					// documents appear.
					table_model.addRows(false, 0);
		    	}
		    }
		    public void setMessage(int mode, String str)
		    {
		    	if(progress == null) return;
		    	switch(mode)
		    	{
		    	case 0:
		    		progress.setmex(0, str);
		    		break;
		    	case 1:
		    		progress.setmex(1, str);
		    		break;
		    	case 2:
		    		progress.setmex(2, str);
		    		break;
		    	case 3:
		    		progress.finish();
		    		break;
		    	}
		    }
		}
		final MyTask task = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
	}
	
	/**
	 * Table model over vett, a list of rows keyed by column name. Columns are mapped by position
	 * through LP.DATA_COLS, and edits to the description are written straight to the database.
	 */
	class MyTableInputModel extends AbstractTableModel 
	{
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;
		private DatabaseActions tab;
		public MyTableInputModel(MyTableInput table)
		{
			// A DatabaseActions kept for the whole life of the model and used only by setValueAt
			// to save descriptions.
			tab = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, false, false);
			this.TABLE = table;
			if(TABLE != null)
				TABLE.setModel(this);
		}
		/**
		 * vett must exist and columns must be sized before the first load, because sizeDialog
		 * reads the column widths.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();
			addRows(true, 0);
		}
		public void sizeDialog()
		{
			// Calcolo la dimensione del dialog
			int fWidth = 500;
			int fHeight = 500;
			// When LARGFORM is 0, the width is the sum of the column widths plus 50. With the
			// widths set in initialize that is 150+300+200+150+50 = 850.
			if(TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for(int x=0; x < table.getColumnModel().getColumnCount(); x++)
				{
					fWidth+=table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50; // Aggiungo 50 pixel per lo scrollbar verticale
			}
			else
				fWidth = TABLE.lp.LARGFORM;
			if(fWidth > SCREENRES.width) {
				// A width wider than the screen is cut to 80% of it, so on a 1280-pixel screen it
				// becomes 1024. The height is always half the screen, and the dialog is centred.
				fWidth = SCREENRES.width - ((SCREENRES.width*20)/100); // fWidth è il 80% rispetto alla larghezza dello schermo
			}
			fHeight = SCREENRES.height/2;
			int x = (SCREENRES.width- fWidth)/2;
		    int y = (SCREENRES.height- fHeight)/2;
		    // Lo sistemo rispetto alla risoluzione corrente 
		    context.setBounds(x, y, fWidth, fHeight);
		}
		public void sizeColumns() 
		{
			int x;
			// LARGCOLS is read by the same index as the columns, so it must have at least one
			// entry per column.
			for(x=0; x < table_model_col.getColumnCount(false); x++)
			{
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		public void aggiornaHeader()
		{
			for(int x=0; x < table_model_col.getColumnCount(false); x++)
			{
				table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint(); 
		}
		/**
		 * Ritorna il numero di colonne della tabella
		 */
		public int getColumnCount() { 
			// NAME_COLS sets the column count, and DATA_COLS must list the row keys in the same
			// order.
			return TABLE.lp.NAME_COLS == null?0:TABLE.lp.NAME_COLS.length;
		}
		/**
		 * Ritorna il numero di righe della tabella
		 */
		public int getRowCount() {
			return vett == null?0:vett.size();
		}
		public Integer getColIndexModel(String columnName)
		{
			int columnIndex= -1;
			columnIndex = findColumn(columnName);
			return columnIndex;			
		}
		public Integer getColIndex(String columnName)
		{
			int columnIndex= -1;
			for(int x=0; x < TABLE.lp.DATA_COLS.length; x++)
			{
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;			
		}
		public String getColName(int columnIndex)
		{
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		/**
		 * The column class is taken from the first row's value, and is Object when there are no
		 * rows or the value is null. So renderers can change from page to page.
		 */
		public Class getColumnClass(int columnIndex)
		{ 
			if(vett == null) return Object.class;
			if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{ 
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
					return Object.class;
			}
		}
		/**
		 * Ritorna il nome della colonna indicata
		 */
		public	String getColumnName(int columnIndex)
		{	
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		/**
		* Seleziona la cella indicata
		*/	
		public void setSelectedCell(int row, int col, boolean focustable)
		{
		    // Out-of-range cells are ignored, which makes it safe to call on an empty table.
		    if(row < 0 || row >= TABLE.getRowCount())
		    	return;
		    if(col < 0 || col >= TABLE.getColumnCount())
		    	return;
		    if(focustable)
		    	TABLE.requestFocusInWindow();
		    TABLE.setRowSelectionInterval(row, row);
		    TABLE.setColumnSelectionInterval(col, col);
		    // Sposta lo scrollbar se necessario
		    TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		/**
		 * Searches from the row after the current selection, wrapping to the top, and selects the
		 * first cell that contains the text.
		 */
		public void searchText(String text)
		{
			if(TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex == -1)
				rowIndex = 0;
			// From the last row, or with no selection, the search starts at row 0 or 1 as these
			// lines set it, and wraps around.
			if(rowIndex+1 < TABLE.getRowCount())
				rowIndex = rowIndex+1;
			else
				rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;
			
			while(!trovato)
			{
				for(findcol=0; findcol<TABLE.getColumnCount(); findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// Pattern.quote makes the text match literally and without regard to case, so
					// characters such as "." or "*" are not treated as regex.
					if(strtable!=null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
					{
						trovato = true;
						break;
					}
				}
				if(trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if(findrow == TABLE.getRowCount())
						findrow = 0;
					// Returning to the starting row means every row was tested once with no match,
					// and the selection stays as it was.
					if(findrow == rowIndex)
						return;
				}
			}			
		}
		
		/**
		 * Ritorna la riga all'indice specificato
		 */
		public MyHashMap getRowAt(int rowIndex)
		{
			// Returns null for any index outside vett, so callers check for null instead of
			// catching exceptions.
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size()) 
				return null;
			return vett.get(rowIndex);
		}
		/**
		 * Ritorna l'oggetto contenuto nella riga e colonna specificata
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret = null;
			// Rows past the end give an empty string. Missing keys and null values give null.
			if(rowIndex >= vett.size()) return "";
			if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = DEF_DOUBLE;
				String str_val = "";
				if(value != null) 
				{
					ret = value;
					if(value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else
					if(value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else
					if(value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		/**
		 * The new value goes into the row map first, so the update below reads the edited text.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if(rowIndex < vett.size()) 
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			// ATTENZIONE ! Salvataggio della descrizione!
			if(getColName(columnIndex).equals("arcdocs_arcfiledesc")) {
				tab.values.put("arcdocs_arcfiledesc", vett.get(rowIndex).getString("arcdocs_arcfiledesc"));
				tab.where.put("arcdocs_arcfileid", vett.get(rowIndex).getInt("arcdocs_arcfileid"));
				boolean ret = tab.update();
				if(!ret) {
					mexbox(context, "Errore", "Errore aggiornamento descrizione su tabella archiviazione documentale!", JOptionPane.ERROR_MESSAGE);						
				}
			}
			// After a full refresh the selection is lost, so the edited cell is selected again and
			// the table takes focus back.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
		}
		/**
		 * Clears the rows at once and starts a new MyTask. init true also reloads the column list
		 * and resets the order. Execution is queued, so the empty table paints first.
		 */
		public void addRows(boolean init, Integer dir) 
		{
			delAllRow();
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() {
					tasklist.execute();
				}
			});
		}
		public void delRow(int rowIndex) {
			if(rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		public void delAllRow() {
			// A new list replaces the old one. The next MyTask adds to table_model.vett when it
			// runs, so it fills the new list.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		/**
		 * A cell is editable only when its column has an editor. initialize sets one only on the
		 * description column.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean ret = false;
			if(rowIndex < 0 || vett == null)
				return ret;
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				ret = false;
			else 
				ret = true;
			return ret;
		}
	}

	// Inizializza il layout 
	public void initialize() {

	    setTitle(Lang.traduci(TITOLO));
	    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    // Toolkit modality blocks every window of the application while the list is open.
	    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
	    panel_total = new MyPanel(null, new BorderLayout(), null);
	    getContentPane().add(panel_total);
	    
	    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
	    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
	    
	    // Parte centrale
	    MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
	    panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
	    MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
    	panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
    	// Ricerca
    	panel_ricerca = new MyPanel(panel_funzlista,null,null, "Ricerca");
    	panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
    	  MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5, 5), null);
    	     lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);  
    	     txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"); 
    	     txt_ricerca.setName("txt_ricerca"); 
    	     btn_ricerca = new MyButton(panel_ricerca_1,0,0,"search_r.png",null,"Inizia Ricerca",SwingConstants.CENTER);
    	  MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5, 5), null);
    	     cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
    	     cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

	    // Operazioni	   
    	MyPanel panel_actions = new MyPanel(panel_funzlista, null, null, "Operazioni");
        panel_actions.setLayout(new BoxLayout(panel_actions, BoxLayout.PAGE_AXIS));
        
    	  MyPanel panel_azioni_1 = new MyPanel(panel_actions, new FlowLayout(FlowLayout.CENTER,5, 5), null);
	    	  btn_export = new MyButton(panel_azioni_1, 1, 16, "toolbar"+PATH_SEP+"espfile_verde.png", "Esporta", "Esporta i files selezionati in un percorso specifico.", 5);
	    	  btn_email = new MyButton(panel_azioni_1, 1, 16, "toolbar"+PATH_SEP+"maildocs_giallo.png", "Invia per E-mail", "Invia i files selezionati per E-mail", 0);
		  MyPanel panel_azioni_2 = new MyPanel(panel_actions, new FlowLayout(FlowLayout.CENTER,5, 5), null);
		      btn_insert = new MyButton(panel_azioni_2, 1, 16, "toolbar"+PATH_SEP+"nuovo_blu.png", "Nuovo documento", "Aggiunge un file in archiviazione documentale.", 5);
	          btn_delete = new MyButton(panel_azioni_2, 1, 16, "toolbar"+PATH_SEP+"delete2_verde.png", "Elimina", "Elimina i files selezionati dall'archivio.", 0);
 	        
	        // LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays indexed by column. Changing
	        // one means changing all three, plus the combo that is filled from NAME_COLS.
	        LP = new ListParams("arcdocs");
	        LP.LARGCOLS = new Integer[]{150,300,200,150};
			LP.NAME_COLS = new String[]{"Data archiviazione","Descrizione",	"Nome file","Utente"};
			LP.DATA_COLS = new String[]{"arcdocs_arcfiledate","arcdocs_arcfiledesc","arcdocs_arcfilename","arcdocs_arcutente"};
			
	        // The "all columns" entry must stay first, because MyTask maps combo index i to
	        // DATA_COLS[i-1].
	        cmb_ricerca.addItem("Tutte le colonne");
	        for(int x=0; x < LP.NAME_COLS.length; x++) 
	        	cmb_ricerca.addItem(LP.NAME_COLS[x]);
	        table = new MyTableInput(gl,gc,LP);
			// Multiple selection lets export, e-mail and delete work on several rows at once.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        table.setFillsViewportHeight(true);  
			table_model = new MyTableInputModel(table);
			table_model_col = new MyTableInputColumns();
			table.setColumnModel(table_model_col);
			// The columns are created from the model before sizing, because sizeColumns reads them
			// from table_model_col.
			table.createDefaultColumnsFromModel();
			table_model.sizeColumns();
		    JScrollPane panel_scroll = new JScrollPane(table);
		    panel_scroll.setPreferredSize(new Dimension(900,300));
		    panel_table.add(panel_scroll);
		    
		    // Area modifica celle
	    	 cell_desc = new MyTextArea(null, 10, 10, 511, "");
	    	 // The text area editor on the description column is what makes that column editable,
	    	 // through isCellEditable.
	    	 table.getColumnModel().getColumn(table_model.getColIndex("arcdocs_arcfiledesc"))
			 .setCellEditor(new MyTableTextAreaEditor(cell_desc));
		    // Oggetto di progresso
	        progress = new MyProgressPanel(panel_table);
	        // Bottoni della tabella
	        int btn_width = 18;  // 16 è la dimensione delle icone
			int btn_height = 18; // 16 è la dimensione delle icone
			MyPanel panel_controls = new MyPanel(panel_table,BorderLayout.SOUTH,new FlowLayout(FlowLayout.CENTER,5, 5),null);
			  btntab_first = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+PATH_SEP+"freccia_primo_blu.png",null,"Primo",SwingConstants.CENTER);
			  btntab_prev = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+PATH_SEP+"freccia_indietro_blu.png",null,"Precedente",SwingConstants.CENTER);
			  lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
			  btntab_next = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+PATH_SEP+"freccia_avanti_blu.png",null,"Successivo",SwingConstants.CENTER);
			  btntab_last= new MyButton(panel_controls,btn_width,btn_height,"toolbar"+PATH_SEP+"freccia_ultimo_blu.png",null,"Ultimo",SwingConstants.CENTER);
	
			// Informativa			
	    MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
	    panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
			String text = "<html><center>Per caricare uno o più documenti fare click su \"Nuovo Documento\" o trascinare i files all'interno della lista."
			+"<BR>Per visualizzare il file associato al documento fare doppio click in corrispondenza della colonna \"Nome File\"."
			+"<BR>Per altre operazioni selezionare uno o più documenti e fare click sul bottone relativo all'azione desiderata.</center><html>";
			 MyPanel panel_info = new MyPanel(panel_south,new FlowLayout(FlowLayout.CENTER,5, 5), "Informazioni");
			 new MyLabel(panel_info, 1, 0, text, 0, null);
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT,5, 10), null);
		btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Esci",null,20);
		btn_annulla = new MyButton(panel_tasti,1,10,"no.png","Annulla",null,SwingConstants.CENTER);
		// The cancel button stays hidden. The visible exit button only disposes the dialog and
		// leaves the static result as showDialog set it.
		btn_annulla.setVisible(false);
	}
	 
	// Chiudo esplicitamente la finestra 
	protected void finalize() 
	{
		// Hides and disposes the window through context, then clears that reference.
		context.setVisible(false);
		context.dispose();
		context = null;
    }
	  
}
