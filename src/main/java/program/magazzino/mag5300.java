/*
 * Swing form that picks order documents (tesdoc rows whose tabdoc_typedoc is 1) through a large
 * set of range filters, then deletes whole orders or some of their rows, restores evasion
 * references, or prints and exports the orders. The constructor builds the widgets, wires the
 * listeners and loads defaults. Every job first calls setta_filtri, which rebuilds the shared
 * WHERE string that eliminaordini, stampa and the table model read. For each order,
 * check_delordine compares its movmag rows with the later movmag rows that point back to it and
 * decides which rows qualify under the ordevas and rigevas choices. Long jobs run in SwingWorker
 * tasks whose query runs on a helper thread, so the progress dialog's cancel button can cancel the
 * JDBC statement; eliminaordini also takes a record lock on each document before it writes.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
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
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyCheckBox;
import java.sql.PreparedStatement;
import program.db.DatabaseActions;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.concurrent.CancellationException;
import program.globs.ConvColumn;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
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

/**
 * Form bound to a Lis_Form. The maps txt_vett, cmb_vett, btn_vett, lbl_vett, chk_vett and pnl_vett
 * are not declared here and come from Application. They hold every widget under a string key, and
 * those keys are what setta_filtri, settaText, checkDati and the listeners look up. A key renamed
 * in initialize() must be renamed in every reader too, or the lookup returns null and the first
 * method call on it throws.
 */
public class mag5300 extends Application {

	/**
	 * Registered on the data fields by settaeventi through baseform.setDatiFocus. When a field
	 * loses focus, it passes that field to settaText, which then refreshes only the checks and
	 * description tied to that field, and only if its text changed.
	 */
	class MyFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form and used as PRG_NAME of the selection table. The row
	 * deletions in eliminaordini also pass it, while header deletions pass gl.program_2 instead.
	 */
	private String progname = "mag5300";
	/***********************************************************************************************
	 * Gestione ordini scaduti o da evadere                                                        *
	 * cancellazione di ordini a gruppi secondo dei parametri da definire o riporto riferimenti    *
	 * soggetto, tipo ordine, completamente evaso/da evadere/in parte evaso,                       *
	 * date soglia della presa carico o dei documenti di evasione                                   *
	 ***********************************************************************************************/

	public Connection conn = null;
	/**
	 * A single instance serves every data field, because settaText decides what to do from the
	 * component it receives.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Read only by the doccodeiniz list button. A non-empty typedoc list replaces that list's WHERE
   * with an OR group on tabdoc_typedoc, and a non-empty typesogg list adds an OR group on
   * causmag_typesogg. While both stay null, neither group is built.
   */
  private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

 /** stringa di clausola where da applicare alla query
 */  
  private String WHERE = null;	// filtri condivisi con l'elaborazione in background
	/**
	 * WHERE text of the last table load. MyTableModel.init(false) reloads only when WHERE differs
	 * from it, ignoring case. setta_filtri always yields at least the tabdoc_typedoc condition, so
	 * the empty start value makes the first init load.
	 */
	private String OLD_WHERE = "";
	/**
	 * Suffix appended to the titles of the category, group and zone panels in initialize().
	 */
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	/**
	 * Documents the user may use, loaded once by the constructor through Abildocs.getDocAut. When
	 * it is null, settaText and eliminaordini skip the authorization check entirely and accept
	 * every document code.
	 */
	private ArrayList<MyHashMap> abildocs_doc = null;
	/**
	 * Subject codes last seen by settaText. The destination multi-selection filter is rebuilt only
	 * when either code differs from these, so repeated focus changes on other fields do not reset
	 * a filter the user already set.
	 */
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	//labels
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	
	// labels Soggetto
	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;

	// labels categorie
	
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;

	// labels gruppi
	
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;

	// labels zone
	
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;

	// labels agenti pagamenti
	
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;

	// labels destinazioni 
	
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;

	// labels vettori
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	//tabelle
	private MyTableInput table = null;

  /**
   * variabili per gestire TabbedPane con JTable.
   * 
   */
  private MyTableModel table_model = null;
	/**
	 * Column model shared between the model constructor, which installs it on the table, and
	 * getColIndexView, which maps model columns to view positions through it.
	 */
	private MyTableInputColumns table_model_col = null;
	//labels
	private MyLabel lbl_countlista = null;
	//costanti private
	private static String[] TIPOSTAMPA_ITEMS = {"Eliminazione ordini", "Ripristino riferimenti"};
	/**
	 * Index 0 keeps orders whose rows are all fully evaded, index 1 keeps orders with no evasion
	 * row at all, and index 2 works row by row according to RIGEVAS_ITEMS. check_delordine applies
	 * these choices and eliminaordini uses the same index to decide whether the header goes too.
	 * TIPOSTAMPA_ITEMS above gives the operation: index 0 deletes, index 1 restores references.
	 */
	private static String[] ORDEVAS_ITEMS = {"Completamente evasi", "Completamente inevasi", "Parzialmente evasi"};
	/**
	 * Read only when ordevas is index 2. Index 0 keeps fully evaded rows, 1 keeps rows never
	 * evaded, and 2 keeps partly evaded rows with their residual quantity. settaComboEvas forces
	 * index 0 and disables the combo for the other ordevas choices.
	 */
	private static String[] RIGEVAS_ITEMS = {"Righe completamente evase", "Righe completamente inevase", "Righe parzialmente evase"};
	//componenti principali
	public Lis_Form baseform = null;
	/**
	 * Print and export helper, created anew by each stampa call. Its rs_dati, row counters,
	 * writers and value maps are shared with that call's background task and with setta_dati.
	 */
	private Print_Export export = null;

	/**
	 * The order of steps matters. The widgets must exist before gc.setComponents and settaeventi
	 * look them up. abildocs_doc must be loaded before settaPredef, because settaPredef reaches
	 * settaText through settacampi and settaText checks document authorization against that list.
	 */
	@SuppressWarnings("unused")
	public mag5300(Gest_Lancio gl, String args) {
		//connessione al db
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
   		// On a failed connection, construction stops after the message, before gl, gc, baseform
   		// and the widgets are set.
   		if(conn==null) {
   			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
   			return;
   		}
   		this.gl = gl;
   		// Colour manager for this program; setComponents applies it once initialize() has created
   		// every widget.
   		gc = new Gest_Color(gl.applic);
  		//inizializzo i componenti
   		initialize();
		//setto i componenti
	    gc.setComponents(this);
	    abildocs_doc = Abildocs.getDocAut(conn,gl.applic);
		//setto gli eventi
	    settaeventi();
		//setto i valori predefiniti
		settaPredef();
   	}
	
	/**
	 * Syncs the allselect checkbox with the argument and disables the table while everything is
	 * selected, so single clicks cannot undo the full selection. With an empty table, only the
	 * checkbox and the enabled state change. Otherwise rows 0 to rowCount-1 are selected, e.g.
	 * rows 0 to 4 for five rows, or the selection is cleared.
	 */
	public void setAllDocs(boolean selected) {
		chk_vett.get("allselect").setSelected(selected);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if(table.getRowCount()<=0)
			return;
		if(chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		else
			table.clearSelection();
	}

	/**
	 * A row-level choice only applies to partly evaded orders (ordevas index 2). For indexes 0 and
	 * 1, rigevas is reset to index 0 and disabled, so check_delordine and the action choice in
	 * eliminaordini never act on a leftover row choice. settaStato and settaPredef call this after
	 * enabling every combo, and the ordevas listener calls it on each change.
	 */
	public void settaComboEvas() {
		if(cmb_vett.get("ordevas").getSelectedIndex()==0 || cmb_vett.get("ordevas").getSelectedIndex()==1) {
			cmb_vett.get("rigevas").setSelectedIndex(0);
			cmb_vett.get("rigevas").setEnabled(false);			
		}
		else
			cmb_vett.get("rigevas").setEnabled(true);
	}
	
   	//settaPredef
   	public void settaPredef() {
   		//settata data da azienda
   		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
   		// The start date is the management year from the company record followed by -01-01, and
   		// the end date is today in display format. Fields hidden by the form configuration keep
   		// whatever value they had.
   		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
   		if(txt_vett.get("docdateiniz").isVisible())
   			txt_vett.get("docdateiniz").setMyText(docdateiniz);
   		if(txt_vett.get("docdatefine").isVisible())
   			txt_vett.get("docdatefine").setMyText(docdatefine);
   		//puliuscco i campi
   		gl.setKeysData(gl.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
   		// settaval true applies the no-print open mode, then refreshes enablement and every
   		// description through settaStato and settaText(null).
   		settacampi(Globs.MODE_NOPRINT,true);
   		// Runs last because the steps before it enable every combo, rigevas included.
   		settaComboEvas();
   	}
   	
   	//getOrderByCol
   	public String getOrderByCol() {
   		return "";
   	}

   	/**
   	 * Enables or disables every label, text field, button and combo together, following
   	 * baseform.stato_dati. Checkboxes and panels are not touched in the loops and are left to
   	 * gl.setKeysData.
   	 */
   	public void settaStato() {
   		for(Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);		
		for(Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		// Must come after the loops, which would otherwise leave rigevas enabled when ordevas is
		// index 0 or 1.
		settaComboEvas();
		// Lets the launcher apply its own state rules to the key fields after the general
		// enablement.
		gl.setKeysData(gl.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/**
	 * Validates fields and fills their descriptions. With comp null, every field is processed;
	 * settacampi passes null after an open mode is applied. Otherwise only the field that lost
	 * focus is processed, and only if isTextChanged says its text changed. Each lookup writes the
	 * description into the label paired with the field, so labels always match the codes they sit
	 * beside.
	 */
	public void settaText(Component comp) {
		try {
			ResultSet tabdoc = null;
	   		// A document code is accepted only when its tabdoc record has tabdoc_typedoc 1, the
	   		// type that setta_filtri also forces. A code of another type is cleared, its label
	   		// emptied and focus sent back to the field, with a warning.
	   		if( (comp==null||comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) 
	   			&& !txt_vett.get("doccodeiniz").getText().isEmpty() ) {
	   			tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
	   			// The label shows STR_NODATA until the record is found, so an unknown code stays
	   			// visibly marked.
	   			lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
	   			if(tabdoc!=null) {
					if( tabdoc.getInt("tabdoc_typedoc") != 1 ) {
						txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
						lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("doccodeiniz"));
						Globs.mexbox(context,"Attenzione","Tipo di documento non valido!",JOptionPane.WARNING_MESSAGE);
					}
					else {
						// A code outside the user's authorized documents is cleared as well. The
						// return also skips every lookup below for this call, including the
						// subject and range descriptions.
						if( abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false) ) {
							txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
							lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("doccodeiniz"));
							Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
							return;
						}
						lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
					}
				}
	   		}
	   		// The end code gets the same type and authorization checks as the start code,
	   		// independently of it, so each bound can fail on its own.
	   		if( (comp==null||comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) 
	   			&& !txt_vett.get("doccodefine").getText().isEmpty() ) {
	   			tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
	   			lbl_doccodefine_des.setText(Globs.STR_NODATA);
	   			if(tabdoc!=null) {
					if( tabdoc.getInt("tabdoc_typedoc") != 1 ) {
						txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
						lbl_doccodefine_des.setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("doccodefine"));
						Globs.mexbox(context,"Attenzione","Tipo di documento non valido!",JOptionPane.WARNING_MESSAGE);
					}
					else {
						if( abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false) ) {
							txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
							lbl_doccodefine_des.setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("doccodefine"));
							Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
							return;
						}
						lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
					}
				}
	   		}
			if(tabdoc!=null) tabdoc.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	   	// Destinations belong to one subject, so their descriptions are looked up only when both
	   	// subject codes are set and equal. With comp null, the first test is already true and comp
	   	// is never dereferenced.
	   	if( ((comp==null||comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) ||
	   		(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) &&
	   		 !txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) && txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt()) ) {
	   		//controlli
	   		Integer varind_type = null;
	   		// The combo index minus one gives the subject type, because index 0 is the empty
	   		// choice. A type equal to Clifor.TYPE_CLI maps to varind type 0 and Clifor.TYPE_FOR to
	   		// 1; any other type leaves varind_type null and skips the lookup.
	   		if( cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_CLI ) varind_type = 0;
	   		else if( cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_FOR ) varind_type = 1;
	   		if(varind_type!=null) {
		   		// Both destination bounds are resolved against the start subject code, which
		   		// equals the end code at this point.
		   		Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_iniz"),lbl_destin_1_iniz_des,Globs.STR_CAMPOINIZ);
		   		Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_fine"),lbl_destin_1_fine_des,Globs.STR_CAMPOFINE);
	   		}
	   	}
	   	//controlli
   		if(cmb_vett.get("clifor_type").getSelectedIndex()==0) {
   			// With no subject type chosen, subject codes cannot be resolved, so both code fields
   			// are blanked on every call, whatever comp is.
   			txt_vett.get("clifor_code_iniz").setText(Globs.DEF_STRING);
   	   		txt_vett.get("clifor_code_fine").setText(Globs.DEF_STRING);
   		}
   		else {
   			// Subject lookups pass the same index minus one as the type, so a code is resolved
   			// only among subjects of the chosen kind.
   			if(comp==null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged()) ) Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_code_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
			if(comp==null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged()) ) Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_code_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
   		}
   		// The range fields below follow one pattern: on a full refresh, or when the field itself
   		// changed, the helper looks the code up and writes its description into the paired label.
   		if(comp==null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,Globs.STR_CAMPOINIZ);
   		if(comp==null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_iniz"),lbl_zonadest_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_fine"),lbl_zonadest_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) ) Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) ) Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) ) Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) ) Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,Globs.STR_CAMPOFINE);
   		// Carrier lookups get no connection from this form. The vettore multi-selection buttons in
   		// initialize() also query through Globs.DB.CONN_DBGEN rather than conn.
   		if(comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
		//filtro del bottone destinazioni in base a clifor_code_iniz e clifor_code_fine
   		if( !SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt()) ) {
   			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
   			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
   			Integer varind_type = null;
	   		if( cmb_vett.get("clifor_type").getSelectedIndex()-1==0 ) varind_type = 0;
	   		else if( cmb_vett.get("clifor_type").getSelectedIndex()-1==1 ) varind_type = 1;
   			if( SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE) )
		   		btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
		   	else
		   		btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
   		}
	}
	
	/**
	 * Returns at once while baseform does not exist yet. When setOpenMode returns false, only
	 * enablement is refreshed. Otherwise the descriptions are refreshed too, because a new open
	 * mode may have changed field values.
	 */
	public void settacampi(int openmode,boolean settaval) {
		if(baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	/**
	 * The form has no key fields to check, so the toolbar's key check always passes.
	 */
	public Boolean checkChiavi() {
		return true;
   	}
	
	/**
	 * When the end code is hidden, the form works on a single document code and setta_filtri uses
	 * an equality test, so the start code becomes mandatory. With both fields visible, an empty
	 * range is allowed and every order type document qualifies. eliminaordini and stampa call this
	 * first and stop on false.
	 */
	public Boolean checkDati() {
		if( !txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty() ) {
			Globs.mexbox(context,"Attenzione","Codice documento obbligatorio!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		return true;
	}
  
  public String setta_filtri(
  ArrayList<String> sel_filters) {
  String tmp_where = "";
  String ret_filters = "";
  
  String popfilter = null;
  
  // WHERE is reset on each call, so it reflects only the current widgets. The order type condition
  // is always added, so WHERE is never empty and it never enters the returned subset.
  WHERE="";
  WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
  
  /**
   * Riferirmento documento iniziale e finale
   */
  if (txt_vett.get("doccodeiniz").isVisible() &&
      !txt_vett.get("doccodeiniz").getText().isEmpty()) {
    // With the end code hidden, the start code is an exact match; with it shown, the start code is
    // the lower bound of a string range.
    if (!txt_vett.get("doccodefine").isVisible()) {
      tmp_where = " @AND tesdoc_code = '" +
          sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
    }
    else {
      // String comparison means the range is alphabetical, e.g. "OA" to "OZ" keeps every code that
      // sorts between them, whatever its length.
      tmp_where = " @AND tesdoc_code >= '" +
          sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
    }
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("doccodeiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("doccodefine").isVisible() &&
      !txt_vett.get("doccodefine").getText().isEmpty()) {
    // The upper bound is inclusive, like every <= bound in this method.
    tmp_where = " @AND tesdoc_code <= '" +
        sqlText(txt_vett.get("doccodefine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("doccodefine"))
      ret_filters+=tmp_where;
  }
  // Multi-selection filters from the list buttons go into WHERE only and never into the returned
  // subset. This first one tests tabdoc_code.
  popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Date emissione iniziale e finale
   */
  if (txt_vett.get("docdateiniz").isVisible() &&
      !txt_vett.get("docdateiniz").getText().isEmpty()) {
    // getDateDB gives the database date format, and the date is compared as a quoted literal; both
    // bounds are inclusive.
    tmp_where = " @AND tesdoc_date >= '" +
      txt_vett.get("docdateiniz").getDateDB() + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docdateiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docdatefine").isVisible() &&
      !txt_vett.get("docdatefine").getText().isEmpty()) {
    // Both date fields start filled by settaPredef, so a fresh form already limits orders to the
    // management year up to today.
    tmp_where = " @AND tesdoc_date <= '" +
      txt_vett.get("docdatefine").getDateDB() + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docdatefine"))
      ret_filters+=tmp_where;
  } 
  
  /**
   * Numero doc. iniziale e finale
   */
  if (txt_vett.get("docnuminiz").isVisible() &&
      !txt_vett.get("docnuminiz").getInt().equals(0)) {
    // A number of 0 means the field is unset, so 0 can never serve as a bound.
    tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docnuminiz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docnumfine").isVisible() &&
      !txt_vett.get("docnumfine").getInt().equals(0)) {
    tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docnumfine"))
      ret_filters+=tmp_where;
  }
  
  /**
   * Gruppo doc. iniziale e finale
   */
  if (txt_vett.get("docgroupiniz").isVisible() &&
      !txt_vett.get("docgroupiniz").getText().isEmpty()) {
    // Group bounds compare as strings on tesdoc_group, escaped through sqlText like every typed
    // text.
    tmp_where = " @AND tesdoc_group >= '" +
        sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docgroupiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docgroupfine").isVisible() &&
      !txt_vett.get("docgroupfine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_group <= '" +
        sqlText(txt_vett.get("docgroupfine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docgroupfine"))
      ret_filters+=tmp_where;
  }
  
  /**
   * Intestatario
   */
  if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
    // Subject filters apply only once a subject type is chosen. The stored type is the combo index
    // minus one, e.g. index 2 gives tesdoc_typesogg = 1.
    tmp_where = " @AND tesdoc_typesogg = " +
        (cmb_vett.get("clifor_type").getSelectedIndex() - 1);
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("clifor_type"))
      ret_filters+=tmp_where;
    
    /**
     * clifor iniziale e finale
     */
    if (txt_vett.get("clifor_code_iniz").isVisible() &&
        !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
      tmp_where = " @AND tesdoc_cliforcode >= " +
          txt_vett.get("clifor_code_iniz").getInt();
      // A typed company-name range takes precedence. Code bounds enter WHERE only while both name
      // fields are empty, yet they still enter the returned subset when selected.
      if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() &&
          txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
      	WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_code_iniz"))
        ret_filters+=tmp_where;
    }
    if (txt_vett.get("clifor_code_fine").isVisible() &&
        !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
      tmp_where = " @AND tesdoc_cliforcode <= " +
          txt_vett.get("clifor_code_fine").getInt();
      if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() &&
          txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
      	WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_code_fine"))
        ret_filters+=tmp_where;
    }
      
    // filtro popup_lista clifor_code
    popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode",
        Popup_Filter.TYPECOL_INT);
    // Multi-selected subject codes map from clifor_code in the list to tesdoc_cliforcode in the
    // query, compared as integers.
    if (!Globs.checkNullEmpty(popfilter)) {
    	tmp_where += popfilter;
    	WHERE += tmp_where;
    }
    
    /**
     * Ragione sociale iniziale e finale
     */
    if (txt_vett.get("clifor_ragsoc_iniz").isVisible() &&
        !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
      // Name bounds compare as strings on tesdoc_clifordesc.
      tmp_where = " @AND tesdoc_clifordesc >= '" +
          sqlText(txt_vett.get("clifor_ragsoc_iniz").getText()) + "'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_ragsoc_iniz"))
        ret_filters+=tmp_where;
    }
    if (txt_vett.get("clifor_ragsoc_fine").isVisible() &&
        !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
      tmp_where = " @AND tesdoc_clifordesc <= '" +
          sqlText(txt_vett.get("clifor_ragsoc_fine").getText()) + "'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_ragsoc_fine"))
        ret_filters+=tmp_where;
    }
    
  }
  
  /**
   * Categoria clifor 1 iniziale e finale
   */
  if (txt_vett.get("categ_1_iniz").isVisible() &&
      !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
    // Category, group and zone conditions name clifor_* columns rather than tesdoc_* ones.
    tmp_where = " @AND clifor_categ_1 >= '" +
        sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("categ_1_fine").isVisible() &&
      !txt_vett.get("categ_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_1 <= '" +
        sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_1_fine"))
      ret_filters+=tmp_where;
  }  
  // filtro popup_lista catclifor_code
  popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Categoria clifor 2 iniziale e finale
   */
  if (txt_vett.get("categ_2_iniz").isVisible() &&
      !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_2 >= '" +
        sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("categ_2_fine").isVisible() &&
      !txt_vett.get("categ_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_2 <= '" +
        sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista catclifor_code
  popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Gruppo clifor 1 iniziale e finale
   */
  if (txt_vett.get("gruppo_1_iniz").isVisible() &&
      !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_1 >= '" +
        sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("gruppo_1_fine").isVisible() &&
      !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_1 <= '" +
        sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista grpclifor_code
  popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Gruppo clifor 2 iniziale e finale
   */
  if (txt_vett.get("gruppo_2_iniz").isVisible() &&
      !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_2 >= '" +
        sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("gruppo_2_fine").isVisible() &&
      !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_2 <= '" +
        sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista grpclifor_code
  popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zona 1 clifor iniziale e finale
   */
  if (txt_vett.get("zona_1_iniz").isVisible() &&
      !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_zona >= '" +
        sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zona_1_fine").isVisible() &&
      !txt_vett.get("zona_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_zona <= '" +
        sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zona 2 iniziale e finale
   */
  if (txt_vett.get("zona_2_iniz").isVisible() &&
      !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_zonasub >= '" +
        sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zona_2_fine").isVisible() &&
      !txt_vett.get("zona_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_zonasub <= '" +
        sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_2_fine"))
      ret_filters+=tmp_where;
  }
  
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * agente iniziale e finale
   */
  if (txt_vett.get("agenteiniz").isVisible() &&
      !txt_vett.get("agenteiniz").getText().isEmpty()) {
    // Agent bounds test tesdoc_codage, and the multi-selection below maps tabage_code onto the
    // same column.
    tmp_where = " @AND tesdoc_codage >= '" +
        sqlText(txt_vett.get("agenteiniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("agenteiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("agentefine").isVisible() &&
      !txt_vett.get("agentefine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codage <= '" +
        sqlText(txt_vett.get("agentefine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("agentefine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabage_code
  popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Pagamento iniziale e finale
   */
  if (txt_vett.get("pagaminiz").isVisible() &&
      !txt_vett.get("pagaminiz").getText().isEmpty()) {
    // Payment bounds test tesdoc_codpag, and the multi-selection maps tabpag_code onto it.
    tmp_where = " @AND tesdoc_codpag >= '" +
        sqlText(txt_vett.get("pagaminiz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("pagaminiz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("pagamfine").isVisible() &&
      !txt_vett.get("pagamfine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codpag <= '" +
        sqlText(txt_vett.get("pagamfine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("pagamfine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabpag_code
  popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Destinazione merce  iniziale e finale
   */
  if (txt_vett.get("destin_1_iniz").isVisible() &&
      !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
    // Destination bounds test tesdoc_coddes_1. The destination list itself is narrowed to one
    // subject by settaText.
    tmp_where = " @AND tesdoc_coddes_1 >= '" +
        sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("destin_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("destin_1_fine").isVisible() &&
      !txt_vett.get("destin_1_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_coddes_1 <= '" +
        sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("destin_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista varind_code
  popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Vettori iniziale e finale
   */
  if (txt_vett.get("vettore_1_iniz").isVisible() &&
      !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
    // Carrier 1 and carrier 2 filter separate columns, tesdoc_codvett_1 and tesdoc_codvett_2, each
    // with its own range and multi-selection.
    tmp_where = " @AND tesdoc_codvett_1 >= '" +
        sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("vettore_1_fine").isVisible() &&
      !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_1 <= '" +
        sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabvett_code
  popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }

  /**
   * Vettori iniziale e finale
   */
  if (txt_vett.get("vettore_2_iniz").isVisible() &&
      !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_2 >= '" +
        sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("vettore_2_fine").isVisible() &&
      !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_2 <= '" +
        sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabvett_code
  popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zone destinazioni iniziale e finale
   */
  if (txt_vett.get("zonadest_iniz").isVisible() &&
      !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
    // The destination's zone wins when it is set: IF takes varind_zona when it is neither NULL nor
    // empty, and clifor_zona otherwise. E.g. varind_zona '' and clifor_zona 'N1' compare 'N1' with
    // the bound.
    tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + 
        sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zonadest_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zonadest_fine").isVisible() &&
      !txt_vett.get("zonadest_fine").getText().isEmpty()) {
    tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + 
        sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zonadest_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona",
      Popup_Filter.TYPECOL_STR);
  // Unlike the range above, this multi-selection tests varind_zona directly, with no clifor_zona
  // fallback.
  if (!Globs.checkNullEmpty(popfilter)) {
    WHERE += popfilter;
  }
  
  /**
   * Controlla fixkeys e completa la query
   */
  if (gl.fixkeys != null) {
    for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
      // Each fixkeys value must be an ArrayList of String arrays indexed by Gest_Lancio.PAR_OPER
      // and PAR_VALUE; any other type throws ClassCastException here.
      ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
      for (int x=0; x<tmp_vett.size(); x++)
          WHERE += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] +
          " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'";
    }
  }
  
  // replaceFirst turns only the first marker into WHERE, and replaceAll turns the rest into AND.
  // Both take regular expressions, but "@AND" contains no special characters.
  WHERE = WHERE.replaceFirst("@AND", "WHERE");
  WHERE = WHERE.replaceAll("@AND", "AND");

  // The subset gets its own WHERE, so it can stand alone as the WHERE of a list.
  ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
  ret_filters = ret_filters.replaceAll("@AND", "AND");

  return ret_filters;
  }
  
  /**
   * Prepares text for a single-quoted SQL literal: each backslash is doubled and each quote
   * doubled, e.g. a\b becomes a\\b. Null passes through unchanged.
   */
  private String sqlText(String value) {
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Wires every listener. The constructor calls it once, after initialize(), because each widget
   * is looked up by key and a key that initialize() never created fails at the first method call
   * on it.
   */
  @Override
  public void settaeventi() {

    // One focus listener on all data fields drives settaText.
    baseform.setDatiFocus(focusListener);

    // Only the tab at index 3 reacts: showing it reloads the selection table when the filters
    // changed since the last load, and shows the rows already loaded otherwise.
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (baseform.tabbedpane.getSelectedIndex() == 0) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 1) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 3) {
            table_model.init(false);
          }
        }

      });
    }

    // Keeps the table selection in step with the checkbox.
    chk_vett.get("allselect").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setAllDocs(chk_vett.get("allselect").isSelected());
      }
    });

    // Keeps the subject multi-selection list on the chosen type. Picking the empty entry (index 0)
    // leaves the previous filter in place.
    cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
          btn_vett.get("clifor_lis").setFilterWhere(" @AND " + "clifor_codetype" + " = " + (cmb_vett.get("clifor_type").getSelectedIndex() - 1));
        }
      }
    });

    cmb_vett.get("ordevas").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        settaComboEvas();
      }
    });

    // Deletion needs the user's cancellation right and a confirmation through Popup_ConfMulti. The
    // operation then follows whatever tipostampa currently selects.
    btn_vett.get("delorders").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (!gl.cancellazione) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        } else if (! Popup_ConfMulti.showDialog(conn, gl.applic, null))
          return;
        
        eliminaordini(); 
        
      }
    });

    btn_vett.get("riporders").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // This action asks only for confirmation and always runs the restore operation.
        if (! Popup_ConfMulti.showDialog(conn, gl.applic, null)) 
          return;
        // Setting the combo before the call is what selects restore mode, because the task reads
        // tipostampa while it runs.
        cmb_vett.get("tipostampa").setSelectedIndex(1);
        eliminaordini();
      }
    });

    // Opens the list of order type documents, bounded above by the end code when one is set. The
    // chosen code is written and then validated by settaText, exactly as if the field had lost
    // focus.
    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("doccodeiniz").requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
        // sqlText escapes quotes and backslashes so that the typed code stays inside the SQL
        // literal. O'K becomes 'O''K'. The bound is used only if the end field is visible and not
        // empty.
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
          lp.WHERE += " @AND " + "tabdoc_code" + " <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
        // The causmag join supplies causmag_typesogg for the optional subject type group below.
        lp.JOIN = " LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = causmag_code";
        // Filtro per tutte le tipologie di documento.
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
          // A non-empty type list replaces the whole WHERE, dropping both the typedoc = 1 rule and
          // the end-code bound. E.g. types 1 and 3 give " @AND (tabdoc_typedoc = 1 OR
          // tabdoc_typedoc = 3)".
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
        // Subject types add a second OR group, e.g. the single value 0 gives " @AND
        // (causmag_typesogg = 0)".
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
          for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
            if (x == 0)
              lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("causmag_typesogg" + " = " + vett_docgen_typesogg.get(x));
            if (x == vett_docgen_typesogg.size() - 1)
              lp.WHERE = lp.WHERE.concat(")");
            else
              lp.WHERE = lp.WHERE.concat(" OR ");
          }
        }
        // An empty map means the list closed without a choice, so the field keeps its value.
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
          settaText((Component) txt_vett.get("doccodeiniz"));
        }
      }
    });

    btn_vett.get("doccodefine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("doccodefine").requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
          lp.WHERE += " @AND " + "tabdoc_code" + " >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
          settaText((Component) txt_vett.get("doccodefine"));
        }
      }
    });

    // Document list for the start date, number and group. The selected filters make setta_filtri
    // return only the subject, code and end-side bounds, so the start-side values do not narrow
    // their own list. Picking a document fills all three start fields at once.
    btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("docdateiniz").requestFocusInWindow();
        // The keys must match the ones setta_filtri tests; an unknown key just adds nothing.
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("clifor_type");
        sel_filters.add("clifor_code_iniz");
        sel_filters.add("clifor_code_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        sel_filters.add("docdatefine");
        sel_filters.add("docnumfine");
        sel_filters.add("docgroupfine");
        ListParams lp = new ListParams("tesdoc");
        lp.LISTNAME = "docdateiniz";
        // Preparo il JOIN.
        lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
        lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
        // This call also rebuilds the shared WHERE as a side effect.
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    // Mirror of the start list: the start-side bounds narrow the list, and the chosen document
    // fills the end date, number and group.
    btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("docdatefine").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("clifor_type");
        sel_filters.add("clifor_code_iniz");
        sel_filters.add("clifor_code_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        sel_filters.add("docdateiniz");
        sel_filters.add("docnuminiz");
        sel_filters.add("docgroupiniz");
        ListParams lp = new ListParams("tesdoc");
        lp.LISTNAME = "docdatefine";
        // Preparo il JOIN.
        lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
        lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    // Subject list for the start code. Nothing happens until a subject type is chosen, and a set
    // end code limits the list to codes not above it. The label is filled straight from the chosen
    // row, so no lookup runs.
    btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_code_iniz").requestFocusInWindow();
        if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        if (txt_vett.get("clifor_code_fine").isVisible() && txt_vett.get("clifor_code_fine").getInt() != 0)
          lp.WHERE = " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_code_fine").getInt();
        lp.LISTNAME = "clifor_code_iniz";
        lp.ORDERBY = " ORDER BY " + "clifor_code";
        // Clifor.lista gets the raw combo index here, not the index minus one used for the
        // filters.
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
          lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_code_fine").requestFocusInWindow();
        if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        if (txt_vett.get("clifor_code_iniz").isVisible() && txt_vett.get("clifor_code_iniz").getInt() != 0)
          lp.WHERE = " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_code_iniz").getInt();
        lp.LISTNAME = "clifor_code_fine";
        lp.ORDERBY = " ORDER BY " + "clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
          lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    // Company-name list ordered by clifor_ragsoc. Only the chosen name is copied, with no
    // description label.
    btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_ragsoc_iniz").requestFocusInWindow();
        if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        if (txt_vett.get("clifor_ragsoc_fine").isVisible() && txt_vett.get("clifor_ragsoc_fine").getInt() != 0)
          lp.WHERE = " @AND " + "clifor_ragsoc" + " <= " + txt_vett.get("clifor_ragsoc_fine").getInt();
        lp.LISTNAME = "clifor_ragsoc_iniz";
        lp.ORDERBY = " ORDER BY " + "clifor_ragsoc";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_ragsoc_fine").requestFocusInWindow();
        if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && txt_vett.get("clifor_ragsoc_iniz").getInt() != 0)
          lp.WHERE = " @AND " + "clifor_ragsoc" + " >= " + txt_vett.get("clifor_ragsoc_iniz").getInt();
        lp.LISTNAME = "clifor_ragsoc_fine";
        lp.ORDERBY = " ORDER BY " + "clifor_ragsoc";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    // Each call wires a list button to its own field and the opposite bound. 0 is passed for start
    // fields and 1 for end fields, and the label receives the chosen description.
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

    // Carrier buttons get no connection, in line with the carrier lookups in settaText.
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

    // The destination zone buttons pass their own field twice, in place of the opposite bound.
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

    // Destinations belong to one subject, so the list opens only when both subject codes are set
    // and equal and the type maps to varind type 0 or 1. A chosen row with an empty varind_code is
    // ignored.
    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("destin_1_iniz").requestFocusInWindow();
        // Solo con codici cli/for iniziale e finale uguali si cercano le sue destinazioni.
        if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT)
            && txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
          Integer varind_type = null;
          if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_CLI.intValue())
            varind_type = 0;
          else if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_FOR.intValue())
            varind_type = 1;
          if (varind_type == null)
            return;
          // The list is limited to the start subject's destinations of that type.
          HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
          if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
            txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
            lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
          }
        }
      }
    });

    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("destin_1_fine").requestFocusInWindow();
        if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT)
            && txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
          Integer varind_type = null;
          if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_CLI.intValue())
            varind_type = 0;
          else if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_FOR.intValue())
            varind_type = 1;
          if (varind_type == null)
            return;
          HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
          if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
            txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
            lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
          }
        }
      }
    });

    // Binds each field to its list button and to the toolbar's external program button, which
    // TBListener routes by the field that has focus.
    Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_code_iniz"), btn_vett.get("clifor_code_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_code_fine"), btn_vett.get("clifor_code_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"), btn_vett.get("clifor_ragsoc_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"), btn_vett.get("clifor_ragsoc_fine"), baseform.getToolBar().btntb_progext);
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

	// restituisce le righe dell'ordine filtrate secondo lo stato di evasione scelto nelle combo "ordevas" e "rigevas",
	// oppure null se l'ordine va escluso
	private ArrayList<MyHashMap> check_delordine(ResultSet rs_dati) throws Exception {
		// Returns the order rows that qualify, an empty list meaning a fully evaded order
		// qualifies as a whole, or null when the order is excluded. The combos are read here, so
		// their choices at run time decide the result.
		ArrayList<MyHashMap> vett_ordcurr = null;
		ArrayList<MyHashMap> vett_ordevas = null;
		// Current order rows are the movmag rows that carry the document's full key and
		// movmag_typemov 0. The statement is scrollable because first() is used to detect an empty
		// result.
		String querycurr = "SELECT * FROM movmag WHERE movmag_codemov = ? AND movmag_code = ? AND movmag_date = ?"
				+ " AND movmag_num = ? AND movmag_group = ? AND movmag_typesogg = ? AND movmag_cliforcode = ?"
				+ " AND movmag_typemov = 0";
		PreparedStatement pscurr = conn.prepareStatement(querycurr, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		pscurr.setString(1, rs_dati.getString("tesdoc_codmovmag"));
		pscurr.setString(2, rs_dati.getString("tesdoc_code"));
		pscurr.setString(3, rs_dati.getString("tesdoc_date"));
		pscurr.setInt(4, rs_dati.getInt("tesdoc_num"));
		pscurr.setString(5, rs_dati.getString("tesdoc_group"));
		pscurr.setInt(6, rs_dati.getInt("tesdoc_typesogg"));
		pscurr.setInt(7, rs_dati.getInt("tesdoc_cliforcode"));
		ResultSet tmprs = null;
		tmprs = pscurr.executeQuery();
		// first() is false on an empty result, leaving vett_ordcurr null. The method then returns
		// null, so an order without rows never qualifies.
		if (tmprs != null && tmprs.first()) {
			vett_ordcurr = DatabaseActions.getArrayListFromRS(tmprs, null, true);
			tmprs.close();
		}
		if (vett_ordcurr != null && vett_ordcurr.size() != 0) {
			// Evasion rows are movmag rows dated on or after the order whose *docorder columns
			// carry this order's code, date, number and group. They must also have a set row
			// reference and movmag_statusorder above 1. The FORCE INDEX hint names the
			// movmag_riforder index.
			String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE movmag_date >= ?"
					+ " AND movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codedocorder = ?"
					+ " AND movmag_dtdocorder = ? AND movmag_numdocorder = ? AND movmag_groupdocorder = ?"
					+ " AND movmag_rigadocorder > " + Globs.DEF_INT + " AND movmag_statusorder > 1";
			PreparedStatement psevas = conn.prepareStatement(queryevas, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psevas.setString(1, rs_dati.getString("tesdoc_date"));
			psevas.setInt(2, rs_dati.getInt("tesdoc_typesogg"));
			psevas.setInt(3, rs_dati.getInt("tesdoc_cliforcode"));
			psevas.setString(4, rs_dati.getString("tesdoc_code"));
			psevas.setString(5, rs_dati.getString("tesdoc_date"));
			psevas.setInt(6, rs_dati.getInt("tesdoc_num"));
			psevas.setString(7, rs_dati.getString("tesdoc_group"));
			tmprs = psevas.executeQuery();
			if (tmprs != null && tmprs.first()) {
				vett_ordevas = DatabaseActions.getArrayListFromRS(tmprs, null, true);
				tmprs.close();
			}
			// ordevas 0, fully evaded orders. Rows start as kept. A matching evasion row with
			// status 3, or a quantity covering the order quantity, marks the row as done; any
			// other match reduces the row's quantity by the evaded amount. E.g. ordered 10 with
			// evasions 4 and 6: after the first the residual is 6, and the second covers it. Any
			// row left after removal means the order is not fully evaded and null is returned.
			// Otherwise the empty list is returned, which still counts as a pass.
			if (cmb_vett.get("ordevas").getSelectedIndex() == 0) {
				if (vett_ordevas != null && vett_ordevas.size() != 0) {
					for (int x = 0; x < vett_ordcurr.size(); x++) {
						vett_ordcurr.get(x).put("delrow", false);
						for (int y = 0; y < vett_ordevas.size(); y++) {
							// A match needs the same code, date in database format, number, group
							// and row number. Code and group compare ignoring case.
							if (vett_ordevas.get(y).getString("movmag_codedocorder")
									.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
									&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
											.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
									&& vett_ordevas.get(y).getInt("movmag_numdocorder")
											.equals(vett_ordcurr.get(x).getInt("movmag_num"))
									&& vett_ordevas.get(y).getString("movmag_groupdocorder")
											.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
									&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
											.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
								if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								if (vett_ordevas.get(y).getDouble("movmag_quantita")
										.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita")
										- vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
								vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
							}
						}
					}
					// Removal runs backwards, so each remove(x) leaves the indexes still to visit
					// unchanged.
					for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
						if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
							vett_ordcurr.remove(x);
						}
					}
					if (vett_ordcurr.size() > 0) {
						return null;
					}
					return vett_ordcurr;
				}
				// Without any evasion row the order cannot be fully evaded.
				return null;
			}
			// ordevas 1, unevaded orders. Any evasion row excludes the order; otherwise every row
			// falls through to the final return.
			if (cmb_vett.get("ordevas").getSelectedIndex() == 1) {
				if (vett_ordevas != null && vett_ordevas.size() > 0) {
					return null;
				}
			} else if (cmb_vett.get("ordevas").getSelectedIndex() == 2) {
				// rigevas 0 keeps only fully evaded rows, those matched with status 3 or with a
				// covering quantity. The result is null when no row qualifies or when there is no
				// evasion row at all.
				if (cmb_vett.get("rigevas").getSelectedIndex() == 0) {
					if (vett_ordevas != null && vett_ordevas.size() != 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							vett_ordcurr.get(x).put("delrow", true);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
										vett_ordcurr.get(x).put("delrow", false);
										break;
									}
									if (vett_ordevas.get(y).getDouble("movmag_quantita")
											.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
										vett_ordcurr.get(x).put("delrow", false);
										break;
									}
								}
							}
						}
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
					return null;
				}
				// rigevas 1 drops every row with a full or partial evasion, leaving rows never
				// evaded. Without an evasion list, control falls through to the final return with
				// every row.
				if (cmb_vett.get("rigevas").getSelectedIndex() == 1) {
					if (vett_ordevas != null && vett_ordevas.size() >= 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							vett_ordcurr.get(x).put("delrow", false);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
									if (vett_ordevas.get(y).getDouble("movmag_quantita")
											.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
									// A positive quantity smaller than the ordered one is a
									// partial evasion and also drops the row. DEF_DOUBLE is the
									// lower limit it must exceed.
									if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) > 0
											&& vett_ordevas.get(y).getDouble("movmag_quantita")
													.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) < 0) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
								}
							}
						}
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
				} else if (cmb_vett.get("rigevas").getSelectedIndex() == 2) {
					// rigevas 2 keeps only partly evaded rows: status not 3 and a quantity above
					// DEF_DOUBLE but below the ordered one. Their quantity becomes the residual
					// rounded to three decimals, e.g. ordered 10 and evaded 3.5 leaves 6.5. The
					// first such match for a row decides.
					if (vett_ordevas != null && vett_ordevas.size() != 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							vett_ordcurr.get(x).put("delrow", true);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))
										&& !vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)
										&& vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) > 0
										&& vett_ordevas.get(y).getDouble("movmag_quantita")
												.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) < 0) {
									vett_ordcurr.get(x).put("delrow", false);
									Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita")
											- vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
									vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
									break;
								}
							}
						}
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
					return null;
				}
			}
			// Reached for ordevas 1 without evasions and for rigevas 1 without an evasion list:
			// every order row qualifies.
			return vett_ordcurr;
		}
		return null;
	}

	/**
	 * Runs the selected operation over every document that matches the filters, in a background
	 * task. It returns true as soon as the task is queued; done() reports the outcome.
	 */
	public Boolean eliminaordini()
	{
		if (!checkDati())
			return false;
		// The bar stays indeterminate until the query has returned and the rows are counted.
		baseform.progress.init(0,100,0,true);

		// Local worker; fields it shares with its cancel listener and with done() are kept as
		// instance fields.
		class MyTask extends SwingWorker<Object, Object>
	    {
			private Statement st = null;
			private ResultSet rs_dati = null;
			private String query = Globs.DEF_STRING;
			/**
			 * The cancel listener sets this to RET_CANCEL, and it is returned when the loop ends
			 * normally.
			 */
			private String ret = Globs.RET_OK;

			private String coordi_code = null;
			private String coordi_appl = null;
			/**
			 * Shared with done(), which frees whatever key is left here.
			 */
			private String chiavelock;

			/**
			 * The toolbar's report code and the program id are read when the task is built, on the
			 * event thread, before the work moves to the background.
			 */
			MyTask()
			{
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				chiavelock = Globs.DEF_STRING;
			}

			@Override
			protected String doInBackground()
			{
				try
				{
					// Refreshes WHERE from the widgets. The query then reads tesdoc rows with all
					// columns through Coordi.getQuery.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");


					String orderby = Globs.DEF_STRING;
					String groupby = null;
					query = Coordi.getQuery(null, coordi_code, gl.applic, "tesdoc", fixcols, null, WHERE, groupby, orderby);

					setMessage(1,"Esecuzione Query...");
					// Scroll-insensitive because the row count is taken by jumping to last() and
					// back to first().
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Old listeners are removed, so the cancel button acts only on this task's
					// statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// A second press during an ongoing cancel is ignored.
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ","    No    "};
							// The default button is No (opt[1]), and any answer other than Yes
							// leaves the task running.
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this); // per impedire di richiamare l'annullamento piu' volte.
							baseform.progress.setCancel(true);
							setMessage(1,"Annullamento operazione in corso...");
							try { st.cancel(); ret = Globs.RET_CANCEL; }
							catch(SQLException e1) {Globs.gest_errore(null,e1,true,false);}
						}
					});
					// The query runs on a helper thread while this worker joins it, which leaves
					// the statement reachable by the cancel listener and its st.cancel() call. A
					// cancelled or failed query leaves rs_dati null, which is handled below as no
					// data.
					Thread t = new Thread(new Runnable() {public void run() {try{rs_dati = st.executeQuery(query);}catch(SQLException e){Globs.gest_errore(context,e,true,true);}}});
					t.start();
					t.join();
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (rs_dati == null)
						return Globs.RET_NODATA;
					// next() moves to the first row; false means the filters matched nothing.
					if (!rs_dati.next())
						return Globs.RET_NODATA;

					rs_dati.last();
					// The row count is the last row's number. E.g. 250 rows make the bar run from
					// 0 to 250.
					int totrecords = rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);

					// Back to the first row for the loop, which ends when isAfterLast turns true.
					rs_dati.first();

					boolean check_write = false;

					// Primary key columns of tesdoc. Their values, concatenated after "tesdoc",
					// form the lock key.
					ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");

					while (!rs_dati.isAfterLast())
					{
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(rs_dati.getRow());
						// Integer division, e.g. row 3 of 8 shows 37 %.
						setMessage(2,Integer.toString(rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+rs_dati.getRow()+" di "+totrecords);

						// Documents the user may not use are passed over without a message.
						if (abildocs_doc != null && !Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc, null, false))
						{
							rs_dati.next();
							continue;
						}

						ArrayList<MyHashMap> vett_ordcurr = null;
						// Only deletion (tipostampa 0) checks the evasion state. Restoring
						// references (tipostampa 1) processes every filtered document.
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
						{
							try
							{
								// A null result means the order fails the evasion test and is
								// skipped. An exception stops the whole task with RET_ERROR.
								vett_ordcurr = check_delordine(rs_dati);		// controllo controdocumenti
								if (vett_ordcurr == null)
								{
									rs_dati.next();
									continue;
								}
							}
							catch (Exception e)
							{
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							}
						}


						chiavelock = "tesdoc";
						for (int i=0; i<name_keys.size();i++)
							chiavelock = chiavelock.concat(rs_dati.getString(name_keys.get(i)));
						// Readable name for lock and error messages: code, date, number, and group
						// when present.
						String name_record = rs_dati.getString("tesdoc_code")+Lang.traduci(" del ")+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_dati.getString("tesdoc_date"))+Lang.traduci(" numero ")+rs_dati.getInt("tesdoc_num");
						if (! rs_dati.getString("tesdoc_group").isEmpty())
							name_record = name_record.concat(" "+rs_dati.getString("tesdoc_group"));
						int retmsg = 0;
						// While another session holds the lock, the user may retry (0), skip (1)
						// or cancel (2). Retry loops until the lock is gone or another button is
						// pressed.
						MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
						if (lock != null)
						{
							while (retmsg == 0 && lock != null)
							{
								String mex = Lang.traduci("Il documento \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
								retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
								if (retmsg != 0) break;
								lock = Globs.DB.isLockDB(conn,chiavelock);
							}
						}
						// The lock is set only when the record is processed; on Skip or Cancel
						// the key is cleared so done() does not free a lock taken elsewhere.
						if (retmsg == 0)
							Globs.DB.setLockDB(conn, gl.applic,chiavelock);
						else
							chiavelock = Globs.DEF_STRING;
						// Skip moves on without writing, and Cancel ends the task with RET_CANCEL.
						if (retmsg == 1)
							rs_dati.next();
						else if (retmsg == 2)
							return Globs.RET_CANCEL;
						else
						{
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
							{
								boolean deltestata = false;
								boolean riprgiacen = false;
								// ordevas 0 deletes the whole order, ordevas 1 deletes it after
								// calling Gest_Mag.scrivi_giacenza, and ordevas 2 deletes only the
								// rows returned by check_delordine. For ordevas 2, scrivi_giacenza
								// is called for rigevas 1 and 2 but not for rigevas 0.
								if (cmb_vett.get("ordevas").getSelectedIndex() == 0)
								{
									deltestata = true;
									riprgiacen = false;
								}
								else if (cmb_vett.get("ordevas").getSelectedIndex() == 1)
								{
									deltestata = true;
									riprgiacen = true;
								}
								else if (cmb_vett.get("ordevas").getSelectedIndex() == 2)
								{
									deltestata = false;
									if (cmb_vett.get("rigevas").getSelectedIndex() == 0)
										riprgiacen = false;
									else if (cmb_vett.get("rigevas").getSelectedIndex() == 1)
										riprgiacen = true;
									else if (cmb_vett.get("rigevas").getSelectedIndex() == 2)
										riprgiacen = true;
								}
	
								if (deltestata)
								{
									boolean err = true;
									if (riprgiacen)
									{
										MyHashMap keys = new MyHashMap();
										keys.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										keys.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										keys.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										keys.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										keys.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										keys.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										// Called with true before the rows go; the row branch
										// below calls it again with false when rows remain.
										err = Gest_Mag.scrivi_giacenza(conn, context, gl.applic, keys,true);
									}
									MyHashMap keys = new MyHashMap();
									keys.put("movmag_code", rs_dati.getString("tesdoc_code"));
									keys.put("movmag_date", rs_dati.getString("tesdoc_date"));
									keys.put("movmag_num", rs_dati.getInt("tesdoc_num"));
									keys.put("movmag_group", rs_dati.getString("tesdoc_group"));
									keys.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
									keys.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
									// The header is deleted only when annulla_magazzino returns
									// true. Its where keys mirror the tesdoc key.
									err = Gest_Mag.annulla_magazzino(conn,context,gl.applic,keys,true);
									if (err)	// solo se ritorna OK allora si cancella il documento
									{
										DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.program_2,true,true,false);
										tab.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										tab.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										tab.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										tab.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										tab.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										err = tab.delete();
										if (! err)
											Globs.mexbox(context, "Errore", "Errore eliminazione documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
									}
								}
								else
								{
									// Row mode deletes each returned row by its full key,
									// movmag_riga included. A failed delete stops the task with
									// RET_ERROR before the lock is freed here, and done() then
									// frees it.
									if (vett_ordcurr != null && vett_ordcurr.size() > 0)
									{
										MyHashMap tesdoc = new MyHashMap();
										tesdoc.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										tesdoc.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										tesdoc.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										tesdoc.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										tesdoc.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));

										if (riprgiacen)
											Gest_Mag.scrivi_giacenza(conn,context,gl.applic,tesdoc,true);

										// Row deletions pass progname, while header deletions pass
										// gl.program_2.
										DatabaseActions tab_movmag = new DatabaseActions(context,conn,"movmag",progname);
										for (int x=0;x<vett_ordcurr.size();x++)
										{
											// A fresh where map per row, so keys from the previous
											// row cannot carry over.
											tab_movmag.where = new MyHashMap();
											tab_movmag.where.put("movmag_code", vett_ordcurr.get(x).getString("movmag_code"));
											tab_movmag.where.put("movmag_date", vett_ordcurr.get(x).getDateDB("movmag_date"));
											tab_movmag.where.put("movmag_num", vett_ordcurr.get(x).getInt("movmag_num"));
											tab_movmag.where.put("movmag_group", vett_ordcurr.get(x).getString("movmag_group"));
											tab_movmag.where.put("movmag_riga", vett_ordcurr.get(x).getInt("movmag_riga"));
											tab_movmag.where.put("movmag_typesogg", vett_ordcurr.get(x).getInt("movmag_typesogg"));
											tab_movmag.where.put("movmag_cliforcode", vett_ordcurr.get(x).getInt("movmag_cliforcode"));
											if (! tab_movmag.delete())
											{
												Globs.mexbox(context, "Errore", "Errore eliminazione riga "+vett_ordcurr.get(x).getInt("movmag_riga")+" del documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
										}
										// aggiornamento tesdoc
										tab_movmag.where = new MyHashMap();
										tab_movmag.where.put("movmag_code", rs_dati.getString("tesdoc_code"));
										tab_movmag.where.put("movmag_date", rs_dati.getString("tesdoc_date"));
										tab_movmag.where.put("movmag_num", rs_dati.getInt("tesdoc_num"));
										tab_movmag.where.put("movmag_group", rs_dati.getString("tesdoc_group"));
										tab_movmag.where.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab_movmag.where.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										// A null select means the document has no rows left, so
										// the header is deleted too. Otherwise the result set is
										// closed and, when riprgiacen is set, scrivi_giacenza is
										// called again with false.
										ResultSet movmag = tab_movmag.select();
										if (movmag == null)
										{
											DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.program_2,true,true,false);
											tab.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
											tab.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
											tab.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
											tab.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
											tab.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
											tab.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
											boolean err = tab.delete();
											if (! err)
												Globs.mexbox(context, "Errore", "Errore eliminazione testata del documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
										}
										else
										{
											try {movmag.close();}catch(SQLException e){Globs.gest_errore(context,e,false,false);}
											if (riprgiacen)
												Gest_Mag.scrivi_giacenza(conn,context,gl.applic,tesdoc,false);
										}
	
	
									}
								}
							}
							else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
							{
								// Restore mode hands the document key to
								// Gest_Mag.ripristinoRifOrdEvas and changes nothing else here.
								Gest_Mag.ripristinoRifOrdEvas(conn,context,gl.applic,rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"));
							}
	
							// Records that at least one document was processed. A run where every
							// document was skipped ends with RET_NODATA.
							check_write = true;
	
							// The lock is freed before moving on; done() frees it again for the
							// last key in case a return left one set.
							Globs.DB.freeLockDB(conn, chiavelock);
	
							rs_dati.next();
						}
					}	// fine While
					if (! check_write)
						return Globs.RET_NODATA;
				}
				catch (SQLException e)
				{
					// SQL errors are reported and end the task with RET_ERROR; done() then shows
					// no further message.
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e)
				{
					// An interrupted join counts as a cancel.
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}

				return ret;
		    }

			@Override
	        protected void done()
			{
				baseform.progress.finish();
				// Covers a return from inside the loop after a lock was set, such as a failed row
				// delete.
				Globs.DB.freeLockDB(conn, chiavelock);

				String ret = null;
				try
				{
					ret = (String) get();
					// Only RET_OK and RET_NODATA get a message here; errors were reported where
					// they happened, and a cancel shows nothing.
					if (ret.equals(Globs.RET_OK))
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_NODATA))
					    Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
				}
				catch(InterruptedException e) {Globs.gest_errore(context,e,true,true);}
				catch(ExecutionException e)   {Globs.gest_errore(context,e,true,true);}
	        }

			/**
			 * Modes 0 to 2 write the progress dialog's message slots, and mode 3 closes the
			 * dialog.
			 */
			public void setMessage(int mode, String str)
		    {
		          switch (mode)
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
		          }
	        }
	    }	// Mytask


	    final MyTask taskprint = new MyTask();
		// execute() is queued on the event thread, so the method returns before any work starts.
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute();}});
		return true;
	}
	 
	/**
	 * Prints or exports the orders that check_delordine accepts, using the report layout (coordi
	 * records) tied to the toolbar's report code. It returns false if the export setup or the
	 * output file fails, and true once the task is queued.
	 */
	@Override
	public Boolean stampa(String destin)
	{
		if (!checkDati())
		return false;
		
		// A new helper for each call, so state from the previous print cannot leak into this one.
		export=new Print_Export(null,context,gl);

    	if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
    		return false;
        
        if (!export.settaFile())
    		return false;

        baseform.progress.init(0,100,0,true);

        class MyTask extends SwingWorker<Object, Object>
        {     
            private Statement st = null;
            private String query = Globs.DEF_STRING;
        	private String ret = Globs.RET_OK;
        	
        	private String coordi_code =baseform.getToolBar().coordi_code;
        	private String coordi_appl=gl.applic;
        	
        	private ResultSet rs_ordrows=null;
        	
        	/**
        	 * Parameter values by section. CC_VALUES gets per-document values, CF_VALUES the
        	 * running total, and setta_dati searches all four maps in the order CT, CC, CR, CF.
        	 */
        	private MyHashMap CT_VALUES = new MyHashMap();
        	private MyHashMap CC_VALUES = new MyHashMap();
        	private MyHashMap CR_VALUES = new MyHashMap();
        	private MyHashMap CF_VALUES = new MyHashMap();
      	  
        	@Override
            protected String doInBackground() {
                
            	try {
            		
            		// Brings WHERE up to date before the query is built.
            		setta_filtri(null);
            		
            		ArrayList<String> fixcols = new ArrayList<String>();
            		fixcols.add("*");

            		String orderby=Globs.DEF_STRING;
            		String groupby=null;
            		
            		// Reads the layout's own table (coordi_tablegen) with the same WHERE, rather
            		// than a fixed tesdoc query.
            		query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null, WHERE, groupby, orderby);
            
            		System.out.println(query);
            		
        			setMessage(1, "Esecuzione Query...");
        			 // Forward-only with a fetch size of 100, so rows are fetched in batches of
        			 // 100 and the whole result is not read up front.
        			 st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
        			 st.setFetchSize(100);
        			
        			//the cancel button cancels the running statement
      				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
      					baseform.progress.btn_annulla.removeActionListener(act);           				
      				
      				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
    		         @Override
    		         public void actionPerformed(ActionEvent e) {
    		         	if (baseform.progress.isCancel())
    		         		return;
    		         	Object[] opt = {"    Si    ", "    No    "};
    	 			 	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
    			 				JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    	 			 	if (retmsg!=0)
    	 			 		return;
      		         	baseform.progress.btn_annulla.removeActionListener(this);
      		         	baseform.progress.setCancel(true);
      		         	setMessage(1, "Annullamento operazione in corso...");
    		             try {
    		            	 st.cancel();
    		            	 ret=Globs.RET_CANCEL;
    					} catch (SQLException e1) {
    						Globs.gest_errore(null, e1, true, false);
    					}
    		         }
      		         });
        			//la query gira in un thread separato, così il bottone annulla può interromperla
        			  Thread t = new Thread(new Runnable() {
        					public void run() { 
        						try {
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context,e, true, true);
								}  
        					}
        				  });
        			  t.start();
        			  t.join();

        		    // A cancel during the query ends the task before anything is written.
        		    if (baseform.progress.isCancel())
        		    	return Globs.RET_CANCEL;

        		    if (export.rs_dati==null)
        		    	return Globs.RET_NODATA;
        		    
        		    // next() positions on the first row, so the fixed fields can be read from it.
        		    if (!export.rs_dati.next())
        		    	return Globs.RET_NODATA;
        		    
        		    // Layout records by type: 3 is written for each document, 4 and 5 after the
        		    // last one, and 1 holds the fixed fields. The type 2 result is read but not
        		    // kept.
        		    Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
       			ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
                ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
                ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
                ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
       			// Fixed fields are filled from the first data row and written once, before any
       			// document.
       			if (coordi_ff != null) setta_dati(coordi_ff,export.rs_dati);
       			export.scrivi_fissi();
                
       			// The total comes from a totcount column that the generated query must supply, not
       			// from scrolling.
       			export.tot_row=export.rs_dati.getInt("totcount");
        			
       			// From here the bar runs from 0 to the total.
       			baseform.progress.init(0,export.tot_row,0,false);
        			
        	    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
        	    
        	    boolean check_write=false;
        	    // The loop ends at isAfterLast. The closing sections and the last-page fixed part
        	    // are written once, and lastpage is true only for that write.
        	    while (true) {
        	    	
        	    	//ciclo su dati...
        	    	if (export.rs_dati.isAfterLast()) {
        	    		// If every document was skipped, nothing closing is written and the result
        	    		// is no data.
        	    		if (!check_write)
        	    			return Globs.RET_NODATA;
        	    		//siamo all'ultima riga
    	                if (coordi_cr!=null)
                        {
                        	setta_dati(coordi_cr,export.rs_dati);
				            export.scrivi_ciclici(coordi_cr);
                        }
   	                if (coordi_cf!=null)
                        {
	                    	setta_dati(coordi_cf,export.rs_dati);
				            export.scrivi_ciclici(coordi_cf);
                        }

	        				//serve per la stampa piede all'ultima pagina
   	                export.lastpage=true;
   	                export.scrivi_fissi();
   	                export.lastpage=false;
   	                break; //esci da while (true)
  	                
    	        	  }
    	        	  
        	        if (baseform.progress.isCancel())
        	        	return Globs.RET_CANCEL;

        	        // cur_row counts every document read, skipped ones included, and RIGACORPOPROG
        	        // in setta_dati reports it.
        	        export.cur_row++;
        	        baseform.progress.setval(export.cur_row);
        	        setMessage(2, (export.cur_row*100/(export.tot_row))+" %");
        	        setMessage(1, "Elaborazione Record "+(export.cur_row)+" di "+export.tot_row );
        	        
        	        ArrayList<MyHashMap> vett_ordcurr=null;
        	        try {
						// Documents rejected by check_delordine are skipped. Here, unlike in
						// eliminaordini, an error on one document is reported and processing moves
						// on.
						vett_ordcurr = check_delordine(export.rs_dati);
						//se check_delordine restituisce null passo al record successivo
						if (vett_ordcurr==null) {
							export.rs_dati.next();
							continue;
						}
					} catch (Exception e) {
						Globs.gest_errore(context,e, true, true);
						export.rs_dati.next();
						continue;
					}
        	        
        	        // Values for the layout parameters CC_DOCNUM and CC_DOCDESC.
        	        CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(
        		    			export.rs_dati.getInt("tesdoc_num"),
        		    			export.rs_dati.getString("tesdoc_group"),
        		    			export.rs_dati.getInt("tesdoc_cliforcode")));
        	        CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(
        		    			export.rs_dati.getString("tesdoc_code"),
        		    			export.rs_dati.getString("tesdoc_date"),
        		    			export.rs_dati.getInt("tesdoc_num"),
        		    			export.rs_dati.getString("tesdoc_group"),
        		    			export.rs_dati.getInt("tesdoc_cliforcode")));

        	        // Text export writes CSV. A header of column names is written on the first
        	        // result row when expcolcsv is set, then one line per document. Columns 1 to
        	        // count-1 are written, so the last result column is left out, and null values
        	        // become empty cells.
        	        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
        	        	if (export.rs_dati.isFirst()&&export.expcolcsv) {
        	        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
        	        			if (rsmd.getColumnName(x)!=null)
           	        		       export.linetext.write(rsmd.getColumnName(x));
        	        			if (x!=(rsmd.getColumnCount()-1))
        	        				export.linetext.write(export.sepcarcsv);
        	        		}
        	        		export.linetext.newLine();
        	        		export.linetext.flush();
        	        	}
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
 	        			    if (export.rs_dati.getString(x)!=null)
        	        		    export.linetext.write(export.rs_dati.getString(x));
        	        		if (x!=(rsmd.getColumnCount()-1))
        	        			export.linetext.write(export.sepcarcsv);
        	        	}
						export.linetext.newLine();
						export.linetext.flush();
					} else
        	        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
        	        	if (export.rs_dati.isFirst()) {
        	        		export.linehtml.append("<tr>\n");
        	        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
     	        			    if (rsmd.getColumnName(x)!=null) {
        	        		       export.linehtml.append("<td>"+rsmd.getColumnName(x) +"</td>\n");
     	        			    } else
     	        			    	 export.linehtml.append("<td></td>\n"); 
        	        		}
        	        		export.linehtml.append("</tr>\n");
        	        		export.linehtml.flush();
        	        	}
        	        	export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
     	        			    if (export.rs_dati.getString(x)!=null) {
        	        		       export.linehtml.append("<td>"+export.rs_dati.getString(x) +"</td>\n");
     	        			    } else
     	        			    	export.linehtml.append("<td></td>\n"); 

						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					} else    
						{
                    	//scrivi il ciclico principale
        				if (coordi_cc!=null)
                        {
        					// Any other print type fills and writes the per-document section from
        					// the current row.
        					setta_dati(coordi_cc,export.rs_dati);
				            export.scrivi_ciclici(coordi_cc);
                        }
    	        	}    
            	  
        	        // Running document total for the closing section, e.g. amounts 100.0 and 50.5
        	        // give CF_TOTDOC 150.5.
        	        CF_VALUES.put("CF_TOTDOC",export.rs_dati.getDouble("tesdoc_impdoc")+CF_VALUES.getDouble("CF_TOTDOC"));
        	        check_write=true;
        			export.rs_dati.next(); // vai al prossimo record
        			
        	    } //fine while (true)

            	} catch(SQLException e) {
    				Globs.gest_errore(context,e, true, true);
    				return Globs.RET_ERROR;
    			} catch (IOException e) {
    				Globs.gest_errore(context,e, true, true);
    				return Globs.RET_ERROR;
    			} catch (InterruptedException e) {
      	 			Globs.gest_errore(context,e, true, false);
      	 			return Globs.RET_CANCEL;
      	 		}

                return ret;
            }

            @Override
            protected void done() {
            	// The progress dialog closes before the result is read.
            	baseform.progress.finish();
                final String risultato;
                try {
                	if (export.rs_dati!=null) //serve perché quando si annulla è null
                		export.rs_dati.close();
                	if (st!=null)
                		st.close();
                    // get() rethrows a worker failure as ExecutionException. Every outcome reaches
                    // export.end_doc, so the output is always finished.
                    risultato=(String) get();
                    export.end_doc(risultato);
                } catch (ExecutionException e) {
                	    export.end_doc(Globs.RET_ERROR);
                		Globs.gest_errore(context, e, true, false);
                    } catch(CancellationException e2) {
                    	export.end_doc(Globs.RET_CANCEL);
                		Globs.gest_errore(context, e2, true, false);
                    } catch (InterruptedException e) {
                    	export.end_doc(Globs.RET_CANCEL);
              	 		Globs.gest_errore(context, e, true, false);
                    } catch (SQLException e) {
                    	export.end_doc(Globs.RET_CANCEL);
              	 		Globs.gest_errore(context, e, true, false);
					}            
		          }
          
		   /**
		    * Copies the values of one layout section into export.vettdf when coordi_type is 1, and
		    * into export.vettdc otherwise. coordi_object 1 takes the named column of the current
		    * data row through ConvColumn.convIntValues. coordi_object 2 resolves a parameter:
		    * DATAINIZ and DATAFINE are empty, RIGACORPOPROG is the current row counter, and others
		    * come from the value maps. An unknown name stays DEF_STRING, and other object kinds
		    * are skipped.
		    */
		   public void setta_dati(ResultSet rs_coordi,
				   ResultSet rs_dati) {
			  try {
               String param=Globs.DEF_STRING;
          		String valore=Globs.DEF_STRING;
          		// Section records are replayed from the first each time, so the coordi result sets
          		// must allow first().
          		rs_coordi.first();
          		while (!rs_coordi.isAfterLast()) {
          			valore=Globs.DEF_STRING;
          			if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2) {
          				param = rs_coordi.getString("coordi_param");
          				if (rs_coordi.getInt("coordi_object")==2) {
                  			if (param.equalsIgnoreCase("DATAINIZ")) 
            					valore="";
                  			else
                  			if (param.equalsIgnoreCase("DATAFINE"))
            					valore="";
                  			else
                  			if (param.equalsIgnoreCase("RIGACORPOPROG"))
            					valore=String.valueOf(export.cur_row);
                  			else
                  			if (CT_VALUES.containsKey(param))
            					valore=String.valueOf(CT_VALUES.get(param));
                  			else
                  			if (CC_VALUES.containsKey(param))
            					valore=String.valueOf(CC_VALUES.get(param));
                  			else
                  			if (CR_VALUES.containsKey(param))
            					valore=String.valueOf(CR_VALUES.get(param));
                  			else
                  			if (CF_VALUES.containsKey(param))
            					valore=String.valueOf(CF_VALUES.get(param));
          				} else
          					if (rs_dati!=null)
        					valore=ConvColumn.convIntValues(param,rs_dati.getString(param));
          				if (rs_coordi.getInt("coordi_type")==1)//fissi
        					export.vettdf.put(param,valore);
        				else
            				export.vettdc.put(param,valore);
          			}
        			rs_coordi.next();
          		}
          		 
			  } catch (SQLException e) {
					Globs.gest_errore(context,e, true, false);
		  }
		} 
        
          public void setMessage(int mode,String str)
         {
        	  switch (mode)
        	  {
        	  case 0 :
        		  baseform.progress.setmex(0,str);
        		  break;
        	  case 1 :	 
        		  baseform.progress.setmex(1,str);
        		  break;
        	  case 2 :	 
        		  baseform.progress.setmex(2,str);
        		  break;
        	  case 3 :
        		  baseform.progress.finish();
        		  break;
        	  }
         }
        } /* classe MyTask */        	
        
        // Final so the anonymous Runnable can use it.
        final MyTask taskprint=new MyTask ();
       
        // avvio dello SwingWorker dall'EDT
        SwingUtilities.invokeLater(new Runnable() {
		 public void run() {
			 taskprint.execute ();
		 }
		});   	
       
		return true;
		
	}
  	/**
  	 * Builds every widget and registers it in the keyed maps; the keys chosen here are the ones
  	 * every other method looks up. Tab 0 holds the operation, order and subject filters. Tab 1
  	 * holds the category, group, zone, agent, payment, destination and carrier filters. panel_tab2
  	 * holds the selection table.
  	 */
  	public void initialize() {
		// Lis_Form receives the toolbar listener, and the form's panels below hang from it.
		baseform = (new Lis_Form(conn,progname,this,new TBListener(),gl));
		// tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
		baseform.creapaneltabs(0,null,"Filtri generali");
		baseform.creapaneltabs(1,null,"Filtri soggetto");
		// Tab panels are stacked vertically, and each group below is a titled panel of flow rows.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		// Created with no parent container here, unlike the two tab panels.
		MyPanel panel_tab2 = new MyPanel(null,null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		// panel_corpo inserisco primo pannello
		baseform.panel_corpo.add(Box.createVerticalStrut(50));
		// The operation combo sits above the tabs, in panel_corpo, so it stays visible on every
		// tab.
		pnl_vett.put("tipostampa",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",SwingConstants.LEFT,null));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
		// tab0
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		// aggiorno ordini
	    pnl_vett.put("delorders",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,2),"Elaborazione"));
		lbl_vett.put("ordevas",new MyLabel(pnl_vett.get("delorders"),1,0,"Tipo ordini",null,null));
		// ordevas and rigevas are the combos that check_delordine and eliminaordini read.
		cmb_vett.put("ordevas",new MyComboBox(pnl_vett.get("delorders"),20,ORDEVAS_ITEMS,true));
		lbl_vett.put("rigevas",new MyLabel(pnl_vett.get("delorders"),1,15,"Eliminazione righe",SwingConstants.RIGHT,null));
		cmb_vett.put("rigevas",new MyComboBox(pnl_vett.get("delorders"),25,RIGEVAS_ITEMS,false));
		// This button and riporders both call eliminaordini; see settaeventi for the difference.
		btn_vett.put("delorders",new MyButton(pnl_vett.get("delorders"),1,18,"toolbar\\ok_verde.png","Elimina ordini","Elimina gli ordini selezionati",-15));
	    pnl_vett.put("riporders",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,2),"Elaborazione"));
		btn_vett.put("riporders",new MyButton(pnl_vett.get("riporders"),1,18,"toolbar\\ok_verde.png","Ripristina riferimenti","Ripristina i riferimenti degli ordini selezionati nei documenti di evasione",-15));
		// documenti ordini
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0,null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS));
		// codice
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"),1,17,"Dal codice",null,null));
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// The code multi-selection lists only order type documents, the same typedoc = 1 rule used
		// everywhere else.
		ListParams lp = new ListParams("tabdoc");
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),1,60,"",null,null);
		// Al codice
		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"),1,17,"Al codice",null,null));
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"),1,60,"",null,null);
		// apprendo clear
		btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,
			                           null,null);
		// righe inizio
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		// data
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20,"Dalla data",null,null));
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null));
		// numero
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"),1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N010",null));
		// alfa
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"),1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),15,"W025",null));
		// inizio lista
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0,null,null,"Lista",0));
		// righe fine
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		// data
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20,"Alla data",null,null));
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null));
		// numero
		pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"),1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N010",null));
		// alfa
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"),1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),15,"W025",null));
		// Lista
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0,null,null,"Lista",0));
		// Controlli date di consegna
		
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtcons1iniz",new MyLabel(pnl_vett.get("pnl_dtcons1"),1,20,"Dalla data consegna 1",null,null));
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null));
		
		lbl_vett.put("dtcons1fine",new MyLabel(pnl_vett.get("pnl_dtcons1"),1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null));

		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtcons2iniz",new MyLabel(pnl_vett.get("pnl_dtcons2"),1,20,"Dalla data consegna 2",null,null));
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null));
		
		lbl_vett.put("dtcons2fine",new MyLabel(pnl_vett.get("pnl_dtcons2"),1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null));

     	// provenienza ordine
     	pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
     	pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,20,"Intestatario documento",null,null));
        cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE2_ITEMS,true));
		// codice
        pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"),1,17,"Dal codice",null,null));
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		// The subject multi-selection starts on TYPE_CLI; the clifor_type listener switches it
		// when the type changes.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		// Subject codes are numeric fields, read with getInt; 0 means unset in setta_filtri.
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null));
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0,null,null,"Lista soggetti",10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"),1,60,"",null,null);
		// Al codice
		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"),1,17,"Al codice",null,null));
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null));
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0,null,null,"Lista soggetti",10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"),1,60,"",null,null);
		// apprendo clear
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),
                                   null,null,null,null);
		// ragionesociale
	    pnl_vett.put("pnl_clifor_ragsoc",new MyPanel(pnl_vett.get("pnl_soggetto"),null,null));
	    pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"),BoxLayout.PAGE_AXIS));
	    // inizio
	    pnl_vett.put("clifor_ragsoc_iniz",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
	    lbl_vett.put("clifor_ragsoc_iniz",new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"),1,20,"Dalla ragione sociale",null,null));
	    txt_vett.put("clifor_ragsoc_iniz",new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"),40,"W080",null));
	    btn_vett.put("clifor_ragsoc_iniz",new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));
	    // fine
	    pnl_vett.put("clifor_ragsoc_fine",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
	    lbl_vett.put("clifor_ragsoc_fine",new MyLabel(pnl_vett.get("clifor_ragsoc_fine"),1,20,"Alla ragione sociale",null,null));
	    txt_vett.put("clifor_ragsoc_fine",new MyTextField(pnl_vett.get("clifor_ragsoc_fine"),40,"W080",null));
	    btn_vett.put("clifor_ragsoc_fine",new MyButton(pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

		// tab1 filtri aggiuntivi
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
		// filtri aggiuntivi
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
		// categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
		// categoria 1
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,
			                            null,null);

		// categoria 2
		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,
                                    null,null);
		// gruppi
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,
                                    null,null);
		// gruppo 2
		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,
                                    null,null);
		// zone
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,
                                    null,null);
		// sottozona
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,
                                    null,null);
		// agenti
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,
                                    null,null);
		// pagamenti
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,
                                    null,null);
		// Destinazione e Zona destinazione
		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_destzona").setLayout(new BoxLayout(pnl_vett.get("pnl_destzona"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona"),null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("varind");
		// Initial destination filter, which settaText replaces once a single subject is chosen.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,
                                    null,null);
		// zona destinazione
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona"),null,"Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"),10,"W010",null));
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0,null,null,"Lista",10));
		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"),10,"W010",null));
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0,null,null,"Lista",10));
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zonadest_clr").setFilterClear(context,txt_vett.get("zonadest_iniz"),txt_vett.get("zonadest_fine"),null,null,
                                    null,null);
		// vettori
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Carrier lists use Globs.DB.CONN_DBGEN instead of conn, matching Tabvett's place among
		// the generali tables.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,
                                    null,null);

		// vettore 2
		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,
                                    null,null);

		// tab2 lista
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
		// lista di selezione
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));
		// seleziona tutti
		MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		// Starts checked; the listener in settaeventi keeps the table selection in step with it.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
		// tabella
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME   = progname;
		lp_table.LISTNAME   = "table_ordevas";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays, six entries each, and must keep
		// the same length. DATA_COLS gives the row map keys shown in each column.
		lp_table.LARGCOLS   = new Integer[]{65,80,65,65,300,100};
		lp_table.NAME_COLS  = new String[]{"Codice","Data","Numero","Alfa","Soggetto","Totale"};
		lp_table.DATA_COLS  = new String[]{"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","clifor_ragsoc_pers","tesdoc_impdoc"};
	    table = new MyTableInput(gl,gc,lp_table);
		// The model constructor installs itself and its column model on the table, so the table
		// must exist first.
		table_model = new MyTableModel(table);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(500,300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		// fondo tabella
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		// addRows updates this label with the number of rows loaded.
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records visualizzati: ",null,null);

   	}
  	
  	/**
  	 * Closes the form only while the toolbar's exit button is enabled; otherwise it does nothing.
  	 * It disposes the dialog or removes the tab, finalizes the toolbar, disconnects and nulls
  	 * context and baseform, so nothing else may run on the form afterwards.
  	 */
  	public void finalize() {
		// uscita solo se il tasto di uscita è abilitato
	    if( baseform.getToolBar().btntb_exit.isEnabled() == false ) {
	    	return;
	    }	
	    System.out.println("Uscita " + gl.applic);
	    if( context.getTopLevelAncestor() instanceof JDialog ) {
		((JDialog)context.getTopLevelAncestor()).dispose();
	    }
	    else {
		Main.tabprog.remove(context);
	    }
	    // The toolbar is finalized before the connection closes.
	    baseform.getToolBar().finalize();
	    Globs.DB.disconnetti(conn,false);
	    context  = null;
	    baseform = null;
  	}

	/**
	 * Toolbar handler. The external program button opens, as a dialog, the maintenance program
	 * tied to the focused field, then returns focus to that field. Every other button goes to the
	 * toolbar's own esegui.
	 */
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {

			// Gestisco il tasto della finestra esterna //
			if (evt.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_code_iniz") || getCompFocus() == txt_vett.get("clifor_code_fine") 
						|| getCompFocus() == txt_vett.get("clifor_ragsoc_iniz") || getCompFocus() == txt_vett.get("clifor_ragsoc_fine")) {
					// Subject fields open a different program for TYPE_CLI and TYPE_FOR; with no
					// type chosen, nothing opens.
					if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("codlis")) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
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
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} 
					
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) evt.getSource(), progname); 
			}
		}
	}
	
	/**
	 * Read-only table model over VETT, a list of row maps keyed by column name; columns come from
	 * the table's ListParams.
	 */
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Appended as LIMIT to the list query and passed as the row cap when the result is
		 * converted.
		 */
		private static final int ROW_LIMIT = 2000;  
		
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself and a fresh column model, then builds the columns from getColumnCount.
		 */
		public MyTableModel(MyTableInput table) {

			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
			
	    	table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
		
		/**
		 * Sizes the columns every time. Rows are reloaded, then all selected, when forced or when
		 * WHERE differs from OLD_WHERE.
		 */
		public void init(boolean force_refresh) {

			sizeColumns();
			// Brings WHERE up to date before it is compared with OLD_WHERE.
			setta_filtri(null);
			if (force_refresh) {
				addRows();			
				setAllDocs(true);
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();			
					setAllDocs(true);
				}
			}

		}

		/**
		 * Widths come from LARGCOLS by position, so the column model must not hold more columns
		 * than that array.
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
			// The column count follows NAME_COLS, not the loaded rows.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
	   
		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		/**
		 * Converts a data column name to its view position. A name missing from DATA_COLS gives
		 * -1, which getColumn rejects.
		 */
		public Integer getColIndexView(String columnName) {

			int columnIndex = -1;
		
			// richiedo l'indice effettivo con mappatura sulla vista...
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true); 
	    	return columnIndex;
		}

		public Integer getColIndex(String columnName) {

			int columnIndex = -1;
		
			// richiedo l'indice effettivo dell'array
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) { 
				// The first exact, case-sensitive match wins.
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

	    	return columnIndex;
		}

		public String getColName(int columnIndex) {

			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];

			return "";
		}
	    	

		/**
		 * The class comes from the first row's value, so an empty list or a null first value
		 * yields Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {

			if (VETT == null)
				return Object.class;

	    	if (VETT.size() > 0 && 
	    		VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		    		return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		else
	    			return Object.class;
	    	} else {
	        return Object.class;
	    	}
	    }
	 
		@Override
	    public String getColumnName(int columnIndex) {
	    	return TABLE.lp.NAME_COLS[columnIndex];
	    	
	    }

		// seleziona la cella indicata e la rende visibile
		public void setSelectedCell(int row, int col, boolean focustable) {
			// A row or column out of range does nothing.
			if (row >= 0 && row < TABLE.getRowCount())
				if (col >= 0 && col < TABLE.getColumnCount()) {					
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);  
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));							
				} else
				return;
			else
				return;
		}
		
		// cerca il testo nella tabella a partire dalla riga successiva
		// a quella correntemente selezionata e seleziona la prima riga
		// e colonna che contiene il testo.
		public void searchText(String text) {
			// E.g. five rows with row 1 selected: the scan visits rows 2, 3, 4, 0 and 1, and stops
			// when it comes back to row 2. With row 4 selected it wraps to row 0. Each cell is
			// tested through String.valueOf.
			if (TABLE.getRowCount() == 0)
				return;
			
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			int findrow = -1, findcol = -1;
			
			// Se nessuna riga era selezionata parte dall'inizio...
			if (rowIndex == -1)
				rowIndex = 0;
			
			// Cerco dalla riga successiva a quella selezionata (o 0 se nessuna riga selezionata)...
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex = rowIndex + 1;
			else
				rowIndex = 0;
			
			findrow = rowIndex;
			findcol = 0;

			while (!trovato) {
				// cerco in tutte le colonne della riga corrente...
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// Pattern.quote makes characters such as . or * match themselves, and the test
					// ignores case.
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				
				if (!trovato) {
					findrow++;
					// fine tabella > ricomincia da inizio tabella
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					
					// Back at the start row after a full lap means no match, and the selection is
					// left unchanged.
					if (findrow == rowIndex)
						return;
				
				} else {
					setSelectedCell(findrow, findcol, false);
					return;
				}				 					
			}						
		}
		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0)
				return ret;
			// getColName maps the index to its DATA_COLS key; an index outside that array looks up
			// "".
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
	    	return ret;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
	    	return false;
	    }
	    
		/**
		 * Stores the value only for an existing row, but always fires the update.
		 */
		@Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    	if (rowIndex < VETT.size())
	    		VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
	    }

		/**
		 * Reloads VETT in a background task from a movmag query built from the layout and the
		 * shared WHERE, grouped by movmag_codepro and capped at ROW_LIMIT rows. done() then
		 * refreshes the table and the count label.
		 */
		public void addRows() {			
			
			// Indeterminate progress while the query runs.
			baseform.progress.init(0, 100, 0, true);
				
		    class MyTask extends SwingWorker<Object, Object> {
		    	
		    	private String query = "";
		    	private String ret = Globs.RET_OK;
		    	
		    	@Override
				protected String doInBackground() {

		    		// VETT is replaced at once, and the table is told only when done() fires the
		    		// change.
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
					
					// Fornitore\cliente
					fixcols.add("clifor_code");
					fixcols.add("clifor_codetype");
					fixcols.add("clifor_ragsoc");
					
					// Categorie articolo
					fixcols.add("catpro1.catprod_code");
					fixcols.add("catpro2.catprod_code");
					fixcols.add("catpro3.catprod_code");
					fixcols.add("catpro1.catprod_descript");
					fixcols.add("catpro2.catprod_descript");
					fixcols.add("catpro3.catprod_descript");

					fixcols.add("causmag_typemov");
		    		
		    		// The fourth-to-last argument is the WHERE from setta_filtri, and
		    		// "movmag_codepro" is the GROUP BY.
		    		query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "movmag", fixcols, 
											null, WHERE, 
											"movmag_codepro", null); 
		    		// LIMIT is appended after Coordi.getQuery, so the generated query must not end
		    		// with a clause that rejects it.
		    		query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					
					// final so the cancel listener can reach tab.ps_query.
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
					
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) // rimuove eventuali listener pre-esitenti
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
								
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
									null, opt, opt[1]);

							if (retmsg != 0)
								return;

							// Removed on Yes, so a second click cannot cancel twice.
							baseform.progress.btn_annulla.removeActionListener(this);
	
							baseform.progress.setCancel(true); // visualizza il messaggio di cancellazione in corso
							
							try {
								// l'operazione viene cancellata...
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
	
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
							

					// The selection runs on a helper thread so the cancel listener can call
					// tab.ps_query.cancel() in the meantime. A null result is handled below as no
					// data.
					Thread t = new Thread(new Runnable() { 
			             @Override
			             public void run() {
			            	 VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), ROW_LIMIT, false);
			            }
			         });
					
					t.start();

					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					// A cancel after the query still ends the task as cancelled.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (VETT == null)
						return Globs.RET_NODATA;

					return ret;
				}
	
			    @Override
			    protected void done() {
	
					// Closes the progress dialog before the table is refreshed.
					setMessage(3, null);
			        
			        try {
				        String ret = (String) get();
						// A null list is replaced by an empty one, so the model and the count
						// label always have a list to read.
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();

						// One full change event makes the table re-read every row.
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
						case 0 : baseform.progress.setmex(0, str); break; /* Set Title */
						case 1 : baseform.progress.setmex(1, str); break; /* Set Testo */
						case 2 : baseform.progress.setmex(2, str); break; /* Progresso */
						case 3 : baseform.progress.finish(); break; /* Termina l'avanzamento */
					}
					
				}
			    
		    }
	
		    // Final so the anonymous Runnable can use it.
		    final MyTask task = new MyTask();
		    
		    SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() { 
	        		task.execute();
	            }
	        });
		    
		}

		/**
		 * With null, announces rows 0 to size as inserted; with a number, announces just that row
		 * as updated.
		 */
		public void addRow(Integer numrow) {

			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);

		}
		
	 
		public void dupRow() {
		}


		public void delRow(int rowIndex) {
		}


		/**
		 * Replaces the rows with an empty list and sends a delete event to the listeners.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

	}
} //fine classe principale
