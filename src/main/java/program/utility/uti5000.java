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

public class uti5000 extends Application {

    // Variabili della classe
    private static final long serialVersionUID = 1L;
    private String progname = "uti5000";
    public Connection conn = null;

    /**
     * Refreshes the description of a code field as soon as the user leaves it.
     */
    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent focusEvent) {}
        public void focusLost(FocusEvent focusEvent) {
            settaText(focusEvent.getComponent());
        }
    }
    private MyFocusListener focusListener = new MyFocusListener();
    
    // Componenti Grafici
    private MyButton btn_elabora = null;
    
    private String[] TYPEOPER_ITEMS = {"Sostituzione Piano dei Conti",
                                       "Sostituzione Clienti/Fornitori",
                                       "Sostituzione Articoli di Magazzino"};
    public Pers_Form baseform = null;
    
    // Costruttore del programma
    public uti5000(Gest_Lancio gl, String param) {
        // Settaggio connessioni
        conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        // Without an azienda connection none of the lookups can run, so the form is not built at
        // all.
        if(conn == null) {
            // Segnala l'errore e termina
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }
        // Lancio schermata di visualizzazione
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);

        // Settaggio dei componenti di selezione
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        
        // Settaggio eventi
        settaeventi();
        // Called before settaPredef so the selection panel that matches the default typeoper index
        // is shown first.
        settacampi(Globs.MODE_VIS, true);
        settaPredef();
    }

    // Settaggio valori iniziali
    public void settaPredef() {
        // The start date is built as January 1 of the management year but is not used later in
        // this method.
        String datainiz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
        Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
        Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), false);
        // The aggmov6 option stays visible when license checking is off, and is hidden when
        // checking is on and either there is no license record or the package flag is false.
        if(Globs.LIC_CHECK) {
            // Nasconde l'aggiornamento se il package non è abilitato
            if(Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_macell"))
                Globs.setPanelCompVisible(chk_vett.get("anapro_aggmov6"), false);
        }
    }
    
    // Eventi generici
    public void settaText(Component cobj) {
        // The typeoper index selects the branch: 0 accounts, 1 customers/suppliers, 2 articles,
        // matching the order of TYPEOPER_ITEMS.
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
            // Piano dei conti
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("pconti_old_mm")) && txt_vett.get("pconti_old_mm").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_old_cc")) && txt_vett.get("pconti_old_cc").isTextChanged()) ||
                    (cobj.equals(txt_vett.get("pconti_old_ss")) && txt_vett.get("pconti_old_ss").isTextChanged())) {
                // The lookup is skipped when mastro, conto and sottoconto are all 0, so an empty
                // code does not overwrite the label.
                if (!txt_vett.get("pconti_old_mm").getInt().equals(0) ||
                        !txt_vett.get("pconti_old_cc").getInt().equals(0) ||
                        !txt_vett.get("pconti_old_ss").getInt().equals(0)) {
                    Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_old_mm"), txt_vett.get("pconti_old_cc"), txt_vett.get("pconti_old_ss"), 
                            lbl_vett.get("pconti_old"), Globs.STR_NODATA);
                }
            }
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
                Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_old"), lbl_vett.get("clifor_old"), Globs.DEF_STRING);
            }
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("clifor_new")) && txt_vett.get("clifor_new").isTextChanged())) {
                Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_new"), lbl_vett.get("clifor_new"), Globs.DEF_STRING);
            }
        }
        else if(cmb_vett.get("typeoper").getSelectedIndex() == 2) {
            // Articoli
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("codepro_old")) && txt_vett.get("codepro_old").isTextChanged())) {
                Anapro.findrecord_obj(conn, txt_vett.get("codepro_old"), lbl_vett.get("codepro_old"), Globs.DEF_STRING);
            }
            if(cobj == null ||
                    (cobj.equals(txt_vett.get("codepro_new")) && txt_vett.get("codepro_new").isTextChanged())) {
                Anapro.findrecord_obj(conn, txt_vett.get("codepro_new"), lbl_vett.get("codepro_new"), Globs.DEF_STRING);
            }
        }
    }
    
    // Esecuzione stato pagina
    public void settaStato() {
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    // Abilitazione dei campi di input
    public void settacampi(int openmode, boolean newval) {
        // Visualizza il pannello di selezione del tipo di operazione
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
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
        // The keys are never validated here; all checks happen in checkDati.
        return true;
    }

    // Controllo sui campi di input
    public Boolean checkDati() {
        // This message is never shown by the checks below.
        String msg = "Campo Obbligatorio";

        // Controlla che non ci siano altri utenti attivi sul database
        try {
            DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "lockrec", progname, true, false, false);
            // Any lockrec row for this database held by a user other than the current one blocks
            // the run; the database name and user name are joined directly into the SQL text.
            ResultSet lock = tab.selectQuery("SELECT * FROM lockrec WHERE lockrec_database = '"+conn.getCatalog()+"' AND lockrec_utente <> '"+Globs.UTENTE.getString("utenti_name")+"'");
            // The check only looks at whether a ResultSet came back, so it relies on selectQuery
            // returning null when no row matches.
            if(lock != null) {
                Globs.mexbox(context, "Attenzione", "Risultano degli utenti in fase operativa. Per procedere con l'elaborazione tutti gli utenti devono essere completamente fuori dal programma.", JOptionPane.WARNING_MESSAGE);
                lock.close();
                return false;
            }
        } catch (SQLException e1) {
            // A failure while reading the lock table is only printed, and validation carries on as
            // if no other user were active.
            e1.printStackTrace();
        }
        
        // Controlli
        if(cmb_vett.get("typeoper").getSelectedIndex() == 0) {
            // Controlla la validità dei conti
            if(!chk_vett.get("pconti_newtab").isSelected()) {
                ResultSet pconti_old = null, pconti_new = null;
                try {
                    pconti_old = Pconti.findrecord(conn, 
                                                   txt_vett.get("pconti_old_mm").getInt(), 
                                                   txt_vett.get("pconti_old_cc").getInt(),
                                                   txt_vett.get("pconti_old_ss").getInt(), null);
                    // Vecchio conto - Controlla se esiste nel piano dei conti
                    if (pconti_old == null) {
                        // The old account is missing here; with no mastro or conto the code cannot
                        // be valid at all, so it is rejected outright instead of asking whether to
                        // proceed.
                        if(txt_vett.get("pconti_old_mm").getInt().equals(Globs.DEF_INT) || 
                                txt_vett.get("pconti_old_cc").getInt().equals(Globs.DEF_INT)) {
                            // Controlla sull'integrità dei dati
                            Globs.mexbox(context, "Attenzione", "Il vecchio conto non è valido!", JOptionPane.WARNING_MESSAGE);
                            baseform.setFocus(txt_vett.get("pconti_old_cc"));
                            return false;
                        }
                        // The second option is the default, so pressing Enter cancels; only the
                        // first option (index 0) lets processing continue.
                        Object[] opt = {"    Si    ","    No    "};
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
                        // The new account is looked up only when the old one exists, so a
                        // confirmed missing old account skips every check on the new account
                        // below, including the equality check.
                        pconti_new = Pconti.findrecord(conn, 
                                                       txt_vett.get("pconti_new_mm").getInt(), 
                                                       txt_vett.get("pconti_new_cc").getInt(),
                                                       txt_vett.get("pconti_new_ss").getInt(),null);
                        // Nuovo conto - Controlla se esiste nel piano dei conti
                        if (pconti_new == null) {
                            Globs.mexbox(context, "Attenzione", "Il nuovo conto non è valido!", JOptionPane.WARNING_MESSAGE);
                            baseform.setFocus(txt_vett.get("pconti_new_mm"));
                            // These early closes happen before return, and the finally block
                            // closes the same result sets a second time.
                            pconti_old.close();
                            return false;
                        }
                        else {
                            // Mastro set with conto and sottoconto both at the default means a
                            // bare mastro, which cannot be the account being replaced.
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
                                    // When the old code is a mastro and conto with sottoconto at
                                    // the default and typeco is 1 or 2, the new code must have the
                                    // same shape: mastro and conto set, sottoconto at the default.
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
                                    // An old mastro and conto pair with sottoconto at the default
                                    // is accepted only when typeco is 1 or 2.
                                    Globs.mexbox(context, "Attenzione", "Il vecchio conto non è valido!", JOptionPane.WARNING_MESSAGE);
                                    baseform.setFocus(txt_vett.get("pconti_old_mm"));
                                    pconti_old.close();
                                    pconti_new.close();
                                    return false;
                                }
                            }
                            // Same mastro, conto and sottoconto on both sides would replace an
                            // account with itself.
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
                    // An SQL error is reported but does not return false, so validation goes on to
                    // the date checks and can still end in true.
                    Globs.gest_errore(context, e, true, false);
                } finally {
                    try {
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
                    Globs.mexbox(context, "Attenzione", "Data iniziale e finale non possono essere vuote!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("aggpconti_movconiniz"));
                    return false;
                }
                // Dates are compared in their database form, so an end date earlier than the start
                // date, for example 2023-12-31 before 2024-01-01, is rejected.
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
            // A null result means the old code does not exist for the selected type; unlike
            // accounts, there is no option to continue.
            if(clifor == null) {
                Globs.mexbox(context, "Attenzione", "Vecchio soggetto non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("clifor_old"));
                return false;
            }
            else {
                try {
                    clifor.close();
                } catch (SQLException e) {e.printStackTrace();}
                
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
                    Object[] opt = {"    Si    ","    No    "};
                    // Choosing to continue with identical subjects only refreshes the company name
                    // fields, as the message states.
                    int retmsg = Globs.optbox(context, "Attenzione", 
                            "Il vecchio e il nuovo soggetto sono uguali, verranno aggiornati solo i campi della ragione sociale."+
                                "\n\n"+"Proseguire comunque?", 
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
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
            if(anapro == null) {
                Globs.mexbox(context, "Attenzione", "Vecchio articolo non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("codepro_old"));
                return false;
            }
            else {
                try {
                    anapro.close();
                } catch (SQLException e) {e.printStackTrace();}
                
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
                    // Java binds && tighter than ||, so this reads as (start date set and not 1
                    // January) or (end date set and not 31 December); an empty date on either side
                    // passes the check.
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
        
        // Reached when every check for the selected operation passes, or when typeoper matches
        // none of the three branches.
        return true;
    }

}
