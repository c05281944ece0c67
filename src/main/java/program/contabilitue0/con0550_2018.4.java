package program.contabilitue0;
import java.awt.Container;
import java.awt.event.ActionEvent;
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
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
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
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * Swing form that builds the "Dati Fatture" telematic XML files (issued, received, or
 * cancellation) from the ivamov rows. It splits them into numbered files, zips them when more than
 * one is produced, stores the result in tabdatifatt and exports a PDF listing.
 */
public class con0550_2018 extends Application{

	private DatiFattura df = null;
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	/**
	 * Starts with zero permits, so the acquire at the end of the generation task blocks until
	 * another part of the form releases a permit once the PDF export task is done.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	private JFileChooser fc = new JFileChooser();
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codiva_iniz_des = null;
	private MyLabel lbl_codiva_fine_des = null;
	/**
	 * Indexed by the selected index of the "typedati" combo: 0 = issued (DTE), 1 = received (DTR),
	 * 2 = cancellation (ANN). The order must match the combo and the strtype choices below.
	 */
	private String[] TYPEDATI_TYPE_ITEMS = {"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento"};
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	@Override
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
		
		// Index 0 shows the options and telematic panels. Index 1 shows only the control-print
		// panel. Any other index leaves visibility unchanged, but the tabdatifatt state is still
		// refreshed.
		cmb_vett.get("tipostampa").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0){
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), true);
				} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1){
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), false);
				}
				settaDatifatt();
			}
		});
		
		cmb_vett.get("dfperiodo").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				settaDatifatt();
			}
		});
		
		cmb_vett.get("typedati").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				settaDatifatt();
			}
		});
		
		cmb_vett.get("typedaticheck").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				// The customer/supplier lookup is limited to the clifor type picked in
				// "typedaticheck"; its selected index is used directly as clifor_codetype.
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + ((MyComboBox)cmb_vett.get("typedaticheck")).getSelectedIndex());
				
			}
		});
		
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_iniz"), txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), 0, lbl_codiva_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_fine"), txt_vett.get("codiva_fine"), txt_vett.get("codiva_iniz"), 1, lbl_codiva_fine_des);
		
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
			
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + ((MyComboBox)cmb_vett.get("typedaticheck")).getSelectedIndex();
				
				// The end code narrows the start lookup only when the end field is visible and
				// non-zero, so a zero end code means no upper bound.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)){
					lp.WHERE = lp.WHERE + " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt(); 
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0){
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
			
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + ((MyComboBox)cmb_vett.get("typedaticheck")).getSelectedIndex();
				
				// This mirrors the start lookup: a non-zero start code becomes the lower bound for
				// the end lookup.
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)){
					lp.WHERE = lp.WHERE + " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt(); 
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0){
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
		
		btn_vett.get("docpdfvis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				File pdf = null;
				DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab.select();
				
				if(datifatt != null){
					try {
						// The column name is built as "tabdatifatt_" + dte|dtr|ann + "_pdffileid_"
						// + period id, so the combo order and getIdPeriodo() must match the table
						// columns.
						String strtype = "dte";
						if(((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 1) {
							strtype = "dtr";
						} else if(((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 2) {
							strtype = "ann";
						}
						
						// Globs.DEF_INT marks a PDF that was never generated. In that case the
						// user is told and no archive lookup is made.
						if(datifatt.getInt("tabdatifatt_" + strtype + "_pdffileid_" + getIdPeriodo()) == Globs.DEF_INT){
							Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", 1);
							datifatt.close();
							return;
						}
						else {
							ResultSet rs = Arcdocs.findrecord(conn, datifatt.getInt("tabdatifatt_" + strtype + "_pdffileid_" + getIdPeriodo()));
							if (rs != null) {
								pdf = Globs.blobtofile(rs.getBinaryStream("arcdocs_arcfileblob"), Globs.PATH_STAMPE + rs.getString("arcdocs_arcfilename"));
								rs.close();
							}
							datifatt.close();
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					}
				}
				
				if (pdf != null){
					Globs.apriFile(pdf);
					// The PDF is written under PATH_STAMPE and then opened. It is kept until the
					// JVM exits so the external viewer can still read it.
					pdf.deleteOnExit();
				} else {
					Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", 1);
				}
				
			}
		});
		
		btn_vett.get("telemcheck").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				Globs.DownloadFile(context,"http://jws.agenziaentrate.it/jws/dichiarazioni/2017/",DatiFattura.PATH_DF,"ControlliDTF17.jnlp",true, true,true);
				File f=new File(DatiFattura.PATH_DF+"ControlliDTF17.jnlp");
			    if(f!=null&&f.exists()){
			    	Globs.apriFile(f);
			    }
			}
		});
		
		btn_vett.get("telemgen").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				// The telematic file may only be generated once the IVA settlement for the period
				// is definitively closed. check_liqiva() gates that before any data validation.
				if(!check_liqiva()){
					Globs.mexbox(context, "Attenzione","Nel periodo selezionato non risulta la chiusura definitiva dell'iva, " + 
						"pertanto il telematico non può essere generato!", 2);
					return;
				}
				
				if(!checkDati()){
					return;
				}
				
				DatabaseActions tab_datifatt = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab_datifatt.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab_datifatt.select();
				
				if(datifatt != null){
					try {
						String strtype = "dte";
						if(((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 1) {
							strtype = "dtr";
						} else if(((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 2) {
							strtype = "ann";
						}
						
						// An existing xml file id means this period was already sent. The user may
						// go on, but then a new progressive number is used and the stored file is
						// overwritten by scriviTabDatiFatt.
						int xmlfileid = datifatt.getInt("tabdatifatt_" + strtype + "_xmlfileid_" + getIdPeriodo());
						if(xmlfileid != Globs.DEF_INT){
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", 2, 0, null, opt, opt[1]);
							if(retmsg != 0){
								datifatt.close();
								return;
							}
						}
						datifatt.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					}
				}
				
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?", 2, 0, null, opt, opt[1]);
				if(retmsg != 0){
					return;
				}
					
				// The form is switched to print mode before the background task starts. done()
				// always switches it back with MODE_NOPRINT.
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
					
					/**
					 * The vettsel argument is ignored, and the caller passes null.
					 */
					public MyTask(ArrayList<MyHashMap> vettsel) {
						
					}
					
					@Override
					protected String doInBackground() {
						try {
							// The task uses its own connection so it can run a long streaming
							// query off the UI connection. done() disconnects conn2 whatever the
							// outcome.
							conn2 = Globs.DB.connetti(Database.DBAZI, true);
							st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// With a forward-only, read-only statement, a fetch size of
							// Integer.MIN_VALUE asks a MySQL-style driver to stream rows one at a
							// time instead of loading the whole result into memory.
							st.setFetchSize(Integer.MIN_VALUE);
							
							// Previous cancel listeners are removed first, so an earlier run
							// cannot fire alongside this one on the shared progress button.
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								public void actionPerformed (ActionEvent e){
									// A second click after cancellation has already started is
									// ignored.
									if (baseform.progress.isCancel()) return;
									Object[] opt = {"    Si    ", "    No    "};
									int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
									if(retmsg != 0){
										return;
									}
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										// Cancelling the statement stops a query that is still
										// running or streaming. The loops also poll isCancel() on
										// every row and return RET_CANCEL.
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e, true, false);
									}
								}
							});
							
							int nfile_splits = -1;
							int count_clifor = 0, count_docclf = 0, count_rowfil = 0;
							
							// setta_filtri fills WHERE. Because WHERE is appended directly after
							// the last JOIN, it must start with its own " WHERE ..." clause.
							setta_filtri(null);
							String orderby = getOrderByCol();
							
							// The clifor join uses type 1 for received invoices (suppliers) and
							// type 0 for issued and cancellation.
							int typeclifor = 0;
							if (((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 1) {
								typeclifor = 1;
							}
							
							query = "SELECT * FROM ivamov "
									+ "LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code "
									+ "LEFT JOIN tabiva ON ivamov_codiva = tabiva_code "
									+ "LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code "
									+ "LEFT JOIN clifor ON clifor_codetype = "
									+ typeclifor + " AND ivamov_cliforcode" + " = clifor_code" 
									+ WHERE + " ORDER BY " + orderby;
							
							System.out.println("Query = " + query);
							setMessage(1, "Esecuzione Query...");
							setMessage(2, "Attendere...");
							
							// The query runs on a helper thread, but join() waits for it right
							// away. The gain is only that a SQLException there is reported,
							// leaving rs null, which is then handled as RET_NODATA.
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										rs = st.executeQuery(query);
									} 
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
								}
							});
							t.start();
							t.join();
							
							if(baseform.progress.isCancel()){
								return Globs.RET_CANCEL;
							}
							
							if (rs == null){
								return Globs.RET_NODATA;
							}
							
							StringAdapter stradp = new StringAdapter();
							BigDecimal2Adapter bd2adp = new BigDecimal2Adapter();
							ObjectFactory of = new ObjectFactory();
							
							boolean check_newfile = true;
							// These "last" values record the subject and the document key of the
							// last row that was used. They decide whether a split may happen at a
							// boundary, so one subject or one document is never spread over two
							// files.
							int cliforcodelast = Globs.DEF_INT;
							String estremidoclast = Globs.DEF_STRING;
							
							DatiFatturaType datifattura = null;

							MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
							if (tabdatifatt == null){
								Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
								return Globs.RET_ERROR;
							}
							// proginvio is the last progressive number used for the year. Each new
							// file takes the next one, and the final value is written back to
							// tabdatifatt only after the whole run succeeds.
							int proginvio = tabdatifatt.getInt("tabdatifatt_proginvio");
							
							if (((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 0) {
								
								//INIZIO DATI FATTURE CLIENTI (DTE)//////////////////////////////
								DTEType DTE = null;
								
								while (rs.next()){
									
									if(baseform.progress.isCancel()){
										return Globs.RET_CANCEL;
									}
									
									// Once the subject limit is reached, a new file is started
									// only when the subject code changes. Rows of the same subject
									// keep going into the current file.
									if(count_clifor >= DatiFattura.LIMIT_CLIFOR){
										if(cliforcodelast != rs.getInt("ivamov_cliforcode")){
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									// The document key is code + type + date + number + group.
									// Rows with the same key are summary lines of one invoice.
									String estremidoccurr = rs.getString("ivamov_cliforcode") +
															rs.getString("ivamov_doccode") +
															rs.getString("ivamov_docdate") +
															rs.getString("ivamov_docnum") +
															rs.getString("ivamov_docgroup");
									
									// The document limit check comes after the subject check and
									// overwrites check_newfile. A repeated document therefore
									// cancels a split that the subject check asked for.
									if(count_docclf >= DatiFattura.LIMIT_DOCCLF){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									// The row limit can only turn a split on, and only at a
									// document boundary. Example: with LIMIT_ROWFIL rows reached
									// midway through an invoice, the split waits for the next
									// invoice.
									if(count_rowfil >= DatiFattura.LIMIT_ROWFIL){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									// check_newfile starts true, so the first row always creates
									// the first file. nfile_splits is -1 at that point, so nothing
									// is written yet.
									if(check_newfile) {
										check_newfile = false;
										if(nfile_splits > -1) {
											// At most ten files are produced. On the eleventh
											// split every XML already written is deleted and a
											// message is returned; done() shows that text because
											// it is not a RET_ code.
											if(nfile_splits == 10) {
												if (xmlfiles != null && xmlfiles.size() > 0){
													for (int x = 0; x < xmlfiles.size(); x++){
														File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
														if(fileorig != null && fileorig.exists()) {
															fileorig.delete();
														}
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												} else {
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
											}
											
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											
											// The finished DTE block is attached and the current
											// file is written before the counters and the
											// DTE/datifattura objects are replaced for the next
											// file.
											datifattura.setDTE(DTE);
											
											//scrittura del file xml//////////////////////////////////////////////
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if(!ret){
												return Globs.RET_ERROR;
											}
											///////////////////////////////////////////////////////////////////////
										}
										nfile_splits++;
										
										// The progressive number is limited to three digits, so
										// 999 is the last one allowed in a year.
										if(++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										// Example: year "2018" with proginvio 7 gives "18" + "007"
										// = "18007", assuming justifyStr pads on the left to width
										// 3.
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// The name is nation + VAT number (or tax code if there is
										// no VAT number) + "_DF_" + progressive + ".xml", for
										// example IT01234567890_DF_18007.xml.
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_" + strproginvio);
										filename = filename.concat(".xml");
										
										if (xmlfiles == null) {
											xmlfiles = new ArrayList<String>();
										}
										xmlfiles.add(filename);

										datifattura = of.createDatiFatturaType();
										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										
										// A declarant is written only when a role is set and the
										// signer's tax code differs from the company's own.
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
											!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
											!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
											DichiaranteType Dichiarante = of.createDichiaranteType();
											Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
											Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
											DatiFatturaHeader.setDichiarante(Dichiarante);
										}
										
										DatiFatturaHeader.setIdSistema(null);
										
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										DTE = of.createDTEType();
										
										CedentePrestatoreDTEType CedentePrestatoreDTE  = of.createCedentePrestatoreDTEType();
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
									}
									
									String strdoc = rs.getString("ivamov_doccode") + " del " + 
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + 
									" num. " + rs.getInt("ivamov_docnum");
										
									if(!rs.getString("ivamov_docgroup").isEmpty()) {
										strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
									}
									
									baseform.progress.setmex(1, "<HTML>Soggetto: " + rs.getString("clifor_code") + " - " + rs.getString("clifor_ragsoc") + "<BR>" +
										" Documento: " + strdoc + "</HTML>");
									
									if(rs.getString("tabdoc_code") == null){
										Globs.mexbox(context, "Attenzione","Codice documento inesistente nella tabella documenti: " + 
											rs.getString("ivamov_doccode") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									if (rs.getString("clifor_ragsoc") == null){
										Globs.mexbox(context, "Attenzione","Soggetto non più presente in anagrafica: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
									}
									
									if (!check_telemdocs(rs)){
										continue;
									}
									count_rowfil++;
									
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode") +
									rs.getString("ivamov_doccode") +
									rs.getString("ivamov_docdate") +
									rs.getString("ivamov_docnum") +
									rs.getString("ivamov_docgroup");
									
									//INIZIO CESSIONARIO/COMMITTENTE DTE//////////////////////////////////////////////////
									CessionarioCommittenteDTEType CessionarioCommittenteDTE = null;
									
									int pos_clifor = -1;
									for (int x = 0; x < DTE.getCessionarioCommittenteDTE().size(); x++) {
										String cli_findstr = null;
										// An existing subject is matched by its VAT IdCodice when
										// present, otherwise by its tax code. Either the row's VAT
										// number or its tax code may match it.
										if (((CessionarioCommittenteDTEType)DTE.getCessionarioCommittenteDTE().get(x)).getIdentificativiFiscali().getIdFiscaleIVA() != null && 
												!Globs.checkNullEmpty(((CessionarioCommittenteDTEType)DTE.getCessionarioCommittenteDTE().get(x)).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = ((CessionarioCommittenteDTEType)DTE.getCessionarioCommittenteDTE().get(x)).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = ((CessionarioCommittenteDTEType)DTE.getCessionarioCommittenteDTE().get(x)).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										// Only subjects inside the current file are searched, so
										// after a split the same customer is created again in the
										// new file.
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) ||
											rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									if(pos_clifor == -1) {
										// A new subject resets the per-subject document count, so
										// LIMIT_DOCCLF applies to the documents of one subject.
										count_clifor++;
										count_docclf = 0;
										
										CessionarioCommittenteDTE = of.createCessionarioCommittenteDTEType();
										
										// Italian subjects need a VAT number or a tax code.
										// Foreign subjects with neither are treated below as
										// private persons.
										if (rs.getString("clifor_ragnaz").equalsIgnoreCase("IT") && Globs.checkNullEmpty(rs.getString("clifor_ragpiva").trim()) && Globs.checkNullEmpty(rs.getString("clifor_ragcf").trim())){
											Globs.mexbox(context, "Attenzione",
												"Almeno un campo tra Partita Iva e Codice Fiscale, deve essere valorizzato nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										IdentificativiFiscaliNoIVAType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliNoIVAType();
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))){
											
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											// VAT numbers starting with 8 or 9 are refused here;
											// they must be entered in the tax code field.
											if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")){
												Globs.mexbox(context, "Attenzione",
													"Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											IdFiscaleCessionario.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
											
										} else if (!rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											// A foreign subject with no VAT number is accepted
											// only when marked as private, and then it gets the
											// Fattel.PIVA_EST placeholder code.
											if (!rs.getBoolean("clifor_ragprivat")){
												Globs.mexbox(context, "Attenzione","Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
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
										
										if (!rs.getBoolean("clifor_ragfisica")){
											
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))){
												Globs.mexbox(context, "Attenzione","Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
											
										} else {
											
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))){
												Globs.mexbox(context, "Attenzione","Il Soggetto è una Persona Fisica, pertanto sono obbligatori il Nome e il Cognome: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}
										
										// The address block is written only when at least one of
										// street, postal code, city, province or nation is set.
										// The house number alone does not trigger it.
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcap")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragprv")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
										
											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										
										CessionarioCommittenteDTE.setAltriDatiIdentificativi(AltriDatiIdentificativi);
									} else {
										CessionarioCommittenteDTE = (CessionarioCommittenteDTEType)DTE.getCessionarioCommittenteDTE().get(pos_clifor);
									}
									//////////////////////////////////////////////////FINE CESSIONARIO/COMMITTENTE DTE
									
									//INIZIO DATIFATTURABODY DTE//////////////////////////////////////////////////////////
									DatiFatturaBodyDTEType DatiFatturaBodyDTE = null;
									
									TipoDocumentoType tmpdoctype = null;
									
									// With no electronic-invoice code on the document,
									// tabdoc_typedoc 4, 7 and 8 map to TD01, TD04 and TD05. Any
									// other value leaves the type null and stops the run.
									if(rs.getString("tabdoc_ftelcodedoc").isEmpty()){
										if(rs.getInt("tabdoc_typedoc") == 4){
											tmpdoctype = TipoDocumentoType.TD_01;
										} else if(rs.getInt("tabdoc_typedoc") == 7){
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if(rs.getInt("tabdoc_typedoc") == 8){
											tmpdoctype = TipoDocumentoType.TD_05;
										}
									} else {
										// TD20 (self-invoice) is reported as TD01 in the issued
										// data. Any other code must be a valid TipoDocumentoType
										// value, because fromValue is given it directly.
										if(rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
											tmpdoctype = TipoDocumentoType.TD_01;
										} else {
											tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
										}
									}
									
									if (tmpdoctype == null){
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: " +
											"\n\nDocumento:" + rs.getString("tabdoc_code") + " - " + rs.getString("tabdoc_descript") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									int pos_docum = -1;
									
									for(int x = 0; x < CessionarioCommittenteDTE.getDatiFatturaBodyDTE().size(); x++) {
										TipoDocumentoType doctype = ((DatiFatturaBodyDTEType)CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x)).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(((DatiFatturaBodyDTEType)CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x)).getDatiGenerali().getData());
										String docnum = ((DatiFatturaBodyDTEType)CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x)).getDatiGenerali().getNumero();
										// A document is merged only if type, date and number all
										// match, where the number is docnum + docgroup, the same
										// string set on creation.
										if(doctype.equals(tmpdoctype) &&
										!Globs.checkNullEmptyDate(docdate) &&
										docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) &&
										docnum.equalsIgnoreCase(rs.getString("ivamov_docnum") + rs.getString("ivamov_docgroup"))) {
											pos_docum = x;
											break;
										}
									}
									
									if(pos_docum == -1) {
										count_docclf++;
										
										DatiFatturaBodyDTE = of.createDatiFatturaBodyDTEType();
										DatiGeneraliDTEType DatiGeneraliDTE = of.createDatiGeneraliDTEType();
										DatiGeneraliDTE.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTE.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTE.setNumero(stradp.unmarshal(rs.getString("ivamov_docnum") + rs.getString("ivamov_docgroup")));
										DatiFatturaBodyDTE.setDatiGenerali(DatiGeneraliDTE);
									} else {
										DatiFatturaBodyDTE = (DatiFatturaBodyDTEType)CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(pos_docum);
									}
									///////////////////////////////////////////////////////////////////////////FINE DATIFATTURABODY DTE
									
									//INIZIO DATIRIEPILOGO///////////////////////////////////////////////////////////////
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									
									// Amounts go through double into BigDecimal, so the adapter
									// must do the two-decimal rounding. Example: 0.1 becomes
									// 0.1000000000000000055..., which is then rounded.
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									// A zero rate (assuming DEF_DOUBLE is zero) requires a Natura
									// code from tabiva, otherwise the run stops.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										if (rs.getString("tabiva_naturaiva").isEmpty()){
											Globs.mexbox(context, "Attenzione","Indicare la natura dell'operazione IVA per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									// Rate type 5 is written with split-payment eligibility (S);
									// all other rows are immediate (I).
									if (rs.getDouble("tabiva_typealiq") == 5) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									
									// Each ivamov row adds one summary line, so an invoice with
									// several VAT codes gets several DatiRiepilogo entries under
									// one body.
									DatiFatturaBodyDTE.getDatiRiepilogo().add(DatiRiepilogo);
									///////////////////////////////////////////////////////////////////////FINE DATIRIEPILOGO
									
									if (DatiFatturaBodyDTE != null){
										if(pos_docum == -1){
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().add(DatiFatturaBodyDTE);
										} else {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().set(pos_docum, DatiFatturaBodyDTE);
										}
									}
									if(pos_clifor == -1) {
										DTE.getCessionarioCommittenteDTE().add(CessionarioCommittenteDTE);
									} else {
										DTE.getCessionarioCommittenteDTE().set(pos_clifor, CessionarioCommittenteDTE);
									}
								}

								// A null DTE means no row reached the build step, either because
								// of an empty result or because check_telemdocs skipped every row,
								// and no file is written.
								if (DTE == null){
									return Globs.RET_NODATA;
								}
								
								DTE.setRettifica(null);
								
								datifattura.setDTE(DTE);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
								///////////////////////////////FINE DATI FATTURE CLIENTI E INIZIO DATI FATTURE FORNITORI//////////////
							} else if (((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 1) {
								
								DTRType DTR = null;
								
								while (rs.next()){
									
									if(baseform.progress.isCancel()){
										return Globs.RET_CANCEL;
									}
									
									// Unlike the issued branch, these limits use ==. The check
									// fires only on the exact count, and the document check can
									// still override the subject check.
									if(count_clifor == DatiFattura.LIMIT_CLIFOR){
										if(cliforcodelast != rs.getInt("ivamov_cliforcode")){
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									String estremidoccurr = rs.getString("ivamov_cliforcode") +
															rs.getString("ivamov_doccode") +
															rs.getString("ivamov_docdate") +
															rs.getString("ivamov_docnum") +
															rs.getString("ivamov_docgroup");
									
									if(count_docclf == DatiFattura.LIMIT_DOCCLF){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									if(count_rowfil >= DatiFattura.LIMIT_ROWFIL){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									
									if(check_newfile) {
										check_newfile = false;
										
										if(nfile_splits > -1) {
											if(nfile_splits == 10) {
												if (xmlfiles != null && xmlfiles.size() > 0){
													for (int x = 0; x < xmlfiles.size(); x++){
														File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
														if(fileorig != null && fileorig.exists()) {
															fileorig.delete();
														}
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												} else {
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
											}
											
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											
											datifattura.setDTR(DTR);
											
											//scrittura di un file xml//////////////////////////////////////////////
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if(!ret){
												return Globs.RET_ERROR;
											}
											///////////////////////////////////////////////////////////////////////
										}
										nfile_splits++;
										
										if(++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_" + strproginvio);
										filename = filename.concat(".xml");
										
										if (xmlfiles == null) {
											xmlfiles = new ArrayList<String>();
										}
										xmlfiles.add(filename);
										
										datifattura = of.createDatiFatturaType();
										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);

										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
											!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
											!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
											DichiaranteType Dichiarante = of.createDichiaranteType();
											Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
											Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
											DatiFatturaHeader.setDichiarante(Dichiarante);
										}
										
										DatiFatturaHeader.setIdSistema(null);
										
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										DTR = of.createDTRType();
										
										CessionarioCommittenteDTRType CessionarioCommittenteDTR  = of.createCessionarioCommittenteDTRType();
										IdentificativiFiscaliITType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliITType();
										
										// Here the company is the buyer. Its VAT id and tax code
										// are each set only when present.
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))){
											IdFiscaleITType IdFiscaleCessionario = of.createIdFiscaleITType();
											IdFiscaleCessionario.setIdPaese(NazioneITType.IT);
											IdFiscaleCessionario.setIdCodice(Globs.AZIENDA.getString("azienda_ragpiva"));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										}
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf"))){
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										}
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
									}
									
									String strdoc = rs.getString("ivamov_doccode") + " del " + 
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + 
									" num. " + rs.getInt("ivamov_docnum");
										
									if(!rs.getString("ivamov_docgroup").isEmpty()) {
										strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
									}
									
									baseform.progress.setmex(1, "<HTML>Soggetto: " + rs.getString("clifor_code") + " - " + rs.getString("clifor_ragsoc") + "<BR>" +
										" Documento: " + strdoc + "</HTML>");
									
									if(rs.getString("tabdoc_code") == null){
										Globs.mexbox(context, "Attenzione","Codice documento inesistente nella tabella documenti: " + 
											rs.getString("ivamov_doccode") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									if (rs.getString("clifor_ragsoc") == null){
										Globs.mexbox(context, "Attenzione","Soggetto non più presente in anagrafica: \n\n" + 
											rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									if (!check_telemdocs(rs)){
										continue;
									}
									count_rowfil++;
									
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode") +
									rs.getString("ivamov_doccode") +
									rs.getString("ivamov_docdate") +
									rs.getString("ivamov_docnum") +
									rs.getString("ivamov_docgroup");
									
									//INIZIO CEDENTE/PRESTATORE DTR//////////////////////////////////////////////////
									CedentePrestatoreDTRType CedentePrestatoreDTR = null;
									
									int pos_clifor = -1;
									for (int x = 0; x < DTR.getCedentePrestatoreDTR().size(); x++) {
										String cli_findstr = null;
										if (((CedentePrestatoreDTRType)DTR.getCedentePrestatoreDTR().get(x)).getIdentificativiFiscali().getIdFiscaleIVA() != null && 
												!Globs.checkNullEmpty(((CedentePrestatoreDTRType)DTR.getCedentePrestatoreDTR().get(x)).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = ((CedentePrestatoreDTRType)DTR.getCedentePrestatoreDTR().get(x)).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = ((CedentePrestatoreDTRType)DTR.getCedentePrestatoreDTR().get(x)).getIdentificativiFiscali().getCodiceFiscale();
										}
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) ||
											rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									if(pos_clifor == -1) {
										
										count_clifor++;
										count_docclf = 0;
										
										CedentePrestatoreDTR = of.createCedentePrestatoreDTRType();
											
										// The country code is required for suppliers because it
										// becomes IdPaese of the VAT id.
										if (Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
											Globs.mexbox(context, "Attenzione","Codice della nazione non valido nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											Globs.mexbox(context, "Attenzione","Deve essere valorizzato almeno un campo tra Partita Iva e Codice Fiscale.\n\nSoggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc") + "\n\n" +
												"Elaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										// clifor_ragpiva is assumed to be non-null here; an empty
										// string passes this check.
										if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")){
											Globs.mexbox(context, "Attenzione","Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										IdentificativiFiscaliType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliType();
										IdFiscaleType IdFiscaleCedente = of.createIdFiscaleType();
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))){
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
										}
										// A supplier with no VAT number but a tax code starting
										// with 8 or 9 has that code sent as its VAT IdCodice.
										if(Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && !Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											if(rs.getString("clifor_ragcf").startsWith("8") || rs.getString("clifor_ragcf").startsWith("9")){
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragcf")));
											}
										}
										// For TD20 self-invoices the company's own nation and VAT
										// number replace the supplier's VAT id, so both must be
										// set in the company record.
										if (!Globs.checkNullEmpty(rs.getString("tabdoc_ftelcodedoc")) && rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
											if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_legnaz"))){
												Globs.mexbox(context, "Attenzione","Per le Autofatture deve essere valorizzato il campo Nazione/Stato in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))){
												Globs.mexbox(context, "Attenzione","Per le Autofatture deve essere valorizzato il campo Partita Iva in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
										}
										// The VAT id is attached only when both country and code
										// ended up set. Otherwise only the tax code identifies the
										// supplier.
										if (!Globs.checkNullEmpty(IdFiscaleCedente.getIdPaese()) && !Globs.checkNullEmpty(IdFiscaleCedente.getIdCodice())){
											IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										}
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										CedentePrestatoreDTR.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// Suppliers that are natural persons or private persons
										// need a first and last name; everyone else needs a
										// business name.
										if (rs.getBoolean("clifor_ragfisica") || rs.getBoolean("clifor_ragprivat")) {
														
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))){
												Globs.mexbox(context, "Attenzione","Campi Nome e Cognome mancanti nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
											
										} else {
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))){
												Globs.mexbox(context, "Attenzione","Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										}
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcap")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragprv")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
										
											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}

										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										
										CedentePrestatoreDTR.setAltriDatiIdentificativi(AltriDatiIdentificativi);
									} else {
										CedentePrestatoreDTR = (CedentePrestatoreDTRType)DTR.getCedentePrestatoreDTR().get(pos_clifor);
									}
									//////////////////////////////////////////////////FINE CEDENTE/PRESTATORE DTR
									
									//INIZIO DATIFATTURABODY DTR//////////////////////////////////////////////////////////
									DatiFatturaBodyDTRType DatiFatturaBodyDTR = null;
									
									TipoDocumentoType tmpdoctype = null;
									
									// Registers of type 1 take their type from the document kind
									// only. For typedoc 4, operation type 2 gives TD11 and any
									// other value gives TD10; ftelcodedoc is ignored.
									if(rs.getInt("ivamov_typereg") == 1) {
										if(rs.getInt("tabdoc_typedoc") == 4){
											if(rs.getInt("ivamov_typeoper") == 1){
												tmpdoctype = TipoDocumentoType.TD_10;
											} else if(rs.getInt("ivamov_typeoper") == 2){
												tmpdoctype = TipoDocumentoType.TD_11;
											} else {
												tmpdoctype = TipoDocumentoType.TD_10;
											}
										}  else if(rs.getInt("tabdoc_typedoc") == 7){
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if(rs.getInt("tabdoc_typedoc") == 8){
											tmpdoctype = TipoDocumentoType.TD_05;
										}
										
									} else {
										if(rs.getString("tabdoc_ftelcodedoc").isEmpty()){
											if(rs.getInt("tabdoc_typedoc") == 4){
												tmpdoctype = TipoDocumentoType.TD_01;
											} else if(rs.getInt("tabdoc_typedoc") == 7){
												tmpdoctype = TipoDocumentoType.TD_04;
											} else if(rs.getInt("tabdoc_typedoc") == 8){
												tmpdoctype = TipoDocumentoType.TD_05;
											}
										} else {
											if(rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
												tmpdoctype = TipoDocumentoType.TD_01;
											} else {
												tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
											}
										}
									}
									
									if (tmpdoctype == null){
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: " +
											"\n\nDocumento:" + rs.getString("tabdoc_code") + " - " + rs.getString("tabdoc_descript") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									String tmpdocnum = null;
									// The supplier's own number is kept in docgroup. When docgroup
									// is empty or equal to the subject code, docnum is used
									// instead.
									if (rs.getString("ivamov_docgroup").isEmpty() || rs.getString("ivamov_docgroup").equalsIgnoreCase(rs.getString("clifor_code"))){
										tmpdocnum = stradp.unmarshal(rs.getString("ivamov_docnum"));
									} else {
										tmpdocnum = stradp.unmarshal(rs.getString("ivamov_docgroup"));
									}
									
									int pos_docum = -1;
									
									for(int x = 0; x < CedentePrestatoreDTR.getDatiFatturaBodyDTR().size(); x++) {
										TipoDocumentoType doctype = ((DatiFatturaBodyDTRType)CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x)).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(((DatiFatturaBodyDTRType)CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x)).getDatiGenerali().getData());
										String docnum = ((DatiFatturaBodyDTRType)CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x)).getDatiGenerali().getNumero();
										if(doctype.equals(tmpdoctype) &&
										!Globs.checkNullEmptyDate(docdate) &&
										docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) &&
										docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									if(pos_docum == -1) {
										count_docclf++;
										
										DatiFatturaBodyDTR = of.createDatiFatturaBodyDTRType();
										DatiGeneraliDTRType DatiGeneraliDTR = of.createDatiGeneraliDTRType();
										DatiGeneraliDTR.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTR.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTR.setNumero(tmpdocnum);
										DatiGeneraliDTR.setDataRegistrazione(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_dateregiva")));
										DatiFatturaBodyDTR.setDatiGenerali(DatiGeneraliDTR);
									} else {
										DatiFatturaBodyDTR = (DatiFatturaBodyDTRType)CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(pos_docum);
									}
									///////////////////////////////////////////////////////////////////////////FINE DATIFATTURABODY DTR
									
									//INIZIO DATIRIEPILOGO///////////////////////////////////////////////////////////////
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									// A zero rate needs a Natura other than N6. A non-zero rate
									// allows only an empty Natura or N6, and it is written as N6
									// when it is N6 or when the register type is 1.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE){
										if (rs.getString("tabiva_naturaiva").isEmpty() || rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Globs.mexbox(context, "Attenzione","Natura dell'operazione IVA errata per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										if (!rs.getString("tabiva_naturaiva").isEmpty() && !rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Globs.mexbox(context, "Attenzione","Natura dell'operazione IVA errata per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										NaturaType Natura = null;
										if (rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Natura = NaturaType.N_6;
										} else if (rs.getInt("ivamov_typereg") == 1) {
											Natura = NaturaType.N_6;
										}
										DatiRiepilogo.setNatura(Natura);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									if (rs.getDouble("tabiva_typealiq") == 5) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									
									DatiFatturaBodyDTR.getDatiRiepilogo().add(DatiRiepilogo);
									///////////////////////////////////////////////////////////////////////FINE DATIRIEPILOGO
									
									if (DatiFatturaBodyDTR != null){
										if(pos_docum == -1){
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().add(DatiFatturaBodyDTR);
										} else {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().set(pos_docum, DatiFatturaBodyDTR);
										}
									}
									
									if(pos_clifor == -1) {
										DTR.getCedentePrestatoreDTR().add(CedentePrestatoreDTR);
									} else {
										DTR.getCedentePrestatoreDTR().set(pos_clifor, CedentePrestatoreDTR);
									}
									
								}

								if (DTR == null){
									return Globs.RET_NODATA;
								}
								
								DTR.setRettifica(null);
								
								datifattura.setDTR(DTR);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
								///////////////////////////////FINE DATI FATTURE FORNITORI E INIZIO DATI ANNULLAMENTO//////////////
							} else if (((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex() == 2) {
								
								// The cancellation always makes exactly one file that holds only
								// the id of the file to cancel, taken from "idfiletel".
								nfile_splits++;
								
								if(++proginvio > 999) {
									Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
									return Globs.RET_ERROR;
								}
								
								String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
								
								filename = Globs.AZIENDA.getString("azienda_legnaz");
								
								if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
								} else {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
								}
								filename = filename.concat("_DF");
								filename = filename.concat("_" + strproginvio);
								filename = filename.concat(".xml");
								
								if (xmlfiles == null) {
									xmlfiles = new ArrayList<String>();
								}
								xmlfiles.add(filename);
								
								datifattura = of.createDatiFatturaType();
								DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
								DatiFatturaHeader.setProgressivoInvio(strproginvio);
		
								if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
									!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
									!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
									DichiaranteType Dichiarante = of.createDichiaranteType();
									Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
									Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
									DatiFatturaHeader.setDichiarante(Dichiarante);
								}
								
								DatiFatturaHeader.setIdSistema(null);
								
								datifattura.setDatiFatturaHeader(DatiFatturaHeader);
								
								ANNType ANN = of.createANNType();
								ANN.setIdFile(stradp.unmarshal(txt_vett.get("idfiletel").getText()));
								datifattura.setANN(ANN);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
							}
								
							//compressione in zip//////////////////////////////////////////////
							if(xmlfiles.size() > 1) {
								baseform.progress.setmex(1, "Compressione dei files in un unico archivio ZIP...");
								
								filename = xmlfiles.get(xmlfiles.size() - 1).replace(".xml", ".zip");
								File filezip = new File(DatiFattura.PATH_DF_XML + filename);
								if(filezip != null && filezip.exists()) {
									filezip.delete();
								}
								
								ZipFiles zip = new ZipFiles(context);
								zip.setOutputStream(DatiFattura.PATH_DF_XML + filename);
								// Method 8 is DEFLATED and level 9 is maximum compression.
								zip.getZipOutputStream().setMethod(8); //metodo DEFLATED
								zip.getZipOutputStream().setLevel(9); //Livelli di compressione da 0 a 9
								String comment = "File compresso Dati Fatture";
								comment = comment.concat("\nDati: " + TYPEDATI_TYPE_ITEMS[((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex()]);
								comment = comment.concat("\nAnno: " + txt_vett.get("annoelab").getText());
								comment = comment.concat("\nRelativi al: " + ((MyComboBox)cmb_vett.get("dfperiodo")).getSelectedItem().toString());
								zip.getZipOutputStream().setComment(comment);
								
								for(int x = 0; x < xmlfiles.size(); x++) {
									File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
									if(fileorig != null && fileorig.exists()) {
										boolean err = zip.addFile(fileorig);
										if(!err) {
											Globs.mexbox(context, "Errore","Errore nella compressione del file in formato ZIP!", JOptionPane.OK_OPTION);
											filezip = new File(DatiFattura.PATH_DF_XML + filename);
											if(filezip != null && filezip.exists()) {
												filezip.delete();
											}
											return Globs.RET_ERROR;
										}
									} else {
										Globs.mexbox(context, "Errore","Errore nella ricerca dei files XML da comprimere in formato ZIP!", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
								}
								zip.finish();
							}
							/////////////////////////////////////////////////////////////////////////////////////////
							
							baseform.progress.setmex(1, "Salvataggio del file nella tabella comunicazioni dati fatture...");
							
							// Only the final name (the single XML or the zip) is stored. When the
							// file is missing the run counts as an error and proginvio is not
							// saved.
							File filexml = new File(DatiFattura.PATH_DF_XML + filename);
							if(filexml != null && filexml.exists()) {
								
								boolean semestrale = false;
								// Period indexes above 3 are flagged as semester periods when the
								// file is stored.
								if (((MyComboBox)cmb_vett.get("dfperiodo")).getSelectedIndex() > 3) {
									semestrale = true;
								}
								
								boolean err = df.scriviTabDatiFatt(txt_vett.get("annoelab").getText(), getIdPeriodo(), semestrale, 0,
																	((MyComboBox)cmb_vett.get("typedati")).getSelectedIndex(), filename, Globs.filetoblob(filexml));
								if (!err) {
									return Globs.RET_ERROR;
								}
								
								DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic, true, false, false);
								
								// proginvio is saved only after the file is stored, so a failed
								// run does not use up progressive numbers in the table.
								tab.values.put("tabdatifatt_proginvio",proginvio);
								tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
								err = tab.update();
								if (!err){
									return Globs.RET_ERROR;
								}
								
							} else {
								return Globs.RET_ERROR;
							}
							
							export = new Print_Export(null, context, gl);
							
							if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF)){ 
								return Globs.RET_ERROR;
							}
							
							String pdfname = Globs.DEF_STRING;
							if(filename.toLowerCase().contains(".xml")){
								// ".xml" is used as a regex and matched without case, so the dot
								// matches any character. Example: "IT1_DF_18007.xml" becomes
								// "IT1_DF_18007.pdf".
								pdfname = filename.replaceAll("(?i).xml", ".pdf");
							} else if(filename.toLowerCase().contains(".zip")){
								pdfname = filename.replaceAll("(?i).zip", ".pdf");
							}
							
							if (!export.settaFile(pdfname, null, false, null, null, null)){
								return Globs.RET_ERROR;
							}
							
							baseform.progress.init(0, 100, 0, true);
							MyTaskPrint taskprint = new MyTaskPrint(true);
							taskprint.execute();
							
							// Blocks the worker until the print task releases the semaphore, so
							// done() runs only after the PDF listing is finished.
							semaphore.acquire();
						} 
						catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
						return Globs.RET_OK;
					}
					
					protected void done(){
						
						baseform.progress.finish();
						
						try {
							// get() returns the code from doInBackground. The resources are closed
							// afterwards, but an exception from get() skips that cleanup and the
							// reset of the form mode.
							String ret = (String) get();
							if(rs != null){
								rs.close();
							}
							if(st != null){
								st.close();
							}
							Globs.DB.disconnetti(conn2, false);
							
							settacampi(Globs.MODE_NOPRINT, true);
							
							if (ret.equals(Globs.RET_CANCEL)){
								Globs.mexbox(context, "Informazione", "Operazione Annullata.", 1);
								return;
							}
							if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Errore", "Errore Generico durante l'elaborazione.", 1);
								return;
							}
							if (ret.equals(Globs.RET_NODATA)){
								Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", JOptionPane.OK_OPTION);
								return;
							}
							// Any other string is a message built in doInBackground, such as the
							// ten-file limit, and is shown as it is.
							if(!ret.equals(Globs.RET_OK)){
								Globs.mexbox(context, "Attenzione", ret, JOptionPane.OK_OPTION);
								return;
							}
							
							File file = new File(DatiFattura.PATH_DF_XML + filename);
							if (file != null && file.exists()){
								Object[] opt = {"    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    "};
								int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", 1, 1, null, opt, opt[2]);
								if(retmsg == 0){
									MyHashMap mailvalues = new MyHashMap();
									mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione " + ((MyComboBox)cmb_vett.get("typedati")).getSelectedItem().toString());
									mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione dei " + ((MyComboBox)cmb_vett.get("typedati")).getSelectedItem().toString() + " " +
											"relativo al " + ((MyComboBox)cmb_vett.get("dfperiodo")).getSelectedItem().toString() + " del " + txt_vett.get("annoelab").getText() + "." + 
											"\n\nDistinti Saluti.");
									Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
									if (pop_mail == null || pop_mail.mailvalues == null){
										return;
									}
									SendEmail sm = new SendEmail(null);
									if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))){
										return;
									}
									
									sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
									sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
									sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
									sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
									sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
									sm.mailvalues.put(SendEmail.ALLEGNAME, DatiFattura.PATH_DF_XML + filename);
									
									sm.send(true);
								} else if(retmsg == 1){
									fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									int retsel = fc.showSaveDialog(context);
									if(retsel == JFileChooser.APPROVE_OPTION){
										try {
											// The copy keeps the generated name and overwrites a
											// file of the same name in the chosen folder.
											Files.copy(Paths.get(DatiFattura.PATH_DF_XML + filename), Paths.get(fc.getSelectedFile().getAbsolutePath() + Globs.PATH_SEP + filename), StandardCopyOption.REPLACE_EXISTING);
											Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", 1);
				        		        } catch (IOException e) {
				        		        	Globs.gest_errore(context, e, true, true);
				        		        	Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.OK_OPTION);
				        		    	} catch (Exception e) {
				        		    		Globs.gest_errore(context, e, true, true);
				        		    		Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.OK_OPTION);
				        		    	}
									}
								}
							} else {
								Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", JOptionPane.OK_OPTION);
							}
							
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						}
						catch (CancellationException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
						
					}
					
					/**
					 * Sends text to the progress lines 0 to 2. Mode 3 closes the progress instead,
					 * and other modes are ignored.
					 */
					public void setMessage(int mode, String str){
						switch(mode){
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
					
				}
				
				MyTask taskgentel = new MyTask(null);
				// execute() is queued on the event thread, so the worker starts after this
				// listener returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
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
