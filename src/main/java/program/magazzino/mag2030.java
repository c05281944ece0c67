/*
 * Builds a screen that selects invoice instalments (effett) or delivery notes (tesdoc) through
 * range filters, lists them on a third tab, and prints cheques for them through Print_Export.
 * setta_filtri rebuilds the shared WHERE string from the filter fields, and both
 * MyTableModel.addRows and the print task read it, so it must run before either of them queries.
 * Focus loss and the lookup buttons call settaText, which refreshes the description labels and
 * rejects document codes the user is not authorised for. In official mode the print task also
 * flags each document as printed, records the payment through Gest_Cont and Gest_Eff, and advances
 * the cheque protocol. The popup menu opens, links or unlinks documents, shows payments or
 * archived mail, and excludes documents from printing inside a transaction.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Tabprot;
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
import java.awt.Component;
import java.sql.ResultSet;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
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
import program.db.aziendali.Tesdoc;
import program.globs.ConvColumn;
import program.globs.ListParams;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Arcmail;
import program.db.aziendali.Movcon;
import program.db.generali.Lang;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Coordi;
import program.effetti.Gest_Eff;
import program.globs.componenti.MyCheckBox;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Screen class built on Application. Every widget is reached through the maps lbl_vett, txt_vett,
 * btn_vett, cmb_vett, chk_vett and pnl_vett, keyed by the names used in initialize. settaText,
 * setta_filtri, settaeventi and the print task all look widgets up by these same keys, so a key
 * renamed in one place and not the others gives a null from the map and an exception on first use.
 */
public class mag2030 extends Application
			  {
	// Aggiorna le descrizioni quando un campo perde il focus...
	class MyFocusListener implements FocusListener
		{
		@Override
		public void focusGained(FocusEvent event) {}

		@Override
		public void focusLost(FocusEvent event)
			{
			// The component is passed instead of null, so settaText skips every block except this
			// field's. Each block also needs isTextChanged, so moving through a field without
			// editing it causes no database lookup.
			mag2030.this.settaText(event.getComponent());
			}
		}

	private static final long 	serialVersionUID = 1L;

    // dichiarazioni
    private String				progname	= "mag2030";

    // PUBBLICHE
    public Connection			conn 		= null;
	/**
	 * One listener instance is shared by every field. The conn field above is opened in the
	 * constructor, used by all lookups, list loads, updates and the exclusion transaction, and
	 * passed to disconnetti in finalize.
	 */
	private MyFocusListener		focusListener = new MyFocusListener();

    private String				WHERE		= null;
	
	// Valori dell'ultima clausola WHERE
	private String				OLD_WHERE	= "";
	/**
	 * Together with OLD_WHERE this records the filters of the last list load. The value joins the
	 * payment-type index with the two payment-document codes. These filters are applied row by row
	 * in Java through check_block_pag and never reach WHERE, so init(false) has to compare them
	 * separately to know whether a reload is needed.
	 */
	private String			 	OLD_DOCPAG	= Globs.DEF_STRING;

    // PRIVATE
    private Integer				TESDOC_TYPE = null;
    
    /**
     * Suffix added to the titles of the category, group and zone panels built in initialize.
     */
    private String				DESC_CLIFOR = "Soggetto";
	/**
	 * Documents the user is authorised for, read once in the constructor. While it is null, every
	 * authorisation check in settaText, addRows and the print loop is skipped. Otherwise codes
	 * that fail Abildocs.checkDocAut are refused in the code fields and dropped from the list and
	 * from the printout.
	 */
	private ArrayList<MyHashMap> abildocs_doc = null;
	/**
	 * Authorisation record of this application. When the record exists, its abildocs_docpredef
	 * value pre-fills both the start and the end document code.
	 */
	public  MyHashMap			abildocs_app = null;
	/**
	 * Protocol code that setNumProt handled last. A call that is not forced and sees the same code
	 * returns without reading the protocol table again.
	 */
	private String				SAVE_PROTASSEGNI = Globs.DEF_STRING;
	
	
	//Label dei campi... 
	private MyLabel	lbl_doccodeiniz_des			= null;
	/**
	 * Description labels beside the range fields are kept as fields, not in lbl_vett. settaText,
	 * the lookup buttons and setta_dati write or read them directly.
	 */
	private MyLabel	lbl_doccodefine_des			= null;
	
	/**
	 * The subject labels are written in two ways: by Clifor.findrecord_obj inside settaText, and
	 * straight from the list choice by the subject lookup buttons, which then skip any further
	 * lookup.
	 */
	private MyLabel	lbl_clifor_iniz_des			= null;
	private MyLabel	lbl_clifor_fine_des			= null;
	private MyLabel	lbl_varindiniz_des			= null;
	private MyLabel	lbl_varindfine_des			= null;
	private MyLabel	lbl_categ_1_iniz_des		= null;
	private MyLabel	lbl_categ_1_fine_des		= null;
	private MyLabel	lbl_categ_2_iniz_des		= null;
	private MyLabel	lbl_categ_2_fine_des		= null;
	private MyLabel	lbl_gruppo_1_iniz_des		= null;
	private MyLabel	lbl_gruppo_1_fine_des		= null;
	private MyLabel	lbl_gruppo_2_iniz_des		= null;
	private MyLabel	lbl_gruppo_2_fine_des		= null;
	private MyLabel	lbl_zona_1_iniz_des			= null;
	private MyLabel	lbl_zona_1_fine_des			= null;
	private MyLabel	lbl_zona_2_iniz_des			= null;
	private MyLabel	lbl_zona_2_fine_des			= null;
	private MyLabel	lbl_agenteiniz_des			= null;
	private MyLabel	lbl_agentefine_des			= null;
	private MyLabel	lbl_pagaminiz_des			= null;
	private MyLabel	lbl_pagamfine_des			= null;
	private MyLabel	lbl_destin_1_iniz_des		= null;
	private MyLabel	lbl_destin_1_fine_des		= null;
	private MyLabel	lbl_docpaginiz_des			= null;
	private MyLabel	lbl_docpagfine_des			= null;
	private MyLabel	lbl_vettore_1_iniz_des		= null;
	private MyLabel	lbl_vettore_1_fine_des		= null;
	private MyLabel	lbl_vettore_2_iniz_des		= null;
	private MyLabel	lbl_vettore_2_fine_des		= null;
	
	//Output della lista documenti...
	private MyTableInput table 				= null;
	/**
	 * Model of the document list. Its VETT holds one map per listed document. The selected table
	 * rows are used as indexes into VETT with no view-to-model conversion, in checkDati, in the
	 * print task and in the popup actions.
	 */
	private MyTableModel table_model		= null;
	/**
	 * Column model created in the MyTableModel constructor. getColIndexView uses it to turn a data
	 * column into its view position.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Shows how many rows remain after the Java-side filters, set when a load completes.
	 */
	private MyLabel		lbl_countlista 	 	= null;
	/**
	 * Sum of doc_imptot over the listed rows, rounded to Main.gv.decconto decimals, set when a
	 * load completes.
	 */
	private MyLabel lbl_tot_doc	 	= null;

	// Variabili di Istanza Filtri e Tabella
	private MyButton btn_funzdoc	= null;
	/**
	 * Menu opened by btn_funzdoc. Its items are also fired through doClick by table double clicks
	 * and by the toolbar's external-program button when the table has focus.
	 */
	private JPopupMenu  popup_funzdoc = null;
	private JMenuItem 	popup_funzdoc_docmod = null;
	private JMenuItem 	popup_funzdoc_fatmod = null;
	private JMenuItem 	popup_funzdoc_vispag = null;
	private JMenuItem 	popup_funzdoc_arcmail = null;
	private JMenuItem 	popup_funzdoc_escdocs = null;
	
	//Combo predefinite...
	private String[]	TIPOSTAMPA_ITEMS = { "Stampa assegni dei documenti" };
    /**
     * Index 0 selects the effett table and index 1 the tesdoc table in every branch that tests
     * doctype: filters, ordering, list and print queries, and popup actions. A third item would
     * have no matching branch in any of them.
     */
    private String[]	DOCTYPE_ITEMS    = { "Fatture", "Bolle / D.d.T." };
	/**
	 * Positions 0 to 7 match the cases in getOrderByCol. Moving a label changes which ORDER BY it
	 * selects.
	 */
	private String[]	ORDERBY_ITEMS    = { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", 
														   "Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
	/**
	 * Only the tesdoc branch of setta_filtri uses this. Index 1 keeps notes whose
	 * generated-document code, date and number are all set. Index 2 keeps notes where those and
	 * the group are all at their defaults.
	 */
	private String[]	DOCFATT_ITEMS	 = { "Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };
	/**
	 * Applied after the payment lookup in both addRows and the print loop: index 1 drops rows with
	 * no matching movcon line, index 2 drops rows that have one. Index 0 is also the only value
	 * for which setta_filtri adds the not-yet-printed filter.
	 */
	private String[]	DOCPAG_ITEMS	 = { "Tutti i documenti", "Solo documenti pagati", "Solo documenti non pagati" }; 
	private String[]	TYPEFATTEL_ITEMS = { "Tutti i documenti", "Solo documenti standard", "Solo documenti elettronici" };
    /**
     * The print task maps index 1 to Math.floor, index 2 to Math.ceil and index 3 to
     * Globs.DoubleRound with arrotondndec decimals. For example, 123.45 becomes 123 with index 1
     * and 124 with index 2. Only index 3 shows the decimals panel, and checkDati requires a value
     * for it.
     */
    private String[]	TYPEARROTOND_ITEMS = { "Non arrotondare l'importo", "Arrotonda all'unità per difetto", 
																"Arrotonda all'unità per eccesso", "Arrotonda al decimale per difetto / eccesso" };
	
	/**
	 * Form frame created in initialize. It owns the tabs, the toolbar, the progress dialog and
	 * stato_dati, which settaStato reads.
	 */
	public Lis_Form		baseform 	= null;
	/**
	 * Created again by each stampa call. The print task stores the query result, the output
	 * writers and the section value maps on it.
	 */
	private Print_Export export 	= null;

	
	/**
	 * Turns the subject-type combo into TESDOC_TYPE. Index 0 gives null, meaning no subject
	 * filter, and indexes 1, 2 and 3 give 0, 1 and 2. For example, index 2 gives 2-1 = 1, so
	 * TESDOC_TYPE becomes 1. Only the combo listener calls it, so TESDOC_TYPE stays null until the
	 * user changes the combo.
	 */
	public void setType()
			{
			// Index 0 clears the type. The chain below cannot match index 0, because 0-1 is -1.
			if(cmb_vett.get("causmag_typesogg").getSelectedIndex()==0)
			   TESDOC_TYPE = null;
			if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==0)
			   TESDOC_TYPE = 0;
			else
			if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==1)
			   TESDOC_TYPE = 1;
			else
			if((cmb_vett.get("causmag_typesogg").getSelectedIndex()-1)==2)
			   TESDOC_TYPE = 2;
			}

	
	/**
	 * Puts the select-all checkbox into the given state and makes the table agree with it. When
	 * on, every row is selected, and the table and the function button are disabled, so the print
	 * uses the full WHERE. When off, the table is enabled and only the first row is selected, so
	 * the user must pick rows.
	 */
	public void setAllDocs(boolean state)
			{
			// Set here as well, because addRows.done calls this method with the current state and
			// not only the checkbox listener.
			chk_vett.get("allselect").setSelected(state);
			table.setEnabled(!state);
			// With no rows, setRowSelectionInterval would throw, so only the checkbox and the
			// enabled state change.
			if(table.getRowCount()<=0)
			   return;
			if(state)
			  {
			  // The whole range 0 to rowcount-1 is selected, so checkDati's same-subject test
			  // covers every listed document.
			  table.setRowSelectionInterval(0,table.getRowCount()-1);
			  btn_funzdoc.setEnabled(false);
			  }
			else
			  {
			  table.setRowSelectionInterval(0,0);
			  btn_funzdoc.setEnabled(true);
			  }
			}

	

	/**
	 * Opens a dedicated connection, builds the form, loads authorisations and defaults, then wires
	 * the events. initialize must run first, because it creates baseform, the widget maps and
	 * table_model, which sizeColumns, settaeventi and settaPredef all use.
	 */
	public mag2030(Gest_Lancio gl, String args) 
				 {
				 conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				 // If the connection fails, the constructor stops after the message, and the form
				 // is never built.
				 if(conn==null)
				   {
				   Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
				   return;
				   }
				 
				 this.gl   = gl;
				 // The colour handler is created after gl is stored because it is built from
				 // gl.applic, and gc.setComponents below needs the components that initialize
				 // creates.
				 gc 	   = new Gest_Color(gl.applic);
				 initialize();					                     // Inizializza i componenti della videata...
				 gc.setComponents(this);							 // Carica il colore di background...
				 abildocs_doc = Abildocs.getDocAut(conn, gl.applic); // Ottieni i documenti autorizzati...
				 // The authorisation record is turned into a MyHashMap so the default document
				 // code can be read by name. A missing record leaves abildocs_app null and the
				 // code fields empty.
				 abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic)); // Ottiene i dati di abilitazione dell'applicativo...
				 if(abildocs_app!=null)
				   {
				   txt_vett.get("doccodeiniz").setText(abildocs_app.getString("abildocs_docpredef"));
				   txt_vett.get("doccodefine").setText(abildocs_app.getString("abildocs_docpredef"));
				   }
				 // Applies the LARGCOLS widths to the columns the model constructor created from
				 // the initial seven-column layout.
				 table_model.sizeColumns();
				 // Listeners are wired before the defaults, so combos set by settaPredef already
				 // have their listeners.
				 settaeventi();
				 // Fills the period, the print type, the cheque number and the accounting reason,
				 // then refreshes every label.
				 settaPredef();
				 // The payment-type combo is created with no items in initialize and is filled
				 // here, after the defaults.
				 GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"),2,1);	
				 // The reason field for the cumulative cheque is editable only while raggimpass is
				 // checked. The checkbox listener keeps this in step afterwards.
				 txt_vett.get("raggimpass_caus").setEnabled(chk_vett.get("raggimpass").isSelected());
				 }
	
	
	/**
	 * Shows the next cheque number for the protocol code in protassegni. It returns early if the
	 * connection is closed, or if the call is not forced and the code equals SAVE_PROTASSEGNI. An
	 * empty code resets the number to Globs.DEF_INT. Otherwise it reads the current protocol of
	 * the business year for this program and uses its tabprot_currprotint only when
	 * tabprot_typenum is 0 or 1.
	 */
	public void setNumProt(boolean forzasave)
			{
			try
				{
				// A closed connection would make the protocol read fail, so the method gives up.
				// An SQLException from this check is only printed, and the method carries on.
				if(conn==null || conn.isClosed())
				  return;
				}
			catch(SQLException err) { err.printStackTrace(); }
			// Without forzasave, leaving an unchanged code does not read again. The sync button
			// and aggiorna_protassegni pass true, so the number is refreshed even when the code is
			// the same.
			if(!forzasave)
			  if(txt_vett.get("protassegni").getText().equalsIgnoreCase(SAVE_PROTASSEGNI))
			     return;
			// Recorded before the emptiness test, so an emptied code also counts as handled and a
			// repeated empty call returns at the comparison above.
			SAVE_PROTASSEGNI = txt_vett.get("protassegni").getText();
			if(txt_vett.get("protassegni").getText().isEmpty())
			  {
			  txt_vett.get("numassegni").setMyText(Globs.DEF_INT.toString());
			  return;
			  }			
			// Stays DEF_INT when no protocol record is found or its numbering type is neither 0
			// nor 1.
			Integer	   numprot = Globs.DEF_INT;
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
				    										txt_vett.get("protassegni").getText(),
				    										Globs.AZIENDA.getString("azienda_annogest"),null);
			if(tabprot!=null &&
			  (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(1)))
			   numprot = tabprot.getInt("tabprot_currprotint");
			// The number is written only while the field is visible.
			if(txt_vett.get("numassegni").isVisible())
			   txt_vett.get("numassegni").setMyText(numprot.toString());
			}
	
	
	/**
	 * Sets the default filters: a period from the first day of the business year to today, no
	 * rounding, print type index 1, the cheque number and the configured payment reason. It then
	 * applies the no-print open mode and refreshes every description label.
	 */
	@Override
	public void settaPredef()
			{
			// Built from the business year azienda_annogest followed by -01-01, so the period
			// always starts on the first day of that year in database form.
			String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01"; 
			// Today's date in display form, matching what the date fields show.
			String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true); 
			if( txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
			if( txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
			if( cmb_vett.get("arrotondtype").isVisible()) cmb_vett.get("arrotondtype").setSelectedIndex(0);
			// Index 1 of stampaprouff is the mode that stampa asks to confirm, that checkDati
			// validates for the reason code, and that the print task uses to write to the
			// database.
			if( cmb_vett.get("stampaprouff").isVisible()) cmb_vett.get("stampaprouff").setSelectedIndex(1);
			// Not forced: the protocol is read only if the code differs from SAVE_PROTASSEGNI,
			// which still holds its initial value here.
			setNumProt(false);			
			// The reason is pre-filled only when the company configuration exists and has a
			// payment reason.
			if(Globs.AZICONF!=null && !Globs.AZICONF.getString("aziconf_causpag").isEmpty())	
			   txt_vett.get("causcon_code").setMyText(Globs.AZICONF.getString("aziconf_causpag"));
			// settacampi calls settaStato and settaText(null) when the mode is accepted. The
			// settaText(null) at the end refreshes again after setKeysData has run.
			settacampi(Globs.MODE_NOPRINT,true);
			gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);	
			settaText(null);
			}
	
	
	/**
	 * Returns the ORDER BY list for the chosen sort and table. Every choice ends with date and
	 * then number, so ties keep document order. For example, doctype 1 with sort index 4 gives
	 * tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC. addRows and the print query both use
	 * it, so the list and the printout come out in the same order.
	 */
	public String getOrderByCol()
			{
			String col = Globs.DEF_STRING;
			if(cmb_vett.get("doctype").getSelectedIndex()==0)
			  {
			  // For effett the positions use effett_ columns, plus clifor_codage and
			  // clifor_codvet_1 taken from the clifor join that both queries add.
			  if(cmb_vett.get("printorder").getSelectedIndex()==0)
				 col = "effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==1)
			     col = "effett_type ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==2) 
			     col = "causmag_typesogg ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==3) 
				 col = "effett_cliforcode ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==4)
				 col = "effett_clifordesc ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==5)
				 col = "clifor_codage ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==6)
				 col = "effett_typepag ASC,effett_date ASC,effett_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==7)
				 col = "clifor_codvet_1 ASC,effett_date ASC,effett_num ASC";
			  }
			else
			if(cmb_vett.get("doctype").getSelectedIndex()==1)
			  {
			  // For tesdoc the same positions use tesdoc_ columns. Agent still comes from
			  // clifor_codage in the clifor join.
			  if(cmb_vett.get("printorder").getSelectedIndex()==0)
				 col = "tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==1)
			     col = "tesdoc_typesogg ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==2) 
			     col = "causmag_typesogg ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==3) 
				 col = "tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==4)
				 col = "tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==5)
				 col = "clifor_codage ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==6)
				 col = "tesdoc_codpag ASC,tesdoc_date ASC,tesdoc_num ASC";
			  else
			  if(cmb_vett.get("printorder").getSelectedIndex()==7)
				 col = "tesdoc_codvett_1 ASC,tesdoc_date ASC,tesdoc_num ASC";
			  }
			return(col);
			}
	
	
	/**
	 * True until settaStato first runs. It makes the OPT_STATE setKeysData call happen only on
	 * that first pass.
	 */
	private boolean intro_stato = true;
	/**
	 * Enables or disables every label, text field, button and combo from baseform.stato_dati.
	 * Check boxes, text areas, radio buttons and panels are not changed by the loops.
	 */
	@Override
	public void settaStato()
			{
			for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);   
			// Runs after the loops, so on the first pass the key-data settings are applied on top
			// of the general enable state. Later calls skip it.
			if(intro_stato)
			  {
			  gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);	
			  intro_stato = false;
			  }
			}

    /**
     * @param comp - componente specifico del quale attivare la settatura
     * dei testi, in caso si voglia fare un controllo esclusivo, altrimenti
     * passare un valore null per un controllo generale dei componenti.
     */
    @Override
    public void settaText(Component comp) {

        // Holds the document lookup result so the finally block can close it on every exit path.
        ResultSet tabdoc = null;

        try {

            // Each block runs either for a full refresh (comp null) or when comp is its own field
            // and that field's text changed. A focus loss on one field therefore touches only that
            // field's lookup.
            if (comp == null || (comp.equals(txt_vett.get("protassegni"))
                    && txt_vett.get("protassegni").isTextChanged())) {
                // The protocol description goes to the label stored under the same key in
                // lbl_vett.
                Tabprot.findrecord_obj(conn, txt_vett.get("protassegni"),
                        lbl_vett.get("protassegni"), null);
                // The number is read again after the code's description, still not forced, so an
                // unchanged code causes no second read.
                setNumProt(false);
            }
            // Document codes are looked up only when they are not empty. An emptied code keeps
            // whatever label it had before.
            if ((comp == null || (comp.equals(txt_vett.get("doccodeiniz"))
                    && txt_vett.get("doccodeiniz").isTextChanged()))
                    && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
                tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
                // setto la label di default
                lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
                if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                    // With no authorisation list, any code is accepted. An unauthorised code
                    // clears the field and label, moves focus back to the field and ends
                    // settaText, so the fields after it are not refreshed in that call.
                    if (abildocs_doc != null ? Abildocs.checkDocAut(
                            context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false) : true) {
                        lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
                    } else {
                        txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                        lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                        baseform.setFocus(txt_vett.get("doccodeiniz"));
                        Globs.mexbox(context, "Attenzione",
                                "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            // Same lookup and authorisation check for the end code. A refused end code also stops
            // the refresh of the remaining fields.
            if ((comp == null || (comp.equals(txt_vett.get("doccodefine"))
                    && txt_vett.get("doccodefine").isTextChanged()))
                    && !txt_vett.get("doccodefine").getText().isEmpty()) {
                tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                // setto la label di default
                lbl_doccodefine_des.setText(Globs.STR_NODATA);
                if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                    if (abildocs_doc != null ? Abildocs.checkDocAut(
                            context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false) : true) {
                        lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
                    } else {
                        txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                        lbl_doccodefine_des.setText(Globs.DEF_STRING);
                        baseform.setFocus(txt_vett.get("doccodefine"));
                        Globs.mexbox(context, "Attenzione",
                                "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            // Subject codes are looked up only for types 0 and 1, and the type is passed so the
            // search uses the right subject kind. For a null type or type 2, both subject fields
            // are emptied instead.
            if (TESDOC_TYPE != null && TESDOC_TYPE.intValue() != 2) {
                if (comp == null || (comp.equals(txt_vett.get("clifor_iniz"))
                        && txt_vett.get("clifor_iniz").isTextChanged())) {
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"),
                            lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
                }
                if (comp == null || (comp.equals(txt_vett.get("clifor_fine"))
                        && txt_vett.get("clifor_fine").isTextChanged())) {
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"),
                            lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
                }
            } else {
                txt_vett.get("clifor_iniz").setText("");
                txt_vett.get("clifor_fine").setText("");
            }
            // Accounting reason the print task passes to the prima nota calls. Its description
            // goes to the label stored under the same key.
            if (comp == null || (comp.equals(txt_vett.get("causcon_code"))
                    && txt_vett.get("causcon_code").isTextChanged())) {
                Causcon.findrecord_obj(conn, txt_vett.get("causcon_code"),
                        lbl_vett.get("causcon_code"), null);
            }
            // The category, group, zone, agent and payment blocks below all call the table's
            // findrecord_obj with the field and its label. Start fields pass Globs.STR_CAMPOINIZ
            // and end fields Globs.STR_CAMPOFINE.
            if (comp == null || (comp.equals(txt_vett.get("categ_1_iniz"))
                    && txt_vett.get("categ_1_iniz").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"),
                        lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_1_fine"))
                    && txt_vett.get("categ_1_fine").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"),
                        lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_2_iniz"))
                    && txt_vett.get("categ_2_iniz").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"),
                        lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_2_fine"))
                    && txt_vett.get("categ_2_fine").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"),
                        lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_1_iniz"))
                    && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"),
                        lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_1_fine"))
                    && txt_vett.get("gruppo_1_fine").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"),
                        lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_2_iniz"))
                    && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"),
                        lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_2_fine"))
                    && txt_vett.get("gruppo_2_fine").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"),
                        lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_1_iniz"))
                    && txt_vett.get("zona_1_iniz").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"),
                        lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_1_fine"))
                    && txt_vett.get("zona_1_fine").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"),
                        lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_2_iniz"))
                    && txt_vett.get("zona_2_iniz").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"),
                        lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_2_fine"))
                    && txt_vett.get("zona_2_fine").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"),
                        lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("agenteiniz"))
                    && txt_vett.get("agenteiniz").isTextChanged())) {
                Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"),
                        lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("agentefine"))
                    && txt_vett.get("agentefine").isTextChanged())) {
                Tabage.findrecord_obj(conn, txt_vett.get("agentefine"),
                        lbl_agentefine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("pagaminiz"))
                    && txt_vett.get("pagaminiz").isTextChanged())) {
                Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"),
                        lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("pagamfine"))
                    && txt_vett.get("pagamfine").isTextChanged())) {
                Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"),
                        lbl_pagamfine_des, Globs.STR_CAMPOFINE);
            }
            // Destinations belong to a single subject, so they are looked up only when both
            // subject fields hold the same code. comp == null is tested first, so comp.equals is
            // never evaluated on null. Both destination labels are refreshed whichever of the two
            // fields changed.
            if ((comp == null || (comp.equals(txt_vett.get("destin_1_iniz"))
                    && txt_vett.get("destin_1_iniz").isTextChanged())
                    || comp.equals(txt_vett.get("destin_1_fine"))
                    && txt_vett.get("destin_1_fine").isTextChanged())
                    && TESDOC_TYPE != null
                    && !txt_vett.get("clifor_iniz").getText().isEmpty()
                    && !txt_vett.get("clifor_fine").getText().isEmpty()
                    && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
                // The destination type follows the subject type. For type 2 it stays null and no
                // lookup runs.
                Integer varind_type = null;
                if (TESDOC_TYPE.intValue() == 0) {
                    varind_type = 0;
                } else if (TESDOC_TYPE.intValue() == 1) {
                    varind_type = 1;
                }
                if (varind_type != null) {
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
                            txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
                            txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
                }
            }
            // Payment documents are looked up in Tabdoc like the document codes, but without the
            // authorisation check.
            if (comp == null || (comp.equals(txt_vett.get("docpaginiz"))
                    && txt_vett.get("docpaginiz").isTextChanged())) {
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"),
                        lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("docpagfine"))
                    && txt_vett.get("docpagfine").isTextChanged())) {
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"),
                        lbl_docpagfine_des, Globs.STR_CAMPOFINE);
            }
            // Carrier lookups call Tabvett.findrecord_obj with no connection argument, unlike the
            // other tables.
            if (comp == null || (comp.equals(txt_vett.get("vettore_1_iniz"))
                    && txt_vett.get("vettore_1_iniz").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),
                        lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_1_fine"))
                    && txt_vett.get("vettore_1_fine").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),
                        lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_2_iniz"))
                    && txt_vett.get("vettore_2_iniz").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),
                        lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_2_fine"))
                    && txt_vett.get("vettore_2_fine").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),
                        lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
            }

        } catch (SQLException e) {
            // An SQLException from any lookup is reported, and the remaining fields of this call
            // are not refreshed.
            Globs.gest_errore(context, e, true, false);
        } finally {
            // Closes the document result set whichever block ran last.
            try {
                if (tabdoc != null) {
                    tabdoc.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * gestisce la edit dei campi in funzione del mode specificato. Riceve il
     * mode di apertura della form e un flag passato alla form base.
     * 
     * @param openmode tipo di apertura della form
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {

        // Returns quietly when the form is not built yet.
        if (baseform == null) {
            return;
        }

        // setOpenMode decides whether the requested mode applies. Both outcomes call settaStato,
        // but only an accepted mode also refreshes every label through settaText(null).
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }

        settaStato();
        settaText(null);

    }

    /**
     * This screen has no key fields to validate, so the check always passes.
     */
    @Override
    public Boolean checkChiavi() {
        return true;
    }

    /**
     * Verifica correttezza campi immessi
     * 
     * @return true se ok, false se fallisce il controllo
     */
    @Override
    public Boolean checkDati() {

        // Applies in official mode with prima nota requested: the print task passes causcon_code
        // to Gest_Cont and Gest_Eff, so an empty reason is refused here before anything is
        // written.
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1
                && chk_vett.get("scrivipnota").isSelected()
                && txt_vett.get("causcon_code").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione",
                    "Causale contabile non specificata!", JOptionPane.ERROR_MESSAGE);
            baseform.setFocus(txt_vett.get("causcon_code"));
            return false;
        }

        // Rounding to decimals needs a count. DEF_INT in arrotondndec is treated as missing.
        if (cmb_vett.get("arrotondtype").getSelectedIndex() == 3
                && txt_vett.get("arrotondndec").getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(context, "Attenzione",
                    "Specificare il numero di decimali per l'arrotondamento!", JOptionPane.ERROR_MESSAGE);
            baseform.setFocus(txt_vett.get("arrotondndec"));
            return false;
        }

        // SE E' CHECKATO IL RAGGRUPPAMENTO ASSEGNI VERIFICO CHE I DOCUMENTI
        // SELEZIONATI APPARTENGANO TUTTI ALLO STESSO SOGGETTO
        if (chk_vett.get("raggimpass").isSelected()) {
            // With grouping, one cheque covers all selected rows, so all of them must belong to
            // one subject. Each row's code is compared with the first one. For example, codes 12,
            // 12 and 15 fail at the third row. When allselect is on, setAllDocs has selected every
            // row, so the whole list is checked.
            boolean check_clifor = true;
            // The subject column follows the document type: effett_cliforcode for index 0 and
            // tesdoc_cliforcode for index 1.
            String colname = "effett_cliforcode";
            if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
                colname = "tesdoc_cliforcode";
            }
            int firstclifor = -1;
            // Selected view rows are used directly as indexes into VETT.
            int[] rowsel = table.getSelectedRows();
            for (int x = 0; x < rowsel.length; x++) {
                if (x == 0) {
                    firstclifor = table_model.VETT.get(rowsel[x]).getInt(colname);
                }
                // firstclifor is a plain int, so the Integer from getInt is unboxed and the values
                // are compared, not the object references.
                if (firstclifor != table_model.VETT.get(rowsel[x]).getInt(colname).intValue()) {
                    check_clifor = false;
                    break;
                }
            }
            if (!check_clifor) {
                Globs.mexbox(context, "Attenzione",
                        "Per il raggruppamento assegni i documenti selezionati devono "
                                + "appartenere tutti allo stesso soggetto!",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;

    }

    //  Raddoppia gli apici per l'uso del testo in un letterale SQL
    private static String escapeSql(String value) {
        // Doubles backslashes and single quotes so user text cannot close the SQL literal early.
        // For example, "l'art" becomes "l''art". A null value passes through as null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    //  Setta i filtri della maschera
    public String setta_filtri(ArrayList<String> sel_filters){
        
        // Rebuilds WHERE from every visible, non-empty filter field. It also returns a second
        // clause holding only the fragments whose keys are listed in sel_filters, for the lookup
        // lists. Every fragment starts with ' @AND', and at the end the first marker becomes WHERE
        // and the rest become AND. For example, doctype 1 with start number 5 gives ' WHERE
        // (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3) AND tesdoc_num >= 5'. With sel_filters null,
        // only WHERE is built.
        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;
        
        // Reset on every call, so WHERE never keeps fragments from an earlier set of filters.
        WHERE = Globs.DEF_STRING;

        //  Tipo documento
        if (cmb_vett.get("doctype").isVisible()){

            // The document type limits tabdoc_typedoc, so every query using WHERE must join
            // tabdoc, as the list, print and tesdoc lookup queries do.
            if (cmb_vett.get("doctype").getSelectedIndex() == 0){
                tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
            } else if (cmb_vett.get("doctype").getSelectedIndex() == 1){
                tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";
            }

            WHERE += tmp_where;

            // A fragment also goes into the returned clause only when the caller asked for its
            // key.
            if (sel_filters != null){
                if (sel_filters.contains("doctype")){
                    ret_filters += tmp_where;
                }
            }

        }
        
        if (txt_vett.get("doccodeiniz").isVisible()){

            if (!txt_vett.get("doccodeiniz").getText().isEmpty()){

                // When the end code field is hidden, the start code is an exact match. Otherwise
                // it is a lower bound.
                if (!txt_vett.get("doccodefine").isVisible()){
                    tmp_where = " @AND tabdoc_code = '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
                } else {
                    tmp_where = " @AND tabdoc_code >= '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
                }
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    if (sel_filters.contains("doccodeiniz")){
                        ret_filters += tmp_where;
                    }
                }

            }
            
        }

        if (txt_vett.get("doccodefine").isVisible()) {

            if (!txt_vett.get("doccodefine").getText().isEmpty()) {

                // Both bounds are inclusive, so equal start and end codes select exactly that
                // code.
                tmp_where = " @AND tabdoc_code <= '" + escapeSql(txt_vett.get("doccodefine").getText()) + "'";

                WHERE += tmp_where;

                if (sel_filters != null) {
                    if (sel_filters.contains("doccodefine")) {
                        ret_filters += tmp_where;
                    }
                }

            }

        }

        //  Popup dei causali
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
        // The multi-selection button supplies a clause built from the codes the user picked.
        // checkNullEmpty leaves WHERE unchanged when nothing was picked.
        if (!Globs.checkNullEmpty(popfilter)){
            tmp_where += popfilter;
            WHERE += tmp_where;
        }

        // The date, number, group, subject, payment, destination and carrier filters depend on the
        // table. This branch writes effett_ columns and the next one writes tesdoc_ columns, while
        // category, group, zone and agent use clifor_ columns in both.
        if (cmb_vett.get("doctype").getSelectedIndex() == 0){

            //  Data iniziale
            if (txt_vett.get("docdateiniz").isVisible()){

                if (!txt_vett.get("docdateiniz").getText().isEmpty()){

                    // getDateDB gives the date in database form before it is quoted into the
                    // clause.
                    tmp_where = " @AND effett_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdateiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Data finale
            if (txt_vett.get("docdatefine").isVisible()){

                if (!txt_vett.get("docdatefine").getText().isEmpty()){

                    tmp_where = " @AND effett_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
                    
                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdatefine")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Numero iniziale
            if (txt_vett.get("docnuminiz").isVisible()){

                // A number of 0 means no bound, so the fragment is added only for other values.
                if (txt_vett.get("docnuminiz").getInt().compareTo(0) != 0){

                    tmp_where = " @AND effett_num >= " + txt_vett.get("docnuminiz").getInt();

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docnuminiz")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            //  Numero finale
            if (txt_vett.get("docnumfine").isVisible()){

                if (txt_vett.get("docnumfine").getInt().compareTo(0) != 0){

                    tmp_where = " @AND effett_num <= " + txt_vett.get("docnumfine").getInt();

                    WHERE += tmp_where;
                    
                    if (sel_filters != null){
                        if (sel_filters.contains("docnumfine")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            // Raggruppo iniziale
            if (txt_vett.get("docgroupiniz").isVisible()){

                if (!txt_vett.get("docgroupiniz").getText().isEmpty()){

                    // Group bounds compare strings, so they follow the database's text ordering.
                    tmp_where = " @AND effett_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Raggruppo finale
            if (txt_vett.get("docgroupfine").isVisible()){

                if (!txt_vett.get("docgroupfine").getText().isEmpty()){

                    tmp_where = " @AND effett_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupfine")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // A chosen subject type always adds the type filter. Subject code ranges are added
            // only for types 0 and 1, matching settaText, which empties the subject fields for the
            // other types.
            if (TESDOC_TYPE != null){
                
                //  Determino il tipo di documento richiamato.
                tmp_where = " @AND effett_type = " + TESDOC_TYPE;
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    if (sel_filters.contains("causmag_typesogg")){
                        ret_filters += tmp_where;
                    }
                }
                
                if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1){

                    if (txt_vett.get("clifor_iniz").isVisible()){

                        if (txt_vett.get("clifor_iniz").getInt().compareTo(0) != 0){

                            tmp_where = " @AND effett_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_iniz")){
                                    ret_filters += tmp_where;
                                }
                            }

                        }

                    }

                    if (txt_vett.get("clifor_fine").isVisible()){

                        if (txt_vett.get("clifor_fine").getInt().compareTo(0) != 0){

                            tmp_where = " @AND effett_cliforcode <= " + txt_vett.get("clifor_fine").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_fine")){
                                    ret_filters += tmp_where;
                                }
                            }
                        }


                    }

                }
                
            }
            
            //  Popup clifor
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","effett_cliforcode", Popup_Filter.TYPECOL_INT);
            // The multi-selection result for subjects is added straight to WHERE, compared on
            // effett_cliforcode as an integer column.
            if (!Globs.checkNullEmpty(popfilter)){
                WHERE += popfilter;
            }

            //  Filtro su documenti non elaborati
            if ((cmb_vett.get("docpag").getSelectedIndex() == 0) && !chk_vett.get("includistamp").isSelected()){
                // With docpag index 0 and already printed cheques not included, only instalments
                // never printed and with effett_dtcontab equal to Globs.DEF_DATE are kept. The
                // other docpag choices drop this filter, so paid or unpaid rows are listed whether
                // printed or not.
                tmp_where = " @AND effett_checkstampa = 0 @AND effett_dtcontab = '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
                if (sel_filters != null){
                    if (sel_filters.contains("includistamp")){
                        ret_filters += tmp_where;
                    }
                }
            }

            // Categoria 1 iniziale
            if (txt_vett.get("categ_1_iniz").isVisible()) {

                if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {

                    // Category, group, zone and agent bounds compare clifor columns, so they
                    // depend on the clifor join that the list and print queries add.
                    tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 1 finale
            if (txt_vett.get("categ_1_fine").isVisible()) {
                
                if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup categorie
            popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Categoria 2 iniziale
            if (txt_vett.get("categ_2_iniz").isVisible()) {
           
                if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 2 finale
            if (txt_vett.get("categ_2_fine").isVisible()) {
                
                if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup categorie
            popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 1 iniziale
            if (txt_vett.get("gruppo_1_iniz").isVisible()) {
            
                if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Gruppo 1 finale
            if (txt_vett.get("gruppo_1_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 2 iniziale
            if (txt_vett.get("gruppo_2_iniz").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Gruppo 2 finale
            if (txt_vett.get("gruppo_2_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            //  Zona 1 iniziale
            if (txt_vett.get("zona_1_iniz").isVisible()) {

                if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 1 finale
            if (txt_vett.get("zona_1_fine").isVisible()) {

                if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code",
                                "clifor_zona", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Zona 2 iniziale
            if (txt_vett.get("zona_2_iniz").isVisible()) {

                if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 2 finale
            if (txt_vett.get("zona_2_fine").isVisible()) {
                
                if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code",
                                "clifor_zonasub", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Agente iniziale
            if (txt_vett.get("agenteiniz").isVisible()) {
            
                if (!txt_vett.get("agenteiniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agenteiniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Agente finale
            if (txt_vett.get("agentefine").isVisible()) {
                
                if (!txt_vett.get("agentefine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agentefine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup agenti
            popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code",
                                "clifor_codage", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Pagamento iniziale
            if (txt_vett.get("pagaminiz").isVisible()) {
                
                if (!txt_vett.get("pagaminiz").getText().isEmpty()) {

                    // Payment code bounds compare effett_codpag, the instalment's own payment
                    // code, not the subject's.
                    tmp_where = " @AND effett_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagaminiz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Pagamento finale
            if (txt_vett.get("pagamfine").isVisible()) {
                
                if (!txt_vett.get("pagamfine").getText().isEmpty()) {

                    tmp_where = " @AND effett_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagamfine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
            }

            //  Popup pagam
            popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code",
                                "effett_codpag", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Destinaz 1 iniziale
            if (txt_vett.get("destin_1_iniz").isVisible()) {
                
                if (!txt_vett.get("destin_1_iniz").getText().isEmpty()) {

                    // For instalments, the destination bound uses clifor_coddes from the subject's
                    // record.
                    tmp_where = " @AND clifor_coddes >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Destinaz 1 finale
            if (txt_vett.get("destin_1_fine").isVisible()) {
                
                if (!txt_vett.get("destin_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_coddes <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup Destinaz
            popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
                                "clifor_coddes", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 1 iniziale
            if (txt_vett.get("vettore_1_iniz").isVisible()) {
 
                if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {

                    // For instalments, carrier bounds compare the subject's clifor_codvet_1 and
                    // clifor_codvet_2.
                    tmp_where = " @AND clifor_codvet_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Vettore 1 finale
            if (txt_vett.get("vettore_1_fine").isVisible()) {

                if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup vettore 1
            popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
                                "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 2 iniziale
            if (txt_vett.get("vettore_2_iniz").isVisible()) {
            
                if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Vettore 2 finale
            if (txt_vett.get("vettore_2_fine").isVisible()) {
                
                if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            //  Popup vettore 2
            popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
                                "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            
            
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 1){
        
            //  Data iniziale
            if (txt_vett.get("docdateiniz").isVisible()){

                // The tesdoc branch repeats the same date, number and group bounds on tesdoc_
                // columns.
                if (!txt_vett.get("docdateiniz").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdateiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            //  Data finale
            if (txt_vett.get("docdatefine").isVisible()){

                if (!txt_vett.get("docdatefine").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
                    
                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdatefine")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Numero iniziale
            if (txt_vett.get("docnuminiz").isVisible()){

                if (txt_vett.get("docnuminiz").getInt().compareTo(0) != 0){

                    tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docnuminiz")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            //  Numero finale
            if (txt_vett.get("docnumfine").isVisible()){

                if (txt_vett.get("docnumfine").getInt().compareTo(0) != 0){

                    tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();

                    WHERE += tmp_where;
                    
                    if (sel_filters != null){
                        if (sel_filters.contains("docnumfine")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            // Raggruppo iniziale
            if (txt_vett.get("docgroupiniz").isVisible()){

                if (!txt_vett.get("docgroupiniz").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Raggruppo finale
            if (txt_vett.get("docgroupfine").isVisible()){

                if (!txt_vett.get("docgroupfine").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupfine")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // For notes the subject type is tesdoc_typesogg, with the same rule as above: subject
            // ranges only for types 0 and 1.
            if (TESDOC_TYPE != null){
                
                //  Determino il tipo di documento richiamato.
                tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    if (sel_filters.contains("causmag_typesogg")){
                        ret_filters += tmp_where;
                    }
                }
                
                if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1){

                    if (txt_vett.get("clifor_iniz").isVisible()){

                        if (txt_vett.get("clifor_iniz").getInt().compareTo(0) != 0){

                            tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_iniz")){
                                    ret_filters += tmp_where;
                                }
                            }

                        }

                    }

                    if (txt_vett.get("clifor_fine").isVisible()){

                        if (txt_vett.get("clifor_fine").getInt().compareTo(0) != 0){

                            tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_fine")){
                                    ret_filters += tmp_where;
                                }
                            }
                        }


                    }

                }
                
            }

            //  Popup clifor
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
            // The subject multi-selection is compared with tesdoc_cliforcode in this branch.
            if (!Globs.checkNullEmpty(popfilter)){
                WHERE += popfilter;
            }
        
            //  Controllo su documenti fatturati / non fatturati
            if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0){

                // Index 1 requires a generated-document code, date and number. Index 2 requires
                // code, date, number and group all at their defaults. These fragments are added to
                // WHERE only, never to the returned clause.
                if (cmb_vett.get("docfatt").getSelectedIndex() == 1){
                    
                    WHERE += " @AND " + "tesdoc_gendoccode" + " <> ''" +
                             " @AND " + "tesdoc_gendocdate" + " <> '" + Globs.DEF_DATE + "'" +
                             " @AND " + "tesdoc_gendocnum"  + " <> 0";
                
                } else if ((cmb_vett.get("docfatt").getSelectedIndex() == 2)){
                    
                    WHERE += " @AND " + "tesdoc_gendoccode" + " = ''" +
                             " @AND " + "tesdoc_gendocdate" + " = '" + Globs.DEF_DATE + "'" +
                             " @AND " + "tesdoc_gendocnum"  + " = 0 @AND " + "tesdoc_gendocgroup" + " = ''" ;
                    
                }
            }

            //  Filtro su documenti non elaborati
            if ((cmb_vett.get("docpag").getSelectedIndex() == 0) && !chk_vett.get("includistamp").isSelected()){
                // For notes, the not-printed test uses tesdoc_checkscontrino, the flag that the
                // official print and the exclusion popup both set.
                tmp_where = " @AND tesdoc_checkscontrino = 0";
                WHERE += tmp_where;
                if (sel_filters != null){
                    if (sel_filters.contains("includistamp")){
                        ret_filters += tmp_where;
                    }
                }
            }

            // Categoria 1 iniziale
            if (txt_vett.get("categ_1_iniz").isVisible()) {

                if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 1 finale
            if (txt_vett.get("categ_1_fine").isVisible()) {
                
                if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup categorie
            popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Categoria 2 iniziale
            if (txt_vett.get("categ_2_iniz").isVisible()) {
           
                if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 2 finale
            if (txt_vett.get("categ_2_fine").isVisible()) {
                
                if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup categorie
            popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 1 iniziale
            if (txt_vett.get("gruppo_1_iniz").isVisible()) {
            
                if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Gruppo 1 finale
            if (txt_vett.get("gruppo_1_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 2 iniziale
            if (txt_vett.get("gruppo_2_iniz").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Gruppo 2 finale
            if (txt_vett.get("gruppo_2_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            //  Zona 1 iniziale
            if (txt_vett.get("zona_1_iniz").isVisible()) {

                if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 1 finale
            if (txt_vett.get("zona_1_fine").isVisible()) {

                if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code",
                                "clifor_zona", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Zona 2 iniziale
            if (txt_vett.get("zona_2_iniz").isVisible()) {

                if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 2 finale
            if (txt_vett.get("zona_2_fine").isVisible()) {
                
                if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code",
                                "clifor_zonasub", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Agente iniziale
            if (txt_vett.get("agenteiniz").isVisible()) {
            
                if (!txt_vett.get("agenteiniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agenteiniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Agente finale
            if (txt_vett.get("agentefine").isVisible()) {
                
                if (!txt_vett.get("agentefine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agentefine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup agenti
            popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code",
                                "clifor_codage", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Pagamento iniziale
            if (txt_vett.get("pagaminiz").isVisible()) {
                
                if (!txt_vett.get("pagaminiz").getText().isEmpty()) {

                    // For notes, payment bounds use tesdoc_codpag.
                    tmp_where = " @AND tesdoc_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagaminiz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Pagamento finale
            if (txt_vett.get("pagamfine").isVisible()) {
                
                if (!txt_vett.get("pagamfine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagamfine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
            }

            //  Popup pagam
            popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code",
                                "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Destinaz 1 iniziale
            if (txt_vett.get("destin_1_iniz").isVisible()) {
                
                if (!txt_vett.get("destin_1_iniz").getText().isEmpty()) {

                    // For notes, the destination bound uses the document's own tesdoc_coddes_1,
                    // not the subject's.
                    tmp_where = " @AND tesdoc_coddes_1 >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Destinaz 1 finale
            if (txt_vett.get("destin_1_fine").isVisible()) {
                
                if (!txt_vett.get("destin_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_coddes_1 <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup Destinaz
            popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
                                "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 1 iniziale
            if (txt_vett.get("vettore_1_iniz").isVisible()) {
 
                if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {

                    // For notes, carriers come from the document's tesdoc_codvett_1 and
                    // tesdoc_codvett_2.
                    tmp_where = " @AND tesdoc_codvett_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Vettore 1 finale
            if (txt_vett.get("vettore_1_fine").isVisible()) {

                if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup vettore 1
            popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
                                "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 2 iniziale
            if (txt_vett.get("vettore_2_iniz").isVisible()) {
            
                if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Vettore 2 finale
            if (txt_vett.get("vettore_2_fine").isVisible()) {
                
                if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup vettore 2
            popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
                                "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

        }

        //  Aggiungo i parametri fissi
        
        if (gl.fixkeys != null){
            // Fixed keys passed at launch are appended as column, operator and quoted value, so
            // the list and the print stay within them. They are added after both table branches
            // and apply to either table.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                // Each fixkeys value is cast to a list of string arrays, read at positions
                // PAR_OPER and PAR_VALUE.
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x=0; x<tmp_vett.size(); x++){
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        
        //  Il primo @AND diventa WHERE, i successivi AND
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        // Only the first marker becomes WHERE. For example, ' @AND a = 1 @AND b = 2' becomes '
        // WHERE a = 1 AND b = 2'.
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        // The same rewrite is applied to the returned clause.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        
        // Returning only the requested fragments lets a lookup list be bounded by the other
        // filters without being limited by the value that is being chosen.
        return ret_filters;
        
    }
	
	/**
	 * Wires all the listeners once, from the constructor: label refresh on focus loss, list
	 * loading on tab change, table double clicks, option combos and checkboxes, and one lookup
	 * button per range field. The gest_event calls at the end link each field with its button and
	 * with the toolbar's external-program button.
	 */
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			// Switching to the third tab (index 2) calls init(false), which reloads only when
			// WHERE or the payment-document filters changed since the last load. The first two
			// tabs do nothing.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						table_model.init(false);
					}
				}
			});
		}
		
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				// Double clicks are matched by view column position: 1 opens the document, 3 the
				// linked document, the estremipag_desc column the payment registration, and 7 the
				// mail archive. A disabled table, which is the case while select-all is on, or no
				// selection ends the handler first.
				int rowsel = table.getSelectedRow();
				int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (table.isEnabled() == false || rowsel < 0) return;
				if (e.getClickCount() == 2) {
					if (colsel == 1) popup_funzdoc_docmod.doClick();
					else if (colsel == 3) popup_funzdoc_fatmod.doClick();
					else if (colsel == table_model.getColIndex("estremipag_desc").intValue()) popup_funzdoc_vispag.doClick();
					else if (colsel == 7) popup_funzdoc_arcmail.doClick();
					e.consume();
				}
			}
		});
		
		// Toggling select-all goes through setAllDocs, which selects the rows and enables or
		// disables the table and the function button.
		chk_vett.get("allselect").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
			
		});
		
		// Keeps the cumulative-cheque reason editable only while grouping is checked.
		chk_vett.get("raggimpass").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				txt_vett.get("raggimpass_caus").setEnabled(chk_vett.get("raggimpass").isSelected());
			}
			
		});
	
		// The refresh button always reloads, even when the filters did not change.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});
		
		// No action on change. A new document type takes effect at the next setta_filtri, through
		// the WHERE comparison in init.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			}
		});
		
		// Updates TESDOC_TYPE at once, so settaText, the lookup buttons and setta_filtri see the
		// new subject type.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		
		// Clearing OLD_WHERE forces the next tab change to reload. Moving between paid and unpaid
		// leaves WHERE unchanged, because that choice is applied while rows are read.
		cmb_vett.get("docpag").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				OLD_WHERE = Globs.DEF_STRING;
			}
		});
		
		// Only index 3, rounding to decimals, shows the decimals panel.
		cmb_vett.get("arrotondtype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (cmb_vett.get("arrotondtype").getSelectedIndex() == 0) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 1) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 2) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 3) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), true);
			}
		});
		
		// The prima nota panel is shown only for index 1, the only mode whose print task writes
		// accounting entries.
		cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) Globs.setPanelCompVisible(pnl_vett.get("scrivipnota"), false);
				else if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) Globs.setPanelCompVisible(pnl_vett.get("scrivipnota"), true);
			}
		});
		
		// Tabprot and Causcon attach their own list behaviour to the protocol and reason buttons,
		// with the related field and label.
		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protassegni"), txt_vett.get("protassegni"), null, null, lbl_vett.get("protassegni"));
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causcon_code"), txt_vett.get("causcon_code"), null, null, lbl_vett.get("causcon_code"));
		
		// Opens the document code list bounded by the document type and the end code. The chosen
		// code is written to the field, and settaText runs on it for the description and the
		// authorisation check.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				
				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				// Only the type and the end code are requested. The start code is left out, so the
				// list is not limited by the value being replaced.
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					// An empty map means the list was closed with no choice, and the field is left
					// as it was.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// settaText is called directly, so the label and the authorisation check run
					// without waiting for a focus loss.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		
		});
		
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("doccodefine").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
			
		});
		
		// Lists notes bounded by type, subject, codes and the end date, number and group, and
		// copies the chosen note's date, number and group into the start fields. It always queries
		// tesdoc, whichever document type is selected.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("docdateiniz").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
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
				// The tabdoc join is needed because the doctype fragment in the clause tests
				// tabdoc_typedoc.
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);

				// Se ho selezionato qualcosa setto data, numero e gruppo del documento
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
			
		});
		
		// Mirror of the start button: bounded by the start values, it fills the end date, number
		// and group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("docdatefine").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);

				// Se ho selezionato qualcosa setto data, numero e gruppo del documento
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
			
		});

		// Lists subjects of the current type, ordered by code and bounded by the end code when one
		// is set. With no type or type 2 it returns before opening the list.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
			    
			    // Gestione Focus
                txt_vett.get("clifor_iniz").requestFocusInWindow();
				                
                // Controlli Preliminari
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) return;
								
				// Verifica Filtraggi Effettuati e Setta WHERE
				ListParams lp = new ListParams("clifor");
				// Only the end bound is added, so the start choice cannot go above it. For
				// example, an end of 150 limits the list to clifor_code <= 150.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) lp.WHERE += " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",TESDOC_TYPE,lp);
				
				// Se ho selezionato qualcosa setto il codice e la ragione sociale
				if (valoresel.size() != 0) {
					// Code and name are written straight from the list, so no settaText lookup
					// follows.
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
			
		});
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
                // Controlli Preliminari
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) return;
				
				// Verifica Filtraggi Effettuati e Setta WHERE
				ListParams lp = new ListParams("clifor");
				// Mirror of the start button: the start code becomes a lower bound for the end
				// choice.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) lp.WHERE += " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",TESDOC_TYPE,lp);
				
				// Se ho selezionato qualcosa setto il codice e la ragione sociale
				if (valoresel.size() != 0) {
				    txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}		
			
		});
		
		btn_vett.get("numassegni").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Forces a protocol read even when the code did not change, so the number picks up
				// counters moved by other users.
				setNumProt(true);
			}
			
		});
		
		// The category, group, zone, agent, payment and carrier buttons all follow one pattern:
		// move focus to the field, open the list, return on no choice or an empty code, then write
		// the code and description without another lookup.
		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				// Returns when nothing was chosen or the chosen code is empty, leaving the field
				// unchanged.
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});
		
		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				
			}
			
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				
			}
			
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				
			}
		
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				
			}
		
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("agenteiniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabage.lista(conn,gl.applic,"Lista degli Agenti",null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty()) return;
				
				txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
				lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				
			}
		
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("agentefine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabage.lista(conn,gl.applic,"Lista degli Agenti",null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty()) return;
				
				txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
				lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				
			}
			
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("pagaminiz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabpag.lista(conn,gl.applic,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty()) return;
				
				txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
				lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("pagamfine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabpag.lista(conn,gl.applic,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty()) return;
				
				txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));				
				lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				
			}
		});
		
		// Destination lists need a single subject: both subject fields filled and equal, and a
		// type of 0 or 1, which also gives the destination type. In any other case the button only
		// moves focus.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0; else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				if (varind_type == null) return;
				// The list is limited to the destinations of the subject in clifor_iniz, which
				// equals clifor_fine at this point.
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,null,varind_type,txt_vett.get("clifor_iniz").getInt(),null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
				
				txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
				lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0; else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				if (varind_type == null) return;
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,null,varind_type,txt_vett.get("clifor_iniz").getInt(),null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
				
				txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
				lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		// Lists payment documents limited to tabdoc_typedoc >= 50, with a converted type
		// description column, then refreshes the label through settaText.
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("docpaginiz").requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90,300,170};
				lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				// QUERY_COLS adds tabdoc_typedoc_desc, a converted form of tabdoc_typedoc, for the
				// third column.
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}

		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("docpagfine").requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90,300,170};
				lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {		
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
			
		});
		
		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				
				// The carrier list takes no connection argument, like the carrier lookup in
				// settaText.
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		// Each call links a field with its lookup button and with the toolbar's external-program
		// button. TBListener then opens the maintenance program for whichever field has focus.
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("protassegni"), btn_vett.get("protassegni"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causcon_code"), btn_vett.get("causcon_code"), baseform.getToolBar().btntb_progext);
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
		// The table is linked with the function button in the same way. TBListener resolves the
		// table case by the selected column.
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
		
	}
	
	/**
	 * Validates, asks for confirmation in official mode, prepares the output, and starts MyTask on
	 * the event thread, returning true at once. The outcome reaches the user through
	 * export.end_doc in done. It returns false only when checkDati fails, the user declines, or
	 * the output setup fails.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		// Runs before the dialog, so a missing reason, missing decimals or mixed subjects with
		// grouping stop the print before anything is written.
		if (!checkDati()) return false;
		
		// conferma stampa ufficiale
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context,"Stampa ufficiale", "Confermi l'esecuzione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			// Any answer other than the first option ('Si') cancels, and 'No' is the default
			// button.
			if (retmsg != 0) return false;
		}

		// inizializza la modulistica
		export = new Print_Export(null, context, gl);
		// The output is set up from the toolbar's coordi_code, the application and the
		// destination. If either step fails, the task never starts.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		export.print_posyabs_endpage = false;

		// Background task that builds and runs the print query, walks the rows, and writes text,
		// HTML or layout output. In official mode it also updates the documents, records payments
		// and advances the protocol. Its fields hold the result code, the dedicated query
		// connection, and the per-row CC and total CF values that setta_dati reads.
		@SuppressWarnings("unchecked")
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Result returned by doInBackground. The cancel listener sets it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Separate connection used only for the main query, so st_query.cancel can stop it
			 * without touching conn. It is released in finally.
			 */
			private Connection conn_query = null;
			private Statement st_query = null;
			private String query = Globs.DEF_STRING;
			
			private String coordi_code = null;
			private String coordi_appl = null;
			/**
			 * Values of the current cheque, cleared at each row and read by setta_dati for the
			 * cyclic layout section.
			 */
			private MyHashMap CC_VALUES = null;
			/**
			 * Running totals CF_TOTIMPDOC and CF_TOTIMPASS, added for every row that reaches the
			 * layout branch. The cumulative cheque takes its amount from CF_TOTIMPASS.
			 */
			private MyHashMap CF_VALUES = null;
			
			/**
			 * Next cheque number. The loop starts it from the numassegni field and adds one per
			 * cheque written.
			 */
			private Integer NUMPROT_ASS = Globs.DEF_INT;
			/**
			 * Update helpers built only in official mode. In the other modes they stay null, and
			 * the only code that uses them runs in official mode as well.
			 */
			private DatabaseActions tab_tesdoc = null;
			private DatabaseActions tab_effett = null;
			private DatabaseActions tab_tabprot = null;
			
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				CC_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				NUMPROT_ASS = Globs.DEF_INT;
				tab_tesdoc = null;
				tab_effett = null;
				tab_tabprot = null;
				// Progress is reset to a 0-100 range until the row count is known.
				baseform.progress.init(0, 100, 0, true);
			}
			
		    //Main task. Executed in background thread.
			@Override
		    protected String doInBackground() {
				
				// Everything that reads the form or the data sits in one try. The finally block
				// releases the result set, the statement and the query connection on every exit.
				try {
					
					// dati da stampare
					setta_filtri(null);
					
					// filtro con le righe selezionate
					if (!chk_vett.get("allselect").isSelected()) {
						// Without select-all, WHERE is replaced by an OR of the selected rows'
						// full keys. The instalment key includes effett_numrata, so each selected
						// instalment is matched on its own. The other filters are dropped, because
						// the rows were already loaded under them.
						String tmp_where = Globs.DEF_STRING;
					    int[] rowsel = table.getSelectedRows();
					    for (int x=0; x<rowsel.length; x++) {
					    	MyHashMap row = table_model.VETT.get(rowsel[x]);
					    	if (row != null) {
						    	if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
									tmp_where += " @AND (" + 
									"effett_code" + " = '" + sqlText(row.getString("effett_code")) + "'" + " AND " + 
									"effett_date" + " = '" + sqlText(row.getDateDB("effett_date")) + "'" + " AND " + 
									"effett_num" + " = " + row.getString("effett_num") + " AND " + 
									"effett_group" + " = '" + sqlText(row.getString("effett_group")) + "'" + " AND " + 
									"effett_type" + " = " + row.getInt("effett_type") + " AND " + 
									"effett_cliforcode" + " = " + row.getInt("effett_cliforcode") + " AND " + 
									"effett_numrata" + " = " + row.getInt("effett_numrata") + ")";
						    	} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
									tmp_where += " @AND (" + 
									"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" + " AND " + 
									"tesdoc_date" + " = '" + sqlText(row.getDateDB("tesdoc_date")) + "'" + " AND " + 
									"tesdoc_num" + " = " + row.getString("tesdoc_num") + " AND " + 
									"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" + " AND " + 
									"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " + 
									"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
						    	}
					    	}
					    }
					    // No usable selected row means no data, and nothing is printed.
					    if (tmp_where.isEmpty()) return Globs.RET_NODATA;
					    // Turns ' @AND (k1) @AND (k2)' into ' @AND ( (k1) OR (k2))'. A closing
					    // parenthesis is appended, every marker becomes OR, and the first OR
					    // becomes the opening of the group. With two rows the final clause is '
					    // WHERE ( (k1) OR (k2))'.
					    tmp_where += ")";
					    tmp_where = tmp_where.replaceAll("@AND", "OR");
					    tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					    WHERE = tmp_where;
					    WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}
					
					// dati da stampare
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// composizione ORDER BY
					String orderby = getOrderByCol();
					// The query adds totcount, a subquery counting rows under the same joins and
					// WHERE, so the first row carries the total used by the progress bar. Unlike
					// the list, there is no LIMIT.
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = effett_code"
									+" LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode"
									+" LEFT JOIN tabpag ON tabpag_code = effett_codpag";
						query = "SELECT * , "
							  + "(SELECT COUNT(*) FROM effett " + JOIN + WHERE + ") AS totcount" +
								" FROM " + "effett" + JOIN + WHERE + " ORDER BY " + orderby;
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code"
									+" LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode"
									+" LEFT JOIN tabpag ON tabpag_code = tesdoc_codpag";
						query = "SELECT *, "
							  + "(SELECT COUNT(*) FROM tesdoc " + JOIN + WHERE + ") AS totcount" +
								" FROM " + "tesdoc" + JOIN + WHERE + " ORDER BY " + orderby;
					}
					System.out.println(query);
					
					// creo la connessione dedicata alla query
					setMessage(1,"Esecuzione Query...");
					// A fresh connection for each print, passed to disconnetti in finally.
					conn_query = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
					if (conn_query == null) {
						Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					// setto il resultset per la query
					st_query = conn_query.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
					// Forward-only and read-only with fetch size Integer.MIN_VALUE. The loop below
					// only moves forward with next and isAfterLast and never goes back.
					st_query.setFetchSize(Integer.MIN_VALUE);

					// annulla query
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					// Older listeners are removed first, so the cancel button acts only on this
					// print. A confirmed cancel removes the listener, sets the progress cancel
					// flag that the loop checks, and cancels the running statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
				    	public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
				    		try {
				    			st_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
				    	}
					});
					
					// eseguo query del documento
					Thread t = new Thread(new Runnable() {
						@Override
				     	public void run() {
					    	try {
					    		export.rs_dati = st_query.executeQuery(query);
							} catch (SQLException e) {
								// An SQL error is reported from inside the thread, and rs_dati is
								// not assigned there.
								Globs.gest_errore(context, e, true, true);
							}
				     	}
					});
					// The query runs in its own thread and is joined at once. st_query exists
					// before the thread starts, so the cancel listener can cancel it while
					// executeQuery blocks.
					t.start();
					t.join();
					
					// Checked after join, so a cancelled query ends as cancelled and not as no
					// data.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					// controllo se trovati dati da stampare
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// The first next moves to row one, where the loop below starts. An empty
					// result ends the task as no data.
					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					
					// acquisisci variabili coordinate stampe
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// Coordi.findrecord is called with 2 (result unused), 3, 4, 5 and 1 for the
					// same code and application. The results feed the cc, cr, cf and ff sections.
					// A null section is skipped wherever it is used.
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					// The fixed fields are filled from the first data row before scrivi_fissi
					// writes them.
					setta_dati(coordi_ff);
					export.scrivi_fissi();

					// setta progressbar
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);

					// numerazione assegni
					
					NUMPROT_ASS = txt_vett.get("numassegni").getInt();
					
					// controlla flag "stampa ufficiale" per Assegni
					
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						
						// All updates in official mode go through conn, the form's connection, not
						// the query connection. The protocol helper is opened on the tabprot table
						// under progname.
						tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
						tab_effett = new DatabaseActions(context, conn, "effett", gl.applic);
						tab_tabprot = new DatabaseActions(context, conn, "tabprot", progname, true, false, false);
					}
					
					// Created at the first payment lookup and reused for every row after it.
					DatabaseActions tab_pagam = null;
					
					// inizializza rs
					
			    	ResultSetMetaData rsmd = export.rs_dati.getMetaData();
			    	
			    	// begin printing
					
			    	int x = 0;
					ArrayList<MyHashMap> vett_docs = null;
					// Registration date for every accounting entry of this print: today, in
					// database form.
					String regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
					// Set once any row is written. If it is still false after the loop, the task
					// reports no data.
					boolean check_write = false;
					// Copy of the last printed row's values, used for the cumulative cheque when
					// raggimpass is on and export.repynum is greater than 0.
					MyHashMap cc_ragg = null;
					
			    	// Every skip path calls next before continue. A continue without it would
			    	// process the same row again and again.
			    	while (!export.rs_dati.isAfterLast()) {
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

			    		CC_VALUES.clear();
			    		// cur_row counts every row read, skipped ones too, so the progress follows
			    		// the result set.
			    		export.cur_row += 1;
						baseform.progress.setval(export.cur_row);
						// Integer arithmetic: for example, row 50 of 200 gives 5000 / 200 = 25 %.
						setMessage(2, (Integer) ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						
						// The authorisation and payment-type checks are repeated here, as in
						// addRows, because WHERE cannot express them.
						if (cmb_vett.get("doctype").getSelectedIndex() == 0) {

							// controlla autorizzazioni reparto
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("effett_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}

							// controlla tipi pagamenti
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("effett_codpag"), cmb_vett.get("docpagtype"), 
									txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
								// A true result from check_block_pag for this row's payment code
								// and the payment-document filters skips the row.
								export.rs_dati.next();
								continue;
							}

							// controlla se il documento è gia stato incassato negli ultimi 30 giorni
							DatabaseActions tab_check = new DatabaseActions(context, conn, "effett", gl.applic);
							// Looks for another instalment with the same document code and
							// subject, dated up to one month earlier, with the same whole-number
							// amount, and already printed, put in a distinta, or accounted. For
							// example, a current amount of 100.70 matches a paid 100.20, since
							// both floor to 100. A match asks the user whether to print anyway.
							String query_check = "SELECT * FROM effett"
									+" WHERE effett_code = '" + sqlText(export.rs_dati.getString("effett_code")) + "'"
									+" AND " + "effett_date" + " >= DATE(DATE_ADD('" + sqlText(export.rs_dati.getString("effett_date")) + "', INTERVAL -1 MONTH))"
									+" AND " + "effett_date" + " <= '" + sqlText(export.rs_dati.getString("effett_date")) + "'"
									+" AND " + "effett_num" + " <> " + export.rs_dati.getInt("effett_num")
									+" AND " + "effett_type" + " = " + export.rs_dati.getInt("effett_type")
									+" AND " + "effett_cliforcode" + " = " + export.rs_dati.getInt("effett_cliforcode")
		               				+" AND FLOOR(" + "effett_imprata" + ") = " + Math.floor(export.rs_dati.getDouble("effett_imprata"))
		               				+" AND (" + "effett_checkstampa" + " <> 0 OR " + "effett_distinta" + " <> 0 OR " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "')";
							// The match's fields are read straight after selectQuery, with no next
							// call.
							ResultSet check = tab_check.selectQuery(query_check);
							if (check != null) {
								String mex = "E' stata trovata una fattura dello stesso soggetto e con lo stesso importo già pagata negli ultimi 30 giorni.\n\n";
								mex += "Fattura corrente: \n      " + Globs.getDocDesc(export.rs_dati.getString("effett_code"), export.rs_dati.getString("effett_date"), export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode"));
								mex += "\n\n" + "Fattura pagata: " + "\n      " + Globs.getDocDesc(check.getString("effett_code"), check.getString("effett_date"), check.getInt("effett_num"), check.getString("effett_group"), check.getInt("effett_cliforcode"));
								mex += "\n\n" + "Soggetto: " + check.getString("effett_cliforcode") + " - " + check.getString("effett_clifordesc") + "\n";
								mex += "Importo: " + Globs.convDouble(export.rs_dati.getDouble("effett_imprata"), "###,##0.00", true) + "\n\n";
								mex += "Stampare comunque?";
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								// Declining closes the match and skips the row. Accepting falls
								// through and prints it.
								if (retmsg != 0) {
									check.close();
									export.rs_dati.next();
									continue;
								}
								check.close();
							}
							
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {

							// controlla autorizzazioni reparto
							if (abildocs_doc != null) {
								// Notes get the authorisation and payment-type checks but no
								// duplicate-payment check.
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}

							// controlla tipi pagamenti
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), 
									txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
								export.rs_dati.next();
								continue;
							}
							
						}
						
						// controlla tipo di stampa
						
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// Text export writes a header of column names before the row with
							// cur_row 1 when expcolcsv is set, then every row as separator-joined
							// values.
							if (export.cur_row == 1) {
								if (export.expcolcsv) {
									// The loops stop at getColumnCount()-1, so the last column,
									// totcount, never reaches the export.
									for (x=1; x<rsmd.getColumnCount(); x++) {
										if ((rsmd.getColumnName(x) != null)) export.linetext.write(rsmd.getColumnName(x));
										if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
							}

							for (x=1; x<rsmd.getColumnCount(); x++) {
								if ((export.rs_dati.getString(x) != null)) export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
							
							check_write = true;
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML export builds the same header and rows as table cells appended
							// to linehtml.
							check_write = true;
							
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (x=1; x<rsmd.getColumnCount(); x++) {
									if ((rsmd.getColumnName(x) != null)) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td>" + "</td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							
							export.linehtml.append("<tr>\n");
							for (x=1; x<rsmd.getColumnCount(); x++) {
								if ((export.rs_dati.getString(x) != null)) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td>" + "</td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							
						} else {
							
							// estremi documento
							
					    	CC_VALUES.put("CC_DOCCODE", Globs.DEF_STRING);
					    	// Every CC key is given a default first, so setta_dati finds all of
					    	// them even when the lookups below find nothing. The payment
					    	// description defaults to 'Pagamento: Non Pagato'.
					    	CC_VALUES.put("CC_DOCDATE", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_DOCNUM", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIDOC", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIRIF", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIPAG", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: Non Pagato");
					    	CC_VALUES.put("CC_SOGGETTO", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_AGENTE", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_IMPDOC", Globs.DEF_DOUBLE);
					    	CC_VALUES.put("CC_IMPASS", Globs.DEF_DOUBLE);
					    	CC_VALUES.put("CC_IMPALFA", Globs.DEF_STRING);
					    	
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						    	CC_VALUES.put("CC_DOCCODE", export.rs_dati.getString("effett_code"));
						    	CC_VALUES.put("CC_DOCDATE", export.rs_dati.getString("effett_date"));
						    	// Number and description are formatted by Globs from number, group
						    	// and subject.
						    	CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
						    	CC_VALUES.put("CC_ESTREMIDOC", Globs.getDocDesc(export.rs_dati.getString("effett_code"), export.rs_dati.getString("effett_date"), export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
							    // stampa riferimenti documento
								MyHashMap estremi_buono = null;
								// Looks for the note whose generated-document fields point at this
								// instalment's document. Its references fill CC_ESTREMIRIF, and
								// its key adds a second branch to the payment search.
								DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false);
								tab.where.put("tesdoc_gendoccode" , export.rs_dati.getString("effett_code") );
								tab.where.put("tesdoc_gendocdate" , export.rs_dati.getString("effett_date") );
								tab.where.put("tesdoc_gendocnum" , export.rs_dati.getInt("effett_num") );
								tab.where.put("tesdoc_gendocgroup" , export.rs_dati.getString("effett_group") );
								tab.where.put("tesdoc_typesogg" , export.rs_dati.getInt("effett_type") );
								tab.where.put("tesdoc_cliforcode" , export.rs_dati.getInt("effett_cliforcode") );
								ResultSet rif = tab.select();
								// A non-null result is read at once. estremi_buono keeps the
								// note's key for the payment query.
								if (rif != null) {
									estremi_buono = new MyHashMap();
									estremi_buono.put("tesdoc_code", rif.getString("tesdoc_code") );
									estremi_buono.put("tesdoc_date", rif.getString("tesdoc_date") );
									estremi_buono.put("tesdoc_num", rif.getInt("tesdoc_num") );
									estremi_buono.put("tesdoc_group", rif.getString("tesdoc_group") );
									CC_VALUES.put("CC_ESTREMIRIF", Globs.getDocDesc(rif.getString("tesdoc_code"), rif.getString("tesdoc_date"), rif.getInt("tesdoc_num"), rif.getString("tesdoc_group"), rif.getInt("tesdoc_cliforcode")));
									rif.close();
								}
						    	CC_VALUES.put("CC_SOGGETTO", export.rs_dati.getString("effett_clifordesc"));
						    	CC_VALUES.put("CC_AGENTE", export.rs_dati.getString("clifor_codage"));
						    	CC_VALUES.put("CC_IMPDOC",  export.rs_dati.getDouble("effett_imprata"));
						    	// The cheque amount starts equal to the instalment amount and may
						    	// be rounded below. CC_IMPDOC keeps the unrounded value for the
						    	// totals.
						    	CC_VALUES.put("CC_IMPASS",  export.rs_dati.getDouble("effett_imprata"));
						    	// cerca documento di pagamento
						    	if (tab_pagam == null) tab_pagam = new DatabaseActions(context, conn, null, progname, false, false, false);
						    	// Payment search: a movcon line with movcon_tipoconto 1 and
						    	// movcon_sezione 0 on the subject's sottoconto that refers to this
						    	// document, or to the linked note when one was found.
						    	String query_pag = "SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE "
											+ "(movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("effett_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("effett_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("effett_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("effett_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("effett_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	if (estremi_buono != null) {
						    		query_pag += " OR ("
											+ "movcon_rifdoccode = '" + sqlText(estremi_buono.getString("tesdoc_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(estremi_buono.getString("tesdoc_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + estremi_buono.getInt("tesdoc_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(estremi_buono.getString("tesdoc_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("effett_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	}
								ResultSet tmp = tab_pagam.selectQuery(query_pag);
								// A found payment replaces the default text. When the note holds
								// 'A/B' and ' - ', only the text before the first ' - ' is kept,
								// then the registration is appended. For example, 'A/B num. 012
								// del X - Y' becomes 'A/B num. 012 del X - Reg. n. 7 del Z'.
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - ")) noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga += " - Reg. n. " + tmp.getString("movcon_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tmp.getString("movcon_date"));
									CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: " + noteriga);
									tmp.close();
									// docpag index 2 keeps only unpaid documents, so a found
									// payment skips the row. Index 1 keeps only paid ones, so a
									// missing payment skips it.
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										export.rs_dati.next();
										continue;
									}
								} else {
									if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
										export.rs_dati.next();
										continue;
									}
								}
									
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						    	// For notes the amount is tesdoc_impdoc. The note's own
						    	// generated-document fields give the second payment branch, with
						    	// no separate lookup.
						    	CC_VALUES.put("CC_DOCCODE", export.rs_dati.getString("tesdoc_code"));
						    	CC_VALUES.put("CC_DOCDATE", export.rs_dati.getString("tesdoc_date"));
						    	CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), export.rs_dati.getInt("tesdoc_cliforcode")));
						    	CC_VALUES.put("CC_ESTREMIDOC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_date"), export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), export.rs_dati.getInt("tesdoc_cliforcode")));
								CC_VALUES.put("CC_ESTREMIRIF", Globs.DEF_STRING);
						    	CC_VALUES.put("CC_SOGGETTO", export.rs_dati.getString("tesdoc_clifordesc"));
						    	CC_VALUES.put("CC_AGENTE", export.rs_dati.getString("clifor_codage"));
						    	CC_VALUES.put("CC_IMPDOC", export.rs_dati.getDouble("tesdoc_impdoc"));
						    	CC_VALUES.put("CC_IMPASS", export.rs_dati.getDouble("tesdoc_impdoc"));
						    	// cerca documento di pagamento
						    	if (tab_pagam == null) tab_pagam = new DatabaseActions(context, conn, null, progname, false, false, false);
						    	String query_pag = "SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE "
											+ "(movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("tesdoc_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("tesdoc_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("tesdoc_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("tesdoc_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("tesdoc_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	// The second branch is added only when the note has a
						    	// generated-document code.
						    	if (!export.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
						    		query_pag += " OR ("
											+ "movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("tesdoc_gendoccode")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("tesdoc_gendocdate")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("tesdoc_gendocnum")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("tesdoc_gendocgroup")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("tesdoc_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	}
								ResultSet tmp = tab_pagam.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - ")) noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga += " - Reg. n. " + tmp.getString("movcon_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tmp.getString("movcon_date"));
									CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: " + noteriga);
									tmp.close();
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										export.rs_dati.next();
										continue;
									}
								} else {
									if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
										export.rs_dati.next();
										continue;
									}
								}
							}
							
							// arrotonda importo assegno
							if (cmb_vett.get("arrotondtype").getSelectedIndex() > 0) {
								// For example, 123.45 becomes 123 with index 1 and 124 with index
								// 2. Index 3 rounds to the arrotondndec decimals.
								if (cmb_vett.get("arrotondtype").getSelectedIndex() == 1) {
									// per difetto
									CC_VALUES.put("CC_IMPASS", Math.floor(CC_VALUES.getDouble("CC_IMPASS")));
								} else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 2) {
									// per eccesso
									CC_VALUES.put("CC_IMPASS", Math.ceil(CC_VALUES.getDouble("CC_IMPASS")));
								} else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 3) {
									// con decimali
									CC_VALUES.put("CC_IMPASS", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPASS"), txt_vett.get("arrotondndec").getInt()));
								}
							}
							
							// The amount in words is taken from the rounded cheque amount.
							CC_VALUES.put("CC_IMPALFA", Globs.convNumeroInLettere(CC_VALUES.getDouble("CC_IMPASS")));
					    	
					    	// A row that gets this far counts as written for the no-data check,
					    	// whether or not it is grouped.
					    	check_write = true;
							
							// stampa ufficiale: aggiorna i documenti e registra il pagamento
							
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
								
								// documenti effetti
								
								if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
									// aggiorna il flag di assegno stampato nell'effetto
									String numass = NUMPROT_ASS.toString();
									// Only the last three digits of the protocol number go into
									// the note. For example, 1234 gives '234' and 7 stays '7'.
									if (numass.length() > 3) numass = numass.substring(numass.length() - 3);
									// The note has the form 'A/B num. N del DATE - subject'. The
									// payment search later recognises this form and cuts it at ' -
									// '.
									String descrifass = "A/B num. " + numass + " del " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false)+" - "+export.rs_dati.getString("effett_clifordesc");
									// Marks the instalment as printed, matched on its full key
									// including effett_numrata. The not-printed filter then leaves
									// it out.
									tab_effett.values.put("effett_checkstampa", new Integer(1));
									tab_effett.where.put("effett_code", export.rs_dati.getString("effett_code"));
									tab_effett.where.put("effett_date", export.rs_dati.getString("effett_date"));
									tab_effett.where.put("effett_num", export.rs_dati.getInt("effett_num"));
									tab_effett.where.put("effett_group", export.rs_dati.getString("effett_group"));
									tab_effett.where.put("effett_type", export.rs_dati.getInt("effett_type"));
									tab_effett.where.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
									tab_effett.where.put("effett_numrata", export.rs_dati.getInt("effett_numrata"));
									// A false result from update stops the whole task with
									// RET_ERROR after the message.
									boolean err = tab_effett.update();
									if (!err) {
										Globs.mexbox(context, "Errore", "Errore aggiornamento flag assegno stampato nell'effetto!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// registrazione pagamento contabile
									if (!chk_vett.get("includistamp").isSelected() && chk_vett.get("scrivipnota").isSelected()) {
										// With grouping, rows gather in one list that is recorded
										// after the loop. Without it, each row gets a new one-row
										// list that is recorded at once.
										if (chk_vett.get("raggimpass").isSelected()) {
											if (vett_docs == null) {
												vett_docs = new ArrayList<MyHashMap>();
											}
										} else vett_docs = new ArrayList<MyHashMap>();
										// The row holds the document and reference keys, the
										// subject's mastro and conto from clifor, the subject, the
										// amount and the note, and is passed to incpag_doc.
										MyHashMap row = new MyHashMap();
										row.put("movcon_doccode", export.rs_dati.getString("effett_code"));
										row.put("movcon_docdate", export.rs_dati.getString("effett_date"));
										row.put("movcon_docnum", export.rs_dati.getInt("effett_num"));
										row.put("movcon_docgroup", export.rs_dati.getString("effett_group"));
										row.put("movcon_rifdoccode", export.rs_dati.getString("effett_rifdoccode"));
										row.put("movcon_rifdocdate", export.rs_dati.getString("effett_rifdocdate"));
										row.put("movcon_rifdocnum", export.rs_dati.getInt("effett_rifdocnum"));
										row.put("movcon_rifdocgroup", export.rs_dati.getString("effett_rifdocgroup"));
										row.put("movcon_mastro", export.rs_dati.getInt("clifor_mastro"));
										row.put("movcon_conto", export.rs_dati.getInt("clifor_conto"));
										row.put("movcon_sottoconto", export.rs_dati.getInt("effett_cliforcode"));
										row.put("movcon_descsottoconto", export.rs_dati.getString("effett_clifordesc"));
										row.put("movcon_tipoconto", export.rs_dati.getInt("effett_type"));
										row.put("movcon_importo", export.rs_dati.getDouble("effett_imprata"));
										row.put("movcon_noteriga", descrifass);
										// incpag_abbuono is true when rounding changed the amount,
										// and incpag_saldo holds the cheque amount. For example,
										// 123.45 floored to 123 gives abbuono true and saldo 123.
										if (!CC_VALUES.getDouble("CC_IMPASS").equals(export.rs_dati.getDouble("effett_imprata"))) {
											row.put("incpag_abbuono", true);
										} else row.put("incpag_abbuono", false);
										row.put("incpag_saldo", CC_VALUES.getDouble("CC_IMPASS"));
										// The instalment's own row, marked with effett_incpagsel,
										// is attached for Gest_Eff.incpag_effett.
										ArrayList<MyHashMap> vett_effett = new ArrayList<MyHashMap>();
										MyHashMap row_effett = new MyHashMap();
										row_effett.putRowRS(export.rs_dati, true);
										row_effett.put("effett_incpagsel", true);
										vett_effett.add(row_effett);
										row.put("vett_effett", vett_effett);
										vett_docs.add(row);
										// Without grouping, this row's payment is recorded now:
										// Gest_Cont books it and Gest_Eff updates the instalment
										// with the saldo and abbuono.
										if (!chk_vett.get("raggimpass").isSelected()) {
											Gest_Cont gestcon = new Gest_Cont(conn, context, gl, export.rs_dati.getString("effett_code"));
											err = gestcon.incpag_doc(vett_docs, regdate, descrifass, 
													txt_vett.get("causcon_code").getText(), 
													export.rs_dati.getInt("effett_type"), Globs.DEF_DOUBLE, null, null, null, false);
											Gest_Eff gest_eff = new Gest_Eff(conn, context, progname);
											err = gest_eff.incpag_effett((ArrayList<MyHashMap>) row.get("vett_effett"), regdate, 
													txt_vett.get("causcon_code").getText(),
													export.rs_dati.getInt("effett_type"), 
													row.getDouble("incpag_saldo"), row.getBoolean("incpag_abbuono"));
										}
									}
								
									// documenti tesdoc
									
								} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
									// aggiorna il numero di assegno stampato nel documento
									String numass = NUMPROT_ASS.toString();
									// Same three-digit number and note for notes. The note is also
									// stored in tesdoc_annotazioni_1.
									if (numass.length() > 3) numass = numass.substring(numass.length() - 3);
									String descrifass = "A/B num. " + numass + " del " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false) + " - " + export.rs_dati.getString("tesdoc_clifordesc");
									// Marks the note as printed and sets the paid amount to the
									// full document amount, not the rounded cheque.
									tab_tesdoc.values.put("tesdoc_checkscontrino", true);
									tab_tesdoc.values.put("tesdoc_imppag", export.rs_dati.getDouble("tesdoc_impdoc"));
									tab_tesdoc.values.put("tesdoc_annotazioni_1", descrifass);
									tab_tesdoc.where.put("tesdoc_code", export.rs_dati.getString("tesdoc_code"));
									tab_tesdoc.where.put("tesdoc_date", export.rs_dati.getString("tesdoc_date"));
									tab_tesdoc.where.put("tesdoc_num", export.rs_dati.getInt("tesdoc_num"));
									tab_tesdoc.where.put("tesdoc_group", export.rs_dati.getString("tesdoc_group"));
									tab_tesdoc.where.put("tesdoc_typesogg", export.rs_dati.getInt("tesdoc_typesogg"));
									tab_tesdoc.where.put("tesdoc_cliforcode", export.rs_dati.getInt("tesdoc_cliforcode"));
									boolean err = tab_tesdoc.update();
									if (!err) {
										Globs.mexbox(context, "Errore", "Errore aggiornamento flag assegno stampato nel documento!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// registrazione pagamento contabile
									if (!chk_vett.get("includistamp").isSelected() && chk_vett.get("scrivipnota").isSelected()
											&& export.rs_dati.getInt("tesdoc_typesogg") != 2) {
										// Notes of subject type 2 are flagged as printed but get
										// no accounting entry.
										if (chk_vett.get("raggimpass").isSelected()) {
											if (vett_docs == null) {
												vett_docs = new ArrayList<MyHashMap>();
											}
										} else vett_docs = new ArrayList<MyHashMap>();
										MyHashMap row = new MyHashMap();
										row.put("movcon_doccode", export.rs_dati.getString("tesdoc_code"));
										row.put("movcon_docdate", export.rs_dati.getString("tesdoc_date"));
										row.put("movcon_docnum", export.rs_dati.getInt("tesdoc_num"));
										row.put("movcon_docgroup", export.rs_dati.getString("tesdoc_group"));
										// The reference points at the generated document when the
										// note has one, otherwise at the note itself.
										if (!export.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
											row.put("movcon_rifdoccode", export.rs_dati.getString("tesdoc_gendoccode"));
											row.put("movcon_rifdocdate", export.rs_dati.getString("tesdoc_gendocdate"));
											row.put("movcon_rifdocnum", export.rs_dati.getInt("tesdoc_gendocnum"));
											row.put("movcon_rifdocgroup", export.rs_dati.getString("tesdoc_gendocgroup"));
										} else {
											row.put("movcon_rifdoccode", export.rs_dati.getString("tesdoc_code"));
											row.put("movcon_rifdocdate", export.rs_dati.getString("tesdoc_date"));
											row.put("movcon_rifdocnum", export.rs_dati.getInt("tesdoc_num"));
											row.put("movcon_rifdocgroup", export.rs_dati.getString("tesdoc_group"));
										}
										row.put("movcon_mastro", export.rs_dati.getInt("clifor_mastro"));
										row.put("movcon_conto", export.rs_dati.getInt("clifor_conto"));
										row.put("movcon_sottoconto", export.rs_dati.getInt("tesdoc_cliforcode"));
										row.put("movcon_descsottoconto", export.rs_dati.getString("tesdoc_clifordesc"));
										row.put("movcon_tipoconto", export.rs_dati.getInt("tesdoc_typesogg"));
										row.put("movcon_importo", export.rs_dati.getDouble("tesdoc_impdoc"));
										row.put("movcon_noteriga", descrifass);
										if (!CC_VALUES.getDouble("CC_IMPASS").equals(export.rs_dati.getDouble("tesdoc_impdoc"))) {
											row.put("incpag_abbuono", true);
										} else row.put("incpag_abbuono", false);
										row.put("incpag_saldo", CC_VALUES.getDouble("CC_IMPASS"));
										vett_docs.add(row);
										// Notes have no instalment list, so only Gest_Cont is
										// called, passing true as the last argument where
										// instalments pass false.
										if (!chk_vett.get("raggimpass").isSelected()) {
											Gest_Cont gestcon = new Gest_Cont(conn, context, gl, export.rs_dati.getString("tesdoc_code"));
											err = gestcon.incpag_doc(vett_docs, regdate, descrifass, 
													txt_vett.get("causcon_code").getText(), 
													export.rs_dati.getInt("tesdoc_typesogg"), Globs.DEF_DOUBLE, null, null, null, true);
										}
									}
								}
							}
							
							//
							// SOMMA TOTALI
						    // incrementa totali documento
							//
				            CF_VALUES.put("CF_TOTIMPDOC", CF_VALUES.getDouble("CF_TOTIMPDOC") + CC_VALUES.getDouble("CC_IMPDOC"));
				            // The totals grow for every row that reached the layout branch,
				            // grouped or not. For example, cheques of 100 and 50.5 give 150.5.
				            CF_VALUES.put("CF_TOTIMPASS", CF_VALUES.getDouble("CF_TOTIMPASS") + CC_VALUES.getDouble("CC_IMPASS"));

				            //
						    // STAMPA TUTTO
						    //
						    
							if (chk_vett.get("raggimpass").isSelected() && export.repynum > 0) {
								// the cumulative cheque is printed after the loop with the values
								// of the last row printed, as the rows after it may be skipped
								cc_ragg = (MyHashMap) CC_VALUES.clone();
							} else {
							    // setta variabili per le coordinate ciclici CC
								if (coordi_cc != null) {
								    // An ungrouped row, or any row when the layout has no body
								    // rows, fills the cyclic section from CC_VALUES and writes one
								    // cheque.
								    setta_dati(coordi_cc);
								    export.scrivi_ciclici(coordi_cc);
								}
							    // controlla se occorre aggiungere una nuova pagina
							    if (export.repynum > 0 && export.cur_row < export.tot_row) {
							    	// A new page is added after each cheque except on the last
							    	// row, and only when the layout has body rows.
							    	export.add_page(true);
							    }
							    // The number advances only for cheques written in this branch.
							    // Grouped rows with body rows do not use up numbers here.
							    NUMPROT_ASS = NUMPROT_ASS + 1;
						    }
							
						}
						// Moves to the next row. The loop ends once the result set is past its
						// last row.
						export.rs_dati.next();
					}
					
					// ultima riga stampata: stampa l'assegno cumulativo
					if (cc_ragg != null) {
						// The cumulative cheque reuses the last printed row's values but clears
						// the document fields and takes its description from the reason text,
						// defaulting to 'Pagamento Fatture'.
						CC_VALUES = cc_ragg;
						// setta valori per causale
						CC_VALUES.put("CC_DOCCODE", Globs.DEF_STRING);
						CC_VALUES.put("CC_DOCDATE", Globs.DEF_STRING);
						CC_VALUES.put("CC_DOCNUM", Globs.DEF_STRING);
						CC_VALUES.put("CC_ESTREMIDOC", "Pagamento Fatture");
						if (!txt_vett.get("raggimpass_caus").getText().isEmpty()) {
							CC_VALUES.put("CC_ESTREMIDOC", txt_vett.get("raggimpass_caus").getText());
						}
						// For example, three grouped rows of 100, 200 and 50 give one cheque of
						// 350, with its amount in words computed again.
						CC_VALUES.put("CC_IMPASS", CF_VALUES.getDouble("CF_TOTIMPASS"));
						CC_VALUES.put("CC_IMPALFA", Globs.convNumeroInLettere(CC_VALUES.getDouble("CC_IMPASS")));
						if (coordi_cc != null) {
							setta_dati(coordi_cc);
						    export.scrivi_ciclici(coordi_cc);
						}
					}
					
					// setto variabili coordinate ciclici RIGHE
					if (coordi_cr != null) {
						// The remaining sections are written once, after all rows.
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					// setto variabili coordinate ciclici FINE STAMPA
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// non ci sono dati da stampare
					if (!check_write) return Globs.RET_NODATA;
					
					// scrivi fissi ultima pagina
					export.lastpage = true;
					// The fixed fields are written again with lastpage set, for the final page.
					export.scrivi_fissi();
					
					// registra incasso assegni
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						// A grouped official print records one accounting entry for all rows,
						// using the first row's code, note and account type, then updates every
						// instalment through Gest_Eff with its own saldo and abbuono.
						if (chk_vett.get("raggimpass").isSelected() && vett_docs != null && vett_docs.size() > 0) {
							// documenti effetti
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
								Gest_Cont gestcon = new Gest_Cont(conn, context, gl, vett_docs.get(0).getString("movcon_doccode"));
								boolean err = gestcon.incpag_doc(vett_docs, regdate, vett_docs.get(0).getString("movcon_noteriga"), 
										txt_vett.get("causcon_code").getText(), 
										vett_docs.get(0).getInt("movcon_tipoconto"), Globs.DEF_DOUBLE, null, null, null, false);
								Gest_Eff gest_eff = new Gest_Eff(conn, context, progname);
								for (x=0; x<vett_docs.size(); x++) {
									err = gest_eff.incpag_effett((ArrayList<MyHashMap>) vett_docs.get(x).get("vett_effett"), regdate, 
											txt_vett.get("causcon_code").getText(),
											vett_docs.get(x).getInt("movcon_tipoconto"), 
											vett_docs.get(x).getDouble("incpag_saldo"), vett_docs.get(x).getBoolean("incpag_abbuono"));
								}
								// documenti tesdoc
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
								Gest_Cont gestcon = new Gest_Cont(conn, context, gl, vett_docs.get(0).getString("movcon_doccode"));
								gestcon.incpag_doc(vett_docs, regdate, vett_docs.get(0).getString("movcon_noteriga"), 
										txt_vett.get("causcon_code").getText(), 
										vett_docs.get(0).getInt("movcon_tipoconto"), Globs.DEF_DOUBLE, null, null, null, true);
							}
							// The cumulative cheque uses up one protocol number, added here.
							NUMPROT_ASS = NUMPROT_ASS + 1;
						}
					}
					
					// aggiorna dati protocollo assegni
					if (!aggiorna_protassegni()) return Globs.RET_ERROR;

				} catch (SQLException e) {
					// SQL and I/O errors are reported and end the task with RET_ERROR. An
					// interruption counts as a cancel.
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_CANCEL;
				} finally {
					try {
						// Closes the data and its statement, then releases the query connection,
						// on every exit path.
						if (export.rs_dati != null) export.rs_dati.close();
						if (st_query != null) st_query.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					Globs.DB.disconnetti(conn_query, false);
				}

				// RET_OK, unless the cancel listener set RET_CANCEL.
				return ret;
			}
			
			// valore stringa per un letterale SQL tra apici
			private String sqlText(String value) {
				// Values read from result sets are escaped the same way as form text before they
				// are quoted: quotes and backslashes are doubled, and null stays null.
				if (value == null) return null;
				return value.replace("\\", "\\\\").replace("'", "''");
			}
			
			/**
			 * In official mode, stores NUMPROT_ASS - 1, the last number used, as tabprot_lastprot
			 * for the code and business year, then forces setNumProt to show the next number. For
			 * example, starting at 41 and writing three cheques leaves NUMPROT_ASS at 44 and
			 * stores 43.
			 */
			private boolean aggiorna_protassegni() {
				boolean ret = true;
				// raggiorna i dati della numerazione protocolli per gli assegni
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
					// raggiorna il progressivo di protocollo
					tab_tabprot.values = new MyHashMap();
					tab_tabprot.values.put("tabprot_lastprot", NUMPROT_ASS - 1);
					tab_tabprot.where.put("tabprot_code", txt_vett.get("protassegni").getText());
					tab_tabprot.where.put("tabprot_anno", Globs.AZIENDA.getString("azienda_annogest"));
					ret = tab_tabprot.update();
					// A failed update is reported, and the task returns RET_ERROR.
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo numerazione assegni!", JOptionPane.ERROR_MESSAGE);
						return false;
					}
					setNumProt(true);
				}
				return ret;
			}
 
		    // task completato
			@Override
		    protected void done() {
				
				// Runs on the event thread after the work ends. It closes the progress, hands the
				// result to export.end_doc, and after an official print clears the grouping reason
				// and reloads the list so the printed documents drop out.
				baseform.progress.finish();
				
		        try {
		        	
		        	export.end_doc((String) get());
		        	
					// se ha stampato ufficiale
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						txt_vett.get("raggimpass_caus").setText(Globs.DEF_STRING);
						table_model.init(true);
					}
					
				} catch (ExecutionException e) {
					// An exception inside the work ends the output as an error. A cancelled or
					// interrupted wait ends it as cancelled.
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
			
			// setta coordinate documento
			public void setta_dati(ResultSet rs_coordi) {
				// Fills the export value maps for one layout section. Rows with coordi_object 2
				// are named values computed here: agent, docpag text, row number, CC values,
				// protocol number and CF totals. Rows with object 1 read the data column named by
				// coordi_param. Any other object value is skipped. coordi_type 1 goes into vettdf,
				// every other type into vettdc.
				if (rs_coordi == null) return;
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The section's rows are rewound, because the same result set is reused for
					// every printed row.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						
						if ((rs_coordi.getInt("coordi_object") < 1) || (rs_coordi.getInt("coordi_object") > 2)) {
							rs_coordi.next();
							continue;
						}
						
						param = rs_coordi.getString("coordi_param");
						
						if (rs_coordi.getInt("coordi_object") == 2) {
							
							// DATAINIZ and DATAFINE are set to an empty string.
							if (param.equalsIgnoreCase("DATAINIZ")) {

								valore = ""; // DATAINIZ
								
							} else if (param.equalsIgnoreCase("DATAFINE")) {

								valore = ""; // DATAFINE
								
							} else if (param.equalsIgnoreCase("AGENTE_INIZ")) {

								// Shows code and description of the start agent, or 'Non
								// selezionato' when the field is empty.
								valore = "Non selezionato";
								if (!txt_vett.get("agenteiniz").getText().isEmpty()) {
									valore = txt_vett.get("agenteiniz").getText() + " - " + lbl_agenteiniz_des.getText();
								}
								
							} else if (param.equalsIgnoreCase("FF_DOCPAG")) {
								
								valore = cmb_vett.get("docpag").getSelectedItem().toString();
	
							} else if (param.equalsIgnoreCase("VARIND_TYPE")) {
									
								// initialize creates no varind_type combo, so this gives an empty
								// value unless one is added to cmb_vett.
								valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
									
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) { 
								
								// Position of the current row within the result set.
								valore = String.valueOf(export.rs_dati.getRow());

							} else if (CC_VALUES.containsKey(param)) {
								
								valore = String.valueOf(CC_VALUES.get(param)); // DATI BODY
								
							} else if (param.equalsIgnoreCase("NUMPROT_ASS")) {
	
								valore = String.valueOf(NUMPROT_ASS); // NUMERO PROTOCOLLO ASSEGNI
								
							} else if (CF_VALUES.containsKey(param)) {
								
								valore = String.valueOf(CF_VALUES.get(param)); // DATI FINE
								
							}
							
						} else {
							
							// Object 1 reads the column named by the parameter from the current
							// row and passes it through ConvColumn.convIntValues.
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param)); // valore dato
							
						}
						
						// coordi_type 1 in vettdf, altrimenti in vettdc
						if ( (rs_coordi.getInt("coordi_type") == 1)) {
							export.vettdf.put(param, valore);
						} else {
							export.vettdc.put(param, valore);
						}
						
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
		    // setto il messaggio di progresso task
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
		    	}
		    }
			
		}
	 
		// The task is started through invokeLater, and stampa returns without waiting for it.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}
        
    /**
     * Inizializza le componenti del programma
    */ 
    @Override
    public void initialize() {

        // elemento base del form
        baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
        
        // pannello a schede
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

        // creazione struttura tabs
        baseform.creapaneltabs(0, null, "Filtri generali");
        // Builds three tabs: general filters, advanced filters and the document list. Each widget
        // is stored in the maps under the key that setta_filtri, settaText and settaeventi use.
        // The tab order here gives the index 2 that the tab listener tests for the list.
        baseform.creapaneltabs(1, null, "Filtri avanzati");
        baseform.creapaneltabs(2, null, "Lista documenti");

        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
        
        panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
        
        // Tipo di stampa da fare
        pnl_vett.put("tipostampa", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
        lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, 
                                               "Tipo operazione", 4, null));
        cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
        
        // pannello documenti
        pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
        pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, 
                                            "Tipo documento", 2, null));
        cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 25, DOCTYPE_ITEMS));
        
        pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, 
                                                "Dal codice", null, null));
        // The multi-selection button for document codes gets a tabdoc list with the causmag join.
        // setta_filtri reads the user's choice back through getFilterWhere.
        btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, 
                                                 "Selezione multipla", 0));
        ListParams lp = new ListParams("tabdoc");
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
        txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
        btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
        lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, 
                                          "", null, null);
        
        pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, 
                                                "Al codice", null, null));
        btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
        btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
        lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, 
                                          "", null, null);
        // setFilterClear links the clean button to the start and end code fields.
        btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), 
                                                   txt_vett.get("doccodefine"), null, null, null, null);
        
        pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, 
                                                "Dalla data", null, null));
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, 
                                               "Numero", 4, null));
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, 
                                                 "Alfa", 4, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        // List button for the start document. settaeventi makes it open the tesdoc list.
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
        
        pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, 
                                                "Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, 
                                               "Numero", 4, null));
        txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, 
                                                "Alfa", 4, null));
        txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
        btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
                
        // pannello codice soggetto
        pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
        pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, 
                                                     "Intestatario documento", null, null));
        // Index 0 of this combo maps to a null TESDOC_TYPE in setType, and indexes 1 to 3 to types
        // 0 to 2.
        cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
        
        pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, 
                                                "Dal codice", null, null));
        btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, 
                                                "Selezione multipla", 0));
        lp = new ListParams("clifor");
        // The subject multi-selection list is limited to clifor_codetype = Clifor.TYPE_CLI.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
        btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
        txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
        btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
        lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, 
                                          "", null, null);
        
        pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, 
                                                "Al codice", null, null));
        btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, 
                                                "Pulisci i filtri impostati", 0));
        txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
        btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
        lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, 
                                          "", null, null);
        btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), 
                                                  txt_vett.get("clifor_fine"), null, null, null, null);
        
        // pannello parametri
        pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, 
                                               "Ordinamento per", null, null));
        // Positions in ORDERBY_ITEMS must stay in step with the cases in getOrderByCol.
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

        pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 22, 
                                            "Filtro documenti fatturati", 2, null));
        cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));
        
        pnl_vett.put("docpag", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docpag", new MyLabel(pnl_vett.get("docpag"), 1, 22, 
                                           "Filtro documenti pagati", 4, null));
        cmb_vett.put("docpag", new MyComboBox(pnl_vett.get("docpag"), 30, DOCPAG_ITEMS, false));

        pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("arrotondtype", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("arrotondtype", new MyLabel(pnl_vett.get("arrotondtype"), 1, 22, 
                                               "Tipo arrotondamento", null, null));
        cmb_vett.put("arrotondtype", new MyComboBox(pnl_vett.get("arrotondtype"), 35, TYPEARROTOND_ITEMS, false));
    
        pnl_vett.put("arrotondndec", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("arrotondndec", new MyLabel(pnl_vett.get("arrotondndec"), 1, 15, 
                                                 "Numero decimali", 4, null));
        // Decimal count for rounding index 3. Its panel is hidden for the other rounding choices.
        txt_vett.put("arrotondndec", new MyTextField(pnl_vett.get("arrotondndec"), 5, "N001", 
                                                     "Specificare i decimali di arrotondamento degli importi"));
        pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
        
        // Protocol code, description label and next number share one panel. The sync button forces
        // setNumProt.
        pnl_vett.put("pnl_protassegni", new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 22, 
                    "Protocollo assegni", 2, null);
        txt_vett.put("protassegni", new MyTextField(pnl_vett.get("pnl_protassegni"), 10, "W010", null));
        btn_vett.put("protassegni", new MyButton(pnl_vett.get("pnl_protassegni"), 0, 0, null, null, "Lista protocolli", 0));
        lbl_vett.put("protassegni", new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 30, 
                                                "", 2, Globs.LBL_BORD_1));
        new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 10, "Numero", 4, null);
        txt_vett.put("numassegni", new MyTextField(pnl_vett.get("pnl_protassegni"), 12, "N009", null));
        btn_vett.put("numassegni", new MyButton(pnl_vett.get("pnl_protassegni"), 1, 12, "sync.png", "Aggiorna", 
                                                "Aggiorna il numero di protocollo iniziale", 0));
        
        pnl_vett.put("pnl_parametri_5", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 22, 
                                              "Tipo di Stampa", 2, null));
        // Index 1 of these items is the mode treated as official in stampa, checkDati and the
        // print task.
        cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));

        pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(10));
        // When checked, setta_filtri leaves out the not-printed filter, and the print task skips
        // accounting even in official mode.
        chk_vett.put("includistamp", new MyCheckBox(pnl_vett.get("stampaprouff"), 1, 0, 
                                                    "Includi gli assegni già stampati", false));
        
        pnl_vett.put("pnl_parametri_6", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_6").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_6"), BoxLayout.PAGE_AXIS));
        
        // Prima nota panel with its checkbox, reason code and description, shown or hidden by the
        // stampaprouff listener.
        pnl_vett.put("scrivipnota", new MyPanel(pnl_vett.get("pnl_parametri_6"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        chk_vett.put("scrivipnota", new MyCheckBox(pnl_vett.get("scrivipnota"), 1, 0, 
                                                   "Registra l'operazione in prima nota con la causale seguente ", false));
        txt_vett.put("causcon_code", new MyTextField(pnl_vett.get("scrivipnota"), 12, "W010", null));
        btn_vett.put("causcon_code", new MyButton(pnl_vett.get("scrivipnota"), 0, 0, null, null, "Lista", 0));
        lbl_vett.put("causcon_code", new MyLabel(pnl_vett.get("scrivipnota"), 1, 40, 
                                                 "", null, Globs.LBL_BORD_1));
             
        panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
        
        // PANNELLO FILTRI AGGIUNTIVI
        pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
        
        // CATEGORIA
        pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), 
                                                null, "Categoria 1 " + DESC_CLIFOR));
        pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, 
                                                "Dalla categoria", null, null));
        btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        // The multi-selection buttons of the advanced filters get their list table and name, with
        // no extra list parameters.
        btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
        txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
        btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), 
                                                   txt_vett.get("categ_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), 
                                                null, "Categoria 2 " + DESC_CLIFOR));
        pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
        txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
        btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), 
                                                   txt_vett.get("categ_2_fine"), null, null, null, null);
        
        // GRUPPI
        pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
        txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), 
                                                    txt_vett.get("gruppo_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
        txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), 
                                                    txt_vett.get("gruppo_2_fine"), null, null, null, null);
        
        // ZONE
        pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
        pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
        txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
        btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), 
                                                  txt_vett.get("zona_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
        pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
        txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
        btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), 
                                                  txt_vett.get("zona_2_fine"), null, null, null, null);
        
        // AGENTE e PAGAMENTO
        pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
        pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
        txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
        btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
        btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), 
                                                  txt_vett.get("agentefine"), null, null, null, null);
        
        pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
        pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
        txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
        btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
        btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), 
                                                 txt_vett.get("pagamfine"), null, null, null, null);
        
        // DESTINAZIONE e PAGAMENTO DOCUMENTO
        pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
        pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
        btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        lp = new ListParams("varind");
        // The destination multi-selection list starts with varind_type = -1 in its clause.
        lp.WHERE = " @AND varind_type = -1";
        btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
        txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
        btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
        btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), 
                                                    txt_vett.get("destin_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
        pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, 
                                              "Tipo pagamento", 2, null));
        // Created with no items. The constructor fills it through GlobsMag.setComboTabdoc.
        cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
        
        pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
        btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
        btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        // VETTORE
        pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
        pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        // Carrier multi-selection lists use Globs.DB.CONN_DBGEN instead of conn.
        btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
        txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, 
                                                   "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), 
                                                     txt_vett.get("vettore_1_fine"), null, null, null, null);

        
        pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
        pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
        txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, 
                                                   "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), 
                                                     txt_vett.get("vettore_2_fine"), null, null, null, null);
        
        // ---------------------------------------
        // TABELLA LISTA DI TUTTI I DOCUMENTI
        // ---------------------------------------
        
        panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

        // Pannello Lista documenti
        pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
        pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
        
        int btn_height = 18;
        int btn_width = 18;
        
        MyPanel panel_tastiorig_sx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        
        // Function button. Pressing it shows the popup at the mouse position while the button is
        // enabled, and setAllDocs turns it off when every document is selected.
        btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", 
                                   null, "Modifica documento selezionato", 0);
        popup_funzdoc = new JPopupMenu();
        popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        popup_funzdoc_docmod.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_docmod);
        popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        popup_funzdoc_fatmod.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_fatmod);
        popup_funzdoc_vispag = new JMenuItem("Visualizza registrazione pagamento");
        popup_funzdoc_vispag.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_vispag);
        popup_funzdoc_arcmail = new JMenuItem("Visualizza in archivio email inviate");
        popup_funzdoc_arcmail.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_arcmail);
        popup_funzdoc_escdocs = new JMenuItem("Escludi dalla stampa degli assegni");
        popup_funzdoc_escdocs.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_escdocs);
        
        // mousePressed is used instead of an action listener, so the popup opens under the
        // pointer.
        btn_funzdoc.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (btn_funzdoc.isEnabled()) {
                    popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        
        MyPanel panel_tastiorig_cx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);

        chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 25, 
                                                 "Seleziona Tutti", true));
        chk_vett.put("raggimpass", new MyCheckBox(panel_tastiorig_cx, 1, 0, 
                                                 "Raggruppa Assegni - Causale: ", false));
        // Reason text for the cumulative cheque, cleared after each official print.
        txt_vett.put("raggimpass_caus", new MyTextField(panel_tastiorig_cx, 40, "W060", null));
        
        MyPanel panel_tastiorig_dx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        
        btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, btn_height, btn_width, "sync.png", null, 
                                                    "Aggiorna gli elementi della lista.", 0));
        btn_vett.get("table_aggiorna").setFocusable(false);

        // Starting seven-column layout. addRows replaces it with eight columns, adding
        // estremipag_desc, each time it runs.
        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = progname;
        lp_table.LISTNAME = "table_docorig";
        
        // def colonne tabella
        lp_table.LARGCOLS = new Integer[] {280, 250, 100, 250, 100, 200, 180};
        lp_table.NAME_COLS = new String[] {"Soggetto", "Estremi Documento", "Totale", "Estremi D.d.T", 
                                              "Totale D.d.T", "Modalità Pagamento", "Data Invio Email"};
        lp_table.DATA_COLS = new String[] {"doc_soggetto", "doc_estremi", "doc_imptot", "fattdiff_estremi", 
                                              "fattdiff_imptot", "tabpag_descript", "estremimail"};
        
        // creazione tabella
        table = new MyTableInput(gl, gc, lp_table);
        // Creating the model also installs it and a new column model on the table.
        table_model = new MyTableModel(table);
        // Multiple intervals can be selected, so checkDati, the print and the exclusion can act on
        // any set of rows.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(1150, 400));
        pnl_vett.get("docoriglista").add(panel_scroll_table);
        
        MyPanel panel_fondolista =  new MyPanel(pnl_vett.get("docoriglista"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
        
        MyPanel panel_infolista =  new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
        
        MyPanel panel_totaledocs =  new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
        // Total label filled in addRows.done with the sum of doc_imptot.
        lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 20, "", 4, Globs.LBL_BORD_2);
    }
    
    /**
     * Closes the screen only while the toolbar exit button is enabled: it disposes the dialog or
     * removes the tab, finalises the toolbar, releases conn and drops the references.
     */
    @Override
    public void finalize() {
        
        if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
        
        System.out.println("Uscita " + gl.applic);
        
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        baseform.getToolBar().finalize();
        Globs.DB.disconnetti(conn, false);
        context = null;
        baseform = null;
    }

	/**
	 * Toolbar listener. The external-program button opens the maintenance program matching the
	 * focused field, or for the table the popup action of the selected column. Any other button
	 * goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("doccodeiniz")) { // CODICE DOC
																		// DA
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// Subject maintenance depends on the type: 0 and 1 open different programs,
					// and other types open nothing.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("protassegni")) { // PROTOCOLLO ASSEGNI
					MyClassLoader.execPrg(context, "ges2270", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) { // CATEGORIA 1
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) { // CATEGORIA 2
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) { // GRUPPO 1
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) { // GRUPPO 2
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) { // ZONA 1
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) { // ZONA 2
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) { // AGENTE
					MyClassLoader.execPrg(context, "ges0100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) { // PAGAMENTO
					MyClassLoader.execPrg(context, "ges3100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) { // DESTINAZIONE 1
					MyClassLoader.execPrg(context, "ges3300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) { // DOCPAG 1
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpagfine")) { // DOCPAG 2
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) { // VETTORE 1
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) { // VETTORE 2
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == table) { // TABELLA
					// For the table, the action is found by data column name through getColIndex.
					// The double-click handler uses fixed positions instead.
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					if (!table.isEnabled() || row < 0 || col < 0) {
						return;
					}
					if (col == (int) table_model.getColIndex("doc_estremi")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == (int) table_model
							.getColIndex("fattdiff_estremi")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == (int) table_model
							.getColIndex("estremipag_desc")) {
						popup_funzdoc_vispag.doClick();
					} else if (col == (int) table_model
							.getColIndex("estremimail")) {
						popup_funzdoc_arcmail.doClick();
					}
				}
				// Focus returns to the field that had it once the external program call returns.
				getCompFocus().requestFocusInWindow();
			}

			// Altri pulsanti della toolbar
			else {
				// Every other toolbar button is handled by the toolbar itself, with this screen's
				// connection and program name.
				baseform.getToolBar().esegui(context, conn,
						(JButton) event.getSource(), progname);
			}
		}
	}

	/**
	 * Class PopupListener: handles the document popup menu (open document, link or unlink
	 * invoice references, view payment, view archived mail, exclude documents from cheque printing).
	 */
	private class PopupListener implements ActionListener {
		/**
		 * Every action except the exclusion needs exactly one selected row, and that row index is
		 * used on VETT directly.
		 */
		public void actionPerformed(ActionEvent event) {
			if (!(event.getSource() instanceof JMenuItem))
				return;
			// Every item first needs a selection, otherwise a warning is shown.
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context,"Attenzione","Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			JMenuItem menuItem = (JMenuItem)event.getSource();
			if (menuItem == popup_funzdoc_docmod) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				// Guards against a selected row beyond the loaded rows.
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				String doc_code = Globs.DEF_STRING;
				String doc_date = Globs.DEF_STRING;
				String doc_num  = Globs.DEF_STRING;
				String doc_group = Globs.DEF_STRING;
				String doc_typesogg = Globs.DEF_STRING;
				String doc_cliforcode = Globs.DEF_STRING;
				if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
					doc_code	  = table_model.VETT.get(rowsel).getString("effett_code");
					doc_date 	  = table_model.VETT.get(rowsel).getDateDB("effett_date");
					doc_num  	  = table_model.VETT.get(rowsel).getString("effett_num");
					doc_group	  = table_model.VETT.get(rowsel).getString("effett_group");
					doc_typesogg  = table_model.VETT.get(rowsel).getString("effett_type");
					doc_cliforcode= table_model.VETT.get(rowsel).getString("effett_cliforcode");
				} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
					doc_code	  = table_model.VETT.get(rowsel).getString("tesdoc_code");
					doc_date 	  = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
					doc_num  	  = table_model.VETT.get(rowsel).getString("tesdoc_num");
					doc_group	  = table_model.VETT.get(rowsel).getString("tesdoc_group");
					doc_typesogg  = table_model.VETT.get(rowsel).getString("tesdoc_typesogg");
					doc_cliforcode= table_model.VETT.get(rowsel).getString("tesdoc_cliforcode");
				}
				// Opens the document program in a dialog with the six key fields as fixed keys
				// joined by '~'. Instalment values are passed under the tesdoc_ names.
				MyClassLoader.execPrg(context,"mag0100",Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "=" + doc_code + "~" +
						"tesdoc_date"+ "=" + doc_date + "~" +
						"tesdoc_num" + "=" + doc_num  + "~" +
						"tesdoc_group" + "=" + doc_group  + "~" +
						"tesdoc_typesogg" + "=" + doc_typesogg + "~" +
						"tesdoc_cliforcode" + "=" + doc_cliforcode,Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_fatmod) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// An instalment with no linked note lists the subject's notes with tabdoc_typedoc
				// 3 dated from three months before it. The instalment's document key is then
				// written into the chosen note's tesdoc_gendoc fields. An instalment with a link
				// asks first, then resets those fields on the notes that point at it.
				if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
					if (table_model.VETT.get(rowsel).getString("fattdiff_estremi").isEmpty()) {
						ListParams lp = new ListParams("tesdoc");
						lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
						lp.WHERE = " @AND tabdoc_typedoc = 3 @AND tesdoc_date >= DATE_ADD(\"" + table_model.VETT.get(rowsel).getDateDB("effett_date") + "\", INTERVAL -3 MONTH)" +
								" @AND " + "tesdoc_typesogg" + " = " + table_model.VETT.get(rowsel).getInt("effett_type") +
								" @AND " + "tesdoc_cliforcode" + " = " + table_model.VETT.get(rowsel).getInt("effett_cliforcode");
						HashMap<String, String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista D.d.T. del soggetto",null,null, lp);
						if (valoresel.size() == 0)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", table_model.VETT.get(rowsel).getString("effett_code"));
						tab.values.put("tesdoc_gendocdate",table_model.VETT.get(rowsel).getDateDB("effett_date"));
						tab.values.put("tesdoc_gendocnum",table_model.VETT.get(rowsel).getString("effett_num"));
						tab.values.put("tesdoc_gendocgroup",table_model.VETT.get(rowsel).getString("effett_group"));
						tab.where.put("tesdoc_code", valoresel.get("tesdoc_code"));
						// List values come back as strings, so the date and numbers are converted
						// to database form for the key.
						tab.where.put("tesdoc_date",Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, valoresel.get("tesdoc_date")));
						tab.where.put("tesdoc_num", Globs.chartoint(valoresel.get("tesdoc_num")));
						tab.where.put("tesdoc_group", valoresel.get("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", Globs.chartoint(valoresel.get("tesdoc_typesogg")));
						tab.where.put("tesdoc_cliforcode", Globs.chartoint(valoresel.get("tesdoc_cliforcode")));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore aggiornamento estremi fattura nel documento!",JOptionPane.ERROR_MESSAGE);
						}
						// The list is reloaded, so the link or unlink shows at once.
						table_model.init(true);
					} else {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'eliminazione dei riferimenti del D.d.T. per il documento selezionato?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", Globs.DEF_STRING);
						tab.values.put("tesdoc_gendocdate", Globs.DEF_DATE);
						tab.values.put("tesdoc_gendocnum", Globs.DEF_INT);
						tab.values.put("tesdoc_gendocgroup", Globs.DEF_STRING);
						tab.where.put("tesdoc_gendoccode", table_model.VETT.get(rowsel).getString("effett_code"));
						tab.where.put("tesdoc_gendocdate", table_model.VETT.get(rowsel).getDateDB("effett_date"));
						tab.where.put("tesdoc_gendocnum", table_model.VETT.get(rowsel).getString("effett_num"));
						tab.where.put("tesdoc_gendocgroup", table_model.VETT.get(rowsel).getString("effett_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("effett_type"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("effett_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore eliminazione estremi fattura dal documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					}
				} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
					// A note with no invoice link lists the subject's accounting lines from the
					// note's date whose registration has a regcon_codregiva other than DEF_STRING.
					// The chosen line's document key becomes the note's link. A note with a link
					// asks first, then clears it.
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) {
						String titolo = "Lista movimenti contabili del soggetto: " + table_model.VETT.get(rowsel).getInt("tesdoc_cliforcode") + " - " + table_model.VETT.get(rowsel).getString("tesdoc_clifordesc");
						ListParams lp = new ListParams("movcon");
						lp.LARGCOLS = new Integer[]{130,120,120,100,100,120,120,120};
						lp.NAME_COLS = new String[] { "Data Reg.","Numero Reg.","Causale","Documento","Data","Numero","Alfa","Importo" };
						lp.DB_COLS   = new String[] { "movcon_date","movcon_num","movcon_causconta","movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup","movcon_importo" };
						lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC,movcon_riga DESC";
						lp.JOIN    = " LEFT JOIN regcon ON movcon_date = regcon_date AND movcon_num = regcon_num";
						lp.WHERE = " @AND movcon_date >= '" + table_model.VETT.get(rowsel).getDateDB("tesdoc_date") + "'" +
										" @AND " + "movcon_tipoconto" + " = " + table_model.VETT.get(rowsel).getInt("tesdoc_typesogg") +
										" @AND " + "movcon_sottoconto" + " = " + table_model.VETT.get(rowsel).getInt("tesdoc_cliforcode") +
										" @AND " + "regcon_codregiva" + " <> '" + Globs.DEF_STRING + "'";
						HashMap<String, String> valoresel = Movcon.lista(conn,gl.applic,titolo,null,null,null, lp);
						if (valoresel == null || valoresel.isEmpty())
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", valoresel.get("movcon_doccode"));
						// The movement's date and number come back as strings and are converted
						// before they are stored.
						tab.values.put("tesdoc_gendocdate",Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, valoresel.get("movcon_docdate")));
						tab.values.put("tesdoc_gendocnum",Globs.chartoint(valoresel.get("movcon_docnum")));
						tab.values.put("tesdoc_gendocgroup",valoresel.get("movcon_docgroup"));
						tab.where.put("tesdoc_code", table_model.VETT.get(rowsel).getString("tesdoc_code"));
						tab.where.put("tesdoc_date", table_model.VETT.get(rowsel).getDateDB("tesdoc_date"));
						tab.where.put("tesdoc_num", table_model.VETT.get(rowsel).getString("tesdoc_num"));
						tab.where.put("tesdoc_group", table_model.VETT.get(rowsel).getString("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("tesdoc_typesogg"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore aggiornamento estremi fattura nel documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					} else {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'eliminazione dei riferimenti della fattura per il documento selezionato?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", Globs.DEF_STRING);
						tab.values.put("tesdoc_gendocdate", Globs.DEF_DATE);
						tab.values.put("tesdoc_gendocnum", Globs.DEF_INT);
						tab.values.put("tesdoc_gendocgroup", Globs.DEF_STRING);
						tab.where.put("tesdoc_code", table_model.VETT.get(rowsel).getString("tesdoc_code"));
						tab.where.put("tesdoc_date", table_model.VETT.get(rowsel).getDateDB("tesdoc_date"));
						tab.where.put("tesdoc_num", table_model.VETT.get(rowsel).getString("tesdoc_num"));
						tab.where.put("tesdoc_group", table_model.VETT.get(rowsel).getString("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("tesdoc_typesogg"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore eliminazione estremi fattura dal documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					}
				}
			} else if (menuItem == popup_funzdoc_vispag) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// Rows with no payment registration date have nothing to open.
				if (Globs.checkNullEmptyDate(table_model.VETT.get(rowsel).getDateDB("estremipag_regdate")))
					return;
    			String params = Gest_Lancio.PAR_TMPKEYS + "=" + "regcon_date" + "=" + table_model.VETT.get(rowsel).getDateDB("estremipag_regdate") + "~"+
	   		                                            "regcon_num" + "=" + table_model.VETT.get(rowsel).getInt("estremipag_regnum");
    			// Opens the accounting registration by date and number, passed as temporary keys.
    			MyClassLoader.execPrg(context,"con0000",params,Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_arcmail) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// A mail id of DEF_INT means the document was never archived.
				if (table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The archive entry must belong to the current user. The result only confirms that
				// it exists and is closed at once.
				ResultSet rs = Arcmail.findrecord(conn,table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid"),Globs.UTENTE.getString("utenti_name"),table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),null);
				if (rs == null) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email dell'utente corrente!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				try {
					rs.close();
				} catch (SQLException e) { e.printStackTrace(); }
				MyClassLoader.execPrg(context,"uti0600",
										 Gest_Lancio.PAR_FIXKEYS + "=" + "arcmail_id" + "=" + table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid") + "~" +
										 "arcmail_utente" + "=" + Globs.UTENTE.getString("utenti_name") + "~" +
										 "arcmail_dtmail" + "=" + table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_escdocs) {
				// Marks the selected documents as already printed without printing them, all
				// inside one transaction. Instalments set effett_checkstampa, and notes set
				// tesdoc_checkscontrino after taking a record lock. done commits on success and
				// rolls back otherwise.
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione","Confermi di escludere i documenti selezionati dalla stampa dell'assegno?\n",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION)
					return;
				baseform.progress.init(0,100,0,true);
				// Worker with its own cancel handling. chiavelock holds the lock key of the
				// current note and is freed after each row and again in done.
				class MyTask extends SwingWorker<Object, Object> {
					private String ret = Globs.RET_OK;
					private DatabaseActions tab = null;
					private String chiavelock = Globs.DEF_STRING;
					/**
					 * Rows updated without error. Zero makes the task report no data, and the
					 * changes are rolled back.
					 */
					private int count_del = 0;
					@Override
					protected String doInBackground() {
						try {
							//Se già esiste un actionListener per btn_annulla lo elimino.
							for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
								baseform.progress.btn_annulla.removeActionListener(act);
							//Imposto un nuovo actionListener su btn_annulla
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel())
										return;
									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != JOptionPane.YES_OPTION)
										return;
									setMessage(1,"Annullamento operazione in corso...");
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									ret = Globs.RET_CANCEL;
								}
							});
							// Checked before the transaction starts, so an early cancel changes
							// nothing.
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							int[] selrows = table.getSelectedRows();
							if (selrows.length == 0)
								return Globs.RET_NODATA;
							baseform.progress.init(0,0,0,true);
							// Autocommit is turned off here. Every result ends in done with either
							// a commit or a rollback.
							Database.setCommit(conn, false); //Attivo la transazione
							// -1 until the first error. Once the user answers 'Si tutti' (0),
							// later errors no longer ask.
							int actionerr = -1;
							ArrayList<String> name_keys = null;
							for (int x = 0; x < selrows.length; x++) {
								if (baseform.progress.isCancel())
									return Globs.RET_CANCEL;
								// getRowAt returns null for an index outside VETT, and such rows
								// are skipped.
								MyHashMap rowsel = table_model.getRowAt(selrows[x]); //Riga su cui è stato premuto il tasto funzionale
								if (rowsel == null || rowsel.isEmpty())
									continue;
								String strerr = Globs.DEF_STRING;
								if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
									String name_record = Globs.getDocDesc(rowsel.getString("effett_code"), rowsel.getString("effett_date"),rowsel.getInt("effett_num"),rowsel.getString("effett_group"),rowsel.getInt("effett_cliforcode"));
									baseform.progress.setmex(1,"Attendere prego...");
									baseform.progress.setmex(1,"Elaborazione: " + name_record);
									// One update helper is created at the first row and reused.
									// Its values and where maps are overwritten with each row's
									// key.
									if (tab == null)
										tab = new DatabaseActions(context, conn,"effett", progname,false,true,false);
									// Aggiorno il documento selezionato
									tab.values.put("effett_checkstampa", new Integer(1));
									tab.where.put("effett_code", rowsel.getString("effett_code"));
									tab.where.put("effett_date", rowsel.getDateDB("effett_date"));
									tab.where.put("effett_num", rowsel.getInt("effett_num"));
									tab.where.put("effett_group", rowsel.getString("effett_group"));
									tab.where.put("effett_type", rowsel.getInt("effett_type"));
									tab.where.put("effett_cliforcode", rowsel.getInt("effett_cliforcode"));
									tab.where.put("effett_numrata", rowsel.getInt("effett_numrata"));
									if (!tab.update())	
										strerr = "Errore modifica documento!" + "\n\n" + name_record; 
								} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
									if (name_keys == null)
										name_keys = Globs.DB.getTableKeys("tesdoc");
									// Lock key: 'tesdoc' followed by each key column value of the
									// row, in the order getTableKeys gives.
									chiavelock = "tesdoc";
									for (int i = 0; i < name_keys.size(); i++) {
										chiavelock = chiavelock.concat(rowsel.getString(name_keys.get(i)));
									 }
									String name_record = Globs.getDocDesc(rowsel.getString("tesdoc_code"), rowsel.getString("tesdoc_date"),rowsel.getInt("tesdoc_num"),rowsel.getString("tesdoc_group"),rowsel.getInt("tesdoc_cliforcode"));
									baseform.progress.setmex(1,"Attendere prego...");
									baseform.progress.setmex(1,"Elaborazione: " + name_record);
									// Controllo che il record non sia già in uso da parte di un altro utente
									int retmsg = JOptionPane.YES_OPTION;
									// When another user holds the lock, the user can retry until
									// it is free, skip this row, or cancel the whole run.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
									if (lock != null) {
										do {
											String mex = Lang.traduci("Il documento \n\n") + name_record + Lang.traduci("\n\n è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
											Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
											retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),
					 					 			 				   mex,
					 					 			 				   JOptionPane.WARNING_MESSAGE,
					 					 			 				   JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
											if (retmsg != JOptionPane.YES_OPTION)
												break;
											lock = Globs.DB.isLockDB(conn, chiavelock);
										} while (lock != null);
									}
									// Skipping moves on without updating. Cancelling returns
									// RET_CANCEL, which done rolls back.
									if (retmsg == JOptionPane.NO_OPTION) { //Salto il record
										continue;
									} else if (retmsg == JOptionPane.CANCEL_OPTION) { //Annullo l'elaborazione
										return Globs.RET_CANCEL;
									}
									// Blocco in scrittura il record
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									//Procedo...
									if (tab == null)
										tab = new DatabaseActions(context, conn,"tesdoc", progname,false,true,false);
									tab.values.put("tesdoc_checkscontrino", true);
									tab.where.put("tesdoc_code", rowsel.getString("tesdoc_code"));
									tab.where.put("tesdoc_date", rowsel.getDateDB("tesdoc_date"));
									tab.where.put("tesdoc_num", rowsel.getInt("tesdoc_num"));
									tab.where.put("tesdoc_group", rowsel.getString("tesdoc_group"));
									tab.where.put("tesdoc_typesogg", rowsel.getInt("tesdoc_typesogg"));
									tab.where.put("tesdoc_cliforcode", rowsel.getInt("tesdoc_cliforcode"));
									if (!tab.update())	
										strerr = "Errore modifica documento!" + "\n\n" + name_record; 
								}
								// Released right after the row's update, so each lock lasts only
								// for that row.
								Globs.DB.freeLockDB(conn, chiavelock);
								// Se presente un errore lo visualizzo e chiedo se si desidera continuare
								if (!strerr.isEmpty()) {
									//Se non ho già impostato sempre di continuare......
									if (actionerr != 0) {
										// Positions map to 0 'Si tutti', 1 'Si' (returned as
										// NO_OPTION: go on to the next row) and 2 'No'
										// (CANCEL_OPTION: cancel the run).
										Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
										actionerr = Globs.optbox(context,"Attenzione",strerr + "\n\nDesideri continuare l'elaborazione dei documenti successivi?\n",JOptionPane.WARNING_MESSAGE,
												JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (actionerr == JOptionPane.NO_OPTION)
											continue;
										else if (actionerr == JOptionPane.CANCEL_OPTION)
											return Globs.RET_CANCEL;
									}
								} 
								else
									count_del++;
							}
							if (count_del == 0)
								return Globs.RET_NODATA;
						} catch (Exception e) {
							// Any exception ends with RET_ERROR, which done rolls back.
							Globs.gest_errore(menuItem,e,true,false);
							return Globs.RET_ERROR;
						} finally {
							// Closes the update helper. The transaction itself is settled in done.
							if (tab != null)
								tab.close();
						}
						return ret;
					}
					@Override
					protected void done() {
						baseform.progress.finish();
						// Frees the last lock key again in case the worker stopped between taking
						// and releasing it.
						Globs.DB.freeLockDB(conn, chiavelock);
						String ret = null;
						try {
							ret = (String)get();
							// RET_OK commits and reports the count. RET_NODATA and every other
							// result roll back. The list is reloaded in each of these cases.
							if (ret.equals(Globs.RET_OK)) { // Operazione corretta
								Database.setCommit(conn, true);
								String tmpstr = "Documenti modificati = " + count_del + "\n";
							    Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!" + "\n\n" + tmpstr,JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Database.setRollback(conn); // Disattivo la transazione
								Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
							}  else
								Database.setRollback(conn); // Disattivo la transazione
							table_model.init(true);
						} catch (InterruptedException e) {
							Database.setRollback(conn); // Disattivo la transazione
							Globs.gest_errore(context,e,true,true);
						} catch (ExecutionException e) {
							Database.setRollback(conn); // Disattivo la transazione
							Globs.gest_errore(context,e,true,true);
						}
					}
					public void setMessage(int mode,String str) {
						switch (mode) {
						case 0: baseform.progress.setmex(0,str);
								break;
						case 1: baseform.progress.setmex(1,str);
								break;
						case 2: baseform.progress.setmex(2,str);
								break;
						case 3: baseform.progress.finish();
								break;
						}
					}
				}
				MyTask taskprint = new MyTask();
				SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } } );
			}
		}
	}
	
	
	/**
	 * Table model backed by VETT, one MyHashMap per listed document. Cells are found by DATA_COLS
	 * name and headers by NAME_COLS, and addRows swaps both for the document type. init decides
	 * whether to reload, and addRows loads in a SwingWorker.
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput  TABLE  = null;
		/**
		 * Replaced, not cleared, by delAllRow. Code that keeps a reference to the old list does
		 * not see new rows.
		 */
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();


		/**
		 * Installs itself and a new column model on the table. It also assigns the outer
		 * table_model_col field.
		 */
		public MyTableModel(MyTableInput table) {
			super();
			TABLE = table;	
			if (TABLE != null) {
				TABLE.setModel(this); 	
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}


		/**
		 * Rebuilds WHERE first, then reloads if forced. Otherwise it compares WHERE and the
		 * payment-document key with the last load. For example, moving to the list tab twice with
		 * no filter change loads only once.
		 */
		public void init(boolean force_refresh) {
			
			setta_filtri(null);
			
			if (force_refresh) {
				addRows();
				return;
			}

			// For example, payment type index 1 with codes A and B gives '1AB'.
			String CUR_DOCPAG = String.valueOf(cmb_vett.get("docpagtype").getSelectedIndex()) + txt_vett.get("docpaginiz").getText() + txt_vett.get("docpagfine").getText();

			// The comparison ignores case, so filters differing only in letter case do not reload.
			if (!OLD_WHERE.equalsIgnoreCase(WHERE) || !OLD_DOCPAG.equalsIgnoreCase(CUR_DOCPAG)) {	
				OLD_WHERE = WHERE;
				OLD_DOCPAG = CUR_DOCPAG;
				addRows();
			}
		}

		/**
		 * Applies LARGCOLS by position as minimum, current and preferred width. LARGCOLS must have
		 * at least as many entries as there are columns.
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
			// The column count follows NAME_COLS, so headers and data columns must keep the same
			// length.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT==null?0:VETT.size());
		}

		/**
		 * Turns a data column name into its view position through table_model_col.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/**
		 * Position of the name in DATA_COLS, or -1 if it is absent.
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

		/**
		 * Unknown positions give an empty name, which makes getValueAt return null.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}

		/**
		 * Uses the class of the first row's value for that column. If that value is null or the
		 * list is empty, Object is used.
		 */
		@SuppressWarnings({ "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			} else if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				return Object.class;
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Ignores cells out of range. Otherwise it selects that single cell and scrolls it into
		 * view.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {  
			if (row < 0 || row >= TABLE.getRowCount()) return; 
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Finds the next cell containing the text, ignoring case and treating the text literally,
		 * starting from the row after the selection and wrapping round. For example, with row 3 of
		 * 10 selected, rows 4 to 9 are searched, then 0 to 3.
		 */
		public void searchText(String text) {

			if (TABLE.getRowCount() == 0) 
				return;
			
			boolean trovato = false;
			int rowIndex  = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) rowIndex++; else rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			LOOP:while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol)); 
					if (strtable != null) {
						// Pattern.quote makes characters such as '.' or '(' match themselves.
						if (Pattern.compile(Pattern.quote(text) ,Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break LOOP;
						}
					}
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0; 
				// Stops after one full turn, so text that is nowhere in the table ends the loop.
				if (findrow == rowIndex) 
					break LOOP;
			}
			if (trovato) {
				setSelectedCell(findrow, findcol, false);
			}
		}
		
		/**
		 * Returns null outside VETT, which the exclusion task treats as a row to skip.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT!=null && (rowIndex>=0 && rowIndex<VETT.size())) {
				return VETT.get(rowIndex);
			}
			return null;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0) {
				return ret;
			} 
			// The cell is looked up by the data column name at that position.
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
		
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes only rows that exist, but always tells the table the row changed.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells are read-only. Rows change only through reloads and popup actions.
			return false;
		}

		/**
		 * Clears the rows, sets the columns for the document type, then loads up to 1000 documents
		 * in a background task that filters each row, adds the linked document and payment
		 * details, and colours mismatched totals. MyTask's constructor runs on the calling thread,
		 * so the clearing and column setup happen before the query starts.
		 */
		public void addRows() {
			class MyTask extends SwingWorker<Object, Object> {

				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				private String query = Globs.DEF_STRING;
				private ArrayList<MyHashMap> vett_nc = null;

				public MyTask() {
					super();
					// VETT and the cell colouring are emptied before the column structure changes.
					delAllRow();
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						// Both types use the same eight data columns. Only the headers of the
						// fourth and fifth columns differ, naming the delivery note or the
						// invoice.
						TABLE.lp.LARGCOLS = new Integer[] { 280, 250, 100, 250, 100, 200, 200, 180 };
						TABLE.lp.NAME_COLS = new String[] { "Soggetto", "Estremi Documento", "Totale",
								"Estremi D.d.T", "Totale D.d.T", "Modalit\u00E0 Pagamento", "Estremi Pagamento",
								"Data Invio Email" };
						TABLE.lp.DATA_COLS = new String[] { "doc_soggetto", "doc_estremi", "doc_imptot",
								"fattdiff_estremi", "fattdiff_imptot", "tabpag_descript", "estremipag_desc",
								"estremimail" };
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						TABLE.lp.LARGCOLS = new Integer[] { 280, 250, 100, 250, 100, 200, 200, 180 };
						TABLE.lp.NAME_COLS = new String[] { "Soggetto", "Estremi Documento", "Totale",
								"Estremi Fattura", "Totale Fattura", "Modalit\u00E0 Pagamento", "Estremi Pagamento",
								"Data Invio Email" };
						TABLE.lp.DATA_COLS = new String[] { "doc_soggetto", "doc_estremi", "doc_imptot",
								"fattdiff_estremi", "fattdiff_imptot", "tabpag_descript", "estremipag_desc",
								"estremimail" };
					}
					// A structure change rebuilds the columns from getColumnCount and
					// getColumnName, so sizeColumns must follow it.
					fireTableStructureChanged();
					sizeColumns();
					baseform.progress.init(0, 100, 0, true);
				}

				@Override
				protected String doInBackground() {
					table.resetCellRendererParams();
					String ORDERBY = new StringBuilder(" ORDER BY ").append(getOrderByCol()).toString();
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						// Same joins as the print query, plus LIMIT 1000. totcount still counts
						// every match, but at most 1000 rows are read.
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = effett_code LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode LEFT JOIN tabpag ON tabpag_code = effett_codpag";
						query = new StringBuilder("SELECT * , (SELECT COUNT(*) FROM effett ")
								.append(JOIN).append(WHERE).append(") AS totcount").append(" FROM ").append("effett")
								.append(JOIN).append(WHERE).append(ORDERBY).append(" LIMIT 1000").toString();
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode LEFT JOIN tabpag ON tabpag_code = tesdoc_codpag";
						query = new StringBuilder("SELECT *, (SELECT COUNT(*) FROM tesdoc ").append(JOIN)
								.append(WHERE).append(") AS totcount").append(" FROM ").append("tesdoc")
								.append(JOIN).append(WHERE).append(ORDERBY).append(" LIMIT 1000").toString();
					}
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// The helper is opened on tesdoc for both types. Only selectQuery and its
					// ps_query are used here.
					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// A confirmed cancel removes the listener, sets the cancel flag, and cancels
					// the running prepared statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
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
					// the query runs in its own thread so that the cancel button can abort it
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						// first moves to row one. A null or empty result returns no data, and done
						// still shows an empty list.
						if (rs == null || !rs.first())
							return Globs.RET_NODATA;
						// A local helper for the secondary lookups shadows the task's field, which
						// keeps the main query.
						DatabaseActions tab = null;
						MyHashMap row = null;
						while (!rs.isAfterLast()) {
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
								// Authorisation and payment-type checks run in Java, as in the
								// print loop.
								if (abildocs_doc != null
										&& !Abildocs.checkDocAut(context, rs.getString("effett_code"),
												abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
								if (GlobsMag.check_block_pag(conn,
										rs.getString("effett_codpag"),
										cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"),
										txt_vett.get("docpagfine"))) {
									rs.next();
									continue;
								}
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
								if (abildocs_doc != null
										&& !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"),
												abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
								if (GlobsMag.check_block_pag(conn,
										rs.getString("tesdoc_codpag"),
										cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"),
										txt_vett.get("docpagfine"))) {
									rs.next();
									continue;
								}
							}
							row = new MyHashMap();
							// Copies the row's columns into the map, so the popup, checkDati and
							// the print can read keys such as effett_code from VETT.
							row.putRowRS(rs, false);
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
								row.put("doc_estremi", Globs.getDocDesc(rs.getString("effett_code"),
										rs.getString("effett_date"),
										rs.getInt("effett_num"),
										rs.getString("effett_group"),
										rs.getInt("effett_cliforcode")));
								row.put("doc_soggetto",
										new StringBuilder(String.valueOf(rs.getString("effett_cliforcode")))
												.append(" - ")
												.append(rs.getString("effett_clifordesc"))
												.toString());
								// The instalment amount is the shown total, unless the negative
								// instalments below change it.
								row.put("doc_imptot", rs.getDouble("effett_imprata"));
								row.put("fattdiff_estremi", Globs.DEF_STRING);
								row.put("fattdiff_imptot", Globs.DEF_STRING);
								row.put("estremipag_regdate", Globs.DEF_STRING);
								row.put("estremipag_regnum", Globs.DEF_INT);
								row.put("estremipag_desc", Globs.DEF_STRING);
								row.put("estremimail", Globs.DEF_STRING);
								// document generated from this one
								String query = new StringBuilder("SELECT * FROM tesdoc WHERE ")
										.append("tesdoc_gendoccode").append(" = '")
										.append(rs.getString("effett_code")).append("'")
										.append(" AND ").append("tesdoc_gendocdate").append(" = '")
										.append(rs.getString("effett_date")).append("'")
										.append(" AND ").append("tesdoc_gendocnum").append(" = ")
										.append(rs.getInt("effett_num")).append(" AND ")
										.append("tesdoc_gendocgroup").append(" = '")
										.append(rs.getString("effett_group")).append("'")
										.append(" AND ").append("tesdoc_typesogg").append(" = ")
										.append(rs.getInt("effett_type")).append(" AND ")
										.append("tesdoc_cliforcode").append(" = ")
										.append(rs.getInt("effett_cliforcode")).toString();
								// Looks for the note generated from this instalment's document.
								// When one is found, its references and total fill the two
								// linked-document columns, and its key joins the payment search.
								if (tab == null)
									tab = new DatabaseActions(context, conn, null, progname, false, false, false);
								MyHashMap estremi_buono = null;
								ResultSet tmp = tab.selectQuery(query);
								if (tmp != null) {
									estremi_buono = new MyHashMap();
									estremi_buono.put("tesdoc_code", tmp.getString("tesdoc_code"));
									estremi_buono.put("tesdoc_date", tmp.getString("tesdoc_date"));
									estremi_buono.put("tesdoc_num", tmp.getInt("tesdoc_num"));
									estremi_buono.put("tesdoc_group", tmp.getString("tesdoc_group"));
									row.put("fattdiff_estremi",
											Globs.getDocDesc(tmp.getString("tesdoc_code"), tmp.getString("tesdoc_date"),
													tmp.getInt("tesdoc_num"), tmp.getString("tesdoc_group"),
													tmp.getInt("tesdoc_cliforcode")));
									row.put("fattdiff_imptot", tmp.getDouble("tesdoc_impdoc"));
									tmp.close();
								}
								// negative instalments referring to this document are summed once per document
								boolean trovato = false;
								// vett_nc keeps one entry per document, so the negative
								// instalments are queried only once, even when the same document
								// has several instalments in the list.
								if (vett_nc != null && vett_nc.size() > 0)
									for (int x = 0; x < vett_nc.size(); x++)
										if (vett_nc.get(x).getString("effett_rifdoccode")
												.equalsIgnoreCase(rs.getString("effett_code"))
												&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(
														rs.getString("effett_date"))
												&& vett_nc.get(x).getInt("effett_rifdocnum")
														.equals(rs.getInt("effett_num"))
												&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(
														rs.getString("effett_group"))
												&& vett_nc.get(x).getInt("effett_type")
														.equals(rs.getInt("effett_type"))
												&& vett_nc.get(x).getInt("effett_cliforcode")
														.equals(rs.getInt("effett_cliforcode"))) {
											trovato = true;
											break;
										}
								if (!trovato) {
									String query_nc = new StringBuilder("SELECT * FROM effett WHERE ")
											.append("effett_rifdoccode").append(" = '")
											.append(rs.getString("effett_code")).append("'")
											.append(" AND ").append("effett_rifdocdate").append(" = '")
											.append(rs.getString("effett_date")).append("'")
											.append(" AND ").append("effett_rifdocnum").append(" = ")
											.append(rs.getInt("effett_num")).append(" AND ")
											.append("effett_rifdocgroup").append(" = '")
											.append(rs.getString("effett_group")).append("'")
											.append(" AND ").append("effett_type").append(" = ")
											.append(rs.getInt("effett_type")).append(" AND ")
											.append("effett_cliforcode").append(" = ")
											.append(rs.getInt("effett_cliforcode")).append(" AND ")
											.append("effett_imprata").append(" < 0").toString();
									// Adds up the absolute values of negative instalments that
									// refer to this document. For example, -30 and -20 store 50.
									ResultSet rs_nc = tab.selectQuery(query_nc);
									if (rs_nc != null) {
										if (vett_nc == null)
											vett_nc = new ArrayList<MyHashMap>();
										Double acc_imprata = Globs.DEF_DOUBLE;
										while (!rs_nc.isAfterLast()) {
											acc_imprata += Math.abs(rs_nc.getDouble("effett_imprata"));
											rs_nc.next();
										}
										rs_nc.close();
										MyHashMap row_nc = new MyHashMap();
										row_nc.put("effett_rifdoccode", rs.getString("effett_code"));
										row_nc.put("effett_rifdocdate", rs.getString("effett_date"));
										row_nc.put("effett_rifdocnum", rs.getInt("effett_num"));
										row_nc.put("effett_rifdocgroup", rs.getString("effett_group"));
										row_nc.put("effett_type", rs.getInt("effett_type"));
										row_nc.put("effett_cliforcode",
												rs.getInt("effett_cliforcode"));
										row_nc.put("effett_imprata", acc_imprata);
										vett_nc.add(row_nc);
									}
								}
								// the summed amount is netted once against the document total, or excludes the instalment
								boolean escludi_rata = false;
								// For this document's entry: a stored sum equal to DEF_DOUBLE, or
								// one at least equal to effett_impdoc, excludes the instalment.
								// Otherwise doc_imptot becomes effett_impdoc minus the sum,
								// rounded, and the sum is set to DEF_DOUBLE, so later instalments
								// of the same document are excluded. For example, a document of
								// 500 with credits of 50 shows 450 once.
								if (vett_nc != null)
									for (int x = 0; x < vett_nc.size(); x++)
										if (vett_nc.get(x).getString("effett_rifdoccode")
												.equalsIgnoreCase(rs.getString("effett_code"))
												&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(
														rs.getString("effett_date"))
												&& vett_nc.get(x).getInt("effett_rifdocnum")
														.equals(rs.getInt("effett_num"))
												&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(
														rs.getString("effett_group"))
												&& vett_nc.get(x).getInt("effett_type")
														.equals(rs.getInt("effett_type"))
												&& vett_nc.get(x).getInt("effett_cliforcode")
														.equals(rs.getInt("effett_cliforcode")))
											if (vett_nc.get(x).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
												escludi_rata = true;
												break;
											} else if (vett_nc.get(x).getDouble("effett_imprata")
													.compareTo(rs.getDouble("effett_impdoc")) >= 0) {
												escludi_rata = true;
												break;
											} else {
												row.put("doc_imptot",
														Globs.DoubleRound(
																rs.getDouble("effett_impdoc")
																		- vett_nc.get(x).getDouble("effett_imprata"),
																Main.gv.decconto));
												vett_nc.get(x).put("effett_imprata", Globs.DEF_DOUBLE);
											}
								if (escludi_rata) {
									rs.next();
									continue;
								}
								// Same payment search as the print task, including the linked note
								// when one was found.
								String query_pag = new StringBuilder("SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE (")
										.append("movcon_rifdoccode").append(" = '")
										.append(rs.getString("effett_code")).append("'")
										.append(" AND ").append("movcon_rifdocdate").append(" = '")
										.append(rs.getString("effett_date")).append("'")
										.append(" AND ").append("movcon_rifdocnum").append(" = ")
										.append(rs.getInt("effett_num")).append(" AND ")
										.append("movcon_rifdocgroup").append(" = '")
										.append(rs.getString("effett_group")).append("'")
										.append(" AND ").append("movcon_tipoconto").append(" = ")
										.append(1).append(" AND ").append("movcon_sottoconto")
										.append(" = ")
										.append(rs.getInt("effett_cliforcode"))
										.append(" AND ").append("movcon_sezione").append(" = ")
										.append(0).append(")").toString();
								if (estremi_buono != null)
									query_pag = query_pag
											.concat(new StringBuilder(" OR (").append("movcon_rifdoccode").append(" = '")
													.append(estremi_buono.getString("tesdoc_code")).append("'")
													.append(" AND ").append("movcon_rifdocdate").append(" = '")
													.append(estremi_buono.getString("tesdoc_date")).append("'")
													.append(" AND ").append("movcon_rifdocnum").append(" = ")
													.append(estremi_buono.getInt("tesdoc_num")).append(" AND ")
													.append("movcon_rifdocgroup").append(" = '")
													.append(estremi_buono.getString("tesdoc_group")).append("'")
													.append(" AND ").append("movcon_tipoconto").append(" = ")
													.append(1).append(" AND ")
													.append("movcon_sottoconto").append(" = ")
													.append(rs.getInt("effett_cliforcode"))
													.append(" AND ").append("movcon_sezione").append(" = ")
													.append(0).append(")").toString());
								tmp = tab.selectQuery(query_pag);
								// A found payment fills the three estremipag fields, which the
								// payment popup and the table columns read, using the same 'A/B'
								// cut as the print. Then the docpag filter drops paid or unpaid
								// rows.
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - "))
										noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga = noteriga.concat(new StringBuilder(" - Reg. n. ")
											.append(tmp.getString("movcon_num")).append(" del ")
											.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
													tmp.getString("movcon_date")))
											.toString());
									row.put("estremipag_regdate", tmp.getString("movcon_date"));
									row.put("estremipag_regnum", tmp.getInt("movcon_num"));
									row.put("estremipag_desc", noteriga);
									tmp.close();
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										rs.next();
										continue;
									}
								} else if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
									rs.next();
									continue;
								}
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
								row.put("doc_estremi", Globs.getDocDesc(rs.getString("tesdoc_code"),
										rs.getString("tesdoc_date"),
										rs.getInt("tesdoc_num"),
										rs.getString("tesdoc_group"),
										rs.getInt("tesdoc_cliforcode")));
								row.put("doc_soggetto",
										new StringBuilder(String.valueOf(rs.getString("tesdoc_cliforcode")))
												.append(" - ")
												.append(rs.getString("tesdoc_clifordesc"))
												.toString());
								row.put("doc_imptot", rs.getDouble("tesdoc_impdoc"));
								row.put("fattdiff_estremi", Globs.DEF_STRING);
								row.put("fattdiff_imptot", Globs.DEF_STRING);
								row.put("estremipag_regdate", Globs.DEF_STRING);
								row.put("estremipag_regnum", Globs.DEF_INT);
								row.put("estremipag_desc", Globs.DEF_STRING);
								// Only notes show a mail send date.
								row.put("estremimail", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME,
										rs.getString("tesdoc_sendmaildt")));
								if (tab == null)
									tab = new DatabaseActions(context, conn, "movcon", progname, false, false,
											false);
								// For a note linked to an invoice, reads the invoice's accounting
								// line on the subject's account whose registration has a register
								// code, to show the invoice references and amount.
								if (!rs.getString("tesdoc_gendoccode").isEmpty()) {
									String query_estremifatt = new StringBuilder("SELECT * FROM movcon LEFT JOIN regcon ON movcon_date = regcon_date AND movcon_num = regcon_num WHERE ")
											.append("movcon_doccode").append(" = '")
											.append(rs.getString("tesdoc_gendoccode")).append("'")
											.append(" AND ").append("movcon_docdate").append(" = '")
											.append(rs.getString("tesdoc_gendocdate"))
											.append("'").append(" AND ").append("movcon_docnum").append(" = ")
											.append(rs.getInt("tesdoc_gendocnum"))
											.append(" AND ").append("movcon_docgroup").append(" = '")
											.append(rs.getString("tesdoc_gendocgroup"))
											.append("'").append(" AND ").append("movcon_tipoconto").append(" = ")
											.append(rs.getInt("tesdoc_typesogg"))
											.append(" AND ").append("movcon_sottoconto").append(" = ")
											.append(rs.getInt("tesdoc_cliforcode"))
											.append(" AND ").append("regcon_codregiva").append(" <> '")
											.append(Globs.DEF_STRING).append("'").toString();
									ResultSet tmp = tab.selectQuery(query_estremifatt);
									if (tmp != null) {
										row.put("fattdiff_estremi",
												Globs.getDocDesc(tmp.getString("movcon_doccode"),
														tmp.getString("movcon_docdate"), tmp.getInt("movcon_docnum"),
														tmp.getString("movcon_docgroup"),
														tmp.getInt("movcon_sottoconto")));
										row.put("fattdiff_imptot", tmp.getDouble("movcon_importo"));
										tmp.close();
									}
								}
								// Payment search for notes, with a second branch for the linked
								// invoice when there is one.
								String query_pag = new StringBuilder("SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE (")
										.append("movcon_rifdoccode").append(" = '")
										.append(rs.getString("tesdoc_code")).append("'")
										.append(" AND ").append("movcon_rifdocdate").append(" = '")
										.append(rs.getString("tesdoc_date")).append("'")
										.append(" AND ").append("movcon_rifdocnum").append(" = ")
										.append(rs.getInt("tesdoc_num")).append(" AND ")
										.append("movcon_rifdocgroup").append(" = '")
										.append(rs.getString("tesdoc_group")).append("'")
										.append(" AND ").append("movcon_tipoconto").append(" = ")
										.append(1).append(" AND ").append("movcon_sottoconto")
										.append(" = ")
										.append(rs.getInt("tesdoc_cliforcode"))
										.append(" AND ").append("movcon_sezione").append(" = ")
										.append(0).append(")").toString();
								if (!rs.getString("tesdoc_gendoccode").isEmpty())
									query_pag = query_pag
											.concat(new StringBuilder(" OR (").append("movcon_rifdoccode").append(" = '")
													.append(rs.getString("tesdoc_gendoccode"))
													.append("'").append(" AND ").append("movcon_rifdocdate")
													.append(" = '")
													.append(rs.getString("tesdoc_gendocdate"))
													.append("'").append(" AND ").append("movcon_rifdocnum")
													.append(" = ")
													.append(rs.getInt("tesdoc_gendocnum"))
													.append(" AND ").append("movcon_rifdocgroup").append(" = '")
													.append(rs.getString("tesdoc_gendocgroup"))
													.append("'").append(" AND ").append("movcon_tipoconto").append(" = ")
													.append(1).append(" AND ")
													.append("movcon_sottoconto").append(" = ")
													.append(rs.getInt("tesdoc_cliforcode"))
													.append(" AND ").append("movcon_sezione").append(" = ")
													.append(0).append(")").toString());
								ResultSet tmp = tab.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - "))
										noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga = noteriga.concat(new StringBuilder(" - Reg. n. ")
											.append(tmp.getString("movcon_num")).append(" del ")
											.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
													tmp.getString("movcon_date")))
											.toString());
									row.put("estremipag_regdate", tmp.getString("movcon_date"));
									row.put("estremipag_regnum", tmp.getInt("movcon_num"));
									row.put("estremipag_desc", noteriga);
									tmp.close();
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										rs.next();
										continue;
									}
								} else if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
									rs.next();
									continue;
								}
							}
							// Rows are added from the worker thread. The table is told only in
							// done, through fireTableDataChanged.
							VETT.add(row);
							// highlight totals that differ from the linked document
							if (!row.getString("fattdiff_estremi").isEmpty()
									&& !row.getDouble("doc_imptot").equals(row.getDouble("fattdiff_imptot"))) {
								// Both amount cells of this row get the tabcol_colbg_valneg
								// background. For example, a total of 450 against a linked 500 is
								// highlighted.
								MyHashMap params = new MyHashMap();
								params.put("setBackgroundCell", gc.vettcol.getColor("tabcol_colbg_valneg"));
								table.setCellRendererParams(VETT.size() - 1, getColIndex("doc_imptot"), params);
								table.setCellRendererParams(VETT.size() - 1, getColIndex("fattdiff_imptot"), params);
							}
							rs.next();
						}
					} catch (SQLException e) {
						// On an SQL error, rows already added stay in VETT, and done shows them.
						Globs.gest_errore(null, e, true, true);
						return Globs.RET_ERROR;
					} finally {
						// Closes the main result and the task's helper on every exit path.
						try {
							if (rs != null)
								rs.close();
							if (tab != null)
								tab.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return ret;
				}

				@Override
				protected void done() {
					// Closes the progress, refreshes the table, applies select-all again, and
					// recomputes the total and the count.
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						// Applied again after each load, because changing the rows loses the
						// selection.
						setAllDocs(chk_vett.get("allselect").isSelected());
						lbl_tot_doc.setText("0.00");
						if (VETT != null) {
							Double tot_doc = Globs.DEF_DOUBLE;
							// For example, rows of 100.5 and 49.5 show 150.00.
							for (int rows = 0; rows < VETT.size(); rows++)
								tot_doc += VETT.get(rows).getDouble("doc_imptot");
							lbl_tot_doc
									.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto), "###,##0.00", true));
						}
						// The count covers the rows kept after filtering, at most 1000.
						lbl_countlista.setText(new StringBuilder("Totale records visualizzati: ")
								.append(VETT.size()).toString());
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
					}
				}

			}
			// The worker is created on the calling thread and started through invokeLater.
			final MyTask task = new MyTask();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}

		/**
		 * Only notifies: null means rows 0 up to the size were inserted, and a number means that
		 * one row was updated.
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
		 * Puts an empty list in VETT and clears the cell colouring before the table is told the
		 * rows were removed.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			table.resetCellRendererParams();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}
	
	
}
