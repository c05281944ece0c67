package program.base;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Barcode128;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmovfido;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Abicab;
import program.db.generali.Paesi;
import program.db.generali.Regfisc;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.GenCodFis;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Attesa;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.openapi.OpenApi;

public class ges0200 extends Application {

	//Parametri Applicazione
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	
	//Gestione Menu Tendina
	private JPopupMenu popup_wanum = null;
	private JPopupMenu popup_sms = null;
	
	private MyLabel lbl_abicab_desc = null;
	
	public Gest_Form baseform = null; // oggetto della Form associata
	
	@Override
	public void settaeventi(){
			
		//Azioni Generali di FOCUS sui Componenti editabili
		baseform.setDatiFocus(focusListener);
		
		//Azioni del Bottone di Visualizzazione dell'apt Console di Intercettazione QRCode
		btn_vett.get("clifor_ragsoc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				((MyTextField) txt_vett.get("clifor_ragsoc")).requestFocusInWindow();
				
				final JDialog dialog = new JDialog(Globs.MENUFRAME,"Attesa QRCode",true);
				dialog.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setResizable(false);
				
				//Pannello immagine di Attesa dell'apt Intercettazione QRCode
				class ImagePanel extends JPanel {

				    private static final long serialVersionUID = 1L;
					private final Image image;
				    private int seconds = 0;

				    public ImagePanel() {
				    	
				    	//Download immagine di attesa, se non riesce ad effettuare il download avviso l'utente
				    	String ret = Globs.DownloadFile(Globs.SERVERAGG + "images/" +"barcodescanwait2.gif",Globs.PATH_IMAGES,"barcodescanwait2.gif");
						if (!ret.equals(Globs.RET_OK)){
							Globs.mexbox(context,"Attenzione","Errore download immagine \"barcodescanwait2.gif\". Contattare l'assistenza del programma.",JOptionPane.WARNING_MESSAGE);
						}
						image = Toolkit.getDefaultToolkit()
				            .createImage(Globs.PATH_IMAGES + "barcodescanwait2.gif");
				    }

				    @Override
				    protected void paintComponent(Graphics g) {

				        super.paintComponent(g);

				        g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				    }

				};

				final ImagePanel immagine = new ImagePanel();
				dialog.getContentPane().add(immagine);

				//Task di attesa dell'apt Intercettazione QRCode interroga il servizio Web ogni secondo
				class MyBarcodeScan extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private JDialog dialog = null;
					private String qrcode = Globs.DEF_STRING;

					public MyBarcodeScan(JDialog dialog) {
						this.dialog = dialog;
						return;
					}
					@Override 
					protected String doInBackground() {
						
						while (true && !isCancelled()){
							
							//Se il task è stato interrotto esco dal loop
							if (ret.equalsIgnoreCase(Globs.RET_CANCEL)){
								return ret;
							}
							
							java.net.HttpURLConnection httpConn = null;
							java.io.BufferedReader responseReader = null;
				    		try {
				    			
				    			Thread.sleep(1000);
				    			
				    			//Richiesta al servizio Web di controllare se il Barcode Scan ha inserito nell'area di scambio il valore
				    			httpConn = (java.net.HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
								httpConn.setConnectTimeout(2000);
								httpConn.setRequestMethod("POST");
								httpConn.setDoOutput(true);
								String query = "SELECT * FROM "+"barcodescan"+
											   " WHERE "+"barcodescan_numserial"+" = '"+Globs.GESLIC.getLicVett().getString("licenze_numserial")+"'"+
											   " AND "+"barcodescan_utente"+" = '"+Globs.UTENTE.getString("utenti_name")+"'";
								StringBuffer paramsBuilder = new StringBuffer();
								paramsBuilder.append("query=" + query);
							    PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
							    requestWriter.print(paramsBuilder.toString());
							    requestWriter.close();
							    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							    	continue;
							    }
						    	responseReader = new java.io.BufferedReader(new java.io.InputStreamReader(httpConn.getInputStream()));
								String receivedLine = null;
								MyHashMap values = null;
								
								//Lettura del risultato della query
								while ((receivedLine = responseReader.readLine()) != null) {

									if (receivedLine.startsWith("KO|")) {
										continue;
									}
									
									String[] vett_line = receivedLine .split("\\|", -2);
									if (vett_line != null && vett_line.length > 0) {
										for (int x = 0; x < vett_line.length; x++) {
											if (vett_line[x].indexOf(" = ")!=-1){
												String key = vett_line[x].substring(0,vett_line[x].indexOf(" = "));
												String val = vett_line[x].substring(vett_line[x].indexOf(" = ")+3);
												val = val.replaceAll("\\\\n", "\n");
												if (values == null) {
													values = new MyHashMap();
												}
												values.put(key, val);
											}
										}
									}
								}
								
								if (responseReader != null){
									responseReader.close();
								}
								if (httpConn != null){
									httpConn.disconnect();
								}
								
								if (values != null && !values.isEmpty()){    							
									
									qrcode = values.getString("barcodescan_code");
									
									//Cancellazione del dato dall'area di scambio
									httpConn = (java.net.HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
									httpConn.setConnectTimeout(2000);
									httpConn.setRequestMethod("POST");
									httpConn.setDoOutput(true);
									query = "DELETE FROM "+"barcodescan"+
											   " WHERE "+"barcodescan_numserial"+" = '"+Globs.GESLIC.getLicVett().getString("licenze_numserial")+"'"+
											   " AND "+"barcodescan_utente"+" = '"+Globs.UTENTE.getString("utenti_name")+"'";
									paramsBuilder = new StringBuffer();
									paramsBuilder.append("query=" + query);
								    requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
								    requestWriter.print(paramsBuilder.toString());
								    requestWriter.close();
								    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
								    	continue;
								    }
							    	responseReader = new java.io.BufferedReader(new java.io.InputStreamReader(httpConn.getInputStream()));
									receivedLine = null;
									while ((receivedLine = responseReader.readLine()) != null) {
										if (receivedLine.startsWith("KO|")) {
										}
									}
								}
							} catch (MalformedURLException e) {
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} catch (IOException e) {
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} catch (InterruptedException e) {
								//Task interrotto alla chiusura della finestra
								ret = Globs.RET_CANCEL;
							} catch (Exception e) {
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} finally {
								try{
									if (responseReader != null){
										responseReader.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (httpConn != null){
									httpConn.disconnect();
								}
							}
							
							//Se ho trovato un qrcode ritorno, altrimenti continuo a interrogare il servizio Web.
							if (!Globs.checkNullEmpty(qrcode)){
								return Globs.RET_OK;
							}
								
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						
						this.dialog.dispose();
						try {
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){
								
								//Lettura del QRCode
								MyHashMap values = GlobsBase.leggiQRCodeAdE(qrcode);
								
								if (values != null && !values.isEmpty()) {									
									
									//Se ho già dei dati impostati e non sono vuoti chiedo conferma
									if (!((MyTextField) txt_vett.get("clifor_ragsoc")).getText().isEmpty() || 
									    !((MyTextField) txt_vett.get("clifor_ragind")).getText().isEmpty() || 
									    !((MyTextField) txt_vett.get("clifor_ragcom")).getText().isEmpty() ||
									    !((MyTextField) txt_vett.get("clifor_ragpiva")).getText().isEmpty() ||
									    !((MyTextField) txt_vett.get("clifor_ragcf")).getText().isEmpty()) {

										Object[ ] opt={"    Si    ","    No    "};
										int ret = Globs.optbox(context,"Attenzione","Sono già presenti alcuni dati anagrafici, se si procede con l'acquisizione saranno sovrascritti."+
												"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
										if (ret != JOptionPane.YES_OPTION) {
											return;
										}
									}
									
									//Impostazione dati letti dal QRCode nei campi
									((MyTextField) txt_vett.get("clifor_ragcf")).setText(values.getString("clifor_ragcf"));
									((MyTextField) txt_vett.get("clifor_ragpiva")).setText(values.getString("clifor_ragpiva"));
									((MyTextField) txt_vett.get("clifor_ragsoc")).setText(values.getString("clifor_ragsoc"));
									((MyTextField) txt_vett.get("clifor_ragprv")).setText(values.getString("clifor_ragprv"));
									((MyTextField) txt_vett.get("clifor_ragcap")).setText(values.getString("clifor_ragcap"));
									((MyTextField) txt_vett.get("clifor_ragcom")).setText(values.getString("clifor_ragcom"));
									((MyTextField) txt_vett.get("clifor_ragind")).setText(values.getString("clifor_ragind"));
									((MyTextField) txt_vett.get("clifor_ragnaz")).setText(values.getString("clifor_ragnaz"));
									((MyTextField) txt_vett.get("clifor_ftelpec")).setText(values.getString("clifor_ftelpec"));
									((MyTextField) txt_vett.get("clifor_ftelcode")).setText(values.getString("clifor_ftelcode"));
									

								}else{
									//Impossibile decodificare il QRCode
									Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
								}
							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								//Annullo operazione
								Globs.mexbox(context,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(context, e1, true, false);
						} catch (CancellationException ce) {
							//Task annullato alla chiusura della finestra
						} catch (InterruptedException e1) {
							Globs.gest_errore(context, e1, true, false);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, false);
						} 
					}
				};
				
				//Si manda in esecuzione il task del QRCode
				final MyBarcodeScan mytask = new MyBarcodeScan(dialog);
				mytask.execute();
				
				//Ulteriore gestione dell'apertura del QRCode, intercettando eventuali input da tastiera
				dialog.addKeyListener(new KeyListener(){
					String qrcode = Globs.DEF_STRING;
					@Override
					public void keyPressed(KeyEvent e) {
						
					}

					@Override
					public void keyReleased(KeyEvent e) {
						
					}

					@Override
					public void keyTyped(KeyEvent e) {

						if (e.getKeyChar() != KeyEvent.VK_ENTER){
							qrcode = qrcode.concat(Character.toString(e.getKeyChar()));
						}else{
							dialog.dispose();
							if (!Globs.checkNullEmpty(qrcode)) {
								
								//Lettura del QRCode
								MyHashMap values = GlobsBase.leggiQRCodeAdE(qrcode);
								
								if (values != null && !values.isEmpty()) {
									
									//Se ho già dei dati impostati e non sono vuoti chiedo conferma
									if (!((MyTextField) txt_vett.get("clifor_ragsoc")).getText().isEmpty() || 
									    !((MyTextField) txt_vett.get("clifor_ragind")).getText().isEmpty() || 
									    !((MyTextField) txt_vett.get("clifor_ragcom")).getText().isEmpty() ||
									    !((MyTextField) txt_vett.get("clifor_ragpiva")).getText().isEmpty() ||
									    !((MyTextField) txt_vett.get("clifor_ragcf")).getText().isEmpty()) {

										Object[ ] opt={"    Si    ","    No    "};
										int ret = Globs.optbox(context,"Attenzione","Sono già presenti alcuni dati anagrafici, se si procede con l'acquisizione saranno sovrascritti."+
												"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
										if (ret != JOptionPane.YES_OPTION) {
											return;
										}
									}

									//Impostazione dati letti dal QRCode nei campi
									((MyTextField) txt_vett.get("clifor_ragcf")).setText(values.getString("clifor_ragcf"));
									((MyTextField) txt_vett.get("clifor_ragpiva")).setText(values.getString("clifor_ragpiva"));
									((MyTextField) txt_vett.get("clifor_ragsoc")).setText(values.getString("clifor_ragsoc"));
									((MyTextField) txt_vett.get("clifor_ragprv")).setText(values.getString("clifor_ragprv"));
									((MyTextField) txt_vett.get("clifor_ragcap")).setText(values.getString("clifor_ragcap"));
									((MyTextField) txt_vett.get("clifor_ragcom")).setText(values.getString("clifor_ragcom"));
									((MyTextField) txt_vett.get("clifor_ragind")).setText(values.getString("clifor_ragind"));
									((MyTextField) txt_vett.get("clifor_ragnaz")).setText(values.getString("clifor_ragnaz"));
									((MyTextField) txt_vett.get("clifor_ftelpec")).setText(values.getString("clifor_ftelpec"));
									((MyTextField) txt_vett.get("clifor_ftelcode")).setText(values.getString("clifor_ftelcode"));
									
								}else{
									Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
								}
							}else{
								Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
							}
							qrcode = Globs.DEF_STRING;
						}
					}
					
				});

				//Gestione evento chiusura dell'apt di intercettazione QRCode
				dialog.addWindowListener(new WindowListener(){

					@Override
					public void windowActivated(WindowEvent arg0) {

					}

					@Override
					public void windowDeactivated(WindowEvent arg0) {

					}

					@Override
					public void windowDeiconified(WindowEvent arg0) {

					}

					@Override
					public void windowIconified(WindowEvent arg0) {

					}

					@Override
					public void windowOpened(WindowEvent arg0) {

					}

					@Override
					public void windowClosing(WindowEvent arg0) {

					}

					@Override
					public void windowClosed(WindowEvent arg0) {
						
						//Arresto del task
						mytask.cancel(true);
					}
					
				});
				
				//Impostazione della dimensione alla Form
				int dimh = 300; int dimw = 300;
				int posx = Toolkit.getDefaultToolkit().getScreenSize().width/2-dimw/2;
				int posy = Toolkit.getDefaultToolkit().getScreenSize().height/2-dimh/2;
				dialog.setBounds(posx,posy,dimw,dimh);				        
				dialog.setVisible(true);
			
				

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Paesi
		btn_vett.get("clifor_ragnaz").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_ragnaz")).requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					((MyTextField) txt_vett.get("clifor_ragnaz")).setText(valoresel.get("paesi_codnaz"));
					((MyLabel) lbl_vett.get("clifor_ragnaz")).setText(valoresel.get("paesi_descript"));

				}

			}

		});

		//Azioni del Bottone di Visualizzazione della Lista delle Regioni
		btn_vett.get("clifor_ragreg").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_ragreg")).requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Regioni",1,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					((MyTextField) txt_vett.get("clifor_ragreg")).setText(valoresel.get("paesi_codreg"));
					((MyLabel) lbl_vett.get("clifor_ragreg")).setText(valoresel.get("paesi_descript"));

				}

			}

		});

		//Azioni del Bottone di Visualizzazione della Lista dei Comuni
		btn_vett.get("clifor_ragcom").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_ragcom")).requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){
					((MyTextField) txt_vett.get("clifor_ragcap")).setText(valoresel.get("paesi_codcap"));
					((MyTextField) txt_vett.get("clifor_ragcom")).setText(valoresel.get("paesi_descript"));
					((MyTextField) txt_vett.get("clifor_ragprv")).setText(valoresel.get("paesi_codprv"));
					((MyTextField) txt_vett.get("clifor_ragreg")).setMyText(valoresel.get("paesi_codreg"));
					((MyTextField) txt_vett.get("clifor_ragnaz")).setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("clifor_ragreg"));
					settaText(txt_vett.get("clifor_ragnaz"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione di ricerca servizio OpenAPI
		btn_vett.get("openapi_imprese").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				//Verifico che il servizio sia attivo
				if (Globs.AZICONF == null || Globs.checkNullEmpty(Globs.AZICONF.getString("aziconf_openapi_user")) || Globs.checkNullEmpty(Globs.AZICONF.getString("aziconf_openapi_apikey"))){
					Globs.mexbox(context, "Attenzione", "Parametri del servizio OpenAPI non abilitati, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				//Verifico che abbia inserito la partita iva
				if (((MyTextField) txt_vett.get("clifor_ragpiva")).getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida nei dati anagrafici, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|" +
						         "CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|" +
						         "PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
				String ragnaz = ((MyTextField) txt_vett.get("clifor_ragnaz")).getText();
				if (Globs.checkNullEmpty(ragnaz)) ragnaz = "IT";
				String piva = ((MyTextField) txt_vett.get("clifor_ragpiva")).getText();
				if (!piva.startsWith(ragnaz)) piva = ragnaz.concat(piva);
				if (!piva.startsWith("IT")){
					Globs.mexbox(context, "Attenzione", "Il servizio può essere utilizzato solo per le aziende italiane!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (!piva.matches(pattern) || !GlobsBase.checkPI(piva.replace("IT", ""))){
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				//Conferma acquisizione
				{
					Object[ ] opt={"    Si    ","    No    "};
					int ret = Globs.optbox(context,"Attenzione","Confermi l'acquisizione dei dati dell'azienda dal servizio OpenAPI?"+
							"\n\n* Evenutali dati già impostati saranno sovrascritti.",JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if (ret!=JOptionPane.YES_OPTION){
						return;
					}
				}
				
				//Lancio Task
				final Popup_Attesa attesa = new Popup_Attesa(null, gl.applic,"Attendere");
				attesa.up_label.setText("Ricerca dati soggetto...");
				class MyTask extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private Popup_Attesa attesa = null;
					private MyHashMap daticlifor = null;
					
					public MyTask(Popup_Attesa attesa) {
						this.attesa = attesa;
						return;
					}
					@Override 
					protected String doInBackground() {

						try{
							
							//Lettura dati anagrafici dal servizio OpenApi
							MyHashMap params = new MyHashMap();
							params.put("openapi_user", Globs.AZICONF.getString("aziconf_openapi_user"));
							params.put("openapi_apikey", Globs.AZICONF.getString("aziconf_openapi_apikey"));
							OpenApi openapi = new OpenApi(params);
							daticlifor = openapi.getImpreseBase(((MyTextField) txt_vett.get("clifor_ragpiva")).getText());
							
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, true);
							return Globs.RET_ERROR;
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						try {
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){

								if (daticlifor != null && !daticlifor.isEmpty()){
									
									if (daticlifor.getString("denominazione").equalsIgnoreCase("null") && daticlifor.getString("stato_attivita").equalsIgnoreCase("null")){
										Globs.mexbox(attesa, "Informazione", "Nessun dato trovato per la Partita IVA specificata!", JOptionPane.INFORMATION_MESSAGE);
									}else{
										//Conferma import
										{
											Object[ ] opt={"    Si    ","    No    "};
											int ret = Globs.optbox(attesa,"Informazione","<html>Azienda: "+daticlifor.getString("denominazione")+"<br>"+"<br>"+"Stato: <strong>"+daticlifor.getString("stato_attivita")+"</strong>"+"<br>"+"<br>"+"Confermi l'importazione dei dati?"+"</html>",JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
											if (ret!=JOptionPane.YES_OPTION){
												return;
											}
										}
										
										//Impostazione dati
										((MyTextField) txt_vett.get("clifor_ragsoc")).setText(daticlifor.getString("denominazione"));
										((MyTextField) txt_vett.get("clifor_ragind")).setText(daticlifor.getString("indirizzo"));
										((MyTextField) txt_vett.get("clifor_ragnum")).setText(daticlifor.getString("civico"));
										((MyTextField) txt_vett.get("clifor_ragcap")).setText(daticlifor.getString("cap"));
										((MyTextField) txt_vett.get("clifor_ragcom")).setText(daticlifor.getString("comune"));
										((MyTextField) txt_vett.get("clifor_ragprv")).setText(daticlifor.getString("provincia"));
										((MyTextField) txt_vett.get("clifor_ragnaz")).setText("IT");
										((MyTextField) txt_vett.get("clifor_ragcf")).setText(daticlifor.getString("cf"));
										if (!Globs.checkNullEmpty(daticlifor.getString("codice_destinatario"))){
											((MyTextField) txt_vett.get("clifor_ftelcode")).setText(daticlifor.getString("codice_destinatario"));
											if (daticlifor.getString("codice_destinatario").length() == 6){
												((MyComboBox) cmb_vett.get("clifor_ftelsogg")).setSelectedIndex(Clifor.FTELSOGG_PA);
											}
										}
									}
								}else{
									Globs.mexbox(attesa, "Informazione", "Nessun dato trovato per la Partita IVA specificata!", JOptionPane.INFORMATION_MESSAGE);
								}

							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								Globs.mexbox(attesa,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(attesa, e1, true, false);
							return;
						} catch (CancellationException ce) {
						} catch (InterruptedException e1) {
							Globs.gest_errore(attesa, e1, true, false);
							return;
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, false);
							return;
						} finally {
							this.attesa.dispose();
						}
					}
				}
				
				final MyTask task = new MyTask(attesa);
				task.execute();
				
				attesa.start(true);
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Controllo Correttezza Partita IVA
		btn_vett.get("clifor_ragpiva").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (((MyTextField) txt_vett.get("clifor_ragnaz")).getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione", "Richiesto il campo nazione per il controllo!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("clifor_ragnaz"));
					return;
				}
				
				if (check_picf(true,false,true,false)) {
					Globs.mexbox(context,"Informazione","Partita IVA corretta!",JOptionPane.INFORMATION_MESSAGE);
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Controllo Correttezza Codice Fiscale
		btn_vett.get("clifor_ragcf").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (check_picf(false,true,true,false)) {
					Globs.mexbox(context,"Informazione","Codice fiscale corretto!",JOptionPane.INFORMATION_MESSAGE);
				}

			}

		});
		
		//Azioni del Bottone di Calcolo del Codice Fiscale
		btn_vett.get("calcodfis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
		        ((MyTextField) txt_vett.get("clifor_ragcf")).requestFocusInWindow();
				String codfis = "";
				codfis = GenCodFis.calcolaCF(context,
						                    ((MyTextField) txt_vett.get("clifor_cognome")).getText(),
						                    ((MyTextField) txt_vett.get("clifor_nome")).getText(),
						                     ((MyComboBox) cmb_vett.get("clifor_sesso")).getSelectedIndex(),
						                    ((MyTextField) txt_vett.get("clifor_dtnasc")).getText(),
						                    ((MyTextField) txt_vett.get("clifor_citnasc")).getText());
				
				if (codfis != null && !codfis.isEmpty()){
					((MyTextField) txt_vett.get("clifor_ragcf")).setText(codfis);
				}
				
			}
			
		});

		//Azioni del Bottone di Visualizzazione della Localizzazione
		btn_vett.get("clifor_vismappa").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (!((MyTextField) txt_vett.get("clifor_ragind")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragcap")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragcom")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragprv")).getText().isEmpty()) {

					String link = "https://www.google.it/maps/place/";
					link = link + ((MyTextField) txt_vett.get("clifor_ragind")).getText().replaceAll(" ", "+") + ",+";
					if (!Globs.checkNullEmpty(((MyTextField) txt_vett.get("clifor_ragnum")).getText())
							&& !((MyTextField) txt_vett.get("clifor_ragind")).getText().endsWith(((MyTextField) txt_vett.get("clifor_ragnum")).getText())){
						link = link + ((MyTextField) txt_vett.get("clifor_ragnum")).getText().replaceAll(" ", "+") + "+";
					}
					link = link + ((MyTextField) txt_vett.get("clifor_ragcap")).getText().replaceAll(" ", "+") + "+";
					link = link + ((MyTextField) txt_vett.get("clifor_ragcom")).getText().replaceAll(" ", "+") + "+";
					link = link + ((MyTextField) txt_vett.get("clifor_ragprv")).getText().replaceAll(" ", "+");

					Globs.apriLink(link);
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Percorso
		btn_vett.get("clifor_percorso").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (!((MyTextField) txt_vett.get("clifor_ragind")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragcap")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragcom")).getText().isEmpty() &&
						!((MyTextField) txt_vett.get("clifor_ragprv")).getText().isEmpty()) {

					//Controllo il caricamento della tabella azienda
					if (Globs.AZIENDA == null){
						Globs.mexbox(context,"Attenzione","Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
						return;
					}

					String link = "https://www.google.it/maps/dir/";
					link = link + Globs.AZIENDA.getString("azienda_domind").replaceAll(" ", "+") + ",+";
					if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_domnum"))
							&& !Globs.AZIENDA.getString("azienda_domind").endsWith(Globs.AZIENDA.getString("azienda_domnum"))){
						link = link + Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ", "+") + "+";
					}
					link = link + Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ", "+") + "+";
					link = link + Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ", "+") + "+";
					link = link + Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ", "+") + "/";

					link = link + ((MyTextField) txt_vett.get("clifor_ragind")).getText().replaceAll(" ", "+") + ",+";
					if (!Globs.checkNullEmpty(((MyTextField) txt_vett.get("clifor_ragnum")).getText())
							&& !((MyTextField) txt_vett.get("clifor_ragind")).getText().endsWith(((MyTextField) txt_vett.get("clifor_ragnum")).getText())){
						link = link + ((MyTextField) txt_vett.get("clifor_ragnum")).getText().replaceAll(" ", "+") + "+";
					}
					link = link + ((MyTextField) txt_vett.get("clifor_ragcap")).getText().replaceAll(" ", "+") + "+";
					link = link + ((MyTextField) txt_vett.get("clifor_ragcom")).getText().replaceAll(" ", "+") + "+";
					link = link + ((MyTextField) txt_vett.get("clifor_ragprv")).getText().replaceAll(" ", "+");

					Globs.apriLink(link);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Comuni per il Luogo di Nascita
		btn_vett.get("clifor_citnasc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_citnasc")).requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){
					((MyTextField) txt_vett.get("clifor_capnasc")).setText(valoresel.get("paesi_codcap"));
					((MyTextField) txt_vett.get("clifor_citnasc")).setText(valoresel.get("paesi_descript"));
					((MyTextField) txt_vett.get("clifor_pvnasc")).setText(valoresel.get("paesi_codprv"));
					((MyTextField) txt_vett.get("clifor_naznasc")).setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("clifor_naznasc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista delle Nazioni per il Luogo di Nascita
		btn_vett.get("clifor_naznasc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_naznasc")).requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					((MyTextField) txt_vett.get("clifor_naznasc")).setText(valoresel.get("paesi_codnaz"));
					((MyLabel) lbl_vett.get("clifor_naznasc")).setText(valoresel.get("paesi_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione per andare all'apt di gestione dei Contatti
		btn_vett.get("gestcontatti").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				Integer varind_typen = 6;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 7;
				}

				String param = Globs.DEF_STRING;
				if (!((MyTextField) txt_vett.get("clifor_code")).getInt().equals(Globs.DEF_INT)){
					//Con un codice anagrafica impostato si fissa il soggetto come chiave
					param = Gest_Lancio.PAR_FIXKEYS +"="+"varind_cliforcode"+"="+((MyTextField) txt_vett.get("clifor_code")).getText();
				}
				if (varind_typen.equals(6)){
					MyClassLoader.execPrg(context,"ges3310",param,Gest_Lancio.VISMODE_DLG);
				}else if (varind_typen.equals(7)){
					MyClassLoader.execPrg(context,"ges3320",param,Gest_Lancio.VISMODE_DLG);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Contatti
		btn_vett.get("listacontatti").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				Integer varind_typen = 6;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 7;
				}

				ListParams lp = new ListParams("varind");
				lp.LISTNAME = "listacontatti";
				Varind.lista(conn,gl.applic,"Lista Altri Contatti Aziendali",varind_typen,
						((MyTextField) txt_vett.get("clifor_code")).getInt(),lp);

			}

		});

		//Azioni del Bottone di Trova del Campo E-mail
		btn_vett.get("clifor_email_gen_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_gen")).setText(email);
				}

			}

		});
		
		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_gen").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_gen")).getText());
				
			}

		});

		//Azioni del Bottone di Trova del Campo E-mail Preventivi
		btn_vett.get("clifor_email_prv_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_prv")).setText(email);
				}

			}

		});
		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_prv").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_prv")).getText());
				
			}

		});
		

		//Azioni del Bottone di Trova del Campo E-mail Ordini
		btn_vett.get("clifor_email_ord_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_ord")).setText(email);
				}

			}

		});

		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_ord").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_ord")).getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail Fatture
		btn_vett.get("clifor_email_fat_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_fat")).setText(email);
				}

			}

		});
		

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_fat").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_fat")).getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail Solleciti/Reclami
		btn_vett.get("clifor_email_sol_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_sol")).setText(email);
				}

			}

		});

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_sol").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_sol")).getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail PEC
		btn_vett.get("clifor_email_pec_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					((MyTextField) txt_vett.get("clifor_email_pec")).setText(email);
				}

			}

		});
		

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_pec").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(((MyTextField) txt_vett.get("clifor_email_pec")).getText());
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popup per l'invio SMS sul Telefono3
		btn_vett.get("clifor_telefono_3").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_sms.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio SMS sul Telefono4
		btn_vett.get("clifor_telefono_4").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_sms.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio di un messaggio via WhatsApp per il Telefono1
		btn_vett.get("whatsapp_1").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_wanum.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio di un messaggio via WhatsApp per il Telefono2
		btn_vett.get("whatsapp_2").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_wanum.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		
		//Azioni del Bottone di Apri WEB Browser
		btn_vett.get("clifor_web").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (!((MyTextField) txt_vett.get("clifor_web")).getText().isEmpty()) {
					Globs.apriLink(((MyTextField) txt_vett.get("clifor_web")).getText());
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Applicazione della GDPR
		btn_vett.get("clifor_gdprinfo").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String param = Globs.DEF_STRING;
				if (!((MyTextField) txt_vett.get("clifor_code")).getInt().equals(Globs.DEF_INT)){
					param = Gest_Lancio.PAR_TMPDATA +"="+"clifor_code_iniz"+"="+((MyTextField) txt_vett.get("clifor_code")).getText()+"|#EDITABLE#"+"~"+
		                                                  "clifor_code_fine"+"="+((MyTextField) txt_vett.get("clifor_code")).getText()+"|#EDITABLE#";
				}

				if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)){
					MyClassLoader.execPrg(context,"lis1600",param,Gest_Lancio.VISMODE_DLG);
				}else{
					MyClassLoader.execPrg(context,"lis1650",param,Gest_Lancio.VISMODE_DLG);
				}
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Lista Piano dei Conti
		btn_vett.get("clifor_conto").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_mastro")).requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)){
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+1;
				}else if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+2;
				}
				lp.LISTNAME = "conto";
				lp.LARGCOLS = new Integer[]{70,70,400};
				lp.NAME_COLS = new String[]{"Mastro","Conto","Descrizione"};
				lp.DB_COLS = new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
				HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0){
					((MyTextField) txt_vett.get("clifor_mastro")).setText(valoresel.get("pconti_mastro"));
					((MyTextField) txt_vett.get("clifor_conto")).setText(valoresel.get("pconti_conto"));
					((MyLabel) lbl_vett.get("clifor_conto")).setText(valoresel.get("pconti_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup per il Contropartita di Vendite/Acquisti
		btn_vett.get("clifor_contrpar_ss").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_contrpar_ss")).requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				lp.WHERE += " @AND "+"pconti_mastro"+" <> "+0+
						    " @AND "+"pconti_conto"+" <> "+0+
						    " @AND "+"pconti_sottoconto"+" <> "+0;
				HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0){
					((MyTextField) txt_vett.get("clifor_contrpar_mm")).setText(valoresel.get("pconti_mastro"));
					((MyTextField) txt_vett.get("clifor_contrpar_cc")).setText(valoresel.get("pconti_conto"));
					((MyTextField) txt_vett.get("clifor_contrpar_ss")).setText(valoresel.get("pconti_sottoconto"));
					((MyLabel) lbl_vett.get("clifor_contrpar_ss")).setText(valoresel.get("pconti_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Domicilio Fiscale
		btn_vett.get("clifor_domfis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_domfis")).requestFocusInWindow();
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Domicili Fiscali",varind_typen,
				                                                ((MyTextField) txt_vett.get("clifor_code")).getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_domfis")).setText(valoresel.get("varind_code"));
					((MyLabel) lbl_vett.get("clifor_domfis")).setText(valoresel.get("varind_ragsoc"));
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Rappresentante Fiscale
		btn_vett.get("clifor_rapprfisc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_rapprfisc")).requestFocusInWindow();
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Rappresentanti Fiscali",varind_typen,
				                                                ((MyTextField) txt_vett.get("clifor_code")).getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_rapprfisc")).setText(valoresel.get("varind_code"));
					((MyLabel) lbl_vett.get("clifor_rapprfisc")).setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Stabile Organizzazione
		btn_vett.get("clifor_stabilorg").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_stabilorg")).requestFocusInWindow();
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Stabili Organizzazioni",varind_typen,
				                                                ((MyTextField) txt_vett.get("clifor_code")).getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_stabilorg")).setText(valoresel.get("varind_code"));
					((MyLabel) lbl_vett.get("clifor_stabilorg")).setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Regime Fiscale
		Regfisc.btnrecord_obj(gl.applic,btn_vett.get("clifor_regfisc"),txt_vett.get("clifor_regfisc"),null,null,lbl_vett.get("clifor_regfisc"));

		//Azioni del Bottone di Visualizzazione del Popoul di Lista per le Destinazioni Merce
		btn_vett.get("clifor_coddes").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_coddes")).requestFocusInWindow();
				Integer varind_typen = 0;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 1;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Destinazioni Merce",varind_typen,
				                                                ((MyTextField) txt_vett.get("clifor_code")).getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_coddes")).setText(valoresel.get("varind_code"));
					((MyLabel) lbl_vett.get("clifor_coddes")).setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per i Layout Documenti
		btn_vett.get("clifor_coordipers").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_coordipers")).requestFocusInWindow();
				HashMap<String,String> valoresel = Coordi.lista(conn,gl.applic,"Lista Layout Documenti",0,null);
				if (valoresel.size()!=0 && !valoresel.get("coordi_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_coordipers")).setText(valoresel.get("coordi_code"));
					((MyLabel) lbl_vett.get("clifor_coordipers")).setText(valoresel.get("coordi_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Documenti per il Documento da DDT
		btn_vett.get("clifor_docdaddt").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_docdaddt")).requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = "+4);
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista Documenti",lp);
				if (valoresel.size()!=0 && !valoresel.get("tabdoc_descript").isEmpty()){

					((MyTextField) txt_vett.get("clifor_docdaddt")).setText(valoresel.get("tabdoc_code"));
					((MyLabel) lbl_vett.get("clifor_docdaddt")).setText(valoresel.get("tabdoc_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Documenti per il Documento da Ordine
		btn_vett.get("clifor_docdaord").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_docdaord")).requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = "+4+
                                           " OR tabdoc_typedoc = "+2+
                                           " OR tabdoc_typedoc = "+3);
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista Documenti",lp);
				if (valoresel.size()!=0 && !valoresel.get("tabdoc_descript").isEmpty()){

					((MyTextField) txt_vett.get("clifor_docdaord")).setText(valoresel.get("tabdoc_code"));
					((MyLabel) lbl_vett.get("clifor_docdaord")).setText(valoresel.get("tabdoc_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per i Dati Ufficio FT Elettronica
		btn_vett.get("clifor_ftelcode").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_ftelcode")).requestFocusInWindow();
				Integer varind_type = 8;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_type = 9;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Uffici Fattura Elettronica",varind_type,
				                                                ((MyTextField) txt_vett.get("clifor_code")).getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_ftelcode")).setText(valoresel.get("varind_code"));
					((MyLabel) lbl_vett.get("clifor_ftelcode")).setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista dei Contratti FT Elettronica
		btn_vett.get("clifor_ftelcontr").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_ftelcontr")).requestFocusInWindow();
				HashMap<String,String> valoresel = Contratti.lista(conn,gl.applic,"Lista Contratti",TYPE_CLIFOR,
				                                                   ((MyTextField) txt_vett.get("clifor_code")).getInt(),
				                                                   null);
				if (valoresel.size()!=0 && !valoresel.get("contratti_code").isEmpty()){
					((MyTextField) txt_vett.get("clifor_ftelcontr")).setText(valoresel.get("contratti_code"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista della Tabella UCC/128
		btn_vett.get("clifor_tabucc128").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_tabucc128")).requestFocusInWindow();
				ListParams lp = new ListParams("barcode128");
				lp.LARGCOLS = new Integer[]{250};
				lp.NAME_COLS = new String[]{"Codice Tabella"};
				lp.DB_COLS = new String[]{"barcode128_codetab"};
				lp.GROUPBY = " GROUP BY barcode128_codetab";
				lp.WHERE = " @AND barcode128_codetab <> '"+Globs.DEF_STRING+"'";
				HashMap<String,String> valoresel = Barcode128.lista(conn,gl.applic,"Lista Tabella Barcode UCC/128",lp);
				if (valoresel.size()!=0 && !valoresel.get("barcode128_codetab").isEmpty()){

					((MyTextField) txt_vett.get("clifor_tabucc128")).setText(valoresel.get("barcode128_codetab"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Lista delle Modifiche al FIDO
		btn_vett.get("clifor_fido").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				((MyTextField) txt_vett.get("clifor_fido")).requestFocusInWindow();
				if (gl.accesso && gl.inserimento && gl.modifica && gl.visualizzazione){

					Tabmovfido.lista(conn,gl.applic,"Lista Modifiche Fido",null,
					                TYPE_CLIFOR,((MyTextField) txt_vett.get("clifor_code")).getInt(),null);

				}else{
					Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione dei Pagamenti
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codpag"),txt_vett.get("clifor_codpag"),null,null,lbl_vett.get("clifor_codpag"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle Banche
		Bancheap.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_banca"),txt_vett.get("clifor_banca"),null,null,lbl_vett.get("clifor_banca"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle ABI
		Abicab.btnrecord_obj(gl.applic,btn_vett.get("clifor_abi"),txt_vett.get("clifor_abi"),txt_vett.get("clifor_cab"),
				null,null,null,lbl_abicab_desc);
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle IVA
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codesiva"),txt_vett.get("clifor_codesiva"),null,null,lbl_vett.get("clifor_codesiva"));
		

		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle Valute
		Valute.btnrecord_obj(gl.applic,btn_vett.get("clifor_valuta"),txt_vett.get("clifor_valuta"),null,null,lbl_vett.get("clifor_valuta"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Listini
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codlis"),txt_vett.get("clifor_codlis"),null,null,lbl_vett.get("clifor_codlis"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Porti
		Tabport.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codpor"),txt_vett.get("clifor_codpor"),null,null,lbl_vett.get("clifor_codpor"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Spedizioni
		Tabsped.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codspe"),txt_vett.get("clifor_codspe"),null,null,lbl_vett.get("clifor_codspe"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Vettori
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("clifor_codvet_1"),txt_vett.get("clifor_codvet_1"),null,null,lbl_vett.get("clifor_codvet_1"));
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("clifor_codvet_2"),txt_vett.get("clifor_codvet_2"),null,null,lbl_vett.get("clifor_codvet_2"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Provvigioni
		Tabprovv.btnrecord_obj(conn,gl.applic,0,btn_vett.get("clifor_codprovvig"),"tabprovv_codecli","tabprovv_codepro",txt_vett.get("clifor_codprovvig"),null,lbl_vett.get("clifor_codprovvig"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione degli Sconti
		Tabscon.btnrecord_obj(conn,gl.applic,0,btn_vett.get("clifor_codsco"),"tabscon_codecli","tabscon_codepro",txt_vett.get("clifor_codsco"),null,lbl_vett.get("clifor_codsco"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione degli Agenti
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codage"),txt_vett.get("clifor_codage"),null,null,lbl_vett.get("clifor_codage"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per le Categorie Clienti
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_categ_1"),txt_vett.get("clifor_categ_1"),null,null,lbl_vett.get("clifor_categ_1"));
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_categ_2"),txt_vett.get("clifor_categ_2"),null,null,lbl_vett.get("clifor_categ_2"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Gruppi Clienti
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_gruppo_1"),txt_vett.get("clifor_gruppo_1"),null,null,lbl_vett.get("clifor_gruppo_1"));
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_gruppo_2"),txt_vett.get("clifor_gruppo_2"),null,null,lbl_vett.get("clifor_gruppo_2"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Zone
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_zona"),txt_vett.get("clifor_zona"),null,null,lbl_vett.get("clifor_zona"));
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_zonasub"),txt_vett.get("clifor_zonasub"),null,null,lbl_vett.get("clifor_zonasub"));
		
		
		//Azioni del Bottone per la creazione di un NUOVO soggetto duplicato da invertito
		btn_vett.get("gencliforinv").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){


				//Conferma inserimento
				Object[ ] opt={"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione","Confermi l'inserimento del nuovo soggetto?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (ret!=JOptionPane.YES_OPTION){
					return;
				}
				
				final Popup_Attesa attesa = new Popup_Attesa(null, gl.applic,"Attendere");
				attesa.up_label.setText("Creazione soggetto...");

				//Task elaborazione duplicazione soggetto
				class MyTask extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private Popup_Attesa attesa = null;
					private MyHashMap clifornew = null;
					
					public MyTask(Popup_Attesa attesa) {
						this.attesa = attesa;
						return;
					}
					@Override 
					protected String doInBackground() {

						try{
							
							//Lettura soggetto in gestione
							MyHashMap values = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
							if (values==null) {
								Globs.mexbox(attesa,"Errore","Dati del soggetto non validi!",JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Controllo partita IVA
							if (values.getString("clifor_ragpiva").isEmpty()) {
								Globs.mexbox(attesa,"Attenzione", "Partita IVA non valida nei dati anagrafici, pertanto il soggetto non può essere duplicato.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Lettura dei dati anagrafici invertiti con la stessa piva
							DatabaseActions tab_clifor = new DatabaseActions(attesa,conn,"clifor",gl.applic);
							if (values.getInt("clifor_codetype").equals(Clifor.TYPE_CLI)) {
								tab_clifor.where.put("clifor_codetype", Clifor.TYPE_FOR);
							}else {
								tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
							}
							tab_clifor.where.put("clifor_ragpiva", values.getString("clifor_ragpiva"));
							MyHashMap clifor_dest = DatabaseActions.getMyHashMapFromRS(tab_clifor.select(), true);
							if (clifor_dest != null) {
								String strtype = "Clienti";
								if (clifor_dest.getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) {
									strtype = "Fornitori";
								}
								Globs.mexbox(attesa,"Attenzione", "Il soggetto risulta già registrato in anagrafica "+strtype+", pertanto non può essere duplicato.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Duplico soggetto
							clifornew = GlobsBase.duplicaClifor(conn,attesa,gl,values,true);
							if (clifornew==null) return Globs.RET_ERROR;
							
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, true);
							return Globs.RET_ERROR;
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						try {
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){
								Globs.mexbox(attesa,"Informazione","Operazione completata correttamente!"+
                                                                   "\n\n"+"Codice nuovo soggetto: "+clifornew.getInt("clifor_code"),
                                                                   JOptionPane.INFORMATION_MESSAGE);
							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								//Annullo operazione
								Globs.mexbox(attesa,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(attesa, e1, true, false);
						} catch (CancellationException ce) {
						} catch (InterruptedException e1) {
							Globs.gest_errore(attesa, e1, true, false);
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, false);
						} finally {
							this.attesa.dispose();
						}
					}
				}
				
				final MyTask task = new MyTask(attesa);
				task.execute();
				
				attesa.start(true);
				
			}
		
		});
		
		//Gestione del focus sul codice soggetto
		txt_vett.get("clifor_code").addFocusListener(focusListener);
		//Alla pressione di Invio si controllano le chiavi
		txt_vett.get("clifor_code").addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER ){
					checkChiavi();
				}
			}
		});
		
		Globs.gest_event(txt_vett.get("clifor_ragcap"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragcom"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragprv"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragreg"),btn_vett.get("clifor_ragreg"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragnaz"),btn_vett.get("clifor_ragnaz"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_codpag"),btn_vett.get("clifor_codpag"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_banca"),btn_vett.get("clifor_banca"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_abi"),btn_vett.get("clifor_abi"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_cab"),btn_vett.get("clifor_abi"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codesiva"),btn_vett.get("clifor_codesiva"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_mastro"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_conto"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_mm"),btn_vett.get("clifor_contrpar_mm"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_cc"),btn_vett.get("clifor_contrpar_cc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_ss"),btn_vett.get("clifor_contrpar_ss"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_valuta"),btn_vett.get("clifor_valuta"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_regfisc"),btn_vett.get("clifor_regfisc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_coddes"),btn_vett.get("clifor_coddes"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_domfis"),btn_vett.get("clifor_domfis"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_rapprfisc"),btn_vett.get("clifor_rapprfisc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_stabilorg"),btn_vett.get("clifor_stabilorg"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_codprovvig"),btn_vett.get("clifor_codprovvig"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codsco"),btn_vett.get("clifor_codsco"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ftelcode"),btn_vett.get("clifor_ftelcode"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ftelcontr"),btn_vett.get("clifor_ftelcontr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codlis"),btn_vett.get("clifor_codlis"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codpor"),btn_vett.get("clifor_codpor"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codspe"),btn_vett.get("clifor_codspe"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codvet_1"),btn_vett.get("clifor_codvet_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codvet_2"),btn_vett.get("clifor_codvet_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codage"),btn_vett.get("clifor_codage"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_categ_1"),btn_vett.get("clifor_categ_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_categ_2"),btn_vett.get("clifor_categ_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_gruppo_1"),btn_vett.get("clifor_gruppo_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_gruppo_2"),btn_vett.get("clifor_gruppo_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_zona"),btn_vett.get("clifor_zona"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_zonasub"),btn_vett.get("clifor_zonasub"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_tabucc128"),btn_vett.get("clifor_tabucc128"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_capnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_citnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_pvnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_naznasc"),btn_vett.get("clifor_naznasc"),baseform.getToolBar().btntb_progext);
		
		return;
	}
	
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent arg0) {
			
		}

		@Override
		public void focusLost(FocusEvent arg0) {
				//aggiorno i dati collegati al componente che ha perso il fuoco
			
				settaText(arg0.getComponent());

		}
		
	}

}
