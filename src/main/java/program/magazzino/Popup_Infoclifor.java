/*
 * Shows a modal, view-only dialog with a customer or supplier record taken from a ResultSet row,
 * either as contact and statistics data or as document blocks and credit exposures. The static
 * showDialog builds the dialog, and the constructor runs initialize, which creates both panels and
 * fills the component maps keyed by column name. It then wires the Ok button and copies the row
 * into those components through settacampi. settaText derives the available credit from the
 * exposure fields and resolves zone codes into labels. The static valoresel flag is the result,
 * shared across all instances and read by showDialog once the modal dialog closes.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;

import program.base.GlobsBase;
import program.db.aziendali.Tabzone;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class Popup_Infoclifor extends JDialog {

	private static final long serialVersionUID = 1L;
	private Connection conn = null;
	private Component context = null;
	private String progname = null;

	/**
	 * Compared against TYPE_INFO and TYPE_ESPO in initialize to choose which of the two panels
	 * goes into the center area.
	 */
	private Integer type = null; // 0=info 1=esposizioni

	public MyPanel panel_total;
	public MyPanel panel_center;
	public MyPanel panel_info;
	public MyPanel panel_espo;
	public MyButton btn_conferma;

	public MyLabel up_label;
	public static int TYPE_INFO = 0;
	public static int TYPE_ESPO = 1;
	/**
	 * Static, so every instance writes the same flag; the constructor resets it to true before
	 * building the window. In the shown code it is only ever assigned true.
	 */
	static boolean valoresel = true; // valore di ritorno
	public ResultSet tabzone = null;
	public ResultSet selclifor = null;

	// hashmap di tutti gli oggetti della finestra di dialogo
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	private Gest_Color gc = null;

	/**
	 * The order of steps matters: initialize must create btn_conferma and fill the maps before
	 * settaeventi attaches the listener and settacampi reads the row, and colours are applied only
	 * after the components exist. If initialize throws, the error is reported and the constructor
	 * returns before the window is shown.
	 */
	public Popup_Infoclifor(Connection conn_temp, Component context_temp, String progname_temp, String titolo, Integer type_temp, ResultSet selclifor_temp) {
		// costruttore
		super(Globs.MENUFRAME, titolo, true);
		conn = conn_temp;
		context = context_temp;
		progname = progname_temp;
		type = type_temp;
		selclifor = selclifor_temp;
		valoresel = true;
		gc = new Gest_Color(progname); // inizializza il gestore colori

		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}

		gc.setComponents(this); // assegna i colori ai componenti
		settaeventi();
		settacampi();

		// pack recomputes the size from the content, replacing the fixed bounds set in initialize.
		// setVisible on this modal dialog blocks until dispose is called.
		pack();
		Globs.centerWindow(this);
		this.setVisible(true);
	}// fine costruttore

	/**
	 * A null row returns false without opening anything. Otherwise the call blocks while the modal
	 * dialog is open and then returns the static valoresel as it was left when the window closed.
	 */
	public static boolean showDialog(Connection conn_temp, Component context_temp, String progname_temp, String titolo,
			Integer type_temp, ResultSet selclifor_temp) {

		/**
		 * Helper method useful to show the dialog
		 */

		if (selclifor_temp == null)
			return false;

		new Popup_Infoclifor(conn_temp, context_temp, progname_temp, titolo, type_temp, selclifor_temp);
		return valoresel;

	}// fine showDialog

	// **************************************************
	// EVENTO SETTA TEXT
	// **************************************************
	public void settaText(Component comp) {

		// Available credit is the granted limit minus the order, transport document, accounting
		// and other exposures; the unpaid exposure field is not part of the sum. Example: fido
		// 10000, espord 2000, espddt 1500, espcontab 3000, espaltri 500 gives
		// 10000-2000-1500-3000-500 = 3000, rounded to Main.gv.decconto decimals.
		Double saldo = Globs.DEF_DOUBLE;
		saldo = (txt_vett.get("clifor_fido").getDouble() - txt_vett.get("clifor_espord").getDouble() - txt_vett.get("clifor_espddt").getDouble()
				- txt_vett.get("clifor_espcontab").getDouble() - txt_vett.get("clifor_espaltri").getDouble());
		txt_vett.get("disponib").setText(Globs.DoubleRound(saldo, Main.gv.decconto).toString());
		// A null component means a full refresh, so both zone labels are looked up. With a
		// component, only the matching zone field is resolved, and only when its text has changed,
		// which avoids repeating the Tabzone lookup when nothing was edited.
		if (comp == null || (comp.equals(txt_vett.get("clifor_zona")) && txt_vett.get("clifor_zona").isTextChanged()))
			Tabzone.findrecord_obj(conn, txt_vett.get("clifor_zona"), lbl_vett.get("clifor_zona"), Globs.STR_NODATA);

		if (comp == null || (comp.equals(txt_vett.get("clifor_zonasub")) && txt_vett.get("clifor_zonasub").isTextChanged()))
			Tabzone.findrecord_obj(conn, txt_vett.get("clifor_zonasub"), lbl_vett.get("clifor_zonasub"), Globs.STR_NODATA);

	}// fine settaText

	/**
	 * Must run after initialize, because it walks the maps filled there. selclifor must already be
	 * positioned on a row. Because both panels are built whatever the type, every mapped column is
	 * read even if only one panel is visible, and a missing column raises an SQLException that
	 * goes to Globs.gest_errore.
	 */
	public void settacampi() {

		try {
			if (selclifor == null)
				return;

			// disponib is skipped because it is not a column; settaText computes it from the other
			// fields.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (!(entry.getKey().equals("disponib")))
					entry.getValue().setMyText(selclifor.getString(entry.getKey()));
			
			// Each combo box takes the integer stored in the column directly as its selected
			// index, so the stored value must lie within the item range of that combo.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (!(entry.getKey().equals("clifor_language")))
					entry.getValue().setSelectedIndex(selclifor.getInt(entry.getKey()));

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				entry.getValue().setSelected(selclifor.getBoolean(entry.getKey()));

			// Called last, with null, so the available credit is computed from values already
			// loaded and both zone descriptions are resolved in one pass.
			settaText(null);

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
		}
	}// fine settacampi

	public void settaeventi() {

		// ******************* bottone conferma
		btn_conferma.addActionListener(new ActionListener() {
			// Closing through Ok sets the result flag and disposes the window, which releases the
			// blocked setVisible call in the constructor and lets showDialog return.
			public void actionPerformed(ActionEvent e) {
				valoresel = true;
				dispose();
			}
		});

	}// fine settaeventi

	/**
	 * Builds the contact, email, reference and statistics sections. Every text field and combo is
	 * registered in the maps under its column name, so settacampi can fill it without per-field
	 * code.
	 */
	private void createPanelInfo() {

		panel_info = new MyPanel(null, null, null);
		panel_info.setLayout(new BoxLayout(panel_info, BoxLayout.PAGE_AXIS));

		// ************************************************************************
		// ************************************************************************
		//
		// TELEFONI/FAX
		//
		// ************************************************************************
		// ************************************************************************

		MyPanel panel_telefonifax = new MyPanel(panel_info, new FlowLayout(FlowLayout.LEFT, 5, 5), "Telefoni/Fax");
		// The FlowLayout passed to the constructor is replaced here by a vertical BoxLayout, so
		// the phone row and the fax row stack one above the other.
		panel_telefonifax.setLayout(new BoxLayout(panel_telefonifax, BoxLayout.PAGE_AXIS));

		// ********************* TELEFONI
		MyPanel panel_telefoni = new MyPanel(panel_telefonifax, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_telefoni, 1, 20, "Telefoni", null, null);
		txt_vett.put("clifor_telefono_1", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("clifor_telefono_2", new MyTextField(panel_telefoni, 15, "W020", null));

		new MyLabel(panel_telefoni, 1, 10, "Cellulari", 4, null);
		txt_vett.put("clifor_telefono_3", new MyTextField(panel_telefoni, 15, "W020", null)); // Telefono
		txt_vett.put("clifor_telefono_4", new MyTextField(panel_telefoni, 15, "W020", null)); // Telefono2

		// ********************* FAX
		MyPanel panel_fax = new MyPanel(panel_telefonifax, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fax, 1, 20, "Fax", null, null);
		txt_vett.put("clifor_fax_1", new MyTextField(panel_fax, 15, "W020", null)); // Fax
		txt_vett.put("clifor_fax_2", new MyTextField(panel_fax, 15, "W020", null)); // Fax2

		// ****************** E-Mail.....
		// ************************************************************************
		// ************************************************************************
		//
		// E-Mail
		//
		// ************************************************************************
		// ************************************************************************

		MyPanel panel_email = new MyPanel(panel_info, new FlowLayout(FlowLayout.LEFT, 5, 5), "E-Mail");
		panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));

		// **************** EMAIL 1
		MyPanel panel_email_1 = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email_1, 1, 20, "Aziendale", null, null);
		txt_vett.put("clifor_email_gen", new MyTextField(panel_email_1, 30, "W060", null)); // Email
		// The rigid area spaces the second label and field of a row horizontally from the first
		// pair.
		panel_email_1.add(Box.createRigidArea(new Dimension(10, 0)));
		new MyLabel(panel_email_1, 1, 15, "Pec", 4, null);
		txt_vett.put("clifor_email_pec", new MyTextField(panel_email_1, 30, "W060", null)); // Email
																						// Pec

		// **************** EMAIL 2
		MyPanel panel_email_2 = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email_2, 1, 20, "Ordini/DdT", null, null);
		txt_vett.put("clifor_email_ord", new MyTextField(panel_email_2, 30, "W060", null)); // Email
																							// ordini
		panel_email_2.add(Box.createRigidArea(new Dimension(10, 0)));
		new MyLabel(panel_email_2, 1, 15, "Preventivi", 4, null);
		txt_vett.put("clifor_email_prv", new MyTextField(panel_email_2, 30, "W060", null)); // Email
																							// preventivi

		// **************** EMAIL 3
		MyPanel panel_email_3 = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email_3, 1, 20, "Fatture/Note Credito", null, null);
		txt_vett.put("clifor_email_fat", new MyTextField(panel_email_3, 30, "W060", null)); // Email
																							// fatture
		panel_email_3.add(Box.createRigidArea(new Dimension(10, 0)));
		new MyLabel(panel_email_3, 1, 15, "Estratti Conto/Solleciti", 4, null);
		txt_vett.put("clifor_email_sol", new MyTextField(panel_email_3, 30, "W060", null)); // Email
																							// sol

		// ****************** Siti WEB.....
		MyPanel panel_web = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_web, 1, 20, "Sito Web", null, null);
		txt_vett.put("clifor_web", new MyTextField(panel_web, 50, "W080", null));

		// A vertical gap separates the contact block from the reference block; the same is done
		// before the statistics block.
		panel_info.add(Box.createRigidArea(new Dimension(0, 20)));

		// ************************************************************************
		// ************************************************************************
		//
		// RIFERIMENTI
		//
		// ************************************************************************
		// ************************************************************************

		MyPanel panel_riferim = new MyPanel(panel_info, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		panel_riferim.setLayout(new BoxLayout(panel_riferim, BoxLayout.PAGE_AXIS));

		// ******************** Riferimento Azienda
		MyPanel panel_rifazi = new MyPanel(panel_riferim, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rifazi, 1, 20, "Riferimento Aziendale", null, null);
		txt_vett.put("clifor_rifazi", new MyTextField(panel_rifazi, 50, "W080", null)); // Rif vostro

		// **************** Chiusura Settimanale
		MyPanel panel_chiusura = new MyPanel(panel_riferim, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_chiusura, 1, 20, "Chiusura Settimanale", null, null);
		// The items come from GlobsBase.CHIUSURA_ITEMS, and settacampi selects one by the integer
		// index stored in clifor_chiusura.
		cmb_vett.put("clifor_chiusura", new MyComboBox(panel_chiusura, 15, GlobsBase.CHIUSURA_ITEMS));

		panel_info.add(Box.createRigidArea(new Dimension(0, 20)));

		// ************************************************************************
		// ************************************************************************
		//
		// DATI PER STATISTICHE
		//
		// ************************************************************************
		// ************************************************************************

		MyPanel panel_dati_stat = new MyPanel(panel_info, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati per Statistiche");
		panel_dati_stat.setLayout(new BoxLayout(panel_dati_stat, BoxLayout.PAGE_AXIS));

		// ************* Categoria 1
		MyPanel panel_categ_1 = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_categ_1, 1, 20, "Categoria 1", null, null);
		// Each code field is paired with a bordered label under the same key in lbl_vett, meant to
		// hold the description of that code.
		txt_vett.put("clifor_categ_1", new MyTextField(panel_categ_1, 10, "W010", null)); // Dati
																							// Stat
																							// 1
		lbl_vett.put("clifor_categ_1", new MyLabel(panel_categ_1, 1, 40, "", null, Globs.LBL_BORD_1)); // Dati
																										// Stat
																										// 1

		// ************* Categoria 2
		MyPanel panel_categ_2 = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_categ_2, 1, 20, "Categoria 2", null, null);
		txt_vett.put("clifor_categ_2", new MyTextField(panel_categ_2, 10, "W010", null)); // Dati
																							// Stat
																							// 2
		lbl_vett.put("clifor_categ_2", new MyLabel(panel_categ_2, 1, 40, "", null, Globs.LBL_BORD_1)); // Dati
																										// Stat
																										// 2

		// ************* Gruppo 1
		MyPanel panel_gruppo_1 = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gruppo_1, 1, 20, "Gruppo 1", null, null);
		txt_vett.put("clifor_gruppo_1", new MyTextField(panel_gruppo_1, 10, "W010", null)); // Gruppo
																							// 1
		lbl_vett.put("clifor_gruppo_1", new MyLabel(panel_gruppo_1, 1, 40, "", null, Globs.LBL_BORD_1)); // Gruppo
																										// 1

		// ************* Gruppo 2
		MyPanel panel_gruppo_2 = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gruppo_2, 1, 20, "Gruppo 2", null, null);
		txt_vett.put("clifor_gruppo_2", new MyTextField(panel_gruppo_2, 10, "W010", null)); // Gruppo
																							// 2
		lbl_vett.put("clifor_gruppo_2", new MyLabel(panel_gruppo_2, 1, 40, "", null, Globs.LBL_BORD_1)); // Gruppo
																										// 2

		// ************* Zona
		MyPanel panel_zona = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_zona, 1, 20, "Zona", null, null);
		// The clifor_zona and clifor_zonasub entries in lbl_vett are the only labels settaText
		// fills, through Tabzone.findrecord_obj.
		txt_vett.put("clifor_zona", new MyTextField(panel_zona, 10, "W010", null)); // Zona
		lbl_vett.put("clifor_zona", new MyLabel(panel_zona, 1, 40, "", null, Globs.LBL_BORD_1)); // Zona

		// ************* SubZona
		MyPanel panel_subzona = new MyPanel(panel_dati_stat, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_subzona, 1, 20, "Sub-Zona", null, null);
		txt_vett.put("clifor_zonasub", new MyTextField(panel_subzona, 10, "W010", null)); // SubZona
		lbl_vett.put("clifor_zonasub", new MyLabel(panel_subzona, 1, 40, "", null, Globs.LBL_BORD_1)); // SubZona

	}// fine createPanelInfo

	/**
	 * Builds the document-block checkboxes and the exposure amounts. Checkbox keys are read with
	 * getBoolean and the amount fields with getString in settacampi.
	 */
	private void createPanelEspo() {

		// **************************
		// INIZIO CREA PANEL ESPO
		// **************************

		panel_espo = new MyPanel(null, null, null);
		panel_espo.setLayout(new BoxLayout(panel_espo, BoxLayout.PAGE_AXIS));

		// *************** Panel Blocchi
		MyPanel panel_blocchi = new MyPanel(panel_espo, null, "Blocco Emissione Documenti");
		panel_blocchi.setLayout(new BoxLayout(panel_blocchi, BoxLayout.PAGE_AXIS));

		// ************* Panel Blocchi A
		MyPanel panel_bloc_a = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("clifor_blocco_1", new MyCheckBox(panel_bloc_a, 1, 30, "Preventivi", false)); // Blocco
																										// Prev
		chk_vett.put("clifor_blocco_2", new MyCheckBox(panel_bloc_a, 1, 30, "Ordini", false)); // Blocco
																									// ordini
		chk_vett.put("clifor_blocco_5", new MyCheckBox(panel_bloc_a, 1, 30, "Altri Documenti", false)); // Blocco
																													// altri
																													// documenti

		// ************* Panel Blocchi B
		MyPanel panel_bloc_b = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("clifor_blocco_4",
				new MyCheckBox(panel_bloc_b, 1, 30, "Fatture e Note di Credito", false)); // Blocco
																							// fatture
		chk_vett.put("clifor_blocco_3", new MyCheckBox(panel_bloc_b, 1, 30, "Documenti di Trasporto", false)); // Blocco
																															// ddt
		chk_vett.put("clifor_blocco_6",
				new MyCheckBox(panel_bloc_b, 1, 30, "Ignora i Blocchi se Pagamento Immediato", false)); // Ignora
																									// blocchi

		// ********************* Esposizioni
		MyPanel panel_esposizioni = new MyPanel(panel_espo, null, "Esposizioni");
		panel_esposizioni.setLayout(new BoxLayout(panel_esposizioni, BoxLayout.PAGE_AXIS));

		// ************* Esposizioni A
		MyPanel panel_fido = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fido, 1, 35, "Fido Concesso", null, null);
		// The decimal count Main.gv.decconto is appended to each numeric format, which is the same
		// precision settaText uses when rounding disponib.
		txt_vett.put("clifor_fido", new MyTextField(panel_fido, 15, "N011.N00" + Main.gv.decconto, null)); // Fido
		new MyLabel(panel_fido, 1, 15, "Disponibilit\u00e0", 4, null);
		txt_vett.put("disponib", new MyTextField(panel_fido, 15, "-N011.N00" + Main.gv.decconto, null)); // disponib
		// Disabled because its value is derived in settaText and not read from the row.
		txt_vett.get("disponib").setEnabled(false); // disponib
		new MyLabel(panel_fido, 1, 0, "Data Aggiornamento", 4, null);
		// The "date" format string sets this field up for a date value and not an amount.
		txt_vett.put("clifor_dtesp", new MyTextField(panel_fido, 10, "date", null)); // Dtesp

		panel_esposizioni.add(Box.createRigidArea(new Dimension(0, 20)));

		// ************* Esposizioni B
		MyPanel panel_espord = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espord, 1, 35, "Esposizione Ordini", null, null);
		txt_vett.put("clifor_espord", new MyTextField(panel_espord, 15, "-N011.N00" + Main.gv.decconto, null)); // Espord

		MyPanel panel_espddt = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espddt, 1, 35, "Esposizione Documenti di Trasporto", null, null);
		txt_vett.put("clifor_espddt", new MyTextField(panel_espddt, 15, "-N011.N00" + Main.gv.decconto, null)); // Espddt

		MyPanel panel_espcontab = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espcontab, 1, 35, "Esposizione Contabile", null, null);
		txt_vett.put("clifor_espcontab", new MyTextField(panel_espcontab, 15, "-N011.N00" + Main.gv.decconto, null)); // Espcontab

		MyPanel panel_espins = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espins, 1, 35, "Esposizione Insoluti", null, null);
		txt_vett.put("clifor_espins", new MyTextField(panel_espins, 15, "-N011.N00" + Main.gv.decconto, null)); // Espins

		MyPanel panel_espaltri = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espaltri, 1, 35, "Altre Esposizioni", null, null);
		txt_vett.put("clifor_espaltri", new MyTextField(panel_espaltri, 15, "-N011.N00" + Main.gv.decconto, null)); // Espaltri

	}// fine createPanelEspo

	/**
	 * Both panels are created regardless of type so every map key exists for settacampi. Only the
	 * panel matching type is added to the center area; the other is built but never shown.
	 */
	public void initialize() {

		// The title set in the constructor is kept; a translated default is chosen from type only
		// when no title was set.
		if (getTitle() == null)
			if (type == TYPE_INFO)
				this.setTitle(Lang.traduci("Informazioni Soggetto"));
			else
				this.setTitle(Lang.traduci("Esposizioni Soggetto"));

		this.setResizable(false);
		// These bounds are provisional; pack in the constructor resizes the dialog to fit its
		// content.
		this.setBounds(100, 100, 300, 120);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to all windows of the application toolkit while the dialog is
		// open, not only to its owner.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		// Panel Totale (Torta)
		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		// *********************** Center
		panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		// creo i due pannelli
		createPanelInfo();
		createPanelEspo();

		// Setta se creare quello delle info oppure quello di tipo esposizione
		if (type == TYPE_INFO)
			panel_center.add(panel_info);
		else if (type == TYPE_ESPO)
			panel_center.add(panel_espo);

		// Called with false on the center panel so the displayed fields cannot be edited, which
		// makes the dialog a read-only view. The Ok button lives in a separate south panel created
		// afterwards, so this call does not reach it and it stays usable.
		Globs.setPanelCompEnabled(panel_center, false);

		// ******************** South
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// btn_conferma must exist before settaeventi runs, because settaeventi attaches the only
		// listener that closes the dialog.
		btn_conferma = new MyButton(panel_tasti, JButton.LEFT, 10, "si.png", "Ok", null, 20);

	}// fine inizialize

}// fine classe
