package program.contabilitue0;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.datifattura.DatiFattura;
import program.contabilitue0.datifattura.classi.fatture.ANNType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiITType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTEType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTRType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTEType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTRType;
import program.contabilitue0.datifattura.classi.fatture.DTEType;
import program.contabilitue0.datifattura.classi.fatture.DTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaHeaderType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiIVAType;
import program.contabilitue0.datifattura.classi.fatture.DatiRiepilogoType;
import program.contabilitue0.datifattura.classi.fatture.DichiaranteType;
import program.contabilitue0.datifattura.classi.fatture.EsigibilitaIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleITType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliITType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliNoIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliType;
import program.contabilitue0.datifattura.classi.fatture.IndirizzoType;
import program.contabilitue0.datifattura.classi.fatture.NaturaType;
import program.contabilitue0.datifattura.classi.fatture.NazioneITType;
import program.contabilitue0.datifattura.classi.fatture.ObjectFactory;
import program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdatifatt;
import program.db.aziendali.Tabiva;
import program.db.generali.Intermed;
import program.db.generali.Paesi;
import program.fattelettr.Fattel;
import program.fattelettr.adapters.BigDecimal2Adapter;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.adapters.StringAdapter;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.ZipFiles;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class con0550 extends Application {
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
 	private String WHERE =  null;
 	private final Semaphore semaphore = new Semaphore(0);
 	private JFileChooser fc = new JFileChooser();
 	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codiva_iniz_des = null;
	private MyLabel lbl_codiva_fine_des = null;
	private String[] TYPEDATI_TYPE_ITEMS = {"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento"};
	public Lis_Form baseform = null;
	private Print_Export export = null;
	private DatiFattura df = null;
	
	public void settaeventi() {
    	
        baseform.setDatiFocus(focusListener);

        cmb_vett.get("tipostampa").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// tipo stampa
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), true);
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), false);
				}
				settaDatifatt();
			}
		});
		cmb_vett.get("dfperiodo").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settaDatifatt();
			}
		});
		cmb_vett.get("typedati").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settaDatifatt();
			}
		});
		cmb_vett.get("typedaticheck").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				// The customer/supplier code list is limited to the type chosen in typedaticheck,
				// using the combo index as clifor_codetype.
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex());
				
			}
		});
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_iniz"), txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), 0, lbl_codiva_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_fine"), txt_vett.get("codiva_fine"), txt_vett.get("codiva_iniz"), 1, lbl_codiva_fine_des);
		btn_vett.get("clifor_iniz").addActionListener(new java.awt.event.ActionListener() { 
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");   			
				lp.WHERE = " @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex();
				
				// The start-code list is capped at the end code, when one is entered, so the
				// chosen range cannot be inverted.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					lp.WHERE+=" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
				}
				// listname
				lp.LISTNAME = "clifor_iniz";
				// order by
				lp.ORDERBY = " ORDER BY clifor_code";
					
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp); 
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			 }
		});	
		btn_vett.get("clifor_fine").addActionListener(new java.awt.event.ActionListener() { 
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");   			
				lp.WHERE = " @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex();
				
				// The end-code list starts at the start code, when one is entered, matching the
				// cap in the start-code list.
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					lp.WHERE+=" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
				}
				// listname
				lp.LISTNAME = "clifor_fine";
				// order by
				lp.ORDERBY = " ORDER BY clifor_code";
					
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp); 
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			 }
		});
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
		btn_vett.get("docpdfvis").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				File pdf = null;
				DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab.select();
				if (datifatt != null) {
					try {
						String strtype = "dte";
						if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
							// fatture ricevute
							strtype = "dtr";
						} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
							// annullamenti
							strtype = "ann";
						}
						// Each year row holds one PDF file id per data type and period, in columns
						// named by the type prefix and the period id. The default int means no PDF
						// has been saved yet.
						if (datifatt.getInt("tabdatifatt_"+strtype+"_pdffileid_"+getIdPeriodo()) == Globs.DEF_INT) {
							Globs.mexbox(context, "Informazione","Lista fatture in PDF non generata per il periodo selezionato!", 1);
							datifatt.close();
							return;
						}
						ResultSet rs = Arcdocs.findrecord(conn, datifatt.getInt("tabdatifatt_"+strtype+"_pdffileid_"+getIdPeriodo()));
						if (rs!=null) {
							// legge il blob da db (id)
							pdf = Globs.blobtofile(rs.getBinaryStream("arcdocs_arcfileblob"), Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
							rs.close();
						}
						datifatt.close();
					} catch (SQLException ex) {
						Globs.gest_errore(context, ex, true, true);
					}
				}
				if (pdf != null) {
					Globs.apriFile(pdf);
					// The PDF is extracted to the print folder only for viewing and is removed
					// when the JVM exits.
					pdf.deleteOnExit();
				} else {
					Globs.mexbox(context, "Informazione","Lista fatture in PDF non generata per il periodo selezionato!", 1);
				}
			 }
		});
    	btn_vett.get("telemcheck").addActionListener(new java.awt.event.ActionListener() { 
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			
    			Globs.DownloadFile(context, "https://jws.agenziaentrate.it/jws/dichiarazioni/2017/", DatiFattura.PATH_DF, "ControlliDTF17.jnlp", true, true, true);
    			File f = new File(DatiFattura.PATH_DF+"ControlliDTF17.jnlp");
    			if (f != null && f.exists()) {
    				Globs.apriFile(f);
    			}
    		}
    	});
    	btn_vett.get("telemgen").addActionListener(new java.awt.event.ActionListener() { 
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			
    			// The file can be generated only after the VAT for the period has been closed for
    			// good. The field checks follow, and only then is the table read.
    			if (!check_liqiva()) {
					Globs.mexbox(context,"Attenzione","Nel periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", 2);
					return;
				}
				
				if (!checkDati()) return;

				DatabaseActions tab_datifatt = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab_datifatt.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab_datifatt.select();
				if (datifatt != null) {
					try {
						String strtype = "dte";
						if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
							// fatture ricevute
							strtype = "dtr";
						} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
							// annullamenti
							strtype = "ann";
						}
						int xmlfileid = datifatt.getInt("tabdatifatt_"+strtype+"_xmlfileid_"+getIdPeriodo());
						// An existing XML id means a file was already made for this period. Going
						// on issues a new transmission number and replaces the stored file
						// reference.
						if (xmlfileid != Globs.DEF_INT) {
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								datifatt.close();
								return;
							}
						}
						datifatt.close();
					} catch (SQLException ex) {
						Globs.gest_errore(context, ex, true, true);
					}
				}
				
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione", "Confermare la generazione del file telematico?", 2, 0, null, opt, opt[1]);
				if (retmsg != 0) return;
				
				settacampi(Globs.MODE_PRINT, true);
				baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
					private Connection conn2 = null;
					private Statement st = null;
					private ResultSet rs = null;
					private String query = null;
					private String filename = null;
					private ArrayList<String> xmlfiles = null;
					private String ret = Globs.RET_OK;
					
					@Override
					protected String doInBackground() {
						
						try {

							conn2 = Globs.DB.connetti(Database.DBAZI, true);
							st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// Integer.MIN_VALUE as fetch size together with a forward-only,
							// read-only statement asks the MySQL driver to stream rows one at a
							// time instead of loading the whole result into memory. While such a
							// streaming result is open, no other statement can run on conn2, which
							// is why lookups during the loop go through conn and not conn2.
							st.setFetchSize(Integer.MIN_VALUE);

							// Every run adds a fresh cancel listener to the shared progress
							// button. The old ones are removed first so that a single click does
							// not fire the listeners left over from earlier runs, each bound to a
							// statement that is already closed.
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener() { 
			        			public void actionPerformed(java.awt.event.ActionEvent e) {
			        				if (baseform.progress.isCancel()) return;
			        				Object[] opt = {"    Si    ","    No    "};
			        				int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
			        				if (retmsg != 0) return;
			        				// The listener removes itself once the user confirms, so a
			        				// second click after cancelling cannot call cancel again on
			        				// the statement.
			        				baseform.progress.btn_annulla.removeActionListener(this);
			        				baseform.progress.setCancel(true);
			        				try {
			        					// Cancelling the statement interrupts a query still
			        					// running in the helper thread. The worker sees the cancel
			        					// flag only between rows or after join, so this is the way
			        					// to stop a long wait in executeQuery.
			        					st.cancel();
			        					ret = Globs.RET_CANCEL;
			        				} catch (SQLException ex) {
			        					Globs.gest_errore(null, ex, true, false);
			        				}
			        			}
			        		});
							
							// nfile_splits starts at -1 so that the first row opening a file is
							// not treated as closing a previous one. After the first file it
							// counts the files already written, and at 10 the run stops.
							int nfile_splits = -1;
							// check_newfile starts true so that the first row that passes the
							// checks opens the first file and builds its header.
							boolean check_newfile = true;
							int count_clifor = 0;
							int count_docclf = 0;
							int count_rowfil = 0;
							int cliforcodelast = Globs.DEF_INT;
							String estremidoclast = Globs.DEF_STRING;

					        //***********************************
							// QUERY DI ELABORAZIONE
					        //***********************************
					        setta_filtri(null);
					        String orderby = getOrderByCol();
					        int typeclifor = 0;
					        if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
					        	typeclifor = 1;
					        }
							// WHERE is built by setta_filtri and already starts with its own
							// keyword or condition, so it is appended straight after the clifor
							// join. The clifor join also filters on codetype so that a customer
							// and a supplier sharing a code do not match the same movement.
							query = "SELECT * FROM ivamov" +
									" LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code" +
									" LEFT JOIN tabiva ON ivamov_codiva = tabiva_code" +
									" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code" +
									" LEFT JOIN clifor ON clifor_codetype = "+typeclifor+" AND ivamov_cliforcode = clifor_code"+WHERE+
									" ORDER BY "+orderby;
							System.out.println("Query = "+query);
							
							// stampa barra di avanzamento
							setMessage(1, "Esecuzione Query...");
							setMessage(2, "Attendere...");
							// The query runs on its own thread and the worker waits on join. The
							// cancel button can therefore set the flag and call st.cancel while
							// the worker is blocked here.
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException ex) {
										Globs.gest_errore(context, ex, true, true);
									}
								}
							});
							t.start();
							t.join();
							// After a cancel, rs may hold a partial or failed result, so the
							// cancel flag is checked before the null check. Otherwise a cancelled
							// run would be reported as "no data".
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

							// rs is left null when executeQuery threw, because the thread only
							// reports the error. A failed query is therefore reported as no data
							// and not as an error.
							if (rs == null) return Globs.RET_NODATA;
							
							StringAdapter stradp = new StringAdapter();
							BigDecimal2Adapter bd2adp = new BigDecimal2Adapter();
							ObjectFactory of = new ObjectFactory();
							DatiFatturaType datifattura = null;

							// dati tabella per comunicazione dati fatture
							MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
							if (tabdatifatt == null) {
								Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!\n\nElaborazione interrotta.", 0);
								return Globs.RET_ERROR;
							}
							// proginvio is the last transmission number used for the year. It is
							// incremented once per file opened and written back to tabdatifatt
							// only when the whole run succeeds, so a failed run does not use up
							// numbers.
							int proginvio = tabdatifatt.getInt("tabdatifatt_proginvio");
							
							//**************************************
					        // DATI FATTURE EMESSE
					        //**************************************
					        if (cmb_vett.get("typedati").getSelectedIndex() == 0) {

								// dati del testatoio
								DTEType DTE = null;
																						
								// documento corrente
								while (rs.next()) {
									
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
									
									String strdoc = Globs.getDocDesc(rs.getString("ivamov_doccode"), rs.getString("ivamov_docdate"), rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("ivamov_cliforcode"));
									setMessage(1, "<HTML>Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR> Documento: "+strdoc+"</HTML>");
									
									// non deve esistere il seguente caso (codice doc movimentato su ivamov, ma poi non è presente nella tabella)
									if (rs.getString("tabdoc_code") == null) {
										Globs.mexbox(context, "Attenzione", "Codice documento inesistente nella tabella documenti: "+rs.getString("ivamov_doccode")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									// se la ragione sociale è nulla vuol dire che il codice del soggetto è stato decodificato
									// con la stringa vuota, quindi quel soggetto non è presente
									if (rs.getString("clifor_ragsoc") == null) {
										Globs.mexbox(context, "Attenzione", "Soggetto non più presente in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									// This check comes after the null company-name check, so
									// clifor_ragnaz is known to come from an existing clifor row
									// here.
									if (rs.getString("clifor_ragnaz").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto non inserita in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									ResultSet paesi = Paesi.findrecord (rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
									if (paesi == null) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto errata in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									paesi.close();

							        //***********************
							        // check invio fatture elettroniche estere.
							        //***********************
							        if (rs.getInt("clifor_codetype") ==  Clifor.TYPE_CLI) {
							        	MyHashMap keys = new MyHashMap();
										keys.put("arcfel_doctype", rs.getString("tabdoc_ftelcodedoc"));
										keys.put("arcfel_doccode", rs.getString("ivamov_doccode"));
										keys.put("arcfel_docdate", rs.getString("ivamov_docdate"));
										keys.put("arcfel_docnum", rs.getInt("ivamov_docnum"));
										keys.put("arcfel_docgroup", rs.getString("ivamov_docgroup"));
										keys.put("arcfel_clifortype", rs.getInt("ivamov_type"));
										keys.put("arcfel_cliforcode", rs.getInt("ivamov_cliforcode"));
										int ret = Fattel.check_arcfel(context, conn, gl, keys);
										if (ret == 1 || ret == 2 || ret == 3 || ret == 5 || ret == 6) {
											String mex = "<HTML>Il documento è in attesa di essere trasmesso all'SdI oppure è in attesa di notifica,<BR>pertanto non può essere incluso nella comunicazione dati fatture estere.<BR><BR>" +
													"Documento: "+strdoc+"<BR>"+
													"Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR><BR>"+
													"Finchè non si procede all'invio del documento o alla ricezione della notifica il telematico non può essere generato."+
													"</HTML>";
											Globs.mexbox(context, "Attenzione", mex, 0);
											return Globs.RET_ERROR;
										} else if (ret == 4) {
											// documento escluso dalla comunicazione
											continue;
										}
									}
									
									// controlla i dati di telemaco prima di generare il file xml
									if (!check_telemdocs(rs)) continue;

									//*****************************
									// considerare il numero massimo di fatture per singolo file xml, 
									// includere tutte le righe e includere anche le righe dell'ultimo documento
									//*****************************
									if (count_clifor >= DatiFattura.LIMIT_CLIFOR) {
										if (cliforcodelast != rs.getInt("ivamov_cliforcode")) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									String estremidoccurr = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									// This test runs after the subject test and overwrites
									// check_newfile. When both limits are reached, the result
									// depends on the document key alone. The document key does
									// include the subject code, so a change of subject also
									// changes the key.
									if (count_docclf >= DatiFattura.LIMIT_DOCCLF) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									// The row limit can only turn a split on, never off, so it
									// does not cancel a split already asked for by the subject or
									// document test.
									if (count_rowfil >= DatiFattura.LIMIT_ROWFIL) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									if (check_newfile) {
										check_newfile = false;
										// Before a new file is opened, the file being filled is
										// written out. The counters are reset so that the limits
										// apply to each file separately.
										if (nfile_splits > -1) {
											// Ten written files is the most allowed. The files
											// already written are deleted so that no partial set
											// is left to be zipped or sent, and the message string
											// is returned as the worker result, which done() shows
											// as is.
											if (nfile_splits == 10) {
												// eliminare i files xml generati...
												if (xmlfiles != null && xmlfiles.size() > 0) {
													for (int x = 0; x < xmlfiles.size(); x++) {
														File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
														if (fileorig != null && fileorig.exists()) fileorig.delete();
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
												return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
											}
											// ultimo file splittato
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											datifattura.setDTE(DTE);
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if (!ret) return Globs.RET_ERROR;
										}
										
										nfile_splits++;
										// progressivo di invio
										if (++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										// substring(2) takes the last two digits of a
										// four-character year field. A year entered with fewer
										// than three characters would throw here.
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
												+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// apre nuovo file split e riscrive il testatoio
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											// persona fisica
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_"+strproginvio);
										filename = filename.concat(".xml");
										if (xmlfiles == null) xmlfiles = new ArrayList<String>();
										// The names are kept in order of creation. The last one
										// also names the zip archive and the PDF.
										xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

										// testatoio
										datifattura = of.createDatiFatturaType();

										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										// A separate declarant is written only when a role is set
										// and the declarant's tax code differs from the company's
										// own. Otherwise the header carries no Dichiarante
										// element.
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
											if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
												DichiaranteType Dichiarante = of.createDichiaranteType();
												Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
												Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
												DatiFatturaHeader.setDichiarante(Dichiarante);												
											}
										}
										DatiFatturaHeader.setIdSistema(null);
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										DTE = of.createDTEType();
										CedentePrestatoreDTEType CedentePrestatoreDTE = of.createCedentePrestatoreDTEType();
										IdentificativiFiscaliITType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliITType();
										IdFiscaleITType IdFiscaleCedente = of.createIdFiscaleITType();
										IdFiscaleCedente.setIdPaese(NazioneITType.IT);
										IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
										IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										CedentePrestatoreDTE.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));
										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										CedentePrestatoreDTE.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										DTE.setCedentePrestatoreDTE(CedentePrestatoreDTE);
									} // if check_newfile
									
									// righe processate
									count_rowfil++;
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");

									CessionarioCommittenteDTEType CessionarioCommittenteDTE = null;
									
									// cerca se il soggetto è stato già processato nel file corrente
									int pos_clifor = -1;
									// Subjects are looked up only inside the current file's DTE.
									// After a split the same subject starts a new block and counts
									// again toward the subject limit of the new file.
									for (int x = 0; x < DTE.getCessionarioCommittenteDTE().size(); x++) {
										
										String cli_findstr = null;
										if (DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null 
												&& !Globs.checkNullEmpty(DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										// A stored entry is matched against either the row's VAT
										// number or its tax code. Its key is the VAT code when it
										// has one and the tax code otherwise.
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) || rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									// soggetto non ancora processato
									if (pos_clifor == -1) {
										
										count_clifor++;
										// The document counter is per subject, so it restarts
										// whenever a new subject block opens.
										count_docclf = 0;
										
										CessionarioCommittenteDTE = of.createCessionarioCommittenteDTEType();
										IdentificativiFiscaliNoIVAType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliNoIVAType();
										
										// For Italian subjects at least one of VAT number and tax
										// code must be filled. Foreign subjects are checked in the
										// branches below.
										if (rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva").trim()) && Globs.checkNullEmpty(rs.getString("clifor_ragcf").trim())) {
												Globs.mexbox(context, "Attenzione", "Almeno un campo tra Partita Iva e Codice Fiscale, deve essere valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
										}
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) {
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											// VAT numbers starting with 8 or 9 are refused here.
											// Per the message, such codes belong in the tax code
											// field.
											if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")) {
												Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											IdFiscaleCessionario.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										} else if (!rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											
											// estero.
											if (!rs.getBoolean("clifor_ragprivat")) {
												Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCessionario.setIdCodice(Fattel.PIVA_EST);
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										} else if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										
										CessionarioCommittenteDTE.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										if (!rs.getBoolean("clifor_ragfisica")) {
											// non è una persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))) {
												Globs.mexbox(context, "Attenzione", "Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										} else {
											// persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))) {
												Globs.mexbox(context, "Attenzione", "Il Soggetto è una Persona Fisica, pertanto sono obbligatori il Nome e il Cognome: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}

										// in questo caso sono tutti facoltativi
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) || !Globs.checkNullEmpty(rs.getString("clifor_ragcap")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) || !Globs.checkNullEmpty(rs.getString("clifor_ragprv")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {

											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										// in questo caso, non inseriti in anagrafica
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										CessionarioCommittenteDTE.setAltriDatiIdentificativi(AltriDatiIdentificativi);
										
									} else {
										CessionarioCommittenteDTE = DTE.getCessionarioCommittenteDTE().get(pos_clifor);
									}
									
									DatiFatturaBodyDTEType DatiFatturaBodyDTE = null;

									// leggere il tipo documento
									TipoDocumentoType tmpdoctype = null;
									// When the document table has no e-invoice code, one is chosen
									// from the internal document type: 4 gives TD01, 7 gives TD04
									// and 8 gives TD05. Any other type leaves tmpdoctype null and
									// stops the run below.
									if (rs.getString("tabdoc_ftelcodedoc").isEmpty()) {
										// non compilato, sceglie il valore per difetto a seconda del tipo
										if (rs.getInt("tabdoc_typedoc") == 4) {
											tmpdoctype = TipoDocumentoType.TD_01; 
										} else if (rs.getInt("tabdoc_typedoc") == 7) {
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if (rs.getInt("tabdoc_typedoc") == 8) {
											tmpdoctype = TipoDocumentoType.TD_05;
										} 
									} else if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
										// autofatture (valori non validi nei dati fatture...)
										tmpdoctype = TipoDocumentoType.TD_01; 
									} else {
										// fromValue on an unknown code throws rather than
										// returning null, so such a code ends in the catch-all
										// handler and not in the message below.
										tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
									}
									if (tmpdoctype == null) {
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: \n\nDocumento:"+rs.getString("tabdoc_code")+" - "+rs.getString("tabdoc_descript")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									String tmpdocnum = Globs.getDocNum(rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("clifor_code"));

									// cerca se il documento corrente è stato già processato per il soggetto nel file corrente
									int pos_docum = -1;
									for (int x = 0; x < CessionarioCommittenteDTE.getDatiFatturaBodyDTE().size(); x++) {
										
										TipoDocumentoType doctype = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getData());
										String docnum = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getNumero();
										
										// A document already in the block is matched on type, date
										// and number, so several VAT rows of one document become
										// several summaries under a single body.
										if (doctype.equals(tmpdoctype) && !Globs.checkNullEmptyDate(docdate) && docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) && docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									// documento non ancora processato
									if (pos_docum == -1) {
										
										// count_docclf counts distinct documents for the current
										// subject, not rows, so repeated rows of one document
										// leave it unchanged.
										count_docclf++;		
										DatiFatturaBodyDTE = of.createDatiFatturaBodyDTEType();

										DatiGeneraliDTEType DatiGeneraliDTE = of.createDatiGeneraliDTEType();
										DatiGeneraliDTE.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTE.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTE.setNumero(stradp.unmarshal(tmpdocnum));
										DatiFatturaBodyDTE.setDatiGenerali(DatiGeneraliDTE);
									} else {
										DatiFatturaBodyDTE = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(pos_docum);
									}

									// dati riepilogo della riga
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									// new BigDecimal(double) keeps the exact binary value of the
									// double. Rounding to two decimals is left to
									// BigDecimal2Adapter.
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									DatiRiepilogo.setDatiIVA(DatiIVA);

									// A rate equal to the default value is treated as zero-rated,
									// so a nature code is required. N2, N3 and any N6 code are
									// refused as no longer valid.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										// natura obbligatoria...
										if (rs.getString("tabiva_naturaiva").isEmpty()) {
											Globs.mexbox(context, "Attenzione", "Indicare la natura dell'operazione IVA per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										if (rs.getString("tabiva_naturaiva").equals(NaturaType.N_2.value()) || rs.getString("tabiva_naturaiva").equals(NaturaType.N_3.value()) || rs.getString("tabiva_naturaiva").startsWith(NaturaType.N_6.value())) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non più valida per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										DatiRiepilogo.setNatura(null);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									// A rate of type 5 is reported with VAT chargeability S. Every
									// other type gets I.
									if (rs.getDouble("tabiva_typealiq") == 5.0) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									} 
									DatiFatturaBodyDTE.getDatiRiepilogo().add(DatiRiepilogo);

									// DatiFatturaBodyDTE is always assigned by this point, so this
									// test never fails.
									if (DatiFatturaBodyDTE != null) {
										if (pos_docum == -1) {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().add(DatiFatturaBodyDTE);
										} else {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().set(pos_docum, DatiFatturaBodyDTE);
										}
									}

									if (pos_clifor == -1) {
										DTE.getCessionarioCommittenteDTE().add(CessionarioCommittenteDTE);
									} else {
										DTE.getCessionarioCommittenteDTE().set(pos_clifor, CessionarioCommittenteDTE);
									}

								} // while rs.next()

								// DTE stays null only when no row passed the checks, meaning no
								// file was opened, so this is reported as no data and nothing is
								// written.
								if (DTE == null) return Globs.RET_NODATA;

								// tag rettifica non valorizzato
								DTE.setRettifica(null); 
								
								// The last file is written here, since inside the loop a file is
								// written only when the next one is opened.
								datifattura.setDTE(DTE);
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;

					        //**************************************
					        // DATI FATTURE RICEVUTE
					        //**************************************
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {

								// dati del testatoio
								DTRType DTR = null;
								
								// documento corrente
								while (rs.next()) {

									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
									
									String strdoc = Globs.getDocDesc(rs.getString("ivamov_doccode"), rs.getString("ivamov_docdate"), rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("ivamov_cliforcode"));
									setMessage(1, "<HTML>Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR> Documento: "+strdoc+"</HTML>");

									// non deve esistere il seguente caso (codice doc movimentato su ivamov, ma poi non è presente nella tabella)
									if (rs.getString("tabdoc_code") == null) {
										Globs.mexbox(context, "Attenzione", "Codice documento inesistente nella tabella documenti: "+rs.getString("ivamov_doccode")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									// se la ragione sociale è nulla vuol dire che il codice del soggetto è stato decodificato
									// con la stringa vuota, quindi quel soggetto non è presente
									if (rs.getString("clifor_ragsoc") == null) {
										Globs.mexbox(context, "Attenzione", "Soggetto non più presente in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									if (rs.getString("clifor_ragnaz").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto non inserita in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									ResultSet paesi = Paesi.findrecord (rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
									if (paesi == null) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto errata in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									paesi.close();
									
									// controlla i dati di telemaco prima di generare il file xml
									if (!check_telemdocs(rs)) continue;

									//*****************************
									// considerare il numero massimo di fatture per singolo file xml, 
									// includere tutte le righe e includere anche le righe dell'ultimo documento
									//*****************************
									if (count_clifor == DatiFattura.LIMIT_CLIFOR) {
										if (cliforcodelast != rs.getInt("ivamov_cliforcode")) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									String estremidoccurr = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									if (count_docclf == DatiFattura.LIMIT_DOCCLF) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									if (count_rowfil >= DatiFattura.LIMIT_ROWFIL) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									if (check_newfile) {
										check_newfile = false;
										if (nfile_splits > -1) {
											if (nfile_splits == 10) {
												// eliminare i files xml generati...
												if (xmlfiles != null && xmlfiles.size() > 0) {
													for (int x = 0; x < xmlfiles.size(); x++) {
														File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
														if (fileorig != null && fileorig.exists()) fileorig.delete();
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
												return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
											}
											// ultimo file splittato
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											datifattura.setDTR(DTR);
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if (!ret) return Globs.RET_ERROR;
										}
										
										nfile_splits++;
										// progressivo di invio
										if (++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
												+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// apre nuovo file split e riscrive il testatoio
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											// persona fisica
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_"+strproginvio);
										filename = filename.concat(".xml");
										if (xmlfiles == null) xmlfiles = new ArrayList<String>();
										xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

										// testatoio
										datifattura = of.createDatiFatturaType();

										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
											if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
												DichiaranteType Dichiarante = of.createDichiaranteType();
												Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
												Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
												DatiFatturaHeader.setDichiarante(Dichiarante);												
											}
										}
										DatiFatturaHeader.setIdSistema(null);
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);										

										// For received invoices the company is the buyer and sits
										// once in the file header. The suppliers are added below
										// as CedentePrestatoreDTR entries.
										DTR = of.createDTRType();
										CessionarioCommittenteDTRType CessionarioCommittenteDTR = of.createCessionarioCommittenteDTRType();
										IdentificativiFiscaliITType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliITType();
										
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))) {
											IdFiscaleITType IdFiscaleCessionario = of.createIdFiscaleITType();
											IdFiscaleCessionario.setIdPaese(NazioneITType.IT);
											IdFiscaleCessionario.setIdCodice(Globs.AZIENDA.getString("azienda_ragpiva"));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										}
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf"))) 
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										CessionarioCommittenteDTR.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));

										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										CessionarioCommittenteDTR.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										DTR.setCessionarioCommittenteDTR(CessionarioCommittenteDTR);
									} // if check_newfile

									// righe processate
									count_rowfil++;
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									
									CedentePrestatoreDTRType CedentePrestatoreDTR = null;
									
									// cerca se il soggetto è stato già processato nel file corrente
									int pos_clifor = -1;
									for (int x = 0; x < DTR.getCedentePrestatoreDTR().size(); x++) {
										
										String cli_findstr = null;
										if (DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null 
												&& !Globs.checkNullEmpty(DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) || rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}

									// soggetto non ancora elaborato
									if (pos_clifor == -1) {
										
										count_clifor++;
										count_docclf = 0;
										CedentePrestatoreDTR = of.createCedentePrestatoreDTRType();
										
										// check preliminare sulla nazione
										if (Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {
											Globs.mexbox(context, "Attenzione", "Codice della nazione non valido nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											Globs.mexbox(context, "Attenzione", "Deve essere valorizzato almeno un campo tra Partita Iva e Codice Fiscale.\n\nSoggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")) {
											Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										
										IdentificativiFiscaliType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliType();
										IdFiscaleType IdFiscaleCedente = of.createIdFiscaleType();
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) {
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
										}
										// A supplier with no VAT number but a tax code starting
										// with 8 or 9 has that code reported as its VAT identifier
										// as well.
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && !Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											// in ragcf inserisce la partita iva
											if (rs.getString("clifor_ragcf").startsWith("8") || rs.getString("clifor_ragcf").startsWith("9")) {
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragcf")));
											}
										}
										
										if (!Globs.checkNullEmpty(rs.getString("tabdoc_ftelcodedoc"))) {
											// autofatture
											if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")) {
												if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_legnaz"))) {
													Globs.mexbox(context, "Attenzione", "Per le Autofatture deve essere valorizzato il campo Nazione/Stato in anagrafica azienda.\n\nElaborazione interrotta.", 0);
													return Globs.RET_ERROR;
												}
												if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))) {
													Globs.mexbox(context, "Attenzione", "Per le Autofatture deve essere valorizzato il campo Partita Iva in anagrafica azienda.\n\nElaborazione interrotta.", 0);
													return Globs.RET_ERROR;
												}
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
											} 
										}
										
										// The VAT identifier is attached only when both country
										// and code ended up filled, so a supplier with only an
										// ordinary tax code has no IdFiscaleIVA.
										if (!Globs.checkNullEmpty(IdFiscaleCedente.getIdPaese()) && !Globs.checkNullEmpty(IdFiscaleCedente.getIdCodice())) {
											IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										}
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										CedentePrestatoreDTR.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// Both the natural-person flag and the private flag
										// require first and last name. Only a supplier with
										// neither flag is identified by company name.
										if (!rs.getBoolean("clifor_ragfisica") && !rs.getBoolean("clifor_ragprivat") ) {
											// non è una persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))) {
												Globs.mexbox(context, "Attenzione", "Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										} else {
											// persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))) {
												Globs.mexbox(context, "Attenzione", "Campi Nome e Cognome mancanti nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", 0);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}
										
										// in questo caso sono tutti facoltativi
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) || !Globs.checkNullEmpty(rs.getString("clifor_ragcap")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) || !Globs.checkNullEmpty(rs.getString("clifor_ragprv")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {

											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										// in questo caso, non inseriti in anagrafica
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										CedentePrestatoreDTR.setAltriDatiIdentificativi(AltriDatiIdentificativi);
										
									} else {
										CedentePrestatoreDTR = DTR.getCedentePrestatoreDTR().get(pos_clifor);
									}

									// singolo documento dettagliato su questo oggetto
									DatiFatturaBodyDTRType DatiFatturaBodyDTR = null;

									// tipo documento
									TipoDocumentoType tmpdoctype = null;
									// For movements with registration type 1 the document type
									// comes from the operation type, TD10 or TD11, and the
									// e-invoice code of the document table is ignored.
									if (rs.getInt("ivamov_typereg") == 1) {
										
										if (rs.getInt("tabdoc_typedoc") == 4) {
											if (rs.getInt("ivamov_typeoper") == 1) {
												tmpdoctype = TipoDocumentoType.TD_10;
											} else if (rs.getInt("ivamov_typeoper") == 2) {
												tmpdoctype = TipoDocumentoType.TD_11;
											} else {
												tmpdoctype = TipoDocumentoType.TD_10;
											}
										} else if (rs.getInt("tabdoc_typedoc") == 7) {
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if (rs.getInt("tabdoc_typedoc") == 8) {
											tmpdoctype = TipoDocumentoType.TD_05;
										}
										
									} else {
										if (rs.getString("tabdoc_ftelcodedoc").isEmpty()) {
											// non compilato, sceglie il valore per difetto a seconda del tipo
											if (rs.getInt("tabdoc_typedoc") == 4) {
												tmpdoctype = TipoDocumentoType.TD_01; 
											} else if (rs.getInt("tabdoc_typedoc") == 7) {
												tmpdoctype = TipoDocumentoType.TD_04;
											} else if (rs.getInt("tabdoc_typedoc") == 8) {
												tmpdoctype = TipoDocumentoType.TD_05;
											} 
										} else if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
											// autofatture
											tmpdoctype = TipoDocumentoType.TD_01; 
										} else {
											tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
										}
									}
									if (tmpdoctype == null) {
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: \n\nDocumento:"+rs.getString("tabdoc_code")+" - "+rs.getString("tabdoc_descript")+"\n\nElaborazione interrotta.", 0);
										return Globs.RET_ERROR;
									}
									String tmpdocnum = Globs.getDocNum(rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("clifor_code"));
									
									// cerca se il documento corrente è stato già processato per il soggetto nel file corrente
									int pos_docum = -1;
									for (int x = 0; x < CedentePrestatoreDTR.getDatiFatturaBodyDTR().size(); x++) {
										
										TipoDocumentoType doctype = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getData());
										String docnum = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getNumero();
										
										if (doctype.equals(tmpdoctype) && !Globs.checkNullEmptyDate(docdate) && docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) && docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									// documento non ancora processato
									if (pos_docum == -1) {
										
										count_docclf++;
										DatiFatturaBodyDTR = of.createDatiFatturaBodyDTRType();
										
										DatiGeneraliDTRType DatiGeneraliDTR = of.createDatiGeneraliDTRType();
										DatiGeneraliDTR.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTR.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTR.setNumero(stradp.unmarshal(tmpdocnum));
										// Received invoices also carry the VAT registration date,
										// which the issued-invoice body does not set.
										DatiGeneraliDTR.setDataRegistrazione(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_dateregiva")));
										DatiFatturaBodyDTR.setDatiGenerali(DatiGeneraliDTR);
									} else {
										DatiFatturaBodyDTR = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(pos_docum);
									}
									
									// dati riepilogo della riga
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										if (rs.getString("tabiva_naturaiva").isEmpty()) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non specificata per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										if (rs.getString("tabiva_naturaiva").equals(NaturaType.N_2.value()) || rs.getString("tabiva_naturaiva").equals(NaturaType.N_3.value()) || rs.getString("tabiva_naturaiva").startsWith(NaturaType.N_6.value())) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non più valida per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", 0);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										DatiRiepilogo.setNatura(null);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									if (rs.getDouble("tabiva_typealiq") == 5.0) { 
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									DatiFatturaBodyDTR.getDatiRiepilogo().add(DatiRiepilogo);

									if (DatiFatturaBodyDTR != null) {
										if (pos_docum == -1) {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().add(DatiFatturaBodyDTR);
										} else {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().set(pos_docum, DatiFatturaBodyDTR);
										}
									}

									if (pos_clifor == -1) {
										DTR.getCedentePrestatoreDTR().add(CedentePrestatoreDTR);
									} else {
										DTR.getCedentePrestatoreDTR().set(pos_clifor, CedentePrestatoreDTR);
									}

								} // while rs.next()
								
								if (DTR == null) return Globs.RET_NODATA;
								
								// tag rettifica non valorizzato
								DTR.setRettifica(null); 
								
								datifattura.setDTR(DTR);
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;

							//*****************************
							// ANNULLAMENTI DATI FATTURE
							//*****************************
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {

								// progressivo di invio
								nfile_splits++;
								if (++proginvio > 999) {
									Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", 0);
									return Globs.RET_ERROR;
								}
								String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
										+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);

								// apre nuovo file split e riscrive il testatoio
								filename = Globs.AZIENDA.getString("azienda_legnaz");
								if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
								} else {
									// persona fisica
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
								}
								filename = filename.concat("_DF");
								filename = filename.concat("_"+strproginvio);
								filename = filename.concat(".xml");
								if (xmlfiles == null) xmlfiles = new ArrayList<String>();
								xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

								// testatoio
								datifattura = of.createDatiFatturaType();

								DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
								DatiFatturaHeader.setProgressivoInvio(strproginvio);
								if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
									if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
										DichiaranteType Dichiarante = of.createDichiaranteType();
										Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
										Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
										DatiFatturaHeader.setDichiarante(Dichiarante);												
									}
								}
								DatiFatturaHeader.setIdSistema(null);
								datifattura.setDatiFatturaHeader(DatiFatturaHeader);										
								
								ANNType ANN = of.createANNType();
								ANN.setIdFile(stradp.unmarshal(txt_vett.get("idfiletel").getText()));
								datifattura.setANN(ANN);
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;
							}
								
							// comprime i files split in un unico archivio zip
							if (xmlfiles.size() > 1) {
								
								setMessage(1, "Compressione dei files in un unico archivio ZIP...");
								// With more than one file, filename is changed to the zip name.
								// From here on, the saved blob, the PDF name and the file offered
								// by email or copy all refer to the zip. With a single file they
								// refer to the XML.
								filename = xmlfiles.get(xmlfiles.size()-1).replace(".xml", ".zip");
								File filezip = new File(DatiFattura.PATH_DF_XML+filename);
								// Any zip left from an earlier run with the same transmission
								// number is removed so that the new archive does not inherit stale
								// data.
								if (filezip != null && filezip.exists()) filezip.delete();
								
								// lo zip viene nominato come l'ultimo file xml generato
								ZipFiles zip = new ZipFiles(context);
								zip.setOutputStream(DatiFattura.PATH_DF_XML+filename);
								zip.getZipOutputStream().setMethod(ZipOutputStream.DEFLATED);
								zip.getZipOutputStream().setLevel(Deflater.BEST_COMPRESSION);
								String comment = "File compresso Dati Fatture";
								comment = comment.concat("\nDati: "+TYPEDATI_TYPE_ITEMS[cmb_vett.get("typedati").getSelectedIndex()]);
								comment = comment.concat("\nAnno: "+txt_vett.get("annoelab").getText());
								// Entries 0 to 11 of the period list are months and the rest are
								// quarters, which decides the label in the archive comment.
								if (cmb_vett.get("dfperiodo").getSelectedIndex() <= 11) {
									comment = comment.concat("\nMese: "+cmb_vett.get("dfperiodo").getSelectedItem().toString());
								} else {
									comment = comment.concat("\nTrimestre: "+cmb_vett.get("dfperiodo").getSelectedItem().toString());
								}
								zip.getZipOutputStream().setComment(comment);
								for (int x = 0; x < xmlfiles.size(); x++) {
									File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
									if (fileorig == null || !fileorig.exists()) {
										Globs.mexbox(context, "Errore","Errore nella ricerca dei files XML da comprimere in formato ZIP!", 0);
										return Globs.RET_ERROR;
									}
									boolean err = zip.addFile(fileorig);
									if (!err) {
										Globs.mexbox(context, "Errore","Errore nella compressione del file in formato ZIP!", 0);
										filezip = new File(DatiFattura.PATH_DF_XML+filename);
										if (filezip != null && filezip.exists()) filezip.delete();
										return Globs.RET_ERROR;
									}
								} // for
								zip.finish();
							} // if size > 1
							
							setMessage(1, "Salvataggio del file nella tabella comunicazioni dati fatture...");
							File filexml = new File(DatiFattura.PATH_DF_XML+filename);
							if (filexml == null || !filexml.exists()) {
								return Globs.RET_ERROR;
							}
							// The generated file is stored as a blob for the chosen year, period
							// and data type. The PDF viewer and the "already generated" prompt
							// read it back from there.
							boolean err = df.scriviTabDatiFatt (txt_vett.get("annoelab").getText(), getIdPeriodo(), false, 0, cmb_vett.get("typedati").getSelectedIndex(), filename, Globs.filetoblob(filexml));
							if (!err) return Globs.RET_ERROR;
							
							//*****************************************
							// aggiorna il progressivo di invii sulla tabella generale
							//*****************************************
							DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic, true, false, false);
							// The transmission number is saved only after the file has been
							// stored, so an earlier failure leaves the old number in place and the
							// next run reuses the same numbers.
							tab.values.put("tabdatifatt_proginvio", proginvio);
							tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
							err = tab.update();
							if (!err) return Globs.RET_ERROR;
							
							//*************************
							// genera il file pdf
							//*************************
							export = new Print_Export(null, context, gl);
							if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF)) return Globs.RET_ERROR;
							String pdfname = Globs.DEF_STRING;
							if (filename.toLowerCase().contains(".xml")) { 
								// The pattern is case-insensitive and its dot matches any
								// character. It swaps the extension so the PDF has the same base
								// name as the file sent.
								pdfname = filename.replaceAll("(?i).xml", ".pdf");
							} else if (filename.toLowerCase().contains(".zip")) { 
								pdfname = filename.replaceAll("(?i).zip", ".pdf");
							} 
							if (!export.settaFile(pdfname, null, false, null, null, null)) return Globs.RET_ERROR;
							baseform.progress.init(0, 100, 0, true);
							MyTaskPrint taskprint = new MyTaskPrint(true);
							taskprint.execute();
							// The worker waits here until the print task releases the semaphore,
							// which starts at zero. done() therefore runs only after the PDF is
							// produced, and if the print task never releases, the worker hangs.
							semaphore.acquire();
							
						} catch (Exception ex) {
							Globs.gest_errore(context, ex, true, true);
							return Globs.RET_ERROR;
						}
						
						return Globs.RET_OK;
					}
					
					@Override
					protected void done() {
						
						baseform.progress.finish();
						try {
							// get() returns the string from doInBackground, so it can be one of
							// the RET_ constants or a free-form message such as the file-limit
							// text. A free-form message is shown as a warning.
							String ret = (String) get();
							// The result set, the statement and the second connection are closed
							// here and not in doInBackground, so they are released on every exit
							// path, including cancel and error.
							if (rs != null) rs.close();
							if (st != null) st.close();
							// Releasing conn2 only after closing the streaming statement and
							// result set is needed, because the connection cannot be used while a
							// streaming result is still open.
							Globs.DB.disconnetti(conn2, false);
							settacampi(Globs.MODE_NOPRINT, true);
							
							if (ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Informazione", "Operazione Annullata.", 1);
								return;
							} else if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Errore", "Errore Generico durante l'elaborazione.", 1);
								return;
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", 0);
								return;
							} else if (!ret.equals(Globs.RET_OK)) {
								Globs.mexbox(context, "Attenzione", ret, 0);
								return;
							}

							File file = new File(DatiFattura.PATH_DF_XML+filename);
							if (file != null && file.exists()) {
								Object[] opt = {"    Invia il file per Email    ","    Salva il file su PC    ","    Nessuna Operazione    "};
								int retmsg = Globs.optbox(context,"Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", 1, 1, null, opt, opt[2]);
								if (retmsg == 0) {
									// invio a mezzo e-mail
									MyHashMap mailvalues = new MyHashMap();
									mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione "+cmb_vett.get("typedati").getSelectedItem().toString());
									mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione dei "+cmb_vett.get("typedati").getSelectedItem().toString()+" relativo a "+cmb_vett.get("dfperiodo").getSelectedItem().toString()+" del "+txt_vett.get("annoelab").getText()+".\n\nDistinti Saluti.");
						        	Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
									if (pop_mail!=null && pop_mail.mailvalues != null) {
										SendEmail sm = new SendEmail(null);
										if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
											sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
											sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
											sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
											sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
											sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
											sm.mailvalues.put(SendEmail.ALLEGNAME, DatiFattura.PATH_DF_XML+filename);						    
											sm.send(true);
										}
									}
								} else if (retmsg == 1) {
									// salvataggio file
									fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
									int retsel = fc.showSaveDialog(context);
									if (retsel == JFileChooser.APPROVE_OPTION) {
										try { 
											// The file is copied under its own name into the
											// chosen folder, and an existing file with that name
											// is overwritten.
											Files.copy(Paths.get(DatiFattura.PATH_DF_XML+filename), Paths.get(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+filename), StandardCopyOption.REPLACE_EXISTING);
											Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", 1);
										} catch (IOException ex) {
											Globs.gest_errore(context, ex, true, true);
											Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", 0);
										} catch (Exception ex) {
											Globs.gest_errore(context, ex, true, true);
											Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", 0);
										}
									}
								}
							} else {
								Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", 0);
							}
						} catch (ExecutionException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (CancellationException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (InterruptedException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (SQLException ex) {
							Globs.gest_errore(context, ex, true, false);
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
						}		
					}	

				};
				
				MyTask taskgentel = new MyTask();
				// The worker is started through invokeLater so that execute runs on the event
				// thread after this listener returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						taskgentel.execute();
					}
				});
				
			}
		});
        Globs.gest_event(txt_vett.get("annoelab"), null, baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_iniz"), btn_vett.get("codiva_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_fine"), btn_vett.get("codiva_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
		
        
    }
}
