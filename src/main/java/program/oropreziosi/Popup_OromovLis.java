/*
 * Shows a modal list of the movements stored in oromovcnt for one account, taking the account
 * number from values.getString("orotescnt_numconto") and loading up to ROW_LIMIT rows per page.
 * showDialog builds the dialog, then initialize creates the widgets and settaeventi attaches the
 * listeners. A deferred table_model.init starts the first MyTask. Each MyTask builds the filtered
 * SQL from the search field and combo box, runs it on a helper thread that the progress panel's
 * cancel button can stop, and copies the rows into table_model.vett. Its done() refreshes the grid
 * and, on the first load only, builds the HTML account summary and makes the dialog visible.
 * Paging and search share ROW_POSITION, ORDERBY and tasklist, and every action is ignored while
 * the current task is still running.
 */
package program.oropreziosi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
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
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class Popup_OromovLis extends JDialog{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Direction codes that the paging buttons pass to addRows as dir; the rows actually fetched
	 * depend only on ROW_POSITION and ORDERBY.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;
	
	public static Integer TYPE_NORM = 0;
	/**
	 * Set from the constructor's opt argument.
	 */
	private Integer TYPE_OPT = TYPE_NORM;
	
	private String TITOLO = "Lista movimenti Conto Tesoro";
	
	/**
	 * Filled by setOrderBy; it stays empty until the first task runs with init true.
	 */
	private String ORDERBY = "";
	/**
	 * Offset of the current page in the LIMIT clause; it moves in steps of ROW_LIMIT.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	/**
	 * Set in done() to the number of rows in the loaded page, not to the count of all matching
	 * movements.
	 */
	private int ROW_TOTAL = 0;
	
	private Double SAVE_IMP_PAGE = Globs.DEF_DOUBLE;
	private Double SAVE_IMP_PROG = Globs.DEF_DOUBLE;

	/**
	 * Background loader for one page: doInBackground fills table_model.vett off the event thread
	 * and done() updates the widgets on it.
	 */
	class MyTask extends SwingWorker<Object, Object>{
		
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private PreparedStatement ps = null;
		private ResultSet rs = null;
		private boolean init = false;
		/**
		 * Stores the dir argument of addRows.
		 */
		private Integer DIR = 0;
		/**
		 * Account-wide aggregates (last date, gram and amount sums) read back by done() for the
		 * summary header.
		 */
		private MyHashMap totals = null;
		
		public MyTask(boolean init, Integer dir){
			super();
			this.init = init;
			this.DIR = dir;
		}

		@Override
		protected String doInBackground() {
			try{
				setMessage(1, "Esecuzione query...");
								
				// The joins add the account columns (orotescnt_*) and the customer columns
				// (clifor_*) to every movement row, and done() reads them from the first row.
				String join = " LEFT JOIN orotescnt ON oromovcnt_numconto = orotescnt_numconto LEFT JOIN clifor ON oromovcnt_clifortype = clifor_codetype AND oromovcnt_cliforcode = clifor_code";

				// MOVIMENTI DEL CONTO TESORO
				ArrayList<String> params = new ArrayList<String>();
				// Every condition starts with the marker " @AND". After all conditions are joined,
				// the first marker becomes WHERE and the rest become AND. For example " @AND
				// oromovcnt_numconto = ? @AND (a LIKE ? OR b LIKE ?)" turns into " WHERE
				// oromovcnt_numconto = ? AND (a LIKE ? OR b LIKE ?)". params must be added in the
				// same order as the placeholders.
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND oromovcnt_numconto").concat(" = ?");
				params.add(values.getString("orotescnt_numconto"));
				
				// COMPOSIZIONE DELLA TABELLA (serve per i puntatori alle colonne)
				if(init)
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
				
				// RICERCA
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Combo item 0 is "Tutte le colonne", so index 0, or -1 with no selection,
				// searches every column. Any other index is shifted down by one onto DATA_COLS:
				// index 3 ("Tipo operazione") maps to DATA_COLS[2], oromovcnt_typeoperaz.
				if(cmb_ricerca.getSelectedIndex() <= 0){
					for(int x = 0;x < LP.DATA_COLS.length; x++)
						ric_cols.add(LP.DATA_COLS[x]);
				}else{
					ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
				}
				String RICERCA = "";
				if(!txt_ricerca.getText().isEmpty()){
					String txtricerca = txt_ricerca.getText();
					// A full dd/mm/yyyy date is rewritten as yyyy-mm-dd so it can match the date
					// column's text; "01/01/2000" becomes "2000-01-01". Partial dates are left
					// untouched.
					if(txtricerca.length() == 10){
						if((txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')){
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
						}
					}
					// ESCAPE DEI BACKSLASH (LIKE)
					txtricerca = txtricerca.replace("\\", "\\\\");
					// Builds a single parenthesised OR group with one LIKE per column, and each
					// LIKE gets its own "%text%" parameter. Searching all 7 columns therefore adds
					// 7 parameters after the account number, for 8 in total.
					if(ric_cols != null && ric_cols.size() > 0){
						RICERCA = RICERCA.concat(" @AND (");
						for(int x = 0;x < ric_cols.size(); x++){
							if(x == ric_cols.size() - 1){
								RICERCA = RICERCA.concat(ric_cols.get(x)).concat(" LIKE ?)");
							}else{
								RICERCA = RICERCA.concat(ric_cols.get(x)).concat(" LIKE ? OR ");
							}
							params.add("%".concat(txtricerca).concat("%"));
						}
					}
				}
				where = where.concat(RICERCA);
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				// MySQL-style "LIMIT offset,count": with ROW_POSITION 200 this gives " LIMIT
				// 200,100".
				String limit = " LIMIT ".concat(String.valueOf(ROW_POSITION)).concat(",").concat(String.valueOf(ROW_LIMIT));
				
				// Only the first load sets the default order; the paging buttons set ORDERBY
				// themselves, and search keeps whatever order is current.
				if(init) setOrderBy(false);

				query = "SELECT * FROM oromovcnt" + join + where + ORDERBY + limit;

				tab = new DatabaseActions(context, conn, "oromovcnt", gl.applic);

				// The result set must be scrollable because rs.first() and rs.isAfterLast() are
				// used below.
				ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for(int x = 0; x < params.size(); x++)
					ps.setString(x + 1, params.get(x));

				// ESEGUI QUERY
				Thread t = new Thread(new Runnable() {
				    @Override
				    public void run(){
				    	try{
				    		rs = ps.executeQuery();
				    	}catch(SQLException e1){
				    		rs = null;
				    		// Errors are not shown once the cancel flag is set, so a confirmed
				    		// cancel does not also produce an error message.
				    		if(!progress.isCancel()) Globs.gest_errore(context, e1, true, false);
				    	}
				    }
				});

				// A fresh listener is added for each task. It detaches itself before asking for
				// confirmation and re-attaches only if the user answers No, so after a confirmed
				// cancel it stops reacting.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(progress.isCancel())
							return;
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if(retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
						progress.setCancel(true);
						try{
							ps.cancel();
							ret = Globs.RET_CANCEL;
						}catch(SQLException e1){Globs.gest_errore(null, e1, true, false);}
					}
				});

				t.start();
				
				// ASPETTA RISULTATO
				while(true){
					try{
						t.join(); break;
					}catch(InterruptedException e1){
						return Globs.RET_CANCEL;
					}
				}
				// ANNULLATO
				if(progress.isCancel()) return Globs.RET_CANCEL;

				// A failed query (rs null) or an empty page returns RET_NODATA; done() then finds
				// no rows, and on the first load it closes the dialog.
				if(rs == null) return Globs.RET_NODATA;
				if(!rs.first()) return Globs.RET_NODATA;

				// TOTALI
				String cols = "MAX(oromovcnt_dtoperaz),SUM(oromovcnt_grammirata),SUM(oromovcnt_importorata)";
				// The totals ignore both the search filter and the paging, so they always cover
				// every movement of the account. done() reads them back using the same expression
				// text as keys.
				PreparedStatement pstot = conn.prepareStatement("SELECT ".concat(cols).concat(" FROM ").concat("oromovcnt").concat(" WHERE ").concat("oromovcnt_numconto").concat(" = ?"), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				pstot.setString(1, values.getString("orotescnt_numconto"));
				totals = DatabaseActions.getMyHashMapFromRS(pstot.executeQuery());
				pstot.close();
				
				// SCORRI RISULTATO
				while(!rs.isAfterLast()){

					if(progress.isCancel()) return Globs.RET_CANCEL;

					MyHashMap tmprow = new MyHashMap();
					tmprow.putRowRS(rs, false);

					table_model.vett.add(tmprow);

					rs.next();
				}

			}catch(SQLException e){
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}

			return Globs.RET_OK;
		}
		
		@Override
		protected void done(){			
			setMessage(3, null);
			try {
				// get() rethrows any exception from doInBackground as ExecutionException, which is
				// handled below.
				String ret = (String) get();
				table_model.fireTableDataChanged();
				ROW_TOTAL = table_model.vett.size();
				// For a first page of 37 rows this shows "1 - 37 di 37".
				lbltab_pages.setText(String.valueOf(ROW_POSITION + 1) + " - " + String.valueOf(ROW_POSITION + table.getRowCount()) + " di " + String.valueOf(ROW_TOTAL));
				// setSelectedCell ignores out-of-range cells, so an empty page is simply left
				// unselected.
				table_model.setSelectedCell(0, 0, true);
				
				// Later loads (paging and search) run with init false and leave the header and the
				// window state unchanged.
				if(init){

					if(ROW_TOTAL > 0){
						
						MyHashMap row = table_model.vett.get(0);
						// Returning here leaves the dialog hidden.
						if(row == null || row.isEmpty()) return;
						
						// Codes 0 to 4 of orotescnt_freqrata name the instalment frequency; any
						// other value leaves the text empty.
						String freqrata = Globs.DEF_STRING;
						if(row.getInt("orotescnt_freqrata").equals(0)){
							freqrata = "mensili";
						}else if(row.getInt("orotescnt_freqrata").equals(1)){
							freqrata = "bimestrali";
						}else if(row.getInt("orotescnt_freqrata").equals(2)){
							freqrata = "trimestrali";
						}else if(row.getInt("orotescnt_freqrata").equals(3)){
							freqrata = "semestrali";
						}else if(row.getInt("orotescnt_freqrata").equals(4)){
							freqrata = "annuali";
						}

						// Account type 0 is a plan of fixed instalments in grams, 1 a plan of
						// fixed instalments in euro, and 2 free payments; any other code leaves
						// the description empty.
						String tipoconto = Globs.DEF_STRING;
						if(row.getInt("orotescnt_tipoconto").equals(0)){
							tipoconto = tipoconto.concat("Versamenti in rate fisse ")
												 .concat(freqrata)
												 .concat(" di ")
												 .concat(String.valueOf(row.getDouble("orotescnt_ratafissa")))
												 .concat(" Grammi");
						}else if(row.getInt("orotescnt_tipoconto").equals(1)){
							tipoconto = tipoconto.concat("Versamenti in rate fisse ")
												 .concat(freqrata)
												 .concat(" di ")
												 .concat(String.valueOf(row.getDouble("orotescnt_ratafissa")))
												 .concat(" Euro");
						}else if(row.getInt("orotescnt_tipoconto").equals(2)){
							tipoconto = tipoconto.concat("Versamenti liberi");
						}

						String lastdate = Globs.DEF_STRING;
						String totgrammi = Globs.DEF_STRING;
						String totimporti = Globs.DEF_STRING;
						// Without aggregates the three strings keep Globs.DEF_STRING.
						if(totals != null && !totals.isEmpty()){
							lastdate = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, totals.getDateDB("MAX(oromovcnt_dtoperaz)"));
							totgrammi = totals.getString("SUM(oromovcnt_grammirata)");
							totimporti = totals.getString("SUM(oromovcnt_importorata)");
						}
						

						String text = Globs.DEF_STRING;
						text = text.concat("<html>");
						text = text.concat("<table cellspacing=\"2\">");
						text = text.concat("<tr><td colspan=\"2\"><center><strong><font color=\"red\">Informazioni conto</font></strong></center></td></tr>");
						text = text.concat("<tr><td>Cliente:</td><td align=\"left\">")
								   .concat(String.valueOf(row.getString("clifor_ragsoc")))
								   .concat("</td></tr>");
						// The account-type label comes from GlobsOro.TIPOCONTO_ITEMS indexed by
						// orotescnt_tipoconto.
						text = text.concat("<tr><td>Conto:</td><td align=\"left\">")
								   .concat(GlobsOro.TIPOCONTO_ITEMS[table_model.vett.get(0).getInt("orotescnt_tipoconto")])
								   .concat(" num. ")
								   .concat(String.valueOf(row.getString("orotescnt_numconto")))
								   .concat("</td></tr>");
						text = text.concat("<tr><td>Piano di Accumulo:&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td align=\"left\">")
								   .concat(tipoconto)
								   .concat("</td></tr>");
						text = text.concat("<tr><td>Durata Piano:</td><td align=\"left\">")
								   .concat(String.valueOf(row.getInt("orotescnt_duratapac")))
								   .concat(" mesi")
								   .concat(" - dal ")
								   .concat(String.valueOf(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("orotescnt_dtinizpac"))))
								   .concat(" al ")
								   .concat(String.valueOf(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("orotescnt_dtfinepac"))))
								   .concat("</td></tr>");
						// The first branch prints the balances without a date and without bold
						// labels; the second puts lastdate into the row heading.
						if(Globs.checkNullEmptyDate(lastdate)){
							text = text.concat("<tr><td>Saldi:</td><td align=\"left\">")
									   .concat("Totale Grammi: ")
									   .concat(String.valueOf(totgrammi))
									   .concat(" - ")
									   .concat("Totale Importi: ")
									   .concat(String.valueOf(totimporti))
									   .concat("</td></tr>");
						}else{
							text = text.concat("<tr><td>Saldi al ")
									   .concat(lastdate)
									   .concat(":</td><td align=\"left\">")
									   .concat("<strong>Totale Grammi: </strong>")
									   .concat(String.valueOf(totgrammi))
									   .concat(" - ")
									   .concat("<strong>Totale Importi: </strong>")
									   .concat(String.valueOf(totimporti))
									   .concat("</td></tr>");
						}
						text = text.concat("<tr><td></td></tr>");
						text = text.concat("</table>");

						text = text.concat("</html>");
						lbl_info.setText(text);
						
						// The dialog is shown only here, after the first page has loaded and the
						// header is built, so the user never sees an empty window.
						context.setVisible(true);
					}else{
						// No movements on the first load: the dialog is hidden and disposed
						// without ever appearing.
						context.finalize();
					}
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		/**
		 * Modes 0 to 2 forward the message to progress.setmex with the same index, mode 3 ends the
		 * progress display, and any other mode does nothing.
		 */
		public void setMessage(int mode, String message){
			switch(mode){
			case 0:
				progress.setmex(0, message);break;
			case 1:
				progress.setmex(1, message);break;
			case 2:
				progress.setmex(2, message);break;
			case 3:
				progress.finish();break;
			}
		}
	}

	/**
	 * Self-reference used by the inner classes and anonymous listeners; finalize() sets it to
	 * null.
	 */
	public Popup_OromovLis context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private ListParams LP = null;
	private MyHashMap values = null;

	/**
	 * The most recently started task; the paging and search handlers check isDone() on it so that
	 * only one load runs at a time.
	 */
	private MyTask tasklist = null;

	private MyPanel panel_total = null;
	private MyLabel lbl_info = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	/**
	 * Filled on the first load from the database column list of LP.TAB_NAME.
	 */
	private ArrayList<String> tab_cols = null;

	private MyButton btn_export = null;
	private MyButton btn_email = null;
	private MyButton btn_delete = null;

	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	private MyTextField cell_orig_prezzo = null;
	private MyTextField cell_orig_grammirata = null;
	private MyTextField cell_orig_importorata = null;

	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;

	private MyLabel lbl_info1 = null;

	private MyProgressPanel progress = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	/**
	 * Set to false by the ESC key.
	 */
	public boolean ret = false;

	/**
	 * Screen size read once and used by sizeDialog to size and centre the window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Static list returned by showDialog; ESC sets it to null.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	private Gest_Color gc = null;
	
	private JFileChooser fc = new JFileChooser();

	/*****************/
	/*   COSTRUTTORE */
	/*****************/
	private Popup_OromovLis(Connection conn, Component context, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values){
		// Modal dialog owned by the main menu frame.
		super(Globs.MENUFRAME, true);
		
		// CONTROLLO ACCESSO
		if(!gl.visualizzazione){ Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE); return; }

		// PARAMETRI INTERNI
		this.conn = conn;
		this.gl = gl;
		TYPE_OPT = opt;
		this.values = values;
		// On an invalid account the constructor stops before building the widgets, so the dialog
		// is never shown.
		if(values == null || values.isEmpty() || values.getString("orotescnt_numconto").isEmpty()){
			Globs.mexbox(context, "Attenzione", "Conto Tesoro da visualizzare non valido!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(titolo != null && !titolo.isEmpty()) TITOLO = titolo;
		// GESTORE COLORI
		gc = new Gest_Color(gl.applic);
		
		// INIZIALIZZA INTERFACCIA
		initialize();
		// DA FARE SEMPRE DOPO AVER FATTO INITIALIZE
		gc.setComponents(this);
		// Listeners can be attached only after initialize has created the components they use.
		settaeventi();
		
		// RIEMPI TABELLA DA QUERY
		SwingUtilities.invokeLater(new Runnable(){
			// Loading is deferred until after the constructor has returned; table_model.init sizes
			// the table and dialog and then starts the first task.
			@Override
			public void run() {
				table_model.init();
			}
		});
	}
	
	/**
	 * Returns null with no dialog when gl, opt or values is null. Otherwise it resets valoresel
	 * and returns it as soon as the constructor ends, because the dialog becomes visible later,
	 * from MyTask.done().
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Component context, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values){
		if(gl == null || opt == null || values == null) return null;
		valoresel = new ArrayList<MyHashMap>();
		new Popup_OromovLis(conn, context, gl, titolo, opt, values);
		return valoresel;
	}

	/**
	 * Always rebuilds the default order first, so calling it twice with true does not toggle back.
	 * With inverso true each comma-separated term has its direction swapped, giving " ORDER BY
	 * oromovcnt_dtoperaz ASC, oromovcnt_numoperaz ASC". A term with no direction gets " DESC".
	 */
	public void setOrderBy(boolean inverso){
		ORDERBY = " ORDER BY oromovcnt_dtoperaz DESC, oromovcnt_numoperaz DESC";
		if(!inverso) return;
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if(tmp_orderby != null){
			ORDERBY = "";
			for(int x = 0;x < tmp_orderby.length;x++){
				if(tmp_orderby[x].contains(" ASC")){
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				}else if(tmp_orderby[x].contains(" DESC")){
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				}else{
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				}
				if(x == tmp_orderby.length - 1){
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				}else{
					ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
				}
			}
		}
	}

	public void settaeventi(){
		/*****************/
		/*   SCORCIATOIE */
		/*****************/
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes ESC close the dialog whichever component has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});

		/********************/
		/*   SCROLL TABELLA */
		/********************/
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
			}
			@Override
			public void keyReleased(KeyEvent event) {
				// Page Up and Page Down reuse the previous and next buttons, so their guards apply
				// here too.
				if(event.getKeyCode() == KeyEvent.VK_PAGE_UP){ // Page Up
					btntab_prev.doClick();
					event.consume();
				}else if(event.getKeyCode() == KeyEvent.VK_PAGE_DOWN){ // Page Down
					btntab_next.doClick();
					event.consume();
				}
			}
			@Override
			public void keyPressed(KeyEvent event) {
				// The arrow keys change page only when the selection is already on the first or
				// last visible row.
				if(event.getKeyCode() == KeyEvent.VK_UP){ // Freccia su
					if(table.getSelectedRow() == 0){
						btntab_prev.doClick();
						event.consume();
					}
				}else if(event.getKeyCode() == KeyEvent.VK_DOWN){ // Freccia giu
					if(table.getSelectedRow() == table.getRowCount() - 1){
						btntab_next.doClick();
						event.consume();
					}
				}
			}
		});
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent arg0) {}
			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseExited(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent arg0) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2){
					// RIGA SELEZIONATA
					int rowsel = table.getSelectedRow();
					if(rowsel == -1) return;
					MyHashMap row = table_model.getRowAt(rowsel);
					if(row == null) return;
				}
			}
		});

		/**************/
		/*   RICERCA  */
		/**************/
		btn_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Ignored while a load is running. A new search always restarts at offset 0 and
				// keeps the current ORDERBY.
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the search field runs the same path as the search button.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) // INVIO
					btn_ricerca.doClick();
			}
		});
		// The items are added in initialize before this listener exists, so filling the combo box
		// does not start a query; later changes of selection rerun the search.
		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});

		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!tasklist.isDone()) return;
				
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!tasklist.isDone()) return;
				
				// Moves back one page only when not already at offset 0.
				if(ROW_POSITION > 0){
					ROW_POSITION -= ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
			}
		});
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!tasklist.isDone()) return;
				
				// Moves forward only when the current page is full; a page with 57 rows means
				// there is nothing further, while a full page of 100 moves the offset from 0 to
				// 100.
				if(table.getRowCount() == ROW_LIMIT){
					ROW_POSITION += ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!tasklist.isDone()) return;
				
				// Reverses the order and restarts at offset 0, so this page holds the oldest
				// movements, oldest first. Next and Previous then keep paging in that reversed
				// order until First restores the default.
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_LAST);
			}
		});

		/**************************************************/
		/*   CONFERMA SELEZIONE E ESCI DALLA MASCHERA   */
		/**************************************************/
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		/**************************/
		/*   ANNULLA SELEZIONE */
		/**************************/
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Table model backed by vett, a list of row maps keyed by database column name; columns are
	 * resolved through the parallel arrays TABLE.lp.DATA_COLS and NAME_COLS. The constructor
	 * installs the model on the given table.
	 */
	class MyTableInputModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;

		private Statement updst = null;
		
		public MyTableInputModel(MyTableInput table){
			super();
			TABLE= table;
			if(TABLE != null) TABLE.setModel(this);
		}
		
		/**
		 * Order matters: sizeDialog sums the widths set by sizeColumns, and addRows starts the
		 * first query with init true.
		 */
		public void init(){
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();
			addRows(true, 0);
		}
		
		/**
		 * With LARGFORM 0 the width is the sum of the column widths plus 50. If the columns hold
		 * their LARGCOLS widths that is 760 + 50 = 810, and on a 1920x1080 screen the dialog is
		 * placed at x 555, y 270, size 810x540. A width larger than the screen is cut to 80% of
		 * the screen width. Height is always half the screen.
		 */
		public void sizeDialog(){
			int fWidth = 500;
			int fHeight = 500;
			if(TABLE.lp.LARGFORM == 0){
				fWidth = 0;
				for(int x = 0;x < table.getColumnModel().getColumnCount();x++){
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			}else{
				fWidth = TABLE.lp.LARGFORM;
			}
			if(fWidth > risoluzione.width) fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			fHeight = risoluzione.height / 2;
			int x = ((risoluzione.width - fWidth) / 2);
			int y = ((risoluzione.height - fHeight) / 2);
			context.setBounds(x, y, fWidth, fHeight);
		}

		/**
		 * Minimum, current and preferred width are all set to the LARGCOLS value, so a column
		 * cannot be narrowed below it.
		 */
		public void sizeColumns(){
			for(int x = 0;x < table_model_col.getColumnCount(false);x++){
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public void aggiornaHeader(){
			for(int x = 0;x < table_model_col.getColumnCount(false);x++){
				table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint();
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * findColumn compares against getColumnName, so this expects a display name from
		 * NAME_COLS.
		 */
		public Integer getColIndexModel(String columnName){
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Looks up a database column name in DATA_COLS and returns -1 when it is absent;
		 * initialize uses it to attach the cell editors.
		 */
		public Integer getColIndex(String columnName){
			int columnIndex = -1;
			for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++){
				if(TABLE.lp.DATA_COLS[x].equals(columnName)){
					columnIndex = x; break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex){
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if(vett == null) return Object.class;
			if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}else return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Out-of-range rows or columns are ignored silently.
		 */
		public void setSelectedCell(int row, int col, boolean focustable){
			if(row < 0 || row >= TABLE.getRowCount()) return;
			if(col < 0 || col >= TABLE.getColumnCount()) return;
			if(focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Starts at the row after the current selection, wrapping to 0, and visits each row once.
		 * With 5 rows and row 1 selected the order is 2, 3, 4, 0, 1. Pattern.quote makes the text
		 * match literally and without regard to case; the first matching cell is selected.
		 */
		public void searchText(String text){
			
			if(TABLE.getRowCount() == 0) return;
			
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			
			if(rowIndex == -1) rowIndex = 0;
			
			if(rowIndex + 1 < TABLE.getRowCount()){
				rowIndex++;
			}else{
				rowIndex = 0;
			}
			
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato){
				for(findcol = 0;findcol < TABLE.getColumnCount();findcol++){
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable == null) continue;
					if(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()){
						trovato = true;
						break;
					}
				}
				if(trovato){
					setSelectedCell(findrow, findcol, false);
					return;
				}else{
					findrow ++;
					if(findrow == TABLE.getRowCount())
						findrow = 0;
					if(findrow == rowIndex)
						return;
				}
			}
		}

		/**
		 * Returns null when no list exists or the index is negative.
		 */
		public MyHashMap getRowAt(int rowIndex){
			if(vett == null || rowIndex < 0 || rowIndex > vett.size()) return null;
			return vett.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if(rowIndex >= vett.size()) return "";
			
			if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
				
				// GESTIONE PER TIPO DI DATO
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if(value != null){
					if(value instanceof Integer){
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}else if(value instanceof Double){     
						double_val = (Double) value;
						str_val = String.valueOf(double_val);				
						ret = double_val;
					}else if(value instanceof String){
						str_val = (String) value;
						ret = str_val;
					}

					// GESTIONE PER NOME COLONNA
					if(TABLE.lp.DATA_COLS[columnIndex].equalsIgnoreCase("oromovcnt_typeoperaz")){
						ret = GlobsOro.TYPEOPERAZ_ITEMS[int_val];
					}else{
						ret = value;
					}

				}//fine value != null
			}

			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if(rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);

			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Clears the grid at once and resets the progress panel before the new task starts,
		 * because execute() is deferred to a later event.
		 */
		public void addRows(boolean init, Integer dir){
			delAllRow();
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					tasklist.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}
		
		public void delRow(int rowIndex){
			if(rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow(){
			// A new list replaces the old one, so the next task fills an empty list.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(rowIndex < 0 || vett == null) return false;
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			else return true;
		}
	}
	
	/******************************************************************/
	/* initialize                                                     */
	/******************************************************************/
	public void initialize(){
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks every window of the application while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		/*****************/
		/*   INFORMAZIONI */
		/*****************/
		MyPanel panel_north = new MyPanel(panel_total, "North", null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 1, 0, Globs.DEF_STRING, 0, null);

		/***********/
		/*   LISTA */
		/***********/
		MyPanel panel_table = new MyPanel(panel_total, "Center", null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		/********************************************************/
		/*   PANNELLO FUNZIONALITA' DELLA LISTA: RICERCA  ECC  */
		/********************************************************/
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		// METTI RICERCA
		panel_ricerca = new MyPanel(panel_funzlista, null, null, "Ricerca");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
		txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png".toString(), null, "Inizia Ricerca", 0);
		cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

		// DEFINIZIONI STATICHE DELLA LISTA
		LP = new ListParams(null);
		LP.PRG_NAME = "Popup_OromovLis";
		LP.LISTNAME = "table_lisoper";
		LP.LARGCOLS = 		new Integer[]{80, 100, 200, 90, 90, 90, 110};
		LP.NAME_COLS = 		new String[]{"Numero", "Data", "Tipo operazione", "Prezzo Oro", "Grammi", "Importo Rata", "Operatore"};
		LP.DATA_COLS = 		new String[]{"oromovcnt_numoperaz", "oromovcnt_dtoperaz", "oromovcnt_typeoperaz", "oromovcnt_prezzo", "oromovcnt_grammirata", "oromovcnt_importorata", "oromovcnt_utlastagg"};
		LP.ABIL_COLS = 		new Boolean[]{false, false, false, false, false, false, false};

		cmb_ricerca.addItem("Tutte le colonne");
		for(int x = 0;x < LP.NAME_COLS.length;x++){
			cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}

		table = new MyTableInput(gl, gc, LP);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The model must exist before createDefaultColumnsFromModel, which builds the columns from
		// its count and names.
		table_model = new MyTableInputModel(table);
		table_model_col = new MyTableInputColumns();
		table.setColumnModel(table_model_col);
		table.createDefaultColumnsFromModel();
		table_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);

		// EDITOR DELLE CELLE DELLA TABELLA
		cell_orig_prezzo = new MyTextField(null, 10, "N007.N006", null);
		table.getColumnModel().getColumn(table_model.getColIndex("oromovcnt_prezzo")).setCellEditor(new MyTableTextFieldEditor(cell_orig_prezzo));
		cell_orig_grammirata = new MyTextField(null, 10, "N007.N006", null);
		table.getColumnModel().getColumn(table_model.getColIndex("oromovcnt_grammirata")).setCellEditor(new MyTableTextFieldEditor(cell_orig_grammirata));
		// The decimal part of this format is built from Main.gv.decconto rather than fixed.
		cell_orig_importorata = new MyTextField(null, 10, "N007.N00".concat(String.valueOf(Main.gv.decconto)), null);
		table.getColumnModel().getColumn(table_model.getColIndex("oromovcnt_importorata")).setCellEditor(new MyTableTextFieldEditor(cell_orig_importorata));
		
		// VIEW PROGRESS
		progress = new MyProgressPanel(panel_table);

		// TABELLA PAG RIGHE
		int btn_width = 18;
		int btn_height = 18;
		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar".concat(Globs.PATH_SEP).concat("freccia_primo_blu.png"), null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar".concat(Globs.PATH_SEP).concat("freccia_indietro_blu.png"), null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar".concat(Globs.PATH_SEP).concat("freccia_avanti_blu.png"), null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar".concat(Globs.PATH_SEP).concat("freccia_ultimo_blu.png"), null, "Ultimo", 0);

		/*****************/
		/*   RIEPILOGO   */
		/*****************/
		MyPanel panel_riepil = new MyPanel(panel_table, null, null);
		panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));
		MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
		MyPanel panel_info1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info1 = new MyLabel(panel_info1, 1, 0, "", 0, null);
		panel_riepil_1.setVisible(false);

		/************/
		/*   TASTI  */
		/************/
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		// Labelled "Esci", this button just closes the dialog; the Annulla button below is hidden.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Esci", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		btn_annulla.setVisible(false);

	}

	@Override
	protected void finalize(){
		context.setVisible(false);
		context.dispose();
		context = null;
	}
}
