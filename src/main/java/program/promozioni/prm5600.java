/*
 * Filters document headers (tesdoc) by document, subject, promotion, fidelity card and registry
 * ranges, shows up to 500 matches in a table, and prints or exports them through a coordi layout.
 * The fields built in initialize feed setta_filtri, which stores one SQL condition in the shared
 * WHERE field. The table loader and the print task both read that field, so setta_filtri runs
 * right before either query. settaText refreshes description labels as fields lose focus, setType
 * keeps TESDOC_TYPE and the list filters in step with the combos, and the popup menu sends one
 * selected row's keys to mag0100.
 */
package program.promozioni;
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
import program.magazzino.Gest_Mag;
import program.magazzino.GlobsMag;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.sql.SQLException;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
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
import program.db.aziendali.Promocamp;
import program.db.aziendali.Tesdoc;
import program.globs.ConvColumn;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.ResultSet;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * The constructor fixes the setup order: connection, initialize (which builds baseform and every
 * component), gc.setComponents, the authorized-document list, settaeventi, settaPredef and the
 * combo fills. Every method that reads txt_vett, cmb_vett, table or baseform assumes initialize
 * has already run, and most look fields up by the string keys registered there.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class prm5600 extends Application {

	/**
	 * On focus loss, the component's text is passed to settaText.
	 */
//*********************************** FOCUS
	class MyFocusListener implements FocusListener { 
		public void focusGained(FocusEvent e) { }
	    /**
	     * settaText looks a field up only when its isTextChanged() is true, so tabbing through an
	     * untouched field costs no database access. Other components match no lookup branch, but
	     * the subject fields are still cleared whenever no single subject type 0 or 1 is chosen.
	     */
	    public void focusLost(FocusEvent e) { settaText(e.getComponent()); }
	}
	private static final long serialVersionUID = 1L;

    // Dichiarazione dei componenti

	
	/**
	 * Apertura programma
	 */
	private String progname = "prm5600";

	//variabili globali classe
	
	/**
	 * Connessioni
	 */
//*********************************** CONNESSIONE DATABASE
	public Connection conn = null;
	
	/**
	 * Eventi / Listener
	 */
//*********************************** LENTE
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Filtri documenti
	 */
//*********************************** VARIABILI GENERALI	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	// Filter clause rebuilt by setta_filtri on every call. It holds either an empty string or text
	// that starts with " WHERE"; addRows appends it right after its joins and stampa passes it to
	// Coordi.getQuery. When not every row is selected, stampa overwrites it with a clause built
	// only from the selected rows.
	private String WHERE = null;
	// The WHERE the table was last loaded with. init(false) reloads only when the freshly built
	// clause differs from it (case is ignored), so returning to the list tab without touching any
	// filter keeps the current rows and selection.
	private String OLD_WHERE = "";

	// Suffix for the panel titles built in initialize, so the first category panel is titled
	// "Categoria 1 Soggetto" and the zone panels "Zona Soggetto" and "Sottozona Soggetto".
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	// Subject type chosen in causmag_typesogg, written only by setType: null for the first entry
	// (any type), otherwise the combo index minus one, so 0, 1 or 2. With null or 2 there is no
	// subject range: settaText clears both subject fields and setta_filtri adds no subject bounds.
	private Integer TESDOC_TYPE = null; // tipo di documento
	// Documents this user may work with, loaded once in the constructor. When null, settaText, the
	// table load and the print make no authorization check; otherwise every tesdoc_code is passed
	// through Abildocs.checkDocAut, and codes it rejects are refused in the fields or skipped in
	// the results.
	private ArrayList<MyHashMap> abildocs_doc = null;

	//	formule
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	// MOVMAG_IMPORTO above and this field are only read by setta_dati, which copies them unchanged
	// into the layout values for the parameters of the same name.
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	// Reset to Globs.DEF_DOUBLE at the start of every print and written to the layout with
	// toString() when a layout field asks for the CF_TOTDOC parameter.
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
//*********************************** VARIABILI DI COMODO
	private MyLabel lbl_doccodeiniz_des = null;
	// The document-code labels hold the range placeholder when the field is empty, STR_NODATA when
	// the code is not in tabdoc, or the document description. An unauthorized code leaves both
	// field and label empty; only settaText writes them.
	private MyLabel lbl_doccodefine_des = null;

	//Components
	
	/**
	 * Label
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	// Description labels paired with the range text fields. Each iniz/fine pair is filled by the
	// matching findrecord_obj call in settaText. setta_dati also reads the subject, agent and card
	// labels to print the chosen range on the layout, so their text must be current before
	// printing.
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	private MyLabel lbl_card_code_iniz_des = null;  
	private MyLabel lbl_card_code_fine_des = null;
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
	
	/**
	 * Tabelle / prospetti principali
	 */
//*********************************** VARIABILI DI TABELLA
	private MyTableInput table = null;
	// Owns the rows shown in table. It is created in initialize right after the table, and its
	// constructor also fills table_model_col, so the two fields become usable together.
	private MyTableModel table_model = null;
	// Column model installed on the table by the MyTableModel constructor; getColIndexView reads
	// it to turn a model column into the position currently displayed.
	private MyTableInputColumns table_model_col = null;
	// Set in the table loader's done() to the number of rows kept after the authorization and
	// payment checks, not to the number the query returned.
	private MyLabel lbl_countlista = null;
	// These three labels start each load at "0.00" and are then set from the sums of tesdoc_impdoc
	// and tesdoc_impiva over the loaded rows; the taxable amount is derived as their difference.
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
	
	/**
	 * Bottoni
	 */
//*********************************** MENU DOCUMENTI MODIFICABILI
	private MyButton btn_funzdoc = null;
	// Shown on mouse press over btn_funzdoc, and only while that button is enabled. setAllDocs
	// disables the button whenever every row is selected, because every item in this menu works on
	// exactly one row.
	private JPopupMenu popup_funzdoc = null;
	
	/**
	 * Voci menu funzioni documento
	 */
	private JMenuItem popup_funzdoc_docmod = null;
	// Each of the three items has its own PopupListener. Besides the menu, a double-click on the
	// table and the toolbar's external-program button trigger them with doClick, picking the item
	// from the clicked or selected column.
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
//*********************************** COMBO 
	private String[] TYPEMOV_ITEMS = {"Tutte le righe", "Righe di Articoli", "Righe di Estemporanei", "Righe di Commento" };
	// Index 0 builds movmag_descpro LIKE '%text%', index 1 leaves out the leading % and builds
	// LIKE 'text%'.
	private String[] OPER_ITEMS = {"Contiene", "Inizia per" };
	// Each position must match a branch of getOrderByCol; a new entry without a new branch would
	// silently sort by date and number only.
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
	// Index 1 keeps headers whose generated-document code, date and number are all set, index 2
	// those where code, date, number and group are all empty or default, index 0 adds no
	// condition.
	private String[] DOCFATT_ITEMS = {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };
	
	/**
	 * Pannelli
	 */
//  ############################################   ##############################################
//	###############################          CLASSI ESTERNE          ##############################  
//	############################################   ##############################################
	public Lis_Form baseform = null;

	//Variabili di appoggio
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
//  ############################################   ##############################################
//	###############################          METODI SUI TIPI SOGGETTO          ##################### 
//	############################################   ##############################################

	//Setta il tipo di soggetto selezionato e modifica la where del DocCode
	public void setType() {
		// Index 0 (any type) and index 3 (type 2) both limit the multi-select subject list to
		// clifor_codetype = -1, while indexes 1 and 2 limit it to codetype 0 or 1 and set
		// TESDOC_TYPE to match. An index past 3 leaves TESDOC_TYPE unchanged.
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			TESDOC_TYPE = null; 
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==0) {
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==1) {
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==2) {
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		
		// Filter for the document-code multi-select list. With subject type 1 and document type
		// index 3 it becomes " @AND causmag_typesogg = 1 @AND tabdoc_typedoc = 2"; with document
		// type index 0 the tabdoc part is " @AND tabdoc_typedoc <> -1" instead.
		String where = Globs.DEF_STRING;
		if (TESDOC_TYPE!=null)
			where = new StringBuilder(" @AND causmag_typesogg = ").append(TESDOC_TYPE).toString();
		if (cmb_vett.get("doctype").getSelectedIndex() > 0)
			where = where.concat(new StringBuilder(" @AND tabdoc_typedoc = ").append(cmb_vett.get("doctype").getSelectedIndex()-1).toString());
		else
			where = where.concat(" @AND tabdoc_typedoc <> -1");
		if (where!=null)
			btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	//Seleziona o deseleziona tutti i documenti
	public void setAllDocs(boolean state) {
		// The checkbox is set here too because init calls this with true after every reload. While
		// everything is selected the table is disabled, so clicks cannot narrow the selection, and
		// the print then uses the full filter instead of row keys.
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// An empty table keeps only the checkbox and enabled state; selecting the interval 0 to -1
		// would be out of range for JTable.
		if (table.getRowCount()<=0)
			return;
		
		if (chk_vett.get("allselect").isSelected()) {
			// The single-document menu button is disabled while all rows are selected and enabled
			// again when the selection is cleared.
			table.setRowSelectionInterval(0, table.getRowCount()-1);
			btn_funzdoc.setEnabled(false);
		}
		else {
			table.clearSelection();
			btn_funzdoc.setEnabled(true);
		}
	}
	
	//Costruttore
	public prm5600(Gest_Lancio gl, String args) {
		// collegamento al database
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a company connection the constructor stops after the message: gl, gc and
		// baseform stay null and no component is created, so no other method of this instance can
		// be used.
		if (conn==null) {
			Globs.mexbox(this.context, "Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// The colour helper is created before initialize because gc is passed to the MyTableInput
		// built there; gc.setComponents runs only after initialize has filled the component maps.
		gc = new Gest_Color(gl.applic);

		// Inizializzo la basefom
		initialize();
		// setto i componenti
		gc.setComponents(this);

		// Loaded after the UI exists but before settaPredef, whose settaText(null) call already
		// runs the authorization check on any document code preset in the fields.
		abildocs_doc = Abildocs.getDocAut(conn, gl.applic);

		// Setto gli eventi
		settaeventi();
		// Defaults are applied after settaeventi, so the listeners are already attached when the
		// fields and combos receive their first values.
		settaPredef();

		// combobox del tipo di pagamento
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);

		// Mi preparo la struttura x legger i valori nei campi
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

		// combobox del tipo di documento
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);
	}
	
	//Inizializza i parameteri del programma
	public void settaPredef() {
		// The default period runs from the first of January of the company's managed year
		// (azienda_annogest with "-01-01" appended) to today's date. A field hidden by the launch
		// configuration keeps whatever value it had.
		String docdateiniz = new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (txt_vett.get("docdateiniz").isVisible()) 
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		// settacampi and setKeysData run before settaText(null), so every description label is
		// computed from the final field values and enabled states rather than from the empty
		// startup state.
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
		settaText(null);
	}
	
	//Ritorna la colonna su cui fare l'ordinameno
	public String getOrderByCol() {
		// Index 0, and any index outside 1 to 7, returns an empty string. Callers test isEmpty()
		// and, when a column is returned, put it ahead of their own date and number ordering, e.g.
		// index 3 gives "clifor_code," before the date.
		String col = ""; 
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) 
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) 
			col = "tesdoc_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) 
			col = "causmag_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3) 
			col = "clifor_code";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4) 
			col = "clifor_ragsoc";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5) 
			col = "tesdoc_codage";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 6) 
			col = "tesdoc_codpag";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 7) 
			col = "tesdoc_codvett_1";
		return col;
	}
	
    //Cambia lo stato dei componenti abilitando/disabilitando il loro editable
	public void settaStato() {
		// Only labels, text fields, buttons and combos are toggled directly from
		// baseform.stato_dati; the full set of maps is then handed to gl.setKeysData with
		// OPT_STATE.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
	}

// Does nothing before initialize has created baseform. When setOpenMode returns false, only the
// enabled states are refreshed and the labels keep their text; on success settaText(null) also
// reloads every description.
@Override
public void settacampi(int openmode,boolean settaval)
{
  if (baseform==null)
  {
    return;
  }

  boolean ret=baseform.setOpenMode(openmode,settaval);

  if (!ret)
  {
    settaStato();
    return;
  }

  settaStato();
  settaText(null);
}

@Override
public Boolean checkChiavi()
{
  // Always accepts; the only validation of this screen lives in checkDati.
  return true;
}

@Override
public Boolean checkDati()
{
  // With doccodefine hidden the screen works on one document code, which setta_filtri turns into
  // an equality test, so an empty doccodeiniz is refused. With both fields visible an empty start
  // code simply means no lower bound.
  if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty())
  {
    Globs.mexbox(context,"Attenzione","Codice documento obbligatorio!",JOptionPane.WARNING_MESSAGE);
    txt_vett.get("doccodeiniz").requestFocusInWindow();
    return false;
  }
 
  return true;
}

@Override
public void settaText(Component comp)
{
  try 
  {
    
    java.sql.ResultSet tabdoc=null; 
    
    // Operator precedence reads this as comp == null || (comp is doccodeiniz && its text changed):
    // a null comp refreshes every label, a focus event refreshes only the field that lost focus
    // and only after an edit.
    if (comp==null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())
    {
      // The label first shows the range placeholder, then STR_NODATA once a code is entered, and
      // the document description only when a tabdoc record with a non-empty code is found and
      // authorized.
      lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
      
      if (!txt_vett.get("doccodeiniz").getText().isEmpty())
      {
        tabdoc=Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);

        if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty())
        {  
            // An unauthorized code is wiped together with its label and focus goes back to the
            // field. The return also skips every later lookup in this call, so the remaining
            // labels are not refreshed until the next one.
            if (abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false))
            {
              txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
              lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodeiniz"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
              return;
            }  
            else lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
        }  
      }
    }
    
    
    // Same flow for the end code; a rejected code here also returns before the subject, card and
    // registry labels are refreshed.
    if (comp==null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())
    {
      lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);

      if (!txt_vett.get("doccodefine").getText().isEmpty())
      {
        tabdoc=Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
        lbl_doccodefine_des.setText(Globs.STR_NODATA);
        
        if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty())
        {  
          
          if (abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false))
          {
            txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
            lbl_doccodefine_des.setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("doccodefine"));
            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
            return;
          }  
          else lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
        }  
      }  
    }
  
    
    if (tabdoc!=null) {tabdoc.close();}

  }
  catch(SQLException e)
  {
    // A database error is reported without leaving the method, so the subject, card and registry
    // labels below are still refreshed.
    Globs.gest_errore(context, e, true, false);
  }
  
 // Type 2 documents have no customer/supplier range
 if (TESDOC_TYPE!=null && TESDOC_TYPE.intValue()!=2)
{  
 
 // TESDOC_TYPE is passed along because a subject is identified by code and type together, as in
 // the list query that joins clifor on clifor_code and clifor_codetype.
 if (comp==null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
{  
  Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
} 
  
if (comp==null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
{  
  Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
}   
} else
{
  // Reached both for "any type" (null) and for type 2: a subject code only makes sense under one
  // type 0 or 1. The codes are cleared while their description labels are left as they are.
  txt_vett.get("clifor_iniz").setText("");
  txt_vett.get("clifor_fine").setText("");
}

  
if (comp==null || comp.equals(txt_vett.get("card_code_iniz")) && txt_vett.get("card_code_iniz").isTextChanged())
{  
  // Card codes do not depend on the subject type, so these lookups run whatever TESDOC_TYPE holds.
  Promocard.findrecord_obj(conn,txt_vett.get("card_code_iniz"),lbl_card_code_iniz_des,Globs.STR_CAMPOINIZ);
}   
  
if (comp==null || comp.equals(txt_vett.get("card_code_fine")) && txt_vett.get("card_code_fine").isTextChanged())
{  
  Promocard.findrecord_obj(conn,txt_vett.get("card_code_fine"),lbl_card_code_fine_des,Globs.STR_CAMPOFINE);
}   


if (comp==null || comp.equals(txt_vett.get("promocard_gruppocard")) && txt_vett.get("promocard_gruppocard").isTextChanged())
{  
  // The card-group label lives in lbl_vett rather than in a field of its own, and no placeholder
  // is passed because the group is a single value, not a range.
  Grpclifor.findrecord_obj(conn,txt_vett.get("promocard_gruppocard"),lbl_vett.get("promocard_gruppocard_des"),null);
}    
                       

if (comp==null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,Globs.STR_CAMPOINIZ);
}    

if (comp==null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,Globs.STR_CAMPOFINE);
}    

if (comp==null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,Globs.STR_CAMPOINIZ);
}    

if (comp==null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
{  
Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,Globs.STR_CAMPOFINE);
}    


if (comp==null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
{  
Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
{  
Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
{  
Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
{  
Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,Globs.STR_CAMPOFINE);
}    



// Precedence gives comp == null, or the start destination edited, or the end destination edited;
// either edit refreshes both ends together.
if (comp==null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
               || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
{
 // Destinations are looked up only when the range holds a single customer/supplier
 if (TESDOC_TYPE!=null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
 {
   Integer varind_type=null;
   
   if (TESDOC_TYPE.intValue()==0) {varind_type=0;} else
   
   if (TESDOC_TYPE.intValue()==1) {varind_type=1;} 
   
   if (varind_type!=null)
   {  
     // Both lookups use clifor_iniz as the owning subject, which the condition above has proved
     // equal to clifor_fine; varind type 0 goes with subject type 0 and 1 with 1.
     Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_iniz"),txt_vett.get("destin_1_iniz"),lbl_destin_1_iniz_des,Globs.STR_CAMPOINIZ);
     Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_iniz"),txt_vett.get("destin_1_fine"),lbl_destin_1_fine_des,Globs.STR_CAMPOFINE);
   }
 }
 
}

// Payment documents are ordinary tabdoc codes. Their list buttons offer only tabdoc_typedoc 50 and
// above, but a typed code is looked up here without that limit.
if (comp==null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
{  
  Tabdoc.findrecord_obj(conn,txt_vett.get("docpaginiz"),lbl_docpaginiz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
{  
  Tabdoc.findrecord_obj(conn,txt_vett.get("docpagfine"),lbl_docpagfine_des,Globs.STR_CAMPOFINE);
}    
// Carriers come from the general database, so unlike the other lookups these calls take no
// connection argument.
if (comp==null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
{  
  Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
{  
  Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
{  
  Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
{  
Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
}    

}

	// Doubles every single quote so typed text can sit inside a quoted SQL literal: dell'arte
	// becomes dell''arte. Null stays null, and string concatenation then writes it as the text
	// null.
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Rebuilds WHERE from every visible, non-empty filter and returns a second clause holding only
	// the conditions whose field keys are listed in sel_filters; null gives an empty subset. Popup
	// multi-select filters and the promotion, card-group, billing, text-search and fixed-key
	// conditions go only into WHERE. The returned subset lets the list dialogs filter their lookup
	// tables on the fields they share with the main query.
	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// Cleared on every call, so the field always matches the screen at call time. The list
		// buttons also call this method, which refreshes WHERE as a side effect.
		WHERE = "";

		// tipo di documento selezionato
		if (this.cmb_vett.get("doctype").isVisible() && this.cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// The combo index minus one gives the document type: index 0 means any, index 3 adds
			// tabdoc_typedoc = 2.
			tmp_where = " @AND tabdoc_typedoc = " + (this.cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}

		// codice documento
		if (this.txt_vett.get("doccodeiniz").isVisible() && !this.txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// With the end field hidden a single code is matched exactly; otherwise the start code
			// is an inclusive lower bound.
			if (!this.txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '" + sqlText(this.txt_vett.get("doccodeiniz").getText()) + "'";
			} else {
				tmp_where = " @AND tabdoc_code >= '" + sqlText(this.txt_vett.get("doccodeiniz").getText()) + "'";
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}

		// Inclusive upper bound; an end code without a start code still limits the range from
		// above.
		if (this.txt_vett.get("doccodefine").isVisible() && !this.txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(this.txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}

		// Codes ticked in the multi-select popup are appended as getFilterWhere returns them,
		// mapping the list's tabdoc_code onto the query column of the same name; they never reach
		// the returned subset.
		popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// data doc. iniziale
		if (this.txt_vett.get("docdateiniz").isVisible() && !this.txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Both date bounds are inclusive and are written with getDateDB, not the displayed
			// text; settaPredef fills them with the start of the managed year and today.
			tmp_where = " @AND tesdoc_date >= '" + this.txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}

		// data doc. finale
		if (this.txt_vett.get("docdatefine").isVisible() && !this.txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + this.txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}

		// numero iniziale.
		if (this.txt_vett.get("docnuminiz").isVisible() && !this.txt_vett.get("docnuminiz").getInt().equals(0)) {
			// Number bounds use getInt and treat 0 as empty, so 0 can never act as a bound; they
			// are written as unquoted integers.
			tmp_where = " @AND tesdoc_num >= " + this.txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}

		// numero fianle.
		if (this.txt_vett.get("docnumfine").isVisible() && !this.txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + this.txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}

		// Range gruppo doc. iniziale
		if (this.txt_vett.get("docgroupiniz").isVisible() && !this.txt_vett.get("docgroupiniz").getText().isEmpty()) {
			// Groups are text, so the range compares them as strings inside quotes.
			tmp_where = " @AND tesdoc_group >= '" + sqlText(this.txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}

		// Range gruppo doc. finale
		if (this.txt_vett.get("docgroupfine").isVisible() && !this.txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(this.txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		// filtro promozioni.
		if (this.cmb_vett.get("cmb_promofilt").isVisible()) {
			// When the combo is visible a clause is always added, since every index has one: 0
			// keeps movements with any promotion type or code, 1 those with neither, 2 and 3
			// promotion types 1 and 2. These conditions name movmag columns, which the list query
			// reaches through its movmag join.
			if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 0) // qualsiasi.
				tmp_where = " @AND (movmag_promotype <> 0 OR movmag_promocode <> '" + Globs.DEF_STRING + "')";
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 1) // nessuna
																					// promo.
				tmp_where = " @AND movmag_promotype = 0 @AND " + "movmag_promocode = '"
				+ Globs.DEF_STRING +"'";
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 2)
				tmp_where = " @AND movmag_promotype = 1"; 
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 3)
				tmp_where = " @AND movmag_promotype = 2"; 
			WHERE += tmp_where;
		}

		// codice promozione iniziale.
		if (this.txt_vett.get("promocode_iniz").isVisible() && !this.txt_vett.get("promocode_iniz").getText().isEmpty()) {
			// The promotion range tests movmag_promocode, so a header matches when at least one of
			// its movements carries a code in the range.
			tmp_where = " @AND movmag_promocode >= '" + sqlText(this.txt_vett.get("promocode_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promocode_iniz"))
				ret_filters += tmp_where;
		}

		// codice promozione finale.
		if (this.txt_vett.get("promocode_fine").isVisible() && !this.txt_vett.get("promocode_fine").getText().isEmpty()) {
			tmp_where = " @AND movmag_promocode <= '" + sqlText(this.txt_vett.get("promocode_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promocode_fine"))
				ret_filters += tmp_where;
		}

		// Codice tessera inziale
		if (this.txt_vett.get("card_code_iniz").isVisible() && !this.txt_vett.get("card_code_iniz").getText().isEmpty()) {
			// Card bounds test tesdoc_promocard on the header, unlike the promotion codes, which
			// are tested on the rows.
			tmp_where = " @AND tesdoc_promocard >= '" + sqlText(this.txt_vett.get("card_code_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("card_code_iniz"))
				ret_filters += tmp_where;
		}

		// Codice tessera finale
		if (this.txt_vett.get("card_code_fine").isVisible() && !this.txt_vett.get("card_code_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_promocard <= '" + sqlText(this.txt_vett.get("card_code_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("card_code_fine"))
				ret_filters += tmp_where;
		}

		// Gruppo/categoria card
		if (this.txt_vett.get("promocard_gruppocard").isVisible() && !this.txt_vett.get("promocard_gruppocard").getText().isEmpty()) {
			// The card group is an exact match; it is not added to the returned subset even when
			// listed.
			tmp_where = " @AND promocard_gruppocard = '" + sqlText(this.txt_vett.get("promocard_gruppocard").getText()) + "'";
			WHERE += tmp_where;
		}

		popfilter = this.btn_vett.get("promocard_gruppocard_lis").getFilterWhere("grpclifor_code", "promocard_gruppocard",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// The subject type comes from the causmag row joined through tabdoc_codecausmag; subject
		// bounds are added only for types 0 and 1, where the code range has a meaning.
		if (TESDOC_TYPE != null) { 
			// Identifica il tipo di documento.
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE; 
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1) {
				// clifor interno iniziale
				if (this.txt_vett.get("clifor_iniz").isVisible() && !this.txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + this.txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}

				// clifor interno finale
				if (this.txt_vett.get("clifor_fine").isVisible() && !this.txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + this.txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}
		}

		// Subjects ticked in the multi-select popup are mapped from clifor_code onto
		// tesdoc_cliforcode as integers, so no quotes are added.
		popfilter = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// Generato documento di fatturazione ?
		if (this.cmb_vett.get("docfatt").isVisible() && this.cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			if (this.cmb_vett.get("docfatt").getSelectedIndex() == 1) {
				WHERE += " @AND " + "tesdoc_gendoccode" + " <> ''" + " @AND " + "tesdoc_gendocdate" + " <> " + Globs.DEF_DATE 
					+ " @AND " + "tesdoc_gendocnum" + " <> 0";
			} else if (this.cmb_vett.get("docfatt").getSelectedIndex() == 2) {
				WHERE += " @AND " + "tesdoc_gendoccode" + " = ''" + " @AND " + "tesdoc_gendocdate" + " = "	+ Globs.DEF_DATE 
						+ " @AND " + "tesdoc_gendocnum" + " = 0" + " @AND " + "tesdoc_gendocgroup" + " = ''";
			}
		}

		// DESCRIZIONE LIKE %...%.
		if (this.txt_vett.get("rictext").isVisible() && !this.txt_vett.get("rictext").getText().isEmpty()) {
			// Contains mode wraps the text in %...%, starts-with mode drops the leading %, and the
			// trailing % is always added: searching vite gives movmag_descpro LIKE '%vite%' or
			// LIKE 'vite%'.
			String ricoper = " LIKE '%";
			if (this.cmb_vett.get("ricoper").getSelectedIndex() == 1) {
				ricoper = " LIKE '";
			}

			// The row-type filter applies only together with a search text: index 1 selects
			// movmag_typemov 0, index 2 selects 2 and index 3 selects 1, matching the print, which
			// writes type 2 rows as Estemporaneo and type 1 rows as Commento.
			if (this.cmb_vett.get("rictypemov").getSelectedIndex() > 0) {
				if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 1) { // solo acquisti
					WHERE += " @AND " + "movmag_typemov" + " = " + 0; 
				} else if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 2) { // solo resi
					WHERE += " @AND " + "movmag_typemov" + " = " + 2; 
				} else if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 3) { // solo vendite
					WHERE += " @AND " + "movmag_typemov" + " = " + 1; 
				}
			}
			WHERE += " @AND " + "movmag_descpro" + ricoper + sqlText(this.txt_vett.get("rictext").getText()) + "%'";
		}

		// categoria clifor 1 iniziale
		if (this.txt_vett.get("categ_1_iniz").isVisible()
				&& !this.txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// The category, group and zone bounds test clifor columns, which the list query
			// reaches by joining clifor on code and subject type.
			tmp_where = " @AND clifor_categ_1 >= '"
					+ sqlText(this.txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		// categoria clifor 1 finale
		if (this.txt_vett.get("categ_1_fine").isVisible()
				&& !this.txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"
					+ sqlText(this.txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1",
				Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// categoria clifor 2 iniziale
		if (this.txt_vett.get("categ_2_iniz").isVisible()
				&& !this.txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"
					+ sqlText(this.txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		// categoria clifor 2 finale
		if (this.txt_vett.get("categ_2_fine").isVisible()
				&& !this.txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"
					+ sqlText(this.txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// gruppo 1 iniziale cliente
		if (this.txt_vett.get("gruppo_1_iniz").isVisible()
				&& !this.txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"
					+ sqlText(this.txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		// gruppo 1 finale cliente
		if (this.txt_vett.get("gruppo_1_fine").isVisible()
				&& !this.txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"
					+ sqlText(this.txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// gruppo 2 iniziale cliente
		if (this.txt_vett.get("gruppo_2_iniz").isVisible()
				&& !this.txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"
					+ sqlText(this.txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		// gruppo 2 finale cliente
		if (this.txt_vett.get("gruppo_2_fine").isVisible()
				&& !this.txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"
					+ sqlText(this.txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// zona iniziale cliente
		if (this.txt_vett.get("zona_1_iniz").isVisible()
				&& !this.txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			// Zone 1 ranges over clifor_zona and zone 2 over clifor_zonasub; both lookups read the
			// same zone table.
			tmp_where = " @AND clifor_zona >= '" + sqlText(this.txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		// zona finale cliente
		if (this.txt_vett.get("zona_1_fine").isVisible()
				&& !this.txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(this.txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// zona 2 iniziale
		if (this.txt_vett.get("zona_2_iniz").isVisible()
				&& !this.txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(this.txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		// zona 2 finale
		if (this.txt_vett.get("zona_2_fine").isVisible()
				&& !this.txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(this.txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// codice agente iniziale.
		if (this.txt_vett.get("agenteiniz").isVisible() && !this.txt_vett.get("agenteiniz").getText().isEmpty()) {
			// Agent, payment, destination and carrier bounds test header columns of tesdoc
			// directly.
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(this.txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}

		// codice agente finale.
		if (this.txt_vett.get("agentefine").isVisible() && !this.txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(this.txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// codice pagam iniziale.
		if (this.txt_vett.get("pagaminiz").isVisible() && !this.txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(this.txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}

		// codice pagam finale.
		if (this.txt_vett.get("pagamfine").isVisible() && !this.txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(this.txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// destinazione iniziale.
		if (this.txt_vett.get("destin_1_iniz").isVisible()
				&& !this.txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			// Destination codes are compared as text against tesdoc_coddes_1, whatever the
			// subject; the lookups restrict them to one subject only in the UI.
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(this.txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}

		// destinazione finale.
		if (this.txt_vett.get("destin_1_fine").isVisible()
				&& !this.txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(this.txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
				"tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// vettore 1 iniziale.
		if (this.txt_vett.get("vettore_1_iniz").isVisible() && !this.txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(this.txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		// vettore 1 finale.
		if (this.txt_vett.get("vettore_1_fine").isVisible() && !this.txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(this.txt_vett.get("vettore_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// vettore 2 iniziale.
		if (this.txt_vett.get("vettore_2_iniz").isVisible() && !this.txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(this.txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}

		// vettore 2 finale.
		if (this.txt_vett.get("vettore_2_fine").isVisible() && !this.txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(this.txt_vett.get("vettore_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Where dati fissi.
		if (gl.fixkeys != null) {
			// Fixed keys from the launcher are always ANDed in, whether or not a field is visible.
			// Each map key is a column and each String[] holds an operator at PAR_OPER and a value
			// at PAR_VALUE, so an entry with "=" and V on column c adds c = 'V'.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry
				.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE
					.concat(" @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		// Il primo segnaposto diventa WHERE, gli altri AND
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The subset gets the same swap: " @AND a @AND b" becomes " WHERE a AND b", so both
		// strings can be used directly as a WHERE clause.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		// Only the subset is returned; callers that need the full clause read the WHERE field
		// afterwards.
		return ret_filters;

	}

  // Baseform sends every toolbar button press here, as set up in initialize.
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Opens the lookup program that belongs to the focused field
      if (e.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus()==txt_vett.get("doccodeiniz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("doccodeiniz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("clifor_iniz")) {
          // Subject maintenance depends on the type: 0 opens ges0200, 1 opens ges0300, while null
          // or 2 opens nothing.
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          }else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        }else if (getCompFocus()==txt_vett.get("clifor_fine")) {
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          }else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        }else if (getCompFocus()==txt_vett.get("promocode_iniz")) { 
          MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("promocode_fine")) { 
          MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("card_code_iniz")) { 
          MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("card_code_fine")) { 
          MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("promocard_gruppocard")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_1_fine")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_2_fine")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_1_fine")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_2_fine")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_1_fine")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_2_fine")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("agenteiniz")) { 
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("docpaginiz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("docpagfine")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==table) {
          // With the table focused, the external-program button works like a double-click: the
          // selected column decides which of the three popup actions runs.
          int row = table.getSelectedRow();
          int col = table.getSelectedColumn();
          // Nothing happens while the table is disabled because every row is selected, or when no
          // cell is selected.
          if (!table.isEnabled() || row<0 || col<0) {
            return;
          }
          // getColIndex returns positions in DATA_COLS while getSelectedColumn is a view index;
          // they agree as long as the user has not reordered the columns.
          if (col == table_model.getColIndex("tesdoc_code").intValue() || col == table_model.getColIndex("tesdoc_date").intValue() || col == table_model.getColIndex("tesdoc_num").intValue() || col == table_model.getColIndex("tesdoc_group").intValue()) {
              popup_funzdoc_docmod.doClick();
          }else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers").intValue()) {
              popup_funzdoc_rifmod.doClick();
          }else if (col == table_model.getColIndex("tesdoc_gendoccode_pers").intValue()) {
              popup_funzdoc_fatmod.doClick();
          }
        }
        // Focus is given back to the component that chose the action.
        getCompFocus().requestFocusInWindow();
      }else {
        // Every other toolbar button is handled by the toolbar itself with this program's
        // connection and name.
        baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
      }
    }
  }
	
	//EVENTI PROGRAMMA
		
	@Override
	public void settaeventi() {

		//setta eventi form
		baseform.setDatiFocus(focusListener);
		
		// cambio pagina del tabbedpane
		if (baseform.tabbedpane != null) {
			// Only the list tab reacts. It refuses to load in single-code mode without a code,
			// then calls init(false), which queries again only when the filters changed since the
			// last load; the other tabs need no action.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if ((baseform.tabbedpane.getSelectedIndex() == 0) || (baseform.tabbedpane.getSelectedIndex() == 1)) {						
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						
						if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
							Globs.mexbox(context, "Attenzione", "Non è stato inserito il codice documento!", JOptionPane.WARNING_MESSAGE);
							return;
						}
						
						table_model.init(false);
					}
				}
			});
		}		
		
		// doppio click su pannello
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// getSelectedRow is read before the click count, so the first click of a
				// double-click has already selected the row the action uses, while the column
				// comes from the click position.
				int row = table.getSelectedRow();
				int col =  table.getColumnModel().getColumnIndexAtX(arg0.getX()); 	
				if (!table.isEnabled() || (row < 0)) {
					return;
				}
				// Single clicks only move the selection; a double-click is consumed so no other
				// listener handles it.
				if (arg0.getClickCount() == 2) {
					if ((col == table_model.getColIndex("tesdoc_code")) || (col == table_model.getColIndex("tesdoc_date")) || (col == table_model.getColIndex("tesdoc_num")) || (col == table_model.getColIndex("tesdoc_group"))) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					}
					arg0.consume();
					return;
				}
			}
		});
		
		//seleziona / deseleziona tutti i documenti
        chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggling the checkbox selects or clears every row and locks or unlocks the
				// table.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The refresh button always queries again and reselects every row, even when the
				// filters are unchanged.
				table_model.init(true);
			}
		});
		
		//filtri
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Both combos change the subject-type and document-type filters of the list
				// buttons, so each calls setType.
				setType();
			}
		});
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The list is filtered on the chosen document type, subject type and the opposite
				// end of the code range, so it offers only codes not above doccodefine.
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				
				//filtro su menu a tendina + in base al type
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The causmag join is needed because the causmag_typesogg condition in the
				// returned clause names a causmag column.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
					lp.WHERE = "";
					for (int x=0; x<vett_docgen_typedoc.size(); x++) {
						if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}		
				}
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
					for (int x=0; x<vett_docgen_typesogg.size(); x++) {
						if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// An empty map means the list was closed without a choice; otherwise the code is
				// written and its label refreshed at once, without waiting for focus loss.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Mirror of the start-code list, bounded below by doccodeiniz.
				txt_vett.get("doccodefine").requestFocusInWindow();
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});
		//Documento iniz
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				
				//filtro su menu a tendina - prepara filter + where
				ArrayList<String> sel_filters = new ArrayList<String>();
				// Lists tesdoc headers narrowed by type, subject, code range and the end of the
				// date, number and group range, then fills all three start fields from one
				// document, so a single pick sets date, number and group together.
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
				// The += keeps whatever JOIN ListParams starts with; tabdoc and causmag are joined
				// so the document-type and subject-type conditions in the returned clause resolve.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";

				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
					
				}
			}
		});
		//Documento fine
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				
				// Mirror of the start list: bounded by the start date, number and group, and fills
				// the three end fields.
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
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Events LIS_FORM	
		Promocamp.btnrecord_obj(conn, progname, btn_vett.get("promocode_iniz"), 
				txt_vett.get("promocode_iniz"), txt_vett.get("promocode_fine"), null, null, null);
		// The promotion, card and card-group list buttons are wired by their table classes; each
		// receives its own field and, for ranges, the opposite end so the list can honour it.
		Promocamp.btnrecord_obj(conn, progname, btn_vett.get("promocode_fine"), 
				txt_vett.get("promocode_fine"), txt_vett.get("promocode_iniz"), null, null, null);				
				
		//Promocard
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_iniz"), 
				txt_vett.get("card_code_iniz"), txt_vett.get("card_code_fine"), null, lbl_card_code_iniz_des, lbl_card_code_fine_des);
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_fine"), 
				txt_vett.get("card_code_fine"), txt_vett.get("card_code_iniz"), null, lbl_card_code_fine_des, lbl_card_code_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("promocard_gruppocard"), 
				txt_vett.get("promocard_gruppocard"), null, null, lbl_vett.get("promocard_gruppocard_des"));
		
		//Clifor
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Type null or 2 ignores the button. For types 0 and 1 the list is bounded above
				// by clifor_fine when it holds a non-zero code, sorted by code, and the pick is
				// written straight into field and label.
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				//filtro su menu a tendina  + in base al type
				if (TESDOC_TYPE == null) {
					//non visualizzato nulla
				} else {
					if (TESDOC_TYPE.equals(2)) {
						
					}
					else {
						ListParams lp = new ListParams("clifor");

						if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
							lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
						}
						lp.LISTNAME = "clifor_iniz";
						lp.ORDERBY = " ORDER BY " + "clifor_code";
						HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
						if (valoresel.size() != 0) {
							txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
							lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
						}
					}	
				}
			}
		});		
				
		btn_vett.get("clifor_fine").addActionListener( new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Mirror for the end subject, bounded below by a non-zero clifor_iniz.
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				//filtro su menu a tendina  + in base al type
				if (TESDOC_TYPE == null) {
					//non visualizzato nulla
				} else {
					if (TESDOC_TYPE.equals(2)) {
						
					}
					else {
						ListParams lp = new ListParams("clifor");
						if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
							lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
						}
						lp.LISTNAME = "clifor_fine";
						lp.ORDERBY = " ORDER BY " + "clifor_code";
						HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);					
						if (valoresel.size() != 0) {
							txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
							lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
						}
					}	
				}
			}
		});		
		
		// Events LIS_FORM
		//Catclifor
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), 
				txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		// In these registry wirings start fields pass 0 and end fields pass 1 together with the
		// opposite end; the same pattern repeats for groups, zones, agents, payments and carriers.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), 
				txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), 
				txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), 
				txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		
		//Gruppo clifor
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), 
				txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), 
				txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), 
				txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), 
				txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		
		//Zone
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), 
				txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), 
				txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), 
				txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), 
				txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
				
		//Agenti
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), 
				txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);			
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), 
				txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		
		//Pagamenti
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), 
				txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), 
				txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		
		//Vettori
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), 
				txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		// Carrier lists take no company connection, matching the general-database lookups in
		// settaText.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), 
				txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), 
				txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), 
				txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		//destinatari (uguali)  + in base al type
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// Destinations belong to one subject, so the list opens only when both subject
				// ends hold the same code and the type is 0 or 1; a pick with an empty varind_code
				// is ignored.
				if (TESDOC_TYPE == null) {
					return;
				}
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
						//puoi filtrare x clifor = da clifor
						Integer varind_type = null;
						if (TESDOC_TYPE==0) {
							varind_type = 0;
						}
						else if (TESDOC_TYPE==1) {
							varind_type = 1;
						}
						if (varind_type==null) return;

						HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null,
								varind_type, txt_vett.get("clifor_iniz").getInt(), null);
						if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
							txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
							lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
						}
					}											
				} else {
					//non puoi filtrare x clifor
					return;
				}
			}
		});
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null) {
					return;
				}
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
						//puoi filtrare x clifor = da clifor
						Integer varind_type = null;
						if (TESDOC_TYPE==0) {
							varind_type = 0;
						}
						else if (TESDOC_TYPE==1) {
							varind_type = 1;
						}
						if (varind_type==null) return;

						HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null,
								varind_type, txt_vett.get("clifor_iniz").getInt(), null);
						if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
							txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
							lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
						}
					}											
				} else {
					//non puoi filtrare x clifor
					return;
				}
			}
		});	
		
		//pagamenti documenti
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Offers only document types numbered 50 or more, with the type shown as a
				// readable description through ConvColumn; the chosen code is refreshed at once
				// through settaText.
				txt_vett.get("docpaginiz").requestFocusInWindow();
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				// Three widths for the three columns named below; the end list uses a narrower
				// third column.
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS =	"*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
								
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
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
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 100};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS =	"*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
								
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});						
		
		//ListnerTextField
		//TextField e check_label SX - imposta evento sia x btn
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		// Each range field is registered with its own list button and the toolbar's btntb_progext
		// button; TBListener maps a press of the latter back to a maintenance program by checking
		// which component has focus.
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("card_code_iniz"), btn_vett.get("card_code_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("card_code_fine"), btn_vett.get("card_code_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promocard_gruppocard"), btn_vett.get("promocard_gruppocard"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
		//tabella
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

	// Opens the selected row's document, or its generated or referenced one, in mag0100
	private class PopupListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// Only menu items are handled; anything else that reaches this listener is ignored.
			if (!(event.getSource() instanceof JMenuItem)) {
				return;
			}

			// Exactly one selected row is required, since mag0100 opens a single document.
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (table.getSelectedRows().length > 1) {
				Globs.mexbox(context, "Attenzione", "L'operazione pu\u00f2 essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			int rowsel = table.getSelectedRow();
			// VETT is replaced with an empty list when a reload starts, so a stale selection can
			// point past its end.
			if (table_model.VETT == null || rowsel >= table_model.VETT.size()) {
				return;
			}

			// Keys of the row's own document; the invoice and reference actions replace the first
			// four with the generated or referenced document's keys.
			String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");

			JMenuItem menuItem = (JMenuItem) event.getSource();

			if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod
					|| menuItem == popup_funzdoc_rifmod) {

				if (menuItem == popup_funzdoc_fatmod) {

					// The invoice action needs a generated document; rows without
					// tesdoc_gendoccode do nothing.
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) {
						return;
					}

					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");

				} else if (menuItem == popup_funzdoc_rifmod) {
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
				}

				// The key string reads tesdoc_code=V~tesdoc_date=D~... with "=" inside each pair
				// and "~" between pairs. Subject type and code always come from the selected row,
				// even when code, date, number and group refer to another document.
				MyClassLoader.execPrg(context, "mag0100",
						Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "=" + doc_code + "~" + "tesdoc_date" + "=" + doc_date + "~" + "tesdoc_num" + "=" + doc_num + "~" + "tesdoc_group" + "=" + doc_group + "~"
								+ "tesdoc_typesogg" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~"
								+ "tesdoc_cliforcode" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
						Gest_Lancio.VISMODE_DLG);
			}

		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Boolean stampa(String destin) {
		// Printing follows the same single-code rule as the list tab.
		if (!checkDati()) {
			return false;
		}
		// Cleared per print so a value from an earlier print never reaches this one.
		CF_TOTDOC = Globs.DEF_DOUBLE;
		export = new Print_Export(null, context, gl);
		// Print setup can stop here or at settaFile; a false return leaves no task started and no
		// progress shown.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		// Indeterminate start; the range is reset to the real record count once the first row
		// arrives.
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker <Object, Object> {
			/**
			 * The statement is kept so the cancel listener can call cancel() on it from the event
			 * thread while the query runs.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Stays RET_OK unless the cancel listener changes it; doInBackground returns it after
			 * a complete run.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			/**
			 * Document-header values and per-document footer totals, looked up by setta_dati
			 * through their keys.
			 */
			private MyHashMap CT_VALUES;
			private MyHashMap CR_VALUES;
			private String CC_CODEPRO;
			/**
			 * Separate connection for the long read, closed in done(), so the main conn stays free
			 * for the lookups made inside the loop.
			 */
			private Connection conn_query;
			private String str_estemp;
			private String str_commen;

			/**
			 * Layout code and program name are captured when stampa builds the task, so the
			 * background thread works on fixed copies.
			 */
			public MyTask() {
				this.coordi_code = baseform.getToolBar().coordi_code;
				this.coordi_appl = gl.applic;
				this.CT_VALUES = new MyHashMap();
				this.CR_VALUES = new MyHashMap();
				this.CC_CODEPRO = Globs.DEF_STRING;
				this.conn_query = null;
				this.str_estemp = Lang.traduci("Estemporaneo");
				this.str_commen = Lang.traduci("Commento");
			}

			@Override
			protected String doInBackground() {
				try {
					//precaricamento delle variabili
					setta_filtri(null);
					// Without "select all" the print ignores the screen filters and matches only
					// the rows selected in the table, each by its full six-part key. With it,
					// WHERE is used as built, so the print is not limited to the 500 rows the
					// table shows.
					if (!chk_vett.get("allselect").isSelected()) {
						String tmp_where = "";
						int [] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {

							row = table_model.VETT.get(rowsel[x]);
							if (row != null) {
								tmp_where += " @AND (" +
												"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" +
												  " AND " +
												"tesdoc_date" + " = '" + row.getDateDB("tesdoc_date") + "'" +
												  " AND " +
												"tesdoc_num" + " = " + row.getString("tesdoc_num") +
												  " AND " +
												"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" +
												  " AND " +
												"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") +
												  " AND " +
												"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
							}
						}
						// A selection with no usable rows returns RET_NODATA before any query.
						if (tmp_where.isEmpty()) {
							return Globs.RET_NODATA;
						}
						// Trace for two rows: " @AND (a) @AND (b)" gains ")" and becomes " OR (a)
						// OR (b))", then " @AND ( (a) OR (b))", and finally " WHERE ( (a) OR
						// (b))".
						tmp_where = tmp_where.concat(")");
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						WHERE = tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					ArrayList <String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					// With ordering index 3 the result is "clifor_code,tesdoc_date ASC,tesdoc_num
					// ASC,tesdoc_group ASC"; with index 0 only the date, number and group part
					// remains.
					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty()) {
						orderby += getOrderByCol() + ",";
					}
					orderby += "tesdoc_date" 		+ " ASC," +
					   		   "tesdoc_num" 			+ " ASC," +
					   		   "tesdoc_group" 		+ " ASC";

					// The layout decides table and columns; "*" is passed as the fixed column
					// list, and WHERE and the ordering above are added to it.
					this.query = Coordi.getQuery(null, this.coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, null, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					this.conn_query = Globs.DB.connetti(Database.DBAZI, true);
					this.st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// The rows are read once, from first to last, on a forward-only, read-only
					// statement, which is why the loop below only ever moves forward with next().
					st.setFetchSize(Integer.MIN_VALUE);
					//Gestione dell'annullamento dell'operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Earlier listeners are removed first so the shared cancel button drives only
					// this task. After confirmation the listener removes itself, marks the
					// progress cancelled and cancels the running statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ", "    No    "};
							// The last option, No, is the default, so pressing Enter does not
							// cancel.
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[opt.length - 1]);
							if (retmsg != 0) {
								return;
							}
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
					//esecuzione query di estrazione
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
					// The worker waits here until executeQuery returns or fails; on failure
					// rs_dati is not assigned by this thread.
					t.start();
					t.join();

					// Checked before rs_dati so a cancelled query reports RET_CANCEL rather than
					// no data.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					//posizionamento sul primo record
					if (export.rs_dati.next()) {
						//preparazione dei riferimenti ai componenti
						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
						//scrittura dei dati nel documento usando il picture e il testo come paragrafo
						if (coordi_ff != null) setta_dati(coordi_ff);
						// Fixed fields are written once before any row, and again with lastpage
						// set after the last one.
						export.scrivi_fissi();

						// The progress total comes from a totcount column the layout query must
						// supply; each processed record, skipped ones included, advances cur_row.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						boolean check_write = false;
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						// Every path through the loop calls rs_dati.next() before the next pass,
						// and the loop stops on isAfterLast; a continue without next() would
						// process the same row forever.
						while (true) {
							if (export.rs_dati.isAfterLast()) {
								// Footers are written only if at least one record got through;
								// otherwise the whole print ends as RET_NODATA.
								if (check_write) {
									if (coordi_cr != null) {
										//scrivere il piede di ultima pagina delle righe
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
									if (coordi_cf != null) {
										//scrivere il piede di ultima pagina
										setta_dati(coordi_cf);
										export.scrivi_ciclici(coordi_cf);
									}
								}
								if (!check_write) {
									return Globs.RET_NODATA;
								} else {
									export.lastpage = true;
									export.scrivi_fissi();
								}
								break;
							}
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							export.cur_row++;
							baseform.progress.setval(export.cur_row);
							// Integer percentage: record 37 of 200 gives 3700 / 200 = 18, shown as
							// "18 %".
							setMessage(2, String.valueOf(((export.cur_row * 100) / export.tot_row)) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

							// Unauthorized documents and documents blocked by the payment-type and
							// payment-document filters are skipped here, since those payment
							// filters are not part of WHERE.
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"),
									cmb_vett.get("docpagtype"),
									txt_vett.get("docpaginiz"),
									txt_vett.get("docpagfine"))) {
								export.rs_dati.next();
								continue;
							}
							////////////////////////////////////////////////////////
							str_cur = export.rs_dati.getString("tesdoc_code")
									+ export.rs_dati.getString("tesdoc_date")
									+ export.rs_dati.getString("tesdoc_num")
									+ export.rs_dati.getString("tesdoc_group")
									+ export.rs_dati.getString("tesdoc_typesogg")
									+ export.rs_dati.getString("tesdoc_cliforcode");
							// Text export writes one delimited line per record. The column loop
							// stops one short of getColumnCount(), so the last column is never
							// written. Column names are written once, before record number 1, when
							// expcolcsv is set.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								if (export.cur_row == 1) { //forzo la visualizzazione delle intestazioni prima della prima riga
									if (export.expcolcsv) {
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null) {
												export.linetext.write(rsmd.getColumnName(x));
											}
											if (x != (rsmd.getColumnCount() - 1)) {
												export.linetext.write(export.sepcarcsv);
											}
										}
										export.linetext.newLine();
										export.linetext.flush();
									}
								}
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linetext.write(export.rs_dati.getString(x));
									}
									if (x != (rsmd.getColumnCount() - 1)) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// HTML export adds one table row of column names at record number
								// 1 and then one row per record, over the same column range as the
								// text export.
								if (export.cur_row == 1) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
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
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								// In layout mode a change of the six-part key starts a new
								// document: the previous one gets its footer with the totals
								// gathered so far, the totals are reset, a page break is added if
								// pagedoc is ticked, and the new header is built.
								if (!str_cur.equalsIgnoreCase(str_old)) {
									str_old = str_cur;
									if (check_write) {
										if (coordi_cr != null) {
											//scrivere il piede del documento corrente
											setta_dati(coordi_cr);
											export.scrivi_ciclici(coordi_cr);
										}
										//reset dei dati del piede documento
										for (Map.Entry entry : CR_VALUES.entrySet()) {
											// Every existing key is set back to DEF_STRING; the
											// keys stay in the map, so later containsKey checks in
											// setta_dati still find them.
											CR_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
										}
										if (chk_vett.get("pagedoc").isSelected()) {
											export.add_page(true);
										}
									}
									if (coordi_ct != null) {
										//reset dei dati dell'intestazione documento
										for (Map.Entry entry : CT_VALUES.entrySet()) {
											CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
										}
										// Header text is built from the row: type description from
										// TABDOC_TYPEDOC_ITEMS indexed by tabdoc_typedoc, the
										// movement code, the date in display format and
										// Globs.getDocNum of number, group and subject.
										CT_VALUES.put("CT_DOCUMENTO", GlobsBase.TABDOC_TYPEDOC_ITEMS[export.rs_dati.getInt("tabdoc_typedoc")] + " (" + export.rs_dati.getString("movmag_code") + ")" + " del " +
												Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_date")) + " num. " + Globs.getDocNum(export.rs_dati.getInt("movmag_num"), export.rs_dati.getString("movmag_group"), export.rs_dati.getInt("movmag_cliforcode")));
										// Subject block of three address lines taken from the
										// joined clifor columns.
										CT_VALUES.put("CT_SOGGETTO", "Soggetto: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
												export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
												export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" +
												export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
										// When the document has a destination, its address is read
										// from varind for subject types 0 and 1; type 2, or a
										// missing record, adds nothing, and the reset above leaves
										// the previous document's value empty.
										if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
											Integer varind_type = null;
											if (export.rs_dati.getInt("tesdoc_typesogg") == 0) { //cliente
												varind_type = 0;
											} else if (export.rs_dati.getInt("tesdoc_typesogg") == 1) { //fornitore
												varind_type = 1;
											}
											if (varind_type != null) {
												ResultSet varind = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
												if (varind != null) {
													CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
															varind.getString("varind_ragind") + ", " + varind.getString("varind_ragnum") + "\n" +
															varind.getString("varind_ragcap") + " " + varind.getString("varind_ragcom") + "(" +
															varind.getString("varind_ragprv") + ")" + "\n");
													varind.close();
												}
											}
										}
										//scrivere l'intestazione del nuovo documento
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
								// Article rows show their product code; movmag_typemov 2 prints
								// the translated Estemporaneo text and 1 the translated Commento
								// text instead.
								CC_CODEPRO = export.rs_dati.getString("movmag_codepro");
								if (export.rs_dati.getInt("movmag_typemov") == 2) {
									CC_CODEPRO = str_estemp;
								} else if (export.rs_dati.getInt("movmag_typemov") == 1) {
									CC_CODEPRO = str_commen;
								}
								if (coordi_cc != null) {
									//scrivi i dati della riga
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								// From here on a footer is owed, both at the next key change and
								// at the end of the data.
								check_write = true;
							}
							//////////////////////////////////////////////////////////////
							//per ogni record eseguo il progress incrementando il CR dei dati @CR_******
							CR_VALUES.put("CR_TOTQTA", CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("movmag_quantita"));
							CR_VALUES.put("CR_TOTPEZ", CR_VALUES.getDouble("CR_TOTPEZ") + export.rs_dati.getDouble("movmag_numpezzi"));
							CR_VALUES.put("CR_TOTPUN", CR_VALUES.getDouble("CR_TOTPUN") + export.rs_dati.getDouble("movmag_promopunti"));
							CR_VALUES.put("CR_TOTCOL", CR_VALUES.getDouble("CR_TOTCOL") + export.rs_dati.getDouble("movmag_numcolli"));
							// Footer totals grow for every record that passed the checks, in every
							// output mode: CR_VALCOMP sums movmag_imponettiva and CR_VALCOMPL
							// movmag_impolordiva. In layout mode they are added after the row is
							// written, so each footer holds only its own document's rows.
							CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("movmag_imponettiva"));
							CR_VALUES.put("CR_VALCOMPL", CR_VALUES.getDouble("CR_VALCOMPL") + export.rs_dati.getDouble("movmag_impolordiva"));
							export.rs_dati.next();
						}
					} else {
						return Globs.RET_NODATA;
					}
				} catch (SQLException e) {
					// SQL, I/O and other errors are reported and end as RET_ERROR; an interrupt
					// while waiting for the query thread ends as RET_CANCEL.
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
				// RET_OK unless the cancel listener changed it.
				return ret;
			}

			@Override
			protected void done() {
				// Runs on the event thread once the background work is over: closes the statement
				// and the dedicated connection, then passes the result of get() to end_doc. Every
				// failure path still ends the document, with an error or cancel code.
				baseform.progress.finish();
					try {
						if (st != null) {
							st.close();
						}
						Globs.DB.disconnetti(this.conn_query, false);
						export.end_doc((String)get());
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

			//Funzione che scorre il coordi per visualizzare i dati
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The layout section is rewound on every call, so the same ResultSet can be
					// replayed for each document; only entries whose coordi_object is 1 or 2
					// produce a value.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							// Object 2 is a named parameter resolved from screen fields or running
							// values; object 1 reads the column of the same name from the current
							// data row, converted by ConvColumn.convIntValues.
							if (rs_coordi.getInt("coordi_object") == 2) { //stringa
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
								}  else if (param.equalsIgnoreCase("FF_PROMOINIZ")) {
									// An empty range end prints "Dall'inizio" or "Alla fine"; card
									// ends also append their description label.
									valore = "Dall'inizio";
									if (!txt_vett.get("promocode_iniz").getText().isEmpty()) {
										valore = txt_vett.get("promocode_iniz").getText();
									}
								} else if (param.equalsIgnoreCase("FF_PROMOFINE")) {
									valore = "Alla fine";
									if (!txt_vett.get("promocode_fine").getText().isEmpty()) {
										valore = txt_vett.get("promocode_fine").getText();
									}
								} else if (param.equalsIgnoreCase("FF_CARDINIZ")) {
									valore = "Dall'inizio";
									if (!txt_vett.get("card_code_iniz").getText().isEmpty()) {
										valore = txt_vett.get("card_code_iniz").getText() + " - " + lbl_card_code_iniz_des.getText();
									}
								} else if (param.equalsIgnoreCase("FF_CARDFINE")) {
									valore = "Alla fine";
									if (!txt_vett.get("card_code_fine").getText().isEmpty()) {
										valore = txt_vett.get("card_code_fine").getText() + " - " + lbl_card_code_fine_des.getText();
									}
								} else if (CT_VALUES.containsKey(param)) {
									//dati di intestazione documento
									valore = CT_VALUES.get(param).toString();
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Body row counter taken from the ResultSet's own row number,
									// so skipped records still count.
									valore = String.valueOf(export.rs_dati.getRow());
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									valore = MOVMAG_IMPORTO;
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("CC_CODEPRO")) {
									valore = CC_CODEPRO;
								} else if (CR_VALUES.containsKey(param)) {
									//totali del piede documento
									valore = CR_VALUES.get(param).toString();
								} else if (param.equalsIgnoreCase("CF_TOTDOC")) {
									valore = CF_TOTDOC.toString();
								}
							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							// Values of entries with coordi_type 1 go to vettdf and all others to
							// vettdc.
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			//utility per la gestione dei messaggi del progress e controllo dell'interruzione
			public void setMessage(int mode, String str) {
				// Modes 0 to 2 write one of the three progress messages, mode 3 closes the
				// progress; any other mode does nothing.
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
				return;
			}
		};
		final MyTask taskprint = new MyTask();
		// The task starts through invokeLater, so stampa returns true as soon as the setup
		// succeeds; the outcome is reported later by end_doc.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	/* ##############################################  GESTIONE TABELLA
	 * ##############################################
	 * ##############################################
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;

		// Inizializzo il vettore di KeysAndValues che servira' per memorizzare i dati
		// che arriveranno dalla find
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		/**
		 * Registers itself as the table's model, then installs a fresh MyTableInputColumns and
		 * builds the columns from getColumnCount and getColumnName; table_model_col is set here
		 * for the outer class.
		 */
		public MyTableModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null)
				this.TABLE.setModel(this);

			table_model_col=new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		
		/**
		 * Opening the list tab twice with the same filters queries once; changing the date range
		 * changes WHERE, which triggers addRows and a full reselection.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			
			if (force_refresh==true) {
				addRows();
				setAllDocs(true);
			}
			else {
				if (OLD_WHERE.equalsIgnoreCase(WHERE)==false) {
					OLD_WHERE=WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		/**
		 * LARGCOLS is indexed by column position, so it needs an entry for every column of
		 * NAME_COLS; each column receives the value as minimum, current and preferred width.
		 */
		public void sizeColumns() {
			for (int x=0; x < TABLE.getColumnModel().getColumnCount();x++) { 
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}	
		/*
		 * Le 2 funzioni che seguono servono per determinare il numero di righe e di
		 * colonne da utilizzare per popolare la tabella NB: Vengono richiamate
		 * ogni volta che si svolge una qualunque operazione sulla tabella
		 */
		public int getColumnCount() {
			// The column count follows NAME_COLS, while cell values are read by the names in
			// DATA_COLS, so the two arrays must have the same length and order.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}
		
		/**
		 * The name must exist in DATA_COLS; the model position is turned into the position
		 * currently displayed through the column model.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}
		
		/**
		 * Linear search over DATA_COLS that returns -1 when the name is absent; "tesdoc_num" gives
		 * 2.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			if (columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}

		/**
		 * The class of the first row's value for a column decides how the whole column is
		 * rendered; no rows, or a null first value, gives Object.
		 */
		public Class getColumnClass(int columnIndex) {
			// Uso il VETT solo se esiste... in caso contrario restituisco sempre Object.class
			if (VETT == null)
				return Object.class;
			if (VETT.size() > 0) {
				if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					}
					return Object.class;
				}
			}
			return Object.class;
		}
		
		public String getColumnName(int columnIndex){ 
			return TABLE.lp.NAME_COLS[columnIndex]; 
		}
		
		
		/**
		 * Indexes out of range are ignored silently; otherwise the cell is selected and scrolled
		 * into view.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
	    	if (row < 0 || row >= TABLE.getRowCount())
	    		return;
	    	if (col < 0 || col >= TABLE.getColumnCount())
	    		return;
			if (focustable==true)
				TABLE.requestFocusInWindow();
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
	    }
		
		
		// Funzione che ricerca un elemento
	   	public void searchText(String text){
	   		// The search starts on the row after the selection and wraps. With five rows and row 4
	   		// selected it starts at row 0; with nothing selected it starts at row 1 and checks row
	   		// 0 last. It stops at the first matching cell or after one full lap.
	   		if (TABLE.getRowCount() == 0)
	   			return;
	   		
	   		boolean trovato = false;
	   		int rowIndex = -1;
	   		
	   		rowIndex = TABLE.getSelectedRow();
	   		if (rowIndex == -1)
	   			rowIndex = 0;
	   		if (rowIndex + 1 < TABLE.getRowCount()) 
	   			rowIndex = rowIndex + 1;
	   		else 
	   			rowIndex = 0;
	   		
	   		String strtable = null;
	   		int findrow = rowIndex;
	   		int findcol = 0;
	   		
	   		while (trovato == false) {
	   			for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	   				strtable=String.valueOf(TABLE.getValueAt(findrow, findcol));
	   				if (strtable != null) {
	   					// Pattern.quote makes the text literal, so characters like . or * match
	   					// themselves, and CASE_INSENSITIVE ignores letter case.
	   					Matcher matcher = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable);
	   					if (matcher.find()==true) {
		   					trovato = true;
		   					break;
	   					}
	   				}
	   			}
	   			
	   			if (trovato == true) {
	   				setSelectedCell(findrow, findcol, false);
	   				break;
	   			}
	   			else {
	   				findrow++;
	   				if (findrow == TABLE.getRowCount())
	   					findrow = 0;
	   				
			   		if (findrow == rowIndex)
			   			break;
	   			}
	   		}
	   	}

		// Ricava il contenuto di una cella
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
			// Se il vettore e' nullo o vuoto la tabella e' vuota
			if (VETT == null || VETT.size() == 0)
				return ret;
			
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;			
		}

        // Permette di impostare un valore in una cella ..
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)  {
			// Stores the value under the column's data name; an index past the end is not stored,
			// yet the update event still fires.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			// Notifico il cambiamento di dati a CHI DI DOVUTO - FONDAMENTALE!!!
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		
		/**
		 *  GESTIONE RIGHE
		 */
		// Funzione che carica le righe
		public void addRows() {
			// The table is emptied at once and filled in the background; rows appear only when
			// done() fires the data-changed event.
			this.delAllRow();

			// Richiamo la task..
			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object, Object> {
				private String query="";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab=null;
				private ResultSet rs=null;
				
				protected String doInBackground() {
					String join_agg="";
					String orderby="";
					
					join_agg = join_agg + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";
					join_agg = join_agg + " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
					join_agg = join_agg + " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";

					// With ordering index 4 this gives " ORDER BY clifor_ragsoc,tesdoc_date
					// ASC,tesdoc_num ASC".
					orderby=" ORDER BY ";
					if (getOrderByCol().isEmpty() == false)
						orderby = orderby + getOrderByCol() + ",";
					orderby = orderby + "tesdoc_date" + " ASC,";
					orderby = orderby + "tesdoc_num" + " ASC";
					
					// For types 0 and 1 the Soggetto column shows "code - name"; for type 2 it
					// shows the translated text for Nessuno.
					String tmp_tesdoc_type="CASE " + "tesdoc_typesogg WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) " +
											  "WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) " +
											  "WHEN 2 THEN '" + Lang.traduci("Nessuno") + "' END AS '" + "clifor_ragsoc" + "_pers'";

					// Generated-invoice column: empty when there is no generated code, otherwise
					// code - date - number and group, with the date formatted day/month/year by
					// DATE_FORMAT.
					String tmp_tesdoc_gendoc = "CASE " + "tesdoc_gendoccode WHEN '' THEN '' " +
					  "ELSE CONCAT (" +
					  "tesdoc_gendoccode,' - '," +
					  "DATE_FORMAT(" + "tesdoc_gendocdate, '%d/%m/%Y'),' - '," +
					  "tesdoc_gendocnum,' '," +
					  "tesdoc_gendocgroup) END AS '" + "tesdoc_gendoccode" + "_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE " + "tesdoc_rifdoccode WHEN '' THEN '' " +
							  "ELSE CONCAT (" +
							  "tesdoc_rifdoccode,' - '," +
							  "DATE_FORMAT(" + "tesdoc_rifdocdate, '%d/%m/%Y'),' - '," +
							  "tesdoc_rifdocnum,' '," +
							  "tesdoc_rifdocgroup) END AS '" + "tesdoc_rifdoccode" + "_pers'";

					/**
					 * UNIONE PER PERSONALIZZARE LE 
					 * VISUALIZZAZIONI DEI VALORI SULLA LISTA
					 */
					query = "SELECT *," + tmp_tesdoc_type + "," + tmp_tesdoc_gendoc + "," + tmp_tesdoc_rifdoc +
							" FROM " + "tesdoc" +
							" LEFT JOIN " + "clifor" + " ON " + "tesdoc_cliforcode" + " = " + "clifor_code" + " AND " + "tesdoc_typesogg" + " = " + "clifor_codetype" +
							" LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "tabpag" + " ON " + "tesdoc_codpag" + " = " + "tabpag_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = " + "causmag_code" +
							" LEFT JOIN " + "movmag" + " ON " + "tesdoc_codmovmag" + " = " + "movmag_codemov" +
							                                                             " AND " + "tesdoc_code" + " = " + "movmag_code" +
							                                                             " AND " + "tesdoc_date" + " = " + "movmag_date" +
							                                                             " AND " + "tesdoc_num" + " = " + "movmag_num" +
							                                                             " AND " + "tesdoc_group" + " = " + "movmag_group" +
							                                                             " AND " + "tesdoc_typesogg" + " = " + "movmag_typesogg" +
							                                                             " AND " + "tesdoc_cliforcode" + " = " + "movmag_cliforcode" +
							 WHERE +
							 " GROUP BY " + "tesdoc_code" +
							 ","          + "tesdoc_date" +
							 ","          + "tesdoc_num" +
			 				 ","          + "tesdoc_group" +
			 				 ","          + "tesdoc_typesogg" +
			 				 ","          + "tesdoc_cliforcode" +
							 orderby + " LIMIT 500";

					// The query just built joins movmag on the movement code and all six key
					// columns, so row-level filters such as promotions and description search can
					// select headers; GROUP BY on the header key folds the rows back to one line
					// per document, and LIMIT 500 caps the list.
					setMessage(1, "Esecuzione Query...");

					// Its ps_query is what the cancel button cancels, so tab must exist before
					// that listener is installed.
					tab= new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);

					// Aggiungo al bottone di annullamento la funzione che blocca l'esecuzione della query...
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);
					
					// Same cancel pattern as the print: confirm, detach, mark cancelled, then
					// cancel the running query.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()==true)
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							
							baseform.progress.btn_annulla.removeActionListener(this);
							
							baseform.progress.setCancel(true);
							// Interrompo la query in esecuzione
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					// The worker waits on this thread until selectQuery returns; rs stays null if
					// nothing comes back.
					Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();


					// Questo lo faccio perche voglio aspettare il thread fino a quando non ho finito per poter andare avanti..
					try {
						t.join();
					}
					catch (InterruptedException e1) {
				        e1.printStackTrace();
					}

					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					// NON TOGLIERE QUESTO CHECK ALTRIMENTI SE FACCIO CANCEL SU UNA FILTRATA LA USCITA VA IN ECCEZIONE...!!!!!
					if (baseform.progress.isCancel() == true)
						return Globs.RET_CANCEL;
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////

					if (rs == null)
						return Globs.RET_NODATA;
					
					try {
						// An empty result returns RET_NODATA; done() still refreshes the table and
						// the count.
						if (rs.first() == false)
							return Globs.RET_NODATA;

						MyHashMap row = null;
						while (rs.isAfterLast() == false) {
							// Controllo i documenti come da autorizzazione utente
							if (abildocs_doc != null && (Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false) == false)) {
								rs.next();
								continue;
							}

							// Rows rejected by check_block_pag against the payment-type combo and
							// the payment-document range are dropped here, since these filters are
							// not part of WHERE.
							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), 
									   			        txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))== true) {
								rs.next();
								continue;
							}
							
							
							// Each kept row is copied into its own map, so the table no longer
							// depends on the ResultSet.
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// The totals restart at zero before summing, so an empty result shows zeros.
					lbl_tot_imp.setText("0.00");
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");
					if (VETT != null) {
						Double tot_iva = 0.00D;
						Double tot_doc = 0.00D;
						for (int rows = 0; rows < VETT.size(); rows++) {
							tot_iva = tot_iva + VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc = tot_doc + VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						// The taxable amount is derived as total minus VAT: documents totalling
						// 122.00 with 22.00 VAT show 100.00. All three use Main.gv.decconto
						// decimals and the ###,##0.00 pattern.
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound((tot_doc - tot_iva) , Main.gv.decconto), "###,##0.00", true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva            , Main.gv.decconto), "###,##0.00", true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc            , Main.gv.decconto), "###,##0.00", true));
					}

					return ret;
				}

				// Can use communicate with the UI
				protected void done() {
					// Mode 3 closes the progress before the table is refreshed.
					setMessage(3, null);

					try {
						String ret = (String)get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						// A single data-changed event redraws the whole table after the background
						// load.
						MyTableModel.this.fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					}
					catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					}
					catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					}
					catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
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
					}		
					return;
				}
			}

			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
			
		// Funzione che aggiunge una nuova riga
		public void addRow(Integer numrow) {
			// A null row index announces every row as inserted; otherwise only the given row is
			// redrawn.
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				// Notifico al componente table la nuova riga.
				super.fireTableRowsUpdated(numrow, numrow);
		}


		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		// Funzione che cancella tutte le righe
		public void delAllRow() {
			// A new empty list replaces the rows before the deletion event fires.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		// Le celle non sono modificabili
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell is editable, so a double-click reaches the mouse listener as an action
			// instead of starting an edit.
			return false;
		}
	}


    // Builds three tabs, general filters, advanced filters and the document list, and registers
    // each component in the keyed maps (pnl_vett, lbl_vett, txt_vett, btn_vett, cmb_vett,
    // chk_vett) under the names the rest of the class looks up; renaming a key here needs the same
    // change wherever it is read.
    public void initialize() {


        // Every toolbar press comes back through TBListener, created here.
        this.baseform = new Lis_Form(conn, this.progname, this, new TBListener(), gl);
        // Inizio tabbed pane
        this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, BorderLayout.CENTER,
                JTabbedPane.TOP, false, false, false);

        // Tab indexes 0, 1 and 2 are the ones the ChangeListener in settaeventi tests; index 2
        // loads the list.
        this.baseform.creapaneltabs(0, null, "Filtri generali");
        this.baseform.creapaneltabs(1, null, "Filtri avanzati");
        this.baseform.creapaneltabs(2, null, "Lista documenti");

        MyPanel panel_tab0 = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
        MyPanel panel_tab1 = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
        MyPanel panel_tab2 = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

        panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
        this.pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(this.pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("doctype",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("doctype",
                new MyLabel(this.pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
        this.cmb_vett.put("doctype", new MyComboBox(this.pnl_vett.get("doctype"), 30, null));



        this.pnl_vett.put("doccodeiniz",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("doccodeiniz",
                new MyLabel(this.pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
        // Multi-select button whose chosen codes setta_filtri appends through getFilterWhere; its
        // list joins causmag so setType's causmag_typesogg filter can apply.
        this.btn_vett.put("doccode_lis", new MyButton(this.pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        ListParams lp = new ListParams("tabdoc");
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        this.btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
        this.txt_vett.put("doccodeiniz", new MyTextField(this.pnl_vett.get("doccodeiniz"), 10, "W010", null));
        this.btn_vett.put("doccodeiniz", new MyButton(this.pnl_vett.get("doccodeiniz"), 0, 0, null, null,
                "Lista documenti", 10));
        this.lbl_doccodeiniz_des = new MyLabel(this.pnl_vett.get("doccodeiniz"), 1, 60, "",
                null, null);


        this.pnl_vett.put("doccodefine",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("doccodefine",
                new MyLabel(this.pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
        this.btn_vett.put("doccode_clr", new MyButton(this.pnl_vett.get("doccodefine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("doccodefine", new MyTextField(this.pnl_vett.get("doccodefine"), 10, "W010", null));
        this.btn_vett.put("doccodefine", new MyButton(this.pnl_vett.get("doccodefine"), 0, 0, null, null,
                "Lista documenti", 10));
        this.lbl_doccodefine_des = new MyLabel(this.pnl_vett.get("doccodefine"), 1, 60, "",
                null, null);
        // Clear button bound to both ends of the document-code range; each range below gets a
        // button of the same kind.
        this.btn_vett.get("doccode_clr").setFilterClear(context, this.txt_vett.get("doccodeiniz"),
                this.txt_vett.get("doccodefine"), null, null, null, null);

        // Date, number and group of each range end sit on one row, with a list button that fills
        // all three from one document.
        this.pnl_vett.put("pnl_dociniz",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        this.pnl_vett.put("docdateiniz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docdateiniz", new MyLabel(this.pnl_vett.get("docdateiniz"),
                1, 20, "Dalla data", null, null));
        this.txt_vett.put("docdateiniz", new MyTextField(this.pnl_vett.get("docdateiniz"), 10, "date", null));
        this.pnl_vett.put("docnuminiz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docnuminiz", new MyLabel(this.pnl_vett.get("docnuminiz"),
                1, 8, "Numero", SwingConstants.RIGHT, null));
        this.txt_vett.put("docnuminiz", new MyTextField(this.pnl_vett.get("docnuminiz"), 10, "N010", null));
        this.pnl_vett.put("docgroupiniz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docgroupiniz", new MyLabel(this.pnl_vett.get("docgroupiniz"),
                1, 8, "Alfa", SwingConstants.RIGHT, null));
        this.txt_vett.put("docgroupiniz", new MyTextField(this.pnl_vett.get("docgroupiniz"), 15, "W025", null));
        this.btn_vett.put("btn_dociniz",
                new MyButton(this.pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", SwingConstants.CENTER));

        this.pnl_vett.put("pnl_docfine",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        this.pnl_vett.put("docdatefine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docdatefine", new MyLabel(this.pnl_vett.get("docdatefine"),
                1, 20, "Alla data", null, null));
        this.txt_vett.put("docdatefine", new MyTextField(this.pnl_vett.get("docdatefine"), 10, "date", null));
        this.pnl_vett.put("docnumfine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docnumfine", new MyLabel(this.pnl_vett.get("docnumfine"),
                1, 8, "Numero", SwingConstants.RIGHT, null));
        this.txt_vett.put("docnumfine", new MyTextField(this.pnl_vett.get("docnumfine"), 10, "N010", null));
        this.pnl_vett.put("docgroupfine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docgroupfine", new MyLabel(this.pnl_vett.get("docgroupfine"),
                1, 8, "Alfa", SwingConstants.RIGHT, null));
        this.txt_vett.put("docgroupfine", new MyTextField(this.pnl_vett.get("docgroupfine"), 15, "W025", null));
        this.btn_vett.put("btn_docfine",
                new MyButton(this.pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", SwingConstants.CENTER));

        // ------------------------------
        // PANNELLO DATI SOGGETTO
        // ------------------------------
        this.pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
        this.pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(this.pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("causmag_typesogg",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("causmag_typesogg", new MyLabel(this.pnl_vett.get("causmag_typesogg"),
                1, 20, "Intestatario documento", null, null));
        // Its index drives setType: 0 means any type, then types 0, 1 and 2.
        this.cmb_vett.put("causmag_typesogg", new MyComboBox(this.pnl_vett.get("causmag_typesogg"),
                20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

        this.pnl_vett.put("clifor_iniz",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("clifor_iniz",
                new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
        this.btn_vett.put("clifor_lis", new MyButton(this.pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + TESDOC_TYPE);
        this.btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

        this.txt_vett.put("clifor_iniz", new MyTextField(this.pnl_vett.get("clifor_iniz"), 10, "N007", null));
        this.btn_vett.put("clifor_iniz", new MyButton(this.pnl_vett.get("clifor_iniz"), 0, 0, null, null,
                "Lista soggetti", 10));
        this.lbl_clifor_iniz_des = new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 60, "",
                null, null);
        this.pnl_vett.put("clifor_fine",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("clifor_fine",
                new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
        this.btn_vett.put("clifor_clr", new MyButton(this.pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("clifor_fine", new MyTextField(this.pnl_vett.get("clifor_fine"), 10, "N007", null));
        this.btn_vett.put("clifor_fine", new MyButton(this.pnl_vett.get("clifor_fine"), 0, 0, null, null,
                "Lista soggetti", 10));
        this.lbl_clifor_fine_des = new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 60, "",
                null, null);
        this.btn_vett.get("clifor_clr").setFilterClear(context, this.txt_vett.get("clifor_iniz"),
                this.txt_vett.get("clifor_fine"), null, null, null, null);

        // ------------------------------
        // PANNELLO DATI PROMOZIONI E FIDELITY CARD
        // ------------------------------
        this.pnl_vett.put("pnl_docpromo", new MyPanel(panel_dati_tab0, null, null));
        this.pnl_vett.get("pnl_docpromo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_docpromo"), BoxLayout.LINE_AXIS));

        this.pnl_vett.put("pnl_promocamp", new MyPanel(this.pnl_vett.get("pnl_docpromo"), null,
                "Campagne Promozionali"));
        this.pnl_vett.get("pnl_promocamp").setLayout(new BoxLayout(this.pnl_vett.get("pnl_promocamp"),
                BoxLayout.PAGE_AXIS));

        this.pnl_vett.get("pnl_promocamp").add(Box.createVerticalStrut(15));

        this.pnl_vett.put("pnl_promofilt",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("lbl_promofilt", new MyLabel(this.pnl_vett.get("pnl_promofilt"),
                1, 0, "Movimenti in Promozione ", null, null));
        // The index meaning is fixed by the four branches of the promotion filter in setta_filtri.
        this.cmb_vett.put("cmb_promofilt", new MyComboBox(this.pnl_vett.get("pnl_promofilt"),
                30, Gest_Promo.PROMOCAMP_PROMOMOVMAG_ITEMS, true));
        
        this.pnl_vett.put("promocode_iniz",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocode_iniz", new MyLabel(this.pnl_vett.get("promocode_iniz"),
                1, 18, "Dalla promozione", null, null));
        this.txt_vett.put("promocode_iniz", new MyTextField(this.pnl_vett.get("promocode_iniz"), 18, "W020", null));
        this.btn_vett.put("promocode_iniz", new MyButton(this.pnl_vett.get("promocode_iniz"), 0, 0, null, null,
                "Lista Promozioni", SwingConstants.CENTER));
        this.pnl_vett.put("promocode_fine",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocode_fine", new MyLabel(this.pnl_vett.get("promocode_fine"),
                1, 15, "Alla promozione", null, null));
        this.btn_vett.put("promocode_fine_clr", new MyButton(this.pnl_vett.get("promocode_fine"), 14, 14,
                "clean.png", null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("promocode_fine", new MyTextField(this.pnl_vett.get("promocode_fine"), 18, "W020", null));
        this.btn_vett.put("promocode_fine", new MyButton(this.pnl_vett.get("promocode_fine"), 0, 0, null, null,
                "Lista Promozioni", 0));
        this.btn_vett.get("promocode_fine_clr").setFilterClear(context,
                this.txt_vett.get("promocode_iniz"), this.txt_vett.get("promocode_fine"), null, null, null, null);

        this.pnl_vett.put("pnl_card_code", new MyPanel(this.pnl_vett.get("pnl_docpromo"), null,
                "Fidelity Card"));
        this.pnl_vett.get("pnl_card_code").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_card_code"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("card_code_iniz", new MyPanel(this.pnl_vett.get("pnl_card_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("card_code_iniz", new MyLabel(this.pnl_vett.get("card_code_iniz"),
                1, 17, "Dal codice Carta", SwingConstants.RIGHT, null));
        this.btn_vett.put("card_lis", new MyButton(this.pnl_vett.get("card_code_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        lp = new ListParams("promocard");
        this.btn_vett.get("card_lis").setFilterQuery(conn, gl, lp, "promocard", "card_lis");
        this.txt_vett.put("card_code_iniz", new MyTextField(this.pnl_vett.get("card_code_iniz"), 20, "W040", null));
        this.btn_vett.put("card_code_iniz", new MyButton(this.pnl_vett.get("card_code_iniz"), 0, 0, null,
                null, "Lista fidelity card", 10));
        this.lbl_card_code_iniz_des = new MyLabel(this.pnl_vett.get("card_code_iniz"),
                1, 60, "", null, null);
        this.pnl_vett.put("card_code_fine", new MyPanel(this.pnl_vett.get("pnl_card_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("card_code_fine", new MyLabel(this.pnl_vett.get("card_code_fine"),
                1, 17, "Al codice Carta", SwingConstants.RIGHT, null));
        this.btn_vett.put("card_clr", new MyButton(this.pnl_vett.get("card_code_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("card_code_fine", new MyTextField(this.pnl_vett.get("card_code_fine"), 20, "W040", null));
        this.btn_vett.put("card_code_fine", new MyButton(this.pnl_vett.get("card_code_fine"), 0, 0, null,
                null, "Lista Fidelity Card", 10));
        this.lbl_card_code_fine_des = new MyLabel(this.pnl_vett.get("card_code_fine"),
                1, 60, "", null, null);
        this.btn_vett.get("card_clr").setFilterClear(context, this.txt_vett.get("card_code_iniz"),
                this.txt_vett.get("card_code_fine"), null, null, null, null);
        this.pnl_vett.put("promocard_gruppocard",
                new MyPanel(this.pnl_vett.get("pnl_card_code"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocard_gruppocard", new MyLabel(this.pnl_vett.get("promocard_gruppocard"),
                1, 17, "Gruppo Card", SwingConstants.RIGHT, null));
        this.btn_vett.put("promocard_gruppocard_lis", new MyButton(this.pnl_vett.get("promocard_gruppocard"),
                14, 14, "listmulti.png", null, "Selezione multipla", SwingConstants.CENTER));
        // The chosen groups are read back in setta_filtri and mapped from grpclifor_code onto
        // promocard_gruppocard.
        ListParams lp2 = new ListParams("grpclifor");
        this.btn_vett.get("promocard_gruppocard_lis").setFilterQuery(conn, gl, lp2, "grpclifor", "promocard_gruppocard_lis");
        this.txt_vett.put("promocard_gruppocard", new MyTextField(this.pnl_vett.get("promocard_gruppocard"),
                10, "W010", null));
        this.btn_vett.put("promocard_gruppocard", new MyButton(this.pnl_vett.get("promocard_gruppocard"),
                0, 0, null, null, "Lista Gruppi Fidelity Card", SwingConstants.CENTER));
        this.lbl_vett.put("promocard_gruppocard_des", new MyLabel(this.pnl_vett.get("promocard_gruppocard"),
                1, 35, "", null, Globs.LBL_BORD_1));

        // ------------------------------
        // PANNELLO RICERCA TESTO RIGHE
        // ------------------------------
        this.pnl_vett.put("pnl_ricerca", new MyPanel(panel_dati_tab0, null, "Ricerca testo nel corpo documento"));
        this.pnl_vett.get("pnl_ricerca").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_ricerca"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pnl_ricerca_1",
                new MyPanel(this.pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("rictypemov", new MyLabel(this.pnl_vett.get("pnl_ricerca_1"),
                1, 20, "Tipo di righe di ricerca", SwingConstants.LEFT, null));
        // Row-type filter used only together with the description search text.
        this.cmb_vett.put("rictypemov",
                new MyComboBox(this.pnl_vett.get("pnl_ricerca_1"), 25, TYPEMOV_ITEMS));

        this.pnl_vett.put("pnl_ricerca_2",
        new MyPanel(this.pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("rictext", new MyLabel(this.pnl_vett.get("pnl_ricerca_2"),
                1, 20, "Ricerca nella descrizione", SwingConstants.LEFT, null));
        this.cmb_vett.put("ricoper",
                new MyComboBox(this.pnl_vett.get("pnl_ricerca_2"), 15, OPER_ITEMS));
        this.txt_vett.put("rictext",
                new MyTextField(this.pnl_vett.get("pnl_ricerca_2"), 50, "W060", "Inserisci il testo da ricercare."));

        // ------------------------------
        // PANNELLO PARAMETRI STAMPA
        // ------------------------------
        this.pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        this.pnl_vett.get("pnl_parametri").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_parametri_1", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
        this.pnl_vett.get("pnl_parametri_1").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

        this.pnl_vett.put("printorder",
                new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("printorder", new MyLabel(this.pnl_vett.get("printorder"),
                1, 20, "Ordinamento per", null, null));
        // Ordering shared by the table and the print through getOrderByCol.
        this.cmb_vett.put("printorder", new MyComboBox(this.pnl_vett.get("printorder"), 30, ORDERBY_ITEMS,
                false));

        this.pnl_vett.put("docfatt",
        new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docfatt", new MyLabel(this.pnl_vett.get("docfatt"),
                1, 20, "Filtro documenti fatturati", SwingConstants.RIGHT, null));
        this.cmb_vett.put("docfatt", new MyComboBox(this.pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS,
                false));

        this.pnl_vett.put("pnl_parametri_2", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
        this.pnl_vett.get("pnl_parametri_2").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

        this.pnl_vett.put("pagedoc",
                new MyPanel(this.pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        // Read by the print loop to start a new page after each document's footer.
        this.chk_vett.put("pagedoc", new MyCheckBox(this.pnl_vett.get("pagedoc"), 1, 0,
                "Stampa singoli documenti per pagina", false));

        //
        // PANNELLO FILTRI AGGIUNTIVI ---------------------------------------------------
        //
        panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
        this.pnl_vett.get("filtriagg").setLayout(new BoxLayout(this.pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

        //
        // PANNELLO CATEGORIE
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_categorie", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_categorie").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_categ_1",
                new MyPanel(this.pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("categ_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_1_iniz",
                new MyLabel(this.pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null,
                        null));
        this.btn_vett.put("categ_1_lis", new MyButton(this.pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // Categories 1 and 2 use the same table; setta_filtri maps each list onto its own clifor
        // column.
        this.btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
        this.txt_vett.put("categ_1_iniz", new MyTextField(this.pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        this.btn_vett.put("categ_1_iniz", new MyButton(this.pnl_vett.get("categ_1_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_1_iniz_des = new MyLabel(this.pnl_vett.get("categ_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("categ_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_1_fine",
                new MyLabel(this.pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null,
                        null));
        this.btn_vett.put("categ_1_clr", new MyButton(this.pnl_vett.get("categ_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("categ_1_fine", new MyTextField(this.pnl_vett.get("categ_1_fine"), 10, "W010", null));
        this.btn_vett.put("categ_1_fine", new MyButton(this.pnl_vett.get("categ_1_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_1_fine_des = new MyLabel(this.pnl_vett.get("categ_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("categ_1_clr").setFilterClear(context, this.txt_vett.get("categ_1_iniz"),
                this.txt_vett.get("categ_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_categ_2",
                new MyPanel(this.pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("categ_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_2_iniz",
                new MyLabel(this.pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null,
                        null));
        this.btn_vett.put("categ_2_lis", new MyButton(this.pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
        this.txt_vett.put("categ_2_iniz", new MyTextField(this.pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        this.btn_vett.put("categ_2_iniz", new MyButton(this.pnl_vett.get("categ_2_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_2_iniz_des = new MyLabel(this.pnl_vett.get("categ_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("categ_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_2_fine",
                new MyLabel(this.pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null,
                        null));
        this.btn_vett.put("categ_2_clr", new MyButton(this.pnl_vett.get("categ_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("categ_2_fine", new MyTextField(this.pnl_vett.get("categ_2_fine"), 10, "W010", null));
        this.btn_vett.put("categ_2_fine", new MyButton(this.pnl_vett.get("categ_2_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_2_fine_des = new MyLabel(this.pnl_vett.get("categ_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("categ_2_clr").setFilterClear(context, this.txt_vett.get("categ_2_iniz"),
                this.txt_vett.get("categ_2_fine"), null, null, null, null);
        //
        // PANNELLO GRUPPI
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_gruppi", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_gruppi").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_gruppo_1",
                new MyPanel(this.pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("gruppo_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_1_iniz",
                new MyLabel(this.pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null,
                        null));
        this.btn_vett.put("gruppo_1_lis", new MyButton(this.pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
        this.txt_vett.put("gruppo_1_iniz", new MyTextField(this.pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        this.btn_vett.put("gruppo_1_iniz", new MyButton(this.pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_1_iniz_des = new MyLabel(this.pnl_vett.get("gruppo_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("gruppo_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_1_fine",
                new MyLabel(this.pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null,
                        null));
        this.btn_vett.put("gruppo_1_clr", new MyButton(this.pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("gruppo_1_fine", new MyTextField(this.pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        this.btn_vett.put("gruppo_1_fine", new MyButton(this.pnl_vett.get("gruppo_1_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_1_fine_des = new MyLabel(this.pnl_vett.get("gruppo_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("gruppo_1_clr").setFilterClear(context, this.txt_vett.get("gruppo_1_iniz"),
                this.txt_vett.get("gruppo_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_gruppo_2",
                new MyPanel(this.pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("gruppo_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_2_iniz",
                new MyLabel(this.pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null,
                        null));
        this.btn_vett.put("gruppo_2_lis", new MyButton(this.pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
        this.txt_vett.put("gruppo_2_iniz", new MyTextField(this.pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        this.btn_vett.put("gruppo_2_iniz", new MyButton(this.pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_2_iniz_des = new MyLabel(this.pnl_vett.get("gruppo_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("gruppo_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_2_fine",
                new MyLabel(this.pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null,
                        null));
        this.btn_vett.put("gruppo_2_clr", new MyButton(this.pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("gruppo_2_fine", new MyTextField(this.pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        this.btn_vett.put("gruppo_2_fine", new MyButton(this.pnl_vett.get("gruppo_2_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_2_fine_des = new MyLabel(this.pnl_vett.get("gruppo_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("gruppo_2_clr").setFilterClear(context, this.txt_vett.get("gruppo_2_iniz"),
                this.txt_vett.get("gruppo_2_fine"), null, null, null, null);

        //
        // PANNELLO ZONE
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_zone", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_zone").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_zona_1",
                new MyPanel(this.pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("zona_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_1_iniz",
                new MyLabel(this.pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        this.btn_vett.put("zona_1_lis", new MyButton(this.pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
        this.txt_vett.put("zona_1_iniz", new MyTextField(this.pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        this.btn_vett.put("zona_1_iniz",
                new MyButton(this.pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_1_iniz_des = new MyLabel(this.pnl_vett.get("zona_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("zona_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_1_fine",
                new MyLabel(this.pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        this.btn_vett.put("zona_1_clr", new MyButton(this.pnl_vett.get("zona_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("zona_1_fine", new MyTextField(this.pnl_vett.get("zona_1_fine"), 10, "W010", null));
        this.btn_vett.put("zona_1_fine",
                new MyButton(this.pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_1_fine_des = new MyLabel(this.pnl_vett.get("zona_1_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("zona_1_clr").setFilterClear(context, this.txt_vett.get("zona_1_iniz"),
                this.txt_vett.get("zona_1_fine"), null, null, null, null);
        // Second zone level, filtered on clifor_zonasub.
        this.pnl_vett.put("pnl_zona_2",
                new MyPanel(this.pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("zona_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_2_iniz",
                new MyLabel(this.pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        this.btn_vett.put("zona_2_lis", new MyButton(this.pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
        this.txt_vett.put("zona_2_iniz", new MyTextField(this.pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        this.btn_vett.put("zona_2_iniz",
                new MyButton(this.pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_2_iniz_des = new MyLabel(this.pnl_vett.get("zona_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("zona_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_2_fine",
                new MyLabel(this.pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        this.btn_vett.put("zona_2_clr", new MyButton(this.pnl_vett.get("zona_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("zona_2_fine", new MyTextField(this.pnl_vett.get("zona_2_fine"), 10, "W010", null));
        this.btn_vett.put("zona_2_fine",
                new MyButton(this.pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_2_fine_des = new MyLabel(this.pnl_vett.get("zona_2_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("zona_2_clr").setFilterClear(context, this.txt_vett.get("zona_2_iniz"),
                this.txt_vett.get("zona_2_fine"), null, null, null, null);
        //
        // PANNELLO AGENTE, PAGAMENTO
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_agepag", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_agepag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_agente", new MyPanel(this.pnl_vett.get("pnl_agepag"), null, "Agente"));
        this.pnl_vett.get("pnl_agente").setLayout(new BoxLayout(this.pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("agenteiniz",
                new MyPanel(this.pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("agenteiniz",
                new MyLabel(this.pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        this.btn_vett.put("agente_lis", new MyButton(this.pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
        this.txt_vett.put("agenteiniz", new MyTextField(this.pnl_vett.get("agenteiniz"), 10, "W010", null));
        this.btn_vett.put("agenteiniz",
                new MyButton(this.pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_agenteiniz_des = new MyLabel(this.pnl_vett.get("agenteiniz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("agentefine",
                new MyPanel(this.pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("agentefine",
                new MyLabel(this.pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        this.btn_vett.put("agente_clr", new MyButton(this.pnl_vett.get("agentefine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("agentefine", new MyTextField(this.pnl_vett.get("agentefine"), 10, "W010", null));
        this.btn_vett.put("agentefine",
                new MyButton(this.pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        this.lbl_agentefine_des = new MyLabel(this.pnl_vett.get("agentefine"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.btn_vett.get("agente_clr").setFilterClear(context, this.txt_vett.get("agenteiniz"),
                this.txt_vett.get("agentefine"), null, null, null, null);
        this.pnl_vett.put("pnl_pagam", new MyPanel(this.pnl_vett.get("pnl_agepag"), null, "Pagamento"));
        this.pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(this.pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pagaminiz",
                new MyPanel(this.pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("pagaminiz",
                new MyLabel(this.pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        this.btn_vett.put("pagam_lis", new MyButton(this.pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
        this.txt_vett.put("pagaminiz", new MyTextField(this.pnl_vett.get("pagaminiz"), 10, "W010", null));
        this.btn_vett.put("pagaminiz",
                new MyButton(this.pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        this.lbl_pagaminiz_des = new MyLabel(this.pnl_vett.get("pagaminiz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("pagamfine",
                new MyPanel(this.pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("pagamfine",
                new MyLabel(this.pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        this.btn_vett.put("pagam_clr", new MyButton(this.pnl_vett.get("pagamfine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("pagamfine", new MyTextField(this.pnl_vett.get("pagamfine"), 10, "W010", null));
        this.btn_vett.put("pagamfine",
                new MyButton(this.pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        this.lbl_pagamfine_des = new MyLabel(this.pnl_vett.get("pagamfine"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.btn_vett.get("pagam_clr").setFilterClear(context, this.txt_vett.get("pagaminiz"),
                this.txt_vett.get("pagamfine"), null, null, null, null);
        //
        // PANNELLO DESTINAZIONE, DOCPAG
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_destpag", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_destpag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_destin", new MyPanel(this.pnl_vett.get("pnl_destpag"), null, "Destinazione"));
        this.pnl_vett.get("pnl_destin").setLayout(new BoxLayout(this.pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("destin_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("destin_1_iniz",
                new MyLabel(this.pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione",
                        null, null));
        this.btn_vett.put("destin_1_lis", new MyButton(this.pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        lp = new ListParams("varind");
        // The destination multi-select list starts limited to varind_type = -1.
        lp.WHERE = " @AND varind_type = -1";
        this.btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
        this.txt_vett.put("destin_1_iniz", new MyTextField(this.pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        this.btn_vett.put("destin_1_iniz",
                new MyButton(this.pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_destin_1_iniz_des = new MyLabel(this.pnl_vett.get("destin_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("destin_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("destin_1_fine",
                new MyLabel(this.pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null,
                        null));
        this.btn_vett.put("destin_1_clr", new MyButton(this.pnl_vett.get("destin_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("destin_1_fine", new MyTextField(this.pnl_vett.get("destin_1_fine"), 10, "W010", null));
        this.btn_vett.put("destin_1_fine",
                new MyButton(this.pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_destin_1_fine_des = new MyLabel(this.pnl_vett.get("destin_1_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("destin_1_clr").setFilterClear(context,
                this.txt_vett.get("destin_1_iniz"), this.txt_vett.get("destin_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_docpag",
                new MyPanel(this.pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
        this.pnl_vett.get("pnl_docpag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("docpagtype",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpagtype", new MyLabel(this.pnl_vett.get("docpagtype"),
                1, 18, "Tipo pagamento", SwingConstants.LEFT, null));
        // Filled by the constructor; it is used only by check_block_pag while rows are loaded or
        // printed.
        this.cmb_vett.put("docpagtype", new MyComboBox(this.pnl_vett.get("docpagtype"), 30, null));

        this.pnl_vett.put("docpaginiz",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpaginiz",
                new MyLabel(this.pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        this.txt_vett.put("docpaginiz", new MyTextField(this.pnl_vett.get("docpaginiz"), 10, "W010", null));
        this.btn_vett.put("docpaginiz",
                new MyButton(this.pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        this.lbl_docpaginiz_des = new MyLabel(this.pnl_vett.get("docpaginiz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("docpagfine",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpagfine",
                new MyLabel(this.pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        this.txt_vett.put("docpagfine", new MyTextField(this.pnl_vett.get("docpagfine"), 10, "W010", null));
        this.btn_vett.put("docpagfine",
                new MyButton(this.pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        this.lbl_docpagfine_des = new MyLabel(this.pnl_vett.get("docpagfine"), 1, 30, "",
                null, Globs.LBL_BORD_1);

        //
        // PANNELLO VETTORE, VETTORE 2
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_vettori", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_vettori").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_vettore_1", new MyPanel(this.pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
        this.pnl_vett.get("pnl_vettore_1").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("vettore_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_1_iniz",
                new MyLabel(this.pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        this.btn_vett.put("vettore_1_lis", new MyButton(this.pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // Carrier lists run on the general-database connection, not the company one.
        this.btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
        this.txt_vett.put("vettore_1_iniz", new MyTextField(this.pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        this.btn_vett.put("vettore_1_iniz",
                new MyButton(this.pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_1_iniz_des = new MyLabel(this.pnl_vett.get("vettore_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("vettore_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_1_fine",
                new MyLabel(this.pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        this.btn_vett.put("vettore_1_clr", new MyButton(this.pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("vettore_1_fine", new MyTextField(this.pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        this.btn_vett.put("vettore_1_fine",
                new MyButton(this.pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_1_fine_des = new MyLabel(this.pnl_vett.get("vettore_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("vettore_1_clr").setFilterClear(context,
                this.txt_vett.get("vettore_1_iniz"), this.txt_vett.get("vettore_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_vettore_2", new MyPanel(this.pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
        this.pnl_vett.get("pnl_vettore_2").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("vettore_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_2_iniz",
                new MyLabel(this.pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        this.btn_vett.put("vettore_2_lis", new MyButton(this.pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
        this.txt_vett.put("vettore_2_iniz", new MyTextField(this.pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        this.btn_vett.put("vettore_2_iniz",
                new MyButton(this.pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_2_iniz_des = new MyLabel(this.pnl_vett.get("vettore_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("vettore_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_2_fine",
                new MyLabel(this.pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        this.btn_vett.put("vettore_2_clr", new MyButton(this.pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("vettore_2_fine", new MyTextField(this.pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        this.btn_vett.put("vettore_2_fine",
                new MyButton(this.pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_2_fine_des = new MyLabel(this.pnl_vett.get("vettore_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("vettore_2_clr").setFilterClear(context,
                this.txt_vett.get("vettore_2_iniz"), this.txt_vett.get("vettore_2_fine"), null, null, null, null);

        //
        // PANNELLO LISTA ---------------------------------------------------
        //
        panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
        this.pnl_vett.get("docoriglista").setLayout(
                new BoxLayout(this.pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));

        // --------------------
        // PANNELLO TASTI FUNZIONALI
        // --------------------
        MyPanel panel_tastilista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

        // ------------
        // PANNELLO FUNZIONI
        // ------------
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_funzioni = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // Opens the single-document popup; disabled whenever every row is selected.
        this.btn_funzdoc = new MyButton(panel_funzioni, btn_height, btn_width, "toolbar" + Globs.PATH_SEP
                + "modifica_blu.png", null, "Modifica documento selezionato", SwingConstants.CENTER);
        this.popup_funzdoc = new JPopupMenu();
        this.popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        this.popup_funzdoc_docmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_docmod);
        this.popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        this.popup_funzdoc_fatmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_fatmod);
        this.popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
        this.popup_funzdoc_rifmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_rifmod);
        // The popup appears on mouse press at the click point, and only while the button is
        // enabled.
        this.btn_funzdoc.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (btn_funzdoc.isEnabled()) {
                    popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });


        // ------------
        // PANNELLO SELEZIONI
        // ------------
        MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        // While ticked the table is locked and the print uses the full filter instead of row keys.
        this.chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));

        //
        // PANNELLO TASTI AGGIORNA
        //
        MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2),
                null);
        this.btn_vett.put("table_aggiorna",
                new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.",
                        SwingConstants.CENTER));
        // The refresh button never takes focus, so the previously focused component keeps it.
        this.btn_vett.get("table_aggiorna").setFocusable(false);

        // ------------
        // PANNELLO TABELLA
        // ------------

        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = this.progname;
        lp_table.LISTNAME = "table_docorig";
        // Nine widths, nine titles and nine data names, kept in the same order; sizeColumns and
        // the model index these arrays together.
        lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160 };
        lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Pagamento",
                "Estremi fattura differita", "Documento riferimento" };
        // The _pers names are the CASE columns computed by the list query, the others raw columns;
        // cells are read by these names, and the popup and mouse handlers find their columns
        // through them.
        lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group",
                "clifor_ragsoc_pers", "tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers",
                "tesdoc_rifdoccode_pers" };

        this.table = new MyTableInput(gl, gc, lp_table);
        this.table_model = new MyTableModel(this.table);
        // Multiple selection lets the print take every selected row, while the popup actions
        // insist on one.
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane panel_scroll_table = new JScrollPane(this.table);
        panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
        this.pnl_vett.get("docoriglista").add(panel_scroll_table);

        // ---------------------
        // PANNELLO TOTALI DOCUMENTI E CONTEGGIO RECORDS LISTONE
        // ---------------------

        MyPanel panel_fondolista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

        // Label conteggio documenti
        MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        this.lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
        Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
        // Black two-pixel line with two pixels of inner padding, shared by the three total labels.
        Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
        // label totali documenti
        MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
        this.lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", SwingConstants.RIGHT, bord_totval3);
        panel_totaledocs.add(Box.createHorizontalStrut(15));
        new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
        this.lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", SwingConstants.RIGHT, bord_totval3);
        panel_totaledocs.add(Box.createHorizontalStrut(20));
        new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
        this.lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", SwingConstants.RIGHT, bord_totval3);

    }
    public void finalize() {

        // The program closes only while the toolbar's exit button is enabled; otherwise the method
        // returns and leaves everything open.
        if (!this.baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }

        System.out.println("Uscita " + gl.applic);

        // A dialog launch is disposed; a tab launch is removed from the main tab pane.
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(context);
        }

        this.baseform.getToolBar().finalize();

        // The company connection opened by the constructor is released here.
        Globs.DB.disconnetti(conn, false);

        // References to the UI are dropped, so this instance cannot be used after closing.
        context = null;
        this.baseform = null;
    }
	
}
