/*
 * Builds a Swing form that selects document headers (tesdoc) through ranges and multi-select
 * popups over document code, transport date, subject, carriers, subject categories, groups, zones,
 * agent, payment, destination and product attributes, then prints or exports them with a Coordi
 * layout. The constructor opens the connection, initialize lays out the tabs, settaeventi wires
 * the lookups, and settaPredef applies the defaults. setta_filtri rebuilds the shared WHERE
 * string. MyTableModel uses WHERE to fill the selection table, and stampa uses it in a SwingWorker
 * that writes text, HTML or layout output. In layout mode, each document also gets weight,
 * package, piece and pallet totals computed from its movmag lines.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyCheckBox;
import java.io.IOException;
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
import program.globs.MyHashMap;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * The component maps txt_vett, btn_vett, cmb_vett, chk_vett, lbl_vett and pnl_vett are not
 * declared here. initialize fills them by string key, and every other method fetches components by
 * those same keys, so renaming a key means changing every get and put that uses it.
 */
public class mag5600 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the program name to Lis_Form, Popup_Lista, the toolbar's esegui call, and the
	 * selection table's PRG_NAME.
	 */
	private String progname = "mag5600"; // nome del programma
  /**
   * Opened by the constructor and used by every lookup, popup and query in this class. finalize
   * releases it with Globs.DB.disconnetti.
   */
  public Connection conn = null; //connection

	/**
	 * One shared listener instance. settaeventi hands it to baseform.setDatiFocus, so losing focus
	 * on any data field triggers a description refresh for that field alone.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	
	/**
	 * On focus loss it calls settaText with the component that lost focus. settaText then runs
	 * only the lookup paired with that component, and only if its text changed, instead of
	 * refreshing every label.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}
		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	
	/**
	 * When non-empty, the document-code start list adds an OR group of causmag_typesogg values on
	 * top of its WHERE. When null or empty, it adds nothing.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null; // vettore di tipologie contabili (ciclo, vendite, altri)
	/**
	 * When non-empty, the document-code start list discards the clause from setta_filtri and uses
	 * an OR group of tabdoc_typedoc values instead.
	 */
	private ArrayList<Integer> vett_docgen_typedoc = null; // vettore di tipi documento (ordini, proforma, preventivi .. )
	
	/**
	 * The complete SQL WHERE clause, rebuilt from scratch by each setta_filtri call. The table
	 * loader and the print task both read it after refreshing, and the print task overwrites it
	 * with a selected-rows clause when not all rows are selected.
	 */
	private String WHERE = null;
	/**
	 * The WHERE used by the last unforced table load. It starts empty, and setta_filtri always
	 * appends the gendoccode condition, so the first unforced init always loads.
	 */
	private String OLD_WHERE = "";

	/**
	 * Appended to the titles of the subject-tab panels (categories, groups, zones).
	 */
	private String DESC_CLIFOR = "Soggetto";

  /**
   * Set by setType: null for combo index 0, otherwise index minus one (0, 1 or 2). Types 0 and 1
   * enable subject lookups and the subject range. For null and 2, settaText empties both subject
   * codes.
   */
  private Integer TESDOC_TYPE = null; // Tipo Cliente o Tipo Fornitore
  /**
   * Last subject range seen by settaText. The destination popup filter is rebuilt only when one of
   * these differs from the current field values. Both start at 0.
   */
  private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

  /**
   * Description labels next to each range field. The findrecord_obj and btnrecord_obj helpers
   * write the looked-up description into the label passed with the field.
   */
  private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;	
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	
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
	
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;

	/**
	 * The selection table on the list tab. Its model is MyTableModel, and the MyTableModel
	 * constructor assigns table_model_col as a side effect.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	/**
	 * Rewritten by addRows' done with the number of loaded rows.
	 */
	private MyLabel lbl_countlista = null;

	/**
	 * Only one entry. Index 0 makes setta_filtri and settaDocType add tabdoc_typedoc = 1.
	 */
	private String[] DOCTYPE_ITEMS = {"Ordini"};
	/**
	 * Indexes 0 to 3 map one-to-one onto the branches of getOrderByCol. Adding an item needs a
	 * matching branch there, or the order becomes empty.
	 */
	private String[] ORDERBY_ITEMS = {"Data Documento", "Codice soggetto", "Ragione Sociale", "Destinazione"};
	
	//variabili globali di questa classe
	public Lis_Form baseform = null;
	/**
	 * Recreated by each stampa call. The print task and its done read it after stampa has
	 * returned.
	 */
	private Print_Export export = null;
	private Popup_Flussi pop_flussi = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	public void setType() {
		// Il tipo soggetto selezionato determina il filtro sul bottone Cliente/Fornitore
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0) {
			// Index 0 means no subject type: setta_filtri then adds no subject clause at all.
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
			// Index 1 gives TESDOC_TYPE 0, and the popup is filtered to that code type.
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
			// Index 2 gives TESDOC_TYPE 1, and the popup is filtered to that code type.
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
			// Index 3 gives TESDOC_TYPE 2. That type has no subject lookups, so the popup gets the
			// same -1 filter as index 0.
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");			
		}
		// Called last so that both popups are refiltered from one combo change. The combo's action
		// listener and settaPredef both rely on this.
		settaDocType();
	}
	
	// Filtra i documenti in base al tipo soggetto e, per gli ordini, al tipo documento
	private void settaDocType() {
		// The default is subject type 0. Only combo index 2 (TESDOC_TYPE 1) switches to 1, so
		// indexes 0, 1 and 3 all list type-0 documents.
		String where = " @AND causmag_typesogg = 0"; 
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1)
			where = " @AND causmag_typesogg = 1"; 		
		// The inline tag names the only DOCTYPE_ITEMS entry. Selecting it narrows the popup to
		// tabdoc_typedoc = 1, the same condition setta_filtri puts in WHERE.
		if (cmb_vett.get("doctype").getSelectedIndex() == 0) { // ORDINI
			where += " @AND tabdoc_typedoc = 1";
		}
		// Hands the combined clause to the multi-select document popup. The @AND markers are
		// passed as they are, not converted here.
		btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	/**
	 * Keeps the checkbox, the table's enabled state and the row selection consistent. With state
	 * true, every row is selected and the table is disabled, so the print uses the filter WHERE.
	 * With false, the selection is cleared and the table is enabled, so the print uses the rows
	 * the user picks.
	 */
	public void setAllDocs(boolean state) {
		// Sets the checkbox itself, so calls from MyTableModel.init also leave the checkbox
		// showing the mode in effect.
		chk_vett.get("allselect").setSelected(state);
		// A disabled table prevents partial selections while "select all" is in force.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows, JTable.setRowSelectionInterval(0, -1) would throw
		// IllegalArgumentException, so the method stops after updating the checkbox and enabled
		// state.
		if (table.getRowCount() <=0 )
			return;
		// Selects the whole range 0..rowCount-1 in one call, rather than row by row.
		if (chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		else
			table.clearSelection();		
	}		
	
	// Costruttore
	public mag5600(Gest_Lancio gl, String args) {
		// Opens the company database. On failure it shows an error and returns before gl, gc and
		// baseform are set, leaving a form with no components or listeners.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Everything that follows needs conn, so no fallback is attempted.
		if (conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl and gc must be set before initialize, because Lis_Form and MyTableInput receive gl
		// and gc there.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// Builds all components and fills the maps. settaeventi and settaPredef fetch components
		// by key, so they must run after this.
		initialize();
				
		// Colours are applied once every component exists.
		gc.setComponents(this);
		// Listeners are wired before the defaults, so settaPredef's setType call and label refresh
		// run against fully wired components.
		settaeventi();
		// Called last: it fills the dates, applies the subject-type filters and refreshes all
		// labels.
		settaPredef();
	}

	// Impostazione dati di default
	@Override
	public void settaPredef() {
		// Today's date in display format. It fills both transport-date bounds, so the first list
		// and print cover a single day.
		String docdate = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Hidden date fields are left empty, and setta_filtri ignores them.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdate);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdate);
		// Applica il FilterWhere al bottone Cliente/Fornitore in base al Type Soggetto
		setType();
		// Hands every component map to the launcher with OPT_NULL once the defaults are in place.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// settacampi switches to MODE_NOPRINT, updates the enabled state and refreshes every
		// description label through settaText(null).
		settacampi(Globs.MODE_NOPRINT, true);
	}

	// Ritorna la colonna su cui eseguire l'Order-By
	public String getOrderByCol() {
		// Returns the ORDER BY column list for the print query. Every choice ends with date and
		// number, so documents sharing a key stay in chronological order. For example, index 1
		// gives "tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC". An index with no branch
		// returns "".
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col="tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col="tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col="tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col="tesdoc_coddes_1 ASC,tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		// The empty string is passed on to Coordi.getQuery as the order.
		return col;
	}

	/**
	 * Enables or disables labels, text fields, buttons and combos together, following
	 * baseform.stato_dati.
	 */
	@Override
	public void settaStato() {
		// Only these four maps are looped over here. Checkboxes, text areas, radios and panels
		// reach the launcher only through the setKeysData call below.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		// Sends every map to the launcher with OPT_STATE after the loops, so its adjustments apply
		// on top of the blanket enable or disable.
		this.gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett,
				txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

  // Refreshes the description labels of the range fields; comp == null refreshes all of them
  @Override
  public void settaText(Component comp)
  {
// Destination descriptions are looked up only when TESDOC_TYPE is set and the subject range is one
// code: both fields filled and equal. With comp null, both destination labels are refreshed.
// Otherwise only the destination field that lost focus with changed text triggers the lookup.
// Example: start 15, end 15, TESDOC_TYPE 1 checks both destination codes against subject 15's
// type-1 destinations.
if ((comp == null
  || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
  || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) && TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
{
  // Maps TESDOC_TYPE 0 and 1 to the same destination type. Type 2 leaves varind_type null, which
  // skips the lookup below.
  Integer varind_type = null;
  if (TESDOC_TYPE == 0) varind_type = 0;
  else
  if (TESDOC_TYPE == 1) varind_type = 1;

  // Both destination fields use the start subject code, which equals the end code at this point.
  if (varind_type != null)
  {
    // destinations are looked up only when a single customer/supplier is selected
    Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
    Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
  }
}

    // restrict the destination lookup to the selected customer/supplier, or to nothing when a range is selected
    if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt()))
    {
      // Remembering the range means the destination popup filter is rebuilt only when a subject
      // code actually changes, not on every focus loss.
      SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
      SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();

      Integer varind_type = null;
      if (TESDOC_TYPE != null && TESDOC_TYPE == 0) varind_type = 0;
      else
      if (TESDOC_TYPE != null && TESDOC_TYPE == 1) varind_type = 1;

      // A single subject limits the destination popup to that subject's entries. For example,
      // start 15 and end 15 with TESDOC_TYPE 0 give " @AND varind_type = 0 @AND varind_cliforcode
      // = 15". A range such as 10 to 20 falls to the -1 type instead.
      if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
      else
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + -1);
    }

    // Types 0 and 1 look up subject descriptions with TESDOC_TYPE as the subject kind. Null or 2
    // empties both subject codes, matching setta_filtri, which applies the subject range only for
    // 0 and 1.
    if (TESDOC_TYPE != null && TESDOC_TYPE != 2)
    {
      // Every lookup below follows this pattern. With comp null, the label is refreshed
      // unconditionally. Otherwise it is refreshed only when comp is this exact field and
      // isTextChanged reports an edit, so tabbing through unchanged fields runs no queries.
      // STR_CAMPOINIZ and STR_CAMPOFINE tell the helper which end of the range the field is.
      if ((comp == null) || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) Clifor.findrecord_obj (conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      if ((comp == null) || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) Clifor.findrecord_obj (conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
    }
    else
    {
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }

    // Document codes are resolved against Tabdoc with no subject-type restriction, unlike the
    // document popups, which filter by causmag_typesogg.
    if ((comp == null) || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) Tabdoc.findrecord_obj (conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) Tabdoc.findrecord_obj (conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);

    // Depot fields sit on the product tab, which initialize removes from the tab strip, but their
    // labels are still refreshed here.
    if ((comp == null) || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);

    // Product code lookups resolve against Anapro. The description fields have no label, so they
    // have no lookup here.
    if ((comp == null) || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) Anapro.findrecord_obj (conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) Anapro.findrecord_obj (conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);

    // The three category levels share the Catprod lookup and differ only by field and label.
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);

    // Product group bounds resolve against Grpprod.
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);

    // The usual-supplier fields always look up with Clifor.TYPE_FOR, regardless of the document
    // subject type chosen in TESDOC_TYPE.
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);

    // Tabscon is given TYPEDESC_PRO and null for its second field argument.
    if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) Tabscon.findrecord_obj (conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) Tabscon.findrecord_obj (conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);

    // Tabprovv is given TYPEDESC_PRO and receives the same text field in both field positions.
    if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) Tabprovv.findrecord_obj (conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) Tabprovv.findrecord_obj (conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);

    // VAT code bounds resolve against Tabiva.
    if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);

    // Subject categories 1 and 2 both resolve against Catclifor.
    if ((comp == null) || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);

    // Subject groups 1 and 2 both resolve against Grpclifor.
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);

    // Zone and sub-zone both resolve against Tabzone.
    if ((comp == null) || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);

    // Agent bounds resolve against Tabage.
    if ((comp == null) || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) Tabage.findrecord_obj (conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) Tabage.findrecord_obj (conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);

    // Payment bounds resolve against Tabpag.
    if ((comp == null) || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) Tabpag.findrecord_obj (conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) Tabpag.findrecord_obj (conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);

// Carrier lookups take no connection and use STR_TUTTI instead of a start or end marker, because
// each carrier field holds a single value, not a range bound.
if ((comp == null) || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) Tabvett.findrecord_obj (txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_TUTTI);
// The second carrier field follows the same rule as the first.
if ((comp == null) || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) Tabvett.findrecord_obj (txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_TUTTI);
  }


	/**
	 * setta campi in base al openmode
	 * @param l_openmode modalita di apertura
	 * @param firepost passato a setOpenMode insieme alla modalita
	 */
	@Override
	public void settacampi(int l_openmode, boolean firepost) {
		// Returns quietly when initialize has not built the form, for example after a failed
		// connection.
		if (baseform == null) {
			return;
		}
		// firepost is passed through unchanged. A false result still updates the enabled state,
		// but skips the label refresh.
		boolean ret = baseform.setOpenMode(l_openmode, firepost);
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato();
		// Refreshes every description label, because comp is null.
		settaText(null);
	}


	/**
	 * controllo di avvenuta immissione di una chiave
	 * @return sempre true, nessuna chiave da controllare
	 */
	@Override
	public Boolean checkChiavi() {
		// The form has no key fields, so the key check always passes.
		return true;
	}




	
	/**
	 * controlla la consistenza dei dati inseriti
	 * @return true/false
	 */
	@Override
	public Boolean checkDati() {
		// The document code is mandatory only when the end-code field is hidden, that is, when the
		// form works on a single document code. initialize builds both fields visible.
		if ((txt_vett.get("doccodefine").isVisible() == false)
				&& (txt_vett.get("doccodeiniz").getText().isEmpty() == true)) {
			// The message is modal, so the focus request below runs after the user closes it.
			Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
			// Puts the cursor back on the missing field before stampa aborts.
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		// No other field is checked. Empty ranges simply add no condition.
		return true;
	}


	private String setta_filtri_movmag() {
		// Starts from Globs.DEF_STRING and grows only by concatenation. With nothing set, the
		// caller gets back just that starting value.
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;
		//
		// CODICE
		//
		if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			// The code range applies only when both description bounds are empty, so a description
			// range takes over from the code range. The popup selection below applies either way.
			if ((txt_vett.get("codepro_iniz").isVisible() == true) &&
					(txt_vett.get("codepro_iniz").getText().isEmpty() == false)) {
				// For example, codepro_iniz "A'B" gives " @AND movmag_codepro >= 'A''B'".
				tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
			}
			if ((txt_vett.get("codepro_fine").isVisible() == true) &&
					(txt_vett.get("codepro_fine").getText().isEmpty() == false)) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
			}
		}
		// Maps the popup's selections from anapro_code onto movmag_codepro. An empty or null
		// result adds nothing.
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro",
				Popup_Filter.TYPECOL_STR);
		// Globs.checkNullEmpty covers both null and empty popup results.
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// DESCRIZIONE
		//
		if ((txt_vett.get("descpro_iniz").isVisible() == true) &&
				(txt_vett.get("descpro_iniz").getText().isEmpty() == false)) {
			// Description bounds compare movmag_descpro, the line's own description, not the
			// anapro one.
			tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("descpro_fine").isVisible() == true) &&
				(txt_vett.get("descpro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
		}
		//
		// LOTTO
		//
		if ((txt_vett.get("lotto_iniz").isVisible() == true) &&
				(txt_vett.get("lotto_iniz").getText().isEmpty() == false)) {
			// Lot bounds compare movmag_numlotto as text.
			tmp_where = tmp_where.concat(" @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("lotto_fine").isVisible() == true) &&
				(txt_vett.get("lotto_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'");
		}
		//
		// DEPOSITO
		//
		if ((txt_vett.get("codedep_iniz").isVisible() == true) &&
				(txt_vett.get("codedep_iniz").getText().isEmpty() == false)) {
			// Depot bounds compare the line's movmag_codedep.
			tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("codedep_fine").isVisible() == true) &&
				(txt_vett.get("codedep_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 1
		//
		if ((txt_vett.get("catpro_1_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_1_iniz").getText().isEmpty() == false)) {
			// The three category levels filter on anapro columns, which calcolaTotaliPerProdotto
			// makes available by joining anapro.
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_1_fine").isVisible() == true) &&
				(txt_vett.get("catpro_1_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 2
		//
		if ((txt_vett.get("catpro_2_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_2_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_2_fine").isVisible() == true) &&
				(txt_vett.get("catpro_2_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 3
		//
		if ((txt_vett.get("catpro_3_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_3_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_3_fine").isVisible() == true) &&
				(txt_vett.get("catpro_3_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// GRUPPI PRODOTTI
		//
		if ((txt_vett.get("gruppo_pro_iniz").isVisible() == true) &&
				(txt_vett.get("gruppo_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("gruppo_pro_fine").isVisible() == true) &&
				(txt_vett.get("gruppo_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// FORNITORI 1
		//
		if ((txt_vett.get("fornabit_1_iniz").isVisible() == true) &&
				(txt_vett.get("fornabit_1_iniz").getText().isEmpty() == false)) {
			// Supplier bounds are compared as quoted strings, while the popup selection below uses
			// the integer column type.
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + txt_vett.get("fornabit_1_iniz")
					.getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("fornabit_1_fine").isVisible() == true) &&
				(txt_vett.get("fornabit_1_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + txt_vett.get("fornabit_1_fine")
					.getText().replace("'", "''") + "'");
		}
		// TYPECOL_INT tells the popup to emit unquoted values for anapro_fornabit_1.
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1",
				Popup_Filter.TYPECOL_INT);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// FORNITORI 2
		//
		if ((txt_vett.get("fornabit_2_iniz").isVisible() == true) &&
				(txt_vett.get("fornabit_2_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + txt_vett.get("fornabit_2_iniz")
					.getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("fornabit_2_fine").isVisible() == true) &&
				(txt_vett.get("fornabit_2_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + txt_vett.get("fornabit_2_fine")
					.getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2",
				Popup_Filter.TYPECOL_INT);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}

		//
		// TABELLE SCONTI PRODOTTO
		//
		if ((txt_vett.get("sconto_pro_iniz").isVisible() == true) &&
				(txt_vett.get("sconto_pro_iniz").getText().isEmpty() == false)) {
			// Discount, commission and VAT filters compare movmag line columns, not anapro.
			tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("sconto_pro_fine").isVisible() == true) &&
				(txt_vett.get("sconto_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'");
		}
		// The popup selects from tabscon_codepro and emits conditions on movmag_tabscontopro.
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// TABELLE PROVVIGIONI PRODOTTI
		//
		if ((txt_vett.get("provv_pro_iniz").isVisible() == true) &&
				(txt_vett.get("provv_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("provv_pro_fine").isVisible() == true) &&
				(txt_vett.get("provv_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CODICE IVA
		//
		if ((txt_vett.get("codiva_pro_iniz").isVisible() == true) &&
				(txt_vett.get("codiva_pro_iniz").getText().isEmpty() == false)) {
			// VAT bounds compare movmag_codiva.
			tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("codiva_pro_fine").isVisible() == true) &&
				(txt_vett.get("codiva_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// Returned with its markers unconverted. The caller converts them after joining.
		return tmp_where;
	}

	/**
	 * Rebuilds WHERE from every active filter and returns, in SQL form, only the clauses whose
	 * keys appear in sel_filters. With null, it just refreshes WHERE and returns "". The returned
	 * subset never contains popup selections, gendoccode or fixkeys. For example, sel_filters
	 * ["doctype","doccodefine"] with end code "Z9" returns "WHERE tabdoc_typedoc = 1 AND
	 * tabdoc_code <= 'Z9'".
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is reset so clauses from an earlier call never accumulate.
		WHERE = "";
		// The document-type clause is always in WHERE when index 0 is selected. It enters the
		// returned subset only when the caller asks for "doctype".
		if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
			tmp_where = " @AND tabdoc_typedoc = 1";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}
		// When the end-code field is hidden, the start code becomes an equality test instead of a
		// lower bound.
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			if (!txt_vett.get("doccodefine").isVisible())
				tmp_where = " @AND tabdoc_code = '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			else
				tmp_where = " @AND tabdoc_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			// Each clause is added to WHERE unconditionally. The sel_filters test only controls
			// the returned copy.
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		// Upper bound on the document code.
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		// A popup selection is added to WHERE together with whatever text tmp_where currently
		// holds. It never reaches the returned subset.
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// --- filtri delle testate documenti -------------------------------------------------------------------------

		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates bound tesdoc_dttrasp, the transport date, not tesdoc_date. getDateDB supplies
			// the database date format.
			tmp_where = " @AND tesdoc_dttrasp >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dttrasp <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}

		// Subject-type clause only when a type is chosen. Combo index 0 (null) adds no subject
		// condition at all.
		if (TESDOC_TYPE != null) {
			// --- tipo soggetto
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;

			// --- filtro clifor
			if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
				// Only types 0 and 1 get a subject range. A code of 0 adds no bound, and the
				// values are unquoted integers.
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
				// --- estraggo eventuale filtro dal popup
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				// The subject popup emits integer conditions on tesdoc_cliforcode.
				if (!Globs.checkNullEmpty(popfilter)) {
					tmp_where = tmp_where.concat(popfilter);
					WHERE += tmp_where;
				}
			}
		}

		// Carriers are single values, so they become equality tests, not ranges.
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 = '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;

		}
		// Carrier popups can add selections even when the carrier field is empty.
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 = '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;

		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Subject categories, groups and zones compare clifor columns, so the header query has to
		// expose clifor fields for these clauses to work.
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Agent and payment bounds compare tesdoc_codage and tesdoc_codpag on the header itself.
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// The destination range compares tesdoc_coddes_1. The popup's own filter is kept in step
		// by settaText.
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}

		// --- estraggo eventuale filtro dal popup
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Always appended, so WHERE never ends up empty and every query keeps only headers whose
		// tesdoc_gendoccode equals Globs.DEF_STRING.
		WHERE = WHERE.concat(" @AND tesdoc_gendoccode = '" + Globs.DEF_STRING + "'");
		// Fixed keys from the launcher are added to WHERE only. Each entry maps a column to a list
		// of [operator, value] pairs, with the value quoted as given. For example, key
		// "tesdoc_code" with ["=", "X"] adds " @AND tesdoc_code = 'X'".
		if (gl.fixkeys != null)
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				// Every pair of an entry is added, so one column can get several conditions.
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		// The first marker becomes WHERE and every later one becomes AND. Because the gendoccode
		// clause is always present, WHERE always starts with " WHERE".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// Same conversion for the returned subset. If nothing was selected, it stays "".
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		// Callers pass this directly as a ListParams WHERE.
		return ret_filters;
	}

	/**
	 * raddoppia gli apici per l'uso del testo in una stringa SQL
	 */
	private static String sqlText(String value) {
		// Doubles every apostrophe so the text can sit inside a quoted SQL literal. For example,
		// "A'B" becomes "A''B". null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	@Override
	public void settaeventi() {

		
		// Registers the shared focus listener on the form's data fields. Without it, typed codes
		// would never get their descriptions.
		baseform.setDatiFocus(focusListener);

		// Guards against a form without tabs, even though initialize always creates one.
		if (baseform.tabbedpane != null) {
			// Loads the selection table when the list tab is shown, unforced, so it reloads only
			// if the filters changed.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evt) {
					// Filter tabs need no action when selected.
					if (baseform.tabbedpane.getSelectedIndex() == 0 || baseform.tabbedpane.getSelectedIndex() == 1) {	
					} else if (baseform.tabbedpane.getSelectedIndex() == 2 ) {
						// initialize removed one of the four tabs, so three remain and index 2 is
						// the list. The count test keeps index 2 from triggering a load when all
						// four tabs are present.
						if (baseform.tabbedpane.getTabCount() == 3) {
							table_model.init(false);
						}
					} else if (baseform.tabbedpane.getSelectedIndex() == 3 ) {
						// With all four tabs present, the list sits at index 3.
						table_model.init(false);
					}
				}
			});
		}
		
		
		// The checkbox hands its own new state to setAllDocs, which also sets the table's enabled
		// state and selection.
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// Forced reload: it reruns the query even when WHERE has not changed and then reselects
		// every row.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// init(true) skips the OLD_WHERE comparison.
				table_model.init(true);
			}
		});

		// A document-type change only refilters the document popup. The table picks the change up
		// on its next unforced init.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				settaDocType();
			}
		});

		// A subject-type change updates TESDOC_TYPE and both popup filters through setType.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});

		
		// Each range button is wired through its table's btnrecord_obj helper. The start buttons
		// pass the end field and 0, and the end buttons pass the start field and 1, along with
		// their label.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
				txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);

		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
				txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
				txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
				txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// Opens the product list ordered by description and, when an end description exists,
		// bounds it above by that text. An empty result map means nothing was picked, and the
		// field is left as it was.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				// Each button press creates a fresh ListParams, so bounds from a previous press
				// never carry over.
				ListParams lp = new ListParams("anapro");
				// The upper bound is quoted with apostrophes doubled, like every other text bound.
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				// Only the description is copied back. The product code fields stay untouched.
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		   
		// Mirror of the start-description button, with a lower bound taken from the start
		// description.
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		// Lists distinct lots from movmag, grouped by lot, bounded by the product range, the
		// document code range on movmag_code, the date range on movmag_date and the end lot. Note
		// that these dates bound movmag_date, while setta_filtri bounds the transport date.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				// Conditions are appended with +=, so whatever WHERE ListParams starts with is
				// kept.
				ListParams lp = new ListParams("movmag");
				
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					// Both product bounds narrow the lot list to lots of those products.
					lp.WHERE += " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					// getDateDB gives the database format expected by the literal.
					lp.WHERE += " @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				}	
				   
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				}

				// The end lot caps the start-lot list.
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "lotto_iniz";
				// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same
				// length (four here).
				lp.LARGCOLS = new Integer[] {120, 120, 120, 200};
				lp.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Lotto" }; 
				lp.DB_COLS = new String[] {"movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" }; 
				// Grouping by lot yields one row per lot, whatever its movements.
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY =  " ORDER BY movmag_numlotto";
				
				// Popup_Lista returns an empty map when nothing is chosen.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}

			}
		});

		// Mirror of the start-lot button, with the start lot as lower bound.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();

				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				}	
		   
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				}

				// The start lot becomes the lower bound of the end-lot list.
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
		   
				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer[] {120, 120, 120, 200};
				lp.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Lotto" }; 
				lp.DB_COLS = new String[] {"movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" }; 
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY =  " ORDER BY movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
				}

			}
		});

		// Opens the document-type list, filtered by the document type, subject type and end code
		// through setta_filtri's subset. As a side effect, the call also rebuilds the shared
		// WHERE.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				// These keys choose which clauses setta_filtri returns. Any name not used there is
				// simply ignored.
				ArrayList<String> sel_filters	= new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				// The subset is already converted to SQL form, with WHERE and AND.
				lp.WHERE = setta_filtri(sel_filters);
				// The causmag join makes causmag_typesogg available to the subject-type clause.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// restrict the list to the allowed document types and subject types, if any
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					// A non-empty document-type vector replaces the setta_filtri subset entirely.
					// For example, [1,3] yields " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc =
					// 3)".
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
	
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
	
					}
				}
				// The subject-type vector adds a second OR group after whatever WHERE is present
				// at this point.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
	
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
	
					}
				}
				// Tabdoc.lista returns an empty map when the list is closed without a choice.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					// setMyText, then an explicit settaText for this field, so the description
					// label is refreshed straight away.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		// Mirror of the start button, with the start code in the subset instead of the end code.
		// The label is filled straight from the list's tabdoc_descript.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters	= new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");	
				ListParams lp = new ListParams("tabdoc");
				// Same subset mechanism as the start button.
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					// Taking the description from the list result avoids a second lookup.
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		// Does nothing when no subject type is chosen or the type is 2. Otherwise it lists
		// subjects of TESDOC_TYPE, bounded above by the end code when that is set.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				

				// The early return follows the focus request, so focus still moves to the field.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}

				ListParams lp = new ListParams("clifor");
				// Codes are integers, so 0 counts as unset here, as in setta_filtri.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				
				// TESDOC_TYPE picks which kind of subject the list shows.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Mirror of the start button, with the start code as lower bound.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
				
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// The category, group, supplier, discount, commission, VAT, subject category, group, zone,
		// agent and payment buttons are all wired through their table helpers.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"),
				0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"),
				1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"),
				0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"),
				1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"),
				0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"),
				1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"),
				0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"),
				1, lbl_gruppo_pro_fine_des);
		// Usual-supplier buttons always use Clifor.TYPE_FOR.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"),
				0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"),
				1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"),
				0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"),
				1, lbl_fornabit_2_fine_des);
		// Discount and commission buttons pass a single field with null companions and name the
		// code column to read back.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		// Commission table wiring follows the same form as the discount table.
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
				txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"),
				txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"),
				txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"),
				txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"),
				txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"),
				txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"),
				txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"),
				txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"),
				txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"),
				0, lbl_agenteiniz_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"),
				1, lbl_agentefine_des);
		
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
				txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"),
				1, lbl_pagamfine_des);
		
		// Carrier buttons take no connection and no partner field, because each carrier is a
		// single value.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), null, 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), null, 0, lbl_vettore_2_iniz_des);
		
		// Lists destinations only for a single subject of type 0 or 1: both codes filled and
		// equal. Any other case just moves focus. A chosen row with an empty varind_code is
		// ignored.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();

				// Same single-subject condition as settaText's destination lookup.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;

				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0)
					varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				// Destinations belong to the start subject, which equals the end subject at this
				// point.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				// Checks both that something was chosen and that the chosen code is non-empty.
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
				
			}
		});
		
		// Mirror of the start-destination button.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;

				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0)
					varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
   
		// Registers each text field with its list button and the toolbar's external-program
		// button, as in every other list-backed field.
		Globs.gest_event(txt_vett.get("codedep_iniz"), 		btn_vett.get("codedep_iniz"), 		baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("codedep_fine"), 		btn_vett.get("codedep_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), 		btn_vett.get("codepro_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), 		btn_vett.get("codepro_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), 		btn_vett.get("doccodeiniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), 		btn_vett.get("doccodefine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), 		btn_vett.get("clifor_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), 		btn_vett.get("clifor_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), 	btn_vett.get("catpro_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), 	btn_vett.get("catpro_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), 	btn_vett.get("catpro_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), 	btn_vett.get("catpro_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), 	btn_vett.get("catpro_3_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), 	btn_vett.get("catpro_3_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), 	btn_vett.get("gruppo_pro_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), 	btn_vett.get("gruppo_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), 	btn_vett.get("fornabit_1_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), 	btn_vett.get("fornabit_1_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), 	btn_vett.get("fornabit_2_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), 	btn_vett.get("fornabit_2_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), 	btn_vett.get("sconto_pro_iniz"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), 	btn_vett.get("sconto_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), 	btn_vett.get("provv_pro_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), 	btn_vett.get("provv_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), 	btn_vett.get("codiva_pro_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), 	btn_vett.get("codiva_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), 		btn_vett.get("categ_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), 		btn_vett.get("categ_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), 		btn_vett.get("categ_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), 		btn_vett.get("categ_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), 	btn_vett.get("gruppo_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), 	btn_vett.get("gruppo_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), 	btn_vett.get("gruppo_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), 	btn_vett.get("gruppo_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), 		btn_vett.get("zona_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), 		btn_vett.get("zona_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), 		btn_vett.get("zona_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), 		btn_vett.get("zona_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), 		btn_vett.get("agenteiniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), 		btn_vett.get("agentefine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), 		btn_vett.get("pagaminiz"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), 		btn_vett.get("pagamfine"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), 	btn_vett.get("destin_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), 	btn_vett.get("destin_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), 	btn_vett.get("vettore_1_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), 	btn_vett.get("vettore_2_iniz"), 	baseform.getToolBar().btntb_progext);
		
	}
		
	@Override
	public Boolean stampa(String destin) {
		
		// Validation runs on the event thread before any export state is created.
		if (!checkDati()) return false;
		
		// A new exporter for each run. The background task and its done read this field.
		export = new Print_Export(null, context, gl);
		
		// Prepares the exporter with the toolbar's layout code and the chosen destination. A
		// failure here aborts before any query runs.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		// settaFile must succeed before the task writes to the output.
		if (!export.settaFile()) return false;

		// Progress starts at 0..100 and is reset to 0..tot_row once the row count is known.
		baseform.progress.init(0, 100, 0, true);

	// Runs the print query off the event thread and writes each row in the chosen output mode.
	// done closes resources and ends the document. The statement, the exporter and the value maps
	// are shared between doInBackground, the cancel listener and done.
	class MyTask extends SwingWorker<Object,Object> {
		
		/**
		 * Shared between doInBackground, the cancel listener (which calls cancel on it) and done
		 * (which closes it).
		 */
		private Statement st = null;
		private String query = "";
		/**
		 * Stays RET_OK unless the cancel listener switches it to RET_CANCEL.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Captured at construction, so a later change to the toolbar's layout code does not affect
		 * a running print.
		 */
		private String coordi_code;
		private String coordi_appl;
		/**
		 * Value maps searched by setta_dati in the order FF, CT, CC, CR, CF. CC is rebuilt for
		 * each document by calcolaTotaliPerProdotto, and CF accumulates over all documents.
		 */
		private MyHashMap FF_VALUES;
		private MyHashMap CT_VALUES;
		private MyHashMap CC_VALUES;
		private MyHashMap CR_VALUES;
		private MyHashMap CF_VALUES;
		
		/**
		 * All maps start null. doInBackground creates them only after the query returns rows.
		 */
		MyTask() {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic;
			FF_VALUES = null;
			CT_VALUES = null;
			CC_VALUES = null;
			CR_VALUES = null;
			CF_VALUES = null;
		}
		
	   	@Override
        protected String doInBackground() {
	
			try {

				// Refreshes WHERE from the current fields, because the table may have been loaded
				// with older filters.
				setta_filtri(null);
				
				//se non sono selezionate tutte le righe costruisco la clausola WHERE
				if (!chk_vett.get("allselect").isSelected()) {
					
					String tmp_where = "";
					// The selected indexes address VETT directly.
					int rowsel[] = table.getSelectedRows();

					MyHashMap row = null;
					for (int x = 0; x < rowsel.length; x++) {
						// Rows missing from VETT are skipped.
						row = table_model.VETT.get(rowsel[x]);
						if (row != null) {
							// Each selected row becomes a full header key: code, date, number,
							// group, subject type and subject code. The inner conditions use plain
							// AND, so the marker replacement below leaves them alone.
							tmp_where += " @AND (" + 
							"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" + " AND " +
							"tesdoc_date" + " = '" + row.getDateDB("tesdoc_date") + "'" + " AND " +
							"tesdoc_num" + " = " + row.getInt("tesdoc_num") + " AND " +
							"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" + " AND " +
							"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
							"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + 
							")";
						}
					}

					// With nothing selected there is nothing to print, so it returns NODATA before
					// any query.
					if (tmp_where.isEmpty()) return Globs.RET_NODATA;
					
					// Trace for two rows with keys k1 and k2. The text starts as " @AND (k1) @AND
					// (k2)". Adding ")" and replacing every marker with OR gives " OR (k1) OR
					// (k2))". Replacing the first OR gives " @AND ( (k1) OR (k2))", and the
					// conversion below turns that into " WHERE ( (k1) OR (k2))".
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					
					// The selected-rows clause replaces every filter clause, including the
					// gendoccode condition.
					WHERE = tmp_where;

					// Only one marker is left, and it becomes WHERE.
					WHERE = WHERE.replaceFirst("@AND", "WHERE");
					WHERE = WHERE.replaceAll("@AND", "AND");
				}
				
				ArrayList<String> fixcols = new ArrayList<String>();
				// Selects every column. Text and HTML modes write them all except the last.
				fixcols.add("*");

				//order by
				String orderby = getOrderByCol();
				
				String groupby = null;
				
				// The base table comes from the layout record coordi_tablegen. There is no GROUP
				// BY, and the order comes from the print-order combo.
				query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
				// Echoes the final query to standard output.
				System.out.println(query);
				
				setMessage(1, "Esecuzione Query...");

				// Forward-only, updatable statement. The loop below only ever moves forward with
				// next.
				st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				// Fetches 100 rows per round trip.
				st.setFetchSize(100);

				// Removes every earlier cancel listener so only this run's statement can be
				// cancelled.
				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
				baseform.progress.btn_annulla.addActionListener(
						new ActionListener() { 
							@Override
							public void actionPerformed(ActionEvent e) {
								// Ignores further clicks once cancellation is under way.
								if (baseform.progress.isCancel()) return;
								Object[] opt = {"    Si    ", "    No    "};
								// The default option is opt[1] ("No"), so pressing Enter keeps the
								// run going.
								int retmsg = Globs.optbox(
										context, 
										"Attenzione", 
										"Confermi l'annullamento dell'operazione?", 
										JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								// Only the first option (index 0) continues to cancellation.
								if (retmsg != 0) return;
								// Removed before cancelling, so the dialog cannot appear twice.
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Aborts the query running on the helper thread. The task then
									// returns RET_CANCEL through ret or the isCancel check.
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});
				
				//execute query
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() { 
						try {
							// An SQL error is reported by the helper thread and leaves rs_dati
							// null. That null is caught after the join.
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
				});
				
			    //interrompo l'esecuzione fino a che il thread non e' terminato
				t.start();
				// The worker blocks here until the query thread finishes or is cancelled.
				t.join();
				
		        // Checked before any row is read, so a cancelled query writes nothing.
		        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		        
		        // A failed query leaves rs_dati null and is reported as no data.
		        if (export.rs_dati == null) return Globs.RET_NODATA;
				// Moves to the first row. Every read below, including the fixed section and
				// totcount, relies on this positioning.
				if (!export.rs_dati.next()) return Globs.RET_NODATA;
				
				//riempio i dati di dettaglio, testata, cicliche righe, cicliche fissi
				Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
				// Sections 3, 4 and 5 feed the per-document, after-loop and final cyclic writes.
				ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
				ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
				ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

				//resetto i campi
				FF_VALUES = new MyHashMap();
				// Fresh maps for each run, so totals from an earlier print never carry over.
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				
				//scrivo i fissi all'inizio del documento
				ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
				
				// The fixed section is filled before the loop. Parameters read from the result set
				// take their values from the first data row.
				if (coordi_ff != null) setta_dati(coordi_ff);
				// Writes the opening fixed block.
				export.scrivi_fissi();
				
	  			// The row count comes from the first row's totcount column, which the Coordi query
	  			// has to supply.
	  			export.tot_row = export.rs_dati.getInt("totcount");
	  			// Progress becomes determinate, running from 0 to tot_row.
	  			baseform.progress.init(0, export.tot_row, 0, false);
	  			
				//le colonne del ResultSet partono da 1
				ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				
				// Stops after the last row. The loop body always ends with next.
				while (!export.rs_dati.isAfterLast()) {
					
					// Cancel is checked between rows, so a partly written output stops at a row
					// boundary.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					// cur_row is 1-based and also feeds RIGACORPOPROG in setta_dati.
					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					// Integer percentage. For example, row 25 of 200 gives 2500 / 200 = 12, shown
					// as "12 %".
					setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
					setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
					
					// Three modes: plain text, HTML, or the layout path in the else branch.
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

						//se è la prima riga ricavo l'intestazione
						if (export.cur_row == 1 && export.expcolcsv) {
							// Writes columns 1 through count-1, leaving the last column out, with
							// a separator between written names. For example, four columns write
							// 1, 2 and 3 with separators after 1 and 2. The header is written
							// once, on row 1, only when expcolcsv is set.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
								if (x != rsmd.getColumnCount() - 1) export.linetext.write((export.sepcarcsv));
							}
							// Each row is flushed right away.
							export.linetext.newLine();
							export.linetext.flush();
						}
						
						// Data rows use the same column range and separators as the header. Null
						// values leave the cell empty.
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
							if (x != rsmd.getColumnCount() - 1) export.linetext.write((export.sepcarcsv));
						}
						export.linetext.newLine();
						export.linetext.flush();
					}
					else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

						//se è la prima riga ricavo l'intestazione
						if (export.cur_row == 1) {
							// The HTML header row is written on the first row whatever expcolcsv
							// says, and it uses the same column range as text mode.
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}

						// One table row per record. Null values become empty cells.
						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
							else export.linehtml.append("<td></td>\n");
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					}
					else {
						
						// Layout mode: calcolaTotaliPerProdotto clears and refills CC_VALUES for
						// this document and adds into CF_VALUES.
						calcolaTotaliPerProdotto(export.rs_dati, 0);
						// These entries are put after the totals call, because that call clears
						// CC_VALUES at its start and would wipe them.
						CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_cliforcode")));
						// Document description built from code, date, number, group and subject
						// code.
						CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						// Number and description of the referenced document, built the same way
						// from the tesdoc_rifdoc columns.
						CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_rifdocnum"),
								export.rs_dati.getString("tesdoc_rifdocgroup"),
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_rifdoccode"),
								export.rs_dati.getString("tesdoc_rifdocdate"),
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						
						// The per-document section is filled from the maps and the current row,
						// then written.
						if (coordi_cc != null) {
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}
					}
					// Advances the result set. The loop test then ends the loop after the last
					// row.
					export.rs_dati.next();
				}
				
				//stampo il totale dei valori del vettore fino a qui
				if (coordi_cr != null) {
					// The section-4 block is written once, after all documents.
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}
				
				//stampo il totale generale dell'intero vettore selezionato
				//arrotondo i campi totali prima di stamparli
				CF_VALUES.put("CF_TOTPESOLORDO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESOLORDO"),3));
				// CF totals are rounded to three decimals after accumulating, so sums of
				// already-rounded document totals print cleanly. For example, 0.1 + 0.2 gives
				// 0.30000000000000004, which rounds to 0.3.
				CF_VALUES.put("CF_TOTPESONETTO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESONETTO"),3));
				CF_VALUES.put("CF_TOTCOLLI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTCOLLI"),3));
				CF_VALUES.put("CF_TOTPEZZI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPEZZI"),3));
				CF_VALUES.put("CF_TOTPALLET", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLET"),3));
				if (coordi_cf != null) {
					setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				
				//scrivo i fissi finali del documento
				export.lastpage = true;
				// lastpage is set just before this call, so the closing fixed block is written as
				// the final page.
				export.scrivi_fissi();

			} catch (SQLException e) {
				// SQL and I/O errors are reported to the user and end the run as RET_ERROR. An
				// interruption ends it as RET_CANCEL.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}

			// RET_OK, or RET_CANCEL if the cancel listener fired after the loop had finished.
			return ret;
		}

		@Override
		protected void done() {
			
			// The progress panel is closed first, so the user sees the end even if closing
			// resources fails.
			baseform.progress.finish();
			try {

				// Result set and statement are closed here, on the event thread, after the
				// background work has ended.
				if (export.rs_dati != null) export.rs_dati.close();
				if (st != null) st.close();
				// get returns the result code from doInBackground.
				String ret = (String) get();
				// end_doc receives the code and decides how the output ends.
				export.end_doc(ret);

			} catch (ExecutionException e) {
				// An exception thrown inside doInBackground arrives wrapped here and ends the
				// document as an error. Cancellation, interruption and close failures end it as a
				// cancel.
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
		 * Computes one document's totals and address fields into CC_VALUES from the header row rs
		 * and the document's movmag lines, then adds the totals into CF_VALUES. The lines are
		 * restricted by the product-tab filters. typeoper is not read.
		 */
		private void calcolaTotaliPerProdotto(ResultSet rs, int typeoper) throws SQLException {
			
			// Cleared so values from the previous document cannot leak into this one's output.
			CC_VALUES.clear();
			//TOTALI PER PRODOTTO... PER ADESSO TUTTI I PRODOTTI
			DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null, true, false, false);
			
			// Matches the document's lines by header identity plus its movement code. Only lines
			// with movmag_riga > 0 and movmag_typemov other than 1 are counted.
			String where = " @AND " + 	"movmag_codemov" + " = '" + rs.getString("tesdoc_codmovmag") + "'" +
							" @AND " + 	"movmag_code" + " = '" + sqlText(rs.getString("tesdoc_code")) + "'" + 
							" @AND " + 	"movmag_date" + " = '" + rs.getString("tesdoc_date") + "'" + 
							" @AND " + 	"movmag_num" + " = " + rs.getInt("tesdoc_num") + 
							" @AND " + 	"movmag_group" + " = '" + sqlText(rs.getString("tesdoc_group")) + "'" +
							" @AND " + 	"movmag_typesogg" + " = " + rs.getInt("tesdoc_typesogg") +
							" @AND " + 	"movmag_cliforcode" + " = " + rs.getInt("tesdoc_cliforcode") + 
							" @AND " + 	"movmag_riga" + " > " + 0 + 
							" @AND "+	"movmag_typemov" + " <> " + 1;
    		where = where.concat(setta_filtri_movmag());
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			// The anapro join supplies the volume, pieces per package and product columns used by
			// the filters.
			String query = "SELECT * FROM " + 
					"movmag" + 
					" LEFT JOIN " + "anapro" + " ON " + "movmag_codepro" + " = " + "anapro_code" +
					where;
			
			ResultSet movmag = tab.selectQuery(query); 
			if (movmag != null) {
				// Columns are read before any next call, so this relies on selectQuery returning
				// the set already on its first row.
				while (!movmag.isAfterLast()) {
					//se gr hg kg ql tn la quantità è già un peso
					if (movmag.getString("movmag_unitamis").equalsIgnoreCase("GR") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("HG") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("KG") || 
						movmag.getString("movmag_unitamis").equalsIgnoreCase("QL") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("TN")) {

						// For weight units, the quantity is itself a weight, so it adds to gross
						// and net alike. For example, 12 KG adds 12 to both.
						CC_VALUES.put("CC_TOTPESOLORDO", CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_quantita"));
						CC_VALUES.put("CC_TOTPESONETTO", CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_quantita"));						
					}
					else {
						// Other units multiply the unit weight by the quantity. For example, 10
						// pieces at gross 0.5 add 5 to the gross total.
						CC_VALUES.put("CC_TOTPESOLORDO", CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_pesolordo") * movmag.getDouble("movmag_quantita"));
						CC_VALUES.put("CC_TOTPESONETTO", CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_pesonetto") * movmag.getDouble("movmag_quantita"));						
					}
					
					// Pieces are summed regardless of unit.
					CC_VALUES.put("CC_TOTPEZZI", CC_VALUES.getDouble("CC_TOTPEZZI") + movmag.getDouble("movmag_numpezzi"));

					//se il numero dei colli è vuoto, calcolo il numero dei colli con i pezzi
					if (movmag.getDouble("movmag_numcolli") == Globs.DEF_DOUBLE) {
						//SE DEVO SCARICARE
						if (movmag.getInt("movmag_typemov") == 0) {
							//VEDO SE C'È IL VOLUME
							if (movmag.getDouble("anapro_volume") != Globs.DEF_DOUBLE) {
								// When the line has no package count and its movement type is 0,
								// packages are derived from pieces divided by the product volume.
								// For example, 30 pieces with volume 10 give 3 packages.
								CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") + 			//TOT COLLI +
										(movmag.getDouble("movmag_numpezzi") / 			//QUANTITA DELLA RIGA / 
												movmag.getDouble("anapro_volume")));			//VOLUME COLLO
							}
							else if (movmag.getDouble("anapro_numpezzi") != Globs.DEF_DOUBLE) {
								// Without a volume, the product's pieces per package are used
								// instead. For example, 24 pieces at 6 per package give 4
								// packages.
								CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") +  			//TOT COLLI +
										(movmag.getDouble("movmag_numpezzi") / 			//QUANTITA DELLA RIGA /
												movmag.getDouble("anapro_numpezzi")));			//PEZZI COLLO
							}
						}
					}
					else CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") + 
							movmag.getDouble("movmag_numcolli"));

					movmag.next();
				}
				
				//se c'è la tara collo, considero anche quella
				Double taratotale = Globs.DEF_DOUBLE;
				// A tare per package entered in the form adds packages × tare, rounded to three
				// decimals, to the gross weight. For example, 4 packages at 0.25 add 1.0.
				if (!txt_vett.get("taracollo").getDouble().equals(Globs.DEF_DOUBLE)) {
					taratotale = Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI") * 
							txt_vett.get("taracollo").getDouble(), 3);
				}
				
				// The tare goes into the gross weight only. Net weight stays as summed.
				if (!taratotale.equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_TOTPESOLORDO",  CC_VALUES.getDouble("CC_TOTPESOLORDO") + taratotale);

				//arrotondo i campi totali prima di stamparli
				CC_VALUES.put("CC_TOTPESOLORDO", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3));
				// Rounded to three decimals before printing. The tare, rounding and close are
				// skipped when the line query returned null.
				CC_VALUES.put("CC_TOTPESONETTO", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESONETTO"),3));
				CC_VALUES.put("CC_TOTCOLLI", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI"),3));
				CC_VALUES.put("CC_TOTPEZZI", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPEZZI"),3));
					
				// The lines' result set is closed before the header columns are read below.
				movmag.close();
			}
			
			//totale PALLET
			CC_VALUES.put("CC_TOTPALLET", rs.getDouble("tesdoc_totpallet"));

			//DATA CONSEGNA
			CC_VALUES.put("CC_DTCONSTASS", Globs.DEF_STRING);
			// The firm delivery date is set only when it is filled and differs from the document
			// date. Otherwise it stays empty.
			if (!Globs.checkNullEmptyDate(rs.getString("tesdoc_dtcons_1")) && 
				!rs.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs.getString("tesdoc_date"))) 
				CC_VALUES.put("CC_DTCONSTASS", rs.getString("tesdoc_dtcons_1"));
			
			// Added into the grand totals after the document's totals are complete and rounded.
			CF_VALUES.put("CF_TOTPESOLORDO", CF_VALUES.getDouble("CF_TOTPESOLORDO") + CC_VALUES.getDouble("CC_TOTPESOLORDO"));
			CF_VALUES.put("CF_TOTPESONETTO", CF_VALUES.getDouble("CF_TOTPESONETTO") + CC_VALUES.getDouble("CC_TOTPESONETTO"));
			CF_VALUES.put("CF_TOTCOLLI", CF_VALUES.getDouble("CF_TOTCOLLI") + CC_VALUES.getDouble("CC_TOTCOLLI"));
			CF_VALUES.put("CF_TOTPEZZI", CF_VALUES.getDouble("CF_TOTPEZZI") + CC_VALUES.getDouble("CC_TOTPEZZI"));
			CF_VALUES.put("CF_TOTPALLET", CF_VALUES.getDouble("CF_TOTPALLET") + CC_VALUES.getDouble("CC_TOTPALLET"));
			
			// Address fields start empty, so a document without any address source never shows the
			// previous document's address.
			CC_VALUES.put("VARIND_PIVACF", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGSOC", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGIND", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGNUM", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGCAP", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGCOM", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGPRV", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGNAZ", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_TELEFONO_1", Globs.DEF_STRING);

			// Subject types other than 2 get the VAT number, or the tax code when the VAT number
			// is empty.
			if (rs.getInt("tesdoc_typesogg") != 2) {
				//*****************************************************pivacf
				if (!rs.getString("clifor_ragpiva").isEmpty()) CC_VALUES.put("VARIND_PIVACF", rs.getString("clifor_ragpiva"));
				else if (!rs.getString("clifor_ragcf").isEmpty()) CC_VALUES.put("VARIND_PIVACF", rs.getString("clifor_ragcf"));
			}
				
			//DATI DA VARIND SOLO SE C'È CODDESDIV o DESCDESDIV
			//*****************************************************ragsoc
			if (rs.getString("tesdoc_coddes_1").isEmpty()) {
				
				// With no destination code and no destination text, the subject's own address is
				// used. With text only, just the company name comes from that text.
				if (rs.getString("tesdoc_descdes_1").isEmpty()) {
					CC_VALUES.put("VARIND_RAGSOC", rs.getString("clifor_ragsoc"));
					CC_VALUES.put("VARIND_RAGIND", rs.getString("clifor_ragind"));
					CC_VALUES.put("VARIND_RAGNUM", rs.getString("clifor_ragnum"));
					CC_VALUES.put("VARIND_RAGCAP", rs.getString("clifor_ragcap"));
					CC_VALUES.put("VARIND_RAGCOM", rs.getString("clifor_ragcom"));
					CC_VALUES.put("VARIND_RAGPRV", rs.getString("clifor_ragprv"));
					CC_VALUES.put("VARIND_RAGNAZ", rs.getString("clifor_ragnaz"));
					CC_VALUES.put("VARIND_TELEFONO_1", rs.getString("clifor_telefono_1"));
				}
				else CC_VALUES.put("VARIND_RAGSOC", rs.getString("tesdoc_descdes_1"));
			}
			else {
				// A coded destination is looked up only for subject types other than 2. Type 1
				// uses destination type 1, and every other type uses 0.
				if (rs.getInt("tesdoc_typesogg") != 2) {
					
					// Default destination type, replaced just below when the header's subject type
					// is 1.
					Integer varind_type = 0;
					if (rs.getInt("tesdoc_typesogg") == 1) varind_type = 1;

					// The record is read directly after the call, so findrecord is expected to
					// return it positioned on the match, or null.
					ResultSet varind = Varind.findrecord(conn, varind_type, rs.getInt("tesdoc_cliforcode"), rs.getString("tesdoc_coddes_1"));
					if (varind != null) {
						CC_VALUES.put("VARIND_RAGSOC", varind.getString("varind_ragsoc"));
						CC_VALUES.put("VARIND_RAGIND", varind.getString("varind_ragind"));
						CC_VALUES.put("VARIND_RAGNUM", varind.getString("varind_ragnum"));
						CC_VALUES.put("VARIND_RAGCAP", varind.getString("varind_ragcap"));
						CC_VALUES.put("VARIND_RAGCOM", varind.getString("varind_ragcom"));
						CC_VALUES.put("VARIND_RAGPRV", varind.getString("varind_ragprv"));
						CC_VALUES.put("VARIND_RAGNAZ", varind.getString("varind_ragnaz"));
						CC_VALUES.put("VARIND_TELEFONO_1", varind.getString("varind_telefono_1"));
						varind.close();
					}
				}
			} //fine gestione VARIND
		}

		//legge automaticamente tutti i valori negli RS
	  	public void setta_dati(ResultSet rs_coordi) {
		  	
	  		// Copies one layout section's parameters into the exporter. Rows with coordi_object 1
	  		// read a column of the current data row, and rows with coordi_object 2 take a form
	  		// value or a computed value. The value goes to vettdf when coordi_type is 1, otherwise
	  		// to vettdc.
	  		String param = Globs.DEF_STRING;
			String valore = Globs.DEF_STRING;
			
			try {
				// Rewinds to the first row, because the same section set is reused for every
				// document. This needs a scrollable set from Coordi.findrecord.
				rs_coordi.first();
				while (!rs_coordi.isAfterLast()) {
					valore = Globs.DEF_STRING;
					// Rows with any other coordi_object add no value.
					if (rs_coordi.getInt("coordi_object") >= 1 &&
							rs_coordi.getInt("coordi_object") <= 2) {
						// The parameter name is both the lookup key and the key written to the
						// exporter.
						param = rs_coordi.getString("coordi_param");
						
						//se coordi_object = 2 prendo il valore dai campi del filtro se c'è,
						//altrimenti lo cerco nei rispettivi valori calcolati
						if (rs_coordi.getInt("coordi_object") == 2) {

							//ricavo il valore se è un campo fisso modificabile dal campo di testo a fianco
							if (param.equalsIgnoreCase("DATAINIZ")) valore = txt_vett.get("docdateiniz").getText();
							else if (param.equalsIgnoreCase("DATAFINE")) valore = txt_vett.get("docdatefine").getText();
							else if (param.equalsIgnoreCase("VETTORE_1_INIZ")) {
								// An empty carrier prints as "Non selezionato". Otherwise it
								// prints the code, a dash and the label's description.
								valore = "Non selezionato";
								if (!txt_vett.get("vettore_1_iniz").getText().isEmpty())
									valore = txt_vett.get("vettore_1_iniz").getText() + " - " + lbl_vettore_1_iniz_des.getText();
							}
							else if (param.equalsIgnoreCase("VETTORE_2_INIZ")) {
								valore = "Non selezionato";
								if (!txt_vett.get("vettore_2_iniz").getText().isEmpty())
									valore = txt_vett.get("vettore_2_iniz").getText() + " - " + lbl_vettore_2_iniz_des.getText();
							}
							else if (FF_VALUES.containsKey(param)) valore = String.valueOf(FF_VALUES.get(param));
							
							//se è un valore del ciclico righe
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
							//se è un valore per il ciclico totali del tipo di trasporto
							else if (CT_VALUES.containsKey(param)) valore = String.valueOf(CT_VALUES.get(param));
							//se è un valore per il ciclico totali di quel documento
							else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
							//se è un valore per il ciclico totali di tutti i record
							else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
							//se è un valore per il ciclico totali Finale
							else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
						}
						else {
							//altrimenti leggo dal ResultSet
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
						}
						
						// The section type picks which exporter map receives the value.
						if (rs_coordi.getInt("coordi_type") == 1)  export.vettdf.put(param, valore);
						else export.vettdc.put(param, valore);
						
					}
					rs_coordi.next();
				}
			} catch (SQLException e) {
				// An SQL error is reported, and the section is left with whatever values were
				// filled before it.
				Globs.gest_errore(context, e, true, false);
			}
	  	}

	  	/**
	  	 * Mode 0 to 2 write the matching progress message line, and mode 3 closes the progress
	  	 * panel. Other values do nothing.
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

	    // The task is created on the calling thread, and its constructor captures the toolbar's
	    // layout code at that moment.
	    MyTask taskprint = new MyTask();
	    // scheduling the task for execution on the event
	    // dispatching thread:
	    SwingUtilities.invokeLater(new Runnable() {
	      @Override
	      public void run() {
	        taskprint.execute();
	      }
	    });
	    
		// Returns true once the task is scheduled. Success or failure of the output is reported
		// later, through done and end_doc.
		return true; 
	}

	@Override
	public void initialize() {

		// TBListener receives every toolbar button press. It handles the external-program button
		// and forwards the rest.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		int numtab = 0;

		// crea o tabs
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);

		// Tabs 0 to 3 are created in this order. panel_tabs keeps all four, even after the
		// tab-strip removal below.
		baseform.creapaneltabs(numtab++, null, "Filtri generali");
		baseform.creapaneltabs(numtab++, null, "Filtri prodotti");
		baseform.creapaneltabs(numtab++, null, "Filtri soggetto");
		baseform.creapaneltabs(numtab++, null, "Lista di selezione");

		// Each tab panel stacks its sections vertically.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		
		/************************************ tab 0 *************************************************/

		/*--------------------------------------------------------------------------------------------------------------
		 * PANNELLO DATI ORDINI
		 *--------------------------------------------------------------------------------------------------------------*/
		baseform.tabbedpane.removeTabAt(1);
		// The tab at index 1 was removed just above. The product filter panel is still built but
		// is not in the tab strip, and the list tab moves to index 2. The tab listener in
		// settaeventi relies on this.
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		/*--------------------------------------------------------------------------------------------------------------
		 *  DOCUMENTO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

		// Each row gets its own left-aligned flow panel, stored in pnl_vett under the field's key.
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 15, DOCTYPE_ITEMS));

		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		
		// SELEZIONE MULTIPLA DEI DOCUMENTI
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The document popup's base query lists types 3, 2 and 4. settaDocType later hands it a
		// narrower filter clause.
		ListParams lp = new ListParams("tabdoc");
		// Concatenation keeps whatever WHERE ListParams starts with.
		lp.WHERE = lp.WHERE.concat(" @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 4)");
		// The last argument names the popup, and setta_filtri later reads the popup's selections
		// back by button key.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
		
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 0));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 35, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
		btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));

		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 0));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 35, "", null, Globs.LBL_BORD_1);
		// The clear button empties both document code fields.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null); 

		pnl_vett.put("pnl_docdate", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("pnl_docdate"), 1, 20, "Dalla data partenza", null, null));
		// Date fields use the "date" format, and setta_filtri reads them through getDateDB.
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("pnl_docdate"), 10, "date", null));

		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("pnl_docdate"), 1, 15, "Alla data partenza", 4, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("pnl_docdate"), 10, "date", null));

		/*--------------------------------------------------------------------------------------------------------------
		 *  SOGGETTO (clifor)
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

		// intestatario del documento
		pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
		// Built from the "all" item list, so index 0 stands for no subject type and setType maps
		// it to null.
		cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));

		// SELEZIONE MULTIPLA SOGGETTI CLIENTI
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The subject popup starts on the customer type. setType, called from settaPredef, then
		// replaces the filter according to the combo.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		// Same popup mechanism as the document codes, keyed "clifor_lis".
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 0));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 35, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));

		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 35, "", null, Globs.LBL_BORD_1);
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 *  VETTORI --> SoloTab0
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_vettori", new MyPanel(panel_dati_tab0, null, "Vettori"));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 17, "Vettore 1", null, null));

		// SELEZIONE MULTIPLA VETTORI
		btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Carrier popups use the general database connection, not conn.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");

		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));

		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 35, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 17, "Vettore 2", null, null));

		// SELEZIONE MULTIPLA VETTORI
		btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");

		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 35, "", null, Globs.LBL_BORD_1);

		/*--------------------------------------------------------------------------------------------------------------
		 *  PARAMETRI DI STAMPA --> SoloTab0
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("taracollo", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("taracollo", new MyLabel(pnl_vett.get("taracollo"), 1, 20, "Tara per Collo", 2, null));
			// Tare per package, with three decimals, read by calcolaTotaliPerProdotto for every
			// document.
			txt_vett.put("taracollo", new MyTextField(pnl_vett.get("taracollo"), 10, "N007.N003", null));

		/*--------------------------------------------------------------------------------------------------------------
		 *  ORDINAMENTO --> SoloTab0
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

			pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));
			// Index order must match getOrderByCol.
			cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		/************************************ tab 1 *************************************************/
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

		/*--------------------------------------------------------------------------------------------------------------
		 *  DEPOSITO MAGAZZINO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("filtriprod"), null, "Deposito"));
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));

		// SELEZIONE MULTIPLA DEPOSITI
		btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The depot popup has no extra ListParams.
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
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 *  PRODOTTI & LOTTI
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_prolot", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));

			// SELEZIONE MULTIPLA DEI PRODOTTI
			btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
			btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");

			// Product code fields are wider than the other code fields.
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
		
			pnl_vett.put("pnl_lotto", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Lotto"));
			pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice", null, null));
			// Lot fields have no description label, so settaText does no lookup for them.
			txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
			btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));

			pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice", null, null));
			txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
			btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));
		
		/*--------------------------------------------------------------------------------------------------------------
		 *  CATEGORIE PRODOTTI (x3)
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
			pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));

			// SELEZIONE MULTIPLA CATEGORIE PRODOTTO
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

			// SELEZIONE MULTIPLA CATEGORIE PRODOTTO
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

		/*--------------------------------------------------------------------------------------------------------------
		 *  CATEGORIA 3 PRODOTTO e GRUPPO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
			pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));

			// SELEZIONE MULTIPLA CATEGORIE PRODOTTO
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
			
			pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Alfa Prodotto"));
			pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));

			// SELEZIONE MULTIPLA GRUPPI PRODOTTO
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
		
			/*--------------------------------------------------------------------------------------------------------------
			 * FORNITORI ABITUALI PRODOTTO
			 *--------------------------------------------------------------------------------------------------------------*/
			pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
			
				pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
				pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));

				// SELEZIONE MULTIPLA FORNITORI
				btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				lp = new ListParams("clifor");
				// Usual-supplier popups are restricted to Clifor.TYPE_FOR, like their lookups.
				lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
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

				// SELEZIONE MULTIPLA FORNITORI
				btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				lp = new ListParams("clifor");
				lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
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
			
		/*--------------------------------------------------------------------------------------------------------------
		 *  TABELLA SCONTI PRODOTTO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
			pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));

			// SELEZIONE MULTIPLA SCONTI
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

		/*--------------------------------------------------------------------------------------------------------------
		 *  TABELLA PROVVIGIONE PRODOTTO
		 *--------------------------------------------------------------------------------------------------------------*/
			pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
			pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));

			// SELEZIONE MULTIPLA PROVVIGIONI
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

		/*--------------------------------------------------------------------------------------------------------------
		 *  TABELLA CODICE IVA PRODOTTO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
			pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));

			// SELEZIONE MULTIPLA CODICI IVA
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

		/************************************ tab 2 *************************************************/
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		/*--------------------------------------------------------------------------------------------------------------
		 *  CATEGORIE SOGGETTI (x2)
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

			// Subject panel titles end with DESC_CLIFOR.
			pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
			pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));

			// SELEZIONE MULTIPLA CATEGORIE SOGGETTI
			btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
			btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");

			txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
			btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

			pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
			btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));

			btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
			lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
			btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null); 

			pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 "+DESC_CLIFOR));
			pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));

			// SELEZIONE MULTIPLA CATEGORIE SOGGETTI
			btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
			btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");

			txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
			btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

			pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
			btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));

			btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
			lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
			btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 * GRUPPI SOGGETTI
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));

		// SELEZIONE MULTIPLA GRUPPO SOGGETTI
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");

		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));

		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 * GRUPPI SOGGETTI (x2)
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));

		// SELEZIONE MULTIPLA GRUPPO SOGGETTI
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");

		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));

		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null); 
		
		/*--------------------------------------------------------------------------------------------------------------
		 * ZONE & SOTTOZONE SOGGETTI
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));

		// SELEZIONE MULTIPLA ZONE
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");

		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null); 

		pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));

		// SELEZIONE MULTIPLA SOTTOZONE
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");

		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 *  AGENTE & PAGAMENTO
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));

		// SELEZIONE MULTIPLA AGENTI
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");

		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null); 

		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));

		// SELEZIONE MULTIPLA PAGAMENTI
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");

		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null); 

		/*--------------------------------------------------------------------------------------------------------------
		 *  DESTINAZIONE MERCE
		 *--------------------------------------------------------------------------------------------------------------*/
		pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("filtriagg"), null, "Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));

		// SELEZIONE MULTIPLA DESTINAZIONI
		btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The destination popup starts with destination type -1. settaText replaces that with a
		// single subject's type and code once one is chosen.
		lp = new ListParams("varind");
		// A plain assignment, so ListParams' initial WHERE is replaced here rather than extended.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");

		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
		btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));

		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null); 

		/************************************ tab 3 *************************************************/
		panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));

		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		
			MyPanel panel_tastiorig_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
			MyPanel panel_tastiorig_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			// Starts checked, matching the setAllDocs(true) call that follows each table load.
			chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 0, "Seleziona Tutti", true));
			
			MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0)); 
			// Because the button cannot take focus, a click does not steal focus from the field
			// being edited, so no focusLost lookup fires.
			btn_vett.get("table_aggiorna").setFocusable(false);

		// Parallel arrays describe the three table columns: widths, headers, and the VETT map keys
		// they display. estremidoc and dtconstass are computed by addRows, and tesdoc_clifordesc
		// comes straight from the query.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_selprod";
		lp_table.LARGCOLS = new Integer[] {160,350,100} ;
		lp_table.NAME_COLS = new String[] {"Documento","Soggetto","Cons. Tassativa"} ;
		// Data keys are looked up by column position through getColName.
		lp_table.DATA_COLS = new String[] {"estremidoc","tesdoc_clifordesc","dtconstass"} ;

		// Built after the data tabs, because MyTableModel needs the table and fills
		// table_model_col.
		table = new MyTableInput(gl, gc, lp_table);
		// The model installs itself and the column model on the table inside its constructor.
		table_model = new MyTableModel(table);
			
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Multiple-interval selection lets the print target any set of rows.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(700,300));

		pnl_vett.get("listasel").add(panel_scroll_table);

		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

			MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			// Gets its count appended after each table load.
			lbl_countlista = new MyLabel(panel_infolista, 1, 0,"Totale records visualizzati: ", null, null);
			
	} // fine initialize

	/**
	 * Exit dalla gestione Finestra
	 * 
	 * Rimuove il contesto, termina la toolbar e chiude la connection
	 */
	@Override
	public void finalize() {
		// Does nothing while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) 
			return;
		System.out.println("Uscita "+gl.applic);
		// cancella contesto o dialogo
		if (this.context.getTopLevelAncestor() instanceof JDialog) 
			((JDialog)this.context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(this.context); // cancella il tab col context
		// The toolbar is finished before the connection is dropped. context and baseform are
		// nulled afterwards, so no method may be called on the form after this.
		baseform.getToolBar().finalize(); // termina il toolbar
		Globs.DB.disconnetti(conn, false); // termina la connessione
		// context is nulled only after the dialog or tab has been removed.
		this.context = null;
		baseform = null;
}

  /*
   * Toolbar listener: the external-program button opens the lookup program
   * that matches the field that has focus; other buttons go to the toolbar.
   */
  private class TBListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
      // Only the external-program button is handled here. It opens the program paired with the
      // focused field, in dialog mode, and a field without a pair opens nothing.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {

        // Start and end fields of the same range open the same program.
        if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodefine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          // Subject fields choose the program by TESDOC_TYPE. Null or 2 opens nothing.
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }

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

        } else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }
        // Returns focus to the field that was focused when the button was pressed.
        getCompFocus().requestFocusInWindow();
      } else {
        // Every other toolbar button is handed to the toolbar with the form's context, connection
        // and program name.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }
	
	/**
	 * Read-only table model over VETT, a list of maps keyed by the DATA_COLS names. addRows fills
	 * it from a background query, and stampa reads the selected rows back from it by index.
	 */
	@SuppressWarnings("rawtypes")
	class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Appended as LIMIT to the list query, so at most 2000 documents are listed.
		 */
		static private final int ROW_LIMIT = 2000;

		private MyTableInput TABLE = null;
	    
		/**
		 * Replaced by a new list on every load, never cleared in place.
		 */
		public ArrayList<MyHashMap> VETT = null;
	    
		//costruttore per la tabella
		public MyTableModel(MyTableInput table)
		{
			// Sets itself as the table's model and installs a new column model in the outer
			// table_model_col. createDefaultColumnsFromModel then makes one column per NAME_COLS
			// entry.
			this.VETT = new ArrayList<>();
			
			TABLE = table;
			if(TABLE != null)
				TABLE.setModel(this);
			
			// Assigns the outer field, which getColIndexView reads.
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
	
		/**
		 * Refreshes WHERE, then reloads when forced or when WHERE differs from the last unforced
		 * load. Each reload ends with every row selected.
		 */
		public void init(boolean force_refresh)
		{
			sizeColumns();
			// WHERE must be current before the comparison below.
			setta_filtri(null);
	
			// A forced reload does not update OLD_WHERE, so the next tab switch compares against
			// the last unforced WHERE.
			if(force_refresh)
			{
				addRows();
				setAllDocs(true);
			}
			else
			{
				// The comparison ignores case. OLD_WHERE is stored before the load is started.
				if(!OLD_WHERE.equalsIgnoreCase(WHERE))
				{
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		public void sizeColumns()
		{
			// Widths are taken by model index, so LARGCOLS needs at least as many entries as there
			// are columns (three here).
			for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
	    public int getColumnCount()
	    {
	    	// With no headers the table has no columns.
	    	return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;
	    }

	    public int getRowCount()
	    {
	    	// A null list counts as zero rows.
	    	return VETT==null?0:VETT.size();
	    }
	    
		public Integer getColIndexView(String columnName)
		{
			int columnIndex = -1; //l'indice nella vista
		     // Converts a model index found by name into its current view index through
		     // table_model_col.
		     columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(this.getColIndex(columnName)),true);
		    return columnIndex;
		}

	    public Integer getColIndex(String columnName)
	    {
	    	int columnIndex = -1; //l'indice del modello
	    	
	    	  // Linear search over DATA_COLS. Returns -1 when the name is not found.
	    	  for(int x=0;x<TABLE.lp.DATA_COLS.length;x++)
	  	    {
	  	    	if (TABLE.lp.DATA_COLS[x].equals(columnName))
	  	    	{
	  	        	columnIndex = x; 
	  	        	break;
	  	    	}
	  	    }
	    	  
	    	return columnIndex;
	    }

	    public String getColName(int columnIndex)
	    {
	    	// Out-of-range indexes map to "", so getValueAt looks up the key "".
	    	if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
	    		return TABLE.lp.DATA_COLS[columnIndex];
	    	else
	    		return "";
	    }
	    
	    
		@Override
	   	public Class getColumnClass(int columnIndex)
	   	{
			// The class is taken from the first row's value. Columns that are empty, missing or
			// null in row 0 report Object.
			if(VETT==null) return Object.class;
			
	   		if(VETT.size() > 0)
	   		{
	   			// Assumes every row holds the same types as row 0.
	   			if(VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			   {
			    	if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
			    		return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			    	else
			    		return Object.class;
			   }
			    else
			    	return Object.class;
	   		}
	   		else
	   			return Object.class;
	   	}

	    public String getColumnName(int columnIndex)
	    {
	    	return TABLE.lp.NAME_COLS[columnIndex];
	    }
	    
	    public void setSelectedCell(int row,int col, boolean focustable)
	    {
	    	// Out-of-range rows or columns are ignored, without an error.
	    	if((row < 0) || row >= TABLE.getRowCount())
	    		return;

	    	if((col < 0) || col >= TABLE.getColumnCount())
	    		return;

        	//focus per lo scroll
	    	if(focustable) TABLE.requestFocusInWindow();
        	//seleziona riga
	    	TABLE.setRowSelectionInterval(row,row);
	    	//seleziona colonna
	    	TABLE.setColumnSelectionInterval(col, col);
	    	//scroll orizzontale
	    	TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
	    }

	    public void searchText(String text)
	    {

	    	// An empty table returns immediately.
	    	if(TABLE.getRowCount()==0) return;
	    	
	    	boolean trovato=false;
	    	
	    	// Starts one row after the selection and wraps around. For example, with 5 rows and
	    	// row 4 selected, the search starts at row 0. With no selection it starts at row 1, so
	    	// row 0 is checked last.
	    	int rowIndex = TABLE.getSelectedRow();
	    	if(rowIndex == -1)
	    		rowIndex = 0;
	    	// With a single row, the start stays at 0.
	    	if(rowIndex + 1 < TABLE.getRowCount())
	    		rowIndex++;
	    	else
	    		rowIndex = 0;
	    	
	    	int findrow = rowIndex;
	    	int findcol = 0;
	    	
	    	// Runs until a match is found or the scan returns to its start row.
	    	while(!trovato)
	    	{
		    	for(int x=0;x < TABLE.getColumnCount(); x++)
		    	{
		    		String strtable = String.valueOf(TABLE.getValueAt(findrow, x));
		    		if(strtable != null)
		    		{
			    		// Pattern.quote makes the search text literal, and CASE_INSENSITIVE
			    		// ignores case. Any occurrence inside the cell counts.
			    		if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
			    		{
			    			trovato = true;
			    			findcol = x;
			    			break;
			    		}
		    		}
		    	}
	    	// Selects the first matching cell of the row without moving focus to the table, then
	    	// leaves the loop.
	    	if(trovato)
			{
	    		setSelectedCell(findrow,findcol,false);
				break;
			}
	    	else
	    	{
	    		findrow++;
	    		// Wraps from the last row back to row 0.
	    		if(findrow == TABLE.getRowCount())
	    			findrow = 0;
	    		
	    		// A full circle without a match ends the search, leaving the selection unchanged.
	    		if(findrow == rowIndex)
	    			break;
	    	}
	      }
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;
	    	
	    	// null for an empty model, so the renderer shows blank cells.
	    	if(VETT == null || VETT.size() == 0) return ret;
	    	
	    	ret = VETT.get(rowIndex).get(getColName(columnIndex));
	    	
	    	return ret;
	    }


		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	    {
	    	// Stores only when the row exists, but fires the update event in any case.
	    	if(rowIndex < VETT.size())
	    		VETT.get(rowIndex).put(getColName(columnIndex), aValue);
	    	
	    	// Tells the table to repaint just that row.
	    	super.fireTableRowsUpdated(rowIndex,rowIndex);
	    }
	    
		public void addRows()
	    {
			//progress
			baseform.progress.init(0,100,0,true);
	        
	        // Loads the list rows off the event thread. doInBackground fills a new VETT, and done
	        // fires the table change and updates the count.
	        class MyTask extends SwingWorker<Object, Object>
	        {
		        private String query = Globs.DEF_STRING;
		        private ResultSet rs = null;
		        private String ret=Globs.RET_OK;
				@Override
				protected String doInBackground()
				{
				    // VETT is replaced at the start of the load, so stampa or the table see an
				    // empty list until the rows are added.
				    VETT = new ArrayList<>();
				    
			        // Recomputes WHERE inside the worker, so the query matches the fields as they
			        // are when the task runs.
			        setta_filtri(null);
			        
			        //ottieni la query
			        ArrayList<String> fixcols = new ArrayList<String>();
			        fixcols.add("*");
			        
			        // The list query is built from the toolbar's layout code on the tesdoc table,
			        // with the current WHERE and no ordering.
			        query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "tesdoc",fixcols,null, WHERE,null, null);
			        
			        // The row cap is appended after the generated query.
			        query = query.concat(" LIMIT "+ROW_LIMIT);

			        setMessage(1,"Esecuzione Query...");
			        
			        // The DatabaseActions instance runs the query and exposes ps_query for
			        // cancellation.
			        final DatabaseActions tab=new DatabaseActions(context, conn, "movmag", gl.applic);

			        //stacca i listener di default
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					// Same confirmation flow as the print task's cancel button. The default answer
					// is "No".
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
			        {
						public void actionPerformed(ActionEvent e)
						{
							// Ignores clicks once cancellation is under way.
							if(baseform.progress.isCancel())
								return;
							//messaggio di avviso
							Object[] opt = { "    Si    ", "    No    "};
							// Index 0 is the only answer that cancels.
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if(retmsg != 0)
								return;

			                //elimina il listener
			                baseform.progress.btn_annulla.removeActionListener(this);
			                
							baseform.progress.setCancel(true);
							
							try
							{
								// Cancelling the prepared statement aborts the running select.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null, e1, true, false);
							}
							
						}
			        });
					
					//la query viene eseguita in un thread separato in attesa del suo termine
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							// rs is assigned on the helper thread. join below makes the assignment
							// visible to the worker.
							rs = tab.selectQuery(query);
						}
					});
					// The worker waits on join while the query runs.
					t.start();
					try
					{
						t.join();
					}
					catch (InterruptedException e1)
					{
						// An interrupted wait is treated as a cancel.
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					// Checked after the query, so a cancelled load adds no rows.
					if(baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
					// A failed query yields no rows and RET_NODATA.
					if(rs == null) return Globs.RET_NODATA;
					
        			try
					{
        				MyHashMap values=null;
                	
        				// first requires a scrollable result. An empty set returns NODATA, and the
        				// table then shows zero rows.
        				if(!rs.first())
        					return Globs.RET_NODATA;
				    
        				// Cancel is checked before each row.
        				while(!rs.isAfterLast())
        				{
        					if(baseform.progress.isCancel())
        						return Globs.RET_CANCEL;
					    
        					values = new MyHashMap();
        					// Copies every column of the current row into the map, so DATA_COLS
        					// keys such as tesdoc_clifordesc come straight from the query.
        					values.putRowRS(rs, false);
        					
        					//estremi del documento
        					values.put("estremidoc",  	
        							Globs.getDocDesc(
        									values.getString("tesdoc_code"),
        									values.getDateDB("tesdoc_date"),
        									values.getInt("tesdoc_num"),
        									values.getString("tesdoc_group"),          
        									values.getInt("tesdoc_cliforcode")
        									)
        							);
        					//data di consegna solo se diversa dalla data del documento
        					values.put("dtconstass",Globs.DEF_STRING);
        					// The firm delivery date is shown only when filled and different from
        					// the document date, converted to display format. For example, a
        					// delivery date equal to tesdoc_date leaves the cell empty.
        					if(!Globs.checkNullEmptyDate(
        							values.getDateDB("tesdoc_dtcons_1")) 
        							&& !values.getDateDB("tesdoc_dtcons_1").equalsIgnoreCase(values.getString("tesdoc_date")))
        						values.put("dtconstass", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getDateDB("tesdoc_dtcons_1")));

      					
        					VETT.add(values);

        					// Advances to the next row. isAfterLast ends the loop.
        					rs.next();
        				}
					}
        			catch (SQLException e)
					{
						// An SQL error while reading ends the load with the rows added so far and
						// no message.
						return Globs.RET_ERROR;
					}
        			return ret;
				}//doinbackground
			
				@Override
				protected void done()
	            {
	            	// Closes the progress panel before anything else.
	            	setMessage(3,null);
					try
					{
						get();
						
						// A NODATA or cancelled run still leaves a usable empty list.
						if(VETT == null)
							VETT = new ArrayList<>();
				        
				        // Fired on the event thread, so the table rereads VETT through this model.
				        table_model.fireTableDataChanged();

						// Shows the row count, at most ROW_LIMIT.
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
						
					}
	                catch (InterruptedException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	                catch (ExecutionException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	                catch(java.lang.IllegalArgumentException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	            }
	            
	            public void setMessage(int mode, String str)
	            {
	                // Modes 0 to 2 set a progress message line, and 3 closes the panel.
	                switch(mode)
	                {
		                case 0:
		                	baseform.progress.setmex(0,str);
		                	break;
		                case 1:
		                	baseform.progress.setmex(1,str);
		                	break;
		                case 2:
		                	baseform.progress.setmex(2,str);
		                	break;
		             	case 3:
		             		baseform.progress.finish();
		             		break;
	             	}
	            }
	        };
	        // Started through invokeLater. The load then runs asynchronously after addRows
	        // returns.
	        final MyTask task = new MyTask();

			SwingUtilities.invokeLater(new Runnable() {
   			 public void run() {
      			task.execute();
   			 	}
			});
			
	    }

	    public void addRow(Integer numrow)
	    {
	    	// With null, every row from 0 to the list size is reported as inserted. Otherwise only
	    	// the given row is reported as updated.
	    	if(numrow == null)
	    		super.fireTableRowsInserted(0,VETT.size());
	    	else
		        super.fireTableRowsUpdated(numrow,numrow);
	    }

	    public void dupRow()
	    {
	    }

	    public void delRow(int rowIndex)
	    {
	    }

	    public void delAllRow()
	    {
	    	// A new empty list replaces the old one before the deletion event is fired.
	    	VETT = new ArrayList<>();
	    	
    		super.fireTableRowsDeleted(0,TABLE.getRowCount());
	    }
	    
	    /**
	     * No cell is editable. Rows are only chosen, never edited.
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {return false;}
		
	} //class MyTableModel extends AbstractTableModel		
} // end mag5600
