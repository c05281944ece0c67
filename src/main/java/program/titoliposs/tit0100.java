/*
 * Maintains "titoli possesso" records in the table titoliposstes, together with the document
 * references of each record, which are stored in titolipossrif and edited in a grid. The
 * constructor opens a connection, builds the form in initialize, wires listeners in settaeventi,
 * and shows the first selection through settacampi. Each new selection in the main list goes
 * through settacampi, which copies the row into the field maps and starts a MyTaskDati worker.
 * That worker loads the references into MyTableModel's list on a background thread; its done
 * method then refreshes the grid, the totals and the field states. Saving runs checkDati before
 * scriviDB, which writes the header row and then hands the grid's list to Gest_Tit. The shared
 * state is the inherited component maps (txt_vett, cmb_vett and so on), table_model.VETT and the
 * current taskDati.
 */
package program.titoliposs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Titoliposstes;
import program.db.generali.Abicab;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.magazzino.Popup_Documenti;
import program.vari.Main;

/**
 * ***************************************************
 * Titoli Possesso
 *****************************************************
 */
public class tit0100 extends Application {

        private static final long serialVersionUID = 1L;
        /**
         * Program name passed to DatabaseActions and to both ListParams, so queries and lists
         * built here are tagged with this program.
         */
        private String progname = "tit0100";
        /**
         * Used only as the table name of the main list's ListParams in initialize.
         */
        private String tablename = "titoliposstes";
        /**
         * Single connection used by every query in this class. It is opened in the constructor and
         * released by finalize through Globs.DB.disconnetti.
         */
        public Connection conn = null;
        /**
         * One shared instance, registered on the data fields through baseform.setDatiFocus and on
         * the id field. Its focusLost sends the component that lost focus to settaText.
         */
        private MyFocusListener focusListener = new MyFocusListener();
        /**
         * Subject type currently in use. settaText copies it from the type combo; the subject
         * lookup, the document popup and the reference rows read it.
         */
        private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
        /**
         * Last reference loader started. settacampi cancels it when it is still running, before it
         * replaces it with a new one.
         */
        private MyTaskDati taskDati = null;
        /**
         * Grid of document references. Toolbar and grid buttons stop its cell editor first, so a
         * value still being typed is in the model before any action reads it.
         */
        private MyTableInput table = null;
        /**
         * Backs the reference grid. checkDati compares its totals with the amount, and scriviDB
         * passes its VETT list on for writing.
         */
        private MyTableModel table_model = null;
        /**
         * Created in initialize. It stays null when the constructor returns early on a failed
         * connection, and settacampi checks for that.
         */
        public Gest_Form baseform = null;

        /**
         * ********************************************************
         * Costruttore
         *********************************************************
         */
        public tit0100(Gest_Lancio gl, String args) {
                // Connects to the company database. On a null connection an error box is shown and
                // nothing else is built, so gl, gc and baseform stay unset.
                this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
                if (this.conn == null) {
                        Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
                        return;
                }
                // gl and gc must be set before initialize, because initialize passes gl to
                // Gest_Table and Gest_Form and gives both to MyTableInput. setComponents runs
                // afterwards because it needs the built components. settaeventi needs baseform.
                // settacampi comes last and shows the first selection in view mode.
                this.gl = gl;
                this.gc = new Gest_Color(gl.applic);
                initialize();
                this.gc.setComponents(this);
                settaeventi();
                settacampi(Globs.MODE_VIS, true);
        }

        /**
         * ********************************************************
         * Controlla campi e setta soggetto/descrizioni/spunta
         *********************************************************
         */
        @Override
        public void settaText(Component comp) {
                // The combo's selected index is compared directly with the Clifor type constants,
                // so the item order in GlobsBase.CLIFOR_TYPE_ITEMS must match those codes. If
                // neither constant matches, TYPE_CLIFOR keeps its previous value.
                if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == Clifor.TYPE_CLI) {
                        this.TYPE_CLIFOR = Clifor.TYPE_CLI;
                } else if (cmb_vett.get("titoliposstes_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) {
                        this.TYPE_CLIFOR = Clifor.TYPE_FOR;
                }
                // A null component means a full refresh, as MyTaskDati.done requests. Otherwise
                // the subject is looked up again only when focus leaves the code field after its
                // text changed. The lookup writes the description into the label, and checkDati
                // later tests that label against Globs.STR_NODATA.
                if (comp == null
                        || (comp.equals(txt_vett.get("titoliposstes_cliforcode")) && txt_vett.get("titoliposstes_cliforcode").isTextChanged())) {
                        Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("titoliposstes_cliforcode"), lbl_vett.get("titoliposstes_cliforcode"), null);
                }
        }

        /**
         * ********************************************************
         * Imposta stato campi
         *********************************************************
         */
        @Override
        public void settaStato() {
                // The id field is the only key field, so it follows stato_keys. Every other text
                // field follows stato_dati, as do the check boxes, combos, text areas and buttons
                // in the loops below.
                for (Map.Entry entry : txt_vett.entrySet()) {
                        String key = entry.getKey().toString();
                        if (key.equalsIgnoreCase("titoliposstes_id")) {
                                ((MyTextField) entry.getValue()).setEnabled(baseform.stato_keys);
                        } else {
                                ((MyTextField) entry.getValue()).setEnabled(baseform.stato_dati);
                        }
                }
                for (Map.Entry entry : chk_vett.entrySet()) {
                        ((MyCheckBox) entry.getValue()).setEnabled(baseform.stato_dati);
                }
                for (Map.Entry entry : cmb_vett.entrySet()) {
                        ((MyComboBox) entry.getValue()).setEnabled(baseform.stato_dati);
                }
                for (Map.Entry entry : txa_vett.entrySet()) {
                        ((MyTextArea) entry.getValue()).setEnabled(baseform.stato_dati);
                }
                for (Map.Entry entry : btn_vett.entrySet()) {
                        ((MyButton) entry.getValue()).setEnabled(baseform.stato_dati);
                }
                // These overrides run after the general loops and win in every mode. The subject
                // type, file name and accounting date and number are never typed by hand, and the
                // view button stays enabled so a stored document can be opened in view mode too.
                this.cmb_vett.get("titoliposstes_clifortype").setEnabled(false);
                this.txt_vett.get("titoliposstes_filename").setEnabled(false);
                this.txt_vett.get("titoliposstes_dtcontab").setEnabled(false);
                this.txt_vett.get("titoliposstes_numcontab").setEnabled(false);
                this.btn_vett.get("btn_visfile").setEnabled(true);
                this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        }

        /**
         * ********************************************************
         * Imposta modalità dei campi
         *********************************************************
         */
        @Override
        public void settacampi(int openmode, boolean settaval) {
                // Returns without doing anything while the form has not been built.
                if (baseform == null) {
                        return;
                }
                // When setOpenMode returns false, only the enabled states are refreshed. Field
                // values and the reference grid stay as they are, and no loader is started.
                boolean ret = baseform.setOpenMode(openmode, settaval);
                if (ret == false) {
                        settaStato();
                        return;
                }
                try {
                        // The row comes from the selected line of the main list. With nothing
                        // selected, or an index outside the list, row is null, and puli is forced
                        // so the fields are cleared rather than read from a null row.
                        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                        if (row == null) {
                                baseform.puli = true;
                        }
                        // When puli is false, each text field takes the value stored under its own
                        // map key. The keys therefore have to match the column names returned by
                        // the list query, for example titoliposstes_importo.
                        for (Map.Entry entry : txt_vett.entrySet()) {
                                if (baseform.puli == false) {
                                        ((MyTextField) entry.getValue()).setMyText(row.getString((String) entry.getKey()));
                                } else {
                                        ((MyTextField) entry.getValue()).setText("");
                                }
                        }
                        // Combos are set by index from the stored integer. For the subject type
                        // this means the stored code selects the item at that position, and index
                        // 0 is used when clearing.
                        for (Map.Entry entry : cmb_vett.entrySet()) {
                                if (baseform.puli == false) {
                                        ((MyComboBox) entry.getValue()).setSelectedIndex(row.getInt((String) entry.getKey()));
                                } else {
                                        ((MyComboBox) entry.getValue()).setSelectedIndex(0);
                                }
                        }
                        for (Map.Entry entry : chk_vett.entrySet()) {
                                if (baseform.puli == false) {
                                        ((MyCheckBox) entry.getValue()).setSelected(row.getBoolean((String) entry.getKey()));
                                } else {
                                        ((MyCheckBox) entry.getValue()).setSelected(false);
                                }
                        }
                        for (Map.Entry entry : txa_vett.entrySet()) {
                                if (baseform.puli == false) {
                                        ((MyTextArea) entry.getValue()).setText(row.getString((String) entry.getKey()));
                                } else {
                                        ((MyTextArea) entry.getValue()).setText("");
                                }
                        }
                        // A file attached to the title shown before is dropped with its fields, so
                        // it is neither saved into nor shown for this one.
                        btn_vett.get("btn_insfile").setBytes(null);
                        // Cancels an earlier load still in progress. Its rows go to its own list,
                        // which the new selection replaces, so they cannot mix with the new ones.
                        if (taskDati != null && (taskDati.isDone() == false)) {
                                taskDati.cancel(true);
                        }
                        // id stays null when the form is being cleared. The worker then skips the
                        // query, returns RET_CANCEL and leaves the grid empty.
                        Integer id = null;
                        if (baseform.puli == false && row != null) {
                                id=row.getInt("titoliposstes_id");
                        }
                        // The new worker's constructor clears the grid at once on this thread; see
                        // the comment inside it.
                        taskDati = new MyTaskDati(id, openmode, settaval);
                        // execute is queued on the event thread and runs after the current handler
                        // finishes. By then the worker is fully built, and taskDati already points
                        // to it.
                        SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                        taskDati.execute();
                                }
                        });
                } catch (Exception e) {
                        // On any failure above, the fields still get their enabled states and the
                        // error is reported. No worker is started, so the grid keeps whatever it
                        // showed before.
                        settaStato();
                        Globs.gest_errore(context, e, true, true);
                }
        }

        /**
         * ********************************************************
         * Controlla chiavi inserite (campi dati disabilitati, si
         * aspetta solo la digitazione delle chiavi)
         ** ******************************************************
         */
        @Override
        public Boolean checkChiavi() {
                // ---- controllo id
                String msg = "Campo Obbligatorio";
                // Globs.DEF_INT is the value getInt gives for an empty or default field, so an id
                // left at that value is rejected before any lookup.
                if (txt_vett.get("titoliposstes_id").getInt().equals(Globs.DEF_INT)) {
                        Globs.mexbox(context, "Attenzione", "Campo Obbligatorio!", JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_id").requestFocusInWindow();
                        return false;
                }
                // ---- controllo record
                ArrayList<String> val_keys = new ArrayList<>();
                // The typed id is the only key passed to the toolbar's check-new action, which
                // performs the record check with gest_table.
                val_keys.add(txt_vett.get("titoliposstes_id").getText());
                baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
                // Returns true once the check has been handed to the toolbar, whatever that check
                // finds.
                return true;
        }

        /**
         * ********************************************************
         * Controlla i campi dati prima del salvataggio
         *********************************************************
         */
        @Override
        public Boolean checkDati() {
                // Shared text for the required-field warnings below. Each failed check shows a
                // box, moves focus to the field concerned and returns false, so only the first
                // problem found is reported.
                String msg = "Campo Obbligatorio";
                // ---- controllo campi vuoti
                if (txt_vett.get("titoliposstes_cliforcode").getInt().equals(0)) {
                        Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_cliforcode").requestFocusInWindow();
                        return false;
                }
                // ---- controlla la selezione del cliente
                if (lbl_vett.get("titoliposstes_cliforcode").getText().equals(Globs.STR_NODATA)) {
                        Globs.mexbox(context, "Attenzione", "Record inesistente", JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_cliforcode").requestFocusInWindow();
                        return false;
                }
                // Both dates are required. The test is on the raw text, so a non-empty but invalid
                // date is not caught here.
                if (txt_vett.get("titoliposstes_dtinsert").getText().isEmpty()) {
                        Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_dtinsert").requestFocusInWindow();
                        return false;
                }
                if (txt_vett.get("titoliposstes_dtesigib").getText().isEmpty()) {
                        Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_dtesigib").requestFocusInWindow();
                        return false;
                }
                if (txt_vett.get("titoliposstes_dtesigib").getText().isEmpty()) {
                        Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_dtesigib").requestFocusInWindow();
                        return false;
                }
                // An amount equal to Globs.DEF_DOUBLE counts as not entered.
                if (txt_vett.get("titoliposstes_importo").getDouble().equals(Globs.DEF_DOUBLE)) {
                        Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
                        txt_vett.get("titoliposstes_importo").requestFocusInWindow();
                        return false;
                }
                // Runs only when references exist. The collected amounts (importoinc) are summed
                // and rounded to Main.gv.decconto decimals before the exact Double.equals test.
                // Without the rounding, sums such as 0.1 + 0.2 give 0.30000000000000004, which
                // would never equal an amount of 0.3 typed by the user. With references of 100.00
                // and 50.00, an amount of 150.00 passes and 150.01 fails.
                if (table_model.getRowCount() > 0) {
                        Double totimp = Globs.DEF_DOUBLE;
                        for (int x = 0; x < table_model.getRowCount(); x++) {
                                totimp += table_model.getRowAt(x).getDouble("titolipossrif_importoinc");
                        }
                        totimp = Globs.DoubleRound(totimp, Main.gv.decconto);
                        if (!totimp.equals(txt_vett.get("titoliposstes_importo").getDouble())) {
                                Globs.mexbox(context, "Attenzione", "L'importo del titolo non corrisponde al totale dei riferimenti!", JOptionPane.WARNING_MESSAGE);
                                txt_vett.get("titoliposstes_importo").requestFocusInWindow();
                                return false;
                        }
                }
                // Used only to run the duplicate-number query below; nothing is written through
                // it.
                DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", progname);
                // ---- controlla che non esista gia' un titolo con lo stesso numero
                if (!txt_vett.get("titoliposstes_numserial").getText().trim().isEmpty()) {
                        String where = "";
                        where = where.concat(" @AND titoliposstes_numserial = '" + txt_vett.get("titoliposstes_numserial").getText().trim().replace("\\", "\\\\").replace("'", "''") + "'");
                        // When an existing record is edited, it is left out of the search, so
                        // saving it again does not report itself as a duplicate.
                        if (!txt_vett.get("titoliposstes_id").getInt().equals(Globs.DEF_INT)) {
                                where = where.concat(" @AND titoliposstes_id <> " + txt_vett.get("titoliposstes_id").getInt());
                        }
                        where = where.replaceFirst("@AND", "WHERE");
                        where = where.replaceAll("@AND", "AND");
                        // The LEFT JOIN on subject type and code brings in clifor_ragsoc for the
                        // warning. A record whose subject is missing is still found.
                        String query = "SELECT * FROM titoliposstes LEFT JOIN clifor ON clifor_codetype = titoliposstes_clifortype AND clifor_code = titoliposstes_cliforcode" + where;
                        // The code treats any non-null result as a match and reads the columns of
                        // the current row without moving the cursor first.
                        ResultSet rs = tab.selectQuery(query);
                        if (rs != null) {
                                try {

                                        String strsogg = "Cliente: ";
                                        // A subject of TYPE_FOR is labelled "Fornitore"; any other
                                        // type is labelled "Cliente".
                                        if (rs.getInt("titoliposstes_clifortype") == Clifor.TYPE_FOR) {
                                                strsogg = "Fornitore: ";
                                        }
                                        strsogg = strsogg.concat(rs.getString("clifor_ragsoc"));
                                        Globs.mexbox(context, "Attenzione", "Esiste già un titolo con lo stesso numero:\n\n"
                                                + "Data Registrazione: " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("titoliposstes_dtinsert")) + "\n"
                                                + "Data Esigibilità: " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("titoliposstes_dtesigib")) + "\n"
                                                + strsogg + "\n"
                                                + "Importo: " + Globs.convDouble(rs.getDouble("titoliposstes_importo"), "###,##0.00", true), JOptionPane.WARNING_MESSAGE);
                                        rs.close();
                                } catch (SQLException ex) {
                                        ex.printStackTrace();
                                }
                                // The save is blocked whenever the query returned a result, even
                                // when building the message failed. Focus moves to the serial
                                // number.
                                baseform.setFocus(txt_vett.get("titoliposstes_numserial"));
                                return false;
                        }
                }
                return true;
        }

        /**
         * ********************************************************
         * Scrive su database
         *********************************************************
         */
        @Override
        public Boolean scriviDB() {
                // tab.values maps column names to the values to store, and tab.where holds the
                // key. Both use the id as typed, so an id left at Globs.DEF_INT is checked after
                // the write.
                boolean ret = false;
                DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", progname);
                tab.values.put("titoliposstes_id", txt_vett.get("titoliposstes_id").getInt());
                // The type is stored as the combo index, which settaText treats as the Clifor type
                // code.
                tab.values.put("titoliposstes_clifortype", cmb_vett.get("titoliposstes_clifortype").getSelectedIndex());
                tab.values.put("titoliposstes_cliforcode", txt_vett.get("titoliposstes_cliforcode").getInt());
                // Text fields are trimmed before storing. The file name and the notes are stored
                // as they are.
                tab.values.put("titoliposstes_numserial", txt_vett.get("titoliposstes_numserial").getText().trim());
                tab.values.put("titoliposstes_bancades", txt_vett.get("titoliposstes_bancades").getText().trim());
                tab.values.put("titoliposstes_luogoemiss", txt_vett.get("titoliposstes_luogoemiss").getText().trim());
                tab.values.put("titoliposstes_importo", txt_vett.get("titoliposstes_importo").getDouble());
                // getDateDB gives the date in the form the database expects, as opposed to the
                // display form the fields show.
                tab.values.put("titoliposstes_dtinsert", txt_vett.get("titoliposstes_dtinsert").getDateDB());
                tab.values.put("titoliposstes_dtesigib", txt_vett.get("titoliposstes_dtesigib").getDateDB());
                tab.values.put("titoliposstes_dtcontab", txt_vett.get("titoliposstes_dtcontab").getDateDB());
                tab.values.put("titoliposstes_numcontab", txt_vett.get("titoliposstes_numcontab").getInt());
                tab.values.put("titoliposstes_spese", txt_vett.get("titoliposstes_spese").getDouble());
                tab.values.put("titoliposstes_filename", txt_vett.get("titoliposstes_filename").getText());
                // The blob column is added only when the load button holds more than one byte,
                // which happens after a file is picked in this session. Otherwise the column is
                // left out of the values written.
                if (btn_vett.get("btn_insfile").getBytes() != null && btn_vett.get("btn_insfile").getBytes().length > 1) {
                        tab.values.put("titoliposstes_fileblob", btn_vett.get("btn_insfile").getBytes());
                }
                tab.values.put("titoliposstes_note", txa_vett.get("titoliposstes_note").getText());
                tab.where.put("titoliposstes_id", txt_vett.get("titoliposstes_id").getInt());
                // The return value of the write decides whether the id is read back and whether
                // the references are saved.
                ret = tab.insert(Globs.DB_ALL);
                if (ret == true) {
                        // An id still at Globs.DEF_INT means the database generated a new key.
                        // LAST_INSERT_ID() returns the key generated on this same connection, and
                        // it is copied into the values and into the id field so later saves target
                        // the same record.
                        if (tab.values.getInt("titoliposstes_id").equals(Globs.DEF_INT)) {
                                ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
                                if (rs != null) {
                                        try {
                                                tab.values.put("titoliposstes_id", rs.getInt(1));
                                                txt_vett.get("titoliposstes_id").setText(tab.values.getString("titoliposstes_id"));
                                                rs.close();
                                        } catch (SQLException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                        // ----- aggiorna riferimenti
                        Gest_Tit gestit = new Gest_Tit(conn, context, gl);
                        // References are written after the header and receive tab.values, which by
                        // now hold the final id. The rows come straight from table_model.VETT, so
                        // any edit still open in a grid cell must be stopped before saving.
                        gestit.scrivi_riferimenti(tab.values, table_model.VETT);
                }
                return ret;
        }

        /**
         * ********************************************************
         * Gestione bottoni toolbar
         *********************************************************
         */
        private class TBListener implements ActionListener {

                @Override
                public void actionPerformed(ActionEvent event) {
                        // Stops any cell edit in progress so the typed value reaches VETT before a
                        // toolbar action reads or replaces the list.
                        if (table.getCellEditor() != null) {
                                table.getCellEditor().stopCellEditing();
                        }
                        // New and duplicate both need gl.inserimento. When it is false, a warning
                        // is shown and nothing changes.
                        if (event.getSource() == baseform.getToolBar().btntb_nuovo || event.getSource() == baseform.getToolBar().btntb_duplica) {
                                // ---- controlla permesso inserimento
                                if (gl.inserimento == false) {
                                        Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                                        return;
                                }
                                if (event.getSource() == baseform.getToolBar().btntb_nuovo) {
                                        // A new record opens with cleared fields and today's date
                                        // as the registration date.
                                        baseform.getToolBar().check_nuovo = true;
                                        settacampi(Globs.MODE_NEW, true);
                                        txt_vett.get("titoliposstes_dtinsert").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));
                                } else if (event.getSource() == baseform.getToolBar().btntb_duplica) {
                                        // A duplicate keeps the current values, because settaval
                                        // is false, and resets the id text to 0 so the copy is not
                                        // saved over the original's key.
                                        baseform.getToolBar().check_duplica = true;
                                        settacampi(Globs.MODE_DUP, false);
                                        txt_vett.get("titoliposstes_id").setText("0");
                                }
                                // Both new and duplicate end in modify mode, which enables the
                                // data fields and the reference grid.
                                settacampi(Globs.MODE_MOD, false);
                        } else if (event.getSource() == baseform.getToolBar().btntb_delete_pers) {
                                // Deletes every reference row whose titolipossrif_id equals the id
                                // of the header selected in the main list.
                                DatabaseActions tab = new DatabaseActions(context, conn,"titolipossrif",  progname);
                                tab.where.put("titolipossrif_id", gest_table.getSelected().getInt("titoliposstes_id"));
                                tab.delete();
                        } else if (event.getSource() == baseform.getToolBar().btntb_progext) {
                                // The external program depends on the subject type and runs only
                                // when focus is in the subject code field: ges0200 for TYPE_CLI,
                                // ges0300 for TYPE_FOR, both opened as dialogs.
                                if (getCompFocus() == txt_vett.get("titoliposstes_cliforcode") && TYPE_CLIFOR == Clifor.TYPE_CLI) {
                                        MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                                } else if (getCompFocus() == txt_vett.get("titoliposstes_cliforcode") && TYPE_CLIFOR == Clifor.TYPE_FOR) {
                                        MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                                } 
                        } else if (event.getSource() == baseform.getToolBar().btntb_print) {
                                baseform.getOpenMode();
                        } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
                                // The list returns the chosen record's fields. When it is empty or
                                // has no subject code, nothing happens. Otherwise the main list is
                                // filtered to every record of that subject type and code and
                                // queried again.
                                HashMap<String, String> valoresel = Titoliposstes.lista(conn, gl.applic, "Lista Titoli", null);
                                if (valoresel.size() != 0 && !valoresel.get("titoliposstes_cliforcode").isEmpty()) {
                                        gest_table.DB_FILTRO = " @AND titoliposstes_clifortype = '" + valoresel.get("titoliposstes_clifortype") + "'" + " @AND " + "titoliposstes_cliforcode" + " = '" + valoresel.get("titoliposstes_cliforcode") + "'";
                                        gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
                                }
                        } else if (event.getSource() == baseform.getToolBar().btntb_salva_pers) {
                                // After a custom save, the main list is filtered down to the saved
                                // id and queried again, so that record is the one shown and
                                // selected.
                                gest_table.DB_FILTRO = " @AND titoliposstes_id = " + txt_vett.get("titoliposstes_id").getInt();
                                gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
                        } else {
                                // Any other button goes to the toolbar's generic handler. Only the
                                // standard save passes the id as key; the other buttons pass null.
                                ArrayList<String> val_keys = null;
                                if (event.getSource() == baseform.getToolBar().btntb_salva) {
                                        val_keys = new ArrayList<String>();
                                        val_keys.add(txt_vett.get("titoliposstes_id").getText());
                                }
                                baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
                        }
                }
        }

        /**
         * *******************************************************
         * Eventi
         ****** ***************************************************
         */
        @Override
        public void settaeventi() {
                // Registers the shared focus listener on the data fields, so leaving the subject
                // code triggers settaText.
                baseform.setDatiFocus(focusListener);
                // ---- imposta listener bottoni soggetti
                Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("titoliposstes_cliforcode"), cmb_vett.get("titoliposstes_clifortype"), txt_vett.get("titoliposstes_cliforcode"), null, null, lbl_vett.get("titoliposstes_cliforcode"));
                // ---- imposta listner file allegato ----
                btn_vett.get("btn_insfile").addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent event) {
                                // When a file name is already present, the user must confirm
                                // before it is replaced. Any answer other than Yes ends the
                                // action.
                                if (txt_vett.get("titoliposstes_filename").getText().isEmpty() == false) {
                                        Object opt[] = {"    Si    ", "    No    "};
                                        int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, se si sceglie un nuovo file il precedente verrà sostituito.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                        if (retmsg != JOptionPane.YES_OPTION) {
                                                return;
                                        }
                                }
                                MyHashMap params = null;
                                // The attachment dialog is opened with null params.
                                MyHashMap valoresel = Popup_TitpossAlleg.showDialog(context, gl, params);
                                // A result with a non-empty arcfile_name replaces both the shown
                                // name and the bytes held in the load button. The bytes are
                                // written to the database only by scriviDB.
                                if (valoresel != null && !valoresel.getString("arcfile_name").isEmpty()) {
                                        txt_vett.get("titoliposstes_filename").setText(valoresel.getString("arcfile_name"));
                                        btn_vett.get("btn_insfile").setBytes(valoresel.getBytes("arcfile_blob"));
                                        // When the result carries a non-empty oliscan_micrdata
                                        // string, it is split by fixed positions. With at least 11
                                        // characters, characters 1 to 10 become the serial. With
                                        // at least 21 characters, characters 12 to 15 with a
                                        // leading "0" become codabi, and characters 16 to 20
                                        // become codcab. When both codes are present, they are
                                        // appended to the serial as serial-codabi-codcab.
                                        if (valoresel.containsKey("oliscan_micrdata") && !valoresel.getString("oliscan_micrdata").isEmpty()) {
                                                String serial = Globs.DEF_STRING;
                                                if (valoresel.getString("oliscan_micrdata").length()>=11) {
                                                    serial = valoresel.getString("oliscan_micrdata").substring(1, 11);
                                                }
                                                String codabi = Globs.DEF_STRING;
                                                String codcab = Globs.DEF_STRING;
                                                if (valoresel.getString("oliscan_micrdata").length()>=21) {
                                                        codabi = "0".concat(valoresel.getString("oliscan_micrdata").substring(12, 16));
                                                        codcab = valoresel.getString("oliscan_micrdata").substring(16, 21);
                                                }
                                                if (!Globs.checkNullEmpty(codabi) && !Globs.checkNullEmpty(codcab)) {
                                                        serial = serial.concat("-" + codabi + "-" + codcab);
                                                }
                                                txt_vett.get("titoliposstes_numserial").setText(serial);
                                                if (!Globs.checkNullEmpty(codabi) && !Globs.checkNullEmpty(codcab)) {
                                                }
                                                ResultSet rs = null;
                                                try {
                                                        // The bank lookup uses the two codes. On a match,
                                                        // the place of issue gets abicab_ragcom and the bank
                                                        // field gets the bank name followed by the codes in
                                                        // brackets. With no match, only the codes in
                                                        // brackets are written.
                                                        rs = Abicab.findrecord(codabi, codcab);
                                                        if (rs != null) {
                                                                txt_vett.get("titoliposstes_luogoemiss").setText(rs.getString("abicab_ragcom"));
                                                                txt_vett.get("titoliposstes_bancades").setText(rs.getString("abicab_ragsoc") + " (" + codabi + "-" + codcab + ")");
                                                        } else {
                                                                txt_vett.get("titoliposstes_bancades").setText("(" + codabi + "-" + codcab + ")");
                                                        }
                                                } catch (SQLException e) {
                                                        Globs.gest_errore(context, e, true, false);
                                                } finally {
                                                        try {
                                                                if (rs != null) {
                                                                        rs.close();
                                                                }
                                                        } catch (SQLException e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                        }
                                }
                                return;
                        }

                });
                // ---- evento visualizza documento ----
                btn_vett.get("btn_visfile").addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent event) {
                                // Needs a row selected in the main list. Otherwise an error is
                                // shown and no worker starts.
                                int rowsel = gest_table.getTable().getSelectedRow();
                                if (rowsel == -1) {
                                        Globs.mexbox(context, "Errore", "Selezionare un titolo!", JOptionPane.ERROR_MESSAGE);
                                        return;
                                }
                                class MyTask extends SwingWorker<Object, Object> {

                                        /**
                                         * Set only after the document has been written to disk.
                                         * done checks it for null before opening it.
                                         */
                                        private File file = null;

                                        public MyTask() {
                                                // The button is disabled when the worker is built
                                                // and enabled again in done's finally, so it cannot
                                                // start a second export while one is running.
                                                btn_vett.get("btn_visfile").setEnabled(false);
                                        }

                                        @Override
                                        protected String doInBackground() {
                                                // Reads the selected row again from the worker
                                                // thread and gives up with RET_ERROR when nothing is
                                                // selected.
                                                MyHashMap row = gest_table.getSelected();
                                                if (row == null) {
                                                        return Globs.RET_ERROR;
                                                }
                                                ResultSet rs = null;
                                                DatabaseActions tab = null;

                                                try {
                                                        // ---- se il documento e' presente sul client recupera il file, altrimenti esegue una query
                                                        if (txt_vett.get("titoliposstes_filename").getText().isEmpty() == false
                                                                && btn_vett.get("btn_insfile").getBytes() != null && btn_vett.get("btn_insfile").getBytes().length > 1) {
                                                                FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + txt_vett.get("titoliposstes_filename").getText()));
                                                                fos.write(btn_vett.get("btn_insfile").getBytes());
                                                                fos.close();
                                                                file = new File(Globs.PATH_STAMPE + txt_vett.get("titoliposstes_filename").getText());
                                                        } else {
                                                                //----- seleziona titolo dal database
                                                                String query_titposs = "SELECT * FROM titoliposstes WHERE titoliposstes_id = " + row.getInt("titoliposstes_id") + " ORDER BY " + "titoliposstes_dtinsert";
                                                                if (tab == null) {
                                                                        tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false, false);
                                                                }
                                                                rs = tab.selectQuery(query_titposs);
                                                                if (rs == null) {
                                                                        Globs.mexbox(context, "Attenzione", "Errore ricerca titolo su database!", JOptionPane.WARNING_MESSAGE);
                                                                        return Globs.RET_ERROR;
                                                                }
                                                                // The stored blob must exist and be longer than one
                                                                // byte. Otherwise a warning is shown and RET_ERROR
                                                                // is returned.
                                                                if (rs.getBytes("titoliposstes_fileblob") != null && rs.getBytes("titoliposstes_fileblob").length > 1) {
                                                                        FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + rs.getString("titoliposstes_filename")));
                                                                        fos.write(rs.getBytes("titoliposstes_fileblob"));
                                                                        fos.close();
                                                                        file = new File(Globs.PATH_STAMPE + rs.getString("titoliposstes_filename"));
                                                                } else {
                                                                        Globs.mexbox(context, "Attenzione", "Documento non trovato o non valido!", JOptionPane.WARNING_MESSAGE);
                                                                        return Globs.RET_ERROR;
                                                                }

                                                        }
                                                } catch (FileNotFoundException e) {
                                                        Globs.gest_errore(context, e, true, true);
                                                } catch (IOException e) {
                                                        Globs.gest_errore(context, e, true, true);
                                                } catch (SQLException e) {
                                                        Globs.gest_errore(context, e, true, true);
                                                } finally {
                                                        try {
                                                                if (rs != null) {
                                                                        rs.close();
                                                                }
                                                        } catch (SQLException e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                                return Globs.RET_OK;
                                        }

                                        @Override
                                        protected void done() {
                                                // Mode 3 of setMessage closes the progress display.
                                                setMessage(3, null);
                                                String ret;
                                                try {
                                                        ret = (String) this.get();
                                                        // On any result other than RET_ERROR, the file is
                                                        // opened when it exists. It is then marked for
                                                        // deletion when the JVM exits, so the copies in the
                                                        // output folder do not pile up.
                                                        if (ret.equals(Globs.RET_ERROR) == false) {
                                                                if (file != null && file.exists()) {
                                                                        Globs.apriFile(file);
                                                                }
                                                                if (file != null) {
                                                                        file.deleteOnExit();
                                                                }
                                                        }
                                                } catch (InterruptedException e) {
                                                        // Errors from get are reported without opening
                                                        // anything; the finally block still enables the view
                                                        // button again.
                                                        Globs.gest_errore(context, e, true, false);
                                                        return;
                                                } catch (ExecutionException e) {
                                                        Globs.gest_errore(context, e, true, false);
                                                        return;
                                                } finally {
                                                        btn_vett.get("btn_visfile").setEnabled(true);
                                                }
                                        }

                                        /**
                                         * Modes 0 to 2 send the text to the matching message line
                                         * of the progress display, mode 3 closes it, and any other
                                         * value does nothing.
                                         */
                                        public void setMessage(int mode, String str) {
                                                switch (mode) {
                                                case 0:
                                                        baseform.progress.setmex(0, str);
                                                        break;
                                                case 1:
                                                        baseform.progress.setmex(1, str);
                                                        break;
                                                case 2:
                                                        baseform.progress.setmex(2, str);
                                                        break;
                                                case 3:
                                                        baseform.progress.finish();
                                                        break;
                                                }
                                        }

                                }
                                final MyTask task = new MyTask();
                                // The worker is started from the event queue once the click
                                // handler has finished.
                                SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                                task.execute();
                                        }
                                });

                        }
                });

                // ---- aggiungi riferimento
                btn_vett.get("btn_rif_add").addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                // Stops any cell edit first, so the totals shown after the
                                // addition include a value that was still being typed.
                                if (table.getCellEditor() != null) {
                                        table.getCellEditor().stopCellEditing();
                                }
                                // References cannot change once the selected header has an
                                // accounting date. isCellEditable applies the same rule to cell
                                // edits.
                                MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                                if (row != null && !Globs.checkNullEmptyDate(row.getDateDB("titoliposstes_dtcontab"))) {
                                        Globs.mexbox(context, "Attenzione", "Non è possibile modificare i riferimenti perchè il titolo risulta contabilizzato!", JOptionPane.WARNING_MESSAGE);
                                        return;
                                }
                                // The document popup is filtered by the current subject type and
                                // code. escldocpag is passed as true.
                                MyHashMap values = new MyHashMap();
                                values.put("tesdoc_typesogg", TYPE_CLIFOR);
                                values.put("tesdoc_cliforcode", txt_vett.get("titoliposstes_cliforcode").getInt());
                                values.put("escldocpag",true);
                                MyHashMap valoresel = Popup_Documenti.showDialog(conn, gl, "Lista Documenti", Popup_Documenti.TYPE_SEL, values);
                                if (valoresel != null) {
                                        // The same document fills both the doc fields and the
                                        // rifdoc fields. The grid shows only the rifdoc fields.
                                        MyHashMap rifdoc = new MyHashMap();
                                        rifdoc.put("titolipossrif_doccode", valoresel.getString("tesdoc_code"));
                                        rifdoc.put("titolipossrif_docdate", valoresel.getDateVIS("tesdoc_date"));
                                        rifdoc.put("titolipossrif_docnum", valoresel.getInt("tesdoc_num"));
                                        rifdoc.put("titolipossrif_docgroup", valoresel.getString("tesdoc_group"));
                                        rifdoc.put("titolipossrif_rifdoccode", valoresel.getString("tesdoc_code"));
                                        rifdoc.put("titolipossrif_rifdocdate", valoresel.getDateVIS("tesdoc_date"));
                                        rifdoc.put("titolipossrif_rifdocnum", valoresel.getInt("tesdoc_num"));
                                        rifdoc.put("titolipossrif_rifdocgroup", valoresel.getString("tesdoc_group"));
                                        rifdoc.put("titolipossrif_clifortype", TYPE_CLIFOR);
                                        rifdoc.put("titolipossrif_cliforcode", valoresel.getInt("tesdoc_cliforcode"));
                                        rifdoc.put("titolipossrif_importodoc", valoresel.getDouble("tesdoc_impdoc"));
                                        // The collected amount defaults to the document's amount
                                        // minus what is already paid, rounded to decconto
                                        // decimals. For example, 1200.00 with 200.00 paid gives
                                        // 1000.00.
                                        rifdoc.put("titolipossrif_importoinc", Globs.DoubleRound(valoresel.getDouble("tesdoc_impdoc") - valoresel.getDouble("tesdoc_imppag"), Main.gv.decconto));
                                        rifdoc.put("titolipossrif_abbuono", false);
                                        // A null index appends the row at the end, refreshes the
                                        // totals and selects the new row.
                                        table_model.addRow(rifdoc, null);
                                }
                        }
                });
                // ---- elimina riferimento
                btn_vett.get("btn_rif_del").addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                if (table.getCellEditor() != null) {
                                        table.getCellEditor().stopCellEditing();
                                }
                                MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                                if (row != null && !Globs.checkNullEmptyDate(row.getDateDB("titoliposstes_dtcontab"))) {
                                        Globs.mexbox(context, "Attenzione", "Non è possibile modificare i riferimenti perchè il titolo risulta contabilizzato!", JOptionPane.WARNING_MESSAGE);
                                        return;
                                }
                                // Nothing is removed unless at least one grid row is selected and
                                // the user confirms.
                                int[] selrows = table.getSelectedRows();
                                if (selrows.length == 0) {
                                        Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
                                        return;
                                }
                                Object opt[] = {"    Si    ", "    No    "};
                                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei riferimenti selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                if (retmsg != JOptionPane.YES_OPTION) {
                                        return;
                                }
                                // delRows removes the rows from the last index to the first, so
                                // the earlier indices stay valid.
                                table_model.delRows(selrows);
                        }
                });
                // ---- elimina tutti i riferimenti
                btn_vett.get("btn_rif_clr").addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                if (table.getCellEditor() != null) {
                                        table.getCellEditor().stopCellEditing();
                                }
                                MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                                if (row != null && !Globs.checkNullEmptyDate(row.getDateDB("titoliposstes_dtcontab"))) {
                                        Globs.mexbox(context, "Attenzione", "Non è possibile modificare i riferimenti perchè il titolo risulta contabilizzato!", JOptionPane.WARNING_MESSAGE);
                                        return;
                                }
                                Object opt[] = {"    Si    ", "    No    "};
                                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutti i documenti di riferimento?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                if (retmsg != JOptionPane.YES_OPTION) {
                                        return;
                                }
                                // Replaces the list with an empty one and resets the totals to
                                // zero, after the same accounting-date check and a confirmation.
                                table_model.delAllRow();
                        }
                });
                // The shared listener on the id field runs settaText when the field loses focus.
                // Pressing Enter runs checkChiavi directly.
                txt_vett.get("titoliposstes_id").addFocusListener(focusListener);
                txt_vett.get("titoliposstes_id").addKeyListener(new java.awt.event.KeyAdapter() {

                        @Override
                        public void keyReleased(java.awt.event.KeyEvent e) {
                        }

                        @Override
                        public void keyTyped(java.awt.event.KeyEvent e) {
                        }

                        @Override
                        public void keyPressed(java.awt.event.KeyEvent e) {
                                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                        // Focus is requested on the id field before checking, so
                                        // the check starts with focus on the key the user just
                                        // typed.
                                        txt_vett.get("titoliposstes_id").requestFocusInWindow();
                                        checkChiavi();
                                }
                        }
                });
                // Links the subject code field, its list button and the toolbar's external-program
                // button.
                Globs.gest_event(txt_vett.get("titoliposstes_cliforcode"), btn_vett.get("titoliposstes_cliforcode"), baseform.getToolBar().btntb_progext);
        }

        /**
         * **********************************************************
         * FOCUS LISTENER
         *********************************************************
         */
        class MyFocusListener implements FocusListener {

                @Override
                public void focusGained(FocusEvent event) {
                }

                @Override
                public void focusLost(FocusEvent event) {
                        // The component that lost focus decides in settaText whether the subject
                        // is looked up again.
                        settaText(event.getComponent());
                }
        }

        /**
         * *************************************************
         * Thread necessario a caricare i dati dal database
         **************************************************
         */
        class MyTaskDati extends SwingWorker<Object, Object> {

                /**
                 * Set to RET_CANCEL when the user confirms cancellation. doInBackground returns
                 * its own values.
                 */
                private String ret = Globs.RET_OK;
                private Integer id = null;
                private int openmode = Globs.MODE_VIS;
                private boolean settaval = false;
                /**
                 * Set at the start of done. The delayed timer reads it so the progress display
                 * does not appear after loading has already ended.
                 */
                private boolean checkfine = false;
                private DatabaseActions tab = null;
                private String query = "";
                private ResultSet rs = null;
                /**
                 * Refers to the list installed by delAllRow in the constructor. Rows are added to
                 * this list, not to whatever VETT refers to later.
                 */
                private ArrayList<MyHashMap> vett = null;

                public MyTaskDati(Integer id, int openmode, boolean settaval) {
                        this.id = id;
                        this.openmode = openmode;
                        this.settaval = settaval;
                        // ---- progress elaborazione
                        if (id != null && baseform.progress != null) {
                                java.util.Timer timer = new Timer();
                                timer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                                if (checkfine == false) {
                                                        baseform.progress.init(0, 100, 0, true);
                                                        baseform.progress.setmex(2, "Attendere...");
                                                        baseform.progress.setmex(1, "Caricamento dati documento...");
                                                }
                                        }
                                }, Globs.DELAYPROGRESS);
                        }
                        // The table is cleared on the event thread before the worker runs, so the
                        // rows of the previous title disappear straight away. The worker fills this
                        // new list, so a later selection that replaces it gets none of these rows.
                        table_model.delAllRow();
                        vett = table_model.VETT;
                }

                @Override
                protected String doInBackground() {
                        publish("Ricerca riferimenti...");
                        try {
                                // A null id, or one still at Globs.DEF_INT, skips the query and
                                // returns RET_CANCEL, so a new or cleared record shows no
                                // references.
                                if (id != null && !id.equals(Globs.DEF_INT)) {
                                        //----- seleziona riferimenti dal database
                                        tab = new DatabaseActions(context, conn, "titolipossrif", null);
                                        String where = "";
                                        where = where.concat(" @AND titolipossrif_id = " + id);
                                        where = where.replaceFirst("@AND", "WHERE");
                                        where = where.replaceAll("@AND", "AND");
                                        // References are ordered by document date, then number,
                                        // code and group, all ascending. For example, two
                                        // references on the same date appear in number order.
                                        query = "SELECT * FROM titolipossrif" + where + " ORDER BY " + "titolipossrif_rifdocdate" + " ASC, " + "titolipossrif_rifdocnum" + " ASC," + "titolipossrif_rifdoccode" + " ASC," + "titolipossrif_rifdocgroup" + " ASC";
                                        // The query runs on a separate thread while this worker
                                        // waits in join. This leaves the statement reachable for
                                        // the cancel button, which can stop it through
                                        // tab.ps_query.
                                        Thread t = new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                        rs = tab.selectQuery(query);
                                                }
                                        });
                                        // The cancel button is shared by every task, so earlier
                                        // handlers are removed and only this task's handler
                                        // reacts.
                                        for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                                                baseform.progress.btn_annulla.removeActionListener(act);
                                        }
                                        baseform.progress.btn_annulla.addActionListener(new ActionListener() {

                                                @Override
                                                public void actionPerformed(ActionEvent e) {
                                                        // Clicks after a cancellation has been accepted are
                                                        // ignored. After a confirmed Yes the handler removes
                                                        // itself, marks the progress as cancelled and
                                                        // cancels the running statement.
                                                        if (baseform.progress.isCancel()) {
                                                                return;
                                                        }
                                                        Object opt[] = {"    Si    ", "    No    "};
                                                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                                        if (retmsg != JOptionPane.YES_OPTION) {
                                                                return;
                                                        }
                                                        baseform.progress.btn_annulla.removeActionListener(this);
                                                        baseform.progress.setCancel(true);
                                                        try {
                                                                tab.ps_query.cancel();
                                                                ret = Globs.RET_CANCEL;
                                                        } catch (SQLException e1) {
                                                                Globs.gest_errore(null, e1, true, false);
                                                        }
                                                }
                                        });
                                        t.start();
                                        try {
                                                // taskDati.cancel(true) in settacampi interrupts
                                                // this thread. The wait then ends here with
                                                // RET_CANCEL and no rows are added.
                                                t.join();
                                        } catch (InterruptedException e1) {
                                                return Globs.RET_CANCEL;
                                        }
                                        // A cancellation made while the query ran is checked again
                                        // after the join, so no rows are copied from a cancelled
                                        // query.
                                        if (baseform.progress.isCancel() == true) {
                                                return Globs.RET_CANCEL;
                                        }
                                        // A null result, or one with no first row, returns
                                        // RET_NODATA and leaves the list empty.
                                        if (rs == null || rs.first() == false) {
                                                return Globs.RET_NODATA;
                                        }
                                        // Rows are added straight to the list taken from VETT off
                                        // the event thread without events. done later fires
                                        // fireTableDataChanged to show them.
                                        for (; rs.isAfterLast() == false;) {
                                                // The cancel flag is checked before every row, so a
                                                // cancellation stops the copy part way and keeps the
                                                // rows already added.
                                                if (baseform.progress.isCancel() == true) {
                                                        return Globs.RET_CANCEL;
                                                }
                                                MyHashMap values = new MyHashMap();
                                                // putRowRS copies the current row into a map keyed
                                                // by column name. These keys are the ones
                                                // lp_rif.DATA_COLS reads.
                                                values.putRowRS(rs, false);
                                                vett.add(values);
                                                rs.next();
                                        }
                                } else {
                                        return Globs.RET_CANCEL;
                                }
                        } catch (Exception e) {
                                // Errors are reported, and the method continues to RET_OK with the
                                // rows copied so far.
                                Globs.gest_errore(context, e, true, false);
                        } finally {
                                try {
                                        // The finally block closes the result set on every path,
                                        // including the early returns inside the loop.
                                        if (rs != null) {
                                                rs.close();
                                        }
                                } catch (SQLException e) {
                                        e.printStackTrace();
                                }
                        }
                        return Globs.RET_OK;
                }

                @Override
                protected void done() {
                        try {
                                // checkfine is set first, so a timer that has not fired yet will
                                // not open the progress display.
                                this.checkfine = true;
                                if (baseform.progress != null) {
                                        baseform.progress.finish();
                                }
                                // Rows were added without table events, so one full refresh makes
                                // the grid show them. The first cell is then selected (nothing
                                // happens on an empty grid) and the totals are recomputed.
                                table_model.fireTableDataChanged();
                                table_model.setSelectedCell(0, 0, false);
                                table_model.check_update_totals();
                        } catch (Exception e) {
                                e.printStackTrace();
                        } finally {
                                // A load for modify mode with settaval true ends by clicking the
                                // toolbar's modify button, after the references are in place. Both
                                // branches first look the subject up again and refresh the field
                                // states.
                                if (openmode == Globs.MODE_MOD && settaval == true) {
                                        settaText(null);
                                        settaStato();
                                        baseform.getToolBar().btntb_modifica.doClick();
                                } else {
                                        settaText(null);
                                        settaStato();
                                }
                        }
                }

                @Override
                protected void process(List<Object> messages) {
                        if (baseform != null && baseform.progress != null) {
                                try {
                                        for (int num = 0; num < messages.size(); num++) {
                                                baseform.progress.setmex(1, (String) messages.get(num));
                                        }
                                } catch (Exception e) {
                                        Globs.gest_errore(context, e, true, false);
                                }
                        }
                }
        }

        /**
         * *******************************************************
         * Modello tabella documenti
         * ******************************************************
         */
        class MyTableModel extends AbstractTableModel {

                private static final long serialVersionUID = 1L;
                /**
                 * TABLE is the grid this model serves. MODEL_COL is its column model. VETT holds
                 * one map per reference, keyed by the names in TABLE.lp.DATA_COLS.
                 */
                private MyTableInput TABLE = null;
                private MyTableModel MODEL = this;
                private MyTableInputColumns MODEL_COL = null;
                private ArrayList<MyHashMap> VETT = null;

                public MyTableModel(MyTableInput table) {
                        super();
                        // The model is installed before createDefaultColumnsFromModel, because the
                        // columns are created from this model's count and names. Widths are
                        // applied after the columns exist.
                        this.VETT = new ArrayList<>();
                        this.TABLE = table;
                        if (this.TABLE != null) {
                                this.TABLE.setModel(MODEL);
                                MODEL_COL = new MyTableInputColumns();
                                this.TABLE.setColumnModel(MODEL_COL);
                                this.TABLE.createDefaultColumnsFromModel();
                                this.sizeColumns();
                        }
                }

                /**
                 * **************************************************
                 * Ritorna il numero totale di colonne nella tabella
                 ** *************************************************
                 */
                @Override
                public int getColumnCount() {
                        // The column count comes from NAME_COLS. DATA_COLS, LARGCOLS and ABIL_COLS
                        // are read with the same index, so all four arrays must have the same
                        // length: 7 in initialize.
                        return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
                }

                public void sizeColumns() {
                        if (MODEL_COL == null) {
                                return;
                        }
                        // Sets the minimum, current and preferred width of each column from
                        // LARGCOLS, so LARGCOLS needs an entry for every column.
                        for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
                                MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
                                MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
                                MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
                        }
                }

                /**
                 * ****************************************
                 * Ritorna il numero di righe
                 ** ***************************************
                 */
                @Override
                public int getRowCount() {
                        return VETT == null ? 0 : VETT.size();
                }

                /**
                 * **************************************************
                 * Ritorna l'indice di colonna in base al nome
                 ** *************************************************
                 */
                public Integer getColIndex(String columnName) {
                        // Returns -1 when the name is not in DATA_COLS. initialize uses this to
                        // find the importoinc column, which is index 5.
                        int columnIndex = -1;
                        for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                                        columnIndex = x;
                                        break;
                                }
                        }
                        return columnIndex;
                }

                /**
                 * ****************************************************
                 * Ritorna il nome colonna in base all'indice
                 * ****************************************************
                 */
                public String getColName(int columnIndex) {
                        // An out-of-range index gives an empty name.
                        if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
                                return "";
                        }
                        return TABLE.lp.DATA_COLS[columnIndex];
                }

                /**
                 * ****************************************************
                 * Imposta la classe di ogni colonna nella list
                 ** ***************************************************
                 */
                @Override
                public Class getColumnClass(int columnIndex) {
                        // A column's class is taken from the value in the first row, and is Object
                        // when the list is empty or that value is null. JTable chooses its default
                        // renderer and editor by this class, so the Boolean abbuono column is
                        // treated as Boolean only when row 0 holds a Boolean.
                        if (VETT == null) {
                                return Object.class;
                        }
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

                /**
                 * *****************************************************
                 * Nome Colonna in base all'indice
                 ** ****************************************************
                 */
                @Override
                public String getColumnName(int columnIndex) {
                        return TABLE.lp.NAME_COLS[columnIndex];
                }

                /**
                 * **************************************************
                 * Imposta la cella selezionata
                 ** *************************************************
                 */
                public void setSelectedCell(int row, int col, boolean focustable) {
                        // Invalid coordinates are ignored, so calling this on an empty grid does
                        // nothing.
                        if (row < 0 || row >= TABLE.getRowCount()) {
                                return;
                        }
                        if (col < 0 || col >= TABLE.getColumnCount()) {
                                return;
                        }
                        if (focustable) {
                                TABLE.requestFocusInWindow();
                        }
                        TABLE.setRowSelectionInterval(row, row); // seleziono la riga [row]
                        TABLE.setColumnSelectionInterval(col, col); // sel colonna [column]
                        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true)); // scrollo fino alla cella
                }

                /**
                 * ***********************************************
                 * Attiva la ricerca di un valore
                 ** **********************************************
                 */
                public void searchText(String text) {
                        // The search starts on the row after the selected one and wraps from the
                        // last row to the first. Each row is visited at most once. With no
                        // selection in 3 rows the order is 1, 2, 0; with row 2 selected it is 0,
                        // 1, 2.
                        if (TABLE.getRowCount() == 0) {
                                return;
                        }
                        // ----- trova cella selezionata
                        int rowIndex = TABLE.getSelectedRow();
                        if (rowIndex == -1) { // nessuna cella selezionata
                                rowIndex = 0;
                        }
                        if (rowIndex + 1 < TABLE.getRowCount()) {
                                rowIndex++;
                        } else {
                                rowIndex = 0;
                        }
                        // ---- cerca il testo nella tabella
                        boolean trovato = false;
                        String strtable;
                        int findrow = rowIndex;
                        int findcol = 0;
                        while (!trovato) {
                                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) { // per ogni colonna
                                        strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                                        // Pattern.quote makes the search text literal, so
                                        // characters such as "." or "*" match only themselves.
                                        // CASE_INSENSITIVE makes "abc" find "ABC".
                                        if (strtable != null && java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                                                trovato = true;
                                                break;
                                        }
                                }
                                if (trovato) {
                                        setSelectedCell(findrow, findcol, false);
                                        break;
                                } else {
                                        findrow++;
                                        if (findrow == TABLE.getRowCount()) {
                                                findrow = 0;
                                        }
                                        // The search stops once the scan is back at its starting
                                        // row, with the selection unchanged when nothing matched.
                                        if (findrow == rowIndex) {
                                                // ---- ricerca terminata
                                                break;
                                        }
                                }
                        }
                }

                /**
                 * **************************************************
                 * Ritorna la riga della tabella data la coordinate
                 ** *************************************************
                 */
                public MyHashMap getRowAt(int rowIndex) {
                        // Returns null when there is no list or the index is above its size.
                        if (VETT == null || rowIndex > VETT.size()) {
                                return null;
                        }
                        return VETT.get(rowIndex);
                }

                /**
                 * *****************************************************
                 * Ritorna il valore della cella data la coordinata
                 ** ****************************************************
                 */
                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                        Object value;
                        Object ret = null;
                        // Returns the stored value of the cell's column, or null when the row has
                        // no such key or stores null.
                        if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                                value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                                Integer val_integer = Globs.DEF_INT;
                                Double val_double = Globs.DEF_DOUBLE;
                                String val_string = Globs.DEF_STRING;
                                if (value != null) {
                                        if (value instanceof Integer) {
                                                val_integer = (Integer) value;
                                                val_string = String.valueOf(val_integer);
                                        } else if (value instanceof Double) {
                                                val_double = (Double) value;
                                                val_string = String.valueOf(val_double);
                                        } else if (value instanceof String) {
                                                val_string = (String) value;
                                                val_integer = Globs.chartoint(val_string);
                                        }
                                        ret = value;
                                }
                        }
                        return ret;
                }

                /**
                 * ******************************************************
                 * Setta il valore in una cella specifica
                 * ******************************************************
                 */
                @Override
                public void setValueAt(Object value, int rowIndex, int columnIndex) {
                        // Stores the value under the column's DATA_COLS name, then recomputes the
                        // totals, so editing Incasso or Abbuono updates the summary labels at
                        // once.
                        if (rowIndex < VETT.size()) {
                                VETT.get(rowIndex).put(getColName(columnIndex), value);
                        }
                        this.fireTableRowsUpdated(rowIndex, rowIndex);
                        check_update_totals();
                }

                /**
                 * ************************************************
                 * Aggiunge una riga alla tabella
                 ** ***********************************************
                 */
                public void addRow(MyHashMap row, Integer index) {
                        // A null row is ignored. A null index means append. An index above the
                        // size is ignored: with 3 rows, index 3 appends and index 4 does nothing.
                        if (VETT == null || row == null) {
                                return;
                        }
                        if (index != null && index > VETT.size()) {
                                return;
                        }
                        if (index == null) {
                                index = VETT.size();
                        }
                        VETT.add(index, row);
                        super.fireTableRowsInserted(index, index);
                        check_update_totals();
                        // The new row is selected and the grid takes focus, so it can be edited
                        // straight away.
                        setSelectedCell(index, 0, true);
                }

                /**
                 * **************************************
                 * Duplica una riga alla tabella
                 * **************************************
                 */
                public void dupRow() {
                }

                /**
                 * *************************************************
                 * Elima una riga della tabella data la coordinata
                 ** ************************************************
                 */
                public void delRow(int rowIndex) {
                        // Removes one row by index, notifies the grid and refreshes the totals.
                        VETT.remove(rowIndex);
                        super.fireTableRowsDeleted(rowIndex, rowIndex);
                        check_update_totals();
                }

                /**
                 * *************************************************
                 * Cancella Righe della tabella data la coordinata
                 ** ************************************************
                 */
                public void delRows(int[] vettIndex) {
                        if (vettIndex == null || vettIndex.length == 0) {
                                return;
                        }
                        int selcol = TABLE.getSelectedColumn();
                        if (selcol < 0) {
                                selcol = 0;
                        }
                        // Going from the last index to the first keeps the lower indices valid
                        // when the array is ascending. Selecting rows 1 and 3 of 5 removes row 3
                        // first; removing row 1 first would shift the old row 3 to index 2.
                        // Indices at or beyond the size are skipped.
                        for (int x = vettIndex.length - 1; x >= 0; x--) {
                                if (vettIndex[x] < VETT.size()) {
                                        VETT.remove(vettIndex[x]);
                                }
                        }
                        super.fireTableDataChanged();
                        check_update_totals();
                }

                /**
                 * **************************************
                 * Cancella tutti i record
                 * **************************************
                 */
                public void delAllRow() {
                        // A new list is created rather than the old one cleared, and the totals
                        // drop to zero.
                        VETT = new ArrayList<>();
                        super.fireTableDataChanged();
                        check_update_totals();
                }

                /**
                 * ***************************************************
                 * Aggiorna i totali dei riferimenti
                 * ***************************************************
                 */
                public void check_update_totals() {
                        // numrif counts the rows. totimp sums the collected amounts of all rows.
                        // totabb sums, for rows marked abbuono only, the absolute rounded
                        // difference between the document and collected amounts. For rows (100,
                        // 95, true) and (50, 50, false), the result is 2 references, 5.00
                        // write-off and 145.00 collected.
                        int numrif = Globs.DEF_INT;
                        Double totabb = Globs.DEF_DOUBLE;
                        Double totimp = Globs.DEF_DOUBLE;
                        if (VETT != null) {
                                numrif = VETT.size();
                                for (int x = 0; x < VETT.size(); x++) {
                                        if (VETT.get(x).getBoolean("titolipossrif_abbuono") == true) {
                                                totabb += Math.abs(Globs.DoubleRound(VETT.get(x).getDouble("titolipossrif_importodoc") - VETT.get(x).getDouble("titolipossrif_importoinc"), Main.gv.decconto));
                                        }
                                        totimp += VETT.get(x).getDouble("titolipossrif_importoinc");
                                }
                        }
                        // Writes into the summary labels built at the end of initialize, formatted
                        // with two decimals.
                        lbl_vett.get("lbl_riep1_numrif").setText(""+numrif);
                        lbl_vett.get("lbl_riep1_totabb").setText(Globs.convDouble(totabb, "###,##0.00", true));
                        lbl_vett.get("lbl_riep1_totimp").setText(Globs.convDouble(totimp, "###,##0.00", true));
                }

                /**
                 * **********************************************
                 * Imposta le colonne modificabili
                 * **********************************************
                 */
                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                        // Cells are editable only in modify mode, and only while the header
                        // selected in the main list has no accounting date. ABIL_COLS then allows
                        // only the Incasso and Abbuono columns.
                        if (baseform.getOpenMode() != Globs.MODE_MOD) {
                                return false;
                        }
                        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                        if (row != null && !Globs.checkNullEmptyDate(row.getDateDB("titoliposstes_dtcontab"))) {
                                return false;
                        }
                        return TABLE.lp.ABIL_COLS[columnIndex];
                }

                /**
                 * ********************************************************
                 * Sposta riga
                 *********************************************************
                 */
                private int gcd(int i, int j) {
                        // Euclid's algorithm: gcd(6, 4) goes to gcd(4, 2), then gcd(2, 0), which
                        // gives 2.
                        return j == 0 ? i : gcd(j, i % j);
                }

                /**
                 * Rotates the slice from a up to, but not including, b in place, moving the
                 * element at offset p to offset (p + shift) mod size. It uses g = gcd(size, r)
                 * separate cycles. For [A,B,C,D] with shift 1: r is 3, g is 1, and one cycle gives
                 * [D,A,B,C]. A shift of 0 leaves the slice unchanged.
                 */
                private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
                        int size = b - a;
                        int r = size - shift;
                        int g = gcd(size, r);
                        for (int i = 0; i < g; i++) {
                                int to = i;
                                MyHashMap tmp = v.get(a + i);
                                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                                        v.set(a + to, v.get(a + from));
                                        to = from;
                                }
                                v.set(a + to, tmp);
                        }
                }

                /**
                 * Moves rows start through end so that they begin at index to. A move up rotates
                 * to..end left; a move down rotates start..(to + end - start) right. In A,B,C,D,E,
                 * moving rows 3..4 to index 1 rotates slice 1..4 by -2 and gives A,D,E,B,C. Moving
                 * rows 1..2 to index 3 rotates slice 1..4 by +2 and gives A,D,E,B,C as well.
                 */
                public void moveRow(int start, int end, int to) {
                        int shift = to - start;
                        int first, last;
                        if (shift < 0) {
                                first = to;
                                last = end;
                        } else {
                                first = start;
                                last = to + end - start;
                        }
                        rotate(VETT, first, last + 1, shift);
                        // Only the rows in the moved range are reported as changed, since the row
                        // count does not change.
                        super.fireTableRowsUpdated(first, last);
                }
        }

        /**
         * ********************************************************
         * Inizializza il programma
         *********************************************************
         */
        @Override
        @SuppressWarnings("rawtypes")
        public void initialize() {
                // ---- parametri lista ------
                ListParams lp = new ListParams(tablename);
                lp.PRG_NAME = this.progname;
                // Parallel arrays for the main list: widths, headers and database columns, 7
                // entries each, matched by index.
                lp.LARGCOLS = new Integer[]{85, 70, 55, 350, 80, 85, 100};
                lp.NAME_COLS = new String[]{"Data Scadenza", "Importo", "Soggetto", "Ragione Sociale", "Tipo", "Data Reg.", "Numero"};
                lp.DB_COLS = new String[]{"titoliposstes_dtesigib", "titoliposstes_importo", "titoliposstes_cliforcode", "clifor_ragsoc", "titoliposstes_clifortype_desc", "titoliposstes_dtinsert", "titoliposstes_numserial"};
                // The LEFT JOIN keeps records whose subject is missing, with an empty name, while
                // still providing clifor_ragsoc for the "Ragione Sociale" column.
                lp.JOIN = " LEFT JOIN clifor ON titoliposstes_clifortype = clifor_codetype AND titoliposstes_cliforcode = clifor_code";
                // Adds the computed column titoliposstes_clifortype_desc, built by ConvColumn from
                // clifor_codetype. The "Tipo" column in DB_COLS shows it.
                lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("clifor_codetype", "titoliposstes_clifortype_desc");
                lp.GROUPBY = "";
                // Records are ordered by accounting date first, then due date, subject type and
                // subject code.
                lp.ORDERBY = " ORDER BY titoliposstes_dtcontab,titoliposstes_dtesigib,titoliposstes_clifortype,titoliposstes_cliforcode";
                lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true, true};
                // ---- prepara struttura ------
                this.gest_table = new Gest_Table(this.context, this.conn, this.gl, lp, true);
                // ---- creazione form ------
                this.baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, this.gl);
                // ----------- KEYS -------------
                MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
                new MyLabel(panel_keys1, 1, 15, "ID Titolo", 0, null);
                // The id is the only key field; settaStato enables it through stato_keys.
                txt_vett.put("titoliposstes_id", new MyTextField(panel_keys1, 10, "N009", null));
                // ---- DATI -------
                MyPanel panel_tab1 = new MyPanel(this.baseform.panel_corpo, null, null);
                panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
                // -----------------------
                panel_tab1.add(Box.createVerticalStrut(10));
                MyPanel panel_soggetto = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), "Titolare");
                lbl_vett.put("titoliposstes_clifortype", new MyLabel(panel_soggetto, 1, 15, "Tipo Soggetto", 2, null));
                // The combo's index is used as the subject type code in settaText and scriviDB, so
                // the order of these items has to match the Clifor constants.
                cmb_vett.put("titoliposstes_clifortype", new MyComboBox(panel_soggetto, 15, GlobsBase.CLIFOR_TYPE_ITEMS));
                new MyLabel(panel_soggetto, 1, 0, "Codice *", 4, null);
                // The code field, its list button and its description label share one key across
                // three maps; settaText, checkDati and settaeventi look them up by that key.
                txt_vett.put("titoliposstes_cliforcode", new MyTextField(panel_soggetto, 12, "N007", null));
                btn_vett.put("titoliposstes_cliforcode", new MyButton(panel_soggetto, 0, 0, null, null, "Lista Soggetti", 0));
                lbl_vett.put("titoliposstes_cliforcode", new MyLabel(panel_soggetto, 1, 50, null, null, Globs.LBL_BORD_1));
                panel_tab1.add(Box.createVerticalStrut(10));
                // -----------------------
                MyPanel panel_datitit = new MyPanel(panel_tab1, null, "Dati Titolo");
                panel_datitit.setLayout(new BoxLayout(panel_datitit, BoxLayout.PAGE_AXIS));
                MyPanel panel_luogo = new MyPanel(panel_datitit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                new MyLabel(panel_luogo, 1, 15, "Luogo Emissione", 2, null);
                txt_vett.put("titoliposstes_luogoemiss", new MyTextField(panel_luogo, 30, "W080", null));
                txt_vett.get("titoliposstes_luogoemiss").setControlloOrtografico(true);
                new MyLabel(panel_luogo, 1, 12, "Banca Emissione", 4, null);
                txt_vett.put("titoliposstes_bancades", new MyTextField(panel_luogo, 40, "W080", null));
                txt_vett.get("titoliposstes_bancades").setControlloOrtografico(true);
                MyPanel panel_numserial = new MyPanel(panel_datitit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                new MyLabel(panel_numserial, 1, 15, "Numero Seriale", 2, null);
                txt_vett.put("titoliposstes_numserial", new MyTextField(panel_numserial, 30, "W050", null));
                new MyLabel(panel_numserial, 1, 13, "Importo Titolo *", 4, null);
                txt_vett.put("titoliposstes_importo", new MyTextField(panel_numserial, 12, "-N008.N003", null));
                new MyLabel(panel_numserial, 1, 11, "Spese", 4, null);
                txt_vett.put("titoliposstes_spese", new MyTextField(panel_numserial, 12, "-N008.N003", null));
                MyPanel panel_datareg = new MyPanel(panel_datitit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                new MyLabel(panel_datareg, 1, 15, "Data Registrazione *", 2, null);
                txt_vett.put("titoliposstes_dtinsert", new MyTextField(panel_datareg, 12, "date", null));
                new MyLabel(panel_datareg, 1, 27, "Data Esigibilità *", 4, null);
                txt_vett.put("titoliposstes_dtesigib", new MyTextField(panel_datareg, 12, "date", null));
                pnl_vett.put("pnl_filename", new MyPanel(panel_datitit, new FlowLayout(FlowLayout.LEFT, 5, 10), null));
                new MyLabel(pnl_vett.get("pnl_filename"), 1, 15, "Nome file:", 2, null);
                txt_vett.put("titoliposstes_filename", new MyTextField(pnl_vett.get("pnl_filename"), 33, "W128", null));
                // Besides opening the attachment dialog, this button holds the picked file's
                // bytes, which scriviDB and the view action read back from it.
                btn_vett.put("btn_insfile", new MyButton(pnl_vett.get("pnl_filename"), 1, 18, "toolbar" + Globs.PATH_SEP + "importa_blu.png", "Carica Documento", "Permette di inserire / sostituire il documento relativo al titolo.", -20));
                btn_vett.put("btn_visfile", new MyButton(pnl_vett.get("pnl_filename"), 1, 18, "toolbar" + Globs.PATH_SEP + "search_verde.png", "Visualizza Documento", "Permette di visualizzare il documento", -20));
                panel_tab1.add(Box.createVerticalStrut(10));
                MyPanel panel_datetit = new MyPanel(panel_tab1, null, "Estremi Contabilizzazione");
                panel_datetit.setLayout(new BoxLayout(panel_datetit, BoxLayout.PAGE_AXIS));
                MyPanel panel_dtcontab = new MyPanel(panel_datetit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                new MyLabel(panel_dtcontab, 1, 15, "Data Prima Nota", 2, null);
                // Both accounting fields are read-only in settaStato. A non-empty accounting date
                // also locks the reference grid.
                txt_vett.put("titoliposstes_dtcontab", new MyTextField(panel_dtcontab, 12, "date", null));
                new MyLabel(panel_dtcontab, 1, 15, "Numero Prima Nota", 4, null);
                txt_vett.put("titoliposstes_numcontab", new MyTextField(panel_dtcontab, 12, "N009", null));
                panel_tab1.add(Box.createVerticalStrut(10));
                // ---- Annotazioni -----
                MyPanel panel_note = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), "Annotazioni");
                txa_vett.put("titoliposstes_note", new MyTextArea(panel_note, 115, 4, 255, ""));
                txa_vett.get("titoliposstes_note").setControlloOrtografico(true);
                // ---- documenti di riferimento
                panel_tab1.add(Box.createVerticalStrut(10));
                pnl_vett.put("pnl_tablerif", new MyPanel(panel_tab1, null, "Lista Riferimenti"));
                pnl_vett.get("pnl_tablerif").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif"), BoxLayout.PAGE_AXIS));
                int btn_height = 18, btn_width = 18;
                pnl_vett.put("pnl_btn_rif", new MyPanel(pnl_vett.get("pnl_tablerif"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                btn_vett.put("btn_rif_add", new MyButton(pnl_vett.get("pnl_btn_rif"), btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo documento di riferimento al titolo", 20));
                btn_vett.get("btn_rif_add").setFocusable(false);
                btn_vett.put("btn_rif_del", new MyButton(pnl_vett.get("pnl_btn_rif"), btn_height, btn_width, "segno_meno.png", null, "Elimina il documento di riferimento selezionato", 30));
                btn_vett.get("btn_rif_del").setFocusable(false);
                btn_vett.put("btn_rif_clr", new MyButton(pnl_vett.get("pnl_btn_rif"), btn_height, btn_width, "no.png", null, "Elimina i documenti di riferimento selezionati", 0));
                btn_vett.get("btn_rif_clr").setFocusable(false);
                pnl_vett.put("pnl_tablerif_oper", new MyPanel(pnl_vett.get("pnl_tablerif"), null, null));
                pnl_vett.get("pnl_tablerif_oper").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_oper"), BoxLayout.LINE_AXIS));
                pnl_vett.put("pnl_tablerif_oper_sx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                pnl_vett.put("pnl_tablerif_oper_cx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                pnl_vett.put("pnl_tablerif_oper_dx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                ListParams lp_rif = new ListParams("titolipossrif");
                lp_rif.PRG_NAME = progname;
                lp_rif.LISTNAME = "tabletitoliposs";
                lp_rif.LARGCOLS = new Integer[]{50, 80, 60, 50, 60, 60, 40};
                lp_rif.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Alfa", "Importo", "Incasso", "Abbuono"};
                // DATA_COLS names the keys read from each reference map. Only Incasso and Abbuono
                // are editable, per ABIL_COLS.
                lp_rif.DATA_COLS = new String[]{"titolipossrif_rifdoccode", "titolipossrif_rifdocdate", "titolipossrif_rifdocnum", "titolipossrif_rifdocgroup", "titolipossrif_importodoc", "titolipossrif_importoinc", "titolipossrif_abbuono"};
                lp_rif.ABIL_COLS = new Boolean[]{false, false, false, false, false, true, true};
                // Uses gl and the gc created in the constructor before initialize runs.
                table = new MyTableInput(gl, gc, lp_rif);
                table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                // The model installs itself on the grid and builds the columns, so the column
                // editor below can be set only after this line.
                table_model = new MyTableModel(table);
                table.setFillsViewportHeight(true);
                JScrollPane scrollpane_lista = new JScrollPane(table);
                scrollpane_lista.setPreferredSize(new Dimension(450, 170));
                pnl_vett.get("pnl_tablerif").add(scrollpane_lista);
                // Incasso, found at index 5 by getColIndex, gets its own text-field editor.
                table.getColumnModel().getColumn(table_model.getColIndex("titolipossrif_importoinc")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "-N007.N006", null)));
                // ---- riepilogo
                pnl_vett.put("pnl_tablerif_riep", new MyPanel(pnl_vett.get("pnl_tablerif"), null, "Riepilogo"));
                pnl_vett.get("pnl_tablerif_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_riep"), BoxLayout.LINE_AXIS));
                pnl_vett.put("pnl_tablerif_riep1", new MyPanel(pnl_vett.get("pnl_tablerif_riep"), null, null));
                pnl_vett.get("pnl_tablerif_riep1").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_riep1"), BoxLayout.LINE_AXIS));
                pnl_vett.put("pnl_tablerif_riep1_sx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                lbl_vett.put("lbl_riep1_numrif_desc", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_sx"), 1, 15, "Numero riferimenti", 4, null));
                // The summary labels are registered in lbl_vett under the keys that
                // check_update_totals fills.
                lbl_vett.put("lbl_riep1_numrif", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_sx"), 1, 7, "", 4, Globs.LBL_BORD_1));
                pnl_vett.put("pnl_tablerif_riep1_cx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
                pnl_vett.put("pnl_tablerif_riep1_dx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
                lbl_vett.put("lbl_riep1_totabb_desc", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), 1, 15, "Totale abbuoni", 4, null));
                lbl_vett.put("lbl_riep1_totabb", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), 1, 8, "", 4, Globs.LBL_BORD_1));
                lbl_vett.put("lbl_riep1_totimp_desc", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), 1, 15, "Totale incassi", 4, null));
                lbl_vett.put("lbl_riep1_totimp", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), 1, 12, "", 4, Globs.LBL_BORD_1));
                // ---- spostamento focus corrente ----
                this.baseform.setFirstKeyFocus(txt_vett.get("titoliposstes_id"));
                this.baseform.setFirstDatoFocus(txt_vett.get("titoliposstes_cliforcode"));
        }

        /**
         * ********************************************************
         * Finalizzazione
         *********************************************************
         */
        @Override
        public void finalize() {
                // Cleans up only while the toolbar's exit button is enabled. The enclosing window
                // is disposed when it is exactly a JDialog; otherwise the form is removed from
                // Main.tabprog. The connection is then released and the form finalized.
                if (baseform.getToolBar().btntb_exit.isEnabled()) {
                        if (context.getTopLevelAncestor().getClass() == JDialog.class) {
                                ((JDialog) context.getTopLevelAncestor()).dispose();
                        } else {
                                Main.tabprog.remove(context);
                        }
                        System.out.println("Uscita " + gl.applic);
                        //------- chiudo la connessione-------
                        Globs.DB.disconnetti(conn, false);
                        if (baseform != null) {
                                baseform.finalize();
                        }
                }
        }
}
