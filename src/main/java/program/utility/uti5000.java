/*
 * Replaces one code with another throughout the company database, for one of three kinds chosen in
 * the typeoper combo: a chart-of-accounts entry (mastro, conto, sottoconto), a customer/supplier
 * code, or an article code. The constructor opens the connection, builds all three panels in
 * initialize, wires listeners in settaeventi and shows the panel for the current type, while focus
 * changes refresh the description labels through settaText. Pressing Elabora runs checkDati, then
 * a confirmation dialog, then elabora, whose SwingWorker reads the same component maps and calls
 * agg_pconti, agg_clifor or agg_codepro. Each related table is touched only when its checkbox is
 * ticked, and a failed update asks the user whether to go on or stop.
 */
package program.utility;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.globs.componenti.MyTextField;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.base.GlobsBase;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * The component maps used everywhere (txt_vett, lbl_vett, chk_vett, cmb_vett, btn_vett, pnl_vett)
 * are not declared in this class and come from Application. Every method looks its components up
 * by string key, and those keys are fixed in initialize, so renaming a key means changing every
 * lookup that uses it, including those inside the worker.
 */
public class uti5000 extends Application {

    // Variabili della classe
    private static final long serialVersionUID = 1L;

	// Nome programma, connessione db e pulsante di elaborazione
	private String progname = "uti5000";
	/**
	 * Opened once in the constructor on the company database and shared by every lookup,
	 * validation query and update, including those run by the background worker. It is handed back
	 * through Globs.DB.disconnetti in finalize, and Database.setRollback is called on it if the
	 * worker ends with an exception.
	 */
	public Connection conn = null;

    /**
     * Keeps the description labels next to the code fields current: when a field loses focus the
     * labels of the visible panel are refreshed for that field only. Gaining focus does nothing.
     */
    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent focusEvent) {}
        public void focusLost(FocusEvent arg0) {
      // Passing the component lets settaText redo only the lookup tied to that field, and only
      // when the field reports its text as changed. Tabbing through fields without typing
      // therefore causes no database lookups.
      settaText(arg0.getComponent());
    }
    }
    /**
     * One listener instance serves all data fields; settaeventi registers it through
     * baseform.setDatiFocus, so it only takes effect after settaeventi has run.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    
    // Componenti Grafici
    private MyButton btn_elabora = null;

	// Items di JComboBox
	private String[] TYPEOPER_ITEMS = {"Sostituzione Piano dei Conti",
                                       "Sostituzione Clienti/Fornitori",
                                       "Sostituzione Articoli di Magazzino"};
	
	// Form principale
	public Pers_Form baseform = null;
    
    // Costruttore del programma
    public uti5000(Gest_Lancio gl, String param) {
        // Settaggio connessioni
        conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        // Without a connection nothing is built. finalize returns at once here because baseform is
        // still null, so the only visible effect is the error box and the constructor stops before
        // initialize.
        if(conn == null) {
            // Segnala l'errore e termina
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }
        // Lancio schermata di visualizzazione
        this.gl = gl;
        // Colour handling is tied to the launching application; it is created before initialize
        // but applied to the components only after they exist.
        gc = new Gest_Color(gl.applic);
        // initialize must run before gc.setComponents, setKeysData and settaeventi, because all
        // three read the components it puts into the maps; calling them earlier would find empty
        // maps.
        initialize();
        // Colours are applied after all panels exist, so every component created in initialize
        // receives them.
        gc.setComponents(this);

        // Settaggio dei componenti di selezione
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        
        // Settaggio eventi
        settaeventi();
        // Shows only the selection panel matching the combo's current index; settaPredef then
        // hides the options that depend on other checkboxes or on the licence.
        settacampi(Globs.MODE_VIS, true);
        settaPredef();
    }

    // Settaggio valori iniziali
    public void settaPredef() {
        String datainiz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
        Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
        // The delete-old-chart checkbox only makes sense with new-table replacement, so it starts
        // hidden; the pconti_newtab listener shows or hides it again as that box changes.
        Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), false);
        // With licence checking on, the slaughter-movement row is hidden unless a licence record
        // exists and its macell package flag is true; with no licence record at all it is hidden
        // too.
        if(Globs.LIC_CHECK) {
            // Nasconde l'aggiornamento se il package non è abilitato
            if(Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_macell"))
                Globs.setPanelCompVisible(chk_vett.get("anapro_aggmov6"), false);
        }
    }
    
    // Eventi generici
    public void settaText(Component cobj) {
        // Only the lookups of the panel for the current operation type run. A null component means
        // refresh every field of that panel; otherwise only the field equal to cobj is looked up,
        // and only if its isTextChanged is true.
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
            // Piano dei conti
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("pconti_old_mm")) && txt_vett.get("pconti_old_mm").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_old_cc")) && txt_vett.get("pconti_old_cc").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_old_ss")) && txt_vett.get("pconti_old_ss").isTextChanged())) {
                // An account is looked up only when at least one of its three parts is non-zero.
                // For 0-0-0 findrecord_obj is not called and the label keeps whatever it showed
                // before, while 12-0-0 or 0-0-5 triggers a search.
                if (!txt_vett.get("pconti_old_mm").getInt().equals(0) ||
                        !txt_vett.get("pconti_old_cc").getInt().equals(0) ||
                        !txt_vett.get("pconti_old_ss").getInt().equals(0)) {
                    // findrecord_obj reads the three code fields and writes the result into the
                    // pconti_old label, with Globs.STR_NODATA as its last argument; the
                    // new-account block below does the same for pconti_new.
                    Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_old_mm"), txt_vett.get("pconti_old_cc"), txt_vett.get("pconti_old_ss"), 
                            lbl_vett.get("pconti_old"), Globs.STR_NODATA);
                }
            }
            // Same rule as for the old account: the new account is refreshed when focus leaves one
            // of its three parts with changed text, or when every field is refreshed at once.
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("pconti_new_mm")) && txt_vett.get("pconti_new_mm").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_new_cc")) && txt_vett.get("pconti_new_cc").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_new_ss")) && txt_vett.get("pconti_new_ss").isTextChanged())) {
                if (!txt_vett.get("pconti_new_mm").getInt().equals(0) ||
                        !txt_vett.get("pconti_new_cc").getInt().equals(0) ||
                        !txt_vett.get("pconti_new_ss").getInt().equals(0)) {
                    Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_new_mm"), txt_vett.get("pconti_new_cc"), txt_vett.get("pconti_new_ss"), 
                            lbl_vett.get("pconti_new"), Globs.STR_NODATA);
                }
            }
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 1) {
            // C/F
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("clifor_old")) && txt_vett.get("clifor_old").isTextChanged())) {
                // The clifor_type combo index is passed as the subject type, so the same numeric
                // code can show a different name for customers and for suppliers.
                Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_old"), lbl_vett.get("clifor_old"), Globs.DEF_STRING);
            }
            // The new subject is refreshed independently of the old one; leaving the old field
            // never touches the new label.
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("clifor_new")) && txt_vett.get("clifor_new").isTextChanged())) {
                Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_new"), lbl_vett.get("clifor_new"), Globs.DEF_STRING);
            }
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 2) {
            // Articoli
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("codepro_old")) && txt_vett.get("codepro_old").isTextChanged())) {
                // Article codes are text, and here no empty-value check is made before the lookup,
                // unlike the account lookups above.
                Anapro.findrecord_obj(conn, txt_vett.get("codepro_old"), lbl_vett.get("codepro_old"), Globs.DEF_STRING);
            }
            // Same rule for the replacement article: it is looked up only when its own field lost
            // focus with changed text, or when every field is refreshed.
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("codepro_new")) && txt_vett.get("codepro_new").isTextChanged())) {
                Anapro.findrecord_obj(conn, txt_vett.get("codepro_new"), lbl_vett.get("codepro_new"), Globs.DEF_STRING);
            }
        }
    }
    
    // Esecuzione stato pagina
    public void settaStato() {
        // Re-applies the key-field state through Gest_Lancio with OPT_STATE, using the same
        // component maps as the OPT_NULL call in the constructor.
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    // Abilitazione dei campi di input
    public void settacampi(int openmode, boolean newval) {
        // Visualizza il pannello di selezione del tipo di operazione
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
            // For each index 0, 1 and 2 exactly one of the three selection panels is visible; the
            // result depends only on the combo index, and field values in the hidden panels are
            // left as they are.
            Globs.setPanelCompVisible(pnl_vett.get("pnl_pconti_sel"), true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_clifor_sel"), false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_anapro_sel"), false);
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 1) {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_pconti_sel"), false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_clifor_sel"), true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_anapro_sel"), false);
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 2) {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_pconti_sel"), false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_clifor_sel"), false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_anapro_sel"), true);
        }
    }

    // Controllo sulle chiavi
    public Boolean checkChiavi() {
        // No key validation exists for this screen; callers always receive true.
        return true;
    }

    // Controllo sui campi di input
    public Boolean checkDati() {
        String msg = "Campo Obbligatorio";

        // Controlla che non ci siano altri utenti attivi sul database
        try {
            // Lock check: any lockrec row for this company catalog held by a user other than the
            // current one blocks the run. The current user name has its single quotes doubled
            // before it is placed inside the quoted SQL literal.
            DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "lockrec", progname, true, false, false);
            ResultSet lock = tab.selectQuery("SELECT * FROM lockrec WHERE lockrec_database = '"+conn.getCatalog()+"' AND lockrec_utente <> '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'");
            // A non-null result set is taken as meaning such lock rows exist; the warning tells
            // the user that everyone else must be out of the program, and the set is closed before
            // returning false.
            if(lock != null) {
                Globs.mexbox(context, "Attenzione", "Risultano degli utenti in fase operativa. Per procedere con l'elaborazione tutti gli utenti devono essere completamente fuori dal programma.", JOptionPane.WARNING_MESSAGE);
                lock.close();
                return false;
            }
        } catch (SQLException e1) {
            // A SQL error during the lock check is only printed; validation then carries on as if
            // no lock had been found.
            e1.printStackTrace();
        }
        
        // Controlli
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
            // Controlla la validità dei conti
            if(!chk_vett.get("pconti_newtab").isSelected()) {
                // With new-table replacement the single old/new account fields are cleared and
                // disabled, so these account checks are skipped and only the movement date check
                // below applies.
                ResultSet pconti_old = null, pconti_new = null;
                try {
                    // Looks up the old account by its three integer parts; a null result means no
                    // matching row in the chart.
                    pconti_old = Pconti.findrecord(conn, 
                                                   txt_vett.get("pconti_old_mm").getInt(), 
                                                   txt_vett.get("pconti_old_cc").getInt(),
                                                   txt_vett.get("pconti_old_ss").getInt(), null);
                    // Vecchio conto - Controlla se esiste nel piano dei conti
                    if (pconti_old == null) {
                        // A missing old account whose mastro or conto equals Globs.DEF_INT is
                        // rejected outright; otherwise the user may choose to proceed with an
                        // account that is not in the chart.
                        if(txt_vett.get("pconti_old_mm").getInt().equals(Globs.DEF_INT) || 
                                txt_vett.get("pconti_old_cc").getInt().equals(Globs.DEF_INT)) {
                            // Controlla sull'integrità dei dati
                            Globs.mexbox(context, "Attenzione", "Il vecchio conto non è valido!", JOptionPane.WARNING_MESSAGE);
                            baseform.setFocus(txt_vett.get("pconti_old_cc"));
                            return false;
                        }
                        Object[] opt = {"    Si    ","    No    "};
                        // opt[1] ('No') is the default button. Any return other than index 0
                        // ('Si') moves focus back to the old mastro and stops validation.
                        int retmsg = Globs.optbox(context, "Attenzione", 
                                "Il vecchio conto non esiste nel piano dei conti."+
                                    "\n\n"+"Proseguire comunque?", 
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if (retmsg != 0) {
                            baseform.setFocus(txt_vett.get("pconti_old_mm"));
                            return false;
                        }
                    }
                    else {
                        // The new account is looked up only when the old one was found. If the
                        // user accepted a missing old account above, none of the checks in this
                        // block run, including the equality check.
                        pconti_new = Pconti.findrecord(conn, 
                                                       txt_vett.get("pconti_new_mm").getInt(), 
                                                       txt_vett.get("pconti_new_cc").getInt(),
                                                       txt_vett.get("pconti_new_ss").getInt(),null);
                        // Nuovo conto - Controlla se esiste nel piano dei conti
                        if (pconti_new == null) {
                            // Each early return in this block closes the result sets it opened
                            // before returning; the finally block below also closes any that are
                            // non-null.
                            Globs.mexbox(context, "Attenzione", "Il nuovo conto non è valido!", JOptionPane.WARNING_MESSAGE);
                            baseform.setFocus(txt_vett.get("pconti_new_mm"));
                            pconti_old.close();
                            return false;
                        }
                        else {
                            // An old account given as mastro only (conto and sottoconto both equal
                            // to Globs.DEF_INT) is refused with the 'must be a sottoconto'
                            // message.
                            if(!txt_vett.get("pconti_old_mm").getInt().equals(Globs.DEF_INT) &&
                                    (txt_vett.get("pconti_old_cc").getInt().equals(Globs.DEF_INT) &&
                                            txt_vett.get("pconti_old_ss").getInt().equals(Globs.DEF_INT))) 
                            {
                                Globs.mexbox(context, "Attenzione", "Il vecchio conto deve essere un sottoconto!", JOptionPane.WARNING_MESSAGE);
                                baseform.setFocus(txt_vett.get("pconti_old_mm"));
                                pconti_old.close();
                                pconti_new.close();
                                return false;
                            }                            
                            else if(!txt_vett.get("pconti_old_mm").getInt().equals(Globs.DEF_INT) &&
                                    (!txt_vett.get("pconti_old_cc").getInt().equals(Globs.DEF_INT) &&
                                            txt_vett.get("pconti_old_ss").getInt().equals(Globs.DEF_INT))) 
                            {
                                // Controlla se il vecchio e il nuovo conto sono dello stesso tipo di soggetto
                                if(pconti_old.getInt("pconti_typeco") == 1 ||
                                        pconti_old.getInt("pconti_typeco") == 2) 
                                {
                                    // Reached when the old account is mastro plus conto with no
                                    // sottoconto and its typeco is 1 or 2. The new account must
                                    // then also be mastro plus conto with sottoconto equal to
                                    // Globs.DEF_INT; otherwise it is refused here, and its typeco
                                    // must match the old one in the next check.
                                    if(txt_vett.get("pconti_new_mm").getInt().equals(Globs.DEF_INT) || 
                                            txt_vett.get("pconti_new_cc").getInt().equals(Globs.DEF_INT) || 
                                            !txt_vett.get("pconti_new_ss").getInt().equals(Globs.DEF_INT)) {
                                        // Controlla sull'integrità dei dati
                                        Globs.mexbox(context, "Attenzione", "Il nuovo conto non è valido!", JOptionPane.WARNING_MESSAGE);
                                        baseform.setFocus(txt_vett.get("pconti_new_mm"));
                                        pconti_old.close();
                                        pconti_new.close();
                                        return false;
                                    }
                                    else if(pconti_old.getInt("pconti_typeco") !=
                                                    pconti_new.getInt("pconti_typeco")) {
                                        // Controlla sull'integrità dei dati
                                        Globs.mexbox(context, "Attenzione", "Il vecchio e il nuovo conto devono essere entrambi di tipo cliente / fornitore!", JOptionPane.WARNING_MESSAGE);
                                        baseform.setFocus(txt_vett.get("pconti_new_mm"));
                                        pconti_old.close();
                                        pconti_new.close();
                                        return false;
                                    }
                                }
                                else {
                                    // Mastro plus conto without sottoconto is accepted only for
                                    // typeco 1 or 2; any other account type given this way is
                                    // refused.
                                    Globs.mexbox(context, "Attenzione", "Il vecchio conto non è valido!", JOptionPane.WARNING_MESSAGE);
                                    baseform.setFocus(txt_vett.get("pconti_old_mm"));
                                    pconti_old.close();
                                    pconti_new.close();
                                    return false;
                                }
                            }
                            // Identical old and new triples are refused, for example 12-5-3
                            // replacing 12-5-3. This runs for every found pair, whether given as
                            // full accounts or as mastro plus conto.
                            if (txt_vett.get("pconti_old_mm").getInt().equals(txt_vett.get("pconti_new_mm").getInt()) &&
                                    txt_vett.get("pconti_old_cc").getInt().equals(txt_vett.get("pconti_new_cc").getInt()) &&
                                    txt_vett.get("pconti_old_ss").getInt().equals(txt_vett.get("pconti_new_ss").getInt())) {
                                Globs.mexbox(context, "Attenzione", "Il vecchio e il nuovo conto non possono essere uguali!", JOptionPane.WARNING_MESSAGE);
                                baseform.setFocus(txt_vett.get("pconti_new_mm"));
                                pconti_old.close();
                                pconti_new.close();
                                return false;
                            }
                        }
                    }
                } catch (SQLException e) {
                    // SQL errors here are reported through gest_errore but do not make validation
                    // fail; execution falls through to the date checks.
                    Globs.gest_errore(context, e, true, false);
                } finally {
                    try {
                        // Both handles start as null, so this only closes what was actually
                        // opened, whichever path was taken above.
                        if(pconti_old != null) pconti_old.close();
                        if(pconti_new != null) pconti_new.close();
                    } catch (SQLException e) {
                        Globs.gest_errore(context, e, true, false);
                    }
                }
            }
            
            // Controlla l'impostazione delle date relative ai movimenti contabili
            if(chk_vett.get("aggpconti_movcon").isSelected()) {
                // Controlla le date
                if(Globs.checkNullEmptyDate(txt_vett.get("aggpconti_movconiniz").getDateDB()) ||
                   Globs.checkNullEmptyDate(txt_vett.get("aggpconti_movconfine").getDateDB())) {
                    // Both accounting-movement dates are required when movcon updating is ticked,
                    // because agg_pconti always adds both bounds to its movcon UPDATE filter, with
                    // no test for empty values.
                    Globs.mexbox(context, "Attenzione", "Data iniziale e finale non possono essere vuote!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("aggpconti_movconiniz"));
                    return false;
                }
                // The two dates are compared as their getDateDB strings; a positive compareTo
                // result (start after end) is refused and focus goes back to the start date.
                if(txt_vett.get("aggpconti_movconiniz").getDateDB().compareTo(txt_vett.get("aggpconti_movconfine").getDateDB()) > 0) {
                    Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("aggpconti_movconiniz"));
                    return false;
                }
            }
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 1) {
            // C/F
            ResultSet clifor = Clifor.findrecord(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_old").getInt());
            // The old subject must exist for the selected type; its code is read from the field as
            // an integer.
            if(clifor == null) {
                Globs.mexbox(context, "Attenzione", "Vecchio soggetto non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("clifor_old"));
                return false;
            }
            else {
                try {
                    // The existence checks need only the non-null status, so each result set is
                    // closed straight away.
                    clifor.close();
                } catch (SQLException e) {e.printStackTrace();}
                
                // The new subject is checked with the same type index, so old and new are always
                // of the same kind (both customers or both suppliers).
                clifor = Clifor.findrecord(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_new").getInt());
                if(clifor == null) {
                    Globs.mexbox(context, "Attenzione", "Nuovo soggetto non valido!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("clifor_new"));
                    return false;
                }
                else {
                    try {
                        clifor.close();
                    } catch (SQLException e) {e.printStackTrace();}
                }
                
                // Controlla se il vecchio e il nuovo soggetto sono uguali
                if(txt_vett.get("clifor_old").getText().equals(txt_vett.get("clifor_new").getText())) {
                    // Equal codes are allowed after confirmation, in which case only name fields
                    // are rewritten. The test compares raw field text, while the lookups above
                    // used getInt, so texts differing only in leading zeros are not treated as
                    // equal here.
                    Object[] opt = {"    Si    ","    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", 
                            "Il vecchio e il nuovo soggetto sono uguali, verranno aggiornati solo i campi della ragione sociale."+
                                "\n\n"+"Proseguire comunque?", 
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    // Any answer other than 'Si' returns focus to the new code field and cancels
                    // the run.
                    if (retmsg != 0) {
                        baseform.setFocus(txt_vett.get("clifor_new"));
                        return false;
                    }
                }
            }
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 2) {
            // Articoli
            ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("codepro_old").getText());
            // The old article must exist in the article master; its code is used as typed, as
            // text.
            if(anapro == null) {
                Globs.mexbox(context, "Attenzione", "Vecchio articolo non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("codepro_old"));
                return false;
            }
            else {
                try {
                    anapro.close();
                } catch (SQLException e) {e.printStackTrace();}
                
                // The replacement article must exist too; agg_codepro reads its description later
                // from the same lookup.
                anapro = Anapro.findrecord(conn, txt_vett.get("codepro_new").getText());
                if(anapro == null) {
                    Globs.mexbox(context, "Attenzione", "Nuovo articolo non valido!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("codepro_new"));
                    return false;
                }
                else {
                    try {
                        anapro.close();
                    } catch (SQLException e) {e.printStackTrace();}
                }
                
                // Controlla se il vecchio e il nuovo articolo sono uguali
                if(txt_vett.get("codepro_old").getText().equals(txt_vett.get("codepro_new").getText())) {
                    // Equal article codes are allowed after confirmation; the message says only
                    // description fields would then be updated.
                    Object[] opt = {"    Si    ","    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", 
                            "Il vecchio e il nuovo articolo sono uguali, verranno aggiornati solo i campi della descrizione."+
                                "\n\n"+"Proseguire comunque?", 
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if (retmsg != 0) {
                        baseform.setFocus(txt_vett.get("codepro_new"));
                        return false;
                    }
                }
                
                // Controlla l'impostazione delle date
                if(chk_vett.get("agganapro_datfinmag").isSelected()) {
                    // With final-warehouse-data updating ticked, every non-empty date must cover
                    // whole years: the start must begin with '01/01' and the end with '31/12'.
                    // Since && binds tighter than ||, the test is (start set and not 01/01) or
                    // (end set and not 31/12). For example a start of '15/03/2022' fails, while an
                    // empty start with an end of '31/12/2022' passes.
                    if(!txt_vett.get("agganapro_movmaginiz").getText().isEmpty() &&
                            !txt_vett.get("agganapro_movmaginiz").getText().startsWith("01/01") ||
                       (!txt_vett.get("agganapro_movmagfine").getText().isEmpty() &&
                           !txt_vett.get("agganapro_movmagfine").getText().startsWith("31/12"))) {
                        Globs.mexbox(context, "Attenzione", "Non è possibile aggiornare i dati finali di magazzino se le date non comprendono anni interi!", JOptionPane.WARNING_MESSAGE);
                        baseform.setFocus(txt_vett.get("agganapro_movmagfine"));
                        return false;
                    }
                }
            }
        }
        
        // Reached when every check for the chosen type passed or was confirmed by the user.
        return true;
    }

  @Override
  public Boolean scriviDB() {
    // This screen saves nothing through the standard form save path; all database changes are made
    // by elabora.
    return false;
  }

  public void settaeventi() {

    // Attaches the shared focus listener to the form's data fields so that leaving a code field
    // refreshes its description label.
    baseform.setDatiFocus(focusListener);

    btn_vett.get("pconti_old").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        HashMap<String, String> valoresel;
        String tmpkey;
        ListParams lp;

        txt_vett.get("pconti_old_mm").requestFocusInWindow();

        // The list starts from the pconti ListParams; its WHERE text uses '@AND' markers, the same
        // convention used in the SQL filters built later in this file.
        lp = new ListParams("pconti");
        tmpkey = txt_vett.get("pconti_old_mm").getInt() + "" + txt_vett.get("pconti_old_cc").getInt() + ""
            + txt_vett.get("pconti_old_ss").getInt();

        // getInt() values are concatenated as numbers, so the key is never empty; the filter is
        // added only when some part is not zero. Leading zeros are lost: mastro 1, conto 2, sottoconto 3 gives "123",
        // not a zero-padded code. The comparison is a string comparison against the database
        // concatenation.
        if (!tmpkey.replace("0", "").isEmpty()) {
          lp.WHERE = lp.WHERE.concat(" @AND CONCAT(pconti_mastro,pconti_conto,pconti_sottoconto) <= '" + tmpkey + "'");
        }
        // The chosen row comes back as a map of column name to value; an empty map means no choice
        // was made and the code fields keep their current values.
        valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("pconti_old_mm").setText(valoresel.get("pconti_mastro"));
          txt_vett.get("pconti_old_cc").setText(valoresel.get("pconti_conto"));
          txt_vett.get("pconti_old_ss").setText(valoresel.get("pconti_sottoconto"));
          // The description goes into the "pconti_old" label, which the new-table checkbox
          // clears.
          lbl_vett.get("pconti_old").setText(valoresel.get("pconti_descript"));
        }
      }
    });

    btn_vett.get("pconti_new").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        HashMap<String, String> valoresel;
        String tmpkey;
        ListParams lp;

        txt_vett.get("pconti_new_mm").requestFocusInWindow();

        lp = new ListParams("pconti");
        // Same flow as the old-account button, but the filter keeps accounts at or after the typed
        // key. The key is never empty: with all three fields at zero it is '000', so the '>='
        // filter is always added.
        tmpkey = txt_vett.get("pconti_new_mm").getInt() + "" + txt_vett.get("pconti_new_cc").getInt() + ""
            + txt_vett.get("pconti_new_ss").getInt();

        if (!tmpkey.isEmpty()) {
          lp.WHERE = lp.WHERE.concat(" @AND CONCAT(pconti_mastro,pconti_conto,pconti_sottoconto) >= '" + tmpkey + "'");
        }
        // The selection overwrites all three new-account fields at once, so a partly typed account
        // is replaced entirely.
        valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("pconti_new_mm").setText(valoresel.get("pconti_mastro"));
          txt_vett.get("pconti_new_cc").setText(valoresel.get("pconti_conto"));
          txt_vett.get("pconti_new_ss").setText(valoresel.get("pconti_sottoconto"));
          // The description goes into the "pconti_new" label, which the new-table checkbox
          // clears.
          lbl_vett.get("pconti_new").setText(valoresel.get("pconti_descript"));
        }
      }
    });

    // Customer/supplier list buttons are wired by Clifor.btnrecord_obj, which receives both code
    // fields, the type combo and the label to fill; the old-code button passes 0 as the index
    // argument and the new-code button passes 1.
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_old"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_old"), txt_vett.get("clifor_new"), 0,
        lbl_vett.get("clifor_old"));
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_new"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_old"), txt_vett.get("clifor_new"), 1,
        lbl_vett.get("clifor_new"));
    // Article list buttons receive only their own code field and label, with null for the two
    // arguments in between.
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_old"), txt_vett.get("codepro_old"), null, null, lbl_vett.get("codepro_old"));
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_new"), txt_vett.get("codepro_new"), null, null, lbl_vett.get("codepro_new"));

    btn_elabora.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        // The order matters: validation first, then the multi-confirmation dialog keyed by
        // progname, then the background run. A false from either of the first two stops before any
        // database change.
        if (!checkDati()) {
          return;
        }
        if (!Popup_ConfMulti.showDialog(conn, progname, null)) {
          return;
        }
        // elabora returns as soon as the worker is scheduled; the result is shown later from the
        // worker's done method.
        elabora();
      }
    });

    // Switching operation type only swaps the visible panel; values typed into the other panels
    // are kept and reappear when the user switches back.
    cmb_vett.get("typeoper").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        settacampi(Globs.MODE_VIS, false);
      }
    });

    chk_vett.get("pconti_newtab").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Ticking new-table replacement clears and disables both single-account rows and their
        // labels, then shows the delete-old option already ticked. Unticking re-enables both rows,
        // unticks delete-old and hides it again, but does not restore the cleared codes.
        if (chk_vett.get("pconti_newtab").isSelected()) {
          txt_vett.get("pconti_old_mm").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_old_cc").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_old_ss").setText(Globs.DEF_STRING);
          lbl_vett.get("pconti_old").setText(Globs.DEF_STRING);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_old"), false);
          txt_vett.get("pconti_new_mm").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_new_cc").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_new_ss").setText(Globs.DEF_STRING);
          lbl_vett.get("pconti_new").setText(Globs.DEF_STRING);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_new"), false);
          // Delete-old is preselected whenever new-table replacement is ticked, so by default the
          // old chart is emptied before the new accounts are copied in.
          chk_vett.get("pconti_delold").setSelected(true);
          Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), true);
        } else {
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_old"), true);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_new"), true);
          chk_vett.get("pconti_delold").setSelected(false);
          Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), false);
        }
      }
    });

    chk_vett.get("aggpconti_movcon").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Each movement checkbox shows its date-range panel only while ticked; the worker reads
        // those dates only when the matching box is ticked, so hidden dates are never used.
        Globs.setPanelCompVisible(pnl_vett.get("pconti_movcondate"), chk_vett.get("aggpconti_movcon").isSelected());
      }
    });

    chk_vett.get("aggclifor_movmag").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The subject warehouse dates bound tesdoc, movmag and provvig together in agg_clifor.
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movmagdate"), chk_vett.get("aggclifor_movmag").isSelected());
      }
    });

    chk_vett.get("aggclifor_movcon").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The subject ledger dates bound movcon, ivamov and effett together in agg_clifor.
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movcondate"), chk_vett.get("aggclifor_movcon").isSelected());
      }
    });

    chk_vett.get("aggclifor_movcml").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movcmldate"), chk_vett.get("aggclifor_movcml").isSelected());
      }
    });

    chk_vett.get("aggclifor_arcdocs").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_arcdocsdate"), chk_vett.get("aggclifor_arcdocs").isSelected());
      }
    });

    chk_vett.get("aggclifor_arcmail").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_arcmaildate"), chk_vett.get("aggclifor_arcmail").isSelected());
      }
    });

    chk_vett.get("agganapro_movmag").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movmagdate"), chk_vett.get("agganapro_movmag").isSelected());
        // The warehouse-movement box also governs the final-warehouse-data row, because
        // agg_codepro handles datfinmag only inside its warehouse-movement branch.
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggdatfinmag"), chk_vett.get("agganapro_movmag").isSelected());
      }
    });

    chk_vett.get("agganapro_movcml").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movcmldate"), chk_vett.get("agganapro_movcml").isSelected());
      }
    });

    chk_vett.get("agganapro_movprod").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movproddate"), chk_vett.get("agganapro_movprod").isSelected());
        // The production components and production costs rows follow the production checkbox,
        // mirroring agg_codepro, where both are handled only inside the production branch.
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggprodcomp"), chk_vett.get("agganapro_movprod").isSelected());
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggprodcosti"), chk_vett.get("agganapro_movprod").isSelected());
      }
    });

    // Links each code field and its button to the toolbar's btntb_progext; TBListener then opens
    // the management program matching whichever field has focus.
    Globs.gest_event(txt_vett.get("pconti_old_mm"), btn_vett.get("pconti_old_mm"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_old_cc"), btn_vett.get("pconti_old_cc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_old_ss"), btn_vett.get("pconti_old_ss"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_mm"), btn_vett.get("pconti_new_mm"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_cc"), btn_vett.get("pconti_new_cc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_ss"), btn_vett.get("pconti_new_ss"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_old"), btn_vett.get("clifor_old"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_new"), btn_vett.get("clifor_new"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_old"), btn_vett.get("codepro_old"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_new"), btn_vett.get("codepro_new"), baseform.getToolBar().btntb_progext);

  }

	// -------------------------------------------------------------------
	// Routine di elaborazione
	// -------------------------------------------------------------------
	private void elabora() {

		// Runs the replacement off the event thread. doInBackground returns one of the Globs.RET_*
		// strings, and done turns it into a message box on the event thread.
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Stays RET_OK for the whole run; failures are returned directly from doInBackground
			 * rather than stored here.
			 */
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {

				// Message slots 2 and 1 of the progress dialog receive the wait and in-progress
				// texts before any database work starts.
				setMessage(2, "Attendere...");
				setMessage(1, "Elaborazione in corso...");

				try {

					// The operation type is read from the combo once, at the start of the run, and
					// only the matching branch executes.
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {

						// Two handles share conn: one on pconti and one on pcontinew. The
						// new-table branch copies rows from pcontinew into pconti and then moves
						// references from old accounts to each copied row.
						DatabaseActions tab_pcontiold = new DatabaseActions(context, conn, "pconti", progname, true, false, false);
						DatabaseActions tab_pcontinew = new DatabaseActions(context, conn, "pcontinew", progname, true, false, false);

						if (chk_vett.get("pconti_newtab").isSelected()) {
							// Inserisce i nuovi conti della tabella pcontinew e aggiorna
							// i riferimenti ai vecchi conti

							// Caricamento tabella nuovi conti in un result set
							ResultSet pcontinew = tab_pcontinew.select();
							// An empty pcontinew (null from select) ends the run with RET_NODATA
							// before anything is deleted or inserted.
							if (pcontinew == null) return Globs.RET_NODATA;

							// Cancellazione tabella vecchi conti
							if (chk_vett.get("pconti_delold").isSelected()) {
								// Deletion runs once, before the copy loop, by calling delete() on
								// the pconti handle whose where map has not been filled. A false
								// return shows an information box and aborts with RET_ERROR before
								// any row is copied.
								boolean err = tab_pcontiold.delete();
								if (!err) {
									Globs.mexbox(context, "Attenzione", "Errore cancellazione del vecchio piano dei conti, elaborazione interrotta!", JOptionPane.INFORMATION_MESSAGE);
									return Globs.RET_ERROR;
								}
							}

							// Reistanzio l'oggetto della tabella pconti
							tab_pcontiold = new DatabaseActions(context, conn, "pconti", progname, true, false, false);

							// Ciclo di scorrimento della tabella pcontinew
							while (!pcontinew.isAfterLast()) {

								// Cancellation is polled once per pcontinew row; returning
								// RET_CANCEL stops at the current row, and done then reports the
								// run as cancelled.
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

								// values is cleared for each row so that no column from the
								// previous row carries over into this insert.
								tab_pcontiold.values.clear();

								// The three key parts are copied unchanged; they form the account
								// that the old references below are moved onto.
								tab_pcontiold.values.put("pconti_mastro", pcontinew.getInt("pcontinew_mastro")); // pconti_mastro
								tab_pcontiold.values.put("pconti_conto", pcontinew.getInt("pcontinew_conto")); // pconti_conto
								tab_pcontiold.values.put("pconti_sottoconto", pcontinew.getInt("pcontinew_sottoconto")); // pconti_sottoconto

								tab_pcontiold.values.put("pconti_descript", pcontinew.getString("pcontinew_descript")); // pconti_descript
								tab_pcontiold.values.put("pconti_sezbil", pcontinew.getInt("pcontinew_sezbil")); // pconti_sezbil
								tab_pcontiold.values.put("pconti_typeco", pcontinew.getInt("pcontinew_typeco")); // pconti_typeco
								tab_pcontiold.values.put("pconti_ragrcen", pcontinew.getString("pcontinew_ragrcen")); // pconti_ragrcen
								// The three date columns go through Globs.convdate with DATE_DBS
								// and TYPE_DATE; every other column is copied as is, using the
								// getter matching its type.
								tab_pcontiold.values.put("pconti_dtcalcbil", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtcalcbil"))); // pconti_dtcalcbil
								tab_pcontiold.values.put("pconti_bildare", pcontinew.getDouble("pcontinew_bildare")); // pconti_bildare
								tab_pcontiold.values.put("pconti_bilavere", pcontinew.getDouble("pcontinew_bilavere")); // pconti_bilavere
								tab_pcontiold.values.put("pconti_dtcalcbil_p", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtcalcbil_p"))); // pconti_dtcalcbil_p
								tab_pcontiold.values.put("pconti_bildare_p", pcontinew.getDouble("pcontinew_bildare_p")); // pconti_bildare_p
								tab_pcontiold.values.put("pconti_bilavere_p", pcontinew.getDouble("pcontinew_bilavere_p")); // pconti_bilavere_p
								tab_pcontiold.values.put("pconti_dtprogr", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtprogr"))); // pconti_dtprogr
								tab_pcontiold.values.put("pconti_prgdare", pcontinew.getDouble("pcontinew_prgdare")); // pconti_prgdare
								tab_pcontiold.values.put("pconti_prgavere", pcontinew.getDouble("pcontinew_prgavere")); // pconti_prgavere
								tab_pcontiold.values.put("pconti_sezione", pcontinew.getInt("pcontinew_sezione")); // pconti_sezione
								tab_pcontiold.values.put("pconti_macroclasse", pcontinew.getString("pcontinew_macroclasse")); // pconti_macroclasse
								tab_pcontiold.values.put("pconti_classe", pcontinew.getInt("pcontinew_classe")); // pconti_classe
								tab_pcontiold.values.put("pconti_voce", pcontinew.getInt("pcontinew_voce")); // pconti_voce
								tab_pcontiold.values.put("pconti_sottovoce", pcontinew.getString("pcontinew_sottovoce")); // pconti_sottovoce
								tab_pcontiold.values.put("pconti_segno", pcontinew.getInt("pcontinew_segno")); // pconti_segno

								// The insert uses Globs.DB_INS mode. Any failure aborts the run
								// with RET_ERROR at once, with no continue prompt, unlike the
								// reference updates.
								boolean err = tab_pcontiold.insert(Globs.DB_INS);
								if (!err) return Globs.RET_ERROR;

								// The old-account columns hold '~'-separated lists of the accounts
								// this new row replaces. The -1 limit keeps empty entries:
								// '12~~15' splits into ['12', '', '15'], and an empty column gives
								// one empty element.
								String[] vett_oldmm = pcontinew.getString("pcontinew_old_mm").split("~", -1);
								String[] vett_oldcc = pcontinew.getString("pcontinew_old_cc").split("~", -1);
								String[] vett_oldss = pcontinew.getString("pcontinew_old_ss").split("~", -1);

								// Iterates by the length of the mastro list. Shorter conto or
								// sottoconto lists leave 0 for missing positions, because each
								// index is checked against its own array; for example mm '10~11'
								// with cc '5' gives a second pair with mastro 11 and conto 0.
								for (int count = 0; count < vett_oldmm.length; count++) {
									int mm = 0, cc = 0, ss = 0;

									if (count < vett_oldmm.length) mm = Globs.chartoint(vett_oldmm[count]);
									if (count < vett_oldcc.length) cc = Globs.chartoint(vett_oldcc[count]);
									if (count < vett_oldss.length) ss = Globs.chartoint(vett_oldss[count]);

									// Pairs whose mastro or conto equals Globs.DEF_INT are skipped
									// and no update runs for them.
									if ((mm == Globs.DEF_INT) || (cc == Globs.DEF_INT)) continue;

									// Each old triple is moved onto the account just inserted. A
									// failure, or a 'No' to one of agg_pconti's prompts, aborts
									// the whole run with RET_ERROR.
									err = agg_pconti(mm, cc, ss, pcontinew.getInt("pcontinew_mastro"), pcontinew.getInt("pcontinew_conto"), pcontinew.getInt("pcontinew_sottoconto"));
									if (!err) return Globs.RET_ERROR;
								}

								// Moves to the next row; the loop ends when isAfterLast becomes
								// true, so it expects the cursor from select to start on its first
								// row.
								pcontinew.next();

							} // Fine while (!eof)

						} else {
							// Aggiorna il singolo conto indicato

							boolean err = agg_pconti(
									txt_vett.get("pconti_old_mm").getInt(),
									txt_vett.get("pconti_old_cc").getInt(),
									txt_vett.get("pconti_old_ss").getInt(),
									txt_vett.get("pconti_new_mm").getInt(),
									txt_vett.get("pconti_new_cc").getInt(),
									txt_vett.get("pconti_new_ss").getInt());
							// Single-account mode: the typed old and new triples, already checked
							// by checkDati, go straight to agg_pconti, and a false return ends the
							// run with RET_ERROR.
							if (!err) return Globs.RET_ERROR;

						}
						
					} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {

						// Aggiornamento clienti / fornitori
						boolean err = agg_clifor(cmb_vett.get("clifor_type").getSelectedIndex(),
								txt_vett.get("clifor_old").getInt(),
								txt_vett.get("clifor_new").getInt());
						// Subject codes are integers, and the clifor_type index tells agg_clifor
						// which kind of subject to read.
						if (!err) return Globs.RET_ERROR;

					} else if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {

						// Aggiornamento articoli
						boolean err = agg_codepro(
								txt_vett.get("codepro_old").getText(),
								txt_vett.get("codepro_new").getText());
						// Article codes are passed as raw field text, exactly as checkDati looked
						// them up.
						if (!err) return Globs.RET_ERROR;
						
					}

				} catch (SQLException e) {
					// Any exception raised inside the run is reported through gest_errore and
					// becomes RET_ERROR; done then shows the generic error box.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				// Reached only when every step succeeded or the user chose to continue after each
				// failure.
				return ret;
			}

			@Override
			protected void done() {
				try {
					// Mode 3 closes the progress dialog; this and re-enabling the button happen
					// before the result is read, so both take place whatever the outcome.
					setMessage(3, null);
					btn_elabora.setEnabled(true);

					// get returns the string from doInBackground. Because doInBackground catches
					// every Exception, an ExecutionException here can only come from something
					// that is not an Exception.
					String ret = (String) get();

					// Any value other than RET_NODATA, RET_CANCEL or RET_ERROR (in practice
					// RET_OK) is reported as success.
					if (ret.equals(Globs.RET_NODATA)) {
						Globs.mexbox(context, "Attenzione", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
					} else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Attenzione", "Operazione annullata!", JOptionPane.WARNING_MESSAGE);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Attenzione", "Si sono verificati errori durante l'elaborazione!", JOptionPane.ERROR_MESSAGE);
					} else {
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					setMessage(2, null);
					// When get fails, the stack trace is printed, message slot 2 is cleared and
					// the connection is rolled back through Database.setRollback.
					Database.setRollback(conn);
				} catch (ExecutionException e) {
					e.printStackTrace();
					setMessage(2, null);
					Database.setRollback(conn);
				}
			}

			
			public void setMessage(int mode, String message) {
				// Modes 0 to 2 write the message into the progress dialog slot of the same number,
				// mode 3 closes the dialog, and any other mode is ignored.
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, message);
					break;
				case 1:
					baseform.progress.setmex(1, message);
					break;
				case 2:
					baseform.progress.setmex(2, message);
					break;
				case 3: //Termina
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}
			

			/**
			 * Sposta i riferimenti dal vecchio conto al nuovo nelle tabelle collegate
			 */
			private boolean agg_pconti(int old_mm, int old_cc, int old_ss, int new_mm, int new_cc, int new_ss) {

				boolean ret = true;
				ResultSet pconti = null;

				// All three old parts equal to Globs.DEF_INT means there is nothing to move; true
				// is returned so callers carry on with the next pair.
				if (old_mm == Globs.DEF_INT && old_cc == Globs.DEF_INT && old_ss == Globs.DEF_INT) return ret;

				// Legge il nuovo conto dal piano dei conti
				pconti = Pconti.findrecord(conn, new_mm, new_cc, new_ss, null);
				// If the new account is not in the chart, nothing is updated and true is returned;
				// otherwise this row supplies the description and the account type used below.
				if (pconti == null) return ret;

				try {
					// The new account's description is later written into the description columns
					// of cost-centre and ledger movements.
					String desc = pconti.getString("pconti_descript");

					// A new triple with any part equal to Globs.DEF_INT is treated as a
					// mastro-plus-conto group: only customer/supplier references move, and only
					// their mastro and conto change. Otherwise every ticked related table is
					// switched to the full new triple.
					if ((new_mm == Globs.DEF_INT || new_cc == Globs.DEF_INT || new_ss == Globs.DEF_INT)) {

						// -------------------------------------------------------------------
						// --- Nuovo conto non completo, aggiorno solo mastro e conto
						// di clienti / fornitori
						// -------------------------------------------------------------------

						if ((pconti.getInt("pconti_typeco") == 1) || (pconti.getInt("pconti_typeco") == 2)) {

							// Subjects under the old mastro and conto move to the new group.
							// clifor_codetype starts as TYPE_CLI and is replaced by TYPE_FOR when
							// the account's typeco is 2, since put overwrites the key.
							DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
							tab.where.put("clifor_mastro", old_mm);
							tab.where.put("clifor_conto", old_cc);
							tab.where.put("clifor_codetype", Clifor.TYPE_CLI);
							if (pconti.getInt("pconti_typeco") == 2) tab.where.put("clifor_codetype", Clifor.TYPE_FOR);

							// select only probes for matching rows; update then runs on the same
							// handle, with the where map that chose the rows and the new values.
							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("clifor_mastro", new_mm);
								tab.values.put("clifor_conto", new_cc);
								ret = tab.update();
								// Failure prompt used throughout: 'Si' sets ret back to true and
								// carries on with the next table, any other answer ends agg_pconti
								// with false and the run with RET_ERROR.
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento mastro e conto su tabella clienti / fornitori.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								// The probe result set is closed only after the update, and only
								// when it was non-null.
								rs.close();
							}

							if (chk_vett.get("aggpconti_movcon").isSelected()) {
								// The ledger movements are updated through raw SQL so a date range
								// can be added. typeco 1 maps to movcon_tipoconto 0 and typeco 2
								// to 1; neither the where nor the SET touches movcon_sottoconto.
								DatabaseActions tab2 = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
								String where = Globs.DEF_STRING;
								where += " @AND movcon_mastro = " + old_mm;
								where += " @AND movcon_conto = " + old_cc;
								// Only typeco 1 or 2 can reach this line, because the enclosing
								// block is entered for those two types only, so one of the two
								// tipoconto conditions is always added.
								if (pconti.getInt("pconti_typeco") == 1) {
									where += " @AND movcon_tipoconto = 0";
								} else if (pconti.getInt("pconti_typeco") == 2) {
									where += " @AND movcon_tipoconto = 1";
								}
								where += " @AND movcon_date >= '" + txt_vett.get("aggpconti_movconiniz").getDateDB() + "'";
								where += " @AND movcon_date <= '" + txt_vett.get("aggpconti_movconfine").getDateDB() + "'";
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								// The where text is built with ' @AND' markers; replaceFirst turns
								// the first one into WHERE and replaceAll the rest into AND. For
								// old group 40-10 with typeco 1 it reads ' WHERE movcon_mastro =
								// 40 AND movcon_conto = 10 AND movcon_tipoconto = 0 AND
								// movcon_date >= ... AND movcon_date <= ...'.
								ret = tab2.insupddelQuery("UPDATE movcon SET movcon_mastro = " + new_mm + "," + "movcon_conto" + " = " + new_cc + where);
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento mastro e conto clienti / fornitori nei movimenti contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
							}
						}

					} else {

						// -------------------------------------------------------------------
						// --- Nuovo conto completo, aggiorno tutti i campi
						// collegati al vecchio conto spostandolo sul nuovo
						// -------------------------------------------------------------------

						if (chk_vett.get("aggpconti_banchecc").isSelected()) {

							// -------------------------------------------------------------------
							// Banche C/C
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "banchecc", progname, true, false, false);
							// Bank current accounts pointing at the old triple are repointed at
							// the new one; all three parts must match for a row to move.
							tab.where.put("banchecc_contabil_mm", old_mm);
							tab.where.put("banchecc_contabil_cc", old_cc);
							tab.where.put("banchecc_contabil_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("banchecc_contabil_mm", new_mm);
								tab.values.put("banchecc_contabil_cc", new_cc);
								tab.values.put("banchecc_contabil_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella c/c bancari.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (chk_vett.get("aggpconti_cencos").isSelected()) {

							// -------------------------------------------------------------------
							// Centri di costo
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "cencostab", progname, true, false, false);
							// Cost-centre definitions are matched on all three account parts, like
							// every other table in the full-account branch.
							tab.where.put("cencostab_pconti_mm", old_mm);
							tab.where.put("cencostab_pconti_cc", old_cc);
							tab.where.put("cencostab_pconti_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("cencostab_pconti_mm", new_mm);
								tab.values.put("cencostab_pconti_cc", new_cc);
								tab.values.put("cencostab_pconti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella centri di costo.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// A new handle is needed because the column names differ; the
							// cost-centre movements also get the new account's description,
							// keeping their stored text consistent with the new code.
							tab = new DatabaseActions(context, conn, "cencosmov", progname, true, false, false);
							tab.where.put("cencosmov_mastro", old_mm);
							tab.where.put("cencosmov_conto", old_cc);
							tab.where.put("cencosmov_sottoconto", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("cencosmov_mastro", new_mm);
								tab.values.put("cencosmov_conto", new_cc);
								tab.values.put("cencosmov_sottoconto", new_ss);
								tab.values.put("cencosmov_descsottoconto", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella movimentazione centri di costo.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (chk_vett.get("aggpconti_cespiti").isSelected()) {

							// -------------------------------------------------------------------
							// Cespiti
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "cespcatfisc", progname, true, false, false);
							// Fixed-asset fiscal categories store a reference account in three
							// columns, moved here as a whole.
							tab.where.put("cespcatfisc_pcontirif_mm", old_mm);
							tab.where.put("cespcatfisc_pcontirif_cc", old_cc);
							tab.where.put("cespcatfisc_pcontirif_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("cespcatfisc_pcontirif_mm", new_mm);
								tab.values.put("cespcatfisc_pcontirif_cc", new_cc);
								tab.values.put("cespcatfisc_pcontirif_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella categorie fiscali cespiti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (chk_vett.get("aggpconti_clifor").isSelected()) {

							// -------------------------------------------------------------------
							// Clienti / Fornitori
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
							// These are the counterpart-account columns of customer/supplier
							// records, different from the mastro and conto group columns handled
							// in the partial branch above.
							tab.where.put("clifor_contrpar_mm", old_mm);
							tab.where.put("clifor_contrpar_cc", old_cc);
							tab.where.put("clifor_contrpar_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("clifor_contrpar_mm", new_mm);
								tab.values.put("clifor_contrpar_cc", new_cc);
								tab.values.put("clifor_contrpar_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita contabile su tabella clienti / fornitori.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (chk_vett.get("aggpconti_tabdoc").isSelected()) {

							// The old account is matched in two spellings and written back in one.
							// For old 5-3-12 and new 6-1-7: oldstr1 is '05-03-0012', oldstr2 is
							// '5-3-12', and newstr is '6-1-7'.
							String oldstr1 = String.format("%02d-%02d-%04d", old_mm, old_cc, old_ss);
							String oldstr2 = String.format("%d-%d-%d", old_mm, old_cc, old_ss);
							String newstr = String.format("%d-%d-%d", new_mm, new_cc, new_ss);

							// -------------------------------------------------------------------
							// Documenti
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							// tabdoc_contrmerci holds a '~'-separated list of account strings, so
							// it cannot be matched through the where map; every tabdoc row is read
							// and scanned here.
							ResultSet rs = tab.select();
							if (rs != null) {
								while (!rs.isAfterLast()) {

									if (!Globs.checkNullEmpty(rs.getString("tabdoc_contrmerci"))) {

										// The -1 limit keeps empty entries, so the rebuilt string
										// has the same number of separators as the original.
										String[] vett = rs.getString("tabdoc_contrmerci").split("~", -1);
										if (vett.length > 0) {
											boolean change = false;
											for (int x = 0; x < vett.length; x++) {

												// Both padded and unpadded spellings of the old
												// account are recognised, ignoring case; a match is
												// replaced by the unpadded new spelling.
												if (vett[x].equalsIgnoreCase(oldstr1) || vett[x].equalsIgnoreCase(oldstr2)) {
													vett[x] = newstr;
													change = true;
												}

											}
											// A row is rewritten only when at least one entry
											// changed; the list is rejoined with '~' in its
											// original order, e.g. ['05-03-0012', '7-1-2'] becomes
											// '6-1-7~7-1-2'.
											if (change) {
												String contrmerci = Globs.DEF_STRING;
												for (int x = 0; x < vett.length; x++) {
													contrmerci = contrmerci.concat(vett[x]);
													if (x < vett.length - 1) contrmerci = contrmerci.concat("~");
												}
												// The scanning handle's where map is reused: each
												// put replaces the tabdoc_code entry, so every
												// update touches only the row currently being read.
												tab.where.put("tabdoc_code", rs.getString("tabdoc_code"));
												tab.values.put("tabdoc_contrmerci", contrmerci);
												ret = tab.update();
												if (!ret) {
													Object[] opt = { "    Si    ", "    No    " };
													int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento contropartite merci su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
													if (retmsg != 0) {
														return false;
													} else {
														ret = true;
													}
												}
											}
										}
									}
									// Moves the cursor forward after each row, whether or not it
									// was rewritten, until isAfterLast ends the loop.
									rs.next();
								}
								rs.close();
							}

							// A fresh handle is created for each counterpart column, because put
							// only adds or replaces keys; on a shared handle the earlier column
							// conditions would stay in the where map.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrsconti_mm", old_mm);
							tab.where.put("tabdoc_contrsconti_cc", old_cc);
							tab.where.put("tabdoc_contrsconti_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrsconti_mm", new_mm);
								tab.values.put("tabdoc_contrsconti_cc", new_cc);
								tab.values.put("tabdoc_contrsconti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita sconti su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Gift counterpart account, matched and moved on its three columns in
							// the same way.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contromaggi_mm", old_mm);
							tab.where.put("tabdoc_contromaggi_cc", old_cc);
							tab.where.put("tabdoc_contromaggi_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contromaggi_mm", new_mm);
								tab.values.put("tabdoc_contromaggi_cc", new_cc);
								tab.values.put("tabdoc_contromaggi_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita omaggi su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Accessory-expenses counterpart account.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspeacc_mm", old_mm);
							tab.where.put("tabdoc_contrspeacc_cc", old_cc);
							tab.where.put("tabdoc_contrspeacc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspeacc_mm", new_mm);
								tab.values.put("tabdoc_contrspeacc_cc", new_cc);
								tab.values.put("tabdoc_contrspeacc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese accessorie su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Transport, cash-on-delivery and insurance expenses share this
							// counterpart account.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspetra_mm", old_mm);
							tab.where.put("tabdoc_contrspetra_cc", old_cc);
							tab.where.put("tabdoc_contrspetra_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspetra_mm", new_mm);
								tab.values.put("tabdoc_contrspetra_cc", new_cc);
								tab.values.put("tabdoc_contrspetra_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese trasporto/contrassegno/assicurazioni su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Excluded-expenses counterpart account.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspeesc_mm", old_mm);
							tab.where.put("tabdoc_contrspeesc_cc", old_cc);
							tab.where.put("tabdoc_contrspeesc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspeesc_mm", new_mm);
								tab.values.put("tabdoc_contrspeesc_cc", new_cc);
								tab.values.put("tabdoc_contrspeesc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese escluse su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Collections counterpart account.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrincass_mm", old_mm);
							tab.where.put("tabdoc_contrincass_cc", old_cc);
							tab.where.put("tabdoc_contrincass_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrincass_mm", new_mm);
								tab.values.put("tabdoc_contrincass_cc", new_cc);
								tab.values.put("tabdoc_contrincass_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita incassi su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Withholding-tax counterpart account.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrritacc_mm", old_mm);
							tab.where.put("tabdoc_contrritacc_cc", old_cc);
							tab.where.put("tabdoc_contrritacc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrritacc_mm", new_mm);
								tab.values.put("tabdoc_contrritacc_cc", new_cc);
								tab.values.put("tabdoc_contrritacc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita ritenute d'acconto su tabella documenti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (chk_vett.get("aggpconti_causcon").isSelected()) {

							// -------------------------------------------------------------------
							// Causali contabili
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							// Accounting causals hold several counterpart accounts; each is moved
							// with its own handle, in debit, credit, goods, VAT, non-taxable,
							// exempt, excluded and non-deductible order.
							tab.where.put("causcon_contrdare_mm", old_mm);
							tab.where.put("causcon_contrdare_cc", old_cc);
							tab.where.put("causcon_contrdare_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrdare_mm", new_mm);
								tab.values.put("causcon_contrdare_cc", new_cc);
								tab.values.put("causcon_contrdare_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita dare su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Credit-side counterpart, with a fresh handle so only the contravere
							// columns filter the rows.
							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contravere_mm", old_mm);
							tab.where.put("causcon_contravere_cc", old_cc);
							tab.where.put("causcon_contravere_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contravere_mm", new_mm);
								tab.values.put("causcon_contravere_cc", new_cc);
								tab.values.put("causcon_contravere_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita avere su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrmerci_mm", old_mm);
							tab.where.put("causcon_contrmerci_cc", old_cc);
							tab.where.put("causcon_contrmerci_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrmerci_mm", new_mm);
								tab.values.put("causcon_contrmerci_cc", new_cc);
								tab.values.put("causcon_contrmerci_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita merci/servizi su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// VAT counterpart account of the causals.
							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contriva_mm", old_mm);
							tab.where.put("causcon_contriva_cc", old_cc);
							tab.where.put("causcon_contriva_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contriva_mm", new_mm);
								tab.values.put("causcon_contriva_cc", new_cc);
								tab.values.put("causcon_contriva_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti iva su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrnonimp_mm", old_mm);
							tab.where.put("causcon_contrnonimp_cc", old_cc);
							tab.where.put("causcon_contrnonimp_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrnonimp_mm", new_mm);
								tab.values.put("causcon_contrnonimp_cc", new_cc);
								tab.values.put("causcon_contrnonimp_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti non imponibili su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contresenti_mm", old_mm);
							tab.where.put("causcon_contresenti_cc", old_cc);
							tab.where.put("causcon_contresenti_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contresenti_mm", new_mm);
								tab.values.put("causcon_contresenti_cc", new_cc);
								tab.values.put("causcon_contresenti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti esenti su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contresclusi_mm", old_mm);
							tab.where.put("causcon_contresclusi_cc", old_cc);
							tab.where.put("causcon_contresclusi_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contresclusi_mm", new_mm);
								tab.values.put("causcon_contresclusi_cc", new_cc);
								tab.values.put("causcon_contresclusi_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti esclusi su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// Last causal column, the non-deductible counterpart; it follows the
							// same select, update and prompt pattern.
							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrindetr_mm", old_mm);
							tab.where.put("causcon_contrindetr_cc", old_cc);
							tab.where.put("causcon_contrindetr_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrindetr_mm", new_mm);
								tab.values.put("causcon_contrindetr_cc", new_cc);
								tab.values.put("causcon_contrindetr_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti indetraibili su tabella causali contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						// In the full-account branch the ledger rows are matched on all three
						// parts plus the date range, with no tipoconto condition.
						if (chk_vett.get("aggpconti_movcon").isSelected()) {

							// -------------------------------------------------------------------
							// Movcon
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND movcon_mastro = " + old_mm;
							where += " @AND movcon_conto = " + old_cc;
							where += " @AND movcon_sottoconto = " + old_ss;
							where += " @AND movcon_date >= '" + txt_vett.get("aggpconti_movconiniz").getDateDB() + "'";
							where += " @AND movcon_date <= '" + txt_vett.get("aggpconti_movconfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							// Besides the three parts, the stored sottoconto description is
							// replaced by the new account's description, escaped with
							// Database.escapeWildcardsForMySQL before going inside the quoted
							// literal.
							ret = tab.insupddelQuery("UPDATE movcon SET movcon_mastro = " + new_mm + "," + "movcon_conto" + " = " + new_cc + "," + "movcon_sottoconto" + " = " + new_ss + "," + "movcon_descsottoconto" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								// This prompt shows both triples and the new description so the
								// user can see which account failed before deciding whether to
								// continue.
								int retmsg = Globs.optbox(context, "Attenzione",
										"Vecchio conto " + old_mm + "-" + old_cc + "-" + old_ss + "\n" +
										"Nuovo conto " + new_mm + "-" + new_cc + "-" + new_ss + " " + desc + "\n\n" +
										"Conto non trovato nei movimenti contabili.\n\n" +
										"Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}
					}

				} catch (SQLException e) {
					// SQL errors end this account with false after being reported; the finally
					// block closes the chart lookup on every path, including the early returns.
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						if (pconti != null) pconti.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Moves every reference to subject oldcode onto newcode in the tables ticked on the
			 * subject panel. When the new subject cannot be read, nothing is changed and true is
			 * returned.
			 */
			private boolean agg_clifor(int clifortype, int oldcode, int newcode) {

				boolean ret = true;
				ResultSet clifor = null;

				// Legge l'anagrafica cliente/fornitore associata al nuovo codice
				clifor = Clifor.findrecord(conn, clifortype, newcode);
				// A null lookup returns true before the try block, so the caller does not count it
				// as a failure.
				if (clifor == null) return ret;

				try {
					// The new subject's business name is written into the description columns of
					// document headers, ledger, VAT, bills and work-order headers.
					String desc = clifor.getString("clifor_ragsoc");

					if (chk_vett.get("aggclifor_movmag").isSelected()) {

						// -------------------------------------------------------------------
						// Tesdoc. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", progname, true, false, false);
						// The subject type condition uses clifor_codetype from the new record; old
						// and new were looked up with the same type index, so it applies to both.
						String where = Globs.DEF_STRING;
						where += " @AND tesdoc_typesogg = " + clifor.getInt("clifor_codetype");
						where += " @AND tesdoc_cliforcode = '" + oldcode + "'";
						// Date bounds are optional: an empty field adds no condition. With only an
						// end date the filter ends in 'AND tesdoc_date <= ...'.
						if (!txt_vett.get("aggclifor_movmaginiz").getText().isEmpty()) where += " @AND tesdoc_date >= '" + txt_vett.get("aggclifor_movmaginiz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movmagfine").getText().isEmpty()) where += " @AND tesdoc_date <= '" + txt_vett.get("aggclifor_movmagfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Document headers get both the new code and the escaped business name;
						// the date filter uses tesdoc_date.
						ret = tab.insupddelQuery("UPDATE tesdoc SET tesdoc_cliforcode = " + newcode + "," + "tesdoc_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nelle testate dei documenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						
						// -------------------------------------------------------------------
						// Movmag. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND movmag_typesogg = " + clifor.getInt("clifor_codetype");
						where += " @AND movmag_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movmaginiz").getText().isEmpty()) where += " @AND movmag_date >= '" + txt_vett.get("aggclifor_movmaginiz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movmagfine").getText().isEmpty()) where += " @AND movmag_date <= '" + txt_vett.get("aggclifor_movmagfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Warehouse movements store only the code, so no description column is
						// changed here.
						ret = tab.insupddelQuery("UPDATE movmag SET movmag_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Provvig. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "provvig", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND provvig_cliencode = " + oldcode;
						if (!txt_vett.get("aggclifor_movmaginiz").getText().isEmpty()) where += " @AND provvig_date >= '" + txt_vett.get("aggclifor_movmaginiz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movmagfine").getText().isEmpty()) where += " @AND provvig_date <= '" + txt_vett.get("aggclifor_movmagfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Commission rows are matched on provvig_cliencode alone, with no subject
						// type condition.
						ret = tab.insupddelQuery("UPDATE provvig SET provvig_cliencode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nella tabella delle provvigioni.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					if (chk_vett.get("aggclifor_movcon").isSelected()) {

						// -------------------------------------------------------------------
						// Movcon. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
						// In ledger rows the subject code sits in movcon_sottoconto, and
						// movcon_tipoconto carries the subject type.
						String where = Globs.DEF_STRING;
						where += " @AND movcon_tipoconto = " + clifor.getInt("clifor_codetype");
						where += " @AND movcon_sottoconto = " + oldcode;
						if (!txt_vett.get("aggclifor_movconiniz").getText().isEmpty()) where += " @AND movcon_date >= '" + txt_vett.get("aggclifor_movconiniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movconfine").getText().isEmpty()) where += " @AND movcon_date <= '" + txt_vett.get("aggclifor_movconfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// The ledger description column receives the new business name, so the old
						// subject's name does not stay on moved rows.
						ret = tab.insupddelQuery("UPDATE movcon SET movcon_sottoconto = " + newcode + "," + "movcon_descsottoconto" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti contabili.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Ivamov. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "ivamov", progname, true, false, false);
						where = Globs.DEF_STRING;
						// VAT rows: for a customer every ivamov_type other than 1 matches, for a
						// supplier only type 1.
						if (clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
							where += " @AND ivamov_type <> 1";
						} else {
							where += " @AND ivamov_type = 1";
						}
						where += " @AND ivamov_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movconiniz").getText().isEmpty()) where += " @AND ivamov_date >= '" + txt_vett.get("aggclifor_movconiniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movconfine").getText().isEmpty()) where += " @AND ivamov_date <= '" + txt_vett.get("aggclifor_movconfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE ivamov SET ivamov_cliforcode = " + newcode + "," + "ivamov_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti iva.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Effett. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "effett", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND effett_type = " + clifor.getInt("clifor_codetype");
						where += " @AND effett_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movconiniz").getText().isEmpty()) where += " @AND effett_date >= '" + txt_vett.get("aggclifor_movconiniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movconfine").getText().isEmpty()) where += " @AND effett_date <= '" + txt_vett.get("aggclifor_movconfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Bills are matched on effett_type equal to the subject type, and they
						// receive the new name as well.
						ret = tab.insupddelQuery("UPDATE effett SET effett_cliforcode = " + newcode + "," + "effett_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nella tabella effetti.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					// Work-order tables are updated only for customers, even when the box is
					// ticked for a supplier.
					if (chk_vett.get("aggclifor_movcml").isSelected() && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI) {

						// -------------------------------------------------------------------
						// Comlavtes. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND comlavtes_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movcmliniz").getText().isEmpty()) where += " @AND comlavtes_docdate >= '" + txt_vett.get("aggclifor_movcmliniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movcmlfine").getText().isEmpty()) where += " @AND comlavtes_docdate <= '" + txt_vett.get("aggclifor_movcmlfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE comlavtes SET comlavtes_cliforcode = " + newcode + "," + "comlavtes_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nelle testate delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
						// -------------------------------------------------------------------
						// Comlavmov. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND comlavmov_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movcmliniz").getText().isEmpty()) where += " @AND comlavmov_docdate >= '" + txt_vett.get("aggclifor_movcmliniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movcmlfine").getText().isEmpty()) where += " @AND comlavmov_docdate <= '" + txt_vett.get("aggclifor_movcmlfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Work-order movements and details store only the code, so only the code
						// changes.
						ret = tab.insupddelQuery("UPDATE comlavmov SET comlavmov_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Comlavdet. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND comlavdet_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_movcmliniz").getText().isEmpty()) where += " @AND comlavdet_docdate >= '" + txt_vett.get("aggclifor_movcmliniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_movcmlfine").getText().isEmpty()) where += " @AND comlavdet_docdate <= '" + txt_vett.get("aggclifor_movcmlfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE comlavdet SET comlavdet_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					if (chk_vett.get("aggclifor_arcdocs").isSelected()) {

						// -------------------------------------------------------------------
						// Arcdocs. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND arcdocs_clifortype = " + clifor.getInt("clifor_codetype");
						where += " @AND arcdocs_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_arcdocsiniz").getText().isEmpty()) where += " @AND arcdocs_arcfiledate >= '" + txt_vett.get("aggclifor_arcdocsiniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_arcdocsfine").getText().isEmpty()) where += " @AND arcdocs_arcfiledate <= '" + txt_vett.get("aggclifor_arcdocsfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// Archived documents are matched on subject type and code; the optional
						// range uses the archiving file date.
						ret = tab.insupddelQuery("UPDATE arcdocs SET arcdocs_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto in archiviazione documentale.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
					}

					if (chk_vett.get("aggclifor_arcmail").isSelected()) {
						
						// -------------------------------------------------------------------
						// Arcmaildest. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "arcmaildest", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND arcmaildest_clifortype = " + clifor.getInt("clifor_codetype");
						where += " @AND arcmaildest_cliforcode = " + oldcode;
						if (!txt_vett.get("aggclifor_arcmailiniz").getText().isEmpty()) where += " @AND arcmail_dtmail >= '" + txt_vett.get("aggclifor_arcmailiniz").getDateDB() + "'";
						if (!txt_vett.get("aggclifor_arcmailfine").getText().isEmpty()) where += " @AND arcmail_dtmail <= '" + txt_vett.get("aggclifor_arcmailfine").getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// The destination table is joined with arcmail so that the date range can
						// use arcmail_dtmail; only arcmaildest_cliforcode is set.
						ret = tab.insupddelQuery("UPDATE arcmaildest LEFT JOIN arcmail ON arcmaildest_idmail = arcmail_id SET arcmaildest_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto in archivio destinatari email.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						// Closes the subject lookup on every path, including the early returns
						// from the prompts.
						if (clifor != null) clifor.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Moves every reference from article oldcode to newcode in the ticked tables. When
			 * newcode cannot be read from the article master, nothing is changed and true is
			 * returned.
			 */
			private boolean agg_codepro(String oldcode, String newcode) {

				boolean ret = true;
				ResultSet anapro = null;

				// Legge l'anagrafica articolo associata al nuovo codice
				anapro = Anapro.findrecord(conn, newcode);
				if (anapro == null) return ret;

				try {
					// The new article's description is copied into the description columns of
					// movement tables, so moved rows show the new article's text.
					String desc = anapro.getString("anapro_descript");

					if (chk_vett.get("agganapro_barcode").isSelected()) {

						// -------------------------------------------------------------------
						// Barcode. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "barcode", progname, true, false, false);
						// Barcodes tied to the old article are renamed; the where map matches on
						// the code only.
						tab.where.put("barcode_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("barcode_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella codici a barre.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (chk_vett.get("agganapro_equival").isSelected()) {
						
						// -------------------------------------------------------------------
						// Equival. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "equival", progname, true, false, false);
						tab.where.put("equival_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("equival_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella equivalenti.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (chk_vett.get("agganapro_imgprod").isSelected()) {

						// -------------------------------------------------------------------
						// Imgpro. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "imgpro", progname, true, false, false);
						tab.where.put("imgpro_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("imgpro_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella immagini prodotto.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (chk_vett.get("agganapro_commen").isSelected()) {

						// -------------------------------------------------------------------
						// Commen. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "commen", progname, true, false, false);
						// Only comments with commen_type 3 are touched, and for them the article
						// code is matched in commen_codetype.
						tab.where.put("commen_type", 3);
						tab.where.put("commen_codetype", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("commen_codetype", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella commenti predefiniti.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (chk_vett.get("agganapro_listin").isSelected()) {

						// -------------------------------------------------------------------
						// Listin. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "listin", progname, true, false, false);
						// One checkbox covers three tables: list prices, the price-change archive
						// and the last prices from documents.
						tab.where.put("listin_pro", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("listin_pro", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella prezzi di listino.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}

						// -------------------------------------------------------------------
						// Arcmovprez. Collegata a tabella anapro
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "arcmovprez", progname, true, false, false);
						tab.where.put("arcmovprez_anaprocode", oldcode);

						rs = tab.select();
						if (rs != null) {
							tab.values.put("arcmovprez_anaprocode", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su archivio modifiche prezzi di listino.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}

						// -------------------------------------------------------------------
						// Ultprezdoc. Collegata a tabella anapro
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "ultprezdoc", progname, true, false, false);
						tab.where.put("ultprezdoc_procode", oldcode);

						rs = tab.select();
						if (rs != null) {
							tab.values.put("ultprezdoc_procode", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella ultimi prezzi da documenti.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (chk_vett.get("agganapro_felprod").isSelected()) {

						// -------------------------------------------------------------------
						// Felprod. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "felprod", progname, true, false, false);
						// The supplier/customer article correlation stores our article in
						// felprod_codeintern, which is the column renamed here.
						tab.where.put("felprod_codeintern", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("felprod_codeintern", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella correlazione articoli clienti/fornitori.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					// -------------------------------------------------------------------
					// Movimenti di magazzino
					// -------------------------------------------------------------------
					if (chk_vett.get("agganapro_movmag").isSelected()) {
						// With both dates empty, every movement is moved through where/values
						// handles; with any date filled, the else branch builds raw UPDATE
						// statements with date filters instead. Stock tables are renamed only in
						// this no-date case.
						if (txt_vett.get("agganapro_movmaginiz").getText().isEmpty() && txt_vett.get("agganapro_movmagfine").getText().isEmpty()) {
							
							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							tab.where.put("movmag_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("movmag_codepro", newcode);
								// Warehouse movements also get the new description, unlike the
								// empties column updated next.
								tab.values.put("movmag_descpro", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro (Vuoti)
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							// The empties code column of warehouse movements may refer to the same
							// article, so it is renamed separately.
							tab.where.put("movmag_vuoticode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("movmag_vuoticode", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nel campo dei vuoti nei movimenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Movpes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movpes", progname, true, false, false);
							tab.where.put("movpes_codepro", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("movpes_codepro", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle pesate di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							

							// -------------------------------------------------------------------
							// Giacen. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "giacen", progname, true, false, false);

							// Verifica se esistono gia' giacenze con il nuovo articolo
							tab.where.put("giacen_codepro", newcode);

							// Stock rows: when rows for newcode already exist they are deleted
							// first and the old-code rows are renamed; otherwise the old-code rows
							// are renamed directly. Existing stock under the new code is therefore
							// replaced, not added to.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e rinomino quelli col vecchio codice
								rs.close();
								// delete uses the where map as it stands here, holding newcode, so
								// only the new article's rows are removed.
								ret = tab.delete();

								// If the delete returns false, the old-code rows are left as they
								// are and no prompt is shown.
								if (ret) {
									// put replaces the giacen_codepro entry, so from here the
									// handle selects only the old-code rows.
									tab.where.put("giacen_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("giacen_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste la giacenza con il nuovo articolo, posso cambiare codice a quella col vecchio codice
								tab.where.put("giacen_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("giacen_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
							}

							// -------------------------------------------------------------------
							// Gialot. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "gialot", progname, true, false, false);

							// Verifica se esistono gia' giacenze dei lotti con il nuovo articolo
							tab.where.put("gialot_codepro", newcode);

							// Lot stock follows the same delete-then-rename rule as stock.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e rinomino quelli col vecchio codice
								rs.close();
								ret = tab.delete();

								if (ret) {
									tab.where.put("gialot_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("gialot_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste il lotto con il nuovo articolo, posso cambiare codice a quella col vecchio codice
								tab.where.put("gialot_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("gialot_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
							}
							
							// -------------------------------------------------------------------
							// Giavuo. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "giavuo", progname, true, false, false);

							// Verifica se esistono gia' giacenze dei vuoti con il nuovo articolo
							tab.where.put("giavuo_codepro", newcode);

							// Empties stock follows the same delete-then-rename rule.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e
								// rinomino quelli col vecchio codice
								rs.close();
								ret = tab.delete();

								if (ret) {
									tab.where.put("giavuo_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("giavuo_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste la giacenza con il nuovo articolo, posso cambiare codice a
								// quella col vecchio codice
								tab.where.put("giavuo_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("giavuo_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}

							}
						} else {
							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							// In the dated branch codes and description are escaped and quoted in
							// the SQL text; stock tables are not touched in this branch.
							String where = Globs.DEF_STRING;
							where += " @AND movmag_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							// Each bound is added only when its field has text, so a range can be
							// open at either end.
							if (!txt_vett.get("agganapro_movmaginiz").getText().isEmpty()) where += " @AND movmag_date >= '" + txt_vett.get("agganapro_movmaginiz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movmagfine").getText().isEmpty()) where += " @AND movmag_date <= '" + txt_vett.get("agganapro_movmagfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movmag SET movmag_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "movmag_descpro" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro (Vuoti)
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND movmag_vuoticode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movmaginiz").getText().isEmpty()) where += " @AND movmag_date >= '" + txt_vett.get("agganapro_movmaginiz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movmagfine").getText().isEmpty()) where += " @AND movmag_date <= '" + txt_vett.get("agganapro_movmagfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movmag SET movmag_vuoticode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nel campo dei vuoti nei movimenti di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Movpes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movpes", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND movpes_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movmaginiz").getText().isEmpty()) where += " @AND movpes_date >= '" + txt_vett.get("agganapro_movmaginiz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movmagfine").getText().isEmpty()) where += " @AND movpes_date <= '" + txt_vett.get("agganapro_movmagfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movpes SET movpes_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle pesate di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							
						}

						// Final warehouse data is handled only inside the warehouse-movement
						// branch. With no dates every row moves; with dates the rows move only
						// when the start begins '01/01' or the end begins '31/12'.
						if (chk_vett.get("agganapro_datfinmag").isSelected()) {
							if (txt_vett.get("agganapro_movmaginiz").getText().isEmpty() && txt_vett.get("agganapro_movmagfine").getText().isEmpty()) {
								
								// -------------------------------------------------------------------
								// Datfinmag. Collegata a tabella anapro
								// -------------------------------------------------------------------
								DatabaseActions tab = new DatabaseActions(context, conn, "datfinmag", progname, true, false, false);
								tab.where.put("datfinmag_codepro", oldcode);

								ResultSet rs = tab.select();
								if (rs != null) {
									tab.values.put("datfinmag_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dati finali di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
								
							} else if (txt_vett.get("agganapro_movmaginiz").getText().startsWith("01/01") || txt_vett.get("agganapro_movmagfine").getText().startsWith("31/12")) {

								// -------------------------------------------------------------------
								// Datfinmag. Collegata a tabella anapro
								// -------------------------------------------------------------------
								DatabaseActions tab = new DatabaseActions(context, conn, "datfinmag", progname, true, false, false);
								String where = Globs.DEF_STRING;
								where += " @AND datfinmag_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
								// Each bound is a part of the date taken with Globs.getCampoData
								// index 1 and compared with datfinmag_anno, and it is added only
								// when the field has text.
								if (!txt_vett.get("agganapro_movmaginiz").getText().isEmpty()) where += " @AND datfinmag_anno >= '" + Globs.getCampoData(1, txt_vett.get("agganapro_movmaginiz").getDateDB()) + "'";
								if (!txt_vett.get("agganapro_movmagfine").getText().isEmpty()) where += " @AND datfinmag_anno <= '" + Globs.getCampoData(1, txt_vett.get("agganapro_movmagfine").getDateDB()) + "'";
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								ret = tab.insupddelQuery("UPDATE datfinmag SET datfinmag_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dati finali di magazzino.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								
							}
						}

					}

					// -------------------------------------------------------------------
					// Movimenti di produzione
					// -------------------------------------------------------------------
					if (chk_vett.get("agganapro_movprod").isSelected()) {
						// Production tables: with no dates every row moves; otherwise the
						// lot-opening date filters headers, movements and component movements.
						if (txt_vett.get("agganapro_movprodiniz").getText().isEmpty() && txt_vett.get("agganapro_movprodfine").getText().isEmpty()) {

							// -------------------------------------------------------------------
							// Prodtes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodtes", progname, true, false, false);
							tab.where.put("prodtes_procode", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("prodtes_procode", newcode);
								// Production headers, movements and component movements all
								// receive the new description along with the new code.
								tab.values.put("prodtes_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle testate dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Prodmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);
							tab.where.put("prodmov_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("prodmov_procode", newcode);
								tab.values.put("prodmov_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// -------------------------------------------------------------------
							// Prodmovcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmovcomp", progname, true, false, false);
							tab.where.put("prodmovcomp_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("prodmovcomp_procode", newcode);
								tab.values.put("prodmovcomp_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei componenti dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						} else {
							// -------------------------------------------------------------------
							// Prodtes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodtes", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND prodtes_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							// The optional range is applied to the lot-opening date in each
							// production table.
							if (!txt_vett.get("agganapro_movprodiniz").getText().isEmpty()) where += " @AND prodtes_dtlottoapert >= '" + txt_vett.get("agganapro_movprodiniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movprodfine").getText().isEmpty()) where += " @AND prodtes_dtlottoapert <= '" + txt_vett.get("agganapro_movprodfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodtes SET prodtes_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodtes_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle testate dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Prodmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND prodmov_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movprodiniz").getText().isEmpty()) where += " @AND prodmov_dtlottoapert >= '" + txt_vett.get("agganapro_movprodiniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movprodfine").getText().isEmpty()) where += " @AND prodmov_dtlottoapert <= '" + txt_vett.get("agganapro_movprodfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodmov SET prodmov_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodmov_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Prodmovcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmovcomp", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND prodmovcomp_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movprodiniz").getText().isEmpty()) where += " @AND prodmovcomp_dtlottoapert >= '" + txt_vett.get("agganapro_movprodiniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movprodfine").getText().isEmpty()) where += " @AND prodmovcomp_dtlottoapert <= '" + txt_vett.get("agganapro_movprodfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodmovcomp SET prodmovcomp_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodmovcomp_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei componenti dei lotti di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}

						// Component columns are renamed one by one through aggprodcomp: 1 main
						// code, 5 codepromp, 16 codeprosal, 6 label and packaging codes and 10
						// codeprocomp, 38 columns in all. The first failure the user does not
						// accept ends agg_codepro with false.
						if (chk_vett.get("agganapro_prodcomp").isSelected()) {

							// -------------------------------------------------------------------
							// Prodcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							boolean err = true;
							// nome_campo, vecchio codice, nuovo codice
							err = aggprodcomp("prodcomp_codepro", oldcode, newcode);
							if (!err) return false;

							// The loops build column names by appending the index, e.g.
							// 'prodcomp_codepromp_1' to 'prodcomp_codepromp_5'.
							for (int x = 1; x <= 5; x++) {
								err = aggprodcomp("prodcomp_codepromp_" + x, oldcode, newcode);
								if (!err) return false;
							}
							for (int x = 1; x <= 16; x++) {
								err = aggprodcomp("prodcomp_codeprosal_" + x, oldcode, newcode);
								if (!err) return false;
							}
							err = aggprodcomp("prodcomp_codeeticcart", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticpeso", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticmarchio", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticaltro", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_sacccode", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_cartcode", oldcode, newcode);
							if (!err) return false;
							for (int x = 1; x <= 10; x++) {
								err = aggprodcomp("prodcomp_codeprocomp_" + x, oldcode, newcode);
								if (!err) return false;
							}

						}

						if (chk_vett.get("agganapro_prodcosti").isSelected()) {

							// -------------------------------------------------------------------
							// Prodcosti. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodcosti", progname, true, false, false);
							// Production costs are renamed in full, without any date condition,
							// whatever dates the production range holds.
							tab.where.put("prodcosti_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("prodcosti_codepro", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nella tabella costi di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
						}

					}

					// -------------------------------------------------------------------
					// Movimenti di macellazione
					// -------------------------------------------------------------------
					if (chk_vett.get("agganapro_movmac").isSelected()) {
						// Slaughter movements: with no dates every row moves, otherwise
						// macmov_date filters the rows; the description is refreshed in both
						// cases.
						if (txt_vett.get("agganapro_movmaciniz").getText().isEmpty() && txt_vett.get("agganapro_movmacfine").getText().isEmpty()) {
							
							// -------------------------------------------------------------------
							// Macmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
							tab.where.put("macmov_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("macmov_codepro", newcode);
								tab.values.put("macmov_descpro", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di macellazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
						} else {
							// -------------------------------------------------------------------
							// Macmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND macmov_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movmaciniz").getText().isEmpty()) where += " @AND macmov_date >= '" + txt_vett.get("agganapro_movmaciniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movmacfine").getText().isEmpty()) where += " @AND macmov_date <= '" + txt_vett.get("agganapro_movmacfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE macmov SET macmov_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "macmov_descpro" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di macellazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}
					}

					// -------------------------------------------------------------------
					// Movimenti delle commesse di lavorazione
					// -------------------------------------------------------------------
					if (chk_vett.get("agganapro_movcml").isSelected()) {
						// Work-order movements and details move with their description; a range
						// filters on the document date.
						if (txt_vett.get("agganapro_movcmliniz").getText().isEmpty() && txt_vett.get("agganapro_movcmlfine").getText().isEmpty()) {

							// -------------------------------------------------------------------
							// Comlavmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
							tab.where.put("comlavmov_procode", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("comlavmov_procode", newcode);
								tab.values.put("comlavmov_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Comlavdet. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
							tab.where.put("comlavdet_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("comlavdet_procode", newcode);
								tab.values.put("comlavdet_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
						
						} else {
							// -------------------------------------------------------------------
							// Comlavmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND comlavmov_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movcmliniz").getText().isEmpty()) where += " @AND comlavmov_docdate >= '" + txt_vett.get("agganapro_movcmliniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movcmlfine").getText().isEmpty()) where += " @AND comlavmov_docdate <= '" + txt_vett.get("agganapro_movcmlfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE comlavmov SET comlavmov_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "comlavmov_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Comlavdet. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND comlavdet_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!txt_vett.get("agganapro_movcmliniz").getText().isEmpty()) where += " @AND comlavdet_docdate >= '" + txt_vett.get("agganapro_movcmliniz").getDateDB() + "'";
							if (!txt_vett.get("agganapro_movcmlfine").getText().isEmpty()) where += " @AND comlavdet_docdate <= '" + txt_vett.get("agganapro_movcmlfine").getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE comlavdet SET comlavdet_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "comlavdet_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							
						}
						
					}
					
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						// Closes the article lookup on every path, including early returns.
						if (anapro != null) anapro.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Renames oldcode to newcode in one prodcomp column. The probe result set is closed
			 * before the update, since only its non-null status is needed.
			 */
			private boolean aggprodcomp(String colname, String oldcode, String newcode) {
				boolean ret = true;
				String table = "prodcomp";
				// A fresh handle for each call means the where map holds only this column, so one
				// call never narrows another's update.
				DatabaseActions tab = new DatabaseActions(context, conn, table, progname, true, false, false);

				tab.where.put(colname, oldcode);
				ResultSet rs = tab.select();
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					tab.values.put(colname, newcode);
					ret = tab.update();
					// A failed update asks whether to continue; 'Si' sets ret back to true,
					// anything else returns false to agg_codepro, which stops.
					if (!ret) {
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nella tabella costi di produzione.\n\nContinuare comunque", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) {
							return false;
						} else {
							ret = true;
						}
					}
				}
				return ret;
			}

		} // mytask class

		// execute is scheduled through invokeLater, so the lines below run first: the button is
		// disabled and the progress dialog initialised before the worker starts.
		final MyTask task = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

		btn_elabora.setEnabled(false);
		// Progress dialog personalizzato
		baseform.progress.setCancelEnabled(false);
		// The progress range is 0 to 100, starting at 0. The cancel button is disabled just before
		// this, while the new-table copy loop still polls isCancel.
		baseform.progress.init(0, 100, 0, true);

	}

	@Override
	public void initialize() {
		// Builds all three operation panels at once in a vertical box; settacampi later shows only
		// one. Every component is stored in a map under the key the rest of the class uses.
		context.setLayout(new BoxLayout(context,BoxLayout.PAGE_AXIS));

		// The form receives a TBListener for toolbar events; panel_corpo is the body that the
		// panels are added to, in order.
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		// Tipo operazione
		pnl_vett.put("typeoper",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),null));
		new MyLabel(pnl_vett.get("typeoper"),1,0,"Tipo Operazione",Integer.valueOf(2),null);
		// The order of TYPEOPER_ITEMS fixes the meaning of the typeoper index used everywhere: 0
		// accounts, 1 subjects, 2 articles.
		cmb_vett.put("typeoper",new MyComboBox(pnl_vett.get("typeoper"),30,TYPEOPER_ITEMS,true));

		// Piano dei conti

		pnl_vett.put("pnl_pconti_sel",new MyPanel(baseform.panel_corpo,null,"Piano dei conti"));
		pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"),BoxLayout.PAGE_AXIS));

		// Codice sostituito

		pnl_vett.put("pconti_old",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_old"),1,15,"Vecchio conto",null,null);
		// An account is entered as three fields, mastro, conto and sottoconto, with widths 4, 4
		// and 6.
		txt_vett.put("pconti_old_mm",new MyTextField(pnl_vett.get("pconti_old"),4,"N002",null));
		txt_vett.put("pconti_old_cc",new MyTextField(pnl_vett.get("pconti_old"),4,"N002",null));
		txt_vett.put("pconti_old_ss",new MyTextField(pnl_vett.get("pconti_old"),6,"N004",null));
		// The list button and the description label share the key 'pconti_old' in their own maps,
		// as the pconti_new row does below.
		btn_vett.put("pconti_old",new MyButton(pnl_vett.get("pconti_old"),0,0,null,null,"Lista piano dei conti",5));
		lbl_vett.put("pconti_old",new MyLabel(pnl_vett.get("pconti_old"),1,60,"",null,Globs.LBL_BORD_1));

		// Codice sostitutivo

		pnl_vett.put("pconti_new",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_new"),1,15,"Nuovo conto",null,null);
		txt_vett.put("pconti_new_mm",new MyTextField(pnl_vett.get("pconti_new"),4,"N002",null));
		txt_vett.put("pconti_new_cc",new MyTextField(pnl_vett.get("pconti_new"),4,"N002",null));
		txt_vett.put("pconti_new_ss",new MyTextField(pnl_vett.get("pconti_new"),6,"N004",null));
		btn_vett.put("pconti_new",new MyButton(pnl_vett.get("pconti_new"),0,0,null,null,"Lista piano dei conti",5));
		lbl_vett.put("pconti_new",new MyLabel(pnl_vett.get("pconti_new"),1,60,"",null,Globs.LBL_BORD_1));

		// Tipo di sostituzione

		pnl_vett.put("pconti_newtab",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// Both replacement-mode checkboxes start unticked; settaPredef hides delete-old until
		// new-table replacement is ticked.
		chk_vett.put("pconti_newtab",new MyCheckBox(pnl_vett.get("pconti_newtab"),1,30,"Sostituzione da Nuovo Piano dei Conti",false));
		chk_vett.put("pconti_delold",new MyCheckBox(pnl_vett.get("pconti_newtab"),1,30,"Elimina il Vecchio Piano dei Conti",false));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_pconti_aggtab",new MyPanel(pnl_vett.get("pnl_pconti_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_pconti_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_aggtab"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pconti_aggtab1",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// The related-table checkboxes start ticked, so a run updates all of them unless the user
		// clears some.
		chk_vett.put("aggpconti_banchecc",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"C/C Bancari",true));
		chk_vett.put("aggpconti_cencos",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"Centri di Costo",true));
		chk_vett.put("aggpconti_cespiti",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"Cespiti Ammortizzabili",true));

		pnl_vett.put("pconti_aggtab2",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggpconti_clifor",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Clienti / Fornitori",true));
		chk_vett.put("aggpconti_tabdoc",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Contropartite Documenti",true));
		chk_vett.put("aggpconti_causcon",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Causali Contabili",true));

		pnl_vett.put("pconti_aggtab3",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// The movcon date range sits in a panel inside the same row, and its visibility follows
		// this checkbox.
		chk_vett.put("aggpconti_movcon",new MyCheckBox(pnl_vett.get("pconti_aggtab3"),1,25,"Movimenti contabili",true));

		pnl_vett.put("pconti_movcondate",new MyPanel(pnl_vett.get("pconti_aggtab3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_movcondate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggpconti_movconiniz",new MyTextField(pnl_vett.get("pconti_movcondate"),10,"date",null));
		new MyLabel(pnl_vett.get("pconti_movcondate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggpconti_movconfine",new MyTextField(pnl_vett.get("pconti_movcondate"),10,"date",null));

		pnl_vett.get("pnl_pconti_sel").add(Box.createVerticalStrut(20));

		// Informazioni aggiuntive

		pnl_vett.put("pconti_info",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		// The closing note recommends rebuilding accounting totals after the run; the screen
		// itself does not recompute them.
		lbl_vett.put("pconti_info",new MyLabel(pnl_vett.get("pconti_info"),1,0,"* Si consiglia di eseguire il ripristino dei progressivi contabili al termine dell'elaborazione.",null,null));

		// Anagrafica generica CLIENTE/FORNITORE

		pnl_vett.put("pnl_clifor_sel",new MyPanel(baseform.panel_corpo,null,"Soggetto"));
		pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"),BoxLayout.PAGE_AXIS));

		// Seleziona tipo

		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,20,"Tipo soggetto",null,null));
		// Subject types come from GlobsBase.CLIFOR_TYPE_ITEMS; the selected index is passed to the
		// Clifor lookups and compared with Clifor.TYPE_CLI and TYPE_FOR in TBListener.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));

		// Codice soggetto da sostituire

		pnl_vett.put("clifor_old",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("clifor_old"),1,20,"Vecchio codice",null,null);
		// Subject codes are read with getInt both in validation and in the worker.
		txt_vett.put("clifor_old",new MyTextField(pnl_vett.get("clifor_old"),10,"N007",null));
		btn_vett.put("clifor_old",new MyButton(pnl_vett.get("clifor_old"),0,0,null,null,"Lista soggetti",10));
		lbl_vett.put("clifor_old",new MyLabel(pnl_vett.get("clifor_old"),1,45,"",null,Globs.LBL_BORD_1));

		// Codice soggetto sostitutivo

		pnl_vett.put("clifor_new",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("clifor_new"),1,20,"Nuovo codice",null,null);
		txt_vett.put("clifor_new",new MyTextField(pnl_vett.get("clifor_new"),10,"N007",null));
		btn_vett.put("clifor_new",new MyButton(pnl_vett.get("clifor_new"),0,0,null,null,"Lista soggetti",10));
		lbl_vett.put("clifor_new",new MyLabel(pnl_vett.get("clifor_new"),1,45,"",null,Globs.LBL_BORD_1));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_clifor_aggtab",new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_clifor_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_aggtab"),BoxLayout.PAGE_AXIS));

		// Movimenti di magazzino

		pnl_vett.put("clifor_aggtab4",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// Subject warehouse movements cover document headers, warehouse movements and commissions
		// in agg_clifor.
		chk_vett.put("aggclifor_movmag",new MyCheckBox(pnl_vett.get("clifor_aggtab4"),1,25,"Movimenti di Magazzino",true));
		pnl_vett.put("clifor_movmagdate",new MyPanel(pnl_vett.get("clifor_aggtab4"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movmagdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movmaginiz",new MyTextField(pnl_vett.get("clifor_movmagdate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movmagdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movmagfine",new MyTextField(pnl_vett.get("clifor_movmagdate"),10,"date",null));

		// Movimenti Contabili

		pnl_vett.put("clifor_aggtab3",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_movcon",new MyCheckBox(pnl_vett.get("clifor_aggtab3"),1,25,"Movimenti contabili",true));
		pnl_vett.put("clifor_movcondate",new MyPanel(pnl_vett.get("clifor_aggtab3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movcondate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movconiniz",new MyTextField(pnl_vett.get("clifor_movcondate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movcondate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movconfine",new MyTextField(pnl_vett.get("clifor_movcondate"),10,"date",null));

		// Movimenti comm. di lavorazione

		pnl_vett.put("clifor_aggtab6",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_movcml",new MyCheckBox(pnl_vett.get("clifor_aggtab6"),1,25,"Movimenti Comm. di Lavorazione",true));
		pnl_vett.put("clifor_movcmldate",new MyPanel(pnl_vett.get("clifor_aggtab6"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movcmldate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movcmliniz",new MyTextField(pnl_vett.get("clifor_movcmldate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movcmldate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movcmlfine",new MyTextField(pnl_vett.get("clifor_movcmldate"),10,"date",null));

		// Archiviazione documentale

		pnl_vett.put("clifor_aggtab7",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_arcdocs",new MyCheckBox(pnl_vett.get("clifor_aggtab7"),1,25,"Archiviazione Documentale",true));
		pnl_vett.put("clifor_arcdocsdate",new MyPanel(pnl_vett.get("clifor_aggtab7"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_arcdocsdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcdocsiniz",new MyTextField(pnl_vett.get("clifor_arcdocsdate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_arcdocsdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcdocsfine",new MyTextField(pnl_vett.get("clifor_arcdocsdate"),10,"date",null));

		// Archivio destinatari email

		pnl_vett.put("clifor_aggtab8",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_arcmail",new MyCheckBox(pnl_vett.get("clifor_aggtab8"),1,25,"Archivio Destinatari Email",true));
		pnl_vett.put("clifor_arcmaildate",new MyPanel(pnl_vett.get("clifor_aggtab8"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_arcmaildate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcmailiniz",new MyTextField(pnl_vett.get("clifor_arcmaildate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_arcmaildate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcmailfine",new MyTextField(pnl_vett.get("clifor_arcmaildate"),10,"date",null));

		// Informazioni aggiuntive
		pnl_vett.get("pnl_clifor_sel").add(Box.createVerticalStrut(20));

		pnl_vett.put("clifor_info",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		lbl_vett.put("clifor_info",new MyLabel(pnl_vett.get("clifor_info"),1,0,"* Si consiglia di eseguire il ripristino dei progressivi contabili al termine dell'elaborazione.",null,null));

		// Anagrafica prodotti

		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		pnl_vett.put("pnl_anapro_sel",new MyPanel(baseform.panel_corpo,null,"Articoli"));
		pnl_vett.get("pnl_anapro_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_sel"),BoxLayout.PAGE_AXIS));

		// Codice articolo da sostituire

		pnl_vett.put("codepro_old",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("codepro_old"),1,19,"Vecchio Articolo",null,null);
		// Article codes are text fields and are passed to the lookups and the worker as typed.
		txt_vett.put("codepro_old",new MyTextField(pnl_vett.get("codepro_old"),20,"W025",null));
		btn_vett.put("codepro_old",new MyButton(pnl_vett.get("codepro_old"),0,0,null,null,"Lista prodotti",10));
		lbl_vett.put("codepro_old",new MyLabel(pnl_vett.get("codepro_old"),1,40,"",null,Globs.LBL_BORD_1));

		// Codice sostitutivo

		pnl_vett.put("codepro_new",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("codepro_new"),1,19,"Nuovo Articolo",null,null);
		txt_vett.put("codepro_new",new MyTextField(pnl_vett.get("codepro_new"),20,"W025",null));
		btn_vett.put("codepro_new",new MyButton(pnl_vett.get("codepro_new"),0,0,null,null,"Lista prodotti",10));
		lbl_vett.put("codepro_new",new MyLabel(pnl_vett.get("codepro_new"),1,40,"",null,Globs.LBL_BORD_1));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(20));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_anapro_aggtab",new MyPanel(pnl_vett.get("pnl_anapro_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_anapro_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_aggtab"),BoxLayout.PAGE_AXIS));

		// anapro_aggtab1 is added to the table list without any components of its own.
		pnl_vett.put("anapro_aggtab1",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));

		pnl_vett.put("anapro_aggtab2",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_barcode",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Codici a Barre",true));
		chk_vett.put("agganapro_equival",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Articoli Equivalenti",true));
		chk_vett.put("agganapro_imgprod",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Immagini Articoli",true));

		pnl_vett.put("anapro_aggtab3",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_listin",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Listini e Archivio Prezzi",true));
		chk_vett.put("agganapro_commen",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Commenti Predefiniti",true));
		chk_vett.put("agganapro_umproconv",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Unità di Misura Alternative",true));

		pnl_vett.put("anapro_aggtab4",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_felprod",new MyCheckBox(pnl_vett.get("anapro_aggtab4"),1,25,"Correlazione Articoli Clienti/Fornitori",true));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(10));

		// Elenco della movimentazione da sostituire

		pnl_vett.put("pnl_anapro_aggmov",new MyPanel(pnl_vett.get("pnl_anapro_sel"),null,"Movimentazione da sostituire"));
		pnl_vett.get("pnl_anapro_aggmov").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_aggmov"),BoxLayout.PAGE_AXIS));

		// Movimenti di magazzino

		pnl_vett.put("anapro_aggmov4",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movmag",new MyCheckBox(pnl_vett.get("anapro_aggmov4"),1,25,"Movimenti di Magazzino",true));
		pnl_vett.put("anapro_movmagdate",new MyPanel(pnl_vett.get("anapro_aggmov4"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movmagdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmaginiz",new MyTextField(pnl_vett.get("anapro_movmagdate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movmagdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmagfine",new MyTextField(pnl_vett.get("anapro_movmagdate"),10,"date",null));

		pnl_vett.put("anapro_aggdatfinmag",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_aggdatfinmag"),1,25,"",Integer.valueOf(2),null);
		// Final warehouse data starts unticked, unlike the other options; checkDati applies its
		// whole-year date rule whenever it is ticked.
		chk_vett.put("agganapro_datfinmag",new MyCheckBox(pnl_vett.get("anapro_aggdatfinmag"),1,25,"Dati Finali di Magazzino",false));

		// Movimenti comm. di lavorazione

		pnl_vett.put("anapro_aggmov5",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movcml",new MyCheckBox(pnl_vett.get("anapro_aggmov5"),1,25,"Movimenti Comm. di Lavorazione",true));
		pnl_vett.put("anapro_movcmldate",new MyPanel(pnl_vett.get("anapro_aggmov5"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movcmldate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movcmliniz",new MyTextField(pnl_vett.get("anapro_movcmldate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movcmldate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movcmlfine",new MyTextField(pnl_vett.get("anapro_movcmldate"),10,"date",null));

		// Movimenti di macellazione

		pnl_vett.put("anapro_aggmov6",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// This whole row is hidden by settaPredef when licence checking is on and the macell
		// package flag is not set.
		chk_vett.put("agganapro_movmac",new MyCheckBox(pnl_vett.get("anapro_aggmov6"),1,25,"Movimenti di Macellazione",true));
		pnl_vett.put("anapro_movmacdate",new MyPanel(pnl_vett.get("anapro_aggmov6"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movmacdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmaciniz",new MyTextField(pnl_vett.get("anapro_movmacdate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movmacdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmacfine",new MyTextField(pnl_vett.get("anapro_movmacdate"),10,"date",null));

		// Movimenti di produzione

		pnl_vett.put("anapro_aggmov7",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movprod",new MyCheckBox(pnl_vett.get("anapro_aggmov7"),1,25,"Movimenti di Produzione",true));
		pnl_vett.put("anapro_movproddate",new MyPanel(pnl_vett.get("anapro_aggmov7"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("anapro_movproddate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movprodiniz",new MyTextField(pnl_vett.get("anapro_movproddate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movproddate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movprodfine",new MyTextField(pnl_vett.get("anapro_movproddate"),10,"date",null));

		pnl_vett.put("anapro_aggprodcomp",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("anapro_aggprodcomp"),1,25,"",Integer.valueOf(2),null);
		// Components and costs sit in their own rows so that the production listener can show or
		// hide them with the production checkbox.
		chk_vett.put("agganapro_prodcomp",new MyCheckBox(pnl_vett.get("anapro_aggprodcomp"),1,25,"Componenti di Produzione",true));

		pnl_vett.put("anapro_aggprodcosti",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("anapro_aggprodcosti"),1,25,"",Integer.valueOf(2),null);
		chk_vett.put("agganapro_prodcosti",new MyCheckBox(pnl_vett.get("anapro_aggprodcosti"),1,25,"Costi di Produzione",true));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(10));

		// Informazioni aggiuntive

		pnl_vett.put("anapro_info",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		// The note recommends rebuilding stock after the run; stock under the old code is only
		// renamed, not recalculated.
		lbl_vett.put("anapro_info",new MyLabel(pnl_vett.get("anapro_info"),1,0,"* Si consiglia di eseguire il ripristino delle giacenze al termine dell'elaborazione.",null,null));

		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		// Elaborazione
		pnl_vett.put("pnl_elabora",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),null));
		// The Elabora button gets its listener in settaeventi and is disabled by elabora while the
		// worker runs.
		btn_elabora = new MyButton(pnl_vett.get("pnl_elabora"),
			                       2,
			                       15,
			                       "toolbar\\ok_verde.png",
			                       "Elabora",
			                       "Elabora le operazioni selezionate",
			                       0);

	}

	/**
	 * This tears down the program: close the window or tab, release the table handler and toolbar,
	 * disconnect from the database, then drop references. A second call after the references are
	 * cleared does nothing, because baseform is null by then.
	 */
	@Override
	public void finalize() {

		// Returns early when the form is gone, or while the toolbar exit button is disabled, which
		// leaves the program open.
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);

		// Programs shown in a dialog are disposed; programs in a tab are removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) {

			// Se il programma aperto è un JDialog allora lo dispongo
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {

			// Altrimenti lo rimuovo dal tabbedpane principale
			Main.tabprog.remove(context);
		}

		if (gest_table != null) gest_table.finalize();

		baseform.getToolBar().finalize();
		// The connection is released after the toolbar is finalised, and then context and baseform
		// are cleared.
		Globs.DB.disconnetti(conn,false);

		context = null;
		baseform = null;

	}

  /**
   * Routes toolbar events: btntb_progext opens the management program for the focused field, and
   * every other button is handed to the toolbar's esegui.
   */
  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("clifor_old") || getCompFocus() == txt_vett.get("clifor_new")) {
          // The clifor_type index is compared with Clifor.TYPE_CLI and TYPE_FOR to choose between
          // the customer and the supplier program; any other index opens nothing.
          if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("pconti_old_mm") || getCompFocus() == txt_vett.get("pconti_old_cc")
          || getCompFocus() == txt_vett.get("pconti_old_ss") || getCompFocus() == txt_vett.get("pconti_new_mm")
          || getCompFocus() == txt_vett.get("pconti_new_cc") || getCompFocus() == txt_vett.get("pconti_new_ss")) {
          // Any of the six account fields opens the chart-of-accounts program, whichever of its
          // parts has focus.
          MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodefine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        // After any btntb_progext press, focus is requested back on the component that had it.
        getCompFocus().requestFocusInWindow();
      } else {
        // All other toolbar buttons are handled generically, with this program's connection and
        // name.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }

}
