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
			mag2030.this.settaText(event.getComponent());
			}
		}

	private static final long 	serialVersionUID = 1L;
	private String				progname	= "mag2030";
	public Connection			conn 		= null;
	private MyFocusListener		focusListener = new MyFocusListener();
	private String				WHERE		= null;
	private String				OLD_WHERE	= "";
	private String			 	OLD_DOCPAG	= Globs.DEF_STRING;
	private Integer				TESDOC_TYPE = null;
	private String				DESC_CLIFOR = "Soggetto";
	private ArrayList<MyHashMap> abildocs_doc = null;
	public  MyHashMap			abildocs_app = null;
	private String				SAVE_PROTASSEGNI = Globs.DEF_STRING;
	
	
	//Label dei campi... 
	private MyLabel	lbl_doccodeiniz_des			= null;
	private MyLabel	lbl_doccodefine_des			= null;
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
	private MyTableModel table_model		= null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel		lbl_countlista 	 	= null;
	private MyLabel lbl_tot_doc	 	= null;
	private MyButton btn_funzdoc	= null;
	private JPopupMenu  popup_funzdoc = null;
	private JMenuItem 	popup_funzdoc_docmod = null;
	private JMenuItem 	popup_funzdoc_fatmod = null;
	private JMenuItem 	popup_funzdoc_vispag = null;
	private JMenuItem 	popup_funzdoc_arcmail = null;
	private JMenuItem 	popup_funzdoc_escdocs = null;
	
	//Combo predefinite...
	private String[]	TIPOSTAMPA_ITEMS = { "Stampa assegni dei documenti" };
	private String[]	DOCTYPE_ITEMS    = { "Fatture", "Bolle / D.d.T." };
	private String[]	ORDERBY_ITEMS    = { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", 
														   "Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
	private String[]	DOCFATT_ITEMS	 = { "Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };
	private String[]	DOCPAG_ITEMS	 = { "Tutti i documenti", "Solo documenti pagati", "Solo documenti non pagati" }; 
	private String[]	TYPEFATTEL_ITEMS = { "Tutti i documenti", "Solo documenti standard", "Solo documenti elettronici" }; 
	private String[]	TYPEARROTOND_ITEMS = { "Non arrotondare l'importo", "Arrotonda all'unità per difetto", 
																"Arrotonda all'unità per eccesso", "Arrotonda al decimale per difetto / eccesso" };
	
	
	public Lis_Form		baseform 	= null;
	private Print_Export export 	= null;

	
	public void setType()
			{
			// Index 0 of causmag_typesogg means no subject-type filter, so TESDOC_TYPE becomes
			// null; indexes 1..3 map to 0..2 (index 2 gives TESDOC_TYPE 1). An index above 3
			// leaves the previous value unchanged.
			if(cmb_vett.get("causmag_typesogg").getSelectedIndex()==0)
			   TESDOC_TYPE = null;
			// Runs even when index 0 already set null; since 0-1 is -1, none of the branches
			// match, so the null stays.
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
	 * Selecting every document disables the table and the per-document function button, because
	 * those functions work on a single row; deselecting falls back to the first row only.
	 */
	public void setAllDocs(boolean state)
			{
			chk_vett.get("allselect").setSelected(state);
			table.setEnabled(!state);
			// With an empty table no selection interval can be set, so only the checkbox and table
			// enablement change.
			if(table.getRowCount()<=0)
			   return;
			if(state)
			  {
			  table.setRowSelectionInterval(0,table.getRowCount()-1);
			  btn_funzdoc.setEnabled(false);
			  }
			else
			  {
			  table.setRowSelectionInterval(0,0);
			  btn_funzdoc.setEnabled(true);
			  }
			}

	

	public mag2030(Gest_Lancio gl, String args) 
				 {
				 // Without a connection the constructor stops here, leaving gl, gc and every
				 // component uninitialised.
				 conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				 if(conn==null)
				   {
				   Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
				   return;
				   }
				 
				 this.gl   = gl;
				 gc 	   = new Gest_Color(gl.applic);
				 initialize();					                     // Inizializza i componenti della videata...
				 gc.setComponents(this);							 // Carica il colore di background...
				 // Authorisations are loaded after initialize(), because the default document code
				 // is written into fields that initialize() creates.
				 abildocs_doc = Abildocs.getDocAut(conn, gl.applic); // Ottieni i documenti autorizzati...
				 abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic)); // Ottiene i dati di abilitazione dell'applicativo...
				 if(abildocs_app!=null)
				   {
				   txt_vett.get("doccodeiniz").setText(abildocs_app.getString("abildocs_docpredef"));
				   txt_vett.get("doccodefine").setText(abildocs_app.getString("abildocs_docpredef"));
				   }
				 // Column sizing, events and defaults need the table model and fields that
				 // initialize() built, so they must follow it.
				 table_model.sizeColumns();
				 settaeventi();
				 settaPredef();
				 GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"),2,1);	
				 // The grouping reason field is usable only while the group-cheques option is
				 // ticked.
				 txt_vett.get("raggimpass_caus").setEnabled(chk_vett.get("raggimpass").isSelected());
				 }
	
	
	/**
	 * Reloads the current protocol number only when the protocol code changed since the last call,
	 * unless forzasave requests it anyway.
	 */
	public void setNumProt(boolean forzasave)
			{
			try
				{
				// A SQLException while checking the connection is only printed; execution then
				// continues as if the connection were open.
				if(conn==null || conn.isClosed())
				  return;
				}
			catch(SQLException err) { err.printStackTrace(); }
			if(!forzasave)
			  if(txt_vett.get("protassegni").getText().equalsIgnoreCase(SAVE_PROTASSEGNI))
			     return;
			// The code is remembered before the empty check, so clearing the field and leaving it
			// again does not reset the number twice.
			SAVE_PROTASSEGNI = txt_vett.get("protassegni").getText();
			if(txt_vett.get("protassegni").getText().isEmpty())
			  {
			  txt_vett.get("numassegni").setMyText(Globs.DEF_INT.toString());
			  return;
			  }			
			Integer	   numprot = Globs.DEF_INT;
			// Looks up the last protocol for this program and code in the management year of the
			// current company.
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, 
				    										txt_vett.get("protassegni").getText(),
				    										Globs.AZIENDA.getString("azienda_annogest"),null);
			// The number is taken only for protocol types 0 and 1; any other type or a missing
			// record shows Globs.DEF_INT.
			if(tabprot!=null &&
			  (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(1)))
			   numprot = tabprot.getInt("tabprot_currprotint");
			if(txt_vett.get("numassegni").isVisible())
			   txt_vett.get("numassegni").setMyText(numprot.toString());
			}
	
	
	@Override
	public void settaPredef()
			{
			// Date range defaults to 1 January of the management year through today, for example
			// 2024-01-01 to the current date.
			String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01"; 
			String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true); 
			if( txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
			if( txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
			if( cmb_vett.get("arrotondtype").isVisible()) cmb_vett.get("arrotondtype").setSelectedIndex(0);
			// Index 1 is the default for stampaprouff; fields that are hidden keep their values.
			if( cmb_vett.get("stampaprouff").isVisible()) cmb_vett.get("stampaprouff").setSelectedIndex(1);
			// Passing false means the number is read only if the protocol code differs from the
			// remembered one.
			setNumProt(false);			
			if(Globs.AZICONF!=null && !Globs.AZICONF.getString("aziconf_causpag").isEmpty())	
			   txt_vett.get("causcon_code").setMyText(Globs.AZICONF.getString("aziconf_causpag"));
			settacampi(Globs.MODE_NOPRINT,true);
			// Stores key data for every component after the defaults are set, so the saved values
			// are the defaults.
			gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);	
			// A null component asks settaText to refresh every description label, not just one.
			settaText(null);
			}
	
	
	/**
	 * Returns the ORDER BY list for the selected sort. Index 0 of doctype (invoices) uses effett
	 * columns and index 1 (delivery notes) uses tesdoc columns. Every order ends with date and
	 * number so the sequence is deterministic.
	 */
	public String getOrderByCol()
			{
			// With any other doctype or sort index the result is Globs.DEF_STRING.
			String col = Globs.DEF_STRING;
			if(cmb_vett.get("doctype").getSelectedIndex()==0)
			  {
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
	 * True only until the first settaStato call, so the initial state snapshot is saved once.
	 */
	private boolean intro_stato = true;
	@Override
	public void settaStato()
			{
			// Checkboxes, radio buttons and text areas are not toggled here; only labels, fields,
			// buttons and combos follow baseform.stato_dati.
			for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);
			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			    entry.getValue().setEnabled(baseform.stato_dati);   
			if(intro_stato)
			  {
			  gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);	
			  intro_stato = false;
			  }
			}
	
	
}
