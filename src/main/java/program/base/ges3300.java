/*
 * Swing form for viewing, adding and saving records of the varind table, which holds a name,
 * address, phones, e-mails and e-invoicing data, each tied to a client or supplier by address-type
 * index, subject code and address code. The constructor opens the company database connection and
 * builds the grid and form in initialize. It then attaches listeners in settaeventi and loads the
 * selected grid row through settacampi. settaStato enables components for the current mode,
 * settaText refreshes lookup descriptions, and checkChiavi, checkDati and scriviDB validate the
 * keys, validate the data and insert the record. The TYPE_CLIFOR field, derived from the parity of
 * the address-type index, is shared by lookups, toolbar actions and message dialogs. A SwingWorker
 * proposes the next numeric address code for a subject.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Mansioni;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.sms.SmsDlg;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.selenium.SeleniumSS;
import program.vari.Main;

public class ges3300 extends Application
{

private static final long serialVersionUID = 1L;
/**
 * Program name passed to DatabaseActions in scriviDB and to the btnrecord_obj lookup helpers in
 * settaeventi.
 */
private String progname = "ges3300";
/**
 * Table name handed to ListParams in initialize; the grid query, join and ordering are built
 * around it.
 */
private String tablename = "varind";
/**
 * Company-database connection opened in the constructor, used by every lookup, list, query and
 * insert here, and released by finalize through Globs.DB.disconnetti.
 */
public Connection conn = null;
/**
 * One instance is shared by every component it is attached to. Its focusLost passes the component
 * that lost focus to settaText, so only that field's lookup is refreshed.
 */
private MyFocusListener focusListener = new MyFocusListener();
/**
 * Client or supplier type of the current record, starting as client. setTypeClifor rewrites it,
 * and settaText, TBListener and the office and contract lookup buttons read it.
 */
private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
/**
 * Subject description label kept outside lbl_vett. It is filled by Clifor.findrecord_obj in
 * settaText and directly by the subject lookup button.
 */
private MyLabel lbl_clifor_desc = null;
/**
 * Shared by all four popup menu items; PopupListener tells them apart by comparing the event
 * source with the item fields.
 */
private PopupListener poplistener = new PopupListener();

// SMS
private JPopupMenu popup_sms = null;
/**
 * Compared by reference in PopupListener to choose between opening the SMS dialog and the SMS
 * management program.
 */
private JMenuItem popup_sms_send = null;
/**
 * Opens the SMS management program, filtered by the phone number when a subject code is set.
 */
private JMenuItem popup_sms_gest = null;

// WhatsApp
private JPopupMenu popup_wanum = null;
/**
 * Compared by reference in PopupListener to open the WhatsApp send dialog with the chosen number.
 */
private JMenuItem popup_wanum_send = null;
/**
 * Compared by reference in PopupListener to open the chat view for the chosen number.
 */
private JMenuItem popup_wanum_chat = null;

/**
 * Created in initialize and null before it. It also stays null when the constructor stops on a
 * failed connection, which is why settacampi checks it first.
 */
public Gest_Form baseform = null;


/**
 * <p>Imposta il tipo di soggetto (cliente o fornitore) a seconda
 * del valore selezionato nella combo box tipo di indirizzo</p>
 */
private void setTypeClifor()
{
	// Even indexes give a client and odd indexes a supplier, the same parity rule used by the % 2
	// test in inviamail and the CASE join in initialize. For example, index 3 gives TYPE_FOR and
	// index 8 gives TYPE_CLI. An index outside 0 to 9, such as -1 with nothing selected, matches
	// no branch and keeps the previous value.
	if (cmb_vett.get("varind_type").getSelectedIndex() == 0)
		TYPE_CLIFOR = Clifor.TYPE_CLI; // Cliente
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 1)
		TYPE_CLIFOR = Clifor.TYPE_FOR; // Fornitore
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 2)
		TYPE_CLIFOR = Clifor.TYPE_CLI; // Cliente
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 3)
		TYPE_CLIFOR = Clifor.TYPE_FOR; // Fornitore
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 4)
		TYPE_CLIFOR = Clifor.TYPE_CLI; // Cliente
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 5)
		TYPE_CLIFOR = Clifor.TYPE_FOR; // Fornitore
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 6)
		TYPE_CLIFOR = Clifor.TYPE_CLI; // Cliente
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 7)
		TYPE_CLIFOR = Clifor.TYPE_FOR; // Fornitore
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 8)
		TYPE_CLIFOR = Clifor.TYPE_CLI; // Ufficio trasmittente
	else if (cmb_vett.get("varind_type").getSelectedIndex() == 9)
		TYPE_CLIFOR = Clifor.TYPE_FOR; // Ufficio trasmittente
}

/**
 * <p>Invia una mail all'indirizzo specificato</p>
 * @param destin indirizzo del destinatario
 */
private void inviamail(String destin)
{
	// dest stays null for a blank address, so the mail dialog opens with no preset recipient
	// rather than an empty entry.
	ArrayList<String> dest = null;
	if (!Globs.checkNullEmpty(destin))
	{
		dest = new ArrayList<String>();
		dest.add(destin);
	}

	// Only the To list is preset; the dialog collects account, copies, subject, text and
	// attachments.
	MyHashMap mailvalues = new MyHashMap();
	mailvalues.put(SendEmail.DESTIN_A, dest);	
	// A null dialog or a null mailvalues map ends the method without sending anything.
	Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues);
	if (pop_mail != null && pop_mail.mailvalues != null)
	{
		// Invia le mail
		SendEmail sm = new SendEmail(gl);
		// Nothing is sent when setAccount returns false for the account chosen in the dialog.
		if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT)))
		{
			// Recipients, subject, text and attachments are copied from the dialog's values into
			// the sender's own map, one key at a time.
			sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
			sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
			sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
			sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
			sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
			sm.mailvalues.put(SendEmail.ALLEGALTRI, pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));
			// Subject type from the parity of the address-type index. For example, index 5 gives 5
			// % 2 = 1 and so TYPE_FOR, while index 4 keeps TYPE_CLI.
			Integer clifortype = Clifor.TYPE_CLI;
			if ((cmb_vett.get("varind_type").getSelectedIndex() % 2) != 0)
				clifortype = Clifor.TYPE_FOR;
			sm.mailvalues.put(SendEmail.CLIFORTYPE, clifortype);
			// The subject code is read as an integer from the key field, together with the type
			// above, to tie the mail to the subject.
			sm.mailvalues.put(SendEmail.CLIFORCODE, txt_vett.get("varind_cliforcode").getInt());
			// Sends with the values collected above; the mail is built only from sm.mailvalues,
			// not from the dialog object.
			sm.send(true);
		}
	}
}

/**
 * <p>Classe di gestione di base dei dati</p> 
 * 
 * @param gl classe ausiliaria con diversi valori globali
 * @param args parametri di lancio del programma
 */
public ges3300(Gest_Lancio gl, String args)
{
	// Connects to the company database (Database.DBAZI). On failure it shows an error and returns
	// before gl, initialize and settaeventi run, so baseform stays null and the form has no
	// components.
	conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
 	if (conn == null)
	{
		Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		return;
	}

	// Must be assigned before initialize, which passes it to Gest_Table and Gest_Form and uses
	// gl.applic in lookups.
	this.gl = gl;

	gc = new Gest_Color(gl.applic);
	// Inizializzare sempre prima la grafica, poi la toolbar e infine gli eventi
	initialize();
	gc.setComponents(this);
	// Must follow initialize: the listeners are attached to components, popup menus and toolbar
	// buttons that initialize creates.
	settaeventi();

	// Initial load in view mode with settaval true, copying the selected grid row (or fixed
	// values) into the fields.
	settacampi(Globs.MODE_VIS,true);		
}

/**
 * <p>Imposta i datafield collegati, indipendenti dai datafield provenienti direttamente
 * dalla tabella di lavoro</p>
 * 
 * @param comp componente di partenza
 */
@Override
public void settaText(Component comp)
{
	// && binds tighter than ||, so a null comp refreshes every lookup below. A given comp
	// refreshes only its own lookup, and only when isTextChanged reports an edit.
	if (comp == null || comp.equals(txt_vett.get("varind_cliforcode")) && txt_vett.get("varind_cliforcode").isTextChanged())
		Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("varind_cliforcode"), lbl_clifor_desc, Globs.DEF_STRING);
	// The job lookup is the only one called without the connection.
	if (comp == null || comp.equals(txt_vett.get("varind_codmansione")) && txt_vett.get("varind_codmansione").isTextChanged())
		Mansioni.findrecord_obj(txt_vett.get("varind_codmansione"), lbl_vett.get("varind_codmansione"), Globs.DEF_STRING);
	if (comp == null || comp.equals(txt_vett.get("varind_zona")) && txt_vett.get("varind_zona").isTextChanged())
		Tabzone.findrecord_obj(conn, txt_vett.get("varind_zona"), lbl_vett.get("varind_zona"), Globs.DEF_STRING);
	if (comp == null || comp.equals(txt_vett.get("varind_deposito")) && txt_vett.get("varind_deposito").isTextChanged())
		Tabdepos.findrecord_obj(conn, txt_vett.get("varind_deposito"), lbl_vett.get("varind_deposito"), Globs.DEF_STRING);
	// Uses mode 0, the same value the Stato button passes to Paesi.lista for the nation list, and
	// fills only the nation label.
	if (comp == null || comp.equals(txt_vett.get("varind_ragnaz")) && txt_vett.get("varind_ragnaz").isTextChanged())
		Paesi.findrecord_obj(conn, 0, txt_vett.get("varind_ragnaz"), null, null, null, lbl_vett.get("varind_ragnaz"), null);
	if (comp == null || comp.equals(txt_vett.get("varind_codlis")) && txt_vett.get("varind_codlis").isTextChanged())
		Listin.findrecord_obj(conn, txt_vett.get("varind_codlis"), lbl_vett.get("varind_codlis"), null);
	// The contract lookup also depends on TYPE_CLIFOR and the current subject code, so the same
	// contract code can resolve differently for another subject. On a full refresh it runs after
	// the subject field is loaded.
	if (comp == null || comp.equals(txt_vett.get("varind_ftelcontr")) && txt_vett.get("varind_ftelcontr").isTextChanged())
		Contratti.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("varind_cliforcode").getInt(), txt_vett.get("varind_ftelcontr"), lbl_vett.get("varind_ftelcontr"), Globs.DEF_STRING);
}

/**
 * <p>Imposta lo stato degli oggetti del form</p> 
 */
@Override
public void settaStato()
{
	// Key fields (address code and subject code) follow stato_keys; every other text field follows
	// stato_dati.
	for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
	{
		if (entry.getKey().equalsIgnoreCase("varind_code"))
			entry.getValue().setEnabled(baseform.stato_keys);
		else if (entry.getKey().equalsIgnoreCase("varind_cliforcode"))
			entry.getValue().setEnabled(baseform.stato_keys);	
		else
			entry.getValue().setEnabled(baseform.stato_dati);
	}
	for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
	{
		entry.getValue().setEnabled(baseform.stato_dati);
	}	
	// The address-type combo is part of the key and follows stato_keys; other combos follow the
	// data state.
	for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
	{
		if (entry.getKey().equalsIgnoreCase("varind_type"))
			entry.getValue().setEnabled(baseform.stato_keys);
		else
			entry.getValue().setEnabled(baseform.stato_dati);
	}	
	for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
	{
		entry.getValue().setEnabled(baseform.stato_dati);
	}
	// The subject lookup button follows the key state like its field; other buttons follow the
	// data state.
	for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
	{
		if (entry.getKey().equalsIgnoreCase("varind_cliforcode"))
			entry.getValue().setEnabled(baseform.stato_keys);
		else
			entry.getValue().setEnabled(baseform.stato_dati);
	}
	// Run after the button loop so they override it: map, route, phone, message, e-mail and web
	// buttons stay clickable in every mode, including view mode, where data fields are disabled.
	btn_vett.get("varind_vismappa").setEnabled(true);
	btn_vett.get("varind_percorso").setEnabled(true);
	btn_vett.get("varind_telefono_1").setEnabled(true);
	btn_vett.get("varind_telefono_2").setEnabled(true);
	btn_vett.get("whatsapp_1").setEnabled(true);
	btn_vett.get("whatsapp_2").setEnabled(true);
	btn_vett.get("varind_email").setEnabled(true);
	btn_vett.get("varind_email_pec").setEnabled(true);
	btn_vett.get("varind_web").setEnabled(true);		
	gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
}

/**
 * <p>Imposta la modalità operativa del form</p> 
 *
 * @param openmode modalita operativa (Vedi <code>MODE_VIS, MODE_NEW, MODE_MOD, MODE_DEL</code>)
 * @param settaval se <code>true</code> seleziona direttamente i valori restituiti sui campi,
 * altrimenti lo fa in base ai valori correnti della riga selezionata nel DataView, se visibile
 */
@Override
public void settacampi(int openmode, boolean settaval) 
{
	// Guards against a form whose constructor stopped on a failed connection.
	if (baseform == null) return;
	// On false, only enablement is recomputed and no row values are copied into the fields.
	boolean ret = baseform.setOpenMode(openmode, settaval);
	if (ret == false) // Nuovo inserimento
	{
		settaStato();
		return;
	}	
	try
	{
		// Reads the row selected in the grid; a null row sets puli so every field below is cleared
		// instead of filled.
		MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		if (row == null) baseform.puli = true;

		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			// Text fields listed in gl.fixkeys take the fixed value instead of the row value. A
			// null fixed value leaves the field unchanged.
			if (gl.fixkeys != null && gl.fixkeys.containsKey(entry.getKey()))
			{
				String val =  Gest_Lancio.getTmpFixValue(gl.fixkeys, entry.getKey(), Gest_Lancio.PAR_VALUE);
				if (val != null) entry.getValue().setMyText(val);
			}
			else
			{
				// setMyText is used for row values, while clearing uses plain setText with an
				// empty string.
				if (baseform.puli == false) entry.getValue().setMyText(row.getString(entry.getKey()));
				else	entry.getValue().setText("");
			}
		}
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			// Combos listed in gl.fixdata take their index from the fixed value, converted with
			// Globs.chartoint.
			if (gl.fixdata != null && gl.fixdata.containsKey(entry.getKey()))
			{
				String val =  Gest_Lancio.getTmpFixValue(gl.fixdata, entry.getKey(), Gest_Lancio.PAR_VALUE);
				if (val != null) entry.getValue().setSelectedIndex(Globs.chartoint(val));
			}
			else
			{
				// The row stores combo selections as integer indexes. Clearing selects index 0,
				// which setTypeClifor treats as a client type.
				if (baseform.puli == false) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else	entry.getValue().setSelectedIndex(0);
			}			
		}
		for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		{
			// Check boxes follow the same rule: the row's boolean, or unchecked when clearing.
			if (baseform.puli == false) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
			else	entry.getValue().setSelected(false);			
		}
		// Text areas get the row string or are emptied.
		for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
		{
			if (baseform.puli == false) entry.getValue().setText(row.getString(entry.getKey()));
			else	entry.getValue().setText("");
		}

		// Run only after all fields are filled, so each description label, including the contract
		// one that needs the subject code, matches the loaded values.
		settaText(null); 
		// Enablement is applied last, after values are in place.
		settaStato();		
	}
	catch (Exception e)
	{
		// On any exception enablement is still applied so the form stays usable, then the error is
		// shown.
		settaStato();
		Globs.gest_errore(context, e, true, true);
	}
}

/**
 * <p>Controlla la validita dei campi chiave</p>
 * 
 * @return <code>true</code> se i campi sono validi, <code>false</code> altrimenti
 */
@Override
public Boolean checkChiavi()
{
	String msg = "Campo Obbligatorio";
	// The subject code is checked without trimming; the address code below is trimmed, so spaces
	// only count as missing there.
	if (txt_vett.get("varind_cliforcode").getText().isEmpty())
	{
		Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
		txt_vett.get("varind_cliforcode").requestFocusInWindow();
		return false;
	}
	if (txt_vett.get("varind_code").getText().trim().isEmpty())
	{
		Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
		txt_vett.get("varind_code").requestFocusInWindow();
		return false;
	}

	// Key order: type index, subject code, address code. TBListener builds the same list for save,
	// and scriviDB's where map uses the same three columns.
	ArrayList<String> val_keys = new ArrayList<String>();
	val_keys.add(String.valueOf(cmb_vett.get("varind_type").getSelectedIndex()));
	val_keys.add(txt_vett.get("varind_cliforcode").getText());
	val_keys.add(txt_vett.get("varind_code").getText());
	// Runs the toolbar's check-new action with the three key values against the grid.
	baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
	// The return value depends only on the two emptiness checks above, not on the outcome of the
	// toolbar action.
	return true;
}

/**
 * <p>Controlla la validita dei campi dati</p> 
 * @return <code>true</code> se i campi sono validi, <code>false</code> altrimenti
 */
@Override
public	Boolean checkDati()
{
	// Indirizzo E-mail
	if (!txt_vett.get("varind_email").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("varind_email").getText()))
	{
		// Both e-mail fields are optional. A non-empty value that fails Globs.checkEmailAddress
		// stops validation with focus on that field.
		Globs.mexbox(context, "Attenzione", "Indirizzo email non corretto!", JOptionPane.ERROR_MESSAGE);
		baseform.setFocus(txt_vett.get("varind_email"));
		return false;
	}
	// Same rule for the PEC address, checked only after the plain e-mail passes.
	if (!txt_vett.get("varind_email_pec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("varind_email_pec").getText()))
	{
		Globs.mexbox(context, "Attenzione", "Indirizzo email PEC non corretto!", JOptionPane.ERROR_MESSAGE);
		baseform.setFocus(txt_vett.get("varind_email_pec"));
		return false;
	}
	
	// Address types 6 and 7 skip the fiscal-address check entirely; every other index goes through
	// it.
	if (cmb_vett.get("varind_type").getSelectedIndex() != 6 && cmb_vett.get("varind_type").getSelectedIndex() != 7)
	{
		// Se non indicato indirzzo sede legale e l'opzione controlalre dati fiscali delle anagrafiche
		// log true in configurazione di azienda mostra un messaggio di errore 
		if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_cliforcheckdatift") && (txt_vett.get("varind_ragind").getText().isEmpty() || 
			txt_vett.get("varind_ragcap").getInt().equals(Globs.DEF_INT) ||
	    txt_vett.get("varind_ragcom").getText().isEmpty() || 
	    txt_vett.get("varind_ragnaz").getText().isEmpty()))
		{
			// Option 0 is Si (continue) and option 1 is No, which is the default button.
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "<HTML>Mancano alcuni dei dati <strong>OBBLIGATORI</strong> per la generazione delle fatture elettroniche." +
			                                 "<BR><BR>Controllare i campi: Indirizzo - CAP - Comune - Nazione." +
			                                 "<BR><BR>Continuare comunque?</HTML>", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			// Any result other than 0, whether No or closing the dialog, stops the save. Focus
			// goes to the first missing field in the order address, CAP, city, nation. For
			// example, with the address filled and the CAP equal to Globs.DEF_INT, the CAP field
			// gets focus. Choosing Si falls through to return true.
			if (retmsg != 0)
			{
				if (txt_vett.get("varind_ragind").getText().isEmpty())
					baseform.setFocus(txt_vett.get("varind_ragind"));
				else if (txt_vett.get("varind_ragcap").getInt().equals(Globs.DEF_INT))
					baseform.setFocus(txt_vett.get("varind_ragcap"));
				else if (txt_vett.get("varind_ragcom").getText().isEmpty())
					baseform.setFocus(txt_vett.get("varind_ragcom"));
				else if (txt_vett.get("varind_ragnaz").getText().isEmpty())
					baseform.setFocus(txt_vett.get("varind_ragnaz"));
		
				return false;
			}
		}
	}
	
	// Reached when the e-mails are valid and either the fiscal check did not apply or the user
	// chose to continue.
	return true;
}

/**
 * <p>Scrive il record nella tabella di lavoro</p> 
 */
@Override
public Boolean scriviDB()
{
	boolean ret = false;
	// Bound to the varind table and to this program's name.
	DatabaseActions tab = new DatabaseActions(context, conn, "varind", progname);
	// Combo values are saved as selected indexes: the type here and the weekly closing further
	// down.
	tab.values.put("varind_type", cmb_vett.get("varind_type").getSelectedIndex());
	tab.values.put("varind_cliforcode", txt_vett.get("varind_cliforcode").getText());
	// The address code is trimmed here and in the where map, matching the trimmed check in
	// checkChiavi.
	tab.values.put("varind_code", txt_vett.get("varind_code").getText().trim());
	tab.values.put("varind_ragsoc", txt_vett.get("varind_ragsoc").getText()); 
	tab.values.put("varind_ragind", txt_vett.get("varind_ragind").getText()); 
	tab.values.put("varind_ragnum", txt_vett.get("varind_ragnum").getText());
	tab.values.put("varind_ragcap", txt_vett.get("varind_ragcap").getText());
	tab.values.put("varind_ragcom", txt_vett.get("varind_ragcom").getText());
	tab.values.put("varind_ragprv", txt_vett.get("varind_ragprv").getText());
	// Nation, VAT number, tax code, e-mails, office code, PEC, contract and price list are
	// trimmed; the other text fields are stored as typed.
	tab.values.put("varind_ragnaz", txt_vett.get("varind_ragnaz").getText().trim());
	tab.values.put("varind_ragpiva", txt_vett.get("varind_ragpiva").getText().trim());
	tab.values.put("varind_ragcf", txt_vett.get("varind_ragcf").getText().trim());
	tab.values.put("varind_telefono_1", txt_vett.get("varind_telefono_1").getText());
	tab.values.put("varind_telefono_2", txt_vett.get("varind_telefono_2").getText());
	tab.values.put("varind_telefono_3", txt_vett.get("varind_telefono_3").getText());
	tab.values.put("varind_telefono_4", txt_vett.get("varind_telefono_4").getText());
	tab.values.put("varind_fax_1", txt_vett.get("varind_fax_1").getText());
	tab.values.put("varind_fax_2", txt_vett.get("varind_fax_2").getText());
	tab.values.put("varind_email", txt_vett.get("varind_email").getText().trim());
	tab.values.put("varind_email_pec", txt_vett.get("varind_email_pec").getText().trim());
	tab.values.put("varind_web", txt_vett.get("varind_web").getText());
	tab.values.put("varind_codmansione", txt_vett.get("varind_codmansione").getText());
	tab.values.put("varind_zona", txt_vett.get("varind_zona").getText());
	tab.values.put("varind_deposito", txt_vett.get("varind_deposito").getText());
	tab.values.put("varind_chiusura", cmb_vett.get("varind_chiusura").getSelectedIndex());
	tab.values.put("varind_ftelcode", txt_vett.get("varind_ftelcode").getText().trim());
	tab.values.put("varind_ftelpec", txt_vett.get("varind_ftelpec").getText().trim());
	tab.values.put("varind_ftelcontr", txt_vett.get("varind_ftelcontr").getText().trim());
	tab.values.put("varind_codlis", txt_vett.get("varind_codlis").getText().trim());
	tab.values.put("varind_note", txa_vett.get("varind_note").getText());
	// The where map holds the same three key columns as the key list built in checkChiavi and on
	// save.
	tab.where.put("varind_type", cmb_vett.get("varind_type").getSelectedIndex());
	tab.where.put("varind_cliforcode", txt_vett.get("varind_cliforcode").getText());
	tab.where.put("varind_code", txt_vett.get("varind_code").getText().trim());
	// Uses Globs.DB_ALL as the insert mode; the outcome is returned unchanged.
	ret = tab.insert(Globs.DB_ALL);
	return ret;
}

/**
 * <p>Listener dei bottoni della Toolbar</p> 
 */
private class TBListener implements ActionListener 
{ 
	/**
	 * <p>Gestisce gli eventi dei bottonii della Toolbar</p> 
	 * 
	 * @param event evento
	 */
	public void actionPerformed(ActionEvent event)
	{
		// The field that has focus picks which maintenance program opens as a dialog. For example,
		// focus on the zone field opens ges3500. With none of the listed fields focused, the
		// client or supplier program is chosen from TYPE_CLIFOR.
		if (event.getSource() == baseform.getToolBar().btntb_progext)
		{
			if (getCompFocus() == txt_vett.get("varind_codmansione"))
				MyClassLoader.execPrg(context, "ges3600", "", Gest_Lancio.VISMODE_DLG);
			else if (getCompFocus() == txt_vett.get("varind_deposito"))
				MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
			else if (getCompFocus() == txt_vett.get("varind_zona"))
				MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
			else if (getCompFocus() == txt_vett.get("varind_codlis"))
				MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
			else if (getCompFocus() == txt_vett.get("varind_ftelcontr"))
				MyClassLoader.execPrg(context, "ges4000", "", Gest_Lancio.VISMODE_DLG);
			else if (TYPE_CLIFOR == Clifor.TYPE_CLI)
				MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
			else
				MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
		}
		else if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers)
		{
			// Needs a subject code; Globs.DEF_INT means none has been chosen, and the button then
			// does nothing.
			if (!txt_vett.get("varind_cliforcode").getInt().equals(Globs.DEF_INT))
			{
				MyHashMap values = new MyHashMap();
				values.put("varind_type", cmb_vett.get("varind_type").getSelectedIndex());
				values.put("clifor_codetype", TYPE_CLIFOR); 
				values.put("clifor_code", txt_vett.get("varind_cliforcode").getInt());
				// The query runs off the event thread, and the task's done method writes the
				// proposed code into the address-code field.
				MyTaskLastCode task = new MyTaskLastCode(values);
				task.execute();
			}
		}
		else if (event.getSource() == baseform.getToolBar().btntb_print)
		{
			// Printing opens lis3300 only in view mode; in other modes the button is ignored.
			if (baseform.getOpenMode() == Globs.MODE_VIS)
				MyClassLoader.execPrg(context, "lis3300", "", Gest_Lancio.VISMODE_DLG);
		}
		else if (event.getSource() == baseform.getToolBar().btntb_findlist)
		{
			// Opens the address list with no type or subject filter.
			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, "Lista Indirizzi", null, null, null);
			// An empty map means the list was closed without a choice.
			if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty())
			{
				// Filters on subject code and address code only. The type is not part of the
				// filter, so rows of any type with that subject and code are shown.
				gest_table.DB_FILTRO = new StringBuilder(" @AND varind_cliforcode = '").append(valoresel.get("varind_cliforcode")).append("'").
				                           append(" @AND ").append("varind_code").append(" = '").append(valoresel.get("varind_code")).append("'").
				                           toString();
		    // Reloads the grid in view mode with the new filter.
		    gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}	
		}
		else
		{
			// Only save needs the key values; every other toolbar button passes null.
			ArrayList<String> val_keys = null;
			if (event.getSource() == baseform.getToolBar().btntb_salva)
			{
				val_keys = new ArrayList<String>();
				val_keys.add(String.valueOf(cmb_vett.get("varind_type").getSelectedIndex()));
				val_keys.add(txt_vett.get("varind_cliforcode").getText());
				val_keys.add(txt_vett.get("varind_code").getText());
			}
			// Every other toolbar button is delegated to the toolbar's generic handler. The cast
			// assumes the source is a MyButton.
			baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
		}
	}
}

/**
 * <p>Eventi delle diverse aree del form</p> 
 */
@Override
public void settaeventi()
{
	// Registers the shared focus listener on the form's data fields, so leaving a code field
	// refreshes its description.
	baseform.setDatiFocus(focusListener);
	
	// Codice Cliente/Fornitore
	btn_vett.get("varind_cliforcode").addActionListener(new ActionListener() 
	{
		public void actionPerformed(ActionEvent e)
		{
			// Recomputes the type first so the subject list matches the current combo selection.
			setTypeClifor();
			// Lists subjects of the current type; the result map carries clifor_code and
			// clifor_ragsoc.
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TYPE_CLIFOR, null);
			// An empty map means no subject was chosen and nothing changes.
			if (valoresel.size() != 0) 
			{
				// Code and description are set directly, so no settaText lookup is needed.
				txt_vett.get("varind_cliforcode").setText(valoresel.get("clifor_code"));
				lbl_clifor_desc.setText(valoresel.get("clifor_ragsoc"));
				
				// Recupera l'ultimo codice
				MyHashMap values = new MyHashMap();
				// clifor_codetype is stored in the map, but the task's query reads only the type
				// index and the subject code.
				values.put("varind_type", cmb_vett.get("varind_type").getSelectedIndex());
				values.put("clifor_codetype", TYPE_CLIFOR); 
				values.put("clifor_code", txt_vett.get("varind_cliforcode").getInt());
				MyTaskLastCode task = new MyTaskLastCode(values);
				task.execute();		
			}
		}
	});
	
	// Stato
	btn_vett.get("varind_ragnaz").addActionListener(new ActionListener() 
	{ 
		public void actionPerformed(ActionEvent event)
		{
			// Moves focus to the nation field before the list opens.
			txt_vett.get("varind_ragnaz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
			// A choice with an empty description is ignored.
			if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty())
			{
				txt_vett.get("varind_ragnaz").setText(valoresel.get("paesi_codnaz"));
				lbl_vett.get("varind_ragnaz").setText(valoresel.get("paesi_descript"));
			}
		}
	});
	
	// CAP Comune Provincia
	btn_vett.get("varind_ragcom").addActionListener(new ActionListener() 
	{
		public void actionPerformed(ActionEvent event)
		{
			txt_vett.get("varind_ragcom").requestFocusInWindow();
			// Uses mode 3 of Paesi.lista; the chosen row supplies CAP, city, province and nation
			// together.
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
			if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty())
			{
				// CAP, city and province are filled from the same row in one step.
				txt_vett.get("varind_ragcap").setText(valoresel.get("paesi_codcap"));
				txt_vett.get("varind_ragcom").setText(valoresel.get("paesi_descript"));
				txt_vett.get("varind_ragprv").setText(valoresel.get("paesi_codprv"));

				// The nation is written with setMyText. settaText on that field then re-runs the
				// nation lookup when isTextChanged reports a change, refreshing its label.
				txt_vett.get("varind_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
				settaText((Component) txt_vett.get("varind_ragnaz")); 
			}
		}
	});
	
	// Mappa
	btn_vett.get("varind_vismappa").addActionListener(new ActionListener() 
	{ 
		public void actionPerformed(ActionEvent event)
		{
			// Needs address, CAP, city and province; the street number may be empty.
			if (!txt_vett.get("varind_ragind").getText().isEmpty() && 
					!txt_vett.get("varind_ragcap").getText().isEmpty() &&			
			    !txt_vett.get("varind_ragcom").getText().isEmpty() && 
			    !txt_vett.get("varind_ragprv").getText().isEmpty())
			{
				// Spaces become + and the parts are joined. For example, "Via Roma", "10",
				// "00100", "Roma", "RM" gives place/Via+Roma,+10+00100+Roma+RM.
				StringBuilder url_tmp = new StringBuilder("https://www.google.it/maps/place/");
				url_tmp.append(txt_vett.get("varind_ragind").getText().replaceAll(" ", "+")).append(",+");
				url_tmp.append(txt_vett.get("varind_ragnum").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragcap").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragcom").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragprv").getText().replaceAll(" ", "+"));
				Globs.apriLink(url_tmp.toString());
			}
		}
	});
	
	// Percorso
	btn_vett.get("varind_percorso").addActionListener(new ActionListener() 
	{ 
		public void actionPerformed(ActionEvent event)
		{
			if (!txt_vett.get("varind_ragind").getText().isEmpty() && 
					!txt_vett.get("varind_ragcap").getText().isEmpty() &&					
			    !txt_vett.get("varind_ragcom").getText().isEmpty() && 
			    !txt_vett.get("varind_ragprv").getText().isEmpty())
			{
				// The route needs the company record as its origin; without it an error is shown
				// and nothing opens.
				if (Globs.AZIENDA == null)
				{
					Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella azienda!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The path is dir/origin/destination, with the origin taken from the company's
				// address fields in the same order as the destination.
				StringBuilder url_tmp = new StringBuilder("https://www.google.it/maps/dir/");
				url_tmp.append(Globs.AZIENDA.getString("azienda_domind").replaceAll(" ", "+")).append(",+");
				url_tmp.append(Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ", "+")).append("+");
				url_tmp.append(Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ", "+")).append("+");
				url_tmp.append(Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ", "+")).append("+");
				url_tmp.append(Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ", "+")).append("/");

				// The destination part is built exactly like the single-place map link above.
				url_tmp.append(txt_vett.get("varind_ragind").getText().replaceAll(" ", "+")).append(",+");
				url_tmp.append(txt_vett.get("varind_ragnum").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragcap").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragcom").getText().replaceAll(" ", "+")).append("+");
				url_tmp.append(txt_vett.get("varind_ragprv").getText().replaceAll(" ", "+"));
				Globs.apriLink(url_tmp.toString());
			}
		}
	});
	
	// Popup SMS Telefono_1
	btn_vett.get("varind_telefono_1").addMouseListener(new MouseAdapter()
	{
		// Any mouse press on an enabled button opens the SMS menu at the click point. The button
		// becomes the popup's invoker, which PopupListener uses to pick the phone field.
		public void mousePressed(MouseEvent e)
		{
			if (e.getComponent().isEnabled()) popup_sms.show(e.getComponent(), e.getX(), e.getY());					
		}
	});
	
	// Popup SMS Telefono_2
	btn_vett.get("varind_telefono_2").addMouseListener(new MouseAdapter()
	{
		// Same popup as the first phone button; only the invoker differs.
		public void mousePressed(MouseEvent e)
		{
			if (e.getComponent().isEnabled()) popup_sms.show(e.getComponent(), e.getX(), e.getY());					
		}
	});
	
	// Popup WhatsApp Telefono_1
	btn_vett.get("whatsapp_1").addMouseListener(new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			// Opens the WhatsApp menu with this button as invoker, which PopupListener maps to the
			// first phone field.
			if (e.getComponent().isEnabled()) popup_wanum.show(e.getComponent(), e.getX(), e.getY());					
		}
	});
	
	// Popup WhatsApp Telefono_2
	btn_vett.get("whatsapp_2").addMouseListener(new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			// The second WhatsApp button maps to the second phone field through the invoker.
			if (e.getComponent().isEnabled()) popup_wanum.show(e.getComponent(), e.getX(), e.getY());					
		}
	});
	
	// Invia mail
	btn_vett.get("varind_email").addActionListener(new ActionListener() 
	{ 
		public void actionPerformed(ActionEvent event)
		{
			// Passes the plain e-mail address as the preset recipient; a blank field opens the
			// dialog with no recipient.
			inviamail(txt_vett.get("varind_email").getText());
		}
	});
	
	// Invia mail PEC
	btn_vett.get("varind_email_pec").addActionListener(new ActionListener() 
	{ 
		public void actionPerformed(ActionEvent event)
		{
			// Same dialog, preset with the PEC address instead.
			inviamail(txt_vett.get("varind_email_pec").getText());
		}
	});

	// The job, zone, warehouse and price-list buttons are wired by their table helpers rather than
	// by listeners written here.
	Mansioni.btnrecord_obj(progname, btn_vett.get("varind_codmansione"), txt_vett.get("varind_codmansione"), null, 0, lbl_vett.get("varind_codmansione"));
	Tabzone.btnrecord_obj(conn, progname, btn_vett.get("varind_zona"), txt_vett.get("varind_zona"), null, 0, lbl_vett.get("varind_zona"));
	Tabdepos.btnrecord_obj(conn, progname, btn_vett.get("varind_deposito"), txt_vett.get("varind_deposito"), null, 0, lbl_vett.get("varind_deposito"));
	Listin.btnrecord_obj(conn, progname, btn_vett.get("varind_codlis"), txt_vett.get("varind_codlis"), null, 0, lbl_vett.get("varind_codlis"));
	
	// Link WWW
	btn_vett.get("varind_web").addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent event)
		{
			// The address is opened as typed, with nothing added or checked; an empty field does
			// nothing.
			if (!txt_vett.get("varind_web").getText().isEmpty())
				Globs.apriLink(txt_vett.get("varind_web").getText());
		}
	});

	// Codice Uffici
	btn_vett.get("varind_ftelcode").addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent event)
		{
			txt_vett.get("varind_ftelcode").requestFocusInWindow();
			// Type 8 for clients or 9 for suppliers selects the office records of the same
			// subject. For example, with TYPE_CLIFOR equal to TYPE_FOR the list shows type 9 rows.
			Integer varind_type = 8; // Cliente
			if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
				varind_type = 9; // Fornitore
			
			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, "Lista Uffici Fattura Elettronica",
					varind_type, txt_vett.get("varind_cliforcode").getInt(), null);
			// settaText has no branch for this field, so its description label is filled only
			// here.
			if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty())
			{
				txt_vett.get("varind_ftelcode").setText(valoresel.get("varind_code"));
        lbl_vett.get("varind_ftelcode").setText(valoresel.get("varind_ragsoc"));
			}
		}
	});
	
	// Contratti
	btn_vett.get("varind_ftelcontr").addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent event)
		{
			txt_vett.get("varind_ftelcontr").requestFocusInWindow();
			// Contracts are listed for the current type and subject code.
			HashMap<String, String> valoresel = Contratti.lista(conn, gl.applic, "Lista Contratti",
					TYPE_CLIFOR, txt_vett.get("varind_cliforcode").getInt(), null);
			if (valoresel.size() != 0 && !valoresel.get("contratti_code").isEmpty())
			{
				// setMyText followed by settaText refreshes the contract description through the
				// same lookup that runs on focus loss.
				txt_vett.get("varind_ftelcontr").setMyText(valoresel.get("contratti_code"));
				settaText((Component) txt_vett.get("varind_ftelcontr")); 
			}
		}
	});
	
	// Tipo di Indirizzo
	cmb_vett.get("varind_type").addFocusListener(focusListener);
	cmb_vett.get("varind_type").addKeyListener(new KeyAdapter()
	{
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) {}
		
		public void keyPressed(KeyEvent e)
		{
			// Enter on the type combo moves to the subject code field.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				txt_vett.get("varind_cliforcode").requestFocusInWindow();
		}
	});
	cmb_vett.get("varind_type").addActionListener(new ActionListener() 
	{
		public void actionPerformed(ActionEvent e)
		{
			// Every selection change recomputes TYPE_CLIFOR, so later lookups use the new type.
			setTypeClifor();
		}
	});
	
	// Codice Cliente/Fornitore
	txt_vett.get("varind_cliforcode").addFocusListener(focusListener);
	txt_vett.get("varind_cliforcode").addKeyListener(new KeyAdapter()
	{
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) {}
		
		public void keyPressed(KeyEvent e)
		{
			// Enter on the subject code moves to the address code.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				txt_vett.get("varind_code").requestFocusInWindow();
		}
	});
	
	// Codice Indirizzo
	txt_vett.get("varind_code").addFocusListener(focusListener);
	txt_vett.get("varind_code").addKeyListener(new KeyAdapter()
	{
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) {}
		
		public void keyPressed(KeyEvent e)
		{
			// Enter on the address code runs the key check directly.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				checkChiavi();
		}
	});
  
	// Pairs each field with its lookup button and the toolbar's external-program button. The
	// province field is paired with the city lookup button.
	Globs.gest_event(txt_vett.get("varind_cliforcode"), btn_vett.get("varind_cliforcode"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_ragprv"), btn_vett.get("varind_ragcom"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_ragnaz"), btn_vett.get("varind_ragnaz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_codmansione"), btn_vett.get("varind_codmansione"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_zona"), btn_vett.get("varind_zona"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_deposito"), btn_vett.get("varind_deposito"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("varind_codlis"), btn_vett.get("varind_codlis"), baseform.getToolBar().btntb_progext);


	Globs.gest_event(txt_vett.get("varind_ftelcontr"), btn_vett.get("varind_ftelcontr"), baseform.getToolBar().btntb_progext);
}

/**
 * <p>Listener di eventi di focus</p> 
 */
class MyFocusListener implements FocusListener
{
	/**
	 * <p>Gestisce l'ingresso in un campo di testo</p>
	 *
	 * @param event evento
	 */
	public void focusGained(FocusEvent event)
	{
	}
	
	/**
	 * <p>Gestisce l'uscita da un campo di testo</p>
	 *
	 * @param event evento
	 */
	public void focusLost(FocusEvent event)
	{
		// Passes the component that lost focus, so settaText refreshes only that field's
		// description, and only when isTextChanged reports an edit.
		settaText(event.getComponent());
	}
}

/**
 * <p>Listener dei popup menu SMS e WhatsApp</p> 
 */
private class PopupListener implements ActionListener 
{
		
	/**
	 * <p>Gestisce le selezioni dai popup menu</p>
	 * 
	 * @param event evento
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Ignores events that do not come from a menu item.
		if (!(event.getSource() instanceof JMenuItem)) return;
		JMenuItem menuItem = (JMenuItem) event.getSource();
  	if (menuItem == null) return;
  	// The item's parent is the popup menu, and its invoker is the button that opened it through
  	// show in the mouse listeners.
  	JPopupMenu popmenu = (JPopupMenu) menuItem.getParent();
  	if (popmenu == null) return;
  	// Assumes the invoker is a MyButton; a null invoker ends the handler.
  	MyButton btn = (MyButton) popmenu.getInvoker();
  	if (btn == null) return;

  	// SMS
  	if (menuItem == popup_sms_send || menuItem == popup_sms_gest)
  	{
  		String number = Globs.DEF_STRING;
  		// The invoking button decides which phone field supplies the number; an unmatched button
  		// leaves Globs.DEF_STRING.
  		if (btn.equals(btn_vett.get("varind_telefono_1")))
  			number = txt_vett.get("varind_telefono_1").getText();
  		else if (btn.equals(btn_vett.get("varind_telefono_2")))
  			number = txt_vett.get("varind_telefono_2").getText();

  		if (menuItem == popup_sms_send)
  		{
  	  	MyHashMap params = new MyHashMap();
  			// The recipient list is added only for a non-empty number; otherwise the SMS dialog
  			// opens without one.
  			if (!number.isEmpty())
  			{
  				ArrayList<String> dest = new ArrayList<String>();
  				dest.add(number);
  		  	params.put("sms_dest", dest);
  			}
  			// The SMS dialog is opened with no parent component.
  			SmsDlg.showDialog(null, params);
  		}
  		else if (menuItem == popup_sms_gest)
  		{
	  		// Management needs a number to filter on and does nothing without one.
	  		if (number.isEmpty()) return;
	  		String param = Globs.DEF_STRING;
	  		// Se il cliforcode non è nullo, filtra i messaggi per numero destinatario
	  		if (!txt_vett.get("varind_cliforcode").getInt().equals(Globs.DEF_INT))
	  			param = new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=").append("arcsms_destin").append("LIKE%").append(number).append("%").toString();
				// The management program opens even without a subject code; param then stays
				// Globs.DEF_STRING, so no number filter is passed.
				MyClassLoader.execPrg(context, "uti0650", param, Gest_Lancio.VISMODE_DLG);
  		}
  	}
  	// WhatsApp
  	else if (menuItem == popup_wanum_send || menuItem == popup_wanum_chat)
  	{
  		String number = Globs.DEF_STRING;
  		// whatsapp_1 and whatsapp_2 read the first and second phone fields, the same ones used by
  		// the SMS buttons.
  		if (btn.equals(btn_vett.get("whatsapp_1")))
  			number = txt_vett.get("varind_telefono_1").getText();
  		else if (btn.equals(btn_vett.get("whatsapp_2")))
  			number = txt_vett.get("varind_telefono_2").getText();
  		if (menuItem == popup_wanum_send)
  		{
	  		MyHashMap params = new MyHashMap();
	  		if (!number.isEmpty())
	  		{
	      	// One recipient entry pairs the name from the denomination field (destdes) with the
	      	// number (destval).
	      	ArrayList<MyHashMap> dest = new ArrayList<MyHashMap>();
	      	MyHashMap values = new MyHashMap();
	      	values.put("destdes", txt_vett.get("varind_ragsoc").getText());
	      	values.put("destval", number);
	      	dest.add(values);
	  			params.put("whatsapparc_numdest", dest);
	  		}
	  		WhatsAppDialog.showDialog(gl, params);
  		}
  		else if (menuItem == popup_wanum_chat)
  		{
	  		// The chat needs both a number and an active Globs.selwa; otherwise nothing happens.
	  		if (number.isEmpty() || Globs.selwa == null) return;
	  		// When the user flag is false, a SeleniumSS dialog opens with the selwa account, name
	  		// and number. When it is true, showChat opens the chat directly.
	  		if (!Globs.UTENTE.getBoolean("utenti_whatsappweb"))
	  		{
	  			MyHashMap values = new MyHashMap();
		      values.put("destdes", txt_vett.get("varind_ragsoc").getText());
		      values.put("destnum", number);
		      SeleniumSS.showDialog(Globs.MENUFRAME, gl.applic, Globs.selwa.getAccount(), values);
	  		}
	  		else
	  			Globs.selwa.showChat(number);
  		}
  	}
	}

}

/**
 * <p>Inizializza l'oggetto grafico</p> 
 */
@Override
public void initialize()
{
	// Builds a SQL CASE that maps each address-type index to a subject type for the join. It uses
	// the same parity as setTypeClifor: for example, 4 becomes TYPE_CLI and 7 becomes TYPE_FOR.
	String tmp_type = new StringBuilder("CASE varind_type WHEN 0 THEN '").append(Clifor.TYPE_CLI).append("'").
	                  append(" WHEN 1 THEN '").append(Clifor.TYPE_FOR).append("'").
	                  append(" WHEN 2 THEN '").append(Clifor.TYPE_CLI).append("'").
	                  append(" WHEN 3 THEN '").append(Clifor.TYPE_FOR).append("'").
	                  append(" WHEN 4 THEN '").append(Clifor.TYPE_CLI).append("'").
	                  append(" WHEN 5 THEN '").append(Clifor.TYPE_FOR).append("'").
	                  append(" WHEN 6 THEN '").append(Clifor.TYPE_CLI).append("'").
	                  append(" WHEN 7 THEN '").append(Clifor.TYPE_FOR).append("'").
	                  append(" WHEN 8 THEN '").append(Clifor.TYPE_CLI).append("'").
	                  append(" WHEN 9 THEN '").append(Clifor.TYPE_FOR).append("'").
	                  append(" END").toString();
	// Grid configuration for the varind table under this program's name.
	ListParams lp = new ListParams(tablename);
	lp.PRG_NAME = progname;
	// The widths, headers and DB_COLS are matched by position; all three arrays have 11 entries.
	lp.LARGCOLS = new Integer[]{60, 300, 100, 300, 300, 200, 100, 100, 100, 100, 200};
	lp.NAME_COLS = new String[]{"Soggetto", "Ragione Sociale", "Cod.Indirizzo", "Denominazione", "Indirizzo",
			"Citt\u00e0", "Cellulare 1", "Cellulare 2", "Telefono 1", "Telefono 2", "Tipo Indirizzo"};
	// varind_telefono_1 and _2 are shown as mobile columns and _3 and _4 as landlines, matching
	// the form panels. varind_type_desc comes from QUERY_COLS.
	lp.DB_COLS = new String[]{"clifor_code", "clifor_ragsoc", "varind_code",  "varind_ragsoc", "varind_ragind", "varind_ragcom", 
			"varind_telefono_1", "varind_telefono_2", "varind_telefono_3", "varind_telefono_4", "varind_type_desc"};
	// Adds a computed varind_type_desc column, built by ConvColumn from varind_type, to all table
	// columns.
	lp.QUERY_COLS = new StringBuilder("*, ").append(ConvColumn.convQueryCol("varind_type", "varind_type_desc")).toString();
	// The LEFT JOIN keeps address rows with no matching subject. Their clifor columns are then
	// empty, and each row matches only the subject type given by its own type index.
	lp.JOIN = new StringBuilder(" LEFT JOIN clifor ON varind_cliforcode = clifor_code AND clifor_codetype = ").append(tmp_type).toString();
	lp.GROUPBY = "";
	// Orders by the three key columns in the same order as the key list.
	lp.ORDERBY = " ORDER BY varind_type,varind_cliforcode,varind_code";
	// The grid must exist before Gest_Form, which takes it as an argument.
	gest_table = new Gest_Table(context, conn, gl, lp, true);

	// The form receives the toolbar listener; the panels below attach to its panel_keys and
	// panel_corpo.
	baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
	
	// ------------------- CHIAVI
	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,5), null);
	// Key row 1: the address type, whose index drives TYPE_CLIFOR.
	new MyLabel(panel_keys1, 1, 15, "Tipo Indirizzo", SwingConstants.RIGHT, null);
	// The combo items come from GlobsBase.VARINDTYPE_ITEMS; their positions are the indexes stored
	// in varind_type.
	cmb_vett.put("varind_type", new MyComboBox(panel_keys1, 30, GlobsBase.VARINDTYPE_ITEMS));	

	MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,5), null); 
	new MyLabel(panel_keys2, 1, 15, "Codice Soggetto", SwingConstants.RIGHT, null);
	// Key row 2: the subject code, with its lookup button and description label.
	txt_vett.put("varind_cliforcode", new MyTextField(panel_keys2, 6, "N006", null));
	// Not editable: the value comes from the lookup button, fixed keys or the loaded row.
	txt_vett.get("varind_cliforcode").setEditable(false);
	btn_vett.put("varind_cliforcode", new MyButton(panel_keys2, 0, 0, null, null, "Lista Soggetti", 0));
	// The subject description label is stored in its own field, not in lbl_vett.
	lbl_clifor_desc = new MyLabel(panel_keys2, 1, 35, null, null, Globs.LBL_BORD_1);
	
	MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,5), null); 
	new MyLabel(panel_keys3, 1, 15, "Codice Indirizzo", SwingConstants.RIGHT, null);
	// Key row 3: the address code, which the last-code task fills with the next number.
	txt_vett.put("varind_code", new MyTextField(panel_keys3, 15, "W010", null));
	
	// ------------------- DATI ANAGRAFICI
	MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo, null, "Dati Anagrafici");
  // Sections stack vertically, with one FlowLayout row per field group.
  panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));
  // Ragione sociale
	MyPanel panel_ragsoc = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,5), null); 
	new MyLabel(panel_ragsoc, 1, 18, "Denominazione *", null, null);
	txt_vett.put("varind_ragsoc", new MyTextField(panel_ragsoc, 60, "W080", null));

	// Indirizzo
	MyPanel panel_ragind = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_ragind, 1, 18, "Indirizzo", null, null);
	txt_vett.put("varind_ragind", new MyTextField(panel_ragind, 45, "W060", null));
	new MyLabel(panel_ragind, 1, 0, "Numero", SwingConstants.RIGHT, null);
	txt_vett.put("varind_ragnum", new MyTextField(panel_ragind, 5, ">W006", null));

	// CAP Comune Provincia
	MyPanel panel_ragcap = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_ragcap, 1, 18, "Cap", null, null);
	txt_vett.put("varind_ragcap", new MyTextField(panel_ragcap, 5, "L005", null));
	new MyLabel(panel_ragcap, 1, 0, "Citt\u00e0", SwingConstants.RIGHT, null);
	txt_vett.put("varind_ragcom", new MyTextField(panel_ragcap, 40, "W060", null));
	btn_vett.put("varind_ragcom", new MyButton(panel_ragcap, 0, 0, null, null, "Lista Comuni", 5));
	new MyLabel(panel_ragcap, 1, 0, "Provincia", SwingConstants.RIGHT, null);
	txt_vett.put("varind_ragprv", new MyTextField(panel_ragcap, 4, "W002", null));
	// Adds a fixed 20-pixel gap before the map and route buttons.
	panel_ragcap.add(Box.createHorizontalStrut(20));
	// The map and route buttons are forced enabled in settaStato.
	btn_vett.put("varind_vismappa", new MyButton(panel_ragcap, 20, 20, "mappa.png", null, "Visualizza nella mappa", 0));
	btn_vett.put("varind_percorso", new MyButton(panel_ragcap, 20, 20, "percorso.png", null, "Indicazioni stradali per l'azienda nella mappa", 0));
	
	// Stato
	MyPanel panel_ragstato = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_ragstato, 1, 18, "Stato", SwingConstants.LEFT, null);
	// Nation code, with a lookup button and a description label refreshed by settaText.
	txt_vett.put("varind_ragnaz", new MyTextField(panel_ragstato, 5, ">W002", null));
	btn_vett.put("varind_ragnaz", new MyButton(panel_ragstato, 0, 0, null, null, "Lista Nazioni", 0));
	lbl_vett.put("varind_ragnaz", new MyLabel(panel_ragstato, 1, 40, "", null, Globs.LBL_BORD_1));

	// Partita IVA / VAT
	MyPanel panel_ragpiva = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_ragpiva, 1, 18, "Partita IVA / VAT", null, null);
	// The VAT number and tax code are trimmed when saved.
	txt_vett.put("varind_ragpiva", new MyTextField(panel_ragpiva, 22, ">W028", null));

	// Codice fiscale
	new MyLabel(panel_ragpiva, 1, 17, "Codice fiscale (Italia)", SwingConstants.RIGHT, null);
	txt_vett.put("varind_ragcf", new MyTextField(panel_ragpiva, 18, ">W016", null));	
  
	// Zona geografica
	MyPanel panel_zona = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_zona, 1, 18, "Zona Geografica", null, null);
	// Zone code, wired through Tabzone.btnrecord_obj and refreshed by settaText.
	txt_vett.put("varind_zona", new MyTextField(panel_zona, 10, "W010", null));
	btn_vett.put("varind_zona", new MyButton(panel_zona, 0, 0, null, null, "Lista Zone Geografiche", 0));
	lbl_vett.put("varind_zona", new MyLabel(panel_zona, 1, 40, "", null, Globs.LBL_BORD_1));
	
	// ------------------- CONTATTI
	MyPanel panel_contatti = new MyPanel(baseform.panel_corpo, null, "Contatti");
  panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));

	// Mansione
	MyPanel panel_mansione = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_mansione, 1, 18, "Mansione", null, null);
	// Job code, wired through Mansioni.btnrecord_obj without the connection.
	txt_vett.put("varind_codmansione", new MyTextField(panel_mansione, 10, "W010", null));
	btn_vett.put("varind_codmansione", new MyButton(panel_mansione, 0, 0, null, null, "Lista Mansioni", 0));
	lbl_vett.put("varind_codmansione", new MyLabel(panel_mansione, 1, 40, "", null, Globs.LBL_BORD_1));
  
	// Telefoni
	MyPanel panel_telefoni_1 = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_telefoni_1, 1, 18, "Telefoni", SwingConstants.LEFT, null);
	// The landline fields have no message buttons.
	txt_vett.put("varind_telefono_3", new MyTextField(panel_telefoni_1, 15, "W020", null));
	txt_vett.put("varind_telefono_4", new MyTextField(panel_telefoni_1, 15, "W020", null));

	// Cellulari
	MyPanel panel_telefoni_2 = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_telefoni_2, 1, 18, "Cellulari", null, null);
	// Each mobile field is followed by an SMS button and a WhatsApp button, whose popups read this
	// field's text.
	txt_vett.put("varind_telefono_1", new MyTextField(panel_telefoni_2, 15, "W020", null));
	btn_vett.put("varind_telefono_1", new MyButton(panel_telefoni_2, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_rosso.png").toString(), null, "Invia un messaggio a questo numero", 0));
	btn_vett.put("whatsapp_1", new MyButton(panel_telefoni_2, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("whatsapp.png").toString(), null, "Invia un messaggio a questo numero", 15));
	// Second mobile, read by the varind_telefono_2 and whatsapp_2 buttons.
	txt_vett.put("varind_telefono_2", new MyTextField(panel_telefoni_2, 15, "W020", null));
	btn_vett.put("varind_telefono_2", new MyButton(panel_telefoni_2, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_rosso.png").toString(), null, "Invia un messaggio a questo numero", 0));
	btn_vett.put("whatsapp_2", new MyButton(panel_telefoni_2, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("whatsapp.png").toString(), null, "Invia un messaggio a questo numero", 15));

	// Fax
	MyPanel panel_fax = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_fax, 1, 18, "Fax", null, null);
	// Fax numbers are saved as typed.
	txt_vett.put("varind_fax_1", new MyTextField(panel_fax, 15, "W020", null));
	txt_vett.put("varind_fax_2", new MyTextField(panel_fax, 15, "W020", null));
	
	// E-mail
	MyPanel panel_email_1 = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_email_1, 1, 18, "E-mail", null, null);
	// Plain e-mail, validated in checkDati only when not empty.
	txt_vett.put("varind_email", new MyTextField(panel_email_1, 35, "W060", null));
	btn_vett.put("varind_email", new MyButton(panel_email_1, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_blu.png").toString(), null, "Invia una mail a questo indirizzo", 0));

	// E-mail PEC
	MyPanel panel_email_2 = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_email_2, 1, 18, "E-mail PEC", SwingConstants.LEFT, null);
	// PEC address, validated like the plain e-mail.
	txt_vett.put("varind_email_pec", new MyTextField(panel_email_2, 35, "W060", null));
	btn_vett.put("varind_email_pec", new MyButton(panel_email_2, 14, 14, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_blu.png").toString(), null, "Invia una mail a questo indirizzo", 0));
	
	// Web
	MyPanel panel_web = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_web, 1, 18, "Sito Web", null, null);
	// The Vai button opens whatever text this field holds.
	txt_vett.put("varind_web", new MyTextField(panel_web, 50, "W080", null));
	btn_vett.put("varind_web", new MyButton(panel_web, 1, 5, "", "Vai", "Vai al sito Web", 0));

	// ------------------- ALTRI DATI
	MyPanel panel_altridati = new MyPanel(baseform.panel_corpo, null, "Altri dati");
	panel_altridati.setLayout(new BoxLayout(panel_altridati, BoxLayout.PAGE_AXIS));
	// Deposito
	MyPanel panel_deposito = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_deposito, 1, 18, "Deposito Merce", null, null);
	// Warehouse code, wired through Tabdepos.btnrecord_obj.
	txt_vett.put("varind_deposito", new MyTextField(panel_deposito, 10, "W010", null));
	btn_vett.put("varind_deposito", new MyButton(panel_deposito, 0, 0, null, null, "Lista Depositi Magazzino", 0));
	lbl_vett.put("varind_deposito", new MyLabel(panel_deposito, 1, 40, "", null, Globs.LBL_BORD_1));

	// Codice listino
	MyPanel panel_codlis = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_codlis, 1, 18, "Codice Listino ", null, null);
	// Price-list code, wired through Listin.btnrecord_obj.
	txt_vett.put("varind_codlis", new MyTextField(panel_codlis, 10, "W010", null));
	btn_vett.put("varind_codlis", new MyButton(panel_codlis, 0, 0, null, null, "Elenco dei Listini", 0));
	lbl_vett.put("varind_codlis", new MyLabel(panel_codlis, 1, 40, "", null, Globs.LBL_BORD_1));

	// Chiusura Settimanale
	MyPanel panel_chiusura = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_chiusura, 1, 18, "Chiusura Settimanale", null, null);
	// The weekly closing is saved as the selected index of GlobsBase.CHIUSURA_ITEMS.
	cmb_vett.put("varind_chiusura", new MyComboBox(panel_chiusura, 15, GlobsBase.CHIUSURA_ITEMS));
	
	// ------------------- FATTURA ELETTRONICA
	MyPanel panel_fattel = new MyPanel(baseform.panel_corpo, null, "Fattura Elettronica");
	panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
	
	// Codice ufficio
	MyPanel panel_ftelcode = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_ftelcode, 1, 18, "Codice Destinatario", SwingConstants.LEFT, null);
	// The office code lookup lists type 8 or 9 records of the same subject.
	txt_vett.put("varind_ftelcode", new MyTextField(panel_ftelcode, 10, ">W007", "Codice univoco destinatario per fatturazione elettronica."));
	btn_vett.put("varind_ftelcode", new MyButton(panel_ftelcode, 0, 0, null, null, "Lista codici uffici", 0));
	lbl_vett.put("varind_ftelcode", new MyLabel(panel_ftelcode, 1, 40, "", null, Globs.LBL_BORD_1));
	
	// PEC destinatario
	MyPanel panel_ftelpec = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,5,3), null);
	new MyLabel(panel_ftelpec, 1, 18, "PEC Destinatario", SwingConstants.LEFT, null);
	// PEC address used for electronic invoicing, saved trimmed.
	txt_vett.put("varind_ftelpec", new MyTextField(panel_ftelpec, 50, "W060", "Indirizzo PEC per fatturazione elettronica."));
	
	// Contratto
	MyPanel panel_ftelcontr = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,5,3), null); 
	new MyLabel(panel_ftelcontr, 1, 18, "Contratto Fisso", SwingConstants.LEFT, null);
	// The contract code is resolved against the current subject and type.
	txt_vett.put("varind_ftelcontr", new MyTextField(panel_ftelcontr, 10, "W010", "Valorizzare se si vuole aggiungere un dato del contratto a tutti i documenti con la destinazione corrente."));
	btn_vett.put("varind_ftelcontr", new MyButton(panel_ftelcontr, 0, 0, null, null, "Lista contratti", 0));
	lbl_vett.put("varind_ftelcontr", new MyLabel(panel_ftelcontr, 1, 40, null, null, Globs.LBL_BORD_1));
	
	// Note
	MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,3), "Annotazioni");
	// The only text area; saved as the note column.
	txa_vett.put("varind_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
	// Turns on spell checking for the note area.
	txa_vett.get("varind_note").setControlloOrtografico(true);

  // Menu popup SMS
  popup_sms = new JPopupMenu();
  
  // Inserisci SMS
  popup_sms_send = new JMenuItem("Invio SMS");
  // Both SMS items share poplistener, which tells them apart by identity.
  popup_sms_send.setIcon(MyImages.getImage(new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_rosso.png").toString(), 18, 18));
  popup_sms_send.addActionListener(poplistener);
  popup_sms.add(popup_sms_send);
  
  // Gestione SMS
  popup_sms_gest = new JMenuItem("Gestione SMS");
  // The management item reuses the search icon, also used by the chat item.
  popup_sms_gest.setIcon(MyImages.getImage(new StringBuilder("toolbar").append(Globs.PATH_SEP).append("search_verde.png").toString(), 18, 18));
  popup_sms_gest.addActionListener(poplistener);
  popup_sms.add(popup_sms_gest);
  
  // Menu popup WhatsApp
  popup_wanum = new JPopupMenu();
  
  // Invio WhatsApp
  popup_wanum_send = new JMenuItem("Invio Messaggio");
  // The WhatsApp items are added to their own popup menu, opened by the whatsapp_1 and whatsapp_2
  // buttons.
  popup_wanum_send.setIcon(MyImages.getImage(new StringBuilder("toolbar").append(Globs.PATH_SEP).append("maildocs_verde.png").toString(), 18, 18));
  popup_wanum_send.addActionListener(poplistener);
  popup_wanum.add(popup_wanum_send);
  
  // Visualizza Chat
  popup_wanum_chat = new JMenuItem("Visualizza Chat");
  // The chat item opens the conversation for the chosen number.
  popup_wanum_chat.setIcon(MyImages.getImage(new StringBuilder("toolbar").append(Globs.PATH_SEP).append("search_verde.png").toString(), 18, 18));
  popup_wanum_chat.addActionListener(poplistener);
  popup_wanum.add(popup_wanum_chat);
	
	// The subject code, not the type combo, is registered as the first key field for focus.
	baseform.setFirstKeyFocus(txt_vett.get("varind_cliforcode"));
}


/**
 * <p>Task per il recupero dell'ultimo codice inserito in base a tipo e codice soggetto</p>
 */
class MyTaskLastCode extends SwingWorker<Object, Object>
{
	
	/**
	 * Input map with varind_type and clifor_code (clifor_codetype is carried but not read).
	 */
	private MyHashMap values = null;
	/**
	 * Created inside doInBackground and used only there.
	 */
	private DatabaseActions tab = null;
	/**
	 * Written by doInBackground on the worker thread and read by done on the event thread, after
	 * get has waited for the background work to finish.
	 */
	private int codenum = Globs.DEF_INT;
	
	/**
	 * <p>Costruttore</p>
	 *
	 * @param values MyHashMap con i valori utili
	 */
	public MyTaskLastCode(MyHashMap values)
	{
		this.values = values;
	}
	
	/**
	 * <p>Logica del task</p>
	 *
	 * @return dati o messaggi restituiti dal task
	 */
  @Override
  protected String doInBackground()
  {
  	String ret = Globs.RET_OK;
  	// A null map returns RET_CANCEL, so done leaves the address code untouched.
  	if (values == null) return Globs.RET_CANCEL;
  	tab = new DatabaseActions(context, conn, "varind", gl.applic);
 		// The cast gives a numeric maximum, so "10" beats "9", which a text comparison would not.
 		// Only rows with the same type index and subject code count.
 		String query = new StringBuilder("SELECT *, MAX(CAST(varind_code AS UNSIGNED)) FROM varind WHERE ").
 		               append("varind_type").append(" = ").append(values.getInt("varind_type")).append(" AND ").
 		               append("varind_cliforcode").append(" = ").append(values.getInt("clifor_code")).
 		               toString();
 		// Builds a map from the query's first result row; a null map leaves codenum unchanged.
 		MyHashMap varind = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
 		// The key is the literal text of the MAX expression, since the query gives that column no
 		// alias.
 		if (varind != null)	codenum = varind.getInt("MAX(CAST(varind_code AS UNSIGNED))");
  	return ret;
  }
  
  /**
	 * <p>Operazioni da eseguire dopo la logica del task</p>
   */
 	@Override
 	protected void done()
 	{
 		// Hides the form's progress indicator, if any, before reading the result.
 		if (baseform.progress != null) baseform.progress.setVisible(false);
		try
		{
			// get returns the String from doInBackground, or throws if the task failed or was
			// cancelled.
			String taskret = (String) get();
			if (taskret.equals(Globs.RET_OK))
			{
				// Proposes the next code. For example, existing codes 1, 2 and 10 give a maximum
				// of 10, so the field shows 11. If codenum was never set, it shows Globs.DEF_INT
				// plus one.
				txt_vett.get("varind_code").setText(String.valueOf(codenum+1));
				baseform.setFocus(txt_vett.get("varind_code"));
			}
		}
		catch (ExecutionException e)
		{
			// Each failure from get is reported through Globs.gest_errore, and the code field is
			// left as it was.
			Globs.gest_errore(context, e, true, false);
		}
		catch (CancellationException e)
		{
			Globs.gest_errore(context, e, true, false);
		}
		catch (InterruptedException e)
		{
			Globs.gest_errore(context, e, true, false);
		}
 	}
}
 	
/**
 * <p>Chiude il form</p> 
 */
@Override
public void finalize()
{
	// Closing happens only while the toolbar's exit button is enabled; otherwise the call does
	// nothing.
	if (baseform.getToolBar().btntb_exit.isEnabled())
	{
		// When hosted in a JDialog the dialog is disposed; otherwise the panel is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor().getClass() == JDialog.class)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		System.out.println("Uscita " + gl.applic);
		// Releases the connection opened in the constructor, then lets the form clean up.
		Globs.DB.disconnetti(conn, false);
		// The null check protects only this last call; the exit-button test above already
		// dereferences baseform.
		if (baseform != null) baseform.finalize();
	}
}

}
