package program.macellazione;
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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;

public class mac2150 extends Application {
	public Connection conn = null;
	private String WHERE;
	Integer TOTCAPISPECIE = 0;
	Double TOTPESOSPECIE = 0.0;
	Integer TOTCAPIGEN = 0;
	Double TOTPESOGEN = 0.0;
	String TOTDESCSPECIE = "";
	Integer QTAMAS = 0;
	Integer QTAFEM = 0;
	Integer QTACAPI = 0;
	Double PESOMAS = 0.0;
	Double PESOFEM = 0.0;
	Double PESOCAPI = 0.0;
	Integer SPEQTAMAS = 0;
	Integer SPEQTAFEM = 0;
	Integer SPEQTACAPI = 0;
	Double SPEPESOMAS = 0.0;
	Double SPEPESOFEM = 0.0;
	Double SPEPESOCAPI = 0.0;
	Integer TOTQTAMAS = 0;
	Integer TOTQTAFEM = 0;
	Integer TOTQTACAPI = 0;
	Double TOTPESOMAS = 0.0;
	Double TOTPESOFEM = 0.0;
	Double TOTPESOCAPI = 0.0;
	public Lis_Form baseform;
	private Print_Export export = null;
	@Override
	public Boolean stampa(String destin) {
		if (! checkDati()) return false;
		// All totals are fields of the form, so they are reset before every print; otherwise a
		// second print would start from the previous run's sums.
		this.TOTCAPISPECIE = 0;
		this.TOTPESOSPECIE = 0.0;
		this.TOTCAPIGEN = 0;
		this.TOTPESOGEN = 0.0;
		this.QTAMAS = 0;
		this.QTAFEM = 0;
		this.QTACAPI = 0;
		this.PESOMAS = 0.0;
		this.PESOFEM = 0.0;
		this.PESOCAPI = 0.0;
		this.SPEQTAMAS = 0;
		this.SPEQTAFEM = 0;
		this.SPEQTACAPI = 0;
		this.SPEPESOMAS = 0.0;    
		this.SPEPESOFEM = 0.0;
		this.SPEPESOCAPI = 0.0;
		this.TOTQTAMAS = 0;
		this.TOTQTAFEM = 0;
		this.TOTQTACAPI = 0;
		this.TOTPESOMAS = 0.0;
		this.TOTPESOFEM = 0.0;
		this.TOTPESOCAPI = 0.0;
		this.TOTDESCSPECIE = ""; 
		/**
		 * INIZIO A GENERARE IL SUPPORTO DI STAMPA
		 */
		export = new Print_Export(null, context,gl);
		if (! export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (! export.settaFile()) return false;
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			MyTask(){
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			@Override 
			protected String doInBackground() {
				try {
					/**
					 * Setto i filtri per formare la Where della Query
					 */
					setta_filtri(null);

					/**
					 * identifico le colonne fisse
					 */
					ArrayList<String> fixcols = new ArrayList<String>();
					ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);
					/**
					 * Genero la Query
					 */
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					/**
					 * Effettuo la QUERY
					 */
					setMessage(1,"Esecuzione Query...");
					// The statement must be scroll-insensitive because the loop below calls last()
					// to count rows and first() to rewind; a forward-only result set would fail on
					// those calls.
					st=conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					/**
					 * Cancello tutte le functions precedenti...
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					/**
					 * Imposto la nuova function...
					 */
					baseform.progress.btn_annulla.addActionListener( new ActionListener (){
						@Override
						public void actionPerformed(ActionEvent e) {
							// Ignores clicks once cancel is already set, so the confirmation
							// dialog is shown at most once per run.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    " , "    No    "};
							int retmsg =Globs.optbox(context, "Attenzione", 

									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE ,0, null, opt, opt[1]);
							if (retmsg != 0) return;
							// The listener removes itself after confirmation so a second click
							// cannot open the dialog again or cancel twice.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement only works while executeQuery is
								// running on the query thread; once rows are being printed, cancel
								// is detected through the progress flag checked at the top of each
								// loop pass.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException err) {
								Globs.gest_errore(null, e, true, false);
							}
						}});

					/**
					 * effettuo la query su un altro thread 
					 */
					Thread t=new Thread(new Runnable() {
						public void run(){
							try {
								// The result is stored in export.rs_dati so the worker can read it
								// after join; on SQLException it stays as before, which is why the
								// null check follows.
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, true);
							}
						}});
					t.start();
					// The worker thread blocks here until the query thread ends; a cancel from the
					// button calls st.cancel(), which makes executeQuery fail and lets join
					// return, so the cancel check below runs before any row is touched.
					t.join(); //aspetto che finisca
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// An empty result ends the task with no data before any header is written.
					if (! export.rs_dati.first()) return Globs.RET_NODATA;
					/**
					   * Ora apro le tabelle degli oggetti in relazione!!!
					   */
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2,false,1,8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,false,1,8);
					if (coordi_cc==null)
					  return Globs.RET_ERROR;
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,false,1,8);
				    ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,false,1,8);
				    ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,false,1,8);
					/**
					 * scrivo l'intestazione
					 */
					 setta_dati(coordi_ff);
					 export.scrivi_fissi();
					/**
					 * Ora stampo i dati 
					 */
					export.rs_dati.last();
					// After last(), getRow() equals the number of rows, used as the progress
					// maximum and as the divisor for the percentage; with 40 rows, row 10 shows 25
					// %.
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false); //per la progress indicator
					export.rs_dati.first();
					String strspecie = "";
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow()* 100 / totrecords ) + " %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) ) {
							if (export.rs_dati.isFirst() && export.expcolcsv) { /* Se è la prima volta setto i coplumn name... */
								// The loop stops before the last column, so the final column of
								// the result set is never exported in text or HTML mode; the
								// separator is written after every column except the one before
								// it.
								for (int x=1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null)export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x)!= null)export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							/**
							 * converto in HTML mettendo l'intestazione di colonna
							 */
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						
						} else {
							try {
								// These grand totals tolerate a missing column; the species totals
								// below do not, and a missing column there ends the run with an
								// error.
								TOTCAPIGEN=TOTCAPIGEN+export.rs_dati.getInt("anacap_numcapi");
							} catch (SQLException e) {
							} //not found
							try {
								TOTPESOGEN=TOTPESOGEN+export.rs_dati.getDouble("anacap_carcpeso");
							} catch (SQLException e) {
							} //not found
							// Rows must be ordered by species for the grouping to work: a change
							// of anacap_specie closes the previous group with the totals template
							// and opens a new group with the title template.
							if (! strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
								// On the first row strspecie is still empty, so no totals row is
								// written for a group that does not exist yet.
								if (! strspecie.isEmpty()) {
									if (coordi_cr != null) {
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										// Species totals are reset only after the totals row has
										// been written, since setta_dati reads the current values
										// to fill it.
										TOTCAPISPECIE = 0;
										TOTPESOSPECIE = 0.0;
									}
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								strspecie = export.rs_dati.getString("anacap_specie");
							}
							// Kept up to date on every row so the totals row shows the species of
							// the group being closed.
							TOTDESCSPECIE = export.rs_dati.getString("anacap_specie");
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
							TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
							TOTPESOSPECIE = TOTPESOSPECIE + export.rs_dati.getDouble("anacap_carcpeso");
							// The last row has no following row to trigger a species change, so
							// the final group's totals are written here.
							if (export.rs_dati.isLast()) {
								if (coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
									TOTCAPISPECIE = 0;
									TOTPESOSPECIE = 0.0;
								}
							}
						}
						/**
						 * vado avanti con il ciclo
						 */
						export.rs_dati.next();
					}
					// The final footer is written only when a totals template exists, even though
					// it uses the footer template.
					if (coordi_cr != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();

					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					///////  PRIMA PARTE FINITA ///////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					String coordi_codeagg1 = coordi_gg.getString("coordi_codeagg_1");
					/**
					* Controllo se esiste il template di stampa opzionale...
					*/
					if (coordi_codeagg1.isEmpty()) return   Globs.RET_OK;
					coordi_code = coordi_gg.getString("coordi_codeagg_1");
				    coordi_appl = coordi_gg.getString("coordi_applagg_1");
					// Reconfigures the same export for the second template, keeping the output
					// type chosen for the first report.
					if (! export.settaGenerali(this.coordi_code, this.coordi_appl, export.PRINTYPE)) return Globs.RET_ERROR;
					String tmp_where = "";

					/**
					 * identifico le colonne fisse
					 */
					fixcols = new ArrayList<String>();

					// No filter is applied here; all rows are read, ordered by species code and
					// description so the species grouping below holds.
					query =  Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, null, "maccatspe_codespecie,maccatspe_descript");
					System.out.println(query);
					/**
					 * Effettuo la QUERY
					 */
					setMessage(1,"Esecuzione Query...");
					/**
					 * Cancello tutte le functions precedenti...
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					/**
					 * Imposto la nuova function...
					 */
					baseform.progress.btn_annulla.addActionListener( new ActionListener (){
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    " , "    No    "};
							int retmsg =Globs.optbox(context, "Attenzione", 

									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE ,0, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException err) {
								Globs.gest_errore(null, e, true, false);
							}
						}});

					/**
					 * effettuo la query su un altro thread 
					 */
					 t=new Thread(new Runnable() {
						public void run(){
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, true);
							}
						}});
					t.start();
					t.join(); //aspetto che finisca
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if (! export.rs_dati.first()) return Globs.RET_NODATA;
					/**
					   * Ora apro le tabelle degli oggetti in relazione!!!
					   */
					    coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2,false,1,8);
					    coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,false,1,8);
						if (coordi_cc==null)
						  return Globs.RET_ERROR;
					    coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,false,1,8);
					    coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,false,1,8);
					    coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,false,1,8);
					/**
					 * scrivo l'intestazione
					 */
					 setta_dati(coordi_ff);
					 // The second report starts on a new page of the same document rather than a
					 // new file.
					 export.add_page();
					/**
					 * Ora stampo i dati 
					 */
					export.rs_dati.last();
					totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false); //per la progress indicator
					export.rs_dati.first();
					strspecie = "";
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow()* 100 / totrecords ) + " %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) ) {
							if (export.rs_dati.isFirst() && export.expcolcsv) { /* Se è la prima volta setto i coplumn name... */
								for (int x=1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null)export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x)!= null)export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							/**
							 * converto in HTML mettendo l'intestazione di colonna
							 */
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						
						} else {
							/**
							 * TOTALI
							 */
							 QTAMAS = getQtaTotali("qtamas",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 QTAFEM = getQtaTotali("qtafem",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 // Head count and weight of a row are the sum of the male and female
							 // values; for example 3 males and 2 females give 5 head.
							 QTACAPI = QTAMAS + QTAFEM;
							 PESOMAS = getPesTotali("pesomas",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 PESOFEM = getPesTotali("pesofem",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 PESOCAPI = PESOMAS + PESOFEM;
							 TOTQTAMAS = TOTQTAMAS + QTAMAS;
							 TOTQTAFEM = TOTQTAFEM + QTAFEM;
							 TOTQTACAPI = TOTQTACAPI + QTACAPI;
							 TOTPESOMAS = TOTPESOMAS + PESOMAS;
						    TOTPESOFEM = TOTPESOFEM + PESOFEM;
						    TOTPESOCAPI = TOTPESOCAPI + PESOCAPI;
						    /**
							 * FINE CALCOLO TOTALI
							 */
							if (! strspecie.equalsIgnoreCase(export.rs_dati.getString("maccatspe_codespecie"))) {
								if (! strspecie.isEmpty()) {
									/**
									 * è cambiata la specie le ppertanto serve una riga di totali
									 */
									if (coordi_cr != null) {
										// A species totals row is written only if the group
										// counted at least one head, so species with no animals
										// leave no empty totals row.
										if (SPEQTACAPI != 0) {
											/**
										     * scrivo solo se di specie ce ne sono
										     */
											setta_dati(coordi_cr);
											export.scrivi_ciclici(coordi_cr);
										}
										// The species accumulators are cleared even when no row
										// was written, so an empty group never carries into the
										// next one.
										SPEQTAMAS = 0;
										SPEQTAFEM = 0;
										SPEQTACAPI = 0;
										 SPEPESOMAS = 0.0;
									    SPEPESOFEM = 0.0;
									    SPEPESOCAPI = 0.0;
									}
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								strspecie = export.rs_dati.getString("maccatspe_codespecie");
							}
							/**
							 * dati di cella...
							 */
							if (QTACAPI != 0) {
							  setta_dati(coordi_cc);
							  export.scrivi_ciclici(coordi_cc);
							}
							SPEQTAMAS = SPEQTAMAS + QTAMAS;
							SPEQTAFEM = SPEQTAFEM + QTAFEM;
							SPEQTACAPI = SPEQTACAPI + QTACAPI;
							SPEPESOMAS = SPEPESOMAS + PESOMAS;
							SPEPESOFEM = SPEPESOFEM + PESOFEM;
							SPEPESOCAPI = SPEPESOCAPI + PESOCAPI;
							if (export.rs_dati.isLast()) {
								if (coordi_cr != null) {
									if (SPEQTACAPI != 0) {
										/**
										 * scrivo solo se di specie ce ne sono
										 */
									     setta_dati(coordi_cr);
									     export.scrivi_ciclici(coordi_cr);
									}
									SPEQTAMAS = 0;
									SPEQTAFEM = 0;
									SPEQTACAPI = 0;
									SPEPESOMAS = 0.0;
									SPEPESOFEM = 0.0;
									SPEPESOCAPI = 0.0;
								}
							}
						}
						/**
						 * vado avanti con il ciclo
						 */
						export.rs_dati.next();
					}
					if (coordi_cr != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();



				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// Holds RET_OK unless the cancel listener set RET_CANCEL after a successful
				// statement cancel.
				return ret;
			}
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// Runs on the event thread after doInBackground; the returned code decides how
					// the document is closed, and any failure of the task closes it as error or
					// cancel.
					export.end_doc((String) this.get());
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
			public void setMessage(int mode, String str) {
				switch (mode) {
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
				}
			}
		}
		// The task is started later on the event thread, so stampa returns true as soon as the
		// export is set up, before any data is read.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	} 
}
