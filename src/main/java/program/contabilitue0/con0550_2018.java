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
import program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;

/**
 * Report of VAT movements for the invoice-data PDF archive, written as CSV, HTML or a PDF layout.
 */
public class con0550_2018 extends Application {

	public Connection conn = null;	

	private String WHERE = null;		// stringa per WHERE

	// Liste e temporanei

	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	public Lis_Form baseform = null;

	private Print_Export export = null;	// classe per Stampa / Export Dati

	private static final long serialVersionUID = 1L;

	//////////////////////////////////////////////////////////////
	//////////////////// MyTaskPrint
	//////////////////////////////////////////////////////////////
	class MyTaskPrint extends SwingWorker<Object, Object> {

		private ArrayList<String> fixcols = null;
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;

		private String coordi_code;
		private String coordi_appl;
		private ResultSet coordi_ct;
		private ResultSet coordi_cc;
		private ResultSet coordi_cr;
		private ResultSet coordi_cf;
		private ResultSet coordi_ff;

		private ArrayList<MyHashMap> vett_vent = null;
		private ArrayList<MyHashMap> vett_riep = null;

		private boolean check_liquidiff = false;

		private boolean archpdf = false;

		public MyTaskPrint(boolean archpdf) {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic;
			// inizializza variabili record coordinate
			coordi_ct = null;
			coordi_cc = null;
			coordi_cr = null;
			coordi_cf = null;
			coordi_ff = null;
			// inizializza vettori di appoggio
			vett_vent = null;
			vett_riep = null;
			check_liquidiff = false;
			// archiviazione PDF
			this.archpdf = false;
			this.archpdf = archpdf;
		}

		@Override
		protected String doInBackground() {

			try {

				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();

				// colleziona variabili
				setta_filtri(null);

				// carica formato stampa
				Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

				// set Array query
				fixcols = new ArrayList<String>();
				fixcols.add("*");

				String opzqueryleft = null;
				String groupby = null;
				String orderby = getOrderByCol();

				int typeclifor = 0;

				// Whether the clifor join uses code type 0 or 1 depends on the report type and on
				// the client/supplier selector shown for that type.
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				}

				opzqueryleft = " LEFT JOIN clifor ON clifor_codetype = " + typeclifor + " AND " + "ivamov_cliforcode"
						+ " = " + "clifor_code";

				query = Coordi.getQuery(null, coordi_code, gl.applic,
						export.coordi_gg.getString("coordi_tablegen"), fixcols, opzqueryleft, WHERE, groupby, orderby);

				System.out.println(query);

				setMessage(1, "Esecuzione Query per Archiviazione PDF Dati Fatture...");

				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// ////////////////////////////////////////////////////////

				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
					baseform.progress.btn_annulla.removeActionListener(act);
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel())
							return;
						// chiedi conferma all'utente se uscire
						Object options[] = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione",
								"Confermi l'annullamento dell'operazione?", 2, 0, null, options, options[1]);
						if (retmsg != 0)
							return;
						// After the user confirms, the handler removes itself. st.cancel() stops
						// the query that is still running on the worker thread.
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});

				// valorizza resultset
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
				t.join();

				// ////////////////////////////////////////////////////////

				// ko cancel
				if (baseform.progress.isCancel()) {
					return Globs.RET_CANCEL;
				}

				// ko se nessun dato da stampare
				if (export.rs_dati == null) {
					return Globs.RET_NODATA;
				} else if (!export.rs_dati.first()) {
					return Globs.RET_NODATA;
				}

				// carica coordinate cicliche
				coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
				coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
				coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
				coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
				coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);

				// scrive fissi in testata
				setta_dati(coordi_ff, export.rs_dati);
				export.scrivi_fissi();

				// inizializza barra progresso
				export.tot_row = export.rs_dati.getInt("totcount");
				baseform.progress.init(0, export.tot_row, 0, false);

				ResultSetMetaData rsmd = null;
				// cicla sul resultset x stampa dati
				rsmd = export.rs_dati.getMetaData();
				// save data per test di rottura
				String save_date = Globs.DEF_STRING;
				Integer save_numregiva = Globs.DEF_INT;
				Integer save_numregcon = Globs.DEF_INT;

				while (!export.rs_dati.isAfterLast()) {

					// esci se premuto ANNULLA
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
					setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

					////////////////////////////////////////////////////////////////////////////////////////////////
					// reset vettore dati pagina
					////////////////////////////////////////////////////////////////////////////////////////////////
					CC_VALUES.clear();
					////////////////////////////////////////////////////////////////////////////////////////////////

					// filtra i documenti secondo il tipo stampa
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						// Skipped rows still advance cur_row and the progress bar, so the row
						// count includes filtered documents.
						if (!check_telemdocs(export.rs_dati)) {
							export.rs_dati.next();
							continue;
						}
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						if (cmb_vett.get("typedoccheck").getSelectedIndex() == 1) {
							if (!check_telemdocs(export.rs_dati)) {
								export.rs_dati.next();
								continue;
							}
						} else if (cmb_vett.get("typedoccheck").getSelectedIndex() == 2) {
							if (check_telemdocs(export.rs_dati)) {
								export.rs_dati.next();
								continue;
							}
						}
					}

					// tipo file testo CSV
					if (export.PRINTYPE.equalsIgnoreCase(export.EXP_TEXT)) {
						// record testata -> linetext
						if (export.cur_row == 1) {
							if (export.expcolcsv) {
								// The loop stops before getColumnCount(), so the last column is
								// never exported; the separator is left out only after the one
								// before it.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
						}
						// dati -> linetext
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linetext.write(export.rs_dati.getString(x));
							}
							if (x != rsmd.getColumnCount() - 1) {
								export.linetext.write(export.sepcarcsv);
							}
						}
						export.linetext.newLine();
						export.linetext.flush();
						// tipo file HTML
					} else if (export.PRINTYPE.equalsIgnoreCase(export.EXP_HTML)) {
						// intestazione html
						if (export.cur_row == 1) {
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) {
									export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						// dati html
						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
							} else {
								export.linehtml.append("<td></td>\n");
							}
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
						// tipo file PDF
					} else {

						// carica bufferdati da resultset
						if (export.rs_dati.getInt("ivamov_riga") == 1
								&& !save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva") - 1))
							CC_VALUES.put("CC_CHECKPROG", "*");

						// carica tipo documento
						TipoDocumentoType tmpdoctype = null;

						// With no electronic-invoice code on the document table, the type comes
						// from tabdoc_typedoc; codes other than 4, 7 and 8 leave it null and
						// CC_TYPEDOC is then not set.
						if (export.rs_dati.getString("tabdoc_ftelcodedoc").isEmpty()) {

							if (export.rs_dati.getInt("tabdoc_typedoc") == 4) { // TD_01 Fattura
								tmpdoctype = TipoDocumentoType.TD_01;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 7) { // TD_04 Nota di accredito
								tmpdoctype = TipoDocumentoType.TD_04;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 8) { // TD_05 Nota di debito
								tmpdoctype = TipoDocumentoType.TD_05;
							}

						} else {

							// TD20 is written out as TD01; any other code goes through
							// TipoDocumentoType.fromValue.
							if (export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")) {
								tmpdoctype = TipoDocumentoType.TD_01;
							} else {
								tmpdoctype = TipoDocumentoType.fromValue(export.rs_dati.getString("tabdoc_ftelcodedoc"));
							}
						}

						// tipo documento secondo il tipo operazione
						if ((export.rs_dati.getInt("ivamov_type") == 1)
								&& (export.rs_dati.getInt("ivamov_typereg") == 1)
								&& (export.rs_dati.getInt("tabdoc_typedoc") == 4)) {
							if (export.rs_dati.getInt("ivamov_typeoper") == 1) {
								tmpdoctype = TipoDocumentoType.TD_10;
							} else if (export.rs_dati.getInt("ivamov_typeoper") == 2) {
								tmpdoctype = TipoDocumentoType.TD_11;
							} else {
								tmpdoctype = TipoDocumentoType.TD_10;
							}
						}

						if (tmpdoctype != null) {
							// The enum name loses its underscore, so TD_04 is stored as "TD04".
							CC_VALUES.put("CC_TYPEDOC", tmpdoctype.toString().replace("_", ""));
						}

						// stesso documento della riga precedente
						if (save_date.equals(export.rs_dati.getString("ivamov_date")) // data
								&& save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva")) // numero
								&& save_numregcon.equals(export.rs_dati.getInt("ivamov_numregcon"))) {

							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								// reset campi test rottura
								export.vettdc.put("CC_TYPEDOC", Globs.DEF_STRING);
								export.vettdc.put("ivamov_date", Globs.DEF_STRING);
								export.vettdc.put("ivamov_dateregiva", Globs.DEF_STRING);
								export.vettdc.put("ivamov_numregiva", Globs.DEF_STRING);
								export.vettdc.put("ivamov_doccode", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docdate", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docnum", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docgroup", Globs.DEF_STRING);
								export.vettdc.put("ivamov_cliforcode", Globs.DEF_STRING);
								export.vettdc.put("ivamov_clifordesc", Globs.DEF_STRING);
								export.vettdc.put("ivamov_impdoc", Globs.DEF_STRING);
								export.scrivi_ciclici(coordi_cc);
							}

						} else {
							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							if (coordi_ct != null) {
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}
							// aggiorna data
							save_date = export.rs_dati.getString("ivamov_date");
							// aggiorna numregiva
							save_numregiva = export.rs_dati.getInt("ivamov_numregiva");
							// aggiorna numregcon
							save_numregcon = export.rs_dati.getInt("ivamov_numregcon");
						}
					}

					Double tmp_imponib = Globs.DEF_DOUBLE;
					Double tmp_imposta = Globs.DEF_DOUBLE;
					Double tmp_totimpdoc = Globs.DEF_DOUBLE;

					// On credit notes every amount is forced to zero or below. For example, an
					// imponibile of 100 adds -100 and one of -100 also adds -100. Other documents
					// keep their sign.
					if (export.rs_dati.getInt("tabdoc_typedoc") == 7) { // NC

						if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
							tmp_imponib += export.rs_dati.getDouble("ivamov_imponibile");
						} else {
							tmp_imponib += -(export.rs_dati.getDouble("ivamov_imponibile"));
						}
						if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
							tmp_imposta += export.rs_dati.getDouble("ivamov_imposta");
						} else {
							tmp_imposta += -(export.rs_dati.getDouble("ivamov_imposta"));
						}

						// The document total is counted only on the first line of a document, so
						// it is not summed once per VAT line.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (export.rs_dati.getDouble("ivamov_impdoc") <= Globs.DEF_DOUBLE) {
								tmp_totimpdoc += export.rs_dati.getDouble("ivamov_impdoc");
							} else {
								tmp_totimpdoc += -(export.rs_dati.getDouble("ivamov_impdoc"));
							}
						}

					} else { // altro tipo documento

						tmp_imponib += export.rs_dati.getDouble("ivamov_imponibile");
						tmp_imposta += export.rs_dati.getDouble("ivamov_imposta");

						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							tmp_totimpdoc += export.rs_dati.getDouble("ivamov_impdoc");
						}

					}

					// These running totals feed the final block. They also grow in CSV and HTML
					// mode, and for rows that were not filtered out.
					CF_VALUES.put("CF_TOTIMPON", CF_VALUES.getDouble("CF_TOTIMPON") + tmp_imponib);
					CF_VALUES.put("CF_TOTIMPOS", CF_VALUES.getDouble("CF_TOTIMPOS") + tmp_imposta);
					CF_VALUES.put("CF_TOTIMPDOC", CF_VALUES.getDouble("CF_TOTIMPDOC") + tmp_totimpdoc);

					// record succ.
					export.rs_dati.next();
				}

				// scrivi righe cicliche finali
				// scrivi ciclici Riepilogo
				if (coordi_cr != null) {
					setta_dati(coordi_cr, export.rs_dati);
					export.scrivi_ciclici(coordi_cr);
				}
				if (coordi_cf != null) {
					setta_dati(coordi_cf, export.rs_dati);
					export.scrivi_ciclici(coordi_cf);
				}

				// stampa fissi chiusura
				export.lastpage = true;
				export.scrivi_fissi();
				export.lastpage = false;

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}

			// ret becomes RET_CANCEL when the query was cancelled through the button; otherwise it
			// stays RET_OK.
			return ret;

		}
	}

}
