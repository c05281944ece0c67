/*
 * Edits rows of the tabdoc table in a Swing form with a key field, a general-data tab and a
 * Contropartite tab. The constructor opens a connection. initialize then builds the list, the form
 * and the components, storing them in maps keyed by column name. settaeventi attaches the
 * listeners, and settacampi copies the selected list row into the fields. checkChiavi and
 * checkDati validate the input, and scriviDB writes the record. settypedoc and settaStato keep
 * enabled and visible states in step with the open mode and the document-type combo.
 */
package program.base;

import java.awt.BorderLayout;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Causmag;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprot;
import program.db.generali.Fetabdoc;
import program.db.generali.Fetabpag;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Fields, combos, checkboxes, text areas, buttons, labels and panels live in the txt_vett,
 * cmb_vett, chk_vett, txa_vett, btn_vett, lbl_vett and pnl_vett maps, each keyed by the database
 * column name. That key is what settacampi uses to read a row into a component and what scriviDB
 * uses to write it back.
 */
public class ges2260 extends Application
{
    private static final long serialVersionUID = 1L;

    /**
     * Program name passed as PRG_NAME to both ListParams and to every DatabaseActions built here;
     * tablename names the table the main list reads.
     */
    private String progname = "ges2260";
    private String tablename = "tabdoc";

    /**
     * Opened once in the constructor and shared by every lookup, list and write in this form. When
     * connetti returns null the constructor stops before anything else is built. finalize hands it
     * back through Globs.DB.disconnetti.
     */
    public Connection conn = null;
    /**
     * A single instance is registered both through baseform.setDatiFocus and directly on
     * tabdoc_code. Leaving any such field therefore funnels into settaText, with that field as the
     * argument.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Grid of goods accounts on the Contropartite tab. tableinput_model owns its 20 rows and is
     * bound to the grid in initialize.
     */
    private MyTableInput tableinput = null;
    private MyTableInputModel tableinput_model = null;
    private MyButton btn_table_lis = null;
    private MyButton btn_table_del = null;
    private MyButton btn_table_delall = null;
    /**
     * Editors for the mm, cc and ss grid columns. A column with an editor is what isCellEditable
     * reports as editable, so columns without one are skipped by the Enter navigation.
     */
    private MyTextField cell_mm = null;
    private MyTextField cell_cc = null;
    private MyTextField cell_ss = null;
    
    /**
     * Stays null until initialize runs. settacampi returns at once while it is null, but most
     * other methods here dereference it directly, so initialize has to come first.
     */
    public Gest_Form baseform = null;
    

    /**
     * Shows, hides, enables and clears the four electronic-invoice rows kept in pnl_vett,
     * according to the tabdoc_typedoc combo index. Indices 4, 7 and 8 show the codedoc, emittype
     * and emitforn rows and hide codepag. Indices from 12 up show only codepag. Any other index
     * shows the same rows as the first case but, in edit mode, leaves codedoc, emittype and
     * emitforn disabled. Called from settaStato and from the combo's action listener.
     */
    private void settypedoc(){
        /*----------------------------+
        | Controlli su tipi documenti |
        +----------------------------*/
        if(cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 4
           || cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 7
           || cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 8
        ){
            // Text is cleared and enabling changed only in MODE_MOD. In other modes settaStato
            // calls this method right after settacampi has loaded a record, and clearing there
            // would blank the codes just read from the database. In this branch the payment-mode
            // code is emptied.
            if(baseform.getOpenMode() == Globs.MODE_MOD){
                txt_vett.get("tabdoc_ftelcodepag").setText(Globs.DEF_STRING);
                lbl_vett.get("tabdoc_ftelcodepag").setText(Globs.DEF_STRING);
                Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodepag"), false);
                Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodedoc"), true);
                Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemittype"), true);
                Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemitforn"), true);
            }
            // Visibility is set in every mode, so a record viewed read-only shows the same rows it
            // shows while being edited.
            Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodepag"), false);
            Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodedoc"), true);
            Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemittype"), true);
            Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemitforn"), true);
        }else{
            // From index 12 up only the payment-mode row is offered. The document-type code is
            // emptied in edit mode, so scriviDB writes an empty tabdoc_ftelcodedoc for these types
            // instead of a code left from an earlier selection.
            if(cmb_vett.get("tabdoc_typedoc").getSelectedIndex() >= 12){
                if(baseform.getOpenMode() == Globs.MODE_MOD){
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodepag"), true);
                    txt_vett.get("tabdoc_ftelcodedoc").setText(Globs.DEF_STRING);
                    lbl_vett.get("tabdoc_ftelcodedoc").setText(Globs.DEF_STRING);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodedoc"), false);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemittype"), false);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemitforn"), false);
                }
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodepag"), true);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodedoc"), false);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemittype"), false);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemitforn"), false);
            }else{
                // Remaining indices: in edit mode both codes are emptied. codepag ends up enabled
                // but hidden, while codedoc, emittype and emitforn stay visible but disabled, so
                // none of the four can be typed into. checkDati demands neither code for these
                // indices.
                if(baseform.getOpenMode() == Globs.MODE_MOD){
                    txt_vett.get("tabdoc_ftelcodepag").setText(Globs.DEF_STRING);
                    lbl_vett.get("tabdoc_ftelcodepag").setText(Globs.DEF_STRING);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodepag"), true);
                    txt_vett.get("tabdoc_ftelcodedoc").setText(Globs.DEF_STRING);
                    lbl_vett.get("tabdoc_ftelcodedoc").setText(Globs.DEF_STRING);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelcodedoc"), false);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemittype"), false);
                    Globs.setPanelCompEnabled(pnl_vett.get("tabdoc_ftelemitforn"), false);
                }
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodepag"), false);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelcodedoc"), true);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemittype"), true);
                Globs.setPanelCompVisible(pnl_vett.get("tabdoc_ftelemitforn"), true);
            }
        }
    }

    /*****************************
    CONSTRUCTOR
    ******************************/
    public ges2260(Gest_Lancio gl, String args) {
        // Opens the company database connection before anything else. On failure an error box is
        // shown and the constructor returns, leaving gl, baseform and every component unset.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if(conn == null){
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Order matters: initialize needs gl and conn to build the list and the form, settaeventi
        // attaches listeners to components that initialize put into the maps, and settacampi then
        // loads the first view in MODE_VIS.
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);
        settaeventi();
        settacampi(Globs.MODE_VIS, true);
    }

    /**
     * Refreshes the description labels next to code fields. With comp null every lookup runs, as
     * settacampi does after loading a record. Otherwise only the lookup whose field equals comp
     * and reports isTextChanged runs, so tabbing through unchanged fields does no database work.
     * Each findrecord_obj gets the code field and its label.
     */
    public void settaText(Component comp) {
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_ftelcodedoc")) && txt_vett.get("tabdoc_ftelcodedoc").isTextChanged()))
            Fetabdoc.findrecord_obj(txt_vett.get("tabdoc_ftelcodedoc"), lbl_vett.get("tabdoc_ftelcodedoc"), null);
        // The Fetabdoc and Fetabpag lookups take no connection argument, unlike the Tabprot,
        // Causmag, Causcon and Tabiva ones that follow.
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_ftelcodepag")) && txt_vett.get("tabdoc_ftelcodepag").isTextChanged()))
            Fetabpag.findrecord_obj(txt_vett.get("tabdoc_ftelcodepag"), lbl_vett.get("tabdoc_ftelcodepag"), null);
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_codeprot")) && txt_vett.get("tabdoc_codeprot").isTextChanged()))
            Tabprot.findrecord_obj(conn, txt_vett.get("tabdoc_codeprot"), lbl_vett.get("tabdoc_codeprot"), null);
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_codecausmag")) && txt_vett.get("tabdoc_codecausmag").isTextChanged()))
            Causmag.findrecord_obj(conn, txt_vett.get("tabdoc_codecausmag"), lbl_vett.get("tabdoc_codecausmag"), null);
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_codecauscon")) && txt_vett.get("tabdoc_codecauscon").isTextChanged()))
            Causcon.findrecord_obj(conn, txt_vett.get("tabdoc_codecauscon"), lbl_vett.get("tabdoc_codecauscon"), null);
        if(comp == null || (comp.equals(txt_vett.get("tabdoc_ivaspeesc")) && txt_vett.get("tabdoc_ivaspeesc").isTextChanged()))
            Tabiva.findrecord_obj(conn, txt_vett.get("tabdoc_ivaspeesc"), lbl_vett.get("tabdoc_ivaspeesc"), null);
        /*----------------------------------+
        | Ricerca descrizioni contropartite |
        +----------------------------------*/
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrsconti_mm")) && txt_vett.get("tabdoc_contrsconti_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrsconti_cc")) && txt_vett.get("tabdoc_contrsconti_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrsconti_ss")) && txt_vett.get("tabdoc_contrsconti_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrsconti_mm"),
                                  txt_vett.get("tabdoc_contrsconti_cc"),
                                  txt_vett.get("tabdoc_contrsconti_ss"),
                                  lbl_vett.get("tabdoc_contrsconti_mm"),
                                  null);
        // Each account is held in three fields, _mm, _cc and _ss. As in the block above, the whole
        // triple is looked up again when any one of its three fields loses focus with changed
        // text. The description is written to the label stored under the _mm key, so changing only
        // the ss part of 1-2-3 to 1-2-4 still refreshes it.
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrscotot_mm")) && txt_vett.get("tabdoc_contrscotot_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrscotot_cc")) && txt_vett.get("tabdoc_contrscotot_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrscotot_ss")) && txt_vett.get("tabdoc_contrscotot_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrscotot_mm"),
                                  txt_vett.get("tabdoc_contrscotot_cc"),
                                  txt_vett.get("tabdoc_contrscotot_ss"),
                                  lbl_vett.get("tabdoc_contrscotot_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contromaggi_mm")) && txt_vett.get("tabdoc_contromaggi_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contromaggi_cc")) && txt_vett.get("tabdoc_contromaggi_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contromaggi_ss")) && txt_vett.get("tabdoc_contromaggi_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contromaggi_mm"),
                                  txt_vett.get("tabdoc_contromaggi_cc"),
                                  txt_vett.get("tabdoc_contromaggi_ss"),
                                  lbl_vett.get("tabdoc_contromaggi_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrspeacc_mm")) && txt_vett.get("tabdoc_contrspeacc_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspeacc_cc")) && txt_vett.get("tabdoc_contrspeacc_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspeacc_ss")) && txt_vett.get("tabdoc_contrspeacc_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrspeacc_mm"),
                                  txt_vett.get("tabdoc_contrspeacc_cc"),
                                  txt_vett.get("tabdoc_contrspeacc_ss"),
                                  lbl_vett.get("tabdoc_contrspeacc_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrspetra_mm")) && txt_vett.get("tabdoc_contrspetra_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspetra_cc")) && txt_vett.get("tabdoc_contrspetra_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspetra_ss")) && txt_vett.get("tabdoc_contrspetra_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrspetra_mm"),
                                  txt_vett.get("tabdoc_contrspetra_cc"),
                                  txt_vett.get("tabdoc_contrspetra_ss"),
                                  lbl_vett.get("tabdoc_contrspetra_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrspeesc_mm")) && txt_vett.get("tabdoc_contrspeesc_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspeesc_cc")) && txt_vett.get("tabdoc_contrspeesc_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrspeesc_ss")) && txt_vett.get("tabdoc_contrspeesc_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrspeesc_mm"),
                                  txt_vett.get("tabdoc_contrspeesc_cc"),
                                  txt_vett.get("tabdoc_contrspeesc_ss"),
                                  lbl_vett.get("tabdoc_contrspeesc_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrincass_mm")) && txt_vett.get("tabdoc_contrincass_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrincass_cc")) && txt_vett.get("tabdoc_contrincass_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrincass_ss")) && txt_vett.get("tabdoc_contrincass_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrincass_mm"),
                                  txt_vett.get("tabdoc_contrincass_cc"),
                                  txt_vett.get("tabdoc_contrincass_ss"),
                                  lbl_vett.get("tabdoc_contrincass_mm"),
                                  null);
        if( comp == null ||
            ((comp.equals(txt_vett.get("tabdoc_contrritacc_mm")) && txt_vett.get("tabdoc_contrritacc_mm").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrritacc_cc")) && txt_vett.get("tabdoc_contrritacc_cc").isTextChanged())
            ||(comp.equals(txt_vett.get("tabdoc_contrritacc_ss")) && txt_vett.get("tabdoc_contrritacc_ss").isTextChanged()))
        )
            Pconti.findrecord_obj(conn,
                                  null,
                                  txt_vett.get("tabdoc_contrritacc_mm"),
                                  txt_vett.get("tabdoc_contrritacc_cc"),
                                  txt_vett.get("tabdoc_contrritacc_ss"),
                                  lbl_vett.get("tabdoc_contrritacc_mm"),
                                  null);
    }

    /**
     * Applies the form's enable flags. stato_dati governs labels, fields, combos, checkboxes, text
     * areas, buttons, the grid and its three buttons. tabdoc_code follows stato_keys, so the key
     * can be locked while the data is editable, or the reverse. A button stored under the
     * tabdoc_code key stays enabled in every state.
     */
    public void settaStato(){
        for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
            if(entry.getKey().equalsIgnoreCase("tabdoc_code"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()){
            if(entry.getKey().equalsIgnoreCase("tabdoc_code"))
                entry.getValue().setEnabled(true);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }
        // The grid and its list, delete and delete-all buttons share the data flag, so rows can
        // only be changed while the data fields can.
        tableinput.setEnabled(baseform.stato_dati);
        btn_table_lis.setEnabled(baseform.stato_dati);
        btn_table_del.setEnabled(baseform.stato_dati);
        btn_table_delall.setEnabled(baseform.stato_dati);
        // Runs after the blanket setEnabled loops so its per-type visibility, and in edit mode its
        // per-type enabling, overrides the uniform state set above.
        settypedoc();
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    /**
     * Switches the form to openmode and fills or clears the fields. When setOpenMode returns false
     * the fields are left untouched and only states are refreshed. Otherwise values come from the
     * row selected in the list, matched to components by map key. When baseform.puli is set, text
     * is emptied, checkboxes cleared and combos put on index 0.
     */
    public void settacampi(int openmode, boolean settaval) {
        if(baseform == null) return;

        // settaval is handed to setOpenMode as it is; its result decides whether the fields are
        // rewritten at all.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if(!ret){
            this.settaStato();
            return;
        }

        try {
            //-------------------------------------------------------------------------
            MyHashMap row = gest_table.getModel().getRowAt( gest_table.getTable().getSelectedRow() );
            // A missing row forces the clearing path even when filling was asked for, so the loops
            // below never read from a null row.
            if(row == null)
                baseform.puli = true;

            //-------------------------------------------------------------------------
            for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
                // Each text field reads the row value stored under its own key; for the account
                // triples that is the _mm, _cc or _ss column, so their stored numbers come back as
                // text.
                if(!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
                if(!baseform.puli)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }
            for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            {
                // tabdoc_typedoc is skipped here because its stored value is not always the combo
                // index; it is converted further down.
                if(entry.getKey().equals("tabdoc_typedoc"))
                    continue;
                if(!baseform.puli)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }
            for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()){
                if(!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            
            // Table Contropartite
            tableinput_model.init();

            // CONTROL FIELDS
            if(!baseform.puli){
                // Tipo documento
                int typedoc = row.getInt("tabdoc_typedoc");
                // Reverses the shift applied by scriviDB. A stored 51 becomes combo index 13 and a
                // stored 50 becomes 12, while stored values up to 12 are used as indices
                // unchanged.
                if(typedoc > 12) typedoc -= 38;
                // Set after the generic loop, so settaStato at the end applies settypedoc to the
                // converted index.
                cmb_vett.get("tabdoc_typedoc").setSelectedIndex(typedoc);

                // Table righe contropartite
                String contrmerci = row.getString("tabdoc_contrmerci");
                // The grid was reset to 20 blank rows just above by init, so rows of a previously
                // shown record do not remain. The stored string holds one mm-cc-ss triple per grid
                // row, joined by "~". For example, "1-2-3~4-5-6" fills row 0 with 1, 2, 3 and row
                // 1 with 4, 5, 6, leaving rows 2 to 19 blank. An empty string leaves every row
                // blank.
                if(!contrmerci.isEmpty()){
                    // The -1 limit keeps empty segments, so a segment that is not three integers
                    // reaches Integer.valueOf and ends in the catch below instead of being
                    // dropped. More segments than the model's 20 rows also end there, through
                    // vett.set.
                    String[] vett_contrmerci = contrmerci.split("~", -1);
                    // The segment position becomes the grid row, and addRow numbers it position
                    // plus one in the index column.
                    for(int count=0; count < vett_contrmerci.length; count++){
                        String[] tmp_mmccss = vett_contrmerci[count].split("-", -1);
                        Integer mm = Integer.valueOf(tmp_mmccss[0]);
                        Integer cc = Integer.valueOf(tmp_mmccss[1]);
                        Integer ss = Integer.valueOf(tmp_mmccss[2]);
                        tableinput_model.addRow(count, mm, cc, ss);
                    }
                }
            }
            
            // Only after every value is in place are the description labels refreshed, all in one
            // pass because comp is null.
            this.settaText(null);
            // Last, so enabling and the electronic-invoice rows reflect both the new open mode and
            // the converted document type.
            settaStato();

        } catch (Exception e) {
            // On any failure the states are still applied, so enabling matches the open mode even
            // when filling stopped partway; the exception is then reported through gest_errore.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    /**
     * Validates the key field and is called when Enter is pressed in it. A blank or all-space code
     * shows a warning, returns focus to the field and gives false. Otherwise the code is passed,
     * untrimmed, to the toolbar's esegui with the btntb_checknew button. The method returns true
     * whatever esegui then does with it.
     */
    public Boolean checkChiavi(){
        String msg = "Campo Obbligatorio";
        //------------------[code]-----------------------------------------------------
        if(txt_vett.get("tabdoc_code").getText().trim().isEmpty()){
            Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("tabdoc_code").requestFocusInWindow();
            return false;
        }

        // Verifico se la chiave esiste già
        ArrayList<String> val_keys = new ArrayList<String>();
        // The key list holds one entry, the code as typed; esegui receives it together with
        // gest_table.
        val_keys.add(txt_vett.get("tabdoc_code").getText());

        baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

        return true;
    }

    /**
     * Each check shows a message, moves focus to the offending field and returns false; the first
     * failing check ends the method. A causmag code without a protocol code fails. So does combo
     * index 4, 7 or 8 without an electronic document type, or an index from 12 up without a
     * payment mode. Existing records then get history checks against movmag and arcfel.
     */
    public Boolean checkDati(){
        // Protocollo obbligatorio se causale di magazzino è impostata
        if(txt_vett.get("tabdoc_codeprot").getText().isEmpty() && !txt_vett.get("tabdoc_codecausmag").getText().isEmpty()){
            Globs.mexbox(context, "Attenzione", "Se impostata la causale di magazzino il codice protocollo è obbligatorio", JOptionPane.ERROR_MESSAGE);
            baseform.setFocus(txt_vett.get("tabdoc_codeprot"));
            return false;
        }
        /*--------------------------------------------+
        | Check per documenti elettronici da emettere |
        +--------------------------------------------*/
        if(cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 4
           || cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 7
           || cmb_vett.get("tabdoc_typedoc").getSelectedIndex() == 8
        ){
            // Matches the rows settypedoc shows for indices 4, 7 and 8, where the codedoc row is
            // visible and enabled in edit mode.
            if(txt_vett.get("tabdoc_ftelcodedoc").getText().isEmpty()){
                Globs.mexbox(context, "Attenzione", "Tipo documento per fattura elettronica obbligatorio!", JOptionPane.ERROR_MESSAGE);
                baseform.setFocus(txt_vett.get("tabdoc_ftelcodedoc"));
                return false;
            }
        }else{
            // From index 12 up only the payment-mode row is shown, so only that code is demanded.
            if(cmb_vett.get("tabdoc_typedoc").getSelectedIndex() >= 12){
                if(txt_vett.get("tabdoc_ftelcodepag").getText().isEmpty()){
                    Globs.mexbox(context, "Attenzione", "Modalità pagamento per fattura elettronica obbligatorio!", JOptionPane.ERROR_MESSAGE);
                    baseform.setFocus(txt_vett.get("tabdoc_ftelcodepag"));
                    return false;
                }
            }
        }

        /*=======================================+
        | Controlli su modifica documento esistente |
        +=======================================*/
        if(!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica){
            // Only an existing record being edited, neither new nor duplicated, is compared with
            // its stored row; a new code has no saved history to protect. If the list yields no
            // row the history checks are skipped.
            MyHashMap row = gest_table.getModel().getRowAt( gest_table.getTable().getSelectedRow() );
            if(row != null){
                /*------------+
                | Causale mag |
                +------------*/
                if( !row.getString("tabdoc_codecausmag").isEmpty()
                  && !row.getString("tabdoc_codecausmag").equalsIgnoreCase( txt_vett.get("tabdoc_codecausmag").getText() )
                ){
                    // Runs when the stored causmag code is non-empty and differs from the field,
                    // compared ignoring case, so "ab" against "AB" is not a change. movmag is
                    // queried for rows carrying the old code and this document's code.
                    DatabaseActions tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
                    tab.where.put("movmag_codemov", row.getString("tabdoc_codecausmag"));
                    tab.where.put("movmag_code", txt_vett.get("tabdoc_code").getText());
                    tab.limit_iniz = 1;
                    ResultSet rs = tab.select();
                    // A non-null result set is taken as an existing movement, so the change is
                    // refused with a message naming the code to restore. The set is closed before
                    // returning false.
                    if(rs != null){
                        String mex = "Non è possibile cambiare la causale di magazzino poichè esistono registrazioni del documento selezionato!\n\n" +
                                     "Si prega di reimpostare la causale "+row.getString("tabdoc_codecausmag")+".\n";
                        Globs.mexbox(context, "Attenzione", mex, JOptionPane.ERROR_MESSAGE);
                        baseform.setFocus(txt_vett.get("tabdoc_codecausmag"));
                        try { rs.close(); }
                        catch (SQLException e) { e.printStackTrace(); }
                        return false;
                    }
                }
                /*----------------------+
                | Variato tipodoc EFEL |
                +----------------------*/
                if( !row.getString("tabdoc_ftelcodedoc").isEmpty()
                  && !row.getString("tabdoc_ftelcodedoc").equalsIgnoreCase( txt_vett.get("tabdoc_ftelcodedoc").getText() )
                ){
                    // Same test against arcfel for a changed ftelcodedoc, using the old type and
                    // this document's code.
                    DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", progname, true, false, false);
                    tab.where.put("arcfel_doctype", row.getString("tabdoc_ftelcodedoc"));
                    tab.where.put("arcfel_doccode", txt_vett.get("tabdoc_code").getText());
                    tab.limit_iniz = 1;
                    ResultSet rs = tab.select();
                    // Here found rows do not block saving: the set is closed first, then the user
                    // is told the stored XML type will follow the new one and is asked whether to
                    // continue.
                    if(rs != null){
                        // Chiudo resultset tabella EFEL
                        try { rs.close(); }
                        catch (SQLException e) { e.printStackTrace(); }
                        // Messaggio bottoni di scelta
                        String mex = "E' stato variato il tipo documento per fattura elettronica."+
                                     "\n\nSono stati trovati dei documenti già emessi con il codice corrente, pertanto, se uno di questi\n"+
                                     "verrà modificato, il tipo fattura elettronica \""+row.getString("tabdoc_ftelcodedoc")+"\" sarà aggiornato a \""+
                                     txt_vett.get("tabdoc_ftelcodedoc").getText()+"\" all'interno del file XML.";
                        // No is the preselected option. Only an explicit Yes lets validation go
                        // on; any other answer, including closing the box, refocuses the field and
                        // returns false.
                        Object[] opt = {"    Si    ", "    No    "};
                        int retmsg = Globs.optbox(context, "Attenzione", mex+"\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if(retmsg != JOptionPane.YES_OPTION){
                            baseform.setFocus(txt_vett.get("tabdoc_ftelcodedoc"));
                            return false;
                        }
                    }
                }
            }
        }
       
        return true;
    }

    /**
     * Builds the record from the form and writes it, returning the result of insert.
     */
    public Boolean scriviDB(){
        boolean ret = false;

        //DATI
        int typedoc = cmb_vett.get("tabdoc_typedoc").getSelectedIndex();
        // From index 12 up, 38 is added, so index 12 is stored as 50 and 13 as 51, while lower
        // indices are stored unchanged; settacampi subtracts 38 from stored values above 12.
        if(cmb_vett.get("tabdoc_typedoc").getSelectedIndex() >= 12)
           typedoc = cmb_vett.get("tabdoc_typedoc").getSelectedIndex()+38;

        // Contropartite merci da sistema
        String contrmerci = "";
        // Packs every grid row, blank ones included, as mm-cc-ss, with "~" between rows and none
        // after the last. For example, with only row 0 set to 1, 2, 3, the 20 rows give
        // "1-2-3~0-0-0~…" with 20 triples in all. Values are read by the contrmerci_* keys through
        // getColIndex, so the column order set in initialize decides which value lands in which
        // position.
        for(int count=0; count < tableinput.getRowCount(); count++){
            contrmerci = contrmerci.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("contrmerci_mm"))) +"-"+
                                           String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("contrmerci_cc"))) +"-"+
                                           String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("contrmerci_ss"))));
            // The separator is skipped after the last row, so splitting on "~" in settacampi
            // yields exactly one segment per row.
            if(count < tableinput.getRowCount()-1)
                contrmerci = contrmerci.concat("~");
        }

        //------------------[code]------------------------------------
        DatabaseActions tab = new DatabaseActions(context, conn, "tabdoc", progname);
        // Code-type fields are trimmed, account parts are read with getInt, combos are stored by
        // selected index and the checkbox as a boolean. The where entry keys the record by the
        // trimmed code.
        tab.values.put("tabdoc_code", txt_vett.get("tabdoc_code").getText().trim());
        tab.values.put("tabdoc_descript", txt_vett.get("tabdoc_descript").getText());
        tab.values.put("tabdoc_typedoc", typedoc);
        tab.values.put("tabdoc_codeprot", txt_vett.get("tabdoc_codeprot").getText().trim());
        tab.values.put("tabdoc_typeprez", cmb_vett.get("tabdoc_typeprez").getSelectedIndex());
        tab.values.put("tabdoc_codecausmag", txt_vett.get("tabdoc_codecausmag").getText().trim());
        tab.values.put("tabdoc_codecauscon", txt_vett.get("tabdoc_codecauscon").getText().trim());        
        tab.values.put("tabdoc_contrmerci", contrmerci);
        tab.values.put("tabdoc_contrsconti_mm", txt_vett.get("tabdoc_contrsconti_mm").getInt());
        tab.values.put("tabdoc_contrsconti_cc", txt_vett.get("tabdoc_contrsconti_cc").getInt());
        tab.values.put("tabdoc_contrsconti_ss", txt_vett.get("tabdoc_contrsconti_ss").getInt());
        tab.values.put("tabdoc_contrscotot_mm", txt_vett.get("tabdoc_contrscotot_mm").getInt());
        tab.values.put("tabdoc_contrscotot_cc", txt_vett.get("tabdoc_contrscotot_cc").getInt());
        tab.values.put("tabdoc_contrscotot_ss", txt_vett.get("tabdoc_contrscotot_ss").getInt());
        tab.values.put("tabdoc_contromaggi_mm", txt_vett.get("tabdoc_contromaggi_mm").getInt());
        tab.values.put("tabdoc_contromaggi_cc", txt_vett.get("tabdoc_contromaggi_cc").getInt());
        tab.values.put("tabdoc_contromaggi_ss", txt_vett.get("tabdoc_contromaggi_ss").getInt());
        tab.values.put("tabdoc_contrspeacc_mm", txt_vett.get("tabdoc_contrspeacc_mm").getInt());
        tab.values.put("tabdoc_contrspeacc_cc", txt_vett.get("tabdoc_contrspeacc_cc").getInt());
        tab.values.put("tabdoc_contrspeacc_ss", txt_vett.get("tabdoc_contrspeacc_ss").getInt());
        tab.values.put("tabdoc_contrspetra_mm", txt_vett.get("tabdoc_contrspetra_mm").getInt());
        tab.values.put("tabdoc_contrspetra_cc", txt_vett.get("tabdoc_contrspetra_cc").getInt());
        tab.values.put("tabdoc_contrspetra_ss", txt_vett.get("tabdoc_contrspetra_ss").getInt());
        tab.values.put("tabdoc_contrspeesc_mm", txt_vett.get("tabdoc_contrspeesc_mm").getInt());
        tab.values.put("tabdoc_contrspeesc_cc", txt_vett.get("tabdoc_contrspeesc_cc").getInt());
        tab.values.put("tabdoc_contrspeesc_ss", txt_vett.get("tabdoc_contrspeesc_ss").getInt());
        tab.values.put("tabdoc_contrincass_mm", txt_vett.get("tabdoc_contrincass_mm").getInt());
        tab.values.put("tabdoc_contrincass_cc", txt_vett.get("tabdoc_contrincass_cc").getInt());
        tab.values.put("tabdoc_contrincass_ss", txt_vett.get("tabdoc_contrincass_ss").getInt());
        tab.values.put("tabdoc_contrritacc_mm", txt_vett.get("tabdoc_contrritacc_mm").getInt());
        tab.values.put("tabdoc_contrritacc_cc", txt_vett.get("tabdoc_contrritacc_cc").getInt());
        tab.values.put("tabdoc_contrritacc_ss", txt_vett.get("tabdoc_contrritacc_ss").getInt());
        tab.values.put("tabdoc_ivaspeesc", txt_vett.get("tabdoc_ivaspeesc").getText().trim());
        tab.values.put("tabdoc_transace", cmb_vett.get("tabdoc_transace").getSelectedIndex());
        tab.values.put("tabdoc_regimece", cmb_vett.get("tabdoc_regimece").getSelectedIndex());
        tab.values.put("tabdoc_ftelcodedoc", txt_vett.get("tabdoc_ftelcodedoc").getText().trim());
        tab.values.put("tabdoc_ftelcodepag", txt_vett.get("tabdoc_ftelcodepag").getText().trim());
        tab.values.put("tabdoc_ftelemittype", cmb_vett.get("tabdoc_ftelemittype").getSelectedIndex());
        tab.values.put("tabdoc_ftelemitforn", chk_vett.get("tabdoc_ftelemitforn").isSelected());
        tab.values.put("tabdoc_note", txa_vett.get("tabdoc_note").getText());
        tab.where.put("tabdoc_code", txt_vett.get("tabdoc_code").getText().trim());
        // Globs.DB_ALL is passed as is; the boolean returned by insert becomes the method's
        // result.
        ret = tab.insert(Globs.DB_ALL);

        return ret;
    }

    /******************************************************************
    Ascoltatore dei bottoni del ToolBar
    *******************************************************************/
    private class TBListener implements ActionListener{
        /**
         * Routes toolbar clicks. The progext button opens the program that belongs to the focused
         * field; print and list search are handled here; every other button goes to the toolbar's
         * esegui.
         */
        public void actionPerformed(ActionEvent event){
            // Which program opens depends only on getCompFocus, so a field not listed below falls
            // through and just gets focus back.
            if(event.getSource() == baseform.getToolBar().btntb_progext){
                // Protocolli
                if(getCompFocus() == txt_vett.get("tabdoc_codeprot")){
                    // When the protocol field holds a code, the launched program receives one
                    // string joined from PAR_TMPKEYS, "=", the key column tabprot_code, "=" and
                    // the code. An empty field passes DEF_STRING. The causmag and causcon branches
                    // build the same string with their own key columns.
                    String params = Globs.DEF_STRING;
                    if(!txt_vett.get("tabdoc_codeprot").getText().isEmpty())
                        params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabprot_code" + "=" + txt_vett.get("tabdoc_codeprot").getText();
                    MyClassLoader.execPrg(context, "ges2270", params, Gest_Lancio.VISMODE_DLG);
                }
                // Tab aliquote iva
                else if(getCompFocus() == txt_vett.get("tabdoc_ivaspeesc"))
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                // Causali di magazzino
                else if(getCompFocus() == txt_vett.get("tabdoc_codecausmag")){
                    String params = Globs.DEF_STRING;
                    if(!txt_vett.get("tabdoc_codecausmag").getText().isEmpty())
                        params = Gest_Lancio.PAR_TMPKEYS + "=" + "causmag_code" + "=" + txt_vett.get("tabdoc_codecausmag").getText();
                    MyClassLoader.execPrg(context, "ges3400", params, Gest_Lancio.VISMODE_DLG);
                }
                // Causali di contabilita
                else if(getCompFocus() == txt_vett.get("tabdoc_codecauscon")){
                    String params = Globs.DEF_STRING;
                    if(!txt_vett.get("tabdoc_codecauscon").getText().isEmpty())
                        params = Gest_Lancio.PAR_TMPKEYS + "=" + "causcon_code" + "=" + txt_vett.get("tabdoc_codecauscon").getText();
                    MyClassLoader.execPrg(context, "ges2200", params, Gest_Lancio.VISMODE_DLG);
                }
                // Tasti Advanced piano conti
                else if(getCompFocus() == txt_vett.get("tabdoc_contrsconti_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrscotot_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contromaggi_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrspeacc_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrspetra_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrspeesc_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrincass_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("tabdoc_contrritacc_mm"))
                    MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
                // Focus goes back to the field that had it when the button was clicked.
                getCompFocus().requestFocusInWindow();
            }
            /*--------------+
            | Stampa lista |
            +--------------*/
            else if(event.getSource() == baseform.getToolBar().btntb_print){
                // The list print runs only in MODE_VIS; in other modes the click does nothing.
                if(baseform.getOpenMode() == Globs.MODE_VIS)
                    MyClassLoader.execPrg(context, "lis2260", "", Gest_Lancio.VISMODE_DLG);
            }
            /*--------------+
            | Ricerca lista |
            +--------------*/
            else if(event.getSource() == baseform.getToolBar().btntb_findlist){
                // Opens the document list; the returned map carries the chosen tabdoc_code.
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", null);
                // An empty map or a blank code means nothing was chosen, so the current list stays
                // as it is.
                if(valoresel.size() == 0 || valoresel.get("tabdoc_code").isEmpty()) return;

                // The filter narrows the list to the single chosen code. Each single quote is
                // doubled for the SQL literal, so O'K becomes 'O''K'. The query then re-runs in
                // MODE_VIS.
                gest_table.DB_FILTRO = " @AND tabdoc_code = '"+valoresel.get("tabdoc_code").replace("'", "''")+"'";
                gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
            }
            /*---------------+
            | Comando locale |
            +---------------*/
            else{
                // Only the save button passes a key list, holding the current code; all other
                // buttons pass null.
                ArrayList<String> val_keys = null;
                // Dati form per trigger di scrittura
                if(event.getSource() == baseform.getToolBar().btntb_salva){
                    val_keys = new ArrayList<String>();
                    val_keys.add(txt_vett.get("tabdoc_code").getText());
                }
                // The outer instance is passed explicitly because this is an inner class; esegui
                // receives the form, the connection, the clicked button, the list and the key
                // list.
                baseform.getToolBar().esegui(ges2260.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
            }
        }
    }

    /**
     * Wires every listener and shortcut. Must run after initialize, since each map entry and
     * button used here is created there.
     */
    public void settaeventi(){
        baseform.setDatiFocus(focusListener);

        /*--------------------------+
        | Eventi su tabella di input|
        +--------------------------*/
        // Richiamo azione per invio e shift+invio
        Action enterPrev = new AbstractAction() {
            // Shift+Enter: stops any edit in progress first, so the typed value is accepted before
            // the selection moves. It then walks left to the nearest editable cell, wrapping to
            // the last column of the row above. For example, from row 3, column 1: column 0 has no
            // editor, so the walk wraps to row 2, column 4, which has none either, and stops on
            // row 2, column 3.
            public void actionPerformed(ActionEvent e) {
                if(tableinput.getCellEditor() != null)
                    tableinput.getCellEditor().stopCellEditing();
                // Prendo coordinate correnti
                int row = tableinput.getSelectedRow();
                int col = tableinput.getSelectedColumn();
                // With nothing selected the column starts at -2 and the row at -1; the walk
                // settles on column 0, and setSelectedCell ignores the move because the row is
                // negative.
                col--;
                while(true){
                    if(col >= 0){
                        if(!tableinput_model.isCellEditable(row, col)){
                            col--;
                            continue;
                        }
                    }else{
                        // Verifico se devo tornare indietro di riga
                        if(row > 0){
                            row -= 1;
                            col = tableinput.getColumnCount()-1;
                            continue;
                        }
                        // At row 0 there is no row above, so the walk stops on column 0 even
                        // though that column has no editor.
                        col = 0;
                    }
                    break;
                }
                tableinput_model.setSelectedCell(row, col, true);
            }
        };
        // Richiamo azione per invio e shift+invio
        Action enterNext = new AbstractAction() {
            // Enter: walks right to the next editable cell, wrapping past the last column to
            // column 0 of the next row, and from the last row back to row 0. For example, from row
            // 5, column 3: column 4 has no editor and column 5 is past the end, so the walk moves
            // to row 6, skips column 0 and selects row 6, column 1.
            public void actionPerformed(ActionEvent e) {
                if(tableinput.getCellEditor() != null)
                    tableinput.getCellEditor().stopCellEditing();
                // Prendo coordinate correnti
                int row = tableinput.getSelectedRow();
                int col = tableinput.getSelectedColumn();
                col++;
                while(true){
                    if(col < tableinput.getColumnCount()){
                        if(tableinput_model.isCellEditable(row, col)){
                            tableinput_model.setSelectedCell(row, col, true);
                            return;
                        }
                        col++;
                        continue;
                    }
                    // Fine riga: passo alla riga successiva
                    if(col == tableinput.getColumnCount()){
                        if(row == tableinput.getRowCount() -1) row = 0;
                        else row++;
                        col = 0;
                    }
                }
            }
        };
        // Aggiungo le action al mio componente table
        tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        // Bound both in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map and in the table's own focused
        // map, so the keys reach these actions whether the table or an editor inside it holds
        // focus. This replaces JTable's default Enter handling; both maps point at the action
        // names registered just below.
        tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        tableinput.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        tableinput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        tableinput.getActionMap().put("enterPrev", enterPrev);
        tableinput.getActionMap().put("enterNext", enterNext);
        // Ricerca conto dal piano dei conti per la riga selezionata
        btn_table_lis.addActionListener(new ActionListener() {
            // Replaces the selected grid row with an account picked from the pconti list. The list
            // is filtered to accounts whose three parts are all non-zero.
            public void actionPerformed(ActionEvent e){
                if(tableinput.getCellEditor() != null)
                    tableinput.getCellEditor().stopCellEditing();
                // Row and column are read before the list opens, so the chosen account goes to the
                // row that was selected when the button was pressed.
                int selrow = tableinput.getSelectedRow();
                int selcol = tableinput.getSelectedColumn();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel.size() != 0){
                    // Senza riga selezionata non posso inserire il conto
                    if(selrow == -1) return;
                    Integer mm = Integer.valueOf(valoresel.get("pconti_mastro"));
                    Integer cc = Integer.valueOf(valoresel.get("pconti_conto"));
                    Integer ss = Integer.valueOf(valoresel.get("pconti_sottoconto"));
                    tableinput_model.addRow(selrow, mm, cc, ss);
                }
            }
        });
        // Blanks the selected row after a Yes/No prompt with No preselected. The row keeps its
        // position and index number rather than being removed.
        btn_table_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                int selrow = tableinput.getSelectedRow();
                // Se non ho righe, esco senza fare niente
                if(selrow == -1) return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if(retmsg != JOptionPane.YES_OPTION) return;
                // Cancello riga
                tableinput_model.delRow(selrow);
            }
        });
        // Blanks every row after confirmation; the grid keeps its fixed 20 rows.
        btn_table_delall.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if(retmsg != JOptionPane.YES_OPTION) return;
                // Cancello tutte le righe
                tableinput_model.delAllRow();
            }
        });
        // Evento cambio combo tabdoc_typedoc
        cmb_vett.get("tabdoc_typedoc").addActionListener(new ActionListener() {
            // Re-evaluates the electronic-invoice rows when the type changes, but only in
            // MODE_MOD; in other modes settaStato applies settypedoc after a record is loaded.
            public void actionPerformed(ActionEvent e) {
                if(baseform.getOpenMode() == Globs.MODE_MOD)
                    settypedoc();
                
            }
        });

        // Each lookup button is tied to its code field and description label; the Fetabdoc and
        // Fetabpag variants take no connection.
        Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("tabdoc_codeprot"), txt_vett.get("tabdoc_codeprot"), null, null, lbl_vett.get("tabdoc_codeprot"));
        Causmag.btnrecord_obj(conn, gl.applic, btn_vett.get("tabdoc_codecausmag"), txt_vett.get("tabdoc_codecausmag"), null, null, lbl_vett.get("tabdoc_codecausmag"));
        Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("tabdoc_codecauscon"), txt_vett.get("tabdoc_codecauscon"), null, null, lbl_vett.get("tabdoc_codecauscon"));
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tabdoc_ivaspeesc"), txt_vett.get("tabdoc_ivaspeesc"), null, null, lbl_vett.get("tabdoc_ivaspeesc"));
        Fetabdoc.btnrecord_obj(gl.applic, btn_vett.get("tabdoc_ftelcodedoc"), txt_vett.get("tabdoc_ftelcodedoc"), null, null, lbl_vett.get("tabdoc_ftelcodedoc"));
        Fetabpag.btnrecord_obj(gl.applic, btn_vett.get("tabdoc_ftelcodepag"), txt_vett.get("tabdoc_ftelcodepag"), null, null, lbl_vett.get("tabdoc_ftelcodepag"));
        // Advanced su contropartite
        btn_vett.get("tabdoc_contrsconti_mm").addActionListener(new ActionListener() {
            // Each account triple's button first focuses its _mm field, then opens the pconti list
            // with the same non-zero filter as the grid. A selection writes mastro, conto and
            // sottoconto into the three fields and the description into the label kept under the
            // _mm key; a null or empty result changes nothing. The seven listeners below repeat
            // this for their own keys.
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrsconti_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrsconti_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrsconti_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrsconti_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrsconti_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrscotot_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrscotot_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrscotot_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrscotot_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrscotot_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrscotot_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contromaggi_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contromaggi_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contromaggi_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contromaggi_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contromaggi_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contromaggi_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrspeacc_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrspeacc_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrspeacc_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrspeacc_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrspeacc_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrspeacc_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrspetra_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrspetra_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrspetra_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrspetra_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrspetra_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrspetra_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrspeesc_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrspeesc_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrspeesc_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrspeesc_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrspeesc_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrspeesc_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrincass_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrincass_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrincass_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrincass_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrincass_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrincass_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        btn_vett.get("tabdoc_contrritacc_mm").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                txt_vett.get("tabdoc_contrritacc_mm").requestFocusInWindow();
                ListParams lp = new ListParams("pconti");
                lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'"+" @AND "+"pconti_conto"+" <> '0'"+" @AND "+"pconti_sottoconto"+" <> '0'";
                HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, null, lp);
                if(valoresel != null && valoresel.size() > 0){
                    txt_vett.get("tabdoc_contrritacc_mm").setText(valoresel.get("pconti_mastro"));
                    txt_vett.get("tabdoc_contrritacc_cc").setText(valoresel.get("pconti_conto"));
                    txt_vett.get("tabdoc_contrritacc_ss").setText(valoresel.get("pconti_sottoconto"));
                    lbl_vett.get("tabdoc_contrritacc_mm").setText(valoresel.get("pconti_descript"));
                }
            }
        });
        
        // Leaving the key field goes through the shared focus listener, and Enter runs
        // checkChiavi; the empty keyReleased and keyTyped overrides keep KeyAdapter's no-op
        // behaviour.
        txt_vett.get("tabdoc_code").addFocusListener(focusListener);
        txt_vett.get("tabdoc_code").addKeyListener(new KeyAdapter(){
            public void keyReleased( KeyEvent e ){}
            public void keyTyped( KeyEvent e ){}
            public void keyPressed( KeyEvent e ){
                int key = e.getKeyCode();
                if(key == KeyEvent.VK_ENTER){
                    checkChiavi();
                }
            }
        });

        /*------------------------------------------------+
        | Collegamento campi, pulsanti e programma esterno |
        +------------------------------------------------*/
        Globs.gest_event(txt_vett.get("tabdoc_codeprot"), btn_vett.get("tabdoc_codeprot"), baseform.getToolBar().btntb_progext );
        // Pairs each code field and its lookup button with the toolbar's progext button, starting
        // with the protocol field just above. Which program opens is then decided in TBListener
        // from the focused field.
        Globs.gest_event(txt_vett.get("tabdoc_codecausmag"), btn_vett.get("tabdoc_codecausmag"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_codecauscon"), btn_vett.get("tabdoc_codecauscon"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_ivaspeesc"), btn_vett.get("tabdoc_ivaspeesc"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_ftelcodedoc"), btn_vett.get("tabdoc_ftelcodedoc"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_ftelcodepag"), btn_vett.get("tabdoc_ftelcodepag"), baseform.getToolBar().btntb_progext );
        // Advanced su contropartite
        Globs.gest_event(txt_vett.get("tabdoc_contrsconti_mm"), btn_vett.get("tabdoc_contrsconti_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contrscotot_mm"), btn_vett.get("tabdoc_contrscotot_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contromaggi_mm"), btn_vett.get("tabdoc_contromaggi_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contrspeacc_mm"), btn_vett.get("tabdoc_contrspeacc_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contrspetra_mm"), btn_vett.get("tabdoc_contrspetra_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contrincass_mm"), btn_vett.get("tabdoc_contrincass_mm"), baseform.getToolBar().btntb_progext );
        Globs.gest_event(txt_vett.get("tabdoc_contrritacc_mm"), btn_vett.get("tabdoc_contrritacc_mm"), baseform.getToolBar().btntb_progext );
    }

    /**
     * On focus loss, passes the component to settaText, so only that field's description is looked
     * up again, and only if its text changed.
     */
    class MyFocusListener implements FocusListener{
        public void focusGained(FocusEvent event) {}
        public void focusLost(FocusEvent event){
            if(event.getSource() instanceof MyTextField && (MyTextField)event.getSource() == txt_vett.get("anacap_dtmac"))
                settaStato();
            settaText(event.getComponent());
        }
    }

    /******************************************************************
    Model Finestra di Immissione
    *******************************************************************/
    class MyTableInputModel extends AbstractTableModel{
        /**
         * Table model for the goods-account grid: a fixed list of 20 MyHashMap rows keyed by the
         * DATA_COLS names contrmerci_ic, _mm, _cc, _ss and _desc. Column headings, widths and keys
         * come from the grid's ListParams. Rows are replaced rather than added or removed, so the
         * count stays 20 through init, addRow, delRow and delAllRow.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Grid this model is bound to. The constructor installs the model on it only when it is
         * not null, yet the column methods read TABLE.lp directly, so the model needs a table.
         */
        private MyTableInput TABLE = null;
        /**
         * Row list; index x holds grid row x, and its contrmerci_ic value is x plus one.
         */
        ArrayList<MyHashMap> vett = null;

        public MyTableInputModel(MyTableInput table) {
            this.TABLE = table;
            if(this.TABLE != null)
                this.TABLE.setModel(this);
            init();
        }

        /**
         * Replaces the row list with 20 fresh rows numbered 1 to 20, with account parts 0 and an
         * empty description, then reports a full data change so the grid redraws. settacampi calls
         * it before loading each record.
         */
        public void init(){
            vett = new ArrayList<MyHashMap>(20);
            MyHashMap row = null;
            for(int x=0; x < 20; x++){
                row = new MyHashMap();
                row.put("contrmerci_ic", new Integer(x+1));
                row.put("contrmerci_mm", new Integer(0));
                row.put("contrmerci_cc", new Integer(0));
                row.put("contrmerci_ss", new Integer(0));
                row.put("contrmerci_desc", new String(""));
                vett.add(row);
            }
            super.fireTableDataChanged();
        }
        
        /**
         * Applies each LARGCOLS entry as the minimum, current and preferred width of its column,
         * so LARGCOLS needs at least as many entries as the column model has columns.
         */
        public void sizeColumns(){
            for(int x=0; x < TABLE.getColumnModel().getColumnCount(); x++){
                TABLE.getColumnModel().getColumn(x).setMinWidth( TABLE.lp.LARGCOLS[x] );
                TABLE.getColumnModel().getColumn(x).setWidth( TABLE.lp.LARGCOLS[x] );
                TABLE.getColumnModel().getColumn(x).setPreferredWidth( TABLE.lp.LARGCOLS[x] );
            }
        }

        /*---------------------+
        | Interface Overridden |
        +---------------------*/
        public int getColumnCount() { return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length); }
        /**
         * Comes from the list, not the table, so it is 20 once init has run and 0 before.
         */
        public int getRowCount() { return (vett == null ? 0 : vett.size()); }
        /**
         * Resolves a column by its heading, since AbstractTableModel.findColumn compares against
         * getColumnName, which returns NAME_COLS. getColIndexModel("Mastro") and
         * getColIndex("contrmerci_mm") both give 1, and an unknown name gives -1.
         */
        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }
        /**
         * Linear search over the DATA_COLS keys, giving -1 when absent. Every contrmerci_* lookup
         * in this form goes through it, so the key order in initialize fixes the column positions.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x=0; x < TABLE.lp.DATA_COLS.length; x++)
                if(TABLE.lp.DATA_COLS[x].equals(columnName)){
                    columnIndex = x;
                    break;
                }
            return columnIndex;
        }
        public String getColName(int columnIndex) { return TABLE.lp.DATA_COLS[columnIndex]; }
        /**
         * Takes a column's class from the value in row 0: Integer for the index and account
         * columns, String for the description. Object is returned when the list is missing or
         * empty, lacks the key, or holds null.
         */
        public Class getColumnClass(int columnIndex) {
            if(vett == null) return Object.class;
            if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
                if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else return Object.class;
            }
            else return Object.class;
        }
        public String getColumnName(int columnIndex) { return TABLE.lp.NAME_COLS[columnIndex]; }
        /**
         * Out-of-range coordinates are ignored, which is where the Enter actions' edge cases end.
         * With focustable set, focus moves to the grid before the cell is selected and scrolled
         * into view.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Controllo corretto posizionamento della selezione
            if(row < 0 || row >= TABLE.getRowCount()) return;
            if(col < 0 || col >= TABLE.getColumnCount()) return;
            if(focustable)
                baseform.setFocus(TABLE);
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
        /**
         * For rows past the end of the list, the account and description columns answer 0 and "".
         * Otherwise the stored Integer, Double or String is returned as it is, or null when the
         * row lacks the key or holds null. A row built by addRow with a zero part has no
         * contrmerci_desc, so its description cell reads null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            // Valori di default per righe oltre l'elenco
            if(rowIndex >= vett.size()){
                if(columnIndex == getColIndex("contrmerci_mm"))
                    return 0;
                if(columnIndex == getColIndex("contrmerci_cc"))
                    return 0;
                if(columnIndex == getColIndex("contrmerci_ss"))
                    return 0;
                if(columnIndex == getColIndex("contrmerci_desc"))
                    return "";
            }
            // Prendo il valore
            if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
                Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = "";
                if(value != null){
                    ret = value;
                    if(value instanceof Integer){
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    }
                    else if(value instanceof Double){
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    }
                    else if(value instanceof String){
                        str_val = (String)value;
                        ret = str_val;
                    }
                }
            }
            return ret;
        }
        /**
         * Stores an edited value under the column's key when the row exists. A change to mm, cc or
         * ss then rereads all three parts; if none is zero, the description is set to STR_NODATA
         * and replaced by the pconti description when a record is found. For example, with 1, 2, 3
         * in a row, typing 4 in ss looks up 1-2-4.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Aggiorno il valore solo se la riga esiste
            if (rowIndex < vett.size())
                vett.get(rowIndex).put(getColName(columnIndex), aValue);
            // Salvo la descrizione nella table relativo al record conto inserito nelle colonne mm, cc e ss
            if(columnIndex == getColIndex("contrmerci_mm") || columnIndex == getColIndex("contrmerci_cc") || columnIndex == getColIndex("contrmerci_ss")){
                // getInt reads the stored values. The editors hand the new value to this method,
                // and it is stored before these reads, so the lookup sees it.
                Integer mm = vett.get(rowIndex).getInt("contrmerci_mm");
                Integer cc = vett.get(rowIndex).getInt("contrmerci_cc");
                Integer ss = vett.get(rowIndex).getInt("contrmerci_ss");
                // If any part is zero no lookup runs and the previous description stays, so
                // clearing only cc keeps the old account's text.
                if(mm != 0 && cc != 0 && ss != 0){
                    ResultSet pconti = Pconti.findrecord(conn, mm, cc, ss, null);
                    // Setto la descrizione della table in base al risultato del record trovato nel piano dei conti
                    vett.get(rowIndex).put("contrmerci_desc", Globs.STR_NODATA);
                    if(pconti != null){
                        try {
                            vett.get(rowIndex).put("contrmerci_desc", pconti.getString("pconti_descript"));
                        } catch (SQLException e) { e.printStackTrace(); }
                    }
                }
            }
            // A full data-changed event can reset the grid's selection, so focus is returned to
            // the grid and the edited cell selected again; the Enter actions then continue from
            // it.
            super.fireTableDataChanged();
            // Forzo il fuoco sulla table con la cella impostata
            TABLE.requestFocusInWindow();
            TABLE.setRowSelectionInterval(rowIndex, rowIndex);
            TABLE.setColumnSelectionInterval(columnIndex, columnIndex);
        }

        /*---------------+
        | Custom methods |
        +---------------*/
        public void addRow(Integer numrow, Integer mm, Integer cc, Integer ss){
            // Replaces row numrow (0-based) with a new row whose index column shows numrow plus
            // one; null parts become 0. The description is looked up as in setValueAt, only when
            // all three parts are non-zero; otherwise the row has no description key. numrow must
            // be below 20, the list size, and a null numrow is ignored.
            if(numrow == null) return;
            // Creo un oggetto MyHashMap per riga
            MyHashMap row = new MyHashMap();

            // Controllo se qualche campo è nullo lo setto a zero di default
            if(mm == null) mm = new Integer(0);
            if(cc == null) cc = new Integer(0);
            if(ss == null) ss = new Integer(0);
            
            // Setto i campi dell'oggetto
            row.put("contrmerci_ic", numrow+1);
            row.put("contrmerci_mm", mm);
            row.put("contrmerci_cc", cc);
            row.put("contrmerci_ss", ss);
            // Salvo la descrizione nella table relativo al record conto inserito nelle colonne mm, cc e ss
            if(mm != 0 && cc != 0 && ss != 0){
                ResultSet pconti = Pconti.findrecord(conn, mm, cc, ss, null);
                // Setto la descrizione della table in base al risultato del record trovato nel piano dei conti
                row.put("contrmerci_desc", Globs.STR_NODATA);
                if(pconti != null){
                    try {
                        row.put("contrmerci_desc", pconti.getString("pconti_descript"));
                    } catch (SQLException e) { e.printStackTrace(); }
                }
            }

            // Sostituisco la riga
            vett.set(numrow, row);

            // Treggo l'evento di modifica avvenuta
            super.fireTableRowsUpdated(numrow, numrow);
        }

        /**
         * Replaces the row with a blank one that keeps its index number. An index outside the list
         * is skipped, but the update event still fires.
         */
        public void delRow(int rowIndex){
            // Creo un oggetto MyHashMap per riga
            if (rowIndex < vett.size()) {
                MyHashMap row = new MyHashMap();
                row.put("contrmerci_ic", rowIndex+1);
                row.put("contrmerci_mm", new Integer(0));
                row.put("contrmerci_cc", new Integer(0));
                row.put("contrmerci_ss", new Integer(0));
                row.put("contrmerci_desc", new String(""));
                vett.set(rowIndex, row);
            }
            // Treggo l'evento di modifica avvenuta
            super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Blanks each row in turn through delRow, then sends one more update event for the whole
         * range.
         */
        public void delAllRow(){
            for(int x=0; x < vett.size(); x++)
                delRow(x);
            super.fireTableRowsUpdated(0, TABLE.getRowCount());
        }

        /**
         * A cell is editable when its column has a cell editor. initialize installs editors only
         * on mm, cc and ss, so the index and description columns stay read-only. A negative row or
         * a missing list gives false.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if(rowIndex < 0 || vett == null) return false;
            // Verifico se ha settato un editor
            if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            else return true;
        }
    }


/**
 * Builds the list, the form and all components into the maps. It has to run before settaeventi and
 * settacampi, which use what it creates.
 */
public void initialize() {
    // Creazione lista parametrizzata normale della maschera
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    // LARGCOLS, NAME_COLS and DB_COLS are parallel: entry i of each describes list column i, so
    // all three need six entries.
    lp.LARGCOLS = new Integer[]{130, 300, 180, 100, 120, 120};
    lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo documento", "Protocollo", "Causale Magazzino", "Causale Contabile"};
    lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc", "tabdoc_codeprot", "tabdoc_codecausmag", "tabdoc_codecauscon"};
    // The query returns all columns plus a tabdoc_typedoc_desc column built by ConvColumn; the
    // third list column displays it.
    lp.QUERY_COLS = "*, "+ ConvColumn.convQueryCol("tabdoc_typedoc","tabdoc_typedoc_desc");
    // With a left join, documents whose causmag code has no matching causmag row still appear in
    // the list.
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    lp.ORDERBY = " ORDER BY tabdoc_code";
    
    // The form receives a TBListener, which is how toolbar clicks reach this class; gest_table is
    // shared with it and passed on to esegui.
    gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    
    // Panel per codice
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
    // Only tabdoc_code sits in the keys panel; settaStato enables it by stato_keys, apart from the
    // data fields.
    new MyLabel(panel_keys1, 1, 22, "Codice del Documento", Integer.valueOf(4), null);
    //----------------[tabdoc_code]---------------------------------------------------------------------------------------------------------
    txt_vett.put("tabdoc_code", new MyTextField(panel_keys1, 12, "W010", null));
    //------------------------------------------------------------------------------
    
    /*----------------------------+
    | Costruzione pannelli centro |
    +----------------------------*/
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
    // Aggiunta elementi (scheda)
    baseform.creapaneltabs(0, null, "Dati Generali");
    // Tab 0 holds the general data and tab 1 the Contropartite grid; panel_tabs.get(0) and get(1)
    // below refer to these indices.
    baseform.creapaneltabs(1, null, "Contropartite");
    baseform.panel_corpo.add(Box.createVerticalStrut(20));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
    panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
    //=========================================================================================================
    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 10, 5), null);
    //------------------[tabdoc_descript]-----------------------------------------------------
    new MyLabel(panel_descript, 1, 0, "Descrizione", null, null);
    txt_vett.put("tabdoc_descript", new MyTextField(panel_descript, 50, "W128", null));
    // Imposto se abilitato il controllo ortografico
    txt_vett.get("tabdoc_descript").setControlloOrtografico(true);
    //=========================================================================================================

    int hgap=3;
    int vgap=3;
    MyPanel panel_tabdatigen = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tabdatigen.setLayout(new BoxLayout(panel_tabdatigen, BoxLayout.PAGE_AXIS));
    panel_tabdatigen.add(Box.createVerticalStrut(20));
    //=========================================================================================================
    MyPanel panel_datigen = new MyPanel(panel_tabdatigen, null, "Dati documento");
    panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
    //----------------[tabdoc_codeprot]--------------------------------------------------------------------------------
    MyPanel panel_codeprot = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_codeprot, 1, 25, "Codice protocollo", null, null);
    txt_vett.put("tabdoc_codeprot", new MyTextField(panel_codeprot, 12, "W010", null));
    btn_vett.put("tabdoc_codeprot", new MyButton(panel_codeprot, 0, 0, null, null, "Lista protocolli", 0));
    lbl_vett.put("tabdoc_codeprot", new MyLabel(panel_codeprot, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_typedoc]--------------------------------------------------------------------------------
    MyPanel panel_typedoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    // The combo's indices are stored through the 38 offset in scriviDB and settacampi, and
    // settypedoc and checkDati test indices 4, 7, 8 and 12 directly, so the order of its items
    // fixes both.
    new MyLabel(panel_typedoc, 1, 25, "Tipo documento", null, null);
    //--------------------------------------
    cmb_vett.put("tabdoc_typedoc", new MyComboBox(panel_typedoc, 40, GlobsBase.TABDOC_TYPEDOC_ITEMS));
    //----------------[tabdoc_typeprez]--------------------------------------------------------------------------------
    MyPanel panel_typeprez = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_typeprez, 1, 25, "Prezzo unitario proposto", null, null);
    //--------------------------------------
    cmb_vett.put("tabdoc_typeprez", new MyComboBox(panel_typeprez, 40, GlobsBase.TABDOC_TYPEPREZ_ITEMS));
    //----------------[tabdoc_codecausmag]--------------------------------------------------------------------------------
    MyPanel panel_codecausmag = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_codecausmag, 1, 25, "Causale di magazzino", null, null);
    txt_vett.put("tabdoc_codecausmag", new MyTextField(panel_codecausmag, 12, "W010", null));
    btn_vett.put("tabdoc_codecausmag", new MyButton(panel_codecausmag, 0, 0, null, null, "Lista causali di magazzino", 0));
    lbl_vett.put("tabdoc_codecausmag", new MyLabel(panel_codecausmag, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_codecauscon]--------------------------------------------------------------------------------
    MyPanel panel_codecauscon = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_codecauscon, 1, 25, "Causale di contabilità", null, null);
    txt_vett.put("tabdoc_codecauscon", new MyTextField(panel_codecauscon, 12, "W010", null));
    btn_vett.put("tabdoc_codecauscon", new MyButton(panel_codecauscon, 0, 0, null, null, "Lista causali di contabilità", 0));
    lbl_vett.put("tabdoc_codecauscon", new MyLabel(panel_codecauscon, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_ivaspeesc]-------------------------------------------------------------------------------
    MyPanel panel_ivaspeesc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_ivaspeesc, 1, 25, "Codice iva per spese escluse", null, null);
    txt_vett.put("tabdoc_ivaspeesc", new MyTextField(panel_ivaspeesc, 12, "W010", null));
    btn_vett.put("tabdoc_ivaspeesc", new MyButton(panel_ivaspeesc, 0, 0, null, null, "Lista codici iva", 0));
    lbl_vett.put("tabdoc_ivaspeesc", new MyLabel(panel_ivaspeesc, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_transace]--------------------------------------------------
    MyPanel panel_transace = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_transace, 1, 25, "Natura transazione CE", null, null);
    cmb_vett.put("tabdoc_transace", new MyComboBox(panel_transace, 55, GlobsBase.TABDOC_TRANSACE_ITEMS));
    //----------------[tabdoc_regimece]--------------------------------------------------
    MyPanel panel_regimece = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_regimece, 1, 25, "Regime CE", null, null);
    cmb_vett.put("tabdoc_regimece", new MyComboBox(panel_regimece, 55, GlobsBase.TABDOC_REGIMECE_ITEMS));
    //=========================================================================================================
    MyPanel panel_fattel = new MyPanel(panel_tabdatigen, null, "Fattura Elettronica/Comunicazione Dati Fatture");
    // The four electronic-invoice rows are stored in pnl_vett under their field keys, so
    // settypedoc can address each row by the same key as its field.
    panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
    //----------------[tabdoc_ftelcodedoc]--------------------------------------------------------------------------------
    pnl_vett.put("tabdoc_ftelcodedoc", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null));
    new MyLabel(pnl_vett.get("tabdoc_ftelcodedoc"), 1, 25, "Tipo documento", null, null);
    //-----------------------------------------------------------------------------------
    txt_vett.put("tabdoc_ftelcodedoc", new MyTextField(pnl_vett.get("tabdoc_ftelcodedoc"), 12, "W010", 
                "Tipo documento basato sulle specifiche del tracciato della fattura elettronica e della comunicazione dati fatture."));
    btn_vett.put("tabdoc_ftelcodedoc", new MyButton(pnl_vett.get("tabdoc_ftelcodedoc"), 0, 0, null, null, "Lista tipi documento (fatturazione elettronica)", 0));
    lbl_vett.put("tabdoc_ftelcodedoc", new MyLabel(pnl_vett.get("tabdoc_ftelcodedoc"), 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_ftelcodepag]--------------------------------------------------------------------------------
    pnl_vett.put("tabdoc_ftelcodepag", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null));
    new MyLabel(pnl_vett.get("tabdoc_ftelcodepag"), 1, 25, "Modalità pagamento", null, null);
    //-----------------------------------------------------------------------------------
    txt_vett.put("tabdoc_ftelcodepag", new MyTextField(pnl_vett.get("tabdoc_ftelcodepag"), 12, "W010", 
                "Modalità pagamento basato sulle specifiche del tracciato della fattura elettronica."));
    btn_vett.put("tabdoc_ftelcodepag", new MyButton(pnl_vett.get("tabdoc_ftelcodepag"), 0, 0, null, null, "Lista tipo pagamento (fatturazione elettronica)", 0));
    lbl_vett.put("tabdoc_ftelcodepag", new MyLabel(pnl_vett.get("tabdoc_ftelcodepag"), 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------[tabdoc_ftelemittype db_ftel]-------------------------------------------------------------------------------
    pnl_vett.put("tabdoc_ftelemittype", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
    new MyLabel(pnl_vett.get("tabdoc_ftelemittype"), 1, 25, "Soggetto emittente", null, null);
    cmb_vett.put("tabdoc_ftelemittype", new MyComboBox(pnl_vett.get("tabdoc_ftelemittype"), 30, GlobsBase.TABDOC_FTELEMITTYPE_ITEMS, false));
    //----------------[tabdoc_ftelemitforn db_ftel]-------------------------------------------------------------------------------
    pnl_vett.put("tabdoc_ftelemitforn", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
    chk_vett.put("tabdoc_ftelemitforn", new MyCheckBox(pnl_vett.get("tabdoc_ftelemitforn"), 1, 0, "Documento emesso/trasmesso dall'Azienda per conto del Fornitore", false));
    //=========================================================================================================
    MyPanel panel_note = new MyPanel(panel_tabdatigen, new FlowLayout(FlowLayout.CENTER, hgap, vgap), "Annotazioni");
    //-------------------[tabdoc_note]--------------------------------------------------------------------------------
    txa_vett.put("tabdoc_note", new MyTextArea(panel_note, 60, 4, 255, ""));
    // Imposto se abilitato il controllo ortografico
    txa_vett.get("tabdoc_note").setControlloOrtografico(true);
    //=========================================================================================================

    MyPanel panel_tabcontrpar = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tabcontrpar.setLayout(new BoxLayout(panel_tabcontrpar, BoxLayout.PAGE_AXIS));
    panel_tabcontrpar.add(Box.createVerticalStrut(20));
    //=========================================================================================================
    MyPanel panel_tableinput = new MyPanel(panel_tabcontrpar, null, "Lista contropartite merci");
    panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));
    //----------------------------------------------------------------------------
    int btn_height = 18;
    int btn_width = 18;
    MyPanel panel_tableinput_tasti = new MyPanel(panel_tableinput, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // The grid buttons are not focusable, so clicking one does not take focus from the grid or its
    // editor; their listeners read the selected row and stop any edit themselves.
    btn_table_lis = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "binocolo.png", null, null, 10);
    btn_table_lis.setFocusable(false);
    btn_table_del = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "segno_meno.png", null, null, 40);
    btn_table_del.setFocusable(false);
    btn_table_delall = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "no.png", null, null, 0);
    btn_table_delall.setFocusable(false);
    //----------------------------------------------------------------------------
    ListParams lp_contrmerci = new ListParams(null);
    // DATA_COLS are the keys of the model's row maps, and their order fixes the positions 0 to 4
    // that getColIndex returns; the five widths and headings line up with them.
    lp_contrmerci.PRG_NAME = progname;
    lp_contrmerci.LISTNAME = "table_contrmerci";
    lp_contrmerci.LARGCOLS = new Integer[]{80, 100, 100, 120, 300};
    lp_contrmerci.NAME_COLS = new String[]{"Indice", "Mastro", "Conto", "Sottoconto", "Descrizione"};
    lp_contrmerci.DATA_COLS = new String[]{"contrmerci_ic", 
                                           "contrmerci_mm", 
                                           "contrmerci_cc", 
                                           "contrmerci_ss", 
                                           "contrmerci_desc"};
    //-------------[table_input]---------------------------------------------
    tableinput = new MyTableInput(gl, gc, lp_contrmerci);
    // The model installs itself on the grid and fills 20 rows; sizeColumns runs after this, so the
    // column model already has the NAME_COLS columns.
    tableinput_model = new ges2260.MyTableInputModel(tableinput);
    // Widths are applied once here from LARGCOLS; later model events do not call it again.
    tableinput_model.sizeColumns();
    //------------------------------------------------------------
    JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
    scrollpane_tableinput.setPreferredSize(new Dimension(500, 250));
    panel_tableinput.add(scrollpane_tableinput);

    //----------------[contrmerci_mm]-----------------------------------------------------------------------------------------------------------
    cell_mm = new MyTextField(null, 10, "N002", null);
    // Only the mm, cc and ss columns get an editor, which makes them the only editable cells and
    // the only stops for the Enter actions.
    tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("contrmerci_mm")).setCellEditor(new MyTableTextFieldEditor(cell_mm));
    //----------------[contrmerci_cc]-----------------------------------------------------------------------------------------------------------
    cell_cc = new MyTextField(null, 10, "N002", null);
    tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("contrmerci_cc")).setCellEditor(new MyTableTextFieldEditor(cell_cc));
    //----------------[contrmerci_ss]-----------------------------------------------------------------------------------------------------------
    cell_ss = new MyTextField(null, 10, "N005", null);
    tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("contrmerci_ss")).setCellEditor(new MyTableTextFieldEditor(cell_ss));
    //=========================================================================================================

    MyPanel panel_contraltre = new MyPanel(panel_tabcontrpar, null, "Contropartite Aggiuntive");
    panel_contraltre.setLayout(new BoxLayout(panel_contraltre, BoxLayout.PAGE_AXIS));
    //-------------------------------------------------------------------------
    MyPanel panel_contrsconti = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // Each account is three fields keyed _mm, _cc and _ss, with its list button and description
    // label stored under the _mm key; settaText, the list listeners and scriviDB all rely on these
    // keys.
    new MyLabel(panel_contrsconti, 1, 25, "Conto sconti su imponibile", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrsconti_mm", new MyTextField(panel_contrsconti, 3, "N002", null));
    txt_vett.put("tabdoc_contrsconti_cc", new MyTextField(panel_contrsconti, 3, "N002", null));
    txt_vett.put("tabdoc_contrsconti_ss", new MyTextField(panel_contrsconti, 5, "N005", null));
    btn_vett.put("tabdoc_contrsconti_mm", new MyButton(panel_contrsconti, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrsconti_mm", new MyLabel(panel_contrsconti, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrscotot = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrscotot, 1, 25, "Conto sconti/maggiorazioni su totale", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrscotot_mm", new MyTextField(panel_contrscotot, 3, "N002", null));
    txt_vett.put("tabdoc_contrscotot_cc", new MyTextField(panel_contrscotot, 3, "N002", null));
    txt_vett.put("tabdoc_contrscotot_ss", new MyTextField(panel_contrscotot, 5, "N005", null));
    btn_vett.put("tabdoc_contrscotot_mm", new MyButton(panel_contrscotot, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrscotot_mm", new MyLabel(panel_contrscotot, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contromaggi = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contromaggi, 1, 25, "Conto omaggi", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contromaggi_mm", new MyTextField(panel_contromaggi, 3, "N002", null));
    txt_vett.put("tabdoc_contromaggi_cc", new MyTextField(panel_contromaggi, 3, "N002", null));
    txt_vett.put("tabdoc_contromaggi_ss", new MyTextField(panel_contromaggi, 5, "N005", null));
    btn_vett.put("tabdoc_contromaggi_mm", new MyButton(panel_contromaggi, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contromaggi_mm", new MyLabel(panel_contromaggi, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrspeacc = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrspeacc, 1, 25, "Conto spese accessorie", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrspeacc_mm", new MyTextField(panel_contrspeacc, 3, "N002", null));
    txt_vett.put("tabdoc_contrspeacc_cc", new MyTextField(panel_contrspeacc, 3, "N002", null));
    txt_vett.put("tabdoc_contrspeacc_ss", new MyTextField(panel_contrspeacc, 5, "N005", null));
    btn_vett.put("tabdoc_contrspeacc_mm", new MyButton(panel_contrspeacc, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrspeacc_mm", new MyLabel(panel_contrspeacc, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrspetra = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrspetra, 1, 25, "Conto spese trasporto", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrspetra_mm", new MyTextField(panel_contrspetra, 3, "N002", null));
    txt_vett.put("tabdoc_contrspetra_cc", new MyTextField(panel_contrspetra, 3, "N002", null));
    txt_vett.put("tabdoc_contrspetra_ss", new MyTextField(panel_contrspetra, 5, "N005", null));
    btn_vett.put("tabdoc_contrspetra_mm", new MyButton(panel_contrspetra, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrspetra_mm", new MyLabel(panel_contrspetra, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrspeesc = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrspeesc, 1, 25, "Conto spese escluse", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrspeesc_mm", new MyTextField(panel_contrspeesc, 3, "N002", null));
    txt_vett.put("tabdoc_contrspeesc_cc", new MyTextField(panel_contrspeesc, 3, "N002", null));
    txt_vett.put("tabdoc_contrspeesc_ss", new MyTextField(panel_contrspeesc, 5, "N005", null));
    btn_vett.put("tabdoc_contrspeesc_mm", new MyButton(panel_contrspeesc, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrspeesc_mm", new MyLabel(panel_contrspeesc, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrincass = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrincass, 1, 25, "Conto importi incassati", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrincass_mm", new MyTextField(panel_contrincass, 3, "N002", null));
    txt_vett.put("tabdoc_contrincass_cc", new MyTextField(panel_contrincass, 3, "N002", null));
    txt_vett.put("tabdoc_contrincass_ss", new MyTextField(panel_contrincass, 5, "N005", null));
    btn_vett.put("tabdoc_contrincass_mm", new MyButton(panel_contrincass, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrincass_mm", new MyLabel(panel_contrincass, 1, 40, "", null, Globs.LBL_BORD_1));
    //----------------------------------------------------------------------------
    MyPanel panel_contrritacc = new MyPanel(panel_contraltre, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contrritacc, 1, 25, "Conto ritenuta d'acconto", null, null);
    //------------------------------
    txt_vett.put("tabdoc_contrritacc_mm", new MyTextField(panel_contrritacc, 3, "N002", null));
    txt_vett.put("tabdoc_contrritacc_cc", new MyTextField(panel_contrritacc, 3, "N002", null));
    txt_vett.put("tabdoc_contrritacc_ss", new MyTextField(panel_contrritacc, 5, "N005", null));
    btn_vett.put("tabdoc_contrritacc_mm", new MyButton(panel_contrritacc, 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_vett.put("tabdoc_contrritacc_mm", new MyLabel(panel_contrritacc, 1, 40, "", null, Globs.LBL_BORD_1));
    //=========================================================================================================
    
    // Set del primo elemento a fuoco
    baseform.setFirstKeyFocus(txt_vett.get("tabdoc_code"));
}

/**
 * Closes the program only while the exit button is enabled. A dialog host is disposed; otherwise
 * the panel is removed from Main.tabprog.
 */
public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
        if(context.getTopLevelAncestor().getClass() == JDialog.class)
            ((JDialog)context.getTopLevelAncestor()).dispose();
        else
            Main.tabprog.remove(context);
        System.out.println("Uscita "+gl.applic);
        // The connection is released after the window or tab has been closed, then baseform is
        // finalized.
        Globs.DB.disconnetti(conn, false);
        if(baseform != null)
            baseform.finalize();
    }
}
}
