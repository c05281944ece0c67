/*
 * Maintains the email account records of the tabmail table, with a list of accounts, a key panel
 * for the address and body panels for server, confirmation and signature settings. The constructor
 * takes the general database connection, builds the list and form in initialize, wires events and
 * loads the selected row in view mode. Every input is stored in the inherited maps under its
 * column name, so settacampi, settaStato, checkChiavi, checkDati and scriviDB reach the fields by
 * those keys. Toolbar clicks go to TBListener, which handles printing, lookup and focus itself and
 * hands every other button to the toolbar's esegui.
 */
package program.utility;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Tabmail;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
* <p>Titolo: uti1500</p>
* <p>Descrizione: Gestione Account Email</p>
*/

public class uti1500 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name given to ListParams and DatabaseActions.
	 */
	private String progname = "uti1500";
	private String tablename = "tabmail";
	/**
	 * Taken from Globs.DB.CONN_DBGEN in the constructor; when it is null the constructor stops
	 * before anything is built.
	 */
	public Connection conn = null;
	/**
	 * One listener instance is shared by the data fields (through baseform.setDatiFocus) and the
	 * address field; on focus loss it hands the component to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Both authentication combos save their selected index, so this order is the stored code:
	 * "Nessuna" is saved as 0 and "TLS" as 3. Reordering or inserting items changes the meaning of
	 * rows already saved.
	 */
	private String[] auth_items = { "Nessuna", "Normale", "SSL", "TLS" };
	/**
	 * Created in initialize; settacampi returns at once while it is still null.
	 */
	public Gest_Form baseform = null;

	private String esempio() {

		return null;
	}

	/**
	 * Order matters: initialize must run before gc.setComponents and settaeventi, because both use
	 * components and baseform created there. With no connection an error box is shown and the
	 * object is left unbuilt.
	 */
	public uti1500(Gest_Lancio gl, String args) {
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		// Loads the currently selected list row into the fields in view mode.
		settacampi(Globs.MODE_VIS, true);
	}

	public void settaText(Component comp) {
	}

	/**
	 * Enables or disables every registered component from the baseform flags, then passes all the
	 * maps to gl.setKeysData.
	 */
	@Override
	public void settaStato() {
		for(Map.Entry<String,MyLabel> ent : lbl_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String,MyTextField> ent : txt_vett.entrySet()) {
			// Only the address, which is the record key, follows stato_keys, so the key can be
			// locked while the data stays editable, or the reverse.
			if(ent.getKey().equalsIgnoreCase("tabmail_address"))
	 			ent.getValue().setEnabled(baseform.stato_keys);
			else
				ent.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String,MyPassField> ent : txp_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String,MyComboBox> ent : cmb_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyCheckBox> ent : chk_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyTextArea> ent : txa_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyButton> ent : btn_vett.entrySet()) {
	 			ent.getValue().setEnabled(baseform.stato_dati);
		}				
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Asks baseform.setOpenMode for the new mode; when that returns false only the enabled states
	 * are refreshed and the field values stay as they are. Otherwise each field is filled from the
	 * selected table row, or cleared when baseform.puli is set.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(ret == false) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces clearing, so the loops below never read from a missing row.
			if (row == null)
				baseform.puli = true;
			for(Map.Entry<String,MyTextField> ent : txt_vett.entrySet()) {
				if (!baseform.puli)
					ent.getValue().setMyText(row.getString(ent.getKey()));
				else
					ent.getValue().setText("");
			}
			for(Map.Entry<String,MyPassField> ent : txp_vett.entrySet()) {
				if (!baseform.puli)
					ent.getValue().setText(row.getString(ent.getKey()));
				else
					ent.getValue().setText("");
			}			
			// The stored integer is used directly as the combo index, matching how scriviDB saves
			// it; clearing goes back to index 0, the first auth_items entry.
			for(Map.Entry<String,MyComboBox> ent : cmb_vett.entrySet()) {
				if (!baseform.puli)
					ent.getValue().setSelectedIndex(row.getInt(ent.getKey()));
				else
					ent.getValue().setSelectedIndex(0);
			}			
			for(Map.Entry<String,MyCheckBox> ent : chk_vett.entrySet()) {
				if (!baseform.puli)
					ent.getValue().setSelected(row.getBoolean(ent.getKey()));
				else
					ent.getValue().setSelected(false);
			}						
			for(Map.Entry<String,MyTextArea> ent : txa_vett.entrySet()) {
				if (!baseform.puli)
					ent.getValue().setText(row.getString(ent.getKey()));
				else
					ent.getValue().setText("");
			}						
			// settaText and settaStato run after all values are set, so enabling reflects the
			// final mode.
			settaText(null);
			settaStato();
		}
		catch(Exception e) {
			// Enabled states are refreshed even on failure, before the error is reported through
			// gest_errore.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Key check: the address must be non-empty and pass Globs.checkEmailAddress, and on either
	 * failure the field gets focus and false is returned. After that the toolbar's btntb_checknew
	 * action runs with the address as the only key value. The true returned reflects only the two
	 * local checks; no result from esegui is read.
	 */
	@Override
	public Boolean checkChiavi() {
		
		if (txt_vett.get("tabmail_address").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "L'indirizzo email dell'account non pu\u00f2 essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabmail_address").requestFocusInWindow();
			return false;
        }
        if (!Globs.checkEmailAddress(txt_vett.get("tabmail_address").getText())) {
			Globs.mexbox(context, "Attenzione", "L'indirizzo email non \u00e8 valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabmail_address").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabmail_address").getText());
		// The address is passed as typed, without the trim that scriviDB applies.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Data check: description and SMTP server name are required, while the alternative
	 * confirmation address is optional but must be a valid address when filled. Each failure shows
	 * a message, focuses the field and returns false.
	 */
	@Override
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabmail_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione Applicazione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabmail_descript").requestFocusInWindow();
			return false;
        }    
		if (txt_vett.get("tabmail_smtpname").getText().isEmpty()) {
			Globs.mexbox(context, "Nome Server di Posta (SMTP)", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabmail_smtpname").requestFocusInWindow();
			return false;
        }    
		if(!txt_vett.get("tabmail_confmail").getText().isEmpty()) {
        	if (!Globs.checkEmailAddress(txt_vett.get("tabmail_confmail").getText())) {
				Globs.mexbox(context, "Attenzione", "L'indirizzo email alternativo per le conferme non \u00e8 valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("tabmail_confmail").requestFocusInWindow();
				return false;
        	}
        }
		return true;
	}

	@Override
	public Boolean scriviDB() { 
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabmail", progname);
		// Server names, users, addresses and the folder name are trimmed; description, ports,
		// passwords and signature are saved as entered.
		tab.values.put("tabmail_address", txt_vett.get("tabmail_address").getText().trim());
		tab.values.put("tabmail_descript", txt_vett.get("tabmail_descript").getText());		
		tab.values.put("tabmail_imapname", txt_vett.get("tabmail_imapname").getText().trim());
		tab.values.put("tabmail_imapport", txt_vett.get("tabmail_imapport").getText());
		tab.values.put("tabmail_imapauth", cmb_vett.get("tabmail_imapauth").getSelectedIndex());
		tab.values.put("tabmail_imapuser", txt_vett.get("tabmail_imapuser").getText().trim());
		// getPassword returns a char array, turned into a String for the value map.
		tab.values.put("tabmail_imappass", String.valueOf(txp_vett.get("tabmail_imappass").getPassword()));
		tab.values.put("tabmail_smtpname", txt_vett.get("tabmail_smtpname").getText().trim());
		tab.values.put("tabmail_smtpport", txt_vett.get("tabmail_smtpport").getText());
		tab.values.put("tabmail_smtptime", txt_vett.get("tabmail_smtptime").getInt());				
		tab.values.put("tabmail_smtpauth", cmb_vett.get("tabmail_smtpauth").getSelectedIndex());
		tab.values.put("tabmail_smtpuser", txt_vett.get("tabmail_smtpuser").getText().trim());
		tab.values.put("tabmail_smtppass", String.valueOf(txp_vett.get("tabmail_smtppass").getPassword()));			
		tab.values.put("tabmail_emailpec", chk_vett.get("tabmail_emailpec").isSelected());
		tab.values.put("tabmail_conflett", chk_vett.get("tabmail_conflett").isSelected());
		tab.values.put("tabmail_confrice", chk_vett.get("tabmail_confrice").isSelected());
		tab.values.put("tabmail_confmail", txt_vett.get("tabmail_confmail").getText().trim());
		tab.values.put("tabmail_copiamail", txt_vett.get("tabmail_copiamail").getText().trim());
		tab.values.put("tabmail_firmaabil", chk_vett.get("tabmail_firmaabil").isSelected());
		tab.values.put("tabmail_firmatext", txa_vett.get("tabmail_firmatext").getText());
		tab.values.put("tabmail_arcemails", chk_vett.get("tabmail_arcemails").isSelected());
		tab.values.put("tabmail_syncemails", chk_vett.get("tabmail_syncemails").isSelected());
		tab.values.put("tabmail_foldersent", txt_vett.get("tabmail_foldersent").getText().trim());	
		tab.values.put("tabmail_groupmail", txt_vett.get("tabmail_groupmail").getInt());
		tab.values.put("tabmail_grouptime", txt_vett.get("tabmail_grouptime").getInt());
		tab.values.put("tabmail_abildebug", chk_vett.get("tabmail_abildebug").isSelected());			
		// The where key uses the same trimmed address as the value, so both refer to the same
		// record.
		tab.where.put("tabmail_address", txt_vett.get("tabmail_address").getText().trim());
		ret = tab.insert(Globs.DB_ALL);		
		return ret;
	}

	/**
	 * Routes toolbar clicks: program-extension focuses getCompFocus, print opens lis1500 as a
	 * dialog, find-list filters the table to one chosen account, and all remaining buttons go to
	 * the toolbar's esegui.
	 */
	private class TBListener implements  ActionListener {
		
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else if (ev.getSource() == baseform.getToolBar().btntb_print) {
				// Printing is started only in view mode; in other modes the click does nothing.
				if(baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis1500", "", Gest_Lancio.VISMODE_DLG);
			}
			else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> param = null;
				HashMap<String,String> valoresel = Tabmail.lista(gl.applic,"Lista Accounts Email",param);
				// The size check comes first so that get on an empty map, which would return null,
				// is never dereferenced; with no address chosen the table is left as it is.
				if (valoresel.size() == 0 || valoresel.get("tabmail_address").isEmpty()) return;
				// apici raddoppiati per non rompere il filtro SQL
				gest_table.DB_FILTRO = new StringBuilder(" @AND tabmail_address = '")
											.append(valoresel.get("tabmail_address").replace("'", "''")).append("'").toString();
				// Reloads the list with the new filter in view mode.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else {
				// Only save passes a key list, holding the current address; every other button
				// gets null.
				ArrayList<String> val_keys = null;
				if (ev.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabmail_address").getText());
				}
				// uti1500.this is needed because inside the inner class this is the listener, not
				// the screen.
				baseform.getToolBar().esegui(uti1500.this, conn, (JButton)ev.getSource(), gest_table, val_keys);
			}
		}
	}	

	/**
	 * Must run after initialize, since it uses baseform and the address field. Pressing Enter in
	 * the address field runs the key check.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("tabmail_address").addFocusListener(focusListener);
		txt_vett.get("tabmail_address").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}	
			@Override
			public void keyTyped(KeyEvent e) {	
			}			
			@Override
			public void keyPressed(KeyEvent e) {
				// Only keyPressed acts; keyReleased and keyTyped are left empty.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
	}

	/**
	 * Passes the component that lost focus to settaText; focusGained does nothing.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Builds the list first, then the form around it, then the panels. Each input is registered
	 * under its exact column name, since loading by row.getString and saving by tab.values rely on
	 * those keys.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays: column 0 shows tabmail_address at
		// width 250 and column 1 tabmail_descript at 350, so all three need the same length.
		lp.LARGCOLS = new Integer[] { 250, 350 };
		lp.NAME_COLS = new String[] { "Nome Account", "Descrizione" };
		lp.DB_COLS = new String[] { "tabmail_address", "tabmail_descript" };
		// All columns are fetched so settacampi can fill every field from the selected row, not
		// just the two shown in the list.
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabmail_address";
		// The table must exist before Gest_Form, which receives it along with the TBListener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// creo i panel
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, Label.CENTER, 20, "Indirizzo Email", 4, null);
		txt_vett.put("tabmail_address", new MyTextField(panel_keys1, 40, "W060", null));
		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_descript, Label.CENTER, 25, "Descrizione  *", null, null);
		txt_vett.put("tabmail_descript", new MyTextField(panel_descript, 60, "W128", null));
		txt_vett.get("tabmail_descript").setControlloOrtografico(true);
		
		MyPanel panel_account = new MyPanel(baseform.panel_corpo, null, "Dati account");
		panel_account.setLayout(new BoxLayout(panel_account,BoxLayout.PAGE_AXIS));
		MyPanel panel_copiamail = new MyPanel(panel_account, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_copiamail, Label.CENTER, 25, "Indirizzo copia conoscenza (CC)", null, null);
		txt_vett.put("tabmail_copiamail", new MyTextField(panel_copiamail, 50, "W060", null));	
		MyPanel panel_emailpec = new MyPanel(panel_account, new FlowLayout(FlowLayout.LEFT, 5, 8), null);		
		chk_vett.put("tabmail_emailpec", new MyCheckBox(panel_emailpec, Label.CENTER, 0, "Posta Certificata", false));
		panel_emailpec.add(Box.createHorizontalStrut(20));
		chk_vett.put("tabmail_arcemails", new MyCheckBox(panel_emailpec, Label.CENTER, 0, "Archivia le email su database", false));
		panel_emailpec.add(Box.createHorizontalStrut(20));
		chk_vett.put("tabmail_abildebug", new MyCheckBox(panel_emailpec, Label.CENTER, 0, "Crea un file di DEBUG (controllo errori)", false));		
		
		MyPanel panel_server = new MyPanel(baseform.panel_corpo, null, "Parametri Server");
		panel_server.setLayout(new BoxLayout(panel_server,BoxLayout.PAGE_AXIS));
		MyPanel panel_smtptime = new MyPanel(panel_server, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_smtptime, Label.CENTER, 25, "Timeout del Server", null, null);
		txt_vett.put("tabmail_smtptime", new MyTextField(panel_smtptime, 10, "N006", null));		
		MyPanel panel_imap = new MyPanel(panel_server, null, "IMAP");
		panel_imap.setLayout(new BoxLayout(panel_imap,BoxLayout.PAGE_AXIS));
		MyPanel panel_imapname = new MyPanel(panel_imap, new FlowLayout(FlowLayout.LEFT, 5, 8), null);		
		new MyLabel(panel_imapname, Label.CENTER, 25, "Nome Server IMAP", null, null);
		txt_vett.put("tabmail_imapname", new MyTextField(panel_imapname, 40, "W030", null));
		new MyLabel(panel_imapname, Label.CENTER, 10, "Porta", null, null);
		txt_vett.put("tabmail_imapport", new MyTextField(panel_imapname, 6, "N004", null));
		// autenticazione server
		MyPanel panel_imapauth = new MyPanel(panel_imap, null, "Autenticazione Server");
		panel_imapauth.setLayout(new BoxLayout(panel_imapauth,BoxLayout.PAGE_AXIS));		
		MyPanel panel_imapauthtype = new MyPanel(panel_imapauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_imapauthtype, Label.CENTER, 25, "Protocollo di Autenticazione", Font.ITALIC, null);
		// The IMAP and SMTP combos share auth_items, so both store the same index codes.
		cmb_vett.put("tabmail_imapauth", new MyComboBox(panel_imapauthtype, 15, auth_items));
		MyPanel panel_imapauthuser = new MyPanel(panel_imapauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_imapauthuser, Label.CENTER, 25, "Nome Utente", null, null);
		txt_vett.put("tabmail_imapuser", new MyTextField(panel_imapauthuser, 40, "W060", null));
		MyPanel panel_imapauthpass = new MyPanel(panel_imapauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_imapauthpass, Label.CENTER, 25, "Password", null, null);
		txp_vett.put("tabmail_imappass", new MyPassField(panel_imapauthpass, 40, "Password associata all'account email"));		
		MyPanel panel_smtp = new MyPanel(panel_server, null, "SMTP");
		panel_smtp.setLayout(new BoxLayout(panel_smtp,BoxLayout.PAGE_AXIS));
		MyPanel panel_smtpname = new MyPanel(panel_smtp, new FlowLayout(FlowLayout.LEFT, 5, 8), null);		
		new MyLabel(panel_smtpname, Label.CENTER, 25, "Nome Server SMTP", null, null);
		txt_vett.put("tabmail_smtpname", new MyTextField(panel_smtpname, 40, "W030", null));
		new MyLabel(panel_smtpname, Label.CENTER, 10, "Porta", null, null);
		txt_vett.put("tabmail_smtpport", new MyTextField(panel_smtpname, 6, "N004", null));		
		// autenticazione server
		MyPanel panel_smtpauth = new MyPanel(panel_smtp, null, "Autenticazione Server");
		panel_smtpauth.setLayout(new BoxLayout(panel_smtpauth,BoxLayout.PAGE_AXIS));		
		MyPanel panel_smtpauthtype = new MyPanel(panel_smtpauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_smtpauthtype, Label.CENTER, 25, "Protocollo di Autenticazione", Font.ITALIC, null);
		cmb_vett.put("tabmail_smtpauth", new MyComboBox(panel_smtpauthtype, 15, auth_items));
		MyPanel panel_smtpauthuser = new MyPanel(panel_smtpauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_smtpauthuser, Label.CENTER, 25, "Nome Utente", null, null);
		txt_vett.put("tabmail_smtpuser", new MyTextField(panel_smtpauthuser, 40, "W060", null));
		MyPanel panel_smtpauthpass = new MyPanel(panel_smtpauth, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_smtpauthpass, Label.CENTER, 25, "Password", null, null);
		txp_vett.put("tabmail_smtppass", new MyPassField(panel_smtpauthpass, 40, "Password associata all'account email"));		
		// invii massivi
		MyPanel panel_groupsend = new MyPanel(panel_smtp, null, "Invii Massivi");
		panel_groupsend.setLayout(new BoxLayout(panel_groupsend,BoxLayout.PAGE_AXIS));
		MyPanel panel_groupsend1 = new MyPanel(panel_groupsend, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_groupsend1, Label.CENTER, 25, "Numero email consecutive", null, null);
		// The tooltip says this count is the number of emails after which the wait timer starts;
		// the wait length is in tabmail_grouptime.
		txt_vett.put("tabmail_groupmail", new MyTextField(panel_groupsend1, 7, "N003", "Specificare dopo quante emails partir\u00e0 il timer di attesa"));
		new MyLabel(panel_groupsend1, Label.CENTER, 25, "Tempo di attesa (in secondi)", 4, null);
		txt_vett.put("tabmail_grouptime", new MyTextField(panel_groupsend1, 7, "N004", null));
		
		MyPanel panel_sync = new MyPanel(panel_server, null, "Sincronizzazizone cartelle su server");
		panel_sync.setLayout(new BoxLayout(panel_sync,BoxLayout.PAGE_AXIS));
		MyPanel panel_syncemails = new MyPanel(panel_sync, new FlowLayout(FlowLayout.LEFT, 5, 8), null);		
		chk_vett.put("tabmail_syncemails", new MyCheckBox(panel_syncemails, Label.CENTER, 0, "Sincronizza le emails sul server di posta", false));
		MyPanel panel_folders = new MyPanel(panel_sync, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_folders, Label.CENTER, 25, "Nome cartella posta inviata", null, null);
		txt_vett.put("tabmail_foldersent", new MyTextField(panel_folders, 40, "W040", null));
		
		MyPanel panel_conferme = new MyPanel(baseform.panel_corpo, null, "Conferme Email");
		panel_conferme.setLayout(new BoxLayout(panel_conferme,BoxLayout.PAGE_AXIS));
		MyPanel panel_conf = new MyPanel(panel_conferme, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		chk_vett.put("tabmail_confrice", new MyCheckBox(panel_conf, Label.CENTER, 30, "Conferma di Ricezione", false));
		chk_vett.put("tabmail_conflett", new MyCheckBox(panel_conf, Label.CENTER, 25, "Conferma di Lettura", false));
		MyPanel panel_confmail = new MyPanel(panel_conferme, new FlowLayout(FlowLayout.LEFT, 5, 8), null);		
		new MyLabel(panel_confmail, Label.CENTER, 30, "Indirizzo email alternativo per conferme", null, null);
		txt_vett.put("tabmail_confmail", new MyTextField(panel_confmail, 40, "W060", null));		
		
		MyPanel panel_firma = new MyPanel(baseform.panel_corpo, null, "Firma Email");
		panel_firma.setLayout(new BoxLayout(panel_firma,BoxLayout.PAGE_AXIS));
		MyPanel panel_firmaabil = new MyPanel(panel_firma, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		chk_vett.put("tabmail_firmaabil", new MyCheckBox(panel_firmaabil,Label.CENTER,15, "Abilita firma", false));		
		MyPanel panel_firmatext = new MyPanel(panel_firma, new FlowLayout(FlowLayout.CENTER, 5, 5), null);		
		// The signature area is the only entry in txa_vett, so settacampi and settaStato loop over
		// it alone.
		txa_vett.put("tabmail_firmatext", new MyTextArea(panel_firmatext, 80, 10, 1023, null));
		txa_vett.get("tabmail_firmatext").setControlloOrtografico(true);
		
		// The address field gets focus first when the key panel is entered.
		baseform.setFirstKeyFocus(txt_vett.get("tabmail_address"));
	}

	/**
	 * Cleanup runs only while the exit button is enabled. The hosting window is closed when it is
	 * exactly a JDialog, since getClass is compared with JDialog.class, so a JDialog subclass
	 * takes the tab-removal branch; then the connection is released and the form finalized.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled() == true) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// Releases conn, which is the general connection taken from Globs.DB.CONN_DBGEN in the
			// constructor.
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
