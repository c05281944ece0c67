/*
 * Maintains giavuo records through a list-plus-form screen: for each subject and product, a record
 * holds current and initial balances, last prices, a deposit amount, and delivered and returned
 * quantities, values and dates. initialize builds a Gest_Table list over giavuo joined to anapro
 * and clifor. It then builds a Gest_Form whose key panel holds subject type, subject code and
 * product code, and whose body holds the data fields. Selecting a row drives settacampi, which
 * copies the row into widgets keyed by column name, then refreshes lookup labels and enabled
 * states. Toolbar buttons go through TBListener, which passes key values to the toolbar's esegui;
 * checkChiavi, checkDati and scriviDB are this screen's key validation, data validation and write
 * steps. One connection, opened in the constructor, serves every lookup and write and is released
 * in finalize.
 */
package program.vuoti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giavuo;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/*
 * Giacenze vuoti per Fornitore/Cliente
 */
public class vuo0700 extends Application
{
	private static final long serialVersionUID = 1L;
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private String progname = "vuo0700";
	/**
	 * Base table name given to the list parameters; scriviDB passes the literal "giavuo" to
	 * DatabaseActions instead of this field.
	 */
	private String tablename = "giavuo";

	/**
	 * Opened once in the constructor and used by every lookup, list query and write of this
	 * screen; it is closed in finalize.
	 */
	public Connection conn = null;

	/**
	 * A single instance is attached to the key fields and, through the form, to the body fields,
	 * so leaving any of them calls settaText with that component.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Subject type used for clifor lookups and for choosing which program the external-program
	 * button opens. Only settaText updates it, from combo index 0 or 1, so any other index leaves
	 * the previous value in place.
	 */
	private Integer TYPE_CLIFOR = 0;
	
	/**
	 * Stays null when the constructor returns on a failed connection; settacampi checks for that
	 * before doing anything.
	 */
	public Gest_Form baseform = null;
	
	public vuo0700( Gest_Lancio gl, String args )
	{
		// When the connection fails, the constructor stops before initialize, so no widgets, table
		// or form are built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if( conn == null ){
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;

		gc = new Gest_Color( gl.applic );
		
		// initialize must run before gc.setComponents, settaeventi and settacampi, because all
		// three use the widget maps and baseform that it fills.
		initialize();
		
		gc.setComponents(this);
		settaeventi();
		// Starts in view mode with values loaded from the selected row, or cleared when no row is
		// selected.
		settacampi( Globs.MODE_VIS, true );
	}



	//////////////////////////////////////////////////////////////////////////////////////////////
	// setta i dati text						   ///////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	public void settaText(Component comp){
		// TYPE_CLIFOR is refreshed first so the clifor lookup below searches the subject type
		// currently shown in the combo.
		if (cmb_vett.get("giavuo_codetype").getSelectedIndex()==0) TYPE_CLIFOR=0;
		else if (cmb_vett.get("giavuo_codetype").getSelectedIndex()==1) TYPE_CLIFOR=1;

		// A null component refreshes both labels unconditionally, as settacampi does after loading
		// a row. Otherwise only the key field that lost focus is looked up, and only if its text
		// changed.
		if( comp==null || comp.equals(txt_vett.get("giavuo_cliforcode")) && txt_vett.get("giavuo_cliforcode").isTextChanged() )
			Clifor.findrecord_obj( conn, TYPE_CLIFOR, txt_vett.get("giavuo_cliforcode"), lbl_vett.get("giavuo_cliforcode"), null);
		
		if( comp==null || comp.equals(txt_vett.get("giavuo_codepro")) && txt_vett.get("giavuo_codepro").isTextChanged() )
			Anapro.findrecord_obj(conn, txt_vett.get("giavuo_codepro"), lbl_vett.get("giavuo_codepro"), null);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
    // setta lo stato di tutti gli oggetti... voci menu e inputs
	///////////////////////////////////////////////////////////////////////////////////
	public void settaStato(){
		// Key widgets (the two key text fields, their list buttons and the subject type combo)
		// follow baseform.stato_keys; every other widget follows stato_dati, so keys and data can
		// be enabled independently.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if( entry.getKey().equalsIgnoreCase("giavuo_cliforcode")){
				entry.getValue().setEnabled(baseform.stato_keys);	// di solito le key sono on
			}
			else if( entry.getKey().equalsIgnoreCase("giavuo_codepro")){
				entry.getValue().setEnabled(baseform.stato_keys);	// di solito le key sono on
			}
			else entry.getValue().setEnabled(baseform.stato_dati);	// setta lo stato dei campi dati
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if( entry.getKey().equalsIgnoreCase("giavuo_codetype")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if( entry.getKey().equalsIgnoreCase("giavuo_cliforcode")) entry.getValue().setEnabled(baseform.stato_keys);
			else if( entry.getKey().equalsIgnoreCase("giavuo_codepro")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Hands every widget map to the launcher once the enabled flags have been set.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

    // setta tutti i campi del record selezionato nella tabella
	///////////////////////////////////////////////////////////////////////////////////
	public void settacampi( int openmode, boolean settaval ){
		if( baseform == null ) return;

		// When the form refuses the requested mode, field values are left as they are and only the
		// enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if( !ret ) {
			settaStato();
			return;
		}

		try {
			// Reads the selected table row; with no selection, row is null and puli is forced, so
			// every field is cleared instead of read.
			MyHashMap row = gest_table.getModel().getRowAt( gest_table.getTable().getSelectedRow() );
			if(row==null) baseform.puli=true;

			// Each widget is filled from the row column named like its map key, which is why
			// initialize registers widgets under column names.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if( !baseform.puli ) entry.getValue().setMyText(row.getString( entry.getKey() ));
				else {
					entry.getValue().setText("");
				}

			// A combo's selected index is the stored column value; clearing selects index 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if( !baseform.puli ) entry.getValue().setSelectedIndex(row.getInt( entry.getKey() ));
				else entry.getValue().setSelectedIndex(0);

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if( !baseform.puli ) entry.getValue().setSelected(row.getBoolean( entry.getKey() ));
				else entry.getValue().setSelected(false);

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				if( !baseform.puli ) entry.getValue().setText(row.getString( entry.getKey() ));
				else entry.getValue().setText("");


			// Labels are refreshed only after the key fields are loaded, because the lookups read
			// those fields.
			settaText(null);
			settaStato();

		}
		catch( Exception e ){
			// On error the enabled states are still refreshed before the error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
    //////////////////////////////////////////////////////////////////////////////
    // check campi chiave
    //////////////////////////////////////////////////////////////////////////////
	public Boolean checkChiavi() 
	{
		String msg = "Campo Obbligatorio";
		// Checks run in this order: subject code not zero, product code not empty, then each
		// lookup label not showing Globs.STR_NODATA. The first failure warns, focuses that field
		// and returns false; for example, subject code 0 fails at once even with a valid product.
		if( txt_vett.get("giavuo_cliforcode").getInt().equals(0) ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giavuo_cliforcode").requestFocusInWindow();
			return false;
		}
		if( txt_vett.get("giavuo_codepro").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giavuo_codepro").requestFocusInWindow();
			return false;
		}
		if( lbl_vett.get("giavuo_cliforcode").getText().equals(Globs.STR_NODATA) ) {
			Globs.mexbox(context, "Attenzione", "Record inesistente", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giavuo_cliforcode").requestFocusInWindow();
			return false;
		}
		if( lbl_vett.get("giavuo_codepro").getText().equals(Globs.STR_NODATA) ) {
			Globs.mexbox(context, "Attenzione", "Record inesistente", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giavuo_codepro").requestFocusInWindow();
			return false;
		}

		// checkClifor chiavi a video è libero?
		ArrayList<String> val_keys = new ArrayList<String>();
		// Key values go in the order type index, subject code, product code, the same order used
		// in the save branch of TBListener.
		val_keys.add( String.valueOf(cmb_vett.get("giavuo_codetype").getSelectedIndex()) );		// codetype=C/F
		val_keys.add( txt_vett.get("giavuo_cliforcode").getText() );						// cliforcode
		val_keys.add( txt_vett.get("giavuo_codepro").getText() );
		// Hands the three keys to the toolbar's checknew action against gest_table before
		// reporting success.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys); // check chiavi se già esiste...

		return true;
	}

    //////////////////////////////////////////////////////////////////////////////
    // check campi dati dei records
    //////////////////////////////////////////////////////////////////////////////
	public Boolean checkDati()
	{
		// Accepts every record; there are no data-field checks.
		return true;
	}
	
    //////////////////////////////////////////////////////////////////////
    // scrive i dati nel database
    //////////////////////////////////////////////////////////////////////
	public Boolean scriviDB()
	{
		boolean ret = false;
		
    	// A single DatabaseActions on the shared connection: values carries every column written,
    	// and where carries the three key columns that identify the row.
    	DatabaseActions tab = new DatabaseActions(context, conn, "giavuo", progname);

    	tab.values.put("giavuo_codetype", cmb_vett.get("giavuo_codetype").getSelectedIndex());
    	tab.values.put("giavuo_cliforcode", txt_vett.get("giavuo_cliforcode").getInt());
    	// The product code is trimmed both here and in the where map, so surrounding spaces never
    	// become part of the key.
    	tab.values.put("giavuo_codepro", txt_vett.get("giavuo_codepro").getText().trim());
    	
    	tab.values.put("giavuo_ultprezacq", txt_vett.get("giavuo_ultprezacq").getDouble());
    	tab.values.put("giavuo_ultprezven", txt_vett.get("giavuo_ultprezven").getDouble());
    	tab.values.put("giavuo_giaciniz", txt_vett.get("giavuo_giaciniz").getDouble());
    	tab.values.put("giavuo_giacatt", txt_vett.get("giavuo_giacatt").getDouble());
    	// Date fields are converted to database format through getDateDB.
    	tab.values.put("giavuo_ultdtcons", txt_vett.get("giavuo_ultdtcons").getDateDB());
    	tab.values.put("giavuo_ultdtreso", txt_vett.get("giavuo_ultdtreso").getDateDB());
    	tab.values.put("giavuo_qtacons", txt_vett.get("giavuo_qtacons").getDouble());
    	tab.values.put("giavuo_qtareso", txt_vett.get("giavuo_qtareso").getDouble());
    	tab.values.put("giavuo_valcons", txt_vett.get("giavuo_valcons").getDouble());
    	tab.values.put("giavuo_valreso", txt_vett.get("giavuo_valreso").getDouble());
    	tab.values.put("giavuo_cauzione", txt_vett.get("giavuo_cauzione").getDouble());
    	
    	tab.where.put("giavuo_codetype", cmb_vett.get("giavuo_codetype").getSelectedIndex());
    	tab.where.put("giavuo_cliforcode", txt_vett.get("giavuo_cliforcode").getInt());
    	tab.where.put("giavuo_codepro", txt_vett.get("giavuo_codepro").getText().trim());

    	// The boolean result of insert with Globs.DB_ALL is returned as the save outcome.
    	ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}

    ////////////////////////////////////////////////////////////////
    // gestione eventi sui BOTTONI DELLA TOOLBAR
    ////////////////////////////////////////////////////////////////
    private class TBListener implements ActionListener
    {
    	/**
    	 * Dispatches by source button: the external-program, print and list buttons are handled
    	 * here, and every other toolbar button is forwarded to the toolbar's esegui.
    	 */
    	public void actionPerformed( ActionEvent event )
    	{
			if( event.getSource() == baseform.getToolBar().btntb_progext )
			{
				// The program opened depends on the focused key field and, for the subject code,
				// on TYPE_CLIFOR: type 0 opens ges0200, type 1 opens ges0300, and the product
				// field opens ges0400. With focus elsewhere nothing opens.
				if( getCompFocus()==txt_vett.get("giavuo_cliforcode") && 
					TYPE_CLIFOR == 0 ) 
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus()==txt_vett.get("giavuo_cliforcode") && 
						 TYPE_CLIFOR == 1 ) 
							MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus()==txt_vett.get("giavuo_codepro") ) 
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
			}
			else if( event.getSource() == baseform.getToolBar().btntb_print )
    		{
				baseform.getOpenMode();
    		}
			else if( event.getSource() == baseform.getToolBar().btntb_findlist ) 
    		{
				// Opens the giacenze list. An empty result or an empty product code counts as no
				// selection, and the table is left unchanged.
				HashMap<String,String> valoresel = Giavuo.lista(conn, gl.applic, "Lista Giacenze Vuoti", null, null, null, null);
				if(valoresel.size()==0) return;
				if( valoresel.get("giavuo_codepro").isEmpty() ) return;
				
				// The filter uses the subject type of the chosen row when the list returns it,
				// otherwise TYPE_CLIFOR from the screen.
				String codetype = valoresel.get("giavuo_codetype") != null ? valoresel.get("giavuo_codetype") : String.valueOf(TYPE_CLIFOR);
				// Example: a chosen row with type 1, subject 25 and product AB gives " @AND
				// giavuo_codetype = '1' @AND giavuo_cliforcode = '25' @AND giavuo_codepro = 'AB'".
				gest_table.DB_FILTRO = " @AND giavuo_codetype = '" + codetype + "'" 
						+ " @AND " + "giavuo_cliforcode"  + " = '" + valoresel.get("giavuo_cliforcode")  + "'" 
								+ " @AND " + "giavuo_codepro"  + " = '" + valoresel.get("giavuo_codepro")  + "'";
				// Re-runs the table query with this filter in view mode, so the list shows only
				// the chosen record.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
    		}
			else 
			{
				// Key values are built only for the save button; every other forwarded button gets
				// null.
				ArrayList<String> val_keys = null;
				if( event.getSource() == baseform.getToolBar().btntb_salva ) {
					val_keys = new ArrayList<String>();
					val_keys.add( String.valueOf(cmb_vett.get("giavuo_codetype").getSelectedIndex()) );		// codetype
					val_keys.add( txt_vett.get("giavuo_cliforcode").getText() );						// cliforcode
					val_keys.add( txt_vett.get("giavuo_codepro").getText() );
				}
				baseform.getToolBar().esegui(vuo0700.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
    }


    
    
	//////////////////////////////////////////////////////////////////
	// dichiara e setta tutti gli eventi sugli oggetti
	/////////////////////////////////////////////////////////////////	
	public void settaeventi(){
		// Body fields get the shared focus listener through the form; the key fields get it one by
		// one below.
		baseform.setDatiFocus( focusListener );
		
		// FORNITORI/CLIENTI
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("giavuo_cliforcode"), cmb_vett.get("giavuo_codetype"), 
				txt_vett.get("giavuo_cliforcode"), null, null, lbl_vett.get("giavuo_cliforcode"));
		
		// PRODOTTO
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("giavuo_codepro"), txt_vett.get("giavuo_codepro"), null, null, lbl_vett.get("giavuo_codepro"));

		cmb_vett.get("giavuo_codetype").addFocusListener( focusListener );
		// Enter moves focus along the key chain: subject type, then subject code, then product
		// code.
		cmb_vett.get("giavuo_codetype").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e)
			{
				if( e.getKeyCode()==KeyEvent.VK_ENTER )
					txt_vett.get("giavuo_cliforcode").requestFocusInWindow();
			}
		});
		
		txt_vett.get("giavuo_cliforcode").addFocusListener( focusListener );
		txt_vett.get("giavuo_cliforcode").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter on the subject code jumps to the product code without waiting for the
				// lookup, which runs on focus loss.
				if( e.getKeyCode()==KeyEvent.VK_ENTER )
					txt_vett.get("giavuo_codepro").requestFocusInWindow();
			}
		});
		
		txt_vett.get("giavuo_codepro").addFocusListener( focusListener );
		txt_vett.get("giavuo_codepro").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter on the last key validates all keys at once rather than moving focus.
				if( e.getKeyCode()==KeyEvent.VK_ENTER )
					checkChiavi();
			}
		});

		// Links each key field and its list button to the external-program toolbar button, whose
		// handler picks the program from the focused field.
		Globs.gest_event( txt_vett.get("giavuo_cliforcode"), btn_vett.get("giavuo_cliforcode"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("giavuo_codepro"), btn_vett.get("giavuo_codepro"), baseform.getToolBar().btntb_progext );
	}

	//////////////////////////////////////////////////////////////////////////////////
	/// gestione del FOCUS
	/////////////////////////////////////////////////////////////////////////////////	
	class MyFocusListener implements FocusListener
	{
		public void focusGained( FocusEvent arg0 ){}
		
		public void focusLost( FocusEvent arg0 )
		{
			// For the two key fields this refreshes the lookup label; for the combo, settaText
			// only updates TYPE_CLIFOR.
			settaText(arg0.getComponent());
		}
	}    

    //////////////////////////////////////////////////////////////////////////////
    //inizializza la finestra
    //////////////////////////////////////////////////////////////////////////////
	public void initialize()
	{
    	ListParams lp = new ListParams( tablename );
    	lp.PRG_NAME = progname;
    	// The six widths, titles and DB columns are paired by position, so adding a column means
    	// extending all three arrays together.
    	lp.LARGCOLS = new Integer[]{ 100, 200, 80, 60, 200, 120 };
    	lp.NAME_COLS = new String[]{ "Prodotto", "Descrizione Prodotto","Soggetto ", "Codice", "Denominazione", "Giacenza Attuale" };
    	lp.DB_COLS = new String[]{ "giavuo_codepro", "anapro_descript", "giavuo_codetype_desc", "giavuo_cliforcode", "clifor_ragsoc", "giavuo_giacatt" };
		// clifor is matched on type and code together, so a subject is identified by both values,
		// as in the giavuo key.
		lp.JOIN = " LEFT JOIN anapro ON giavuo_codepro = anapro_code LEFT JOIN clifor ON giavuo_codetype = clifor_codetype AND giavuo_cliforcode = clifor_code";
    	   // Selects all columns plus giavuo_codetype_desc, built by ConvColumn from
    	   // clifor_codetype and shown as the Soggetto column.
    	   lp.QUERY_COLS = new StringBuilder("*, ").append(ConvColumn.convQueryCol("clifor_codetype","giavuo_codetype_desc")).toString();
    	   lp.GROUPBY = "";
    	   lp.ORDERBY = " ORDER BY giavuo_codetype,giavuo_cliforcode,giavuo_codepro";

    	// The table must exist before Gest_Form, which takes it as an argument, and the form must
    	// exist before the panels, which attach to its panel_keys and panel_corpo.
    	gest_table = new Gest_Table(context, conn, gl, lp, true);

    	//////////////// GESTIONE FORM ///////////////////////
		baseform = new Gest_Form( context, conn, new TBListener(), gest_table, gl );


		//***************************************************************************************************
    	//  PANNELLO KEYS: INSERIRE I COMPONENTI NEL PANELLO KEYS

    	////FORNITORI/CLIENTI
    	MyPanel panel_keys1 = new MyPanel( baseform.panel_keys, new FlowLayout( FlowLayout.LEFT, 5, 10 ), null );
    		// Widgets are registered under their column names; settacampi, scriviDB, settaStato
    		// and the event code all look them up by these keys.
    		lbl_vett.put("giavuo_codetype", new MyLabel(panel_keys1, 1, 20, "Tipo Soggetto", SwingConstants.RIGHT, null) );
    		// The combo's selected index is the subject type value stored in giavuo_codetype.
    		cmb_vett.put("giavuo_codetype", new MyComboBox(panel_keys1, 10, GlobsBase.CLIFOR_TYPE_ITEMS) );
    		new MyLabel(panel_keys1, 1, 0, "Codice", SwingConstants.RIGHT, null);
    		txt_vett.put("giavuo_cliforcode", new MyTextField(panel_keys1, 12, "N007", null) );
    		btn_vett.put("giavuo_cliforcode", new MyButton(panel_keys1, 0, 0, null, null, "Lista Soggetti", 10) );
    		// Lookup label showing the subject found for the typed code, or Globs.STR_NODATA,
    		// which checkChiavi rejects.
    		lbl_vett.put("giavuo_cliforcode", new MyLabel(panel_keys1, 1, 50, null, null, Globs.LBL_BORD_1) );
    	MyPanel panel_keys3 = new MyPanel( baseform.panel_keys, new FlowLayout( FlowLayout.LEFT, 5, 10 ), null );
    		new MyLabel(panel_keys3, 1, 20, "Codice Prodotto", SwingConstants.RIGHT, null);
			txt_vett.put("giavuo_codepro", new MyTextField(panel_keys3, 15, "W025", null) );
    		btn_vett.put("giavuo_codepro", new MyButton(panel_keys3, 0, 0, null, null, "Lista Prodotti", 10) );
			lbl_vett.put("giavuo_codepro", new MyLabel(panel_keys3, 1, 50, null, null, Globs.LBL_BORD_1) );


		//***************************************************************************************************
		//PANNELLO CORPO

	//---------------------------------------------------------
	MyPanel panel_tab1 = new MyPanel( baseform.panel_corpo, null, null );
	   // Rows of the body are stacked vertically, with rigid spacers between groups.
	   panel_tab1.setLayout( new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
	   panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

	   panel_tab1.add(Box.createRigidArea(new Dimension(0,10)));		// spacer
	   
	   
	   MyPanel panel_giacinizatt = new MyPanel( panel_tab1 , new FlowLayout( FlowLayout.LEFT, 5, 5 ), "" );
		new MyLabel(panel_giacinizatt, 1, 20, "Giacenza Attuale", null, null );
		txt_vett.put("giavuo_giacatt", new MyTextField(panel_giacinizatt, 15, "-N008.N003", null) );
   		new MyLabel(panel_giacinizatt, 1, 20, "Giacenza Inizio Periodo", SwingConstants.RIGHT, null);
		txt_vett.put("giavuo_giaciniz", new MyTextField(panel_giacinizatt, 15, "-N008.N003", null) );
		   
	   panel_tab1.add(Box.createRigidArea(new Dimension(0,10)));		// spacer
	   MyPanel panel_ultprez = new MyPanel( panel_tab1 , new FlowLayout( FlowLayout.LEFT, 5, 5 ), "" );
		new MyLabel(panel_ultprez, 1, 20, "Ultimo Prezzo Acquisto", null, null);
		txt_vett.put("giavuo_ultprezacq", new MyTextField(panel_ultprez, 15, "-N010.N003", null) );
   		new MyLabel(panel_ultprez, 1, 20, "Ultimo Prezzo Vendita", SwingConstants.RIGHT, null);
		txt_vett.put("giavuo_ultprezven", new MyTextField(panel_ultprez, 15, "-N010.N003", null) );
   		new MyLabel(panel_ultprez, 1, 15, "Importo Cauzione", SwingConstants.RIGHT, null);
		txt_vett.put("giavuo_cauzione", new MyTextField(panel_ultprez, 10, "-N010.N003", null) );
		   
	   panel_tab1.add(Box.createRigidArea(new Dimension(0,30)));		// spacer
	   // Delivered and returned figures sit in a nested vertical panel, one row each, with
	   // quantity, value and last date side by side.
	   MyPanel panel_consegna = new MyPanel( panel_tab1, null, "" );
	   		panel_consegna.setLayout( new BoxLayout(panel_consegna,BoxLayout.PAGE_AXIS));
	   MyPanel panel_qtacons = new MyPanel( panel_consegna , new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
	   		new MyLabel(panel_qtacons, 1, 20, "Quantità Consegnata", SwingConstants.LEFT, null);
			txt_vett.put("giavuo_qtacons", new MyTextField(panel_qtacons, 10, "-N008.N003", null) );
	   		new MyLabel(panel_qtacons, 1, 20, "Valore Consegnato", SwingConstants.RIGHT, null);
			txt_vett.put("giavuo_valcons", new MyTextField(panel_qtacons, 10, "-N008.N003", null) );
			new MyLabel(panel_qtacons, 1, 20, "Data Ultima Consegna", SwingConstants.RIGHT, null);
			// Date fields are read back through getDateDB when scriviDB writes the record.
			txt_vett.put("giavuo_ultdtcons", new MyTextField(panel_qtacons, 12, "date", null) );

	   MyPanel panel_reso = new MyPanel( panel_consegna , new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
   		new MyLabel(panel_reso, 1, 20, "Quantità Resa", SwingConstants.LEFT, null);
		txt_vett.put("giavuo_qtareso", new MyTextField(panel_reso, 10, "-N008.N003", null) );
	   	new MyLabel(panel_reso, 1, 20, "Valore Reso", SwingConstants.RIGHT, null);
		txt_vett.put("giavuo_valreso", new MyTextField(panel_reso, 10, "-N008.N003", null) );
		new MyLabel(panel_reso, 1, 20, "Data Ultimo Reso", SwingConstants.RIGHT, null);
		txt_vett.put("giavuo_ultdtreso", new MyTextField(panel_reso, 12, "date", null) );

		// primo campo chiave che riceve il focus
		baseform.setFirstKeyFocus( txt_vett.get("giavuo_codepro") );
    }


	//////////////////////////////////////////////////////////////////////////////
	//finalize - chiude la finestra e la connessione al database
	//////////////////////////////////////////////////////////////////////////////
	public void finalize() 
	{
    	// Closes only while the exit button is enabled; otherwise the window, connection and form
    	// all stay open.
    	if( baseform.getToolBar().btntb_exit.isEnabled() ){
			// Dialog launches are disposed, and tab launches are removed from Main.tabprog. The
			// class test is exact, so a subclass of JDialog takes the tab branch.
			if( context.getTopLevelAncestor().getClass() == JDialog.class )
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove( context );
			System.out.println("Uscita " + gl.applic);
			// Releases the connection opened in the constructor before finalizing the form.
			Globs.DB.disconnetti(conn, false);
			if( baseform != null ) baseform.finalize();
    	}
    }
}
