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
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.aziendali.Abildocs;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.macellazione.GlobsMac;
import program.vari.Main;

public class mag9500 extends Application {
		
	public Connection conn = null;
	private String WHERE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	public Lis_Form baseform = null;
	private Popup_Flussi pop_flussi = null;

	public boolean gen_telematico() {

		if (!checkDati()) {
			return false;
		}
		
		baseform.progress.init(0, 100, 0, true);
		
		String lastflusso = null;
		String lastapplic = null;
		String lastpathfile = null;
		// Pre-fill the dialog with the stream and output path saved from the last run of this
		// application.
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps != null) {
			if (!parapps.getString("parapps_flusso").isEmpty()) {
				lastflusso = parapps.getString("parapps_flusso");
				lastapplic = gl.applic;
			}
			if (!parapps.getString("parapps_pathfile").isEmpty()) {
				lastpathfile = parapps.getString("parapps_pathfile");
			}
		}		
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", 
				lastflusso, lastapplic, lastpathfile);
		
		if (pop_flussi != null && pop_flussi.ret) {
			
			MyHashMap values = new MyHashMap();
			values.put("parapps_flusso", pop_flussi.flussi_code);
			values.put("parapps_pathfile", pop_flussi.lbl_pathfile.getText());
			// The chosen stream and path are saved as soon as the dialog is confirmed, before
			// generation starts.
			Parapps.setRecord(context, gl.applic, values);
			
			class MyTask extends SwingWorker<Object, Object> {

				private Statement st = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				private ResultSet flussi_ff = null;
				private ResultSet flussi_ct = null;
				private ResultSet flussi_cc = null;
				private ResultSet flussi_cr = null;
				private ResultSet flussi_cf = null;
				
				private Integer CC_DOCPROGR = Globs.DEF_INT;
				private String SPECIEDESC = Globs.DEF_STRING; // Specie per tipo animale
				private String CODCAPOLOTMAC = Globs.DEF_STRING; // Codice Capo o numero lotto
				private Double QTAGRAMMI = Globs.DEF_DOUBLE; // Quantita in Grammi
				private String CC_TYPECESS_MD = Globs.DEF_STRING;
				private Double CC_ALIQIVAPERC = Globs.DEF_DOUBLE;
				private Double CC_QTAOMAGGIO = Globs.DEF_DOUBLE;
				private String CT_TYPEDOC = Globs.DEF_STRING;
				private String CC_RFN = Globs.DEF_STRING;
				private String CC_ALD = Globs.DEF_STRING;
				private String CC_NAD = Globs.DEF_STRING;
				private Double CC_IMPIVA = Globs.DEF_DOUBLE;
				private String CC_TYPECESS = Globs.DEF_STRING;
				private String CC_TYPEALIQ = Globs.DEF_STRING;
				private String CC_TYPEMOV = Globs.DEF_STRING;
				private Double CC_PREZNETSCO = Globs.DEF_DOUBLE;
				private MyHashMap CR_ACCALIQ = null;
				private String CR_TOTALIQ = Globs.DEF_STRING;
				private Double CF_IMPONIB1 = Globs.DEF_DOUBLE;
				private Double CF_TOTRIGHE1 = Globs.DEF_DOUBLE;
				
				
				@Override
				protected String doInBackground() {
					
					try {
						
						setta_filtri(null, false);
						ArrayList<String> fixcols = new ArrayList<String>();
						fixcols.add("*");
						String flussi_code = pop_flussi.getCode();
						String flussi_applic = pop_flussi.getApplic();
						String groupby = Globs.DEF_STRING;
						String orderby = Globs.DEF_STRING;
						orderby = "tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_code,tesdoc_typesogg,"+
										"tesdoc_cliforcode,movmag_riga";
						// Index 1 of "tipostampa" groups the output by movement line and lot. The
						// same choice later enables the animal species and head/lot fields.
						if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
							groupby = "movmag_code,movmag_date,movmag_num,movmag_group,movmag_riga,"+
										"movmag_typesogg,movmag_cliforcode,movmag_numlotto";	
						}
						query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, 
													  fixcols, null, WHERE, groupby, orderby);
						System.out.println(query);
						
						if (query == null) {
							return Globs.RET_NODATA;
						}						

						setMessage(1, "Esecuzione Query...");
						// A scroll-insensitive cursor is required. The loop uses first(), last(),
						// getRow(), previous() and a look-ahead next(), which a forward-only
						// cursor would reject.
						st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
															   ResultSet.CONCUR_READ_ONLY);
						
						// Clear any listener left by an earlier run, so one press of the button
						// does not raise several confirmation dialogs.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {		       		  
				  		   public void actionPerformed(ActionEvent e) {  
				  			   // Once cancelled, further presses do nothing. The listener also
				  			   // removes itself below.
				  			   if (baseform.progress.isCancel()) {
				  				   return;
				  			   }
				  			   Object[] opt = {"    Si    ", "    No    "};
							   int retmsg = Globs.optbox(context, "Attenzione", 
									   "Confermi l'annullamento dell'operazione?", 
									   2, 0, 
									   null, opt, opt[1]);
							   // Option 0 is "Si". Any other answer, including closing the dialog,
							   // keeps the export running.
							   if (retmsg != 0) {
								   return;
							   }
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
						
						// The query runs on its own thread and the worker waits on join().
						// Meanwhile the cancel button can call st.cancel() on the same Statement
						// to stop a long query.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									pop_flussi.rs_dati = st.executeQuery(query);
								} catch (SQLException e1) {
									Globs.gest_errore(context, e1, true, true);
								}							
							}
						});
						t.start();
						t.join();
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						if (pop_flussi.rs_dati == null) {
							return Globs.RET_NODATA;
						}
						
						if (!pop_flussi.rs_dati.first()) {
							return Globs.RET_NODATA;
						}
						
						// The third argument picks the record section: 0 fixed, 1 header, 2 body,
						// 3 VAT summary, 4 footer. The export needs at least one of them.
						flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
						flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
						flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
						flussi_cr = Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
						flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
						if (flussi_ff == null && flussi_ct == null && flussi_cc == null && 
								flussi_cr == null && flussi_cf == null) {
							Globs.mexbox(context, "Attenzione", "Non esistono campi fissi/ciclici "+
															"per il flusso selezionato!", 
															0);							
							return Globs.RET_ERROR;
						}
						
						// rigapos 1 makes scrivi_fissi write the opening fixed lines. rigapos 2
						// after the loop writes the closing ones. It is reset to null in between.
						if (flussi_ff != null) {
							pop_flussi.rigapos = 1;
							setta_flussi(flussi_ff);
							pop_flussi.scrivi_fissi();
							pop_flussi.add_rigafile();
							pop_flussi.rigapos = null;
						}
						
						// Jump to the last row only to count the rows, then go back to the first
						// row. The count is the upper limit of the progress bar.
						pop_flussi.rs_dati.last();
						int totrecords = pop_flussi.rs_dati.getRow();					
						baseform.progress.init(0, totrecords, 0, false);
						pop_flussi.rs_dati.first();
						
						String strdoc = Lang.traduci("Documento (")+"#"+"tesdoc_code"+"#)"+" #"+"tesdoc_date"+
								"#"+Lang.traduci(" numero ")+"#"+"tesdoc_num"+"# "+
								Lang.traduci("non fatturato!")+"\n\n"+
								Lang.traduci("Si desidera proseguire comunque?");
						ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
						String currkey = Globs.DEF_STRING;
						String nextkey = Globs.DEF_STRING;
						boolean block = false;
						boolean changedoc = false;
						CR_ACCALIQ = new MyHashMap();
						while(!pop_flussi.rs_dati.isAfterLast()) {
							
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							
							baseform.progress.setval(pop_flussi.rs_dati.getRow());
							// Integer percentage of rows done. For example, row 3 of 12 gives
							// 3*100/12 = 25 %.
							setMessage(0, 
									   String.valueOf(pop_flussi.rs_dati.getRow() * 100 / totrecords)+" %");
							setMessage(1, 
									   "Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
							
							//controllo abilitazione documento
							block = false;
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, pop_flussi.rs_dati.getString("tesdoc_code"),
										abildocs_doc, null, false)) {
									block = true;
								}
							}
							
							//controllo abilitazione tipo pagamento
							if (GlobsMag.check_block_pag(conn, 
													  pop_flussi.rs_dati.getString("tesdoc_codpag"),
													  (MyComboBox) cmb_vett.get("docpagtype"), 
													  (MyTextField) txt_vett.get("docpaginiz"),
													  (MyTextField) txt_vett.get("docpagfine"))) {
								block = true;
							}
							//tipo movimento
							if (((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 1) {
								if (pop_flussi.rs_dati.getInt("movmag_typemov") != 0) {
									block = true;
								}
							}
							else if (((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 2) {
								if (pop_flussi.rs_dati.getInt("movmag_typemov") == 1) {
									block = true;
								}
							}
							
							//specie animale e codice capo o lotto
							if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
								SPECIEDESC = Globs.DEF_STRING;
								CODCAPOLOTMAC = Globs.DEF_STRING;
								// The species defaults to "Altro" and the lot number. Only a
								// bovine replaces the lot with the animal's head code.
								if (pop_flussi.rs_dati.getString("anacap_specie") != null) {
									SPECIEDESC = "Altro";
									if (pop_flussi.rs_dati.getString("anacap_lotmac") != null) {
										CODCAPOLOTMAC = pop_flussi.rs_dati.getString("anacap_lotmac");
									}
									try {
										if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
											SPECIEDESC = "BOVINO";
											if (pop_flussi.rs_dati.getString("anacap_codcapo") != null) {
												CODCAPOLOTMAC = pop_flussi.rs_dati.getString("anacap_codcapo");
											}
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI)) {
											SPECIEDESC = "SUINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)) {
											SPECIEDESC = "OVINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_CAP)) {
											SPECIEDESC = "CAPRINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_AVI)) {
											SPECIEDESC = "AVICOLO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_EQU)) {
											SPECIEDESC = "EQUINO";
										}
									} catch (NoClassDefFoundError e) {
										
									}
								}
							}
							
							QTAGRAMMI = Globs.DEF_DOUBLE;
							if (pop_flussi.rs_dati.getString("movmag_quantita") != null) {
								// Quantity is multiplied by 1000 for the grams field. For example,
								// 1.25 becomes 1250.0.
								QTAGRAMMI = pop_flussi.rs_dati.getDouble("movmag_quantita") * 1000;
							}
							
							CC_QTAOMAGGIO = Globs.DEF_DOUBLE; // zero di default!
							if (pop_flussi.rs_dati.getString("movmag_quantita") != null) {
								if (pop_flussi.rs_dati.getBoolean("movmag_omaggio")) {
									CC_QTAOMAGGIO = pop_flussi.rs_dati.getDouble("movmag_quantita");
								}
							}
							
							//eventuale intestazione colonne csv
							if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
								for(int x = 1; x < rsmd.getColumnCount(); ++x) {
									if (rsmd.getColumnName(x) != null) {
										pop_flussi.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) {
										pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
									}
								}
								pop_flussi.add_rigafile();
							}							
							
							// Row 1 of a movement is taken as the start of a new document. The
							// header record and the document counter are handled only there.
							if (pop_flussi.rs_dati.getInt("movmag_riga") == 1) {
								if (((MyCheckBox) chk_vett.get("checkdocfatt")).isSelected()) {
									// Document types 4, 7 and 8 are not checked for a generated
									// invoice. Every other type asks for confirmation when
									// tesdoc_gendoccode is empty.
									if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 4 &&
											pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 7 &&
											pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 8) {
										if (pop_flussi.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
											String tmp_strdoc = strdoc;
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_code#", pop_flussi.rs_dati.getString("tesdoc_code"));
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_date#", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("tesdoc_date")));
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_num#", pop_flussi.rs_dati.getString("tesdoc_num"));
											Object[] opt = {"    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Attenzione", tmp_strdoc, 
													2, 0, null, 
													opt, opt[0]);
											// Answering anything other than "Si" stops the whole
											// export, not just this document.
											if (retmsg != 0) {
												return Globs.RET_CANCEL;
											}
										}
									}									
								}
								// Numbers the documents in the file in order: 1, 2, 3 and so on.
								CC_DOCPROGR++;
								CT_TYPEDOC = "INVOIC";
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									CT_TYPEDOC = "NOTACC";
								}
								else if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 8) {
									CT_TYPEDOC = "NOTADD";
								}
								if (flussi_ct != null) {
									setta_flussi(flussi_ct);
									pop_flussi.scrivi_ciclici(flussi_ct);
									pop_flussi.add_rigafile();									
								}
							}
							
							changedoc = false;
							
							currkey = Globs.DEF_STRING;
							nextkey = Globs.DEF_STRING;
							currkey = pop_flussi.rs_dati.getString("tesdoc_code")+
										  pop_flussi.rs_dati.getString("tesdoc_date")+
										  pop_flussi.rs_dati.getString("tesdoc_num")+
										  pop_flussi.rs_dati.getString("tesdoc_group")+
										  pop_flussi.rs_dati.getString("tesdoc_typesogg")+
										  pop_flussi.rs_dati.getString("tesdoc_cliforcode");
							// Look ahead one row to see whether the next row belongs to another
							// document, then step back so the rest of this pass still reads the
							// current row. The key is built from the same six header columns that
							// lead the ORDER BY, so rows of one document are always next to each
							// other.
							if (pop_flussi.rs_dati.next()) {
								nextkey = pop_flussi.rs_dati.getString("tesdoc_code")+
											  pop_flussi.rs_dati.getString("tesdoc_date")+
											  pop_flussi.rs_dati.getString("tesdoc_num")+
											  pop_flussi.rs_dati.getString("tesdoc_group")+
											  pop_flussi.rs_dati.getString("tesdoc_typesogg")+
											  pop_flussi.rs_dati.getString("tesdoc_cliforcode");
								pop_flussi.rs_dati.previous();
								if (!currkey.equalsIgnoreCase(nextkey)) { //doc successivo diverso dal corrente
									changedoc = true;
								}
							}
							else {//ultima riga documento
								pop_flussi.rs_dati.previous();
								changedoc = true;
							}
							
							// A row that fails a filter writes no body lines. It still closes the
							// document when it is the last row, so the VAT and footer records are
							// written even if the final rows were skipped.
							if (block) {
								if (changedoc) { //scrivo riepiloghi
									scriviRiep();
								}
								pop_flussi.rs_dati.next();
								continue;
							}
							
							// The order of these checks matters. A gift line or a line with a 100
							// % first discount becomes "K". A negative quantity then overrides it
							// with "R".
							CC_TYPEMOV = "0"; // -> normale
							if (pop_flussi.rs_dati.getBoolean("movmag_omaggio") || 
									pop_flussi.rs_dati.getDouble("movmag_sconto_1") == 100d) {
								CC_TYPEMOV = "K";
							}
							if (pop_flussi.rs_dati.getDouble("movmag_quantita") < Globs.DEF_DOUBLE) {
								CC_TYPEMOV = "R";
							}
							
							CC_PREZNETSCO = pop_flussi.rs_dati.getDouble("movmag_preznettiva");
							// The unit price comes from the net amount divided by the quantity.
							// For example, 10.00 / 4 = 2.5. With a quantity of zero, the stored
							// net price is kept so there is no division by zero.
							if (pop_flussi.rs_dati.getDouble("movmag_quantita") != Globs.DEF_DOUBLE) {
								CC_PREZNETSCO = pop_flussi.rs_dati.getDouble("movmag_imponettiva") / 
													 pop_flussi.rs_dati.getDouble("movmag_quantita");
							}		
								
							// Here too the last matching check wins. A gift or a 100 % discount
							// gives "4" even on a type 7 document.
							CC_TYPECESS_MD = "1";
							if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
								CC_TYPECESS_MD = "2";
							}
							if (pop_flussi.rs_dati.getBoolean("movmag_omaggio") || 
									pop_flussi.rs_dati.getDouble("movmag_sconto_1") == 100d) {
								CC_TYPECESS_MD = "4";
							}
							CC_ALIQIVAPERC = pop_flussi.rs_dati.getDouble("tabiva_percaliq");
							
							// Adds up line amounts for the document footer. scriviRiep resets the
							// total after each document.
							CF_TOTRIGHE1 += pop_flussi.rs_dati.getDouble("movmag_imponettiva");
							try {
								// VAT on the line is gross minus net, rounded to the configured
								// number of decimals. For example, 122.00 - 100.00 = 22.00.
								CC_IMPIVA = Globs.DoubleRound(pop_flussi.rs_dati.getDouble("movmag_impolordiva") - 
										 					  pop_flussi.rs_dati.getDouble("movmag_imponettiva"), 
										          			  Main.gv.decconto);
								if (pop_flussi.rs_dati.getString("tabiva_code") != null) {
									CC_TYPEALIQ = "S";
									if (pop_flussi.rs_dati.getInt("tabiva_typealiq") == 3) {
										CC_TYPEALIQ = "X";
									}
									else if (pop_flussi.rs_dati.getInt("tabiva_typealiq") == 1) {
										CC_TYPEALIQ = "G";
									}
								}
								
								// The gift code L03 is set last, so it takes priority over L07 and
								// L02.
								CC_TYPECESS = "L01";
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									CC_TYPECESS = "L07";
									if (!pop_flussi.rs_dati.getString("tesdoc_descdes_2").isEmpty()) {
										if (pop_flussi.rs_dati.getString("tesdoc_descdes_2").contains("#")) {
											CC_TYPECESS = "L02";
										}
									}
								}
								if (pop_flussi.rs_dati.getBoolean("movmag_omaggio")) {
									CC_TYPECESS = "L03"; //CESSIONE IN OMAGGIO
								}
								
								// Keeps a running total per VAT code: index 0 is the taxable
								// amount and index 1 is the tax. The totals are printed one line
								// per code in scriviRiep.
								double[] vett_accaliq = ((double[])CR_ACCALIQ.get(pop_flussi.rs_dati.getString("tabiva_code")));
								if (vett_accaliq == null) {
									vett_accaliq = new double[2];
								}
								else {
									vett_accaliq = ((double[])CR_ACCALIQ.get(pop_flussi.rs_dati.getString("tabiva_code")));
								}
								vett_accaliq[0] += pop_flussi.rs_dati.getDouble("movmag_imponettiva");
								vett_accaliq[1] += CC_IMPIVA;
								CR_ACCALIQ.put(pop_flussi.rs_dati.getString("tabiva_code"), vett_accaliq);	
							} catch(SQLException e){}
							
							//=========================================================================== CC
							if (flussi_cc != null) {
								CC_RFN = Globs.DEF_STRING;								
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									if (!pop_flussi.rs_dati.getString("tesdoc_rifdoccode").isEmpty()) {
										if (!pop_flussi.rs_dati.getString("tesdoc_rifdoccode").
												equalsIgnoreCase(pop_flussi.rs_dati.getString("tesdoc_code"))) {
											// Fixed-width 305-character record. Each replace fills
											// an exact column range, so every value is padded to
											// its width first.
											StringBuilder sb = new StringBuilder();
											for (int x = 0; x < 305; ++x) {
												sb.append(" ");
											}
											//RFN reference number
											sb.replace(0, 3, "RFN");
											sb.replace(3, 6, Globs.justifyStr("IV", ' ', 3, 2));
											sb.replace(6, 41, Globs.justifyStr(pop_flussi.rs_dati.getString("tesdoc_rifdocnum"), ' ', 35, 2));
											sb.replace(41, 49, Popup_Flussi.setformat(pop_flussi.rs_dati.getString("tesdoc_rifdocdate"), 
													2, "yyyyMMdd", "", false));										
											CC_RFN = sb.toString();
										}
									}
								}
								
								CC_NAD = Globs.DEF_STRING;
								if (!pop_flussi.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
									StringBuilder sb = new StringBuilder();
									for (int x = 0; x < 305; ++x) {
										sb.append(" ");
									}
									//Name and address
									sb.replace(0, 3, "NAD");
									sb.replace(3, 20, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_fax_2"), ' ', 17, 2));
									sb.replace(20, 23, Globs.justifyStr("92", ' ', 3, 2));
									sb.replace(23, 93, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragsoc"), ' ', 70, 2)); //RAGSOC
									sb.replace(93, 163, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragind"), ' ', 70, 2)); //RAGIND
									sb.replace(163, 198, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragcom"), ' ', 35, 2)); //RAGCOM
									sb.replace(198, 207, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragprv"), ' ', 9, 2)); //RAGPRV
									sb.replace(207, 216, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragcap"), ' ', 9, 2)); //RAGCAP
									sb.replace(216, 219, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragnaz"), ' ', 3, 2)); //RAGNAZ
									
									//riferimenti
									String ddt_dat = Globs.DEF_STRING;
									String ddt_num = Globs.DEF_STRING;
									String ord_dat = Globs.DEF_STRING;
									String ord_num = Globs.DEF_STRING;
									
									//se nota caricamento dati ddt da tesdoc_descdes_2
									if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
										// tesdoc_descdes_2 holds "date#number". A negative limit
										// keeps empty trailing parts, so at least two parts mean
										// both values are present.
										String[] tmpvett = pop_flussi.rs_dati.getString("tesdoc_descdes_2").split("#", -2);
										if (tmpvett != null) {
											if (tmpvett.length > 1) {
												ddt_dat = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, tmpvett[0]);
												ddt_num = tmpvett[1];
											}
										}
									}
									//non e una nota: cerco riferimenti ordine e DDT
									else {
										//cerco ordine
										if (!pop_flussi.rs_dati.getString("movmag_codedocorder").isEmpty()) {
											String query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
													"tesdoc_cliforcode = ? AND "+
													"tesdoc_code = ? AND "+
													"tesdoc_date = ? AND "+
													"tesdoc_num = ? AND "+
													"tesdoc_group = ?";
											ResultSet tmprs = selectRecord(query, 
													pop_flussi.rs_dati.getInt("movmag_typesogg"),
													pop_flussi.rs_dati.getInt("movmag_cliforcode"),
													pop_flussi.rs_dati.getString("movmag_codedocorder"),
													pop_flussi.rs_dati.getString("movmag_dtdocorder"),
													pop_flussi.rs_dati.getInt("movmag_numdocorder"),
													pop_flussi.rs_dati.getString("movmag_groupdocorder"));
											if (tmprs != null) {
												String key_cod = tmprs.getString("tesdoc_code")+tmprs.getString("tesdoc_date")+
														tmprs.getString("tesdoc_num")+tmprs.getString("tesdoc_group");
												String key_rif = tmprs.getString("tesdoc_rifdoccode")+tmprs.getString("tesdoc_rifdocdate")+
														tmprs.getString("tesdoc_rifdocnum")+tmprs.getString("tesdoc_rifdocgroup");
												// Only a reference that is filled in and points to a
												// different document counts as the order reference.
												if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
													ord_dat = tmprs.getString("tesdoc_rifdocdate");
													ord_num = tmprs.getString("tesdoc_rifdocgroup");
												}
												tmprs.close();
											}
										}
										//cerco origine
										else if (!pop_flussi.rs_dati.getString("movmag_origdoccode").isEmpty()) {
											int typedoc = -1;
											ResultSet tabdoc = Tabdoc.findrecord(conn, 
													  							 pop_flussi.rs_dati.getString("movmag_origdoccode"));
											if (tabdoc != null) {
												typedoc = tabdoc.getInt("tabdoc_typedoc");
												tabdoc.close();
											}
											// Origin types 2 and 3 are read as a delivery note:
											// its date and group are used, and its line is
											// followed to find the order. Type 1 is read directly
											// as the order.
											if (typedoc == 2 || typedoc == 3) {
												ddt_dat = pop_flussi.rs_dati.getString("movmag_origdocdate");
												ddt_num = pop_flussi.rs_dati.getString("movmag_origdocgroup");
												String query = "SELECT * FROM movmag WHERE movmag_typesogg = ? AND "+	
														"movmag_cliforcode = ? AND "+
														"movmag_code = ? AND "+
														"movmag_date = ? AND "+
														"movmag_num = ? AND "+
														"movmag_group = ? AND "+
														"movmag_riga = ?";
												ResultSet tmpddt = selectRecord(query, 
														pop_flussi.rs_dati.getInt("movmag_typesogg"),
														pop_flussi.rs_dati.getInt("movmag_cliforcode"),
														pop_flussi.rs_dati.getString("movmag_origdoccode"),
														pop_flussi.rs_dati.getString("movmag_origdocdate"),
														pop_flussi.rs_dati.getInt("movmag_origdocnum"),
														pop_flussi.rs_dati.getString("movmag_origdocgroup"),
														pop_flussi.rs_dati.getInt("movmag_origdocriga"));
												if (tmpddt != null) {
													if (!tmpddt.getString("movmag_codedocorder").isEmpty()) {
														query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
																"tesdoc_cliforcode = ? AND "+
																"tesdoc_code = ? AND "+
																"tesdoc_date = ? AND "+
																"tesdoc_num = ? AND "+
																"tesdoc_group = ?";
														ResultSet tmpord = selectRecord(query, 
																tmpddt.getInt("movmag_typesogg"),
																tmpddt.getInt("movmag_cliforcode"),
																tmpddt.getString("movmag_codedocorder"),
																tmpddt.getString("movmag_dtdocorder"),
																tmpddt.getInt("movmag_numdocorder"),
																tmpddt.getString("movmag_groupdocorder"));
														if (tmpord != null) {
															String key_cod = tmpord.getString("tesdoc_code")+tmpord.getString("tesdoc_date")+
																	tmpord.getString("tesdoc_num")+tmpord.getString("tesdoc_group");
															String key_rif = tmpord.getString("tesdoc_rifdoccode")+tmpord.getString("tesdoc_rifdocdate")+
																	tmpord.getString("tesdoc_rifdocnum")+tmpord.getString("tesdoc_rifdocgroup");
															if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
																ord_dat = tmpord.getString("tesdoc_rifdocdate");
																ord_num = tmpord.getString("tesdoc_rifdocgroup");
															}
															tmpord.close();
														}
													}
													tmpddt.close();
												}
											}
											else if (typedoc == 1) {
												query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
														"tesdoc_cliforcode = ? AND "+
														"tesdoc_code = ? AND "+
														"tesdoc_date = ? AND "+
														"tesdoc_num = ? AND "+
														"tesdoc_group = ?";
												ResultSet tmpord = selectRecord(query, 
														pop_flussi.rs_dati.getInt("movmag_typesogg"),
														pop_flussi.rs_dati.getInt("movmag_cliforcode"),
														pop_flussi.rs_dati.getString("movmag_origdoccode"),
														pop_flussi.rs_dati.getString("movmag_origdocdate"),
														pop_flussi.rs_dati.getInt("movmag_origdocnum"),
														pop_flussi.rs_dati.getString("movmag_origdocgroup"));
												if (tmpord != null) {
													String key_cod = tmpord.getString("tesdoc_code")+tmpord.getString("tesdoc_date")+
															tmpord.getString("tesdoc_num")+tmpord.getString("tesdoc_group");
													String key_rif = tmpord.getString("tesdoc_rifdoccode")+tmpord.getString("tesdoc_rifdocdate")+
															tmpord.getString("tesdoc_rifdocnum")+tmpord.getString("tesdoc_rifdocgroup");
													if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
														ord_dat = tmpord.getString("tesdoc_rifdocdate");
														ord_num = tmpord.getString("tesdoc_rifdocgroup");
													}
													tmpord.close();
												}												
											}
										}
									}
									// The delivery-note and order blocks stay blank unless a
									// number was found. The date is written as yyyyMMdd.
									if (!Globs.checkNullEmpty(ddt_num)) {
										sb.replace(219, 254, Globs.justifyStr(ddt_num, ' ', 35, 2));
										sb.replace(254, 262, Popup_Flussi.setformat(ddt_dat, 2, 
												"yyyyMMdd", "", false));
									}
									if (!Globs.checkNullEmpty(ord_num)) {
										sb.replace(262, 297, Globs.justifyStr(ord_num, ' ', 35, 2));
										sb.replace(297, 305, Popup_Flussi.setformat(ord_dat, 2, 
												"yyyyMMdd", "", false));
									}
									CC_NAD = sb.toString();
								}
								CC_ALD = Globs.DEF_STRING;
								
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();

								//=================================================================================ALD - sconti
								for (int numsco = 1; numsco <= 4; ++numsco) {
									CC_ALD = Globs.DEF_STRING;
									if (pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco) != Globs.DEF_DOUBLE) {
										StringBuilder sb = new StringBuilder();
										for (int x = 0; x < 77; ++x) {
											sb.append(" ");
										}
										//ALD Allowance detail
										sb.replace(0, 3, "ALD");
										// The sign becomes the letter code, C for negative and A
										// otherwise. The amount is always written as a positive
										// value.
										if (pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco) < 0d) {
											sb.replace(3, 4, "C");
										} else { //positivo
											sb.replace(3, 4, "A");
										}
										sb.replace(66, 74, Popup_Flussi.setformat(String.valueOf(Math.abs(pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco))), 1, 
																			                 "000.0000", "", false));
										CC_ALD = sb.toString();
									
										setta_flussi(flussi_cc);
										pop_flussi.scrivi_ciclici(flussi_cc, 4);
									}
								}							
							}
							//=================================================================================== FINE CORPO
							
							if (changedoc) {
								scriviRiep();
							}
							
							pop_flussi.rs_dati.next();
						}
						
						pop_flussi.rigapos = 2;						
						setta_flussi(flussi_ff);
						boolean checkfine = pop_flussi.scrivi_fissi();
						if (checkfine) {
							pop_flussi.add_rigafile();
						}
						pop_flussi.rigapos = null;
					}
					catch (SQLException e) {	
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
				
				/**
				 * Runs a parameterized lookup. It returns the result set already on its first row,
				 * or null when nothing matches. The caller closes the result set.
				 */
				private ResultSet selectRecord(String sql, Object... params) throws SQLException {
					PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, 
																 ResultSet.CONCUR_READ_ONLY);
					for (int i = 0; i < params.length; ++i) {
						ps.setObject(i + 1, params[i]);
					}
					ResultSet rs = ps.executeQuery();
					if (!rs.first()) {
						rs.close();
						ps.close();
						return null;
					}
					return rs;
				}
				
				/**
				 * Writes the end-of-document records. It runs while the cursor is still on the
				 * document's last row, so the tesdoc_* values used for the footer belong to the
				 * document being closed. It empties the VAT accumulator and zeroes CF_TOTRIGHE1 so
				 * the next document starts from zero.
				 */
				private void scriviRiep() throws SQLException {
					if (flussi_cr != null) {
						if (!CR_ACCALIQ.isEmpty()) {
							//chiave: codice iva, valore: imponibile e imposta
							for(Map.Entry<String, Object> entry : CR_ACCALIQ.entrySet()) {
								CR_TOTALIQ = Globs.DEF_STRING;
								ResultSet tabiva = Tabiva.findrecord(conn, entry.getKey());
								if (tabiva != null) {
									StringBuilder sb = new StringBuilder();
									// Fixed-width 99-character VAT summary line. The taxable
									// amount and the tax take 16 columns each, with an explicit
									// sign.
									for (int x = 0; x < 99; ++x) {
										sb.append(" ");
									}
									//riepilogo iva
									sb.replace(0, 3, "IVA");
									sb.replace(3, 6, "VAT");
									sb.replace(6, 41, Globs.justifyStr(tabiva.getString("tabiva_descript"), ' ', 35, 2));
									String TMP_TYPEALIQ = "S";
									if (tabiva.getInt("tabiva_typealiq") == 3) {
										TMP_TYPEALIQ = "X";
									} else if (tabiva.getInt("tabiva_typealiq") == 1) {
										TMP_TYPEALIQ = "G";
									} else if (tabiva.getInt("tabiva_typealiq") == 5) {
										TMP_TYPEALIQ = "SPL";
									}
									sb.replace(41, 44, Globs.justifyStr(TMP_TYPEALIQ, ' ', 3, 2));
									sb.replace(44, 51, Popup_Flussi.setformat(tabiva.getString("tabiva_percaliq"), 1, 
											"000.0000", "", false));									
									double[] vett_accaliq = ((double[])entry.getValue());
									// Guards against an empty entry so the amounts are written as
									// zero.
									if (vett_accaliq == null) {
										vett_accaliq = new double[2];
									}
									sb.replace(51, 67, Popup_Flussi.setformat(String.valueOf(Globs.DoubleRound(Double.valueOf(vett_accaliq[0]), Main.gv.decconto.intValue())), 1, 
											"+000000000000.000;-#", "", false));
									sb.replace(67, 83, Popup_Flussi.setformat(String.valueOf(Globs.DoubleRound(Double.valueOf(vett_accaliq[1]), Main.gv.decconto.intValue())), 1, 
											"+000000000000.000;-#", "", false));
									
									tabiva.close();
									CR_TOTALIQ = sb.toString();									
									setta_flussi(flussi_cr);
									pop_flussi.scrivi_ciclici(flussi_cr);
									pop_flussi.add_rigafile(99);
								}								
							}	
							// Clearing the map here keeps VAT totals from one document out of the
							// next.
							CR_ACCALIQ.clear();
						}
					}
					if (flussi_cf != null) {
						// The footer's taxable amount comes from the document header, as total
						// minus VAT. It is not the sum of the lines.
						CF_IMPONIB1 = Globs.DoubleRound(pop_flussi.rs_dati.getDouble("tesdoc_impdoc") - 
															  pop_flussi.rs_dati.getDouble("tesdoc_impiva"), 
															  Main.gv.decconto);
						CF_TOTRIGHE1 = Globs.DoubleRound(CF_TOTRIGHE1, Main.gv.decconto);
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
						pop_flussi.add_rigafile();
						CF_TOTRIGHE1 = Globs.DEF_DOUBLE;
					}
				}
			
				@Override
				protected void done() {
					
					baseform.progress.finish();					
					
					try {
						// get() returns the string returned by doInBackground. An exception thrown
						// inside the task is turned into an error result, and a cancel into a
						// cancel result.
						pop_flussi.end_doc((String) get());
					} catch (ExecutionException e) {
						pop_flussi.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (CancellationException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (InterruptedException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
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
						break;

					default:
						break;
					}
				}
				
				//carica i valori dei campi del flusso
				public void setta_flussi(ResultSet rs_flussi) {
								
					if (rs_flussi == null) {
						return;
					}
					try {
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						pop_flussi.vettdf.clear();
						pop_flussi.vettdc.clear();
						rs_flussi.first();
						while(!rs_flussi.isAfterLast()) {

							param = Globs.DEF_STRING;
							valore = Globs.DEF_STRING;
							// flussi_object 1 reads the value from the column of the same name in
							// the data row. Object 2 takes one of the values computed above. Other
							// objects are skipped.
							if (rs_flussi.getInt("flussi_object") >= 1 && 
									rs_flussi.getInt("flussi_object") <= 2) {
								
								param = rs_flussi.getString("flussi_param");
								if (rs_flussi.getInt("flussi_object") == 2) { //valori personali
									if (param.equalsIgnoreCase("DATECURR")) { // CURRDATE (CHAR)
										valore = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
									}
									else if (param.equalsIgnoreCase("CC_DOCPROGR")) {
										valore = String.valueOf(CC_DOCPROGR);
									}
									else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
										// The current row number of the data cursor, counting from
										// 1.
										valore = String.valueOf(pop_flussi.rs_dati.getRow());				
									}
									else if (param.equalsIgnoreCase("SPECIEDESC")) { //Specie animale
										valore = SPECIEDESC;
									}
									else if (param.equalsIgnoreCase("CODCAPOLOTMAC")) { //Codice animale o lotto
										valore = CODCAPOLOTMAC;
									}
									else if (param.equalsIgnoreCase("QTAGRAMMI")) { //Quantita in Grammi
										valore = QTAGRAMMI.toString();
									}
									else if (param.equalsIgnoreCase("CC_TYPECESS_MD")) {
										valore = CC_TYPECESS_MD;
									}
									else if (param.equalsIgnoreCase("CC_ALIQIVAPERC")) {
										valore = String.valueOf(CC_ALIQIVAPERC);
									}
									else if (param.equalsIgnoreCase("CC_QTAOMAGGIO")) {
										valore = CC_QTAOMAGGIO.toString();
									}
									else if (param.equalsIgnoreCase("CT_TYPEDOC")) {
										valore = CT_TYPEDOC;
									}
									else if (param.equalsIgnoreCase("CC_TYPECESS")) {
										valore = CC_TYPECESS;
									}
									else if (param.equalsIgnoreCase("CC_TYPEALIQ")) {
										valore = CC_TYPEALIQ;
									}
									else if (param.equalsIgnoreCase("CC_IMPIVA")) {
										valore = String.valueOf(CC_IMPIVA);
									}
									else if (param.equalsIgnoreCase("CC_RFN")) { //REFERENCE NUMBER
										valore = CC_RFN;
									}
									else if (param.equalsIgnoreCase("CC_ALD")) {
										valore = CC_ALD;
									}
									else if (param.equalsIgnoreCase("CC_NAD")) { //NAD
										valore = CC_NAD;
									}
									else if (param.equalsIgnoreCase("CR_TOTALIQ")) {
										valore = CR_TOTALIQ;
									}
									else if (param.equalsIgnoreCase("CF_IMPONIB1")) {
										valore = String.valueOf(CF_IMPONIB1);
									}
									else if (param.equalsIgnoreCase("CF_TOTRIGHE1")) {
										valore = String.valueOf(CF_TOTRIGHE1);
									}
									else if (param.equalsIgnoreCase("CC_TYPEMOV")) {
										valore = CC_TYPEMOV;
									}
									else if (param.equalsIgnoreCase("CC_PREZNETSCO")) {
										valore = CC_PREZNETSCO.toString();
									}
								}
								else { //valori da campi dataset	
									valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
								}
								
								// flussi_type 0 fills the fixed-field map and anything else fills
								// the cyclic map. Both maps are cleared at the start, so only this
								// section's values are present.
								if (rs_flussi.getInt("flussi_type") == 0) {
									pop_flussi.vettdf.put(param, valore);
								}
								else { //cicliche
									pop_flussi.vettdc.put(param, valore);
								}
							}
							rs_flussi.next();
						}						
					}
					catch(SQLException e)	{
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			
	    	final MyTask taskprint = new MyTask();	    	

	    	// execute() is called from the event thread. The method returns true as soon as the
	    	// task is scheduled, before the file is written.
	    	SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	taskprint.execute();
			    }
			});
			
			return true;
		}
		else {
			// The dialog was closed or cancelled, so the progress display opened above is closed
			// again.
			baseform.progress.finish();		
			return false;
		}
	}

}
