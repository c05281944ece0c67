/*
 * A Swing maintenance screen for the cespcatfisc table: a list of records on top (Gest_Table) and
 * a form (Gest_Form) with the code, a description, five accounting cause codes, a three-part
 * chart-of-accounts reference and free notes. The constructor opens a connection, builds every
 * widget into the inherited maps txt_vett, btn_vett, lbl_vett, txa_vett and pnl_vett, wires the
 * events, then loads the selected row in view mode. settacampi copies the selected row into the
 * widgets, settaText refreshes the lookup labels beside the codes, and settaStato enables widgets
 * from the form's state flags. Toolbar clicks reach TBListener, which either opens related
 * programs or hands the button to the toolbar's esegui. checkChiavi, checkDati and scriviDB
 * provide key checks, field checks and the write.
 */
package program.cespiti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Pconti;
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

public class ges0650 extends Application {
	private static final long serialVersionUID = 1L;
	
	private String esempio() {
		return null;
	}
	
	/**
	 * Together with tablename, this is passed to Gest_Table through ListParams and to
	 * DatabaseActions when writing.
	 */
	private String progname = "ges0650";
	/**
	 * This string prefixes every widget key and every column name, so a key such as
	 * cespcatfisc_code names both a field in txt_vett and a column in the selected row. settacampi
	 * and scriviDB depend on that match.
	 */
	private String tablename = "cespcatfisc";
	
	//Variabili di avvio
	public Connection conn = null;
	
	//Gestore del singolo campo
	private MyFocusListener focusListener = new MyFocusListener();

    /**
     * This stays null until initialize creates it. If the connection fails it stays null, and
     * settacampi then returns at once.
     */
    public Gest_Form baseform = null;
	
	/**
	 * The order of steps matters: initialize must build baseform and the widget maps before
	 * gc.setComponents colours them and before settaeventi attaches listeners to them. settacampi
	 * comes last so the form opens already showing the selected row.
	 */
	public ges0650(Gest_Lancio gl, String data) {
		// The connection kept here serves every lookup, list and write on this screen, and
		// finalize releases it. On failure the constructor stops after the message box, so nothing
		// is built.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		// The colour manager is created before the widgets exist but only applied to them after
		// initialize, through setComponents(this).
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		
		//Aziono tutti gli eventi
		settaeventi();
		
		//Setto tutti i campi
        settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * With a null argument all six lookup blocks run. settacampi does this after loading a row so
	 * every label matches the codes just loaded. focusLost passes the field losing focus, so only
	 * that field's label is looked up again, and only if its text changed. Each block hands the
	 * code field and its label to the lookup helper.
	 */
	public void settaText(Component comp) {

		// Because && binds tighter than ||, a null component always refreshes this label, while a
		// real component refreshes it only when it is this field and its text changed. The same
		// rule holds for each block below, the account block treating its three parts as one field.
		if (comp == null || comp.equals(txt_vett.get("" + tablename + "_causamm_norma")) && txt_vett.get("" + tablename + "_causamm_norma").isTextChanged()) {
			Causcon.findrecord_obj(conn,txt_vett.get("" + tablename + "_causamm_norma"),lbl_vett.get("" + tablename + "_causamm_norma"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("" + tablename + "_causamm_antic")) && txt_vett.get("" + tablename + "_causamm_antic").isTextChanged()) {
			Causcon.findrecord_obj(conn,txt_vett.get("" + tablename + "_causamm_antic"),lbl_vett.get("" + tablename + "_causamm_antic"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("" + tablename + "_causamm_ritar")) && txt_vett.get("" + tablename + "_causamm_ritar").isTextChanged()) {
			Causcon.findrecord_obj(conn,txt_vett.get("" + tablename + "_causamm_ritar"),lbl_vett.get("" + tablename + "_causamm_ritar"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("" + tablename + "_causamm_accel")) && txt_vett.get("" + tablename + "_causamm_accel").isTextChanged()) {
			Causcon.findrecord_obj(conn,txt_vett.get("" + tablename + "_causamm_accel"),lbl_vett.get("" + tablename + "_causamm_accel"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("" + tablename + "_causamm_altro")) && txt_vett.get("" + tablename + "_causamm_altro").isTextChanged()) {
			Causcon.findrecord_obj(conn,txt_vett.get("" + tablename + "_causamm_altro"),lbl_vett.get("" + tablename + "_causamm_altro"),null);
		}
		// The three account parts share one block: focus leaving any part, with any part changed,
		// looks up the full mastro, conto and sottoconto triple. The result goes into the single
		// label stored under the _pcontirif_ss key.
		if (comp == null || (comp.equals(txt_vett.get("" + tablename + "_pcontirif_mm")) || comp.equals(txt_vett.get("" + tablename + "_pcontirif_cc")) || comp.equals(txt_vett.get("" + tablename + "_pcontirif_ss")))
				&& (txt_vett.get("" + tablename + "_pcontirif_mm").isTextChanged() || txt_vett.get("" + tablename + "_pcontirif_cc").isTextChanged() || txt_vett.get("" + tablename + "_pcontirif_ss").isTextChanged())) {
			Pconti.findrecord_obj(conn,null,txt_vett.get("" + tablename + "_pcontirif_mm"),txt_vett.get("" + tablename + "_pcontirif_cc"),txt_vett.get("" + tablename + "_pcontirif_ss"),lbl_vett.get("" + tablename + "_pcontirif_ss"),Globs.DEF_STRING);
		}

	}

	/**
	 * Every widget follows baseform.stato_dati, except the code field, which follows stato_keys.
	 * This lets the form lock the key while data is editable, or the reverse, depending on the
	 * mode chosen in setOpenMode.
	 */
	public void settaStato() {
		//SETTA LO STATO-COLORE DI LABEL,TEXTFIELD,COMBOBOX,CHECKBOX,BOTTONI
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("" + tablename + "_code")) {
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
			if (entry.getKey().equalsIgnoreCase("" + tablename + "_code")) {
				entry.getValue().setEnabled(true);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);	
			}
		}									
		//Setto i dati del rientro
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);				
	}

	/**
	 * setOpenMode decides whether the fields are reloaded. When it returns false only the enabled
	 * state is refreshed and the field contents stay as they are. Otherwise every widget is either
	 * filled from the selected row or cleared, depending on baseform.puli.
	 */
	public void settacampi(int openmode, boolean setta) {
		boolean ret;

		if (baseform == null) return;

		ret = baseform.setOpenMode(openmode, setta);
		if (ret == false) {
			//Setto lo stato e mi fermo
			settaStato();
			return;
		}
		
		try {
			// A null row forces puli to true, so the loops below clear the fields instead of
			// reading from a row that is not there.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
		
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
				if (baseform.puli == false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for(Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()){
				if (baseform.puli == false) {
					// Combo boxes take the stored integer directly as their selected index, so a
					// stored 2 selects the third entry.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}			
			for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
				if (baseform.puli == false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for(Map.Entry<String, MyTextArea> entry: txa_vett.entrySet()){
				if (baseform.puli == false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
	
			//setto i campi non strutture
			settaText(null);			
			
			//Setto lo stato e mi fermo
			settaStato();
		} catch (Exception ex) {
			//Setto lo stato e mi fermo
			settaStato();
			Globs.gest_errore(context, ex, true, true);
		}		
	}
	
	/**
	 * Codes are checked after trimming, so a code of only spaces, for example "  ", shows the
	 * warning, moves focus back to the code field and returns false. A non-blank code is sent to
	 * the toolbar's checknew action for the duplicate-key test. This method returns true once the
	 * code is non-blank; the value of that call is not read here.
	 */
	public Boolean checkChiavi() {
		String msg="Campo Obbligatorio"; //Display Message

		if (txt_vett.get("" + tablename + "_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("" + tablename + "_code").requestFocusInWindow();
			return false;
		}
		
        //Check chiave doppia
        ArrayList<String> val_keys = new ArrayList<String>();
        val_keys.add(txt_vett.get("" + tablename + "_code").getText());

        baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}
	
	/**
	 * The description is tested with isEmpty and no trim, so a description of a single space
	 * passes this check, unlike the code check in checkChiavi.
	 */
	public Boolean checkDati() {
		String msg="Campo Obbligatorio"; //Display Message

		//Descrizione
        if (txt_vett.get("" + tablename + "_descript").getText().isEmpty()) {
            Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
            txt_vett.get("" + tablename + "_descript").requestFocusInWindow();
            return false;
        }
        
        return true;
	}

	/**
	 * Builds one column-to-value map for DatabaseActions. The code is trimmed both in the values
	 * and in the where map, so the stored key and the key used to find the record are identical.
	 * For example, " A1 " is written and matched as "A1".
	 */
	public Boolean scriviDB() {
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		tab.values.put(tablename + "_code", txt_vett.get("" + tablename + "_code").getText().trim());
        tab.values.put(tablename + "_descript", txt_vett.get("" + tablename + "_descript").getText());
        
        tab.values.put(tablename + "_causamm_norma", txt_vett.get("" + tablename + "_causamm_norma").getText());
        tab.values.put(tablename + "_causamm_antic", txt_vett.get("" + tablename + "_causamm_antic").getText());
        tab.values.put(tablename + "_causamm_ritar", txt_vett.get("" + tablename + "_causamm_ritar").getText());
        tab.values.put(tablename + "_causamm_accel", txt_vett.get("" + tablename + "_causamm_accel").getText());
        tab.values.put(tablename + "_causamm_altro", txt_vett.get("" + tablename + "_causamm_altro").getText());

        // The three account parts are written as integers through getInt, while the cause codes
        // and description are written as plain text.
        tab.values.put(tablename + "_pcontirif_mm", txt_vett.get("" + tablename + "_pcontirif_mm").getInt());
		tab.values.put(tablename + "_pcontirif_cc", txt_vett.get("" + tablename + "_pcontirif_cc").getInt());
		tab.values.put(tablename + "_pcontirif_ss", txt_vett.get("" + tablename + "_pcontirif_ss").getInt());
        
        tab.values.put(tablename + "_note", txa_vett.get("" + tablename + "_note").getText());

        tab.where.put(tablename + "_code", txt_vett.get("" + tablename + "_code").getText().trim());

		// The value returned by insert for Globs.DB_ALL is passed straight back to the caller.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}
	
	/**
	 * Dispatches on the button that fired. Four cases are handled: the external-program button,
	 * print, list-search, and everything else, which goes to the toolbar's own esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			//Listener su Toolbar
			
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("" + tablename + "_causamm_norma")) {
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("" + tablename + "_causamm_antic")) {
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("" + tablename + "_causamm_ritar")) {
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("" + tablename + "_causamm_accel")) {
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("" + tablename + "_causamm_altro")) {
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("" + tablename + "_pcontirif_mm") || getCompFocus() == txt_vett.get("" + tablename + "_pcontirif_cc") || getCompFocus() == txt_vett.get("" + tablename + "_pcontirif_ss")) {				
					MyClassLoader.execPrg(context,"ges1400","",Gest_Lancio.VISMODE_DLG);
				}
				
			} else if (ae.getSource() == baseform.getToolBar().btntb_print) {
				// Printing through lis0650 runs only in view mode. In any other mode the click
				// does nothing.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context,"lis0650","",Gest_Lancio.VISMODE_DLG);
				}

			} else if (ae.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Cespcatfisc.lista(conn,gl.applic,"Lista Gruppi Fiscali dei Cespiti",null);
				// The filter is applied only when the list returned a selection with a non-empty
				// code. Single quotes in the code are doubled before it is placed in the filter
				// text, so A'B becomes 'A''B'.
				if (!(valoresel.size() == 0) && !(valoresel.get("cespcatfisc_code").isEmpty())) {
					gest_table.DB_FILTRO = " @AND " + tablename + "_code = '" + valoresel.get("cespcatfisc_code").replace("'", "''") + "'";
					// Re-runs the table query with the new filter in view mode, so the list shows
					// only the chosen record.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}				

            } else {
                // Only the save button passes the current code as the key list; every other button
                // passes null. The code is passed untrimmed here, unlike in scriviDB.
                ArrayList<String> val_keys = null;

                if (ae.getSource() == baseform.getToolBar().btntb_salva) {
                    val_keys = new ArrayList<String>();
                    val_keys.add(txt_vett.get("" + tablename + "_code").getText());
                }

                baseform.getToolBar().esegui(context, conn, (MyButton)ae.getSource(), gest_table, val_keys);
            }
		}
	}

	/**
	 * This method needs initialize to have run first, since it reads baseform and the widget maps.
	 * Each of the five cause fields gets its list button bound through Causcon.btnrecord_obj,
	 * together with its field and label. The account row needs custom handling because it fills
	 * three fields from one list.
	 */
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
		
		Causcon.btnrecord_obj(conn, this.gl.applic,btn_vett.get("" + tablename + "_causamm_norma"),txt_vett.get("" + tablename + "_causamm_norma"),null,null,lbl_vett.get("" + tablename + "_causamm_norma"));
		Causcon.btnrecord_obj(conn, this.gl.applic,btn_vett.get("" + tablename + "_causamm_antic"),txt_vett.get("" + tablename + "_causamm_antic"),null,null,lbl_vett.get("" + tablename + "_causamm_antic"));
		Causcon.btnrecord_obj(conn, this.gl.applic,btn_vett.get("" + tablename + "_causamm_ritar"),txt_vett.get("" + tablename + "_causamm_ritar"),null,null,lbl_vett.get("" + tablename + "_causamm_ritar"));
		Causcon.btnrecord_obj(conn, this.gl.applic,btn_vett.get("" + tablename + "_causamm_accel"),txt_vett.get("" + tablename + "_causamm_accel"),null,null,lbl_vett.get("" + tablename + "_causamm_accel"));
		Causcon.btnrecord_obj(conn, this.gl.applic,btn_vett.get("" + tablename + "_causamm_altro"),txt_vett.get("" + tablename + "_causamm_altro"),null,null,lbl_vett.get("" + tablename + "_causamm_altro"));

		// Focus goes to the mastro part first. The list is then restricted to accounts whose three
		// parts are all non-zero, so only complete three-level accounts can be picked. A selection
		// fills all three parts and refreshes the single account label.
		btn_vett.get("" + tablename + "_pcontirif_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				txt_vett.get("" + tablename + "_pcontirif_mm").requestFocusInWindow();

				ListParams lp = new ListParams("pconti");
				lp.WHERE += " @AND " + "pconti_mastro" + " <> 0" + " @AND " + "pconti_conto" + " <> 0" + " @AND " + "pconti_sottoconto" + " <> 0";
				HashMap<String, String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (!(valoresel.size() == 0)) {
					txt_vett.get("" + tablename + "_pcontirif_mm").setMyText(valoresel.get("pconti_mastro"));
					txt_vett.get("" + tablename + "_pcontirif_cc").setMyText(valoresel.get("pconti_conto"));
					txt_vett.get("" + tablename + "_pcontirif_ss").setMyText(valoresel.get("pconti_sottoconto"));
					settaText(txt_vett.get("" + tablename + "_pcontirif_ss"));
				}
			}
		});

		// The code field shares the same focus listener. settaText has no block for this field, so
		// losing focus here refreshes no label.
		txt_vett.get("" + tablename + "_code").addFocusListener(focusListener);
		txt_vett.get("" + tablename + "_code").addKeyListener(new KeyAdapter() { 
			public void keyReleased(KeyEvent e) {      	
			}      
			public void keyTyped(KeyEvent e) {		
			}      
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the key checks straight away. The value
				// they return is not used.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			} 
		});

		// Each code field is linked to its list button and to the toolbar's external-program
		// button. All three account parts share the one list button stored under _pcontirif_ss.
		Globs.gest_event(txt_vett.get("" + tablename + "_causamm_norma"), btn_vett.get("" + tablename + "_causamm_norma"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_causamm_antic"), btn_vett.get("" + tablename + "_causamm_antic"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_causamm_ritar"), btn_vett.get("" + tablename + "_causamm_ritar"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_causamm_accel"), btn_vett.get("" + tablename + "_causamm_accel"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_causamm_altro"), btn_vett.get("" + tablename + "_causamm_altro"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("" + tablename + "_pcontirif_mm"), btn_vett.get("" + tablename + "_pcontirif_ss"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_pcontirif_cc"), btn_vett.get("" + tablename + "_pcontirif_ss"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("" + tablename + "_pcontirif_ss"), btn_vett.get("" + tablename + "_pcontirif_ss"), baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * A single instance serves the data fields through setDatiFocus and also the code field. Only
	 * focusLost does work: it refreshes the label of the field being left.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent focusEvent) {
		}

		public void focusLost(FocusEvent focusEvent) {
			Component comp = focusEvent.getComponent();
			settaText(comp);
		}
	}

	/**
	 * The record list shows code (width 100) and description (width 400), ordered by code.
	 * gest_table must exist before Gest_Form, which takes it as an argument. Each widget is stored
	 * under its column name, and those keys are what settacampi, settaText and scriviDB look up.
	 * The account row has three fields but only one button and one label, both under the _ss key.
	 */
	public void initialize() {

		ListParams lp = new ListParams(tablename);

		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{100,400};
		lp.NAME_COLS = new String[]{"Codice","Descrizione"};
		lp.DB_COLS = new String[]{"" + tablename + "_code", "" + tablename + "_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY " + tablename + "_code";

		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);

        //Dati obbligatori
        //------------------------------------------------------------------------------------
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Categoria", 4, null);
		txt_vett.put("" + tablename + "_code", new MyTextField(panel_keys1, 12, "W010", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1,1,0,0), "");			
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
		txt_vett.put("" + tablename + "_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("" + tablename + "_descript").setControlloOrtografico(true);

		//Dati accessori
		//------------------------------------------------------------------------------------			
		MyPanel panel_panel2 = new MyPanel(baseform.panel_corpo, null, "Causali contabili per ammortamenti");
		// BoxLayout needs the panel itself as its target, so it is set after the panel is created
		// rather than passed to the constructor.
		panel_panel2.setLayout(new BoxLayout(panel_panel2, BoxLayout.PAGE_AXIS));
		MyPanel panel_causamm_norma = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_causamm_norma, 1, 25, "Ammortamento normale", null, null);
		txt_vett.put("" + tablename + "_causamm_norma", new MyTextField(panel_causamm_norma, 10, "W010", null));
		btn_vett.put("" + tablename + "_causamm_norma", new MyButton(panel_causamm_norma, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("" + tablename + "_causamm_norma", new MyLabel(panel_causamm_norma, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_causamm_antic = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_causamm_antic, 1, 25, "Ammortamento anticipato", null, null);
		txt_vett.put("" + tablename + "_causamm_antic", new MyTextField(panel_causamm_antic, 10, "W010", null));
		btn_vett.put("" + tablename + "_causamm_antic", new MyButton(panel_causamm_antic, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("" + tablename + "_causamm_antic", new MyLabel(panel_causamm_antic, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_causamm_ritar = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_causamm_ritar, 1, 25, "Ammortamento ritardato", null, null);
		txt_vett.put("" + tablename + "_causamm_ritar", new MyTextField(panel_causamm_ritar, 10, "W010", null));
		btn_vett.put("" + tablename + "_causamm_ritar", new MyButton(panel_causamm_ritar, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("" + tablename + "_causamm_ritar", new MyLabel(panel_causamm_ritar, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_causamm_accel = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_causamm_accel, 1, 25, "Ammortamento accelerato", null, null);
		txt_vett.put("" + tablename + "_causamm_accel", new MyTextField(panel_causamm_accel, 10, "W010", null));
		btn_vett.put("" + tablename + "_causamm_accel", new MyButton(panel_causamm_accel, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("" + tablename + "_causamm_accel", new MyLabel(panel_causamm_accel, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_causamm_altro = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_causamm_altro, 1, 25, "Altro tipo di Ammortamento", null, null);
		txt_vett.put("" + tablename + "_causamm_altro", new MyTextField(panel_causamm_altro, 10, "W010", null));
		btn_vett.put("" + tablename + "_causamm_altro", new MyButton(panel_causamm_altro, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("" + tablename + "_causamm_altro", new MyLabel(panel_causamm_altro, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_panel3 = new MyPanel(baseform.panel_corpo, null, "Riferimento Piano dei Conti");
		panel_panel3.setLayout(new BoxLayout(panel_panel3, BoxLayout.PAGE_AXIS));
		// The account row panel is also stored in pnl_vett, so it is among the maps handed to the
		// launcher in settaStato.
		pnl_vett.put("pnl_pcontirif", new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT,5,5), null));
		new MyLabel(pnl_vett.get("pnl_pcontirif"), 1, 25, "Codice Conto", null, null);
		txt_vett.put("" + tablename + "_pcontirif_mm", new MyTextField(pnl_vett.get("pnl_pcontirif"), 4, "N002", null));
		txt_vett.put("" + tablename + "_pcontirif_cc", new MyTextField(pnl_vett.get("pnl_pcontirif"), 4, "N002", null));
		txt_vett.put("" + tablename + "_pcontirif_ss", new MyTextField(pnl_vett.get("pnl_pcontirif"), 6, "N004", null));
		btn_vett.put("" + tablename + "_pcontirif_ss", new MyButton(pnl_vett.get("pnl_pcontirif"), 0, 0, null, null, "Lista piano dei conti", 10));
		lbl_vett.put("" + tablename + "_pcontirif_ss", new MyLabel(pnl_vett.get("pnl_pcontirif"), 1, 50, "", null, Globs.LBL_BORD_1));

		//Annotazioni
		//------------------------------------------------------------------------------------			
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
		txa_vett.put("" + tablename + "_note", new MyTextArea(panel_note,60, 4, 255, ""));
		txa_vett.get("" + tablename + "_note").setControlloOrtografico(true);
		
		//------------------------------------------------------------------------------------	

		baseform.setFirstKeyFocus(txt_vett.get("" + tablename + "_code"));
	}
		
	/**
	 * Teardown runs only while the exit button is enabled. The getClass comparison matches only a
	 * plain JDialog, so any other top-level window, a JDialog subclass included, takes the branch
	 * that removes this panel from Main.tabprog. After that the connection is released and the
	 * form is finalized.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled() == true) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			
			//Disconnetto il database
			Globs.DB.disconnetti(conn,false);
			
			if (baseform != null) baseform.finalize();
			
		}		
	}
}
