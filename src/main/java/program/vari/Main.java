/*
 * Builds and runs the main window opened after login: a toolbar, a status bar, a tabbed area for
 * launched applications, and the user's menu. The menu is shown either as a tree in a split pane
 * (menu type 0 or 1) or as a menu bar (type 2), and is built from menu records filtered by
 * package. At startup a background worker reopens the applications saved from the previous session
 * one at a time, then starts a second worker that fetches notices from a web service and shows
 * them. Exit, logout and window close all run the same exit worker, which confirms, saves the open
 * tabs, releases locks and then tears down the frame through finalize(). Several fields are static
 * so that other code can reach the tab pane, toolbar, status bar and menu buttons without a
 * reference to this frame.
 */
package program.vari;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import program.db.DatabaseActions;
import program.db.aziendali.Movmagtmp;
import program.db.generali.Lang;
import program.db.generali.Log;
import program.db.generali.Menu;
import program.db.generali.Parapps;
import program.db.generali.Progra;
import program.fattelettr.Fattel;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_StatusBar;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.Main_Toolbar;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Attesa;
import program.globs.Popup_ForceUpd;
import program.globs.Popup_Password;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.titoliposs.Gest_Tit;
import program.trasporti.Gest_Trasp;
import program.utility.chat.ChatApp;
import program.utility.home.hometab;
import program.utility.updates.ProgramUpd;
import program.utility.updates.TabdataUpd;
import program.utility.whatsapp.WhatsAppFrame;

public class Main extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Background worker shared by exit and logout; typeoper picks the wording of the confirmation
	 * and which connections done() closes. It reports progress through publish() to the wait popup
	 * passed in, and returns RET_OK, RET_CANCEL or RET_ERROR to done().
	 */
	class MyTaskExit extends SwingWorker<Object, Object> {
		public static final int TYPEOPER_EXIT 		= 0;
		public static final int TYPEOPER_LOGOUT 	= 1;
		/**
		 * Stays RET_OK unless the catch below sets RET_ERROR; the cancel paths return RET_CANCEL
		 * directly without touching it.
		 */
		private String ret = Globs.RET_OK;
		private Popup_Attesa attesa = null;
		private int typeoper = TYPEOPER_EXIT;

		public MyTaskExit(Popup_Attesa attesa, int typeoper) {
			this.attesa = attesa;
			this.typeoper = typeoper;
		}

		@Override
		protected String doInBackground() {
			try {
				// The three notification checks run with the wait popup as parent and mode 1,
				// before the user is asked to confirm.
				publish("Controllo notifiche...");
				Fattel.checkSendRegArcfel(attesa, Globs.DB.CONN_DBAZI, 1);
				Gest_Tit.checkTitposs(attesa, Globs.DB.CONN_DBAZI, 1);
				Gest_Trasp.checkNotif(attesa, Globs.DB.CONN_DBAZI, 1);
				// The message depends on whether any tab is open and on the operation; a typeoper
				// matching neither constant leaves it as DEF_STRING.
				String mex = Globs.DEF_STRING;
				if (tabprog.getTabCount() != 0) {
					if (typeoper == MyTaskExit.TYPEOPER_EXIT) {
						mex = "Sono presenti dei programmi aperti, confermi la chiusura dell'applicativo?";
					} else if (typeoper == MyTaskExit.TYPEOPER_LOGOUT) {
						mex = "Sono presenti dei programmi aperti, confermi la disconnessione dell'utente corrente?";
					}
				} else {
					if (typeoper == MyTaskExit.TYPEOPER_EXIT) {
						mex = "Confermi la chiusura dell'applicativo?";
					} else if (typeoper == MyTaskExit.TYPEOPER_LOGOUT) {
						mex = "Confermi la disconnessione dell'utente corrente?";
					}
				}
				Object [] opt = {"    Si    ", "    No    "};
				// The default button is opt[1] ("No"), so pressing Enter or closing the dialog
				// gives a value other than YES_OPTION and the whole exit is cancelled.
				int optret = Globs.optbox(attesa, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (optret != JOptionPane.YES_OPTION) {
					return Globs.RET_CANCEL;
				}
				publish("Controllo documenti in sospeso...");
				MyHashMap keys = new MyHashMap();
				keys.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
				// Looks up temporary stock movements left by the current user; a non-null result
				// set is treated as pending movements, and the document fields of its current row
				// are used to build the warning.
				ResultSet rs = Movmagtmp.findrecord(attesa, Globs.DB.CONN_DBAZI, new Gest_Lancio("mag0100"), keys);
				if (rs != null) {
					try {
						mex = "<html><body><center><img height='25' width='35' src=\"" + new File(Globs.PATH_IMAGES + "warning.png").toURI() + "\">" + 
						"<font color=red size=\"6\">" +
						"&nbsp;&nbsp;<B>ATTENZIONE</B>" +
						"</font>"+
						"</center>" +
						"<BR>" +
						"<font size=\"4\">" +
						"E' probabile che ci sia un documento non salvato o che si sia verificata<BR>" +
						"una chiusura forzata dell'applicativo o uno spegnimento anomalo del PC,<BR>" +
						"in quanto sono stati trovati dei movimenti di magazzino in sospeso.<BR><BR>" +
						"I movimenti sono relativi al documento: " + Globs.getDocDesc(rs.getString("movmag_code"), rs.getString("movmag_date"), rs.getInt("movmag_num"), rs.getString("movmag_group"), null) + "<BR><BR>" +
						"Continuare comunque?" +
						"</font>" +
						"</body>"+
						"</html>";
						// A second chance to back out: answering anything but "Si" returns
						// RET_CANCEL, and the finally block below still closes the result set.
						optret = Globs.optbox(attesa, "Attenzione", mex, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (optret != JOptionPane.YES_OPTION) {
							return Globs.RET_CANCEL;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						try {
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// salvo le applicazioni aperte
				publish("Salvataggio applicazioni aperte...");
				// The startup flag and order are first reset through a call with no program name,
				// and only then is each open tab written back with appinit true, so what is saved
				// reflects the tabs open right now.
				MyHashMap values = new MyHashMap();
				values.put("parapps_appinit", false);  
				values.put("parapps_apporder", Globs.DEF_INT);
				Parapps.setRecord(null, null, values);
				if (tabprog.getTabCount() != 0) {
					for (int x=0; x < tabprog.getTabCount(); x++) {
						String progname = tabprog.getComponentAt(x).getName();
						// Component names hold a dotted class name; only the part after the last
						// dot is kept. For example "a.b.mag0100" gives "mag0100", and a name with
						// no dot is kept whole because lastIndexOf returns -1 and the substring
						// starts at 0.
						progname = progname.substring(progname.lastIndexOf(".")+1);
						if (! progname.equalsIgnoreCase("hometab")) {
							values = new MyHashMap();
							values.put("parapps_appinit", true);  
							// The order is the 1-based tab position; with tabs [hometab, A, B], A
							// is saved with order 2 and B with order 3, and the home tab itself is
							// never saved.
							values.put("parapps_apporder", x+1);
							Parapps.setRecord(null, progname, values);        
						}
					}//x
				}
				// chiudo whatsapp webservice
				publish("Chiusura servizio WhatsApp...");
				if (Globs.selwa != null) {
					Globs.selwa.exitService();
				}				
				// disconnetto l'utente
				publish("Disconnessione utente...");
				// Releases the per-user login lock, named "Loginutenti" followed by the user name,
				// and then the lock named "###ALL###", before logging the logout.
				Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+Globs.UTENTE.getString("utenti_name"));
				Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
				Globs.writeLog(Globs.DB.CONN_DBGEN, "Logout", "utenti", Log.TYPE_INSERT, Globs.UTENTE, true);
			} catch (Exception e) {
				// Any failure is reported and turned into RET_ERROR, which makes done() stop
				// before finalize() and before any disconnection.
				Globs.gest_errore(attesa, e, true, true);
				ret = Globs.RET_ERROR;
			}
			return ret;
		}

		@Override
		protected void process(List<Object> messages) {
			// process() runs on the event thread; each message overwrites the label, so only the
			// last one of a batch stays visible.
			if (attesa == null) return;
			try {
				for (int num=0; num<messages.size(); num++) {
					attesa.dw_label.setText((String) messages.get(num));
				}
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		@Override
		protected void done() {
			// The popup is closed first, whatever the outcome, so a cancelled exit returns the
			// user to the working frame.
			attesa.dispose();
			try {
				ret = (String) get();
				if (! ret.equals(Globs.RET_OK)) {
					return;
				}
				// finalize() cancels the timers, clears the global user and disposes the frame
				// before the connections are closed. Exit then closes all three connections and
				// ends the JVM; logout closes only the company connection, keeps the general one
				// and opens a new Login window.
				context.finalize();
				if (typeoper == MyTaskExit.TYPEOPER_EXIT) {
					Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
					Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
					Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
					System.exit(0);
				} else if (typeoper == MyTaskExit.TYPEOPER_LOGOUT) {
					Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
					new Login();
				}
			} catch (ExecutionException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (CancellationException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

	/**
	 * Background worker started after the startup applications are open. It runs the notification
	 * checks, warns about pending stock movements and, if the user has messages enabled, downloads
	 * notices from the web service and drops those the user has dismissed. done() then shows each
	 * remaining notice.
	 */
	class MyTaskMessaggi extends SwingWorker<Object, Object> {
		private String ret = Globs.RET_OK;
		/**
		 * Filled on the worker thread and read by done() only after get() returns; it stays null
		 * when no response line yields a key/value pair.
		 */
		private ArrayList<MyHashMap> vettmex = null;

		public MyTaskMessaggi() {
		}

		@Override
		protected String doInBackground() {
			HttpURLConnection httpConn = null;
			BufferedReader responseReader = null;
			try {
				// controllo se ci sono messaggi da inviare e segnalo se ci sono documenti in sospeso
				Fattel.checkSendRegArcfel(context, Globs.DB.CONN_DBAZI, 0);
				Gest_Tit.checkTitposs(context, Globs.DB.CONN_DBAZI, 0);
				Gest_Trasp.checkNotif(context, Globs.DB.CONN_DBAZI, 0);
				MyHashMap keys = new MyHashMap();
				keys.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
				ResultSet rs = Movmagtmp.findrecord(context, Globs.DB.CONN_DBAZI, new Gest_Lancio("mag0100"), keys);
				if (rs != null) {
					try {
						String mex = "<html><body><center><img height='25' width='35' src=\"" + new File(Globs.PATH_IMAGES + "warning.png").toURI() + "\">" + 
								"<font color=red size=\"6\">" +
								"&nbsp;&nbsp;<B>ATTENZIONE</B>" +
								"</font>"+
								"</center>" +
								"<BR>" +
								"<font size=\"4\">" +
								"E' probabile che si sia verificata una chiusura forzata dell'applicativo o uno spegnimento anomalo del PC,<BR>" +
								"in quanto sono stati trovati dei movimenti di magazzino in sospeso.<BR><BR>" +
								"I movimenti sono relativi al documento: " + Globs.getDocDesc(rs.getString("movmag_code"), rs.getString("movmag_date"), rs.getInt("movmag_num"), rs.getString("movmag_group"), null) + "<BR><BR>" +
								"Alla modifica del documento indicato o all'emissione di un nuovo documento verrà visualizzato un messaggio per recuperare tali movimenti.<BR><BR>" +
								"</font>" +
								"</body>"+
								"</html>";
						// Here the warning is only informational: there is no cancel, and the
						// movements are offered for recovery later when the document is edited.
						Globs.mexbox(context, "Attenzione", mex, JOptionPane.PLAIN_MESSAGE);
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						try {
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// Users with utenti_mexabil false get RET_CANCEL, which done() treats as "nothing
				// to show".
				if (! Globs.UTENTE.getBoolean("utenti_mexabil")) return Globs.RET_CANCEL;
				// prendo la data corrente per la ricerca dei messaggi
				String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
				// apro la connessione
				httpConn = (HttpURLConnection) new URL(Globs.SERVERWS).openConnection(); 
				httpConn.setConnectTimeout(2000);    
				httpConn.setRequestMethod("POST");
				httpConn.setDoOutput(true);
				// preparo la query e la invio
				String query = "SELECT * FROM mexinfocli " + 
						"WHERE (mexinfocli_codlic = '"+Globs.AZIENDA.getString("azienda_ragpiva")+"' OR mexinfocli_codlic = 'xxx') " +
						"AND (mexinfocli_dateiniz = '0000-00-00' OR mexinfocli_dateiniz <= '" + currdate + "') " +
						"AND (mexinfocli_datefine = '0000-00-00' OR mexinfocli_datefine > '" + currdate + "') " +
						"AND (mexinfocli_typemex = "+0+" OR mexinfocli_typemex = "+1+") " +
						"AND mexinfocli_abilmex = 1";
				StringBuffer paramsBuilder = new StringBuffer();   
				paramsBuilder.append("query=" + query);
				// The body is a single form field "query=<sql>"; closing the writer flushes it
				// before the response code is read.
				PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
				requestWriter.print(paramsBuilder.toString());
				requestWriter.close();
				// Any status other than 200 returns RET_ERROR, and done() then shows nothing.
				if (httpConn.getResponseCode() != 200) {
					return Globs.RET_ERROR;
				}
				responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				String receivedLine = null;
				// The response is read line by line, one notice per line; a line starting with
				// "KO|" aborts with RET_ERROR.
				while ((receivedLine = responseReader.readLine()) != null) {
					if (receivedLine.startsWith("KO|")) {
						return Globs.RET_ERROR;
					}
					if (ret.equalsIgnoreCase(Globs.RET_CANCEL)) {
						return ret;
					}
					// The negative limit keeps trailing empty fields. Fields without " = " are
					// ignored, and the value is everything after the first " = ". For example,
					// "mexinfocli_id = 5|mexinfocli_titolo = Avviso" gives {mexinfocli_id=5,
					// mexinfocli_titolo=Avviso}.
					String[] vett_line = receivedLine.split("\\|", -2);
					if (vett_line != null && vett_line.length > 0) {
						MyHashMap row_info = new MyHashMap();
						for (int x=0; x<vett_line.length; x++) {
							if (vett_line[x].indexOf(" = ") != -1) {
								String key = vett_line[x].substring(0,  vett_line[x].indexOf(" = "));
								String val = vett_line[x].substring(vett_line[x].indexOf(" = ")+3);
								row_info.put(key, val); 
							}
						}//x	
						if (! row_info.isEmpty()) {
							if (vettmex == null) {
								vettmex = new ArrayList<MyHashMap>();
							}
							vettmex.add(row_info);
						}
					}
				}//while
				// nessun messaggio ricevuto
				if (vettmex == null) {
					return ret;
				}
				// tolgo dall'array il messaggio se c'e' gia' uno personale per quel messaggio impostato per la
				// non rivisualizzazione del messaggio
				for (int mexnum=0; mexnum<vettmex.size(); mexnum++) {
					MyHashMap parapps = Parapps.findrecord("Main-mexinfocli_"+vettmex.get(mexnum).getString("mexinfocli_id"));
					if (parapps == null || ! parapps.getInt("parapps_defcolric").equals(1)) {
						// scarto gli eventuali messaggi per tutti con lo stesso id
						for (int mexnum2=0; mexnum2<vettmex.size(); mexnum2++) {
							if ((mexnum2 != mexnum) && ! vettmex.get(mexnum2).getBoolean("delete") &&
									vettmex.get(mexnum2).getInt("mexinfocli_id").equals(vettmex.get(mexnum).getInt("mexinfocli_id")) &&
									vettmex.get(mexnum2).getString("mexinfocli_codlic").equalsIgnoreCase("xxx")) {
								// elimino il messaggio per tutti
								vettmex.get(mexnum2).put("delete", true);   
							}
						}//x2
					} else {
						// elimino il messaggio
						vettmex.get(mexnum).put("delete", true);
					}
				}//x
				// elimino quelli da scartare
				for (int mexnum=vettmex.size()-1; mexnum>=0; mexnum--) {
					if (vettmex.get(mexnum).getBoolean("delete")) {
						vettmex.remove(mexnum);
					}
				}//x
			} catch (MalformedURLException e) {
				Globs.gest_errore(context, e, true, true);
				ret = Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				ret = Globs.RET_ERROR;
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				ret = Globs.RET_ERROR;
			} finally {
				// Runs on every path, including the early returns, so the reader and the
				// connection are always released.
				try {
					if (responseReader != null) {
						responseReader.close();  
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null) {
					httpConn.disconnect();    
				}
			}
			return ret;
		}

		/**
		 * Runs on the event thread and shows one modal dialog per remaining notice, in the order
		 * received; any result other than RET_OK shows nothing.
		 */
		@Override
		protected void done() {
			try {
				ret = (String) get();
				if (! ret.equals(Globs.RET_OK)) {
					return;
				}
				if (vettmex == null || vettmex.size() <= 0) {
					return;
				}
				for (int mexnum=0; mexnum<vettmex.size(); mexnum++) {
					MyHashMap message = vettmex.get(mexnum);
					if (message != null) {
						String titolo = Globs.DEF_STRING;
						// The title is built from the dates: with both set it reads "Messaggio del
						// <start> e valido fino al <end>", with only an end "Messaggio valido fino
						// al <end>", and with neither it stays empty.
						if (! Globs.checkNullEmptyDate(message.getDateDB("mexinfocli_dateiniz"))) {
							titolo = "Messaggio del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, message.getDateDB("mexinfocli_dateiniz")); 
						}
						if (! Globs.checkNullEmptyDate(message.getDateDB("mexinfocli_datefine"))) {
							if (! titolo.isEmpty()) {
								titolo = titolo.concat(" e valido fino al " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, message.getDateDB("mexinfocli_datefine")));
							} else {
								titolo = "Messaggio valido fino al " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, message.getDateDB("mexinfocli_datefine"));
							}
						}
						String head = "Informazione";
						if (! Globs.checkNullEmpty(message.getString("mexinfocli_titolo"))) {
							head = message.getString("mexinfocli_titolo");
						}
						// Literal backslash-n pairs in the text become HTML breaks; text not
						// ending in a break gets padding plus a break so the dialog does not cut
						// off the last line.
						String text = message.getString("mexinfocli_testo").replace("\\n", "<BR>");;
						if (! text.endsWith("<BR>")) {
							text = text.concat(" &nbsp;&nbsp;&nbsp;<BR>");
						}
						String body = "<HTML>"+
								"<h2><font color=red><strong><center>" + head + "</center><BR></strong></font></h2>" +
								"<h3>" + text + "</h3>" +
								"</HTML>";
						// The dialog colours are set through the global UIManager defaults, so the
						// previous values are saved here and restored right after the dialog
						// closes.
						Object paneBG = UIManager.get("OptionPane.background");
						Object panelBG = UIManager.get("Panel.background");
						UIManager.put("OptionPane.background", Color.decode("#FFE1B0"));
						UIManager.put("Panel.background", Color.decode("#FFE1B0"));
						// The attachment button downloads the file into PATH_NOTEAGG and opens it.
						// The local name is the part after the last "/", so a URL ending in
						// "/nota.pdf" gives "nota.pdf", while a URL ending in "/" gives an empty
						// name and the click does nothing.
						MyButton visalleg = new MyButton(null, 1, 20, null, "Apri documento", null, 0);
						visalleg.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								String docurl = message.getString("mexinfocli_allegurl");
								if (Globs.checkNullEmpty(docurl)) return;
								String docname = docurl.substring(docurl.lastIndexOf("/")+1);
								if (Globs.checkNullEmpty(docname)) return;
								Globs.DownloadFile(context, docurl, Globs.PATH_NOTEAGG, null, false, false, true);
								File doc = new File(Globs.PATH_NOTEAGG + docname);
								if (doc.exists()) {
									Globs.apriFile(doc);
								} else {
									Globs.mexbox(context, "Informazione", "Errore apertura documento!", JOptionPane.INFORMATION_MESSAGE);
								}
							}
						});
						// Option positions matter: index 0 is "remind me", index 1 is "don't show
						// again", and the optional button is index 2. Closing the dialog returns
						// -1 and counts as "remind me".
						Object [] opt = null;
						if (! Globs.checkNullEmpty(message.getString("mexinfocli_allegurl"))) {
							opt = new Object[] {"    Ricordamelo al prossimo accesso    ", "Non visualizzare più il messaggio", visalleg};
						} else {
							opt = new Object[] {"    Ricordamelo al prossimo accesso    ", "Non visualizzare più il messaggio"};
						}		
						int result = JOptionPane.showOptionDialog(context, body, titolo, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, opt, opt[0]);
						UIManager.put("OptionPane.background", paneBG);
						UIManager.put("Panel.background", panelBG);
						if (result == 1) {
							opt = new Object[] {"    Si    ", "    No    "};
							// Only after a second confirmation is defcolric set to 1 on
							// "Main-mexinfocli_<id>", the same record the filter in doInBackground
							// reads at the next login.
							result = Globs.optbox(context, "Attenzione", "Confermi la scelta di non voler più ricevere questo avviso?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (result == JOptionPane.YES_OPTION) {
								MyHashMap values = new MyHashMap();
								values.put("parapps_defcolric", 1);
								Parapps.setRecord(context, "Main-mexinfocli_"+message.getString("mexinfocli_id"), values);
							}
						}
					}
				}//mexnum
			} catch (ExecutionException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (CancellationException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException  e) {
				Globs.gest_errore(context, e, true, false);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

	/**
	 * Alias of this for the inner and anonymous classes; finalize() sets it to null.
	 */
	private Main context = this;
	public String progname = "Main";
	/**
	 * Static so that other code can reach the focus manager, the tab pane and the root panel
	 * directly; they are assigned in the constructor and initialize().
	 */
	public static KeyboardFocusManager kfm = null;
	public static MyTabbedPane tabprog = null;
	public static MyPanel panel_total = null;
	private JSplitPane splitPane = null;
	/**
	 * The split pane's one-touch buttons, captured in the constructor; they are static so that
	 * showMenu() and hideMenu() can click them from anywhere. They remain null with the menu bar
	 * layout.
	 */
	private static JButton btntree_hide = null;
	private static JButton btntree_show = null;
	private JTree tree = null;
	private JMenuBar menuBar = null;
    private MyProgressPanel progress = null;
	/**
	 * Taken from utenti_menutype in initialize(): 0 and 1 use the tree in a split pane, 2 uses a
	 * menu bar, and only 1 auto-hides or shows the tree through hideMenu()/showMenu().
	 */
	private static Integer menutype = 0;
	/**
	 * Each java.util.Timer runs its Globs task on its own thread, not on the event thread; all
	 * three are cancelled in finalize().
	 */
	private Timer timerDateTime = null;
	private Timer timerLoginTimeout = null;
	private Timer timerMemory = null;
	
	/**
	 * nodes maps tree nodes and menus maps menu components to their menu records; only the map for
	 * the active menu type is created.
	 */
	HashMap<DefaultMutableTreeNode,MyHashMap> nodes = null;
	HashMap<Component,MyHashMap> menus = null;

	// toolbar
	public static Main_Toolbar tb = null;

	// StatusBar
	public static Gest_StatusBar sb = null;

	// variabili
	public static Gest_Val gv = null;

	// colori
	public static Gest_Color gc = null;

	// Chat
	public static ChatApp chat = null;

	// Whatsapp
	private static WhatsAppFrame wafrm = null;
	
	// Home
	private hometab home = null;

	/**
	 * Returns without building anything if the company connection is missing. The order matters:
	 * initialize() creates tb, tabprog and splitPane before colours, events and timers use them;
	 * the frame is made visible before the divider is customised; and saved applications are
	 * reopened last.
	 */
	public Main() {
		// costruttore
		if (Globs.DB.CONN_DBAZI == null) return;
		kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		gv = new Gest_Val();
		gc = new Gest_Color(Globs.DEF_STRING);
		try {
			initialize();
		} catch (Exception e) {
			// If initialize() fails, the error is shown and the login lock taken for this user is
			// released; the frame is not made visible.
			Globs.gest_errore(context, e, true, true);
			Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+Globs.UTENTE.getString("utenti_name")); 
			return;
		}
		// setto i colori agli oggetti
		gc.setComponents(this);
		// controlli grafici
		tb.cmbtb_progr.setPreferredSize(new Dimension(80,22));
		tb.cmbtb_progr.setSize(new Dimension(80,22));		
		// eventi
		settaeventi();
		Globs.MENUFRAME = this;	
		// chat
		chat = new ChatApp(new Gest_Lancio("chat"));
		// programmo gli aggiornamenti data e ora
		timerDateTime = new Timer();
		// All three tasks start immediately (delay 0) and repeat at their Globs frequencies.
		timerDateTime.schedule(new Globs.TaskDateTime(), 0, Globs.FREQAGGTIME);
		// programmo il controllo del timeout del login
		timerLoginTimeout = new Timer();
		timerLoginTimeout.schedule(new Globs.TaskLoginTimeout(), 0, Globs.FREQTIMEOUT);
		// programmo il controllo della pulizia della memoria
		timerMemory = new Timer();
		timerMemory.schedule(new Globs.TaskMemory(), 0, Globs.FREQMEMPULI);
		// imposto la visibilità dell'interfaccia
		setVisible(true);
		if (menutype.equals(0) || menutype.equals(1)) {
			// personalizzo il divider dello splitpane con il bottone per mostrare/nascondere il menu
			if (splitPane.getUI() instanceof BasicSplitPaneUI) {
				final int btn_height = 12;
				final int btn_width  = 12;
				BasicSplitPaneUI ui = (BasicSplitPaneUI) splitPane.getUI();
				// The divider's first two children are taken as the one-touch buttons created by
				// setOneTouchExpandable(true) in initialize(); index 0 is used to hide the tree
				// and index 1 to show it. The panel added below comes after them, so it does not
				// shift these indexes.
				btntree_hide = (JButton) ui.getDivider().getComponent(0);
				btntree_show = (JButton) ui.getDivider().getComponent(1);
				BasicSplitPaneDivider divider = ui.getDivider();
				divider.setBackground(gc.vettcol.getColor("tabcol_colbg_form"));
				divider.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
				divider.setLayout(new BoxLayout(divider, BoxLayout.PAGE_AXIS));
				MyPanel pnlbtn = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
				MyButton btntree = new MyButton(pnlbtn, btn_height, btn_width, "treeopen_blu.png", null, "Visualizza/Nascondi Menù", 0);
				btntree.setCursor(Cursor.getDefaultCursor());
				btntree.setFocusable(false);
				btntree.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// A divider closer than 10 px to the left edge counts as collapsed, so the
						// single custom button toggles between the two one-touch actions.
						int position = splitPane.getDividerLocation();
						if (position < 10) {
							btntree_show.doClick();
						} else {
							btntree_hide.doClick();
						}
					}
				});
				divider.add(pnlbtn);
				gc.setComponents(pnlbtn);
				divider.addMouseListener(new MouseListener() {
					@Override
					public void mouseReleased(MouseEvent arg0) {}
					@Override
					public void mousePressed(MouseEvent arg0) {}
					@Override
					public void mouseExited(MouseEvent arg0) {}
					@Override
					public void mouseEntered(MouseEvent arg0) {}
					@Override
					public void mouseClicked(MouseEvent arg0) {
						// A single click only acts when the tree is collapsed (divider at or below
						// 30 px): it restores the last location if that was above 30, otherwise a
						// third of the maximum, e.g. 300 for a maximum of 900. A double click
						// toggles between fully open and 0.
						if (arg0.getClickCount() == 1) {
							// gestisco il click semplice
							if (splitPane.getDividerLocation() <= 30) {
								if (splitPane.getLastDividerLocation() > 30) {
									splitPane.setDividerLocation(splitPane.getLastDividerLocation());
								} else {
									splitPane.setDividerLocation(splitPane.getMaximumDividerLocation()/3);									
								}
							}
						} else if(arg0.getClickCount() == 2) {
							// gestisco il doppio click
							if (splitPane.getDividerLocation() == splitPane.getMaximumDividerLocation()) {
								splitPane.setDividerLocation(0);
							} else {
								splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());	
							}
						}
					}
				});
				// The divider is widened to 32 px (12 + 20) so that the custom button fits.
				divider.setDividerSize(btn_width+20);
			}
		}
		apriApps();
	}

	/**
	 * Builds the frame contents; menutype is read from the user here, and splitPane and tree exist
	 * only for types 0 and 1.
	 */
	private void initialize() {
		context.setTitle(Globs.APP_NAME);
		context.setMinimumSize(new Dimension(500, 400));
		// setDefaultCloseOperation: in questo modo se la finestra possiede un WindowListener, 
		// questo viene eseguivo e solo successivamente (nel caso in cui il windowClosing resti 
		// vuoto) viene eseguita l'operazione stabilita. In modo che possa essere implementato il
		// windowClosing e va gestito da li la chiusura della finestra.
		context.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		context.setBounds(0, 0, 500, 400);
		context.setIconImage(Toolkit.getDefaultToolkit().getImage(Globs.PATH_IMAGES + "icona_jcomet.png"));

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		// The toolbar's buttons report to TBListener, which compares each event source with the tb
		// fields.
		tb = new Main_Toolbar(new TBListener()).getToolBar(); 
		// aggiungo la toolbar
		panel_total.add(tb, BorderLayout.NORTH);

		// The tab pane is created before the menu because both layouts place it: to the right of
		// the tree, or in the centre under the menu bar.
		tabprog = new MyTabbedPane(null, null,
				1, true, true, true);

		String user = Globs.UTENTE.getString("utenti_name");
		if (! Globs.UTENTE.getString("utenti_descript").isEmpty()) {
			user = user.concat(" - "+Globs.UTENTE.getString("utenti_descript"));
		} 
		// creo il pannello pnl_south 
		MyPanel pnl_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		// alla fine inserisco la statusbar
		pnl_south.setLayout(new BoxLayout(pnl_south, BoxLayout.PAGE_AXIS));
        progress = new MyProgressPanel(null);
		pnl_south.add(progress);
		
		sb = new Gest_StatusBar();
		sb.setText(Gest_StatusBar.SEZ_UTEN, "Utente: "+user+" - Accesso: "+Globs.calendartochar(Calendar.getInstance(), Globs.DATE_VIS, Globs.TYPE_DATETIME));
		// The company code is the database name after the first underscore, e.g. "db_demo" gives
		// "demo"; a name with no underscore is used whole.
		sb.setText(Gest_StatusBar.SEZ_AZIE, "Azienda: "+Globs.DB.DBAZI_NAME.substring(Globs.DB.DBAZI_NAME.indexOf("_")+1)+" - "+Globs.AZIENDA.getString("azienda_ragsoc")); 
		sb.setText(Gest_StatusBar.SEZ_OPER, "Menù Principale");                                                                 
		sb.setText(Gest_StatusBar.SEZ_DATE, "");
		pnl_south.add(sb);

		String menu = Globs.UTENTE.getString("utenti_menu");
		String menufirst = Globs.UTENTE.getString("utenti_menufirst");
		String menulast = Globs.UTENTE.getString("utenti_menulast");
		menutype = Globs.UTENTE.getInt("utenti_menutype");

		ArrayList<MyHashMap> vett = DatabaseActions.getArrayListFromRS(Menu.findrecord(menu, null, null), null, false);
		// With no menu records an error is shown and initialize() returns without placing any
		// centre component.
		if (vett == null) {
			Globs.mexbox(context, "Errore", "Menù Inesistente.", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (menutype.equals(0) || menutype.equals(1)) {
			splitPane = new JSplitPane();
			panel_total.add(splitPane, BorderLayout.CENTER);
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("Menù");
			tree = new JTree(root);
			JScrollPane scrollpane_tree = new JScrollPane(tree);
			scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
			tree.setMinimumSize(new Dimension(150, 300));

			nodes = new HashMap<DefaultMutableTreeNode,MyHashMap>();
			creatree(vett, menufirst, root);

			// espando il tree e seleziono l'ultimo menu usato
			DefaultMutableTreeNode currentNode = root.getNextNode();
			MyHashMap valcurnode = null;
			while (currentNode != null) {
				valcurnode = nodes.get(currentNode);
				if (valcurnode != null && valcurnode.getString("menu_name").equalsIgnoreCase(menulast)) {
					tree.expandPath(new TreePath(currentNode.getPath()));
					tree.setSelectionPath(new TreePath(currentNode.getPath()));
					break;
				}
				currentNode = currentNode.getNextNode();
			}
			splitPane.setDividerSize(20);
			// One-touch expansion creates the divider buttons that the constructor later captures
			// as btntree_hide and btntree_show.
			splitPane.setOneTouchExpandable(true);
			splitPane.setLeftComponent(scrollpane_tree);
			splitPane.setRightComponent(tabprog);
		} else if (menutype.equals(2)) {
			panel_total.add(tabprog, BorderLayout.CENTER);
			menuBar = new JMenuBar();
			setJMenuBar(menuBar);
			menus = new HashMap<Component,MyHashMap>();
			creamenu(vett, menufirst, null);
		}
	}

	/**
	 * Only menu type 1 reopens the tree; the other types return without doing anything.
	 */
	public static void showMenu() {
		if (menutype.intValue() != 1) return;
		btntree_show.doClick();
	}

	/**
	 * The null check covers the menu bar layout, where the divider buttons are never captured.
	 */
	public static void hideMenu() {
		if (btntree_hide == null) return;
		if (menutype.equals(1)) {
			btntree_hide.doClick();
		}
	}

	/**
	 * The tree is hidden first if saved applications or the home tab are going to open. The home
	 * tab is added at index 0, before the worker runs, and the worker then reopens the saved
	 * applications in order.
	 */
	private void apriApps() {
		if (Globs.UTENTE.getBoolean("utenti_appinit") || Globs.UTENTE.getBoolean("utenti_hometab")) {
			// chiudo il menu
			hideMenu();
		} 
		if (Globs.UTENTE.getBoolean("utenti_hometab")) {
			// carico la finestra della home page (ATTENZIONE! deve essere sempre aperta per prima,
			// cioe' deve avere l'indice della tabprog =0 !!!!)
			Gest_Lancio gl = new Gest_Lancio("hometab");
			home = new hometab(gl, null);
			tabprog.aggiungiApp(gl, home, 0, true);
		} 
		class MyTask extends SwingWorker<Object, Object> {
			private Popup_Attesa popattesa = null;
			public MyTask() {
				// The wait popup is non-modal, and its cancel button is rewired to ask for
				// confirmation and set isCancel; the loading loop checks that flag before opening
				// each application.
				popattesa = new Popup_Attesa(Globs.DB.CONN_DBAZI, "Main", "Attendere prego...");
				if (popattesa != null) {
					popattesa.setModal(false);
					for (int x=0; x < popattesa.btn_annulla.getActionListeners().length; x++) {
						popattesa.btn_annulla.removeActionListener(popattesa.btn_annulla.getActionListeners()[x]);
					}
					popattesa.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Object [] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'interruzione dell'apertura delle applicazioni?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg == 0) {
								popattesa.isCancel = true;
								publish("Annullamento in corso...");
							}
						}
					});
					popattesa.up_label.setText("Apertura applicazioni della sessione precedente...");
					popattesa.progressbar.setStringPainted(true);
					// start(true) is deferred to a later turn of the event thread, after the
					// constructor returns.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							popattesa.start(true);
						}
					});		
				} else if (progress != null) {
					progress.init(0, 100, 0, true);
					progress.setmex(2, "Attendere...");
				}
			}

			@Override
			protected String doInBackground() {
				publish("Caricamento applicazioni...");
				if (Globs.UTENTE.getBoolean("utenti_appinit")) {
					// carico le applicazioni
					ArrayList<MyHashMap> apps = Parapps.findappinit();
					if (apps != null) {
						// At most 20 applications are reopened unless the user has their own
						// limit. For example, with a limit of 3 and 5 saved applications, only
						// indexes 0, 1 and 2 are opened.
						int maxapps = 20;
						if (Globs.UTENTE != null && ! Globs.UTENTE.getInt("utenti_maxapps").equals(Globs.DEF_INT)) {
							maxapps = Globs.UTENTE.getInt("utenti_maxapps");
						}
						for (int x=0; x<apps.size(); x++) {
							if (popattesa != null && popattesa.isCancel) break;
							if (progress != null && progress.isCancel()) break;
							if (x == maxapps) break;
							final int numapp = x;
							publish("Apertura applicazione (" + (numapp+1) + " di " + apps.size() + ")...");
							try {
								// invokeAndWait builds each application on the event thread and
								// blocks the worker until it is ready, so applications open one at
								// a time in their saved order.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										// avvio l'applicativo e attendo che sia pronto per avviare 
										// il successivo
										if (popattesa != null) {
											MyClassLoader.execPrg(popattesa, apps.get(numapp).getString("parapps_applic"), null, Gest_Lancio.VISMODE_TAB, false, true);
										} else {
											MyClassLoader.execPrg(context, apps.get(numapp).getString("parapps_applic"), null, Gest_Lancio.VISMODE_TAB, false, true);
										}
									}
								});
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}//x
					}
				}
				try {
					// Short 300 ms pause before done() closes the popup.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return Globs.RET_OK;
			}

			@Override
			protected void process(List<Object> messages) {
				try {
					for (int num=0; num<messages.size(); num++) {
						if (popattesa != null && popattesa.progressbar != null) {
							popattesa.dw_label.setText((String) messages.get(num));
						} else if (progress != null){
							progress.setmex(1, (String) messages.get(num));
						}
					}
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			@Override
			protected void done() {
				if (popattesa != null) {
					popattesa.dispose();
				} else if (progress != null) {
					progress.finish();
				}
				// The home tab is reselected if it sits at index 0, so that later applications do
				// not remain the active tab.
				if (tabprog.getTabCount() > 0 && tabprog.getComponentAt(0).getName().equalsIgnoreCase("hometab")) {
					tabprog.setSelectedIndex(0);
				}
				// The message worker is chained here so that notices appear only after the saved
				// applications have been opened.
				MyTaskMessaggi taskmex = new MyTaskMessaggi();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskmex.execute();
					}
				});
			}
		}
		MyTask task = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});	
	}

	/* ****************************************************************************** **
	 *  						LISTENER BOTTONI TOOLBAR
	 * ****************************************************************************** */	
	private class TBListener implements ActionListener {
		/**
		 * Dispatches on the event source; the login button reuses the exit worker with
		 * TYPEOPER_LOGOUT.
		 */
		public void actionPerformed(ActionEvent event) {  
			if (event.getSource() == tb.btntb_exit | event.getSource() == tb.btntb_login) {
				int typeoper = MyTaskExit.TYPEOPER_EXIT;
				if (event.getSource() == tb.btntb_login) {
					typeoper = MyTaskExit.TYPEOPER_LOGOUT; 
				}
				Popup_Attesa popattesa = new Popup_Attesa(Globs.DB.CONN_DBAZI, "Main", "Chiusura Applicativo");
				MyTaskExit task = new MyTaskExit(popattesa, typeoper);
				// The worker's execute() is queued on the event thread before start(false) is
				// called on the wait popup it reports to.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
				popattesa.start(false);
			} else if (event.getSource() == tb.btntb_utente) {
				Popup_Utente.showDialog("Main");
			} else if (event.getSource() == tb.btntb_lockapp) {
				Popup_Password.showDialog(progname, "Applicativo bloccato", "Per sbloccare l'applicativo immettere la password dell' utente.", Popup_Password.OPT_PASSLOCK, null, null, false);
			} else if (event.getSource() == tb.btntb_progr) {
				String applic = null;
				if (tb.cmbtb_progr.getTextComponent() != null) { 
					applic = tb.cmbtb_progr.getTextComponent().getText();
				}
				// Combo entries may read "code - description"; only the code is kept, e.g.
				// "mag0100 - Movimenti" gives "mag0100".
				if (applic.contains(" - ")) {
					applic = applic.substring(0,  applic.indexOf(" - "));
				}
				if (! Globs.checkNullEmpty(applic)) {
					// chiudo il menu
					hideMenu();
					// "hometab" reuses the single home instance instead of going through the class
					// loader.
					if (applic.equalsIgnoreCase("hometab")) {
						Gest_Lancio gl = new Gest_Lancio("hometab");
						if (home == null) {
							home = new hometab(gl, null);
						}
						tabprog.aggiungiApp(gl, home, 0, true);
					} else {
						// carico il programma
						try {
							// The load runs on the event thread, so a wait cursor is shown; the
							// finally block restores the cursor and clears the field whether the
							// load succeeds or fails.
							tb.cmbtb_progr.getTextComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							MyClassLoader.execPrg(context, applic, null, Gest_Lancio.VISMODE_TAB);
						} catch (Exception err) {
							Globs.gest_errore(context, err, false, false);
						} finally {
							tb.cmbtb_progr.getTextComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							tb.cmbtb_progr.getTextComponent().setText(Globs.DEF_STRING);		
						}
					}
				}
			} else if (event.getSource() == tb.btntb_findprogr) {
				// Picking an entry from the list fills the combo and clicks the launch button,
				// reusing the path above.
				HashMap<String,String> valoresel = Progra.lista(progname, "Lista Applicazioni", 0, false, null);
				if (valoresel.size() != 0 && ! valoresel.get("progra_applic").isEmpty()) {
					tb.cmbtb_progr.getTextComponent().setText(valoresel.get("progra_applic"));
					tb.btntb_progr.doClick();
				}
			} else if (event.getSource() == tb.btntb_info) {
				Popup_MainInfo.showDialog("Main");
			} else if (event.getSource() == tb.btntb_update) {
				// When the licence flag returned by getFlagScad() is set, the update search does
				// not start.
				if (Globs.GESLIC.getFlagScad()) return;
				MyHashMap valoresel = Popup_ForceUpd.showDialog(Globs.DB.CONN_DBAZI, "Main");
				if (valoresel == null) return;
				boolean ret_tabdata = true;
				boolean ret_program = true;
				// Table updates are offered only when requested and the user's group type is not
				// 2. Both results default to true when a step is skipped, so the "no updates"
				// message also appears when neither step ran.
				if (valoresel.getBoolean("aggtabell")
						&& Globs.UTIGRP != null && ! Globs.UTIGRP.getInt("utigroup_type").equals(2)) { 
					// tabelle
					ret_tabdata = TabdataUpd.showDialog(context);
				}
				if (valoresel.getBoolean("aggapplic")) {
					// aggiornamento sorgente
					ret_program = ProgramUpd.showDialog(context, valoresel.getBoolean("forceupd"));
				}
				if (ret_tabdata && ret_program) {
					Globs.mexbox(context, "Ricerca aggiornamenti", "Al momento non sono presenti aggiornamenti.", JOptionPane.INFORMATION_MESSAGE);
				}
			} else if (event.getSource() == tb.btntb_home) {
				Gest_Lancio gl = new Gest_Lancio("hometab");
				if (home == null) {
					home = new hometab(gl, null);
				}
				tabprog.aggiungiApp(gl, home, 0, true);
			} else if (event.getSource() == tb.btntb_chat) {
				chat.showChat(null);
			} else if (event.getSource() == tb.btntb_whatsapp) {
				MyHashMap params = null;
				// The WhatsApp frame is created once and reused through showDlg() on later clicks.
				if (wafrm == null) {
					wafrm = new WhatsAppFrame(new Gest_Lancio("Main"), params);
				} else {
					wafrm.showDlg();
				}
			}
		}
	}

	/* ****************************************************************************** **
	 *  						LISTENER BOTTONI MENU'
	 * ****************************************************************************** */	
	class MenuListener implements ActionListener {
		/**
		 * Used only by the menu bar layout; only records of type 0 (program) launch anything,
		 * while submenus open through Swing itself.
		 */
		public void actionPerformed(ActionEvent arg0) {
			JMenuItem curr_menu = (JMenuItem) arg0.getSource();
			if (menus == null || menus.size() == 0) return;
			MyHashMap valmenus = menus.get(curr_menu);
			if (valmenus != null) {
				Integer progra_type = valmenus.getInt("progra_type");
				if (progra_type.intValue() == 0 ) { 
					// è un programma
					MyClassLoader.execPrg(context, valmenus.getString("progra_applic"), null, Gest_Lancio.VISMODE_TAB);
				}
			}
		}
	}

	/**
	 * Builds the tree recursively. At the root, if the start menu is "root", the entries whose
	 * parent is "root" are taken; otherwise the single entry named as the start menu becomes the
	 * top node. Below that, children are the entries whose parent equals the node's menu_name, and
	 * each child added is then expanded the same way.
	 */
	private void creatree(ArrayList<MyHashMap> vett, String menuiniziale, DefaultMutableTreeNode parent) {
		String menu_des = null;
		DefaultMutableTreeNode currnode = null;
		MyHashMap valcurnode = null;

		if (parent.isRoot()) {
			for (int x=0; x<vett.size(); x++) {
				if (! Gest_Lancio.check_package(vett.get(x).getInt("progra_package"))) continue;
				String compare = "";
				if (menuiniziale.equalsIgnoreCase("root")) {        
					compare = vett.get(x).getString("menu_parent");
				} else {
					compare = vett.get(x).getString("menu_name");
				}

				if (compare.equalsIgnoreCase(menuiniziale)) {
					menu_des = Lang.traduci(vett.get(x).getString("progra_descript")); 
					currnode = new DefaultMutableTreeNode(menu_des);
					nodes.put(currnode,vett.get(x));
					parent.add(currnode);
				}
			}
		} else {
			for (int x=0; x<vett.size(); x++) {
				valcurnode = nodes.get(parent);
				if (valcurnode == null) continue;
				if (vett.get(x).getString("menu_parent").equalsIgnoreCase(valcurnode.getString("menu_name"))) {
					// aggiungo il control di package al padre
					if (! Gest_Lancio.check_package(valcurnode.getInt("progra_package"))) continue;
					menu_des = Lang.traduci(vett.get(x).getString("progra_descript")); 
					currnode = new DefaultMutableTreeNode(menu_des);
					nodes.put(currnode,vett.get(x));
					parent.add(currnode);
				}
			}
		}
		for (int x=0; x<parent.getChildCount(); x++){
			creatree(vett, menuiniziale, (DefaultMutableTreeNode) parent.getChildAt(x));
		}
	}

	/**
	 * Same selection rules as creatree, but for the menu bar. Top entries always become JMenu;
	 * below them type 1 becomes a submenu, type 0 becomes an item with a MenuListener, and other
	 * types are skipped. Here the package of each child is checked.
	 */
	private void creamenu(ArrayList<MyHashMap> vett, String menuiniziale, JMenu parent) {
		JMenu curr_parent = null;
		JMenuItem curr_child = null;	      
		String menu_des = null;
		MyHashMap valcurmenus = null;

		if (parent == null) {        
			for (int x=0; x<vett.size(); x++) {
				if (! Gest_Lancio.check_package(vett.get(x).getInt("progra_package"))) continue;
				String compare = "";
				if (menuiniziale.equalsIgnoreCase("root")) {        
					compare = vett.get(x).getString("menu_parent");
				} else {
					compare = vett.get(x).getString("menu_name");
				}
				if (compare.equalsIgnoreCase(menuiniziale)) {
					menu_des = Lang.traduci(vett.get(x).getString("progra_descript"));
					curr_parent = new JMenu(menu_des);
					menus.put(curr_parent, vett.get(x));
					menuBar.add(curr_parent);
				}
			}
			// Submenus are filled only after every top menu has been added, by walking menuBar in
			// order.
			for (int x=0; x<menuBar.getMenuCount(); x++) {
				creamenu(vett, menuiniziale, menuBar.getMenu(x));  
			}
		} else {
			for (int x=0; x<vett.size(); x++) {
				valcurmenus = menus.get(parent);
				if (valcurmenus == null) continue;
				if (vett.get(x).getString("menu_parent").equalsIgnoreCase(valcurmenus.getString("menu_name"))) {
					// controllo il package della voce
					if (! Gest_Lancio.check_package(vett.get(x).getInt("progra_package"))) continue;          
					menu_des = Lang.traduci(vett.get(x).getString("progra_descript"));
					if (vett.get(x).getInt("progra_type").intValue() == 1) { 
						// è un submenu      
						curr_parent = new JMenu(menu_des);
						menus.put(curr_parent, vett.get(x));
						parent.add(curr_parent);
					} else if (vett.get(x).getInt("progra_type").intValue() == 0) { 
						// è un programma
						curr_child = new JMenuItem(menu_des);
						menus.put(curr_child, vett.get(x));
						parent.add(curr_child);
						curr_child.addActionListener(new MenuListener());
					}
				}
			}
			for (int x=0; x<parent.getMenuComponentCount(); x++) {
				// The exact-class comparison limits the recursion to submenus; JMenuItem entries
				// have nothing to expand.
				if (parent.getMenuComponent(x).getClass() == JMenu.class) {
					creamenu(vett, menuiniziale, (JMenu) parent.getMenuComponent(x));
				}
			}
		}
	}

	/**
	 * Registers the global focus listener, the window listener, and the tree's launch handlers
	 * when a tree exists; the constructor calls it once, after initialize().
	 */
	public void settaeventi() {
		// evento che mantiene la visibilità del componente con il focus in qualsiasi contenitore esso sia
		kfm.addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() instanceof Component) {
					Component comp = (Component) e.getNewValue();
					Container parent = comp.getParent();
					// vedo se il padre è un JComponent
					if (parent instanceof JComponent && comp.getClass() != MyTable.class) {
						((JComponent) parent).scrollRectToVisible(comp.getBounds());
					}
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			// The frame opens at 500x400 from initialize() and is maximised once it is first
			// shown.
			public void windowOpened(WindowEvent e) {
				((JFrame)e.getSource()).setExtendedState(JFrame.MAXIMIZED_BOTH);
			}
			// Closing the window runs the same exit worker as the exit button.
			public void windowClosing(WindowEvent e) {  
				Popup_Attesa popattesa = new Popup_Attesa(Globs.DB.CONN_DBAZI, "Main", "Attendere prego...");
				MyTaskExit task = new MyTaskExit(popattesa, MyTaskExit.TYPEOPER_EXIT);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});		
				popattesa.start(false);
			}
		});	
		if (tree != null) {
			tree.addMouseListener(new MouseAdapter() {
				// A double click saves the node as the user's last menu and, for programs only,
				// hides the tree and launches the program; submenu nodes only update the last
				// menu.
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						TreePath selPath = tree.getSelectionPath();
						if (selPath == null) return;
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						if (nodes == null || nodes.size() == 0) return;
						MyHashMap valnodes = nodes.get(selectedNode);
						if (valnodes != null) {
							// scrivo l'ultimo menu utilizzato
							DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "utenti", progname, true, false, false);
							tab.values.put("utenti_menulast", valnodes.getString("menu_name"));
							tab.where.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
							tab.update();
							Integer progra_type = valnodes.getInt("progra_type");
							if (progra_type.intValue() == 0 ) { 
								// nasconde il menu laterale
								hideMenu();
								// è un programma
								MyClassLoader.execPrg(context, valnodes.getString("progra_applic"), null, Gest_Lancio.VISMODE_TAB);
							}
						}
					}
				}
			});
			tree.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {}
				@Override
				public void keyTyped(KeyEvent e) {}
				@Override
				public void keyPressed(KeyEvent e) {
					// Enter does exactly what a double click does, so keyboard users can launch
					// from the tree.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						TreePath selPath = tree.getSelectionPath();
						if (selPath == null) return;
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						if (nodes == null || nodes.size() == 0) return;
						MyHashMap valnodes = nodes.get(selectedNode);
						if (valnodes != null) {
							// scrivo l'ultimo menu utilizzato
							DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "utenti", progname, true, false, false);
							tab.values.put("utenti_menulast", valnodes.getString("menu_name"));
							tab.where.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
							tab.update();
							Integer progra_type = valnodes.getInt("progra_type");
							if (progra_type.intValue() == 0 ) { 
								// nasconde il menu laterale
								hideMenu();
								// è un programma
								MyClassLoader.execPrg(context, valnodes.getString("progra_applic"), null, Gest_Lancio.VISMODE_TAB);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Called directly by the exit worker's done() before the connections are closed. It releases
	 * the WhatsApp frame, the home tab and the chat, stops and purges the three timers, clears the
	 * static status bar, the tab pane and the global user and group, and disposes the frame, so a
	 * later Main built after logout starts from fresh statics.
	 */
	protected void finalize() {
        try {
    		if (wafrm != null) {
    			wafrm.dispose();
    		}
    		if (home != null) {    
        	  home.finalize();
			}
			if (chat != null) {
				chat.finalize();
			}
			timerDateTime.cancel();
			timerDateTime.purge();
			timerDateTime = null;
			timerLoginTimeout.cancel();
			timerLoginTimeout.purge();
			timerLoginTimeout = null;
			timerMemory.cancel();
			timerMemory.purge();
			timerMemory = null;
			sb = null;
			tabprog = null;
			Globs.UTENTE = null;
			Globs.UTIGRP = null;
			context.dispose();
			context = null; 
        } catch (Exception e) {
            Globs.gest_errore(context, e, true, true);
        }
	}
}
