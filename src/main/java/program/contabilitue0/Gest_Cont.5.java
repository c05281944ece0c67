package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.centricosto.Gest_Cencos;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Builds the accounting entries (prima nota, IVA movements, cost-centre rows, partite) for a
 * warehouse document, plus an optional separate payment/collection entry. The public fields are
 * filled by the caller (tabdoc via setCodeDoc, pardoc, causmag) and by this class during a save,
 * so their values reflect the last document processed.
 */
public class Gest_Cont {
  private Connection conn          = null;
  private Component  context       = null;
  private Gest_Lancio gl           = null;

  public DatabaseActions tab_regcon      = null;
  public DatabaseActions tab_movcon      = null;
  public DatabaseActions tab_ivamov      = null;
  public MyHashMap  tabdoc         = null;
  public MyHashMap  pardoc         = null;
  public MyHashMap  causcon        = null;
  public MyHashMap  causmag        = null;
  public MyHashMap  tabregiva      = null;
  public MyHashMap  tabregiva_comp = null;


  /**
   * Return value: true means done, or skipped on purpose with a warning already shown; false means
   * an error or the user closed a lock prompt. The method always writes the main entry first (when
   * pardoc enables accounting) and the collection entry second, so a failure in the second part
   * leaves the first part already written. daticont is dereferenced without a null check for the
   * dates, so callers must pass a map, even an empty one.
   */
  public boolean salva_cont_magazz(MyHashMap tesdoc, ArrayList<MyHashMap> vett_indcont, ArrayList<MyHashMap> vett_aliqiva, ArrayList<MyHashMap> vett_cencos, ArrayList<MyHashMap> vett_casrit, MyHashMap daticont) {
    // RITORNA (boolean)
    //   - true se annullato o non richiesto
    //   - false se errore
    boolean ret         = true;
    // Keep this false in normal use: when true, every step prints a timestamp to standard output.
    boolean check_time  = false;   // SOLO PER VERIFICA TEMPI
    //_________________________________________________________________________________________________________________
    if (check_time) {
      System.out.println("salva_cont_magazz() INIZIO = " + Globs.logdf.format(new Date()));
    }
    //_______________________________________________________________________________________________
    //
    // Si rilegge la testata documento per avere i dati aggiornati e verificare che esista ancora
    //
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 1 = " + Globs.logdf.format(new Date()));
    }
    // The document header is read again from the database so that registration numbers written by
    // an earlier save are used, not the possibly stale values the caller holds.
    DatabaseActions tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic);
    tab_tesdoc.where.put("tesdoc_code",         tesdoc.getString("tesdoc_code"));
    tab_tesdoc.where.put("tesdoc_date",         tesdoc.getDateDB("tesdoc_date"));
    tab_tesdoc.where.put("tesdoc_num",          tesdoc.getInt("tesdoc_num"));
    tab_tesdoc.where.put("tesdoc_group",        tesdoc.getString("tesdoc_group"));
    tab_tesdoc.where.put("tesdoc_typesogg",     tesdoc.getInt("tesdoc_typesogg"));
    tab_tesdoc.where.put("tesdoc_cliforcode",   tesdoc.getInt("tesdoc_cliforcode"));
    ResultSet tmp = tab_tesdoc.select();
    // If the select returns null, the tesdoc passed in is kept. A null map from getMyHashMapFromRS
    // means the row no longer exists, and that case is caught just below.
    if (tmp != null) {
      tesdoc = DatabaseActions.getMyHashMapFromRS(tmp);
      try { tmp.close(); } catch (SQLException e) { e.printStackTrace(); }
    }
    if (tesdoc == null) {
      Globs.mexbox(this.context, "Attenzione", "Testata documento inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
    //_____________________________________________________________
    //
    // Si imposta tabdoc in base al codice documento
    //
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 2 = " + Globs.logdf.format(new Date()));
    }
    // setCodeDoc must set tabdoc (and the related maps used later, such as pardoc and causmag)
    // before anything else reads them.
    this.setCodeDoc(tesdoc.getString("tesdoc_code"));
    if (this.tabdoc == null) {
      Globs.mexbox(this.context, "Attenzione", "Codice documento inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
    //________________________________________________________________________________________________________________________________
    //
    // Variabili usate oltre la gestione contabile del documento
    //
    boolean check_pconti = true;
    // These variables live outside the accounting block because the collection-entry part further
    // down reuses them, in particular clifor and chiavelock_pnota.
    String regcon_date_old           = Globs.DEF_STRING;
    String regcon_date_new           = Globs.DEF_STRING;
    Integer regcon_num               = Globs.DEF_INT;
    String chiavelock_pnota          = Globs.DEF_STRING;
    MyHashMap clifor                 = null;

    if (check_time) {
      System.out.println("salva_cont_magazz() passo 3 = " + Globs.logdf.format(new Date()));
    }
    //_____________________________________________________________________________________________________________
    //
    // Dalla testata del documento si ricavano i dati necessari per definire la tipologia di registrazione contabile richiesta
    //
    if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab")) {
            String regcon_codregiva_old      = Globs.DEF_STRING;
            String regcon_codregiva_new      = Globs.DEF_STRING;
            Integer regcon_numregiva_old     = Globs.DEF_INT;
            Integer regcon_numregiva_new     = Globs.DEF_INT;
            String regcon_protregiva         = Globs.DEF_STRING;
            // The compensation-register fields stay null rather than default values. The later
            // test for "compensation data still missing" relies on null.
            String regcon_codregiva_comp     = null;
            String regcon_protregiva_comp    = null;
            Integer regcon_numregiva_comp    = null;
            MyHashMap clifor_inv             = null;


            // check_regivacomp: 0 = no compensation register, 1 = intra, 2 = reverse charge.
            int check_regivacomp      = Globs.DEF_INT;
            boolean check_splitpayment = false;

            DatabaseActions tab_clifor     = null;
            //
            // Classe per la Gestione Centri di Costo
            //
            Gest_Cencos gestccs = null;

            String chiavelock_protiva   = Globs.DEF_STRING;
            String chiavelock_protivacomp  = Globs.DEF_STRING;

            //_________________________________________________________________________________________________
            //
            // Si verifica la presenza della causale contabile
            //
            this.causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, tesdoc.getString("tesdoc_causconta")));
            // The causale on the document header takes priority. The one from the document table
            // is only a fallback when the header has none or it no longer exists.
            if (this.causcon == null) {
              this.causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, this.tabdoc.getString("tabdoc_codecauscon")));
            }
            if (this.causcon == null) {
              Globs.mexbox(this.context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            //__________________________________________________________________
            if (check_time) {
              System.out.println("salva_cont_magazz() passo 3.1 = " + Globs.logdf.format(new Date()));
            }
            //
            // Si legge la testata della registrazione per vedere se gia' esiste o meno
            //
            regcon_date_old = tesdoc.getDateDB("tesdoc_dtregcon");
            if (Globs.checkNullEmptyDate(regcon_date_old)) {
              regcon_date_old = tesdoc.getDateDB("tesdoc_date");
            }
            // daticont must not be null here, because it is dereferenced unconditionally.
            regcon_date_new = daticont.getDateDB("tesdoc_dtregcon"); //x quando e' cambiato dallo zoom
            if (Globs.checkNullEmptyDate(regcon_date_new)) {
              regcon_date_new = regcon_date_old;
            }
            regcon_num = tesdoc.getInt("tesdoc_numregcon");
            //____________________________________________________________________________________
            this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic, false, false, false);
            this.tab_regcon.where.put("regcon_date", regcon_date_new);
            this.tab_regcon.where.put("regcon_num",  regcon_num);
            // Lookup uses the new date. If the user moved the date, an existing registration under
            // the old date is not found, so the code takes the "new registration" path and
            // allocates numbers again.
            MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(this.tab_regcon.select());
            if (tmp_regcon == null) {
              // A default number means the document was never posted, so a new prima nota number
              // is needed. The value -1 is only a marker until the protocol number is read below.
              if (regcon_num.equals(Globs.DEF_INT)) {
                regcon_num = -1;
                //
                // Si legge l'anagrafica azienda per verificare e attivare il numero protocollo prima nota
                //
                if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
                  Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                //________________
                //
                // CONTROLLO LOCK
                //
                chiavelock_pnota = "tabprot" + Globs.AZIENDA.getString("azienda_protnota") + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                // Lock pattern: setLockDB is retried until it stops returning LOCK_SI. Each retry
                // shows the current holder. Any answer other than the "Riprova" button aborts with
                // false, and in that case the lock is not held.
                int isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
                while (isLock == Database.LOCK_SI) {
                  MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
                  if (lock != null) {
                    String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = {Lang.traduci("    Riprova    ")};
                    int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
                    if (retmsg != 0) {
                      return false;
                    }
                  }
                  isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
                }
                //________________________________
                //
                // FINE CONTROLLO LOCK PROTOCOLLO
                //
                MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                // Every early return after this point must free chiavelock_pnota, otherwise the
                // prima nota protocol stays locked for other users.
                if (tabprot == null) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_num = tabprot.getInt("tabprot_currprotint");
                // If the current protocol number is already used by a registration on that date,
                // the next free one from the movement table is used instead.
                if (!getNumPnotaLibero(this.conn, regcon_date_new, regcon_num)) {
                  regcon_num = getLastNumPnota(this.conn, regcon_date_new);
                }
              }
              //
              // Si prendono i dati relativi al protocollo iva e registro iva
              //
              regcon_codregiva_old = this.causcon.getString("causcon_codregiva");
              if (!tesdoc.getString("tesdoc_codregiva").isEmpty()) {  // si carica il codice registro iva contenuto nella testata del documento
                regcon_codregiva_old = tesdoc.getString("tesdoc_codregiva");
              }
              regcon_codregiva_new = regcon_codregiva_old;
              if (daticont != null && !daticont.getString("tesdoc_codregiva").isEmpty()) {
                regcon_codregiva_new = daticont.getString("tesdoc_codregiva"); //x quando e' cambiato dallo zoom
              }
              // An empty register code means an entry with no IVA. All of the IVA register and
              // protocol handling below is then skipped.
              if (!Globs.checkNullEmpty(regcon_codregiva_new)) {
                this.tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_new));
                if (this.tabregiva == null) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_protregiva =  this.tabregiva.getString("tabregiva_protfatt");
                // For typedoc 7 (credit note) the credit-note protocol of the register is used
                // instead of the invoice protocol.
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  regcon_protregiva =  this.tabregiva.getString("tabregiva_protncred");
                }

                if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                //
                // Si prendono i dati relativi al numero protocollo registro iva
                //
                if (daticont != null && !daticont.getInt("ivamov_numregiva").equals(Globs.DEF_INT)) {
                  regcon_numregiva_old = daticont.getInt("ivamov_numregiva"); //x quando e' cambiato dallo zoom
                }
                else if (!this.tabregiva.getInt("tabregiva_type").equals(1)) {

                  regcon_numregiva_old = tesdoc.getInt("tesdoc_num");

                }
                regcon_numregiva_new = regcon_numregiva_old;
                //
                // Se il numero protocollo del registro iva non e' libero si prende il prossimo libero
                //
                if (!getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                  //____________________________
                  //
                  // CONTROLLO LOCK PROT IVA
                  //
                  chiavelock_protiva = "tabprot" + regcon_protregiva + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                  int isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protiva);
                  while (isLock == Database.LOCK_SI) {
                    MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_protiva);
                    if (lock != null) {
                      String mex = Lang.traduci("Il Protocollo registro iva \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                      Object[] btn = {Lang.traduci("    Riprova    ")};
                      int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
                      if (retmsg != 0) {
                        return false;
                      }
                    }
                    isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protiva);
                  }
                  //___________________________________
                  //
                  // FINE CONTROLLO PROTOCOLLO IVA
                  //
                  MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                  // If no protocol row exists, the number stays as it was and is then checked
                  // again for being free.
                  if (tabprot != null) {
                    regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
                  }
                  if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                    regcon_numregiva_new = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_new, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                  }
                }
                // A zero or missing number at this point means no valid protocol could be found,
                // so everything is released and nothing is written.
                if (Globs.checkNullZero(regcon_numregiva_new)) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva non valido, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
              }
            }
            else {
              //
              // Registrazione gia' esistente: si riprendono i dati iva dalla testata registrazione
              //
              regcon_codregiva_old = tmp_regcon.getString("regcon_codregiva");
              regcon_codregiva_new = tmp_regcon.getString("regcon_codregiva");
              regcon_protregiva    = tmp_regcon.getString("regcon_protregiva");
              regcon_numregiva_old = tmp_regcon.getInt("regcon_numregiva");
              regcon_numregiva_new = tmp_regcon.getInt("regcon_numregiva");
              // equalsIgnoreCase means that a zoom value differing only in letter case is not
              // treated as a change.
              if (daticont != null && !daticont.getString("tesdoc_codregiva").equalsIgnoreCase(regcon_codregiva_old)) {
                regcon_codregiva_new = daticont.getString("tesdoc_codregiva"); //x quando e' cambiato dallo zoom
              }
              if (daticont != null && !daticont.getInt("ivamov_numregiva").equals(Globs.DEF_INT)) {
                regcon_numregiva_new = daticont.getInt("ivamov_numregiva"); //x quando e' cambiato dallo zoom
              }
              //
              // Se il numero protocollo iva e' cambiato e non e' libero si prende il prossimo libero
              //
              if (!regcon_numregiva_new.equals(regcon_numregiva_old) && !Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                if (tabprot != null) {
                  regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
                }
                if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                  regcon_numregiva_new = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_new, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                }
              }
              //
              // Lettura impostazioni contabili X registro di compensazione
              //
              ArrayList<MyHashMap> tmp_comp = getRegivadaPnota(this.conn, regcon_date_new, regcon_num, true);
              if (tmp_comp != null && tmp_comp.size() > 0) {
                regcon_codregiva_comp  = tmp_comp.get(0).getString("ivamov_codregiva");
                if (regcon_codregiva_comp != null && !regcon_codregiva_comp.isEmpty()) {
                  this.tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_comp));
                }
                // This test uses the field, which may still hold a value from an earlier call. The
                // freshly read code only assigns the field when it is non-empty.
                if (tabregiva_comp == null) {
                  Globs.mexbox(this.context, "Errore", "Codice registro iva per compensazione non valido, non verr\u00e0 eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  // These returns happen before any lock is taken on this path, so there is
                  // nothing to free.
                  return true;
                }
                regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protfatt");
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protncred");
                }
                if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva per compensazione inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_numregiva_comp  = tmp_comp.get(0).getInt("ivamov_numregiva");
              }
            }
            //___________________________
            if (check_time) {
              System.out.println("salva_cont_magazz() passo 3.2 = " + Globs.logdf.format(new Date()));
            }
            //
            // Controllo reverse charge e registrazioni intra per il registro iva di tipo 1
            //
            if (this.tabdoc != null && this.tabregiva != null && this.tabregiva.getInt("tabregiva_type").equals(1)) {
              if (vett_aliqiva != null && vett_aliqiva.size() > 0) {
                for (int count_aliqiva=0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
                  // A single reverse-charge rate is enough to send the whole document to the
                  // reverse-charge compensation register.
                  if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                    check_regivacomp = 2;  // reverse charge
                    break;
                  }
                }
              }
              // An intra causale combined with a reverse-charge rate is rejected. Otherwise intra
              // always takes precedence, with value 1.
              if (!this.causcon.getInt("causcon_abilintra").equals(0)) {
                if (check_regivacomp==2) {  //reverse charge
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                  Globs.mexbox(this.context, "Attenzione", "L'aliquota iva con reverse charge non \u00e8 valida per registrazioni intra, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                check_regivacomp = 1;
              }
            }

            //
            // Impostazione registro iva di compensazione
            //
            if (check_regivacomp!=0 && (regcon_codregiva_comp == null || regcon_protregiva_comp==null || regcon_numregiva_comp==null)) {
                  // Intra uses tabregiva_regcompintra. Reverse charge (2) uses
                  // tabregiva_regcomprevch. This relies on tabregiva being set, which
                  // check_regivacomp != 0 guarantees.
                  regcon_codregiva_comp = this.tabregiva.getString("tabregiva_regcompintra");
                  if (check_regivacomp == 2/*reverse charge*/) {
                    regcon_codregiva_comp =  this.tabregiva.getString("tabregiva_regcomprevch");
                  }
                  if (regcon_codregiva_comp != null && !regcon_codregiva_comp.isEmpty()) {
                    this.tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_comp));
                  }
                  if (tabregiva_comp == null) {
                    Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                    Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                    Globs.mexbox(this.context, "Errore", "Codice registro iva per compensazione non valido, non verr\u00e0 eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return true;
                  }
                  regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protfatt");
                  if (this.tabdoc.getInt("tabdoc_typedoc") == 7/*Nota credito*/) {
                    regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protncred");
                  }
                  if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
                    Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                    Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                    Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva per compensazione inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                    return true;
                  }

                  //_____________________________
                  //
                  // CONTROLLO LOCK PROT IVA
                  //
                  chiavelock_protivacomp = "tabprot" + regcon_protregiva_comp + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                  // Unlike the other protocols, this one is checked with isLockDB and then locked
                  // with a separate setLockDB, so two users can pass the check at the same moment.
                  // The result of setLockDB is not tested.
                  MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_protivacomp);
                  while (lock != null) {
                    String mex = Lang.traduci("Il Protocollo registro iva di compensazione \u00e8 occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = {Lang.traduci("    Riprova    ")};
                    int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
                    if (retmsg != 0) {
                      return false;
                    }
                    lock = Globs.DB.isLockDB(this.conn, chiavelock_protivacomp);
                  }
                  //
                  // Si blocca il protocollo iva di compensazione
                  //
                  Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protivacomp);
                  //___________________________________
                  //
                  // FINE CONTROLLO PROTOCOLLO IVA
                  //
                  MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                  if (tabprot != null) {
                    regcon_numregiva_comp = tabprot.getInt("tabprot_currprotint");
                  }
                  if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_comp, regcon_date_new, regcon_numregiva_comp, this.tabdoc.getInt("tabdoc_typedoc"))) {
                    regcon_numregiva_comp = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_comp, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                  }
              }
              // Split payment is only looked for when there is no compensation register. Type-5
              // rates set it.
              if (check_regivacomp == 0 && this.tabregiva!=null) {
                if (vett_aliqiva != null && vett_aliqiva.size() > 0) {
                  for (int x=0; x < vett_aliqiva.size(); x++) {
                    if (vett_aliqiva.get(x).getInt("piede_typealiq").equals(5/*Split Payment*/)) {
                      check_splitpayment = true;
                      break;
                    }
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.3 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si prendono codmast, conto, sottoconto e descrizione del cliente/fornitore
              //
              tab_clifor = new DatabaseActions(this.context, this.conn, "clifor", this.gl.applic);
              tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
              tab_clifor.where.put("clifor_code",     tesdoc.getInt("tesdoc_cliforcode"));
              clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
              if (clifor != null && check_regivacomp != 0) {
                // The "inverse" subject used in the compensation register: mode 2 for reverse
                // charge, mode 1 for intra.
                if (this.causcon.getInt("causcon_abilintra").equals(0)) {
                  clifor_inv = getCliforInverso(clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"), 2);
                }
                else {
                  clifor_inv = getCliforInverso(clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"), 1);
                }
              }
              //_____________________________________________________
              //
              // Test bollato su data e numero protocollo prima nota
              //
              ret = Gest_Cont.check_dtnummovconbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, true);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                return true;
              }
              //_______________________________________________________________________________________________
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.4 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si esegue l'operazione di annullamento con successiva creazione della registrazione contabile
              //
              ret = annulla_cont(this.conn, this.context, this.gl, regcon_date_old, regcon_num, regcon_codregiva_old, null, false, true, false, false);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                return false;
              }
              //
              // Controllo Valuta TESDOC
              //
              Double valcambio  = tesdoc.getDouble("tesdoc_valcambiodoc");
              Integer decimali  = Main.gv.decconto;

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.5 = " + Globs.logdf.format(new Date()));
              }
              //__________________________________________
              //
              // Operazioni tabella REGCON (Testata Registrazione)
              //
              this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic);
              this.tab_regcon.values.put("regcon_date",           regcon_date_new);
              this.tab_regcon.values.put("regcon_num",            regcon_num);
              this.tab_regcon.values.put("regcon_dtcompetenza",   tesdoc.getDateDB("tesdoc_dtcompetenza"));
              this.tab_regcon.values.put("regcon_causconta",      this.causcon.getString("causcon_code"));
              this.tab_regcon.values.put("regcon_doccode",        tesdoc.getString("tesdoc_code"));
              this.tab_regcon.values.put("regcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
              this.tab_regcon.values.put("regcon_docnum",         tesdoc.getInt("tesdoc_num"));
              this.tab_regcon.values.put("regcon_docgroup",       tesdoc.getString("tesdoc_group"));
              this.tab_regcon.values.put("regcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
              this.tab_regcon.values.put("regcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
              this.tab_regcon.values.put("regcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
              this.tab_regcon.values.put("regcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
              this.tab_regcon.values.put("regcon_codregiva",      regcon_codregiva_new);
              this.tab_regcon.values.put("regcon_protregiva",     regcon_protregiva);
              this.tab_regcon.values.put("regcon_numregiva",      regcon_numregiva_new);
              this.tab_regcon.values.put("regcon_codregivacomp",  regcon_codregiva_comp);
              this.tab_regcon.values.put("regcon_protregivacomp", regcon_protregiva_comp);
              this.tab_regcon.values.put("regcon_numregivacomp",  regcon_numregiva_comp);
              this.tab_regcon.values.put("regcon_valutadoc",      tesdoc.getString("tesdoc_valutadoc"));
              this.tab_regcon.values.put("regcon_valcambiodoc",   tesdoc.getDouble("tesdoc_valcambiodoc"));
              this.tab_regcon.values.put("regcon_dtvalutadoc",    null);
              this.tab_regcon.values.put("regcon_note",           null);
              this.tab_regcon.values.put("regcon_utlastagg",      tesdoc.getString("tesdoc_utlastagg"));
              this.tab_regcon.values.put("regcon_dtlastagg",      Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
              this.tab_regcon.where.put("regcon_date", this.tab_regcon.values.getDateDB("regcon_date"));
              this.tab_regcon.where.put("regcon_num",  this.tab_regcon.values.getInt("regcon_num"));
              ret = this.tab_regcon.insert(Globs.DB_ALL);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.6 = " + Globs.logdf.format(new Date()));
              }
              //_____________________________________________________
              //
              // Operazioni tabella TESDOC (Testata Documento)
              // (Aggiunta estremi contabili alla testata magazzino)
              //
              tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
              tab_tesdoc.values.put("tesdoc_codregiva",   regcon_codregiva_new);
              tab_tesdoc.values.put("tesdoc_dtregcon",    regcon_date_new);
              tab_tesdoc.values.put("tesdoc_numregcon",   regcon_num);
              tab_tesdoc.where.put("tesdoc_code",         tesdoc.getString("tesdoc_code"));
              tab_tesdoc.where.put("tesdoc_date",         tesdoc.getDateDB("tesdoc_date"));
              tab_tesdoc.where.put("tesdoc_num",          tesdoc.getInt("tesdoc_num"));
              tab_tesdoc.where.put("tesdoc_group",        tesdoc.getString("tesdoc_group"));
              tab_tesdoc.where.put("tesdoc_typesogg",     tesdoc.getInt("tesdoc_typesogg"));
              tab_tesdoc.where.put("tesdoc_cliforcode",   tesdoc.getInt("tesdoc_cliforcode"));
              if (!tab_tesdoc.update()) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio estremi contabili nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
                return false;
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.7 = " + Globs.logdf.format(new Date()));
              }
              //_________________________________________
              //
              // Operazioni tabella TABPROT (Tabella Protocolli)
              //
              ret = Tabprot.setLastProt(this.context, this.conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_num, true);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }
              //
              // Rilascio del lock al protocollo prima nota
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
              //
              // Rilascio del lock al protocollo iva
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
              //
              // Rilascio del lock al protocollo iva compensativo
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
              //
              //
              // Serve per stabilire se importi nel movimento cliente e cassa previdenziale devono essere DARE o AVERE
              //
              Integer sezione_clifor = 0;
              Integer sezione_contab = 0;
              if (this.causmag.getInt("causmag_typesogg").equals(0)) {
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  sezione_clifor = 1;
                  sezione_contab = 0;
                }
                else {
                  sezione_clifor = 0;
                  sezione_contab = 1;
                }
              }
              else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  sezione_clifor = 0;
                  sezione_contab = 1;
                }
                else {
                  sezione_clifor = 1;
                  sezione_contab = 0;
                }
              }
              else {
                // This return comes after the header and protocol have been written, so a
                // registration header with no rows is left behind.
                Globs.mexbox(this.context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                return true;
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.8 = " + Globs.logdf.format(new Date()));
              }
              //________________________________________________________
              //
              // Operazioni tabella MOVCON (Movimenti Soggetti)
              // CLI/FOR
              //
              Double totrite = Globs.DEF_DOUBLE;
              Double totcass = Globs.DEF_DOUBLE;

              // Mode 0 is called before the rows are rewritten and mode 1 after them (further
              // down). Both calls happen only when pardoc_flagpartite is set.
              if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagpartite")) {
                aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 0, false);
              }

              //____________________________________________
              //
              // Movimenti Generali
              //
              Integer idxrow_movcon = 0;
              this.tab_movcon = new DatabaseActions(this.context, this.conn, "movcon", this.gl.applic);
              //
              // Si controlla se la gestione analitica e' attiva e poi si apre l'oggetto
              // per la gestione.
              //
              if (this.pardoc.getInt("pardoc_abilcentricosto").equals(0) || !causcon.getInt("causcon_abilcentricosto").equals(0)) {
                gestccs = new Gest_Cencos(this.conn, this.context, this.gl);
              }
              /////////////////////////////////////////////////////////////////////////////////////
              //
              // CALCOLO TOTALI RITENUTA D'ACCONTO E CASSA PREVIDENZIALE
              //
              if (vett_casrit != null) {
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(0/*Ritenuta d'Acconto*/)) {
                    totrite = totrite + vett_casrit.get(x).getDouble("casritmov_importo");
                  }
                  else if (vett_casrit.get(x).getInt("casritmov_typemov").equals(1/*Cassa Previdenziale*/)) {
                    totcass = totcass + vett_casrit.get(x).getDouble("casritmov_importo");
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.9 = " + Globs.logdf.format(new Date()));
              }
              //
              // Tipo partita della riga cliente/fornitore
              //
              Integer movcon_typepartita = 0;
              // A document with a zero total gets typepartita 1 on the subject row as well, the
              // same value used by the counter-entry rows.
              if (tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE)) {
                movcon_typepartita = 1;
              }
              Double impdoc = tesdoc.getDouble("tesdoc_impdoc");
              Double impiva = tesdoc.getDouble("tesdoc_impiva");

              //
              // Con split payment o registrazione intra l'iva si toglie dall'importo documento
              //
              if (check_splitpayment || check_regivacomp==1) {
                impdoc = Globs.DoubleRound(impdoc - impiva, Main.gv.decconto);
              }

              //
              // Tolgo dall'importo riga la ritenuta d'acconto
              //
              if (!totrite.equals(Globs.DEF_DOUBLE)) {
                impdoc = Globs.DoubleRound(impdoc - totrite, Main.gv.decconto);
              }

              //
              // Sconto di piede: col tipo 1 si toglie dall'importo riga, col tipo 2 si aggiunge
              //
              if (tesdoc.getInt("tesdoc_scpiedetype").equals(1)) {
                impdoc = Globs.DoubleRound(impdoc - tesdoc.getDouble("tesdoc_scpiedeimpo"), Main.gv.decconto);
              }
              else if (tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                impdoc = Globs.DoubleRound(impdoc + tesdoc.getDouble("tesdoc_scpiedeimpo"), Main.gv.decconto);
              }

              //
              // Aggiungo/Tolgo ad importo riga eventuali abbuoni
              //
              if (!tesdoc.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
                impdoc = Globs.DoubleRound(impdoc + tesdoc.getDouble("tesdoc_arrotdoc"), Main.gv.decconto);
              }

              //
              // Controllo Valuta MOVCON
              //
              Double impdoc_val = Globs.DEF_DOUBLE;
              if (!impdoc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                // For example, 100.00 with valcambio 1.25 gives 80.00, which is stored in
                // movcon_valcambio. When valcambio is 0, no value is computed.
                impdoc_val = Globs.DoubleRound(impdoc / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
              }

              // tab_movcon.values is reused for every following row. Each row overwrites only the
              // fields it changes and inherits the rest, for example date, number, causale and
              // document references.
              this.tab_movcon.values.put("movcon_date",           regcon_date_new);
              this.tab_movcon.values.put("movcon_num",            regcon_num);
              this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
              this.tab_movcon.values.put("movcon_dtcompetenza",   tesdoc.getDateDB("tesdoc_dtcompetenza"));
              this.tab_movcon.values.put("movcon_mastro",         clifor.getInt("clifor_mastro"));
              this.tab_movcon.values.put("movcon_conto",          clifor.getInt("clifor_conto"));
              this.tab_movcon.values.put("movcon_sottoconto",     clifor.getInt("clifor_code"));
              this.tab_movcon.values.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc"));
              this.tab_movcon.values.put("movcon_causconta",      this.causcon.getString("causcon_code"));
              this.tab_movcon.values.put("movcon_doccode",        tesdoc.getString("tesdoc_code"));
              this.tab_movcon.values.put("movcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
              this.tab_movcon.values.put("movcon_docnum",         tesdoc.getInt("tesdoc_num"));
              this.tab_movcon.values.put("movcon_docgroup",       tesdoc.getString("tesdoc_group"));
              this.tab_movcon.values.put("movcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
              this.tab_movcon.values.put("movcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
              this.tab_movcon.values.put("movcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
              this.tab_movcon.values.put("movcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
              this.tab_movcon.values.put("movcon_importo",        impdoc);
              this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
              this.tab_movcon.values.put("movcon_typepartita",    movcon_typepartita);
              this.tab_movcon.values.put("movcon_tipoconto",      tesdoc.getInt("tesdoc_typesogg"));
              this.tab_movcon.values.put("movcon_numgiornale",    new Integer(0));
              this.tab_movcon.values.put("movcon_valcambio",      impdoc_val);
              this.tab_movcon.values.put("movcon_noteriga",       new String(""));
              this.tab_movcon.where.put("movcon_date", regcon_date_new);
              this.tab_movcon.where.put("movcon_num",  regcon_num);
              this.tab_movcon.where.put("movcon_riga", idxrow_movcon);
              ret = this.tab_movcon.insert(Globs.DB_ALL);
              if (!ret) {
                Globs.mexbox(this.context, "Errore", "Errore salvataggio riga soggetto registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }
              //
              // Si aggiornano i progressivi
              //
              ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
              if (!ret) {
                return false;
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.10 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo scrittura contropartite per ritenute d'acconto
              //
              if (!totrite.equals(Globs.DEF_DOUBLE)) {

                //
                // Si raggruppano per conto i totali da scrivere
                //
                ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(0/*Ritenuta d'Acconto*/)) {
                    int trovato = -1;

                    Integer mm = this.tabdoc.getInt("tabdoc_contrritacc_mm");
                    Integer cc = this.tabdoc.getInt("tabdoc_contrritacc_cc");
                    Integer ss = this.tabdoc.getInt("tabdoc_contrritacc_ss");
                    if (!vett_casrit.get(x).getInt("casritmov_mastro").equals(Globs.DEF_INT) && !vett_casrit.get(x).getInt("casritmov_conto").equals(Globs.DEF_INT) && !vett_casrit.get(x).getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
                      mm = vett_casrit.get(x).getInt("casritmov_mastro");
                      cc = vett_casrit.get(x).getInt("casritmov_conto");
                      ss = vett_casrit.get(x).getInt("casritmov_sottoconto");
                    }

                    // There is no break: if duplicates were ever present, the last match would be
                    // the one used.
                    for (int y=0; y < vett.size(); y++) {
                      if (vett.get(y).getInt("casritmov_mastro").equals(mm) && vett.get(y).getInt("casritmov_conto").equals(cc) && vett.get(y).getInt("casritmov_sottoconto").equals(ss)) {
                        trovato = y;
                      }
                    }

                    MyHashMap values = null;
                    if (trovato == -1) {
                      values = new MyHashMap();
                      values.put("casritmov_mastro",    mm);
                      values.put("casritmov_conto",     cc);
                      values.put("casritmov_sottoconto", ss);
                      values.put("casritmov_importo",   vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.add(values);
                    }
                    else {
                      values = vett.get(trovato);
                      values.put("casritmov_importo", values.getDouble("casritmov_importo") + vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.set(trovato, values);
                    }
                  }
                }

                for (int x=0; x < vett.size(); x++) {
                  Double imprite = vett.get(x).getDouble("casritmov_importo");
                  //
                  // Controllo Valuta MOVCON
                  //
                  Double imprite_val = Globs.DEF_DOUBLE;
                  if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                    imprite_val = Globs.DoubleRound(imprite / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                  }
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro", vett.get(x).getInt("casritmov_mastro"));
                  tab_pconti.where.put("pconti_conto", vett.get(x).getInt("casritmov_conto"));
                  tab_pconti.where.put("pconti_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    // A missing account does not stop posting. The row is written with a
                    // placeholder description and checkPconti shows a warning afterwards.
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }

                  // The document references are cleared: only the subject row carries them.
                  this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                  this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                  this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_mastro",         vett.get(x).getInt("casritmov_mastro"));
                  this.tab_movcon.values.put("movcon_conto",          vett.get(x).getInt("casritmov_conto"));
                  this.tab_movcon.values.put("movcon_sottoconto",     vett.get(x).getInt("casritmov_sottoconto"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        imprite);
                  this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                  this.tab_movcon.values.put("movcon_typepartita",    1);
                  this.tab_movcon.values.put("movcon_tipoconto",      2);
                  this.tab_movcon.values.put("movcon_valcambio",      imprite_val);

                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita ritenuta d'acconto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                  check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                  if (!check_pconti) {
                    Globs.mexbox(this.context, "Attenzione", "Contropartita ritenuta d'acconto non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.11 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo per scrittura contropartite merci
              //
              for (int x=0; x < vett_indcont.size(); x++) {

                Double imponettiva = vett_indcont.get(x).getDouble("movmag_imponettiva");

                //
                // Controllo Valuta MOVCON
                //
                Double imponettiva_val = Globs.DEF_DOUBLE;
                if (!imponettiva.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  // Unlike the other rows, the foreign-currency quotient here is not rounded until
                  // it is written below.
                  imponettiva_val = imponettiva / valcambio;
                }

                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",     vett_indcont.get(x).getInt("contrmerci_mm"));
                tab_pconti.where.put("pconti_conto",      vett_indcont.get(x).getInt("contrmerci_cc"));
                tab_pconti.where.put("pconti_sottoconto", vett_indcont.get(x).getInt("contrmerci_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         vett_indcont.get(x).getInt("contrmerci_mm"));
                this.tab_movcon.values.put("movcon_conto",          vett_indcont.get(x).getInt("contrmerci_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     vett_indcont.get(x).getInt("contrmerci_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                // A negative taxable amount is posted as a positive value on the opposite section,
                // the subject's. For example, −50.00 is written as 50.00 in sezione_clifor.
                if (imponettiva.compareTo(Globs.DEF_DOUBLE) < 0/*caso di Imponibile negativo*/) {
                  this.tab_movcon.values.put("movcon_importo",      Globs.DoubleRound(imponettiva * -1, decimali));
                  this.tab_movcon.values.put("movcon_sezione",      sezione_clifor);
                  this.tab_movcon.values.put("movcon_valcambio",    Globs.DoubleRound(imponettiva_val * -1, decimali));
                }
                else {
                  this.tab_movcon.values.put("movcon_importo",      Globs.DoubleRound(imponettiva, decimali));
                  this.tab_movcon.values.put("movcon_sezione",      sezione_contab);
                  this.tab_movcon.values.put("movcon_valcambio",    Globs.DoubleRound(imponettiva_val, decimali));
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);

                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga merce, all'indice di contabilizzazione " + vett_indcont.get(x).get("movmag_indicontab") + ", della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita merci \"" + this.tab_movcon.values.getInt("movcon_mastro") + "-" + this.tab_movcon.values.getInt("movcon_conto") + "-" + this.tab_movcon.values.getInt("movcon_sottoconto") + "\" all'indice di contabilizzazione " + vett_indcont.get(x).get("movmag_indicontab") + ", non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }

                //_____________________________
                //
                // Movimenti Analitici
                //
                if (gestccs != null && pconti != null ) {

                  boolean checkCencosArt = false;
                  if(vett_cencos != null && !vett_cencos.isEmpty()) {
                    for(int c=0; c<vett_cencos.size(); c++) {
                      if(vett_cencos.get(c).getArrayList("vett_cencos") != null && vett_cencos.get(c).getArrayList("vett_cencos").size() > 0) {
                        checkCencosArt = true;
                        break;
                      }
                    }
                  }

                  // Allocation by item: the cost-centre entries whose account matches this row
                  // receive the row's data. This happens only if at least one of them has a
                  // non-empty vett_cencos list.
                  if (this.pardoc != null && this.pardoc.getInt("pardoc_abilcentricosto").equals(0) && checkCencosArt) {
                    for (int y=0; y < vett_cencos.size(); y++) {
                      if (
                        vett_cencos.get(y).getInt("movcon_mastro").equals(this.tab_movcon.values.getInt("movcon_mastro")) &&
                        vett_cencos.get(y).getInt("movcon_conto").equals(this.tab_movcon.values.getInt("movcon_conto")) &&
                        vett_cencos.get(y).getInt("movcon_sottoconto").equals(this.tab_movcon.values.getInt("movcon_sottoconto"))
                      ) {
                        vett_cencos.get(y).putAll(this.tab_movcon.values);
                        vett_cencos.get(y).putAll(pconti);
                        gestccs.add_movcon_row(null, vett_cencos.get(y));
                      }
                    }
                  }
                  else if(this.causcon != null && !this.causcon.getInt("causcon_abilcentricosto").equals(0)){
                    // tutto il resto
                    if(pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4 && !pconti.getString("pconti_ragrcen").isEmpty()) {
                      // A copy is used because tab_movcon.values is changed again by the next row.
                      MyHashMap values = Globs.copy_hashmap(this.tab_movcon.values);
                      values.putAll(pconti);
                      gestccs.add_movcon_row(null, values);
                    }
                  }
                }
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.12 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo scrittura contropartite per cassa previdenziale
              //
              if (!totcass.equals(Globs.DEF_DOUBLE)) {
                //
                // Si raggruppano per conto i totali da scrivere
                //
                ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(1/*Cassa Previdenziale*/)) {

                    int trovato = -1;
                    for (int y=0; y < vett.size(); y++) {
                      if (vett.get(y).getInt("casritmov_mastro").equals(vett_casrit.get(x).getInt("casritmov_mastro")) &&
                          vett.get(y).getInt("casritmov_conto").equals(vett_casrit.get(x).getInt("casritmov_conto")) &&
                          vett.get(y).getInt("casritmov_sottoconto").equals(vett_casrit.get(x).getInt("casritmov_sottoconto"))) {
                        trovato = y;
                      }
                    }

                    MyHashMap values = null;
                    if (trovato == -1) {
                      values = new MyHashMap();
                      values.put("casritmov_mastro",    vett_casrit.get(x).getInt("casritmov_mastro"));
                      values.put("casritmov_conto",     vett_casrit.get(x).getInt("casritmov_conto"));
                      values.put("casritmov_sottoconto", vett_casrit.get(x).getInt("casritmov_sottoconto"));
                      values.put("casritmov_importo",   vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.add(values);
                    }
                    else {
                      values = vett.get(trovato);
                      values.put("casritmov_importo", values.getDouble("casritmov_importo") + vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.set(trovato, values);
                    }
                  }
                }

                for (int x=0; x < vett.size(); x++) {
                  Double impcass = vett.get(x).getDouble("casritmov_importo");
                  //
                  // Controllo Valuta MOVCON
                  //
                  Double impcass_val = Globs.DEF_DOUBLE;
                  if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                    impcass_val = Globs.DoubleRound(impcass / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                  }
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro", vett.get(x).getInt("casritmov_mastro"));
                  tab_pconti.where.put("pconti_conto", vett.get(x).getInt("casritmov_conto"));
                  tab_pconti.where.put("pconti_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
                  this.tab_movcon.values.put("movcon_rifdocnum",  Globs.DEF_INT);
                  this.tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_mastro", vett.get(x).getInt("casritmov_mastro"));
                  this.tab_movcon.values.put("movcon_conto", vett.get(x).getInt("casritmov_conto"));
                  this.tab_movcon.values.put("movcon_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo", impcass);
                  this.tab_movcon.values.put("movcon_sezione", sezione_contab);
                  this.tab_movcon.values.put("movcon_typepartita", 1);
                  this.tab_movcon.values.put("movcon_tipoconto", 2);
                  this.tab_movcon.values.put("movcon_valcambio",      impcass_val);

                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita cassa previdenziale della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                  check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                  if (!check_pconti) {
                    Globs.mexbox(this.context, "Attenzione", "Contropartita cassa previdenziale non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.13 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per gli Omaggi
              //
              if (!tesdoc.getDouble("tesdoc_totomaggi").equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta MOVCON
                //
                Double totomaggi_val = Globs.DEF_DOUBLE;
                if (!tesdoc.getDouble("tesdoc_totomaggi").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  totomaggi_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_totomaggi") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }

                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",     this.tabdoc.getInt("tabdoc_contromaggi_mm"));
                tab_pconti.where.put("pconti_conto",      this.tabdoc.getInt("tabdoc_contromaggi_cc"));
                tab_pconti.where.put("pconti_sottoconto", this.tabdoc.getInt("tabdoc_contromaggi_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contromaggi_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contromaggi_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contromaggi_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_totomaggi"));
                // Free goods are posted on the subject's section. The amount here is not
                // subtracted from impdoc.
                this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      totomaggi_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita omaggi della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita omaggi non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              //
              // Si crea l'eventuale mov. contabile per Arrotondamento/Abbuoni
              //
              if (!tesdoc.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
                Integer sezione_arrot = 0;
                if (sezione_clifor.equals(0)) {
                  if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) < 0) {
                    sezione_arrot = 0;
                  }
                  else if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) > 0) {
                    sezione_arrot = 1;
                  }
                }
                else if (sezione_clifor.equals(1)) {
                  if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) < 0) {
                    sezione_arrot = 1;
                  }
                  else if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) > 0) {
                    sezione_arrot = 0;
                  }
                }
                //
                // Controllo Valuta Movcon
                //
                Double abbuoni_val = Globs.DEF_DOUBLE;
                if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                  abbuoni_val = Globs.DoubleRound( (Math.abs(tesdoc.getDouble("tesdoc_arrotdoc"))) / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                if (sezione_arrot.equals(0)) {
                  //
                  // IN DARE
                  //
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro",     this.causcon.getInt("causcon_contrdareabb_mm"));
                  tab_pconti.where.put("pconti_conto",      this.causcon.getInt("causcon_contrdareabb_cc"));
                  tab_pconti.where.put("pconti_sottoconto", this.causcon.getInt("causcon_contrdareabb_ss"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contrdareabb_mm"));
                  this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contrdareabb_cc"));
                  this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contrdareabb_ss"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        Math.abs(tesdoc.getDouble("tesdoc_arrotdoc")));
                  this.tab_movcon.values.put("movcon_sezione",        0);
                }
                else {
                  //
                  // IN AVERE
                  //
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro",     this.causcon.getInt("causcon_contravereabb_mm"));
                  tab_pconti.where.put("pconti_conto",      this.causcon.getInt("causcon_contravereabb_cc"));
                  tab_pconti.where.put("pconti_sottoconto", this.causcon.getInt("causcon_contravereabb_ss"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contravereabb_mm"));
                  this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contravereabb_cc"));
                  this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contravereabb_ss"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        Math.abs(tesdoc.getDouble("tesdoc_arrotdoc")));
                  this.tab_movcon.values.put("movcon_sezione",        1);
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      abbuoni_val);
                this.tab_movcon.values.put("movcon_noteriga",       Globs.DEF_STRING);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita arrotondamenti della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita arrotondamenti non valida o inesistente nella causale contabile!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.14 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per gli Sconti
              //
              Double imposcontopiede = Globs.DEF_DOUBLE;
              // Type 0 (line discount): only the first rate with a discount is posted. With price
              // types 1 and 3 the amount includes IVA, so it is split out with scorporo first.
              // vett_aliqiva must not be null here.
              if (tesdoc.getInt("tesdoc_scpiedetype").equals(0)) {
                for (int x=0; x < vett_aliqiva.size(); x++) {
                  if (!vett_aliqiva.get(x).getDouble("piede_imposconto").equals(Globs.DEF_DOUBLE)) {
                    imposcontopiede = vett_aliqiva.get(x).getDouble("piede_imposconto");
                    if ( (this.pardoc.getInt("pardoc_typepreziva").equals(1)) || (this.pardoc.getInt("pardoc_typepreziva").equals(3)) ) {
                      if (!vett_aliqiva.get(x).getDouble("piede_perciva").equals(Globs.DEF_DOUBLE)) {
                        imposcontopiede = GlobsBase.scorporo(imposcontopiede, vett_aliqiva.get(x).getDouble("piede_perciva"));
                      }
                    }
                    break;  // si considera solo la prima aliquota con sconto
                  }
                }
              }
              else {
                imposcontopiede = tesdoc.getDouble("tesdoc_scpiedeimpo");
              }
              if (!imposcontopiede.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta MOVCON
                //
                Double imposcontopiede_val = Globs.DEF_DOUBLE;
                if (!imposcontopiede.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  imposcontopiede_val = Globs.DoubleRound(imposcontopiede / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }

                // An account on the document takes priority. Only when the account part is the
                // default value are the document-table accounts used, one account for footer
                // discounts (types 1 and 2) and another for line discounts.
                int mm = tesdoc.getInt("tesdoc_scpiede_mm");
                int cc = tesdoc.getInt("tesdoc_scpiede_cc");
                int ss = tesdoc.getInt("tesdoc_scpiede_ss");
                if (tesdoc.getInt("tesdoc_scpiedetype").equals(1) || tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                  if (mm==Globs.DEF_INT) {
                    mm = this.tabdoc.getInt("tabdoc_contrscotot_mm");
                    cc = this.tabdoc.getInt("tabdoc_contrscotot_cc");
                    ss = this.tabdoc.getInt("tabdoc_contrscotot_ss");
                  }
                }
                else {
                  if (mm==Globs.DEF_INT) {
                    mm = this.tabdoc.getInt("tabdoc_contrsconti_mm");
                    cc = this.tabdoc.getInt("tabdoc_contrsconti_cc");
                    ss = this.tabdoc.getInt("tabdoc_contrsconti_ss");
                  }
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro", mm);
                tab_pconti.where.put("pconti_conto", cc);
                tab_pconti.where.put("pconti_sottoconto", ss);
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         mm);
                this.tab_movcon.values.put("movcon_conto",          cc);
                this.tab_movcon.values.put("movcon_sottoconto",     ss);
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        imposcontopiede);
                this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                // A type-2 discount raised the subject amount, so its row goes on the
                // counter-entry section instead of the subject's section.
                if (tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                  this.tab_movcon.values.put("movcon_sezione",      sezione_contab);
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      imposcontopiede_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita sconti della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita sconti non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.15 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese Accessorie Tot.
              //
              Double speacc = tesdoc.getDouble("tesdoc_speseassic") + tesdoc.getDouble("tesdoc_spesecontras") + tesdoc.getDouble("tesdoc_speseincasso") + tesdoc.getDouble("tesdoc_spesevarie");
              if (!speacc.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double speacc_val = Globs.DEF_DOUBLE;
                if (!speacc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  speacc_val = Globs.DoubleRound(speacc / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspeacc_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspeacc_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeacc_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspeacc_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspeacc_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeacc_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        speacc);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      speacc_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese accessorie della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese accessorie non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.16 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese di Trasporto
              //
              Double spetra = tesdoc.getDouble("tesdoc_spesetrasp");
              if (!spetra.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double spetra_val = Globs.DEF_DOUBLE;
                if (!spetra.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  spetra_val = Globs.DoubleRound(spetra / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspetra_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspetra_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspetra_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspetra_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspetra_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspetra_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        spetra);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      spetra_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese di trasporto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese di trasporto non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.17 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese Escluse
              //
              Double speesc = tesdoc.getDouble("tesdoc_speseescl");
              if (!speesc.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double speesc_val = Globs.DEF_DOUBLE;
                if (!speesc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  speesc_val = Globs.DoubleRound(speesc / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspeesc_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspeesc_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeesc_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspeesc_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspeesc_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeesc_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        speesc);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      speesc_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese escluse della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese escluse non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.18 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per l'Iva
              //
              if (!impiva.equals(Globs.DEF_DOUBLE) && check_regivacomp!=1) {
                //
                // Controllo Valuta Movcon
                //
                Double impiva_val = Globs.DEF_DOUBLE;
                if (!impiva.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  impiva_val = Globs.DoubleRound(impiva / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.causcon.getInt("causcon_contriva_mm"));
                tab_pconti.where.put("pconti_conto",          this.causcon.getInt("causcon_contriva_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.causcon.getInt("causcon_contriva_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contriva_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contriva_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contriva_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        impiva);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      impiva_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita iva della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                // Split payment: the same IVA amount is written a second time on the subject's
                // section, so the IVA row is balanced by the subject.
                if (check_splitpayment) {
                  this.tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita iva della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita iva non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }

              /////////////
              //
              // Aggiornamento PARTITE
              //
              if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab") && this.pardoc.getBoolean("pardoc_flagpartite")) {
                aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 1, false);
              }
              //___________________________
              //
              // Movimenti IVA totali/riga
              //
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.19 = " + Globs.logdf.format(new Date()));
              }
              if (this.tabregiva != null) {
                // A register of type 3 is not accepted for IVA movements. The entry stays without
                // IVA rows and the method still succeeds.
                if (this.tabregiva.getInt("tabregiva_type").equals(3)) {
                  Globs.mexbox(context, "Errore", "Tipo di registro iva errato, i movimenti iva non verranno registrati!", JOptionPane.ERROR_MESSAGE);
                }
                else {
                  //
                  // Test bollato su protocollo iva
                  //
                  boolean check_liquid = false;
                  if (daticont != null && daticont.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(daticont.getDateDB("ivamov_dateregiva"))) {
                    check_liquid = Gest_Cont.check_ivamovliquid(this.conn, this.context, this.gl.applic, null, null, null, daticont.getDateDB("ivamov_dateregiva"), false);
                  }
                  else {
                    check_liquid = Gest_Cont.check_ivamovliquid(this.conn, this.context, this.gl.applic, regcon_codregiva_new, regcon_date_new, regcon_num, null, false);
                  }

                  // IVA rows are written only if the period is not already settled, the
                  // registration is not already printed, and the date/number is not printed.
                  // Otherwise they are skipped silently and the result stays true.
                  if (!check_liquid) {
                    if (!check_ivamovbollato(this.conn, this.context, this.gl.applic, regcon_codregiva_new, regcon_date_new, regcon_num)) {
                      if (check_dtnumivamovbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_codregiva_new, regcon_numregiva_new, false)) {
                        int riga_revcharge = 0;
                        this.tab_ivamov = new DatabaseActions(this.context, this.conn, "ivamov", this.gl.applic);
                        //
                        // Movimenti iva per imponibile e imposta divisi per aliquota
                        //
                        for (int count_aliqiva=0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
                          try  {
                            Integer ivamov_typereg = 0;
                            if (!this.causcon.getInt("causcon_abilintra").equals(0)) {
                              ivamov_typereg = 1;  /*Registrazione Intra*/
                            }
                            else {
                              if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                                ivamov_typereg = 2; /*Registrazione Reverse Charge*/
                              }
                            }
                            //
                            // Normal Data
                            //
                            this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_new);
                            this.tab_ivamov.values.put("ivamov_date", regcon_date_new);
                            this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_new);
                            this.tab_ivamov.values.put("ivamov_numregcon", regcon_num);
                            // IVA rows are numbered from 1 in the same order as vett_aliqiva.
                            this.tab_ivamov.values.put("ivamov_riga", count_aliqiva+1);
                            if (daticont != null && daticont.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(daticont.getDateDB("ivamov_dateregiva"))) {
                              this.tab_ivamov.values.put("ivamov_dateregiva", daticont.getDateDB("ivamov_dateregiva")); //x quando e' cambiato dallo zoom
                            }
                            else if (this.tabregiva.getBoolean("tabregiva_liquidiff")) {
                              Calendar tmpdate = Globs.chartocalendar(regcon_date_new);
                              if (tmpdate != null) {
                                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0/*Mensile*/)) {
                                  tmpdate.add(Calendar.MONTH, 1);
                                }
                                else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1/*Trimestrale*/)) {
                                  tmpdate.add(Calendar.MONTH, 3);
                                }
                                this.tab_ivamov.values.put("ivamov_dateregiva", Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
                              }
                            }
                            else {
                              this.tab_ivamov.values.put("ivamov_dateregiva", regcon_date_new);
                            }
                            this.tab_ivamov.values.put("ivamov_type", this.tabregiva.getInt("tabregiva_type"));
                            this.tab_ivamov.values.put("ivamov_cliforcode", clifor.getInt("clifor_code"));
                            this.tab_ivamov.values.put("ivamov_clifordesc", clifor.getString("clifor_ragsoc"));
                            this.tab_ivamov.values.put("ivamov_doccode", tesdoc.getString("tesdoc_code"));
                            this.tab_ivamov.values.put("ivamov_docdate", tesdoc.getDateDB("tesdoc_date"));
                            this.tab_ivamov.values.put("ivamov_docnum", tesdoc.getInt("tesdoc_num"));
                            this.tab_ivamov.values.put("ivamov_docgroup", tesdoc.getString("tesdoc_group"));
                            this.tab_ivamov.values.put("ivamov_codiva", vett_aliqiva.get(count_aliqiva).getString("piede_aliqiva"));
                            this.tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(vett_aliqiva.get(count_aliqiva).getDouble("piede_imponibile"), Main.gv.decconto));
                            //
                            // Imposta del movimento iva arrotondata ai decimali contabili
                            //
                            this.tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(vett_aliqiva.get(count_aliqiva).getDouble("piede_imposta"), Main.gv.decconto));
                            //
                            // Per le registrazioni intra l'importo documento e' al netto dell'iva
                            //
                            if (ivamov_typereg.equals(1)/*Registrazione Intra*/) {
                              this.tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc") - tesdoc.getDouble("tesdoc_impiva"), Main.gv.decconto));
                            }
                            else {
                              this.tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc"), Main.gv.decconto));
                            }
                            this.tab_ivamov.values.put("ivamov_stambollato", false);
                            this.tab_ivamov.values.put("ivamov_ivasospesa", this.causcon.getInt("causcon_abilfatsosp"));
                            this.tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
                            this.tab_ivamov.values.put("ivamov_typeoper", vett_aliqiva.get(count_aliqiva).getInt("piede_typeoper"));
                            this.tab_ivamov.values.put("ivamov_typereg", ivamov_typereg);
                            this.tab_ivamov.values.put("ivamov_compreg", false);
                            this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_new);
                            this.tab_ivamov.where.put("ivamov_date", regcon_date_new);
                            this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_new);
                            this.tab_ivamov.where.put("ivamov_numregcon", regcon_num);
                            this.tab_ivamov.where.put("ivamov_riga", count_aliqiva+1);
                            //____________________________________________________
                            //
                            // Controllo per zeri imponibile e imposta su riga IVA
                            //
                            if (this.tab_ivamov.values.getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE) && this.tab_ivamov.values.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
                              Globs.mexbox(this.context, "Attenzione", "Nella riga n. " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva non risultano inseriti imponibile e/o imposta.", JOptionPane.WARNING_MESSAGE);
                            }
                            ret = this.tab_ivamov.insert(Globs.DB_ALL);
                            if (!ret) {
                              Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + (count_aliqiva+1) + " dei movimenti iva!", JOptionPane.ERROR_MESSAGE);
                              return false;
                            }
                            // Compensation row: the same values are inserted again under the
                            // compensation register with the inverse subject and compreg true.
                            // Reverse charge copies only the reverse-charge rates and numbers them
                            // with its own counter; intra copies every rate and keeps its original
                            // row number.
                            if (check_regivacomp != 0 && clifor_inv != null) {
                              if (this.causcon.getInt("causcon_abilintra").equals(0)) {
                                if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                                  this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
                                  this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);
                                  this.tab_ivamov.values.put("ivamov_riga", ++riga_revcharge);
                                  this.tab_ivamov.values.put("ivamov_type", this.tabregiva_comp.getInt("tabregiva_type"));
                                  this.tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
                                  this.tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));
                                  this.tab_ivamov.values.put("ivamov_typereg", 2);
                                  this.tab_ivamov.values.put("ivamov_compreg", true);
                                  this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_comp);
                                  this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_comp);
                                  this.tab_ivamov.where.put("ivamov_riga", riga_revcharge);
                                  ret = this.tab_ivamov.insert(Globs.DB_ALL);
                                  if (!ret) {
                                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                  }
                                  // The compensation protocol is saved again for every copied row.
                                  // The number does not change, so this just repeats the same
                                  // save.
                                  ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_comp);
                                  if (!ret) {
                                    Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                  }
                                }
                              }
                              else {
                                this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
                                this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);
                                this.tab_ivamov.values.put("ivamov_riga", count_aliqiva+1);
                                this.tab_ivamov.values.put("ivamov_type", this.tabregiva_comp.getInt("tabregiva_type"));
                                this.tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
                                this.tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));
                                this.tab_ivamov.values.put("ivamov_typereg", 1);
                                this.tab_ivamov.values.put("ivamov_compreg", true);
                                this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_comp);
                                this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_comp);
                                this.tab_ivamov.where.put("ivamov_riga", count_aliqiva+1);
                                ret = this.tab_ivamov.insert(Globs.DB_ALL);
                                if (!ret) {
                                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                  return false;
                                }
                                ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_comp);
                                if (!ret) {
                                  Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                  return false;
                                }
                              }
                            }
                          }
                          catch (Exception e) {
                            Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                            return false;
                          }
                        }
                        if (check_regivacomp != 0 && clifor_inv != null) {
                          Globs.mexbox(this.context, "Informazione", "Salvataggio movimenti iva nel registro di compensazione eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
                        }
                        //
                        // Si aggiorna il progressivo del protocollo Iva
                        //
                        ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_new);
                        if (!ret) {
                          Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva!", JOptionPane.ERROR_MESSAGE);
                          return false;
                        }
                      }
                    }
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.20 = " + Globs.logdf.format(new Date()));
              }

              // The cost-centre movements are written last, using the row data collected above,
              // once the ledger rows exist.
              if(gestccs != null) {
                gestccs.scrivi_movimenti(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, gestccs.vett_cencos);
              }
    }
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 4 = " + Globs.logdf.format(new Date()));
    }

    // Collection/payment part: runs only when the document records a paid amount. Receipts
    // (scontrino) and documents generated from another document are skipped with true.
    if (!tesdoc.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE)) {
      if (tesdoc.getBoolean("tesdoc_checkscontrino")) {
        return true;
      }
      if (!tesdoc.getString("tesdoc_gendoccode").isEmpty()) {
        return true;
      }
      //
      // Si legge la causale contabile dell'incasso generato
      //
      MyHashMap causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, tesdoc.getString("tesdoc_causcontainc")));
      if (causcon_inc == null) {
        causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, this.tabdoc.getString("tabdoc_codecauscon")));
      }
      // A collection causale that carries an IVA register is replaced by its linked causale, or
      // rejected when it has none. Only causali without a register can post the collection.
      if (causcon_inc != null && !causcon_inc.getString("causcon_codregiva").isEmpty()) {
        if (!causcon_inc.getString("causcon_causcoll").isEmpty()) {
          causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, causcon_inc.getString("causcon_causcoll")));
        }
        else {
          causcon_inc = null;
        }
      }
      if (causcon_inc != null && causcon_inc.getString("causcon_codregiva").isEmpty()) {
        //
        // Serve per stabilire se importi nel movimento cliente e cassa previdenziale devono essere DARE o AVERE
        //
        Integer sezione_clifor = 0;
        Integer sezione_contab = 0;
        // The sections here are the reverse of the invoice: a collection credits the subject that
        // the invoice debited.
        if (this.causmag.getInt("causmag_typesogg").equals(0)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            sezione_clifor = 0;
            sezione_contab = 1;
          }
          else {
            sezione_clifor = 1;
            sezione_contab = 0;
          }
        }
        else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            sezione_clifor = 1;
            sezione_contab = 0;
          }
          else {
            sezione_clifor = 0;
            sezione_contab = 1;
          }
        }
        else {
          Globs.mexbox(this.context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
          return true;
        }

        Integer imppag_mm = tesdoc.getInt("tesdoc_imppag_mm");
        Integer imppag_cc = tesdoc.getInt("tesdoc_imppag_cc");
        Integer imppag_ss = tesdoc.getInt("tesdoc_imppag_ss");

        // Account priority for cash/bank: the document, then the document table, then the causale
        // counter-entry on the cash side.
        if (
          imppag_mm.equals(Globs.DEF_INT) &&
          imppag_cc.equals(Globs.DEF_INT) &&
          imppag_ss.equals(Globs.DEF_INT)
        ) {
          imppag_mm = this.tabdoc.getInt("tabdoc_contrincass_mm");
          imppag_cc = this.tabdoc.getInt("tabdoc_contrincass_cc");
          imppag_ss = this.tabdoc.getInt("tabdoc_contrincass_ss");
        }
        //
        // Se non e' stato impostato ne' in documento ne' in tabdoc il conto incasso/pagamento
        // si prende la controparte sotto la causale contabile
        //
        if (
          imppag_mm.equals(Globs.DEF_INT) &&
          imppag_cc.equals(Globs.DEF_INT) &&
          imppag_ss.equals(Globs.DEF_INT)
        ) {
          if (sezione_contab.equals(0)) {
            imppag_mm = causcon_inc.getInt("causcon_contrdare_mm");
            imppag_cc = causcon_inc.getInt("causcon_contrdare_cc");
            imppag_ss = causcon_inc.getInt("causcon_contrdare_ss");
          }
          else if (sezione_contab.equals(1)) {
            imppag_mm = causcon_inc.getInt("causcon_contravere_mm");
            imppag_cc = causcon_inc.getInt("causcon_contravere_cc");
            imppag_ss = causcon_inc.getInt("causcon_contravere_ss");
          }
        }

        //__________________________________________________________
        //
        // Si legge la testata di incasso della registrazione
        //
        regcon_date_old = tesdoc.getDateDB("tesdoc_dtregconinc");

        if (Globs.checkNullEmptyDate(regcon_date_old)) {
          regcon_date_old = tesdoc.getDateDB("tesdoc_dtregcon");
        }
        if (Globs.checkNullEmptyDate(regcon_date_old)) {
          regcon_date_old = tesdoc.getDateDB("tesdoc_date");
        }

        regcon_date_new = daticont.getDateDB("tesdoc_dtregconinc"); //x quando e' cambiato dallo zoom
        if (Globs.checkNullEmptyDate(regcon_date_new)) {
          regcon_date_new = regcon_date_old;
        }

        regcon_num = tesdoc.getInt("tesdoc_numregconinc");

        boolean check_oldcampi = false;
        //
        // Senza causale con registro iva si riusano gli estremi della registrazione contabile gia' presenti in testata
        //
        if (
          (this.causcon == null || this.causcon.getString("causcon_codregiva").isEmpty())
          &&
          (
            !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtregcon")) &&
            !Globs.checkNullZero(tesdoc.getInt("tesdoc_numregcon"))
          )
        ) {
          regcon_date_old  = tesdoc.getDateDB("tesdoc_dtregcon");
          regcon_date_new  = regcon_date_old;
          regcon_num       = tesdoc.getInt("tesdoc_numregcon");
          check_oldcampi   = true;
        }
        //____________________________________________________________________________________
        this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic, false, false, false);
        this.tab_regcon.where.put("regcon_date", regcon_date_new);
        this.tab_regcon.where.put("regcon_num",  regcon_num);
        MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(this.tab_regcon.select());
        if (tmp_regcon == null) {
          if (regcon_num.equals(Globs.DEF_INT)) {
            regcon_num = -1;
            //
            // Si legge l'anagrafica azienda per verificare e attivare il numero protocollo prima nota
            //
            if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
              Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            //________________
            //
            // CONTROLLO LOCK
            //
            chiavelock_pnota = "tabprot" + Globs.AZIENDA.getString("azienda_protnota") + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
            // Here the lock is checked and then taken without testing the result, unlike the retry
            // loop on setLockDB used for the main part.
            MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
            while (lock != null) {
              String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
              Object[] btn = {Lang.traduci("    Riprova    ")};
              int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
              if (retmsg != 0) {
                return false;
              }
              lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
            }
            //
            // Si blocca il protocollo prima nota
            //
            Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
            //________________________________
            //
            // FINE CONTROLLO LOCK PROTOCOLLO
            //
            MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
            if (tabprot == null) {
              Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
              Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            regcon_num = tabprot.getInt("tabprot_currprotint");
            if (!getNumPnotaLibero(this.conn, regcon_date_new, regcon_num)) {
              regcon_num = getLastNumPnota(this.conn, regcon_date_new);
            }
          }
        }
        //
        // Si prendono codmast, conto, sottoconto e descrizione del cliente/fornitore
        //
        if (clifor==null) {
          DatabaseActions tab_clifor = new DatabaseActions(this.context, this.conn, "clifor", this.gl.applic);
          tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
          tab_clifor.where.put("clifor_code",     tesdoc.getInt("tesdoc_cliforcode"));
          clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
        }
        //_____________________________________________________
        //
        // Test bollato su data e numero protocollo prima nota
        //
        ret = Gest_Cont.check_dtnummovconbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, true);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          return true;
        }
        //_______________________________________________________________________________________________
        //
        // Si esegue l'operazione di annullamento con successiva creazione della registrazione contabile
        //
        ret = annulla_cont(this.conn, this.context, this.gl, regcon_date_old, regcon_num, null, null, false, true, false, false);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          return false;
        }
        //
        // Controllo Valuta TESDOC
        //
        Double valcambio = tesdoc.getDouble("tesdoc_valcambiodoc");
        Integer decimali = Main.gv.decconto;

        //__________________________________________
        //
        // Operazioni tabella REGCON (Testata Registrazione)
        //
        this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic);
        this.tab_regcon.values.put("regcon_date",           regcon_date_new);
        this.tab_regcon.values.put("regcon_num",            regcon_num);
        // The competence date equals the registration date, not the document's competence date.
        this.tab_regcon.values.put("regcon_dtcompetenza",   tab_regcon.values.getDateDB("regcon_date"));
        this.tab_regcon.values.put("regcon_causconta",      causcon_inc.getString("causcon_code"));
        this.tab_regcon.values.put("regcon_doccode",        tesdoc.getString("tesdoc_code"));
        this.tab_regcon.values.put("regcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
        this.tab_regcon.values.put("regcon_docnum",         tesdoc.getInt("tesdoc_num"));
        this.tab_regcon.values.put("regcon_docgroup",       tesdoc.getString("tesdoc_group"));
        this.tab_regcon.values.put("regcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
        this.tab_regcon.values.put("regcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
        this.tab_regcon.values.put("regcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
        this.tab_regcon.values.put("regcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
        this.tab_regcon.values.put("regcon_valutadoc",      tesdoc.getString("tesdoc_valutadoc"));
        this.tab_regcon.values.put("regcon_valcambiodoc",   tesdoc.getDouble("tesdoc_valcambiodoc"));
        this.tab_regcon.values.put("regcon_dtvalutadoc",    null);
        this.tab_regcon.values.put("regcon_note",           Globs.DEF_STRING);
        this.tab_regcon.values.put("regcon_utlastagg",      tesdoc.getString("tesdoc_utlastagg"));
        this.tab_regcon.values.put("regcon_dtlastagg",      Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        this.tab_regcon.where.put("regcon_date", this.tab_regcon.values.getDateDB("regcon_date"));
        this.tab_regcon.where.put("regcon_num",  this.tab_regcon.values.getInt("regcon_num"));
        ret = this.tab_regcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //__________________________________________
        //
        // Operazioni tabella TESDOC (Testata Documento)
        //
        tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
        tab_tesdoc.values.put("tesdoc_causcontainc", causcon_inc.getString("causcon_code"));
        // The cash account is saved on the document only when the user left it empty, so an
        // account chosen by hand is never overwritten.
        if (
          tesdoc.getInt("tesdoc_imppag_mm").equals(Globs.DEF_INT) &&
          tesdoc.getInt("tesdoc_imppag_cc").equals(Globs.DEF_INT) &&
          tesdoc.getInt("tesdoc_imppag_ss").equals(Globs.DEF_INT)
        ) {
          tab_tesdoc.values.put("tesdoc_imppag_mm", imppag_mm);
          tab_tesdoc.values.put("tesdoc_imppag_cc", imppag_cc);
          tab_tesdoc.values.put("tesdoc_imppag_ss", imppag_ss);
        }

        tab_tesdoc.values.put("tesdoc_dtregconinc",      regcon_date_new);
        tab_tesdoc.values.put("tesdoc_numregconinc",     regcon_num);

        // The collection now owns the old registration number, so the main accounting references
        // are cleared to stop a later save from cancelling it twice.
        if (check_oldcampi) {
          tab_tesdoc.values.put("tesdoc_causconta",          Globs.DEF_STRING);
          tab_tesdoc.values.put("tesdoc_dtcompetenza",       Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_dtregcon",           Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_numregcon",          Globs.DEF_INT);
        }

        tab_tesdoc.where.put("tesdoc_code",     tesdoc.getString("tesdoc_code"));
        tab_tesdoc.where.put("tesdoc_date",     tesdoc.getDateDB("tesdoc_date"));
        tab_tesdoc.where.put("tesdoc_num",      tesdoc.getInt("tesdoc_num"));
        tab_tesdoc.where.put("tesdoc_group",    tesdoc.getString("tesdoc_group"));
        tab_tesdoc.where.put("tesdoc_typesogg", tesdoc.getInt("tesdoc_typesogg"));
        tab_tesdoc.where.put("tesdoc_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
        if (!tab_tesdoc.update()) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio estremi contabili di incasso nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //_________________________________________
        //
        // Si aggiorna il progressivo del protocollo prima nota
        //
        ret = Tabprot.setLastProt(this.context, this.conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_num, true);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Rilascio del lock al protocollo prima nota
        //
        Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
        //________________________________________________________
        //
        // Operazioni tabella MOVCON (Movimenti Soggetti)
        //
        Integer idxrow_movcon = 0;

        if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagpartite")) {
          aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 0, false);
        }

        String str_doc   = " " + tesdoc.getString("tesdoc_rifdoccode") + " n. " + tesdoc.getInt("tesdoc_rifdocnum") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_rifdocdate"));
        String str_incass = "Incasso" + str_doc;
        String str_pagam  = "Pagamento" + str_doc;

        //
        // Tipo partita della riga cliente/fornitore
        //
        Integer movcon_typepartita = 0;
        if (tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE)) {
          movcon_typepartita = 1;
        }

        //
        // Controllo Valuta MOVCON
        //
        Double impdoc_val = Globs.DEF_DOUBLE;
        if (!tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
          impdoc_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
        }

        this.tab_movcon = new DatabaseActions(this.context, this.conn, "movcon", this.gl.applic);
        this.tab_movcon.values.put("movcon_date",           tab_regcon.values.getDateDB("regcon_date"));
        this.tab_movcon.values.put("movcon_num",            tab_regcon.values.getInt("regcon_num"));
        this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
        this.tab_movcon.values.put("movcon_dtcompetenza",   tab_movcon.values.getDateDB("movcon_date"));
        this.tab_movcon.values.put("movcon_mastro",         clifor.getInt("clifor_mastro"));
        this.tab_movcon.values.put("movcon_conto",          clifor.getInt("clifor_conto"));
        this.tab_movcon.values.put("movcon_sottoconto",     clifor.getInt("clifor_code"));
        this.tab_movcon.values.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc"));
        this.tab_movcon.values.put("movcon_causconta",      tab_regcon.values.getString("regcon_causconta"));
        this.tab_movcon.values.put("movcon_doccode",        tesdoc.getString("tesdoc_code"));
        this.tab_movcon.values.put("movcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
        this.tab_movcon.values.put("movcon_docnum",         tesdoc.getInt("tesdoc_num"));
        this.tab_movcon.values.put("movcon_docgroup",       tesdoc.getString("tesdoc_group"));
        this.tab_movcon.values.put("movcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
        this.tab_movcon.values.put("movcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
        this.tab_movcon.values.put("movcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
        this.tab_movcon.values.put("movcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
        this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_imppag"));
        this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
        this.tab_movcon.values.put("movcon_typepartita",    movcon_typepartita);
        this.tab_movcon.values.put("movcon_tipoconto",      tesdoc.getInt("tesdoc_typesogg"));
        this.tab_movcon.values.put("movcon_numgiornale",    new Integer(0));
        this.tab_movcon.values.put("movcon_valcambio",      impdoc_val);
        if (this.causmag.getInt("causmag_typesogg").equals(0)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            this.tab_movcon.values.put("movcon_noteriga",       str_pagam);
          }
          else {
            this.tab_movcon.values.put("movcon_noteriga",       str_incass);
          }
        }
        else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            this.tab_movcon.values.put("movcon_noteriga",       str_incass);
          }
          else {
            this.tab_movcon.values.put("movcon_noteriga",       str_pagam);
          }
        }
        this.tab_movcon.where.put("movcon_date", regcon_date_new);
        this.tab_movcon.where.put("movcon_num",  regcon_num);
        this.tab_movcon.where.put("movcon_riga", idxrow_movcon);
        ret = this.tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.mexbox(this.context, "Errore", "Errore salvataggio riga soggetto per incasso registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Si aggiornano i progressivi
        //
        ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
        if (!ret) {
          return false;
        }
        //
        // Controllo Valuta MOVCON
        //
        Double imppag_val = Globs.DEF_DOUBLE;
        if (!tesdoc.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
          imppag_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_imppag") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
        }

        DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
        tab_pconti.where.put("pconti_mastro",     imppag_mm);
        tab_pconti.where.put("pconti_conto",      imppag_cc);
        tab_pconti.where.put("pconti_sottoconto", imppag_ss);
        MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
        if (pconti == null) {
          pconti = new MyHashMap();
          pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
        }
        this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
        this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
        this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
        this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
        this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
        this.tab_movcon.values.put("movcon_mastro",         imppag_mm);
        this.tab_movcon.values.put("movcon_conto",          imppag_cc);
        this.tab_movcon.values.put("movcon_sottoconto",     imppag_ss);
        this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
        this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_imppag"));
        this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
        this.tab_movcon.values.put("movcon_typepartita",    1);
        this.tab_movcon.values.put("movcon_tipoconto",      2);
        this.tab_movcon.values.put("movcon_valcambio",      imppag_val);
        ret = this.tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita incasso della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Si aggiornano i progressivi
        //
        ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
        if (!ret) {
          return false;
        }
        check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
        if (!check_pconti) {
          Globs.mexbox(this.context, "Attenzione", "Contropartita incasso non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
        }

        //
        // Aggiornamento PARTITE
        //
        if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab") && this.pardoc.getBoolean("pardoc_flagpartite")) {
          aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 1, false);
        }
      }
      else {
        Globs.mexbox(this.context, "Attenzione", "Causale contabile inesistente o non valida, non verr\u00e0 eseguita nessuna registrazione contabile di incasso.", JOptionPane.WARNING_MESSAGE);
        return true;
      }
    }
    else if (!Globs.checkNullEmptyDate(daticont.getDateDB("tesdoc_dtregconinc"))) {  //x quando e' cambiato dallo zoom
      if (!Globs.checkNullZero(daticont.getInt("tesdoc_numregconinc"))) {
        ret = annulla_cont(this.conn, this.context, this.gl, daticont.getDateDB("tesdoc_dtregconinc"), daticont.getInt("tesdoc_numregconinc"), null, null, false, true, false, false);
        if (ret) {
          tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
          tab_tesdoc.values.put("tesdoc_causcontainc", Globs.DEF_STRING);
          tab_tesdoc.values.put("tesdoc_dtregconinc", Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_numregconinc", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_mm", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_cc", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_ss", Globs.DEF_INT);
          tab_tesdoc.where.put("tesdoc_code",     tesdoc.getString("tesdoc_code"));
          tab_tesdoc.where.put("tesdoc_date",     tesdoc.getDateDB("tesdoc_date"));
          tab_tesdoc.where.put("tesdoc_num",      tesdoc.getInt("tesdoc_num"));
          tab_tesdoc.where.put("tesdoc_group",    tesdoc.getString("tesdoc_group"));
          tab_tesdoc.where.put("tesdoc_typesogg", tesdoc.getInt("tesdoc_typesogg"));
          tab_tesdoc.where.put("tesdoc_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
          if (!tab_tesdoc.update()) {
            Globs.mexbox(this.context, "Errore", "Errore pulizia estremi contabili di incasso nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        else {
          Globs.mexbox(this.context, "Attenzione", "Errore annullamento registrazione contabile di incasso del documento!", JOptionPane.WARNING_MESSAGE);
        }
      }
    }
    if (check_time) {
      System.out.println("salva_cont_magazz() FINE = " + Globs.logdf.format(new Date()));
    }
    // Returns the last ret, which on the normal path is the result of the last check or write.
    return ret;
  }
}
