package program.magazzino;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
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
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Popup_Filter;
import java.util.Map;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.ConvColumn;
import program.globs.componenti.MyCheckBox;
import java.sql.PreparedStatement;
import program.db.aziendali.Coordi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

public class mag2020 extends Application {
	
	/**
	 * Focus listener added to the data fields in settaeventi. Only focus loss matters: it hands
	 * the field just left to settaText, so only the lookups tied to that field run. Focus gain
	 * does nothing.
	 */
	class MyFocusListener implements FocusListener {
	    @Override
	    public void focusGained(FocusEvent arg0) {
	    }
	    @Override
	    public void focusLost(FocusEvent arg0) {
	    	// Passing the component, not null, limits settaText to the block for this field, and
	    	// that block also runs only when isTextChanged reports an edit. Passing null would
	    	// redo every description lookup on each tab-out.
	    	settaText(arg0.getComponent());
	    }
	}
	
	private static final long serialVersionUID = 1L;
	/**
	 * Program name given to Lis_Form, Popup_Lista, Tabprot and the toolbar's esegui. Renaming it
	 * changes the key under which those calls look things up and store data for this form.
	 */
	private String progname = "mag2020";
  
  // Data Base Connection
  public Connection conn = null;

  // Listener di focus per i campi del form
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * When one of these lists is non-empty, the document-code list button drops the clauses from
   * setta_filtri. It uses OR groups on tabdoc_typedoc and causmag_typesogg built from the list
   * values instead. While both are null or empty the setta_filtri clauses are kept.
   */
  private ArrayList<Integer> vett_docgen_typesogg = null,vett_docgen_typedoc = null;

	/**
	 * WHERE holds the full clause from the last setta_filtri call, starting with "WHERE" or empty,
	 * and stampa, gen_telematico and addRows read it. OLD_WHERE holds the WHERE last used to fill
	 * the selection table, so MyTableModel.init(false) reloads only when the filters changed.
	 * Because it starts empty, a filter set that gives an empty WHERE counts as already loaded on
	 * the first visit.
	 */
	private String WHERE = null,OLD_WHERE = "";
  /**
   * Word added to the titles of the category, group and zone panels on the subject tab.
   */
  private String DESC_CLIFOR = "Soggetto";
  
  // VARIABILI
  private Integer TESDOC_TYPE = null;
	/**
	 * Last start and end subject codes settaText has seen. settaText compares them on each call
	 * and rebuilds the destination list filter only when the range changes. Both start at 0.
	 */
	private Integer SAVE_CLIFORINIZ = 0,SAVE_CLIFORFINE = 0;
	
	/**
	 * Current date in database format, taken once when the form is built. Part 1 of it, taken with
	 * Globs.getCampoData, is the period key passed to Tabprot when reading or saving protocol
	 * counters. A form left open keeps the value from when it was created.
	 */
	private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
	
	/**
	 * Launch-configuration value read in the constructor. Case-insensitive matches against two
	 * carrier names choose the protocol panel, the output file name and the extra record blocks in
	 * gen_telematico. Null means neither carrier profile applies.
	 */
	private String VETTPERS = null;
	
	/**
	 * Value maps keyed by layout parameter names, which setta_dati and setta_flussi search in this
	 * order: FF fixed values, CT, CC per-document values, CR, CF grand totals. Each print or
	 * export run creates all five again. calcolaTotaliPerProdotto clears CC for each document
	 * while CF keeps adding up.
	 */
	private MyHashMap FF_VALUES = null,CT_VALUES = null,CC_VALUES = null,CR_VALUES = null,CF_VALUES = null;
  
  // LABELS DESCRIZIONI
  private MyLabel lbl_codedep_iniz_des = null,lbl_codedep_fine_des = null,
			lbl_codepro_iniz_des = null,lbl_codepro_fine_des = null,
			lbl_doccodeiniz_des = null,lbl_doccodefine_des = null,
			lbl_clifor_iniz_des = null,lbl_clifor_fine_des = null,
			lbl_codlis_des = null,
			lbl_varindiniz_des = null,lbl_varindfine_des = null,
			lbl_catpro_1_iniz_des = null,lbl_catpro_1_fine_des = null,lbl_catpro_2_iniz_des = null,lbl_catpro_2_fine_des = null,
			lbl_catpro_3_iniz_des = null,lbl_catpro_3_fine_des = null,
			lbl_gruppo_pro_iniz_des = null,lbl_gruppo_pro_fine_des = null,
			lbl_fornabit_1_iniz_des = null,lbl_fornabit_1_fine_des = null,lbl_fornabit_2_iniz_des = null,lbl_fornabit_2_fine_des = null,
			lbl_sconto_pro_iniz_des = null,lbl_sconto_pro_fine_des = null,
			lbl_provv_pro_iniz_des = null,lbl_provv_pro_fine_des = null,
			lbl_codiva_pro_iniz_des = null,lbl_codiva_pro_fine_des = null,
			lbl_categ_1_iniz_des = null,lbl_categ_1_fine_des = null,
			lbl_categ_2_iniz_des = null,lbl_categ_2_fine_des = null,
			lbl_gruppo_1_iniz_des = null,lbl_gruppo_1_fine_des = null,
			lbl_gruppo_2_iniz_des = null,lbl_gruppo_2_fine_des = null,
			lbl_zona_1_iniz_des = null,lbl_zona_1_fine_des = null,
			lbl_zona_2_iniz_des = null,lbl_zona_2_fine_des = null,
			lbl_agenteiniz_des = null,lbl_agentefine_des = null,
			lbl_pagaminiz_des = null,lbl_pagamfine_des = null,
			lbl_destin_1_iniz_des = null,lbl_destin_1_fine_des = null,
			lbl_vettore_1_iniz_des = null,lbl_vettore_2_iniz_des = null;
	
	/**
	 * Read-only product table on the fourth tab. MyTableModel fills it, and setAllDocs selects all
	 * of its rows or none.
	 */
	private MyTableInput table = null;

  // Model per la tabella
  private MyTableModel table_model = null;
	/**
	 * Column model that the MyTableModel constructor creates and attaches. getColIndexView uses it
	 * to turn a model index into a view index.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Shows "Totale records visualizzati: n" after each reload of the selection table.
	 */
	private MyLabel lbl_countlista = null;
  /**
   * The position of each item is its combo index, and settaDocType and setta_filtri map index 0 to
   * 3 to fixed sets of tabdoc_typedoc values. Reordering the items changes which documents each
   * choice selects.
   */
  private String[] DOCTYPE_ITEMS = {"DDT e Fatture", "DDT, Fatture e Corrispettivi", "Solo Fatture", "Solo DDT"};
  /**
   * The position of each item is read by getOrderByCol to choose the ORDER BY columns, so the
   * labels and that mapping must stay in the same order.
   */
  private String[] ORDERBY_ITEMS = {"Data Documento", "Codice soggetto", "Ragione Sociale", "Destinazione"};
	
	/**
	 * Base form created in initialize. It holds the tabs, the progress bar with its cancel button
	 * and the toolbar. It stays null if the connection fails in the constructor, and settacampi
	 * checks for that.
	 */
	public Lis_Form baseform = null;
	
	/**
	 * Print or export session created on each stampa call. Its rs_dati holds the query result
	 * while the worker runs, and done() ends it with end_doc.
	 */
	private Print_Export export = null;
	/**
	 * Flow dialog returned by gen_telematico. The worker uses its result set, line writer and
	 * value maps, and invioFtp gets its output file when the run succeeds.
	 */
	private Popup_Flussi pop_flussi = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	/**
	 * Reads the subject-type combo: index 0 means every type (TESDOC_TYPE null), 1 customers (0),
	 * 2 suppliers (1), 3 the generic type (2). Example: index 2 gives getSelectedIndex()-1 == 1,
	 * so TESDOC_TYPE becomes 1. Any other index leaves TESDOC_TYPE and the subject list filter
	 * unchanged. TESDOC_TYPE then decides in setta_filtri whether causmag_typesogg and the subject
	 * range are filtered.
	 */
	public void setType() {
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			// clienti e fornitori
			TESDOC_TYPE = null;
			// With no single type chosen, the subject multi-select gets a filter on code type -1,
			// the same value used below for the generic type.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
			// clienti
			TESDOC_TYPE = 0;
			// Customers: the multi-select lists only subjects whose clifor_codetype equals
			// TESDOC_TYPE, here 0.
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());// siccome vogliamo solo clienti
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
			// fornitori
			TESDOC_TYPE = 1;
			// Suppliers: the same filter with TESDOC_TYPE 1.
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());// siccome vogliamo solo fornitori
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
			// generico
			TESDOC_TYPE = 2;
			// The generic type has no subject table entries of its own, so it gets the same -1
			// filter as the all-types case.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		// Called last because the document-code list filter depends on the same subject-type combo
		// and must follow each change of it.
		this.settaDocType();
	}
	
	private void settaDocType() {
		String where = " @AND causmag_typesogg = 0";
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1)
			where = " @AND causmag_typesogg = 1";
		if (cmb_vett.get("doctype").getSelectedIndex()==0) {
			// fatture e ddt di vendita
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 4)");// siccome DDT e Fatture di vendita
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
			// fatture, ddt di vendita e corrispettivi
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 6 OR tabdoc_typedoc = 4)");// siccome DDT e Fatture di vendita più i corrispettivi
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
			// solo fattura di vendita
			where = where.concat(" @AND tabdoc_typedoc = 4");// siccome solo fattura di vendita
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
			// solo ddt di vendita
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");// siccome solo DDT di vendita
		}
		// The clauses keep their "@AND" markers; setFilterWhere gets them in that form.
		btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	/**
	 * Sets the "select all" checkbox to state, disables row picking while it is on, then selects
	 * every row or clears the selection. On an empty table it returns after setting the enabled
	 * state, since setRowSelectionInterval(0, -1) would be out of range.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		// disabilito i checkRow
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// Stops here when there are no rows; the checkbox and the enabled state were already set
		// above.
		if (table.getRowCount()<=0)
			return;
		if (chk_vett.get("allselect").isSelected()) {
			// Selects from the first to the last row, so every loaded product counts as chosen.
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		}
		else {
			table.clearSelection();
		}
	}
	
	/**
	 * Opens the company connection and builds the form. The order matters: gl and VETTPERS must be
	 * set before initialize and settaPredef, which read them. settaeventi attaches listeners to
	 * components initialize created, and settaPredef fills values last so the listeners and
	 * filters see them.
	 */
	public mag2020(Gest_Lancio gl,String args) {
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn==null) {
			// On failure the constructor returns with baseform null and no components, so
			// settacampi and settaStato have nothing to work on.
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// Read once here. Changing the launch parameter has no effect on an open form.
		VETTPERS = Gest_Lancio.getTmpFixValue(gl.confapp,"VETTPERS",Gest_Lancio.PAR_VALUE);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	@Override
	public void settaPredef() {
		// End date is today in display format. The start date is built as the company management
		// year, a dash, part 2 of today's date taken with Globs.getCampoData, and "-01", so the
		// default range runs from the first of the current month to today within the management
		// year.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		String docdateiniz =  new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-").append(Globs.getCampoData(2,docdatefine)).append("-01").toString();
		// dal primo del mese corrente alla data odierna
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		// End date default.
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		// Applies the combo's current subject type so TESDOC_TYPE and the list filters match the
		// combo before the key data and settacampi run.
		this.setType();// setto anche l'ultimo tipo doc che abbiamo selezionato
		// Hands every component map to the launcher with OPT_NULL. settaStato calls the same
		// method with OPT_STATE after enabling or disabling the fields.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		// The protocol panel with the file and SSCC protocol fields is visible only for the first
		// carrier profile; a null VETTPERS hides it.
		if (VETTPERS==null || !VETTPERS.equalsIgnoreCase("DACHSER"))
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dachser"),false);
		else
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dachser"),true);
		if (VETTPERS==null || !VETTPERS.equalsIgnoreCase("STEF"))
			;
		else
			;
		// Applies the no-print open mode and, if baseform accepts it, refreshes the enabled state
		// and every description with settaText(null).
		settacampi(Globs.MODE_NOPRINT,true);
	}
	
	/**
	 * Maps the ordering combo index to an ORDER BY column list. Every choice ends with tesdoc_date
	 * and tesdoc_num, so rows tying on the first key come out by date and number. Example: index 3
	 * sorts by destination, then subject code, then date and number. An index outside 0 to 3
	 * returns "".
	 */
	public String getOrderByCol() {
		String col = "";// si parte con order by ASC e si finisce con le chiavi
		if (cmb_vett.get("printorder").getSelectedIndex()==0)// data doc
			col = "tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==1)// clifor
			col = "tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==2)// desc clifor
			col = "tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==3)// destinaz.
			col = "tesdoc_coddes_1 ASC,tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		// stampa and gen_telematico pass this string to the query builders as the order.
		return col;
	}
	
	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati. Checkboxes, radios and panels are not in these loops; they are passed
	 * only to gl.setKeysData at the end with OPT_STATE.
	 */
	@Override
	public void settaStato() {
		Iterator<Entry<String,MyLabel>> itlbl = lbl_vett.entrySet().iterator();
		while (itlbl.hasNext()) {
			Entry<String,MyLabel> entry = itlbl.next();
			// Labels follow the same enabled flag as the fields.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyTextField>> ittxt = txt_vett.entrySet().iterator();
		while (ittxt.hasNext()) {
			Entry<String,MyTextField> entry = ittxt.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyButton>> itbtn = btn_vett.entrySet().iterator();
		while (itbtn.hasNext()) {
			Entry<String,MyButton> entry = itbtn.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyComboBox>> itcmb = cmb_vett.entrySet().iterator();
		while (itcmb.hasNext()) {
			Entry<String,MyComboBox> entry = itcmb.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Called after the loops so the launcher's key handling sees the state just set.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
  
  
  @Override
  public void settaText(Component comp) {
    
    // Destination descriptions are looked up only when the call is a full refresh or a destination
    // field was edited. There must also be a subject type, and both subject fields must hold the
    // same code, because destinations belong to one subject.
    if (  ( comp == null
              || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())
              || (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
          
         )
         && TESDOC_TYPE != null
         && ! txt_vett.get("clifor_iniz").getText().isEmpty()
         && ! txt_vett.get("clifor_fine").getText().isEmpty()
         && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        ) {
       
      // Destination type follows the subject type: customers 0, suppliers 1. The generic type gets
      // none and skips the lookup.
      Integer varind_type = null;
      if (TESDOC_TYPE == 0) {
        varind_type = 0;
      }
      else if (TESDOC_TYPE == 1) {
        varind_type = 1;
      }
      
      if (varind_type != null) {
        // Both lookups use the start subject code as owner, which is safe here because the
        // condition above requires start and end to be equal.
        Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
        Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
      }
    }
    
    // Runs on every call, not only when a subject field lost focus, so any path that changes the
    // range also updates the destination list filter.
    if (! SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || ! SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
      SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
      SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
      
      Integer varind_type = null;
      // Integer.valueOf(0).equals(...) works when TESDOC_TYPE is null; a == comparison would unbox
      // null and throw. In the first block == was safe because TESDOC_TYPE != null was already
      // checked.
      if (Integer.valueOf(0).equals(TESDOC_TYPE)) {
        varind_type = 0;
      }
      else if (Integer.valueOf(1).equals(TESDOC_TYPE)) {
        varind_type = 1;
      }
      
      // destinations list only for a single selected customer/supplier, otherwise empty
      if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
        // Example: subject 150 in both fields with TESDOC_TYPE 0 gives " @AND varind_type = 0 @AND
        // varind_cliforcode = 150", so the multi-select lists only that customer's destinations.
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
      } else {
        // Different start and end codes restore the varind_type -1 filter set in initialize.
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
      }
    }
    
    // Subject codes can be looked up only for customers (0) or suppliers (1). For all types or the
    // generic type both fields are blanked, which also removes their clauses from setta_filtri,
    // since it skips empty codes.
    if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
      if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {  
        // Looks up the start code in the table chosen by TESDOC_TYPE and writes the name to the
        // start label.
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
    } else {
      // Clearing the text does not reset SAVE_CLIFORINIZ and SAVE_CLIFORFINE; the next call sees
      // the change and resets the destination filter.
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }
    
    // Without inner parentheses this still reads as null OR (equals AND changed), because && binds
    // tighter than ||.
    if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
    }
    
    // The two protocol fields write into labels stored in lbl_vett and pass Globs.DEF_STRING where
    // the range lookups pass STR_CAMPOINIZ or STR_CAMPOFINE.
    if (comp == null || comp.equals(txt_vett.get("protfile")) && txt_vett.get("protfile").isTextChanged()) {
      Tabprot.findrecord_obj(conn, txt_vett.get("protfile"), lbl_vett.get("protfile"), Globs.DEF_STRING);
    }
    if (comp == null || comp.equals(txt_vett.get("protsscc")) && txt_vett.get("protsscc").isTextChanged()) {
      Tabprot.findrecord_obj(conn, txt_vett.get("protsscc"), lbl_vett.get("protsscc"), Globs.DEF_STRING);
    }
    
    // From here on, each range field has its own block: a full refresh or an edit of that field
    // runs a lookup that writes the matching description label.
    if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
      Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
      Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
    }
    // Product code lookups for the start and end of the product range.
    if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Product category 1, 2 and 3 ranges all use Catprod, each with its own pair of labels.
    if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Product group range, looked up through Grpprod.
    if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
      Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
      Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // The usual-supplier fields are always looked up as suppliers (Clifor.TYPE_FOR), whatever
    // subject type the form has.
    if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Discount table lookups use Tabscon.TYPEDESC_PRO with null in the fourth argument.
    if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
      Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
      Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Commission table lookups pass the same field twice, unlike the discount lookups above.
    if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
      Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
      Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // VAT code range lookups.
    if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
      Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
      Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Subject category, group and zone ranges use Catclifor, Grpclifor and Tabzone.
    if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    // Agent and payment ranges use Tabage and Tabpag.
    if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
    }
    
    // Carrier lookups take no connection argument. In initialize the carrier multi-selects use the
    // general database connection Globs.DB.CONN_DBGEN, not conn.
    if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    
    // The destination-zone labels live in lbl_vett under the _des keys rather than in separate
    // fields.
    if (comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_vett.get("zonadest_iniz_des"), Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_vett.get("zonadest_fine_des"), Globs.STR_CAMPOFINE);
    }
    
  }

  /**
   * Applies an open mode and refreshes the form. It does nothing when baseform is null, which
   * happens when the constructor could not connect. When setOpenMode returns false only the
   * enabled state is refreshed and the description lookups are skipped.
   */
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null)
      return;
    // settaval is passed straight to baseform.setOpenMode.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    settaStato();
    // A null component makes settaText run every lookup and rebuild the destination list filter.
    settaText(null);
  }

  /**
   * No key check applies to this form; it always passes.
   */
  public Boolean checkChiavi() {
    return true;
  }

  /**
   * The document code is required only when the end-code field is hidden, meaning the form works
   * on a single document code. With both fields visible an empty code means no filter. stampa and
   * gen_telematico stop when this returns false.
   */
  public Boolean checkDati() {
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      // Moves focus back to the missing field so the user can fill it in straight away.
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }

  // Builds the "@AND" filter clauses on warehouse movements from the range fields and popup filters
  private String setta_filtri_movmag() {
    // Every clause starts with "@AND" so the caller can turn the first into WHERE and the rest
    // into AND after joining them to its own clauses.
    String tmp_where = Globs.DEF_STRING;
    String popfilter = null;
    // The product code range applies only when both description bounds are empty, so a description
    // range takes precedence over a code range. The code multi-select below is added in either
    // case.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
        tmp_where += " @AND movmag_codepro >= '" + sqlLiteral(txt_vett.get("codepro_iniz").getText()) + "'";
      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
        tmp_where += " @AND movmag_codepro <= '" + sqlLiteral(txt_vett.get("codepro_fine").getText()) + "'";
    }
    // Turns the multi-select picks from anapro_code into a condition on movmag_codepro. An empty
    // or null result adds nothing.
    popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Description, lot and warehouse bounds are compared as quoted text, inclusive at both ends.
    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_descpro >= '" + sqlLiteral(txt_vett.get("descpro_iniz").getText()) + "'";
    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_descpro <= '" + sqlLiteral(txt_vett.get("descpro_fine").getText()) + "'";
    if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_numlotto >= '" + sqlLiteral(txt_vett.get("lotto_iniz").getText()) + "'";
    if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
      tmp_where += " @AND movmag_numlotto <= '" + sqlLiteral(txt_vett.get("lotto_fine").getText()) + "'";
    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_codedep >= '" + sqlLiteral(txt_vett.get("codedep_iniz").getText()) + "'";
    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
      tmp_where += " @AND movmag_codedep <= '" + sqlLiteral(txt_vett.get("codedep_fine").getText()) + "'";
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Product category and group bounds test anapro columns, so the statement that uses this
    // string must join anapro; calcolaTotaliPerProdotto does.
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_1 >= '" + sqlLiteral(txt_vett.get("catpro_1_iniz").getText()) + "'";
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_1 <= '" + sqlLiteral(txt_vett.get("catpro_1_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_2 >= '" + sqlLiteral(txt_vett.get("catpro_2_iniz").getText()) + "'";
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_2 <= '" + sqlLiteral(txt_vett.get("catpro_2_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_3 >= '" + sqlLiteral(txt_vett.get("catpro_3_iniz").getText()) + "'";
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_3 <= '" + sqlLiteral(txt_vett.get("catpro_3_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_gruppo >= '" + sqlLiteral(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
      tmp_where += " @AND anapro_gruppo <= '" + sqlLiteral(txt_vett.get("gruppo_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Usual-supplier bounds are written as quoted strings, while their multi-select is built with
    // the integer column type.
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_1 >= '" + sqlLiteral(txt_vett.get("fornabit_1_iniz").getText()) + "'";
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_1 <= '" + sqlLiteral(txt_vett.get("fornabit_1_fine").getText()) + "'";
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_2 >= '" + sqlLiteral(txt_vett.get("fornabit_2_iniz").getText()) + "'";
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_2 <= '" + sqlLiteral(txt_vett.get("fornabit_2_fine").getText()) + "'";
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Discount, commission and VAT bounds filter the values stored on each movement row, not the
    // product record.
    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_tabscontopro >= '" + sqlLiteral(txt_vett.get("sconto_pro_iniz").getText()) + "'";
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_tabscontopro <= '" + sqlLiteral(txt_vett.get("sconto_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_tabprovvpro >= '" + sqlLiteral(txt_vett.get("provv_pro_iniz").getText()) + "'";
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_tabprovvpro <= '" + sqlLiteral(txt_vett.get("provv_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_codiva >= '" + sqlLiteral(txt_vett.get("codiva_pro_iniz").getText()) + "'";
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_codiva <= '" + sqlLiteral(txt_vett.get("codiva_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Returns the joined clauses, or Globs.DEF_STRING when no field is filled and no multi-select
    // is active.
    return tmp_where;
  }

  // Doubles backslashes and single quotes so the value stays inside its SQL string literal
  private static String sqlLiteral(String value) {
    // Example: a'b\c becomes a''b\\c. Both replacements are needed so the value can neither close
    // the quoted literal nor escape its closing quote.
    return value.replace("\\", "\\\\").replace("'", "''");
  }

	/**
	 * Same escaping as sqlLiteral, but a null value becomes "" instead of throwing, which helps
	 * with launch-key values in setta_filtri.
	 */
	private static String sqlText(String value)
	{
		return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
	}

	// Builds the WHERE clause from the search controls and returns only the conditions listed in sel_filters
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		// WHERE is rebuilt from scratch on every call, as a side effect, even when a list button
		// only wants a few clauses back. tmp_where keeps the last clause built. ret_filters
		// collects only the clauses whose field names are in sel_filters; with sel_filters null it
		// stays empty.
		String tmp_where = "", ret_filters = "";
		String popfilter = null;

		WHERE = "";
		if (cmb_vett.get("doctype").isVisible())
		{
			// The same index-to-tabdoc_typedoc mapping as settaDocType; the two must change
			// together.
			if (cmb_vett.get("doctype").getSelectedIndex()==0)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 4)";
			else if (cmb_vett.get("doctype").getSelectedIndex()==1)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 6 OR tabdoc_typedoc = 4)";
			else if (cmb_vett.get("doctype").getSelectedIndex()==2)
				tmp_where = " @AND tabdoc_typedoc = 4";
			else if (cmb_vett.get("doctype").getSelectedIndex()==3)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";

			WHERE += tmp_where;

			// The list buttons ask for "doctype" so their lists show only the chosen document
			// types.
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("doccodeiniz").isVisible()
		&& ! txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// When the end field is hidden the start code is an exact match instead of a lower
			// bound.
			if (! txt_vett.get("doccodefine").isVisible())
				tmp_where = " @AND tabdoc_code = '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			else
			tmp_where = " @AND tabdoc_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("doccodefine").isVisible()
		&& ! txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		// The multi-select condition is joined to whatever tmp_where still holds and the pair goes
		// into WHERE. A repeated AND term does not change the result. Multi-select conditions
		// never go into ret_filters.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("docdateiniz").isVisible()
		&& ! txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates are turned into database format with getDateDB and added as quoted literals.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docdatefine").isVisible()
		&& ! txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
		// A number of 0 means no bound, so document number 0 cannot be used as a limit.
		if (txt_vett.get("docnuminiz").isVisible()
		&& ! txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docnumfine").isVisible()
		&& ! txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupiniz").isVisible()
		&& ! txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupfine").isVisible()
		&& ! txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}
		// causmag_typesogg is filtered only when a single subject type is chosen. The subject
		// range and its multi-select apply only to customers and suppliers, because only they have
		// codes in the subject table.
		if (TESDOC_TYPE != null)
		{
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1)
			{
				if (txt_vett.get("clifor_iniz").isVisible()
				&& ! txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible()
				&& ! txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if (! Globs.checkNullEmpty(popfilter))
				{
					tmp_where = tmp_where.concat(popfilter);
					WHERE += tmp_where;
				}
			}
		}
		if (txt_vett.get("vettore_1_iniz").isVisible()
		&& ! txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			// A carrier is an exact match, since each carrier has one field and no end of range.
			tmp_where = " @AND tesdoc_codvett_1 = '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("vettore_2_iniz").isVisible()
		&& ! txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 = '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Subject category, group and zone clauses test clifor columns, so the query must have the
		// subject table joined.
		if (txt_vett.get("categ_1_iniz").isVisible()
		&& ! txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_1_fine").isVisible()
		&& ! txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("categ_2_iniz").isVisible()
		&& ! txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_2_fine").isVisible()
		&& ! txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("gruppo_1_iniz").isVisible()
		&& ! txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_1_fine").isVisible()
		&& ! txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("gruppo_2_iniz").isVisible()
		&& ! txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_2_fine").isVisible()
		&& ! txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("zona_1_iniz").isVisible()
		&& ! txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_1_fine").isVisible()
		&& ! txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("zona_2_iniz").isVisible()
		&& ! txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_2_fine").isVisible()
		&& ! txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Agent and payment bounds test the values stored on the document header.
		if (txt_vett.get("agenteiniz").isVisible()
		&& ! txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("agentefine").isVisible()
		&& ! txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("pagaminiz").isVisible()
		&& ! txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("pagamfine").isVisible()
		&& ! txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Destination bounds compare the destination code stored on the header.
		if (txt_vett.get("destin_1_iniz").isVisible()
		&& ! txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("destin_1_fine").isVisible()
		&& ! txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("zonadest_iniz").isVisible()
		&& ! txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			// Uses the destination's zone when it has one and the subject's zone otherwise.
			// Example: varind_zona '' and clifor_zona 'N1' compare 'N1' with the bound. Documents
			// without a destination still pass the zone filter, as the info label on the tab says.
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zonadest_fine").isVisible()
		&& ! txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_fine"))
				ret_filters += tmp_where;
		}
		// The destination-zone multi-select goes straight into WHERE and tests only varind_zona,
		// without the fallback to the subject zone used by the range above.
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			WHERE = WHERE.concat(popfilter);
		}

		// Fixed keys given at launch: each entry's key is a column, and each String[] in its list
		// holds an operator and a value. Example: key tesdoc_code with operator ">=" and value "A"
		// adds " @AND tesdoc_code >= 'A'". They reach WHERE only, never ret_filters.
		if (gl.fixkeys != null)
		{
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) 
			{
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0;x<tmp_vett.size();x++)
					WHERE = WHERE.concat(" @AND ".concat(entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER]) + " '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
			}
		}

		// The first "@AND" becomes WHERE and the rest become AND. Example: " @AND a = 1 @AND b =
		// 2" becomes " WHERE a = 1 AND b = 2". With no clauses both strings stay empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		// The selected subset goes back to list buttons as their lp.WHERE; callers that pass null
		// only use the WHERE side effect.
		return ret_filters;
	} // end metodo Setta Filtri

  /**
   * Wires listeners. It needs the components initialize created, which is why the constructor
   * calls it after initialize and before settaPredef.
   */
  @Override
  public void settaeventi() {
    // Listener di focus per i campi del form
    baseform.setDatiFocus(focusListener);

    // Only the fourth tab, the selection list, does anything on a tab change: it reloads the
    // product list when the filters changed since the last load. initialize disables that tab, so
    // this runs only if something enables it.
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged (ChangeEvent e) {
          if (baseform.tabbedpane.getSelectedIndex() == 0) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 1) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 3) {
            // false means reload only when WHERE differs from OLD_WHERE.
            table_model.init(false);
          }
        }
      });
    }

    chk_vett.get("allselect").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Keeps the table selection and its enabled state in step with the checkbox.
        setAllDocs(chk_vett.get("allselect").isSelected());
      }
    });

    cmb_vett.get("doctype").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // A new document type changes only the document-code multi-select filter; setta_filtri
        // reads the combo again on each run.
        settaDocType();
      }
    });

    cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // A new subject type changes TESDOC_TYPE and the subject and document list filters.
        setType();
      }
    });

    // Binds each lookup button to its field, the opposite field of the range, a 0 for the start or
    // 1 for the end, and the label to fill. The same pattern repeats for the tables below.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

    // Opens the product list ordered by description and copies the chosen description into the
    // start field. When an end description is set the list is capped at it. The label is not
    // touched because description fields have none.
    btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("descpro_iniz").requestFocusInWindow();
        ListParams lp = new ListParams("anapro");
        // Doubles single quotes so the description stays inside its SQL literal.
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
          lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
        lp.LISTNAME = "descpro_iniz";
        lp.ORDERBY = " ORDER BY anapro_descript";
        HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
        // An empty map means the user closed the list without choosing.
        if (valoresel.size() != 0) {
          txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
        }
      }
    });

    // Mirror of the start handler: the list starts from the start description and fills the end
    // field.
    btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("descpro_fine").requestFocusInWindow();
        ListParams lp = new ListParams("anapro");
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
          lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
        lp.LISTNAME = "descpro_fine";
        lp.ORDERBY = " ORDER BY anapro_descript";
        HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
        }
      }
    });

    // Lists lots from the movements matching the product, document code and date ranges, plus the
    // other lot bound, and puts the chosen lot into the start field. The clauses are added to the
    // WHERE that ListParams provides for movmag.
    btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("lotto_iniz").requestFocusInWindow();
        ListParams lp = new ListParams("movmag");
        if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
        if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_numlotto"+" <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'";
        lp.LISTNAME = "lotto_iniz";
        // Four widths, names and database columns, one for each list column; the three arrays must
        // stay the same length.
        lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
        lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
        lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
        // Grouping by lot number gives one row per lot. The code, date and number shown are taken
        // from one of the movements in that group.
        lp.GROUPBY = " GROUP BY movmag_numlotto";
        lp.ORDERBY = " ORDER BY movmag_numlotto";
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
        }
      }
    });

    // Mirror of the start lot handler, limited below by the start lot and filling the end field.
    btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("lotto_fine").requestFocusInWindow();
        ListParams lp = new ListParams("movmag");
        if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
        if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_numlotto"+" >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'";
        lp.LISTNAME = "lotto_fine";
        lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
        lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
        lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
        lp.GROUPBY = " GROUP BY movmag_numlotto";
        lp.ORDERBY = " ORDER BY movmag_numlotto";
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // setta_filtri rebuilds WHERE as a side effect, but only the document type, subject type
        // and end-code clauses come back as the list filter. The causmag join is needed because
        // the causmag_typesogg clause refers to that table.
        txt_vett.get("doccodeiniz").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("doctype");
        sel_filters.add("causmag_typesogg");
        sel_filters.add("doccodefine");
        ListParams lp = new ListParams("tabdoc");
        lp.WHERE = setta_filtri(sel_filters);
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        // A non-empty list of document types replaces the whole filter. Example: values 2 and 4
        // give " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 4)".
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
          lp.WHERE = "";
          for (int x=0; x<vett_docgen_typedoc.size(); x++) {
            if (x== 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
            if (x == vett_docgen_typedoc.size() - 1) {
              lp.WHERE = lp.WHERE.concat(")");
            } else {
              lp.WHERE = lp.WHERE.concat(" OR ");   
            }
          }
        }
        // The subject-type list is appended after that, so both OR groups must match.
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
          for (int x=0; x<vett_docgen_typesogg.size(); x++) {
            if (x== 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+vett_docgen_typesogg.get(x));
            if (x == vett_docgen_typesogg.size() - 1) {
              lp.WHERE = lp.WHERE.concat(")");
            } else {
              lp.WHERE = lp.WHERE.concat(" OR ");   
            }
          }
        }
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          // setMyText, then settaText on this field, so the description label comes from the same
          // lookup used on focus loss.
          txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
          settaText(txt_vett.get("doccodeiniz"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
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
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          // The end handler writes the code and the list's own description directly instead of
          // calling settaText.
          txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
          lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Lists document headers matching the chosen types, subject range, code range and the end
        // date, number and group. The start date, number and group of the chosen document then
        // fill the start fields.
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
        // The joins on tabdoc and causmag are there because the returned clauses refer to
        // tabdoc_typedoc and causmag_typesogg.
        lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+" LEFT JOIN "+
            "causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Mirror of the start handler: filtered by the start values, it fills the end date, number
        // and group.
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
        lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+" LEFT JOIN "+
           "causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // No list opens when all types or the generic type is chosen, since there is then no
        // single subject table to list from.
        txt_vett.get("clifor_iniz").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (TESDOC_TYPE.equals(2)) return;
        ListParams lp = new ListParams("clifor");
        // A start list capped by the end code keeps start at or below end; 0 means no end code.
        if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
          lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
        lp.LISTNAME = "clifor_iniz";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          // Code and name go straight into the field and label without a new lookup.
          txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
          lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_fine").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (TESDOC_TYPE.equals(2)) return;
        ListParams lp = new ListParams("clifor");
        // Mirror of the start list, starting at the start code.
        if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
          lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
        lp.LISTNAME = "clifor_fine";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
          lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    // Protocol buttons have no opposite field and no start or end flag; the labels are the ones
    // settaText fills.
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protfile"), txt_vett.get("protfile"), null, null, lbl_vett.get("protfile"));
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protsscc"), txt_vett.get("protsscc"), null, null, lbl_vett.get("protsscc"));
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
    Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
    Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
    // Usual-supplier buttons always list suppliers.
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
    // Discount and commission buttons take the column name to return ("tabscon_codepro",
    // "tabprovv_codepro") and null where other tables take the opposite field.
    Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
    Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
    Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
    Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
    Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
    Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
    Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
    Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
    Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
    Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
    // Carrier buttons need no connection argument and have no opposite field.
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), null, 0, lbl_vettore_1_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), null, 0, lbl_vettore_2_iniz_des);
    // The destination-zone buttons pass the field as its own opposite field.
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"),txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_vett.get("zonadest_iniz_des"));
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"),txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_vett.get("zonadest_fine_des"));

    // Gestore event di richiesta lista destinazioni merce
    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // A list opens only for a customer or supplier type and when both subject fields hold the
        // same code, because destinations belong to one subject.
        txt_vett.get("destin_1_iniz").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
          if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
        } else return;
        Integer varind_type = null;
        if (TESDOC_TYPE.intValue() == 0)
          varind_type = 0;
        else if (TESDOC_TYPE.intValue() == 1)
          varind_type = 1;
        if (varind_type == null) return;
        HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
        // An empty code in the result means no usable destination was chosen, so the field is left
        // as it was.
        if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
          txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
          lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
        }
      }
    });

    // Gestore event di richiesta lista destinazioni merce
    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Same rules as the start destination, filling the end field and label.
        txt_vett.get("destin_1_fine").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
          if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
        } else return;
        Integer varind_type = null;
        if (TESDOC_TYPE.intValue() == 0)
          varind_type = 0;
        else if (TESDOC_TYPE.intValue() == 1)
          varind_type = 1;
        if (varind_type == null) return;
        HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
        if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
          txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
          lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
        }
      }
    });

    // Gestore event di generazione del file telematico
    btn_vett.get("genascii").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Builds the carrier file; the upload, if asked for, starts from the worker's done().
        gen_telematico();
      }
    });

    // Registers each field with its list button and the toolbar's btntb_progext button. TBListener
    // then opens the maintenance program linked to whichever of these fields has focus.
    Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("protfile"), btn_vett.get("protfile"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("protsscc"), btn_vett.get("protsscc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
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
    Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);
  }

	/**
	 * Asks whether to upload the file just generated, then uploads it in a worker. Server, port,
	 * user, password and remote folder come from the notes of the first carrier's table row. Port
	 * 21 means plain FTP through Apache Commons Net, port 22 means SFTP through JSch; any other
	 * port stops with a warning.
	 */
	private void invioFtp(final File file) {
		
		// The second option, "No", is the default button.
		final Object[] opt = {"    Si    ","    No    "};
		final int retmsg = Globs.optbox(context, "Attenzione", "Si vuole trasmettere il file generato via FTP?",
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if (retmsg != JOptionPane.YES_OPTION) {
			return; 
		}
		// The carrier code is the key for the connection parameters, so nothing can be sent
		// without it.
		if (txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione", "Nessun vettore specificato per l'invio del file via FTP!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Worker for the upload. ret starts as OK and changes to CANCEL only through the cancel
		// button.
		class MyTask extends SwingWorker<Object, Object> {
			
			private String ret = Globs.RET_OK;
			private MyTask task = null;

			public MyTask() {
				// Kept so the cancel listener, an inner anonymous class, can reach the worker and
				// call cancel(true).
				task = this;
				// Starts the shared progress bar in its indeterminate mode before the worker is
				// scheduled.
				baseform.progress.init(0,100,0,true);
			}

			@Override
			protected String doInBackground() {
				
				setMessage(2, "Attendere...");
				setMessage(1, "Invio del file tramite FTP...");
				
				// sostituisce i listener del pulsante "Annulla" con la richiesta di annullamento del task
				for(ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
					// The cancel button is shared by every worker on this form, so the listeners
					// added by earlier runs must go first, or a click would also cancel an old
					// task.
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						// Ignores clicks after a cancel was already confirmed.
						if (baseform.progress.isCancel()) return;
						// chiede conferma per l'annullamento
						final Object[] opt = {"    Si    ","    No    "};
						final int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							return; 
						}
						// Removes itself so a second click cannot ask again.
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							// Marks the result as cancelled, then interrupts the worker thread.
							ret = Globs.RET_CANCEL;
							if (task != null) task.cancel(true);
						} catch (Exception ex) {
							Globs.gest_errore(null, e, true, false);
						}
					}
				});
				
				// variabili di connessione
				FileWriter logfw = null;
				FTPClient ftpClient = null;
				Session session = null;
				ChannelSftp sftpChannel = null;
				// Timeouts in milliseconds: 10 seconds to connect, 30 seconds for data transfers.
				final int timeout_conn = 10 * 1000;
				final int timeout_data = 30 * 1000;
				String server = Globs.DEF_STRING;
				int port = Globs.DEF_INT;
				String user = Globs.DEF_STRING;
				String pass = Globs.DEF_STRING;
				String path = Globs.DEF_STRING;
				ResultSet tabvett = null;

				try {
					
					// recupera i dati per la connessione dalla tabella dei vettori
					tabvett = Tabvett.findrecord(txt_vett.get("vettore_1_iniz").getText());
					if (tabvett == null) {
						Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella dei vettori!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					if (!tabvett.getString("tabvett_note").isEmpty()) {
						// Each note line has the form "key = value". Example: the lines "server =
						// h", "port = 21", "user = u", "pass = p", "path = /in" give h, 21, u, p
						// and /in. Lines are matched by their first letters, and only the exact
						// text "key = " is removed. The -2 limit keeps trailing empty lines, which
						// match nothing.
						final String[] par_lines = tabvett.getString("tabvett_note").split(Globs.LF,-2);
						for (int x = 0; x < par_lines.length; x++) {
							if (par_lines[x].startsWith("server")) server = par_lines[x].replace("server = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("port")) port = Globs.chartoint(par_lines[x].replace("port = ", Globs.DEF_STRING));
							else if (par_lines[x].startsWith("user")) user = par_lines[x].replace("user = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("pass")) pass = par_lines[x].replace("pass = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("path")) path = par_lines[x].replace("path = ", Globs.DEF_STRING);
						}
					}
					// Each parameter is required; the first missing one is named in the warning
					// and the upload stops with an error.
					if (Globs.checkNullEmpty(server)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (SERVER)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullZero(port)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PORT)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(user)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (USER)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(pass)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PASS)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(path)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PATH)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					// The protocol is chosen by port number alone. A port other than 21 or 22
					// is reported as an incorrect parameter and nothing is sent.
					if (port != 21 && port != 22) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PORT)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					// FTP: connect, check the reply, log in, change to the folder, then store the
					// file in passive binary mode. Any failed step shows its own message and
					// returns an error; the finally block still closes everything.
					if (port == 21) { // FTP
						
						setMessage(1, "Connessione al server FTP...");
						
						// prova a inizializzare la connessione al server FTP con un timeout ridotto e dei log da stampare su file
						logfw = new FileWriter(new File(file.getParent()+Globs.PATH_SEP+"FTPLOG.txt"));
						ftpClient = new FTPClient();
						ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(logfw), true));
						ftpClient.connect(server, port);
						ftpClient.setConnectTimeout(timeout_conn);
						ftpClient.setDataTimeout(timeout_data);
						// prova contattare l'host
						int replyCode = ftpClient.getReplyCode();
						// A reply outside the 2xx range means the server refused the connection.
						if (!FTPReply.isPositiveCompletion(replyCode)) {
							Globs.mexbox(context, "Attenzione", "Errore connessione FTP: "+ftpClient.getReplyString(), JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						// tenta l'accesso con l'account fornito
						boolean success = ftpClient.login(user, pass);
						if (!success) {
							Globs.mexbox(context, "Attenzione", "Errore autenticazione FTP, controllare che nome utente e password siano corretti.", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						// tenta l'accesso alla directory indicata
						success = ftpClient.changeWorkingDirectory(path);
						if (!success) {
							Globs.mexbox(context, "Attenzione", "Errore cambio directory, controllare che sia corretta nei parametri FTP.", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						setMessage(1, "Trasmissione file...");
						// trasferisce il file
						ftpClient.enterLocalPassiveMode();
						ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
						final InputStream inputStream = new FileInputStream(file);
						if (inputStream != null) {
							// The remote name is the local file name, inside the folder chosen
							// above.
							success = ftpClient.storeFile(file.getName(), inputStream);
							inputStream.close();
							if (!success) {
								Globs.mexbox(context, "Attenzione", "Si sono verificati errori nell'invio del file al server FTP!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
						}
						
					} else if (port == 22) { // SFTP
					
						setMessage(1, "Connessione al server FTP...");
						
						// SFTP: a known_hosts file in the user's .ssh folder is loaded when
						// present. The session uses password login and the same 10-second connect
						// timeout.
						final JSch jsch = new JSch();
						final File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
						if (knownHosts.isFile()) jsch.setKnownHosts(knownHosts.getAbsolutePath());
						session = jsch.getSession(user,server,port);
						session.setPassword(pass);
						session.connect(timeout_conn);
						
						setMessage(1, "Trasmissione file...");
						
						// Opens the sftp channel, changes to the remote folder and uploads the
						// local file under its own name.
						sftpChannel = (ChannelSftp)session.openChannel("sftp");
						sftpChannel.connect();
						sftpChannel.cd(path); 
						sftpChannel.put(file.getAbsolutePath(), file.getName());
						
					}
					
				} catch (Exception e) {
					// Any exception, FTP, SSH or SQL, is shown and turned into an error result.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} finally {

					// Runs after every return above, so the result set, SSH session, channel, FTP
					// connection and log writer are released on each path.
					try { if (tabvett != null) tabvett.close(); }
					catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
					
					if (session != null) session.disconnect();
					if (sftpChannel != null) sftpChannel.disconnect();
					
					try {
						if (ftpClient != null) {
							// Logs out before disconnecting the FTP client.
							ftpClient.logout();
							ftpClient.disconnect();
						}
						if (logfw != null) logfw.close();
					} catch (IOException e) {
						Globs.gest_errore(context, e, true, false);
					} 
					
				}
				
				// OK unless the cancel listener changed it to CANCEL.
				return ret;
				
			}

			@Override
			protected void done() {
				// The progress bar is closed first, whatever the outcome.
				baseform.progress.finish();
				try {
					final String ret = (String) get();
					// Only OK and ERROR get a message; a cancelled run ends silently.
					if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "File trasmesso con successo!", JOptionPane.INFORMATION_MESSAGE);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Errore", "Errore nella trasmissione del file via FTP!", JOptionPane.ERROR_MESSAGE);
					}
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);  
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// modalità: 0, 1, 2 = riga del messaggio da aggiornare, 3 = chiusura della barra di avanzamento
			public void setMessage(int mode, String str) {
	    		
	    		// Modes 0 to 2 set the matching message line of the progress bar; mode 3 closes
	    		// it; any other mode does nothing.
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

        // execute() is called from the event thread through invokeLater; doInBackground then runs
        // on a worker thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	task.execute();
            }
        });
		
	}
	
	/*
	 * Generates the telematic export file: prepares the flow parameters,
	 * runs the query in a background worker and writes the records to the file.
	 */
	public boolean gen_telematico() {
				
		// Same required-field check as stampa. Nothing is shown or started when it fails.
		if (!checkDati()) return false;

		// Shows the progress bar before the dialog; every early return below closes it with
		// finish.
		baseform.progress.init(0, 100, 0, true);
	
		String lastflusso = null, lastapplic = null; 
		String lastpathfile = null;
		// The last flow code and file path used by this application become the dialog defaults.
		// The application is passed only together with a stored flow code.
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps != null) {
			if (!parapps.getString("parapps_flusso").isEmpty()) {
				lastflusso = parapps.getString("parapps_flusso");
				lastapplic = gl.applic;
			}
			if (!parapps.getString("parapps_pathfile").isEmpty()) lastpathfile = parapps.getString("parapps_pathfile");
		}
		// Pathfile
		if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
			if (txt_vett.get("protfile").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Protocollo di numerazione FILE Dachser non specificato!", JOptionPane.WARNING_MESSAGE);
				baseform.progress.finish();
				baseform.setFocus(txt_vett.get("protfile"));
				return false;
			}
			if (txt_vett.get("protsscc").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Protocollo di numerazione SSCC Dachser non specificato!", JOptionPane.WARNING_MESSAGE);
				baseform.progress.finish();
				baseform.setFocus(txt_vett.get("protsscc"));
				return false;
			}
			if (lastpathfile == null) lastpathfile = Globs.PATH_FLUSSI;
			else lastpathfile = lastpathfile.substring(0, lastpathfile.lastIndexOf(Globs.PATH_SEP)+1);	
			lastpathfile = lastpathfile.concat(new StringBuilder("KUNDE").append(Globs.getCurrDateTime(Globs.DATE_FILE2, Globs.TYPE_DATETIME, false)).append(".txt").toString());
		}
		else if (VETTPERS != null && VETTPERS.equalsIgnoreCase("STEF")) {
			if (lastpathfile == null) lastpathfile = Globs.PATH_FLUSSI;
			else lastpathfile = lastpathfile.substring(0, lastpathfile.lastIndexOf(Globs.PATH_SEP)+1);	
			lastpathfile = lastpathfile.concat(new StringBuilder("STEF_").append(Globs.getCurrDateTime(Globs.DATE_FILE3, Globs.TYPE_DATETIME, false)).append(".TXT").toString());
		}
		// The flow dialog reads its layouts from the general database. A null result or ret false
		// means the user cancelled.
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", lastflusso, lastapplic, lastpathfile);
		if (pop_flussi == null || !pop_flussi.ret) { // Se l'utente annulla...
			baseform.progress.finish();
			return false;
		}				
		// The chosen flow and path are saved before the file is built, so the next run offers them
		// even if this one fails.
		MyHashMap values = new MyHashMap();
		values.put("parapps_flusso", pop_flussi.flussi_code); // save
		values.put("parapps_pathfile", pop_flussi.lbl_pathfile.getText()); // save		
		Parapps.setRecord(context, gl.applic, values);		
			
		// Worker that writes the file. A separate statement and connection let the cancel button
		// stop the query without touching conn.
		class MyTask extends SwingWorker<Object, Object> {						
			private String ret = Globs.RET_OK;
			private Connection conn_query = null;
			private Statement st = null;
			private String query = "";
				
			@Override
			protected String doInBackground() {
								
				try {					
					// Rebuilds WHERE from the current field values so the file matches what is on
					// screen.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					// Builds the statement for the chosen flow with every column ("*"), the filter
					// and the chosen order.
					query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
System.out.println(query);
					// A flow with no query means there is nothing to export.
					if (query == null) return Globs.RET_NODATA;
					setMessage(1, "Esecuzione Query...");
					// Own connection for the long query; finally releases it with disconnetti.
					conn_query =  Globs.DB.connetti(Database.DBAZI, true);
					if (conn_query == null) return Globs.RET_ERROR;				
					// A scroll-insensitive result is needed because the loop counts rows with
					// last()/getRow() and then goes back with first().
					st = conn_query.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Cancelling asks for confirmation, marks the progress as cancelled and
					// cancels the running statement. The flag is what the loop checks between
					// rows.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);				
							try {st.cancel(); ret = Globs.RET_CANCEL;}
							catch (SQLException e1) {Globs.gest_errore(null, e1, true, false);}									
						};
					}); 																
					// The query runs on its own thread while this worker waits in join, so a
					// cancel click can reach st.cancel during execution. An SQL error leaves
					// rs_dati null, which is then reported as no data.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {pop_flussi.rs_dati = st.executeQuery(query);}
							catch (SQLException e) {Globs.gest_errore(context, e, true, true);}
						}
					});
					t.start();
					t.join();
					// A cancel during the query ends the run before anything is written.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;								
					if (pop_flussi.rs_dati == null) return Globs.RET_NODATA;
					if (!pop_flussi.rs_dati.first()) return Globs.RET_NODATA;

					// Loads the layout sections 0 to 3: fixed, then three cyclic blocks (ct, cc,
					// cr). Only the cc section is required; the others are skipped when null.
					// Section 4 is read but not kept.
					ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
					ResultSet flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
					if (flussi_cc == null) return Globs.RET_ERROR;
					ResultSet flussi_cr = Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
					Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
				
					// All value maps start empty for each run, so nothing carries over from an
					// earlier export.
					FF_VALUES = new MyHashMap();
					CT_VALUES = new MyHashMap();
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					// For the first carrier profile the next file protocol number is read once
					// here. It is written back in done() only if the whole run succeeds, so a
					// failed run does not use up a number.
					if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
						MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
							txt_vett.get("protfile").getText(), Globs.getCampoData(1, currdate), null);
						if (tabprot == null) {
							Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione file DACHSER!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						FF_VALUES.put("FF_PROTFILE", tabprot.getInt("tabprot_currprotint"));
					}					
					// The header comes from the fixed section with rigapos 1. rigapos goes back to
					// null so the cyclic blocks are not treated as header or footer.
					if (flussi_ff != null) {
						pop_flussi.rigapos = 1;
						setta_flussi(flussi_ff);
						pop_flussi.scrivi_fissi();
						pop_flussi.add_rigafile();
						pop_flussi.rigapos = null;
					}
					// Counts rows by jumping to the last one. totrecords is at least 1 because
					// first() succeeded above.
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);															
					pop_flussi.rs_dati.first();
					ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
					while (!pop_flussi.rs_dati.isAfterLast()) {								
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// Integer percent. Example: row 3 of 8 gives 300/8 = 37, shown as "37 %".
						setMessage(0, new StringBuilder(String.valueOf(pop_flussi.rs_dati.getRow()*100/totrecords)).append(" %").toString());
						setMessage(1, new StringBuilder("Elaborazione Record ").append(pop_flussi.rs_dati.getRow()).append(" di ").append(totrecords).toString());																						
						// When the flow asks for column names, one header line is written before
						// the first record. The loop runs from 1 to count-1, so the last column is
						// left out. Example: 4 columns give names 1 to 3 with two separators.
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) pop_flussi.linetext.write(rsmd.getColumnName(x));
								if (x != rsmd.getColumnCount()-1) pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
							}						
							pop_flussi.add_rigafile();
						}
						// Must come before the CC_ puts below, because it clears CC_VALUES and
						// refills it with the totals of this document.
						calcolaTotaliPerProdotto(pop_flussi.rs_dati);
						// Document number as formatted by Globs.getDocNum from number, group and
						// subject code.
						CC_VALUES.put("CC_DOCNUM",
							Globs.getDocNum(pop_flussi.rs_dati.getInt("tesdoc_num"), pop_flussi.rs_dati.getString("tesdoc_group"), pop_flussi.rs_dati.getInt("tesdoc_cliforcode")));
						// Example: subject code 150 and destination D1 give "150D1".
						CC_VALUES.put("CC_CODCLIDES", // concat clifor_code con tesdoc_coddes_1
							new StringBuilder(String.valueOf(pop_flussi.rs_dati.getString("tesdoc_cliforcode"))).append(pop_flussi.rs_dati.getString("tesdoc_coddes_1")).toString());
						// A copy of the first annotation with line feeds turned into spaces, for
						// layouts that need it on one line.
						CC_VALUES.put("CC_ANNOTAZIONI_NOLF", pop_flussi.rs_dati.getString("tesdoc_annotazioni_1"));
						if (!Globs.checkNullEmpty(CC_VALUES.getString("CC_ANNOTAZIONI_NOLF")))
							CC_VALUES.put("CC_ANNOTAZIONI_NOLF", CC_VALUES.getString("CC_ANNOTAZIONI_NOLF").replaceAll(Globs.LF, " "));
						// The goods hand-over date is exported only when the user filled it in.
						if (!txt_vett.get("dtaffidmerce").getText().isEmpty()) CC_VALUES.put("CC_DTAFFIDMERCE", txt_vett.get("dtaffidmerce").getDateDB());
						if (flussi_ct != null) {
							setta_flussi(flussi_ct);
							pop_flussi.scrivi_ciclici(flussi_ct);
							pop_flussi.add_rigafile();
						}
						// The first carrier profile writes its cc block several times per
						// document, with different selector values: DEF_INT once, 1 per pallet, 2
						// per annotation chunk, then 3 and 4. Each write is preceded by
						// setta_flussi so it uses the current CC values.
						if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER")) {
							if (flussi_cc != null) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc, Globs.DEF_INT);
								pop_flussi.add_rigafile();
							}														
							// Pallet counter starts again for each document.
							CC_VALUES.put("CC_SSCCPROG", Globs.DEF_INT);
							// A document with pallets writes one pallet record per pallet. When
							// there is more than one pallet and tesdoc_totpallsvr is set, those
							// are subtracted. Example: 5 pallets with 2 in tesdoc_totpallsvr give
							// 3 records, while 1 pallet stays 1. With no pallets one record is
							// written with the other pack code.
							int totpallet = pop_flussi.rs_dati.getInt("tesdoc_totpallet"); 
							if (totpallet > 0) {
								CC_VALUES.put("CC_PACKAIDS", "EU");
								if (totpallet > 1 && pop_flussi.rs_dati.getInt("tesdoc_totpallsvr") != Globs.DEF_INT) totpallet -= pop_flussi.rs_dati.getInt("tesdoc_totpallsvr");
							}
							else {
								CC_VALUES.put("CC_PACKAIDS", "UP");
								totpallet = 1;
							}				
							for (int x = 0; x < totpallet; x++) {
								// A protocol number is read for each pallet and written back with
								// setLastProt before the next one is read. A null read skips that
								// pallet's record without stopping the loop.
								MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
									txt_vett.get("protsscc").getText(), Globs.getCampoData(1, currdate), null);
								if (tabprot != null) {
									// The code is a fixed prefix plus the protocol string. The
									// value GlobsMag.getSSCCCheckDigit returns for it, with "00"
									// in front, is what goes into CC_SSCCCODE.
									String sscc = new StringBuilder("38002064").append(tabprot.getString("tabprot_currprotstr")).toString();
									sscc = new StringBuilder("00").append(GlobsMag.getSSCCCheckDigit(sscc)).toString();
									CC_VALUES.put("CC_SSCCCODE", sscc);
									CC_VALUES.put("CC_SSCCPROG", CC_VALUES.getInt("CC_SSCCPROG")+1);
									// A failed counter update only shows an error; the record is
									// still written and the loop goes on.
									if (!Tabprot.setLastProt(context, conn, txt_vett.get("protsscc").getText(), 
											Globs.getCampoData(1, currdate), tabprot.getInt("tabprot_currprotint")))
										Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione SSCC!", JOptionPane.ERROR_MESSAGE);
									setta_flussi(flussi_cc);
									pop_flussi.scrivi_ciclici(flussi_cc, 1);
									pop_flussi.add_rigafile();
								}
							}							
							// The first annotation is split into numbered chunks of 60 characters.
							// Example: 130 characters give chunks of 60, 60 and 10, numbered 1 to
							// 3. An annotation of exactly 60 characters takes the else branch as
							// one chunk, and an empty one writes no chunk and leaves the count at
							// 0.
							CC_VALUES.put("CC_NUMANNOTAZ", 0); // valore iniziale
							if (!pop_flussi.rs_dati.getString("tesdoc_annotazioni_1").isEmpty()) {
								String note = pop_flussi.rs_dati.getString("tesdoc_annotazioni_1").replaceAll(Globs.LF, " ");
								if (note.length() > 60) {
									String str = Globs.DEF_STRING;
									for (int c = 0; c < note.length(); c++) {
										str = str.concat(String.valueOf(note.charAt(c)));
										// A chunk is written when it reaches 60 characters or at
										// the last character. A 120-character note therefore gives
										// exactly two chunks and no empty third one.
										if (c == note.length()-1 || str.length() == 60) {
											CC_VALUES.put("CC_NUMANNOTAZ", CC_VALUES.getInt("CC_NUMANNOTAZ")+1);
											CC_VALUES.put("CC_ANNOTAZIONI", str);
											setta_flussi(flussi_cc);
											pop_flussi.scrivi_ciclici(flussi_cc, 2);
											pop_flussi.add_rigafile();
											str = Globs.DEF_STRING;
										}
									}
								}
								else {
									CC_VALUES.put("CC_NUMANNOTAZ", CC_VALUES.getInt("CC_NUMANNOTAZ")+1);
									CC_VALUES.put("CC_ANNOTAZIONI", note);
									setta_flussi(flussi_cc);
									pop_flussi.scrivi_ciclici(flussi_cc, 2);
									pop_flussi.add_rigafile();
								}
							}
							// Two closing records for the document, with selectors 3 and 4.
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc, 3);
							pop_flussi.add_rigafile();
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc, 4);
							pop_flussi.add_rigafile();
						}
						else {
							// Other profiles write the cc block once per document with a null
							// selector.
							if (flussi_cc != null) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc, null);
								pop_flussi.add_rigafile();
							}
						}					
						if (flussi_cr != null) {
							setta_flussi(flussi_cr);
							pop_flussi.scrivi_ciclici(flussi_cr);
							pop_flussi.add_rigafile();
						}
						// Moves to the next document; the while test stops after the last one.
						pop_flussi.rs_dati.next();
					}																				
					// Chiudo il blocco Fisso...				
					pop_flussi.rigapos = 2;
					// The footer is written from the fixed section with rigapos 2 and the final
					// totals. A line is added only when scrivi_fissi reports it wrote something.
					setta_flussi(flussi_ff);
					boolean checkfine = pop_flussi.scrivi_fissi();
					if (checkfine) pop_flussi.add_rigafile();
					pop_flussi.rigapos = null;
				}
				catch (SQLException e) {Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR;}
				catch (IOException e) {Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR;}
				catch (InterruptedException e) {Globs.gest_errore(context, e, true, false); return Globs.RET_CANCEL;}
				finally {try {if (pop_flussi.rs_dati != null) pop_flussi.rs_dati.close(); if (st != null) st.close(); Globs.DB.disconnetti(conn_query, false);}
					catch (SQLException e) {Globs.gest_errore(context, e, true, false);}
				}
				// OK unless the cancel listener changed it.
				return ret;
			}	
			
			@Override
			protected void done() {		
				// Closes the progress bar, then hands the result to end_doc, which ends the file
				// whatever the outcome.
				baseform.progress.finish();			
				try {
					String ret = (String) get();
					pop_flussi.end_doc(ret);
					if (ret.equals(Globs.RET_OK)) {
						// Se l'esportazione è andata a buon fine aggiorno il progressivo del protocollo di numerazione file
						// Se non riesco ad aggiornare il progressivo di protocollo restituisco solo un avviso, anche perché ormai l'esportazione è andata a buon fine...
						// NB: Questo metodo è eseguito nel thread della GUI e non in sottothread quindi posso interagire con GUI in tutta sicurezza
						if (VETTPERS != null && VETTPERS.equalsIgnoreCase("DACHSER") && !Tabprot.setLastProt(context, conn,
							txt_vett.get("protfile").getText(), Globs.getCampoData(1, currdate), FF_VALUES.getInt("FF_PROTFILE")))
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione file Dachser!", JOptionPane.ERROR_MESSAGE);
						// The upload starts only after a successful run and only if the FTP
						// checkbox is ticked. It uses the file recorded in the flow dialog.
						if (chk_vett.get("filesendftp").isSelected()) invioFtp(pop_flussi.file);
					}
				}
				catch (ExecutionException e) {pop_flussi.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true, false);}
				catch (CancellationException e) {pop_flussi.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false);}
				catch (InterruptedException e) {pop_flussi.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false);}
			}
			
			/**
			 * Modes 0 to 2 set a progress message line; 3 closes the bar.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0 : baseform.progress.setmex(0, str); break;
					case 1 : baseform.progress.setmex(1, str); break;
					case 2 : baseform.progress.setmex(2, str); break;
					case 3 : baseform.progress.finish(); break;
				}			
			}
			
			/**
			 * Copies values into the flow's line maps for each layout row whose flussi_object is 1
			 * or 2. Object 2 takes a computed value: FF, then RIGACORPOPROG (current data row
			 * number), then CT, CC, CR, CF, so a key in FF hides the same key in CC. Object 1
			 * takes the column of that name from the current data row through
			 * ConvColumn.convIntValues. flussi_type 0 goes to vettdf, any other to vettdc. A
			 * missing parameter gives "".
			 */
			public void setta_flussi(ResultSet rs_flussi) {
				if (rs_flussi == null) return;							
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;					
					// The layout set is read again from the start on every call, so the result
					// sets from Flussi.findrecord must be scrollable.
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {							
							param = rs_flussi.getString("flussi_param");
							valore = Globs.DEF_STRING;
							if (rs_flussi.getInt("flussi_object") == 2) {
								if (FF_VALUES.containsKey(param)) valore = String.valueOf(FF_VALUES.get(param));									
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(pop_flussi.rs_dati.getRow());								
								else if (CT_VALUES.containsKey(param)) valore = String.valueOf(CT_VALUES.get(param));
								else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));									
								else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
								else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
							}
							else valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
							if (rs_flussi.getInt("flussi_type") == 0) pop_flussi.vettdf.put(param, valore);
							else pop_flussi.vettdc.put(param, valore);
						}
						rs_flussi.next();
					}
				}
				catch (SQLException e) {Globs.gest_errore(context, e, true, false);} 
			}
																
		}
		// Scheduled through invokeLater; the method returns true as soon as the run is queued, not
		// when the file is finished.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {taskprint.execute();}
		});
			
		return true;	
	}

 //------------------------------------------------------------------------------------
 // TOTALI DEL DOCUMENTO (PESI, COLLI, PALLET, CONTRASSEGNO) E DESTINAZIONE
 //------------------------------------------------------------------------------------
 private void calcolaTotaliPerProdotto(ResultSet rs) throws SQLException
 {
  // Clears the previous document's values first. CF_VALUES is not cleared, so its totals keep
  // adding up over the whole run.
  CC_VALUES.clear();

   // pesi, colli, pallet, pallet srv, contrassegno ---------------------------------

   String query = "";
   // movimenti di magazzino del documento...
   query = " @AND movmag_codemov = ?";
   // The seven placeholders are filled below in the same order: movement code, document code,
   // date, number, group, subject type, subject code. Only rows with movmag_riga above 0 and
   // movmag_typemov other than 1 are counted.
   query = query + " @AND " + "movmag_code"        + " = ?";
   query = query + " @AND " + "movmag_date"        + " = ?";
   query = query + " @AND " + "movmag_num"         + " = ?";
   query = query + " @AND " + "movmag_group"       + " = ?";
   query = query + " @AND " + "movmag_typesogg"    + " = ?";
   query = query + " @AND " + "movmag_cliforcode"  + " = ?";
   query = query + " @AND " + "movmag_riga"        + " > "    + 0;
   query = query + " @AND " + "movmag_typemov"     + " <> "   + 1;
   // Adds the product filters from the form, so the totals cover only the products that pass them.
   query = query + setta_filtri_movmag();
   // The first "@AND" becomes WHERE and the rest become AND, as in setta_filtri.
   query = query.replaceFirst("@AND","WHERE");
   query = query.replaceAll("@AND","AND");
   // anapro is joined because the product filters test anapro category, group and usual-supplier
   // columns.
   query = "SELECT * FROM movmag LEFT JOIN anapro ON movmag_codepro = anapro_code" + query;
   // Prepared on the main connection. closeOnCompletion closes the statement when its result set
   // is closed below.
   PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
   ps.setString(1, rs.getString("tesdoc_codmovmag"));
   ps.setString(2, rs.getString("tesdoc_code"));
   ps.setString(3, rs.getString("tesdoc_date"));
   ps.setInt(4, rs.getInt("tesdoc_num"));
   ps.setString(5, rs.getString("tesdoc_group"));
   ps.setInt(6, rs.getInt("tesdoc_typesogg"));
   ps.setInt(7, rs.getInt("tesdoc_cliforcode"));
   ps.closeOnCompletion();
   ResultSet movmag = ps.executeQuery();
   // When there are no rows the result is closed and set to null. CC then gets no weight, package
   // or piece totals, only the pallet, payment and destination values further down.
   if (!movmag.next())
   {
    movmag.close();
    movmag = null;
   }
   if (movmag != null)
   {
    // The cursor is already on the first row from next() above, so the loop checks isAfterLast and
    // moves at the end of each pass.
    while(!movmag.isAfterLast())
    {
     // unita' di peso: la quantita' e' gia' il peso //
     if (movmag.getString("movmag_unitamis").equalsIgnoreCase("GR") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("HG") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("KG") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("QL") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("TN"))
     {
      // For weight units the quantity already is a weight, so it is added to both gross and net.
      // Example: 4 KG adds 4 to each.
      CC_VALUES.put("CC_TOTPESOLORDO" , CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_quantita"));
      CC_VALUES.put("CC_TOTPESONETTO" , CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_quantita"));
     }
     else
     {
      // Any other unit uses the unit weights. Example: 3 pieces with movmag_pesolordo 2.5 add 7.5
      // to the gross weight.
      CC_VALUES.put("CC_TOTPESOLORDO" , CC_VALUES.getDouble("CC_TOTPESOLORDO") + (movmag.getDouble("movmag_pesolordo") * movmag.getDouble("movmag_quantita")));
      CC_VALUES.put("CC_TOTPESONETTO" , CC_VALUES.getDouble("CC_TOTPESONETTO") + (movmag.getDouble("movmag_pesonetto") * movmag.getDouble("movmag_quantita")));
     }
     // Packages and pieces are plain sums of the movement values.
     CC_VALUES.put("CC_TOTCOLLI"     , CC_VALUES.getDouble("CC_TOTCOLLI") + movmag.getDouble("movmag_numcolli"));
     CC_VALUES.put("CC_TOTPEZZI"     , CC_VALUES.getDouble("CC_TOTPEZZI") + movmag.getDouble("movmag_numpezzi"));
     movmag.next();
    }
    // tara ------------------------------------------------------------------------//
    Double taratotale = Globs.DEF_DOUBLE;
    // Package tare: total packages times the tare field, rounded to 3 decimals, added to the gross
    // weight only. Example: 12 packages with a tare of 0.35 add 4.2. A tare equal to DEF_DOUBLE
    // adds nothing.
    if(!txt_vett.get("taracollo").getDouble().equals(Globs.DEF_DOUBLE))
     taratotale = Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI") * txt_vett.get("taracollo").getDouble(),3);
    if(!taratotale.equals(Globs.DEF_DOUBLE))
     CC_VALUES.put("CC_TOTPESOLORDO"  , CC_VALUES.getDouble("CC_TOTPESOLORDO") + taratotale);
    // arrotondamento --------------------------------------------------------------//
    CC_VALUES.put("CC_TOTPESOLORDO"  , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3));
    CC_VALUES.put("CC_TOTPESONETTO"  , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESONETTO"),3));
    CC_VALUES.put("CC_TOTCOLLI"      , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI"),3));
    CC_VALUES.put("CC_TOTPEZZI"      , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPEZZI"),3));
    // conversione pesi -> gr //
    CC_VALUES.put("CC_TOTPESOLORDO_GR" , (Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3) * 1000));
    // Also closes the prepared statement, through closeOnCompletion.
    movmag.close();
   }

   // PALLET
   CC_VALUES.put("CC_PACKTYPE"     , "KT");
   // Pallet counts come from the document header, not from the movements.
   CC_VALUES.put("CC_TOTPALLET"    , rs.getDouble("tesdoc_totpallet"));
   CC_VALUES.put("CC_TOTPALLSVR"   , rs.getDouble("tesdoc_totpallsvr"));

   // CONTRASSEGNO
   if(!rs.getString("tesdoc_codpag").isEmpty())
   {
    // Cash-on-delivery values are set only when the payment code's tabpag_contrass flag is true.
    // The amount is the document total, with a fixed currency and mode. The cents value is the
    // amount rounded to 2 decimals times 100; example: 123.456 gives 123.46, then about 12346.
    ResultSet tabpag = Tabpag.findrecord(conn, rs.getString("tesdoc_codpag"));
    if (tabpag != null)
    {
     if(tabpag.getBoolean("tabpag_contrass"))
     {
      // importo contrassegno //
      CC_VALUES.put("CC_CONTRASSEGNO"     , rs.getDouble("tesdoc_impdoc"));
      CC_VALUES.put("CC_CONTRASSEGNO_VAL" , "EUR");
      CC_VALUES.put("CC_CONTRASSEGNO_MOD" , "CE");
      // importo contrassegno in centesimi //
      CC_VALUES.put("CC_CONTRASSEGNO_CENT", (Globs.DoubleRound(CC_VALUES.getDouble("CC_CONTRASSEGNO"),2) * 100));
     }
     // Closed whether or not the flag was set.
     tabpag.close();
    }
   }
   // The delivery date is exported only when it is set and differs from the document date;
   // otherwise the key holds an empty string.
   CC_VALUES.put("CC_DTCONSTASS"   , Globs.DEF_STRING);
   if (!Globs.checkNullEmptyDate(rs.getString("tesdoc_dtcons_1")) &&
       !rs.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs.getString("tesdoc_date")))
    CC_VALUES.put("CC_DTCONSTASS"  , rs.getString("tesdoc_dtcons_1"));

   // totali generali ------------------------------------------------------------------------------------
   CF_VALUES.put("CF_TOTPESOLORDO" , CF_VALUES.getDouble("CF_TOTPESOLORDO") + CC_VALUES.getDouble("CC_TOTPESOLORDO"));
   // Grand totals grow with every document. They are rounded only once, at the end of stampa.
   CF_VALUES.put("CF_TOTPESONETTO" , CF_VALUES.getDouble("CF_TOTPESONETTO") + CC_VALUES.getDouble("CC_TOTPESONETTO"));
   CF_VALUES.put("CF_TOTCOLLI"     , CF_VALUES.getDouble("CF_TOTCOLLI") + CC_VALUES.getDouble("CC_TOTCOLLI"));
   CF_VALUES.put("CF_TOTPEZZI"     , CF_VALUES.getDouble("CF_TOTPEZZI") + CC_VALUES.getDouble("CC_TOTPEZZI"));
   CF_VALUES.put("CF_TOTPALLET"    , CF_VALUES.getDouble("CF_TOTPALLET") + CC_VALUES.getDouble("CC_TOTPALLET"));
   CF_VALUES.put("CF_TOTPALLSVR"   , CF_VALUES.getDouble("CF_TOTPALLSVR") + CC_VALUES.getDouble("CC_TOTPALLSVR"));
   CF_VALUES.put("CF_CONTRASSEGNO" , CF_VALUES.getDouble("CF_CONTRASSEGNO") + CC_VALUES.getDouble("CC_CONTRASSEGNO"));
   // inizializzo variabili //
   CC_VALUES.put("VARIND_PIVACF"      , Globs.DEF_STRING);
   // Destination keys are set to empty for each document, so values from the previous document
   // never stay behind.
   CC_VALUES.put("VARIND_RAGSOC"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGIND"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGNUM"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGCAP"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGCOM"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGPRV"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGNAZ"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_TELEFONO_1"  , Globs.DEF_STRING);
   // tipo soggetto diverso da 2: leggi riferimenti fiscali //
   if (rs.getInt("tesdoc_typesogg") != 2)
   {
    // partita iva o codice fiscale //
    if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) CC_VALUES.put("VARIND_PIVACF" , rs.getString("clifor_ragpiva"));
    else if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) CC_VALUES.put("VARIND_PIVACF" , rs.getString("clifor_ragcf"));
   }
   // No destination code: a free-text destination name on the header supplies only the company
   // name, otherwise the subject's full address is used. With a code and a subject type other than
   // 2, the destination record of that customer (0) or supplier (1) is read. A generic-type
   // document with a code keeps the empty values.
   if (rs.getString("tesdoc_coddes_1").isEmpty())
   {
    // nessuna destinazione in tesdoc: dati del cliente/fornitore //
    if (rs.getString("tesdoc_descdes_1").isEmpty())
    {
     CC_VALUES.put("VARIND_RAGSOC"      , rs.getString("clifor_ragsoc"));
     CC_VALUES.put("VARIND_RAGIND"      , rs.getString("clifor_ragind"));
     CC_VALUES.put("VARIND_RAGNUM"      , rs.getString("clifor_ragnum"));
     CC_VALUES.put("VARIND_RAGCAP"      , rs.getString("clifor_ragcap"));
     CC_VALUES.put("VARIND_RAGCOM"      , rs.getString("clifor_ragcom"));
     CC_VALUES.put("VARIND_RAGPRV"      , rs.getString("clifor_ragprv"));
     CC_VALUES.put("VARIND_RAGNAZ"      , rs.getString("clifor_ragnaz"));
     CC_VALUES.put("VARIND_TELEFONO_1"  , rs.getString("clifor_telefono_1"));
    }
    else
    {
     CC_VALUES.put("VARIND_RAGSOC"      , rs.getString("tesdoc_descdes_1"));
    }
   }
   // altrimenti leggi la destinazione con il codice variazione di tesdoc //
   else if (rs.getInt("tesdoc_typesogg") != 2)
   {
    // Type 1 (supplier) maps to destination type 1; every other type maps to 0.
    Integer varind_type = 0;
    if(rs.getInt("tesdoc_typesogg") == 1) varind_type = 1;
    ResultSet varind = Varind.findrecord(conn,varind_type,rs.getInt("tesdoc_cliforcode"), rs.getString("tesdoc_coddes_1"));
    if(varind != null)
    {
     CC_VALUES.put("VARIND_RAGSOC"      , varind.getString("varind_ragsoc"));
     CC_VALUES.put("VARIND_RAGIND"      , varind.getString("varind_ragind"));
     CC_VALUES.put("VARIND_RAGNUM"      , varind.getString("varind_ragnum"));
     CC_VALUES.put("VARIND_RAGCAP"      , varind.getString("varind_ragcap"));
     CC_VALUES.put("VARIND_RAGCOM"      , varind.getString("varind_ragcom"));
     CC_VALUES.put("VARIND_RAGPRV"      , varind.getString("varind_ragprv"));
     CC_VALUES.put("VARIND_RAGNAZ"      , varind.getString("varind_ragnaz"));
     CC_VALUES.put("VARIND_TELEFONO_1"  , varind.getString("varind_telefono_1"));
     varind.close();
    }
   }
 }

	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);
		// Takes the layout code from the toolbar and the destination chosen by the caller.
		if (!export.settaGenerali(
				baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private String ret = Globs.RET_OK;
			private Connection conn_query = null;
			private Statement st = null;
			private String query = "";
			/**
			 * Layout code and application are captured in the constructor, on the event thread,
			 * before the worker starts.
			 */
			private String coordi_code;
			private String coordi_appl;

			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			@Override
			protected String doInBackground() {
				try {

					// Rebuilds WHERE from the current fields before building the query.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = null;
					orderby = getOrderByCol();
					String groupby = null;

					// Builds the statement for this layout's table with every column, the shared
					// filter and the chosen order; there is no grouping.
					query = Coordi.getQuery(null, coordi_code, gl.applic,
							export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");

					conn_query = Globs.DB.connetti(Database.DBAZI, true);
					if (conn_query == null)
						return Globs.RET_ERROR;

					// Forward-only and read-only. A fetch size of Integer.MIN_VALUE is what some
					// JDBC drivers take as a request to stream rows one by one, which is why the
					// loop never jumps back.
					st = conn_query.createStatement(
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);

					for (ActionListener act : baseform.progress.btn_annulla
							.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Same cancel behaviour as the other workers: confirm, mark as cancelled,
					// cancel the running statement.
					baseform.progress.btn_annulla
							.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel())
										return;
									Object[] opt = { "    Si    ",
											"    No    " };
									int retmsg = Globs.optbox(context,
											"Attenzione",
											"Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt,
											opt[1]);
									if (retmsg != 0)
										return;

									baseform.progress.btn_annulla
											.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true,
												false);
									}
								}
							});

					// Query eseguita in un thread separato per poterla annullare
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						};
					});
					t.start();
					t.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// next() moves onto the first row; no row means nothing to print.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// Layout sections: 1 fixed, 3 per-row cyclic, 4 after the rows, 5 final
					// totals. Section 2 is read but not kept.
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code,
							gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code,
							gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code,
							gl.applic, 5, false, 1, 8);
					// Fresh maps for each run, so CF totals start at zero.
					FF_VALUES = new MyHashMap();
					CT_VALUES = new MyHashMap();
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code,
							gl.applic, 1, false, 1, 8);
					// Fixed values are set before the header is written by scrivi_fissi.
					if (coordi_ff != null) setta_dati(coordi_ff);

					export.scrivi_fissi();

					// CALCOLO DEI TOTALI PER CICLI E FIGLI
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// Integer percent; example: row 50 of 200 gives 25 %.
						setMessage(2, (export.cur_row * 100) / export.tot_row
								+ " %");
						setMessage(1, "Elaborazione Record " + export.cur_row
								+ " di " + export.tot_row);
						
						
						// Text export writes delimited lines straight from the result, with a
						// header line of column names once when asked for. The loop runs from 1 to
						// count-1, so the last column is left out. These rows skip the
						// per-document totals.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));

									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));

								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.cur_row == 1) {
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
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// Any other output type computes the document totals and writes the
							// per-row layout block.
							calcolaTotaliPerProdotto(export.rs_dati);
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
						}

						export.rs_dati.next();
					}
					// After the loop, the section after the rows and then the grand totals are
					// written, before the final fixed part.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					// Grand totals are rounded to 3 decimals only here, after all documents were
					// added. The cash-on-delivery total is not rounded.
					CF_VALUES.put("CF_TOTPESOLORDO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESOLORDO"),3));
					CF_VALUES.put("CF_TOTPESONETTO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESONETTO"), 3));
					CF_VALUES.put("CF_TOTCOLLI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTCOLLI"), 3));
					CF_VALUES.put("CF_TOTPEZZI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPEZZI"), 3));
					CF_VALUES.put("CF_TOTPALLET", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLET"), 3));
					CF_VALUES.put("CF_TOTPALLSVR", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLSVR"), 3));
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage tells the final scrivi_fissi call to write the closing fixed part.
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} finally {
					try {
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
						Globs.DB.disconnetti(conn_query, false);
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// Hands the worker's result to end_doc; exceptions are turned into ERROR or
					// CANCEL results instead.
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Fills the export's line maps for layout rows whose coordi_object is 1 or 2 and skips
			 * the rest. It works like setta_flussi with four extra names: DATAINIZ and DATAFINE
			 * always give "". VETTORE_1_INIZ and VETTORE_2_INIZ give "code - description" when the
			 * carrier field is set. RIGACORPOPROG gives cur_row. Here coordi_type 1, not 0, goes
			 * to vettdf.
			 */
			@SuppressWarnings("unchecked")
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						String valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") < 1
								|| rs_coordi.getInt("coordi_object") > 2) {
							rs_coordi.next();
							continue;
						}

						param = rs_coordi.getString("coordi_param");
						if (rs_coordi.getInt("coordi_object") == 2) {
							
							if (param.equalsIgnoreCase("DATAINIZ")) {
								valore = "";
								
							} 
							else if (param.equalsIgnoreCase("DATAFINE")) {
								valore = "";
							} 
							else if (param.equalsIgnoreCase("VETTORE_1_INIZ")) {
								if (!txt_vett.get("vettore_1_iniz").getText().isEmpty())
									valore = txt_vett.get("vettore_1_iniz").getText() + " - " + lbl_vettore_1_iniz_des.getText();
							}
							else if (param.equalsIgnoreCase("VETTORE_2_INIZ")) {
								if (!txt_vett.get("vettore_2_iniz").getText().isEmpty())
									valore = txt_vett.get("vettore_2_iniz").getText() + " - " + lbl_vettore_2_iniz_des.getText();
							} 
							else if (FF_VALUES.containsKey(param)) {
								valore = String.valueOf(FF_VALUES.get(param));
							}
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(export.cur_row);
							}
							else if (CT_VALUES.containsKey(param))
								valore = String.valueOf(CT_VALUES.get(param));
							else if (CC_VALUES.containsKey(param))
								valore = String.valueOf(CC_VALUES.get(param));
							else if (CR_VALUES.containsKey(param))
								valore = String.valueOf(CR_VALUES.get(param));
							else if (CF_VALUES.containsKey(param))
								valore = String.valueOf(CF_VALUES.get(param));
							
							
						} else {
							// Object 1 reads the column named by the parameter from the current
							// result row.
							valore = ConvColumn.convIntValues(param,
									export.rs_dati.getString(param));
						}

						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);

						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return;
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
			}
		}
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

  @Override
  public void initialize() {

    // The base form comes first because every panel below is placed inside its tabs. The four tabs
    // hold general filters, product filters, subject filters and the selection list, in that
    // order, and settaeventi reacts to index 3.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    
    // creo i panel tabbed
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri prodotti");
    baseform.creapaneltabs(2, null, "Filtri soggetto");
    baseform.creapaneltabs(3, null, "Lista di selezione");
    
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null); // 0
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null); // 1
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null); // 2
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null); // 3
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
    
    // The selection-list tab starts disabled.
    baseform.tabbedpane.setEnabledAt(3, false);

    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

    // Every component is stored in a map under a fixed key. settaText, setta_filtri, settaeventi
    // and TBListener look them up by the same keys, so renaming a key means renaming it
    // everywhere.
    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 40, DOCTYPE_ITEMS));
    
    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    ListParams lp = new ListParams("tabdoc");
    // Default document types for the code multi-select; settaDocType replaces this filter from
    // settaPredef onward.
    lp.WHERE = lp.WHERE.concat(" @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 4)");
    btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
    btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
    // The clean button clears both fields of the document-code range. The same pattern is used for
    // each range below.
    btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
    txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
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
    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
    
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
    // setType reads the index of this combo: 0 all types, then customers, suppliers and generic at
    // indexes 1 to 3, so the item order must match.
    cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
    
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    // Subject multi-select starts with customers only; setType replaces the filter to match the
    // combo.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    pnl_vett.put("pnl_vettori", new MyPanel(panel_dati_tab0, null, "Vettori"));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 17, "Vettore 1", null, null));
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier multi-selects read from the general database, like the carrier lookups in settaText.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, null);

    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 17, "Vettore 2", null, null));
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, null);

    pnl_vett.put("pnl_dachser", new MyPanel(panel_dati_tab0, null, "Parametri per DACHSER"));
    pnl_vett.get("pnl_dachser").setLayout(new BoxLayout(pnl_vett.get("pnl_dachser"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("protfile", new MyPanel(pnl_vett.get("pnl_dachser"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("protfile_desc", new MyLabel(pnl_vett.get("protfile"), 1, 20, "Protocollo File", null, null));
    txt_vett.put("protfile", new MyTextField(pnl_vett.get("protfile"), 12, "W010", null));
    // Protocol fields cannot be typed into; they are filled through their list buttons.
    txt_vett.get("protfile").setEditable(false);
    btn_vett.put("protfile", new MyButton(pnl_vett.get("protfile"), 0, 0, null, null, "Lista Protocolli", 0));
    lbl_vett.put("protfile", new MyLabel(pnl_vett.get("protfile"), 1, 40, "", null, Globs.LBL_BORD_1));

    pnl_vett.put("protsscc", new MyPanel(pnl_vett.get("pnl_dachser"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("protsscc_desc", new MyLabel(pnl_vett.get("protsscc"), 1, 20, "Protocollo SSCC", null, null));
    txt_vett.put("protsscc", new MyTextField(pnl_vett.get("protsscc"), 12, "W010", null));
    txt_vett.get("protsscc").setEditable(false);
    btn_vett.put("protsscc", new MyButton(pnl_vett.get("protsscc"), 0, 0, null, null, "Lista Protocolli", 0));
    lbl_vett.put("protsscc", new MyLabel(pnl_vett.get("protsscc"), 1, 40, "", null, Globs.LBL_BORD_1));
    
    pnl_vett.put("pnl_vettstef", new MyPanel(panel_dati_tab0, null, "Parametri per STEF"));
    pnl_vett.get("pnl_vettstef").setLayout(new BoxLayout(pnl_vett.get("pnl_vettstef"), BoxLayout.PAGE_AXIS));
    
    // Goods hand-over date, exported as CC_DTAFFIDMERCE only when filled in.
    pnl_vett.put("dtaffidmerce", new MyPanel(pnl_vett.get("pnl_vettstef"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("dtaffidmerce", new MyLabel(pnl_vett.get("dtaffidmerce"), 1, 20, "Data affidamento merce", SwingConstants.LEFT, null));
    txt_vett.put("dtaffidmerce", new MyTextField(pnl_vett.get("dtaffidmerce"), 10, "date", null));
    lbl_vett.put("dtaffidmerce_info", new MyLabel(pnl_vett.get("dtaffidmerce"), 1, 0, "* Solo se diversa dalla data di trasmissione del flusso", SwingConstants.LEFT, null));

    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("taracollo", new MyLabel(pnl_vett.get("pnl_parametri_1"), 1, 20, "Tara per Collo", SwingConstants.LEFT, null));
    // Tare per package, multiplied by the package count in calcolaTotaliPerProdotto and added to
    // the gross weight.
    txt_vett.put("taracollo", new MyTextField(pnl_vett.get("pnl_parametri_1"), 10, "N007.N003", null));

    pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
    
    pnl_vett.put("telematico", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5), "Generazione Telematico"));
    // Starts gen_telematico; the checkbox beside it decides whether the finished file is uploaded.
    btn_vett.put("genascii", new MyButton(pnl_vett.get("telematico"), 1, 15, "", "Genera File ASCII", "Generazione file Ascii da distinta per vettore", 30));
    chk_vett.put("filesendftp", new MyCheckBox(pnl_vett.get("telematico"), 1, 25, "Invio del File via FTP", false));
    
    
    // filtri prodotti
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("filtriprod"), null, "Deposito"));
    pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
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
    btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

    pnl_vett.put("pnl_prolot", new MyPanel(pnl_vett.get("filtriprod"), null, null));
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

    // Description bounds; when either is filled the product code range is ignored by
    // setta_filtri_movmag.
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
    txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
    btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));

    pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice", null, null));
    txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
    btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));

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

    pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Alfa Prodotto"));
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

    
    
    
    // filtri soggetti
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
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

    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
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

    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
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

    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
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

    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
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

    pnl_vett.put("pnl_destzone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_destzone").setLayout(new BoxLayout(pnl_vett.get("pnl_destzone"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destzone"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
    btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("varind");
    // Destination multi-select starts with type -1, the same filter settaText sets back whenever
    // the subject range is not a single code.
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

    pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_destzone"), null, "Zona destinazione"));
    pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zonadest_iniz", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zonadest_iniz", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zonadest_lis").setFilterQuery(conn, gl, null, "tabzone", "zonadest_lis");
    txt_vett.put("zonadest_iniz", new MyTextField(pnl_vett.get("zonadest_iniz"), 10, "W010", null));
    btn_vett.put("zonadest_iniz", new MyButton(pnl_vett.get("zonadest_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vett.put("zonadest_iniz_des", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));

    pnl_vett.put("zonadest_fine", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("zonadest_fine", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zonadest_clr", new MyButton(pnl_vett.get("zonadest_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zonadest_fine", new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010", null));
    btn_vett.put("zonadest_fine", new MyButton(pnl_vett.get("zonadest_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vett.put("zonadest_fine_des", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
    btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);

    pnl_vett.put("zonadest_info", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    // Explains the zone fallback that setta_filtri builds with IF for destination zones.
    lbl_vett.put("zonadest_info", new MyLabel(pnl_vett.get("zonadest_info"), 1, 0, "<HTML><SMALL>* Nei documenti senza la destinazione viene filtrata la zona in anagrafica soggetto.</SMALL></HTML>", null, null));

    
    
    // panel_tab3 --> lista di selezione
    panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
    
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
    new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    
    // Starts ticked. setAllDocs keeps the table disabled while it is ticked.
    chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
    
    // DATA_COLS are the keys read from each row map in VETT, and the widths and names are read by
    // sizeColumns and getColumnName. All three arrays need one entry per column.
    ListParams lp_table = new ListParams(null);
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_selprod";
    lp_table.LARGCOLS = new Integer[] {100,350};
    lp_table.NAME_COLS = new String[]{"Codice", "Descrizione"};
    lp_table.DATA_COLS = new String[]{"movmag_codepro", "movmag_descpro"};
    table = new MyTableInput(gl, gc, lp_table);
    // Must follow the table: the model constructor attaches itself and a new column model to it
    // and builds the columns.
    table_model = new MyTableModel(table);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_table = new JScrollPane(table);
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);    
    
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
  }
  
  
  @Override
  public void finalize() {
    // Closing is allowed only while the toolbar's exit button is enabled.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // A form opened as a dialog is disposed; otherwise it is removed from the main tab list.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    }
    else {
      Main.tabprog.remove(context);
    }
    baseform.getToolBar().finalize();
    // Closes the company connection after the toolbar is released; context and baseform are set to
    // null last.
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }

	// ascoltatore dei toolbar button
	private class TBListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent event){

			if (event.getSource()==baseform.getToolBar().btntb_progext) {

				// apre in finestra di dialogo il programma di gestione legato al campo che ha il focus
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
					// Subject fields open the customer or supplier program according to
					// TESDOC_TYPE; for all types or the generic type nothing opens.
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
				} else if (getCompFocus() == txt_vett.get("protfile")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("protsscc")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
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
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}

				// Gives focus back to the field that had it before the program opened.
				getCompFocus().requestFocusInWindow();

			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	// table_model
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Used twice: as the query's LIMIT and as the cap passed when copying rows into VETT.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;
		
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			// Attaches itself as the table model, then sets a new column model and builds the
			// columns from this model's names.
			if (TABLE != null) TABLE.setModel(this);
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);					// imposto il mio modello di colonna
			TABLE.createDefaultColumnsFromModel();					// creo le colonne

		}// MyTableModel

		/**
		 * Metodo di inizializzazione della table e del table_model
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();							// seleziono le righe dal database
				setAllDocs(true);
			} else {
				if (!(OLD_WHERE.equalsIgnoreCase(WHERE))) {
					OLD_WHERE = WHERE;
					addRows();						// seleziono le righe dal database
					setAllDocs(true);
				}
			}
		}

		/**
		 * Dimensioni delle colonne
		 */
		public void sizeColumns() {
			// Each column takes its width from LARGCOLS at the same index as minimum, current and
			// preferred width.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// Column count follows NAME_COLS; null gives no columns.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		/**
		 * Finds the model index by data name, then asks the column model for that column's view
		 * position.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;

		}

		/**
		 * Returns -1 when no data column has that name.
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
			// An out-of-range index returns "", which getValueAt then uses as a key and finds
			// nothing.
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return "";
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * Uses the class of the first row's value so the table picks a fitting renderer; an empty
		 * list, a missing key or a null value gives Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) return Object.class;
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			}
			return Object.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Rows can be selected but never edited.
			return false;
		}


		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored.
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
		}

		/**
		 * Searches for text case-insensitively and literally (Pattern.quote), starting on the row
		 * after the selection and wrapping round. It stops at the first matching cell or after one
		 * full pass. Example: 5 rows with row 4 selected start at row 0; with no selection the
		 * search starts at row 1 and checks row 0 last.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex ++;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while (! trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol ++) {
					// String.valueOf turns a null cell into "null", so that text is searched too.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						if(matcher.find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow ++;
					if (findrow == TABLE.getRowCount()) findrow = 0;
					// A full pass back to the starting row ends the search with nothing selected.
					if (findrow == rowIndex) break;
				}
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// An empty list returns null for every cell.
			if (VETT == null || VETT.size() == 0) return ret;
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores only inside the list's range, but fires the update event in any case.
			if (rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);			// set nella matrice dati
			super.fireTableRowsUpdated(rowIndex, rowIndex);													// evento suo formato table_model
		}

		public void addRows() {
			// Starts the progress bar before scheduling the worker that reloads the list.
			baseform.progress.init(0,100,0,true);										// barra di avanzamento
			class MyTask extends SwingWorker<Object, Object>{

				private String query = "";
				private String ret = Globs.RET_OK;

				// Corpo della classe astratta che stiamo sovrascrivendo
				@Override
				protected String doInBackground() {
					// The old rows are dropped at the start; the table is told to redraw only in
					// done().
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("movmag_typesogg");
					fixcols.add("movmag_cliforcode");
					fixcols.add("movmag_codepro");
					fixcols.add("movmag_descpro");
					fixcols.add("movmag_codedep");
					fixcols.add("movmag_quantita");
					fixcols.add("movmag_imponettiva");
					fixcols.add("movmag_numlotto");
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
					fixcols.add("causmag_typemov");
					// Builds the movement query for the toolbar layout with the listed columns,
					// the shared WHERE and grouping by product code, so each product shows once.
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "movmag", fixcols, null, WHERE, "movmag_codepro", null);
					
					// The row cap is added at the end of the statement.
					query = query + " LIMIT " + ROW_LIMIT;
					setMessage(1,"Esecuzione Query...");

					// The statement runs through DatabaseActions on the main connection; the
					// cancel listener cancels its ps_query.
					DatabaseActions tab = new DatabaseActions(context,conn, "movmag",gl.applic);
					// remove all action listeners on cancel button
					for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener () {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel() == true) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]); 
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// faccio partire in modo nascosto la query in un thread, posso annullare 
					Thread t = new Thread(new Runnable() {
						@Override public void run() {
							// Runs on its own thread so the cancel button can stop it while the
							// worker waits in join; at most ROW_LIMIT rows are copied.
							VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query),ROW_LIMIT,false);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// A null list means the query returned nothing usable.
					if (VETT == null) return Globs.RET_NODATA;
					return ret;
				}
				// metodo eseguito al termine di doInBackground
				@Override
				protected void done() {
					// Closes the progress bar, then redraws the table and updates the row count. A
					// null list is replaced by an empty one so the count shows 0.
					setMessage(3,null);
					String ret;
					try {
						ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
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
			MyTask task = new MyTask();
			// faccio partire il thread in modo asincrono
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
		}

		/**
		 * aggiungo una riga nel model
		 * @param numrow riga da aggiungere
		 */
		public void addRow(Integer numrow) {
			// null signals rows 0 to size as inserted; a row number signals only that row as
			// updated.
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

		public void delAllRow() {
			// Replaces the list and signals every previous row as deleted.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}
} // end Class
