/*
 * Holds the application's shared static state and a library of static helpers. The state covers
 * configuration constants and runtime globals: the database handle, the logged-in user and company
 * maps, and the folder paths. The helpers cover Swing dialogs and focus, text, number and date
 * conversion between the stored "yyyy-MM-dd" form and the displayed "dd/MM/yyyy" form, Properties
 * files under PATH_CONFIG, downloads, opening files, OS detection and audit logging. Most helpers
 * return DEF_* defaults instead of throwing, and the checkNullEmpty* family treats those defaults
 * as empty, so values pass through unchanged. Failures go to gest_errore, and PATH_* and DB must
 * be assigned before the helpers that read them run.
 */
package program.globs;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.xml.validation.Schema;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyComboBoxList;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.GesLic;
import program.utility.whatsapp.selenium.SeleniumWA;
import program.vari.Main;

public class Globs
{
	/**
	 * Besides naming the program, APP_NAME appears in TaskLoginTimeout's restart prompt and builds
	 * the fallback jar name APP_NAME + ".jar" when getJarName finds none.
	 */
	public static String APP_NAME = "jComet";
	public static String APP_VERS = "24.04.03";
	public static String APP_DATE = "22/04/2024";																	// data creazione
	public static String APP_PROG = "program";
	
	public static boolean LIC_CHECK = true;																			// abilita verifica licenza
	public static boolean LOG_DEBUG = true;																			// abilita log debug programma
	
	public static String[] PACKAGE_ITEMS = {"nessuno", "base", "utility", "contabilitue0", "magazzino", "effetti", "provvigioni", "acquisti", "vendite", "produzione",
									 	   "cespiti", "centricosto", "macellazione", "fattelettr", "vuoti", "commesselav", "archiviazione", "oropreziosi", "tagliecolori",
									 	   "commzinc", "titoliposs", "promozioni", "trasporti"};						// licenze prodotto
	
	public static String FTP_HOST = "ftp.software-house.example";													// indirizzo server FTP aggiornamenti
	public static String FTP_USER = null;																			// utente server FTP aggiornamenti
	public static String FTP_PASS = null;																			// password server FTP aggiornamenti
	
	public static String SERVEROOT = "https://www.software-house.example/";											// indirizzo generico
	/**
	 * These addresses are concatenated once, when the class is initialised, so assigning SERVEROOT
	 * later leaves them pointing at the old root.
	 */
	public static String SERVERWS = SERVEROOT + "jcomet/ws_api.php";												// indirizzo connessione web services
	public static String SERVERWS_TEST = SERVEROOT + "jcomet/ws_api_test.php";										// indirizzo connessione web services
	public static String SERVERAGG = SERVEROOT + "jcomet/.updates/";												// indirizzo aggiornamenti
	public static String SERVERLIC = SERVEROOT + "jcomet/.licenze/";												// indirizzo licenze
	public static String SERVERMAN = SERVEROOT + "jcomet/.manuale/";												// indirizzo manuale
	
	public static String LANGUAGE = null;																			// lingua traduzioni predefinito
	public static boolean LANGINSERT = false;																		// abilita/disabilita inserimento lingua da utente
	
	/**
	 * writeConfINI builds its header with this bare "\n", while gest_errore reads the platform
	 * separator itself, as LINEFEED does.
	 */
	public static String CR = "\r";
	public static String LF = "\n";
	public static String LINEFEED = System.getProperty("line.separator");
	
	/**
	 * All PATH_* values stay null until assigned elsewhere. Helpers concatenate them directly with
	 * file names, as in PATH_CONFIG + filename, so each must end with a separator. A null is
	 * concatenated as the text "null".
	 */
	public static String PATH_SEP = null;
	public static String PATH_CURDIR = null;
	public static String PATH_LIBS = null;
	public static String PATH_IMAGES = null;
	public static String PATH_SOUNDS = null;
	public static String PATH_CONFIG = null;
	public static String PATH_STAMPE = null;
	public static String PATH_FLUSSI = null;
	public static String PATH_TABUPD = null;
	public static String PATH_PLUGINS = null;
	public static String PATH_NOTEAGG = null;
	
	public static String JAVA_XMS = "128M";																			// memoria iniziale jvm (128M, 256M, 512M, 1024M, 1G, 2048M, 4096M, 4G...)
	public static String JAVA_XMX = "1024M";																		// memoria massima jvm (128M, 256M, 512M, 1024M, 1G, 2048M, 4096M, 4G...)

	/**
	 * getSysOp returns one of these codes as an Integer, so callers compare them with equals after
	 * autoboxing, as restartApp and getTermService do.
	 */
	public static int SYSOP_WIN = 0;
	public static int SYSOP_MAC = 1;
	public static int SYSOP_LNX = 2;
	public static int SYSOP_SUN = 3;
	
	public static String TSDEFPRINTER = null;																		// stampante Terminal Service predefinita
	
	public static String CONFIG_FILENAME = "global.properties";														// nome file configurazione
	public static String UTENTI_FILENAME = "utenti.properties";														// nome file utenti memorizzati
	
	/**
	 * writeLog and TaskMemory dereference DB without a null check, so it must be set before either
	 * runs. restartApp checks it and only then frees locks and disconnects.
	 */
	public static Database DB = null;
	public static GesLic GESLIC = null;
	public static JFrame MENUFRAME = null;
	public static boolean ECLIPSE_LAUNCH = false;
	/**
	 * AZIENDA supplies "azienda_annogest" to getCurrDateTime. UTENTE supplies "utenti_name" and
	 * "utenti_logabil" to writeLog and restartApp.
	 */
	public static MyHashMap AZIENDA = null;
	public static MyHashMap AZICONF = null;
	public static MyHashMap UTENTE = null;
	public static MyHashMap UTIGRP = null;
	public static MyHashMap PARAMAZI = null;
	public static boolean ABILSPELLCHECK = true;																	// abilitazione spellCheck layout
	
	public static Schema SCHEMA_FPR = null;
	public static Schema SCHEMA_FSM = null;
	public static Schema SCHEMA_MEX = null;
	
	/**
	 * RET_OK is the only success value of the three-argument DownloadFile. Every other result from
	 * it is an error message.
	 */
	public static String RET_OK = "ok";
	public static String RET_CANCEL = "cancel";
	public static String RET_NODATA = "nodata";
	public static String RET_ERROR = "error";
	
	public static boolean TRUE = true;
	public static boolean FALSE = false;
	
	/**
	 * These defaults double as "empty" markers: checkNullEmptyDate, checkNullEmptyTime,
	 * checkNullEmptyDateTime and checkNullZero treat the matching value like null. DEF_BOOL is the
	 * Integer 0, so booleans are carried as numbers.
	 */
	public static String DEF_STRING = "";																			// default string
	public static Integer DEF_BOOL = 0;																				// default boolean
	public static Integer DEF_INT = 0;																				// default int
	public static Double DEF_DOUBLE = 0.00;																			// default double
	public static Float DEF_FLOAT = (float) 0.00;																	// default float
	public static Long DEF_LONG = (long) 0;																			// default long
	public static String DEF_DATE = "0000-00-00";																	// default date
	public static String DEF_TIME = "00:00:00";																		// default time
	public static String DEF_TIME2 = "00:00";																		// default time
	public static String DEF_DATETIME = "0000-00-00 00:00:00";														// default datetime
	
	/**
	 * Mode codes select an output layout in convdate, getCurrDateTime and calendartochar. Only
	 * getCurrDateTime handles the DATE_FILE variants.
	 */
	public static int DATE_DBS = 0;																					// date YYYY-MM-DD
	public static int DATE_VIS = 1;																					// date DD/MM/YYYY
	public static int DATE_FILE = 2;																				// date DD_MM_YY
	public static int DATE_FILE2 = 3;																				// date ddMMyy
	public static int DATE_FILE3 = 4;																				// date yyyyMMdd
	
	public static int TYPE_DATE = 0;
	public static int TYPE_TIME = 1;
	public static int TYPE_DATETIME = 2;
	
	public static int MODE_NEW = 1;
	public static int MODE_MOD = 2;
	public static int MODE_DUP = 3;
	public static int MODE_VIS = 4;
	public static int MODE_VIS_PULI = 5;
	public static int MODE_VIS_EMPTY = 6;
	public static int MODE_VIS_NULL = 7;
	
	public static int MODE_NOPRINT = 8;
	public static int MODE_PRINT = 9;
	
	public static int DB_ALL = 0;
	public static int DB_INS = 1;
	public static int DB_UPD = 2;
	
	public static int LISTMODE_NULL = 0;
	public static int LISTMODE_TOP = 1;
	public static int LISTMODE_BOTTOM = 2;
	public static int LISTMODE_LEFT = 3;
	public static int LISTMODE_RIGHT = 4;

	public static int RICTYPE_NULL = 0;
	public static int RICTYPE_ENTER = 1;
	public static int RICTYPE_CHAR = 2;
	
	/**
	 * crypt dispatches on these two codes and returns null for any other value.
	 */
	public static int MODE_ENCRYPT = 0;
	public static int MODE_DECRYPT = 1;
	
	public static String STR_NODATA = "Dato non presente in tabella!";
	public static String STR_CAMPOINIZ = "Dall'inizio";
	public static String STR_CAMPOFINE = "Alla fine";
	public static String STR_CAMPOPRI = "Dal primo";
	public static String STR_CAMPOULT = "All'ultimo";
	public static String STR_TUTTI = "Tutti";
	public static String STR_TUTTE = "Tutte";
	
	/**
	 * Repeat periods for the timers, for example the clock and the login check. TaskLoginTimeout's
	 * message promises a repeat every five minutes, which matches 300000 when read as
	 * milliseconds.
	 */
	public static int FREQAGGLIST = 5000;																			// timer refresh liste
	public static int FREQAGGTIME = 1000;																			// timer orologio
	public static int FREQAGGAPPU = 60000;																			// timer appuntamenti
	public static int FREQAGGCHAT = 3000;																			// timer chat
	public static int FREQMEMPULI = 120000;																			// timer free memory
	public static int FREQCTRLACC = 60000;																			// timer controllo sul livello degli accessi
	public static int FREQTIMEOUT = 300000;																			// timer controllo di timeout di login > 8 ore
	
	public static int TYPEPROGRESS = 0;																				// tipi progress bar (0->indeterminate,1->determinate)
	public static int DELAYPROGRESS = 200;																			// delay progress bar
	public static boolean CHECKRESTART = false;																		// attiva check login all'apertura jcomet

	/**
	 * Stays null until TaskLoginTimeout first runs, which then records that moment. Later runs
	 * measure elapsed hours from it.
	 */
	public static Calendar DTLOGIN = null;																			// data login utente
	/**
	 * Captured once when the class loads. centerWindow queries the toolkit again instead of
	 * reading this value.
	 */
	public static Dimension SCREENRES = Toolkit.getDefaultToolkit().getScreenSize();								// risoluzione schermo
	
	public static Border LBL_BORD_1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), BorderFactory.createEmptyBorder(0, 2, 0, 2));
	public static Border LBL_BORD_2 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 2), BorderFactory.createEmptyBorder(0, 2, 0, 2));
	
	public static SimpleDateFormat logdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
	
	public static String[] OPER_ITEMS = {"=", "<", ">", "<=", ">=", "<>", "LIKE"};
	
	public static SeleniumWA selwa = null;																			// webdriver per whatsapp
	
	/**
	 * The private constructor leaves the class uninstantiable, so every member is used statically.
	 */
	private Globs()
	{
		// costruttore inutilizzabile
	}
	
	/**
	 * err must be a non-null String or Exception. A String is shown as-is, and anything else is
	 * cast to Exception. With abiltrace the full trace goes to stderr with a timestamp. With
	 * abilmex a dialog shows the message plus only the stack frames from the program's own
	 * package, for the exception and its direct cause.
	 */
	public static void gest_errore(Component context, Object err, boolean abiltrace, boolean abilmex)
	{
		String str = Globs.DEF_STRING;
		
		// This compares the exact class, so a String shows as text and any other object takes the
		// Exception path.
		if(err.getClass() != String.class)
		{
			Exception e = (Exception) err;
			if(abiltrace)
			{
				System.err.println("Errore " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
				e.printStackTrace();
			}
			
			String LF = System.getProperty("line.separator");
			StringBuilder result = new StringBuilder();
			
			result.append("Errore: " + e.getLocalizedMessage() + LF);
			for(StackTraceElement element : e.getStackTrace())
			{
				// Library and JDK frames are dropped to keep the dialog short. Only frames whose
				// text begins with the program's package prefix are kept.
				if(element.toString().startsWith("program."))
					result.append("    " + element + LF);
			}
			
			// Only the direct cause is expanded. Deeper causes in the chain are not listed.
			if(e.getCause() != null)
			{
				result.append("Causato da: " + e.getCause() + LF);
				for(StackTraceElement element : e.getCause().getStackTrace())
				{
					if(element.toString().startsWith("program."))
						result.append("    " + element + LF);
				}
			}
			
			str = result.toString();
		}
		else
			str = err.toString();
		
		// The composed text must not pass through translation, so the five-argument mexbox is
		// called with false and only the title is translated here.
		if(abilmex)
			Globs.mexbox(context, Lang.traduci("Errore"), str, JOptionPane.ERROR_MESSAGE, false);
	}
	
	/**
	 * Beeps numbeep times with a 250 ms pause after each one. Zero or a negative count does
	 * nothing. An interrupt only prints its trace, and the loop goes on with the next beep.
	 */
	public static void beep(int numbeep)
	{
		for(int x=0; x<numbeep; x++)
		{
			try
			{
				Toolkit.getDefaultToolkit().beep();
				Thread.sleep(250);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Always translates both the text and the title. Use the five-argument overload to show text
	 * verbatim.
	 */
	public static void mexbox(Component context, String titolo, String text, int type)
	{
		JOptionPane.showMessageDialog(context, Lang.traduci(text), Lang.traduci(titolo), type);
	}
	
	public static void mexbox(Component context, String titolo, String text, int type, boolean translate)
	{
		if(translate)
			JOptionPane.showMessageDialog(context, Lang.traduci(text), Lang.traduci(titolo), type);
		else
			JOptionPane.showMessageDialog(context, text, titolo, type);
	}
	
	/**
	 * Builds the JOptionPane by hand so the dialog can add arrow keys to focus traversal: Right
	 * moves forward and Left moves back between the buttons. The return value is the index of the
	 * chosen entry in options, or -1 when the dialog is closed without a choice. When options is
	 * null, the pane's Integer result is returned instead.
	 */
	public static int optbox(Component context, String titolo, String text, int messageType, int optionType, Icon icon, Object[] options, Object initialValue)
	{
		JOptionPane optionPane = new JOptionPane(text, messageType, optionType, icon, options, initialValue);

		// Takes the caller's left-to-right or right-to-left orientation, or the shared root
		// frame's orientation when context is null.
		optionPane.setComponentOrientation(((context == null) ? JOptionPane.getRootFrame() : context).getComponentOrientation());
		
		JDialog dialog = optionPane.createDialog(context, titolo);
		
		// getFocusTraversalKeys returns an unmodifiable set, so it is copied before the arrow key
		// is added. The copy is then installed with setFocusTraversalKeys.
		Set<AWTKeyStroke> forwardTraversalKeys = new HashSet<AWTKeyStroke>(dialog.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		dialog.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);
		
		Set<AWTKeyStroke> backwardTraversalKeys = new HashSet<AWTKeyStroke>(dialog.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		dialog.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardTraversalKeys);
		
		// The dialog is modal, so setVisible blocks until the user answers. After that the dialog
		// is disposed and the pane still holds the chosen value.
		dialog.setVisible(true);
		dialog.dispose();
		
		Object selectedValue = optionPane.getValue();
		
		// A null value means the window was closed without pressing a button.
		if(selectedValue == null)
			return -1;
		
		if(options == null)
		{
			if(selectedValue instanceof Integer)
				return ((Integer) selectedValue).intValue();
			return -1;
		}
		
		// Matching uses equals. For example, TaskLoginTimeout passes two labels, and choosing the
		// first returns 0, which equals JOptionPane.YES_OPTION.
		for(int counter = 0, maxCounter = options.length; counter < maxCounter; counter++)
		{
			if(options[counter].equals(selectedValue))
				return counter;
		}
		
		return -1;
	}
	
	/**
	 * With translate on, the entries of options are replaced in place, so the caller's array comes
	 * back translated. options must then be non-null and contain only Strings.
	 */
	public static int optbox(Component context, String titolo, String text, int messageType, int optionType, Icon icon, Object[] options, Object initialValue, boolean translate)
	{
		if(translate)
		{
			titolo = Lang.traduci(titolo);
			text = Lang.traduci(text);
			for(int x=0; x<options.length; x++)
				options[x] = Lang.traduci((String) options[x]);
		}
		
		return Globs.optbox(context, titolo, text, messageType, optionType, icon, options, initialValue);
	}
	
	/**
	 * Returns the last path segment of the location this class was loaded from, but only when the
	 * path mentions ".jar". For example, "/opt/app/jComet.jar" gives "jComet.jar". When running
	 * from a class folder the result is null, and errors are logged without a dialog.
	 */
	public static String getJarName(Component context)
	{
		String jarName = null;
		
		try
		{
			String jarPath = Globs.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			if(!Globs.checkNullEmpty(jarPath) && jarPath.contains("/") && jarPath.toLowerCase().contains(".jar"))
				jarName = jarPath.substring(jarPath.lastIndexOf("/") + 1);
		}
		catch(URISyntaxException e)
		{
			Globs.gest_errore(context, e, true, false);
		}
		catch(Exception e)
		{
			Globs.gest_errore(context, e, true, false);
		}
		
		return jarName;
	}
	
	/**
	 * Runs in a fixed order: stop the WhatsApp service, launch a new instance, release this
	 * session's database locks, close both connections, then exit. On macOS an executable named
	 * "launcher" in PATH_CURDIR takes priority over "java -jar". jarname is appended to
	 * PATH_CURDIR, which must end with a separator.
	 */
	public static void restartApp(Component context, String jarname)
	{
		try
		{
			if(selwa != null)
				selwa.exitService();
			
			if((Globs.getSysOp() != null) && (Globs.getSysOp().equals(Globs.SYSOP_MAC)))
			{
				File tmp = new File(Globs.PATH_CURDIR + "launcher");
				if(tmp.exists())
				{
					Runtime.getRuntime().exec(Globs.PATH_CURDIR + "launcher");
				}
				else
				{
					Runtime.getRuntime().exec("java -jar " + Globs.PATH_CURDIR + jarname);
				}
			}
			else
			{
				Runtime.getRuntime().exec("java -jar " + Globs.PATH_CURDIR + jarname);
			}
			
			// UTENTE is read here, so it must be set whenever DB is. The locks named "Loginutenti"
			// plus the user name and "###ALL###" are freed on the general connection before both
			// connections close.
			if(Globs.DB != null)
			{
				Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti" + Globs.UTENTE.getString("utenti_name"));
				Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
				Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
				Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
			}
			
			// System.exit is reached only if the launch succeeded. An IOException shows an error
			// dialog and leaves the current instance running.
			System.exit(0);
		}
		catch(IOException e)
		{
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Returns the local host's name, or null after an error dialog when it cannot be resolved.
	 */
	public static String getComputerName()
	{
		String hostname = null;
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			hostname = addr.getHostName();
		}
		catch(UnknownHostException e)
		{
			Globs.gest_errore(null, e, true, true);
		}
		return hostname;
	}
	
	/**
	 * Returns the local host's address as text, or null after an error dialog when it cannot be
	 * resolved.
	 */
	public static String getComputerIP()
	{
		String hostaddr = null;
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			hostaddr = addr.getHostAddress();
		}
		catch(UnknownHostException e)
		{
			Globs.gest_errore(null, e, true, true);
		}
		return hostaddr;
	}
	
	/**
	 * Matches substrings of the lower-cased "os.name" property, and the first test that matches
	 * wins. For example, "Mac OS X" gives SYSOP_MAC and "Linux" gives SYSOP_LNX. A system matching
	 * none of the tests returns null, so callers check for null before equals.
	 */
	public static Integer getSysOp()
	{
		String OS = System.getProperty("os.name").toLowerCase();
		Integer sysop = null;
		if(OS.indexOf("win") >= 0)
			sysop = SYSOP_WIN;
		else if(OS.indexOf("mac") >= 0)
			sysop = SYSOP_MAC;
		else if((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0) || (OS.indexOf("aix") >= 0))
			sysop = SYSOP_LNX;
		else if(OS.indexOf("sunos") >= 0)
			sysop = SYSOP_SUN;
		return sysop;
	}
	
	/**
	 * Only on Windows: runs "qwinsta" for the current user name and returns true when an output
	 * line contains both that name and "rdp". Every other system, or a failure to run the command,
	 * gives false.
	 */
	public static boolean getTermService()
	{
		boolean ret = false;
		
		if((Globs.getSysOp() != null) && (Globs.getSysOp().equals(Globs.SYSOP_WIN)))
		{
			String user = System.getProperty("user.name");
			
			try
			{
				Process proc = Runtime.getRuntime().exec("qwinsta " + user);
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String s = null;
				while((s = stdInput.readLine()) != null)
				{
					// The match is case-sensitive, so the session line must show the name exactly
					// as "user.name" spells it.
					if(s.contains(user) && s.contains("rdp"))
					{
						ret = true;
						break;
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Runs "wmic csproduct get uuid" and returns the token that follows the "UUID" header. Every
	 * failure, including a missing token, is rethrown as an unchecked RuntimeException, so callers
	 * must catch it.
	 */
	public static final String getSN_WIN()
	{
		String sn = null;
		OutputStream os = null;
		InputStream is = null;
		Scanner sc = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		
		try
		{
			process = runtime.exec(new String[]{ "wmic", "csproduct", "get", "uuid" });
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		
		os = process.getOutputStream();
		is = process.getInputStream();
		
		try
		{
			// The child process needs no input, so its stdin is closed right away.
			os.close();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		sc = new Scanner(is);
		try
		{
			while(sc.hasNext())
			{
				String next = sc.next();
				// Scanner splits on whitespace, so the header is a token of its own and the next
				// token is the value.
				if("UUID".equals(next))
				{
					sn = sc.next().trim();
					break;
				}
			}
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		if(sn == null)
			throw new RuntimeException("Cannot find computer SN");
		return sn;
	}
	
	/**
	 * Runs "sudo dmidecode" and returns the trimmed text after the first "UUID:" on a line. This
	 * needs sudo to succeed without a prompt. Launch, read and not-found failures all surface as
	 * RuntimeException.
	 */
	public static final String getSN_LNX()
	{
		String sn = null;
		OutputStream os = null;
		InputStream is = null;
		BufferedReader br = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		
		try
		{
			process = runtime.exec(new String[]{ "sudo", "dmidecode" });
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		
		os = process.getOutputStream();
		is = process.getInputStream();
		
		try
		{
			os.close();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		br = new BufferedReader(new InputStreamReader(is));
		
		String line = null;
		String marker = "UUID:";
		
		try
		{
			while((line = br.readLine()) != null)
			{
				if(line.indexOf(marker) != -1)
				{
					sn = line.split(marker)[1].trim();
					break;
				}
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		if(sn == null)
			throw new RuntimeException("Cannot find computer SN");
		return sn;
	}
	
	/**
	 * For MODE_ENCRYPT, text must be 2 to 30 characters long. A 30-character buffer is filled with
	 * random characters from the 62-character alphabet, the text's characters are written at the
	 * positions listed in fix_chars, and the text length in decimal is appended. For example, a
	 * 3-character text gives 31 characters ending in "3". MODE_DECRYPT reads that suffix and
	 * collects the characters back from the same positions. Because the filler is random, two
	 * encryptions of the same text differ.
	 */
	public static String crypt(int mode, String text)
	{
		final int MIN_PASSLEN = 1;
		final int MAX_PASSLEN = 30;
		final int[] fix_chars = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};	// posizioni dei caratteri nella stringa cifrata (placeholder)
		
		String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		int len_alphabet = alphabet.length();
		char[] str_char = null;
		int pass_len = 0;
		
		String value = "";
		
		if(mode == Globs.MODE_ENCRYPT)
		{
			// MIN_PASSLEN is excluded, so a one-character or empty text returns null, as does any
			// text longer than MAX_PASSLEN.
			if(text.length() > MIN_PASSLEN && text.length() <= MAX_PASSLEN)
			{
				Random r = new Random();
				str_char = new char[MAX_PASSLEN];
				
				for(int x=0; x<MAX_PASSLEN; x++)
					str_char[x] = alphabet.charAt(r.nextInt(len_alphabet));
				
				// Position x of the text goes to buffer slot fix_chars[x]. Only the first
				// text.length() entries of fix_chars are used.
				for(int x=0; x<text.length(); x++)
					str_char[fix_chars[x]] = text.charAt(x);
				
				value = String.valueOf(str_char);
				value = value.concat(String.format("%d", text.length()));
			}
			else
				return null;
		}
		else if(mode == Globs.MODE_DECRYPT)
		{
			// A valid input is the 30-character body followed by the length digits, so anything
			// shorter returns null.
			if(text.length() < MAX_PASSLEN)
				return null;
			
			// Everything after index 30 is the stored length. For example, a suffix of "12" makes
			// the loop read 12 characters back from the fix_chars slots.
			pass_len = Integer.valueOf(text.substring(MAX_PASSLEN));
			
			for(int x=0; x<pass_len; x++)
				value = value.concat(String.valueOf(text.charAt(fix_chars[x])));
		}
		else
			return null;
		
		return value;
	}
	
	/**
	 * Hashes the whole byte array with the named MessageDigest algorithm and returns the digest as
	 * Base64, not hex. For example, "SHA-256" yields 32 bytes, which encode to 44 characters. An
	 * unknown algorithm name shows an error dialog and returns null.
	 */
	public static String getHashFromBytes(byte[] bytes, String algorithm)
	{
		String hash = null;
		MessageDigest digest = null;
		byte[] hashedBytes = null;
		
		try
		{
			digest = MessageDigest.getInstance(algorithm);
			digest.update(bytes);
			hashedBytes = digest.digest();
			if(hashedBytes != null)
				hash = new String(Base64.getEncoder().encode(hashedBytes));
		}
		catch(NoSuchAlgorithmException e)
		{
			Globs.gest_errore(null, e, true, true);
		}
		
		return hash;
	}
	
	/** An outside service's address: its key in the configuration file, or the public address where the key isn't set. */
	public static String readConfURL(String key, String publicurl)
	{
		String url = readConfINI(CONFIG_FILENAME, key);
		// An empty value also falls back to publicurl, as does the null that readConfINI returns
		// after an error.
		return checkNullEmpty(url) ? publicurl : url;
	}

	/**
	 * Reads one key from PATH_CONFIG + filename. A missing file is first created empty, so a first
	 * run returns null instead of failing. Any exception shows an error dialog and returns null.
	 */
	public static String readConfINI(String filename, String key)
	{
		Properties prop = null;
		String val = null;
		
		try
		{
			File fileini = new File(Globs.PATH_CONFIG + filename);
			if(!fileini.exists())
				fileini.createNewFile();
			
			prop = new Properties();
			FileInputStream in = new FileInputStream(fileini);
			
			prop.load(in);
			val = prop.getProperty(key);
			in.close();
			return val;
		}
		catch(Exception e)
		{
			Globs.gest_errore(null, e, true, true);
			return null;
		}
	}
	
	/**
	 * Read-modify-write: all existing keys are loaded, one key is set, and the whole file is
	 * rewritten with a fixed comment header. Properties.store also writes a timestamp line and
	 * does not keep the key order. A null val makes setProperty throw, which shows an error dialog
	 * and returns false.
	 */
	public static boolean writeConfINI(Component context, String filename, String key, String val)
	{
		Properties prop = null;
		String intest = Globs.DEF_STRING;
		
		intest = intest.concat("############################################################" + Globs.LF);
		intest = intest.concat("#               Global Configuration File" + Globs.LF);
		intest = intest.concat("############################################################" + Globs.LF);
		intest = intest.concat("# " + Globs.LF);
		// The header wording depends on which of the two known files is written. Any other file
		// gets only the generic header lines.
		if(filename.equals(Globs.CONFIG_FILENAME))
		{
			intest = intest.concat("# Questo file contiene le impostazioni di default" + Globs.LF);
			intest = intest.concat("# dell'applicativo" + Globs.LF);
		}
		else if(filename.equals(Globs.UTENTI_FILENAME))
		{
			intest = intest.concat("# Questo file contiene i nomi utente memorizzati" + Globs.LF);
			intest = intest.concat("# all'accesso dell'applicativo" + Globs.LF);
		}
		intest = intest.concat("# " + Globs.LF);
		intest = intest.concat("# N.B. Non modificare se non autorizzati." + Globs.LF);
		intest = intest.concat("# " + Globs.LF);
		intest = intest.concat("############################################################" + Globs.LF + Globs.LF);
		
		try
		{
			File fileini = new File(Globs.PATH_CONFIG + filename);
			if(!fileini.exists())
				fileini.createNewFile();
			
			prop = new Properties();
			FileInputStream in = new FileInputStream(Globs.PATH_CONFIG + filename);
			
			prop.load(in);
			in.close();
			// The load must finish and the input stream must be closed before the FileOutputStream
			// is opened, because opening it truncates the same file.
			prop.setProperty(key, val);
			
			FileOutputStream out = new FileOutputStream(Globs.PATH_CONFIG + filename);
			prop.store(out, intest);
			out.close();
		}
		catch(Exception e)
		{
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		return true;
	}
	
	/**
	 * Downloads url + filename into path + filename when the local file is missing. When the file
	 * exists, it is replaced only if check_date is set and the server's Last-Modified time is
	 * newer than the file's. An existing file is never fetched again when check_date is false.
	 * Only a null url or a connection exception returns false. A failed transfer still returns
	 * true, with an optional warning.
	 */
	public static boolean DownloadFile(Component context, String url, String path, String filename, boolean check_date, boolean message, boolean popattesa)
	{
		try
		{
			if(url == null)
				return false;
			
			String url_filename = Globs.DEF_STRING;
			if(!Globs.checkNullEmpty(filename))
			{
				// Only the URL form is rewritten. A backslash becomes "/" and a space becomes
				// "%20", so "docs\\my file.pdf" becomes "docs/my%20file.pdf", while the local file
				// keeps the original name.
				url_filename = filename.replaceAll("\\\\", "/");
				url_filename = url_filename.replaceAll(" ", "%20");
			}
			
			String ret = null;
			File localfile = new File(path+filename);
			
			if((localfile != null) && localfile.exists())
			{
				// Zero from File.lastModified or from URLConnection.getLastModified means the time
				// is unknown, and in either case no download happens.
				if(check_date && (localfile.lastModified() != 0))
				{
					URLConnection httpConn = new URL(url + url_filename).openConnection();
					if((httpConn != null) && (httpConn.getLastModified() != 0))
					{
						if(httpConn.getLastModified() > localfile.lastModified())
						{
							// With popattesa, the download is queued on the Swing event thread
							// before the waiting popup is shown. The queued task downloads, warns
							// on failure when message is set, and disposes the popup.
							if(popattesa)
							{
								final Popup_Attesa popup = new Popup_Attesa(null, null, "Attendere prego");
								popup.up_label.setText("Download file in corso...");
								
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										// url_filename is computed again here because the outer
										// variable is reassigned, and an anonymous class can only
										// capture effectively final locals.
										String url_filename = null;
										if(filename != null)
										{
											url_filename = filename.replaceAll("\\\\", "/");
											url_filename = url_filename.replaceAll(" ", "%20");
										}
										
										String ret = Globs.DownloadFile(url + url_filename, path, filename);
										
										if(!ret.equals(Globs.RET_OK) && message)
											Globs.mexbox(popup, "Attenzione", "Errore download file \"" + filename + "\". Contattare l'assistenza del programma.", JOptionPane.WARNING_MESSAGE);
										
										popup.dispose();
									}
								});
								
								popup.setVisible(true);
							}
							else
							{
								ret = Globs.DownloadFile(url + url_filename, path, filename);
								
								if(!ret.equals(Globs.RET_OK) && message)
									Globs.mexbox(context, "Attenzione", "Errore download file \"" + filename + "\". Contattare l'assistenza del programma.", JOptionPane.WARNING_MESSAGE);
							}
						}
					}
				}
			}
			else
			{
				// The warning for a missing local file also includes the returned error text after
				// "Return:".
				ret = Globs.DownloadFile(url + url_filename, path, filename);
				
				if(!ret.equals(Globs.RET_OK) && message)
					Globs.mexbox(context, "Attenzione", "Errore download file \"" + filename + "\". Contattare l'assistenza del programma.\n\nReturn: " + ret, JOptionPane.WARNING_MESSAGE);
			}
		}
		catch(MalformedURLException e)
		{
			Globs.gest_errore(context, e, true, false);
			return false;
		}
		catch(IOException e)
		{
			Globs.gest_errore(context, e, true, false);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Never throws: returns RET_OK, or a message describing the failure. A null filename is taken
	 * from the text after the last "/" of url. An empty derived name, as when url ends with "/",
	 * returns "nome file non valido!". The file is written to path + filename, so path needs a
	 * trailing separator.
	 */
	public static String DownloadFile(String url, String path, String filename)
	{
		// Parametri di input:
		// url -> percorso del file da scaricare (obbligatorio)
		// path -> percorso dove salvare il file (obbligatorio)
		// filename -> nome del file (opzionale, se non viene passato il nome sarà lo stesso del file remoto)
		
		if((url == null) || url.isEmpty())
			return "parametro url non valido!";
		
		if((path == null) || path.isEmpty())
			return "parametro path non valido!";
		
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try
		{
			if(filename == null)
				filename = url.substring(url.lastIndexOf("/") + 1);
			
			if((filename != null) && !filename.isEmpty())
			{
				bis = new BufferedInputStream(new URL(url).openStream());
				bos = new BufferedOutputStream(new FileOutputStream(path + filename));
				// The data is copied in 4 KB chunks until read returns -1, and flushed before the
				// streams are closed.
				byte[] buffer = new byte[4096];
				int bytesRead = -1;
				
				while((bytesRead = bis.read(buffer)) != -1)
					bos.write(buffer, 0, bytesRead);
				
				bos.flush();
			}
			else
				return "nome file non valido!";
		}
		catch(Exception e)
		{
			return e.getMessage();
		}
		finally
		{
			try
			{
				if(bos != null)
					bos.close();
				if (bis != null)
					bis.close();
			}
			catch(IOException e)
			{
				// A return from finally replaces the earlier result, so a failure while closing
				// reports its message even after a complete copy.
				return e.getMessage();
			}
		}
		return Globs.RET_OK;
	}
	
	/**
	 * Opens the file with the desktop's associated program and returns without waiting. Each
	 * unsupported case throws an Exception with a descriptive text, so the user sees it through
	 * gest_errore.
	 */
	public static void apriFile(File file)
	{
		try
		{
			if(!Desktop.isDesktopSupported())
				throw new Exception("Desktop.isDesktopSupported()" + "\n" + "Apertura automatica del file non supportata!");
			
			Desktop desktop = Desktop.getDesktop();
			if(desktop == null)
				throw new Exception("desktop = null" + "\n" + "Apertura automatica del file non supportata!");
			
			if(!desktop.isSupported(Desktop.Action.OPEN))
				throw new Exception("desktop.isSupported(Desktop.Action.OPEN)" + "\n" + "Apertura automatica del file non supportata!");
			
			desktop.open(file);
		}
		catch(IOException e)
		{
			Globs.gest_errore(null, e, true, true);
		}
		catch(Exception e)
		{
			Globs.gest_errore(null, e, true, true);
		}
	}
	
	/**
	 * Windows only. "cmd /C start /wait" opens the file with its associated program and blocks
	 * until that program exits. The empty quoted argument fills start's window-title slot, so the
	 * quoted path is not taken as the title. Errors are logged without a dialog.
	 */
	public static void apriFileWait(File file)
	{
		Process proc = null;
		
		try
		{
			// apre il file con il programma associato (Windows) e attende la sua chiusura
			String[] cmd = {"cmd.exe", "/C", "start", "\"\"", "/wait", "\"" + file.getAbsolutePath() + "\""};
			proc = Runtime.getRuntime().exec(cmd);
			proc.waitFor();
		}
		catch(IOException e)
		{
			Globs.gest_errore(null, e, true, false);
		}
		catch(InterruptedException e)
		{
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/**
	 * Opens link in the default browser. A malformed link makes URI.create throw
	 * IllegalArgumentException, which the generic catch reports in a dialog.
	 */
	public static void apriLink(String link)
	{
		try
		{
			if(!Desktop.isDesktopSupported())
				throw new Exception("Desktop.isDesktopSupported()" + "\n" + "Apertura link non supportata!");
			
			Desktop desktop = Desktop.getDesktop();
			if(desktop == null)
				throw new Exception("desktop = null" + "\n" + "Apertura link non supportata!");
			
			if(!desktop.isSupported(Desktop.Action.BROWSE))
				throw new Exception("desktop.isSupported(Desktop.Action.OPEN)" + "\n" + "Apertura link non supportata!");
			
			desktop.browse(URI.create(link));
		}
		catch(IOException e)
		{
			Globs.gest_errore(null, e, true, true);
		}
		catch(Exception e)
		{
			Globs.gest_errore(null, e, true, true);
		}
	}
	
	/**
	 * Adds one audit row to the "log" table on the general connection. Writes to "log" itself are
	 * skipped so logging never records its own inserts. Without force, a user whose
	 * "utenti_logabil" is false is skipped, and when no user is logged in the row is written with
	 * an empty user name. DB must be set.
	 */
	public static void writeLog(Connection conn, String applic, String table, Integer log_type, HashMap<String, Object> values, boolean force)
	{
		// force = se attivato salva i dati di log indipendentemente dall'abilitazione/disabilitazione dell'utente
		
		if(table.equalsIgnoreCase("log"))
			return;
		
		if((!force) && (Globs.UTENTE != null) && (!UTENTE.getBoolean("utenti_logabil")))
			return;
		
		// The logged database name is the company database unless conn is the very same object as
		// the general connection. The check compares references.
		String dbname = Globs.DB.DBAZI_NAME;
		
		if(conn == Globs.DB.CONN_DBGEN)
			dbname = Database.DBGEN_NAME;
		
		boolean insert = false;
		StringBuffer datibuf = new StringBuffer();
		
		// Serialises values as key~value~key~value. A "~" inside a value becomes "»", a byte[]
		// value is logged as an empty value, and a null value is left out. For example, {a=1,
		// b=x~y} gives "a~1~b~x»y", with pairs in HashMap iteration order.
		for(Map.Entry<String, Object> entry : values.entrySet())
		{
			if(entry.getValue() != null)
			{
				if(!(entry.getValue() instanceof byte[]))
				{
					if(entry.getValue().toString().contains("~"))
						datibuf.append(entry.getKey() + "~" + entry.getValue().toString().replaceAll("~", "»") + "~");
					else
						datibuf.append(entry.getKey() + "~" + entry.getValue() + "~");
				}
				else
					datibuf.append(entry.getKey() + "~" + "~");
			}
		}
		
		// Removes the last "~" left by the final pair. An empty or all-null map stays "".
		if(datibuf.length() > 0)
			datibuf.deleteCharAt(datibuf.length() - 1);
		
		String utente = Globs.DEF_STRING;
		if(Globs.UTENTE != null)
			utente = Globs.UTENTE.getString("utenti_name");
		
		// The row always goes to the general connection's "log" table, whichever conn was passed.
		// The insert flag stays false.
		DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "log", applic, insert, false, false);
		tab.values.put("log_utente", utente);
		tab.values.put("log_periodo", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		tab.values.put("log_dbname", dbname);
		tab.values.put("log_tablename", table);
		tab.values.put("log_type", log_type);
		tab.values.put("log_applic", applic);
		tab.values.put("log_dati", datibuf.toString());
		tab.insert(Globs.DB_ALL);
	}
	
	/**
	 * Centres comp on the full primary screen using its current size, so the size must be set
	 * first. For example, an 800x600 window on a 1920x1080 screen is placed at (560, 240).
	 */
	public static void centerWindow(Component comp)
	{
		Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (risoluzione.width - comp.getWidth()) / 2;
		int y = (risoluzione.height - comp.getHeight()) / 2;
		comp.setLocation(x, y);
	}
	
	/**
	 * Swaps upper and lower case one char at a time and leaves other characters alone. For
	 * example, "aB1" becomes "Ab1". null and "" are returned as given.
	 */
	public static String reverseCase(String text)
	{
		if(Globs.checkNullEmpty(text))
			return text;
		
		char[] chars = text.toCharArray();
		
		for(int i = 0; i < chars.length; i++)
		{
			if(Character.isUpperCase(chars[i]))
				chars[i] = Character.toLowerCase(chars[i]);
			else if(Character.isLowerCase(chars[i]))
				chars[i] = Character.toUpperCase(chars[i]);
		}
		
		return new String(chars);
	}
	
	/**
	 * Returns the first character of charBlocked, in that string's order, that occurs anywhere in
	 * str, or null when none does. For example, "a(b!" returns "!" because "!" comes before "(" in
	 * the blocked list. Empty input also returns null.
	 */
	public static String checkInvalidChars(String str)
	{
		if(Globs.checkNullEmpty(str))
			return null;
		
		String charBlocked = "^âãäåçêëîïðôõöûüýÿ!$&{}¿?<>~\\()'½";
		
		char[] cs = charBlocked.toCharArray();
		for(char c:cs)
		{
			if(str.indexOf(c) != -1)
				return String.valueOf(c);
		}
		
		return null;
	}
	
	/**
	 * Only null and "" count as empty. A string of spaces does not.
	 */
	public static boolean checkNullEmpty(String str)
	{
		if((str != null) && !str.isEmpty())
			return false;
		return true;
	}
	
	/**
	 * DEF_DATE counts as empty too, so an unset database date behaves like a missing one.
	 */
	public static boolean checkNullEmptyDate(String str)
	{
		if((str != null) && !str.isEmpty() && !str.equals(Globs.DEF_DATE))
			return false;
		return true;
	}

	/**
	 * Both default time spellings count as empty, with seconds ("00:00:00") and without ("00:00").
	 */
	public static boolean checkNullEmptyTime(String str)
	{
		if((str != null) && !str.isEmpty() && !str.equals(Globs.DEF_TIME) && !str.equals(Globs.DEF_TIME2))
			return false;
		return true;
	}
	
	public static boolean checkNullEmptyDateTime(String str)
	{
		if((str != null) && !str.isEmpty() && !str.equals(Globs.DEF_DATETIME))
			return false;
		return true;
	}

	/**
	 * Zero, compared through DEF_INT, counts the same as null.
	 */
	public static boolean checkNullZero(Integer num)
	{
		if((num != null) && !num.equals(Globs.DEF_INT))
			return false;
		return true;
	}
	
	public static boolean checkNullZero(Double num)
	{
		if((num != null) && !num.equals(Globs.DEF_DOUBLE))
			return false;
		return true;
	}
	
	/**
	 * Returns true only when every character is a digit. "-5" and "1.5" fail, and null or empty
	 * also returns false.
	 */
	public static boolean checkStrNumber(String str)								// controlla se una stringa contiene solamente caratteri numerici
	{
		if((str != null) && !str.isEmpty())
		{
			boolean ret = true;
			
			for(int x = 0; x < str.length(); x++)
			{
				if(!Character.isDigit(str.charAt(x)))
				{
					ret = false;
					break;
				}
			}
			
			return ret;
		}
		
		return false;
	}
	
	/**
	 * Returns true as soon as any digit is found. For example, "abc1" passes.
	 */
	public static boolean checkStrOneNumber(String str)
	{
		if((str != null) && !str.isEmpty())
		{
			boolean ret = false;
			
			for(int x = 0; x < str.length(); x++)
			{
				if(Character.isDigit(str.charAt(x)))
				{
					ret = true;
					break;
				}
			}
			
			return ret;
		}
		
		return false;
	}
	
	public static boolean checkEmailAddress(String address)
	{
		if(!address.contains("@"))
			return false;
		
		String prev_chiocc = address.substring(0, address.indexOf("@"));
		String next_chiocc = address.substring(address.indexOf("@") + 1);
		
		if(!prev_chiocc.isEmpty() && !next_chiocc.isEmpty())
		{
			if(!prev_chiocc.contains(" ") && !next_chiocc.contains(" "))
			{
				if(!next_chiocc.contains("."))
					return false;
				
				String prev_point = next_chiocc.substring(0, next_chiocc.indexOf("."));
				String next_point = next_chiocc.substring(next_chiocc.indexOf(".") + 1);
				if(!prev_point.isEmpty() && !next_point.isEmpty())
					return true;
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Validates the normalised form, an optional "+" followed by 7 to 16 digits. For example, "333
	 * 1234567" becomes "+393331234567", whose 12 digits pass.
	 */
	public static boolean checkNumberSMS(String number)
	{
		String number_mod = Globs.formatNumberSMS(number);
		
		if(Globs.checkNullEmpty(number_mod))
			return false;
		
		// \Q+\E quotes the plus so the regex treats it as a literal character instead of a repeat.
		if(!number_mod.matches("\\Q+\\E?[0-9]{7,16}"))
			return false;
		
		return true;
	}
	
	/**
	 * Keeps only "+" and digits, then prefixes "+39" when the result does not start with "+". For
	 * example, "(333) 12-34" becomes "+393331234". An input with no digits becomes just "+39".
	 * number must not be null.
	 */
	public static String formatNumberSMS(String number)
	{
		String number_mod = Globs.DEF_STRING;
		
		for(int x=0; x<number.length(); x++)
		{
			if((number.charAt(x) == '+') || Character.isDigit(number.charAt(x)))
				number_mod = number_mod.concat(Character.toString(number.charAt(x)));
		}
		
		if(!number_mod.startsWith("+"))
			number_mod = "+39".concat(number_mod);								// prefisso Italia
		
		return number_mod;
	}
	
	/**
	 * The number shows as the document group when a group is set and differs from the
	 * client/supplier code. It also shows as the group when the group equals that code and the
	 * number is 0. Otherwise it shows as the number. Examples: (15,"A",7) gives "A", (15,"7",7)
	 * gives "15", (0,"7",7) gives "7", and (15,null,7) gives "15". A null cliforcode is treated as
	 * 0.
	 */
	public static String getDocNum(Integer docnum, String docgroup, Integer cliforcode)
	{
		String ret = DEF_STRING;
		
		if(cliforcode == null)
			cliforcode = DEF_INT;
		
		ret = String.valueOf(docnum);
		if(!checkNullEmpty(docgroup) && !docgroup.equals(String.valueOf(cliforcode)))							// se gruppo bolle abilitato
		{
			ret = docgroup;
		}
		else if(!checkNullEmpty(docgroup) && docgroup.equals(String.valueOf(cliforcode)) && docnum.equals(DEF_INT))
		{
			ret = docgroup;
		}
		
		return ret;
	}
	
	/**
	 * Builds "CODE del dd/MM/yyyy n. number", with the code upper-cased and the number taken from
	 * getDocNum. When code, date, number and group are all empty or default, the result is "".
	 */
	public static String getDocDesc(String doccode, String docdate, Integer docnum, String docgroup, Integer cliforcode)
	{
		String ret = DEF_STRING;
		
		if(checkNullEmpty(doccode) && checkNullEmptyDate(docdate) && checkNullZero(docnum) && checkNullEmpty(docgroup))
			return ret;
		
		if(!checkNullEmpty(doccode))
		{
			ret = ret.concat(doccode.toUpperCase());
			ret = ret.concat(" del ");
		}
		
		// docdate is expected in the database form. A default date becomes "" through convdate,
		// which leaves "del " directly followed by " n.".
		ret = ret.concat(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, docdate));
		ret = ret.concat(" n. ");
		ret = ret.concat(Globs.getDocNum(docnum, docgroup, cliforcode));
		
		return ret;
	}
	
	/**
	 * Walks up the parent chain and returns false at the first component that is not visible, so a
	 * visible field inside a hidden panel counts as hidden.
	 */
	public static boolean checkvisible(Component comp)
	{
		boolean ret = true;
		Component tmpcomp = comp;
		
		while(tmpcomp != null)
		{
			if(!tmpcomp.isVisible())
			{
				ret = false;
				break;
			}
			
			tmpcomp = tmpcomp.getParent();
		}
		
		return ret;
	}
	
    /**
     * Repeats with the enclosing window until a JFrame or null is reached, so a component with no
     * JFrame above it yields null.
     */
    public static JFrame getOwningFrame(Component comp)
    {
    	if(comp == null)
    		return null;
    	else if(comp instanceof JFrame)
    		return (JFrame) comp;
    	else
    		return getOwningFrame(SwingUtilities.windowForComponent(comp));
    }
    
	/**
	 * Removes the plain key from forward traversal and Shift+key from backward traversal, for
	 * example so that a component can receive VK_TAB itself. Each set is copied first because the
	 * one returned is unmodifiable.
	 */
	public static void removeKeyFocus(Component comp, int keycode)
	{
		Set forwardKeys = comp.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(keycode, 0));
		comp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		
		Set backwardKeys = comp.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(keycode, KeyEvent.SHIFT_DOWN_MASK));
		comp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	}
	
	/**
	 * A component on a hidden tab cannot take focus. So the nearest MyTabbedPane ancestor first
	 * switches to the tab that contains comp, and focus is requested after that. Only that nearest
	 * tabbed pane is switched.
	 */
	public static void setFocus(Component comp)
	{
		MyTabbedPane tabbedpane = null;
		Component parent = comp.getParent();
		
		while(parent != null)
		{
			if(parent instanceof MyTabbedPane)
			{
				tabbedpane = (MyTabbedPane) parent;
				break;
			}
			else
				parent = parent.getParent();
		}
		
		if(tabbedpane != null)
		{
			for(int x=0; x<tabbedpane.getTabCount(); x++)
			{
				if(SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
					tabbedpane.setSelectedIndex(x);
			}
		}
		
		comp.requestFocusInWindow();
	}
	
	/**
	 * Depth-first, pre-order list of every descendant of cont. With onlyabil, disabled components
	 * are left out, but their children are still searched, so enabled fields inside a disabled
	 * panel are included.
	 */
	public static List<Component> getPanelComponents(Container cont, boolean onlyabil)
    {
		List<Component> compList = new ArrayList<>();
		
		for(Component comp : cont.getComponents())
		{
			// Equivalent to !onlyabil || comp.isEnabled().
			if(!onlyabil
				|| (onlyabil && comp.isEnabled()))
					compList.add(comp);
			
			if(comp instanceof Container)
				compList.addAll(getPanelComponents((Container) comp, onlyabil));
		}
		
		return compList;
    }
	
	/**
	 * The container is toggled unless it is a MyPanel, and so is every descendant except those
	 * whose exact class is MyLabel. Subclasses of MyLabel are toggled too.
	 */
	public static void setPanelCompEnabled(Container comp, boolean enabled)
	{
		if(comp == null)
			return;
		
		if(!(comp instanceof MyPanel))
			comp.setEnabled(enabled);
		
		List<Component> vettcomp = Globs.getPanelComponents(comp, false);
        for(int x=0; x<vettcomp.size(); x++)
        {
        	if(vettcomp.get(x).getClass() != MyLabel.class)
        		vettcomp.get(x).setEnabled(enabled);
        }
	}
	
	/**
	 * Visibility is forced on the container and every descendant, labels included. Showing a panel
	 * again therefore also shows children that had been hidden one by one.
	 */
	public static void setPanelCompVisible(Container comp, boolean visible)
	{
		if(comp == null)
			return;
		
		comp.setVisible(visible);
		
		List<Component> vettcomp = Globs.getPanelComponents(comp, false);
        for(int x=0; x<vettcomp.size(); x++)
    		vettcomp.get(x).setVisible(visible);
	}
	
	/**
	 * Adds a key listener: F2 clicks liste and F7 clicks prog_est. Both must be MyButton instances
	 * because they are cast. Each call adds another listener, so wiring the same field twice makes
	 * one key press click twice.
	 */
	public static void gest_event(Component focus_input, final Component liste, final Component prog_est)
	{
		focus_input.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(liste != null)
				{
					if(e.getKeyCode() == KeyEvent.VK_F2)					// tasto funzione F2 (apri lista)
						((MyButton) liste).doClick();
				}
				
				if(prog_est != null)
				{
					if(e.getKeyCode() == KeyEvent.VK_F7)					// tasto funzione F7 (apri prog. esterno)
						((MyButton) prog_est).doClick();
				}
			}
		});
		
		// A MyTextField also gets a reference to the external-program button.
		if(focus_input instanceof MyTextField)
		{
			if(prog_est != null)
				((MyTextField) focus_input).setBtnProgExt((MyButton) prog_est);
		}
	}
	
	/**
	 * Returns the input components under c in depth-first order. As a side effect, every other
	 * component, buttons and panels included, becomes non-focusable, so Tab moves only between
	 * inputs.
	 */
	public static List<Component> getFocusComponents(Container c)
	{
		Component[] comps = c.getComponents();
		List<Component> compList = new ArrayList<Component>();
		
		for(Component comp:comps)
		{
			if(!((comp instanceof MyTextArea)
				|| (comp instanceof MyTextField)
				|| (comp instanceof MyPassField)
				|| (comp instanceof MyComboBox)
				|| (comp instanceof MyComboBoxList)
				|| (comp instanceof MyCheckBox)
				|| (comp instanceof MyRadioButton)
				|| (comp instanceof MyTableInput)
				|| (comp instanceof MyTable)
				|| (comp instanceof MyList)))
			{
					comp.setFocusable(false);
			}
			else
				compList.add(comp);
			
			// Inputs are searched too, since each component is also a Container.
			if(comp instanceof Container)
		    	compList.addAll(getFocusComponents((Container) comp));	
		}
		
		return compList;
	}
	
	/**
	 * Pads str with chr up to len characters. SwingConstants.LEFT keeps the text on the left and
	 * pads the right, while RIGHT pads the left. For example, ("42",'0',5,RIGHT) gives "00042". A
	 * string longer than len, or a len of 0 or less, returns "". A null str is padded as "".
	 */
	public static String justifyStr(String str, char chr, int len, int dir)
	{
		if(str == null)
			str = Globs.DEF_STRING;
		
		int x = 0;
		int lenval = str.length();
		
		if(len == lenval)
			return str;
		
		if((len > 0) && ((len - lenval) >= 0))
		{
			char[] tmp = new char[len - lenval];
			
			for(x=0; x<tmp.length; x++)
				tmp[x] = chr;
			
			String result = String.valueOf(tmp);
			
			// Any dir other than LEFT or RIGHT returns only the padding characters.
			if(dir == SwingConstants.LEFT)
				result = str.concat(result);
			else if(dir == SwingConstants.RIGHT)
				result = result.concat(str);
			
			return result;
		}
		
		return Globs.DEF_STRING;
	}
	
	/**
	 * Strips leading zeros, so "000120" gives "120" and "000" gives "". Strings that do not start
	 * with "0" come back unchanged.
	 */
	public static String justifynozero(String str)
	{
		if((str == null) || (str.isEmpty()))
			return str;
		
		if(!str.startsWith("0"))
			return str;
		
		int poszero = 0;
		
		for(int x=0; x<str.length(); x++)
		{
			if(!(str.charAt(x) == '0'))
				break;
			
			if(str.charAt(x) == '0')
				poszero = x+1;
		}
		
		if(poszero > 0)
			str = str.substring(poszero);
		
		return str;
	}
	
	/**
	 * If either index lies beyond the end, the whole string is returned instead of throwing. For
	 * example, ("abcdef",2,10) gives "abcdef" and ("abcdef",2,4) gives "cd". Negative indices or
	 * begin > end still throw from substring.
	 */
	public static String substr(String str, int beginIndex, int endIndex)
	{
		if((str == null) || (str.isEmpty()))
			return str;
		
		if((beginIndex > 0) && (beginIndex > str.length()))
			return str;
		
		if((endIndex > 0) && (endIndex > str.length()))
			return str;
		
		return str.substring(beginIndex, endIndex);
	}
	
	/**
	 * Joins every digit in str and parses the result. For example, "A12-3" gives 123. No digits,
	 * or more digits than an int can hold, gives 0 through chartoint.
	 */
	public static Integer getDigitsFromString(String str)
	{
		Integer ret = Globs.DEF_INT;
		String tmp = null;
		
		if(checkNullEmpty(str))
			return ret;
		
		tmp = Globs.DEF_STRING;
		
		for(int x=0; x<str.length(); x++)
		{
			if(Character.isDigit(str.charAt(x)))
				tmp = tmp.concat(Character.toString(str.charAt(x)));
		}
		
		return Globs.chartoint(tmp);
	}
	
	// Compares the key of two table rows for a column sort: numbers as numbers, other values as text.
	public static int compareValues(MyHashMap a, MyHashMap b, String key)
	{
		Object va = a.get(key);
		Object vb = b.get(key);
		if (va instanceof Number && vb instanceof Number)
			return Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
		// When only one side is a Number, or neither is, both values are compared as text, so "10"
		// sorts before "9".
		return a.getString(key).compareTo(b.getString(key));
	}
	
	/**
	 * Scales by 10^dec, rounds with Math.round and scales back. For example, (1.006, 2) becomes
	 * 100.6, then 101, then 1.01. null or 0.0 returns DEF_DOUBLE.
	 */
	public static Double DoubleRound(Double val, int dec)
	{
		if((val != null) && !val.equals(Globs.DEF_DOUBLE))
			return (Double) (Math.round(val * Math.pow(10, dec)) / Math.pow(10, dec));
		return Globs.DEF_DOUBLE;
	}
	
	public static String convNumeroInLettere(double importo)
	{
		// Moltiplica l'importo per 100 e arrotonda all'intero più vicino
		// Utilizza la funzione Math.round()
		
		int n = (int) Math.round(importo * 100.0);
		// Integer division splits the rounded cents. For example, 21.5 gives n=2150, so the whole
		// part is 21 and the cents are "50", and the result is "ventuno/50". 0.05 gives "zero/05".
		int parteIntera = n / 100;
		String parteDecimale = String.format("%02d", n % 100);
		
		if(parteIntera == 0)
			return "zero" + "/" + parteDecimale;
		else
			return convNumeroInLettereRic(parteIntera) + "/" + parteDecimale;
	}
	
	/**
	 * Builds Italian number words recursively, and 0 returns "" so that round numbers add nothing.
	 * For example, 300 is "tre"+"cento"+"" giving "trecento", 1000 gives "mille", and 2000 gives
	 * "duemila". Negative values get the "meno" prefix.
	 */
	private static String convNumeroInLettereRic(int n)
	{
		if (n < 0)
			return "meno" + " " + convNumeroInLettereRic(-n);
		if (n == 0)
			return Globs.DEF_STRING;
		else if (n <= 19)
		{
			String[] vettore = new String[] {"uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove", "dieci", "undici", "dodici", "tredici", "quattordici", "quindici", "sedici", "diciassette", "diciotto", "diciannove" };
			return vettore[n - 1];
		}
		else if (n <= 99)
		{
			String[] vettore = new String[] {"venti", "trenta", "quaranta", "cinquanta", "sessanta", "settanta", "ottanta", "novanta"};
			String letter = vettore[n / 10 - 2];
			int t = n % 10;
			// The tens word drops its last vowel before "uno" or "otto", so 21 gives "ventuno" and
			// 38 gives "trentotto".
			if(t == 1 || t == 8)
				letter = letter.substring(0, letter.length() - 1);
			return letter + convNumeroInLettereRic(n % 10);
		}
		else if (n <= 199)
			return "cento" + convNumeroInLettereRic(n % 100);
		else if (n <= 999)
		{
			// The hundreds word drops its final "o" before a tens digit of 8. For example, 380
			// gives "trecentottanta".
			int m = n % 100;
			m /= 10;
			String letter = "cent";
			if(m != 8)
				letter += "o";
			return convNumeroInLettereRic(n / 100) + letter + convNumeroInLettereRic(n % 100);
		}
		else if (n <= 1999)
			return "mille" + convNumeroInLettereRic(n % 1000);
		else if (n <= 999999)
			return convNumeroInLettereRic(n / 1000) + "mila" + convNumeroInLettereRic(n % 1000);
		else if (n <= 1999999)
			return "unmilione" + convNumeroInLettereRic(n % 1000000);
		else if (n <= 999999999)
			return convNumeroInLettereRic(n / 1000000) + "milioni" + convNumeroInLettereRic(n % 1000000);
		else if (n <= 1999999999)
			return "unmiliardo" + convNumeroInLettereRic(n % 1000000000);
		else
			return convNumeroInLettereRic(n / 1000000000) + "miliardi" + convNumeroInLettereRic(n % 1000000000);
	}
	
	/**
	 * With checkval, everything after the first "." in formato is replaced by Main.gv.decconto
	 * zeros, so formato must then contain a ".". For example, "#,##0.00" with decconto 3 becomes
	 * "#,##0.000", and with 0 it becomes "#,##0". The symbols follow the default locale.
	 */
	public static String convDouble(Double number, String formato, boolean checkval)			// modifica formato double
	{
		DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
		
		if(checkval)
		{
			// Main.gv must be non-null here, unlike in convNumber, which checks for it.
			formato = formato.substring(0, formato.indexOf("."));
			String decval = Globs.DEF_STRING;
			if(!Main.gv.decconto.equals(Globs.DEF_INT))
			{
				decval = ".";
				for(int count=0; count<Main.gv.decconto; count++)
					decval = decval.concat("0");
			}
			formato = formato.concat(decval);
		}
		
		DecimalFormat dec = new DecimalFormat(formato, fs);
		
		return dec.format(number);
		
	}
	
	/**
	 * When sepmil is false, grouping is turned off and the decimal separator is forced to '.'.
	 * When it is true, the locale's symbols and grouping are used. For example, 1234567.5 with
	 * "#,##0.00" under an Italian locale gives "1.234.567,50" with sepmil, and "1234567.50"
	 * without it. checkval rewrites the decimals as convDouble does.
	 */
	public static String convNumber(Object number, String formato, boolean sepmil, boolean checkval)			// modifica formato dei numeri
	{
		DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
		
		if(!sepmil)													// se non abilitato il separatore delle migliaia
			fs.setDecimalSeparator('.');							// riporta la virgola in punto
		
		if(checkval && (formato != null) && !formato.isEmpty())
		{
			formato = formato.substring(0, formato.indexOf("."));
		    String decval = "";
		    if((Main.gv != null) && (Main.gv.decconto != 0))
		    {
			    decval = ".";
			    for(int count=0; count<Main.gv.decconto; count++)
			            decval = decval.concat("0");
		    }
		    formato = formato.concat(decval);
		}
		
		DecimalFormat df = new DecimalFormat(formato, fs);
		df.setDecimalFormatSymbols(fs);
		df.setGroupingUsed(sepmil);									// attiva separatore migliaia
		
		// Integers print with no fraction, even when the pattern asks for decimals.
		if(number instanceof Integer)
			df.setMaximumFractionDigits(0);
		
		return df.format(number);								// converte come: 000000000.00 in: 000.000.000,00
		
	}
	
	/**
	 * Converts greedily against a table that includes the subtractive pairs. For example, 944
	 * gives CM + XL + IV = "CMXLIV". Zero or negative input gives "".
	 */
	public static String convIntNumRomano(int number)
	{
		String numRomano = Globs.DEF_STRING;
		
		if(number <= Globs.DEF_INT)
			return numRomano;
		
		// Local pairing of a value with its Roman symbol. The list order, from largest to
		// smallest, is what makes the greedy scan correct.
		class Cifre
		{
			int num;
			String str;
			
			public Cifre(int num, String str)
			{
				this.num = num;
				this.str = str;
			}
		}
		
		ArrayList<Cifre> cifre = new ArrayList<Cifre>();
		cifre.add(new Cifre(1000, "M"));
		cifre.add(new Cifre(900, "CM"));
		cifre.add(new Cifre(500, "D"));
		cifre.add(new Cifre(400, "CD"));
		cifre.add(new Cifre(100, "C"));
		cifre.add(new Cifre(90, "XC"));
		cifre.add(new Cifre(50, "L"));
		cifre.add(new Cifre(40, "XL"));
		cifre.add(new Cifre(10, "X"));
		cifre.add(new Cifre(9, "IX"));
		cifre.add(new Cifre(5, "V"));
		cifre.add(new Cifre(4, "IV"));
		cifre.add(new Cifre(1, "I"));
		
		int i = 0;
		
		// i moves on when the current value no longer fits. Otherwise its symbol is appended and
		// its value subtracted until number reaches 0.
		while(number > 0)
		{
			if((number / cifre.get(i).num) == 0)
				i++;
			else
			{
				numRomano += cifre.get(i).str;
				number -= cifre.get(i).num;
			}
		}
		
		return numRomano;
	}
	
	/**
	 * opt 0 gives a weekday name, where val is 1 to 7 as in Calendar.SUNDAY..SATURDAY and index 0
	 * is empty. opt 1 gives a month name, where val is 0 to 11. Names follow the default locale,
	 * and any other opt returns "".
	 */
	public static String getDateNames(int opt, int val)
	{
		String ret = "";
		
		if(opt == 0)
		{
			ret = new DateFormatSymbols().getWeekdays()[val];
		}
		else if(opt == 1)
		{
			ret = new DateFormatSymbols().getMonths()[val];
		}
		
		return ret;
	}
	
	/**
	 * Text that does not parse as a number returns false.
	 */
	public static boolean checkAnnoBisestile(String anno)						// Controllo Anno Bisestile
	{
		int annoint = -1;
		try
		{
			annoint = Integer.parseInt(anno);

		}
		catch(NumberFormatException e)
		{
			return false;
		}
		
		return checkAnnoBisestile(annoint);
	}

	/**
	 * Gregorian rule: divisible by 4, except centuries that are not divisible by 400. For example,
	 * 8 and 400 are leap years, 100 is not.
	 */
	public static boolean checkAnnoBisestile(int anno)
	{
		boolean bisestile = false;
		
		if(anno % 4 == 0)
		{
			if((anno % 100) != 0)
			{
				bisestile = true;
			}
			else
			{
				if((anno % 400) == 0)
				{
					bisestile = true;
				}
			}
		}
		
		return bisestile;
	}
	
	/* Lavorazioni su Time */
	
	public static String sumTime(String time1, String time2)
	{
		// Adds two "HH:mm" values, ignoring anything after the fifth character, and returns
		// "HH:mm:00". If one side is empty or default, the other is returned unchanged. Hours are
		// not wrapped, so 20:00 + 05:00 gives "25:00:00". A zero total gives DEF_TIME. Both inputs
		// need ":" at index 2.
		if(checkNullEmptyTime(time1) && checkNullEmptyTime(time2))
			return Globs.DEF_TIME;
		
		if(checkNullEmptyTime(time1))
			return time2;
		
		if(checkNullEmptyTime(time2))
			return time1;
		
		String time = Globs.DEF_TIME;
		
		if(time1.length() > 5)
			time1 = time1.substring(0, 5);
		
		if(time2.length() > 5)
			time2 = time2.substring(0, 5);
		
		int totmin = (chartoint(time1.substring(0, 2)) * 60) + chartoint(time1.substring(3, 5)) + (chartoint(time2.substring(0, 2)) * 60) + chartoint(time2.substring(3, 5));
		int ore = 0;
		int min = 0;
		
		// Counts minutes down to the nearest multiple of 60, moving each one into min. For
		// example, 01:45 + 00:30 = 135 minutes, which stops at 120 with min=15 and gives
		// "02:15:00".
		while(true)
		{
			if((totmin % 60) == 0)
			{
				ore = totmin / 60;
				
				if((ore != 0) || (min != 0))
					time = String.format("%02d", ore) + ":" + String.format("%02d", min) + ":00";
				
				break;
			}
			
			totmin--;
			min++;
		}
		
		return time;
	}
	
	public static String difTime(String time1, String time2)						// differenza assoluta tra time1 e time2
	{
		// Either side empty or default gives DEF_TIME. Otherwise the result is the absolute
		// difference, built the same way as in sumTime. For example, 08:30 and 17:15 differ by 525
		// minutes, which gives "08:45:00".
		if(checkNullEmptyTime(time1) && checkNullEmptyTime(time2))
			return Globs.DEF_TIME;
		
		if(checkNullEmptyTime(time1))
			return Globs.DEF_TIME;
		
		if(checkNullEmptyTime(time2))
			return Globs.DEF_TIME;
		
		String time = Globs.DEF_TIME;
		
		if(time1.length() > 5)
			time1 = time1.substring(0, 5);
		
		if(time2.length() > 5)
			time2 = time2.substring(0, 5);
		
		int totmin1 = (chartoint(time1.substring(0, 2)) * 60) + chartoint(time1.substring(3, 5));
		int totmin2 = (chartoint(time2.substring(0, 2)) * 60) + chartoint(time2.substring(3, 5));
		
		int difmin = Math.abs(totmin1 - totmin2);
		
		int ore = 0;
		int min = 0;
		
		while(true)
		{
			if((difmin % 60) == 0)
			{
				ore = difmin / 60;
				
				if((ore != 0) || (min != 0))
					time = String.format("%02d", ore) + ":" + String.format("%02d", min) + ":00";
				
				break;
			}
			difmin--;
			min++;
		}
		
		return time;
	}
	
	public static int convOreMin(String time)
	{
		// Returns total minutes of an "HH:mm[:ss]" value, ignoring the seconds. For example,
		// "02:15" gives 135, and an empty or default time gives 0.
		if(checkNullEmptyTime(time))
			return Globs.DEF_INT;
		
		if(time.length() > 5)
			time = time.substring(0, 5);
		
		return (chartoint(time.substring(0, 2)) * 60) + chartoint(time.substring(3, 5));
	}
	
	public static int getDiffDate(int campo, String date1, String date2)		// ritorna il numero di campo (secondi/minuti/ore/giorni/mesi/anni) tra due date / calendari
	{
		int diff = 0;
		
		// Both dates are parsed by chartocalendar, and if either cannot be parsed the result is 0.
		// The values from seconds up to days are truncated from the absolute millisecond gap, so
		// they are never negative.
		Calendar dtcal1 = chartocalendar(date1);
		Calendar dtcal2 = chartocalendar(date2);
		
		if((dtcal1 == null) || (dtcal2 == null))
			return diff;
		
		long diff_mills = Math.abs(dtcal1.getTimeInMillis() - dtcal2.getTimeInMillis());
		
		if(campo == Calendar.SECOND)
			diff = (int) TimeUnit.MILLISECONDS.toSeconds(diff_mills);
		else if(campo == Calendar.MINUTE)
			diff = (int) TimeUnit.MILLISECONDS.toMinutes(diff_mills);
		else if(campo == Calendar.HOUR_OF_DAY)
			diff = (int) TimeUnit.MILLISECONDS.toHours(diff_mills);
		else if(campo == Calendar.DATE)
			diff = (int) TimeUnit.MILLISECONDS.toDays(diff_mills);
		else if(campo == Calendar.MONTH)
			diff = ((dtcal1.get(Calendar.YEAR) - dtcal2.get(Calendar.YEAR)) * 12) + dtcal1.get(Calendar.MONTH) - dtcal2.get(Calendar.MONTH);
		else if(campo == Calendar.YEAR)
			diff = dtcal1.get(Calendar.YEAR) - dtcal2.get(Calendar.YEAR);
		
		return diff;
	}
	
	public static int getEtaMesi(String date1, String date2)					// ritorna il numero di Mesi di differenza tra due date
	{
		int diff_mesi = 0;
		
		// Needs ISO "yyyy-MM-dd" values, since LocalDate.parse is used. An empty or default date,
		// or text that cannot be parsed, gives 0.
		if(Globs.checkNullEmptyDate(date1) || Globs.checkNullEmptyDate(date2))
			return diff_mesi;
		
		LocalDate dtiniz = null;
		LocalDate dtfine = null;
		
		try
		{
			dtiniz = LocalDate.parse(date1);
			dtfine = LocalDate.parse(date2);
			// Counts complete months from date1 to date2, and the count is negative when date2 is
			// earlier. For example, January 31 to February 28 is 0 months.
			diff_mesi = Math.toIntExact(ChronoUnit.MONTHS.between(dtiniz, dtfine));
		}
		catch(DateTimeParseException e)
		{
			e.printStackTrace();
		}
		catch(ArithmeticException e)
		{
			e.printStackTrace();
		}
		
		return diff_mesi;
	}
	
	public static boolean checkData(String strdate)
	{
		boolean check = true;
		
		// Empty and default dates count as valid, so optional fields pass.
		if(checkNullEmptyDate(strdate))
			return check;
		
		String format = "dd/MM/yyyy";
		
		// A "-" selects the ISO pattern. Without one, the day-first display pattern is used.
		if(strdate.indexOf("-") != -1)
			format = "yyyy-MM-dd";
		
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Non-lenient parsing rejects impossible values such as day 31 of February instead of
			// rolling them into the next month.
			sdf.setLenient(false);
			sdf.parse(strdate);
		}
		catch(Exception exception)
		{
			check = false;
		}
		
		return check;
	}
	
	public static String getCampoData(int campo, String strdate)
	{
		// Returns the day, month or year as text, for example "05", from a 10-character ISO or
		// day-first date. Other lengths, or other campo values, give null. The Calendar constants
		// only select which part to return.
		if((strdate == null) || strdate.isEmpty())
			return null;
		
		String strcampo = null;
		
		if((strdate.length() == 10) && (strdate.indexOf("-") != -1))
		{
			if(campo == Calendar.DATE)
				strcampo = strdate.substring(8);
			else if(campo == Calendar.MONTH)
				strcampo = strdate.substring(5, 7);
			else if(campo == Calendar.YEAR)
				strcampo = strdate.substring(0, 4);
		}
		else if((strdate.length() == 10) && (strdate.indexOf("/") != -1))
		{
			if(campo == Calendar.DATE)
				strcampo = strdate.substring(0, 2);
			else if(campo == Calendar.MONTH)
				strcampo = strdate.substring(3, 5);
			else if(campo == Calendar.YEAR)
				strcampo = strdate.substring(6);
		}
		else
			return null;
		
		return strcampo;
	}
	
	public static String convdate(int mode, int type, String str)
	{
		// DATE_DBS turns display text into the database form, and DATE_VIS does the reverse. Text
		// that fits none of the shapes comes back unchanged, and null is treated as "".
		if(str == null)	str = Globs.DEF_STRING;
		
		if(mode == Globs.DATE_DBS)							// dt_vis -> dbs
		{
			if(type == Globs.TYPE_DATE)						// elimina formattazione date
			{
				if(str.isEmpty() || str.equals("00/00/0000"))
					str = Globs.DEF_DATE;
				else if((str.length() == 10) && (str.indexOf("/") != -1))
				{
					// "DD/MM/YYYY" and "DD.MM.YYYY" are both reordered to "YYYY-MM-DD".
					str = str.substring(6) + "-" + str.substring(3, 5) + "-" + str.substring(0, 2);
				}
				else if((str.length() == 10) && (str.indexOf(".") != -1))
				{
					str = str.substring(6) + "-" + str.substring(3, 5) + "-" + str.substring(0, 2);
				}
				else if((str.length() == 8) && (str.indexOf("-") != -1))
				{
					// The 8-character "DD-MM-YY" form is assumed to be in the 2000s, so "YY"
					// becomes "20YY".
					str = "20" + str.substring(6) + "-" + str.substring(3, 5) + "-" + str.substring(0, 2);
				}
			}
			else if(type == Globs.TYPE_TIME)				// elimina formattazione di orario
			{
				if(str.isEmpty())
					str = Globs.DEF_TIME;
			}
			else if(type == Globs.TYPE_DATETIME)			// elimina formattazione date + orario
			{
				// The 21-character shape is the "DD/MM/YYYY - HH:mm:ss" layout that
				// getCurrDateTime produces for display, so the time starts at index 13. The
				// 19-character shape has only a space before the time, which starts at index 11.
				if((str.length() == 19) && (str.indexOf("/") != -1))
					str = str.substring(6, 10) + "-" + str.substring(3, 5) + "-" + str.substring(0, 2) + " " + str.substring(11);
				else if((str.length() == 21) && (str.indexOf("/") != -1))
					str = str.substring(6, 10) + "-" + str.substring(3, 5) + "-" + str.substring(0, 2) + " " + str.substring(13);

				if(str.isEmpty())
					str = Globs.DEF_DATETIME;
			}
		}
		else if(mode == Globs.DATE_VIS)						// dbs -> dt_vis
		{
			// DEF_DATE becomes "" for display. An ISO date is reordered to "DD/MM/YYYY", and a
			// dotted date has its dots turned into slashes.
			if(type == Globs.TYPE_DATE)						// aggiunge formattazione date
			{
				if(!str.equals(Globs.DEF_DATE))
				{
					if((str.length() == 10) && str.substring(4, 5).equals("-") && str.substring(7, 8).equals("-"))
					{
						str = str.substring(8) + "/" + str.substring(5, 7) + "/" + str.substring(0, 4);
					}
					else if((str.length() == 10) && (str.indexOf(".") != -1))
					{
						str = str.replaceAll("\\.", "/");
					}
				}
				else
					str = Globs.DEF_STRING;
			}
			else if(type == Globs.TYPE_TIME)				// aggiunge formattazione di orario
			{
				// An 8-character time loses its seconds, so "HH:mm:ss" becomes "HH:mm".
				if(str.length() == 8 && str.contains(":"))
				{
					str = str.substring(0, 5);
				}
			}
			else if(type == Globs.TYPE_DATETIME)			// aggiunge formattazione date + orario
			{
				// Fractional seconds (length 21 or more) are dropped. The 16-character and
				// fractional branches copy the separator found at index 10.
				if(Globs.checkNullEmptyDateTime(str))
				{
					str = Globs.DEF_STRING;
				}
				else if((str.length() == 16) && (str.indexOf("-") != -1) && (str.indexOf(":") != -1))
				{
					str = str.substring(8, 10) + "/" + str.substring(5, 7) + "/" + str.substring(0, 4) + str.substring(10, 16);
				}
				else if((str.length() == 19) && (str.indexOf("-") != -1) && (str.indexOf(":") != -1))
				{
					str = str.substring(8, 10) + "/" + str.substring(5, 7) + "/" + str.substring(0, 4) + " " + str.substring(11, 19);
				}
				else if((str.length() >= 21) && (str.indexOf("-") != -1) && (str.indexOf(":") != -1))		// datetime con frazioni di secondo (es. 2019-03-26 15:30:00.0)
				{
					str = str.substring(8, 10) + "/" + str.substring(5, 7) + "/" + str.substring(0, 4) + str.substring(10, 19);
				}
				
				// An ISO "T" separator, which those branches copy through, is replaced with a
				// space here.
				if(str.contains("T"))
					str = str.replace("T", " ");
			}
		}
		
		return str;
	}
	
	public static String getCurrDateTime(int mode, int type, boolean annogest)
	{
		String data = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		
		Calendar tmp_cal = Calendar.getInstance();
		
		// With annogest, only the year of the current moment is replaced by the company's
		// "azienda_annogest", and the day and time are kept. A missing AZIENDA shows an error and
		// keeps the real year. A year that is not numeric is silently ignored.
		if(annogest)
		{
			Integer tmp_annogest = tmp_cal.get(Calendar.YEAR);
			try
			{
				if(Globs.AZIENDA != null)
					tmp_annogest = Integer.valueOf(Globs.AZIENDA.getString("azienda_annogest"));
				else
					Globs.mexbox(null, "Attenzione", "Errore ricerca su tabella azienda!", JOptionPane.ERROR_MESSAGE);
				tmp_cal.set(Calendar.YEAR, tmp_annogest);
			}
			catch(NumberFormatException e)
			{
			}
		}
		
		// Picks the pattern from mode and type. Any unmatched combination keeps the initial
		// "dd/MM/yyyy - HH:mm:ss" layout.
		if(mode == Globs.DATE_DBS)						// dt_vis -> dbs
		{
			if(type == Globs.TYPE_DATE)					// elimina formattazione date
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			else if(type == Globs.TYPE_TIME)			// elimina formattazione di orario
				sdf = new SimpleDateFormat("HH:mm:ss");
			else if(type == Globs.TYPE_DATETIME)		// elimina formattazione date + orario
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		else if(mode == Globs.DATE_VIS)					// dbs -> dt_vis
		{
			if(type == Globs.TYPE_DATE)					// aggiunge formattazione date
				sdf = new SimpleDateFormat("dd/MM/yyyy");
			else if(type == Globs.TYPE_TIME)			// aggiunge formattazione di orario
				sdf = new SimpleDateFormat("HH:mm:ss");
			else if(type == Globs.TYPE_DATETIME)		// aggiunge formattazione date + orario
				sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		}
		else if(mode == Globs.DATE_FILE)
		{
			if(type == Globs.TYPE_DATE)					// aggiunge formattazione date
				sdf = new SimpleDateFormat("dd_MM_yy");
			else if(type == Globs.TYPE_TIME)			// aggiunge formattazione di orario
				sdf = new SimpleDateFormat("HH_mm_ss");
			else if(type == Globs.TYPE_DATETIME)		// aggiunge formattazione date + orario
				sdf = new SimpleDateFormat("ddMMyy_HHmmss");
		}
		else if(mode == Globs.DATE_FILE2)
		{
			if(type == Globs.TYPE_DATE)					// aggiunge formattazione date
				sdf = new SimpleDateFormat("ddMMyy");
			else if(type == Globs.TYPE_TIME)			// aggiunge formattazione di orario
				sdf = new SimpleDateFormat("HHmmss");
			else if(type == Globs.TYPE_DATETIME)		// aggiunge formattazione date + orario
				sdf = new SimpleDateFormat("ddMMyyHHmmss");
		}
		else if(mode == Globs.DATE_FILE3)
		{
			if(type == Globs.TYPE_DATE)					// aggiunge formattazione date
				sdf = new SimpleDateFormat("yyyyMMdd");
			else if(type == Globs.TYPE_TIME)			// aggiunge formattazione di orario
				sdf = new SimpleDateFormat("HHmmss");
			else if(type == Globs.TYPE_DATETIME)		// aggiunge formattazione date + orario
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		
		data = sdf.format(tmp_cal.getTime());
		
		return data;
	}
	
	/**
	 * Shallow copy: each row gets a new MyHashMap, but the value objects are shared. A null or
	 * empty source returns null, not an empty list.
	 */
	public static ArrayList<MyHashMap> copy_arraylist(ArrayList<MyHashMap> src)
	{
		if((src == null) || src.isEmpty())
			return null;
		
		ArrayList<MyHashMap> dest = new ArrayList<MyHashMap>();
		MyHashMap tmp_row;
		Set<Map.Entry<String, Object>> tmp_set;
		
		for(int x=0; x<src.size(); x++)
		{
			tmp_row = new MyHashMap();
			tmp_set = src.get(x).entrySet();
			
			for(Map.Entry<String, Object> entry:tmp_set)
			{
				tmp_row.put(entry.getKey(), entry.getValue());
			}
			
			dest.add(tmp_row);
		}
		
		return dest;
	}
	
	/**
	 * Shallow copy of one row. A null or empty source returns null.
	 */
	public static MyHashMap copy_hashmap(MyHashMap src)
	{
		if((src == null) || src.isEmpty())
			return null;
		
		MyHashMap dest = new MyHashMap();
		Set<Map.Entry<String, Object>> tmp_set = src.entrySet();
		
		for(Map.Entry<String, Object> entry:tmp_set)
		{
			dest.put(entry.getKey(), entry.getValue());
		}
		
		return dest;
	}
	
	/**
	 * Copies the stream into a file named filename in 4 KB chunks and closes both streams. It
	 * returns the File, or null when the stream is null or on an IOException, after printing the
	 * trace.
	 */
	public static File blobtofile(InputStream is, String filename)
	{
		if(is == null)
			return null;
		
		File file = new File(filename);
		OutputStream out;
		
		try
		{
			out = new FileOutputStream(file);
			int len = 0;
			byte[] buff = new byte[4096];
			
			while((len = is.read(buff)) != -1)
				out.write(buff, 0, len);
			
			is.close();
			out.close();
			
			return file;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static byte[] filetoblob(File file)
	{
		// A missing file, or a read failure, returns a one-element array holding a zero byte, not
		// null or an empty array.
		if((file == null) || !file.exists())
			return new byte[1];
		
		byte[] bytes = new byte[1];
		InputStream is;
		
		try
		{
			is = new FileInputStream(file);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[16384];
			
			while((nRead = is.read(data, 0, data.length)) != -1)
				buffer.write(data, 0, nRead);
			
			buffer.flush();
			bytes = buffer.toByteArray();
			
			is.close();
			buffer.close();
			
			return bytes;
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	/**
	 * Only the listed spellings, compared without case, count as true: for example "SI", "yes",
	 * "1" and "-1". Everything else, including null, is false.
	 */
	public static boolean chartobool(String str)
	{
		if((str != null) && !str.isEmpty())
		{
			if((str.equalsIgnoreCase("s"))
					|| (str.equalsIgnoreCase("si"))
					|| (str.equalsIgnoreCase("y"))
					|| (str.equalsIgnoreCase("yes"))
					|| (str.equalsIgnoreCase("true"))
					|| (str.equalsIgnoreCase("1"))
					|| (str.equalsIgnoreCase("-1")))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Only positive numbers are true, so -1 is false here even though chartobool accepts "-1".
	 */
	public static boolean inttobool(Integer num)
	{
		if((num != null) && !num.equals(Globs.DEF_INT))
		{
			if(num.compareTo(Globs.DEF_INT) > 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text. Surrounding spaces are not
	 * trimmed, so " 5" also gives 0.
	 */
	public static int chartoint(String str)
	{
		Integer tmp = 0;
		
		if((str != null) && !str.isEmpty())
		{
			try
			{
				tmp = Integer.valueOf(str);
			}
			catch(NumberFormatException e)
			{
				return tmp;
			}
			
			return tmp;
		}
		else
			return tmp;
	}
	
	public static double chartodouble(String str)
	{
		Double tmp = Globs.DEF_DOUBLE;
		
		if((str != null) && !str.isEmpty())
		{
			// Commas become dots so "12,5" parses as 12.5. A grouped value such as "1.234,5"
			// becomes "1.234.5", which fails to parse and gives 0.0.
			str = str.replace(",", ".");
			
			try
			{
				tmp = Double.valueOf(str);
			}
			catch(NumberFormatException e)
			{
				return tmp;
			}
			
			return tmp;
		}
		else
			return tmp;
		
	}
	
	/**
	 * Returns 0 for null, empty or unparseable text, and the text is not trimmed.
	 */
	public static long chartolong(String str)
	{
		long tmp = 0;
		
		if((str != null) && !str.isEmpty())
		{
			try
			{
				tmp = Long.valueOf(str);
			}
			catch(NumberFormatException e)
			{
				return tmp;
			}
			
			return tmp;
		}
		else
			return tmp;
	}
	
	/**
	 * Same comma handling as chartodouble, with DEF_FLOAT as the fallback.
	 */
	public static float chartofloat(String str)
	{
		Float tmp = Globs.DEF_FLOAT;
		
		if((str != null) && !str.isEmpty())
		{
			str = str.replace(",", ".");
			
			try
			{
				tmp = Float.valueOf(str);
			}
			catch(NumberFormatException e)
			{
				return tmp;
			}
			
			return tmp;
		}
		else
			return tmp;
	}
	
	public static String chartodatetime(String str)
	{
		String tmp = Globs.DEF_DATETIME;
		
		if((str != null) && !str.isEmpty())
		{
			// Only the 8-character "YYYYMMDD" form is converted, to "YYYY-MM-DD" with no time
			// part. Any other non-empty length gives DEF_DATETIME.
			if(str.length() == 8)
			{
				tmp = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6);
				
				return tmp;
			}
			else if(str.length() > 0)
			{
				return tmp;
			}
			else
				return str;
		}
		else
			return tmp;
	}
	
	/**
	 * "YYYYMMDD" becomes "YYYY-MM-DD". Other non-empty lengths, and null or empty, give DEF_DATE.
	 */
	public static String chartodate(String str)
	{
		String tmp = Globs.DEF_DATE;
		
		if((str != null) && !str.isEmpty())
		{
			if(str.length() == 8)
			{
				tmp = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6);
				
				return tmp;
			}
			else if(str.length() > 0)
			{
				return tmp;
			}
			else
				return str;
		}
		else
			return tmp;
	}
	
	/**
	 * "HHmmss" becomes "HH:mm:ss". Other lengths, and null or empty, give "00:00:00".
	 */
	public static String chartotime(String str)
	{
		String tmp = "00:00:00";
		
		if((str != null) && !str.isEmpty())
		{
			if(str.length() == 6)
			{
				tmp = str.substring(0, 2) + ":" + str.substring(2, 4) + ":" + str.substring(4);
				
				return tmp;
			}
			else if(str.length() > 0)
			{
				return tmp;
			}
			else
				return str;
		}
		else
			return tmp;
	}
	
	public static String chartocolor(Color col)
	{
		String ret = Globs.DEF_STRING;
		
		// The alpha byte is masked off and the RGB value printed as six upper-case hex digits. For
		// example, Color.RED gives "FF0000". null gives "".
		if(col != null)
			ret = String.format("%06X", (0xFFFFFF & col.getRGB()));
		
		return ret;
	}
	
	/**
	 * Parses a fixed set of shapes, told apart by length and separators: day-first and ISO dates,
	 * "YYYYMMDD", ISO date-times with 16, 19 or 21 characters, day-first date-times, and
	 * "HH:mm:ss" alone. Any other shape, a default or an empty value gives null. Non-numeric
	 * pieces in the date shapes throw NumberFormatException.
	 */
	public static Calendar chartocalendar(String str)
	{
		if((str != null) && !str.isEmpty() && !str.equals(Globs.DEF_DATE) && !str.equals(Globs.DEF_DATETIME))
		{
			Calendar cal = Calendar.getInstance();
			
			if((str.indexOf("/") != -1) && (str.length() == 10))
			{
				// Calendar months run from 0 to 11, hence the "- 1". Date-only shapes are set to
				// midnight with milliseconds cleared.
				cal.set(Integer.valueOf(str.substring(6)), Integer.valueOf(str.substring(3, 5)) - 1, Integer.valueOf(str.substring(0, 2)), 0, 0, 0);
				cal.set(Calendar.MILLISECOND, 0);
			}
			else if((str.indexOf("-") != -1) && (str.length() == 10))
			{
				cal.set(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(5, 7)) - 1, Integer.valueOf(str.substring(8)), 0, 0, 0);
				cal.set(Calendar.MILLISECOND, 0);
			}
			else if((str.indexOf("/") == -1) && (str.indexOf(":") == -1) && (str.length() == 8))
			{
				cal.set(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(4, 6)) - 1, Integer.valueOf(str.substring(6)), 0, 0, 0);
				cal.set(Calendar.MILLISECOND, 0);
			}
			else if((str.indexOf("-") != -1) && (str.indexOf(":") != -1) && (str.length() == 16))
			{
				// The date-time shapes leave the millisecond field as the current instant had it.
				// The 21-character shape ignores the fractional part after the seconds.
				cal.set(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(5, 7)) - 1, Integer.valueOf(str.substring(8, 10)), Integer.valueOf(str.substring(11, 13)), Integer.valueOf(str.substring(14, 16)), Globs.DEF_INT);
			}
			else if((str.indexOf("-") != -1) && (str.indexOf(":") != -1) && (str.length() == 19))
			{
				cal.set(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(5, 7)) - 1, Integer.valueOf(str.substring(8, 10)), Integer.valueOf(str.substring(11, 13)), Integer.valueOf(str.substring(14, 16)), Integer.valueOf(str.substring(17)));
			}
			/* datetime con frazioni di secondo (es. 2022-03-02 10:25:00.0) */
			else if((str.indexOf("-") != -1) && (str.indexOf(":") != -1) && (str.length() == 21))
			{
				cal.set(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(5, 7)) - 1, Integer.valueOf(str.substring(8, 10)), Integer.valueOf(str.substring(11, 13)), Integer.valueOf(str.substring(14, 16)), Integer.valueOf(str.substring(17, 19)));
			}
			else if((str.indexOf("/") != -1) && (str.indexOf(":") != -1) && (str.length() == 19))
			{
				cal.set(Integer.valueOf(str.substring(6, 10)), Integer.valueOf(str.substring(3, 5)) - 1, Integer.valueOf(str.substring(0, 2)), Integer.valueOf(str.substring(11, 13)), Integer.valueOf(str.substring(14, 16)), Integer.valueOf(str.substring(17)));
			}
			else if((str.indexOf("/") == -1) && (str.indexOf(":") != -1) && (str.length() == 8))
			{
				// A time alone keeps today's date. The pieces go through chartoint, so a
				// non-numeric part becomes 0 instead of throwing.
				cal.set(Calendar.HOUR_OF_DAY, Globs.chartoint(str.substring(0, 2)));
				cal.set(Calendar.MINUTE, Globs.chartoint(str.substring(3, 5)));
				cal.set(Calendar.SECOND, Globs.chartoint(str.substring(6)));
				cal.set(Calendar.MILLISECOND, 0);
			}
			else
				return null;
			
			return cal;
		}
		else
			return null;
	}
	
	/**
	 * For DATE_DBS, a null calendar gives the matching DEF_* default. For DATE_VIS it gives "".
	 * Modes other than these two also give "".
	 */
	public static String calendartochar(Calendar cal, int mode, int type)
	{
		String data = "";
		
		if(mode == Globs.DATE_DBS)
		{
			if(type == Globs.TYPE_DATE)
			{
				if(cal == null)
					return Globs.DEF_DATE;
				
				data = String.format("%04d", cal.get(Calendar.YEAR)) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE));
			}
			else if(type == Globs.TYPE_TIME)
			{
				if(cal == null)
					return Globs.DEF_TIME;
				
				// Times are written as "HH:mm" only, even in the database form, which differs from
				// the seconds in DEF_TIME.
				data = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
			}
			else if(type == Globs.TYPE_DATETIME)
			{
				if(cal == null)
					return Globs.DEF_DATETIME;
				
				data = String.format("%04d", cal.get(Calendar.YEAR)) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE)) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
			}
		}
		else if(mode == Globs.DATE_VIS)
		{
			if(cal == null)
				return data;
			
			if(type == Globs.TYPE_DATE)
			{
				data = String.format("%02d", cal.get(Calendar.DATE)) + "/" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "/" + String.format("%04d", cal.get(Calendar.YEAR));
			}
			else if(type == Globs.TYPE_TIME)
			{
				data = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
			}
			else if(type == Globs.TYPE_DATETIME)
			{
				data = String.format("%02d", cal.get(Calendar.DATE)) + "/" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "/" + String.format("%04d", cal.get(Calendar.YEAR)) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
			}
		}
		
		return data;
	}
	
	public static class TaskDateTime extends TimerTask
	{
		public TaskDateTime()
		{
		}
		
		/**
		 * Formats the current moment as "Data: dd/MM/yyyy - HH:mm:ss" and writes it to the status
		 * bar's date section. Main.sb must already exist.
		 */
		public void run()
		{
			Calendar currdate = Calendar.getInstance();
			String data = "Data: " + String.format("%02d", currdate.get(Calendar.DATE)) + "/" + String.format("%02d", currdate.get(Calendar.MONTH) + 1) + "/" + String.format("%04d", currdate.get(Calendar.YEAR)) + " - " + String.format("%02d", currdate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currdate.get(Calendar.MINUTE)) + ":" + String.format("%02d", currdate.get(Calendar.SECOND));
			currdate = null;
			Main.sb.setText(Gest_StatusBar.SEZ_DATE, data);
		}
	}
	
	public static class TaskLoginTimeout extends TimerTask
	{
		public TaskLoginTimeout()
		{
		}
		
		/**
		 * On its first run it records the login moment in DTLOGIN. Later runs offer a restart once
		 * more than 8 whole hours have passed and the day of the month has changed. For example, a
		 * login at 09:00 checked at 18:30 on the same day gives no prompt, and the prompt comes
		 * the next day.
		 */
		public void run()
		{
			Calendar currdate = Calendar.getInstance();
			
			if(Globs.DTLOGIN != null)
			{
				// toHours truncates, so 8 hours 59 minutes counts as 8 and does not yet exceed the
				// limit.
				long diff = TimeUnit.MILLISECONDS.toHours(currdate.getTimeInMillis() - Globs.DTLOGIN.getTimeInMillis());
				if(diff > 8)
				{
					if(currdate.get(Calendar.DATE) != Globs.DTLOGIN.get(Calendar.DATE))
					{
						String strmex = "Il programma " + Globs.APP_NAME + " è in esecuzione da troppo tempo. Si consiglia di uscire e ripetere la procedura di Login.";
						strmex += "\n\nSi desidera riavviare " + Globs.APP_NAME + " ora?";
						strmex += "\n\nN.B. prima di procedere al riavvio si consiglia di salvare eventuali documenti / registrazioni in corso.";
						strmex += "\nQuesto messaggio verrà visualizzato a intervalli di 5 minuti fino a che non si esegue il riavvio del programma.";
						Object[] opt = {"    Si    ", "    No    "};
						
						int retmsg = Globs.optbox(null, "Attenzione", strmex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if(retmsg == JOptionPane.YES_OPTION)
						{
							String jarname = Globs.getJarName(null);
							// With no jar found, for example when running from class folders, the
							// restart uses APP_NAME + ".jar".
							if(Globs.checkNullEmpty(jarname))
								jarname = Globs.APP_NAME + ".jar";
							
							Globs.restartApp(null, jarname);
						}
					}
				}
			}
			else
				Globs.DTLOGIN = (Calendar) currdate.clone();
			
			currdate = null;
		}
	}
	
	public static class TaskMemory extends TimerTask
	{
		public TaskMemory()
		{
		}
		
		/**
		 * Sends "SELECT 1" on each open connection to keep it alive, then asks the JVM to run
		 * garbage collection and finalization. DB must be non-null. An SQLException only prints
		 * its trace and does not stop the memory step.
		 */
		public void run()
		{
			try
			{
				if(Globs.DB.CONN_DBALL != null)
				{
					Statement stat = Globs.DB.CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			// mantiene viva la connessione
					stat.executeQuery("SELECT 1");
				}
				
				if(Globs.DB.CONN_DBGEN != null)
				{
					Statement stat = Globs.DB.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			// mantiene viva la connessione
					stat.executeQuery("SELECT 1");
				}
				
				if(Globs.DB.CONN_DBAZI != null)
				{
					Statement stat = Globs.DB.CONN_DBAZI.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			// mantiene viva la connessione
					stat.executeQuery("SELECT 1");
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			
			long memory = 0;
			memory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
			System.gc();																// invocazione al Garbage Collector
			System.runFinalization();													// esecuzione metodi finalize agli oggetti orfani
			memory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
		}
	}
	
	/**
	 * Accepts a file when its lower-cased name ends with "." plus one of the extensions, starts
	 * with prefix, and is no larger than max_size bytes. Directories are always accepted, so the
	 * chooser can still navigate. With a null extension array, only directories pass.
	 */
	public static class ExtensionFileFilter extends FileFilter
	{
		/**
		 * Byte multiples for the size limit. For example, 5 * MB allows files up to 5,242,880
		 * bytes.
		 */
		public static final long KB = 1024;
		public static final long MB = KB * KB;
		public static final long GB = MB * KB;
		
		private List<String> extensions;
		private String description;
		private String prefix;
		private long max_size;
		
		public ExtensionFileFilter(String[] exts, String desc)
		{
			// No prefix and no practical size limit.
			this(exts, desc, "", Long.MAX_VALUE);
		}
		
		public ExtensionFileFilter(String[] exts, String desc, String prefix, long size)
		{
			if(exts != null)
			{
				extensions = new ArrayList<>();
				
				// Extensions are normalised by removing dots, trimming and lower-casing, so ".PDF"
				// becomes "pdf".
				for(String ext:exts)
					extensions.add(ext.replace(".", "").trim().toLowerCase());
			}
			
			description = (desc != null) ? desc.trim() : "Custom File List";
			// prefix must be non-null. The empty string used by the short constructor matches
			// every name.
			this.prefix = (prefix).trim().toLowerCase();
			max_size = size;
		}
		
		@Override
		public boolean accept(File f)
		{
			if(f.isDirectory())
				return true;
			
			if(extensions == null)
				return false;
			
			String filename = f.getName().toLowerCase();
			
			for(String ext:extensions)
			{
				// The first extension that matches decides the result, and a failed prefix or size
				// check returns false at once without trying the rest.
				if(filename.endsWith("." + ext))
				{
					if(filename.startsWith(prefix) && f.length() <= max_size)
						return true;
					
					return false;
				}
			}
			
			return false;
		}
		
		@Override
		public String getDescription()
		{
			return description;
		}
	}
}
