/*
 * Builds a home screen for the application: it opens a company database connection, then fills a
 * tabbed pane with an activity list, an optional contacts tab, a post-it tab and, depending on
 * company parameters, payable and receivable due-date lists. On the contacts tab it adds SMS,
 * WhatsApp and email buttons whose visibility follows the recipient-type combo; each action
 * collects the numbers or addresses ticked in the contacts table. The constructor's order matters:
 * connection, then initialize to create the panels, then colour setup, then settaeventi, which
 * wires listeners only if the contacts panel was built. The Application checks here return true
 * and scriviDB writes nothing, so the screen stores no data of its own. finalize closes the
 * hosting dialog or tab and releases the activity and post-it panels.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.sms.SmsDlg;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.selenium.SeleniumSS;
import program.vari.Main;

public class hometab extends Application {

	private static final long serialVersionUID = 1L;
	private         String progname   = "hometab";
	public          Connection conn    = null;
	/**
	 * Current date as a Calendar, converted from the database-format date string when the object
	 * is created.
	 */
	private         Calendar dtcurr   = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));

	private         MyTabbedPane tabbedpane     = null;
	/**
	 * Content panel of each tab in tab order: every insertion uses the running tab index, so
	 * element i belongs to tab i.
	 */
	public          ArrayList<MyPanel> panel_tabs = null;
	
	private         ListaAppunt         listaAppunt   = null;
	private         RubricaPanel        rubricaPanel  = null;
	private         PostItPanel         postitPanel   = null;
	/**
	 * The three send buttons and both popup menus are created only when the contacts tab is
	 * enabled; otherwise they stay null.
	 */
	private         MyButton            btn_sendsms   = null;
	private         MyButton            btn_sendwa    = null;
	private         MyButton            btn_sendmail  = null;
	private			JPopupMenu          popup_wanum      = null;
	private			JMenuItem			popup_wanum_send = null;
	private			JMenuItem			popup_wanum_chat = null;
	private			JPopupMenu          popup_sms        = null;
	private			JMenuItem			popup_sms_send   = null;
	private			JMenuItem			popup_sms_gest   = null;

	/*
	 * Costruttore
	 */
	public hometab(Gest_Lancio bl,String chiave) {
		super();
		try {
			if (conn==null || conn.isClosed()) {
				// This connection is handed to every list panel built in initialize.
				conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn); 
			}
			// On a failed connection the screen is torn down through finalize before gl, colours
			// or panels are set up.
			if (conn==null) { Globs.mexbox(this,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE); finalize(); return; }
        }
        catch (SQLException e) {
			Globs.gest_errore(context,e,true,true);
        	finalize(); return;
        }
		this.gl = bl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before the post-it combo is touched, because it creates postitPanel;
		// settaeventi must come after it, because it tests rubricaPanel.
		initialize();
		//Routines per la gestione dei colori
		gc.setComponents(this);
		postitPanel.cmb_colindex.setRenderer(new Gest_Color.MyComboColorRenderer());
		postitPanel.cmb_colindex.setEditable(false);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}	
	
	/*
	 * Restituisce la listaAppunt
	 */
	public ListaAppunt getListaAppunt() { return this.listaAppunt; }

	
	/*
	 * Metodi di Application
	 */
	@Override
	public void settaText(Component obj) { }
	
	@Override
	public void settaStato() {
		// Passes the screen's component arrays to the launcher with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	@Override
	public void settacampi(int openmode,boolean settaval)  { }
		
	@Override
	public Boolean checkChiavi() { return true; }
	
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		return true;
	}

	@Override
	public Boolean scriviDB() {
		// Writes nothing and reports false to the caller.
		return false;
	}
	
	/*
	 * Attribuzione degli eventi
	 */
	@Override
	public void settaeventi() {
		// Without the contacts tab the buttons are null, so no listener is attached.
		if (rubricaPanel!=null) {
			// Uses mousePressed rather than an action, so the popup opens at the click point, and
			// only while the button is enabled.
			btn_sendsms.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {				
					if (e.getComponent().isEnabled()) {
						popup_sms.show(e.getComponent(),e.getX(),e.getY());
					}
				}
			});
			btn_sendwa.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {				
					if (e.getComponent().isEnabled()) {
						popup_wanum.show(e.getComponent(),e.getX(),e.getY());
					}
				}
			});
			btn_sendmail.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Nothing happens when the table holds no rows.
					if (rubricaPanel.getTableModel().getVett(true)!=null && rubricaPanel.getTableModel().getVett(true).size()>0) {
						ArrayList<String> dest = null;
						for (int x=0; x<rubricaPanel.getTableModel().getVett(true).size(); x++) {
							String colname = Globs.DEF_STRING;
							// Each row has six email columns; a boolean "_sel" column marks
							// whether that address is ticked and the "_mod" column holds it. A row
							// with pec and gen ticked adds two addresses, pec first.
							for (int ncol=1; ncol<=6; ncol++) {
								if      (ncol==1) colname = "clifor_email_pec";
								else if (ncol==2) colname = "clifor_email_gen";
								else if (ncol==3) colname = "clifor_email_fat";
								else if (ncol==4) colname = "clifor_email_ord";
								else if (ncol==5) colname = "clifor_email_prv";
								else if (ncol==6) colname = "clifor_email_sol";
								if (rubricaPanel.getTableModel().getVett(true).get(x).getBoolean(colname+"_sel")) {
									if (dest==null) dest = new ArrayList<String>();
									dest.add(rubricaPanel.getTableModel().getVett(true).get(x).getString(colname+"_mod"));
								}
							}
						}
						// If nothing was ticked, dest is still null and the dialog opens with no
						// recipients.
						MyHashMap mailvalues = new MyHashMap();
						mailvalues.put(SendEmail.DESTIN_A, dest);
						Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email",mailvalues);
						if (pop_mail!=null && pop_mail.mailvalues!=null) {
							SendEmail sm = new SendEmail(gl);
							// The fields are copied and the mail is sent only after the chosen
							// account is set successfully.
							if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
								sm.mailvalues.put(SendEmail.DESTIN_A     , pop_mail.mailvalues.get(SendEmail.DESTIN_A));
								sm.mailvalues.put(SendEmail.DESTIN_CC    , pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
								sm.mailvalues.put(SendEmail.DESTIN_CCN   , pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
								sm.mailvalues.put(SendEmail.OGGETTO      , pop_mail.mailvalues.getString(SendEmail.OGGETTO));
								sm.mailvalues.put(SendEmail.TESTO        , pop_mail.mailvalues.getString(SendEmail.TESTO));
								sm.mailvalues.put(SendEmail.ALLEGALTRI   , pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));
								sm.send(true);
							}
						}
					}
				}
			});
			rubricaPanel.cmb_typedest.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Indices other than the email and telephone types leave the button visibility
					// unchanged.
					if (rubricaPanel.cmb_typedest.getSelectedIndex()==RubricaPanel.TYPE_EMAIL) {
						btn_sendsms.setVisible(false);
						btn_sendwa.setVisible(false);
						btn_sendmail.setVisible(true);
					}
					else if (rubricaPanel.cmb_typedest.getSelectedIndex()==RubricaPanel.TYPE_TELEF) {
						btn_sendsms.setVisible(true);
						btn_sendwa.setVisible(true);
						btn_sendmail.setVisible(false);
					}
				}
			});
		}
	}
	
	/*
	 * Classi riservate per l'azionamento del FocusLost sugli oggetti
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent evt) { 
			return; 
		}

		public void focusLost(FocusEvent evt) {
			// Routes a component's loss of focus to settaText.
			settaText(evt.getComponent());
		}
	}

	/**
	 * One instance serves all four popup items; the branch is chosen by comparing the source with
	 * each stored item.
	 */
	private class PopupListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!(e.getSource() instanceof JMenuItem))  return;
			JMenuItem menuItem = (JMenuItem)e.getSource();
			if (menuItem==null) return;
			JPopupMenu popmenu = (JPopupMenu)menuItem.getParent();
			if (popmenu==null) return;
			// The invoker is the button the popup was shown on; it is only checked for null.
			MyButton btn = (MyButton)popmenu.getInvoker();
			if (btn==null) return;
			if (menuItem==popup_sms_send || menuItem==popup_sms_gest) {
				// Unlike the WhatsApp branch, dest starts as an empty list, so the null checks
				// below always pass for SMS; the archive also needs a selected number. Only the
				// two mobile columns, telefono_3 and telefono_4, are read.
				ArrayList<String> dest = new ArrayList<String>();
				if (rubricaPanel.getTableModel().getVett(true)!=null && rubricaPanel.getTableModel().getVett(true).size()>0) {
					for (int x=0; x<rubricaPanel.getTableModel().getVett(true).size(); x++) {
						String colname = Globs.DEF_STRING;
						for (int ncol=1; ncol<=2; ncol++) {
							if      (ncol==1) colname = "clifor_telefono_3";
							else if (ncol==2) colname = "clifor_telefono_4";
							if (rubricaPanel.getTableModel().getVett(true).get(x).getBoolean(colname+"_sel")) {
								if (dest==null) dest = new ArrayList<String>();
								dest.add(rubricaPanel.getTableModel().getVett(true).get(x).getString(colname+"_mod"));
							}
						}
					}
				}
				if (menuItem==popup_sms_send) {
					if (dest!=null) {
						MyHashMap params = new MyHashMap();
						params.put("sms_dest", dest);
						// Opens the SMS dialog with the collected list, even when it is empty.
						SmsDlg.showDialog(null, params);
					}
				}
				else if (menuItem==popup_sms_gest) {
					if (dest!=null && !dest.isEmpty()) {
						// The archive search needs exactly one number; with several, a warning is
						// shown and nothing opens.
						if (dest.size()>1) { Globs.mexbox(context,"Attenzione","Selezionare solo un contatto!",JOptionPane.WARNING_MESSAGE); return; }
						// Builds a fixed-key filter that matches the number anywhere in the
						// destination; for 3331234567 the parameter ends in
						// "arcsms_destinLIKE%3331234567%".
						String param = Gest_Lancio.PAR_FIXKEYS+"=" + "arcsms_destin"+ "LIKE%" +dest.get(0)+"%";
						MyClassLoader.execPrg(context,"uti0650",param,Gest_Lancio.VISMODE_DLG);
					}
				}				
			}
			else if (menuItem==popup_wanum_send || menuItem==popup_wanum_chat) {
				// Starts as null, so if no number is ticked neither WhatsApp action runs. Each
				// entry pairs the contact's clifor_ragsoc as destdes with the number as destval.
				ArrayList<MyHashMap> dest = null;
				if (rubricaPanel.getTableModel().getVett(true)!=null && rubricaPanel.getTableModel().getVett(true).size()>0) {
					for (int x=0; x<rubricaPanel.getTableModel().getVett(true).size(); x++) {
						String colname = Globs.DEF_STRING;
						for (int ncol=1; ncol<=2; ncol++) {
							if      (ncol==1) colname = "clifor_telefono_3";
							else if (ncol==2) colname = "clifor_telefono_4";
							if (rubricaPanel.getTableModel().getVett(true).get(x).getBoolean(colname+"_sel")) {
								MyHashMap values = new MyHashMap();
								values.put("destdes", rubricaPanel.getTableModel().getVett(true).get(x).getString("clifor_ragsoc"));
								values.put("destval", rubricaPanel.getTableModel().getVett(true).get(x).getString(colname+"_mod"));
								if (dest==null) dest = new ArrayList<MyHashMap>();
								dest.add(values);
							}
						}
					}
				}
				if (menuItem==popup_wanum_send) {
					if (dest != null) {
						MyHashMap params = new MyHashMap();
						params.put("whatsapparc_numdest", dest);
						WhatsAppDialog.showDialog(gl, params);
					}
				}
				else if (menuItem==popup_wanum_chat) {
					// The chat view also needs Globs.selwa to be set.
					if (dest != null && Globs.selwa!=null) {
						if (dest.size()>1) { Globs.mexbox(context,"Attenzione","Selezionare solo un contatto!",JOptionPane.WARNING_MESSAGE); return; }
						// Users without the utenti_whatsappweb flag get the SeleniumSS dialog for
						// the account; the others get the chat opened directly through selwa.
						if (!Globs.UTENTE.getBoolean("utenti_whatsappweb")) {
							MyHashMap values = new MyHashMap();
							values.put("destdes", dest.get(0).getString("destdes"));
							values.put("destnum", dest.get(0).getString("destval"));
						    SeleniumSS.showDialog(Globs.MENUFRAME, gl.applic, Globs.selwa.getAccount(), values);
						} else {
							Globs.selwa.showChat(dest.get(0).getString("destval"));
						}
					}
				}				
			}
		}
	}
	
	/*
	 * Costruisce il contenuto del pannello
	 */
	@Override
    public void initialize() {
    	
    	context.setLayout(new BorderLayout());
    	
		// A due-date tab is turned off only when both its overdue and upcoming parameters equal
		// DEF_INT; with no company parameters both tabs stay on.
		boolean abil_scadcli = true;
		boolean abil_scadfor = true;
		if (Globs.PARAMAZI!=null) {
			if (Globs.PARAMAZI.getInt("paramazi_effscaduto_cli").equals(Globs.DEF_INT) && Globs.PARAMAZI.getInt("paramazi_effscadere_cli").equals(Globs.DEF_INT)) abil_scadcli = false;
			if (Globs.PARAMAZI.getInt("paramazi_effscaduto_for").equals(Globs.DEF_INT) && Globs.PARAMAZI.getInt("paramazi_effscadere_for").equals(Globs.DEF_INT)) abil_scadfor = false;
		}
		
		// Index of the next tab; each creapaneltabs call takes idxtab++, and
		// panel_tabs.get(idxtab-1) then fetches the panel just made.
		int idxtab = 0;
		
		// Must exist before creapaneltabs, which adds nothing while tabbedpane is null.
		tabbedpane = new MyTabbedPane(context,BorderLayout.CENTER,1,false,false,true);
		
		// TAB Attivita'
		creapaneltabs(idxtab++,null,"Attivit\u00e0");
		listaAppunt = new ListaAppunt(panel_tabs.get(idxtab-1),conn,gl);
		
		// The contacts tab appears only when company parameters are loaded and
		// paramazi_abilhomerubr is true.
		if (Globs.PARAMAZI!=null && Globs.PARAMAZI.getBoolean("paramazi_abilhomerubr")) {
			// TAB Rubrica
			creapaneltabs(idxtab++,null,"Rubrica");
			rubricaPanel = new RubricaPanel(panel_tabs.get(idxtab-1),conn,gl,null);
			// Aggiungo i pulsanti nel pannello sud
			MyPanel panel_tasti = new MyPanel(rubricaPanel.panel_south,new FlowLayout(FlowLayout.RIGHT,5,10),null);
			btn_sendsms  = new MyButton(panel_tasti,1,15,"toolbar"+Globs.PATH_SEP+"maildocs_rosso.png"     ,"Gestione SMS"      ,"Invia un SMS ai destinatari selezionati"                     ,20);
			btn_sendwa   = new MyButton(panel_tasti,1,18,"toolbar"+Globs.PATH_SEP+"whatsapp.png"        ,"Gestione WhatsApp" ,"Invia un messaggio via WhatsApp ai destinatari selezionati" ,20);
			btn_sendmail = new MyButton(panel_tasti,1,15,"toolbar"+Globs.PATH_SEP+"maildocs_blu.png"     ,"Invia Email"       ,"Invia una mail ai destinatari selezionati"                   ,20);
			// This starting visibility is the telephone layout that the type combo also produces.
			btn_sendsms.setVisible(true);
			btn_sendwa.setVisible(true);
			btn_sendmail.setVisible(false);
			// crea il gestore degli eventi popup
			PopupListener poplistener = new PopupListener();
			// popup SMS
			popup_sms = new JPopupMenu();
			popup_sms_send = new JMenuItem("Invio SMS");
			popup_sms_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_rosso.png",18,18));
			popup_sms_send.addActionListener(poplistener);
			popup_sms.add(popup_sms_send);
			popup_sms_gest = new JMenuItem("Gestione SMS");
			popup_sms_gest.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png",18,18));
			popup_sms_gest.addActionListener(poplistener);
			popup_sms.add(popup_sms_gest);
			// popup WA
			popup_wanum = new JPopupMenu();
			popup_wanum_send = new JMenuItem("Invio Messaggio");
			popup_wanum_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_verde.png",18,18));
			popup_wanum_send.addActionListener(poplistener);
			popup_wanum.add(popup_wanum_send);
			popup_wanum_chat = new JMenuItem("Visualizza Chat");
			popup_wanum_chat.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png",18,18));
			popup_wanum_chat.addActionListener(poplistener);
			popup_wanum.add(popup_wanum_chat);
		}

		// TAB Post-it
		postitPanel = new PostItPanel(null);
		// The post-it panel brings its own container; that container goes into panel_tabs and
		// becomes the tab directly, with no scroll pane.
		panel_tabs.add(idxtab++,postitPanel.getParent());
		tabbedpane.aggiungiTab("Post-It",postitPanel.getParent());
		
		// TAB Da Incassare/(Pagare)
		if (abil_scadfor) {
			creapaneltabs(idxtab++,null,"Da Pagare");
			// The payable tab is added before the receivable one; the two ListaScad calls differ
			// only in the 1 and 0 argument.
			new ListaScad(panel_tabs.get(idxtab-1),conn,gl,true,1,null);
		}
		if (abil_scadcli) {
			creapaneltabs(idxtab++,null,"Da Incassare");
			new ListaScad(panel_tabs.get(idxtab-1),conn,gl,true,0,null);
		}
		
	}
    
	/*
	 * Crea una nuova tab nel JTabbedPane del tipo ScrollPane e la memorizza in un array di Panel
	 */
	public void creapaneltabs(int index,String applic,String title) {
		if (tabbedpane!=null) {
			// The list is created on first use.
			if (panel_tabs==null) panel_tabs = new ArrayList<MyPanel>();
			JScrollPane scrollpane_dati = new JScrollPane();
			// One scroll step moves 16 pixels.
			scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
		    MyPanel panel_corpotmp = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,0,15),null);
		    scrollpane_dati.setViewportView(panel_corpotmp);
			// index must not exceed the list size, or List.add throws IndexOutOfBoundsException.
			panel_tabs.add(index,panel_corpotmp);
			tabbedpane.aggiungiTab(title,scrollpane_dati);
			// Names the scroll pane and its panel only when applic is given; every call in this
			// class passes null.
			if (applic!=null && !applic.isEmpty()) {
				scrollpane_dati.setName(applic);
				panel_tabs.get(index).setName(applic);
			}
		}
	}
	
	/*
	 * Metodi di servizio 
	 */
	@Override
	public void finalize() {
		if (context!=null) {
			// Only a host whose class is exactly JDialog is disposed; in any other case the screen
			// is removed from the main tab pane.
			if (context.getTopLevelAncestor()!=null && context.getTopLevelAncestor().getClass()==JDialog.class) ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
		}
		// Only the activity and post-it panels are released here.
		if (listaAppunt!=null) listaAppunt.finalize();
		if (postitPanel!=null) postitPanel.finalize();
		// Prints an exit line with the application name.
		if (gl!=null) System.out.println("Uscita "+ gl.applic);
	}

}
