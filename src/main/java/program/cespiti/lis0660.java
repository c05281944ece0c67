/*
 * Provides a filter-and-print screen for the rows of the cespcoeffamm table. The constructor
 * connects to the company database, builds the form, wires the events and loads the defaults, in
 * that order. The user sets a fiscal group, a fiscal category range, a validity date range and
 * optional advanced filters. setta_filtri turns the visible, non-empty fields into the shared
 * WHERE string. stampa runs the resulting query on a SwingWorker and streams each row into a
 * Print_Export, as text, as HTML, or as layout sections filled by setta_dati. finalize closes the
 * window or tab and releases the connection.
 */
package program.cespiti;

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
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class lis0660 extends Application{

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form and to the toolbar's esegui call, so the toolbar can
	 * identify this screen.
	 */
	private String progname = "lis0660";								// nome del programma
	private String tablename = "cespcoeffamm";						// nome file tabella
	/**
	 * Single connection used by the description lookups, the lookup buttons and the print query,
	 * and closed in finalize.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch by each setta_filtri call and then read by the print worker when it
	 * builds the query.
	 */
	private String WHERE;
	private MyLabel lbl_cespgrpiniz_des = null;
	private MyLabel lbl_cespcatiniz_des = null;
	private MyLabel lbl_cespcatfine_des = null;
	/**
	 * Advanced-filter panel on the second tab; its where text is appended after the field filters.
	 */
	private RicAvanz ricavanz = null;
	/**
	 * Only index 0 is mapped to columns in getOrderByCol, so any added entry also needs a branch
	 * there.
	 */
	private String[] ORDERBY_ITEMS = { "Gruppo, categoria fiscale, validit\u00e0" };
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	@SuppressWarnings("unused")
	private void esempio() {
	}
	//<editor-fold defaultstate="collapsed" desc="Gestione iniziale">
	/* gestione iniziale
	 * istanziamento Classe
	 * setta eventi
	 * setta predefiniti
	 */
	/**
	 * costruttore classe
	 * @param gl
	 * @param args
	 */
	public lis0660(Gest_Lancio gl, String args) {
		// If the connection fails the constructor returns before gl, gc and baseform are set, so
		// the form is never built and later calls such as settacampi stop at their null baseform
		// check.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must run first, because gc.setComponents, settaeventi and settaPredef all
		// read the component maps it fills.
		initialize();
		gc.setComponents(this);                 // gcolori
		settaeventi();
		settaPredef();
		return;
	}
		
	@Override
	public void settaPredef() { 					// setta parametri da usare in lancio
		// Applies the open mode without opening a printer, then reloads enable state and
		// descriptions through settacampi.
		settacampi(Globs.MODE_NOPRINT, true);		// fillform di settacampi(no openprinter)
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Resets the advanced filter so a fresh launch starts with no custom condition.
		if (ricavanz != null) {
			ricavanz.clearWhere();
		}
	} 
	// </editor-fold>
	
	public String getOrderByCol() {
		String col = "";
		// Any index other than 0 leaves the order clause empty, and that empty string is what is
		// passed to Coordi.getQuery.
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "cespcoeffamm_codegrpfisc,cespcoeffamm_codecatfisc,cespcoeffamm_dtinizval";
		}
		return col;
	}

	@Override
	public void settaStato() {
		// Every label, text field, button and combo follows baseform.stato_dati; panels and
		// description labels kept outside the maps are not touched.
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}
	
	/* setta dati del testo */
	@Override
	public void settaText(Component comp) {
		// setta label descrizioni
		if ((comp == null) || comp.equals(txt_vett.get("cespgrpiniz")) && txt_vett.get("cespgrpiniz").isTextChanged()) {
			Cespgrpfisc.findrecord_obj(conn, txt_vett.get("cespgrpiniz"), lbl_cespgrpiniz_des, Globs.STR_TUTTI);
		}
		if ((comp == null) || comp.equals(txt_vett.get("cespcatiniz")) && txt_vett.get("cespcatiniz").isTextChanged()) {
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespcatiniz"), lbl_cespcatiniz_des, Globs.STR_CAMPOINIZ);
		}
		if ((comp == null) || comp.equals(txt_vett.get("cespcatfine")) && txt_vett.get("cespcatfine").isTextChanged()) {
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespcatfine"), lbl_cespcatfine_des, Globs.STR_CAMPOFINE);
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {	// setta abilitazione campi
		// Guards calls made before initialize, or after finalize has cleared baseform.
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode reports false, only the enable state is refreshed and the descriptions
		// are not reloaded.
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		// Always true, so neither key check ever blocks an action.
		return true;
	}
	
	@Override
	public Boolean checkDati() {
		// Always true, so the check at the start of stampa never stops a print.
		return true;
	}
	/**
	 * setta_filtri filtri su query
	 * @param sel_filters elenco campi selezionati per export/stampa
	 * @return stringa per label info
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Each condition is added with an @AND placeholder, and the placeholders are fixed at the
		// end. For example, group A1 and starting category C'3 give " @AND
		// cespcoeffamm_codegrpfisc = 'A1' @AND cespcoeffamm_codecatfisc >= 'C''3'", which becomes
		// " WHERE ... AND ...". The group is an equality test, while categories and dates are
		// inclusive ranges. Hidden or empty fields add nothing.
		String tmp_where = "", ret_filters = "";
		WHERE = "";
		// setta where con filtri (apici raddoppiati nei valori digitati)
		if (txt_vett.get("cespgrpiniz").isVisible() && !txt_vett.get("cespgrpiniz").getText().isEmpty()) {
			tmp_where = " @AND cespcoeffamm_codegrpfisc"+" = '"+txt_vett.get("cespgrpiniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// ret_filters only collects conditions whose field key appears in sel_filters; stampa
			// passes null, so in that call the result is empty.
			if (sel_filters != null && sel_filters.contains("cespgrpiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("cespcatiniz").isVisible() && !txt_vett.get("cespcatiniz").getText().isEmpty()) {
			tmp_where = " @AND cespcoeffamm_codecatfisc"+" >= '"+txt_vett.get("cespcatiniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cespcatiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("cespcatfine").isVisible() && !txt_vett.get("cespcatfine").getText().isEmpty()) {
			tmp_where = " @AND cespcoeffamm_codecatfisc"+" <= '"+txt_vett.get("cespcatfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cespcatfine")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtvalidiniz").isVisible() && !txt_vett.get("dtvalidiniz").getText().isEmpty()) {
			tmp_where = " @AND cespcoeffamm_dtinizval"+" >= '"+txt_vett.get("dtvalidiniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtvalidiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtvalidfine").isVisible() && !txt_vett.get("dtvalidfine").getText().isEmpty()) {
			tmp_where = " @AND cespcoeffamm_dtinizval"+" <= '"+txt_vett.get("dtvalidfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtvalidfine")) {
				ret_filters += tmp_where;
			}
		}
		// The advanced where is appended exactly as RicAvanz returns it, after the field filters
		// and before fixkeys, so whichever @AND comes first across all parts becomes the WHERE
		// keyword.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
			WHERE = WHERE.concat(ricavanz.getWhere());
		}
		// setta where con dati da fixkeys
		if (gl.fixkeys != null) {
			// Each fixkeys entry must hold a list of String arrays; every array adds "column
			// operator 'value'", taking the operator at PAR_OPER and the value at PAR_VALUE. Any
			// other value type fails the cast with a ClassCastException.
			for (Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''")+"'");
				}
			}
		}
		// The pattern @AND has no regex metacharacters, so both replacements match it literally;
		// with no conditions at all WHERE stays an empty string.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
	
	/**
	 * The extra-program toolbar button opens the maintenance program matching the focused lookup
	 * field as a dialog, ges0600 for the group and ges0650 for either category. Every other
	 * toolbar button is delegated to the toolbar with this screen, its connection and its program
	 * name.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {		
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("cespgrpiniz")) {
					MyClassLoader.execPrg(context,"ges0600","",Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("cespcatiniz")) {
					MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("cespcatfine")) {
					MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
				}
				// Focus is handed back to the field that was active before the maintenance dialog
				// opened.
				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(lis0660.this, conn, (JButton)event.getSource(), progname);
			}
		}
	}
	
	@Override
	public void settaeventi() {
		// Registers the shared focus listener on the data fields, so that leaving a field
		// refreshes its description label.
		baseform.setDatiFocus(focusListener);
		Cespgrpfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespgrpiniz"), txt_vett.get("cespgrpiniz"), null, 0, lbl_cespgrpiniz_des);
		// The category range fields are passed crosswise, each with its partner field, using 0 for
		// the starting field and 1 for the ending field.
		Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatiniz"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), 0, lbl_cespcatiniz_des);
		Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatfine"), txt_vett.get("cespcatfine"), txt_vett.get("cespcatiniz"), 1, lbl_cespcatfine_des);

		// Binds each lookup field to its own button and to the toolbar's extra-program button.
		Globs.gest_event(txt_vett.get("cespgrpiniz"), btn_vett.get("cespgrpiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcatiniz"), btn_vett.get("cespcatiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcatfine"), btn_vett.get("cespcatfine"), baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Only focusLost does any work: it passes the component that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event) {			// gestione dei focus
			settaText(event.getComponent());
		}
	}
	/**
	 * setta_dati
	 * ottiene dai parametri il valore reale
	 * e lo inserisce nel corrispondente vettore delle chiavi/dati
	 * @param rs_coordi
	 */
	public void setta_dati(ResultSet rs_coordi) { 
		// Walks every layout row from the first. Only object types 1 and 2 are handled: type 2
		// takes its value from a screen description or the current row number, and type 1 names a
		// column read from the current data row through ConvColumn. Rows with coordi_type 1 go to
		// the fixed map vettdf, all others to the cyclic map vettdc.
		try {
			String param = "";
			String valore = "";			
			// Resetting to the first row lets the same layout result set be reused once per data
			// row in the print loop.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {				
				if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) { 
					param = rs_coordi.getString("coordi_param");					
					if (rs_coordi.getInt("coordi_object") == 2) {
						if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
							valore = lbl_cespgrpiniz_des.getText();
						} 
						else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
							// There is no ending group field, so this slot always receives
							// Globs.DEF_STRING.
							valore = Globs.DEF_STRING;
						}
						else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
							valore = lbl_cespcatiniz_des.getText();
						}
						else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
							valore = lbl_cespcatfine_des.getText();
						}
						else if (param.equalsIgnoreCase("RIGACORPOPROG")) {	
							valore = String.valueOf(export.rs_dati.getRow());
						}
					} 
					else {
						// Needs export.rs_dati to be on a valid row, which is why stampa only
						// calls this after first() has succeeded.
						valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
					}
					// setta vettori chiavi/dati
					if (rs_coordi.getInt("coordi_type") == 1) {
						export.vettdf.put(param, valore); //dati fissi						
					} 
					else {
						export.vettdc.put(param, valore); //dati ciclici
					}
				}
				rs_coordi.next();
			}
		} 
		catch (SQLException e) {
			// An SQLException ends the walk, leaves the rows already stored in place and is
			// reported without being rethrown.
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public Boolean stampa(String destin) {
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		// The bar runs on a 0–100 range while the query executes and is switched to the record
		// count once rows arrive.
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Kept as a field so the cancel listener can call st.cancel() from the event thread
			 * while the query is running.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless a confirmed cancel sets RET_CANCEL; it is what doInBackground
			 * returns on the normal path.
			 */
			private String ret = Globs.RET_OK;
			@Override
			protected String doInBackground() {
				try {
					// Refreshes WHERE from the current fields; the returned filter text is not
					// used here.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					String coordi_code = baseform.getToolBar().coordi_code;
					
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Removing older listeners first stops repeated prints from stacking several
					// cancel handlers on the same button.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Once the cancel flag is set, further clicks are ignored; the
							// confirmation dialog defaults to No.
							if (baseform.progress.isCancel()) {
								return;
							}
							Object opt[] = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							// Relies on the first choice, Si, coming back as 0, which is the value
							// of JOptionPane.OK_OPTION.
							if (retmsg != JOptionPane.OK_OPTION) {
								return;
							}
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {	
								st.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}					
						}
					});
					// The query runs on its own thread and the worker waits for it with join.
					// After the join the cancel flag is checked first, so a cancelled statement
					// whose SQLException was reported inside the thread still ends as RET_CANCEL.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} 
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					// rs_dati stays null when the query threw, and first() returns false for an
					// empty result; both cases end as RET_NODATA.
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					if (!export.rs_dati.first()) {
						return Globs.RET_NODATA;
					}
					ResultSet coordi_ff = null;
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8); //coordi_cp
					// The ff rows feed the fixed sections written before and after the loop, cc is
					// written for every record, cr only on the last record, and cf once after the
					// loop ends.
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();

					// scorre dati
					int totrecords = 0;
					// Jumping to the last row gives the total; for example, 250 rows make the
					// progress range 0–250 before the cursor goes back to row 1.
					export.rs_dati.last();
					totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						baseform.progress.setval(export.rs_dati.getRow());
						// Multiplying before dividing keeps integer precision: row 37 of 250 gives
						// 3700 / 250 = 14 %.
						setMessage(2, ((export.rs_dati.getRow() *100) / totrecords)+" %");
						setMessage(1, "Elaborazione Record "+ export.rs_dati.getRow() + " di " + totrecords);
						// Text export writes the values joined by sepcarcsv, with a column-name
						// header line before the first record when expcolcsv is set. A null value
						// is written as nothing, so the separators still line up.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {							
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>"+'\n');
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>"+'\n');
									}
									else {
										export.linehtml.append("<td></td>"+'\n');
									}
								}
								export.linehtml.append("</tr>"+'\n');
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>"+'\n');
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>"+'\n');
								}
								else {
									export.linehtml.append("<td></td>"+'\n');
								}
							}
							export.linehtml.append("</tr>"+'\n');
							export.linehtml.flush();
						}
						else {
							// Any other print type fills the maps from the layout rows and writes
							// the cyclic section for every record.
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							if (export.rs_dati.isLast() && coordi_cr != null) {
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
						}
						export.rs_dati.next();
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage is set before the fixed sections are written a second time, which
					// closes the document with its final fixed part.
					export.lastpage = true;
					export.scrivi_fissi(); // ridà lettura fissi
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} 
				catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}					
				return ret;
			}
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} 
				catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
				catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			};
			/**
			 * Modes 0 to 2 write the matching message slot of the progress panel, mode 3 closes
			 * it, and any other mode is ignored.
			 */
			public void setMessage(int mode, String msg) {
				switch (mode) {
					case 0 :
						baseform.progress.setmex(0, msg);
						break;
					case 1 :
						baseform.progress.setmex(1, msg);
						break;
					case 2 :
						baseform.progress.setmex(2, msg);
						break;
					case 3 :
						baseform.progress.finish();
						break;
				}
			}
		}
		final MyTask taskprint = new MyTask();
		// The worker is started from the event thread through invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	@Override
	public void initialize() {
		// Lis_Form
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");
		// tabs
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		/*************************************************************************************************/
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
		pnl_vett.put("pnl_cespgrp", new MyPanel(panel_tab0, null, "Gruppo Fiscale"));
		pnl_vett.get("pnl_cespgrp").setLayout(new BoxLayout(pnl_vett.get("pnl_cespgrp"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("cespgrpiniz", new MyPanel(pnl_vett.get("pnl_cespgrp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cespgrpiniz", new MyLabel(pnl_vett.get("cespgrpiniz"), 1, 20, "Codice Gruppo Fiscale", null, null));
		txt_vett.put("cespgrpiniz", new MyTextField(pnl_vett.get("cespgrpiniz"), 10, "W010", null));
		btn_vett.put("cespgrpiniz", new MyButton(pnl_vett.get("cespgrpiniz"), 0, 0, null, null, "Lista Gruppi Fiscali Cespiti", 10));
		// The description labels live outside lbl_vett, so settaStato never disables them, and
		// they are filled by settaText.
		lbl_cespgrpiniz_des = new MyLabel(pnl_vett.get("cespgrpiniz"), 1, 45, "", null, Globs.LBL_BORD_1);
		
		/*************************************************************************************************/
		pnl_vett.put("pnl_cespcat", new MyPanel(panel_tab0, null, "Categoria Fiscale"));
		pnl_vett.get("pnl_cespcat").setLayout(new BoxLayout(pnl_vett.get("pnl_cespcat"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("cespcatiniz", new MyPanel(pnl_vett.get("pnl_cespcat"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cespcatiniz", new MyLabel(pnl_vett.get("cespcatiniz"), 1, 20, "Dalla categoria", null, null));
		txt_vett.put("cespcatiniz", new MyTextField(pnl_vett.get("cespcatiniz"), 10, "W010", null));
		btn_vett.put("cespcatiniz", new MyButton(pnl_vett.get("cespcatiniz"), 0, 0, null, null, "Lista categorie fiscali cespiti", 10));
		lbl_cespcatiniz_des = new MyLabel(pnl_vett.get("cespcatiniz"), 1, 45, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("cespcatfine", new MyPanel(pnl_vett.get("pnl_cespcat"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cespcatfine", new MyLabel(pnl_vett.get("cespcatfine"), 1, 20, "Alla categoria", null, null));
		txt_vett.put("cespcatfine", new MyTextField(pnl_vett.get("cespcatfine"), 10, "W010", null));
		btn_vett.put("cespcatfine", new MyButton(pnl_vett.get("cespcatfine"), 0, 0, null, null, "Lista categorie fiscali cespiti", 10));
		lbl_cespcatfine_des = new MyLabel(pnl_vett.get("cespcatfine"), 1, 45, "", null, Globs.LBL_BORD_1);
		/*************************************************************************************************/
		pnl_vett.put("pnl_dtvalid", new MyPanel(panel_tab0, null, "Data Validità"));
		pnl_vett.get("pnl_dtvalid").setLayout(new BoxLayout(pnl_vett.get("pnl_dtvalid"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtvalidiniz", new MyPanel(pnl_vett.get("pnl_dtvalid"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtvalidiniz", new MyLabel(pnl_vett.get("dtvalidiniz"), 1, 20, "Dalla data", null, null));
		// The dates are read back as plain field text and compared as quoted literals in
		// setta_filtri.
		txt_vett.put("dtvalidiniz", new MyTextField(pnl_vett.get("dtvalidiniz"), 10, "date", null));
		pnl_vett.put("dtvalidfine", new MyPanel(pnl_vett.get("pnl_dtvalid"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtvalidfine", new MyLabel(pnl_vett.get("dtvalidfine"), 1, 20, "alla data", 2, null));
		txt_vett.put("dtvalidfine", new MyTextField(pnl_vett.get("dtvalidfine"), 10, "date", null));
		/**********************/
		pnl_vett.put("printorder", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		/**********************/
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		// RicAvanz is built on the cespcoeffamm table; its root panel fills the second tab and its
		// where text joins the query.
		ricavanz = new RicAvanz(context, gl, gc, "cespcoeffamm", null);
		panel_dati_tab1.add(ricavanz.getRootPanel());
	}
		
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita "+ gl.applic);

		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}

		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
	
}
