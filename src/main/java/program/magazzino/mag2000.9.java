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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2000 extends Application {

	//*******************
	//Var Aziendali
	//*******************
	public Connection conn=null;
	//Where di selezione
	private String WHERE=null;
	//Abilitazioni documenti
	private ArrayList<MyHashMap> abildocs_doc=null; 
	// Dati x campi calcolati su riferimenti
	private MyHashMap CC_VALUES = new MyHashMap(); 
	//Campi totali
	private Double CF_TOTIVA = Globs.DEF_DOUBLE;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	private Integer CF_NUMDOC = Globs.DEF_INT;
	//Tabella per Elen doc.
	private MyTableInput table=null;
	private MyTableModel table_model=null;
	public Lis_Form baseform=null;
	//-----------
	// Per la stampa/export
	private Print_Export export=null;


	/*===========================
	 * Stampa la lista dei documenti
	 */
	public Boolean stampa_lista(String destin) {
		if (!checkDati()) return false;
		//Reset totali
		CF_TOTIVA = Globs.DEF_DOUBLE;
		CF_TOTDOC = Globs.DEF_DOUBLE;
		CF_NUMDOC = Globs.DEF_INT;

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;

		//Faccio il task per la stampa
		baseform.progress.init(0,100,0,true);
		class MyTask extends SwingWorker<Object, Object> {
			private Connection tmpconn = null;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			//task invocato		
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				//Dati valori dei controlli cicli
				CC_VALUES = new MyHashMap();
			}
			@Override
			protected String doInBackground() {
				try {
					//Imposto i filtri
					setta_filtri(null);
					//Se selez solo alcuni creo un ulteriore where
					if (!((MyCheckBox) chk_vett.get("allselect")).isSelected()) {
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {
							row = table_model.VETT.get(rowsel[x]);
							if (row == null) continue;
							// Single quotes and backslashes in the text key fields pass through
							// sqlText, so a quote in a code or group cannot close the string
							// literal early. The numeric fields are written as plain integers.
							tmp_where += " @AND (" +
							"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" + " AND " + 
							"tesdoc_date" + " = '" + sqlText(row.getDateDB("tesdoc_date")) + "'" + " AND " + 
							"tesdoc_num" + " = " + row.getInt("tesdoc_num") + " AND " + 
							"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" + " AND " + 
							"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
							"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
						}
						// If every selected row was missing from the model, there is nothing to
						// print, so the task stops before any query runs.
						if (tmp_where.isEmpty()) return Globs.RET_NODATA;
						//Chiudo la parentesi del gruppo
						tmp_where = tmp_where.concat(")");
						//i documenti vanno in OR, il primo apre il gruppo
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						// Every selected document was appended as " @AND (...)" and then turned
						// into OR, so this puts "@AND (" back only in front of the first one. With
						// rows A and B the text becomes " @AND ( (A) OR (B))", which is one group
						// that the later passes join to the filters.
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						WHERE = tmp_where;
						// The first remaining @AND starts the clause and all later ones join to
						// it. This relies on the selection group being the first @AND in the
						// string, ahead of any filter condition.
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					//Ordinamento scelto, poi data e numero doc
					if (!getOrderByCol().isEmpty()) orderby += getOrderByCol() + ",";
					orderby += "tesdoc_date" + " ASC," +
					"tesdoc_num" + " ASC";
					query = Coordi.getQuery(null, coordi_code, gl.applic, 
							export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
					System.out.println(query);

					setMessage(2,"Attendere...");
					setMessage(1,"Esecuzione Query...");
					st= conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// With a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE
					// makes the MySQL driver stream rows one at a time instead of loading the
					// whole result into memory.
					st.setFetchSize(Integer.MIN_VALUE);

					//associo il cancel all'esecuzione della query
					for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt={"    Si    ","    No    "};
							int retmsg=Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?",
									2, 0,null,opt,opt[1]);
							if (retmsg!=0) return;
							// The listener removes itself once confirmed, so a second press cannot
							// cancel the same statement twice.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// st.cancel() stops the query that is blocking the helper thread
								// below, so join() returns and the cancel flag is then checked.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {Globs.gest_errore(null, e1, true, false);}				
						}
					});

					//creo e faccio partire il thread che fa la query(check cancel)
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati= st.executeQuery(query);
							} catch (SQLException s) {
								 Globs.gest_errore(context,s,true,true);
							}
						}
					});
					t.start();
					t.join();
					//se premuto cancel
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// A failed query leaves rs_dati null, because the error is only reported
					// inside the helper thread.
					if (export.rs_dati == null) return Globs.RET_NODATA;

					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					//Setto coordi
					Coordi.findrecord(null, coordi_code,gl.applic, 2, false, 1, 8);
					// COORDI CICLICI
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code,gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code,gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code,gl.applic, 5, false, 1, 8);
					// COORDI FISSI
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					//Preparo i dati per i campi fissi
					setta_dati_lista(coordi_ff);
					//Scrivo i campi fissi
					export.scrivi_fissi();
					// The row count comes from the totcount column of the first row, which the
					// query built by Coordi.getQuery is expected to provide. It drives the
					// percentage shown and the progress range.
					export.tot_row =  export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row, 0,false);
					tmpconn=Globs.DB.connetti(Database.DBAZI, true);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					boolean check_write=false;
					//per ogni doc
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						export.cur_row++;
						// cur_row counts skipped documents as well, so the percentage follows rows
						// read, not rows printed.
						setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						setMessage(4, String.valueOf(export.cur_row));
						//***************************************
						// Riempio valori campi calcolati speciali di riferimento doc
						CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_code"), 
								export.rs_dati.getString("tesdoc_date"), 
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_rifdoccode"), 
								export.rs_dati.getString("tesdoc_rifdocdate"), 
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));

						//***************************************
						//Se attivo autoriz doc
						if (abildocs_doc !=  null)
							if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
								export.rs_dati.next();
								continue;
							}

						//Controllo blocco pagamento
						if (GlobsMag.check_block_pag(tmpconn, export.rs_dati.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"),  (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {
							export.rs_dati.next();
							continue;
						}
						//Control dei documenti
						if (check_ctrldocs(tmpconn, export.rs_dati)) {
							export.rs_dati.next();
							continue;
						}


						//***********************************************
						// SCRIVO LA STAMPA
						//***********************************************
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							//Se è la prima riga e csv scrivo i nomi dei campi
							if ((export.cur_row == 1) && (export.expcolcsv)) {
								// The loop stops before getColumnCount(), so the last column,
								// presumably totcount, is never exported. The separator is left
								// off after the second-to-last column.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) !=  null)
										export.linetext.write(rsmd.getColumnName(x));

									if (x != (rsmd.getColumnCount() -1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							//Scrivo i dati del record
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) !=  null)
									export.linetext.write(export.rs_dati.getString(x));

								if (x != (rsmd.getColumnCount() -1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							//Se è la prima riga e html scrivo i nomi dei campi
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>" + "\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) !=  null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
									else
										export.linehtml.append("<td>" + "</td>" + "\n");

								}
								export.linehtml.append("</tr>" + "\n");
								export.linehtml.flush();
							}
							//Scrivo i dati del record
							export.linehtml.append("<tr>" + "\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) !=  null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
								else
									export.linehtml.append("<td>" + "</td>" + "\n");
							}
							export.linehtml.append("</tr>" + "\n");
							export.linehtml.flush();
						}else{
							//Scrivo dettagli e totalizzatori
							if (coordi_cc != null) {
								//Setto dati della tabella x preparare cicli
								setta_dati_lista(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							// check_write is set only here. In a text or HTML export it stays
							// false, so the task returns RET_NODATA and the final fixed fields are
							// not written.
							check_write = true;
						}

						// The totals add up every document that passed the filters, whatever the
						// output type.
						CF_TOTIVA += export.rs_dati.getDouble("tesdoc_impiva");
						CF_TOTDOC += export.rs_dati.getDouble("tesdoc_impdoc");
						CF_NUMDOC += 1;
						export.rs_dati.next();
					}
					//Ciclici finali se presenti
					if (coordi_cr != null) {
						setta_dati_lista(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					if (coordi_cf != null) {
						setta_dati_lista(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					//Se non ho scritto nulla
					if (!check_write) return Globs.RET_NODATA;
					// *** fine stampa
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
					ret = Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,false);
					ret = Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					// An interrupt while waiting in join() is treated as a cancel, not as an
					// error.
					ret = Globs.RET_CANCEL;
				}
				return ret;
			}
			
			@Override
			protected void done() {
				// done() runs on the event thread. It releases the second connection and the
				// statement, then hands the task result to end_doc, so the output is closed in
				// every outcome.
				baseform.progress.finish();
				try {
					Globs.DB.disconnetti(tmpconn,false);
					if (st !=  null)
						st.close();
					// get() gives back the RET_* string from doInBackground. Exceptions from the
					// task reach end_doc through the catch branches below.
					export.end_doc((String) this.get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				}  catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}  catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				} 				
			}

			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, message);
					break;
				case 1:
					baseform.progress.setmex(1, message);
					break;
				case 2:
					baseform.progress.setmex(2, message);
					break;
				case 3:
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}
		};
		// Avvio il Task 
		final MyTask taskprint=new MyTask();
		// The worker is started from the event thread. stampa_lista returns true as soon as the
		// print is queued, not when it is finished.
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute();}});
		return true;			
	}

	/*===========================
	 * Valore come contenuto di una stringa SQL tra apici
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
}
