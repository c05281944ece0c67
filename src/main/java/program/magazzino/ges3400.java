/*
 * Maintains warehouse movement reasons in the causmag table through a Swing form with a key field,
 * a general-data panel, two tabs of flag combo boxes and a notes area. The constructor opens a
 * connection, builds the components in initialize, applies colours, wires listeners in settaeventi
 * and then loads the selected grid row in view mode through settacampi. settacampi copies the row
 * into the component maps or blanks them, and settaStato enables each component from the form's
 * key/data state flags. Toolbar clicks reach TBListener, which launches related programs, filters
 * the grid or hands the action to the toolbar's esegui, and scriviDB writes every field as one row
 * keyed on causmag_code. The map keys double as column names, so reading, display and writing stay
 * aligned only while they match.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causmag;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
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

/*********************************************************************
 * TABELLA CAUSMAG											     *
 *********************************************************************/
public class ges3400 extends Application {
		
	private static final long serialVersionUID = 1L;

	// identificatori di programma
	private String progname = "ges3400";
	/**
	 * Table name given to ListParams in initialize, which builds the grid query on it; scriviDB
	 * passes the same name as a literal string.
	 */
	private String tablename = "causmag";

	// parametri connessione
	public Connection conn = null;
	
	// variabili private
	private MyFocusListener focusListener = new MyFocusListener();
	
  	// dichiarazione per il form
	public Gest_Form baseform = null;

	/**
	 * Refreshes the description labels of the three lookup codes: with a null component all three
	 * are refreshed (settacampi does this after loading a row), otherwise only the field that
	 * matches comp and only when its text has changed since it gained focus; for example leaving
	 * causmag_deposito after editing it calls Tabdepos.findrecord_obj with that field and its
	 * label, while leaving causmag_code matches none of the three and does nothing.
	 */
	@Override
	public void settaText(Component comp) {
		if (comp == null || (comp.equals(txt_vett.get("causmag_deposito")) && txt_vett.get("causmag_deposito").isTextChanged()))	
			Tabdepos.findrecord_obj(conn, txt_vett.get("causmag_deposito"), lbl_vett.get("causmag_deposito"), null);
		if (comp == null || (comp.equals(txt_vett.get("causmag_causagg")) && txt_vett.get("causmag_causagg").isTextChanged())) 
			Causmag.findrecord_obj(conn, txt_vett.get("causmag_causagg"), lbl_vett.get("causmag_causagg"), null);
		if (comp == null || (comp.equals(txt_vett.get("causmag_codedoc")) && txt_vett.get("causmag_codedoc").isTextChanged()))	
			Tabdoc.findrecord_obj(conn, txt_vett.get("causmag_codedoc"), lbl_vett.get("causmag_codedoc"), null);
	}

	/**
	 * Enables or disables every component from the form's state flags: the key field follows
	 * stato_keys, everything else follows stato_dati, so in a mode where keys are editable but
	 * data are not only the code can be typed.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
			if (entry.getKey().equalsIgnoreCase("causmag_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
	    }
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
	    }
		// After the per-component enabling, the full set of component maps is handed to the
		// launcher with OPT_NULL so it can apply its own settings to the same components.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Moves the form into openmode and, when the form allows it, copies the grid's selected row
	 * into the fields; returns at once when called before initialize has created baseform.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
	    // When setOpenMode reports false, the fields keep their contents and only the enabled
	    // state is brought in line with the new mode.
	    boolean ret = baseform.setOpenMode(openmode,settaval);
	    if (!ret) {
	    	settaStato();
	    	return;
	    }
		try {
			// A null row (nothing selected or empty grid) forces puli, so every loop below takes
			// its blanking branch instead of dereferencing the missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			// Text fields are read by their map key as column name; when blanking they get an
			// empty string.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
		    }
			// Combo boxes store the selected index, so the stored integer is used directly as the
			// index; blanking selects index 0, the first item of each list.
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()){
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()){
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()){
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Labels are refreshed only after all text fields are filled, so each lookup uses the
			// new codes rather than those of the previous row.
			settaText(null);
    		settaStato();
		}catch(Exception e) {
			// Enabled state is still applied on failure so the form does not stay in an
			// inconsistent mode, then the error is reported through the global handler.
			settaStato();
			Globs.gest_errore(context,e,true,true);return;
		}
  	}

	/**
	 * Validates the key before a new record is started: a blank or whitespace-only code shows a
	 * warning, puts focus back on the field and returns false; otherwise the code as typed,
	 * without trimming, is passed to the toolbar's check-new action, and true is returned whatever
	 * that action decides.
	 */
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("causmag_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("causmag_code").requestFocusInWindow();return false;
		}
			
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("causmag_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table,val_keys);
		return true;
	}

	/**
	 * No data checks are performed beyond the key; every save is accepted at this stage.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}
	
	/**
	 * Collects every field into a DatabaseActions for causmag and inserts it with Globs.DB_ALL,
	 * returning the result of insert.
	 */
	@Override
  	public Boolean scriviDB() {	
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context,conn,"causmag",progname);
		// Code fields are trimmed before saving, the description is kept as typed, so " A1 " is
		// written as "A1" both in values and in the where clause.
		tab.values.put("causmag_code", txt_vett.get("causmag_code").getText().trim());
        tab.values.put("causmag_descript", txt_vett.get("causmag_descript").getText());
        tab.values.put("causmag_codedoc", txt_vett.get("causmag_codedoc").getText().trim());
        // Combo values are saved as the selected position in their item array, so reordering
        // GlobsBase.CAUSMAG_FLAGS or the type arrays changes the meaning of stored data.
        tab.values.put("causmag_typesogg", cmb_vett.get("causmag_typesogg").getSelectedIndex());
        tab.values.put("causmag_typemov", cmb_vett.get("causmag_typemov").getSelectedIndex());
        tab.values.put("causmag_deposito", txt_vett.get("causmag_deposito").getText().trim());
        tab.values.put("causmag_causagg", txt_vett.get("causmag_causagg").getText().trim());
   		tab.values.put("causmag_ultprezacq", cmb_vett.get("causmag_ultprezacq").getSelectedIndex());
		tab.values.put("causmag_ultprezven", cmb_vett.get("causmag_ultprezven").getSelectedIndex());
		tab.values.put("causmag_giaceiniz", cmb_vett.get("causmag_giaceiniz").getSelectedIndex());
		tab.values.put("causmag_giacatt", cmb_vett.get("causmag_giacatt").getSelectedIndex());
		tab.values.put("causmag_giacpeziniz", cmb_vett.get("causmag_giacpeziniz").getSelectedIndex());
		tab.values.put("causmag_giacpezatt", cmb_vett.get("causmag_giacpezatt").getSelectedIndex());
		tab.values.put("causmag_costoiniz", cmb_vett.get("causmag_costoiniz").getSelectedIndex());
		tab.values.put("causmag_ultdtcar", cmb_vett.get("causmag_ultdtcar").getSelectedIndex());
		tab.values.put("causmag_ultdtscar", cmb_vett.get("causmag_ultdtscar").getSelectedIndex());	
		tab.values.put("causmag_qtaordfor", cmb_vett.get("causmag_qtaordfor").getSelectedIndex());
		tab.values.put("causmag_qtaimpcli", cmb_vett.get("causmag_qtaimpcli").getSelectedIndex());
		tab.values.put("causmag_qtaacq", cmb_vett.get("causmag_qtaacq").getSelectedIndex());
		tab.values.put("causmag_valacq", cmb_vett.get("causmag_valacq").getSelectedIndex());
		tab.values.put("causmag_qtaven", cmb_vett.get("causmag_qtaven").getSelectedIndex());
		tab.values.put("causmag_valven", cmb_vett.get("causmag_valven").getSelectedIndex());
		tab.values.put("causmag_qtaresifor", cmb_vett.get("causmag_qtaresifor").getSelectedIndex());
		tab.values.put("causmag_valresifor", cmb_vett.get("causmag_valresifor").getSelectedIndex());
		tab.values.put("causmag_qtaresicli", cmb_vett.get("causmag_qtaresicli").getSelectedIndex());
		tab.values.put("causmag_valresicli", cmb_vett.get("causmag_valresicli").getSelectedIndex());
		tab.values.put("causmag_qtainprod", cmb_vett.get("causmag_qtainprod").getSelectedIndex());
		tab.values.put("causmag_valinprod", cmb_vett.get("causmag_valinprod").getSelectedIndex());
		tab.values.put("causmag_qtadaprod", cmb_vett.get("causmag_qtadaprod").getSelectedIndex());
		tab.values.put("causmag_valdaprod", cmb_vett.get("causmag_valdaprod").getSelectedIndex());
		tab.values.put("causmag_qtacali", cmb_vett.get("causmag_qtacali").getSelectedIndex());
		tab.values.put("causmag_valcali", cmb_vett.get("causmag_valcali").getSelectedIndex());
		tab.values.put("causmag_qtaaumen", cmb_vett.get("causmag_qtaaumen").getSelectedIndex());
		tab.values.put("causmag_valaumen", cmb_vett.get("causmag_valaumen").getSelectedIndex());
		tab.values.put("causmag_qtascarti", cmb_vett.get("causmag_qtascarti").getSelectedIndex());
		tab.values.put("causmag_valscarti", cmb_vett.get("causmag_valscarti").getSelectedIndex());
		tab.values.put("causmag_qtavuoticons", cmb_vett.get("causmag_qtavuoticons").getSelectedIndex());
		tab.values.put("causmag_valvuoticons", cmb_vett.get("causmag_valvuoticons").getSelectedIndex());
		tab.values.put("causmag_qtavuotiresi", cmb_vett.get("causmag_qtavuotiresi").getSelectedIndex());
		tab.values.put("causmag_valvuotiresi", cmb_vett.get("causmag_valvuotiresi").getSelectedIndex());
		tab.values.put("causmag_cauzvuoti", cmb_vett.get("causmag_cauzvuoti").getSelectedIndex());
		tab.values.put("causmag_lotqtainiz", cmb_vett.get("causmag_lotqtainiz").getSelectedIndex());
		tab.values.put("causmag_lotqtaatt", cmb_vett.get("causmag_lotqtaatt").getSelectedIndex());
		tab.values.put("causmag_note", txa_vett.get("causmag_note").getText());
		// The where clause uses the same trimmed code as the value, so the record is identified by
		// causmag_code alone.
		tab.where.put("causmag_code", txt_vett.get("causmag_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);						
		return ret;
	}

	/**
	 * Routes toolbar clicks: the external-program, print and find-list buttons are handled here,
	 * and every other button goes to the toolbar's generic esegui.
	 */
	private class TBListener implements ActionListener { 
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens, as a dialog, the maintenance program for
			// whichever lookup field holds focus: ges2500 for the deposit, this same program for
			// the additional reason, ges2260 for the document code; with focus elsewhere nothing
			// is launched.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("causmag_deposito"))
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG); 
				if (getCompFocus() == txt_vett.get("causmag_causagg"))
					MyClassLoader.execPrg(context, "ges3400", "", Gest_Lancio.VISMODE_DLG); 
				if (getCompFocus() == txt_vett.get("causmag_codedoc"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); 
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs the list program lis3400 only in view mode; in other modes the
				// click has no effect.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis3400","",Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Opens the reason picker and, when a non-empty code comes back, narrows the grid
				// to that single code.
				HashMap<String, String> valoresel = Causmag.lista(conn, gl.applic, "Lista causali di magazzino", null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("causmag_code").isEmpty()) {
						// apici raddoppiati per non spezzare il filtro SQL
						gest_table.DB_FILTRO = new StringBuilder(" @AND causmag_code = ").append("'").append(valoresel.get("causmag_code").replace("'", "''")).append("'").toString();
						// Re-runs the grid query with the new filter and view mode, so the grid
						// then shows only the chosen reason.
						gest_table.execQuery(0, null,Globs.MODE_VIS,true,false);
					}						
				}						
			} else {	
				// Only the save button sends the key list, holding the current code as typed;
				// other buttons get null keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("causmag_code").getText());	
				}
				// The cast relies on every remaining event source being a toolbar MyButton.
				baseform.getToolBar().esegui(ges3400.this, conn, (MyButton) event.getSource(),gest_table,val_keys);
			}
		}
	}

	/**
	 * Attaches the form's listeners; it must run after initialize because every lookup below reads
	 * the component maps filled there.
	 */
	@Override
	public void settaeventi() {
		// The shared focus listener is handed to the form for its data fields, so losing focus on
		// a lookup field triggers settaText.
		baseform.setDatiFocus(focusListener);
		// The three lookup text fields are not editable, so these list buttons (and the external
		// programs) are the way to set them; each moves focus to its field first, then copies code
		// and description from the picker only when something with a non-empty code is chosen.
		btn_vett.get("causmag_deposito").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("causmag_deposito").requestFocusInWindow();
				// An empty result map from the picker leaves field and label untouched.
				HashMap<String, String> valoresel = Tabdepos.lista(conn, gl.applic, "Lista Depositi", null);
				if (valoresel.size() != 0) {				
					if (!valoresel.get("tabdepos_code").isEmpty()) {
						txt_vett.get("causmag_deposito").setText(valoresel.get("tabdepos_code"));
						lbl_vett.get("causmag_deposito").setText(valoresel.get("tabdepos_descript"));
					}	
				}
			}
		});	
		btn_vett.get("causmag_causagg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("causmag_causagg").requestFocusInWindow();
				HashMap<String, String> valoresel = Causmag.lista(conn, gl.applic, "Lista Causali di Magazzino", null);
				if (valoresel.size() != 0) {				
					if (!valoresel.get("causmag_code").isEmpty()) {
						txt_vett.get("causmag_causagg").setText(valoresel.get("causmag_code"));
						lbl_vett.get("causmag_causagg").setText(valoresel.get("causmag_descript"));						
					}
				}	
			}
		});	
		btn_vett.get("causmag_codedoc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("causmag_codedoc").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tabella Documenti", null);
				if (valoresel.size() != 0) {				
					if (!valoresel.get("tabdoc_code").isEmpty()) {
						txt_vett.get("causmag_codedoc").setText(valoresel.get("tabdoc_code"));
						lbl_vett.get("causmag_codedoc").setText(valoresel.get("tabdoc_descript"));						
					}
				}	
			}
		});	
		// The key field gets the focus listener too; settaText ignores it because causmag_code is
		// not one of the three lookups.
		txt_vett.get("causmag_code").addFocusListener(focusListener);
		txt_vett.get("causmag_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the same key check used before creating a
				// record.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
					checkChiavi();
			}
		});
		// Each lookup field is registered with its list button and the external-program toolbar
		// button through Globs.gest_event.
		Globs.gest_event(txt_vett.get("causmag_deposito"), btn_vett.get("causmag_deposito"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causmag_causagg"), btn_vett.get("causmag_causagg"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causmag_codedoc"), btn_vett.get("causmag_codedoc"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Forwards focus loss to settaText with the component that lost focus; focus gain needs no
	 * action.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {}
		@Override
		public void focusLost(FocusEvent event) {					
			settaText(event.getComponent());
		}
	}

	/**
	 * Builds the grid, the form and every component; map keys set here must equal column names
	 * because settacampi reads rows by key.
	 */
	@Override
	public void initialize() {
		// The grid shows two columns, code at width 100 and description at width 400, from a query
		// of all columns ordered by code.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 400 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
		lp.DB_COLS = new String[] { "causmag_code", "causmag_descript" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY causmag_code";
		// The table is created before the form because Gest_Form receives it together with the
		// toolbar listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    	/*******************************************************************
    	 * PANEL KEYS
    	 *******************************************************************/
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
        new MyLabel(panel_keys1, 1, 15, "Codice Causale", 4, null);
		// The key field is the only component in the key panel and is the one settaStato ties to
		// stato_keys.
		txt_vett.put("causmag_code", new MyTextField(panel_keys1, 15, "W010", null));
		/*******************************************************************
    	 * PANEL TABBED PANE
    	 *******************************************************************/
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		// Tabs 0 and 1 are created here, before panel_tabs.get(0) and get(1) are used below.
		baseform.creapaneltabs(0, null, "Movimentazione Giacenze");
		baseform.creapaneltabs(1, null, "Progressivi Giacenze");
        /*******************************************************************
		 * PANEL DATI GENERALI
		 *******************************************************************/
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen,BoxLayout.PAGE_AXIS));
		MyPanel panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descript, 1, 22, "Descrizione", null, null);
		txt_vett.put("causmag_descript", new MyTextField(panel_descript, 60, "W080", null));
		// Spell checking is turned on for the free-text description.
		txt_vett.get("causmag_descript").setControlloOrtografico(true);
		MyPanel panel_typesoggmov = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typesoggmov, 1, 22, "Tipo Soggetto", null, null);
        // Subject and movement types are stored as indexes into their GlobsBase item arrays.
        cmb_vett.put("causmag_typesogg", new MyComboBox(panel_typesoggmov, 20, GlobsBase.CAUSMAG_TYPESOGG_ITEMS));
		new MyLabel(panel_typesoggmov, 1, 22, "Tipo di Movimentazione", 4, null);
        cmb_vett.put("causmag_typemov", new MyComboBox(panel_typesoggmov, 20, GlobsBase.CAUSMAG_TYPEMOV_ITEMS));
		MyPanel panel_deposito = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_deposito, 1, 22, "Deposito", null, null);
		txt_vett.put("causmag_deposito", new MyTextField(panel_deposito, 12, "W010", null));
		btn_vett.put("causmag_deposito", new MyButton(panel_deposito, 0, 0, null, null, "Lista dei Depositi", 0));
		lbl_vett.put("causmag_deposito", new MyLabel(panel_deposito, 1, 40, "", null, Globs.LBL_BORD_1));
		// Not editable: the deposit code is filled from the list button or the external program
		// and then described by settaText.
		txt_vett.get("causmag_deposito").setEditable(false);
		MyPanel panel_causagg = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_causagg, 1, 22, "Causale aggiuntiva", null, null);
		txt_vett.put("causmag_causagg", new MyTextField(panel_causagg, 12, "W010", null));
		btn_vett.put("causmag_causagg", new MyButton(panel_causagg, 0, 0, null, null, "Lista causali", 0));
		lbl_vett.put("causmag_causagg", new MyLabel(panel_causagg, 1, 40, "", null, Globs.LBL_BORD_1));
		// The additional reason points into this same causmag table, looked up through Causmag.
		txt_vett.get("causmag_causagg").setEditable(false);
		MyPanel panel_codedoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codedoc, 1, 22, "Codice documento", null, null);
		txt_vett.put("causmag_codedoc", new MyTextField(panel_codedoc, 12, "W010", null));
		btn_vett.put("causmag_codedoc", new MyButton(panel_codedoc, 0, 0, null, null, "Lista documenti", 0));
		lbl_vett.put("causmag_codedoc", new MyLabel(panel_codedoc, 1, 40, "", null, Globs.LBL_BORD_1));
		// The document code is looked up in Tabdoc and shown beside the field in its bordered
		// label.
		txt_vett.get("causmag_codedoc").setEditable(false);
        /*******************************************************************
         *  PANEL MOVIMENTAZIONE GIACENZE
         *******************************************************************/
		MyPanel panel_movgiacen = new MyPanel(baseform.panel_tabs.get(0), null, "Movimentazione giacenze");
		panel_movgiacen.setLayout(new BoxLayout(panel_movgiacen,BoxLayout.PAGE_AXIS));
		MyPanel panel_ultprezacqven = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ultprezacqven, 1, 22, "Ultimo Prezzo di acquisto", null, null);
		cmb_vett.put("causmag_ultprezacq", new MyComboBox(panel_ultprezacqven, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_ultprezacqven, 1, 22, "Ultimo Prezzo di vendita", 4, null);
		cmb_vett.put("causmag_ultprezven", new MyComboBox(panel_ultprezacqven, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_costoiniz = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costoiniz, 1, 22, "Costo iniziale", null, null);
		cmb_vett.put("causmag_costoiniz", new MyComboBox(panel_costoiniz, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_giacinizatt = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_giacinizatt, 1, 22, "Giacenza iniziale", null, null);
		cmb_vett.put("causmag_giaceiniz", new MyComboBox(panel_giacinizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_giacinizatt, 1, 22, "Giacenza attuale", 4, null);
		cmb_vett.put("causmag_giacatt", new MyComboBox(panel_giacinizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_giacpezinizatt = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_giacpezinizatt, 1, 22, "Giacenza pezzi iniziale", null, null);
		cmb_vett.put("causmag_giacpeziniz", new MyComboBox(panel_giacpezinizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_giacpezinizatt, 1, 22, "Giacenza pezzi attuale", 4, null);
		cmb_vett.put("causmag_giacpezatt", new MyComboBox(panel_giacpezinizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_ultdtcarscar = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ultdtcarscar, 1, 22, "Data ultimo carico", null, null);
		cmb_vett.put("causmag_ultdtcar", new MyComboBox(panel_ultdtcarscar, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_ultdtcarscar, 1, 22, "Data ultimo scarico", 4, null);
		cmb_vett.put("causmag_ultdtscar", new MyComboBox(panel_ultdtcarscar, 15, GlobsBase.CAUSMAG_FLAGS));		
		MyPanel panel_qtaordforimpcli = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_qtaordforimpcli, 1, 22, "Quantità ordinata", null, null);
		cmb_vett.put("causmag_qtaordfor", new MyComboBox(panel_qtaordforimpcli, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_qtaordforimpcli, 1, 22, "Quantità impegnata", 4, null);
		cmb_vett.put("causmag_qtaimpcli", new MyComboBox(panel_qtaordforimpcli, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_lotqtainizatt = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_lotqtainizatt, 1, 22, "Giacenza iniziale lotti", null, null);
		cmb_vett.put("causmag_lotqtainiz", new MyComboBox(panel_lotqtainizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_lotqtainizatt, 1, 22, "Giacenza attuale lotti", 4, null);
		cmb_vett.put("causmag_lotqtaatt", new MyComboBox(panel_lotqtainizatt, 15, GlobsBase.CAUSMAG_FLAGS));
		MyPanel panel_cauzvuoti = new MyPanel(panel_movgiacen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cauzvuoti, 1, 22, "Cauzione vuoti", null, null);
		cmb_vett.put("causmag_cauzvuoti", new MyComboBox(panel_cauzvuoti, 15, GlobsBase.CAUSMAG_FLAGS));
		/*******************************************************************
		 * PANEL PROGRESSIVI IN CARICO/SCARICO
		 *******************************************************************/
		MyPanel panel_progressivi = new MyPanel(baseform.panel_tabs.get(1), new GridLayout(12, 3, 5, 5), "Progressivi giacenze");
		new MyLabel(panel_progressivi, 1, 22, "", 0, null);
		new MyLabel(panel_progressivi, 1, 22, "Quantità", 0, null);
		new MyLabel(panel_progressivi, 1, 22, "Valore", 0, null);
		new MyLabel(panel_progressivi, 1, 22, "Acquisti", null, null);
		cmb_vett.put("causmag_qtaacq", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valacq", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Vendite", null, null);
		cmb_vett.put("causmag_qtaven", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valven", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Resi a fornitori", null, null);
		cmb_vett.put("causmag_qtaresifor", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valresifor", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Resi da clienti", null, null);
		cmb_vett.put("causmag_qtaresicli", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valresicli", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "In produzione", null, null);
		cmb_vett.put("causmag_qtainprod", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valinprod", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Da produzione", null, null);
		cmb_vett.put("causmag_qtadaprod", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valdaprod", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Cali", null, null);
		cmb_vett.put("causmag_qtacali", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valcali", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Aumenti", null, null);
		cmb_vett.put("causmag_qtaaumen", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valaumen", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Scarti", null, null);
		cmb_vett.put("causmag_qtascarti", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valscarti", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Vuoti consegnati", null, null);
		cmb_vett.put("causmag_qtavuoticons", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valvuoticons", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		new MyLabel(panel_progressivi, 1, 22, "Vuoti resi", null, null);
		cmb_vett.put("causmag_qtavuotiresi", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		cmb_vett.put("causmag_valvuotiresi", new MyComboBox(panel_progressivi, 15, GlobsBase.CAUSMAG_FLAGS));
		/*******************************************************************
		 * PANEL ANNOTAZIONI
		 *******************************************************************/
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// The notes area is kept in txa_vett, so settacampi loads it and scriviDB writes it as
		// causmag_note.
		txa_vett.put("causmag_note", new MyTextArea(panel_note, 60, 2, 60, 4, ""));
		txa_vett.get("causmag_note").setControlloOrtografico(true);				
        // The code field receives first focus when the form asks for its key field.
        baseform.setFirstKeyFocus(txt_vett.get("causmag_code"));
	}

	/**
	 * Closes the program only when the exit button is enabled: the enclosing dialog is disposed
	 * when the top-level window's class is exactly JDialog, otherwise the panel is removed from
	 * the main tab container; the connection is then released and the form cleaned up.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose(); else Main.tabprog.remove(context);
			// Writes the application name to standard output on exit.
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}

	/**
	 * Opens its own company-database connection and builds the form; when the connection fails it
	 * shows an error and returns with nothing built.
	 */
	public ges3400(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be set before initialize, which passes it to the table and form constructors.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
	 	initialize();
  		// Colours are applied after initialize, once the components exist.
  		gc.setComponents(this);
		// Listeners are wired before the first load, then the selected row is shown in view mode.
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
}
