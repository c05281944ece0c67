/*
 * Builds a Swing form that checks the sender account's WhatsApp connection, collects recipients,
 * message text and up to five file attachments, and hands them to WhatsAppSend. Construction lays
 * out the widgets, applies colours, pre-fills fields from the caller's params map, wires the
 * listeners and then starts MyTaskStatus. MyTaskStatus loads the account chosen in the combo box,
 * asks the matching provider for its state and sets the shared fields account and abilsend. The
 * send button reads those two fields. The scan-QR, update and combo handlers start the status task
 * again. When params carries hidemexopt, the form only picks an account, and the caller reads it
 * back through getAccount after the window closes.
 */
package program.utility.whatsapp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.json.JSONException;
import org.json.JSONObject;

import program.base.Popup_RubricaCheck;
import program.db.DatabaseActions;
import program.db.generali.Whatsappacc;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.GuidaOnLine;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.home.RubricaPanel;
import program.utility.whatsapp.maytapi.MayTapiAPI;
import program.utility.whatsapp.maytapi.MayTapiQR;
import program.utility.whatsapp.ultramsg.UltraMsgAPI;
import program.utility.whatsapp.ultramsg.UltraMsgQR;
import program.utility.whatsapp.wassenger.WassengerAPI;
import program.utility.whatsapp.wassenger.WassengerQR;
import program.utility.whatsapp.selenium.SeleniumQR;
import program.utility.whatsapp.selenium.SeleniumWA;

/**
 * Implements FocusListener with empty handlers. The data the form works on lives in the table
 * model, the list model, the text area and the account fields, and the anonymous listeners in
 * settaeventi change them.
 */
public class WhatsAppPanel extends MyPanel implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the panel itself, kept so that anonymous listener and worker classes can pass
	 * the panel as the parent of message boxes, where this would mean the inner object.
	 */
	private MyPanel context = this;
	
	private MyHashMap params = null;
	private JFrame parentFrm = null;
	private JDialog parentDlg = null;
	
	/**
	 * Account record loaded by the status task when changeacc is true. The send and scan handlers
	 * read it, and the cancel handler sets it to null in hidemexopt mode, so getAccount returns
	 * null when nothing was confirmed.
	 */
	private MyHashMap account = null;
	/**
	 * True only after the last status check found the provider connected. The status task writes
	 * it off the event thread, and the send button refuses to send while it is false.
	 */
	private boolean abilsend = false;
	
	private MyPanel panel_total = null;
	
	private MyPanel panel_account = null;
	private MyComboBox cmb_apiforn = null;
	
	private MyPanel panel_status = null;
	private MyLabel lbl_status = null;
	private MyButton btn_update = null;
	private MyButton btn_scanqr = null;
	private MyButton btn_help = null;

	private MyPanel panel_listadest = null;
	private MyTextField txt_adddest = null;
	private MyButton btn_adddest = null;
	private MyButton btn_deldest = null;
	private MyLabel lbl_totdest = null;
	private DefaultTableModel colsModel = null;
	private MyTable colsTable = null;
	
	private MyTextArea txa_message = null;
	private MyLabel lbl_totchar = null;
	/**
	 * One-shot flag set by the constructor's prompt. The next lookup done by the add-recipient
	 * button then receives the subject type and code from params, and the flag is cleared at once.
	 */
	private boolean initnumclifor = false;
	
	private MyPanel panel_messaggio = null;
	
	private MyPanel panel_allegato = null;
	private DefaultListModel allegModel = null;
	private MyList allegList = null;
	private MyButton btn_addalleg = null;
	private MyButton btn_delalleg = null;
	private MyButton btn_visalleg = null;
	
	/**
	 * Column count and column indexes of the recipient table. They must match the order of the
	 * addColumn calls in initialize.
	 */
	private static int NUMCOLS = 2;
	private static int COL_DEST = 0;
	private static int COL_DESC = 1;
	
	private MyProgressPanel progress = null;
	private MyButton btn_annulla = null;
	private MyButton btn_invio = null;
	
	private Gest_Lancio gl = null;
	private Gest_Color gc = null;

	/**
	 * A single chooser reused for every attachment, so each dialog opens in the folder of the
	 * previous pick.
	 */
	private JFileChooser fc = new JFileChooser();

	//TASK PER LA GESTIONE DELLO STATO DEL SERVIZIO
	class MyTaskStatus extends SwingWorker<Object, Object> {
		private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");
		
		/**
		 * changeacc makes doInBackground reload the account from the combo selection. disableqr
		 * and strstatus carry the result from the background thread to done().
		 */
		private boolean changeacc = false;
		private boolean disableqr = false;
		private String strstatus = Globs.DEF_STRING;

		/**
		 * Runs on the calling thread, normally the event thread, before execute. It clears
		 * abilsend so sending is blocked for the whole check, resets the progress panel, and
		 * disables the account and status panels until done() re-enables them.
		 */
		public MyTaskStatus(boolean changeacc) {
			this.changeacc = changeacc;

			abilsend = false;            		
			if(progress != null) {
				progress.init(0, 100, 0, true);
				progress.setmex(0, "Attendere...");
				progress.setmex(1, "Controllo dello stato in corso...");

				// Any cancel listener left by an earlier status task is removed first, so a single
				// confirmation handler is attached however many checks have run.
				for(ActionListener act : progress.btn_annulla.getActionListeners()) progress.btn_annulla.removeActionListener(act);
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(progress.isCancel()) return;

						// The listener removes itself before asking for confirmation; after a "No"
						// it is added back.
						progress.btn_annulla.removeActionListener(this);

						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, 
								"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
								null, opt, opt[1]);   

						if(retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }

						progress.setCancel(true);
					}
				});	
			}

			// Disabling the account combo also stops the user from starting a second check while
			// this one is running.
			Globs.setPanelCompEnabled(panel_account, false); 
			Globs.setPanelCompEnabled(panel_status,  false);

			lbl_status.setForeground(gc.vettcol.getColor("tabcol_colfg_label"));
			lbl_status.setText("<html><center>Controllo in corso...</center></html>");
		}

		/**
		 * Returns RET_ERROR after the license check, the user check, the account lookup or an
		 * empty polling reply. It returns RET_OK otherwise, including after a caught exception.
		 * done() ignores the value and relies on abilsend, disableqr and strstatus.
		 */
		@Override
		protected String doInBackground() {
			// Default text, left in place by every early return and by any WhatsApp Web status
			// code below zero other than -1 and -2.
			strstatus = "Errore collegamento.";

			try {
				// The license check is skipped when LIC_CHECK is off. When it is on, a missing
				// license vector counts the same as a missing WhatsApp module.
				if(Globs.LIC_CHECK && (Globs.GESLIC.getLicVett() == null 
						|| !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_whatsapp"))) {
					Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);                    
					return Globs.RET_ERROR;
				}

				//CONTROLLO ACCOUNT WHATSAPP UTENTE
				if(Globs.checkNullEmpty(Globs.UTENTE.getString("utenti_whatsapp"))) {
					Globs.mexbox(context, "Attenzione", "Nessun account WhatsApp impostato per l'utente!", JOptionPane.ERROR_MESSAGE);                    
					return Globs.RET_ERROR;
				}

				//CARICAMENTO DELL'ACCOUNT SELEZIONATO
				if(changeacc) {
					// The combo items are the account keys split from the user's utenti_whatsapp
					// string, so the selected text is the key passed to findrecord. A lookup with
					// no result leaves account null and stops here.
					account = DatabaseActions.getMyHashMapFromRS(Whatsappacc.findrecord(cmb_apiforn.getSelectedItem().toString()));

					if(account == null) {
						Globs.mexbox(context, "Attenzione", "Account WhatsApp non valido!", JOptionPane.ERROR_MESSAGE);                    
						return Globs.RET_ERROR;
					}
				}

				// Provider dialogs and clients need a frame. When the panel sits in a dialog, the
				// application's main menu frame is used.
				JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;

				// One branch per provider constant. A provider value that matches no branch leaves
				// abilsend false and strstatus at its default.
				if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WHATSAPPWEB)) {
					//SERVIZIO WHATSAPP WEB (AUTOMATIZZAZIONE CHIAMATE SELENIUM)
					if(Globs.selwa == null)
						Globs.selwa = new SeleniumWA(account);

					// The WhatsApp Web client is a single global object, created with the first
					// account that reaches this point and reused afterwards. That is why done()
					// locks the account combo for this provider.
					int status = Globs.selwa.getStatus();
					// Status codes: negative means error with QR disabled, 0 waits for a QR scan
					// with QR enabled, 1 is still connecting with QR disabled, 2 is connected and
					// allows sending, and any other value is treated as an error.
					if(status < 0) {
						if(status == -1)
							strstatus = "Errore connessione.<br>Attendere qualche istante e premere il tasto aggiorna.";
						else if(status == -2)
							strstatus = "Errore connessione.<br>L'account non corrisponde alla sessione corrente.";
						
						abilsend = false;
						disableqr = true;
					}
					else
						if(status == 0) {
							strstatus = "In attesa di autenticazione.<br>Fare click sul tasto per leggere il QRCode.";

							abilsend = false;
							disableqr = false;
						}
						else
							if(status == 1) {
								strstatus = "Connessione al servizio in corso...<BR>Attendere qualche secondo e premere il tasto aggiorna.";

								abilsend = false;
								disableqr = true;
							}
							else
								if(status == 2) {
									strstatus = "Connesso";

									abilsend = true;
									
									//VERIFICO SE VI SONO VARIAZIONI NELLA VERSIONE
									if(!Globs.selwa.checkver && Globs.LIC_CHECK && Globs.GESLIC.getLicVett() != null 
											&& Globs.GESLIC.getLicVett().getString("licenze_forn_ragpiva").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragpiva"))) {
										// checkver is set before comparing, so the version check
										// runs once per client object, and only when the license's
										// vendor VAT number equals the company's.
										Globs.selwa.checkver = true;
										
										String new_version = Globs.selwa.getVersion();
										String old_version = Globs.selwa.getVersionFile();
										
										// A new version differing from the stored one is saved.
										// The warning appears only when an older version was
										// already stored, so the first recording is silent. An
										// empty reply gives a separate warning.
										if(!Globs.checkNullEmpty(new_version) && !new_version.equalsIgnoreCase(old_version)) {
											Globs.selwa.setVersionFile(new_version);
											
											if(!Globs.checkNullEmpty(old_version))
												Globs.mexbox(context, "Attenzione", "Cambio di versione WhatsApp WEB: \n\n"
														+"Vecchia versione: "+old_version+"\n"
														+"Nuova Versione: "+new_version, JOptionPane.WARNING_MESSAGE);   
										}
										else
											if(Globs.checkNullEmpty(new_version))
												Globs.mexbox(context, "Attenzione", "Errore controllo versione WhatsApp WEB!", JOptionPane.WARNING_MESSAGE);
									}									
								}
								else {
									//ERRORE
									strstatus = "Errore connessione.<br>Attendere qualche istante e premere il tasto aggiorna.";

									abilsend = false;
									disableqr = true;
								}
				}
				else 
					if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_FACEBOOK)) {
						//SERVIZIO FACEBOOK API
					}
					else
						if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_MAYTAPI)) {
							//SERVIZIO MAYTAPI API
							MayTapiAPI api = new MayTapiAPI(parent, account);

							// Polls the provider until its status reports loading as anything
							// other than "true", or until the cancel flag set by the progress
							// panel's cancel button is seen at the top of a pass.
							while (true) {
								if(progress != null && progress.isCancel()) {
									//ELABORAZIONE INTERROTTA
									strstatus = "Elaborazione interrotta";
									break;
								}

								// An empty reply ends the task at once, leaving the default error
								// text and abilsend as the last pass set it.
								String response = api.getStatus();
								if(Globs.checkNullEmpty(response))
									return Globs.RET_ERROR;

								JSONObject obj_stat = new JSONObject(response.toString()); 
								if(obj_stat != null) {
									// JSON fields are compared as strings, so a reply of success
									// "false" shows the provider's message and stops polling.
									if(!obj_stat.getString("success").equalsIgnoreCase("true")) {
										strstatus = "Errore: "+obj_stat.getString("message");   
										break; 
									}
									else 
										if(obj_stat.getJSONObject("status").getString("loggedIn").equalsIgnoreCase("true")) {
											strstatus = "Connesso";

											abilsend = true;

											//CONTROLLO LA CODA DI INVIO
											String resp_queue = api.getQueue();
											// When the queue request answers, the count of
											// messages still being sent is appended in small type,
											// for example "Connesso" followed by a line reading
											// "Messaggi in coda: 3".
											if(!Globs.checkNullEmpty(resp_queue)) {
												JSONObject obj_queue = new JSONObject(resp_queue.toString()); 
												if (obj_queue != null) 
													strstatus = strstatus.concat("<BR><SMALL>Messaggi in coda: "
															+obj_queue.getJSONObject("stats").getString("sending")+"</SMALL>");
											}
										}
										else {
											// While the session is still loading, the loop calls
											// publish and asks again right away. Once loading
											// stops, a logged-out session gets the text that
											// invites a QR scan.
											if(obj_stat.getJSONObject("status").getString("loading").equalsIgnoreCase("true"))
												publish(1, "In collegamento...");
											else
												strstatus = "Non connesso<br>fare click sul tasto per leggere il QRCode.";                                                    
										}

									// Loop exit test: after any pass where loading is not "true",
									// including the logged-in case, the loop ends.
									if(!obj_stat.getJSONObject("status").getString("loading").equalsIgnoreCase("true"))
										break;
								}
							}
						}
						else 
							if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_ULTRAMSG)) {
								//SERVIZIO ULTRAMSG API
								abilsend = "authenticated".equalsIgnoreCase(new UltraMsgAPI(parent).getStatus());
								// For the FORN_ULTRAMSG branch, sending is allowed only when the
								// status string equals "authenticated", ignoring case.
								strstatus = abilsend ? "Connesso" : "Non connesso<br>fare click sul tasto per leggere il QRCode.";
							}
							else
								if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WASSENGER)) {
									//SERVIZIO WASSENGER API
									abilsend = "online".equalsIgnoreCase(new JSONObject(new WassengerAPI(parent).getStatus()).optString("status"));
									// For the FORN_WASSENGER branch, the reply is parsed as JSON.
									// Sending is allowed only when its status field is "online";
									// optString returns an empty string when the field is missing.
									strstatus = abilsend ? "Connesso" : "Non connesso<br>fare click sul tasto per leggere il QRCode.";
								}
			} 
			catch (JSONException e) {
				// JSON parse errors and all other exceptions both end in the same label text. They
				// differ only in the parent and flags passed to gest_errore.
				strstatus = "Errore collegamento.";
				Globs.gest_errore(null, e, true, false);
			}
			catch (Exception e) { 
				strstatus = "Errore collegamento.";
				Globs.gest_errore(context, e, true, true);
			}

			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			// Runs on the event thread after doInBackground. The get call rethrows any failure
			// from the background thread into the catch blocks below.
			try {                           
				@SuppressWarnings("unused")
				String ret = (String)get();
				
				//REABILITO I PANNELLI
				Globs.setPanelCompEnabled(panel_account, true); 
				// Both panels are re-enabled first. The WhatsApp Web case then disables the
				// account panel again, because the global client stays bound to its first account.
				Globs.setPanelCompEnabled(panel_status,  true);

				//PER L'ACCOUNT CON WHATSAPP WEB DISABILITO LA SELEZIONE DELL'ACCOUNT
				if(account != null && account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WHATSAPPWEB))
					Globs.setPanelCompEnabled(panel_account, false); 

				//AGGIORNO LO STATO NELLA FINESTRA
				if(abilsend) {
					// Green-style colour and a disabled QR button when sending is allowed.
					// Otherwise the error colour is used, and the QR button is enabled unless the
					// status branch set disableqr.
					lbl_status.setText("<html><center>"+strstatus+"</center></html>");
					lbl_status.setForeground(gc.vettcol.getColor("tabcol_colfg_valpos"));
					btn_scanqr.setEnabled(false);
				}
				else {
					lbl_status.setText("<html><center>"+strstatus+"</center></html>");
					lbl_status.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
					btn_scanqr.setEnabled(!disableqr);
				}               
			}            
			catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} 
			catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
			finally {				
				// The progress panel is hidden in every outcome, including an interrupted or
				// failed task.
				if(progress != null) progress.setVisible(false);
			}
		}

		protected void process(int kind, List<Object> messages) {
			if(kind == 0 && progress == null) return;
			if(kind == 1 && lbl_status == null) return;
			
			try {
				for (int num = 0; num < messages.size(); num++) {                    
					if(kind == 0)
						progress.setmex(1, (String)messages.get(num));
					else
						if(kind == 1)
							lbl_status.setText("<html><center>"+(String)messages.get(num)+"</center></html>");
				}
			}
			catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
	}


	/**
	 * Order matters: initialize creates every component that settapredef and settaeventi use, and
	 * gc.setComponents colours them before the first status check starts.
	 */
	public WhatsAppPanel(JFrame parentFrm, JDialog parentDlg, Gest_Lancio gl, MyHashMap params) {
		
		this.parentFrm = parentFrm;
		this.parentDlg = parentDlg;
		this.gl = gl;
		this.params = params;

		gc = new Gest_Color(gl.applic);
		
		initialize();
		
		gc.setComponents(this);

		settapredef();
		// Listeners are attached after settapredef, so pre-filling the fields from params fires no
		// handlers.
		settaeventi();

		//AGGIORNO LO STATO DEL SERVIZIO
		aggiornaStato(true);
	    
	    //VERIFICO SE VISUALIZZARE OPPURE NO I PANNELLI DI ILTERAZIONE
	    if(params != null && !params.getBoolean("hidemexopt") 
	    		&& !params.getInt("whatsapparc_cliforcode").equals(Globs.DEF_INT) 
	    		&& colsTable.getRowCount() == 0) {			

	    	//NESSUN CONTATTO IN ANAGRAFICA, PROPONGO LA LISTA DEI CONTATTI AGGIUNTIVI
	    	SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {	    	
					// Runs later on the event thread, after the constructor returns. It is offered
					// only when the caller passed a subject code, did not ask for hidemexopt, and
					// params produced no valid recipient. Answering Si opens the address-book
					// lookup for that subject.
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, 
							"Attenzione", "Non sono stati trovati contatti in anagrafica del soggetto, si desidera visualizzare la lista dei contatti aggiuntivi?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
							null, opt, opt[1]);   

					if(retmsg != JOptionPane.YES_OPTION) return;

					//SIMULO LA PRESSIONE DEL TATO PER AGGIUNGERE UN DESTINATARIO
					initnumclifor = true;
					// The text field is still empty here, so the click takes the address-book
					// branch of the add handler, which reads initnumclifor.
					btn_adddest.doClick(); 					
				}});	    	
	    }
	    
	} //end costruttore
	
	/**
	 * The task is built on the calling thread, so its constructor changes the widgets at once.
	 * execute is deferred to the event queue, and the background work starts after events already
	 * queued.
	 */
	public void aggiornaStato(boolean changeacc) {  
		MyTaskStatus mytask = new MyTaskStatus(changeacc);	    
	    SwingUtilities.invokeLater(new Runnable(){
	    	public void run(){            		
				mytask.execute();  	            		
			}});  
	}
	
	/**
	 * Copies the caller's defaults into the form: valid recipient numbers with their descriptions,
	 * the message text and attachment names under the keys allegname_1 to allegname_5. Missing
	 * keys are skipped.
	 */
	private void settapredef() {
		if(params == null || params.isEmpty()) return;
		
		@SuppressWarnings("unchecked")
		ArrayList<MyHashMap> dest;
		
		// Numbers failing checkNumberSMS are dropped silently. Accepted ones are stored in the
		// form formatNumberSMS returns.
		if(params.containsKey("whatsapparc_numdest") && params.getArrayList("whatsapparc_numdest") != null) {
			dest = (ArrayList<MyHashMap>)params.getArrayList("whatsapparc_numdest");
			for(int x = 0; x < dest.size(); x++) {
				if(Globs.checkNumberSMS(dest.get(x).getString("destval")))
					colsModel.addRow(new Object[] {
							Globs.formatNumberSMS(dest.get(x).getString("destval")),
							dest.get(x).getString("destdes")});				
			}
		}
		
		if(params.containsKey("whatsapparc_testo") && !Globs.checkNullEmpty(params.getString("whatsapparc_testo")))
			txa_message.setText(params.getString("whatsapparc_testo")); 

		// The bound of 5 matches the attachment limit enforced by the add-attachment button and
		// the panel title.
		for(int numalg = 1; numalg <= 5; numalg++) {            	
			if(params.containsKey("whatsapparc_allegname_"+numalg) 
					&& !Globs.checkNullEmpty(params.getString("whatsapparc_allegname_"+numalg)))
				allegModel.addElement(params.getString("whatsapparc_allegname_"+numalg));
		}

		lbl_totdest.setText("Destinatari: "+colsTable.getRowCount());
		lbl_totchar.setText("Caratteri: "+txa_message.getText().length());
		
		// In hidemexopt mode the recipient, message and attachment panels are hidden. Only account
		// choice, status and the two bottom buttons stay, and the send button then just closes the
		// window.
		if(params.containsKey("hidemexopt") 
				&& params.getBoolean("hidemexopt")) {        	
			Globs.setPanelCompVisible(panel_listadest, false);

			Globs.setPanelCompVisible(panel_messaggio, false);

			Globs.setPanelCompVisible(panel_allegato, false);
		}		
	}

	/**
	 * Attaches every user action. All of them run on the event thread, and the status checks they
	 * start go through MyTaskStatus.
	 */
	public void settaeventi() {
		
		/**
		 * CAMBIO ACCOUNT WHATSAPP
		 */
		cmb_apiforn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new combo selection reloads the account record. The refresh button reuses the
				// current record.
				aggiornaStato(true);
			}});

		/**
		 * AGGIORNAMENTO STATO
		 */
		btn_update.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aggiornaStato(false);
			}});

		/**
		 * SCANSIONE QRCODE PER AUTENTICAZIONE NEL SERVIZIO
		 */
		btn_scanqr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the QR dialog that matches the account's provider, then starts a status
				// check on the current record. The check runs after the dialog returns, so if it
				// is modal, the label shows the state reached during the scan.
				if(account == null) {
					Globs.mexbox(context, "Attenzione", "Account WhatsApp non valido!", JOptionPane.ERROR_MESSAGE);
					return;
				}

				if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WHATSAPPWEB)) {
					//SERVIZIO WHATSAPP WEB (AUTOMATIZZAZIONE CHIAMATE SELENIUM)
					if(abilsend) {
						// On WhatsApp Web, an already authenticated session is not shown the QR
						// dialog again, and no new status check is started.
						Globs.mexbox(context, "Attenzione", "Autenticazione già effettuata!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;

					SeleniumQR.showDialog(parent, gl.applic, account);
				}
				else
					if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_FACEBOOK)) {
						//SERVIZIO FACEBOOK API
					}
					else
						if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_MAYTAPI)) {
							//SERVIZIO MAYTAPI API
							JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;
							MayTapiQR.showDialog(parent, gl.applic, account);
						}else 
							if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_ULTRAMSG)) {
								//SERVIZIO ULTRAMSG API
								JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;
								UltraMsgQR.showDialog(parent, gl.applic);
							}
							else
								if(account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WASSENGER)) {
									//SERVIZIO WASSENGER API
									JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;
									WassengerQR.showDialog(parent, gl.applic);
								}

				//VERIFICO LO STATO
				MyTaskStatus mytask = new MyTaskStatus(false);	    
		    	// Same deferred start as aggiornaStato(false), built inline.
		    	SwingUtilities.invokeLater(new Runnable(){
		    		public void run(){            		
		    			mytask.execute();  	            		
		    		}});             		
			}});

		/**
		 * APERTURA GUIDA ON LINE
		 */
		btn_help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuidaOnLine.apri_guida(context, "WhatsApp"); 
			}});       

		/**
		 * AGGIUNGI DESTINATARIO
		 */
		txt_adddest.addKeyListener(new KeyAdapter() {
			@Override public void keyTyped(KeyEvent e) {}
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyPressed(KeyEvent e) {        				
				// Enter in the number field behaves like pressing the add button, so typed numbers
				// follow the same checks.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					//SIMULAZIONE PRESSIONE BOTTONE
					btn_adddest.doClick();
				}   				
			}}); 

		btn_adddest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// At most 140 rows. The limit is checked once, before any number is added.
				if(colsTable.getRowCount() >= 140) {
					Globs.mexbox(context, "Attenzione", "Raggiunto il limite di destinatari per singola spedizione!", JOptionPane.WARNING_MESSAGE);
					return;

				}

				Object[] val = new Object[NUMCOLS];
				// An empty text field opens the address-book lookup for telephone contacts. Text
				// in the field is instead taken as a single number.
				if(txt_adddest.getText().isEmpty()) {
					JFrame parent = parentFrm; if(parent == null) parent = Globs.MENUFRAME;

					MyHashMap values = new MyHashMap();
					values.put("typedest", RubricaPanel.TYPE_TELEF);
					// Consumed on first use, so later clicks open the lookup without a subject
					// filter.
					if(initnumclifor) {
						initnumclifor = false;
						values.put("clifor_codetype", params.getInt("whatsapparc_clifortype"));
						values.put("clifor_code", params.getInt("whatsapparc_cliforcode"));
					}

					//RICERCA DEL NUMERO
					ArrayList<MyHashMap> ret = Popup_RubricaCheck.showDialog(parent, gl, null, values);

					if(ret != null && ret.size() > 0) {
						//POPUP PER EVITARE VISUALIZZAZIONI MULTIPLE
						JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
						// A single checkbox instance is shared by all duplicate warnings of this
						// lookup. Once it is ticked, abilmexall turns false and the remaining
						// duplicates are skipped without a message.
						Object[] opt = {"    Ok    ", checkbox};
						boolean abilmexall = true;

						//AGGIUNGO TUTTI I NUMERI RESTITUITI NELL'ARRAY
						for(int x = 0; x < ret.size(); x++) {                                                           
							String number = ret.get(x).getString("destval");
							// Numbers without a leading plus get the Italian prefix, e.g. "123456"
							// becomes "+39123456", before the duplicate check, so the comparison
							// uses the prefixed form.
							if(!number.startsWith("+")) number = "+39".concat(number);

							//CONTROLLO SE IL NUMERO E' GIA' STATO INSERITO
							boolean inserito = false;
							// A linear scan of the number column. Numbers count as the same only
							// when their strings match exactly, ignoring case.
							for(int y = 0; y < colsModel.getRowCount(); y++) {
								String numlist = String.valueOf(colsModel.getValueAt(y, COL_DEST));
								if(numlist.equalsIgnoreCase(number)) {
									inserito = true;
									break;
								}
							}

							if(inserito) {
								if(abilmexall) {
									Globs.optbox(context, 
											"Attenzione", "Numero di telefono già inserito! (" + number + ")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
											null, opt, opt[0]);

									if(checkbox.isSelected()) abilmexall = false;
								}
							}
							else {
								// The val array is reused for each row. DefaultTableModel.addRow
								// copies the array into a new Vector, so rows added earlier are
								// not changed.
								val[COL_DEST] = number;
								val[COL_DESC] = ret.get(x).getString("destdes");

								if(val[COL_DEST] != null && !val[COL_DEST].toString().isEmpty())
									colsModel.addRow(val);
							}
						}
					}
				}
				else {
					//SPECIFICATO IL TESTO VIA TASTIERA MA HO UN SOLO DESTINATARIO                		
					String number = txt_adddest.getText();
					// Typed input must pass checkNumberSMS before prefixing, and the field keeps
					// its text when it is rejected.
					if(!Globs.checkNumberSMS(number)) {
						Globs.mexbox(context, "Attenzione", "Numero di telefono non valido! (" + number + ")", JOptionPane.WARNING_MESSAGE);
						return;
					}

					if(!number.startsWith("+")) number = "+39".concat(number);
					val[COL_DEST] = number;
					val[COL_DESC] = Globs.DEF_STRING;

					if(val[COL_DEST] != null && !val[COL_DEST].toString().isEmpty()) {
						colsModel.addRow(val);
						txt_adddest.setText(Globs.DEF_STRING);
					}
				}

				lbl_totdest.setText("Destinatari: "+colsTable.getRowCount());                
			}});

		/**
		 * ELIMINA DESTINATARI
		 */
		btn_deldest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {    				
				// Selected rows are deleted from the highest index down, so each removal leaves
				// the lower indexes still to be removed unchanged. With rows 1 and 3 selected,
				// removing 1 first would shift row 3 to 2.
				int[] selrows = colsTable.getSelectedRows();
				if(selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun numero selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}    				

				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, 
						"Attenzione", "Confermi la cancellazione dei numeri selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
						null, opt, opt[1]);   

				if(retmsg != JOptionPane.YES_OPTION) return;

				for(int x = selrows.length - 1; x >= 0; x--)
					colsModel.removeRow(selrows[x]);

				// After the removal the first row is selected, if any row remains.
				if(colsTable.getRowCount() > 0)
					colsTable.setRowSelectionInterval(0, 0);

				lbl_totdest.setText("Destinatari: "+colsTable.getRowCount());                
			}});   

		/**
		 * CALCOLO CARATTERI DEL TESTO
		 */
		txa_message.addKeyListener(new KeyAdapter() {
			@Override public void keyTyped(KeyEvent e) {}
			@Override public void keyPressed(KeyEvent e) {}
			// The count is refreshed on key release. It counts Java chars, so the length of
			// getText is the value shown.
			@Override public void keyReleased(KeyEvent e) {            			
				lbl_totchar.setText("Caratteri: "+txa_message.getText().length());
			}});

		/**
		 * AGGIUNGI ALLEGATO
		 */   		
		btn_addalleg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {    				
				// The limit of 5 matches the allegname_1 to allegname_5 keys read by settapredef
				// and written by the send handler.
				if(allegModel.getSize() >= 5) {
					Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di allegati!", JOptionPane.WARNING_MESSAGE);
					return;
				}    				    				

				// Only an approved choice with a file adds its absolute path. The last entry is
				// selected afterwards whether or not anything was added.
				int ret = fc.showOpenDialog(context);            

				//CONTROLLO SELEZIONE DEL FILE
				if(fc.getSelectedFile() != null && ret == JFileChooser.APPROVE_OPTION)
					allegModel.addElement(fc.getSelectedFile().getAbsolutePath());

				if(allegModel.size() > 0)
					allegList.setSelectedIndex(allegModel.size() - 1); 
				allegList.requestFocusInWindow();
			}});

		/**
		 * ELIMINA ALLEGATO
		 */
		btn_delalleg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, 
						"Attenzione", "Confermi la cancellazione dell'allegato selezionato?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
						null, opt, opt[1]);   

				if(retmsg != JOptionPane.YES_OPTION) return;

				// Confirmation is asked first. If no row is selected, answering yes removes
				// nothing.
				if(allegList.getSelectedIndex() != -1)
					allegModel.removeElementAt(allegList.getSelectedIndex());                    

				if(allegModel.size() > 0)
					allegList.setSelectedIndex(allegModel.size() - 1); 
				allegList.requestFocusInWindow();
			}});

		/**
		 * VISUALIZZA ALLEGATO
		 */
		btn_visalleg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {    				
				if(allegList.getSelectedIndex() == -1) {
					Globs.mexbox(context, "Attenzione", "Nessun allegato selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}    				

				// The list holds path strings, so the selected value is turned back into a File
				// and opened with Globs.apriFile.
				File file = new File(String.valueOf(allegList.getSelectedValue()));
				Globs.apriFile(file);
			}});            


		/**
		 * CHIUDI FINESTRA
		 */
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//SE ESISTE L'AZIONE "hidemexopt" SULLA LISTA DEI PARAMETRI ALLORA AZZERO L'ACCOUNT PER INDICARE CHE NON E' STATO ESEGUITO L'INVIO
                //LA CHIAMATA HA RESTITUITO SOLO ACCOUNT E NIENT'ALTRO
				if(params != null && params.containsKey("hidemexopt") 
						&& params.getBoolean("hidemexopt")) {
					// Clearing the account tells the caller, through getAccount, that the user
					// cancelled the account choice.
					account = null;
				}

				closeDlg();
			}});            


		/**
		 * IMPOSTA PARAMETRI ALLA CHIAMATA AL SERVIZIO WHATSAPP
		 */
		btn_invio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Checks run in this order: send permission, a loaded account, a connected status,
				// then hidemexopt. Only after these come the text, recipient and attachment
				// checks, so the account-only mode closes without needing a message.
				if(!gl.sendemail) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);                    
					return;
				}
				
				if(account == null) {
					Globs.mexbox(context, "Attenzione", "Account WhatsApp non valido!", JOptionPane.ERROR_MESSAGE);
					return;
				}

				if(!abilsend) {
					Globs.mexbox(context, "Attenzione", "Invio messaggi non consentito!", JOptionPane.WARNING_MESSAGE);    					 
					return;
				}            	

				// In account-only mode, closing keeps account set, and the caller reads it with
				// getAccount.
				if(params != null && params.containsKey("hidemexopt") 
						&& params.getBoolean("hidemexopt")) {
					closeDlg();
					return;
				}            	

				if(txa_message.getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Testo del messaggio non specificato!", JOptionPane.WARNING_MESSAGE);    					 
					return;
				}            	

				if(colsTable.getRowCount() == 0) {
					Globs.mexbox(context, "Attenzione", "Specificare almeno un destinatario!", JOptionPane.WARNING_MESSAGE);    					 
					return;
				}

				//ARRAY LIST CON LA LISTA DEI NUMERI DEI DESTINATARI
				ArrayList<String> vett_dest = new ArrayList<String>();
				// Only the number column is sent. After the attachments pass, the task is started,
				// the fields are cleared and the window is closed. Clearing is safe because the
				// numbers, text and file bytes were already copied into wavalues.
				for(int x = 0; x < colsModel.getRowCount(); x++)
					vett_dest.add(String.valueOf(colsModel.getValueAt(x, 0)));

				//INVIO DEI DATI PAR ESEGUIRE LA SPEDIZIONE
				WhatsAppSend wasend = new WhatsAppSend(gl, account);                
				// The caller's params go in first, so the sender, recipients and text written next
				// replace any values of the same keys.
				if(params != null) wasend.wavalues.putAll(params);
				wasend.wavalues.put("whatsapparc_nummitt", account.getString("whatsappacc_mittente"));
				wasend.wavalues.put("whatsapparc_numdest", vett_dest);
				wasend.wavalues.put("whatsapparc_testo", txa_message.getText());

				//CONTROLLO DEI CONTENUTI DEI FILE DA ALLEGARE
				for(int numalg = 1; numalg <= allegModel.size(); numalg++) {                    
					// Attachment n is read from list position n-1 and stored under index n. Any
					// missing, empty or oversized file stops the whole send before sendMexTask
					// runs.
					File file= new File(String.valueOf(allegModel.getElementAt(numalg-1)));
					if(!file.exists()) {
						Globs.mexbox(context, "Attenzione", "Allegato non valido!", JOptionPane.ERROR_MESSAGE);                    
						return;
					}
					
					//LEGGO IL CONTENUTO DEL FILE
					byte[] filebytes = Globs.filetoblob(file);
					if(filebytes.length == 0) {
						Globs.mexbox(context, "Attenzione", "Allegato non valido!", JOptionPane.ERROR_MESSAGE);                    
						return;
					}
					
					//CONTROLLO LA DIMENSIONE MAX, INDICATA IN MB NELL'ACCOUNT
					long max_alleg = 2 * 1024 * 1024; //DEFAULT A 2MB
					// The per-account limit is in megabytes when set. For example 5 gives 5 * 1024
					// * 1024 = 5242880 bytes, against the default of 2097152 bytes.
					if(!account.getInt("whatsappacc_max_alleg").equals(Globs.DEF_INT))
						max_alleg = (account.getInt("whatsappacc_max_alleg") * 1024 * 1024);
					
					// The error text converts the byte limit back to whole megabytes, so 2097152
					// shows as 2 MB.
					if(filebytes.length > max_alleg) {
						Globs.mexbox(context, "Attenzione", "La dimensione dell'allegato non può superare "+(max_alleg / 1024 / 1024)+" MB!", JOptionPane.ERROR_MESSAGE);                    
						return;
					}
					
					//AGGIUNGO I DATI DEL FILE
					wasend.wavalues.put("whatsapparc_allegid_"+numalg, 	filebytes);
					wasend.wavalues.put("whatsapparc_allegname_"+numalg, 	file.getAbsolutePath());
				}

				//SPEDIZIONE DEL MESSAGGIO
				wasend.sendMexTask(true);    				

				//PULISCO I CAMPI
				pulisciCampi();

				//CHIUDO LA DIALOGBOX
				closeDlg();                	
			}});            
	}

	/**
	 * Empties the recipient table, the attachment list and the message, then resets both counters
	 * to match.
	 */
	private void pulisciCampi() {
		// Rows are removed from the last one back, so no remaining row has to move up at each
		// step.
		if(colsModel.getRowCount() > 0) //IN QUESTO MODO VA PIU' VELOCE LO SVUOTAMENTO DELLA TABELLA
			for(int i = colsModel.getRowCount()-1; i >= 0; i--)
				colsModel.removeRow(i);
		
		if(allegModel.getSize() > 0)
			allegModel.removeAllElements();

		txa_message.setText(Globs.DEF_STRING);

		lbl_totdest.setText("Destinatari: "+colsTable.getRowCount());
		lbl_totchar.setText("Caratteri: "+txa_message.getText().length());    		
	}
	
	@Override
	public void focusGained(FocusEvent e) {}

	@Override
	public void focusLost(FocusEvent e) {}

	/**
	 * Returns the account loaded by the last status check. The value is null when no check has
	 * loaded one, or when cancel was pressed in hidemexopt mode.
	 */
	public MyHashMap getAccount() {
		return account;
	}

	/**
	 * A parent frame takes precedence over a parent dialog. If neither was passed, the call does
	 * nothing.
	 */
	public void closeDlg() {
		if(parentFrm != null) {
			//CHIAMATA DA FINESTRA
			parentFrm.setVisible(false);
			parentFrm.dispose();
		}
		else
			if(parentDlg != null) {
				//CHIAMATA DA DIALOGBOX
				parentDlg.dispose();
			}
	}

	/**
	* INIZIALIZZA L'INTERFACCIA GRAFICA
	*/
	private void initialize() {
		// Size used by the small icon buttons. The attachment buttons use it reduced by 4.
		int btn_height = 18, btn_width = 18;
		
		context.setLayout(new BorderLayout());

		//TOTAL
		panel_total = new MyPanel(null, new BorderLayout(), null);
		context.add(panel_total);

		//NORTH
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null); panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		
		//SCELTA ACCOUNT
		panel_account = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), "Scelta Account");
		new MyLabel(panel_account, 1, 0, "Account Mittente", 4, null); 
		// Account keys come from the user's record separated by "~". The limit -1 keeps empty
		// trailing items, so "A~B~" gives three entries, the last one empty.
		cmb_apiforn = new MyComboBox(panel_account, 20, Globs.UTENTE.getString("utenti_whatsapp").split("~", -1));

		//STATO DEL SERVIZIO
		panel_status = new MyPanel(panel_north, null, "Stato servizio"); 
		panel_status.setLayout(new BoxLayout(panel_status, BoxLayout.LINE_AXIS));

		MyPanel panel_status_sx = new MyPanel(panel_status, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_update = new MyButton(panel_status_sx, btn_height, btn_width, "sync.png", null, null, 0);

		MyPanel panel_status_cx = new MyPanel(panel_status, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_status = new MyLabel(panel_status_cx, 2, 50, "", 0, null); 

		MyPanel panel_status_dx = new MyPanel(panel_status, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_scanqr = new MyButton(panel_status_dx, btn_height, btn_width, "qrcodescan.png",    null, null, 10);
		btn_help = new MyButton(panel_status_dx, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"help_blu.png",    null, "Guida", 0);

		//CENTER
		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null); panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		//DESTINATARI
		panel_listadest = new MyPanel(panel_center, null, "Destinatari"); panel_listadest.setLayout(new BoxLayout(panel_listadest, BoxLayout.PAGE_AXIS));

		MyPanel panel_tastidest = new MyPanel(panel_listadest, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The hint text tells the user that a number without an international prefix gets +39,
		// which is the rule the add handler applies.
		txt_adddest = new MyTextField(panel_tastidest, 40, "W016", "Inserire il numero del destinatario (se non si specifica il prefisso internazionale verrà aggiunto quello italiano +39)");
		btn_adddest = new MyButton(panel_tastidest, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"user_add.png",  null, null, 0);
		btn_deldest = new MyButton(panel_tastidest, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"user_del.png",  null, null, -15);

		// Cells cannot be edited in place, so rows change only through the add and delete buttons,
		// settapredef and pulisciCampi.
		colsModel = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;
			@Override public boolean isCellEditable(int row, int column) { return false; }
		};

		colsModel.addColumn("Numero"); //COL_DEST
		colsModel.addColumn("Denominazione"); //COL_DESC

		MyPanel panel_table = new MyPanel(panel_listadest, new FlowLayout(FlowLayout.CENTER, 5, 0), null);
		// The table is placed inside its own scroll pane, which is given a preferred size. Columns
		// get minimum widths of 100 for the number and 300 for the name.
		colsTable = new MyTable(panel_table, null, colsModel, 0, 0, 1, 2);
		colsTable.scrollpane.setPreferredSize(new Dimension(550, 150));
		colsTable.getColumnModel().getColumn(0).setMinWidth(100); colsTable.getColumnModel().getColumn(0).setWidth(100); colsTable.getColumnModel().getColumn(0).setPreferredWidth(100); 
		colsTable.getColumnModel().getColumn(1).setMinWidth(300); colsTable.getColumnModel().getColumn(1).setWidth(300); colsTable.getColumnModel().getColumn(1).setPreferredWidth(300); 

		MyPanel panel_lista_riep = new MyPanel(panel_listadest, null, null); 
		panel_lista_riep.setLayout(new BoxLayout(panel_lista_riep, BoxLayout.LINE_AXIS));

		MyPanel panel_lista_riep_cx = new MyPanel(panel_lista_riep, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_totdest = new MyLabel(panel_lista_riep_cx, 1, 0, "Destinatari: 0", 0, null); 

		//MESSAGGIO
		panel_messaggio = new MyPanel(panel_center, null, "Messaggio"); 
		panel_messaggio.setLayout(new BoxLayout(panel_messaggio, BoxLayout.PAGE_AXIS));

		MyPanel panel_message = new MyPanel(panel_messaggio, new FlowLayout(FlowLayout.CENTER, 2, 2), null); 
		txa_message = new MyTextArea(panel_message, 60, 5, 917, "");
		txa_message.setControlloOrtografico(true);          
        
		MyPanel panel_message_riep = new MyPanel(panel_messaggio, new FlowLayout(FlowLayout.CENTER, 3, 3), null);
		lbl_totchar = new MyLabel(panel_message_riep, 1, 0, "Caratteri: 0", 0, null); 

		//ALLEGATO
		panel_allegato = new MyPanel(panel_center, null, "Allegati (Max 5)"); 
		panel_allegato.setLayout(new BoxLayout(panel_allegato, BoxLayout.LINE_AXIS));

		MyPanel panel_allegato_sx = new MyPanel(panel_allegato, null, null); 
		panel_allegato_sx.setLayout(new BoxLayout(panel_allegato_sx, BoxLayout.PAGE_AXIS));

		btn_visalleg = new MyButton(new MyPanel(panel_allegato_sx, new FlowLayout(FlowLayout.RIGHT, 3, 3), null),  
				btn_height-4, btn_width-4, "toolbar\\search_verde.png", null, "Visualizza l'allegato", 0); btn_visalleg.setFocusable(false);                    
		btn_addalleg = new MyButton(new MyPanel(panel_allegato_sx, new FlowLayout(FlowLayout.RIGHT, 2, 2), null),  
				btn_height-4, btn_width-4, "segno_piu.png", null, "Aggiungi un allegato", 0); btn_addalleg.setFocusable(false);
		btn_delalleg = new MyButton(new MyPanel(panel_allegato_sx, new FlowLayout(FlowLayout.RIGHT, 2, 0), null),  
				btn_height-4, btn_width-4, "segno_meno.png", null, "Elimina un allegato", 0); btn_delalleg.setFocusable(false);  

		MyPanel panel_allegato_cx = new MyPanel(panel_allegato, new FlowLayout(FlowLayout.CENTER, 5, 5), null); 
		// Holds absolute path strings. Their position plus one becomes the attachment index when
		// sending.
		allegModel = new DefaultListModel<String>();
		allegList = new MyList(panel_allegato_cx, allegModel, 6, 70, 0, 0);            

		new MyPanel(panel_allegato, new FlowLayout(FlowLayout.RIGHT, 5, 5), null); 

		//SOUTH
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null); panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));

		//PANNELLO PROGRESS
		progress = new MyProgressPanel(panel_south);

		//PANNELLO DEI TASTI                
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// The two bottom buttons sit in the south panel below the progress panel, which the status
		// task shows and hides.
		btn_invio = new MyButton(panel_tasti, 1, 10, "si.png", "Invia", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);

	}	
	
}
