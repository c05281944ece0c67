/*
 * Shows a modal, paged list of accounting movement rows (movcon joined with regcon and causcon),
 * filtered by the keys present in the caller's values map, with dare, avere and running saldo
 * columns and progressive totals. showDialog creates the dialog. Its constructor builds the
 * components, wires the listeners and queues MyTableInputModel.init, which picks the column layout
 * for the requested mode and starts the first load. Every load goes through addRows, which clears
 * the rows and runs a MyTask SwingWorker. The worker builds the SQL, reads one page of ROW_LIMIT
 * rows with the total count, fills the model and updates the SAVE_* fields shared between page
 * loads; its done() then refreshes the table, the totals and the page label. Double click, the
 * electronic-invoice button and the archive button open the selected row's registration, invoice
 * and archived documents.
 */
package program.contabilitue0;

import java.awt.BorderLayout;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.archiviazione.Popup_ArcdocLis;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Tabdoc;
import program.db.generali.Lang;
import program.fattelettr.Fattel;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The constructor is private, so callers go through showDialog; the dialog is modal, so
 * construction blocks until it is disposed.
 */
public class Popup_MovconList extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * One page load. doInBackground builds and runs the query off the event thread and recomputes
	 * the progressive totals, and done() publishes them to the labels. With init true it also
	 * reads the table columns, rebuilds the ordering and looks up the carried-forward balance. DIR
	 * is one of the TABLE_* codes and chooses how the saldo column is accumulated.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		
		private String query = "";
		private String ret= Globs.RET_OK;
		private DatabaseActions tab = null;
		/**
		 * Filled by the helper thread started in doInBackground and read only after join, which
		 * makes the value written by that thread visible here.
		 */
		private ResultSet rs = null;
		private boolean init = false;
		private Integer DIR = 0;
		/**
		 * Parameter map for Gest_Cont.getRiportoSaldo, which also hands back valripsaldo and
		 * dtripsaldo in it; stays null when no carry-over applies, and done() then keeps the
		 * carry-over labels hidden.
		 */
		private MyHashMap values_ripsaldi = null;
		
		public MyTask(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
		}
				
		/**
		 * Returns one of the Globs.RET_* codes to done(); any SQLException from the steps below is
		 * reported and turned into RET_ERROR.
		 */
		@Override
		protected String doInBackground() {
			try {
				// eseguo la query richiesta
				setMessage(1, "Esecuzione query...");
				String join = " LEFT JOIN regcon ON regcon_date = movcon_date AND regcon_num = movcon_num LEFT JOIN causcon ON causcon_code = movcon_causconta";
				// Every condition is appended with an @AND prefix, and after the search clause is
				// added the first @AND becomes WHERE and the rest AND, e.g. " @AND movcon_mastro =
				// 3 @AND movcon_conto = 1" becomes " WHERE movcon_mastro = 3 AND movcon_conto =
				// 1"; with no condition at all the query has no WHERE.
				String where = "";
				if (values.containsKey("movcon_mastro"))
					where = where.concat(" @AND movcon_mastro = "+values.getInt("movcon_mastro"));
				if (values.containsKey("movcon_conto"))
					where = where.concat(" @AND movcon_conto = "+values.getInt("movcon_conto"));
				if (values.containsKey("movcon_sottoconto"))
					where = where.concat(" @AND movcon_sottoconto = "+values.getInt("movcon_sottoconto"));
				// This value is appended unchanged, so it is a ready-made condition fragment
				// rather than a code; the same string is forwarded to the carry-over lookup below.
				if (values.containsKey("movcon_causconta"))
					where = where.concat(values.getString("movcon_causconta"));
				if (values.containsKey("movcon_tipoconto"))
					where = where.concat(" @AND movcon_tipoconto = "+values.getInt("movcon_tipoconto"));
				if (values.containsKey("movcon_typepartita")) {
					// Any non-zero value selects every non-open kind (1 and 2, shown as Chiusa and
					// Chiusa *), while 0 selects only open items.
					if (!values.getInt("movcon_typepartita").equals(0)) {
						where = where.concat(" @AND movcon_typepartita <> 0");
					} else {
						where = where.concat(" @AND movcon_typepartita = "+values.getInt("movcon_typepartita"));
					}
				}
				// The EC mode ranges rows on the referenced document date, drops rows whose
				// reference code or date hold the default values and caps the registration date
				// with regdatelimit; the other modes range on the registration date and can match
				// one referenced document exactly.
				if (TYPE_OPT.equals(TYPE_CLIFOR_EC)) {
					if (values.containsKey("regdatelimit"))
						where = where.concat(" @AND movcon_date <= '"+values.getDateDB("regdatelimit")+"'");
					
					where = where.concat(" @AND movcon_rifdoccode <> '"+Globs.DEF_STRING+"'" +
							" @AND "+"movcon_rifdocdate"+" <> '"+Globs.DEF_DATE+"'");
					if (values.containsKey("dtiniz"))
						where = where.concat(" @AND movcon_rifdocdate >= '"+values.getDateDB("dtiniz")+"'");
					if (values.containsKey("dtfine"))
						where = where.concat(" @AND movcon_rifdocdate <= '"+values.getDateDB("dtfine")+"'");
				} else {
					if (values.containsKey("dtiniz"))
						where = where.concat(" @AND movcon_date >= '"+values.getDateDB("dtiniz")+"'");
					if (values.containsKey("dtfine"))
						where = where.concat(" @AND movcon_date <= '"+values.getDateDB("dtfine")+"'");
					if (values.containsKey("movcon_rifdoccode"))
						where = where.concat(" @AND movcon_rifdoccode = '"+ quoteSqlText(values.getString("movcon_rifdoccode")) +"'");
					if (values.containsKey("movcon_rifdocdate"))
						where = where.concat(" @AND movcon_rifdocdate = '"+values.getDateDB("movcon_rifdocdate")+"'");
					if (values.containsKey("movcon_rifdocnum"))
						where = where.concat(" @AND movcon_rifdocnum = "+values.getInt("movcon_rifdocnum") +"");
					if (values.containsKey("movcon_rifdocgroup"))
						where = where.concat(" @AND movcon_rifdocgroup = '"+ quoteSqlText(values.getString("movcon_rifdocgroup")) +"'");
				}
				
				// Abilcaus supplies an extra condition on movcon_causconta; when it comes back
				// null or empty nothing is added.
				String query_aut = Abilcaus.getAutQuery(Abilcaus.getCausAut(Globs.DEF_STRING),"movcon_causconta");
				if (!Globs.checkNullEmpty(query_aut))
					where = where.concat(query_aut);
				
				// tab_cols is read only on init loads, so the first load of the dialog has to pass
				// init true and later loads reuse the list; it holds the columns of LP's table
				// plus those of causcon and decides which columns the search may touch.
				if (init) {
					// raccolgo la lista di colonne della tabella
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
					// aggiungo le colonne presenti sulla tabella causcon
					ArrayList<String> add_cols = Globs.DB.getTableCols(conn, "causcon");
					if (add_cols != null)
						tab_cols.addAll(add_cols);
				}
				
				// aggiungo la ricerca
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Combo index 0 is "Tutte le colonne" and searches every listed column found in
				// tab_cols; index i searches only cmb_ricerca_cols[i-1]. A chosen column missing
				// from tab_cols leaves ric_cols empty, so no search clause is added.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for(int x=0; x < LP.DATA_COLS.length; x++) {
						if (tab_cols.contains(LP.DATA_COLS[x]))
							ric_cols.add(LP.DATA_COLS[x]);
					}
				} else {
					if (tab_cols.contains(cmb_ricerca_cols[cmb_ricerca.getSelectedIndex()-1]))
						ric_cols.add(cmb_ricerca_cols[cmb_ricerca.getSelectedIndex()-1]);
				}
				
				String RICERCA = "";
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();
						// se la ricerca invece è stata impostata su una data, effettuo un controllo sul formato dalla stringa
						// per renderlo compatibile con il formato db
						if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' &&
								txtricerca.charAt(5) == '/') {
							// Reassembles the parts by position: characters 6-9, then 3-4, then
							// 0-1, joined by '-', so text typed as dd/mm/yyyy is searched as
							// yyyy-mm-dd.
							txtricerca = txtricerca.substring(6)
									+ "-" + txtricerca.substring(3,5) +
									"-" + txtricerca.substring(0,2);
						}
						// per evitare errori o che venga considerato l'apice o la barra rovesciata come un terminatore dalla stringa di ricerca, effettuo
						// un REPLACE (VIENE EFFETTUATO SUL PARAMETRO NON SUL CAMPO SU DB, quindi non verrà aggiunta nessuna \ al dato contenuto)
						txtricerca = quoteSqlText(txtricerca);
						
						// Builds one bracketed OR group, e.g. columns a and b with text x give "
						// @AND (a LIKE '%x%' OR b LIKE '%x%')"; the closing bracket is written
						// with the last column, and an empty list adds nothing.
						if (ric_cols != null && ric_cols.size() > 0) {
							RICERCA += " @AND (";
							for(int x=0; x<ric_cols.size(); x++) {
								if (x == ric_cols.size() - 1)
									RICERCA += ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
								else
									RICERCA += ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
							}
						}
				}
				
				where = where.concat(RICERCA);
				
				// elaboro la stringa di ricerca
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// aggiungo dinamicamente il comando SELECT COUNT(*) 
				String count = Globs.DEF_STRING;
					// The subquery repeats the same join and WHERE but has no LIMIT, so each
					// returned row carries the number of all matching rows as totcount, which
					// becomes ROW_TOTAL and the "di N" part of the page label.
					count = ", (SELECT COUNT(*) FROM movcon"+join+where+") AS totcount";
				// aggiungo la parte dei limiti
				String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
				// se è richiesto un reset della ricerca
				if (init) {
					// ORDERBY is rebuilt only on init loads; loads with init false keep the
					// ordering left by the last setOrderBy call, including the reversed one set by
					// the last-page button.
					setOrderBy(orderby_desc);
				}
				
				// Splits movcon_importo by movcon_sezione into importo_dare (sezione 0) and
				// importo_avere (sezione 1), leaving the other column NULL, and maps
				// movcon_typepartita 0, 1 and 2 to translated labels. LIMIT takes ROW_LIMIT rows
				// starting at offset ROW_POSITION, e.g. "LIMIT 200,100" returns rows 201 to 300.
				query = "SELECT *, CASE movcon_sezione WHEN 0 THEN movcon_importo END AS 'importo_dare', " +
						" CASE movcon_sezione WHEN 1 THEN movcon_importo END AS 'importo_avere', " +
						" CASE movcon_typepartita WHEN 0 THEN '"+Lang.traduci("Aperta")+"' WHEN 1 THEN '"+Lang.traduci("Chiusa")+"' WHEN 2 THEN '"+Lang.traduci("Chiusa *")+"' END AS '"+"movcon_typepartita"+"_desc'"+count+" FROM "+"movcon"+join+where+ORDERBY+limit;
				tab = new DatabaseActions(context, conn, "movcon", GL.applic);
				
				// effettuo la query (dentro un thread per evitare di congelare la maschera)
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				// se l'utente interrompe il processo ...
				progress.btn_annulla.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {

						// Once a cancel has been confirmed the flag is set, so further clicks on
						// the button do nothing.
						if (progress.isCancel())
							return;
						// stoppo che l'utente possa cliccare di nuovo il bottone sul processo
						progress.btn_annulla.removeActionListener(this);
						// messaggio di conferma
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione",
								"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						// Declining puts this listener back, because it removed itself before
						// asking, so the button can be used again.
						if (retmsg != 0) {
							progress.btn_annulla.addActionListener(this);
							return;
						}
						progress.setCancel(true);
						
						try {
							// Cancelling the running statement ends selectQuery in the helper
							// thread, which releases the join below; the worker then sees isCancel
							// and returns RET_CANCEL.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				}); 
				// start thread
				t.start();
				// attendo la conclusione del thread
				try {
					// Blocks this worker thread, not the event thread, until the select finishes
					// or is cancelled.
					t.join();
				} catch (InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
				if (progress.isCancel())
					return Globs.RET_CANCEL;
				
				// A null result set ends the load with RET_NODATA; addRows has already cleared the
				// rows, so the table stays empty.
				if (rs==null) 
					return Globs.RET_NODATA;
				
				ROW_TOTAL = Globs.DEF_INT;
				ROW_TOTAL = rs.getInt("totcount");
				
				// converto il risultato della query nella lista di righe
  			    table_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);
				
				if (init) {
					// The carry-over balance is looked up only on init loads that filter on a
					// sottoconto and have no regdatelimit; dtiniz is passed as the movcon_date of
					// the lookup.
					if (values.containsKey("movcon_sottoconto") && !values.containsKey("regdatelimit")) {
						values_ripsaldi = new MyHashMap();
						// imposto i parametri per il riporto saldo
						if (values.containsKey("tipostampa"))
							values_ripsaldi.put("tipostampa", values.getInt("tipostampa"));
						if (values.containsKey("movcon_tipoconto"))
							values_ripsaldi.put("movcon_tipoconto", values.getInt("movcon_tipoconto"));
						if (values.containsKey("movcon_typepartita"))
							values_ripsaldi.put("movcon_typepartita", values.getInt("movcon_typepartita"));
						if (values.containsKey("movcon_mastro"))
							values_ripsaldi.put("movcon_mastro", values.getInt("movcon_mastro"));
						if (values.containsKey("movcon_conto"))
							values_ripsaldi.put("movcon_conto", values.getInt("movcon_conto"));
						if (values.containsKey("movcon_sottoconto"))
							values_ripsaldi.put("movcon_sottoconto", values.getInt("movcon_sottoconto"));
						if (values.containsKey("dtiniz"))
							values_ripsaldi.put("movcon_date", values.getDateDB("dtiniz"));
						if (values.containsKey("movcon_causconta"))
							values_ripsaldi.put("movcon_causconta", values.getString("movcon_causconta"));
					
						// A false return drops the map, so done() keeps the carry-over labels
						// hidden. A returned valripsaldo different from the default is kept in
						// SAVE_RIPSALDI, the starting balance of the running saldo on init and
						// first-page loads.
						if (!Gest_Cont.getRiportoSaldo(conn, context, GL.applic, values_ripsaldi))
							values_ripsaldi = null;
						if (values_ripsaldi != null && !values_ripsaldi.getDouble("valripsaldo").equals(Globs.DEF_DOUBLE)) {
							SAVE_RIPSALDI = values_ripsaldi.getDouble("valripsaldo");
						}
					}
				}
				
				// totdare and totavere accumulate this page only; the saldo column is built from
				// them plus a starting balance that depends on DIR.
				Double totdare = Globs.DEF_DOUBLE;
				Double totavere = Globs.DEF_DOUBLE;
				Double tmp_saldo = Globs.DEF_DOUBLE;
  			    if (table_model.vett != null ) {
  			    	// Forward loads walk the rows top to bottom, and each row's saldo is the
  			    	// starting balance plus the page's dare minus avere up to and including that
  			    	// row. TABLE_NEXT starts from SAVE_SALDO_PROG, init and first page from
  			    	// SAVE_RIPSALDI. So a row with dare 100 shows a saldo 100 higher than the row
  			    	// above it, and a row with avere 30 one 30 lower.
  			    	if (DIR.equals(TABLE_INIT) ||
  			    			DIR.equals(TABLE_NEXT) ||
  			    			DIR.equals(TABLE_FIRST)) {
  			    		for(int x=0;x < table_model.vett.size();x++) {
							totdare += table_model.vett.get(x).getDouble("importo_dare");
							totavere += table_model.vett.get(x).getDouble("importo_avere");
							// se la direzione è in avanti, sommo il saldo progressivo alla situazione
							// corrente della pagina e aggiungo quello alla colonna saldo
							if (DIR.equals(TABLE_NEXT))
								tmp_saldo = Globs.DoubleRound(SAVE_SALDO_PROG + (totdare - totavere),
										Main.gv.decconto);
							// ...else prima pagina...
							else
								tmp_saldo = Globs.DoubleRound((totdare - totavere) + SAVE_RIPSALDI,
										Main.gv.decconto);
							table_model.vett.get(x).put("importo_saldo", tmp_saldo);
  			    		}
  			    	} else if (DIR.equals(TABLE_PREV) || DIR.equals(TABLE_LAST)) {
  			    		// indica di sommare, a partire dall'ultima riga, per tutte le righe 
  			    		// fino alla prima ed effettuare le somme al contrario
						for(int x=table_model.vett.size()-1;x >= 0;x--) {
							tmp_saldo = Globs.DoubleRound(SAVE_SALDO_PAGE - (totdare - totavere),
									Main.gv.decconto);
							totdare += table_model.vett.get(x).getDouble("importo_dare");
							totavere += table_model.vett.get(x).getDouble("importo_avere");
							table_model.vett.get(x).put("importo_saldo", tmp_saldo);
  			    		}
  			    	}
  			    
  			    	// salvo le informazioni sul progressivo se non è una situazione di ritorno alla 
  			    	// pagina precedente, altrimenti mantengo il progressivo
  			    	// di due pagine prima
  			    	if (!DIR.equals(TABLE_PREV)) {
	  			    	// On TABLE_PREV the page figures are not overwritten here, so the
	  			    	// subtraction below removes the totals of the page that was on screen
	  			    	// before going back.
	  			    	SAVE_DARE_PAGE = totdare;
	  			    	SAVE_AVERE_PAGE = totavere;
  			    	}
  			    	// ... se ho indietreggiato di una pagina, salvo il progressivo corrente sottraendo
  			    	// quello precedente, altrimenti lo sommo sempre
  			    	if (DIR.equals(TABLE_PREV)) {
  			    		// Going back takes the page being left out of the progressives and going
  			    		// forward adds the new page; init, first and last loads restart the
  			    		// progressives from the page just read.
  			    		SAVE_DARE_PROG -= Globs.DoubleRound(SAVE_DARE_PAGE, Main.gv.decconto);
  			    		SAVE_AVERE_PROG -= Globs.DoubleRound(SAVE_AVERE_PAGE,Main.gv.decconto);
  			    	} else if (DIR.equals(TABLE_NEXT)) {
  			    		SAVE_DARE_PROG += Globs.DoubleRound(SAVE_DARE_PAGE, Main.gv.decconto);
  			    		SAVE_AVERE_PROG += Globs.DoubleRound(SAVE_AVERE_PAGE,Main.gv.decconto);
  			    	} else {
  			    		// SE STO ANDANDO ALLA PRIMA PAGINA O SONO ALL'INIZIALIZZAZIONE...
	  			    	SAVE_DARE_PROG = SAVE_DARE_PAGE;
	  			    	SAVE_AVERE_PROG = SAVE_AVERE_PAGE;
  			    	}
  			    	// Once the progressives are settled, the page figures always hold the page
  			    	// just read, ready for a later TABLE_PREV.
  			    	SAVE_DARE_PAGE = totdare;
  			    	SAVE_AVERE_PAGE = totavere;
  			    	
					// SAVE_SALDO_PAGE is the balance before this page and SAVE_SALDO_PROG the
					// balance after it, e.g. progressives dare 1000 and avere 400 with a page of
					// dare 150 and avere 50 give 500 and 600.
					SAVE_SALDO_PAGE = Globs.DoubleRound((SAVE_DARE_PROG-SAVE_AVERE_PROG)-(SAVE_DARE_PAGE-SAVE_AVERE_PAGE),Main.gv.decconto);
					SAVE_SALDO_PROG = Globs.DoubleRound((SAVE_DARE_PROG-SAVE_AVERE_PROG),Main.gv.decconto);
					
  			    } 
  			if (progress.isCancel())
  				return Globs.RET_CANCEL;
  			    
  		    if (table_model.vett == null)
				return Globs.RET_NODATA;
  			 
			} catch (SQLException e) {
				// The error is reported through Globs.gest_errore with the dialog as parent before
				// the worker returns RET_ERROR.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			
			return Globs.RET_OK;
		}
	   
	    /**
	     * Runs on the event thread after doInBackground: closes the progress panel, repaints the
	     * rows and writes the carry-over, the progressive totals and the page range.
	     */
	    @Override
	    protected void done() {
	    	
	    	setMessage(3,null);

	    	try {
				String ret = (String) get();
				// aggiorno la tabella
  			    table_model.fireTableDataChanged();
				// setto se ho un riporto saldo
				if (init) {
					// The carry-over labels are reset only on init loads, so they keep their text
					// while the user pages.
					lbl_ripsaldi_desc.setVisible(false);
					lbl_ripsaldi.setVisible(false);
					if (values_ripsaldi != null) {
						lbl_ripsaldi_desc.setVisible(true);
						lbl_ripsaldi.setVisible(true);
						// dtripsaldo comes back from the lookup in database form and is converted
						// to the display format here.
						lbl_ripsaldi_desc.setText("Riporto saldi al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values_ripsaldi.getString("dtripsaldo")));
						lbl_ripsaldi.setText(Globs.convDouble(Globs.DoubleRound(values_ripsaldi.getDouble("valripsaldo"), Main.gv.decconto), "###,##0.00", true));
					}
				}
				lbl_totdare.setText(Globs.convDouble(SAVE_DARE_PROG, "###,##0.00", true));
				lbl_totavere.setText(Globs.convDouble(SAVE_AVERE_PROG, "###,##0.00", true));
				
				// The carried-forward balance is added to the SAVE_SALDO_PROG field itself, not
				// only to the label, and that field is the starting balance of the next TABLE_NEXT
				// load.
				if (!SAVE_RIPSALDI.equals(Globs.DEF_DOUBLE)) {
					SAVE_SALDO_PROG = Globs.DoubleRound(SAVE_SALDO_PROG + SAVE_RIPSALDI, Main.gv.decconto);
				}
				
				lbl_saldo.setText(Globs.convDouble(SAVE_SALDO_PROG, "###,##0.00", true));
				// The background is reset to the theme color, then switched to
				// Gest_Color.DEFCOL_VALNEG whenever the progressive saldo differs from
				// Globs.DEF_DOUBLE.
				lbl_saldo.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
  			    if (!SAVE_SALDO_PROG.equals(Globs.DEF_DOUBLE)) {
  			    	lbl_saldo.setBackground(Gest_Color.DEFCOL_VALNEG);
  			    }  

  			    // Shows the first and last row numbers of the page and the total, e.g.
  			    // ROW_POSITION 100 with 37 rows on screen and totcount 137 gives "101 - 137 di
  			    // 137".
  			    lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
			} catch (InterruptedException e) {
  				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
  				Globs.gest_errore(context, e, true, false);
			}
	    }
	    
	    /**
	     * Modes 0 to 2 send the text to the matching line of the progress panel, mode 3 closes the
	     * panel and any other mode does nothing.
	     */
	    public void setMessage(int mode, String str) {

			switch (mode) {
			case 0:
				progress.setmex(0,str);
				break;
			case 1:
				progress.setmex(1,str);
				break;
			case 2:
				progress.setmex(2,str);
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}
	
	/**
	 * Direction codes handed to MyTask: TABLE_PREV and TABLE_LAST accumulate the saldo column
	 * bottom-up, the others top-down, and each updates the SAVE_* progressives in its own way.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_INIT = 0;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;
	
	/**
	 * Display modes passed as opt to showDialog. They choose the column layout, and TYPE_CLIFOR_EC
	 * also changes the date filters and the ordering; TYPE_DOC has no layout branch of its own in
	 * MyTableInputModel.init.
	 */
	public static Integer TYPE_CLIFOR_PAR = 0;
	public static Integer TYPE_CLIFOR_EC = 1;
	public static Integer TYPE_PCO = 2;
	public static Integer TYPE_DOC = 3;
	public static Integer TYPE_RIF = 4;
	private Integer TYPE_OPT = TYPE_CLIFOR_PAR;
	private String TITOLO = "Lista";
	private String ORDERBY = "";
	
	/**
	 * ROW_POSITION is the zero-based offset of the first row on screen and moves by ROW_LIMIT;
	 * ROW_TOTAL is the totcount of the last load.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private int ROW_TOTAL = 0;
	/**
	 * Running totals shared across page loads: *_PAGE hold the page last read, *_PROG the
	 * progressives through it, SAVE_SALDO_PAGE the balance before that page, SAVE_SALDO_PROG the
	 * balance after it, and SAVE_RIPSALDI the carried-forward balance.
	 */
	private Double SAVE_DARE_PAGE = Globs.DEF_DOUBLE;
	private Double SAVE_AVERE_PAGE = Globs.DEF_DOUBLE;
	private Double SAVE_DARE_PROG = Globs.DEF_DOUBLE;
	private Double SAVE_AVERE_PROG = Globs.DEF_DOUBLE;
	private Double SAVE_SALDO_PAGE = Globs.DEF_DOUBLE;
	private Double SAVE_SALDO_PROG = Globs.DEF_DOUBLE;
	private Double SAVE_RIPSALDI = Globs.DEF_DOUBLE;
	
	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio GL = null;
	private ListParams LP = null;
	/**
	 * Filter criteria from the caller; each key present adds a condition to the query, so a
	 * missing key means no filter on that field.
	 */
	private MyHashMap values = null;
	/**
	 * Read by init loads to choose the reversed ordering.
	 */
	private boolean orderby_desc = false;
	
	/**
	 * The page load started last; the search and paging handlers ignore clicks while it is still
	 * running.
	 */
	private MyTask tasklist = null;
	
	private MyPanel panel_total = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyButton btn_ricpuli = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	
	private ArrayList<String> tab_cols = null;
	/**
	 * Data keys matching the combo items shifted by one, because item 0 is the all-columns entry.
	 */
	private String[] cmb_ricerca_cols = null;
	
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	
	private MyLabel lbl_ripsaldi_desc = null;
	private MyLabel lbl_ripsaldi = null;
	private MyLabel lbl_totdare = null;
	private MyLabel lbl_totavere = null;
	private MyLabel lbl_saldo = null;
	private MyButton btn_visftel = null;
	private MyButton btn_arcdocs = null;
	
	private MyProgressPanel progress = null;
	
	private MyButton btn_esci = null;

	/**
	 * Set to true by conferma and to false by the Escape binding.
	 */
	public boolean ret = false;
	
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Static so that showDialog can return it after the modal dialog has been disposed; the Escape
	 * binding sets it to null.
	 */
	private static MyHashMap valoresel = null;
	
	private Gest_Color gc = null;

	/**
	 * The steps run in this order because settaeventi attaches listeners to the components that
	 * initialize creates. table_model.init is queued before setVisible, which blocks on the modal
	 * dialog, so the first load runs from the dialog's own event loop.
	 */
	private Popup_MovconList(Connection conn, Gest_Lancio gl,
			String titolo, Integer opt, MyHashMap values, boolean orderby_desc) {
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.GL = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		this.orderby_desc = orderby_desc;
		if (titolo != null && !titolo.isEmpty())
			this.TITOLO = titolo;
		
		gc = new Gest_Color(gl.progname);
		initialize();
		gc.setComponents(this);
		
		settaeventi();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table_model.init();
			}
		}); 
		context.setVisible(true);
	}
	
	public void abilbtnArcdocs() {
		int rowsel = table.getSelectedRow();
		if (rowsel == -1) 
			return;
		MyHashMap row = table_model.getRowAt(rowsel);
		if (row == null)
			return;
		
		String where = Globs.DEF_STRING;
		where = where.concat(" @AND "+"arcdocs_regdate");
		where += " = '"+row.getDateDB("movcon_date")+"'";
		where = where.concat(" @AND "+"arcdocs_regnum");
		where += " = "+row.getInt("movcon_num");
		
		int curr_countRecords = Globs.DB.countTab(conn,"arcdocs",where);
		if (curr_countRecords ==  0) {
			btn_arcdocs.setEnabled(false);
		} else
			btn_arcdocs.setEnabled(true);
	}
	
	/**
	 * Returns null without opening anything when gl, opt or values is null. Otherwise it resets
	 * valoresel, and because the constructor blocks until the modal dialog is disposed, it returns
	 * whatever valoresel holds at that point (null after Escape).
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl,
			String titolo, Integer opt, MyHashMap values, boolean orderby_desc) {
		if (gl==null || opt == null || values == null)
			return null;
		valoresel = new MyHashMap();
		new Popup_MovconList(conn, gl, titolo, opt, values, orderby_desc);
		return valoresel;
	}
	
	// verifica che sia selezionata una riga e imposta la conferma
	private void conferma() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex < 0) {
			Globs.mexbox(context, "Attenzione", "Selezionare una riga!",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Reached only with a selected row; the dialog stays open.
		ret = true;
	}
	
	// raddoppia barre rovesciate e apici per l'inserimento del testo in un letterale stringa SQL
	private static String quoteSqlText(String text) {
		if (text == null)
			return null;
		// Doubles backslashes and single quotes, e.g. l'anno becomes l''anno and a\b becomes a\\b;
		// null comes back as null.
		return text.replace("\\", "\\\\").replace("'", "''");
	}
	
	// se "inverso" è true, l'ordinamento finale verrà invertito
	public void setOrderBy(boolean inverso) {
		// The EC mode orders by referenced document date, number, code and group instead of
		// registration date, number and row.
		ORDERBY = " ORDER BY "+"movcon_date"+" ASC," +
						"movcon_num"+" ASC,"+
						"movcon_riga"+" ASC";
		if (TYPE_OPT.equals(TYPE_CLIFOR_EC)) {
			ORDERBY = " ORDER BY "+"movcon_rifdocdate"+" ASC," +
					"movcon_rifdocnum"+" ASC,"+
					"movcon_rifdoccode"+" ASC,"+
					"movcon_rifdocgroup"+" ASC";
		}
		// se l'ordinamento è normale esco dalla funzione
		if (!inverso)
			return;
		
		// altrimenti trasformo l'ordinamento da ascendete a discendente
		String[] tmp_orderby = ORDERBY.split(",",-1);
		// Flips the direction of each comma-separated term, e.g. " ORDER BY movcon_date
		// ASC,movcon_num ASC,movcon_riga ASC" gets DESC on all three; a term with no direction
		// gets DESC, and the commas are put back between the terms.
		if (tmp_orderby != null) {
			ORDERBY = Globs.DEF_STRING;
			for(int x=0;x<tmp_orderby.length;x++) {
				if (tmp_orderby[x].contains(" ASC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC"," DESC");
				else if (tmp_orderby[x].contains(" DESC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC"," ASC");
				else 
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				
				if (x == tmp_orderby.length - 1)
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				else
					ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
			}
		}

	}
	
	public void settaeventi() {
		// Escape anywhere in the window closes the dialog with ret false and valoresel null.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);  
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {  
	       public void actionPerformed(ActionEvent actionEvent) { 
	    	   ret = false; 
	    	   valoresel = null;
	    	   context.dispose();
	       }  
		});
		
		// Re-checks the archived-documents button once the selection settles; events that are
		// still adjusting are skipped.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting())
					return;
				int new_rowsel = table.getSelectedRow();
				int new_colsel = table.getSelectedColumn();
				abilbtnArcdocs();
			}
		});
		
		// eventi frecce
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {

				// PageUp and PageDown turn the page on key release by clicking the paging buttons,
				// so the same busy and boundary checks apply.
				if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP)  {
					btntab_prev.doClick();
					arg0.consume();
				} else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					arg0.consume();
				}
			}
			@Override
			public void keyTyped(KeyEvent arg0) {}
			@Override
			public void keyPressed(KeyEvent arg0) {
				// Up on the first row and Down on the last row turn the page instead of moving the
				// selection; the event is consumed only in those two cases.
				if (arg0.getKeyCode() == KeyEvent.VK_UP)  {
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						arg0.consume();
					}
				} else if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == table.getRowCount() - 1) { 
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
		});
		
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			// A double click opens program con0000 in dialog mode, passing the registration key as
			// --tmpkeys=regcon_date=<date>~regcon_num=<number>.
			public void mouseClicked(MouseEvent e) {
				// se l'utente ha cliccato due volte visualizzo direttamente la registrazione contabile
				if (e.getClickCount() == 2) {

					// verifico che sia stata selezionata almeno una riga prima di continuare
					int rowsel = table.getSelectedRow() ;
					if (rowsel == -1)
						return;
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null)
						return;
					
					String param = " --tmpkeys="+"regcon_date"+"="+row.getDateDB("movcon_date")+"~"+
										"regcon_num"+"="+row.getInt("movcon_num");
					MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		});
		
		// premendo ENTER sulla casella di testo avvio la ricerca
		txt_ricerca.addKeyListener(new KeyAdapter() {
			
    		@Override
    		 public void keyTyped(KeyEvent e) {
    		}

    		@Override
    		 public void keyReleased(KeyEvent e) {
    		}
    		
    		@Override
    		 public void keyPressed(KeyEvent e) {
    			// Enter in the search field runs the same handler as the search button.
    			if (e.getKeyCode() == KeyEvent.VK_ENTER)
    				btn_ricerca.doClick();
    		}
		});
		
		btn_ricerca.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				// Ignored while a load runs. Reloading from offset 0 with TABLE_INIT also restarts
				// the progressives from the new first page, while ORDERBY is kept because init is
				// false.
				if (tasklist != null && !tasklist.isDone())
					return;
				// resetto all'inizio la posizione 
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_INIT);
			}
		});
		
		btn_ricpuli.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				if (tasklist != null && !tasklist.isDone())
					return;
				// svuoto il campo di testo e ricarico la lista
				txt_ricerca.setText(Globs.DEF_STRING);
				txt_ricerca.requestFocusInWindow();
				ROW_POSITION = 0;
				// Clears the search text and reloads from offset 0; TABLE_FIRST accumulates the
				// saldo the same way as TABLE_INIT.
				table_model.addRows(false,TABLE_FIRST);
			}
		});
		
		cmb_ricerca.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				if (tasklist != null && !tasklist.isDone())
					return;
				// resetto all'inizio la posizione 
				ROW_POSITION = 0;
				// Changing the searched column restarts the list from offset 0 with the current
				// text.
				table_model.addRows(false,TABLE_INIT);
			}
		});
		
		btntab_first.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				// se l'oggetto SwingWorker non è concluso non faccio scattare l'evento
				if (!tasklist.isDone())
					return;
				// The first page restores ascending order before reloading from offset 0.
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_FIRST);
			}
		});
		
		btntab_prev.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				// se l'oggetto SwingWorker non è concluso non faccio scattare l'evento
				if (!tasklist.isDone())
					return;
				
				// At offset 0 there is no previous page and nothing happens; otherwise the offset
				// steps back by ROW_LIMIT, e.g. 200 becomes 100.
				if (ROW_POSITION > 0) {
					ROW_POSITION -= ROW_LIMIT;
					table_model.addRows(false,TABLE_PREV);
				}
			}
		});
		
		btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// se l'oggetto SwingWorker non è concluso non faccio scattare l'evento
				if (!tasklist.isDone())
					return;
				
				// se la pagina è completa passo alla successiva
				if (table.getRowCount() == ROW_LIMIT) {
			        // A page shorter than ROW_LIMIT is taken as the last one, so Next then does
			        // nothing.
			        ROW_POSITION += ROW_LIMIT;
					table_model.addRows(false,TABLE_NEXT);
				}
				
			}
		});
		
		btntab_last.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				// se l'oggetto SwingWorker non è concluso non faccio scattare l'evento
				if (!tasklist.isDone())
					return;
				// The last page is read as the first ROW_LIMIT rows of the reversed ordering, so
				// it lists the rows that sort last in reverse order, and the saldo column is
				// accumulated bottom-up.
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_LAST);
			}
		});

		btn_visftel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				
				int rowsel = table.getSelectedRow() ;
				if (rowsel == -1) {
					Globs.mexbox(context, "Errore", "Selezionare una riga!",JOptionPane.ERROR_MESSAGE);
					return;
				}
				final MyHashMap row = table_model.getRowAt(rowsel);
				if (row == null)
					return;
				
				// When Globs.LIC_CHECK is on, the licenze_pkg_fattel flag has to be set in the
				// license data; otherwise a warning is shown and no task starts.
				if (Globs.LIC_CHECK) {
					if (Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel"))
					{
						Globs.mexbox(context, "Attenzione", "Licenza per fatture elettroniche non abilitata!",JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				// avvio il task in uno swingworker
				class MyTask extends SwingWorker<Object, Object> {
					
					/**
					 * Looks up the selected row's electronic invoice in arcfel, first by
					 * registration date and number, then by the document's code, date, number and
					 * group plus the row's movcon_tipoconto and movcon_sottoconto, adding the
					 * document type from tabdoc when it is set there. A match goes to
					 * Fattel.visExpXmlPdf.
					 */
					@Override
					protected String doInBackground() {
						
						// The button stays disabled while the task runs and is enabled again in
						// the finally block of done().
						btn_visftel.setEnabled(false);
						
						MyHashMap values = new MyHashMap();
						// effettuo la ricerca con i dati per l'archivio generato (data e numero registrazione)
						DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", GL.applic, true, false, false);
						tab_arcfel.where.put("arcfel_regdate",row.getDateDB("movcon_date"));
						tab_arcfel.where.put("arcfel_regnum",row.getInt("movcon_num"));
						values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						// se non trovo dati per la registrazione, cerco per estremi del documento
						if (values == null) {
							tab_arcfel = new DatabaseActions(context, conn, "arcfel", GL.applic, true, false, false);
							// recupero il tipo documento per fattura elettronica dalla tabella documenti
							ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movcon_doccode"));
							if (tabdoc != null) {
								try {
									if (!tabdoc.getString("tabdoc_ftelcodedoc").isEmpty())
										tab_arcfel.where.put("arcfel_doctype", tabdoc.getString("tabdoc_ftelcodedoc"));
									tabdoc.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							tab_arcfel.where.put("arcfel_doccode",row.getString("movcon_doccode"));
							tab_arcfel.where.put("arcfel_docdate",row.getDateDB("movcon_docdate"));
							tab_arcfel.where.put("arcfel_docnum",row.getInt("movcon_docnum"));
							tab_arcfel.where.put("arcfel_docgroup",row.getString("movcon_docgroup"));
							tab_arcfel.where.put("arcfel_clifortype",row.getInt("movcon_tipoconto"));
							tab_arcfel.where.put("arcfel_cliforcode",row.getInt("movcon_sottoconto"));
							values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						}
						if (values != null && !values.isEmpty()){
							ArrayList<MyHashMap> vettsel = new ArrayList<MyHashMap>();
							vettsel.add(values);
							Fattel fattel = new Fattel(context, conn, GL);
							int ret = fattel.visExpXmlPdf(null, vettsel, 0, progress);
							// A return of -1 from visExpXmlPdf is the only result mapped to
							// RET_ERROR.
							if (ret == -1){
								return Globs.RET_ERROR;
							}
						} else
							return Globs.RET_NODATA;
						return Globs.RET_OK;
					}
					
					/**
					 * Shows an error for RET_ERROR or RET_NODATA, says nothing for RET_OK and
					 * re-enables the button in every case.
					 */
					@Override
					protected void done() {
						
						setMessage(3,null);

						try {
							String ret = (String) get();
							if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Errore", "Errore nella generazione del PDF della fattura elettronica!",JOptionPane.ERROR_MESSAGE);
							}
							else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Errore", "Il documento non è registrato in archivio fatture elettroniche!",JOptionPane.ERROR_MESSAGE);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							btn_visftel.setEnabled(true);
						}
					}
					
					/**
					 * Same mode mapping as MyTask.setMessage of the page loader.
					 */
					public void setMessage(int mode, String str) {

						switch (mode) {
						case 0:
							progress.setmex(0,str);
							break;
						case 1:
							progress.setmex(1,str);
							break;
						case 2:
							progress.setmex(2,str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}
				
				// The task is started through the event queue, like the page loads in addRows.
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});
		
		// Opens the archived-documents list for the selected row, passing both the registration
		// key and the document identifiers, then returns focus to the table.
		btn_arcdocs.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				int rowsel = table.getSelectedRow() ;
				if (rowsel == -1) {
					return;
				}
				MyHashMap row = table_model.getRowAt(rowsel);
				if (row == null)
					return;
				
				MyHashMap params = new MyHashMap();
				params.put("arcdocs_regdate",row.getDateDB("movcon_date"));
				params.put("arcdocs_regnum",row.getInt("movcon_num"));
				params.put("arcdocs_doccode",row.getString("movcon_doccode"));
				params.put("arcdocs_docdate",row.getDateDB("movcon_docdate"));
				params.put("arcdocs_docnum",row.getInt("movcon_docnum"));
				params.put("arcdocs_docgroup",row.getString("movcon_docgroup"));

				Popup_ArcdocLis.showDialog(conn, context, GL, null, Popup_ArcdocLis.TYPE_NORM, params);
				table.requestFocusInWindow();
			}
		});
		
		// Closes the dialog without changing ret or valoresel, unlike the Escape binding.
		btn_esci.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				context.dispose();
			}
		});
		
	}
	
	/**
	 * Table model over vett, one MyHashMap per row keyed by the names in TABLE.lp.DATA_COLS.
	 * Headers come from NAME_COLS and widths from LARGCOLS, so the three arrays have to keep the
	 * same length and order.
	 */
	class MyTableInputModel extends AbstractTableModel {
		 
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
	 
		ArrayList<MyHashMap> vett = null;
	 
	    public MyTableInputModel (MyTableInput table) {
	        super();
	        this.TABLE = table;
	        if (TABLE != null)
	        	TABLE.setModel(this);
	    }
	 
	    public void init() {
	    	vett=new ArrayList<MyHashMap>(); 
			    	// Each layout keeps LARGCOLS, NAME_COLS and DATA_COLS at equal lengths (18, 18
			    	// and 12 entries). The EC layout puts the reference columns first, and the RIF
			    	// layout has no saldo or partita column.
			    	if (TYPE_OPT.equals(TYPE_CLIFOR_PAR) || TYPE_OPT.equals(TYPE_PCO)) {
			    		// colonne finanziario clifor par o finanziario 
			    		TABLE.lp.LARGCOLS = new Integer[]{90,62,62,90,250,
								120,120,120,100,82,
								80,90,90,85,80,
								90,90,300};
			    		TABLE.lp.NAME_COLS = new String[]{"Data","Numero","Prot. Iva","Causale","Descrizione","Dare","Avere","Saldo",
								"Tipo partita","Documento","Data","Numero","Alfa","Riferimento","Data","Numero","Alfa","Note"};
			    		TABLE.lp.DATA_COLS = new String[]{"movcon_date","movcon_num","regcon_numregiva","movcon_causconta","causcon_descript",
								"importo_dare","importo_avere", "importo_saldo", "movcon_typepartita_desc",
								"movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup",
								"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup",
								"movcon_noteriga"};
			    	} else if (TYPE_OPT.equals(TYPE_CLIFOR_EC)) {
						// colonne finanziario clifor ec
			    		TABLE.lp.LARGCOLS = new Integer[]{85,80,90,90,
								120,120,120,100,90,
								62,62,90,250,82,
								80,90,90,300};
			    		TABLE.lp.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Dare","Avere","Saldo","Tipo partita",
								"Data","Numero","Prot. Iva","Causale","Descrizione","Documento","Data","Numero","Alfa","Note"};
			    		TABLE.lp.DATA_COLS = new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup",
							"importo_dare","importo_avere", "importo_saldo", "movcon_typepartita_desc", "movcon_date","movcon_num","regcon_numregiva","movcon_causconta","causcon_descript",
							"movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup","movcon_noteriga"};
			    	} else if (TYPE_OPT.equals(TYPE_RIF)) {
						// colonne ricerca per riferimenti
			    		TABLE.lp.LARGCOLS = new Integer[]{90,62,62,90,250,
								120,120,82,
								80,90,90,300};
			    		TABLE.lp.NAME_COLS = new String[]{"Data","Numero","Prot. Iva","Causale","Descrizione","Dare","Avere",
								"Documento","Data","Numero","Alfa","Note"};
			    		TABLE.lp.DATA_COLS = new String[]{"movcon_date","movcon_num","regcon_numregiva","movcon_causconta","causcon_descript",
								"importo_dare","importo_avere",
								"movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup",
								"movcon_noteriga"};
			    	}
			    	
			    	// The structure change has to come before sizeColumns and sizeDialog, which
			    	// read the rebuilt column model; the first load, with init true, comes last.
			    	super.fireTableStructureChanged();
			    	sizeColumns();
			    	sizeDialog();
			    	// eseguo la query iniziale
			    	addRows(true,TABLE_INIT);
	    }
	    
	    /**
	     * With LARGFORM 0 the width is the sum of the column widths plus 50, and a width over the
	     * screen width becomes 80% of it. The height is always half the screen and the dialog is
	     * centered, e.g. on a 1920x1080 screen a 2050-pixel table gives 1536x540 at 192,270.
	     */
	    public void sizeDialog() {
			int fWidth = 500;
		    int fHeight = 500;
		    if (TABLE.lp.LARGFORM == 0) {
		    	fWidth = 0;
		    	for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
		    	{
		    		fWidth += table.getColumnModel().getColumn(x).getWidth();
		    	}
		    	fWidth = fWidth + 50;
		    }
		    else
		    	fWidth = TABLE.lp.LARGFORM;
		    if (fWidth > risoluzione.width)
		    	fWidth = risoluzione.width - ((risoluzione.width * 20)/100);
		    
		    fHeight = (risoluzione.height / 2);
		    int x = (risoluzione.width - fWidth)/2;
		    int y = (risoluzione.height - fHeight)/2;
		    
		    context.setBounds(x,y,fWidth,fHeight);
		}

	    // imposta le dimensioni delle colonne della tabella
	    public void sizeColumns() {
	    	// Minimum, current and preferred widths are all set to LARGCOLS[x], so LARGCOLS needs
	    	// an entry for every column in the model.
	    	for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
	    		TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
	    		TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
	    		TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
	    	}
	    }
	    
	    @Override
	    public int getColumnCount() {
	        return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
	    }
	 
	    @Override
	    public int getRowCount() {
	        return vett == null ? 0 : vett.size();
	    }
	 
	    // ottiene l'indice della colonna in base al nome assegnato
	    public Integer getColIndexModel(String columnName) {

			int columnIndex = -1;
			// AbstractTableModel.findColumn matches header text from NAME_COLS, not data keys, and
			// returns -1 when absent; repeated headers such as Data or Numero resolve to the first
			// one.
			columnIndex = this.findColumn(columnName);
			
			return columnIndex;
		}
	    
	    // ottiene l'indice della colonna in base al nome assegnato
	    public Integer getColIndex(String columnName) {

			int columnIndex = -1;
			// Matches data keys in DATA_COLS and returns the first match, or -1.
			for(int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			
			return columnIndex;
		}
	    
	    public String getColName(int columnIndex) {
	    	return TABLE.lp.DATA_COLS[columnIndex];
	    }
 
	    @Override
	    public Class getColumnClass(int columnIndex) {
	    	// The class comes from the first row's value, so a column reports Double or Integer
	    	// only when row 0 holds a non-null value there, and Object otherwise.
	    	if (vett == null) 
	    		return Object.class;
	    	if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    		if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
	    			return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		} else {
	    			return Object.class;
	    		}
	    	} else {
	    		return Object.class;
	    	}
	    }
	 
	    @Override
	    public String getColumnName(int columnIndex) {
	        return TABLE.lp.NAME_COLS[columnIndex];
	    }
	    
	    // seleziona la cella indicata e la rende visibile
	    public void setSelectedCell(int row, int col, boolean focustable) {
	    	
	    	// Out-of-range coordinates are ignored and nothing is selected.
	    	if (row < 0 || row >= TABLE.getRowCount())
	    		return;
	    	if (col < 0 || col >= TABLE.getColumnCount())
	    		return;

	        if (focustable)
	        	TABLE.requestFocusInWindow();
	        
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
	    }
	    
	    // ricerca il testo a partire dalla riga successiva a quella selezionata
	    public void searchText(String text) {
 	    	
 	    	// Scans the rows in a cycle starting after the selected one, checks every column with
 	    	// a literal case-insensitive match and selects the first hit without taking focus.
 	    	// With rows 0-4 and row 4 selected the scan starts at row 0, and with no selection it
 	    	// starts at row 1; after a full lap back to the start row it returns.
 	    	if (TABLE.getRowCount() == 0)
 	    		return;
 	    	
 	    	boolean trovato = false;
 	    	String strtable = "";

 	    	int rowIndex = TABLE.getSelectedRow();
 	    	if (rowIndex == -1)
 	    		rowIndex = 0;
 	    	
 	    	if (rowIndex + 1 < TABLE.getRowCount())
 	    		rowIndex = rowIndex + 1;
 	    	else
 	    		rowIndex = 0;
 	    	
 	    	// variabili per il ciclo
 	    	int findrow = rowIndex;
 	    	int findcol = 0;
 	    	
 	    	while (!trovato) {
 	    		
 	    		for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
 	    			 
 	    			strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
 	    			if (strtable != null) {
 	    				if(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()){
 	    					trovato = true;
 	    					break;
 	    				}
 	    			}
 	    		}
 	    		
 	    		if (trovato) {
 	    			setSelectedCell(findrow,findcol,false);
 	    			return;
 	    		}
 	    		
 	    		findrow++;
 	    		if (findrow == TABLE.getRowCount())
 	    			findrow = 0;
 	    		
 	    		// sono uscito dal ciclo senza nessun risultato
 	    		if (findrow == rowIndex)
 	    			return;
 	    	}
 	    }
 	    
 	    public MyHashMap getRowAt(int rowIndex) {
 	    	if (vett != null && rowIndex <= vett.size())
 	    		return vett.get(rowIndex);
 	    	else
 	    		return null;
 	    }
 	 
 	    @Override
 	    public Object getValueAt(int rowIndex, int columnIndex) {
 	    	// Rows past the end read as an empty string; absent keys and null values read as null;
 	    	// other values are returned as stored.
 	    	Object ret = null;
 	    	// se la riga non è presente restituisco una stringa vuota
 	    	if (rowIndex >= vett.size()) {
 	    		return "";
 	    	}
 	    	if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
 		    		
 	    		Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
 	    		Integer int_val = 0;
 	    		Double double_val = Globs.DEF_DOUBLE;
 	    		String str_val = "";
 	    		if (value != null) {

 	    			ret = value;
	    			
	    			if (value instanceof Integer) {
	    				    				
	    				int_val = (Integer) value;
	    				str_val = String.valueOf(int_val);
	    				ret = int_val; 
	    				
	    			} else if (value instanceof Double) {

	    				double_val = (Double) value;
	    				str_val = String.valueOf(double_val);
	    				ret = double_val; 
	    				
	    			} else if (value instanceof String) {

	    				str_val = (String) value;
	    				ret = str_val;
	    			}
 	    		} 
 	    	} 
 	    	return ret;
 	 	}
	 
	    @Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    	
	    	// The new value is stored under the column's data key, then the whole table is
	    	// refreshed and the edited cell is selected again.
	    	if (rowIndex < vett.size())
		    	vett.get(rowIndex).put(getColName(columnIndex), aValue);
	    		
	    	super.fireTableDataChanged();
	    	setSelectedCell(rowIndex,columnIndex,false);
	    	TABLE.requestFocusInWindow();
	    	 
	    }
	 
	    /**
	     * Clears the rows, replaces tasklist and defers execute to the event queue; progress.init
	     * runs right away, so the panel is ready before the worker's first message.
	     */
	    public void addRows(boolean init,Integer dir) {
	    	delAllRow();
	    	tasklist = new MyTask(init,dir);
	    	SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			}); 
	    	
	    	progress.init(0, 100, 0, true);
	    }
	    
	    public void delRow(int rowIndex) {
	    	if (rowIndex < vett.size())
	    		vett.remove(rowIndex);
	    	
	    	super.fireTableRowsDeleted(rowIndex, rowIndex);
	    	
	    }
	    
	    public void delAllRow() {
	    	vett = new ArrayList<MyHashMap>();
	    	super.fireTableDataChanged();
	    }
	 
	    @Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	    	
	    	// Only cells whose column has a cell editor set are editable.
	    	if (rowIndex < 0 || vett == null)
	    		return false;
	    	else if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
	    		return false;
	    	else
	    		return true;
	    }
	}
	
	/**
	 * Builds the dialog top to bottom: partita label, search controls, carry-over and document
	 * buttons, table with progress panel, paging buttons, totals and exit button. LP is created
	 * here with the general 18-column layout, which fills the search combo before
	 * MyTableInputModel.init may change the layout for the mode.
	 */
	public void initialize() {
		this.setTitle(Lang.traduci(TITOLO));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to every window of the application while the list is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null,new BorderLayout(),null);
		this.getContentPane().add(panel_total);
		
		MyPanel panel_north = new MyPanel(panel_total,BorderLayout.NORTH,null,"");
		panel_north.setLayout(new BoxLayout(panel_north,BoxLayout.PAGE_AXIS));
			
			MyPanel panel_typepartita = new MyPanel(panel_north,new FlowLayout(FlowLayout.CENTER,5,5),null);
				MyLabel lbl_typepartita = new MyLabel(panel_typepartita,1,0,"",2,null);
				// Follows the same rule as the query filter: 0 shows open items, any other value
				// closed ones, and no key means all.
				if (values.containsKey("movcon_typepartita")) {
					if (values.getInt("movcon_typepartita").equals(0))
						lbl_typepartita.setText(Lang.traduci("Partite aperte"));
					else
						lbl_typepartita.setText(Lang.traduci("Partite chiuse"));
				} else
					lbl_typepartita.setText(Lang.traduci("Tutte le partite"));
				
		MyPanel panel_table = new MyPanel(panel_total,BorderLayout.CENTER,null,"");
		panel_table.setLayout(new BoxLayout(panel_table,BoxLayout.PAGE_AXIS));
	
			MyPanel panel_funzlista = new MyPanel(panel_table,null,null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));
			
				panel_ricerca = new MyPanel(panel_funzlista,null,null,"");
				panel_ricerca.setLayout(new BoxLayout(panel_ricerca,BoxLayout.PAGE_AXIS));

					MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca,new FlowLayout(FlowLayout.LEFT,5,5),null);
						lbl_ricerca = new MyLabel(panel_ricerca_1,0,0,"Ricerca",2,null);
						btn_ricpuli = new MyButton(panel_ricerca_1,12,12,"no.png",null,"Annulla la ricerca corrente",0);
						txt_ricerca = new MyTextField(panel_ricerca_1,15,"W030","Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
						txt_ricerca.setName("txt_ricerca");
						btn_ricerca = new MyButton(panel_ricerca_1,0,0,"search_r.png",null,"Inizia Ricerca",0);
					MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca,new FlowLayout(FlowLayout.LEFT,5,5),null);
						cmb_ricerca = new MyComboBox(panel_ricerca_2,25,null);
						cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

				// pannello con il riporto saldi e i pulsanti di visualizzazione documenti
				MyPanel panel_funz_dx = new MyPanel(panel_funzlista,null,null,null);
				panel_funz_dx.setLayout(new BoxLayout(panel_funz_dx,BoxLayout.PAGE_AXIS));
				
					MyPanel panel_intest_1 = new MyPanel(panel_funz_dx,new FlowLayout(FlowLayout.CENTER,5,5),null);
						lbl_ripsaldi_desc = new MyLabel(panel_intest_1,1,0,"Riporto saldi",4,null);
						lbl_ripsaldi = new MyLabel(panel_intest_1,1,15,"",4,Globs.LBL_BORD_1);
						
					MyPanel panel_visdoc = new MyPanel(panel_funz_dx,new FlowLayout(FlowLayout.RIGHT,5,5),null);
						btn_visftel = new MyButton(panel_visdoc,1,20,"toolbar"+Globs.PATH_SEP+"search_verde.png","Fattura Elettronica",
								"Visualizza i documenti registrati nell'Archivio Fatture Elettroniche.",20);
						btn_arcdocs = new MyButton(panel_visdoc,1,20,"toolbar"+Globs.PATH_SEP+"search_verde.png","Archivio documentale",
								"Visualizza i documenti registrati nell'Archivio Documentale relativi alla registrazione corrente.",0);
						
				LP = new ListParams("movcon");
				
					// colonne generali
					LP.LARGCOLS = new Integer[]{90,62,62,90,250,
							120,120,120,100,82,
							80,90,90,85,80,
							90,90,300};
					LP.NAME_COLS = new String[]{"Data","Numero","Prot. Iva","Causale","Descrizione","Dare","Avere","Saldo",
							"Tipo partita","Documento","Data","Numero","Alfa","Riferimento","Data","Numero","Alfa","Note"};
					LP.DATA_COLS = new String[]{"movcon_date","movcon_num","regcon_numregiva","movcon_causconta","causcon_descript",
							"importo_dare","importo_avere", "importo_saldo", "movcon_typepartita_desc",
							"movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup",
							"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup",
							"movcon_noteriga"};
				// Item 0 is the all-columns entry and item i is NAME_COLS[i-1], matching
				// cmb_ricerca_cols[i-1] used by the search.
				cmb_ricerca_cols = LP.DATA_COLS;
				cmb_ricerca.addItem("Tutte le colonne");
				// riempio le colonne della combo ricerca con i nomi delle colonne della query
				for(int x=0; x < LP.NAME_COLS.length; x++) {
					cmb_ricerca.addItem(LP.NAME_COLS[x]);
				}
				
					// The table receives LP, and the model registers itself as the table's model
					// in its constructor.
					table = new MyTableInput(GL, gc, LP);
					table_model = new MyTableInputModel(table);
					JScrollPane panel_scroll = new JScrollPane(table);
						panel_scroll.setPreferredSize (new Dimension (900,300));
					panel_table.add(panel_scroll);
					progress = new MyProgressPanel(panel_table);
					
					int btn_width = 18;
					int btn_height = 18;
					MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH,new FlowLayout(FlowLayout.CENTER,5,5),null);
						btntab_first = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png",null,"Primo",0);
						btntab_prev = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png",null,"Precedente",0);
						lbltab_pages = new MyLabel(panel_controls,1,0,"",0,null);
						btntab_next = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png",null,"Successivo",0);
						btntab_last = new MyButton(panel_controls,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png",null,"Ultimo",0);
					
					MyPanel panel_riepil = new MyPanel(panel_table, null,"Riepilogo");
					panel_riepil.setLayout(new BoxLayout(panel_riepil,BoxLayout.PAGE_AXIS));

						MyPanel panel_riepil_1 = new MyPanel(panel_riepil,new FlowLayout(FlowLayout.LEFT,5,5),null);
							new MyLabel(panel_riepil_1,1,15,"Progressivo dare",4,null);
							lbl_totdare = new MyLabel(panel_riepil_1,1,15,"",4,Globs.LBL_BORD_1);
							new MyLabel(panel_riepil_1,1,15,"Progressivo avere",4,null);
							lbl_totavere = new MyLabel(panel_riepil_1,1,15,"",4,Globs.LBL_BORD_1);
							new MyLabel(panel_riepil_1,1,15,"Saldo progressivo",4,null);
							lbl_saldo = new MyLabel(panel_riepil_1,1,15,"",4,Globs.LBL_BORD_1);
							
					MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT,5,10),null);
					btn_esci = new MyButton(panel_tasti,1,10,"no.png","Uscita",null,0);
	}
}
