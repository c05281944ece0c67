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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Print form for warehouse documents. It lays out each document chosen for printing with the
 * coordinate layout set on the toolbar. Documents whose code appears in numdocs use their own
 * layout instead.
 */
@SuppressWarnings("serial")
public class mag4950 extends Application {
	public Connection conn = null;
	private Connection temp_conn = null;
	
	private Statement st = null;
	private String WHERE = Globs.DEF_STRING;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;	
	private MyHashMap numdocs = null;
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	@Override
	public Boolean stampa(String destin) {
		export = new Print_Export(conn, context, gl);
		// The toolbar layout is only the starting one. The task may call settaGenerali again for
		// each document with a custom header.
		if (export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin) == false) {
			annulla_documenti();
			return false;
		}			
        // Output is fixed to PDF here. The archiving flag comes from gestmag.pardoc, so gestmag
        // must already be built for the current document code before stampa is called.
        if (export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null) == false) {
        	annulla_documenti();
        	return false;
        }
        //
        // document copies numbers ?
        if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
        	// The copy count is applied only for values above 1. Zero, negative and 1 all leave
        	// the export's default.
        	export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
        }
        // 
        baseform.progress.init(0, 100, 0, true);
        // background task
		class MyTask extends SwingWorker<Object, Object> {
			private String query = Globs.DEF_STRING;			
			private String ret = Globs.RET_OK;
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
			private String MOVMAG_IMPORTO = Globs.DEF_STRING;
			private String MOVMAG_PREZZO = Globs.DEF_STRING;
			private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
			private String BANCAPP_IBAN  = Globs.DEF_STRING;
			private String BANCAPP_BIC  = Globs.DEF_STRING;
						
			@Override
			protected String doInBackground() {
				try {
					// Nothing selected gives RET_NODATA before any query or dialog.
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
						return Globs.RET_NODATA;
					// The single "*" fixed column asks Coordi.getQuery for every column, so
					// rs_dati carries all the tesdoc_, movmag_, clifor_ and varind_ fields read
					// below.
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					ResultSet coordi_ct = null;
					ResultSet coordi_cc = null;  
					ResultSet coordi_cr = null;
					ResultSet coordi_cf = null;
					ResultSet coordi_ff = null; 
					ResultSet tmp_movmag = null;
					ResultSet tmp_effett = null;
					//
					setMessage(1, "Esecuzione query...");
					int idxrow = 0;
					int totrecords = 0;
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;
					for (idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						// Builds the key of one document from all six header fields. Every clause
						// starts with the @AND placeholder so the list can be built uniformly.
						WHERE = " @AND " + "tesdoc_code" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + "'" +
								" @AND " + "tesdoc_date" + " = '" + vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'" +
								" @AND " + "tesdoc_num" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") +
								" @AND " + "tesdoc_group" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_group") + "'" +
								" @AND " + "tesdoc_typesogg" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg") + 
								" @AND " + "tesdoc_cliforcode" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");
						// Only the first placeholder becomes WHERE. Example: " @AND a = 1 @AND b =
						// 2" becomes " WHERE a = 1 AND b = 2". Swapping these two lines would
						// leave no WHERE at all.
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						// Rows always come in line order first. Any user sort column only breaks
						// ties within the same line number.
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty())
							orderby = orderby.concat(",").concat(getOrderByCol());
						// custom header 
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = (MyHashMap)numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}							
						// Fresh helpers for each document, so totals, VAT lines and instalments
						// never carry over from the previous document.
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						// The table name comes from the export's current layout header, so this
						// line must stay after any settaGenerali call above.
						query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
						System.out.println(query);
						// Old listeners are removed so each document has exactly one cancel
						// handler. Without this, one click would open one confirmation dialog for
						// every document already printed.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// A second click after cancel was confirmed does nothing.
								if (baseform.progress.isCancel())
									return;
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0)
									return;
								// The handler removes itself and sets the cancel flag before
								// cancelling the statement. The print loop checks that flag
								// between rows.
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Statement.cancel aborts the query that may still be running
									// on the helper thread below.
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}						
							}
						});
						// The query runs on its own thread so the cancel button can interrupt it
						// through st.cancel. join() makes the rest of this method sequential
						// again.
						Thread t = new Thread(new Runnable() {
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
						//
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						//
						if (export.rs_dati == null)
							return Globs.RET_NODATA;
						// Positions on the first row, since the header fields (totals, charges,
						// addresses) are read from the current row.
						if (!export.rs_dati.first())
							return Globs.RET_NODATA;
						// loading records for ...
						coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						// Layout parts by object type: 2 is read per row as the row header, 3 per
						// row, 4 once at the last row, 5 once after the rows, and 1 is the fixed
						// part written by scrivi_fissi. Any of 2 to 5 may be null and is then
						// skipped.
						coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);
						//
						tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
						// The lines are read through temp_conn, not conn, and are loaded into
						// gestmag so that the footer totals below can be computed.
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false); 
						gestmag.calcola_piede_doc();
						// The footer discount is applied after the line totals and before the
						// charges, matching the order the totals are built in.
						gestmag.calcola_piede_scontoperc(0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
						// Charges are added only when VAT lines exist. PIEDE_* parameters read
						// vett_aliqiva without a null check, so they rely on it being set.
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
						//
						tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")); 
						// Stored instalments are used when present. Otherwise they are computed
						// from the payment code and the document totals, which must already be
						// final by this point.
						if (tmp_effett != null)
							gesteff.add_effett_RS(tmp_effett, true, null);
						else
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag") ,
									vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());						
						//
						setta_var();
						setta_dati(coordi_ff);
						// start of document
						if (idxrow == 0) {
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						// print records
						export.rs_dati.last();
						totrecords = export.rs_dati.getRow();
						// Progress counts documents, not rows. Example: the 2nd of 4 documents
						// shows 2 and 2*100/4 = 50 %.
						baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							baseform.progress.setval(idxrow+1);
							setMessage(2, String.valueOf(((idxrow+1) * 100 / vett_tesdoc_print.size())) + " %");
							setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + 
									" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "  + export.rs_dati.getRow() +  " di " + totrecords + "...");
							//
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// unico tipo ....
								if (export.rs_dati.isFirst() && export.expcolcsv == true) {
									// Text export writes the column names once, only on the first
									// row and only when the CSV header option is on. The separator
									// goes between columns but not after the last column written.
									for (int x=1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount()-1)
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) 	
										export.linetext.write(export.rs_dati.getString(x));									
									if (x != rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// HTML export writes one header row of column names at the first
								// data row, then one table row for each record. A null value
								// becomes an empty cell.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x=1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else 
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)									
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");									
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								// Layout print order for each line: row header, then the line
								// itself, then the closing part only on the last line.
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// For price types 0 and 3 the net-of-VAT amounts are used. All
								// other types use the VAT-inclusive amounts.
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									// iva inclusa
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									// iva esclusa
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A 100 % first discount shows the "goods discount" label instead
								// of the amount, and this takes priority over the free-gift flag.
								// Both replace only the amount; the price is left as is.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if (export.rs_dati.getBoolean("movmag_omaggio")) 
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
							// Cursor advance. Without it the loop never reaches isAfterLast.
							export.rs_dati.next();
						}
						// The footer part is written once per document, after all lines. It
						// therefore sees the header fields of the last row.
						if (coordi_cf != null) {
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						// end of document
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
					}
					//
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
				// Normally RET_OK. It becomes RET_CANCEL if the statement was cancelled and the
				// loop still finished.
				return ret;
			}

			@Override
			protected void done() {
				// Runs on the event thread. Documents are released before get(), so they are
				// released even when the task failed or was cancelled.
				baseform.progress.finish();
				try {
					// clean documents in use
					annulla_documenti();
					//
					String ret = (String) get();
					export.end_doc(ret);
					//
					gesteff = new Gest_Eff(conn, context, gl.applic);
					gestprovv = new Gest_Provv(conn, context, gl.applic);
					gestcon = new Gest_Cont(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());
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
				}
			}

			/**
			 * Modes 0 to 2 set the progress text in that slot. Mode 3 closes the progress panel.
			 * Any other mode does nothing.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0: baseform.progress.setmex(0, message);
					break;
				case 1: baseform.progress.setmex(1, message);
					break;
				case 2: baseform.progress.setmex(2, message);
					break;
				case 3: baseform.progress.finish();
					break;
				}
			}
						
			/**
			 * Resolves the delivery address and bank data for the current document. Everything is
			 * reset first so values never leak from the previous document. An SQL error is only
			 * printed and leaves the values set so far.
			 */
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
					//
					if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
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
						// Priority order for the override: destination code, then free-text
						// destination, then fiscal domicile. Any other branch clears the IDEM
						// mark.
						VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");
						//					
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							// clifor_varind
							VARIND_IDEM = Globs.DEF_STRING;
							// These varind_ columns come from the main query. They are only
							// meaningful when tesdoc_coddes_1 is set.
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
							// tesdoc_descdes
							VARIND_IDEM = Globs.DEF_STRING;
							// A free-text destination fills the name only. All the other address
							// lines are emptied.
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
							// clifor_varind
							ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
							// The fiscal domicile is used only for document types 4, 7 and 8. In
							// every other case the master address stays.
							if (tabdoc != null && ( tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
								tabdoc.close();
								// Type 3 is used for subject type 1, type 2 for all others.
								int varind_type = 2;
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
									varind_type = 3;
								ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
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
					// Bank fields are reset for every document. Each one is set only when the
					// stored value is not empty, so blanks stay as the default.
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					// No bank code means no lookup, and all three fields stay at the default.
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap =  Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null) {
							if (!bancheap.getString("bancheap_descript").isEmpty())
								BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							if (!bancheap.getString("bancheap_iban").isEmpty())
								BANCAPP_IBAN = bancheap.getString("bancheap_iban");
							if (!bancheap.getString("bancheap_bic").isEmpty())
								BANCAPP_BIC = bancheap.getString("bancheap_bic");
							bancheap.close();
						}							
					}					
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
			
			/**
			 * Fills the layout maps from one layout part. Object 1 reads the column of the current
			 * rs_dati row named by coordi_param. Object 2 computes a named value. Other objects
			 * are ignored.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore ="";
					// Each call walks the whole part from the start, because it is called again
					// for every row.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// Only objects 1 and 2 carry values. A value stays from the previous
						// parameter when an object-2 name matches no branch.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = "";
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = "";
								} else if (param.equalsIgnoreCase("VARIND_TYPE")) {
									valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("VARIND_IDEM")) {
									valore = VARIND_IDEM;
								} else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
									valore = VARIND_RAGSOC;
								} else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
									valore = VARIND_RAGIND;
								} else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
									valore = VARIND_RAGNUM;
								} else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
									valore = VARIND_RAGCAP;
								} else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
									valore = VARIND_RAGCOM;
								} else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
									valore = VARIND_RAGPRV;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
									valore = VARIND_TELEFONO_1;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
									valore = VARIND_TELEFONO_2;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
									valore = VARIND_TELEFONO_3;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
									valore = VARIND_TELEFONO_4;
								} else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
									valore = VARIND_FAX_1;
								} else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
									valore = VARIND_FAX_2;
								} else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
									valore = VARIND_EMAIL;
								} else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) {
									valore = gestmag.calcola_provvig_maturate(0).toString();
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
									// Taxable amount without free goods. Example: 122 total - 22
									// VAT - 10 gifts = 90, rounded to the accounting decimals.
									valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto.intValue())); 
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									// Same as above, but free goods are kept: 122 - 22 = 100.
									valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto.intValue()));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));									
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") +
											export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));												
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// The numbered VAT slots 1 to 5 map to vett_aliqiva entries 0
									// to 4. A missing entry gives "0" for amounts and "" for codes
									// and text.
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
									else
										valore = "0";	
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
									else
										valore = "0";	
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
									else
										valore = "0";	
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
									else
										valore = "0";	
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
									else
										valore = "0";	
								// ------------------------------------------------------------	
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
									else
										valore = "0";	
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();								
									else
										valore = "0";										
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();	
									else
										valore = "0";										
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
									else
										valore = "";
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
									else
										valore = "";
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0)
										valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1)
										valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2)
										valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3)
										valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4)
										valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
									else
										valore = "";
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;	
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// Instalment slots 1 to 12 map to vett_effett entries 0 to 11.
									// A missing instalment prints an empty date and a 0 amount.
									if (gesteff.vett_effett.size() > 0)
										valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
									if (gesteff.vett_effett.size() > 1)
										valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
									if (gesteff.vett_effett.size() > 2)
										valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
									if (gesteff.vett_effett.size() > 3)
										valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
									if (gesteff.vett_effett.size() > 4)
										valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
									if (gesteff.vett_effett.size() > 5)
										valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
									if (gesteff.vett_effett.size() > 6)
										valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
									if (gesteff.vett_effett.size() > 7)
										valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
									if (gesteff.vett_effett.size() > 8)
										valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
									if (gesteff.vett_effett.size() > 9)
										valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
									if (gesteff.vett_effett.size() > 10)
										valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
									else
										valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
									if (gesteff.vett_effett.size() > 11)
										valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
									else
										valore = "";
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
									if (gesteff.vett_effett.size() > 0)
										valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
									if (gesteff.vett_effett.size() > 1)
										valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
									if (gesteff.vett_effett.size() > 2)
										valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
									if (gesteff.vett_effett.size() > 3)
										valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
									if (gesteff.vett_effett.size() > 4)
										valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();	
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
									if (gesteff.vett_effett.size() > 5)
										valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
									if (gesteff.vett_effett.size() > 6)
										valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
									if (gesteff.vett_effett.size() > 7)
										valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
									if (gesteff.vett_effett.size() > 8)
										valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
									if (gesteff.vett_effett.size() > 9)
										valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
									if (gesteff.vett_effett.size() > 10)
										valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
									else
										valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
									if (gesteff.vett_effett.size() > 11)
										valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();									
									else
										valore = "0";																			
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Row number of the current line within the document, counting
									// from 1.
									valore = String.valueOf(export.rs_dati.getRow());								
								} 
								// condizioni create per codice articolo del fornitore
								else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
									valore = Globs.DEF_STRING;
									// Only movement type 0 uses the supplier reference. It falls
									// back to the product code when the product has none or is not
									// found.
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null && !anapro.getString("anapro_riforn").isEmpty())
											valore = anapro.getString("anapro_riforn");
									}	
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									valore = MOVMAG_IMPORTO;
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();	
								}
							} else {
								// Object-1 values go through ConvColumn, so coded integer columns
								// are printed as their display form.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}							
							// Type 1 goes into the header/footer map. Every other type goes into
							// the body map.
							if (rs_coordi.getInt("coordi_type") == 1)		// testata o piede
								export.vettdf.put(param, valore);
							else											// corpo o riga
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		// run task ...
		final MyTask taskprint = new MyTask();
		// run async because use swing
		SwingUtilities.invokeLater(new Runnable() {
			// The worker is started from the event thread, and this method returns before it runs.
			public void run() {
				taskprint.execute();
			}
		});
		// return value is shown with thread gui end
		return true;
	}
}
