/*
 * Maintenance screen for the activity-code records of the codatt table, with a list grid, a key
 * panel and a data panel. The constructor takes the general database connection and then calls
 * initialize, which builds the grid (Gest_Table) and the form (Gest_Form) wired to TBListener. The
 * constructor then applies theme colours, attaches events and loads the selected row in view mode.
 * Fields live in the inherited maps txt_vett and txa_vett, keyed by column name, so settacampi,
 * checkChiavi and scriviDB find each widget by the column it shows. Toolbar clicks go through
 * TBListener, which handles print and lookup itself and hands every other button to the toolbar's
 * esegui.
 */
package program.base;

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

import program.db.DatabaseActions;
import program.db.generali.Codatt;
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
 * The field maps, gest_table, context and gl are inherited from Application. Here every map key is
 * also the database column that the widget reads or writes.
 */
public class ges1200 extends Application {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to ListParams and to DatabaseActions so that both the grid and the writes are tied to
     * this program name.
     */
    private String progname = "ges1200";
    private String tablename = "codatt";

    /**
     * Taken from Globs.DB.CONN_DBGEN in the constructor and handed to Globs.DB.disconnetti in
     * finalize.
     */
    public Connection conn = null;

    @SuppressWarnings("unused")
    private String esempio() {
        return null;
    }

    /**
     * One instance serves both the form's data area and the key field, so a focus loss in either
     * reaches settaText.
     */
    private MyFocusListener	 focusListener = new MyFocusListener();
    /**
     * Stays null until initialize runs, which is why settacampi and finalize check it.
     */
    public Gest_Form baseform	 = null;

    /**************************************************************************/
    /* costruttore classe */
    /**************************************************************************/
    @SuppressWarnings({ })
    public ges1200(Gest_Lancio gl, String params) {

	// *** inizializzazioni generali ***
        conn = Globs.DB.CONN_DBGEN;
        // On a missing connection the constructor returns before initialize, so baseform, gl and
        // gc are never set.
        if (conn == null) {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
	// The order matters: Gest_Color reads gl.applic, setComponents needs the widgets built by
	// initialize, and settaeventi looks up the "codatt_code" field created there.
	this.gl = gl;
	this.gc = new Gest_Color(gl.applic); // setta colori tema
	this.initialize();
	gc.setComponents(this);
	settaeventi();
	settacampi(Globs.MODE_VIS,true);
    }

    /**
     * Intentionally empty; focusLost and settacampi still call it, so it is where any display
     * refresh would go.
     */
    @Override
	public void settaText(Component comp) {

    }
    
    /**************************************************************************/
    /* Setta lo stato (true/false) dei campi del dialog */
    /**************************************************************************/
    @Override
    @SuppressWarnings({ })
    public void settaStato() {

        // Labels, check boxes and text areas follow stato_dati; only the key field and the key
        // button are handled differently below.
        for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
    	    entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // The key field follows stato_keys while every other text field follows stato_dati, so
            // the form can lock the code while data stays editable, or the reverse.
            if (entry.getKey().equalsIgnoreCase("codatt_code")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
    	    entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
    	    entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            // A button stored under "codatt_code" stays enabled in every state; all other buttons
            // follow stato_dati.
            if (entry.getKey().equalsIgnoreCase("codatt_code")) {
                entry.getValue().setEnabled(true);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
	// Runs after all enable flags are set, passing every widget map to the launcher with OPT_NULL.
	gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    }

    /**************************************************************************/
    /* setta campi del dialog e lo stato */
    /**************************************************************************/
    @Override
    public void settacampi(int openmode, boolean settaval) {

	if (baseform == null)
	    return;

        // When setOpenMode returns false, only enabled states are refreshed and the shown values
        // are left untouched.
        boolean ret = baseform.setOpenMode(openmode, settaval);

	if (ret == false) {
            settaStato();
            return;
        }

	try {
            // Reads the grid row that is currently selected; a null row forces puli to true, so
            // the loops below clear the fields instead of reading from it.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

            if (row == null) {
                baseform.puli = true;
	    }

	    // setta i valori delle txt_vett del dialog
	    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                // Values are copied by map key; for example, the field keyed "codatt_sezione" gets
                // row.getString("codatt_sezione"), and gets "" when clearing.
                if (baseform.puli == false)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

	    // setta i valori delle combo_vett del dialog
	    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                // Combos take their index from an integer column, and index 0 when clearing.
                if (baseform.puli == false)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }

	    // setta i valori delle check_vett del dialog
	    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (baseform.puli == false)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }

	    // setta i valori delle txa_vett del dialog
	    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (baseform.puli == false)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            // Called with null, so nothing is refreshed here beyond what settaText does for a null
            // component.
            settaText(null);
	    settaStato();
                
	} 
        catch (Exception e) {
	    // Enabled states are refreshed even on failure, so the form stays usable before the error
	    // is reported.
	    settaStato();
	    Globs.gest_errore(context, e, true, true);
        }
    }
    
 
	/**************************************************************************/
	/* Controlla le chiavi */
	/**************************************************************************/
    @Override
	public Boolean checkChiavi() {
	    String msg = "Campo Obbligatorio";
	    // Trimming makes a code of only spaces count as empty. Focus goes back to the key field
	    // and false is returned.
	    if (txt_vett.get("codatt_code").getText().trim().isEmpty()) {
                Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codatt_code").requestFocusInWindow();
                return false;
	    }
        ArrayList<String> val_keys = new ArrayList<String>();
        // The code is passed untrimmed as the only key value to the toolbar's checknew action.
        // This method returns true whatever that action finds.
        val_keys.add(txt_vett.get("codatt_code").getText());
	    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
        return true;
    }

	/**************************************************************************/
	/* Controlla il contenuto dei dati */
	/**************************************************************************/
    @Override
	public Boolean checkDati() {
	    String msg = "Campo Obbligatorio";
	    // Only a zero-length description is rejected; text made only of spaces passes, since it is
	    // not trimmed.
	    if (txa_vett.get("codatt_descript").getText().isEmpty()) {
                Globs.mexbox(context, "Descrizione Attività", msg, JOptionPane.OK_OPTION);
                txa_vett.get("codatt_descript").requestFocusInWindow();
                return false;
	    }
        return true;
    }

	/**************************************************************************/
	/* Scrive sul database */
	/**************************************************************************/
    @Override
	public Boolean scriviDB() {
            boolean ret = false;
            // Single-line fields are trimmed and text areas are stored as typed. Columns with no
            // widget on this form are explicitly put as null.
            DatabaseActions tab = new DatabaseActions(context, conn, "codatt", progname);
            tab.values.put("codatt_code", txt_vett.get("codatt_code").getText().trim());
            tab.values.put("codatt_codeistat", null);
            tab.values.put("codatt_codesez", null);
            tab.values.put("codatt_descript", txa_vett.get("codatt_descript").getText());
            tab.values.put("codatt_annorif", null);
            tab.values.put("codatt_sezione", txt_vett.get("codatt_sezione").getText().trim());
            tab.values.put("codatt_sezdesc", txa_vett.get("codatt_sezdesc").getText());
            tab.values.put("codatt_divisione", txt_vett.get("codatt_divisione").getText().trim());
            tab.values.put("codatt_divisdesc", txa_vett.get("codatt_divisdesc").getText());
            tab.values.put("codatt_gruppo", null);
            tab.values.put("codatt_classe", null);
            tab.values.put("codatt_categoria", null);
            tab.values.put("codatt_sottocategoria", null);
            tab.values.put("codatt_ateco2004", txt_vett.get("codatt_ateco2004").getText().trim());
            // The where map carries the same trimmed code as the values. The method returns
            // whatever insert(Globs.DB_ALL) returns.
            tab.where.put("codatt_code", txt_vett.get("codatt_code").getText().trim());
            ret = tab.insert(Globs.DB_ALL);
            return ret;
    }

    /************************************************************************************************/
    /* Gestisce gli eventi sui btn_vett della TOOLBAR */
    /************************************************************************************************/
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The external-program button is matched so that it falls through to nothing, instead
            // of reaching esegui.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
            }
            else if (event.getSource() == baseform.getToolBar().btntb_print) {
                // Printing runs only in view mode, launching lis1200 as a dialog; in other modes
                // the click is ignored.
                if (baseform.getOpenMode() == Globs.MODE_VIS) {
                    // **** stampa ****
                    MyClassLoader.execPrg(context, "lis1200", "", Gest_Lancio.VISMODE_DLG);
                }
            }
            else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
                // An empty map means nothing was chosen. A chosen code with a quote, such as O'K,
                // becomes the filter codatt_code = 'O''K'.
                HashMap<String, String> valoresel = Codatt.lista(gl.applic, "Lista Codici Attività", null);
                if (valoresel.size() != 0)
                    if (!valoresel.get("codatt_code").isEmpty()) {
                        // gli apici nel codice vengono raddoppiati per il filtro SQL
                        gest_table.DB_FILTRO = " @AND codatt_code = '"+valoresel.get("codatt_code").replace("'", "''")+"'";
                        gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
                    }
            }
            else {
                // Every remaining button is delegated to the toolbar. Only save carries a key list
                // holding the current code; the others pass null.
                ArrayList<String> val_keys = null;
                if (event.getSource() == baseform.getToolBar().btntb_salva) {
                    val_keys = new ArrayList<String>();
                    val_keys.add(txt_vett.get("codatt_code").getText());
                }
                // ges1200.this is needed because a plain this inside the inner class would be the
                // listener itself.
                baseform.getToolBar().esegui(ges1200.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
            }
	    }
	}

    /************************************************************************************************/
    /* Gestisce alcuni eventi sul subform */
    /************************************************************************************************/
    @Override
	public void settaeventi() {
        // evento sul cambiamento del record nel table sulla maschera dati quando baseform è in OPEN_VIS
        baseform.setDatiFocus(focusListener);
        // Losing focus on the key field calls settaText, and Enter runs checkChiavi. Its return
        // value is ignored here, because the warning and the refocus already happen inside it.
        txt_vett.get("codatt_code").addFocusListener(focusListener);
        txt_vett.get("codatt_code").addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    checkChiavi();
                }
            }
            @Override
            public void keyReleased(KeyEvent arg0) {}
            @Override
            public void keyTyped(KeyEvent arg0) {}
        });
    }

	/**
	 * Only focusLost does work: it forwards the component that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
	    @Override
	    public void focusGained(FocusEvent event) {
	    }
	    @Override
	    public void focusLost(FocusEvent event) {
            settaText(event.getComponent());
	    }
	}

    /**********************************************************************************************/
    /* gestore della grafica */
    /**********************************************************************************************/
    @Override
	public void initialize() {
        /********************************************************/
	// parametri per la lista
	ListParams lp = new ListParams(tablename);
	lp.PRG_NAME = progname;
        // The three arrays are parallel, with seven entries each. For example, index 2 gives a
        // 50-wide column titled "Sezione" showing codatt_sezione.
        lp.LARGCOLS = new Integer[]{80,300,50,200,70,200,200};
        lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Sezione", "Descrizione", "Divisione", "Descrizione", "Ateco 2004"};
        lp.DB_COLS = new String[]{"codatt_code", "codatt_descript", "codatt_sezione", "codatt_sezdesc", "codatt_divisione", "codatt_divisdesc", "codatt_ateco2004"};
        // All columns are fetched, with no grouping, and rows are sorted by code.
        lp.QUERY_COLS = "*";
	lp.GROUPBY = "";
	lp.ORDERBY = " ORDER BY codatt_code";
	// The grid must exist first because Gest_Form takes it, along with the toolbar listener.
	gest_table = new Gest_Table(context, conn, gl, lp, true);
	baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
	// Pannello chiavi
	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15), null);
		new MyLabel(panel_keys1,1,20,"Codice Attività",0,null);
		// The map key "codatt_code" is the name that settaStato, checkChiavi and scriviDB look up.
		txt_vett.put("codatt_code", new MyTextField(panel_keys1,12,"W010",null));
	// Pannello dati
	MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
	// This panel gets a vertical BoxLayout and a 10-pixel top gap. The section panels below are
	// added to baseform.panel_corpo rather than to it.
	panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
	panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));
	MyPanel panel_descript = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Descrizione arttività");
	    txa_vett.put("codatt_descript", new MyTextArea(panel_descript,80,8,1023,""));
	baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
	MyPanel panel_sezione = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,15,15), "");
	    new MyLabel(panel_sezione,1,20,"Sezione",null,null);
	    txt_vett.put("codatt_sezione", new MyTextField(panel_sezione,10,"W010",null));
	    txa_vett.put("codatt_sezdesc", new MyTextArea(panel_sezione,80,2,1023,""));
	MyPanel panel_divisione = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,15,15), "");
	    new MyLabel(panel_divisione,1,20,"Divisione",null,null);
	    txt_vett.put("codatt_divisione", new MyTextField(panel_divisione,10,"W010",null));
	    txa_vett.put("codatt_divisdesc", new MyTextArea(panel_divisione,80,2,1023,""));
	MyPanel panel_atecold = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,15,15), "");
	    new MyLabel(panel_atecold,1,20,"Ateco 2004",null,null);
	    txt_vett.put("codatt_ateco2004", new MyTextField(panel_atecold,50,"W512",null));
	// mette il fuoco sul campo chiave
	baseform.setFirstKeyFocus(txt_vett.get("codatt_code"));
        // fine sistemazione form
	/********************************************************/
    }


	/**************************************************************************/
	/* Operazioni da eseguire prima dell'uscita dal programma */
	/**************************************************************************/
    @Override
	public void finalize() {

        // Cleanup happens only while the exit button is enabled; otherwise the window, the
        // connection and the form are all left as they are.
        if (baseform.getToolBar().btntb_exit.isEnabled()) {
            // getClass() is compared for exact equality, so a subclass of JDialog takes the
            // tab-removal branch instead of being disposed.
            if (context.getTopLevelAncestor().getClass() == JDialog.class) {
                ((JDialog) context.getTopLevelAncestor()).dispose();;
            } else {
		Main.tabprog.remove(context);
            }
            System.out.println("Uscita "+gl.applic);
            // The connection is released after the window or tab is gone, and the form is
            // finalized last, only when it was created.
            Globs.DB.disconnetti(conn, false);
            if (baseform != null)
        	    baseform.finalize();
        }
	}
}
