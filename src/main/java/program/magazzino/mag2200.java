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

public class mag2200 extends Application
{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This refreshes the descriptive text tied to a field whenever that field loses focus.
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
  
	private String progname = "mag2200";
  
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	
	//Etichette Variabili
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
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
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
  
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
  
	//Pulsanti
	private MyButton btn_funzdoc = null;
  
	//PopupMenu
	private JPopupMenu popup_funzdoc = null;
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
	private String[] OPER_ITEMS = {"Contiene","Inizia per"};
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento","Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore"};
	private String[] DOCFATT_ITEMS = {"Tutti i documenti","Solo documenti fatturati","Solo documenti non fatturati"};
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	public void setType() 
	{
		//TipoIntestatario
		//***********************************************************************************************
		if(((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()==0)
		{
			// With no subject type chosen, the subject lookup is filtered on code type -1, so no
			// subject can be picked until a type is selected.
			TESDOC_TYPE = null;
			((MyButton)btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if(((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()-1==0)
		{
			TESDOC_TYPE = 0;
			((MyButton)btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		}
		else if(((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()-1==1)
		{
			TESDOC_TYPE = 1;
			((MyButton)btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		}
		else if(((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()-1==2)
		{
			// For type 2 the subject list filter uses -1 instead of TESDOC_TYPE, so the subject
			// lookup shows nothing while the document filter below still uses 2.
			TESDOC_TYPE = 2;
			//Nessun soggetto selezionabile
			((MyButton)btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = -1");
		}

		//Tipo Documento
		//***********************************************************************************************
		String where = Globs.DEF_STRING;
		// The document lookup is narrowed to the chosen subject type only when one is set.
		// Otherwise every subject type stays eligible.
		if(TESDOC_TYPE!=null) where = " @AND causmag_typesogg = " + TESDOC_TYPE;
		// Index 0 of the document type combo means all types. Any other index maps to typedoc =
		// index - 1, for example index 3 gives tabdoc_typedoc = 2.
		if(((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex()>0)
			where = where + " @AND tabdoc_typedoc = " + (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex()-1);
		else
			where = where + " @AND tabdoc_typedoc <> -1";
		
		// This is always true, because where was assigned just above. The filter is therefore
		// reapplied on every call.
		if(where!=null)
		{
			((MyButton)btn_vett.get("doccode_lis")).setFilterWhere(where);
		}
	}
	
	/**
	 * Select all is exclusive with manual picking. While it is checked the table is disabled and
	 * the per-document functions button is turned off.
	 */
	public void setAllDocs(boolean state) 
	{
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// An empty table has no valid interval for setRowSelectionInterval. The method returns
		// here, after the checkbox and table state are already set.
		if(table.getRowCount()<=0) return;
		if(chk_vett.get("allselect").isSelected())
		{
			// This selects every row from 0 to rowCount-1, so later actions see the whole list as
			// selected.
			table.setRowSelectionInterval(0, table.getRowCount()-1);
			btn_funzdoc.setEnabled(false);
		}
		else 
		{
			table.clearSelection();
			btn_funzdoc.setEnabled(true);
		}
	}

	/**
	 * If the connection fails, the constructor stops right after the message. No components,
	 * listeners or defaults are set up, and gl and gc stay unassigned.
	 */
	public mag2200(Gest_Lancio gl,String args)
	{
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(this.conn==null)
		{
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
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
		
		//*******************************************************************
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
		//setta la combo di Tabdoc
		//**********************************
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
	}
	
	//**********************************************************************************************
	@Override
	public void settaPredef() 
	{		
		//Setto le date predefinite
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Dates are written only into visible fields, so hidden date filters stay empty.
		if(txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);

		this.settacampi(Globs.MODE_NOPRINT,true);

		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
		// Passing null refreshes the descriptive texts for all fields rather than a single
		// component.
		this.settaText(null);

	}
	
	/**
	 * This maps the print order combo index to a sort column, following the order of
	 * ORDERBY_ITEMS. Index 0 and any index past 7 both give an empty string, meaning no ordering.
	 */
	public String getOrderByCol() 
	{
		String col = "";
		if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==0)
			col = "";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==1)
			col = "tesdoc_typesogg";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==2)
			col = "causmag_typesogg";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==3)
			col = "clifor_code";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==4)
			col = "clifor_ragsoc";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==5)
			col = "tesdoc_codage";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==6)
			col = "tesdoc_codpag";
		else if(((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()==7)
			col = "tesdoc_codvett_1";
		
		return col;
	}
	
	
	/**
	 * Every label, text field, button and combo follows baseform.stato_dati, so baseform must be
	 * set before this is called. Checkboxes, radios and panels are not toggled here and are left
	 * to setKeysData.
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
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
}
