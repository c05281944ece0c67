/*
 * Maintains the records of table orotescnt (treasury accounts): a list on the left, a key panel
 * holding the account number, and a body with the subject, the account terms, the reference
 * document and who last changed the record. The constructor opens a connection, builds every
 * component in initialize, wires events in settaeventi, then loads the selected list row through
 * settacampi. The maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett and lbl_vett are keyed by
 * column name and shared by every method: settacampi fills them from the selected row, settaStato
 * enables them and scriviDB reads them back into the table. Toolbar clicks go through TBListener,
 * which hands most actions to the Gest_Form toolbar together with the connection and the list.
 */
package program.oropreziosi;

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

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Orotescnt;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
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

public class oro0100 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to ListParams as PRG_NAME in initialize.
	 */
	private String progname = "oro0100"; //programma per la comunicazione con la toolbar
	/**
	 * Used both for the list parameters and as the target table of DatabaseActions in scriviDB;
	 * every component key carries this prefix.
	 */
	private String tablename = "orotescnt";
	
	/**
	 * Opened in the constructor and used by every lookup, list query and write; finalize releases
	 * it.
	 */
	public Connection conn = null; //connessione al database

    /**
     * One listener instance serves the whole form: it goes to baseform.setDatiFocus and onto the
     * account number field, and every focus loss ends in settaText.
     */
    private MyFocusListener focusListener = new MyFocusListener();
   
	// tipo soggetto (cliente/fornitore)
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;

	/**
	 * Created in initialize inside the key panel; its click handler is added in settaeventi.
	 */
	private MyButton btn_reg_lis = null;
	private MyButton btn_calctotali = null;

	//dichiarazione oggetti formattati
	public Gest_Form baseform = null;
	
	private String esempio(){
		return null;
	}
	
	//metodo costruttore del programma, apre la connessione al database
	public oro0100(Gest_Lancio gl, String descprg) {

		// The connection comes first; if it fails the constructor returns before initialize, so
		// baseform and gest_table stay null.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null){
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before initialize, which passes it to Gest_Table and Gest_Form.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// Order matters: initialize creates the components and fills the maps, gc.setComponents
		// then colours them, settaeventi needs the toolbar and buttons, and settacampi in view
		// mode with new_rec true loads the selected row.
		initialize();
		gc.setComponents(this);
        settaeventi();
        settacampi(Globs.MODE_VIS,true);
	}

	@Override
	public void settaText(Component comp){
		
		// The combo index is copied as the subject type: index 0 gives 0, index 1 gives 1, any
		// other index keeps the previous value.
		if (cmb_vett.get("orotescnt_clifortype").getSelectedIndex() == 0 ){
			TYPE_CLIFOR = 0;
		}
		else if (cmb_vett.get("orotescnt_clifortype").getSelectedIndex() == 1){
			TYPE_CLIFOR = 1;
		}		

		//cliforcode
		if (comp == null || (comp.equals(txt_vett.get("orotescnt_cliforcode")) && txt_vett.get("orotescnt_cliforcode").isTextChanged())) {
			// Reads the code from the field and writes the found description into the label beside
			// it, using the current TYPE_CLIFOR.
			Clifor.findrecord_obj(conn,TYPE_CLIFOR,txt_vett.get("orotescnt_cliforcode"),lbl_vett.get("orotescnt_cliforcode"),null);			
		}

		//doccode
		if (comp == null || (comp.equals(txt_vett.get("orotescnt_doccode")) && txt_vett.get("orotescnt_doccode").isTextChanged())) {
			// Same pattern for the document code, which has no subject type.
			Tabdoc.findrecord_obj(conn,
					txt_vett.get("orotescnt_doccode"),
					lbl_vett.get("orotescnt_doccode"), 
					null);	
		}		
	}

	@Override
	public void settaStato(){
		
		// Labels, check boxes, combos and text areas follow stato_dati; only entries keyed
		// orotescnt_numconto, in the text-field and button maps, follow stato_keys.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("orotescnt_numconto")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("orotescnt_numconto")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		// Set after the loops so these two stay disabled in every state; scriviDB fills them
		// itself from the user and the clock.
		txt_vett.get("orotescnt_utlastagg").setEnabled(false);
		txt_vett.get("orotescnt_dtlastagg").setEnabled(false);

		//SET STATO DEI PULSANTI DELLA TOOLBAR
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	@Override
	public void settacampi(int openmode,boolean new_rec){

        // Guards calls made before initialize has built baseform.
        if (baseform == null){
        	return;
        }
        
 	   //--------------------------------------------
    	// non fare nulla in sql per mode diversi !!!
		boolean ret = baseform.setOpenMode(openmode,new_rec);
		if (ret == false){
    		settaStato(); 
    		return;
    	}
   	   //--------------------------------------------    	

		try {
			// Reads the list row at the selected index; with no row, puli is forced true so every
			// component is blanked instead of read from a null map.
			MyHashMap rec_value = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (rec_value == null) {
				this.baseform.puli = true;
			}

			// Each text field gets the row value under its own key, so a key that is not a column
			// of the query cannot be filled.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(rec_value.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The stored integer is used directly as the combo index: a stored 2 selects
					// the third item, the same index scriviDB saves.
					entry.getValue().setSelectedIndex(rec_value.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(rec_value.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(rec_value.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			// Runs after the fields are filled so the description labels match the loaded codes,
			// then the enabled state is set.
			settaText(null);
			settaStato();

		} catch (Exception e) {
			// On any failure the enabled state is still refreshed before the error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}		
	}

	@Override
	public Boolean checkChiavi() {
		// An empty account number shows a warning, puts focus back on the field and returns false.
		String msg = "Campo Obbligatorio";
		// verifica numconto
		if (txt_vett.get("orotescnt_numconto").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("orotescnt_numconto").requestFocusInWindow();
			return false;
		}

		// VERIFICA "NEW_RECORD" ESISTE UN RECORD CON STESSI VALORI CHIAVI!
		ArrayList<String> val_keys = new ArrayList<String>();
		// The key list carries only the account number; it goes to the toolbar new-record check,
		// and the method returns true whatever that step does.
		val_keys.add(txt_vett.get("orotescnt_numconto").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";
		// verifica cliforcode
		if (txt_vett.get("orotescnt_cliforcode").getInt().equals(0)) {
			Globs.mexbox(context, "Codice Soggetto", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("orotescnt_cliforcode").requestFocusInWindow();
			return false;
		}

		return true;
	}
	
	//salva i dati sul database
	@Override
	public Boolean scriviDB() {

		boolean ret = false;
        // Every column is placed in values from its component; combos are stored as their selected
        // index, the inverse of what settacampi does.
        DatabaseActions tab = new DatabaseActions(context, conn, tablename, gl.applic);

        tab.values.put("orotescnt_numconto", txt_vett.get("orotescnt_numconto").getText());
        tab.values.put("orotescnt_tipoconto", cmb_vett.get("orotescnt_tipoconto").getSelectedIndex());
        tab.values.put("orotescnt_freqrata", cmb_vett.get("orotescnt_freqrata").getSelectedIndex());
        tab.values.put("orotescnt_ratafissa", txt_vett.get("orotescnt_ratafissa").getDouble());
        tab.values.put("orotescnt_duratapac", txt_vett.get("orotescnt_duratapac").getInt());
        tab.values.put("orotescnt_dtinizpac", txt_vett.get("orotescnt_dtinizpac").getDateDB());
        tab.values.put("orotescnt_dtfinepac", txt_vett.get("orotescnt_dtfinepac").getDateDB());
        tab.values.put("orotescnt_clifortype", cmb_vett.get("orotescnt_clifortype").getSelectedIndex());
        tab.values.put("orotescnt_cliforcode", txt_vett.get("orotescnt_cliforcode").getInt());
        tab.values.put("orotescnt_doccode", txt_vett.get("orotescnt_doccode").getText());
        tab.values.put("orotescnt_docdate", txt_vett.get("orotescnt_docdate").getDateDB());
        tab.values.put("orotescnt_docnum", txt_vett.get("orotescnt_docnum").getInt());
        tab.values.put("orotescnt_docgroup", txt_vett.get("orotescnt_docgroup").getText());
        // The user name comes from the logged-in user record and the timestamp from the current
        // date and time in DB format, ignoring what the two disabled fields show.
        tab.values.put("orotescnt_utlastagg", Globs.UTENTE.getString("utenti_name"));
        tab.values.put("orotescnt_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));

        // The where map holds the key column, the account number.
        tab.where.put("orotescnt_numconto", txt_vett.get("orotescnt_numconto").getText());
        
        // The result of insert with Globs.DB_ALL is returned as the save outcome.
        ret = tab.insert(Globs.DB_ALL);

		return ret;		
	}

	//gestisce i pulsanti della toolbar
	private class TBListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {

			//azione al pulsante di ricerca esterna sulla toolbar
			if (e.getSource() == baseform.getToolBar().btntb_progext){

				// The focused component picks the lookup program opened as a dialog: ges0200 for
				// the subject code, ges2260 for the document code; any other field opens nothing,
				// and focus is then returned to it.
				if (getCompFocus() == txt_vett.get("orotescnt_cliforcode")){
					MyClassLoader.execPrg(context, "ges0200","",Gest_Lancio.VISMODE_DLG); //ges0200
				}
				else if (getCompFocus() == txt_vett.get("orotescnt_doccode")){
					MyClassLoader.execPrg(context, "ges2260","",Gest_Lancio.VISMODE_DLG); //ges2260
				}
				//riporta il focus sulla maschera
				getCompFocus().requestFocusInWindow();
			} 
			else if(e.getSource() == baseform.getToolBar().btntb_print){

				int OpenMode = baseform.getOpenMode();

			}

			else if(e.getSource() == baseform.getToolBar().btntb_findlist){

				// The chosen row comes back as a map; an empty map means nothing was chosen and
				// the list is left as it is.
				HashMap<String,String> valoresel = Orotescnt.lista(conn,gl.applic,"Lista Conti Tesoro",null,null);
				if (valoresel.size() != 0) {
				       // Single quotes are doubled inside the literal, so A'1 becomes 'A''1'; the
				       // filter then reloads the list from its first row in view mode.
				       gest_table.DB_FILTRO = " @AND orotescnt_numconto = '" + String.valueOf(valoresel.get("orotescnt_numconto")).replace("'", "''") + "'";
				       gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} 
			else {
				//toolbar
				ArrayList<String> val_keys = null;
				// Only the save button gets the key values; every other button passes null.
				if (e.getSource() == baseform.getToolBar().btntb_salva){
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("orotescnt_numconto").getText());
				}
				//toolbar
				baseform.getToolBar().esegui(oro0100.this,conn,(MyButton) e.getSource(),gest_table,val_keys);								
			}
		}
	}

	/**
	 * focusGained does nothing; focusLost hands the component that lost focus to settaText so its
	 * description is refreshed.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}
		@Override
		public void focusLost(FocusEvent event) {
			MyTextField objtxt = null;
			MyComboBox objcmb = null;

			if (event.getSource() instanceof MyTextField) {
				objtxt = (MyTextField) event.getSource();
			}
			if (event.getSource() instanceof MyComboBox) {
				objcmb = (MyComboBox) event.getSource();
			}

			settaText(event.getComponent());
		}
	}

	
	//imposta i focuslistener e le keylistener
	@Override
	public void settaeventi() {
		
		// Hands the shared focus listener to baseform for the data components.
		baseform.setDatiFocus(focusListener);

        //ASSOCIAZIONE EVENTI ************************************************************+
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("orotescnt_cliforcode"), TYPE_CLIFOR, txt_vett.get("orotescnt_cliforcode"),null,null,lbl_vett.get("orotescnt_cliforcode"));		        
        Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("orotescnt_doccode"), txt_vett.get("orotescnt_doccode"),null,null,lbl_vett.get("orotescnt_doccode"));		        

        // The account number field also refreshes descriptions on focus loss, and Enter runs the
        // same key check as the toolbar.
        txt_vett.get("orotescnt_numconto").addFocusListener(focusListener);
        txt_vett.get("orotescnt_numconto").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

        // i movimenti del conto mostrato
        btn_reg_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The account number is read at click time, so the popup lists movements for
				// whatever number the field holds then.
				MyHashMap values = new MyHashMap();
				values.put("orotescnt_numconto", txt_vett.get("orotescnt_numconto").getText());
				Popup_OromovLis.showDialog(conn, context, gl, null, Popup_OromovLis.TYPE_NORM, values);
			}
		});

        //fa il set per riconoscere il tasto invio con il tasto di ricerca
        Globs.gest_event(txt_vett.get("orotescnt_cliforcode"), btn_vett.get("orotescnt_cliforcode"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("orotescnt_doccode"), btn_vett.get("orotescnt_doccode"), baseform.getToolBar().btntb_progext);
	}

	//creazione pannello principale
	@Override
	public void initialize(){
		
		//definizione dei parametri della lista a sinistra
		ListParams lp = new ListParams(tablename);
		// The widths, titles and columns line up by position, five of each; clifor_ragsoc comes
		// from the LEFT JOIN, so an account with no matching subject is still listed with an empty
		// name.
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{120,60,300,90,90};
		lp.NAME_COLS = new String[]{"Numero Conto","Soggetto","Denominazione","Data Inizio","Data Fine"};
		lp.DB_COLS = new String[]{"orotescnt_numconto","orotescnt_cliforcode","clifor_ragsoc","orotescnt_dtinizpac","orotescnt_dtfinepac"};

		lp.QUERY_COLS = "*";
		lp.JOIN = " LEFT JOIN clifor ON orotescnt_cliforcode = clifor_code AND orotescnt_clifortype = clifor_codetype";		
		lp.GROUPBY = "";
		// Sorted by account number, then by start date newest first.
		lp.ORDERBY = " ORDER BY orotescnt_numconto ASC,orotescnt_dtinizpac DESC";

		// gest_table must exist before Gest_Form, which receives it.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
			
		//creazione della toolbar e assegnazione delle funzioni specifiche dei pulsanti
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, this.gl);

		//:::::::::::::::::----------------------------------------------------------------------- panel_keys -----
        // pannello chiavi
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys2,1,20,"Numero Conto Tesoro",null,null);
		// Keys must equal column names, since settacampi reads the row and scriviDB writes the
		// table by these keys.
		txt_vett.put("orotescnt_numconto", new MyTextField(panel_keys2,15,">W025",null));
		// Not stored in btn_vett, so the enable loops in settaStato never touch it.
		btn_reg_lis = new MyButton(panel_keys2, 1, 14, "binocolo.png", "Movimenti", "Lista dei movimenti del conto tesoro", 0);
		
		
		//:::::::::::::::::::::---------------------------------------------------------- panel_corpo
		
		//crea pannello
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		
		panel_panel1.add(Box.createRigidArea(new Dimension(0,20)));		
		
		//dati soggetto
		MyPanel panel_sogg = new MyPanel(panel_panel1,null,"Soggetto");
		panel_sogg.setLayout(new BoxLayout(panel_sogg, BoxLayout.PAGE_AXIS));
		
			MyPanel panel_type = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_type, 1, 20, "Tipo Soggetto", Integer.valueOf(2), null);
			// The selected index of this combo becomes the subject type in settaText and in
			// scriviDB.
			cmb_vett.put("orotescnt_clifortype", new MyComboBox(panel_type, 20, GlobsBase.MOVMAG_TYPESOGG_ITEMS));

			MyPanel panel_cliforcode = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto", Integer.valueOf(2), null);
			txt_vett.put("orotescnt_cliforcode", new MyTextField(panel_cliforcode, 10, "N007",null));
			btn_vett.put("orotescnt_cliforcode",new MyButton(panel_cliforcode, 0, 0, null, null, "Lista dei Soggetti", 0));
			lbl_vett.put("orotescnt_cliforcode", new MyLabel(panel_cliforcode, 1, 50, "",null,Globs.LBL_BORD_1));			

			
			//dati conto
			MyPanel panel_daticonto = new MyPanel(panel_panel1,null,"Dati Conto");
			panel_daticonto.setLayout(new BoxLayout(panel_daticonto, BoxLayout.PAGE_AXIS));
			
				MyPanel panel_tipoconto = new MyPanel(panel_daticonto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_tipoconto, 1, 20, "Tipo Conto", Integer.valueOf(2), null);
				cmb_vett.put("orotescnt_tipoconto", new MyComboBox(panel_tipoconto, 25, GlobsOro.TIPOCONTO_ITEMS));
				new MyLabel(panel_tipoconto, 1, 20, "Frequenza Rata", Integer.valueOf(4), null);
				cmb_vett.put("orotescnt_freqrata", new MyComboBox(panel_tipoconto, 25, GlobsOro.FREQRATA_ITEMS));

				MyPanel panel_ratafissa = new MyPanel(panel_daticonto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_ratafissa, 1, 20, "Importo Rata Fissa", Integer.valueOf(2), null);
				txt_vett.put("orotescnt_ratafissa", new MyTextField(panel_ratafissa, 12, "-N011.N006",null));

				MyPanel panel_dtinizpac = new MyPanel(panel_daticonto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_dtinizpac, 1, 20, "Durata PAC (in mesi)", Integer.valueOf(2), null);
				txt_vett.put("orotescnt_duratapac", new MyTextField(panel_dtinizpac, 12, "N005",null));
				new MyLabel(panel_dtinizpac, 1, 15, "Data Inizio", Integer.valueOf(4), null);
				txt_vett.put("orotescnt_dtinizpac", new MyTextField(panel_dtinizpac, 12, "date",null));
				new MyLabel(panel_dtinizpac, 1, 15, "Data Fine", Integer.valueOf(4), null);
				txt_vett.put("orotescnt_dtfinepac", new MyTextField(panel_dtinizpac, 12, "date",null));


			//documento di riferimento
			MyPanel panel_rif = new MyPanel(panel_panel1,null,"Documento Riferimento Ordine");
			panel_rif.setLayout(new BoxLayout(panel_rif, BoxLayout.PAGE_AXIS));
			
			
			MyPanel panel_rifdoccode = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_rifdoccode, 1, 20, "Codice", null, null);
			txt_vett.put("orotescnt_doccode", new MyTextField(panel_rifdoccode, 12, "W010",null));
			btn_vett.put("orotescnt_doccode",new MyButton(panel_rifdoccode, 0, 0, null, null, "Lista Tabella Documenti", 0));
			lbl_vett.put("orotescnt_doccode", new MyLabel(panel_rifdoccode, 1, 50, "",null,Globs.LBL_BORD_1));			

			MyPanel panel_rif2 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_rif2, 1, 20, "Data", null, null);
			txt_vett.put("orotescnt_docdate", new MyTextField(panel_rif2, 12, "date",null));
			new MyLabel(panel_rif2, 1, 15, "Numero", Integer.valueOf(4), null);
			txt_vett.put("orotescnt_docnum", new MyTextField(panel_rif2, 8, "N007",null));
			new MyLabel(panel_rif2, 1, 15, "Alfa", Integer.valueOf(4), null);
			txt_vett.put("orotescnt_docgroup", new MyTextField(panel_rif2, 15, "W025",null));

			
			
			MyPanel panel_utente = new MyPanel(panel_panel1,null,"Ultimo aggioramento del record");
			panel_utente.setLayout(new BoxLayout(panel_utente, BoxLayout.PAGE_AXIS));

			MyPanel panel_utlastagg = new MyPanel(panel_utente, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_utlastagg, 1, 20, "Nome Utente", Integer.valueOf(2), null);
			txt_vett.put("orotescnt_utlastagg", new MyTextField(panel_utlastagg, 20, "W040",null));
			new MyLabel(panel_utlastagg, 1, 20, "Data e Ora", Integer.valueOf(4), null);
			txt_vett.put("orotescnt_dtlastagg", new MyTextField(panel_utlastagg, 15, "datetime",null));

		// Names the field that takes focus first in the key panel.
		baseform.setFirstKeyFocus(txt_vett.get("orotescnt_numconto"));
	}
	
	//metodo richiesto in chiusura dalla toolbar, chiude la scheda del programma
	//o la finestra di dialogo e la connessione al database
	@Override
	public void finalize(){
		// When the exit button is disabled nothing is closed and the connection stays open.
		if (baseform.getToolBar().btntb_exit.isEnabled() == false){
			return;
		}
		// Compares the exact class: a JDialog top-level window is disposed, anything else is
		// removed from the main tab pane.
		if (context.getTopLevelAncestor().getClass() == JDialog.class){
			((JDialog) context.getTopLevelAncestor()).dispose();
		}
		else{
			Main.tabprog.remove(context);
		}
		System.out.println("Uscita "+this.gl.applic);
		// The connection is released before baseform is finalized.
		Globs.DB.disconnetti(conn,false);
		if (baseform != null){
			baseform.finalize();
		}
		
	}
}
