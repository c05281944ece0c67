package program.contabilitue0;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;

public class con0550 extends Application {

	
	public Connection conn = null;
	
	private String WHERE = null;
	
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;
	
	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	
	private static final long serialVersionUID = 1L;
	
	class MyTaskPrint extends SwingWorker<Object, Object> {

		private ArrayList<String> fixcols = null;
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		
		private String coordi_code = null;
		private String coordi_appl = null;
		private ResultSet coordi_ct = null;
		private ResultSet coordi_cc = null;
		private ResultSet coordi_cr = null;
		private ResultSet coordi_cf = null;
		private ResultSet coordi_ff = null;
		private ArrayList<MyHashMap> vett_vent = null;
		private ArrayList<MyHashMap> vett_riep = null;
		
		private boolean check_liquidiff = false;
		private boolean archpdf = false;
		
		public MyTaskPrint(boolean archpdf) {
			
			this.coordi_code = con0550.this.baseform.getToolBar().coordi_code;
			this.coordi_appl = gl.applic;
			
			this.coordi_ct = null;
			this.coordi_cc = null;
			this.coordi_cr = null;
			this.coordi_cf = null;
			this.coordi_ff = null;
			
			this.vett_vent = null;
			this.vett_riep = null;
			
			this.check_liquidiff = false;
			this.archpdf = false;
			
			this.archpdf = archpdf;
			
		}
		
		@Override
		protected String doInBackground() {
			
			try {
				
				Double tmp_imponib = Globs.DEF_DOUBLE;
				Double tmp_imposta = Globs.DEF_DOUBLE;
				Double tmp_totimpdoc = Globs.DEF_DOUBLE;
				
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				
				setta_filtri(null);
				
				Coordi.findrecord(null,coordi_code,coordi_appl,0,false,0,0);
			
				fixcols = new ArrayList<String>();
				fixcols.add("*");
				
				String groupby = null;
				String orderby = getOrderByCol();
				int typeclifor = 0;
				
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				}
				
				// The clifor type code is 1 only when the chosen data type combo is at index 1,
				// otherwise 0, so both print modes join on the same client/supplier table with a
				// different type.
				String join = " LEFT JOIN clifor ON clifor_codetype = "+typeclifor+ " AND " +"ivamov_cliforcode"+ " = " +"clifor_code";
				query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,join,WHERE,groupby,orderby);
				
				System.out.println(query);
				
				setMessage(1,"Esecuzione Query per Archiviazione PDF Dati Fatture...");
				
				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				// Listeners from earlier runs are removed first so one click on cancel does not
				// also cancel a statement that has already finished.
				for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) {
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				
				baseform.progress.btn_annulla.addActionListener(new ActionListener () {
					public void actionPerformed( ActionEvent e ) {
						// The check stops a second confirmation once cancel is already set. The
						// listener removes itself after it is confirmed.
						if (baseform.progress.isCancel() == true) {
							return;
						}
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
						if (retmsg != 0) {
							return;
						}
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							// Cancelling the statement makes executeQuery on the query thread
							// fail. Setting ret here is kept, because the isCancel check after
							// join returns RET_CANCEL first.
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null,e1,true,false);
						}
					}
				});
				
				// La query gira in un thread a parte per poterla annullare con st.cancel()
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context,e,true,true);
						}
					}
				});
				
				// The worker waits for the query thread with join. If the query fails, rs_dati
				// stays as it was and is checked for null below.
				t.start();
				t.join();
				
				if (baseform.progress.isCancel() == true) {
					return Globs.RET_CANCEL;
				}
				
				if (export.rs_dati == null) {
					return Globs.RET_NODATA;
				}
				
				if (export.rs_dati.first() == false) {
					return Globs.RET_NODATA;
				}
				
				// Layout sections are loaded only after data is known to exist. Each may be null,
				// and every write below checks for that.
				coordi_ct = Coordi.findrecord(null,coordi_code,coordi_appl,2,false,1,8);
				coordi_cc = Coordi.findrecord(null,coordi_code,coordi_appl,3,false,1,8);
				coordi_cr = Coordi.findrecord(null,coordi_code,coordi_appl,4,false,1,8);
				coordi_cf = Coordi.findrecord(null,coordi_code,coordi_appl,5,false,1,8);
				coordi_ff = Coordi.findrecord(null,coordi_code,coordi_appl,1,false,1,8);
				
				setta_dati(coordi_ff,export.rs_dati);
				
				export.scrivi_fissi();
				
				// The total row count comes from the totcount column of the first row, not from a
				// count of the result set.
				export.tot_row = export.rs_dati.getInt("totcount");
				
				baseform.progress.init(0,export.tot_row,0,false);
				
				ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				boolean check_nodata = true;
				String save_date = Globs.DEF_STRING;
				Integer save_numregiva = Globs.DEF_INT;
				Integer save_numregcon = Globs.DEF_INT;
				
				while (true) {
					
					// Filtered rows move the cursor on without setting check_nodata, so if every
					// row is skipped the result is still no data.
					if (export.rs_dati.isAfterLast()) {
						if (check_nodata == true) {
							return Globs.RET_NODATA;
						}
						break;
					}
					
					if (baseform.progress.isCancel() == true) {
						return Globs.RET_CANCEL;
					}
					
					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					// Gives an integer percentage, for example row 37 of 200 gives 18 %. It needs
					// tot_row to be above zero, which holds once first() has found a row, as long
					// as totcount is filled in.
					setMessage(2,((export.cur_row * 100) / export.tot_row) +" %");
					setMessage(1,"Elaborazione Record " +export.cur_row+ " di " +export.tot_row);
					
					CC_VALUES.clear();
					
					// The telematic filter is applied before any output is written for the row, so
					// a skipped row adds nothing to the totals or the file.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						if (check_telemdocs(export.rs_dati) == false) {
							export.rs_dati.next();
							continue;
						}
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						if (cmb_vett.get("typedoccheck").getSelectedIndex() == 1) {
							// Solo documenti telematici
							if (check_telemdocs(export.rs_dati) == false) {
								export.rs_dati.next();
								continue;
							}
						} else if (cmb_vett.get("typedoccheck").getSelectedIndex() == 2) {
							// Esclusi i documenti telematici
							if (check_telemdocs(export.rs_dati) == true) {
								export.rs_dati.next();
								continue;
							}
						}
					}
					
					CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("ivamov_docnum"),export.rs_dati.getString("ivamov_docgroup"),null));
					CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("ivamov_doccode"),export.rs_dati.getString("ivamov_docdate"),export.rs_dati.getInt("ivamov_docnum"),export.rs_dati.getString("ivamov_docgroup"),null));
					
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
						
						if (export.cur_row == 1) {
							if (export.expcolcsv == true) {
								// The loop stops at getColumnCount() - 1, so the last column of
								// the result is never exported. The separator is placed between
								// the exported columns only.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() -1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
						}
						
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linetext.write(export.rs_dati.getString(x));
							}
							if (x != rsmd.getColumnCount() -1) {
								export.linetext.write(export.sepcarcsv);
							}
						}
						export.linetext.newLine();
						export.linetext.flush();
						
					} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
						
						if (export.cur_row == 1) {
							export.linehtml.append("<tr>\n");
							// As in the text export, the last result column is left out. On the
							// first row the header row is written before the data row.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) {
									export.linehtml.append("<td>" +rsmd.getColumnName(x)+ "</td>\n");
								} else {
									export.linehtml.append("<td>" +""+ "</td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						
						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linehtml.append("<td>" +export.rs_dati.getString(x)+ "</td>\n");
							} else {
								export.linehtml.append("<td>" +""+ "</td>\n");
							}
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
						
					} else {
						
						// A new document starts at row 1; if its IVA registration number does not
						// follow the previous one by exactly one, the row is flagged with "*" as a
						// numbering gap. The very first document is flagged too, because
						// save_numregiva starts at Globs.DEF_INT.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva") -1) == false) {
								CC_VALUES.put("CC_CHECKPROG","*");
							}
						}
						
						program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType tmpdoctype = null;
						
						// With no electronic document code, the type comes from tabdoc_typedoc: 4,
						// 7 and 8 map to TD01, TD04 and TD05, and any other value leaves the type
						// null, so no CC_TYPEDOC is written.
						if (export.rs_dati.getString("tabdoc_ftelcodedoc").isEmpty() == true) {
							if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_01;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_04;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 8) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_05;
							}
						} else
							if (export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
							tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_01;
						} else {
							tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.fromValue(export.rs_dati.getString("tabdoc_ftelcodedoc"));
						}
						
						// This override runs after the mapping above, so for these combinations of
						// type, register and document it wins over tabdoc_ftelcodedoc. Any
						// operation type other than 2 gives TD10.
						if (export.rs_dati.getInt("ivamov_type") == 1) {
							if (export.rs_dati.getInt("ivamov_typereg") == 1) {
								if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
									if (export.rs_dati.getInt("ivamov_typeoper") == 1) {
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_10;
									} else if (export.rs_dati.getInt("ivamov_typeoper") == 2) {
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_11;
									} else { // altri tipi operazione
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_10;
									}
								}
							}
						}
						
						if (tmpdoctype != null) {
							// The enum name has its underscore removed, so TD_01 is written as
							// "TD01".
							CC_VALUES.put("CC_TYPEDOC",tmpdoctype.toString().replace("_",""));
						}
						
						// Rows with the same date, IVA number and accounting number belong to the
						// document already printed: only the detail section is written, with the
						// header fields blanked so they are not repeated on each line.
						if (save_date.equals(export.rs_dati.getString("ivamov_date")) == true
						&& save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva")) == true
						&& save_numregcon.equals(export.rs_dati.getInt("ivamov_numregcon")) == true) {
							if (coordi_cc != null) {
								setta_dati(coordi_cc,export.rs_dati);
								export.vettdc.put("CC_TYPEDOC",Globs.DEF_STRING);
								export.vettdc.put("ivamov_date",Globs.DEF_STRING);
								export.vettdc.put("ivamov_dateregiva",Globs.DEF_STRING);
								export.vettdc.put("ivamov_numregiva",Globs.DEF_STRING);
								export.vettdc.put("ivamov_doccode",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docdate",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docnum",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docgroup",Globs.DEF_STRING);
								export.vettdc.put("ivamov_cliforcode",Globs.DEF_STRING);
								export.vettdc.put("ivamov_clifordesc",Globs.DEF_STRING);
								export.vettdc.put("ivamov_impdoc",Globs.DEF_STRING);
								
								export.scrivi_ciclici(coordi_cc);
							}
						} else {
							if (coordi_cc != null) {
								setta_dati(coordi_cc,export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							if (coordi_ct != null) {
								setta_dati(coordi_ct,export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}
							save_date = export.rs_dati.getString("ivamov_date");
							save_numregiva = export.rs_dati.getInt("ivamov_numregiva");
							save_numregcon = export.rs_dati.getInt("ivamov_numregcon");
							
						}
						
					}
					
					tmp_imponib = Globs.DEF_DOUBLE;
					tmp_imposta = Globs.DEF_DOUBLE;
					tmp_totimpdoc = Globs.DEF_DOUBLE;
					
					// For document type 7 every amount is forced to zero or negative, whatever
					// sign is stored, so these documents lower the totals. For example, an
					// imponibile of 100.0 or of -100.0 both add -100.0.
					if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
						if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
							tmp_imponib = tmp_imponib +export.rs_dati.getDouble("ivamov_imponibile");
						} else {
							tmp_imponib = tmp_imponib +(-export.rs_dati.getDouble("ivamov_imponibile"));
						}
						if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
							tmp_imposta = tmp_imposta +export.rs_dati.getDouble("ivamov_imposta");
						} else {
							tmp_imposta = tmp_imposta +(-export.rs_dati.getDouble("ivamov_imposta"));
						}
						// The document total is counted only on row 1, because each row of a
						// document carries the same ivamov_impdoc and adding it on every row would
						// multiply it.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (export.rs_dati.getDouble("ivamov_impdoc") <= Globs.DEF_DOUBLE) {
								tmp_totimpdoc = tmp_totimpdoc +export.rs_dati.getDouble("ivamov_impdoc");
							} else {
								tmp_totimpdoc = tmp_totimpdoc +(-export.rs_dati.getDouble("ivamov_impdoc"));
							}
						}
					} else {
						tmp_imponib = tmp_imponib +export.rs_dati.getDouble("ivamov_imponibile");
						tmp_imposta = tmp_imposta +export.rs_dati.getDouble("ivamov_imposta");
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							tmp_totimpdoc = tmp_totimpdoc +export.rs_dati.getDouble("ivamov_impdoc");
						}
					}
					
					CF_VALUES.put("CF_TOTIMPON",CF_VALUES.getDouble("CF_TOTIMPON") +tmp_imponib);
					CF_VALUES.put("CF_TOTIMPOS",CF_VALUES.getDouble("CF_TOTIMPOS") +tmp_imposta);
					CF_VALUES.put("CF_TOTIMPDOC",CF_VALUES.getDouble("CF_TOTIMPDOC") +tmp_totimpdoc);
					
					check_nodata = false;
					
					export.rs_dati.next();
					
				}
				
				// The summary and final sections are written after the loop with the cursor past
				// the last row, so setta_dati must not depend on current row values for these
				// sections.
				if (coordi_cr != null) {
					setta_dati(coordi_cr,export.rs_dati);
					export.scrivi_ciclici(coordi_cr);
				}
				
				if (coordi_cf != null) {
					setta_dati(coordi_cf,export.rs_dati);
					export.scrivi_ciclici(coordi_cf);
				}
				
				// lastpage is set only around this call, so the fixed parts are written in their
				// closing form just once.
				export.lastpage = true;
				export.scrivi_fissi();
				export.lastpage = false;
				
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context,e,true,false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context,e,true,false);
				return Globs.RET_CANCEL;
			}
			
			return ret;
			
		}
		
	}
}
