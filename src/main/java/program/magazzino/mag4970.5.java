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

public class mag4970 extends Application {


	public Connection	conn 				 = null;
	private Connection	temp_conn			 = null;
	private Statement 	st					 = null;
	private String	  	WHERE				 = "";
	private ArrayList<MyHashMap> vett_tesdoc_print	 = null;
	private MyHashMap numdocs			 = null;

	public Lis_Form		baseform	 = null;

	private Print_Export		export = null;
	public	Gest_Mag		gestmag = null;
	public	Gest_Cont		gestcon = null;
	public	Gest_Eff		gesteff = null;
	public	Gest_Provv		gestprovv = null;
	

	/**
	 * Sets up the export from the toolbar's coordi key and destination and starts the print in a
	 * background worker. Returns true as soon as the worker is queued, so the result only means
	 * setup worked; the print outcome reaches export.end_doc in done().
	 */
	@Override
	public Boolean stampa(String destin) {
		
		this.export = new Print_Export(conn, this.context, this.gl);
		// 1 - Imposto tramite coordi_code, coordi_progr chiave di coordi e il path di stampa.
				
		if (!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.baseform.getToolBar().coordi_progr, destin)) {
			// If setup fails, the pending documents are cancelled before returning false, so none
			// stay pending without a print.
			annulla_documenti();
			return false;
		}
		
		// 2 - Imposto il tipo di stampa.
		if (!this.export.settaFile(null, Popup_Export.EXP_PDF, true, this.gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
			annulla_documenti();
			return false;
		}
			
		if (gestmag.pardoc != null) {
			// The copy count is set only when it is above one; zero or one leaves the export
			// default.
			if (gestmag.pardoc.getInt("pardoc_copiedoc").intValue() > 1) {
				this.export.setCopies(this.gestmag.pardoc.getInt("pardoc_copiedoc"));			
			}
		}
		
		// Starts the progress bar as a 0..100 range. It is re-initialised per document further
		// down with the document count as its maximum.
		this.baseform.progress.init(0, 100, 0, true);

		// Background task. The VARIND_, MOVMAG_ and BANCAPP_ fields hold values worked out per
		// document or per row, which setta_dati then reads by parameter name.
		class MyTask extends SwingWorker<Object, Object> {
			private String query = Globs.DEF_STRING;
			private	String ret = Globs.RET_OK;
		
			private String VARIND_IDEM			= Globs.DEF_STRING;
			private String VARIND_RAGSOC		= Globs.DEF_STRING;
			private String VARIND_RAGIND		= Globs.DEF_STRING;
			private String VARIND_RAGNUM		= Globs.DEF_STRING;
			private String VARIND_RAGCAP		= Globs.DEF_STRING;
			private String VARIND_RAGCOM		= Globs.DEF_STRING;
			private String VARIND_RAGPRV		= Globs.DEF_STRING;
			private String VARIND_TELEFONO_1	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_2	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_3	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_4	= Globs.DEF_STRING;
			private String VARIND_FAX_1			= Globs.DEF_STRING;
			private String VARIND_FAX_2			= Globs.DEF_STRING;
			private String VARIND_EMAIL			= Globs.DEF_STRING;
			
			private String MOVMAG_IMPORTO		= Globs.DEF_STRING;
			private String MOVMAG_PREZZO		= Globs.DEF_STRING;
			
			private String BANCAPP_DESCRIPT		= Globs.DEF_STRING;
			private String BANCAPP_IBAN			= Globs.DEF_STRING;
			private String BANCAPP_BIC			= Globs.DEF_STRING;
		
			@Override
			protected String doInBackground() {
				try {

					// With no documents to print, the worker ends at once and done() passes
					// RET_NODATA to end_doc.
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
						return Globs.RET_NODATA;
					
					// "*" asks Coordi.getQuery for every column of the general table, so the text
					// and HTML branches below can dump the whole row.
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					this.setMessage(1, "Esecuzione query...");

					// Starts from the toolbar layout. A document code listed in numdocs switches
					// to its own layout, and that layout stays in use for later documents until
					// another listed code replaces it.
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;

					for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						
						final MyHashMap docrow = vett_tesdoc_print.get(idxrow);
						// The WHERE text is the same for every document. Only the six bound values
						// change. The first @AND becomes WHERE and the rest become AND, so the
						// placeholder order here must match the setObject indexes 1..6 below.
						WHERE = " @AND tesdoc_code = ?";
						WHERE = WHERE + " @AND " + "tesdoc_date" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_num" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_group" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_typesogg" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_cliforcode" + " = ?";
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						// Lines are always sorted by movmag_riga first; any user sort columns only
						// break ties after it.
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty()) 
							orderby = orderby.concat("," + getOrderByCol());

						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}
						
						// Fresh managers are built per document so totals, IVA rows and payment
						// rows from the previous document do not carry over. Gest_Cont and
						// Gest_Mag take this document's code.
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

						query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);

						System.out.println(query);
						
						// All earlier listeners are removed so each document leaves exactly one
						// cancel handler on the button.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {

								// The click is ignored if cancel was already requested, so the
								// confirm dialog never shows twice.
								if (baseform.progress.isCancel()){
									return ;
								}

								// Option 0 is "Si". Any other answer, including closing the
								// dialog, keeps the print running.
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0){
									return ;
								}

								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								
								// Cancelling the running statement cuts short a slow query; the
								// worker then sees isCancel() after join().
								try {
									st.cancel();
									ret = Globs.RET_CANCEL;
								}
								catch (SQLException err) {
									Globs.gest_errore(null, e, true, false);
								}
							}
						});
						
						// The query runs on a separate thread so st holds the running statement
						// that the cancel handler can stop. join() below keeps the worker waiting,
						// so documents still run one after another.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// A scrollable cursor is required: the loop below calls
									// first(), last(), getRow() and isLast() on the result.
									PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									ps.setObject(1, docrow.getString("tesdoc_code"));
									ps.setObject(2, docrow.getDateDB("tesdoc_date"));
									ps.setObject(3, docrow.getInt("tesdoc_num"));
									ps.setObject(4, docrow.getString("tesdoc_group"));
									ps.setObject(5, docrow.getInt("tesdoc_typesogg"));
									ps.setObject(6, docrow.getInt("tesdoc_cliforcode"));
									// st is set before executeQuery, so a cancel during the query
									// hits this statement.
									st = ps;
									export.rs_dati = ps.executeQuery();
								} catch (SQLException e2) {
									// A query error is only reported here. rs_dati then keeps
									// whatever value it had before, so the null check below does
									// not always catch this case.
									Globs.gest_errore(context, e2, true, true);
								}
							}
						});
						t.start();
						t.join();

						// Cancel is checked only between documents and between rows; any output
						// already written is kept.
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						// A missing or empty result set stops the whole batch with RET_NODATA, not
						// just this document.
						if (export.rs_dati == null){
							return Globs.RET_NODATA;
						}

						if (!export.rs_dati.first()){
							return Globs.RET_NODATA;
						}

						// Layout sections by block number: 2 body header, 3 body row, 4 after last
						// row, 5 after all rows, 1 fixed fields. A null section is skipped.
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);

						// Stock lines are read through temp_conn, not conn, and fed to Gest_Mag,
						// which works out the footer totals from them.
						ResultSet tmp_movmag = Movmag.findrecord(
								temp_conn,
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"),
								null);

						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);
						
						// Order matters. Footer totals come first, then the footer discount from
						// tesdoc_scpiedeimpo, then the expense lines. Expenses are added only when
						// IVA rows exist.
						gestmag.calcola_piede_doc();
						gestmag.calcola_piede_scontoperc( 0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
						
						if(gestmag.vett_aliqiva != null) {
							MyHashMap spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
							spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));						
							gestmag.calcola_piede_spese(spese);
						}					

						// Existing payment records are used when found. Otherwise instalments are
						// worked out from the payment code, date and the totals just computed, so
						// totals must be ready before this step.
						ResultSet tmp_effett = Effett.findrecord(
							conn,
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
							vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
								null,
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")
						);
						
						if (tmp_effett != null) {
							gesteff.add_effett_RS(tmp_effett, true, null);
						}
						else {
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
								gestmag.calcola_piede_totimp(true),
								gestmag.calcola_piede_totiva());
						}
						
						// setta_var must run before setta_dati, because the fixed fields read the
						// address and bank values it fills in.
						this.setta_var();
						this.setta_dati(coordi_ff);
						
						// The first document starts the output with its fixed block. Later ones
						// open a new page and reset the document page counter to 0.
						if (idxrow == 0) {
							export.npagina_docs = 1;
							export.scrivi_fissi();
						}
						else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						
						// Moves to the last row to get the row count for the "Riga x di y"
						// message, then goes back to the first row.
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();

						// Progress counts documents, not rows. For example, 4 documents at index 1
						// show 2 and "50 %" ((1+1)*100/4).
						baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
						
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							
							baseform.progress.setval((idxrow+1));
							this.setMessage(2, String.valueOf(((idxrow+1)*100)/(vett_tesdoc_print.size())) + " %");
							this.setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga " + export.rs_dati.getRow() + " di " + totrecords + "...");
							
							// Text and HTML exports dump the raw columns instead of using the
							// layout. Columns run from 1 to count-1, so the last column is never
							// written. The separator is left off only after that last written
							// column.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

								// The header line is written only on the first row and only when
								// column names are enabled.
								if (export.rs_dati.isFirst() && export.expcolcsv == true) {
									for(int x=1; x < rsmd.getColumnCount() ;x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount() -1 )
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for(int x=1; x < rsmd.getColumnCount() ;x++) {
									if(export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount() -1 )
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

								// HTML always writes a header row on the first record.
								if (export.rs_dati.isFirst() == true) {
									export.linehtml.append("<tr>\n");
									for(int x=1; x < rsmd.getColumnCount() ;x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for(int x=1; x < rsmd.getColumnCount() ;x++) {
									if(export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							else {
								// Layout print: the body header block is written before each row,
								// the row block after price selection, and the closing block only
								// on the last row.
								if (coordi_ct != null) {
									this.setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								
								// For pricing types other than 0 and 3 the gross-with-IVA values
								// are used; for 0 and 3 the net values are used.
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								}
								else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								
								// A first discount of 100 shows a goods-discount label instead of
								// the amount. Otherwise a free-gift row shows its label. The price
								// is left unchanged.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								}
								else if (export.rs_dati.getBoolean("movmag_omaggio") == true) {
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								}

								if (coordi_cc != null) {
									this.setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								
								if (export.rs_dati.isLast() == true) {
									if (coordi_cr != null) {
										this.setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
								}
							}
							export.rs_dati.next();
						}
						// The after-rows block is written once per document, after its last row.
						if (coordi_cf != null)
						{
							this.setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}						
						
						// Ultima pagina: scrivo l'ultimo blocco
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						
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

				// ret is RET_OK unless the cancel handler set it to RET_CANCEL.
				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				
				try {
					
					annulla_documenti();
					
					// get() rethrows a worker failure as ExecutionException, which ends the export
					// as an error.
					String ret = (String) get();
					export.end_doc(ret);
					
					gesteff = new Gest_Eff(conn, context, gl.applic);
					gestprovv = new Gest_Provv(conn, context, gl.applic);
					gestcon = new Gest_Cont(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());
					gestmag = new Gest_Mag(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());
				
				}
				catch (ExecutionException e) {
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
			 * Mode 0..2 sets one of the three progress message lines. Mode 3 closes the progress
			 * bar. Other modes do nothing.
			 */
			public void setMessage(int mode, String message){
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
				}
			}
			
			/**
			 * Fills the recipient address and bank fields for the current document. Every field is
			 * reset first so values from the previous document never leak. SQL errors are only
			 * printed, and fields left unfilled print empty.
			 */
			private void setta_var() {
				try {
					
					VARIND_IDEM			= Globs.DEF_STRING;
					VARIND_RAGSOC		= Globs.DEF_STRING;
					VARIND_RAGIND		= Globs.DEF_STRING;
					VARIND_RAGNUM		= Globs.DEF_STRING;
					VARIND_RAGCAP		= Globs.DEF_STRING;
					VARIND_RAGCOM		= Globs.DEF_STRING;
					VARIND_RAGPRV		= Globs.DEF_STRING;
					VARIND_TELEFONO_1	= Globs.DEF_STRING;
					VARIND_TELEFONO_2	= Globs.DEF_STRING;
					VARIND_TELEFONO_3	= Globs.DEF_STRING;
					VARIND_TELEFONO_4	= Globs.DEF_STRING;
					VARIND_FAX_1		= Globs.DEF_STRING;
					VARIND_FAX_2		= Globs.DEF_STRING;
					VARIND_EMAIL		= Globs.DEF_STRING;
					
					// Subject type 2 gets no recipient address at all.
					if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {

						// Default recipient is the customer or supplier's own data, marked "I D E
						// M". The checks below replace it in priority order: destination code,
						// then free-text destination, then tax domicile.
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
						
						// A destination code takes the joined varind_ columns from the same row.
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							
							VARIND_IDEM	  		= Globs.DEF_STRING;
							VARIND_RAGSOC 		= export.rs_dati.getString("varind_ragsoc");
							VARIND_RAGIND 		= export.rs_dati.getString("varind_ragind");
							VARIND_RAGNUM 		= export.rs_dati.getString("varind_ragnum");
							VARIND_RAGCAP 		= export.rs_dati.getString("varind_ragcap");
							VARIND_RAGCOM 		= export.rs_dati.getString("varind_ragcom");
							VARIND_RAGPRV 		= export.rs_dati.getString("varind_ragprv");
							VARIND_TELEFONO_1 	= export.rs_dati.getString("varind_telefono_1");
							VARIND_TELEFONO_2	= export.rs_dati.getString("varind_telefono_2");
							VARIND_TELEFONO_3	= export.rs_dati.getString("varind_telefono_3");
							VARIND_TELEFONO_4	= export.rs_dati.getString("varind_telefono_4");
							VARIND_FAX_1 		= export.rs_dati.getString("varind_fax_1");
							VARIND_FAX_2 		= export.rs_dati.getString("varind_fax_2");
							VARIND_EMAIL 		= export.rs_dati.getString("varind_email");
						}
						else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
							VARIND_IDEM	  = Globs.DEF_STRING;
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
						}
						else {

							// The tax domicile address is used only for document types 4, 7 and 8,
							// and only if the domicile record exists.
							if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {

								ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));

								if (tabdoc != null) {
									if (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8) {

										tabdoc.close();

										// The address type is 3 for subject type 1 and 2 for any
										// other.
										int varind_type = 2;
										if (export.rs_dati.getInt("tesdoc_typesogg") == 1) {
											varind_type = 3;
										}

										ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));

										if (domfis != null) {

											VARIND_IDEM	  		= Globs.DEF_STRING;
											VARIND_RAGSOC 		= domfis.getString("varind_ragsoc");
											VARIND_RAGIND 		= domfis.getString("varind_ragind");
											VARIND_RAGNUM 		= domfis.getString("varind_ragnum");
											VARIND_RAGCAP 		= domfis.getString("varind_ragcap");
											VARIND_RAGCOM 		= domfis.getString("varind_ragcom");
											VARIND_RAGPRV 		= domfis.getString("varind_ragprv");
											VARIND_TELEFONO_1 	= domfis.getString("varind_telefono_1");
											VARIND_TELEFONO_2	= domfis.getString("varind_telefono_2");
											VARIND_TELEFONO_3	= domfis.getString("varind_telefono_3");
											VARIND_TELEFONO_4	= domfis.getString("varind_telefono_4");
											VARIND_FAX_1 		= domfis.getString("varind_fax_1");
											VARIND_FAX_2 		= domfis.getString("varind_fax_2");
											VARIND_EMAIL 		= domfis.getString("varind_email");
											
											domfis.close();
										}
									}
								}
							}
						}
					}
					
					BANCAPP_DESCRIPT	= Globs.DEF_STRING;
					BANCAPP_IBAN		= Globs.DEF_STRING;
					BANCAPP_BIC			= Globs.DEF_STRING;
					
					// Bank fields are filled only from non-empty values on a found bank record;
					// otherwise they stay empty.
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null)
						{
							if (!bancheap.getString("bancheap_descript").isEmpty()) {
								BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							}
							
							if (!bancheap.getString("bancheap_iban").isEmpty()) {
								BANCAPP_IBAN	= bancheap.getString("bancheap_iban");
							}

							if (!bancheap.getString("bancheap_bic").isEmpty()) {
								BANCAPP_BIC		= bancheap.getString("bancheap_bic");
							}
							
							bancheap.close();
						}
					}
					
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Walks the layout rows and stores a printable value for each parameter of object type
			 * 1 or 2. Type 2 parameters are worked out here; type 1 parameters are read from the
			 * data column of the same name. coordi_type 1 stores into the fixed map, anything else
			 * into the cyclic map.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore = "";
					
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {

								// Date range parameters always print empty in this print.
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore =  "";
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
									// Taxable amount without gifts = document total - IVA - gifts.
									// For example, 122 - 22 - 10 = 90, rounded to decconto
									// decimals.
									valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									// Both branches test type 1, so the "+" branch is never
									// reached: type 1 gives "-" and any other type gives empty.
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// IVA footer rows 1..5 map to vett_aliqiva indexes 0..4. A
									// missing row prints "0" for amounts and empty for codes and
									// descriptions.
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;

// EFFETT_DTSCADEN, EFFETT_IMPRATA
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// Instalments 1..12 map to vett_effett indexes 0..11. A
									// missing one prints an empty date and amount "0".
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(export.rs_dati.getRow());										
								} else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
															
									valore = Globs.DEF_STRING;
									// Only type 0 movements get a supplier reference. It shows the
									// product code, or the product's own reference when that is
									// not empty.
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null) {
											if (!anapro.getString("anapro_riforn").isEmpty()) {
												valore = anapro.getString("anapro_riforn");
											}
										}
									}

								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									valore = this.MOVMAG_IMPORTO;								
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = this.MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();
								}								
								
							} else {
								// Object type 1 prints the column value of the same name, after
								// conversion by ConvColumn.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						} // del if object

						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
			
		MyTask taskprint = new MyTask();
		
		// execute is queued on the event thread, so the worker is started from the Swing thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}
	
	
}
