/*
 * Maintains the felprod table, which links a subject's own product code (type, subject code and
 * their article code) to an internal product code, plus a code-type value used in
 * electronic-invoice XML. The constructor opens a connection, and initialize builds a Gest_Table
 * list and a Gest_Form whose toolbar events go to TBListener. The constructor then wires the key
 * and focus events and shows the form in view mode. When a list row is selected, settacampi copies
 * its columns into widgets found by column name, and settaText fills the description labels.
 * settaStato enables key widgets or data widgets from the form's state flags, and scriviDB inserts
 * a row matched on the three key columns.
 */
package program.magazzino;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felprod;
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
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Widgets live in the inherited maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett and
 * lbl_vett. Their keys are DB column names, so settacampi and scriviDB can read and write row
 * values by key; a renamed key breaks that mapping.
 */
public class fel0300 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "fel0300";
	/**
	 * Used as the prefix of every widget key and list column, so it must equal the column prefix
	 * in the database.
	 */
	private String tablename = "felprod";
	/**
	 * Opened in the constructor and closed in finalize; every lookup, list and write in the form
	 * goes through it.
	 */
	public Connection conn = null;
	/**
	 * One shared listener; its focusLost hands the component to settaText, so leaving a code field
	 * refreshes its description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null if the connection fails, because initialize never runs; settacampi checks for
	 * this.
	 */
	public Gest_Form baseform = null;

	public fel0300(Gest_Lancio gl, String args) {
		// On failure the constructor returns before initialize, so no widgets, table or form are
		// built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Order matters: initialize creates the widgets that gc.setComponents, settaeventi and
		// settacampi then look up by key; reordering gives null lookups.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {

		// && binds tighter than ||, so a null comp always runs the lookup, while a real component
		// runs it only when it is this field and its text changed. Leaving the type combo matches
		// neither branch, so it does not refresh the subject label.
		if (comp == null || comp.equals(txt_vett.get("felprod_cliforcode")) && txt_vett.get("felprod_cliforcode").isTextChanged()) {
			// The lookup uses the combo's selected index as the subject type, so the label
			// reflects the type chosen at the moment the code field loses focus.
			Clifor.findrecord_obj(conn, cmb_vett.get("felprod_clifortype").getSelectedIndex(), txt_vett.get("felprod_cliforcode"),
					lbl_vett.get("felprod_cliforcode"), null);
		}
		if (comp == null || comp.equals(txt_vett.get("felprod_codeintern")) && txt_vett.get("felprod_codeintern").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("felprod_codeintern"), lbl_vett.get("felprod_codeintern"),null);
		}
	}

	@Override
	public void settaStato() {

		// Key widgets (cliforcode, codealtern, the type combo and the subject lookup button)
		// follow stato_keys; every other widget, including descaltern in the key panel, follows
		// stato_dati.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("felprod_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("felprod_codealtern")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("felprod_clifortype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("felprod_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null)
			return;
		// When setOpenMode returns false, the widgets keep their values and only their enabled
		// state is updated.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {

			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// If the model gives no row, puli is forced true so every widget is cleared rather
			// than read from a null row.
			if (row == null) {
				baseform.puli = true;
			}
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, so the column value must
				// be a valid position in the combo's items.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// With null, settaText refreshes both description labels from the values just loaded.
			settaText(null);
			settaStato();

		} catch (Exception e) {
			// Enablement is restored before the error is reported, so the form is not left
			// half-updated and frozen.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// Only the alternative code is required among the keys; an empty subject code is allowed
		// and, in the list, code 0 shows as 'Tutti'.
		if (txt_vett.get("felprod_codealtern").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("felprod_codealtern").requestFocusInWindow();
			return false;
		}
		// Key values go in the same order as the where clause in scriviDB: type index, subject
		// code, alternative code.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(String.valueOf(cmb_vett.get("felprod_clifortype").getSelectedIndex()));
		val_keys.add(txt_vett.get("felprod_cliforcode").getText());
		val_keys.add(txt_vett.get("felprod_codealtern").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// The internal product code is the only mandatory data field.
		if (txt_vett.get("felprod_codeintern").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("felprod_codeintern").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// Values and where share the three key columns; the remaining three columns are data only.
		DatabaseActions tab = new DatabaseActions(context, conn, "felprod", progname);
		tab.values.put("felprod_clifortype", cmb_vett.get("felprod_clifortype").getSelectedIndex());
		tab.values.put("felprod_cliforcode", txt_vett.get("felprod_cliforcode").getInt());
		tab.values.put("felprod_codealtern", txt_vett.get("felprod_codealtern").getText());
		tab.values.put("felprod_descaltern", txt_vett.get("felprod_descaltern").getText());
		tab.values.put("felprod_codeintern", txt_vett.get("felprod_codeintern").getText());
		tab.values.put("felprod_ftelcodetype", txt_vett.get("felprod_ftelcodetype").getText());

		tab.where.put("felprod_clifortype", cmb_vett.get("felprod_clifortype").getSelectedIndex());
		tab.where.put("felprod_cliforcode", txt_vett.get("felprod_cliforcode").getInt());
		tab.where.put("felprod_codealtern", txt_vett.get("felprod_codealtern").getText());

		// The outcome of the insert is returned unchanged as the save result.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Dispatches toolbar buttons by event source; any button not handled here goes to the
	 * toolbar's generic esegui.
	 */
	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers) {
				// A new record started this way comes preselected with the Clifor.TYPE_FOR subject
				// type.
				cmb_vett.get("felprod_clifortype").setSelectedIndex(Clifor.TYPE_FOR);
			} else if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Opens ges0300 when the subject code has focus, or ges0400 when the internal code
				// has focus; with focus elsewhere nothing happens.
				if (getCompFocus() == txt_vett.get("felprod_cliforcode"))
					MyClassLoader.execPrg(context,"ges0300","",gl.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("felprod_codeintern"))
					MyClassLoader.execPrg(context,"ges0400","",gl.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int openmode = baseform.getOpenMode();
				if (openmode == Globs.MODE_VIS) {

				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {	
				HashMap<String, String> valoresel = Felprod.lista(conn, gl.applic, "Lista Prodotti Correlati", null, null);
				// An empty selection map leaves the current filter and list untouched.
				if (valoresel.size() != 0) {
					// the product code is quoted in the filter, so embedded quotes are doubled
					String codealtern = valoresel.get("felprod_codealtern");
					if (codealtern != null) {
						codealtern = codealtern.replace("'", "''");
					}
					// With type 1, subject 12 and code AB'1 the filter becomes " @AND
					// felprod_clifortype = 1 @AND felprod_cliforcode = 12 @AND felprod_codealtern
					// = 'AB''1'"; only the text code is quoted.
					gest_table.DB_FILTRO = " @AND felprod_clifortype = " + valoresel.get("felprod_clifortype") + " @AND "
					+ "felprod_cliforcode" + " = " + valoresel.get("felprod_cliforcode") + " @AND " 
					+ "felprod_codealtern" + " = '" + codealtern + "'";
					// Reloads the list with the new filter in view mode.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				// Only save passes the key values; every other button gets null keys.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(String.valueOf(cmb_vett.get("felprod_clifortype").getSelectedIndex()));
					val_keys.add(txt_vett.get("felprod_cliforcode").getText());
					val_keys.add(txt_vett.get("felprod_codealtern").getText());
				}
				baseform.getToolBar().esegui(fel0300.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		// Connects the subject lookup button to the type combo, the code field and its description
		// label, so a pick fills both.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("felprod_cliforcode"), cmb_vett.get("felprod_clifortype"),
				txt_vett.get("felprod_cliforcode"), null, null, lbl_vett.get("felprod_cliforcode"));

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("felprod_codeintern"), 
				txt_vett.get("felprod_codeintern"), null, null, lbl_vett.get("felprod_codeintern"));
		
		cmb_vett.get("felprod_clifortype").addFocusListener(focusListener);
		// Enter moves focus through the keys in order: type combo, subject code, alternative code,
		// then the key check.
		cmb_vett.get("felprod_clifortype").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("felprod_cliforcode").requestFocusInWindow();
				}
			}
		});

		txt_vett.get("felprod_cliforcode").addFocusListener(focusListener);
		txt_vett.get("felprod_cliforcode").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("felprod_codealtern").requestFocusInWindow();
				}
			}
		});

		txt_vett.get("felprod_codealtern").addFocusListener(focusListener);
		txt_vett.get("felprod_codealtern").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key field runs the key check; its result is not used here.
					checkChiavi();
				}
			}
		});

		Globs.gest_event(txt_vett.get("felprod_cliforcode"), btn_vett.get("felprod_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("felprod_codeintern"), btn_vett.get("felprod_codeintern"), baseform.getToolBar().btntb_progext);
	}

	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent event) {

		}

		@Override
		public void focusLost(FocusEvent event) {
			// Only focus loss matters; gaining focus does nothing.
			settaText(event.getComponent());
		}
	}

	@Override
	public void initialize() {

		// Subject code 0 is listed as 'Tutti' instead of a company name.
		String ragsoc_desc = ", CASE " + tablename + "_cliforcode WHEN 0 THEN 'Tutti' ELSE clifor_ragsoc END AS clifor_ragsoc_desc";
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays: entry i of each describes the same
		// list column, so all three must keep six entries in the same order.
		lp.LARGCOLS = new Integer[] { 60, 60, 300, 110, 110, 300 };
		lp.NAME_COLS = new String[] { "Tipo", "Soggetto", "Ragione Sociale", "Vostro Articolo", "Nostro Articolo", "Desrizione Nostro Articolo" };
		lp.DB_COLS = new String[] { tablename + "_clifortype_desc", tablename + "_cliforcode", "clifor_ragsoc_desc",
				tablename + "_codealtern", tablename + "_codeintern", "anapro_descript" };
		// LEFT JOINs keep felprod rows that have no matching product or subject; their description
		// columns then come back null.
		lp.JOIN = " "
				+ "LEFT JOIN anapro ON " + tablename + "_codeintern = anapro_code "
				+ "LEFT JOIN clifor ON felprod_clifortype = clifor_codetype AND felprod_cliforcode = clifor_code";
		// Adds a readable type column built by ConvColumn next to all felprod columns, then the
		// 'Tutti' name column.
		lp.QUERY_COLS = "*, "
				+ ConvColumn.convQueryCol(tablename + "_clifortype", tablename + "_clifortype_desc")
				+ ragsoc_desc;

		lp.GROUPBY = "";
		// Sorted by type, subject code, then internal code.
		lp.ORDERBY = " ORDER BY " + tablename + "_clifortype," + tablename + "_cliforcode," + tablename + "_codeintern";
		// The table must exist before Gest_Form, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		lbl_vett.put(tablename + "_clifortype", new MyLabel(panel_keys1, 1, 20, "Tipo Soggetto", Integer.valueOf(4), null));
		cmb_vett.put(tablename + "_clifortype", new MyComboBox(panel_keys1, 10, GlobsBase.CLIFOR_TYPE_ITEMS));
		new MyLabel(panel_keys1, 1, 0, "Codice", Integer.valueOf(4), null);
		// The subject code field; its button opens the subject list and the bordered label after
		// it shows the name filled by settaText.
		txt_vett.put(tablename + "_cliforcode", new MyTextField(panel_keys1, 12, "N007", null));
		btn_vett.put(tablename + "_cliforcode", new MyButton(panel_keys1, 0, 0, null, null, "Lista Soggetti", 10));
		lbl_vett.put(tablename + "_cliforcode", new MyLabel(panel_keys1, 1, 50, null, null, Globs.LBL_BORD_1));

		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 10, 10), null);
		new MyLabel(panel_keys3, 1, 20, "Vostro Codice Prodotto", Integer.valueOf(4), null);
		txt_vett.put(tablename + "_codealtern", new MyTextField(panel_keys3, 20, "W025", null));
		// Though placed in the key panel, descaltern is enabled with the data fields by
		// settaStato.
		txt_vett.put(tablename + "_descaltern", new MyTextField(panel_keys3, 72, "W128", null));
	
		MyPanel panel_tab1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_codeintern = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		new MyLabel(panel_codeintern, 1, 25, "Nostro Codice Prodotto", null, null);
		// Mandatory in checkDati; its label is filled by Anapro.findrecord_obj in settaText.
		txt_vett.put(tablename + "_codeintern", new MyTextField(panel_codeintern, 20, "W025", null));
		btn_vett.put(tablename + "_codeintern", new MyButton(panel_codeintern, 0, 0, null, null, "Lista Prodotti", 10));
		lbl_vett.put(tablename + "_codeintern", new MyLabel(panel_codeintern, 1, 50, null, null, Globs.LBL_BORD_1));
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0,10)));
		MyPanel panel_ftelcodetype = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), "Campi Fatture Elettroniche");
		new MyLabel(panel_ftelcodetype, 2, 25, "<Html>Tipologia di Codice Prodotto<br>"
				+ "In XML Fattura Elettronica</Html>", null, null);
		txt_vett.put(tablename + "_ftelcodetype", new MyTextField(panel_ftelcodetype, 20, "W035", null));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,30)));
		MyPanel panel_legenda = new MyPanel(baseform.panel_corpo, null, "Codici riservati per attivazione funzioni della tipologia di codice prodotto in XML fattura elettronica" );
		panel_legenda.setLayout(new BoxLayout(panel_legenda, BoxLayout.PAGE_AXIS));
		
		
		// Legend shown on the form listing the reserved ##...## codes and how each one sets
		// "CodiceTipo" in the invoice XML.
		String text ="<HTML><table cellspacing=\"5\">";
		text += "<tr><td><font color=\"red\">##ALLPRODINT##</font></td>";
		text += "<td>il campo \"CodiceTipo\" del file XML viene impostato "
				+ "per tutti i prodotti della fattura con il relativo codice interno</td></tr>";
		text += "<BR><tr><td><font color=\"red\">##ALLPRODRIF##</font></td>";
		text += "<td>il campo \"CodiceTipo\" del file XML viene impostato "
				+ "per tutti i prodotti della fattura con il relativo codice Rif. Fornitore</td></tr>";
		text += "<BR><tr><td><font color=\"red\">##ALLPRODEAN##</font></td>";
		text += "<td>il campo \"CodiceTipo\" del file XML viene impostato "
				+ "per tutti i prodotti della fattura con il relativo codice EAN (Tabella Barcode)</td></tr>";
		text += "<BR><tr><td><font color=\"red\">##ALLPRODRIFEAN##</font></td>";
		text += "<td>il campo \"CodiceTipo\" del file XML viene impostato "
				+ "per tutti i prodotti della fattura con il relativo codice Rif. Fornitore o EAN</td></tr>";
		text += "<BR><tr><td colspan=\"2\"><small>* I codici devono essere inseriti nei campi "
				+ "\"Nostro / Vostro Codice Prodotto\"</small></td></tr>";
		text += "</table></HTML>";
		
		
		MyPanel panel_codici1 = new MyPanel(panel_legenda, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("lbl_legenda", new MyLabel(panel_codici1, 0, 0, text, null, null));
		
		// Entering a new key starts from the subject code field.
		baseform.setFirstKeyFocus(txt_vett.get(tablename + "_cliforcode"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled. It closes the dialog or removes the
		// tab, then releases the connection and the form.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
