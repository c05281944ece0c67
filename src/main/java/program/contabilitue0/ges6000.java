/*
 * Maintenance screen for rows of the tabvent table. Each row is keyed by a register code that must
 * match a tabregiva record of type 1, and holds ten pairs of IVA codes (tabvent_codivaacq_N and
 * tabvent_codivacor_N) plus a note. The constructor opens the connection and calls initialize to
 * build the Gest_Table list and the Gest_Form. It then wires lookups and listeners in settaeventi
 * and shows the selected row in view mode through settacampi. Each code field is registered under
 * its column name in txt_vett, btn_vett and lbl_vett. settaStato, settacampi, settaText and
 * scriviDB all find components by those same keys, so a renamed or added column must be changed in
 * each of them. Toolbar clicks go to TBListener, and losing focus on a code field refreshes its
 * description label through MyFocusListener and settaText.
 */
package program.contabilitue0;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabvent;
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
 * Extends Application and fills the component maps (txt_vett, btn_vett, lbl_vett, txa_vett)
 * together with gest_table, gl, gc and context, all of which are inherited and not declared in
 * this class.
 */
public class ges6000 extends Application
{
    private static final long serialVersionUID = 1L;

    /**
     * Passed to ListParams.PRG_NAME and to DatabaseActions as the program name, and kept equal to
     * the class name.
     */
    private String progname = "ges6000";    // nome del programma
    /**
     * Names the table used by ListParams, prefixes the list columns built in initialize, and is
     * the target that DatabaseActions writes to in scriviDB.
     */
    private String tablename = "tabvent";   // nome della tabella su cui deve operare

    /**
     * Opened in the constructor and released only in finalize. Every lookup, list query and write
     * in this class runs on this one connection.
     */
    public Connection conn = null;

    /**
     * One shared instance that is handed to baseform.setDatiFocus and also added to the key field,
     * so each focus loss it receives ends in a call to settaText.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Created in initialize. It stays null when the constructor returns early on a failed
     * connection, which is why settacampi tests it before anything else.
     */
    public Gest_Form baseform = null;     // mainform modificato
    
/** 
 * costruttore, e inizializzazioni
 * Metodo di @see Application
 */
    public ges6000(Gest_Lancio gl, String args)
    {
        // Opens a connection to the DBAZI database. On failure an error box is shown and the
        // constructor returns before gl, gc or any component has been set up.
        conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        if(conn == null)
        {
            Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return; 
        }
        
        this.gl = gl; 

        // The color manager is built from the launcher's applic value but applied only after
        // initialize, because setComponents colors the components that initialize creates.
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this); // inizializzo i colori in base ai componenti creati
        // Event wiring needs baseform, its toolbar and the filled maps, so it runs after
        // initialize. settacampi then loads the selected row in view mode with settaval true.
        settaeventi(); // setta gli eventi (lista, search, opermode ecc...)
        settacampi(Globs.MODE_VIS,true);
    }
/** 
 * Setta l'editabilita' dei componenti in base al modo di operare dello schermo (visualizzazione, nuovo, edit, cerca).
 * Metodo di @see Application
 */
    @Override
    public void settaStato()
    {
        // Labels, combos, check boxes, text areas and most fields follow stato_dati. Only the
        // tabvent_code text field and its lookup button follow stato_keys, so the key and the data
        // can be enabled separately.
        for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            if(entry.getKey().equalsIgnoreCase("tabvent_code")) // caso particolare: deve essere abilitato o disabilitato a seconda del stato dei dati di KEY
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }
        for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
        {
            if(entry.getKey().equalsIgnoreCase("tabvent_code")) // caso particolare: deve essere abilitato o disabilitato a seconda del stato dei dati di KEY
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }
        // Once the enable flags are set, every component map is handed to the launcher with
        // OPT_NULL. This runs on each state change, including the early-return and error paths of
        // settacampi.
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
    }
/** 
 * Setta i campi editabili dello schermo secondo il loro modo di operare (nuovo, visualizzazione, edit, cerca).
 * Imposta il modo operativo dello schermo e setta lo stato dei componenti secondo il modo operativo.
 * Metodo di @see Application
 */
    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        // No form exists when the constructor stopped on a failed connection, so the call does
        // nothing.
        if(baseform == null) 
            return;

        // setOpenMode switches the form to the requested mode. When it returns false, field values
        // are left as they are and only the enable state is refreshed.
        boolean ret = baseform.setOpenMode(openmode,settaval);
        if(!ret)
        {
            settaStato();
            return; // exit (c'e' un errore)
        }

        try
        {
            // Reads the row selected in the list table. The values shown below are taken from this
            // row, looked up by the same keys that name the components in the maps.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
            
            // With no row to read, puli is forced on, so every field is blanked rather than read
            // from a null row.
            if(row == null)
                baseform.puli = true;
                    
            for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
            {
                // With puli off, each text field shows the row value through setMyText; with puli
                // on it is emptied. This covers all 21 code fields.
                if(!baseform.puli)
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }    
            // initialize adds no combo boxes or check boxes, so this loop and the next set nothing
            // on this screen. A combo would take the row's integer as its index, or index 0 when
            // puli is on.
            for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }
            for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }
            // The note area is filled or emptied under the same puli rule as the text fields.
            for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            // Passing null makes settaText refresh every description label from the codes just
            // loaded. This happens before settaStato sets the enable flags.
            settaText(null);
            settaStato();
        }
        catch(Exception e)
        {
            // On any exception the enable state is still refreshed, so the screen matches its new
            // mode, and the error is then reported through gest_errore.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }
/** 
 * Esegue una serie di controlli sulle Chiavi.
 * Metodo di @see Application
 */
    @Override
    public Boolean checkChiavi()
    {
        // The checks run in order and stop at the first failure: empty code, no tabregiva record,
        // wrong register type. Each failure warns the user and puts focus back on tabvent_code.
        String msg = "Campo Obbligatorio";

        // effettua il check di tutti i campi chiave
        if((txt_vett.get("tabvent_code")).getText().isEmpty())
        {
            Globs.mexbox(context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("tabvent_code"));
            return false; // bye
        }
        // findrecord returns null when no tabregiva row matches the typed code. Otherwise rs is
        // read directly for its type column.
        ResultSet rs = Tabregiva.findrecord(conn, (txt_vett.get("tabvent_code")).getText());
        if(rs == null)
        {
            msg = "Registro iva non valido";
            Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus((txt_vett.get("tabvent_code")));
            return false;
        }
        try
        {
            // il registro deve essere di tipo acquisti
            if(rs.getInt("tabregiva_type") != 1)
            {
                // Only a tabregiva_type of 1 passes. Any other value, for example 2, stops the
                // check with this warning.
                msg = "Il tipo di registro iva non \u00e8 di acquisto";
                Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("tabvent_code"));
                return false;
            }
        }
        catch(SQLException e)
        {
            // A SQLException while reading the type is printed to the console, not shown to the
            // user. The method then carries on to the duplicate-key step.
            e.printStackTrace();
        }

        
        // chiavi duplicate ?
        ArrayList<String> val_keys = new ArrayList<String>();
        // The key list holds just the code, which the toolbar's checknew action receives together
        // with gest_table. The outcome of that action is not read here, and the method returns
        // true once the call completes.
        val_keys.add(txt_vett.get("tabvent_code").getText());
        baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew, gest_table, val_keys);
        // tutto ok:
        return true;
    }
/** 
 * Esegue una serie di controlli sulla congruita' dei dati.
 * Metodo di @see Application
 */
    @Override
    public Boolean checkDati()
    {
        String msg = "Campo Obbligatorio";
        
        // No data rule is applied, so this step lets every save through.
        return true;
    }
/** 
 * Inserisce i dati desunti dai 'transfercomp' nel db EFFETTIVO
 * Metodo di @see Application
 */
    @Override
    public Boolean scriviDB()
    {
        boolean ret = false;

        // A new DatabaseActions is built for each save on tabvent under this program's name. Each
        // values entry below is keyed by the column name, which is also the component key.
        DatabaseActions tab = new DatabaseActions(context, conn,tablename,progname);
        tab.values.put("tabvent_code", txt_vett.get("tabvent_code").getText());
        tab.values.put("tabvent_codivaacq_1", txt_vett.get("tabvent_codivaacq_1").getText());
        tab.values.put("tabvent_codivacor_1", txt_vett.get("tabvent_codivacor_1").getText());
        tab.values.put("tabvent_codivaacq_2", txt_vett.get("tabvent_codivaacq_2").getText());
        tab.values.put("tabvent_codivacor_2", txt_vett.get("tabvent_codivacor_2").getText());
        tab.values.put("tabvent_codivaacq_3", txt_vett.get("tabvent_codivaacq_3").getText());
        tab.values.put("tabvent_codivacor_3", txt_vett.get("tabvent_codivacor_3").getText());
        tab.values.put("tabvent_codivaacq_4", txt_vett.get("tabvent_codivaacq_4").getText());
        tab.values.put("tabvent_codivacor_4", txt_vett.get("tabvent_codivacor_4").getText());
        tab.values.put("tabvent_codivaacq_5", txt_vett.get("tabvent_codivaacq_5").getText());
        tab.values.put("tabvent_codivacor_5", txt_vett.get("tabvent_codivacor_5").getText());
        tab.values.put("tabvent_codivaacq_6", txt_vett.get("tabvent_codivaacq_6").getText());
        tab.values.put("tabvent_codivacor_6", txt_vett.get("tabvent_codivacor_6").getText());
        tab.values.put("tabvent_codivaacq_7", txt_vett.get("tabvent_codivaacq_7").getText());
        tab.values.put("tabvent_codivacor_7", txt_vett.get("tabvent_codivacor_7").getText());
        tab.values.put("tabvent_codivaacq_8", txt_vett.get("tabvent_codivaacq_8").getText());
        tab.values.put("tabvent_codivacor_8", txt_vett.get("tabvent_codivacor_8").getText());
        tab.values.put("tabvent_codivaacq_9", txt_vett.get("tabvent_codivaacq_9").getText());
        tab.values.put("tabvent_codivacor_9", txt_vett.get("tabvent_codivacor_9").getText());
        tab.values.put("tabvent_codivaacq_10", txt_vett.get("tabvent_codivaacq_10").getText());
        tab.values.put("tabvent_codivacor_10", txt_vett.get("tabvent_codivacor_10").getText());

        // The note is the only value taken from txa_vett instead of txt_vett.
        tab.values.put("tabvent_note", txa_vett.get("tabvent_note").getText());

        // The where map holds the single key column, with the same code text that was put into
        // values.
        tab.where.put("tabvent_code", txt_vett.get("tabvent_code").getText());
        
        // Returns the result of insert with DB_ALL unchanged. 22 values are sent: the code, ten
        // acq/cor pairs and the note.
        ret = tab.insert(Globs.DB_ALL);
        
        return ret;
    }
/** 
 * Listener per i bottoni della Toolbar.
 */
    private class TBListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // progext opens a maintenance program for whichever lookup field has focus, as a
            // dialog: ges3200 for the register code and ges2600 for any of the twenty IVA fields.
            // A focused component that is none of these opens nothing.
            if(event.getSource() == baseform.getToolBar().btntb_progext)
            {
                if(getCompFocus() == txt_vett.get("tabvent_code"))
                    MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_1"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_1"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_2"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_2"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_3"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_3"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_4"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_4"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_5"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_5"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_6"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_6"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_7"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_7"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_8"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_8"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_9"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_9"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivaacq_10"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabvent_codivacor_10"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                
                // Focus goes back to the component that had it, so typing can resume in the same
                // field after the dialog. This also happens when no program was opened.
                getCompFocus().requestFocusInWindow();
            }
            else if(event.getSource() == baseform.getToolBar().btntb_print)
            {
                // Printing runs lis6000 only in view mode. In any other mode the print button does
                // nothing here.
                if(baseform.getOpenMode() == Globs.MODE_VIS)
                    MyClassLoader.execPrg(context, "lis6000", "", Gest_Lancio.VISMODE_DLG);
            }
            else if(event.getSource() == baseform.getToolBar().btntb_findlist) // lista
            {
                // Tabvent.lista shows a pick list and returns the chosen row's columns. An empty
                // map means nothing was chosen, and the table is not queried again.
                HashMap<String, String> valoresel = Tabvent.lista(conn,gl.applic,"Lista Tabella Ventilazione",null);
                if(valoresel.size() != 0)
                {
                    // Single quotes in the code are doubled for the SQL literal, so O'K becomes
                    // 'O''K'. The query then runs again in view mode with this filter appended.
                    gest_table.DB_FILTRO = " @AND " + "tabvent_code" + " = '" + valoresel.get("tabvent_code").replace("'", "''") + "'";
                    gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
                }
            }
            else
            {
                // Every other toolbar button goes to the shared esegui. Only save passes a key
                // list, which holds the current code; all other buttons pass null.
                ArrayList<String> val_keys = null;
                if(event.getSource() == baseform.getToolBar().btntb_salva)
                {
                    val_keys = new ArrayList<String>();
                    val_keys.add((txt_vett.get("tabvent_code")).getText());
                }
                // ges6000.this is required because a plain this inside this inner class refers to
                // the listener, not to the screen.
                baseform.getToolBar().esegui(ges6000.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
            } 
        }
    }
/** 
 * Setta gli eventi dei bottoni.
 * Metodo invocato nel costruttore @see ges6000()
 * Metodo di @see Application
 */
    @Override
    public void settaeventi()
    {
        // The shared focus listener is handed to the form first, before the per-field wiring
        // below.
        baseform.setDatiFocus(focusListener);
        /////////////
		Tabregiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_code"),txt_vett.get("tabvent_code"),null,null,lbl_vett.get("tabvent_code"));
        // The twenty IVA calls follow the grid order, acq before cor for each index from 1 to 10,
        // and each passes its own button, field and label.
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_1"),txt_vett.get("tabvent_codivaacq_1"),null,null,lbl_vett.get("tabvent_codivaacq_1"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_1"),txt_vett.get("tabvent_codivacor_1"),null,null,lbl_vett.get("tabvent_codivacor_1"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_2"),txt_vett.get("tabvent_codivaacq_2"),null,null,lbl_vett.get("tabvent_codivaacq_2"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_2"),txt_vett.get("tabvent_codivacor_2"),null,null,lbl_vett.get("tabvent_codivacor_2"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_3"),txt_vett.get("tabvent_codivaacq_3"),null,null,lbl_vett.get("tabvent_codivaacq_3"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_3"),txt_vett.get("tabvent_codivacor_3"),null,null,lbl_vett.get("tabvent_codivacor_3"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_4"),txt_vett.get("tabvent_codivaacq_4"),null,null,lbl_vett.get("tabvent_codivaacq_4"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_4"),txt_vett.get("tabvent_codivacor_4"),null,null,lbl_vett.get("tabvent_codivacor_4"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_5"),txt_vett.get("tabvent_codivaacq_5"),null,null,lbl_vett.get("tabvent_codivaacq_5"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_5"),txt_vett.get("tabvent_codivacor_5"),null,null,lbl_vett.get("tabvent_codivacor_5"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_6"),txt_vett.get("tabvent_codivaacq_6"),null,null,lbl_vett.get("tabvent_codivaacq_6"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_6"),txt_vett.get("tabvent_codivacor_6"),null,null,lbl_vett.get("tabvent_codivacor_6"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_7"),txt_vett.get("tabvent_codivaacq_7"),null,null,lbl_vett.get("tabvent_codivaacq_7"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_7"),txt_vett.get("tabvent_codivacor_7"),null,null,lbl_vett.get("tabvent_codivacor_7"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_8"),txt_vett.get("tabvent_codivaacq_8"),null,null,lbl_vett.get("tabvent_codivaacq_8"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_8"),txt_vett.get("tabvent_codivacor_8"),null,null,lbl_vett.get("tabvent_codivacor_8"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_9"),txt_vett.get("tabvent_codivaacq_9"),null,null,lbl_vett.get("tabvent_codivaacq_9"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_9"),txt_vett.get("tabvent_codivacor_9"),null,null,lbl_vett.get("tabvent_codivacor_9"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivaacq_10"),txt_vett.get("tabvent_codivaacq_10"),null,null,lbl_vett.get("tabvent_codivaacq_10"));  
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("tabvent_codivacor_10"),txt_vett.get("tabvent_codivacor_10"),null,null,lbl_vett.get("tabvent_codivacor_10"));  
        
		// check new
        txt_vett.get("tabvent_code").addFocusListener(focusListener);
        // Pressing Enter in the key field runs the key checks at once. The Boolean they return is
        // discarded, so their only effects are the warnings, the focus moves and the checknew
        // action.
        txt_vett.get("tabvent_code").addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e)
            { if(e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi(); }
        });
		// progsmall code
        Globs.gest_event(txt_vett.get("tabvent_code"),btn_vett.get("tabvent_code"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_1"),btn_vett.get("tabvent_codivaacq_1"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_1"),btn_vett.get("tabvent_codivacor_1"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_2"),btn_vett.get("tabvent_codivaacq_2"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_2"),btn_vett.get("tabvent_codivacor_2"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_3"),btn_vett.get("tabvent_codivaacq_3"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_3"),btn_vett.get("tabvent_codivacor_3"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_4"),btn_vett.get("tabvent_codivaacq_4"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_4"),btn_vett.get("tabvent_codivacor_4"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_5"),btn_vett.get("tabvent_codivaacq_5"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_5"),btn_vett.get("tabvent_codivacor_5"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_6"),btn_vett.get("tabvent_codivaacq_6"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_6"),btn_vett.get("tabvent_codivacor_6"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_7"),btn_vett.get("tabvent_codivaacq_7"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_7"),btn_vett.get("tabvent_codivacor_7"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_8"),btn_vett.get("tabvent_codivaacq_8"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_8"),btn_vett.get("tabvent_codivacor_8"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_9"),btn_vett.get("tabvent_codivaacq_9"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_9"),btn_vett.get("tabvent_codivacor_9"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivaacq_10"),btn_vett.get("tabvent_codivaacq_10"),baseform.getToolBar().btntb_progext); 
        Globs.gest_event(txt_vett.get("tabvent_codivacor_10"),btn_vett.get("tabvent_codivacor_10"),baseform.getToolBar().btntb_progext); 
    }
/** 
 * Dove vengono settati tutti i 'setText' dei componenti text correlati 'codice' e che li visualizzino la descrizione 
 * Metodo di @see Application
 */
    @Override
    public void settaText(Component comp)
    {
        // With comp null every label is refreshed. Otherwise a block runs only when comp is its
        // text field and that field's text changed. For example, leaving tabvent_codivacor_3 after
        // editing it reruns Tabiva.findrecord_obj for that field alone.
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_code")) && (txt_vett.get("tabvent_code").isTextChanged()))
          )
        	Tabregiva.findrecord_obj(conn, txt_vett.get("tabvent_code"),lbl_vett.get("tabvent_code"),null);
        // The remaining twenty blocks repeat the same test for the IVA fields and read Tabiva
        // instead of Tabregiva. A new code field needs its own block here, or its label never
        // updates.
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_1")) && (txt_vett.get("tabvent_codivaacq_1").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_1"),lbl_vett.get("tabvent_codivaacq_1"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_1")) && (txt_vett.get("tabvent_codivacor_1").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_1"),lbl_vett.get("tabvent_codivacor_1"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_2")) && (txt_vett.get("tabvent_codivaacq_2").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_2"),lbl_vett.get("tabvent_codivaacq_2"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_2")) && (txt_vett.get("tabvent_codivacor_2").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_2"),lbl_vett.get("tabvent_codivacor_2"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_3")) && (txt_vett.get("tabvent_codivaacq_3").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_3"),lbl_vett.get("tabvent_codivaacq_3"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_3")) && (txt_vett.get("tabvent_codivacor_3").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_3"),lbl_vett.get("tabvent_codivacor_3"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_4")) && (txt_vett.get("tabvent_codivaacq_4").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_4"),lbl_vett.get("tabvent_codivaacq_4"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_4")) && (txt_vett.get("tabvent_codivacor_4").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_4"),lbl_vett.get("tabvent_codivacor_4"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_5")) && (txt_vett.get("tabvent_codivaacq_5").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_5"),lbl_vett.get("tabvent_codivaacq_5"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_5")) && (txt_vett.get("tabvent_codivacor_5").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_5"),lbl_vett.get("tabvent_codivacor_5"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_6")) && (txt_vett.get("tabvent_codivaacq_6").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_6"),lbl_vett.get("tabvent_codivaacq_6"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_6")) && (txt_vett.get("tabvent_codivacor_6").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_6"),lbl_vett.get("tabvent_codivacor_6"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_7")) && (txt_vett.get("tabvent_codivaacq_7").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_7"),lbl_vett.get("tabvent_codivaacq_7"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_7")) && (txt_vett.get("tabvent_codivacor_7").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_7"),lbl_vett.get("tabvent_codivacor_7"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_8")) && (txt_vett.get("tabvent_codivaacq_8").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_8"),lbl_vett.get("tabvent_codivaacq_8"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_8")) && (txt_vett.get("tabvent_codivacor_8").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_8"),lbl_vett.get("tabvent_codivacor_8"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_9")) && (txt_vett.get("tabvent_codivaacq_9").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_9"),lbl_vett.get("tabvent_codivaacq_9"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_9")) && (txt_vett.get("tabvent_codivacor_9").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_9"),lbl_vett.get("tabvent_codivacor_9"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivaacq_10")) && (txt_vett.get("tabvent_codivaacq_10").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivaacq_10"),lbl_vett.get("tabvent_codivaacq_10"),null);
        if(comp == null || 
          (comp.equals(txt_vett.get("tabvent_codivacor_10")) && (txt_vett.get("tabvent_codivacor_10").isTextChanged()))
          )
        	Tabiva.findrecord_obj(conn, txt_vett.get("tabvent_codivacor_10"),lbl_vett.get("tabvent_codivacor_10"),null);
    }
/** 
 * listener per i componenti che attuino operazioni( Ex. Db access, chiamate a 'settaText' ecc...)
 */
    class MyFocusListener implements FocusListener
    {
        public void focusGained(FocusEvent event) {}
        public void focusLost(FocusEvent event)
        {
            // Every component registered with this listener passes itself on focus loss. settaText
            // then decides whether it is one of the lookup fields and whether its text changed.
            settaText(event.getComponent());
        }
    }
/** 
 * Inizializza i campi grafici
 * Metodo di @see Application
 */
    @Override
    public void initialize()
    {
        // IMPORTANTE:
        // Ricorda di inizializzare 'tablename' con il nomde DB, e 'progname' con il nome della classe.
        
        // serve per inizializzare il ListParams con i valori della tabella su cui deve operare
        ListParams lp = new ListParams(tablename);
        lp.PRG_NAME = this.progname; 
        //
        lp.LARGCOLS = new Integer[] { 100,300,300 };
        // NAME_COLS, DB_COLS and LARGCOLS are matched by position: three columns with widths 100,
        // 300 and 300.
        lp.NAME_COLS = new String[] { "Codice Registro","Descrizione","Note"};
        lp.DB_COLS = new String[]{ tablename + "_code",
        						   "tabregiva_descript",
        						   tablename + "_note" };
        // The description column comes from tabregiva through a LEFT JOIN, so a tabvent row whose
        // code has no matching register is still listed, with that column empty.
        lp.JOIN = " LEFT JOIN tabregiva ON " + tablename + "_code" + " = tabregiva_code"; 
        
        lp.ORDERBY = " ORDER BY tabvent_code";
        
        // gest_table must exist before baseform, which takes it together with a new TBListener
        // that handles the toolbar.
        gest_table = new Gest_Table(context,conn,gl,lp,true); // inizializzo Gest_Table
        baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
        
        // The key row sits in the form's key panel: a caption, the code field, its lookup button
        // and a bordered label.
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
        
        new MyLabel(panel_keys1,1,0,"Codice Registro Acquisti",null,null);
        txt_vett.put("tabvent_code", new MyTextField(panel_keys1,15,"W010",null));
        btn_vett.put("tabvent_code", new MyButton(panel_keys1,0,0,null,null,"Lista Registri Iva",10));
        // This label is passed as the description target to both Tabregiva calls, btnrecord_obj in
        // settaeventi and findrecord_obj in settaText.
        lbl_vett.put("tabvent_code", new MyLabel(panel_keys1,1,40,"",null,Globs.LBL_BORD_1));
        
        /********** <PANEL CORPO> **********/
        baseform.panel_corpo.add(Box.createVerticalStrut(20));
        // panel_datigen stacks vertically a 20-pixel gap, the IVA grid, another 20-pixel gap and
        // the note panel. An extra 20-pixel strut sits above it in panel_corpo.
        MyPanel panel_datigen = new MyPanel(baseform.panel_corpo,null,"");
        panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
        panel_datigen.add(Box.createRigidArea(new Dimension(0, 20)));
        
        // The grid has 11 rows by 4 columns: one heading row plus one row per index from 1 to 10.
        // Each row holds the acq field with its button, its description, the cor field with its
        // button, and its description. GridLayout fills left to right and then down, so the 40
        // cell panels must be added in exactly this order.
        MyPanel panel_titcodiva = new MyPanel(panel_datigen,new GridLayout(11,4,2,2),"");
        // dim1 to dim4 give each column's heading and its cells the same size value. hgap and vgap
        // are the gaps of every cell's FlowLayout.
        int dim1 = 10;
        int dim2 = 30;
        int dim3 = 10;
        int dim4 = 30;
        int hgap = 2;
        int vgap = 2;
        new MyLabel(panel_titcodiva,1,dim1,"Codici Iva Acquisti",0,Globs.LBL_BORD_1);
        new MyLabel(panel_titcodiva,1,dim2,"Descrizione",0,Globs.LBL_BORD_1);
        new MyLabel(panel_titcodiva,1,dim3,"Codici Iva Corrispettivi",0,Globs.LBL_BORD_1);
        new MyLabel(panel_titcodiva,1,dim4,"Descrizione",0,Globs.LBL_BORD_1);
        

        // Each cell is its own FlowLayout panel, so a field and its lookup button can share one
        // grid cell.
        MyPanel panel_code1 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_1", new MyTextField(panel_code1,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_1", new MyButton(panel_code1,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code2 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_1", new MyLabel(panel_code2,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code3 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_1", new MyTextField(panel_code3,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_1", new MyButton(panel_code3,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code4 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_1", new MyLabel(panel_code4,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code5 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_2", new MyTextField(panel_code5,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_2", new MyButton(panel_code5,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code6 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_2", new MyLabel(panel_code6,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code7 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_2", new MyTextField(panel_code7,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_2", new MyButton(panel_code7,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code8 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_2", new MyLabel(panel_code8,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code9 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_3", new MyTextField(panel_code9,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_3", new MyButton(panel_code9,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code10 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_3", new MyLabel(panel_code10,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code11 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_3", new MyTextField(panel_code11,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_3", new MyButton(panel_code11,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code12 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_3", new MyLabel(panel_code12,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code13 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_4", new MyTextField(panel_code13,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_4", new MyButton(panel_code13,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code14 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_4", new MyLabel(panel_code14,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code15 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_4", new MyTextField(panel_code15,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_4", new MyButton(panel_code15,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code16 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_4", new MyLabel(panel_code16,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code17 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_5", new MyTextField(panel_code17,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_5", new MyButton(panel_code17,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code18 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_5", new MyLabel(panel_code18,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code19 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_5", new MyTextField(panel_code19,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_5", new MyButton(panel_code19,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code20 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_5", new MyLabel(panel_code20,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code21 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_6", new MyTextField(panel_code21,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_6", new MyButton(panel_code21,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code22 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_6", new MyLabel(panel_code22,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code23 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_6", new MyTextField(panel_code23,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_6", new MyButton(panel_code23,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code24 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_6", new MyLabel(panel_code24,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code25 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_7", new MyTextField(panel_code25,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_7", new MyButton(panel_code25,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code26 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_7", new MyLabel(panel_code26,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code27 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_7", new MyTextField(panel_code27,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_7", new MyButton(panel_code27,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code28 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_7", new MyLabel(panel_code28,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code29 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_8", new MyTextField(panel_code29,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_8", new MyButton(panel_code29,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code30 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_8", new MyLabel(panel_code30,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code31 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_8", new MyTextField(panel_code31,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_8", new MyButton(panel_code31,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code32 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_8", new MyLabel(panel_code32,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code33 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_9", new MyTextField(panel_code33,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_9", new MyButton(panel_code33,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code34 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_9", new MyLabel(panel_code34,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code35 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_9", new MyTextField(panel_code35,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_9", new MyButton(panel_code35,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code36 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_9", new MyLabel(panel_code36,1,dim4,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code37 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivaacq_10", new MyTextField(panel_code37,dim1,"W010",null));
	    btn_vett.put("tabvent_codivaacq_10", new MyButton(panel_code37,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code38 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivaacq_10", new MyLabel(panel_code38,1,dim2,"",null,Globs.LBL_BORD_1));
        MyPanel panel_code39 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    txt_vett.put("tabvent_codivacor_10", new MyTextField(panel_code39,dim3,"W010",null));
	    btn_vett.put("tabvent_codivacor_10", new MyButton(panel_code39,0,0,null,null,"Lista Codici Iva",10));
        MyPanel panel_code40 = new MyPanel(panel_titcodiva,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
	    lbl_vett.put("tabvent_codivacor_10", new MyLabel(panel_code40,1,dim4,"",null,Globs.LBL_BORD_1));
        
        panel_datigen.add(Box.createRigidArea(new Dimension(0, 20))); // spazino

        MyPanel panel_note = new MyPanel(panel_datigen,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
        txa_vett.put("tabvent_note", new MyTextArea(panel_note,60,2,60,4,""));
        txa_vett.get("tabvent_note").setControlloOrtografico(true);
        
        /********** </PANEL CORPO> **********/
        
        baseform.setFirstKeyFocus(txt_vett.get("tabvent_code")); // default focus
    }
/** 
 * Metodo 'finalize', normalmente chiamato dal Bottone ESCI (Toolbar).
 * Metodo di @see Application
 */
    @Override
    public void finalize()
    {
        // Teardown runs only while the exit button is enabled. Otherwise the call leaves the
        // window, the connection and the form untouched.
        if(baseform.getToolBar().btntb_exit.isEnabled())
        {
            // The exact-class test disposes only a plain JDialog. Any other top-level window,
            // including a JDialog subclass, takes the else branch, which removes the panel from
            // Main.tabprog.
            if(context.getTopLevelAncestor().getClass() == JDialog.class)
                ((JDialog)context.getTopLevelAncestor()).dispose(); // solo se dialog
            else 
                Main.tabprog.remove(context);

            System.out.println("Uscita " + gl.applic);
            // The connection is released before the form is finalized, so any code in
            // baseform.finalize finds conn already disconnected.
            Globs.DB.disconnetti(conn,false); 
        
            if(baseform != null) 
                baseform.finalize();
        }
    }
}
