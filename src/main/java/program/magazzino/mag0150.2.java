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
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;
import program.macellazione.GlobsMac;

public class mag0150 extends Application {

	public Connection conn = null;
	private Connection temp_conn = null;
	private Statement st = null;
	private String WHERE = Globs.DEF_STRING;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;
	private final Semaphore semaphore = new Semaphore(0);
	public Gest_Mag gestmag = null;

	class MyTaskPrint extends SwingWorker<Object, Object> {
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		private Gest_Mag gestmag = null;
		private Gest_Eff gesteff = null;
		private MyHashMap FF_VALUES = new MyHashMap();
		private String MOVMAG_IMPORTO = Globs.DEF_STRING;
		private String MOVMAG_PREZZO = Globs.DEF_STRING;
		private MyHashMap CC_VALUES = new MyHashMap();
		private String MACELL_LOTMACDESC = Globs.DEF_STRING;
		private ArrayList<MyHashMap> vettcapi = null;
		private MyHashMap felparams = null;
		private MyHashMap ftelalleg = null;

		@Override
		protected String doInBackground() {
			try {
				if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
					return Globs.RET_NODATA;

				felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
				ArrayList<String> fixcols = new ArrayList<String>();
				fixcols.add("*");
				setMessage(1, "Esecuzione query...");
				
				String coordi_code = baseform.getToolBar().coordi_code;
				String coordi_progr = baseform.getToolBar().coordi_progr;

				/* riordinamento secondo data e numero */
				Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
					@Override
					public int compare(MyHashMap o1, MyHashMap o2) {
						int c = 0;
						c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
						if (c == 0)
							c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
						return c;
					}
				});

				// With ftelalleg set only one matching document is printed, as the PDF attached to
				// an electronic invoice, so the progress bar is started hidden instead of counting
				// every document.
				if (ftelalleg != null) 
					// passo intermedio nascosto
					baseform.progress.init(0, 0, 0, true);
				else
					// visualizzo progress
					baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);

				for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {

					// Without ftelalleg every document is printed; with it only the row equal to
					// ftelalleg, all others are skipped.
					if (ftelalleg == null || vett_tesdoc_print.get(idxrow).equals(ftelalleg)) {
						if (ftelalleg != null) {
							// fattura elettronica indiretta: stampa singola non visualizzo tutto lo stato d'avanzamento
							setMessage(2, "Attendere...");
							setMessage(1, "Generazione PDF per allegato fattura elettronica...");
							if (ftelalleg.containsKey("coordi_code")) {
								coordi_code = ftelalleg.getString("coordi_code");
								coordi_progr = ftelalleg.getString("coordi_progr");
							}
						} else {
							baseform.progress.setval(idxrow + 1);
							// Percentage uses the 1-based position, e.g. the 3rd of 8 documents
							// shows 3*100/8 = 37 %.
							setMessage(2, ((idxrow + 1) * 100) / vett_tesdoc_print.size() + " %");
							setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") +
								" numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")
								+ " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + "...");
						}

						// Layout code and progressive come from the per-type table numdocs; the
						// customer/supplier's own layout overrides the code, and the allegato
						// values override both, in that order.
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							// Subject type 2 has no Clifor record, so the personal layout lookup
							// is skipped for it.
							if (!vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2)) {
								ResultSet tmpclifor = Clifor.findrecord(conn,
									vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
									vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
								if (tmpclifor != null) {
									if (!tmpclifor.getString("clifor_coordipers").isEmpty()
										&& !tmpclifor.getString("clifor_coordipers").equalsIgnoreCase(coordi_code)) {
										coordi_code = tmpclifor.getString("clifor_coordipers");
										tmpclifor.close();
									}
								}
							}
							/* modulo allegato */
							if (ftelalleg != null && ftelalleg.containsKey("coordi_code")) {
								coordi_code = ftelalleg.getString("coordi_code");
								coordi_progr = ftelalleg.getString("coordi_progr");
							}
							export.settaGenerali(coordi_code, coordi_progr, export.PRINTYPE);
							export.setImages();
						}

						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestmag = new Gest_Mag(conn, context, gl,
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						// Each condition starts with the @AND marker; the first is turned into
						// WHERE and the rest into AND, so the clause is valid whatever the number
						// of keys.
						WHERE = " @AND " + "tesdoc_code" + " = '"
							+ vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + "'"
							+ " @AND " + "tesdoc_date" + " = '"
							+ vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'"
							+ " @AND " + "tesdoc_num" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")
							+ " @AND " + "tesdoc_group" + " = '"
							+ vett_tesdoc_print.get(idxrow).getString("tesdoc_group") + "'"
							+ " @AND " + "tesdoc_typesogg" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg")
							+ " @AND " + "tesdoc_cliforcode" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");

						String orderby = "movmag_riga";
						query = Coordi.getQuery(conn, coordi_code, coordi_progr,
							export.coordi_gg.getString("coordi_tablegen"), fixcols, 
							null, WHERE, null, orderby, false);

						// Listeners from earlier documents are removed first, otherwise each loop
						// pass would stack another handler and one click would ask for
						// confirmation several times.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {

								if (!baseform.progress.isCancel()) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione",
										"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg == JOptionPane.YES_OPTION) {
										// The handler detaches itself once confirmed, so a second
										// click cannot cancel the statement again; the cancel flag
										// is what stops the loop at the next check.
										baseform.progress.btn_annulla.removeActionListener(this);
										baseform.progress.setCancel(true);
										try {
											st.cancel();
											ret = Globs.RET_CANCEL;
										} catch (SQLException e1) {
											Globs.gest_errore(null, e1, true, false);
										}
									}
								}

							}
						});		
						
						// The query runs on its own thread so the cancel button can call
						// st.cancel() on the same Statement while it blocks; join() then waits for
						// it, so rs_dati is set or left as it was before the checks below.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});
						t.start();
						
						/* attendo prima di procedere */
						t.join();

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						if (export.rs_dati == null)
							return Globs.RET_NODATA;

						// An empty result for any document ends the whole run with RET_NODATA, so
						// later documents are not printed either.
						if (!export.rs_dati.first())
							return Globs.RET_NODATA;

						// Layout sections by type: 1 fixed fields, 2 line header, 3 line body, 4
						// after the last line, 5 document footer.
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);
						// Lines are read through temp_conn, while the other lookups use conn.
						ResultSet tmp_movmag = Movmag.findrecord(temp_conn, 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), 
							vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), 
							null);
						// Totals are computed from the lines before discounts and charges are
						// applied, because those steps work on the totals already held by gestmag.
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, 
							null, null, null, null, null, null, null, false);
						gestmag.calcola_piede_doc();
						// tesdoc_scpiedegen 0 and 1 select the two footer discount methods; any
						// other value applies no footer discount.
						if(export.rs_dati.getInt("tesdoc_scpiedegen") == 0)
							gestmag.calcola_piede_scontoimpo(0, export.rs_dati.getDouble("tesdoc_scpiedeperc"));
						else if(export.rs_dati.getInt("tesdoc_scpiedegen") == 1)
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

						// When no stored effects exist for the document, they are rebuilt from the
						// payment code using taxable and VAT totals.
						ResultSet tmp_effett = Effett.findrecord(conn, 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						if (tmp_effett != null)
							gesteff.add_effett_RS(tmp_effett, true, null);
						else
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), 
								gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());

						// Fixed-field values are reset for each document so nothing is carried
						// over from the previous one.
						FF_VALUES.clear();
						setta_var();
						setta_dati(coordi_ff);
						// The first document writes the fixed parts of the opening page; each
						// later one starts a new page so documents never share a page.
						if (idxrow == 0) {
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								if (export.rs_dati.isFirst()) {
									if (export.expcolcsv) {
										// Columns run from 1 to count-1, so the last result column
										// is never exported; the separator is written between
										// columns only.
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null)
												export.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount() - 1)
												export.linetext.write(export.sepcarcsv);
										}
										export.linetext.newLine();
										export.linetext.flush();
									}
								}
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// In text and HTML export the header row is written once, on the
								// first record of the result.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// inserisco valori movmag
								if(!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) 
										&& !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A line with a 100% first discount or flagged as gift prints a
								// label in place of the amount.
								if(export.rs_dati.getDouble("movmag_sconto_1") == 100) 
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if(export.rs_dati.getBoolean("movmag_omaggio"))
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								
								// descrizione libera anche per i vari tag
								CC_VALUES.clear();
								CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
								
								// Size and colour are appended to the description only when the
								// company configuration enables them and the field is not empty.
								if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() 
										|| !export.rs_dati.getString("movmag_tabcolore").isEmpty())
										&& Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
									if(Globs.AZICONF.getBoolean("aziconf_addtagdescprod") 
											&& !export.rs_dati.getString("movmag_tabtaglia").isEmpty())
										CC_VALUES.put("CC_DESCTAGCOL", 
											CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia"))));
									if(Globs.AZICONF.getBoolean("aziconf_addcoldescprod") 
											&& !export.rs_dati.getString("movmag_tabcolore").isEmpty())
										CC_VALUES.put("CC_DESCTAGCOL", 
											CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore"))));
								}
								
								// The expiry barcode value is filled only when the customer's
								// UCC128 table starts with SCAD and the line has a valid expiry
								// date; otherwise it is reset so a previous line's value is not
								// reused.
								if (export.rs_dati.getString("clifor_tabucc128") != null 
									&& export.rs_dati.getString("clifor_tabucc128").startsWith("SCAD")
									&& !Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")))
									CC_VALUES.put("PIANETA_SCADBC", export.rs_dati.getString("movmag_dtscadenza"));
								else
									CC_VALUES.put("PIANETA_SCADBC", Globs.DEF_STRING); 
								MACELL_LOTMACDESC = Globs.DEF_STRING;
								if (!export.rs_dati.getString("movmag_numlotto").isEmpty()) {
									MACELL_LOTMACDESC = "Lotto: " 
										+ export.rs_dati.getString("movmag_numlotto");
									// For slaughter documents each lot is looked up once per line;
									// a certificate row is collected only when the species has a
									// certificate layout and certificate printing is enabled for
									// its category.
									if(gestmag.pardoc.getBoolean("pardoc_flagmacell")) {
										if(vettcapi == null)
											vettcapi = new ArrayList<MyHashMap>();
										try {
											ResultSet anacap = GlobsMac.findAnacapDocPrint(conn, context, gl,
												export.rs_dati.getString("movmag_date"),
												export.rs_dati.getString("movmag_numlotto"));
											if (anacap != null) {
												if(!anacap.getString("macspecie_layoutcert").isEmpty() 
														&& anacap.getBoolean("maccatspe_certprint")) {
													MyHashMap rowcapo = new MyHashMap();
													rowcapo.putRowRS(anacap, true);
													rowcapo.put("tesdoc_code", export.rs_dati.getString("tesdoc_code"));
													rowcapo.put("tesdoc_date", export.rs_dati.getString("tesdoc_date"));
													rowcapo.put("tesdoc_num", export.rs_dati.getInt("tesdoc_num"));
													rowcapo.put("tesdoc_group", export.rs_dati.getString("tesdoc_group"));
													rowcapo.put("tesdoc_typesogg", export.rs_dati.getInt("tesdoc_typesogg"));
													rowcapo.put("tesdoc_cliforcode", export.rs_dati.getInt("tesdoc_cliforcode"));
													rowcapo.put("movmag_descpro", export.rs_dati.getString("movmag_descpro"));
													// For subjects other than type 2 the addressee is
													// the customer/supplier, replaced by the
													// destination, or free description, or fiscal
													// domicile, in that priority.
													if(export.rs_dati.getInt("tesdoc_typesogg") != 2) {
														rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("clifor_ragsoc"));
														rowcapo.put("soggetto_ragind", export.rs_dati.getString("clifor_ragind"));
														rowcapo.put("soggetto_ragnum", export.rs_dati.getString("clifor_ragnum"));
														rowcapo.put("soggetto_ragcap", export.rs_dati.getString("clifor_ragcap"));
														rowcapo.put("soggetto_ragcom", export.rs_dati.getString("clifor_ragcom"));
														rowcapo.put("soggetto_ragprv", export.rs_dati.getString("clifor_ragprv"));
														if(!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
															int varind_type = 0; 
															if(export.rs_dati.getInt("tesdoc_typesogg") == 1)
																varind_type = 1;
															ResultSet destin = Varind.findrecord(conn, 
																varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), 
																export.rs_dati.getString("tesdoc_coddes_1"));
															if(destin != null) {
																rowcapo.put("soggetto_ragsoc", destin.getString("varind_ragsoc"));
																rowcapo.put("soggetto_ragind", destin.getString("varind_ragind"));
																rowcapo.put("soggetto_ragnum", destin.getString("varind_ragnum"));
																rowcapo.put("soggetto_ragcap", destin.getString("varind_ragcap"));
																rowcapo.put("soggetto_ragcom", destin.getString("varind_ragcom"));
																rowcapo.put("soggetto_ragprv", destin.getString("varind_ragprv"));
																destin.close();
															}
														} else if(!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
															// descrizione
															rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("tesdoc_descdes_1"));
														} else if(!export.rs_dati.getString("clifor_domfis").isEmpty()) {
															ResultSet tabdoc = Tabdoc.findrecord(conn, 
																export.rs_dati.getString("tesdoc_code"));
															// The fiscal domicile is used only for document
															// types 4, 7 and 8; varind type 2 or 3 is chosen by
															// subject type, just as 0 or 1 for destinations.
															if(tabdoc != null 
																	&& (tabdoc.getInt("tabdoc_typedoc") == 4
																	|| tabdoc.getInt("tabdoc_typedoc") == 7
																	|| tabdoc.getInt("tabdoc_typedoc") == 8)) {
																tabdoc.close();
																int varind_type = 2;
																if(export.rs_dati.getInt("tesdoc_typesogg") == 1)
																	varind_type = 3;
																ResultSet domfis = Varind.findrecord(conn, 
																	varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), 
																	export.rs_dati.getString("clifor_domfis"));
																if(domfis != null) {
																	rowcapo.put("soggetto_ragsoc", domfis.getString("varind_ragsoc"));
																	rowcapo.put("soggetto_ragind", domfis.getString("varind_ragind"));
																	rowcapo.put("soggetto_ragnum", domfis.getString("varind_ragnum"));
																	rowcapo.put("soggetto_ragcap", domfis.getString("varind_ragcap"));
																	rowcapo.put("soggetto_ragcom", domfis.getString("varind_ragcom"));
																	rowcapo.put("soggetto_ragprv", domfis.getString("varind_ragprv"));
																	domfis.close();
																}
															}
														}
													}
													vettcapi.add(rowcapo);
												}
												if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
													if(!anacap.getString("anacap_codcapo").isEmpty())
														MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Codice capo: " + anacap.getString("anacap_codcapo"));
												} else if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI)) {
													// A missing country description is printed as N.D.
													// so the lot text always has all three parts.
													String naznasc = anacap.getString("naznasc.paesi_descript");
													if(naznasc == null)
														naznasc = "N.D.";
													String nazingr = anacap.getString("nazingr.paesi_descript");
													if(nazingr == null)
														nazingr = "N.D.";
													String nazmac = anacap.getString("nazmac.paesi_descript");
													if(nazmac == null)
														nazmac = "N.D.";
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Nato in: " + naznasc);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
												} else if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)
														&& anacap.getString("anacap_catspec").equalsIgnoreCase("OVI1")) {
													String nazingr = anacap.getString("nazingr.paesi_descript");
													if(nazingr == null)
														nazingr = "N.D.";
													String nazmac = anacap.getString("nazmac.paesi_descript");
													if(nazmac == null)
														nazmac = "N.D.";
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
												}
												anacap.close();
											}
										} catch (NoClassDefFoundError e) {}
									}									
									// Expiry is added to the lot text only when no animal origin
									// data was added.
									if(!Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")) 
											&& !MACELL_LOTMACDESC.contains("Codice capo:")
											&& !MACELL_LOTMACDESC.contains("Allevato in:")
											&& !MACELL_LOTMACDESC.contains("Macellato in:"))
											MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Scadenza: "
												+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_dtscadenza")));
								}
								
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								// The section printed after the lines is written once, on the last
								// record, before the cursor moves past it.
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
						// lastpage is set just around the final fixed write so that closing page
						// differs from the earlier ones.
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
					}
				}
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
			// ret is RET_OK unless the cancel handler changed it to RET_CANCEL.
			return ret;
		}

		@Override
		protected void done() {
			// For the hidden allegato step the progress window is not closed here.
			if (ftelalleg == null)
				setMessage(3, null);
			try {
				// annulla_documenti runs before get(), so it happens even when the task failed or
				// was cancelled.
				annulla_documenti();
				String ret = (String) get();
				export.end_doc(ret);
				if (ret.equalsIgnoreCase(Globs.RET_OK)) {
					try {
						// Animal certificates are printed only after a normal run and not for the
						// allegato step.
						if (ftelalleg == null) // passo intermedio nascosto
							GlobsMac.stampaCertificato(conn, context, gl, vettcapi, null, true);
					} catch (NoClassDefFoundError e) {
					}
				}
				// ricarico instanza
				gesteff = new Gest_Eff(conn, context, gl.applic);
				// Fresh instances are created so later operations start without the printed
				// document's totals and effects.
				gestmag = new Gest_Mag(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());

			} catch (ExecutionException e) {
				export.end_doc(Globs.RET_ERROR);
				Globs.gest_errore(context, e, true, false);
			} catch (CancellationException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			} finally {
				// sblocco chi attende la fine della stampa
				if (semaphore.hasQueuedThreads())
					semaphore.release(); 
			}
		}

		/**
		 * Modes 0 to 2 set the three message rows of the progress window, 3 closes it; other
		 * values do nothing.
		 */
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
					break;
				default:
					break;
			}
		}
	}

}
