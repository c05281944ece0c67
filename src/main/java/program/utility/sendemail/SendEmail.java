/*
 * Sends email through the current user's mail accounts and then shows how each send went.
 * setAccount loads one account's server settings into JavaMail properties and authenticators. A
 * caller fills mailvalues and calls send, and a SwingWorker runs sendMessage. sendMessage builds
 * one MIME message and sends it whole, as one copy per recipient (PEC with BCC), or in groups of
 * at most groupmail addresses. Each actual send goes through invio_email, which adds a row to the
 * shared report list, appends to the text log and archives via saveArcmail. When the worker ends,
 * the frame closes or report rebuilds it into a result table over that list.
 */
package program.utility.sendemail;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPSSLStore;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Tabmail;
import program.db.generali.Utenti;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressBar;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * One frame serves two stages: first a progress bar with a cancel button while sending, then, if
 * requested, the report table. The same database connection is held from the constructor until the
 * frame is disposed.
 */
public class SendEmail extends JFrame {

	private static final long serialVersionUID = (long) 1;
	
	/**
	 * Key names shared between callers, mailvalues, report rows and the table columns; callers put
	 * values under these keys before calling send.
	 */
	public static String IDMAIL      = "idmail";
	public static String ACCOUNT     = "account";
	public static String DATETIME    = "datetime";
	public static String DESTIN_A    = "destin_a";
	public static String DESTIN_CC   = "destin_cc";
	public static String DESTIN_CCN  = "destin_ccn";
	public static String CLIFORTYPE  = "clifortype";
	public static String CLIFORCODE  = "cliforcode";
	public static String COPIAMAIL   = "copiamail";
	public static String DESCRIZ     = "descriz";
	public static String OGGETTO     = "oggetto";
	public static String TESTO       = "testo";
	public static String TYPEMAIL    = "typemail";
	public static String ALLEGNAME   = "allegname";
	public static String ALLEGFILE   = "allegfile";
	public static String ALLEGALTRI  = "allegaltri"; /* Allegati del messaggio separati dal carattere ~ */
	public static String ESITOBOOL   = "esitobool"; /* Esito invio messaggio (boolean) */
	public static String ESITOTEXT   = "esitotext"; /* Descrizione esito del messaggio da salvare in archivio e mostrare in lista esito */
	public static String VETTEFFETT  = "vetteffett"; /* Vettore di MyHashMap contenente le informazioni necessarie per aggiornare gli effetti */
	public static String DOCCODE     = "doccode";
	public static String DOCDATE     = "docdate";
	public static String DOCNUM      = "docnum";
	public static String DOCGROUP    = "docgroup";
	/**
	 * Kept as a field so anonymous listeners and inner classes can pass the frame to dialogs and
	 * dispose it.
	 */
	private JFrame context = this;
	private Connection conn = null; /* Database connection */
	private DatabaseActions tab_arcmail = null;
	private DatabaseActions tab_arcmaildest = null;
	private DatabaseActions tab_tesdoc = null;
	private DatabaseActions tab_effett = null;
	/**
	 * Screen size read once at construction; sizeDialog uses it to cap and centre the report
	 * frame.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	
	private MyPanel         panel_root = null;
	private MyButton        btn_savelog = null;
	private MyButton        btn_printlog = null;
	private MyButton        btn_conferma = null;
	private MyPanel         panel_table = null;
	private MyTableInput    table = null;
	private MyTableInputModel table_model = null;
	private MyPanel         panel_ricerca = null;
	private MyLabel         lbl_ricerca = null;
	private MyTextField     txt_ricerca = null;
	private MyButton        btn_ricerca = null;
	private MyProgressBar   progress = null;
	private MyButton        btn_cancel = null;
	
	/**
	 * Cancel flag set by the cancel button on the event thread and read by the sending loops and
	 * by TaskAttesaMail on other threads.
	 */
	private boolean isCancel = false;
	
	/* Parametri IMAP server */
	private String          imapname = null;
	/**
	 * Defaults used until setAccount reads the account record; setAccount restores them before
	 * every load.
	 */
	private String          imapport = "143";
	private int             imapauth = Tabmail.IMAPAUTH_NULL;
	private String          imapuser = null;
	private String          imappass = null;
	private Authenticator   authimap = null;
	/* Parametri SMTP server */
	private String          smtpname = null;
	private String          smtpport = "25";
	private int             smtptime = 1000;
	private int             smtpauth = Tabmail.SMTPAUTH_NULL;
	private String          smtpuser = null;
	private String          smtppass = null;
	private Authenticator   authsmtp = null;
	private boolean         emailpec = false;
	private boolean         conflett = false;
	private boolean         confrice = false;
	private String          confmail = null;
	private String          firmatext = null;
	private boolean         arcemails = false;
	private boolean         syncemails = false;
	private String          foldersent = null;
	/**
	 * Largest number of recipients in one message and the seconds to wait between groups; only a
	 * positive groupmail from the account record replaces them.
	 */
	private int             groupmail = 50;
	private int             grouptime = 5;
	private boolean         abildebug = false;
	
	/* Oggetti della connessione */
	private Session session = null;
	private Properties mailprop = null;
	public MyHashMap mailvalues = null; /* MyHashMap dati email */
	private boolean log = true; /* Con questo abilitato salva un log delle mail inviate nell'elaborazione corrente */ 
	private File        logfile = null;
	private FileWriter  logfw = null;
	private BufferedWriter logbw = null;
	
	private ArrayList<MyHashMap> report = null; /* Risulatti invio messaggi, per ogni riga: 
	                                                       "DATETIME"   (String)  data e ora invio
	                                                       "ACCOUNT"    (String)  mail mittente
	                                                       "DESTIN_A"   (String)  mail destinatari A concatenate separate da virgola
	                                                       "DESTIN_CC"  (String)  mail destinatari CC concatenate separate da virgola
	                                                       "DESTIN_CCN" (String)  mail destinatari CCN concatenate separate da virgola
	                                                       "OGGETTO"    (String)  oggetto email
	                                                       "TESTO"      (String)  testo email
	                                                       "ALLEGNAME"  (String)  nome allegato
	                                                       "ALLEGFILE"  (byte[])  file allegato
	                                                       "ESITOBOOL"  (boolean) esito del messaggio ok = true / errore = false
	                                                       "ESITOTEXT"  (String)  eventuale errore */
	private SendMailTask sendmailtask = null; /* Processo di invio email */
	
	/**
	 * Background worker that runs sendMessage off the event thread so the progress bar can
	 * repaint.
	 */
	class SendMailTask extends SwingWorker <Object, Object> {
		
		/**
		 * When true, a finished run shows the report table instead of closing the frame.
		 */
		private boolean abilreport = false;
		
		public SendMailTask(boolean abilreport) {
			this.abilreport = abilreport;
		}
		
		/**
		 * Returns RET_OK, RET_ERROR or RET_CANCEL from sendMessage; done reads it back with get.
		 */
		@Override
		protected String doInBackground() {
			return sendMessage();
		}
		
		/**
		 * Runs on the event thread after sendMessage returns. Any result other than RET_ERROR,
		 * RET_CANCEL included, either disposes the frame or opens the report; RET_ERROR shows an
		 * error box and always disposes.
		 */
		@Override
		protected void done() {
		    try {
		    	// get cannot block here because done is called only after doInBackground has
		    	// finished.
		    	String ret = (String) get();
				if (!ret.equals(Globs.RET_ERROR)) {
					if (!abilreport) {
						/* Disconnette dal database e rilascia la connessione */
						Globs.DB.disconnetti(conn, false);
						context.dispose();
					} else {
						/* Mostra il report dei messaggi inviati */
						report();
					}
				} else {
					Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione!", 
					         JOptionPane.ERROR_MESSAGE);
					/* Disconnette dal database e rilascia la connessione */
					Globs.DB.disconnetti(conn, false);
					context.dispose();
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	} /* Fine classe SendMailTask */
	
	/**
	 * Fixed list of domain suffixes; invio_email compares each recipient's ending with these when
	 * the account itself is not PEC.
	 */
	private String[] dominipec = { "@pec.it",
								   "@pec.cloud",
								   "@arubapec.it",
								   "@mypec.eu",
								   "@gigapec.it",
								   "@casellapec.com",
								   "@pecditta.com",
								   "@messaggipec.it",
								   "@legalmail.it",
								   "@sicurezzapostale.it",
								   "@pcert.it" };
	private Gest_Color gc = null;
	private Gest_Lancio gl = null;
	
	/**
	 * Returns early, before any component is built, when the user has no mail account or the
	 * company database connection fails; in both cases only a message box is shown.
	 */
	public SendEmail(Gest_Lancio gl) {
		this.gl = gl;

		/* Recupera lista account email per utente corrente */
		String[] accounts = Utenti.getEmailAccounts();
		// Both a null and an empty array stop construction, so accounts[0] below always exists.
		if (accounts == null || accounts.length == 0) {
			Globs.mexbox(context, "Gestione Email", "Nessun account email impostato per l'utente corrente!", 
						 JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		/* Connessione al database */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// From here on the connection must be released with Globs.DB.disconnetti; every close path
		// of the frame does so.
		if (conn == null) {
			Globs.mexbox(context, "Gestione Email", "Connessiona al DB non riuscita!", 
					     JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// mailvalues must exist before setAccount, which writes the sender address into it under
		// ACCOUNT.
		mailvalues = new MyHashMap();
		
		/* Recupera i parametri server da utilizzare per l'invio e la ricezione delle email */
		setAccount(accounts[0]);
		
		// log starts as true, so the log folder is created and report is always allocated;
		// invio_email adds to report on every send.
		if (log) {
			logfile = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP);
			if (!logfile.exists()) {
				logfile.mkdirs();
			}
			logfile = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP+"mail_log.txt");
			report = new ArrayList<MyHashMap>();
		}
		
		// Colour manager for the frame; setComponents is applied after initialize has created the
		// components and again in report.
		gc = new Gest_Color("SendEmail");
		
		// A failure while building the GUI is shown and construction stops before the cancel
		// button gets its listener.
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}

		// Colours are applied before settaeventi attaches the cancel listener.
		gc.setComponents(this);
		settaeventi();
	}
	
	public Session getSession() {
		return this.session;
	}
	
	/**
	 * Whether the loaded account is a PEC mailbox; this decides the per-recipient sending branch
	 * in sendMessage.
	 */
	public boolean isPec() {
		return emailpec;
	}
	
	/**
	 * Group size currently in force, from the account record or the default of 50.
	 */
	public int getGroupMail() {
		return groupmail;
	}
	
	/**
	 * Pause in seconds between groups, from the account record or the default of 5.
	 */
	public int getGroupTime() {
		return grouptime;
	}
	
	/**
	 * Loads the account settings and rebuilds mailprop and the authenticators. Returns false,
	 * leaving the fields at their reset defaults, when the record is missing or a column cannot be
	 * read.
	 */
	public boolean setAccount(String account) {
		// Every per-account field is reset first so a value absent from the new record cannot
		// carry over from the previous account. groupmail and grouptime are not reset here.
		emailpec = false;
		
		/* Parametri IMAP server */
		imapname = null;
		imapport = "143";
		imapauth = Tabmail.IMAPAUTH_NULL;
		imapuser = null;
		imappass = null;
		/* Parametri SMTP server */
		smtpname = null;
		smtpport = "25";
		smtptime = 1000;
		smtpauth = Tabmail.SMTPAUTH_NULL;
		smtpuser = null;
		smtppass = null;
		confrice = false;
		conflett = false;
		confmail = null;
		firmatext = null;
		arcemails = false;
		syncemails = false;
		foldersent = null;
		
		mailprop = null;
		authimap = null;
		authsmtp = null;
		abildebug = false;
		
		/* Recupera record in tabmail */
		ResultSet rs_mail = Tabmail.findrecord(account);
		// Tabmail.findrecord returns null when no record exists for the address, and the method
		// stops before touching mailprop.
		if (rs_mail == null) {
			Globs.mexbox(context, "Gestione Email", "Impossibile trovare i parametri di configurazione per l'account email specificato!", 
					     JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try {
			// The account address becomes the sender used by sendMessage for the From header and,
			// when confmail is empty, for receipt requests.
			mailvalues.put(ACCOUNT, rs_mail.getString("tabmail_address"));
			
			emailpec = rs_mail.getBoolean("tabmail_emailpec");
			imapname = rs_mail.getString("tabmail_imapname");
			imapport = rs_mail.getString("tabmail_imapport");
			imapauth = rs_mail.getInt("tabmail_imapauth");
			imapuser = rs_mail.getString("tabmail_imapuser");
			imappass = rs_mail.getString("tabmail_imappass");
			
			smtpname = rs_mail.getString("tabmail_smtpname");
			smtpport = rs_mail.getString("tabmail_smtpport");
			smtptime = rs_mail.getInt("tabmail_smtptime");
			smtpauth = rs_mail.getInt("tabmail_smtpauth");
			smtpuser = rs_mail.getString("tabmail_smtpuser");
			smtppass = rs_mail.getString("tabmail_smtppass");
			confrice = rs_mail.getBoolean("tabmail_confrice");
			conflett = rs_mail.getBoolean("tabmail_conflett");
			confmail = rs_mail.getString("tabmail_confmail");
			if (rs_mail.getBoolean("tabmail_firmaabil")) {
				firmatext = rs_mail.getString("tabmail_firmatext");
			}
			arcemails = rs_mail.getBoolean("tabmail_arcemails");
			syncemails = rs_mail.getBoolean("tabmail_syncemails");
			foldersent = rs_mail.getString("tabmail_foldersent");
			
			// A zero or negative group size in the record keeps the current groupmail and
			// grouptime, e.g. 50 and 5 on the first load.
			if (rs_mail.getInt("tabmail_groupmail") > 0) {
				groupmail = rs_mail.getInt("tabmail_groupmail");
				grouptime = rs_mail.getInt("tabmail_grouptime");
			}
			
			abildebug = rs_mail.getBoolean("tabmail_abildebug");
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		
		/* Inizializza le proprietà per l'invio della postaverso il server (quelle di sistema come default,
		   così le impostazioni di un account non restano a quello successivo) */
		mailprop = new Properties(System.getProperties());
		
		// IMAP settings are stored even without authentication, since getInboxFolder and the Sent
		// copy in invio_email both connect with this session.
		mailprop.put("mail.imap.host", imapname);
		mailprop.put("mail.imap.port", imapport);
		// The IMAP timeout reuses the SMTP timeout value, in milliseconds as JavaMail reads it.
		mailprop.put("mail.imap.timeout", smtptime);
		
		// Any auth value above IMAPAUTH_NULL turns on authentication; SSL and TLS then add their
		// own properties on top.
		if (imapauth > Tabmail.IMAPAUTH_NULL) {
			mailprop.put("mail.imap.auth", true);
			
			// The anonymous Authenticator reads imapuser and imappass when the server asks, so it
			// always uses the values loaded most recently.
			authimap = new Authenticator() {
		        protected PasswordAuthentication getPasswordAuthentication() {
		            return new PasswordAuthentication(imapuser, imappass);
		        }
		    };
		    
			// Implicit SSL: the connection is wrapped from the start by an SSL socket factory
			// bound to the IMAP port.
			if (imapauth == Tabmail.IMAPAUTH_SSL) {
				mailprop.put("mail.imap.ssl.enable", true);
				mailprop.put("mail.imap.socketFactory.port", imapport);
			    mailprop.put("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			}
			if (imapauth == Tabmail.IMAPAUTH_TLS) {
				mailprop.put("mail.imap.starttls.enable", true);
			}
		}
	    
		// The SMTP block mirrors the IMAP one; sendMessage builds its session with authsmtp,
		// getInboxFolder with authimap.
		mailprop.put("mail.smtp.host", smtpname);
		mailprop.put("mail.smtp.port", smtpport);
		mailprop.put("mail.smtp.timeout", smtptime);
		
		// With SMTPAUTH_NULL no authenticator is made and authsmtp stays null, so the SMTP session
		// connects without credentials.
		if (smtpauth > Tabmail.SMTPAUTH_NULL) {
			mailprop.put("mail.smtp.auth", true);
			
			authsmtp = new Authenticator() {
		        protected PasswordAuthentication getPasswordAuthentication() {
		            return new PasswordAuthentication(smtpuser, smtppass);
		        }
		    };

			// Fallback is disabled, so when SSL to the SMTP port fails JavaMail does not retry
			// with a plain socket.
			if (smtpauth == Tabmail.SMTPAUTH_SSL) {
				mailprop.put("mail.smtp.ssl.enable", true);
				mailprop.put("mail.smtp.socketFactory.port", smtpport);
				mailprop.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				mailprop.put("mail.smtp.socketFactory.fallback", false);				
			}
			// STARTTLS: the connection opens in plain text and is upgraded by the server command.
			if (smtpauth == Tabmail.SMTPAUTH_TLS) {
				mailprop.put("mail.smtp.starttls.enable", true);
			}
		}
		
		// Reached only when the record was read completely and the properties were rebuilt.
		return true;
	}

	/**
	 * Apre in sola lettura la cartella INBOX sul server IMAP
	 * @return la cartella aperta, null se non esiste
	 */
	@SuppressWarnings("rawtypes")
	public IMAPFolder getInboxFolder() {
		// Replaces the shared session field with an IMAP session, so a later sendMessage builds
		// its own SMTP session again.
		session = Session.getInstance(mailprop, authimap);
		
		IMAPSSLStore store = null;
		IMAPFolder folder = null;
		try {
			/* Connette allo store ed estrae la directory inbox */
			store = (IMAPSSLStore) session.getStore("imaps");
			// Always uses the imaps protocol with the account host and credentials, whatever
			// imapauth says.
			store.connect(imapname, imapuser, imappass);
			
			folder = (IMAPFolder) store.getFolder("INBOX");

			// A missing INBOX returns null and leaves the store connected.
			if (folder == null || !folder.exists()) {
				return null;
			}
			
			// Read-only, so reading messages here does not change their flags on the server.
			folder.open(Folder.READ_ONLY);
			
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		return folder;
	}

	/**
     * Lancia l'invio del messaggio su un nuovo thread
     */
	public void send(boolean abilreport) {
		// A new worker per call; abilreport is passed on to decide what done does.
		sendmailtask = new SendMailTask(abilreport);
		sendmailtask.execute();
		context.setVisible(true);
    }
	
	/**
	 * Invia il messaggio composto dal caller (suddivide l'invio in più messaggi
	 * se i destinatari superano groupmail)
	 * @return esito dell'invio
	 */
	public String sendMessage() {
		// The bar shows only text, because the number of parts is not known until the recipients
		// are counted.
		progress.setIndeterminate(true);
		progress.setStringPainted(true); /* abilita visualizzazione messaggio in barra */
		progress.setString("Invio email in corso...");
		
		try {
			// A new session per run, built from mailprop and the SMTP authenticator; invio_email
			// reuses it for the Sent copy.
			session = Session.getInstance(mailprop, authsmtp);
			// With debug on, the JavaMail protocol trace goes to a new timestamped file in the
			// logmail folder instead of the console.
			if (abildebug) {
				session.setDebug(true);
				File file = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP);
				if (!file.exists()) {
					file.mkdirs();
				}
				
				file = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP+"mail_debug_"+
		                        Globs.getCurrDateTime(Globs.DATE_FILE3, Globs.TYPE_DATETIME, false)+".txt");
				// The stream is handed to the session and is not closed in this method.
				PrintStream ps = new PrintStream(file);
				session.setDebugOut(ps);
			}
			
			// One message object is reused for every part and every recipient below; only its
			// recipient headers change between sends.
			MimeMessage message = new MimeMessage(session);
			
			/* Abilita conferma di recapito */
			if (confrice) {
				// The delivery receipt goes to confmail when it is set, otherwise back to the
				// sending account.
				if (!Globs.checkNullEmpty(confmail)) {
					message.setHeader("Return-Receipt-To", confmail);
				} else {
					message.setHeader("Return-Receipt-To", mailvalues.getString(ACCOUNT));
				}
			}
			/* Abilita conferma di lettura */
			if (conflett) {
				if (!Globs.checkNullEmpty(confmail)) {
					message.setHeader("Disposition-Notification-To", confmail);
				} else {
					message.setHeader("Disposition-Notification-To", mailvalues.getString(ACCOUNT));
				}
			}
				
			// Marks the message with the application name and version.
			message.setHeader("User-Agent", Globs.APP_NAME+"/"+Globs.APP_VERS);
			message.setFrom(new InternetAddress(mailvalues.getString(ACCOUNT)));
			message.setSubject(mailvalues.getString(OGGETTO));
			
			/* Imposta il corpo HTML + Testo semplice per il messaggio */
	        MimeMultipart multipart = new MimeMultipart("mixed");
	        // The plain-text and HTML versions go into an alternative part so the receiving client
	        // picks one; the mixed part holds it plus any attachments.
	        MimeMultipart multipart_root = new MimeMultipart("alternative");
	        
	        /* Imposta il corpo in formato testo semplice */
	        MimeBodyPart bodypart_text = new MimeBodyPart();
	        // The signature is appended only when the text does not already contain it, so a
	        // caller that put it in the text does not get it twice.
	        String testomail = mailvalues.getString(TESTO);
	        if (firmatext != null && !testomail.contains(firmatext)) {
	        	testomail = testomail.concat(firmatext);
	        }
	        bodypart_text.setText(testomail);
	        multipart_root.addBodyPart(bodypart_text);

	        /* Imposta il corpo in formato HTML */
	        MimeBodyPart bodypart_html = new MimeBodyPart();
	        String testomail_html = new String(testomail.getBytes()); /* Importante lasciare la copia per evitare di cambiare il valore a mailvalues */
	        // Example: "Hi\nBye" becomes "<html>Hi<br>Bye</html>" after this step and the two
	        // checks below; a text already holding both html tags gets only the line breaks
	        // replaced.
	        if (testomail_html.contains("\n")) {
	        	testomail_html = testomail_html.replaceAll("\n", "<br>");
	        }
	        if (!testomail_html.contains("<html>")) {
	        	testomail_html = "<html>".concat(testomail_html);
	        }
	        if (!testomail_html.contains("</html>")) {
	        	testomail_html = testomail_html.concat("</html>");
	        }
	        // The HTML part is declared as UTF-8.
	        bodypart_html.setContent(testomail_html, "text/html; charset=utf-8");
	        multipart_root.addBodyPart(bodypart_html);

	        /* Group the HTML + Testo semplice al messaggio */
	        MimeBodyPart htmlAndTextBodyPart = new MimeBodyPart();
	        // The alternative multipart is wrapped in a body part so it can sit inside the mixed
	        // multipart.
	        htmlAndTextBodyPart.setContent(multipart_root);

	        /* Aggiungi l'html+testo al messaggio root */
	        multipart.addBodyPart(htmlAndTextBodyPart);	
	        
	        /* Allegato */
	        boolean check_alleg = false;
	        // ALLEGNAME holds a path; a path that does not exist on disk is skipped silently, so
	        // the message goes out without it.
	        if (!mailvalues.getString(ALLEGNAME).isEmpty()) {
	        	File allegfile = new File(mailvalues.getString(ALLEGNAME));
	        	
	        	if (allegfile.exists()) {
	        		/* Allegato */
			        MimeBodyPart allegBodyPart = new MimeBodyPart();
			        allegBodyPart.attachFile(allegfile);
			        multipart.addBodyPart(allegBodyPart);
			        check_alleg = true;
	        	}
	        }
	        
	        /* Allegati aggiuntivi */
	        String allegaltri_str = Globs.DEF_STRING;
	        // ALLEGALTRI is read as a String array; null or empty means no extra attachments.
	        String[] allegaltri = (String[]) mailvalues.get(ALLEGALTRI);
	        if (allegaltri != null && allegaltri.length > 0) {
	        	for (int x=0; x < allegaltri.length; x++) {
	        		
	        		// Builds the name list stored in the archive: names are joined with ~ only
	        		// while the running length plus the next name stays under 2047. Example:
	        		// ["a.pdf","b.pdf"] gives "a.pdf~b.pdf".
	        		if (allegaltri_str.length()+allegaltri[x].length() < 2047) {
		        		allegaltri_str = allegaltri_str.concat(allegaltri[x]+"~");
	        		}
	        		
	        		// On the last name the trailing ~ is removed, whether or not that name was
	        		// added.
	        		if (x == allegaltri.length-1 && allegaltri_str.endsWith("~")) {
	        			allegaltri_str = allegaltri_str.substring(0, allegaltri_str.length()-1);
	        		}
	        		
		        	// Names too long for the list are still attached if the file exists; existence
		        	// decides attaching, length decides listing.
		        	File allegfile = new File(allegaltri[x]);
		        	if (allegfile.exists()) {
			        	/* Allegato */
				        MimeBodyPart allegBodyPart = new MimeBodyPart();
				        allegBodyPart.attachFile(allegfile);
				        multipart.addBodyPart(allegBodyPart);
				        check_alleg = true;
		        	}
	        	}
	        }
	        
	        // With no attachment actually added the message body is just the alternative part,
	        // without the mixed wrapper.
	        if (check_alleg) {
	        	/* Aggiungi l'html+testo al messaggio root */
	            message.setContent(multipart);
	        } else {
		        /* Aggiungi l'html+testo al messaggio root */
		        message.setContent(multipart_root);
	        }
	        
			// Copies into modifiable lists, because the PEC branch merges them and the grouping
			// loop removes addresses while it fills each part.
			ArrayList<String> listdest_a = new ArrayList<String>();
			if (mailvalues.get(DESTIN_A) != null) {
				listdest_a = new ArrayList<String>(Arrays.asList((String[]) mailvalues.get(DESTIN_A)));
			}
			ArrayList<String> listdest_cc = new ArrayList<String>();
			if (mailvalues.get(DESTIN_CC) != null) {
				listdest_cc = new ArrayList<String>(Arrays.asList((String[]) mailvalues.get(DESTIN_CC)));
			}
			ArrayList<String> listdest_ccn = new ArrayList<String>();
			if (mailvalues.get(DESTIN_CCN) != null) {
				listdest_ccn = new ArrayList<String>(Arrays.asList((String[]) mailvalues.get(DESTIN_CCN)));
			}
			
			// On a PEC account BCC is not used. Each A, CC and CCN address gets its own copy, set as
			// the only TO recipient; CC addresses are sent with the A list.
			if (emailpec && listdest_ccn.size() > 0) {
				
				/* Account PEC con destinatari CCN: invia i messaggi separatamente a ogni singolo destinatario */
				listdest_a.addAll(listdest_cc);
				// Total number of single sends in this branch, used only for the progress text.
				Integer totdest = listdest_a.size()+listdest_ccn.size();
				
				// Each address from A and CC gets its own message with that address as the only TO
				// recipient; setRecipient replaces the previous one.
				if (listdest_a.size() > 0) {
					for (int x=0; x < listdest_a.size(); x++) {
						if (isCancel) {
							return Globs.RET_CANCEL;
						}
						/* Aggiungi destinatari messaggio */
						message.setRecipient(Message.RecipientType.TO, new InternetAddress(listdest_a.get(x)));
						// Example: with 3 A or CC addresses and 2 CCN, the texts run "1 di 5" to
						// "3 di 5" here.
						progress.setString("Invio email in corso ("+(x+1)+" di "+totdest+")...");
						
						// Any RET_ERROR from invio_email stops the whole run; failures that
						// invio_email records as an outcome return RET_OK and the loop goes on.
						String ret = invio_email(message, testomail, allegaltri_str);
						if (ret.equals(Globs.RET_ERROR)) {
							return ret;
						}
						
						// The pause runs whenever the index is a positive multiple of groupmail. With
						// groupmail 50, it waits after the 51st, 101st, ... send in that list.
						if (x > 0 && x % groupmail == 0) {
							/* Attesa N secondi per inviare le successive */
							TaskAttesaMail task = new TaskAttesaMail(grouptime);
							task.start();
							
							// The worker blocks until the TaskAttesaMail thread has ended.
							synchronized(task) {
								try {
									task.join();
								} catch (InterruptedException e) {
									Globs.gest_errore(context, e, true, false);
									return Globs.RET_CANCEL;
								}
							}
						}
					}
				}

				// CCN addresses also get individual copies with a TO header, so no recipient sees
				// another's address.
				for (int x=0; x < listdest_ccn.size(); x++) {
					if (isCancel) {
						return Globs.RET_CANCEL;
					}
					/* Aggiungi destinatari messaggio */
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(listdest_ccn.get(x)));
					// Numbering continues after the A and CC sends, e.g. "4 di 5" and "5 di 5" in
					// the example above.
					progress.setString("Invio email in corso ("+(listdest_a.size()+x+1)+" di "+totdest+")...");
					
					String ret = invio_email(message, testomail, allegaltri_str);
					if (ret.equals(Globs.RET_ERROR)) {
						return ret;
					}

					// Same pause as the A loop. The index restarts at 0 here, so the CCN
					// count is separate from the A count.
					if (x > 0 && x % groupmail == 0) {
						/* Attesa N secondi per inviare le successive */
						TaskAttesaMail task = new TaskAttesaMail(grouptime);
						task.start();
						
						synchronized(task) {
							try {
								task.join();
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return Globs.RET_CANCEL;
							}
						}
					}
				}
			} else {
				// Non-PEC accounts, and PEC accounts without CCN, count every recipient together
				// against the group size.
				Integer totdest = listdest_a.size()+listdest_cc.size()+listdest_ccn.size();
				
				// Up to groupmail recipients (50 by default) go in one message with their real TO,
				// CC and BCC types and one invio_email call.
				if (totdest.compareTo(groupmail) <= 0) {
					/* Aggiungi destinatari messaggio */
					for (int x=0; x < listdest_a.size(); x++) {
						message.addRecipient(Message.RecipientType.TO, new InternetAddress(listdest_a.get(x)));
					}
					for (int x=0; x < listdest_cc.size(); x++) {
						message.addRecipient(Message.RecipientType.CC, new InternetAddress(listdest_cc.get(x)));
					}
					for (int x=0; x < listdest_ccn.size(); x++) {
						message.addRecipient(Message.RecipientType.BCC, new InternetAddress(listdest_ccn.get(x)));
					}
					return invio_email(message, testomail, allegaltri_str);
				}

				// Part counter shown in the progress text; it starts at 1 and grows after each
				// part that leaves addresses behind.
				int countmex = 1;
				boolean solocc = false;
				// A run with only CC addresses ends as soon as the CC list is empty.
				if (listdest_a.size() == 0 && listdest_ccn.size() == 0) {
					solocc = true;
				}
				// Each pass builds one part of at most groupmail recipients, CC first, then A,
				// then CCN, each taken from the end of its list. Example with 50, 10 CC, 100 A, 10
				// CCN: 10 CC and 40 A, then 50 A, then 10 A and 10 CCN.
				while (true) {
					if (isCancel) {
						return Globs.RET_CANCEL;
					}
					// A null address list removes the header, so each part starts without the
					// previous part's recipients.
					message.setRecipient(Message.RecipientType.TO, null);
					message.setRecipient(Message.RecipientType.CC, null);
					message.setRecipient(Message.RecipientType.BCC, null);
					// getAllRecipients covers TO, CC and BCC together, so the limit applies to the
					// whole part, not to each type.
					for (int x=listdest_cc.size()-1; x >= 0; x--) {
						if (message.getAllRecipients() != null && message.getAllRecipients().length >= groupmail) {
							break;
						}
						message.addRecipient(Message.RecipientType.CC, new InternetAddress(listdest_cc.get(x)));
						listdest_cc.remove(x);
					}					
					// Removing while counting down keeps the remaining indexes valid.
					for (int x=listdest_a.size()-1; x >= 0; x--) {
						if (message.getAllRecipients() != null && message.getAllRecipients().length >= groupmail) {
							break;
						}
						message.addRecipient(Message.RecipientType.TO, new InternetAddress(listdest_a.get(x)));
						listdest_a.remove(x);
					}
					for (int x=listdest_ccn.size()-1; x >= 0; x--) {
						if (message.getAllRecipients() != null && message.getAllRecipients().length >= groupmail) {
							break;
						}
						message.addRecipient(Message.RecipientType.BCC, new InternetAddress(listdest_ccn.get(x)));
						listdest_ccn.remove(x);
					}
					// The part number appears in the bar, e.g. "parte2" for the second group.
					progress.setString("Invio email in corso (parte"+countmex+")...");
					String ret = invio_email(message, testomail, allegaltri_str);
					if (ret.equals(Globs.RET_ERROR)) {
						return ret;
					}
					
					// The check comes after the send, so no pause follows the last part.
					if (solocc) {
						if (listdest_cc.size() == 0) {
							break;
						}
					} else {
						if (listdest_a.size() == 0 && listdest_ccn.size() == 0 && listdest_cc.size() == 0) {
							// The A, CC and CCN lists are drained as recipients are added, so the
							// loop ends only when all of them are empty.
							break;
						}
					}

					// The pause below runs only between parts, never before the first.
					countmex++;
					
					/* Attesa N secondi per inviare le successive */
					TaskAttesaMail task = new TaskAttesaMail(grouptime);
					// The worker thread waits here, so the next part is not built until the
					// countdown ends or cancel stops it.
					task.start();
					
					synchronized(task) {
						try {
							task.join();
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_CANCEL;
						}
					}
				}
			}
		} catch (MessagingException e) {
			// Errors thrown while building the message, before or outside invio_email, are shown,
			// logged and end the run with RET_ERROR; no report row is added for them.
			Globs.gest_errore(context, e, true, true);
			
			// The logged text joins the translated prefix, the exception message and, when
			// present, the cause's message.
			String error = Lang.traduci("Errore invio del messaggio.");
			if (e != null && e.getMessage() != null) {
				error = error.concat(" error: "+e.getMessage());
			}
			if (e != null && e.getCause() != null) {
				error = error.concat(" - "+e.getCause().getMessage());
			}
			
			writeLog(error);
			
			return Globs.RET_ERROR;
		} catch (Exception e2) {
			// Same handling as above for non-mail exceptions, such as a failing attachment read or
			// the debug file.
			Globs.gest_errore(context, e2, true, true);
			
			String error = Lang.traduci("Errore invio del messaggio.");
			if (e2 != null && e2.getMessage() != null) {
				error = error.concat(" error: "+e2.getMessage());
			}
			if (e2 != null && e2.getCause() != null) {
				error = error.concat(" - "+e2.getCause().getMessage());
			}
			
			writeLog(error);
			
			return Globs.RET_ERROR;
		}
		
		// Reached when every part or single send returned without RET_ERROR.
		return Globs.RET_OK;
	}
	
	/**
	 * Sends the message as it stands and records the outcome. Returns RET_ERROR only when the
	 * message has no recipients; send failures are logged and stored in the report row, and RET_OK
	 * is returned so the caller continues.
	 */
	private String invio_email(MimeMessage message, String testomail, String allegaltri_str) {
		String mexagg = Globs.DEF_STRING;
		// One report row per call; it is added to report and archived whatever the outcome.
		MyHashMap reprow = new MyHashMap();
		/* Invia il messaggio */
		try {
			/* Salva destinatari descrizione messaggio */
			String strdest_a = Globs.DEF_STRING;
			// The recipient strings are comma-joined from the message itself, so in grouped or
			// single-copy sends they list only this part's addresses.
			if (message.getRecipients(Message.RecipientType.TO) != null &&
				message.getRecipients(Message.RecipientType.TO).length > 0) {
				for (int x=0; x < message.getRecipients(Message.RecipientType.TO).length; x++) {
					if (x < message.getRecipients(Message.RecipientType.TO).length-1) {
						strdest_a = strdest_a.concat(message.getRecipients(Message.RecipientType.TO)[x].toString()+",");
					} else {
						strdest_a = strdest_a.concat(message.getRecipients(Message.RecipientType.TO)[x].toString());
					}
				}
			}
			String strdest_cc = Globs.DEF_STRING;
			if (message.getRecipients(Message.RecipientType.CC) != null &&
				message.getRecipients(Message.RecipientType.CC).length > 0) {
				for (int x=0; x < message.getRecipients(Message.RecipientType.CC).length; x++) {
					if (x < message.getRecipients(Message.RecipientType.CC).length-1) {
						strdest_cc = strdest_cc.concat(message.getRecipients(Message.RecipientType.CC)[x].toString()+",");
					} else {
						strdest_cc = strdest_cc.concat(message.getRecipients(Message.RecipientType.CC)[x].toString());
					}
				}
			}		
			String strdest_ccn = Globs.DEF_STRING;
			if (message.getRecipients(Message.RecipientType.BCC) != null &&
				message.getRecipients(Message.RecipientType.BCC).length > 0) {
				for (int x=0; x < message.getRecipients(Message.RecipientType.BCC).length; x++) {
					if (x < message.getRecipients(Message.RecipientType.BCC).length-1) {
						strdest_ccn = strdest_ccn.concat(message.getRecipients(Message.RecipientType.BCC)[x].toString()+",");
					} else {
						strdest_ccn = strdest_ccn.concat(message.getRecipients(Message.RecipientType.BCC)[x].toString());
					}
				}
			}
			
			// Name and content of the main attachment; the content defaults to a one-byte array
			// when there is none.
			String allegname = Globs.DEF_STRING;
			byte[] allegfile = new byte[1];
			// Example: "C:\\doc\\fatt.pdf" keeps "fatt.pdf" by cutting after the last backslash;
			// other paths go through File.getName.
			if (!mailvalues.getString(ALLEGNAME).isEmpty()) {
				// Keeps only the file name after the last backslash, or after the last separator
				// of a path with forward slashes.
				if (mailvalues.getString(ALLEGNAME).contains("\\")) {
					allegname = mailvalues.getString(ALLEGNAME).substring(mailvalues.getString(ALLEGNAME).lastIndexOf("\\")+1);
				} else {
					allegname = new File(mailvalues.getString(ALLEGNAME)).getName();
				}
				// The attachment bytes are read again here for archiving, separately from the copy
				// attached to the message.
				allegfile = Globs.filetoblob(new File(mailvalues.getString(ALLEGNAME)));
			}
			
			// These keys feed the report table and, after a successful send, saveArcmail.
			reprow.put(ACCOUNT, mailvalues.getString(ACCOUNT));
			reprow.put(DESCRIZ, mailvalues.getString(DESCRIZ));
			reprow.put(DESTIN_A, strdest_a);
			reprow.put(DESTIN_CC, strdest_cc);
			reprow.put(DESTIN_CCN, strdest_ccn);
			reprow.put(OGGETTO, mailvalues.getString(OGGETTO));
			reprow.put(TESTO, testomail);
			reprow.put(ALLEGNAME, allegname);
			reprow.put(ALLEGFILE, allegfile);
			reprow.put(ALLEGALTRI, allegaltri_str);
			// The date is stored in display format; saveArcmail converts it back with
			// getDatetimeDB.
			reprow.put(DATETIME, Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
			// Type 0 is written for every message sent here and goes to arcmail_typemail.
			reprow.put(TYPEMAIL, 0);
			// Link precedence: a document code wins, then the first entry of VETTEFFETT, then an
			// explicit CLIFORTYPE and CLIFORCODE pair.
			if (mailvalues.containsKey(DOCCODE) && !mailvalues.getString(DOCCODE).isEmpty()) {
				reprow.put(DOCCODE, mailvalues.getString(DOCCODE));
				reprow.put(DOCDATE, mailvalues.getDateDB(DOCDATE));
				reprow.put(DOCNUM, mailvalues.getInt(DOCNUM));
				reprow.put(DOCGROUP, mailvalues.getString(DOCGROUP));
				reprow.put(CLIFORTYPE, mailvalues.getInt(CLIFORTYPE));
				reprow.put(CLIFORCODE, mailvalues.getInt(CLIFORCODE));
			} else if (mailvalues.containsKey(VETTEFFETT)) {
				// Only the first entry gives the subject code; saveArcmail updates every entry.
				ArrayList<MyHashMap> vett_effettmail = (ArrayList) mailvalues.get(VETTEFFETT);
				if (vett_effettmail != null && vett_effettmail.size() > 0) {
					reprow.put(CLIFORTYPE, vett_effettmail.get(0).getInt("effett_type"));
					reprow.put(CLIFORCODE, vett_effettmail.get(0).getInt("effett_cliforcode"));
				}
			} else if (mailvalues.containsKey(CLIFORTYPE) && mailvalues.containsKey(CLIFORCODE)) {
				// Used when neither a document nor effects are linked but the caller named a
				// subject.
				reprow.put(CLIFORTYPE, mailvalues.getInt(CLIFORTYPE));
				reprow.put(CLIFORCODE, mailvalues.getInt(CLIFORCODE));
			}
						
			// The return inside try still runs the finally block, so saveArcmail is called and
			// returns at once because the outcome is false.
			if (message.getAllRecipients() == null || message.getAllRecipients().length == 0) {
				writeLog(Lang.traduci("Errore invio del messaggio: Destinatari mancanti!"));
				reprow.put(ESITOBOOL, false);
				reprow.put(ESITOTEXT, Lang.traduci("Errore invio del messaggio: Destinatari mancanti!"));
				report.add(reprow);
				return Globs.RET_ERROR;
			}

			/* Avvisa nell'esito se un account non PEC invia verso indirizzi PEC */
			Address[] addresses = message.getAllRecipients();
			// PEC accounts skip this check; for others, any recipient ending with a listed PEC
			// domain adds a warning to the outcome text but does not stop the send.
			if (!emailpec) {
				for (int x=0; x < addresses.length; x++) {
					for (String dom: dominipec) {
						// The warning text is the same however many recipients match.
						if (addresses[x].toString().endsWith(dom)) {
							mexagg = " Alcuni messaggi potrebbero non essere recapitati perchè "+
									 "l'account corrente non supporta l'invio di messaggi verso "+
									 "una casella di posta certificata.";
						}
					}
				}
			}
			
			/* Invia il messaggio */
			Transport.send(message);
			
			/* Salva copia del messaggio inviato in folder Sent su remoto */
			if (syncemails) {
				// The Sent copy uses a store from the current session, so it relies on the IMAP
				// properties set by setAccount.
				Store store = null;
				try {
					// Plain imap protocol here, unlike the imaps store in getInboxFolder; SSL then
					// depends on the imap ssl property.
					store = session.getStore("imap");
					// The Sent copy connects with the IMAP host and credentials.
					store.connect(imapname, imapuser, imappass);
					
					// foldersent names the folder to try first.
					Folder folder = store.getFolder(foldersent);
					// When that folder does not exist, every folder on the server is listed and
					// the one marked with the \Sent attribute is used.
					if (!folder.exists()) {
						/* Cerca la cartella con attributo \Sent */
						Folder[] folders = store.getDefaultFolder().list("*");
						// The break leaves only the attribute loop, so if several folders carry
						// \Sent the last one listed is used.
						if (folders != null) {
							for (Folder tmp_folder:folders) {
								IMAPFolder imapFolder = (IMAPFolder) tmp_folder;
								// The cast assumes the store returns IMAPFolder objects, which
								// holds for the imap provider.
								for (String attribute:imapFolder.getAttributes()) {
									if ("\\Sent".equalsIgnoreCase(attribute)) {
										folder = tmp_folder;
										break;
									}
								}
							}
						}
					}
					// If no folder was found the copy is skipped quietly.
					if (folder != null && folder.exists()) {					
						folder.open(Folder.READ_WRITE);
						// The stored copy gets the current date and the seen flag so it does not
						// show as unread.
						message.setSentDate(new Date());
						message.setFlag(Flags.Flag.SEEN, true);
						folder.appendMessages(new Message[] { message });
					}
				} catch(Exception ignore2) {
					// Any failure saving the copy is only printed; the message was already sent
					// and still counts as sent.
					System.out.println("Errore salvataggio messaggio in cartella sent su server: "+ignore2.getMessage());
				} finally {
					// The store is closed on every path once getStore has returned.
					if (store != null) {
						store.close();
					}
				}
			}
			
			// Success is written to the log, the row and the report.
			writeLog(Lang.traduci("Messaggio inviato"));
			reprow.put(ESITOBOOL, true);
			reprow.put(ESITOTEXT, Lang.traduci("Messaggio inviato!")+mexagg);
			report.add(reprow);
			
		} catch (MessagingException e) {
			// Send failures are shown without stopping the run; the row keeps the full text as its
			// outcome.
			Globs.gest_errore(context, e, true, false);
			
			String error = Lang.traduci("Errore invio del messaggio.");
			if (e != null && e.getMessage() != null) {
				error = error.concat(" error: "+e.getMessage());
			}
			if (e != null && e.getCause() != null) {
				error = error.concat(" - "+e.getCause().getMessage());
			}
			
			writeLog(error);
			reprow.put(ESITOBOOL, false);
			reprow.put(ESITOTEXT, error);
			report.add(reprow);
		} catch (Exception e2) {
			// For other exceptions the outcome text keeps only the exception message, while the
			// log gets the longer form.
			Globs.gest_errore(context, e2, true, false);
			
			String error = Lang.traduci("Errore invio del messaggio.");
			if (e2 != null && e2.getMessage() != null) {
				error = error.concat(" error: "+e2.getMessage());
			}
			if (e2 != null && e2.getCause() != null) {
				error = error.concat(" - "+e2.getCause().getMessage());
			}
			
			writeLog(error);
			reprow.put(ESITOBOOL, false);
			reprow.put(ESITOTEXT, Lang.traduci("Errore invio del messaggio: ")+e2.getMessage());
			report.add(reprow);
		} finally {
			// Runs on every path so that saveArcmail sees the final row; it archives only rows
			// with a true outcome.
			saveArcmail(reprow);
		}
		
		// Also returned after a caught failure, so one failing recipient does not stop the
		// remaining sends.
		return Globs.RET_OK;
	}
	
	/**
	 * Pause thread between groups of emails. The sender waits on this object's monitor until the
	 * thread has ended.
	 */
	private class TaskAttesaMail extends Thread {
		/**
		 * Number of one-second steps to wait; zero or less ends at once.
		 */
		int secondi = 0;
		public TaskAttesaMail(int secondi) {
			this.secondi = secondi;
		}
		/**
		 * Counts down from secondi to 1, updating the progress text each second and ending early
		 * when cancel is requested.
		 */
		public void run() {
			synchronized(this) {
				// Example: secondi 5 shows "Attesa di 5 secondi" through "Attesa di 1 secondi",
				// about 5 seconds in all.
				for (int x = secondi; x >= 1; x--) {
					progress.setString("Attesa di "+x+" secondi per limite invio emails...");

					// The flag is checked before each sleep, so cancel ends the wait within a
					// second.
					if (isCancel) {
						notify();
						return;
					}
					// An interruption is reported and the countdown continues with the next
					// second.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						notify();
					}
				}
				// Wakes any thread waiting on this object's monitor once the countdown is over.
				notify();
			}
		}
	}
	
	/**
	 * Scrive un file di log con le email inviate nella sessione corrente
	 * @param logtext Testo aggiuntivo da riportare nel log
	 */
	private void writeLog(String logtext) {
		// log is set true in its declaration, so every call appends.
		if (!log) {
			return;
		}
		
		String sepcols = "\t";
		
		try {
			// The file is opened in append mode and closed on each call, so lines from earlier
			// runs stay in mail_log.txt.
			logfw = new FileWriter(logfile, true);
			logbw = new BufferedWriter(logfw);
			
			// Recipient columns come from the full lists in mailvalues, not from the current part,
			// and each is written only when its list exists, so the column count varies.
			String destin_a = Globs.DEF_STRING;
			if (mailvalues.get(DESTIN_A) != null) {
				destin_a = String.join(",", (String[]) mailvalues.get(DESTIN_A))+sepcols;
			}
			String destin_cc = Globs.DEF_STRING;
			if (mailvalues.get(DESTIN_CC) != null) {
				destin_cc = String.join(",", (String[]) mailvalues.get(DESTIN_CC))+sepcols;
			}
			String destin_ccn = Globs.DEF_STRING;
			if (mailvalues.get(DESTIN_CCN) != null) {
				destin_ccn = String.join(",", (String[]) mailvalues.get(DESTIN_CCN))+sepcols;
			}
			
			// Line layout, tab-separated: date and time, sender, the recipient columns present,
			// subject, then the given text.
			logbw.write(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false)+sepcols+
						mailvalues.getString(ACCOUNT)+sepcols+
						destin_a+destin_cc+destin_ccn+
						mailvalues.getString(OGGETTO)+sepcols+
						logtext+Globs.LINEFEED);
			logbw.flush();
			// Writers are closed here on success only; an IOException is shown and the method
			// returns.
			logbw.close();
			logfw.close();
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Salva l'invio del messaggio nell'archivio mail (se abilitato)
	 */
	private void saveArcmail(MyHashMap reprow) {
		// Archiving is off unless the account record enables it.
		if (!arcemails) {
			return;
		}
		
		// Nothing is archived without a connection or a row.
		if (conn == null || reprow == null || reprow.isEmpty()) {
			return;
		}
		
		/* Salva le email solo se sono andate a buon fine */
		if (!reprow.getBoolean(SendEmail.ESITOBOOL)) {
			return;
		}
		
		// DatabaseActions objects are created on first use and reused for later rows of the same
		// run.
		if (tab_arcmail == null) {
			tab_arcmail = new DatabaseActions(context, conn, "arcmail", "SendEmail", true, false, false);
		}
		
		// Stays Globs.DEF_INT when the insert or the id lookup fails; the document and effects
		// updates below still use it.
		Integer lastid = Globs.DEF_INT; /* Recupera ID mail nell'archivio */
		
		tab_arcmail.values.put("arcmail_utente", Globs.UTENTE.getString("utenti_name"));
		// The display date saved by invio_email is converted back to a database date and time.
		tab_arcmail.values.put("arcmail_dtmail", reprow.getDatetimeDB(DATETIME));
		tab_arcmail.values.put("arcmail_mittente", reprow.getString(ACCOUNT));
		tab_arcmail.values.put("arcmail_typemail", reprow.getInt(TYPEMAIL));
		tab_arcmail.values.put("arcmail_oggetto", reprow.getString(OGGETTO));
		// Texts of 2048 characters or more are cut to the first 2048, e.g. a 3000-character text
		// stores characters 0 to 2047.
		if (!reprow.getString(TESTO).isEmpty() && reprow.getString(TESTO).length() >= 2048) {
			tab_arcmail.values.put("arcmail_testo", reprow.getString(TESTO).substring(0, 2048));
		} else {
			tab_arcmail.values.put("arcmail_testo", reprow.getString(TESTO));
		}
		tab_arcmail.values.put("arcmail_allegname", reprow.getString(ALLEGNAME));
		tab_arcmail.values.put("arcmail_allegfile", reprow.getBytes(ALLEGFILE));
		tab_arcmail.values.put("arcmail_allegaltri", reprow.getString(ALLEGALTRI));
		// Outcome texts are limited to 1024 characters the same way.
		if (!reprow.getString(ESITOTEXT).isEmpty() && reprow.getString(ESITOTEXT).length() >= 1024) {
			tab_arcmail.values.put("arcmail_esito", reprow.getString(ESITOTEXT).substring(0, 1024));
		} else {
			tab_arcmail.values.put("arcmail_esito", reprow.getString(ESITOTEXT));
		}
		
		// The recipients are written only after the header row is inserted and its id is known.
		boolean ret = tab_arcmail.insert(Globs.DB_INS);
		if (ret) {
			/* Recupera ID messaggio registrato in archivio */
			ResultSet rs = tab_arcmail.selectQuery("SELECT LAST_INSERT_ID()");
			// LAST_INSERT_ID is the value generated by the last insert on this connection, which
			// is the row just added.
			if (rs != null) {
				try {
					// A read error leaves lastid at its default and is only reported.
					lastid = rs.getInt(1);
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				// IDMAIL stored in the row lets a double-click in the report open this message in
				// the archive.
				if (!Globs.checkNullZero(lastid)) {
					reprow.put(SendEmail.IDMAIL, lastid);
					
					if (tab_arcmaildest == null) {
						tab_arcmaildest = new DatabaseActions(context, conn, "arcmaildest", "SendEmail", true, false, false);
					}
					
					// split with -1 keeps empty strings, e.g. "" gives one empty entry, which
					// saveArcmaildest skips.
					String[] dest_a = reprow.getString(SendEmail.DESTIN_A).split(",",-1);
					for (int x=0; x < dest_a.length; x++) {
						saveArcmaildest(lastid, reprow, 0, dest_a[x], dest_a.length);
					}
					String[] dest_cc = reprow.getString(SendEmail.DESTIN_CC).split(",",-1);
					for (int x=0; x < dest_cc.length; x++) {
						saveArcmaildest(lastid, reprow, 1, dest_cc[x], dest_cc.length);
					}
					String[] dest_ccn = reprow.getString(SendEmail.DESTIN_CCN).split(",",-1);
					for (int x=0; x < dest_ccn.length; x++) {
						saveArcmaildest(lastid, reprow, 2, dest_ccn[x], dest_ccn.length);
					}
				}
			}
		}
		
		/* Se il messaggio è associato a un documento */
		if (!reprow.getString(DOCCODE).isEmpty()) {
			// Runs when the row carries a document code; it writes the archive id and send time
			// into the matching document header.
			if (tab_tesdoc == null) {
				tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", "SendEmail", true, false, false);
			}

			// The send time is read from the archive values just inserted, so it matches
			// arcmail_dtmail.
			tab_tesdoc.values.put("tesdoc_sendmailid", lastid);
			tab_tesdoc.values.put("tesdoc_sendmaildt", tab_arcmail.values.getDatetimeDB("arcmail_dtmail"));
			// The document is located by code, date, number, group and subject, all copied from
			// mailvalues in invio_email.
			tab_tesdoc.where.put("tesdoc_code", reprow.getString(DOCCODE));
			tab_tesdoc.where.put("tesdoc_date", reprow.getDateDB(DOCDATE));
			tab_tesdoc.where.put("tesdoc_num", reprow.getInt(DOCNUM));
			tab_tesdoc.where.put("tesdoc_group", reprow.getString(DOCGROUP));
			tab_tesdoc.where.put("tesdoc_typesogg", reprow.getInt(CLIFORTYPE));
			tab_tesdoc.where.put("tesdoc_cliforcode", reprow.getInt(CLIFORCODE));
			
			tab_tesdoc.update();
		}
		
		/* Se è associato ad un documento movimento contabile in effett */
		if (mailvalues.containsKey(VETTEFFETT)) {
			// Each map in VETTEFFETT is used as the where clause of one effett update, so every
			// listed effect gets the same archive id and time.
			ArrayList<MyHashMap> vett_effettmail = (ArrayList) mailvalues.get(VETTEFFETT);
			if (vett_effettmail != null && vett_effettmail.size() > 0) {
				if (tab_effett == null) {
					tab_effett = new DatabaseActions(context, conn, "effett", "SendEmail", true, false, false);
				}
				for (int x=0; x < vett_effettmail.size(); x++) {
					tab_effett.values.put("effett_sendmailid", lastid);
					tab_effett.values.put("effett_sendmaildt", tab_arcmail.values.getDatetimeDB("arcmail_dtmail"));
					// The where map is replaced by the caller's own map on each pass.
					tab_effett.where = vett_effettmail.get(x);
					tab_effett.update();
				}
			}
		}
	}
	
	/**
	 * Resolves the subject for one recipient address, adds a display line to the row's DESTIN_A
	 * and inserts one arcmaildest row. Always returns true.
	 */
	@SuppressWarnings("resource")
	private boolean saveArcmaildest(Integer lastid, MyHashMap reprow, Integer typedest, String dest, int totdest) {
		/* Controlla se l'ID mail è corretto */
		if (Globs.checkNullZero(lastid)) {
			// Without a valid archive id nothing is written.
			return true;
		}
		// Empty entries, such as the one produced by splitting an empty recipient string, are
		// skipped.
		if (Globs.checkNullEmpty(dest)) {
			return true;
		}
		
		// The three values stay at their defaults when no lookup below finds the address.
		int clifortype = Globs.DEF_INT;
		int cliforcode = Globs.DEF_INT;
		String clifordesc = Globs.DEF_STRING;
		
		/* Cerca fra clienti/fornitori l'email di destinazione */
		DatabaseActions tab = new DatabaseActions(context, conn, "clifor", "SendEmail", false, false, false);
		// Kept outside the try so the finally block can close whichever result sets were opened.
		ResultSet clifor = null;
		ResultSet varind = null;
		try {
			/* Cerca indirizzo e-mail nel clifor del cliente selezionato */
			String query = Globs.DEF_STRING;
			// First lookup: only the subject already linked to the row, matching the address
			// against its six email columns.
			if (reprow != null && !reprow.getInt(SendEmail.CLIFORCODE).equals(Globs.DEF_INT)) {
				query = "SELECT clifor_codetype,clifor_code,clifor_ragsoc "+
						"FROM clifor "+
						"WHERE clifor_codetype = "+reprow.getInt(SendEmail.CLIFORTYPE)+" AND "+
								 "clifor_code = "+reprow.getInt(SendEmail.CLIFORCODE)+" AND ("+
						"clifor_email_gen = ? OR "+
						"clifor_email_pec = ? OR "+
						"clifor_email_prv = ? OR "+
						"clifor_email_ord = ? OR "+
						"clifor_email_fat = ? OR "+
						"clifor_email_sol = ?)";
				try (PreparedStatement ps = conn.prepareStatement(query)) {
					// The address is bound to all six placeholders.
					setDestParams(ps, dest, 6);
					clifor = ps.executeQuery();
					// Only the first matching row is used.
					if (clifor.next()) {
						clifortype = clifor.getInt("clifor_codetype");
						cliforcode = clifor.getInt("clifor_code");
						clifordesc = clifor.getString("clifor_ragsoc");
					}
					clifor.close();
				}
			}
			
			/* Se non trova il clifor nella riga cerca in tutti i clifor */
			if (cliforcode == Globs.DEF_INT) {
				// Second lookup: any subject whose status is not STATUS_NONATT; the first match
				// wins.
				query = "SELECT clifor_codetype,clifor_code,clifor_ragsoc "+
						"FROM clifor "+
						"WHERE clifor_status <> "+Clifor.STATUS_NONATT+" AND ("+
						"clifor_email_gen = ? OR "+
						"clifor_email_pec = ? OR "+
						"clifor_email_prv = ? OR "+
						"clifor_email_ord = ? OR "+
						"clifor_email_fat = ? OR "+
						"clifor_email_sol = ?)";
				try (PreparedStatement ps = conn.prepareStatement(query)) {
					setDestParams(ps, dest, 6);
					clifor = ps.executeQuery();
					if (clifor.next()) {
						clifortype = clifor.getInt("clifor_codetype");
						cliforcode = clifor.getInt("clifor_code");
						clifordesc = clifor.getString("clifor_ragsoc");
					}
					clifor.close();
				}
			}
			
			/* Se non trova il clifor in clifor cerca in varind */
			if (cliforcode == Globs.DEF_INT) {
				// Third lookup: the alternative addresses table, matching its two email columns.
				tab = new DatabaseActions(context, conn, "varind", "SendEmail", false, false, false);
				query = "SELECT varind_type,varind_cliforcode,varind_ragsoc "+
						"FROM varind "+
						"WHERE ("+
						"varind_email = ? OR "+
						"varind_email_pec = ?)";
				try (PreparedStatement ps = conn.prepareStatement(query)) {
					setDestParams(ps, dest, 2);
					varind = ps.executeQuery();
					if (varind.next()) {
						// Even varind_type values map to a client, odd ones to a supplier, e.g.
						// type 2 gives TYPE_CLI and 3 gives TYPE_FOR.
						if (varind.getInt("varind_type") % 2 == 0) {
							clifortype = Clifor.TYPE_CLI;
						} else {
							clifortype = Clifor.TYPE_FOR;
						}
						cliforcode = varind.getInt("varind_cliforcode");
						clifordesc = varind.getString("varind_ragsoc");
					}
					varind.close();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if (clifor != null) {
					clifor.close();
				}
				if (varind != null) {
					varind.close();
				}
				tab.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// typedest 0, 1 and 2 are labelled A, CC and CCN; any other value keeps the A label.
		String strtypedest = "A: ";
		if (typedest != null && typedest.equals(1)) {
			strtypedest = "CC: ";
		} else if (typedest != null && typedest.equals(2)) {
			strtypedest = "CCN: ";
		}
		
		// When every lookup failed, the user is asked to pick a subject; a choice made from the
		// list replaces the three values.
		if (cliforcode == Globs.DEF_INT && clifordesc.isEmpty()) {
			
			/* Email anonima */
			Object[] opt = { "    Si    ", "    No    " };
			// Option 0 ("Si") returns 0, the same value as OK_OPTION, so only that choice opens
			// the subject list.
			int retmsg = Globs.optbox(context, "Attenzione", 
    				                  "Destinatario: "+dest+"\n\nIndirizzo email non trovato in anagrafica clienti/fornitori!\n\n"+
    								  "Vuoi associare l'email corrente a un soggetto "+
									  "selezionandolo dalla lista?\n", 
                                      JOptionPane.WARNING_MESSAGE, 
                                      JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    		// Closing the list without a choice leaves the address unmatched.
    		if (retmsg == JOptionPane.OK_OPTION) {
    			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, null);
    			if (valoresel != null && valoresel.size() > 0) {
    				clifortype = Integer.valueOf(valoresel.get("clifor_codetype"));
    				cliforcode = Integer.valueOf(valoresel.get("clifor_code"));
    				clifordesc = String.valueOf(valoresel.get("clifor_ragsoc"));
    			}
    		} 
		}
		
		// Unmatched addresses get a fixed description so the display line is never empty.
		if (cliforcode == Globs.DEF_INT && clifordesc.isEmpty()) {
			clifordesc = "Indirizzo non in anagrafica";
		}
		
		/* In lista i destinatari saranno mostrati con il formato A: <nomemail> CLIFORDESC 
		   nella colonna dei destinatari */
		String rowstr = strtypedest+"&lt;"+dest+"&gt; "+clifordesc;
		// The display line is cut to 70 characters. The cut can fall in the middle of an &lt; or
		// &gt; entity.
		if (rowstr.length() > 70) { /* Limita la lunghezza della riga mostrata in lista */
			rowstr = rowstr.substring(0, 70);
		}
		if (!reprow.getString(DESTIN_A).contains("</html>")) {
			rowstr = "<html>"+rowstr+"</html>";
		} else {
			rowstr = reprow.getString(DESTIN_A).replace("</html>",  "<br>"+rowstr+"</html>");
		}
		reprow.put(SendEmail.DESTIN_A, rowstr);

		/* Inserisce nella tabella destinatari il movimento */
		tab_arcmaildest.values.put("arcmaildest_idmail", lastid);
		// Each recipient row stores the archive id, its type code, the address and the resolved
		// subject, or the defaults when none was found.
		tab_arcmaildest.values.put("arcmaildest_typedest", typedest);
		tab_arcmaildest.values.put("arcmaildest_maildest", dest);
		tab_arcmaildest.values.put("arcmaildest_clifortype", clifortype);
		tab_arcmaildest.values.put("arcmaildest_cliforcode", cliforcode);
		
		// The insert result is not checked.
		tab_arcmaildest.insert(Globs.DB_INS);
		
		return true;
	}
	
	/**
	 * Binds the same address to parameters 1 to count; count must equal the number of placeholders
	 * in the query, 6 for clifor and 2 for varind.
	 */
	private static void setDestParams(PreparedStatement ps, String dest, int count) throws SQLException {
		for (int i = 1; i <= count; i++) {
			ps.setString(i, dest);
		}
	}
	
	/********************************************************
     *            GESTIONE TABELLA INPUT                    *
     * *************************************************** */
	class MyTableInputModel extends AbstractTableModel {
        /**
         * Model behind the report table; its rows are the same list object as report.
         */
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        private ArrayList<MyHashMap> vett = null; /* myvalues[row].get(NAME_COL).toString() */
        
        /**
         * The model installs itself on the table when it is created.
         */
        public MyTableInputModel(MyTableInput table) {
        	TABLE = table;
        	if (TABLE != null) {
        		TABLE.setModel(this);
        	}
        }
        
        /**
         * Must run after the table columns exist, since sizing reads the column model and the row
         * count.
         */
        public void init() {
        	vett = report; /* Imposta il persistent vettore */
 
        	sizeColumns();
        	sizeDialog();
        } 
        
        /**
         * Calcola la larghezza della form
         */
        public void sizeDialog() {
    		// 500 by 500 is kept when neither branch below changes it.
    		int fWidth = 500;
    		int fHeight = 500;
    		
    		// LARGFORM 0 means width from the columns: the report's 200+400+200+150+350 gives
    		// 1300, plus 50 is 1350.
    		if (TABLE.lp.LARGFORM == 0) {
    			fWidth = 0;
    			for (int x=0; x < SendEmail.this.table.getColumnModel().getColumnCount(); x++) {
    				fWidth += SendEmail.this.table.getColumnModel().getColumn(x).getWidth();
    			}
    			fWidth += 50;
    		} else {
    			fWidth = TABLE.lp.LARGFORM;
    		}
    		/* Controlla la larghezza della form*/
    		if (fWidth > risoluzione.width) {
    			// Too wide for the screen becomes 80% of the screen width, e.g. 1536 on a
    			// 1920-pixel screen.
    			fWidth = risoluzione.width-(risoluzione.width*20/100);
    		}
    		/* Calcola l'altezza della form in base alle righe della tabella */
    		int tmp_fixheight = 350; /* Altezza fissa */
    		// Under 20 rows the height fits the rows: 350 plus one row height per row plus one,
    		// e.g. 3 rows of 16 give 414; an empty table gets room for 4 rows. From 20 rows it
    		// stays 500.
    		if (SendEmail.this.table.getRowCount() < 20) {
    			if (SendEmail.this.table.getRowCount() == 0) {
    				fHeight = tmp_fixheight+(SendEmail.this.table.getRowHeight()*4);
    			} else {
    				fHeight = tmp_fixheight+(SendEmail.this.table.getRowHeight()*(SendEmail.this.table.getRowCount()+1));
    			}
    		}
    			
    		// The frame is centred on the screen.
    		int x = (risoluzione.width-fWidth)/2;
    		int y = (risoluzione.height-fHeight)/2;
    		context.setBounds(x, y, fWidth, fHeight);
    	}
        
        /**
    	 * Imposta la larghezza delle colonne
    	 */
    	public void sizeColumns() {
    		/* Imposta la larghezza delle colonne */
    		for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
    			// LARGCOLS needs at least as many entries as the table has columns.
    			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
    			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
    			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
    		}
    	}
        
    	/**
    	 * The column count follows NAME_COLS, with 0 when it is not set.
    	 */
    	public int getColumnCount() {
    		return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length; /* Nomi colonne */
    	}
    	
    	public int getRowCount() {
    		return vett == null ? 0 : vett.size();
    	}
    	
    	/**
    	 * Returns null for an index out of range, including -1 when no row is selected.
    	 */
    	public MyHashMap getRowAt(int index) {
    		if (index<0 || index>=vett.size()) {
    			return null;
    		}
    		return vett.get(index);
    	}
    	
    	/**
    	 * Restituisce l'indice della colonna con il nome nel MODELLO
    	 * @param columnName
    	 * @return
    	 */
    	public Integer getColIndexModel(String columnName) {
    		// Uses the name-based lookup of AbstractTableModel, which compares with getColumnName,
    		// i.e. the display names.
    		int columnIndex = -1;
    		columnIndex = findColumn(columnName); /* Restituisce indice colonna modello cercandola per nome */
    		return columnIndex;
    	}
    	
    	/**
    	 * Restituisce l'indice della colonna con il nome NON SORTABILE
    	 * @param columnName
    	 * @return
    	 */
    	public Integer getColIndex(String columnName) {
    		// Looks up the data key, e.g. ESITOTEXT gives 4 in the report; -1 when absent.
    		int columnIndex = -1;
    		for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
    			if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
    				columnIndex = x;
    				break;
    			}
    		}
    		return columnIndex;
    	}
    	
    	public String getColName(int columnIndex) { 
    		return TABLE.lp.DATA_COLS[columnIndex];
    	}
    	
    	/**
    	 * The class comes from the first row's value for that key, and Object when the list is
    	 * empty or the value is missing or null.
    	 */
    	public Class getColumnClass(int columnIndex) {
    		if (vett == null) {
    			return Object.class;
    		} else if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
    			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
    				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			} else {
    				return Object.class;
    			}
    		} else {
    			return Object.class;
    		}
    	}
    	
    	public String getColumnName(int columnIndex) {
    		return TABLE.lp.NAME_COLS[columnIndex];
    	}
    	
    	/**
    	 * Seleziona una riga nella lista con focus
    	 * @param row Riga
    	 * @param col Colonna
    	 * @param focustable true = assegna il focus alla tabella, false = mantiene il focus sul componente corrente
    	 */
    	public void setSelectedCell(int row, int col, boolean focustable) {
    		// Out-of-range cells are ignored, so the search and edit calls can pass any index.
    		if (row<0 || row>=TABLE.getRowCount()) {
    			return;
    		}
    		if (col<0 || col>=TABLE.getColumnCount()) {
    			return;
    		}
    		if (focustable) {
    			TABLE.requestFocusInWindow(); /* Giusto per salvare il valore della cella se in editing */
    		}
    		TABLE.setRowSelectionInterval(row, row);
    		TABLE.setColumnSelectionInterval(col, col);
    		
 	    	/* Scrolla la riga selezionata */
    		TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    	}
    	
    	/**
    	 * Case-insensitive literal search that starts on the row after the selection and wraps
    	 * around, checking the selected row last. Example with 5 rows and row 2 selected: rows 3,
    	 * 4, 0, 1, 2.
    	 */
    	public void searchText(String text) {
    		if (TABLE.getRowCount() == 0) {
    			return;
    		}

    		String strtable = Globs.DEF_STRING;
    		boolean trovato = false;
    		
    		/* ***********************************************
    		 # Cerca il testo cominciando dalla riga seguente
    		 # e termina con la riga corrente
    		 ************************************************ */
    		int rowIndex = TABLE.getSelectedRow();
    		// With no selection the search starts at row 1 and checks row 0 last.
    		if (rowIndex == -1) {
    			rowIndex = 0;
    		}
    		
    		// The selected row being the last one wraps the start back to row 0.
    		if ((rowIndex+1) < TABLE.getRowCount()) {
    			rowIndex += 1;
    		} else {
    			rowIndex = 0;
    		}
    		
    		// findrow remembers where it began so the loop stops after one full turn.
    		int findrow = rowIndex;
    		int findcol = 0;
    		while (!trovato) {
	    		for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	    			strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
	    			
	    			if (strtable != null) {
		    			// Pattern.quote makes characters such as . or * match themselves.
		    			Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
		    			Matcher m = p.matcher(strtable);
		    			if (m.find()) {
		    				trovato = true;
		    				break;
		    			}
	    			}
	    		}
	    		
	    		if (trovato) {
	    			setSelectedCell(findrow, findcol, false);
	    			break;
	    		}
	    		// Moving past the last row wraps to row 0.
	    		findrow++;
	    		if (findrow == TABLE.getRowCount()) {
	    			findrow = 0;
	    		}
	    		if (findrow == rowIndex) {
	    			break;
	    		}
    		}
    	}
    	
    	/**
    	 * Integer, Double and String values are returned as they are; a key missing from the row
    	 * gives null.
    	 */
    	public Object getValueAt(int rowIndex, int columnIndex) {    		
    		Object ret = null;
    		// An index past the list returns an empty string.
    		if (rowIndex >= vett.size()) { /* dopo l'aggiunta di una riga */
    			return "";
    		}
    		
    		if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    		Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
	    		Integer int_val = 0;
	    		Double double_val = Globs.DEF_DOUBLE;
	    		String str_val = "";
	    		if (value != null) {
	        		ret = value;
	    			if (value instanceof Integer) {
	    				int_val = (Integer) value;
	    				str_val = String.valueOf(int_val);
	    				ret = int_val;
	    			} else if (value instanceof Double) {
	    				double_val = (Double) value;
	    				str_val = String.valueOf(double_val);
	    				ret = double_val;
	    			} else if (value instanceof String) {
	    				str_val = (String) value;
	    				ret = str_val;
	    			}
	    		}
    		}
    		
    		return ret;
    	}
    	
    	/**
    	 * Writes into the shared list and refreshes the whole table, then reselects the cell.
    	 */
    	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    		if (rowIndex < vett.size()) {
	    		vett.get(rowIndex).put(getColName(columnIndex), aValue);
    		}
    		super.fireTableDataChanged(); 
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow(); /* Giusto per salvare il valore della cella se in editing */
    	}
    	
    	/**
    	 * Notifies the table of rows 0 to the list size and selects the last row.
    	 */
    	public void addRow() {
    		super.fireTableRowsInserted(0,vett.size());
    		
    		setSelectedCell(TABLE.getRowCount()-1, 0, false); /* Sceglie l'ultima riga e prima colonna */
    		TABLE.requestFocusInWindow();
    	}

    	/**
    	 * Removes the row from the shared list, which also removes it from report.
    	 */
    	public void delRow(int rowIndex) {
    		if (rowIndex < vett.size()) {
    			vett.remove(rowIndex);
    		}
    		super.fireTableRowsDeleted(rowIndex, rowIndex);
    	}
    	
    	/**
    	 * Replaces the model's list with a new one; report itself keeps its rows.
    	 */
    	public void delAllRow() {
    		vett  = new ArrayList<MyHashMap>();
    		super.fireTableDataChanged();
    	}
    	
    	/**
         * Ritorna true se la cella è editabile
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only cells whose column has its own cell editor can be edited; the report sets none.
            if (rowIndex < 0) {
                return false;
            } else if (vett == null) {
            	return false;
            } else {
                if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

	/**
     * Eventi interfaccia
     */
	public void settaeventi_report() {
		/* SOLO SE SCHERMO RISOLUZIONE PERMETTE CONFIGURAZIONE TABLE CON FONT > 12 */
		if (table.getFont().getSize() > 12) {
			// Report text is limited to size 12 when the configured font is larger.
			table.setFont(table.getFont().deriveFont(12f));
		}
		
		/* Permette ESCAPE con il dialog */
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // ESC anywhere in the frame releases the connection and closes the frame.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        // The same close as the Ok button.
        rootPane.getActionMap().put("ESCAPE", new AbstractAction(){
			public void actionPerformed(ActionEvent actionEvent) {
				/* Disconnette dal database e rilascia la connessione */
				Globs.DB.disconnetti(conn, false);
				context.dispose();
			}
        });
		
		/* MOUSE LISTENER PER LA TABELLA */
		table.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) { }
			public void mouseReleased(MouseEvent arg0) { }
			public void mouseEntered(MouseEvent e) { }
			public void mouseExited(MouseEvent e) { }
			// The row is read from the selection before the button and click count are checked.
			public void mouseClicked(MouseEvent e) {
				MyHashMap row = table_model.getRowAt(table.getSelectedRow());
				if (row == null) {
					return;
				}
				
				/* Doppio click apre il messaggio nell'archivio email */
				if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
					
					// IDMAIL is set only by saveArcmail, so rows that were not archived show the
					// warning instead.
					if (!Globs.checkNullZero(row.getInt(IDMAIL))) {
						String progra = "uti0600";
						// The archive id is passed as a fixed key so the archive program opens on
						// that message.
						String params = Gest_Lancio.PAR_FIXKEYS+"="+"arcmail_id"+"="+row.getInt(IDMAIL);
						
						if (progra != null) {
							MyClassLoader.execPrg(context, progra, params, Gest_Lancio.VISMODE_DLG);
						}
					} else {
						Globs.mexbox(context, "Attenzione", "Messaggio non registrato in archivio email!", 
							         JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});
		
		/* PULSANTE RICERCA RIGA */
		btn_ricerca.addActionListener(new ActionListener() {
			// A cell still being edited is committed before the search reads the values.
			public void actionPerformed(ActionEvent e) { 
			    if (table.isEditing() && table.getCellEditor() != null) {
			    	table.getCellEditor().stopCellEditing();
				}
			    
				if (!txt_ricerca.getText().isEmpty()) {
					/* Cerca riga con testo impostato */
					table_model.searchText(txt_ricerca.getText());
				}
			} 
		});
		/* TXT RICERCA */
		txt_ricerca.addKeyListener(new KeyAdapter() {
			// F3 repeats the search from the current selection, reaching the next match.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F3) {
			        btn_ricerca.doClick();
			        return;
				}
			}
			public void keyTyped(KeyEvent e) { }
			public void keyReleased(KeyEvent e) { }
		});
		
		// Saves the report rows as a tab-separated text file chosen by the user.
		btn_savelog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The logmail folder is created so the default name can point inside it.
				File logfile = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP);
				if (!logfile.exists()) {
					logfile.mkdirs();
				}
				logfile = new File(Globs.PATH_STAMPE+"logmail"+Globs.PATH_SEP+"mail_log_"+
			                       Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)+".txt");
				String extensions[] = { ".txt" };
				JFileChooser fc = new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
				fc.setSelectedFile(logfile);
				int fcval;
				fcval = fc.showSaveDialog(context);
				// A chosen name without .txt gets the extension added, e.g. "esito" becomes
				// "esito.txt".
				if (fcval == JFileChooser.APPROVE_OPTION) {
					logfile = fc.getSelectedFile();
					if (!logfile.getName().endsWith(extensions[0])) {
						logfile = new File(fc.getSelectedFile().getParentFile(),
								fc.getSelectedFile().getName()+extensions[0]);
					}
				} else {
					// Cancelling deletes the proposed default file, if it exists, and saves
					// nothing.
					logfile.delete();
					return;
				}
				
				String sepcols = "\t";
				
				try {
					// The chosen file is opened in append mode, so saving to an existing file adds
					// to it.
					FileWriter logfw = new FileWriter(logfile, true);
					BufferedWriter logbw = new BufferedWriter(logfw);
					
					int numrows = 0;
					String rowstr;
					MyHashMap row;
					while (numrows < table.getRowCount()) {
						row = table_model.getRowAt(numrows);
						rowstr = Globs.DEF_STRING;
						// Every key of the row is written, not only the five table columns, each
						// followed by a tab.
						for (Map.Entry<String, Object> entry : row.entrySet()) {
							rowstr = rowstr.concat(entry.getValue().toString()+sepcols);
						}
						rowstr = rowstr.concat(Globs.LINEFEED);
						
						logbw.write(rowstr);
						logbw.flush();
						
			        	numrows++;
					}
					
					logbw.close();
					logfw.close();
				} catch (IOException err) {
					Globs.gest_errore(context, err, true, true);
				}
			}
		});
		
		btn_printlog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    /* ***************************************************************************
			                       STAMPA CON PARAMETRI SU FINESTRA ANTEPRIMA
			       *************************************************************************** */
			    MessageFormat header = new MessageFormat("Report email in data "+
		                                                 Globs.getCurrDateTime(Globs.DATE_VIS, 
		                                                                       Globs.TYPE_DATETIME, 
		                                                                       false) );
			    // The footer numbers each printed page.
			    MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
			    // The frame is hidden while the print dialog and job run and shown again
			    // afterwards.
			    context.setVisible(false);
			    
			    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			    aset.add(DialogTypeSelection.NATIVE);
			    
			    try {
			        // The table is shrunk to page width; the two true values show the print dialog
			        // and wait for printing to end.
			        table.print( JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
			    } catch (PrinterAbortException err) {
					Globs.gest_errore(context, err, true, true);
				} catch (PrinterException err) {
					Globs.gest_errore(context, err, true, true);
				}
			    context.setVisible(true);
			}
		});
		
		/* Pulsante conferma */
		btn_conferma.addActionListener(new ActionListener() {
			// Closing from the report also releases the database connection.
			public void actionPerformed(ActionEvent e) {
				/* Disconnette dal database e rilascia la connessione */
				Globs.DB.disconnetti(conn, false);
				context.dispose();
			}
		});
	}
	
	/**
	 * Report finale di invio messaggi con possibilità di
	 * - Salva log di invio mail in una cartella utente
	 * - Stampa report della lista di invio
	 */
	public void report() {
		// Clears the progress layout and rebuilds the frame as the report view.
		panel_root.removeAll();
		setTitle("Report invio email");
		
		MyPanel panel_north = new MyPanel(panel_root, "North", new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		MyLabel lbl_message = new MyLabel(panel_north, 1, 0, Globs.DEF_STRING, SwingConstants.CENTER, null);
		// The label is green only when every row has a true outcome; any false one, an empty list
		// or a cancelled run gives a red message.
		if (report != null) {
			if (report.size() > 0) {
				boolean check_errore = false;
				MyHashMap row;
				for (int x=0; x < report.size(); x++) {
					row = report.get(x);
					// The first failed row is enough to show the error message.
					if (row != null && !row.getBoolean(ESITOBOOL)) {
						check_errore = true;
						break;
					}
				}
				
				if (check_errore) {
					lbl_message.setText("<html><strong><font color=red>Errori nell'invio dei messaggi, per l'elenco degli errori controllare la lista sottostante!</font></strong></html>");
				}	else {
					lbl_message.setText("<html><strong><font color=green>Tutti i messaggi sono stati inviati con successo!</font></strong></html>");
				}
			} else {
				lbl_message.setText("<html><strong><font color=red>Nessun messaggio inviato!</font></strong></html>");
			}
			// Cancellation overrides the other messages, since sends may have stopped halfway.
			if (isCancel) {
				lbl_message.setText("<html><strong><font color=red>Operazione annullata dall'utente, alcuni messaggi potrebbero non essere stati inviati!</font></strong></html>");				
			}
		}
		
		/* PANNELLO centrale TABELLA */
		panel_table = new MyPanel(panel_root, "Center", null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		
		/* PANNELLO RICERCA */
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		/* >>>>>>>>>>>>>>>>>>>>>>> RICERCA */
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);
		
		// Five columns: account, recipients, subject, date and outcome; the recipients column
		// shows the html lines built by saveArcmaildest when the mail was archived.
		ListParams lp = new ListParams(null);
		lp.PRG_NAME    = "SendEmail";
		lp.LISTNAME    = "table_report";
		lp.LARGCOLS    = new Integer[] { 200, 400, 200, 150, 350 };
		lp.NAME_COLS   = new String[] { "Account", "Destinatari", "Oggetto", "Data", "Esito" };
		lp.DATA_COLS   = new String[] { ACCOUNT, DESTIN_A, OGGETTO, DATETIME, ESITOTEXT };
		table = new MyTableInput(gl, gc, lp);
		// The model binds itself to the table.
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(1200,300));
		panel_table.add(panel_scroll);
		
		MyPanel panel_tasti = new MyPanel(panel_root, "South", new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_savelog = new MyButton(panel_tasti, 1, 15, 
				                   "toolbar"+Globs.PATH_SEP+"esporta_blu.png", 
				         		   "Salva esito", null, 30);
		btn_printlog = new MyButton(panel_tasti, 1, 15, 
				                   "toolbar"+Globs.PATH_SEP+"print_blu.png",
			                       "Stampa esito", null, 30);
		
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", 
						            "Ok", null, 20);

		// Colours are applied to the newly built components before the listeners and data are
		// added.
		gc.setComponents(this);
		
		settaeventi_report();
		
		// Loading the data also sizes the columns and the frame.
		table_model.init(); /* Carica i dati nella tabella dal persistent */
		
		/* Impacchetta la form per poter proseguire */
		pack();
		panel_root.revalidate();
		Globs.centerWindow(context);

		context.setVisible(true);
		context.setExtendedState(JFrame.NORMAL);
	}
	
	/**
	 * Eventi iniziali interfaccia
	 */
	public void settaeventi() {
		/* Pulsante interruzione */
		btn_cancel.addActionListener(new ActionListener() {
			// Asks for confirmation before stopping; answering No leaves the run untouched.
			public void actionPerformed(ActionEvent e) {
				/* Richiedi conferma messaggio */
				Object[] opt = { "    Si    ", "    No    " };
				// Option 0 ("Si") equals OK_OPTION, so only that answer sets the flag.
				int retmsg = Globs.optbox(context, "Attenzione", 
					                      "Interrompere l'operazione in corso?", 
	                                      JOptionPane.WARNING_MESSAGE, 
	                                      JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.OK_OPTION) {
					return;
				}
				
				progress.setString("Operazione annullata, completamento dell'operazione corrente...");
				// Only sets a flag: the send in progress finishes first. The grouping loop, the
				// per-recipient PEC loops and the pause check it.
				isCancel = true;
			}
		});
	}

	/**
	 * Inizializzazione GUI iniziale
	 */
	private void initialize() {
		// Builds the progress stage: an empty north panel, the bar and the cancel button.
		setTitle("Gestione E-mail");
		setResizable(true);
		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The window close button does nothing; the frame closes only through the end of the
		// worker, ESC or Ok.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Excluded from modality so other modal dialogs of the program do not block this frame.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		
		panel_root = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_root);

		// The north panel is left empty and only takes space in the layout.
		new MyPanel(panel_root, "North", new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		MyPanel panel_dati = new MyPanel(panel_root, "Center", new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		MyPanel panel_south = new MyPanel(panel_root, "South", null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		MyPanel panel_progress = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		// Bar of 450 by 25 with range 0 to 100, driven by text while sending.
		progress = new MyProgressBar(panel_progress, new Dimension(450, 25), 0, 100, true);
		MyPanel panel_cancel = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		btn_cancel = new MyButton(panel_cancel, 1, 12, "toolbar"+Globs.PATH_SEP+"cancel.png", 
				                  "Interrompi", "Interrompi l'operazione in corso", 0);
		btn_cancel.setFocusable(false);
		
		// pack sizes the frame to the progress components, then it is centred; send makes it
		// visible.
		pack();
		Globs.centerWindow(this);
	}
}
