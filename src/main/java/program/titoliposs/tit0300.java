/*
 * Records one received title for a single customer or supplier: header data typed in the top panel
 * plus the open documents it settles, handed to Gest_Tit.scrivi_titoli. The constructor connects,
 * builds every component in initialize, wires listeners in settaeventi and then fills defaults.
 * Choosing a subject takes a database lock through checkLock and reloads the origin table, whose
 * model computes open document balances in a SwingWorker. Rows pass to the destination table by
 * button, double click or drag and drop through sposta_righeliste, and both models keep their rows
 * in a VETT list. Elabora runs checkDati and then scriviDB; finalize frees the subject lock and
 * the connection.
 */
package program.titoliposs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.archiviazione.Popup_Arcdoc;
import program.base.GlobsBase;
import program.contabilitue0.Popup_MovconList;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Titoliposstes;
import program.db.generali.Abicab;
import program.db.generali.Lang;
import program.effetti.Popup_IncPagRate;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class tit0300 extends Application {
    private static final long serialVersionUID = 1L;
    /**
     * Program name passed to Pers_Form, DatabaseActions and the toolbar's esegui, and stored as
     * PRG_NAME in both table parameter sets built by initialize.
     */
    private String progname = "tit0300";
    
    /**
     * Company database connection opened in the constructor; every query, lock call and popup of
     * this screen uses it, and finalize closes it only after freeing the subject lock.
     */
    public Connection conn = null;
    
    /**
     * Single focus listener that settaeventi registers on the form's data fields; its only special
     * case is the subject code losing focus.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    
    private ResultSet causcon = null;
    
    private MyLabel lbl_orig_find = null;
    /**
     * Search text for the origin list; while it is non-empty the origin getData keeps the current
     * headers and search-column choice instead of rebuilding them, and its text is matched with
     * LIKE in the movement query.
     */
    private MyTextField txt_orig_find = null;
    private MyButton btn_orig_find = null;
    /**
     * Column filter for the search: item 0 searches every column, item n searches only
     * DATA_COLS[n-1] of the origin table, which is why getData fills it in the same order as
     * NAME_COLS.
     */
    private MyComboBox cmb_orig_find = null;
    private MyLabel lbl_orig_countrow = null;
    private MyTableInput table_orig = null;
    private MyTableOrigModel table_orig_model = null;
    /**
     * Shows the sum of movcon_importo over the origin rows; the origin model rewrites it after
     * every insert, delete, edit and reload.
     */
    private MyLabel lbl_orig_totsaldo = null;

    /**
     * Extra expenses typed by the user; scriviDB stores its value as titoliposstes_spese and the
     * Elabora worker clears it after a successful save.
     */
    private MyTextField txt_dest_spese = null;
    private MyButton btn_dest_moveorig = null;
    private MyButton btn_dest_arcdoc = null;
    /**
     * Opens the instalment choice for the selected destination row; the destination selection
     * listener shows it only for a row carrying a vett_effett list, and check_abileffett clicks it
     * programmatically after a single-row move.
     */
    private MyButton btn_dest_rate = null;
    private MyTableInput table_dest = null;
    private MyTableDestModel table_dest_model = null;
    /**
     * Destination totals written by MyTableDestModel.check_update_totals: documents settled
     * (amount plus abbuono), abbuono total, and the title amount.
     */
    private MyLabel lbl_dest_totpartite = null;
    private MyLabel lbl_dest_totabbuoni = null;
    private MyLabel lbl_dest_totsaldo = null;
    /**
     * Editor of the incpag_saldo column, kept in a field because each rebuild of the destination
     * columns drops it and the destination getData must attach it again.
     */
    private MyTableTextFieldEditor cell_dest_saldo = null;
    
    private MyButton btn_elabora = null;
    private MyTableInput table_titposs = null;
    private MyTableOrigModel table_titposs_model = null;

    /**
     * Subject type whose lock this screen currently holds; the type combo listener compares the
     * new selection with it to detect a real change and restores it when the change is refused.
     */
    private Integer CLIFOR_CODETYPE = Clifor.TYPE_CLI;
    /**
     * Subject code currently locked, starting at 0; focusLost compares the code field with it to
     * decide whether to lock and reload, and checkLock and finalize rebuild the lock key to free
     * from it together with CLIFOR_CODETYPE.
     */
    private Integer CLIFOR_CODE = 0;
    /**
     * Last MyTextField that lost focus, set by MyFocusListener before it checks for the subject
     * code field.
     */
    private MyTextField obj_lostfocus = null;
    
    /**
     * Form frame created first in initialize; it owns the toolbar, the body panel, the progress
     * bar and the focus helpers used throughout the class.
     */
    public Pers_Form baseform = null;

    // spostamento righe tra tabelle gestisce tutti i controlli
    public boolean sposta_righeliste(MyTableInput dest, ArrayList<MyHashMap> vett_sel, int[] indices_orig, Integer index_dest) {
        // Returns false when the user declines the confirmation or a row is rejected; in both
        // cases the rows stay in the table they came from.
        boolean ret = true;
        // righe riportate dalla lista di destinazione alla lista di origine
        if (dest == table_orig) {
            // Moving rows back needs confirmation; any answer other than index 0 returns false
            // before either table is touched.
            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione delle righe selezionate dalla lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
            if (retmsg != 0) return false;
            for (int x=0; x<vett_sel.size();x++) {
                MyHashMap row = vett_sel.get(x);
                // Only rows whose movcon_tipoconto and movcon_sottoconto equal the current type
                // combo and code field are put back into the origin; the removal from the
                // destination further down still runs over every index passed in.
                if (row != null) {
                    // ripristina solo le righe del soggetto corrente
                    if (row.getInt("movcon_tipoconto").equals(cmb_vett.get("titoliposstes_clifortype").getSelectedIndex()) && row.getInt("movcon_sottoconto").equals(txt_vett.get("titoliposstes_cliforcode").getInt())) {
                        // reimposta il saldo, il flag degli abbuoni e il documento archiviato
                        row.put("incpag_saldo", row.get("movcon_importo"));
                        row.put("incpag_abbuono", false);
                        row.put("incpag_arcdocsel", false);
                        row.put("incpag_arcdocpath", Globs.DEF_STRING);
                        // An index equal to the row count appends at the end; a larger index, or
                        // null from the buttons, also falls back to appending.
                        if (index_dest != null && index_dest <= table_orig_model.getRowCount()) table_orig_model.addRow(row, index_dest);
                        else table_orig_model.addRow(row, null);
                    }
                }
            }
            // Removes from the highest index down so each removal leaves the remaining indices
            // valid: for {1, 3}, removing 3 then 1 hits the right rows, while removing 1 first
            // would shift the old row 3 to index 2. Drag and drop passes null here and exportDone
            // deletes instead.
            if (indices_orig != null) for (int i=indices_orig.length-1; i>=0; i--) table_dest_model.delRow(indices_orig[i]);
        }
        
        else if (dest == table_dest) {
            // Each row is checked and added in turn, so a rejection at position x finds x rows of
            // this batch already in the destination; annulla_righe takes those out again before
            // returning, and the origin rows are deleted only after the whole batch has passed.
            for (int x=0; x<vett_sel.size();x++) {
                MyHashMap row = vett_sel.get(x);
                // The subject test compares against destination row 0, which is null while the
                // destination is empty, so the first document inserted always passes it;
                // afterwards every row must carry the code shown in the subject field.
                if (row != null) {
                    // Controllo per verificare che non si aggiungano nella tabella di destinazione documenti di soggetti
                    // diversi... per effettuare pagamenti bisogna lanciare l'operazione una volta per soggetto
                    if (table_dest_model.getRowAt(0) != null && !table_dest_model.getRowAt(0).getInt("movcon_sottoconto").equals(txt_vett.get("titoliposstes_cliforcode").getInt())) {
                        Globs.mexbox(context, "Attenzione", "Non è possibile inserire documenti di soggetti diversi!", JOptionPane.WARNING_MESSAGE);
                        annulla_righe(vett_sel, x);
                        return false;
                    }

                    // non si possono inserire documenti con effetti Ri.Ba. non insoluti
                    ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett");
                    // Only the first entry of vett_effett is tested, and the document is refused
                    // when that entry has tabdoc_typedoc 55 and effett_effetinsol 0.
                    if (vett_effett != null && vett_effett.size()>0 && vett_effett.get(0).getInt("tabdoc_typedoc").equals(55) && vett_effett.get(0).getInt("effett_effetinsol").equals(0)) {
                        Globs.mexbox(context, "Attenzione", "Non è possibile inserire documenti con pagamento in Ri.Ba.!", JOptionPane.WARNING_MESSAGE);
                        annulla_righe(vett_sel, x);
                        return false;
                    }

                    // reimposta il saldo da incassare
                    row.put("incpag_saldo", row.getDouble("movcon_importo"));
                    // The amount to settle starts at the full open balance set just above; the
                    // abbuono flag and the archive selection are cleared so a row moved more than
                    // once does not keep an earlier choice.
                    row.put("incpag_abbuono", false);
                    row.put("incpag_arcdocsel", false);
                    row.put("incpag_arcdocpath", Globs.DEF_STRING);
                    if (index_dest != null && index_dest <= table_dest_model.getRowCount()) table_dest_model.addRow(row, index_dest);
                    else table_dest_model.addRow(row, null);
                }
            }
            // Entries of -1 are skipped; the others are removed from the origin highest first, for
            // the same index-shift reason as the reverse move.
            if (indices_orig != null) for (int i=indices_orig.length-1; i>=0; i--) if (indices_orig[i] != -1) table_orig_model.delRow(indices_orig[i]);
        }
        return ret;
    }

    // controlla se i documenti spostati contengono degli effetti: con un solo documento apre la lista
    // delle rate, con più documenti avvisa che le rate sono state selezionate tutte in automatico
    public void check_abileffett(MyTableInput table, ArrayList<MyHashMap> vett) {
        // Acts only when the rows left the origin table (the move button passes table_orig and
        // exportDone passes the drag source) and causcon is set; causcon_abileffett then decides
        // whether instalments are handled at all.
        if (table == table_orig && vett != null && causcon != null) {
            try {
                // se la causale prevede la gestione degli effetti
                if (causcon.getInt("causcon_abileffett") > 0) {
                    ArrayList<MyHashMap> vett_effett = null;
                    // With several rows the user is warned once if any of them carries
                    // vett_effett, since the origin load preselects every instalment; a single row
                    // instead clicks btn_dest_rate, which opens the instalment choice for the
                    // destination row that addRow has just selected.
                    if (vett.size() > 1) {
                        for (int x=0; x<vett.size(); x++) {
                            vett_effett = (ArrayList<MyHashMap>) vett.get(x).getArrayList("vett_effett");
                            if (vett_effett != null) {
                                Globs.mexbox(context, "Attenzione", "Nei documenti che contengono degli effetti, le rate di pagamento sono state selezionate tutte in automatico!", JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                        }
                        return;
                    }
                    btn_dest_rate.doClick();   
                }
            } catch (SQLException e) {
                Globs.gest_errore(context, e, true, false);
            }
        }
    }

    // raddoppia gli apici per l'inserimento del valore in una stringa SQL
    private static String sqlText(String value) {
        // A null value passes through unchanged; otherwise every single quote is doubled, so
        // l'acconto becomes l''acconto and stays inside a quoted SQL literal.
        if (value == null) return null;
        return value.replace("'", "''");
    }

    // toglie dalla lista di destinazione le prime count righe già inserite in questo spostamento
    private void annulla_righe(ArrayList<MyHashMap> vett_sel, int count) {
        // Walks the first count rows of the batch backwards and removes each from the destination
        // by reference identity, searching from the end, so only the very object inserted in this
        // move is deleted and rows with equal content but a different object stay.
        for (int y=count-1; y>=0; y--) {
            MyHashMap row = vett_sel.get(y);
            if (row == null) continue;
            for (int i=table_dest_model.VETT.size()-1; i>=0; i--) {
                if (table_dest_model.VETT.get(i) == row) { table_dest_model.delRow(i); break; }
            }
        }
    }

    /**
     * Returns false silently when the code field holds 0, false with an optional warning and
     * refocus when no subject of the selected type has that code, and true otherwise; the origin
     * getData calls it with messages on and loads nothing on false.
     */
    private boolean check_clifor(boolean mex) {
        // se il campo è vuoto non prosegue
        if (txt_vett.get("titoliposstes_cliforcode").getInt().equals(0)) {
            return false;
        }

        // controlla che ci sia un soggetto valido con i dati impostati
        if (Clifor.findrecord(conn, cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), txt_vett.get("titoliposstes_cliforcode").getInt()) == null) {
            if (mex) {
                Globs.mexbox(context, "Attenzione", "Soggetto non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("titoliposstes_cliforcode"));
            }
            return false;
        }
        return true;
    }
    
    /**
     * Locks the subject given by type and code and then releases the one held before. Returns true
     * only when the subject is busy and the user picks Annulla, in which case the old lock is kept
     * and the caller must leave its state unchanged. The new lock is taken before the old is
     * freed, so CLIFOR_CODETYPE and CLIFOR_CODE must still name the old subject at the call and be
     * updated by the caller afterwards.
     */
    private boolean checkLock(int clifortype, int cliforcode) {
        boolean ret = false;
        
        if (cliforcode != Globs.DEF_INT) {
            // The key joins gl.applic, the word clifor, the type and the code with no separator:
            // type 0 and code 15 give gl.applic followed by clifor015.
            String chiavelock = gl.applic + "clifor" + String.valueOf(clifortype) + String.valueOf(cliforcode);
            int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
            // While setLockDB reports the key as held, the holder's lockrec_mexinfo is shown with
            // Riprova and Annulla; Riprova tries again, Annulla returns true. When isLockDB
            // returns no record the loop tries setLockDB again straight away without asking.
            while (isLock == Database.LOCK_SI) {
                MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
                if (lock != null) {
                    String mex = Lang.traduci("Il Soggetto è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
                    int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                    if (retmsg != 0) return true;
                }
                isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
            }
        }
        
        // sgancia il lock del soggetto precedente se impostato
        if (!ret && !CLIFOR_CODE.equals(Globs.DEF_INT)) {
            // Runs whenever the new subject was not refused, including when cliforcode equals
            // Globs.DEF_INT and no new lock was taken, so the previous lock is dropped in that
            // case too.
            Globs.DB.freeLockDB(conn, gl.applic+"clifor"+String.valueOf(CLIFOR_CODETYPE) + String.valueOf(CLIFOR_CODE));
        }
        return ret;
    }

    // Lista effetti
    //  type_list = 0 lista di origine: visualizza le rate del documento permettendo la modifica delle date
    //  type_list = 1 lista di destinazione: permette di selezionare le singole rate dell'incasso o del pagamento
    public void lista_effetti(int type_list, int selrow) {
        // The origin case edits dates on a shallow copy of the instalment list, so the row keeps
        // its old list when the dialog returns null or an empty list; on a result the new list
        // replaces it and all rows are repainted.
        if (type_list == 0) {
            MyHashMap row = table_orig_model.getRowAt(selrow);
            ArrayList<MyHashMap> vett_effett = new ArrayList<MyHashMap>();
            if (row.containsKey("vett_effett") && row.get("vett_effett") != null) vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett").clone();
            vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_DATEUPD);
            if (vett_effett == null || vett_effett.size() == 0) return;
            row.put("vett_effett", vett_effett);
            table_orig_model.VETT.set(selrow, row);
            table_orig_model.fireTableRowsUpdated(0, table_orig_model.VETT.size()-1);
        }
        // lista di destinazione: permette di selezionare le singole rate dell'incasso o del pagamento
        else if (type_list == 1) {
            // The destination case hands the row's own list to the dialog in selection mode; a
            // null or empty result leaves the row as it was, otherwise the returned list replaces
            // it.
            MyHashMap row = table_dest_model.getRowAt(selrow);
            ArrayList<MyHashMap> vett_effett = null;
            if (row.containsKey("vett_effett") && row.get("vett_effett") != null) vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett");
            vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_RATESEL);
            if (vett_effett == null || vett_effett.size() == 0) return;
            // aggiorna il totale di questa riga con il totale delle rate selezionate
            Double acc_rate = 0.00;
            // Sums effett_imprata only over instalments with effett_incpagsel set, then rounds
            // with Main.gv.decconto: instalments of 100 and 50 with only the first selected give
            // 100.00 as the row's amount to settle.
            for (int x=0; x<vett_effett.size(); x++) if (vett_effett.get(x).getBoolean("effett_incpagsel")) acc_rate += vett_effett.get(x).getDouble("effett_imprata");
            acc_rate = Globs.DoubleRound(acc_rate, Main.gv.decconto);
            // Writing through table_dest routes the value to MyTableDestModel.setValueAt, so the
            // sign check against the document balance applies and the destination totals are
            // refreshed.
            table_dest.setValueAt(acc_rate, selrow, table_dest_model.getColIndex("incpag_saldo"));
            row.put("vett_effett", vett_effett);
            table_dest_model.VETT.set(selrow, row);
            table_dest_model.fireTableRowsUpdated(0, table_dest_model.VETT.size()-1);
        }
    }

    /**
     * Builds the screen in a fixed order: connection, initialize (which creates baseform and fills
     * every component map), colours, listeners, defaults and the first state refresh; settaeventi
     * and settaPredef look components up in maps filled by initialize, so they cannot run earlier.
     * When the connection fails, finalize is called and returns at once because baseform is still
     * null.
     */
    public tit0300(Gest_Lancio gl, String args) {
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        this.gl = gl;

        // gestione colori
        gc = new Gest_Color(gl.applic);

        // inizializza componenti swing
        initialize();

        // setta i colori a tutti i campi e pulsanti
        gc.setComponents(this);

        // setta listeners
        settaeventi();

        // inizializzazioni
        settaPredef();

        // setta i dati correnti nei campi
        settacampi(Globs.MODE_NOPRINT, true);

        baseform.setFocus(txt_vett.get("titoliposstes_dtinsert"));
    }

    public void settaPredef() {
        // Today's date in database form goes into the insert date and into the end of the
        // reference-date filter, each only when that field is visible.
        String regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);
        if (txt_vett.get("titoliposstes_dtinsert").isVisible()) {
            txt_vett.get("titoliposstes_dtinsert").setMyText(regdate);
        }

        if (txt_vett.get("rifdocdate_fine").isVisible()) {
            txt_vett.get("rifdocdate_fine").setMyText(regdate);
        }
    }
    // aggiorna la descrizione del soggetto
    public void settaText(Component comp) {
        // With comp null the subject description is always refreshed; with a component only when
        // it is the code field and its text changed. Clifor.findrecord_obj receives the selected
        // type, the code field and its label, and any exception is reported through
        // Globs.gest_errore instead of being thrown.
        try {
            if (comp == null || (comp.equals(txt_vett.get("titoliposstes_cliforcode")) && txt_vett.get("titoliposstes_cliforcode").isTextChanged())) {
                Clifor.findrecord_obj(conn, cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), txt_vett.get("titoliposstes_cliforcode"), lbl_vett.get("titoliposstes_cliforcode"), null);
            }
        } catch (Exception e) {
            Globs.gest_errore(context, e, true, false);
        }
    }

    // gestisce lo stato dei controlli sul pannello
    public void settaStato() {
        // settaggio componenti in base allo stato dei dati
        for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        // After every control has followed baseform.stato_dati, gl.setKeysData adjusts the same
        // maps; the two lines after it then disable the subject type combo and the file name
        // field, so neither step can leave them enabled.
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

        // gestione switch componenti
        cmb_vett.get("titoliposstes_clifortype").setEnabled(false);
        txt_vett.get("titoliposstes_filename").setEnabled(false);
    }

    public void settacampi(int openmode, boolean settaval) {
        // Sets the open mode on baseform first, then refreshes the subject description and the
        // enabled state of the controls.
        baseform.setOpenMode(openmode, true);
        settaText(null);
        settaStato();
    }

    // controllo chiavi inserite ritorna false se le chiavi non sono disponibili
    public Boolean checkChiavi() {
        // No key check applies to this screen, so saving is never blocked at this step.
        return true;
    }

    // controllo integrità dati e validità
    public Boolean checkDati() {
        // Checks run in this order and stop at the first failure: mandatory fields, insert date,
        // due date, at least one destination row, destination row 0 having the code in the subject
        // field, and a serial number not already stored. The Elabora worker calls it before
        // scriviDB.
        if (!context.checkObblig(txt_vett, txa_vett, chk_vett, cmb_vett)) return false;
        
        if (txt_vett.get("titoliposstes_dtinsert").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Data Inserimento Titolo Obbligatoria", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("titoliposstes_dtinsert"));
            return false;
        }
        if (txt_vett.get("titoliposstes_dtesigib").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Data Esigibilità Obbligatoria", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("titoliposstes_dtesigib"));
            return false;
        }
        
        // Reading the row count from the table ensures a title cannot be saved with no documents
        // to settle.
        int numrows = table_dest.getRowCount();
        if (numrows == 0) {
            Globs.mexbox(context, "Attenzione", "Nessuna operazione da effettuare!", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // controlla che il cliente sia lo stesso del primo documento selezionato in lista
        if (!table_dest_model.getRowAt(0).getInt("movcon_sottoconto").equals(txt_vett.get("titoliposstes_cliforcode").getInt())) {
            Globs.mexbox(context, "Attenzione", "Il soggetto impostato non coincide con quello dei documenti selezionati!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // controlla se esiste già un titolo con lo stesso numero seriale
        DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", progname);
        // An empty serial number skips the uniqueness test entirely.
        if (!txt_vett.get("titoliposstes_numserial").getText().trim().isEmpty()) {
            // The filter uses @AND markers: the first becomes WHERE and the rest AND, so " @AND x
            // = 1 @AND y = 2" turns into " WHERE x = 1 AND y = 2". Single quotes in the serial are
            // doubled before it goes into the literal.
            String where = Globs.DEF_STRING;
            where = where.concat(" @AND titoliposstes_numserial = '" + txt_vett.get("titoliposstes_numserial").getText().trim().replaceAll("'", "''") + "'");
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM titoliposstes LEFT JOIN clifor ON clifor_codetype = titoliposstes_clifortype AND clifor_code = titoliposstes_cliforcode" + where;
            ResultSet rs = tab.selectQuery(query);
            // A non-null result is taken as an existing title: its dates, subject name and amount
            // are shown, and the check fails even when reading those columns throws.
            if (rs != null) {
                try {
                    String strsogg = "Cliente: ";
                    if (rs.getInt("titoliposstes_clifortype") == Clifor.TYPE_FOR) strsogg = "Fornitore: ";
                    strsogg = strsogg.concat(rs.getString("clifor_ragsoc"));
                    Globs.mexbox(context, "Attenzione", "Esiste già un titolo con lo stesso numero:" + "\n\n"
                                + "Data Registrazione: " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("titoliposstes_dtinsert")) + "\n"
                                + "Data Esigibilità: " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("titoliposstes_dtesigib")) + "\n"
                                + strsogg + "\n"
                                + "Importo: " + Globs.convDouble(rs.getDouble("titoliposstes_importo"), "###,##0.00", true),
                                JOptionPane.WARNING_MESSAGE);
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                baseform.setFocus(txt_vett.get("titoliposstes_numserial"));
                return false;
            }
        }
        return true;
    }

    public Boolean scriviDB() {
        // Sums the destination amounts as the title amount, builds one titolipossrif map per
        // destination row with its reference document, document balance, settled amount and
        // abbuono flag, and hands header and rows to Gest_Tit.scrivi_titoli; a false result ends
        // with false and no receipt.
        boolean ret = false;
        
        Double importoinc = Globs.DEF_DOUBLE;
        // recupera il totale della tabella di selezione
        for (int x=0; x<table_dest_model.VETT.size(); x++) {
            // Absolute values add up the size of each settlement whatever its sign: rows of 50 and
            // -30 give 80.00 once rounded with Main.gv.decconto.
            importoinc += Math.abs(table_dest_model.VETT.get(x).getDouble("incpag_saldo").doubleValue());
        }
        
        ArrayList<MyHashMap> vett_rif = new ArrayList<MyHashMap>();
        for (int x=0; x<table_dest_model.VETT.size(); x++) {
            MyHashMap val_rif = new MyHashMap();
            val_rif.put("titolipossrif_rifdoccode", table_dest_model.VETT.get(x).getString("movcon_rifdoccode"));
            val_rif.put("titolipossrif_rifdocdate", table_dest_model.VETT.get(x).getDateDB("movcon_rifdocdate"));
            val_rif.put("titolipossrif_rifdocnum", table_dest_model.VETT.get(x).getInt("movcon_rifdocnum"));
            val_rif.put("titolipossrif_rifdocgroup", table_dest_model.VETT.get(x).getString("movcon_rifdocgroup"));
            val_rif.put("titolipossrif_importodoc", table_dest_model.VETT.get(x).getDouble("movcon_importo"));
            val_rif.put("titolipossrif_importoinc", table_dest_model.VETT.get(x).getDouble("incpag_saldo"));
            val_rif.put("titolipossrif_abbuono", table_dest_model.VETT.get(x).getBoolean("incpag_abbuono"));
            vett_rif.add(val_rif);
        }
        Gest_Tit gest_tit = new Gest_Tit(conn, context, gl);
        MyHashMap vett_tes = new MyHashMap();
        vett_tes.put("titoliposstes_clifortype", cmb_vett.get("titoliposstes_clifortype").getSelectedIndex());
        // The subject code is taken from destination row 0, which checkDati has already matched
        // against the code field.
        vett_tes.put("titoliposstes_cliforcode", table_dest_model.VETT.get(0).getInt("movcon_sottoconto"));
        vett_tes.put("titoliposstes_numserial", txt_vett.get("titoliposstes_numserial").getText());
        vett_tes.put("titoliposstes_bancades", txt_vett.get("titoliposstes_bancades").getText());
        vett_tes.put("titoliposstes_luogoemiss", txt_vett.get("titoliposstes_luogoemiss").getText());
        vett_tes.put("titoliposstes_importo", Globs.DoubleRound(importoinc, Main.gv.decconto));
        vett_tes.put("titoliposstes_dtinsert", txt_vett.get("titoliposstes_dtinsert").getDateDB());
        vett_tes.put("titoliposstes_dtesigib", txt_vett.get("titoliposstes_dtesigib").getDateDB());
        vett_tes.put("titoliposstes_spese", txt_dest_spese.getDouble());
        vett_tes.put("titoliposstes_filename", txt_vett.get("titoliposstes_filename").getText());
        vett_tes.put("titoliposstes_fileblob", btn_vett.get("btn_insfile").getBytes());
        vett_tes.put("titoliposstes_note", txt_vett.get("titoliposstes_note").getText());
        ret = gest_tit.scrivi_titoli(vett_tes, vett_rif);
        if (!ret) return false;
        
        // stampa la ricevuta solo se tutti i documenti appartengono allo stesso soggetto
        if (ret) {
            // The receipt is offered only when every destination row has the same
            // movcon_sottoconto and paramazi_flagricincpag is not set; answering no still returns
            // the successful save.
            Boolean printRicev = true;
            int cliforcode = Globs.DEF_INT;
            for (int x=0; x<table_dest_model.VETT.size(); x++) {
                if (x == 0) {
                    cliforcode = table_dest_model.VETT.get(x).getInt("movcon_sottoconto");
                }
                if (cliforcode != table_dest_model.VETT.get(x).getInt("movcon_sottoconto")) {
                    printRicev = false;
                }
            }
            if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_flagricincpag")) printRicev = false;
            if (printRicev && cliforcode != Globs.DEF_INT) {
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Si vuole stampare la ricevuta dei titoli ricevuti?\n", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return ret;
                // tit5200 receives key=value pairs joined by ~ after Gest_Lancio.PAR_FIXDATA: the
                // title's insert date and due date each as both start and end, the subject type,
                // the single subject code as both range bounds, and printrifdoc=1.
                String param = Gest_Lancio.PAR_FIXDATA +"="+
                               "dtinsertiniz=" + vett_tes.getDateDB("titoliposstes_dtinsert") + "~" +
                               "dtinsertfine=" + vett_tes.getDateDB("titoliposstes_dtinsert") + "~" +
                               "dtesigibiniz=" + vett_tes.getDateDB("titoliposstes_dtesigib") + "~" +
                               "dtesigibfine=" + vett_tes.getDateDB("titoliposstes_dtesigib") + "~" +
                               "clifor_type=" + cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() + "~" +
                               "clifor_iniz=" + cliforcode + "~" +
                               "clifor_fine=" + cliforcode + "~" +
                               "printrifdoc=1";
                MyClassLoader.execPrg(context, "tit5200", param, Gest_Lancio.VISMODE_DLG);
            }
        }
        return ret;
    }

    // azioni possibili sulla toolbar del programma
    private class TBListener implements ActionListener {
        /**
         * The progext button opens ges0200 or ges0300, chosen by the type combo, only while focus
         * is on the subject code, and then gives focus back to the component that had it; every
         * other toolbar button is passed to the toolbar's esegui with this program's name.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                // apre l'anagrafica clienti o fornitori
                if (getCompFocus() == txt_vett.get("titoliposstes_cliforcode")) {
                    if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                    else MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                }
                getCompFocus().requestFocusInWindow();
            // indica l'azione da eseguire sul form stesso
            } else baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
        }
    }

    // dichiarazione eventi e relative azioni
    public void settaeventi() {
        // eventi base del form
        baseform.setDatiFocus(focusListener);

        table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) return;
                int rowsel = table_orig.getSelectedRow();
                int colsel = table_orig.getSelectedColumn();
            }
        });
        // selezione cella
        table_orig.addMouseListener(new MouseAdapter() {
            // A double left click on the Importo in Titoli column opens the titles list for the
            // row, anywhere else it moves the selected rows to the destination; with no selected
            // row nothing happens.
            public void mouseClicked(MouseEvent e){
                int rowsel = table_orig.getSelectedRow();
                int colsel = table_orig.getColumnModel().getColumnIndexAtX(e.getX());
                MyHashMap row = table_orig_model.getRowAt(rowsel);
                if (row == null) return;
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    if (colsel == table_orig_model.getColIndex("titposs_importo")) btn_vett.get("btn_orig_titposs").doClick();
                    else btn_vett.get("btn_orig_movedest").doClick();
                }
            }
        });
        btn_orig_find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Pending cell edits in both tables are stopped first so the edited values are in
                // the row maps before anything reads or reloads them; the other handlers in this
                // method start the same way.
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                table_orig_model.getData();
            }
        });
        // rimuove l'invio dai tasti di spostamento del focus
        Set forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter is taken out of the forward keys and Shift+Enter out of the backward keys of the
        // search field, so pressing Enter reaches the key listener below and runs the search
        // instead of moving focus.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        // se si preme invio applica il filtro
        txt_orig_find.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e){}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e){
                if(e.getKeyCode() == KeyEvent.VK_ENTER) btn_orig_find.doClick();
            }
        });
        btn_vett.get("btn_orig_lis").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
                    return;
                }
                // Exactly one selected row is required; the popup lists movements with the same
                // reference code, date, number, group and subject, under the subject type chosen
                // in the combo.
                int[] selrows = table_orig.getSelectedRows();
                if (selrows.length > 1) {
                    Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                MyHashMap rowsel = table_orig_model.getRowAt(selrows[0]);
                // recupera il tipo conto del soggetto
                Integer movcon_tipoconto = cmb_vett.get("titoliposstes_clifortype").getSelectedIndex();
                
                // Costruisce il titolo
                String tmp_titolo = "Lista movimenti contabili Doc. " + rowsel.getString("movcon_rifdoccode") + " del " + rowsel.getString("movcon_rifdocdate") + " n. " + rowsel.getInt("movcon_rifdocnum") + " - " + rowsel.getString("clifor_ragsoc");
                // costruisce il vettore dei parametri per il richiamo della lista
                MyHashMap values = new MyHashMap();
                values.put("movcon_tipoconto", movcon_tipoconto);
                values.put("movcon_rifdoccode", rowsel.getString("movcon_rifdoccode"));
                values.put("movcon_rifdocdate", rowsel.getDateDB("movcon_rifdocdate"));
                values.put("movcon_rifdocnum", rowsel.getInt("movcon_rifdocnum"));
                values.put("movcon_rifdocgroup", rowsel.getString("movcon_rifdocgroup"));
                values.put("movcon_sottoconto", rowsel.getString("movcon_sottoconto"));

                Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_RIF, values, false);
            }
        });
        // Opens instalment date editing for one origin row, and only when the origin load attached
        // a vett_effett list to it.
        btn_vett.get("btn_orig_rate").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
                    return;
                }
                int[] selrows = table_orig.getSelectedRows();
                if (selrows.length > 1) {
                    Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                MyHashMap row = table_orig_model.getRowAt(selrows[0]);
                if (!row.containsKey("vett_effett") || row.get("vett_effett") == null) {
                    Globs.mexbox(context, "Attenzione", "Il documento non contiene effetti!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                lista_effetti(0, selrows[0]);
            }
        });
        // Lists titles linked to the selected document through titolipossrif, using the same
        // reference columns as the origin load's own title lookup but without its
        // titoliposstes_dtcontab condition, so titles already booked appear here too; the button
        // works only when that load stored vett_titposs on the row.
        btn_vett.get("btn_orig_titposs").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
                    return;
                }
                int[] selrows = table_orig.getSelectedRows();
                if (selrows.length > 1) {
                    Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                MyHashMap row = table_orig_model.getRowAt(selrows[0]);
                if (!row.containsKey("vett_titposs") || row.get("vett_titposs") == null) {
                    Globs.mexbox(context, "Attenzione", "Per il documento non sono stati ricevuti titoli!", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                String strdoc = Globs.getDocDesc(row.getString("movcon_doccode"), row.getDateDB("movcon_docdate"), row.getInt("movcon_docnum"), row.getString("movcon_docgroup"), row.getInt("movcon_sottoconto"));
                // The list shows serial, receipt date, due date and amount, ordered by insert
                // date, with the header joined to its reference rows so the WHERE conditions can
                // filter on the document.
                ListParams lp = new ListParams("titoliposstes");
                lp.TITOLO = "Lista titoli ricevuti per il documento " + strdoc;
                lp.LARGCOLS = new Integer[]{200, 160, 160,200};
                lp.NAME_COLS = new String[]{"Num. Titolo", "Data ricezione", "Data esigibilità", "Importo"};
                lp.DB_COLS = new String[]{"titoliposstes_numserial", "titoliposstes_dtinsert","titoliposstes_dtesigib", "titoliposstes_importo"};
                lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("clifor_codetype", "titoliposstes_clifortype_desc"); 
                lp.ORDERBY = " ORDER BY titoliposstes_dtinsert";
                // Text values go through sqlText before being quoted; the @AND markers are left in
                // the WHERE text for the list to resolve.
                lp.JOIN = lp.JOIN.concat(" LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id");
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_rifdoccode = '"+sqlText(row.getString("movcon_rifdoccode"))+"'");
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_rifdocdate = '"+row.getDateDB("movcon_rifdocdate")+"'");
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_rifdocnum = "+row.getInt("movcon_rifdocnum"));
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_rifdocgroup = '"+sqlText(row.getString("movcon_rifdocgroup"))+"'");
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_clifortype = "+row.getInt("movcon_tipoconto"));
                lp.WHERE = lp.WHERE.concat(" @AND titolipossrif_cliforcode = "+row.getInt("movcon_sottoconto"));
                Titoliposstes.lista(conn, progname, null, lp);
            }
        });


        // lista destinazione
        table_dest.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) return;

                int rowsel = table_dest.getSelectedRow();
                int colsel = table_dest.getSelectedColumn();
                
                // The button is hidden first so it disappears whenever the selection is cleared or
                // the table empties, and shown again only when the first selected row carries a
                // vett_effett list.
                btn_dest_rate.setVisible(false);
                if (table_dest.getRowCount() == 0 || rowsel == -1) return;

                MyHashMap row = table_dest_model.getRowAt(rowsel);

                // se contiene degli effetti da incassare o pagare attiva il pulsante per la visualizzazione
                if (row.containsKey("vett_effett") && row.get("vett_effett") != null) btn_dest_rate.setVisible(true);
            }
        });
        btn_dest_arcdoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                int rowsel = table_dest.getSelectedRow();
                int colsel = table_dest.getSelectedColumn();
                if (table_dest.getRowCount() == 0 || rowsel == -1) return;
                MyHashMap row = table_dest_model.getRowAt(rowsel);
                if (row == null) return;

                // For a row that already has a document the three buttons mean change, remove and
                // nothing: 0 falls through to a new choice, 1 clears the flag and path, 2 or -1
                // leave the row unchanged.
                if (row.getBoolean("incpag_arcdocsel")) {
                    Object[] opt = {"    Cambia il documento    ", "    Elimina il documento    ", "    Nessuna operazione    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, selezionare l'azione da eseguire.", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if (retmsg == 1 || retmsg == 2 || retmsg == -1) {
                       if (retmsg == 1) {
                            row.put("incpag_arcdocsel", false);
                            row.put("incpag_arcdocpath", Globs.DEF_STRING);
                            table_dest_model.VETT.set(rowsel, row);
                            table_dest_model.fireTableRowsUpdated(rowsel, rowsel);
                        }
                        return;
                    }
                }

                // The archive popup is opened for the row's document code, date, number and group
                // and returns the chosen file path; a null result or empty path leaves the row
                // unchanged.
                MyHashMap params = new MyHashMap();
                params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_RETPATH);
                // non visualizza la selezione cartella di archiviazione
                params.put("noviewarcfolder", true);
                params.put("arcdocs_doccode", row.getString("movcon_doccode"));
                params.put("arcdocs_docdate", row.getDateDB("movcon_docdate"));
                params.put("arcdocs_docnum", row.getInt("movcon_docnum"));
                params.put("arcdocs_docgroup", row.getString("movcon_docgroup"));
                MyHashMap ret = Popup_Arcdoc.showDialog(context, gl, params);
                if (ret != null && !ret.getString("arcdocs_filepath").isEmpty()) {
                    row.put("incpag_arcdocsel", true);
                    row.put("incpag_arcdocpath", ret.getString("arcdocs_filepath"));
                    table_dest_model.VETT.set(rowsel, row);
                    table_dest_model.fireTableRowsUpdated(rowsel, rowsel);
                }
            }
        });
        
        
        btn_dest_rate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();
                if (table_dest.getRowCount() == 0 || table_dest.getSelectedRow() == -1) {
                    return;
                }
                // Exactly one selected destination row is needed; the instalment choice then
                // rewrites that row's incpag_saldo.
                int[] selrows = table_dest.getSelectedRows();
                if (selrows.length > 1) {
                    Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                lista_effetti(1, selrows[0]);
            }
        });
        
        // lista soggetti
        btn_vett.get("titoliposstes_cliforcode").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txt_vett.get("titoliposstes_cliforcode").requestFocusInWindow();
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), null);
                // An empty map means nothing was chosen. The lock is taken before the field is
                // written, so a refused subject leaves the field, CLIFOR_CODE and the origin rows
                // as they were.
                if (valoresel.size() != 0) {
                    // controlla che il soggetto non sia bloccato e crea il lock per il nuovo
                    if (checkLock(cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), Globs.chartoint(valoresel.get("clifor_code")))) return;
                    txt_vett.get("titoliposstes_cliforcode").setMyText(valoresel.get("clifor_code"));
                    // memorizza il nuovo codice così il focusLost non ripete il controllo del lock
                    CLIFOR_CODE = txt_vett.get("titoliposstes_cliforcode").getInt();
                    settaText(txt_vett.get("titoliposstes_cliforcode"));
                    
                    // Loads the chosen subject's open documents; the destination rows stay in
                    // place, and checkDati later refuses a save whose first destination row
                    // belongs to another subject.
                    table_orig_model.getData();
                }
            }
        });
        
        // allegato titolo
        btn_vett.get("btn_insfile").addActionListener(new ActionListener() {
            // An existing file name needs confirmation before replacement; the popup result must
            // carry a non-empty arcfile_name, whose blob then stays on the insfile button until
            // scriviDB stores it or a successful save clears it.
            public void actionPerformed(ActionEvent event) {
                // se c'è già un file inserito chiede conferma per la sostituzione
                if (!txt_vett.get("titoliposstes_filename").getText().isEmpty()) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, se si sceglie un nuovo file il precedente verrà sostituito.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if (retmsg != 0) return;
                }

                // esegue il popup per la selezione del documento
                MyHashMap params = null;
                MyHashMap valoresel = Popup_TitpossAlleg.showDialog(context, gl, params);
                // imposta nome e contenuto del file selezionato
                if (valoresel == null || valoresel.getString("arcfile_name").isEmpty()) return;

                txt_vett.get("titoliposstes_filename").setText(valoresel.getString("arcfile_name"));
                btn_vett.get("btn_insfile").setBytes(valoresel.getBytes("arcfile_blob"));
                
                // dai dati MICR letti ricava numero seriale, ABI e CAB
                if (valoresel.containsKey("oliscan_micrdata") && !valoresel.getString("oliscan_micrdata").isEmpty()) {
                    // The MICR string is cut by position: with at least 11 characters the serial
                    // is characters 1 to 10, and with at least 21 the ABI is a 0 followed by
                    // characters 12 to 15 and the CAB is characters 16 to 20.
                    String serial = Globs.DEF_STRING;
                    if (valoresel.getString("oliscan_micrdata").length() >= 11) serial = valoresel.getString("oliscan_micrdata").substring(1, 11);
                    txt_vett.get("titoliposstes_numserial").setText(serial);
                    String codabi = Globs.DEF_STRING;
                    String codcab = Globs.DEF_STRING;
                    if (valoresel.getString("oliscan_micrdata").length() >= 21) {
                        codabi = "0"+valoresel.getString("oliscan_micrdata").substring(12, 16);
                        codcab = valoresel.getString("oliscan_micrdata").substring(16, 21);
                    }
                    if (!Globs.checkNullEmpty(codabi) && !Globs.checkNullEmpty(codcab)) {
                    }
                    // A bank found by ABI and CAB fills the place of issue and the bank name
                    // followed by both codes in brackets; with no match only the bracketed codes
                    // are written. With shorter MICR data both codes stay Globs.DEF_STRING and the
                    // lookup still runs.
                    ResultSet rs = null;
                    try {
                        rs = Abicab.findrecord(codabi, codcab);
                        if (rs != null) {
                            txt_vett.get("titoliposstes_luogoemiss").setText(rs.getString("abicab_ragcom"));
                            txt_vett.get("titoliposstes_bancades").setText(rs.getString("abicab_ragsoc")+" ("+codabi+"-"+codcab+")");
                        } else {
                            txt_vett.get("titoliposstes_bancades").setText("("+codabi+"-"+codcab+")");
                        }
                    } catch (SQLException e) {
                        Globs.gest_errore(context, e, true, false);
                    } finally {
                        if (rs != null) {
                            try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
                        }
                    }
                }
            }
        });
        btn_vett.get("btn_visfile").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Requires a selected origin row; the file is produced in a SwingWorker whose
                // constructor disables the button and whose done enables it again in a finally
                // block.
                int rowsel = table_orig.getSelectedRow();
                if (rowsel == -1) { Globs.mexbox(context, "Errore", "Selezionare un documento!", JOptionPane.ERROR_MESSAGE); return; }
                class MyTask extends SwingWorker<Object, Object> {
                    private File file = null;
                    
                    public MyTask() {
                        // disabilita il pulsante durante l'operazione
                        btn_vett.get("btn_visfile").setEnabled(false);
                    }
                    public String doInBackground() {
                        MyHashMap row = table_orig_model.getRowAt(table_orig.getSelectedRow());
                        if (row == null) return Globs.RET_ERROR;
                        DatabaseActions tab = null;
                        ResultSet rs = null;
                        // A file loaded in this session (a name plus more than one byte on the
                        // insfile button) is written under Globs.PATH_STAMPE with its own name;
                        // otherwise the blob is read from titoliposstes by id and written the same
                        // way, and a stored blob of one byte or less counts as missing.
                        try {
                            // se il file è stato appena caricato lo scrive su disco altrimenti lo
                            // estrae dal database e poi lo scrive
                            if (!txt_vett.get("titoliposstes_filename").getText().isEmpty() && btn_vett.get("btn_insfile").getBytes() != null && btn_vett.get("btn_insfile").getBytes().length > 1) {
                                FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE+txt_vett.get("titoliposstes_filename").getText()));
                                fos.write(btn_vett.get("btn_insfile").getBytes());
                                fos.close();
                                file = new File(Globs.PATH_STAMPE+txt_vett.get("titoliposstes_filename").getText());
                            } else {
                                
                                // le righe di origine non hanno l'id del titolo: lo prende dal primo titolo ricevuto per il documento
                                MyHashMap tit = row.get("vett_titposs") != null ? ((ArrayList<MyHashMap>) row.getArrayList("vett_titposs")).get(0) : row;
                                String query_titposs = "SELECT * FROM titoliposstes WHERE titoliposstes_id = " + tit.getInt("titoliposstes_id") + " ORDER BY " + "titoliposstes_dtinsert";
                                if (tab == null) tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false ,false);
                                rs = tab.selectQuery(query_titposs);
                                if (rs == null) {
                                    Globs.mexbox(context, "Attenzione", "Errore ricerca titolo su database!", JOptionPane.WARNING_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                                if (rs.getBytes("titoliposstes_fileblob") != null && rs.getBytes("titoliposstes_fileblob").length > 1) {
                                    FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE+rs.getString("titoliposstes_filename")));
                                    fos.write(rs.getBytes("titoliposstes_fileblob"));
                                    fos.close();
                                    file = new File(Globs.PATH_STAMPE+rs.getString("titoliposstes_filename"));
                                } else {
                                    Globs.mexbox(context, "Attenzione", "Documento non trovato o non valido!", JOptionPane.WARNING_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                            }
                        } catch (FileNotFoundException err) {
                            Globs.gest_errore(context, err, true, true);
                        } catch (IOException err) {
                            Globs.gest_errore(context, err, true, true);
                        } catch (SQLException err) {
                            Globs.gest_errore(context, err, true, true);
                        } finally {
                            if (rs != null) {
                                try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
                            }
                        }
                        // I/O and SQL errors are reported in the catch blocks and the method still
                        // returns RET_OK, so done decides by whether file was set and exists.
                        return Globs.RET_OK;
                    }
                    
                    /**
                     * Finishes the progress bar, opens the written file with Globs.apriFile and
                     * marks it with deleteOnExit so the copy is removed when the JVM ends.
                     */
                    public void done() {
                        setMessage(3, null);
                        try {
                            String ret = (String) get();
                            if (ret.equals(Globs.RET_ERROR)) return;
                            if (file != null && file.exists()) Globs.apriFile(file);
                            if (file != null) file.deleteOnExit();
                        } catch (InterruptedException e) {
                            Globs.gest_errore(context, e, true, false);
                            return;
                        } catch (ExecutionException e) {
                            Globs.gest_errore(context, e, true, false);
                            return;
                        } finally {
                            btn_vett.get("btn_visfile").setEnabled(true);
                        }
                    }
                    
                    public void setMessage(int mode, String str) {
                        switch (mode) {
                            case 0: baseform.progress.setmex(0, str); break;
                            case 1: baseform.progress.setmex(1, str); break;
                            case 2: baseform.progress.setmex(2, str); break;
                            case 3: baseform.progress.finish(); break;
                        }
                    }
                }
                final MyTask task = new MyTask();
                SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); }});
            }
        });

        btn_vett.get("btn_orig_movedest").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();

                int[] selrows = table_orig.getSelectedRows();
                if (selrows.length == 0) return;
                
                // The row objects are collected before the move because sposta_righeliste inserts
                // them first and only then deletes the origin entries by these same indices.
                ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
                for (int x=0; x<selrows.length; x++) {
                    tmp_sel.add(table_orig_model.VETT.get(selrows[x]));
                }
                sposta_righeliste(table_dest, tmp_sel, selrows, null);
                // Runs after the move so that, when a single row moved, the instalment dialog
                // finds that row selected in the destination.
                check_abileffett(table_orig, tmp_sel);
            }
        });
        btn_dest_moveorig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();

                int[] selrows = table_dest.getSelectedRows();
                if (selrows.length == 0) return;
                
                ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
                for (int x=0; x<selrows.length; x++) {
                    tmp_sel.add(table_dest_model.VETT.get(selrows[x]));
                }
                // The reverse move has no instalment check; sposta_righeliste asks for
                // confirmation and resets the row's amount and flags before putting it back.
                sposta_righeliste(table_orig, tmp_sel, selrows, null);
            }
        });
        
        btn_elabora.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();

                // Saving needs confirmation; the checks and the write then run in a SwingWorker
                // whose constructor starts the progress bar.
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                class MyTask extends SwingWorker<Object, Object> {
                    public MyTask() {
                        // inizializza la barra di avanzamento
                        baseform.progress.init(0, 100, 0, true);
                    }
                    /**
                     * When gl.inserimento is false the worker stops with RET_CANCEL before any
                     * check; otherwise checkDati can cancel, and a false from scriviDB becomes
                     * RET_ERROR.
                     */
                    public String doInBackground() {
                        setMessage(1, "Esecuzione operazioni...");
                        // se non sei autorizzato non procede
                        if (!gl.inserimento) {
                            Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                            return Globs.RET_CANCEL;
                        }

                        if (!checkDati()) return Globs.RET_CANCEL;

                        String ret = Globs.RET_OK;
                        boolean err = scriviDB();
                        if (!err) ret = Globs.RET_ERROR;
                        return ret;
                    }
    
                    /**
                     * RET_CANCEL and RET_ERROR end here with the form as it was; on success the
                     * title fields, the stored file bytes and the expenses are cleared while the
                     * insert date and the subject stay, the destination getData empties that list
                     * and the origin is reloaded from the database.
                     */
                    public void done() {
                        baseform.progress.finish();
                        String ret = null;
                        try {
                            ret = (String) get();
                            if (ret.equals(Globs.RET_CANCEL) || ret.equals(Globs.RET_ERROR)) return;
                            if (ret.equals(Globs.RET_OK)) Globs.mexbox(context, "Informazione", "Operazione eseguita con successo!", JOptionPane.INFORMATION_MESSAGE);
                            
                            // azzera i campi del titolo e ricarica le liste
                            txt_vett.get("titoliposstes_numserial").setText(Globs.DEF_STRING);
                            txt_vett.get("titoliposstes_bancades").setText(Globs.DEF_STRING);
                            txt_vett.get("titoliposstes_luogoemiss").setText(Globs.DEF_STRING);
                            txt_vett.get("titoliposstes_dtesigib").setText(Globs.DEF_STRING);
                            txt_vett.get("titoliposstes_filename").setText(Globs.DEF_STRING);
                            btn_vett.get("btn_insfile").setBytes(null);
                            txt_vett.get("titoliposstes_note").setText(Globs.DEF_STRING);
                            txt_dest_spese.setText(Globs.DEF_STRING);
                            table_orig_model.getData();
                            table_dest_model.getData();
                            
                        } catch (InterruptedException e) {
                            Globs.gest_errore(context, e, true, true);
                        } catch (ExecutionException e) {
                            Globs.gest_errore(context, e, true, true);
                        }
                    }
                    
                    public void setMessage(int mode, String str) {
                        switch (mode) {
                            case 0: baseform.progress.setmex(0, str); break;
                            case 1: baseform.progress.setmex(1, str); break;
                            case 2: baseform.progress.setmex(2, str); break;
                            case 3: baseform.progress.finish(); break;
                        }
                    }
                }
                final MyTask task = new MyTask();
                SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); }});
            }
        });
        cmb_vett.get("titoliposstes_clifortype").addActionListener(new ActionListener() {
            // The type comparison with CLIFOR_CODETYPE unboxes the Integer, so it compares values;
            // the setSelectedIndex calls that restore the old type fire this listener again, which
            // then stops at that test.
            public void actionPerformed(ActionEvent e) {
                if (table_orig.getCellEditor() != null) table_orig.getCellEditor().stopCellEditing();
                if (table_dest.getCellEditor() != null) table_dest.getCellEditor().stopCellEditing();

                // esce se il tipo di soggetto non è cambiato
                if (CLIFOR_CODETYPE == cmb_vett.get("titoliposstes_clifortype").getSelectedIndex()) return;

                // controlla che il soggetto non sia bloccato e crea il lock per il nuovo
                if (checkLock(cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), txt_vett.get("titoliposstes_cliforcode").getInt())) {
                    cmb_vett.get("titoliposstes_clifortype").setSelectedIndex(CLIFOR_CODETYPE);
                    return;
                }
                
                // With rows in the destination the user must confirm the change, because both
                // lists are reset below; a no restores the old type.
                table_orig.requestFocusInWindow();
                // se ci sono documenti nella tabella di destinazione chiede conferma
                if (table_dest.getRowCount() != 0) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Cambiando il tipo di soggetto verranno ripristinati i documenti selezionati per il pagamento/incasso.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if (retmsg != 0) {
                        cmb_vett.get("titoliposstes_clifortype").setSelectedIndex(CLIFOR_CODETYPE);
                        return;
                    }
                }
                // The search text is cleared so the origin getData rebuilds its headers and
                // search-column list for the new type; the destination getData empties that list
                // and rebuilds its columns.
                CLIFOR_CODETYPE = cmb_vett.get("titoliposstes_clifortype").getSelectedIndex();
                txt_orig_find.setText("");
                settaText(null);
                table_orig_model.getData();
                table_dest_model.getData();
            }
        });
        

        Globs.gest_event(txt_vett.get("titoliposstes_cliforcode"), btn_vett.get("titoliposstes_cliforcode"), baseform.getToolBar().btntb_progext);
    }
    /**
     * On every focus loss the subject description is refreshed through settaText, except when the
     * code field changed to a subject that checkLock refuses: then the method returns early,
     * CLIFOR_CODE keeps the old value and the origin rows stay. An accepted code is stored in
     * CLIFOR_CODE before the origin reloads, so the next focus loss sees no change.
     */
    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent event) {}
        public void focusLost(FocusEvent event) {
            if (event.getSource() instanceof MyTextField) {
                obj_lostfocus = (MyTextField) event.getSource();
                if (obj_lostfocus.equals(txt_vett.get("titoliposstes_cliforcode"))) {
                    if (!CLIFOR_CODE.equals(txt_vett.get("titoliposstes_cliforcode").getInt())) {
                        // controlla che il soggetto non sia bloccato e crea il lock per il nuovo
                        if (checkLock(cmb_vett.get("titoliposstes_clifortype").getSelectedIndex(), txt_vett.get("titoliposstes_cliforcode").getInt())) {
                            return;
                        }
                        // carica i documenti del nuovo soggetto selezionato
                        CLIFOR_CODE = txt_vett.get("titoliposstes_cliforcode").getInt();
                        table_orig_model.getData();
                    }
                }
            }
            settaText(event.getComponent());
        }
    } // fine class MyFocusListener
    
    // gestore drag and drop tra la lista di origine e quella di destinazione
    private class ArrayListTransferHandler extends TransferHandler {
        private static final long serialVersionUID = 1L;
        /**
         * One handler instance serves both tables, so source and indices_orig recorded by
         * createTransferable on one table are still there when importData runs on the other and
         * exportDone deletes the moved rows.
         */
        private DataFlavor serialArrayListFlavor  = null;
        private MyTableInput source = null;
        private int[] indices_orig = null;
        /**
         * Insertion row taken from the drop location; exportDone resets it to 0.
         */
        private int index_dest = 0;
        
        public ArrayListTransferHandler() {
            // A flavor built on ArrayList, used only for row lists passed between the two tables
            // of this screen.
            serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
        }
        
        public class ArrayListTransferable implements Transferable {
            /**
             * Holds the selected row objects themselves, so the maps inserted by importData are
             * the same ones removed from the source table.
             */
            ArrayList<MyHashMap> data;
            
            public ArrayListTransferable(ArrayList<MyHashMap> alist) {
                data = alist;
            }
            
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
                return data;
            }
            
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                if (serialArrayListFlavor.equals(flavor)) return true;
                return false;
            }
            
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { serialArrayListFlavor };
            }
        }
        
        /**
         * Accepts only drops carrying the row-list flavor whose source allows MOVE, and forces
         * MOVE so exportDone removes the rows from the table they came from.
         */
        public boolean canImport(TransferHandler.TransferSupport support) {
            if (!support.isDrop()) return false;
            if (!support.isDataFlavorSupported(serialArrayListFlavor)) return false;
            boolean actionSupported = (MOVE & support.getSourceDropActions()) == MOVE;
            if (actionSupported) {
                support.setDropAction(MOVE);
                return true;
            }
            return false;
        }
        
        /**
         * Records the source table and its selected indices for exportDone; an empty selection
         * returns null and no drag starts.
         */
        protected Transferable createTransferable(JComponent comp) {
            source = (MyTableInput) comp;
            indices_orig = source.getSelectedRows();
            if (indices_orig.length == 0) return null;
            ArrayList<MyHashMap> sel_data = new ArrayList<MyHashMap>();
            if (source == table_orig) {
                MyTableOrigModel model = (MyTableOrigModel) source.getModel();
                for (int x=0; x<indices_orig.length; x++) {
                    sel_data.add(model.VETT.get(indices_orig[x]));
                }
            } else if (source == table_dest) {
                MyTableDestModel model = (MyTableDestModel) source.getModel();
                for (int x=0; x<indices_orig.length; x++) {
                    sel_data.add(model.VETT.get(indices_orig[x]));
                }
            }
            if (sel_data == null || sel_data.size() == 0) return null;
            // la procedura prosegue in importData
            return new ArrayListTransferable(sel_data);
        }
        
        public int getSourceActions(JComponent c) {
            return COPY_OR_MOVE;
        }

        public boolean importData(TransferHandler.TransferSupport support) {
            // A drop on the table the drag started from is refused, so rows cannot be reordered by
            // dragging.
            if (source == support.getComponent()) return false;
            JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
            // recupera la riga di destinazione
            index_dest = dl.getRow();
            // A drop location row of -1 becomes 0, so the rows go in at the top.
            if (index_dest == -1) index_dest = 0;
            ArrayList<MyHashMap> data = null;
            try {
                data = (ArrayList<MyHashMap>) support.getTransferable().getTransferData(serialArrayListFlavor);
            } catch (UnsupportedFlavorException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
            // indices_orig is passed as null so sposta_righeliste deletes nothing; the source rows
            // are removed in exportDone once the transfer completes.
            if (!sposta_righeliste((MyTableInput) support.getComponent(), data, null, index_dest)) return false;
            return true;
        }
        
        protected void exportDone(JComponent comp, Transferable data, int action) {
            // esegue solo se è stato eseguito un MOVE
            if (action != MOVE) return;
            ArrayList<MyHashMap> vett = null;
            try {
                vett = (ArrayList<MyHashMap>) data.getTransferData(serialArrayListFlavor);
            } catch (UnsupportedFlavorException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // comp is the table the drag started from, so its own model loses the recorded rows,
            // highest index first; check_abileffett below then acts only when that table was the
            // origin.
            MyTableInput dest = (MyTableInput) comp;
            if (indices_orig != null) {
                if (dest == table_orig) {
                    MyTableOrigModel model = (MyTableOrigModel) dest.getModel();
                    // elimina le righe partendo dall'ultima
                    for (int i=indices_orig.length-1; i>=0; i--) if (indices_orig[i] != -1) model.delRow(indices_orig[i]);
                } else if (dest == table_dest) {
                    MyTableDestModel model = (MyTableDestModel) dest.getModel();
                    // elimina le righe partendo dall'ultima
                    for (int i=indices_orig.length-1; i>=0; i--) if (indices_orig[i] != -1) model.delRow(indices_orig[i]);
                }
            }

            // controlla gli effetti dei documenti spostati
            check_abileffett(dest, vett);
            // Clearing the recorded indices and target row keeps a later drag from reusing them.
            indices_orig = null;
            index_dest = 0;
        }
    }
    
    // gestione tabella dei documenti da incassare / pagare
    class MyTableOrigModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        // parametri generali
        private MyTableInput TABLE = null;
        /**
         * Self reference for code inside the loading task, where this refers to the task.
         */
        private MyTableOrigModel MODEL = this;
        private MyTableInputColumns MODEL_COL = null;

        /**
         * Rows as MyHashMap keyed by DATA_COLS names plus extra keys such as vett_effett,
         * vett_titposs and the incpag_ values; the same objects move between the two models.
         */
        private ArrayList<MyHashMap> VETT = null;

        /**
         * The custom column model is set before createDefaultColumnsFromModel so the columns are
         * built inside it, and the widths are applied last.
         */
        public MyTableOrigModel(MyTableInput table) {
            VETT = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
                MODEL_COL = new MyTableInputColumns();
                TABLE.setColumnModel(MODEL_COL);
                TABLE.createDefaultColumnsFromModel();
                sizeColumns();
            }
        }

        /**
         * Applies LARGCOLS by position to every column, so LARGCOLS needs an entry for each column
         * the model reports.
         */
        public void sizeColumns() {
            if (MODEL_COL == null) return;
            for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
                MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        /**
         * Headers and the search-column combo are rebuilt only when the search text is empty, so
         * during a search the combo keeps its choice and its positions still match DATA_COLS. Rows
         * are always cleared; nothing is loaded when check_clifor fails, otherwise a SwingWorker
         * fills VETT.
         */
        public void getData() {
            if (txt_orig_find.getText().isEmpty()) {
                if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == 0) {
                    TABLE.lp.LARGCOLS = new Integer[]{50, 80, 60, 50, 50, 80, 60, 50, 300, 110, 110, 110, 110};
                    TABLE.lp.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Cliente", "Totale Documento", "Importo Incassato", "Importo in Titoli", "Saldo Documento"};
                    TABLE.lp.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_impincass", "titposs_importo", "movcon_importo"};
                    TABLE.lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
                } else if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == 1) {
                    TABLE.lp.LARGCOLS = new Integer[]{50, 80, 60, 50, 50, 80, 60, 50, 300, 110, 110, 110, 110};
                    TABLE.lp.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Fornitore", "Totale Documento", "Importo Pagato", "Importo in Titoli", "Saldo Documento"};
                    TABLE.lp.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_impincass", "titposs_importo", "movcon_importo"};
                    TABLE.lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
                }
                cmb_orig_find.removeAllItems();
                cmb_orig_find.addItem("Tutte le colonne");
                for (int x=0; x<TABLE.lp.NAME_COLS.length;x++) cmb_orig_find.addItem(TABLE.lp.NAME_COLS[x]);
            }
            
            delAllRow();
            super.fireTableStructureChanged();
            sizeColumns();
            
            // controlla che ci sia un soggetto valido con i dati impostati
            if (!check_clifor(true)) return;

            
            // Loading task: doInBackground builds and runs the query and groups movements into
            // documents, done refreshes the view once at the end.
            class MyTask extends SwingWorker<Object, Object> {
                private ResultSet rs = null;
                private DatabaseActions tab = null;
                private String query = "";
                private String ret = Globs.RET_OK;

                public String doInBackground() {
                    tab = new DatabaseActions(context, conn, "movcon", null);
                    try {
                        // Combo index 1 selects suppliers with account type 1; any other index
                        // keeps customers with account type 0.
                        Integer tipoconto = 0;
                        Integer clifortype = Clifor.TYPE_CLI;
                        if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == 1) {
                            tipoconto = 1;
                            clifortype = Clifor.TYPE_FOR;
                        }

                        // The subject record supplies mastro, conto and code; the filter then
                        // keeps that subject's movements with the chosen account type,
                        // movcon_typepartita 0, a reference code and date other than the defaults,
                        // and a reference document of one of the listed tabdoc_typedoc values.
                        ResultSet clifor = Clifor.findrecord(conn, clifortype, txt_vett.get("titoliposstes_cliforcode").getInt());
                        if (clifor == null) return Globs.RET_ERROR;
                        // movimenti contabili del soggetto con documento di riferimento impostato
                        String WHERE = " @AND " + "movcon_mastro" + " = " + clifor.getInt("clifor_mastro");
                        WHERE += " @AND " + "movcon_conto" + " = " + clifor.getInt("clifor_conto");
                        WHERE += " @AND " + "movcon_sottoconto" + " = " + clifor.getInt("clifor_code");
                        // aggiunge il tipo conto
                        WHERE += " @AND " + "movcon_tipoconto" + " = " + tipoconto;
                        WHERE += " @AND " + "movcon_typepartita" + " = " + 0;
                        WHERE += " @AND " + "movcon_rifdoccode" + " <> '" + Globs.DEF_STRING+"'";
                        WHERE += " @AND " + "movcon_rifdocdate" + " <> '" + Globs.DEF_DATE + "'";
                        WHERE = WHERE.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 5 OR tabdoc_typedoc = 6 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 7)");
                        clifor.close();
                        // filtro per data del documento di riferimento
                        if (!txt_vett.get("rifdocdate_iniz").getText().isEmpty()) WHERE = WHERE.concat(" @AND movcon_rifdocdate >= '" + txt_vett.get("rifdocdate_iniz").getDateDB() + "'");
                        if (!txt_vett.get("rifdocdate_fine").getText().isEmpty()) WHERE = WHERE.concat(" @AND movcon_rifdocdate <= '" + txt_vett.get("rifdocdate_fine").getDateDB() + "'");
                        // filtro per il testo di ricerca
                        if (!txt_orig_find.getText().isEmpty()) {
                            String txtricerca = txt_orig_find.getText();
                            // A ten-character search with slashes at positions 2 and 5 is
                            // rewritten from dd/mm/yyyy to yyyy-mm-dd so it can match the stored
                            // date text.
                            if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
                            // Doubles the backslashes and the single quotes so the search text
                            // stays inside the quoted LIKE pattern.
                            txtricerca = txtricerca.replace("\\", "\\\\");
                            txtricerca = txtricerca.replaceAll("\'", "\\'\\'");

                            // se è selezionata una colonna specifica cerca solo in quella
                            String[] ric_cols = TABLE.lp.DATA_COLS;
                            // Either all columns or only the chosen one are joined with OR in one
                            // bracketed LIKE group: columns a and b give (a LIKE '%text%' OR b
                            // LIKE '%text%').
                            if (cmb_orig_find.getSelectedIndex() > 0) ric_cols = new String[]{ric_cols[cmb_orig_find.getSelectedIndex()-1]};
                            WHERE += " @AND (";
                            for (int x=0; x<ric_cols.length; x++) {
                                if (x == ric_cols.length - 1) WHERE += ric_cols[x] + " LIKE \'%" + txtricerca + "%')";
                                else WHERE += ric_cols[x] + " LIKE \'%" + txtricerca + "%' OR ";
                            }
                        }
                        WHERE = WHERE.replaceFirst("@AND", "WHERE");
                        WHERE = WHERE.replaceAll("@AND", "AND");

                        // The ivamov join picks the matching row with ivamov_riga = 1, which
                        // supplies ivamov_impdoc; ordering by reference date, number, code and
                        // group keeps all movements of one document together, which the grouping
                        // loop relies on.
                        query = "SELECT * FROM movcon LEFT JOIN tabdoc ON tabdoc_code = movcon_rifdoccode LEFT JOIN ivamov ON movcon_date = ivamov_date AND movcon_num = ivamov_numregcon AND movcon_rifdocdate = ivamov_docdate AND movcon_rifdocnum = ivamov_docnum AND movcon_rifdoccode = ivamov_doccode AND movcon_rifdocgroup = ivamov_docgroup AND movcon_tipoconto = ivamov_type AND movcon_sottoconto = ivamov_cliforcode AND ivamov_riga = 1" + WHERE + " ORDER BY " + "movcon_rifdocdate" + " ASC, " + "movcon_rifdocnum" + " ASC,"
                            + "movcon_rifdoccode" + " ASC," + "movcon_rifdocgroup" + " ASC";
                        setMessage(1, "Ricerca movimenti contabili...");
                        

                        // The query runs on its own thread so the cancel button can call
                        // ps_query.cancel on the running statement; the worker waits with join,
                        // and an interrupt returns RET_CANCEL.
                        Thread t = new Thread(new Runnable() {
                            public void run() { rs = tab.selectQuery(query); }});
                        
                        // Earlier listeners are removed so only this load reacts to the cancel
                        // button; the new one asks for confirmation, removes itself, marks the
                        // progress as cancelled and sets ret to RET_CANCEL.
                        for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
                        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                if (baseform.progress.isCancel()) return;
                                Object[] opt = {"    Si    ", "    No    "};
                                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                if (retmsg != 0) return;
                                baseform.progress.btn_annulla.removeActionListener(this);
                                baseform.progress.setCancel(true);
                                // annulla la query in esecuzione
                                try {
                                    tab.ps_query.cancel();
                                    ret = Globs.RET_CANCEL;
                                } catch (SQLException e1) {
                                    Globs.gest_errore(null, e1, true, false);
                                }
                            }
                        });
                        t.start();
                        try { t.join(); }
                        catch (InterruptedException e1) {
                            return Globs.RET_CANCEL;
                        }
                        // After the join a cancel returns RET_CANCEL and a null result set
                        // RET_NODATA; done then finds VETT empty and shows the no-documents
                        // message.
                        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                        if (rs == null) return Globs.RET_NODATA;
                        MyHashMap values = null;
                        // Documents are told apart by reference date, number, code, group and
                        // subject; the key starts from the first record, so that record falls into
                        // the same-document branch and is accumulated there.
                        String change_key = rs.getString("movcon_rifdocdate") + rs.getString("movcon_rifdocnum") + rs.getString("movcon_rifdoccode") + rs.getString("movcon_rifdocgroup") + rs.getString("movcon_sottoconto");
                        Double acc_dare = Globs.DEF_DOUBLE;
                        Double acc_avere = Globs.DEF_DOUBLE;
                        // rs.last gives the record count for the progress bar and rs.first
                        // rewinds; row 50 of 200 shows 25 %.
                        rs.last();
                        int totrecords = rs.getRow();
                        baseform.progress.init(0, totrecords, 0, false);
                        rs.first();
                        // calcola il saldo di ogni documento
                        while (!rs.isAfterLast()) {
                            // Each pass checks for cancel and updates the progress; the loop also
                            // ends once 500 documents have been kept, counting only rows that
                            // addRow accepted.
                            if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                            baseform.progress.setval(rs.getRow());
                            setMessage(1, "Elaborazione Record " + rs.getRow() + " di " + totrecords);
                            setMessage(2, (rs.getRow() * 100 / totrecords) + " %");
                            
                            Double saldo = Globs.DEF_DOUBLE;
                            // al primo record inizializza i dati del documento corrente
                            if (rs.isFirst()) {
                                // On the first record values starts from that record's columns,
                                // with movcon_totimpdoc at Globs.DEF_DOUBLE until an ivamov amount
                                // is seen.
                                values = new MyHashMap();
                                values.putRowRS(rs, false);
                                // inizializza una colonna per mantenere il totale del documento
                                values.put("movcon_totimpdoc", Globs.DEF_DOUBLE);
                            }

                            // se il documento non è cambiato incrementa il totale dare o avere
                            String cur_key = rs.getString("movcon_rifdocdate") + rs.getString("movcon_rifdocnum") + rs.getString("movcon_rifdoccode") + rs.getString("movcon_rifdocgroup") + rs.getString("movcon_sottoconto");
                            // Section 0 adds to dare and section 1 to avere; a non-default
                            // ivamov_impdoc overwrites the document total.
                            if (change_key.equalsIgnoreCase(cur_key)) {
                                if (rs.getInt("movcon_sezione") == 0) acc_dare += rs.getDouble("movcon_importo");
                                else if (rs.getInt("movcon_sezione") == 1) acc_avere += rs.getDouble("movcon_importo");

                                // se esiste un importo documento lo integra nella riga
                                if (rs.getDouble("ivamov_impdoc") != Globs.DEF_DOUBLE) values.put("movcon_totimpdoc", rs.getDouble("ivamov_impdoc"));
                            } else
                            {
                                // aggiunge il documento precedente e inizializza il nuovo documento
                                change_key = cur_key;
                                // A new key closes the previous document: customers keep dare
                                // minus avere, suppliers avere minus dare, so a customer invoice
                                // of 1000 in dare and a payment of 400 in avere leave 600. A
                                // rounded balance of zero drops the document, then the current
                                // record opens the next one.
                                if (clifortype.equals(Clifor.TYPE_CLI)) saldo = acc_dare - acc_avere;
                                else saldo = acc_avere - acc_dare;
                                
                                // il documento viene incluso solo se il saldo è diverso da zero
                                saldo = Globs.DoubleRound(saldo, Main.gv.decconto);
                                values.put("movcon_importo", saldo);
                                // The one-argument addRow is the task's own method below, not the
                                // model's two-argument one, so it appends to VETT without table
                                // events; done fires one fireTableDataChanged for the whole load.
                                if (!saldo.equals(Globs.DEF_DOUBLE)) addRow(values);
                                acc_dare = Globs.DEF_DOUBLE;
                                acc_avere = Globs.DEF_DOUBLE;
                                values = new MyHashMap();
                                values.putRowRS(rs, false);
                                // inizializza una colonna per mantenere il totale del documento
                                values.put("movcon_totimpdoc", Globs.DEF_DOUBLE);
                                if (rs.getInt("movcon_sezione") == 0) acc_dare += rs.getDouble("movcon_importo");
                                else if (rs.getInt("movcon_sezione") == 1) acc_avere += rs.getDouble("movcon_importo");
                                
                                // se esiste un importo documento lo integra nella riga
                                if (rs.getDouble("ivamov_impdoc") != Globs.DEF_DOUBLE) values.put("movcon_totimpdoc", rs.getDouble("ivamov_impdoc"));
                            }
                            // inserisce il documento in quanto è l'ultimo record disponibile
                            if (rs.isLast()) {
                                // The last record has no following key change, so the open
                                // document is closed here with the same balance rule.
                                if (clifortype.equals(Clifor.TYPE_CLI)) saldo = acc_dare - acc_avere;
                                else saldo = acc_avere - acc_dare;
                                saldo = Globs.DoubleRound(saldo, Main.gv.decconto);
                                values.put("movcon_importo", saldo);
                                if (!saldo.equals(Globs.DEF_DOUBLE)) addRow(values);
                            }

                            // limita a 500 il numero di documenti caricati
                            if (VETT.size() >= 500) break;
                            rs.next();
                        }
                    } catch (SQLException e) {
                        Globs.gest_errore(context, e, true, false);
                    }
                    return ret;
                }
                
                public void done() {
                    // The view is refreshed once all rows are in VETT; an empty result shows a
                    // message and moves focus to the subject type combo, otherwise the first cell
                    // is selected and the total recomputed.
                    MODEL.fireTableDataChanged();
                    setMessage(3, null);

                    if (VETT.size() == 0) {
                        Globs.mexbox(context, "Informazione", "Nessun documento da saldare per il soggetto selezionato!", JOptionPane.INFORMATION_MESSAGE);
                        baseform.setFocus(cmb_vett.get("titoliposstes_clifortype"));
                        return;
                    }
                    setSelectedCell(0, 0, true);
                    table_orig_model.check_update_totals();
                }
                
                public void addRow(MyHashMap values) {
                    // Drops the document when the destination already holds one with the same
                    // reference code, date, number, group and subject, compared ignoring case, so
                    // a reload does not offer rows already chosen.
                    if (values == null || values.isEmpty()) return;
                    // non inserisce il documento se è già presente nella tabella di destinazione
                    boolean check_dupric = false;
                    if (table_dest.getRowCount() > 0) {
                        String cur_key = values.getString("movcon_rifdoccode") + values.getDateDB("movcon_rifdocdate") + values.getString("movcon_rifdocnum") + values.getString("movcon_rifdocgroup") + values.getString("movcon_sottoconto");
                        for (int x=0; x<table_dest_model.VETT.size(); x++) {
                            String row_key = table_dest_model.VETT.get(x).getString("movcon_rifdoccode") + table_dest_model.VETT.get(x).getDateDB("movcon_rifdocdate") + table_dest_model.VETT.get(x).getString("movcon_rifdocnum") + table_dest_model.VETT.get(x).getString("movcon_rifdocgroup") + table_dest_model.VETT.get(x).getString("movcon_sottoconto");
                            if (cur_key.equalsIgnoreCase(row_key)) {
                                check_dupric = true;
                                break;
                            }
                        }
                    }
                    if (check_dupric) return;
                    
                    
                    // preleva l'eventuale totale dei titoli collegati al documento; se il totale dei titoli
                    // copre l'intero saldo il documento non viene inserito nella lista
                    DatabaseActions tab = null;
                    // Both extra columns start at Globs.DEF_DOUBLE; movcon_impincass is the
                    // document total minus the open balance, both as absolute values: total 1000
                    // and balance 600 give 400.
                    values.put("titposs_importo", Globs.DEF_DOUBLE);
                    values.put("movcon_impincass", Globs.DEF_DOUBLE);
                    if (!values.getDouble("movcon_totimpdoc").equals(Globs.DEF_DOUBLE)) {
                        values.put("movcon_impincass", Globs.DoubleRound(Math.abs(values.getDouble("movcon_totimpdoc")) - Math.abs(values.getDouble("movcon_importo")), Main.gv.decconto));
                    }
                    
                    // cerca i titoli non ancora contabilizzati ricevuti per il documento
                    String query = "SELECT * FROM titolipossrif LEFT JOIN titoliposstes ON titoliposstes_id = titolipossrif_id";
                    // Only titles whose header still has the default titoliposstes_dtcontab are
                    // counted. A reference line marked abbuono counts its full
                    // titolipossrif_importodoc, any other line its titolipossrif_importoinc, and
                    // the lines are kept on the row as vett_titposs.
                    query = query.concat(" WHERE titolipossrif_rifdoccode = '"+sqlText(values.getString("movcon_rifdoccode"))+"'");
                    query = query.concat(" AND titolipossrif_rifdocdate = '"+values.getDateDB("movcon_rifdocdate")+"'");
                    query = query.concat(" AND titolipossrif_rifdocnum = "+values.getInt("movcon_rifdocnum"));
                    query = query.concat(" AND titolipossrif_rifdocgroup = '"+sqlText(values.getString("movcon_rifdocgroup"))+"'");
                    query = query.concat(" AND titolipossrif_clifortype = "+values.getInt("movcon_tipoconto"));
                    query = query.concat(" AND titolipossrif_cliforcode = "+values.getInt("movcon_sottoconto"));
                    query = query.concat(" AND titoliposstes_dtcontab = '"+Globs.DEF_DATE+"'");
                    tab = new DatabaseActions(context, conn, "titolipossrif", progname, false, false ,false);
                    ArrayList<MyHashMap> vett_titposs = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, false);
                    if (vett_titposs != null && !vett_titposs.isEmpty()) {
                        values.put("vett_titposs", vett_titposs);
                        for (int y=0; y<vett_titposs.size(); y++) {
                            if (vett_titposs.get(y).getBoolean("titolipossrif_abbuono")) values.put("titposs_importo", Globs.DoubleRound(values.getDouble("titposs_importo")+vett_titposs.get(y).getDouble("titolipossrif_importodoc"), Main.gv.decconto));
                            else values.put("titposs_importo", Globs.DoubleRound(values.getDouble("titposs_importo")+vett_titposs.get(y).getDouble("titolipossrif_importoinc"), Main.gv.decconto));
                        }
                    }
                    

                    // scala dal saldo del documento l'importo dei titoli
                    if (!values.getDouble("titposs_importo").equals(Globs.DEF_DOUBLE)) {
                        // The title total is taken off the absolute balance: 600 with 250 in
                        // titles leaves 350 and the row is kept, 600 with 600 leaves 0 and the
                        // document is dropped.
                        values.put("movcon_importo", Globs.DoubleRound(Math.abs(values.getDouble("movcon_importo"))-values.getDouble("titposs_importo"), Main.gv.decconto));
                        // documento saldato dai titoli: non viene inserito
                        if (Math.abs(values.getDouble("movcon_importo")) == Globs.DEF_DOUBLE) {
                            return;
                        }
                    }
                    
                    // cerca le eventuali rate del documento e le associa alla riga
                    String estremidoc = "CONCAT (effett_code,' - ',DATE_FORMAT(effett_date, '%d/%m/%Y'),' - ',effett_num,' ',effett_group) AS estremidoc";
                    // Instalments of the same subject and reference document are kept when
                    // effett_effetinsol is 0 with a default effett_dtcontab, or effett_effetinsol
                    // is 1 with a default effett_dtincassins, in due-date order.
                    query = "SELECT *, "+estremidoc+" FROM effett";
                    query = query.concat(" LEFT JOIN tabdoc ON tabdoc_code = effett_typepag");
                    query = query.concat(" WHERE effett_type = " + values.getInt("movcon_tipoconto"));
                    query = query.concat(" AND effett_cliforcode = " + values.getInt("movcon_sottoconto"));
                    query = query.concat(" AND effett_rifdoccode = '" + sqlText(values.getString("movcon_rifdoccode")) + "'");
                    query = query.concat(" AND effett_rifdocdate = '" + values.getDateDB("movcon_rifdocdate") + "'");
                    query = query.concat(" AND effett_rifdocnum = " + values.getInt("movcon_rifdocnum"));
                    query = query.concat(" AND effett_rifdocgroup = '" + sqlText(values.getString("movcon_rifdocgroup")) + "'");
                    // estrae solo gli effetti non ancora contabilizzati o insoluti non ancora incassati
                    query = query.concat(" AND ((effett_effetinsol = " + 0 + " AND effett_dtcontab = '" + Globs.DEF_DATE + "')");
                    query = query.concat(" OR (effett_effetinsol = " + 1 + " AND effett_dtincassins = '" + Globs.DEF_DATE + "'))");
                    query = query.concat(" ORDER BY effett_dtscaden");
                    tab = new DatabaseActions(context, conn, "effett", progname, false, false ,false);
                    ArrayList<MyHashMap> vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, false);
                    if (vett_effett != null && !vett_effett.isEmpty()) {
                        for (int y=0; y<vett_effett.size(); y++) {
                            // Every instalment starts selected, which is what check_abileffett
                            // warns about when several documents move at once.
                            vett_effett.get(y).put("effett_incpagsel", true);
                        }
                        values.put("vett_effett", vett_effett);
                    }

                    VETT.add(values);
                }
                
                /**
                 * Modes 0 to 2 write text into the matching slot of the progress bar and mode 3
                 * finishes it; any other mode does nothing.
                 */
                public void setMessage(int mode, String str) {
                    switch (mode) {
                        case 0: baseform.progress.setmex(0, str); break;
                        case 1: baseform.progress.setmex(1, str); break;
                        case 2: baseform.progress.setmex(2, str); break;
                        case 3: baseform.progress.finish(); break;
                    }
                }
            }
            // The task is started through invokeLater, so the progress bar set up on the next line
            // is ready before the task sends its first message.
            final MyTask mytask = new MyTask();
            SwingUtilities.invokeLater(new Runnable() { public void run() { mytask.execute(); }});
            baseform.progress.init(0, 100, 0, true);
        }
        
        public int getColumnCount() {return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;}
        public int getRowCount() {return VETT == null ? 0 : VETT.size();}
        /**
         * Returns the position of a DATA_COLS key, or -1 when the key is not a column.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) if (TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            return columnIndex;
        }
        public String getColName(int columnIndex) {
            if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return "";
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        /**
         * A column's class comes from the value in row 0, so rendering follows the first row's
         * types; with no rows, a missing key or a null value it is Object.
         */
        public Class getColumnClass(int columnIndex) {
            if (VETT == null) return Object.class;
            if(VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else return Object.class;
            }
            return Object.class;
        }
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        // imposta/resetta la cella selezionata
        public void setSelectedCell(int row, int col, boolean focustable) {
            // An out-of-range row or column is ignored; otherwise that single cell is selected and
            // scrolled into view, taking focus only when asked.
            if(row < 0 || row >= TABLE.getRowCount()) return;
            if(col < 0 || col >= TABLE.getColumnCount()) return;
            if (focustable) TABLE.requestFocusInWindow();
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,true));
        }
        
        // ricerca un valore all'interno della tabella
        public void searchText(String text) {
            // Searches forward from the row after the selection (row 0 when nothing is selected or
            // the last row is), wraps at the end and stops after one full round; the first cell
            // containing the text, ignoring case and with regex characters taken literally, is
            // selected without taking focus.
            if (TABLE.getRowCount() == 0) return;
            
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex == -1) rowIndex = 0;
            if (rowIndex+1 < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            
            int findrow = rowIndex;
            int findcol = 0;
            while (!trovato) {
                for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable == null) continue;
                    Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                    if (p.matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) break;
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) { break; }
            }
            if (trovato) setSelectedCell(findrow, findcol, false);
        }

        // ritorna la riga all'indice indicato
        public MyHashMap getRowAt(int rowIndex) {
            if (VETT == null || rowIndex < 0 || rowIndex >= VETT.size()) return null;
            return VETT.get(rowIndex);
        }
        
        /**
         * Returns the stored value for the column's key, or null when the key is missing or holds
         * null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if(VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer val_integer = Globs.DEF_INT;
                Double val_double = Globs.DEF_DOUBLE;
                String val_string = Globs.DEF_STRING;
                if (value != null) {
                    if (value instanceof Integer) { val_integer = (Integer) value; val_string = String.valueOf(val_integer); }
                    else if (value instanceof Double) { val_double = (Double) value; val_string = String.valueOf(val_double); }
                    else if (value instanceof String ) { val_string = (String) value; val_integer = Globs.chartoint(val_string); }
                    ret = value;
                }
            }
            return ret;
        }
        
        /**
         * Stores the value under the column's data key, then repaints the row and recomputes the
         * total.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex,rowIndex);
            check_update_totals();
        }

        /**
         * An index above the row count is ignored and null appends; the new row is then selected
         * with focus.
         */
        public void addRow(MyHashMap row, Integer index) {
            if (VETT == null || row == null) return;
            if (index != null && index > VETT.size()) return;
            if (index == null) index = VETT.size();
            VETT.add(index,row);
            super.fireTableRowsInserted(index, index);
            check_update_totals();
            // esegue il focus sulla riga aggiunta
            setSelectedCell(index, 0, true);
        }

        public void dupRow() {}
        
        /**
         * Removing a row also refreshes the total, so callers deleting several rows get the label
         * updated after each one.
         */
        public void delRow(int rowIndex) {
            VETT.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
        }

        /**
         * Replaces the row list with an empty one and resets the total label.
         */
        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
            check_update_totals();
        }
        
        /**
         * Resets the label to 0.00 and, with rows present, shows the sum of movcon_importo:
         * balances of 600 and 350 give 950.
         */
        public void check_update_totals() {
            lbl_orig_totsaldo.setText("0.00");
            if (VETT == null || VETT.size() == 0) return;
            Double acc_saldo = Globs.DEF_DOUBLE;

            for (int x=0; x<TABLE.getRowCount(); x++) {
                acc_saldo += VETT.get(x).getDouble("movcon_importo");
            }
            lbl_orig_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
        }
        
        /**
         * Editability comes from ABIL_COLS, which marks no column editable for the origin table.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return TABLE.lp.ABIL_COLS[columnIndex];
        }
        
        /**
         * Euclid's algorithm; rotate uses the result as the number of separate cycles in a
         * rotation.
         */
        private int gcd(int i, int j) {
            return (j == 0) ? i : gcd(j, i%j);
        }

        /**
         * Rotates v[a..b) right by shift in place, walking each cycle of positions with one
         * temporary: each slot takes the element r = size - shift places ahead, wrapping. With
         * rows A B C D and shift 1, r is 3 and the result is D A B C.
         */
        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            MyHashMap tmp;
            int i, to, from;
            int size = b-a;
            int r = size-shift;
            int g = gcd(size, r);
            for (i=0; i<g; i++) {
                to = i;
                tmp = v.get(a+to);
                for (from=(to+r)%size; from != i; from=(to+r)%size) {
                    v.set(a+to, v.get(a+from));
                    to = from;
                }
                v.set(a+to, tmp);
            }
        }
        
        /**
         * Moves rows start..end so the block begins at to, by rotating the span between them:
         * start 2, end 3, to 0 rotates rows 0 to 3 by -2 and turns A B C D into C D A B; start 0,
         * end 0, to 2 rotates rows 0 to 2 by 2 and gives B C A.
         */
        public void moveRow(int start, int end, int to) {
            // sposta le righe selezionate
            // start: riga di partenza
            // end:   riga finale
            // to:    riga di destinazione
            int shift;
            shift = to-start;
            int first, last;
            if (shift<0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(VETT, first, last+1, shift);
            super.fireTableRowsUpdated(first, last);
        }
        
    } // fine class MyTableOrigModel
    
    // gestione tabella dei documenti selezionati per l'incasso / pagamento
    class MyTableDestModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        // parametri generali
        private MyTableInput TABLE = null;
        private MyTableDestModel MODEL = this;
        private MyTableInputColumns MODEL_COL = null;

        /**
         * Documents chosen for the title, in insertion order; scriviDB reads amounts and
         * references from here and takes the subject from row 0.
         */
        private ArrayList<MyHashMap> VETT = null;

        /**
         * Installs itself and a custom column model on the table in the same order as the origin
         * model.
         */
        public MyTableDestModel(MyTableInput table) {
            VETT = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
                MODEL_COL = new MyTableInputColumns();
                TABLE.setColumnModel(MODEL_COL);
                TABLE.createDefaultColumnsFromModel();
                sizeColumns();
            }
        }
        
        /**
         * Rebuilds the columns for the current subject type and empties the list without loading
         * anything; rows arrive only through sposta_righeliste. Only incpag_saldo and
         * incpag_abbuono are editable.
         */
        public void getData() {
            // modifica la dimensione e i nomi delle colonne in base alla selezione del tipo di soggetto
            if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == Clifor.TYPE_CLI) {
                TABLE.lp.LARGCOLS = new Integer[]{50, 80, 60, 50, 70, 80, 60, 50, 280, 120, 90, 60, 60};
                TABLE.lp.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Cliente", "Importo da Incassare", "Incasso", "Abbuono", "Doc.Arch."};
                TABLE.lp.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
                TABLE.lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, true, true, false};
            } else if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) {
                TABLE.lp.LARGCOLS = new Integer[]{50, 80, 60, 50, 70, 80, 60, 50, 280, 120, 90, 60, 60};
                TABLE.lp.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Fornitore", "Importo da Incassare", "Incasso", "Abbuono", "Doc.Arch."};
                TABLE.lp.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
                TABLE.lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, true, true, false};
            }
            
            delAllRow();
            super.fireTableStructureChanged();
            sizeColumns();
            // reimposta il tipo di editor per la cella dell'importo da pagare/incassare poichè viene resettato
            table_dest.getColumnModel().getColumn(table_dest_model.getColIndex("incpag_saldo")).setCellEditor(cell_dest_saldo);
            // nasconde il pulsante dell'elenco rate
            btn_dest_rate.setVisible(false);
        }
        public void sizeColumns() {
            if (MODEL_COL == null) return;
            for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
                MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }
        
        public int getColumnCount() {return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;}
        public int getRowCount() {return VETT == null ? 0 : VETT.size();}
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) if (TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            return columnIndex;
        }
        public String getColName(int columnIndex) {
            if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return "";
            return TABLE.lp.DATA_COLS[columnIndex];
        }
        /**
         * As in the origin model, a column's class follows the value in row 0.
         */
        public Class getColumnClass(int columnIndex) {
            if (VETT == null) return Object.class;
            if(VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else return Object.class;
            }
            return Object.class;
        }
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        // imposta/resetta la cella selezionata
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Same cell selection rule as the origin model: out-of-range values are ignored.
            if(row < 0 || row >= TABLE.getRowCount()) return;
            if(col < 0 || col >= TABLE.getColumnCount()) return;
            if (focustable) TABLE.requestFocusInWindow();
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,true));
        }

        // ricerca un valore all'interno della tabella
        public void searchText(String text) {
            // Same wrap-around search as the origin model, starting from the row after the
            // selection.
            if (TABLE.getRowCount() == 0) return;
            
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex == -1) rowIndex = 0;
            if (rowIndex+1 < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            
            int findrow = rowIndex;
            int findcol = 0;
            while (!trovato) {
                for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable == null) continue;
                    Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                    if (p.matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) break;
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) { break; }
            }
            if (trovato) setSelectedCell(findrow, findcol, false);
        }

        // ritorna la riga all'indice indicato
        public MyHashMap getRowAt(int rowIndex) {
            if (VETT == null || rowIndex < 0 || rowIndex >= VETT.size()) return null;
            return VETT.get(rowIndex);
        }
        
        /**
         * Returns the stored value for the column's key, or null when the key is missing or holds
         * null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if(VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null) {
                    if (value instanceof Integer) { int_val = (Integer) value; str_val = String.valueOf(int_val); }
                    else if (value instanceof String ) { str_val = (String) value; try { int_val = Integer.valueOf(str_val); } catch (NumberFormatException e) { } }
                    ret = value;
                }
            }
            return ret;
        }
        
        // impedisce di inserire un importo di segno diverso da quello del documento
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // controllo solo per la colonna dell'importo da incassare/pagare
            if (getColName(columnIndex).equalsIgnoreCase("incpag_saldo")) {
                // An incpag_saldo of opposite sign to the document balance is refused with a
                // warning and not stored: balance 500 with input -100 is rejected, while 0 or any
                // positive value is accepted.
                Double saldo = (Double) aValue;
                if ((saldo.compareTo(Globs.DEF_DOUBLE) < 0 && VETT.get(rowIndex).getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) > 0) ||
                    (saldo.compareTo(Globs.DEF_DOUBLE) > 0 && VETT.get(rowIndex).getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)) {
                    Globs.mexbox(context, "Attenzione", "L'importo da incassare/pagare non può essere di segno diverso dall'importo del documento!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            if(rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex,rowIndex);
            check_update_totals();
        }

        /**
         * Same insertion rules as the origin addRow; the new row is selected at column 0 with
         * focus, which the instalment button and check_abileffett rely on.
         */
        public void addRow(MyHashMap row, Integer index) {
            if (VETT == null || row == null) return;
            if (index != null && index > VETT.size()) return;
            if (index == null) index = VETT.size();
            VETT.add(index,row);
            super.fireTableRowsInserted(index, index);
            check_update_totals();
            // esegue il focus sulla riga aggiunta
            TABLE.requestFocusInWindow();
            TABLE.setRowSelectionInterval(index, index);
            TABLE.setColumnSelectionInterval(0, 0);
            TABLE.scrollRectToVisible(table_dest.getCellRect(index, 0, true));
        }
        public void dupRow() {}
        
        /**
         * Removes one row and refreshes the three totals.
         */
        public void delRow(int rowIndex) {
            VETT.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
        }
        
        /**
         * Replaces the row list with an empty one and resets the three total labels.
         */
        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
            check_update_totals();
        }
        
        /**
         * The title amount is the sum of incpag_saldo; rows flagged incpag_abbuono add
         * movcon_importo minus incpag_saldo to the abbuono total, and the documents total is their
         * sum: balance 500 settled at 480 with the flag set gives 500, 20 and 480.
         */
        public void check_update_totals() {
            lbl_dest_totpartite.setText("0.00");
            lbl_dest_totabbuoni.setText("0.00");
            lbl_dest_totsaldo.setText("0.00");
            if (VETT == null || VETT.size() == 0) return;
            Double acc_saldo = Globs.DEF_DOUBLE;
            Double acc_abbuono = Globs.DEF_DOUBLE;
            for (int x=0; x<TABLE.getRowCount(); x++) {
                acc_saldo += VETT.get(x).getDouble("incpag_saldo");
                if (VETT.get(x).getBoolean("incpag_abbuono")) acc_abbuono += VETT.get(x).getDouble("movcon_importo") - VETT.get(x).getDouble("incpag_saldo");
            }
            lbl_dest_totpartite.setText(Globs.convDouble(acc_saldo+acc_abbuono, "###,##0.00", true));
            lbl_dest_totabbuoni.setText(Globs.convDouble(acc_abbuono, "###,##0.00", true));
            lbl_dest_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
        }

        /**
         * Only incpag_saldo and incpag_abbuono are flagged editable by getData and initialize.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return TABLE.lp.ABIL_COLS[columnIndex];
        }
        
        private int gcd(int i, int j) {
            return (j == 0) ? i : gcd(j, i%j);
        }

        /**
         * Same in-place cycle rotation as the origin model.
         */
        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            MyHashMap tmp;
            int i, to, from;
            int size = b-a;
            int r = size-shift;
            int g = gcd(size, r);
            for (i=0; i<g; i++) {
                to = i;
                tmp = v.get(a+to);
                for (from=(to+r)%size; from != i; from=(to+r)%size) {
                    v.set(a+to, v.get(a+from));
                    to = from;
                }
                v.set(a+to, tmp);
            }
        }
        
        /**
         * Same block move as the origin model, rotating the span between source and target rows.
         */
        public void moveRow(int start, int end, int to) {
            // sposta le righe selezionate
            // start: riga di partenza
            // end:   riga finale
            // to:    riga di destinazione
            int shift;
            shift = to-start;
            int first, last;
            if (shift<0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(VETT, first, last+1, shift);
            super.fireTableRowsUpdated(first, last);
        }
        
    } // fine class MyTableDestModel
    
    // creazione e posizionamento dei componenti
    public void initialize() {
        // baseform is created right after these sizes because every panel below is added to its
        // panel_corpo, and its toolbar is wired to TBListener.
        int btn_height = 18;
        int btn_width = 18;
        
        // creazione baseform con toolbar e relativo listener
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

        // ******************************************************************
        // dati del titolo
        // ******************************************************************
        baseform.panel_corpo.add(Box.createVerticalStrut(10));
        // Four rows follow: dates and notes; subject type and code with list button and
        // description; serial, place and bank; file name with load and view buttons.
        pnl_vett.put("pnl_datitit", new MyPanel(baseform.panel_corpo, null, "Dati titolo"));
        pnl_vett.get("pnl_datitit").setLayout(new BoxLayout(pnl_vett.get("pnl_datitit"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("pnl_datitit_1", new MyPanel(pnl_vett.get("pnl_datitit"), new FlowLayout(FlowLayout.LEFT, 2, 3), null));
                lbl_vett.put("titoliposstes_dtinsert", new MyLabel(pnl_vett.get("pnl_datitit_1"), 1, 15, "Data inserimento", JLabel.LEFT, null));
                txt_vett.put("titoliposstes_dtinsert", new MyTextField(pnl_vett.get("pnl_datitit_1"), 12, "date", null));
                
                lbl_vett.put("titoliposstes_dtesigib", new MyLabel(pnl_vett.get("pnl_datitit_1"), 1, 14, "Data esigibilità", JLabel.RIGHT, null));
                txt_vett.put("titoliposstes_dtesigib", new MyTextField(pnl_vett.get("pnl_datitit_1"), 12, "date", null));

                lbl_vett.put("titoliposstes_note", new MyLabel(pnl_vett.get("pnl_datitit_1"), 1, 14, "Annotazioni", JLabel.RIGHT, null));
                txt_vett.put("titoliposstes_note", new MyTextField(pnl_vett.get("pnl_datitit_1"), 50, "W120", null));
                txt_vett.get("titoliposstes_note").setControlloOrtografico(true);
                
            pnl_vett.put("pnl_datitit_2", new MyPanel(pnl_vett.get("pnl_datitit"), new FlowLayout(FlowLayout.LEFT, 2, 3), null));
            
                lbl_vett.put("titoliposstes_clifortype", new MyLabel(pnl_vett.get("pnl_datitit_2"), 1, 15, "Soggetto", JLabel.LEFT, null));
                cmb_vett.put("titoliposstes_clifortype", new MyComboBox(pnl_vett.get("pnl_datitit_2"), 14, GlobsBase.CLIFOR_TYPE_ITEMS));
                pnl_vett.get("pnl_datitit_2").add(Box.createHorizontalStrut(7));
                // The code field, its list button and its description label share the key
                // titoliposstes_cliforcode in their maps, which is how settaText, the focus
                // listener and the list button reach each other.
                txt_vett.put("titoliposstes_cliforcode", new MyTextField(pnl_vett.get("pnl_datitit_2"), 10, "N007", null));
                btn_vett.put("titoliposstes_cliforcode", new MyButton(pnl_vett.get("pnl_datitit_2"), 0, 0, null, null, "Lista Soggetti", 0));
                lbl_vett.put("titoliposstes_cliforcode", new MyLabel(pnl_vett.get("pnl_datitit_2"), 1, 66, "", null, Globs.LBL_BORD_1));

            pnl_vett.put("pnl_datitit_3", new MyPanel(pnl_vett.get("pnl_datitit"), new FlowLayout(FlowLayout.LEFT, 2, 3), null));
                lbl_vett.put("titoliposstes_numserial", new MyLabel(pnl_vett.get("pnl_datitit_3"), 1, 15, "Numero Seriale", JLabel.LEFT, null));
                txt_vett.put("titoliposstes_numserial", new MyTextField(pnl_vett.get("pnl_datitit_3"), 16, "W128", null));
                lbl_vett.put("titoliposstes_luogoemiss", new MyLabel(pnl_vett.get("pnl_datitit_3"), 1, 15, "Luogo Emissione", JLabel.RIGHT, null));
                txt_vett.put("titoliposstes_luogoemiss", new MyTextField(pnl_vett.get("pnl_datitit_3"), 24, "W080", null));
                lbl_vett.put("titoliposstes_bancades", new MyLabel(pnl_vett.get("pnl_datitit_3"), 1, 16, "Banca Emissione", JLabel.RIGHT, null));
                txt_vett.put("titoliposstes_bancades", new MyTextField(pnl_vett.get("pnl_datitit_3"), 30, "W080", null));

            pnl_vett.put("pnl_datitit_4", new MyPanel(pnl_vett.get("pnl_datitit"), new FlowLayout(FlowLayout.LEFT, 2, 3), null));
                lbl_vett.put("titoliposstes_filename", new MyLabel(pnl_vett.get("pnl_datitit_4"), 1, 15, "Nome file:", JLabel.LEFT, null));
                txt_vett.put("titoliposstes_filename", new MyTextField(pnl_vett.get("pnl_datitit_4"), 33, "W128", null));
                btn_vett.put("btn_insfile", new MyButton(pnl_vett.get("pnl_datitit_4"), 1, 18, "toolbar"+Globs.PATH_SEP+"importa_blu.png", "Carica Documento", "Permette di inserire / sostituire il documento relativo al titolo.", -20));
                btn_vett.put("btn_visfile", new MyButton(pnl_vett.get("pnl_datitit_4"), 1, 18, "toolbar"+Globs.PATH_SEP+"search_verde.png", "Visualizza Documento", "Permette di visualizzare il documento", -20));
            
            
        // A single handler is installed on both tables, so what it records when a drag starts in
        // one table is read when the drop lands in the other.
        ArrayListTransferHandler transferhandler = new ArrayListTransferHandler();
        
        // ******************************************************************
        // lista di origine documenti da incassare
        // ******************************************************************
        baseform.panel_corpo.add(Box.createVerticalStrut(5));
        pnl_vett.put("pnl_listaorig", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Elenco documenti da incassare / pagare"));
        pnl_vett.get("pnl_listaorig").setLayout(new BoxLayout(pnl_vett.get("pnl_listaorig"), BoxLayout.PAGE_AXIS));
            // pulsanti e filtri per la lista
            MyPanel panel_funzlistaorig = new MyPanel(pnl_vett.get("pnl_listaorig"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
            panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));
                MyPanel panel_tastilistaorig = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
                btn_vett.put("btn_orig_lis", new MyButton(panel_tastilistaorig, btn_height, btn_width, "binocolo.png", null, "Visualizza i movimenti contabili del documento selezionato", 30));
                btn_vett.get("btn_orig_lis").setFocusable(false);
                new MyLabel(panel_tastilistaorig, 1, 0, "Ricerca riga", JLabel.RIGHT ,null);
                // Search field and column combo for the origin list; Enter in the field clicks
                // btn_orig_find through the key listener set in settaeventi.
                txt_orig_find = new MyTextField(panel_tastilistaorig, 25, "W060", "Ricerca il testo nelle righe");
                cmb_orig_find = new MyComboBox(panel_tastilistaorig, 20, null);
                cmb_orig_find.setToolTipText("Ricerca in una colonna specifica.");
                btn_orig_find = new MyButton(panel_tastilistaorig, 1, 13, "search_r.png", "Aggiorna", "Aggiorna la lista con i parametri di ricerca impostati.", 0);
                btn_orig_find.setFocusable(false);
                
                MyPanel panel_listaorig_date = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
                panel_listaorig_date.add(Box.createHorizontalStrut(20));
                    new MyLabel(panel_listaorig_date, 1, 0, "Dalla Data", JLabel.RIGHT, null);
                    txt_vett.put("rifdocdate_iniz", new MyTextField(panel_listaorig_date, 12, "date", null));
                    new MyLabel(panel_listaorig_date, 1, 0, "Alla Data", JLabel.RIGHT, null);
                    txt_vett.put("rifdocdate_fine", new MyTextField(panel_listaorig_date, 12, "date", null));
                panel_listaorig_date.add(Box.createHorizontalStrut(20));
                
                MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
                btn_vett.put("btn_orig_movedest", new MyButton(panel_tastiorig_dx, 1, 13, "incpag_add.png", "Preleva", "Aggiunge i documenti selezionati all'elenco di quelli da incassare / pagare", -30));
                btn_vett.get("btn_orig_movedest").setFocusable(false);
            
        // Initial origin columns; getData replaces them by subject type. The model reads these
        // four arrays by position, so they must all have the same length.
        ListParams lp_orig = new ListParams(null);
        lp_orig.PRG_NAME = progname;
        lp_orig.LISTNAME = "tableincpag_orig";
        lp_orig.LARGCOLS = new Integer[]{50, 80, 60, 50, 50, 80, 60, 50, 300, 110, 110, 110, 110};
        lp_orig.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Soggetto", "Totale Documento", "Importo Incassato", "Importo in Titoli", "Saldo Documento"};
        lp_orig.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_impincass", "titposs_importo", "movcon_importo"};
        lp_orig.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        table_orig = new MyTableInput(gl, gc, lp_orig);
        // selezione multipla delle righe
        table_orig.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table_orig.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The model is created after the table so its constructor can install itself and the
        // column model on it.
        table_orig_model = new MyTableOrigModel(table_orig);
        // gestione drag and drop
        table_orig.setFillsViewportHeight(true);
        table_orig.setDragEnabled(true);
        // INSERT_ROWS makes the drop location an insertion index between rows, which importData
        // passes on as the position for the moved rows.
        table_orig.setDropMode(DropMode.INSERT_ROWS);
        table_orig.setTransferHandler(transferhandler);
        JScrollPane scrollpane_listaorig = new JScrollPane(table_orig);
        scrollpane_listaorig.setPreferredSize(new Dimension(700, 220));
        pnl_vett.get("pnl_listaorig").add(scrollpane_listaorig);
        
            pnl_vett.put("pnl_orig_riep", new MyPanel(pnl_vett.get("pnl_listaorig"), null, null));
            pnl_vett.get("pnl_orig_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep"), BoxLayout.PAGE_AXIS));
                pnl_vett.put("pnl_orig_riep_1", new MyPanel(pnl_vett.get("pnl_orig_riep"), null, null));
                pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.LINE_AXIS));
                    pnl_vett.put("pnl_orig_riep1_sx", new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Operazioni"));
                    btn_vett.put("btn_orig_rate", new MyButton(pnl_vett.get("pnl_orig_riep1_sx"), 1, 13, null, "Scadenze", "Lista delle rate del documento", 20));
                    btn_vett.get("btn_orig_rate").setFocusable(false);
                    btn_vett.put("btn_orig_titposs", new MyButton(pnl_vett.get("pnl_orig_riep1_sx"), 1, 13, null, "Titoli", "Lista dei titoli in possesso", 0));
                    btn_vett.get("btn_orig_titposs").setFocusable(false);
                    pnl_vett.put("pnl_orig_riep1_dx", new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), "Riepilogo"));
                    new MyLabel(pnl_vett.get("pnl_orig_riep1_dx"), 1, 15, "Totale da saldare", JLabel.RIGHT, null);
                    lbl_orig_totsaldo = new MyLabel(pnl_vett.get("pnl_orig_riep1_dx"), 1, 15, "", JLabel.RIGHT, Globs.LBL_BORD_1);
        
        // ******************************************************************
        // lista di destinazione documenti da incassare
        // ******************************************************************
        baseform.panel_corpo.add(Box.createVerticalStrut(5));
        pnl_vett.put("pnl_listadest", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Inserire l'importo da incassare / pagare"));
        pnl_vett.get("pnl_listadest").setLayout(new BoxLayout(pnl_vett.get("pnl_listadest"), BoxLayout.PAGE_AXIS));
            
            MyPanel panel_funzlistadest = new MyPanel(pnl_vett.get("pnl_listadest"), null, null);
            panel_funzlistadest.setLayout(new BoxLayout(panel_funzlistadest, BoxLayout.LINE_AXIS));
            
                MyPanel panel_tastidest_sx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
                new MyLabel(panel_tastidest_sx, 1, 6, "Spese", JLabel.RIGHT, null);
                txt_dest_spese = new MyTextField(panel_tastidest_sx, 10, "N006.N00"+Main.gv.decconto, "Spese aggiuntive");

                MyPanel panel_tastidest_dx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
                btn_dest_arcdoc = new MyButton(panel_tastidest_dx, 1, 18, "toolbar"+Globs.PATH_SEP+"nuovo_blu.png", "Archivia documento", "Permette di archiviare un documento acquisito da scanner o da pc.", 40);
                btn_dest_arcdoc.setVisible(false);
                btn_dest_rate = new MyButton(panel_tastidest_dx, 1, 13, null, "Elenco rate", "Lista delle rate del documento", 20);
                btn_dest_rate.setFocusable(false);
                btn_elabora = new MyButton(panel_tastidest_dx, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", -60);
                btn_dest_moveorig = new MyButton(panel_tastidest_dx, 1, 13, "incpag_del.png", "Rimuovi", "Rimuove i documenti selezionati all'elenco di quelli da incassare / pagare", -60);
                btn_dest_moveorig.setFocusable(false);
            
        ListParams lp_dest = new ListParams(null);
        lp_dest.PRG_NAME = progname;
        lp_dest.LISTNAME = "tableincpag_dest";
        // Initial destination columns, the same as the destination getData sets for customers;
        // incpag_saldo and incpag_abbuono are the editable ones.
        lp_dest.LARGCOLS = new Integer[]{50, 80, 60, 50, 70, 80, 60, 50, 280, 120, 90, 60, 60};
        lp_dest.NAME_COLS = new String[]{"Doc. Rif.", "Data Rif.", "Numero Rif.", "Alfa Rif.", "Documento", "Data", "Numero", "Alfa", "Cliente", "Importo da incassare", "Incasso", "Abbuono", "Doc.Arch."};
        lp_dest.DATA_COLS = new String[]{"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
        lp_dest.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, true, true, false};
        table_dest = new MyTableInput(gl, gc, lp_dest);
        // selezione multipla delle righe
        table_dest.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table_dest.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table_dest_model = new MyTableDestModel(table_dest);
        // gestione drag and drop
        table_dest.setFillsViewportHeight(true);
        table_dest.setDragEnabled(true);
        table_dest.setDropMode(DropMode.INSERT_ROWS);
        table_dest.setTransferHandler(transferhandler);

        JScrollPane scrollpane_listadest = new JScrollPane(table_dest);
        scrollpane_listadest.setPreferredSize(new Dimension(700, 180));
        pnl_vett.get("pnl_listadest").add(scrollpane_listadest);

        // componente applicato all'importo della riga dei pagamenti in destinazione
        cell_dest_saldo = new MyTableTextFieldEditor(new MyTextField(null, 10, "-N007.N006", null));
        // Attached by the column's model index; the destination getData repeats this after every
        // column rebuild.
        table_dest.getColumnModel().getColumn(table_dest_model.getColIndex("incpag_saldo")).setCellEditor(cell_dest_saldo);
            
            MyPanel panel_dest_riepil = new MyPanel(pnl_vett.get("pnl_listadest"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
            panel_dest_riepil.setLayout(new BoxLayout(panel_dest_riepil, BoxLayout.LINE_AXIS));
                pnl_vett.put("pnl_dest_riep_1", new MyPanel(panel_dest_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo"));
                pnl_vett.get("pnl_dest_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dest_riep_1"), BoxLayout.PAGE_AXIS));
                    MyPanel panel_dest_totdoc = new MyPanel(pnl_vett.get("pnl_dest_riep_1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
                    new MyLabel(panel_dest_totdoc, 1, 15, "Totale da incassare", JLabel.RIGHT, null);
                    lbl_dest_totpartite = new MyLabel(panel_dest_totdoc, 1, 15, "", JLabel.RIGHT, Globs.LBL_BORD_1);
                    new MyLabel(panel_dest_totdoc, 1, 15, "Abbuoni", JLabel.RIGHT, null);
                    lbl_dest_totabbuoni = new MyLabel(panel_dest_totdoc, 1, 12, "", JLabel.RIGHT, Globs.LBL_BORD_1);
                    new MyLabel(panel_dest_totdoc, 1, 20, "Importo titolo", JLabel.RIGHT, null);
                    lbl_dest_totsaldo = new MyLabel(panel_dest_totdoc, 1, 15, "", JLabel.RIGHT, Globs.LBL_BORD_1);
        
    } // fine metodo initialize

    @Override
    public void finalize() {
        // Returns at once when baseform is missing, as after a failed connection, or when the
        // toolbar's exit button is disabled. Otherwise the subject lock is freed while conn is
        // still open, then the dialog is disposed or the tab removed, the helpers and toolbar are
        // finalized, the connection closed and the references cleared.
        if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;

        // Releases this session's subject lock using the same key pattern as checkLock.
        if (!CLIFOR_CODE.equals(Globs.DEF_INT)) {
            Globs.DB.freeLockDB(conn, gl.applic+"clifor"+String.valueOf(CLIFOR_CODETYPE) + String.valueOf(CLIFOR_CODE));
        }

        System.out.println("Uscita "+gl.applic);
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        if (gest_table != null) gest_table.finalize();
        baseform.getToolBar().finalize();
        Globs.DB.disconnetti(conn, false);
        context = null;
        baseform = null;
    }
    
}
