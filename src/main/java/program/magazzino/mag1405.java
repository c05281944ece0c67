package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.vari.Main;
import program.db.aziendali.Gialot;
import program.db.aziendali.Tabdoc;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * The keyed component maps used throughout (txt_vett, btn_vett, cmb_vett, chk_vett, lbl_vett,
 * pnl_vett, rad_vett, txa_vett) and fields such as gl, gc and context are not declared here, so
 * they come from Application. Components are looked up by string key, so a key renamed in
 * initialize must be renamed in every filter builder, listener and in settaText, or a lookup
 * returns null and the call on it throws.
 */
public class mag1405 extends Application {

	// Aggiorna le descrizioni quando un campo perde il focus
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {}

		@Override
		public void focusLost(FocusEvent event) {
			// Passes the component that lost focus, so settaText refreshes the description label
			// of that field alone, and only when its text changed since the last check.
			mag1405.this.settaText(event.getComponent());
		}
	}

	/**
	 * Required because the class inherits Serializable from its Swing ancestry; it has no effect
	 * on the behaviour of the form.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * nome del programma.
     */
    private String progname = "mag1410";

    /**
     * Main connection opened by the constructor and shared by the lookups, the selection-list
     * query, the report query and the gialot inserts of the stock rebuild. Because the temporary
     * gialot table is created on this connection, the report query must run on this same
     * connection to see the rebuilt rows. It is closed in finalize.
     */
    public Connection conn = null;
	/**
	 * Single listener instance registered on all data fields through baseform.setDatiFocus in
	 * settaeventi.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	// Queries
	private String WHERE = null;
	/**
	 * Last WHERE used to fill the selection list; MyTableModel.init compares it with the current
	 * WHERE and skips the reload when the filters have not changed, which avoids rerunning the
	 * list query on every tab switch.
	 */
	private String OLD_WHERE = "";
	/**
	 * Reset to null at the start of each stock computation in calcola_giacenze_mag.
	 */
	private ArrayList<MyHashMap> vett_oldorders = null;
	/**
	 * Mode passed to calcola_giacenze_mag when printing: the rebuilt stock is written to a
	 * temporary gialot table on conn that only this session sees, so the persistent stock is left
	 * untouched. The restore mode uses the value 1 instead.
	 */
	private static int GIACMAG_PRINT = 0;

	// opzioni calcolo giacenze
	private static int GIACMAG_RESTORE = 1;

	// bottoni di gestione
	private MyButton btn_ripristinogiac = null;

	/*
	 * Elenco delle label per la visualizzazione delle descrizioni dei collegamenti alle anagrafiche
	 */
	// Pannello TESTATA
	// doccodeiniz
	private MyLabel lbl_doccodeiniz_des = null;
	// doccodefine
	private MyLabel lbl_doccodefine_des = null;

	// Pannello DEPOSITI
	// codedep_iniz
	private MyLabel lbl_codedep_iniz_des = null;
	// codedep_fine
	private MyLabel lbl_codedep_fine_des = null;

	// Pannello PRODOTTI
	// codepro_iniz
	private MyLabel lbl_codepro_iniz_des = null;
	// codepro_fine
	private MyLabel lbl_codepro_fine_des = null;

	// Tabella Riferimento Prezzi
	// Tabella di input con controlli
	private MyTableInput tablerifprez = null;
	/**
	 * Moves the selected price row up; row order is meaningful because getValUnit scans the price
	 * table from the top and takes the first selected row that yields a value.
	 */
	private MyButton btn_rifprez_up = null;
	/**
	 * Moves the selected price row down; see the up button for why the order matters.
	 */
	private MyButton btn_rifprez_dw = null;

	// Pannello Seleziona Campi
	// Tabella di input con controlli
	private MyTableInput tableinput = null;
	// Modello per mantenere i valori
	private MyTableInputModel tableinput_model = null;

	// Tabella CATEGORIA 1 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_1_iniz_des = null;
	/**
	 * Description labels like this one are filled by settaText from the lookup tables and are also
	 * read by setta_dati when a report layout asks for them.
	 */
	private MyLabel lbl_catpro_1_fine_des = null;

	// Tabella CATEGORIA 2 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;

	// Tabella CATEGORIA 3 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;

	// Tabella GRUPPO PRODOTTO
	// labels dx
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;

	// Tabella FORNITORE ABITUALE 1
	// labels dx
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;

	// Tabella FORNITORE ABITUALE 2
	// labels dx
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;

	// Tabella SCONTI PRODOTTO
	// labels dx
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;

	// Tabella PROVVIGIONI PRODOTTO
	// labels dx
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;

	// Tabella CODICI IVA PRODOTTO
	// labels dx
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;

	// Tabella MARCA/MODELLO PRODOTTO
	// labels dx
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	// Tabella di input con controlli
	private MyTableInput table = null;
	
	// tabella articoli
	private MyTableModel table_model = null;
	/**
	 * Column model created inside the MyTableModel constructor and used by getColIndexView to
	 * translate model indexes into view indexes.
	 */
	private MyTableInputColumns table_model_col = null;
	// label contatore risultati della Lista
	private MyLabel lbl_countlista = null;
	/**
	 * Index 0 makes calcola_giacenze_mag return at once and prints the existing gialot rows; index
	 * 1 rebuilds stock from the last inventory date to perdatefine; index 2 rebuilds it from the
	 * document date range. Index 2 also disables the second tab in settaStato and both 1 and 2
	 * turn off the total-count column of the report query.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive", "Giacenze Periodiche", "Ripristino Giacenze"};
	/**
	 * Position 0 orders by product code and position 1 by product description, as returned by
	 * getOrderByCol and combined with lot and depot in stampa.
	 */
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto"};
	/**
	 * Position 0 groups the print by product, 1 by lot and 2 by the three product categories with
	 * a nested lot heading; the position selects both the ORDER BY in stampa and the control-break
	 * branch used while writing rows.
	 */
	private String[] RAGGR_ITEMS = {"Prodotto", "Lotto", "Categoria"};
	/**
	 * Each entry becomes one row of tablerifprez whose rifprez_idx equals its position here.
	 * Positions 0 to 2 read a price column from the stock row, 3 and 4 yield no value, and 5 to 9
	 * need a price list chosen by double click before they can supply a price.
	 */
	private String[] VALPREZZO_ITEMS = {"Ultimo costo di acquisto", "Ultimo prezzo di vendita",
			"Ultimo prezzo di inventario", "Costo medio di acquisto", "Prezzo medio di vendita",
			"Seleziona il listino 1", "Seleziona il listino 2", "Seleziona il listino 3", "Seleziona il listino 4",
			"Seleziona il listino 5"};
	/**
	 * Position 0 clears the selected columns only for each lot touched by a movement, 1 clears the
	 * selected columns for all gialot rows matching the product filters before recomputing, 2
	 * clears nothing and adds the movements on top of the stock already stored.
	 */
	private String[] TYPERESTORE_ITEMS = {"Sostituisce le giacenze impostate", "Sostituisce tutte le giacenze",
			"Aggiorna le giacenze"};
    /**
     * Base form that owns the toolbar, progress bar, tabbed pane and the open-mode state read by
     * settaStato.
     */
    public Lis_Form baseform = null;
	
	// classe per esportazione del prospetto
	private Print_Export export = null;

	// Seleziona o deseleziona tutte le righe della lista
	public void setAllDocs(boolean state) {
		// Setting the checkbox here keeps it in step when the method is called from code rather
		// than by a click.
		chk_vett.get("allselect").setSelected(state);
		// The list is disabled while everything is selected; setta_filtri then ignores row
		// selection and uses the code and description ranges instead.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// On an empty list the method stops here, because setRowSelectionInterval(0, -1) would be
		// given an invalid range.
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("allselect").isSelected()) {
			// Selects every row so that the visible selection matches the checkbox state.
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		} else {
			table.clearSelection();
		}
	}

	/**
	 * Builds the form only if the company database connection opens; on failure it shows an error
	 * and returns before initialize, so no component or listener is created.
	 */
	public mag1405(Gest_Lancio gl,String nomeditta) {
	    
        // The connection uses the company database name and root credentials from Database;
        // multiConn is passed through as given.
        conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, Database.multiConn);
        if (conn== null) {
            Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }

		
		// gl must be set before initialize, which reads gl.applic and passes gl to Lis_Form and to
		// the table components.
		this.gl = gl;
		// Colour manager built from the launched application name and applied to the components
		// once they exist.
		gc = new Gest_Color(gl.applic);
		// Creates every panel, field, button and table; later steps look these up by key and would
		// throw on null if run first.
		initialize();
		// Applies colours after initialize so all created components are reached.
		gc.setComponents(this);
		// Attaches listeners after the components exist and before defaults are set, so lookups
		// and focus handling are active when the user starts typing.
		settaeventi();
		// Fills default dates and the column table; it also runs settacampi, which refreshes
		// description labels through settaText.
		settaPredef();
		
        //Documenti contabili
        GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
        

	}
	
	//Ripristino del layout predefinito
	@Override
	public void settaPredef() {
	    // Start of the management year built from the company record, for example a year value
	    // YYYY gives "YYYY-01-01"; it seeds the document start date, the last inventory date and
	    // the period start.
	    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
	    // Today's date in display format, used as the default end of both the document range and
	    // the stock period.
	    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE,true);
		//valori stampa predefiniti
	    if (txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
	    // Only visible fields receive defaults, so fields hidden by the launcher configuration
	    // stay empty and are skipped by the filter builders, which also test visibility.
	    if (txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
	    // The last inventory date starts at the beginning of the year; setta_dati reports it as
	    // DATAINVE and, for tipostampa 1, as DATAINIZ.
	    if (txt_vett.get("dtlastinve").isVisible()) txt_vett.get("dtlastinve").setMyText(docdateiniz);
	    if (txt_vett.get("perdateiniz").isVisible()) txt_vett.get("perdateiniz").setMyText(docdateiniz);
	    if (txt_vett.get("perdatefine").isVisible()) txt_vett.get("perdatefine").setMyText(docdatefine);
	    
	    //Setta il model sulla tabella che andrà a contenere i rif prezzo
		tablerifprez.getStdModel().init();

		// Applies the launcher key settings before settacampi so that the open mode and enable
		// state are computed on the configured components.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,
				       btn_vett, cmb_vett, chk_vett, rad_vett,
				       pnl_vett);
		// Opens the form in no-print mode and enables the fields through settaStato and settaText.
		settacampi(Globs.MODE_NOPRINT, true);
		
		
		// The period start field is hidden for good: for tipostampa 1 the range starts at
		// dtlastinve instead, so this field would have no effect.
		lbl_vett.get("perdateiniz").setVisible(false);
		txt_vett.get("perdateiniz").setVisible(false);
		
		// Loads the list of gialot columns; each row starts selected or not according to
		// allselectgiac.
		tableinput_model.addRows();
	}
	

	/**
	 * Returns the primary sort column for the report; any index other than 0 or 1 yields an empty
	 * string, and stampa tests the result with contains, so an empty value leaves its ORDER BY
	 * empty.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "gialot_codepro ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "anapro_descript ASC";
		}
		return col;
	}

	// Abilita/Disabilita i componenti della maschera
	@Override
	public void settaStato() {
		// Walks every label, field, button, combo and checkbox and sets them enabled according to
		// baseform.stato_dati.
		Iterator<Entry<String, MyLabel>> e = lbl_vett.entrySet().iterator();
		while (e.hasNext()) {
			Map.Entry<String, MyLabel> entry = e.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyTextField>> e1 = txt_vett.entrySet().iterator();
		while (e1.hasNext()) {
			Map.Entry<String, MyTextField> entry = e1.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyButton>> e2 = btn_vett.entrySet().iterator();
		while (e2.hasNext()) {
			Map.Entry<String, MyButton> entry = e2.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyComboBox>> e3 = cmb_vett.entrySet().iterator();
		while (e3.hasNext()) {
			Map.Entry<String, MyComboBox> entry = e3.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyCheckBox>> e4 = chk_vett.entrySet().iterator();
		while (e4.hasNext()) {
			Map.Entry<String, MyCheckBox> entry = e4.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// The price-priority panel is not in the keyed maps, so its children are enabled
		// separately.
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifprez"),baseform.stato_dati);


		// Called after the blanket enable so the launcher key settings take precedence over it.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,
				    btn_vett, cmb_vett, chk_vett, rad_vett,
				    pnl_vett);

		// When "Ripristino Giacenze" (index 2) is chosen the second tab is disabled; because this
		// runs on every state refresh, the tab stays disabled even after the loops above re-enable
		// components.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==2) { //gestisce il click sulla tab di destra
			baseform.tabbedpane.setEnabledAt(1,false);
		}
	}

	/**
	 * With comp null every description label is refreshed, which is how settacampi fills all
	 * labels at once; with a component, only the matching field is looked up, and only if
	 * isTextChanged reports an edit, so tabbing through untouched fields costs no query.
	 */
	@Override
	public void settaText(Component comp) {
		// The first pair of lookups fills the depot descriptions; STR_CAMPOINIZ and STR_CAMPOFINE
		// are passed as the placeholder texts for the start and end field of a range.
		if (comp == null || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
			Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) {
			Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_fine"), lbl_codedep_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
			// Product code lookups fill lbl_codepro_iniz_des and lbl_codepro_fine_des, which
			// setta_dati reports as CODE2_INIZ_DES and CODE2_FINE_DES.
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"), lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
		}		
 		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			// The three category levels use the same Catprod lookup, each with its own pair of
			// fields and labels.
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
		}	
		
 		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			// Supplier lookups pass Clifor.TYPE_FOR so that the code is searched among suppliers
			// in the shared customer and supplier table.
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			// Discount table lookup for products; the null argument is passed through to Tabscon
			// as given.
			Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_iniz"), null,lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_fine"), null,lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			// The commission lookup receives the same text field twice, once as the code and once
			// as the second field argument of Tabprovv.
			Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			// Brand and model are single values, not ranges, so their empty-field placeholders are
			// STR_TUTTE and STR_TUTTI instead of start and end texts.
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
		}
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
		}	

	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Guard for calls made before initialize has created the base form.
		if (baseform == null)
			return;
		// setOpenMode reports whether the mode change went through; on false only the enable state
		// is refreshed and the description labels are left as they are.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		// After a successful mode change the enable state is refreshed first and then all
		// description labels, with null meaning every field.
		settaStato();
		settaText(null);
	}


	/**
	 * No key validation applies to this report form, so the check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * stampa calls this first; it always returns true, so printing is never stopped here.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}
	
	public String setta_filtri(ArrayList <String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is reset on every call, so the result reflects the current form only and callers
		// must call this method before reading WHERE.
		WHERE = "";
		
		/**
		 * codici deposito
		 */
		if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			// Text values go through quoteSql so an apostrophe in a code cannot close the SQL
			// string early.
			tmp_where = " @AND gialot_codedep >= '" + quoteSql(txt_vett.get("codedep_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codedep <= '" + quoteSql(txt_vett.get("codedep_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine"))
				ret_filters += tmp_where;
		}
		// The multi-selection button returns a ready clause on gialot_codedep built from the depot
		// codes picked in its popup, or null or empty when nothing is picked; it is added to WHERE
		// but not to the returned filters.
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "gialot_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * Tab prodotti o Codici prodotti
		 */
		if (!chk_vett.get("allselect").isSelected()) {
			// With "Seleziona Tutti" cleared, the rows selected in the list replace the product
			// code and description ranges; the selected indexes are used directly as positions in
			// table_model.VETT.
			tmp_where = "";
			int[] rowsel = table.getSelectedRows();
			MyHashMap row = null;
			// Each selected row adds " @AND gialot_codepro = 'X'" with the code quoted through
			// quoteSql.
			for( int x = 0 ; x < rowsel.length ; x++) {
				row = table_model.VETT.get(rowsel[x]);
				if (row != null)
					tmp_where += " @AND " + "gialot_codepro" + " = '" +  quoteSql(row.getString("gialot_codepro")) + "'";
			}
			// With no usable row, the single equality on an empty code is kept so the grouped
			// condition below is still well formed.
			if (tmp_where.isEmpty())		// forzo falso 
				tmp_where = " @AND gialot_codepro = ''";
			// The clauses are turned into one OR group. For codes A and B the text " @AND
			// gialot_codepro = 'A' @AND gialot_codepro = 'B'" gets a closing parenthesis,
			// replaceAll makes every marker OR, and replaceFirst turns the leading OR back into
			// "@AND (", giving " @AND ( gialot_codepro = 'A' OR gialot_codepro = 'B')".
			tmp_where += ")";
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			// The group is appended as a single @AND clause, so it combines with the other filters
			// by AND.
			WHERE += tmp_where;
		} else {
			// When either description bound is filled, the product code range and the product
			// multi-selection are skipped and only the description range applies.
			if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = " @AND gialot_codepro >= '" + quoteSql(txt_vett.get("codepro_iniz").getText()) + "'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("codepro_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = " @AND gialot_codepro <= '" + quoteSql(txt_vett.get("codepro_fine").getText()) + "'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("codepro_fine"))
						ret_filters += tmp_where;
				}
				// Product multi-selection applies to gialot_codepro with the product table as its
				// source.
				popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "gialot_codepro", Popup_Filter.TYPECOL_STR);
				if (!Globs.checkNullEmpty(popfilter))
					WHERE = WHERE.concat(popfilter);
			}
			// Description bounds compare anapro_descript as text, so the range follows the
			// database's string ordering.
			if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = " @AND anapro_descript >= '" + quoteSql(txt_vett.get("descpro_iniz").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("descpro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = " @AND anapro_descript <= '" + quoteSql(txt_vett.get("descpro_fine").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("descpro_fine"))
					ret_filters += tmp_where;
			}
		}
		
		/**
		 * lotto iniz - fine
		 */
		if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
			// Lot bounds compare gialot_numlotto as text.
			tmp_where = " @AND gialot_numlotto >= '" + quoteSql(txt_vett.get("lotto_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto <= '" + quoteSql(txt_vett.get("lotto_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * data scadenza
		 */
		if (txt_vett.get("dtscad_iniz").isVisible() && !txt_vett.get("dtscad_iniz").getText().isEmpty()) {
			// Date bounds use the value returned by getDateDB and are not passed through quoteSql.
			tmp_where = " @AND gialot_scadenza >= '" + txt_vett.get("dtscad_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtscad_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtscad_fine").isVisible() && !txt_vett.get("dtscad_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_scadenza <= '" + txt_vett.get("dtscad_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtscad_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * Tipologia giacenza
		 */
		if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
			// Index 0 adds no stock condition; indexes 1 to 4 compare gialot_giacatt with
			// Globs.DEF_DOUBLE using =, <>, > and < respectively.
			if (cmb_vett.get("typegiac").getSelectedIndex() == 1)
				tmp_where = " @AND gialot_giacatt = " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 2)
				tmp_where = " @AND gialot_giacatt <> " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 3)
				tmp_where = " @AND gialot_giacatt > " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 4)
				tmp_where = " @AND gialot_giacatt < " + Globs.DEF_DOUBLE;
			// The chosen comparison is appended like any other range clause.
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typegiac"))
				ret_filters += tmp_where;
		}
		
		/**
		 * ultimo carico / scarico (data)
		 */
		if (txt_vett.get("ultdtcar_iniz").isVisible() && !txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
			// Last load and last unload date ranges filter the dates stored in gialot.
			tmp_where = " @AND gialot_ultdtcar >= '" + txt_vett.get("ultdtcar_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtcar_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtcar_fine").isVisible() && !txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtcar <= '" + txt_vett.get("ultdtcar_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtcar_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtscar_iniz").isVisible() && !txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtscar >= '" + txt_vett.get("ultdtscar_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtscar_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtscar_fine").isVisible() && !txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtscar <= '" + txt_vett.get("ultdtscar_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtscar_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza iniziale attuale in confezioni/pesi
		 */
		if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			// For numeric bounds a field holding Globs.DEF_DOUBLE counts as empty, so that exact
			// value cannot be used as a bound; the number is appended unquoted.
			tmp_where = " @AND gialot_giaciniz >= " + txt_vett.get("giaciniz_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giaciniz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giaciniz <= " + txt_vett.get("giaciniz_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giaciniz_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza attuale (confezioni)
		 */
		if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			// Current stock in units, same empty rule as the other numeric bounds.
			tmp_where = " @AND gialot_giacatt >= " + txt_vett.get("giacatt_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacatt_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacatt <= " + txt_vett.get("giacatt_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacatt_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza peziniziale
		 */
		if (txt_vett.get("giacpeziniz_iniz").isVisible() && !txt_vett.get("giacpeziniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			// Piece-count bounds work like the unit bounds, on the piece columns of gialot.
			tmp_where = " @AND gialot_giacpeziniz >= " + txt_vett.get("giacpeziniz_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpeziniz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacpeziniz_fine").isVisible() && !txt_vett.get("giacpeziniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpeziniz <= " + txt_vett.get("giacpeziniz_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpeziniz_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza pesoattuale (confezioni)
		 */
		if (txt_vett.get("giacpezatt_iniz").isVisible() && !txt_vett.get("giacpezatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpezatt >= " + txt_vett.get("giacpezatt_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpezatt_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacpezatt_fine").isVisible() && !txt_vett.get("giacpezatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpezatt <= " + txt_vett.get("giacpezatt_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpezatt_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * quantita entrata
		 */
		if (txt_vett.get("qtaentrata_iniz").isVisible() && !txt_vett.get("qtaentrata_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			// Entered and issued quantities are filtered on the totals stored per lot.
			tmp_where = " @AND gialot_qtaentrata >= " + txt_vett.get("qtaentrata_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtaentrata_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("qtaentrata_fine").isVisible() && !txt_vett.get("qtaentrata_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtaentrata <= " + txt_vett.get("qtaentrata_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtaentrata_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * quantita uscitata
		 */
		if (txt_vett.get("qtauscita_iniz").isVisible() && !txt_vett.get("qtauscita_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtauscita >= " + txt_vett.get("qtauscita_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtauscita_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("qtauscita_fine").isVisible() && !txt_vett.get("qtauscita_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtauscita <= " + txt_vett.get("qtauscita_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtauscita_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			// Category ranges filter the product master columns, which the report query reaches by
			// joining anapro.
			tmp_where = " @AND anapro_categ_1 >= '" + quoteSql(txt_vett.get("catpro_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + quoteSql(txt_vett.get("catpro_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
				ret_filters += tmp_where;
		}
		// Category multi-selection values are matched against the category table codes and applied
		// to the same anapro column as the range.
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + quoteSql(txt_vett.get("catpro_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + quoteSql(txt_vett.get("catpro_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + quoteSql(txt_vett.get("catpro_3_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + quoteSql(txt_vett.get("catpro_3_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			// Product group range and its multi-selection follow the same pattern as the
			// categories.
			tmp_where = " @AND anapro_gruppo >= '" + quoteSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '" + quoteSql(txt_vett.get("gruppo_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			// Supplier codes are compared as quoted text in the ranges even though the popup
			// filter below treats them as integers.
			tmp_where = " @AND anapro_fornabit_1 >= '" + quoteSql(txt_vett.get("fornabit_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '" + quoteSql(txt_vett.get("fornabit_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
				ret_filters += tmp_where;
		}
		// TYPECOL_INT tells the popup filter to treat supplier codes as numbers when it builds its
		// clause.
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '" + quoteSql(txt_vett.get("fornabit_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '" + quoteSql(txt_vett.get("fornabit_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			// Discount table code range on anapro_sconto, with its multi-selection below.
			tmp_where = " @AND anapro_sconto >= '" + quoteSql(txt_vett.get("sconto_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '" + quoteSql(txt_vett.get("sconto_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			// Commission table code range on anapro_tabprovv.
			tmp_where = " @AND anapro_tabprovv >= '" + quoteSql(txt_vett.get("provv_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '" + quoteSql(txt_vett.get("provv_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli codice IVA
		 */
		if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			// VAT code range on anapro_iva.
			tmp_where = " @AND anapro_iva >= '" + quoteSql(txt_vett.get("codiva_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '" + quoteSql(txt_vett.get("codiva_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli Marca
		 */
		if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			// Brand is a single value, so it is an equality test instead of a range.
			tmp_where = " @AND anapro_marca = '" + quoteSql(txt_vett.get("marca_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("marca_pro_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli Modello
		 */
		if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			// Model is likewise matched by equality.
			tmp_where = " @AND anapro_modello = '" + quoteSql(txt_vett.get("modello_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("modello_pro_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * se filtri bloccati 
		 */
		if (gl.fixkeys != null) {
			// Fixed keys set by the launcher map a column name to a list of String[] pairs of
			// operator and value.
			ArrayList <String[]> tmp_vett = null;
			// Every entry of every key becomes a further condition, so a launcher can lock the
			// form to particular values that the user cannot widen.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				tmp_vett = (ArrayList <String[]>)entry.getValue();
				// Builds " @AND column oper 'value'" with the value quoted through quoteSql; the
				// operator comes from the launcher as is.
				for(int x = 0; x < tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"  + quoteSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}
		
		// The first marker becomes WHERE and the rest AND; doing this last means the order of the
		// appends above never affects where WHERE lands, and an empty WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned subset gets the same conversion, so it is a complete clause of its own.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
	
	/**
	 * Doubles backslashes and single quotes so the text can sit inside an SQL string literal, for example O'Brien
	 * becomes O''Brien. Null passes through as null.
	 */
	private static String quoteSql(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
    
    /**
     * Costruisce la clausola WHERE dei movimenti di magazzino dai filtri della maschera.
     * I valori testuali hanno gli apici raddoppiati per non uscire dalla stringa SQL.
     *
     * @return la clausola WHERE
     */
    public String setta_filtri_movmag(){
    
        // Starts empty; the date markers added below are always present, so the final text always
        // begins with WHERE.
        String tmp_where = Globs.DEF_STRING;
      
/* qui filtro cod documento */      
        String popfilter = null;
        // Document code range on movmag_code, with apostrophes doubled.
        if(Globs.checkvisible(txt_vett.get("doccodeiniz")) && !txt_vett.get("doccodeiniz").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'");
        if(Globs.checkvisible(txt_vett.get("doccodefine")) && !txt_vett.get("doccodefine").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'");
        // Document multi-selection from the document types table, applied to movmag_code.
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
/* qui la data */        
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        // The date range is written as markers that calcola_giacenze_mag replaces with either
        // dtlastinve and perdatefine (tipostampa 1) or the document dates (tipostampa 2);
        // tipostampa 0 never reaches this method.
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
        
/* qui filtro i numeri documento */        
        if(Globs.checkvisible(txt_vett.get("docnuminiz")) && !txt_vett.get("docnuminiz").getInt().equals(0))
            tmp_where = tmp_where.concat(" @AND movmag_num >= "+txt_vett.get("docnuminiz").getInt());
        if(Globs.checkvisible(txt_vett.get("docnumfine")) && !txt_vett.get("docnumfine").getInt().equals(0))
            tmp_where = tmp_where.concat(" @AND movmag_num <= "+txt_vett.get("docnumfine").getInt());
        
/* qui filtro gruppo documenti */        
        if(Globs.checkvisible(txt_vett.get("docgroupiniz")) && !txt_vett.get("docgroupiniz").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'");
        if(Globs.checkvisible(txt_vett.get("docgroupfine")) && !txt_vett.get("docgroupfine").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'");
        
/* qui filtro solo i movimenti con typemov 0 */
        tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        
/* qui filtro la parte delle anagrafiche prodotti */        
       if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
            // Product code bounds use the movement's own product column and, as in setta_filtri,
            // are skipped when a description bound is filled.
            if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
                tmp_where = tmp_where.concat (" @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'");
            if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
                tmp_where = tmp_where.concat (" @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'");
            popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        }
        // Description bounds here compare the description stored on the movement, not the product
        // master.
        if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'");
        
// codice deposito movmag        
        if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_codedep >= '"+txt_vett.get("codedep_iniz").getText().replace("'", "''")+"'");
        // Depot, lot, discount, commission and VAT filters use movement columns, while categories,
        // group and suppliers below use anapro columns reached through the join in
        // calcola_giacenze_mag.
        if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codedep <= '"+txt_vett.get("codedep_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// lotto
        if(txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'");
        
// categoria 1        
        if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// categoria 2        
        if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// categoria 3        
        if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
//gruppi prodotti from->to
        if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// fornitore 1
        if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// fornitore 2        
        if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// tabella sconto prodotto
        if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabscontopro >= '"+txt_vett.get("sconto_pro_iniz").getText().replace("'", "''")+"'");
        // The discount table filter reads the value recorded on the movement line.
        if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabscontopro <= '"+txt_vett.get("sconto_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// tabella provv prodotto
        if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabprovvpro >= '"+txt_vett.get("provv_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabprovvpro <= '"+txt_vett.get("provv_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// codice iva 
        if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codiva >= '"+txt_vett.get("codiva_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codiva <= '"+txt_vett.get("codiva_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
/* qui concludiamo gestendo le where */
       tmp_where=tmp_where.replaceFirst("@AND", "WHERE");
       tmp_where=tmp_where.replaceAll("@AND", "AND");
       
       return tmp_where;
    }

    /**
     * Builds the WHERE used by pulisci_giacenze for restore option 1, where gialot is joined to
     * anapro; it takes the product, description, depot, category, group, supplier, discount,
     * commission, VAT, brand and model filters, but no lot, date or stock filters. With no filter
     * set it returns an empty string, so the update reaches every gialot row.
     */
    public String setta_filtri_anapro() {
        String tmp_where = Globs.DEF_STRING;
        String popfilter = null;

        // As in the other builders, a filled description bound disables the product code range and
        // product multi-selection.
        if (txt_vett.get("descpro_iniz").getText().isEmpty()
                && txt_vett.get("descpro_fine").getText().isEmpty()) {
            if ((txt_vett.get("codepro_iniz").isVisible()) && (!txt_vett
                    .get("codepro_iniz").getText().isEmpty())) {
                tmp_where = tmp_where.concat(
                        " @AND anapro_code >= '" + txt_vett.get("codepro_iniz")
                                .getText().replace("'", "''") + "'");
            }
            if ((txt_vett.get("codepro_fine").isVisible()) && (!txt_vett
                    .get("codepro_fine").getText().isEmpty())) {
                tmp_where = tmp_where.concat(
                        " @AND anapro_code <= '" + txt_vett.get("codepro_fine")
                                .getText().replace("'", "''") + "'");
            }
            popfilter = btn_vett.get("codepro_lis").getFilterWhere(
                    "anapro_code",
                    "anapro_code", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }

        }
        if ((txt_vett.get("descpro_iniz").isVisible()) && (!txt_vett
                .get("descpro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("descpro_fine").isVisible()) && (!txt_vett
                .get("descpro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_descript <= '" + txt_vett.get("descpro_fine")
                            .getText().replace("'", "''") + "'");
        }
        // Depot bounds refer to gialot_codedep, the table being updated.
        if ((txt_vett.get("codedep_iniz").isVisible()) && (!txt_vett
                .get("codedep_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND gialot_codedep >= '" + txt_vett.get("codedep_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("codedep_fine").isVisible()) && (!txt_vett
                .get("codedep_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND gialot_codedep <= '" + txt_vett.get("codedep_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("codedep_lis").getFilterWhere(
                "tabdepos_code",
                "gialot_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_1_iniz").isVisible()) && (!txt_vett
                .get("catpro_1_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_1_fine").isVisible()) && (!txt_vett
                .get("catpro_1_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_2_iniz").isVisible()) && (!txt_vett
                .get("catpro_2_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_2_fine").isVisible()) && (!txt_vett
                .get("catpro_2_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_3_iniz").isVisible()) && (!txt_vett
                .get("catpro_3_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_3_fine").isVisible()) && (!txt_vett
                .get("catpro_3_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("gruppo_pro_iniz").isVisible()) && (!txt_vett
                .get("gruppo_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("gruppo_pro_fine").isVisible()) && (!txt_vett
                .get("gruppo_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere(
                "grpprod_code",
                "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("fornabit_1_iniz").isVisible()) && (!txt_vett
                .get("fornabit_1_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_1 >= '" + txt_vett.get(
                            "fornabit_1_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("fornabit_1_fine").isVisible()) && (!txt_vett
                .get("fornabit_1_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_1 <= '" + txt_vett.get(
                            "fornabit_1_fine")
                            .getText().replace("'", "''")
                            + "'");
        }
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere(
                "clifor_code",
                "anapro_fornabit_1",
                Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("fornabit_2_iniz").isVisible()) && (!txt_vett
                .get("fornabit_2_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_2 >= '" + txt_vett.get(
                            "fornabit_2_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("fornabit_2_fine").isVisible()) && (!txt_vett
                .get("fornabit_2_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_2 <= '" + txt_vett.get(
                            "fornabit_2_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere(
                "clifor_code",
                "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        if ((txt_vett.get("sconto_pro_iniz").isVisible()) && (!txt_vett
                .get("sconto_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_sconto >= '" + txt_vett.get("sconto_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("sconto_pro_fine").isVisible()) && (!txt_vett
                .get("sconto_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_sconto <= '" + txt_vett.get("sconto_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere(
                "tabscon_codepro",
                "anapro_sconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("provv_pro_iniz").isVisible()) && (!txt_vett
                .get("provv_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_tabprovv >= '" + txt_vett.get("provv_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("provv_pro_fine").isVisible()) && (!txt_vett
                .get("provv_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_tabprovv <= '" + txt_vett.get("provv_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere(
                "tabprovv_codepro",
                "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("codiva_pro_iniz").isVisible()) && (!txt_vett
                .get("codiva_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_iva >= '" + txt_vett.get("codiva_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("codiva_pro_fine").isVisible()) && (!txt_vett
                .get("codiva_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_iva <= '" + txt_vett.get("codiva_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere(
                "tabiva_code",
                "anapro_iva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // Brand and model are equality tests, appended before their multi-selection filters.
        if ((txt_vett.get("marca_pro_iniz").isVisible()) && (!txt_vett
                .get("marca_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_marca = '" + txt_vett.get("marca_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("modello_pro_iniz").isVisible()) && (!txt_vett
                .get("modello_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_modello = '" + txt_vett.get("modello_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }

        popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere(
                "tabmarca_code",
                "anapro_marca", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere(
                "tabmodello_code",
                "anapro_modello", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // il primo @AND diventa WHERE, i successivi AND
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");

        // The first marker was turned into WHERE just above; the remaining ones become AND.
        tmp_where = tmp_where.replaceAll("@AND", "AND");

        return tmp_where;
    }

	/**
	 * Wires every listener of the form; it runs from the constructor after initialize, so all
	 * keyed components exist.
	 */
	@Override
	public void settaeventi() {

		// listener per focus out
		baseform.setDatiFocus(focusListener);
		
		// evento per cambio tab
		if (baseform.tabbedpane != null) {
			// Tab changes are watched to refresh the product selection list when the fourth tab is
			// shown.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0 || 
						baseform.tabbedpane.getSelectedIndex() == 1 ||
						baseform.tabbedpane.getSelectedIndex() == 2) {
						// non fa nulla
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						// init(false) reloads the list only if the filters produce a different
						// WHERE from the last load.
						table_model.init(false);
					}
				}
			});
		}
		
		// Toggling "Seleziona Tutti" of the column list rebuilds the whole list, because addRows
		// reads the checkbox to set column_sel on each row.
		chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tableinput_model.addRows();
			}
		});

		// A double click on a price row with rifprez_idx 5 or more opens the price list picker and
		// stores the chosen list on that row; clicks on the fixed rows 0 to 4 do nothing here.
		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				int column = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

				// Clicks are ignored while the table is disabled by settaStato.
				if (!tablerifprez.isEnabled()) return;

				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);

				// rifprez_idx is used instead of the row position, so the rule still holds after
				// the rows have been reordered.
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0)
					return;

				if (e.getClickCount() == 2) {
					HashMap<String,String> valoresel = Listin.lista(conn,progname,
							                                    "Listini Prodotti",
							                                    null,
							                                    "",null);
					// An empty result or an empty code means the picker was closed without a
					// choice, so the row is left unchanged.
					if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
						return;

					// Choosing a list also ticks the row, and the label shows the list code and
					// description so the user can see which list that slot now uses.
					tablerifprez.getStdModel().setValueAt(true,row,"rifprez_sel");
					tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
					tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
				}
			}
		});

		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A pending checkbox edit is committed before moving, so the edited value stays
				// with the row it was typed into.
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}

				int selrow = tablerifprez.getSelectedRow();
				// The first row cannot move up, and -1 (no selection) is also excluded by this
				// test.
				if (selrow > 0) {
					// moveRow shifts the single selected row one place up and the selection
					// follows it.
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				// Focus returns to the table because the arrow buttons are not focusable.
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}

				int selrow = tablerifprez.getSelectedRow();
				// Requires a selection and excludes the last row, which cannot move down.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Routes the checkbox through setAllDocs so the list's enabled state and selection
				// follow it.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// Restore button: checks permissions and confirmation on the event thread, then runs the
		// movement scan in restore mode on a background task.
		btn_ripristinogiac.addActionListener(new ActionListener() {

			// task di background
			class MyTask extends SwingWorker<Object, Object> {
				// variabili
				private String ret = Globs.RET_OK;
				/**
				 * A second connection, opened when the task is created and closed in done, is used
				 * for clearing columns and for reading stored stock during the restore.
				 */
				private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI,true);

				// background
				@Override
				protected String doInBackground() {
					// The task returns RET_OK, RET_ERROR, RET_CANCEL or the code from
					// calcola_giacenze_mag; done shows a message for RET_OK alone.
					String ret1 = null;
					// Existing cancel listeners are removed so that only this confirmation handles
					// the progress bar's cancel button during the restore.
					try {
						// rimuove gli eventi del bottone di annullamento
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// aggiunge quello personalizzato
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// A second press after cancellation has already been confirmed
								// does nothing.
								if (baseform.progress.isCancel()) return;
								Object[] opt = { "    Si    ","    No    " };
								int retmsg = Globs.optbox(context,
										                  "Attenzione",
										                  "Confermi l'annullamento dell'operazione?",
				                                          JOptionPane.WARNING_MESSAGE,
				                                          JOptionPane.YES_OPTION,
				                                          null,opt,opt[1]);
								// Index 0 of the options is "Si"; any other answer, or closing the
								// dialog, keeps the operation running.
								if (retmsg != 0) return;
								baseform.progress.btn_annulla.removeActionListener(this);
								// The cancel flag is what the loops in calcola_giacenze_mag and
								// scrivi_giacenza_table poll, rolling back their open transaction
								// when they see it.
								baseform.progress.setCancel(true);
								ret = Globs.RET_CANCEL;
							}
						});

						// ripristino giacenze di magazzino
						ret1 = calcola_giacenze_mag(conn_giacuff,GIACMAG_RESTORE);
						// Any result other than RET_OK from the scan is returned unchanged, so
						// done shows no success message.
						if (!ret1.equals(Globs.RET_OK)) return ret1;

					} catch(SQLException e) {
						// SQL errors raised outside the scan's own handling are reported and
						// turned into RET_ERROR.
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}
					return ret;
				}

				// done
				@Override
				protected void done() {
					// The progress bar is finished first so the form is usable even if closing the
					// connection or reading the result fails.
					baseform.progress.finish();
					try {
						Globs.DB.disconnetti(conn_giacuff,false);
						// get() rethrows a failure of doInBackground as ExecutionException,
						// handled below.
						String ret = (String) get();
						if (ret.equals(Globs.RET_OK))
							Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
					} catch (ExecutionException ex) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,ex,true,false);
					} catch (CancellationException ex) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,ex,true,false);
					} catch (InterruptedException ex) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,ex,true,false);
					}
				}
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// The restore requires all three rights (insert, modify and delete); missing any
				// one of them blocks it with a warning.
				if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
					Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// A multi-choice confirmation dialog must be accepted before anything is changed.
				if (! Popup_ConfMulti.showDialog(conn,gl.applic,null))
					return;

				// The progress bar is prepared on the event thread before the task starts.
				baseform.progress.init(0,100,0,true);
				final MyTask taskprint = new MyTask();
				// execute is deferred with invokeLater, so this handler returns and the event
				// thread can paint the progress bar first.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskprint.execute();
					}
				});
			}
		});

		// ricerca proposta per codice deposito iniziale
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_iniz"),
				                               txt_vett.get("codedep_iniz"),
						                       txt_vett.get("codedep_fine"),
						                       0,lbl_codedep_iniz_des);

		// ricerca proposta per codice deposito finale
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_fine"),
				                               txt_vett.get("codedep_fine"),
						                       txt_vett.get("codedep_iniz"),
						                       1,lbl_codedep_fine_des);

		// ricerca lista articoli per codice iniziale
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_iniz"),
											 txt_vett.get("codepro_iniz"),
											 txt_vett.get("codepro_fine"),
											 0,lbl_codepro_iniz_des);

		// ricerca lista articoli per codice finale
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),
											 txt_vett.get("codepro_fine"),
											 txt_vett.get("codepro_iniz"),
											 1,lbl_codepro_fine_des);

		// ricerca lista articoli per descrizione iniziale
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			// Picks a start description from a product list limited by the end description, if one
			// is set, so the chosen start does not exceed the end.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("anapro");
				
				// imposta eventuale "where" per descrizione
				if (
						txt_vett.get("descpro_fine").isVisible() &&
						!txt_vett.get("descpro_fine").getText().isEmpty()
				)
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				
				// LISTNAME distinguishes the list settings stored for this popup from the other
				// product lists.
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				
				// visualizza la lista
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				// An empty map means the list was closed without a choice, so the field keeps its
				// text.
				if (valoresel.size() == 0) return;
				txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
			}
		});

		// ricerca lista articoli per descrizione finale
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			// Mirror of the start-description picker: the list is limited from below by the start
			// description.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("anapro");
				
				// imposta eventuale "where" per descrizione
				if (
						txt_vett.get("descpro_iniz").isVisible() &&
						!txt_vett.get("descpro_iniz").getText().isEmpty()
				)
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
				
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				
				// visualizza la lista
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
			}
		});

		// ricerca lista articoli per lotto iniziale
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			// Lists lots from gialot restricted by the product code range and by the end lot,
			// grouped by lot number so each lot appears once.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("gialot");
				
				// imposta condizioni per codice prodotto
				if (
						txt_vett.get("codepro_iniz").isVisible() &&
						!txt_vett.get("codepro_iniz").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
				// Each condition is appended with the @AND marker to lp.WHERE, which the list
				// popup converts.
				if (
						txt_vett.get("codepro_fine").isVisible() &&
						!txt_vett.get("codepro_fine").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";

				// imposta condizioni per lotto
				if (
						txt_vett.get("lotto_fine").isVisible() &&
						!txt_vett.get("lotto_fine").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_numlotto"+" <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'";
					
				lp.LISTNAME = "lotto_iniz";
				// Column widths for the popup, given alongside the visible names and the database
				// columns below.
				lp.LARGCOLS = new Integer[] {200,120,300,80,300,200};
				lp.NAME_COLS = new String[] {"Lotto",
						                     "Prodotto",
						                     "Descrizione Prodotto",
						                     "Deposito ",
						                     "Descrizione Deposito"
				};
	  	        lp.DB_COLS = new String[] {"gialot_numlotto",
					                       "gialot_codepro",
					                       "anapro_descript",
	  				                       "gialot_codedep",
	  				                       "tabdepos_descript"
				};
	  	        // Grouping by lot number alone shows the product and depot of one of the rows in
	  	        // that group.
	  	        lp.GROUPBY = " GROUP BY gialot_numlotto";
	  	        lp.ORDERBY = " ORDER BY gialot_numlotto";
	  	        // visualizza la lista
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,"gialot",lp);
				// Closing the popup without a choice leaves the lot field unchanged.
				if (valoresel.size() == 0) return;
				txt_vett.get("lotto_iniz").setText(valoresel.get("gialot_numlotto"));
			}
		});
		
		// ricerca lista articoli per lotto finale
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			// Same lot list as the start picker, limited from below by the start lot instead of
			// from above.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("gialot");
				
				// imposta condizioni per codice prodotto
				if (
						txt_vett.get("codepro_iniz").isVisible() &&
						!txt_vett.get("codepro_iniz").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
				if (
						txt_vett.get("codepro_fine").isVisible() &&
						!txt_vett.get("codepro_fine").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";

				// imposta condizioni per lotto
				if (
						txt_vett.get("lotto_iniz").isVisible() &&
						!txt_vett.get("lotto_iniz").getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_numlotto"+" >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'";
					
				// The list settings name is the same as the start-lot picker, so both pickers
				// share one stored layout.
				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer[] {200,120,300,80,300,200};
				lp.NAME_COLS = new String[] {"Lotto",
						                     "Prodotto",
						                     "Descrizione Prodotto",
						                     "Deposito ",
						                     "Descrizione Deposito"
				};
	  	        lp.DB_COLS = new String[] {"gialot_numlotto",
	    		                           "gialot_codepro",
	    		                           "anapro_descript",
	    			                       "gialot_codedep",
	    			                       "tabdepos_descript"
				};
	  	        lp.GROUPBY = " GROUP BY gialot_numlotto";
	  	        lp.ORDERBY = " ORDER BY gialot_numlotto";
	  	        // visualizza la lista
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,"gialot",lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("lotto_fine").setText(valoresel.get("gialot_numlotto"));
			}
		});

		// ricerca proposta per categoria prodotto iniziale livello 1
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),
											 txt_vett.get("catpro_1_iniz"),
											 txt_vett.get("catpro_1_fine"),
							                 0,lbl_catpro_1_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 1
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),
											 txt_vett.get("catpro_1_fine"),
											 txt_vett.get("catpro_1_iniz"),
							                 1,lbl_catpro_1_fine_des);
		// ricerca proposta per categoria prodotto iniziale livello 2
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),
											 txt_vett.get("catpro_2_iniz"),
											 txt_vett.get("catpro_2_fine"),
							                 0,lbl_catpro_2_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 2
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),
											 txt_vett.get("catpro_2_fine"),
											 txt_vett.get("catpro_2_iniz"),
							                 1,lbl_catpro_2_fine_des);
		// ricerca proposta per categoria prodotto iniziale livello 3
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),
											 txt_vett.get("catpro_3_iniz"),
											 txt_vett.get("catpro_3_fine"),
							                 0,lbl_catpro_3_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 3
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),
				                             txt_vett.get("catpro_3_fine"),
				                             txt_vett.get("catpro_3_iniz"),
							                 1,lbl_catpro_3_fine_des);
		// ricerca proposta per gruppo prodotto iniziale
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),
											 txt_vett.get("gruppo_pro_iniz"),
				                             txt_vett.get("gruppo_pro_fine"),
				                             0,lbl_gruppo_pro_iniz_des);
		// ricerca proposta per gruppo prodotto finale
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),
				                             txt_vett.get("gruppo_pro_fine"),
				                             txt_vett.get("gruppo_pro_iniz"),
				                             1,lbl_gruppo_pro_fine_des);
		// ricerca proposta per fornitore abituale iniziale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),
											Clifor.TYPE_FOR,
											txt_vett.get("fornabit_1_iniz"),
											txt_vett.get("fornabit_1_fine"),
											0,lbl_fornabit_1_iniz_des);
		// ricerca proposta per fornitore abituale finale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),
										    Clifor.TYPE_FOR,
				                            txt_vett.get("fornabit_1_fine"),
				                            txt_vett.get("fornabit_1_iniz"),
				                            1,lbl_fornabit_1_fine_des);

		// ricerca proposta per secondo fornitore abituale iniziale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),
											Clifor.TYPE_FOR,
											txt_vett.get("fornabit_2_iniz"),
											txt_vett.get("fornabit_2_fine"),
											0,lbl_fornabit_2_iniz_des);
		// ricerca proposta per secondo fornitore abituale finale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),
										    Clifor.TYPE_FOR,
				                            txt_vett.get("fornabit_2_fine"),
				                            txt_vett.get("fornabit_2_iniz"),
				                            1,lbl_fornabit_2_fine_des);

		// ricerca proposta per scontistica prodotto iniziale
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_iniz"),
										 null,
				                         "tabscon_codepro",
				                         null,
				                         txt_vett.get("sconto_pro_iniz"),
				                         lbl_sconto_pro_iniz_des);
		// ricerca proposta per scontistica prodotto finale
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_fine"),
				                         null,
				                         "tabscon_codepro",
				                         null,
				                         txt_vett.get("sconto_pro_fine"),
				                         lbl_sconto_pro_fine_des);
		
		// ricerca proposta per provvigioni prodotto iniziale
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_iniz"),
				                         null,
				                         "tabprovv_codepro",
				                         null,
				                         txt_vett.get("provv_pro_iniz"),
				                         lbl_provv_pro_iniz_des);
		// ricerca proposta per provvigioni prodotto finale
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_fine"),
						                         null,
						                         "tabprovv_codepro",
						                         null,
						                         txt_vett.get("provv_pro_fine"),
						                         lbl_provv_pro_fine_des);
		
		// ricerca proposta per codice iva prodotto iniziale
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),
											 txt_vett.get("codiva_pro_iniz"),
											 txt_vett.get("codiva_pro_fine"),
											 0,lbl_codiva_pro_iniz_des);
		// ricerca proposta per codice iva prodotto finale
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),
										    txt_vett.get("codiva_pro_fine"),
											txt_vett.get("codiva_pro_iniz"),
											1,lbl_codiva_pro_fine_des);

		// ricerca proposta per marca prodotto iniziale
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),
											  txt_vett.get("marca_pro_iniz"),
										      null,
										      0,lbl_marca_pro_iniz_des);

		// ricerca proposta per modello prodotto iniziale
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),
			                                     txt_vett.get("modello_pro_iniz"),
			                                     null,
			                                     0,lbl_modello_pro_iniz_des);

		// effetto etichetta
		Globs.gest_event(txt_vett.get("codedep_iniz"),
						               btn_vett.get("codedep_iniz"),
				                       baseform.getToolBar().btntb_progext);
		// gest_event ties each field and its lookup button to the toolbar's btntb_progext button;
		// TBListener then opens the maintenance program of the table behind whichever field has
		// focus.
		Globs.gest_event(txt_vett.get("codedep_fine"),
				                       btn_vett.get("codedep_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"),
				                       btn_vett.get("codepro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"),
				                       btn_vett.get("codepro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),
				                       btn_vett.get("catpro_1_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),
				                       btn_vett.get("catpro_1_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),
				                       btn_vett.get("catpro_2_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),
				                       btn_vett.get("catpro_2_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),
				                       btn_vett.get("catpro_3_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),
				                       btn_vett.get("catpro_3_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),
				                       btn_vett.get("gruppo_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),
				                       btn_vett.get("gruppo_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),
				                       btn_vett.get("fornabit_1_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),
				                       btn_vett.get("fornabit_1_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),
				                       btn_vett.get("fornabit_2_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),
				                       btn_vett.get("fornabit_2_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),
				                       btn_vett.get("sconto_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),
				                       btn_vett.get("sconto_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),
				                       btn_vett.get("provv_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),
				                       btn_vett.get("provv_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),
				                       btn_vett.get("codiva_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),
				                       btn_vett.get("codiva_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),
				                       btn_vett.get("marca_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),
				                       btn_vett.get("modello_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
	}

	/**
	 * Abilita Stampante per tabulati nell'evento
	 **/
	@Override
	public Boolean stampa(String destin) {

		// Validates, prepares the export and schedules a background task; it returns true as soon
		// as the task is scheduled, and the real outcome reaches export.end_doc from the task's
		// done method.
		if (!checkDati())
			return false;

		// A new exporter per print, so state left from a previous run is not reused.
		export = new Print_Export(null, context, gl);

		// Setta impostazioni generali per la stampa
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// Recupera Modulo, File di Configurazione, etc...
		if (!export.settaFile())
			return false;

		// The progress bar is initialised before the task is created and reinitialised inside it
		// once the row count is known.
		baseform.progress.init(0, 100, 0, true);

		// Background print task: builds the filters, optionally rebuilds stock, runs the report
		// query and writes each row as text, HTML or print sections with control-break headings
		// and totals.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Statement used for the report query; kept in a field so the cancel listener can call
			 * cancel on it while the query runs.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private String groupby = null;
			/**
			 * Column list handed to Coordi.getQuery; the single "*" entry asks for every column of
			 * the layout's tables.
			 */
			private ArrayList<String> fixcols = null;

			private String coordi_code;
			private String coordi_appl;
			private Connection conn_giacuff;
			private ResultSet coordi_ff;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;

			/**
			 * Value maps for the layout sections: CT holds group heading texts, CC the current
			 * row, CR the group subtotals and CF the grand totals. setta_dati searches them in
			 * that order when filling a parameter.
			 */
			private MyHashMap CT_VALUES;
			private MyHashMap CC_VALUES;
			private MyHashMap CR_VALUES;
			private MyHashMap CF_VALUES;

			/**
			 * Runs on the event thread when stampa creates the task, so the toolbar layout code
			 * and application name are read before any background work starts.
			 */
			MyTask() {

				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				// Separate connection for the stock rebuild, closed in done.
				conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
				coordi_ff = null;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;

				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}

			@Override
			protected String doInBackground() {

				try {

					// Called for its effect on the WHERE field; the returned subset is not needed
					// here.
					setta_filtri(null);

					// Forward-only, read-only statement on conn, the connection that also holds
					// any temporary gialot table.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// A fetch size of Integer.MIN_VALUE is the MySQL driver's signal to stream
					// rows instead of loading the whole result into memory.
					st.setFetchSize(Integer.MIN_VALUE);

					// Annulla operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// The cancel confirmation also calls st.cancel so a long-running report query
					// is interrupted, not just flagged.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// Calcola giacenze di magazzino
					String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
					if (!ret1.equals(Globs.RET_OK))
						return ret1;

					// Qualsiasi colonna
					fixcols = new ArrayList<String>();
					// "*" requests every column the layout exposes; the text and HTML exports then
					// write those columns as they come.
					fixcols.add("*");

					String orderby = "";
					// The ORDER BY keeps rows of one group together, which the control breaks
					// below depend on; for example grouping by product with code order gives
					// "gialot_codepro ASC,gialot_numlotto ASC,gialot_codedep ASC".
					if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articoli
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "gialot_codepro ASC,gialot_numlotto ASC,gialot_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_descript ASC,gialot_numlotto ASC,gialot_codedep ASC";
					} else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Lotti
						// Grouping by lot puts the lot number first, so all products and depots of
						// one lot are consecutive.
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "gialot_numlotto ASC,gialot_codepro ASC,gialot_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "gialot_numlotto ASC,anapro_descript ASC,gialot_codedep ASC";
					} else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Categ
						// With the two order choices one of the branches below replaces this
						// value, adding depot and then product code or description after the three
						// category levels.
						orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,gialot_codedep ASC,gialot_codepro ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,gialot_codedep ASC,anapro_descript ASC";
					}

					// The summary print groups by product so the report query gives one row per
					// product; calcola_righe then re-reads that product's lots to sum their stock.
					if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) // Sintetica
						groupby = "gialot_codepro";

					// The total-count column is requested only for progressive stock (tipostampa
					// 0); for the rebuild modes it is left out and the progress bar stays
					// indeterminate.
					boolean abil_totcount = true;
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
							|| cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Storico Inventario o Consistenza
						abil_totcount = false;

					// The layout's general table, fixed columns, WHERE, GROUP BY and ORDER BY are
					// combined by Coordi.getQuery into the report query.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, abil_totcount);
					System.out.println(query);

					// Message slot 1 of the progress bar shows the current phase.
					setMessage(1, "Esecuzione Query...");

					// Faccio partire thread esecuzione query
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					// join makes the worker wait for the query; an interruption is caught below
					// and reported as a cancellation.
					t.join();

					// A cancelled query ends the task here before any row is read.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// A null result means the query thread reported an SQL error; a false next()
					// means no rows. After next() the cursor sits on the first row, which the loop
					// below reads before advancing.
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					else if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// Recupero query coordi per i ciclici e generali
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// Scrive Funzioni fissi generale
					if (coordi_ff != null) setta_dati(coordi_ff);
					// Fixed parts are written before the rows and once more after them with
					// lastpage set.
					export.scrivi_fissi();

					// Imposta barra progresso
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // Valorizzato
						// totcount is read from the first row and used as the determinate range of
						// the progress bar.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)// Storico Inventario
						// Ignoro barra di avanzamento
						baseform.progress.init(0, (export.tot_row = 0), 0, true);

					// --- Scrive Righe Dettalgio e Ciclici di Riga e di Corpo --- //

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// save_change holds the key of the current group and save_lot the current lot
					// inside a category group; a change in either triggers a heading.
					String save_change = "";
					String save_dep = "";
					String save_lot = "";
					// The loop reads the current row and advances at its end, matching the
					// first-row position left by the next() call above.
					while (!export.rs_dati.isAfterLast()) {

						// Controlla se operazione annullata
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						// cur_row counts from 1, which the first-row tests of the export and
						// control-break code rely on.
						export.cur_row++;
						// Cambia barra progresso da libreria
						baseform.progress.setval(export.cur_row);

						if (export.tot_row > 0) { // Barra progresso normale
							// Cambia barra progresso da libreria
							setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						} else { // Barra progresso indeterminata
							// Without a row count the bar shows a wait message and the current
							// product instead of a percentage.
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("gialot_codepro") + " - " + export.rs_dati.getString("anapro_descript"));
						}

						// Text export writes one delimited line per row; it bypasses the layout
						// sections and the totals entirely.
						if ((export.PRINTYPE).equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// On the first row, when column headers are enabled, the column names
							// form a header line.
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							// Columns 1 up to getColumnCount() - 1 are written, leaving out the
							// last result column, with a separator after each written column
							// except the last one written; null values leave an empty slot.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount() - 1) {
									export.linetext.write(export.sepcarcsv);
								}
							}

							export.linetext.newLine();
							export.linetext.flush();

						} else if ((export.PRINTYPE).equalsIgnoreCase(Print_Export.EXP_HTML)) {

							// HTML export writes a header row of column names on the first data
							// row, then one table row per result row, covering the same columns as
							// the text export.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else
									export.linehtml.append("<td></td>\n");
							}

							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else { // Stampa

							// For print output the heading texts are blanked for every row, so a
							// heading section written later shows text only when a control break
							// has just set it.
							boolean change = false;
							CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
							CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
							CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);

							// Row values are rebuilt from scratch for each result row; the summary
							// mode then adds lot sums to these empty values.
							CC_VALUES.clear();

							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null) tmp_desc = Globs.STR_NODATA;

							// Default row descriptions, which the grouping branches below may
							// overwrite.
							CC_VALUES.put("CC_DESCRIGA1", export.rs_dati.getString("gialot_codepro") + " - " + tmp_desc);
							if (export.rs_dati.getString("tabdepos_descript") != null) {
								CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
							} else {
								CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
							}

							// CtrlGroup
							if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articoli

								// A missing product description is shown as STR_NODATA instead of
								// null.
								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null) anapro_descript = Globs.STR_NODATA;

								// The detailed print shows the lot on the first row line and the
								// depot on the second; the summary print shows "Tutti i depositi"
								// because its rows cover every depot of the product.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									CC_VALUES.put("CC_DESCRIGA1", "Lotto: " + export.rs_dati.getString("gialot_numlotto"));
									if (export.rs_dati.getString("tabdepos_descript") != null)
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
									else
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
								} else
									CC_VALUES.put("CC_DESCRIGA2", "Tutti i depositi");

								// A new product heading is written when the product code changes.
								// The first-row test makes the first row start a group even when
								// its key equals the empty initial save_change.
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("gialot_codepro"))) { // MasterCol
									save_change = export.rs_dati.getString("gialot_codepro");
									change = true;

									// Before a new heading, the subtotal of the previous group is
									// written and reset; on the first row there is no previous
									// group.
									if (export.cur_row > 1) scrivi_riepil();

									// The heading text combines code and description and is
									// written through the heading layout section.
									CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("gialot_codepro") + " - " + anapro_descript);
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Lotti

								// In the detailed lot grouping a new heading starts whenever the
								// lot number changes.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("gialot_numlotto"))) { // MasterCol
										save_change = export.rs_dati.getString("gialot_numlotto");
										change = true;

										if (export.cur_row > 1) scrivi_riepil();

										// An empty lot number gets the "Lotto non specificato"
										// heading text.
										if (export.rs_dati.getString("gialot_numlotto").isEmpty())
											CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
										else
											CT_VALUES.put("CT_VAR_1", "Lotto: " + export.rs_dati.getString("gialot_numlotto"));

										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								} else {
									// In the summary lot grouping a single heading is written on
									// the first row, and no subtotal breaks occur inside the loop.
									CT_VALUES.put("CT_VAR_1", "Tutti i lotti");
									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Categ

								// Category grouping: the second row line shows the depot in the
								// detailed print and "Tutti i depositi" in the summary print.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									if (export.rs_dati.getString("tabdepos_descript") != null)
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
									else
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
								} else
									CC_VALUES.put("CC_DESCRIGA2", "Tutti i depositi");

								// The group key joins the three category codes, for example "A",
								// "B" and "C" give "ABC"; a missing first category leaves the key
								// empty.
								String curcat = "";
								if (export.rs_dati.getString("catpro1.catprod_code") != null)
									curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");

								// A category change writes the previous subtotal and a heading
								// with up to three category levels, each level filled only when
								// its code is present.
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) { // MasterCol
									save_change = curcat;
									change = true;

									if (export.cur_row > 1) scrivi_riepil();

									// The default text is replaced when the first category code is
									// present.
									CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										CT_VALUES.put("CT_VAR_1", "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript"));
									if (export.rs_dati.getString("catpro2.catprod_code") != null)
										CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript"));
									if (export.rs_dati.getString("catpro3.catprod_code") != null)
										CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript"));

									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

								// Inside a category group a lot change adds an indented lot line;
								// the heading texts are blanked first so this line does not repeat
								// the category names.
								if ((export.cur_row == 1 && save_lot.isEmpty()) || !save_lot.equals(export.rs_dati.getString("gialot_numlotto"))) { // MasterCol
									CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
									CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
									CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);

									save_lot = export.rs_dati.getString("gialot_numlotto");
									// Detailed prints name the lot, summary prints say "Tutti i
									// lotti".
									if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
										if (export.rs_dati.getString("gialot_numlotto").isEmpty())
											CT_VALUES.put("CT_VAR_1", "   -Lotto non specificato");
										else
											CT_VALUES.put("CT_VAR_1", "   -Lotto: " + export.rs_dati.getString("gialot_numlotto"));
									} else
										CT_VALUES.put("CT_VAR_1", "   -Tutti i lotti");

									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}

							// CtrlBook
							calcola_righe();
						}
						// Advances the streaming cursor; the loop ends when it passes the last
						// row.
						export.rs_dati.next();
					}

					// After the loop the subtotal of the last group is written, then the grand
					// total.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}

					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}

					// Marks the final page before the fixed parts are written for the last time.
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					// SQL and I/O errors are reported and end the task with RET_ERROR, which done
					// passes to end_doc.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					// An interrupted wait on the query thread counts as a cancellation.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@Override
			protected void done() {

				// The progress bar is finished before the cleanup so the form is released even if
				// the cleanup throws.
				baseform.progress.finish();

				try {

					// The rebuild connection is closed here whichever way the task ended.
					Globs.DB.disconnetti(conn_giacuff, false);

					// Result set and statement are closed before end_doc finalises the output.
					if (export.rs_dati != null) export.rs_dati.close();
					if (st != null) st.close();

					// get() returns the task's result code or throws, and each exception path
					// below closes the document with an error or cancel code.
					String ret = (String) get();
					export.end_doc(ret);

				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Writes the subtotal section for the group just ended and then clears CR so the next
			 * group starts from zero; CF is not cleared and keeps the grand totals.
			 */
			private void scrivi_riepil() {

				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}
				CR_VALUES.clear();
			}

			/**
			 * Fills the row values, writes the row section and adds the row to the subtotal and
			 * grand totals. For example unit value 2.5 and current stock 4 give CC_VALATT_TOT
			 * 10.0, which is added to both CR_VALATT_TOT and CF_VALATT_TOT.
			 */
			private void calcola_righe() throws SQLException {

				// Summary print: the grouped row stands for a whole product, so its lots are read
				// again and their stock summed.
				if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {

					// Apici raddoppiati per non alterare la query
					String tmp_where = " WHERE gialot_codepro = '" + String.valueOf(export.rs_dati.getString("gialot_codepro")).replace("'", "''") + "'";
					// The per-lot query reuses the layout's general table with a WHERE on the
					// product code, without grouping or ordering.
					String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, null, null);
					System.out.println(tmp_query);

					// The lot query runs through DatabaseActions on conn.
					DatabaseActions tab = new DatabaseActions(context, conn, "gialot", null);
					ResultSet rs = tab.selectQuery(tmp_query);
					if (rs != null) {

						// The loop reads the current row before advancing, so it expects
						// selectQuery to hand back the cursor already on the first row.
						while (!rs.isAfterLast()) {

							// Each lot adds its stock to the row values, which start empty because
							// CC_VALUES was cleared for this row.
							CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + rs.getDouble("gialot_giacatt"));
							CC_VALUES.put("CC_GIACINIZ", CC_VALUES.getDouble("CC_GIACINIZ") + rs.getDouble("gialot_giaciniz"));
							CC_VALUES.put("CC_GIACPEZATT", CC_VALUES.getDouble("CC_GIACPEZATT") + rs.getDouble("gialot_giacpezatt"));
							CC_VALUES.put("CC_GIACPEZINIZ", CC_VALUES.getDouble("CC_GIACPEZINIZ") + rs.getDouble("gialot_giacpeziniz"));
							// The unit value is overwritten on each lot, so the value of the last
							// lot read is the one used.
							CC_VALUES.put("CC_VALUNIT", getValUnit(rs));
							rs.next();
						}
						rs.close();
					}
				} else {
					// Detailed print: the values come straight from the current report row.
					CC_VALUES.put("CC_GIACATT", export.rs_dati.getDouble("gialot_giacatt"));
					CC_VALUES.put("CC_GIACINIZ", export.rs_dati.getDouble("gialot_giaciniz"));

					CC_VALUES.put("CC_GIACPEZATT", export.rs_dati.getDouble("gialot_giacpezatt"));
					CC_VALUES.put("CC_GIACPEZINIZ", export.rs_dati.getDouble("gialot_giacpeziniz"));
					
					CC_VALUES.put("CC_QTAENT", export.rs_dati.getDouble("gialot_qtaentrata"));
					CC_VALUES.put("CC_QTAUSC", export.rs_dati.getDouble("gialot_qtauscita"));
					
					// The unit value follows the price priority table; see getValUnit.
					CC_VALUES.put("CC_VALUNIT", getValUnit(export.rs_dati));
				}

				// Elimino numeri binari da totali
				CC_VALUES.put("CC_GIACATT", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACATT"), 3));
				// Rounding to three decimals removes binary floating-point residue from the sums,
				// such as 0.1 + 0.2 giving 0.30000000000000004.
				CC_VALUES.put("CC_GIACINIZ", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACINIZ"), 3));

				CC_VALUES.put("CC_GIACPEZATT", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACPEZATT"), 3));
				CC_VALUES.put("CC_GIACPEZINIZ", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACPEZINIZ"), 3));

				// Entered and issued quantities are taken from the current report row in both
				// print modes.
				CC_VALUES.put("CC_QTAENT", Globs.DoubleRound(export.rs_dati.getDouble("gialot_qtaentrata"), 3));
				CC_VALUES.put("CC_QTAUSC", Globs.DoubleRound(export.rs_dati.getDouble("gialot_qtauscita"), 3));

				// Values are unit value times stock, rounded to the accounting decimals in
				// Main.gv.decconto.
				CC_VALUES.put("CC_VALATT_TOT", Globs.DoubleRound(CC_VALUES.getDouble("CC_VALUNIT") * CC_VALUES.getDouble("CC_GIACATT"), Main.gv.decconto));
				CC_VALUES.put("CC_VALINIZ_TOT", Globs.DoubleRound(CC_VALUES.getDouble("CC_VALUNIT") * CC_VALUES.getDouble("CC_GIACINIZ"), Main.gv.decconto));

				// The row section is written before the totals are updated, so a row shows its own
				// values and not a running total.
				if (coordi_cc != null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				// Subtotals accumulate unit and piece stock and quantities of the current group;
				// scrivi_riepil clears them at each break.
				CR_VALUES.put("CR_GIACATT", CR_VALUES.getDouble("CR_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
				CR_VALUES.put("CR_GIACINIZ", CR_VALUES.getDouble("CR_GIACINIZ") + CC_VALUES.getDouble("CC_GIACINIZ"));

				CR_VALUES.put("CR_GIACPEZATT", CR_VALUES.getDouble("CR_GIACPEZATT") + CC_VALUES.getDouble("CC_GIACPEZATT"));
				CR_VALUES.put("CR_GIACPEZINIZ", CR_VALUES.getDouble("CR_GIACPEZINIZ") + CC_VALUES.getDouble("CC_GIACPEZINIZ"));
				
				CR_VALUES.put("CR_QTAENT", CR_VALUES.getDouble("CR_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
				CR_VALUES.put("CR_QTAUSC", CR_VALUES.getDouble("CR_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
				
				// Value totals are rounded after each addition so they stay at the accounting
				// precision.
				CR_VALUES.put("CR_VALATT_TOT", Globs.DoubleRound(CR_VALUES.getDouble("CR_VALATT_TOT") + CC_VALUES.getDouble("CC_VALATT_TOT"), Main.gv.decconto));
				CR_VALUES.put("CR_VALINIZ_TOT", Globs.DoubleRound(CR_VALUES.getDouble("CR_VALINIZ_TOT") + CC_VALUES.getDouble("CC_VALINIZ_TOT"), Main.gv.decconto));

				// Grand totals accumulate the same values for the whole print and are written once
				// after the loop.
				CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
				CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_VALUES.getDouble("CC_GIACINIZ"));

				CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_VALUES.getDouble("CC_GIACPEZATT"));
				CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_VALUES.getDouble("CC_GIACPEZINIZ"));

				CF_VALUES.put("CF_QTAENT", CF_VALUES.getDouble("CF_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
				CF_VALUES.put("CF_QTAUSC", CF_VALUES.getDouble("CF_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
				
				CF_VALUES.put("CF_VALATT_TOT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALUES.getDouble("CC_VALATT_TOT"), Main.gv.decconto));
				CF_VALUES.put("CF_VALINIZ_TOT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALUES.getDouble("CC_VALINIZ_TOT"), Main.gv.decconto));
			}

			/**
			 * Scans the price table from the top and returns the first value that differs from
			 * Globs.DEF_DOUBLE among the selected rows; an unselected row or a row yielding
			 * DEF_DOUBLE lets the scan move on. For example, with a price list row selected above
			 * "Ultimo costo di acquisto", the list price is used when the list has one, otherwise
			 * the last purchase cost.
			 */
			private Double getValUnit(ResultSet rs) {

				Double tmp_valunit = Globs.DEF_DOUBLE;
				// A null result set yields DEF_DOUBLE.
				if (rs == null) return tmp_valunit;

				try {

					// Rows are read in their current display order, which the up and down buttons
					// change.
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {

						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
						if (row.getBoolean("rifprez_sel")) {
							// The fixed price rows read giacen_ columns from the given result set;
							// if a column is absent, the SQL error ends the scan and the value
							// found so far is returned.
							if (row.getInt("rifprez_idx").equals(0))
								tmp_valunit = rs.getDouble("giacen_ultprezacq");
							else if (row.getInt("rifprez_idx").equals(1))
								tmp_valunit = rs.getDouble("giacen_ultprezven");
							else if (row.getInt("rifprez_idx").equals(2))
								tmp_valunit = rs.getDouble("giacen_costoiniz");
							else if (row.getInt("rifprez_idx").equals(3))
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(4))
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8)
									|| row.getInt("rifprez_idx").equals(9)) {
								// Listini
								if (!row.getString("rifprez_codlis").isEmpty()) {
									// Price list rows look up the stored list code for the row's
									// product and use its current price when a record is found.
									ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if (listin != null) tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
						}

						// Returning here makes the first row that yields a value win over all rows
						// below it.
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) return tmp_valunit;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				return tmp_valunit;
			}

			/**
			 * Copies values into the exporter for every parameter of a layout section: object type
			 * 2 takes computed values from the form fields, description labels and the CT, CC, CR
			 * and CF maps, object type 1 takes a column of the current report row converted by
			 * ConvColumn. coordi_type 1 stores the value in vettdf, any other type in vettdc. A
			 * parameter that matches nothing gets an empty string.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				String param = "", valore = "";

				try {

					// Rewinds the layout records because the same section is filled again for
					// every row or group; this needs a scrollable result set.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {

						valore = "";
						// Layout records with other object types are skipped.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {

							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {

								// The period dates depend on the operation: tipostampa 1 reports
								// dtlastinve to perdatefine, tipostampa 2 the document dates,
								// tipostampa 0 leaves them empty.
								if (param.equalsIgnoreCase("DATAINIZ")) {
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) // Storico
										valore = txt_vett.get("dtlastinve").getText();
									else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Consistenza
										valore = txt_vett.get("docdateiniz").getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) // Storico
										valore = txt_vett.get("perdatefine").getText();
									else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Consistenza
										valore = txt_vett.get("docdatefine").getText();
								} else if (param.equalsIgnoreCase("DATAINVE"))
									valore = txt_vett.get("dtlastinve").getText();

								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) // !Hide
									valore = lbl_codedep_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) // !Hide
									valore = lbl_codedep_fine_des.getText();

								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) // !Hide
									valore = lbl_codepro_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) // !Hide
									valore = lbl_codepro_fine_des.getText();

								else if (param.equalsIgnoreCase("LOTTO_INIZ")) {
									// Empty lot and expiry bounds are reported as the start or end
									// placeholder text instead of a blank.
									if (txt_vett.get("lotto_iniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("lotto_iniz").getText();
								} else if (param.equalsIgnoreCase("LOTTO_FINE")) {
									if (txt_vett.get("lotto_fine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("lotto_fine").getText();
								}

								else if (param.equalsIgnoreCase("DTSCAD_INIZ")) {
									if (txt_vett.get("dtscad_iniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("dtscad_iniz").getText();
								} else if (param.equalsIgnoreCase("DTSCAD_FINE")) {
									if (txt_vett.get("dtscad_fine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("dtscad_fine").getText();
								}

								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.cur_row);

								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();

								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();

								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.get(param).toString();

							} else {
								// The parameter name is used as a column name of the current
								// report row.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							// The type column decides which of the exporter's two value maps
							// receives the value.
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);

						}

						// The loop stops after the last layout record.
						rs_coordi.next();
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 write to the progress bar's message slots; mode 3 finishes the bar.
			 */
			public void setMessage(int mode, String str) {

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
				default:
					break;
				}
			}
		}

		// The task is started through invokeLater, like the restore task.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		// True only means the print was scheduled; errors after this point are reported by the
		// task.
		return true;
	}

    // calcolo giacenze magazzino
    private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {
        // Rebuilds lot stock from movements for tipostampa 1 and 2; progressive stock (0) returns
        // at once and uses the stored rows. Movements are streamed in product, depot, lot and date
        // order, applied to a per-product list by scrivi_giacenza_vett, and that list is inserted
        // through conn each time the product changes. In print mode the rows go to a temporary
        // gialot table; in restore mode any temporary gialot table is dropped first, so the same
        // inserts reach the persistent table.
        if (cmb_vett.get("tipostampa").getSelectedIndex()==0) return Globs.RET_OK;

        // Progress texts for the rebuild phase, shown in slots 1 and 2.
        baseform.progress.setmex(1,"Calcolo giacenze da movimentazione di magazzino...");
        baseform.progress.setmex(2,"Attendere...");

        // All gialot inserts go through this DatabaseActions on conn, the session that owns any
        // temporary table.
        DatabaseActions tab_gialot = new DatabaseActions(context,conn,"gialot",progname);
        // crea la tabella temporanea solo se l'operazione è di tipo PRINT
        if ((cmb_vett.get("tipostampa").getSelectedIndex()==1 && opt_giacmag==GIACMAG_PRINT)
        || (cmb_vett.get("tipostampa").getSelectedIndex()==2 && opt_giacmag==GIACMAG_PRINT)) {
            // The temporary table is made from the persistent table's definition with CREATE TABLE
            // replaced by CREATE TEMPORARY TABLE; on this session it hides the persistent gialot,
            // so the report and the inserts never touch stored stock.
            boolean err_tmp = tab_gialot.insupddelQuery(Gialot.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
            // Without the temporary table the rebuild stops here, before it could write into the
            // persistent table.
            if (!err_tmp) {
                Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
            }
            // Empties the temporary table so it holds only the rows inserted by this run.
            tab_gialot.insupddelQuery("TRUNCATE TABLE gialot");
            
        }
        // elimina la tabella temporanea se l'operazione è di tipo RESTORE
        if (opt_giacmag==GIACMAG_RESTORE) tab_gialot.insupddelQuery("DROP TEMPORARY TABLE gialot");

        Connection conn_movmag = null;
        Statement st_movmag = null;
        ResultSet movmag = null;

        // The connection, statement and result set are closed in finally whichever path returns.
        try {
            // The movement filters are built with date markers, replaced below by the range that
            // belongs to the operation.
            String tmp_where = setta_filtri_movmag();
            if (cmb_vett.get("tipostampa").getSelectedIndex()==1) { // giacenze di magazzino BY INVENTARIO
                // Inventory mode uses the last inventory date to the period end.
                tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("dtlastinve").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
            } else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) { // giacenze di magazzino BY DATE DOCUMENTI
                // Document mode uses the document start and end dates.
                tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("docdateiniz").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("docdatefine").getDateDB());
            }

            // Causal and product data are joined because the skip test and the stock flags need
            // them; the ORDER BY keeps every movement of a product together and applies each lot's
            // movements in date and number order.
            String query_movmag = "SELECT * FROM movmag "
                    + "LEFT JOIN causmag ON movmag_codemov = causmag_code "
                    + "LEFT JOIN anapro ON movmag_codepro = anapro_code"
                    + tmp_where
                    + " ORDER BY "
                    + "movmag_codepro"+" ASC,"
                    + "movmag_codedep"+" ASC,"
                    + "movmag_numlotto"+" ASC,"
                    + "movmag_date"+" ASC, "
                    + "movmag_num"+" ASC";

            System.out.println("Query movmag = "+query_movmag);

            // The movements are streamed on a connection of their own, because a streaming result
            // keeps its connection busy while the inserts and lookups on conn continue.
            conn_movmag = Globs.DB.connetti(Database.DBAZI,true);
            st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            // Integer.MIN_VALUE asks the MySQL driver to stream rows instead of buffering the
            // whole movement history.
            st_movmag.setFetchSize(Integer.MIN_VALUE);
            movmag = st_movmag.executeQuery(query_movmag);

            // A null result ends the rebuild with RET_NODATA.
            if (movmag==null) return Globs.RET_NODATA;

            // In restore mode the columns are cleared before any recalculated row is written;
            // option 0 returns at once here because it clears lot by lot later.
            if (opt_giacmag==GIACMAG_RESTORE) {
                String ret_pul = pulisci_giacenze(conn_giacuff, null);
                if (!ret_pul.equals(Globs.RET_OK)) return ret_pul;
            }

            ArrayList<MyHashMap> vett = new ArrayList<>();
            // Reset at the start of each rebuild.
            vett_oldorders = null;
            
            // save_record holds the product whose lots are being accumulated; it starts empty so
            // the first movement starts a group without writing anything.
            String save_record = Globs.DEF_STRING;
            String curr_record = Globs.DEF_STRING;
            
            // Autocommit is turned off on conn so the inserts form one transaction, committed
            // after the last product and rolled back on cancel or error.
            Database.setCommit(conn, false);
            
            while (movmag.next()) {
                // Cancelling rolls back the open transaction, which restores autocommit, before
                // returning.
                if (baseform.progress.isCancel()) {
                    // Rolls back the inserts made so far in this transaction.
                    Database.setRollback(conn);
                    return Globs.RET_CANCEL;
                }

                String strdoc = Globs.DEF_STRING;
                strdoc = strdoc.concat("Articolo: "+movmag.getString("movmag_codepro")+" - "+movmag.getString("movmag_descpro"));
                baseform.progress.setmex(1, "Elaborazione "+strdoc);
                
                MyHashMap row_movmag = new MyHashMap();
                // The whole movement row is copied into a map, which scrivi_giacenza_vett reads by
                // column name.
                row_movmag.putRowRS(movmag,true);

                // Movements with no product or depot, with an unknown causal or product (null from
                // the LEFT JOINs), or whose product has anapro_giacen set, are skipped and do not
                // change stock.
                if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                || movmag.getString("causmag_code")==null || movmag.getString("anapro_code")==null || movmag.getBoolean("anapro_giacen")) {
                    continue;
                }
                
                // When the product code changes, the lots accumulated for the previous product are
                // inserted and a new list starts; for movements A, A, B the arrival of B writes
                // A's lots.
                curr_record = movmag.getString("movmag_codepro");
                if (!save_record.equals(curr_record)) {
                    // The empty first value skips the write before any lot has been accumulated.
                    if (!save_record.isEmpty()) { // altrimenti scrive sulla tabella per ogni movimento di magazzino...
                        String ret_tmp = scrivi_giacenza_table(vett, tab_gialot);
                        if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
                    }
                    save_record = curr_record;
                    vett = new ArrayList<>();
                }
                // A failure to apply one movement rolls back the whole rebuild.
                if (!scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_gialot, row_movmag, false)) {
                    Database.setRollback(conn);
                    return Globs.RET_ERROR;
                }
            }
            
            // scrive le giacenze dell'ultimo articolo elaborato
            String ret_tmp = scrivi_giacenza_table(vett, tab_gialot);
            // The lots of the last product are written after the loop, since no product change
            // follows them.
            if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
            
            // Commits the inserts and turns autocommit back on.
            Database.setCommit(conn, true);

        } catch (SQLException e) {
            // An SQL error rolls back the open inserts and is reported before returning RET_ERROR.
            Database.setRollback(conn);
            Globs.gest_errore(context, e, true, false);
            return Globs.RET_ERROR;
        } finally {
            // Cleanup of the streaming resources happens even when the method returns early.
            if (movmag != null) movmag.close();
            if (st_movmag != null) st_movmag.close();
            Globs.DB.disconnetti(conn_movmag, false);
        }

        return Globs.RET_OK;
    }
    
    // scrivi la giacenza sulla tabella temporanea
    private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_gialot) {
        // Inserts every accumulated lot row of one product; the key columns are also placed in the
        // where map before each insert, and any cancel or insert failure rolls back conn.
        for (int xvett = 0; xvett < vett.size(); xvett++) {
            if (baseform.progress.isCancel()) {
                Database.setRollback(conn);
                return Globs.RET_CANCEL;
            }
            // Each lot map becomes the values of the insert.
            tab_gialot.values = vett.get(xvett);
            tab_gialot.where.put("gialot_codepro", vett.get(xvett).getString("gialot_codepro"));
            tab_gialot.where.put("gialot_codedep", vett.get(xvett).getString("gialot_codedep"));
            tab_gialot.where.put("gialot_numlotto", vett.get(xvett).getString("gialot_numlotto"));
            // A failed insert rolls back the whole rebuild transaction and returns RET_ERROR.
            if (!tab_gialot.insert(Globs.DB_ALL)) {
                Database.setRollback(conn);
                return Globs.RET_ERROR;
            }
        }
        return Globs.RET_OK;
    }

    // calcola la giacenza in base al tipo operazione
    private boolean scrivi_giacenza_vett(Connection conn_giacuff, int opt_giacmag, ArrayList<MyHashMap> vett, DatabaseActions tab_gialot, MyHashMap row, boolean inverso) {
        // Applies one movement to the running record of its lot (product, depot, lot) in vett,
        // adding a new record the first time that lot appears for the product. The starting values
        // come from the earlier record in vett, from stored gialot for restore option 2, or are
        // empty. Returns false after reporting an SQL error.
        boolean ret = true;
        try {
            // Movement values read by column name from the copied row.
            String movmag_date = row.getDateDB("movmag_date");
            String movmag_codepro = row.getString("movmag_codepro");
            String movmag_codedep = row.getString("movmag_codedep");
            String movmag_numlotto = row.getString("movmag_numlotto");
            String movmag_dtscadenza = row.getDateDB("movmag_dtscadenza");
            Double movmag_quantita = row.getDouble("movmag_quantita");
            Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
            
            // Starting values used when the lot has no earlier record.
            String gialot_ultdtcar = Globs.DEF_DATE;
            String gialot_ultdtscar = Globs.DEF_DATE;
            String gialot_scadenza = Globs.DEF_DATE;
            Double gialot_giaciniz = Globs.DEF_DOUBLE;
            Double gialot_giacatt = Globs.DEF_DOUBLE;
            Double gialot_giacpeziniz = Globs.DEF_DOUBLE;
            Double gialot_giacpezatt = Globs.DEF_DOUBLE;
            Double gialot_qtaentrata = Globs.DEF_DOUBLE;
            Double gialot_qtauscita = Globs.DEF_DOUBLE;
            
            // New maps on every call, so each entry added to vett is a distinct object and later
            // movements do not alter earlier entries through a shared map.
            tab_gialot.values = new MyHashMap();
            tab_gialot.where = new MyHashMap();
            
            // The key columns are written in both maps; the where map is also the lookup key below
            // and the key handed to pulisci_giacenze.
            tab_gialot.values.put("gialot_codepro", movmag_codepro);
            tab_gialot.values.put("gialot_codedep", movmag_codedep);
            tab_gialot.values.put("gialot_numlotto", movmag_numlotto);
            tab_gialot.where.put("gialot_codepro", movmag_codepro);
            tab_gialot.where.put("gialot_codedep", movmag_codedep);
            tab_gialot.where.put("gialot_numlotto", movmag_numlotto);
            
            // Linear search of the lots already seen for this product; -1 means this movement is
            // the lot's first.
            int trovato = -1;
            for (int xvett=0; xvett < vett.size(); xvett++) {
                boolean check_equals = true; 
                for (Map.Entry<String, Object> entry : tab_gialot.where.entrySet()) {
                    // Equal keys on all three columns identify the same lot.
                    if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue())) {
                        check_equals = false;
                        break;
                    }
                }
                if (check_equals) {
                    trovato = xvett;
                    break;
                }
            }
            
            // The causal flag passed to the stock calculation for the initial stock column.
            Integer flag_giaciniz = row.getInt("causmag_lotqtainiz");
            if (trovato==-1) {
                // Restore option 2 starts a new lot from the stock already stored in gialot, read
                // through the second connection, so movements are added on top of it.
                if (cmb_vett.get("typerestore").getSelectedIndex()==2) {
                    DatabaseActions tab_gialot2 = new DatabaseActions(context,conn_giacuff,"gialot",progname);
                    tab_gialot2.where = tab_gialot.where;
                    ResultSet rs_gialot = tab_gialot2.select();
                    if (rs_gialot!=null) {
                        gialot_ultdtcar = rs_gialot.getString("gialot_ultdtcar");
                        gialot_ultdtscar = rs_gialot.getString("gialot_ultdtscar");
                        gialot_scadenza = rs_gialot.getString("gialot_scadenza");
                        // Stock and quantities are rounded to three decimals when loaded, while
                        // piece counts are taken as stored.
                        gialot_giaciniz = Globs.DoubleRound(rs_gialot.getDouble("gialot_giaciniz"),3);
                        gialot_giacatt = Globs.DoubleRound(rs_gialot.getDouble("gialot_giacatt"),3);
                        gialot_giacpeziniz = rs_gialot.getDouble("gialot_giacpeziniz");
                        gialot_giacpezatt = rs_gialot.getDouble("gialot_giacpezatt");
                        gialot_qtaentrata = Globs.DoubleRound(rs_gialot.getDouble("gialot_qtaentrata"),3);
                        gialot_qtauscita = Globs.DoubleRound(rs_gialot.getDouble("gialot_qtauscita"),3);
                        tab_gialot2.close();
                    }
                } else if (cmb_vett.get("typerestore").getSelectedIndex()==0 && opt_giacmag==GIACMAG_RESTORE) {
                    // Restore option 0 clears the selected columns of this lot in the database
                    // when the lot is first met, so lots without movements keep their stored
                    // values.
                    pulisci_giacenze(conn_giacuff, tab_gialot.where);
                }
            } else {
                // An already seen lot continues from its accumulated values.
                gialot_ultdtcar = vett.get(trovato).getDateDB("gialot_ultdtcar");
                gialot_ultdtscar = vett.get(trovato).getDateDB("gialot_ultdtscar");
                gialot_scadenza = vett.get(trovato).getDateDB("gialot_scadenza");
                gialot_giaciniz = vett.get(trovato).getDouble("gialot_giaciniz");
                gialot_giacatt = vett.get(trovato).getDouble("gialot_giacatt");
                gialot_giacpeziniz = vett.get(trovato).getDouble("gialot_giacpeziniz");
                gialot_giacpezatt = vett.get(trovato).getDouble("gialot_giacpezatt");
                gialot_qtaentrata = vett.get(trovato).getDouble("gialot_qtaentrata");
                gialot_qtauscita = vett.get(trovato).getDouble("gialot_qtauscita");
            }
            
            if (!inverso) {
                // Causal flag 3 sets the last load date to the movement date, 4 resets it to
                // DEF_DATE, and any other value keeps the previous date.
                if (row.getInt("causmag_ultdtcar").equals(3)) {
                    tab_gialot.values.put("gialot_ultdtcar", movmag_date);
                } else if (row.getInt("causmag_ultdtcar").equals(4)) {
                    tab_gialot.values.put("gialot_ultdtcar", Globs.DEF_DATE);
                } else {
                    tab_gialot.values.put("gialot_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtcar));
                }

                // The last unload date follows the same flag rule through causmag_ultdtscar.
                if (row.getInt("causmag_ultdtscar").equals(3)) {
                    tab_gialot.values.put("gialot_ultdtscar", movmag_date);
                } else if (row.getInt("causmag_ultdtscar").equals(4)) {
                    tab_gialot.values.put("gialot_ultdtscar", Globs.DEF_DATE);
                } else {
                    tab_gialot.values.put("gialot_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtscar));
                }

                // The expiry date takes the value carried by the movement.
                tab_gialot.values.put("gialot_scadenza", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, movmag_dtscadenza));
            } else {
                // In reverse mode the dates are kept from the previous values.
                tab_gialot.values.put("gialot_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtcar));
                tab_gialot.values.put("gialot_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtscar));
                tab_gialot.values.put("gialot_scadenza", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_scadenza));
            }
            
            // la giacenza
            Integer flag_giacatt = row.getInt("causmag_lotqtaatt");
            // Causal flag used for the current piece count.
            Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
            
            // For document type 9 both current-stock flags are forced to 1, whatever the causal
            // says.
            Integer typedoc = Tabdoc.getTypeDoc(conn,row.getString("movmag_code"));
            if (typedoc!=null && typedoc.equals(9)) {
                flag_giacatt = 1;
                flag_giacpezatt = 1;
            }
            
            // Only columns ticked in the column list are recalculated and put into the values map;
            // an unticked column is absent from the map and keeps whatever the insert leaves in
            // it.
            for (int numrow=0; numrow < tableinput.getRowCount(); numrow++) {
                MyHashMap col = tableinput_model.getRowAt(numrow);
                if (col != null) {
                    if (col.getBoolean("column_sel")) {
                        if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giaciniz")) {
                            // The stock arithmetic is delegated to Gest_Mag.calcola_giacenza with
                            // the causal's flag, the previous value, the movement quantity, three
                            // decimals and the reverse flag.
                            tab_gialot.values.put("gialot_giaciniz", Gest_Mag.calcola_giacenza(flag_giaciniz,gialot_giaciniz,movmag_quantita,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacatt")) {
                            tab_gialot.values.put("gialot_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt,gialot_giacatt,movmag_quantita,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacpeziniz")) {
                            // Piece columns use the movement's piece count instead of its
                            // quantity.
                            tab_gialot.values.put("gialot_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"),gialot_giacpeziniz,movmag_numpezzi,3,inverso));
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacpezatt")) {
                            tab_gialot.values.put("gialot_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt,gialot_giacpezatt,movmag_numpezzi,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_qtaentrata")) {
                            // The entered quantity carries its previous value and changes only for
                            // movements whose causal has typemov 1.
                            tab_gialot.values.put("gialot_qtaentrata", gialot_qtaentrata); 
                            if (row.getInt("causmag_typemov").equals(1)) {
                                tab_gialot.values.put("gialot_qtaentrata", Gest_Mag.calcola_giacenza(row.getInt("causmag_lotqtaatt"),gialot_qtaentrata,movmag_quantita,3,inverso)); 
                            }
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_qtauscita")) {
                            tab_gialot.values.put("gialot_qtauscita", gialot_qtauscita); 
                            // The issued quantity changes only for causals with typemov 2.
                            if (row.getInt("causmag_typemov").equals(2)) {
                                tab_gialot.values.put("gialot_qtauscita", Gest_Mag.calcola_giacenza(row.getInt("causmag_lotqtaatt"),gialot_qtauscita,movmag_quantita,3,inverso));
                            }
                        }
                    }
                }
            }
            
            // A new lot is appended; a known lot has its entry replaced by the updated map.
            if (trovato==-1) {
                vett.add(tab_gialot.values);
            } else {
                vett.set(trovato, tab_gialot.values);
            }

        } catch (SQLException e) {
            // SQL errors are reported here and signalled by returning false, which makes the
            // caller roll back.
            Globs.gest_errore(context, e, true, false);
            ret = false;
        }
        return ret;
    }
    
    // pulisci le giacenze
    private String pulisci_giacenze(Connection conn_giacuff, MyHashMap gialot) {
        // Restore option 2 keeps stored stock, so nothing is cleared.
        if (cmb_vett.get("typerestore").getSelectedIndex()==2) {
            return Globs.RET_OK;
        }
        // Option 0 called with no lot (the initial call in calcola_giacenze_mag) clears nothing;
        // its clearing happens lot by lot as lots are first met.
        if (cmb_vett.get("typerestore").getSelectedIndex()==0 && gialot==null) {
            return Globs.RET_OK;
        }

        // Clearing uses the second connection with its own transaction.
        DatabaseActions tab_gialot = new DatabaseActions(context,conn_giacuff,"gialot",progname);
        try {
            baseform.progress.setmex(1,"Pulizia dati giacenze di magazzino...");
            baseform.progress.setmex(2,"Attendere...");
            
            // Builds the SET list from the ticked columns: date columns get DEF_DATE, location and
            // serial columns get DEF_STRING, all others DEF_DOUBLE; for example ticking
            // gialot_giacatt and gialot_ultdtcar gives "gialot_giacatt =
            // <DEF_DOUBLE>,gialot_ultdtcar = '<DEF_DATE>'".
            String upd_cols = Globs.DEF_STRING;
            for (int numrow=0; numrow < tableinput.getRowCount(); numrow++) {
                MyHashMap col = tableinput_model.getRowAt(numrow);
                if (col != null) {
                    if (col.getBoolean("column_sel")) {
                        // se è la data
                        if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_scadenza") || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ultdtcar")
                        || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ultdtscar")) {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_DATE+"'");
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ubicazione") || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_matricola")) {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_STRING+"'");
                        } else {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = "+Globs.DEF_DOUBLE);
                        }
                        // A comma follows each ticked column except one on the last table row; a
                        // trailing comma left when the last ticked column is not the last row is
                        // removed below.
                        if (numrow < tableinput.getRowCount()-1) upd_cols = upd_cols.concat(",");
                    }
                }
            }
            
            // With no ticked column there is nothing to clear and the restore stops with a
            // warning.
            if (upd_cols.isEmpty()) {
                Globs.mexbox(context,"Attenzione","Selezionare almeno una colonna da modificare!",JOptionPane.WARNING_MESSAGE);
                return Globs.RET_ERROR;
            }
            
            // se l'ultima colonna selezionata non è l'ultima riga la stringa finisce con la virgola
            if (upd_cols.endsWith(",")) upd_cols = upd_cols.substring(0, upd_cols.lastIndexOf(","));
            
            String query_upd = Globs.DEF_STRING;
            String where_upd = Globs.DEF_STRING;
            
            // Option 0 updates the single lot named by the key, with apostrophes in its values
            // doubled.
            if (cmb_vett.get("typerestore").getSelectedIndex()==0) {
                // gli apici nei valori vengono raddoppiati
                where_upd = " WHERE "
                        +"gialot_codepro"+" = '"+String.valueOf(gialot.getString("gialot_codepro")).replace("'", "''") +"'"
                        +" AND "+"gialot_codedep"+" = '"+String.valueOf(gialot.getString("gialot_codedep")).replace("'", "''")+"'"
                        +" AND "+"gialot_numlotto"+" = '"+String.valueOf(gialot.getString("gialot_numlotto")).replace("'", "''")+"'";
                query_upd = "UPDATE gialot SET "+upd_cols+where_upd;
            } else if (cmb_vett.get("typerestore").getSelectedIndex()==1) {
                // Option 1 updates every gialot row whose product matches the product filters,
                // joining anapro so those filters can be applied.
                where_upd = setta_filtri_anapro();
                query_upd = "UPDATE gialot "
                        + "LEFT JOIN anapro ON "+"gialot_codepro"+" = "+"anapro_code"+" "
                        + "SET "+upd_cols
                        + where_upd;
            }

            // Autocommit is turned off so a failed update can be rolled back.
            Database.setCommit(conn_giacuff, false);
            
            boolean ret = tab_gialot.insupddelQuery(query_upd);
            // A failed update shows an error, rolls back and releases the table object.
            if (!ret) {
                Globs.mexbox(context,"Attenzione","Errore nella pulizia dei campi delle giacenze!",JOptionPane.ERROR_MESSAGE);
                Database.setRollback(conn_giacuff);
                tab_gialot.close();
                return Globs.RET_ERROR;
            }
            
            // Commits the update and restores autocommit.
            Database.setCommit(conn_giacuff, true);
            tab_gialot.close();
        } catch (Exception e) {
            // Any exception rolls back, releases the table object and ends with RET_ERROR.
            Database.setRollback(conn_giacuff);
            tab_gialot.close();
            Globs.gest_errore(context, e, true, false);
            return Globs.RET_ERROR;
        }
        return Globs.RET_OK;
    }

	@Override
	public void initialize() {
		// The base form receives this class and a TBListener, so toolbar buttons call back into
		// this form.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Spacer above the restore button in the body panel.
		baseform.panel_corpo.add(Box.createVerticalStrut(60));
		// PULSANTE Ripristino Giacenze
		pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), null));
		// The restore button sits in the body panel, outside the tabs, so it is reachable from any
		// tab.
		btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20, "toolbar\\ok_verde.png", "Ripristino Giacenze",
				"Ripristina le giacenze dei lotti dai movimenti di magazzino", 0);
		// The three filter tabs are general filters, stock filters and product filters.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri prodotti");
		// Each tab holds a vertical BoxLayout panel to which its filter groups are added.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		// Pannello della lista di selezione, non collegato ai tab
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		// TIPO OPERAZIONE
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
		// The operation combo sits in the body, outside the tabs; its index drives
		// calcola_giacenze_mag, setta_dati and settaStato.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
		// TAB0 SECTION
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		// PERIODO
		pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
		pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtlastinve", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
		txt_vett.put("dtlastinve", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze dalla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      Giacenze alla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		// DOCUMENTI E CAMPI DA MODIFICARE
		pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
		// DOCUMENTI
		pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
		// The document type combo is created empty and filled by the constructor after
		// settaPredef.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("doccode_lis",
				new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The multi-selection button keeps its own popup query on the document table;
		// getFilterWhere later turns the picked codes into a clause.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, null, "tabdoc", "doccode_lis");
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "", null, null);
		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
		btn_vett.put("doccode_clr",
				new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "", null, null);
		// The clean button empties the start and end document code fields.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N006", null));
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N006", null));
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
		// CAMPI DA MODIFICARE
		pnl_vett.put("pnl_gialotselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
		pnl_vett.get("pnl_gialotselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_gialotselcol"), BoxLayout.PAGE_AXIS));
		MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_gialotselcol"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// The column list starts with every column ticked.
		chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_gialotselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };
		// Column list of gialot fields: a checkbox column and the field description from the title
		// table.
		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model sets itself on the table in its constructor, so rows added later appear
		// without further wiring.
		tableinput_model = new MyTableInputModel(tableinput);
		// Boolean editor and renderer make column_sel an editable checkbox; isCellEditable of the
		// model accepts only columns that have an editor.
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		pnl_vett.get("pnl_gialotselcol").add(scrollpane_tableinput);
		pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_gialotselcol"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1, 0, "Opzione di Ripristino", SwingConstants.LEFT, null));
		// Restore option combo; its index is read by scrivi_giacenza_vett and pulisci_giacenze.
		cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 30, TYPERESTORE_ITEMS, false));
		// DEPOSITI
		pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codedep_lis",
				new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
		txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
		btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);
		pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codedep_clr",
				new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
		btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);
		// PRODOTTI
		pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_tab0, null, "Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codepro_lis",
				new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
		txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
		btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);
		pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codepro_clr",
				new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
		btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
		btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);
		// DESCRIZIONE PRODOTTO
		pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
		txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
		txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		// LOTTO / SCADENZA
		pnl_vett.put("pnl_orizz", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_orizz_1", new MyPanel(pnl_vett.get("pnl_orizz"), null, null));
		pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_lotto", new MyPanel(pnl_vett.get("pnl_orizz_1"), null, "Lotto"));
		pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 20, "Dal codice", null, null));
		txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
		btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));
		pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 20, "Al codice", null, null));
		txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
		btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));
		pnl_vett.put("pnl_orizz_2", new MyPanel(pnl_vett.get("pnl_orizz"), null, null));
		pnl_vett.get("pnl_orizz_2").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtscad", new MyPanel(pnl_vett.get("pnl_orizz_2"), null, "Data Scadenza"));
		pnl_vett.get("dtscad").setLayout(new BoxLayout(pnl_vett.get("dtscad"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtscad_iniz", new MyPanel(pnl_vett.get("dtscad"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtscad_iniz", new MyLabel(pnl_vett.get("dtscad_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("dtscad_iniz", new MyTextField(pnl_vett.get("dtscad_iniz"), 12, "date", null));
		pnl_vett.put("dtscad_fine", new MyPanel(pnl_vett.get("dtscad"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtscad_fine", new MyLabel(pnl_vett.get("dtscad_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("dtscad_fine", new MyTextField(pnl_vett.get("dtscad_fine"), 12, "date", null));
		// PARAMETRI STAMPA E RIFERIMENTO PREZZI
		pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
		// PARAMETRI STAMPA
		pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		// TIPO STAMPA
		pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", SwingConstants.LEFT,
				null));
		// Summary or detailed print choice; index 1 is the summary print in stampa.
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		// RAGGRUPPAMENTO
		pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
		// Grouping choice from RAGGR_ITEMS.
		cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
		// ORDINAMENTO
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		// TIPI DI GIACENZA
		pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
		// Stock-type choice read by setta_filtri; index 0 adds no condition.
		cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIALOT_TYPEGIAC_ITEMS, false));
		// TABELLA DI RIFERIMENTO PREZZI
		pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorit\u00e0 per riferimento prezzi"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
		// Tabella dal ListParams
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = gl.applic;
		lp.LISTNAME = "table_rifprez";
		lp.LARGCOLS = new Integer[] { 50, 250 };// larghezze colonne della
												// Tabella
		lp.NAME_COLS = new String[] { "", "Campo" };// label delle colonne della
													// tabella
		lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };// nomi delle colonne della tabella
		// Only the checkbox column of the price table is editable; the label column changes
		// through the double-click picker.
		lp.ABIL_COLS = new Boolean[] { true, false };
		// Price priority table built on the standard input model, which supplies getRowAt,
		// setValueAt by name and moveRow.
		tablerifprez = new MyTableInput(gl, gc, lp);
		tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tablerifprez.setStdModel();
		// settaggio per la modifica del checkbox
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
				.setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
				.setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
		// riempimento delle righe della tabella
		for (int x = 0; x < VALPREZZO_ITEMS.length; x++) {
			// One row per VALPREZZO_ITEMS entry; rifprez_idx stores the original position, so
			// getValUnit and the mouse listener keep working after the rows are reordered. Rows
			// start unticked with no price list code.
			MyHashMap row = new MyHashMap();
			row.put("rifprez_idx", x);
			row.put("rifprez_sel", false);
			row.put("rifprez_campo", VALPREZZO_ITEMS[x]);
			row.put("rifprez_codlis", Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		JScrollPane panel_scroll = new JScrollPane(tablerifprez); // Scrollpane
																	// relativa
																	// alla
																	// griglia
		panel_scroll.setPreferredSize(new Dimension(200, 180)); // dimensioni
																// scrollpane
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		// Size of the up and down arrow buttons beside the price table.
		int btn_height = 18;
		int btn_width = 18;
		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null,
				SwingConstants.CENTER);
		btn_rifprez_up.setFocusable(false); // disabilita il tab focus
		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null,
				SwingConstants.CENTER);
		btn_rifprez_dw.setFocusable(false); // disabilita il tab focus
		// TAB1 SECTION
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		// 1
		pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));
		// DATE ULTIMO CARICO/SCARICO
		pnl_vett.put("dtcarscar", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("dtcarscar").setLayout(new BoxLayout(pnl_vett.get("dtcarscar"), BoxLayout.LINE_AXIS));
		// ULTIMO CARICO
		pnl_vett.put("ultdtcar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo carico"));
		pnl_vett.get("ultdtcar").setLayout(new BoxLayout(pnl_vett.get("ultdtcar"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("ultdtcar_iniz", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtcar_iniz", new MyLabel(pnl_vett.get("ultdtcar_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("ultdtcar_iniz", new MyTextField(pnl_vett.get("ultdtcar_iniz"), 12, "date", null));
		pnl_vett.put("ultdtcar_fine", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtcar_fine", new MyLabel(pnl_vett.get("ultdtcar_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("ultdtcar_fine", new MyTextField(pnl_vett.get("ultdtcar_fine"), 12, "date", null));
		// ULTIMO SCARICO
		pnl_vett.put("ultdtscar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo scarico"));
		pnl_vett.get("ultdtscar").setLayout(new BoxLayout(pnl_vett.get("ultdtscar"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("ultdtscar_iniz", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtscar_iniz", new MyLabel(pnl_vett.get("ultdtscar_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("ultdtscar_iniz", new MyTextField(pnl_vett.get("ultdtscar_iniz"), 12, "date", null));
		pnl_vett.put("ultdtscar_fine", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtscar_fine", new MyLabel(pnl_vett.get("ultdtscar_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("ultdtscar_fine", new MyTextField(pnl_vett.get("ultdtscar_fine"), 12, "date", null));
		// GIACENZA INIZIALE/ATTUALE
		pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));
		// GIACENZA INIZIALE
		pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza Iniziale"));
		pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));
		// GIACENZA ATTUALE
		pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza Attuale"));
		pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));
		// GIACENZA PEZZI INIZIALE/ATTUALE
		pnl_vett.put("panel_giacpez", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("panel_giacpez").setLayout(new BoxLayout(pnl_vett.get("panel_giacpez"), BoxLayout.LINE_AXIS));
		// GIACENZA PEZZI INIZIALE
		pnl_vett.put("giacpeziniz", new MyPanel(pnl_vett.get("panel_giacpez"), null, "Giacenza Pezzi Iniziale"));
		pnl_vett.get("giacpeziniz").setLayout(new BoxLayout(pnl_vett.get("giacpeziniz"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacpeziniz_iniz", new MyPanel(pnl_vett.get("giacpeziniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpeziniz_iniz", new MyLabel(pnl_vett.get("giacpeziniz_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacpeziniz_iniz", new MyTextField(pnl_vett.get("giacpeziniz_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacpeziniz_fine", new MyPanel(pnl_vett.get("giacpeziniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpeziniz_fine", new MyLabel(pnl_vett.get("giacpeziniz_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacpeziniz_fine", new MyTextField(pnl_vett.get("giacpeziniz_fine"), 12, "-N007.N003", null));
		// GIACENZA PEZZI ATTUALE
		pnl_vett.put("giacpezatt", new MyPanel(pnl_vett.get("panel_giacpez"), null, "Giacenza Pezzi Attuale"));
		pnl_vett.get("giacpezatt").setLayout(new BoxLayout(pnl_vett.get("giacpezatt"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacpezatt_iniz", new MyPanel(pnl_vett.get("giacpezatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpezatt_iniz", new MyLabel(pnl_vett.get("giacpezatt_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacpezatt_iniz", new MyTextField(pnl_vett.get("giacpezatt_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacpezatt_fine", new MyPanel(pnl_vett.get("giacpezatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpezatt_fine", new MyLabel(pnl_vett.get("giacpezatt_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacpezatt_fine", new MyTextField(pnl_vett.get("giacpezatt_fine"), 12, "-N007.N003", null));
		// QTA' ENTRATA/USCITA
		pnl_vett.put("qtaentusc", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("qtaentusc").setLayout(new BoxLayout(pnl_vett.get("qtaentusc"), BoxLayout.LINE_AXIS));
		// QTA' ENTRATA
		pnl_vett.put("qtaentrata", new MyPanel(pnl_vett.get("qtaentusc"), null, "Quantit\u00e0 entrata"));
		pnl_vett.get("qtaentrata").setLayout(new BoxLayout(pnl_vett.get("qtaentrata"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("qtaentrata_iniz", new MyPanel(pnl_vett.get("qtaentrata"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtaentrata_iniz", new MyLabel(pnl_vett.get("qtaentrata_iniz"), 1, 20, "Dalla quantit\u00e0", null, null));
		txt_vett.put("qtaentrata_iniz", new MyTextField(pnl_vett.get("qtaentrata_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("qtaentrata_fine", new MyPanel(pnl_vett.get("qtaentrata"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtaentrata_fine", new MyLabel(pnl_vett.get("qtaentrata_fine"), 1, 20, "Alla quantit\u00e0", null, null));
		txt_vett.put("qtaentrata_fine", new MyTextField(pnl_vett.get("qtaentrata_fine"), 12, "-N007.N003", null));
		// QTA' USCITA
		pnl_vett.put("qtauscita", new MyPanel(pnl_vett.get("qtaentusc"), null, "Quantit\u00e0 uscita"));
		pnl_vett.get("qtauscita").setLayout(new BoxLayout(pnl_vett.get("qtauscita"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("qtauscita_iniz", new MyPanel(pnl_vett.get("qtauscita"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtauscita_iniz", new MyLabel(pnl_vett.get("qtauscita_iniz"), 1, 20, "Dalla quantit\u00e0", null, null));
		txt_vett.put("qtauscita_iniz", new MyTextField(pnl_vett.get("qtauscita_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("qtauscita_fine", new MyPanel(pnl_vett.get("qtauscita"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtauscita_fine", new MyLabel(pnl_vett.get("qtauscita_fine"), 1, 20, "Alla quantit\u00e0", null, null));
		txt_vett.put("qtauscita_fine", new MyTextField(pnl_vett.get("qtauscita_fine"), 12, "-N007.N003", null));
		// TAB2 SECTION
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		// 2
		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab2, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
		// CATEGORIA PRODOTTO
		pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_1_lis",
				new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
		txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_1_clr",
				new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
		btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
		// 2
		pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_2_lis",
				new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
		txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
		btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_2_clr",
				new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
		btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		// CATEGORIA 3 E GRUPPO PRODOTTO
		pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		// 3
		pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_3_lis",
				new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
		txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
		btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_3_clr",
				new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
		btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
		// GRUPPO PRODOTTO
		pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_pro_lis",
				new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_pro_clr",
				new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
		btn_vett.put("gruppo_pro_fine",
				new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
		// FORNITORE ABITUALE
		pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("fornabit_1_lis",
				new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		// The supplier multi-selection list is limited to supplier records by an extra condition
		// on clifor_codetype.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR); // condizione
																					// specifica
																					// sul
																					// tipo
																					// Fornitore
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
		btn_vett.put("fornabit_1_iniz",
				new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("fornabit_1_clr",
				new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
		btn_vett.put("fornabit_1_fine",
				new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
		// 2
		pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("fornabit_2_lis",
				new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR); // condizione
																					// specifica
																					// sul
																					// tipo
																					// Fornitore
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
		btn_vett.put("fornabit_2_iniz",
				new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("fornabit_2_clr",
				new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
		btn_vett.put("fornabit_2_fine",
				new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
		// SCONTO PRODOTTO
		pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("sconto_pro_lis",
				new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
		btn_vett.put("sconto_pro_iniz",
				new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("sconto_pro_clr",
				new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
		btn_vett.put("sconto_pro_fine",
				new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		// PROVVIGIONE PRODOTTO
		pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("provv_pro_lis",
				new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
		txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
		btn_vett.put("provv_pro_iniz",
				new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("provv_pro_clr",
				new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
		btn_vett.put("provv_pro_fine",
				new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		// CODICE IVA
		pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
		// /1
		pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("codiva_pro_lis",
				new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
		btn_vett.put("codiva_pro_iniz",
				new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("codiva_pro_clr",
				new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
		btn_vett.put("codiva_pro_fine",
				new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		// MARCA/MODELLO
		pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
		pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
		btn_vett.put("marca_pro_iniz_lis",
				new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
		txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
		btn_vett.put("marca_pro_iniz",
				new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
		btn_vett.put("modello_pro_iniz_clr",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		btn_vett.put("modello_pro_iniz_lis",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
		txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
		btn_vett.put("modello_pro_iniz",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		// The clean button of the brand and model group empties both the brand and the model
		// fields.
		btn_vett.get("modello_pro_iniz_clr")
				.setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
		// TAB-LISTA SECTION
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		// LISTA
		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// Starts ticked, so the product list starts disabled and the range filters apply until the
		// user clears it.
		chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
		lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_selprod";
		lp_table.LARGCOLS = new Integer[] { 100, 350 };// larghezze colonne
														// della Tabella
		lp_table.NAME_COLS = new String[] { "Codice", "Descrizione" };// label
																		// delle
																		// colonne
																		// della
																		// tabella
		lp_table.DATA_COLS = new String[] { "gialot_codepro", "anapro_descript" };// nomi
		// delle
		// colonne
		// della
		// tabella
		table = new MyTableInput(gl, gc, lp_table);
		// The model also builds the column model, which it stores in table_model_col.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Several products can be selected at once; setta_filtri turns the selection into an OR
		// group.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table); // Scrollpane
																	// relativa
																	// alla
																	// griglia
		panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		// CONTATORE LISTA
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Shows how many products the last list load returned.
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
	}

	/**
	 * Tears down the form: it closes the window or tab, detaches the toolbar listeners, closes
	 * conn and drops the references.
	 */
	@Override
	public void finalize() {
		// While the exit button is disabled the form is not closed.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// A form opened as a dialog is disposed; one opened in the main tabs is removed from them.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();// stacca i listener dei bottoni
		// Closes the main connection, which also ends any temporary gialot table of its session.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

    /**
     * toolbar event listener.
     */
    private class TBListener implements ActionListener {
        /**
         * The btntb_progext button opens the maintenance program for the lookup table of the field
         * that has focus, as a dialog; other toolbar buttons are handed to the toolbar's own
         * esegui.
         */
        @Override
        public void actionPerformed(final ActionEvent event) {
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                // Start and end fields of one range open the same program.
                if (getCompFocus() == txt_vett.get("codedep_iniz")) {
                    MyClassLoader.execPrg(context, "ges2500", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codedep_fine")) {
                    MyClassLoader.execPrg(context, "ges2500", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
                    MyClassLoader.execPrg(context, "ges0400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
                    MyClassLoader.execPrg(context, "ges0400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2460", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2460", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2900", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2900", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2800", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2800", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2600", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2600", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2480", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2490", "",
                            Gest_Lancio.VISMODE_DLG);
                }
                // Focus goes back to the field after the program returns.
                getCompFocus().requestFocusInWindow();
            } else {
                // All other buttons, including print and exit, are handled by the toolbar with
                // this form's connection and program name.
                baseform.getToolBar().esegui(context, conn,
                        (JButton) event.getSource(), progname);
            }
        }
    }

  // Definisce il model della tabella
  class MyTableModel extends AbstractTableModel {
    /**
     * Model of the product selection list; rows are maps keyed by column name.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Maximum number of products loaded into the list, used both as the SQL LIMIT and as the read
     * limit of the result conversion.
     */
    private static final int ROW_LIMIT = 2000;

    /**
     * Table this model is attached to; its ListParams give the column names, widths and data keys.
     */
    private MyTableInput TABLE = null;
    /**
     * Public so that setta_filtri can read the selected rows; it is replaced by a new list on each
     * load.
     */
    public ArrayList <MyHashMap> VETT = null;

    /**
     * Attaches itself and a fresh column model to the table and creates the columns from the
     * model.
     */
    public MyTableModel(MyTableInput table) {
      VETT = new ArrayList <MyHashMap>();
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
      }
      // The column model is stored in the outer field so getColIndexView can use it later.
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    /**
     * Reloads the list and selects every row, either on demand or when the filters now give a
     * different WHERE from the last load.
     */
    public void init(boolean force_refresh) {
      sizeColumns();
      // Rebuilds WHERE from the current form before comparing it with OLD_WHERE.
      setta_filtri(null);
      if (force_refresh==true) {
        addRows();
        setAllDocs(true);
      }
      else {
        // Case-insensitive comparison of the new and the last WHERE; an equal value skips the
        // query.
        if (OLD_WHERE.equalsIgnoreCase(WHERE) == false) {
          OLD_WHERE = WHERE;
          addRows();
          setAllDocs(true);
        }
      }
    }

    /**
     * Applies the configured widths as minimum, current and preferred width of each column.
     */
    public void sizeColumns() {
      for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      // The number of columns is the number of configured column names.
      return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
    }

    @Override
    public int getRowCount() {
      return (VETT == null ? 0 : VETT.size());
    }

    public Integer getColIndexView(String columnName) {
      int columnIndex = -1;
      // Converts a model column index into its view index through the column model.
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
      return columnIndex;
    }

    /**
     * Finds the model column of a data key by linear search; -1 when the key is not configured.
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    /**
     * Out-of-range indexes give an empty key, which getValueAt then looks up and finds nothing.
     */
    public String getColName(int columnIndex) {
      if ((columnIndex >=0) && (columnIndex < TABLE.lp.DATA_COLS.length))
        return TABLE.lp.DATA_COLS[columnIndex];
      else
        return "";
    }

    /**
     * The column class is taken from the first row's value, so the renderer matches the loaded
     * data; an empty list or a null value gives Object.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      if (VETT == null)
        return Object.class;

      if (VETT.size() > 0) {
        if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else {
          return Object.class;
        }
      }
      else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      // Header text from the configured column names.
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    // Seleziona una cella
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Indexes outside the table are ignored instead of raising an exception.
      if ((row >=0) && (row < TABLE.getRowCount())) {
        if ((col >=0) && (col < TABLE.getColumnCount())) {
          if (focustable)
            TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col,col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    // Ricerca un testo (e si posiziona)
    public void searchText(String text) {
      // Searches the rows after the current selection for the text, case-insensitively and as a
      // literal string, wrapping to the top and stopping when it returns to the starting row. For
      // example with 5 rows and row 4 selected the search starts at row 0.
      if (TABLE.getRowCount() == 0)
        return;
      boolean trovato = false;
      String strtable = null;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) {
        rowIndex = 0;
      }
      // The search starts one row below the selection, so repeated searches step through
      // successive matches.
      if (rowIndex + 1 < TABLE.getRowCount()) {
        rowIndex++;
      }
      else {
        rowIndex = 0;
      }
      int col = 0;
      int findrow = rowIndex;
      int findcol = 0;
      while (trovato == false) {
        for(col=0; col<TABLE.getColumnCount(); col++) {
          // String.valueOf turns a null cell into the text "null", which is then searched like any
          // other text.
          strtable = String.valueOf(TABLE.getValueAt(findrow, col));
          if (strtable == null)
            continue;
          else {
            // Pattern.quote makes characters such as "." or "*" in the search text match
            // literally.
            if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
              trovato = true;
              findcol = col;
              break;
            }
          }
        }
        if (trovato) {
          setSelectedCell(findrow, findcol, false);
          break;
        }
        else {
          findrow++;
          if (findrow == TABLE.getRowCount())
            findrow = 0;
          // A full lap without a match ends the search with the selection unchanged.
          if (findrow == rowIndex) {
            break;
          }
        }
      }
      return;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // An empty list returns null for every cell.
      if ((VETT != null) && (VETT.size() != 0)) {
        ret = VETT.get(rowIndex).get(getColName(columnIndex));
      }
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Writes the value into the row map and repaints that row; rows beyond the list are ignored.
      if (rowIndex < VETT.size()) {
        VETT.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      super.fireTableRowsUpdated(rowIndex,rowIndex);
    }

    /**
     * Reloads the list on a background task: the query runs on a separate thread that can be
     * cancelled, and the table is refreshed in done on the event thread.
     */
    public void addRows() {

      // The progress bar is prepared before the task starts.
      baseform.progress.init(0,100,0,true);

      //thread per il task che disegna la tabella
      class MyTask extends SwingWorker<Object, Object> {

        private String query = "";
        private String ret = Globs.RET_OK;

          @Override
        protected String doInBackground() {

          // The list is emptied at the start of the load, before the query result replaces it.
          VETT = new ArrayList();
          // WHERE is rebuilt here too, so the list reflects the form at the moment of loading.
          setta_filtri(null);

          // Fixed columns for the list query: product, depot, supplier and category codes and
          // descriptions.
          final ArrayList <String> fixcols = new ArrayList();
          fixcols.add("gialot_codepro");
          fixcols.add("gialot_codedep");
          fixcols.add("tabdepos_descript");
          fixcols.add("clifor_code");
          fixcols.add("clifor_codetype");
          fixcols.add("clifor_ragsoc");
          fixcols.add("catpro1.catprod_code");
          fixcols.add("catpro2.catprod_code");
          fixcols.add("catpro3.catprod_code");
          fixcols.add("catpro1.catprod_descript");
          fixcols.add("catpro2.catprod_descript");
          fixcols.add("catpro3.catprod_descript");

          // Grouping by product code gives one list row per product whatever the number of its
          // lots and depots.
          query = Coordi.getQuery(null,baseform.getToolBar().coordi_code,gl.applic,"gialot",fixcols,null,WHERE,"gialot_codepro",null);
          // The row limit is appended to the query text as LIMIT.
          query = query.concat(" LIMIT " +String.valueOf(ROW_LIMIT));

          setMessage(1, "Esecuzione Query...");
          // The query runs through DatabaseActions on conn, whose prepared statement the cancel
          // button can reach.
          final DatabaseActions tab = new DatabaseActions(context,conn,"gialot", gl.applic);
          // Earlier cancel listeners are removed so only the listener for this load is active.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
                          public void actionPerformed(ActionEvent e) {
                              if (baseform.progress.isCancel())
                                 return;
                              Object[] opt = {"    Si    ","    No    "};
                              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                              // Only a "Si" answer confirms the cancellation.
                              if (retmsg != JOptionPane.YES_OPTION)
                                 return;
                              baseform.progress.btn_annulla.removeActionListener(this);
                              baseform.progress.setCancel(true);
                              try {
                                // Cancelling the prepared statement interrupts the running list
                                // query.
                                tab.ps_query.cancel();
                              ret = Globs.RET_CANCEL;
                              }
                              catch (SQLException e1) {
                                Globs.gest_errore(null,e1,true,false);
                              }
                          }
                      });

          // The query runs on its own thread so the cancel button stays responsive while the
          // worker waits for it.
          Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                  // Converts the query result into row maps, reading no more than ROW_LIMIT rows.
                  VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query),ROW_LIMIT,false);
              }
          });
          t.start();
          try {
              // An interruption while waiting is treated as a cancellation.
              t.join();
          } catch (InterruptedException e) {
              e.printStackTrace();
              return Globs.RET_CANCEL;
          }

          if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
          }
          else {
              // A null list means no data, or a failure inside the query thread.
              if (VETT == null) {
                  return Globs.RET_NODATA;
                  }
             else {
                  return ret;
              }
          }
        }

        @Override
        protected void done() {
          // The progress bar is finished first so the form is released even if reading the result
          // fails.
          setMessage(3, null);
          try {
            String ret = (String) get();
            // A null list is replaced by an empty one so the table and counter still work.
            if (VETT==null) {
              VETT = new ArrayList <MyHashMap>();
            }
            // Full refresh of the table after the rows were replaced.
            table_model.fireTableDataChanged();
            // The counter shows the rows actually loaded, at most ROW_LIMIT.
            lbl_countlista.setText("Totale records visualizzati: " + String.valueOf(VETT.size()));
          }
          catch (InterruptedException e) {
            Globs.gest_errore(null,e,true,false);
          }
          catch (ExecutionException e) {
            Globs.gest_errore(null,e,true,false);
          }
          catch (IllegalArgumentException e) {
            Globs.gest_errore(null,e,true,false);
            }
          }

          /**
           * Modes 0 to 2 write to the progress bar's message slots; mode 3 finishes the bar.
           */
          public void setMessage(int mode, String str) {
            switch(mode) {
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
      SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
      });
    }

    /**
     * With null the whole list is announced as inserted; with a number only that row is repainted.
     */
    public void addRow(Integer numrow) {
      if (numrow == null)
        super.fireTableRowsInserted(0, VETT.size());
      else {
        super.fireTableRowsUpdated(numrow,numrow);
      }
    }

    public void dupRow() {

    }

    public void delRow(int rowIndex) {
    }

    /**
     * Empties the list and tells the table that its former rows were removed.
     */
    public void delAllRow() {
      VETT = new ArrayList <MyHashMap>();
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // The product list is read-only; selection alone drives the filters.
      return false;
      }

  }

  // Definisce il model della tabella scelta colonne
  class MyTableInputModel extends AbstractTableModel {
    /**
     * Model of the column list used to pick which gialot columns the restore recalculates and
     * clears.
     */
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;
    /**
     * Rows built by addRows, each holding column_sel, tabtit_namecol and tabtit_descript.
     */
    ArrayList<MyHashMap> vett = null;

    /**
     * Attaches the model to the table and applies the configured column widths.
     */
    public MyTableInputModel(MyTableInput table) {
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
        sizeColumns();
      }
    }

    public void sizeColumns() {
      for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
    }

    @Override
    public int getRowCount() {
      return (vett == null ? 0 : vett.size());
    }

    /**
     * Out-of-range indexes return null, which the callers in scrivi_giacenza_vett and
     * pulisci_giacenze check for.
     */
    public MyHashMap getRowAt(int index) {
      MyHashMap ret = null;
      if ((index >= 0) && (index < vett.size())) {
        ret = vett.get(index);
      }
      return ret;
    }

    /**
     * Column index as found by the standard findColumn of AbstractTableModel, which matches
     * against getColumnName.
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * Finds the model column of a data key by linear search; -1 when the key is not configured.
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * The column class is taken from the first row's value, so the checkbox column reports Boolean
     * once rows are loaded.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      if (vett == null)
        return Object.class;

      if (vett.size() > 0) {
        if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else {
          return Object.class;
        }
      }
      else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    // Seleziona una cella
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Selection is applied only for a valid cell; focus is moved through the base form when
      // requested.
      if ((row >=0) && (row < TABLE.getRowCount())) {
        if ((col >=0) && (col < TABLE.getColumnCount())) {
          if (focustable)
            baseform.setFocus(TABLE);
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col,col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
          }
      }
    }

    /**
     * Returns the row's value for the column key, an empty string for rows beyond the list, and
     * null when the key is missing or its value is null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      if (rowIndex >= vett.size())
        return "";

      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        final Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
            }
          else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }

    /**
     * Stores the new value, refreshes the whole table and reselects the edited cell so the
     * selection does not jump after the refresh.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex < vett.size()) {
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    /**
     * Reads the columns of gialot from information_schema in the company database, ordered by name
     * and without primary-key columns, and builds one row per column with its description from the
     * title table.
     */
    public void addRows() {
      vett = new ArrayList();

      ResultSet rs_cols = null;
      // The schema name comes from Globs.DB.DBAZI_NAME, so only the company database's gialot
      // table is listed.
      String query = "SELECT * FROM information_schema.columns WHERE table_name = 'gialot' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" +
                 " AND COLUMN_KEY <> 'PRI'" +   // escluse le chiavi primarie
                 " ORDER BY COLUMN_NAME;";

      try {
        // A scrollable result is needed because the loop starts with first().
        rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY).executeQuery(query);
        if (rs_cols != null) {
          if (rs_cols.first()) {
            while (rs_cols.isAfterLast() == false) {
              // The location and serial columns are left out of the list, so they can be neither
              // recalculated nor cleared.
              if ( (rs_cols.getString("COLUMN_NAME").equals("gialot_ubicazione")) || (rs_cols.getString("COLUMN_NAME").equals("gialot_matricola")))
                {
                rs_cols.next();
                continue;
              }
              MyHashMap row = new MyHashMap();
              String descript = Tabtit.findrecord("gialot",rs_cols.getString("COLUMN_NAME"));
              // A missing or empty description is replaced by the translated "Descrizione non
              // disponibile".
              if ( (descript == null) || (descript.isEmpty()) ) {
                descript = Lang.traduci("Descrizione non disponibile");
                }
              // The initial tick follows the "Seleziona Tutti" checkbox of the column list.
              row.put("column_sel", chk_vett.get("allselectgiac").isSelected());
              row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
              row.put("tabtit_descript", descript);
              vett.add(row);
              rs_cols.next();
            }
          }
        }
      }
      catch (SQLException e) {
        // A failed schema query is reported, and the rows read up to that point stay in the list.
        Globs.gest_errore(null,e,true,false);
      }
      finally {
        try {
          if (rs_cols!=null)
            rs_cols.close();
          }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // The table is refreshed once after all rows have been added.
      super.fireTableDataChanged();
    }

    /**
     * Removes one row when the index is inside the list, then notifies the table.
     */
    public void delRow(int rowIndex) {
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Empties the list and refreshes the table.
     */
    public void delAllRow() {
      vett = new ArrayList();
      super.fireTableDataChanged();
    }

    /**
     * A cell can be edited only in a column that has an editor, which initialize sets for the
     * checkbox column alone.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if ( (rowIndex < 0) || (vett == null) ) {
        return false;
      }

      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
        return false;
      }
      return true;
    }
  }
	
	
	
}
