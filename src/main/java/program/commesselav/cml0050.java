/*
 * A Swing screen that edits the comlavpar parameter record: a price-list (listino) code, a default
 * accounting index, and password and hour-check flags spread over three tabs. The constructor
 * connects to the database, builds every widget into keyed maps, wires the events, then shows the
 * record in view mode. Each map key is also the column name, so settacampi reads a table row into
 * the widgets by key and scriviDB writes them back. settaStato enables the widgets from the form's
 * key and data state. TBListener sends toolbar clicks to the toolbar's esegui together with this
 * screen and its connection.
 */
package program.commesselav;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Comlavpar;
import program.db.aziendali.Listin;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class cml0050 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name to both DatabaseActions and ListParams.
	 */
	private String progname = "cml0050";
	private String tablename = "comlavpar";
	/**
	 * Opened in the constructor and closed in finalize.
	 */
	public  Connection conn = null;
	/**
	 * One shared instance, attached both to the data fields through baseform and to the code
	 * field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs, which is why settacampi checks it first.
	 */
	public  Gest_Form baseform = null;
	
	/**
	 * The order matters: initialize creates baseform and the widget maps that gc.setComponents,
	 * settaeventi and settacampi use. If the connection fails, the constructor stops early and
	 * none of this setup happens.
	 */
	public cml0050(Gest_Lancio gl, String title_prg) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
		this.gc.setComponents(this);
		Comlavpar.findrecord(this.conn);
		this.settaeventi();
		// Opens in view mode with settaval true, so the fields are loaded from the selected row.
		this.settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {
		// A null comp, as passed by settacampi, always refreshes the listino description label. A
		// real component refreshes it only when focus leaves the codlis field after its text has
		// changed.
		if (comp == null || (comp.equals(this.txt_vett.get("comlavpar_codlis")) && this.txt_vett.get("comlavpar_codlis").isTextChanged())) {
			Listin.findrecord_obj(this.conn, this.txt_vett.get("comlavpar_codlis"), this.lbl_vett.get("comlavpar_codlis"), null);
		}
	}

	@Override
	public void settaStato() {
        // The key field comlavpar_code follows stato_keys. Every other text field follows
        // stato_dati, so the key can only be typed when the form allows key entry.
        for (Map.Entry<String, MyTextField> txv : this.txt_vett.entrySet()) {
        	if (txv.getKey().equalsIgnoreCase("comlavpar_code"))
        		txv.getValue().setEnabled(this.baseform.stato_keys);
        	else
            	txv.getValue().setEnabled(this.baseform.stato_dati);
        }
        for (Map.Entry<String, MyCheckBox> chv : this.chk_vett.entrySet()) {
			chv.getValue().setEnabled(this.baseform.stato_dati);
		}
        for (Map.Entry<String, MyComboBox> cmv : this.cmb_vett.entrySet()) {
			cmv.getValue().setEnabled(this.baseform.stato_dati);
		}
        for (Map.Entry<String, MyTextArea> tav : this.txa_vett.entrySet()) {
			tav.getValue().setEnabled(this.baseform.stato_dati);
		}
        for (Map.Entry<String, MyButton> btv : this.btn_vett.entrySet()) {
			btv.getValue().setEnabled(this.baseform.stato_dati);
		}
		// These five toolbar buttons are disabled after the loops, whatever the state flags are.
		this.baseform.getToolBar().btntb_nuovo.setEnabled(false);
		this.baseform.getToolBar().btntb_duplica.setEnabled(false);
		this.baseform.getToolBar().btntb_delete.setEnabled(false);
		this.baseform.getToolBar().btntb_findlist.setEnabled(false);
		this.baseform.getToolBar().btntb_viewmode.setEnabled(false);
		// Passes every widget map to gl with OPT_STATE, after this screen's own enable settings
		// are applied.
		gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett,this.pnl_vett);
	}

	@Override
	public void settacampi(int openmode,boolean settaval) {
		if (this.baseform == null) return;
		// When setOpenMode returns false, only the enable states are refreshed and the fields keep
		// their current content.
		boolean ret = this.baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			this.settaStato();
			return;
		}
		try {
			// If no row is selected, row is null and puli is forced true, so every widget is
			// cleared instead of read: text fields become "", combos go to index 0 and checkboxes
			// are unchecked.
			MyHashMap row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
			if (row == null) this.baseform.puli = true;
	        for (Map.Entry<String, MyTextField> txv : this.txt_vett.entrySet()) {
	        	if (!this.baseform.puli)
	        		txv.getValue().setText(row.getString(txv.getKey()));
	        	else 
	        		txv.getValue().setText("");
	        }
			for (Map.Entry<String, MyComboBox> cmv : this.cmb_vett.entrySet()) {
				if (!this.baseform.puli)
					cmv.getValue().setSelectedIndex(row.getInt(cmv.getKey()));
				else
					cmv.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> chv : this.chk_vett.entrySet()) {
				if (!this.baseform.puli)
					chv.getValue().setSelected(row.getBoolean(chv.getKey()));
				else
					chv.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> tav : this.txa_vett.entrySet()) {
				if (!this.baseform.puli)
					tav.getValue().setText(row.getString(tav.getKey()));
				else
					tav.getValue().setText("");
			}
			// A null argument forces the listino description lookup even though the text field did
			// not fire a change.
			this.settaText(null);
			this.settaStato();
		} catch (Exception err) {
			// Any failure while filling the fields still refreshes the enable states before the
			// error is reported.
			this.settaStato();
			Globs.gest_errore(this.context, err, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio"; 
		// An empty code shows a warning, puts focus back on the code field and returns false
		// without calling the toolbar.
		if (this.txt_vett.get("comlavpar_code").getText().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("comlavpar_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(this.txt_vett.get("comlavpar_code").getText());
		// A non-empty code goes to esegui as a one-element key list with btntb_checknew. The
		// method then returns true whatever esegui does.
		this.baseform.getToolBar().esegui(this, this.conn, this.baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);		
		return true;
	}

	@Override
	public Boolean checkDati() {
		// the accounting index must be set and not above 20
	    if (this.txt_vett.get("comlavpar_indicontab").getInt() != Globs.DEF_INT && this.txt_vett.get("comlavpar_indicontab").getInt() <= 20) {
			return true;
	    }
		Globs.mexbox(this.context, "Attenzione", "Indice di Contabilizzazione Errato", JOptionPane.ERROR_MESSAGE);
		// Focus goes back to the field that failed so the user can correct it at once.
		this.baseform.setFocus(this.txt_vett.get("comlavpar_indicontab"));
		return false;		
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// values holds the columns to write and where holds the key that identifies the record.
		DatabaseActions tab = new DatabaseActions(this.context, this.conn, "comlavpar", this.progname);
		tab.values.put("comlavpar_code", this.txt_vett.get("comlavpar_code").getText());
        tab.values.put("comlavpar_codlis", this.txt_vett.get("comlavpar_codlis").getText());
        tab.values.put("comlavpar_indicontab", this.txt_vett.get("comlavpar_indicontab").getInt());
        tab.values.put("comlavpar_prev_password", this.chk_vett.get("comlavpar_prev_password").isSelected());
        tab.values.put("comlavpar_comm_password", this.chk_vett.get("comlavpar_comm_password").isSelected());
        tab.values.put("comlavpar_rapp_password", this.chk_vett.get("comlavpar_rapp_password").isSelected());
        tab.values.put("comlavpar_rapp_checkoreprev", this.chk_vett.get("comlavpar_rapp_checkoreprev").isSelected());
        // The audit columns come from the logged-in user's name and the current date and time in
        // database format.
        tab.values.put("comlavpar_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("comlavpar_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		tab.where.put("comlavpar_code", this.txt_vett.get("comlavpar_code").getText());
		// The result of the insert with DB_ALL is the result of the save.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

    private class TBListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // btntb_progext opens ges5500 as a dialog only when the codlis field has focus. Focus
            // is returned to the focused component in every case.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                if (getCompFocus() == txt_vett.get("comlavpar_codlis")) {
                    MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
                }
                getCompFocus().requestFocusInWindow();
            }
			else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// btntb_checknew_pers fills the accounting index with 1.
				txt_vett.get("comlavpar_indicontab").setText("1");
			}
            else if (event.getSource() == baseform.getToolBar().btntb_print) {
                baseform.getOpenMode();
            }
            else if (event.getSource() != baseform.getToolBar().btntb_findlist) {
                ArrayList<String> val_keys = null;
                if (event.getSource() == baseform.getToolBar().btntb_salva) {
                    val_keys = new ArrayList<String>();
                    val_keys.add(txt_vett.get("comlavpar_code").getText());                    
                }
                baseform.getToolBar().esegui(cml0050.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
            }
        }
    }

	@Override
	public void settaeventi() {
		// Data fields report focus loss to focusListener, which refreshes the listino label.
		this.baseform.setDatiFocus(this.focusListener);
        // Binds the lookup button to the codlis field and its description label.
        Listin.btnrecord_obj(this.conn, gl.applic, this.btn_vett.get("comlavpar_codlis"), this.txt_vett.get("comlavpar_codlis"), null, null, this.lbl_vett.get("comlavpar_codlis"));
		this.txt_vett.get("comlavpar_code").addFocusListener(this.focusListener);
	    this.txt_vett.get("comlavpar_code").addKeyListener(new KeyAdapter() {
	        public void keyPressed(KeyEvent e) {
	            // Pressing Enter in the code field runs the key check right away, without waiting
	            // for focus to move.
	            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	                checkChiavi();
	            }
	        }

	        public void keyTyped(KeyEvent e) {
	        }

	        public void keyReleased(KeyEvent e) {
	        }
	    });
		Globs.gest_event(this.txt_vett.get("comlavpar_codlis"), this.btn_vett.get("comlavpar_codlis"), this.baseform.getToolBar().btntb_progext);
	}

	class MyFocusListener implements FocusListener {
		/**
		 * focusGained does nothing; only focusLost triggers settaText with the component that lost
		 * focus.
		 */
		public void focusGained(final FocusEvent e) {
		}

		public void focusLost(final FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	
	@Override
	public void initialize() {
		ListParams lp = null;
		lp = new ListParams(this.tablename);
		lp.PRG_NAME = this.progname;
		// The list shows a single Codice column, 55 wide, filled from comlavpar_code and sorted by
		// it.
		lp.LARGCOLS = new Integer[] {55};
        lp.NAME_COLS = new String[]{"Codice"};
        lp.DB_COLS = new String[]{"comlavpar_code"};
        lp.QUERY_COLS = "*";
        lp.GROUPBY = "";
        lp.ORDERBY = " ORDER BY comlavpar_code";
		this.gest_table = new Gest_Table(this.context, this.conn, gl, lp, true);
		this.baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, gl);
		// The code field sits in a panel that is hidden just below, so the user never sees it and
		// its value comes from the selected row.
		MyPanel panel_code = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
        new MyLabel(panel_code, 1, 0, "Codice Parametro", 4, null);
        this.txt_vett.put("comlavpar_code", new MyTextField(panel_code, 15, "W010", null));
        panel_code.setVisible(false);
	    this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false); 
	    // The tab indices 0, 1 and 2 are the indices later read back through panel_tabs.get.
	    this.baseform.creapaneltabs(0, null, "Preventivi");
	    this.baseform.creapaneltabs(1, null, "Commesse");
	    this.baseform.creapaneltabs(2, null, "Rapportini");
        this.baseform.panel_corpo.add(Box.createVerticalStrut(60));
        MyPanel panel_datigen = new MyPanel(this.baseform.panel_corpo, null, "Dati Generali");
        panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
	    MyPanel panel_codlis = new MyPanel(panel_datigen,  new FlowLayout(FlowLayout.LEFT, 2, 5), null);
        new MyLabel(panel_codlis, 1, 25, "Listino Prodotti Commesse", 2, null);
        this.txt_vett.put("comlavpar_codlis", new MyTextField(panel_codlis, 10, "W010", null));
        this.btn_vett.put("comlavpar_codlis", new MyButton(panel_codlis, 0, 0, null, null, "Elenco dei Listini", 0));
        this.lbl_vett.put("comlavpar_codlis", new MyLabel(panel_codlis, 1, 30, "", null, Globs.LBL_BORD_1));
	    MyPanel panel_indcontab = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
        new MyLabel(panel_indcontab, 1, 25, "Indice Contabilizzazione Predefinito", 2, null);
        this.txt_vett.put("comlavpar_indicontab", new MyTextField(panel_indcontab, 5, "N002", null));
        this.baseform.panel_corpo.add(Box.createVerticalStrut(20));
        
	    MyPanel panel_f1 = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
	    panel_f1.setLayout(new BoxLayout(panel_f1, BoxLayout.PAGE_AXIS));
	    panel_f1.add(Box.createVerticalStrut(20));
	    // Each checkbox panel is also kept in pnl_vett under the column name, so gl.setKeysData in
	    // settaStato receives it too.
	    this.pnl_vett.put("comlavpar_prev_password", new MyPanel(panel_f1, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.chk_vett.put("comlavpar_prev_password", new MyCheckBox(this.pnl_vett.get("comlavpar_prev_password"), 1, 0, "Richiesta Password", false));
        
	    MyPanel panel_f2 = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
	    panel_f2.setLayout(new BoxLayout(panel_f2, BoxLayout.PAGE_AXIS));
	    panel_f2.add(Box.createVerticalStrut(20));
	    this.pnl_vett.put("comlavpar_comm_password", new MyPanel(panel_f2, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.chk_vett.put("comlavpar_comm_password", new MyCheckBox(this.pnl_vett.get("comlavpar_comm_password"), 1, 0, "Richiesta Password", false));
        
	    MyPanel panel_f3 = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
	    panel_f3.setLayout(new BoxLayout(panel_f3, BoxLayout.PAGE_AXIS));
	    panel_f3.add(Box.createVerticalStrut(20));
	    this.pnl_vett.put("comlavpar_rapp_password", new MyPanel(panel_f3, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.chk_vett.put("comlavpar_rapp_password", new MyCheckBox(this.pnl_vett.get("comlavpar_rapp_password"), 1, 20, "Richiesta Password", false));
        // Both Rapportini checkboxes are placed in the same panel, one after the other.
        this.chk_vett.put("comlavpar_rapp_checkoreprev", new MyCheckBox(this.pnl_vett.get("comlavpar_rapp_password"), 1, 0, "Segnala Superamento Ore Preventivate", false));
		// Sets comlavpar_code as the first key focus even though its panel is hidden.
		this.baseform.setFirstKeyFocus(this.txt_vett.get("comlavpar_code"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled. A dialog host is disposed, otherwise
		// the tab is removed from Main.tabprog; then the connection is closed and baseform is
		// finalized.
		if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
			if (this.context.getTopLevelAncestor().getClass() == JDialog.class) 
				((JDialog) this.context.getTopLevelAncestor()).dispose();
			else 
        		Main.tabprog.remove(this.context);
			System.out.println("Uscita " + this.gl.applic);
			Globs.DB.disconnetti(this.conn, false);
			if (this.baseform != null) {
				this.baseform.finalize();
			}
		}
	}

}
