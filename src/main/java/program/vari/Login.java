/*
 * Shows an undecorated sign-in window and, when the login button fires, runs the whole sign-in
 * sequence inside a SwingWorker. The constructor takes the general-database connection from Globs,
 * builds the form with initialize, restyles it, wires listeners in settaeventi and pre-fills the
 * remembered user name. verifica checks the credentials against the utenti table and takes a
 * per-user lock named "Loginutenti"+username. It then opens the company database and fills many
 * Globs statics (company, user, group, parameters, paths) that later code reads. On success the
 * worker's done step disposes this frame and creates Main; on failure focus returns to a field for
 * retyping.
 */
package program.vari;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.DatabaseUpd;
import program.db.aziendali.Aziconf;
import program.db.aziendali.Azienda;
import program.db.aziendali.Felparams;
import program.db.generali.Lang;
import program.db.generali.Log;
import program.db.generali.Paramazi;
import program.db.generali.Tabdbs;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
import program.db.generali.Whatsappacc;
import program.fattelettr.Fattel;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Popup_Password;
import program.globs.TimeAccess;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.utility.GesLic;
import program.utility.spellcheck.SpellChecker;
import program.utility.updates.ProgramUpd;
import program.utility.updates.TabdataUpd;
import program.utility.whatsapp.selenium.SeleniumWA;

/**
 * Implements FocusListener so both input fields share one handler that swaps their background
 * colour when focus arrives or leaves.
 */
public class Login extends JFrame implements FocusListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept in a field so the anonymous listeners and the worker class can reach the frame; set to
	 * null after a successful login, once the frame is disposed.
	 */
	private JFrame context = this;
	/**
	 * Used as the Gest_Color key, as the program name passed to DatabaseActions and as the owner
	 * recorded by setLockDB.
	 */
	private static String progname = "Login";
	/**
	 * Static copy of Globs.DB.CONN_DBGEN; verifica uses it for the user lock and the utenti
	 * updates, and the USCITA button disconnects it before exiting.
	 */
	private static Connection conn = null;
	
	private MyPanel panel_root = null;
	private MyPanel panel_corpo = null;
	
	private MyTextField txt_username = null;
	private MyPassField txt_password = null;
	private MyCheckBox chk_usersave = null;
	
	private JButton btn_login = null;
	private JButton btn_annulla = null;
	
	/**
	 * Bottom progress panel; verifica writes its step messages to the secondary line (mode 1)
	 * while the worker runs.
	 */
	private MyProgressPanel progress = null;
	
	/**
	 * Stays null when the constructor returns early for a missing connection, which is why the
	 * focus handlers test it before use.
	 */
	private Gest_Color gc = null;
	
	/**
	 * Public static so other code can reach the access-time checker; verifica resets it to null
	 * when the time-restriction check refuses entry.
	 */
	public static TimeAccess ta = null;
	
	// Costruttore.
	public Login() {
		// Without the general-database connection the frame is never built or shown: the
		// constructor returns with gc and every component still null.
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null) return;

		gc = new Gest_Color(progname);
		// A single size drives both the derived label and field fonts (14) and the button font (14
		// + 2 = 16).
		float fontdim = 14;
		
		// These puts land in the colour map before initialize and setComponents run, so the login
		// form uses these values for these keys whatever the map held before.
		gc.vettcol.put("tabcol_colbg_form", Color.decode("#e2ffff"));			// Colore di sfondo generale del form.
		gc.vettcol.put("tabcol_colbg_btn", Color.decode("#e2ffff"));			// Colore di sfondo generale dei pulsanti.
		gc.vettcol.put("tabcol_colbg_label", Color.decode("#e2ffff"));			// Colore di sfondo generale delle label.
		gc.vettcol.put("tabcol_colbg_fieldfocus", Color.decode("#ffff99"));		// Colore di sfondo generale delle text field con focus.
		// Keeps the family and style already stored for label and field fonts and only resizes
		// them to 14 points.
		gc.vettcol.put("tabcol_fontname_label", gc.vettcol.getFont("tabcol_fontname_label").deriveFont(fontdim));
		gc.vettcol.put("tabcol_fontname_field", gc.vettcol.getFont("tabcol_fontname_field").deriveFont(fontdim));

		initialize();
		// setComponents applies the map to the component tree, so it must follow initialize, which
		// creates that tree.
		gc.setComponents(this);
		// Buttons are restyled after setComponents, so these explicit colours, 2-pixel line border
		// and bold 16-point monospaced font take effect last; setDimFromFont then resizes each
		// button to fit that font.
		List<Component> comps = Globs.getPanelComponents(this, false);
		for (Component comp : comps) {
			if (comp instanceof MyButton) {
				((MyButton) comp).setBackground(Color.decode("#e2ffff"));
				((MyButton) comp).setBorder(new LineBorder(Color.decode("#07b0e9"), 2));
				((MyButton) comp).setForeground(Color.decode("#07b0e9"));
				((MyButton) comp).setFont(new Font("Monospaced", Font.BOLD, (int) fontdim + 2));
				((MyButton) comp).setDimFromFont(((MyButton) comp).getFont());
			}
		}
		// Needs the fields and buttons created by initialize, so it cannot run earlier.
		settaeventi();
		
		// The remembered name is stored per operating-system account under the key "app_user_"
		// plus the user.name property; a non-empty value pre-fills the field and ticks the
		// checkbox, so leaving it ticked keeps the name saved at the next login.
		String lastuser = Globs.readConfINI(Globs.UTENTI_FILENAME, "app_user_"+System.getProperty("user.name"));
		if (!Globs.checkNullEmpty(lastuser)) {
			txt_username.setText(lastuser);
			chk_usersave.setSelected(true);			
		}
		
		// pack resizes the frame to its preferred size, replacing the 1000x500 size set in
		// initialize, and centering happens only after that final size is known.
		pack();
		Globs.centerWindow(this);
		repaint();
		revalidate();
		setVisible(true);
	}

	// Effettua la verifica dati di autenticazione.
	private boolean verifica() {
		String username = new String(txt_username.getText());
		// getPassword returns a char array; it is turned into a String so it can be compared with
		// the stored column below.
		String password = String.valueOf(txt_password.getPassword());
		progress.setmex(1, "Controllo informazioni di accesso applicativo...");
		// A null result is handled like a wrong password, so an unknown name gets the same message
		// as a bad password.
		ResultSet rs = Utenti.findrecord(username);
		if (rs == null) {
			Globs.mexbox(context, "Attenzione", "Dati di autenticazione errati.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		try {
			// Positions the cursor on the only row needed before any column is read.
			rs.first();
			
			// Disabled accounts are rejected before the name and password are even compared.
			if (!rs.getBoolean("utenti_abil")) {
				Globs.mexbox(context, "Attenzione", "Utente non abilitato. Contattare l'amministratore.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The name comparison ignores case, while the password comparison below is exact.
			if (!rs.getString("utenti_name").equalsIgnoreCase(username)) {
				Globs.mexbox(context, "Attenzione", "Dati di autenticazione errati.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (!rs.getString("utenti_password").equals(password)) {
				Globs.mexbox(context, "Attenzione", "Dati di autenticazione errati.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Controllo se l'utente possiede una password complessa.
			try {
				// findColumn throws an SQLException when the column does not exist, so a utenti
				// table without utenti_passcomplex ends in the catch below, which reports the
				// error and lets the login go on.
				int index = rs.findColumn("utenti_passcomplex");
				if (index != -1) {
					// With the complexity policy on, a non-empty password that fails the rule
					// forces the change dialog before entry is allowed.
					if (rs.getBoolean("utenti_passcomplex")) {
						if (!rs.getString("utenti_password").isEmpty()) {
							boolean check = Popup_Password.checkPassComplex(context, password.toCharArray(), true);
							if (!check) {
								String newpass = Popup_Password.showDialog(progname, "Procedura di variazione Password", 
										"<HTML><CENTER><STRONG>Attenzione:</STRONG> La nuova password deve contenere almeno 8 caratteri <BR>"+
										"di cui una lettera maiuscola, una minuscola, un numero e un carattere speciale.<BR>"+
										"</CENTER></HTML>", Popup_Password.OPT_PASSCHANGE, 
										rs.getString("utenti_name"), rs.getString("utenti_password"), rs.getBoolean("utenti_passcomplex"));

								// Cancelling the change dialog aborts the login; no lock has been
								// taken yet, so nothing needs freeing.
								if (newpass == null) { 
									txt_password.requestFocusInWindow();
									return false;
								}
								
								DatabaseActions tab = new DatabaseActions(context, conn, "utenti", progname, true, false, false);
								tab.values.put("utenti_password", newpass);
								tab.where.put("utenti_name", username);
								// update yields true on success here, since a false result is what
								// aborts the login.
								boolean err = tab.update();
								if (!err) { 
									txt_password.requestFocusInWindow();
									return false;
								}
								// Re-reads the row so the expiry check and the user data copied
								// into Globs later see the new password.
								rs = Utenti.findrecord(username);
							}
						}
						else {
							// An empty password under the complexity policy only produces a
							// warning; the login still continues.
							String mex2 = "<HTML><CENTER>"+
									"L'utente sta tentando di accedere al programma sprovvisto di una password.<BR>"+
									"In base alle regole di accesso è necessario utilizzare una password che rispetti il seguente criterio:<BR>"+
									"(deve contenere almeno 8 caratteri di cui una lettera maiuscola, una minuscola, un numero e un carattere speciale)<BR>"+
									"Pertanto si invita l'operatore ad impostare una nuova password dalla gestione dell'account utente."+
									"</CENTER></HTML>";
							Globs.mexbox(context, "Attenzione", mex2, JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
			
			// Controllo se è scaduta la password dell'utente.
			if (!rs.getString("utenti_password").isEmpty() && !Globs.checkNullEmptyDate(rs.getString("utenti_passdate"))) {
				String datascad = rs.getString("utenti_passdate");
				Calendar calcurr = Calendar.getInstance();
				Calendar calscad = Calendar.getInstance();
				int anno = 0; int mese = 0; int giorno = 0;
				 
				try {
					// The stored date is read as text shaped YYYY-MM-DD: characters 0-3 give the
					// year, 5-6 the month and everything from 8 on the day.
					anno = Integer.valueOf(datascad.substring(0, 4));
					mese = Integer.valueOf(datascad.substring(5, 7));
					giorno = Integer.valueOf(datascad.substring(8));
					// If any part is zero, calscad keeps its own getInstance time, taken just
					// after calcurr, so it is never before calcurr and the password is not treated
					// as expired.
					if (anno != 0 && mese != 0 && giorno != 0) {
						// Calendar months start at 0, hence mese-1. set keeps the time of day from
						// getInstance, so a date equal to today is not yet expired; it counts as
						// expired from the following day.
						calscad.set(anno, mese-1, giorno);
					}
					if (calscad.compareTo(calcurr) < 0) { 
						String newpass = Popup_Password.showDialog(progname, "Procedura di variazione Password Scaduta",
								"La nuova password avrà una durata di 2 mesi.", Popup_Password.OPT_PASSCHANGE, 
								rs.getString("utenti_name"), rs.getString("utenti_password"), rs.getBoolean("utenti_passcomplex"));

						// Without a new password the expired account cannot enter, so the login
						// stops here.
						if (newpass == null) {
							Globs.mexbox(context, "Attenzione", "Finchè non viene impostata la nuova password l'utente selezionato non può accedere.", JOptionPane.ERROR_MESSAGE);
							return false;
						}
						
						// The new expiry is two months ahead; Calendar.add clamps the day, so a
						// change on the 31st lands on the last day of a shorter target month.
						Calendar curdate = Calendar.getInstance();
						curdate.add(Calendar.MONTH, 2);
						
						DatabaseActions tab = new DatabaseActions(context, conn, "utenti", progname, true, false, false);
						tab.values.put("utenti_password", newpass);
						tab.values.put("utenti_passdate", Globs.calendartochar(curdate, Globs.DATE_DBS, Globs.TYPE_DATE));
						tab.where.put("utenti_name", username);
						boolean err = tab.update();
						if (!err) { 
							txt_password.requestFocusInWindow();
							return false;
						}
						rs = Utenti.findrecord(username);
					}
				} catch (NumberFormatException e) {}				
			}

			// Controllo se l'utente e' in uso.
			MyHashMap lock = Globs.DB.isLockDB(conn, "Loginutenti"+username);
			if (lock != null) {
				Globs.mexbox(this, "Attenzione", "Utente già in uso!", JOptionPane.WARNING_MESSAGE);
				return false;					
			}
			// From this point every failure path must free this lock, otherwise the user stays
			// marked as in use.
			Globs.DB.setLockDB(conn, progname, "Loginutenti"+username);

			// Connessione al database dell'azienda.
			String dbazienda = rs.getString("utenti_dbazienda");
			// The company database named on the user record is checked for existence before any
			// connection is attempted.
			if (!Globs.DB.checkExistDB(dbazienda)) {
				Globs.mexbox(context, "Attenzione", "Azienda \""+dbazienda+"\" inesistente.", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, "Loginutenti"+username);
				return false;
			}
			// Set before connecting because later steps, such as creaTabelle and the invoicing
			// folder paths, read this name.
			Globs.DB.DBAZI_NAME = dbazienda;
			
			// A company connection still open from an earlier attempt is closed first, so only one
			// is held.
			if (Globs.DB.CONN_DBAZI != null && ! Globs.DB.CONN_DBAZI.isClosed()) {
				Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);					
			}
			Globs.DB.CONN_DBAZI = Globs.DB.connetti(Database.DBAZI, false);
			
			if (Globs.DB.CONN_DBAZI != null && ! Globs.DB.CONN_DBAZI.isClosed()) {
				// Fetched lazily so the licence check and the company-record check below share a
				// single read.
				MyHashMap azienda = null;
				
				// Attivo l'utilizzo delle licenze.
				Globs.GESLIC = new GesLic(context);
				// The licence manager and its table are set up on every login, even when LIC_CHECK
				// is off.
				Globs.GESLIC.creaTabella();
				// Controllo licenza.
				if (Globs.LIC_CHECK) {
					progress.setmex(1, "Controllo licenza applicativo...");
					if (azienda == null) azienda = Azienda.findrecord(Globs.DB.CONN_DBAZI);
					if (azienda != null) {
						String codlic = azienda.getString("azienda_ragpiva");
						String serial = null;
						MyHashMap lic = Globs.GESLIC.getLicenzaDB(codlic, null);
						// With no stored licence, or one with an empty serial, the licence popup
						// is shown to obtain one.
						if (lic == null || lic.getString("licenze_numserial").isEmpty()) {
							MyHashMap tmp = Popup_Licenza.showDialog(conn, "Login", codlic);
							if (tmp != null) serial = tmp.getString("licenze_numserial");
							// The popup's licence code is written to the azienda row with code 0
							// only when the company had no VAT code yet and a serial was obtained;
							// tmp cannot be null here because serial came from it.
							if (Globs.checkNullEmpty(codlic) && serial != null) {
								DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, "azienda", progname);
								tab.values.put("azienda_ragpiva", tmp.getString("licenze_codlic"));
								tab.where.put("azienda_code", "0");
								tab.insert(Globs.DB_UPD);
								codlic = tmp.getString("licenze_codlic");
								azienda = Azienda.findrecord(Globs.DB.CONN_DBAZI);
							}
						} else {
							serial = lic.getString("licenze_numserial");
						}
						// A null serial means the popup was cancelled or gave no licence, so the
						// login stops and the company connection is closed.
						if (serial == null) {
							Globs.mexbox(context, "Attenzione", "Licenza non attivata. Contattare il rivenditore del software.", JOptionPane.ERROR_MESSAGE);
							Globs.DB.freeLockDB(conn, "Loginutenti"+username);
							Globs.DB.CONN_DBAZI.close();
							return false;
						}
						// The licence is downloaded before being checked, so controlla_lic works
						// on the latest data.
						Globs.GESLIC.download_lic(codlic, serial);
						if (!Globs.GESLIC.controlla_lic(codlic, serial)) {
							Globs.DB.freeLockDB(conn, "Loginutenti"+username);
							Globs.DB.CONN_DBAZI.close();
							return false;
						}
						// Stores the licence record found for this code and serial for later use
						// through GESLIC.
						Globs.GESLIC.setLicVett(Globs.GESLIC.getLicenzaDB(codlic, serial));
					}
				}
				// Controllo tabelle database aziendale.
				progress.setmex(1, "Controllo tabelle database aziendale...");
				// Schema errors are reported but do not stop the login.
				try {
					Globs.DB.creaTabelle(Globs.DB.DBAZI_NAME, null);
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
				}
				
				// Controllo della tabella azienda.
				progress.setmex(1, "Avvio applicativo...");
				// azienda is still null here when LIC_CHECK is off or the company lookup found
				// nothing, so it is read now.
				if (azienda == null) azienda = Azienda.findrecord(Globs.DB.CONN_DBAZI);
				// With no company row, a placeholder row with code 0 is created; the first four
				// characters of the database-format datetime give the current year, used as the
				// management year.
				if (azienda == null) {
					DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, "azienda", progname);
					tab.values.put("azienda_code", "0");
					tab.values.put("azienda_ragsoc", "Ragione sociale inesistente");
					tab.values.put("azienda_annogest", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false).substring(0, 4));
					boolean err = tab.insert(Globs.DB_INS);
					// insert yields true on success, so false means the row could not be written.
					if (!err) {
						Globs.mexbox(context, "Errore", "Errore inserimento su tabella azienda!", JOptionPane.ERROR_MESSAGE);
						Globs.DB.freeLockDB(conn, "Loginutenti"+username);
						Globs.DB.CONN_DBAZI.close();
						return false;
					}
					// Re-reads the row to confirm the insert is visible before continuing.
					azienda = Azienda.findrecord(Globs.DB.CONN_DBAZI);
					if (azienda == null) {
						Globs.mexbox(context, "Errore", "Errore inserimento su tabella azienda!", JOptionPane.ERROR_MESSAGE);
						Globs.DB.freeLockDB(conn, "Loginutenti"+username);
						Globs.DB.CONN_DBAZI.close();
						return false;
					}
				} else {
					// Aggiornamento anno fiscale.
					Calendar dtcurr = Calendar.getInstance();					// Data corrente.
					if (dtcurr != null && !azienda.getString("azienda_annogest").isEmpty()) {
						// DAY_OF_MONTH <= 31 holds for every day, so the prompt depends only on
						// the month being January and the stored year being lower than the current
						// one; for example a stored year one below the current year, read in
						// January, triggers it.
						if (dtcurr.get(Calendar.DAY_OF_MONTH) <= 31 &&
							dtcurr.get(Calendar.MONTH) == 0 && 					// 0 corrisponde a Gennaio.
							dtcurr.get(Calendar.YEAR) > azienda.getInt("azienda_annogest")) {
							// The default choice is No (opt[1]), so pressing Enter leaves the year
							// unchanged.
							Object[] opt = {"    Si    ","    No    "};
							int ret = Globs.optbox(context, "Attenzione", "L'anno di gestione dell'azienda risulta inferiore all'anno in corso.\n\n Vuoi aggiornarlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							// OK_OPTION and YES_OPTION share the same value, so this matches the
							// first button, "Si".
							if (ret == JOptionPane.OK_OPTION) {
								DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, "azienda", progname, true, false, false);
								tab.values.put("azienda_annogest", String.valueOf(dtcurr.get(Calendar.YEAR)));
								tab.where.put("azienda_code", "0");
								boolean err = tab.update();
								if (!err)  Globs.mexbox(context, "Errore", "Errore aggiornamento anno di gestione su tabella azienda!", JOptionPane.ERROR_MESSAGE);
								// The row is re-read even when the update failed, so Globs.AZIENDA
								// reflects what is actually stored.
								azienda = Azienda.findrecord(Globs.DB.CONN_DBAZI);
							}
						}
					}
				}
				// Per-user parameters live in the general database; when none exist an empty row
				// keyed by the user name is inserted and then selected back.
				Globs.PARAMAZI = DatabaseActions.getMyHashMapFromRS(Paramazi.findrecord(username));
				if (Globs.PARAMAZI == null) {
					DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "paramazi", progname, false, false, false);
					tab.values.put("paramazi_utente", username);
					if (tab.insert(Globs.DB_INS)) {
						tab.where.put("paramazi_utente", username);
						Globs.PARAMAZI = DatabaseActions.getMyHashMapFromRS(tab.select());
					}
				}

				// Controllo della tabella felparams.
				ResultSet felparams = Felparams.findrecord(Globs.DB.CONN_DBAZI);
				// Ensures a felparams row with code 0 exists; the result of the insert is not
				// checked.
				if (felparams == null) {
					DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, "felparams", progname, false, false, false);
					tab.values.put("felparams_code", "0");
					tab.insert(Globs.DB_INS);
				}
				
				Globs.AZIENDA = Globs.copy_hashmap(azienda);
				
				// Carica i parametri di tabella del database aziendale.
				Globs.AZICONF = Aziconf.findrecord(Globs.DB.CONN_DBAZI);

				// Prelevo i dati utente da tabella.
				Globs.UTENTE = DatabaseActions.getMyHashMapFromRS(rs);
				// Group lookup by utenti_gruppo; UTIGRP may stay null, which the update checks
				// below handle as a restricted user.
				Globs.UTIGRP = DatabaseActions.getMyHashMapFromRS(Utigroup.findrecord(Globs.UTENTE.getString("utenti_gruppo")));
				if (Globs.UTENTE != null) Globs.LANGUAGE = Globs.UTENTE.getString("utenti_language");

				// Rilascio i lock.
				Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");

				// Controllo della cartella spool.
				Globs.PATH_STAMPE = Globs.PATH_CURDIR+"spool"+Globs.PATH_SEP+Globs.UTENTE.getString("utenti_name")+Globs.PATH_SEP; 
				File file = new File(Globs.PATH_STAMPE);
				if (! file.exists()) file.mkdirs();

				// Controllo cartelle modulo fatturazione elettronica.
				Fattel.PATH_FATTEL_FRM = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"frm"+Globs.PATH_SEP;
				Fattel.PATH_FATTEL_RIC = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"ric"+Globs.PATH_SEP;
				Fattel.PATH_FATTEL_TMP = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"tmp"+Globs.PATH_SEP;
				Fattel.PATH_FATTEL_WSC = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"wsc"+Globs.PATH_SEP;
				Fattel.PATH_FATTEL_XML = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"xml"+Globs.PATH_SEP;
				Fattel.PATH_FATTEL_NSO = Fattel.PATH_FATTEL+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"nso"+Globs.PATH_SEP;
				file = new File(Fattel.PATH_FATTEL_FRM);
				if (! file.exists()) file.mkdirs();
				file = new File(Fattel.PATH_FATTEL_RIC);
				if (! file.exists()) file.mkdirs();
				file = new File(Fattel.PATH_FATTEL_TMP);
				if (! file.exists()) file.mkdirs();
				file = new File(Fattel.PATH_FATTEL_WSC);
				if (! file.exists()) file.mkdirs();
				file = new File(Fattel.PATH_FATTEL_XML);
				if (! file.exists()) file.mkdirs();
				file = new File(Fattel.PATH_FATTEL_NSO);
				if (! file.exists()) file.mkdirs();
				
				// When debugging is on, standard output and error are appended to a per-user file
				// in the working directory; a file over 5 MB is deleted first so it restarts, and
				// all println calls below then go to it.
				if (Globs.LOG_DEBUG) {
					// Creo la log custom per il programma.
					try {
						File logfile = new File("jComet_"+username+"_log.txt");
						if (logfile.exists() && logfile.length() > 5242880) logfile.delete(); // 5 MB in bytes (5*1024*1024)
						FileOutputStream fos = new FileOutputStream(logfile, true);
						PrintStream printStream = new PrintStream(fos);
						System.setOut(printStream);
						System.setErr(printStream);		
					} catch (Exception e) { 
						e.printStackTrace(); 
					}
				}
				
				// Created only after Globs.UTENTE is set, since the access-time rules are checked
				// for the logged-in user.
				ta = new TimeAccess(context, null);
				// Controllo l'abilitazione dell'utente in funzione dell'orario e del giorno.
				if (!ta.checkAbilNow()) {
					Globs.mexbox(context, "Attenzione", "L'utente non è abilitato ad accedere a causa delle restrizioni di orario.", JOptionPane.ERROR_MESSAGE);
					Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
					Globs.DB.CONN_DBAZI.close();
					// Cleared so a refused login leaves no checker behind.
					ta = null;
					return false;
				}
				// Avvio il timer di controllo delle restrizioni di accesso.
				ta.setTimerAccess();
				
				System.out.println("Accesso applicativo "+Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
				System.out.println("Sistema Operativo: "+System.getProperty("os.name")+" "+System.getProperty("os.version"));
				System.out.println("Java Runtime: "+System.getProperty("java.version")+" "+System.getProperty("os.arch"));
				
		        // Integer division truncates to whole megabytes: 1,073,741,824 bytes gives 1024
		        // MB, and 1.5 MB prints as 1.
		        long maxHeapSize = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		        long freeHeapSize = Runtime.getRuntime().freeMemory() / 1024 / 1024;
		        long totalHeapSize = Runtime.getRuntime().totalMemory() / 1024 / 1024;

		        System.out.println("Max Heap Size = "+maxHeapSize+" MB");
		        System.out.println("Free Heap Size = "+freeHeapSize+" MB");
		        System.out.println("Total Heap Size = "+totalHeapSize+" MB");
		        System.out.println("Default Charset = "+Charset.defaultCharset());
		        System.out.println("file.encoding = "+System.getProperty("file.encoding"));

		        progress.setmex(1, "Controllo aggiornamenti applicativo...");
				// Another session's DatabaseUpd lock means a database update is running: the
				// message is shown, locks are freed, all three connections are closed and the
				// whole application exits.
				if (DatabaseUpd.check_agg()) {
					MyHashMap lock1 = Globs.DB.isLockDB(Globs.DB.CONN_DBAZI, "DatabaseUpd");
					if (lock1 != null) {
						Globs.mexbox(context, "Attenzione", 
								"Al momento è in esecuzione un aggiornamento del database, pertanto non è possibile accedere all'applicativo.\n"+
								"\nInformazioni esecuzione:"+
								"\nUtente: "+lock1.getString("lockrec_utente")+"\n"+
								"Ora di inizio: "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, lock1.getString("lockrec_dtlock"))+"\n\n"+
								"Riprovare più tardi.",
								JOptionPane.INFORMATION_MESSAGE);
						Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
						Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
						Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
						Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
						Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
						System.exit(0);
						return false;
					}
					// Held while this session handles the pending update, so other logins see it
					// as in progress.
					Globs.DB.setLockDB(Globs.DB.CONN_DBAZI, progname, "DatabaseUpd");
					// Users without a group, or in a group of type 2, may not run the update; the
					// application frees its locks, disconnects and exits.
					if (Globs.UTIGRP == null || Globs.UTIGRP.getInt("utigroup_type").equals(2)) {
						Globs.mexbox(context, "Attenzione", "Sono presenti aggiornamenti del database che non sono stati ancora eseguiti. Contattare l'amministratore del sistema.", JOptionPane.ERROR_MESSAGE);
						Globs.DB.freeLockDB(Globs.DB.CONN_DBAZI, "DatabaseUpd");
						Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
						Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
						Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
						Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
						Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
						System.exit(0);
						return false;
					} else {
						// If the update dialog returns false, the company name, user and group
						// globals are cleared so no half-loaded session state remains.
						boolean dbupd = DatabaseUpd.showDialog(context);
						if (!dbupd) {
							Globs.DB.DBAZI_NAME = null;
							Globs.UTENTE = null;
							Globs.UTIGRP = null;
							Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
							Globs.DB.freeLockDB(Globs.DB.CONN_DBAZI, "DatabaseUpd");
							Globs.DB.CONN_DBAZI.close();
							return false;
						}						
					}
					// Freed once the update has been handled, so later logins are no longer
					// blocked.
					Globs.DB.freeLockDB(Globs.DB.CONN_DBAZI, "DatabaseUpd");
				}
				
				System.out.println("ProgramUpd - Prima");
				ProgramUpd.showDialog(context, false);
				System.out.println("ProgramUpd - Dopo");

				// Aggiornamento tabelle dati, se non già in corso da parte di un altro utente.
				if (!Globs.ECLIPSE_LAUNCH) { 
					if (!Globs.AZIENDA.getString("azienda_ragpiva").equals("11111111111") && 
						Globs.UTIGRP != null && !Globs.UTIGRP.getInt("utigroup_type").equals(2)) {
						MyHashMap lock2 = Globs.DB.isLockDB(Globs.DB.CONN_DBAZI, "TabdataUpd");
						if (lock2 == null) {
							Globs.DB.setLockDB(Globs.DB.CONN_DBAZI, progname, "TabdataUpd");
							System.out.println("TabdataUpd - Prima");
							TabdataUpd.showDialog(context);
							System.out.println("TabdataUpd - Dopo");
							Globs.DB.freeLockDB(Globs.DB.CONN_DBAZI, "TabdataUpd");
						}
					}
				}

				// Abilito il sistema per la gestione del Cloud Aziendale.
				ResultSet tabdbs = Tabdbs.findrecord(Globs.UTENTE.getString("utenti_dbazienda"), null);
				if (tabdbs != null) {
					if (tabdbs.getInt("tabdbs_dbcloud") == 1) Database.DBCLOUD = true;
					tabdbs.close();
				}
				
				// Effettuo la traduzione delle stringhe di uso comune.
				Globs.STR_NODATA = Lang.traduci("Dato non presente in tabella!");
				Globs.STR_CAMPOINIZ = Lang.traduci("Dall'inizio");
				Globs.STR_CAMPOFINE = Lang.traduci("Alla fine");
				Globs.STR_CAMPOPRI = Lang.traduci("Dal primo");
				Globs.STR_CAMPOULT = Lang.traduci("All'ultimo");
				Globs.STR_TUTTI = Lang.traduci("Tutti");
				Globs.STR_TUTTE = Lang.traduci("Tutte");
				
				Globs.DB.setLogin(Globs.DB.CONN_DBAZI);
				
				// Aggiunta log.
				Globs.writeLog(Globs.DB.CONN_DBGEN, "Login", "utenti", Log.TYPE_INSERT, Globs.UTENTE, true);
				
				// Ricorda il nome utente se previsto.
				if (chk_usersave.isSelected()) {
					// Memorizzo il nome utente utilizzato per l'accesso al programma.
					Globs.writeConfINI(context, Globs.UTENTI_FILENAME, "app_user_"+System.getProperty("user.name"), Globs.UTENTE.getString("utenti_name"));
				} else {
					Globs.writeConfINI(context, Globs.UTENTI_FILENAME, "app_user_"+System.getProperty("user.name"), Globs.DEF_STRING);
				}
				
				// Impostazione abilitazione controllo ortografico.
				if (Globs.PARAMAZI != null) 
					Globs.ABILSPELLCHECK = Globs.PARAMAZI.getBoolean("paramazi_abilspellcheck");
				// Inizializzazione componenti controllo ortografico.
				if (Globs.ABILSPELLCHECK) {
					progress.setmex(1, "Caricamento componenti controllo ortografico...");
					try {
						// Italian is the default dictionary; each recognised language setting
						// overrides it, and any other value falls back to "it".
						String prefdiz = "it";
						if (Globs.UTENTE.getString("utenti_language").equalsIgnoreCase("lang_english")) prefdiz = "en";
						if (Globs.UTENTE.getString("utenti_language").equalsIgnoreCase("lang_deutsch")) prefdiz = "de";
						if (Globs.UTENTE.getString("utenti_language").equalsIgnoreCase("lang_espanol")) prefdiz = "es";
						if (Globs.UTENTE.getString("utenti_language").equalsIgnoreCase("lang_francais")) prefdiz = "fr";
						// Se esiste il file "UserDictionary_lang.txt salva le parole nel db e successivamente cancella il file da disco.
						File filedizuser = new File(Globs.PATH_PLUGINS+"dizionari"+Globs.PATH_SEP+"UserDictionary_"+prefdiz+".txt");
						if (filedizuser.exists()) {
							RandomAccessFile raf = new RandomAccessFile(filedizuser, "r");
							if (raf != null) {
								DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "dizionario", "Login", true, false, false);
								String dtagg = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
								String strLine = null;
								while ((strLine = raf.readLine()) != null) {
									tab.values.put("dizionario_lingua", prefdiz);
									// readLine turns each byte into one char, so getBytes with
									// ISO-8859-1 recovers the raw bytes and decoding them as UTF-8
									// rebuilds multi-byte letters; an accented letter stored as
									// two bytes reads as two chars and ends up as one.
									tab.values.put("dizionario_parola", new String(strLine.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
									tab.values.put("dizionario_flagpers", true);
									tab.values.put("dizionario_dtagg", dtagg);
									tab.insert(Globs.DB_INS, false);
								}
								raf.close();
								filedizuser.delete();
							}
						}
						SpellChecker.registerDictionaries(prefdiz, prefdiz, true);
					} catch (Exception e) { Globs.gest_errore(context, e, true, true); }
				}
				
				// Accesso a WhatsApp Web.
				if (! Globs.UTENTE.getString("utenti_whatsapp").isEmpty()) {
					// The -1 limit keeps trailing empty parts; only the first entry is used, as an
					// account code looked up in Whatsappacc.
					String[] vett_acc = Globs.UTENTE.getString("utenti_whatsapp").split("~", -1);
					if (vett_acc.length > 0) {
						MyHashMap account = DatabaseActions.getMyHashMapFromRS(Whatsappacc.findrecord(vett_acc[0]));
						// The SeleniumWA session is created only when the account exists and its
						// provider field equals FORN_WHATSAPPWEB.
						if (account != null && account.getInt("whatsappacc_api_forn").equals(Whatsappacc.FORN_WHATSAPPWEB)) {
							progress.setmex(1, "Caricamento componenti WhatsApp...");
							Globs.selwa = new SeleniumWA(account);							
						}
					}
				}
				
				// Associo al ToolTipManager per l'applicativo un timer di chiusura pari a Integer.MAX_VALUE.
				ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
				
				// Reached only after every check above has passed; the lock "Loginutenti"+username
				// stays set for this session.
				return true;
			} else {
				// The company connection could not be opened, so the user lock is freed and the
				// login fails.
				Globs.mexbox(context, "Errore", "Errore nella connessione a database aziendale!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, "Loginutenti"+username);
				return false;
			}
		} catch (SQLException e) {
			Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (Exception e) {
			Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+username);
			Globs.gest_errore(context, e, true, true);
			return false;
		}
	}
	
	/**
	 * Wires keyboard flow and both buttons, and must run after initialize. Enter in the name field
	 * moves to the password; Enter in the password field clicks LOGIN; LOGIN runs verifica in a
	 * SwingWorker; USCITA disconnects and exits.
	 */
	public void settaeventi() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				
			}
			@Override
			public void windowClosing(WindowEvent e) {
			}
		});
		
		// Both fields share this frame as FocusListener for the focus highlight.
		txt_username.addFocusListener(this);
		txt_username.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_password.requestFocusInWindow();
				}
			}
		});
		txt_password.addFocusListener(this);
		txt_password.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// doClick runs the same action listener as a mouse click, so Enter and the
					// button follow one path.
					btn_login.doClick();
				}
			}
		});
		
		btn_login.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			
				// Con SHIFT premuto forza il rilascio del lock sull'utente inserito.
				if (!txt_username.getText().isEmpty() && (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) { 
					Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+txt_username.getText());
				}

				// Attività accesso al programma.
				class MyTask extends SwingWorker<Object, Object> {
			        @Override
			        protected String doInBackground() {
			        	// Inizializzo la progress bar.
						setMessage(2, "Attendere...");
			        	setMessage(1, "Esecuzione operazioni di configurazione applicativo...");
			        	// Disabilita tutta la struttura.
						Globs.setPanelCompEnabled(panel_corpo, false);
						// Verifica i dati inseriti.
						if (! verifica()) return Globs.RET_ERROR;
						return Globs.RET_OK;
			        }
			
			        @Override
			        protected void done() {
			        	// Rimuove la progress bar.
			        	setMessage(3, null);
			            try {
			                // get rethrows anything verifica let escape, wrapped in an
			                // ExecutionException.
			                String ret = (String) get();
		            		// Abilita tutta la struttura.
		            		Globs.setPanelCompEnabled(panel_corpo, true);
			                // On success the login frame is hidden, disposed and released before
			                // the main window is built.
			                if (ret.equals(Globs.RET_OK)) {
			                	context.setVisible(false);
								context.dispose();
								context = null;
								new Main();							
			                } else {
		    					// After a failure, an empty password field means the name is
		    					// selected for retyping; otherwise the whole password is selected.
		    					if (txt_password.getPassword().length == 0) {
		    						txt_username.setSelectionStart(0);
		    						txt_username.setSelectionEnd(txt_username.getText().length());
						    		txt_username.requestFocusInWindow();
		    					} else {
		    						txt_password.setSelectionStart(0);
		    						txt_password.setSelectionEnd(txt_password.getPassword().length);
				    				txt_password.requestFocusInWindow();
		    					}
			                }
			            } catch (ExecutionException e) {
			            	Globs.gest_errore(context, e, true, false);
			            } catch (CancellationException e) {
			            	Globs.gest_errore(context, e, true, false);
			            } catch (InterruptedException e) {
			            	Globs.gest_errore(context, e, true, false);
			            }
			        }
			    
					/*
					 * Imposta le informazioni sulla progress bar del pannello.
					 * 0 - Progress bar principale.
					 * 1 - Progress bar secondaria.
					 * 2 - Dialog mode.
					 * 3 - Fine progress bar.
					 */
					public void setMessage(int mode, String msg) {
						switch (mode) {
						case 0:
							progress.setmex(0, msg);
							break;
						case 1:
							progress.setmex(1, msg);
							break;
						case 2:
							progress.setmex(2, msg);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
			    }
			    // execute is deferred with invokeLater, so progress.init below runs first within
			    // this event and the worker's messages land on an initialised panel.
			    final MyTask task = new MyTask();
			    SwingUtilities.invokeLater(new Runnable() { 
			        @Override public void run() {
			            // Execute the task
			            task.execute(); 
			        }
			    });
			    // Cancelling is not offered, since the task has no cancel handling.
			    progress.setCancelEnabled(false);
			    progress.init(0, 100, 0, true);
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the general connection before exiting the whole application.
				Globs.DB.disconnetti(conn, true);
				System.exit(0);
			}
		});
	}
	
	/*
	 * Gestione dell'arrivo del focus.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		// Skipped when the constructor returned early and gc was never created.
		if (gc != null) 
			setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}

	/*
	 * Gestione della perdita del focus.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		if (gc != null) 
			setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}

	// Impostazione dei colori sui componenti.
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

	/**
	 * Builds the frame and its component tree: logo at the top, the vertical body in the centre
	 * and the progress panel at the bottom.
	 */
	public void initialize() {
		setTitle(Lang.traduci("Accesso Utente"));
		setSize(new Dimension(1000, 500));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Globs.PATH_IMAGES+"icona_jcomet.png"));
		// setUndecorated is allowed only before the frame becomes displayable, which holds because
		// pack and setVisible come later in the constructor.
		setUndecorated(true);
		getRootPane().setBorder(BorderFactory.createLineBorder(Color.decode("#07b0e9"), 4));
		
		panel_root = new MyPanel();
		panel_root.setLayout(new BorderLayout());
		
		MyPanel pnl_logo = new MyPanel(panel_root, BorderLayout.NORTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		MyLabel lbl_logo = new MyLabel(pnl_logo, 0, 0, "", MyLabel.CENTER, null);
		lbl_logo.setIcon(MyImages.getImage("jcomet.png", 450, 150));
		panel_corpo = new MyPanel(null, null, null);
		panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
		panel_root.add(panel_corpo, BorderLayout.CENTER);

		MyPanel panel_username  = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_username, 1, 15, "Nome Utente:", MyLabel.RIGHT, null);
		txt_username = new MyTextField(panel_username, 25, "W040", null);
		MyPanel panel_password  = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_password, 1, 15, "Password:", MyLabel.RIGHT, null);
		txt_password = new MyPassField(panel_password, 25, null, true);

		MyPanel panel_usersave = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_usersave, 1, 15, "", MyLabel.LEFT, null);
		chk_usersave = new MyCheckBox(panel_usersave, 1, 25, "Ricorda il nome utente", false);
		
		// Layout panel bottoni.
		MyPanel panel_tasti = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER,5,10), null);
		btn_login = new MyButton(panel_tasti, 2, 15, "", "LOGIN", "Accesso al programma con le credenziali inserite", 20);
		btn_annulla = new MyButton(panel_tasti, 2, 15, "", "USCITA", "Uscita dal programma", 0);
        Border round = new RoundedBorder(10); //10 is the radius
        Border margin = new EmptyBorder(5, 15, 5, 15);
        Border compound = new CompoundBorder(round, margin);
        // With the content area unfilled, the buttons paint no background fill, leaving the
        // rounded outline as their edge.
        btn_login.setContentAreaFilled(false);
        btn_login.setBorder(compound);
        btn_annulla.setContentAreaFilled(false);
        btn_annulla.setBorder(compound);

        StringBuffer strbuf = new StringBuffer();
        strbuf.append("<html>ATTENZIONE: questo programma è tutelato dalle leggi sul copyright, dalle <br>");
        strbuf.append("leggi sui diritti d'autore e dalle disposizioni dei trattati internazionali.<br>");
        strbuf.append("La riproduzione o distribuzione non autorizzata di questo programma, o di parte di esso<br>");
        strbuf.append("sarà perseguibile civilmente o penalmente nella misura consentita dalla legge in vigore.</html>");

		Border empty = new EmptyBorder(15, 15, 15, 15);
		MyPanel panel_copyright1 = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null);
		panel_copyright1.setBorder(empty);
		MyPanel panel_copyright2 = new MyPanel(panel_copyright1, new FlowLayout(FlowLayout.CENTER,5,5), null);
		new MyLabel(panel_copyright2, 0, 0, strbuf.toString(), MyLabel.CENTER, compound);
		
		// Added to the south of the root panel so it sits under the form.
		progress = new MyProgressPanel(null);
		panel_root.add(progress, BorderLayout.SOUTH);

		getContentPane().add(panel_root);
	}
	
    /**
     * Border that draws a rounded outline in the form's accent colour. With radius 10 the insets
     * are 11 top, 11 left, 12 bottom and 10 right; the outline is drawn at width-1 and height-1 so
     * the stroke stays inside the component.
     */
    private static class RoundedBorder implements Border {
    	private int radius;
    	RoundedBorder(int radius) {
    		this.radius = radius;
    	}
    	@Override
    	public Insets getBorderInsets(Component c)       {
    		return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
    	}
    	@Override
    	public boolean isBorderOpaque() {return true;}
    	@Override
    	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    		g.setColor(Color.decode("#07b0e9"));
    		g.drawRoundRect(x, y, width-1, height-1, radius, radius);
    	}
    }

}
