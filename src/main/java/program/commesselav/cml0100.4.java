package program.commesselav;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;

public class cml0100 extends Application {

  /* definizioni */
  private String     progname              = "cml0100";   // nome del programma

  /* variabili globali */
  public Connection      conn         = null;           // connessione al db
  public Cml_Form        baseform     = null;           // form frame grafico
  public Gest_Cml        gestcml      = null;           // gestione documento

  /**************************************************************************/
  /* scriviDB: effettua la scrittura dei dati                               */
  /**************************************************************************/
  @Override
  public Boolean scriviDB() {
    
    boolean ret = false;
    String responsabile = null;
    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
      responsabile = Globs.UTENTE.getString("utenti_name");
    }
    
    String chiavelock = Globs.DEF_STRING;
    Integer numdoc = txt_vett.get("comlavtes_docnum").getInt();
    
    /* controlla la numerazione del documento */
    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
      // The lock key joins the protocol code and the period taken from the document date, so only
      // saves drawing on the same protocol and period block each other.
      chiavelock = "tabprot"+gestcml.tabdoc.getString("tabdoc_codeprot")+
                             Globs.getCampoData(1,txt_vett.get("comlavtes_docdate").getDateDB());
      MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
      /* controllo se il protocollo è già occupato */
      while (lock != null) {
        String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+
                                              lock.getString("lockrec_mexinfo")+"\n\n" ;
        Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
        int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.OK_OPTION,null,btn,btn[0],false);
        if (retmsg != JOptionPane.OK_OPTION) return false; // esce
        lock = Globs.DB.isLockDB(conn,chiavelock);
      }
      // mette il lock
      Globs.DB.setLockDB(conn, gl.applic, chiavelock);
      /* legge i dati del protocollo */
      MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,
                                                  gestcml.tabdoc.getString("tabdoc_codeprot"),
                                                  Globs.getCampoData(1,txt_vett.get("comlavtes_docdate").getDateDB()),
                                                  gestcml.tabdoc.getString("tabdoc_code"));
      if (tabprot == null) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context,"Errore","Errore ricerca protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
        return false;
      }
      /* controlla il tipo di numerazione documento */
      Integer typenum = tabprot.getInt("tabprot_typenum");
      /* se numerazione progressiva prende il numero di protocollo */
      if (typenum.equals(1)) {
        // With progressive numbering the typed number is always replaced by the current protocol
        // number, and the user is told only when the two differ.
        numdoc = tabprot.getInt("tabprot_currprotint");
        if (!numdoc.equals(txt_vett.get("comlavtes_docnum").getInt())) {
           Globs.mexbox(context, "Informazione", "Il numero documento è stato sostituito con "+numdoc+
               " perchè non rispetta la progressione della numerazione specificata nel protocollo!", JOptionPane.INFORMATION_MESSAGE);
        }
      }
      /* controlla se già esistono dei movimenti */
      DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname);
      tab.where.put("comlavmov_doccode", txt_vett.get("comlavtes_doccode").getText());
      tab.where.put("comlavmov_docdate", txt_vett.get("comlavtes_docdate").getDateDB());
      tab.where.put("comlavmov_docnum", numdoc);
      // Existence is checked only on movement row 1, taken as a sign that movements for this
      // number are already stored.
      tab.where.put("comlavmov_docriga", 1);
      if (tab.select() != null) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context, "Attenzione", "Movimenti già esistenti, impossibile registrare il documento!", JOptionPane.ERROR_MESSAGE);
            return false;        
      }
      
    }
    
    /* calcola i totali della produzione */
    MyHashMap totali = gestcml.calcola_totali();
    
    /* scrive su db la testata della produzione */
    DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", progname);
    tab.values.put("comlavtes_doccode",txt_vett.get("comlavtes_doccode").getText());
    tab.values.put("comlavtes_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
    tab.values.put("comlavtes_docnum",numdoc);
    tab.values.put("comlavtes_docrifcode",txt_vett.get("comlavtes_docrifcode").getText());
    tab.values.put("comlavtes_docrifdate",txt_vett.get("comlavtes_docrifdate").getDateDB());
    tab.values.put("comlavtes_docrifnum",txt_vett.get("comlavtes_docrifnum").getInt());
    tab.values.put("comlavtes_dateinizlav",txt_vett.get("comlavtes_dateinizlav").getDateDB());
    tab.values.put("comlavtes_datefinelavp",txt_vett.get("comlavtes_datefinelavp").getDateDB());
    tab.values.put("comlavtes_datefinelavd",txt_vett.get("comlavtes_datefinelavd").getDateDB());
    tab.values.put("comlavtes_cliforcode",txt_vett.get("comlavtes_cliforcode").getInt());
    tab.values.put("comlavtes_clifordesc",txt_vett.get("comlavtes_clifordesc").getText());
    tab.values.put("comlavtes_totimpon",totali.getDouble("comlavtes_totimpon"));
    tab.values.put("comlavtes_totimpos",totali.getDouble("comlavtes_totimpos"));
    tab.values.put("comlavtes_totdocum",totali.getDouble("comlavtes_totdocum"));
    tab.values.put("comlavtes_note",txa_vett.get("comlavtes_note").getText());
    tab.values.put("comlavtes_utlastagg",Globs.UTENTE.getString("utenti_name"));
    tab.values.put("comlavtes_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
    
    /* imposta la chiave di selezione per l'insert o l'update */
    tab.where.put("comlavtes_doccode", tab.values.getString("comlavtes_doccode"));
    tab.where.put("comlavtes_docdate", tab.values.getDateDB("comlavtes_docdate"));
    tab.where.put("comlavtes_docnum", tab.values.getInt("comlavtes_docnum"));
    // The key is set in where so the same call can insert a new header or update an existing one.
    ret = tab.insert(Globs.DB_ALL);
    if (!ret) {
      Globs.mexbox(context,"Errore","Errore salvataggio testata di produzione!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    /* Imposta le date di lavorazione sui documenti che fanno riferimento a questo */ 
    if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
      DatabaseActions tab2 = new DatabaseActions(context, conn, "comlavtes", progname, false, false, false);
      tab2.values.put("comlavtes_dateinizlav",tab.values.getDateDB("comlavtes_dateinizlav"));
      tab2.values.put("comlavtes_datefinelavp",tab.values.getDateDB("comlavtes_datefinelavp"));
      tab2.values.put("comlavtes_datefinelavd",tab.values.getDateDB("comlavtes_datefinelavd"));
      tab2.where.put("comlavtes_docrifcode", tab.values.getString("comlavtes_doccode"));
      tab2.where.put("comlavtes_docrifdate", tab.values.getDateDB("comlavtes_docdate"));
      tab2.where.put("comlavtes_docrifnum", tab.values.getInt("comlavtes_docnum"));
      tab2.update();
    }
    
    /* aggiorna il protocollo numerazione documento */
    if (baseform.getToolBar().check_nuovo||baseform.getToolBar().check_duplica) {
      ret = Tabprot.setLastProt(context, conn,
      gestcml.tabdoc.getString("tabdoc_codeprot"),
      Globs.getCampoData(1,tab.values.getDateDB("comlavtes_docdate")),
      tab.values.getInt("comlavtes_docnum"));
      if (!ret) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    // The lock is released once the protocol is advanced; on edits chiavelock is still the default
    // string, so the same call is made with that value.
    Globs.DB.freeLockDB(conn, chiavelock);
    
    // The header and protocol are written before this point, outside the transaction, so a
    // rollback of the movements below leaves the header and the advanced protocol number in place.
    Database.setCommit(conn, false);

    /* scrive su db i movimenti della produzione */
    ret = gestcml.scrivi_comlavmov(conn, context, gl.applic,
                                   tab.values.getString("comlavtes_doccode"), tab.values.getDateDB("comlavtes_docdate"),
                                   tab.values.getInt("comlavtes_docnum"), false);
    if (!ret) {
      Database.setRollback(conn);
      return false;
    }
    
    /* COMMIT */
    Database.setCommit(conn, true);
    
    // Details get their own transaction, so a failure here rolls back only the details while the
    // movements already committed above stay on the database.
    Database.setCommit(conn, false);

    /* scrive su db i dettagli della produzione */
    ret = gestcml.scrivi_comlavdet(conn, context, gl.applic,
                                   tab.values.getString("comlavtes_doccode"), tab.values.getDateDB("comlavtes_docdate"),
                                   tab.values.getInt("comlavtes_docnum"), false);
    if (!ret) {
      Database.setRollback(conn);
      return false;
    }
    
    /* COMMIT */
    Database.setCommit(conn, true);
    
    /* aggiorna i dettagli del documento di riferimento */
    if (ret &&
        gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11) && 
        !tab.values.getString("comlavtes_docrifcode").isEmpty() &&
        !Globs.checkNullEmptyDate(tab.values.getDateDB("comlavtes_docrifdate")) &&
        !tab.values.getInt("comlavtes_docrifnum").equals(Globs.DEF_INT)) {
      DatabaseActions tab2 = new DatabaseActions (context, conn, "comlavdet", progname);
      /* scorre i movimenti e riporta i dettagli sul documento di riferimento */
      for(int nummov = 0; nummov < gestcml.vett_cmlmov.size(); nummov++) {
        MyHashMap rowmov = gestcml.vett_cmlmov.get(nummov);
        ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_dettserv");
        /* se non ci sono dettagli passa al movimento successivo */
        if (vett_dettserv == null || vett_dettserv.isEmpty()) continue;
        /* raggruppa i dettagli per evitare duplicati */
        ArrayList<MyHashMap> vett_tmp = new ArrayList<MyHashMap>();
        MyHashMap val = null;
        
        // Details of one movement are merged by type and product code, summing quantity, time and
        // total cost; the margin of the first row found is kept.
        for (int numdet=0; numdet < vett_dettserv.size(); numdet++) {
          MyHashMap rowdet = vett_dettserv.get(numdet);
          val = null;
          MyHashMap ric = new MyHashMap();
          ric.put("comlavdet_typemov",rowdet.getInt("comlavdet_typemov"));
          ric.put("comlavdet_procode",rowdet.getString("comlavdet_procode"));
          /* ricerca del valore nel vettore */
          int trovato = findVettData(vett_tmp,ric);
          /* controlla se esiste la riga in vett_tmp */
          if (trovato != -1) {
            val = vett_tmp.get(trovato);
            val.put("comlavdet_proqtacons",val.getDouble("comlavdet_proqtacons")+rowdet.getDouble("comlavdet_proqtacons"));
            val.put("comlavdet_protimecons",Globs.sumTime(val.getString("comlavdet_protimecons"),rowdet.getString("comlavdet_protimecons")));
            val.put("comlavdet_costotot",val.getDouble("comlavdet_costotot")+rowdet.getDouble("comlavdet_costotot"));
            val.put("comlavdet_margine",val.getDouble("comlavdet_margine"));
            vett_tmp.set(trovato, val);
          }
          else {
            // aggiunge il movimento a vett_tmp
            val = Globs.copy_hashmap(rowdet);
            vett_tmp.add(val);
          }
        }
        
        /* scrive su db i dettagli della produzione aggiungendoli a quelli */
        /* del documento di riferimento */
        if (vett_tmp != null && !vett_tmp.isEmpty()) {
          // Looks up the existing details of the referenced movement row and service; quotes in
          // codes are doubled so they stay inside the SQL string literals.
          ResultSet rstmp = 
              tab2.selectQuery("SELECT * FROM comlavdet WHERE comlavdet_doccode = '"+String.valueOf(rowmov.getString("comlavmov_docrifcode")).replace("'", "''")+"'"+
                               " AND " + "comlavdet_docdate" + " = '" + rowmov.getDateDB("comlavmov_docrifdate")+"'"+
                               " AND " + "comlavdet_docnum" + " = " + rowmov.getInt("comlavmov_docrifnum")+
                               " AND " + "comlavdet_docrigamov" + " = " + rowmov.getInt("comlavmov_docrifriga")+
                               " AND " + "comlavdet_servcode" + " = '" + String.valueOf(rowmov.getString("comlavmov_procode")).replace("'", "''")+"'");
          try {
            /* trova l'ultimo progressivo di riga dettaglio del documento di riferimento */
            int lastprog = 0;
            if (rstmp != null) {
              // The cursor is assumed to sit on the first row when the query returns, so the scan
              // starts without a first() call; lastprog ends as the highest existing detail row
              // number, or 0 when there are none.
              while (!rstmp.isAfterLast()) {
                if (rstmp.getInt("comlavdet_docrigadet") > lastprog) lastprog = rstmp.getInt("comlavdet_docrigadet");
                rstmp.next();
              }
            }
            /* scrive i dettagli sul documento di riferimento */
            for (int numdet=0; numdet < vett_tmp.size(); numdet++) {
              tab2 = new DatabaseActions (context, conn, "comlavdet", progname);
              /* trova se deve fare insert o update del dettaglio */
              boolean find = false;
              if (rstmp != null) {
                // Rewinds the same cursor for every aggregated row, so the result set must be
                // scrollable; when a match is found the loop breaks and the cursor is left on that
                // row, which the update below reads its key from.
                rstmp.first();
                while (!rstmp.isAfterLast()) {
                  if (rstmp.getInt("comlavdet_typemov") == vett_tmp.get(numdet).getInt("comlavdet_typemov") &&
                      rstmp.getString("comlavdet_procode").equals(vett_tmp.get(numdet).getString("comlavdet_procode"))) {
                    find = true;
                    break;
                  }
                  rstmp.next();
                }
              }
              if (find) {
                tab2.values.put("comlavdet_doccode", rstmp.getString("comlavdet_doccode"));
                tab2.values.put("comlavdet_docdate", rstmp.getString("comlavdet_docdate"));
                tab2.values.put("comlavdet_docnum", rstmp.getInt("comlavdet_docnum"));
                tab2.values.put("comlavdet_docrigamov", rstmp.getInt("comlavdet_docrigamov"));
                tab2.values.put("comlavdet_docrigadet", rstmp.getInt("comlavdet_docrigadet"));
                tab2.values.put("comlavdet_proqtacons",vett_tmp.get(numdet).getDouble("comlavdet_proqtacons"));
                tab2.values.put("comlavdet_protimecons",vett_tmp.get(numdet).getString("comlavdet_protimecons"));
                tab2.values.put("comlavdet_costotot",vett_tmp.get(numdet).getDouble("comlavdet_costotot"));
                tab2.values.put("comlavdet_margine",vett_tmp.get(numdet).getDouble("comlavdet_margine"));
                
                /* imposta la chiave di selezione per l'update */
                tab2.where.put("comlavdet_doccode", rstmp.getString("comlavdet_doccode"));
                tab2.where.put("comlavdet_docdate", rstmp.getString("comlavdet_docdate"));
                tab2.where.put("comlavdet_docnum", rstmp.getInt("comlavdet_docnum"));
                tab2.where.put("comlavdet_docrigamov", rstmp.getInt("comlavdet_docrigamov"));
                tab2.where.put("comlavdet_docrigadet", rstmp.getInt("comlavdet_docrigadet"));

                /* salva l'aggiornamento del dettaglio sul db */
                ret = tab2.update();
              }
              else {
                /* aggiunge la riga sul db */
                tab2.values = Globs.copy_hashmap(vett_tmp.get(numdet));
                tab2.values.put("comlavdet_doccode",rowmov.getString("comlavmov_docrifcode"));
                tab2.values.put("comlavdet_docdate",rowmov.getDateDB("comlavmov_docrifdate"));
                tab2.values.put("comlavdet_docnum",rowmov.getInt("comlavmov_docrifnum"));
                tab2.values.put("comlavdet_docrigamov",rowmov.getInt("comlavmov_docrifriga"));
                // New rows are numbered after the highest existing detail number and the counter
                // is pre-incremented, so two inserts in the same pass get consecutive numbers,
                // e.g. existing max 4 gives 5 then 6.
                tab2.values.put("comlavdet_docrigadet",++lastprog);
                // The copied detail still carries the OLDROW marker from the in-memory row, which
                // is removed so it is not sent with the insert.
                tab2.values.remove("OLDROW");
                tab2.insert(Globs.DB_INS);
              }
            }
            /* chiude il resultset */
            if (rstmp != null) rstmp.close();
          }
          catch (java.sql.SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }
      }
      /* aggiorna i movimenti del documento di riferimento dai dettagli */
      MyHashMap keys = new MyHashMap();
      keys.put("comlavmov_doccode",tab.values.getString("comlavtes_docrifcode"));
      keys.put("comlavmov_docdate",tab.values.getDateDB("comlavtes_docrifdate"));
      keys.put("comlavmov_docnum",tab.values.getInt("comlavtes_docrifnum"));
      // After merging the details, the movements of the referenced document are recalculated from
      // them.
      ret = Gest_Cml.aggiorna_movdadet(conn, context, gl.applic, keys);
    }
    
    /* scrive la movimentazione di magazzino in base al tipo documento */
    if (!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
      String doccode = tab.values.getString("comlavtes_doccode");
      String docdate = tab.values.getDateDB("comlavtes_docdate");
      Integer docnum = tab.values.getInt("comlavtes_docnum");
      /* per il tipo documento 11 usa gli estremi del documento di riferimento */
      if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
        doccode = tab.values.getString("comlavtes_docrifcode");
        docdate = tab.values.getDateDB("comlavtes_docrifdate");
        docnum = tab.values.getInt("comlavtes_docrifnum");
      }
      ret = gestcml.scrivi_magazzino(conn,context, gl.applic,doccode,docdate,docnum);
      if (!ret) {
        Globs.mexbox(context,"Attenzione","Errore nel salvataggio della movimentazione di magazzino!",JOptionPane.ERROR_MESSAGE);
        Globs.DB.freeLockDB(conn, chiavelock);
        return false;
      }
    }
    
    // ret at this point holds the outcome of the last step run, which may be the reference update
    // rather than the header save.
    return ret;

  }

  /**
   * Returns the index of the first row whose values equal every entry of where, or -1 if none;
   * product codes compare case-sensitively, other keys ignore case. An empty where matches the
   * first row of a non-empty list.
   */
  private int findVettData(ArrayList<MyHashMap> vett,MyHashMap where) {
    int trovato = -1;
    // ricerca la riga con i valori di where all'interno di vett
    for (int xvett = 0; xvett < vett.size(); xvett++) {
      boolean check_equals = true;
      for (Map.Entry<String, Object> entry: where.entrySet()) {
        // legge dati da oldval che sarà il movimento contenuto in vett
        String cur_val = entry.getValue().toString();
        String old_val = vett.get(xvett).getString(entry.getKey());
        // i codici prodotto sono confrontati rispettando maiuscole e minuscole
        if (entry.getKey().equalsIgnoreCase("comlavmov_procode") || entry.getKey().equalsIgnoreCase("comlavdet_procode")) {
          // Both sides are compared as strings, so an Integer key such as the movement type
          // matches by its text form.
          check_equals = old_val.equals(cur_val);
        }
        else {
          check_equals = old_val.equalsIgnoreCase(cur_val);
        }
        // se due valori non sono uguali sicuramente non è quello da trovare
        if (!check_equals) break;
      }
      if (check_equals) {
        trovato = xvett;
        break;
      }
    }
    return trovato;
  }
  
}
