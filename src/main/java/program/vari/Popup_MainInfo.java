/*
 * Builds and shows a modal information dialog. It shows the application name, version and release
 * date, the database server and version, whether this workstation is a server or a client, whether
 * remote access is in use, and license details, with buttons for release notes, license printing,
 * log mailing, a remote-assistance download and backup. The constructor runs initialize to lay out
 * components, settaeventi to wire listeners, applies colors, fills the labels in settacampi, then
 * packs and shows the dialog. Because the dialog is modal, showDialog gets control back only after
 * a handler disposes it, and then returns the static valoresel that handler set. Components are
 * found again through string keys in the maps filled by initialize. The database version query
 * runs on a separate thread, and the assistance download runs in a SwingWorker behind a wait
 * popup.
 */
package program.vari;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import program.db.Database;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Popup_Attesa;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * Implements FocusListener so any component registered with this dialog gets the color manager's
 * field background on focus gain and loss.
 */
public class Popup_MainInfo extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Anonymous listeners and inner classes use this reference as the parent window, because
	 * inside them 'this' is the listener object, not the dialog.
	 */
	private JDialog context		= this;
	/**
	 * Passed to Gest_Color and to the assistance wait popup to identify this dialog.
	 */
	private String progname		= null;

	private MyPanel panel_total	= null;
	/**
	 * Created in initialize and given its listener in settaeventi, so initialize must run first.
	 */
	private MyButton btn_conferma = null;
	/**
	 * Static, so it is shared by every instance. The ESC handler sets it false; the Ok, license
	 * print and backup handlers set it true before disposing, and showDialog returns it.
	 */
	private static boolean valoresel = false;
	/**
	 * Holds the most recent thread started by execThread; each call replaces it with a new
	 * ProcessThread.
	 */
	private Thread process 		= null;

	
	/*
	 * Gestore colori del dialog
	 */
	private Gest_Color	gc		= null;

	
	/*
	 * Vettori di componenti
	 */
	protected HashMap<String, MyPanel>		pnl_vett	= new HashMap<String, MyPanel>();
	/**
	 * Filled by initialize with the keys appname, appvers, appdate, dbvers, dbserv, dbpost, dbrdp,
	 * licragsoc, licragpiva, licsn and licdate; settacampi looks labels up by these same keys, so
	 * a renamed key makes get return null there.
	 */
	protected HashMap<String, MyLabel>		lbl_vett	= new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> 	txt_vett	= new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> 	txa_vett	= new HashMap<String, MyTextArea>();
	protected HashMap<String, MyPassField> 	txp_vett	= new HashMap<String, MyPassField>();
	/**
	 * Filled by initialize with the keys appnote, licprint, sendlog, dwassist and backup, which
	 * settaeventi and settacampi use to attach listeners and toggle visibility.
	 */
	protected HashMap<String, MyButton> 	btn_vett	= new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox>	cmb_vett	= new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox>	chk_vett	= new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton>rad_vett	= new HashMap<String, MyRadioButton>();


	/***************************************************************************
	 **													GESTIONE DIALOG
	 ***************************************************************************/

	/**
	 * Costruttore Default
	 */
	private Popup_MainInfo(
			String progname) {
		// Owner is the main menu frame, the title is null and the dialog is modal; the null title
		// lets initialize apply its default title.
		super(Globs.MENUFRAME, null, true);

		// Stored before the color manager is built, because that manager and the assistance wait
		// popup both take this name.
		this.progname = progname;
		
		// Crea gestore colori
		this.gc = new Gest_Color(progname);

		// If layout fails, the error is reported and the constructor returns before events are
		// wired or the dialog is shown, so showDialog returns whatever valoresel already holds.
		try {
			
			// Applica inizializzazioni
	        initialize();

		} catch (Exception ex) {
        	Globs.gest_errore(null, ex, true, true);
        	return; // valore di uscita di default
		}

        // Applicazione eventi
        settaeventi();

        // Setta colori del dialog
        gc.setComponents(this);
        
        // Applicazione valori default dei campi
        settacampi();

        // Visualizza Dialog
        pack();
        // Blocks here while the modal dialog is open; the constructor, and so showDialog,
        // continues only after a handler calls dispose.
        setVisible(true);
	}

	
	/**
	 * Mostra finestra di dialogo
	 * 
	 * @return valore di uscita del dialog
	 */
	public static boolean showDialog(String progname) {
		
		// Istanza dialog e visualizza
		new Popup_MainInfo(progname);
		
		// Restituisco valore di uscita
		return valoresel;
	}	

	
	/**
	 * Esegue il Thread
	 * 
	 * @param attesa
	 * @param dir
	 */
	public void execThread(boolean attesa, int dir){

		// ProcessThread's run body is empty, so the thread ends at once; when attesa is true the
		// caller spins on isAlive until then.
		process = new ProcessThread();
		process.start();
		
		// Attendo la morte del thread se comandato dall'utente
		if (attesa)
			while (process.isAlive());

	}
	
	
	/**
	 * Classe interna per gestione processo in background
	 */
	class ProcessThread extends Thread {
		
		/**
		 * Costruttore della classe
		 */
		public ProcessThread() {
		}

		/**
		 * Metodo RUN del thread
		 */
		public void run() {
		}
	}
	
	
	/***************************************************************************
	 **																IMPOSTAZIONE CAMPI
	 ***************************************************************************/

	/**
	 * Reperisce i parametri
	 */
	public void settacampi() {
		
		// Any exception in the steps below, such as a missing label key or an unreadable license
		// field, is reported and skips every label assignment after it.
		try {

			// Reperisco il font della label e tolgo il grassetto
			Font font = lbl_vett.get("appname").getFont();
			// Clears only the bold bit and keeps the other style bits; for example BOLD|ITALIC (3)
			// & ~BOLD (1) gives ITALIC (2).
			font = font.deriveFont(font.getStyle() & ~Font.BOLD);

			// Applico valori a Jlabels
			lbl_vett.get("appname").setFont(font.deriveFont(font.getSize() + 10f));
			lbl_vett.get("appname").setText(Globs.APP_NAME);

			lbl_vett.get("appvers").setFont(font);
			lbl_vett.get("appvers").setText("Versione " + Globs.APP_VERS);
			
			lbl_vett.get("appdate").setFont(font);
			lbl_vett.get("appdate").setText("Ultimo rilascio in data " + Globs.APP_DATE);
			
			// Determina se sono su postazione server o client
			boolean postServer = true;
			// Host and port default to Globs.DEF_STRING; the server label later omits the port
			// when Globs.checkNullEmpty(port) holds.
			String host = Globs.DEF_STRING;
			String port = Globs.DEF_STRING;
			if (Database.SERVER.contains(":")) {
				host = Database.SERVER.substring(0, Database.SERVER.indexOf(":"));
				port = Database.SERVER.substring(Database.SERVER.indexOf(":") + 1);
			} else {
				host = Database.SERVER;
			}
			// A host of localhost, in any letter case, marks this workstation as the server.
			if (host.equalsIgnoreCase("localhost")) {
				postServer = true;
			} else {
				Pattern pattern = Pattern.compile("^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.(?!$)|$)){4}$"); 
				if (pattern.matcher(host).matches()) {
					// E' un ip
					String ip = Globs.getComputerIP();
					// An IP host is compared with this computer's address as returned by
					// Globs.getComputerIP; any difference marks the workstation as a client.
					if (!ip.equalsIgnoreCase(host)) {
						postServer = false;
					}
				} else {
					// E' una nome computer
					String name = Globs.getComputerName();
					// Any other host is treated as a computer name and compared, ignoring case,
					// with this computer's name.
					if (!name.equalsIgnoreCase(host)) {
						postServer = false;
					}
				}
			}

			// Parte un thread per reperire la versione server in background
			Thread thread = new Thread(new Runnable() {

				// Runs the version query away from the dialog setup, so the dbvers label is filled
				// in once the query returns.
				public void run() {
				
					String dbversion = "Non disponibile";
					Statement st = null;
					
					try {
						// A scroll-insensitive statement is requested so rs.first() can be called;
						// a forward-only result set may reject it.
						st = Globs.DB.CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ResultSet rs = st.executeQuery("SELECT VERSION()");
						// Reads the column by its label "VERSION()"; if no row comes back,
						// dbversion keeps "Non disponibile".
						if (rs.first()) dbversion = rs.getString("VERSION()");
						rs.close();
						st.close();
						
					} catch (Exception e) {
						// Reports the error without stopping the application; the finally block
						// still writes the label with the default text.
						Globs.gest_errore(context, e, true, false);
						// The finally block below runs before this return completes, so the dbvers
						// label is set on both the success and the failure path.
						return;
					} finally {
						// Applico versione database reperita (o default)
						lbl_vett.get("dbvers").setText("<HTML><font color=gray>Tipo Database: </font>MySql<font color=gray> - Versione: </font>" + dbversion + "</HTML>");
					}
				}
            });

			// Esegue thread
			thread.start();
			
			// Applico valori rimanenti
			if (Globs.checkNullEmpty(port))
				lbl_vett.get("dbserv").setText("<HTML><font color=gray>Server: </font>" + host + "</HTML>");
			else
				lbl_vett.get("dbserv").setText("<HTML><font color=gray>Server: </font>" + host + "<font color=gray>" + " - Porta: " + "</font>" + port + "</HTML>");
			// postServer keeps its initial true unless one of the comparisons above found a
			// mismatch.
			if (postServer)
				lbl_vett.get("dbpost").setText("<HTML><font color=gray>Tipo postazione: </font>SERVER</HTML>");
			else
				lbl_vett.get("dbpost").setText("<HTML><font color=gray>Tipo postazione: </font>CLIENT</HTML>");

			String termserv = "NO";
			// When Globs.getTermService reports remote access, the label shows SI followed by the
			// operating-system user from the user.name property.
			if (Globs.getTermService()) {
				termserv = "SI<font color=gray> - Utente: </font>" + System.getProperty("user.name");
			}
			lbl_vett.get("dbrdp").setText("<HTML><font color=gray>Accesso remoto: </font>" + termserv + "</HTML>");
			// License details are shown only when both the license manager and its value record
			// exist; otherwise a single notice is shown and the print button is hidden.
			if (Globs.GESLIC != null && Globs.GESLIC.getLicVett() != null) {
				lbl_vett.get("licragsoc").setText("<HTML><font color=gray>Intestatario licenza: </font>" + 
						Globs.GESLIC.getLicVett().getString("licenze_user_ragsoc") + "</HTML>");
				lbl_vett.get("licragpiva").setText("<HTML><font color=gray>Codice Licenza: </font>" + 
						Globs.GESLIC.getLicVett().getString("licenze_codlic") + "</HTML>");
				lbl_vett.get("licsn").setText("<HTML><font color=gray>Numero di Serie: </font>" + 
						Globs.GESLIC.getLicVett().getString("licenze_numserial") + "</HTML>");
				// The expiry date is converted from the stored TYPE_DATE form to the DATE_VIS
				// display form.
				lbl_vett.get("licdate").setText("<HTML><font color=gray>Scadenza licenza: </font>" + 
						Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, Globs.GESLIC.getLicVett().getString("licenze_dtscaden")) + 
						"</HTML>");
				// The print handler reads the license code from the same record, so the button is
				// shown only when that record exists.
				btn_vett.get("licprint").setVisible(true);
			} else {
				lbl_vett.get("licragsoc").setText("<HTML><font color=gray>Informazioni sulla licenza non disponibili</font></HTML>");
				btn_vett.get("licprint").setVisible(false);
			}
			
		} catch (Exception ex) {
			Globs.gest_errore(this, ex, true, true);
		}
	}
	
	
	/***************************************************************************
	 **																IMPOSTAZIONE EVENTI
	 ***************************************************************************/

	
	/**
	 * Settaggio eventi
	 */
	public void settaeventi() {

		// Bordi callback
		Border bord1 = BorderFactory.createEmptyBorder(5,20,5,20);
		// Wraps a 2-pixel black line around 5/20-pixel empty padding into one compound border.
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		bord2 = BorderFactory.createCompoundBorder(bord2, bord1);
						
		// Gestione finestra

		// Intercetta tasto ESC per chiusura finestra
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");  
		// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child component has the focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);  
		inputMap.put(stroke, "ESCAPE");        
		// ESC closes with valoresel false; dispose ends the modal wait in the constructor.
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent evt) {
				// Imposto valore di uscita ed esco
				valoresel = false;
				dispose();
			}
		});
		
		
		// Pulsante Note sulla versione
		btn_vett.get("appnote").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// The name is built by direct concatenation with no separator: for version "2.1"
				// it is PATH_NOTEAGG followed by "noteagg_2.1.pdf".
				File note = new File(Globs.PATH_NOTEAGG + "noteagg_" + Globs.APP_VERS + ".pdf");
				// A missing file gives an information message; an existing one is opened through
				// Globs.apriFile.
				if (note == null || !note.exists()) {
					Globs.mexbox(context, "Informazione", "Note aggiuntive non rilasciate per la versione corrente!", JOptionPane.INFORMATION_MESSAGE);
				} else {
					Globs.apriFile(note);
				}
			}
		});

		// Pulsante Stampa Licenza
		btn_vett.get("licprint").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Imposta parametri per lancio stampa licenza
 				String params = "";
				// Builds PAR_FIXDATA followed by "=", then two entries split by "~", each marked
				// with "|#INEDITABLE#"; for license code ABC it is
				// "…=code1_iniz=ABC|#INEDITABLE#~code1_fine=ABC|#INEDITABLE#", giving the same
				// code as both the start and the end of the range.
				params += Gest_Lancio.PAR_FIXDATA + "=";
				params += "code1_iniz=" + Globs.GESLIC.getLicVett().getString("licenze_codlic") + "|#INEDITABLE#" + "~";
				params += "code1_fine=" + Globs.GESLIC.getLicVett().getString("licenze_codlic") + "|#INEDITABLE#";

				// Launches program uti7200 in dialog mode with these parameters, then this dialog
				// closes with valoresel true.
				MyClassLoader.execPrg(context, "uti7200", params, Gest_Lancio.VISMODE_DLG);

				// Imposto valore di uscita ed esco
				valoresel = true;
				dispose();
			}
		});

		// Pulsante Invio Log via E-Mail
		btn_vett.get("sendlog").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// The log path is the current directory, a separator, then "jComet_" plus the user
				// name and "_log.txt", for example jComet_admin_log.txt for user admin.
				File logfile = new File(Globs.PATH_CURDIR + Globs.PATH_SEP + "jComet_" + Globs.UTENTE.getString("utenti_name") + "_log.txt");
				// Stops with a warning when no log exists for the current user, so no mail dialog
				// is opened.
				if (logfile == null || !logfile.exists()) {
					Globs.mexbox(context, "Attenzione", "Il file di LOG per l'utente corrente non esiste!", JOptionPane.WARNING_MESSAGE);
					return;
				}
						
    			// Visualizzo popup per invio log tramite eMail
    			MyHashMap mailvalues = new MyHashMap();
    			// Pre-fills the subject and body with the company name and the user; the mail
    			// popup returns the values the user confirms.
    			mailvalues.put(SendEmail.OGGETTO, "Invio Log dell'azienda \"" + Globs.AZIENDA.getString("azienda_ragsoc") + "\"");
    			mailvalues.put(SendEmail.TESTO, "In allegato il file di log dell'azienda \"" + Globs.AZIENDA.getString("azienda_ragsoc") + "\"" + "\n" + "Utente utilizzato \"" + Globs.UTENTE.getString("utenti_name") + "\"");
    			
				Popup_Mail pop_mail = Popup_Mail.showDialog("Invio log per e-mail", mailvalues);
				// A null popup or null values ends the handler without sending anything.
				if (pop_mail == null || pop_mail.mailvalues == null) return;

				// Eseguo invio log, file selezionato
				SendEmail sm = new SendEmail(null);
				// Values are copied to the sender only when setAccount accepts the chosen account;
				// otherwise nothing is sent and no message is shown here.
				if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
					sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
					sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
					sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
					sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
					sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
					// The attachment is the log's absolute path, so it does not depend on the
					// working directory at send time.
					sm.mailvalues.put(SendEmail.ALLEGNAME, logfile.getAbsolutePath());
					sm.send(true);
				}
			}
		});

		// Pulsante Download Assistenza
		btn_vett.get("dwassist").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Crea popup attesa per download
				final Popup_Attesa popattesa = new Popup_Attesa(null, progname, "Attendere prego...");
				
				// Configura popup attesa per download
				popattesa.up_label.setText("Download software per teleassistenza...");
					
				/**
				 * Classe interna per la gestione del task in background per download
				 */
				class MyTask extends SwingWorker<Object, Object> {
					
					/**
					 * ret is shared with the cancel listener: it starts as RET_OK, becomes
					 * RET_CANCEL when cancelling is confirmed, and is returned at the end of a
					 * successful download.
					 */
					private String ret 				= Globs.RET_OK;
					private Popup_Attesa popattesa 	= null;
					private File prog				= null;

					/**
					 * Keeps the popup the background task and done use; the handler passes the
					 * same popup it shows.
					 */
					public MyTask(
							Popup_Attesa popattesa) {
						
						this.popattesa = popattesa;
					}

					// Gestisco task in background
					protected String doInBackground() {
						
						// Elimino i listener del pulsante annulla
						for (ActionListener act : popattesa.btn_annulla.getActionListeners())
							popattesa.btn_annulla.removeActionListener(act);

						// Setto listener di gestione conferma uscita per pulsante annulla
						popattesa.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
	
								// Esco se annullamento già richiesto
								if (popattesa.isCancel) return;
	
								// "No" (opt[1]) is the default choice; any answer but YES leaves
								// the download running.
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(popattesa, "Attenzione", "Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION)
									return;
								
								// Confirming does not stop the download; it removes this listener
								// and sets RET_CANCEL, so the result returned at the end keeps
								// done from opening the file.
								popattesa.btn_annulla.removeActionListener(this);
								popattesa.isCancel = true;
								ret = Globs.RET_CANCEL;
							}
						});

						// Esegue download
						setMessage("Scaricamento software teleassistenza in corso...");
						String filename = null;
						// Picks the installer name by operating system, .exe on Windows and .dmg
						// on Mac; any other system gets a warning and RET_ERROR without a
						// download.
						if (Globs.getSysOp().intValue() == Globs.SYSOP_WIN) {
							filename = "Assistenza Examplesoft.exe";
						} else if (Globs.getSysOp().intValue() == Globs.SYSOP_MAC) {
							filename = "Assistenza Examplesoft.dmg";
						} else {
							Globs.mexbox(popattesa, "Attenzione", "Teleassistenza non supportata per il sistema operativo corrente!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						// Download del file
						Globs.DownloadFile(popattesa, Globs.SERVEROOT, Globs.PATH_PLUGINS,
								filename, true, true, false);
						
						// Verifico esistenza
						prog = new File(Globs.PATH_PLUGINS + filename);
						// The file is checked after the download; if it is absent the result is
						// RET_ERROR and done opens nothing.
						if (prog == null || !prog.exists()) {
							Globs.mexbox(popattesa, "Attenzione", "Errore in download software di teleassistenza!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						// Restituisco esito
						return ret;
					}

					// Al termine del task
					protected void done() {

						// Termina popup di attesa
						popattesa.dispose();

						// done runs on the event thread after the popup is disposed; get returns
						// doInBackground's value, and only RET_OK opens the downloaded file, while
						// errors from get are reported.
						try {
							
							// Reperisco risultato esecuzione task o errore
							String ret = (String) get();
							
							// Se non fallito sia durante l'esecuzione sia con errori che con annullamento
							if (ret.equals(Globs.RET_OK)) {
								
								// Apre il file reperito in download
								Globs.apriFile(prog);
							}
														
						} catch (CancellationException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (InterruptedException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (Exception ex) {
							Globs.gest_errore(context, ex, true, false);
						}
					}
					
					/**
					 * Scrive il messaggio di avanzamento nel popup di attesa
					 * 
					 * @param msg | testo da visualizzare
					 */
					public void setMessage(String msg) {

						// A null message leaves the popup's text unchanged.
						if (msg != null)
							popattesa.dw_label.setText(msg);
					}
				} //  @fine della Classe MyTask
				
				// Istanzio il task per il download
				final MyTask mytask = new MyTask(popattesa);
				
				// Mediante il thread grafico dell'applicazione
				SwingUtilities.invokeLater(new Runnable() {
					// execute is queued on the event thread instead of being called here, so
					// popattesa.start(true) below is reached before the task begins.
					public void run() {

						// Avvio l'esecuzione del task
						mytask.execute();
					}
				});
				
				// Avvio popup attesa
				popattesa.start(true);
			}
		});

		// Pulsante Backup
		btn_vett.get("backup").addActionListener(new ActionListener() {
			// Opens program uti9800 in tab mode with Globs.DEF_STRING as parameters, then closes
			// this dialog with valoresel true.
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Open Backup App
				MyClassLoader.execPrg(context, "uti9800", Globs.DEF_STRING, Gest_Lancio.VISMODE_TAB);

				// Imposto valore di uscita ed esco
				valoresel = true;
				dispose();
			}
		});

		// Pulsante di conferma
		btn_conferma.addActionListener(new ActionListener() {
			// Ok closes with valoresel true; dispose releases the constructor's modal wait.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// Imposto valore di uscita ed esco
				valoresel = true;
				dispose();
			}
		});
	}


	/**
	 * Quando un componente prende il focus
	 * 
	 * @param event
	 */
	public void focusGained(FocusEvent event) {
		// Applies the tabcol_colbg_fieldfocus color from the color manager; with no manager, the
		// color is left unchanged.
		if (gc != null)
			setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
    }

	
	/**
	 * Quando un componente perde il focus 
	 * 
	 * @param event
	 */
    public void focusLost(FocusEvent event) {
    	// Restores the normal tabcol_colbg_field background when focus leaves.
    	if (gc != null)
        	setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
    }

    
    /***************************************************************************
	 **															COSTRUZIONE CLASSE
	 ***************************************************************************/

    /**
     * Setta colore del componente
     * 
     * @param comp
     * @param col
     */
	private void setSelCol(Component comp, Color col) {
		// The event source is cast to Component by the callers; only the background is changed.
		comp.setBackground(col);
	}
	
	
	
	/**
	 * Serve per definire l'aspetto del dialog
	 */
	private void initialize() {

		// Titolo del dialog
		if ((getTitle() == null)) setTitle("Informazioni Applicativo");

		// Impostazioni generali del dialog
		setResizable(false);
		// These bounds are replaced when the constructor calls pack; setLocationRelativeTo(null)
		// centers the dialog on screen, and TOOLKIT_MODAL below blocks every window of the toolkit
		// while the dialog is open.
		setBounds(100, 100, 500, 500);
		setLocationRelativeTo(null);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		// Tipo di finestra MODALE
		setModalityType(JDialog.ModalityType.TOOLKIT_MODAL);

		//  -------------------------------------------
		//  Panel totale
		//  -------------------------------------------
		panel_total = new MyPanel(null, new BorderLayout(), null);
		// panel_total uses BorderLayout and holds the north, center and south panels that follow.
		this.getContentPane().add(panel_total);

		//  -------------------------------------------
		//  Panel NORTH
		//  -------------------------------------------
		MyPanel panel_north = new MyPanel(panel_total, "North", null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		//  -------------------------------------------
		//  Panel CENTER
		//  -------------------------------------------
		MyPanel panel_center = new MyPanel(panel_total, "Center", null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

			// -------------------------------
			// Tipo applicazione e versione (logo - docDescr)
			// -------------------------------
			MyPanel panel_appinfo_oriz = new MyPanel(panel_center, null, null, null);
			// Row layout: the logo panel sits on the left and the text column on the right.
			panel_appinfo_oriz.setLayout(new BoxLayout(panel_appinfo_oriz, BoxLayout.LINE_AXIS));
	
			MyPanel panel_applogo = new MyPanel(panel_appinfo_oriz, null, new FlowLayout(FlowLayout.RIGHT, 5, 15), null);
	
			MyLabel lbl_icon = new MyLabel(panel_applogo, 0, 0, Globs.DEF_STRING, 4, null);
			// The application icon is scaled to 96×96 pixels.
			lbl_icon.setIcon(MyImages.getImage("icona_jcomet.png", 96, 96));
			
			MyPanel panel_appinfo_vert = new MyPanel(panel_appinfo_oriz, null, null, null);
			panel_appinfo_vert.setLayout(new BoxLayout(panel_appinfo_vert, BoxLayout.PAGE_AXIS));
			// A 10-pixel gap above the name aligns the text column below the logo's top padding.
			panel_appinfo_vert.add(Box.createVerticalStrut(10));
	
				// Nome applicazione
				MyPanel panel_appname = new MyPanel(panel_appinfo_vert, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				// Labels start with Globs.DEF_STRING text; settacampi sets their real text by
				// these same keys.
				lbl_vett.put("appname", new MyLabel(panel_appname, 1, 0, Globs.DEF_STRING, 2, null));
	
				// Versione Applicazione e botton note su versione
				MyPanel panel_appvers = new MyPanel(panel_appinfo_vert, null, new FlowLayout(FlowLayout.LEFT, 4, 4), null);
				lbl_vett.put("appvers", new MyLabel(new MyPanel(panel_appvers, new FlowLayout(FlowLayout.LEFT, 2, 2), null), 1, 0, Globs.DEF_STRING, 2, null));
				// A PDF icon button beside the version label opens the release notes for the
				// current version.
				btn_vett.put("appnote", new MyButton(panel_appvers, 16, 16, "logo_pdf.png", null, "Note sulla versione", 0));
	
				// Data ultimo rilascio
				MyPanel panel_appdate = new MyPanel(panel_appinfo_vert, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("appdate", new MyLabel(panel_appdate, 1, 0, Globs.DEF_STRING, 2, null));
	
				
			// -------------------------------
			// Informazioni su database
			// -------------------------------
			MyPanel panel_dbinfo = new MyPanel(panel_center, null, "Informazioni Database");
			panel_dbinfo.setLayout(new BoxLayout(panel_dbinfo, BoxLayout.PAGE_AXIS));
	
				// Informazioni sul database
				MyPanel panel_dbinfo_1 = new MyPanel(panel_dbinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				// Filled in later by the version-query thread, so it may show its initial text
				// briefly.
				lbl_vett.put("dbvers", new MyLabel(panel_dbinfo_1, 1, 40, Globs.DEF_STRING, 2, null));
				MyPanel panel_dbinfo_2 = new MyPanel(panel_dbinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("dbserv", new MyLabel(panel_dbinfo_2, 1, 40, Globs.DEF_STRING, 2, null));
				MyPanel panel_dbinfo_3 = new MyPanel(panel_dbinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("dbpost", new MyLabel(panel_dbinfo_3, 1, 40, Globs.DEF_STRING, 2, null));
				MyPanel panel_dbinfo_4 = new MyPanel(panel_dbinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("dbrdp", new MyLabel(panel_dbinfo_4, 1, 40, Globs.DEF_STRING, 2, null));
	
			// -------------------------------
			// Informazioni su licenza
			// -------------------------------
			MyPanel panel_licinfo = new MyPanel(panel_center, null, "Informazioni Licenza");
			panel_licinfo.setLayout(new BoxLayout(panel_licinfo, BoxLayout.PAGE_AXIS));
	
				// Informazioni sulla licenza d'uso
				MyPanel panel_licinfo_1 = new MyPanel(panel_licinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("licragsoc", new MyLabel(panel_licinfo_1, 1, 40, Globs.DEF_STRING, 2, null));
				
				MyPanel panel_licinfo_2 = new MyPanel(panel_licinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("licragpiva", new MyLabel(panel_licinfo_2, 1, 40, Globs.DEF_STRING, 2, null));
				
				MyPanel panel_licinfo_3 = new MyPanel(panel_licinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("licsn", new MyLabel(panel_licinfo_3, 1, 40, Globs.DEF_STRING, 2, null));
				
				MyPanel panel_licinfo_4 = new MyPanel(panel_licinfo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				lbl_vett.put("licdate", new MyLabel(panel_licinfo_4, 1, 40, Globs.DEF_STRING, 2, null));
				
				// Stampa licenza
				MyPanel panel_licprint = new MyPanel(panel_licinfo, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				// Its visibility is set by settacampi according to whether license data exists.
				btn_vett.put("licprint", new MyButton(panel_licprint, 1, 16, "toolbar" + Globs.PATH_SEP +  "print_blu.png", "Stampa Licenza", "Apre l'applicazione per eseguire la stampa della licenza d'uso", 20));
				
	
			// -------------------------------
			// Utilità
			// -------------------------------
			MyPanel panel_utility = new MyPanel(panel_center, null, "Utilità");
			panel_utility.setLayout(new BoxLayout(panel_utility, BoxLayout.PAGE_AXIS));
	
				// Utility row #1
				MyPanel pnl_utility1 = new MyPanel(panel_utility, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				// The log and assistance buttons share the first row of the utilities panel.
				btn_vett.put("sendlog", new MyButton(pnl_utility1, 1, 12, "toolbar" + Globs.PATH_SEP +  "maildocs_giallo.png", "Invia log", "Invia il log dell'applicativo all'assistenza per la risoluzione dei problemi", 20));
				btn_vett.put("dwassist", new MyButton(pnl_utility1, 1, 15, "toolbar" + Globs.PATH_SEP +  "pc_rosso.png", "Teleassistenza", "Scarica ed esegue il software di teleassistenza.", 0));
	
				// Utility row #2
				MyPanel pnl_utility2 = new MyPanel(panel_utility, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				// Backup sits alone on the second utilities row.
				btn_vett.put("backup", new MyButton(pnl_utility2, 1, 15, "toolbar" + Globs.PATH_SEP +  "settings_blu.png", "Backup Dati", "Apre l'applicazione per eseguire il backup del database.", 20));
	

		// Spaziatore
		panel_center.add(Box.createVerticalStrut(20));
		
		//  -------------------------------------------
		//  Pannello SOUTH
		//  -------------------------------------------
		MyPanel panel_tasti = new MyPanel(panel_total, "South", new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Must exist before settaeventi runs, because that method adds its listener directly.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
	}
}
