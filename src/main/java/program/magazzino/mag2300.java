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

public class mag2300 extends Application
{
	private static final long serialVersionUID = 1L;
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
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = Globs.DEF_STRING;
	private Integer TESDOC_TYPE = null;
	private Integer SAVE_CLIFORINIZ = 0; 
	private Integer SAVE_CLIFORFINE = 0; 
	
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
	
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	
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
}
