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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Prints magazzino documents: starts the export in a background task,
 * walks the selected documents, fills the print variables and writes
 * each row to the output.
 */
public class mag5500 extends Application {

	public Connection conn = null;
	private Connection temp_conn = null;
	private Statement st = null;
	private String WHERE = "";

	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null; // coordi_code e coordi_progr di stampa associati ai codici documento
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	@Override
	public Boolean stampa(final String destin) {

		export = new Print_Export(conn,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin)) {
			annulla_documenti();
			return false;
		}
		if (!export.settaFile(null, Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null))
		{
			annulla_documenti();
			return false;
		}
		
		if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		
		baseform.progress.init(0,100,0,true);

		class MyTask extends SwingWorker<Object, Object> {
			
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private PreparedStatement ps_dati = null;
			
			private String VARIND_IDEM = Globs.DEF_STRING;
			private String VARIND_RAGSOC = Globs.DEF_STRING;
			private String VARIND_RAGIND = Globs.DEF_STRING;
			private String VARIND_RAGNUM = Globs.DEF_STRING;
			private String VARIND_RAGCAP = Globs.DEF_STRING;
			private String VARIND_RAGCOM = Globs.DEF_STRING;
			private String VARIND_RAGPRV = Globs.DEF_STRING;
			private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
			private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
			private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
			private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
			private String VARIND_FAX_1 = Globs.DEF_STRING;
			private String VARIND_FAX_2 = Globs.DEF_STRING;
			private String VARIND_EMAIL = Globs.DEF_STRING;
			private MyHashMap CC_VALUES = new MyHashMap();
			private String MOVMAG_IMPORTO = Globs.DEF_STRING;
			private String MOVMAG_PREZZO = Globs.DEF_STRING;
			private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
			private String BANCAPP_IBAN = Globs.DEF_STRING;
			private String BANCAPP_BIC = Globs.DEF_STRING;

			@Override
			protected String doInBackground() {

				try {

					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) return Globs.RET_NODATA;

					// composizione elenco colonne del resultset
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					// esecuzione della query
					setMessage(1,"Esecuzione query...");
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;
					
					for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						
						WHERE = " @AND tesdoc_code = ?"
							   +" @AND "+"tesdoc_date"+" = ?"
							   +" @AND "+"tesdoc_num"+" = ?"
							   +" @AND "+"tesdoc_group"+" = ?"
							   +" @AND "+"tesdoc_typesogg"+" = ?"
							   +" @AND "+"tesdoc_cliforcode"+" = ?";
						// Only the first placeholder becomes WHERE and the rest become AND, so the
						// six conditions can be listed in any order without special-casing the
						// first one.
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty()) orderby += ","+getOrderByCol();
						
						// A document code with its own layout in numdocs switches the layout for
						// this document and for every later one, because coordi_code and
						// coordi_progr are not reset to the toolbar values between documents.
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}
						
						gesteff = new Gest_Eff(conn,context,gl.applic);
						gestprovv = new Gest_Provv(conn,context,gl.applic);
						gestcon = new Gest_Cont(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

						query = Coordi.getQuery(conn,coordi_code,coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
						
						System.out.println(query);
						
						if (ps_dati != null) ps_dati.close();
						// The statement is prepared on the connection of st with the same result
						// set type and concurrency as st. The loop below depends on this, because
						// it calls last(), getRow() and first() to count and rewind the rows.
						ps_dati = st.getConnection().prepareStatement(query, st.getResultSetType(), st.getResultSetConcurrency());
						// The six parameters are bound in the same order as the conditions in
						// WHERE: code, date, number, group, subject type, cliforcode.
						ps_dati.setString(1, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						ps_dati.setString(2, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"));
						ps_dati.setObject(3, vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"));
						ps_dati.setString(4, vett_tesdoc_print.get(idxrow).getString("tesdoc_group"));
						ps_dati.setObject(5, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"));
						ps_dati.setObject(6, vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						
						// Old listeners are removed first so that only one cancel handler is
						// attached to the button, the one that sees this document's ps_dati.
						for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) baseform.progress.btn_annulla.removeActionListener(act);

						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// If cancel has already been confirmed, further clicks do nothing
								// and the confirmation box is not shown again.
								if (baseform.progress.isCancel()) return;
								// Conferma annullamento
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context,
										"Attenzione",
										"Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Cancelling ps_dati interrupts the query while it is still
									// running. st is cancelled only when no prepared statement
									// exists yet.
									if (ps_dati != null) ps_dati.cancel();
									else st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException err) {
									Globs.gest_errore(null,err,true,false);
								}
							}
						});

						// query
						Thread t = new  Thread(new Runnable() {
							@Override
							public void run() {
								try {
									export.rs_dati = ps_dati.executeQuery();
								} catch (SQLException err) {
									Globs.gest_errore(context,err,true,true);
								}
							}
						});
						t.start();
						t.join();

						// This check comes right after join() so that a query cancelled from the
						// button ends the whole task and nothing is printed for it.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

						// executeQuery leaves rs_dati null when it fails, because the error is
						// handled inside the thread. An empty result also stops the whole run, not
						// just this document.
						if (export.rs_dati == null) return Globs.RET_NODATA;
						if (!export.rs_dati.first()) return Globs.RET_NODATA;

						// recupero dei coordinate.
						ResultSet coordi_ct = Coordi.findrecord(conn,coordi_code, coordi_progr, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn,coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn,coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn,coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn,coordi_code, coordi_progr, 1, false, 1, 8);
						
						// The movement rows are read through temp_conn, unlike the other lookups,
						// which use conn.
						ResultSet tmp_movmag = Movmag.findrecord(temp_conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);
						
						// Order matters here. The document footer is computed first, then the
						// footer discount, then the expenses. The VAT lines in vett_aliqiva are
						// what setta_dati later reads for PIEDE_* values.
						gestmag.calcola_piede_doc();
						gestmag.calcola_piede_scontoperc(0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
						if (gestmag.vett_aliqiva != null) {
							MyHashMap spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
							spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));
							gestmag.calcola_piede_spese(spese);
						}

						ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						// Stored instalments are used when they exist. Otherwise they are
						// recomputed from the payment code, the date and the document's taxable
						// and VAT totals.
						if (tmp_effett != null) {
							gesteff.add_effett_RS(tmp_effett, true, null);
						} else {
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
						}
						
						// Address variables must be set before setta_dati, because the fixed
						// fields copy them at that point.
						setta_var();
						setta_dati(coordi_ff);
						// The first document starts the output with its fixed fields. Every later
						// document opens a new page instead, and npagina_docs restarts its page
						// count.
						if (idxrow == 0) {
							// comancia la stampa.....
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}

						// Moving to the last row gives the row count used in the "Riga x di y"
						// message. The cursor is then moved back to the first row for the loop.
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();
						// The progress bar counts documents, not rows. Its maximum is the number
						// of selected documents, and it is set to idxrow+1 on each row.
						baseform.progress.init(0,vett_tesdoc_print.size(),0,false);
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {

							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

							baseform.progress.setval(idxrow+1);

							// This is the percentage of documents done. For example, document 2 of
							// 8 gives (2*100)/8 = 25 %.
							setMessage(2,((idxrow + 1)*100/vett_tesdoc_print.size())+" %");
							setMessage(1,"Elaborazione documento "+vett_tesdoc_print.get(idxrow).getString("tesdoc_code")+" numero "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))+" - Riga "+export.rs_dati.getRow()+" di "+totrecords+"...");

							// Text and HTML outputs write the raw query columns. Only the
							// coordinate layout uses the fields computed below.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// stampa/export su file delle righe trovate
								if (export.rs_dati.isFirst() && export.expcolcsv) {
									for (int x=1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// stampa mediante export html
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x=1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
										else export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								// stampa mediante coordinate
								if (coordi_ct != null) {
									//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// stampa movimenti
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A row with a 100% first discount prints a text instead of an
								// amount. A gift row prints a different text. The discount check
								// wins over the gift check.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100) MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if (export.rs_dati.getBoolean("movmag_omaggio")) MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								
								// CC_VALUES holds only the values for the current row, so it is
								// cleared before each row. setta_dati uses it as a fallback for
								// parameters not matched by name.
								CC_VALUES.clear();
								CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
								// Size and colour are appended to the description only when
								// size/colour handling is enabled for the company. Each one also
								// needs its own flag and a non-empty value. Example: "Maglia"
								// becomes "Maglia Tag. M Col. Rosso".
								if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() || !export.rs_dati.getString("movmag_tabcolore").isEmpty()) && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
									if (Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && !export.rs_dati.getString("movmag_tabtaglia").isEmpty()) CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia"))));
									if (Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && !export.rs_dati.getString("movmag_tabcolore").isEmpty()) CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore"))));
								}
								if (coordi_cc != null) {
									//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								
								// stampa subtotali e totali
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
							
							export.rs_dati.next();
						}
						
						// ciclici finali del documento
						if (coordi_cf != null) {
							//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// ultima pagina
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						
					}

				} catch (SQLException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (IOException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (InterruptedException err) {
					// An interrupted join is reported as a cancel, not as an error.
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_CANCEL;
				}

				// ret is RET_OK unless the cancel button changed it to RET_CANCEL.
				return ret;
			}

			@Override
			protected void done() {

				baseform.progress.finish();

				try {
					
					// The documents are released before get() is called, so the release happens
					// whatever the task's outcome was.
					annulla_documenti();
					
					String ret = (String) get();
					export.end_doc(ret);
					// New managers are created for the destination document code entered in the
					// form, so state left by the printed documents does not carry over.
					gesteff = new Gest_Eff(conn,context,gl.applic);
					gestprovv = new Gest_Provv(conn,context,gl.applic);
					gestcon = new Gest_Cont(conn,context,gl,txt_vett.get("codedocdest").getText());
					gestmag = new Gest_Mag(conn,context,gl,txt_vett.get("codedocdest").getText());

				} catch (ExecutionException err) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,err,true,false);
				} catch (CancellationException err) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,err,true,false);
				} catch (InterruptedException err) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,err,true,false);
				}

			}

			/**
			 * Modes 0 to 2 set a progress bar text line. Mode 3 closes the progress bar. Any other
			 * mode does nothing.
			 */
			public void setMessage(int mode, String str) {

				switch (mode) {
				case 0:
					// Voce progressbar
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

			// setta tutte le variabili indirizzamento
			private void setta_var() {
				
				try {

					VARIND_IDEM = Globs.DEF_STRING;
					VARIND_RAGSOC = Globs.DEF_STRING;
					VARIND_RAGIND = Globs.DEF_STRING;
					VARIND_RAGNUM = Globs.DEF_STRING;
					VARIND_RAGCAP = Globs.DEF_STRING;
					VARIND_RAGCOM = Globs.DEF_STRING;
					VARIND_RAGPRV = Globs.DEF_STRING;
					VARIND_TELEFONO_1 = Globs.DEF_STRING;
					VARIND_TELEFONO_2 = Globs.DEF_STRING;
					VARIND_TELEFONO_3 = Globs.DEF_STRING;
					VARIND_TELEFONO_4 = Globs.DEF_STRING;
					VARIND_FAX_1 = Globs.DEF_STRING;
					VARIND_FAX_2 = Globs.DEF_STRING;
					VARIND_EMAIL = Globs.DEF_STRING;
					
					// per indirizzamento documenti
					if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
						// "I D E M" is printed only when no separate destination applies. Each
						// branch below clears it.
						VARIND_IDEM = "I D E M";
						VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
						VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
						VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
						VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
						VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
						VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
						VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
						VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
						VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
						VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
						VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
						VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
						VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");
						// Priority order: a coded destination, then a free-text destination, then
						// the fiscal domicile for some document types.
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							// indirizzo della destinazione codificata
							VARIND_IDEM = Globs.DEF_STRING;
							VARIND_RAGSOC = export.rs_dati.getString("varind_ragsoc");
							VARIND_RAGIND = export.rs_dati.getString("varind_ragind");
							VARIND_RAGNUM = export.rs_dati.getString("varind_ragnum");
							VARIND_RAGCAP = export.rs_dati.getString("varind_ragcap");
							VARIND_RAGCOM = export.rs_dati.getString("varind_ragcom");
							VARIND_RAGPRV = export.rs_dati.getString("varind_ragprv");
							VARIND_TELEFONO_1 = export.rs_dati.getString("varind_telefono_1");
							VARIND_TELEFONO_2 = export.rs_dati.getString("varind_telefono_2");
							VARIND_TELEFONO_3 = export.rs_dati.getString("varind_telefono_3");
							VARIND_TELEFONO_4 = export.rs_dati.getString("varind_telefono_4");
							VARIND_FAX_1 = export.rs_dati.getString("varind_fax_1");
							VARIND_FAX_2 = export.rs_dati.getString("varind_fax_2");
							VARIND_EMAIL = export.rs_dati.getString("varind_email");
						} else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
							// solo descrittivo della destinazione
							VARIND_IDEM = Globs.DEF_STRING;
							VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
							VARIND_RAGIND = Globs.DEF_STRING;
							VARIND_RAGNUM = Globs.DEF_STRING;
							VARIND_RAGCAP = Globs.DEF_STRING;
							VARIND_RAGCOM = Globs.DEF_STRING;
							VARIND_RAGPRV = Globs.DEF_STRING;
							VARIND_TELEFONO_1 = Globs.DEF_STRING;
							VARIND_TELEFONO_2 = Globs.DEF_STRING;
							VARIND_TELEFONO_3 = Globs.DEF_STRING;
							VARIND_TELEFONO_4 = Globs.DEF_STRING;
							VARIND_FAX_1 = Globs.DEF_STRING;
							VARIND_FAX_2 = Globs.DEF_STRING;
							VARIND_EMAIL = Globs.DEF_STRING;
						} else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
							ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
							// Only document types 4, 7 and 8 take the fiscal domicile address. For
							// other types the customer or supplier's own address stays in place.
							if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
								tabdoc.close();
								// per questi tipi di documento si attribuisce l'indirizzo del
								// domicilio fiscale impostato sull'anagrafica del cliente/fornitore
								int varind_type = 2;
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1) {
									varind_type = 3;
								}
								ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
								// If the domicile record is missing, the customer or supplier
								// address set above is kept.
								if (domfis != null) {
									VARIND_IDEM = Globs.DEF_STRING;
									VARIND_RAGSOC = domfis.getString("varind_ragsoc");
									VARIND_RAGIND = domfis.getString("varind_ragind");
									VARIND_RAGNUM = domfis.getString("varind_ragnum");
									VARIND_RAGCAP = domfis.getString("varind_ragcap");
									VARIND_RAGCOM = domfis.getString("varind_ragcom");
									VARIND_RAGPRV = domfis.getString("varind_ragprv");
									VARIND_TELEFONO_1 = domfis.getString("varind_telefono_1");
									VARIND_TELEFONO_2 = domfis.getString("varind_telefono_2");
									VARIND_TELEFONO_3 = domfis.getString("varind_telefono_3");
									VARIND_TELEFONO_4 = domfis.getString("varind_telefono_4");
									VARIND_FAX_1 = domfis.getString("varind_fax_1");
									VARIND_FAX_2 = domfis.getString("varind_fax_2");
									VARIND_EMAIL = domfis.getString("varind_email");
									domfis.close();
								}
							}
						}
					}
					
					// dettaglio coordinate bancarie di appoggio presenti sul modulo
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					// Each bank field replaces the empty default only when the bank record has a
					// non-empty value for it.
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null) {
							if (!bancheap.getString("bancheap_descript").isEmpty()) BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							if (!bancheap.getString("bancheap_iban").isEmpty()) BANCAPP_IBAN = bancheap.getString("bancheap_iban");
							if (!bancheap.getString("bancheap_bic").isEmpty()) BANCAPP_BIC = bancheap.getString("bancheap_bic");
							bancheap.close();
						}
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			/**
			 * Copies every layout row of the given section into the export maps. Fixed rows
			 * (coordi_type 1) go to vettdf, all others to vettdc. Object 2 rows are computed by
			 * parameter name. Object 1 rows are read straight from the rs_dati column with that
			 * name.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				try {

					String param = "";
					String valore = "";

					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {

						// Only object types 1 and 2 carry values. Other layout rows are skipped.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {

							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {

								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = "";
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = "";
								else if (param
										.equalsIgnoreCase("VARIND_TYPE"))
									valore = cmb_vett.get("varind_type").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("VARIND_IDEM"))
									valore = VARIND_IDEM;
								else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
									valore = VARIND_RAGSOC;
								else if (param.equalsIgnoreCase("VARIND_RAGIND"))
									valore = VARIND_RAGIND;
								else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
									valore = VARIND_RAGNUM;
								else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
									valore = VARIND_RAGCAP;
								else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
									valore = VARIND_RAGCOM;
								else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
									valore = VARIND_RAGPRV;
								else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
									valore = VARIND_TELEFONO_1;
								else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
									valore = VARIND_TELEFONO_2;
								else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
									valore = VARIND_TELEFONO_3;
								else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
									valore = VARIND_TELEFONO_4;
								else if (param.equalsIgnoreCase("VARIND_FAX_1"))
									valore = VARIND_FAX_1;
								else if (param.equalsIgnoreCase("VARIND_FAX_2"))
									valore = VARIND_FAX_2;
								else if (param.equalsIgnoreCase("VARIND_EMAIL"))
									valore = VARIND_EMAIL;
								else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) {
									valore = gestmag.calcola_provvig_maturate(0).toString();
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
									// The taxable amount is the document total minus VAT and minus
									// gifts, rounded to the accounting decimals. For example,
									// 122.00 - 22.00 - 10.00 = 90.00.
									valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									// This is the same value with gifts left in, so 122.00 - 22.00
									// = 100.00.
									valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) {
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									} else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) {
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									}
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									// The expense total is the plain sum of the six expense
									// columns, with no rounding.
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// The numbered suffixes 1 to 5 pick the matching VAT line. A
									// missing line prints "0" for amounts and an empty string for
									// codes, rates and descriptions.
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// Suffixes 1 to 12 pick the matching instalment. A missing
									// instalment prints an empty due date and a "0" amount.
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// This is the position of the current row in rs_dati, starting
									// at 1.
									valore = String.valueOf(export.rs_dati.getRow());
								} else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
									valore = Globs.DEF_STRING;
									// Only rows with movement type 0 show a product reference. The
									// product code is used unless the product record has a
									// supplier reference.
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null && !anapro.getString("anapro_riforn").isEmpty()) {
											valore = anapro.getString("anapro_riforn");
										}
									}
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))
									valore = MOVMAG_IMPORTO;
								else if (param.equalsIgnoreCase("MOVMAG_PREZZO"))
									valore = MOVMAG_PREZZO;
								else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();
								} else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.getString(param);
							} else {
								// Layout object 1 reads the column named by the parameter and
								// converts it through ConvColumn.
								valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
							}
							// memorizza il valore tra i campi fissi o ciclici
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}

						}
						rs_coordi.next();
					}

				} catch (SQLException e) {
					Globs.gest_errore(context,e, true, false);
				}
				
			}
			
		};

		// The task is started on the event thread, and stampa returns true right away. The result
		// of the print is handled later in done().
		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				taskprint.execute();
			}

		});

		return true;

	}

}
