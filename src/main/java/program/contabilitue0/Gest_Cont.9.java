package program.contabilitue0;

import java.awt.Component;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Writes accounting entries (header in regcon, rows in movcon) for collections and payments of
 * customer or supplier documents, reusing tab_regcon and tab_movcon so the caller can read the
 * last values written.
 */
public class Gest_Cont {

  private Connection conn = null;
  private Component context = null;
  private Gest_Lancio gl = null;
  
  public DatabaseActions tab_regcon = null;
  public DatabaseActions tab_movcon = null;
  
  /**
   * Registra in prima nota l'incasso/pagamento dei documenti passati
   */
  public boolean incpag_doc(ArrayList<MyHashMap> vett_docs, String regcon_date, String note, String causcon_code, Integer clifor_type, Double spese, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss, boolean aggriftesdoc) {
    
    boolean ret = true;
    String chiavelock_pnota = Globs.DEF_STRING;
    
    // Checked before any lookup, since the code is used as a key.
    if (causcon_code == null) {
      Globs.mexbox(context, "Attenzione", "Causale contabile non valida o inesistente!", 2);
      return false;
    }
    
    // Null spese counts as none; later tests compare with DEF_DOUBLE.
    if (spese == null)
      spese = Globs.DEF_DOUBLE;
    
    // Prende la causale 
    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
    // A code that does not exist fails here, before anything is locked.
    if (causcon == null) {
      Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", 2);
      return false;
    }
    
    // Se le contropartite non sono passate le prende dalla causale contabile
    if (contrpar_mm == null)
      contrpar_mm = Globs.DEF_INT;
    if (contrpar_cc == null)
      contrpar_cc = Globs.DEF_INT;
    if (contrpar_ss == null)
      contrpar_ss = Globs.DEF_INT;
    
    // The causale accounts are used only when all three counterpart parts are empty. Customers
    // take the debit counterpart and suppliers the credit one. Any other type keeps empty values,
    // which the check below rejects.
    if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
      if (clifor_type.equals(Clifor.TYPE_CLI)) {
        contrpar_mm = causcon.getInt("causcon_contrdare_mm");
        contrpar_cc = causcon.getInt("causcon_contrdare_cc");
        contrpar_ss = causcon.getInt("causcon_contrdare_ss");
      }
      else if (clifor_type.equals(Clifor.TYPE_FOR)) {
        contrpar_mm = causcon.getInt("causcon_contravere_mm");
        contrpar_cc = causcon.getInt("causcon_contravere_cc");
        contrpar_ss = causcon.getInt("causcon_contravere_ss");
      }
    }
    
    if (GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true) == false) {
      Globs.mexbox(context, "Attenzione", "Contropartita (" +contrpar_mm+ " - " +contrpar_cc+ " - " +contrpar_ss+ ") non valida o inesistente!", 2);
      return false;
    }
    // The expense account is checked before any write, so missing setup stops the whole
    // registration.
    if (spese.equals(Globs.DEF_DOUBLE) == false) {
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Inserire il conto delle spese nella contropartita merci/servizi della tabella delle causali contabili.", 2);
        return false;
      }
    }
    
    // Controlla se ci sono abbuoni e verifica le contropartite
    for (int x = 0; x < vett_docs.size(); x++) {
      if (vett_docs.get(x).getBoolean("incpag_abbuono") == false)
        continue;
      
      // Both allowance accounts are required, since the sign of the total is not known until all
      // rows are summed.
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdareabb_mm"), causcon.getInt("causcon_contrdareabb_cc"), causcon.getInt("causcon_contrdareabb_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili.", 2);
        return false;
      }
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravereabb_mm"), causcon.getInt("causcon_contravereabb_cc"), causcon.getInt("causcon_contravereabb_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili.", 2);
        return false;
      }
      break;
    }
    
    // Se la data è nulla prende quella corrente
    if (Globs.checkNullEmptyDate(regcon_date))
      regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
      
    Integer regcon_num = Globs.DEF_INT;             // Numero registrazione nel datastore
    Integer idxrow_movcon = Globs.DEF_INT;          // Numero riga nel datastore
    Double acc_abbuono = Globs.DEF_DOUBLE;          // Accumula l'importo degli abbuoni (sia in dare che in avere insieme)
    Double acc_importo = Globs.DEF_DOUBLE;          // Accumula gli importi di tutte le righe dei soggetti

    if (regcon_num.equals(Globs.DEF_INT)) {
      // Blocca l'accesso al protocollo prima-nota
      chiavelock_pnota = "tabprot" +Globs.AZIENDA.getString("azienda_protnota") +Globs.getCampoData(1, regcon_date);
      
      // Retries as long as another operator holds the journal protocol lock. The only button is
      // Retry, so any other result, such as closing the dialog, aborts before anything is written.
      for(MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota); lock != null; lock = Globs.DB.isLockDB(conn, chiavelock_pnota)) {
        String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore: ") +lock.getString("lockrec_mexinfo") +"\n\n";
        final Object[] btn = {Lang.traduci("    Riprova    ")};
        int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
        if (retmsg != 0)
          return false;
      }      
      // The lock is held from here until the protocol counter is saved. Every exit in between must
      // free it, which is why each early return below calls freeLockDB.
      Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
        
      MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), null);
      // If no protocol is found, the lock is freed before returning, since nothing will be
      // written.
      if (tabprot == null) {
        Globs.DB.freeLockDB(conn, chiavelock_pnota);
        Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", 2);
        return false;
      }
      regcon_num = tabprot.getInt("tabprot_currprotint");
    }
    
    // If the number taken from the protocol is already used for this date, the one from
    // getLastNumPnota is used instead.
    if (getNumPnotaLibero(conn, regcon_date, regcon_num) == false)
      regcon_num = getLastNumPnota(conn, regcon_date);
    
    // Only customers and suppliers can be registered; any other type frees the lock and stops.
    Integer sezione_clifor = 0;
    Integer sezione_contab = 0;
    if (clifor_type.equals(Clifor.TYPE_CLI)) {
      sezione_clifor = 1;
      sezione_contab = 0;
    }
    else if (clifor_type.equals(Clifor.TYPE_FOR)) {
      sezione_clifor = 0;
      sezione_contab = 1;
    }
    else {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", 2);
      return false;
    }
    
    // Aggiunge i dati alla tabella RegCon
    if (Globs.checkNullEmpty(note) == false) {
      if (note.length() > 128)
        note = note.substring(0, 127);
    }
    tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
    tab_regcon.values.put("regcon_date", regcon_date);
    tab_regcon.values.put("regcon_num", regcon_num);
    tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
    tab_regcon.values.put("regcon_causconta", causcon_code);
    tab_regcon.values.put("regcon_doccode", null);
    tab_regcon.values.put("regcon_docdate", null);
    tab_regcon.values.put("regcon_docnum", null);
    tab_regcon.values.put("regcon_docgroup", null);
    tab_regcon.values.put("regcon_rifdoccode", null);
    tab_regcon.values.put("regcon_rifdocdate", null);
    tab_regcon.values.put("regcon_rifdocnum", null);
    tab_regcon.values.put("regcon_rifdocgroup", null);
    tab_regcon.values.put("regcon_codregiva", null);
    tab_regcon.values.put("regcon_protregiva", null);
    tab_regcon.values.put("regcon_numregiva", null);
    tab_regcon.values.put("regcon_valutadoc", null);
    tab_regcon.values.put("regcon_valcambiodoc", null);
    tab_regcon.values.put("regcon_dtvalutadoc", null);
    tab_regcon.values.put("regcon_note", note);
    tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
    tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

    tab_regcon.where.put("regcon_date", regcon_date);
    tab_regcon.where.put("regcon_num", regcon_num);

    // Inserisce il record registrazione contabile
    ret = tab_regcon.insert(Globs.DB_ALL);
    if (ret == false) {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", 0);
      return false;
    }

    // Aggiorna il progressivo prima nota
    ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
    if (ret == false) {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", 0);
      return false;
    }
    // Rows below are written without the lock; the header already reserves date and number.
    Globs.DB.freeLockDB(conn, chiavelock_pnota);
    
    tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
    for (int x = 0; x < vett_docs.size(); x++) {
      // Trova l'importo degli abbuoni 
      MyHashMap values = vett_docs.get(x);
      
      // Allowance per document, as paid minus recorded for customers and recorded minus paid for
      // suppliers. Example: customer saldo 100, importo 98 gives +2. The subject row then carries
      // 98 while acc_importo still adds 100, so the 2 allowance row closes the gap.
      if (values.containsKey("incpag_abbuono")) {
        if (values.getBoolean("incpag_abbuono")) {
          if (clifor_type.equals(Clifor.TYPE_CLI))
            acc_abbuono += (values.getDouble("incpag_saldo") - values.getDouble("movcon_importo"));
          else if (clifor_type.equals(Clifor.TYPE_FOR))
            acc_abbuono += (values.getDouble("movcon_importo") - values.getDouble("incpag_saldo"));
        }
      }
      
      // The full paid amount is added even for allowance documents, to balance against the reduced
      // row amount.
      acc_importo += values.getDouble("incpag_saldo");

      // Descrizione del documento di riferimento per la nota della riga
      String str_doc = " " +values.getString("movcon_rifdoccode")+ " n. " +Globs.getDocNum(values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), values.getInt("movcon_sottoconto")) + " del " +Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("movcon_rifdocdate"));
      String str_incass = "Incasso" +str_doc;
      String str_pagam = "Pagamento" +str_doc;
      
      Double impdoc_val = Globs.DEF_DOUBLE;

      tab_movcon.values.put("movcon_date", regcon_date);
      tab_movcon.values.put("movcon_num", regcon_num);
      // Rows are numbered consecutively by pre-increment. Effects and the where clause use the
      // same idxrow_movcon, so they point at this row.
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);

      // Riporta gli estremi della registrazione contabile nel documento e nei suoi effetti
      values.put("regcon_date", regcon_date);
      values.put("regcon_num", regcon_num);
      ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) values.getArrayList("vett_effett");

      if (vett_effett != null) {
        for (int y = 0; y < values.getArrayList("vett_effett").size(); y++) {
          // When the causale enables unpaid items, every effect is marked unpaid (1) with this
          // registration and the expenses. Otherwise an effect in state 0 gets its accounting
          // references, and one in state 1 moves to 2 with collection references. Other states are
          // left unchanged.
          if (causcon.getInt("causcon_abilinsoluti").equals(0) == false) {
            vett_effett.get(y).put("effett_effetinsol", 1);
            vett_effett.get(y).put("effett_dtreginsol", regcon_date);
            vett_effett.get(y).put("effett_numreginsol", regcon_num);
            vett_effett.get(y).put("effett_rigreginsol", idxrow_movcon);
            vett_effett.get(y).put("effett_speseinsol", spese);
          }
          else {
            if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
              vett_effett.get(y).put("effett_dtcontab", regcon_date);
              vett_effett.get(y).put("effett_numcontab", regcon_num);
              vett_effett.get(y).put("effett_rigcontab", idxrow_movcon);
            }
            else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
              vett_effett.get(y).put("effett_effetinsol", 2);
              vett_effett.get(y).put("effett_dtincassins", regcon_date);
              vett_effett.get(y).put("effett_numincassins", regcon_num);
              vett_effett.get(y).put("effett_rigincassins", idxrow_movcon);
            }
          }
        }
      }
      
      tab_movcon.values.put("movcon_dtcompetenza", regcon_date);

      tab_movcon.values.put("movcon_mastro", values.getInt("movcon_mastro"));
      tab_movcon.values.put("movcon_conto", values.getInt("movcon_conto"));
      tab_movcon.values.put("movcon_sottoconto", values.getInt("movcon_sottoconto"));
      tab_movcon.values.put("movcon_descsottoconto", values.getString("movcon_descsottoconto"));
      tab_movcon.values.put("movcon_causconta", causcon_code);
      tab_movcon.values.put("movcon_doccode", values.getString("movcon_doccode"));
      tab_movcon.values.put("movcon_docdate", values.getDateDB("movcon_docdate"));
      tab_movcon.values.put("movcon_docnum", values.getInt("movcon_docnum"));
      tab_movcon.values.put("movcon_docgroup", values.getString("movcon_docgroup"));
      tab_movcon.values.put("movcon_rifdoccode", values.getString("movcon_rifdoccode"));
      tab_movcon.values.put("movcon_rifdocdate", values.getDateDB("movcon_rifdocdate"));
      tab_movcon.values.put("movcon_rifdocnum", values.getInt("movcon_rifdocnum"));
      tab_movcon.values.put("movcon_rifdocgroup", values.getString("movcon_rifdocgroup"));
      if (values.containsKey("incpag_abbuono")) {
        if (values.getBoolean("incpag_abbuono"))
          tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("movcon_importo")));
        else
          tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("incpag_saldo")));
      }
      else
        tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("incpag_saldo")));

      // Picks the section of each subject row. For a customer, a zero or positive amount goes to
      // sezione_clifor (1) and a negative one to sezione_contab (0). For a supplier the variables
      // are swapped, so a positive amount goes to 0. The sign is read from movcon_importo, while
      // the amount written is always absolute.
      if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);  
      else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else
        tab_movcon.values.put("movcon_sezione", sezione_clifor);

      tab_movcon.values.put("movcon_typepartita", 0); 
      tab_movcon.values.put("movcon_tipoconto", clifor_type);
      // Journal number starts at 0 for new rows.
      tab_movcon.values.put("movcon_numgiornale", new Integer(0)); 
      tab_movcon.values.put("movcon_valcambio", impdoc_val);
      
      // A caller-provided row note wins. Otherwise an automatic "Incasso"/"Pagamento" text is
      // built from the sign and the subject type, the reverse of the section rule above.
      if (values.containsKey("movcon_noteriga") && values.getString("movcon_noteriga").isEmpty() == false) {
        String noteriga = Globs.DEF_STRING;
        if (values.getString("movcon_noteriga").length() > 128)
          noteriga = values.getString("movcon_noteriga").substring(0, 127);
        else
          noteriga = values.getString("movcon_noteriga");
        tab_movcon.values.put("movcon_noteriga", noteriga);
      }
      else {
        // Nota di riga automatica di incasso o pagamento
        if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
          tab_movcon.values.put("movcon_noteriga", str_incass);
        else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
          tab_movcon.values.put("movcon_noteriga", str_pagam);
        else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
          tab_movcon.values.put("movcon_noteriga", str_pagam);
        else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
          tab_movcon.values.put("movcon_noteriga", str_incass);
      }

      tab_movcon.where.put("movcon_date", regcon_date);
      tab_movcon.where.put("movcon_num", regcon_num);
      tab_movcon.where.put("movcon_riga", idxrow_movcon);

      // Inserisce il record riga soggetto nella registrazione contabile
      ret = tab_movcon.insert(Globs.DB_ALL);
      // Stops at the first failing subject row.
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!", 0);
        return false;
      }
      
      // Updates account totals for the row just inserted; a failure stops the loop.
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
      
      // Provvigioni sugli incassi dei clienti, se abilitate nella causale
      if (causcon.getInt("causcon_abilprovvig").equals(2) && clifor_type.equals(Clifor.TYPE_CLI) && sezione_clifor.equals(1)) {
        Gest_Provv.incpag_provv(conn, context, gl.applic, values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), regcon_date, clifor_type, values.getInt("movcon_sottoconto"), values.getDouble("incpag_saldo"));
      }

      // Aggiorna le partite del documento
      aggiorna_partite(conn, context, gl.applic, clifor_type, values.getInt("movcon_mastro"), values.getInt("movcon_conto"), values.getInt("movcon_sottoconto"), values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), null, false);
      
      // Aggiunge i riferimenti contabili del pagamento/incasso al documento
      if (aggriftesdoc) {
        DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
        tab_tesdoc.values.put("tesdoc_causconta", causcon_code);
        tab_tesdoc.values.put("tesdoc_codregiva", Globs.DEF_STRING);
        tab_tesdoc.values.put("tesdoc_dtregcon", regcon_date);
        tab_tesdoc.values.put("tesdoc_numregcon", regcon_num);
        
        tab_tesdoc.where.put("tesdoc_code", tab_movcon.values.getString("movcon_doccode"));
        tab_tesdoc.where.put("tesdoc_date", tab_movcon.values.getDateDB("movcon_docdate"));
        tab_tesdoc.where.put("tesdoc_num", tab_movcon.values.getInt("movcon_docnum"));
        tab_tesdoc.where.put("tesdoc_group", tab_movcon.values.getString("movcon_docgroup"));
        tab_tesdoc.where.put("tesdoc_typesogg", tab_movcon.values.getInt("movcon_tipoconto"));
        tab_tesdoc.where.put("tesdoc_cliforcode", tab_movcon.values.getInt("movcon_sottoconto"));

        // Salva la registrazione contabile nel documento che l'ha generata
        boolean err = tab_tesdoc.update();
        // A failed document header update is reported but does not stop the registration.
        if (err == false)
          Globs.mexbox(context, "Errore", "Errore salvataggio estremi contabili nella testata del documento!", 0);
      }
      
      // Salva nella tabella di archiviazione il documento
      if (values.containsKey("incpag_arcdocsel") && values.getBoolean("incpag_arcdocsel")) {
        // The archive entry is written only if the file exists; its description is the row note
        // just stored.
        File file = new File(values.getString("incpag_arcdocpath"));
        if (file.exists()) {
          DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
          tab.values.put("arcdocs_arcfileid", null);
          tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
          tab.values.put("arcdocs_arcfilename", file.getName());
          tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(file));
          tab.values.put("arcdocs_arcfiledesc", tab_movcon.values.getString("movcon_noteriga"));
          tab.values.put("arcdocs_arcapplic", gl.applic);
          tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
          tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
          tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
          tab.values.put("arcdocs_regdate", tab_movcon.values.getDateDB("movcon_date"));
          tab.values.put("arcdocs_regnum", tab_movcon.values.getInt("movcon_num"));
          tab.values.put("arcdocs_doccode", tab_movcon.values.getString("movcon_doccode"));
          tab.values.put("arcdocs_docdate", tab_movcon.values.getDateDB("movcon_docdate"));
          tab.values.put("arcdocs_docnum", tab_movcon.values.getInt("movcon_docnum"));
          tab.values.put("arcdocs_docgroup", tab_movcon.values.getString("movcon_docgroup"));
          tab.values.put("arcdocs_clifortype", tab_movcon.values.getInt("movcon_tipoconto"));
          tab.values.put("arcdocs_cliforcode", tab_movcon.values.getInt("movcon_sottoconto"));
          tab.values.put("arcdocs_folderid", Globs.DEF_INT);
          tab.values.put("arcdocs_archsended", false);      
          tab.values.put("arcdocs_archsenddt", Globs.DEF_DATETIME);
          tab.values.put("arcdocs_archricevok", false);
          tab.values.put("arcdocs_archricevname", Globs.DEF_STRING);
          tab.values.put("arcdocs_archricevfile", null);
          tab.values.put("arcdocs_archricevtext", Globs.DEF_STRING);
          tab.values.put("arcdocs_archricevdate", Globs.DEF_DATETIME);
          tab.values.put("arcdocs_archsendmail", Globs.DEF_STRING);
          tab.values.put("arcdocs_archdestmail", Globs.DEF_STRING);
          tab.values.put("arcdocs_note", Globs.DEF_STRING);

          boolean err = tab.insert(Globs.DB_ALL);
          if (err == false)
            Globs.mexbox(context, "Errore", "Errore salvataggio documento nella tabella di archiviazione!", 0);
        }
        else
          Globs.mexbox(context, "Errore", "Documento da salvare nella tabella di archiviazione non trovato!", 0);
      }
    }

    // Riga dettaglio spese
    if (spese.equals(Globs.DEF_DOUBLE) == false) {
      // Expense row. tab_movcon still holds the last subject row, so fields not reset here, such
      // as doccode and docdate, carry over from that document.
      Double spese_val = Globs.DEF_DOUBLE;
      
      DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrmerci_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrmerci_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrmerci_ss"));

      MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }
      
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      // Reference fields are cleared so the counterpart rows are not tied to a single document.
      tab_movcon.values.put("movcon_rifdoccode", new String(""));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup", new String(""));
      tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrmerci_mm"));
      tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrmerci_cc"));
      tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
      tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
      tab_movcon.values.put("movcon_importo", spese);
      // Expenses go in the subject section. Example for a customer: 100 collected plus 5 spese in
      // section 1, against 105 in the counterpart row.
      tab_movcon.values.put("movcon_sezione", sezione_clifor);
      tab_movcon.values.put("movcon_typepartita", 1); 
      // These rows use tipoconto 2, unlike subject rows, which carry clifor_type.
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", spese_val);
      tab_movcon.values.put("movcon_noteriga", note);

      // Inserted with the keys already set for the last subject row in where; values carry the new
      // row number.
      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!", 0);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }
    
    // Riga dettaglio abbuoni
    if (acc_abbuono.equals(Globs.DEF_DOUBLE) == false) {
      // Rounded to the configured accounting decimals before sign test and write.
      acc_abbuono = Globs.DoubleRound(acc_abbuono, Main.gv.decconto);
      Double abbuoni_val = Globs.DEF_DOUBLE;
      DatabaseActions tab_pconti = null;
      
      tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
      // A missing account only changes the description to "Conto inesistente"; the row is still
      // written.
      MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_dare == null) {
        pconti_dare = new MyHashMap();
        pconti_dare.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
      MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_avere == null) {
        pconti_avere = new MyHashMap();
        pconti_avere.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      tab_movcon.values.put("movcon_rifdoccode", new String(Globs.DEF_STRING));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(Globs.DEF_INT.intValue()));
      tab_movcon.values.put("movcon_rifdocgroup", new String(Globs.DEF_STRING));
      // A negative allowance total goes, as an absolute value, to the debit allowance account in
      // section 0. Zero or positive goes to the credit allowance account in section 1. In the
      // 98/100 example, +2 lands in section 1 next to the 98 customer row, balancing the 100
      // counterpart.
      if (acc_abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
        tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrdareabb_mm"));
        tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrdareabb_cc"));
        tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
        tab_movcon.values.put("movcon_descsottoconto", pconti_dare.getString("pconti_descript"));
        tab_movcon.values.put("movcon_importo", Math.abs(acc_abbuono));
        tab_movcon.values.put("movcon_sezione", 0);
      }
      else {
        tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contravereabb_mm"));
        tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contravereabb_cc"));
        tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
        tab_movcon.values.put("movcon_descsottoconto", pconti_avere.getString("pconti_descript"));
        tab_movcon.values.put("movcon_importo", acc_abbuono);
        tab_movcon.values.put("movcon_sezione", 1);
      }
      tab_movcon.values.put("movcon_typepartita", 1); 
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", abbuoni_val);
      tab_movcon.values.put("movcon_noteriga", note);

      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita abbuoni della registrazione contabile!", 0);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }

    // Aggiunge le spese al totale
    if (spese.equals(Globs.DEF_DOUBLE) == false)
      acc_importo += spese;
    // Rounded so small floating sums do not create a row or an imbalance. Example: with 2
    // decimals, 0.1+0.2 becomes 0.30.
    acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);
    
    // Riga contropartita incasso/pagamento
    if (acc_importo.equals(Globs.DEF_DOUBLE) == false) {
      Double imppag_val = Globs.DEF_DOUBLE;
      
      DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", contrpar_mm);
      tab_pconti.where.put("pconti_conto", contrpar_cc);
      tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
      MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      // Date and number are set again because this block can follow the expense or allowance rows
      // directly.
      tab_movcon.values.put("movcon_date", regcon_date);
      tab_movcon.values.put("movcon_num", regcon_num);
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      tab_movcon.values.put("movcon_rifdoccode", new String(""));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup", new String(""));
      tab_movcon.values.put("movcon_mastro", contrpar_mm);
      tab_movcon.values.put("movcon_conto", contrpar_cc);
      tab_movcon.values.put("movcon_sottoconto", contrpar_ss);
      tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
      tab_movcon.values.put("movcon_importo", Math.abs(acc_importo));
      // The counterpart row takes the section opposite to the subject rows, so the registration
      // balances. Example: a customer with documents paid 100 and 50 and spese 5 gives acc_importo
      // 155, written in section 0 against rows in section 1. A negative total flips both sides.
      if (clifor_type.equals(Clifor.TYPE_CLI) && acc_importo.compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else if (clifor_type.equals(Clifor.TYPE_CLI) && acc_importo.compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && acc_importo.compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && acc_importo.compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      
      tab_movcon.values.put("movcon_typepartita", 1); 
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", imppag_val);
      tab_movcon.values.put("movcon_noteriga", note);

      tab_movcon.where.put("movcon_date", regcon_date);
      tab_movcon.where.put("movcon_num", regcon_num);
      tab_movcon.where.put("movcon_riga", idxrow_movcon);

      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!", 0);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }

    return true;
  }
}
