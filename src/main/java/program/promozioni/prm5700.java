/*
 * Builds a Swing form for filtering promotional campaigns and, on print, runs a background query
 * over them that is written out as CSV text, an HTML table or a layout-driven document through
 * Print_Export. The constructor opens the company database connection, then builds the widgets in
 * initialize, wires listeners in settaeventi and applies defaults through settaPredef, so baseform
 * must exist before the later steps run. setta_filtri turns the visible filters into the shared
 * WHERE field. The print worker combines WHERE with getOrderByCol's ordering in Coordi.getQuery.
 * It then streams rows, detects campaign changes to emit header, body and summary sections, and
 * passes its result code to export.end_doc in done.
 */
package program.promozioni;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Coordi;
import program.db.aziendali.Promocamp;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class prm5700 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program code passed to Lis_Form and to the toolbar's esegui so they can tell which program
	 * they act for.
	 */
	private String progname = "prm5700"; // nome del programma

	/**
	 * Connection used for lookups, the lookup buttons and the multi-selection filter; the print
	 * worker opens its own connection and this one is released in finalize.
	 */
	public Connection conn = null;

	// **** FOCUS TRATTAMENTO AUTOMATICO CAMPI ****
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch on each setta_filtri call and read by the print worker; an empty value
	 * means no filter at all.
	 */
	private String WHERE = Globs.DEF_STRING;
	/**
	 * Label order must match the index branches in getOrderByCol: index 0 is code, 1 is
	 * description, 2 is start date.
	 */
	private String[] ORDERBY_ITEMS = {"Codice Campagna","Descrizione","Data Validità"} ;
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	/**
	 * If the connection fails, the constructor returns before gl, gc and baseform are set, so the
	 * form stays unbuilt.
	 */
	public prm5700(Gest_Lancio gl,String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn); // connessione col database
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		
		gc = new Gest_Color(gl.applic);

		initialize();

		// Runs after initialize because it styles the components that initialize has just created.
		gc.setComponents(this);

		settaeventi();
		
		// Called last because settacampi returns immediately while baseform is still null.
		settaPredef();
		
	}
	
	@Override
	public void settaPredef(){

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// forzo chiamata funzione di settaggio campi
		settacampi(Globs.MODE_NOPRINT, true);
	}
	
	/**
	 * Maps the selected ordering index to an ORDER BY list; the start date is a secondary key for
	 * the first two choices. Any other index, such as -1 when nothing is selected, gives an empty
	 * string.
	 */
	public String getOrderByCol(){
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex()==0){
			col = "promocamp_promocode ASC,promocamp_dtvalidiniz ASC";
		}else if (cmb_vett.get("printorder").getSelectedIndex()==1){
			col = "promocamp_promodesc ASC,promocamp_dtvalidiniz ASC";
		}else if (cmb_vett.get("printorder").getSelectedIndex()==2){
			col = "promocamp_dtvalidiniz ASC";
		}
		return col;
	}

	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati, then lets Gest_Lancio apply its per-field state. This order lets the
	 * per-field rules override the blanket setting.
	 */
	@Override
	public void settaStato() {

		for (final Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (final Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (final Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (final Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
			
		// calcola stato iniziale dei vari campi ed azioni da compiere su di essi (bottoni, attivazione/disattivazione)
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	@Override
	public void settaText(Component comp) {
		
		// A null component refreshes both description labels. Otherwise only the field that fired
		// the event is looked up, and only if its text changed. For example, leaving campfine
		// after editing it runs the second lookup alone.
		if (comp == null || (comp.equals(txt_vett.get("campiniz")) && txt_vett.get("campiniz").isTextChanged())) {
			Promocamp.findrecord_obj(conn, txt_vett.get("campiniz"), lbl_vett.get("campiniz_des"), Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("campfine")) && txt_vett.get("campfine").isTextChanged())) {
			Promocamp.findrecord_obj(conn, txt_vett.get("campfine"), lbl_vett.get("campfine_des"), Globs.STR_CAMPOFINE);
		}

	}

	@Override
	public void settacampi(final int openmode, final boolean settaval) {

		// Guard for calls made before initialize has created the form.
		if (baseform == null){
			return;
		}

		// When setOpenMode reports false, only the enabled state is refreshed and the description
		// lookups are skipped.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret){
			settaStato();
			return;
		}

		settaStato();

		settaText(null);		

	}

	@Override
	public Boolean checkChiavi() {	
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}
	
	public String setta_filtri(final ArrayList<String> sel_filters){

		String tmp_where = Globs.DEF_STRING;
		String ret_filters =  Globs.DEF_STRING;
		String popfilter = null;

		WHERE = Globs.DEF_STRING;

		// **** CAMPAGNE ****
		if (txt_vett.get("campiniz").isVisible() && !txt_vett.get("campiniz").getText().isEmpty()){
			// With the end field hidden, the start value is an exact match instead of a lower
			// bound.
			if (!txt_vett.get("campfine").isVisible()){ // SINGOLA CAMPAGNA
				tmp_where = " @AND promocamp_promocode = '"+sqlEscape(txt_vett.get("campiniz").getText())+"'";
			}else{ // RANGE CAMPAGNE
				tmp_where = " @AND promocamp_promocode >= '"+sqlEscape(txt_vett.get("campiniz").getText())+"'";
			}
			WHERE += tmp_where;
			if (sel_filters!= null && sel_filters.contains("campiniz")){
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("campfine").isVisible() && !txt_vett.get("campfine").getText().isEmpty()){
			tmp_where = " @AND promocamp_promocode <= '"+sqlEscape(txt_vett.get("campfine").getText())+"'";
			WHERE += tmp_where;			
			if (sel_filters!= null && sel_filters.contains("campfine")){
				ret_filters += tmp_where;
			}
		}
		// campagne con selezione multipla
		popfilter = btn_vett.get("camp_lis").getFilterWhere("promocamp_promocode",
				"promocamp_promocode", Popup_Filter.TYPECOL_STR);
		// The multi-selection filter is added to WHERE only and never to the returned filter
		// string.
		if (!Globs.checkNullEmpty(popfilter)){
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Index 0 means no filter; index n compares the flag with n-1, so index 1 selects flag 0
		// and index 2 selects flag 1.
		if (cmb_vett.get("campsosp").isVisible() && cmb_vett.get("campsosp").getSelectedIndex()>0){
			tmp_where = " @AND promocamp_flagsospesa = "+(cmb_vett.get("campsosp").getSelectedIndex()-1);
			WHERE += tmp_where; 
			if (sel_filters!= null && sel_filters.contains("campsosp")){
				ret_filters += tmp_where;
			}
		}


		//  Prendo eventuali parametri fissi
		if (gl.fixkeys!=null){
			// Each fixed key names a column whose value is a list of string arrays. Each array
			// adds one condition built from its PAR_OPER operator and its quoted PAR_VALUE.
			for (final Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				final
				ArrayList<String[]> tmp_vett =  (ArrayList<String[]>)entry.getValue();
				for (int x=0;x<tmp_vett.size();x++){
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}

		// "@AND" contains no regex metacharacters, so replaceFirst and replaceAll treat it
		// literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	// raddoppia backslash e apici per usare il valore dentro una stringa SQL
	private static String sqlEscape(String value){
		// Backslashes are doubled before quotes, so a value such as O'Neil becomes O''Neil and a\b
		// becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}



	////////////////// TOOLBAR /////////////////////////////////////////////////////////////////////////
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent event) {

			// The external-program button opens the campaign program prm0200 as a dialog when
			// either campaign field has focus, then returns focus to that field. Every other
			// toolbar button is handled by the toolbar itself.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("campiniz")){
					MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
				}else if (getCompFocus() == txt_vett.get("campfine")){
					MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();				
			} else { // pressione altri bottoni
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
			}

		}

	} // ActionListener


	////////////////// EVENTI //////////////////////////////////////////////////////////////
	@Override
	public void settaeventi() {

		// Attaches the focus listener to the data fields so that leaving a field runs settaText on
		// it.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					
					if (baseform.tabbedpane.getSelectedIndex() == 0 || baseform.tabbedpane.getSelectedIndex() == 1){
						
					}
				}
			});
		}
		
		// Each lookup button gets its own field first and the other campaign field second, with
		// the description labels in the same order; the second call swaps them.
		Promocamp.btnrecord_obj(conn, gl.applic, btn_vett.get("campiniz"), txt_vett.get("campiniz"),txt_vett.get("campfine"), null,
				lbl_vett.get("campiniz_des"), lbl_vett.get("campfine_des"));
		Promocamp.btnrecord_obj(conn, gl.applic, btn_vett.get("campfine"), txt_vett.get("campfine"),txt_vett.get("campiniz"), null,
				lbl_vett.get("campfine_des"), lbl_vett.get("campiniz_des"));

		// Links each campaign field with its lookup button and with the toolbar's external-program
		// button.
		Globs.gest_event(txt_vett.get("campiniz"), btn_vett.get("campiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("campfine"), btn_vett.get("campfine"), baseform.getToolBar().btntb_progext);

	}


	// **** FOCUS Classe trattamento automatico campi ****
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(final FocusEvent event) {
		}

		@Override
		public void focusLost(final FocusEvent event) {
			// Passing the component limits the description refresh to that field.
			settaText(event.getComponent());
		}

	}


	/**
	 * Prepares the export (general settings from the toolbar layout code, then the output file)
	 * and returns false if either step fails. It then starts the worker on the event thread and
	 * returns true at once. The real outcome reaches the export later through done.
	 */
	@Override
	public Boolean stampa(String destin){
		if (!checkDati()) return false;
		
		// dichiara e configura un oggetto per la stampa
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)){
			return false;
		}

		MyHashMap mailvalues = new MyHashMap();
		MyHashMap wavalues = new MyHashMap();

		if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) {
			return false;
		}

		// The progress bar starts on a 0–100 range and is re-initialised on the row count once
		// that count is known.
		baseform.progress.init(0, 100, 0, true);
		
		// istanzio codice Task
		class MyTask extends SwingWorker<Object,Object>{
			private Statement st =  null;
			private String query = "";
			private Connection conn_query = null;
			private Statement st_temp = null;
			private ResultSet rs_temp = null;
			/**
			 * Stays RET_OK unless the cancel button replaces it, and is returned only when the row
			 * loop ends through its break.
			 */
			private String ret = Globs.RET_OK;

			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			
			// **** DICHIARAZIONE VETTORI TOTALI ****
			private MyHashMap CT_TOTALS = new MyHashMap();
			private MyHashMap CC_TOTALS = new MyHashMap();
			private MyHashMap CR_TOTALS = new MyHashMap();
			private MyHashMap CF_TOTALS = new MyHashMap();

			@Override
			protected String doInBackground(){

				try{
					// Refreshes WHERE from the current widgets; the returned string is not needed
					// here.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					setMessage(1,"Esecuzione Query...");

					// The query runs on a dedicated connection, which the finally block always
					// disconnects.
					conn_query = Globs.DB.connetti(
							Database.DBAZI,
							true);
					if (conn_query==null){
						return Globs.RET_ERROR;
					}
					st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// A fetch size of Integer.MIN_VALUE on a forward-only, read-only statement is
					// how the MySQL JDBC driver is asked to stream rows one at a time.
					st.setFetchSize(Integer.MIN_VALUE); // setta il meccanismo di cursori dinamici
					// inserisco azione al tasto annulla e lo registro nel ascoltatore del bottone
					// prima tolgo tutti gli action rimasti
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// ora aggiungo un azione al bottone annulla
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							// The confirmation defaults to No. On Yes the handler removes itself,
							// raises the cancel flag and calls st.cancel to abort a query that is
							// still running.
							if (baseform.progress.isCancel()){ // se stamp stoppata ritorna
								return;
							}
							final Object[] opt = {"    Si    ", "    No    "};
							final int retmsg = Globs.optbox(context,
									"Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this); // tolgo questo listener
							baseform.progress.setCancel(true); // setto variabile di uscita
							try {
								st.cancel(); // richiesta di cancellazione statement
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false); // traccia errore
							}
						}
					});
					
					// costruisco query 
					String joinagg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;
					
					String orderby = getOrderByCol();

					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, joinagg, WHERE, groupby, orderby);

					System.out.println(query);

					setMessage(1,"Esecuzione Query...");
					// The query runs on its own thread and the worker waits for it with join.
					// Meanwhile the cancel handler on the event thread can still call st.cancel.
					// If an SQLException occurs, rs_dati stays null and the task returns
					// RET_NODATA.
					final Thread t = new Thread(new Runnable() {// inizio del thread
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});// fine del thread

					t.start();
					t.join();

					// Checked right after the join so that a cancel during the query ends the task
					// before any row is read.
					if (baseform.progress.isCancel()){ // se stampa stoppata ritorna
						return Globs.RET_CANCEL;
					}

					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					// This first next positions the cursor on row one, which later steps rely on;
					// an empty result ends with RET_NODATA.
					if (!export.rs_dati.next()){
						return Globs.RET_NODATA;
					}
					
					// **** PASSO 2.1 **** 
					// Recupero le parti di coordinate che mi servono
					final ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					final ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					final ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					final ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					final ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					// **** PASSO 2.2 **** 
					// inserisco i dati fissi in vettori
					if (coordi_ff != null) setta_dati(coordi_ff);
					// stampo sul file i dati fissi
					export.scrivi_fissi();

					// **** PASSO 3 **** 
					// setto barra di avanzamento sul numero dei record
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row, 0, false);

					final ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					boolean check_write = false;
					
					String save_change_camp = Globs.DEF_STRING;

					// **** CICLO DATI ****
					while (true) {
						// Reached only after the last next has moved past the final row; the
						// closing sections are written here.
						if (export.rs_dati.isAfterLast()) {
							
							// check_write is set only in the document branch, so text and HTML
							// exports also end here with RET_NODATA.
							if (check_write == false){
								return Globs.RET_NODATA;
							}							
							
							// **** PASSO 4.2.1 **** Stampa l'ultima campagna se devo stampare la sintetica
							if(cmb_vett.get("print_analsint").getSelectedIndex()==1){
								// Double totals are rounded to Main.gv.decconto decimals before
								// output.
								for (final Map.Entry<?, ?> entry : CC_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double){
											CC_TOTALS.put((String) entry.getKey(),Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
									}
								}
								if (coordi_cc != null){
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
							}
								// **** PASSO 4.2.1 ^^^^ **** 
							
							//	**** PASSO 4.2.2 **** Stampa ciclico riepilogo se c'è 
							if (coordi_cr != null){
								for (final Map.Entry<?, ?> entry : CR_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double){
											CR_TOTALS.put((String) entry.getKey(),Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
									}
								}
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
							// **** PASSO 4.2.2 FINE **** 

							//	**** PASSO 4.2.3 **** Stampa ciclico riepilogo finale
							if (coordi_cf != null){
								for (final Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double){
											CF_TOTALS.put((String) entry.getKey(),Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
									}
								}
								setta_dati(coordi_cf);
								export.scrivi_ciclici(coordi_cf);
							}
							//	**** PASSO 4.2.3 FINE **** 

							export.lastpage = true; // setto variabile ultima pagina per lightformchars
							export.scrivi_fissi(); // riscrivo per chiudere ultima pagina

							break; // esco dal ciclo record dei dati
						} else
							// **** PASSO 4 **** questo é il ciclo record per i dati da stampare
						{
							if (baseform.progress.isCancel()){
								return Globs.RET_CANCEL;
							}
							export.cur_row += 1;
							baseform.progress.setval(export.cur_row);
							// stado avanzamento lavoro (setta valore percentuale su barra,setta intestazione(solo per barra avanzamento aperta),setta messaggio)
							// messaggio sotto barra corrente											
							setMessage(2,(export.cur_row*100/export.tot_row)+" %");
							setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);							
							
							// *****************
							// tipo export TXT 
							// *****************
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
								// The header line is written once, on the first row, and only when
								// column names are enabled. Columns 1 to count-1 are written with
								// separators between them, so with 5 columns four names and three
								// separators appear and the last column is left out.
								if (export.cur_row==1 && export.expcolcsv){
									for (int x=1;x < rsmd.getColumnCount(); x++){
										if (rsmd.getColumnName(x) != null){
											export.linetext.write(rsmd.getColumnName(x));
										}
										if (x != rsmd.getColumnCount()-1){
											export.linetext.write(export.sepcarcsv);
										}
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x=1;x < rsmd.getColumnCount(); x++){
									if (export.rs_dati.getString(x) != null){
										export.linetext.write(export.rs_dati.getString(x));
									}
									if (x != rsmd.getColumnCount()-1){
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();								
							// *****************
							// tipo export HTML 
							// *****************
							}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
								// The HTML header row is written once, on the first row, using the
								// same column range as the data rows.
								if (export.cur_row == 1){ // scrivo l'intestazione 1 volta
									export.linehtml.append("<tr>\n");
									for (int x=1;x < rsmd.getColumnCount(); x++){
										if (rsmd.getColumnName(x) != null){
											export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
										}else{
											export.linehtml.append("<td></td>\n");
										}
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x=1;x < rsmd.getColumnCount(); x++){
									if (export.rs_dati.getString(x) != null){
										export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									}else{
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();							
							// stampa document
							}else{
								// **** PASSO 4.0 **** controlla se c'è cambiamento di livello per stampare i ciclici
								boolean change_camp = false;
																
								// A change is seen when no code is saved yet or the code differs.
								// Codes A, A, B mark changes on rows 1 and 3, which is why the
								// ORDER BY must keep rows of one campaign together.
								final String curr_camp = export.rs_dati.getString("promocamp_promocode");
								if (save_change_camp.isEmpty() || !save_change_camp.equals(curr_camp)){
									save_change_camp = curr_camp;
									change_camp = true;
								}
								// **** PASSO 4.0 FINE **** 
								
								// **** PASSO 4.1.1 **** Stampa analitica
								if(cmb_vett.get("print_analsint").getSelectedIndex()==0){
									
									// al cambio campagna faccio il salto pagina
									if (change_camp && check_write){
										// **** PASSO 4.1.1.1 **** 
										//	**** PASSO 4.1.1.2.3 **** Stampa ciclico riepilogo finale
										if (coordi_cf != null){
											for (final Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) {
												if (entry.getValue() instanceof Double){
														CF_TOTALS.put((String) entry.getKey(),Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
												}
											}
											setta_dati(coordi_cf);
											export.scrivi_ciclici(coordi_cf);
											azzeraVettori(CF_TOTALS);
										}
										//	**** PASSO 4.1.1.2.3 FINE **** 
										export.add_page(true);
									}

									// **** PASSO 4.1.2 **** Stampa la testata della campagna
									if (change_camp && coordi_ct != null){
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
									
									// **** PASSO 4.1.3 **** Stampa la riga di corpo
									if (coordi_cc != null){
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
								}
								
								// **** PASSO 4.2.1 **** Stampa sintetica: una riga per campagna
								else if(cmb_vett.get("print_analsint").getSelectedIndex()==1){
									// al cambio campagna stampo la riga della campagna precedente
									if (change_camp && check_write){
										// **** PASSO 4.2.1.1 **** Stampa riga campagna
										for (final Map.Entry<?, ?> entry : CC_TOTALS.entrySet()) {
											if (entry.getValue() instanceof Double){
													CC_TOTALS.put((String) entry.getKey(),Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
											}
										}
										if (coordi_cc != null){
											setta_dati(coordi_cc);
											export.scrivi_ciclici(coordi_cc);
										}
										azzeraVettori(CC_TOTALS);
									}
									
									// Stored after the write, so the pending line now belongs to
									// the current campaign.
									CC_TOTALS.put("CC_CAMPCODE", export.rs_dati.getString("promocamp_promocode"));
								}
								check_write = true;
							}
							// Advances the cursor; the next loop pass checks isAfterLast before
							// reading again.
							export.rs_dati.next(); // passo al prossimo record TESTATA			
						} // ciclo per i dati

					}

				}catch(SQLException e){
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}catch(IOException e){
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}catch(InterruptedException e){
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}finally{
					try {
						if (export.rs_dati != null) export.rs_dati.close();
						if (st != null) st.close();
						if (st_temp != null) st_temp.close();
						Globs.DB.disconnetti(conn_query, false);
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				
				return ret;

			}

			@Override
			protected void done(){
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Resets each value according to its current type while keeping its key: Double
			 * becomes DEF_DOUBLE, Integer becomes DEF_INT and anything else becomes DEF_STRING, so
			 * CC_CAMPCODE returns to DEF_STRING.
			 */
			private void azzeraVettori(MyHashMap vett){
				for (final Map.Entry<?, ?> entry : vett.entrySet()) {
					if (entry.getValue() instanceof Double){
							vett.put((String) entry.getKey(),Globs.DEF_DOUBLE);
					}else if (entry.getValue() instanceof Integer){
						vett.put((String) entry.getKey(),Globs.DEF_INT);
					}else{
						vett.put((String) entry.getKey(),Globs.DEF_STRING);
					}
				}
			}

			/**
			 * Walks all rows of a layout section from the first one, so the section's result set
			 * must be scrollable. Object type 2 takes values from widgets, the row counter or the
			 * totals maps. Object type 1 reads the column named by param from the current data
			 * row. Type 1 layout rows go to the fixed map and all others go to the cyclic map. SQL
			 * errors are reported but not thrown.
			 */
			public void setta_dati(final ResultSet rs_coordi) {
				
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					// inserisco i dati della riga (per tipo oggettto 1,2) in righe o colonne
					rs_coordi.first(); 
					while (!rs_coordi.isAfterLast()){
						
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ){// fissi in colonne
							
							param = rs_coordi.getString("coordi_param"); // PRENDO STRINGA PARAMETRO
							valore = Globs.DEF_STRING;
							// **** TIPO OGGETTO : STAMPA CAMPO DINAMICO
							if (rs_coordi.getInt("coordi_object") == 2){	
								if (param.equalsIgnoreCase("CODE1_INIZ_DES")){
									valore = txt_vett.get("campiniz").getText();
								}else if (param.equalsIgnoreCase("CODE1_FINE_DES")){
									valore = txt_vett.get("campfine").getText();
								}else if (param.equalsIgnoreCase("PRINTRAGGR")){
									valore = cmb_vett.get("printraggr").getSelectedItem().toString();
								}else if (param.equalsIgnoreCase("PRINTORDER")){
									valore = cmb_vett.get("printorder").getSelectedItem().toString();
								}else if (CT_TOTALS.containsKey(param)){
									valore = CT_TOTALS.get(param).toString();
								}else if (param.equalsIgnoreCase("RIGACORPOPROG")){
									valore = String.valueOf(export.cur_row);
								}else if (CC_TOTALS.containsKey(param)){
									valore = String.valueOf(CC_TOTALS.get(param));							
								}else if (CR_TOTALS.containsKey(param)){
									valore = CR_TOTALS.get(param).toString();							
								}else if (CF_TOTALS.containsKey(param)){
									valore = String.valueOf(CF_TOTALS.get(param));
								}									
								
							// **** TIPO OGGETTO : STAMPA CAMPO FISSO
							}else{
								// Reads the current row of rs_dati, so this branch only works
								// while the data cursor is on a valid row.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							// **** CARICA VETTORE DEI DATI FISSI
							if (rs_coordi.getInt("coordi_type") == 1){
								export.vettdf.put(param, valore);
							}else{ // **** CARICA VETTORE DEI DATI CICLICI
								export.vettdc.put(param, valore);
							}
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			/**
			 * Modes 0 to 2 set the matching message line of the progress bar; mode 3 closes it and
			 * any other mode does nothing.
			 */
			public void setMessage(final int mode,final String str){
				switch (mode){
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}			
			
		}
		
		// The task is started from the event thread through invokeLater; stampa does not wait for
		// it.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});	

		return true;
	}

	/**
	 * Creates the Lis_Form with the toolbar listener and a single tab of filters and print
	 * parameters. Every widget is stored in the shared maps under a key that settaStato,
	 * setta_filtri, settaText and the print worker look up by name, so a renamed key must be
	 * changed everywhere.
	 */
	@Override
	public void initialize() {

		// Creazioni di oggetti base
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		// **** TABPAGES
		int idxtab = 0;

		// **** TAB1 **** *****************
		baseform.creapaneltabs(idxtab++,null,"Filtri Generali");

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		
		/** PANEL FILTRI CAMPAGNE **/
		pnl_vett.put("pnl_camp",new MyPanel(panel_dati_tab0, null, "Campagne Promozionali"));
		pnl_vett.get("pnl_camp").setLayout(new BoxLayout(pnl_vett.get("pnl_camp"), BoxLayout.PAGE_AXIS));

		/** COD CAMPAGNA INIZIALE **/
		pnl_vett.put("campiniz", new MyPanel(pnl_vett.get("pnl_camp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("campiniz", new MyLabel(pnl_vett.get("campiniz"), 1, 17, "Dal Codice Campagna", null, null));
		// FILTRO CODE CON SELEZIONE MULTIPLA
		btn_vett.put("camp_lis", new MyButton(pnl_vett.get("campiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// These list parameters drive the multi-selection button whose getFilterWhere setta_filtri
		// reads.
		ListParams lp = new ListParams("promocamp");
		btn_vett.get("camp_lis").setFilterQuery(conn, gl, lp, "promocamp","camp_lis");
		
		txt_vett.put("campiniz", new MyTextField(pnl_vett.get("campiniz"), 20, "W020", null));
		btn_vett.put("campiniz", new MyButton(pnl_vett.get("campiniz"), 0, 0, null, null, "Lista Campagne Promozionali", 0));
		lbl_vett.put("campiniz_des", new MyLabel(pnl_vett.get("campiniz"), 1, 35, "", null, Globs.LBL_BORD_1));

		/** COD CAMPAGNA FINALE **/
		pnl_vett.put("campfine", new MyPanel(pnl_vett.get("pnl_camp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("campfine", new MyLabel(pnl_vett.get("campfine"), 1, 17, "Al Codice Campagna", null, null));
		btn_vett.put("camp_clr", new MyButton(pnl_vett.get("campfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("campfine", new MyTextField(pnl_vett.get("campfine"), 20, "W020", null));
		btn_vett.put("campfine", new MyButton(pnl_vett.get("campfine"), 0, 0, null, null, "Lista Campagne Promozionali", 0));
		lbl_vett.put("campfine_des", new MyLabel(pnl_vett.get("campfine"), 1, 35, "", null, Globs.LBL_BORD_1));
		
		// definisco variabili per pulsante pulisci filtri campagne
		btn_vett.get("camp_clr").setFilterClear(context, txt_vett.get("campiniz"), txt_vett.get("campfine"), null,
				 null, null, null);

		// **** Campagne attive / sospese ****
		pnl_vett.put("campsosp", new MyPanel(pnl_vett.get("pnl_camp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("campsosp", new MyLabel(pnl_vett.get("campsosp"), 1, 20, "Campagne Attive / Sospese", null, null));
		// Index 0 of this combo means no filter; higher indexes select a flag value, as decoded in
		// setta_filtri.
		cmb_vett.put("campsosp", new MyComboBox(pnl_vett.get("campsosp"), 15, Gest_Promo.PROMOCAMP_SOSP_ITEMS,false));
		
		// FINE PANEL CAMPAGNE ***************************************************************************************
		
		/**  PANEL PARAMETRI STAMPA **/
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		
		/** PRIMA RIGA PARAMETRI **/	
		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
		// analisi / sintetica
		pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", Integer.valueOf(JLabel.LEFT), null));
		// The worker treats index 0 as analytic and index 1 as summary output.
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS,false));
		/** FINE PRIMA RIGA PARAMETRI **/
		
		/** SECONDA RIGA PARAMETRI **/
		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		// ORDINAMENTO
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(JLabel.LEFT), null));
		// The selected index here is what getOrderByCol translates into the ORDER BY list.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS,false));
		/** FINE SECONDA RIGA PARAMETRI **/
		
		/** FINE PANEL PARAMETRI STAMPA **/
		

	}

	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
	 * dialog or removes the program's tab, finalizes the toolbar, releases the connection and
	 * clears the context and form references.
	 */
	@Override
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita " + gl.applic);

		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		}else{
			Main.tabprog.remove(context);
		}

		baseform.getToolBar().finalize();

		Globs.DB.disconnetti(conn,false);

		context = null;
		baseform = null;

	}

}
