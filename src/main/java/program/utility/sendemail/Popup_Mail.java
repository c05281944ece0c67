package program.utility.sendemail;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import program.base.Popup_RubricaCheck;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Commen;
import program.db.generali.Arcindmail;
import program.db.generali.Tabmail;
import program.db.generali.Utenti;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyComboBoxList;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.home.RubricaPanel;

/**
 * Popup Email
 */
public class Popup_Mail extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Same object as this, kept so that anonymous listeners can pass the dialog as parent to
	 * message boxes, where this would mean the listener itself.
	 */
	private JDialog context = this;
	/**
	 * Company-database connection opened in the constructor and used by updateDestList and the
	 * predefined-text lookup; Escape, Annulla, the window close box and both Invia branches
	 * release it through Globs.DB.disconnetti.
	 */
	private Connection conn = null;
	/**
	 * Key passed to Gest_Color and to Commen.lista.
	 */
	private String progname = "Popup_Mail";

	/**
	 * Ritorno dati (True: ok selezionato, False: annulla selezionato)
	 */
	public boolean ret = false;

	private MyPanel panel_total = null;
	
	/**
	 * Filled from Utenti.getEmailAccounts; changing its selection reloads tabmail and rebuilds the
	 * CC list.
	 */
	private MyComboBox cmb_account = null;
	
	/**
	 * Destinatario per email
	 */
	private MyButton btn_find_a = null;
	/**
	 * Editable combo whose typed text drives updateDestList suggestions; pressing Enter in its
	 * editor clicks btn_add_a, so typed addresses go through the same checks as the button.
	 */
	private MyComboBoxList cmb_dest_a = null;
	private MyButton btn_add_a = null;
	/**
	 * Backing model of the TO list, holding address strings; duplicates are detected
	 * case-insensitively within this list only.
	 */
	private DefaultListModel destModel_a = null;
	private MyList destList_a = null;
	private MyLabel lbl_numdest_a = null;

	/**
	 * Destinatario per email in copia conoscienza (CC)
	 */
	private MyButton btn_find_cc = null;
	/**
	 * Same role as cmb_dest_a for the CC list.
	 */
	private MyComboBoxList cmb_dest_cc = null;
	private MyButton btn_add_cc = null;
	/**
	 * CC model; besides user entries it receives the account's tabmail_copiamail address, and it
	 * is emptied whenever the account changes.
	 */
	private DefaultListModel destModel_cc = null;
	private MyList destList_cc = null;
	private MyLabel lbl_numdest_cc = null;

	/**
	 * Destinatario per email in copia nascosta (CCN)
	 */
	private MyButton btn_find_ccn = null;
	/**
	 * Same role as cmb_dest_a for the CCN list.
	 */
	private MyComboBoxList cmb_dest_ccn = null;
	private MyButton btn_add_ccn = null;
	/**
	 * Backing model of the CCN list.
	 */
	private DefaultListModel destModel_ccn = null;
	private MyList destList_ccn = null;
	private MyLabel lbl_numdest_ccn = null;

	/**
	 * Popup Righe
	 */
	private JPopupMenu popup_rows = null;
	/**
	 * One popup serves all three recipient lists; PopupRowsListener finds the target list through
	 * the popup's invoker.
	 */
	private JMenuItem popup_rows_del = null;
	private JMenuItem popup_rows_inc = null;
	private PopupRowsListener poprowslistener = new PopupRowsListener();

	/**
	 * Subject, read by verifica and written to OGGETTO on send.
	 */
	private MyTextField txt_oggetto = null;
	private MyButton btn_testo = null;
	private MyTextArea txa_testo = null;
	/**
	 * Shows the ALLEGNAME value; btn_sfoglia opens the path it holds when that path exists as a
	 * file.
	 */
	private MyLabel lbl_pathfile = null;
	private MyButton btn_sfoglia = null;
	private MyPanel panel_allegato = null;

	/**
	 * Absolute paths of extra attachments, capped at five by btn_addalleg; verifica requires each
	 * path to exist at send time.
	 */
	private DefaultListModel allegModel = null;
	private MyList allegList = null;
	private MyButton btn_addalleg = null;
	private MyButton btn_delalleg = null;
	
	/**
	 * Button ANNULLA
	 */
	public MyButton btn_annulla = null;

	/**
	 * Button INVIO EMAIL
	 */
	public MyButton btn_invio = null;
	
	/**
	 * Tabmail row of the selected account, or null; tabmail_copiamail is the automatic CC address
	 * and tabmail_groupmail the CC size limit.
	 */
	private MyHashMap tabmail = null;

	/**
	 * Valori email da inserire nella mail
	 */
	public MyHashMap mailvalues = null;	
	
	/**
	 * Nasconde le opzioni di creazione messaggio. Permette solo di selezionare l'account email da utilizzare per l'invio
	 */
	private boolean hidemexopt = false;

	/**
	 * Dialogo Open File per allegati
	 */
	private JFileChooser fc = new JFileChooser();

	private Gest_Color gc = null;
	
	
	/**
	 * Costruttore Popup_Mail
	 * @param titolo
	 * @param mailvalues MyHashMap con i valori da inserire all'interno della mail
	 * @param hidemexopt
	 */
	public Popup_Mail(String titolo, MyHashMap mailvalues, boolean hidemexopt) {

		// Modal dialog owned by the main menu frame; initialize later sets the modality to
		// TOOLKIT_MODAL.
		super(Globs.MENUFRAME, titolo, true);
		ret = false;

		// Without a connection the constructor returns before building anything, so the dialog is
		// never shown and ret stays false.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
			return;
		
		// Both values are stored before initialize, which reads hidemexopt to decide which panels
		// to hide.
		this.mailvalues = mailvalues;
		this.hidemexopt = hidemexopt;

		gc = new Gest_Color(progname);
		// A failure while building the widgets is reported and the dialog is abandoned unshown.
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}
		// Runs after initialize because the colour setup needs the components to exist.
		gc.setComponents(this);

		// Must follow initialize since it fills the combo and models; it returns false only when
		// the user has no email account, in which case the dialog is not shown.
		if (!setMailValues())
			return;
		
		// Eventi
		settaeventi();
		
		// setVisible on a modal dialog blocks until dispose, so when the constructor returns, ret
		// and mailvalues already hold the outcome.
		pack();
		Globs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * Apre la finestra per l'invio di una mail.
	 * @param titolo
	 * @param mailvalues MyHashMap con i valori da inserire all'interno della mail
	 */
	public static Popup_Mail showDialog(String titolo, MyHashMap mailvalues) {

		// Returns after the dialog has closed; the caller checks ret and reads mailvalues from the
		// returned instance.
		return new Popup_Mail(titolo, mailvalues, false);
	}

	/**
	 * Apre la finestra per l'invio di una mail.
	 * @param titolo
	 * @param mailvalues MyHashMap con i valori da inserire all'interno della mail
	 * @param hidemexopt Nasconde le opzioni di creazione messaggio. Permette solo di selezionare l'account email da utilizzare per l'invio
	 */
	public static Popup_Mail showDialog(String titolo, MyHashMap mailvalues, boolean hidemexopt) {

		// Same as the two-argument form, with hidemexopt limiting the dialog to account choice and
		// CC list.
		return new Popup_Mail(titolo, mailvalues, hidemexopt);
	}

	/**
	 * Copies the incoming values into the widgets in a fixed order: accounts first, so the ACCOUNT
	 * match and the tabmail lookup have a selection to work on, then the recipients, text and
	 * attachments, and last the automatic CC address and the counters.
	 */
	private boolean setMailValues() {
		
		String[] accounts = Utenti.getEmailAccounts();
		// A null account array stops setup; the caller then leaves the dialog unshown.
		if (accounts == null) {
			Globs.mexbox(context, "Attenzione", "Account email non associato per l'utente corrente!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
			
		for (int x=0; x<accounts.length; x++)
			cmb_account.addItem(accounts[x]);
		
		// An empty map replaces null so the containsKey calls below need no null checks.
		if (mailvalues == null)
			mailvalues = new MyHashMap();
			
		// The requested account is matched ignoring case; with no match the combo keeps the
		// selection it had after being filled.
		if (mailvalues.containsKey(SendEmail.ACCOUNT) && 
			!Globs.checkNullEmpty(mailvalues.getString(SendEmail.ACCOUNT))) {
			
			for (int x=0; x<cmb_account.getItemCount(); x++) {
				if (cmb_account.getItemAt(x).toString().equalsIgnoreCase(mailvalues.getString(SendEmail.ACCOUNT))) {
					cmb_account.setSelectedIndex(x);
					break;
				}
			}
		}
		
		// Recipient keys are read as ArrayList of strings; selecting index 0 just highlights the
		// first entry.
		if (mailvalues.containsKey(SendEmail.DESTIN_A) && 
			mailvalues.getArrayList(SendEmail.DESTIN_A) != null) {
			ArrayList<String> dest = (ArrayList<String>) mailvalues.getArrayList(SendEmail.DESTIN_A);
			for (int x=0; x<dest.size(); x++)
				destModel_a.addElement(dest.get(x));
			destList_a.setSelectedIndex(0);
		}		
		
		if (mailvalues.containsKey(SendEmail.DESTIN_CC) && 
			mailvalues.getArrayList(SendEmail.DESTIN_CC) != null) {
			ArrayList<String> dest = (ArrayList<String>) mailvalues.getArrayList(SendEmail.DESTIN_CC);
			for (int x=0; x<dest.size(); x++)
				destModel_cc.addElement(dest.get(x));
			destList_cc.setSelectedIndex(0);
		}
		
		if (mailvalues.containsKey(SendEmail.DESTIN_CCN) && 
			mailvalues.getArrayList(SendEmail.DESTIN_CCN) != null) {
			ArrayList<String> dest = (ArrayList<String>) mailvalues.getArrayList(SendEmail.DESTIN_CCN);
			for (int x=0; x<dest.size(); x++)
				destModel_ccn.addElement(dest.get(x));
			destList_ccn.setSelectedIndex(0);
		}
		
		if (mailvalues.containsKey(SendEmail.OGGETTO))
			txt_oggetto.setText(mailvalues.getString(SendEmail.OGGETTO));

		if (mailvalues.containsKey(SendEmail.TESTO))
			txa_testo.setText(mailvalues.getString(SendEmail.TESTO));
		
		// The main attachment row is made visible only for a non-empty ALLEGNAME; otherwise its
		// components are hidden.
		if (mailvalues.containsKey(SendEmail.ALLEGNAME) && 
			!mailvalues.getString(SendEmail.ALLEGNAME).isEmpty()) {
			lbl_pathfile.setText(mailvalues.getString(SendEmail.ALLEGNAME));
			Globs.setPanelCompVisible(panel_allegato, true);
		}
		else
			// Non abilito l'allegato principale
			Globs.setPanelCompVisible(panel_allegato, false);
		
		// Extra attachment paths go into allegModel as given, with the first one selected.
		if (mailvalues.containsKey(SendEmail.ALLEGALTRI)) {
			ArrayList<String> allegaltri = (ArrayList<String>) mailvalues.getArrayList(SendEmail.ALLEGALTRI);
			for (int x=0; x<allegaltri.size(); x++)
				allegModel.addElement(allegaltri.get(x));
			allegList.setSelectedIndex(0);			
		}
		
		// Setto la mail di copia conoscienza se specificata nella tabmail
		tabmail = DatabaseActions.getMyHashMapFromRS(Tabmail.findrecord(cmb_account.getSelectedItem().toString()));
		// The account's copy address is appended to CC unless an entry equal to it ignoring case
		// is already there, so a caller-supplied CC that differs only in letter case is not
		// duplicated.
		if (tabmail != null && !tabmail.getString("tabmail_copiamail").isEmpty()) {
			boolean inserito = false;
			for (int x=0; x<destModel_cc.size(); x++) {
				String email = (String) destModel_cc.get(x);
				if (email.equalsIgnoreCase(tabmail.getString("tabmail_copiamail"))) {
					inserito = true;
					break;
				}
			}
			if (!inserito) {
				destModel_cc.addElement(tabmail.getString("tabmail_copiamail"));
				destList_cc.setSelectedIndex(0);				
			}
		}
		
		// Counters must be refreshed here because the models were filled directly rather than
		// through the listeners.
		aggiorna_numdest();
		
		return true;
	}
	
	/**
	 * Runs the send checks in order; the first failure shows a warning, moves focus to the
	 * offending control and returns false, so later checks are not reached.
	 */
	private boolean verifica() {
		
		// Account email
		if (cmb_account.getSelectedItem() == null || cmb_account.getSelectedItem().toString().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Account invio email non specificato!", JOptionPane.WARNING_MESSAGE);
			cmb_account.requestFocusInWindow();
			return false;
		}
				
		// Nessun destinatario specificato
		if (destModel_a.getSize() == 0 && destModel_cc.getSize() == 0 && destModel_ccn.getSize() == 0) {
			Globs.mexbox(context, "Attenzione", "Nessun destinatario email specificato!", JOptionPane.WARNING_MESSAGE);
			cmb_dest_a.requestFocusInWindow();
			return false;
		}
		
		// Controllo veridicità email. Destinatari A
		for (int x=0; x<destModel_a.getSize(); x++) {
			boolean check_email = Globs.checkEmailAddress((String) destModel_a.get(x));
			if (!check_email) {
				Globs.mexbox(context, "Attenzione", "Indirizzo email del destinatario non corretto! <" + (String) destModel_a.get(x) + ">", JOptionPane.WARNING_MESSAGE);
				cmb_dest_a.requestFocusInWindow();
				return false;
			}
		}

		// Controllo veridicità email. Destinatari CC
		for (int x=0; x<destModel_cc.getSize(); x++) {
			boolean check_email = Globs.checkEmailAddress((String) destModel_cc.get(x));
			if (!check_email) {
				Globs.mexbox(context, "Attenzione", "Indirizzo email del destinatario non corretto! <" + (String) destModel_cc.get(x) + ">", JOptionPane.WARNING_MESSAGE);
				cmb_dest_cc.requestFocusInWindow();
				return false;
			}
		}

		// Controllo veridicità email. Destinatari CCN
		for (int x=0; x<destModel_ccn.getSize(); x++) {
			boolean check_email = Globs.checkEmailAddress((String) destModel_ccn.get(x));
			if (!check_email) {
				Globs.mexbox(context, "Attenzione", "Indirizzo email del destinatario non corretto! <" + (String) destModel_ccn.get(x) + ">", JOptionPane.WARNING_MESSAGE);
				cmb_dest_ccn.requestFocusInWindow();
				return false;
			}
		}
		
		// Controllo numero massimo destinatari copia conoscienza
		if (destModel_a.size() > 0 || destModel_ccn.size() > 0) {
			
			// The limit is 50 unless tabmail_groupmail holds a value other than Globs.DEF_INT. It
			// is enforced only when TO or CCN has entries: with a limit of 50, a CC list of 50 is
			// rejected and one of 49 passes; with TO and CCN both empty, any CC size passes here.
			Integer groupmail = 50;  // Default a 50
			if (tabmail != null && !tabmail.getInt("tabmail_groupmail").equals(Globs.DEF_INT))
				groupmail = tabmail.getInt("tabmail_groupmail");
			
			if (destModel_cc.size() >= groupmail) {
				Globs.mexbox(context, "Attenzione", "Il numero dei destinatari in Copia Conoscenza (CC) deve essere inferiore al limite di invio gruppi email (".concat(groupmail.toString()).concat(")."), JOptionPane.WARNING_MESSAGE);
				destList_cc.requestFocusInWindow();
				return false;
			}
		}

		// Controllo esistenza file per la lista degli allegati
		if (allegModel.size() > 0) {
			// Each attachment path is checked on disk at send time, so a file moved after being
			// added blocks sending.
			for (int x=0; x<allegModel.getSize(); x++) {
				File chkfile = new File(allegModel.getElementAt(x).toString());
				if (chkfile == null || !chkfile.exists()) {
					Globs.mexbox(context, "Attenzione", "L'allegato non è presente nel percorso selezionato.\n\nAllegato: ".concat(allegModel.getElementAt(x).toString()), JOptionPane.WARNING_MESSAGE);
					allegList.requestFocusInWindow();
					return false;
				}
			}
		}
		
		// Oggetto vuoto
		if (txt_oggetto.getText().isEmpty()) {
			// An empty subject asks for confirmation with No as the default button; any answer
			// other than Yes returns to the subject field.
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", 
					"Stai per inviare un email senza oggetto.\n\nInviare comunque?", 
					JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, 
					null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION) {
				txt_oggetto.requestFocusInWindow();
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Assegna gli eventi ai vari componenti
	 */
	public void settaeventi() {

		// The three counter labels are made two points smaller and plain; deriveFont with a style
		// keeps the size just set.
		lbl_numdest_a.setFont(lbl_numdest_a.getFont().deriveFont((lbl_numdest_a.getFont().getSize() - (float) 2)));
		lbl_numdest_a.setFont(lbl_numdest_a.getFont().deriveFont(Font.PLAIN));

		lbl_numdest_cc.setFont(lbl_numdest_cc.getFont().deriveFont((lbl_numdest_cc.getFont().getSize() - (float) 2)));
		lbl_numdest_cc.setFont(lbl_numdest_cc.getFont().deriveFont(Font.PLAIN));

		lbl_numdest_ccn.setFont(lbl_numdest_ccn.getFont().deriveFont((lbl_numdest_ccn.getFont().getSize() - (float) 2)));
		lbl_numdest_ccn.setFont(lbl_numdest_ccn.getFont().deriveFont(Font.PLAIN));

		// Keys
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape is bound at window level so it works whatever component has focus; its action
		// does the same cleanup as Annulla.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent actionEvent) {

				Globs.DB.disconnetti(conn, false);
				mailvalues = null;
				ret = false;
				dispose();
			}
		});

		// Listener finestra
		context.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {

			}

			// Closing from the window frame closes the database connection, like Escape and
			// Annulla. It only clears mailvalues when the mail was not sent.
			public void windowClosing(WindowEvent e) {

				Globs.DB.disconnetti(conn, false);
				if (!ret)
					mailvalues = null;
				dispose();
			}

			// Runs after dispose on every closing path; a sent mail keeps mailvalues because ret
			// is already true by then.
			public void windowClosed(WindowEvent e) {

				if (!ret)
					mailvalues = null;
			}
		});

		btn_sfoglia.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The preview opens only when the label holds a path to an existing file;
				// otherwise the click does nothing.
				if (lbl_pathfile.getText().isEmpty())
					return;
				File tmp = new File(lbl_pathfile.getText());
				if (tmp != null && tmp.exists())
					Globs.apriFile(tmp);
			}
		});

		btn_testo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Lists commen records with commen_type 5 or 6, showing description and text
				// columns; the local ret below is the chosen row, not the dialog's ret field.
				ListParams lp = new ListParams("commen");
				lp.LARGCOLS = new Integer[] { 250, 550 };
				lp.NAME_COLS = new String[] { "Oggetto", "Testo" };
				lp.DB_COLS = new String[] { "commen_descript", "commen_testo" };
				lp.WHERE = lp.WHERE.concat(" @AND (commen_type = 5 OR commen_type = 6)");
				HashMap<String, String> ret = Commen.lista(conn, progname, "Scegli il testo del messaggio", null, null, null, lp);
				// A chosen row overwrites both subject and body.
				if (ret != null && !ret.isEmpty()) {
					txt_oggetto.setText(ret.get("commen_descript"));
					txa_testo.setText(ret.get("commen_testo"));
				}
			}
		});

		cmb_account.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Every CC entry, including ones the user added, is dropped before the new
				// account's copy address is added.
				destModel_cc.removeAllElements();
				
				// tabmail is reloaded so verifica also uses the new account's group limit.
				tabmail = DatabaseActions.getMyHashMapFromRS(Tabmail.findrecord(cmb_account.getSelectedItem().toString()));
				if (tabmail != null && !tabmail.getString("tabmail_copiamail").isEmpty())
					destModel_cc.addElement(tabmail.getString("tabmail_copiamail"));
				
				aggiorna_numdest();
			}
		});

		// Mouse Listener
		MouseListener mouselistener = new MouseListener() {

			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		
			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}
		
			// The list comes from the event source, so one listener serves all three recipient
			// lists. A double left-click removes the selected row and selects the one before it,
			// or the new first row when row 0 was removed: removing row 3 of 5 selects row 2. A
			// right-click opens the row popup, with delete enabled only when a row is selected.
			public void mouseClicked(MouseEvent e) {
				
				JList<?> list = (JList<?>) e.getSource();
				if (list == null)
					return;
				int rowsel = list.getSelectedIndex();
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (rowsel == -1)
						return;
					if (e.getClickCount() == 2) {
						((DefaultListModel) list.getModel()).removeElementAt(rowsel);
						list.requestFocusInWindow();
						if (((DefaultListModel) list.getModel()).getSize() > 0) {
							if (rowsel > 0)
								list.setSelectedIndex(rowsel - 1);
							else
								list.setSelectedIndex(rowsel);
						}
						aggiorna_numdest();
					}
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					// The popup is shown on the clicked list, which PopupRowsListener later reads
					// back as the invoker.
					if (rowsel == -1) popup_rows_del.setEnabled(false);
					else popup_rows_del.setEnabled(true);
					popup_rows.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		
		// Action Listener ricerca destinatari in rubrica
		ActionListener destfindlistener = new ActionListener() {

			// Maps the pressed search button to its combo and list, then opens the address book
			// limited to email entries. Each returned destval is appended unless the list already
			// has it ignoring case. The tail of the method runs even when nothing was chosen,
			// selecting the last row and refreshing the counters.
			public void actionPerformed(ActionEvent e) {
				
				MyButton btn = (MyButton) e.getSource();
				if (btn == null)
					return;
				
				MyComboBoxList cmblist = null;
				if (btn == btn_find_a) cmblist = cmb_dest_a;
				else if (btn == btn_find_cc) cmblist = cmb_dest_cc;
				else if (btn == btn_find_ccn) cmblist = cmb_dest_ccn;
				if (cmblist == null) return;
				
				JList<?> list = null;
				if (btn == btn_find_a) list = destList_a;
				else if (btn == btn_find_cc) list = destList_cc;
				else if (btn == btn_find_ccn) list = destList_ccn;
				if (list == null) return;
				
				cmblist.requestFocusInWindow();
				
				MyHashMap values = new MyHashMap();
				values.put("typedest", RubricaPanel.TYPE_EMAIL);
				
				// Returns the chosen contacts as maps whose destval key holds the address.
				ArrayList<MyHashMap> ret = Popup_RubricaCheck.showDialog(null, 
						null, null, values);
				if (ret != null && ret.size() > 0) {
					
					// The checkbox sits in the option array so it is shown inside the warning box;
					// once ticked, later duplicate warnings in this batch are skipped.
					JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
					Object[] opt = { "    Ok    ", checkbox };
				
					boolean abilmexall = true;
					for (int x=0; x<ret.size(); x++) {
						boolean inserito = false;
						for (int y=0; y<((DefaultListModel) list.getModel()).size(); y++) {
							String email = (String) ((DefaultListModel) list.getModel()).get(y);
							if (email.equalsIgnoreCase(ret.get(x).getString("destval"))) {
								inserito = true;
								break;
							}
						}
						if (inserito) {
							// Già inserito
							if (abilmexall) {
								Globs.optbox(context, "Attenzione", 
										"Indirizzo email <".concat(ret.get(x).getString("destval")).concat("> già inserito!"), JOptionPane.WARNING_MESSAGE, 
										JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
								if (checkbox.isSelected()) abilmexall = false;
							}
						}
						else
							((DefaultListModel) list.getModel()).addElement(ret.get(x).getString("destval"));
					}
				}
				
				// Focus and selection move to the last row so newly added addresses are visible.
				list.requestFocusInWindow();
				list.setSelectedIndex(((DefaultListModel) list.getModel()).getSize() - 1);
				list.ensureIndexIsVisible(((DefaultListModel) list.getModel()).getSize() - 1);
				aggiorna_numdest();
			}
		};
		// Action Listener aggiunta destinatari
		ActionListener destaddlistener = new ActionListener() {

			// Adds the typed address to the list paired with the pressed button. An empty entry is
			// ignored. An invalid address or one already in that list ignoring case shows a
			// warning and empties the combo. A new address is also stored through
			// Arcindmail.addRecord so it appears in later suggestions.
			public void actionPerformed(ActionEvent e) {
				
				MyButton btn = (MyButton) e.getSource();
				if (btn == null)
					return;
				
				MyComboBoxList cmblist = null;
				if (btn == btn_add_a) cmblist = cmb_dest_a;
				else if (btn == btn_add_cc) cmblist = cmb_dest_cc;
				else if (btn == btn_add_ccn) cmblist = cmb_dest_ccn;
				if (cmblist == null) return;
				
				JList<?> list = null;
				if (btn == btn_add_a) list = destList_a;
				else if (btn == btn_add_cc) list = destList_cc;
				else if (btn == btn_add_ccn) list = destList_ccn;
				if (list == null) return;
				
				// Nothing typed or selected means nothing to add, with no message.
				if (cmblist.getSelectedItem() == null || cmblist.getSelectedItem().toString().isEmpty())
					return;
					
				if (!Globs.checkEmailAddress(cmblist.getSelectedItem().toString())) {
					Globs.mexbox(context, "Attenzione", "Indirizzo specificato non valido!", JOptionPane.WARNING_MESSAGE);
					cmblist.removeAllItems();
					return;
				}
				
				// The duplicate check covers only the target list, so the same address can sit in
				// TO and CC.
				for (int x=0; x<((DefaultListModel) list.getModel()).size(); x++) {
					String email = (String) ((DefaultListModel) list.getModel()).get(x);
					if (email.equalsIgnoreCase(cmblist.getSelectedItem().toString())) {
						Globs.mexbox(context, "Attenzione", "Indirizzo email già inserito!", JOptionPane.WARNING_MESSAGE);
						cmblist.removeAllItems();
						return;
					}
				}
				
				// Aggiungo indirizzo digitato in tabella generale
				Arcindmail.addRecord(context, cmblist.getSelectedItem().toString());
				
				((DefaultListModel) list.getModel()).addElement(cmblist.getSelectedItem().toString());
				// The new entry is selected and scrolled into view before the combo is emptied and
				// refocused for the next address.
				list.setSelectedIndex(((DefaultListModel) list.getModel()).getSize() - 1);
				list.ensureIndexIsVisible(((DefaultListModel) list.getModel()).getSize() - 1);
				cmblist.removeAllItems();
				cmblist.requestFocusInWindow();
				
				aggiorna_numdest();
			}
		};

		// ---------------------------------------------------------------------
		// DESTINATARIO A
		destList_a.addMouseListener(mouselistener);

		// Utilizzo del comboboxList
		cmb_dest_a.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent arg0) {
			}

			// Each inserted or removed character reruns the suggestion query; attribute changes
			// are ignored.
			public void insertUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_a);
			}

			public void removeUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_a);
			}
		});

		// Triggo cancellazione con tasto CANC
		cmb_dest_a.getTextComponent().addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

				// Delete removes a suggestion from the database only while the popup is open;
				// otherwise the key edits the text as usual.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && cmb_dest_a.isPopupVisible()) {
					deleteDestList(cmb_dest_a);
				}
			}
		});

		cmb_dest_a.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				// Enter is handled on release in the editor and routed through the add button so
				// the same validation applies.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_add_a.doClick();
			}

			public void keyTyped(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

			}
		});

		// Pulsante Ricerca
		btn_find_a.addActionListener(destfindlistener);

		// Aggiungi destinatario lista
		btn_add_a.addActionListener(destaddlistener);

		// ---------------------------------------------------------------------
		// DESTINATARIO CC
		destList_cc.addMouseListener(mouselistener);

		// Utilizzo del comboboxList
		cmb_dest_cc.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent arg0) {
			}

			// Same suggestion wiring as the TO combo, bound to the CC controls.
			public void insertUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_cc);
			}

			public void removeUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_cc);
			}
		});

		// Triggo cancellazione con tasto CANC
		cmb_dest_cc.getTextComponent().addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

				// Same Delete handling as the TO combo.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && cmb_dest_cc.isPopupVisible()) {
					deleteDestList(cmb_dest_cc);
				}
			}
		});

		cmb_dest_cc.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_add_cc.doClick();
			}	public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
		});

		// Pulsante Ricerca
		btn_find_cc.addActionListener(destfindlistener);

		// Aggiungi destinatario lista
		btn_add_cc.addActionListener(destaddlistener);

		// ---------------------------------------------------------------------
		// DESTINATARIO CCN
		destList_ccn.addMouseListener(mouselistener);

		// Utilizzo del comboboxList
		cmb_dest_ccn.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent arg0) {
			}

			// Same suggestion wiring as the TO combo, bound to the CCN controls.
			public void insertUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_ccn);
			}

			public void removeUpdate(DocumentEvent arg0) {

				updateDestList(cmb_dest_ccn);
			}
		});

		// Triggo cancellazione con tasto CANC
		cmb_dest_ccn.getTextComponent().addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

				// Same Delete handling as the TO combo.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && cmb_dest_ccn.isPopupVisible()) {
					deleteDestList(cmb_dest_ccn);
				}
			}
		});

		cmb_dest_ccn.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_add_ccn.doClick();
			}	public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
		});

		// Pulsante Ricerca
		btn_find_ccn.addActionListener(destfindlistener);

		// Aggiungi destinatario lista
		btn_add_ccn.addActionListener(destaddlistener);

		// ---------------------------------------------------------------------
		// ALLEGATI
		btn_addalleg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The cap is checked before the file chooser opens, so with five attachments
				// already listed no chooser appears.
				if (allegModel.getSize() >= 5) {
					Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di allegati!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int ret = fc.showOpenDialog(context);
				// Only an approved choice adds a path, stored as an absolute path so the existence
				// check in verifica does not depend on the working directory.
				if (fc.getSelectedFile() != null && ret == JFileChooser.APPROVE_OPTION) {
					allegModel.addElement(fc.getSelectedFile().getAbsolutePath());
				}

				if (allegModel.size() > 0)
					allegList.setSelectedIndex(allegModel.size() - 1);
				allegList.requestFocusInWindow();
			}
		});
		btn_delalleg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// After removing the selected attachment the last row is selected, not the
				// neighbour of the removed one.
				if (allegList.getSelectedIndex() != -1)
					allegModel.removeElementAt(allegList.getSelectedIndex());
				if (allegModel.size() > 0)
					allegList.setSelectedIndex(allegModel.size() - 1);
				allegList.requestFocusInWindow();
			}
		});
		allegList.addMouseListener(new MouseListener() {

			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}

			public void mouseClicked(MouseEvent e) {

				// A double-click opens the selected attachment when its path is non-empty.
				int rowsel = allegList.getSelectedIndex();
				if (rowsel == -1)
					return;
				if (e.getClickCount() == 2) {
					String path = (String) allegModel.get(allegList.getSelectedIndex());
					if (!Globs.checkNullEmpty(path))
						Globs.apriFile(new File(path));
				}
			}
		});

		btn_annulla.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Cancel releases the connection, clears mailvalues and leaves ret false, so the
				// caller sees nothing to send.
				Globs.DB.disconnetti(conn, false);
				mailvalues = null;
				ret = false;
				dispose();
			}
		});

		btn_invio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// In the reduced mode only the account is checked; the result holds ACCOUNT and
				// DESTIN_CC, and every other key keeps what the caller passed in.
				if (hidemexopt) {
					
					// Controlli minimi alla sola selezione dell'account email
					// Account email
					if (cmb_account.getSelectedItem() == null || 
						cmb_account.getSelectedItem().toString().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Account invio email non specificato!", JOptionPane.WARNING_MESSAGE);
						cmb_account.requestFocusInWindow();
						return;
					}

					if (mailvalues == null)
						mailvalues = new MyHashMap();
					mailvalues.put(SendEmail.ACCOUNT, cmb_account.getSelectedItem().toString());
					// Arrays.copyOf with String[].class turns the Object[] from toArray into a
					// String[], so recipients come back as arrays although setMailValues reads
					// them as ArrayList.
					mailvalues.put(SendEmail.DESTIN_CC, Arrays.copyOf(destModel_cc.toArray(), destModel_cc.toArray().length, String[].class));
					
					Globs.DB.disconnetti(conn, false);
					ret = true;
					dispose();
					
					return;
				}
					
				
				// Verifico correttezza dati immessi
				if (!verifica()) return;
				
				if (mailvalues == null)
					mailvalues = new MyHashMap();
				// Every value shown in the dialog is written back, overwriting the caller's
				// entries for these keys.
				mailvalues.put(SendEmail.ACCOUNT, cmb_account.getSelectedItem().toString());
				mailvalues.put(SendEmail.DESTIN_A, Arrays.copyOf(destModel_a.toArray(), destModel_a.toArray().length, String[].class));
				mailvalues.put(SendEmail.DESTIN_CC, Arrays.copyOf(destModel_cc.toArray(), destModel_cc.toArray().length, String[].class));
				mailvalues.put(SendEmail.DESTIN_CCN, Arrays.copyOf(destModel_ccn.toArray(), destModel_ccn.toArray().length, String[].class));
				mailvalues.put(SendEmail.OGGETTO, txt_oggetto.getText());
				mailvalues.put(SendEmail.TESTO, txa_testo.getText());
				// When the main attachment row shows a name, ALLEGNAME and ALLEGFILE are put again
				// with the values already present in mailvalues.
				if (!lbl_pathfile.getText().isEmpty()) {
					mailvalues.put(SendEmail.ALLEGNAME, mailvalues.getString(SendEmail.ALLEGNAME));
					mailvalues.put(SendEmail.ALLEGFILE, mailvalues.getBytes(SendEmail.ALLEGFILE));
				}
				// Extra attachments are returned as a String[] of absolute paths.
				mailvalues.put(SendEmail.ALLEGALTRI, Arrays.copyOf(allegModel.toArray(), allegModel.toArray().length, String[].class));

				// Aggiungo destinatari in tabella generale
				for (int x=0; x<destModel_a.size(); x++)
					Arcindmail.addRecord(context, (String) destModel_a.get(x));

				// Only TO addresses were stored in Arcindmail above; ret is set before dispose so
				// windowClosed keeps mailvalues.
				Globs.DB.disconnetti(conn, false);
				ret = true;
				dispose();
			}
		});
	}

	public void focusGained(FocusEvent arg0) {}

	public void focusLost(FocusEvent arg0) {

	}

	/**
	 * Cancella il destinatario selezionato
	 * @param cmb
	 */
	public void deleteDestList(MyComboBoxList cmb) {
		
		// Works on the row highlighted in the combo's popup list; with nothing highlighted it
		// returns silently.
		JList list = cmb.getPopupList();
		if (list == null)
			return;
		String strsel = (String) list.getSelectedValue();
		if (Globs.checkNullEmpty(strsel)) return;

		Object[] opt = { "    Si    ", "    No    " };
		// Confirmation defaults to No; anything other than Yes leaves the record in place.
		int retmsg = Globs.optbox(context, "Attenzione", 
			"Si vuole cancellare l'indirizzo \"" + strsel + "\"?", JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if (retmsg != JOptionPane.YES_OPTION) return;
		
		// Deletes from arcindmail through the general-database connection, not through conn,
		// matching both the address and the current user's name; addresses that come from clifor
		// are unaffected and will still be suggested.
		DatabaseActions tab = new DatabaseActions(context, 
							   Globs.DB.CONN_DBGEN,
							   "arcindmail", null,
							   true, false, false);
		tab.where.put("arcindmail_mailaddress", strsel);
		tab.where.put("arcindmail_utente", Globs.UTENTE.getString("utenti_name"));
		// A true result refreshes the suggestions; false shows an error box.
		boolean err = tab.delete();
		if (err)
			updateDestList(cmb);
		else
			Globs.mexbox(context, "Errore", "Errore cancellazione record!", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Aggiorna lista destinatari con gli indirizzi già inseriti nel db
	 * @param cmb
	 */
	public void updateDestList(final MyComboBoxList cmb) {

		// Deferred with invokeLater because it is called from a DocumentListener, and Swing does
		// not allow a text document to be changed while it is notifying listeners; rebuilding the
		// combo items changes the editor text.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				PreparedStatement st = null;
				ResultSet rs = null;
				try {

					JTextComponent tc = cmb.getTextComponent();
					if (tc == null)
						return;
					// The caret is saved because rebuilding the items resets the editor text and
					// caret, and it is restored at the end so typing continues at the same spot.
					int caret = tc.getCaretPosition();

					// Termine inserito nel comboboxList, passato come parametro della query
					String like = "%".concat(tc.getText()).concat("%");

					// Conditions are joined with @AND placeholders; the first becomes WHERE and
					// the rest AND. With the text ma the query filters for at least one non-empty
					// email column and at least one column LIKE %ma%, each of the six placeholders
					// bound to that pattern.
					String where = Globs.DEF_STRING;

					// Controllo che l'email non sia vuota
					where = where.concat(" @AND (clifor_email_gen <> '' OR clifor_email_pec <> '' OR clifor_email_prv <> '' OR clifor_email_ord <> '' OR clifor_email_fat <> '' OR clifor_email_sol <> '')");

					// Controllo termine inserito nel comboboxList
					if (!tc.getText().isEmpty()) {
						where = where.concat(" @AND (clifor_email_gen LIKE ? OR clifor_email_pec LIKE ? OR clifor_email_prv LIKE ? OR clifor_email_ord LIKE ? OR clifor_email_fat LIKE ? OR clifor_email_sol LIKE ?)");
					}

					// Sostituisco il primo @AND con WHERE e gli altri con AND
					if (!where.isEmpty()) {
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
					}

					// LIMIT 50 caps the clifor rows, and one row can contribute up to six
					// addresses.
					String query = "SELECT * FROM clifor".concat(where).concat(" LIMIT 50");  // Limito a 50 le email

					st = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					// The six placeholders exist only when text was typed, so they are bound under
					// the same condition.
					if (!tc.getText().isEmpty()) {
						for (int i = 1; i <= 6; i++)
							st.setString(i, like);
					}

					// Stays null until the first row arrives, which the code below handles as no
					// suggestions.
					List<String> founds = null;
					rs = st.executeQuery();
					if (rs != null) {
						while (rs.next()) {
							
							if (founds == null)
								founds = new ArrayList<String>();
								
							// Each of the six columns is added lowercased when non-empty,
							// containing the typed text ignoring case, and not already in the
							// list.
							if (!rs.getString("clifor_email_gen").isEmpty() 
								&& rs.getString("clifor_email_gen").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_gen").toLowerCase()))
									founds.add(rs.getString("clifor_email_gen").toLowerCase());
							}
							if (!rs.getString("clifor_email_pec").isEmpty() 
								&& rs.getString("clifor_email_pec").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_pec").toLowerCase()))
									founds.add(rs.getString("clifor_email_pec").toLowerCase());
							}
							if (!rs.getString("clifor_email_prv").isEmpty() 
								&& rs.getString("clifor_email_prv").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_prv").toLowerCase()))
									founds.add(rs.getString("clifor_email_prv").toLowerCase());
							}
							if (!rs.getString("clifor_email_ord").isEmpty() 
								&& rs.getString("clifor_email_ord").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_ord").toLowerCase()))
									founds.add(rs.getString("clifor_email_ord").toLowerCase());
							}
							if (!rs.getString("clifor_email_fat").isEmpty() 
								&& rs.getString("clifor_email_fat").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_fat").toLowerCase()))
									founds.add(rs.getString("clifor_email_fat").toLowerCase());
							}
							if (!rs.getString("clifor_email_sol").isEmpty() 
							&& rs.getString("clifor_email_sol").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("clifor_email_sol").toLowerCase()))
									founds.add(rs.getString("clifor_email_sol").toLowerCase());
							}
						}
						// The first result set and statement are closed here because st and rs are
						// reused for the second query; the finally block closes only the last
						// pair.
						rs.close();
					}
					st.close();
					
					// Cerco nella tabella degli indirizzi generali
					query = " SELECT * FROM azienda.arcindmail WHERE arcindmail_mailaddress LIKE ?".
						concat(" AND arcindmail_utente = ?").
						concat(" LIMIT 50");  // Limito a 50 le email
					// The saved-address query is limited to the current user's entries and capped
					// at 50 rows.
					st = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					st.setString(1, like);
					st.setString(2, Globs.UTENTE.getString("utenti_name"));
					rs = st.executeQuery();
					if (rs != null) {
						while (rs.next()) {
							
							if (founds == null)
								founds = new ArrayList<String>();
								
							if (!rs.getString("arcindmail_mailaddress").isEmpty() 
								&& rs.getString("arcindmail_mailaddress").toLowerCase().contains(tc.getText().toLowerCase())) {
								if (!founds.contains(rs.getString("arcindmail_mailaddress").toLowerCase()))
									founds.add(rs.getString("arcindmail_mailaddress").toLowerCase());
							}
						}
						rs.close();
					}
					
					// A lowercased set of suggestions decides whether the typed text itself goes
					// first; the suggestions are sorted in natural String order.
					Set<String> foundSet = new HashSet<String>();
					if (founds != null) {
						
						for (String s : founds)
							foundSet.add(s.toLowerCase());
						Collections.sort(founds);
					}

					// Rebuild order: the typed text first unless it equals a suggestion ignoring
					// case, then the sorted suggestions. Typing ma with saved addresses starting
					// mario and marco gives ma, then the marco one, then the mario one.
					cmb.setEditable(false);
					cmb.removeAllItems();
					if (!foundSet.contains(tc.getText().toLowerCase()))
						cmb.addItem(tc.getText());
					if (founds != null)
						for (String s : founds)
							cmb.addItem(s);
					cmb.setEditable(true);
					cmb.requestFocusInWindow();

					if (caret >= 0)
						tc.setCaretPosition(caret);
					else
						tc.setCaretPosition(tc.getText().length());

				} catch (SQLException e) {
					// SQL errors are reported without a parent window; the finally block still
					// closes the open statement.
					Globs.gest_errore(null, e, true, false);
				} finally {
					try {
						if (rs != null)
							rs.close();
						if (st != null)
							st.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * CallBack popup righe panel
	 */
	private class PopupRowsListener implements ActionListener {

		/**
		 * Acts on whichever recipient list opened the popup, reached through menu item, popup menu
		 * and invoker; the null checks end the action when any link is missing.
		 */
		public void actionPerformed(ActionEvent arg0) {

			if (!(arg0.getSource() instanceof JMenuItem))
				return;

			JMenuItem menuItem = (JMenuItem) arg0.getSource();
			if (menuItem == null)
				return;
			
			JPopupMenu popmenu = (JPopupMenu) menuItem.getParent();
			if (popmenu == null)
				return;

			MyList list = (MyList) popmenu.getInvoker();
			if (list == null)
				return;
			

			// Cancella righe selezionate
			if (menuItem == popup_rows_del) {

				// All selected rows are removed from the highest index down so earlier removals do
				// not shift the rows still to be removed; with rows 1 and 3 selected, row 3 goes
				// first, then row 1. The first removed index is then selected, which now holds the
				// following entry.
				int[] selIdxs = list.getSelectedIndices();
				if (selIdxs.length == 0)
					return;
				for (int i=selIdxs.length-1; i>=0; i--)
					((DefaultListModel) list.getModel()).remove(selIdxs[i]);
				
				list.setSelectedIndex(selIdxs[0]);
				
				aggiorna_numdest();
			}
			
			// Incolla lista indirizzi da appunti
			else if (menuItem == popup_rows_inc) {
				
				String data = null;
				try {
					// Read failures are only printed; data stays null and the invalid-clipboard
					// message follows.
					data = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
				} catch (HeadlessException err) {
					err.printStackTrace();
				} catch (UnsupportedFlavorException err) {
					err.printStackTrace();
				} catch (IOException err) {
					err.printStackTrace();
				}
				if (Globs.checkNullEmpty(data)) {
					Globs.mexbox(context, "Attenzione", "Contenuto degli appunti non valido!", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Possiamo avere gli indirizzi come:
				// - indirizzi separati da una virgola/ritorno a capo
				// - indirizzi separati dal solo ritorno a capo
				String[] vettdest = null;
				// Separators are tried in order: comma plus newline, then comma, then newline.
				// Text with none of them, such as one bare address, gives a null array and the
				// invalid-clipboard message. The limit -1 keeps trailing empty pieces, which are
				// checked like the others.
				if (data.contains(",\n"))
					vettdest = data.split(",\n", -1);
				else if (data.contains(","))
					vettdest = data.split(",", -1);
				else if (data.contains("\n"))
					vettdest = data.split("\n", -1);
				if (vettdest == null) {
					Globs.mexbox(context, "Attenzione", "Contenuto degli appunti non valido!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Each piece is trimmed and then checked: valid new addresses are appended,
				// duplicates ignoring case and invalid pieces each get their own message box.
				for (int x=0; x<vettdest.length; x++) {
					vettdest[x] = vettdest[x].trim();
					if (Globs.checkEmailAddress(vettdest[x])) {
						boolean inserito = false;
						for (int y=0; y<((DefaultListModel) list.getModel()).size(); y++) {
							String email = (String) ((DefaultListModel) list.getModel()).get(y);
							if (email.equalsIgnoreCase(vettdest[x])) {
								Globs.mexbox(context, "Attenzione", "Indirizzo email <".concat(email).concat("> già inserito!"), JOptionPane.WARNING_MESSAGE);
								inserito = true;
								break;
							}
						}
						if (!inserito)
							((DefaultListModel) list.getModel()).addElement(vettdest[x]);
					} else
						Globs.mexbox(context, "Attenzione", "Indirizzo email non valido! <".concat(vettdest[x]).concat(">"), JOptionPane.ERROR_MESSAGE);
				}
				
				list.requestFocusInWindow();
				list.setSelectedIndex(((DefaultListModel) list.getModel()).getSize() - 1);
				list.ensureIndexIsVisible(((DefaultListModel) list.getModel()).getSize() - 1);

				aggiorna_numdest();
			}
			
		}
	}
	
	/**
	 * Moves selected addresses between and within the recipient lists by drag and drop.
	 * createTransferable records the source indices, importData on the target inserts the items
	 * and records where, and exportDone on the source removes the originals. Each list has its own
	 * instance, so addIndex and addCount reach exportDone only for a drop into the same list.
	 */
	private class ArrayListTransferHandler extends TransferHandler {

		private static final long serialVersionUID = 1L;
	
		/**
		 * Built from ArrayList.class, so it is a serialized-object flavor, named ArrayList.
		 */
		DataFlavor serialArrayListFlavor = null;
		int[] indices = null;
		int addIndex = -1; // Location where items were added
		int addCount = 0; // Number of items added.
	
		public ArrayListTransferHandler() {

			super();
			serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
		}
	
		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {

			// Only drops
			if (!support.isDrop())
				return false;
	
			// Only support Custom arraylist flavor
			if (!support.isDataFlavorSupported(serialArrayListFlavor)) {
				return false;
			}
	
			// Handle flavor move
			boolean actionSupported = (2 & support.getSourceDropActions()) == 2;
			// 2 is TransferHandler.MOVE; a drop is accepted only when the source offers move, and
			// it is then forced to move.
			if (actionSupported) {
				support.setDropAction(2);
				return true;
			}
	
			return false;
		}
	
		@Override
		protected Transferable createTransferable(JComponent comp) {

			MyList source = (MyList) comp;
			// Drop bookkeeping is reset at the start of every drag so an earlier drop cannot shift
			// these indices.
			addIndex = -1;
			addCount = 0;
			// Selected rows are kept so exportDone can remove them after a move.
			indices = source.getSelectedIndices();
			if (indices == null || indices.length == 0)
				return null;
	
			// Construct Arraylist from selected items
			ArrayList<String> sel_data = new ArrayList<String>();
			for (int x = 0; x < indices.length; x++) {
				sel_data.add(source.getModel().getElementAt(indices[x]));
			}
	
			if (sel_data == null || (sel_data.size() == 0))
				return null;
			// Return Arraylist as ArrayListTransferable for flavor to transfer.
			return new ArrayListTransferable(sel_data);
		}
	
		/**
		 * Copy or move is offered, but canImport accepts only move drops.
		 */
		public int getSourceActions(JComponent c) {

			return TransferHandler.COPY_OR_MOVE;
		}
	
		public boolean importData(TransferHandler.TransferSupport support) {

			@SuppressWarnings("unused")
			MyList target = null;
			@SuppressWarnings("unused")
			ArrayList<String> alist = null;
	
			// Get drop location info.
			JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
			// With DropMode.INSERT the index is the gap between rows; -1 is treated as the top.
			int index = dl.getIndex();
	
			if (index == -1) {
				index = 0;
			}
	
			// Extract arraylist from transferable
			Transferable transferable = support.getTransferable();
			ArrayList<String> data = null;
			try {
				data = (ArrayList) transferable.getTransferData(serialArrayListFlavor);
	
			} catch (UnsupportedFlavorException e) {
				return false;
	
			} catch (IOException e) {
				return false;
			}
	
			// Insert Arraylist into list model component.
			MyList list = (MyList) support.getComponent();
			DefaultListModel model = (DefaultListModel) list.getModel();
	
			for (int x = 0; x < data.size(); x++) {
				// Each item is inserted at the same index, so dragged items a and b dropped at 2
				// end up as b at 2 and a at 3.
				model.insertElementAt(data.get(x), index);
			}
			addIndex = index;
			addCount = data.size();
	
			// The drop position is scrolled into view and selected; counters are refreshed later,
			// in exportDone.
			Rectangle rect = list.getCellBounds(index, index);
			list.scrollRectToVisible(rect);
			list.setSelectedIndex(index);
			list.requestFocusInWindow();
	
			return true;
		}
	
		/**
		 * After a move the originals are removed from the source list. For a same-list drop,
		 * source rows at or after the drop point move down by the number inserted: rows 1 and 4
		 * dragged to index 2 become rows 1 and 6, which are then removed from the top down.
		 */
		protected void exportDone(JComponent comp, Transferable data, int action) {

			// If copy return
			if (action != 2) {
				return;
			}
	
			// Otherwise, remove items that were transferred and recalculate
			// indices
			if (indices != null) {
				MyList list = (MyList) comp;
				DefaultListModel model = (DefaultListModel) list.getModel();
				// addIndex and addCount are set by importData when the drop lands in this same
				// list, so the source indices are shifted past the inserted rows.
				if (addCount > 0) {
					for (int i = 0; i < indices.length; i++) {
						if (indices[i] >= addIndex) {
							indices[i] += addCount;
						}
					}
				}
				for (int i = indices.length - 1; i >= 0; i--) {
					model.remove(indices[i]);
				}
				// Refreshes all three counters, covering both the source and the target list.
				aggiorna_numdest();
			}
			// Bookkeeping is cleared so the next drag starts fresh.
			indices = null;
			addIndex = -1;
			addCount = 0;
		}
	
		/**
		 * Wraps the dragged address list and offers it only in the handler's ArrayList flavor; any
		 * other flavor raises UnsupportedFlavorException.
		 */
		public class ArrayListTransferable implements Transferable {

			ArrayList<String> data;
	
			public ArrayListTransferable(ArrayList<String> alist) {

				data = alist;
			}
	
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {

				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return data;
			}
	
			public boolean isDataFlavorSupported(DataFlavor flavor) {

				// Only support Custom arraylist flavor.
				if (serialArrayListFlavor.equals(flavor)) {
					return true;
				}
				return false;
			}
	
			public DataFlavor[] getTransferDataFlavors() {

				// Only support Custom arraylist flavor.
				return new DataFlavor[] { serialArrayListFlavor };
			}
		}
	}

	/**
	 * Aggiorna il numero dei destinatari presenti nelle liste TO, CC, CCN
	 */
	private void aggiorna_numdest() {
		
		// Counter text for each list, such as Indirizzi: 3 for three TO entries.
		lbl_numdest_a.setText("Indirizzi: ".concat(String.valueOf(destModel_a.getSize())));
		lbl_numdest_cc.setText("Indirizzi: ".concat(String.valueOf(destModel_cc.getSize())));
		lbl_numdest_ccn.setText("Indirizzi: ".concat(String.valueOf(destModel_ccn.getSize())));
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {

		setResizable(true);
		// These bounds are replaced by pack in the constructor.
		setBounds(100, 100, 650, 350);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks every other window of the application while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		// Panel totale
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		
		// ---------------------------------------------------------------------
			
			// Panel per i dati
			MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
			panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

			// Panel Email
			MyPanel panel_email = new MyPanel(panel_dati, null, "");
			panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));
			
			// Account mittente
			MyPanel panel_account = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
			new MyLabel(panel_account, 1, 15, "Account Mittente", null, null);
			
			cmb_account = new MyComboBox(panel_account, 30, null);

			// Destinatari
			int btn_height = 14, btn_width = 14;
			MyPanel panel_dest = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
			String strdest = "<html>Destinatari<br><small>(gli indirizzi possono essere trascinati tra le liste)</small></html>";
			new MyLabel(panel_dest, 4, 15, strdest, null, null);
	
				// Destinatario A
				MyPanel panel_dest_a = new MyPanel(panel_dest, null, "Destinatari A:");
				panel_dest_a.setLayout(new BoxLayout(panel_dest_a, BoxLayout.PAGE_AXIS));
	
					// Ricerca destinatario A
					MyPanel panel_tastidest_a = new MyPanel(panel_dest_a, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
					
					btn_find_a = new MyButton(panel_tastidest_a, btn_height, btn_width, "search_r.png", null, null, 0);
					btn_find_a.setFocusable(false);
	
					cmb_dest_a = new MyComboBoxList(panel_tastidest_a, 28, null, "Per cancellare un elemento selezionato premere il tasto CANC", false);
	
					btn_add_a = new MyButton(panel_tastidest_a, btn_height, btn_width, "segno_piu.png", null, null, 0);
					btn_add_a.setFocusable(false);
	
					// Lista destinatari A
					MyPanel panel_listadest_a = new MyPanel(panel_dest_a, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
					
					destModel_a = new DefaultListModel();
	
					destList_a = new MyList(panel_listadest_a, destModel_a, 4, 35, 0, 2);
					// Dragging out, inserting between rows and a separate transfer handler per
					// list make addresses movable between TO, CC and CCN.
					destList_a.setDragEnabled(true);
					destList_a.setDropMode(DropMode.INSERT);
					destList_a.setTransferHandler(new ArrayListTransferHandler());
		
					MyPanel panel_numdest_a = new MyPanel(panel_dest_a, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
					
					lbl_numdest_a = new MyLabel(panel_numdest_a, 1, 20, "Indirizzi: 0", 0, null, false);
			
			
					// Destinatario CC
					MyPanel panel_dest_cc = new MyPanel(panel_dest, null, "Destinatari CC:");
					panel_dest_cc.setLayout(new BoxLayout(panel_dest_cc, BoxLayout.PAGE_AXIS));

						// Ricerca destinatario CC
						MyPanel panel_tastidest_cc = new MyPanel(panel_dest_cc, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
						
						btn_find_cc = new MyButton(panel_tastidest_cc, btn_height, btn_width, "search_r.png", null, null, 0);
						btn_find_cc.setFocusable(false);
		
						cmb_dest_cc = new MyComboBoxList(panel_tastidest_cc, 28, null, "Per cancellare un elemento selezionato premere il tasto CANC", false);
		
						btn_add_cc = new MyButton(panel_tastidest_cc, btn_height, btn_width, "segno_piu.png", null, null, 0);
						btn_add_cc.setFocusable(false);
		
						// Lista destinatari CC
						MyPanel panel_listadest_cc = new MyPanel(panel_dest_cc, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
						
						destModel_cc = new DefaultListModel();
		
						destList_cc = new MyList(panel_listadest_cc, destModel_cc, 4, 35, 0, 2);
						// Same drag setup as the TO list.
						destList_cc.setDragEnabled(true);
						destList_cc.setDropMode(DropMode.INSERT);
						destList_cc.setTransferHandler(new ArrayListTransferHandler());
		
						MyPanel panel_numdest_cc = new MyPanel(panel_dest_cc, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
						
						lbl_numdest_cc = new MyLabel(panel_numdest_cc, 1, 20, "Indirizzi: 0", 0, null, false);
						
					
						// Destinatario CCN
						MyPanel panel_dest_ccn = new MyPanel(panel_dest, null, "Destinatari CCN:");
						panel_dest_ccn.setLayout(new BoxLayout(panel_dest_ccn, BoxLayout.PAGE_AXIS));
		
							// Ricerca destinatario CCN
							MyPanel panel_tastidest_ccn = new MyPanel(panel_dest_ccn, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
							
							btn_find_ccn = new MyButton(panel_tastidest_ccn, btn_height, btn_width, "search_r.png", null, null, 0);
							btn_find_ccn.setFocusable(false);
		
							cmb_dest_ccn = new MyComboBoxList(panel_tastidest_ccn, 28, null, "Per cancellare un elemento selezionato premere il tasto CANC", false);
		
							btn_add_ccn = new MyButton(panel_tastidest_ccn, btn_height, btn_width, "segno_piu.png", null, null, 0);
							btn_add_ccn.setFocusable(false);
		
							// Lista destinatari CCN
							MyPanel panel_listadest_ccn = new MyPanel(panel_dest_ccn, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
							
							destModel_ccn = new DefaultListModel();
		
							destList_ccn = new MyList(panel_listadest_ccn, destModel_ccn, 4, 35, 0, 2);
							// Same drag setup as the TO list.
							destList_ccn.setDragEnabled(true);
							destList_ccn.setDropMode(DropMode.INSERT);
							destList_ccn.setTransferHandler(new ArrayListTransferHandler());
		
							MyPanel panel_numdest_ccn = new MyPanel(panel_dest_ccn, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
							
							lbl_numdest_ccn = new MyLabel(panel_numdest_ccn, 1, 20, "Indirizzi: 0", 0, null, false);
			
						// Popup Righe
						popup_rows = new JPopupMenu();
	
							// Its enabled state is set on each right-click according to whether a
							// row is selected.
							popup_rows_del = new JMenuItem("Elimina selezionati");
							popup_rows_del.setToolTipText("Elimina tutti i destinatari selezionati dalla lista.");
							popup_rows_del.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "cancel.png", 18, 18));
							popup_rows_del.addActionListener(poprowslistener);
							popup_rows.add(popup_rows_del);

							// Handled by PopupRowsListener, which splits clipboard text into
							// addresses.
							popup_rows_inc = new JMenuItem("Incolla lista da appunti");
							popup_rows_inc.setToolTipText("Aggiunge i destinatari copiati da una lista di indirizzi dei più comuni client di posta.");
							popup_rows_inc.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "importa_blu.png", 18, 18));
							popup_rows_inc.addActionListener(poprowslistener);
							popup_rows.add(popup_rows_inc);
							
							
						// Oggetto
						MyPanel panel_oggetto = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						
						new MyLabel(panel_oggetto, 1, 15, "Oggetto", null, null);
						
						txt_oggetto = new MyTextField(panel_oggetto, 100, "W128", null);
						txt_oggetto.setControlloOrtografico(true);

						// Testo
						MyPanel panel_testo = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						
							new MyLabel(panel_testo, 1, 12, "Messaggio", null, null);
							
							btn_testo = new MyButton(panel_testo, btn_height, btn_width, "search_r.png", null, 
									"Importa un testo dalla tabella testi predefiniti", 1);
							btn_testo.setFocusable(false);
							
							txa_testo = new MyTextArea(panel_testo, 100, 10, 2047, "");
							txa_testo.setControlloOrtografico(true);
							
						// Allegato
						panel_allegato = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
						
						new MyLabel(panel_allegato, 1, 15, "Allegato Principale", 2, null);

						// Opens the main attachment path as a preview.
						btn_sfoglia = new MyButton(panel_allegato, 1, 13, "search_r.png", "Anteprima", null, 0);
						
						lbl_pathfile = new MyLabel(panel_allegato, 1, 68, "", 0, Globs.LBL_BORD_1, false);

						// Altri allegati
						MyPanel panel_altrialleg = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						
						String straltrialleg = "<html>Altri allegati<br><center><small>(Max 5)</small></center></html>";
						new MyLabel(panel_altrialleg, 2, 15, straltrialleg, null, null);
						allegModel = new DefaultListModel();
						// Shows the extra attachment paths; a double-click opens the selected
						// file.
						allegList = new MyList(panel_altrialleg, allegModel, 4, 108, 0, 0);
						
						MyPanel panel_tastialleg = new MyPanel(panel_altrialleg, null, null, null);
						panel_tastialleg.setLayout(new BoxLayout(panel_tastialleg, BoxLayout.PAGE_AXIS));
						btn_addalleg = new MyButton(panel_tastialleg, btn_height, btn_width, "segno_piu.png", null, "Aggiungi un allegato", 0);
						btn_addalleg.setFocusable(false);
						btn_delalleg = new MyButton(panel_tastialleg, btn_height, btn_width, "segno_meno.png", null, "Elimina un allegato", 0);
						btn_delalleg.setFocusable(false);
			
			
			// In base all'opzione hidemexopt, nasconde o mostra il contenuto del messaggio
			if (hidemexopt) {
				// The reduced mode hides the TO and CCN groups, subject, body and extra
				// attachments, leaving the account, the CC list and the main attachment row, whose
				// visibility setMailValues sets later.
				Globs.setPanelCompVisible(panel_dest_a, false);
				Globs.setPanelCompVisible(panel_dest_ccn, false);
				panel_oggetto.setVisible(false);
				panel_testo.setVisible(false);
				panel_altrialleg.setVisible(false);
			}

						
		// ---------------------------------------------------------------------
		// Pulsanti
		MyPanel panel_tasti = new MyPanel(panel_total, "South", new FlowLayout(FlowLayout.RIGHT, 5, 5), "");
		
		// Its listener either runs the full checks or, in reduced mode, only the account check
		// before filling mailvalues.
		btn_invio = new MyButton(panel_tasti, 1, 10, "si.png", "Invia", null, 20);
		
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		
	}
}
