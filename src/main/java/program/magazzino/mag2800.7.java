package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabage;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/*
 * Printing and export of the sales-by-product report: fills the fatturato work
 * table in a background task and writes the rows grouped by category, group,
 * agent, customer and destination.
 */
public class mag2800 extends Application {
	public Connection conn = null;
	private Integer TESDOC_TYPE = null;
	private MyHashMap giornisett = null;	
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;
	@Override
	public Boolean stampa(String destin) {	
		if (checkDati() == false) return false;
		// controllo la lockrec a database
		String chiavelock = "fatturato" + Globs.UTENTE.getString("utenti_name");
		MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
		if (lock != null) {
			String mex = Lang.traduci("La tabella fatturato è occupata dal seguente operatore:");
			mex = mex +lock.getString("lockrec_mexinfo")+"\n\n";
			Object[] btn={"    Ok    "};
			Globs.optbox(context,Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0],false);
			return false;
		}
		Globs.DB.setLockDB(conn,gl.applic,chiavelock);
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) {
			Globs.DB.freeLockDB(conn,chiavelock);
			return false;
		}
		if (!export.settaFile()) {
			Globs.DB.freeLockDB(conn,chiavelock);
			return false;
		}
		baseform.progress.init(0,100,0,true);	
		int tipostampa_index = ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex();
		if (tipostampa_index == 3) {
			// calcolo array colonne solo agente
			Calendar c = Calendar.getInstance();
			// Day 1 and February are set before year and month so that a day beyond the target
			// month's length does not roll the date into the next month.
			c.set(Calendar.DAY_OF_MONTH, 1); 
			c.set(Calendar.MONTH, Calendar.FEBRUARY); 
			c.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
			c.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
			ArrayList<Integer> days;
			giornisett = new MyHashMap();
			days = new ArrayList<Integer>();
			// Saturdays and Sundays are skipped, so each week lists only its working days, in
			// ascending order. The first and last entries serve as the range bounds.
			for(int x=1;x<=c.getActualMaximum(Calendar.DAY_OF_MONTH); x++){
				c.set(Calendar.DAY_OF_MONTH, x);
				// Domenica e Sabato
				if (c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) continue;
				int weekofmonth = c.get(Calendar.WEEK_OF_MONTH);
				if (giornisett.getArrayList(String.valueOf(weekofmonth))==null) {
					days = new ArrayList<Integer>();
					days.add(c.get(Calendar.DAY_OF_MONTH));
					giornisett.put(String.valueOf(weekofmonth), days);
				} else {
					days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(c.get(Calendar.WEEK_OF_MONTH)));
					days.add(c.get(Calendar.DAY_OF_MONTH));
					giornisett.put(String.valueOf(weekofmonth), days);			
				}
			}
			if (giornisett == null) { 
				Globs.mexbox(context, "Errore", "Errore nel calcolo dei giorni!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// WEEK_OF_MONTH may start at 1 when the first weekday is not in week 0. In that case
			// entries are shifted down by one so columns always start at week 0. The last key is
			// removed once it has been copied.
			if (giornisett.getArrayList(String.valueOf(0))==null) {
				for (int x=1; x < giornisett.size(); x++) {
					days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(x));
					if (days != null) {
						giornisett.put(String.valueOf(x-1), days);							
						if (x==giornisett.size()-1) giornisett.remove(String.valueOf(x));
					}
				}			
			}
		}
		// Runs off the event thread. It first rebuilds this user's rows in the fatturato table,
		// then reads them back to print or export.
		class MyTask extends SwingWorker<Object,Object> {
			private Statement st = null;
			private String query = "";
			private Connection conn_query = null;
			// x la gestione delle stampe su file e con colonne
			private Statement st_temp = null;
			private ResultSet rs_temp = null;
			private Statement tmpst = null;
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;			
			private String save_tesdoc = Globs.DEF_STRING;
			private MyHashMap FF_VALUES = new MyHashMap();
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			private String CT_VAR_4 = Globs.DEF_STRING;
			private MyHashMap CC_TOTALS = new MyHashMap();
			private MyHashMap CR_TOTALS = new MyHashMap();
			private MyHashMap CF_TOTALS = new MyHashMap();
			@Override
			protected String doInBackground() {
				try {
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					setMessage(1, "Esecuzione Query...");
					// controllo la selezione obbligatoria dell'anno di confronto, necessaria solo x la stampa in excel!
					if ((export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX)) && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()==0) {
						Globs.mexbox(context, "Attenzione", "Per la stampa in excel bisogna impostare l'anno di confronto!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}					
					conn_query = Globs.DB.connetti(Database.DBAZI,true);
					if (conn_query == null) return Globs.RET_ERROR;
					st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// Integer.MIN_VALUE is the MySQL Connector/J streaming hint, so rows are read
					// one at a time and not loaded into memory.
					st.setFetchSize(Integer.MIN_VALUE);
					// Earlier listeners are removed so that a repeated print does not cancel a
					// previous task.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act) ;
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement interrupts the running query; the loops
								// check isCancel on the next row.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true,false);
							}
						}
					});
					String err_1 = this.scriviFatturatoProdotti();
					if (!err_1.equalsIgnoreCase(Globs.RET_OK)) return err_1;
					String joinagg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;
					String orderby = "fatturato_progruppo ASC,fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC, fatturato_procode ASC";
					if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
						// per soggetto
						orderby = "fatturato_agecode ASC,fatturato_soggcode ASC,fatturato_progruppo ASC,fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC,fatturato_procode ASC";
					} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
						// per soggetto/destinazione
						orderby = "fatturato_agecode ASC,fatturato_soggcode ASC,fatturato_descode ASC,fatturato_procode ASC";
					} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
						// per agente
						orderby = "fatturato_agecode ASC";			
					}
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND fatturato_username = '"+Globs.UTENTE.getString("utenti_name")+"'");
					where = where.concat(" @AND fatturato_procode <> '"+Globs.DEF_STRING+"'");
					where = where.concat(" @AND fatturato_procode <> '###TOTGRP###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTCAT###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTAGE###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTCLF###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTDES###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTGEN###'");
					where = where.replaceFirst("@AND","WHERE");
					where = where.replaceAll("@AND","AND");
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, where, groupby, orderby);
					System.out.println("Query fatturato = "+query);
					setMessage(1, "Esecuzione Query...");
					// The query runs on its own thread and is joined at once. The calling task
					// still waits, but a cancel can reach st in the meantime.
					Thread t = new Thread(new Runnable() { public void run() {
					    try {export.rs_dati = st.executeQuery(query); } 
					    catch (SQLException e) {Globs.gest_errore(context, e, true, true); }
					} });
					t.start(); t.join();	
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if(!export.rs_dati.next()) return Globs.RET_NODATA;
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);									
					setta_dati(coordi_ff,export.rs_dati);
					export.scrivi_fissi();
					// totcount is expected as a column of the query built by Coordi.getQuery. It
					// sets the progress maximum and the percent divisor.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row,0,false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					tmpst = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					String save_grp,curr_grp,save_cat,curr_cat,save_cat1,curr_cat1,save_cat2,curr_cat2,save_cat3,curr_cat3,save_des,
					curr_des;
					int save_clf,curr_clf;
					String save_age,curr_age;
					save_grp = save_cat = save_cat1 = save_cat2 = save_cat3 = save_des = Globs.DEF_STRING;
					save_clf = Globs.DEF_INT;
					save_age = Globs.DEF_STRING;
					while (export.rs_dati.isAfterLast() == false) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, ((export.cur_row*100)/export.tot_row)+" %");
						setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// delimitati
							if ( export.cur_row == 1 && export.expcolcsv) {
								// The loop stops at getColumnCount()-1, so the last column is
								// never written, and no separator follows the last written column.
								for(int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x)!= null) export.linetext.write(rsmd.getColumnName(x));
									if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
								if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// record standard
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for(int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x)!= null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// righe raggruppate: tutti i formati tranne testo e html
							curr_grp = curr_cat = curr_cat1 = curr_cat2 = curr_cat3 = curr_des = Globs.DEF_STRING;
							curr_clf = Globs.DEF_INT;
							curr_age = Globs.DEF_STRING;
							boolean print_grp = false;
							boolean print_des = false;
							CT_VAR_1 = CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							// chiavi di raggruppamento della riga corrente
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_progruppo"))==false) curr_grp = export.rs_dati.getString("fatturato_progruppo");
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1"))==false) {
								curr_cat1 = export.rs_dati.getString("fatturato_procateg_1");
								curr_cat = curr_cat1;
							}
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_2"))==false) {
								curr_cat2 = export.rs_dati.getString("fatturato_procateg_2");
								curr_cat = curr_cat.concat(curr_cat2);
							}
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_3"))==false) {
								curr_cat3 = export.rs_dati.getString("fatturato_procateg_3");
								curr_cat = curr_cat.concat(curr_cat3);
							}
							if (Globs.checkNullZero(export.rs_dati.getInt("fatturato_soggcode"))==false) curr_clf = export.rs_dati.getInt("fatturato_soggcode");
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_descode"))==false) curr_des = export.rs_dati.getString("fatturato_descode");
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_agecode"))==false) curr_age = export.rs_dati.getString("fatturato_agecode");
							// per il primo passaggio valorizzo correttamente la save
							if (export.cur_row == 1) {
								save_grp = curr_grp;
								save_cat = curr_cat;
								save_cat1 = curr_cat1;
								save_cat2 = curr_cat2;
								save_cat3 = curr_cat3;
								save_des = curr_des;
								save_clf = curr_clf;
								save_age = curr_age;
								CT_VAR_1 = "Art. "+export.rs_dati.getString("fatturato_procode");
								CT_VAR_2 = export.rs_dati.getString("fatturato_prodesc");
								CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							}
							// logiche di stampa
							if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
								// per gruppo
								if (curr_cat.equalsIgnoreCase(save_cat)==false) {
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									save_cat = curr_cat;
									save_cat1 = curr_cat1;
									save_cat2 = curr_cat2;
									save_cat3 = curr_cat3;
								}
								if (curr_grp.equalsIgnoreCase(save_grp)==false) {
									stampa_gruppo(save_grp, save_clf, save_age);
									save_grp = curr_grp;		
									if (((MyCheckBox)chk_vett.get("saltopag_grppro")).isSelected()) export.add_page(true);
								}
							} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
								// per soggetto
								if (curr_cat.equalsIgnoreCase(save_cat)==false) {
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									save_cat = curr_cat;
									save_cat1 = curr_cat1;
									save_cat2 = curr_cat2;
									save_cat3 = curr_cat3;
								}
								if (curr_grp.equalsIgnoreCase(save_grp)==false) {
									print_grp = stampa_gruppo(save_grp, save_clf, save_age);
									save_grp = curr_grp;
									if (((MyCheckBox)chk_vett.get("saltopag_grppro")).isSelected()) export.add_page(true);
								}
								// A subject change clears save_cat and save_grp. The next row then
								// counts as a new category and group even when the codes repeat.
								if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) if (curr_clf != save_clf) {
									if (print_grp==false) stampa_gruppo(save_grp, save_clf, save_age);
									stampa_clifor(save_clf, save_age);
									if (((MyCheckBox)chk_vett.get("print_totdestin")).isSelected()) stampa_destin(save_clf, save_age, null);
									save_clf = curr_clf;
									// The empty values force a category and group break at the
									// next subject change.
									save_cat = save_grp = Globs.DEF_STRING;
								}
								if (curr_age.equalsIgnoreCase(save_age)==false) {
									stampa_agente(save_age);
									save_age = curr_age;
									if (((MyCheckBox)chk_vett.get("saltopag_agente")).isSelected()) export.add_page(true);
								}
							} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
								// per destinazione
								if (curr_des.equalsIgnoreCase(save_des)==false) {
									print_des = stampa_destin(save_clf, save_age, save_des);
									save_des = curr_des;
								}
								if (curr_clf != save_clf) {
									if (print_des==false) print_des = stampa_destin(save_clf, save_age, save_des);
									stampa_clifor(save_clf, save_age);
									save_clf = curr_clf;
								} 
								if (curr_age.equalsIgnoreCase(save_age)==false) {
									stampa_agente(save_age);
									save_age = curr_age;
									if (((MyCheckBox)chk_vett.get("saltopag_agente")).isSelected()) export.add_page(true);
								}
							} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
								// x agente
								CT_VAR_1 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
								CT_VAR_2 = "Agente non specificato";
								if (export.rs_dati.getString("fatturato_agecode") != null) {
									ResultSet tmpfatt = Tabage.findrecord(conn, export.rs_dati.getString("fatturato_agecode"));
									if (tmpfatt != null) {
										CT_VAR_2 = export.rs_dati.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");									
										tmpfatt.close();
									}
								}
								setta_dati(coordi_cc,export.rs_dati);
								// l'azzeramento dei valori solo x il tipo di stampa totali
								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 1) {
									for(Map.Entry entry:export.vettdc.entrySet()) {
										if (entry.getKey().toString().startsWith("fatturato_quantit_") || entry.getKey().toString().startsWith("fatturato_numpezz_") || entry.getKey().toString().startsWith("fatturato_prezmed_") || entry.getKey().toString().startsWith("cc_fatturato_quantit_") || entry.getKey().toString().startsWith("cc_fatturato_numpezz_") || entry.getKey().toString().startsWith("cc_fatturato_prezmed_") || entry.getKey().toString().startsWith("RIGACORPOPROG")) export.vettdc.put(entry.getKey().toString(), Globs.DEF_STRING);
									}
								}
								export.scrivi_ciclici(coordi_cc);
							}						
							// setto i valori dei cicli x i dettagli di documento. stampo solo x articolo x gli altri tipi li ho già fatti sopra
							if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() != 3) {
								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0) {
									if (coordi_cc != null) {
										CT_VAR_1 = "Articolo non specificato"; 
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
										if (export.rs_dati.getString("fatturato_procode") != null) {
											CT_VAR_1 = "Art. "+export.rs_dati.getString("fatturato_procode");
											CT_VAR_2 = export.rs_dati.getString("fatturato_prodesc");
											if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 2) { 
												if (export.rs_dati.getString("fatturato_descode").isEmpty()) CT_VAR_3 = "Sede del Soggetto";
												else CT_VAR_3 = "Destinazione: "+export.rs_dati.getString("fatturato_descode");
											}
										}
										setta_dati(coordi_cc,export.rs_dati);
										export.scrivi_ciclici(coordi_cc);
									}
								}
							}
						}
						// The cursor moves to the next row here. When it passes the end, the
						// pending totals of the last group are printed.
						if (export.rs_dati.next() == false) {
							// stampo le righe finali
							if (coordi_cr != null) {
								if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0 || ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1){
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									stampa_gruppo(save_grp, save_clf, save_age);
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1){
										if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) stampa_clifor(save_clf, save_age);
										if (((MyCheckBox)chk_vett.get("print_totdestin")).isSelected()) stampa_destin(save_clf, save_age, null);
										stampa_agente(save_age);
									}
								} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 2){
									stampa_destin(save_clf, save_age, save_des);
									stampa_clifor(save_clf, save_age);
									stampa_agente(save_age);
								} 
							}
						}
					} 	
					// stampo sempre il totale generale se richiesto
					if (((MyCheckBox)chk_vett.get("print_totgen")).isSelected()) {
						export.add_page(true);
						if (coordi_cf != null) {
							ResultSet tmpfatt = eseguiQuery("SELECT * FROM fatturato WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGEN###'", Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									setta_dati(coordi_cf,tmpfatt);
									export.scrivi_ciclici(coordi_cf);
									tmpfatt.close();									
								}
							}							
						}
					}
					// nel caso di Excel mi creo i fogli dei totali
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX)) {												
						// xls fogli
						ResultSet coordi = Coordi.findrecordsheetxls(null, coordi_code, gl.applic, 3, false, 1, 8,"Foglio 1");
						ResultSet tmptot = eseguiQuery("SELECT * FROM fatturato WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGEN###'", Globs.UTENTE.getString("utenti_name"));
						if (tmptot != null) {
							if (tmptot.first()) {
								// il foglio 1 contiene i totali generali
								CT_VAR_1 = "Totali";
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
								setta_dati(coordi,tmptot);
								export.scrivi_ciclici(coordi,null,"Foglio 1");
							}							
						}
						// il foglio 2 contiene i totali categorie
						String query = "SELECT * FROM fatturato LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCAT###'";
						ResultSet tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
						if (tmpfatt != null) {
							if (tmpfatt.first()) {
								// Each sheet restarts its row counter at 2, probably leaving row 1
								// for the header.
								export.rigacorpo = 2; 
								while(tmpfatt.isAfterLast() == false ) {
									if (coordi != null) {
										CT_VAR_1 = "Categoria non specificata";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_1"))==false) CT_VAR_1 = "Cat. "+tmpfatt.getString("fatturato_procateg_1")+" - "+tmpfatt.getString("catpro1.catprod_descript");
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_2"))==false) CT_VAR_2 = "Cat. "+tmpfatt.getString("fatturato_procateg_2")+" - "+tmpfatt.getString("catpro2.catprod_descript");
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_3"))==false) CT_VAR_3 = "Cat. "+tmpfatt.getString("fatturato_procateg_3")+" - "+tmpfatt.getString("catpro3.catprod_descript");
										setta_dati(coordi,tmpfatt);
										export.scrivi_ciclici(coordi,null,"Foglio 2");
									}
									tmpfatt.next();
								}
								// i totali per foglio
								if (tmptot != null) {
									if (tmptot.first()) {
										CT_VAR_1 = "Totali";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
										setta_dati(coordi,tmptot);
										export.scrivi_ciclici(coordi,null,"Foglio 2");
									}							
								}
								tmpfatt.close();
							}
						}
						// il foglio 3 contiene i totali gruppi
						query = "SELECT * FROM fatturato LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGRP###'";
						tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
						if (tmpfatt != null) {
							if (tmpfatt.first()) {
								export.rigacorpo = 2; 
								while(tmpfatt.isAfterLast() == false ) {
									if (coordi != null) {
										CT_VAR_1 = "Gruppo non specificato";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_progruppo"))==false) CT_VAR_1 = "Gruppo "+tmpfatt.getString("fatturato_progruppo")+" - "+tmpfatt.getString("grpprod_descript");
										setta_dati(coordi,tmpfatt);
										export.scrivi_ciclici(coordi,null,"Foglio 3");
									}
									tmpfatt.next();
								}
								// i totali per foglio
								if (tmptot != null) {
									if (tmptot.first()) {
										CT_VAR_1 = "Totali";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
										setta_dati(coordi,tmptot);
										export.scrivi_ciclici(coordi,null,"Foglio 3");
									}							
								}
								tmpfatt.close();
							}
						}
						// foglio 4 clienti x stampe by cliente
						if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1){
							query = "SELECT * FROM fatturato LEFT JOIN clifor ON fatturato_soggtype = clifor_codetype AND fatturato_soggcode = clifor_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCLF###'";
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Soggetto non specificato";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullZero(tmpfatt.getInt("fatturato_soggcode"))==false) {
												CT_VAR_1 = "Sogg. "+tmpfatt.getInt("fatturato_soggcode")+" - "+tmpfatt.getString("clifor_ragsoc");
												CT_VAR_2 = tmpfatt.getString("clifor_ragind");
												CT_VAR_3 = tmpfatt.getString("clifor_ragcap")+" "+tmpfatt.getString("clifor_ragcom")+"("+tmpfatt.getString("clifor_ragprv")+")";
											}
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 4");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 4");
										}							
									}
									tmpfatt.close();
								}
							}
							// foglio 5 agenti x stampe by cliente e agente
							query = "SELECT * FROM fatturato LEFT JOIN tabage ON fatturato_agecode = tabage_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTAGE###'"+" ORDER BY "+"fatturato_agecode";
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Agente non specificato";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_agecode"))==false) CT_VAR_1 = tmpfatt.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 5");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 5");
										}							
									}
									tmpfatt.close();
								}
							}
							// le destinazioni alternative
							int varind_type = 0;
							// varind_type 1 is used only when TESDOC_TYPE is 1; otherwise it is 0.
							if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) varind_type = 1;							
							query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" ORDER BY "+"varind_code";
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Destinazione non specificata";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullEmpty(tmpfatt.getString("varind_code"))==false) {
												CT_VAR_1 = "Dest. "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
												CT_VAR_2 = tmpfatt.getString("varind_ragind");
												CT_VAR_3 = tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
												if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_3 = CT_VAR_3.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
											}
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 6");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 6");
										}							
									}
									tmpfatt.close();
								}
							}									
						} else {
							if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
								// x l'agente, l'unico altro dettaglio lo faccio sopra nei cicli!
							}
						}
						// scrivo l'ultima riga relativa al totale generale
						if (tmptot != null) {
							if (tmptot.first()) {
								export.rigacorpo = 2;
								CT_VAR_1 = "Totali";
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
								setta_dati(coordi,tmptot);
								export.scrivi_ciclici(coordi,null,"Foglio 7");
							}
						}
						if (tmptot != null) { 
							tmptot.close();
						}
					}
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			private boolean stampa_gruppo(String save_grp, int save_clf, String save_age) throws SQLException {				
				// solo rigacorpo
				ArrayList<Object> params = new ArrayList<Object>();
				String query = "SELECT * FROM fatturato LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGRP###'"+" AND "+"fatturato_progruppo"+" = ?";
				params.add(Globs.UTENTE.getString("utenti_name"));
				params.add(save_grp);
				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
					query = query.concat(" AND fatturato_agecode = ?");
					params.add(save_age);
					if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) {
						query = query.concat(" AND fatturato_soggcode = ?");
						params.add(save_clf);
					}
				}
				ResultSet tmpfatt = eseguiQuery(query, params.toArray());
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Gruppo non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_progruppo"))==false) CT_VAR_1 = "Gruppo "+tmpfatt.getString("fatturato_progruppo")+" - "+tmpfatt.getString("grpprod_descript");		
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			private boolean stampa_categoria(String save_cat1, String save_cat2, String save_cat3, int save_clf, String save_age) throws SQLException {
				ArrayList<Object> params = new ArrayList<Object>();
				String query = "SELECT * FROM fatturato LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCAT###'"+" AND "+"fatturato_procateg_1"+" = ?"+" AND "+"fatturato_procateg_2"+" = ?"+" AND "+"fatturato_procateg_3"+" = ?";
				params.add(Globs.UTENTE.getString("utenti_name"));
				params.add(save_cat1);
				params.add(save_cat2);
				params.add(save_cat3);
				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
					query = query.concat(" AND fatturato_agecode = ?");
					params.add(save_age);
					if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) {
						query = query.concat(" AND fatturato_soggcode = ?");
						params.add(save_clf);
					}
				} 
				ResultSet tmpfatt = eseguiQuery(query, params.toArray());
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Categoria non specificata";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_1"))==false) CT_VAR_1 = "Cat. "+tmpfatt.getString("fatturato_procateg_1")+" - "+tmpfatt.getString("catpro1.catprod_descript");
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_2"))==false) CT_VAR_2 = "Cat. "+tmpfatt.getString("fatturato_procateg_2")+" - "+tmpfatt.getString("catpro2.catprod_descript");
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_3"))==false) CT_VAR_3 = "Cat. "+tmpfatt.getString("fatturato_procateg_3")+" - "+tmpfatt.getString("catpro3.catprod_descript");
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}
			
			private boolean stampa_clifor(int save_clf, String save_age) throws SQLException {
				String query = "SELECT * FROM fatturato LEFT JOIN clifor ON fatturato_soggtype = clifor_codetype AND fatturato_soggcode = clifor_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCLF###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?";				
				ResultSet tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age);
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Soggetto non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
							if (Globs.checkNullZero(tmpfatt.getInt("fatturato_soggcode"))==false) {
								CT_VAR_1 = "Sogg. "+tmpfatt.getInt("fatturato_soggcode")+" - "+tmpfatt.getString("clifor_ragsoc");
								CT_VAR_2 = tmpfatt.getString("clifor_ragind");
								CT_VAR_3 = tmpfatt.getString("clifor_ragcap")+" "+tmpfatt.getString("clifor_ragcom")+"("+tmpfatt.getString("clifor_ragprv")+")";
							}
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}
			
			private boolean stampa_destin(int save_clf, String save_age, String save_des) throws SQLException {
				int varind_type = 0;
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) varind_type = 1;							
				String query = Globs.DEF_STRING;
				ResultSet tmpfatt = null;
				// With a null destination every destination total for the subject is listed,
				// except the empty one. Otherwise only the one given is printed.
				if (save_des==null) {
					query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?"+" AND "+"fatturato_descode"+" <> ''"+" ORDER BY "+"varind_code";
					tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age);
				} else {
					query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?"+" AND "+"fatturato_descode"+" = ?"+" ORDER BY "+"varind_code";
					tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age, save_des);
				}
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							if (save_des==null) {
								// qui vengono stampati x intero tutti i totali indipendentemente dall'indirizzo
								while(tmpfatt.isAfterLast() == false ) {
									CT_VAR_1 = "Destinazione non specificata";
									CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
									if (Globs.checkNullEmpty(tmpfatt.getString("varind_code"))==false) {
										CT_VAR_1 = "Dest. "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
										CT_VAR_2 = tmpfatt.getString("varind_ragind");
										CT_VAR_3 = tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
										if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_3 = CT_VAR_3.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
									}
									setta_dati(coordi_cr,tmpfatt);
									export.scrivi_ciclici(coordi_cr);
									tmpfatt.next();
								}
							} else {
								// qui viene stampato il totale della singola destinazione
								CT_VAR_1 = "Destinazione: Sede del Soggetto "+tmpfatt.getString("fatturato_soggcode");										
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
								if (tmpfatt.getString("varind_code") != null) {
									CT_VAR_1 = "Destinazione: "+tmpfatt.getInt("fatturato_descode")+" - Soggetto: "+tmpfatt.getString("fatturato_soggcode");
									CT_VAR_2 = "   "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
									CT_VAR_3 = "   "+tmpfatt.getString("varind_ragind");
									CT_VAR_4 = "   "+tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
									if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_4 = CT_VAR_4.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
								}
								setta_dati(coordi_cr,tmpfatt);
								export.scrivi_ciclici(coordi_cr);								
							}							
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			private boolean stampa_agente(String save_age) throws SQLException {
				ResultSet tmpfatt = eseguiQuery("SELECT * FROM fatturato LEFT JOIN tabage ON fatturato_agecode = tabage_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTAGE###'"+" AND "+"fatturato_agecode"+" = ?", Globs.UTENTE.getString("utenti_name"), save_age);
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Agente non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_agecode"))==false) CT_VAR_1 = tmpfatt.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			private ResultSet eseguiQuery(String query, Object... params) throws SQLException {
				// Scrollable results allow first() and repeated rereads of the total.
				// closeOnCompletion closes the statement when the caller closes the result set.
				PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
				ps.closeOnCompletion();
				return ps.executeQuery();
			}

			@Override
			protected void done() {
				// Always frees the lock and closes the query connection, whatever result the task
				// had.
				baseform.progress.finish();
				String chiavelock = "fatturato" + Globs.UTENTE.getString("utenti_name"); 
				Globs.DB.freeLockDB(conn,chiavelock);
				try {
					if (st!=null) st.close();
					if (st_temp!=null) st_temp.close();									
					Globs.DB.disconnetti(conn_query,false);
					export.end_doc((String)get()); 
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true,false); 
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true,false);					
				} catch (SQLException e) { 
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true,false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true,false);
				}
			}
			
			private String scriviFatturatoProdotti() {
				DatabaseActions tab_fatturato = new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
				tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
				// This user's old rows are deleted before rebuilding. If the delete fails, the run
				// stops.
				if (tab_fatturato.delete() == false) return Globs.RET_ERROR;
				Calendar data_iniz = Globs.chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getText());
				Calendar data_fine = Globs.chartocalendar(((MyTextField)txt_vett.get("docdatefine")).getText());
				int count = 0;
				int xvett = 0;
				try {
					ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
					st_temp = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st_temp.setFetchSize(Integer.MIN_VALUE);
					String filtro_type = "clifor_codetype = 0";
					if (((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()==Clifor.TYPE_FOR) filtro_type = "clifor_codetype = 1";
					boolean change_date = false;					
					// One pass per year. Pass one is the selected range, and each later pass moves
					// both dates back one year.
					int anniconfr = ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()+1;
					for (int anno=1; anno <= anniconfr; anno++) {
						// per gli anni di confronto arretro le date di un anno
						if (anno > 1) {
							data_iniz.add(Calendar.YEAR, -1);
							data_fine.add(Calendar.YEAR, -1);
						}
						setMessage(1, "Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");										
						count = 0;
						String tmp_where = setta_filtri_movmag();
						// Only the first WHERE from the filters is kept; later ones become AND.
						tmp_where = tmp_where.replaceAll(" WHERE "," @WHERE@ ");
						tmp_where = tmp_where.replaceFirst(" @WHERE@ "," WHERE ");
						tmp_where = tmp_where.replaceAll(" @WHERE@ "," AND ");
						if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==3) {
							// The agent report ignores the date fields and uses the whole
							// reference month.
							data_iniz.set(Calendar.DAY_OF_MONTH, 1); 
							data_iniz.set(Calendar.MONTH, Calendar.FEBRUARY); 
							data_iniz.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
							data_iniz.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
							data_fine.set(Calendar.DAY_OF_MONTH, 1); 
							data_fine.set(Calendar.MONTH, Calendar.FEBRUARY); 
							data_fine.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
							data_fine.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
							data_fine.set(Calendar.DAY_OF_MONTH, data_fine.getActualMaximum(Calendar.DAY_OF_MONTH));
						}
						String str_datainiz = Globs.calendartochar(data_iniz, Globs.DATE_DBS,Globs.TYPE_DATE);
						String str_datafine = Globs.calendartochar(data_fine, Globs.DATE_DBS,Globs.TYPE_DATE);										
						// controllo di sicurezza sugli anni bisestili!
						if (anniconfr>0) {
							if (anno == 1) {
								if (Globs.checkAnnoBisestile(data_iniz.get(Calendar.YEAR))) {
									if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date = true;
								} else {
									if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date = true;
								}
							} else if (anno > 1 && change_date) {
								if (Globs.checkAnnoBisestile(data_iniz.get(Calendar.YEAR))) {
									if (str_datainiz.endsWith("-02-28")) str_datainiz = data_iniz.get(Calendar.YEAR)+"-02-29";
									if (str_datafine.endsWith("-02-28")) str_datafine = data_fine.get(Calendar.YEAR)+"-02-29";
								} else {
									if (str_datainiz.endsWith("-02-29")) str_datainiz = data_iniz.get(Calendar.YEAR)+"-02-28";
									if (str_datafine.endsWith("-02-29")) str_datafine = data_fine.get(Calendar.YEAR)+"-02-28";
								}
							}
						}
						tmp_where = tmp_where.replace("###DATAINIZ###", str_datainiz);
						tmp_where = tmp_where.replace("###DATAFINE###", str_datafine);
						final String query = "SELECT * FROM "+"movmag"+" LEFT JOIN "+"tesdoc"+" ON "+"movmag_codemov"+" = "+"tesdoc_codmovmag"+" AND "+"movmag_code"+" = "+"tesdoc_code"+" AND "+"movmag_date"+" = "+"tesdoc_date"+" AND "+"movmag_num"+" = "+"tesdoc_num"+" AND "+"movmag_group"+" = "+"tesdoc_group"+" AND "+"movmag_typesogg"+" = "+"tesdoc_typesogg"+" AND "+"movmag_cliforcode"+" = "+"tesdoc_cliforcode"+" LEFT JOIN "+"clifor"+" ON "+filtro_type+" AND "+"movmag_cliforcode"+" = "+"clifor_code"+" LEFT JOIN "+"anapro"+" ON "+"movmag_codepro"+" = "+"anapro_code"+" LEFT JOIN "+"tabdoc"+" ON "+"movmag_code"+" = "+"tabdoc_code"+tmp_where+" ORDER BY "+"movmag_date"+","+"movmag_num"+","+"movmag_code"+","+"movmag_group"+","+"movmag_typesogg"+","+"movmag_cliforcode";
					    Thread t = new Thread(new Runnable() { 
					    	@Override 
					    	public void run() {
					    		try 
					    			{ rs_temp = st_temp.executeQuery(query); 
					    		} catch (SQLException e) {
					    			Globs.gest_errore(context, e, true, true); 
					    		}
					    } });
					    t.start();t.join();												
						String strprogress = "";
						if (rs_temp != null) {
							int mese = 1; int trovato = -1;
						    ArrayList<String> vett_err = new ArrayList<String>();	
						    tab_fatturato = new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
							// Autocommit is off until every row is inserted, so a cancel or
							// failure rolls back the whole rebuild.
							Database.setCommit(conn, false);
							while (rs_temp.next()) {
								if (baseform.progress.isCancel()) {
									Database.setRollback(conn);
									if (st_temp!=null) st_temp.close();	
									return Globs.RET_CANCEL;
								}
								String dockey = rs_temp.getString("movmag_code")+rs_temp.getString("movmag_date")+rs_temp.getString("movmag_num")+rs_temp.getString("movmag_group")+rs_temp.getString("movmag_typesogg")+rs_temp.getString("movmag_cliforcode");
								// A movement whose document, product or subject cannot be found is
								// skipped. The warning is shown once per document key.
								if (rs_temp.getString("tabdoc_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice documento su tabella documenti!");
										errstr = errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else if (rs_temp.getInt("movmag_typemov") == 0 && rs_temp.getString("anapro_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice articolo su tabella prodotti!");
										errstr = errstr.concat("\n\nIl movimento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else if (rs_temp.getInt("movmag_cliforcode") != Globs.DEF_INT && rs_temp.getString("clifor_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
										errstr = errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else {
									count++;
									strprogress = rs_temp.getString("tesdoc_code")+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_temp.getString("tesdoc_date"))+" num. "+rs_temp.getInt("tesdoc_num");
									if (rs_temp.getString("tesdoc_group").isEmpty()==false) strprogress = strprogress.concat("/"+rs_temp.getString("tesdoc_group"));
									setMessage(2, "Record "+count+"...");										
									setMessage(1, "Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+strprogress);										
									mese = 1;
									tab_fatturato.where = new MyHashMap();
									tab_fatturato.values = new MyHashMap();
									tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==0) tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
										tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
										tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) tab_fatturato.where.put("fatturato_soggcode", rs_temp.getString("tesdoc_cliforcode"));
									} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2) {
										tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));										
										if (rs_temp.getString("tesdoc_code") != null) {
											tab_fatturato.where.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
											tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											tab_fatturato.where.put("fatturato_soggcode", rs_temp.getString("tesdoc_cliforcode"));
										}
									} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==3) {
										if (rs_temp.getString("tesdoc_code") != null) tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
									}
									Double movmag_qta = rs_temp.getDouble("movmag_quantita");
									Double movmag_pez = rs_temp.getDouble("movmag_numpezzi"); 
									// se l'unita' di misura non e' di peso ed e' impostato il peso netto (cioe' <> 0) moltiplico la quantita per il peso netto!
									if (!rs_temp.getString("movmag_unitamis").equalsIgnoreCase("GR") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("HG") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("KG") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("QL") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("TN") && rs_temp.getDouble("movmag_pesonetto") != Globs.DEF_DOUBLE) movmag_qta = movmag_qta * rs_temp.getDouble("movmag_pesonetto");									
									// With comparison years, the year index is the column; without
									// them, the movement month is the column (1-12).
									if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>0) mese = anno;
									else mese = Globs.chartoint(Globs.getCampoData(2,rs_temp.getString("movmag_date")));
									trovato = findVettData(vett,tab_fatturato.where);
									if (trovato == -1) {
										// non trovato nel vettore: inserisco
										tab_fatturato.values = initFatturatoRow(tab_fatturato.values);
										tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
											if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) {
												tab_fatturato.values.put("fatturato_soggtype", rs_temp.getInt("movmag_typesogg"));
												tab_fatturato.values.put("fatturato_soggcode", rs_temp.getInt("movmag_cliforcode"));
											}
											if (rs_temp.getString("tesdoc_code") != null) {
												tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
											}
										} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2) {
											tab_fatturato.values.put("fatturato_soggtype", rs_temp.getInt("movmag_typesogg"));
											tab_fatturato.values.put("fatturato_soggcode", rs_temp.getInt("movmag_cliforcode"));
											if (rs_temp.getString("tesdoc_code") != null) {
												tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
												tab_fatturato.values.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));												
											}
										} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==3) {
											if (rs_temp.getString("tesdoc_code") != null) tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										}
										tab_fatturato.values.put("fatturato_procode", rs_temp.getString("movmag_codepro"));										
										tab_fatturato.values.put("fatturato_prodesc", rs_temp.getString("movmag_descpro"));
										tab_fatturato.values.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
										if (rs_temp.getString("anapro_code") != null) {
											tab_fatturato.values.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
											tab_fatturato.values.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
											tab_fatturato.values.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
											tab_fatturato.values.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
											if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==1) tab_fatturato.values.put("fatturato_procateg_3",Globs.DEF_STRING);
											else if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==2) {
												tab_fatturato.values.put("fatturato_procateg_2",Globs.DEF_STRING);
												tab_fatturato.values.put("fatturato_procateg_3",Globs.DEF_STRING);
											}
										}
										tab_fatturato.values = calcola_valori(rs_temp,tab_fatturato.values,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
										vett.add(tab_fatturato.values);
									} else {
										// trovato nel vettore: aggiorno
										tab_fatturato.values = vett.get(trovato);
										tab_fatturato.values = calcola_valori(rs_temp,tab_fatturato.values,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
										// sostituisco al vettore con i valori aggiornati
										vett.set(trovato, tab_fatturato.values);
									}
									// inserisco i totali di raggruppamento
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==0 || ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
										// totali gruppo
										if (rs_temp.getString("anapro_gruppo") != null) {
											MyHashMap wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTGRP###");
											wheretmp.put("fatturato_progruppo",rs_temp.getString("anapro_gruppo"));
											if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												// Totals from clifor_code are keyed as an int, but
												// product rows use tesdoc_cliforcode as a string.
												// findVettData compares string forms, so both must
												// match.
												if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											}
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTGRP###");
												valuestmp.put("fatturato_progruppo",rs_temp.getString("anapro_gruppo"));
												if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												}
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
										// totali categoria
										if (rs_temp.getString("anapro_categ_1") != null) {
											MyHashMap wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTCAT###");
											wheretmp.put("fatturato_procateg_1",rs_temp.getString("anapro_categ_1"));
											wheretmp.put("fatturato_procateg_2",rs_temp.getString("anapro_categ_2"));
											wheretmp.put("fatturato_procateg_3",rs_temp.getString("anapro_categ_3"));
											if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==1) wheretmp.put("fatturato_procateg_3",Globs.DEF_STRING);
											else if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==2) {
												wheretmp.put("fatturato_procateg_2",Globs.DEF_STRING);
												wheretmp.put("fatturato_procateg_3",Globs.DEF_STRING);
											}
											if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											}
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTCAT###");
												valuestmp.put("fatturato_procateg_1",rs_temp.getString("anapro_categ_1"));
												valuestmp.put("fatturato_procateg_2",rs_temp.getString("anapro_categ_2"));
												valuestmp.put("fatturato_procateg_3",rs_temp.getString("anapro_categ_3"));
												if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==1) valuestmp.put("fatturato_procateg_3",Globs.DEF_STRING);
												else if (((MyComboBox)cmb_vett.get("catraggr")).getSelectedIndex()==2) {
													valuestmp.put("fatturato_procateg_2",Globs.DEF_STRING);
													valuestmp.put("fatturato_procateg_3",Globs.DEF_STRING);
												}
												if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												}
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
										if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1) {
											// totali clifor
											if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) {
												MyHashMap wheretmp = new MyHashMap();
												wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												wheretmp.put("fatturato_procode","###TOTCLF###");
												wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												trovato = findVettData(vett,wheretmp);
												if (trovato == -1) {
													MyHashMap valuestmp = new MyHashMap();
													valuestmp = initFatturatoRow(valuestmp);
													valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
													valuestmp.put("fatturato_procode","###TOTCLF###");
													valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.add(valuestmp);
												} else {
													MyHashMap valuestmp = vett.get(trovato);
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.set(trovato, valuestmp);
												}
											}
											// totali destinazione
											if (((MyCheckBox)chk_vett.get("print_totclifor")).isSelected()) {
												if (((MyCheckBox)chk_vett.get("print_totdestin")).isSelected()) {
													if (Globs.checkNullEmpty(rs_temp.getString("tesdoc_coddes_1"))==false) {
														MyHashMap wheretmp = new MyHashMap();
														wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
														wheretmp.put("fatturato_procode","###TOTDES###");
														wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
														wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
														wheretmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
														trovato = findVettData(vett,wheretmp);
														if (trovato == -1) {
															MyHashMap valuestmp = new MyHashMap();
															valuestmp = initFatturatoRow(valuestmp);
															valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
															valuestmp.put("fatturato_procode","###TOTDES###");
															valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
															valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
															valuestmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
															valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
															vett.add(valuestmp);
														} else {
															MyHashMap valuestmp = vett.get(trovato);
															valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
															vett.set(trovato, valuestmp);
														}
													}													
												}
											}
											// totali agente
											if (rs_temp.getString("tesdoc_codage") != null) {
												MyHashMap wheretmp = new MyHashMap();
												wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												wheretmp.put("fatturato_procode","###TOTAGE###");
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												trovato = findVettData(vett,wheretmp);
												if (trovato == -1) {
													MyHashMap valuestmp = new MyHashMap();
													valuestmp = initFatturatoRow(valuestmp);
													valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
													valuestmp.put("fatturato_procode","###TOTAGE###");
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.add(valuestmp);
												} else {
													MyHashMap valuestmp = vett.get(trovato);
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.set(trovato, valuestmp);
												}											
											}
										}
									} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2) {
										// totali destinazione
										MyHashMap wheretmp = new MyHashMap();
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTDES###");
										wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
										wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										wheretmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTDES###");
											valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											valuestmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}
										// totali cliente
										wheretmp = new MyHashMap();
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTCLF###");
										wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
										wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTCLF###");
											valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}
										// totali agente
										if (rs_temp.getString("tesdoc_codage") != null) {
											wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTAGE###");
											wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTAGE###");
												valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
									}
									// inserisco il totale generale
									if (((MyCheckBox)chk_vett.get("print_totgen")).isSelected()) {
										MyHashMap wheretmp = new MyHashMap();
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTGEN###");
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTGEN###");
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}										
									}
								}
								
							}
						} else if (anno==0) return Globs.RET_NODATA;
					}	
					// memorizzo il vettore su database
					tab_fatturato.where = new MyHashMap();
					tab_fatturato.values = new MyHashMap();
					for (xvett=0; xvett < vett.size(); xvett++) {
						tab_fatturato.values = vett.get(xvett);
						// Amounts are rounded to the accounting decimals, quantities to 3 and
						// pieces to 2, just before insert.
						for (int y=1; y<=13; y++) {
							tab_fatturato.values.put("fatturato_imponib_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_imposta_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_impotot_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_quantit_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_quantit_"+y),3));
							tab_fatturato.values.put("fatturato_numpezz_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_numpezz_"+y),2));
						}
						// calcolo il totale di riga confrontando i vari anni
						if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() != 3) {
							// Rows where a comparison year never received movements would be left
							// without difference and percent. Here they get year one minus zero
							// and a fixed 100 percent. mesefine = anniconfr*3, so with three
							// comparison years the columns checked are 2, 5 and 8.
							if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex() > 0) {
								int mesefine = ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()*3;
								int tmpmese = 2;
								while (tmpmese<=mesefine) {
									if (tab_fatturato.values.getDouble("fatturato_imponib_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_imponib_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_imponib_1")-tab_fatturato.values.getDouble("fatturato_imponib_"+tmpmese));
										tab_fatturato.values.put("fatturato_imponib_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_imposta_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_imposta_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_imposta_1")-tab_fatturato.values.getDouble("fatturato_imposta_"+tmpmese));
										tab_fatturato.values.put("fatturato_imposta_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_impotot_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_impotot_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_impotot_1")-tab_fatturato.values.getDouble("fatturato_impotot_"+tmpmese));
										tab_fatturato.values.put("fatturato_impotot_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_quantit_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_quantit_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_quantit_1")-tab_fatturato.values.getDouble("fatturato_quantit_"+tmpmese));
										tab_fatturato.values.put("fatturato_quantit_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_numpezz_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_numpezz_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_numpezz_1")-tab_fatturato.values.getDouble("fatturato_numpezz_"+tmpmese));
										tab_fatturato.values.put("fatturato_numpezz_"+(tmpmese+2), 100d);
									}
									tmpmese = tmpmese +3;
								}
							}													
						}
						// A single failed insert rolls back every row of this run.
						if (tab_fatturato.insert(Globs.DB_INS) == false) {
							Database.setRollback(conn);
							if (st_temp!=null) st_temp.close();	
							return Globs.RET_ERROR;
						}
					}
					Database.setCommit(conn, true);
				} catch (SQLException e) {
					System.out.println("Record = "+xvett);
					Globs.gest_errore(context, e, true, true);
					Database.setRollback(conn);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true,false);
					Database.setRollback(conn);
					return Globs.RET_CANCEL;
				}
				return Globs.RET_OK;
			}
			
			private MyHashMap calcola_valori(ResultSet rs_temp,MyHashMap values,int typedoc,int mese,Double movmag_qta,Double movmag_pez) throws SQLException {
				// stampa per agente: la colonna dipende dalla settimana del giorno del movimento
				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==3) {
					// For the agent report the column comes from the week of the movement day.
					// Week x in giornisett maps to amount column x*2+2, so week 0 goes to 2, week
					// 1 to 4, up to week 5 at 12; the document count goes in the column just
					// before.
					mese = 1; Calendar c = Globs.chartocalendar(rs_temp.getString("movmag_date"));
					if (c != null) { 
						for (int x=0; x < giornisett.size(); x++) {
							ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(x));
							if (days != null) {
								if (c.get(Calendar.DAY_OF_MONTH)>=days.get(0) && c.get(Calendar.DAY_OF_MONTH)<=days.get(days.size()-1)) {
									mese = x;
									break;
								}
							}
						}
						// colonna finale relativa all'importo
						mese = (mese*2)+2;									
					}
				}
				if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>0) if (mese > 2) mese = mese + 2;
				// Column layout: 1 is the current year; with comparison years each earlier year
				// takes three columns (value, difference, percent), so index 2 for year two
				// becomes 4 for later years. Example: anno 3 arrives as mese 3 and is moved to 5,
				// with 6 and 7 for its difference and percent.
				Double imponettiva = rs_temp.getDouble("movmag_imponettiva");
				Double impolordiva = rs_temp.getDouble("movmag_impolordiva");
				// Document type 7 is subtracted and every other type is added. Tax is taken as
				// gross minus net, rounded to the accounting decimals.
				if (rs_temp.getInt("tabdoc_typedoc") == 7) {
					values.put("fatturato_imponib_"+mese, values.getDouble("fatturato_imponib_"+mese)-imponettiva);
					values.put("fatturato_imposta_"+mese, values.getDouble("fatturato_imposta_"+mese)-Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_impotot_"+mese, values.getDouble("fatturato_impotot_"+mese)-impolordiva);
					values.put("fatturato_quantit_"+mese, values.getDouble("fatturato_quantit_"+mese)-movmag_qta);									
					values.put("fatturato_numpezz_"+mese, values.getDouble("fatturato_numpezz_"+mese)-movmag_pez);
					// calcolo prezzo medio e arrotondo
					if (values.getDouble("fatturato_quantit_"+mese).equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_"+mese, values.getDouble("fatturato_imponib_"+mese));
					else values.put("fatturato_prezmed_"+mese, Globs.DoubleRound(values.getDouble("fatturato_imponib_"+mese)/values.getDouble("fatturato_quantit_"+mese),Main.gv.decconto));
					// Totali generali x query - memorizzo x dopo
					values.put("fatturato_imponib_13", values.getDouble("fatturato_imponib_13")-imponettiva);
					values.put("fatturato_impotot_13", values.getDouble("fatturato_impotot_13")-impolordiva);
					values.put("fatturato_imposta_13", values.getDouble("fatturato_imposta_13")-Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_quantit_13", values.getDouble("fatturato_quantit_13")-movmag_qta);
					values.put("fatturato_numpezz_13", values.getDouble("fatturato_numpezz_13")-movmag_pez);
				} else {
					values.put("fatturato_imponib_"+mese, values.getDouble("fatturato_imponib_"+mese)+imponettiva);
					values.put("fatturato_imposta_"+mese, values.getDouble("fatturato_imposta_"+mese)+Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_impotot_"+mese, values.getDouble("fatturato_impotot_"+mese)+impolordiva);
					values.put("fatturato_quantit_"+mese, values.getDouble("fatturato_quantit_"+mese)+movmag_qta);									
					values.put("fatturato_numpezz_"+mese, values.getDouble("fatturato_numpezz_"+mese)+movmag_pez);
					// calcolo prezzo medio e arrotondo
					if (values.getDouble("fatturato_quantit_"+mese).equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_"+mese, values.getDouble("fatturato_imponib_"+mese));
					else values.put("fatturato_prezmed_"+mese, Globs.DoubleRound(values.getDouble("fatturato_imponib_"+mese)/values.getDouble("fatturato_quantit_"+mese),Main.gv.decconto));
					// Totali generali x query - memorizzo x dopo
					values.put("fatturato_imponib_13", values.getDouble("fatturato_imponib_13")+imponettiva);
					values.put("fatturato_impotot_13", values.getDouble("fatturato_impotot_13")+impolordiva);
					values.put("fatturato_imposta_13", values.getDouble("fatturato_imposta_13")+Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_quantit_13", values.getDouble("fatturato_quantit_13")+movmag_qta);
					values.put("fatturato_numpezz_13", values.getDouble("fatturato_numpezz_13")+movmag_pez);
				}
				if (values.getDouble("fatturato_quantit_13").equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_13", values.getDouble("fatturato_imponib_13"));
				else values.put("fatturato_prezmed_13", Globs.DoubleRound(values.getDouble("fatturato_imponib_13")/values.getDouble("fatturato_quantit_13"),Main.gv.decconto));
				// stampa per agente: conteggio dei documenti nella colonna precedente e nella colonna 12
				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==3) {
					// Documents are counted once per header key. This relies on movements of one
					// document arriving together, which holds because the source query orders by
					// date, number, code, group and subject.
					String curr_tesdoc = rs_temp.getString("tesdoc_code")+rs_temp.getString("tesdoc_date")+rs_temp.getInt("tesdoc_num")+rs_temp.getString("tesdoc_group")+rs_temp.getInt("tesdoc_typesogg")+rs_temp.getString("tesdoc_cliforcode");
					if (save_tesdoc.equalsIgnoreCase(curr_tesdoc)==false) {
						values.put("fatturato_imponib_"+(mese-1), values.getDouble("fatturato_imponib_"+(mese-1))+1);
						values.put("fatturato_imponib_12", values.getDouble("fatturato_imponib_12")+1);
						save_tesdoc = curr_tesdoc;
					}
				}
				// calcolo dei confronti con gli anni precedenti
				if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>0 && mese >=2) {
					// Difference columns are recomputed after every movement, so the value left at
					// the end reflects the final totals of both years.
					values.put("fatturato_imponib_"+(mese+1), values.getDouble("fatturato_imponib_1")-values.getDouble("fatturato_imponib_"+mese));
					values.put("fatturato_imposta_"+(mese+1), values.getDouble("fatturato_imposta_1")-values.getDouble("fatturato_imposta_"+mese));
					values.put("fatturato_impotot_"+(mese+1), values.getDouble("fatturato_impotot_1")-values.getDouble("fatturato_impotot_"+mese));
					values.put("fatturato_quantit_"+(mese+1), values.getDouble("fatturato_quantit_1")-values.getDouble("fatturato_quantit_"+mese));
					values.put("fatturato_numpezz_"+(mese+1), values.getDouble("fatturato_numpezz_1")-values.getDouble("fatturato_numpezz_"+mese));
					// variazione percentuale rispetto all'anno di confronto
					if (!values.getDouble("fatturato_imponib_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_imponib_"+(mese+2),((values.getDouble("fatturato_imponib_1")/values.getDouble("fatturato_imponib_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_imposta_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_imposta_"+(mese+2),((values.getDouble("fatturato_imposta_1")/values.getDouble("fatturato_imposta_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_impotot_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_impotot_"+(mese+2),((values.getDouble("fatturato_impotot_1")/values.getDouble("fatturato_impotot_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_quantit_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_quantit_"+(mese+2),((values.getDouble("fatturato_quantit_1")/values.getDouble("fatturato_quantit_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_numpezz_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_numpezz_"+(mese+2),((values.getDouble("fatturato_numpezz_1")/values.getDouble("fatturato_numpezz_"+mese))*100)-100d);									
				}
				return values;
			}
			
			/**
			 * Linear search of the in-memory rows, with the cost growing with the number of
			 * distinct keys. It matches every key in the where map. Only the product code is
			 * compared case-insensitively, so codes that differ only in case are merged into one
			 * row.
			 */
			private int findVettData(ArrayList<MyHashMap> vett,MyHashMap where) {
				int trovato = -1;
				for (int xvett=0; xvett < vett.size(); xvett++) {
					boolean check_equals = true;
					for(Map.Entry<String, Object> entry:where.entrySet()) {
						// Keys missing from a stored row give a null old_val and fail here, so
						// every key used in a where map must be preset by initFatturatoRow.
						String cur_val = entry.getValue().toString();
						String old_val = vett.get(xvett).getString(entry.getKey());
						// il codice prodotto viene confrontato senza distinzione tra maiuscole e minuscole
						if (entry.getKey().equalsIgnoreCase("fatturato_procode")) {
							cur_val = cur_val.toLowerCase();
							old_val = old_val.toLowerCase();
						}
						if (!old_val.equals(cur_val)) {
							check_equals = false; break;
						}
					}
					if (check_equals) { trovato = xvett; break;	}
				}
				return trovato;
			}
			
			/**
			 * The argument is ignored and a fresh map is always returned. Every column used by
			 * findVettData and calcola_valori must be preset here.
			 */
			private MyHashMap initFatturatoRow(MyHashMap row) {
				row = new MyHashMap();
				row.put("fatturato_username", Globs.DEF_STRING);
				row.put("fatturato_soggtype", Globs.DEF_INT);
				row.put("fatturato_soggcode", Globs.DEF_INT);
				row.put("fatturato_soggdesc", Globs.DEF_STRING);
				row.put("fatturato_soggzonacode", Globs.DEF_STRING);
				row.put("fatturato_soggcateg_1", Globs.DEF_STRING);
				row.put("fatturato_soggcateg_2", Globs.DEF_STRING);
				row.put("fatturato_soggprv", Globs.DEF_STRING);
				row.put("fatturato_soggcom", Globs.DEF_STRING);
				row.put("fatturato_soggreg", Globs.DEF_STRING);
				row.put("fatturato_mese", Globs.DEF_INT);
				row.put("fatturato_descode", Globs.DEF_STRING);
				row.put("fatturato_agecode", Globs.DEF_STRING);
				row.put("fatturato_pagcode", Globs.DEF_STRING);
				row.put("fatturato_ivacode", Globs.DEF_STRING);
				row.put("fatturato_procode", Globs.DEF_STRING);
				row.put("fatturato_prodesc", Globs.DEF_STRING);
				row.put("fatturato_prodep", Globs.DEF_STRING);
				row.put("fatturato_progruppo", Globs.DEF_STRING);
				row.put("fatturato_procateg_1", Globs.DEF_STRING);
				row.put("fatturato_procateg_2", Globs.DEF_STRING);
				row.put("fatturato_procateg_3", Globs.DEF_STRING);
				row.put("fatturato_salinizcred", Globs.DEF_DOUBLE);
				row.put("fatturato_salfinecred", Globs.DEF_DOUBLE);
				row.put("fatturato_dtfirstfatt", Globs.DEF_DATE);
				for (int x = 1; x <= 13; x++) {
					row.put("fatturato_imponib_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_imposta_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_impotot_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_quantit_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_numpezz_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_prezmed_"+x, Globs.DEF_DOUBLE);
				}
				return row;
			}
			
			public void setta_dati(ResultSet rs_coordi,ResultSet rs) {
				try {
					Calendar data_iniz = Globs.chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getText());
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The layout record is rewound every time, so one record can serve many rows.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {
						// considero solo gli oggetti (coordi_object) 1 e 2
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							// ci va settato un valore di default altrimenti si trascinano dietro quelli precedenti!!
							param = rs_coordi.getString("coordi_param");
			 				// The value is reset each time so a parameter that is not matched does
			 				// not keep the previous value.
			 				valore = Globs.DEF_STRING;
							if (rs_coordi.getInt("coordi_object") == 2) {
								// parametri valorizzati dal programma
								if (param.equalsIgnoreCase("FF_TITLE")) valore = ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedItem().toString();
								else if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,((MyTextField)txt_vett.get("docdateiniz")).getText());
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
										Calendar c= Calendar.getInstance();
										c.set(Calendar.DAY_OF_MONTH, 1); 
										c.set(Calendar.MONTH, Calendar.FEBRUARY); 
										c.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
										c.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
										valore = Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE);
									}
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,((MyTextField)txt_vett.get("docdatefine")).getText());
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
										Calendar c= Calendar.getInstance();
										c.set(Calendar.DAY_OF_MONTH, 1); 
										c.set(Calendar.MONTH, Calendar.FEBRUARY); 
										c.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
										c.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
										c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
										valore = Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE);
									}
								}
								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = ((MyTextField)txt_vett.get("codepro_iniz")).getText()+" - "+lbl_codepro_iniz_des.getText(); 
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore = ((MyTextField)txt_vett.get("codepro_fine")).getText()+" - "+lbl_codepro_fine_des.getText();
								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore = ((MyTextField)txt_vett.get("clifor_iniz")).getText()+" - "+lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore = ((MyTextField)txt_vett.get("clifor_fine")).getText()+" - "+lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore = ((MyTextField)txt_vett.get("catpro_1_iniz")).getText()+" - "+lbl_catpro_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore = ((MyTextField)txt_vett.get("catpro_1_fine")).getText()+" - "+lbl_catpro_1_fine_des.getText();
								else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = ((MyTextField)txt_vett.get("zona_1_iniz")).getText()+" - "+lbl_zona_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = ((MyTextField)txt_vett.get("zona_1_fine")).getText()+" - "+lbl_zona_1_fine_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = ((MyTextField)txt_vett.get("agenteiniz")).getText()+" - "+lbl_agenteiniz_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = ((MyTextField)txt_vett.get("agentefine")).getText()+" - "+lbl_agentefine_des.getText();
								else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = ((MyTextField)txt_vett.get("categ_1_iniz")).getText()+" - "+lbl_categ_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = ((MyTextField)txt_vett.get("categ_1_fine")).getText()+" - "+lbl_categ_1_fine_des.getText();
								else if (param.equalsIgnoreCase("DOCTYPE")) valore = ((MyComboBox)cmb_vett.get("doctype")).getSelectedItem().toString();
								else if (param.equalsIgnoreCase("ANNOFATT_1")) valore = String.valueOf(data_iniz.get(Calendar.YEAR));
								else if (param.equalsIgnoreCase("ANNOFATT_2") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>0) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-1);
								else if (param.equalsIgnoreCase("ANNOFATT_3") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>1) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-2);
								else if (param.equalsIgnoreCase("ANNOFATT_4") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>2) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-3);
								else if (param.equalsIgnoreCase("ANNOFATT_5") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>3) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-4);
								else if (param.equalsIgnoreCase("FF_DESCRIPT")) {
									valore = "Codice e Descrizione";
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) valore = "Codice e Ragione Sociale dell'Agente";
								}
								else if (param.startsWith("FF_TITCOL_")) {
									if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
										if (param.equalsIgnoreCase("FF_TITCOL_2")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(0));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_4")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(1));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }										
										else if (param.equalsIgnoreCase("FF_TITCOL_6")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(2));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_8")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(3));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_10")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(4));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_12")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(5));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_13")) {
											Calendar c= Calendar.getInstance();
											c.set(Calendar.DAY_OF_MONTH, 1); 
											c.set(Calendar.MONTH, Calendar.FEBRUARY); 
											c.set(Calendar.YEAR, ((MyTextField)txt_vett.get("rifanno")).getInt()); 
											c.set(Calendar.MONTH, ((MyTextField)txt_vett.get("rifmese")).getInt()-1);
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(5));
											if (days!=null) valore = "Dal 1 al "+c.getActualMaximum(Calendar.DAY_OF_MONTH);
										}
									} else {
										if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()==0) {
											for (int x=1; x<=12; x++) {
												if (param.equalsIgnoreCase("FF_TITCOL_"+x)) {
													valore = Globs.getDateNames(1,x-1);
													break;
												}
											}
										} else {
											// regolo l'indice di prima e quelli successivi in base agli anni a confronto
											if (param.equalsIgnoreCase("FF_TITCOL_1")) valore = String.valueOf(data_iniz.get(Calendar.YEAR));
											else if (param.equalsIgnoreCase("FF_TITCOL_2")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-1);
											else if (param.equalsIgnoreCase("FF_TITCOL_3")) valore = "Differenza";
											else if (param.equalsIgnoreCase("FF_TITCOL_4")) valore = "Diff. %";
											if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>=2) {
												if (param.equalsIgnoreCase("FF_TITCOL_5")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-2);
												else if (param.equalsIgnoreCase("FF_TITCOL_6")) valore = "Differenza";
												else if (param.equalsIgnoreCase("FF_TITCOL_7")) valore = "Diff. %";
											}
											if (((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>=3) {
												if (param.equalsIgnoreCase("FF_TITCOL_8")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-3);
												else if (param.equalsIgnoreCase("FF_TITCOL_9")) valore = "Differenza";
												else if (param.equalsIgnoreCase("FF_TITCOL_10")) valore = "Diff. %";
											}
										}
										if (param.equalsIgnoreCase("FF_TITCOL_13")) valore = "Totale";
									}

								}
								else if (param.equalsIgnoreCase("CT_VAR_1")) valore = CT_VAR_1;
								else if (param.equalsIgnoreCase("CT_VAR_2")) valore = CT_VAR_2;
								else if (param.equalsIgnoreCase("CT_VAR_3")) valore = CT_VAR_3;
								else if (param.equalsIgnoreCase("CT_VAR_4")) valore = CT_VAR_4;
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
								else if (CC_TOTALS.containsKey(param)) valore = CC_TOTALS.get(param).toString();
								else if (CR_TOTALS.containsKey(param)) valore = CR_TOTALS.getDouble(param).toString();
								else if (CF_TOTALS.containsKey(param)) valore = CF_TOTALS.getDouble(param).toString();
							} else if (rs != null) {
								// Object 1 is read straight from the data row, with the column
								// named by the parameter.
								valore = ConvColumn.convIntValues(param, rs.getString(param));
							}				
							// Type 1 parameters go to the fixed area and all others to the cyclic
							// row area.
							if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore); else export.vettdc.put(param, valore);	
						}
						rs_coordi.next();
					}
				} catch (SQLException e) { Globs.gest_errore(context, e, true, false);  }
			}
			
			public void setMessage(int mode,String str) {
				switch (mode) {
				case 0: baseform.progress.setmex(0,str);break;
				case 1: baseform.progress.setmex(1,str);break;
				case 2: baseform.progress.setmex(2,str);break;
				case 3: baseform.progress.finish();break;
				}
			}
		}
		final MyTask taskprint = new MyTask();
		// The task is started through invokeLater, and the method returns before it finishes.
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute(); } });
		return true;
	}
	
}
