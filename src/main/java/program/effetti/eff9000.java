/*
 * Builds a three-tab Swing form that picks rows of table effett through range filters. It then
 * either resets chosen columns of those rows to their database defaults or deletes them, and it
 * can also print or export the same selection. Focus changes call settaText to refresh code
 * descriptions. setta_filtri rebuilds the shared WHERE string that three consumers pass to
 * Coordi.getQuery: the batch worker in delpulieff, the print worker in stampa and the
 * selection-list model MyTableSelModel. Each long task runs in a SwingWorker that reports through
 * baseform.progress and can cancel its running statement. The constructor fixes the order:
 * connection, initialize, colours, settaeventi, then settaPredef.
 */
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
import java.util.ArrayList;
import java.util.Map;
import program.globs.MyHashMap;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.vari.Main;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.concurrent.CancellationException;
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
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

public class eff9000 extends Application 
{
	
 	private static final long serialVersionUID = 1L;

 	/**
 	 * Program name handed to the toolbar, the list popups, DatabaseActions and the ListParams
 	 * objects built here; it also tells the toolbar which program a button press belongs to.
 	 */
 	private String progname = "eff9000";

  
 	/**
 	 * Company-database connection opened by the constructor. Every query, update and delete in
 	 * this class runs on it, including those started from worker threads, and finalize closes it
 	 * through Globs.DB.disconnetti.
 	 */
 	public Connection conn = null;
  
 	/**
 	 * A single listener instance shared by all data fields through baseform.setDatiFocus in
 	 * settaeventi; when a field loses focus, only that field's description is looked up again.
 	 */
 	private MyFocusListener focusListener = new MyFocusListener();
 	  
 	/**
 	 * Complete filter clause, rebuilt from scratch by every setta_filtri call and read afterwards
 	 * by the workers and by MyTableSelModel. Any code that reads it must call setta_filtri first,
 	 * otherwise it sees the filters of the previous call.
 	 */
 	private String WHERE = "";
 	/**
 	 * WHERE as it was when the selection list last loaded through init(false); a different WHERE,
 	 * compared ignoring case, makes the next non-forced init query again.
 	 */
 	private String OLD_WHERE = "";
 	/**
 	 * Subject label chosen by setClifor from the effett_type combo. initialize concatenates it
 	 * into several panel titles only once, at build time.
 	 */
 	private String DESC_CLIFOR      = "Cliente";
 	
 	
	/**
	 * Description labels beside the code fields. They are filled by settaText and by the list
	 * buttons, and are not enabled or disabled by settaStato, which walks only the lbl_vett map.
	 */
	private MyLabel lbl_effcodeiniz_des = null;
	private MyLabel lbl_effcodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_banca_desc      = null;
	private MyLabel lbl_iban_desc       = null;
	/**
	 * Column picker for cleaning mode. Each selected row names one effett column (tabtit_namecol)
	 * that delpulieff sets to DEFAULT on every matching record.
	 */
	private MyTableInput tableinput            = null;
	/**
	 * Model holding one row per non-key effett column, loaded once by settaPredef through addRows.
	 */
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


	
	/**
	 * Selection list on the third tab. When the allselect box is off, its selected rows become an
	 * OR-condition on clifor_code inside setta_filtri, so the selection here narrows both the
	 * batch and the print.
	 */
	private MyTableInput table_sel            		   = null;
	private MyTableSelModel table_sel_model   		   = null;	
	private MyTableInputColumns table_sel_model_col    = null; /* modello colonne della tabella di selezione */	
	/**
	 * Shows how many rows the last reload of the selection list returned.
	 */
	private MyLabel lbl_countlista                     = null;
	/**
	 * Button above the selection list; a double click on a table row presses it through doClick.
	 */
	private MyButton btn_tablesel_lis 			 	   = null;

	
	/**
	 * Index 0 means cleaning columns and index 1 means deleting rows. setTypeOper and the
	 * delpulieff loop branch on these indices, so the order of the two items must stay as it is.
	 */
	private String[] TYPEOPER_ITEMS = 
	{
		"Pulizia campi effetti","Eliminazione effetti"
	};

	/**
	 * Index 0 adds no condition, index 1 requires effett_distinta <> 0 and enables the number,
	 * year and bank filters, and index 2 requires effett_distinta = 0; setDistinta and
	 * setta_filtri both depend on this order.
	 */
	private String[] DISTABIL_ITEMS = 
	{
		"Tutti gli Effetti","Effetti associati a una distinta","Effetti non associati a una distinta"
	};
	/**
	 * Each index maps to one fixed ORDER BY column list in getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = 
	{
	    "Data effetto","Data scadenza","Soggetto"
	};

	/**
	 * Base form that owns the tabs, toolbar, progress dialog and the stato_dati flag. It is
	 * created in initialize and set to null in finalize, so methods called before initialize or
	 * after finalize find it null.
	 */
	public Lis_Form baseform = null;

	/**
	 * Print or export target. stampa creates a new one on each call and its worker writes the
	 * document through it.
	 */
	private Print_Export export = null;
	
	private void esempio()
	{
	}
	
	/**
	 * Opens the company connection and builds the form. Without a connection it shows an error and
	 * returns at once, leaving the instance without components.
	 */
	public eff9000(Gest_Lancio gl,String servername)
	{
	    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);

	    // Returning here happens before gl and gc are set, so initialize, settaeventi and
	    // settaPredef never run for this instance.
	    if (conn==null)
	    {
	    	Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
	          
	    	return;
	    }
	    
	    this.gl = gl;
	    
	    gc = new Gest_Color(gl.applic);

	    // initialize must come first, because gc.setComponents, settaeventi and settaPredef all
	    // look up components in the maps it fills.
	    initialize();
	    
	    gc.setComponents(this);

	    // Listeners are attached before settaPredef, so they already exist when the defaults are
	    // applied.
	    settaeventi();
	    
	    settaPredef();
	}

	/**
	 * In cleaning mode (index 0) the column picker is enabled so columns can be chosen. In
	 * deletion mode (index 1) it is greyed out, because the delete path in delpulieff never reads
	 * its selection; any other index leaves the state unchanged.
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
	 * Runs on every change of the subject-type combo. The codes already typed belong to the
	 * previous type, so both bounds are cleared first. Then DESC_CLIFOR follows the new index and
	 * focus moves to the start code; indices other than 0 and 1 keep the old label.
	 */
	public void setClifor()
	{
		txt_vett.get("clifor_iniz").setText("");
		txt_vett.get("clifor_fine").setText("");

		if (cmb_vett.get("effett_type").getSelectedIndex()==0) DESC_CLIFOR = "Cliente";
		else if (cmb_vett.get("effett_type").getSelectedIndex()==1) DESC_CLIFOR = "Fornitore";

		txt_vett.get("clifor_iniz").requestFocusInWindow();
	}
	
	/**
	 * Keeps the distinta sub-panel consistent with the distabil combo. For "all" (0) and "not in a
	 * distinta" (2), number, year and bank are cleared and the panel is disabled, so stale values
	 * cannot reach setta_filtri. For index 1 the panel is enabled and keeps its values.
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
	 * Any tipoeffetti choice other than the first forces gruppoeffetti back to index 0 and locks
	 * it, so setta_filtri then adds no effett_typeffet condition. Choosing index 0 again unlocks
	 * the group combo.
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
	
	/**
	 * Sets the allselect box to state and applies it to table_sel. Called from the checkbox
	 * listener and after every reload of the list, with true in the second case.
	 */
	public void setAllDocs(boolean state)
	{
		chk_vett.get("allselect").setSelected(state);

		// While everything is selected the table is disabled, so clicks cannot change the
		// selection; unticking the box gives control back to the user.
		table_sel.setEnabled(!chk_vett.get("allselect").isSelected());

		// Stops on an empty table before the row calls, since setRowSelectionInterval(0, -1) would
		// be refused by JTable.
		if (table_sel.getRowCount()<=0) return;
		
		// Selecting all rows also means setta_filtri skips the per-row clifor condition, because
		// it checks the box, not the selection.
		if (chk_vett.get("allselect").isSelected()) table_sel.setRowSelectionInterval(0,table_sel.getRowCount()-1);
		else table_sel.clearSelection();
	}

	/**
	 * Resets the form to its starting values: open mode, document-type combo, subject type,
	 * default date ranges, distinta and group locks, and the column list of the cleaning picker.
	 */
	@Override
	public void settaPredef()
	{
		// No-print mode is passed to settacampi, which refreshes component states and re-reads
		// every description.
		int openmode = Globs.MODE_NOPRINT;

		settacampi(openmode,true);

		// Fills the doctype combo. Its selected index is later turned into a tabdoc_typedoc value
		// in setta_filtri, so the item order set here matters there.
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),2,1);
		
		setClifor();
        
		//dalla data odierna al 31 dicembre (dell'anno successivo da ottobre in poi)
		String docdateiniz = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
  		 
		Calendar currdate = Globs.chartocalendar(docdateiniz);
		
	 	// Worked example: in November the end date becomes 31 December of the next year. In March
	 	// it stays 31 December of the current year, because Calendar.MONTH counts from 0 and only
	 	// OCTOBER (9) and later pass this test.
	 	if (currdate.get(Calendar.MONTH)>=Calendar.OCTOBER) currdate.set(Calendar.YEAR,currdate.get(Calendar.YEAR)+1);
	 		 
	 	// Calendar.set only stores the field and recomputes later, so setting day 31 before the
	 	// month cannot roll over in a 30-day month: both fields are in place when the date is next
	 	// read.
	 	currdate.set(Calendar.DAY_OF_MONTH,31);
	 	currdate.set(Calendar.MONTH,Calendar.DECEMBER);
	 
	 	String docdatefine = Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE);

	 	// Only visible fields get defaults, matching setta_filtri, which also ignores hidden
	 	// fields.
	 	if (txt_vett.get("effdateiniz").isVisible()) txt_vett.get("effdateiniz").setMyText(docdateiniz);
	 	if (txt_vett.get("effdatefine").isVisible()) txt_vett.get("effdatefine").setMyText(docdatefine);

	 	if (txt_vett.get("effscadiniz").isVisible()) txt_vett.get("effscadiniz").setMyText(docdateiniz);
	 	if (txt_vett.get("effscadfine").isVisible()) txt_vett.get("effscadfine").setMyText(docdatefine);

		setDistinta();
		setGruppoEffetti();
		
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

		// Called again after setKeysData, so the enabled state of the distinta panel follows the
		// combo as the last step.
		setDistinta();

		// Loads the picker rows from information_schema; without this call cleaning mode would
		// offer no columns to reset.
		tableinput_model.addRows();
	}

 	/**
 	 * Maps printorder to the ORDER BY columns passed to Coordi.getQuery by all three query
 	 * builders. For example, index 2 sorts by subject code and then due date. An index outside
 	 * 0..2 returns an empty string, which the callers pass on unchanged.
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
 	 * Applies baseform.stato_dati to every label, text field, button and combo in one pass. Check
 	 * boxes, text areas, radio buttons and panels are not walked here; they are only handed to
 	 * setKeysData with OPT_STATE at the end.
 	 */
 	@Override
 	public void settaStato()
 	{
        Iterator<Entry<String,MyLabel>> iter_lbl = lbl_vett.entrySet().iterator();

        while (iter_lbl.hasNext()) 
        {
        	Entry<String,MyLabel> entry = iter_lbl.next();
        	
            MyLabel comp = entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyTextField>> iter_txt = txt_vett.entrySet().iterator();

        while (iter_txt.hasNext()) 
        {
        	Entry<String,MyTextField> entry = iter_txt.next();
        	
            MyTextField comp = entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyButton>> iter_btn = btn_vett.entrySet().iterator();

        while (iter_btn.hasNext()) 
        {
        	Entry<String,MyButton> entry = iter_btn.next();
        	
            MyButton comp = entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

        Iterator<Entry<String,MyComboBox>> iter_cmb = cmb_vett.entrySet().iterator();

        while (iter_cmb.hasNext()) 
        {
        	Entry<String,MyComboBox> entry = iter_cmb.next();
        	
            MyComboBox comp = entry.getValue(); 
            
            comp.setEnabled(baseform.stato_dati);
        }		

		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);        
	}

	/**
	 * Refreshes code descriptions. When comp is null, as in settacampi, every field is looked up.
	 * Otherwise only the field that lost focus is looked up, and only if isTextChanged reports an
	 * edit, which saves a database lookup on each focus change. Each findrecord_obj call writes
	 * its result into the label passed to it.
	 */
	@Override
	public void settaText(Component comp)
	{
		try
	    {		
			ResultSet banchecc = null;

	  		if (comp==null || (comp.equals(txt_vett.get("effcodeiniz")) && txt_vett.get("effcodeiniz").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("effcodeiniz"),lbl_effcodeiniz_des,Globs.STR_CAMPOINIZ);
	  		if (comp==null || (comp.equals(txt_vett.get("effcodefine")) && txt_vett.get("effcodefine").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("effcodefine"),lbl_effcodefine_des,Globs.STR_CAMPOFINE);

	  		// The subject lookup receives the effett_type index, so the same code is searched
	  		// among customers or suppliers depending on the combo.
	  		if (comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) Clifor.findrecord_obj(conn,cmb_vett.get("effett_type").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,null);
	  		if (comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) Clifor.findrecord_obj(conn,cmb_vett.get("effett_type").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,null);

	  		if (comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
	  		if (comp==null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),lbl_doccodefine_des,Globs.STR_CAMPOFINE);

	  		// The bank lookup also requires a non-empty code. Clearing the field therefore leaves
	  		// the previous bank name and IBAN on screen.
	  		if ((comp==null || (comp.equals(txt_vett.get("effett_bancadis")) && txt_vett.get("effett_bancadis").isTextChanged())) && !txt_vett.get("effett_bancadis").getText().isEmpty())
	  		{
	  			banchecc = Banchecc.findrecord(conn,txt_vett.get("effett_bancadis").getText());
	  		  
	  			// The no-data text is shown first. A code with no bank record keeps it, while a
	  			// found record overwrites both labels.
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

			// Carrier lookups take no connection argument, unlike every other lookup in this
			// method.
			if (comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);

			if (comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
	  		
	  		// Only the bank result set is held in a variable, and it is closed once every lookup
	  		// has run. An SQLException from any lookup jumps to gest_errore and skips this close.
	  		if (banchecc!=null) banchecc.close();
		}
		catch (SQLException e)
	    {
			Globs.gest_errore(context,e,true,false);
	    }		
	}

 	/**
 	 * Switches the form to openmode through baseform, then re-applies component states and, when
 	 * that succeeds, every code description.
 	 */
 	@Override
 	public void settacampi(int openmode,boolean settaval)
 	{
 		// Before initialize has created baseform there is nothing to switch, so the call does
 		// nothing.
 		if (baseform==null) return;
 		
 		boolean ret = baseform.setOpenMode(openmode,settaval);
        
        // When setOpenMode reports false, states are still refreshed but descriptions are not
        // re-read.
        if (!ret) 
        {
        	settaStato();
        	
        	return;
        }

  		settaStato();

        settaText(null);
 	}
 	  
 	/**
 	 * No key validation here: the method always returns true.
 	 */
 	@Override
 	public Boolean checkChiavi()
    {
 		return true;
    }
 	
 	/**
 	 * Always returns true, so the checkDati call at the top of stampa never stops a print.
 	 */
 	@Override
 	public Boolean checkDati()
    {
 		return true;
    }
 	
 	/**
 	 * Only focusLost does work: it passes the component that lost focus to settaText, which
 	 * re-reads that field's description if the text changed.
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

  public String setta_filtri(ArrayList<String> sel_filters) {
    String tmp_where = "";
    String ret_filters = "";

    // Cleared on every call, so WHERE reflects only the current screen and never keeps clauses
    // from an earlier call.
    WHERE = "";

    // Codice effetto inizio
    if (txt_vett.get("effcodeiniz").isVisible() && !txt_vett.get("effcodeiniz").getText().isEmpty()) {
      // Text bounds go through sqlString, so a quote typed in the field stays inside the SQL
      // literal.
      tmp_where = " @AND effett_code >= '" + sqlString(txt_vett.get("effcodeiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effcodeiniz")))
        ret_filters += tmp_where;
    }

    // Codice effetto fine
    if (txt_vett.get("effcodefine").isVisible() && !txt_vett.get("effcodefine").getText().isEmpty()) {
      tmp_where = " @AND effett_code <= '" + sqlString(txt_vett.get("effcodefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effcodefine")))
        ret_filters += tmp_where;
    }

    // Data effetto inizio
    if (txt_vett.get("effdateiniz").isVisible() && !txt_vett.get("effdateiniz").getText().isEmpty()) {
      // Date bounds use getDateDB, the database form of the typed date, and compare as quoted
      // literals without escaping.
      tmp_where = " @AND effett_date >= '" + txt_vett.get("effdateiniz").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effdateiniz")))
        ret_filters += tmp_where;
    }

    // Data effetto fine
    if (txt_vett.get("effdatefine").isVisible() && !txt_vett.get("effdatefine").getText().isEmpty()) {
      tmp_where = " @AND effett_date <= '" + txt_vett.get("effdatefine").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effdatefine")))
        ret_filters += tmp_where;
    }

    // Scadenza data scad inizio
    if (txt_vett.get("effscadiniz").isVisible() && !txt_vett.get("effscadiniz").getText().isEmpty()) {
      tmp_where = " @AND effett_dtscaden >= '" + txt_vett.get("effscadiniz").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effscadiniz")))
        ret_filters += tmp_where;
    }

    // Scadenza data scad fine
    if (txt_vett.get("effscadfine").isVisible() && !txt_vett.get("effscadfine").getText().isEmpty()) {
      tmp_where = " @AND effett_dtscaden <= '" + txt_vett.get("effscadfine").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effscadfine")))
        ret_filters += tmp_where;
    }

    // TIPOLOGIA effetti (Cliente/Fornitori)
    tmp_where = " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
    WHERE += tmp_where;
    if ((sel_filters != null) && (sel_filters.contains("effett_type")))
      ret_filters += tmp_where;

    // CLIENTE/FORNITORE
    if (chk_vett.get("allselect").isSelected() == false) { // Se NON ho selezionato tutti i cli/for
      tmp_where = "";
      int[] rowsel = table_sel.getSelectedRows();
      MyHashMap row = null;
      for (int x = 0; x < rowsel.length; x++) {
        row = table_sel_model.VETT.get(rowsel[x]);
        if (row != null) {
          tmp_where += " @AND (clifor_code = " + row.getInt("clifor_code") + ")";
        }
      }
      // Worked trace for two rows with codes 5 and 7: " @AND (clifor_code = 5) @AND (clifor_code =
      // 7)" gets ")" appended, then every @AND becomes OR, and the first OR becomes "@AND (". The
      // result is " @AND ( (clifor_code = 5) OR (clifor_code = 7))".
      if (tmp_where.isEmpty() == false) { // Se ho selezioanto almeno un cli/for
        tmp_where = tmp_where.concat(")");
        tmp_where = tmp_where.replaceAll("@AND", "OR");

        // Ora devo sostituire il primo OR con @AND (
        tmp_where = tmp_where.replaceFirst("OR", "@AND (");

        WHERE += tmp_where;
      }
    } else { // Se ho selezionato tutti i clienti fornitori
      // Codice cliente fornitore inizio
      if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
        tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("clifor_iniz")))
          ret_filters += tmp_where;
      }

      // Codice cliente fornitore fine
      if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
        tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("clifor_fine")))
          ret_filters += tmp_where;

      }
    }

    // TIPO DOCUMENTO
    if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) { // Se il tipo documento è visibile e selezionato da filtrare
      // Index 0 of doctype means no filter; the other indices map onto consecutive tabdoc_typedoc
      // values. Example: index 1 gives 50 and index 3 gives 50 + 2 = 52.
      tmp_where = " @AND tabdoc_typedoc = " + (50 + (cmb_vett.get("doctype").getSelectedIndex() - 1));
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doctype")))
        ret_filters += tmp_where;
    }

    // CODICE DOCUMENTO (INIZIO)
    if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
      tmp_where = " @AND tabdoc_code >= '" + sqlString(txt_vett.get("doccodeiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doccodeiniz")))
        ret_filters += tmp_where;

    }

    // CODICE DOCUMENTO (FINE)
    if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
      tmp_where = " @AND tabdoc_code <= '" + sqlString(txt_vett.get("doccodefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doccodefine")))
        ret_filters += tmp_where;
    }

    // DISTINTA (1 = in distinta, 2 = non in distinta)
    if (cmb_vett.get("distabil").getSelectedIndex() > 0) {
      if (cmb_vett.get("distabil").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_distinta <> 0";
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("distabil")))
          ret_filters += tmp_where;

        // ANNO DISTINTA
        if (txt_vett.get("annodist").isVisible() && !txt_vett.get("annodist").getInt().equals(0)) {
          tmp_where = " @AND effett_annodistinta = " + txt_vett.get("annodist").getInt() + "";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("annodist")))
            ret_filters += tmp_where;
        }

        // NUMERO DISTINTA
        if (txt_vett.get("numdist").isVisible() && !txt_vett.get("numdist").getInt().equals(0)) {
          tmp_where = " @AND effett_distinta = " + txt_vett.get("numdist").getInt() + "";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("numdist")))
            ret_filters += tmp_where;
        }

        // COLONNA BANCA
        if (txt_vett.get("effett_bancadis").isVisible() && !txt_vett.get("effett_bancadis").getText().isEmpty()) {
          tmp_where = " @AND effett_bancadis = '" + sqlString(txt_vett.get("effett_bancadis").getText()) + "'";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("effett_bancadis")))
            ret_filters += tmp_where;
        }
      } else if (cmb_vett.get("distabil").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_distinta = 0";
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("distabil")))
          ret_filters += tmp_where;
      }
    }

    // TIPO EFFETTI
    if (cmb_vett.get("tipoeffetti").isVisible() && cmb_vett.get("tipoeffetti").getSelectedIndex() > 0) {
      if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_dtcontab <> '" + Globs.DEF_DATE + "'";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_dtcontab = '" + Globs.DEF_DATE + "'";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 3) {
        tmp_where = " @AND effett_effetinsol <> 0";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 4) {
        tmp_where = " @AND effett_effetinsol = 2";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 5) {
        tmp_where = " @AND effett_effetinsol = 1";
        WHERE += tmp_where;
      }
    }

    // GRUPPO EFFETTI
    if (cmb_vett.get("gruppoeffetti").isVisible() && cmb_vett.get("gruppoeffetti").getSelectedIndex() > 0) {
      if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_typeffet = 0";
        WHERE += tmp_where;
      } else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_typeffet = 1";
        WHERE += tmp_where;
      } else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 3) {
        tmp_where = " @AND effett_typeffet = 2";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 4) {
        tmp_where = " @AND (effett_typeffet = 0 OR effett_typeffet = 1)";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 5) {
        tmp_where = " @AND (effett_typeffet = 0 OR effett_typeffet = 2)";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 6) {
        tmp_where = " @AND (effett_typeffet = 1 OR effett_typeffet = 2)";
        WHERE += tmp_where;
      }
    }

    // CATEGORIA 1 INIZIO
    if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_1 >= '" + sqlString(txt_vett.get("categ_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_1_iniz")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 1 FINE
    if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_1 <= '" + sqlString(txt_vett.get("categ_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_1_fine")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 2 INIZIO
    if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_2 >= '" + sqlString(txt_vett.get("categ_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_2_iniz")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 2 FINE
    if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_2 <= '" + sqlString(txt_vett.get("categ_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_2_fine")))
        ret_filters += tmp_where;
    }

    // GRUPPO 1 INIZIO
    if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_1 >= '" + sqlString(txt_vett.get("gruppo_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_1_iniz")))
        ret_filters += tmp_where;
    }

    // GRUPPO 1 FINE
    if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_1 <= '" + sqlString(txt_vett.get("gruppo_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_1_fine")))
        ret_filters += tmp_where;
    }

    // GRUPPO 2 INIZIO
    if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_2 >= '" + sqlString(txt_vett.get("gruppo_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_2_iniz")))
        ret_filters += tmp_where;
    }

    // GRUPPO 2 FINE
    if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_2 <= '" + sqlString(txt_vett.get("gruppo_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_2_fine")))
        ret_filters += tmp_where;
    }

    // ZONA 1 INIZIO
    if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_zona >= '" + sqlString(txt_vett.get("zona_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_1_iniz")))
        ret_filters += tmp_where;
    }

    // ZONA 1 FINE
    if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_zona <= '" + sqlString(txt_vett.get("zona_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_1_fine")))
        ret_filters += tmp_where;
    }

    // ZONA 2 INIZIO
    if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_zonasub >= '" + sqlString(txt_vett.get("zona_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_2_iniz")))
        ret_filters += tmp_where;
    }

    // ZONA 2 FINE
    if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_zonasub <= '" + sqlString(txt_vett.get("zona_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_2_fine")))
        ret_filters += tmp_where;
    }

    // AGENTE INIZIO
    if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codage >= '" + sqlString(txt_vett.get("agenteiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("agenteiniz")))
        ret_filters += tmp_where;
    }

    // AGENTE FINE
    if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codage <= '" + sqlString(txt_vett.get("agentefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("agentefine")))
        ret_filters += tmp_where;
    }

    // PAGAMENTO INIZIO
    if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codpag >= '" + sqlString(txt_vett.get("pagaminiz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("pagaminiz")))
        ret_filters += tmp_where;
    }

    // PAGAMENTO FINE
    if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codpag <= '" + sqlString(txt_vett.get("pagamfine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("pagamfine")))
        ret_filters += tmp_where;
    }

    // DESTINAZIONE 1 INIZIO
    if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
      // The destination bounds are used like the others, but settaText never fills a description
      // for them.
      tmp_where = " @AND clifor_coddes >= '" + sqlString(txt_vett.get("destin_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("destin_1_iniz")))
        ret_filters += tmp_where;
    }

    // DESTINAZIONE 1 FINE
    if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_coddes <= '" + sqlString(txt_vett.get("destin_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("destin_1_fine")))
        ret_filters += tmp_where;
    }

    // VETTORE 1 INIZIO
    if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_1 >= '" + sqlString(txt_vett.get("vettore_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_1_iniz")))
        ret_filters += tmp_where;
    }

    // VETTORE 1 FINE
    if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_1 <= '" + sqlString(txt_vett.get("vettore_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_1_fine")))
        ret_filters += tmp_where;
    }

    // VETTORE 2 INIZIO
    if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_2 >= '" + sqlString(txt_vett.get("vettore_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_2_iniz")))
        ret_filters += tmp_where;
    }

    // VETTORE 2 FINE
    if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_2 <= '" + sqlString(txt_vett.get("vettore_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_2_fine")))
        ret_filters += tmp_where;
    }

    // FIX STATICO CHIAVI
    if (gl.fixkeys != null) {
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue(); // Recupero il vettore delle condizioni
        for (int x = 0; x < tmp_vett.size(); x++) {
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
        }
      }
    }

    // Worked example: " @AND effett_code >= 'A' @AND effett_type = 0" becomes " WHERE effett_code
    // >= 'A' AND effett_type = 0". The returned subset is turned the same way, independently of
    // WHERE.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    return ret_filters;
  }

  /**
   * Doubles single quotes so the value cannot close its SQL literal early. For example, O'Neil
   * becomes O''Neil.
   */
  private static String sqlString(String value) {
    return value.replace("'", "''");
  }

	/*
	 * Toolbar listener: the external-program button opens the lookup program that fits
	 * the field with focus; every other button is handed to the toolbar itself.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Only the external-program button is handled here; the same lookup program serves
			// both the start and the end field of a range.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("effcodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("effcodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("effett_bancadis")) {
					MyClassLoader.execPrg(context, "ges2100", "", Gest_Lancio.VISMODE_DLG);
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
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}

				// Focus goes back to the component that had it, whichever branch ran, including
				// when the focused field matched none of the listed ones.
				getCompFocus().requestFocusInWindow();

			} else {
				// Every other toolbar button is delegated to the toolbar together with this form,
				// its connection and the program name.
				baseform.getToolBar().esegui(eff9000.this, conn, (JButton) event.getSource(), progname);
			}

		}

	}



    /**
     * Wires every event handler. It must run after initialize, because each lookup below assumes
     * the component key exists in its map; a missing key would give a null component.
     */
    @Override
    public void settaeventi() {
        baseform.setDatiFocus(focusListener);
        if (baseform.tabbedpane != null) {
            // Switching to the third tab (index 2) refreshes the selection list. init(false)
            // queries again only if the filters now produce a different WHERE; tabs 0 and 1 do
            // nothing.
            baseform.tabbedpane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    if (baseform.tabbedpane.getSelectedIndex() == 0 ||
                        baseform.tabbedpane.getSelectedIndex() == 1) {
                    } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
                        table_sel_model.init(false);
                    }
                }
            });
        }


        // Each combo listener keeps the dependent fields consistent as soon as the selection
        // changes.
        cmb_vett.get("typeoper").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setTypeOper();
            }
        });

        cmb_vett.get("effett_type").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setClifor();
            }
        });

        cmb_vett.get("tipoeffetti").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setGruppoEffetti();
            }
        });

        cmb_vett.get("distabil").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setDistinta();
            }
        });

        // Filtri --------------------------------------------------------------
        // effett_code (Effetti)------------------------------------------------
        Tabdoc.btnrecord_obj(conn, progname, btn_vett.get("effcodeiniz"),
                txt_vett.get("effcodeiniz"), txt_vett.get("effcodefine"), 0,
                lbl_effcodeiniz_des);
        // Each range field is wired to its list button together with its partner field and a side
        // flag: 0 with the start field, 1 with the end field. The same pattern repeats below for
        // categories, groups, zones, agents, payments and carriers.
        Tabdoc.btnrecord_obj(conn, progname, btn_vett.get("effcodefine"),
                txt_vett.get("effcodefine"), txt_vett.get("effcodeiniz"), 1,
                lbl_effcodefine_des);
        // effett_dtscad --------------------------------------------------------
        btn_vett.get("btn_effscadiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("effscadiniz").requestFocusInWindow();

                // Only the end-of-due-date clause is returned by setta_filtri, so the popup lists
                // distinct due dates up to the chosen end, newest first. The call also rebuilds
                // WHERE as a side effect.
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("effscadfine");

                ListParams lp = new ListParams("effett");
                lp.PRG_NAME = progname;
                lp.LISTNAME = "btn_effscadiniz";
                lp.LARGCOLS = new Integer[] { 90 };
                lp.NAME_COLS = new String[] { "Scadenza" };
                lp.DB_COLS = new String[] { "effett_dtscaden" };
                lp.WHERE = setta_filtri(sel_filters);
                lp.GROUPBY = " GROUP BY effett_dtscaden";
                lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
                HashMap<String, String> valoresel =
                        Popup_Lista.showDialog(conn, progname, "effett", lp);
                // Only a non-empty result is copied into the field; otherwise the field keeps its
                // value.
                if (valoresel.size() != 0) {
                    txt_vett.get("effscadiniz").setMyText(valoresel
                            .get("effett_dtscaden"));
                }
            }
        });

        btn_vett.get("btn_effscadfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("effscadfine").requestFocusInWindow();

                // Mirror of the start button: only the start bound restricts this list.
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("effscadiniz");

                ListParams lp = new ListParams("effett");
                lp.PRG_NAME = progname;
                lp.LISTNAME = "btn_effscadfine";
                lp.LARGCOLS = new Integer[] { 90 };
                lp.NAME_COLS = new String[] { "Scadenza" };
                lp.DB_COLS = new String[] { "effett_dtscaden" };
                lp.WHERE = setta_filtri(sel_filters);
                lp.GROUPBY = " GROUP BY effett_dtscaden";
                lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
                HashMap<String, String> valoresel =
                        Popup_Lista.showDialog(conn, progname, "effett", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("effscadfine").setMyText(valoresel
                            .get("effett_dtscaden"));
                }
            }
        });

        // clifor_code (Clifor)-------------------------------------------------
        btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("clifor_iniz").requestFocusInWindow();
                // The subject list is limited to the current subject type, read from the
                // effett_type combo index.
                ListParams lp = new ListParams("clifor");
                lp.WHERE = " @AND clifor_codetype = " +
                        cmb_vett.get("effett_type").getSelectedIndex();
                // When an end code is set, only codes up to it are offered, so the chosen start
                // cannot exceed the end; 0 counts as no bound.
                if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                    lp.WHERE += " @AND " + "clifor_code" + " <= " +
                            txt_vett.get("clifor_fine").getInt();
                }
                lp.LISTNAME = "clifor_iniz";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String, String> valoresel =
                        Clifor.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0) {
                    // Code and company name come straight from the chosen row, so no separate
                    // description lookup is needed.
                    txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
                    lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("clifor_fine").requestFocusInWindow();
                ListParams lp = new ListParams("clifor");
                lp.WHERE = " @AND clifor_codetype = " +
                        cmb_vett.get("effett_type").getSelectedIndex();
                // Mirror of the start button: codes below a non-zero start bound are excluded.
                if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                    lp.WHERE += " @AND " + "clifor_code" + " >= " +
                        txt_vett.get("clifor_iniz").getInt();
                }
                lp.LISTNAME = "clifor_fine";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String, String> valoresel =
                        Clifor.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
                    lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("doccodeiniz").requestFocusInWindow();
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                lp.LARGCOLS = new Integer[] { 90, 300, 170 };
                lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
                lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
                lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
                // Only document types from 50 upward are listed, the same range into which the
                // doctype combo indices are mapped in setta_filtri.
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel =
                        Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
                    // Calling settaText with this field re-reads its description, provided
                    // isTextChanged reports the new value.
                    settaText(txt_vett.get("doccodeiniz"));
                }
            }
        });

        btn_vett.get("doccodefine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("doccodefine").requestFocusInWindow();
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                lp.LARGCOLS = new Integer[] { 90, 300, 100 };
                lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
                lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
                lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel =
                        Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
                    settaText(txt_vett.get("doccodefine"));
                }
            }
        });

        btn_vett.get("annodist").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("annodist").requestFocusInWindow();
                MyHashMap params = new MyHashMap();
                params.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
                // The popup is filtered by the current subject type. The chosen row fills both
                // number and year, so the two values always come from the same distinta; a null
                // result leaves both fields unchanged.
                MyHashMap values = Popup_DistList.showDialog(conn, gl, params);
                if (values != null) {
                    txt_vett.get("numdist").setMyText(values.getString("effett_distinta"));
                    txt_vett.get("annodist").setMyText(values.getString("effett_annodistinta"));
                }
            }
        });

        btn_vett.get("effett_bancadis").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("effett_bancadis").requestFocusInWindow();
                HashMap<String,String> valoresel =
                        Banchecc.lista(conn, gl.applic, "Lista conti correnti bancari", null);
                // The result is used only when a row was chosen and its bank code is non-empty;
                // settaText then shows the bank name and IBAN.
                if (valoresel.size() != 0 && !valoresel.get("banchecc_code").isEmpty()) {
                    txt_vett.get("effett_bancadis").setMyText(valoresel.get("banchecc_code"));
                    settaText(txt_vett.get("effett_bancadis"));
                }
            }
        });

        btn_vett.get("elabora").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The launcher's cancellazione flag gates both cleaning and deletion, since both
                // change records.
                if (!gl.cancellazione) {
                    Globs
                            .mexbox(
                                    context,
                                    "Accesso Negato",
                                    "L'utente non è autorizzato ad eseguire questa operazione.",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // A confirmation dialog comes before any change; a negative answer ends the
                // handler without touching the data.
                if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
                    return;
                // delpulieff returns at once, and the changes run inside its own SwingWorker.
                delpulieff();
            }
        });

        // Catclifor, Filtri
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
                txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
                txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
                txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
                txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

        // Grpclifor
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"),
                txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"),
                txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"),
                txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"),
                txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

        // Tabzone
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"),
                txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"),
                txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"),
                txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"),
                txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

        // Tabage
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"),
                txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"),
                txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

        // Tabpag
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
                txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"),
                txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

        // Tabvett
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"),
                txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"),
                txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"),
                txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"),
                txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

        // Tabella riepilogativa dei risultati --------------------------------------------------

        table_sel.addMouseListener(new MouseListener() {
            @Override
            public void mousePressed(MouseEvent arg0) {
            }

            @Override
            public void mouseReleased(MouseEvent arg0) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a selected row behaves like pressing the binoculars button; a
                // double click with no selection does nothing.
                if (e.getClickCount() == 2) {
                    int rowsel = table_sel.getSelectedRow();
                    if (rowsel == -1)
                        return;
                    btn_tablesel_lis.doClick();
                }
            }
        });

        btn_tablesel_lis.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The handler only checks the selection: it does nothing when the table is empty
                // or no row is selected, and warns when more than one row is selected.
                if (table_sel.getRowCount() == 0)
                    return;
                if (table_sel.getSelectedRow() == -1) {
                    // Nessuna selezione --------------------------
                    return;
                } else {
                    // Lettura dei dati ---------------------------------------
                    int[] selrows = table_sel.getSelectedRows();
                    if (selrows.length > 1) {
                        Globs.mexbox(context, "Attenzione",
                                "Selezionare solo una riga!",
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }

                return;
            }
        });

        chk_vett.get("allselect").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes the new checkbox state to setAllDocs, which selects or clears every row
                // and enables or locks the table.
                setAllDocs(chk_vett.get("allselect").isSelected());
            }
        });

        btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Forced reload: init(true) queries even if WHERE is unchanged, and leaves
                // OLD_WHERE as it was.
                table_sel_model.init(true);
            }
        });


        // Attivazione pulsanti pop-up di elenco per i filtri ---------------
        Globs.gest_event(txt_vett.get("effcodeiniz"), btn_vett.get("effcodeiniz"),
                baseform.getToolBar().btntb_progext);
        // Each filter field is tied to its list button and to the toolbar's external-program
        // button, the same button TBListener checks to open the lookup program for the focused
        // field.
        Globs.gest_event(txt_vett.get("effcodefine"), btn_vett.get("effcodefine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("effett_bancadis"), btn_vett.get("effett_bancadis"),
                baseform.getToolBar().btntb_progext);

        // Catclifor, Filtri
        Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Grpclifor
        Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabzone
        Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabage
        Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"),
                baseform.getToolBar().btntb_progext);

        // Tabpag
        Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"),
                baseform.getToolBar().btntb_progext);

        // Destin
        Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabvett
        Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),
                baseform.getToolBar().btntb_progext);
    }

	/**
	 * Runs the chosen operation on every effett row matching the filters. In cleaning mode the
	 * selected columns are set to DEFAULT; in deletion mode the row is deleted. Rows with typeffet
	 * 2 get extra handling of linked rows and protocol numbers. The work happens in a SwingWorker
	 * started on the event thread, and the method returns before it ends.
	 */
	public Boolean delpulieff() {
		// The progress dialog starts with a 0..100 range; it is reset to the real row count once
		// the query has returned.
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private ResultSet rs = null;
			private String query = "";
			private ArrayList<String> fixcols = null;
			/**
			 * Result handed to done(). The cancel handler can set it to RET_CANCEL on the event
			 * thread while the worker is still running.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
	
			/**
			 * Toolbar code and program name are copied when the task is created, on the calling
			 * thread, before the worker starts.
			 */
			MyTask() {
				this.coordi_code = baseform.getToolBar().coordi_code;
				this.coordi_appl = gl.applic;
	        	}
		
			@Override
			protected String doInBackground(){
							
				try {
					// WHERE is rebuilt from the screen as it is when the task starts; the null
					// argument means no subset is collected.
					setta_filtri(null);
					fixcols = new ArrayList<>();
					// effett_typeffet is forced into the result set, since the loop branches on it
					// for every row.
					fixcols.add("effett_typeffet"); 
					String join_agg = "";
					String groupby = "";
					String orderby = getOrderByCol();
					
					query = Coordi.getQuery(null, coordi_code, gl.applic, "effett", fixcols, join_agg,
							WHERE, groupby, orderby);
					// A null or empty query means Coordi produced nothing for this print code. The
					// task stops with RET_ERROR before touching any row.
					if (Globs.checkNullEmpty(query) == true) {
						Globs.mexbox(context, "Attenzione", "Non sono presenti "
								+ "record nella tabella delle coordinate di Stampa!", JOptionPane.ERROR_MESSAGE); 
						return Globs.RET_ERROR;
					}

					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					// A scroll-insensitive result set lets rs.last()/getRow() count the rows and
					// rs.first() go back to the start.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// Toglie tutti gli action listener dal btn_annulla, gli aggiunge quello per l'annullamento della query
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// The new cancel handler asks for confirmation, removes itself so a second
					// press cannot prompt again, raises the cancel flag and cancels the running
					// statement. The loop then stops at its next flag check.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
		        				public void actionPerformed(ActionEvent e) {
							// Once cancellation is under way, further presses are ignored.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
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
					// Esegue la query in un altro thread,
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								rs = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					// join makes the worker wait until the query thread ends. The thread ends with
					// rows, with an error already reported (rs stays null), or after st.cancel().
					t.start();
					t.join();
					// Cancellation is checked first. A null rs (failed query) and an empty rs both
					// end as RET_NODATA.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (rs == null) return Globs.RET_NODATA;
					if (rs.first() == false) return Globs.RET_NODATA;

					//	Scorre il ResultSet dalla prima all'ultima riga
					rs.last();
					// After last(), getRow() gives the row count. For example, 250 matches give
					// totrecords 250 and a progress range of 0..250.
					int totrecords = rs.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					rs.first();
					while (rs.isAfterLast() == false) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(rs.getRow());
						// Integer percentage: row 3 of 8 shows 300 / 8 = 37 %.
						setMessage(2, ((rs.getRow() * 100) / totrecords) + " %");
						setMessage(1,"Elaborazione Record " + rs.getRow() + " di " + totrecords);

						DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", 
								progname, false, false, false);
						// Human-readable identifier of the current row (code, date, number/group,
						// instalment), shown if this row fails.
						String efferr = rs.getString("effett_code") + " del " + 
								Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("effett_date")) + 
								" num. " + rs.getString("effett_num") + " / " + rs.getString("effett_group") + 
								" rata " + rs.getString("effett_numrata");
						// Despite its name, err holds success: true after a good update or delete,
						// false when the error prompt must appear. In cleaning mode it starts
						// false and becomes true only when executeUpdate completes.
						boolean err = false;
						
						if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
							String values = "";
							// The picker selection is read again for every row, so the same
							// columns apply to all rows unless the user changes the picker while
							// the task runs.
							int[] selrows = tableinput.getSelectedRows();
							for (int x = 0; x < selrows.length; x++) {
								String colname = tableinput_model.getRowAt(selrows[x]).getString("tabtit_namecol");
								// Worked example: picked columns a and b give
								// "a=DEFAULT,b=DEFAULT". With nothing picked the SET list is
								// empty, the database rejects the statement, and the row takes the
								// error prompt below.
								if (x == (selrows.length - 1)) values = values.concat(colname + "=DEFAULT");
								else values = values.concat(colname + "=DEFAULT,");
							}
							// The five bound key values come from the current row; effett_type and
							// effett_cliforcode, used by the delete branch, are not part of this
							// condition.
							String tmp_query = "UPDATE effett SET " + values + " WHERE " + 
									"effett_code" + " = ?" + 
									" AND " + "effett_date" + " = ?" + 
									" AND " + "effett_num" + " = ?" + 
									" AND " + "effett_group" + " = ?" + 
									" AND " + "effett_numrata" + " = ?";

							// A new prepared statement is used per row and closed each time. An
							// SQL error is reported and marks only this row as failed, without
							// ending the loop.
							try (PreparedStatement ps_upd = conn.prepareStatement(tmp_query)) {
								ps_upd.setString(1, rs.getString("effett_code"));
								ps_upd.setObject(2, rs.getObject("effett_date"));
								ps_upd.setInt(3, rs.getInt("effett_num"));
								ps_upd.setString(4, rs.getString("effett_group"));
								ps_upd.setInt(5, rs.getInt("effett_numrata"));
								ps_upd.executeUpdate();
								err = true;
							} catch (SQLException e_upd) {
								Globs.gest_errore(context, e_upd, true, false);
								err = false;
							}
							// Applies to typeffet 2 rows whose picked columns include any of the
							// four contab columns.
							if (rs.getInt("effett_typeffet") == 2 &&
									(values.contains("effett_causcontab") || values.contains("effett_dtcontab") ||
									values.contains("effett_numcontab") || values.contains("effett_rigcontab")))
								pulisci_rifriep(true);
						} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
							// Deletion matches on seven columns: the five update keys plus
							// effett_type and effett_cliforcode.
							tab_effetti.where.put("effett_code", rs.getString("effett_code"));
							tab_effetti.where.put("effett_date", rs.getString("effett_date"));
							tab_effetti.where.put("effett_num", rs.getInt("effett_num"));
							tab_effetti.where.put("effett_group", rs.getString("effett_group"));
							tab_effetti.where.put("effett_numrata", rs.getInt("effett_numrata"));
							tab_effetti.where.put("effett_type", rs.getInt("effett_type"));
							tab_effetti.where.put("effett_cliforcode", rs.getInt("effett_cliforcode"));
							// For a typeffet 2 row, the linked typeffet 1 rows are turned back
							// into normal rows before this row is deleted.
							if (rs.getInt("effett_typeffet") == 2) pulisci_rifriep(false);
							err = tab_effetti.delete();
						}

						// On failure the user chooses between going on (Si) and stopping; No is
						// the default and ends the task with RET_CANCEL.
						if (err == false) {
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Errore su effetto:"
									+ "\n\n" + efferr + "\n\nVuoi proseguire l'elaborazione degli effetti successivi?",
									JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL;
						} else {
							// Verifica se deve aggiornare il numero di tabprot
							if (rs.getInt("effett_typeffet") == 2 && rs.getInt("effett_numrata") == 1) {
								MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(
										Tabdoc.findrecord(conn, rs.getString("effett_code")));
								if (tabdoc != null) Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), 
										Globs.getCampoData(1, rs.getString("effett_date")), rs.getInt("effett_num"));
							}
						}
						// The row is advanced last, so every check above still reads the current
						// row; the loop ends when isAfterLast becomes true.
						rs.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					// An SQL error outside the per-row update ends the whole task with RET_ERROR
					// after it has been reported.
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					// An interruption while waiting on the query thread counts as a cancellation.
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			@Override
			protected void done() {
				// Closes the progress dialog before any message is shown.
				setMessage(3, null);
				String ret = null;
				try {
					ret = (String) get();
					// Only RET_OK and RET_NODATA show a message here. RET_CANCEL is silent, and
					// RET_ERROR was already reported where it arose.
					if (ret.equals(Globs.RET_OK)) Globs.mexbox(context, "Informazione", 
							"Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_NODATA)) Globs.mexbox(context, "Errore", 
							"Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			/**
			 * Mode 0-2 write the matching progress text slot, and mode 3 closes the dialog; other
			 * modes do nothing.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0, message); break;
					case 1:
						baseform.progress.setmex(1, message); break;
					case 2:
						baseform.progress.setmex(2, message); break;
					case 3:
						baseform.progress.finish(); break;
				}
			}
			
			/**
			 * With false, turns the typeffet 1 rows linked to the current typeffet 2 row back into
			 * typeffet 0 rows. It reads rs, so it must be called while the outer loop is still on
			 * that row, before the row is deleted.
			 */
			private void pulisci_rifriep(boolean puli_contab) {
				try {
					// Linked rows are those whose docriep, dtriep and numriep equal the current
					// row's effett_code, effett_date and effett_num.
					String tmp_query_sel = "SELECT * FROM effett WHERE effett_typeffet = 1 AND effett_docriep = ?" + 
							" AND " + "effett_dtriep" + " = ?" + 
							" AND " + "effett_numriep" + " = ?";
					if (puli_contab == false) {
						ArrayList<MyHashMap> vett_accu = null;
						try (PreparedStatement ps_sel = conn.prepareStatement(tmp_query_sel)) {
							ps_sel.setString(1, rs.getString("effett_code"));
							ps_sel.setObject(2, rs.getObject("effett_date"));
							ps_sel.setInt(3, rs.getInt("effett_num"));
							vett_accu = DatabaseActions.getArrayListFromRS(ps_sel.executeQuery(), null, true);
						}
						ArrayList<MyHashMap> vett_norm = new ArrayList<MyHashMap>();
						// Linked rows that share code, date, number, group, type, subject and
						// original instalment are merged into one normal row; the first of each
						// group creates the row and the rest add their amount to it.
						if (vett_accu != null && vett_accu.size() != 0) {
							for (int numaccu = 0; numaccu < vett_accu.size(); numaccu++) {
								boolean exist = false;
								for (int numnorm = 0; numnorm < vett_norm.size(); numnorm++) {
									// A normal row's numrata already holds the original instalment
									// number, so it is compared with the linked row's
									// effett_orignumrata.
									if (vett_norm.get(numnorm).getString("effett_code").equals(vett_accu.get(numaccu).getString("effett_code")) &&
										vett_norm.get(numnorm).getDateDB("effett_date").equals(vett_accu.get(numaccu).getDateDB("effett_date")) &&
										vett_norm.get(numnorm).getInt("effett_num").equals(vett_accu.get(numaccu).getInt("effett_num")) &&
										vett_norm.get(numnorm).getString("effett_group").equals(vett_accu.get(numaccu).getString("effett_group")) &&
										vett_norm.get(numnorm).getInt("effett_type").equals(vett_accu.get(numaccu).getInt("effett_type")) &&
										vett_norm.get(numnorm).getInt("effett_cliforcode").equals(vett_accu.get(numaccu).getInt("effett_cliforcode")) &&
										vett_norm.get(numnorm).getInt("effett_numrata").equals(vett_accu.get(numaccu).getInt("effett_orignumrata"))) {
										exist = true;
										Double acc_imprata = vett_norm.get(numnorm).getDouble("effett_imprata");
										acc_imprata = acc_imprata + vett_accu.get(numaccu).getDouble("effett_imprata");
										// Sums are rounded to Main.gv.decconto decimals. For
										// example, 100.10 + 50.05 gives 150.15 with two decimals,
										// removing the floating-point tail of the raw sum.
										acc_imprata = Globs.DoubleRound(acc_imprata, Main.gv.decconto);
										vett_norm.get(numnorm).put("effett_imprata", acc_imprata);
									}
								}
								if (exist == false) {
									// The new normal row copies the linked row, then gets typeffet
									// 0, takes back the original instalment and due date, and has
									// every reference to the summary row reset to its default
									// value.
									MyHashMap rownorm = new MyHashMap();
									rownorm = Globs.copy_hashmap(vett_accu.get(numaccu));
									rownorm.put("effett_typeffet",0);
									rownorm.put("effett_numrata", vett_accu.get(numaccu).get("effett_orignumrata"));
									rownorm.put("effett_dtscaden", vett_accu.get(numaccu).get("effett_origdtscaden"));
									rownorm.put("effett_docriep",Globs.DEF_STRING);
									rownorm.put("effett_dtriep",Globs.DEF_DATE);
									rownorm.put("effett_numriep",Globs.DEF_INT);
									rownorm.put("effett_numratariep",Globs.DEF_INT);
									rownorm.put("effett_dtriep",Globs.DEF_DATE);
									rownorm.put("effett_origdtscaden",Globs.DEF_DATE);
									rownorm.put("effett_orignumrata",Globs.DEF_INT);
									vett_norm.add(rownorm);
								}
							}
							// Cancella gli effetti accumulati
							DatabaseActions del_effett = null;
							DatabaseActions ins_effett = null;
							boolean del_err = true;
							// Every linked row is deleted before any normal row is inserted. The
							// first failure shows a message and returns, and the rows after it are
							// not processed.
							for (int numaccu = 0; numaccu < vett_accu.size(); numaccu++) {
								del_effett = new DatabaseActions(context, conn, "effett", 
										progname, false, false, false);
								del_effett.where.put("effett_code", vett_accu.get(numaccu).getString("effett_code"));
								del_effett.where.put("effett_date", vett_accu.get(numaccu).getDateDB("effett_date"));
								del_effett.where.put("effett_num", vett_accu.get(numaccu).getInt("effett_num"));
								del_effett.where.put("effett_group", vett_accu.get(numaccu).getString("effett_group"));
								del_effett.where.put("effett_type", vett_accu.get(numaccu).getInt("effett_type"));
								del_effett.where.put("effett_cliforcode", vett_accu.get(numaccu).getInt("effett_cliforcode"));
								del_effett.where.put("effett_numrata", vett_accu.get(numaccu).getInt("effett_numrata"));
								del_err = del_effett.delete();
								if (del_err == false) {
									Globs.mexbox(context, "Errore", "Errore cancellazione effetto accumulato", JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
							// Inserisce gli effetti normali
							boolean ins_err = true;
							// Each merged row is inserted as a new record; the first failed insert
							// shows a message and stops the method.
							for (int numnorm = 0; numnorm < vett_norm.size(); numnorm++) {
								ins_effett = new DatabaseActions(context, conn, "effett", 
										progname, false, false, false);
								ins_effett.values = Globs.copy_hashmap(vett_norm.get(numnorm));
								ins_err = ins_effett.insert(Globs.DB_INS);
								if (ins_err == false) {
									Globs.mexbox(context, "Errore", "Errore inserimento effetto normale", JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return;
				}					
			}
		}

		// The task is started through invokeLater, so execute() is called on the event thread.
		final MyTask task = new MyTask();				
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		// Returns true as soon as the task is queued; the outcome is reported only by done().
		return true;
	}	
	
	/**
	 * Prints or exports the filtered effett rows through a Print_Export built for destin and the
	 * toolbar's print code. It returns false if setup fails. Otherwise it starts a SwingWorker
	 * that queries, fills the layout values and writes the document, and returns true.
	 */
	@Override
	public Boolean stampa(final String destin)
    {
    	if (!checkDati())
    		return false;
    	
    	// A new export object is built for every print, so no state is carried over from the
    	// previous one.
    	this.export = new Print_Export(null, context, gl);

    	/* Inizializza l'oggetto Print_Export per la costruzione del documento */
    	if (!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic,
    			destin))
    		return false;

    	/* Inizializza i file sorgente */
    	if (!this.export.settaFile())
    		return false;

    	// Indeterminate progress until the query returns, then a range sized to the row count.
    	baseform.progress.init(0, 100, 0, true);

    	class MyTask extends SwingWorker<Object, Object>
    	{
    		private Statement st = null;
    		private String query = ""; 
    		private ArrayList<String> fixcols = null;
    		private String ret = Globs.RET_OK;
    		
    		private String coordi_code = null;
    		private String coordi_appl = null;
    		/**
    		 * Layout sections read from Coordi; each stays null if its section is not found, and
    		 * the matching step below is skipped.
    		 */
    		private ResultSet coordi_ct = null;
    		private ResultSet coordi_cc = null;
    		private ResultSet coordi_cr = null;
    		private ResultSet coordi_cf = null;
    		private ResultSet coordi_ff = null;	    		
    		
    		{
    			// The toolbar code and program name are copied when the task object is created, on
    			// the calling thread.
    			coordi_code = baseform.getToolBar().coordi_code;
    			coordi_appl = gl.applic;    			
    			coordi_ct = null;
    			coordi_cc = null; 
    			coordi_cr = null; 
    			coordi_cf = null; 
    			coordi_ff = null;    			
    		}
    		
    		@Override
    		protected String doInBackground() 
    		{
    			try 
    			{
    				/* Imposta i filtri della stampa */
    				setta_filtri(null);

    				/* Aggiunge dei campi da query al resultset della query */
    				fixcols = new ArrayList<String>();
    				// Due date, reminder count and subject code, type and name are added to the
    				// query besides the layout's own columns.
    				fixcols.add("effett_dtscaden");    				
    				fixcols.add("effett_numsollec");
    				fixcols.add("clifor_code");
    				fixcols.add("clifor_codetype");    				
    				fixcols.add("clifor_ragsoc");

    				String join_agg = "";
    				String groupby = "";
    				String orderby = getOrderByCol();

    				/* Ottiene la query generata dalla struttura di stampa */
    				query = Coordi.getQuery(null, coordi_code, gl.applic,
    						export.coordi_gg.getString("coordi_tablegen"), 
    						fixcols, join_agg, WHERE, groupby, orderby);    				
    				System.out.println(query);
    				
    				setMessage(1, "Esecuzione Query...");
    				/* Statement che conterra' il resultset dei dati */
    				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
    						ResultSet.CONCUR_READ_ONLY);

    				/* Rimuove gli ActionListener inerenti al pulsante Cancel della dlg */
    				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
    					baseform.progress.btn_annulla.removeActionListener(act);

    				baseform.progress.btn_annulla.addActionListener(new ActionListener()
    				{
    					@Override
    					public void actionPerformed(ActionEvent e) 
    					{
    						/* Per evitare un doppio prompt di dialog... */
    						if (baseform.progress.isCancel())
    							return;

    						Object[] opt = {"    Si    ", "    No    "};	

    						int retmsg = Globs.optbox(context, "Attenzione", 
    								"Confermi l'annullamento dell'operazione?",
    								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
    								null, opt, opt[1] );

    						// 0 is JOptionPane.YES_OPTION, the first button (Si); any other answer
    						// lets the print continue.
    						if (retmsg != 0)
    							return;

    						// The handler removes itself before cancelling, so a second press
    						// after confirmation does nothing.
    						baseform.progress.btn_annulla.removeActionListener(this);
    						baseform.progress.setCancel(true);

    						try {
    							/* Cancella la query */    										
    							st.cancel();
    							ret = Globs.RET_CANCEL;			
    						} catch (SQLException e1) {
    							Globs.gest_errore(null, e1, true, false);							
    						}
    					}				
    				});					
    				/***************************************************************
    				 * NOTA:
    				 *  Il resultset viene popolato all'interno di un thread separato;
    				 *  il metodo <join()> attende la terminazione del thread per
    				 *  continuare nell'esecuzione della procedura. 
    				 */
    				Thread t = new Thread(new Runnable() 
    				{ 
    					public void run() 
    					{ 
    						try 
    						{
    							export.rs_dati = st.executeQuery(query);  
    						} catch (SQLException e1) {
    							Globs.gest_errore(context, e1, true, true);
    						} 		
    					} 
    				}); 

    				t.start();   
    				// The worker waits for the query thread; a failed query leaves export.rs_dati
    				// null and is caught by the check below.
    				t.join(); 
    				/********************************************************************/

    				if (baseform.progress.isCancel())
    					return Globs.RET_CANCEL;

    				// A query that failed or matched nothing ends as RET_NODATA, which done()
    				// passes to end_doc.
    				if (export.rs_dati == null)
    					return Globs.RET_NODATA;

    				if (!export.rs_dati.first())
    					return Globs.RET_NODATA;

    				/* Ottiene i resultset contenenti i sorgenti dai quali prelevare i dati */
    				coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic,
    						2, false, 1, 8);

    				coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic,
    						3, false, 1, 8);	

    				coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic,
    						4, false, 1, 8);

    				coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic,
    						5, false, 1, 8);

    				coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic,
    						1, false, 1, 8);	    						

    				// coordi_ff is filled once from the first data row, before the fixed parts are
    				// written. coordi_cc is applied once per row in layout mode, and coordi_cf
    				// once after the loop.
    				if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
    				
    				/* Output del documento */
    				export.scrivi_fissi();
    				
    				int totrecords;

    				/* Ottiene il numero totale dei record da elaborare */
    				export.rs_dati.last();
    				// After last(), getRow() is the row count; first() then goes back for the
    				// loop.
    				totrecords = export.rs_dati.getRow();   

    				/* Inizia l'elaborazione */
    				baseform.progress.init(0, totrecords, 0, false);
    				export.rs_dati.first();
    				// Column metadata is read once and used for the header lines in text and HTML
    				// mode.
    				ResultSetMetaData rsmd = export.rs_dati.getMetaData();    				

    				String save_dtscaden =  "";
    				String save_clifor = "";

    				while (!export.rs_dati.isAfterLast())
    				{
    					if (baseform.progress.isCancel())
    						return Globs.RET_CANCEL;

    					baseform.progress.setval(export.rs_dati.getRow());

    					setMessage(2,(new StringBuilder(String.valueOf(
    							(export.rs_dati.getRow() * 100) / totrecords))).
    							append(" %").toString());
    					setMessage(1, (new StringBuilder("Elaborazione Record ").append(
    							export.rs_dati.getRow()).append(" di ").
    							append(totrecords).
    							toString()));

    					// Text mode writes raw rows. Columns 1 to getColumnCount()-1 are written,
    					// so with 4 result columns, columns 1-3 go out separated by sepcarcsv,
    					// with no separator after the third and the fourth left out.
    					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
    					{
    						if (export.rs_dati.isFirst() && export.expcolcsv)
    						{
    							// The header line of column names is written only on the first
    							// row, and only when expcolcsv is set.
    							for (int x=1; x<rsmd.getColumnCount();x++)
    							{
    								if (rsmd.getColumnName(x) != null )
    									export.linetext.write(rsmd.getColumnName(x));
    								if (x != rsmd.getColumnCount()-1)
    									export.linetext.write(export.sepcarcsv);
    							}
    							
    							export.linetext.newLine();
    							
    							export.linetext.flush();
    						}
    						
    						for (int x=1;x<rsmd.getColumnCount();x++)
    						{
    							// A null value writes nothing, though the separator still follows,
    							// so the column positions stay aligned.
    							if (export.rs_dati.getString(x) != null )
    								export.linetext.write(export.rs_dati.getString(x));
    							
    							if (x != rsmd.getColumnCount()-1)
    								export.linetext.write(export.sepcarcsv);
    						}
    						
    						export.linetext.newLine();
    						export.linetext.flush();
    					}
    					else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
    					{
    						// HTML mode adds a header row of column names on the first record,
    						// then one <tr> per data row, each cell in <td>; null values give
    						// empty cells.
    						if (export.rs_dati.isFirst())
    						{
    							export.linehtml.append("<tr>\n");
    							
    							for (int x=1; x<rsmd.getColumnCount();x++)
    							{
    								if (rsmd.getColumnName(x) != null )
    									export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
    								else
    									export.linehtml.append("<td></td>\n");
    							}
    							
    							export.linehtml.append("</tr>\n");	
    							export.linehtml.flush();
    						}
    						
    						export.linehtml.append("<tr>\n");
    						
    							for (int x=1;x<rsmd.getColumnCount();x++)
    							{
    								if (export.rs_dati.getString(x) != null )
    									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
    								else
    									export.linehtml.append("<td></td>\n");
    							}
    							export.linehtml.append("</tr>\n");    							
    						
    						export.linehtml.flush();
    					}
    					else
    					{    					
    						// Layout mode: the cyclic section is filled from the current row and
    						// written once per row.
    						if (coordi_cc != null)
    						{
    							/* Scrive i campi variabili nell'area output del documento */
    							setta_dati(coordi_cc, export.rs_dati);
    							export.scrivi_ciclici(coordi_cc);
    						}
    					}
    					export.rs_dati.next();
    				}

    				// The closing cyclic section is filled and written once, after all rows.
    				if (coordi_cf != null){
    					/* Scrive i campi variabili nell'area output del documento */
    					setta_dati(coordi_cf, export.rs_dati);
    					export.scrivi_ciclici(coordi_cf);
    				}

    				/* Output del documento */
    				export.lastpage = true;
    				// lastpage is set before this second scrivi_fissi call, the only one made with
    				// it raised.
    				export.scrivi_fissi();			    			

    			} catch (SQLException e) {
    				Globs.gest_errore(context, e, true, true);
    				return Globs.RET_ERROR;
    			} catch (IOException e) {
    				Globs.gest_errore(context, e, true, false);
    				return Globs.RET_ERROR;
    			} catch (InterruptedException e) {
    				Globs.gest_errore(context, e, true, false);
    				return Globs.RET_CANCEL;
    			} 

    			return ret;
    		}

    		@Override
    		protected void done()
    		{
    			// The progress dialog closes first, whatever the result.
    			baseform.progress.finish();

    			try 
    			{
    				/* Se annullato, ritorna Globs.RET_CANCEL tramite doInBackground() */
    				export.end_doc((String)get());

    			} catch (ExecutionException e) {
    				// Exceptions thrown by get() are mapped to RET_ERROR or RET_CANCEL before they
    				// are reported, so end_doc always runs exactly once.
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
    		/**************************************************************************	
    		 * Imposta i messaggi del progress bar
    		 */
    		public void setMessage(int mode, String str)
    		{
    			// Same mapping as the other workers: modes 0-2 set text slots and mode 3 closes
    			// the dialog.
    			switch (mode)
    			{ 
    			/* Setta il titolo del progress bar */
    			case 0 :
    				baseform.progress.setmex(0, str);
    				break;
    				/* Setta il messaggio di tipo 1 */
    			case 1 :
    				baseform.progress.setmex(1, str);
    				break;    			
    				/* Setta il messaggio di tipo 2 */
    			case 2 :
    				baseform.progress.setmex(2, str);
    				break;
    				/* Chiude la dialog */
    			case 3 :
    				baseform.progress.finish();
    			}		
    		}
    		/**************************************************************************	
    		 * Copia nei vettori dell'export i valori dei campi descritti in rs_coordi,
    		 * presi dai filtri della maschera o dal record corrente di dati.
    		 */
    		public void setta_dati(ResultSet rs_coordi, ResultSet dati) 
    		{		
    			try {    				    	   		

    				String param = null;
    				String valore = null;

    				// Rewinds the layout rows on every call, because the same result set is reused
    				// for each data row.
    				rs_coordi.first();
    				while (!rs_coordi.isAfterLast())
    				{
    					valore = "";

    					// Only layout rows with coordi_object 1 or 2 are filled; other objects are
    					// skipped.
    					if ( (rs_coordi.getInt("coordi_object") >=1) && (rs_coordi.getInt("coordi_object") <=2) )
    					{
    						// Object 2 takes its value from the form by parameter name, and an
    						// unknown name leaves an empty string. Empty due-date bounds print the
    						// start/end placeholders, and RIGACORPOPROG gives the 1-based number
    						// of the current data row. Object 1 reads the column named by the
    						// parameter from the current row through ConvColumn.convIntValues.
    						param = rs_coordi.getString("coordi_param");

    						/* Valori presi dai filtri della maschera */    						    							
    						if (rs_coordi.getInt("coordi_object") == 2)    						
    						{
    							if (param.equalsIgnoreCase("FF_TIPOEFFETTI") )
    								valore = cmb_vett.get("tipoeffetti").getSelectedItem().toString();
    							else if (param.equalsIgnoreCase("EFFSCADINIZ"))
    								if (txt_vett.get("effscadiniz").getText().isEmpty())
    									valore = Globs.STR_CAMPOINIZ;
    								else
    									valore = txt_vett.get("effscadiniz").getText();
    							else if (param.equalsIgnoreCase("EFFSCADFINE"))
    								if (txt_vett.get("effscadfine").getText().isEmpty())
    									valore = Globs.STR_CAMPOFINE;
    								else
    									valore = txt_vett.get("effscadfine").getText();
    							else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
    								valore = lbl_clifor_iniz_des.getText();
    							else if (param.equalsIgnoreCase("CLIFOR_FINE"))
    								valore = lbl_clifor_fine_des.getText();
    							else if (param.equalsIgnoreCase("NUMDIST"))
    								valore = txt_vett.get("numdist").getText();
    							else if (param.equalsIgnoreCase("ANNODIST"))
    								valore = txt_vett.get("annodist").getText();    								
    							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
    								valore = String.valueOf(dati.getRow());

    						}
    						else
    							valore = ConvColumn.convIntValues(param, dati.getString(param)); 


    						// coordi_type 1 stores the value among the fixed data (vettdf); any
    						// other type goes to the cyclic data (vettdc).
    						if (rs_coordi.getInt("coordi_type") == 1)
    							export.vettdf.put(param, valore);
    						else    							
    							export.vettdc.put(param, valore);
    					}
    					rs_coordi.next();
    				}

    			} catch (SQLException e) {
    				// An SQL error while filling values is reported and ends this call; the export
    				// goes on with whatever had already been stored.
    				Globs.gest_errore(context, e, true, false);
    			}
    		}    				
    	}

    	// Queued with invokeLater like the other workers; stampa returns true before the document
    	// is written.
    	MyTask taskprint = new MyTask();
    	
    	SwingUtilities.invokeLater(new Runnable() 
    	{
    	    @Override
			public void run() 
    	    {
    	        taskprint.execute();
    	    }
    	});

        return true;
	}
	
	/**
	 * Read-only model of the selection list on the third tab. Its rows, stored as MyHashMap
	 * objects in VETT, come from the same WHERE as the batch, and setta_filtri reads clifor_code
	 * from the selected rows.
	 */
	class MyTableSelModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
        /**
         * Limit on the rows kept in VETT, passed to getArrayListFromRS on every load.
         */
        private final static int ROW_LIMIT = 2000;
        private MyTableInput TABLE;
        /**
         * Current rows, one MyHashMap per result row. A reload replaces the whole list, and
         * setta_filtri reads it by selected row index.
         */
        public  ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
        
        /**
         * Installs itself as the table model and installs table_sel_model_col as the column model,
         * then builds the columns from the model.
         */
        public MyTableSelModel(MyTableInput table) {
        	TABLE = table;
        	if (TABLE!=null) TABLE.setModel(this);
        	table_sel_model_col = new MyTableInputColumns();
        	TABLE.setColumnModel(table_sel_model_col);
        	TABLE.createDefaultColumnsFromModel();
        }
        /**
         * Sets the three list columns, refreshes the structure and widths, rebuilds WHERE, and
         * reloads when forced or when WHERE has changed since the last non-forced load.
         */
        public void init(boolean force_refresh){

        	// These settings replace the column settings given in initialize, so after the first
        	// init the list shows Scadenza, Rata and Soggetto.
        	TABLE.lp.LARGCOLS=  new Integer[] {80, 60, 300};
        	TABLE.lp.NAME_COLS= new String[] {"Scadenza","Rata","Soggetto"};
        	TABLE.lp.DATA_COLS = new String[] {"effett_dtscaden","effett_numrata","clifor_ragsoc"};
        	TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false};
        	super.fireTableStructureChanged(); // delete tutto e aggiunge 
        	// Widths come from LARGCOLS and are applied after the structure change.
        	sizeColumns();
        	// setta_filtri reads table_sel's current selection, so the subject condition reflects
        	// the rows selected before this reload.
        	setta_filtri(null);
        	// se si forza il refresh o è cambiato il where
        	if (force_refresh) addRows();
        	else if (!OLD_WHERE.equalsIgnoreCase(WHERE)){
        		// OLD_WHERE is recorded only on this path; a forced reload leaves it as it was.
        		OLD_WHERE = WHERE;		
        		addRows();
        	}
        	
        }
        /**
         * Expects LARGCOLS to have an entry for each column in the column model. Minimum, current
         * and preferred width all get the same value, so a column cannot be dragged narrower than
         * that.
         */
        public void sizeColumns(){
        	for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
	       		TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
	       		TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
	       		TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
        	}
        }
	    @Override
	    public int getColumnCount() {return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;}
	    @Override
	    public int getRowCount() {return VETT==null?0:VETT.size();}
	    
	    /**
	     * Translates a data column name into its view position through table_sel_model_col. The
	     * name is first resolved to a model index by getColIndex.
	     */
	    public Integer getColIndexView(String columnName){
			   int columnIndex = -1;
			   // usa il modello colonne di MyTableInputColumns 
			   columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
		  	   return (Integer) columnIndex;
	   }
	   /**
	    * Linear search over DATA_COLS; returns -1 when the name is absent.
	    */
	   public Integer getColIndex(String columnName){
		   int columnIndex = -1;
		   for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
			   if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
				   columnIndex = x;
				   break;
			   }
		   }
		   return (Integer) columnIndex;
	   }
	   /**
	    * Returns an empty string for an index outside DATA_COLS. getValueAt then looks up "" in
	    * the row map.
	    */
	   public String getColName(int columnIndex){
		   if (columnIndex >=0 && columnIndex < TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
		   else 
			   return "";
	   }
	   /**
	    * The column class is taken from the first row's value. With no rows, a missing key or a
	    * null value the result is Object, so the column is rendered generically.
	    */
	   @Override
	   public Class getColumnClass(int columnIndex) {
		   if (VETT==null) return Object.class;
		   if (VETT.size()<=0) return Object.class;
		   if (!VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return Object.class;
		   if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		   else return Object.class;
	   }
	   @Override
	   public String getColumnName(int columnIndex) {return TABLE.lp.NAME_COLS[columnIndex];}
	   /**
	    * Out-of-range rows or columns are ignored. Otherwise the cell is selected, scrolled into
	    * view and, on request, the table gets focus.
	    */
	   public void setSelectedCell(int row, int col, boolean focustable){
		   if (row < 0 || row >= TABLE.getRowCount()) return;
		   if (col < 0 || col >= TABLE.getColumnCount()) return;
		   if (focustable) TABLE.requestFocusInWindow();
		   TABLE.setRowSelectionInterval(row, row);
		   TABLE.setColumnSelectionInterval(col, col);
		   TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
	       
	   }
	   /**
	    * Finds the next cell containing text, ignoring case, and selects it. The search starts on
	    * the row after the selected one, wraps around, and stops after visiting every row once; if
	    * nothing matches, the selection is kept.
	    */
	   public void searchText(String text){
		    if (TABLE.getRowCount()==0) return;
			boolean trovato = false;
			String strtable;
	    	int findrow, findcol;

	    	int rowIndex = TABLE.getSelectedRow();
	    	if (rowIndex == -1) {rowIndex = 0;} 
			// Example with 5 rows: selection on row 1 starts the search at 2, visiting 2, 3, 4, 0,
			// 1. Selection on the last row (4) starts at 0. No selection starts at row 1.
			if (rowIndex+1 < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
	    	findrow =rowIndex;
	    	findcol = 0;
	    	// cerca il campo all'interno dei dati
    		while (!trovato) {
    			for (findcol=0; findcol< TABLE.getColumnCount(); findcol++) {
    			   	strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
    			   
    			   	if (strtable==null) continue;
    			   	// case insensitive
    			   	if ((Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable)).find()){
    			   		trovato = true;
    			   		break;
    			   	}
    		    }
    		    
    			if (trovato) break;
    			
	    		findrow++;
    		    if (findrow==TABLE.getRowCount()) findrow=0;
    		    if (findrow == rowIndex){
    		    	break; //riferimento a se stesso
    		    }
    		}
    		if (trovato) {
    		    setSelectedCell(findrow,findcol, false);
    		}
	   }
	   
	   /**
	    * Returns null for a null list or an out-of-range index instead of throwing.
	    */
	   public MyHashMap getRowAt(int rowIndex) {
		   if (VETT==null) return null;
		   if(rowIndex >= 0 && rowIndex < VETT.size()) { return VETT.get(rowIndex); }
		   else return null;
	   }
	   /**
	    * With no rows it returns null. Otherwise the value is read by the data column name that
	    * getColName gives for the index.
	    */
	   public Object getValueAt(int rowIndex, int columnIndex) {
		   Object ret = null;
		   if (VETT==null || VETT.size()==0) {
			   return ret;
		   }
		   ret = VETT.get(rowIndex).get(getColName(columnIndex));
		   
		   return ret;
	   }
	   @Override
	   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		    // Only in-range rows are changed, but the update event is fired in every case.
		    if (rowIndex < VETT.size()) {
		   	 	VETT.get(rowIndex).put(getColName(columnIndex),aValue);
		    }
		    super.fireTableRowsUpdated(rowIndex, rowIndex);
	   }
	   /**
	    * Reloads the list in a SwingWorker: it clears the rows, runs the query for the current
	    * WHERE on its own thread with cancel support, keeps at most ROW_LIMIT rows, and then
	    * refreshes the table, selection and counter on the event thread.
	    */
	   public void addRows(){ 
		   // pulisce la tabella e poi lavora sul vettore
		   delAllRow();
		   // The table is cleared first, so rows from the previous filter are not shown while the
		   // query runs.
		   baseform.progress.init(0, 100, 0, true);
		   
		   class MyTask extends SwingWorker<Object,Object> {
			    private String query="";
			    private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
			    @Override
			    protected String doInBackground() {
			    	
			    	ArrayList<String> fixcols=new ArrayList<String>();
			    	String orderby = getOrderByCol();
			    	String groupby = null;
			    	String join_agg = "";
			    	// No forced columns and no GROUP BY. WHERE must already have been rebuilt by
			    	// the caller, as init does.
			    	query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "effett", fixcols, join_agg, WHERE, groupby, orderby);
			    	
			    	setMessage(1, "Esecuzione Query...");
				    // tab is kept in a field so the cancel handler can reach its statement.
				    tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
				    // togli tutti gli eventi sul bottone annulla
			    	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
			    		baseform.progress.btn_annulla.removeActionListener(act);
					}
				    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent arg0) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancels tab.ps_query, the statement field of the DatabaseActions
								// whose selectQuery is running on the other thread.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
			        Thread t = new Thread(new Runnable(){
			            public void run() {
			                rs = tab.selectQuery(query);
			            }
			        });
			        t.start();
			        try{ // wait until the new thread terminate
			            t.join();
			        } catch (InterruptedException e1) {
		 				e1.printStackTrace();
		 			}

				    
				    // Cancellation is checked first; a null result set ends as RET_NODATA and
				    // leaves the list empty.
				    if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    if (rs==null) return Globs.RET_NODATA;
				    // Keeps at most ROW_LIMIT (2000) rows of the result.
				    VETT = DatabaseActions.getArrayListFromRS(rs, ROW_LIMIT, false);
				    
			        return ret;
			    }
			    
			    @Override
			    protected void done(){
			    	setMessage(3, null);
			    	try {
						String ret = (String) get();
						// A failed or cancelled load may leave VETT null; an empty list keeps
						// getRowCount and the counter working.
						if (MyTableSelModel.this.VETT == null) {
							MyTableSelModel.this.VETT = new ArrayList<MyHashMap>();
						}
						MyTableSelModel.this.fireTableDataChanged();
						// Every loaded row is selected, so the next setta_filtri applies no
						// per-row subject condition until the user unticks allselect.
						setAllDocs(true);
						lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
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
		   final MyTask task = new MyTask();
		   SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				    task.execute();
				}
			});
		   
	   }
	   /**
	    * A null numrow announces every row as inserted; otherwise only that row is repainted.
	    */
	   public void addRow(Integer numrow){
		   if (numrow == null) {
			   super.fireTableRowsInserted(0,VETT.size()); 
		   }
		   else super.fireTableRowsUpdated(numrow, numrow);
	   }
	   public void dupRow(){
	   }
	    public void delRow(int rowIndex) {
	    }
		/**
		 * Replaces the list with a new empty one and fires a delete event.
		 */
		public void delAllRow(){
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0,TABLE.getRowCount());
		}
	   
	   /**
	    * The list is read-only: no cell can be edited.
	    */
	   public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
	   }
	   
	}
	
	
	
	
/**
 * Model of the cleaning-mode column picker. Each row pairs an effett column name (tabtit_namecol)
 * with its description (tabtit_descript). Only the description is displayed, while delpulieff
 * reads the name of each selected row.
 */
class MyTableInputModel extends AbstractTableModel {
	    private static final long serialVersionUID = 1L;
	    private MyTableInput TABLE;
	    /**
	     * Null until addRows runs; getRowCount treats null as zero rows.
	     */
	    ArrayList<MyHashMap> vett = null;
	    
	    
        /**
         * Installs itself as the table model and sizes the columns from LARGCOLS.
         */
        public MyTableInputModel(MyTableInput table) {
        	TABLE = table;
        	if (TABLE !=null) {
        		TABLE.setModel(this);
        		sizeColumns();
        	}
        }
        public void sizeColumns(){
       		for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
       			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
       		}
        }
	    @Override
	    public int getColumnCount() {return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;}

	    @Override
	    public int getRowCount() {return vett==null?0:vett.size();}

	   /**
	    * Returns null for an out-of-range index.
	    */
	   public MyHashMap getRowAt(int index) {
	       if(index >= 0 && index < vett.size()) { return vett.get(index); }
	       else return null;
	   }
	   /**
	    * Uses AbstractTableModel.findColumn, which matches display names (NAME_COLS) rather than
	    * data names; returns -1 when nothing matches.
	    */
	   public Integer getColIndexModel(String columnName){
		   int columnIndex = -1;
		   columnIndex = findColumn(columnName);
		   return (Integer) columnIndex;
	   }
	   public Integer getColIndex(String columnName){
		   int columnIndex = -1;
		   for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
			   if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
				   columnIndex = x;
				   break;
			   }
		   }
		   return (Integer) columnIndex;
	   }
	   /**
	    * No range check: an index outside DATA_COLS throws.
	    */
	   public String getColName(int columnIndex){return TABLE.lp.DATA_COLS[columnIndex];}
	   /**
	    * The class comes from the first row's value, or Object when no typed value is available.
	    */
	   @Override
	   public Class getColumnClass(int columnIndex) {
		   if (vett==null) return Object.class;
		   if (vett.size()<=0) return Object.class;
		   if (!vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return Object.class;
		   if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		   else return Object.class;
	   }
	   @Override
	   public String getColumnName(int columnIndex) {return TABLE.lp.NAME_COLS[columnIndex];}
	   public void setSelectedCell(int row, int col, boolean focustable){
		   if (row < 0 || row >= TABLE.getRowCount()) return;
		   if (col < 0 || col >= TABLE.getColumnCount()) return;
		   // Focus is requested through baseform.setFocus, unlike the selection-list model, which
		   // calls the table directly.
		   if (focustable) baseform.setFocus(TABLE);
		   TABLE.setRowSelectionInterval(row, row);
		   TABLE.setColumnSelectionInterval(col, col);
		   TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));   
	   }

	   /**
	    * Returns "" for a row past the end and null for a missing key or null value. Integer,
	    * Double and String values are returned as they are; any other type is returned unchanged
	    * too.
	    */
	   @Override
	   public Object getValueAt(int rowIndex, int columnIndex) {
		   Object ret = null;
		   if (rowIndex >= vett.size()) {
			   return "";
		   }

		   if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
			   Object value =vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]) ;
			   Integer int_val=0;
			   Double double_val=Globs.DEF_DOUBLE;
			   String str_val = "";
			   if (value == null) return ret;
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
			   else {
				   if (value instanceof String) {
					   str_val = (String) value;
					   ret = str_val;
				   }
			   }
		   }
		   return ret;
	   }
	   /**
	    * Writes the value into the row map, repaints the whole table, then reselects the edited
	    * cell and gives focus back to the table.
	    */
	   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		   if (rowIndex < vett.size()) {
			   vett.get(rowIndex).put(getColName(columnIndex),aValue);
		   }
		   // ridisegna tutta la tabella
		   super.fireTableDataChanged();
		    
		   setSelectedCell(rowIndex,columnIndex,false);
		   TABLE.requestFocusInWindow();
	   }
	   /**
	    * Loads one row for each column of effett in the company schema. Any row already in the
	    * list is discarded first, and the table is refreshed whether or not the query succeeded.
	    */
	   public void addRows(){
		   vett = new ArrayList<MyHashMap>();
		   ResultSet rs_cols = null;
		   try {
			// Primary-key columns are excluded, so the picker can never offer a key column for
			// reset to DEFAULT.
			String query = "SELECT * FROM information_schema.columns WHERE table_name = 'effett' AND TABLE_SCHEMA = '"+Globs.DB.DBAZI_NAME+"'"+
							" AND COLUMN_KEY <> 'PRI'"+
			   				";";
			rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY).executeQuery(query);
			if (rs_cols != null && rs_cols.first()) {
				while(!rs_cols.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					// Descriptions come from Tabtit; a missing or empty one gets the translated
					// fallback text, so every row has something to display.
					String descript = Tabtit.findrecord("effett", rs_cols.getString("COLUMN_NAME"));
					if (descript == null || descript.isEmpty()) descript = Lang.traduci("Descrizione non disponibile");
					row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
					row.put("tabtit_descript", descript); 
					vett.add(row);
					rs_cols.next();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		finally {
		   	try {
		   		if (rs_cols!=null) rs_cols.close();
		   	}
		   	catch (SQLException s) {s.printStackTrace();}
		}
		   // Fired after the finally block, so the table is repainted after an error too, showing
		   // whatever rows were loaded.
		   super.fireTableDataChanged();
	   }
	   /**
	    * Removes the row if it exists and fires a delete event for that index.
	    */
	   public void delRow(int rowIndex) {
		   if (rowIndex < vett.size()) {
			   vett.remove(rowIndex);
		   }
		   super.fireTableRowsDeleted(rowIndex, rowIndex);
	   }
	   /**
	    * Empties the list and repaints the whole table.
	    */
	   public void delAllRow(){
		   vett = new ArrayList<MyHashMap>();
   		   super.fireTableDataChanged();
	   }
	   /**
	    * Editable only when the list exists and the column has its own cell editor.
	    */
	   @Override
	   public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (rowIndex <0 || vett ==null) return false;
		if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
		else return true;
	   }
	}


  /**
   * Builds the form: base Lis_Form, three tabs (general filters, subject filters, selection list)
   * and every component. Each component is stored in the lbl_vett, txt_vett, btn_vett, cmb_vett,
   * chk_vett or pnl_vett map under the key that the other methods look up.
   */
  @Override
  public void initialize() {

    // Inizializza il componente di base.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // Tabpane con i record (effetti);
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

    // Crea i tabs: filtri generali, filtri soggetto e lista di selezione.
    baseform.creapaneltabs(0, null, "Filtri generali");
    // Tab indices 0, 1 and 2 are also the indices read by the tab change listener in settaeventi.
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    // Each tab content panel stacks its children vertically.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // **** panel_tab0 ****
    // Distanza dal bordo.
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    // Tipo operazione
    pnl_vett.put("typeoper", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    // The map keys used here are the names every other method looks up, so renaming one means
    // renaming it everywhere.
    lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo operazione", Integer.valueOf(2), null));
    cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 25, TYPEOPER_ITEMS, false));
    // Pressing Elabora runs the permission check, the confirmation and then delpulieff.
    btn_vett.put("elabora", new MyButton(pnl_vett.get("typeoper"), 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", -20));

    // Inizio campi scrittura.
    pnl_vett.put("pnl_effett1", new MyPanel(panel_tab0, null, "Effetti"));
    pnl_vett.get("pnl_effett1").setLayout(new BoxLayout(pnl_vett.get("pnl_effett1"), BoxLayout.PAGE_AXIS));
    // Campi selezione effetti effcodeiniz.
    pnl_vett.put("effcodeiniz", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effcodeiniz", new MyLabel(pnl_vett.get("effcodeiniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("effcodeiniz", new MyTextField(pnl_vett.get("effcodeiniz"), 10, "W010", null));
    btn_vett.put("effcodeiniz", new MyButton(pnl_vett.get("effcodeiniz"), 0, 0, null, null, "Lista", 10));
    lbl_effcodeiniz_des = new MyLabel(pnl_vett.get("effcodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione effetti effcodefine.
    pnl_vett.put("effcodefine", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effcodefine", new MyLabel(pnl_vett.get("effcodefine"), 1, 20, "Al codice", null, null));
    txt_vett.put("effcodefine", new MyTextField(pnl_vett.get("effcodefine"), 10, "W010", null));
    btn_vett.put("effcodefine", new MyButton(pnl_vett.get("effcodefine"), 0, 0, null, null, "Lista", 10));
    lbl_effcodefine_des = new MyLabel(pnl_vett.get("effcodefine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione effetti effdateiniz/effdatefine
    pnl_vett.put("pnl_effdate", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("effdateiniz", new MyLabel(pnl_vett.get("pnl_effdate"), 1, 20, "Dalla data", null, null));
    txt_vett.put("effdateiniz", new MyTextField(pnl_vett.get("pnl_effdate"), 10, "date", null));
    btn_vett.put("btn_effdateiniz", new MyButton(pnl_vett.get("pnl_effdate"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("effdatefine", new MyLabel(pnl_vett.get("pnl_effdate"), 1, 20, "Alla data", Integer.valueOf(4), null));
    txt_vett.put("effdatefine", new MyTextField(pnl_vett.get("pnl_effdate"), 10, "date", null));
    btn_vett.put("btn_effdatefine", new MyButton(pnl_vett.get("pnl_effdate"), 0, 0, null, null, "Lista", 0));
    // Campi selezione effetti effscadiniz/effscadfine
    pnl_vett.put("pnl_effscad", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("effscadiniz", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 20, "Dalla scadenza", null, null));
    txt_vett.put("effscadiniz", new MyTextField(pnl_vett.get("pnl_effscad"), 10, "date", null));
    btn_vett.put("btn_effscadiniz", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("effscadfine", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 20, "Alla scadenza", Integer.valueOf(4), null));
    txt_vett.put("effscadfine", new MyTextField(pnl_vett.get("pnl_effscad"), 10, "date", null));
    btn_vett.put("btn_effscadfine", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));

    // **** pannello orizzontale
    pnl_vett.put("pnl_dati_orizz", new MyPanel(panel_tab0, null, null));
    pnl_vett.get("pnl_dati_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_orizz"), BoxLayout.LINE_AXIS));
    // **** pannello verticale sx
    pnl_vett.put("pnl_dati_vert_1", new MyPanel(pnl_vett.get("pnl_dati_orizz"), null, null));
    pnl_vett.get("pnl_dati_vert_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_vert_1"), BoxLayout.PAGE_AXIS));
    // **** pannello verticale dx
    pnl_vett.put("pnl_dati_vert_2", new MyPanel(pnl_vett.get("pnl_dati_orizz"), null, null));
    pnl_vett.get("pnl_dati_vert_2").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_vert_2"), BoxLayout.PAGE_AXIS));

    // Soggetti (cliente o fornitore) codin / codfin
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    // Tipo soggetti.
    pnl_vett.put("effett_type", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effett_type", new MyLabel(pnl_vett.get("effett_type"), 1, 20, "Tipo", Integer.valueOf(2), null));
    // The selected index is written into the SQL as effett_type and clifor_codetype, so the order
    // of EFFETT_TYPE_ITEMS must match the stored codes.
    cmb_vett.put("effett_type", new MyComboBox(pnl_vett.get("effett_type"), 15, GlobsBase.EFFETT_TYPE_ITEMS, false));

    // Soggetti (cliente o fornitore).
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal Soggetto", null, null));
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al Soggetto", null, null));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Codici pagamento.
    pnl_vett.put("pnl_pagamento", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Pagamento"));
    pnl_vett.get("pnl_pagamento").setLayout(new BoxLayout(pnl_vett.get("pnl_pagamento"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo pagamento", Integer.valueOf(2), null));
    // Created without items; settaPredef fills it through GlobsMag.setComboTabdoc.
    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice", null, null));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Codici distinte.
    pnl_vett.put("pnl_distinta", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Distinta"));
    pnl_vett.get("pnl_distinta").setLayout(new BoxLayout(pnl_vett.get("pnl_distinta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("distabil", new MyPanel(pnl_vett.get("pnl_distinta"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("distabil", new MyLabel(pnl_vett.get("distabil"), 1, 20, "Distinta effetti", Integer.valueOf(2), null));
    // setDistinta and setta_filtri branch on the index of this combo.
    cmb_vett.put("distabil", new MyComboBox(pnl_vett.get("distabil"), 30, DISTABIL_ITEMS, false));
    // Pannello totale.
    pnl_vett.put("pnl_disttot", new MyPanel(pnl_vett.get("pnl_distinta"), null, null));
    // Parent of the number, year, bank and flow-date rows, so setDistinta can enable or disable
    // them together.
    pnl_vett.get("pnl_disttot").setLayout(new BoxLayout(pnl_vett.get("pnl_disttot"), BoxLayout.PAGE_AXIS));
    // Pannello numero distinta e anno di competenza.
    pnl_vett.put("pnl_distval", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("numdist", new MyLabel(pnl_vett.get("pnl_distval"), 1, 20, "Numero", Integer.valueOf(2), null));
    txt_vett.put("numdist", new MyTextField(pnl_vett.get("pnl_distval"), 10, "N006", null));
    lbl_vett.put("annodist", new MyLabel(pnl_vett.get("pnl_distval"), 1, 10, "Anno", Integer.valueOf(4), null));
    txt_vett.put("annodist", new MyTextField(pnl_vett.get("pnl_distval"), 10, "Z004", null));
    btn_vett.put("annodist", new MyButton(pnl_vett.get("pnl_distval"), 0, 0, null, null, "Lista", 10));
    // Pannello con la banca di presentazione.
    pnl_vett.put("pnl_bancadis", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effett_bancadis", new MyLabel(pnl_vett.get("pnl_bancadis"), 1, 20, "Banca di presentazione", null, null));
    txt_vett.put("effett_bancadis", new MyTextField(pnl_vett.get("pnl_bancadis"), 10, "W010", null));
    btn_vett.put("effett_bancadis", new MyButton(pnl_vett.get("pnl_bancadis"), 0, 0, null, null, "Lista Banche", 0));
    // Visualizza la descrizione corrispondente
    MyPanel panel_bancaiban = new MyPanel(pnl_vett.get("pnl_bancadis"), null, "");
    panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban, BoxLayout.PAGE_AXIS));
    lbl_banca_desc = new MyLabel(panel_bancaiban, 1, 30, "", null, null);
    lbl_iban_desc = new MyLabel(panel_bancaiban, 1, 30, "", null, null);
    // Data flusso
    pnl_vett.put("dtflusso", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("dtflusso"), 1, 20, "Data flusso", null, null));
    txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("dtflusso"), 10, "date", null));

    
    // Panel opzioni.
    pnl_vett.put("pnl_opzioni", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Opzioni"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    // Tipo effetto da trattare.
    pnl_vett.put("tipoeffetti", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("tipoeffetti", new MyLabel(pnl_vett.get("tipoeffetti"), 1, 20, "Tipo effetti", Integer.valueOf(2), null));
    // setta_filtri maps indices 1 to 5 to fixed conditions, and setGruppoEffetti locks the group
    // combo for any index other than 0; the item list must keep that order.
    cmb_vett.put("tipoeffetti", new MyComboBox(pnl_vett.get("tipoeffetti"), 25, GlobsBase.EFFETT_TIPOEFFETTI_ITEMS, false));
    // Gruppo effetto da trattare.
    pnl_vett.put("gruppoeffetti", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("gruppoeffetti", new MyLabel(pnl_vett.get("gruppoeffetti"), 1, 20, "Gruppo effetti", Integer.valueOf(2), null));
    // setta_filtri maps indices 1 to 6 to single values or pairs of effett_typeffet.
    cmb_vett.put("gruppoeffetti", new MyComboBox(pnl_vett.get("gruppoeffetti"), 25, GlobsBase.EFFETT_GRUPPIEFFETTI_ITEMS, false));
    // Ordinamento.
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
    // getOrderByCol maps the three indices to ORDER BY columns.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS, false));

    // Pannello campi da modificare.
    pnl_vett.put("pnl_effselcol", new MyPanel(pnl_vett.get("pnl_dati_vert_2"), null, "Campi da modificare"));
    pnl_vett.get("pnl_effselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_effselcol"), BoxLayout.PAGE_AXIS));
    
    // Crea la lista di dx/input. Impostazioni righe.
    ListParams lp_table = new ListParams(null);
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_effselcol";
    lp_table.LARGCOLS = new Integer[]{300};
    lp_table.NAME_COLS = new String[]{"Descrizione"};
    // Shows tabtit_descript, while delpulieff reads tabtit_namecol from the same row.
    lp_table.DATA_COLS = new String[]{"tabtit_descript"};
    
    // Tabella dei campi da modificare.
    tableinput = new MyTableInput(gl, gc, lp_table);
    // Multiple-interval selection lets several columns be reset in one run.
    tableinput.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tableinput_model = new MyTableInputModel(tableinput);
    JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
    scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
    pnl_vett.get("pnl_effselcol").add(scrollpane_tableinput);
    

    // **** panel_tab1 ****
    // Distanza dal bordo.
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    // Pannello dati.
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    // Pannello campi filtri aggiuntivi.
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
    
    // Panel categorie.
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
    // Pannello Categoria 1.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
    // DESC_CLIFOR is read only here, so these titles keep the value it held at build time after
    // setClifor changes it.
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione categoria 1 iniziale
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 20, "Dalla categoria", null, null));
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione categoria 1 finale
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 20, "Alla categoria", null, null));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello Categoria 2.
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione categoria 2 iniziale
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 20, "Dalla categoria", null, null));
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione categoria 2 finale
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 20, "Alla categoria", null, null));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
 
    
    // Panel gruppi.
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
    // Pannello gruppo 1.
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione gruppo 1 iniziale
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 20, "Dal gruppo", null, null));
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione gruppo 1 finale
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 20, "Al gruppo", null, null));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello gruppo 2.
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione gruppo 2 iniziale
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 20, "Dal gruppo", null, null));
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione gruppo 2 finale
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 20, "Al gruppo", null, null));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    
    // Panel zone.
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
    // Pannello zona 1.
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione zona 1 iniziale
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 20, "Dalla zona", null, null));
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione zona 1 finale
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 20, "Alla zona", null, null));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello zona 2.
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione zona 2 iniziale
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 20, "Dalla zona", null, null));
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione zona 2 finale
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 20, "Alla zona", null, null));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    
    // Panel agenti/pagamenti.
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
    // Pannello agente.
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    // Campi selezione agente iniziale
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 20, "Dall' agente", null, null));
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione agente finale
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 20, "All' agente", null, null));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello pagamento.
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    // Campi selezione pagamento iniziale
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 20, "Dal pagamento", null, null));
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione pagamento finale
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 20, "Al pagamento", null, null));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Destinazione.
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("filtriagg"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

    // Campi selezione destinazione1 iniziale
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 20, "Dalla destinazione", null, null));
    txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
    btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione destinazione1 finale
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 20, "Alla destinazione", null, null));
    txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
    btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Panel vettori.
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
    // Pannello vettore 1.
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione vettore 1 iniziale
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 20, "Dal vettore", null, null));
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione vettore 1 finale
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 20, "Al vettore", null, null));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello vettore 2.
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione vettore 2 iniziale
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 20, "Dal vettore", null, null));
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione vettore 2 finale
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 20, "Al vettore", null, null));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // **** panel_tab2 ****
    // Distanza dal bordo.
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    // Pannello dati.
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    
    // Prepara la lista.
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2, null, "Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

    int btn_height = 18; // H.
    int btn_width = 18; // W.

    // Base panel tasti sopra la tabella.
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

    // Pannelli tasti sopra la lista.
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // Focus is kept off this button so clicking it leaves the focus where it was.
    btn_tablesel_lis = new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza i movimenti contabili del dato selezionato", 30);
    btn_tablesel_lis.setFocusable(false);
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // The box starts ticked, matching setAllDocs(true) after each load, so by default no per-row
    // subject condition applies.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));

    // Pannello destro con i tasti di gestione lista.
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // Crea la lista. Impostazioni righe.
    ListParams lp_table_sel = new ListParams(null);
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    lp_table_sel.LARGCOLS = new Integer[]{80, 80, 300};
    lp_table_sel.NAME_COLS = new String[]{"Tipo", "Codice", "Ragione sociale"};
    // These columns are replaced by MyTableSelModel.init on its first call.
    lp_table_sel.DATA_COLS = new String[]{"clifor_codetype", "clifor_code", "clifor_ragsoc"};
    lp_table_sel.ABIL_COLS = new Boolean[]{false, false, false};
    
    // Crea la tabella.
    table_sel = new MyTableInput(gl, gc, lp_table_sel);
    // The model constructor installs itself and the column model, so it must be created after the
    // table.
    table_sel_model = new MyTableSelModel(table_sel);
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Scroller x Panel.
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // Totali in fondo.
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);

  }

  /**
   * Closes the program: it disposes the hosting dialog or removes the panel from Main.tabprog,
   * shuts down the toolbar, disconnects and drops the form references.
   */
  @Override
  public void finalize() {
    // A disabled exit button stops the close, so nothing is released while the toolbar disallows
    // leaving.
    if (! baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // When hosted in a dialog the dialog is disposed; otherwise the panel is removed from the
    // program tabs.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(context);
    }
    // Toolbar.
    baseform.getToolBar().finalize();
    // Disconnessione.
    Globs.DB.disconnetti(conn, false);
    // Connection closed first; context and baseform are then set to null, and any later call that
    // reaches them finds null.
    context = null;
    baseform = null;
  }


}
