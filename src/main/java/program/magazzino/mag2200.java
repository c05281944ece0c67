/*
 * Builds a three-tab Swing form that filters warehouse document headers (tesdoc) by code, date,
 * number, holder, customer attributes, agent, payment, carrier, driver and vehicle. It lists up to
 * 500 matching documents and prints or exports them through a Coordi layout. Filter fields feed
 * setta_filtri, which rebuilds the shared WHERE string; the table model loads rows from that WHERE
 * in a SwingWorker, and stampa reuses it, or replaces it with the keys of the rows selected in the
 * list, to stream rows into Print_Export. TESDOC_TYPE, set by setType from the holder combo, gates
 * the subject, destination and list filters, and abildocs_doc restricts lookups, listings and
 * prints to authorized document codes. Construction order matters: initialize builds components,
 * settaeventi wires listeners on them, and settaPredef fills defaults.
 */
package program.magazzino;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.trasporti.db.Traspmezzi;
import java.util.Iterator;
import java.util.Set;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ConvColumn;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.base.GlobsBase;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.componenti.MyCheckBox;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.vari.Main;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Every component lives in the inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett and
 * pnl_vett under a string key. settaText, setta_filtri, settaeventi, setta_dati and TBListener all
 * look components up by those same keys, so a key created in initialize must be renamed in every
 * one of them together; a missing key makes get return null and the caller fail.
 */
public class mag2200 extends Application
{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gives each data field a focus-loss hook that calls settaText with that component, so only
	 * the lookup tied to the field just left runs, and only if its text changed; settaeventi
	 * registers the single instance through baseform.setDatiFocus.
	 */
	class MyFocusListener implements FocusListener 
	{  
		@Override
		public void focusGained(FocusEvent e) 
		{
		}
		@Override
		public void focusLost(FocusEvent e)
		{
			mag2200.this.settaText(e.getComponent());
		}  
	}

  /**
   * Passed to Lis_Form, to the list table's ListParams and to the toolbar's esegui call, so it
   * identifies this module in all three places.
   */
  private String progname = "mag2200";

  //connessione al db
  public Connection conn = null;
	/**
	 * One shared instance serves every data field; it keeps no state of its own.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * When non-empty, the doccodeiniz list button appends an OR group on causmag_typesogg built
	 * from these values; null or empty adds nothing.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	/**
	 * When non-empty, the doccodeiniz list button discards the clauses from setta_filtri and keeps
	 * only an OR group on tabdoc_typedoc built from these values.
	 */
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Rebuilt from empty on each setta_filtri call and read afterwards by the table model's
	 * addRows query and by the print task; after conversion it starts with " WHERE" or is empty.
	 */
	private String WHERE = null;
	/**
	 * Holds the WHERE used for the last list load; init(false) reloads only when the current WHERE
	 * differs. It starts empty, so if the first WHERE is also empty the list stays unloaded until
	 * Aggiorna is pressed.
	 */
	private String OLD_WHERE = "";
  /**
   * Appended to the category, group and zone panel titles in initialize.
   */
  private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	/**
	 * null while the holder combo is on its first item, otherwise the combo index minus one (0, 1
	 * or 2); set only by setType. Value 2 clears the subject fields in settaText, and 0 or 1 also
	 * selects the destination table type.
	 */
	private Integer TESDOC_TYPE = null;
	/**
	 * Loaded once in the constructor from Abildocs.getDocAut; when null, settaText, addRows and
	 * the print loop skip their authorization checks entirely.
	 */
	private ArrayList<MyHashMap> abildocs_doc  = null; // autorizzazione documenti
	
	/**
	 * Returned by setta_dati for the MOVMAG_IMPORTO and MOVMAG_PREZZO layout parameters.
	 */
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	/**
	 * Reset by stampa, then grown by tesdoc_impdoc once per distinct document key in the print
	 * loop; setta_dati prints its current value for CF_TOTDOC, so it is complete only when the
	 * final totals are written.
	 */
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	
	//Etichette Variabili
	private MyLabel lbl_doccodeiniz_des = null;
	/**
	 * Show the description of the start and end document codes, or a placeholder, as written by
	 * settaText.
	 */
	private MyLabel lbl_doccodefine_des = null;

  //labels
  private MyLabel lbl_clifor_iniz_des = null;
	/**
	 * Each description label sits beside its code field and is written by settaText lookups or by
	 * the subject and destination list buttons; setta_dati also prints the subject, agent and
	 * driver ones as layout parameters, so their text must be current before printing.
	 */
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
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
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	private MyLabel lbl_conducente_iniz_des = null;
	private MyLabel lbl_conducente_fine_des = null;
	private MyLabel lbl_automezzi_iniz_des = null;
	private MyLabel lbl_automezzi_fine_des = null;
  
	//MyTable
	private MyTableInput table = null;
	/**
	 * Created in initialize around table; as an inner class it reads WHERE, OLD_WHERE and the
	 * filter components of this form directly.
	 */
	private MyTableModel table_model = null;
	/**
	 * Assigned by the MyTableModel constructor and used by getColIndexView to turn model columns
	 * into view positions.
	 */
	private MyTableInputColumns table_model_col = null;
  
	/**
	 * Written when a list load finishes: the row count by done, the three totals by the worker
	 * summing tesdoc_impdoc and tesdoc_impiva.
	 */
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
  
	//Pulsanti
	private MyButton btn_funzdoc = null;
  
	//PopupMenu
	private JPopupMenu popup_funzdoc = null;
	/**
	 * PopupListener compares the event source with these three items by identity to pick which
	 * document keys to open; double clicks and the toolbar button trigger them through doClick.
	 */
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
  
	//ComboBoxes Variabili
	private String[] TYPEMOV_ITEMS = {
		"Tutte le righe",
		"Righe di Articoli",
		"Righe di Estemporanei",
		"Righe di Commento"
	};
	/**
	 * OPER_ITEMS index 0 wraps the search text as LIKE '%text%' and index 1 as LIKE 'text%'; in
	 * TYPEMOV_ITEMS, indexes 1, 2 and 3 select movmag_typemov 0, 2 and 1 respectively in
	 * setta_filtri.
	 */
	private String[] OPER_ITEMS = {"Contiene","Inizia per"};
  /**
   * getOrderByCol maps each position to a column (0 none, 1 tesdoc_typesogg, 2 causmag_typesogg, 3
   * clifor_code, 4 clifor_ragsoc, 5 tesdoc_codage, 6 tesdoc_codpag, 7 tesdoc_codvett_1), so items
   * may be renamed but not reordered without changing that method too.
   */
  private String[] ORDERBY_ITEMS = {"Nessun Ordinamento","Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore"};
  /**
   * setta_filtri reads index 1 as documents whose generated-document fields are all filled and
   * index 2 as documents whose fields are all empty; index 0 adds no clause.
   */
  private String[] DOCFATT_ITEMS = {"Tutti i documenti","Solo documenti fatturati","Solo documenti non fatturati"};

  //form base
  public Lis_Form baseform = null;

  //export
  private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	public void setType() 
	{
		//TipoIntestatario
		//***********************************************************************************************
		if(cmb_vett.get("causmag_typesogg").getSelectedIndex()==0)
		{
			// With no holder type chosen the subject list gets clifor_codetype -1, the same filter
			// used below for the type with no selectable subject, so the list offers no subjects.
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if(cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==0)
		{
			// Holder combo indexes 1 and 2 map to TESDOC_TYPE 0 and 1, which is also the
			// clifor_codetype the subject list then filters on.
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		}
		else if(cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==1)
		{
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		}
		else if(cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==2)
		{
			TESDOC_TYPE = 2;
			//Nessun soggetto selezionabile
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}

		//Tipo Documento
		//***********************************************************************************************
		String where = Globs.DEF_STRING;
		// The causmag_typesogg column resolves because the doccode_lis query built in initialize
		// joins causmag on tabdoc_codecausmag.
		if(TESDOC_TYPE!=null) where = " @AND causmag_typesogg = " + TESDOC_TYPE;
		// The doctype combo's first entry means any type and gets "<> -1"; later entries map to
		// tabdoc_typedoc by subtracting one, the same offset setta_filtri uses.
		if(cmb_vett.get("doctype").getSelectedIndex()>0)
			where = where + " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex()-1);
		else
			where = where + " @AND tabdoc_typedoc <> -1";
		
		if(where!=null)
		{
			// setFilterWhere replaces the list's previous filter, so the list reflects only the
			// current combo values.
			btn_vett.get("doccode_lis").setFilterWhere(where);
		}
	}
	
	/**
	 * Applies the Seleziona Tutti state. With it on, the table is disabled and every row is
	 * selected, and stampa prints from the full WHERE; with it off, the user picks rows and stampa
	 * prints only those. The checkbox listener and MyTableModel.init call it.
	 */
	public void setAllDocs(boolean state) 
	{
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// On an empty table only the checkbox and enabled state change; a selection from 0 to -1
		// would be an invalid interval.
		if(table.getRowCount()<=0) return;
		if(chk_vett.get("allselect").isSelected())
		{
			table.setRowSelectionInterval(0, table.getRowCount()-1);
			// The function button is disabled while all rows are selected because PopupListener
			// works on exactly one selected row.
			btn_funzdoc.setEnabled(false);
		}
		else 
		{
			table.clearSelection();
			btn_funzdoc.setEnabled(true);
		}
	}

	/**
	 * Opens the company database connection, then builds the form in a fixed order: initialize
	 * creates components, colors are applied, authorized documents are loaded, settaeventi wires
	 * listeners, settaPredef sets defaults, and the two Tabdoc combos are filled. If the
	 * connection fails it shows the error and returns with nothing built.
	 */
	public mag2200(Gest_Lancio gl,String args)
	{
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(this.conn==null)
		{
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be set before initialize, which passes this.gl to Lis_Form and to every
		// multi-select filter query.
		this.gl = gl;
		this.gc = new Gest_Color(this.gl.applic);

		//elementi dinamici durante l'esecuzione del modulo
		//***********************************
		this.initialize();
		
		//setta colori e caratteristiche dei bottoni, delle liste e degli sfondi
		//******************************** 
		this.gc.setComponents(this);
		
		//documenti abilitati
		abildocs_doc = Abildocs.getDocAut(this.conn,this.gl.applic);
		
		//eventuali listener
		//***************************************
		this.settaeventi();

		//imposta i valori predefiniti ai componenti
		//***************************************
		this.settaPredef();
		
		//setta la combo di Tabdoc
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"),2,1); 
		
		//setta la combo di Tabdoc
		//**********************************
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
		
		//*******************************************************************
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	//**********************************************************************************************
	@Override
	public void settaPredef() 
	{		
		//Setto le date predefinite
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		// The start date is azienda_annogest followed by "-01-01", the first day of the management
		// year, and the end date is today in display form. Each is written only if its field is
		// visible, matching setta_filtri, which ignores hidden fields.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if(txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);

		// MODE_NOPRINT goes to settacampi, which applies it through Lis_Form and then refreshes
		// component state and labels.
		this.settacampi(Globs.MODE_NOPRINT,true);

		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
		// A null component makes settaText run every lookup, so each description label matches the
		// defaults just written.
		this.settaText(null);

	}
	
	/**
	 * Returns the column chosen in the ordering combo, or an empty string for index 0; addRows and
	 * stampa both put it, with a trailing comma, before their fixed date and number ordering.
	 * Example: index 4 gives "clifor_ragsoc", so the print orders by "clifor_ragsoc,tesdoc_date
	 * ASC,tesdoc_num ASC,tesdoc_group ASC".
	 */
	public String getOrderByCol() 
	{
		String col = "";
		if(cmb_vett.get("printorder").getSelectedIndex()==0)
			col = "";
		else if(cmb_vett.get("printorder").getSelectedIndex()==1)
			col = "tesdoc_typesogg";
		else if(cmb_vett.get("printorder").getSelectedIndex()==2)
			col = "causmag_typesogg";
		else if(cmb_vett.get("printorder").getSelectedIndex()==3)
			col = "clifor_code";
		else if(cmb_vett.get("printorder").getSelectedIndex()==4)
			col = "clifor_ragsoc";
		else if(cmb_vett.get("printorder").getSelectedIndex()==5)
			col = "tesdoc_codage";
		else if(cmb_vett.get("printorder").getSelectedIndex()==6)
			col = "tesdoc_codpag";
		else if(cmb_vett.get("printorder").getSelectedIndex()==7)
			col = "tesdoc_codvett_1";
		
		return col;
	}
	
	
	/**
	 * Enables or disables labels, text fields, buttons and combos together according to
	 * baseform.stato_dati; checkboxes and panels are not in these loops and are only passed on to
	 * setKeysData.
	 */
	@Override
	public void settaStato()
	{
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		{
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// setKeysData runs after the loops with OPT_STATE, so any per-key state it applies is not
		// undone by the bulk enabling above.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
    
    /**
     * Refreshes description labels from the code fields. With a null component every lookup runs;
     * otherwise a block runs only for the component that lost focus and only if its text changed,
     * since && binds tighter than || in each test. The document code blocks also enforce
     * authorization, and a denial returns early, skipping every later refresh in that call.
     */
    @Override
  public void settaText(Component comp) {
 
    // Shared by both document code blocks and closed after them.
    ResultSet tabdoc      = null;

    try {
      if (comp==null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {

        // The start placeholder is shown first so an empty code leaves it in place; a lookup that
        // finds nothing then shows STR_NODATA instead.
        lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
        if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
          if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty()) {                 
            if (abildocs_doc!=null) {
              // A document code the user may not use is wiped together with its label, focus goes
              // back to the field, and the method returns before the subject and other labels are
              // refreshed.
              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                baseform.setFocus(txt_vett.get("doccodeiniz"));
                Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                return; 
              }
            }
            lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }; 
            
      }

      // Same flow as the start code, with the end-field placeholder.
      if (comp==null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
        lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);
        if (!txt_vett.get("doccodefine").getText().isEmpty()) {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
          lbl_doccodefine_des.setText(Globs.STR_NODATA);
          if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty()) {                 
            if (abildocs_doc!=null) {
              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                lbl_doccodefine_des.setText(Globs.DEF_STRING);
                baseform.setFocus(txt_vett.get("doccodefine"));
                Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                return; 
              }
            }
            lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }; 
      }
      
      // Closes the lookup result set; it stays null when no code was looked up.
      if (tabdoc != null) {
        tabdoc.close();
      }

      
    } catch (SQLException e) {
      // A database error is reported and the method goes on with the remaining lookups below.
      Globs.gest_errore(context, e, true, false);
    }
    
    
    // Subject lookups run only for holder types 0 and 1; with no type or type 2 both subject
    // fields are emptied, so no old subject code reaches setta_filtri.
    if (TESDOC_TYPE != null && !TESDOC_TYPE.equals((Integer) 2)) {
      
      // labels
      if (comp==null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
        // The lookup receives TESDOC_TYPE so the code is searched among subjects of that type, and
        // it writes a description or the given placeholder into the label.
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp==null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
    }
    else {
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }
      
    // From here every range field follows one pattern: its table's findrecord_obj reads the code
    // from the field and writes a description or the start/end placeholder into the paired label.
    if (comp==null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
    }    
    
    // Parentheses here are explicit, so the block runs for a null component or for either
    // destination field when its text changed. Destinations belong to one subject, so lookups run
    // only when both subject codes are filled and equal: start 15 and end 15 refresh both labels,
    // start 15 and end 20 leave them untouched.
    if (comp==null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) || (comp.equals(txt_vett.get("destin_1_fine"))&& txt_vett.get("destin_1_fine").isTextChanged())) {
      if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
        Integer varind_type = null;
        // The destination type follows the holder type, 0 for customers and 1 for suppliers; type
        // 2 leaves it null and skips both lookups.
        if (TESDOC_TYPE.equals((Integer) 0))
          varind_type = 0; // cliente
        else if (TESDOC_TYPE.equals((Integer) 1))
          varind_type = 1; // fornitore
        if (varind_type != null) {
          // Both labels are refreshed together, using the start subject code, whichever
          // destination field changed.
          Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
          Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
        }
      }
    }
    
    // Payment-document codes are looked up in Tabdoc like the document codes, but without an
    // authorization check.
    if (comp==null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
    }

    if (comp==null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
      // Carrier lookups are called without this form's connection, unlike the other tables here.
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("conducente_iniz")) && txt_vett.get("conducente_iniz").isTextChanged()) {
      Tabcond.findrecord_obj(conn, txt_vett.get("conducente_iniz"), lbl_conducente_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("conducente_fine")) && txt_vett.get("conducente_fine").isTextChanged()) {
      Tabcond.findrecord_obj(conn, txt_vett.get("conducente_fine"), lbl_conducente_fine_des, Globs.STR_CAMPOFINE);
    }    
    if (comp==null || comp.equals(txt_vett.get("automezzi_iniz")) && txt_vett.get("automezzi_iniz").isTextChanged()) {
      Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_iniz"), lbl_automezzi_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("automezzi_fine")) && txt_vett.get("automezzi_fine").isTextChanged()) {
      Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_fine"), lbl_automezzi_fine_des, Globs.STR_CAMPOFINE);
    }    
    
  
  }

  
    /**
     * Applies the open mode through Lis_Form; component state is refreshed either way, but labels
     * only when setOpenMode reports success.
     */
    @Override
  public void settacampi(int openmode, boolean settaval) {
    
    // Returns silently while baseform is missing, as it is before initialize has run.
    if (baseform == null)
      return;
            
    boolean ret = baseform.setOpenMode(openmode, settaval);  
    if (!ret) {
        settaStato();   
        return;
    }
    
    settaStato();   
    
    settaText(null);
              
  }

  
    /**
     * Always true: this form has no key fields to validate.
     */
    @Override
  public Boolean checkChiavi() {
    
    return true;

  }
  
  
    /**
     * Validation run at the start of stampa; returning false stops the print before any export is
     * set up.
     */
    @Override
  public Boolean checkDati() {

    // without the end field, the start document code is mandatory
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      // Returns false with focus left on the empty code field.
      return false;
    }

    return true;

  }
	
	/* ##############################################
	 * #  SQL where to add to builded query
	 * ############################################## */
	public String setta_filtri(ArrayList<String> sel_filters) {

		// Builds the filter clauses from every visible, non-empty field. The full set goes into
		// the WHERE field, while the return value holds only the clauses whose keys appear in
		// sel_filters, which list buttons use to narrow their own lists; a null sel_filters
		// returns an empty string. Multi-select lists, the invoiced combo, the text search and
		// fixed keys reach WHERE only. Clauses are joined with "@AND" and converted at the end
		// into one WHERE followed by ANDs.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// WHERE starts empty on every call, so no clause from a previous call survives.
		WHERE = "";
		
		// filtro tipo documento
		if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0)  {
			// filter
			tmp_where = " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
			// The combo index minus one is the tabdoc_typedoc code, the same offset setType uses:
			// index 2 adds " @AND tabdoc_typedoc = 1".
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doctype")) {
				// The clause is copied into the returned filters only when the caller asked for
				// this key.
				ret_filters += tmp_where;
			}
		}
		
		// Filtri Documento
		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// filter
			if(!txt_vett.get("doccodefine").isVisible()) {
				// With the end field hidden the start code selects exactly one document code,
				// which is why checkDati and the list tab require it in that mode. Single quotes
				// are doubled, so a code A'B is written as 'A''B'.
				tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			} else {
				// With both fields visible the codes form an inclusive range compared as strings.
				tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			}
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}
		
		// Fine Codice
		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}
		
		//Lista con filtro documenti
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		// The multi-select list returns its own clause mapping the chosen tabdoc codes onto
		// tabdoc_code; a null or empty result is skipped, and this clause never reaches the
		// returned filters.
		if(!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// filtro data documento
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			// getDateDB turns the displayed date into the form the database compares; both date
			// bounds are inclusive.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine data documento
		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}
		
		// filtro numero documento
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			// filter
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
			// A number of 0 counts as unset, so no filter can be placed on number 0 itself.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}

		// filtro numero documento
		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			// filter
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// filtro group documento
		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";
			// Group codes are compared as strings, so the bound follows the database's text
			// ordering.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}

		// filtro group documento
		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// The holder type filter is added whenever a type is chosen, including type 2;
		// causmag_typesogg resolves through the causmag join of each query that receives WHERE.
		if(TESDOC_TYPE!=null) {
			tmp_where = " @AND causmag_typesogg = "+TESDOC_TYPE;
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("causmag_typesogg")) {
				ret_filters += tmp_where;
			}
			
			// Subject code ranges apply only to customers and suppliers; for type 2 settaText also
			// clears the subject fields.
			if(TESDOC_TYPE==0 || TESDOC_TYPE==1) {
				// filtro clfor
				if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					// filter
					tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					// filter on ok
					if(sel_filters !=null &&
					   sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}

				// fine filtro clfor
				if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					// filter
					tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					// filter on ok
					if(sel_filters !=null &&
					   sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		
		//Lista con filtro clienti
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		// Chosen subject codes are mapped from clifor_code onto tesdoc_cliforcode and compared as
		// integers.
		if(!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// Gestione di documento fatturato / non fatturati
		if(cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			// Index 1 keeps documents whose generated-document code, date and number are all set;
			// index 2 keeps those whose code, date, number and group are all empty or zero.
			if(cmb_vett.get("docfatt").getSelectedIndex()==1) {
				WHERE += 
					" @AND "+"tesdoc_gendoccode"+" <> ''"+
					" @AND "+"tesdoc_gendocdate"+" <> "+Globs.DEF_DATE+
					" @AND "+"tesdoc_gendocnum"+" <> 0";
			} else if(cmb_vett.get("docfatt").getSelectedIndex()==2) {
				WHERE += 
						" @AND "+"tesdoc_gendoccode"+" = ''"+
						" @AND "+"tesdoc_gendocdate"+" = "+Globs.DEF_DATE+
						" @AND "+"tesdoc_gendocnum"+" = 0"+
						" @AND "+"tesdoc_gendocgroup"+" = ''";
			}
		}
		
		// ricerca testo nella descrizione del movimento
		if(txt_vett.get("rictext").isVisible() && !txt_vett.get("rictext").getText().isEmpty()) {
			// Operator index 0 searches anywhere in the text and index 1 only at its start; both
			// patterns end with "%'".
			String ricoper = " LIKE '%";
			if(cmb_vett.get("ricoper").getSelectedIndex()==1) {
				// ricerca per inizio testo
				ricoper = " LIKE '";
			}
			
			// The row type restriction is added only together with search text; the type combo
			// alone adds nothing.
			if(cmb_vett.get("rictypemov").getSelectedIndex() > 0) {
				if(cmb_vett.get("rictypemov").getSelectedIndex()==1) {
					WHERE += " @AND "+"movmag_typemov"+" = "+0;
				} else if(cmb_vett.get("rictypemov").getSelectedIndex()==2) {
					WHERE += " @AND "+"movmag_typemov"+" = "+2;
				} else if(cmb_vett.get("rictypemov").getSelectedIndex()==3) {
					WHERE += " @AND "+"movmag_typemov"+" = "+1;
				}
				
			}
			
			// Example: text "vite" with operator index 1 and row type index 1 adds " @AND
			// movmag_typemov = 0 @AND movmag_descpro LIKE 'vite%'". The movmag columns resolve
			// through the movmag join in addRows.
			WHERE += " @AND "+"movmag_descpro"+ricoper+txt_vett.get("rictext").getText().replace("'", "''")+"%'";
		}

		// filtro categoria-1
		if(txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
			// Category, group and zone filters use clifor columns, so they depend on the clifor
			// join of the query that receives WHERE.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro categoria-1
		if(txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro categoria-1
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro categoria-2
		if(txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro categoria-2
		if(txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro categoria-2
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro gruppo-1
		if(txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro gruppo-1
		if(txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro gruppo-1
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro gruppo-2
		if(txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro gruppo-2
		if(txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro gruppo-2
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro zona-1
		if(txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
			// The first zone pair filters clifor_zona and the second clifor_zonasub.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro zona-1
		if(txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro zona-1
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro zona-2
		if(txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro zona-2
		if(txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro zona-2
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro agente
		if(txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'";
			// Agent, payment, destination, carrier, driver and vehicle ranges filter tesdoc
			// columns directly and need no join.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro agente
		if(txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro agente
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro pagamento
		if(txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro pagamento
		if(txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro pagamento
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro destinazione
		if(txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText().replace("'", "''")+"'";
			// Destination codes filter tesdoc_coddes_1.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro destinazione
		if(txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro destinazione
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro vettore-1
		if(txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
			// The two carrier pairs filter tesdoc_codvett_1 and tesdoc_codvett_2 respectively.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro vettore-1
		if(txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro vettore-1
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro vettore-2
		if(txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro vettore-2
		if(txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro vettore-2
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}


		// filtro conducente
		if(txt_vett.get("conducente_iniz").isVisible() && !txt_vett.get("conducente_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_conducen >= '"+txt_vett.get("conducente_iniz").getText().replace("'", "''")+"'";
			// Driver range on tesdoc_conducen.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("conducente_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro conducente
		if(txt_vett.get("conducente_fine").isVisible() && !txt_vett.get("conducente_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_conducen <= '"+txt_vett.get("conducente_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("conducente_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro conducente
		popfilter = btn_vett.get("conducente_lis").getFilterWhere("tabcond_code", "tesdoc_conducen", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro Automezzi
		if(txt_vett.get("automezzi_iniz").isVisible() && !txt_vett.get("automezzi_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codemezzo >= '"+txt_vett.get("automezzi_iniz").getText().replace("'", "''")+"'";
			// Vehicle range on tesdoc_codemezzo.
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("automezzi_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro Automezzi
		if(txt_vett.get("automezzi_fine").isVisible() && !txt_vett.get("automezzi_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codemezzo <= '"+txt_vett.get("automezzi_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("automezzi_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro Automezzi
		popfilter = btn_vett.get("automezzi_lis").getFilterWhere("traspmezzi_code", "tesdoc_codemezzo", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Filtri passati dall'esterno e fissati staticamente
		if(gl.fixkeys!=null) {
			// Each fixed key is a column name whose value is a list of string arrays read at
			// PAR_OPER and PAR_VALUE; every array becomes " @AND column operator 'value'", so a
			// key with two arrays adds two clauses. These clauses reach WHERE only.
			Set<Map.Entry<String, Object>> fixedfilters = gl.fixkeys.entrySet();
			Iterator<Map.Entry<String, Object>> it = fixedfilters.iterator();
			while (it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		// Only the first "@AND" becomes WHERE. Example: " @AND tesdoc_num >= 5 @AND tesdoc_num <=
		// 9" becomes " WHERE tesdoc_num >= 5 AND tesdoc_num <= 9"; an empty WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned filters get the same conversion on their own, so they form a complete WHERE
		// of their own.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		// Callers that only need WHERE ignore this value.
		return ret_filters;
	}
;

	/**
	 * Registers every listener on the components created by initialize, so it must run after it.
	 * Range list buttons for simple tables are wired through each table's btnrecord_obj; document,
	 * subject, destination and payment-document buttons get their own listeners below; the
	 * toolbar's btntb_progext button is tied to the fields through Globs.gest_event.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {			
			// Switching tabs acts only when the list tab becomes selected.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					//sulla terza scheda, se il codice finale e' nascosto, serve un codice documento iniziale
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						// In single-code mode with no start code a warning is shown and the list
						// is not loaded, though the list tab stays selected.
						if (baseform.tabbedpane.getSelectedIndex() == 2) {
							if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
								Globs.mexbox(context, 
										"Attenzione", "Non \u00e8 stato inserito il codice documento!", 
										JOptionPane.WARNING_MESSAGE);
								return;
							}
							
							// init(false) reloads only when the filters changed since the last
							// load.
							table_model.init(false);
						}
					}
				}
			});
		}
		
		table.addMouseListener(new MouseListener(){
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				// The column comes from the click position, while the row is the current
				// selection.
				int col = table.getColumnModel().getColumnIndexAtX(e.getX());

				// Clicks are ignored while Seleziona Tutti has disabled the table or no row is
				// selected.
				if (table.isEnabled() && row >= 0) {
					if (e.getClickCount() == 2) {
						// Double clicks on the key columns open the document itself, on the
						// reference column the referenced document, and on the generated column
						// the deferred invoice; other columns do nothing.
						if (
								(col == table_model.getColIndex("tesdoc_code"))
								|| (col == table_model.getColIndex("tesdoc_date"))
								|| (col == table_model.getColIndex("tesdoc_num"))
								|| (col == table_model.getColIndex("tesdoc_group"))
							) {
							// doClick goes through PopupListener, so the single-row checks apply
							// to double clicks too.
							popup_funzdoc_docmod.doClick();
						}
						else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
							popup_funzdoc_rifmod.doClick();
						}
						else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
							popup_funzdoc_fatmod.doClick();
						}

						e.consume();
					}
				}
			}
		});

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Aggiorna always reloads, even when the filters are unchanged.
				table_model.init(true);
			}
		});
		
		// Changes to either combo rebuild TESDOC_TYPE and the list filters at once, before any
		// list or print reads them.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		// Same handler as the document type combo, so both combos always leave the same state.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		
		
		// Opens the document code list narrowed by the type, holder and end-code filters; the
		// chosen code then goes through settaText, so authorization is checked as for typed input.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				// setta_filtri also rebuilds WHERE with all current filters as a side effect.
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// Example: values 1 and 3 give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)",
				// replacing the clauses returned by setta_filtri.
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The holder group is appended to whatever WHERE is in place, for example " @AND
				// (causmag_typesogg = 0)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);					
				// An empty map means the list was closed without a choice.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		
		// Same as the start list, but bounded by the start code instead of the end code, and
		// without the type group overrides.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);					
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});

		
		// Lists tesdoc headers restricted by the type, holder, subject, code and end-of-range
		// filters, and copies date, number and group of the chosen document into the start fields.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// The tabdoc and causmag joins make tabdoc_typedoc and causmag_typesogg available
				// to the filters from setta_filtri.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +
							" ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code"; 
				lp.WHERE = setta_filtri(sel_filters);
				
				
				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);					
				if (valoresel.size() != 0) {
					// All three start fields come from one document, so the range begins exactly
					// at it.
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Mirror of the start list: bounded by the start fields and filling the end date, number
		// and group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +
							" ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code"; 
				lp.WHERE = setta_filtri(sel_filters);
				
				
				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);					
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		
		// Offers subjects of the current holder type, bounded above by the end code when one is
		// set; nothing opens with no type or type 2.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				// Example: end code 120 adds " @AND clifor_code <= 120", so only codes up to 120
				// are listed.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY " + "clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);					
				if (valoresel.size() != 0) {
					// The chosen code and name are written directly, without a settaText lookup,
					// since the list row already carries the name.
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Mirror of the start list: bounded below by the start code.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY " + "clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}				
			}
		});
		
		//CATEGORIE
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		// Each call passes the list button, its own field, the opposite end field, 0 for a start
		// field or 1 for an end field, and the description label.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		
		//GRUPPI
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		
		//ZONE
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		
		//AGENTI
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		//PAGAMENTI
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		
		//VETTORI
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		//CONDUCENTI
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), 0, lbl_conducente_iniz_des);
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), 0, lbl_conducente_fine_des);

		//AUTOMEZZI
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), 0, lbl_automezzi_iniz_des);
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), 0, lbl_automezzi_fine_des);
		
		// Destinations are listed only for one subject: a holder type of 0 or 1 and equal start
		// and end subject codes are required, otherwise the button only moves focus.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				
				if (varind_type == null) return;
				
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					// A chosen row with an empty destination code is ignored, leaving the field as
					// it was.
					if (valoresel.get("varind_code").isEmpty()) return;
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}				
			}
		});
		
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;

				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				
				if (varind_type == null) return;

				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (valoresel.get("varind_code").isEmpty()) return;
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}				
			}
		});
		
		//DOCUMENTI - TIPO_PAGAMENTO
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				// Lists Tabdoc codes with tabdoc_typedoc of 50 or higher, with a decoded type
				// description column built through ConvColumn; the chosen code is then described
				// by settaText.
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] {90, 300, 170};
				lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[] {"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});
		
		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] {90, 300, 100};
				lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[] {"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});
		
		
		//GESTIONE EVENTI GENERALI
		Globs.gest_event(txt_vett.get("doccodeiniz"),		btn_vett.get("doccodeiniz"),		baseform.getToolBar().btntb_progext);
		// Each field is linked with its list button and with the toolbar's btntb_progext button,
		// whose clicks TBListener handles according to which field has focus.
		Globs.gest_event(txt_vett.get("doccodefine"),		btn_vett.get("doccodefine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"),		btn_vett.get("clifor_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),		btn_vett.get("clifor_fine"),		baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("categ_1_iniz"),		btn_vett.get("categ_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"),		btn_vett.get("categ_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"),		btn_vett.get("categ_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"),		btn_vett.get("categ_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"),		btn_vett.get("gruppo_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"),		btn_vett.get("gruppo_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"),		btn_vett.get("gruppo_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"),		btn_vett.get("gruppo_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), 		btn_vett.get("zona_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), 		btn_vett.get("zona_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), 		btn_vett.get("zona_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), 		btn_vett.get("zona_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), 		btn_vett.get("agenteiniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), 		btn_vett.get("agentefine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"),	 		btn_vett.get("pagaminiz"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"),	 		btn_vett.get("pagamfine"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"),		btn_vett.get("destin_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"),		btn_vett.get("destin_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"),		btn_vett.get("docpaginiz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"),		btn_vett.get("docpagfine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"),	btn_vett.get("vettore_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"),	btn_vett.get("vettore_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"),	btn_vett.get("vettore_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"),	btn_vett.get("vettore_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_iniz"),	btn_vett.get("conducente_iniz"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_fine"),	btn_vett.get("conducente_fine"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_iniz"),	btn_vett.get("automezzi_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_fine"),	btn_vett.get("automezzi_fine"),		baseform.getToolBar().btntb_progext);		
		
		// The table is linked with the function button the same way, so the toolbar button acts on
		// the selected cell.
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

  /**
   * Validates, prepares the export for the destination and the layout chosen on the toolbar, then
   * runs the query and writes the output in a SwingWorker. It returns true as soon as the task is
   * scheduled; the outcome reaches the user through export.end_doc in done.
   */
  @Override
  public Boolean stampa(String destin) {

    //prima controllo i dati
    if (!checkDati()) {
      return false;
    }

    //azzera il totale documenti
    CF_TOTDOC = Globs.DEF_DOUBLE;

    //istanzia l'export
    export = new Print_Export(null, context, gl);
    // The layout code read from the toolbar picks the Coordi layout; a false result from either
    // setup step ends the print before any task starts.
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    //settaggio dati del file
    if (!export.settaFile())
      return false;

    //init progress bar
    baseform.progress.init(0, 100, 0, true);

    //inserisco il task in background
    class MyTask extends SwingWorker<Object, Object> {

      /**
       * Kept as a field so the cancel listener can call cancel on the running query.
       */
      private Statement st = null;
      private String query = Globs.DEF_STRING;
      /**
       * Returned when the row loop finishes normally; the cancel listener switches it to
       * RET_CANCEL.
       */
      private String ret = Globs.RET_OK;
      /**
       * Captured when the task is created, so a later change on the toolbar does not affect this
       * run.
       */
      private String coordi_code = baseform.getToolBar().coordi_code;
      private String coordi_appl = gl.applic;
      /**
       * Header values keyed CT_* and running totals keyed CR_*, looked up by setta_dati when a
       * layout parameter names them; in layout mode CR totals restart for each document.
       */
      private MyHashMap CT_VALUES = new MyHashMap();
      private MyHashMap CR_VALUES = new MyHashMap();
      /**
       * Product code printed for the current body row, replaced by a translated label for
       * non-article rows.
       */
      private String CC_CODEPRO = Globs.DEF_STRING;
      /**
       * A separate connection used only for the streaming query and released in done.
       */
      private Connection conn_query = null;
      private String str_estemp = Lang.traduci("Estemporaneo");
      private String str_commen = Lang.traduci("Commento");

      //costruttore
      MyTask() {
        super();
      }

      /**
       * Rebuilds WHERE from the filters, replaces it with the selected documents' keys unless
       * Seleziona Tutti is on, streams the query and writes rows. The returned string is the RET_*
       * code given to end_doc: RET_NODATA when nothing matched or every row was skipped,
       * RET_CANCEL after cancellation, RET_ERROR on failure.
       */
      @Override
      protected String doInBackground() {
        try {

          //setto i filtri di testata
          setta_filtri(null);

          //filtri per documento
          if (!chk_vett.get("allselect").isSelected()) {
            // Each selected row adds one parenthesized group matching its six key columns.
            String tmp_where = "";
            int[] rowsel = table.getSelectedRows();
            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {
              // Selected table rows are used directly as VETT positions.
              row = table_model.VETT.get(rowsel[x]);
              if (row == null)
                continue;
              // Text values go through sqlString and numbers are inserted as read.
              tmp_where += " @AND (" +
                      "tesdoc_code" + " = '" + sqlString(row.getString("tesdoc_code")) + "'" + " AND " +
                      "tesdoc_date" + " = '" + sqlString(String.valueOf(row.getDateDB("tesdoc_date"))) + "'" + " AND " +
                      "tesdoc_num" + " = " + row.getString("tesdoc_num") + " AND " +
                      "tesdoc_group" + " = '" + sqlString(row.getString("tesdoc_group")) + "'" + " AND " +
                      "tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
                      "tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") +
                      ")";
            }

            //controlla se si e' selezionato qualcosa
            if (tmp_where.isEmpty())
              return Globs.RET_NODATA;

            // Example with two rows: " @AND (r1) @AND (r2)" gets a closing parenthesis, every @AND
            // becomes OR, and the first OR becomes "@AND (", giving " @AND ( (r1) OR (r2))" and
            // finally " WHERE ( (r1) OR (r2))".
            tmp_where = tmp_where.concat(")");
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            // The header filters from setta_filtri are replaced, so only the selected document
            // keys constrain the print. With Seleziona Tutti on, WHERE keeps every filter and has
            // no 500-row limit, so the print can cover more documents than the list shows.
            WHERE = tmp_where;
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
          }

          //colonne e clausola orderby
          ArrayList<String> fixcols = new ArrayList<String>();
          // Selects all columns; the layout's source table comes from coordi_tablegen.
          fixcols.add("*");
          String orderby = Globs.DEF_STRING;
          // Example: ordering index 3 gives "clifor_code,tesdoc_date ASC,tesdoc_num
          // ASC,tesdoc_group ASC".
          if (!getOrderByCol().isEmpty())
            orderby += getOrderByCol() + ",";
          orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC," + "tesdoc_group" + " ASC";

          //query
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
          // Writes the generated query to standard output.
          System.out.println(query);

          //prepara la query
          setMessage(1, "Esecuzione Query...");
          // A new connection is opened for this query rather than reusing conn.
          conn_query = Globs.DB.connetti(Database.DBAZI, true);
          st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          // A forward-only, read-only statement with a fetch size of Integer.MIN_VALUE is the JDBC
          // setting some drivers take as a request to stream rows one at a time instead of loading
          // the whole result.
          st.setFetchSize(Integer.MIN_VALUE);

          //nuovo listener al pulsante annulla
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            // Listeners left by earlier tasks are removed first, so only this task's handler
            // reacts to the cancel button.
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              //se la terminazione e' gia' stata richiesta non fa niente
              if (baseform.progress.isCancel())
                return;
              //domanda la conferma all'utente
              Object[] opt = {"    Si    ", "    No    "};
              // The default button is No; only the first option, Si, returns 0 and confirms.
              int retmsg = Globs.optbox(context, "Attenzione",
                      "Confermi l'annullamento dell'operazione?",
                      JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                      null, opt, opt[1]);
              if (retmsg != 0)
                return;
              //toglie il listener
              baseform.progress.btn_annulla.removeActionListener(this);
              //chiede la partenza del cancel
              baseform.progress.setCancel(true);
              //interrompe la query in corso
              try {
                // Cancelling the statement stops the executeQuery running in the query thread; the
                // loop then sees isCancel and returns RET_CANCEL.
                st.cancel();
                ret = Globs.RET_CANCEL;
              } catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });

          //lancia la query
          Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                // On failure the error is reported and rs_dati stays null, which the checks below
                // turn into RET_NODATA.
                export.rs_dati = st.executeQuery(query);
              } catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
              }
            }
          });
          t.start();
          // The worker blocks until the query thread ends, while the event thread stays free to
          // handle the cancel button.
          t.join();

          //controlli vari di terminazione
          if (baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          // This next call moves onto the first row, so the loop below starts on it without a
          // separate first read.
          if (export.rs_dati == null)
            return Globs.RET_NODATA;
          else if (!export.rs_dati.next())
            return Globs.RET_NODATA;

          //campi di testata documento
          ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);

          //campi di corpo
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);

          //campi di totale documento
          ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);

          //campi di totale finale
          ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

          //campi fissi
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

          //compila e scrive i campi fissi
          if (coordi_ff != null) setta_dati(coordi_ff);
          // Fixed fields are written once before any row and again on the last page.
          export.scrivi_fissi();

          //setto la progressbar sul totale record
          export.tot_row = export.rs_dati.getInt("totcount");
          // The progress maximum comes from a totcount column expected in the first row of the
          // layout query.
          baseform.progress.init(0, export.tot_row, 0, false);

          // Column names and count are read once for the text and HTML header rows.
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();
          // check_write records whether anything was written, so totals and the last page are
          // produced only for non-empty output.
          boolean check_write = false;
          String str_cur = Globs.DEF_STRING;
          // str_old holds the key of the document whose header was last written (layout mode
          // only), str_tot the key whose tesdoc_impdoc was last added (all modes).
          String str_old = Globs.DEF_STRING;
          String str_tot = Globs.DEF_STRING;

          //esegue una registrazione alla volta!
          while (true) {

            //controlla se si e' alla fine
            if (export.rs_dati.isAfterLast()) {
              //scrive i totali solo se ho scritto qualcosa
              if (check_write) {
                //scrive i totali dell'ultimo documento
                if (coordi_cr != null) {
                  // At the end of the cursor the last document's totals and then the final totals
                  // are written, each only if its layout section exists.
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }

                //scrive i totali finali
                if (coordi_cf != null) {
                  setta_dati(coordi_cf);
                  export.scrivi_ciclici(coordi_cf);
                }
              }

              //esci se non ha scritto nulla
              if (!check_write) {
                // Every row may have been skipped by the authorization or payment checks; the
                // result is then RET_NODATA.
                return Globs.RET_NODATA;
              }

              //dice che sono all' ultima pagina
              export.lastpage = true;

              //riscrive i campi fissi sull'ultima pagina
              export.scrivi_fissi();

              break;
            }

            //se l'utente ha cliccato sul pulsante del cancel
            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            // The counter also advances for rows skipped below, so progress counts rows read.
            export.cur_row++;
            // The percentage uses integer division: row 37 of 150 shows 3700 / 150 = 24 %.
            baseform.progress.setval(export.cur_row);

            //setta le percentuali
            setMessage(2, (export.cur_row * 100 / export.tot_row) + " %");
            setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

            //controlla i documenti autorizzati
            if (abildocs_doc != null)
              if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
                // Skipped rows must advance the cursor before continue, or the same row would be
                // read again forever.
                export.rs_dati.next();
                continue;
              }

            //controlla che il tipo pagamento non sia fra quelli esclusi
            if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"),
                    cmb_vett.get("docpagtype"),
                    txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
              // Rows whose payment code is excluded by the payment-document type and range filters
              // are skipped the same way.
              export.rs_dati.next();
              continue;
            }

            //chiave del documento corrente
            str_cur = export.rs_dati.getString("tesdoc_code") + export.rs_dati.getString("tesdoc_date") + export.rs_dati.getString("tesdoc_num") +
                    export.rs_dati.getString("tesdoc_group") + export.rs_dati.getString("tesdoc_typesogg") + export.rs_dati.getString("tesdoc_cliforcode");
            // The text and HTML exports write one flat line per row and ignore the header, body
            // and total layouts.
            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              //scrive la riga di intestazione del csv se richiesta
              if (export.cur_row == 1 && export.expcolcsv) {
                // Columns 1 to count - 1 are written, with a separator after each but the last one
                // written: with 5 columns, columns 1 to 4 and three separators. The header depends
                // on export.expcolcsv and on this being the first row read.
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null)
                    export.linetext.write(rsmd.getColumnName(x));
                  if (x != rsmd.getColumnCount() - 1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              //scrive la riga di dati
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                // A null value writes nothing, but its separator still follows, so column
                // positions stay aligned.
                if (export.rs_dati.getString(x) != null)
                  export.linetext.write(export.rs_dati.getString(x));
                if (x != rsmd.getColumnCount() - 1)
                  export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
              check_write = true;
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              //scrive la riga di intestazione
              if (export.cur_row == 1) {
                // The HTML header row is written on the first row read; null names and values
                // become empty cells.
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null)
                    export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              //scrive la riga di dati
              export.linehtml.append("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null)
                  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                else
                  export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
              check_write = true;
            } else {
              // In layout mode the key is the concatenation of code, date, number, group, holder
              // type and subject code; a different key, compared case-insensitively, starts a new
              // document after closing the previous one.
              if (!str_cur.equalsIgnoreCase(str_old)) {
                str_old = str_cur;
                //chiude il documento precedente se ho scritto qualcosa
                if (check_write) {
                  //scrive i totali del precedente documento
                  if (coordi_cr != null) {
                    // The previous document's totals are written before its CR values are cleared.
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                  }
                  //reset di tutti i cr values
                  for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) {
                    // Every CR value is reset so the next document's totals start over.
                    CR_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
                  }
                  // With "Stampa singoli documenti per pagina" checked, each new document begins
                  // on a new page.
                  if (chk_vett.get("pagedoc").isSelected()) {
                    //va fuori pagina solo se lo richiede esplicitamente sul filtri
                    export.add_page(true);
                  }
                }

                //scrive i dati di testata del documento
                if (coordi_ct != null) {

                  //reset
                  for (Map.Entry<?, ?> entry : CT_VALUES.entrySet())
                    CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);

                  //setta i dati (che sono le intestazioni)
                  CT_VALUES.put("CT_DOCUMENTO", GlobsBase.TABDOC_TYPEDOC_ITEMS[export.rs_dati.getInt("tabdoc_typedoc")] + " (" + export.rs_dati.getString("movmag_code") + ")" + " del "
                          + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_date")) + " num. " + Globs.getDocNum(export.rs_dati.getInt("movmag_num"), export.rs_dati.getString("movmag_group"), export.rs_dati.getInt("movmag_cliforcode")));

                  // CT_DOCUMENTO above combines the document type label for tabdoc_typedoc, the
                  // code, the display date and the formatted number. CT_SOGGETTO defaults to
                  // "Soggetto: nessuno" and becomes a three-line customer or supplier block for
                  // movmag_typesogg 0 or 1.
                  CT_VALUES.put("CT_SOGGETTO", "Soggetto: nessuno");
                  if (export.rs_dati.getInt("movmag_typesogg") == 0) {
                    CT_VALUES.put("CT_SOGGETTO", "Cliente: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
                            export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
                            export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" + export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
                  } else if (export.rs_dati.getInt("movmag_typesogg") == 1) {
                    CT_VALUES.put("CT_SOGGETTO", "Fornitore: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
                            export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
                            export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" + export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
                  }

                  // One-line variant of the subject, with the same type rules.
                  CT_VALUES.put("CT_SOGGETTO2", "Soggetto: nessuno");
                  if (export.rs_dati.getInt("movmag_typesogg") == 0) {
                    CT_VALUES.put("CT_SOGGETTO2", "Cliente: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                  } else if (export.rs_dati.getInt("movmag_typesogg") == 1) {
                    CT_VALUES.put("CT_SOGGETTO2", "Fornitore: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                  }

                  // The destination block is built only for a document with a destination code and
                  // a customer or supplier holder; since the reset above clears every existing CT
                  // key, a destination never carries over from the previous document.
                  if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
                    Integer varind_type = null;
                    if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
                      varind_type = 0;
                    else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                      varind_type = 1;

                    if (varind_type != null) {
                      ResultSet varind = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
                      if (varind != null) {
                        CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
                                varind.getString("varind_ragind") + ", " + varind.getString("varind_ragnum") + "\n" +
                                varind.getString("varind_ragcap") + " " + varind.getString("varind_ragcom") + "(" + varind.getString("varind_ragprv") + ")" + "\n");
                        varind.close();
                      }
                    }
                  }

                  //scrive la testata
                  setta_dati(coordi_ct);
                  // setta_dati fills the values of the header layout, which is then written once
                  // per document.
                  export.scrivi_ciclici(coordi_ct);
                }
              }

              //scrive i dati di riga
              CC_CODEPRO = export.rs_dati.getString("movmag_codepro");
              // Row types 2 and 1 print the translated "Estemporaneo" and "Commento" labels
              // instead of a product code.
              if (export.rs_dati.getInt("movmag_typemov") == 2)
                CC_CODEPRO = str_estemp;
              else if (export.rs_dati.getInt("movmag_typemov") == 1)
                CC_CODEPRO = str_commen;

              // The body layout is written once per row.
              if (coordi_cc != null) {
                setta_dati(coordi_cc);
                export.scrivi_ciclici(coordi_cc);
              }

              check_write = true;
            }

            //incrementa i totali
            CR_VALUES.put("CR_TOTQTA", CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("movmag_quantita"));
            CR_VALUES.put("CR_TOTPEZ", CR_VALUES.getDouble("CR_TOTPEZ") + export.rs_dati.getDouble("movmag_numpezzi"));
            CR_VALUES.put("CR_TOTCOL", CR_VALUES.getDouble("CR_TOTCOL") + export.rs_dati.getDouble("movmag_numcolli"));

            CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("movmag_imponettiva"));
            CR_VALUES.put("CR_VALCOMPL", CR_VALUES.getDouble("CR_VALCOMPL") + export.rs_dati.getDouble("movmag_impolordiva"));
            // tesdoc_impdoc is added once for each document, on its first row.
            if (!str_cur.equalsIgnoreCase(str_tot)) {
              // Example: document A on three rows with tesdoc_impdoc 100 and document B on two
              // rows with 50 add 100 + 50 = 150, not 400.
              str_tot = str_cur;
              CF_TOTDOC = CF_TOTDOC + export.rs_dati.getDouble("tesdoc_impdoc");
            }

            //integrazione macmov separatamente!
            String check_macmov = null;
            try {
              // When the query has no macmov_specie column, getString throws and the exception is
              // ignored, so the macmov totals are simply not kept; a null value skips them too.
              check_macmov = export.rs_dati.getString("macmov_specie");
              if (check_macmov != null) {
                CR_VALUES.put("CR_MACMOV_NUMPEZZI", CR_VALUES.getDouble("CR_MACMOV_NUMPEZZI") + export.rs_dati.getDouble("macmov_numpezzi"));
                CR_VALUES.put("CR_MACMOV_QUANTITA", CR_VALUES.getDouble("CR_MACMOV_QUANTITA") + export.rs_dati.getDouble("macmov_quantita"));
              }
            } catch (SQLException e) {
            }

            // Written rows advance the cursor only here; the end-of-cursor check at the top of the
            // loop stops it.
            export.rs_dati.next();
          }
        } catch (SQLException e) {
          // Each failure is reported and mapped to a return code: interruption to RET_CANCEL,
          // everything else to RET_ERROR.
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        } catch (Exception e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        }
        return ret;
      }

      /**
       * Runs on the event thread after doInBackground: ends the progress display, closes the
       * statement and query connection, and hands the result code to end_doc; if get fails,
       * end_doc receives RET_ERROR or RET_CANCEL instead.
       */
      @Override
      protected void done() {
        baseform.progress.finish();
        try {
          //libera tutto
          if (st != null)
            st.close();
          Globs.DB.disconnetti(conn_query, false);
          // get returns the string returned by doInBackground.
          export.end_doc((String) get());
        } catch (ExecutionException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        } catch (SQLException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        } catch (CancellationException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        } catch (InterruptedException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        } catch (Exception e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
      }

      /**
       * Copies every parameter of one layout section into the export maps. Object type 1 takes the
       * value of the data column named by the parameter, passed through ConvColumn.convIntValues;
       * object type 2 computes it from the filter fields, the CT and CR maps or the running
       * values; other object types are skipped. coordi_type 1 rows go to vettdf, all others to
       * vettdc.
       */
      public void setta_dati(ResultSet rs_coordi) {
        try {

          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;
          // The same layout result set is reused for every document and row, so it is rewound each
          // time; this needs a scrollable result.
          rs_coordi.first();
          while (!rs_coordi.isAfterLast()) {

            param = Globs.DEF_STRING;
            valore = Globs.DEF_STRING;

            if ((rs_coordi.getInt("coordi_object") >= 1) &&
                    (rs_coordi.getInt("coordi_object") <= 2)) {
              //segnala quale parametro stampare nello stream
              param = rs_coordi.getString("coordi_param");

              //ricava il valore dal parametro
              if (rs_coordi.getInt("coordi_object") == 2) {
                // Named parameters are tried in order, and the CT map is checked before the
                // row-level names, so the first match wins.
                if (param.equalsIgnoreCase("DATAINIZ")) {
                  valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdateiniz").getText());
                } else if (param.equalsIgnoreCase("DATAFINE")) {
                  valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdatefine").getText());
                } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
                  valore = lbl_clifor_iniz_des.getText();
                } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
                  valore = lbl_clifor_fine_des.getText();
                } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
                  valore = lbl_agenteiniz_des.getText();
                } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
                  valore = lbl_agentefine_des.getText();
                } else if (param.equalsIgnoreCase("CONDUCENTE_INIZ")) {
                  valore = lbl_conducente_iniz_des.getText();
                } else if (param.equalsIgnoreCase("CONDUCENTE_FINE")) {
                  valore = lbl_conducente_fine_des.getText();
                } else if (CT_VALUES.containsKey(param)) {
                  valore = CT_VALUES.get(param).toString();
                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                  // getRow gives the data cursor's current position, which counts skipped rows
                  // too.
                  valore = String.valueOf(export.rs_dati.getRow());
                } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
                  valore = MOVMAG_IMPORTO;
                } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
                  valore = MOVMAG_PREZZO;
                } else if (param.equalsIgnoreCase("CC_CODEPRO")) {
                  valore = CC_CODEPRO;
                } else if (CR_VALUES.containsKey(param)) {
                  valore = CR_VALUES.get(param).toString();
                } else if (param.equalsIgnoreCase("CF_TOTDOC")) {
                  valore = CF_TOTDOC.toString();
                }
              } else {
                //valore preso dalla colonna del risultato
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }

              //alimenta il foglio
              if (rs_coordi.getInt("coordi_type") == 1)
                export.vettdf.put(param, valore);
              else
                export.vettdc.put(param, valore);
            }

            rs_coordi.next();

          }
        } catch (SQLException e) {
          // A database error is reported and ends this section's fill; values set so far remain in
          // the maps.
          Globs.gest_errore(context, e, true, false);
        }
      }

      /**
       * Modes 0 to 2 set the progress messages and mode 3 ends the progress display; other modes
       * do nothing.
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

    //esegue il task
    final MyTask taskprint = new MyTask();
    // The task is started from the event thread; stampa does not wait for it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  //valore stringa per un letterale sql tra apici
  private static String sqlString(String value) {
    // Prepares a value for a single-quoted SQL literal: null stays null, backslashes and single
    // quotes are doubled, so A'B\C becomes A''B\\C.
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Builds the three tabs and all components, registering each in the shared maps under the key
   * the rest of the class uses; tab 0 holds document, subject, text search and print parameters,
   * tab 1 the advanced range filters, tab 2 the document list with its totals.
   */
  @Override
  public void initialize(){
    // Lis_Form receives TBListener, so toolbar clicks reach this class.
    this.baseform = new Lis_Form(this.conn, this.progname, this, new TBListener(), this.gl);
    // Tab indexes 0, 1 and 2 are fixed here; the change listener in settaeventi treats index 2 as
    // the list tab.
    this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, "Center", 1, false, false, false);
    this.baseform.creapaneltabs(0, null, "Filtri generali");
    this.baseform.creapaneltabs(1, null, "Filtri avanzati");
    this.baseform.creapaneltabs(2, null, "Lista documenti");

    /* panel tab0 */
    MyPanel panel_tab0 = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    /* panel tab1 */
    MyPanel panel_tab1 = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    /* panel tab2 */
    MyPanel panel_tab2 = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // inizio panel_tab0 (PANNELLO FILTRI)
    // intervallo date / codici / contatore iniziali
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    // Panels stack vertically below 20 pixels of space at the top of the tab.
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    // [documenti]
    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
      // [doctype]
      pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      // The combo is created without items; the constructor fills it through
      // GlobsMag.setComboTabdoc, after settaeventi.
      lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
      cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
      // [doccodeiniz]
      pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
      // Multi-select list of document codes whose clause setta_filtri adds to WHERE; setType later
      // replaces its filter.
      btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
      ListParams lp = new ListParams("tabdoc");
      // The causmag join lets setType filter this list on causmag_typesogg.
      lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
      btn_vett.get("doccode_lis").setFilterQuery(this.conn, this.gl, lp, "tabdoc", "doccode_lis");
      txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
      btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
      lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);
      // [doccodefine]
      pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
      // The clean button empties both code fields through setFilterClear; every range below gets
      // the same kind of button.
      btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
      txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
      btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
      lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
      // pulisci codici documenti
      btn_vett.get("doccode_clr").setFilterClear(this.context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

      // [pnl_dociniz]
      pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        // [docdateiniz]
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
        // Date fields; setta_filtri reads them through getDateDB.
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
        // [docnuminiz]
        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
        // Numeric fields read with getInt, where 0 counts as empty.
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        // [docgroupiniz]
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        // bottone lista
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

      // [pnl_docfine]
      pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        // [docdatefine]
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
        // [docnumfine]
        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
        txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
        // [docgroupfine]
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
        txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
        // bottone lista
        btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

    // [pnl_soggetto]
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
      // [causmag_typesogg]
      pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
      // Index 0 of this combo means no holder type; setType maps later indexes to TESDOC_TYPE by
      // subtracting one.
      cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
      // [clifor_iniz]
      pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
      btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
      lp = new ListParams("clifor");
      // The initial subject list filter uses TESDOC_TYPE as it is at construction; setType
      // replaces it through setFilterWhere once a combo changes.
      lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+this.TESDOC_TYPE);
      btn_vett.get("clifor_lis").setFilterQuery(this.conn, this.gl, lp, "clifor", "clifor_lis");
      txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
      btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
      lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);
      // [clifor_fine]
      pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
      btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
      txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
      btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
      lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
      // pulisci codici soggetti
      btn_vett.get("clifor_clr").setFilterClear(this.context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);
    // /[pnl_soggetto]

    // [pnl_ricerca]
    pnl_vett.put("pnl_ricerca", new MyPanel(panel_dati_tab0, null, "Ricerca testo nel corpo documento"));
    pnl_vett.get("pnl_ricerca").setLayout(new BoxLayout(pnl_vett.get("pnl_ricerca"), BoxLayout.PAGE_AXIS));
      // [pnl_ricerca_1]
      pnl_vett.put("pnl_ricerca_1", new MyPanel(pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("rictypemov", new MyLabel(pnl_vett.get("pnl_ricerca_1"), 1, 20, "Tipo di righe di ricerca", 2, null));
      // Row type and operator combos matter only when the search text is filled.
      cmb_vett.put("rictypemov", new MyComboBox(pnl_vett.get("pnl_ricerca_1"), 25, this.TYPEMOV_ITEMS));
      // [pnl_ricerca_2]
      pnl_vett.put("pnl_ricerca_2", new MyPanel(pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("rictext", new MyLabel(pnl_vett.get("pnl_ricerca_2"), 1, 20, "Ricerca nella descrizione", 2, null));
      cmb_vett.put("ricoper", new MyComboBox(pnl_vett.get("pnl_ricerca_2"), 15, this.OPER_ITEMS));
      txt_vett.put("rictext", new MyTextField(pnl_vett.get("pnl_ricerca_2"), 50, "W060", "Inserisci il testo da ricercare."));
    // /[pnl_ricerca]

    // [pnl_parametri]
    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
      // [pnl_parametri_1]
      pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
      pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
        // [printorder]
        pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
        // Positions must match getOrderByCol.
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, this.ORDERBY_ITEMS, false));
        // [docfatt]
        pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 20, "Filtro documenti fatturati", 4, null));
        // Positions must match the docfatt handling in setta_filtri.
        cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, this.DOCFATT_ITEMS, false));
      // [pnl_parametri_2]
      pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
      pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
        // [pagedoc]
        pnl_vett.put("pagedoc", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        // Read in the print loop to start each document on a new page.
        chk_vett.put("pagedoc", new MyCheckBox(pnl_vett.get("pagedoc"), 1, 0, "Stampa singoli documenti per pagina", false));
    // /[pnl_parametri]
    // fine panel_tab0

    // inizio panel_tab1 (PANNELLO FILTRI AVANZATI)
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    // Advanced filters sit in one vertical panel of two-column rows: categories, groups, zones,
    // agent and payment, destination and payment document, carriers, then driver and vehicle.
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
    // [pnl_categorie]
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
      // [pnl_categ_1]
      pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        // [categ_1_iniz]
        pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Multi-select lists created without extra parameters; setta_filtri maps their chosen
        // codes onto the matching clifor or tesdoc column.
        btn_vett.get("categ_1_lis").setFilterQuery(this.conn, this.gl, null, "catclifor", "categ_1_lis");
        txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [categ_1_fine]
        pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
        btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("categ_1_clr").setFilterClear(this.context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);
      // [pnl_categ_2]
      pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        // categ_2_iniz
        pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("categ_2_lis").setFilterQuery(this.conn, this.gl, null, "catclifor", "categ_2_lis");
        txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // categ_2_fine
        pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
        btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("categ_2_clr").setFilterClear(this.context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
      // /[pnl_categorie]
    // [pnl_gruppi]
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
      // [pnl_gruppo_1]
      pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        // [gruppo_1_iniz]
        pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("gruppo_1_lis").setFilterQuery(this.conn, this.gl, null, "grpclifor", "gruppo_1_lis");
        txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [gruppo_1_fine]
        pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("gruppo_1_clr").setFilterClear(this.context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
      // [pnl_gruppo_2]
      pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        // [gruppo_2_iniz]
        pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("gruppo_2_lis").setFilterQuery(this.conn, this.gl, null, "grpclifor", "gruppo_2_lis");
        txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [gruppo_2_fine]
        pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("gruppo_2_clr").setFilterClear(this.context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
      // /[pnl_gruppi]
    // [pnl_zone]
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
      // [pnl_zona_1]
      pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        // [zona_1_iniz]
        pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("zona_1_lis").setFilterQuery(this.conn, this.gl, null, "tabzone", "zona_1_lis");
        txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [zona_1_fine]
        pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
        btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("zona_1_clr").setFilterClear(this.context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);
      // [pnl_zona_2]
      pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        // [zona_2_iniz]
        pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("zona_2_lis").setFilterQuery(this.conn, this.gl, null, "tabzone", "zona_2_lis");
        txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [zona_2_fine]
        pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
        btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("zona_2_clr").setFilterClear(this.context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
      // /[pnl_zone]
    // [pnl_agepag]
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
      // [pnl_agente]
      pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
      pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        // [agenteiniz]
        pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("agente_lis").setFilterQuery(this.conn, this.gl, null, "tabage", "agente_lis");
        txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
        btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [agentefine]
        pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
        btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("agente_clr").setFilterClear(this.context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
      // [pnl_pagam]
      pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
      pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        // [pagaminiz]
        pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("pagam_lis").setFilterQuery(this.conn, this.gl, null, "tabpag", "pagam_lis");
        txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
        btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [pagamfine]
        pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
        btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("pagam_clr").setFilterClear(this.context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);
      // /[pnl_pagam]
    // /[pnl_agepag]
    // [pnl_destpag]
    pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
      // [pnl_destin]
      pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
      pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        // [destin_1_iniz]
        pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
        btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        lp = new ListParams("varind");
        // The destination multi-select list starts with a varind_type of -1.
        lp.WHERE = " @AND varind_type = -1";
        btn_vett.get("destin_1_lis").setFilterQuery(this.conn, this.gl, lp, "varind", "destin_1_lis");
        txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [destin_1_fine]
        pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
        btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
        btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("destin_1_clr").setFilterClear(this.context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
      // [pnl_docpag]
      pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
      pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
        // [docpagtype]
        pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
        // Filled by the constructor through GlobsMag.setComboTabdoc and read, together with the
        // payment-document range, by GlobsMag.check_block_pag in the list load and the print loop.
        cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
        // [docpaginiz]
        pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
        btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [docpagfine]
        pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
        btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
      // /[pnl_docpag]
    // /[pnl_destpag]
    // [pnl_vettori]
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
      // [pnl_vettore_1]
      pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
      pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        // [vettore_1_iniz]
        pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Carrier lists run on Globs.DB.CONN_DBGEN instead of this form's company connection.
        btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, this.gl, null, "tabvett", "vettore_1_lis");
        txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [vettore_1_fine]
        pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("vettore_1_clr").setFilterClear(this.context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);
      // [pnl_vettore_2]
      pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
      pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        // [vettore_2_iniz]
        pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, this.gl, null, "tabvett", "vettore_2_lis");
        txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [vettore_2_fine]
        pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("vettore_2_clr").setFilterClear(this.context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
      // /[pnl_vettori]
    // [pnl_filtriagg_8]
    pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
      // [pnl_conducente]
      pnl_vett.put("pnl_conducente", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Conducente"));
      pnl_vett.get("pnl_conducente").setLayout(new BoxLayout(pnl_vett.get("pnl_conducente"), BoxLayout.PAGE_AXIS));
        // [conducente_iniz]
        pnl_vett.put("conducente_iniz", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("conducente_iniz", new MyLabel(pnl_vett.get("conducente_iniz"), 1, 15, "Dal conducente", null, null));
        btn_vett.put("conducente_lis", new MyButton(pnl_vett.get("conducente_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("conducente_lis").setFilterQuery(this.conn, this.gl, null, "tabcond", "conducente_lis");
        txt_vett.put("conducente_iniz", new MyTextField(pnl_vett.get("conducente_iniz"), 10, "W010", null));
        btn_vett.put("conducente_iniz", new MyButton(pnl_vett.get("conducente_iniz"), 0, 0, null, null, "Lista", 0));
        lbl_conducente_iniz_des = new MyLabel(pnl_vett.get("conducente_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [conducente_fine]
        pnl_vett.put("conducente_fine", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("conducente_fine", new MyLabel(pnl_vett.get("conducente_fine"), 1, 15, "Al conducente", null, null));
        btn_vett.put("conducente_clr", new MyButton(pnl_vett.get("conducente_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("conducente_fine", new MyTextField(pnl_vett.get("conducente_fine"), 10, "W010", null));
        btn_vett.put("conducente_fine", new MyButton(pnl_vett.get("conducente_fine"), 0, 0, null, null, "Lista", 0));
        lbl_conducente_fine_des = new MyLabel(pnl_vett.get("conducente_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("conducente_clr").setFilterClear(this.context, txt_vett.get("conducente_iniz"), txt_vett.get("conducente_fine"), null, null, null, null);
      // [pnl_traspmezzi]
      pnl_vett.put("pnl_traspmezzi", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Automezzo"));
      pnl_vett.get("pnl_traspmezzi").setLayout(new BoxLayout(pnl_vett.get("pnl_traspmezzi"), BoxLayout.PAGE_AXIS));
        // [automezzi_iniz]
        pnl_vett.put("automezzi_iniz", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("automezzi_iniz", new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 15, "Dal Mezzo", null, null));
        btn_vett.put("automezzi_lis", new MyButton(pnl_vett.get("automezzi_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        btn_vett.get("automezzi_lis").setFilterQuery(this.conn, this.gl, null, "traspmezzi", "automezzi_lis");
        txt_vett.put("automezzi_iniz", new MyTextField(pnl_vett.get("automezzi_iniz"), 10, "W010", null));
        btn_vett.put("automezzi_iniz", new MyButton(pnl_vett.get("automezzi_iniz"), 0, 0, null, null, "Lista", 0));
        lbl_automezzi_iniz_des = new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [automezzi_fine]
        pnl_vett.put("automezzi_fine", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("automezzi_fine", new MyLabel(pnl_vett.get("automezzi_fine"), 1, 15, "Al Mezzo", null, null));
        btn_vett.put("automezzi_clr", new MyButton(pnl_vett.get("automezzi_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("automezzi_fine", new MyTextField(pnl_vett.get("automezzi_fine"), 10, "W010", null));
        btn_vett.put("automezzi_fine", new MyButton(pnl_vett.get("automezzi_fine"), 0, 0, null, null, "Lista", 0));
        lbl_automezzi_fine_des = new MyLabel(pnl_vett.get("automezzi_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("automezzi_clr").setFilterClear(this.context, txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_fine"), null, null, null, null);
      // /[pnl_traspmezzi]
    // /[pnl_filtriagg_8]

    // fine panel_tab1

    // inizio panel_tab2 (PANNELLO LISTA DOCUMENTI)
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    // The list tab holds the buttons row, the table in a scroll pane of preferred size 1000 by
    // 300, and the count and totals row.
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    // [docoriglista]
    pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
    pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
      // [tastilista]
      MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
      panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
        // [funzioni]
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_funzioni = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // Opens the document popup menu; setAllDocs enables it only while Seleziona Tutti is off.
        this.btn_funzdoc = new MyButton(panel_funzioni, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica documento selezionato", 0);
        // popup_funzdoc
        this.popup_funzdoc = new JPopupMenu();
        // Each item gets its own PopupListener instance, which decides by event source which
        // document to open.
        this.popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        this.popup_funzdoc_docmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_docmod);
        this.popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        this.popup_funzdoc_fatmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_fatmod);
        this.popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
        this.popup_funzdoc_rifmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_rifmod);
        // il menu si apre solo se il bottone e' abilitato
        this.btn_funzdoc.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            // The menu opens on mouse press only while the button is enabled.
            if (btn_funzdoc.isEnabled()) popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
          }
        });
        // [seldocs]
        MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        // Toggling it calls setAllDocs through the listener added in settaeventi.
        chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
        // [tastiorig_dx]
        MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
          // aggiorna
          btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
          // Not focusable, so pressing it does not take focus from the table or fields.
          btn_vett.get("table_aggiorna").setFocusable(false);
      // table
      ListParams lp_table = new ListParams(null);
      lp_table.PRG_NAME = this.progname;
      lp_table.LISTNAME = "table_docorig";
      // LARGCOLS, NAME_COLS and DATA_COLS are parallel: position x gives width, header and VETT
      // key of column x, and sizeColumns and the model rely on equal lengths.
      lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160 };
      lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Pagamento", "Estremi fattura differita", "Documento riferimento" };
      // The _pers columns are computed by the CASE expressions in the addRows query.
      lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc_pers", "tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers", "tesdoc_rifdoccode_pers" };
      this.table = new MyTableInput(this.gl, this.gc, lp_table);
      // Creating the model also installs it and its column model on the table.
      this.table_model = new MyTableModel(this.table);
      // Multiple selection lets stampa print any chosen subset of documents when Seleziona Tutti
      // is off.
      this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      JScrollPane panel_scroll_table = new JScrollPane(this.table);
      panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
      pnl_vett.get("docoriglista").add(panel_scroll_table);
      // [fondolista]
      MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
      panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
        // [infolista]
        MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // Written by the load task's done with the number of rows kept.
        lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
      // totaleimporti
      Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
      Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
      // The totals labels get a black line border with small inner padding.
      Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
      MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
      new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
      // Three framed totals labels written by the load worker.
      lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
      panel_totaledocs.add(Box.createHorizontalStrut(15));
      new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
      lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
      panel_totaledocs.add(Box.createHorizontalStrut(20));
      new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
      lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", 4, bord_totval3);
  }

  /**
   * Closes the form: returns while the toolbar's exit button is disabled, otherwise disposes the
   * hosting dialog or removes the tab, closes the toolbar, releases the connection and clears
   * context and baseform.
   */
  @Override
  public void finalize(){
    if (!this.baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita " + this.gl.applic);
    // A form opened as a dialog is disposed; one opened as a tab is removed from Main.tabprog.
    if (this.context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) this.context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(this.context);
    }
    this.baseform.getToolBar().finalize();
    // Releases this form's company connection; the print task opens and releases its own.
    Globs.DB.disconnetti(this.conn, false);
    this.context = null;
    this.baseform = null;
  }

	/**
	 * Routes toolbar actions: btntb_progext opens the maintenance program matching the focused
	 * field, or acts on the focused table cell; every other button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {

		/**
		 * ToolBar event management
		 */
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					// Program names are passed to MyClassLoader.execPrg as they stand, each opened
					// in dialog mode.
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// 0 = clienti, 1 = fornitori
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					else 
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					// For subject fields the program depends on TESDOC_TYPE: ges0200 for 0,
					// ges0300 for 1, nothing otherwise.
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("conducente_iniz")) {
					MyClassLoader.execPrg(context,"ges3900","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("conducente_fine")) {
					MyClassLoader.execPrg(context,"ges3900","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("automezzi_iniz")) {
					MyClassLoader.execPrg(context,"trasp0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("automezzi_fine")) {
					MyClassLoader.execPrg(context,"trasp0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == table) {
					/**
					 * se attivo proprio sulla tabella mi comporto il pagina FUNZDOC!
					 */
					int row = -1;
					int col = -1;
					
					// Uses the selected cell and the same column mapping as a double click, so the
					// toolbar button and a double click open the same document.
					row = table.getSelectedRow();
					col = table.getSelectedColumn();
					if (!table.isEnabled() || (row<0 || col<0))
						return;

					if ( (col == table_model.getColIndex("tesdoc_code")) ||
						 (col == table_model.getColIndex("tesdoc_date")) ||
						 (col == table_model.getColIndex("tesdoc_num")) ||
						 (col == table_model.getColIndex("tesdoc_group")) 
						)
					{
						popup_funzdoc_docmod.doClick();
					}
					else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers"))
					{
						popup_funzdoc_rifmod.doClick();
					}
					else if (col == table_model.getColIndex("tesdoc_gendoccode_pers"))
					{
						popup_funzdoc_fatmod.doClick();
					}
				}
				// Focus returns to the component that had it.
				getCompFocus().requestFocusInWindow();
				
			} else {
				// Every toolbar button other than btntb_progext is executed by the toolbar with
				// this form's connection and program name.
				baseform.getToolBar().esegui(context,conn,(JButton) ae.getSource(),progname);
			}
		}
		
	}


    // Opens the selected document (or its generated/referenced document) in mag0100
    private class PopupListener implements ActionListener
  {

    /**
     * Opens the chosen document in mag0100 once exactly one row is selected: the row itself for
     * docmod, its generated document for fatmod (nothing if none), its reference document for
     * rifmod. Holder type and subject code always come from the selected row.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      if( !(e.getSource() instanceof JMenuItem)) return;

    // No selection shows a warning and stops.
    if (table.getSelectedRow() < 0) {
      Globs.mexbox(context, "Attenzione","Selezionare un documento!",JOptionPane.WARNING_MESSAGE);
      return;
    }
    // More than one selected row shows a warning, because a single document is opened.
    if (table.getSelectedRows().length > 1) {
      Globs.mexbox(context, "Attenzione","L'operazione può essere eseguita solo per un singolo documento!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    int rowsel = table.getSelectedRow();

    // Guards a selection with no matching VETT entry, such as while a reload is running.
    if (table_model.VETT == null || rowsel >= table_model.VETT.size()) return;

    String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
    String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
    String doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_num");
    String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");

    JMenuItem menuItem = (JMenuItem)e.getSource();

    if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod || menuItem == popup_funzdoc_rifmod) {
      if (menuItem == popup_funzdoc_fatmod) {
        // A document never invoiced has an empty generated code, so nothing opens.
        if ( table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
        doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
        doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
        doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
        doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
      }
      else if (menuItem == popup_funzdoc_rifmod) {
        doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
        doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
        doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
        doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
      }

      // The keys are passed as one PAR_FIXKEYS string of "name=value" pairs joined by "~", in the
      // order code, date, number, group, holder type, subject code; the date is the DB form
      // returned by getDateDB.
      MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS+"="+
        "tesdoc_code"+"="+doc_code+"~"+
        "tesdoc_date"+"="+doc_date+"~"+
        "tesdoc_num"+"="+doc_num+"~"+
        "tesdoc_group"+"="+doc_group+"~"+
        "tesdoc_typesogg"+"="+table_model.VETT.get(rowsel).getString("tesdoc_typesogg")+"~"+
        "tesdoc_cliforcode"+"="+table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
        Gest_Lancio.VISMODE_DLG);
    }

  }
  }

/**
 * Read-only table model over VETT, one MyHashMap per document row keyed by column name; columns
 * come from the table's ListParams. As an inner class it reads WHERE, OLD_WHERE, the filter fields
 * and baseform of the form, and its addRows refills VETT in a SwingWorker.
 */
class MyTableModel extends AbstractTableModel {
			
		private static final long serialVersionUID = 1L;
		
	    private MyTableInput TABLE;
		/**
		 * Replaced by delAllRow and filled by the load worker; PopupListener and stampa read it by
		 * row index.
		 */
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
		
		/**
		 * Installs itself as the table's model, sets the outer table_model_col as column model and
		 * creates columns from getColumnCount and getColumnName.
		 */
		public MyTableModel(MyTableInput table)	{
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		
		/**
		 * Rebuilds WHERE from the filters, then loads rows when forced or when WHERE differs from
		 * the last loaded one. setAllDocs(true) runs while the load is only scheduled, so at that
		 * moment the table is empty and only the checkbox and enabled state change.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
						
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {			
				// Example: a date range unchanged since the last visit gives an equal WHERE, so
				// returning to the list tab keeps the rows already shown.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		/**
		 * Applies LARGCOLS to each column as minimum, current and preferred width; it needs one
		 * width per column.
		 */
		public void sizeColumns() {
			// Setto la grandezza delle colonne
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			// Column count comes from NAME_COLS, and getColumnName reads the same array.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		} 

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}
		
		/**
		 * Converts a data column name to its position in the view through table_model_col.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;				
		}

		/**
		 * Linear search in DATA_COLS; returns the model position, or -1 when the name is absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;				
		}

		/**
		 * Out-of-range positions give an empty name, which no row key matches, so getValueAt
		 * returns null for them.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}

		/**
		 * The class comes from the first row's value for the column; with no rows or a null value
		 * it falls back to Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			}
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Selects and scrolls to one cell; positions outside the table are ignored.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);  
			TABLE.setColumnSelectionInterval(col, col);  
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Finds the next cell containing text, case-insensitively and literally through
		 * Pattern.quote, starting on the row after the selection and wrapping around. Example with
		 * 5 rows and row 1 selected: rows 2, 3, 4, 0 and 1 are scanned, and the search stops on
		 * coming back to row 2.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			String strtable;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			// With no selection the search starts at row 1, and after the last row it wraps to row
			// 0.
			if ((rowIndex + 1) < TABLE.getRowCount()) {
				++rowIndex;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}

				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					++findrow;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
				}
				
				if (findrow == rowIndex) {
					return;
				}
			}
		}
		
		/**
		 * Returns null for an empty model, otherwise the row's value under the DATA_COLS name of
		 * the column.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
	    	if (VETT == null || VETT.size() == 0) {
	    		return ret;
	    	}
	    	ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		/**
		 * Writes only to existing rows but always fires an update for the given row.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
	    	super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		/**
		 * Empties the list, then loads documents for the current WHERE in a SwingWorker: at most
		 * 500, one per document key, skipping unauthorized codes and blocked payments, and
		 * computes the totals shown under the table.
		 */
		public void addRows() {
			delAllRow();
	    	baseform.progress.init(0, 100, 0, true);
			
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
					String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code" + " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype"; 
					String orderby = " ORDER BY ";
					if (!getOrderByCol().isEmpty()) {
						orderby = orderby + getOrderByCol() + ",";
					}
					// Example: ordering index 6 gives " ORDER BY tesdoc_codpag,tesdoc_date
					// ASC,tesdoc_num ASC".
					orderby = orderby + "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC"; 
					// The subject display column shows "code - name" for holder types 0 and 1 and
					// the translated "Nessuno" for type 2.
					String tmp_tesdoc_type = "CASE " + "tesdoc_typesogg" + " WHEN 0 THEN CONCAT (" + "clifor_code" + ",' - '," + "clifor_ragsoc" + ") WHEN 1 THEN CONCAT (" + "clifor_code" + ",' - '," + "clifor_ragsoc" + ") WHEN 2 THEN '" + Lang.traduci("Nessuno") + "'" + " END AS '" + "clifor_ragsoc" + "_pers'";
					// The generated and reference display columns stay empty when the code is
					// empty, otherwise show "code - dd/mm/yyyy - number group".
					String tmp_tesdoc_gendoc = "CASE " + "tesdoc_gendoccode" + " WHEN '' THEN '' ELSE " + "CONCAT (" + "tesdoc_gendoccode" + ",' - '," + "DATE_FORMAT(" + "tesdoc_gendocdate" + ", '%d/%m/%Y'),' - '," + "tesdoc_gendocnum" + ",' '," + "tesdoc_gendocgroup" + ") END AS '" + "tesdoc_gendoccode" + "_pers'";
					String tmp_tesdoc_rifdoc = "CASE " + "tesdoc_rifdoccode" + " WHEN '' THEN '' ELSE " + "CONCAT (" + "tesdoc_rifdoccode" + ",' - '," + "DATE_FORMAT(" + "tesdoc_rifdocdate" + ", '%d/%m/%Y'),' - '," + "tesdoc_rifdocnum" + ",' '," + "tesdoc_rifdocgroup" + ") END AS '" + "tesdoc_rifdoccode" + "_pers'";
					
					// The clifor, tabdoc, causmag and movmag joins make every column used by
					// setta_filtri available; the movmag join can return several rows per
					// document, so GROUP BY on the six key columns keeps one per document, and
					// LIMIT 500 caps the list.
					query = "SELECT *," + 
								tmp_tesdoc_type + "," +
								tmp_tesdoc_gendoc + "," +
								tmp_tesdoc_rifdoc +
							" FROM " + "tesdoc" +
							" LEFT JOIN " + "clifor" + " ON " + "tesdoc_cliforcode" + " = " + "clifor_code" + " AND " + "tesdoc_typesogg" + " = " + "clifor_codetype" +
							" LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "tabpag" + " ON " + "tesdoc_codpag" + " = " + "tabpag_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = " + "causmag_code" +
							" LEFT JOIN " + "movmag" + " ON " + "tesdoc_codmovmag" + " = " + "movmag_codemov" + " AND " + "tesdoc_code" + " = " + "movmag_code" + " AND " + "tesdoc_date" + " = " + "movmag_date" + " AND " + "tesdoc_num" + " = " + "movmag_num" + " AND " + "tesdoc_group" + " = " + "movmag_group" + " AND " + "tesdoc_typesogg" + " = " + "movmag_typesogg" + " AND " + "tesdoc_cliforcode" + " = " + "movmag_cliforcode" +
							WHERE + 
							" GROUP BY " + "tesdoc_code" + "," + "tesdoc_date" + "," + "tesdoc_num" + "," + "tesdoc_group" + "," + "tesdoc_typesogg" + "," + "tesdoc_cliforcode" + 
							orderby + 
							" LIMIT 500";
					
					setMessage(1, "Esecuzione Query...");
	    			// Eseguo la query
					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					
					// Listeners left by earlier tasks are removed so only this task's cancel
					// handler runs.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				    	public void actionPerformed(ActionEvent e) {
				    		if (baseform.progress.isCancel()) {
				    			return;
				    		}
        		    		Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) {
								return;
							} else {
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Cancels the statement held by DatabaseActions, ending the
									// selectQuery running in the query thread.
									tab.ps_query.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
				    	}
				    });
					
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// rs stays null if selectQuery fails, which becomes RET_NODATA below.
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					// A confirmed cancel returns before any row is read.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

	    			if (rs == null) {
	    				return Globs.RET_NODATA;
	    			}
	    			
					try {
						// first needs a scrollable result; an empty one returns RET_NODATA and
						// leaves the model empty.
						if (!rs.first()) {
	    					return Globs.RET_NODATA;
	    				} else {
	    					MyHashMap row = null;
	    					while (!rs.isAfterLast()) {
	    						if (abildocs_doc != null) {
	    							// Rows the user may not use are skipped, so they appear
	    							// neither in the list nor in the totals.
	    							if (!Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false)) {
	    								rs.next();
	    		    					continue;
	    							}
	    						}

								// Controllo se sono nel bloccato per pagamenti
								if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
	    							// Rows whose payment is excluded by the payment-document
	    							// filters are skipped as well.
	    							rs.next();
	    							continue;
	    						}
	    						
		    					row = new MyHashMap();
		    					// Each kept row is copied into its own map, so VETT does not
		    					// depend on the result set after the loop.
		    					row.putRowRS(rs, false);
		    					VETT.add(row);
		    					
		    					rs.next();
	    					}
	    				}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Effettuata anche il calcolo dei totali
					lbl_tot_imp.setText("0.00");
					// Totals are set to zero first, so a load with no rows shows zeros.
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");

					if (VETT != null) {
						Double tot_iva = 0d;
						Double tot_doc = 0d;
						for (int rows=0;rows<VETT.size();rows++) {
							tot_iva = tot_iva + VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc = tot_doc + VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						// The taxable amount is the document total minus the tax: documents
						// totalling 244 with 44 of tax show 200.00; each total is rounded to
						// Main.gv.decconto decimals before formatting.
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound(tot_doc - tot_iva, Main.gv.decconto), "###,##0.00", true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva, Main.gv.decconto), "###,##0.00", true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto), "###,##0.00", true));
					}
	    			return ret;
				}
				
				@Override
			    protected void done() {
					// Runs on the event thread: ends the progress display, then notifies the table
					// so the rows loaded in the background appear, and updates the count label.
					setMessage(3, null);
					try {
						String ret = (String) get();
						
						if (VETT == null) {
							VETT = new ArrayList<MyHashMap>();
						}
						
						// The table shows the newly loaded rows only after this notification.
						fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException excp) {
						Globs.gest_errore(null, excp, true, false);
					} catch (ExecutionException excp) {
						Globs.gest_errore(null, excp, true, false);
					} catch (IllegalArgumentException excp) {
						Globs.gest_errore(null, excp, true, false);
					} 
			    }
			    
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
            
			// Started from the event thread; addRows returns before any row is loaded.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
	
		/**
		 * A null argument notifies that rows 0 to VETT.size() were inserted; a number notifies an
		 * update of that row only.
		 */
		public void addRow(Integer numrow) {
	    	if (numrow == null) {
	    		super.fireTableRowsInserted(0, VETT.size());
	    	} else {
	    		super.fireTableRowsUpdated(numrow, numrow);
	    	}
	    }

		public void dupRow() {
		}
		
		public void delRow(int rowIndex) {
		}
		
		/**
		 * Replaces VETT with a new empty list and notifies the table that its rows were deleted.
		 */
		public void delAllRow() {
	    	VETT = new ArrayList<MyHashMap>();
	    	super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
		
		/**
		 * Every cell is read-only; the list serves only for selecting and opening documents.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
}
