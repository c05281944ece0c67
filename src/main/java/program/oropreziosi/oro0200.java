/*
 * Provides a Swing screen for browsing and editing rows of the oromovcnt table. A Gest_Table list
 * shows the rows, joined to clifor so that each subject's name appears, and a Gest_Form holds the
 * two key fields and the data fields. The component maps inherited from Application are keyed by
 * database column names, so settacampi reads a row by key and scriviDB writes columns under the
 * same keys. The constructor must call initialize before gc.setComponents, settaeventi and
 * settacampi, because all of them use baseform and the filled maps. Toolbar clicks go through
 * TBListener to the toolbar's esegui, which receives this screen, the connection, the button and
 * the table.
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
import program.db.aziendali.Oromovcnt;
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

/**
 * Relies on the inherited maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett and lbl_vett, and
 * on the inherited fields gl, gc, context and gest_table.
 */
public class oro0200 extends Application {
	private static final long serialVersionUID = 1L;
    private String progname = "oro0200";
	private String tablename = "oromovcnt";	
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Holds the subject type used in Clifor lookups. settaText sets it from the type combo, but
	 * settaeventi passes the value current at wiring time, and a later reassignment of this field
	 * does not reach that call.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	private MyButton btn_reg_lis = null;
	private MyButton btn_calctotali = null;
	public Gest_Form baseform = null;
	private String esempio() {return null;}
	
	/**
	 * If the connection fails, the constructor shows an error and returns before gl, gc and
	 * baseform are set, which leaves the screen unbuilt.
	 */
	public oro0200(Gest_Lancio gl, String params) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl ;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
	    this.gc.setComponents(this);
		this.settaeventi();
		this.settacampi(Globs.MODE_VIS, true);
	}
    
    /**
     * Maps combo index 0 to 0 and index 1 to 1; any other index leaves TYPE_CLIFOR unchanged. The
     * Clifor lookup, which writes the subject name into the label beside the code, runs on a full
     * refresh (comp null) or when the subject-code field itself lost focus with changed text.
     */
    public void settaText(Component comp) {
    	if (this.cmb_vett.get("oromovcnt_clifortype").getSelectedIndex()==0) TYPE_CLIFOR = 0;
   		else if (this.cmb_vett.get("oromovcnt_clifortype").getSelectedIndex()==1) TYPE_CLIFOR = 1;
        if (comp==null || (comp.equals(this.txt_vett.get("oromovcnt_cliforcode")) && this.txt_vett.get("oromovcnt_cliforcode").isTextChanged())) {
        	Clifor.findrecord_obj(conn, TYPE_CLIFOR, 
        		this.txt_vett.get("oromovcnt_cliforcode"),
        		this.lbl_vett.get("oromovcnt_cliforcode"),
        		null);
        }
    }
    
	/**
	 * Gives the two key fields the stato_keys flag and every other component the stato_dati flag,
	 * so keys and data can be locked separately by the form's open mode.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel>entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField>entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("oromovcnt_numconto")) 
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("oromovcnt_numoperaz")) 
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else
				entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox>entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox>entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea>entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton>entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("oromovcnt_numconto")) 
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else
				entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// These two audit fields stay disabled whatever stato_dati says, because scriviDB always
		// overwrites them with the current user and timestamp.
		this.txt_vett.get("oromovcnt_utlastagg").setEnabled(false);
		this.txt_vett.get("oromovcnt_dtlastagg").setEnabled(false);
		// Called last so the launcher sees the final enabled states of every component map.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett,this.txt_vett,this.txa_vett,this.btn_vett,this.cmb_vett,this.chk_vett,this.rad_vett,this.pnl_vett);
	}

 	/**
 	 * When setOpenMode returns false, only enabled states are refreshed and no field values are
 	 * touched. Otherwise the fields are filled from the selected table row, or cleared when puli
 	 * is set.
 	 */
 	public void settacampi(int openmode, boolean settaval) {
		if (this.baseform == null) return;
		boolean ret = this.baseform.setOpenMode(openmode, settaval);
		if (!ret) {this.settaStato();return;}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A missing row forces clearing, so the loops below never read from a null row.
			if (row == null) this.baseform.puli = true;
			for (Map.Entry<String, MyTextField>entry : this.txt_vett.entrySet()) {
				if (!this.baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox>entry : this.cmb_vett.entrySet()) {
				// Combo values are stored as item indices, so the integer in the row becomes the
				// selected index directly.
				if (!this.baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox>entry : this.chk_vett.entrySet()) {
				if (!this.baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea>entry : this.txa_vett.entrySet()) {
				if (!this.baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}	
			// Refreshes the subject name label from the code just loaded, because a null component
			// always triggers the lookup.
			this.settaText(null);
			this.settaStato();
		}
		catch (Exception e) {
			// States are refreshed before the error is shown, so the form's enabled pattern stays
			// consistent even after a partial load.
			this.settaStato(); 
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Requires a non-empty account number and a nonzero operation number, focusing the first
	 * failing field. The keys are then passed, account first and operation second, to esegui with
	 * the check-new button. The method returns true once esegui has been called, whatever that
	 * call did.
	 */
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (this.txt_vett.get("oromovcnt_numconto").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("oromovcnt_numconto").requestFocusInWindow();
			return false;
		}
		if (this.txt_vett.get("oromovcnt_numoperaz").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("oromovcnt_numoperaz").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(this.txt_vett.get("oromovcnt_numconto").getText());
		val_keys.add(this.txt_vett.get("oromovcnt_numoperaz").getText());
		this.baseform.getToolBar().esegui(this, this.conn, this.baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * The subject code is the only mandatory data field; a value of 0 is rejected.
	 */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (this.txt_vett.get("oromovcnt_cliforcode").getInt().equals(0)) {
			Globs.mexbox(context, "Codice Soggetto", msg, JOptionPane.ERROR_MESSAGE);
			this.txt_vett.get("oromovcnt_cliforcode").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Builds the column values from the fields: combos as indices, amounts as doubles and dates
	 * through getDateDB. The where map holds the same two key columns. The result is whatever
	 * tab.insert returns for Globs.DB_ALL.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(this.context, this.conn, tablename, this.gl.applic);

		// Colonne
	    tab.values.put("oromovcnt_numconto", this.txt_vett.get("oromovcnt_numconto").getText());
	    tab.values.put("oromovcnt_numoperaz", this.txt_vett.get("oromovcnt_numoperaz").getText());
	    tab.values.put("oromovcnt_typeoperaz", this.cmb_vett.get("oromovcnt_typeoperaz").getSelectedIndex());
	    tab.values.put("oromovcnt_dtoperaz", this.txt_vett.get("oromovcnt_dtoperaz").getDateDB());
	    tab.values.put("oromovcnt_prezzo", this.txt_vett.get("oromovcnt_prezzo").getDouble());
	    tab.values.put("oromovcnt_grammirata", this.txt_vett.get("oromovcnt_grammirata").getDouble());
	    tab.values.put("oromovcnt_importorata", this.txt_vett.get("oromovcnt_importorata").getDouble());
	    tab.values.put("oromovcnt_clifortype", this.cmb_vett.get("oromovcnt_clifortype").getSelectedIndex());
	    tab.values.put("oromovcnt_cliforcode", this.txt_vett.get("oromovcnt_cliforcode").getInt());
	    // Stamps every save with the logged-in user's name and the current date-time, which is why
	    // settaStato keeps these fields read-only.
	    tab.values.put("oromovcnt_utlastagg", Globs.UTENTE.getString("utenti_name")); 
	    tab.values.put("oromovcnt_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false)); 
	    tab.values.put("oromovcnt_exportdate", this.txt_vett.get("oromovcnt_exportdate").getDateDB()); 
	    // Colonne Chiave
		tab.where.put("oromovcnt_numconto", this.txt_vett.get("oromovcnt_numconto").getText());
		tab.where.put("oromovcnt_numoperaz", this.txt_vett.get("oromovcnt_numoperaz").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	
	/**
	 * Dispatches toolbar actions. The external-program button, the print button and the list
	 * button are handled here, and every other button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener { 
		public void actionPerformed(ActionEvent event)  {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Opens ges0200 in dialog mode only when focus is on the subject-code field, then
				// returns focus to the component that had it.
				if (getCompFocus() == txt_vett.get("oromovcnt_cliforcode")) {
			        MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int mode = baseform.getOpenMode();
				int submode = Globs.MODE_VIS; // DEFAULT
		    }
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap <String,String>valoresel = Oromovcnt.lista(conn, gl.applic, "Lista Conti Tesoro", null, null, null);
				// An empty map means nothing was chosen, so the table filter and contents stay as
				// they were.
				if (valoresel.size() != 0) {
					// apici raddoppiati per l'uso nel filtro SQL
					String numconto = valoresel.get("oromovcnt_numconto");
					if (numconto != null) numconto = numconto.replace("'", "''");
					String numoperaz = valoresel.get("oromovcnt_numoperaz");
					if (numoperaz != null) numoperaz = numoperaz.replace("'", "''");
					// Example: choosing account O'B and operation 5 gives " @AND
					// oromovcnt_numconto = 'O''B' @AND oromovcnt_numoperaz = '5'", which execQuery
					// then applies to reload the list.
					gest_table.DB_FILTRO = " @AND oromovcnt_numconto = '"+numconto+"'" +	" @AND "+"oromovcnt_numoperaz"+" = '"+numoperaz+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				ArrayList<String> val_keys = null;
				// Only a save passes the key values; other buttons get null keys.
				if (event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("oromovcnt_numconto").getText());
					val_keys.add(txt_vett.get("oromovcnt_numoperaz").getText());
				}	
		    	baseform.getToolBar().esegui(oro0200.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
	    }
	}

	/**
	 * Wires the inherited data-focus handling, the subject lookup button and the key-field
	 * navigation. Pressing Enter in the account field moves to the operation field, and pressing
	 * Enter there runs checkChiavi.
	 */
	public void settaeventi() {
		this.baseform.setDatiFocus(this.focusListener);
		// Binds the list button to fill the subject-code field and its name label, using
		// TYPE_CLIFOR as it stands at this point.
		Clifor.btnrecord_obj (conn, this.gl.applic, btn_vett.get("oromovcnt_cliforcode"),
			TYPE_CLIFOR,
			txt_vett.get("oromovcnt_cliforcode"),null,null,
			lbl_vett.get("oromovcnt_cliforcode"));
		this.txt_vett.get("oromovcnt_numconto").addFocusListener(this.focusListener);
		this.txt_vett.get("oromovcnt_numconto").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode()==KeyEvent.VK_ENTER) {
            		txt_vett.get("oromovcnt_numoperaz").requestFocusInWindow();
            	}
            }
         });
		this.txt_vett.get("oromovcnt_numoperaz").addFocusListener(this.focusListener);
		this.txt_vett.get("oromovcnt_numoperaz").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode()==KeyEvent.VK_ENTER) {
            		checkChiavi();
            	}
            }
         });
		// Links the subject-code field and its button to the external-program toolbar button,
		// which TBListener uses to open ges0200.
		Globs.gest_event(this.txt_vett.get("oromovcnt_cliforcode"), this.btn_vett.get("oromovcnt_cliforcode"), this.baseform.getToolBar().btntb_progext);
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
		/**
		 * Every focus loss calls settaText, but only a changed subject-code field leads to a
		 * database lookup there.
		 */
		public void focusLost(FocusEvent event) {
			MyTextField objtxt = null;
			MyComboBox objcmb = null;
			if (event.getSource() instanceof MyTextField) {
				objtxt = ((MyTextField)event.getSource());
			}
			if (event.getSource() instanceof MyComboBox) {
				objcmb = ((MyComboBox)event.getSource());
			}
			settaText(event.getComponent());
		}
	}

	/**
	 * Builds the list definition, the form and all the components. The LARGCOLS, NAME_COLS and
	 * DB_COLS arrays have six entries each, matched by position. Map keys must equal column names
	 * because settacampi and scriviDB read and write through those keys.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{120,50,60,300,100,90};
		lp.NAME_COLS = new String[]{"Numero Conto","Operaz.","Soggetto","Denominazione","Data Operazione","Importo Rata"};
		lp.DB_COLS = new String[]{"oromovcnt_numconto","oromovcnt_numoperaz","oromovcnt_cliforcode","clifor_ragsoc","oromovcnt_dtoperaz","oromovcnt_importorata"};
		lp.QUERY_COLS = "*";
		// The join matches both code and type, because the same code can exist for different
		// subject types; clifor_ragsoc in DB_COLS comes from this join.
		lp.JOIN = " LEFT JOIN clifor ON oromovcnt_cliforcode = clifor_code AND oromovcnt_clifortype = clifor_codetype";
		lp.GROUPBY = "";
		// Lists rows by account in ascending order, and within each account shows the newest
		// operation date first, then orders by operation number.
		lp.ORDERBY = " ORDER BY oromovcnt_numconto ASC,oromovcnt_dtoperaz DESC, oromovcnt_numoperaz";
		// The table must exist before the form, because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context,conn, gl,lp,true);
		this.baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		MyPanel panel_keys2 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys2, 1, 20, "Numero Conto Tesoro", null, null);
		this.txt_vett.put("oromovcnt_numconto", new MyTextField(panel_keys2, 15, ">W025", null));
		new MyLabel(panel_keys2, 1, 20, "Numero Operazione", null, null);
		this.txt_vett.put("oromovcnt_numoperaz", new MyTextField(panel_keys2, 15, "N007", null));
		
		MyPanel panel_panel1 = new MyPanel(this.baseform.panel_corpo, null, null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
  		panel_panel1.add(Box.createRigidArea(new Dimension(0,20)));
  		
		MyPanel panel_sogg = new MyPanel(panel_panel1, null, "Soggetto");
		panel_sogg.setLayout(new BoxLayout(panel_sogg, BoxLayout.PAGE_AXIS));
		  		
		MyPanel panel_type = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_type, 1, 20, "Tipo Soggetto", 2, null);
		// Only indexes 0 and 1 of this combo change TYPE_CLIFOR in settaText.
		this.cmb_vett.put("oromovcnt_clifortype", new MyComboBox(panel_type, 20,GlobsBase.MOVMAG_TYPESOGG_ITEMS));  		
  		
		MyPanel panel_cliforcode = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto", 2, null);
		this.txt_vett.put("oromovcnt_cliforcode", new MyTextField(panel_cliforcode, 10, "N007", null));
		this.btn_vett.put("oromovcnt_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista dei Soggetti", 0));
		this.lbl_vett.put("oromovcnt_cliforcode", new MyLabel(panel_cliforcode, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_daticonto = new MyPanel(panel_panel1, null, "Dati Operazione");
		panel_daticonto.setLayout(new BoxLayout(panel_daticonto, BoxLayout.PAGE_AXIS));
  		
		MyPanel panel_tipooperaz = new MyPanel(panel_daticonto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tipooperaz, 1, 20, "Tipo Operazione", 2, null);
		this.cmb_vett.put("oromovcnt_typeoperaz", new MyComboBox(panel_tipooperaz, 25,GlobsOro.TYPEOPERAZ_ITEMS));
		new MyLabel(panel_tipooperaz, 1, 15, "Data Operazione", 4, null);
		this.txt_vett.put("oromovcnt_dtoperaz", new MyTextField(panel_tipooperaz, 12, "date", null));			
  		new MyLabel(panel_tipooperaz, 1, 15, "Data Esportazione", 4, null);
  		this.txt_vett.put("oromovcnt_exportdate", new MyTextField(panel_tipooperaz, 12, "date", null));
  		
		MyPanel panel_prezzo = new MyPanel(panel_daticonto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prezzo, 1, 20, "Prezzo", 2, null);
		this.txt_vett.put("oromovcnt_prezzo", new MyTextField(panel_prezzo, 12, "-N011.N006", null));			
  		new MyLabel(panel_prezzo, 1, 15, "Grammi Rata", 4, null);
  		this.txt_vett.put("oromovcnt_grammirata", new MyTextField(panel_prezzo, 12, "-N011.N006", null));
  		new MyLabel(panel_prezzo, 1, 15, "Importo Rata", 4, null);
  		this.txt_vett.put("oromovcnt_importorata", new MyTextField(panel_prezzo, 12, "-N011.N006", null));
 		
		MyPanel panel_utente = new MyPanel(panel_panel1, null, "Ultimo aggioramento del record");
		panel_utente.setLayout(new BoxLayout(panel_utente, BoxLayout.PAGE_AXIS));

		MyPanel panel_utlastagg = new MyPanel(panel_utente, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_utlastagg, 1, 20, "Nome Utente", 2, null);
		this.txt_vett.put("oromovcnt_utlastagg", new MyTextField(panel_utlastagg, 20, "W040", null));
  		new MyLabel(panel_utlastagg, 1, 20, "Data e Ora", 4, null);
  		this.txt_vett.put("oromovcnt_dtlastagg", new MyTextField(panel_utlastagg, 15, "datetime", null));

	    // Focus starts on the account number, the first key field.
	    this.baseform.setFirstKeyFocus(this.txt_vett.get("oromovcnt_numconto"));
	}

	/**
	 * Tears the screen down only while the exit button is enabled: it closes the host container,
	 * disconnects from the database and finalizes the form.
	 */
	public void finalize(){
	    if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
	    	// When the top-level ancestor is exactly a JDialog it is disposed; otherwise the panel
	    	// is removed from the main tab set.
	    	if (context.getTopLevelAncestor().getClass()==JDialog.class) 
	    		((JDialog)context.getTopLevelAncestor()).dispose();	
		    else Main.tabprog.remove(context);
	    	System.out.println("Uscita "+this.gl.applic);
	    	Globs.DB.disconnetti(conn,false);
	    	if (this.baseform != null) this.baseform.finalize();
	    }
	}

}
