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
import program.db.aziendali.Tabprot;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;

public class mag2020 extends Application {
	private String progname = "mag2020";
	public Connection conn = null;
	private String WHERE = null;
	private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
	
	private String VETTPERS = null;

	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	public Lis_Form baseform = null;

	private Popup_Flussi pop_flussi = null;
	
	/*
	 * Generates the telematic export file: prepares the flow parameters,
	 * runs the query in a background worker and writes the records to the file.
	 */
	public boolean gen_telematico() {
				
		if (!checkDati()) return false;

		baseform.progress.init(0, 100, 0, true);
	
		String lastflusso = null, lastapplic = null; 
		String lastpathfile = null;
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps != null) {
			if (!parapps.getString("parapps_flusso").isEmpty()) {
				lastflusso = parapps.getString("parapps_flusso");
				lastapplic = gl.applic;
			}
			if (!parapps.getString("parapps_pathfile").isEmpty()) lastpathfile = parapps.getString("parapps_pathfile");
		}
		// Pathfile
		if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
			if (txt_vett.get("protfile").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Protocollo di numerazione FILE Dachser non specificato!", 2);
				baseform.progress.finish();
				baseform.setFocus(txt_vett.get("protfile"));
				return false;
			}
			if (txt_vett.get("protsscc").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Protocollo di numerazione SSCC Dachser non specificato!", 2);
				baseform.progress.finish();
				baseform.setFocus(txt_vett.get("protsscc"));
				return false;
			}
			// The previously saved path is kept only up to its last separator, and a new file name
			// with a timestamp is added to it. When no path was saved, PATH_FLUSSI is used as the
			// base.
			if (lastpathfile == null) lastpathfile = Globs.PATH_FLUSSI;
			else lastpathfile = lastpathfile.substring(0, lastpathfile.lastIndexOf(Globs.PATH_SEP)+1);	
			lastpathfile = lastpathfile.concat(new StringBuilder("KUNDE").append(Globs.getCurrDateTime(Globs.DATE_FILE2, Globs.TYPE_DATETIME, false)).append(".txt").toString());
		}
		else if (VETTPERS != null && VETTPERS.equalsIgnoreCase("STEF")) {
			if (lastpathfile == null) lastpathfile = Globs.PATH_FLUSSI;
			else lastpathfile = lastpathfile.substring(0, lastpathfile.lastIndexOf(Globs.PATH_SEP)+1);	
			lastpathfile = lastpathfile.concat(new StringBuilder("STEF_").append(Globs.getCurrDateTime(Globs.DATE_FILE3, Globs.TYPE_DATETIME, false)).append(".TXT").toString());
		}
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", lastflusso, lastapplic, lastpathfile);
		if (pop_flussi == null || !pop_flussi.ret) { // Se l'utente annulla...
			baseform.progress.finish();
			return false;
		}				
		MyHashMap values = new MyHashMap();
		// The chosen flow and path are saved before the export runs, so they are offered again
		// next time even if this run fails or is cancelled.
		values.put("parapps_flusso", pop_flussi.flussi_code); // save
		values.put("parapps_pathfile", pop_flussi.lbl_pathfile.getText()); // save		
		Parapps.setRecord(context, gl.applic, values);		
			
		class MyTask extends SwingWorker<Object, Object> {						
			private String ret = Globs.RET_OK;
			private Connection conn_query = null;
			private Statement st = null;
			private String query = "";
				
			@Override
			protected String doInBackground() {
								
				try {					
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
System.out.println(query);
					if (query == null) return Globs.RET_NODATA;
					setMessage(1, "Esecuzione Query...");
					conn_query =  Globs.DB.connetti(Database.DBAZI, true);
					if (conn_query == null) return Globs.RET_ERROR;				
					st = conn_query.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Every listener already on the cancel button is removed first, so earlier
					// runs cannot leave handlers that cancel a statement that is no longer in use.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A second click after cancellation is ignored, so the confirmation
							// box is shown at most once per cancel.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								2, 0, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);				
							// ret is set to RET_CANCEL only after st.cancel() returns; if cancel
							// throws, ret keeps its earlier value and the isCancel flag alone ends
							// the run.
							try {st.cancel(); ret = Globs.RET_CANCEL;}
							catch (SQLException e1) {Globs.gest_errore(null, e, true, false);}									
						};
					}); 																
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {pop_flussi.rs_dati = st.executeQuery(query);}
							catch (SQLException e) {Globs.gest_errore(context, e, true, true);}
						}
					});
					// join() keeps this worker blocked until the query thread ends; the cancel
					// button calls st.cancel() from the GUI thread, which makes executeQuery fail
					// so the join returns and the isCancel check below stops the export.
					t.start();
					t.join();
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;								
					if (pop_flussi.rs_dati == null) return Globs.RET_NODATA;
					if (!pop_flussi.rs_dati.first()) return Globs.RET_NODATA;

					ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
					ResultSet flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
					// Only a missing body record (type 2) stops the export. The fixed, header and
					// footer parts may be absent and are then skipped. The type-4 result is not
					// stored.
					if (flussi_cc == null) return Globs.RET_ERROR;
					ResultSet flussi_cr = Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
					Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
				
					FF_VALUES = new MyHashMap();
					CT_VALUES = new MyHashMap();
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
						MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
							((MyTextField)txt_vett.get("protfile")).getText(), Globs.getCampoData(1, currdate), null);
						if (tabprot == null) {
							Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione file DACHSER!", 0);
							return Globs.RET_ERROR;
						}
						// This only reads the file protocol. The new value is saved in done(), and
						// only when the export returns RET_OK, so a failed or cancelled export
						// does not use up a file number.
						FF_VALUES.put("FF_PROTFILE", tabprot.getInt("tabprot_currprotint"));
					}					
					// rigapos=1 writes the opening fixed block; rigapos=2 at the end writes the
					// closing one. rigapos goes back to null afterwards so the cyclic writes in
					// between are not affected.
					if (flussi_ff != null) {
						pop_flussi.rigapos = 1;
						setta_flussi(flussi_ff);
						pop_flussi.scrivi_fissi();
						pop_flussi.add_rigafile();
						pop_flussi.rigapos = null;
					}
					// The total row count comes from moving to the last row, which needs the
					// scroll-insensitive statement opened above; the cursor is then moved back to
					// the first row before the loop starts.
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);															
					pop_flussi.rs_dati.first();
					ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
					while (!pop_flussi.rs_dati.isAfterLast()) {								
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// Integer percentage: at row 3 of 8 this shows 3*100/8 = 37 %. totrecords
						// is at least 1 here, because an empty result has already returned
						// RET_NODATA.
						setMessage(0, new StringBuilder(String.valueOf(pop_flussi.rs_dati.getRow()*100/totrecords)).append(" %").toString());
						setMessage(1, new StringBuilder("Elaborazione Record ").append(pop_flussi.rs_dati.getRow()).append(" di ").append(totrecords).toString());																						
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
							// The loop stops at getColumnCount()-1, so the last column's name is
							// not written, and no separator follows the last name written. With 5
							// columns the header is names 1-4 and holds 3 separators.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) pop_flussi.linetext.write(rsmd.getColumnName(x));
								if (x != rsmd.getColumnCount()-1) pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
							}						
							pop_flussi.add_rigafile();
						}
						calcolaTotaliPerProdotto(pop_flussi.rs_dati);
						CC_VALUES.put("CC_DOCNUM",
							Globs.getDocNum(pop_flussi.rs_dati.getInt("tesdoc_num"), pop_flussi.rs_dati.getString("tesdoc_group"), pop_flussi.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_CODCLIDES", // concat clifor_code con tesdoc_coddes_1
							new StringBuilder(String.valueOf(pop_flussi.rs_dati.getString("tesdoc_cliforcode"))).append(pop_flussi.rs_dati.getString("tesdoc_coddes_1")).toString());
						CC_VALUES.put("CC_ANNOTAZIONI_NOLF", pop_flussi.rs_dati.getString("tesdoc_annotazioni_1"));
						if (!Globs.checkNullEmpty(CC_VALUES.getString("CC_ANNOTAZIONI_NOLF")))
							CC_VALUES.put("CC_ANNOTAZIONI_NOLF", CC_VALUES.getString("CC_ANNOTAZIONI_NOLF").replaceAll(Globs.LF, " "));
						if (!((MyTextField)txt_vett.get("dtaffidmerce")).getText().isEmpty()) CC_VALUES.put("CC_DTAFFIDMERCE", ((MyTextField)txt_vett.get("dtaffidmerce")).getDateDB());
						if (flussi_ct != null) {
							setta_flussi(flussi_ct);
							pop_flussi.scrivi_ciclici(flussi_ct);
							pop_flussi.add_rigafile();
						}
						if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
							if (flussi_cc != null) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc, Globs.DEF_INT);
								pop_flussi.add_rigafile();
							}														
							// CC_SSCCPROG starts at DEF_INT and goes up by one for each pallet
							// record written below.
							CC_VALUES.put("CC_SSCCPROG", Globs.DEF_INT);
							int totpallet = pop_flussi.rs_dati.getInt("tesdoc_totpallet"); 
							if (totpallet > 0) {
								CC_VALUES.put("CC_PACKAIDS", "EU");
								if (totpallet > 1 && pop_flussi.rs_dati.getInt("tesdoc_totpallsvr") != Globs.DEF_INT) totpallet -= pop_flussi.rs_dati.getInt("tesdoc_totpallsvr");
							}
							else {
								CC_VALUES.put("CC_PACKAIDS", "UP");
								totpallet = 1;
							}				
							// One SSCC record is written per pallet. With no pallets, one "UP"
							// record is still written. With more than one pallet,
							// tesdoc_totpallsvr is subtracted when it is set: 5 pallets with 2
							// gives 3 records.
							for (int x = 0; x < totpallet; x++) {
								MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
									((MyTextField)txt_vett.get("protsscc")).getText(), Globs.getCampoData(1, currdate), null);
								if (tabprot != null) {
									// The SSCC is the fixed prefix followed by the current
									// protocol string. getSSCCCheckDigit then returns the code
									// with its check digit added, and "00" is placed in front of
									// the result.
									String sscc = new StringBuilder("38002064").append(tabprot.getString("tabprot_currprotstr")).toString();
									sscc = new StringBuilder("00").append(GlobsMag.getSSCCCheckDigit(sscc)).toString();
									CC_VALUES.put("CC_SSCCCODE", sscc);
									CC_VALUES.put("CC_SSCCPROG", CC_VALUES.getInt("CC_SSCCPROG")+1);
									// The SSCC protocol is saved right after each record is
									// written, so a later failure or cancel does not reuse numbers
									// already written to the file. A failed save only shows a
									// message and the export goes on.
									if (!Tabprot.setLastProt(context, conn, ((MyTextField)txt_vett.get("protsscc")).getText(), 
											Globs.getCampoData(1, currdate), tabprot.getInt("tabprot_currprotint")))
										Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione SSCC!", 0);
									setta_flussi(flussi_cc);
									pop_flussi.scrivi_ciclici(flussi_cc, 1);
									pop_flussi.add_rigafile();
								}
							}							
							// CC_NUMANNOTAZ is reset for each document, so the note count starts
							// again from 1 for every row.
							CC_VALUES.put("CC_NUMANNOTAZ", 0); // valore iniziale
							if (!pop_flussi.rs_dati.getString("tesdoc_annotazioni_1").isEmpty()) {
								String note = pop_flussi.rs_dati.getString("tesdoc_annotazioni_1").replaceAll(Globs.LF, " ");
								// Notes longer than 60 characters are split into pieces of 60
								// characters, one record each. The last piece holds the rest: 130
								// characters give pieces of 60, 60 and 10, and CC_NUMANNOTAZ ends
								// at 3.
								if (note.length() > 60) {
									String str = Globs.DEF_STRING;
									for (int c = 0; c < note.length(); c++) {
										str = str.concat(String.valueOf(note.charAt(c)));
										if (c == note.length()-1 || str.length() == 60) {
											CC_VALUES.put("CC_NUMANNOTAZ", CC_VALUES.getInt("CC_NUMANNOTAZ")+1);
											CC_VALUES.put("CC_ANNOTAZIONI", str);
											setta_flussi(flussi_cc);
											pop_flussi.scrivi_ciclici(flussi_cc, 2);
											pop_flussi.add_rigafile();
											str = Globs.DEF_STRING;
										}
									}
								}
								else {
									CC_VALUES.put("CC_NUMANNOTAZ", CC_VALUES.getInt("CC_NUMANNOTAZ")+1);
									CC_VALUES.put("CC_ANNOTAZIONI", note);
									setta_flussi(flussi_cc);
									pop_flussi.scrivi_ciclici(flussi_cc, 2);
									pop_flussi.add_rigafile();
								}
							}
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc, 3);
							pop_flussi.add_rigafile();
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc, 4);
							pop_flussi.add_rigafile();
						}
						else {
							if (flussi_cc != null) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc, null);
								pop_flussi.add_rigafile();
							}
						}					
						if (flussi_cr != null) {
							setta_flussi(flussi_cr);
							pop_flussi.scrivi_ciclici(flussi_cr);
							pop_flussi.add_rigafile();
						}
						pop_flussi.rs_dati.next();
					}																				
					// Chiudo il blocco Fisso...				
					pop_flussi.rigapos = 2;
					setta_flussi(flussi_ff);
					// The closing line is added only when scrivi_fissi reports that it wrote
					// something.
					boolean checkfine = pop_flussi.scrivi_fissi();
					if (checkfine) pop_flussi.add_rigafile();
					pop_flussi.rigapos = null;
				}
				catch (SQLException e) {Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR;}
				catch (IOException e) {Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR;}
				catch (InterruptedException e) {Globs.gest_errore(context, e, true, false); return Globs.RET_CANCEL;}
				finally {try {if (pop_flussi.rs_dati != null) pop_flussi.rs_dati.close(); if (st != null) st.close(); Globs.DB.disconnetti(conn_query, false);}
					catch (SQLException e) {Globs.gest_errore(context, e, true, false);}
				}
				return ret;
			}	
			
			@Override
			protected void done() {		
				baseform.progress.finish();			
				try {
					// get() returns what doInBackground returned. end_doc always receives a result
					// code: the returned one, or the cancel/error code in the catch blocks.
					String ret = (String) get();
					pop_flussi.end_doc(ret);
					if (ret.equals(Globs.RET_OK)) {
						// Se l'esportazione è andata a buon fine aggiorno il progressivo del protocollo di numerazione file
						// Se non riesco ad aggiornare il progressivo di protocollo restituisco solo un avviso, anche perché ormai l'esportazione è andata a buon fine...
						// NB: Questo metodo è eseguito nel thread della GUI e non in sottothread quindi posso interagire con GUI in tutta sicurezza
						if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER") && !Tabprot.setLastProt(context, conn,
							((MyTextField)txt_vett.get("protfile")).getText(), Globs.getCampoData(1, currdate), FF_VALUES.getInt("FF_PROTFILE")))
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione file Dachser!", 0);
						// The file is sent by FTP only when the export returned RET_OK and the
						// option is checked.
						if (((MyCheckBox)chk_vett.get("filesendftp")).isSelected()) invioFtp(pop_flussi.file);
					}
				}
				catch (ExecutionException e) {pop_flussi.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true, false);}
				catch (CancellationException e) {pop_flussi.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false);}
				catch (InterruptedException e) {pop_flussi.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false);}
			}
			
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0 : baseform.progress.setmex(0, str); break;
					case 1 : baseform.progress.setmex(1, str); break;
					case 2 : baseform.progress.setmex(2, str); break;
					case 3 : baseform.progress.finish(); break;
				}			
			}
			
			public void setta_flussi(ResultSet rs_flussi) {
				if (rs_flussi == null) return;							
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;					
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {
						// Only objects 1 and 2 are used. Object 2 takes its value from the
						// computed maps in a fixed order: FF, RIGACORPOPROG, CT, CC, CR, CF. The
						// first map holding the key wins. Object 1 reads the column of the same
						// name from the current data row.
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {							
							param = rs_flussi.getString("flussi_param");
							valore = Globs.DEF_STRING;
							if (rs_flussi.getInt("flussi_object") == 2) {
								if (FF_VALUES.containsKey(param)) valore = String.valueOf(FF_VALUES.get(param));									
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(pop_flussi.rs_dati.getRow());								
								else if (CT_VALUES.containsKey(param)) valore = String.valueOf(CT_VALUES.get(param));
								else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));									
								else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
								else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
							}
							else valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
							// flussi_type 0 fills vettdf and any other type fills vettdc.
							if (rs_flussi.getInt("flussi_type") == 0) pop_flussi.vettdf.put(param, valore);
							else pop_flussi.vettdc.put(param, valore);
						}
						rs_flussi.next();
					}
				}
				catch (SQLException e) {Globs.gest_errore(context, e, true, false);} 
			}
																
		}
		final MyTask taskprint = new MyTask();
		// execute() is started on the event thread. The method returns true as soon as the worker
		// is scheduled; the export result is handled later in done().
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {taskprint.execute();}
		});
			
		return true;	
	}
}
