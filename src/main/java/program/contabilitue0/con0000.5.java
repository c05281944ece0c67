package program.contabilitue0;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.SwingUtilities;
import program.db.aziendali.Abilcaus;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form for an accounting registration keyed by date and number, with child tables for lines, IVA,
 * cost centres, due dates and cash/withholdings. Enable state follows baseform.stato_dati and
 * stato_keys.
 */
public class con0000 extends Application {
    public Connection conn = null;
    private ArrayList<MyHashMap> abilcaus = null;
    private MyTaskDati taskDati = null;
    private MyTableInput table_movcon = null;
    private MyButton btn_movcon_lis = null;
    private MyButton btn_movcon_del = null;
    private MyButton btn_movcon_add = null;
    private MyButton btn_movcon_dup = null;
    private MyButton btn_movcon_up = null;
    private MyButton btn_movcon_dw = null;
    private MyButton btn_movcon_scheda = null;
    private MyButton btn_movcon_effett = null;
    private MyTableInput table_ivamov = null;
    private MyButton btn_iva_lis = null;
    private MyButton btn_iva_del = null;
    private MyButton btn_iva_add = null;
    private MyButton btn_iva_dup = null;
    private MyButton btn_iva_up = null;
    private MyButton btn_iva_dw = null;
    private MyButton btn_iva_scorp = null;
    private MyTextField txt_iva_totreg = null;
    boolean check_ivabollato = false;
    private MyTableInput table_effetti = null;
    private MyButton btn_effetti_lis = null;
    private MyButton btn_effetti_add = null;
    private MyButton btn_effetti_del = null;
    private MyButton btn_effetti_agg = null;
    private MyTableInput table_cencos = null;
    private MyButton btn_cencos_lis = null;
    private MyButton btn_cencos_del = null;
    private MyButton btn_cencos_add = null;
    private MyButton btn_cencos_dup = null;
    private MyButton btn_cencos_up = null;
    private MyButton btn_cencos_dw = null;
    private MyTableInput table_casrit = null;
    private MyButton btn_casrit_lis = null;
    private MyButton btn_casrit_del = null;
    private MyButton btn_casrit_addrit = null;
    private MyButton btn_casrit_addcas = null;
    private MyButton btn_casrit_dup = null;
    private MyButton btn_casrit_up = null;
    private MyButton btn_casrit_dw = null;
    public Gest_Form baseform = null;
    private Gest_Cont gestcon = null;

    @Override
    public void settaStato() {
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("regcon_num")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("regcon_causconta")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("regcon_causconta")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        // setObjectsAbil runs before the overrides below, so they take precedence over anything it
        // enables.
        setObjectsAbil();
        // The date is editable only in new, modify or duplicate mode. A bollato IVA registration
        // locks it again further down, so that block must stay after this one.
        txt_vett.get("regcon_date").setEnabled(false);
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD || baseform.getOpenMode() == Globs.MODE_DUP) {
            txt_vett.get("regcon_date").setEnabled(true);
        }
        // The number is always disabled, overriding the stato_keys setting given in the loop
        // above.
        txt_vett.get("regcon_num").setEnabled(false);
        txt_vett.get("regcon_codregiva").setEditable(false);
        if (check_ivabollato) {
            // pannello dati numerazione
            txt_vett.get("regcon_date").setEnabled(false);
            // pannello documenti
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_documenti"), false);
            // pannello dati iva
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiiva"), false);
        }
        btn_vett.get("arcdocs_vis").setEnabled(true);
        btn_vett.get("fattel_vis").setEnabled(true);
        // table delle righe contabili
        table_movcon.setEnabled(true);
        btn_movcon_lis.setEnabled(baseform.stato_dati);
        btn_movcon_del.setEnabled(baseform.stato_dati);
        btn_movcon_add.setEnabled(baseform.stato_dati);
        btn_movcon_dup.setEnabled(baseform.stato_dati);
        btn_movcon_up.setEnabled(baseform.stato_dati);
        btn_movcon_dw.setEnabled(baseform.stato_dati);
        btn_movcon_scheda.setEnabled(baseform.stato_dati);
        btn_movcon_effett.setEnabled(baseform.stato_dati);
        // table della contabilita' iva
        boolean enable_iva = baseform.stato_dati;
        // When a causale is loaded but has no IVA register, the IVA actions stay off even in
        // data-edit state.
        if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva == null) {
            enable_iva = false;
        }
        if (check_ivabollato) {
            enable_iva = false;
        }
        // The tables are enabled in every state; only their buttons follow the edit state.
        table_ivamov.setEnabled(true);
        btn_iva_lis.setEnabled(enable_iva);
        btn_iva_del.setEnabled(enable_iva);
        btn_iva_add.setEnabled(enable_iva);
        btn_iva_dup.setEnabled(enable_iva);
        btn_iva_up.setEnabled(enable_iva);
        btn_iva_dw.setEnabled(enable_iva);
        btn_iva_scorp.setEnabled(enable_iva);
        txt_iva_totreg.setEnabled(enable_iva);
        // table centri di costo
        table_cencos.setEnabled(true);
        btn_cencos_lis.setEnabled(baseform.stato_dati);
        btn_cencos_del.setEnabled(baseform.stato_dati);
        btn_cencos_add.setEnabled(baseform.stato_dati);
        btn_cencos_dup.setEnabled(baseform.stato_dati);
        btn_cencos_up.setEnabled(baseform.stato_dati);
        btn_cencos_dw.setEnabled(baseform.stato_dati);
        // table scadenze di pagamento
        table_effetti.setEnabled(true);
        btn_effetti_lis.setEnabled(baseform.stato_dati);
        btn_effetti_del.setEnabled(baseform.stato_dati);
        btn_effetti_add.setEnabled(baseform.stato_dati);
        btn_effetti_agg.setEnabled(baseform.stato_dati);
        // pannello cespiti
        if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
            txt_vett.get("cespanagr_codecatfisc").setEnabled(false);
            btn_vett.get("cespanagr_codecatfisc").setEnabled(false);
            txt_vett.get("cespanagr_codecespite").setEnabled(false);
            btn_vett.get("cespanagr_codecespite").setEnabled(false);
            txt_vett.get("cespanagr_desccespite").setEnabled(false);
            txt_vett.get("cespanagr_codedotaz").setEnabled(false);
            btn_vett.get("cespanagr_codedotaz").setEnabled(false);
            txt_vett.get("cespanagr_descdotaz").setEnabled(false);
        }
        // table cassa/ritenute
        table_casrit.setEnabled(true);
        btn_casrit_lis.setEnabled(baseform.stato_dati);
        btn_casrit_del.setEnabled(baseform.stato_dati);
        btn_casrit_addrit.setEnabled(baseform.stato_dati);
        btn_casrit_addcas.setEnabled(baseform.stato_dati);
        btn_casrit_dup.setEnabled(baseform.stato_dati);
        btn_casrit_up.setEnabled(baseform.stato_dati);
        btn_casrit_dw.setEnabled(baseform.stato_dati);
    }

    @Override
    public void settacampi(int openmode, boolean settaval) {
        if (baseform == null) {
            return;
        }
        // A call made while the previous load task is still running is dropped, not queued.
        if (taskDati != null && taskDati.isDone() == false) {
            return;
        }
        // When the open mode is not applied, only the enable state is refreshed.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (ret == false) {
            settaStato();
            return;
        }
        try {
            // With no selected row, the form is forced into clear mode. The row is read only when
            // puli is false, so a null row is never dereferenced below.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
            if (row == null) {
                baseform.puli = true;
            }
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setMyText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText("");
                }
            }
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                    }
                } else {
                    entry.getValue().setSelectedIndex(0);
                }
            }
            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                    }
                } else {
                    entry.getValue().setSelected(false);
                }
            }
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText("");
                }
            }
            // The task gets the same row, possibly null. It is started through invokeLater, so it
            // runs after this pass has filled or cleared the fields.
            taskDati = new MyTaskDati(row);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    taskDati.execute();
                }
            });
        } catch (Exception e) {
            // The enable state is restored before the error is reported, so the form is not left
            // half-updated.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    @Override
    public Boolean checkChiavi() {
        int ret;
        Object[] opt;
        String msg = "Campo Obbligatorio";
        if (txt_vett.get("regcon_date").getText().isEmpty()) {
            Globs.mexbox(context, "Data registrazione", msg, 2);
            txt_vett.get("regcon_date").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("regcon_causconta").getText().isEmpty()) {
            Globs.mexbox(context, "Causale contabile", msg, 2);
            txt_vett.get("regcon_causconta").requestFocusInWindow();
            return false;
        }
        // simulo l'evento aggiornamento della gestione
        if (baseform.getOpenMode() != Globs.MODE_DUP) {
            if (setGestClass() == false) {
                txt_vett.get("regcon_causconta").requestFocusInWindow();
                return false;
            }
        }
        // controllo l'autorizzazione all'inserimento per questa causale
        if (abilcaus != null && Abilcaus.checkAut(context, txt_vett.get("regcon_causconta").getText(), abilcaus, "abilcaus_causaut_ins", true) == false) {
            return false;
        }
        // Controllo se la chiave e' duplicata
        ArrayList<String> val_keys = new ArrayList<>();
        val_keys.add(txt_vett.get("regcon_date").getDateDB());
        val_keys.add(txt_vett.get("regcon_num").getText());
        // Table keys are paired by index with val_keys (date, then number). The table must list
        // them in that order, with no more than two keys.
        ArrayList<String> name_keys = Globs.DB.getTableKeys(gest_table.TAB_NAME);
        // An existing key turns into a view of that record instead of an insert. The conditions
        // are appended to whatever DB_FILTRO already holds, and quotes are doubled.
        if (Globs.DB.findTabRecord(conn, gest_table.TAB_NAME, val_keys) == true) {
            // Query di visualizzazione
            for (int x = 0; x < name_keys.size(); x++) {
                if (val_keys.get(x) != null) {
                    gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(" @AND ".concat(name_keys.get(x)).concat(" = '").concat(val_keys.get(x).replace("'", "''")).concat("'"));
                }
            }
            gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
            return false;
        }
        // anno registrazione diverso da anno gestione
        if (Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")) == false) {
            // paramazi_blocannocont: 1 asks for confirmation, 2 blocks. Any other value lets a
            // different year through here without a message.
            if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
                // solo msg.
                opt = new Object[]{"    Si    ", "    No    "};
                ret = Globs.optbox(context, "Attenzione", "L'anno di inserimento \u00e8 diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);
                if (ret != 0) {
                    txt_vett.get("regcon_date").requestFocusInWindow();
                    return false;
                }
            } else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
                // blocco.
                txt_vett.get("regcon_date").requestFocusInWindow();
                Globs.mexbox(context, "Attenzione", "Non \u00e8 consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
                return false;
            }
            // Even after confirmation, a year more than one past the management year is refused.
            // With a management year of N, N+1 passes and N+2 is refused. Earlier years are not
            // caught here.
            int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()));
            int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
            if (annoreg > (annoges + 1)) {
                Globs.mexbox(context, "Attenzione",
                        "Non \u00e8 consentita la registrazione di operazioni nell'anno specificato! ("
                        + String.valueOf(annoreg) + ")"
                        + "\n\nPer effettuare la registrazione \u00e8 necessario modificare l'anno di gestione in anagrafica azienda.",
                        0);
                return false;
            }
        }
        // Warns when the date falls before the last balance close. The DB-format date strings are
        // compared lexically, and the check is skipped when no close date is set.
        if ((Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) && txt_vett.get("regcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
            opt = new Object[]{"    Si    ", "    No    "};
            ret = Globs.optbox(context, "Attenzione", "La data della registrazione \u00e8 antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?", 2, 0, null, opt, opt[1]);
            if (ret != 0) {
                return false;
            }
        }
        // controllo se data/numero e' bollato
        if (Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), null, true) == false) {
            return false;
        }
        // The IVA bollato check runs only when the causale has an IVA register, using that
        // causale's register code.
        if (gestcon.tabregiva != null) {
            // controllo se data/numero e' bollato
            if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), gestcon.causcon.getString("causcon_codregiva"), null, true) == false) {
                return false;
            }
        }
        opt = new Object[]{"    Si    ", "    No    "};
        ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", 2, 0, null, opt, opt[1]);
        // Declining cancels the whole operation through the toolbar, not just this check.
        if (ret != 0) {
            // annulla
            baseform.getToolBar().btntb_annulla.doClick();
            return false;
        }
        // imposta la modalità edit
        baseform.getToolBar().setOpenMode(Globs.MODE_MOD);
        settacampi(Globs.MODE_MOD, false);
        // forza il check della chiave
        baseform.getToolBar().btntb_checknew_pers.doClick();
        return true;
    }
}
