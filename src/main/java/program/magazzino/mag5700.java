/*
 * Builds a form that lists, for one destination zone, every subject address record (varind joined
 * to clifor) and shows whether a document with the chosen code and date already exists for each
 * one. The user can then open that document or create it. The constructor opens the connection,
 * builds the components with initialize, wires listeners with settaeventi and sets the start mode
 * through settacampi. The Aggiorna button drives MyTableOrigModel.getData, which validates the
 * header, builds a HAVING-filtered query and runs it inside a SwingWorker, filling the row list
 * VETT. For each row, findTesdoc looks up the existing document and its shipping and carrier
 * descriptions. The form and the table model share the inherited component maps (txt_vett,
 * lbl_vett, btn_vett, cmb_vett), keyed by field name, and azioneOrdine re-reads a row with
 * findTesdoc after launching the document program.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * The component maps used throughout (txt_vett, lbl_vett, btn_vett, cmb_vett, pnl_vett) are not
 * declared here and come from Application. Every get by key here expects that key to have been put
 * in initialize, and a missing key fails at the first lookup.
 */
public class mag5700 extends Application {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Program name passed to Pers_Form, to the toolbar's esegui, to the table's
     * ListParams.PRG_NAME and to the DatabaseActions that reads tesdoc.
     */
    private String       progname   = "mag5700";
    /**
     * Connection opened in the constructor and used by every lookup, list and query in this form;
     * finalize hands it back through Globs.DB.disconnetti.
     */
    public  Connection   conn       = null;
    /**
     * Created at field initialisation so it already exists when settaeventi hands it to
     * baseform.setDatiFocus; on focus loss it refreshes the description label of the field just
     * left.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Settings row read from Abildocs for this application; the constructor only uses it to
     * prefill the document code with abildocs_docpredef.
     */
    private MyHashMap    abildocs_app           = null;    // abiltabdoc applic
    
    // Dichiarazione componenti testata/righe documento
    private MyButton            btn_orig_lis          = null;
    private MyButton            btn_orig_insord       = null;
    private MyLabel             lbl_orig_find         = null;
    private MyTextField         txt_orig_find         = null;
    private MyButton            btn_orig_find         = null;
    /**
     * The table and its model are created together in initialize; the model's constructor installs
     * itself on the table and builds the columns.
     */
    private MyTableInput        table_orig            = null;
    private MyTableOrigModel    table_orig_model      = null;

    /**
     * Shows the row count, written only by check_update_totals ("00" when there are no rows).
     */
    private MyLabel             lbl_orig_totcount     = null;

    /**
     * Set by MyFocusListener each time a MyTextField loses focus.
     */
    private MyTextField         obj_lostfocus  = null;    // Ultimo textField che ha perso il focus

    /**
     * Supplies the toolbar, the progress panel, the focus helper, the open mode and stato_dati;
     * finalize sets it to null, which also makes any later finalize call return at its first
     * check.
     */
    public  Pers_Form           baseform       = null;

    // ????????????????? COSTRUTTORE MODULO ??????????????????????????????????
    // ----------------------------------------------------------------
    
    public mag5700(Gest_Lancio gl,String args) {

        // Attiva connessione al Database mediante variabile ambiente "conn"
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // When no connection is obtained the error is shown and finalize is called, but baseform
        // is still null at that point, so finalize returns at once and the form is never built.
        if (conn == null ) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }
        
        // Imposta environment
        this.gl      = gl;
        // gc has to exist before initialize, because initialize passes it to MyTableInput;
        // gc.setComponents runs only after initialize has created the components it colours.
        this.gc      = new Gest_Color(gl.applic);

        // Prepara form
        initialize();
        gc.setComponents(this);

        // Recupera il documento predefinito
        abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn,this.gl.applic));
        // When Abildocs returns a settings row, its default document code is written into
        // tesdoc_code; settacampi below then resolves that code's description through
        // settaText(null).
        if (abildocs_app != null) {
            txt_vett.get("tesdoc_code").setText(abildocs_app.getString("abildocs_docpredef"));
        }

        // Order matters: settaeventi needs the components from initialize, settaPredef writes
        // today's date, and settacampi(MODE_NOPRINT, true) calls settaText(null), which refreshes
        // every description label, the prefilled document code included.
        settaeventi();
        settaPredef();
        settacampi(Globs.MODE_NOPRINT,true);
        
        // Predispone focus al primo campo input
        SwingUtilities.invokeLater(new Runnable() {
            // Queued on the event thread, so the focus move runs only after the constructor has
            // finished building and configuring the form.
            public void run() {
                baseform.setFocus(txt_vett.get("zonadest"));
            }
        });

    }
    
    // ????????????????? FUNZIONI VIRTUALI MODULO ???????????????????????????????????
    // ----------------------------------------------------------------
    
    // Controlla che la zona di destinazione sia impostata
    public boolean check_list(boolean mex) {
        
        // Only checks that the zone text is non-empty; whether the code exists shows through the
        // label that settaText fills via Tabzone. getData stops before loading when this returns
        // false.
        if (txt_vett.get("zonadest").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Zona non valida!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("zonadest"));
            return false;
        }

        return true;
    }

    public void settaPredef() {

        // The date is written only while the field is visible; it is taken in the DATE_DBS format
        // and given to setMyText.
        String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true);
        
        // Scrive la data di registrazione a video con la data odierna
        if (txt_vett.get("docdateiniz").isVisible()) {
            txt_vett.get("docdateiniz").setMyText(currdate);
        }
        
    }
    
    // Gestisce la dicitura in etichetta a seconda dei differenti casi
    public void  settaText(Component comp) {
     
        try {
            
            ResultSet tabdoc = null;
            
            // With comp null every label is refreshed, and with a component only that field's
            // label is refreshed, and only when its text changed. The label is first set to
            // STR_NODATA and replaced by the description when a tabdoc record is found. A document
            // whose tabdoc_typedoc is not 1 is rejected: the field and label are cleared, focus
            // returns to the field and a warning is shown.
            if ( comp == null || (comp.equals(txt_vett.get("tesdoc_code")) && txt_vett.get("tesdoc_code").isTextChanged())) {
                tabdoc = Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText());
                lbl_vett.get("tesdoc_code").setText(Globs.STR_NODATA);
                if (tabdoc != null) {
                    if (tabdoc.getInt("tabdoc_typedoc") != 1) {
                        txt_vett.get("tesdoc_code").setText("");
                        txt_vett.get("tesdoc_code").requestFocusInWindow();
                        lbl_vett.get("tesdoc_code").setText("");
                        Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
                    } else {
                        lbl_vett.get("tesdoc_code").setText(tabdoc.getString("tabdoc_descript"));
                    }
                }
            }
            // tabdoc stays null unless the lookup ran and returned a record, so the close only
            // happens for a record actually read.
            if (tabdoc != null) {
                tabdoc.close();
            }
            
        } catch(SQLException e) {
            Globs.gest_errore(context,e,true,false);
        }

        // The subject lookup uses the current subject type from the combo's index, so the same
        // code can resolve to a different subject after the type is changed.
        if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
            Clifor.findrecord_obj(conn, cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_vett.get("clifor_iniz"), Globs.STR_CAMPOINIZ);
        }

        if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_vett.get("clifor_fine"), Globs.STR_CAMPOFINE);
        }

        // The zone code's description is resolved the same way through Tabzone into the zone
        // label.
        if (comp == null || (comp.equals(txt_vett.get("zonadest")) && txt_vett.get("zonadest").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zonadest"), lbl_vett.get("zonadest"), null);
        }
    }

    // Setta lo stato delle variabili comuni del dialogo
    public void settaStato() {
        
        // Componenti di default
        // -------------------------------------------------------
        for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
            // Every component held in the four maps follows baseform.stato_dati, as left by the
            // setOpenMode call made just before in settacampi.
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Componenti specifici
        // -------------------------------------------------------
        btn_orig_find.setEnabled(baseform.stato_dati);

        // Abilita/disabilita i componenti associati al DatabaseActions tab
        gl.setKeysData(Gest_Lancio.OPT_NULL,(HashMap)lbl_vett,(HashMap)txt_vett,(HashMap)txa_vett,(HashMap)btn_vett,(HashMap)cmb_vett,(HashMap)chk_vett,(HashMap)rad_vett,(HashMap)pnl_vett);

    }

    // Configura tutti i componenti del form
    public void settacampi(int openmode,boolean settaval) {

        // getData calls this with MODE_PRINT before loading and done() calls it with MODE_NOPRINT
        // afterwards, so the mode switch, the full label refresh and the enabled state are
        // reapplied around every load.
        baseform.setOpenMode(openmode,true);
        settaText(null);
        
        settaStato();
        
    }

    // Ritorna true se tutti i dati chiave sono corretti
    public Boolean checkChiavi() {
        
        // No key fields to validate in this form, so key validation never blocks.
        return true;
    }
    
    // Ritorna true se tutti i dati sono corretti
    public Boolean checkDati() {
        
        // Effettua controlli sui campi
        // -------------------------------------------------
        if (txt_vett.get("tesdoc_code").getText().isEmpty()) {
            // Checks run in this order and stop at the first failure, moving focus to the
            // offending field: document code non-empty, its tabdoc type equal to 1, date
            // non-empty, and confirmation when the date is not today. azioneOrdine calls this
            // before creating a new document.
            Globs.mexbox(context, "Attenzione", "Codice documento non valido!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("tesdoc_code"));
            return false;
        } else {
            // If Tabdoc.findrecord returns null the code is accepted by this check; settaText
            // shows STR_NODATA in the label for that case.
            ResultSet tabdoc = Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText());
            if (tabdoc != null) {
                try {
                    if (tabdoc.getInt("tabdoc_typedoc") != 1) {
                        Globs.mexbox(context, "Attenzione", "Tipo documento non valido!", JOptionPane.WARNING_MESSAGE);
                        baseform.setFocus(txt_vett.get("tesdoc_code"));
                        tabdoc.close();
                        return false;
                    }
                    tabdoc.close();
                } catch(SQLException e) {
                    Globs.gest_errore(context, e, true, false);
                }
            }
        }

        if ( txt_vett.get("docdateiniz").getText().isEmpty() ) {
            Globs.mexbox(context, "Attenzione", "Data documento non valida!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("docdateiniz"));
            return false;
        } else {
            // Both sides are in DB date form and compared as text; when they differ the user is
            // asked, with "No" (opt[1]) as the default, and any answer other than index 0, the
            // "Si" button, makes the check fail.
            String dtcur = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
            String dtreg = txt_vett.get("docdateiniz").getDateDB();
            if (!dtcur.equalsIgnoreCase(dtreg)) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "La data di registrazione è diversa dalla data odierna, Proseguire comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) {
                    return false;
                }
            }
        }
        
        return true;
    }

    // Nessuna scrittura su database da effettuare
    public Boolean scriviDB() {

        // This form writes nothing itself; documents are written by the programs launched from
        // azioneOrdine.
        return true;

    }
    
    // ----------------------------------------------------------------
    // ???????????? CLASSE LISTENER TOOLBAR ??????????????????????????????????
    // ----------------------------------------------------------------
    
    private class TBListener implements ActionListener {
        
        /**
         * The external-program button opens the management program matching the focused field:
         * ges2260 for the document code, ges0200 or ges0300 for the subject codes depending on
         * whether the combo selects TYPE_CLI, and ges3500 for the zone. Every other toolbar button
         * is passed to the toolbar's own esegui.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == baseform.getToolBar().btntb_progext) {

                // Set var for Prog Esterno chiamato
                if (getCompFocus() == txt_vett.get("tesdoc_code")) {
                    MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
                    if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI) {
                        MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
                    } else {
                        MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
                    }
                } else if (getCompFocus() == txt_vett.get("zonadest")) {
                    MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
                }
                // Focus goes back to the component that had it, whether or not a program was
                // launched.
                getCompFocus().requestFocusInWindow();

                return;
                
            } else {
                baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
            }
        }
    }
    
    // ----------------------------------------------------------------
    // ??????? AZIONE ALLA PRESSIONE DEL BOTTONE ??????????????????????????????
    // ----------------------------------------------------------------
    
    private void azioneClifor(int rowIndex,int colIndex) {

        // getRowAt returns null for an index outside VETT, for example -1 when nothing is
        // selected, and then nothing is launched.
        MyHashMap row = table_orig_model.getRowAt(rowIndex);
        if (row == null) return;
        
        String progra = "ges0200";
        if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
            progra = "ges0300";
        }
        
        String params = Globs.DEF_STRING;
        
        // The subject code is passed under PAR_TMPKEYS; for subject code 125 the argument reads
        // PAR_TMPKEYS + "=clifor_code=125".
        params = Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+row.getInt("clifor_code");
        MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
    }
    
    /**
     * The branch depends on ordine_code, which findTesdoc filled when the row was loaded: a
     * non-empty code opens that existing document, an empty one starts a new document for the
     * subject. In both cases the row is afterwards re-read with findTesdoc and repainted, so the
     * "Estremi Ordine" column shows the current state of the document.
     */
    private void azioneOrdine(int rowIndex,int colIndex) {

        MyHashMap row = table_orig_model.getRowAt(rowIndex);
        if (row == null) return;

        if (!row.getString("ordine_code").isEmpty()) {

            String progra = "ven0400";
            if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
                progra = "acq0400";
            }
            // Key fields are joined as name=value pairs separated by "~". For code ABC, number 12,
            // empty group and subject 125 the result is
            // PAR_FIXKEYS=tesdoc_code=ABC~tesdoc_date=<date>~tesdoc_num=12~tesdoc_group=~tesdoc_cliforcode=125.
            String params = Gest_Lancio.PAR_FIXKEYS+"="
                          + "tesdoc_code"+"="+row.getString("ordine_code")
                          + "~"+"tesdoc_date"+"="+row.getDateDB("ordine_date")
                          + "~"+"tesdoc_num"+"="+row.getInt("ordine_num")
                          + "~"+"tesdoc_group"+"="+row.getString("ordine_group")
                          + "~"+"tesdoc_cliforcode"+"="+row.getInt("clifor_code");
            // A space separates this second parameter group, which passes DEFTABINDEX=2 and the
            // row's destination code varind_code as tesdoc_coddes_1.
            params += " "+Gest_Lancio.PAR_CONFAPP+"="+"DEFTABINDEX=2"+"~"+"tesdoc_coddes_1"+"="+row.getString("varind_code");
            MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG,true,true);

            // Aggiorna gli estremi dell'ordine della riga
            table_orig_model.findTesdoc(row);
            table_orig_model.fireTableRowsUpdated(rowIndex,rowIndex);
            
        } else {
            
            // Controlla se è possibile inserire un nuovo ordine
            if (!checkDati()) return;
            
            // The program is picked by subject type: acq0400 for TYPE_FOR, ven0400 for any other
            // index.
            String progra = "ven0400";
            if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
                progra = "acq0400";
            }
            String params = Gest_Lancio.PAR_TMPKEYS+"="
                          + "tesdoc_date"+"="+txt_vett.get("docdateiniz").getDateDB()
                          + "~"+"tesdoc_cliforcode"+"="+row.getString("clifor_code");
            params += " "+Gest_Lancio.PAR_CONFAPP+"="+"DEFTABINDEX=2"+"~"+"tesdoc_coddes_1"+"="+row.getString("varind_code");
            MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG,true,true);

            // Aggiorna gli estremi dell'ordine della riga
            table_orig_model.findTesdoc(row);
            table_orig_model.fireTableRowsUpdated(rowIndex,rowIndex);
            
        }

    }
    
    // ----------------------------------------------------------------
    // ??????????? AZIONI ALLA PRESSIONE DEI BOTTONI ????????????????????????
    // ----------------------------------------------------------------
    
    public void settaeventi() {

        // Registers focusListener through baseform, so leaving a data field triggers settaText for
        // that field.
        baseform.setDatiFocus(focusListener);

        // Inizializza e assegna event listeners componenti
        table_orig.addKeyListener(
            new KeyListener () {
                public void keyReleased(KeyEvent e) {}
                public void keyTyped(KeyEvent e) {}
                public void keyPressed(KeyEvent e) {
                    // With an empty table or no selected row every key press is consumed here.
                    // Otherwise F3 opens or creates the row's document and F7 clicks the toolbar's
                    // external-program button.
                    int rowIndex = table_orig.getSelectedRow();
                    int colIndex = table_orig.getSelectedColumn();
                    if (rowIndex == -1 || table_orig.getRowCount() == 0) {
                        e.consume();
                        return;
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F3) {
                        e.consume();
                        azioneOrdine(rowIndex,colIndex);
                    } else
                    if (e.getKeyCode() == KeyEvent.VK_F7) {
                        e.consume();
                        baseform.getToolBar().btntb_progext.doClick();
                    }
                }
           }
        );
        
        table_orig.addMouseListener(
            new MouseListener() {
                public void mouseReleased(MouseEvent e) {
                }
                public void mousePressed(MouseEvent e) {
                }
                public void mouseExited(MouseEvent e) {
                }
                public void mouseEntered(MouseEvent e) {
                }
                public void mouseClicked(MouseEvent e) {
                    int rowIndex = table_orig.getSelectedRow();
                    // The column comes from the click's x position rather than from the selection
                    // model; clicks on a disabled table or with no selected row are ignored.
                    int colIndex = table_orig.getColumnModel().getColumnIndexAtX(e.getX()); // Colonna sulla quale si e' fatto click
                    if (!table_orig.isEnabled() || rowIndex < 0) {
                        return;
                    }
                    // Only a double click acts, and it does the same as F3 and the "Ordine"
                    // button.
                    if (e.getClickCount() == 2) {
                        azioneOrdine(rowIndex,colIndex);
                        e.consume();
                        return;
                    }
                }
            }
        );
        
        table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting())
                    return;
                
                int rowIndex = table_orig.getSelectedRow();
                int colIndex = table_orig.getSelectedColumn();
                
                if (table_orig.getRowCount() == 0 || rowIndex == -1) {
                    return;
                }
                
            }
        });

        btn_orig_find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Any open cell editor is stopped before getData clears and replaces the rows.
                if (table_orig.getCellEditor() != null) {
                    table_orig.getCellEditor().stopCellEditing();
                }
                table_orig_model.getData();
            }
        });

        // Toglie INVIO e Shift-INVIO dai tasti di spostamento del focus del campo di ricerca
        Set forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter is removed from the forward focus keys of the search field (and Shift+Enter from
        // the backward keys below), so Enter reaches the KeyAdapter and starts a search instead of
        // moving focus.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
        txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        
        Set backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
        txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        
        txt_orig_find.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter in the search field runs exactly what the Aggiorna button runs.
                    btn_orig_find.doClick();
                }
            }
        });

        // Bottone Gestione anagrafica soggetto
        btn_orig_lis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) {
                    table_orig.getCellEditor().stopCellEditing();
                }
                // Needs a selected row; with multiple selection getSelectedRow gives the first
                // selected one.
                if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
                    return;
                }
                int rowIndex = table_orig.getSelectedRow();
                int colIndex = table_orig.getSelectedColumn();
                azioneClifor(rowIndex,colIndex);
            }
        });

        // Bottone Inserisci Ordini
        btn_orig_insord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) {
                    table_orig.getCellEditor().stopCellEditing();
                }
                // When nothing is selected getSelectedRow returns -1, and azioneOrdine stops at
                // its null row.
                if (!table_orig.isEnabled()) {
                    return;
                }
                azioneOrdine(table_orig.getSelectedRow(),table_orig.getSelectedColumn());
            }
        });

        btn_vett.get("tesdoc_code").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                txt_vett.get("tesdoc_code").requestFocusInWindow();
                ListParams lp = new ListParams("tabdoc");
                // The document list is restricted to tabdoc_typedoc 1 and to causmag_typesogg
                // equal to the combo's subject type; the LEFT JOIN on causmag is what makes
                // causmag_typesogg available to that filter.
                lp.WHERE += " @AND "+"tabdoc_typedoc"+" = "+1;
                lp.WHERE += " @AND "+"causmag_typesogg"+" = "+cmb_vett.get("clifor_codetype").getSelectedIndex();
                lp.JOIN  = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
                HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                // An empty map means nothing was picked; otherwise the chosen code is written and
                // settaText is asked to resolve its description.
                if (valoresel.size() != 0) {
                    txt_vett.get("tesdoc_code").setMyText(valoresel.get("tabdoc_code"));
                    settaText(txt_vett.get("tesdoc_code"));
                }
            }
        });
        // The zone button, zone field and zone label are wired together by the Tabzone helper.
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest"), txt_vett.get("zonadest"),null, null, lbl_vett.get("zonadest"));
        
        btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                txt_vett.get("clifor_iniz").requestFocusInWindow();
                ListParams lp = new ListParams("clifor");
                // Limita la lista ai codici non superiori al codice finale
                if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
                    lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
                }
                lp.LISTNAME = "clifor_iniz";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_codetype").getSelectedIndex(), lp);
                if (valoresel.size() != 0) {
                    // Code and name come straight from the picked list row, so no database lookup
                    // is needed here.
                    txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
                    lbl_vett.get("clifor_iniz").setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });
        btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                txt_vett.get("clifor_fine").requestFocusInWindow();
                ListParams lp = new ListParams("clifor");
                // Mirror of the start-code list: with start code 10 only codes >= 10 are offered.
                if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
                    lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
                }
                lp.LISTNAME = "clifor_fine";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_codetype").getSelectedIndex(), lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
                    lbl_vett.get("clifor_fine").setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });
        
        cmb_vett.get("clifor_codetype").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Changing the subject type only closes any open cell edit; the rows already shown
                // stay until the next Aggiorna.
                if (table_orig.getCellEditor() != null) {
                    table_orig.getCellEditor().stopCellEditing();
                }
            }
        });

        // Links each lookup field with its list button and with the toolbar's external-program
        // button.
        Globs.gest_event(txt_vett.get("tesdoc_code"), btn_vett.get("tesdoc_code"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zonadest"), btn_vett.get("zonadest"), baseform.getToolBar().btntb_progext);
        
    }
    
    // Classe gestione focus
    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent event) {
        }
        /**
         * Remembers the text field that lost focus and refreshes only its label; components that
         * are not mapped text fields match no branch in settaText.
         */
        public void focusLost( FocusEvent event ) {
            if (event.getSource() instanceof MyTextField) {
                obj_lostfocus = (MyTextField)event.getSource();
            }
            settaText(event.getComponent());
        }
    }
    
    // ----------------------------------------------------------------
    // ???????? INIZIALIZZAZIONE PARTE RELATIVA ALLA TABLE ORIG ????????????
    // ----------------------------------------------------------------
    
    // Stabilisce il modello della JTable ORIG
    class MyTableOrigModel extends AbstractTableModel {

        /**
         * Rows live in VETT as one MyHashMap per row, keyed by column name. Columns are described
         * by the parallel arrays in TABLE.lp (LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS), where
         * the same index always means the same column.
         */
        private static final long serialVersionUID = 1L;

        // ----------------------------------------------------------------
        // ????????????? CAMPI DI CLASSE ???????????????????????????????????????
        // ----------------------------------------------------------------
        
        private MyTableInput        TABLE = null;
        /**
         * Alias of this, so the SwingWorker class declared inside getData can reach the model's
         * VETT and fire its events.
         */
        private MyTableOrigModel    MODEL = this;
        private MyTableInputColumns MODEL_COL = null;
        /**
         * Row data in display order; delAllRow replaces the list object, so other code must go
         * through the model instead of keeping a reference to it.
         */
        private ArrayList<MyHashMap> VETT = null;
        
        // ----------------------------------------------------------------
        // ????????????? COSTRUTTORE CLASSE ???????????????????????????????????
        // ----------------------------------------------------------------
        
        public MyTableOrigModel(MyTableInput table) {
            // The model is installed before createDefaultColumnsFromModel because the columns are
            // built from getColumnCount and getColumnName; sizeColumns then applies LARGCOLS. With
            // a null table MODEL_COL stays null and sizeColumns does nothing.
            super();
            VETT = new ArrayList<MyHashMap>();
            this.TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
                MODEL_COL = new MyTableInputColumns();
                TABLE.setColumnModel(MODEL_COL);
                TABLE.createDefaultColumnsFromModel();
                sizeColumns();
            }
        }
        
        // ----------------------------------------------------------------
        // ??????????? METODI OVERRIDE CLASSE ??????????????????????????????????
        // ----------------------------------------------------------------
        
        public void sizeColumns() {
            
            if (MODEL_COL == null) return;

            // Each column gets the same value as minimum, current and preferred width, so LARGCOLS
            // needs at least as many entries as there are columns.
            for(int x=0;x<MODEL_COL.getColumnCount(false);x++) {
                MODEL_COL.getColumn(x,false).setMinWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x,false).setWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x,false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        // Carica l'elenco dei soggetti della zona selezionata
        public void getData() {
            
            // With the search field empty the column definitions are reset to the same six columns
            // set in initialize; with search text the current definitions are kept.
            if (txt_orig_find.getText().isEmpty()) {
                TABLE.lp.LARGCOLS  = new Integer[]{Integer.valueOf(310),Integer.valueOf(120),Integer.valueOf(160),Integer.valueOf(180),Integer.valueOf(200),Integer.valueOf(350)};
                TABLE.lp.NAME_COLS = new String[]{"Soggetto","Contatti","Indirizzo","Estremi Ordine","Tipo Spedizione","Vettore 1"};
                TABLE.lp.DATA_COLS = new String[]{"clifor_ragsoc_pers","clifor_telefono_1_pers","clifor_ragind_pers","estremiordine","tabsped_descript","tabvett_descript"};
                TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false};
            }
            
            // Clears the rows and signals a structure change so the table rebuilds its columns,
            // then re-applies LARGCOLS to the rebuilt columns.
            delAllRow();
            super.fireTableStructureChanged();
            sizeColumns();
            
            // Validation runs after clearing, so a missing zone leaves an empty table and no query
            // is run.
            if (!check_list(true)) return;          
            // The form is switched to MODE_PRINT for the load; done() switches it back to
            // MODE_NOPRINT, and SwingWorker runs done() even when doInBackground returns early.
            settacampi(Globs.MODE_PRINT,false);
            
            class MyTask extends SwingWorker<Object, Object > {
                
                /**
                 * rs is filled by the query thread, and ret can be set to RET_CANCEL by the
                 * Annulla listener while the query is running.
                 */
                private ResultSet rs = null;
                private DatabaseActions tab = null;
                private String    query = "";
                private String    ret = Globs.RET_OK;
                
                @Override
                protected String doInBackground() {

                    // This DatabaseActions runs the query, and its ps_query is the statement the
                    // Annulla listener cancels.
                    tab = new DatabaseActions(context,conn,"clifor",null);
                    
                    // Each filter is prefixed with the placeholder "@AND". The subject type filter
                    // is always first, so there is always one placeholder for the HAVING
                    // replacement below.
                    String WHERE = " @AND clifor_codetype = "+cmb_vett.get("clifor_codetype").getSelectedIndex();

                    // Stabilisce un filtro di selezione sui soggetti in base al range codici selezionati
                    if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                        WHERE += " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
                    }
                    if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                        WHERE += " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
                    }

                    if (!txt_orig_find.getText().isEmpty()) {

                        // Formatta la data in formato MySQL
                        String txtricerca = txt_orig_find.getText();
                        // Text shaped like dd/mm/yyyy (length 10, slashes at positions 2 and 5) is
                        // rearranged to yyyy-mm-dd. Digits are not checked, so "ab/cd/efgh"
                        // becomes "efgh-cd-ab".
                        if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
                            txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);
                        }
                        // Aggiunge un carattere di escape a \ e al carattere '
                        txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''");
                        
                        String[] ric_cols = {"clifor_code","clifor_ragsoc","varind_ragind","varind_ragcap","varind_ragcom","varind_ragprv",
                                "varind_telefono_1","varind_telefono_2","varind_telefono_3","varind_telefono_4"};

                        // All ten columns are ORed inside one parenthesised group, and the last
                        // column closes it. For "x" the result is " @AND (clifor_code LIKE '%x%'
                        // OR clifor_ragsoc LIKE '%x%' OR ... OR varind_telefono_4 LIKE '%x%')".
                        WHERE += " @AND (";
                        for (int x = 0; x<ric_cols.length; x++) {
                            if (x == ric_cols.length-1) {
                                WHERE += ric_cols[x]+" LIKE '%"+txtricerca+"%')";
                            } else {
                                WHERE += ric_cols[x]+" LIKE '%"+txtricerca+"%' OR ";
                            }
                        }
                    }
                    
                    // The first placeholder becomes HAVING and the rest become AND: " @AND
                    // clifor_codetype = 0 @AND clifor_code >= 10" turns into " HAVING
                    // clifor_codetype = 0 AND clifor_code >= 10".
                    WHERE = WHERE.replaceFirst("@AND", "HAVING");
                    WHERE = WHERE.replaceAll("@AND",   "AND");


                    // Costruisce la stringa con la query che cerca l'elenco c/clienti
                    // -------------------------------------------------------------------
                    int varind_type = 0;
                    // The address records looked up are of type 1 for TYPE_FOR and of type 0 for
                    // any other subject type.
                    if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
                        varind_type = 1;
                    }
                    // Raddoppia gli apici e le barre rovesciate del codice zona
                    String zonadest = txt_vett.get("zonadest").getText().replace("\\", "\\\\").replace("'", "''");
                    // The RIGHT JOIN keeps every varind row, but the HAVING on clifor_codetype
                    // drops rows without a matching subject. The result is one row per address
                    // record of this type and zone paired with its subject, so a subject with two
                    // addresses in the zone appears twice; rows are sorted by company name.
                    query = "SELECT * FROM clifor RIGHT JOIN varind ON varind_type = "+varind_type+" AND varind_cliforcode"+" = clifor_code AND varind_zona = '"+zonadest+"'"+WHERE+" ORDER BY ".concat("clifor_ragsoc ASC");

                    setMessage(1,"Ricerca soggetti...");
                    
                    // Esegue la query in un thread separato
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            rs = tab.selectQuery(query);
                        }
                    });
                    
                    // Rimuove i vecchi listener dal bottone annulla evitando possibili effetti indesiderati
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    
                    // Inizializza un nuovo listener per il bottone annulla
                    // per impostare l'annullamento e bloccare il ciclo di ritorno dati...
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            
                            // Once cancellation is set, further clicks are ignored. The user must
                            // confirm, then the listener removes itself, sets the cancel flag and
                            // cancels the running statement. If the cancel call throws, the flag
                            // is still set, so the checks below stop the processing.
                            if (baseform.progress.isCancel()) return;
                            
                            Object[] opt = { "    Si    ", "    No    " };
                            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                            if (retmsg != 0) {
                                return;
                            }
                            
                            // Toglie l'attivazione del bottone per evitare
                            // il reinvio di piu comandi di annullamento
                            baseform.progress.btn_annulla.removeActionListener(this);
                            
                            baseform.progress.setCancel(true);
                            try {
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null,e1,true,false);
                            }

                            return;
                        }
                    });
                    
                    // Lancia il Thread di ricerca
                    t.start();
                    
                    // ATTENDE IL TERMINE DEL TASK FACENDO WAIT DEL CHILD
                    try {
                        // An interrupt while waiting is reported as a cancellation.
                        t.join();
                    } catch (InterruptedException e1) {
                        return Globs.RET_CANCEL;
                    }
                    
                    // Se l'operazione è stata annullata interrompe l'elaborazione
                    if (baseform.progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }

                    // Controlla se ci sono record
                    // -------------------------------------------------------------------
                    if (rs == null) {
                        return Globs.RET_NODATA;
                    }
                    
                    // Elabora i record trovati
                    // -------------------------------------------------------------------
                    try {
                        
                        MyHashMap values = null;

                        // The row count is taken by moving to the last row, then the cursor is put
                        // back on the first row; this needs a scrollable result set.
                        rs.last();
                        int totrecords = rs.getRow();

                        baseform.progress.init(0,totrecords,0,false);
                        
                        rs.first();
                        while(!rs.isAfterLast()) {
                            
                            if (baseform.progress.isCancel()) {
                                return Globs.RET_CANCEL;
                            }

                            baseform.progress.setval(rs.getRow());
                            setMessage(1,"Elaborazione Record "+rs.getRow()+" di "+totrecords);
                            // Integer percentage of rows processed: row 3 of 12 gives 300 / 12 =
                            // 25 %.
                            setMessage(2,(rs.getRow()*100)/totrecords+" %");

                            values = new MyHashMap();
                            values.putRowRS(rs,false);
                            
                            // Campo nome soggetto personalizzato
                            String tmp_ragsoc = "<HTML>";
                            tmp_ragsoc = tmp_ragsoc.concat(values.getInt("clifor_code")+" - "+values.getString("clifor_ragsoc"));
                            if (!values.getString("clifor_email_gen").isEmpty()) {
                                tmp_ragsoc = tmp_ragsoc.concat("<BR>&nbsp&nbsp - Email: "+values.getString("clifor_email_gen"));
                            }
                            tmp_ragsoc = tmp_ragsoc.concat("</HTML>");
                            values.put("clifor_ragsoc_pers",tmp_ragsoc);
                            
                            // Campo telefono personalizzato
                            String tmp_telef = "<HTML>";
                            // Each of the four phone slots takes the address-record number,
                            // falling back to the subject's own. Slots after the first are
                            // prefixed with <BR>. For example, an empty varind_telefono_1,
                            // clifor_telefono_1 "X" and varind_telefono_2 "Y" give
                            // "<HTML>X<BR>Y</HTML>".
                            if (!values.getString("varind_telefono_1").isEmpty()) tmp_telef = tmp_telef.concat(values.getString("varind_telefono_1"));
                            else if (!values.getString("clifor_telefono_1").isEmpty()) tmp_telef = tmp_telef.concat(values.getString("clifor_telefono_1"));
                            if (!values.getString("varind_telefono_2").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("varind_telefono_2"));
                            else if (!values.getString("clifor_telefono_2").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("clifor_telefono_2"));
                            if (!values.getString("varind_telefono_3").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("varind_telefono_3"));
                            else if (!values.getString("clifor_telefono_3").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("clifor_telefono_3"));
                            if (!values.getString("varind_telefono_4").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("varind_telefono_4"));
                            else if (!values.getString("clifor_telefono_4").isEmpty()) tmp_telef = tmp_telef.concat("<BR>"+values.getString("clifor_telefono_4"));
                            tmp_telef = tmp_telef.concat("</HTML>");
                            values.put("clifor_telefono_1_pers",tmp_telef);

                            // Campo indirizzo personalizzato
                            String tmp_ragind = "<HTML>"+values.getString("varind_ragind")+" "+values.getString("varind_ragnum");
                            if (!values.getString("varind_ragcap").isEmpty() || !values.getString("varind_ragcom").isEmpty()) {
                                tmp_ragind = tmp_ragind.concat("<BR>"+values.getString("varind_ragcap")+" "+values.getString("varind_ragcom"));
                            }
                            if (!values.getString("varind_ragprv").isEmpty()) {
                                tmp_ragind = tmp_ragind.concat(" ("+values.getString("varind_ragprv")+")");
                            }
                            tmp_ragind = tmp_ragind.concat("</HTML>");
                            values.put("clifor_ragind_pers",tmp_ragind);

                            // Dichiara predefiniti estremiordine, ordine_code, ordine_date, ordine_num, ordine_group
                            values.put("estremiordine",Globs.DEF_STRING);
                            values.put("ordine_code",Globs.DEF_STRING);
                            values.put("ordine_date",Globs.DEF_STRING);
                            values.put("ordine_num",Globs.DEF_INT);
                            values.put("ordine_group",Globs.DEF_STRING);
                            
                            // Ricerca il documento collegato
                            findTesdoc(values);
                            
                            // This is MyTask's addRow, which only appends to VETT without firing
                            // events; the table is told once, in done().
                            addRow(values);

                            rs.next();

                        }
                    } catch(SQLException e) {
                        Globs.gest_errore(context,e,true,false);
                    }
                    
                    return ret;
                    
                }
                
                @Override
                protected void done() {
                    
                    // done() runs on the event thread, so the single data-changed event for all
                    // rows added in the background is fired from there.
                    MODEL.fireTableDataChanged();
                    
                    setMessage(3,null);
                    settacampi(Globs.MODE_NOPRINT,false);
                    
                    // With no rows the user is told so and focus goes to the table; otherwise the
                    // first cell is selected with focus and the count label is updated.
                    if (VETT.size() == 0) {
                        Globs.mexbox(context, "Informazione", "Nessun soggetto trovato!", JOptionPane.INFORMATION_MESSAGE);
                        baseform.setFocus(table_orig);
                    } else {
                        setSelectedCell(0,0,true);
                        table_orig_model.check_update_totals();
                    }

                    return;
                }
                
                /**
                 * Empty or null maps are not added.
                 */
                public void addRow(MyHashMap values) {
                    if (values == null || values.isEmpty()) {
                        return;
                    }
                    MODEL.VETT.add(values);
                }
                
                /**
                 * Modes 0 to 2 write the matching line of the progress panel, mode 3 closes the
                 * panel, and any other value does nothing.
                 */
                public void setMessage(int mode,String str) {
                    switch(mode) {
                        case 0:
                            baseform.progress.setmex(0,str);
                            break;
                        case 1:
                            baseform.progress.setmex(1,str);
                            break;
                        case 2:
                            baseform.progress.setmex(2,str);
                            break;
                        case 3:
                            baseform.progress.finish();
                            break;
                    }
                }
                
            }
            
            // getData runs from a button action on the event thread, so the invokeLater queues
            // execute after the current event. The progress init below therefore runs first, and
            // doInBackground later re-inits the bar with the real row count.
            final MyTask mytask = new MyTask();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mytask.execute();
                }
            });
            baseform.progress.init(0,100,0,true);

        }
        
        /**
         * Both counts guard against null, so an unconfigured table reports zero columns or rows.
         */
        public int getColumnCount() { return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length; }
        public int getRowCount() { return VETT == null ? 0 : VETT.size(); }
        
        /**
         * Returns -1, boxed as Integer, when no column has that data name.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        // Ritorna il nome della colonna nel database in base al suo index
        public String getColName(int columnIndex) {
            // Out-of-range indexes give "", the key setValueAt would then write under.
            if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
                return TABLE.lp.DATA_COLS[columnIndex];
            } else {
                return "";
            }
        }

        public Class getColumnClass(int columnIndex) {
            
            // IMPORTANTE: Non usare MODEL.getRowCount() causa LOOP col MODEL.fireTableDataChanged();
            if (VETT == null) {
                return Object.class;
            }

            // The class is taken from the first row's value for that column; with no rows, or a
            // null value, Object is used.
            if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }
        
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        public void setSelectedCell(int row, int col, boolean focustable) {
            
            // Out-of-range coordinates are ignored. Otherwise the single cell is selected and
            // scrolled into view, and focus moves to the table only when focustable is set.
            if (row < 0 || row >= TABLE.getRowCount()) return;
            if (col < 0 || col >= TABLE.getColumnCount()) return;

            if (focustable) {
                TABLE.requestFocusInWindow();
            }
            
            TABLE.setRowSelectionInterval(row,row);
            TABLE.setColumnSelectionInterval(col,col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,true));
            
        }
        
        // Ricerca una stringa di testo nella tabella
        public void searchText(String text) {

            // Searches case-insensitively for the literal text, starting from the row after the
            // current selection and wrapping past the end. The first row containing it in any
            // column is selected without moving focus. Cells hold HTML, so markup such as "BR" can
            // also match.
            if (TABLE.getRowCount() == 0) {
                return;
            }

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            
            // With no selection the start becomes row 1, so row 0 is checked last. From the last
            // of 5 rows the start wraps to row 0.
            if (rowIndex == -1) {
                rowIndex = 0;
            }
            
            if (rowIndex+1 < TABLE.getRowCount()) {
                rowIndex++;
            } else {
                rowIndex = 0;
            }

            int rownum  = TABLE.getRowCount();
            
            int findrow = rowIndex;
            int findcol = 0;

            while (!trovato) {
                
                for (int col=0; col < TABLE.getColumnCount(); col++) {

                    String strtable = String.valueOf(TABLE.getValueAt(findrow, col));

                    if (strtable != null) {
                        if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                            trovato = true;
                            findcol = col;
                            break;
                        }
                    }
                }
                
                if (trovato) {
                    setSelectedCell(findrow, findcol, false);
                    return;
                } else {
                    findrow++;
                    if (findrow == rownum) {
                        findrow = 0;
                    }
                    // Coming back to the starting row means every row was checked without a match,
                    // and the search ends with the selection unchanged.
                    if (findrow == rowIndex) {
                        return;
                    }
                }
            }
        }
        
        // ----------------------------------------------------------------
        // ???????????? METODI PERSONALIZZATI CLASSE ??????????????????????????
        // ----------------------------------------------------------------
        
        public MyHashMap getRowAt(int rowIndex) {
            // Null for any index outside VETT, which lets callers pass getSelectedRow directly.
            if (VETT == null || rowIndex < 0 || rowIndex >= VETT.size()) return null;
            return VETT.get(rowIndex);
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object ret = null;
            
            // Returns the stored value as is, or null when the row has no key for that column or
            // holds null there.
            if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                
                Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

                Integer val_integer = Globs.DEF_INT;
                Double  val_double  = Globs.DEF_DOUBLE;
                String  val_string  = Globs.DEF_STRING;

                if (value != null) {
                    if (value instanceof Integer) {
                        val_integer = (Integer)value;
                        val_string  = String.valueOf(val_integer);
                    } else
                    if (value instanceof Double) {
                        val_double = (Double)value;
                        val_string = String.valueOf(val_double);
                    } else
                    if (value instanceof String) {
                        val_string = (String)value;
                        val_integer = Globs.chartoint(val_string);
                    }
                    ret = value;
                }
            }

            return ret;
            
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // The value is stored under the column's data name, then the row is repainted and the
            // count label refreshed.
            if (rowIndex < VETT.size()) {
                VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            }
            super.fireTableRowsUpdated(rowIndex,rowIndex);
            check_update_totals();
        }

        public void addRow(MyHashMap row,Integer index) {
            
            // A null index appends at the end; an index larger than the row count is rejected
            // (with 3 rows, index 5 is ignored while 3 appends). After inserting, the new row's
            // first cell is selected and the table gets focus.
            if (VETT == null || row == null) return;
            
            if (index != null && index > VETT.size()) return;
            
            if (index == null) {
                index = VETT.size();
            }
            
            VETT.add(index, row);
            super.fireTableRowsInserted(index,index);
            check_update_totals();
            
            setSelectedCell(index, 0, true);
            
        }

        public void dupRow() {
        }
        
        public void delRow(int rowIndex) {

            // Removes the row and notifies the table; an index outside VETT throws from
            // ArrayList.remove.
            VETT.remove(rowIndex);
            
            super.fireTableRowsDeleted(rowIndex,rowIndex);
            check_update_totals();
            
        }
        
        public void delAllRow() {
        
            // A new list object is used, so any earlier reference to VETT keeps the old rows.
            VETT = new ArrayList<MyHashMap>();
            
            super.fireTableRowsDeleted(0,TABLE.getRowCount());
            check_update_totals();
            
        }

        // Cerca il documento (tesdoc)
        public void findTesdoc(MyHashMap row) {
            
            // The document is looked up only when both the document code and the date are set.
            if (txt_vett.get("tesdoc_code").getText().isEmpty()) return;
            if (txt_vett.get("docdateiniz").getText().isEmpty()) return;
            if (row == null) return;

            // The document is selected by five keys: document code, date, subject type, subject
            // code and destination code varind_code. Different destinations of the same subject
            // therefore find different documents.
            DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,false,false,false);
            tab_tesdoc.where.put("tesdoc_code",txt_vett.get("tesdoc_code").getText());
            tab_tesdoc.where.put("tesdoc_date",txt_vett.get("docdateiniz").getDateDB());
            tab_tesdoc.where.put("tesdoc_typesogg",row.getInt("clifor_codetype"));
            tab_tesdoc.where.put("tesdoc_cliforcode",row.getInt("clifor_code"));
            tab_tesdoc.where.put("tesdoc_coddes_1",row.getString("varind_code"));

            // Fields are reset before the lookup so a row whose document no longer exists shows
            // empty order data, and azioneOrdine then treats it as new.
            row.put("ordine_code",Globs.DEF_STRING);
            row.put("ordine_date",Globs.DEF_STRING);
            row.put("ordine_num",Globs.DEF_INT);
            row.put("ordine_group",Globs.DEF_STRING);
            row.put("estremiordine",Globs.DEF_STRING);
            row.put("tabsped_descript",Globs.DEF_STRING);
            row.put("tabvett_descript",Globs.DEF_STRING);

            ResultSet tesdoc = tab_tesdoc.select();
            if (tesdoc != null) {
                try {
                    row.put("ordine_code",tesdoc.getString("tesdoc_code"));
                    row.put("ordine_date",tesdoc.getString("tesdoc_date"));
                    row.put("ordine_num",tesdoc.getInt("tesdoc_num"));
                    row.put("ordine_group",tesdoc.getString("tesdoc_group"));
                    // Summary text for the "Estremi Ordine" column, with the date converted to the
                    // display format. Code ABC, number 12 and group B give "(ABC) del <date> n.
                    // 12/B".
                    String estremiordine = "("+tesdoc.getString("tesdoc_code")+")"+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"))+" n. "+tesdoc.getInt("tesdoc_num");
                    if (!tesdoc.getString("tesdoc_group").isEmpty()) {
                        estremiordine = estremiordine.concat("/"+tesdoc.getString("tesdoc_group"));
                    }
                    if (!tesdoc.getString("tesdoc_codspedoc").isEmpty()) {
                        // Shipping and carrier descriptions are read only when the document has
                        // those codes, and otherwise stay empty.
                        ResultSet tabsped = Tabsped.findrecord(conn, tesdoc.getString("tesdoc_codspedoc"));
                        if (tabsped != null) {
                            row.put("tabsped_descript",tabsped.getString("tabsped_descript"));
                            tabsped.close();
                        }
                    }
                    if (!tesdoc.getString("tesdoc_codvett_1").isEmpty()) {
                        ResultSet tabvett = Tabvett.findrecord(tesdoc.getString("tesdoc_codvett_1"));
                        if (tabvett != null) {
                            row.put("tabvett_descript",tabvett.getString("tabvett_descript"));
                            tabvett.close();
                        }
                    }
                    tesdoc.close();
                    // estremiordine is stored last, so an SQLException partway through can leave
                    // ordine_code set while the summary column stays empty.
                    row.put("estremiordine",estremiordine);
                } catch(SQLException err) {
                    Globs.gest_errore(context,err,true,false);
                }
            }

        }
        
        /**
         * An empty table shows "00"; otherwise the plain count, e.g. 7 rows shows "7".
         */
        public void check_update_totals() {

            // Setta valori predefiniti
            lbl_orig_totcount.setText("00");

            if (VETT == null || VETT.size() == 0) return;

            // Setta il numero di record
            lbl_orig_totcount.setText(""+VETT.size());

        }
        
        public boolean isCellEditable(int rowIndex,int columnIndex) {
            // Editability comes from ABIL_COLS, which is all false in both column setups here.
            return TABLE.lp.ABIL_COLS[columnIndex];
        }

        // ??????????? FUNZIONI PERSONALIZZATE PER GESTIONE MOVIMENTO RIGHE ???????????????
        // -------------------------------------------------------------------
        
        private int gcd(int i,int j) {
            // Euclid's algorithm: gcd(6,4) = gcd(4,2) = gcd(2,0) = 2.
            return j == 0 ? i : gcd(j, i%j);
        }
        
        /**
         * Rotates v[a..b) right by shift in place by following gcd(size, r) cycles. For [A,B,C,D]
         * with shift 1: r=3, g=1, and the cycle writes D to 0, C to 3, B to 2 and A to 1, giving
         * [D,A,B,C]. A negative shift rotates left, and shift 0 leaves the list unchanged.
         */
        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            
            int size = b - a;
            int r = size - shift;
            int g = gcd(size, r);
            
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a+to);
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a+to, v.get(a+from));
                    to = from;
                }
                v.set(a+to, tmp);
            }
        }

        // Muove i record dell'array alla posizione desiderata
        public void moveRow(int start, int end, int to) {

            int first, last;
                
            // Moving the block start..end up (shift < 0) rotates the span to..end left; moving it
            // down rotates start..to+end-start right. Rows 2..3 moved to 5 give shift 3 and span
            // 2..6, and [b2,b3,c4,c5,c6] becomes [c4,c5,c6,b2,b3].
            int shift = to - start;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(VETT, first, last+1, shift);
            super.fireTableRowsUpdated(first, last);
        }

    };
    
// ----------------------------------------------------------------
// ??????????????? INIZIALIZZAZIONE E PREPARAZIONE FORM ?????????????????????
// ----------------------------------------------------------------
    
    public void initialize() {
        
        // Inizializza il toolbar e prepara il baseform
        baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
        // baseform must exist before anything below, because every panel is added to
        // baseform.panel_corpo and the table shares gl and gc with it.
        baseform.panel_corpo.add(Box.createVerticalStrut(20));

        pnl_vett.put("pnl_testata_1",new MyPanel(baseform.panel_corpo,null,"Dati ordine"));
        pnl_vett.get("pnl_testata_1").setLayout(new BoxLayout(pnl_vett.get("pnl_testata_1"), BoxLayout.PAGE_AXIS));
        
        // Each lookup row puts its text field, list button and description label under the same
        // key, which is how settaText, settaStato and the list buttons find them.
        pnl_vett.put("tesdoc_code",new MyPanel(pnl_vett.get("pnl_testata_1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
        new MyLabel(pnl_vett.get("tesdoc_code"),1,15,"Codice",null,null);
        txt_vett.put("tesdoc_code",new MyTextField(pnl_vett.get("tesdoc_code"),12,"W010",null));
        btn_vett.put("tesdoc_code",new MyButton(pnl_vett.get("tesdoc_code"),0,0,null,null,"Lista documenti",5));
        lbl_vett.put("tesdoc_code",new MyLabel(pnl_vett.get("tesdoc_code"),1,40,"",null,Globs.LBL_BORD_1));

        pnl_vett.put("pnl_chiavidoc_2",new MyPanel(pnl_vett.get("pnl_testata_1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
        new MyLabel(pnl_vett.get("pnl_chiavidoc_2"),1,15,"Data",Integer.valueOf(2),null);
        // The date has only a text field, with no list button or description label.
        txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("pnl_chiavidoc_2"),12,"date",null));

        pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_testata_1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
        new MyLabel(pnl_vett.get("pnl_zonadest"),1,15,"Zona destinazione",Integer.valueOf(2),null);
        txt_vett.put("zonadest",new MyTextField(pnl_vett.get("pnl_zonadest"),12,"W010",null));
        btn_vett.put("zonadest",new MyButton(pnl_vett.get("pnl_zonadest"),0,0,null,null,"Lista",5));
        lbl_vett.put("zonadest",new MyLabel(pnl_vett.get("pnl_zonadest"),1,40,"",null,Globs.LBL_BORD_1));
        
        baseform.panel_corpo.add(Box.createVerticalStrut(5));
        
        MyPanel panel_filtrisogg = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,2,2),"Filtri Soggetto");
        panel_filtrisogg.setLayout(new BoxLayout(panel_filtrisogg, BoxLayout.PAGE_AXIS));

        pnl_vett.put("clifor_codetype",new MyPanel(panel_filtrisogg,new FlowLayout(FlowLayout.CENTER,2,2),null));
        lbl_vett.put("clifor_codetype",new MyLabel(pnl_vett.get("clifor_codetype"),1,0,"Tipo soggetto",Integer.valueOf(2),null));
        // The combo's selected index is used directly as clifor_codetype in queries and compared
        // with Clifor.TYPE_CLI and TYPE_FOR.
        cmb_vett.put("clifor_codetype",new MyComboBox(pnl_vett.get("clifor_codetype"),15,GlobsBase.CLIFOR_TYPE_ITEMS));

        pnl_vett.put("clifor_iniz",new MyPanel(panel_filtrisogg,new FlowLayout(FlowLayout.CENTER,2,2),null));
        new MyLabel(pnl_vett.get("clifor_iniz"),1,10,"Dal codice",Integer.valueOf(2),null);
        txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N007",null));
        btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",5));
        lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,50,"",null,Globs.LBL_BORD_1));

        pnl_vett.put("clifor_fine",new MyPanel(panel_filtrisogg,new FlowLayout(FlowLayout.CENTER,2,2),null));
        new MyLabel(pnl_vett.get("clifor_fine"),1,10,"Al codice",Integer.valueOf(2),null);
        txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N007",null));
        btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",5));
        lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,50,"",null,Globs.LBL_BORD_1));
        
        baseform.panel_corpo.add(Box.createVerticalStrut(5));

        MyPanel panel_listaorig = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,2,2),"Elenco soggetti della zona selezionata");
        panel_listaorig.setLayout(new BoxLayout(panel_listaorig, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_funzlistaorig = new MyPanel(panel_listaorig,new FlowLayout(FlowLayout.LEFT,2,2),null);
        panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));

        // Square icon buttons of 18 by 18.
        int btn_height = 18;
        int btn_width  = btn_height;
        
        MyPanel panel_tastiorig_sx = new MyPanel(panel_funzlistaorig,new FlowLayout(FlowLayout.LEFT,2,2),null);
        btn_orig_lis = new MyButton(panel_tastiorig_sx,btn_height,btn_width,"binocolo.png",null,"Gestione anagrafica soggetto",30);
        btn_orig_lis.setFocusable(false);
        new MyLabel(panel_tastiorig_sx,1,0,"Ricerca riga",Integer.valueOf(4),null);
        // The search field is kept outside txt_vett, so settaStato's loops do not enable or
        // disable it.
        txt_orig_find = new MyTextField(panel_tastiorig_sx,25,"W060","Ricerca il testo nelle righe");
        btn_orig_find = new MyButton(panel_tastiorig_sx,1,15,"search_r.png","Aggiorna","Aggiorna la lista con i parametri di ricerca impostati.",KeyEvent.VK_UNDEFINED);
        btn_orig_find.setFocusable(false);

        MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig,new FlowLayout(FlowLayout.RIGHT,2,2),null);
        btn_orig_insord = new MyButton(panel_tastiorig_dx,1,13,"toolbar"+Globs.PATH_SEP+"nuovo_blu.png","Ordine","Inserisce / Visualizza l'ordine per il soggetto selezionato. (F3)",-60);
        btn_orig_insord.setFocusable(false);

        // The four arrays have six entries each and are read by index in parallel; getData resets
        // them to these same values, so both places must change together.
        ListParams lp_orig = new ListParams(null);
        lp_orig.PRG_NAME   = progname;
        lp_orig.LISTNAME   = "table_orig";
        lp_orig.LARGCOLS   = new Integer[]{Integer.valueOf(310),Integer.valueOf(120),Integer.valueOf(160),Integer.valueOf(180),Integer.valueOf(200),Integer.valueOf(350)};
        lp_orig.NAME_COLS  = new String[]{"Soggetto","Contatti","Indirizzo","Estremi Ordine","Tipo Spedizione","Vettore 1"};
        lp_orig.DATA_COLS  = new String[]{"clifor_ragsoc_pers","clifor_telefono_1_pers","clifor_ragind_pers","estremiordine","tabsped_descript","tabvett_descript"};
        lp_orig.ABIL_COLS  = new Boolean[]{false,false,false,false,false,false};
        table_orig         = new MyTableInput(gl,gc,lp_orig);
        // Multiple rows can be selected, but every action uses getSelectedRow, which is the first
        // selected row.
        table_orig.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table_orig.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The model is created after the table has its ListParams, because its constructor reads
        // TABLE.lp to size the columns.
        table_orig_model = new MyTableOrigModel(table_orig);
        
        JScrollPane scrollpane_listaorig = new JScrollPane(table_orig);
        scrollpane_listaorig.setPreferredSize(new Dimension(1300, 350));
        panel_listaorig.add(scrollpane_listaorig);

        MyPanel panel_orig_riepil = new MyPanel(panel_listaorig,new FlowLayout(FlowLayout.LEFT,2,2),null);
        panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_orig_riep_1",new MyPanel(panel_orig_riepil,new FlowLayout(FlowLayout.LEFT,2,2),"Riepilogo"));
        pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.PAGE_AXIS));

        MyPanel panel_orig_totcount = new MyPanel(pnl_vett.get("pnl_orig_riep_1"),new FlowLayout(FlowLayout.RIGHT,2,2),null);
        new MyLabel(panel_orig_totcount,1,15,"Numero soggetti",Integer.valueOf(4),null);
        lbl_orig_totcount = new MyLabel(panel_orig_totcount,1,15,"",Integer.valueOf(4),Globs.LBL_BORD_1);

    }

// -----------------------------------------------------------------
// ???????????????????? FINALIZZAZIONE MODULO ????????????????????????????????
// -----------------------------------------------------------------

    public void finalize() {
        
        // Returns at once while baseform is null (failed connection or an earlier finalize) or
        // while the toolbar's exit button is disabled.
        if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) {
            // Non deve entrarci però in casi estremi...
            return;
        } else {
            System.out.println("Uscita "+gl.applic);
        }

        // A form shown in a dialog closes the dialog; otherwise it is removed from Main's tab
        // container.
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog)context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(context);
        }
        
        if (gest_table != null) {
            gest_table.finalize();
        }
        baseform.getToolBar().finalize();
        
        // The connection is released before context and baseform are cleared, and the cleared
        // baseform makes any repeated call return at the first check.
        Globs.DB.disconnetti(conn,false);
        
        // Toglie i riferimenti al contesto e al form
        context = null;
        baseform = null;
        
    }

}
