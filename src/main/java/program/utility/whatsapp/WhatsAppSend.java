/*
 * Sends a WhatsApp text and up to MAX_NUMALG attachments to each recipient in wavalues, through
 * the provider chosen by the account's whatsappacc_api_forn, and shows the results in a report
 * table. Callers fill wavalues, then call sendMexTask, which runs sendMessage on a SwingWorker, or
 * call sendMessage directly and then showReport. sendMessage checks and stores the attachments
 * with saveAlleg, loops over the recipients, and adds one outcome row per recipient to wareport.
 * It logs through writeLog and, on success, calls saveMex, which archives the message, matches the
 * number to a customer or supplier and stamps the linked document and due-date rows. The
 * connection opened in the constructor is shared by every database step and is closed when the
 * frame is closed.
 */
package program.utility.whatsapp;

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
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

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
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import org.json.JSONException;
import org.json.JSONObject;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Whatsappacc;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.whatsapp.maytapi.MayTapiAPI;
import program.utility.whatsapp.selenium.SeleniumWA;
import program.utility.whatsapp.ultramsg.UltraMsgAPI;
import program.utility.whatsapp.wassenger.WassengerAPI;

public class WhatsAppSend extends JFrame {

	/**
	 * Alias of the frame, so the anonymous listeners and inner classes can pass it as dialog
	 * parent without writing WhatsAppSend.this.
	 */
	private JFrame context = this;

	/**
	 * Company database connection opened in the constructor and shared by every DatabaseActions
	 * built here; it is disconnected by Esc, by Ok, and by MyTaskSend.done when no report is
	 * shown.
	 */
	private Connection conn = null;

	// Account WhatsApp
	private MyHashMap account = null;

	// Archivio invii WhatsApp
	private DatabaseActions tab_whaarc = null;

	// Testata documenti
	private DatabaseActions tab_tesdoc = null;

	// Scadenze (effetti)
	private DatabaseActions tab_effett = null;

	// Componenti
	private MyPanel panel_root = null;
	private MyLabel lbl_report = null;
	private MyButton btn_savelog = null;
	private MyButton btn_printlog = null;
	private MyButton btn_conferma = null;
	private MyPanel panel_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	/**
	 * The constructor points this at wa_log.txt inside the logwa folder under PATH_STAMPE;
	 * writeLog appends to it.
	 */
	private File logfile = null;
	/**
	 * Reopened in append mode by each writeLog call and closed again before that call returns, so
	 * no file handle stays open between log lines.
	 */
	private FileWriter logfw = null;
	private BufferedWriter logbw = null;
	/**
	 * Tab separator used between the fields of a log line, and between the recipient number and
	 * the text that writeLog callers pass.
	 */
	private String logsep = "\t";

	/**
	 * Built in initialize; MyTaskSend and sendMessage still check it for null before use.
	 */
	private MyProgressPanel progress = null;

	// Valori del messaggio da inviare
	public MyHashMap wavalues = null;

	/**
	 * One outcome row per recipient, added by sendMessage; the table model reads this same list
	 * (not a copy), so rows added later appear after the next init.
	 */
	private ArrayList<MyHashMap> wareport = null;

	/**
	 * Screen size read once; sizeDialog uses it to cap the window width and centre the window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	// Valori di default

	public static final int MAX_NUMALG = 5; // Numero massimo degli allegati

	/**
	 * Keys that callers put into wavalues: the DOC keys and the CLIFOR type and code pick the
	 * tesdoc row that saveMex stamps after archiving. KEY_VETTEFFETT holds a list of where-maps
	 * for effett rows. KEY_CLIFORDESC is also the data column name of the report's Soggetto
	 * column.
	 */
	public static final String KEY_DOCCODE = "KEY_DOCCODE";
	public static final String KEY_DOCDATE = "KEY_DOCDATE";
	public static final String KEY_DOCNUM = "KEY_DOCNUM";
	public static final String KEY_DOCGROUP = "KEY_DOCGROUP";
	public static final String KEY_CLIFORTYPE = "KEY_CLIFORTYPE";
	public static final String KEY_CLIFORCODE = "KEY_CLIFORCODE";
	public static final String KEY_CLIFORDESC = "KEY_CLIFORDESC";
	public static final String KEY_VETTEFFETT = "KEY_VETTEFFETT";

	// Gestore dei colori
	private Gest_Color gc = null;

	// Riferimento alla gestione lancio e al parametro applic
	private Gest_Lancio gl = null;

	/**
	 * Crea la finestra.
	 */
	public WhatsAppSend(Gest_Lancio gl, MyHashMap account) {
		this.gl = gl;
		this.account = account;
		gc = new Gest_Color("WhatsAppReport");
		// If the connection fails the user is told, but construction goes on with conn null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Gestione WhatsApp", "Connessiona al DB non riuscita!", JOptionPane.ERROR_MESSAGE);
		}
		wavalues = new MyHashMap();
		wareport = new ArrayList<MyHashMap>();
		// The logwa folder is created first, so that the FileWriter in writeLog can create
		// wa_log.txt inside it; the field is then pointed at the file itself.
		logfile = new File(Globs.PATH_STAMPE + "logwa" + Globs.PATH_SEP);
		if (!logfile.exists()) {
			logfile.mkdirs();
		}
		logfile = new File(Globs.PATH_STAMPE + "logwa" + Globs.PATH_SEP + "wa_log.txt");
		try {
			// If building the components throws, the error is reported and the constructor returns
			// early, so colours and listeners are never attached.
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}
		// Colours can be applied only once initialize has created the components, and settaeventi
		// needs table and the buttons to be non-null.
		gc.setComponents(WhatsAppSend.this);
		settaeventi();
	}

	/**
	 * Runs sendMessage off the event thread; done then either closes the frame or refreshes the
	 * report table, depending on abilreport.
	 */
	class MyTaskSend extends SwingWorker<Object, Object> {

		/**
		 * True keeps the frame open as a report once sending ends; false disposes it and closes
		 * the connection.
		 */
		private boolean abilreport = false;

		public MyTaskSend(boolean abilreport) {
			this.abilreport = abilreport;
			if (progress != null) {
				// Resets the progress panel and its two message lines before each run, so a reused
				// panel does not show the text of a previous send.
				progress.init(0, 100, 0, true);
				progress.setmex(0, "Attendere...");
				progress.setmex(1, "Invio messaggi in corso...");
				// Every listener already on the cancel button is removed, so only the confirmation
				// listener below reacts to a click.
				for (ActionListener act : progress.btn_annulla.getActionListeners()) {
					// Tolgo un eventuale listener di default
					progress.btn_annulla.removeActionListener(act);
				}
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The listener removes itself before asking, so the question is asked once
						// at a time; it is added back if the user answers no.
						if (progress.isCancel()) {
							return;
						}
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						// 0 is the first option, "Si"; "No" or closing the dialog (which returns a
						// different value) leaves sending running and puts the listener back.
						if (retmsg != 0)  {
							progress.btn_annulla.addActionListener(this);
							return;
						}
						// sendMessage polls this flag at the start of each recipient, so the
						// recipient already being sent still completes.
						progress.setCancel(true);
					}
				});
			}
		}

		@Override
		protected String doInBackground() {
			return sendMessage();
		}

		@Override
		protected void done() {
			try {
				// sendMessage catches its own exceptions, so the result is RET_OK or RET_ERROR;
				// any other result raises the generic error box.
				String ret = (String) get();
				if (!ret.equals(Globs.RET_OK)) {
					Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione!",
							JOptionPane.ERROR_MESSAGE);
				}
				if (!abilreport) {
					Globs.DB.disconnetti(conn, false);
					context.dispose();
				}else {
					// init rebinds the model to wareport and resizes the frame to the rows now
					// present.
					table_model.init();
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				if (progress != null) {
					// Hidden in finally, so the progress panel disappears even when get() throws.
					progress.setVisible(false);
				}
			}
		}
	}

	/**
	 * Effettua il lancio di sendMessage
	 * 
	 * @param abilreport visualizza il report durante l'invio
	 */
	public void sendMexTask(boolean abilreport) {
		MyTaskSend tasksend = new MyTaskSend(abilreport);
		// execute only schedules the worker, so sending may already be running while the frame is
		// packed and shown below; without a report the frame stays hidden and done still disposes
		// it.
		tasksend.execute();
		if (abilreport) {
			context.pack();
			context.setLocationRelativeTo(null);
			context.setVisible(true);
			context.setExtendedState(JFrame.NORMAL);
		}
	}

	/**
	 * Invia il messaggio (con eventuali allegati)
	 * 
	 * @return Globs.RET_OK oppure Globs.RET_ERROR
	 */
	public String sendMessage() {
		// Declared outside the try, so the catch block can put the number of the recipient being
		// sent into the log line.
		MyHashMap reprow = null;
		try {

			if(account == null) {
				// Reperisco il primo account in elenco
				String[] vett_accounts = Globs.UTENTE.getString("utenti_whatsapp").split("~", -1);
				if(vett_accounts != null && vett_accounts.length > 0) {
					account = DatabaseActions.getMyHashMapFromRS(Whatsappacc.findrecord(vett_accounts[0]));
				}				
			}
			if(account == null) {
				Globs.mexbox(context, "Attenzione", "Account WhatsApp non valido, impossible inviare i messaggi!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}

			ArrayList<MyHashMap> vett_alleg = null;
			// Checks slots 1 to MAX_NUMALG of wavalues; any bad attachment stops the whole send
			// before a single message goes out.
			for (int numalg = 1; numalg <= MAX_NUMALG; numalg++) {
				if (!wavalues.getString("whatsapparc_allegname_" + numalg).isEmpty()) {
					// Eseguo quì il controllo (per visualizzare subito eventuali attachments errati)
					File alleg_file = new File(wavalues.getString("whatsapparc_allegname_" + numalg));
					if (!alleg_file.exists()) {
						Globs.mexbox(context, "Attenzione", "Allegato non valido!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					byte[] alleg_bytes =  Globs.filetoblob(alleg_file);
					if(alleg_bytes.length == 0) {
						Globs.mexbox(context, "Attenzione", "Allegato non valido!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// 2097152 bytes is 2 * 1024 * 1024; an account value such as 5 gives 5 * 1024
					// * 1024 = 5242880 bytes.
					long max_alleg = 2097152L; // 2 MB di default
					if(!account.getInt("whatsappacc_max_alleg").equals(Globs.DEF_INT)) {
						max_alleg = account.getInt("whatsappacc_max_alleg") * 1024 * 1024;
					}
					if(alleg_bytes.length > max_alleg) {
						Globs.mexbox(context, "Attenzione", "La dimensione dell'allegato non può superare " + account.getInt("whatsappacc_max_alleg") + " MB!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// The Base64 text is kept for the providers that send attachments as an inline
					// data URI.
					String base64 = Base64.getEncoder().encodeToString(alleg_bytes);
					if(Globs.checkNullEmpty(base64)) {
						Globs.mexbox(context, "Attenzione", "Allegato non valido!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// The file is stored in whatsappalg before any send. If saveAlleg returns
					// DEF_INT the attachment is left out of vett_alleg, so it is neither sent nor
					// listed in the archive.
					int allegid = saveAlleg(alleg_bytes);
					if (allegid != Globs.DEF_INT) {
						if(vett_alleg == null) {
							vett_alleg = new ArrayList<MyHashMap>();
						}
						// Each entry is its own map, and its keys keep the slot number numalg from
						// wavalues.
						MyHashMap val_alleg = new MyHashMap();
						val_alleg.put("whatsapparc_allegpath_" + numalg, alleg_file.getAbsolutePath());
						val_alleg.put("whatsapparc_allegname_" + numalg, alleg_file.getName());
						val_alleg.put("whatsapparc_allegid_" + numalg, allegid);
						val_alleg.put("whatsapparc_allegb64_" + numalg, base64);
						// URLConnection.guessContentTypeFromName returns null for an extension it
						// does not know.
						val_alleg.put("whatsapparc_allegmime_" + numalg, URLConnection.guessContentTypeFromName(alleg_file.getName()));
						vett_alleg.add(val_alleg);
					}
				}
			}

			ArrayList<String> vett_dest = new ArrayList<String>();
			// The recipients are an ArrayList of numbers stored under whatsapparc_numdest; with no
			// list the loops below never run, RET_OK is returned and the report shows "Nessun
			// messaggio inviato".
			if (wavalues.get("whatsapparc_numdest") != null) {
				vett_dest = (ArrayList<String>) wavalues.get("whatsapparc_numdest");
			}
			if (account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WHATSAPPWEB)){
				// Classe Selenium
				if(Globs.selwa == null) {
					Globs.selwa = new SeleniumWA(account);
				}
				for (int x = 0; x < vett_dest.size(); x++) {
					// Each recipient gets a new row; it is added to wareport before saveMex runs,
					// so the description saveMex puts into it later shows up in the report.
					reprow = new MyHashMap();
					reprow.put("whatsapparc_nummitt", account.getString("whatsappacc_mittente"));
					reprow.put("whatsapparc_numdest", vett_dest.get(x));
					reprow.put("whatsapparc_utente", Globs.UTENTE.getString("utenti_name"));
					reprow.put("whatsapparc_dtsend",
							Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
					if (wavalues.containsKey("whatsapparc_clifortype")) {
						reprow.put("whatsapparc_clifortype", wavalues.getInt("whatsapparc_clifortype"));
					}
					// The code is copied only when it is not DEF_INT, so saveMex otherwise looks
					// the subject up by phone number.
					if (wavalues.containsKey("whatsapparc_cliforcode")
							&& !wavalues.getInt("whatsapparc_cliforcode").equals(Globs.DEF_INT)) {
						reprow.put("whatsapparc_cliforcode", wavalues.getInt("whatsapparc_cliforcode"));
					}
					// The row starts out as a failure, so any path that adds it without setting a
					// result reports an error.
					reprow.put("wa_esitobool", false);
					reprow.put("wa_esitotext",
							"Errore invio del messaggio al destinatario: " + vett_dest.get(x));
					if(progress != null) {
						// The loop goes on rather than breaking, so each remaining recipient still
						// gets an "annullata" row; continue also skips the 500 ms pause.
						if(progress.isCancel()) {
							progress.setmex(1, "Operazione annullata...");
							reprow.put("wa_esitotext",	"Errore invio del messaggio (" + "Operazione annullata" + ")");
							wareport.add(reprow);
							continue;
						}
						progress.setmex(1, "Invio messaggi in corso (" + (x + 1) + " di " + vett_dest.size() + ")...");
					}					
					// Starts true, so a message with no text goes straight on to the attachments.
					boolean retsend = true;
					if (!wavalues.getString("whatsapparc_testo").isEmpty()) {
						reprow.put("whatsapparc_testo", wavalues.getString("whatsapparc_testo"));
						retsend = Globs.selwa.sendMessage(vett_dest.get(x), wavalues.getString("whatsapparc_testo"));
						// If the text fails, the row is added as failed, and the attachments and
						// the archiving are skipped for this recipient.
						if (!retsend) {
							writeLog(reprow.getString("whatsapparc_numdest") + logsep
									+ "Errore invio del messaggio al destinatario: " + vett_dest.get(x));
							reprow.put("wa_esitobool", false);
							reprow.put("wa_esitotext",
									"Errore invio allegato del messaggio al destinatario: " + vett_dest.get(x));
							wareport.add(reprow);
						}
					}
					String err_alleg = Globs.DEF_STRING;
					// err_alleg is reused: it collects the numbers of the failed attachments and,
					// if none fail, becomes the summary shown in the result.
					if (retsend && vett_alleg != null && vett_alleg.size() > 0) {
						for (int numalg = 1; numalg <= vett_alleg.size(); numalg++) {
							// In questo caso l'id dell'allegato è sempre valido (se esiste l'allegato)
							reprow.put("whatsapparc_allegid_" + numalg, vett_alleg.get(numalg - 1).getInt("whatsapparc_allegid_" + numalg));
							reprow.put("whatsapparc_allegname_" + numalg, vett_alleg.get(numalg - 1).getString("whatsapparc_allegname_" + numalg));
							// The third argument of sendDocument is true only when no text was
							// sent to this recipient just before.
							boolean seldest = true;
							if(!wavalues.getString("whatsapparc_testo").isEmpty()) {
								seldest = false;
							}
							boolean ret_alleg = Globs.selwa.sendDocument(vett_dest.get(x), vett_alleg.get(numalg - 1).getString("whatsapparc_allegpath_" + numalg), seldest);
							if (!ret_alleg) {
								// Failures build a single text, for example attachments 1 and 3
								// failing give "Errore invio allegato n. 1, 3".
								if (err_alleg.isEmpty()) {
									err_alleg = err_alleg.concat("Errore invio allegato n. " + numalg);
								} else {
									err_alleg = err_alleg.concat(", " + numalg);
								}
							}
						}
						// A failed attachment does not change retsend, so the message is still
						// recorded as sent, with a result such as "Messaggio inviato (Errore invio
						// allegato n. 2)".
						if (!err_alleg.isEmpty()) {
							writeLog(reprow.getString("whatsapparc_numdest") + logsep + err_alleg);
						} else {
							// With no failures the summary counts the attachments, for example 2
							// gives "Contiene 2 allegati".
							if (vett_alleg.size() == 1) {
								err_alleg = "Contiene " + vett_alleg.size() + " allegato";
							} else if (vett_alleg.size() > 1) {
								err_alleg = "Contiene " + vett_alleg.size() + " allegati";
							}
						}
					}
					if (retsend) {
						if (vett_alleg == null || vett_alleg.size() == 0) {
							err_alleg = "Senza allegati";
						}
						reprow.put("wa_esitobool", true);
						// The report text goes through Lang.traduci, while the log line below
						// keeps the untranslated Italian text.
						reprow.put("wa_esitotext",
								Lang.traduci("Messaggio inviato (" + err_alleg + ")"));
						wareport.add(reprow);
						writeLog(reprow.getString("whatsapparc_numdest") + logsep + "Messaggio inviato (" + err_alleg + ")");
						saveMex(reprow);
					}
					// The 500 ms pause follows every recipient that was not cancelled, including
					// failed ones.
					Thread.sleep(500);
				}
			}else if (account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_FACEBOOK)) {
				
				
			}else if (account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_MAYTAPI)
					|| account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_ULTRAMSG) || account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WASSENGER)) {
				// Classe MayTapi (UltraMsg e Wassenger inviano il testo con sendApi)
				MayTapiAPI api = new MayTapiAPI(context, account);
				
				for (int x = 0; x < vett_dest.size(); x++) {
					reprow = new MyHashMap();
					reprow.put("whatsapparc_nummitt", account.getString("whatsappacc_mittente"));
					reprow.put("whatsapparc_numdest", vett_dest.get(x));
					reprow.put("whatsapparc_utente", Globs.UTENTE.getString("utenti_name"));
					reprow.put("whatsapparc_dtsend",
							Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
					if (wavalues.containsKey("whatsapparc_clifortype")) {
						reprow.put("whatsapparc_clifortype", wavalues.getInt("whatsapparc_clifortype"));
					}
					if (wavalues.containsKey("whatsapparc_cliforcode")
							&& !wavalues.getInt("whatsapparc_cliforcode").equals(Globs.DEF_INT)) {
						reprow.put("whatsapparc_cliforcode", wavalues.getInt("whatsapparc_cliforcode"));
					}
					reprow.put("wa_esitobool", false);
					reprow.put("wa_esitotext",
							"Errore invio del messaggio al destinatario: " + vett_dest.get(x));
					if(progress != null) {
						if(progress.isCancel()) {
							progress.setmex(1, "Operazione annullata...");
							reprow.put("wa_esitotext",	"Errore invio del messaggio (" + "Operazione annullata" + ")");
							wareport.add(reprow);
							continue;
						}
						progress.setmex(1, "Invio messaggi in corso (" + (x + 1) + " di " + vett_dest.size() + ")...");
					}					
					boolean retsend = true;
					if (!wavalues.getString("whatsapparc_testo").isEmpty()) {
						reprow.put("whatsapparc_testo", wavalues.getString("whatsapparc_testo"));
						// The params map is always built; for providers other than FORN_MAYTAPI it
						// only supplies to_number for the error texts below.
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("to_number", vett_dest.get(x));
						params.put("type", "text");
						params.put("message", wavalues.getString("whatsapparc_testo"));
						if (!account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_MAYTAPI)) {
							retsend = sendApi(vett_dest.get(x), wavalues.getString("whatsapparc_testo"));
						}else {
						String response = api.sendMessage(params);
						// A null or empty response counts as a failure; otherwise the JSON
						// "success" field must read "true" ignoring case.
						if(!Globs.checkNullEmpty(response)) {
							JSONObject obj = null;
							try {
								obj = new JSONObject(response.toString());
								if(obj != null && obj.getString("success").equalsIgnoreCase("true")) {
									// The msgId from the provider is kept as
									// whatsapparc_servkeymex, which saveMex stores in the archive.
									reprow.put("whatsapparc_servkeymex", obj.getJSONObject("data").getString("msgId"));
									retsend = true;
								}else {
									retsend = false;							
								}		
							} catch (JSONException e) {
								retsend = false;
								// A response that cannot be parsed counts as a failed send; the
								// error is reported with no parent window and sending goes on.
								Globs.gest_errore(null, e, true, false);
							}
												
						}else {
							retsend = false;							
						}
						}
						if (!retsend) {
							writeLog(reprow.getString("whatsapparc_numdest") + logsep
									+ "Errore invio del messaggio al destinatario: " + params.get("to_number"));
							reprow.put("wa_esitobool", false);
							reprow.put("wa_esitotext",
									"Errore invio allegato del messaggio al destinatario: " + params.get("to_number"));
							wareport.add(reprow);
						}
					}
					String err_alleg = Globs.DEF_STRING;
					// Each attachment is sent as a separate media message to the same recipient.
					if (retsend && vett_alleg != null && vett_alleg.size() > 0) {
						for (int numalg = 1; numalg <= vett_alleg.size(); numalg++) {
							String response = "";
							boolean ret_alleg = false;
							// In questo caso l'id dell'allegato è sempre valido (se esiste l'allegato)
							reprow.put("whatsapparc_allegid_" + numalg, vett_alleg.get(numalg - 1).getInt("whatsapparc_allegid_" + numalg));
							reprow.put("whatsapparc_allegname_" + numalg, vett_alleg.get(numalg - 1).getString("whatsapparc_allegname_" + numalg));
							/*
								- whatsapparc_allegpath_ in questo caso non è necessario
								- si passa solamente la stringa in base64 preceduta dal mime del file
							 */			
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("to_number", vett_dest.get(x));
								params.put("type", "media");
								params.put("filename", vett_alleg.get(numalg - 1).getString("whatsapparc_allegname_" + numalg));
								// The message field is a data URI of the form
								// data:<mime>;base64,<payload>, built from the MIME type and the
								// Base64 text stored earlier.
								params.put("message", "data:" + vett_alleg.get(numalg - 1).getString("whatsapparc_allegmime_" + numalg) + ";base64," + vett_alleg.get(numalg - 1).getString("whatsapparc_allegb64_" + numalg));
								// UltraMsg e Wassenger inviano il solo testo: l'allegato risulta non inviato
								if (account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_MAYTAPI)) response = api.sendMessage(params);
								// response stays "" unless the MAYTAPI call was made, so for the
								// other providers ret_alleg stays false and every attachment is
								// listed as failed.
								if(!Globs.checkNullEmpty(response)) {
									JSONObject obj = null;
									try {
										obj = new JSONObject(response.toString());
										// Only "success" is checked here; the message id returned
										// for an attachment is not kept.
										if(obj != null && obj.getString("success").equalsIgnoreCase("true")) {
											ret_alleg = true;
										}		
									} catch (JSONException e) {
										Globs.gest_errore(null, e, true, false);
									}														
								}
							if (!ret_alleg) {
								if (err_alleg.isEmpty()) {
									err_alleg = err_alleg.concat("Errore invio allegato/i n. " + numalg);
								} else {
									err_alleg = err_alleg.concat(", " + numalg);
								}
							}
						}
						if (!err_alleg.isEmpty()) {
							writeLog(reprow.getString("whatsapparc_numdest") + logsep + err_alleg);
						} else {
							if (vett_alleg.size() == 1) {
								err_alleg = "Contiene " + vett_alleg.size() + " allegato";
							} else if (vett_alleg.size() > 1) {
								err_alleg = "Contiene " + vett_alleg.size() + " allegati";
							}
						}
					}
					if (retsend) {
						if (vett_alleg == null || vett_alleg.size() == 0) {
							err_alleg = "Senza allegati";
						}
						reprow.put("wa_esitobool", true);
						reprow.put("wa_esitotext",
								Lang.traduci("Messaggio inviato (" + err_alleg + ")"));
						wareport.add(reprow);
						writeLog(reprow.getString("whatsapparc_numdest") + logsep + "Messaggio inviato (" + err_alleg + ")");
						saveMex(reprow);
					}
					// Same 500 ms pause between recipients as in the Selenium branch.
					Thread.sleep(500);
				}
				
			}
		} catch (Exception e) {
			// Any exception stops the loop: later recipients are not sent, and the row being built
			// is not added to wareport.
			Globs.gest_errore(context, e, true, true);
			String error = Globs.DEF_STRING;
			if(reprow != null && !reprow.getString("whatsapparc_numdest").isEmpty()) {
				error = reprow.getString("whatsapparc_numdest") + logsep;
			}
			// The log line looks like "<numdest>\tErrore invio del messaggio. error: <message> -
			// <cause message>", with each part present only when it is known.
			error = error.concat(Lang.traduci("Errore invio del messaggio."));
			if(e != null && e.getMessage() != null) {
				error = error.concat(" error: " + e.getMessage());
			}
			if(e != null && e.getCause() != null) {
				error = error.concat(" - " + e.getCause().getMessage());
			}
			writeLog(error);
			// The frame then shows the generic error box from MyTaskSend.done.
			return Globs.RET_ERROR;
		}
		return Globs.RET_OK;
	}

	/**
	 * Invia il testo al destinatario con UltraMsg o Wassenger, con il token dell'account
	 */
	private boolean sendApi(String numdest, String testo) throws Exception {
		// For FORN_ULTRAMSG the account token goes in the params with to and body; any other
		// provider gets phone and message only, without the token.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_ULTRAMSG)) {
			params.put("token", account.getString("whatsappacc_api_token"));
			params.put("to", numdest);
			params.put("body", testo);
			// The boolean returned by the API class becomes retsend in the caller.
			return new UltraMsgAPI(context).sendMessage(params);
		}
		params.put("phone", numdest);
		params.put("message", testo);
		return new WassengerAPI(context).sendMessage(params);
	}

	/**
	 * Registra il messaggio (gli allegati sono registrati a parte)
	 * 
	 * @param reprow riga del report del messaggio inviato
	 */
	private void saveMex(MyHashMap reprow) {
		// With archiving off nothing is stored, so the row never gets whatsapparc_id, no document
		// or due-date row is stamped, and a double-click on the row shows "non registrato".
		if(!account.getBoolean("whatsappacc_archmex")) {
			return;
		}
		if (reprow == null || reprow.isEmpty()) {
			return;
		}
		// Only successful rows are archived.
		if (!reprow.getBoolean("wa_esitobool")) {
			// Invio non riuscito
			return;
		}
		// Built once and reused for every recipient; each field below is written again on every
		// call, so nothing is carried over from the previous recipient.
		if (tab_whaarc == null) {
			tab_whaarc = new DatabaseActions(context, conn, "whatsapparc", "WhatsAppSend", true, false, false);
		}
		Integer lastid = Globs.DEF_INT;
		tab_whaarc.values.put("whatsapparc_nummitt", reprow.getString("whatsapparc_nummitt"));
		tab_whaarc.values.put("whatsapparc_numdest", reprow.getString("whatsapparc_numdest"));
		tab_whaarc.values.put("whatsapparc_utente", reprow.getString("whatsapparc_utente"));
		tab_whaarc.values.put("whatsapparc_dtsend", reprow.getDatetimeDB("whatsapparc_dtsend"));
		// Testo messaggio
		if (!reprow.getString("whatsapparc_testo").isEmpty() && reprow.getString("whatsapparc_testo").length() >= 2048) {
			tab_whaarc.values.put("whatsapparc_testo", reprow.getString("whatsapparc_testo").substring(0, 2048));
		} else {
			tab_whaarc.values.put("whatsapparc_testo", reprow.getString("whatsapparc_testo"));
		}
		// Chiave Maytapi
		tab_whaarc.values.put("whatsapparc_servkeymex", reprow.getString("whatsapparc_servkeymex"));
		
		// Allegati
		for (int numalg = 1; numalg <= MAX_NUMALG; numalg++) {
			// All MAX_NUMALG slots are reset to DEF values first, then filled only for the
			// attachments the row carries.
			tab_whaarc.values.put("whatsapparc_allegid_" + numalg, Globs.DEF_INT);
			tab_whaarc.values.put("whatsapparc_allegname_" + numalg, Globs.DEF_STRING);
			if (reprow.containsKey("whatsapparc_allegid_" + numalg)
					&& !reprow.getInt("whatsapparc_allegid_" + numalg).equals(Globs.DEF_INT)) {
				tab_whaarc.values.put("whatsapparc_allegid_" + numalg,
						reprow.getInt("whatsapparc_allegid_" + numalg));
				tab_whaarc.values.put("whatsapparc_allegname_" + numalg,
						reprow.getString("whatsapparc_allegname_" + numalg));
			}
		}
		// Values taken from the row come first; the lookups below fill in only what is still
		// missing.
		int clifortype = Globs.DEF_INT;
		if (reprow != null && reprow.containsKey("whatsapparc_clifortype")) {
			clifortype = reprow.getInt("whatsapparc_clifortype");
		}
		int cliforcode = Globs.DEF_INT;
		if (reprow != null && reprow.containsKey("whatsapparc_cliforcode")
				&& !reprow.getInt("whatsapparc_cliforcode").equals(Globs.DEF_INT)) {
			cliforcode = reprow.getInt("whatsapparc_cliforcode");
		}
		String clifordesc = Globs.DEF_STRING;
		if (reprow != null && reprow.containsKey(KEY_CLIFORDESC) && !reprow.getString(KEY_CLIFORDESC).isEmpty()) {
			clifordesc = reprow.getString(KEY_CLIFORDESC);
		}
		// Ricavo le informazioni relative a clifor/varind a seconda del numero
		DatabaseActions tab = new DatabaseActions(context, conn, "clifor", "WhatsAppSend", false, false, false);
		ResultSet clifor = null;
		ResultSet varind = null;
		// Numero destinatario con gli apici e le barre rovesciate protetti per la query
		String numdest_sql = tab_whaarc.values.getString("whatsapparc_numdest").replace("\\", "\\\\").replace("'", "''");
		try {
			String query = Globs.DEF_STRING;
			// With a known code, only the company name (clifor_ragsoc) is read.
			if (cliforcode != Globs.DEF_INT && clifordesc.isEmpty()) {
				query = "SELECT clifor_codetype,clifor_code,clifor_ragsoc FROM clifor WHERE clifor_codetype = "
						+ clifortype + " AND " + "clifor_code" + " = " + cliforcode;
				// The fields are read without calling next(), so this relies on selectQuery
				// returning the result already on its first row; only the first match is used.
				clifor = tab.selectQuery(query);
				if (clifor != null) {
					clifordesc = clifor.getString("clifor_ragsoc");
					clifor.close();
				}
			}
			// With no code, the number is searched for among active subjects (status other than
			// STATUS_NONATT) in all four phone fields. LIKE '%num' matches a stored phone that
			// ends with the number, either as stored or with the +39 prefix added. For example, a
			// phone stored as 3331234567 matches the number +393331234567 through the CONCAT
			// branch.
			if (cliforcode == Globs.DEF_INT) {
				query = "SELECT clifor_codetype,clifor_code,clifor_ragsoc FROM clifor WHERE clifor_status <> "
						+ Clifor.STATUS_NONATT + " AND ("
						+ "CAST(" + "clifor_telefono_1" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "clifor_telefono_1" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "clifor_telefono_2" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "clifor_telefono_2" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "clifor_telefono_3" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "clifor_telefono_3" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "clifor_telefono_4" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "clifor_telefono_4" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "')";
				clifor = tab.selectQuery(query);
				if (clifor != null) {
					clifortype = clifor.getInt("clifor_codetype");
					cliforcode = clifor.getInt("clifor_code");
					clifordesc = clifor.getString("clifor_ragsoc");
					clifor.close();
				}
			}
			// Still nothing found: the same search is run on the varind phone fields.
			if (cliforcode == Globs.DEF_INT) {
				tab = new DatabaseActions(context, conn, "varind", "WhatsAppSend", false, false, false);
				query = "SELECT varind_type,varind_cliforcode,varind_ragsoc FROM varind WHERE ("
						+ "CAST(" + "varind_telefono_1" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "varind_telefono_1" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "varind_telefono_2" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "varind_telefono_2" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "varind_telefono_3" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "varind_telefono_3" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CAST("
						+ "varind_telefono_4" + " AS UNSIGNED)" + " LIKE '%"
						+ numdest_sql + "'" + " OR " + "CONCAT('+39', CAST("
						+ "varind_telefono_4" + " AS UNSIGNED))" + " LIKE '%"
						+ numdest_sql + "')";
				varind = tab.selectQuery(query);
				if (varind != null) {
					// An even varind_type maps to TYPE_CLI and an odd one to TYPE_FOR, so for
					// example type 2 gives a customer and type 3 a supplier.
					if (varind.getInt("varind_type") % 2 == 0) {
						clifortype = Clifor.TYPE_CLI;
					} else {
						clifortype = Clifor.TYPE_FOR;
					}
					cliforcode = varind.getInt("varind_cliforcode");
					clifordesc = varind.getString("varind_ragsoc");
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// saveMex runs inside sendMessage, so under sendMexTask this question comes from the
		// worker thread and sending waits for the answer for each unmatched number.
		if(cliforcode == Globs.DEF_INT && clifordesc.isEmpty()) {
			// Msg di scelta cliente/forni
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione",
					"Destinatario: "+tab_whaarc.values.getString("whatsapparc_numdest")+"\n\nNumero di telefono non trovato in anagrafica clienti/fornitori!\n\nVuoi associare il numero corrente a un soggetto selezionandolo dalla lista?\n",
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if(retmsg == 0) {
				// lista returns strings, which are parsed into the two codes; an empty or null
				// selection leaves the subject unknown.
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, null);
				if(valoresel != null && valoresel.size() > 0) {
					clifortype = Integer.valueOf(valoresel.get("clifor_codetype"));
					cliforcode = Integer.valueOf(valoresel.get("clifor_code"));
					clifordesc = String.valueOf(valoresel.get("clifor_ragsoc"));
				}								
			}
		}
		if(cliforcode == Globs.DEF_INT && clifordesc.isEmpty()) {
			// This text is what the Soggetto column shows for numbers that could not be matched.
			clifordesc = "Numero non registrato in anagrafica";
		}
		// Codici cliente/fornitore relativi al numero
		tab_whaarc.values.put("whatsapparc_clifortype", clifortype);
		tab_whaarc.values.put("whatsapparc_cliforcode", cliforcode);
		// The row is the same map that is already in wareport, so the description shows in the
		// report; it is cut to 70 characters.
		if (reprow.getString(KEY_CLIFORDESC).isEmpty()) {
			reprow.put(KEY_CLIFORDESC, clifordesc);
		}
		if(reprow.getString(KEY_CLIFORDESC).length() > 70) {
			reprow.put(KEY_CLIFORDESC, reprow.getString(KEY_CLIFORDESC).substring(0, 70));
		}
		// LAST_INSERT_ID is read right after the insert, on the same connection, so it gives the
		// id of this archive row.
		boolean ret = tab_whaarc.insert(Globs.DB_INS);
		if (ret) {
			// Effettuo la query per reperire l'id dell'ultima registrazione effettuata
			ResultSet rs = tab_whaarc.selectQuery("SELECT LAST_INSERT_ID()");
			if (rs != null) {
				try {
					lastid = rs.getInt(1);
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// Without an id the document and due-date rows are not stamped.
			if (rs == null || Globs.checkNullZero(lastid)) {
				return;
			}
			// This id is what lets a double-click on the report row open the archived message.
			reprow.put("whatsapparc_id", lastid);
			if (wavalues.containsKey(KEY_DOCCODE) && !wavalues.getString(KEY_DOCCODE).isEmpty()) {
				// Aggiornamento testata documento
				if (tab_tesdoc == null) {
					tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", "WhatsAppSend", true, false, false);
				}
				tab_tesdoc.values.put("tesdoc_sendwaid", lastid);
				tab_tesdoc.values.put("tesdoc_sendwadt", tab_whaarc.values.getDatetimeDB("whatsapparc_dtsend"));
				// The tesdoc row is picked by the six key values the caller put into wavalues;
				// tab_tesdoc is reused, and every where key is set again on each call.
				tab_tesdoc.where.put("tesdoc_code", wavalues.getString(KEY_DOCCODE));
				tab_tesdoc.where.put("tesdoc_date", wavalues.getDateDB(KEY_DOCDATE));
				tab_tesdoc.where.put("tesdoc_num", wavalues.getInt(KEY_DOCNUM));
				tab_tesdoc.where.put("tesdoc_group", wavalues.getString(KEY_DOCGROUP));
				tab_tesdoc.where.put("tesdoc_typesogg", wavalues.getInt(KEY_CLIFORTYPE));
				tab_tesdoc.where.put("tesdoc_cliforcode", wavalues.getInt(KEY_CLIFORCODE));
				tab_tesdoc.update();
			}

			if (wavalues.containsKey(KEY_VETTEFFETT)) {
				ArrayList<MyHashMap> vett_effettmail = (ArrayList<MyHashMap>) wavalues.get(KEY_VETTEFFETT);
				// An empty list stops here, after the archive and document updates have already
				// been made.
				if (vett_effettmail == null || vett_effettmail.size() <= 0) {
					// Non esitono dati per l'aggiornamento delle scadenze
					return;
				}
				// Aggiornamento scadenze
				if (tab_effett == null) {
					tab_effett = new DatabaseActions(context, conn, "effett", "WhatsAppSend", true, false, false);
				}
				for (int x = 0; x < vett_effettmail.size(); x++) {
					tab_effett.values.put("effett_sendwaid", lastid);
					tab_effett.values.put("effett_sendwadt", tab_whaarc.values.getDatetimeDB("whatsapparc_dtsend"));
					// Each list entry is used directly as the where map, while the id and date
					// values are the same for every due-date row.
					tab_effett.where = vett_effettmail.get(x);
					tab_effett.update();
				}
			}
		}
	}

	/**
	 * Registra l'allegato
	 * 
	 * @return id dell'allegato registrato
	 */
	private int saveAlleg(byte[] filebytes) {
		int lastid = Globs.DEF_INT;
		// Empty input returns DEF_INT without touching the database; sendMessage has already
		// rejected empty files before calling this.
		if(filebytes == null || filebytes.length == 0) {
			return lastid;
		}
		DatabaseActions tab_whatsappalg = new DatabaseActions(context, conn, "whatsappalg", "WhatsAppSend", true, false, false);
		// The id column is given DEF_INT; the real id is read back after the insert.
		tab_whatsappalg.values.put("whatsappalg_id", lastid);
		tab_whatsappalg.values.put("whatsappalg_allegfile", filebytes);
		boolean ret = tab_whatsappalg.insert(Globs.DB_INS);
		if(ret) {
			// Effettuo la query per reperire l'id dell'ultima registrazione effettuata
			ResultSet rs = tab_whatsappalg.selectQuery("SELECT LAST_INSERT_ID()");
			if (rs != null) {
				try {
					lastid = rs.getInt(1);
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}			
		}
		// DEF_INT when the insert fails or the id cannot be read; sendMessage then leaves the
		// attachment out.
		return lastid;
	}

	/**
	 * Log delle operazioni
	 * 
	 * @param logtext
	 */
	private void writeLog(String logtext) {
		// Logging is off when there is no account or whatsappacc_logabil is false.
		if (account == null || !account.getBoolean("whatsappacc_logabil")) {
			// Non effettua il log
			return;
		}
		try {
			logfw = new FileWriter(logfile, true);
			logbw = new BufferedWriter(logfw);
			// Each line is "<date>\t<mittente>\t<logtext>" followed by a line feed; callers
			// usually start logtext with the recipient number and a tab.
			logbw.write(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false) + logsep
					+ account.getString("whatsappacc_mittente") + logsep + logtext + Globs.LINEFEED);
			logbw.flush();
			logbw.close();
			logfw.close();
		} catch (IOException e) {
			// Write errors are reported and do not stop sending.
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Gestione degli eventi
	 */
	public void settaeventi() {
		// Se il font della tabella è superiore a 12 lo riporto a 12, altrimenti la tabella non supporta allineamenti corretti!
		if (table.getFont().getSize() > 12) {
			table.setFont(table.getFont().deriveFont(12f));
		}

		// The frame uses DO_NOTHING_ON_CLOSE, so Esc and the Ok button are the only ways it
		// closes; both also disconnect the connection.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				Globs.DB.disconnetti(conn, false);
				context.dispose();
			}
		});

		table.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// getRowAt returns null for -1, so a click with no row selected does nothing.
				MyHashMap row = table_model.getRowAt(table.getSelectedRow());
				if (row == null) {
					return;
				}
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					// Visualizzazione inserimento riga del messaggio
					if(!Globs.checkNullZero(row.getInt("whatsapparc_id"))) {
						String progra = "uti0600";
						// The parameter reads PAR_FIXKEYS=whatsapparc_id=<id>, so the program
						// opens fixed on that archive record.
						String params = Gest_Lancio.PAR_FIXKEYS + "=" + "whatsapparc_id" + "=" + row.getInt("whatsapparc_id");
						if (progra != null) {
							MyClassLoader.execPrg(context, progra, params, Gest_Lancio.VISMODE_DLG);
						}
					}else {
						Globs.mexbox(context, "Attenzione", "Messaggio non registrato in archivio!", JOptionPane.WARNING_MESSAGE);						
					}
				}
			}
		});

		btn_ricerca.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Any cell edit in progress is finished first, so the search sees the committed
				// value; an empty search text is ignored.
				if (table.isEditing() && table.getCellEditor() != null) {
					table.getCellEditor().stopCellEditing();
				}
				if (!txt_ricerca.getText().isEmpty()) {
					table_model.searchText(txt_ricerca.getText());
				}
			}
		});

		txt_ricerca.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// F3 presses the search button, which searches on from the row after the current
				// selection.
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					btn_ricerca.doClick();
					return;
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});

		btn_savelog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A default name logwa_<timestamp>.txt in the logwa folder is suggested; if the
				// dialog is cancelled, that file name is deleted.
				File logfile = new File(Globs.PATH_STAMPE + "logwa" + Globs.PATH_SEP);
				if (!logfile.exists()) {
					logfile.mkdirs();
				}
				logfile = new File(Globs.PATH_STAMPE + "logwa" + Globs.PATH_SEP + "logwa_"
						+ Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + ".txt");
				String[] extensions = { ".txt" };
				JFileChooser fc = new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
				fc.setSelectedFile(logfile);
				int option = fc.showSaveDialog(context);
				if (option != JFileChooser.APPROVE_OPTION) {
					logfile.delete();
					return;
				}
				logfile = fc.getSelectedFile();
				// A name typed without .txt gets the extension added.
				if (!logfile.getName().endsWith(extensions[0])) {
					logfile = new File(fc.getSelectedFile().getParentFile(),
							fc.getSelectedFile().getName() + extensions[0]);
				}
				String sepcols = "\t";
				try {
					// The file is opened in append mode, so saving onto an existing file adds
					// lines at its end.
					FileWriter logfw = new FileWriter(logfile, true);
					BufferedWriter logbw = new BufferedWriter(logfw);
					for (int numrows = 0; numrows < table.getRowCount(); numrows++) {
						MyHashMap row = table_model.getRowAt(numrows);
						String rowstr = "";
						// Every value in the row map is written, in the map's own order, not just
						// the six visible columns.
						for (Map.Entry<String, Object> entry : row.entrySet()) {
							rowstr = rowstr.concat(entry.getValue().toString() + sepcols);
						}
						rowstr = rowstr.concat(Globs.LINEFEED);
						logbw.write(rowstr);
						logbw.flush();
					}
					logbw.close();
					logfw.close();
				} catch (IOException err) {
					Globs.gest_errore(context, err, true, true);
				}
			}
		});

		btn_printlog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MessageFormat header = new MessageFormat(
						"Report invio in data " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
				// {0} is the page number, which JTable.print fills in for each page.
				MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				aset.add(DialogTypeSelection.NATIVE);
				try {
					// FIT_WIDTH scales the columns to the page width; the two true arguments show
					// the print dialog and run the print interactively.
					table.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
				} catch (PrinterAbortException err) {
					Globs.gest_errore(context, err, true, true);
				} catch (PrinterException err) {
					Globs.gest_errore(context, err, true, true);
				}
			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Globs.DB.disconnetti(conn, false);
				context.dispose();
			}
		});

	}

	/**
	 * Visualizza il report
	 */
	public void showReport() {
		// init reads wareport as it is now, so this shows rows filled by an earlier direct call to
		// sendMessage.
		table_model.init();
		context.pack();
		context.setLocationRelativeTo(null);
		context.setVisible(true);
		context.setExtendedState(JFrame.NORMAL);
	}

	/**
	 * Modello per Tabella di lista
	 * 
	 * @see MyTableInput
	 */
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * The same MyTableInput as the outer table field; its ListParams hold the column names,
		 * data keys and widths.
		 */
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		public void init() {
			// The model shares wareport itself, so setValueAt and delRow change the report list
			// directly.
			vett = wareport;
			sizeColumns();
			sizeDialog();
			update_info();
		}

		public void sizeDialog() {
			// When LARGFORM is 0 the width is the sum of the column widths plus 50. With the
			// default widths that is 1300 + 50 = 1350; on a 1280-pixel screen it is cut to 1280 -
			// 256 = 1024.
			int fWidth = 500;
			int fHeight = 500;
			int tmp_fixheight = 350;
			// Larghezza finestra
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			}
			// Altezza finestra
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0) {
					fHeight = tmp_fixheight + (table.getRowHeight() * 4);
				} else {
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
				}
			}
			// The window is centred on the screen.
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		}

		/**
		 * Dimensiona le colonne
		 */
		public void sizeColumns() {
			// LARGCOLS must have a width for each column; the six widths set in initialize match
			// the six columns.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// The column count comes from NAME_COLS, and DATA_COLS must have the same length.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		/**
		 * Ritorna un riga alla posizione indicata
		 * 
		 * @param index
		 * @return
		 */
		public MyHashMap getRowAt(int index) {
			// Out-of-range indexes, including -1 when nothing is selected, return null instead of
			// throwing.
			if (index < 0 || index >= vett.size()) {
				return null;
			}
			return vett.get(index);
		}

		/**
		 * Ritorna un indice di colonna dal nome della colonna (getColumnName)
		 * 
		 * @param columnName
		 * @return
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// findColumn matches header names, so "Esito" gives 4; an unknown name gives -1.
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Ritorna un indice di colonna dal nome della colonna (getColName)
		 * 
		 * @param columnName
		 * @return
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// Matches the data keys instead, so "wa_esitobool" gives 3; -1 when no key matches.
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * Ritorna un nome di colonna dal suo indice
		 * 
		 * @param columnIndex
		 * @return
		 */
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			}
			// The column class is taken from the first row's value, so the Boolean wa_esitobool
			// column gets JTable's check-box renderer; with no rows, or a missing or null value,
			// it is Object.
			if (vett.size() > 0 && !vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				return Object.class;
			}
			if (vett.size() > 0 && vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			}
			return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Imposta un row e colum come selezionati
		 * 
		 * @param row
		 * @param col
		 * @param focustable
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Indexes outside the table are ignored.
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Cerca la stringa di testo in tabella
		 * 
		 * @param text
		 */
		public void searchText(String text) {
			String strtable = "";
			int findcol = 0;
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			// Parto sempre dall'ultima riga selezionata
			int findrow = TABLE.getSelectedRow();
			// Se non trovo la riga selezionata, parto sempre dalla prima
			if (findrow == -1) {
				findrow = 0;
			}
			// Ricerco nelle righe successive alla selezionata (solo se ne esistono
			// ancora!)
			if (findrow + 1 < TABLE.getRowCount()) {
				findrow++;
			} else {
				// Se non esiste più la riga, riparto sempre dalla prima
				findrow = 0;
			}
			int rowIndex = findrow;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						if (pattern.matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato == true) {
					// Trovato seleziono la riga/cella
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					// Scorro le righe per cercare il testo
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						// Riparte dall'inizio
						findrow = 0;
					}
					if (findrow == rowIndex) {
						// Ricerca completata!
						return;
					}
				}
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Rows past the end of the list show an empty string; a key missing from a row shows
			// null.
			if (rowIndex >= vett.size()) {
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
						// The send date is stored in database format and converted here to the
						// display format; Booleans and other types are returned unchanged.
						if (getColName(columnIndex).equalsIgnoreCase("whatsapparc_dtsend")) {
							// Il campo data invio è caricato in formato db
							str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str_val);
						}
						ret = str_val;
					}
				}
			}
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				// The value is written into the shared report map, so it also changes wareport.
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Aggiunge una riga
		 */
		public void addRow() {
			// Only the view is notified; the caller must already have added the row to the list.
			super.fireTableRowsInserted(0, vett.size());
			setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Elimina una riga dato l'indice
		 * 
		 * @param rowIndex
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Elimina tutte le righe
		 */
		public void delAllRow() {
			// A new empty list replaces vett and leaves wareport untouched; the next init binds
			// the model to wareport again.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			// A cell is editable only when its column has its own cell editor.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			return true;
		}

		/**
		 * Aggiorna le informazioni/progress delle attività
		 */
		public void update_info() {
			if (vett == null) {
				return;
			}
			if (vett.size() > 0) {
				boolean check_errore = false;
				for (int x = 0; x < vett.size(); x++) {
					MyHashMap row = vett.get(x);
					if(row == null) {
						continue;
					}
					// A single failed row turns the banner red. Rows whose text failed, or that
					// were cancelled, count as errors; rows with failed attachments are marked as
					// sent and do not.
					if (!row.getBoolean("wa_esitobool")) {
						check_errore = true;
						break;
					}
				}
				if (check_errore) {
					lbl_report.setText(
							"<html><strong><font color=red>Errori nell'invio dei messaggi, per l'elenco degli errori controllare la lista sottostante!</font></strong></html>");
				} else {
					lbl_report.setText(
							"<html><strong><font color=green>Tutti i messaggi sono stati inviati con successo!</font></strong></html>");
				}
			} else {
				lbl_report.setText("<html><strong><font color=red>Nessun messaggio inviato!</font></strong></html>");
			}
		}
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		setTitle("Messaggi WhatsApp");
		setResizable(true);
		setBounds(100, 100, 500, 500);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The window's close button does nothing; Esc and Ok close it through settaeventi.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// TOOLKIT_EXCLUDE keeps this frame usable while toolkit-modal dialogs are open.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		panel_root = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_root);
		MyPanel panel_north = new MyPanel(panel_root, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		MyPanel panel_report = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 10), "Informazioni");
		lbl_report = new MyLabel(panel_report, 1, 0, Globs.DEF_STRING, SwingConstants.CENTER, null);

		panel_table = new MyPanel(panel_root, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		MyPanel panel_funzlista = new MyPanel(panel_table, (new FlowLayout(FlowLayout.LEFT, 5, 5)), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		// Pannello ricerca
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, (new FlowLayout(FlowLayout.LEFT, 5, 5)), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);

		// Lista messaggi inviati
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = "WhatsAppSend";
		lp.LISTNAME = "table_wareport";
		// The three arrays are read by index: entry i of each describes column i; KEY_CLIFORDESC
		// is the key that saveMex fills with the subject's name.
		lp.LARGCOLS = new Integer[] { 150, 150, 160, 90, 400, 350 };
		lp.NAME_COLS = new String[] { "Mittente", "Destinatario", "Data Invio", "Inviato", "Esito", "Soggetto" };
		lp.DATA_COLS = new String[] { "whatsapparc_nummitt", "whatsapparc_numdest", "whatsapparc_dtsend", "wa_esitobool", "wa_esitotext", "KEY_CLIFORDESC" };
		table = new MyTableInput(gl, gc, lp);
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table); // Finestra che comprende la tabella con eventi scroll
		panel_scroll.setPreferredSize(new Dimension(1200, 300));
		panel_table.add(panel_scroll);

		MyPanel panel_south = new MyPanel(panel_root, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		// Progressbar
		progress = new MyProgressPanel(panel_south);
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_savelog = new MyButton(panel_tasti, 1, 15,
				"toolbar" + Globs.PATH_SEP + "esporta_blu.png", "Salva esito", null, 30);
		btn_printlog = new MyButton(panel_tasti, 1, 15,
				"toolbar" + Globs.PATH_SEP + "print_blu.png", "Stampa esito", null, 30);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
	}
}
