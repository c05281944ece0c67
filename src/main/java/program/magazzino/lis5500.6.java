package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Coordi;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Umproconv;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class lis5500 extends Application {
	
	//Vars di Programma
	private String progname = "lis5500";
	public Connection conn = null;
	private String WHERE = null;
	private MyLabel lbl_listin_code_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;

	/*** Main Methods ***/
	
	@Override
	public Boolean stampa(String destin){
		
		if (!checkDati()){return false;}
		
		export = new Print_Export(null, this.context, this.gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, this.gl.applic, destin)){return false;}
		if (!export.settaFile()){return false;}
		
		baseform.progress.init(0, 100, 0, true);
		
		final SwingWorker<Object, Object> taskprint = new SwingWorker<Object, Object>() {
			
			//Vars specifiche del SwingWorker
			private Statement st = null;
			private Connection conn2 = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			
			//Vars per i campi 'costanti'
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private ResultSet coordi_cc = null;
			private String currdate = null;
			private MyHashMap CC_LISCOMP = new MyHashMap();
			private String CC_PREZZUM = Globs.DEF_STRING;
			private String CC_DTDECORR = Globs.DEF_STRING;
			private Double CC_PRELISTIN = Globs.DEF_DOUBLE;
			private Double CC_PRENETTO = Globs.DEF_DOUBLE;
			private Double CC_PREIVA = Globs.DEF_DOUBLE;
			private Double CC_PRELORDO = Globs.DEF_DOUBLE;
			private Double CC_RICARICO = Globs.DEF_DOUBLE;
			private Double CC_SC1 = Globs.DEF_DOUBLE;
			private Double CC_SC2 = Globs.DEF_DOUBLE;
			private Double CC_SC3 = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFIN = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINLOR = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINNET = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINIVA = Globs.DEF_DOUBLE;
			private Integer CC_CLIFOR_CODE = Globs.DEF_INT;
			private String CC_CLIFOR_DESC = Globs.DEF_STRING;
			
			@Override
			protected String doInBackground(){
				
				try{
					
					setta_filtri(null);
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// A fetch size of Integer.MIN_VALUE with a forward-only, read-only statement
					// asks the driver to stream rows instead of loading the whole result into
					// memory. Because of this, rs_dati can only move forward: the loop below reads
					// each row once and never rewinds it.
					st.setFetchSize(Integer.MIN_VALUE);
					
					//Tasto Annulla
			    	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()){baseform.progress.btn_annulla.removeActionListener(act);}
					// Listeners are cleared first so that only one cancel handler is active on the
					// shared progress button, even when the print is started more than once. The
					// handler asks for confirmation and sets the cancel flag. It then calls
					// st.cancel() so that a long executeQuery is interrupted as well.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()){return;}
			            	Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION){return;}
							// The handler removes itself after a confirmed cancel, so a second
							// press cannot show the dialog again. The isCancel check above also
							// stops a second press.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								// This stores RET_CANCEL so that doInBackground returns it even if
								// the loop has already ended when the cancel arrives.
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(context, e, true, false);
							}
						}
					});
			    	
			    	//Definisco le colonne della query
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					String join_agg = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					// Index 1 of tipostampa is the comparison-list mode. Rows are grouped by
					// product here, and calcola_liscomp then looks up every reference list for
					// each product. Index 0 prints one priced row per list record.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){groupby = "listin_pro";}
					
					//Effettuo la Query Principale
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, false);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// The query runs on its own thread and this worker waits for it with join. A
					// failed query leaves rs_dati null, and that is reported as RET_NODATA below.
					// If the wait is interrupted, the result is RET_CANCEL through the
					// InterruptedException handler.
					final Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();  
					t.join();
					
					//Esco se ho premuto il tasto Annulla
					if (baseform.progress.isCancel()){return Globs.RET_CANCEL;}
						
					//Esco se non ho trovato dati
					if (export.rs_dati == null){return Globs.RET_NODATA;}
					// This first next() moves onto the first row. The loop below then runs until
					// isAfterLast, so every branch that skips a row must call next() itself.
					if (export.rs_dati.next() == false){return Globs.RET_NODATA;}
					
					//Inizio la stampa dei dati
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8); //Prima Intermediate Page 
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8); //Body 
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8); //Footer
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8); //Ultima Intermediate Page
					
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8); //Header Page
					setta_dati(coordi_ff);
					export.scrivi_fissi();
					
					//Setto la barra di avanzamento
					export.tot_row = 0;
					// tot_row stays 0 because a streamed result set gives no row count. The loop
					// therefore shows the product code and description instead of a percentage.
					baseform.progress.init(0, export.tot_row, 0, true);
					
					//Connessione al database aziendale
					conn2 = Globs.DB.connetti(Database.DBAZI, true);
					
					//Variabili dei campi 'dinamici'
					for (int liscomp = 1; liscomp <= 5; liscomp++){
						CC_LISCOMP.put("CC_LISCOMPNAME_" + liscomp, Globs.DEF_STRING);
						CC_LISCOMP.put("CC_LISCOMPPREZ_" + liscomp, Globs.DEF_DOUBLE);
						CC_LISCOMP.put("CC_LISCOMPPERC_" + liscomp, Globs.DEF_DOUBLE);
					}
					// This loop runs straight after the one above and sets the same defaults
					// again. It only changes something if CC_LISCOMP already held other keys with
					// these prefixes.
					for (Map.Entry<?, ?> entry : CC_LISCOMP.entrySet()){
						String key = (String) entry.getKey();
						if (key.startsWith("CC_LISCOMPNAME_")){CC_LISCOMP.put(key, Globs.DEF_STRING);}
						else if (key.startsWith("CC_LISCOMPPREZ_")){CC_LISCOMP.put(key, Globs.DEF_DOUBLE);}
						else if (key.startsWith("CC_LISCOMPPERC_")){CC_LISCOMP.put(key, Globs.DEF_DOUBLE);}
					}
					
					//Prendo la data corrente
					boolean check_print = false;
					// currdate is in the database date format, so in calcola_prezzo it can be
					// compared as a string against listin_dtvig.
					currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
					
					//Ciclo sulla ResultSet
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()){
						
						//Esco se ho premuto il tasto Annulla
						if (baseform.progress.isCancel()){return Globs.RET_CANCEL;}
							
						//Setto la Riga
						export.cur_row++;
						if (export.tot_row > 0){
							baseform.progress.setval(export.cur_row);
							setMessage(2, export.cur_row * 100 / export.tot_row + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						}else{
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("anapro_code") + " - " + export.rs_dati.getString("anapro_descript"));
						}
						
						//Export in Text
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
							
							//Aggiungo il nome dei campi al file Text
							if (export.cur_row == 1 && export.expcolcsv == true){
								// The loop stops at x < getColumnCount(), so the last column of
								// the query is never written. A separator is written after every
								// column except the one before the last, so header and data lines
								// keep the same shape.
								for (int x = 1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null){export.linetext.write(rsmd.getColumnName(x));}
									if (x != rsmd.getColumnCount() - 1){export.linetext.write(export.sepcarcsv);}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							//Creo la riga
							for (int x = 1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x) != null){export.linetext.write(export.rs_dati.getString(x));}
								if (x != rsmd.getColumnCount() - 1){export.linetext.write(export.sepcarcsv);}
							}
							export.linetext.newLine();
							export.linetext.flush();	
						
							
						//Export in HTML	
						}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
							
							//Aggiungo il nome dei campi al file HTML
							if (export.cur_row == 1){
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null){
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									}else{
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							
							//Creo la riga
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x) != null){
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								}else{
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							
							
						//Stampa Normale	
						}else{
					
							//Controlli di correttezza di stampa
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
								boolean check_prez = calcola_prezzo(export.rs_dati);
								// A row rejected by the price filters is skipped. next() has to be
								// called here because continue jumps past the next() at the end of
								// the loop. check_print stays unchanged for skipped rows.
								if (check_prez == false){export.rs_dati.next(); continue;}
							}else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){
								boolean check_comp = calcola_liscomp(export.rs_dati.getString("listin_pro"));
								if (check_comp == false){export.rs_dati.next(); continue;}
							}
							
							//Setto i dati del cliente/fornitore (Intermediate Page 1)
							CC_CLIFOR_CODE = Globs.DEF_INT;
							CC_CLIFOR_DESC = Globs.DEF_STRING;
							// listin_type index 1 is treated as a list with no customer or
							// supplier. Index 3 looks up a supplier, and every other index looks
							// up a customer. The intermediate section is printed only when that
							// record is found.
							if (cmb_vett.get("listin_type").getSelectedIndex() != 1 && export.rs_dati.getInt("listin_clifor") != 0){
								int clifor_type = Clifor.TYPE_CLI;
								if (cmb_vett.get("listin_type").getSelectedIndex() == 3){clifor_type = Clifor.TYPE_FOR;}
								ResultSet clifor = Clifor.findrecord(conn2, clifor_type, export.rs_dati.getInt("listin_clifor"));
								if (clifor != null){
									CC_CLIFOR_CODE = clifor.getInt("clifor_code");
									CC_CLIFOR_DESC = clifor.getString("clifor_ragsoc");
									clifor.close();
									if (coordi_ct != null){
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}
							
							//Metto i dati partendo dai settaggi
							if (coordi_cc != null){
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							//Stampo le taglie/colori
							stampaTaglieColori();
							
							//Stampo gli altri prezzi
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
								stampaPrezziUM();
								stampaTabsconti();
							}
							
						}
						
						//Completo il ciclo
						check_print = true;
						export.rs_dati.next();
					}
					
					//Controlla il caso di nessun record nella stampa - Stampa l'Ultimo Footer
					if (check_print == false){
						return Globs.RET_NODATA;
					}else{
						//Metto i dati partendo dai settaggi
						if (coordi_cr != null){
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						if (coordi_cf != null){
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						export.lastpage = true;
						export.scrivi_fissi();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
		        } catch (InterruptedException e) {
		            Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
		        } finally {
		        	try {
						if (export.rs_dati != null){export.rs_dati.close();}
						if (st != null){st.close();}
					} catch (SQLException e) {
						e.printStackTrace();
					}
		        	// The company connection is released in every exit path, including cancel and
		        	// error. conn2 may still be null if an earlier step failed.
		        	Globs.DB.disconnetti(conn2, false);
				}
				return ret;
			}
	
			@Override
			protected void done(){
				baseform.progress.finish();
				try {
					// get() gives the String returned by doInBackground. end_doc receives
					// RET_ERROR or RET_CANCEL when the worker failed or was cancelled instead.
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
			
			// This fills the price fields for the current list row and returns false only when a
			// price limit shown on screen excludes the row. An SQL error is reported and the
			// method still returns true, so the row is printed with whatever values it already
			// has.
			private boolean calcola_prezzo(ResultSet rs){
				try {
					
					//Elaboro i prezzi
					CC_PREZZUM = rs.getString("anapro_unitamis");
					CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("listin_dtagg"));
					CC_PRELISTIN = rs.getDouble("listin_prezatt");
					CC_RICARICO = rs.getDouble("listin_ricaratt");
					CC_SC1 = rs.getDouble("listin_scontoatt_1");
					CC_SC2 = rs.getDouble("listin_scontoatt_2");
					CC_SC3 = rs.getDouble("listin_scontoatt_3");
					// The VAT and final-price fields are reset here. A product with no VAT code,
					// or with no rate found, then prints zeros instead of the values from the
					// previous row.
					CC_PREIVA = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PRENETTO = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PRELORDO = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PREZZOFIN = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINLOR = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINNET = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINIVA = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					if (Globs.checkNullEmptyDate(rs.getString("listin_dtvig")) == false){
						// Once the validity date listin_dtvig has been reached (currdate >= dtvig
						// in the database string format), the future price, markup and discounts
						// replace the current ones. The start date shown becomes today.
						if (currdate.compareTo(rs.getString("listin_dtvig")) >= 0){
							CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, currdate);
							CC_PRELISTIN = rs.getDouble("listin_prezfut");
							CC_RICARICO = rs.getDouble("listin_ricarfut");
							CC_SC1 = rs.getDouble("listin_scontofut_1");
							CC_SC2 = rs.getDouble("listin_scontofut_2");
							CC_SC3 = rs.getDouble("listin_scontofut_3");
						}
					}
					
					//Elaboro i prezzi
					MyHashMap values = new MyHashMap();
					values.putRowRS(rs, true);
					DatabaseActions tab_testata = new DatabaseActions(null, conn2, "listin", gl.applic);
					// Header settings such as rounding, currency, VAT-included flag and discount
					// mode are read from the list header. The header is the record with the same
					// code, type and customer or supplier and an empty listin_pro.
					tab_testata.where.put("listin_code", rs.getString("listin_code"));
					tab_testata.where.put("listin_type", rs.getInt("listin_type"));
					tab_testata.where.put("listin_clifor", rs.getInt("listin_clifor"));
					tab_testata.where.put("listin_pro", Globs.DEF_STRING);
					ResultSet testatalis = tab_testata.select();
					if (testatalis != null){
						if (values != null){
							values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
							values.put("listin_valuta", testatalis.getString("listin_valuta"));
							values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
							values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
							values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
						}
						testatalis.close();
					}
					MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
					// CC_PREZZOFIN stays DEF_DOUBLE when no price is computed. In that case the
					// min/max filter below is skipped and the row is printed.
					if (newval != null){CC_PREZZOFIN = newval.getDouble("listin_prezatt");}
					
					//Controllo del prezzo minimo/massimo di stampa
					if (CC_PREZZOFIN.equals(Globs.DEF_DOUBLE) == false){
						boolean check_prezzmin = false;
						// A limit applies only when its field is visible and not equal to
						// DEF_DOUBLE. Bounds are inclusive: for example, with min 10 and max 20,
						// prices 10 and 20 both pass.
						if (txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false){
							if (CC_PREZZOFIN.compareTo(txt_vett.get("prezzmin").getDouble()) >= 0){check_prezzmin = true;}
						}else{
							check_prezzmin = true;
						}
						boolean check_prezzmax = false;
						if (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false){
							if (CC_PREZZOFIN.compareTo(txt_vett.get("prezzmax").getDouble()) <= 0){check_prezzmax = true;}
						}else{
							check_prezzmax = true;
						}
						if (check_prezzmin == false || check_prezzmax == false){return false;}
					}
					
					//Elaboro i prezzi IVA comp.
					if (rs.getString("anapro_iva") != null){
						ResultSet tabiva = Tabiva.findrecord(conn2, rs.getString("anapro_iva"));
						if (tabiva != null){
							if (rs.getBoolean("listin_lordiva") == true){
								// With VAT included, the VAT part is extracted from the price. For
								// example, 122 at a 22% rate gives VAT = 122*22/122 = 22, a net of
								// 100 and a gross of 122.
								CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
								CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
								CC_PRELORDO = CC_PRELISTIN; 
								CC_PREZZOFINIVA = CC_PREZZOFIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
								CC_PREZZOFINNET = CC_PREZZOFIN - CC_PREZZOFINIVA;
								CC_PREZZOFINLOR = CC_PREZZOFIN;
							}else{
								// With VAT excluded, VAT is added on top of the price. For
								// example, 100 at 22% gives VAT 22, a net of 100 and a gross of
								// 122.
								CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
								CC_PRENETTO = CC_PRELISTIN;
								CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
								CC_PREZZOFINIVA = CC_PREZZOFIN * tabiva.getDouble("tabiva_percaliq") / 100;
								CC_PREZZOFINNET = CC_PREZZOFIN;
								CC_PREZZOFINLOR = CC_PREZZOFIN + CC_PREZZOFINIVA;
							}
							tabiva.close();
							
							// A listin_arrotond value below 10 is used as the number of decimals
							// for rounding. Values of 10 or more leave the amounts unrounded here.
							if (values.getInt("listin_arrotond") < 10){
								CC_PREIVA = Globs.DoubleRound(CC_PREIVA, values.getInt("listin_arrotond"));
								CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, values.getInt("listin_arrotond"));
								CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, values.getInt("listin_arrotond"));
								CC_PREZZOFINIVA = Globs.DoubleRound(CC_PREZZOFINIVA, values.getInt("listin_arrotond"));
								CC_PREZZOFINNET = Globs.DoubleRound(CC_PREZZOFINNET, values.getInt("listin_arrotond"));
								CC_PREZZOFINLOR = Globs.DoubleRound(CC_PREZZOFINLOR, values.getInt("listin_arrotond"));
							}
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return true;
			}
			
			// This fills the name, price and percentage for each selected reference list in the
			// comparison table. It returns false when the price limits or the minimum percentage
			// exclude the product. Slot x matches table row x-1.
			private boolean calcola_liscomp(String codepro){
				try {
					
					for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
						// All three slots for row x are cleared before the lookup, so rows that
						// are not selected or not found print empty values.
						CC_LISCOMP.put("CC_LISCOMPNAME_" + x, Globs.DEF_STRING);
						CC_LISCOMP.put("CC_LISCOMPPREZ_" + x, Globs.DEF_DOUBLE);
						CC_LISCOMP.put("CC_LISCOMPPERC_" + x, Globs.DEF_DOUBLE);
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x - 1);
						if (row != null && row.getBoolean("rifprez_sel") == true && row.getString("rifprez_codlis").isEmpty() == false){
							Integer listin_type = 0;
							Integer listin_clifor = null;
							// Reference prices are always read from lists of type 0 with a null
							// customer or supplier.
							ResultSet listin = Listin.findrecord(conn2, row.getString("rifprez_codlis"), listin_type, listin_clifor, codepro);
							if (listin != null){
								
								//Elaboro i prezzi
								MyHashMap values = new MyHashMap();
								values.putRowRS(listin, true);
								DatabaseActions tab_testata = new DatabaseActions(null, conn2, "listin", gl.applic);
								tab_testata.where.put("listin_code", listin.getString("listin_code"));
								tab_testata.where.put("listin_type", listin.getInt("listin_type"));
								tab_testata.where.put("listin_clifor", listin.getInt("listin_clifor"));
								tab_testata.where.put("listin_pro", Globs.DEF_STRING);
								ResultSet testatalis = tab_testata.select();
								if (testatalis != null){
									if (values != null){
										values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
										values.put("listin_valuta", testatalis.getString("listin_valuta"));
										values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
										values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
										values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
									}
									testatalis.close();
								}
								MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
								
								//Calcolo nome rif.lis, prezzo e luogo di stampa
								CC_LISCOMP.put("CC_LISCOMPNAME_" + x, listin.getString("listin_code"));
								if (newval != null){CC_LISCOMP.put("CC_LISCOMPPREZ_" + x, newval.getDouble("listin_prezatt"));}
								if (x > 1 && ((MyCheckBox) chk_vett.get("percprint")).isSelected() == true 
								&& CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).equals(Globs.DEF_DOUBLE) == false
								&& CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + (x - 1)).equals(Globs.DEF_DOUBLE) == false){
									// The percentage is stored on the previous slot and measures
									// how the current list differs from it. For example, a
									// previous price of 100 and a current price of 110 give
									// 110*100/100-100 = 10 in slot x-1. It is computed only when
									// both prices are non-default, which also avoids dividing by
									// zero.
									Double perc = CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x) * 100 / CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + (x - 1)) - 100;
									CC_LISCOMP.put("CC_LISCOMPPERC_" + (x - 1), perc);
								}
							}
						}
					}
					
					//Controllo del prezzo minimo/massimo di stampa
					if ((txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false)
					|| (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false)){
						boolean check_prezminmax = false;
						// For the price filter it is enough that one slot falls within the limits.
						// Slots that are not selected hold DEF_DOUBLE and are still tested.
						for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
							boolean check_prezzmin = false;
							if (txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false){
								if (CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).compareTo(txt_vett.get("prezzmin").getDouble()) >= 0){check_prezzmin = true;}
							}else{
								check_prezzmin = true;
							}
							boolean check_prezzmax = false;
							if (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false){
								if (CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).compareTo(txt_vett.get("prezzmax").getDouble()) <= 0){check_prezzmax = true;}
							}else{
								check_prezzmax = true;
							}
							if (check_prezzmin == true && check_prezzmax == true){check_prezminmax = true;}
						}
						if (check_prezminmax == false){return false;}
					}
					
					//Controllo della % minima di stampa
					if (((MyCheckBox) chk_vett.get("percprint")).isSelected() == true  && txt_vett.get("percmin").getDouble().compareTo(Globs.DEF_DOUBLE) > 0){
						boolean check_percmin = false;
						for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
							if (CC_LISCOMP.getDouble("CC_LISCOMPPERC_" + x).compareTo(txt_vett.get("percmin").getDouble()) >= 0){check_percmin = true;}
						}
						if (check_percmin == false){return false;}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return true;
			}
			
			private void stampaPrezziUM(){
				try {
					
					//Controlli
					if (export.rs_dati == null || Globs.checkNullEmpty(export.rs_dati.getString("anapro_unitamis")) == true){return;}
					if (coordi_cc == null){return;}
					if (((MyCheckBox) chk_vett.get("prezzum_abil")).isSelected() == false){return;}
					
					//Prendo i prezzi UM
					ResultSet umproconv = Umproconv.findrecord(conn2, export.rs_dati.getString("anapro_code"), export.rs_dati.getString("anapro_unitamis"), null);
					if (umproconv != null){
						while (umproconv.isAfterLast() == false){
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZUM", umproconv.getString("umproconv_umpro_2"));
							export.vettdc.put("CC_DTDECORR", Globs.DEF_STRING);
							export.vettdc.put("CC_PRELISTIN", Globs.convDouble(CC_PRELISTIN * umproconv.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
							export.vettdc.put("CC_RICARICO", Globs.DEF_STRING);
							export.vettdc.put("CC_SC1", Globs.DEF_STRING);
							export.vettdc.put("CC_SC2", Globs.DEF_STRING);
							export.vettdc.put("CC_SC3", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZOFIN", Globs.convDouble(CC_PREZZOFIN * umproconv.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
							export.vettdc.put("CC_CLIFOR_CODE", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_DESC", Globs.DEF_STRING);
							// This reuses the body layout, so the values written here override the
							// ones set_dati put into vettdc for the product row.
							export.scrivi_ciclici(coordi_cc);
							umproconv.next();
						}
						umproconv.close();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			private void stampaTabsconti(){
				try {
					
					//Controlli di correttezza
					if (export.rs_dati == null || export.rs_dati.getString("anapro_sconto") == null || export.rs_dati.getString("anapro_sconto").isEmpty() == true){return;}
					if (coordi_cc == null){return;}
					if (((MyCheckBox) chk_vett.get("tabscon_abil")).isSelected() == false){return;}
					
					//Creazione WHERE (apici raddoppiati nei valori)
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND tabscon_codepro = '" + export.rs_dati.getString("anapro_sconto").replace("'", "''") + "'");
					if (txt_vett.get("sconto_cli_iniz").getText().isEmpty() == false){where = where.concat(" @AND tabscon_codecli >= '" + txt_vett.get("sconto_cli_iniz").getText().replace("'", "''") + "'");}
					if (txt_vett.get("sconto_cli_fine").getText().isEmpty() == false){where = where.concat(" @AND tabscon_codecli <= '" + txt_vett.get("sconto_cli_fine").getText().replace("'", "''") + "'");}
					String popfilter = btn_vett.get("sconto_cli_lis").getFilterWhere("tabscon_codecli", "tabscon_codecli", Popup_Filter.TYPECOL_STR);
					if (Globs.checkNullEmpty(popfilter) == false){where = where.concat(popfilter);}
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					String query_tabscon = "SELECT * FROM tabscon" + where;
					
					//Leggo le percentuali di sconto
					DatabaseActions tab_tabscon = new DatabaseActions(context, conn2, "tabscon", progname, false, false, false);
					ResultSet tabscon = tab_tabscon.selectQuery(query_tabscon);
					if (tabscon != null){
						while (tabscon.isAfterLast() == false){
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", "    - " + tabscon.getString("tabscon_descpro") + " - " + tabscon.getString("tabscon_desccli"));
							export.vettdc.put("CC_DTDECORR", Globs.DEF_STRING);
							export.vettdc.put("CC_PRELISTIN", Globs.DEF_STRING);
							export.vettdc.put("CC_RICARICO", Globs.DEF_STRING);
							export.vettdc.put("CC_SC1", Globs.DEF_STRING);
							export.vettdc.put("CC_SC2", Globs.DEF_STRING);
							export.vettdc.put("CC_SC3", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZOFIN", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_CODE", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_DESC", Globs.DEF_STRING);
							MyHashMap values = new MyHashMap();
							values.putRowRS(export.rs_dati, true);
							
							//Calcolo del prezzo scontato
							MyHashMap valtabscon = new MyHashMap();
							valtabscon.putRowRS(tabscon, true);
							if (valtabscon.isEmpty() == false){
								// If there is an effective discount and percentage 5 or 6 is set,
								// the single effective discount replaces the three separate
								// discounts.
								if (valtabscon.getDouble("tabscon_sconteffet").equals(Globs.DEF_DOUBLE) == false
								&& (valtabscon.getDouble("tabscon_percscont_5").equals(Globs.DEF_DOUBLE) == false || valtabscon.getDouble("tabscon_percscont_6").equals(Globs.DEF_DOUBLE) == false)){
									export.vettdc.put("CC_SC1", String.valueOf(valtabscon.getDouble("tabscon_sconteffet")));
									export.vettdc.put("CC_SC2", Globs.DEF_STRING);
									export.vettdc.put("CC_SC3", Globs.DEF_STRING);
								}else{
									if (valtabscon.getDouble("tabscon_percscont_1").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC1", String.valueOf(valtabscon.getDouble("tabscon_percscont_1")));
									}
									if (valtabscon.getDouble("tabscon_percscont_2").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC2", String.valueOf(valtabscon.getDouble("tabscon_percscont_2")));
									}
									if (valtabscon.getDouble("tabscon_percscont_3").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC3", String.valueOf(valtabscon.getDouble("tabscon_percscont_3")));
									}
								}
							}
								
							// The discounted price is computed from the product row together with
							// the discount table row.
							MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, valtabscon);
							if (newval != null){export.vettdc.put("CC_PREZZOFIN", String.valueOf(newval.getDouble("listin_prezatt")));}
							
							//Scrivo i dati del Tab. Sconti
							export.scrivi_ciclici(coordi_cc);
							tabscon.next();
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			private void stampaTaglieColori(){
				
				//Variabili per il NON blocco della ResultSet
				ResultSet taggrp = null;
				ResultSet colgrp = null;
				
				try {

					//Controlli di correttezza
					if (export.rs_dati == null || Globs.checkNullEmpty(export.rs_dati.getString("anapro_code")) == true){return;}
					if (coordi_cc == null){return;}
					if (((MyCheckBox) chk_vett.get("raggrtaglia")).isSelected() == false && ((MyCheckBox) chk_vett.get("raggrcolore")).isSelected() == false){return;}
					
					ArrayList<String> vett_taglie = null;
					ArrayList<String> vett_colori = null;
					
					//Cerco le taglie abbinate
					if (export.rs_dati.getString("anapro_tabtaglia").isEmpty() == false && ((MyCheckBox) chk_vett.get("raggrtaglia")).isSelected() == true){
						taggrp = Taggrp.findrecord(conn2, export.rs_dati.getString("anapro_tabtaglia"));
						if (taggrp != null){
							// Size and colour groups each have up to 20 code slots, numbered from
							// 1. Empty slots are skipped.
							for (int x = 1; x <= 20; x++){
								if (taggrp.getString("taggrp_codetag_" + x).isEmpty() == false){
									if (vett_taglie == null){vett_taglie = new ArrayList<String>();}
									vett_taglie.add(taggrp.getString("taggrp_codetag_" + x));
								}
							}
						}
					}
					
					//Cerco i colori abbinati
					if (export.rs_dati.getString("anapro_tabcolore").isEmpty() == false && ((MyCheckBox) chk_vett.get("raggrcolore")).isSelected() == true){
						colgrp = Colgrp.findrecord(conn2, export.rs_dati.getString("anapro_tabcolore"));
						if (colgrp != null){
							for (int x = 1; x <= 20; x++){
								if (colgrp.getString("colgrp_codecol_" + x).isEmpty() == false){
									if (vett_colori == null){vett_colori = new ArrayList<String>();}
									vett_colori.add(colgrp.getString("colgrp_codecol_" + x));
								}
							}
						}
					}
					
					//Stampo taglie e colori
					if (vett_taglie != null || vett_colori != null){
								
						//Stampo le taglie
						if (vett_taglie != null){
							String desc = Globs.DEF_STRING;
							for (int ntag = 0; ntag < vett_taglie.size(); ntag++){
								// The codes are joined with commas and no trailing comma. For
								// example, S, M and L give "S,M,L".
								if (ntag < vett_taglie.size() - 1){
									desc = desc.concat(vett_taglie.get(ntag) + ",");
								}else{
									desc = desc.concat(vett_taglie.get(ntag));
								}
							}
							
							//Scrivo i dati della riga
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", "Taglie: " + desc);
							export.scrivi_ciclici(coordi_cc);
						}
						
						//Stampo i colori
						if (vett_colori != null){
							String desc = Globs.DEF_STRING;
							for (int ncol = 0; ncol < vett_colori.size(); ncol++){
								if (ncol < vett_colori.size() - 1){
									desc = desc.concat(vett_colori.get(ncol) + ",");
								}else{
									desc = desc.concat(vett_colori.get(ncol));
								}
							}
									
							//Scrivo i dati della riga
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", "Colori: " + desc);
							export.scrivi_ciclici(coordi_cc);
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally{
					try {
						if (taggrp != null){taggrp.close();}
						if (colgrp != null){colgrp.close();}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			public void setta_dati(ResultSet rs_coordi){
				if (rs_coordi == null){return;}
				try {
					
					String param = "";
					String valore = "";
					
					// first() rewinds the layout result set so that it can be read again for every
					// product. The layout result sets are used many times, unlike the streamed
					// data result set.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false){
						
						valore = Globs.DEF_STRING;
						// coordi_object 1 takes a column of the current data row as the value, and
						// coordi_object 2 takes a computed or screen value. Any other object type
						// is ignored. coordi_type 1 writes to the fixed map vettdf, and any other
						// type writes to the cyclic map vettdc.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2){
							
							param = rs_coordi.getString("coordi_param");
							
							//Prendo i dati per le intermediate page
							if (rs_coordi.getInt("coordi_object") == 2){
								
								//Valorizzazione delle variabili
								if (param.equalsIgnoreCase("DATAINIZ")){
									valore = "";
								}else if (param.equalsIgnoreCase("DATAFINE")){
									valore = "";
								}else if (param.equalsIgnoreCase("LISTIN_CODE")){
									valore = ((MyTextField) txt_vett.get("listin_code")).getText() + " - " + lbl_listin_code_des.getText();
								}else if (param.equalsIgnoreCase("CODE1_INIZ_DES")){
									valore = ((MyTextField) txt_vett.get("codepro_iniz")).getText() + " - " + lbl_codepro_iniz_des.getText();
								}else if (param.equalsIgnoreCase("CODE1_FINE_DES")){
									valore = ((MyTextField) txt_vett.get("codepro_fine")).getText() + " - " + lbl_codepro_fine_des.getText();
								}else if (param.startsWith("FF_LISCOMPDESC_")){
									// FF_LISCOMPDESC_1 to _5 map to comparison-table rows 0 to 4.
									// Any other suffix falls back to row 0.
									int index = 0;
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_1")){index = 0;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_2")){index = 1;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_3")){index = 2;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_4")){index = 3;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_5")){index = 4;}
									MyHashMap row = tablerifprez.getStdModel().getRowAt(index);
									if (row.getBoolean("rifprez_sel") == true && row.getString("rifprez_codlis").isEmpty() == false){
										valore = row.getString("rifprez_codlis");
									}
						
								//Valorizzazione delle variabili
								}else if (param.equalsIgnoreCase("RIGACORPOPROG")){
									valore = String.valueOf(export.cur_row);
								}else if (param.equalsIgnoreCase("CC_PREZZUM")){
									valore = CC_PREZZUM.toUpperCase();
								}else if (param.equalsIgnoreCase("CC_DTDECORR")){
									valore = CC_DTDECORR;
								}else if (param.equalsIgnoreCase("CC_PRELISTIN")){
									valore = String.valueOf(CC_PRELISTIN);
								}else if (param.equalsIgnoreCase("CC_PRENETTO")){
									valore = String.valueOf(CC_PRENETTO);
								}else if (param.equalsIgnoreCase("CC_PREIVA")){
									valore = String.valueOf(CC_PREIVA);
								}else if (param.equalsIgnoreCase("CC_PRELORDO")){
									valore = String.valueOf(CC_PRELORDO);
								}else if (param.equalsIgnoreCase("CC_RICARICO")){
									valore = String.valueOf(CC_RICARICO);
								}else if (param.equalsIgnoreCase("CC_SC1")){
									valore = String.valueOf(CC_SC1);
								}else if (param.equalsIgnoreCase("CC_SC2")){
									valore = String.valueOf(CC_SC2);
								}else if (param.equalsIgnoreCase("CC_SC3")){
									valore = String.valueOf(CC_SC3);
								}else if (param.equalsIgnoreCase("CC_PREZZOFIN")){
									valore = String.valueOf(CC_PREZZOFIN);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINNET")){
									valore = String.valueOf(CC_PREZZOFINNET);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINLOR")){
									valore = String.valueOf(CC_PREZZOFINLOR);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINIVA")){
									valore = String.valueOf(CC_PREZZOFINIVA);
								}else if (param.equalsIgnoreCase("CC_CLIFOR_CODE")){
									valore = String.valueOf(CC_CLIFOR_CODE);
								}else if (param.equalsIgnoreCase("CC_CLIFOR_DESC")){
									valore = CC_CLIFOR_DESC;
								}else if (CC_LISCOMP.containsKey(param) == true){
									valore = CC_LISCOMP.get(param).toString();
								}
									
							//Prendo i dati per il body
							}else if (rs_coordi.getInt("coordi_object") == 1){
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							
							//Scrivo nell'idoneo HashMap.
							if (rs_coordi.getInt("coordi_type") == 1){
								export.vettdf.put(param, valore);
							}else{
								export.vettdc.put(param, valore);								
							}

						}
						
						rs_coordi.next();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
	    	
			// Modes 0 to 2 set the progress message in that slot, and mode 3 closes the progress.
			// Any other mode does nothing.
			public void setMessage(int mode, String str){
				switch (mode){
					case 0: baseform.progress.setmex(0, str);
					break;
					case 1: baseform.progress.setmex(1, str);
					break;
					case 2: baseform.progress.setmex(2, str);
					break;
					case 3: baseform.progress.finish();
					break;
				}
			}	
		};
		
		//Setto
		SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	        	taskprint.execute();
	        }
		});
		
		//Ritorno
		return true;

	}

}
