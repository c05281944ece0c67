package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import java.awt.Component;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.MyHashMap;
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
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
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
import program.db.aziendali.Giacen;
import program.globs.ConvColumn;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * Form for a magazzino selection: settaText keeps the description label beside each code field in
 * step with the code typed, and keeps the destination list filtered to the chosen
 * cliente/fornitore.
 */
public class mag2300 extends Application
{
	private static final long serialVersionUID = 1L; 

	/**
	 * Passed to the toolbar handler so it can tell which program issued the command.
	 */
	private String progname = "mag2300";
	public Connection conn = null;
	
	// Oggetti per il controllo dei dati
	// --------------------------------------------------------------------
	class MyFocusListener implements FocusListener
	{
		  public void focusGained(FocusEvent arg0)
		  {
		  }
		  
		  /**
		   * Losing focus runs the field check in settaText on the component that was left; gaining
		   * focus does nothing.
		   */
		  public void focusLost(FocusEvent arg0)
		  {
		    settaText(arg0.getComponent());
		  }
	}
    	
	// Dati per la gestione standard
	// --------------------------------------------------------------------
	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private String OLD_WHERE = Globs.DEF_STRING;
 /**
  * This text is appended to the titles of the category, group and zone boxes on the subject tab,
  * for example "Categoria 1 Soggetto".
  */
 private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = Globs.DEF_STRING;
	
	/**
	 * Stays null unless set elsewhere; while null, the clifor range fields open no program.
	 */
	private Integer TESDOC_TYPE = null;
	private Integer SAVE_CLIFORINIZ = 0; 
	private Integer SAVE_CLIFORFINE = 0;
 /**
  * This is the data key of the code column in the selection list. It is kept in a field so the
  * column key and any reader of it use the same string.
  */
 private String PROVUO_COL = "movmag_codepro";
	private static String STR_NOTAGLIA = "No-Tg";
	
	// Lables
	// ---------------------------------------------------------------------
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	
	// altri dati generali
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	// altri dati di archivio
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
	private MyLabel lbl_taglia_pro_iniz_des = null;
	private MyLabel lbl_colore_pro_iniz_des = null;
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;
	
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
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
		
	// Tabella
	// ---------------------------------------------------------------------
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	
	// Vettori ed Arraylist utilizzati nella classe
	// --------------------------------------------------------------------
	private String[] TIPOSTAMPA_ITEMS = {"Movimentazione Prodotti", "Movimentazione Vuoti"};
	private String[] RAGGR_ITEMS = {"Prodotto", "Soggetto", "Lotto", "Deposito", "Categoria", "Agente", "Codice IVA"};
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto", "Codice soggetto", "Denominazione soggetto", "Data documento"};
	private String[] VALPREZZO_ITEMS = {"Prezzo indicato nel documento", "Ultimo prezzo di vendita", "Prezzo medio di vendita",
		"Ultimo prezzo di acquisto", "Prezzo medio di acquisto", "Prezzo di inventario", "Prezzo di listino"};
	private String[] VALPREZZO_RIF_ITEMS = {"Ultimo prezzo di vendita", "Prezzo medio di vendita",
		"Ultimo prezzo di acquisto", "Prezzo medio di acquisto", "Prezzo di inventario", "Prezzo di listino"};
	private String[] PERCSCOCALC_ITEMS = {"Sul valore di riferimento", "Sul valore del documento"};
 
 /**
  * This array is for product movements. TYPEMOV_VUOTI_ITEMS is the matching array for empty
  * containers. Each has its own combo box, so both stay built whichever print type is chosen.
  */
 private String[] TYPEMOV_ITEMS = {"Tutti i movimenti", "Nessuna movimentazione",
		"Movimenti in entrata", "Movimenti in uscita", "Entrate e uscite", "Entrate, uscite e inventari", 
		"Movimenti per clienti", "Movimenti per fornitori", "Movimenti senza soggetto"};
	private String[] TYPEMOV_VUOTI_ITEMS = {"Consegnati e Resi", "Solo Resi", "Solo Consegnati"};
	
	// Varibili
	// --------------------------------------------------------------------
	public Lis_Form baseform = null;
	private Print_Export export = null;

    public void setType()
    {
    	// ASSEGNA AL LIKUP CLIENTI E FORNITORI
		if(cmb_vett.get("causmag_typesogg").getSelectedIndex()==0)
		{
			TESDOC_TYPE = null;
			// Combo index 0 means no subject type: TESDOC_TYPE stays null and the subject lookup
			// filters on code type -1, so the lookup is restricted by a type value that the
			// branches below never assign.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==0)
		{
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==1)
		{
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==2)
		{
			TESDOC_TYPE = 2;
			// Type 2 still narrows the document lookup by subject type, but the subject lookup
			// uses -1 like index 0 instead of filtering on code type 2.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		// Asegna fitri a documenti
		String where = Globs.DEF_STRING;
		if(TESDOC_TYPE!=null)
			where = " @AND causmag_typesogg = "+TESDOC_TYPE;		
		// The document type combo also has a leading entry: index 0 keeps every type except -1,
		// and index n filters on document type n-1, so index 3 gives type 2.
		if(cmb_vett.get("doctype").getSelectedIndex()>0)
			where =	where.concat(" @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1));
		else
			where =	where.concat(" @AND tabdoc_typedoc <> -1");
		// where starts from Globs.DEF_STRING and is only ever extended by concat, so the document
		// lookup filter is assigned on every call, even when no subject type is selected.
		if(where!=null)
			btn_vett.get("doccode_lis").setFilterWhere(where);
    }    
    
	public void setAllDocs(boolean state)
	{
	    chk_vett.get("allselect").setSelected(state);
	    // The table stays enabled only while "select all" is off; when it is on, the selection is
	    // driven from here rather than by the user.
	    table.setEnabled(!chk_vett.get("allselect").isSelected());
	    // An empty table has no rows to select, and setRowSelectionInterval(0, -1) would be an
	    // invalid range, so the method stops here after updating the checkbox.
	    if(table.getRowCount()<=0)
	      return;
	    if(chk_vett.get("allselect").isSelected())
	    {
	        table.setRowSelectionInterval(0, table.getRowCount() - 1);
	    }else
	        table.clearSelection();
	}   

	public mag2300(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor returns before gl, gc and the components are set,
		// so the form stays uninitialized and every later call that uses them fails.
		if(conn==null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		
		if(gl.fixdata!=null && gl.fixdata.containsKey("TIPOSTAMPA"))
		{
			String val = Gest_Lancio.getTmpFixValue(gl.fixdata, "TIPOSTAMPA", Gest_Lancio.PAR_VALUE);
			int opt = Globs.chartoint(val);
			// Only a TIPOSTAMPA value of 1 switches the product column to the empties code; any
			// other value keeps movmag_codepro, which is also used for "Codice prodotto" sorting.
			if(opt==1)
				this.PROVUO_COL = "movmag_vuoticode";
		}
		
		// PROVUO_COL must be decided before initialize() and the default values, because
		// getOrderByCol reads it whenever the sort order is built.
		initialize();
		gc.setComponents(this);
		
		settaeventi();
		
		// Settaggio valori predefiniti
		settaPredef();
		
		// Se non presenti esconde lelementi relativi alla parte Tagla/Colori
		if(Globs.AZICONF!=null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori"))
		{
			// With sizes and colours disabled for the company, size grouping is also unchecked, so
			// a hidden option cannot still affect grouping.
			pnl_vett.get("pnl_tagliecolori").setVisible(false);
			chk_vett.get("raggrtaglia").setSelected(false);;
			pnl_vett.get("pnl_taglia_pro").setVisible(false);
		}		
		
		// Assegna elenco documenti generati
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);
	}
	
	@Override
	public void settaPredef()
	{
		// Assegna valori predefiniti
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, 
				Globs.TYPE_DATE, true);

		// Dates are only set on visible fields, so a hidden date field keeps whatever value it
		// already holds.
		if(txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);

		// Assegna i componenti
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, 
			txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Defaults are written before setKeysData and settacampi, so the launch data and the field
		// setup act on the prefilled values.
		settacampi(Globs.MODE_NOPRINT, true);
	}	
	
	
	/**
	 * Maps the sort combo index to an ascending ORDER BY column; any index outside 0..4 returns
	 * Globs.DEF_STRING.
	 */
	public String getOrderByCol()
	{
		String col = Globs.DEF_STRING;
		if(this.cmb_vett.get("printorder").getSelectedIndex()==0)
			col = this.PROVUO_COL+" ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==1)
			col = "movmag_descpro ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==2)
			col = "clifor_code ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==3)
			col = "clifor_ragsoc ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==4)
			col = "movmag_date ASC";
			
		return col;
	}
	
	/**
	 * Enables or disables labels, text fields, buttons and combos together according to
	 * baseform.stato_dati; checkboxes and radio buttons are left to setKeysData.
	 */
	@Override
	public void settaStato()
	{
		// Assegna lo stato
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);    
		
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);    		
		
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);    
		
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);    
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, 
			txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);	  	
	}


    /**
     * Aggiorna le descrizioni dei campi modificati (o di tutti se comp e' null)
     * e il filtro della lista dei destinatari
     * @param comp
     */
    @Override
    public void settaText(Component comp) {
        /**
         * Inizio e fine cliente destinatario
         */
        if (((comp == null) ||
             (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) ||
             (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) &&
            TESDOC_TYPE != null &&
            !txt_vett.get("clifor_iniz").getText().isEmpty() &&
            !txt_vett.get("clifor_fine").getText().isEmpty() &&
            txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
            // Only when clifor_iniz and clifor_fine are both filled and equal does a destination
            // make sense, because a destination belongs to one cliente/fornitore. With different
            // or empty ends the destination descriptions are left as they were.
            Integer varind_type = null;
            /**
             * Determina il tipo di cliente che deve essere ricercato
             */
            if (TESDOC_TYPE == 0) {
                // TESDOC_TYPE 0 maps to varind_type 0 and 1 maps to 1. Any other value, 2
                // included, leaves varind_type null and skips the lookup.
                varind_type = 0;
            } else if (TESDOC_TYPE == 1) {
                varind_type = 1;
            }
            // Both ends are looked up under clifor_iniz; this is sound only because the enclosing
            // condition has already made clifor_iniz equal to clifor_fine.
            if (varind_type != null) {
                // Iniziale
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"),
                        lbl_destin_1_iniz_des,
                        Globs.STR_CAMPOINIZ);
                // Finale
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"),
                        lbl_destin_1_fine_des,
                        Globs.STR_CAMPOFINE);
            }
        }
        // Determina le varianti solo se cambia il cliente di riferimento
        if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) ||
            !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
            // The saved pair is refreshed before the filter is rebuilt, so later calls with the
            // same clienti do not reset the list filter again. Both start at 0, so the first call
            // with non-zero values always rebuilds it.
            SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
            SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
            Integer varind_type = null;
            /**
             * Determina il tipo di cliente che deve essere ricercato
             */
            if (TESDOC_TYPE == 0) {
                varind_type = 0;
            } else if (TESDOC_TYPE == 1) {
                varind_type = 1;
            }
            // Se iniziale e finale sono uguali imposta la lista del filtro
            if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
                // Example: with varind_type 0 and cliente 150 the filter reads " @AND varind_type
                // = 0 @AND varind_cliforcode = 150". If varind_type stayed null, StringBuilder
                // appends the text "null".
                btn_vett.get("destin_1_lis").setFilterWhere(new StringBuilder(
                                " @AND varind_type = ")
                                .append(varind_type).append(" @AND ")
                                .append("varind_cliforcode").append(" = ")
                                .append(SAVE_CLIFORINIZ)
                                .toString());
            } else {
                // altrimenti azzera il filtro
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
            }
        }

        /**
         * Forzatura e controllo cliente/fornitore
         */
        // Normalizza il campo cliente/fornitore in base a cio' che va ad elaborare
        if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
            // Cliente iniziale
            if ((comp == null) ||
                (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
                // TESDOC_TYPE is passed as the Clifor type, so the same code field is read as a
                // cliente or a fornitore according to the document type.
                Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_vett.get("clifor_iniz_des"),
                                      Globs.STR_CAMPOINIZ);
            }
            // Cliente finale
            if ((comp == null) ||
                (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
                // The same rule applies to the finale field, which is checked independently, so
                // either end can be updated alone.
                Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_vett.get("clifor_fine_des"),
                                      Globs.STR_CAMPOFINE);
            }
        } else {
            // altrimenti cancella il riferimento ai clienti/fornitori
            txt_vett.get("clifor_iniz").setText("");
            // When TESDOC_TYPE is null or 2, both cliente/fornitore fields are emptied on every
            // call, whatever comp is. Any value typed there is therefore discarded.
            txt_vett.get("clifor_fine").setText("");
        }
        /**
         * Magazzini
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
            // In each block below the description is refreshed either on a full refresh (comp
            // null) or when that same field reports changed text. Edits to other fields leave it
            // alone.
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"),
                    lbl_codedep_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) {
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"),
                    lbl_codedep_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Prodotti
         */
        // Prodotto iniziale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"),
                    lbl_codepro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        // Prodotto finale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"),
                    lbl_codepro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Tipo documenti
         */
        // Tipo iniziale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) {
            // The document-type descriptions use the shared lbl_vett map, not dedicated label
            // fields, as the clifor descriptions do.
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_vett.get("doccodeiniz_des"),
                                  Globs.STR_CAMPOINIZ);
        }
        // Tipo finale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) {
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_vett.get("doccodefine_des"),
                                  Globs.STR_CAMPOFINE);
        }
        /**
         * Listini
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) {
            // The listino is a single value, not a range, so its empty placeholder is STR_TUTTI
            // instead of an iniz/fine marker.
            Listin.findrecord_obj(conn, txt_vett.get("codlis"),
                    lbl_codlis_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Categorie merceologiche
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
            // Categories 1, 2 and 3 are three separate ranges, all searched in the same Catprod
            // table.
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"),
                    lbl_catpro_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"),
                    lbl_catpro_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"),
                    lbl_catpro_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"),
                    lbl_catpro_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"),
                    lbl_catpro_3_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"),
                    lbl_catpro_3_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Gruppi merceologici
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"),
                    lbl_gruppo_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"),
                    lbl_gruppo_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Fornitori Abituali
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
            // Fornitori abituali are always looked up as fornitori (Clifor.TYPE_FOR), regardless
            // of TESDOC_TYPE.
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
                    lbl_fornabit_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),
                    lbl_fornabit_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
                    lbl_fornabit_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),
                    lbl_fornabit_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Sconti prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
            // The constant 1 and the null are passed as the first and second keys of Tabscon; the
            // same 1 is used for both ends of the range.
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null,
                    lbl_sconto_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null,
                    lbl_sconto_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Provvigioni prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
            // The same text field is passed twice, as both key arguments of Tabprovv, for each
            // end.
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"),
                    lbl_provv_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"),
                    lbl_provv_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Codice iva prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),
                    lbl_codiva_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),
                    lbl_codiva_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Marca prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
            // Marca, modello, taglia and colore have only an iniziale field, so each is a single
            // filter value with an "all" placeholder (STR_TUTTE for marca, STR_TUTTI for the
            // others).
            Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"),
                    lbl_marca_pro_iniz_des,
                    Globs.STR_TUTTE);
        }
        /**
         * Modello prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
            Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"),
                    lbl_modello_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Taglia prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())) {
            Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"),
                    lbl_taglia_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Colori prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())) {
            Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"),
                    lbl_colore_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Categoria clienti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
            // The categ and gruppo fields below filter clienti/fornitori, separately from the
            // product categories and groups above.
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"),
                    lbl_categ_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"),
                    lbl_categ_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"),
                    lbl_categ_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"),
                    lbl_categ_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Gruppi clienti/fornitori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"),
                    lbl_gruppo_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"),
                    lbl_gruppo_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"),
                    lbl_gruppo_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"),
                    lbl_gruppo_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Zone clienti/fornitori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
            // Zone for clienti/fornitori and zone for destinations share the Tabzone table, but
            // have separate fields and labels.
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"),
                    lbl_zona_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"),
                    lbl_zona_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"),
                    lbl_zona_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Agenti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
            Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"),
                    lbl_agenteiniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
            Tabage.findrecord_obj(conn, txt_vett.get("agentefine"),
                    lbl_agentefine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Pagamenti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
            Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"),
                    lbl_pagaminiz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
            Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"),
                    lbl_pagamfine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Zone destinazioni
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged())) {
            // Destination zones are refreshed even when no single cliente is selected, unlike the
            // destination codes.
            Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"),
                    lbl_zonadest_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"),
                    lbl_zonadest_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Vettori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
            // Tabvett lives in the general database package and is called without conn, unlike the
            // company tables above.
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
    }
  
  @Override
  public void settacampi(int openMode, boolean refresh) {
    if(baseform == null)
      return;
    boolean status = baseform.setOpenMode(openMode, refresh);
    if(!status){
      settaStato();
      return;
    }
    settaStato();
    settaText(null);
  }
  
  @Override
  public Boolean checkChiavi() {
    return true;
  }

  /***************************************************
   * Controlla che il codice documento e, se il       *
   * prezzo e' da listino, il codice listino siano    *
   * stati inseriti                                   *
   **************************************************/
  @Override
  public Boolean checkDati() {    
    if(!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()){
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("doccodeiniz").requestFocusInWindow();          
      return false;
    }
    if(cmb_vett.get("valprezzo").getSelectedIndex() == 6){
      if(txt_vett.get("codlis").getText().isEmpty()){
        Globs.mexbox(context, "Attenzione", "Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("codlis").requestFocusInWindow();          
        return false;
      }
    }
    return true;
  }
  
  /**
   * Costruisce il filtro sql in WHERE dai valori dei campi
   * @return ritorna i filtri richiesti in sel_filters
   */
  public String setta_filtri(ArrayList<String> sel_filters){
    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;
    WHERE = "";
    if(txt_vett.get("codedep_iniz").isVisible())
      if(txt_vett.get("codedep_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codedep >= '"+txt_vett.get("codedep_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codedep_iniz"))
            ret_filters += tmp_where;
      }
    if(txt_vett.get("codedep_fine").isVisible())
      if(txt_vett.get("codedep_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codedep <= '"+txt_vett.get("codedep_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codedep_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","movmag_codedep",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    if(chk_vett.get("allselect").isSelected() == false){
      tmp_where = "";
      int[] rowsel = table.getSelectedRows();
      MyHashMap row = null;
      for(int x=0; x<rowsel.length; x++){
        row = table_model.VETT.get(rowsel[x]);
        if(row != null)
          tmp_where += " @AND "+PROVUO_COL+" = '"+
              row.getString(PROVUO_COL)+"'";
      }
      if(tmp_where.isEmpty())
        tmp_where = " @AND "+PROVUO_COL+" = ''";
      tmp_where = tmp_where.concat(")");
      tmp_where = tmp_where.replaceAll("@AND", "OR");
      tmp_where = tmp_where.replaceFirst("OR", "@AND (");
      WHERE += tmp_where;
    }else{
      if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
        if(txt_vett.get("codepro_iniz").isVisible())
          if(txt_vett.get("codepro_iniz").getText().isEmpty() == false){
            tmp_where = " @AND "+PROVUO_COL+" >= '"+txt_vett.get("codepro_iniz").getText()+"'";
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("codepro_iniz"))
                ret_filters += tmp_where;            
          }
        if(txt_vett.get("codepro_fine").isVisible())
          if(txt_vett.get("codepro_fine").getText().isEmpty() == false){
            tmp_where = " @AND "+PROVUO_COL+" <= '"+txt_vett.get("codepro_fine").getText()+"'";
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("codepro_fine"))
                ret_filters += tmp_where;            
          }
      }
      if(txt_vett.get("descpro_iniz").isVisible())
        if(txt_vett.get("descpro_iniz").getText().isEmpty() == false){
          tmp_where = " @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText()+"'";
          WHERE += tmp_where;
          if(sel_filters != null)
            if(sel_filters.contains("descpro_iniz"))
              ret_filters += tmp_where;          
        }
      if(txt_vett.get("descpro_fine").isVisible())
        if(txt_vett.get("descpro_fine").getText().isEmpty() == false){
          tmp_where = " @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText()+"'";
          WHERE += tmp_where;
          if(sel_filters != null)
            if(sel_filters.contains("descpro_fine"))
              ret_filters += tmp_where;          
        }
      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","anapro_code",Popup_Filter.TYPECOL_STR);
      if(!Globs.checkNullEmpty(popfilter))
        WHERE = WHERE.concat(popfilter);
    }
    // Taglia
    if(txt_vett.get("taglia_iniz").isVisible())
      if(txt_vett.get("taglia_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabtaglia = '"+
            txt_vett.get("taglia_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("taglia_iniz"))
            ret_filters += tmp_where;        
      }
    // Colore
    if(txt_vett.get("colore_iniz").isVisible())
      if(txt_vett.get("colore_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabcolore = '"+
            txt_vett.get("colore_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("colore_iniz"))
            ret_filters += tmp_where;        
      }
    // Lotto
    if(txt_vett.get("lotto_iniz").isVisible())
      if(txt_vett.get("lotto_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("lotto_iniz"))
            ret_filters += tmp_where;        
      }
    if(txt_vett.get("lotto_fine").isVisible())
      if(txt_vett.get("lotto_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("lotto_fine"))
            ret_filters += tmp_where;        
      }
    // Data scadenza
    if(txt_vett.get("datescadiniz").isVisible())
      if(txt_vett.get("datescadiniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_dtscadenza >= '"+txt_vett.get("datescadiniz").getDateDB()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("datescadiniz"))
            ret_filters += tmp_where;        
      }
    if(txt_vett.get("datescadfine").isVisible())
      if(txt_vett.get("datescadfine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_dtscadenza <= '"+txt_vett.get("datescadfine").getDateDB()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("datescadfine"))
            ret_filters += tmp_where;        
      }
    // Tipo documento
    if(cmb_vett.get("doctype").isVisible())
      if(cmb_vett.get("doctype").getSelectedIndex() > 0){
        tmp_where = " @AND tabdoc_typedoc = "+
            (cmb_vett.get("doctype").getSelectedIndex()-1);
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doctype"))
            ret_filters += tmp_where;        
      }
    // Cod Documento iniziale
    if(txt_vett.get("doccodeiniz").isVisible())
      if(txt_vett.get("doccodeiniz").getText().isEmpty() == false){
        if(!txt_vett.get("doccodefine").isVisible())
          tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText()+"'";
        else
          tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doccodeiniz"))
            ret_filters += tmp_where;        
      }
    // Cod Documento finale
    if(txt_vett.get("doccodefine").isVisible())
      if(txt_vett.get("doccodefine").getText().isEmpty() == false){
        tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doccodefine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Data documento iniziale    
    if(txt_vett.get("docdateiniz").isVisible())
      if(txt_vett.get("docdateiniz").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docdateiniz")){
          tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;
        }else{
          tmp_where = " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
          WHERE += tmp_where;
        }              
      }
    // Data documento finale    
    if(txt_vett.get("docdatefine").isVisible())
      if(txt_vett.get("docdatefine").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docdatefine")){
          tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;          
        }else{
          tmp_where = " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
          WHERE += tmp_where;
        }              
      }
    // Numero documento iniziale    
    if(txt_vett.get("docnuminiz").isVisible())
      if(txt_vett.get("docnuminiz").getInt().equals(0) == false){
        if(sel_filters != null && sel_filters.contains("docnuminiz")){
          tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
          WHERE += tmp_where;
          ret_filters += tmp_where;        
        }else{
          tmp_where = " @AND movmag_num >= "+txt_vett.get("docnuminiz").getInt();
          WHERE += tmp_where;  
        }
      }
    // Numero documento finale    
    if(txt_vett.get("docnumfine").isVisible())
      if(txt_vett.get("docnumfine").getInt().equals(0) == false){
        if(sel_filters != null && sel_filters.contains("docnumfine")){
          tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
          WHERE += tmp_where;
          ret_filters += tmp_where;       
        }else{
          tmp_where = " @AND movmag_num <= "+txt_vett.get("docnumfine").getInt();
          WHERE += tmp_where;  
        }
      }
    // Gruppo documento iniziale
    if(txt_vett.get("docgroupiniz").isVisible())
      if(txt_vett.get("docgroupiniz").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docgroupiniz")){
          tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;         
        }else{
          tmp_where = " @AND movmag_group >= '"+txt_vett.get("docgroupiniz").getText()+"'";
          WHERE += tmp_where;  
        }
      }
    // Gruppo documento finale
    if(txt_vett.get("docgroupfine").isVisible())
      if(txt_vett.get("docgroupfine").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docgroupfine")){
          tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;       
        }else{
          tmp_where = " @AND movmag_group <= '"+txt_vett.get("docgroupfine").getText()+"'";
          WHERE += tmp_where;  
        }
      }

    // PARTE SUI TIPI SOGGETTO
    if(TESDOC_TYPE != null){
      tmp_where = " @AND movmag_typesogg = "+ TESDOC_TYPE;
      WHERE += tmp_where;
      if(sel_filters != null){
        if(sel_filters.contains("causmag_typesogg")){
          ret_filters += " @AND "+"causmag_typesogg"+" = "+ TESDOC_TYPE;
        }  
      }
      if(TESDOC_TYPE == 0 || TESDOC_TYPE == 1){
        // Cliente/fornitore iniziale
        if(txt_vett.get("clifor_iniz").isVisible())
          if(txt_vett.get("clifor_iniz").getInt().equals(0) == false){
            tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("clifor_iniz"))
                ret_filters += tmp_where;          
          }
        // Cliente/fornitore finale
        if(txt_vett.get("clifor_fine").isVisible())
          if(txt_vett.get("clifor_fine").getInt().equals(0) == false){
            tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("clifor_fine"))
                ret_filters += tmp_where;          
          }
      }          
    }
    popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Categoria 1 iniziale
    if(txt_vett.get("catpro_1_iniz").isVisible())
      if(txt_vett.get("catpro_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_1_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 1 finale
    if(txt_vett.get("catpro_1_fine").isVisible())
      if(txt_vett.get("catpro_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_1_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria 2 iniziale
    if(txt_vett.get("catpro_2_iniz").isVisible())
      if(txt_vett.get("catpro_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_2_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 2 finale
    if(txt_vett.get("catpro_2_fine").isVisible())
      if(txt_vett.get("catpro_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_2_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria 3 iniziale
    if(txt_vett.get("catpro_3_iniz").isVisible())
      if(txt_vett.get("catpro_3_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_3_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 3 finale
    if(txt_vett.get("catpro_3_fine").isVisible())
      if(txt_vett.get("catpro_3_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_3_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Gruppo prodotti iniziale
    if(txt_vett.get("gruppo_pro_iniz").isVisible())
      if(txt_vett.get("gruppo_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Gruppo prodotti finale
    if(txt_vett.get("gruppo_pro_fine").isVisible())
      if(txt_vett.get("gruppo_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Fornitore abituale 1 iniziale
    if(txt_vett.get("fornabit_1_iniz").isVisible())
      if(txt_vett.get("fornabit_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_1_iniz"))
            ret_filters += tmp_where;        
      }
    // Fornitore abituale 1 finale
    if(txt_vett.get("fornabit_1_fine").isVisible())
      if(txt_vett.get("fornabit_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_1_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Fornitore abituale 2 iniziale
    if(txt_vett.get("fornabit_2_iniz").isVisible())
      if(txt_vett.get("fornabit_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_2_iniz"))
            ret_filters += tmp_where;        
      }
    // Fornitore abituale 2 finale
    if(txt_vett.get("fornabit_2_fine").isVisible())
      if(txt_vett.get("fornabit_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_2_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tabella sconto riga iniziale
    if(txt_vett.get("sconto_pro_iniz").isVisible())
      if(txt_vett.get("sconto_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabscontopro >= '"+txt_vett.get("sconto_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("sconto_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Tabella sconto riga finale
    if(txt_vett.get("sconto_pro_fine").isVisible())
      if(txt_vett.get("sconto_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabscontopro <= '"+txt_vett.get("sconto_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("sconto_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","movmag_tabscontopro",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tabella provvigione/riga prodotto iniziale
    if(txt_vett.get("provv_pro_iniz").isVisible())
      if(txt_vett.get("provv_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabprovvpro >= '"+txt_vett.get("provv_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("provv_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Tabella provvigione/riga prodotto finale
    if(txt_vett.get("provv_pro_fine").isVisible())
      if(txt_vett.get("provv_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabprovvpro <= '"+txt_vett.get("provv_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("provv_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","movmag_tabprovvpro",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Codice IVA riga prodotto iniziale
    if(txt_vett.get("codiva_pro_iniz").isVisible())
      if(txt_vett.get("codiva_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codiva >= '"+txt_vett.get("codiva_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codiva_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Codice IVA riga prodotto finale
    if(txt_vett.get("codiva_pro_fine").isVisible())
      if(txt_vett.get("codiva_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codiva <= '"+txt_vett.get("codiva_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codiva_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","movmag_codiva",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Marca iniziale
    if(txt_vett.get("marca_pro_iniz").isVisible())
      if(txt_vett.get("marca_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_marca = '"+txt_vett.get("marca_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("marca_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Modello iniziale
    if(txt_vett.get("modello_pro_iniz").isVisible())
      if(txt_vett.get("modello_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_modello = '"+txt_vett.get("modello_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("modello_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tg prodotto iniziale
    if(txt_vett.get("taglia_pro_iniz").isVisible())
      if(txt_vett.get("taglia_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_tabtaglia = '"+txt_vett.get("taglia_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("taglia_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Colore prodotto iniziale
    if(txt_vett.get("colore_pro_iniz").isVisible())
      if(txt_vett.get("colore_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_tabcolore = '"+txt_vett.get("colore_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("colore_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria cliente/fornitore 1 iniziale
    if((txt_vett.get("categ_1_iniz").isVisible()))
      if((txt_vett.get("categ_1_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_1_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Categoria cliente/fornitore 1 finale
    if((txt_vett.get("categ_1_fine").isVisible()))
      if((txt_vett.get("categ_1_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_1_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter); 
    // Categoria cliente/fornitore 2 iniziale
    if((txt_vett.get("categ_2_iniz").isVisible()))
      if((txt_vett.get("categ_2_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_2_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Categoria cliente/fornitore 2 finale
    if((txt_vett.get("categ_2_fine").isVisible()))
      if((txt_vett.get("categ_2_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_2_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Gruppo cliente/fornitore 1 iniziale
    if((txt_vett.get("gruppo_1_iniz").isVisible()))
      if((txt_vett.get("gruppo_1_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_1_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Gruppo cliente/fornitore 1 finale
    if((txt_vett.get("gruppo_1_fine").isVisible()))
      if((txt_vett.get("gruppo_1_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_1_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Gruppo cliente/fornitore 2 iniziale
    if((txt_vett.get("gruppo_2_iniz").isVisible()))
      if((txt_vett.get("gruppo_2_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_2_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Gruppo cliente/fornitore 2 finale
    if((txt_vett.get("gruppo_2_fine").isVisible()))
      if((txt_vett.get("gruppo_2_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_2_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Zona/Area o sottocliente/forn. 1 iniziale
    if(txt_vett.get("zona_1_iniz").isVisible())
      if(txt_vett.get("zona_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Zona/Area o sottocliente/forn. 1 finale
    if(txt_vett.get("zona_1_fine").isVisible())
      if(txt_vett.get("zona_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Zona/Area o sottocliente/forn. 2 iniziale
    if(txt_vett.get("zona_2_iniz").isVisible())
      if(txt_vett.get("zona_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_2_iniz"))
            ret_filters += tmp_where;         
      }
    // Zona/Area o sottocliente/forn. 2 finale
    if(txt_vett.get("zona_2_fine").isVisible())
      if(txt_vett.get("zona_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_2_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Agente iniziale
    if(txt_vett.get("agenteiniz").isVisible())
      if(txt_vett.get("agenteiniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("agenteiniz"))
            ret_filters += tmp_where;         
      }
    // Agente finale
    if(txt_vett.get("agentefine").isVisible())
      if(txt_vett.get("agentefine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("agentefine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Pagamento iniziale
    if(txt_vett.get("pagaminiz").isVisible())
      if(txt_vett.get("pagaminiz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("pagaminiz"))
            ret_filters += tmp_where;         
      }
    // Pagamento finale
    if(txt_vett.get("pagamfine").isVisible())
      if(txt_vett.get("pagamfine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("pagamfine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Destinazione 1 iniziale
    if(txt_vett.get("destin_1_iniz").isVisible())
      if(txt_vett.get("destin_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("destin_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Destinazione 1 finale
    if(txt_vett.get("destin_1_fine").isVisible())
      if(txt_vett.get("destin_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("destin_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Vettore 1 iniziale
    if(txt_vett.get("vettore_1_iniz").isVisible())
      if(txt_vett.get("vettore_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Vettore 1 finale
    if(txt_vett.get("vettore_1_fine").isVisible())
      if(txt_vett.get("vettore_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Vettore 2 iniziale
    if(txt_vett.get("vettore_2_iniz").isVisible())
      if(txt_vett.get("vettore_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_2_iniz"))
            ret_filters += tmp_where;         
      }
    // Vettore 2 finale
    if(txt_vett.get("vettore_2_fine").isVisible())
      if(txt_vett.get("vettore_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_2_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    //// ZONADEST_INIZ
    if(txt_vett.get("zonadest_iniz").isVisible())
      if(txt_vett.get("zonadest_iniz").getText().isEmpty() == false){
        tmp_where = " @AND IF(varind_zona IS NOT NULL AND"+
            " varind_zona <> '', varind_zona,clifor_zona) >= '"+
            txt_vett.get("zonadest_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zonadest_iniz"))
            ret_filters += tmp_where;         
      }
    //// ZONADEST_FINE
    if(txt_vett.get("zonadest_fine").isVisible())
      if(txt_vett.get("zonadest_fine").getText().isEmpty() == false){
        tmp_where = " @AND IF(varind_zona IS NOT NULL AND"+
            " varind_zona <> '', varind_zona,clifor_zona) <= '"+
            txt_vett.get("zonadest_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zonadest_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Se gli stringhe di filtri fix != null allora le aggiungo al filtro
    if(gl.fixkeys != null){
      ArrayList<String[]> tmp_vett;
      for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        tmp_vett = (ArrayList<String[]>)entry.getValue();
        for(int x=0; x<tmp_vett.size();x++){
          WHERE = WHERE.concat(" @AND "+entry.getKey()+
              " "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");            
        }        
      }
    }   
    /* CONTROLLO SUI VUOTI */
    // Solo se la colonna prodotto e' quella dei vuoti
    if(PROVUO_COL.equalsIgnoreCase("movmag_vuoticode")){
      WHERE = WHERE.concat(" @AND movmag_vuoticode <> ''");
      if(cmb_vett.get("typemov_vuoti").getSelectedIndex() != 0)
        if(cmb_vett.get("typemov_vuoti").getSelectedIndex() == 1)
          // Solo resi
          WHERE = WHERE.concat(" @AND movmag_vuoticons = 0 @AND movmag_vuotiresi <> 0");
        else if(cmb_vett.get("typemov_vuoti").getSelectedIndex()  == 2)
          // Solo consegne
          WHERE = WHERE.concat(" @AND movmag_vuoticons <> 0 @AND movmag_vuotiresi = 0");
    }

    /* CONTROLLO SUL TIPO MOVIMENTO */
    WHERE = WHERE.concat(" @AND movmag_typemov = 0");
    if(cmb_vett.get("typemov").getSelectedIndex() != 0)
      if(cmb_vett.get("typemov").getSelectedIndex() == 1)
        // SOLO CARICO
        WHERE = WHERE.concat(" @AND causmag_typemov = 0");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 2)
        // SOLO SCARICO
        WHERE = WHERE.concat(" @AND causmag_typemov = 1");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 3)
        // SOLO IMPEGNATO
        WHERE = WHERE.concat(" @AND causmag_typemov = 2");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 4)
        // SOLO DISPONIBILE
        WHERE = WHERE.concat(" @AND (causmag_typemov = 1 OR causmag_typemov = 2)");        
      else if(cmb_vett.get("typemov").getSelectedIndex() == 6)
        // I MERCE IMPEGNATA DA ORDINI CLIENTI
        WHERE = WHERE.concat(" @AND causmag_typemov = 2 @AND causmag_typesogg = 0");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 7)
        // INORDINE DI ACQUISTO
        WHERE = WHERE.concat(" @AND causmag_typemov = 1 @AND causmag_typesogg = 1");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 8)
        // INORDINE DI LAVORAZIONE
        WHERE = WHERE.concat(" @AND causmag_typesogg = 2");
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");
    return ret_filters;
  }
	
	/****************************************************************************
	 * Abilita i comandi sulla Form
	 ***************************************************************************/
	@Override
	public void settaeventi() {
		/************************************************************
		 * abilito l'evento di get focus sui campi della form
		 ************************************************************/
		baseform.setDatiFocus(focusListener);

		/***********************************************************************
		 * Eventi della tabpanel *
		 ***********************************************************************/
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				// This method is called whenever the selected tab changes
				public void stateChanged(ChangeEvent evt) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						// Only the fourth tab reloads its table when shown; the other tabs do
						// nothing on change.
						table_model.init(false);
					}
				}
			});

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The select-all box sets every document choice to its own state.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});		

		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A change of subject type is applied at once through setType.
				setType();
			}
		});

		cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The price-list panel is shown only for price option 6, the one that needs a list
				// code.
				if (cmb_vett.get("valprezzo").getSelectedIndex() == 6) {
					pnl_vett.get("codlis").setVisible(true);
				} else {
					pnl_vett.get("codlis").setVisible(false);
				}
			}
		});

		cmb_vett.get("printraggr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The per-customer/supplier totals box is shown only for grouping option 5.
				if (cmb_vett.get("printraggr").getSelectedIndex() == 5) {
					chk_vett.get("clifortot").setVisible(true);
				} else {
					chk_vett.get("clifortot").setVisible(false);
				}
			}
		});
		
		/**************************************************************************
		 * TabGenerali
		 **************************************************************************/
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
				txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
				txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
				txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
				txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// The price list has no paired bound, so both partner arguments are null.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"),
				null,null, lbl_codlis_des);

		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The end description bounds the start list only when that field is visible and
				// filled.
				if (txt_vett.get("descpro_fine").isVisible()) {
					if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
						// Quotes are doubled so a description containing an apostrophe keeps the
						// SQL literal closed.
						lp.WHERE = " @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
					}
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible()) {
					if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {
						// Quotes are doubled here too; the start description is the lower bound of
						// the end list.
						lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
					}
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		/**************************************************************************
		 * TabDocumenti
		 **************************************************************************/
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// filtro per tipidoc
				if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
					// When document types are configured, the WHERE built from the selected
					// filters is replaced by an OR group over those types, for example types 1 and
					// 3 give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						// The opening bracket is added only before the first item and the closing
						// one only after the last, so a single item still yields a balanced group.
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				// filtro per tipi soggetto
				if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
					// The subject-type group is appended after the document-type group, so both
					// must hold; with one subject type 0 it adds " @AND (causmag_typesogg = 0)".
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// The description label is refreshed at once, as a focus loss would otherwise
					// do.
					settaText(((MyTextField) txt_vett.get("doccodeiniz")));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The causal is joined so the causmag_typesogg filter can be applied to document
				// codes.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					settaText(((MyTextField) txt_vett.get("doccodefine")));
				}
			}
		});

		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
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
				// The document list is joined to its document table and to the stock causal, so
				// the filters on doctype and causmag_typesogg can refer to their columns.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				// The end values are among the filters, so the start document is picked at or
				// before the chosen end.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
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
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				// The start values are among the filters, so the end document is picked at or
				// after the chosen start.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		/**
		 * Eventi della lista dei clienti
		 */
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// The customer/supplier list opens only when a subject type is set and that type
				// is not 2.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible()) {
					// A value of 0 in the other bound means no bound, so the list is not limited.
					if (txt_vett.get("clifor_fine").getInt() != 0) {
						// The start list shows only codes not above the end code already entered,
						// keeping start <= end.
						lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
					}
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_iniz_des").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				// Same rule as the start button: no list without a subject type, nor for type 2.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible()) {
					if (txt_vett.get("clifor_iniz").getInt() != 0) {
						// The end list shows only codes not below the start code already entered,
						// keeping start <= end.
						lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
					}
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_fine_des").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		/*********************************************************************************
		 * Altri dati generali
		 *********************************************************************************/
		tablerifprez.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				// With no row selected this is -1, and that index is passed on to getRowAt.
				int row = tablerifprez.getSelectedRow();
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// verifico se la tabella è editable 
				if (!tablerifprez.isEnabled()) return;
				
				// The row is read before the click count is checked, so a single click on a usable
				// row still reaches this lookup.
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);

				// se la riga non è utilizzabile esco
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) return;
				
				if (e.getClickCount() == 2) {
					HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					// The row changes only when a list code was chosen and it is not empty;
					// cancelling the list leaves the row as it was.
					if ((valoresel.size() != 0) && (!valoresel.get("listin_code").isEmpty()))  {
						// The row is marked as selected, given the chosen list code, and given a
						// readable label built from code and description.
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					} 
				}
			}
		});

		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An open cell edit is committed first, so the value being typed moves with its
				// row instead of staying at the old position.
				if (tablerifprez.isEditing() && (tablerifprez.getCellEditor() != null)) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// The first row cannot move up, and -1 (no selection) also fails this test.
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					// The selection follows the moved row, so repeated presses keep moving the
					// same row.
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing() && (tablerifprez.getCellEditor() != null)) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// The last row cannot move down, and with no selection nothing moves.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		/*********************************************************************************************
		 * Altri dati di archivio
		 ********************************************************************************************/
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Supplier lookups pass Clifor.TYPE_FOR so only suppliers are listed.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
				txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),
				txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);

		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
				txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),
				txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission lookups are bound to the product code column and have no paired
		// end field.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", 
				null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", 
				null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"),
				txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"),
				txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		// Brand, model, size and colour have a single field each, so no partner field is passed.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"),
				null,0, lbl_marca_pro_iniz_des);

		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"),
				null, 0, lbl_modello_pro_iniz_des);

		Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"),
				null, 0, lbl_taglia_pro_iniz_des);

		Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"),
				null, 0, lbl_colore_pro_iniz_des);

		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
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

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"),
				txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"),
				txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
				txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"),
				txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

		// Carriers are looked up without the connection argument used by the other tables.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"),
				txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"),
				txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"),
				txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"),
				txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"),
				txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
		
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"),
				txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

		/********************************************************************************
		 * Evento sull'apertura delle varianti indirizzi
		 ********************************************************************************/
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				// Destinations are listed only when start and end customer/supplier are both
				// filled and equal, because the address variants belong to one subject.
				if ((TESDOC_TYPE == null) || 
					(txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) ||
					(!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))) {
					return;
				}
				Integer varind_type = null;
				// Only subject types 0 and 1 map to an address-variant type; any other type
				// returns without opening the list.
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				} 
				if (varind_type == null) return;

				// The subject code is taken from the start field, which equals the end field after
				// the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ((valoresel.size() != 0) && (!valoresel.get("varind_code").isEmpty())) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				// Same rule as the start destination: one subject only, given by equal start and
				// end codes.
				if ((TESDOC_TYPE == null) || 
					(txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) ||
					(!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))) {
					return;
				}
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				} 
				if (varind_type == null) return;

				// The end destination is chosen from the variants of the same single subject as
				// the start one.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ((valoresel.size() != 0) && (!valoresel.get("varind_code").isEmpty())) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

	
		// Each field is tied to its lookup button and the toolbar external-program button.
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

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
		
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"), baseform.getToolBar().btntb_progext);
		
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
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);
		
	}

    @Override
    public Boolean stampa(String destin) {
        if (!checkDati()) {
            return false;
        }

        // Setta tutti i dati
        export = new Print_Export(null, context, gl);
        if (!export.settaGenerali(
                baseform.getToolBar().coordi_code,
                gl.applic,
                destin)) {
            return false;
        }

        if (!export.settaFile()) {
            return false;
        }
        // Setta il peso del progress
        baseform.progress.init(0, 100, 0, true);

        // The background task runs the query, walks the rows and fills the header (CT), body (CC),
        // group totals (CR) and footer (CF) maps. The layout sections read their values from these
        // maps.
        class MyTask extends SwingWorker<Object, Object> {
            private Connection conn_sint = null;
            private Statement st_sint = null;
            private ResultSet rs_sint = null;
            private String query_sint = Globs.DEF_STRING;
            private Statement st = null; 
            private Connection conn_query = null; 
            private String query = Globs.DEF_STRING;
            private String ret = Globs.RET_OK;
            /**
             * The layout code and application are captured when the task is created, so later
             * toolbar changes do not affect a print already running.
             */
            private String coordi_code = baseform.getToolBar().coordi_code;
            private String coordi_appl = gl.applic;
            private DatabaseActions tab_dep = null;
            private MyHashMap CT_VALUES = new MyHashMap();
            private MyHashMap CC_VALUES = new MyHashMap();
            private MyHashMap CR_VALUES = new MyHashMap();
            private MyHashMap CF_VALUES = new MyHashMap();

            @Override
            protected String doInBackground() {
                try {
                    // Setta le condizioni di where iniziali
                    setta_filtri(null);
                    // ----------------------------------------------------------------------------
                    // CREA I RECORDSETS NECESSARI PER LA STAMPA
                    // ----------------------------------------------------------------------------
                    ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("tesdoc_typesogg");
                    fixcols.add("tesdoc_cliforcode");
                    fixcols.add("tesdoc_clifordesc");
                    fixcols.add("tesdoc_codage");
                    fixcols.add("movmag_typesogg");
                    fixcols.add("movmag_cliforcode");
                    fixcols.add("movmag_codepro");
                    fixcols.add("movmag_vuoticode");
                    fixcols.add("movmag_vuoticons");
                    fixcols.add("movmag_vuotiresi");
                    fixcols.add("movmag_impvuoticons");
                    fixcols.add("movmag_impvuotiresi");
                    fixcols.add("movmag_descpro");
                    fixcols.add("movmag_codedep");
                    fixcols.add("movmag_quantita");
                    fixcols.add("movmag_imponettiva");
                    fixcols.add("movmag_codiva");
                    fixcols.add("movmag_numlotto");
                    fixcols.add("movmag_numpezzi");
                    fixcols.add("movmag_unitamis");
                    fixcols.add("movmag_ummagcod");
                    fixcols.add("movmag_ummagrpc");
                    fixcols.add("movmag_ummagqta");
                    fixcols.add("movmag_tabtaglia");
                    fixcols.add("movmag_tabcolore");
                    fixcols.add("tabdepos_descript");
                    fixcols.add("clifor_code");
                    fixcols.add("clifor_codetype");
                    fixcols.add("clifor_ragsoc");
                    fixcols.add("clifor_ragind");
                    fixcols.add("clifor_ragnum");
                    fixcols.add("clifor_ragcap");
                    fixcols.add("clifor_ragcom");
                    fixcols.add("catpro1.catprod_code");
                    fixcols.add("catpro2.catprod_code");
                    fixcols.add("catpro3.catprod_code");
                    fixcols.add("catpro1.catprod_descript");
                    fixcols.add("catpro2.catprod_descript");
                    fixcols.add("catpro3.catprod_descript");
                    fixcols.add("causmag_typemov");
                    fixcols.add("tabdoc_typedoc");
                    // The stock, cost and agent columns are added only when the configured join
                    // names that table. Later code checks the same text in the query before
                    // reading those columns.
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN giacen")) {
                        fixcols.add("giacen_codepro");
                        fixcols.add("giacen_codedep");
                        fixcols.add("giacen_giacatt");
                        fixcols.add("giacen_costoiniz");
                        fixcols.add("giacen_valacq");
                        fixcols.add("giacen_qtaacq");
                    }
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN prodcosti")) {
                        fixcols.add("prodcosti_descpript");
                        fixcols.add("prodcosti_costolavdir");
                        fixcols.add("prodcosti_costolavindir");
                        fixcols.add("prodcosti_costosaline");
                        fixcols.add("prodcosti_costoconfez");
                        fixcols.add("prodcosti_costorettif");
                        fixcols.add("prodcosti_costifissi");
                        fixcols.add("prodcosti_costicomm");
                        fixcols.add("prodcosti_costialtri");
                    }
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN tabage")) {
                        fixcols.add("tabage_ragsoc");
                    }
                    // Grouping index 6 (VAT code) is the only one that needs tabiva. The join and
                    // its columns are added together so the column names resolve.
                    if (cmb_vett.get("printraggr").getSelectedIndex() == 6) {
                        fixcols.add("tabiva_code");
                        fixcols.add("tabiva_descript");
                        fixcols.add("tabiva_naturaiva");
                        fixcols.add("tabiva_percaliq");
                    }
                    String joinagg = Globs.DEF_STRING;
                    if (cmb_vett.get("printraggr").getSelectedIndex() == 6) {
                        joinagg = " LEFT JOIN tabiva ON tabiva_code = movmag_codiva";
                    }
                    // Ordinamento in base al raggruppamento scelto
                    String orderby = "";
                    // For each grouping, the first sort column found in getOrderByCol decides the
                    // order, and date and number break ties. If none matches, orderby stays as it
                    // was set before the checks.
                    if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articolo
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = PROVUO_COL + " ASC," + "clifor_code" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = PROVUO_COL + " ASC," + "clifor_ragsoc" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Cliente/Fornitore
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "clifor_codetype ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "clifor_codetype ASC,clifor_ragsoc ASC," + PROVUO_COL + " ASC," + "clifor_ragsoc" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Lotto
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_numlotto ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_numlotto ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_numlotto ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_numlotto ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_numlotto ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 3) { // Deposito
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_codedep ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_codedep ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_codedep ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_codedep ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_codedep ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 4) { // Categoria di Articolo
                        orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 5) { // Agenti
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "tesdoc_codage ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "tesdoc_codage ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "tesdoc_codage ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "tesdoc_codage ASC,clifor_ragsoc ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "tesdoc_codage ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 6) { // Codice IVA
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_codiva ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_codiva ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_codiva ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_codiva ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_codiva ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    }
                    // Raggruppamento della query
                    String groupby = null;
                    // In summary mode, rows are grouped by the grouping key plus the item code, so
                    // each printed line is one item within a group.
                    if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) { // SINTETICO
                        if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articolo
                            groupby = PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Cliente/Fornitore
                            groupby = "movmag_typesogg,movmag_cliforcode," + PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Lotto
                            groupby = "movmag_numlotto," + PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 3) { // Deposito
                            groupby = "movmag_codedep," + PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 4) { // Categoria di Articolo
                            groupby = "anapro_categ_1,anapro_categ_2,anapro_categ_3," + PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 5) { // Agenti
                            groupby = "tesdoc_codage," + PROVUO_COL;
                        } else if (cmb_vett.get("printraggr").getSelectedIndex() == 6) { // Codice IVA
                            groupby = "movmag_codiva," + PROVUO_COL;
                        }
                        if (chk_vett.get("raggrtaglia").isSelected()) { // Tiene separato taglia e colore
                            // With coordi_raggrart on, sizes are spread into per-size slots on the
                            // same line, so only colour splits the group. Otherwise both size and
                            // colour split it.
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                groupby = groupby.concat(",movmag_tabcolore");
                            } else {
                                groupby = groupby.concat(",movmag_tabtaglia,movmag_tabcolore");
                            }
                        }
                    } else if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // ANALITICO
                        // In detail mode, rows of the same item within one document are merged by
                        // grouping on the full document key.
                        if (chk_vett.get("raggprodocs").isSelected()) { // Raggruppa stesso documento
                            groupby = PROVUO_COL + "," + "movmag_code" + "," + "movmag_date" + "," + "movmag_num" + "," + "movmag_group" + ","
                                      + "movmag_typesogg" + "," + "movmag_cliforcode";
                        }
                    }

                    query = Coordi.getQuery(
                            null,
                            coordi_code,
                            gl.applic,
                            export.coordi_gg.getString("coordi_tablegen"),
                            fixcols,
                            joinagg,
                            WHERE,
                            groupby,
                            orderby,
                            false);
                    System.out.println(query);
                    setMessage(1, "Esecuzione Query...");
                    conn_query = Globs.DB.connetti(Database.DBAZI, true);
                    if (conn_query == null) {
                        return Globs.RET_ERROR;
                    }
                    st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
                    // A fetch size of Integer.MIN_VALUE on a forward-only, read-only statement is
                    // the streaming hint: rows are read one at a time instead of being loaded all
                    // at once. While this result set is open its connection cannot run another
                    // query, which is why the per-row detail queries use the separate conn_sint.
                    st.setFetchSize(Integer.MIN_VALUE);
                    // Il pulsante di annullamento interrompe le query in corso
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (baseform.progress.isCancel()) {
                                return;
                            }
                            Object[] opt = {"    Si    ", "    No    "};
                            int retmsg = Globs.optbox(context, "Attenzione",
                                    "Confermi l'annullamento dell'operazione?",
                                    JOptionPane.WARNING_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null, opt, opt[1]);
                            if (retmsg != 0) {
                                return;
                            }
                            // The listener removes itself once the user confirms, so a second
                            // press neither asks again nor cancels twice. The isCancel check above
                            // covers presses that arrive after the flag is set.
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                if (st != null) {
                                    st.cancel();
                                }
                                if (st_sint != null) {
                                    st_sint.cancel();
                                }
                                // ret becomes RET_CANCEL even if doInBackground later reaches its
                                // normal end. The value returned to done() is then a cancellation.
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException ex) {
                                Globs.gest_errore(null, e, true, false);
                            }
                        }
                    });
                    // Esegue la query con un task separato
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                export.rs_dati = st.executeQuery(query);
                            } catch (SQLException ex) {
                                Globs.gest_errore(context, ex, true, true);
                            }
                        }
                    });
                    t.start();
                    // The query runs on its own thread and this worker waits for it with join.
                    // This keeps the worker blocked in one place while the cancel button, on the
                    // event thread, can call st.cancel(). When that happens executeQuery fails,
                    // rs_dati stays null, and the thread ends.
                    t.join();
                    // The cancel flag is checked before the null check. A query stopped by the
                    // cancel button leaves rs_dati null, and without this order it would be
                    // reported as "no data" instead of a cancellation.
                    if (baseform.progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }
                    if (export.rs_dati == null) {
                        return Globs.RET_NODATA;
                    }
                    // This positions the cursor on the first row. The loop below tests isAfterLast
                    // and advances only at its end, so every path that skips a row must call
                    // next() before continue, or the same row is processed forever.
                    if (!export.rs_dati.next()) {
                        return Globs.RET_NODATA;
                    }
                    // Recupera le coordinate delle sezioni di stampa
                    ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
                    ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
                    ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
                    ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
                    // ----------------------------------------------------------------------------
                    // SCRIVE LA TESTATA FISSA
                    // ----------------------------------------------------------------------------
                    ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
                    if (coordi_ff != null) setta_dati(coordi_ff);
                    export.scrivi_fissi();
                    // -------------------------------------------------------------------------------
                    // STAMPA I RECORDS DALLA TABELLA
                    // -------------------------------------------------------------------------------
                    export.tot_row = 0;
                    // Setta il peso del progress bar
                    baseform.progress.init(0,
                            export.tot_row,
                            0,
                            true);
                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
                    boolean print_ctcr = true;
                    // In summary mode grouped by item, each row is already one item. No group
                    // header or group totals are printed; only body lines and the footer.
                    if (cmb_vett.get("print_analsint").getSelectedIndex() == 1
                        && cmb_vett.get("printraggr").getSelectedIndex() == 0) {
                        print_ctcr = false;
                    }
                    // This is a second connection because the main result set is streamed on
                    // conn_query. The detail queries in calcolaTotaliPerProdotto run on it while
                    // rs_dati is still open.
                    conn_sint = Globs.DB.connetti(Database.DBAZI, true);
                    String save_change = "";
                    while (!export.rs_dati.isAfterLast()) {
                        // Cancellation is checked once per row, so a long report stops between
                        // rows.
                        if (baseform.progress.isCancel()) {
                            return Globs.RET_CANCEL;
                        }
                        export.cur_row++;
                        setMessage(2, "Record " + export.cur_row + "...");
                        setMessage(1, "Elaborazione Articolo " + export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                        // In detail mode with typemov index 5, rows with a null movement type are
                        // dropped unless they come from an inventory document (typedoc 9). The
                        // same filter is repeated inside the summary detail loop.
                        if (cmb_vett.get("print_analsint").getSelectedIndex() == 0
                            && cmb_vett.get("typemov").getSelectedIndex() == 5
                            && export.rs_dati.getInt("causmag_typemov") == 0
                            && export.rs_dati.getInt("tabdoc_typedoc") != 9) {
                            export.rs_dati.next();
                            continue;
                        }
                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                            // exp Text file CSV
                            if (export.cur_row == 1 && export.expcolcsv) { //Mette la prima riga con gli header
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
                            // Valori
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
                            // exp Text html
                            if (export.cur_row == 1) { //Mette la prima riga con gli header
                                export.linehtml.append("<tr>" + "\n");
                                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null) {
                                        export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
                                    } else {
                                        export.linehtml.append("<td></td>" + "\n");
                                    }
                                }
                                export.linehtml.append("</tr>" + "\n");
                                export.linehtml.flush();
                            }
                            // Valori
                            export.linehtml.append("<tr>" + "\n");
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (export.rs_dati.getString(x) != null) {
                                    export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
                                } else {
                                    export.linehtml.append("<td></td>" + "\n");
                                }
                            }
                            export.linehtml.append("</tr>" + "\n");
                            export.linehtml.flush();
                        } else {
                            // Prepara la testata
                            boolean change = false;
                            // The header and body maps are rebuilt for every row. The CR and CF
                            // totals carry over between rows.
                            CT_VALUES.clear();
                            // Setta i valori per il corpo del doc
                            CC_VALUES.clear();
                            CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("movmag_num"),
                                    export.rs_dati.getString("movmag_group"),
                                    export.rs_dati.getInt("movmag_cliforcode")));
                            CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("movmag_code"),
                                    export.rs_dati.getString("movmag_date"),
                                    export.rs_dati.getInt("movmag_num"),
                                    export.rs_dati.getString("movmag_group"),
                                    export.rs_dati.getInt("movmag_cliforcode")));
                            CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                            CC_VALUES.put("CC_TABTAGLIA", Globs.DEF_STRING);
                            CC_VALUES.put("CC_TABCOLORE", Globs.DEF_STRING);
                            // Size and colour are printed only in summary mode with size and
                            // colour kept separate.
                            if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
                                if (chk_vett.get("raggrtaglia").isSelected()) { // Tiene separato taglia e colore
                                    CC_VALUES.put("CC_TABTAGLIA", export.rs_dati.getString("movmag_tabtaglia"));
                                    CC_VALUES.put("CC_TABCOLORE", export.rs_dati.getString("movmag_tabcolore"));
                                }
                            }
                            // Stampa il cambio di riga in base al parametro di stampa
                            if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articolo
                                if (export.rs_dati.getString("clifor_ragsoc") != null) {
                                    CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                                } else {
                                    CC_VALUES.put("CC_DESCRIGA", Globs.DEF_STRING);
                                }
                                // The item key is never empty in practice, so comparing with the
                                // previous code is enough here. The first row matches because
                                // save_change starts empty.
                                if (save_change.isEmpty() || !save_change.equals(export.rs_dati.getString(PROVUO_COL))) {
                                    save_change = export.rs_dati.getString(PROVUO_COL);
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Cliente/Fornitore
                                String cursogg = "";
                                if (export.rs_dati.getString("clifor_code") != null) {
                                    cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
                                }
                                // && binds tighter than ||. The first condition opens a group on
                                // the very first row even when the key is empty, for example a row
                                // with no subject, where cursogg is "" and would otherwise equal
                                // the initial save_change.
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equals(cursogg)) {
                                    save_change = cursogg;
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", "Soggetto non specificato");
                                    if (export.rs_dati.getString("clifor_code") != null) {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                                        CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("clifor_ragind") + "   " + export.rs_dati.getString("clifor_ragnum"));
                                        CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("clifor_ragcap") + " - " + export.rs_dati.getString("clifor_ragcom"));
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Lotto
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_numlotto"))) {
                                    save_change = export.rs_dati.getString("movmag_numlotto");
                                    change = true;
                                    // An empty lot number gets its own "not specified" header. The
                                    // loop assumes the column is never null.
                                    if (export.rs_dati.getString("movmag_numlotto").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", "Lotto numero: " + export.rs_dati.getString("movmag_numlotto"));
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 3) { // Deposito
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_codedep"))) {
                                    save_change = export.rs_dati.getString("movmag_codedep");
                                    change = true;
                                    if (export.rs_dati.getString("movmag_codedep").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Deposito non specificato");
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codedep") + " - " + export.rs_dati.getString("tabdepos_descript"));
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 4) { // Categoria di Articolo
                                String curcat = "";
                                if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                    curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
                                }
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(curcat)) {
                                    save_change = curcat;
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
                                    if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript"));
                                    }
                                    if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript"));
                                    }
                                    if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript"));
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 5) { // Agenti
                                // Stampa per agente
                                if (!chk_vett.get("clifortot").isSelected()) {
                                    String curage = "";
                                    if (export.rs_dati.getString("tesdoc_codage") != null) {
                                        curage = export.rs_dati.getString("tesdoc_codage");
                                    }
                                    if (export.cur_row == 1 && save_change.isEmpty()
                                        || !save_change.equalsIgnoreCase(curage)) {
                                        save_change = curage;
                                        change = true;
                                        if (Globs.checkNullEmpty(curage)) {
                                            CT_VALUES.put("CT_VAR_1", "Agente non specificato");
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", "Agente " + export.rs_dati.getString("tesdoc_codage") + " - " + export.rs_dati.getString("tabage_ragsoc"));
                                        }
                                    }
                                } else {
                                    // Stampa per agente e cliente/fornitore
                                    String curage = export.rs_dati.getString("tesdoc_codage") + "-" + export.rs_dati.getInt("tesdoc_typesogg") + "-" + export.rs_dati.getInt("tesdoc_cliforcode");
                                    if (export.cur_row == 1 && save_change.isEmpty()
                                        || !save_change.equalsIgnoreCase(curage)) {
                                        save_change = curage;
                                        change = true;
                                        if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_codage"))) {
                                            CT_VALUES.put("CT_VAR_1", "Agente non specificato");
                                            if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_clifordesc"))) {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: Nessuno");
                                            } else {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: " + export.rs_dati.getString("tesdoc_clifordesc"));
                                            }
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", "Agente " + export.rs_dati.getString("tesdoc_codage") + " - " + export.rs_dati.getString("tabage_ragsoc"));
                                            if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_clifordesc"))) {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: Nessuno");
                                            } else {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: " + export.rs_dati.getString("tesdoc_clifordesc"));
                                            }
                                        }
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 6) { // Codice IVA
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_codiva"))) {
                                    save_change = export.rs_dati.getString("movmag_codiva");
                                    change = true;
                                    // An empty VAT code, a code with no tabiva match, and a valid
                                    // code are each labelled differently. The nature is added only
                                    // when it is present.
                                    if (export.rs_dati.getString("movmag_codiva").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Codice IVA non specificato");
                                    } else if (export.rs_dati.getString("tabiva_code") != null) {
                                        if (!export.rs_dati.getString("tabiva_naturaiva").isEmpty()) {
                                            CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codiva") + " - " + export.rs_dati.getString("tabiva_descript")
                                                                      + " (Natura " + export.rs_dati.getString("tabiva_naturaiva") + ")");
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codiva") + " - " + export.rs_dati.getString("tabiva_descript"));
                                        }
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", "Codice IVA inesistente");
                                    }
                                }

                            }
                            // Al cambio di gruppo stampa i totali del gruppo precedente
                            if (coordi_cr != null && print_ctcr) {
                                // The totals of the previous group are printed when a new group
                                // starts, but not on the first row, since there is no previous
                                // group yet. CR_VALUES is cleared right after printing so the next
                                // group starts from zero.
                                if (change && export.cur_row > 1) {
                                    setta_dati(coordi_cr);
                                    export.scrivi_ciclici(coordi_cr);
                                    CR_VALUES.clear();
                                    boolean IncrementaGlobal = true;
                                    if (chk_vett.get("saltopagina").isSelected()) {
                                        export.add_page(IncrementaGlobal);
                                    }
                                }
                            }
                            // Stampa la testata
                            if (coordi_ct != null && print_ctcr) {
                                // The header comes after the previous group's totals, so on the
                                // page the totals close the old group before the new group's
                                // title.
                                if (change) { //  stampare il cambio riga
                                    setta_dati(coordi_ct);
                                    export.scrivi_ciclici(coordi_ct);
                                }
                            }
                            // Calcola i totali per prodotto
                            calcolaTotaliPerProdotto();
                            // Summary rows with no quantity in any movement type, overall or in
                            // size slot 1, are skipped without printing a body line.
                            if (cmb_vett.get("print_analsint").getSelectedIndex() == 1
                                && CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAENT_TAG_1").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAUSC_TAG_1").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTANUL_TAG_1").equals(Globs.DEF_DOUBLE)) {
                                export.rs_dati.next();
                                continue;
                            }
                            // Stampa il corpo del doc
                            if (coordi_cc != null) {
                                setta_dati(coordi_cc);
                                export.scrivi_ciclici(coordi_cc);
                            }
                        }
                        // Va avanti
                        export.rs_dati.next();
                    }
                    // Totali dell'ultimo gruppo
                    if (coordi_cr != null && print_ctcr) {
                        // The totals of the last group are printed after the loop, because no
                        // later row triggers them.
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }
                    // Totali sintetici
                    if (coordi_cr != null && !print_ctcr && gl.applic.equalsIgnoreCase("mag2380")) {
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }
                    if (coordi_cf != null) {
                        setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
                    }
                    // -------------------------------------------------------------------------------
                    // STAMPA LA TESTATA FISSA
                    // -------------------------------------------------------------------------------
                    export.lastpage = true;
                    // The fixed sections are written a second time, with lastpage set, after all
                    // cyclic sections.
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
                }
                return ret;
            }

            @Override
            protected void done() {
                baseform.progress.finish();
                try {
                    if (export.rs_dati != null) {
                        // Resources are released before get(). An exception thrown by the task
                        // still reaches end_doc through the catch blocks.
                        export.rs_dati.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (tab_dep != null) {
                        tab_dep.close();
                    }
                    Globs.DB.disconnetti(conn_sint, false);
                    Globs.DB.disconnetti(conn_query, false);
                    // get() returns the status string from doInBackground, which may be RET_CANCEL
                    // set by the cancel listener.
                    String ret = (String) get();
                    export.end_doc(ret);
                } catch (ExecutionException ex) {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                } catch (CancellationException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (InterruptedException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (SQLException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            /**
             * In detail mode, without document grouping, the totals come from the current row.
             * Otherwise they are rebuilt by summing the detail rows behind the grouped row.
             */
            public void calcolaTotaliPerProdotto() throws SQLException, InterruptedException {
                if (cmb_vett.get("print_analsint").getSelectedIndex() != 1
                    && !chk_vett.get("raggprodocs").isSelected()) {
                    Double movmag_qtamag = export.rs_dati.getDouble("movmag_quantita");
                    CC_VALUES.put("CC_UMMAGCOD", export.rs_dati.getString("movmag_unitamis"));
                    // A warehouse unit is used only when its code is set and its conversion value
                    // is non-zero. The quantity then comes from movmag_ummagqta, otherwise from
                    // the plain quantity.
                    if (!export.rs_dati.getString("movmag_ummagcod").isEmpty()
                        && export.rs_dati.getDouble("movmag_ummagrpc") != Globs.DEF_DOUBLE) {
                        movmag_qtamag = export.rs_dati.getDouble("movmag_ummagqta");
                        CC_VALUES.put("CC_UMMAGCOD", export.rs_dati.getString("movmag_ummagcod"));
                    }
                    CC_VALUES.put("CC_QTATOT", export.rs_dati.getDouble("movmag_quantita"));
                    CC_VALUES.put("CC_QTATOT_MAG", movmag_qtamag);
                    CC_VALUES.put("CC_PEZTOT", export.rs_dati.getDouble("movmag_numpezzi"));
                    CC_VALUES.put("CC_VALTOT", export.rs_dati.getDouble("movmag_imponettiva"));
                    calcola_giacen();
                    // Imballo
                    CC_VALUES.put("CC_VUOTICONS", export.rs_dati.getDouble("movmag_vuoticons"));
                    CC_VALUES.put("CC_VUOTIRESI", export.rs_dati.getDouble("movmag_vuotiresi"));
                    // Packaging amounts are units × unit amount: 3 units at 1.5 give 4.5.
                    CC_VALUES.put("CC_IMPVUOTICONS", CC_VALUES.getDouble("CC_VUOTICONS") * export.rs_dati.getDouble("movmag_impvuoticons"));
                    CC_VALUES.put("CC_IMPVUOTIRESI", CC_VALUES.getDouble("CC_VUOTIRESI") * export.rs_dati.getDouble("movmag_impvuotiresi"));
                    if (export.rs_dati.getInt("causmag_typemov") == 1) { // Entrata
                        CC_VALUES.put("CC_QTAENT", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTAENT_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZENT", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALENT", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALENT").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)) {
                            // Unit price is value over quantity, computed only when both are
                            // non-zero: 100 over 40 gives 2.5.
                            CC_VALUES.put("CC_PREZENT", CC_VALUES.getDouble("CC_VALENT") / CC_VALUES.getDouble("CC_QTAENT"));
                            CC_VALUES.put("CC_PREMEDENT", CC_VALUES.getDouble("CC_VALENT") / CC_VALUES.getDouble("CC_QTAENT"));
                        }
                    } else if (export.rs_dati.getInt("causmag_typemov") == 2) { // Uscita
                        CC_VALUES.put("CC_QTAUSC", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTAUSC_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZUSC", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALUSC", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALUSC").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                            CC_VALUES.put("CC_PREZUSC", CC_VALUES.getDouble("CC_VALUSC") / CC_VALUES.getDouble("CC_QTAUSC"));
                            CC_VALUES.put("CC_PREMEDUSC", CC_VALUES.getDouble("CC_VALUSC") / CC_VALUES.getDouble("CC_QTAUSC"));
                        }
                    } else if (export.rs_dati.getInt("causmag_typemov") == 0) { // Nullo
                        CC_VALUES.put("CC_QTANUL", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTANUL_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZNUL", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALNUL", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALNUL").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                            CC_VALUES.put("CC_PREZNUL", CC_VALUES.getDouble("CC_VALNUL") / CC_VALUES.getDouble("CC_QTANUL"));
                            CC_VALUES.put("CC_PREMEDNUL", CC_VALUES.getDouble("CC_VALNUL") / CC_VALUES.getDouble("CC_QTANUL"));
                        }
                        if (export.rs_dati.getInt("tabdoc_typedoc") == 9) {
                            CC_VALUES.put("CC_QTAINV", export.rs_dati.getDouble("movmag_quantita"));
                            CC_VALUES.put("CC_QTAINV_MAG", movmag_qtamag);
                            CC_VALUES.put("CC_PEZINV", export.rs_dati.getDouble("movmag_numpezzi"));
                            CC_VALUES.put("CC_VALINV", export.rs_dati.getDouble("movmag_imponettiva"));
                            if (!CC_VALUES.getDouble("CC_VALINV").equals(Globs.DEF_DOUBLE)
                                && !CC_VALUES.getDouble("CC_QTAINV").equals(Globs.DEF_DOUBLE)) {
                                CC_VALUES.put("CC_PREZINV", CC_VALUES.getDouble("CC_VALINV") / CC_VALUES.getDouble("CC_QTAINV"));
                                CC_VALUES.put("CC_PREMEDINV", CC_VALUES.getDouble("CC_VALINV") / CC_VALUES.getDouble("CC_QTAINV"));
                            }
                        }
                    }
                } else {
                    // Crea la query di dettaglio senza il raggruppamento
                    query_sint = query;
                    // The detail query reuses the main query without its grouping. Everything from
                    // " GROUP BY " up to " ORDER BY " is cut out, so "... WHERE c GROUP BY a ORDER
                    // BY b" becomes "... WHERE c ORDER BY b". If either keyword is missing, the
                    // query is used unchanged.
                    if (query.indexOf(" GROUP BY ") != -1
                        && query.indexOf(" ORDER BY ") != -1) {
                        query_sint = query.substring(0, query.indexOf(" GROUP BY "));
                        query_sint = query_sint.concat(query.substring(query.indexOf(" ORDER BY ")));
                    }
                    // Filtro per documento analitico
                    String raggrdocs = Globs.DEF_STRING;
                    if (chk_vett.get("raggprodocs").isSelected()) {
                        // In the per-document mode, the detail rows are limited to the same
                        // document key used in the GROUP BY: code, date, number, group, subject
                        // type and subject code. Text values pass through quota() and numbers are
                        // inlined.
                        raggrdocs = " AND " + "movmag_code" + " = '" + quota(export.rs_dati.getString("movmag_code")) + "'" + " AND " + "movmag_date" + " = '" + quota(export.rs_dati.getString("movmag_date")) + "'" + " AND " + "movmag_num" + " = " + export.rs_dati.getInt("movmag_num") + " AND "
                                    + "movmag_group" + " = '" + quota(export.rs_dati.getString("movmag_group")) + "'" + " AND " + "movmag_typesogg" + " = " + export.rs_dati.getInt("movmag_typesogg") + " AND " + "movmag_cliforcode" + " = " + export.rs_dati.getInt("movmag_cliforcode");
                    }
                    // Filtro per taglia e colore
                    String raggrtagcol = Globs.DEF_STRING;
                    if (chk_vett.get("raggrtaglia").isSelected()) { // Tiene separato taglia e colore
                        if (!export.coordi_gg.getBoolean("coordi_raggrart")) {
                            raggrtagcol = " AND " + "movmag_tabtaglia" + " = '" + quota(export.rs_dati.getString("movmag_tabtaglia")) + "'" + " AND " + "movmag_tabcolore" + " = '" + quota(export.rs_dati.getString("movmag_tabcolore")) + "'";
                        } else {
                            raggrtagcol = " AND " + "movmag_tabcolore" + " = '" + quota(export.rs_dati.getString("movmag_tabcolore")) + "'";
                        }
                    }
                    // Costruisce il where in base al parametro di stampa
                    if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articolo
                        // replace() rewrites every " WHERE " in the query. It puts the current
                        // row's key conditions first and keeps the original conditions after the
                        // trailing " AND ". If the query has no " WHERE ", nothing is added and
                        // the detail query is not narrowed to this row.
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND ");
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Cliente/Fornitore
                        if (raggrdocs.isEmpty()) {
                            query_sint = query_sint.replace(" WHERE ",
                                                            " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                            + " AND " + "movmag_typesogg" + " = " + export.rs_dati.getInt("movmag_typesogg")
                                                            + " AND " + "movmag_cliforcode" + " = " + export.rs_dati.getInt("movmag_cliforcode")
                                                            + raggrtagcol
                                                            + " AND ");
                        } else {
                            query_sint = query_sint.replace(" WHERE ",
                                                            " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                            + raggrdocs
                                                            + raggrtagcol
                                                            + " AND ");
                        }
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Lotto Num
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "movmag_numlotto" + " = '" + quota(export.rs_dati.getString("movmag_numlotto")) + "'"
                                                        + " AND ");
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 3) { // Deposito
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + " AND " + "movmag_codedep" + " = '" + quota(export.rs_dati.getString("movmag_codedep")) + "'"
                                                        + raggrtagcol
                                                        + " AND ");
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 4) { // Categoria di Articolo
                        String cat1 = Globs.DEF_STRING;
                        String cat2 = Globs.DEF_STRING;
                        String cat3 = Globs.DEF_STRING;
                        if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                            cat1 = export.rs_dati.getString("catpro1.catprod_code");
                        }
                        if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                            cat2 = export.rs_dati.getString("catpro2.catprod_code");
                        }
                        if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                            cat3 = export.rs_dati.getString("catpro3.catprod_code");
                        }
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "anapro_categ_1" + " = '" + quota(cat1) + "'"
                                                        + " AND " + "anapro_categ_2" + " = '" + quota(cat2) + "'"
                                                        + " AND " + "anapro_categ_3" + " = '" + quota(cat3) + "'"
                                                        + " AND ");
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 5) { // Agenti
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "tesdoc_codage" + " = '" + quota(export.rs_dati.getString("tesdoc_codage")) + "'"
                                                        + " AND ");
                    } else if (cmb_vett.get("printraggr").getSelectedIndex() == 6) { // Cod IVA
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + " AND " + "movmag_codiva" + " = '" + quota(export.rs_dati.getString("movmag_codiva")) + "'"
                                                        + raggrtagcol
                                                        + " AND ");
                    }
                    // Esegue la query sintetica
                    st_sint = conn_sint.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
                    st_sint.setFetchSize(Integer.MIN_VALUE);
                    // rs_sint is reset so that a failed query leaves it null, and the summing
                    // below is then skipped.
                    rs_sint = null;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rs_sint = st_sint.executeQuery(query_sint);
                            } catch (SQLException ex) {
                                Globs.gest_errore(context, ex, true, true);
                            }
                        }
                    });
                    t.start();
                    t.join();
                    // Somma i totali dei movimenti trovati
                    if (rs_sint != null) {
                        int idxtag = 0;
                        while (rs_sint.next()) {
                            if (cmb_vett.get("typemov").getSelectedIndex() == 5
                                && rs_sint.getInt("causmag_typemov") == 0
                                && rs_sint.getInt("tabdoc_typedoc") != 9) {
                                continue;
                            }
                            Double movmag_qtamag = rs_sint.getDouble("movmag_quantita");
                            if (!rs_sint.getString("movmag_ummagcod").isEmpty()
                                && rs_sint.getDouble("movmag_ummagrpc") != Globs.DEF_DOUBLE) {
                                movmag_qtamag = rs_sint.getDouble("movmag_ummagqta");
                            }
                            String codtag = Globs.DEF_STRING;
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                if (!rs_sint.getString("movmag_tabtaglia").isEmpty()) {
                                    boolean trovato = false;
                                    // Each distinct size gets a slot n, stored as CC_CODTAG_n. Its
                                    // totals use the suffix "_TAG_n", which comes from the key by
                                    // replacing "CC_COD" with "_": "CC_CODTAG_2" gives "_TAG_2".
                                    // The size is compared ignoring case, so sizes differing only
                                    // in case share a slot.
                                    for (Map.Entry entry : CC_VALUES.entrySet()) {
                                        if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                            if (((String) entry.getValue()).equalsIgnoreCase(rs_sint.getString("movmag_tabtaglia"))) {
                                                codtag = ((String) entry.getKey()).replace("CC_COD", "_");
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!trovato) {
                                        idxtag++;
                                        codtag = "_TAG_" + idxtag;
                                        CC_VALUES.put("CC_CODTAG_" + idxtag, rs_sint.getString("movmag_tabtaglia"));
                                    }
                                } else {
                                    // A row with no size always goes to slot 1, labelled with
                                    // STR_NOTAGLIA, and the counter is set back to 1. The next new
                                    // size then takes slot 2.
                                    idxtag = 1;
                                    codtag = "_TAG_" + idxtag;
                                    CC_VALUES.put("CC_CODTAG_" + idxtag, mag2300.STR_NOTAGLIA);
                                }
                            }
                            // Pass 1 adds the row to the per-size keys and pass 2 to the general
                            // keys with no suffix. When there is no size suffix, the loop stops
                            // after pass 1, so the general totals are not counted twice.
                            for (int giro = 1; giro <= 2; giro++) {
                                // Giro 1 per taglia (se presente)
                                // Giro 2 Generale
                                if (giro == 2) {
                                    if (codtag.isEmpty()) {
                                        break;
                                    }
                                    codtag = Globs.DEF_STRING;
                                }
                                CC_VALUES.put("CC_QTATOT" + codtag, CC_VALUES.getDouble("CC_QTATOT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                CC_VALUES.put("CC_QTATOT_MAG" + codtag, CC_VALUES.getDouble("CC_QTATOT_MAG" + codtag) + movmag_qtamag);
                                CC_VALUES.put("CC_PEZTOT" + codtag, CC_VALUES.getDouble("CC_PEZTOT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                CC_VALUES.put("CC_VALTOT" + codtag, CC_VALUES.getDouble("CC_VALTOT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                CC_VALUES.put("CC_VUOTICONS", CC_VALUES.getDouble("CC_VUOTICONS") + rs_sint.getDouble("movmag_vuoticons"));
                                CC_VALUES.put("CC_VUOTIRESI", CC_VALUES.getDouble("CC_VUOTIRESI") + rs_sint.getDouble("movmag_vuotiresi"));
                                CC_VALUES.put("CC_IMPVUOTICONS", CC_VALUES.getDouble("CC_IMPVUOTICONS") + rs_sint.getDouble("movmag_impvuoticons"));
                                CC_VALUES.put("CC_IMPVUOTIRESI", CC_VALUES.getDouble("CC_IMPVUOTIRESI") + rs_sint.getDouble("movmag_impvuotiresi"));
                                if (rs_sint.getInt("causmag_typemov") == 1) { // Entrata
                                    CC_VALUES.put("CC_QTAENT" + codtag, CC_VALUES.getDouble("CC_QTAENT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTAENT_MAG" + codtag, CC_VALUES.getDouble("CC_QTAENT_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZENT" + codtag, CC_VALUES.getDouble("CC_PEZENT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALENT2" + codtag, CC_VALUES.getDouble("CC_VALENT2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALENT" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTAENT" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                        CC_VALUES.put("CC_PREMEDENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                    }
                                } else if (rs_sint.getInt("causmag_typemov") == 2) { // Uscita
                                    CC_VALUES.put("CC_QTAUSC" + codtag, CC_VALUES.getDouble("CC_QTAUSC" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTAUSC_MAG" + codtag, CC_VALUES.getDouble("CC_QTAUSC_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZUSC" + codtag, CC_VALUES.getDouble("CC_PEZUSC" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALUSC2" + codtag, CC_VALUES.getDouble("CC_VALUSC2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALUSC" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTAUSC" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) / CC_VALUES.getDouble("CC_QTAUSC" + codtag));
                                        CC_VALUES.put("CC_PREMEDUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) / CC_VALUES.getDouble("CC_QTAUSC" + codtag));
                                    }
                                } else if (rs_sint.getInt("causmag_typemov") == 0) { // Nullo
                                    CC_VALUES.put("CC_QTANUL" + codtag, CC_VALUES.getDouble("CC_QTANUL" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTANUL_MAG" + codtag, CC_VALUES.getDouble("CC_QTANUL_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZNUL" + codtag, CC_VALUES.getDouble("CC_PEZNUL" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALNUL2" + codtag, CC_VALUES.getDouble("CC_VALNUL2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALNUL" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTANUL" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) / CC_VALUES.getDouble("CC_QTANUL" + codtag));
                                        CC_VALUES.put("CC_PREMEDNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) / CC_VALUES.getDouble("CC_QTANUL" + codtag));
                                    }
                                    // Se inventario
                                    if (rs_sint.getInt("tabdoc_typedoc") == 9) {
                                        // Con il tipo movimento 5 l'inventario conta anche come entrata
                                        if (cmb_vett.get("typemov").getSelectedIndex() == 5) {
                                            CC_VALUES.put("CC_QTAENT" + codtag, CC_VALUES.getDouble("CC_QTAENT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                            CC_VALUES.put("CC_QTAENT_MAG" + codtag, CC_VALUES.getDouble("CC_QTAENT_MAG" + codtag) + movmag_qtamag);
                                            CC_VALUES.put("CC_PEZENT" + codtag, CC_VALUES.getDouble("CC_PEZENT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                            CC_VALUES.put("CC_VALENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                            CC_VALUES.put("CC_VALENT2" + codtag, CC_VALUES.getDouble("CC_VALENT2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                            if (!CC_VALUES.getDouble("CC_VALENT" + codtag).equals(Globs.DEF_DOUBLE)
                                                && !CC_VALUES.getDouble("CC_QTAENT" + codtag).equals(Globs.DEF_DOUBLE)) {
                                                CC_VALUES.put("CC_PREZENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                                CC_VALUES.put("CC_PREMEDENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                            }
                                        }
                                        CC_VALUES.put("CC_QTAINV" + codtag, CC_VALUES.getDouble("CC_QTAINV" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                        CC_VALUES.put("CC_QTAINV_MAG" + codtag, CC_VALUES.getDouble("CC_QTAINV_MAG" + codtag) + movmag_qtamag);
                                        CC_VALUES.put("CC_PEZINV" + codtag, CC_VALUES.getDouble("CC_PEZINV" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                        CC_VALUES.put("CC_VALINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                        CC_VALUES.put("CC_VALNUL2" + codtag, CC_VALUES.getDouble("CC_VALNUL2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                        if (!CC_VALUES.getDouble("CC_VALINV" + codtag).equals(Globs.DEF_DOUBLE)
                                            && !CC_VALUES.getDouble("CC_QTAINV" + codtag).equals(Globs.DEF_DOUBLE)) {
                                            CC_VALUES.put("CC_PREZINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) / CC_VALUES.getDouble("CC_QTAINV" + codtag));
                                            CC_VALUES.put("CC_PREMEDINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) / CC_VALUES.getDouble("CC_QTAINV" + codtag));
                                        }
                                    }
                                }
                            }
                        }
                        // Stock is read after all size slots are known, so every slot gets its own
                        // stock figure.
                        calcola_giacen();
                        if (rs_sint != null) {
                            rs_sint.close();
                        }
                        if (st_sint != null) {
                            st_sint.close();
                        }
                    }
                }
                valorizzaPrezzo();
                // The per-unit product costs are multiplied by the total quantity. Commission is
                // also computed per piece. Both commission totals add it to the total value.
                if (query.contains("LEFT JOIN prodcosti")
                    && export.rs_dati.getString("prodcosti_descpript") != null) {
                    CC_VALUES.put("CC_IMPCOSTOLAVDIR", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costolavdir"));
                    CC_VALUES.put("CC_IMPCOSTOLAVINDIR", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costolavindir"));
                    CC_VALUES.put("CC_IMPCOSTOSALINE", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costosaline"));
                    CC_VALUES.put("CC_IMPCOSTOCONFEZ", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costoconfez"));
                    CC_VALUES.put("CC_IMPCOSTORETTIF", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costorettif"));
                    CC_VALUES.put("CC_IMPCOSTIFISSI", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costifissi"));
                    CC_VALUES.put("CC_IMPCOSTICOMMQTA", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costicomm"));
                    CC_VALUES.put("CC_IMPCOSTICOMMPEZ", CC_VALUES.getDouble("CC_PEZTOT") * export.rs_dati.getDouble("prodcosti_costicomm"));
                    CC_VALUES.put("CC_IMPCOSTIALTRI", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costialtri"));
                    CC_VALUES.put("CC_TOTCOSTICOMMQTA", CC_VALUES.getDouble("CC_VALTOT") + CC_VALUES.getDouble("CC_IMPCOSTICOMMQTA"));
                    CC_VALUES.put("CC_TOTCOSTICOMMPEZ", CC_VALUES.getDouble("CC_VALTOT") + CC_VALUES.getDouble("CC_IMPCOSTICOMMPEZ"));
                }
                // Calcola le differenze
                if ((cmb_vett.get("print_analsint").getSelectedIndex() == 1
                     || chk_vett.get("raggprodocs").isSelected())
                    && cmb_vett.get("typemov").getSelectedIndex() == 5) {
                    CC_VALUES.put("CC_VARQTA", CC_VALUES.getDouble("CC_QTAENT") - CC_VALUES.getDouble("CC_QTAUSC"));
                    CC_VALUES.put("CC_VARQTA_MAG", CC_VALUES.getDouble("CC_QTAENT_MAG") - CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                    CC_VALUES.put("CC_VARPEZ", CC_VALUES.getDouble("CC_PEZENT") - CC_VALUES.getDouble("CC_PEZUSC"));
                    CC_VALUES.put("CC_VARVAL", CC_VALUES.getDouble("CC_VALENT") - CC_VALUES.getDouble("CC_VALUSC"));
                } else {
                    CC_VALUES.put("CC_VARQTA", CC_VALUES.getDouble("CC_QTAINV") + CC_VALUES.getDouble("CC_QTAENT") - CC_VALUES.getDouble("CC_QTAUSC"));
                    CC_VALUES.put("CC_VARQTA_MAG", CC_VALUES.getDouble("CC_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG") - CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                    CC_VALUES.put("CC_VARPEZ", CC_VALUES.getDouble("CC_PEZINV") + CC_VALUES.getDouble("CC_PEZENT") - CC_VALUES.getDouble("CC_PEZUSC"));
                    CC_VALUES.put("CC_VARVAL", CC_VALUES.getDouble("CC_VALINV") + CC_VALUES.getDouble("CC_VALENT") - CC_VALUES.getDouble("CC_VALUSC"));
                }
                // Se e' in sintetico e non ho dati allora non li metto
                if (cmb_vett.get("print_analsint").getSelectedIndex() == 1
                    && CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)
                    && CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)
                    && CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                    // An empty summary row returns here, before it is added to the group (CR) and
                    // footer (CF) totals. The caller then skips printing it with the same test.
                    return;
                }
                CR_VALUES.put("CR_UMMAGCOD", CC_VALUES.getString("CC_UMMAGCOD"));
                CR_VALUES.put("CR_QTAINV_MAG", CR_VALUES.getDouble("CR_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAINV_MAG"));
                CR_VALUES.put("CR_QTAENT_MAG", CR_VALUES.getDouble("CR_QTAENT_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG"));
                CR_VALUES.put("CR_QTAUSC_MAG", CR_VALUES.getDouble("CR_QTAUSC_MAG") + CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                CR_VALUES.put("CR_QTANUL_MAG", CR_VALUES.getDouble("CR_QTANUL_MAG") + CC_VALUES.getDouble("CC_QTANUL_MAG"));
                CR_VALUES.put("CR_QTATOT_MAG", CR_VALUES.getDouble("CR_QTATOT_MAG") + CC_VALUES.getDouble("CC_QTATOT_MAG"));
                CR_VALUES.put("CR_VARQTA_MAG", CR_VALUES.getDouble("CR_VARQTA_MAG") + CC_VALUES.getDouble("CC_VARQTA_MAG"));
                CR_VALUES.put("CR_QTAINV", CR_VALUES.getDouble("CR_QTAINV") + CC_VALUES.getDouble("CC_QTAINV"));
                CR_VALUES.put("CR_QTAENT", CR_VALUES.getDouble("CR_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
                CR_VALUES.put("CR_QTAUSC", CR_VALUES.getDouble("CR_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
                CR_VALUES.put("CR_QTANUL", CR_VALUES.getDouble("CR_QTANUL") + CC_VALUES.getDouble("CC_QTANUL"));
                CR_VALUES.put("CR_QTATOT", CR_VALUES.getDouble("CR_QTATOT") + CC_VALUES.getDouble("CC_QTATOT"));
                CR_VALUES.put("CR_VARQTA", CR_VALUES.getDouble("CR_VARQTA") + CC_VALUES.getDouble("CC_VARQTA"));
                CR_VALUES.put("CR_PEZTOT", CR_VALUES.getDouble("CR_PEZTOT") + CC_VALUES.getDouble("CC_PEZTOT"));
                CR_VALUES.put("CR_VALINV", CR_VALUES.getDouble("CR_VALINV") + CC_VALUES.getDouble("CC_VALINV"));
                CR_VALUES.put("CR_VALENT", CR_VALUES.getDouble("CR_VALENT") + CC_VALUES.getDouble("CC_VALENT"));
                CR_VALUES.put("CR_VALUSC", CR_VALUES.getDouble("CR_VALUSC") + CC_VALUES.getDouble("CC_VALUSC"));
                CR_VALUES.put("CR_VALNUL", CR_VALUES.getDouble("CR_VALNUL") + CC_VALUES.getDouble("CC_VALNUL"));
                CR_VALUES.put("CR_VALTOT", CR_VALUES.getDouble("CR_VALTOT") + CC_VALUES.getDouble("CC_VALTOT"));
                CR_VALUES.put("CR_VARVAL", CR_VALUES.getDouble("CR_VARVAL") + CC_VALUES.getDouble("CC_VARVAL"));
                CR_VALUES.put("CR_PEZINV", CR_VALUES.getDouble("CR_PEZINV") + CC_VALUES.getDouble("CC_PEZINV"));
                CR_VALUES.put("CR_PEZENT", CR_VALUES.getDouble("CR_PEZENT") + CC_VALUES.getDouble("CC_PEZENT"));
                CR_VALUES.put("CR_PEZUSC", CR_VALUES.getDouble("CR_PEZUSC") + CC_VALUES.getDouble("CC_PEZUSC"));
                CR_VALUES.put("CR_PEZNUL", CR_VALUES.getDouble("CR_PEZNUL") + CC_VALUES.getDouble("CC_PEZNUL"));
                CR_VALUES.put("CR_VARPEZ", CR_VALUES.getDouble("CR_VARPEZ") + CC_VALUES.getDouble("CC_VARPEZ"));
                CR_VALUES.put("CR_VALPEZENT", CR_VALUES.getDouble("CR_VALPEZENT") + Globs.DEF_DOUBLE);
                CR_VALUES.put("CR_VALPEZUSC", CR_VALUES.getDouble("CR_VALPEZUSC") + Globs.DEF_DOUBLE);
                CR_VALUES.put("CR_VARVALPEZ", CR_VALUES.getDouble("CR_VARVALPEZ") + Globs.DEF_DOUBLE);
                if (!CR_VALUES.getDouble("CR_QTAINV_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAINV_MAG", CR_VALUES.getDouble("CR_VALINV") / CR_VALUES.getDouble("CR_QTAINV_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAENT_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAENT_MAG", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_QTAENT_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAUSC_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAUSC_MAG", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_QTAUSC_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAINV").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAINV", CR_VALUES.getDouble("CR_VALINV") / CR_VALUES.getDouble("CR_QTAINV"));
                }
                if (!CR_VALUES.getDouble("CR_QTAENT").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAENT", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_QTAENT"));
                }
                if (!CR_VALUES.getDouble("CR_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAUSC", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_QTAUSC"));
                }
                if (!CR_VALUES.getDouble("CR_PEZENT").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDPEZENT", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_PEZENT"));
                }
                if (!CR_VALUES.getDouble("CR_PEZUSC").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDPEZUSC", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_PEZUSC"));
                }
                // Costo da usare
                Double costo = CC_VALUES.getDouble("CC_PREMEDENT");
                if (costo.equals(Globs.DEF_DOUBLE)
                    && query.contains("LEFT JOIN giacen")
                    && export.rs_dati.getString("giacen_codepro") != null) {
                    costo = export.rs_dati.getDouble("giacen_costoiniz"); // Costo Iniz tabella giacen
                    if (costo.equals(Globs.DEF_DOUBLE)
                        && export.rs_dati.getDouble("giacen_valacq") != Globs.DEF_DOUBLE
                        && export.rs_dati.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE) { // Valore e quantita' acquistati da tabella giacen
                        costo = Globs.DoubleRound(export.rs_dati.getDouble("giacen_valacq") / export.rs_dati.getDouble("giacen_qtaacq"), 5);
                    }
                }
                // CC_PREMEDENT becomes the text "***" only for printing. The local costo stays at
                // zero, so the exit cost accumulated below adds nothing for this row.
                if (costo.equals(Globs.DEF_DOUBLE)) { // Se non avevo nemmeno il dato allora lo metto a triplo asterisco
                    CC_VALUES.put("CC_PREMEDENT", "***");
                }
                CR_VALUES.put("CR_VALENT2", CR_VALUES.getDouble("CR_VALENT2") + CC_VALUES.getDouble("CC_VALENT2"));
                CR_VALUES.put("CR_VALUSC2", CR_VALUES.getDouble("CR_VALUSC2") + CC_VALUES.getDouble("CC_VALUSC2"));
                CR_VALUES.put("CR_VALIMPORIF", CR_VALUES.getDouble("CR_VALIMPORIF") + CC_VALUES.getDouble("CC_VALIMPORIF"));
                // Exit cost is exit quantity × cost: 4 × 2.5 = 10. Stock value and exit margin are
                // then recomputed from the running group totals, not added per row.
                CR_VALUES.put("CR_TOTCOSUSC", CR_VALUES.getDouble("CR_TOTCOSUSC") + (CC_VALUES.getDouble("CC_QTAUSC") * costo));
                CR_VALUES.put("CR_VALMERGIAC", CR_VALUES.getDouble("CR_VALENT2") - CR_VALUES.getDouble("CR_TOTCOSUSC"));
                CR_VALUES.put("CR_MARGMERUSC", CR_VALUES.getDouble("CR_VALUSC2") - CR_VALUES.getDouble("CR_TOTCOSUSC"));
                // The margin percentage is the margin over the exit value, rounded to 2 decimals:
                // margin 200 on exits of 1000 gives 20.0.
                CR_VALUES.put("CR_MARGMERUSCPERC", Globs.DoubleRound((CR_VALUES.getDouble("CR_MARGMERUSC") / CR_VALUES.getDouble("CR_VALUSC2")) * 100, 2));
                CR_VALUES.put("CR_DIFFUSCRIF", CR_VALUES.getDouble("CR_VALIMPORIF") - CR_VALUES.getDouble("CR_VALUSC2"));
                if (!CR_VALUES.getDouble("CR_VALIMPORIF").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_DIFFUSCRIFPERC", Globs.DoubleRound((CR_VALUES.getDouble("CR_DIFFUSCRIF") / CR_VALUES.getDouble("CR_VALIMPORIF")) * 100, 2));
                }
                CR_VALUES.put("CR_GIACATT", CR_VALUES.getDouble("CR_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
                // Costi aggiuntivi
                if (query.contains("LEFT JOIN prodcosti")
                    && export.rs_dati.getString("prodcosti_descpript") != null) {
                    CR_VALUES.put("CR_IMPCOSTOLAVDIR", CR_VALUES.getDouble("CR_IMPCOSTOLAVDIR") + CC_VALUES.getDouble("CC_IMPCOSTOLAVDIR"));
                    CR_VALUES.put("CR_IMPCOSTOLAVINDIR", CR_VALUES.getDouble("CR_IMPCOSTOLAVINDIR") + CC_VALUES.getDouble("CC_IMPCOSTOLAVINDIR"));
                    CR_VALUES.put("CR_IMPCOSTOSALINE", CR_VALUES.getDouble("CR_IMPCOSTOSALINE") + CC_VALUES.getDouble("CC_IMPCOSTOSALINE"));
                    CR_VALUES.put("CR_IMPCOSTOCONFEZ", CR_VALUES.getDouble("CR_IMPCOSTOCONFEZ") + CC_VALUES.getDouble("CC_IMPCOSTOCONFEZ"));
                    CR_VALUES.put("CR_IMPCOSTORETTIF", CR_VALUES.getDouble("CR_IMPCOSTORETTIF") + CC_VALUES.getDouble("CC_IMPCOSTORETTIF"));
                    CR_VALUES.put("CR_IMPCOSTIFISSI", CR_VALUES.getDouble("CR_IMPCOSTIFISSI") + CC_VALUES.getDouble("CC_IMPCOSTIFISSI"));
                    CR_VALUES.put("CR_IMPCOSTICOMMQTA", CR_VALUES.getDouble("CR_IMPCOSTICOMMQTA") + CC_VALUES.getDouble("CC_IMPCOSTICOMMQTA"));
                    CR_VALUES.put("CR_IMPCOSTICOMMPEZ", CR_VALUES.getDouble("CR_IMPCOSTICOMMPEZ") + CC_VALUES.getDouble("CC_IMPCOSTICOMMPEZ"));
                    CR_VALUES.put("CR_IMPCOSTIALTRI", CR_VALUES.getDouble("CR_IMPCOSTIALTRI") + CC_VALUES.getDouble("CC_IMPCOSTIALTRI"));
                    CR_VALUES.put("CR_TOTCOSTICOMMQTA", CR_VALUES.getDouble("CR_TOTCOSTICOMMQTA") + CC_VALUES.getDouble("CC_TOTCOSTICOMMQTA"));
                    CR_VALUES.put("CR_TOTCOSTICOMMPEZ", CR_VALUES.getDouble("CR_TOTCOSTICOMMPEZ") + CC_VALUES.getDouble("CC_TOTCOSTICOMMPEZ"));
                }
                // Imballo
                CR_VALUES.put("CR_VUOTICONS", CR_VALUES.getDouble("CR_VUOTICONS") + CC_VALUES.getDouble("CC_VUOTICONS"));
                CR_VALUES.put("CR_VUOTIRESI", CR_VALUES.getDouble("CR_VUOTIRESI") + CC_VALUES.getDouble("CC_VUOTIRESI"));
                CR_VALUES.put("CR_IMPVUOTICONS", CR_VALUES.getDouble("CR_IMPVUOTICONS") + CC_VALUES.getDouble("CC_IMPVUOTICONS"));
                CR_VALUES.put("CR_IMPVUOTIRESI", CR_VALUES.getDouble("CR_IMPVUOTIRESI") + CC_VALUES.getDouble("CC_IMPVUOTIRESI"));
                // Packaging variation is delivered minus returned, taken from the running totals:
                // 12 delivered and 5 returned give 7.
                CR_VALUES.put("CR_VARQTAVUO", CR_VALUES.getDouble("CR_VUOTICONS") - CR_VALUES.getDouble("CR_VUOTIRESI"));
                CR_VALUES.put("CR_VARVALVUO", CR_VALUES.getDouble("CR_IMPVUOTICONS") - CR_VALUES.getDouble("CR_IMPVUOTIRESI"));
                // Variabili del footer
                CF_VALUES.put("CF_QTAINV_MAG", CF_VALUES.getDouble("CF_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAINV_MAG"));
                CF_VALUES.put("CF_QTAENT_MAG", CF_VALUES.getDouble("CF_QTAENT_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG"));
                CF_VALUES.put("CF_QTAUSC_MAG", CF_VALUES.getDouble("CF_QTAUSC_MAG") + CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                CF_VALUES.put("CF_QTANUL_MAG", CF_VALUES.getDouble("CF_QTANUL_MAG") + CC_VALUES.getDouble("CC_QTANUL_MAG"));
                CF_VALUES.put("CF_QTATOT_MAG", CF_VALUES.getDouble("CF_QTATOT_MAG") + CC_VALUES.getDouble("CC_QTATOT_MAG"));
                CF_VALUES.put("CF_VARQTA_MAG", CF_VALUES.getDouble("CF_VARQTA_MAG") + CC_VALUES.getDouble("CC_VARQTA_MAG"));
                CF_VALUES.put("CF_QTAINV", CF_VALUES.getDouble("CF_QTAINV") + CC_VALUES.getDouble("CC_QTAINV"));
                CF_VALUES.put("CF_QTAENT", CF_VALUES.getDouble("CF_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
                CF_VALUES.put("CF_QTAUSC", CF_VALUES.getDouble("CF_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
                CF_VALUES.put("CF_QTANUL", CF_VALUES.getDouble("CF_QTANUL") + CC_VALUES.getDouble("CC_QTANUL"));
                CF_VALUES.put("CF_QTATOT", CF_VALUES.getDouble("CF_QTATOT") + CC_VALUES.getDouble("CC_QTATOT"));
                CF_VALUES.put("CF_PEZTOT", CF_VALUES.getDouble("CF_PEZTOT") + CC_VALUES.getDouble("CC_PEZTOT"));
                CF_VALUES.put("CF_VARQTA", CF_VALUES.getDouble("CF_VARQTA") + CC_VALUES.getDouble("CC_VARQTA"));
                CF_VALUES.put("CF_VALINV", CF_VALUES.getDouble("CF_VALINV") + CC_VALUES.getDouble("CC_VALINV"));
                CF_VALUES.put("CF_VALENT", CF_VALUES.getDouble("CF_VALENT") + CC_VALUES.getDouble("CC_VALENT"));
                CF_VALUES.put("CF_VALUSC", CF_VALUES.getDouble("CF_VALUSC") + CC_VALUES.getDouble("CC_VALUSC"));
                CF_VALUES.put("CF_VALNUL", CF_VALUES.getDouble("CF_VALNUL") + CC_VALUES.getDouble("CC_VALNUL"));
                CF_VALUES.put("CF_VALTOT", CF_VALUES.getDouble("CF_VALTOT") + CC_VALUES.getDouble("CC_VALTOT"));
                CF_VALUES.put("CF_VARVAL", CF_VALUES.getDouble("CF_VARVAL") + CC_VALUES.getDouble("CC_VARVAL"));
                CF_VALUES.put("CF_PEZINV", CF_VALUES.getDouble("CF_PEZINV") + CC_VALUES.getDouble("CC_PEZINV"));
                CF_VALUES.put("CF_PEZENT", CF_VALUES.getDouble("CF_PEZENT") + CC_VALUES.getDouble("CC_PEZENT"));
                CF_VALUES.put("CF_PEZUSC", CF_VALUES.getDouble("CF_PEZUSC") + CC_VALUES.getDouble("CC_PEZUSC"));
                CF_VALUES.put("CF_PEZNUL", CF_VALUES.getDouble("CF_PEZNUL") + CC_VALUES.getDouble("CC_PEZNUL"));
                CF_VALUES.put("CF_VARPEZ", CF_VALUES.getDouble("CF_VARPEZ") + CC_VALUES.getDouble("CC_VARPEZ"));
                if (query.contains("LEFT JOIN giacen")
                    && export.rs_dati.getString("giacen_codepro") != null) {
                    // The footer stock total adds the stock of the joined giacen row, one for each
                    // printed row.
                    CF_VALUES.put("CF_TOTGIAC", CF_VALUES.getDouble("CF_TOTGIAC") + export.rs_dati.getDouble("giacen_giacatt"));
                }
                CF_VALUES.put("CF_VUOTICONS", CF_VALUES.getDouble("CF_VUOTICONS") + CC_VALUES.getDouble("CC_VUOTICONS"));
                CF_VALUES.put("CF_VUOTIRESI", CF_VALUES.getDouble("CF_VUOTIRESI") + CC_VALUES.getDouble("CC_VUOTIRESI"));
                CF_VALUES.put("CF_IMPVUOTICONS", CF_VALUES.getDouble("CF_IMPVUOTICONS") + CC_VALUES.getDouble("CC_IMPVUOTICONS"));
                CF_VALUES.put("CF_IMPVUOTIRESI", CF_VALUES.getDouble("CF_IMPVUOTIRESI") + CC_VALUES.getDouble("CC_IMPVUOTIRESI"));
                CF_VALUES.put("CF_VARQTAVUO", CF_VALUES.getDouble("CF_VUOTICONS") - CF_VALUES.getDouble("CF_VUOTIRESI"));
                CF_VALUES.put("CF_VARVALVUO", CF_VALUES.getDouble("CF_IMPVUOTICONS") - CF_VALUES.getDouble("CF_IMPVUOTIRESI"));
                // Valori e percentuali rispetto ai prezzi di riferimento
                CC_VALUES.put("CC_RIFQTA", CC_VALUES.getDouble("CC_QTAUSC") + CC_VALUES.getDouble("CC_QTAENT") + CC_VALUES.getDouble("CC_QTANUL"));
                CC_VALUES.put("CC_RIFVAL1", CC_VALUES.getDouble("CC_VALUSC") + CC_VALUES.getDouble("CC_VALENT") + CC_VALUES.getDouble("CC_VALNUL"));
                CC_VALUES.put("CC_RIFVAL2", getValUnit(
                        export.rs_dati.getString("movmag_codepro"),
                        export.rs_dati.getString("movmag_codedep"),
                        export.rs_dati.getString("movmag_tabtaglia"),
                        export.rs_dati.getString("movmag_tabcolore")));
                if (!CC_VALUES.getDouble("CC_RIFVAL2").equals(Globs.DEF_DOUBLE)
                    && !CC_VALUES.getDouble("CC_RIFQTA").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFVAL2", CC_VALUES.getDouble("CC_RIFVAL2") * CC_VALUES.getDouble("CC_RIFQTA"));
                }
                CC_VALUES.put("CC_RIFDIFF", CC_VALUES.getDouble("CC_RIFVAL1") - CC_VALUES.getDouble("CC_RIFVAL2"));
                // percscocalc chooses the base of the percentage. Index 0 divides by the actual
                // value and index 1 by the reference value. With actual 110 and reference 100 the
                // difference is 10, giving 9.09 in the first case and 10.0 in the second. The
                // value is left unset when the difference or the base is zero.
                if (cmb_vett.get("percscocalc").getSelectedIndex() == 0
                    && !CC_VALUES.getDouble("CC_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CC_VALUES.getDouble("CC_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFPERC", (CC_VALUES.getDouble("CC_RIFDIFF") / CC_VALUES.getDouble("CC_RIFVAL1")) * 100);
                } else if (cmb_vett.get("percscocalc").getSelectedIndex() == 1
                           && !CC_VALUES.getDouble("CC_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CC_VALUES.getDouble("CC_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFPERC", (CC_VALUES.getDouble("CC_RIFDIFF") / CC_VALUES.getDouble("CC_RIFVAL2")) * 100);
                }
                CR_VALUES.put("CR_RIFQTA", CR_VALUES.getDouble("CR_RIFQTA") + CC_VALUES.getDouble("CC_RIFQTA"));
                CR_VALUES.put("CR_RIFVAL1", CR_VALUES.getDouble("CR_RIFVAL1") + CC_VALUES.getDouble("CC_RIFVAL1"));
                CR_VALUES.put("CR_RIFVAL2", CR_VALUES.getDouble("CR_RIFVAL2") + CC_VALUES.getDouble("CC_RIFVAL2"));
                // The group difference is recomputed from the group sums, while the footer
                // difference below adds up the per-row differences. For these sums the two give
                // the same result.
                CR_VALUES.put("CR_RIFDIFF", CR_VALUES.getDouble("CR_RIFVAL1") - CR_VALUES.getDouble("CR_RIFVAL2"));
                if (cmb_vett.get("percscocalc").getSelectedIndex() == 0
                    && !CR_VALUES.getDouble("CR_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CR_VALUES.getDouble("CR_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_RIFPERC", (CR_VALUES.getDouble("CR_RIFDIFF") / CR_VALUES.getDouble("CR_RIFVAL1")) * 100);
                } else if (cmb_vett.get("percscocalc").getSelectedIndex() == 1
                           && !CR_VALUES.getDouble("CR_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CR_VALUES.getDouble("CR_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_RIFPERC", (CR_VALUES.getDouble("CR_RIFDIFF") / CR_VALUES.getDouble("CR_RIFVAL2")) * 100);
                }
                CF_VALUES.put("CF_RIFQTA", CF_VALUES.getDouble("CF_RIFQTA") + CC_VALUES.getDouble("CC_RIFQTA"));
                CF_VALUES.put("CF_RIFVAL1", CF_VALUES.getDouble("CF_RIFVAL1") + CC_VALUES.getDouble("CC_RIFVAL1"));
                CF_VALUES.put("CF_RIFVAL2", CF_VALUES.getDouble("CF_RIFVAL2") + CC_VALUES.getDouble("CC_RIFVAL2"));
                CF_VALUES.put("CF_RIFDIFF", CF_VALUES.getDouble("CF_RIFDIFF") + CC_VALUES.getDouble("CC_RIFDIFF"));
                if (cmb_vett.get("percscocalc").getSelectedIndex() == 0
                    && !CF_VALUES.getDouble("CF_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CF_VALUES.getDouble("CF_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CF_VALUES.put("CF_RIFPERC", (CF_VALUES.getDouble("CF_RIFDIFF") / CF_VALUES.getDouble("CF_RIFVAL1")) * 100);
                } else if (cmb_vett.get("percscocalc").getSelectedIndex() == 1
                           && !CF_VALUES.getDouble("CF_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CF_VALUES.getDouble("CF_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CF_VALUES.put("CF_RIFPERC", (CF_VALUES.getDouble("CF_RIFDIFF") / CF_VALUES.getDouble("CF_RIFVAL2")) * 100);
                }
            }

            // Raddoppia apici e barre per l'uso del valore in una stringa SQL
            private String quota(String valore) {
                if (valore == null) {
                    return null;
                }
                // Backslashes are doubled first, then single quotes, so a value can sit inside a
                // quoted SQL string: O'Neil becomes O''Neil. Null is returned as null.
                return valore.replace("\\", "\\\\").replace("'", "''");
            }

            // Calcola la giacenza attuale dell'articolo
            private void calcola_giacen() throws SQLException {
                // When the report is not grouped by depot, stock is summed over every depot within
                // the requested depot range. When it is, only the row's own depot is read.
                if (cmb_vett.get("printraggr").getSelectedIndex() != 3) { // Diversi dal deposito
                    // Recupera i dati dai depositi
                    String query_dep = "SELECT * FROM tabdepos";
                    if (!txt_vett.get("codedep_iniz").getText().isEmpty()) {
                        query_dep = query_dep.concat(" @AND tabdepos_code >= '" + txt_vett.get("codedep_iniz").getText().replace("\\", "\\\\").replace("'", "''") + "'");
                    }
                    if (!txt_vett.get("codedep_fine").getText().isEmpty()) {
                        query_dep = query_dep.concat(" @AND tabdepos_code <= '" + txt_vett.get("codedep_fine").getText().replace("\\", "\\\\").replace("'", "''") + "'");
                    }
                    // Each filter is appended with an "@AND" placeholder. The first one becomes
                    // WHERE and the others AND: with both filters set the result is "... WHERE
                    // code >= 'x' AND code <= 'y'". With no filters the query is left unchanged.
                    query_dep = query_dep.replaceFirst("@AND", "WHERE");
                    query_dep = query_dep.replaceAll("@AND", "AND");
                    // The tabdepos accessor is created once per task and reused for every row.
                    // done() closes it.
                    if (tab_dep == null) {
                        tab_dep = new DatabaseActions(context, conn, "tabdepos", progname, true, false, false);
                    }
                    ResultSet rs_dep = tab_dep.selectQuery(query_dep);
                    if (rs_dep != null) {
                        while (!rs_dep.isAfterLast()) {
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                MyHashMap tmp = new MyHashMap();
                                for (Map.Entry entry : CC_VALUES.entrySet()) {
                                    if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                        String taglia = (String) entry.getValue();
                                        // The STR_NOTAGLIA label stands for an empty size, so the
                                        // stock lookup searches with an empty size.
                                        if (taglia.equals(mag2300.STR_NOTAGLIA)) {
                                            taglia = Globs.DEF_STRING;
                                        }
                                        ResultSet giacen = Giacen.findrecord(conn,
                                                export.rs_dati.getString(PROVUO_COL),
                                                rs_dep.getString("tabdepos_code"),
                                                taglia,
                                                export.rs_dati.getString("movmag_tabcolore"));
                                        if (giacen != null) {
                                            // Stock for each size slot goes under
                                            // "CC_GIACATT_TAG_n", and the overall "CC_GIACATT"
                                            // sums all slots. Both are then added into CC_VALUES,
                                            // so across depots the values add up.
                                            tmp.put("CC_GIACATT" + ((String) entry.getKey()).replace("CC_COD", "_"), giacen.getDouble("giacen_giacatt"));
                                            tmp.put("CC_GIACATT", tmp.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                            giacen.close();
                                        }
                                    }
                                }
                                if (!tmp.isEmpty()) { // Somma le giacenze per taglia
                                    for (Map.Entry entry : tmp.entrySet()) {
                                        CC_VALUES.put((String) entry.getKey(), CC_VALUES.getDouble((String) entry.getKey()) + (Double) entry.getValue());
                                    }
                                }
                            } else {
                                ResultSet giacen = Giacen.findrecord(conn,
                                        export.rs_dati.getString(PROVUO_COL),
                                        rs_dep.getString("tabdepos_code"),
                                        export.rs_dati.getString("movmag_tabtaglia"),
                                        export.rs_dati.getString("movmag_tabcolore"));
                                if (giacen != null) {
                                    // Without size slots, every matching stock record for this
                                    // depot is added, not just the first.
                                    while (!giacen.isAfterLast()) {
                                        CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                        giacen.next();
                                    }
                                    giacen.close();
                                }
                            }
                            rs_dep.next();
                        }
                        rs_dep.close();
                    }
                } else {
                    if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                        MyHashMap tmp = new MyHashMap();
                        for (Map.Entry entry : CC_VALUES.entrySet()) {
                            if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                String taglia = (String) entry.getValue();
                                if (taglia.equals(mag2300.STR_NOTAGLIA)) {
                                    taglia = Globs.DEF_STRING;
                                }
                                ResultSet giacen = Giacen.findrecord(conn,
                                        export.rs_dati.getString(PROVUO_COL),
                                        export.rs_dati.getString("movmag_codedep"),
                                        taglia,
                                        export.rs_dati.getString("movmag_tabcolore"));
                                if (giacen != null) {
                                    tmp.put("CC_GIACATT" + ((String) entry.getKey()).replace("CC_COD", "_"), giacen.getDouble("giacen_giacatt"));
                                    tmp.put("CC_GIACATT", tmp.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                    giacen.close();
                                }
                            }
                        }
                        if (!tmp.isEmpty()) { // Somma le giacenze per taglia
                            for (Map.Entry entry : tmp.entrySet()) {
                                CC_VALUES.put((String) entry.getKey(), CC_VALUES.getDouble((String) entry.getKey()) + (Double) entry.getValue());
                            }
                        }
                    } else {
                        ResultSet giacen = Giacen.findrecord(conn,
                                export.rs_dati.getString(PROVUO_COL),
                                export.rs_dati.getString("movmag_codedep"),
                                export.rs_dati.getString("movmag_tabtaglia"),
                                export.rs_dati.getString("movmag_tabcolore"));
                        if (giacen != null) {
                            CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                            giacen.close();
                        }
                    }
                }
            }

            // Valorizza prezzi e importi in base al criterio di valorizzazione scelto
            private void valorizzaPrezzo() throws SQLException, InterruptedException {
                // A zero price means no price was found. In that case the values from the
                // movements are kept as they are.
                Double tmp_prezzo = Globs.DEF_DOUBLE;
                if (cmb_vett.get("valprezzo").getSelectedIndex() == 1
                    || cmb_vett.get("valprezzo").getSelectedIndex() == 2
                    || cmb_vett.get("valprezzo").getSelectedIndex() == 3
                    || cmb_vett.get("valprezzo").getSelectedIndex() == 4
                    || cmb_vett.get("valprezzo").getSelectedIndex() == 5) {
                    // Recupera record di giacenza per l'articolo
                    ResultSet giacen = Giacen.findrecord(conn,
                            export.rs_dati.getString(PROVUO_COL),
                            export.rs_dati.getString("movmag_codedep"),
                            export.rs_dati.getString("movmag_tabtaglia"),
                            export.rs_dati.getString("movmag_tabcolore"));
                    if (giacen != null) {
                        if (cmb_vett.get("valprezzo").getSelectedIndex() == 1) { // Da ultimo prezzo vendita
                            tmp_prezzo = giacen.getDouble("giacen_ultprezven");
                        } else if (cmb_vett.get("valprezzo").getSelectedIndex() == 2) { // Da prezzo medio vendita
                            // Average prices are computed only when the quantity is non-zero, so
                            // there is no division by zero.
                            if (giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE) {
                                tmp_prezzo = giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven");
                            }
                        } else if (cmb_vett.get("valprezzo").getSelectedIndex() == 3) { // Da ultimo prezzo acquisto
                            tmp_prezzo = giacen.getDouble("giacen_ultprezacq");
                        } else if (cmb_vett.get("valprezzo").getSelectedIndex() == 4) { // Da prezzo medio acquisto
                            if (giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE) {
                                tmp_prezzo = giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq");
                            }
                        } else if (cmb_vett.get("valprezzo").getSelectedIndex() == 5) { // Da Costo iniziale
                            tmp_prezzo = giacen.getDouble("giacen_costoiniz");
                        }
                        giacen.close();
                    }
                } else if (cmb_vett.get("valprezzo").getSelectedIndex() == 6) { // Da listino
                    ResultSet listin = Listin.findrecord(conn,
                            txt_vett.get("codlis").getText(), 0, null,
                            export.rs_dati.getString(PROVUO_COL));
                    if (listin != null) {
                        tmp_prezzo = listin.getDouble("listin_prezatt");
                        listin.close();
                    }
                }
                // A price found here replaces the movement prices, and each value is recomputed as
                // price × quantity, only for movement types that have a quantity: price 2.5 and
                // quantity 4 give 10.
                if (!tmp_prezzo.equals(Globs.DEF_DOUBLE)) {
                    // Per entrate
                    if (!CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZENT", tmp_prezzo);
                        CC_VALUES.put("CC_VALENT", CC_VALUES.getDouble("CC_PREZENT") * CC_VALUES.getDouble("CC_QTAENT"));
                    }
                    // Per uscite / vendite
                    if (!CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZUSC", tmp_prezzo);
                        CC_VALUES.put("CC_VALUSC", CC_VALUES.getDouble("CC_PREZUSC") * CC_VALUES.getDouble("CC_QTAUSC"));
                    }
                    // Per i nulli
                    if (!CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZNUL", tmp_prezzo);
                        CC_VALUES.put("CC_VALNUL", CC_VALUES.getDouble("CC_PREZNUL") * CC_VALUES.getDouble("CC_QTANUL"));
                    }
                    // Prezzo e importo di riferimento
                    CC_VALUES.put("CC_VALPREZRIF", tmp_prezzo);
                    if (!CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_VALIMPORIF", tmp_prezzo * CC_VALUES.getDouble("CC_QTAUSC"));
                    }
                }
            }

            // Restituisce il prezzo unitario del primo riferimento selezionato che ha un valore
            private Double getValUnit(String codepro, String codedep, String codetag, String codecol) {
                // getValUnit returns zero when the item or depot is empty.
                Double tmp_valunit = Globs.DEF_DOUBLE;
                if (!Globs.checkNullEmpty(codepro) && !Globs.checkNullEmpty(codedep)) {
                    try {
                        // Rows are checked in table order. The first selected row that gives a
                        // non-zero price wins, and unselected rows are skipped.
                        for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
                            // Recupera il record sull'oggetto interno
                            MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                            if (row != null) {
                                if (row.getBoolean("rifprez_sel")) {
                                    // Se selezionato allora cerca il prezzo di riferimento
                                    // rispetto l'articolo corrente
                                    if (row.getInt("rifprez_idx").equals(0)
                                        || row.getInt("rifprez_idx").equals(1)
                                        || row.getInt("rifprez_idx").equals(2)
                                        || row.getInt("rifprez_idx").equals(3)
                                        || row.getInt("rifprez_idx").equals(4)) {

                                        // Prezzo di riferimento da giacenza
                                        ResultSet giacen = Giacen.findrecord(conn,
                                                codepro,
                                                codedep,
                                                codetag,
                                                codecol);
                                        if (giacen != null) {
                                            if (row.getInt("rifprez_idx").equals(0)) { // Da ultimo prezzo acquisto
                                                tmp_valunit = giacen.getDouble("giacen_ultprezacq");
                                            } else if (row.getInt("rifprez_idx").equals(1)) { // Da ultimo prezzo vendita
                                                tmp_valunit = giacen.getDouble("giacen_ultprezven");
                                            } else if (row.getInt("rifprez_idx").equals(2)) { // Da costo iniziale
                                                tmp_valunit = giacen.getDouble("giacen_costoiniz");
                                            } else if (row.getInt("rifprez_idx").equals(3)) { // Da prezzo medio acquisto
                                                // Average reference prices are rounded to 7
                                                // decimals.
                                                if (giacen.getDouble("giacen_qtaacq") != 0)
                                                    tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"), 7);
                                            } else if (row.getInt("rifprez_idx").equals(4)) { // Da prezzo medio vendita
                                                if (giacen.getDouble("giacen_qtaven") != 0)
                                                    tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"), 7);
                                            }
                                            giacen.close();
                                        }
                                    } else if ((row.getInt("rifprez_idx").equals(5)
                                                || row.getInt("rifprez_idx").equals(6)
                                                || row.getInt("rifprez_idx").equals(7)
                                                || row.getInt("rifprez_idx").equals(8)
                                                || row.getInt("rifprez_idx").equals(9))
                                               && !row.getString("rifprez_codlis").isEmpty()) {
                                        // Prezzo di riferimento da listino
                                        ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, codepro);
                                        if (listin != null) {
                                            tmp_valunit = listin.getDouble("listin_prezatt");
                                        }
                                    }
                                }
                            }
                            if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
                                break;
                            }
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                return tmp_valunit;
            }

            // Setta i dati dal cursore
            public void setta_dati(ResultSet rs_coordi) {
                try {
                    String param;
                    String valore;
                    // first() rewinds the layout rows, so the same coordinate result set can be
                    // filled again for every section printed. This needs a scrollable result set.
                    rs_coordi.first();
                    while (!rs_coordi.isAfterLast()) {
                        param = Globs.DEF_STRING;
                        valore = Globs.DEF_STRING;
                        // Object 1 takes a column of the current data row by the parameter name,
                        // converted through ConvColumn. Object 2 is a computed value. Other object
                        // types are not written.
                        if ((rs_coordi.getInt("coordi_object") >= 1)
                            && (rs_coordi.getInt("coordi_object") <= 2)) {
                            param = rs_coordi.getString("coordi_param");
                            if (rs_coordi.getInt("coordi_object") == 2) {
                                if (param.equalsIgnoreCase("DATAINIZ")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdateiniz").getText());
                                } else if (param.equalsIgnoreCase("DATAFINE")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdatefine").getText());
                                } else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                                    valore = txt_vett.get("codepro_iniz").getText() + " - " + lbl_codepro_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                                    valore = txt_vett.get("codepro_fine").getText() + " - " + lbl_codepro_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
                                    valore = txt_vett.get("codedep_iniz").getText() + " - " + lbl_codedep_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
                                    valore = txt_vett.get("codedep_fine").getText() + " - " + lbl_codedep_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) {
                                    valore = txt_vett.get("clifor_iniz").getText() + " - " + lbl_vett.get("clifor_iniz_des").getText();
                                } else if (param.equalsIgnoreCase("CODE3_FINE_DES")) {
                                    valore = txt_vett.get("clifor_fine").getText() + " - " + lbl_vett.get("clifor_fine_des").getText();
                                } else if (param.equalsIgnoreCase("CODE4_INIZ_DES")) {
                                    valore = txt_vett.get("agenteiniz").getText() + " - " + lbl_agenteiniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE4_FINE_DES")) {
                                    valore = txt_vett.get("agentefine").getText() + " - " + lbl_agentefine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE5_INIZ_DES")) {
                                    valore = txt_vett.get("lotto_iniz").getText();
                                } else if (param.equalsIgnoreCase("CODE5_FINE_DES")) {
                                    valore = txt_vett.get("lotto_fine").getText();
                                } else if (param.equalsIgnoreCase("CODE6_INIZ_DES")) {
                                    valore = txt_vett.get("fornabit_1_iniz").getText() + " - " + lbl_fornabit_1_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE6_FINE_DES")) {
                                    valore = txt_vett.get("fornabit_1_fine").getText() + " - " + lbl_fornabit_1_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE7_INIZ_DES")) {
                                    valore = txt_vett.get("catpro_1_iniz").getText() + " - " + lbl_catpro_1_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE7_FINE_DES")) {
                                    valore = txt_vett.get("catpro_1_fine").getText() + " - " + lbl_catpro_1_fine_des.getText();
                                } else if (param.equalsIgnoreCase("TYPEMOV")) {
                                    valore = cmb_vett.get("typemov").getSelectedItem().toString();
                                } else if (param.equalsIgnoreCase("DOCTYPE")) {
                                    valore = cmb_vett.get("doctype").getSelectedItem().toString();
                                } else if (param.equalsIgnoreCase("DATASCADINIZ")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("datescadiniz").getText());
                                } else if (param.equalsIgnoreCase("DATASCADFINE")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("datescadfine").getText());
                                } else if (param.equalsIgnoreCase("FF_DESCPREZRIF")) {
                                    // The reference description is the label of the first selected
                                    // reference price row. It stays empty when none is selected.
                                    for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
                                        // Recupera il record sull'oggetto interno
                                        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                                        if (row != null) {
                                            if (row.getBoolean("rifprez_sel")) {
                                                valore = row.getString("rifprez_campo");
                                                break;
                                            }
                                        }
                                    }
                                } else if (CT_VALUES.containsKey(param)) { // Da Testata
                                    valore = String.valueOf(CT_VALUES.get(param));
                                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                                    valore = String.valueOf(export.cur_row);
                                } else if (CC_VALUES.containsKey(param)) { // Da Corpo
                                    valore = String.valueOf(CC_VALUES.get(param));
                                } else if (CR_VALUES.containsKey(param)) { // Da Ripiede
                                    valore = String.valueOf(CR_VALUES.get(param));
                                } else if (CF_VALUES.containsKey(param)) { // Da Ripiede globale Footer
                                    valore = String.valueOf(CF_VALUES.get(param));
                                }
                            } else {
                                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                            }
                            // coordi_type 1 values go to vettdf and all others to vettdc.
                            if (rs_coordi.getInt("coordi_type") == 1) {
                                export.vettdf.put(param, valore);
                            } else {
                                export.vettdc.put(param, valore);
                            }
                        }
                        rs_coordi.next(); // Va avanti col ciclo
                    }
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            public void setMessage(int mode, String str) {
                // Modes 0 to 2 set the matching message line, mode 3 closes the progress display,
                // and other values are ignored.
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
        MyTask taskprint = new MyTask();
        // The task is started later on the event thread, after the caller has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                taskprint.execute();
            }
        });
        return true;
    }

 /**
  * Builds every input of the form and registers it under a string key in pnl_vett, lbl_vett,
  * txt_vett, cmb_vett, btn_vett and chk_vett. Those keys are how the rest of the program finds
  * each field, so renaming a key breaks its lookups.
  */
 @Override
 public void initialize() {

  // The form has to exist first, because every later step attaches to its panel_dati, panel_corpo
  // or panel_tabs.
  this.baseform = new Lis_Form( conn, progname, this, new TBListener(), gl );

  // //////////////////////////////////////////////////
  // ////////////////////////////////////////////////// Tabbed Pane
  // //////////////////////////////////////////////////
  this.baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
          SwingConstants.TOP, false, false, false );
  // Only tabs 0 to 2 are created. Their indices must match the panel_tabs.get(n) calls below.
  this.baseform.creapaneltabs( 0, null, "Filtri generali" );
  this.baseform.creapaneltabs( 1, null, "Filtri prodotti" );
  this.baseform.creapaneltabs( 2, null, "Filtri soggetto" );

  MyPanel panel_tab0 = new MyPanel( this.baseform.panel_tabs.get( 0 ), null, null );
  panel_tab0.setLayout( new BoxLayout( panel_tab0, BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tab1 = new MyPanel( this.baseform.panel_tabs.get( 1 ), null, null );
  panel_tab1.setLayout( new BoxLayout( panel_tab1, BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tab2 = new MyPanel( this.baseform.panel_tabs.get( 2 ), null, null );
  panel_tab2.setLayout( new BoxLayout( panel_tab2, BoxLayout.PAGE_AXIS ) );

  // This panel is built with a null parent. The code here does not attach it to any tab, so the
  // selection list built on it is not placed in the tabbed pane by this method.
  MyPanel panel_tab3 = new MyPanel( null, null, null );
  panel_tab3.setLayout( new BoxLayout( panel_tab3, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 0
  // //////////////////////////////////////////////////////// Filtri
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////

  // /////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////// Tipo di operazione
  // /////////////////////////////////////////////////////////////////////////
  this.pnl_vett.put( "tipostampa", new MyPanel( this.baseform.panel_corpo, new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  // Print type: products or empty containers.
  this.lbl_vett.put( "tipostampa", new MyLabel( this.pnl_vett.get( "tipostampa" ), 1, 20, "Tipo operazione",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "tipostampa", new MyComboBox( this.pnl_vett.get( "tipostampa" ), 30, this.TIPOSTAMPA_ITEMS ) );


  // A fixed 20-pixel gap sits above the filter boxes. The same gap is used on every tab.
  panel_tab0.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab0 = new MyPanel( panel_tab0, null, null );
  panel_dati_tab0.setLayout( new BoxLayout( panel_dati_tab0, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Deposito
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_deposito", new MyPanel( panel_dati_tab0, null, "Deposito" ) );
  this.pnl_vett.get( "pnl_deposito" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_deposito" ), BoxLayout.PAGE_AXIS ) );

  // Each range row is a left-aligned FlowLayout with 5 px horizontal and 2 px vertical gaps. A few
  // rows use 5 for the vertical gap instead.
  this.pnl_vett.put( "codedep_iniz", new MyPanel( this.pnl_vett.get( "pnl_deposito" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codedep_iniz", new MyLabel( this.pnl_vett.get( "codedep_iniz" ), 1, 17, "Dal codice", null,
          null ) );
  // The 14x14 icon button opens a multi-selection over the table named in setFilterQuery. Its last
  // argument is the key the selection is stored under.
  btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codedep_lis").setFilterQuery(this.conn,this.gl,null,"tabdepos", "codedep_lis");

  // The format strings here and below, such as "W010", "N007" and "date", are passed through to
  // MyTextField as given. The numeric part tracks the width of each field pair.
  this.txt_vett.put( "codedep_iniz", new MyTextField( this.pnl_vett.get( "codedep_iniz" ), 10, "W010", null ) );
  // A 0x0 button with no icon, registered under the same key as its text field. It carries the
  // lookup caption for that field.
  this.btn_vett.put( "codedep_iniz", new MyButton( this.pnl_vett.get( "codedep_iniz" ), 0, 0, null, null, "Lista depositi", 10 ) );
  this.lbl_codedep_iniz_des = new MyLabel( this.pnl_vett.get( "codedep_iniz" ), 1, 60, "", null,
			 null);

  this.pnl_vett.put( "codedep_fine", new MyPanel( this.pnl_vett.get( "pnl_deposito" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codedep_fine", new MyLabel( this.pnl_vett.get( "codedep_fine" ), 1, 17, "Al codice", null,
          null ) );
  this.btn_vett.put("codedep_clr", new MyButton( this.pnl_vett.get( "codedep_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codedep_fine", new MyTextField( this.pnl_vett.get( "codedep_fine" ), 10, "W010", null ) );
  this.btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10 ));
  this.lbl_codedep_fine_des = new MyLabel( this.pnl_vett.get( "codedep_fine" ), 1, 60, "", null,
	 null);

  // The clean button empties both ends of the range at once. The trailing nulls leave the other
  // slots of setFilterClear unused.
  this.btn_vett.get("codedep_clr").setFilterClear(
		  this.context, this.txt_vett.get("codedep_iniz"),
		  this.txt_vett.get("codedep_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Prodotto/Lotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_prolot", new MyPanel( panel_dati_tab0, null, null ) );
  // Products, taste-and-colour and lot boxes sit side by side because this container uses
  // LINE_AXIS.
  this.pnl_vett.get( "pnl_prolot" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_prolot" ), BoxLayout.LINE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Prodotti
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_prodotti", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Prodotti" ) );
  this.pnl_vett.get( "pnl_prodotti" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_prodotti" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "codepro_iniz", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codepro_iniz", new MyLabel( this.pnl_vett.get( "codepro_iniz" ), 1, 17, "Dal codice", null,
          null ) );
  this.btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codepro_lis").setFilterQuery(this.conn,this.gl,null,"anapro", "codepro_lis");
  this.txt_vett.put( "codepro_iniz", new MyTextField( this.pnl_vett.get( "codepro_iniz" ), 20, "W025", null ) );
  this.btn_vett.put( "codepro_iniz", new MyButton( this.pnl_vett.get( "codepro_iniz" ), 0, 0, null, null, "Lista prodotti", 0 ) );
  this.lbl_codepro_iniz_des = new MyLabel( this.pnl_vett.get( "codepro_iniz" ), 1, 35, "", null,
          Globs.LBL_BORD_1);

  this.pnl_vett.put( "codepro_fine", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codepro_fine", new MyLabel( this.pnl_vett.get( "codepro_fine" ), 1, 17, "Al codice", null,
          null ) );
  this.btn_vett.put("codepro_clr", new MyButton( this.pnl_vett.get( "codepro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codepro_fine", new MyTextField( this.pnl_vett.get( "codepro_fine" ), 20, "W025", null ) );
  this.btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 0 ));
  this.lbl_codepro_fine_des = new MyLabel( this.pnl_vett.get( "codepro_fine" ), 1, 35, "", null,
          Globs.LBL_BORD_1);

  this.btn_vett.get("codepro_clr").setFilterClear(
		  this.context, this.txt_vett.get("codepro_iniz"),
		  this.txt_vett.get("codepro_fine"), null, null, null, null);

  this.pnl_vett.put( "descpro_iniz", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "descpro_iniz", new MyLabel( this.pnl_vett.get( "descpro_iniz" ), 1, 20,
          "Dalla descrizione prodotto", null,
          null ) );
  this.txt_vett.put( "descpro_iniz", new MyTextField( this.pnl_vett.get( "descpro_iniz" ), 40, "W080", null ) );
  this.btn_vett.put( "descpro_iniz", new MyButton( this.pnl_vett.get( "descpro_iniz" ), 0, 0, null, null, "Lista prodotti", 10 ) );

  this.pnl_vett.put( "descpro_fine", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "descpro_fine", new MyLabel( this.pnl_vett.get( "descpro_fine" ), 1, 20,
          "Alla descrizione prodotto", null,
          null ) );
  this.txt_vett.put( "descpro_fine", new MyTextField( this.pnl_vett.get( "descpro_fine" ), 40, "W080", null ) );
  this.btn_vett.put( "descpro_fine", new MyButton( this.pnl_vett.get( "descpro_fine" ), 0, 0, null, null, "Lista prodotti", 10 ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Taglie e Colori
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_tagliecolori", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Taglie e Colori" ) );
  this.pnl_vett.get( "pnl_tagliecolori" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_tagliecolori" ), BoxLayout.PAGE_AXIS ) );
  // A 15-pixel strut above the checkbox lines this box up with the titled boxes next to it.
  this.pnl_vett.get( "pnl_tagliecolori" ).add( Box.createVerticalStrut( 15 ) );

  this.pnl_vett.put( "pnl_raggrtaglia", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  // Size and colour explosion starts checked.
  this.chk_vett.put( "raggrtaglia", new MyCheckBox( this.pnl_vett.get( "pnl_raggrtaglia" ), 1, 20,
          "Esplosione Taglie e Colori",
          true ) );

  this.pnl_vett.put( "pnl_taglia", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "taglia_iniz", new MyLabel( this.pnl_vett.get( "pnl_taglia" ), 1, 10, "Taglia", null, null ) );
  // Size and colour have no lookup button. The clean button on the colour row clears both of them.
  this.txt_vett.put( "taglia_iniz", new MyTextField( this.pnl_vett.get( "pnl_taglia" ), 10, ">W010", null ) );

  this.pnl_vett.put( "pnl_colore", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "colore_iniz", new MyLabel( this.pnl_vett.get( "pnl_colore" ), 1, 7, "Colore", null, null ) );
  this.btn_vett.put("colore_iniz_clr", new MyButton(this.pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER));
  this.txt_vett.put( "colore_iniz", new MyTextField( this.pnl_vett.get( "pnl_colore" ), 10, ">W010", null ) );
  this.btn_vett.get("colore_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("taglia_iniz"),this.txt_vett.get("colore_iniz"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Lotto / Scadenza
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_lotto", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Lotto/Scadenza" ) );
  this.pnl_vett.get( "pnl_lotto" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_lotto" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "lotto_iniz", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "lotto_iniz", new MyLabel( this.pnl_vett.get( "lotto_iniz" ), 1, 10, "Dal lotto", null, null ) );
  this.txt_vett.put( "lotto_iniz", new MyTextField( this.pnl_vett.get( "lotto_iniz" ), 20, "W020", null ) );

  this.pnl_vett.put( "lotto_fine", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "lotto_fine", new MyLabel( this.pnl_vett.get( "lotto_fine" ), 1, 10, "Al lotto", null, null ) );
  this.txt_vett.put( "lotto_fine", new MyTextField( this.pnl_vett.get( "lotto_fine" ), 20, "W020", null ) );

  this.pnl_vett.put( "datescadiniz", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "datescadiniz", new MyLabel( this.pnl_vett.get( "datescadiniz" ), 1, 15, "Dalla data scadenza",
          null, null ) );
  // Expiry and document dates use the "date" format, so they are typed and checked as dates by
  // MyTextField.
  this.txt_vett.put( "datescadiniz", new MyTextField( this.pnl_vett.get( "datescadiniz" ), 10, "date", null ) );

  this.pnl_vett.put( "datescadfine", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "datescadfine", new MyLabel( this.pnl_vett.get( "datescadfine" ), 1, 15, "Alla data scadenza",
          null, null ) );
  this.txt_vett.put( "datescadfine", new MyTextField( this.pnl_vett.get( "datescadfine" ), 10, "date", null ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Documenti
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_documenti", new MyPanel( panel_dati_tab0, null, "Documenti" ) );
  this.pnl_vett.get( "pnl_documenti" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_documenti" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "doctype", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doctype", new MyLabel( this.pnl_vett.get( "doctype" ), 1, 20, "Tipo documento",
          SwingConstants.LEFT, null ) );
  // Document type is created with no items here, so its choices must be filled in elsewhere before
  // it is usable.
  this.cmb_vett.put( "doctype", new MyComboBox( this.pnl_vett.get( "doctype" ), 30, null ) );

  this.pnl_vett.put( "doccodeiniz", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doccodeiniz", new MyLabel( this.pnl_vett.get( "doccodeiniz" ), 1, 17, "Dal codice", null, null ) );
  this.btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The document list joins the warehouse cause table and excludes document type -1. The "@AND"
  // prefix is left for ListParams to turn into a real connective.
  ListParams lp = new ListParams("tabdoc"); 
  lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
  lp.WHERE = " @AND tabdoc_typedoc <> -1";
  this.btn_vett.get("doccode_lis").setFilterQuery(this.conn,this.gl,lp,"tabdoc", "doccode_lis");
  
  this.txt_vett.put( "doccodeiniz", new MyTextField( this.pnl_vett.get( "doccodeiniz" ), 10, "W010", null ) );
  this.btn_vett.put( "doccodeiniz", new MyButton( this.pnl_vett.get( "doccodeiniz" ), 0, 0, null, null, "Lista documenti", 0 ) );
  this.lbl_vett.put( "doccodeiniz_des", new MyLabel( this.pnl_vett.get( "doccodeiniz" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));

  this.pnl_vett.put( "doccodefine", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doccodefine", new MyLabel( this.pnl_vett.get( "doccodefine" ), 1, 17, "Al codice", null, null ) );
  this.btn_vett.put("doccode_clr", new MyButton( this.pnl_vett.get( "doccodefine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "doccodefine", new MyTextField( this.pnl_vett.get( "doccodefine" ), 10, "W010", null ) );
  this.btn_vett.put( "doccodefine", new MyButton( this.pnl_vett.get( "doccodefine" ), 0, 0, null, null, "Lista documenti", 0 ) );
  this.lbl_vett.put( "doccodefine_des", new MyLabel( this.pnl_vett.get( "doccodefine" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));
  this.btn_vett.get("doccode_clr").setFilterClear(this.context, 
		  this.txt_vett.get("doccodeiniz"), this.txt_vett.get("doccodefine"), null, null, null, null);

  // Zero gaps on the outer row let the date, number and group sub-panels share one line with their
  // own spacing.
  this.pnl_vett.put( "pnl_dociniz", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );
  this.pnl_vett.put( "docdateiniz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docdateiniz", new MyLabel( this.pnl_vett.get( "docdateiniz" ), 1, 20, "Dalla data", null, null ) );
  this.txt_vett.put( "docdateiniz", new MyTextField( this.pnl_vett.get( "docdateiniz" ), 10, "date", null ) );

  this.pnl_vett.put( "docnuminiz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docnuminiz", new MyLabel( this.pnl_vett.get( "docnuminiz" ), 1, 8, "Numero",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docnuminiz", new MyTextField( this.pnl_vett.get( "docnuminiz" ), 10, "N010", null ) );

  this.pnl_vett.put( "docgroupiniz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docgroupiniz", new MyLabel( this.pnl_vett.get( "docgroupiniz" ), 1, 8, "Alfa",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docgroupiniz", new MyTextField( this.pnl_vett.get( "docgroupiniz" ), 15, "W025", null ) );
  // A single lookup button serves the whole date, number and alpha start row. "btn_docfine" does
  // the same for the end row.
  this.btn_vett.put( "btn_dociniz", new MyButton( this.pnl_vett.get( "pnl_dociniz" ), 0, 0, null, null, "Lista", 0 ) );

  this.pnl_vett.put( "pnl_docfine", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );
  this.pnl_vett.put( "docdatefine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docdatefine", new MyLabel( this.pnl_vett.get( "docdatefine" ), 1, 20, "Alla data", null, null ) );
  this.txt_vett.put( "docdatefine", new MyTextField( this.pnl_vett.get( "docdatefine" ), 10, "date", null ) );

  this.pnl_vett.put( "docnumfine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docnumfine", new MyLabel( this.pnl_vett.get( "docnumfine" ), 1, 8, "Numero",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docnumfine", new MyTextField( this.pnl_vett.get( "docnumfine" ), 10, "N010", null ) );

  this.pnl_vett.put( "docgroupfine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docgroupfine", new MyLabel( this.pnl_vett.get( "docgroupfine" ), 1, 8, "Alfa",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docgroupfine", new MyTextField( this.pnl_vett.get( "docgroupfine" ), 15, "W025", null ) );

  this.btn_vett.put( "btn_docfine", new MyButton( this.pnl_vett.get( "pnl_docfine" ), 0, 0, null, null, "Lista", 0 ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Soggetto
  // /////////////////////////////////////////
  int btn_height = 15;
  int btn_width = 15;
  this.pnl_vett.put( "pnl_soggetto", new MyPanel( panel_dati_tab0, null, "Soggetto" ) );
  this.pnl_vett.get( "pnl_soggetto" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_soggetto" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "causmag_typesogg", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "causmag_typesogg", new MyLabel( this.pnl_vett.get( "causmag_typesogg" ), 1, 20,
          "Intestatario documento", null, null ) );
  // The document holder combo box uses the shared list from GlobsBase, with true passed as its
  // extra flag.
  this.cmb_vett.put( "causmag_typesogg", new MyComboBox( this.pnl_vett.get( "causmag_typesogg" ), 20,
          GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS,
          true ) );

  this.pnl_vett.put( "clifor_iniz", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "clifor_iniz", new MyLabel( this.pnl_vett.get( "clifor_iniz" ), 1, 17, "Dal codice", null, null ) );
  this.btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The list parameters object is replaced rather than reused, so the join and WHERE set for
  // documents do not leak into the subject list. The subject multi-selection is limited to
  // customers.
  lp = new ListParams("clifor"); 
  // concat keeps whatever default WHERE ListParams("clifor") starts with and appends to it. The
  // document and destination lists overwrite WHERE instead.
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
  this.btn_vett.get("clifor_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "clifor_lis");
  
  // The subject code uses "N007", so this filter takes numbers, while most other codes use "W".
  this.txt_vett.put( "clifor_iniz", new MyTextField( this.pnl_vett.get( "clifor_iniz" ), 10, "N007", null ) );
  this.btn_vett.put( "clifor_iniz", new MyButton( this.pnl_vett.get( "clifor_iniz" ), 0, 0, null, null, "Lista soggetti", 0 ) );
  this.lbl_vett.put( "clifor_iniz_des", new MyLabel( this.pnl_vett.get( "clifor_iniz" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));

  this.pnl_vett.put( "clifor_fine", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "clifor_fine", new MyLabel( this.pnl_vett.get( "clifor_fine" ), 1, 17, "Al codice", null, null ) );
  this.btn_vett.put("clifor_clr", new MyButton( this.pnl_vett.get( "clifor_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "clifor_fine", new MyTextField( this.pnl_vett.get( "clifor_fine" ), 10, "N007", null ) );
  this.btn_vett.put( "clifor_fine", new MyButton( this.pnl_vett.get( "clifor_fine" ), 0, 0, null, null, "Lista soggetti", 0 ) );
  this.lbl_vett.put( "clifor_fine_des", new MyLabel( this.pnl_vett.get( "clifor_fine" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));
  this.btn_vett.get("clifor_clr").setFilterClear(this.context, 
		  this.txt_vett.get("clifor_iniz"), this.txt_vett.get("clifor_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Parametri /
  // Percentuale di scostamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_parorizz", new MyPanel( panel_dati_tab0, null, null ) );
  this.pnl_vett.get( "pnl_parorizz" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parorizz" ), BoxLayout.LINE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Parametri
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_parametri", new MyPanel( this.pnl_vett.get( "pnl_parorizz" ), null, "Parametri stampa" ) );
  this.pnl_vett.get( "pnl_parametri" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "pnl_parametri_1", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_1" ), BoxLayout.LINE_AXIS ) );


  this.pnl_vett.put( "print_analsint", new MyPanel( this.pnl_vett.get( "pnl_parametri_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "print_analsint", new MyLabel( this.pnl_vett.get( "print_analsint" ), 1, 20,
          "Stampa analitica / sintetica",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "print_analsint", new MyComboBox( this.pnl_vett.get( "print_analsint" ), 15, GlobsBase.STANALSINT_ITEMS, false ) );

  this.pnl_vett.put( "saltopagina", new MyPanel(  this.pnl_vett.get( "pnl_parametri_1" ), 
		  new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.chk_vett.put( "saltopagina", new MyCheckBox( 
		  this.pnl_vett.get( "saltopagina" ), 1, 15, "Salto Pagina", false ) );

  this.pnl_vett.put( "pnl_parametri_2", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_2" ), BoxLayout.LINE_AXIS ) );

  this.pnl_vett.put( "printraggr", new MyPanel( this.pnl_vett.get( "pnl_parametri_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "printraggr", new MyLabel( this.pnl_vett.get( "printraggr" ), 1, 20, "Raggruppamento per", null,
          null ) );
  this.cmb_vett.put( "printraggr", new MyComboBox( this.pnl_vett.get( "printraggr" ), 15, this.RAGGR_ITEMS, false ) );
  this.chk_vett.put( "clifortot", new MyCheckBox( this.pnl_vett.get( "printraggr" ), 1, 15, "Totali per Soggetto",
          false ) );
  // The per-subject totals box starts hidden. Whatever shows it is outside this method.
  this.chk_vett.get( "clifortot" ).setVisible( false );

  this.pnl_vett.put( "pnl_parametri_21", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_21" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_21" ), BoxLayout.LINE_AXIS ) );
  
  this.pnl_vett.put( "raggprodocs", new MyPanel( this.pnl_vett.get( "pnl_parametri_21" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.chk_vett.put( "raggprodocs", new MyCheckBox( this.pnl_vett.get( "raggprodocs" ), 1, 0, "Raggruppa i prodotti ripetuti nello stesso documento",
          false ) );

  this.pnl_vett.put( "pnl_parametri_3", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_3" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_3" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "printorder", new MyPanel( this.pnl_vett.get( "pnl_parametri_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "printorder", new MyLabel( this.pnl_vett.get( "printorder" ), 1, 20, "Ordinamento per",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "printorder", new MyComboBox( this.pnl_vett.get( "printorder" ), 30, this.ORDERBY_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_5", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_5" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_5" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "typemov", new MyPanel( this.pnl_vett.get( "pnl_parametri_5" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "typemov", new MyLabel( this.pnl_vett.get( "typemov" ), 1, 20, "Tipo di movimento",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "typemov", new MyComboBox( this.pnl_vett.get( "typemov" ), 30, this.TYPEMOV_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_6", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_6" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_6" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "typemov_vuoti", new MyPanel( this.pnl_vett.get( "pnl_parametri_6" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "typemov_vuoti", new MyLabel( this.pnl_vett.get( "typemov_vuoti" ), 1, 20, "Tipo di movimento",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "typemov_vuoti", new MyComboBox( this.pnl_vett.get( "typemov_vuoti" ), 30, this.TYPEMOV_VUOTI_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_7", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_7" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_7" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "valprezzo", new MyPanel( this.pnl_vett.get( "pnl_parametri_7" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "valprezzo", new MyLabel( this.pnl_vett.get( "valprezzo" ), 1, 20, "Valorizzazione prezzo",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "valprezzo", new MyComboBox( this.pnl_vett.get( "valprezzo" ), 30, this.VALPREZZO_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_4", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_4" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_4" ), BoxLayout.LINE_AXIS ) );

  this.pnl_vett.put( "codlis", new MyPanel( this.pnl_vett.get( "pnl_parametri_4" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codlis", new MyLabel( this.pnl_vett.get( "codlis" ), 1, 20, "Codice listino",
			 SwingConstants.LEFT, null ) );
  this.txt_vett.put( "codlis", new MyTextField( this.pnl_vett.get( "codlis" ), 10, "W010", null ) );
  this.btn_vett.put( "codlis", new MyButton( this.pnl_vett.get( "codlis" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codlis_des = new MyLabel( this.pnl_vett.get( "codlis" ), 1,
		  40, "", null, Globs.LBL_BORD_1);
  // The price list row starts hidden. It only applies to some price valuation choices, which are
  // decided outside this method.
  this.pnl_vett.get( "codlis" ).setVisible( false );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Calcolo
  // percentuale di Scostamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_percscost", new MyPanel( this.pnl_vett.get( "pnl_parorizz" ), null,
          "Parametri per calcolo percentuale di scostamento" ) );
  this.pnl_vett.get( "pnl_percscost" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_percscost" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "percscocalc", new MyPanel( this.pnl_vett.get( "pnl_percscost" ), new FlowLayout( FlowLayout.CENTER, 5, 2 ), null ) );
  this.lbl_vett.put( "percscocalc", new MyLabel( this.pnl_vett.get( "percscocalc" ), 2, 0,
          "<html>Calcolo percentuale<br>di scostamento</html>",
          SwingConstants.RIGHT, null ) );
  this.cmb_vett.put( "percscocalc", new MyComboBox( this.pnl_vett.get( "percscocalc" ), 30, this.PERCSCOCALC_ITEMS, false ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Priorità
  // Assegnazione Prezzi
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_rifprez", new MyPanel( this.pnl_vett.get( "pnl_percscost" ), null, "Priorità Prezzi da assegnare" ) );
  this.pnl_vett.get( "pnl_rifprez" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_rifprez" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "panel_lista_orizz", new MyPanel( this.pnl_vett.get( "pnl_rifprez" ), null, null ) );
  this.pnl_vett.get( "panel_lista_orizz" ).setLayout( new BoxLayout( this.pnl_vett.get( "panel_lista_orizz" ), BoxLayout.LINE_AXIS ) );

  // The priority list gets its program name from gl.applic, while the selection list below uses
  // progname. The two lists therefore save their layouts under different names.
  ListParams lp_table = new ListParams( null );
  lp_table.PRG_NAME = gl.applic;
  lp_table.LISTNAME = "table_rifprez";
  // The two width values and the two header names line up with DATA_COLS by position, so all three
  // arrays must stay the same length.
  lp_table.LARGCOLS = new Integer[] { 50, 300 };
  lp_table.NAME_COLS = new String[] { "", "Campo" };
  lp_table.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
  // Only the tick column can be edited. The field name column is read-only.
  lp_table.ABIL_COLS = new Boolean[] { true, false };
  this.tablerifprez = new MyTableInput( gl, gc, lp_table );
  // Single selection lets the up and down arrows move exactly one row at a time.
  this.tablerifprez.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  this.tablerifprez.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
  this.tablerifprez.setStdModel();
  // Boolean editors and renderers make the tick column show and edit as checkboxes. Without them
  // the stored false values would show as text.
  this.tablerifprez.getColumnModel().getColumn( this.tablerifprez.getStdModel().getColIndex( "rifprez_sel" ) ).setCellEditor(
          this.tablerifprez.getDefaultEditor( Boolean.class ) );
  this.tablerifprez.getColumnModel().getColumn( this.tablerifprez.getStdModel().getColIndex( "rifprez_sel" ) ).setCellRenderer(
          this.tablerifprez.getDefaultRenderer( Boolean.class ) );
  // One row is added per GlobsBase price item, all unticked. rifprez_idx keeps each row's original
  // position, so the item can still be identified after the rows are reordered.
  for ( int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++ ) {
   MyHashMap row = new MyHashMap();
   row.put( "rifprez_idx", x );
   row.put( "rifprez_sel", false );
   row.put( "rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x] );
   // rifprez_codlis is not a displayed column. It carries a price list code per row and starts at
   // Globs.DEF_STRING.
   row.put( "rifprez_codlis", Globs.DEF_STRING );
   tablerifprez.getStdModel().addRow( null, row );
  }
  JScrollPane panel_scroll = new JScrollPane( this.tablerifprez );
  // The fixed 200x180 size keeps the list from pushing the arrow column off the panel.
  panel_scroll.setPreferredSize( new Dimension( 200, 180 ) );
  this.pnl_vett.get( "panel_lista_orizz" ).add( panel_scroll );

  // The arrow buttons are 18 px square, slightly larger than the 15 px value set above.
  btn_height = 18;
  btn_width = 18;
  this.pnl_vett.put( "panel_tasti", new MyPanel( this.pnl_vett.get( "panel_lista_orizz" ), null, null ) );
  this.pnl_vett.get( "panel_tasti" ).setLayout( new BoxLayout( this.pnl_vett.get( "panel_tasti" ), BoxLayout.PAGE_AXIS ) );
  this.btn_rifprez_up = new MyButton( this.pnl_vett.get( "panel_tasti" ), btn_height, btn_width, "toolbar"
          + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0 );
  // The arrows do not take focus, so clicking them leaves the row selected in the list.
  this.btn_rifprez_up.setFocusable( false );
  this.btn_rifprez_dw = new MyButton( this.pnl_vett.get( "panel_tasti" ), btn_height, btn_width, "toolbar"
          + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0 );
  this.btn_rifprez_dw.setFocusable( false );

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 1
  // //////////////////////////////////////////////////////// Filtri Prodotti
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////
  panel_tab1.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab1 = new MyPanel( panel_tab1, null, null );
  panel_dati_tab1.setLayout( new BoxLayout( panel_dati_tab1, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Filtri Prodotti
  // /////////////////////////////////////////
  this.pnl_vett.put( "filtriprod", new MyPanel( panel_dati_tab1, null, null ) );
  this.pnl_vett.get( "filtriprod" ).setLayout( new BoxLayout( this.pnl_vett.get( "filtriprod" ), BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Categoria
  // Prodotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_catprod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_catprod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catprod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_catpro_1", new MyPanel( this.pnl_vett.get( "pnl_catprod" ), null, "Categoria 1 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_1_iniz", new MyLabel( this.pnl_vett.get( "catpro_1_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_1_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_1_lis");

  this.txt_vett.put( "catpro_1_iniz", new MyTextField( this.pnl_vett.get( "catpro_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_1_iniz", new MyButton( this.pnl_vett.get( "catpro_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_1_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_1_iniz" ), 1, 30, "", null,
     Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_1_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_1_fine", new MyLabel( this.pnl_vett.get( "catpro_1_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_1_clr", new MyButton( this.pnl_vett.get( "catpro_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_1_fine", new MyTextField( this.pnl_vett.get( "catpro_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_1_fine", new MyButton( this.pnl_vett.get( "catpro_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_1_fine_des = new MyLabel( this.pnl_vett.get( "catpro_1_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_1_iniz"), this.txt_vett.get("catpro_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_catpro_2", new MyPanel( this.pnl_vett.get( "pnl_catprod" ), null, "Categoria 2 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_2_iniz", new MyLabel( this.pnl_vett.get( "catpro_2_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_2_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_2_lis");

  this.txt_vett.put( "catpro_2_iniz", new MyTextField( this.pnl_vett.get( "catpro_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_2_iniz", new MyButton( this.pnl_vett.get( "catpro_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_2_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_2_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_2_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_2_fine", new MyLabel( this.pnl_vett.get( "catpro_2_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_2_clr", new MyButton( this.pnl_vett.get( "catpro_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_2_fine", new MyTextField( this.pnl_vett.get( "catpro_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_2_fine", new MyButton( this.pnl_vett.get( "catpro_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_2_fine_des = new MyLabel( this.pnl_vett.get( "catpro_2_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_2_iniz"), this.txt_vett.get("catpro_2_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_gruppo_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_catpro_3", new MyPanel( this.pnl_vett.get( "pnl_gruppo_prod" ), null, "Categoria 3 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_3" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_3" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_3_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_3_iniz", new MyLabel( this.pnl_vett.get( "catpro_3_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_3_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_3_lis");

  this.txt_vett.put( "catpro_3_iniz", new MyTextField( this.pnl_vett.get( "catpro_3_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_3_iniz", new MyButton( this.pnl_vett.get( "catpro_3_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_3_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_3_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_3_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_3_fine", new MyLabel( this.pnl_vett.get( "catpro_3_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_3_clr", new MyButton( this.pnl_vett.get( "catpro_3_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_3_fine", new MyTextField( this.pnl_vett.get( "catpro_3_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_3_fine", new MyButton( this.pnl_vett.get( "catpro_3_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_3_fine_des = new MyLabel( this.pnl_vett.get( "catpro_3_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_3_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_3_iniz"), this.txt_vett.get("catpro_3_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_pro", new MyPanel( this.pnl_vett.get( "pnl_gruppo_prod" ), null, "Gruppo Prodotto" ) );
  this.pnl_vett.get( "pnl_gruppo_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_pro_iniz", new MyLabel( this.pnl_vett.get( "gruppo_pro_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_pro_lis").setFilterQuery(this.conn,this.gl,null,"grpprod", "gruppo_pro_lis");

  this.txt_vett.put( "gruppo_pro_iniz", new MyTextField( this.pnl_vett.get( "gruppo_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_pro_iniz", new MyButton( this.pnl_vett.get( "gruppo_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_pro_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_pro_fine", new MyLabel( this.pnl_vett.get( "gruppo_pro_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_pro_clr", new MyButton( this.pnl_vett.get( "gruppo_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_pro_fine", new MyTextField( this.pnl_vett.get( "gruppo_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_pro_fine", new MyButton( this.pnl_vett.get( "gruppo_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_pro_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_pro_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_pro_iniz"), this.txt_vett.get("gruppo_pro_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Fornitori Abituali
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_fornabit", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_fornabit" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit" ), BoxLayout.LINE_AXIS ) );
  // Both supplier filters restrict their multi-selection to suppliers with clifor_codetype =
  // TYPE_FOR, each with its own new ListParams.
  this.pnl_vett.put( "pnl_fornabit_1", new MyPanel( this.pnl_vett.get( "pnl_fornabit" ), null, "Fornitore abituale 1" ) );
  this.pnl_vett.get( "pnl_fornabit_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "fornabit_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_fornabit_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_1_iniz", new MyLabel( this.pnl_vett.get( "fornabit_1_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  lp = new ListParams("clifor"); 
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
  this.btn_vett.get("fornabit_1_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "fornabit_1_lis");

  this.txt_vett.put( "fornabit_1_iniz", new MyTextField( this.pnl_vett.get( "fornabit_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_1_iniz", new MyButton( this.pnl_vett.get( "fornabit_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_1_iniz_des = new MyLabel( this.pnl_vett.get( "fornabit_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "fornabit_1_fine", new MyPanel( this.pnl_vett.get( "pnl_fornabit_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_1_fine", new MyLabel( this.pnl_vett.get( "fornabit_1_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("fornabit_1_clr", new MyButton( this.pnl_vett.get( "fornabit_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "fornabit_1_fine", new MyTextField( this.pnl_vett.get( "fornabit_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_1_fine", new MyButton( this.pnl_vett.get( "fornabit_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_1_fine_des = new MyLabel( this.pnl_vett.get( "fornabit_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("fornabit_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("fornabit_1_iniz"), this.txt_vett.get("fornabit_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_fornabit_2", new MyPanel( this.pnl_vett.get( "pnl_fornabit" ), null, "Fornitore abituale 2" ) );
  this.pnl_vett.get( "pnl_fornabit_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "fornabit_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_fornabit_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_2_iniz", new MyLabel( this.pnl_vett.get( "fornabit_2_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  lp = new ListParams("clifor"); 
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
  this.btn_vett.get("fornabit_2_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "fornabit_2_lis");

  this.txt_vett.put( "fornabit_2_iniz", new MyTextField( this.pnl_vett.get( "fornabit_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_2_iniz", new MyButton( this.pnl_vett.get( "fornabit_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_2_iniz_des = new MyLabel( this.pnl_vett.get( "fornabit_2_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "fornabit_2_fine", new MyPanel( this.pnl_vett.get( "pnl_fornabit_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_2_fine", new MyLabel( this.pnl_vett.get( "fornabit_2_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("fornabit_2_clr", new MyButton( this.pnl_vett.get( "fornabit_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "fornabit_2_fine", new MyTextField( this.pnl_vett.get( "fornabit_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_2_fine", new MyButton( this.pnl_vett.get( "fornabit_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_2_fine_des = new MyLabel( this.pnl_vett.get( "fornabit_2_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("fornabit_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("fornabit_2_iniz"), this.txt_vett.get("fornabit_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Sconto Prodotto /
  // Provvigioni
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_sconto_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_sconto_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_sconto_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_sconto_pro", new MyPanel( this.pnl_vett.get( "pnl_sconto_prod" ), null, "Tabella degli Sconti" ) );
  this.pnl_vett.get( "pnl_sconto_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_sconto_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "sconto_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_sconto_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "sconto_pro_iniz", new MyLabel( this.pnl_vett.get( "sconto_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("sconto_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabscon", "sconto_pro_lis");

  this.txt_vett.put( "sconto_pro_iniz", new MyTextField( this.pnl_vett.get( "sconto_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "sconto_pro_iniz", new MyButton( this.pnl_vett.get( "sconto_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_sconto_pro_iniz_des = new MyLabel( this.pnl_vett.get( "sconto_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "sconto_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_sconto_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "sconto_pro_fine", new MyLabel( this.pnl_vett.get( "sconto_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("sconto_pro_clr", new MyButton( this.pnl_vett.get( "sconto_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "sconto_pro_fine", new MyTextField( this.pnl_vett.get( "sconto_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "sconto_pro_fine", new MyButton( this.pnl_vett.get( "sconto_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_sconto_pro_fine_des = new MyLabel( this.pnl_vett.get( "sconto_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("sconto_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("sconto_pro_iniz"), this.txt_vett.get("sconto_pro_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_provv_pro", new MyPanel( this.pnl_vett.get( "pnl_sconto_prod" ), null, "Tabella delle Provvigioni" ) );
  this.pnl_vett.get( "pnl_provv_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_provv_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "provv_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_provv_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "provv_pro_iniz", new MyLabel( this.pnl_vett.get( "provv_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("provv_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabprovv", "provv_pro_lis");

  this.txt_vett.put( "provv_pro_iniz", new MyTextField( this.pnl_vett.get( "provv_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "provv_pro_iniz", new MyButton( this.pnl_vett.get( "provv_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_provv_pro_iniz_des = new MyLabel( this.pnl_vett.get( "provv_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "provv_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_provv_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "provv_pro_fine", new MyLabel( this.pnl_vett.get( "provv_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("provv_pro_clr", new MyButton( this.pnl_vett.get( "provv_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "provv_pro_fine", new MyTextField( this.pnl_vett.get( "provv_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "provv_pro_fine", new MyButton( this.pnl_vett.get( "provv_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_provv_pro_fine_des = new MyLabel( this.pnl_vett.get( "provv_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("provv_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("provv_pro_iniz"), this.txt_vett.get("provv_pro_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Codice Iva /
  // Marca / Modello
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_codiva_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_codiva_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_codiva_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_codiva_pro", new MyPanel( this.pnl_vett.get( "pnl_codiva_prod" ), null, "Codice Iva" ) );
  this.pnl_vett.get( "pnl_codiva_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_codiva_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "codiva_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_codiva_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codiva_pro_iniz", new MyLabel( this.pnl_vett.get( "codiva_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codiva_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabiva", "codiva_pro_lis");

  this.txt_vett.put( "codiva_pro_iniz", new MyTextField( this.pnl_vett.get( "codiva_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "codiva_pro_iniz", new MyButton( this.pnl_vett.get( "codiva_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codiva_pro_iniz_des = new MyLabel( this.pnl_vett.get( "codiva_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "codiva_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_codiva_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codiva_pro_fine", new MyLabel( this.pnl_vett.get( "codiva_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("codiva_pro_clr", new MyButton( this.pnl_vett.get( "codiva_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codiva_pro_fine", new MyTextField( this.pnl_vett.get( "codiva_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "codiva_pro_fine", new MyButton( this.pnl_vett.get( "codiva_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codiva_pro_fine_des = new MyLabel( this.pnl_vett.get( "codiva_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("codiva_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("codiva_pro_iniz"), this.txt_vett.get("codiva_pro_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_marcamodello", new MyPanel( this.pnl_vett.get( "pnl_codiva_prod" ), null, "Marca / Modello" ) );
  this.pnl_vett.get( "pnl_marcamodello" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_marcamodello" ), BoxLayout.PAGE_AXIS ) );
  // Brand and model have no end field. The single clean button on the model row clears both.
  this.pnl_vett.put( "marca_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_marcamodello" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "marca_pro_iniz", new MyLabel( this.pnl_vett.get( "marca_pro_iniz" ), 1, 15,"Marca", null, null ) );
  this.btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("marca_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"tabmarca", "marca_pro_iniz_lis");
  this.txt_vett.put( "marca_pro_iniz", new MyTextField( this.pnl_vett.get( "marca_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "marca_pro_iniz", new MyButton( this.pnl_vett.get( "marca_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_marca_pro_iniz_des = new MyLabel( this.pnl_vett.get( "marca_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "modello_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_marcamodello" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "modello_pro_iniz", new MyLabel( this.pnl_vett.get( "modello_pro_iniz" ), 1, 12, "Modello", null,
          null ) );
  this.btn_vett.put("modello_pro_iniz_clr", new MyButton( this.pnl_vett.get( "modello_pro_iniz" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("modello_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"tabmodello", "modello_pro_iniz_lis");
  this.txt_vett.put( "modello_pro_iniz", new MyTextField( this.pnl_vett.get( "modello_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "modello_pro_iniz", new MyButton( this.pnl_vett.get( "modello_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_modello_pro_iniz_des = new MyLabel( this.pnl_vett.get( "modello_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  // Brand is passed here as the first field, so the model row's clean button empties both brand
  // and model.
  this.btn_vett.get("modello_pro_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("marca_pro_iniz"), this.txt_vett.get("modello_pro_iniz"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Taglie/Colori
  // Prodotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_taglia_pro", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, "Taglie e Colori" ) );
  this.pnl_vett.get( "pnl_taglia_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_taglia_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "taglia_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_taglia_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "taglia_pro_iniz", new MyLabel( this.pnl_vett.get( "taglia_pro_iniz" ), 1, 15, "Gruppo Taglia", null,
          null ) );
  this.btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"taggrp", "taglia_pro_iniz_lis");

  this.txt_vett.put( "taglia_pro_iniz", new MyTextField( this.pnl_vett.get( "taglia_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "taglia_pro_iniz", new MyButton( this.pnl_vett.get( "taglia_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_taglia_pro_iniz_des = new MyLabel( this.pnl_vett.get( "taglia_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "colore_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_taglia_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "colore_pro_iniz", new MyLabel( this.pnl_vett.get( "colore_pro_iniz" ), 1, 12, "Gruppo Colore",
			 null, null ) );
  this.btn_vett.put("colore_pro_iniz_clr", new MyButton(this.pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER));
  this.btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("colore_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"colgrp", "colore_pro_iniz_lis");
  this.txt_vett.put( "colore_pro_iniz", new MyTextField( this.pnl_vett.get( "colore_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "colore_pro_iniz", new MyButton( this.pnl_vett.get( "colore_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_colore_pro_iniz_des = new MyLabel( this.pnl_vett.get( "colore_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  // This clean button also empties the size-group field on the row above.
  this.btn_vett.get("colore_pro_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("taglia_pro_iniz"), this.txt_vett.get("colore_pro_iniz"), null, null, null, null);

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 2
  // //////////////////////////////////////////////////////// Filtri Aggregati (
  // Cliente / Fornitore )
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////
  panel_tab2.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab2 = new MyPanel( panel_tab2, null, null );
  panel_dati_tab2.setLayout( new BoxLayout( panel_dati_tab2, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Filtri
  // Aggregati
  // /////////////////////////////////////////
  this.pnl_vett.put( "filtriagg", new MyPanel( panel_dati_tab2, null, null ) );
  this.pnl_vett.get( "filtriagg" ).setLayout( new BoxLayout( this.pnl_vett.get( "filtriagg" ), BoxLayout.PAGE_AXIS ) );


  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Categoria
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_categorie", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_categorie" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categorie" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_categ_1", new MyPanel( this.pnl_vett.get( "pnl_categorie" ), null, "Categoria 1 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_categ_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categ_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "categ_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_categ_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_1_iniz", new MyLabel( this.pnl_vett.get( "categ_1_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("categ_1_lis").setFilterQuery(this.conn,this.gl,null,"catclifor", "categ_1_lis");

  this.txt_vett.put( "categ_1_iniz", new MyTextField( this.pnl_vett.get( "categ_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_1_iniz", new MyButton( this.pnl_vett.get( "categ_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_1_iniz_des = new MyLabel( this.pnl_vett.get( "categ_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "categ_1_fine", new MyPanel( this.pnl_vett.get( "pnl_categ_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_1_fine", new MyLabel( this.pnl_vett.get( "categ_1_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("categ_1_clr", new MyButton( this.pnl_vett.get( "categ_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "categ_1_fine", new MyTextField( this.pnl_vett.get( "categ_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_1_fine", new MyButton( this.pnl_vett.get( "categ_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_1_fine_des = new MyLabel( this.pnl_vett.get( "categ_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("categ_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("categ_1_iniz"), this.txt_vett.get("categ_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_categ_2", new MyPanel( this.pnl_vett.get( "pnl_categorie" ), null, "Categoria 2 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_categ_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categ_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "categ_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_categ_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_2_iniz", new MyLabel( this.pnl_vett.get( "categ_2_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("categ_2_lis").setFilterQuery(this.conn,this.gl,null,"catclifor", "categ_2_lis");

  this.txt_vett.put( "categ_2_iniz", new MyTextField( this.pnl_vett.get( "categ_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_2_iniz", new MyButton( this.pnl_vett.get( "categ_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_2_iniz_des = new MyLabel( this.pnl_vett.get( "categ_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "categ_2_fine", new MyPanel( this.pnl_vett.get( "pnl_categ_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_2_fine", new MyLabel( this.pnl_vett.get( "categ_2_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("categ_2_clr", new MyButton( this.pnl_vett.get( "categ_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "categ_2_fine", new MyTextField( this.pnl_vett.get( "categ_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_2_fine", new MyButton( this.pnl_vett.get( "categ_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_2_fine_des = new MyLabel( this.pnl_vett.get( "categ_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("categ_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("categ_2_iniz"), this.txt_vett.get("categ_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Gruppi
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_gruppi", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_gruppi" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppi" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_gruppo_1", new MyPanel( this.pnl_vett.get( "pnl_gruppi" ), null, "Gruppo 1 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_gruppo_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_1_iniz", new MyLabel( this.pnl_vett.get( "gruppo_1_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_1_lis").setFilterQuery(this.conn,this.gl,null,"grpclifor", "gruppo_1_lis");

  this.txt_vett.put( "gruppo_1_iniz", new MyTextField( this.pnl_vett.get( "gruppo_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_1_iniz", new MyButton( this.pnl_vett.get( "gruppo_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_1_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_1_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_1_fine", new MyLabel( this.pnl_vett.get( "gruppo_1_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_1_clr", new MyButton( this.pnl_vett.get( "gruppo_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_1_fine", new MyTextField( this.pnl_vett.get( "gruppo_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_1_fine", new MyButton( this.pnl_vett.get( "gruppo_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_1_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_1_iniz"), this.txt_vett.get("gruppo_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_2", new MyPanel( this.pnl_vett.get( "pnl_gruppi" ), null, "Gruppo 2 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_gruppo_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_2_iniz", new MyLabel( this.pnl_vett.get( "gruppo_2_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_2_lis").setFilterQuery(this.conn,this.gl,null,"grpclifor", "gruppo_2_lis");

  this.txt_vett.put( "gruppo_2_iniz", new MyTextField( this.pnl_vett.get( "gruppo_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_2_iniz", new MyButton( this.pnl_vett.get( "gruppo_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_2_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_2_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_2_fine", new MyLabel( this.pnl_vett.get( "gruppo_2_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_2_clr", new MyButton( this.pnl_vett.get( "gruppo_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_2_fine", new MyTextField( this.pnl_vett.get( "gruppo_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_2_fine", new MyButton( this.pnl_vett.get( "gruppo_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_2_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_2_iniz"), this.txt_vett.get("gruppo_2_fine"), null, null, null, null);


  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Zone
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_zone", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_zone" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zone" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_zona_1", new MyPanel( this.pnl_vett.get( "pnl_zone" ), null, "Zona " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_zona_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zona_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zona_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_zona_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_1_iniz", new MyLabel( this.pnl_vett.get( "zona_1_iniz" ), 1, 15, "Dalla zona", null, null ) );
  this.btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zona_1_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zona_1_lis");

  this.txt_vett.put( "zona_1_iniz", new MyTextField( this.pnl_vett.get( "zona_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_1_iniz", new MyButton( this.pnl_vett.get( "zona_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_1_iniz_des = new MyLabel( this.pnl_vett.get( "zona_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "zona_1_fine", new MyPanel( this.pnl_vett.get( "pnl_zona_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_1_fine", new MyLabel( this.pnl_vett.get( "zona_1_fine" ), 1, 15, "Alla zona", null, null ) );
  this.btn_vett.put("zona_1_clr", new MyButton( this.pnl_vett.get( "zona_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zona_1_fine", new MyTextField( this.pnl_vett.get( "zona_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_1_fine", new MyButton( this.pnl_vett.get( "zona_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_1_fine_des = new MyLabel( this.pnl_vett.get( "zona_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("zona_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zona_1_iniz"), this.txt_vett.get("zona_1_fine"), null, null, null, null);

  // Subzone uses the same zone table as zone 1. Only the title tells them apart.
  this.pnl_vett.put( "pnl_zona_2", new MyPanel( this.pnl_vett.get( "pnl_zone" ), null, "Sottozona " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_zona_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zona_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zona_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_zona_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_2_iniz", new MyLabel( this.pnl_vett.get( "zona_2_iniz" ), 1, 15, "Dalla zona", null, null ) );
  this.btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zona_2_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zona_2_lis");

  this.txt_vett.put( "zona_2_iniz", new MyTextField( this.pnl_vett.get( "zona_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_2_iniz", new MyButton( this.pnl_vett.get( "zona_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_2_iniz_des = new MyLabel( this.pnl_vett.get( "zona_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "zona_2_fine", new MyPanel( this.pnl_vett.get( "pnl_zona_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_2_fine", new MyLabel( this.pnl_vett.get( "zona_2_fine" ), 1, 15, "Alla zona", null, null ) );
  this.btn_vett.put("zona_2_clr", new MyButton( this.pnl_vett.get( "zona_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zona_2_fine", new MyTextField( this.pnl_vett.get( "zona_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_2_fine", new MyButton( this.pnl_vett.get( "zona_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_2_fine_des = new MyLabel( this.pnl_vett.get( "zona_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("zona_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zona_2_iniz"), this.txt_vett.get("zona_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Agente /
  // Pagamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_agepag", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_agepag" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_agepag" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_agente", new MyPanel( this.pnl_vett.get( "pnl_agepag" ), null, "Agente" ) );
  this.pnl_vett.get( "pnl_agente" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_agente" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "agenteiniz", new MyPanel( this.pnl_vett.get( "pnl_agente" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "agenteiniz", new MyLabel( this.pnl_vett.get( "agenteiniz" ), 1, 15, "Dall' agente", null, null ) );
  this.btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("agente_lis").setFilterQuery(this.conn,this.gl,null,"tabage", "agente_lis");

  this.txt_vett.put( "agenteiniz", new MyTextField( this.pnl_vett.get( "agenteiniz" ), 10, "W010", null ) );
  this.btn_vett.put( "agenteiniz", new MyButton( this.pnl_vett.get( "agenteiniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_agenteiniz_des = new MyLabel( this.pnl_vett.get( "agenteiniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "agentefine", new MyPanel( this.pnl_vett.get( "pnl_agente" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "agentefine", new MyLabel( this.pnl_vett.get( "agentefine" ), 1, 15, "All' agente", null, null ) );
  this.btn_vett.put("agente_clr", new MyButton( this.pnl_vett.get( "agentefine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "agentefine", new MyTextField( this.pnl_vett.get( "agentefine" ), 10, "W010", null ) );
  this.btn_vett.put( "agentefine", new MyButton( this.pnl_vett.get( "agentefine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_agentefine_des = new MyLabel( this.pnl_vett.get( "agentefine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("agente_clr").setFilterClear(this.context, 
		  this.txt_vett.get("agenteiniz"), this.txt_vett.get("agentefine"), null, null, null, null);

  this.pnl_vett.put( "pnl_pagam", new MyPanel( this.pnl_vett.get( "pnl_agepag" ), null, "Pagamento" ) );
  this.pnl_vett.get( "pnl_pagam" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_pagam" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "pagaminiz", new MyPanel( this.pnl_vett.get( "pnl_pagam" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "pagaminiz", new MyLabel( this.pnl_vett.get( "pagaminiz" ), 1, 15, "Dal pagamento", null, null ) );
  this.btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("pagam_lis").setFilterQuery(this.conn,this.gl,null,"tabpag", "pagam_lis");

  this.txt_vett.put( "pagaminiz", new MyTextField( this.pnl_vett.get( "pagaminiz" ), 10, "W010", null ) );
  this.btn_vett.put( "pagaminiz", new MyButton( this.pnl_vett.get( "pagaminiz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_pagaminiz_des = new MyLabel( this.pnl_vett.get( "pagaminiz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "pagamfine", new MyPanel( this.pnl_vett.get( "pnl_pagam" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "pagamfine", new MyLabel( this.pnl_vett.get( "pagamfine" ), 1, 15, "Al pagamento", null, null ) );
  this.btn_vett.put("pagam_clr", new MyButton( this.pnl_vett.get( "pagamfine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "pagamfine", new MyTextField( this.pnl_vett.get( "pagamfine" ), 10, "W010", null ) );
  this.btn_vett.put( "pagamfine", new MyButton( this.pnl_vett.get( "pagamfine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_pagamfine_des = new MyLabel( this.pnl_vett.get( "pagamfine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("pagam_clr").setFilterClear(this.context, 
		  this.txt_vett.get("pagaminiz"), this.txt_vett.get("pagamfine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Destin / Zona
  // Destinazione
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_destzone", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_destzone" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_destzone" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_destin", new MyPanel( this.pnl_vett.get( "pnl_destzone" ), null, "Destinazione" ) );
  this.pnl_vett.get( "pnl_destin" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_destin" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "destin_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_destin" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "destin_1_iniz", new MyLabel( this.pnl_vett.get( "destin_1_iniz" ), 1, 15, "Dalla destinazione",
          null, null ) );
  this.btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The destination list overwrites WHERE to keep only entries with varind_type = -1.
  lp = new ListParams("varind"); 
  lp.WHERE = " @AND varind_type = -1";
  this.btn_vett.get("destin_1_lis").setFilterQuery(this.conn,this.gl,lp,"varind", "destin_1_lis");

  this.txt_vett.put( "destin_1_iniz", new MyTextField( this.pnl_vett.get( "destin_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "destin_1_iniz", new MyButton( this.pnl_vett.get( "destin_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_destin_1_iniz_des = new MyLabel( this.pnl_vett.get( "destin_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "destin_1_fine", new MyPanel( this.pnl_vett.get( "pnl_destin" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "destin_1_fine", new MyLabel( this.pnl_vett.get( "destin_1_fine" ), 1, 15, "Alla destinazione",
          null, null ) );
  this.btn_vett.put("destin_1_clr", new MyButton( this.pnl_vett.get( "destin_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "destin_1_fine", new MyTextField( this.pnl_vett.get( "destin_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "destin_1_fine", new MyButton( this.pnl_vett.get( "destin_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_destin_1_fine_des = new MyLabel( this.pnl_vett.get( "destin_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("destin_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("destin_1_iniz"), this.txt_vett.get("destin_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_zonadest", new MyPanel( this.pnl_vett.get( "pnl_destzone" ), null, "Zona destinazione" ) );
  this.pnl_vett.get( "pnl_zonadest" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zonadest" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zonadest_iniz", new MyPanel( this.pnl_vett.get( "pnl_zonadest" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zonadest_iniz", new MyLabel( this.pnl_vett.get( "zonadest_iniz" ), 1, 15, "Dalla zona", null,
          null ) );
  this.btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zonadest_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zonadest_lis");

  this.txt_vett.put( "zonadest_iniz", new MyTextField( this.pnl_vett.get( "zonadest_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zonadest_iniz", new MyButton( this.pnl_vett.get( "zonadest_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zonadest_iniz_des = new MyLabel( this.pnl_vett.get( "zonadest_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "zonadest_fine", new MyPanel( this.pnl_vett.get( "pnl_zonadest" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "zonadest_fine", new MyLabel( this.pnl_vett.get( "zonadest_fine" ), 1, 15, "Alla zona", null,
          null ) );
  this.btn_vett.put("zonadest_clr", new MyButton( this.pnl_vett.get( "zonadest_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zonadest_fine", new MyTextField( this.pnl_vett.get( "zonadest_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zonadest_fine", new MyButton( this.pnl_vett.get( "zonadest_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zonadest_fine_des = new MyLabel( this.pnl_vett.get( "zonadest_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("zonadest_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zonadest_iniz"), this.txt_vett.get("zonadest_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Vettori
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_vettori", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_vettori" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettori" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_vettore_1", new MyPanel( this.pnl_vett.get( "pnl_vettori" ), null, "Vettore 1" ) );
  this.pnl_vett.get( "pnl_vettore_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettore_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "vettore_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_vettore_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_1_iniz", new MyLabel( this.pnl_vett.get( "vettore_1_iniz" ), 1, 15, "Dal vettore", null,
          null ) );
  this.btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The carrier table is read through the general database connection, not this program's own
  // conn.
  this.btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,this.gl,null,"tabvett", "vettore_1_lis");

  this.txt_vett.put( "vettore_1_iniz", new MyTextField( this.pnl_vett.get( "vettore_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_1_iniz", new MyButton( this.pnl_vett.get( "vettore_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_1_iniz_des = new MyLabel( this.pnl_vett.get( "vettore_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "vettore_1_fine", new MyPanel( this.pnl_vett.get( "pnl_vettore_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_1_fine", new MyLabel( this.pnl_vett.get( "vettore_1_fine" ), 1, 15, "Al vettore", null,
          null ) );
  this.btn_vett.put("vettore_1_clr", new MyButton( this.pnl_vett.get( "vettore_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "vettore_1_fine", new MyTextField( this.pnl_vett.get( "vettore_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_1_fine", new MyButton( this.pnl_vett.get( "vettore_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_1_fine_des = new MyLabel( this.pnl_vett.get( "vettore_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("vettore_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("vettore_1_iniz"), this.txt_vett.get("vettore_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_vettore_2", new MyPanel( this.pnl_vett.get( "pnl_vettori" ), null, "Vettore 2" ) );
  this.pnl_vett.get( "pnl_vettore_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettore_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "vettore_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_vettore_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_2_iniz", new MyLabel( this.pnl_vett.get( "vettore_2_iniz" ), 1, 15, "Dal vettore", null,
          null ) );
  this.btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,this.gl,null,"tabvett", "vettore_2_lis");

  this.txt_vett.put( "vettore_2_iniz", new MyTextField( this.pnl_vett.get( "vettore_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_2_iniz", new MyButton( this.pnl_vett.get( "vettore_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_2_iniz_des = new MyLabel( this.pnl_vett.get( "vettore_2_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "vettore_2_fine", new MyPanel( this.pnl_vett.get( "pnl_vettore_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_2_fine", new MyLabel( this.pnl_vett.get( "vettore_2_fine" ), 1, 15, "Al vettore", null,
          null ) );
  this.btn_vett.put("vettore_2_clr", new MyButton( this.pnl_vett.get( "vettore_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "vettore_2_fine", new MyTextField( this.pnl_vett.get( "vettore_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_2_fine", new MyButton( this.pnl_vett.get( "vettore_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_2_fine_des = new MyLabel( this.pnl_vett.get( "vettore_2_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("vettore_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("vettore_2_iniz"), this.txt_vett.get("vettore_2_fine"), null, null, null, null);

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 3
  // //////////////////////////////////////////////////////// Lista di selezione
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////

  panel_tab3.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab3 = new MyPanel( panel_tab3, null, null );
  panel_dati_tab3.setLayout( new BoxLayout( panel_dati_tab3, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Lista
  // Selezionati
  // /////////////////////////////////////////
  this.pnl_vett.put( "listasel", new MyPanel( panel_dati_tab3, null, "Lista di selezione" ) );
  this.pnl_vett.get( "listasel" ).setLayout( new BoxLayout( this.pnl_vett.get( "listasel" ), BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tastilista = new MyPanel( this.pnl_vett.get( "listasel" ), null, null );
  panel_tastilista.setLayout( new BoxLayout( panel_tastilista, BoxLayout.LINE_AXIS ) );

  // These two empty panels take up the left of the row, so the "select all" box ends up on the
  // right.
  new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
  
  new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
  

  MyPanel panel_seldocs = new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.RIGHT, 5, 5 ), null );
  // "Select all" starts checked.
  this.chk_vett.put( "allselect", new MyCheckBox( panel_seldocs, 1, 25, "Seleziona Tutti", true ) );


  ListParams lp_tablesel = new ListParams( null );
  lp_tablesel.PRG_NAME = progname;
  lp_tablesel.LISTNAME = "table_selprod";
  lp_tablesel.LARGCOLS = new Integer[] { 100,350 };
  lp_tablesel.NAME_COLS = new String[] { "Codice", "Descrizione" };
  // The code column is keyed by PROVUO_COL, so that column and anything that reads it use the same
  // key.
  lp_tablesel.DATA_COLS = new String[] { this.PROVUO_COL, "movmag_descpro" };

  this.table = new MyTableInput( gl, gc, lp_tablesel );
  // The model wraps the table that was just built. It must be created after the table and before
  // anything adds rows.
  this.table_model = new MyTableModel( this.table );
  // Multiple-interval selection lets the user pick any set of rows, unlike the single-row priority
  // list.
  this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

  JScrollPane panel_scroll_table = new JScrollPane(table);
  panel_scroll_table.setPreferredSize(new Dimension( 500, 300));
  this.pnl_vett.get( "listasel" ).add(panel_scroll_table);

  MyPanel panel_fondolista = new MyPanel( this.pnl_vett.get( "listasel" ), null, null );
  panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
  MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

  // The label shows only a prefix here. The count itself must be added by whatever fills the list.
  this.lbl_countlista = new MyLabel( panel_infolista, 1, 0, "Totale records visualizzati: ", null, null );
 }

 /**
  * Closes the program. It first checks that exit is allowed, then closes the window, then releases
  * the toolbar and the connection.
  */
 @Override
 public void finalize() {

  // A disabled exit button means leaving is not allowed right now, so nothing is torn down.
  if ( !this.baseform.getToolBar().btntb_exit.isEnabled() ) {
   return;
  }
  System.out.println( "Uscita " + this.gl.applic );
  // Run in a dialog, the program closes its window. Run as a tab, it removes its panel from the
  // main tab set instead.
  if ( this.context.getTopLevelAncestor() instanceof JDialog ) {
   ( (JDialog) this.context.getTopLevelAncestor() ).dispose();
  } else {
   Main.tabprog.remove( this.context );
  }
  // The toolbar and connection are released only after the UI is detached. The references are then
  // cleared, so any later use of context or baseform fails instead of touching a closed form.
  this.baseform.getToolBar().finalize();
  // false is passed through to disconnetti as its second argument.
  Globs.DB.disconnetti( this.conn, false );
  this.context = null;
  this.baseform = null;

 }

	// Apre il programma di gestione legato al campo che ha il focus, altrimenti esegue il comando della toolbar
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Only the external-program button is routed by field focus; any other toolbar button
			// goes to the shared toolbar handler with this program's name.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				
				// Fields are matched by identity against the components in txt_vett, so a key
				// missing from txt_vett yields null and that branch is never taken while a field
				// has focus.
				if (getCompFocus() == txt_vett.get("codedep_iniz") ) {
					// Both ends of a range open the same program in dialog mode, so the pair must
					// stay in step if the target changes.
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_fine") ) {
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_iniz") ) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_fine") ) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodeiniz") ) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine") ) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz") ) {
					// For the customer/supplier range the program opened depends on TESDOC_TYPE: 0
					// opens ges0200, 1 opens ges0300. When it is null or any other value nothing
					// is opened, though focus is still restored below.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("clifor_fine") ) {
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("codlis") ) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_1_fine") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_2_fine") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_3_iniz") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_3_fine") ) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz") ) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_fine") ) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_iniz") ) {
					// The fornabit ranges always open ges0300, the same program that clifor opens
					// when TESDOC_TYPE is 1, whatever the value of TESDOC_TYPE.
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_fine") ) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_fine") ) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_iniz") ) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_fine") ) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_iniz") ) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_fine") ) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_iniz") ) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_fine") ) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("marca_pro_iniz") ) {
					// Marca, modello, taglia and colore have only a start field here; if an end
					// field is added it needs its own branch, or the button will open nothing for
					// it.
					MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("modello_pro_iniz") ) {
					MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("taglia_pro_iniz") ) {
					MyClassLoader.execPrg(context, "tag0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("colore_pro_iniz") ) {
					MyClassLoader.execPrg(context, "tag0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine") ) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine") ) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine") ) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine") ) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine") ) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine") ) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz") ) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine") ) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz") ) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine") ) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_fine") ) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz") ) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine") ) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz") ) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine") ) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz") ) {
					// The zonadest range opens ges3500, the same program as the zona_1 and zona_2
					// ranges.
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine") ) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				// Restores focus to the field that was focused, so the user returns to the field
				// they were filling after the launched program. This runs even when no branch
				// matched. It assumes some component has focus; if getCompFocus() returns null
				// this call throws.
				getCompFocus().requestFocusInWindow();
			} else {
				// The cast assumes every other source wired to this listener is a JButton; any
				// other component type would throw ClassCastException here.
				baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
			}
		}

	}

  class MyTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final int ROW_LIMIT = 2000;
    private MyTableInput TABLE = null;
    public ArrayList<MyHashMap> VETT = null;

    public  MyTableModel(MyTableInput table) {
      super();
      VETT = new ArrayList<>();
      TABLE = table;
      if (TABLE!=null)
        TABLE.setModel(this);
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    /** Inizializza il modello
     *
     */
    public void init(boolean refresh) {
      sizeColumns();
      setta_filtri(null);
      if (refresh) {
        addRows();
        setAllDocs(true);
      }
      else {
        // Without refresh, rows are reloaded only when the filter text differs from the last
        // loaded one, ignoring case. OLD_WHERE starts as Globs.DEF_STRING, so the first call loads
        // unless WHERE equals that value.
        if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
          OLD_WHERE = WHERE;
          addRows();
          setAllDocs(true);
        }
      }
    }

    public void sizeColumns() {
      for (int x = 0;x<TABLE.getColumnModel().getColumnCount();x++) {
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
     * Ritorna l'indice, nella View, della colonna identificata dal parametro columnName
     * facendo riferimento anche alle colonne nascoste
     * @param columnName - Nome della colonna DATA_COLS del layout
     * @return - Restituisce l'indice disponibile all'interno della View
     */
    public Integer getColIndexView(String columnName) {
      // The column is found among the layout columns by name and then mapped to its place in the
      // view, with hidden columns counted. An unknown name gives -1, which getColumn does not
      // accept.
      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().
          getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }

    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0;x<TABLE.lp.DATA_COLS.length;x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      if (columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) {
        return TABLE.lp.DATA_COLS[columnIndex];
      }
      else return "";
    }


    @Override
    public Class getColumnClass(int columnIndex) {
      if (VETT == null) return Object.class;
      // The column class is taken from the value in the first row only. A missing key or a null
      // value gives Object, so the renderer can change after each reload.
      if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      if (row>=0 && row<TABLE.getRowCount()) {
        if (col>=0 && col<TABLE.getColumnCount()) {
          if (focustable)
            TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col, col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    public void searchText(String text) {
      if (TABLE.getRowCount()==0) return;
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex==-1) rowIndex = 0;
      // The search starts from the row after the selection and wraps to row 0 after the last row,
      // so pressing search again moves on to the next match.
      if (rowIndex+1<TABLE.getRowCount()) rowIndex++;
      else rowIndex = 0;
      int findrow = rowIndex;
      int findcol = 0;
      while (!trovato) {
        for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          if (strtable!=null) {
            // The text is quoted, so regex characters in it match as themselves, and the match
            // ignores case. Because of String.valueOf, an empty cell is compared as "null".
            if (java.util.regex.Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
              trovato = true;
              break;
            }
          }
        }
        if (trovato) break;
        findrow++;
        if (findrow==TABLE.getRowCount()) findrow = 0;
        // The search stops once it comes back to its first row, so it visits each row at most
        // once. The starting row itself is checked only on the first pass.
        if (findrow==rowIndex) return;
      }
      setSelectedCell(findrow, findcol, false);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // With an empty list every cell reads as null. Otherwise rowIndex must be within VETT,
      // because it is not checked here.
      if (VETT == null || VETT.size()==0) return ret;
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex,
        int columnIndex) {
      if (rowIndex<VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex),aValue);
      // The update event is sent even when rowIndex is past the end and nothing was stored.
      super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void addRows() {
      baseform.progress.init(0, 100, 0, true);
      class MyTask extends SwingWorker<Object, Object> {
        private String query = "";
        private String ret = Globs.RET_OK;

        public  MyTask() {
          super();
        }

        @Override
        protected String doInBackground() {
          // VETT is replaced at once, so the table may show an empty list until done fires the
          // change event.
          VETT = new ArrayList<>();
          setta_filtri(null);
          ArrayList<String> fixcols = new ArrayList<>();
          fixcols.add("movmag_typesogg");
          fixcols.add("movmag_cliforcode");
          fixcols.add("movmag_codepro");
          fixcols.add("movmag_vuoticode");
          fixcols.add("movmag_descpro");
          fixcols.add("movmag_codedep");
          fixcols.add("movmag_quantita");
          fixcols.add("movmag_imponettiva");
          fixcols.add("movmag_numlotto");
          fixcols.add("movmag_tabtaglia");
          fixcols.add("movmag_tabcolore");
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
          fixcols.add("tesdoc_codage");
          fixcols.add("tabage_ragsoc");
          query = Coordi.getQuery(
              null,baseform.getToolBar().coordi_code,
              gl.applic,
              "movmag",
              fixcols,
              null,
              WHERE,
              PROVUO_COL,
              null);
          // The query is capped at ROW_LIMIT rows, and getArrayListFromRS below reads with the
          // same limit, so at most 2000 movements are ever shown and the rest are dropped without
          // notice.
          query = query.concat(" LIMIT "+ROW_LIMIT);
          setMessage(1,"Esecuzione Query...");
          final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
          // Listeners from an earlier run are removed first, so one press of the cancel button
          // asks for confirmation and cancels only the statement of the current run.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) return;
              Object[] opt = {"    Si    ","    No    "};
              int retmsg = Globs.optbox(context,"Attenzione",
                  "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                  null, opt, opt[1]);
              if (retmsg!=0) return;
              //Tolgo l'action listener di questo button per non chiedere
              //conferma dopo un annullamento.
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                // Cancelling the running statement makes selectQuery on the worker thread return
                // early, so the join below can finish without waiting for the whole result.
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException ex) {
                Globs.gest_errore(null, ex, true, false);
              }
            }
          });
          // The query runs on its own thread while doInBackground waits in join, so the cancel
          // listener can still reach tab.ps_query while the statement is running.
          Thread t = new Thread(new Runnable() { @Override
            public void run() {
            VETT = DatabaseActions.getArrayListFromRS(
                tab.selectQuery(query),ROW_LIMIT,false);
            }
          });
          t.start();
          try {
            t.join();
          }
          catch (InterruptedException e1) {
            e1.printStackTrace();
            return Globs.RET_CANCEL;
          }
          // A cancel always wins over a result that has already been read, so a finished query
          // that the user cancelled is still reported as RET_CANCEL.
          if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
          // VETT is null when the read gives no list, and this is reported as RET_NODATA rather
          // than as an empty list.
          if (VETT == null) return Globs.RET_NODATA;
          return ret;
        }

        @Override
        protected void done() {
          setMessage(3, null);
          try {
            String ret = (String) get();
            // done runs on the event thread, and VETT is replaced with an empty list here so
            // getRowCount and the count label never see null.
            if (VETT == null) VETT = new ArrayList<>();
            table_model.fireTableDataChanged();
            lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
          }
          catch (InterruptedException | ExecutionException | IllegalArgumentException ex) {
            Globs.gest_errore(null, ex, true, false);
          }
        }

        public void setMessage(int mode, String str) {
          switch (mode) {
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
      }
      final MyTask task = new MyTask();
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          task.execute();
        }
      });
    }

    public void addRow(Integer numrow) {
      if (numrow == null) {
        // With no row number, the whole list is reported as inserted, from 0 through VETT.size().
        super.fireTableRowsInserted(0, VETT.size());
      }
      else {
        super.fireTableRowsUpdated(numrow,numrow);
      }
    }

    public void dupRow() {
    }

    public void delRow(int rowIndex) {
    }

    public void delAllRow() {
      VETT = new ArrayList<>();
      // The delete range is read from the table after VETT has been replaced. It is still the old
      // count, because no event has been sent yet.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

  }

  class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    ArrayList<MyHashMap> vett = null;

    public  MyTableInputModel(MyTableInput table) {
      super();
      TABLE = table;
      if (TABLE!=null)
        TABLE.setModel(this);
      init(null);
    }

    /**
     * Svuota il modello e aggiorna la tabella
     */
    public void init(String delfrom) {
      vett = new ArrayList<>();
      super.fireTableDataChanged();
    }

    public void sizeColumns() {
      for (int x = 0;x<TABLE.getColumnModel().getColumnCount();x++) {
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

    public MyHashMap getRowAt(int index) {
      if (index>=0 && index<vett.size())
        return vett.get(index);
      else
        return null;
    }

    /**
     * Ritorna l'indice, nel modello, della colonna identificata dal parametro columnName
     * @param columnName - Nome della colonna
     * @return - Restituisce l'indice disponibile all'interno del modello
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * Ritorna l'indice, nella collezione, della colonna in base al nome
     * @param columnName - Nome della colonna DATA_COLS del layout
     * @return - Restituisce l'indice disponibile all'interno della collezione
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0;x<TABLE.lp.DATA_COLS.length;x++) {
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


    @Override
    public Class getColumnClass(int columnIndex) {
      if (vett == null) return Object.class;
      if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      if (row>=0 && row<TABLE.getRowCount()) {
        if (col>=0 && col<TABLE.getColumnCount()) {
          if (focustable)
            baseform.setFocus(TABLE);
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col, col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // Only known keys in rows that exist give a value. A row past the end gives "" and not null.
      if (rowIndex<vett.size()) {
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof java.lang.Integer) {
            int_val = (Integer)value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }
          else if (value instanceof java.lang.Double) {
            double_val = (Double)value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof java.lang.String) {
            str_val = (String)value;
            ret = str_val;
          }
        }
        }
      }
      if (rowIndex>=vett.size()) { ret = "";}
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex,
        int columnIndex) {
      if (rowIndex<vett.size())
        vett.get(rowIndex).put(getColName(columnIndex),aValue);

      // Changing the document code looks up its description again. If no record is found, the
      // description stays at STR_NODATA.
      if (columnIndex==getColIndex("tabdoc_code")) {
        String code = vett.get(rowIndex).getString("tabdoc_code");
        ResultSet rs =  Tabdoc.findrecord(conn, code);
        vett.get(rowIndex).put("tabdoc_descript",Globs.STR_NODATA);
        if (rs!=null) {
          try {
            vett.get(rowIndex).put("tabdoc_descript",rs.getString("tabdoc_descript"));
            rs.close();
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    public void addRow(Integer numrow,String code) {
      if (code == null) return;
      MyHashMap row = new MyHashMap();
      row.put("tabdoc_code",code);
      row.put("tabdoc_descript",new String(""));
      ResultSet rs =  Tabdoc.findrecord(conn, code);
      row.put("tabdoc_descript",Globs.STR_NODATA);
      if (rs!=null) {
        row.put("tabdoc_code",code);
        try {
          row.put("tabdoc_descript",rs.getString("tabdoc_descript"));
          rs.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // A row without a number is added only if an equal row is not already there. Otherwise the
      // selection goes back to the first cell and nothing is added.
      if (numrow == null && !vett.contains(row)) {
        vett.add(row);
        super.fireTableRowsInserted(0, vett.size());
        setSelectedCell(TABLE.getRowCount()-1, 0, false);
      }
      else if (numrow != null) {
        // With a row number, the row at that place is replaced, so numrow must already be within
        // vett.
        vett.set(numrow, row);
        super.fireTableRowsUpdated(numrow,numrow);
        setSelectedCell(numrow, 0, false);
      }
      else
        setSelectedCell(0, 0, false);
      TABLE.requestFocusInWindow();
    }

    public void delRow(int rowIndex) {
      if (rowIndex<vett.size())
        vett.remove(rowIndex);
      // The delete event is sent even when rowIndex was out of range and nothing was removed.
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void delAllRow() {
      vett = new ArrayList<>();
      super.fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (rowIndex<0 || vett == null) return false;
      // A cell can be edited only when its column has its own cell editor. This depends on how the
      // column model is set up, not on the data.
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
        return false;
      return true;
    }

  }
}
