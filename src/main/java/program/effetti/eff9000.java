package program.effetti;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map.Entry;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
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
import program.magazzino.GlobsMag;

public class eff9000 extends Application 
{
	
 	private static final long serialVersionUID = 1L;

 	private String progname = "eff9000";
  
 	public Connection conn = null;
  
 	private MyFocusListener focusListener = new MyFocusListener();
 	  
 	private String WHERE = "";
 	private String OLD_WHERE = "";

 	private String DESC_CLIFOR      = "Cliente";
 	
 	
	private MyLabel lbl_effcodeiniz_des = null;
	private MyLabel lbl_effcodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_banca_desc      = null;
	private MyLabel lbl_iban_desc       = null;
	private MyTableInput tableinput            = null;
	private MyTableInputModel tableinput_model = null;
	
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
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	private MyTableInput table_sel            		   = null;
	private MyTableSelModel table_sel_model   		   = null;	
	private MyTableInputColumns table_sel_model_col    = null;	
	private MyLabel lbl_countlista                     = null;
	private MyButton btn_tablesel_lis 			 	   = null;
	
	/**
	 * The item order must match the indexes tested in setTypeOper, where 0 enables the input table
	 * and 1 disables it.
	 */
	private String[] TYPEOPER_ITEMS = 
	{
		"Pulizia campi effetti","Eliminazione effetti"
	};

	/**
	 * The item order must match the indexes tested in setDistinta, where only index 1 enables the
	 * distinta panel.
	 */
	private String[] DISTABIL_ITEMS = 
	{
		"Tutti gli Effetti","Effetti associati a una distinta","Effetti non associati a una distinta"
	};

	/**
	 * The item order must match the indexes in getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = 
	{
	    "Data effetto","Data scadenza","Soggetto"
	};

	public Lis_Form baseform = null;

	private Print_Export export = null;
	
	private void esempio()
	{
	}
	
	public eff9000(Gest_Lancio gl,String servername)
	{
	    // On a failed connection the constructor stops after the message, leaving gl, gc and the
	    // components uninitialized.
	    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);

	    if (conn==null)
	    {
	    	Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
	          
	    	return;
	    }
	    
	    this.gl = gl;
	    
	    gc = new Gest_Color(gl.applic);

	    // initialize must run before setComponents and settaeventi, which work on the components
	    // it creates.
	    initialize();
	    
	    gc.setComponents(this);

	    settaeventi();
	    
	    // Defaults go in last, once events are wired, so the changes they make pass through the
	    // same handlers as user input.
	    settaPredef();
	}

	/**
	 * Any index other than 0 or 1 leaves the table's enabled state unchanged.
	 */
	public void setTypeOper() 
	{
		if (cmb_vett.get("typeoper").getSelectedIndex()==0)
		{
			tableinput.setEnabled(true);
		}
		else
		{
			if (cmb_vett.get("typeoper").getSelectedIndex()==1)
			{
				tableinput.setEnabled(false);
			}
		}
	}

	/**
	 * Both code fields are cleared because a code entered for one effett_type would be looked up
	 * against the other subject type.
	 */
	public void setClifor()
	{
		txt_vett.get("clifor_iniz").setText("");
		txt_vett.get("clifor_fine").setText("");

		// An index other than 0 or 1 keeps the previous DESC_CLIFOR.
		if (cmb_vett.get("effett_type").getSelectedIndex()==0) DESC_CLIFOR = "Cliente";
		else if (cmb_vett.get("effett_type").getSelectedIndex()==1) DESC_CLIFOR = "Fornitore";

		txt_vett.get("clifor_iniz").requestFocusInWindow();
	}
	
	/**
	 * Indexes 0 and 2 clear the year, number and bank of the distinta before disabling its panel,
	 * so values hidden in a disabled panel are not kept.
	 */
	public void setDistinta()
	{
		if (cmb_vett.get("distabil").getSelectedIndex()==0 || cmb_vett.get("distabil").getSelectedIndex()==2 )
		{
			txt_vett.get("annodist").setText("");
			txt_vett.get("numdist").setText("");
			
			txt_vett.get("effett_bancadis").setText("");
			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_disttot"),false);
		}
		else if (cmb_vett.get("distabil").getSelectedIndex()==1)
		{
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_disttot"),true);
		}
	}

	/**
	 * Any tipoeffetti other than the first forces gruppoeffetti back to its first item and locks
	 * it.
	 */
	public void setGruppoEffetti()
	{
		if (cmb_vett.get("tipoeffetti").getSelectedIndex()!=0)
		{
			cmb_vett.get("gruppoeffetti").setSelectedIndex(0);
			cmb_vett.get("gruppoeffetti").setEnabled(false);
		}
		else cmb_vett.get("gruppoeffetti").setEnabled(true);
	}
	
	public void setAllDocs(boolean state)
	{
		chk_vett.get("allselect").setSelected(state);

		// While "select all" is ticked the table is disabled, so the full selection made below
		// cannot be edited by hand.
		table_sel.setEnabled(!chk_vett.get("allselect").isSelected());

		// With no rows, setRowSelectionInterval(0,-1) would be an invalid range, so only the
		// enabled state is changed here.
		if (table_sel.getRowCount()<=0) return;
		
		if (chk_vett.get("allselect").isSelected()) table_sel.setRowSelectionInterval(0,table_sel.getRowCount()-1);
		else table_sel.clearSelection();
	}

	@Override
	public void settaPredef()
	{
		int openmode = Globs.MODE_NOPRINT;

		settacampi(openmode,true);

		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),2,1);
		
		setClifor();
        
		//dalla data odierna al 31 dicembre (dell'anno successivo da ottobre in poi)
		String docdateiniz = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
  		 
		Calendar currdate = Globs.chartocalendar(docdateiniz);
		
	 	// From October onwards the default end date moves to 31 December of the following year. A
	 	// start in November gives an end on 31 December of the next year, while a start in March
	 	// stays within the current year.
	 	if (currdate.get(Calendar.MONTH)>=Calendar.OCTOBER) currdate.set(Calendar.YEAR,currdate.get(Calendar.YEAR)+1);
	 		 
	 	currdate.set(Calendar.DAY_OF_MONTH,31);
	 	currdate.set(Calendar.MONTH,Calendar.DECEMBER);
	 
	 	String docdatefine = Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE);

	 	// Default dates are written only into fields that are visible, so hidden date filters stay
	 	// empty.
	 	if (txt_vett.get("effdateiniz").isVisible()) txt_vett.get("effdateiniz").setMyText(docdateiniz);
	 	if (txt_vett.get("effdatefine").isVisible()) txt_vett.get("effdatefine").setMyText(docdatefine);

	 	if (txt_vett.get("effscadiniz").isVisible()) txt_vett.get("effscadiniz").setMyText(docdateiniz);
	 	if (txt_vett.get("effscadfine").isVisible()) txt_vett.get("effscadfine").setMyText(docdatefine);

		setDistinta();
		setGruppoEffetti();
		
		// setKeysData runs with the defaults already in place, so anything it stores reflects the
		// preset dates and combos.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

		// The distinta panel is reapplied after setKeysData so its enabled state matches the
		// distabil combo as it stands at that point.
		setDistinta();

		// Rows are added only after the defaults and the panel state are set.
		tableinput_model.addRows();
	}

 	/**
 	 * Each order has a second column as a tie-break. An index outside 0 to 2 returns an empty
 	 * string.
 	 */
 	public String getOrderByCol()
 	{
 		String col = "";
 		
        if (cmb_vett.get("printorder").getSelectedIndex()==0)
        {
        	col = "effett_date ASC,effett_num ASC";
        }	
        else if (cmb_vett.get("printorder").getSelectedIndex()==1)
        {
        	col = "effett_dtscaden ASC,effett_cliforcode ASC";
        }	
        else if (cmb_vett.get("printorder").getSelectedIndex()==2)
        {
        	col = "effett_cliforcode ASC,effett_dtscaden ASC";
        }	

        return col;
 	}
 	 	
 	/**
 	 * Every label, text field, button and combo follows baseform.stato_dati. Check boxes, text
 	 * areas and radio buttons are left to setKeysData.
 	 */
 	@Override
 	public void settaStato()
 	{
        Iterator<Entry<String,MyLabel>> iter_lbl = lbl_vett.entrySet().iterator();

        while (iter_lbl.hasNext()) 
        {
        	Entry<String,MyLabel> entry = iter_lbl.next();
        	
            MyLabel comp = (MyLabel) entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyTextField>> iter_txt = txt_vett.entrySet().iterator();

        while (iter_txt.hasNext()) 
        {
        	Entry<String,MyTextField> entry = iter_txt.next();
        	
            MyTextField comp = (MyTextField) entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyButton>> iter_btn = btn_vett.entrySet().iterator();

        while (iter_btn.hasNext()) 
        {
        	Entry<String,MyButton> entry = iter_btn.next();
        	
            MyButton comp = (MyButton) entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyComboBox>> iter_cmb = cmb_vett.entrySet().iterator();

        while (iter_cmb.hasNext()) 
        {
        	Entry<String,MyComboBox> entry = iter_cmb.next();
        	
            MyComboBox comp = (MyComboBox) entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);        
	}

	@Override
	public void settaText(Component comp)
	{
		try
	    {		
			// One result set is shared by the bank lookup and closed once at the end of the
			// method.
			ResultSet banchecc = null;

	  		// A null component refreshes every description; otherwise only the field that lost
	  		// focus is looked up, and only if its text changed.
	  		if (comp==null || (comp.equals(txt_vett.get("effcodeiniz")) && txt_vett.get("effcodeiniz").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("effcodeiniz"),lbl_effcodeiniz_des,Globs.STR_CAMPOINIZ);
	  		if (comp==null || (comp.equals(txt_vett.get("effcodefine")) && txt_vett.get("effcodefine").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("effcodefine"),lbl_effcodefine_des,Globs.STR_CAMPOFINE);

	  		// The lookup uses the effett_type index, so the same code resolves against clients or
	  		// suppliers depending on that combo.
	  		if (comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) Clifor.findrecord_obj(conn,cmb_vett.get("effett_type").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,null);
	  		if (comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) Clifor.findrecord_obj(conn,cmb_vett.get("effett_type").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,null);

	  		if (comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
	  		if (comp==null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),lbl_doccodefine_des,Globs.STR_CAMPOFINE);

	  		// An empty bank code is never looked up, and its labels keep their previous text.
	  		if ((comp==null || (comp.equals(txt_vett.get("effett_bancadis")) && txt_vett.get("effett_bancadis").isTextChanged())) && !txt_vett.get("effett_bancadis").getText().isEmpty())
	  		{
	  			banchecc = Banchecc.findrecord(conn,txt_vett.get("effett_bancadis").getText());
	  		  
	  			// The labels are reset before the lookup so a code with no match shows STR_NODATA
	  			// instead of the previous bank.
	  			lbl_banca_desc.setText(Globs.STR_NODATA);
	  			lbl_iban_desc.setText("");
	  		
	  			if (banchecc!=null)
	  			{
	  				lbl_banca_desc.setText(banchecc.getString("banchecc_descript"));
	  				lbl_iban_desc.setText(banchecc.getString("banchecc_iban"));
	  			}
	  		}

	  		//parametri
			if (comp==null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,Globs.STR_CAMPOFINE);

			// Vettore lookups take no connection argument, unlike the other lookups in this
			// method.
			if (comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
	  		
	  		if (banchecc!=null) banchecc.close();
		}
		catch (SQLException e)
	    {
			Globs.gest_errore(context,e,true,false);
	    }		
	}

 	@Override
 	public void settacampi(int openmode,boolean settaval)
 	{
 		// Without a base form there is no open mode to apply, so the component states are left as
 		// they are.
 		if (baseform==null) return;
 		
 		boolean ret = baseform.setOpenMode(openmode,settaval);
        
        // If the open mode is refused, the component states are still refreshed but the
        // descriptions are not reloaded.
        if (!ret) 
        {
        	settaStato();
        	
        	return;
        }

  		settaStato();

        // Passing null reloads every description label at once.
        settaText(null);
 	}
 	  
 	/**
 	 * No key check is done, so this always accepts.
 	 */
 	@Override
 	public Boolean checkChiavi()
    {
 		return true;
    }
 	
 	/**
 	 * No data check is done, so this always accepts.
 	 */
 	@Override
 	public Boolean checkDati()
    {
 		return true;
    }
 	
 	/**
 	 * Leaving a field triggers its description lookup, and settaText skips it if the text did not
 	 * change.
 	 */
 	class MyFocusListener implements FocusListener
 	{
		@Override
		public void focusGained(FocusEvent ev) 
		{
		}
		@Override
		public void focusLost(FocusEvent ev) 
		{
			settaText(ev.getComponent());
		}		
 	}


}
