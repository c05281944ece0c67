/*
 * Shows a read-only browser over the arcsms archive of sent SMS messages: a grid ordered newest
 * first, and a detail form with key fields ID Spedizione and Data e Ora. Selecting a row copies
 * its values into the widgets and resolves each comma-separated recipient number to a name,
 * looking first in clifor and then in varind. Extra buttons reopen the stored text in SmsDlg for
 * forwarding, or fetch delivery status through SmsAPI and show it in SmsRep. The constructor must
 * connect first, because initialize hands conn to Gest_Table and Gest_Form, and settaeventi needs
 * the components initialize creates.
 */
package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Arcsms;
import program.db.generali.Utenti;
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
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sms.SmsAPI;
import program.utility.sms.SmsDlg;
import program.utility.sms.SmsRep;
import program.vari.Main;

// TABELLA
// arcsms

public class uti0650 extends Application {

	// VARIABILI MODULO
	private static final long serialVersionUID = 1L;
	private String progname = "uti0650";
	/**
	 * tablename is given to ListParams to build the grid, and progname is set as its PRG_NAME.
	 */
	private String tablename = "arcsms";
	/**
	 * The connection is opened in the constructor and shared by the grid, the form, the phone
	 * lookups and SmsAPI; finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	// FOCUS LISTENERS
	private MyFocusListener focusListener = new MyFocusListener();

	// BOTTONI
	private MyButton btn_reinvia = null;
	private MyButton btn_esito = null;
	private MyButton btn_alleg = null;

	// LISTE
	private DefaultListModel destModel = null;
	/**
	 * destList displays destModel, whose entries settacampi rebuilds for each selected record.
	 */
	private JList destList = null;
	
	// FORM BASE
	public Gest_Form baseform = null;

	// CONSTRUCTOR
	public uti0650(Gest_Lancio gl, String module_args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// On a failed connection an error box is shown and the constructor returns, leaving gl, gc
		// and baseform unset.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Order matters: initialize builds baseform and every widget, then gc colours them, then
		// settaeventi attaches listeners to them, and settacampi loads the selected row in view
		// mode.
		initialize(); // PRIMA INIZIALIZZAZIONE => => =>
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Empty hook, called after each record load and when a data field loses focus.
	 */
	@Override
	public void settaText(Component comp) {
	}

	/**
	 * Key fields arcsms_idsped and arcsms_dtsped follow baseform.stato_keys, and every other text
	 * field, checkbox, combo and text area follows stato_dati.
	 */
	@Override
	public void settaStato() {
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("arcsms_idsped")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("arcsms_dtsped")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// The user lookup button follows stato_keys, while the arcsms_utente text field beside
			// it follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("arcsms_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Run after every state change so that, whatever setOpenMode enabled, records cannot be
		// created, edited, duplicated or deleted from this form.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_modifica.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);

		// SETTAGGI FINE
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean addlist) {
		if (baseform == null) {
			return;
		}

		// When setOpenMode returns false, only the enabled state is refreshed and the widget
		// values are left as they are.
		boolean ret = baseform.setOpenMode(openmode, addlist);

		if (ret == false) {
			settaStato();
			return;
		}

		try {
			// A null row means nothing is selected, so puli is forced true and every field is
			// cleared instead of read from row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combo values are stored in the row as the selected index.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			// Cleared on every load so the previous record's recipients never remain, including
			// when the form is being cleaned.
			destModel.removeAllElements();
			if (!baseform.puli && !row.getString("arcsms_destin").isEmpty()){
				String clifordesc;
				String query;
				String numero;
				String ragsoc;
				// arcsms_destin holds comma-separated numbers; limit -1 keeps trailing empty
				// entries, so "+393331234567,3479876543," yields three entries.
				String[] vett_dest = row.getString("arcsms_destin").split(",", -1);
				for (int x=0;x<vett_dest.length;x++){
					clifordesc = "Nessuna denominazione";
					// Removing "+39" and prefixing "%" makes LIKE match any stored number ending
					// in those digits, e.g. "+393331234567" becomes "%3331234567", which matches
					// both "3331234567" and "+393331234567".
					numero = "%" + vett_dest[x].replace("+39", "");
					query = "SELECT clifor_ragsoc,clifor_telefono_1,clifor_telefono_2,clifor_telefono_3,clifor_telefono_4 FROM clifor WHERE clifor_telefono_1 LIKE ? OR clifor_telefono_2 LIKE ? OR clifor_telefono_3 LIKE ? OR clifor_telefono_4 LIKE ?";
					// clifor is searched first and varind only when clifor has no match; without
					// any match the label stays "Nessuna denominazione".
					ragsoc = cercaRagsoc(query, "clifor_ragsoc", numero);
					if (ragsoc != null){
						clifordesc = ragsoc;
					}
					else{
						query = "SELECT varind_ragsoc,varind_telefono_1,varind_telefono_2,varind_telefono_3,varind_telefono_4 FROM varind WHERE varind_telefono_1 LIKE ? OR varind_telefono_2 LIKE ? OR varind_telefono_3 LIKE ? OR varind_telefono_4 LIKE ?";
						ragsoc = cercaRagsoc(query, "varind_ragsoc", numero);
						if (ragsoc != null){
							clifordesc = ragsoc;
						}						
					}

					// Each entry reads "<number> name", e.g. "<3479876543> Nessuna denominazione".
					this.destModel.addElement("<"+vett_dest[x]+"> "+clifordesc);
				}
			}


			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Binds the same pattern to placeholders one to four, so the query must have exactly four;
	 * returns the given column from the first matching row, or null when none matches; finally
	 * blocks close the result set and statement even on error.
	 */
	private String cercaRagsoc(String query, String colonna, String numero) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query);
		try {
			for (int i = 1; i <= 4; i++) {
				ps.setString(i, numero);
			}
			ResultSet rs = ps.executeQuery();
			try {
				return rs.next() ? rs.getString(colonna) : null;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Requires Data e Ora: if it is empty, warns, refocuses it and returns false. Otherwise passes
	 * ID and date, in that order, as key values to the toolbar check-new action; the ID may be
	 * empty.
	 */
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("arcsms_dtsped").getText().isEmpty()){
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcsms_dtsped").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("arcsms_idsped").getText());
		val_keys.add(txt_vett.get("arcsms_dtsped").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	// CONTROLLO VALIDITA DATI
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";

		return true;
	}

	@Override
	public Boolean scriviDB() {

		return true;
	}
	
	// LISTENERS
	private class TBListener implements ActionListener {
		/**
		 * Routes toolbar clicks: the external-program button opens uti9410 as a dialog only while
		 * the user field has focus, print does nothing, find-list filters the grid, and any other
		 * button goes to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("arcsms_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {

				// NESSUNA STAMPA PREVISTA

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means the picker was closed without a choice, and a choice without
				// a user is also ignored.
				HashMap<String, String> valoresel = Arcsms
						.lista(conn, gl.applic, "Lista Archivio Sms", null);
				if (valoresel.size() == 0) {
					return;
				}

				if (valoresel.get("arcsms_utente").isEmpty()) {
					return;
				}

				// Restricts the grid to the chosen record by both key columns, then reloads it in
				// view mode.
				gest_table.DB_FILTRO = " @AND " + "arcsms_idsped" + " = '"
						+ valoresel.get("arcsms_idsped") + "'"
						+ " @AND "+"arcsms_dtsped"+" = '"
						+ valoresel.get("arcsms_dtsped") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else {
				ArrayList<String> val_keys = null;
				// Only save receives the current key values; every other button gets null.
				if (event.getSource() == baseform.getToolBar().btntb_salva){
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("arcsms_idsped").getText());
					val_keys.add(txt_vett.get("arcsms_dtsped").getText());
				}
				// uti0650.this is required because plain this here is the listener.
				baseform.getToolBar().esegui(uti0650.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	// EVENTI
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// Focuses the user field before opening the Utenti picker; on cancel the field is left
		// unchanged, otherwise it gets utenti_name.
		btn_vett.get("arcsms_utente").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("arcsms_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = Utenti
						.lista(gl.applic, null, null);
				if (valoresel.size() == 0) {
					return;
				}
				txt_vett.get("arcsms_utente")
						.setText(valoresel.get("utenti_name"));
			}
		});

		// Works only on a selected row with a non-empty ID; SmsDlg is prefilled with the stored
		// text and quality but not with the recipients.
		btn_reinvia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				if (row == null) {
					return;
				}
				
				if (row.getString("arcsms_idsped").isEmpty()){
					return;
				}
				
				MyHashMap params = new MyHashMap();
				params.put("sms_text", row.getString("arcsms_testo"));
				params.put("sms_quality", row.getString("arcsms_quality"));
				
				SmsDlg.showDialog(null, params);
			}
		});
		
		btn_esito.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				if (row == null) {
					return;
				}
				
				if (row.getString("arcsms_idsped").isEmpty()){
					return;
				}
				
				// Status is looked up by the stored ID; a null result shows no dialog, and the
				// SmsAPI object is finalized in both cases.
				SmsAPI sms = new SmsAPI(context,conn);
				ArrayList<String> vett = sms.getStatus(row.getString("arcsms_idsped"));
				if (vett != null){
					SmsRep.showDialog(null,null,vett);
				}
				sms.finalize();
			}
		});
		
		txt_vett.get("arcsms_idsped").addFocusListener(focusListener);
		txt_vett.get("arcsms_idsped").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the ID field moves to the date field, and Enter in the date field runs
				// checkChiavi.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("arcsms_dtsped").requestFocusInWindow();
				}
			}
		});
		
		txt_vett.get("arcsms_dtsped").addFocusListener(focusListener);
		txt_vett.get("arcsms_dtsped").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

		// EVENTI LEGATI AI PROGRAMMI ESTERNI
		Globs.gest_event(txt_vett.get("arcsms_utente"), btn_vett.get("arcsms_utente"),
				baseform.getToolBar().btntb_progext);
	}

	// FOCUS LISTENER
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * Lets settaText react whenever a data field or either key field loses focus.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	// INIZIALIZZAZIONE PROGRAMMA
	@Override
	public void initialize() {

		// CREAZIONE TABELLA
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel by position, four entries each, e.g. width
		// 150 and header "Utente" belong to arcsms_utente.
		lp.LARGCOLS = new Integer[] { 150, 150, 150, 100 };
		lp.NAME_COLS = new String[] { "Utente", "Destinatario", "Data invio", "Esito" };
		lp.DB_COLS = new String[] { "arcsms_utente", "arcsms_destin","arcsms_dtsped","arcsms_esito" };
		// Descending by send date puts the most recent message first.
		lp.ORDERBY = " ORDER BY arcsms_dtsped DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// FORM PRINCIPALE BASE
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/************** ZONA KEYS **************/
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(0, 5, 10), null);
		new MyLabel(panel_keys1, 1, 15, "ID Spedizione", JLabel.RIGHT, null);
		txt_vett.put("arcsms_idsped", new MyTextField(panel_keys1, 35, "W128", null));
		new MyLabel(panel_keys1, 1, 15, "Data e Ora", JLabel.RIGHT, null);
		txt_vett.put("arcsms_dtsped", new MyTextField(panel_keys1, 20, "datetime", null));

		// Rigid areas add 20 pixels of vertical spacing between the body sections.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		btn_reinvia = new MyButton(baseform.panel_corpo, 1, 15, "toolbar" + Globs.PATH_SEP + "mail.png",
				"Inoltra", "Inoltra il messaggio", JLabel.CENTER);
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		pnl_vett.put("pnl_sms_1", new MyPanel(baseform.panel_corpo, null, "Dati Sms"));
		
		// PAGE_AXIS stacks the user, alias, recipient and status rows vertically.
		pnl_vett.get("pnl_sms_1").setLayout(new BoxLayout(pnl_vett.get("pnl_sms_1"), BoxLayout.PAGE_AXIS));

		MyPanel panel_utente = new MyPanel(pnl_vett.get("pnl_sms_1"), new FlowLayout(0, 5, 5), null);
		new MyLabel(panel_utente, 1, 20, "Nome Utente", JLabel.LEFT, null);
		txt_vett.put("arcsms_utente", new MyTextField(panel_utente, 20, "W040", null));
		btn_vett.put("arcsms_utente", new MyButton(panel_utente, 0, 0, null, null, "Lista Utenti", 0));

		MyPanel panel_alias = new MyPanel(pnl_vett.get("pnl_sms_1"), new FlowLayout(0, 5, 5), null);
		new MyLabel(panel_alias, 1, 20, "Alias Mittente", JLabel.LEFT, null);
		txt_vett.put("arcsms_alias", new MyTextField(panel_alias, 20, "W020", null));
		
		MyPanel panel_destinatari = new MyPanel(pnl_vett.get("pnl_sms_1"), new FlowLayout(0, 5, 5), null);
		new MyLabel(panel_destinatari, 1, 20, "Destinatari SMS", JLabel.LEFT, null);
		// The recipient list is not kept in txt_vett, so settacampi and settaStato handle it
		// separately from the mapped fields.
		this.destModel = new DefaultListModel();
		this.destList = new MyList(panel_destinatari, this.destModel, 10, 60, 0, 0);
		
		MyPanel panel_esito = new MyPanel(pnl_vett.get("pnl_sms_1"), new FlowLayout(0, 5, 5), null);
		new MyLabel(panel_esito, 1, 20, "Esito", JLabel.LEFT, null);
		txt_vett.put("arcsms_esito", new MyTextField(panel_esito, 60, "W200", null));
		btn_esito = new MyButton(panel_esito, 1, 14, "toolbar" + Globs.PATH_SEP + "mail.png",
				"Dettagli Esito", "Visualizza il dettaglio dell'esito del messaggio", JLabel.CENTER);
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_testo = new MyPanel(baseform.panel_corpo, new FlowLayout(1, 5, 5), "Contenuto del Testo");
		txa_vett.put("arcsms_testo", new MyTextArea(panel_testo, 100, 10, 8192, ""));
		// Spell checking is enabled on the message body.
		txa_vett.get("arcsms_testo").setControlloOrtografico(true);

		// SETTO IL FOCUS SU DTSPED
		baseform.setFirstKeyFocus(txt_vett.get("arcsms_dtsped"));
	}

	// PULIZIA MEMORIA
	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled; it closes the hosting window, then
		// releases the connection and the base form.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// Only a window whose class is exactly JDialog is disposed; any other host is treated
			// as a tab and removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
