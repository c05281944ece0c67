/*
 * Builds a stock report. A Swing filter form collects ranges of depots, products, categories,
 * groups, suppliers, discount, commission and VAT codes, stock quantities and dates. At print time
 * the code recomputes stock per product and depot from warehouse movements into a temporary giacen
 * table, then queries and prints it. The constructor calls initialize (components), settaeventi
 * (listeners) and settaPredef (defaults); stampa then runs a SwingWorker that calls
 * calcola_giacenze_mag, builds the shared WHERE through setta_filtri, runs the layout query from
 * Coordi.getQuery and streams rows to Print_Export as text, HTML or a laid-out print with group
 * headings, row lines, summaries and totals. The WHERE field is shared by the print task and the
 * product selection list (MyTableModel), whose selected rows can narrow that same filter when
 * 'allselect' is unchecked. The price-reference table tablerifprez decides, through its row order,
 * which price values each stock row.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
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
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import java.util.Calendar;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

public class mag1400_p extends Application {
	/**
	 * Focus listener registered on the data fields through baseform.setDatiFocus in settaeventi.
	 * When a field loses focus, settaText refreshes only that field's description label, and only
	 * if its text changed since it was last checked.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained (FocusEvent arg0) {
		}
		@Override
		public void focusLost (FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}	
	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to every DatabaseActions helper and to the price-list
	 * lookup opened from the price-reference table.
	 */
	private String progname = "mag1400";
	// *** variabili 
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * SQL condition rebuilt from scratch by every setta_filtri call: either empty or a string
	 * starting with WHERE. It is read by the print task's query and by MyTableModel, which
	 * compares it with OLD_WHERE to decide whether to reload the list.
	 */
	private String WHERE = null;
	/**
	 * WHERE used for the last list reload triggered by MyTableModel.init(false). It starts empty,
	 * so while WHERE is also empty init(false) finds no change and does not load the list.
	 */
	private String OLD_WHERE = "";
	/**
	 * Reset to null at the start of every stock rebuild in calcola_giacenze_mag.
	 */
	private ArrayList<MyHashMap> vett_oldorders = null; 
	
	/* PANNELLO DATI */
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	/**
	 * settaText fills every description label below from the matching code field. The depot labels
	 * above and these product labels are also printed by setta_dati under the parameter names
	 * CODE1_INIZ_DES, CODE1_FINE_DES, CODE2_INIZ_DES and CODE2_FINE_DES.
	 */
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	
	/**
	 * Price-reference table. It has one row per GlobsBase.VALPREZZO_ITEMS entry, with the keys
	 * rifprez_idx (fixed source index), rifprez_sel (checkbox), rifprez_campo (label) and
	 * rifprez_codlis (price-list code). getValUnit walks the rows from top to bottom, so their
	 * order is the price priority.
	 */
	private MyTableInput	tablerifprez = null;
	/**
	 * The up and down buttons move the selected price-reference row by one place, changing which
	 * selected price getValUnit tries first.
	 */
	private MyButton 		btn_rifprez_up = null;
	private MyButton 		btn_rifprez_dw = null;
	
	/**
	 * Description labels of the three category ranges, filled through Catprod.findrecord_obj.
	 */
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	
	/* PANNELLO LISTA */
	private MyTableInput	table = null;
	// *** form richiamato
	private MyTableModel	table_model = null;
	/**
	 * Column model created in MyTableModel's constructor and assigned to the selection list.
	 * getColIndexView uses it to turn a model column into its position in the view.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Shows how many products the last list load returned; it is set in the list worker's done().
	 */
	private MyLabel lbl_countlista = null;
	
	/**
	 * Obsolete-products combo. setta_filtri maps index 0 to anapro_obsoleto = 0 and index 1 to
	 * anapro_obsoleto = 1, and adds no condition for index 2.
	 */
	private String[] OBSOLETI_ITEMS = {"Non Obsoleti", "Solo Obsoleti", "Tutti"};
	private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive", "Giacenze Periodiche", "Ripristino Giacenze"};
	/**
	 * Order combo 'printorder'. Index 0 sorts by giacen_codepro and index 1 by anapro_descript
	 * (see getOrderByCol). The print task puts these columns after the grouping columns.
	 */
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto"};
 
	/**
	 * Grouping combo 'printraggr': 0 breaks on product, 1 on depot, 2 on categories 1-2-3, 3 on
	 * categories 1-2 and 4 on category 1. The index chooses both the ORDER BY prefix and the break
	 * key in the print loop. Both must follow the same columns, or a group would be split into
	 * several headings.
	 */
	private String[] RAGGR_ITEMS = {"Prodotto", "Deposito", "Categorie 1, 2 e 3", "Categorie 1 e 2", "Categoria 1"};
 
	// per prodotti sottoscorta: 0 = non specificato, 1 = tutti, 2 = sottoscorta a zero, 3 = sottoscorta a negativo 
	private String[] SOTTOSCORTA_ITEMS = {"Non specificato", "Tutti i prodotti sottoscorta", "Prodotti con Sottoscorta a zero", "Prodotti con Sottoscorta negativa"};
	
	/**
	 * Form frame that holds the toolbar, tabs, progress dialog and the stato_dati flag, created in
	 * initialize. Only settacampi checks it for null. Every other method expects the constructor
	 * to have reached initialize.
	 */
	public Lis_Form	baseform  = null;
	
	/**
	 * Print target created anew by each stampa call. The print task keeps its query result in
	 * export.rs_dati and writes headings, rows and totals through it.
	 */
	private Print_Export export = null;
	
	/**
	 * Keeps the list consistent with 'allselect'. When the box is checked the table is disabled
	 * and fully selected; when it is unchecked the table is enabled and cleared. On an empty table
	 * it returns after the checkbox and enabled state are set, because setRowSelectionInterval(0,
	 * -1) would be an out-of-range call.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if (table.getRowCount()<=0) return;
		if (chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		else
			table.clearSelection();
	}
	
	/**
	 * Opens the company database with root credentials. If that fails, the constructor shows an
	 * error and returns before any form exists, so baseform stays null. The later calls must keep
	 * their order: settaeventi attaches listeners to the components that initialize creates, and
	 * settaPredef goes through settacampi, which needs baseform.
	 */
	public mag1400_p(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	@Override
	public void settaPredef() {
		// The period starts on the first of January of the company's managed year
		// (azienda_annogest followed by -01-01) and ends today, in display format. Each date is
		// written only if its field is visible.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (txt_vett.get("perdateiniz").isVisible())
			txt_vett.get("perdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("perdatefine").isVisible())
			txt_vett.get("perdatefine").setMyText(docdatefine);
		
		// Resets the price-reference table through its standard model before the launcher's key
		// data and the open mode are applied.
		tablerifprez.getStdModel().init();
		
		// Gest_Lancio applies launch-time key data to every component map (OPT_NULL). settacampi
		// then sets the no-print open mode and refreshes enablement and every description label.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT,true);
	}
	
	/**
	 * Returns the ORDER BY column for the 'printorder' combo, or Globs.DEF_STRING for any other
	 * index. Callers only test the result with contains(), to decide whether the product part of
	 * the sort uses the code or the description.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex()==0)
			col = "giacen_codepro ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==1)
			col = "anapro_descript ASC";
		
		return col;
	}
	
	/**
	 * Enables or disables every label, text field, button, combo and checkbox, and the components
	 * of the price-reference panel, according to baseform.stato_dati. Gest_Lancio then reapplies
	 * its own state rules to the same maps (OPT_STATE), so its settings win over the loop above.
	 */
	@Override
	public void settaStato() {
		for ( Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifprez"), baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * With comp null, every description label is refreshed; settacampi does this after each
	 * open-mode change. Otherwise only the label whose field is comp is refreshed, and only if
	 * isTextChanged reports an edit, which avoids a lookup on every focus change. Each lookup gets
	 * the field, its label and STR_CAMPOINIZ or STR_CAMPOFINE, marking the field as the start or
	 * the end of its range.
	 */
	@Override
	public void settaText(Component comp) {
		/* label dei codici */
		if ((comp==null) || (comp.equals(txt_vett.get("codedep_iniz")) && (txt_vett.get("codedep_iniz").isTextChanged())))
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codedep_fine")) && (txt_vett.get("codedep_fine").isTextChanged())))
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		if ((comp==null) || (comp.equals(txt_vett.get("codepro_iniz")) && (txt_vett.get("codepro_iniz").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codepro_fine")) && (txt_vett.get("codepro_fine").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_1_iniz")) && (txt_vett.get("catpro_1_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_1_fine")) && (txt_vett.get("catpro_1_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_2_iniz")) && (txt_vett.get("catpro_2_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_2_fine")) && (txt_vett.get("catpro_2_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_3_iniz")) && (txt_vett.get("catpro_3_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_3_fine")) && (txt_vett.get("catpro_3_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && (txt_vett.get("gruppo_pro_iniz").isTextChanged())))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) && (txt_vett.get("gruppo_pro_fine").isTextChanged())))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		
		// Supplier ranges look up Clifor records restricted to Clifor.TYPE_FOR, so customer codes
		// do not resolve to a description.
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) && (txt_vett.get("fornabit_1_iniz").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_1_fine")) && (txt_vett.get("fornabit_1_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) && (txt_vett.get("fornabit_2_iniz").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_2_fine")) && (txt_vett.get("fornabit_2_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		
		// Discount and commission codes are looked up in their product tables (TYPEDESC_PRO). The
		// commission lookup receives the same field in two argument positions, while the discount
		// lookup passes null for the second.
		if ((comp==null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) && (txt_vett.get("sconto_pro_iniz").isTextChanged())))
			Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("sconto_pro_fine")) && (txt_vett.get("sconto_pro_fine").isTextChanged())))
			Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("provv_pro_iniz")) && (txt_vett.get("provv_pro_iniz").isTextChanged())))
			Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("provv_pro_fine")) && (txt_vett.get("provv_pro_fine").isTextChanged())))
			Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) && (txt_vett.get("codiva_pro_iniz").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codiva_pro_fine")) && (txt_vett.get("codiva_pro_fine").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
	}

	/**
	 * Does nothing before baseform exists, which happens when the constructor could not connect.
	 * When baseform.setOpenMode returns false, only enablement is refreshed. Otherwise enablement
	 * and all description labels are refreshed.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval)
	{	
		if (baseform==null) return;
	    
	    boolean ret = baseform.setOpenMode(openmode, settaval);
	    if (!ret) {
	    	settaStato();
	    	return;
	    }
				    
		settaStato();
		settaText(null);
	}
	
	/**
	 * No key check is made: the method always returns true.
	 */
	@Override
	public Boolean checkChiavi() {	
		return true;
	}
	
	/**
	 * Always returns true, so the checkDati guard in stampa never stops a print.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}

    /**
     * Metodo invocato dalla funzione di callback per il settaggio dei filtri da applicare.
     * @param sel_filters = può contenere un elenco di campi che eventualmente venivano forzati
     * @return ret_filters = un elenco dei filtri applicati
     */
    public String setta_filtri(ArrayList<String> sel_filters) {
        // Each clause is first appended as ' @AND condition'. At the end the first placeholder
        // becomes WHERE and the others AND, so clauses can be added in any order without tracking
        // which is first. ret_filters gets a copy only of the range and combo clauses whose key is
        // listed in sel_filters. Popup-list and fixed-key clauses are never copied, and a null
        // sel_filters copies nothing.
        String tmp_where = "";
        String ret_filters = "";
        String popfilter = null;
        // predispongo la where
        WHERE = "";
        // codice deposito iniziale
        if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            // Single quotes in typed values are doubled so they stay inside the SQL string
            // literal; for example A'B becomes 'A''B'.
            tmp_where = " @AND giacen_codedep >= '"+txt_vett.get("codedep_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codedep_iniz"))
                ret_filters += tmp_where;
        }
        // codice deposito finale
        if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_codedep <= '"+txt_vett.get("codedep_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codedep_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup codici depositi
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // se sono selezionati dei codici prodotto singoli nella tabella
        if (!chk_vett.get("allselect").isSelected()) {
            // With 'allselect' off, the rows selected in the product list replace every
            // product-code, description, popup and obsolete filter. The rows become a single OR
            // group of their codes. Depot, stock, category and other filters still apply.
            tmp_where = "";
            int rowsel[] = table.getSelectedRows();
            MyHashMap row = null;
            for (int x=0; x < rowsel.length; x++) {
                row = table_model.VETT.get(rowsel[x]);
                if (row != null) {
                    // Codes taken from the list are quoted with quoteText, because product codes
                    // may hold single quotes.
                    tmp_where += " @AND "+"giacen_codepro"+" = '"+quoteText(row.getString("giacen_codepro"))+"'";
                }
            }
            // se non ho selezionato nessun record filtro solo sul codice prodotto vuoto
            if (tmp_where.isEmpty())
                tmp_where = " @AND giacen_codepro = ''";
            // le condizioni sui codici selezionati vanno in OR tra parentesi
            tmp_where = tmp_where.concat(")");
            // Example with codes A and B. The string ' @AND giacen_codepro = 'A' @AND
            // giacen_codepro = 'B'' first gets ')' appended. Every @AND then becomes OR, and the
            // first OR becomes '@AND ('. The result is ' @AND ( giacen_codepro = 'A' OR
            // giacen_codepro = 'B')'. The leading @AND is kept so the final conversion can still
            // turn it into WHERE or AND.
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE += tmp_where;
        } else {
            // -----------------------------------
            // se sono inseriti parametri di filtro
            // -----------------------------------
            // codice prodotto non deve essere applicato quando si ricerca per descrizione
            if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
                // -----------------------------------
                // codice prodotto iniziale
                if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                    // Product-code bounds compare giacen_codepro, the stock row's own product
                    // code, and not the anapro column.
                    tmp_where = " @AND giacen_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
                    WHERE += tmp_where;
                    if (sel_filters != null && sel_filters.contains("codepro_iniz"))
                        ret_filters += tmp_where;
                }
                // codice prodotto finale
                if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                    tmp_where = " @AND giacen_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
                    WHERE += tmp_where;
                    if (sel_filters != null && sel_filters.contains("codepro_fine"))
                        ret_filters += tmp_where;
                }
                // filtro sul lista popup codici prodotti
                popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR);
                if (!Globs.checkNullEmpty(popfilter))
                    WHERE = WHERE.concat(popfilter);
            }
            // -----------------------------------
            // descrizione iniziale
            if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
                // Description bounds compare anapro_descript as text, so the range follows the
                // database's string ordering and not the product codes.
                tmp_where = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("descpro_iniz"))
                    ret_filters += tmp_where;
            }
            // descrizione finale
            if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
                tmp_where = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("descpro_fine"))
                    ret_filters += tmp_where;
            }
            // obsolescenza
            if (cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2) {
                // Index 2 ('Tutti') fails the test above, so no condition is added. Index 0 keeps
                // non-obsolete products and index 1 keeps only obsolete ones.
                if (cmb_vett.get("obsoleti").getSelectedIndex() == 0) {
                    tmp_where = " @AND anapro_obsoleto = 0";
                } else
                if (cmb_vett.get("obsoleti").getSelectedIndex() == 1) {
                    tmp_where = " @AND anapro_obsoleto = 1";
                }
                WHERE = WHERE.concat(tmp_where);
                if (sel_filters != null && sel_filters.contains("obsoleti"))
                    ret_filters += tmp_where;
            }
        }
        // tipo di giacenza
        // 0 - tutti
        // 1 - 0
        // 2 - <> 0
        // 3 - >0
        // 4 - <0
        // 5 - imp.cli
        // 6 - ord fort
        // 7 - ini = 0
        // 8 - ini <> 0
        // 9 - ini > 0
        // 10 - ini < 0
        if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
            // Index 0 adds nothing. Each other index compares one stock quantity with
            // Globs.DEF_DOUBLE, following the list above: current stock (giacatt),
            // customer-committed (qtaimpcli), supplier-ordered (qtaordfor) or initial stock
            // (giaciniz).
            if (cmb_vett.get("typegiac").getSelectedIndex() == 1)
                tmp_where = " @AND giacen_giacatt = "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 2)
                tmp_where = " @AND giacen_giacatt <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 3)
                tmp_where = " @AND giacen_giacatt > "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 4)
                tmp_where = " @AND giacen_giacatt < "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 5)
                tmp_where = " @AND giacen_qtaimpcli <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 6)
                tmp_where = " @AND giacen_qtaordfor <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 7)
                tmp_where = " @AND giacen_giaciniz = "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 8)
                tmp_where = " @AND giacen_giaciniz <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 9)
                tmp_where = " @AND giacen_giaciniz > "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 10)
                tmp_where = " @AND giacen_giaciniz < "+Globs.DEF_DOUBLE;
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("typegiac"))
                ret_filters += tmp_where;
        }
        // sotto scorta
        if (cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
            // SQL keeps only rows whose minimum stock is above Globs.DEF_DOUBLE. The choice
            // between all, zero-margin and negative-margin products is made later, row by row, in
            // calcola_righe, on the margin computed there.
            tmp_where = " @AND giacen_scortamin > "+Globs.DEF_DOUBLE;
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("sottoscorta"))
                ret_filters += tmp_where;
        }
        // data ultimo carico iniziale
        if (txt_vett.get("ultdtcar_iniz").isVisible() && !txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
            // Date bounds use the field's database-format value from getDateDB, not its displayed
            // text, so the comparison matches the stored column format.
            tmp_where = " @AND giacen_ultdtcar >= '"+txt_vett.get("ultdtcar_iniz").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtcar_iniz"))
                ret_filters += tmp_where;
        }
        // data ultimo carico finale
        if (txt_vett.get("ultdtcar_fine").isVisible() && !txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtcar <= '"+txt_vett.get("ultdtcar_fine").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtcar_fine"))
                ret_filters += tmp_where;
        }
        // data ultimo scarico iniziale
        if (txt_vett.get("ultdtscar_iniz").isVisible() && !txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtscar >= '"+txt_vett.get("ultdtscar_iniz").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtscar_iniz"))
                ret_filters += tmp_where;
        }
        // data ultimo scarico finale
        if (txt_vett.get("ultdtscar_fine").isVisible() && !txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtscar <= '"+txt_vett.get("ultdtscar_fine").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtscar_fine"))
                ret_filters += tmp_where;
        }
        // qta iniziale iniziale
        if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            // A numeric bound counts as set only when it differs from Globs.DEF_DOUBLE, so a bound
            // equal to that default cannot filter. The Double is appended unquoted through its
            // string form; for example 2.5 gives ' @AND giacen_giaciniz >= 2.5'.
            tmp_where = " @AND giacen_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giaciniz_iniz"))
                ret_filters += tmp_where;
        }
        // qta iniziale finale
        if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giaciniz_fine"))
                ret_filters += tmp_where;
        }
        // qta attuale iniziale
        if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giacatt_iniz"))
                ret_filters += tmp_where;
        }
        // qta attuale finale
        if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giacatt <= "+txt_vett.get("giacatt_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giacatt_fine"))
                ret_filters += tmp_where;
        }
        // scorta minima iniziale
        if (txt_vett.get("scortamin_iniz").isVisible() && !txt_vett.get("scortamin_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_scortamin >= "+txt_vett.get("scortamin_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("scortamin_iniz"))
                ret_filters += tmp_where;
        }
        // scorta minima finale
        if (txt_vett.get("scortamin_fine").isVisible() && !txt_vett.get("scortamin_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_scortamin <= "+txt_vett.get("scortamin_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("scortamin_fine"))
                ret_filters += tmp_where;
        }
        // costo iniziale iniziale
        if (txt_vett.get("costoiniz_iniz").isVisible() && !txt_vett.get("costoiniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_costoiniz >= "+txt_vett.get("costoiniz_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("costoiniz_iniz"))
                ret_filters += tmp_where;
        }
        // costo iniziale finale
        if (txt_vett.get("costoiniz_fine").isVisible() && !txt_vett.get("costoiniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_costoiniz <= "+txt_vett.get("costoiniz_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("costoiniz_fine"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo acquisto iniziale
        if (txt_vett.get("ultprezacq_iniz").isVisible() && !txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezacq_iniz"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo acquisto finale
        if (txt_vett.get("ultprezacq_fine").isVisible() && !txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezacq_fine"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo vendita iniziale
        if (txt_vett.get("ultprezven_iniz").isVisible() && !txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezven_iniz"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo vendita finale
        if (txt_vett.get("ultprezven_fine").isVisible() && !txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezven_fine"))
                ret_filters += tmp_where;
        }

        // qta ordinata fornitori iniziale
        if (txt_vett.get("qtaordfor_iniz").isVisible() && !txt_vett.get("qtaordfor_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaordfor >= "+txt_vett.get("qtaordfor_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaordfor_iniz"))
                ret_filters += tmp_where;
        }
        // qta ordinata fornitori finale
        if (txt_vett.get("qtaordfor_fine").isVisible() && !txt_vett.get("qtaordfor_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaordfor <= "+txt_vett.get("qtaordfor_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaordfor_fine"))
                ret_filters += tmp_where;
        }
        // qta impegnata clienti iniziale
        if (txt_vett.get("qtaimpcli_iniz").isVisible() && !txt_vett.get("qtaimpcli_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaimpcli >= "+txt_vett.get("qtaimpcli_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaimpcli_iniz"))
                ret_filters += tmp_where;
        }
        // qta impegnata clienti finale
        if (txt_vett.get("qtaimpcli_fine").isVisible() && !txt_vett.get("qtaimpcli_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaimpcli <= "+txt_vett.get("qtaimpcli_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaimpcli_fine"))
                ret_filters += tmp_where;
        }
        // -----------------------
        // categoria iniziale
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            // The category, group, supplier, discount, commission and VAT filters below apply in
            // both branches above, including when products are picked one by one in the list.
            tmp_where = " @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
                ret_filters += tmp_where;
        }
        // categoria finale
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sottocategoria iniziale
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
                ret_filters += tmp_where;
        }
        // sottocategoria finale
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sottosottocategoria iniziale
        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
                ret_filters += tmp_where;
        }
        // sottosottocategoria finale
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // gruppo iniziale
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
                ret_filters += tmp_where;
        }
        // gruppo finale
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup gruppi
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // fornitore abituale 1 iniziale
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
                ret_filters += tmp_where;
        }
        // fornitore abituale 1 finale
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup fornitori
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // fornitore abituale 2 iniziale
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
                ret_filters += tmp_where;
        }
        // fornitore abituale 2 finale
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup fornitori
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sconto abituale prodotto iniziale
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto >= '"+txt_vett.get("sconto_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_iniz"))
                ret_filters += tmp_where;
        }
        // sconto abituale prodotto finale
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto <= '"+txt_vett.get("sconto_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup sconti
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // provvigioni abituali prodotto iniziale
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv >= '"+txt_vett.get("provv_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_iniz"))
                ret_filters += tmp_where;
        }
        // provvigioni abituali prodotto finale
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv <= '"+txt_vett.get("provv_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup provvigioni
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // codice iva prodotto iniziale
        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva >= '"+txt_vett.get("codiva_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_iniz"))
                ret_filters += tmp_where;
        }
        // codice iva prodotto finale
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva <= '"+txt_vett.get("codiva_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup codice iva prodotto
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // FISSO CHIAVI
        // -----------------------
        if (gl.fixkeys != null) {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                // estraggo i parametri del campo
                ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
                // ciclo per le clausole chiave e valore
                for (int x=0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+quoteText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
                }
            }
        }
        // -----------------------
        // fissaggio where e ret_filters
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        // ret_filters gets the same conversion, so it is a ready WHERE clause, or empty when
        // nothing in sel_filters matched.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        return ret_filters;
    }

    /**
     * Doubles single quotes for use inside a SQL string literal. A null value is returned as null,
     * and string concatenation then writes it as the text null.
     */
    private static String quoteText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the WHERE for the movement query that rebuilds stock. Unlike setta_filtri, it
     * compares movmag columns: product, depot and description, plus the movement's own discount,
     * commission and VAT codes. It reads categories, groups and suppliers from the anapro join,
     * ignores the list selection and every stock filter, and always limits to movmag_typemov = 0
     * and the period. The period dates stay as ###DATAINIZ### and ###DATAFINE### markers, which
     * calcola_giacenze_mag replaces.
     */
    public String setta_filtri_movmag() {
        String tmp_where = Globs.DEF_STRING;

        String popfilter = null;

        // The date markers are replaced as plain text later, so they must stay between the quotes
        // written here.
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
        tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        // As in setta_filtri, a filled description bound disables the product-code range and the
        // product popup.
        if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
            if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro >= '"
                        + escapeSql(txt_vett.get("codepro_iniz").getText()) + "'");
            }
            if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro <= '"
                        + escapeSql(txt_vett.get("codepro_fine").getText()) + "'");
            }
            popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }
        }
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro >= '"
                    + escapeSql(txt_vett.get("descpro_iniz").getText()) + "'");
        }
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro <= '"
                    + escapeSql(txt_vett.get("descpro_fine").getText()) + "'");
        }
        if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep >= '"
                    + escapeSql(txt_vett.get("codedep_iniz").getText()) + "'");
        }
        if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep <= '"
                    + escapeSql(txt_vett.get("codedep_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '"
                    + escapeSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '"
                    + escapeSql(txt_vett.get("catpro_1_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '"
                    + escapeSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '"
                    + escapeSql(txt_vett.get("catpro_2_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '"
                    + escapeSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '"
                    + escapeSql(txt_vett.get("catpro_3_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '"
                    + escapeSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '"
                    + escapeSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '"
                    + escapeSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
        }
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '"
                    + escapeSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '"
                    + escapeSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
        }
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '"
                    + escapeSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            // Discount, commission and VAT are read from the movement (movmag_tabscontopro,
            // movmag_tabprovvpro, movmag_codiva), so the values recorded on each movement decide,
            // not the product's current settings.
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '"
                    + escapeSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '"
                    + escapeSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '"
                    + escapeSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '"
                    + escapeSql(txt_vett.get("provv_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva >= '"
                    + escapeSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva <= '"
                    + escapeSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // Same placeholder conversion as setta_filtri. Because the date and type clauses are
        // always present, the result always starts with WHERE.
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
        tmp_where = tmp_where.replaceAll("@AND", "AND");
        return tmp_where;
    }

    /**
     * Doubles single quotes. The value must not be null, since calling replace on null throws
     * NullPointerException.
     */
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

	/**
	 * Builds a WHERE over anapro and giacen columns from the same fields as setta_filtri, without
	 * the list selection, obsolete, stock or fixed-key filters. The product range and product
	 * popup compare anapro_code, and the depot bounds compare giacen_codedep. Placeholders are
	 * converted in the same way, so an empty result means no filter.
	 */
	public String setta_filtri_anapro()
	{
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;
		
		// a description range replaces the product code range
		if (!txt_vett.get("descpro_iniz").getText().isEmpty()
			|| !txt_vett.get("descpro_fine").getText().isEmpty())
		{
			// A description bound set on either side switches the whole block to descriptions, so
			// the product-code bounds and popup below are skipped even if filled.
			if  (txt_vett.get("descpro_iniz").isVisible()) {
				if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {			
					tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + txtValue("descpro_iniz") + "'");
				}
			}  			
			if (txt_vett.get("descpro_fine").isVisible()) {
				if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + txtValue("descpro_fine")+ "'");
    			}
			}
		}
		else
		{		
			if  (txt_vett.get("codepro_iniz").isVisible()) {
				if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {			
					tmp_where = tmp_where.concat(" @AND anapro_code >= '" + txtValue("codepro_iniz") + "'");
				}
			}
			if  (txt_vett.get("codepro_fine").isVisible()) {
				if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND anapro_code <= '" + txtValue("codepro_fine") + "'");
				}  			
			}  			
			
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}
		}			
		
		//codice deposito
		if  (txt_vett.get("codedep_iniz").isVisible()) {
			if (!txt_vett.get("codedep_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND giacen_codedep >= '" + txtValue("codedep_iniz") + "'");
			}
		}
		if  (txt_vett.get("codedep_fine").isVisible()) {
			if (!txt_vett.get("codedep_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND giacen_codedep <= '" + txtValue("codedep_fine") + "'");
			}  			
		}  			
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		
		
		//categoria prodotti 1
		if  (txt_vett.get("catpro_1_iniz").isVisible()) {
			if (!txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + txtValue("catpro_1_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_1_fine").isVisible()) {
			if (!txt_vett.get("catpro_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + txtValue("catpro_1_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		
		//categoria prodotti 2
		if  (txt_vett.get("catpro_2_iniz").isVisible()) {
			if (!txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + txtValue("catpro_2_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_2_fine").isVisible()) {
			if (!txt_vett.get("catpro_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + txtValue("catpro_2_fine")+ "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//categoria prodotti 3
		if  (txt_vett.get("catpro_3_iniz").isVisible()) {
			if (!txt_vett.get("catpro_3_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + txtValue("catpro_3_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_3_fine").isVisible()) {
			if (!txt_vett.get("catpro_3_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + txtValue("catpro_3_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//gruppo prodotto
		if  (txt_vett.get("gruppo_pro_iniz").isVisible()) {
			if (!txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + txtValue("gruppo_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("gruppo_pro_fine").isVisible()) {
			if (!txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + txtValue("gruppo_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//fornitore abituale 1
		if  (txt_vett.get("fornabit_1_iniz").isVisible()) {
			if (!txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + txtValue("fornabit_1_iniz") + "'");
			}
		}
		if  (txt_vett.get("fornabit_1_fine").isVisible()) {
			if (!txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + txtValue("fornabit_1_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//fornitore abituale 2
		if  (txt_vett.get("fornabit_2_iniz").isVisible()) {
			if (!txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + txtValue("fornabit_2_iniz") + "'");
			}
		}
		if  (txt_vett.get("fornabit_2_fine").isVisible()) {
			if (!txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + txtValue("fornabit_2_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice sconto prodotto
		if  (txt_vett.get("sconto_pro_iniz").isVisible()) {
			if (!txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + txtValue("sconto_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("sconto_pro_fine").isVisible()) {
			if (!txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + txtValue("sconto_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice provvigione prodotto
		if  (txt_vett.get("provv_pro_iniz").isVisible()) {
			if (!txt_vett.get("provv_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + txtValue("provv_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("provv_pro_fine").isVisible()) {
			if (!txt_vett.get("provv_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + txtValue("provv_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice iva prodotto
		if  (txt_vett.get("codiva_pro_iniz").isVisible()) {
			if (!txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + txtValue("codiva_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("codiva_pro_fine").isVisible()) {
			if (!txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + txtValue("codiva_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}


		// A first clause of any kind becomes WHERE and every later one becomes AND.
		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		tmp_where = tmp_where.replaceAll("@AND", "AND");
		
		return tmp_where;
	}

	/**
	 * Text of the named field with single quotes doubled. The key must exist in txt_vett, or get
	 * returns null and the call fails.
	 */
	private String txtValue(String key)
	{
		return txt_vett.get(key).getText().replace("'", "''");
	}	

	/**
	 * Registers every listener after initialize has built the components. These are the focus
	 * listener on the data fields, a tab-change listener, the mouse and up/down buttons of the
	 * price-reference table, the all-select checkbox, the lookup button of each code range, and
	 * the link from each code field to the toolbar's btntb_progext button.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {		
					// Only selecting the tab at index 3 acts: it calls table_model.init(false),
					// which reloads the product list only if the filters changed since the last
					// load.
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) { 
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) { 
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) { 
						
						table_model.init(false);
						
					}	
				}
			}); 
		}
		
		// A double-click on a price-list row (rifprez_idx 5 or more, the indices getValUnit
		// resolves through Listin) opens the price-list lookup. A chosen non-empty code is stored
		// in rifprez_codlis, the row is ticked and its label becomes 'Listino <code> -
		// <description>'. Clicks on a disabled table or on rows with a lower index are ignored.
		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				int column = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				if (!tablerifprez.isEnabled()) {
					return;
				}
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				if (rowsel.getInt("rifprez_idx").compareTo(5)<0) {
					return;
				}
				if (e.getClickCount() == 2) {
					// The lookup returns a map of the chosen record. An empty map is taken as no
					// choice, and the row stays as it was.
					HashMap<String,String> valoresel = Listin.lista(conn,progname,"Listini Prodotti",null,"",null);
					if (valoresel.size() != 0) {
						if (!valoresel.get("listin_code").isEmpty()) {
							tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
							tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
							tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
						}
					}
				}
			}
		});
		
		// Any open cell edit is stopped first, so a checkbox value still being edited is written
		// to its row before the row moves. The selected row then moves up one place and stays
		// selected. The first row (selrow 0) and no selection (-1) do nothing.
		btn_rifprez_up.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null) {
						tablerifprez.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablerifprez.getSelectedRow();
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow,selrow,selrow-1);
					tablerifprez.setRowSelectionInterval(selrow-1,selrow-1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		// Same as the up button, but moving down one place. The last row and no selection (-1) do
		// nothing.
		btn_rifprez_dw.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null) {
						tablerifprez.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablerifprez.getSelectedRow();
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
					tablerifprez.getStdModel().moveRow(selrow,selrow,selrow+1);
					tablerifprez.setRowSelectionInterval(selrow+1,selrow+1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		// Checking or unchecking 'allselect' goes through setAllDocs, which keeps the table's
		// enabled state and selection consistent with the box.
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		  		setAllDocs(chk_vett.get("allselect").isSelected());
		  	}
	    });
		
		// Attaches the record list to each range button. The other field of the range and the 0/1
		// argument pair the start and end fields, and the label receives the chosen record's
		// description.
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_iniz"),txt_vett.get("codedep_iniz"),txt_vett.get("codedep_fine"),0,lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_fine"),txt_vett.get("codedep_fine"),txt_vett.get("codedep_iniz"),1,lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_iniz"),txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"),1,lbl_codepro_fine_des);
		
		// Opens the product list sorted by description. When the end description is set, the list
		// is limited to descriptions up to it, so the chosen start cannot be past the end. The
		// chosen description is copied into the field, and the field gets focus first.
		btn_vett.get("descpro_iniz").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					// apici raddoppiati per non spezzare la condizione SQL
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		// Mirror of the start button: when the start description is set, the list is limited to
		// descriptions from it onward, and the choice fills the end field.
		btn_vett.get("descpro_fine").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					// apici raddoppiati per non spezzare la condizione SQL
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";	
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_catpro_1_fine_des);
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_catpro_2_fine_des);
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_gruppo_pro_fine_des);
		
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_fornabit_1_fine_des);
		
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_fornabit_2_fine_des);
		
		// The discount and commission lookups take the product type and the key column
		// tabscon_codepro or tabprovv_codepro, and are given no counterpart field, unlike the
		// other ranges.
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);
		
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);
		
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_codiva_pro_fine_des);
		
		// Links each code field and its lookup button to the toolbar's btntb_progext button.
		// TBListener answers that button by opening the maintenance program of the focused field's
		// table.
		Globs.gest_event(txt_vett.get("codedep_iniz") , btn_vett.get("codedep_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine") , btn_vett.get("codedep_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("codepro_iniz") , btn_vett.get("codepro_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine") , btn_vett.get("codepro_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_1_iniz") , btn_vett.get("catpro_1_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine") , btn_vett.get("catpro_1_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_2_iniz") , btn_vett.get("catpro_2_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine") , btn_vett.get("catpro_2_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_3_iniz") , btn_vett.get("catpro_3_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine") , btn_vett.get("catpro_3_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz") , btn_vett.get("gruppo_pro_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine") , btn_vett.get("gruppo_pro_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_1_iniz") , btn_vett.get("fornabit_1_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine") , btn_vett.get("fornabit_1_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_2_iniz") , btn_vett.get("fornabit_2_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine") , btn_vett.get("fornabit_2_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("sconto_pro_iniz") , btn_vett.get("sconto_pro_iniz") , baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine") , btn_vett.get("sconto_pro_fine") , baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("provv_pro_iniz") , btn_vett.get("provv_pro_iniz") , baseform.getToolBar().btntb_progext);
	 	Globs.gest_event(txt_vett.get("provv_pro_fine") , btn_vett.get("provv_pro_fine") , baseform.getToolBar().btntb_progext);
		
	 	Globs.gest_event(txt_vett.get("codiva_pro_iniz") , btn_vett.get("codiva_pro_iniz") , baseform.getToolBar().btntb_progext);
	 	Globs.gest_event(txt_vett.get("codiva_pro_fine") , btn_vett.get("codiva_pro_fine") , baseform.getToolBar().btntb_progext);
		
	 	
	}

	/**
	 * Sets up Print_Export with the layout from the toolbar's coordi_code, the application and the
	 * destination, then the output file. It then starts the progress dialog and schedules MyTask
	 * on the event thread. It returns true as soon as the task is scheduled, so the outcome of the
	 * print is known only in done(). It returns false if checkDati or either setup step fails.
	 */
	@Override
	public Boolean stampa(String destin) {

		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0, 100, 0, true);

		// Background worker that rebuilds stock, runs the layout query and writes every row. Its
		// fields hold the layout sections (coordi_*), the current row values (CC_*), the group
		// heading texts (CT_VAR_*), the running group totals (CR_*) and the report totals
		// (CF_VALUES). setta_dati reads all of them when a section is written.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Statement for the main query. The cancel button also cancels it, and done() closes
			 * it.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Value returned at the end of doInBackground when no earlier return happens; the
			 * cancel listener sets it to RET_CANCEL. The local variable of the same name inside
			 * the try block hides it only within that block.
			 */
			private String ret = Globs.RET_OK;
			private ArrayList<String> fixcols = null;

			/**
			 * Layout code and application are read once, when the task is created, so they stay
			 * fixed for this run.
			 */
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			/**
			 * Separate connection opened when the task is created and closed in done(). It does
			 * not see the temporary giacen table created on conn, so getValUnit's fallback, the
			 * minimum-stock lookup and the production queries read the stored tables.
			 */
			private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			/**
			 * First-level category of the current group. It is set at a category break only when
			 * that code is not null, so it keeps its last value through groups whose first
			 * category is null. scrivi_riepil uses it to pick production lots.
			 */
			private String save_catprod = Globs.DEF_STRING;
			/**
			 * Texts of the group heading section. They are cleared for every row and filled only
			 * at breaks, just before the heading is written.
			 */
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			/**
			 * Description printed on the row line: the product by default, replaced by the depot
			 * or 'Tutti i depositi' when grouping by product.
			 */
			private String CC_DESCRIGA = Globs.DEF_STRING;
			/**
			 * Values of the current stock row, reset and recomputed by calcola_righe for each row.
			 */
			private Double CC_GIACATT = Globs.DEF_DOUBLE;
			private Double CC_GIACINIZ = Globs.DEF_DOUBLE;
			private Double CC_ORDINATO = Globs.DEF_DOUBLE;
			private Double CC_IMPEGNATO = Globs.DEF_DOUBLE;
			private Double CC_DISPONIB = Globs.DEF_DOUBLE;
			private Double CC_SCORTAMIN = Globs.DEF_DOUBLE;
			private Double CC_MARGINE = Globs.DEF_DOUBLE;
			private Double CC_GIACPEZATT = Globs.DEF_DOUBLE;
			private Double CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
			private Double CC_PEZORDFOR = Globs.DEF_DOUBLE;
			private Double CC_PEZIMPCLI = Globs.DEF_DOUBLE;
			private Double CC_PEZDISP = Globs.DEF_DOUBLE;
			private Double CC_QTAACQ = Globs.DEF_DOUBLE;
			private Double CC_QTAVEN = Globs.DEF_DOUBLE;
			private Double CC_QTARESIFOR = Globs.DEF_DOUBLE;
			private Double CC_QTARESICLI = Globs.DEF_DOUBLE;
			private Double CC_QTAINPROD = Globs.DEF_DOUBLE;
			private Double CC_QTADAPROD = Globs.DEF_DOUBLE;
			private Double CC_QTACALI = Globs.DEF_DOUBLE;
			private Double CC_QTAAUMEN = Globs.DEF_DOUBLE;
			private Double CC_QTASCARTI = Globs.DEF_DOUBLE;
			private Double CC_VALACQ = Globs.DEF_DOUBLE;
			private Double CC_VALVEN = Globs.DEF_DOUBLE;
			private Double CC_VALRESIFOR = Globs.DEF_DOUBLE;
			private Double CC_VALRESICLI = Globs.DEF_DOUBLE;
			private Double CC_VALINPROD = Globs.DEF_DOUBLE;
			private Double CC_VALDAPROD = Globs.DEF_DOUBLE;
			private Double CC_VALCALI = Globs.DEF_DOUBLE;
			private Double CC_VALAUMEN = Globs.DEF_DOUBLE;
			private Double CC_VALSCARTI = Globs.DEF_DOUBLE;
			private Double CC_UNITACQ = Globs.DEF_DOUBLE;
			private Double CC_UNITVEN = Globs.DEF_DOUBLE;
			private Double CC_UNITRESIFOR = Globs.DEF_DOUBLE;
			private Double CC_UNITRESICLI = Globs.DEF_DOUBLE;
			private Double CC_UNITINPROD = Globs.DEF_DOUBLE;
			private Double CC_UNITDAPROD = Globs.DEF_DOUBLE;
			private Double CC_UNITCALI = Globs.DEF_DOUBLE;
			private Double CC_UNITAUMEN = Globs.DEF_DOUBLE;
			private Double CC_UNITSCARTI = Globs.DEF_DOUBLE;
			private Double CC_VALUNIT = Globs.DEF_DOUBLE;
			private Double CC_VALATT_TOT = Globs.DEF_DOUBLE;
			private Double CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
			private Double CC_INDROTAZ = Globs.DEF_DOUBLE;
			/**
			 * Running totals of the current group. scrivi_riepil prints them with the summary
			 * section and then resets them.
			 */
			private Double CR_GIACATT = Globs.DEF_DOUBLE;
			private Double CR_GIACINIZ = Globs.DEF_DOUBLE;
			private Double CR_ORDINATO = Globs.DEF_DOUBLE;
			private Double CR_IMPEGNATO = Globs.DEF_DOUBLE;
			private Double CR_DISPONIB = Globs.DEF_DOUBLE;
			private Double CR_SCORTAMIN = Globs.DEF_DOUBLE;
			private Double CR_MARGINE = Globs.DEF_DOUBLE;
			private Double CR_GIACPEZATT = Globs.DEF_DOUBLE;
			private Double CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
			private Double CR_PEZORDFOR = Globs.DEF_DOUBLE;
			private Double CR_PEZIMPCLI = Globs.DEF_DOUBLE;
			private Double CR_PEZDISP = Globs.DEF_DOUBLE;
			private Double CR_QTAACQ = Globs.DEF_DOUBLE;
			private Double CR_QTAVEN = Globs.DEF_DOUBLE;
			private Double CR_INDROTAZ = Globs.DEF_DOUBLE;
			private Double CR_VALACQ = Globs.DEF_DOUBLE;
			private Double CR_VALVEN = Globs.DEF_DOUBLE;
			private Double CR_VALATT_UNIT = Globs.DEF_DOUBLE;
			private Double CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
			private Double CR_VALATT_TOT = Globs.DEF_DOUBLE;
			private Double CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			/**
			 * CR_VALUES holds extra summary values such as CR_PRODQTA and CR_PRODPEZ. CF_VALUES
			 * holds the report totals. Both reach the layout through setta_dati's lookup for
			 * parameter names it does not match explicitly.
			 */
			private MyHashMap CR_VALUES = new MyHashMap(); // valori di riepilogo
			private MyHashMap CF_VALUES = new MyHashMap(); // totali di fine stampa

			/**
			 * Steps in order: build WHERE, open a streaming statement, install the cancel
			 * listener, then rebuild stock. The rebuild must come before the query, because the
			 * query reads giacen. Next it builds ORDER BY, runs the query and writes the fixed
			 * parts. It then loops over rows handling group breaks, writes the last summary and
			 * the totals, and writes the fixed parts again with lastpage set. It returns a
			 * Globs.RET_* code that done() passes to end_doc.
			 */
			@Override
			protected String doInBackground() {
				try {

					// Fills the shared WHERE from the current form. The returned list of selected
					// filters is not needed here.
					setta_filtri(null);

					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// For a forward-only, read-only statement, the MySQL JDBC driver takes
					// Integer.MIN_VALUE as a request to stream rows one at a time rather than hold
					// the whole result in memory.
					st.setFetchSize(Integer.MIN_VALUE);

					// Listeners left on the shared cancel button by an earlier run are removed, so
					// a click cancels only this run.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					// Cancel asks for confirmation, with No as the default answer. On Yes the
					// listener detaches itself, marks the progress as cancelled (the loops poll
					// this flag) and cancels the statement, so a query still running stops.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt,
									opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});

					// Rebuilds giacen from movements before the query. Any result other than
					// RET_OK ends the task with that code.
					String ret = calcola_giacenze_mag(conn_giacuff);
					if (!ret.equals(Globs.RET_OK)) {
						return ret;
					}

					// FILTRI ORDINAMENTO
					fixcols = new ArrayList<String>();
					// '*' makes the layout query return every column, so text and HTML exports
					// contain all of them, in result order.
					fixcols.add("*");

					// ORDER BY puts the break key first, so the rows of each group are
					// consecutive. Grouping 0 sorts by product (code or description) then depot,
					// grouping 1 by depot then product, and groupings 2-4 by the grouped category
					// levels, then depot, then product. Example: grouping 3 ordered by code gives
					// 'anapro_categ_1 ASC,anapro_categ_2 ASC,giacen_codedep ASC,giacen_codepro
					// ASC'.
					String orderby = Globs.DEF_STRING;

					//////// SELEZIONE GIACENZE DI MAGAZZINO
					if (cmb_vett.get("printraggr").getSelectedIndex() == 0)
					{
						if (getOrderByCol().contains("giacen_codepro"))
							orderby = "giacen_codepro ASC,giacen_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_descript ASC,giacen_codedep ASC";
					} else {
						
						if (cmb_vett.get("printraggr").getSelectedIndex() == 1)
						{
							if (getOrderByCol().contains("giacen_codepro"))
								orderby = "giacen_codedep ASC,giacen_codepro ASC";
							else if (getOrderByCol().contains("anapro_descript"))
								orderby = "giacen_codedep ASC,anapro_descript ASC";
						} else if (cmb_vett.get("printraggr").getSelectedIndex() >= 2 && cmb_vett.get("printraggr").getSelectedIndex() <= 4)
						{
							if (cmb_vett.get("printraggr").getSelectedIndex() == 2)
							{
								orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 3)
							{
								orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,";
							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 4)
							{
								orderby = "anapro_categ_1 ASC,";
							}
	
							if (getOrderByCol().contains("giacen_codepro"))
								orderby = orderby.concat("giacen_codedep ASC,giacen_codepro ASC");
							else if (getOrderByCol().contains("anapro_descript"))
								orderby = orderby.concat("giacen_codedep ASC,anapro_descript ASC");
						}
					}

					// creazione della query da eseguire
					String groupby = Globs.DEF_STRING;
					// Coordi.getQuery builds the layout's query on its coordi_tablegen table with
					// all columns, the shared WHERE, no GROUP BY and the ORDER BY above.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, groupby, orderby, false);

					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// The query runs on its own thread while this worker waits in join, and a
					// cancel click calls st.cancel from the event thread. A SQLException is
					// reported inside that thread, and rs_dati is not assigned by it.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					t.join();

					// Checked before rs_dati, so after a confirmed cancel the task ends as
					// cancelled even if the query thread has returned.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					// Moves to the first row. The loop below expects the cursor to already be on a
					// row and advances at its end, so an empty result stops here with RET_NODATA.
					if (export.rs_dati.next() == false) {
						return Globs.RET_NODATA;
					}

					/////////////// INIZIO STAMPA
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// Layout sections by number: 2 is the heading (coordi_ct, read just above), 3
					// the row, 4 the summary, 5 the final totals and 1 the fixed parts. A null
					// section is skipped wherever it would be written.
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// The fixed section is filled only if it exists, but scrivi_fissi is called in
					// either case, to write the page's fixed parts before the first row.
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();

					// tot_row is set to 0 and not changed before the loop, so every row shows its
					// product code and description instead of a percentage.
					export.tot_row = 0;
					baseform.progress.init(0, export.tot_row, 0, true);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String save_change = Globs.DEF_STRING;
					String save_depos = Globs.DEF_STRING;

					// Runs until the cursor passes the last row. Cancel is checked once per row.
					while (export.rs_dati.isAfterLast() == false) {

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						export.cur_row++;

						if (export.tot_row > 0) {
							baseform.progress.setval(export.cur_row);
							setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						} else {
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("giacen_codepro") + " - "
									+ export.rs_dati.getString("anapro_descript"));
						}

						// RIGHE
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// Text export writes the raw columns in result order, separated by
							// sepcarcsv, with a header line of column names before the first row
							// when expcolcsv is set. Null values become empty fields. This mode
							// uses no grouping, totals or layout sections.
							if (export.cur_row == 1) {
								if (export.expcolcsv) {
									for (int x = 1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount())
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
							}

							for (int x = 1; x <= rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount())
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML export appends one table row per record, with a first row of
							// column names. Null names and values give empty cells. Like text
							// export, it skips grouping and totals.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x <= rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x <= rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// Heading texts are cleared for every row, so a heading written later
							// cannot show text left over from an earlier break.
							CT_VAR_1 = Globs.DEF_STRING;
							CT_VAR_2 = Globs.DEF_STRING;
							CT_VAR_3 = Globs.DEF_STRING;

							// A product with no anapro match has a null description and is shown
							// as Globs.STR_NODATA.
							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null)
								tmp_desc = Globs.STR_NODATA;

							CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " - " + tmp_desc;

							// Grouping by product: each row line describes a depot (analytic) or
							// reads 'Tutti i depositi' (synthetic). A heading with the product
							// code and description opens whenever the product code changes.
							if (cmb_vett.get("printraggr").getSelectedIndex() == 0)
							{
		
								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null)
									anapro_descript = Globs.STR_NODATA;

								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitici
									if (export.rs_dati.getString("tabdepos_descript") != null) {
										CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - "
												+ export.rs_dati.getString("tabdepos_descript");
									} else
										CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA;
								} else
									CC_DESCRIGA = "Tutti i depositi"; // sintetici

								// && binds before ||, so the test reads (first row and nothing
								// saved) or (code differs from the saved one). Example with codes
								// A, A, B: row 1 opens A, row 2 matches, and row 3 writes A's
								// summary through scrivi_riepil and then opens B. On row 1 the
								// summary is skipped, because no group comes before it.
								if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("giacen_codepro"))) {
									save_change = export.rs_dati.getString("giacen_codepro");
									if (export.cur_row > 1)
										scrivi_riepil();

									CT_VAR_1 = export.rs_dati.getString("giacen_codepro") + " - " + anapro_descript;

									// intestazione ciclica
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) {
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitici
									// Analytic grouping by depot: a depot change closes the
									// previous group with its summary and writes a heading for the
									// new depot.
									if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("giacen_codedep"))) {
										save_change = export.rs_dati.getString("giacen_codedep");
										if (export.cur_row > 1)
											scrivi_riepil();

										// An empty depot code gets a fixed text. Otherwise the
										// heading shows the depot code and its tabdepos
										// description.
										if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
											CT_VAR_1 = "Deposito non specificato";
										} else {
											CT_VAR_1 = export.rs_dati.getString("giacen_codedep") + " - "
													+ export.rs_dati.getString("tabdepos_descript");
										}

										// intestazione ciclica
										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								} else // sintetici
								{
									// Synthetic mode writes one heading on the first row and never
									// calls scrivi_riepil inside the loop, so every row falls into
									// one summary, written after the loop.
									CT_VAR_1 = "Tutti i depositi";

									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							} else if (cmb_vett.get("printraggr").getSelectedIndex() >= 2 || cmb_vett.get("printraggr").getSelectedIndex() <= 4) {

								// Reached for any index other than 0 and 1. curcat joins the codes
								// of the grouped category levels into one break key; for grouping
								// 2, codes C1, S2 and T3 give C1S2T3. A null lower-level code is
								// concatenated as the text null. When the first-level code is
								// null, curcat stays Globs.DEF_STRING, so all such rows form one
								// group.
								String curcat = Globs.DEF_STRING;

								if (export.rs_dati.getString("catpro1.catprod_code") != null) {
									if (cmb_vett.get("printraggr").getSelectedIndex() == 2) // categ 1-2-3
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
									} else if (cmb_vett.get("printraggr").getSelectedIndex() == 3) // categ 1-2
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code");
									} else if (cmb_vett.get("printraggr").getSelectedIndex() == 4) // categ 1
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code");
									}
								}

								// A category change closes the previous group, records the new
								// first-level category and writes a heading whose lines show each
								// grouped level.
								if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(curcat)) {
									save_change = curcat;

									if (export.cur_row > 1)
										scrivi_riepil();

									// save_catprod changes only when the new group has a
									// first-level category, so scrivi_riepil never receives a null
									// category.
									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										save_catprod = export.rs_dati.getString("catpro1.catprod_code");

									// CT_VAR_1 always has text: the first-level category or
									// 'Categoria non specificata'. CT_VAR_2 and CT_VAR_3 stay
									// empty when their code is null.
									CT_VAR_1 = "Categoria non specificata";
									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										CT_VAR_1 = "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - "
												+ export.rs_dati.getString("catpro1.catprod_descript");
									if (export.rs_dati.getString("catpro2.catprod_code") != null)
										CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code") + " - "
												+ export.rs_dati.getString("catpro2.catprod_descript");
									if (export.rs_dati.getString("catpro3.catprod_code") != null)
										CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code") + " - "
												+ export.rs_dati.getString("catpro3.catprod_descript");

									// Levels not in the grouping are blanked again after being
									// read, so grouping 3 shows two levels and grouping 4 shows
									// one.
									if (cmb_vett.get("printraggr").getSelectedIndex() == 3)
									{
										CT_VAR_3 = Globs.DEF_STRING;
									} else if (cmb_vett.get("printraggr").getSelectedIndex() == 4)
									{
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
									}

									// intestazione ciclica
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}

									// Clearing save_depos forces a depot subheading on the first
									// row of the new category in analytic mode.
									save_depos = Globs.DEF_STRING;
								}

								// Within a category, analytic mode adds an indented depot
								// subheading each time the depot changes. CT_VAR_2 and CT_VAR_3
								// are cleared so the subheading shows only the depot.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitici
									if (export.cur_row == 1 && save_depos.isEmpty() || !save_depos.equals(export.rs_dati.getString("giacen_codedep"))) {
										CT_VAR_1 = Globs.DEF_STRING;
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
										save_depos = export.rs_dati.getString("giacen_codedep");

										if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
											CT_VAR_1 = "   -Deposito non specificato";
										} else {
											CT_VAR_1 = "   -" + export.rs_dati.getString("giacen_codedep") + " - "
													+ export.rs_dati.getString("tabdepos_descript");
										}

										// intestazione ciclica
										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								}
							}

							// Computes the row values, writes the row line when it applies, and
							// adds the row to the group and report totals.
							calcola_righe();
						}

						export.rs_dati.next();

						// fine del ciclo each del recordset
					}

					// Closes the last group. Every non-empty result reaches this point with at
					// least one open group, so its summary is always written.
					scrivi_riepil();

					// totali
					if (coordi_cf != null) {
						// The final totals section reads CF_VALUES, the sums over every row
						// accepted by calcola_righe.
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}

					// lastpage tells the last scrivi_fissi call that this is the closing page.
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					// SQL and I/O failures end the document as an error. An interrupted join ends
					// it as cancelled.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			/**
			 * Runs on the event thread. It closes the progress dialog, the extra connection, the
			 * result set and the statement, then passes the worker's code to end_doc. An exception
			 * escaping doInBackground arrives here as ExecutionException and ends the document as
			 * an error; cancellation or interruption ends it as cancelled.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {

					Globs.DB.disconnetti(conn_giacuff, false);

					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();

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
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Writes the summary section for the group just closed, then resets the group totals.
			 * Before writing, whenever save_catprod holds a category, it computes CR_PRODQTA and
			 * CR_PRODPEZ. For each matching production header it adds the header's quantity and
			 * pieces, then subtracts those already moved in that lot's phase rows. Example:
			 * headers of 100 and 50, and movements of 30 and 20 on the first, give 100 + 50 - 30 -
			 * 20 = 100.
			 */
			private void scrivi_riepil() {
				
				if (cmb_vett.get("printraggr").getSelectedIndex() >= 2 || cmb_vett.get("printraggr").getSelectedIndex() <= 4)
				{		
					if (!Globs.checkNullEmpty(save_catprod)) // aggiorno la
																							// quantità da
																							// produrre
					{
						ResultSet prodtes = null;
						ResultSet prodmov = null;
						PreparedStatement ps_prodtes = null;
						PreparedStatement ps_prodmov = null;

						try {

							// Production headers joined to their components through RIGHT JOIN on
							// the product code, kept when prodtes_numfase is 4, the closing date
							// equals Globs.DEF_DATE and prodcomp_categcomm equals the bound
							// category. They are ordered by lot opening date, lot number and
							// phase.
							ps_prodtes = conn_giacuff.prepareStatement("SELECT * FROM prodtes "
									+ "RIGHT JOIN prodcomp ON prodtes_procode = prodcomp_codepro " + "WHERE "
									+ "prodtes_numfase = 4 AND " + "prodtes_dtlottochiusd = '" + Globs.DEF_DATE + "'" + " AND "
									+ "prodcomp_categcomm" + " = ?" + " ORDER BY "
									+ "prodtes_dtlottoapert" + "," + "prodtes_numlotto" + "," + "prodtes_numfase");
							ps_prodtes.setString(1, save_catprod);

							// Prepared once and rebound for every header with its lot opening
							// date, lot number and phase, so the movement query is not rebuilt per
							// lot.
							ps_prodmov = conn_giacuff.prepareStatement("SELECT * FROM prodmov " + "WHERE "
									+ "prodmov_dtlottoapert" + " = ?" + " AND " + "prodmov_numlotto" + " = ?"
									+ " AND " + "prodmov_numfase" + " = ?" + " ORDER BY "
									+ "prodmov_numriga");

							prodtes = ps_prodtes.executeQuery();

							while (prodtes.next()) {

								CR_VALUES.put("CR_PRODQTA",
										CR_VALUES.getDouble("CR_PRODQTA") + prodtes.getDouble("prodtes_proqta"));
								CR_VALUES.put("CR_PRODPEZ",
										CR_VALUES.getDouble("CR_PRODPEZ") + prodtes.getDouble("prodtes_propez"));

								// The previous lot's movement result is closed before the
								// statement runs again for the next header.
								if (prodmov != null)
									prodmov.close();

								ps_prodmov.setString(1, prodtes.getString("prodtes_dtlottoapert"));
								ps_prodmov.setString(2, prodtes.getString("prodtes_numlotto"));
								ps_prodmov.setInt(3, prodtes.getInt("prodtes_numfase"));
								prodmov = ps_prodmov.executeQuery();

								while (prodmov.next()) {
									CR_VALUES.put("CR_PRODQTA", CR_VALUES.getDouble("CR_PRODQTA")
											- prodmov.getDouble("prodmov_quantita"));
									CR_VALUES.put("CR_PRODPEZ", CR_VALUES.getDouble("CR_PRODPEZ")
											- prodmov.getDouble("prodmov_numpezzi"));
								}
							}

						} catch (SQLException e) {
							// An error is reported, and the summary is still written with whatever
							// production totals were summed before it.
							Globs.gest_errore(context, e, true, false);
						}
						finally
						{
							// Closes both result sets and both statements whatever happened above.
							// A close failure is reported and does not stop the summary.
							try
							{
									if (prodtes != null)
										prodtes.close();
									if (prodmov != null)
										prodmov.close();
									if (ps_prodtes != null)
										ps_prodtes.close();
									if (ps_prodmov != null)
										ps_prodmov.close();
							} catch (SQLException e) 
							{
								Globs.gest_errore(context,e,true,false);
							}
						}
					}
				}

				// The summary section is filled from the CR_* fields and CR_VALUES before they are
				// reset below.
				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}

				// Clearing CR_VALUES also drops the production totals, so each group computes its
				// own.
				CR_VALUES.clear();
				CR_GIACATT = Globs.DEF_DOUBLE;
				CR_GIACINIZ = Globs.DEF_DOUBLE;
				CR_ORDINATO = Globs.DEF_DOUBLE;
				CR_IMPEGNATO = Globs.DEF_DOUBLE;
				CR_SCORTAMIN = Globs.DEF_DOUBLE;
				CR_GIACPEZATT = Globs.DEF_DOUBLE;
				CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
				CR_PEZORDFOR = Globs.DEF_DOUBLE;
				CR_PEZIMPCLI = Globs.DEF_DOUBLE;
				CR_PEZDISP = Globs.DEF_DOUBLE;
				CR_QTAACQ = Globs.DEF_DOUBLE;
				CR_QTAVEN = Globs.DEF_DOUBLE;
				CR_DISPONIB = Globs.DEF_DOUBLE;
				CR_MARGINE = Globs.DEF_DOUBLE;
				CR_VALACQ = Globs.DEF_DOUBLE;
				CR_VALVEN = Globs.DEF_DOUBLE;
				CR_VALATT_UNIT = Globs.DEF_DOUBLE;
				CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
				CR_VALATT_TOT = Globs.DEF_DOUBLE;
				CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			}

			/**
			 * Reads the current row from rs_dati and derives availability, margin, stock values
			 * and average unit values. It then applies the under-stock filter and writes the row
			 * section in analytic mode. Finally it adds the row to the group (CR_*) and report
			 * (CF_VALUES) totals. A row rejected by the under-stock filter returns early and is
			 * left out of both the printed lines and every total.
			 */
			private void calcola_righe() throws SQLException {
				// Every row starts from defaults, so no value of the previous product is carried
				// over.
				CC_VALUES.clear();
				CC_GIACATT = Globs.DEF_DOUBLE;
				CC_GIACINIZ = Globs.DEF_DOUBLE;
				CC_ORDINATO = Globs.DEF_DOUBLE;
				CC_IMPEGNATO = Globs.DEF_DOUBLE;
				CC_DISPONIB = Globs.DEF_DOUBLE;
				CC_SCORTAMIN = Globs.DEF_DOUBLE;
				CC_MARGINE = Globs.DEF_DOUBLE;
				CC_GIACPEZATT = Globs.DEF_DOUBLE;
				CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
				CC_PEZORDFOR = Globs.DEF_DOUBLE;
				CC_PEZIMPCLI = Globs.DEF_DOUBLE;
				CC_PEZDISP = Globs.DEF_DOUBLE;
				CC_QTAACQ = Globs.DEF_DOUBLE;
				CC_QTAVEN = Globs.DEF_DOUBLE;
				CC_QTARESIFOR = Globs.DEF_DOUBLE;
				CC_QTARESICLI = Globs.DEF_DOUBLE;
				CC_QTAINPROD = Globs.DEF_DOUBLE;
				CC_QTADAPROD = Globs.DEF_DOUBLE;
				CC_QTACALI = Globs.DEF_DOUBLE;
				CC_QTAAUMEN = Globs.DEF_DOUBLE;
				CC_QTASCARTI = Globs.DEF_DOUBLE;
				CC_VALACQ = Globs.DEF_DOUBLE;
				CC_VALVEN = Globs.DEF_DOUBLE;
				CC_VALRESIFOR = Globs.DEF_DOUBLE;
				CC_VALRESICLI = Globs.DEF_DOUBLE;
				CC_VALINPROD = Globs.DEF_DOUBLE;
				CC_VALDAPROD = Globs.DEF_DOUBLE;
				CC_VALCALI = Globs.DEF_DOUBLE;
				CC_VALAUMEN = Globs.DEF_DOUBLE;
				CC_VALSCARTI = Globs.DEF_DOUBLE;
				CC_UNITACQ = Globs.DEF_DOUBLE;
				CC_UNITVEN = Globs.DEF_DOUBLE;
				CC_UNITRESIFOR = Globs.DEF_DOUBLE;
				CC_UNITRESICLI = Globs.DEF_DOUBLE;
				CC_UNITINPROD = Globs.DEF_DOUBLE;
				CC_UNITDAPROD = Globs.DEF_DOUBLE;
				CC_UNITCALI = Globs.DEF_DOUBLE;
				CC_UNITAUMEN = Globs.DEF_DOUBLE;
				CC_UNITSCARTI = Globs.DEF_DOUBLE;
				CC_VALUNIT = Globs.DEF_DOUBLE;
				CC_VALATT_TOT = Globs.DEF_DOUBLE;
				CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
				CC_INDROTAZ = Globs.DEF_DOUBLE;

				CC_GIACATT = export.rs_dati.getDouble("giacen_giacatt");
				CC_GIACINIZ = export.rs_dati.getDouble("giacen_giaciniz");
				CC_ORDINATO = export.rs_dati.getDouble("giacen_qtaordfor");
				CC_IMPEGNATO = export.rs_dati.getDouble("giacen_qtaimpcli");
				CC_SCORTAMIN = export.rs_dati.getDouble("giacen_scortamin");
				CC_GIACPEZATT = export.rs_dati.getDouble("giacen_giacpezatt");
				CC_GIACPEZINIZ = export.rs_dati.getDouble("giacen_giacpeziniz");
				CC_PEZORDFOR = export.rs_dati.getDouble("giacen_pezordfor");
				CC_PEZIMPCLI = export.rs_dati.getDouble("giacen_pezimpcli");
				CC_QTAACQ = export.rs_dati.getDouble("giacen_qtaacq");
				CC_QTAVEN = export.rs_dati.getDouble("giacen_qtaven");
				CC_QTARESIFOR = export.rs_dati.getDouble("giacen_qtaresifor");
				CC_QTARESICLI = export.rs_dati.getDouble("giacen_qtaresicli");
				CC_QTAINPROD = export.rs_dati.getDouble("giacen_qtainprod");
				CC_QTADAPROD = export.rs_dati.getDouble("giacen_qtadaprod");
				CC_QTACALI = export.rs_dati.getDouble("giacen_qtacali");
				CC_QTAAUMEN = export.rs_dati.getDouble("giacen_qtaaumen");
				CC_QTASCARTI = export.rs_dati.getDouble("giacen_qtascarti");
				CC_VALACQ = export.rs_dati.getDouble("giacen_valacq");
				CC_VALVEN = export.rs_dati.getDouble("giacen_valven");
				CC_VALRESIFOR = export.rs_dati.getDouble("giacen_valresifor");
				CC_VALRESICLI = export.rs_dati.getDouble("giacen_valresicli");
				CC_VALINPROD = export.rs_dati.getDouble("giacen_valinprod");
				CC_VALDAPROD = export.rs_dati.getDouble("giacen_valdaprod");
				CC_VALCALI = export.rs_dati.getDouble("giacen_valcali");
				CC_VALAUMEN = export.rs_dati.getDouble("giacen_valaumen");
				CC_VALSCARTI = export.rs_dati.getDouble("giacen_valscarti");

				// The unit price comes from the price-reference table's priority, with the
				// fallbacks described in getValUnit.
				CC_VALUNIT = getValUnit(export.rs_dati);

				// DISPONIB subtracts the absolute value of the committed quantity, while MARGINE
				// subtracts it as stored. With giacatt 10, ordered 5, committed 3 and minimum 4:
				// DISPONIB = 15 - 3 = 12 and MARGINE = 12 - 4 = 8. With committed -3, DISPONIB
				// stays 12 but MARGINE becomes 14.
				CC_DISPONIB = Globs.DoubleRound((CC_GIACATT + CC_ORDINATO) - Math.abs((CC_IMPEGNATO)), 3);
				CC_PEZDISP = Globs.DoubleRound((CC_GIACPEZATT + CC_PEZORDFOR) - Math.abs((CC_PEZIMPCLI)), 3);
				CC_MARGINE = Globs.DoubleRound((CC_GIACATT + CC_ORDINATO - CC_IMPEGNATO) - CC_SCORTAMIN, 3);

				// Stock value at the current and at the initial quantity, both using the same unit
				// price; for example, price 2.5 and 10 units give 25.0.
				CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT, 3);
				CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ, 3);

				// Average unit value per movement type is value divided by quantity, at 3
				// decimals. It is computed only when the quantity differs from Globs.DEF_DOUBLE
				// and is otherwise left at the default; for example, purchases worth 120 over 8
				// units give 15.0.
				if (!CC_QTAACQ.equals(Globs.DEF_DOUBLE))
					CC_UNITACQ = Globs.DoubleRound(CC_VALACQ / CC_QTAACQ, 3);
				if (!CC_QTAVEN.equals(Globs.DEF_DOUBLE))
					CC_UNITVEN = Globs.DoubleRound(CC_VALVEN / CC_QTAVEN, 3);
				if (!CC_QTARESIFOR.equals(Globs.DEF_DOUBLE))
					CC_UNITRESIFOR = Globs.DoubleRound(CC_VALRESIFOR / CC_QTARESIFOR, 3);
				if (!CC_QTARESICLI.equals(Globs.DEF_DOUBLE))
					CC_UNITRESICLI = Globs.DoubleRound(CC_VALRESICLI / CC_QTARESICLI, 3);
				if (!CC_QTAINPROD.equals(Globs.DEF_DOUBLE))
					CC_UNITINPROD = Globs.DoubleRound(CC_VALINPROD / CC_QTAINPROD, 3);
				if (!CC_QTADAPROD.equals(Globs.DEF_DOUBLE))
					CC_UNITDAPROD = Globs.DoubleRound(CC_VALDAPROD / CC_QTADAPROD, 3);
				if (!CC_QTACALI.equals(Globs.DEF_DOUBLE))
					CC_UNITCALI = Globs.DoubleRound(CC_VALCALI / CC_QTACALI, 3);
				if (!CC_QTAAUMEN.equals(Globs.DEF_DOUBLE))
					CC_UNITAUMEN = Globs.DoubleRound(CC_VALAUMEN / CC_QTAAUMEN, 3);
				if (!CC_QTASCARTI.equals(Globs.DEF_DOUBLE))
					CC_UNITSCARTI = Globs.DoubleRound(CC_VALSCARTI / CC_QTASCARTI, 3);

				// Sold quantity over current stock; for example, 30 sold with 10 in stock gives
				// 3.0. It stays at the default when current stock equals Globs.DEF_DOUBLE.
				if (!CC_GIACATT.equals(Globs.DEF_DOUBLE))
					CC_INDROTAZ = Globs.DoubleRound(CC_QTAVEN / CC_GIACATT, 3);

				// filtro sotto sottoscorta
				if (cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
					// The row is kept only if its margin fits the option: option 1 needs a margin
					// not above Globs.DEF_DOUBLE, option 2 a margin equal to it, option 3 a margin
					// below it. Example for option 3: a margin of 8 returns here, a margin of -2
					// goes on. Double.compareTo gives the numeric order.
					if (cmb_vett.get("sottoscorta").getSelectedIndex() == 1) // <= 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) > 0)
							return;
					} else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 2) // = 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) != 0)
							return;
					} else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 3) // < 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) >= 0)
							return;
					}
				}

				// The row line is written only in analytic mode. Synthetic mode still adds the row
				// to the totals below.
				if (cmb_vett.get("print_analsint").getSelectedIndex() == 0 && coordi_cc != null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				// Group totals add the raw row values. The group's unit values are derived from
				// these sums just below, not summed.
				CR_GIACATT = CR_GIACATT + CC_GIACATT;
				CR_GIACINIZ = CR_GIACINIZ + CC_GIACINIZ;
				CR_ORDINATO = CR_ORDINATO + CC_ORDINATO;
				CR_IMPEGNATO = CR_IMPEGNATO + CC_IMPEGNATO;
				CR_SCORTAMIN = CR_SCORTAMIN + CC_SCORTAMIN;
				CR_GIACPEZATT = CR_GIACPEZATT + CC_GIACPEZATT;
				CR_GIACPEZINIZ = CR_GIACPEZINIZ + CC_GIACPEZINIZ;
				CR_PEZORDFOR = CR_PEZORDFOR + CC_PEZORDFOR;
				CR_PEZIMPCLI = CR_PEZIMPCLI + CC_PEZIMPCLI;
				CR_PEZDISP = CR_PEZDISP + CC_PEZDISP;
				CR_QTAACQ = CR_QTAACQ + CC_QTAACQ;
				CR_QTAVEN = CR_QTAVEN + CC_QTAVEN;
				CR_DISPONIB = CR_DISPONIB + CC_DISPONIB;
				CR_MARGINE = CR_MARGINE + CC_MARGINE;
				CR_VALACQ = CR_VALACQ + CC_VALACQ;
				CR_VALVEN = CR_VALVEN + CC_VALVEN;
				CR_VALATT_TOT = CR_VALATT_TOT + CC_VALATT_TOT;
				CR_VALINIZ_TOT = CR_VALINIZ_TOT + CC_VALINIZ_TOT;

				// Group unit values are weighted averages: total value over total quantity, at 4
				// decimals. Example with rows (25.0 over 10 units) and (9.0 over 2 units): 34 / 12
				// = 2.8333.
				if (!CR_GIACATT.equals(Globs.DEF_DOUBLE))
					CR_VALATT_UNIT = Globs.DoubleRound(CR_VALATT_TOT / CR_GIACATT, 4);
				if (!CR_GIACINIZ.equals(Globs.DEF_DOUBLE))
					CR_VALINIZ_UNIT = Globs.DoubleRound(CR_VALINIZ_TOT / CR_GIACINIZ, 4);

				// VAR DI FINE
				CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_GIACATT);
				CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_GIACINIZ);
				CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_GIACPEZATT);
				CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_GIACPEZINIZ);
				CF_VALUES.put("CF_PEZORDFOR", CF_VALUES.getDouble("CF_PEZORDFOR") + CC_PEZORDFOR);
				CF_VALUES.put("CF_PEZIMPCLI", CF_VALUES.getDouble("CF_PEZIMPCLI") + CC_PEZIMPCLI);
				CF_VALUES.put("CF_VALATT_TOT", CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALATT_TOT);
				CF_VALUES.put("CF_VALINIZ_TOT", CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALINIZ_TOT);

				// Report-wide unit values use the same weighted average over all accepted rows.
				// They are recomputed after each row, so the last row leaves the final figure.
				if (!CF_VALUES.getDouble("CF_GIACATT").equals(Globs.DEF_DOUBLE))
					CF_VALUES.put("CF_VALATT_UNIT",
							Globs.DoubleRound(
									CF_VALUES.getDouble("CF_VALATT_TOT") / CF_VALUES.getDouble("CF_GIACATT"),
									4));
				if (!CF_VALUES.getDouble("CF_GIACINIZ").equals(Globs.DEF_DOUBLE))
					CF_VALUES.put("CF_VALINIZ_UNIT",
							Globs.DoubleRound(
									CF_VALUES.getDouble("CF_VALINIZ_TOT") / CF_VALUES.getDouble("CF_GIACINIZ"),
									4));

			}

			// ---------------------------------------------------------------------------------
			private Double getValUnit(ResultSet rs) {
				// Unit price for the current row. The first selected price-reference row, from top
				// to bottom, whose source gives a value other than Globs.DEF_DOUBLE wins.
				// rifprez_idx, not the row's position, picks the source: 0 reads
				// giacen_ultprezacq, 1 giacen_ultprezven, 2 giacen_costoiniz, 3 and 4 give the
				// default, and 5 to 9 read the stored price list. Example: rows idx 1 (unticked),
				// idx 5 (ticked, no list price), idx 2 (ticked) give giacen_costoiniz.
				Double tmp_valunit = Globs.DEF_DOUBLE;

				if (rs == null)
					return tmp_valunit;

				try {
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);

						if (row.getBoolean("rifprez_sel")) {
							if (row.getInt("rifprez_idx").equals(0))
								tmp_valunit = rs.getDouble("giacen_ultprezacq");
							else if (row.getInt("rifprez_idx").equals(1))
								tmp_valunit = rs.getDouble("giacen_ultprezven");
							else if (row.getInt("rifprez_idx").equals(2))
								tmp_valunit = rs.getDouble("giacen_costoiniz");
							else if (row.getInt("rifprez_idx").equals(3))
							{
								tmp_valunit = Globs.DEF_DOUBLE;
							} else if (row.getInt("rifprez_idx").equals(4))
							{
								tmp_valunit = Globs.DEF_DOUBLE;
							} else if (row.getInt("rifprez_idx").equals(5)
									|| row.getInt("rifprez_idx").equals(6)
									|| row.getInt("rifprez_idx").equals(7)
									|| row.getInt("rifprez_idx").equals(8)
									|| row.getInt("rifprez_idx").equals(9))
							{
								// LISTINI
								if (!row.getString("rifprez_codlis").isEmpty()) {
									// The price list is read through conn_giacuff for the list
									// code stored in the row and the row's product. A product
									// missing from that list leaves the default value, and the
									// loop moves on.
									ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0,
											null, rs.getString("giacen_codepro"));

									if (listin != null)
										tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
						}

						// Stops at the first non-default value, which is how the table order
						// becomes a priority.
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
							break;
						}
					}

					// senza prezzo di riferimento usa il costo iniziale o, in mancanza,
					// il costo medio d'acquisto della giacenza
					if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {

						// This lookup goes through conn_giacuff, so it reads the stored giacen row
						// for the same product and depot, not the rebuilt one. Example of the
						// purchase average: valacq 90 over qtaacq 6 gives 15.0, at 6 decimals.
						DatabaseActions tab_giacen2 = new DatabaseActions(context, conn_giacuff, "giacen", progname);
						tab_giacen2.where.put("giacen_codepro", rs.getString("giacen_codepro"));
						tab_giacen2.where.put("giacen_codedep", rs.getString("giacen_codedep"));

						ResultSet rsuff_giacen = tab_giacen2.select();
						if (rsuff_giacen != null) {
							
							tmp_valunit = rsuff_giacen.getDouble("giacen_costoiniz");

							if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {
								if (rsuff_giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE)
									tmp_valunit = Globs.DoubleRound(rsuff_giacen.getDouble("giacen_valacq")
											/ rsuff_giacen.getDouble("giacen_qtaacq"), 6);
							}
							
							rsuff_giacen.close();
						}
					}

				} catch (SQLException e) {
					// A database error is printed, and the price found so far, possibly the
					// default, is returned.
					e.printStackTrace();
				}

				return tmp_valunit;
			}

			// -----------------------------------------------------------------------
			public void setta_dati(ResultSet rs_coordi) {
				// Fills the export's value maps for one layout section. Each section row names a
				// parameter. Object 2 takes an internal value: form dates and labels, heading
				// texts, the row counter, CC_* and CR_* fields, or CR_VALUES then CF_VALUES for
				// other names, else an empty string. Object 1 reads that column from rs_dati and
				// turns coded integers into text with ConvColumn. Type 1 rows go to vettdf, the
				// rest to vettdc. It is called right before each section is written.
				try {
					String param = "";
					// The same section result set is replayed for every heading, row and summary,
					// so it is rewound first; this needs a scrollable result set.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {

						String valore = "";

						// Section rows with any other object value are skipped and put nothing in
						// the maps.
						if (rs_coordi.getInt("coordi_object") == 2 || rs_coordi.getInt("coordi_object") == 1) // altri valori
						{
							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = txt_vett.get("perdateiniz").getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = txt_vett.get("perdatefine").getText();
								} else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_codedep_iniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_codedep_fine_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_codepro_iniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_codepro_fine_des.getText();
								} else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								} else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								} else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(export.cur_row);
								} else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								} else if (param.equalsIgnoreCase("CC_GIACATT")) {
									valore = CC_GIACATT.toString();
								} else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
									valore = CC_GIACINIZ.toString();
								} else if (param.equalsIgnoreCase("CC_ORDINATO")) {
									valore = CC_ORDINATO.toString();
								} else if (param.equalsIgnoreCase("CC_IMPEGNATO")) {
									valore = CC_IMPEGNATO.toString();
								} else if (param.equalsIgnoreCase("CC_DISPONIB")) {
									valore = CC_DISPONIB.toString();
								} else if (param.equalsIgnoreCase("CC_SCORTAMIN")) {
									valore = CC_SCORTAMIN.toString();
								} else if (param.equalsIgnoreCase("CC_MARGINE")) {
									valore = CC_MARGINE.toString();
								} else if (param.equalsIgnoreCase("CC_GIACPEZATT")) {
									valore = CC_GIACPEZATT.toString();
								} else if (param.equalsIgnoreCase("CC_GIACPEZINIZ")) {
									valore = CC_GIACPEZINIZ.toString();
								} else if (param.equalsIgnoreCase("CC_PEZORDFOR")) {
									valore = CC_PEZORDFOR.toString();
								} else if (param.equalsIgnoreCase("CC_PEZIMPCLI")) {
									valore = CC_PEZIMPCLI.toString();
								} else if (param.equalsIgnoreCase("CC_PEZDISP")) {
									valore = CC_PEZDISP.toString();
								} else if (param.equalsIgnoreCase("CC_QTAACQ")) {
									valore = CC_QTAACQ.toString();
								} else if (param.equalsIgnoreCase("CC_QTAVEN")) {
									valore = CC_QTAVEN.toString();
								} else if (param.equalsIgnoreCase("CC_QTARESIFOR")) {
									valore = CC_QTARESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_QTARESICLI")) {
									valore = CC_QTARESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_QTAINPROD")) {
									valore = CC_QTAINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_QTADAPROD")) {
									valore = CC_QTADAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_QTACALI")) {
									valore = CC_QTACALI.toString();
								} else if (param.equalsIgnoreCase("CC_QTAAUMEN")) {
									valore = CC_QTAAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_QTASCARTI")) {
									valore = CC_QTASCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_VALACQ")) {
									valore = CC_VALACQ.toString();
								} else if (param.equalsIgnoreCase("CC_VALVEN")) {
									valore = CC_VALVEN.toString();
								} else if (param.equalsIgnoreCase("CC_VALRESIFOR")) {
									valore = CC_VALRESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_VALRESICLI")) {
									valore = CC_VALRESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_VALINPROD")) {
									valore = CC_VALINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_VALDAPROD")) {
									valore = CC_VALDAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_VALCALI")) {
									valore = CC_VALCALI.toString();
								} else if (param.equalsIgnoreCase("CC_VALAUMEN")) {
									valore = CC_VALAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_VALSCARTI")) {
									valore = CC_VALSCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITACQ")) {
									valore = CC_UNITACQ.toString();
								} else if (param.equalsIgnoreCase("CC_UNITVEN")) {
									valore = CC_UNITVEN.toString();
								} else if (param.equalsIgnoreCase("CC_UNITRESIFOR")) {
									valore = CC_UNITRESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_UNITRESICLI")) {
									valore = CC_UNITRESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITINPROD")) {
									valore = CC_UNITINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_UNITDAPROD")) {
									valore = CC_UNITDAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_UNITCALI")) {
									valore = CC_UNITCALI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITAUMEN")) {
									valore = CC_UNITAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_UNITSCARTI")) {
									valore = CC_UNITSCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_INDROTAZ")) {
									valore = CC_INDROTAZ.toString();
								} else if (param.equalsIgnoreCase("CC_VALUNIT")) {
									valore = CC_VALUNIT.toString();
								} else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
									valore = CC_VALATT_TOT.toString();
								} else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
									valore = CC_VALINIZ_TOT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACATT")) {
									valore = CR_GIACATT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
									valore = CR_GIACINIZ.toString();
								} else if (param.equalsIgnoreCase("CR_ORDINATO")) {
									valore = CR_ORDINATO.toString();
								} else if (param.equalsIgnoreCase("CR_IMPEGNATO")) {
									valore = CR_IMPEGNATO.toString();
								} else if (param.equalsIgnoreCase("CR_DISPONIB")) {
									valore = CR_DISPONIB.toString();
								} else if (param.equalsIgnoreCase("CR_SCORTAMIN")) {
									valore = CR_SCORTAMIN.toString();
								} else if (param.equalsIgnoreCase("CR_MARGINE")) {
									valore = CR_MARGINE.toString();
								} else if (param.equalsIgnoreCase("CR_GIACPEZATT")) {
									valore = CR_GIACPEZATT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACPEZINIZ")) {
									valore = CR_GIACPEZINIZ.toString();
								} else if (param.equalsIgnoreCase("CR_PEZORDFOR")) {
									valore = CR_PEZORDFOR.toString();
								} else if (param.equalsIgnoreCase("CR_PEZIMPCLI")) {
									valore = CR_PEZIMPCLI.toString();
								} else if (param.equalsIgnoreCase("CR_PEZDISP")) {
									valore = CR_PEZDISP.toString();
								} else if (param.equalsIgnoreCase("CR_QTAACQ")) {
									valore = CR_QTAACQ.toString();
								} else if (param.equalsIgnoreCase("CR_QTAVEN")) {
									valore = CR_QTAVEN.toString();
								} else if (param.equalsIgnoreCase("CR_VALACQ")) {
									valore = CR_VALACQ.toString();
								} else if (param.equalsIgnoreCase("CR_VALVEN")) {
									valore = CR_VALVEN.toString();
								} else if (param.equalsIgnoreCase("CR_INDROTAZ")) {
									valore = CR_INDROTAZ.toString();
								} else if (param.equalsIgnoreCase("CR_VALATT_UNIT")) {
									valore = CR_VALATT_UNIT.toString();
								} else if (param.equalsIgnoreCase("CR_VALINIZ_UNIT")) {
									valore = CR_VALINIZ_UNIT.toString();
								} else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
									valore = CR_VALATT_TOT.toString();
								} else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
									valore = CR_VALINIZ_TOT.toString();
								} else {
									// Names not matched above are looked up in the group extras
									// first, then in the report totals. The final totals section
									// finds its CF_* values here.
									if (CR_VALUES.containsKey(param))
										valore = String.valueOf(CR_VALUES.get(param));
									else if (CF_VALUES.containsKey(param)) // ciclico di fine
										valore = String.valueOf(CF_VALUES.get(param));
								}
							} else {
								// Column values come from whichever row the cursor is on when the
								// section is written. At a group break that is the first row of
								// the next group.
								valore = export.rs_dati.getString(param);
								valore = ConvColumn.convIntValues(param, valore); // setta i valori a testo per i campi
							}

							// Type 1 values go to vettdf and all others to vettdc; the two maps
							// are what Print_Export reads when writing.
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else
								export.vettdc.put(param, valore);
						}

						rs_coordi.next();
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Routes progress messages. Modes 0 to 2 set the matching message line, mode 3 closes
			 * the progress dialog, and other modes are ignored.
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
				}
			}
		}

		final MyTask taskprint = new MyTask();

		// execute is called from the event thread through invokeLater. The work itself then runs
		// on the SwingWorker's background thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

   /**
    * Rebuilds stock from movements. It creates a temporary giacen table on conn, empties it, and
    * streams the filtered movements, ordered by product, depot, date and number, over a separate
    * connection. It keeps one map per depot for the current product through scrivi_giacenza_vett,
    * and writes a product's maps through scrivi_giacenza_table when the next product starts and
    * after the last one. Returns RET_OK, RET_CANCEL, RET_ERROR or RET_NODATA.
    */
   private String calcola_giacenze_mag(Connection conn_giacuff) throws SQLException {
      baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
      baseform.progress.setmex(2, "Attendere...");
      // Ricreo subito per sicurezza la tabella giacen su db
      DatabaseActions tab_giacen = new DatabaseActions(context, conn, "giacen", progname);
      // The definition is Giacen.CREATE_TABLE with CREATE TABLE turned into CREATE TEMPORARY
      // TABLE. With the MySQL syntax used here, a temporary table hides the stored table of the
      // same name for the creating connection only. Later statements on conn therefore read the
      // rebuilt rows, while other connections keep seeing the stored giacen.
      boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
      if (!err_tmp) {
         Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
         return Globs.RET_ERROR;
      }
      // The table is emptied before filling, so a run on the same connection starts with no rows.
      tab_giacen.insupddelQuery("TRUNCATE TABLE giacen");
      Connection conn_movmag = null;
      Statement st_movmag = null;
      ResultSet movmag = null;
      try {
         // The period markers become the database-format dates of perdateiniz and perdatefine.
         String tmp_where = this.setta_filtri_movmag();
         tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("perdateiniz").getDateDB());
         tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
         // LEFT JOINs keep movements with no causal or product, so the skip test below can detect
         // them by their null join columns. Sorting by product first keeps each product's
         // movements together, which the flush by product relies on.
         String query_movmag = "SELECT * FROM movmag LEFT JOIN causmag ON movmag_codemov = causmag_code LEFT JOIN anapro ON movmag_codepro = anapro_code" + tmp_where
                 + " ORDER BY " + "movmag_codepro" + " ASC,"
                 + "movmag_codedep" + " ASC,"
                 + "movmag_date" + " ASC, "
                 + "movmag_num" + " ASC";
         System.out.println("Query movmag = ".concat(query_movmag));
         // Movements are read over their own connection. While a streaming result is open, the
         // MySQL driver runs no other statement on that connection, and the loop keeps writing
         // through conn and reading through conn_giacuff meanwhile.
         conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
         st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         st_movmag.setFetchSize(Integer.MIN_VALUE);
         movmag = st_movmag.executeQuery(query_movmag);
         if (movmag == null) return Globs.RET_NODATA; // ritorno prematuro
         // Maps of the current product, one per depot, in order of first appearance.
         ArrayList<MyHashMap> vett = new ArrayList<>();
         vett_oldorders = null; // resetto per sicurezza  
         String save_record = Globs.DEF_STRING;
         String curr_record = Globs.DEF_STRING;
         // Database.setCommit(conn, false) here and setCommit(conn, true) after the last flush
         // bracket all the inserts. The SQLException path calls Database.setRollback(conn)
         // instead.
         Database.setCommit(conn, false);
         while (movmag.next()) {
            if (baseform.progress.isCancel()) {
               return Globs.RET_CANCEL;
            }
            String strdoc = Globs.DEF_STRING;
            strdoc = strdoc.concat("Articolo: " + movmag.getString("movmag_codepro")
                    + " - " + movmag.getString("movmag_descpro"));
            baseform.progress.setmex(1, "Elaborazione ".concat(strdoc));
            //
            // records con filtri settati nelle opzioni
            //
            MyHashMap row_movmag = new MyHashMap();
            // row_movmag carries the movement's columns, including the joined causal flags, into
            // scrivi_giacenza_vett.
            row_movmag.putRowRS(movmag, true); 
            //
            // Salta i movimenti senza articolo, deposito, causale o anagrafica, e gli articoli a giacenza
            //
            if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                    || movmag.getString("causmag_code") == null
                    || movmag.getString("anapro_code") == null
                    || movmag.getBoolean("anapro_giacen")) continue;
            //
            curr_record = movmag.getString("movmag_codepro");
            //
            if (!save_record.equals(curr_record)) {
               // Example: movements A/D1, A/D2, A/D1, B/D1. Product A ends with two maps (D1 and
               // D2, the second D1 movement updating the first). When B arrives, both are inserted
               // and vett restarts for B. B's map is inserted after the loop. The first product
               // has nothing to flush, because save_record is still empty.
               if (!save_record.isEmpty()) {
                  // Scrivo su db le giacenze dell'articolo precedente
                  String ret_tmp = this.scrivi_giacenza_table(vett, tab_giacen);
                  if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp; // error or break
                  //
               }
               //
               save_record = curr_record;
               //
               vett = new ArrayList<>();
               this.scrivi_giacenza_vett(conn_giacuff, vett, tab_giacen, row_movmag, false);
               //
            } else { // record del medesimo articolo
               this.scrivi_giacenza_vett(conn_giacuff, vett, tab_giacen, row_movmag, false);
            }
         }
         // Scrivo su db le giacenze dell'ultimo articolo
         String ret_tmp = this.scrivi_giacenza_table(vett, tab_giacen);
         // A cancel or insert error while writing the last product ends the rebuild with that
         // code.
         if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp; // error or break
         Database.setCommit(conn, true);
      } catch (SQLException e) {
         // Any SQL error rolls back the inserts made on conn and ends the rebuild as an error.
         Database.setRollback(conn);
         Globs.gest_errore(context, e, true, false);
         return Globs.RET_ERROR;
      } finally {
         // The movement result, its statement and the movement connection are closed on every exit
         // path, including the early returns.
         if (movmag != null) movmag.close();
         if (st_movmag != null) st_movmag.close();
         Globs.DB.disconnetti(conn_movmag, false);
      }
      return Globs.RET_OK;
   }

   /**
    * Inserts each depot map of one product into the temporary giacen, checking for cancel before
    * each insert. A failed insert rolls back conn and returns RET_ERROR. The where keys set for
    * each row name the product and depot pair being inserted.
    */
   private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {
      for (int xvett = 0; xvett < vett.size(); xvett++) {
         if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
         }
         tab_giacen.values = vett.get(xvett);
         tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
         tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
         if (!tab_giacen.insert(Globs.DB_ALL)) {
            Database.setRollback(conn);
            return Globs.RET_ERROR;
         }
      }
      return Globs.RET_OK;
   }

   /**
    * Applies one movement to the product/depot map in vett, creating the map on first sight. The
    * causal's flags decide how each giacen quantity and value changes through
    * Gest_Mag.calcola_giacenza(flag, current, amount, decimals, inverso), and the document type
    * can override the stock and order flags. On first sight it also loads the stored minimum stock
    * and applies the product's customer orders from the month before the period. Returns false
    * only on SQLException.
    */
   private boolean scrivi_giacenza_vett(Connection conn_giacuff, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen,
           MyHashMap row, boolean inverso) {
      boolean ret = true;
      try {
         String movmag_codepro = row.getString("movmag_codepro");
         String movmag_codedep = row.getString("movmag_codedep");
         Double movmag_imponettiva = row.getDouble("movmag_imponettiva");
         Double movmag_qta = row.getDouble("movmag_quantita");
         Double movmag_pez = row.getDouble("movmag_numpezzi");
         //
         tab_giacen.values = new MyHashMap();
         tab_giacen.where = new MyHashMap();
         //      
         tab_giacen.values.put("giacen_codepro", movmag_codepro);
         tab_giacen.values.put("giacen_codedep", movmag_codedep);
         //
         tab_giacen.where.put("giacen_codepro", movmag_codepro);
         tab_giacen.where.put("giacen_codedep", movmag_codedep);
         //
         int trovato = -1;
         // Linear search on the where keys. vett holds only the current product, so the match in
         // effect is on the depot.
         for (int xvett = 0; xvett < vett.size(); xvett++) {
            boolean check_equals = true;
            for (Map.Entry<String, Object> entry : tab_giacen.where.entrySet()) { // controlla il WHERE
               if (!((vett.get(xvett)).get(entry.getKey()).equals(entry.getValue()))) {
                  check_equals = false;
                  break;
               }
            }
            if (check_equals) {
               trovato = xvett;
               break;
            }
         }
         if (trovato != -1) { // aggiorna il valore
            tab_giacen.values = vett.get(trovato);
         }
         //
         Integer flag_giacatt = row.getInt("causmag_giacatt");
         Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
         Integer flag_ordfor = row.getInt("causmag_qtaordfor");
         Integer flag_impcli = row.getInt("causmag_qtaimpcli");
         //
         ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
         if (tabdoc != null) { 
            // gestisce i documenti con tipo != 1
            if (tabdoc.getInt("tabdoc_typedoc") != 1) { 
               // Se non ha ordini non legge i riferimenti
               if (row.getString("movmag_codedocorder").isEmpty()) {
                  flag_ordfor = 0;
                  flag_impcli = 0;
               } else if (!flag_impcli.equals(0) || !flag_ordfor.equals(0)) {
                  // The order date is compared, as a database-format string, with the period
                  // start. For an earlier order, the ordered and committed quantities and pieces
                  // first go through calcola_giacenza with the inverse flag true. The general
                  // update further down then applies the same flags with this method's inverso
                  // argument.
                  if (row.getDateDB("movmag_dtdocorder").compareTo(txt_vett.get("perdateiniz").getDateDB()) < 0) { // Se data ordine e' piu bassa della data di partenza.
                     tab_giacen.values.put("giacen_qtaordfor",
                             Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_qtaordfor"),
                             row.getDouble("movmag_quantita"), 3, true));
                     tab_giacen.values.put("giacen_qtaimpcli",
                             Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_qtaimpcli"),
                             row.getDouble("movmag_quantita"), 3, true));
                     tab_giacen.values.put("giacen_pezordfor",
                             Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_pezordfor"),
                             row.getDouble("movmag_numpezzi"), 3, true));
                     tab_giacen.values.put("giacen_pezimpcli",
                             Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_pezimpcli"),
                             row.getDouble("movmag_numpezzi"), 3, true));
                  }
               }
            } else if (tabdoc.getInt("tabdoc_typedoc") == 1) {
               if (row.getInt("causmag_typesogg").equals(0)) { // solo causali con tipo soggetto 0
                  if (!row.getString("movmag_numlotto").isEmpty()) {
                     // riga_evasa looks for movements that name this document row as their order
                     // with a status above 1. Only when there are none does this row get the flag
                     // value 2 on current stock and stop counting as committed.
                     if (!this.riga_evasa(row.getString("movmag_code"), row.getDateDB("movmag_date"), row.getInt("movmag_num"),
                             row.getString("movmag_group"), row.getInt("movmag_riga"))) { // NON e' evaso con altre righe documenti
                        flag_giacatt = 2; // Scarica !
                        flag_giacpezatt = 2; // Scarica !
                        flag_impcli = 0;
                     } // Altrimenti non fa niente(non impegna e non scarica)
                  }
               }
            } else if (tabdoc.getInt("tabdoc_typedoc") == 9) {
               flag_giacatt = 1;
               flag_giacpezatt = 1;
            }
            // Closed here once the document type has been used.
            tabdoc.close();
         }
         //
         if (trovato == -1) {
            // the minimum stock is the product/depot's setting in the stored stock (conn_giacuff
            // sees the permanent giacen), which the movements don't carry
            DatabaseActions tab_scorta = new DatabaseActions(context, conn_giacuff, "giacen", progname);
            tab_scorta.where.put("giacen_codepro", movmag_codepro);
            tab_scorta.where.put("giacen_codedep", movmag_codedep);
            ResultSet rs_scorta = tab_scorta.select();
            if (rs_scorta != null) {
               tab_giacen.values.put("giacen_scortamin", rs_scorta.getDouble("giacen_scortamin"));
               rs_scorta.close();
            }
            // The window runs one calendar month back from perdateiniz, with both ends excluded.
            // The query filters on the product only, not on the depot, and keeps only causals with
            // causmag_qtaimpcli = 1.
            Calendar dtiniz = Globs.chartocalendar(txt_vett.get("perdateiniz").getDateDB());
            dtiniz.add(Calendar.MONTH, -1); // faccio un mese
            String queryorders = "SELECT * FROM movmag LEFT JOIN causmag ON movmag_codemov = causmag_code WHERE movmag_date > ?"
                    + " AND " + "movmag_date" + " < ?"
                    + " AND " + "movmag_codepro" + " = ?"
                    + " AND " + "causmag_qtaimpcli" + " = " + 1;
            try (PreparedStatement ps_orders = conn.prepareStatement(queryorders)) {
               ps_orders.setString(1, Globs.calendartochar(dtiniz, Globs.DATE_DBS, Globs.TYPE_DATE));
               ps_orders.setString(2, txt_vett.get("perdateiniz").getDateDB());
               ps_orders.setString(3, row.getString("movmag_codepro"));
               ResultSet rs_orders = ps_orders.executeQuery();
               while (rs_orders.next()){
                  // Lot orders not yet settled by another document row are applied to current
                  // stock with flag 2, the value used above for unloading lot rows. Orders without
                  // a lot are added to the committed quantity and pieces using their own causal
                  // flag.
                  if (!rs_orders.getString("movmag_numlotto").isEmpty()) {
                     if (!this.riga_evasa(rs_orders.getString("movmag_code"), rs_orders.getString("movmag_date"), rs_orders.getInt("movmag_num"),
                             rs_orders.getString("movmag_group"), rs_orders.getInt("movmag_riga"))) { // NON e' evaso con altre righe documenti
                        tab_giacen.values.put("giacen_giacatt",
                                Gest_Mag.calcola_giacenza(2, tab_giacen.values.getDouble("giacen_giacatt"),
                                rs_orders.getDouble("movmag_quantita"), 3, inverso));
                        tab_giacen.values.put("giacen_giacpezatt",
                                Gest_Mag.calcola_giacenza(2, tab_giacen.values.getDouble("giacen_giacpezatt"),
                                rs_orders.getDouble("movmag_numpezzi"), 3, inverso));
                     } // Altrimenti non fa niente(non impegna e non scarica)
                  } else { // ordine senza lotto
                     tab_giacen.values.put("giacen_qtaimpcli",
                             Gest_Mag.calcola_giacenza(rs_orders.getInt("causmag_qtaimpcli"), tab_giacen.values.getDouble("giacen_qtaimpcli"),
                             rs_orders.getDouble("movmag_quantita"), 3, inverso));
                     tab_giacen.values.put("giacen_pezimpcli",
                             Gest_Mag.calcola_giacenza(rs_orders.getInt("causmag_qtaimpcli"), tab_giacen.values.getDouble("giacen_pezimpcli"),
                             rs_orders.getDouble("movmag_numpezzi"), 3, inverso));
                  }
               }
               rs_orders.close();
            }
         }
         //
         if (!inverso) {
            // Both the flag-3 branch and the default branch take movmag_date. Flag 3 stores the
            // getDateDB value as is, while other values pass it through Globs.convdate from
            // DATE_DBS. Flag 4 stores Globs.DEF_DATE. Every movement overwrites these fields, so
            // the last movement in date order decides.
            if (row.getInt("causmag_ultdtcar").equals(3)) {
               tab_giacen.values.put("giacen_ultdtcar", row.getDateDB("movmag_date")); // in caso prende la data di registrazione
            } else if (row.getInt("causmag_ultdtcar").equals(4)) {
               tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE); // non registra
            } else { // Prende la data del documento
               tab_giacen.values.put("giacen_ultdtcar",
                       Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
            }
            if (row.getInt("causmag_ultdtscar").equals(3)) {
               tab_giacen.values.put("giacen_ultdtscar", row.getDateDB("movmag_date")); // in caso prende la data di registrazione
            } else if (row.getInt("causmag_ultdtscar").equals(4)) {
               tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE); // non registra
            } else { // Prende la data del documento
               tab_giacen.values.put("giacen_ultdtscar",
                       Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
            }
         } else {
             // Se invertito sicuramente non è manuale e quindi mette uguali comunque     
             tab_giacen.values.put("giacen_ultdtcar",
                     Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
             tab_giacen.values.put("giacen_ultdtscar",
                     Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));  
         }
         //
         Double movmag_preznettsco = Globs.DEF_DOUBLE;
         // Net unit price is the taxable amount over the quantity, at 6 decimals, used for the
         // initial cost; for example, 100 over 8 units gives 12.5. If either value equals
         // Globs.DEF_DOUBLE, the price stays at the default.
         if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_qta.equals(Globs.DEF_DOUBLE)) // calcola il prezzo netto unitario
         {
            movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva / movmag_qta, 6);
         }
         //
         tab_giacen.values.put("giacen_giaciniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"), tab_giacen.values.getDouble("giacen_giaciniz"), movmag_qta, 3, inverso));
         // Every giacen field follows the same pattern. calcola_giacenza gets the flag, the
         // running value from the map, the movement's quantity, pieces, taxable amount or unit
         // price, the decimals (3, or 6 for the initial cost) and inverso. Initial stock uses
         // causmag_giaceiniz, and current stock uses the possibly overridden flag_giacatt.
         tab_giacen.values.put("giacen_giacatt",
                 Gest_Mag.calcola_giacenza(flag_giacatt, tab_giacen.values.getDouble("giacen_giacatt"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_giacpeziniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"), tab_giacen.values.getDouble("giacen_giacpeziniz"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_giacpezatt",
                 Gest_Mag.calcola_giacenza(flag_giacpezatt, tab_giacen.values.getDouble("giacen_giacpezatt"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_costoiniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"), tab_giacen.values.getDouble("giacen_costoiniz"), movmag_preznettsco, 6, inverso));
         tab_giacen.values.put("giacen_qtaordfor",
                 Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_qtaordfor"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_qtaimpcli",
                 Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_qtaimpcli"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_pezordfor",
                 Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_pezordfor"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_pezimpcli",
                 Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_pezimpcli"), movmag_pez, 3, inverso));
         // Purchase, sale, supplier and customer return, production, shrinkage, increase and scrap
         // each keep a quantity and a value. calcola_righe later divides one by the other to get
         // the average unit values.
         tab_giacen.values.put("giacen_qtaacq",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"), tab_giacen.values.getDouble("giacen_qtaacq"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valacq",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"), tab_giacen.values.getDouble("giacen_valacq"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaven",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"), tab_giacen.values.getDouble("giacen_qtaven"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valven",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"), tab_giacen.values.getDouble("giacen_valven"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaresifor",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"), tab_giacen.values.getDouble("giacen_qtaresifor"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valresifor",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"), tab_giacen.values.getDouble("giacen_valresifor"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaresicli",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"), tab_giacen.values.getDouble("giacen_qtaresicli"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valresicli",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"), tab_giacen.values.getDouble("giacen_valresicli"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtainprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"), tab_giacen.values.getDouble("giacen_qtainprod"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valinprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"), tab_giacen.values.getDouble("giacen_valinprod"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtadaprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"), tab_giacen.values.getDouble("giacen_qtadaprod"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valdaprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"), tab_giacen.values.getDouble("giacen_valdaprod"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtacali",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"), tab_giacen.values.getDouble("giacen_qtacali"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valcali",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"), tab_giacen.values.getDouble("giacen_valcali"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaaumen",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"), tab_giacen.values.getDouble("giacen_qtaaumen"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valaumen",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"), tab_giacen.values.getDouble("giacen_valaumen"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtascarti",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"), tab_giacen.values.getDouble("giacen_qtascarti"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valscarti",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"), tab_giacen.values.getDouble("giacen_valscarti"), movmag_imponettiva, 3, inverso));
         //
         if (trovato == -1) {
            // A new map joins vett only after all updates, so a failure part way through adds
            // nothing for this depot.
            vett.add(tab_giacen.values);
         }
      } catch (SQLException e) {
         Globs.gest_errore(context, e, true, false);
         ret = false;
      }
      return ret;
   }

   /**
    * Returns true when at least one movement names this document row (code, date, number, group,
    * row) as its order and has movmag_statusorder above 1. FORCE INDEX tells MySQL to use the
    * movmag_riforder index for this lookup. The statement and result set are closed by
    * try-with-resources.
    */
   private boolean riga_evasa(String code, String date, int num, String group, int riga) throws SQLException {
      String queryevas = "SELECT movmag_code FROM movmag FORCE INDEX (movmag_riforder) WHERE movmag_codedocorder = ?"
              + " AND " + "movmag_dtdocorder" + " = ?"
              + " AND " + "movmag_numdocorder" + " = ?"
              + " AND " + "movmag_groupdocorder" + " = ?"
              + " AND " + "movmag_rigadocorder" + " = ?"
              + " AND " + "movmag_statusorder" + " > " + 1;
      try (PreparedStatement ps = conn.prepareStatement(queryevas)) {
         ps.setString(1, code);
         ps.setString(2, date);
         ps.setInt(3, num);
         ps.setString(4, group);
         ps.setInt(5, riga);
         try (ResultSet rs = ps.executeQuery()) {
            return rs.next();
         }
      }
   }

	
	/**
	 * Builds the form: a Lis_Form with TBListener, a tabbed pane with three filter tabs, and every
	 * component registered in the lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett and pnl_vett
	 * maps. The filter methods, settaText and settaeventi read components by these keys, so
	 * renaming a key here requires the same change in each of them.
	 */
	@Override
	public void initialize() {
		
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.panel_corpo.add(Box.createVerticalStrut(60));

		// crea il tabbed-pane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", SwingConstants.TOP, false, false, false);
        baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri prodotti");
        
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		// The selection-list panel is created with a null parent, unlike the three filter tabs,
		// which are attached to baseform.panel_tabs.
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		// --------------- RIQUADRO DATI ------------------------
        
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		
		// perdateiniz is the period start used by the movement query, the order-date checks and
		// the one-month order window. perdatefine closes the movement query. Both are also printed
		// through DATAINIZ and DATAFINE.
		pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
		pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Data ultimo inventario", Integer.valueOf(4), null));
				txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
				lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      fino alla data", Integer.valueOf(4), null));
				txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));


		pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));  
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
				// Multi-selection popup for depots. setFilterQuery binds it to tabdepos, and
				// getFilterWhere later returns the chosen codes as a clause in each filter method.
				btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
				txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
				btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
				lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);
			pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice", null, null));
				btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
				txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
				btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
				lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
		// The clear button empties both the start and the end field of the depot range.
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);
				
		pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS));

	    	pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
					btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
					txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
					btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
					lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);				
				pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
					btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
					btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
					lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);			
			btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);
				
				pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
					txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
					btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
				pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
					txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
					btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
				pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", Integer.valueOf(2), null));
					// Obsolete filter, applied only in setta_filtri and only while 'allselect' is
					// checked.
					cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));
				
        pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));

			pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));  
			pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", Integer.valueOf(2), null));
					// Index 0 is the analytic print, with a row line per record and depot
					// subheadings. Any other index prints only headings and summaries.
					cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
				pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
					// Grouping choice read by the print task for both ORDER BY and break
					// detection.
					cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
				pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
					cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
				pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", Integer.valueOf(2), null));
					// Stock-type filter. setta_filtri maps indexes 1 to 10 to single comparisons
					// on giacen quantities.
					cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIACEN_TYPEGIAC_ITEMS, false));
				pnl_vett.put("sottoscorta", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("sottoscorta", new MyLabel(pnl_vett.get("sottoscorta"), 1, 20, "Prodotti sottoscorta", Integer.valueOf(2), null));
					// Under-stock option: any index above 0 adds a minimum-stock condition to the
					// query and a margin test in calcola_righe.
					cmb_vett.put("sottoscorta", new MyComboBox(pnl_vett.get("sottoscorta"), 30, SOTTOSCORTA_ITEMS, false));
				
			pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorit\u00E0 per riferimento prezzi"));  	
			pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
			pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));

			ListParams lp = new ListParams(null);

			int x = 0;
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez"; // identificativo lista
			lp.LARGCOLS = new Integer[]{50, 250}; // linghezze colonne
			lp.NAME_COLS = new String[]{"", "Campo"}; // intestazione
			lp.DATA_COLS = new String[]{"rifprez_sel", "rifprez_campo"}; // codici sql
			lp.ABIL_COLS = new Boolean[]{true, false}; // colonne abilitate

			// Single selection, so the up and down buttons always move exactly one row.
			tablerifprez = new MyTableInput(gl, gc, lp);
			tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			tablerifprez.setStdModel();
			// The selection column uses the table's Boolean editor and renderer, so it shows and
			// edits as a checkbox.
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));

			// One row per VALPREZZO_ITEMS entry, with rifprez_idx fixed to its position. The index
			// moves with the row when the row is reordered, so getValUnit keeps mapping it to the
			// same price source.
			for (x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {

				MyHashMap row = new MyHashMap();
				row.put("rifprez_idx", x);
				row.put("rifprez_sel", false);
				row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
				row.put("rifprez_codlis", Globs.DEF_STRING);
				tablerifprez.getStdModel().addRow(null, row);
				
			}

			final JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

			final int btn_height = 18;
			final int btn_width = 18;

			pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
			pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
			btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
			// The arrow buttons are not focusable, so clicking them does not take focus from the
			// table; the listeners also give focus back to the table.
			btn_rifprez_up.setFocusable(false);
			btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
			btn_rifprez_dw.setFocusable(false);
					



		// ------------------------------------------------------------
		// ----------------- FILTRI GIACENZE ---------------------------    
		// ------------------------------------------------------------    

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("dtcarscar", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("dtcarscar").setLayout(new BoxLayout(pnl_vett.get("dtcarscar"), BoxLayout.LINE_AXIS));
				pnl_vett.put("ultdtcar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo carico"));
				pnl_vett.get("ultdtcar").setLayout(new BoxLayout(pnl_vett.get("ultdtcar"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("ultdtcar_iniz", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultdtcar_iniz", new MyLabel(pnl_vett.get("ultdtcar_iniz"), 1, 20, "Dalla data", null, null));
						txt_vett.put("ultdtcar_iniz", new MyTextField(pnl_vett.get("ultdtcar_iniz"), 12, "date", null));
					pnl_vett.put("ultdtcar_fine", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultdtcar_fine", new MyLabel(pnl_vett.get("ultdtcar_fine"), 1, 20, "Alla data", null, null));
						txt_vett.put("ultdtcar_fine", new MyTextField(pnl_vett.get("ultdtcar_fine"), 12, "date", null));
				pnl_vett.put("ultdtscar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo scarico"));
				pnl_vett.get("ultdtscar").setLayout(new BoxLayout(pnl_vett.get("ultdtscar"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("ultdtscar_iniz", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultdtscar_iniz", new MyLabel(pnl_vett.get("ultdtscar_iniz"), 1, 20, "Dalla data", null, null));
						txt_vett.put("ultdtscar_iniz", new MyTextField(pnl_vett.get("ultdtscar_iniz"), 12, "date", null));
					pnl_vett.put("ultdtscar_fine", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultdtscar_fine", new MyLabel(pnl_vett.get("ultdtscar_fine"), 1, 20, "Alla data", null, null));
						txt_vett.put("ultdtscar_fine", new MyTextField(pnl_vett.get("ultdtscar_fine"), 12, "date", null));

			pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));
				pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza iniziale"));
				pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
						txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
						txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));
				pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza attuale"));
				pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
						txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
						txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));
					
			pnl_vett.put("scortcosto", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("scortcosto").setLayout(new BoxLayout(pnl_vett.get("scortcosto"), BoxLayout.LINE_AXIS));
				pnl_vett.put("scortamin", new MyPanel(pnl_vett.get("scortcosto"), null, "Scorta minima"));
				pnl_vett.get("scortamin").setLayout(new BoxLayout(pnl_vett.get("scortamin"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("scortamin_iniz", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("scortamin_iniz", new MyLabel(pnl_vett.get("scortamin_iniz"), 1, 20, "Dalla scorta", null, null));
						txt_vett.put("scortamin_iniz", new MyTextField(pnl_vett.get("scortamin_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("scortamin_fine", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("scortamin_fine", new MyLabel(pnl_vett.get("scortamin_fine"), 1, 20, "Alla scorta", null, null));
						txt_vett.put("scortamin_fine", new MyTextField(pnl_vett.get("scortamin_fine"), 12, "-N007.N003", null));
				pnl_vett.put("costoiniz", new MyPanel(pnl_vett.get("scortcosto"), null, "Costo iniziale"));
				pnl_vett.get("costoiniz").setLayout(new BoxLayout(pnl_vett.get("costoiniz"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("costoiniz_iniz", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("costoiniz_iniz", new MyLabel(pnl_vett.get("costoiniz_iniz"), 1, 20, "Dal costo", null, null));
						txt_vett.put("costoiniz_iniz", new MyTextField(pnl_vett.get("costoiniz_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("costoiniz_fine", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("costoiniz_fine", new MyLabel(pnl_vett.get("costoiniz_fine"), 1, 20, "Al costo", null, null));
						txt_vett.put("costoiniz_fine", new MyTextField(pnl_vett.get("costoiniz_fine"), 12, "-N007.N003", null));

			pnl_vett.put("prezacqven", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("prezacqven").setLayout(new BoxLayout(pnl_vett.get("prezacqven"), BoxLayout.LINE_AXIS));
				pnl_vett.put("ultprezacq", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di acquisto"));
				pnl_vett.get("ultprezacq").setLayout(new BoxLayout(pnl_vett.get("ultprezacq"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("ultprezacq_iniz", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultprezacq_iniz", new MyLabel(pnl_vett.get("ultprezacq_iniz"), 1, 20, "Dal prezzo", null, null));
						txt_vett.put("ultprezacq_iniz", new MyTextField(pnl_vett.get("ultprezacq_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("ultprezacq_fine", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultprezacq_fine", new MyLabel(pnl_vett.get("ultprezacq_fine"), 1, 20, "Al prezzo", null, null));
						txt_vett.put("ultprezacq_fine", new MyTextField(pnl_vett.get("ultprezacq_fine"), 12, "-N007.N003", null));
				pnl_vett.put("ultprezven", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di vendita"));
				pnl_vett.get("ultprezven").setLayout(new BoxLayout(pnl_vett.get("ultprezven"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("ultprezven_iniz", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultprezven_iniz", new MyLabel(pnl_vett.get("ultprezven_iniz"), 1, 20, "Dal prezzo", null, null));
						txt_vett.put("ultprezven_iniz", new MyTextField(pnl_vett.get("ultprezven_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("ultprezven_fine", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ultprezven_fine", new MyLabel(pnl_vett.get("ultprezven_fine"), 1, 20, "Al prezzo", null, null));
						txt_vett.put("ultprezven_fine", new MyTextField(pnl_vett.get("ultprezven_fine"), 12, "-N007.N003", null));

			pnl_vett.put("qtaclifor", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("qtaclifor").setLayout(new BoxLayout(pnl_vett.get("qtaclifor"), BoxLayout.LINE_AXIS));
				pnl_vett.put("qtaordfor", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantit\u00E0 ordinata dai fornitori"));
				pnl_vett.get("qtaordfor").setLayout(new BoxLayout(pnl_vett.get("qtaordfor"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("qtaordfor_iniz", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaordfor_iniz", new MyLabel(pnl_vett.get("qtaordfor_iniz"), 1, 20, "Dalla quantit\u00E0", null, null));
						txt_vett.put("qtaordfor_iniz", new MyTextField(pnl_vett.get("qtaordfor_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("qtaordfor_fine", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaordfor_fine", new MyLabel(pnl_vett.get("qtaordfor_fine"), 1, 20, "Alla quantit\u00E0", null, null));
						txt_vett.put("qtaordfor_fine", new MyTextField(pnl_vett.get("qtaordfor_fine"), 12, "-N007.N003", null));
				pnl_vett.put("qtaimpcli", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantit\u00E0 impegnata dai clienti"));
				pnl_vett.get("qtaimpcli").setLayout(new BoxLayout(pnl_vett.get("qtaimpcli"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("qtaimpcli_iniz", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaimpcli_iniz", new MyLabel(pnl_vett.get("qtaimpcli_iniz"), 1, 20, "Dalla quantit\u00E0", null, null));
						txt_vett.put("qtaimpcli_iniz", new MyTextField(pnl_vett.get("qtaimpcli_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("qtaimpcli_fine", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaimpcli_fine", new MyLabel(pnl_vett.get("qtaimpcli_fine"), 1, 20, "Alla quantit\u00E0", null, null));
						txt_vett.put("qtaimpcli_fine", new MyTextField(pnl_vett.get("qtaimpcli_fine"), 12, "-N007.N003", null));

						
		// ------------------------------------------------------------
		// ----------------- FILTRI PRODOTTI ---------------------------    
		// ------------------------------------------------------------    

		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
        	pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab2, null, null));
			pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
				pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
						btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
						txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
						btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
						btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
						btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
				pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
				pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
						btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
						txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
						btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
						btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
						btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
				pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
					pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
							btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
							txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
							btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
							btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
					pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
					pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
							btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
							txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
							btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
							btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
							btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
			pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
    			pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
    			pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
    				pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    					lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
    					btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    					// The supplier popup list gets its own ListParams, limited to
    					// Clifor.TYPE_FOR records through an extra @AND clause.
    					lp = new ListParams("clifor");
    		            lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    					btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
    					txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
    					btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
    					lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    				pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    					lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
    					btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    					txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
    					btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
    					lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    				btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
        			pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
        			pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
    					pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
    						btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    						lp = new ListParams("clifor");
    			            lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    						btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
    						txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
    						btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
    						lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    					pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
    						btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    						txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
    						btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
    						lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    					btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
        		pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
    				pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
    				pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
    					pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
    						btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    						btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
    						txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
    						btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
    						lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    					pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
    						btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    						txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
    						btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
    						lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    					btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
    				pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
    				pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
    					pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
    						btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    						btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
    						txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
    						btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
    						lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    					pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    						lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
    						btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    						txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
    						btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
    						lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    					btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
     		pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
			pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
					btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
					txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
					btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
				pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
					btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
					btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
					lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
			btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

        // ---------------------------------------------------------------
        // ------ riquadro per lista di selezione -------- 
        // ---------------------------------------------------------------

		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));  
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
	   	MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
			MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
				// 'allselect' decides whether the list's selected rows act as a product filter.
				chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));

			ListParams lp_table2 = new ListParams(null);
	    			
	    	lp_table2.PRG_NAME = progname;
	    	lp_table2.LISTNAME = "table_selprod"; // identificativo lista impostazioni
			lp_table2.LARGCOLS = new Integer[] { 100, 350 }; // linghezze colonne
			lp_table2.NAME_COLS = new String[] { "Codice", "Descrizione" }; // intestazione
			lp_table2.DATA_COLS = new String[] {"giacen_codepro", "anapro_descript"}; // codici sql
			// The list has two columns taken from the query, giacen_codepro and anapro_descript,
			// with widths 100 and 350.
			table = new MyTableInput(gl, gc, lp_table2);
	    	table_model = new MyTableModel(table);
	    	table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	    	// Multiple interval selection lets several products be picked for the OR group built
	    	// in setta_filtri.
	    	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			final JScrollPane panel_scroll_table = new JScrollPane(table);
			panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
		
	}

  
	// =======================================================
	@Override
	public void finalize() {
		// Closes the program, but does nothing while the toolbar's exit button is disabled.
		// Otherwise it disposes the hosting dialog or removes the tab from Main.tabprog, finalizes
		// the toolbar, closes conn and clears context and baseform. No method that uses them may
		// run afterwards.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

	
	
	/*****************************************************************************************
	 * handler della toolbar
	 *****************************************************************************************/
	private class TBListener  implements ActionListener
	{
		/**
		 * The btntb_progext button opens, as a dialog, the maintenance program for the table
		 * behind the focused field; the start and end field of a range open the same program.
		 * Focus then returns to that field. Every other toolbar button goes to the toolbar's own
		 * esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				
				if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					/* Lancio il menu dei Depositi*/
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_fine")) {
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else 
				baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
			}

	}



    /**
     * Read-only model of the product selection list. Rows (VETT) are maps keyed by the DATA_COLS
     * names of table.lp. Loading runs in a SwingWorker capped at ROW_LIMIT products, and init
     * reloads only when forced or when the filter changed.
     */
    class MyTableModel extends AbstractTableModel{
        private static final long serialVersionUID = 1L;
        /**
         * Cap applied both as a LIMIT clause on the query and as the row limit passed to
         * getArrayListFromRS.
         */
        private static final int ROW_LIMIT = 2000;
        private MyTableInput TABLE = null;
        public ArrayList<MyHashMap> VETT = null;

        /**
         * Sets this as the table's model, installs a new column model stored in the outer
         * table_model_col and builds the columns from this model's names.
         */
        public MyTableModel(MyTableInput table) {
            this.VETT = new ArrayList<MyHashMap>();
            this.TABLE = table;
            if(this.TABLE != null) this.TABLE.setModel(this);
            table_model_col = new MyTableInputColumns();
            TABLE.setColumnModel(table_model_col);
            TABLE.createDefaultColumnsFromModel();
        }

        /**
         * Rebuilds the shared WHERE before comparing. A forced call reloads without updating
         * OLD_WHERE, while an unforced call reloads only when WHERE differs (ignoring case) and
         * then stores it. When 'allselect' is unchecked, setta_filtri reads the current selection,
         * so the WHERE also changes with it. A reload then turns all-select back on through
         * setAllDocs(true).
         */
        public void init(boolean force_refresh) {
            sizeColumns();
            setta_filtri(null);
            if(force_refresh){
                addRows();
                setAllDocs(true);
            }
            else{
                if(!OLD_WHERE.equalsIgnoreCase(WHERE)){
                    OLD_WHERE = WHERE;
                    addRows();
                    setAllDocs(true);
                }
            }
        }

        /**
         * Widths come from lp.LARGCOLS by position, so LARGCOLS needs an entry for every column.
         */
        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }

        @Override
        public int getRowCount() {
            return VETT == null ? 0 : VETT.size();
        }

        /**
         * Maps a data column name to its position in the view through table_model_col.
         */
        public Integer getColIndexView(String columnName) {
            int columnIndex = -1;
            columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
            return columnIndex;
        }

        /**
         * Position of the name in DATA_COLS, or -1 when it is not there.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        /**
         * DATA_COLS name at the index, or an empty string outside the range. getValueAt then finds
         * no value for that key.
         */
        public String getColName(int columnIndex) {
            if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
                return TABLE.lp.DATA_COLS[columnIndex];
            }
            return "";
        }

        /**
         * Column class is taken from the first row's value, so an empty list or a null first value
         * gives Object.
         */
        @SuppressWarnings("rawtypes")
        public Class getColumnClass(int columnIndex) {
            if(VETT == null) {
                return Object.class;
            }
            if(VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                }
                return Object.class;
            }
            else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        /**
         * Ignores out-of-range rows and columns. Otherwise it selects the cell, optionally focuses
         * the table, and scrolls the cell into view.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
        	if(row < 0 || row >= TABLE.getRowCount()) return;
        	if(col < 0 || col >= TABLE.getColumnCount()) return;
        	if(focustable) TABLE.requestFocusInWindow();
        	TABLE.setRowSelectionInterval(row, row);
        	TABLE.setColumnSelectionInterval(col, col);
        	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }

        /**
         * Searches forward from the row after the selection, wrapping to the top, and stops at the
         * first cell containing the text, ignoring case. Pattern.quote makes the text literal.
         * Example with 5 rows and row 1 selected: rows 2, 3, 4, 0, 1 are scanned, and the search
         * ends when it comes back to the start.
         */
        public void searchText(String text) {
            if(TABLE.getRowCount() == 0) return;
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if(rowIndex == -1) rowIndex = 0;
            if(rowIndex + 1 < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;
            int findcol = 0;
            while(!trovato) {
                for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if(strtable == null) continue;
                    Pattern patt = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                    Matcher mather = patt.matcher(strtable);
                    if(mather.find()) {
                        trovato = true;
                        break;
                    }
                }
                if(trovato) {
                    setSelectedCell(findrow, findcol, false);
                    break;
                }
                findrow++;
                if(findrow == TABLE.getRowCount()) findrow = 0;
                if(findrow == rowIndex) break;
            }
        }

        /**
         * Value of the row map under the column's DATA_COLS name. An empty list gives null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if(VETT == null || VETT.size() == 0) return ret;
            return VETT.get(rowIndex).get(getColName(columnIndex));
        }

        /**
         * Rows past the end of VETT are ignored, but the update event is still fired for that row.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Loads the list in the background with a cancellable query. VETT is replaced by the query
         * result, and done() refreshes the table and the count.
         */
        public void addRows() {
        	baseform.progress.init(0, 100, 0, true);

        	class MyTask extends SwingWorker<Object, Object> {
        		private String query = "";
        		private String ret =  Globs.RET_OK;

        	    @Override
        	    protected String doInBackground() {
        	    	// VETT is reset before the query, so the table reads an empty list until
        	    	// done() fires the change.
        	    	VETT = new ArrayList<MyHashMap>();
        	    	setta_filtri(null);
        	        // Columns fixed into the layout query: product, depot, supplier and category
        	        // codes, with their descriptions.
        	        ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("giacen_codepro");
                    fixcols.add("giacen_codedep");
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
                    // Grouping by giacen_codepro gives one list row per product, however many
                    // depots hold it.
                    query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "giacen", fixcols, null, WHERE, "giacen_codepro", null);
                    // LIMIT is appended after the generated query, capping the list at ROW_LIMIT
                    // products.
                    query = query.concat(" LIMIT " + ROW_LIMIT);
                    setMessage(1, "Esecuzione Query...");
                    // The list reads through conn, so after a print it sees the temporary giacen
                    // created there.
                    final DatabaseActions tab = new DatabaseActions(context, conn, "giacen", gl.applic);

                    // Cancel listeners from earlier runs are removed, so the button cancels only
                    // this load.
                    ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
                    for (ActionListener act : actionListeners) {
                    	baseform.progress.btn_annulla.removeActionListener(act);
                    }

                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {

    					@Override
    					public void actionPerformed(ActionEvent e) {
    						if(baseform.progress.isCancel()) return;
    						final Object[] opt = {"    Si    ", "    No    "};
    						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    						if(retmsg != 0) return;
    						baseform.progress.btn_annulla.removeActionListener(this);
    						baseform.progress.setCancel(true);
    						try {
                                // Cancels the statement held in tab.ps_query and marks the load as
                                // cancelled.
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null, e1, true, false);
                            }
    					}
                    });

                    // The query runs on its own thread while the worker waits in join. An
                    // interruption ends the load as cancelled.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            VETT = DatabaseActions.getArrayListFromRS( tab.selectQuery(query), ROW_LIMIT, false);
                        }
                    });
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return Globs.RET_CANCEL;
                    }

        	        // A confirmed cancel wins over any result. A null list is reported as no data.
        	        if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
        	        if(VETT == null) return Globs.RET_NODATA;
        	        return ret;
        	    }

        	    /**
        	     * Runs on the event thread. It closes the progress dialog, replaces a null VETT
        	     * with an empty list so row counts stay valid, refreshes the table and shows the
        	     * row count.
        	     */
        	    @Override
        	    protected void done() {
        	        setMessage(3, null);
        	        try {
        	            String ret = (String) this.get();
        	            if(VETT == null) VETT = new ArrayList<MyHashMap>();
        	            table_model.fireTableDataChanged();
        	            lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
        	        } catch (InterruptedException e) {
        	            Globs.gest_errore(null, e, true, false);
        	        } catch (ExecutionException e) {
        	        	Globs.gest_errore(null, e, true, false);
        			} catch (IllegalArgumentException e) {
                        Globs.gest_errore(null, e, true, false);
        			}
        	    }

        	    /**
        	     * Same routing as the print task: modes 0 to 2 set a message line and mode 3
        	     * closes the progress dialog.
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
         * With null it announces rows 0 to VETT.size() as inserted; otherwise it announces an
         * update of that single row.
         */
        public void addRow(Integer numrow) {
            if(numrow == null) {
                super.fireTableRowsInserted(0, VETT.size());
            }
            else {
                super.fireTableRowsUpdated(numrow, numrow);
            }
        }

        public void dupRow() {

        }

        public void delRow(int rowIndex) {

        }

        /**
         * Replaces the rows with an empty list and announces the deletion of every row the table
         * had.
         */
        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        /**
         * No cell can be edited, so the list is only for selection.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Table model for choosing giacen columns. Rows come from information_schema: one per giacen
     * column that is not a primary key, except giacen_ubicazione, giacen_scortamin and
     * giacen_lottoecon. Each row holds a selection flag, the column name and its description.
     * Cells are editable only where their column has a cell editor.
     */
    class MyTableInputModel extends AbstractTableModel{
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE;
        ArrayList<MyHashMap> vett = null;

        /**
         * With a table, it installs itself as the model and sizes the columns at once.
         */
        public MyTableInputModel(MyTableInput table) {
            this.TABLE = table;
            if(this.TABLE != null) {
                this.TABLE.setModel(this);
                sizeColumns();
            }
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }

        @Override
        public int getRowCount() {
            return vett == null ? 0 : vett.size();
        }

        /**
         * Returns null for an index outside the list, so callers must check before reading keys.
         */
        public MyHashMap getRowAt(int index) {
            if(index < 0 || index >= vett.size()) return null;
            return vett.get(index);
        }

        /**
         * findColumn in AbstractTableModel matches the header names from getColumnName, not the
         * DATA_COLS keys used by getColIndex.
         */
        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        /**
         * Index must be within DATA_COLS, or the array access throws.
         */
        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        /**
         * Same rule as the selection list: the class of the first row's value, or Object.
         */
        @SuppressWarnings("rawtypes")
        public Class getColumnClass(int columnIndex) {
            if(vett == null) {
                return Object.class;
            }
            if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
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

        /**
         * Like the list model's version, but it focuses the table through baseform.setFocus.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            if(row < 0 || row >= TABLE.getRowCount()) return;
            if(col < 0 || col >= TABLE.getColumnCount()) return;
            if(focustable) baseform.setFocus(TABLE);
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }

        /**
         * A row past the end gives an empty string. A missing key or null value gives null.
         * Integer, Double and String values are returned as they are.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object value;
            Integer int_val = 0;
            Double double_val = Globs.DEF_DOUBLE;
            String str_val = "";
            Object ret = null;

            if(rowIndex >= vett.size()) return "";


            if(!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return ret;

            value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

            if(value == null) return ret;
            ret = value;
            if(value instanceof Integer) {
                int_val = (Integer) value;
                str_val = String.valueOf(int_val);
                ret = int_val;
            }
            else if(value instanceof Double) {
                double_val = (Double) value;
                str_val = String.valueOf(double_val);
                ret = double_val;
            }
            else if(value instanceof String) {
                str_val = (String) value;
                ret = str_val;
            }

            return ret;
        }

        /**
         * Stores the value, redraws the whole table, reselects the edited cell and gives focus
         * back to the table.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableDataChanged();
            setSelectedCell(rowIndex, columnIndex, false);
            TABLE.requestFocusInWindow();
            return;
        }

        /**
         * Rebuilds the rows from the column catalogue of giacen in the company schema, ordered by
         * column name. Each description comes from Tabtit, or from the translated text
         * 'Descrizione non disponibile' when missing. Every row's selection starts from the
         * 'allselectgiac' checkbox.
         */
        public void addRows() {
            vett = new ArrayList<MyHashMap>();

            ResultSet rs_cols = null;

            try {
                String query = "SELECT * FROM information_schema.columns WHERE table_name = 'giacen' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME +  "'" +
                    " AND COLUMN_KEY <> 'PRI'" +
                    " ORDER BY COLUMN_NAME;";
                // A scroll-insensitive result set is required because the loop starts with
                // first().
                rs_cols = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY).executeQuery(query);

                if(rs_cols != null && rs_cols.first()) {
                    while(!rs_cols.isAfterLast()){

                        // These three columns are skipped before any row is built, and the cursor
                        // still has to advance.
                        if(rs_cols.getString("COLUMN_NAME").equals("giacen_ubicazione")
                            || rs_cols.getString("COLUMN_NAME").equals("giacen_scortamin")
                            || rs_cols.getString("COLUMN_NAME").equals("giacen_lottoecon")) {
                            rs_cols.next();
                            continue;
                        }

                        MyHashMap row = new MyHashMap();
                        String descript = Tabtit.findrecord("giacen", rs_cols.getString("COLUMN_NAME"));
                        if(descript == null || descript.isEmpty()) {
                            descript = Lang.traduci("Descrizione non disponibile");
                        }

                        row.put("column_sel", chk_vett.get("allselectgiac").isSelected());
                        row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
                        row.put("tabtit_descript", descript);
                        vett.add(row);
                        rs_cols.next();
                    }
                }
            }
            catch (SQLException e) {
               Globs.gest_errore(null, e, true, false);
            }
            finally {
                try {
                    if(rs_cols != null) rs_cols.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Redraws the table even when the query failed, showing whatever rows were read.
            super.fireTableDataChanged();
        }

        /**
         * Out-of-range indexes remove nothing, but the deletion event is still fired.
         */
        public void delRow(int rowIndex) {
            if(rowIndex < vett.size()) vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
        }

        public void delAllRow() {
            vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
        }

        /**
         * A cell is editable only for a non-negative row, an existing list and a column with a
         * cell editor.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex < 0 || vett == null) return false;
            if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }
	
}// ~ END CLASSE
