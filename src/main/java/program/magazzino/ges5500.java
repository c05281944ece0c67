/*
 * Swing maintenance screen for price lists kept in the listin table, where one row per list code
 * with an empty product code is the header and the other rows hold per-product prices. Two tabs
 * share one Gest_Table and one set of field maps: tab 0 edits headers and tab 1 edits product
 * rows, and the tab change listener rewrites the table's columns, filter and order each time.
 * Focus loss calls settaText, which looks up descriptions and recomputes the two final prices
 * shown in labels. The toolbar goes through TBListener and baseform.getToolBar().esegui, which
 * calls back checkChiavi, checkDati, scriviDB and settacampi. scriviDB copies header settings into
 * each product row it saves and records price changes through Gest_Listin.storicizzaPrezzo.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Arcmovprez;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.generali.Lang;
import program.db.generali.Valute;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Holds the form state in fields that the toolbar and tab-switch handlers share: remembered
 * selections per tab, the keys of the header last shown, and the source keys used when duplicating
 * a list.
 */
public class ges5500 extends Application
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name passed to DatabaseActions and ListParams so that database actions and lists are
	 * tied to this screen.
	 */
	private String progname = "ges5500";
	private String tablename = "listin";

	/**
	 * Company-database connection opened in the constructor and closed in finalize; every query in
	 * this class uses it.
	 */
	public Connection conn = null;
	public ResultSet utenti = null;
	public ResultSet tabtit = null;
	/**
	 * One shared listener whose focusLost calls settaText, so leaving any field it is attached to
	 * refreshes lookups and final prices.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Selected row of the header tab, saved when switching to the product tab and restored on the
	 * way back; null when nothing was selected.
	 */
	private Integer save_row_1 = 0;
	/**
	 * Selected row of the product tab, saved when switching back to the header tab; reset to 0
	 * whenever the header selection changes, so a different list opens its products at the first
	 * row.
	 */
	private Integer save_row_2 = 0;
	/**
	 * List code of the header last loaded on tab 0; new or duplicated product rows start with this
	 * code.
	 */
	private String save_code = "";
	private Integer save_type = 0;
	private Integer save_clifor = 0;
	/**
	 * Keys of the list being duplicated, captured when the duplicate button is pressed on the
	 * header tab and read by scriviDB to copy all of its products to the new code.
	 */
	private String savedupl_code = "";
	private Integer savedupl_type = 0;
	private Integer savedupl_clifor = 0;
	/**
	 * Translated column titles for the header grid (3 columns) and the product grid (5 columns),
	 * filled in initialize.
	 */
	private String [] TAB1_NAME_COLS;
	private String [] TAB2_NAME_COLS;
	/**
	 * Read-only labels showing the computed final current and future prices; scriviDB reads them
	 * back when recording price history.
	 */
	private MyLabel lbl_prezattfinale = null;
	private MyLabel lbl_prezfutfinale = null;
	/**
	 * Button that deletes product rows of the current list whose product has no description in
	 * anapro.
	 */
	private MyButton btn_delanapro = null;

    public Gest_Form baseform = null;
	
	// Raddoppia gli apici per l'uso in un letterale SQL
	private static String sqlText(String value)
	{
		return value == null ? "" : value.replace("'", "''");
	}
	
	// Ritorna il tipo corrispondente alla selezione
	// per la ricerca di clienti/fornitori
	private Integer getCliforType()
	{
		if (cmb_vett.get("listin_type").getSelectedIndex() == 1){ // clienti
			return Clifor.TYPE_CLI;
		}
		else if (cmb_vett.get("listin_type").getSelectedIndex() == 2){ // fornitori
			return Clifor.TYPE_FOR;
		}
		return null;
	}
	
	// Abilita / disabilita in base a tipo di listino
	private void setListinType()
	{
		if (cmb_vett.get("listin_type").getSelectedIndex() == 0) { // PROD
			txt_vett.get("listin_clifor").setText("0");
			btn_vett.get("listin_clifor").setEnabled(false);
			txt_vett.get("listin_clifor").setEnabled(false);
		}
		else if (cmb_vett.get("listin_type").getSelectedIndex() == 1) { // CLI
			btn_vett.get("listin_clifor").setEnabled(true);
			txt_vett.get("listin_clifor").setEnabled(true);
		}
		else if (cmb_vett.get("listin_type").getSelectedIndex() == 2) { // FOR
			btn_vett.get("listin_clifor").setEnabled(true);
			txt_vett.get("listin_clifor").setEnabled(true);
		}
	}
	
	/**
	 * If the connection fails, an error message is shown and the method returns before baseform is
	 * built, so later settacampi calls return at once.
	 */
	public ges5500(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		// Events need the components that initialize created, so settaeventi must run after it.
		settaeventi();
		
		// DEFTABINDEX comes from the launcher's configuration; the value 1 opens the screen
		// straight on the product tab.
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX",Gest_Lancio.PAR_VALUE);
		if (tmptabindex != null && !tmptabindex.isEmpty())
		{
			int tabindex = Globs.chartoint(tmptabindex);
			if (tabindex == 1)
			{
				// Inizialmente viene selezionabile la seconda tabbedpane in modo da potervi
				// accedere alla nuova creazione o visualizzazione, la seguente istruzione serve in
				// modo da selezionare/visualizzare subito il secondo tab.
				baseform.tabbedpane.setSelectedIndex(0);
				// Selecting tab 0 first means that selecting tab 1 is always a real change, so the
				// change listener fires and loads the product query even when tab 1 was already
				// current.
				baseform.tabbedpane.setSelectedIndex(1);
			}
		}
		
		// Loads the selected grid row, or clears the fields, in view mode.
		settacampi(Globs.MODE_VIS, true);
	}
	
	// ---------------------------------------
	private void aggiorna_prezzifinali()
	{
		Double prezattfinale = Globs.DEF_DOUBLE;
		Double prezfutfinale = Globs.DEF_DOUBLE;
		
		prezattfinale = txt_vett.get("listin_prezatt").getDouble();
		if (!txt_vett.get("listin_ricaratt").getDouble().equals(Globs.DEF_DOUBLE))
			prezattfinale = prezattfinale + (prezattfinale * txt_vett.get("listin_ricaratt").getDouble() / 100);
		if (!txt_vett.get("listin_scontoatt_1").getDouble().equals(Globs.DEF_DOUBLE))
			prezattfinale = prezattfinale - (prezattfinale * txt_vett.get("listin_scontoatt_1").getDouble() / 100);
		if (!txt_vett.get("listin_scontoatt_2").getDouble().equals(Globs.DEF_DOUBLE))
			prezattfinale = prezattfinale - (prezattfinale * txt_vett.get("listin_scontoatt_2").getDouble() / 100);
		if (!txt_vett.get("listin_scontoatt_3").getDouble().equals(Globs.DEF_DOUBLE))
			prezattfinale = prezattfinale - (prezattfinale * txt_vett.get("listin_scontoatt_3").getDouble() / 100);
		if (!txt_vett.get("listin_scontoatt_4").getDouble().equals(Globs.DEF_DOUBLE))
			prezattfinale = prezattfinale - (prezattfinale * txt_vett.get("listin_scontoatt_4").getDouble() / 100);

		prezfutfinale = txt_vett.get("listin_prezfut").getDouble();
		if (!txt_vett.get("listin_ricarfut").getDouble().equals(Globs.DEF_DOUBLE))
			prezfutfinale = prezfutfinale + (prezfutfinale * txt_vett.get("listin_ricarfut").getDouble() / 100);
		if (!txt_vett.get("listin_scontofut_1").getDouble().equals(Globs.DEF_DOUBLE))
			prezfutfinale = prezfutfinale - (prezfutfinale * txt_vett.get("listin_scontofut_1").getDouble() / 100);
		if (!txt_vett.get("listin_scontofut_2").getDouble().equals(Globs.DEF_DOUBLE))
			prezfutfinale = prezfutfinale - (prezfutfinale * txt_vett.get("listin_scontofut_2").getDouble() / 100);
		if (!txt_vett.get("listin_scontofut_3").getDouble().equals(Globs.DEF_DOUBLE))
			prezfutfinale = prezfutfinale - (prezfutfinale * txt_vett.get("listin_scontofut_3").getDouble() / 100);
		if (!txt_vett.get("listin_scontofut_4").getDouble().equals(Globs.DEF_DOUBLE))
			prezfutfinale = prezfutfinale - (prezfutfinale * txt_vett.get("listin_scontofut_4").getDouble() / 100);

		// The pattern keeps at least two and at most seven decimals with grouping; scriviDB later
		// reads these label values back as numbers.
		lbl_prezattfinale.setText(Globs.convDouble(prezattfinale, "###,##0.00#####", true));
		lbl_prezfutfinale.setText(Globs.convDouble(prezfutfinale, "###,##0.00#####", true));
	}
	
	// ---------------------------------------
	@Override
	public void settaText(Component comp)
	{
		// Cerca cliente/fornitore
		if (comp == null || (comp.equals(txt_vett.get("listin_clifor")) && txt_vett.get("listin_clifor").isTextChanged())) {
			// getCliforType may pass null here for a product list, where the subject code is "0".
			Clifor.findrecord_obj(conn, getCliforType(), txt_vett.get("listin_clifor"), lbl_vett.get("listin_clifor"), null);
		}
		
		// Cerca prodotto
		if (comp == null || (comp.equals(txt_vett.get("listin_pro")) && txt_vett.get("listin_pro").isTextChanged())) {
			Anapro.findrecord_obj(conn, txt_vett.get("listin_pro"), lbl_vett.get("listin_pro"), null);
		}
		
		// Cerca valuta
		if (comp == null || (comp.equals(txt_vett.get("listin_valuta")) && txt_vett.get("listin_valuta").isTextChanged())) {
			Valute.findrecord_obj(txt_vett.get("listin_valuta"), lbl_vett.get("listin_valuta"), null, null);
		}
		
		aggiorna_prezzifinali();
	}
	
	// ---------------------------------------
	@Override
	public void settaStato()
	{
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("listin_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("listin_clifor")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("listin_pro")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("listin_type")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("listin_clifor")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("listin_pro")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// The description belongs to the header, so it is editable only on tab 0 in new, modify or
		// duplicate mode, even though the loop enabled it with the data fields.
		txt_vett.get("listin_descript").setEnabled(false);
		
		// La descrizione è modificabile solo sulla testata in inserimento, modifica o duplicazione
		if (baseform.tabbedpane.getSelectedIndex() == 0 && (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD || baseform.getOpenMode() == Globs.MODE_DUP)) {
			txt_vett.get("listin_descript").setEnabled(true);
		}
		
		// The price-history buttons stay usable in every mode, including view.
		btn_vett.get("listin_prezatt").setEnabled(true);
		btn_vett.get("listin_prezfut").setEnabled(true);
		
		// Outside the edit modes both tabs become selectable again, undoing the tab lock that
		// TBListener sets when an edit starts.
		if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD && baseform.getOpenMode() != Globs.MODE_DUP)
		{
			baseform.tabbedpane.setEnabledAt(0, true);
			baseform.tabbedpane.setEnabledAt(1, true);
		}
		
		// When launched for product rows only, the header tab stays disabled in every mode.
		int tabindex = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX",Gest_Lancio.PAR_VALUE));
		if (tabindex == 1) {
			baseform.tabbedpane.setEnabledAt(0, false);
		}
		
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	// -------------------------------------------
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) 
		{
			settaStato();
			return;
		}
		else
		{
			try {
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				// With no selected row the form is forced into clear mode, so the loops below
				// never read from a null row.
				if (row == null) baseform.puli = true;
				
				for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				{
					if (baseform.puli == false) {
						entry.getValue().setMyText(row.getString(entry.getKey()));
					}
					else {
						entry.getValue().setText("");
					}
				}
				
				for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				{
					if (baseform.puli == false) {
						// Combos store their selected index in the database, so the stored integer
						// is used directly as the index.
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					}
					else {
						entry.getValue().setSelectedIndex(0);
					}
				}
				
				for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
				{
					if (baseform.puli == false) {
						entry.getValue().setText(row.getString(entry.getKey()));
					}
					else {
						entry.getValue().setText("");
					}
				}
				
				for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				{
					if (baseform.puli == false) {
						entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					}
					else {
						entry.getValue().setSelected(false);
					}
				}
				
				for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				{
					if (baseform.puli == false) {
						entry.getValue().setText(row.getString(entry.getKey()));
					}
					else {
						entry.getValue().setText("");
					}
				}

				// The header keys are remembered only while on the header tab, so the product tab
				// can later use the code of the list it belongs to.
				if (baseform.tabbedpane.getSelectedIndex() == 0)
				{
					save_code = txt_vett.get("listin_code").getText();
					save_type = cmb_vett.get("listin_type").getSelectedIndex();
					save_clifor = txt_vett.get("listin_clifor").getInt();
				}
				
				// The lookups must run after the fields are filled, so descriptions and final
				// prices match the loaded row.
				settaText(null);
				settaStato();
			}
			catch (Exception e) {
				settaStato();
				Globs.gest_errore(context, e, true, true);
			}
		}
	}

	// -------------------------------------------
	@Override
	public Boolean checkChiavi()
	{
		if (txt_vett.get("listin_code").getText().trim().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Codice listino obbligatorio!", JOptionPane.WARNING_MESSAGE);				
			txt_vett.get("listin_code").requestFocusInWindow();
			return false;
		}
		
		ArrayList<String> val_keys = new ArrayList<String>();
		if (baseform.tabbedpane.getSelectedIndex() == 0) {
			val_keys.add(txt_vett.get("listin_code").getText());
			val_keys.add("0");
			val_keys.add("0");
			val_keys.add("");
		}
		else if (baseform.tabbedpane.getSelectedIndex() == 1)
		{
			if (txt_vett.get("listin_pro").getText().trim().isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Codice prodotto obbligatorio!", JOptionPane.WARNING_MESSAGE);				
				txt_vett.get("listin_pro").requestFocusInWindow();
				return false;
			}
			
			val_keys.add(txt_vett.get("listin_code").getText());
			val_keys.add(String.valueOf(cmb_vett.get("listin_type").getSelectedIndex())); // int
			// Type and subject are sent as text although they are numeric columns; the product
			// code stays text.
			val_keys.add(txt_vett.get("listin_clifor").getText()); // int
			val_keys.add(txt_vett.get("listin_pro").getText()); // string
		}
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}
	
	// -------------------------------------------
	@Override
	public Boolean checkDati()
	{
		if (baseform.tabbedpane.getSelectedIndex() == 0)
		{
			if (txt_vett.get("listin_arrotond").getInt() < 0 || txt_vett.get("listin_arrotond").getInt() > 10)
			{
				Globs.mexbox(context, "Arrotondamento Decimali", "Inserire un valore compreso tra 0 e 10!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("listin_arrotond"));
				return false;
			}
		}
		else if (baseform.tabbedpane.getSelectedIndex() == 0)
		{
			
		}
		
		return true;
	}
	
	// -------------------------------------------
	@Override
	public Boolean scriviDB()
	{
		boolean ret = false;

		if (baseform.tabbedpane.getSelectedIndex() == 0) 
		{
			// A header row carries the list settings; its type, subject and product keys take the
			// defaults, and all its price and quantity fields are written as default values.
			DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

			tab.values.put("listin_code", txt_vett.get("listin_code").getText().trim()); // key
			tab.values.put("listin_type", Globs.DEF_INT); // key
			tab.values.put("listin_clifor", Globs.DEF_INT); // key
			tab.values.put("listin_pro", Globs.DEF_STRING); // key
			tab.values.put("listin_descript", txt_vett.get("listin_descript").getText());
			tab.values.put("listin_arrotond", txt_vett.get("listin_arrotond").getInt());
			tab.values.put("listin_valuta", txt_vett.get("listin_valuta").getText());
			tab.values.put("listin_storico", chk_vett.get("listin_storico").isSelected());
			tab.values.put("listin_lordiva", chk_vett.get("listin_lordiva").isSelected());
			tab.values.put("listin_scontpreval", cmb_vett.get("listin_scontpreval").getSelectedIndex());
			tab.values.put("listin_typeprezsco", cmb_vett.get("listin_typeprezsco").getSelectedIndex());
			tab.values.put("listin_note", txa_vett.get("listin_note").getText());
			
			tab.values.put("listin_prezatt", Globs.DEF_DOUBLE);
			tab.values.put("listin_ricaratt", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontoatt_1", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
			tab.values.put("listin_dtagg", Globs.DEF_DATE);

			tab.values.put("listin_prezfut", Globs.DEF_DOUBLE);
			tab.values.put("listin_ricarfut", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontofut_1", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontofut_2", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontofut_3", Globs.DEF_DOUBLE);
			tab.values.put("listin_scontofut_4", Globs.DEF_DOUBLE);
			tab.values.put("listin_dtvig", Globs.DEF_DATE);
			
			tab.values.put("listin_prezmin", Globs.DEF_DOUBLE);
			tab.values.put("listin_sconqta_1", Globs.DEF_DOUBLE);
			tab.values.put("listin_sconqta_2", Globs.DEF_DOUBLE);
			tab.values.put("listin_sconqta_3", Globs.DEF_DOUBLE);
			tab.values.put("listin_sconqta_4", Globs.DEF_DOUBLE);
			tab.values.put("listin_qtascon_1", Globs.DEF_DOUBLE);
			tab.values.put("listin_qtascon_2", Globs.DEF_DOUBLE);
			tab.values.put("listin_qtascon_3", Globs.DEF_DOUBLE);
			tab.values.put("listin_qtascon_4", Globs.DEF_DOUBLE);
			tab.values.put("listin_prendi", Globs.DEF_INT);
			tab.values.put("listin_paghi", Globs.DEF_INT);
			tab.values.put("listin_unitamis", Globs.DEF_STRING);
			tab.values.put("listin_rappconv", Globs.DEF_DOUBLE);
			tab.values.put("listin_coefmoltip", Globs.DEF_DOUBLE);
			
			tab.where.put("listin_code", txt_vett.get("listin_code").getText().trim()); // key
			tab.where.put("listin_type", Globs.DEF_INT); // key
			tab.where.put("listin_clifor", Globs.DEF_INT); // key
			tab.where.put("listin_pro", Globs.DEF_STRING); // key

			// The filter built in tab.where uses the same four keys as the values, identifying the
			// header row.
			ret = tab.insert(Globs.DB_ALL);
			if (ret == true)
			{
				// In duplicate mode the user may also copy every product of the source list.
				// Option 0 is "Si" and the default is "No". The target keys come from the form,
				// where type and subject were locked to 0 and "0".
				if (baseform.getToolBar().check_duplica == true)
				{
					Object [] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Vuoi duplicare tutti i prodotti del listino corrente?", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg == 0)
					{
						ret = Listin.duplicate_All(conn, savedupl_code, savedupl_type, savedupl_clifor, txt_vett.get("listin_code").getText(), cmb_vett.get("listin_type").getSelectedIndex(), txt_vett.get("listin_clifor").getInt());
					}
				}
			}
		}
		else if (baseform.tabbedpane.getSelectedIndex() == 1)
		{
			// Product rows must belong to an existing header, whose settings are copied into the
			// row.
			DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

			// ricerca dell'eventuale record di testata del listino (record con listin_pro = "")
			tab.where.put("listin_code", txt_vett.get("listin_code").getText().trim()); // key
			tab.where.put("listin_type", Globs.DEF_INT); // key
			tab.where.put("listin_clifor", Globs.DEF_INT); // key
			tab.where.put("listin_pro", Globs.DEF_STRING); // key
			
			// The header is found by code with default type, subject and product; with no header
			// the save stops and nothing is written.
			MyHashMap testatalis = DatabaseActions.getMyHashMapFromRS(tab.select(), true);
			if (testatalis == null)
			{
				Globs.mexbox(context, "Errore", "Errore in ricerca testata listino! Impossibile salvare.", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			tab.values.put("listin_code", txt_vett.get("listin_code").getText().trim()); // key
			tab.values.put("listin_type", cmb_vett.get("listin_type").getSelectedIndex()); // key
			tab.values.put("listin_clifor", txt_vett.get("listin_clifor").getInt()); // key
			tab.values.put("listin_pro", txt_vett.get("listin_pro").getText()); // key
			// Description, rounding, currency, history flag, VAT flag, discount priority and price
			// type are taken from the header, not from the form, so each product row repeats the
			// current header settings.
			tab.values.put("listin_descript", testatalis.getString("listin_descript"));
			tab.values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
			tab.values.put("listin_valuta", testatalis.getString("listin_valuta"));
			tab.values.put("listin_storico", testatalis.getBoolean("listin_storico"));
			tab.values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
			tab.values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
			tab.values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
			
			tab.values.put("listin_prezatt", txt_vett.get("listin_prezatt").getDouble());
			tab.values.put("listin_ricaratt", txt_vett.get("listin_ricaratt").getDouble());
			tab.values.put("listin_scontoatt_1", txt_vett.get("listin_scontoatt_1").getDouble());
			tab.values.put("listin_scontoatt_2", txt_vett.get("listin_scontoatt_2").getDouble());
			tab.values.put("listin_scontoatt_3", txt_vett.get("listin_scontoatt_3").getDouble());
			tab.values.put("listin_scontoatt_4", txt_vett.get("listin_scontoatt_4").getDouble());
			tab.values.put("listin_dtagg", txt_vett.get("listin_dtagg").getDateDB());

			tab.values.put("listin_prezfut", txt_vett.get("listin_prezfut").getDouble());
			tab.values.put("listin_ricarfut", txt_vett.get("listin_ricarfut").getDouble());
			tab.values.put("listin_scontofut_1", txt_vett.get("listin_scontofut_1").getDouble());
			tab.values.put("listin_scontofut_2", txt_vett.get("listin_scontofut_2").getDouble());
			tab.values.put("listin_scontofut_3", txt_vett.get("listin_scontofut_3").getDouble());
			tab.values.put("listin_scontofut_4", txt_vett.get("listin_scontofut_4").getDouble());
			tab.values.put("listin_dtvig", txt_vett.get("listin_dtvig").getDateDB());
			
			tab.values.put("listin_prezmin", txt_vett.get("listin_prezmin").getDouble());
			tab.values.put("listin_sconqta_1", txt_vett.get("listin_sconqta_1").getDouble());
			tab.values.put("listin_sconqta_2", txt_vett.get("listin_sconqta_2").getDouble());
			tab.values.put("listin_sconqta_3", txt_vett.get("listin_sconqta_3").getDouble());
			tab.values.put("listin_sconqta_4", txt_vett.get("listin_sconqta_4").getDouble());
			// qtascon fields hold the discount percentage and sconqta fields hold the quantity
			// threshold, as the labels in initialize show.
			tab.values.put("listin_qtascon_1", txt_vett.get("listin_qtascon_1").getDouble());
			tab.values.put("listin_qtascon_2", txt_vett.get("listin_qtascon_2").getDouble());
			tab.values.put("listin_qtascon_3", txt_vett.get("listin_qtascon_3").getDouble());
			tab.values.put("listin_qtascon_4", txt_vett.get("listin_qtascon_4").getDouble());
			tab.values.put("listin_prendi", txt_vett.get("listin_prendi").getInt());
			tab.values.put("listin_paghi", txt_vett.get("listin_paghi").getInt());
			tab.values.put("listin_unitamis", txt_vett.get("listin_unitamis").getText().trim());
			tab.values.put("listin_rappconv", txt_vett.get("listin_rappconv").getDouble());
			tab.values.put("listin_coefmoltip", txt_vett.get("listin_coefmoltip").getDouble());
			tab.values.put("listin_note", txa_vett.get("listin_note").getText());
			
			// These puts use the same keys as the header lookup above, so they replace that filter
			// with the product row's own keys.
			tab.where.put("listin_code", txt_vett.get("listin_code").getText().trim()); // key
			tab.where.put("listin_type", cmb_vett.get("listin_type").getSelectedIndex()); // key
			tab.where.put("listin_clifor", txt_vett.get("listin_clifor").getInt()); // key
			tab.where.put("listin_pro", txt_vett.get("listin_pro").getText()); // key

			ret = tab.insert(Globs.DB_ALL);
			if (ret == true)
			{
				MyHashMap datiorig = null;
				// For new or duplicated rows there is no original row, so datiorig stays null and
				// the price is always recorded.
				if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false){
					datiorig = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				}
				
				// History is written only when a base price, markup or discount differs from the
				// grid row loaded before editing. Other fields such as dates or the minimum price
				// do not trigger it.
				if (datiorig == null
					|| !datiorig.getDouble("listin_prezatt").equals(txt_vett.get("listin_prezatt").getDouble())
					|| !datiorig.getDouble("listin_ricaratt").equals(txt_vett.get("listin_ricaratt").getDouble())
					|| !datiorig.getDouble("listin_scontoatt_1").equals(txt_vett.get("listin_scontoatt_1").getDouble())
					|| !datiorig.getDouble("listin_scontoatt_2").equals(txt_vett.get("listin_scontoatt_2").getDouble())
					|| !datiorig.getDouble("listin_scontoatt_3").equals(txt_vett.get("listin_scontoatt_3").getDouble())
					|| !datiorig.getDouble("listin_scontoatt_4").equals(txt_vett.get("listin_scontoatt_4").getDouble())
					|| !datiorig.getDouble("listin_prezfut").equals(txt_vett.get("listin_prezfut").getDouble())
					|| !datiorig.getDouble("listin_ricarfut").equals(txt_vett.get("listin_ricarfut").getDouble())
					|| !datiorig.getDouble("listin_scontofut_1").equals(txt_vett.get("listin_scontofut_1").getDouble())
					|| !datiorig.getDouble("listin_scontofut_2").equals(txt_vett.get("listin_scontofut_2").getDouble())
					|| !datiorig.getDouble("listin_scontofut_3").equals(txt_vett.get("listin_scontofut_3").getDouble())
					|| !datiorig.getDouble("listin_scontofut_4").equals(txt_vett.get("listin_scontofut_4").getDouble()))
				{
					// The history keys are the row's four keys plus the header history flag and
					// both final prices. The final prices are read from the labels, which hold the
					// last value computed by aggiorna_prezzifinali.
					MyHashMap keys = Globs.copy_hashmap(tab.where);
					if (testatalis != null) keys.put("listin_storico", testatalis.getBoolean("listin_storico"));
					keys.put("arcmovprez_prezattfin", lbl_prezattfinale.getDouble());
					keys.put("arcmovprez_prezfutfin", lbl_prezfutfinale.getDouble());
					Gest_Listin.storicizzaPrezzo(context, conn, progname, keys);
				}
			}
		}
		
		return ret;
	}

	// ---------------------------------------
	class MyFocusListener implements FocusListener
	{
		/**
		 * Nothing happens on focus gain; all work is done when a field loses focus.
		 */
		public void focusGained(FocusEvent e)
		{
		}
		
		public void focusLost(FocusEvent e)
		{
			// Passing the component limits the lookup in settaText to the field just left.
			settaText(e.getComponent());
		}
	}

	// click sui tasti funzione dei vari pannelli
	private class TBListener implements ActionListener
	{
		/**
		 * Handles toolbar buttons by source. The "_pers" buttons only adjust this form around the
		 * toolbar's own action, and all other buttons are forwarded to esegui.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// The external-program button opens uti0500 or ges2280 as a dialog depending on the
			// focused field, and then returns focus to that field.
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("listin_clifor")) {
					MyClassLoader.execPrg(context, "uti0500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("listin_valuta")) {
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers || event.getSource() == baseform.getToolBar().btntb_duplica_pers)
			{
				// A new or duplicated header locks the product tab and forces type 0, subject "0"
				// and an empty product, so the saved row has the header shape.
				if (baseform.tabbedpane.getSelectedIndex() == 0) // testata
				{
					baseform.tabbedpane.setEnabledAt(1, false);
					
					cmb_vett.get("listin_type").setEnabled(false);
					cmb_vett.get("listin_type").setSelectedIndex(0);
					txt_vett.get("listin_clifor").setEnabled(false);
					btn_vett.get("listin_clifor").setEnabled(false);
					txt_vett.get("listin_clifor").setText("0");
					txt_vett.get("listin_pro").setEnabled(false);
					btn_vett.get("listin_pro").setEnabled(false);
					txt_vett.get("listin_pro").setText("");

					if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers)
					{
						// New lists start with rounding 7, inside the range 0 to 10 that checkDati
						// accepts.
						txt_vett.get("listin_arrotond").setText("7");
					}
					if (event.getSource() == baseform.getToolBar().btntb_duplica_pers)
					{
						// salva le chiavi del listino di origine per la duplicazione dei prodotti
						savedupl_code = txt_vett.get("listin_code").getText();
						savedupl_type = cmb_vett.get("listin_type").getSelectedIndex();
						savedupl_clifor = txt_vett.get("listin_clifor").getInt();
					}
				}
				else if (baseform.tabbedpane.getSelectedIndex() == 1) // prodotti
				{
					// A new product row locks the header tab and takes the code of the header
					// loaded last, and the code cannot be changed. Focus moves to the type combo,
					// the first key left to fill.
					baseform.tabbedpane.setEnabledAt(0, false);
					setListinType();
					txt_vett.get("listin_code").setText(save_code); // key
					txt_vett.get("listin_code").setEnabled(false);
					cmb_vett.get("listin_type").requestFocusInWindow();
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) // mod
			{
				// While editing, the other tab is disabled so the user cannot switch lists
				// mid-edit.
				if (baseform.tabbedpane.getSelectedIndex() == 0)
				{
					baseform.tabbedpane.setEnabledAt(1, false);
				}
				else if (baseform.tabbedpane.getSelectedIndex() == 1)
				{
					baseform.tabbedpane.setEnabledAt(0, false);
				}
			}
			else if ((event.getSource() == baseform.getToolBar().btntb_salva_pers) || (event.getSource() == baseform.getToolBar().btntb_annulla_pers))
			{
				// nessuna azione
			}
			else if (event.getSource() == baseform.getToolBar().btntb_delete)
			{
				// Deleting on the header tab uses the toolbar's multi-confirmation delete; on the
				// product tab it uses the plain delete.
				if (baseform.tabbedpane.getSelectedIndex() == 0)
				{
					baseform.getToolBar().esegui(ges5500.this, conn, baseform.getToolBar().btntb_delete_confmulti, gest_table, null);
				}
				else if (baseform.tabbedpane.getSelectedIndex() == 1)
				{
					baseform.getToolBar().esegui(ges5500.this, conn, baseform.getToolBar().btntb_delete, gest_table, null);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_delete_pers) // cancella tutte le righe del listino
			{
				// The filter holds only the list code, so this removes the header and every
				// product row with that code.
				if (baseform.tabbedpane.getSelectedIndex() == 0)
				{
					DatabaseActions tab = new DatabaseActions(context, conn, "listin", progname);
	
					tab.where.put("listin_code", gest_table.getSelected().getString("listin_code")); // key
					tab.delete();
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print)
			{
				// The list report runs only in view mode, so it never runs during an unsaved edit.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis5500", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// The search list uses the same columns and filter as the grid of the current tab;
				// the product filter is restricted to the current list code and excludes the
				// header row.
				ListParams lp = new ListParams("listin");
				if (baseform.tabbedpane.getSelectedIndex() == 0)
				{
					lp.LARGCOLS = new Integer[] {80, 400, 100};
					lp.NAME_COLS = TAB1_NAME_COLS;
					lp.DB_COLS = new String[] {"listin_code", "listin_descript", "listin_lordiva"};
					lp.WHERE = " @AND listin_pro = ''";
					lp.ORDERBY = " ORDER BY listin_code";
				}
				else if (baseform.tabbedpane.getSelectedIndex() == 1)
				{
					lp.LARGCOLS = new Integer[] {150, 400, 150, 150};
					lp.NAME_COLS = TAB2_NAME_COLS;
					lp.DB_COLS = new String[] {"listin_pro", "anapro_descript", "listin_clifor", "listin_prezatt"};
					lp.QUERY_COLS = "*";
					lp.JOIN = " LEFT JOIN anapro ON listin_pro = anapro_code";
					lp.WHERE = " @AND listin_code = '" + txt_vett.get("listin_code").getText().replace("'", "''") + "'"
					         + " @AND " + "listin_pro" + " <> ''";
					lp.ORDERBY = " ORDER BY listin_pro";
				}
				
				
				HashMap<String, String> valoresel = Listin.lista(conn, gl.applic, "Listini articoli", null, null, lp);
				// The chosen record becomes an exact four-key filter on the grid; an empty result
				// map means the search was cancelled and the grid is left unchanged.
				if (valoresel.size() != 0)
				{
					gest_table.DB_FILTRO = " @AND listin_code = '" + sqlText(valoresel.get("listin_code")) + "'"
							             + " @AND listin_type = " + Globs.chartoint(valoresel.get("listin_type"))
							             + " @AND listin_clifor = " + Globs.chartoint(valoresel.get("listin_clifor"))
							             + " @AND listin_pro = '" + sqlText(valoresel.get("listin_pro")) + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}				
			}
			else
			{
				// Saving passes the four keys read from the form so the toolbar can find the saved
				// row; other buttons pass null.
				ArrayList<String> val_keys = null;

				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("listin_code").getText());
					val_keys.add(String.valueOf(cmb_vett.get("listin_type").getSelectedIndex())); // int
					val_keys.add(txt_vett.get("listin_clifor").getText()); // int
					val_keys.add(txt_vett.get("listin_pro").getText()); // string
				}
				
				baseform.getToolBar().esegui(ges5500.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}	

	// ------------------------------------------------------------------
	@SuppressWarnings("serial")
	@Override
	public void settaeventi()
	{
		// all'apertura generale, quando si passa da un campo ad un altro, ...
		baseform.setDatiFocus(focusListener);
		
		// When the tab changes, the grid still holds the previous tab's rows, so its selection is
		// saved for that tab before the query is rebuilt and the other tab's saved row is
		// restored.
		baseform.tabbedpane.addChangeListener(new ChangeListener() { 
	        public void  stateChanged(ChangeEvent e)
	        {
	    		if (baseform.tabbedpane.getSelectedIndex() == 0) {
					gest_table.LARGCOLS = new Integer[] {80, 400, 100};
					gest_table.NAME_COLS = TAB1_NAME_COLS;
					gest_table.DB_COLS = new String[] {"listin_code", "listin_descript", "listin_lordiva"};
					// Header rows are those with an empty product code.
					gest_table.WHERE = " @AND listin_pro = ''";
					gest_table.ORDERBY = " ORDER BY listin_code";

					if (baseform.getTable().getSelectedRow() != -1) {
						// Coming from the product tab, the current selection is a product row, so
						// it is kept in save_row_2.
						save_row_2 = baseform.getTable().getSelectedRow();
					}
					else {
						save_row_2 = null;
					}

					// The search box is cleared and the column combo is rebuilt as "Tutte le
					// colonne" plus this tab's column titles.
					if (gest_table.txt_ricerca != null) gest_table.txt_ricerca.setText("");
					if (gest_table.cmb_ricerca != null)
					{
						gest_table.cmb_ricerca.removeAllItems();
						gest_table.cmb_ricerca.addItem("Tutte le colonne");
	        			for(int x = 0; x < gest_table.NAME_COLS.length; x++)
	        				gest_table.cmb_ricerca.addItem(gest_table.NAME_COLS[x]);
					}

					gest_table.getModel().sizeColumns();
					gest_table.execQuery(0, save_row_1, Globs.MODE_VIS, true, false);
	    		}
	    		else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					gest_table.LARGCOLS = new Integer[] {150, 350 , 70 , 150, 100};
					gest_table.NAME_COLS = TAB2_NAME_COLS;
					gest_table.DB_COLS = new String[] {"listin_pro", "anapro_descript", "listin_clifor", "clifor_ragsoc", "listin_prezatt"};
					gest_table.QUERY_COLS = "*";
					// The subject join subtracts 1 from the stored type before comparing it with
					// clifor_codetype, so list type 1 matches codetype 0 and type 2 matches 1;
					// product-list rows find no subject.
					gest_table.JOIN = " LEFT JOIN anapro ON listin_pro = anapro_code"
							        + " LEFT JOIN clifor ON listin_clifor = clifor_code AND (listin_type-1) = clifor_codetype";

					int tab = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX",Gest_Lancio.PAR_VALUE));
					// When launched for product rows, the filter is built only from the fixed keys
					// the launcher passed, and each empty key is left out.
					if (tab == 1)
					{
						gest_table.WHERE = "";

						String listin_code = Gest_Lancio.getTmpFixValue(gl.fixkeys, "listin_code",Gest_Lancio.PAR_VALUE);
						if (!Globs.checkNullEmpty(listin_code))
							gest_table.WHERE = gest_table.WHERE.concat(" @AND listin_code = '" + sqlText(listin_code) + "'");
						
						String listin_type = Gest_Lancio.getTmpFixValue(gl.fixkeys, "listin_type",Gest_Lancio.PAR_VALUE);
						if (!Globs.checkNullEmpty(listin_type))
							gest_table.WHERE = gest_table.WHERE.concat(" @AND listin_type = " + Globs.chartoint(listin_type));
						
						String listin_clifor = Gest_Lancio.getTmpFixValue(gl.fixkeys, "listin_clifor",Gest_Lancio.PAR_VALUE);
						if (!Globs.checkNullEmpty(listin_clifor))
							gest_table.WHERE = gest_table.WHERE.concat(" @AND listin_clifor = " + Globs.chartoint(listin_clifor));
						
						String listin_pro = Gest_Lancio.getTmpFixValue(gl.fixkeys, "listin_pro",Gest_Lancio.PAR_VALUE);
						if (!Globs.checkNullEmpty(listin_pro))
							gest_table.WHERE = gest_table.WHERE.concat(" @AND listin_pro = '" + sqlText(listin_pro) + "'");
					}
					else {
						// Otherwise the grid shows the products of the list code in the form,
						// without its header row.
						gest_table.WHERE = " @AND listin_code = '" + txt_vett.get("listin_code").getText().replace("'", "''") + "'"
						         + " @AND " + "listin_pro" + " <> ''";
					}
					gest_table.ORDERBY = " ORDER BY listin_pro";

					if (baseform.getTable().getSelectedRow() != -1) {
						// Coming from the header tab, the selected header row is kept in
						// save_row_1 for the way back.
						save_row_1 = baseform.getTable().getSelectedRow();
					}
					else {
						save_row_1 = null;
					}

					if (gest_table.txt_ricerca != null) gest_table.txt_ricerca.setText("");
					if (gest_table.cmb_ricerca != null)
					{
						gest_table.cmb_ricerca.removeAllItems();
						gest_table.cmb_ricerca.addItem("Tutte le colonne");
	        			for(int x = 0; x < gest_table.NAME_COLS.length; x++)
	        				gest_table.cmb_ricerca.addItem(gest_table.NAME_COLS[x]);
					}

					gest_table.getModel().sizeColumns();
					gest_table.execQuery(0, save_row_2, Globs.MODE_VIS, true, false);
	    		}
	        }
		});
		
		// Ignores intermediate events while the selection is still being adjusted; a settled
		// change on the header tab resets the remembered product row.
		baseform.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				
                // controllo se la selezione sta ancora avvenendo
                if (event.getValueIsAdjusting()) return;
               
        		if (baseform.tabbedpane.getSelectedIndex() == 0) {
        			save_row_2 = 0;
        		}
			}
		});
		
		// Asks for confirmation (default "No") and then runs the delete in a SwingWorker, showing
		// the form's progress bar.
		btn_delanapro.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				Object [] opt = {"    Si    ", "    No    "};
				int ret = Globs.optbox(context, "Attenzione", "Vuoi procedere con l'eliminazione dei prezzi dei prodotti inesistenti?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0)
					return;
				
				baseform.progress.init(0, 100, 0, true);

				class MyTask extends SwingWorker<Object, Object>
				{	
					@Override
					protected String doInBackground()
					{
						setMessage(1,"Elaborazione in corso...");
						
						DatabaseActions tab =
								new DatabaseActions(context, conn, "listin", progname, false, false, false);
						
						String query =  "DELETE listin FROM listin "
										+ "LEFT JOIN anapro ON listin_pro = anapro_code "
										+ "WHERE listin_code = '" + txt_vett.get("listin_code").getText().replace("'", "''") +  "' "
										+ "AND " + "listin_pro" + " <> '' "
										+ "AND anapro_descript IS NULL";
						
						Boolean ret = tab.insupddelQuery(query);
						if (ret == false) return Globs.RET_ERROR;

						return Globs.RET_OK;
					}
	
					@Override
					protected void done()
					{
						setMessage(3, null);
		
						try {
							String ret = (String) get();
							if (ret.equalsIgnoreCase(Globs.RET_OK)) {
								Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
							}
						}
						catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						}
						catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}

					/**
					 * Modes 0 to 2 write a message to the matching progress line and mode 3 closes
					 * the progress display; other values do nothing.
					 */
					public void setMessage(int mode, String str)
					{
						switch (mode) {
							case 0:
								baseform.progress.setmex(0, str);
								break;
							case 1:
								baseform.progress.setmex(1, str);
								break;
							case 2:
								baseform.progress.setmex(2, str);
								break;
							case 3:
								baseform.progress.finish();
								break;
						}
					}
				}

				final MyTask task = new MyTask();
				// execute is scheduled on the event queue, after the progress bar set up above.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						task.execute();
					}
				});
			}
		});

		
		btn_vett.get("listin_clifor").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Focus moves to the field first, so the chosen code lands where focusLost lookups
				// expect it; product lists open no subject list.
				txt_vett.get("listin_clifor").requestFocusInWindow();
				if (getCliforType() == null) return;
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", getCliforType(), null);
				if (valoresel.size() != 0)
				{
					txt_vett.get("listin_clifor").setText(valoresel.get("clifor_code"));
					lbl_vett.get("listin_clifor").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		btn_vett.get("listin_pro").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("listin_pro").requestFocusInWindow();
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista articoli", null, null);
				if (valoresel.size() != 0)
				{
					txt_vett.get("listin_pro").setText(valoresel.get("anapro_code"));
					lbl_vett.get("listin_pro").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("listin_valuta").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("listin_valuta").requestFocusInWindow();
				HashMap<String, String> valoresel = Valute.lista(gl.applic, null, null);
				// An entry with an empty currency code is ignored, so it cannot clear the field.
				if (valoresel.size() != 0 && !valoresel.get("valute_code").isEmpty() )
				{
					txt_vett.get("listin_valuta").setText(valoresel.get("valute_code"));
					lbl_vett.get("listin_valuta").setText(valoresel.get("valute_descript"));
				}
			}
		});

		// Gestione Prezzo Attuale
		btn_vett.get("listin_prezatt").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The price history opens only when the user has access, insert, modify and view
				// rights; it is filtered by the row's four keys.
				if (gl.accesso == true && gl.inserimento == true && gl.modifica == true && gl.visualizzazione == true)
					{
					Arcmovprez.lista(conn, gl.applic, "Lista Modifiche Prezzi di Listino", null,
							txt_vett.get("listin_code").getText(),
							cmb_vett.get("listin_type").getSelectedIndex(),
							txt_vett.get("listin_clifor").getInt(),
							txt_vett.get("listin_pro").getText(),
							null);
				}
				else
				{
				Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);				
				return;
				}
			}
		});	
		
		// Gestione Prezzo Futuro
		btn_vett.get("listin_prezfut").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Same check and same history list as the current-price button, so both buttons
				// show one shared history for the row.
				if (gl.accesso == true && gl.inserimento == true && gl.modifica == true && gl.visualizzazione == true)
					{
					Arcmovprez.lista(conn, gl.applic, "Lista Modifiche Prezzi di Listino", null,
							txt_vett.get("listin_code").getText(),
							cmb_vett.get("listin_type").getSelectedIndex(),
							txt_vett.get("listin_clifor").getInt(),
							txt_vett.get("listin_pro").getText(),
							null);
				}
				else
				{
				Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);				
				return;
				}
			}
		});	
		// end Gestione Prezzo Futuro 
		
		
		
		
		// FUNZIONAMENTO CAMPI
		
		txt_vett.get("listin_code").addFocusListener(focusListener);
		txt_vett.get("listin_code").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// On the header tab Enter moves from code to description; on the product tab the
				// next key is reached another way.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (baseform.tabbedpane.getSelectedIndex() == 0) // testata
						txt_vett.get("listin_descript").requestFocusInWindow();
				}
			}
		});
		
		txt_vett.get("listin_descript").addFocusListener(focusListener);
		txt_vett.get("listin_descript").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the header description runs the new-key check, which ends key entry for
				// a header.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (baseform.tabbedpane.getSelectedIndex() == 0) // testata
					{
						checkChiavi();
					}
				}
			}
		});
		
		cmb_vett.get("listin_type").addFocusListener(focusListener);
		cmb_vett.get("listin_type").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter skips the subject field for product lists (index 0), where it stays "0".
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (cmb_vett.get("listin_type").getSelectedIndex() == 0) // PROD
						txt_vett.get("listin_pro").requestFocusInWindow();
					else
						txt_vett.get("listin_clifor").requestFocusInWindow();
				}
			}
		});

		cmb_vett.get("listin_type").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Choosing a type enables or locks the subject field at once.
				setListinType();
			}
		});

		txt_vett.get("listin_clifor").addFocusListener(focusListener);
		txt_vett.get("listin_clifor").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// F7 runs the external-program button, which opens the program for the focused
				// subject field.
				if (e.getKeyCode() == KeyEvent.VK_F7)
				{
					baseform.getToolBar().btntb_progext.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					txt_vett.get("listin_pro").requestFocusInWindow();
				}
			}
		});
		
		txt_vett.get("listin_pro").addFocusListener(focusListener);
		txt_vett.get("listin_pro").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// The product code is the last key on the product tab, so Enter runs the key
					// check.
					checkChiavi();
				}
			}
		});
		
		
		
		
		// Links each code field and its list button to the external-program button.
		Globs.gest_event(txt_vett.get("listin_clifor"), btn_vett.get("listin_clifor"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_valuta"), btn_vett.get("listin_valuta"), baseform.getToolBar().btntb_progext);
	}

	// ------------------------------------------------------------------
	@Override
	public void initialize()
	{
		TAB1_NAME_COLS = new String [] {"Codice", "Descrizione", "Iva compresa"};
		TAB2_NAME_COLS = new String [] {"Prodotto", "Descrizione", "Soggetto", "Denominazione Soggetto", "Prezzo Attuale"};
		
		// Titles are translated in place before any ListParams or grid uses them.
		for (int x=0; x < TAB1_NAME_COLS.length; x++) {
			TAB1_NAME_COLS[x] = Lang.traduci(TAB1_NAME_COLS[x]);
		}
		for (int x=0; x < TAB2_NAME_COLS.length; x++) {
			TAB2_NAME_COLS[x] = Lang.traduci(TAB2_NAME_COLS[x]);
		}
		
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {80, 400, 100};
		lp.NAME_COLS = TAB1_NAME_COLS;
		lp.DB_COLS = new String[] {"listin_code", "listin_descript", "listin_lordiva"};
		lp.WHERE = " @AND listin_pro = ''";
		lp.ORDERBY = " ORDER BY listin_code";
			
		// The grid starts with the header-tab query, since tab 0 is shown first.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		gest_table.ABIL_HAVING = false;
		// TBListener receives every toolbar action of this form.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys = baseform.panel_keys;
		MyPanel panel_corpo = baseform.panel_corpo;
		ArrayList<MyPanel> panel_tabs = baseform.panel_tabs;

		// -------------- KEYS --------------
		MyPanel panel_keys1 = new MyPanel(panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		new MyLabel(panel_keys1, 1, 15, "Codice listino", SwingConstants.RIGHT, null);
		txt_vett.put("listin_code", new MyTextField(panel_keys1, 10, "W010", null)); // key
		new MyLabel(panel_keys1, 1, 2, "-", SwingConstants.CENTER, null);
		txt_vett.put("listin_descript", new MyTextField(panel_keys1, 40, "W080", null));
		txt_vett.get("listin_descript").setControlloOrtografico(true);
		new MyLabel(panel_keys1, 1, 7, "Tipo", SwingConstants.RIGHT, null);
		cmb_vett.put("listin_type", new MyComboBox(panel_keys1, 15, GlobsBase.LISTIN_TYPE_ITEMS)); // key
		
		MyPanel panel_keys2 = new MyPanel(panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		new MyLabel(panel_keys2, 1, 15, "Codice soggetto", SwingConstants.RIGHT, null);
		txt_vett.put("listin_clifor", new MyTextField(panel_keys2, 10, "N007", null)); // key
		btn_vett.put("listin_clifor", new MyButton(panel_keys2, 0, 0, null, null, "Lista Soggetti",0));
		lbl_vett.put("listin_clifor", new MyLabel(panel_keys2, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_keys3 = new MyPanel(panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		new MyLabel(panel_keys3, 1, 15, "Codice prodotto", SwingConstants.RIGHT, null);
		txt_vett.put("listin_pro", new MyTextField(panel_keys3, 20, "W025", null)); // key
		btn_vett.put("listin_pro", new MyButton(panel_keys3, 0, 0, null, null, "Lista prodotti",0));
		lbl_vett.put("listin_pro", new MyLabel(panel_keys3, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// -------------- DATI --------------
		MyPanel panel_datifissi = new MyPanel(panel_corpo, null, null);
		panel_datifissi.setLayout(new BoxLayout(panel_datifissi, BoxLayout.PAGE_AXIS));

		// The tabbed pane built by Gest_Form is replaced with a new one inside the data panel, and
		// tabs 0 and 1 are created on it; the change listener in settaeventi is attached to this
		// new pane.
		baseform.tabbedpane = null;
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		
		// -------------- tab 0 --------------
 		baseform.creapaneltabs(0, null, "Dati listini");
 		
 		// -------------- tab 1 --------------
 		baseform.creapaneltabs(1, null, "Prodotti");
		
		// --------------
 		MyPanel panel_delanapro = new MyPanel(baseform.panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
 		// The button sits in the data panel under the tabs, so it shows on both tabs.
 		btn_delanapro = new MyButton(panel_delanapro, 1, 25, "no.png",
 									 "Elimina Prodotti Inesistenti",
 									 "Cancella dall'archivio dei listini tutti i prezzi dei prodotti che risultano essere inesistenti.",
 									 0);
 		
 		
		// --- panelgenerali
 		panel_tabs.get(0).add(Box.createVerticalStrut(20));
		MyPanel panel_generali = new MyPanel(panel_tabs.get(0), null, "Impostazioni listino");
		panel_generali.setLayout(new BoxLayout(panel_generali, BoxLayout.PAGE_AXIS));

		MyPanel panel_lordiva = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("listin_lordiva", new MyCheckBox(panel_lordiva, 1, 20, "Iva compresa", false));
		
		MyPanel panel_arrotond = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_arrotond, 1, 20, "Arrotondamento decimali", null, null);
		txt_vett.put("listin_arrotond", new MyTextField(panel_arrotond, 5, "N002", null));
		panel_arrotond.add(Box.createHorizontalStrut(20));
		// This help text defines the rounding range that checkDati enforces.
		new MyLabel(panel_arrotond, 3, 0, "<HTML>0 = arrotondamento all'unità<BR>1-9 = arrotondamento al decimale<BR>10 = nessun arrotondamento</HTML>", null, null);

		MyPanel panel_scontpreval = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_scontpreval, 1, 20, "Priorità sconti", SwingConstants.LEFT, null);
		cmb_vett.put("listin_scontpreval", new MyComboBox(panel_scontpreval, 25, GlobsBase.LISTIN_SCONTPREVAL_ITEMS));
		
		MyPanel panel_typeprezsco = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typeprezsco, 1, 20, "Tipo di gestione prezzo", SwingConstants.LEFT, null);
		cmb_vett.put("listin_typeprezsco", new MyComboBox(panel_typeprezsco, 25, GlobsMag.TYPEPREZ_SCONTO));
		
		MyPanel panel_valuta = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_valuta, 1, 20, "Codice valuta estera", null, null);
		txt_vett.put("listin_valuta", new MyTextField(panel_valuta, 10, "W010", null));
		btn_vett.put("listin_valuta", new MyButton(panel_valuta, 0, 0, null, null, "Lista delle Valute", 0));
		lbl_vett.put("listin_valuta", new MyLabel(panel_valuta, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_storico = new MyPanel(panel_generali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("listin_storico", new MyCheckBox(panel_storico, 1, 0, "Storicizzazione dei prezzi attuali e futuri", false));
		
		MyPanel panel_note = new MyPanel(panel_generali, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("listin_note", new MyTextArea(panel_note, 60, 4, 128, ""));
		txa_vett.get("listin_note").setControlloOrtografico(true);

		// --------------------- tab prodotti ---------------------
		MyPanel panel_prodotti = new MyPanel(panel_tabs.get(1), null, null);
		panel_prodotti.setLayout(new BoxLayout(panel_prodotti, BoxLayout.PAGE_AXIS));

		MyPanel panel_prezzi = new MyPanel(panel_prodotti, null, null);
		panel_prezzi.setLayout(new BoxLayout(panel_prezzi, BoxLayout.LINE_AXIS));
		
		// --- panelprezatt
		MyPanel panel_prezatt = new MyPanel(panel_prezzi, null, "Valori attuali");
		panel_prezatt.setLayout(new BoxLayout(panel_prezatt, BoxLayout.PAGE_AXIS));

		MyPanel panel_prez_ricar_att = new MyPanel(panel_prezatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prez_ricar_att, 1, 15, "Prezzo Base", SwingConstants.LEFT, null);
		txt_vett.put("listin_prezatt", new MyTextField(panel_prez_ricar_att, 12, "N008.N006", null));
		new MyLabel(panel_prez_ricar_att, 1, 10, "Ricarico %", SwingConstants.RIGHT, null);
		txt_vett.put("listin_ricaratt", new MyTextField(panel_prez_ricar_att, 7, "N004.N002", null));
		
		MyPanel panel_sconti_att = new MyPanel(panel_prezatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconti_att, 1, 15, "Sconti", SwingConstants.LEFT, null);
		txt_vett.put("listin_scontoatt_1", new MyTextField(panel_sconti_att, 5, "N002.N002", null));
		txt_vett.put("listin_scontoatt_2", new MyTextField(panel_sconti_att, 5, "N002.N002", null));
		txt_vett.put("listin_scontoatt_3", new MyTextField(panel_sconti_att, 5, "N002.N002", null));
		txt_vett.put("listin_scontoatt_4", new MyTextField(panel_sconti_att, 5, "N002.N002", null));

		MyPanel panel_dtagg = new MyPanel(panel_prezatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtagg, 1, 15, "Data aggiornamento", null, null);
		txt_vett.put("listin_dtagg", new MyTextField(panel_dtagg, 10, "date", null));

		MyPanel panel_prezattfinale = new MyPanel(panel_prezatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prezattfinale, 1, 15, "Prezzo Finale", SwingConstants.LEFT, null);
		// Display-only labels filled by aggiorna_prezzifinali; they are not in lbl_vett, so
		// settacampi never overwrites them from the row.
		lbl_prezattfinale = new MyLabel(panel_prezattfinale, 1, 16, "", SwingConstants.RIGHT, Globs.LBL_BORD_2);
		btn_vett.put("listin_prezatt", new MyButton(panel_prezattfinale, 0, 0, null, null, "Storico Prezzi",0));
		
		// --- panelprezfut
		MyPanel panel_prezfut = new MyPanel(panel_prezzi, null, "Valori futuri");
		panel_prezfut.setLayout(new BoxLayout(panel_prezfut, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_prez_ricar_fut = new MyPanel(panel_prezfut, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prez_ricar_fut, 1, 15, "Prezzo Base", SwingConstants.LEFT, null);
		txt_vett.put("listin_prezfut", new MyTextField(panel_prez_ricar_fut, 12, "N007.N005", null));
		new MyLabel(panel_prez_ricar_fut, 1, 10, "Ricarico %", SwingConstants.RIGHT, null);
		txt_vett.put("listin_ricarfut", new MyTextField(panel_prez_ricar_fut, 7, "N004.N002", null));

		MyPanel panel_sconti_fut = new MyPanel(panel_prezfut, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconti_fut, 1, 15, "Sconti", SwingConstants.LEFT, null);
		txt_vett.put("listin_scontofut_1", new MyTextField(panel_sconti_fut, 5, "N002.N002", null));
		txt_vett.put("listin_scontofut_2", new MyTextField(panel_sconti_fut, 5, "N002.N002", null));
		txt_vett.put("listin_scontofut_3", new MyTextField(panel_sconti_fut, 5, "N002.N002", null));
		txt_vett.put("listin_scontofut_4", new MyTextField(panel_sconti_fut, 5, "N002.N002", null));
		
		MyPanel panel_dtvig = new MyPanel(panel_prezfut, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtvig, 1, 15, "Data entrata in vigore", null, null);
		txt_vett.put("listin_dtvig", new MyTextField(panel_dtvig, 10, "date", null));

		MyPanel panel_prezfutfinale = new MyPanel(panel_prezfut, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prezfutfinale, 1, 15, "Prezzo Finale", SwingConstants.LEFT, null);
		lbl_prezfutfinale = new MyLabel(panel_prezfutfinale, 1, 16, "", SwingConstants.RIGHT, Globs.LBL_BORD_2);
		btn_vett.put("listin_prezfut", new MyButton(panel_prezfutfinale, 0, 0, null, null, "Storico Prezzi",0));

		// altri dati
		MyPanel panel_altridati = new MyPanel(panel_prodotti, null, "Altri dati");
		panel_altridati.setLayout(new BoxLayout(panel_altridati, BoxLayout.PAGE_AXIS));

		MyPanel panel_altrdati_1 = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 0), null);
		MyPanel panel_prezmin = new MyPanel(panel_altrdati_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prezmin, 1, 20, "Prezzo minimo applicabile", SwingConstants.LEFT, null);
		txt_vett.put("listin_prezmin", new MyTextField(panel_prezmin, 12, "N007.N005", null));
		MyPanel panel_coefmoltip = new MyPanel(panel_altrdati_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_coefmoltip, 1, 20, "Coefficiente moltiplicativo", SwingConstants.RIGHT, null);
		txt_vett.put("listin_coefmoltip", new MyTextField(panel_coefmoltip, 10, "N007.N003", null));
		

		MyPanel panel_altrdati_2 = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 0), null);
		MyPanel panel_unitamis = new MyPanel(panel_altrdati_2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_unitamis, 1, 20, "Unità di misura", SwingConstants.LEFT, null);
		txt_vett.put("listin_unitamis", new MyTextField(panel_unitamis, 10, "W010", "Unità di misura per conversione prezzi (es: in caso di acquisto in peso e vendita in metri"));
		MyPanel panel_rappconv = new MyPanel(panel_altrdati_2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rappconv, 1, 20, "Rapporto di conversione", SwingConstants.RIGHT, null);
		txt_vett.put("listin_rappconv", new MyTextField(panel_rappconv, 10, "N007.N003", "Rapporto di conversione del prezzo in base all'unità di misura"));

		// offerte
		MyPanel panel_offerte = new MyPanel(panel_prodotti, null, "Sconti in base a quantità");
		panel_offerte.setLayout(new BoxLayout(panel_offerte, BoxLayout.PAGE_AXIS));

		MyPanel panel_sconqta_1 = new MyPanel(panel_offerte, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconqta_1, 1, 10, "Sconto del", SwingConstants.LEFT, null);
		// Each row pairs a discount percentage (qtascon) with the quantity from which it applies
		// (sconqta).
		txt_vett.put("listin_qtascon_1", new MyTextField(panel_sconqta_1, 5, "N002.N002", null));
		new MyLabel(panel_sconqta_1, 1, 5, "%", SwingConstants.LEFT, null);
		new MyLabel(panel_sconqta_1, 1, 25, "per quantità uguali o superiori a", SwingConstants.RIGHT, null);
		txt_vett.put("listin_sconqta_1", new MyTextField(panel_sconqta_1, 12, "N007.N003", null));
		
		MyPanel panel_sconqta_2 = new MyPanel(panel_offerte, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconqta_2, 1, 10, "Sconto del", SwingConstants.LEFT, null);
		txt_vett.put("listin_qtascon_2", new MyTextField(panel_sconqta_2, 5, "N002.N002", null));
		new MyLabel(panel_sconqta_2, 1, 5, "%", SwingConstants.LEFT, null);
		new MyLabel(panel_sconqta_2, 1, 25, "per quantità uguali o superiori a", SwingConstants.RIGHT, null);
		txt_vett.put("listin_sconqta_2", new MyTextField(panel_sconqta_2, 12, "N007.N003", null));
		
		MyPanel panel_sconqta_3 = new MyPanel(panel_offerte, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconqta_3, 1, 10, "Sconto del", SwingConstants.LEFT, null);
		txt_vett.put("listin_qtascon_3", new MyTextField(panel_sconqta_3, 5, "N002.N002", null));
		new MyLabel(panel_sconqta_3, 1, 5, "%", SwingConstants.LEFT, null);
		new MyLabel(panel_sconqta_3, 1, 25, "per quantità uguali o superiori a", SwingConstants.RIGHT, null);
		txt_vett.put("listin_sconqta_3", new MyTextField(panel_sconqta_3, 12, "N007.N003", null));
		
		MyPanel panel_sconqta_4 = new MyPanel(panel_offerte, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sconqta_4, 1, 10, "Sconto del", SwingConstants.LEFT, null);
		txt_vett.put("listin_qtascon_4", new MyTextField(panel_sconqta_4, 5, "N002.N002", null));
		new MyLabel(panel_sconqta_4, 1, 5, "%", SwingConstants.LEFT, null);
		new MyLabel(panel_sconqta_4, 1, 25, "per quantità uguali o superiori a", SwingConstants.RIGHT, null);
		txt_vett.put("listin_sconqta_4", new MyTextField(panel_sconqta_4, 12, "N007.N003", null));

		MyPanel panel_prendi_paghi = new MyPanel(panel_offerte, new FlowLayout(FlowLayout.LEFT, 5, 5), "Prendi / Paghi");
		new MyLabel(panel_prendi_paghi, 1, 10, "Prendi", SwingConstants.LEFT, null);
		txt_vett.put("listin_prendi", new MyTextField(panel_prendi_paghi, 10, "N007", null));
		new MyLabel(panel_prendi_paghi, 1, 10, "Paghi", SwingConstants.RIGHT, null);
		txt_vett.put("listin_paghi", new MyTextField(panel_prendi_paghi, 10, "N007", null));
		
		// ---
		baseform.setFirstKeyFocus(txt_vett.get("listin_code"));
	}
	
	// -------------------------------------------
	@Override
	public void finalize()
	{
		// Cleanup runs only while the exit button is enabled. The screen is closed either as a
		// dialog or by removing its tab from the main window, then the connection is released and
		// the form cleaned up.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// esci
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			}
			else {
				Main.tabprog.remove(context);
			}

			System.out.println("Uscita " + gl.applic);
			
			Globs.DB.disconnetti(conn, false);
			
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
