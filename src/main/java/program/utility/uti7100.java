/*
 * Prints or exports license records selected by a range of license codes, with a chosen print type
 * and sort order. The constructor builds the form in initialize, wires the range fields to lookup
 * popups and focus handling in settaeventi, and sets the starting mode in settaPredef, in that
 * order. setta_filtri turns the two range fields and gl.fixkeys into the shared WHERE field. The
 * print task started by stampa reads that field to build its query and then writes each row as
 * text, as HTML or through layout records. setta_dati copies values from the current row into the
 * export's value maps, which the export then writes.
 */
package program.utility;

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
import java.util.HashMap;
import java.util.Map;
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
import program.db.aziendali.Coordi;
import program.db.generali.Licenze;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class uti7100 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Used for the list popups and as the program name passed to the toolbar.
	 */
	private String progname = "uti7100";
	/**
	 * Also the column prefix, so the license code column is "licenze_codlic".
	 */
	private String tablename = "licenze";
	public Connection conn = null;
	public Connection conn_azi = null;
	/**
	 * Refreshes a range field's description label when that field loses focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Holds every active filter after setta_filtri runs, ready to drop into SQL; the print task
	 * passes it to Coordi.getQuery.
	 */
	private String WHERE;
	/**
	 * getOrderByCol maps each index to a column; index 0 gives no ordering column.
	 */
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento","Codice Licenza","Numero Seriale","Ragione Sociale"};
	/**
	 * Index 1 makes stampa start a new page for each record after the first.
	 */
	private String[] TYPEPRINT_ITEMS = {"Lista Licenze","Licenza Completa"};
	public Lis_Form baseform;
	/**
	 * Created anew on each stampa call; setta_dati reads its current row in rs_dati.
	 */
	private Print_Export export; // classe per la stampa
	
	private void esempio(){};
	
	/**
	 * If either connection is missing, the error is shown and the constructor returns before
	 * initialize, so baseform stays null.
	 */
	public uti7100(Gest_Lancio gl,String nomeapp) {

		conn = Globs.DB.CONN_DBGEN;
		conn_azi = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		
		if (conn == null || conn_azi == null) { Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE); return;	}

		this.gl = gl;

		gc = new Gest_Color(gl.applic); // colori dell'applicazione

		// Must run before gc.setComponents and settaeventi, because both use baseform and the
		// component maps it fills.
		initialize();

		gc.setComponents(this);

		settaeventi();

		settaPredef();
	}

	/**
	 * Opens the form in no-print mode with values set, then hands all component maps to gl under
	 * OPT_NULL.
	 */
	public void settaPredef() {
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
	}

	/**
	 * Example: index 2 gives "licenze_numserial" and index 0 gives "", which is passed on to
	 * Coordi.getQuery.
	 */
	public String getOrderByCol(){
		String col = "";

		if(cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = tablename+"_codlic";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = tablename+"_numserial";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col = tablename+"_user_ragsoc";
		return col;
	}

	/**
	 * Labels, fields, buttons and combo boxes follow baseform.stato_dati; text areas, checkboxes,
	 * radio buttons and panels are only passed on to gl.
	 */
	public void settaStato() {

		// tutti i label
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		// tutti i campi
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		// tutti i pulsanti
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		// tutte le combobox
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * With comp null both descriptions are refreshed; otherwise only the range field equal to
	 * comp, and only if its text changed.
	 */
	public void settaText(Component comp) {

		try {
			ResultSet licenze = null;

			// && binds tighter than ||, so a null comp refreshes without checking isTextChanged.
			if (comp == null || comp.equals(txt_vett.get("code1_iniz"))&& txt_vett.get("code1_iniz").isTextChanged()) {
				// Reset to the placeholder first, so an unknown or empty code leaves the
				// placeholder showing.
				lbl_vett.get("code1_iniz_des").setText(Globs.STR_CAMPOINIZ);
				if (!txt_vett.get("code1_iniz").getText().isEmpty()) {
					licenze = Licenze.findrecord(conn, txt_vett.get("code1_iniz").getText());
					if (licenze != null) lbl_vett.get("code1_iniz_des").setText(licenze.getString(tablename+"_user_ragsoc"));
				}
			}
			if (comp == null || comp.equals(txt_vett.get("code1_fine")) && txt_vett.get("code1_fine").isTextChanged()) {
				lbl_vett.get("code1_fine_des").setText(Globs.STR_CAMPOFINE);
				if (!txt_vett.get("code1_fine").getText().isEmpty()) {
					licenze = Licenze.findrecord(conn, txt_vett.get("code1_fine").getText());
					if (licenze != null) lbl_vett.get("code1_fine_des").setText(licenze.getString(tablename+"_user_ragsoc"));
				}
			}

			if (licenze != null) 	licenze.close();
		} catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
	}

	/**
	 * Returns at once when the constructor failed before initialize; if setOpenMode reports false,
	 * only the enabled state is refreshed and the descriptions are left alone.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) { settaStato(); return; }
		settaStato();
		settaText(null); // description text and labels
	}

	/**
	 * Always passes; no key check is needed for this screen.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Always passes, so stampa never stops here.
	 */
	public Boolean checkDati() {
		return true;
	}

	/**
	 * Builds two filters at once: WHERE collects every active condition, and the returned string
	 * keeps only the range fields named in sel_filters. Example: start "A" and end "M",
	 * sel_filters ["code1_fine"] gives WHERE " WHERE licenze_codlic >= 'A' AND licenze_codlic <=
	 * 'M'" and returns " WHERE licenze_codlic <= 'M'"; with nothing set both are "".
	 */
	public String setta_filtri(ArrayList<String> sel_filters){
		String tmp_where = "";
		String ret_filters = "";

		// Reset on each call so repeated calls do not pile up conditions.
		WHERE = "";

		if (txt_vett.get("code1_iniz").isVisible() && !txt_vett.get("code1_iniz").getText().isEmpty()){
			// A range counts only when its field is visible and not empty; single quotes are
			// doubled, so A'1 becomes 'A''1'.
			tmp_where = " @AND " + tablename+"_codlic >= '"+txt_vett.get("code1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if(sel_filters != null && sel_filters.contains("code1_iniz"))
				ret_filters+=tmp_where;
		}
		if (txt_vett.get("code1_fine").isVisible() && !txt_vett.get("code1_fine").getText().isEmpty()){
			tmp_where = " @AND " + tablename+"_codlic <= '"+txt_vett.get("code1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if(sel_filters != null && sel_filters.contains("code1_fine"))
				ret_filters+=tmp_where;
		}

		//fixkeys
		if (gl.fixkeys != null){
			// Each key is a column and each value is a list of String[] holding an operator and a
			// value; each one becomes a further AND condition, added to WHERE but never to the
			// returned filters.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for(int x=0;x<tmp_vett.size();x++)
					WHERE =  WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
 			}
		}

		// Every condition starts with the @AND marker; the first becomes WHERE and the rest AND.
		// "@AND" has no regex metacharacters, so the regex-based replace acts literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters= ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters= ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	/**
	 * The progext button only moves focus back to the current component; all other toolbar buttons
	 * go to the toolbar's own esegui with this screen, conn and progname.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {

			if (ev.getSource() == baseform.getToolBar().btntb_progext) {

				getCompFocus().requestFocusInWindow();

			} else

				baseform.getToolBar().esegui(uti7100.this,conn, (JButton)ev.getSource(), progname);
		}
	}

	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// One ListParams shared by both list buttons; each click overwrites its WHERE and LISTNAME
		// before the popup opens.
		final ListParams lp = new ListParams(tablename);

		lp.LARGCOLS= new Integer[]{150,200,500};
		lp.NAME_COLS=new String[]{"Codice Licenza","Numero Seriale","Ragione Sociale"};
		lp.DB_COLS=new String[]{tablename+"_codlic",tablename+"_numserial",tablename+"_user_ragsoc"};
		lp.ORDERBY = " ORDER BY "+tablename+"_codlic";
		lp.GROUPBY = "";

		// seleziona dalla lista di selezione (POPUP - MODALE)
		btn_vett.get("code1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {

				txt_vett.get("code1_iniz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				// The start-code popup is narrowed only by the end code, so it lists codes up to
				// the chosen end; the end-code popup below does the reverse.
				sel_filters.add("code1_fine");
				
				lp.WHERE = setta_filtri(sel_filters);

				lp.LISTNAME = "code1_iniz";

				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);

				// An empty map or an empty code means nothing was chosen, and the field keeps its
				// text.
				if(valoresel.size()==0 || valoresel.get(tablename+"_codlic").isEmpty()) return;
				
				txt_vett.get("code1_iniz").setMyText(valoresel.get(tablename+"_codlic"));

				// Passing the field refreshes only this field's description label.
				settaText(txt_vett.get("code1_iniz"));
			}
		});
		// seleziona dalla lista di selezione (POPUP - MODALE)
		btn_vett.get("code1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {

				txt_vett.get("code1_fine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("code1_iniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "code1_fine";

				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);

				if(valoresel.size()==0 || valoresel.get(tablename+"_codlic").isEmpty()) return;
				
				txt_vett.get("code1_fine").setMyText(valoresel.get(tablename+"_codlic"));

				settaText(txt_vett.get("code1_fine"));
			}
		});

		Globs.gest_event(txt_vett.get("code1_iniz"), btn_vett.get("code1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("code1_fine"), btn_vett.get("code1_fine"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * focusLost hands over the component that lost focus; components other than the two range
	 * fields match no branch in settaText, so nothing changes.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(final FocusEvent evn) {

		}

		public void focusLost(final FocusEvent evn) {
			settaText(evn.getComponent());
		}
	}

	/**
	 * Fills the export maps from one set of layout records. Object 2 takes a description label
	 * text or the current row number of rs_dati. Object 1 takes the column named by coordi_param
	 * from the current row of rs_dati, converted by ConvColumn. Other objects are skipped. Type 1
	 * goes to vettdf and any other type goes to vettdc. export.rs_dati must already sit on a row.
	 */
	public void setta_dati(ResultSet rs_coordi){
		try {
			String param = "";
			String valore = "";

			// Rewinds so the same layout set can be applied again for each record.
			rs_coordi.first();

			while (!rs_coordi.isAfterLast()){
				if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object")<=2) {
					param = rs_coordi.getString("coordi_param");
					if (rs_coordi.getInt("coordi_object") == 2){
						if (param.equalsIgnoreCase("CODE1_INIZ_DES")){
							valore = lbl_vett.get("code1_iniz_des").getText();
						}else if (param.equalsIgnoreCase("CODE1_FINE_DES")){
							valore = lbl_vett.get("code1_fine_des").getText();
						}else if (param.equalsIgnoreCase("RIGACORPOPROG")){
							valore = String.valueOf(export.rs_dati.getRow());
						}
					}else
						valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
					if (rs_coordi.getInt("coordi_type") == 1){
						export.vettdf.put(param, valore);
					}else{
						export.vettdc.put(param, valore);
					}
				}
				rs_coordi.next();
			}
		} catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
	}

	/**
	 * Returns false only when checkDati or the export setup fails; otherwise it returns true as
	 * soon as the task is scheduled, and done reports the real outcome through end_doc.
	 */
	public Boolean stampa(String destin) {

		if (!this.checkDati())
			return false;

		export = new Print_Export(null, context, gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;

		// Progress Bar
		baseform.progress.init(0, 100, 0, true);

		/**************************************************************************
		 * NEL Metodo doInBackground svolgo tutto il lavoro
		 * NEL Metodo done mi occupo di gestire lo stato del progress e di gestire
		 * i codici di ritorno
		 **************************************************************************/
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Kept as a field so the cancel button's listener, running on the event thread, can
			 * cancel the running query.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless the cancel listener manages to cancel the statement.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			
			protected String doInBackground() {

				try {

					// Only fills WHERE; the returned string is not needed here.
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					 
					System.out.println(query);

					setMessage(0, "Esecuzione Query...");

					// Scroll-insensitive, because the loop below uses last, first and getRow to
					// count and number the rows.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// SET B.T. TO CANCEL
					for (final java.awt.event.ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener() { 
						public void actionPerformed(java.awt.event.ActionEvent e) {
						    
							// Ignores extra clicks once cancelled; "No" is the default choice.
							if (baseform.progress.isCancel()) return;
							
							Object[] opt = {"    Si    ", "    No    "};
					        int retmsg = Globs.optbox(context, 
					        		"Attenzione", 
					        		"Confermi l'annullamento dell'operazione?", 
					        		JOptionPane.WARNING_MESSAGE, 
			        				JOptionPane.YES_NO_OPTION, null,opt,opt[1]);
					        
					        if (retmsg != JOptionPane.YES_OPTION) return; 
					        
							// Removes itself so the confirmation is not asked twice; ret becomes
							// RET_CANCEL only if st.cancel does not throw.
							baseform.progress.btn_annulla.removeActionListener(this);							
							baseform.progress.setCancel(true);
							
							try{
								st.cancel();
								ret = Globs.RET_CANCEL;
							}catch (SQLException u){
								Globs.gest_errore(null, u, true, false); // stampa errore
							}
						} 
					});
					
					// esegue la query in un Thread separato
					Thread t = new Thread(new Runnable(){
						public void run(){
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException s){ 
								Globs.gest_errore(context, s, true, true);
							}
						}
					});

					t.start();
					t.join();

					// VERIFICA CHE NON SIA STATO PRESSATO IL BOTTONE ANNULLA
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null) return Globs.RET_NODATA;					
					// An empty result gives RET_NODATA before any output is written.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
 
					ResultSet coordi_cc = null;
					ResultSet coordi_cr = null;
					ResultSet coordi_cf = null;					
					ResultSet coordi_ff = null;					
					
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// Layout sets: coordi_cc is written for each record, coordi_cr only on the
					// last record, coordi_cf once after the loop, and coordi_ff as fixed data at
					// the start and on each new page in full mode.
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);	//ciclico	
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);//ripetizione
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);//ciclico	
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);   //fissa

					// Stampa i dati fissi
					if (coordi_ff != null) setta_dati(coordi_ff); 
					export.scrivi_fissi();

					// Counts rows by jumping to the last one: 250 rows set the bar to 0..250, and
					// the cursor then goes back to the first row.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();

					ResultSetMetaData rsmd =  export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()){

						// VERIFICA CHE NON SIA STATO PRESSATO IL BOTTONE ANNULLA
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(export.rs_dati.getRow());
						// Multiplying before dividing keeps the integer percent right: row 50 of
						// 200 gives 5000/200 = 25 %.
						setMessage(2,(export.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1, "Elaborazione Record "+export.rs_dati.getRow() + " di " + totrecords);

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
							// ESPORTAZIONE TESTO
							if (export.rs_dati.isFirst() && export.expcolcsv){
								// Writes the header only on the first row and only when expcolcsv
								// is set. The loop covers columns 1 to count-1: with 5 columns,
								// columns 1 to 4 are written, with a separator after columns 1, 2
								// and 3.
								for (int x=1;x<rsmd.getColumnCount();x++){
									if (rsmd.getColumnName(x)!= null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x!=rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1;x<rsmd.getColumnCount();x++){
								if (export.rs_dati.getString(x)!= null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x!=rsmd.getColumnCount()-1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
							// ESPORTAZIONE HTML
							if (export.rs_dati.isFirst()){
								export.linehtml.append("<tr>\n");
								for (int x=1;x<rsmd.getColumnCount();x++){
									if (rsmd.getColumnName(x)!= null)
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x=1;x<rsmd.getColumnCount();x++){
								if (export.rs_dati.getString(x)!= null)
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}else{
							// Crea altra pagina per ogni licenza se stampa completa
							if (cmb_vett.get("typeprint").getSelectedIndex() == 1 && export.rs_dati.isFirst() == false){
								if (coordi_ff != null) setta_dati(coordi_ff); 
								export.add_page(true);
							}
							if (coordi_cc != null){
								setta_dati(coordi_cc); 
								export.scrivi_ciclici(coordi_cc);
							}
							// The closing layout set is written only once, on the last record.
							if (export.rs_dati.isLast() && coordi_cr != null){
								setta_dati(coordi_cr); 
								export.scrivi_ciclici(coordi_cr);
							}
						}
						export.rs_dati.next();
					}// e.o. while
					
					if (coordi_cf !=null) {
						setta_dati(coordi_cf); 
						export.scrivi_ciclici(coordi_cf);
					}
					
					// The flag is set before the second scrivi_fissi so the export can tell the
					// closing call from the opening one.
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException s){
					Globs.gest_errore(context, s, true, false); // stampa errore
					return Globs.RET_ERROR;
				} catch (IOException e){
					Globs.gest_errore(context, e, true, false); // stampa errore
					return Globs.RET_ERROR;
				} catch (InterruptedException e1) {
					Globs.gest_errore(context, e1, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground; the return code goes to end_doc, an
			 * execution failure maps to RET_ERROR, and a cancel or interrupt maps to RET_CANCEL.
			 */
			protected void done() {

				// Chiudi Barra
				baseform.progress.finish();

				try {
					export.end_doc((String)get());
				} catch (ExecutionException se){
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, se, true, false); // stampa errore
				} catch (CancellationException ce){
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, ce, true, false); // stampa errore
				} catch (InterruptedException ie){
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, ie, true, false); // stampa errore
				}
			}

			/**
			 * Modes 0 to 2 set the matching progress text line, mode 3 closes the bar, and other
			 * values are ignored.
			 */
			public void setMessage(int mode, String str) {
				switch(mode){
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
				default:
					break;
				}
			}
		}

		// Avvia il Task
		final MyTask taskprint = new MyTask();

		// execute is queued on the event thread, so stampa returns before the task starts.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

	/**
	 * Creates baseform, wiring in TBListener, then fills the component maps under the keys the
	 * rest of the class reads. Each range row holds a label, a text field, a list button and a
	 * description label. The two combo boxes supply the indexes read by getOrderByCol and by the
	 * print task.
	 */
	public void initialize() {

		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 100)));

		// Both range rows stack vertically inside this titled panel.
		pnl_vett.put("pnl_code1",	new MyPanel(baseform.panel_corpo,null, "Codici"));
		pnl_vett.get("pnl_code1").setLayout(new BoxLayout(pnl_vett.get("pnl_code1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("code1_iniz",	new MyPanel(pnl_vett.get("pnl_code1"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_iniz", new MyLabel(pnl_vett.get("code1_iniz"), 1, 25, "Dal Codice Licenza", null, null));
		txt_vett.put("code1_iniz", new MyTextField(pnl_vett.get("code1_iniz"), 15,"W050", null));
		btn_vett.put("code1_iniz", new MyButton(pnl_vett.get("code1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vett.put("code1_iniz_des", new MyLabel(pnl_vett.get("code1_iniz"), 1, 60, "", null, null));

		pnl_vett.put("code1_fine",	new MyPanel(pnl_vett.get("pnl_code1"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_fine", new MyLabel(pnl_vett.get("code1_fine"), 1, 25, "Al Codice Licenza", null, null));
		txt_vett.put("code1_fine", new MyTextField(pnl_vett.get("code1_fine"), 15, "W050", null));
		btn_vett.put("code1_fine", new MyButton(pnl_vett.get("code1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vett.put("code1_fine_des", new MyLabel(pnl_vett.get("code1_fine"), 1, 60, "", null, null));

		pnl_vett.put("pnl_parametri", new MyPanel(baseform.panel_corpo,null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("typeprint", new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typeprint", new MyLabel(pnl_vett.get("typeprint"), 1, 25, "Tipo di Stampa", null, null));
		cmb_vett.put("typeprint", new MyComboBox(pnl_vett.get("typeprint"), 30,TYPEPRINT_ITEMS, false));
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30,ORDERBY_ITEMS, false));
	}

	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
	 * dialog or removes the screen from the main tabs, then disconnects conn and clears context
	 * and baseform, so the screen cannot be used afterwards.
	 */
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);

		if (context.getTopLevelAncestor() instanceof JDialog){
			((JDialog)context.getTopLevelAncestor()).dispose();
		}else
			Main.tabprog.remove(context);

		baseform.getToolBar().finalize();

		Globs.DB.disconnetti(conn,false);

		context = null;
		baseform = null;

	}
}
