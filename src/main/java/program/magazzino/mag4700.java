package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.MyTextField;

public class mag4700 extends Application {
  private String       progname = "mag4800";
  private static final long serialVersionUID = 1L;
  public 	Connection   conn     = null;
  private  MyTableInputModel tableins_model = null;

  /**
   * Background task that turns the selected rows into one warehouse document per supplier,
   * numbering them consecutively under a locked protocol. The lock is released in done() whatever
   * the outcome.
   */
  class TaskGendoc extends SwingWorker<Object,Object> {
    private String ret = Globs.RET_OK;
    private Gest_Mag gestmag = null;
    /**
     * Taken once when the task is built, so every document written in one run gets the same
     * last-update timestamp.
     */
    private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false);

    @Override
    protected String doInBackground() {
      setMessage(1,"Elaborazione in corso...");
      try {
        // Recupero tutti i dati necessari per la scrittura dei documenti e rif. doc.
        String docdest_code   = ((MyTextField)txt_vett.get("codedocdest")).getText().toUpperCase();
        String docdest_date   = ((MyTextField)txt_vett.get("dtdocdest")).getDateDB();
        Integer docdest_num   = ((MyTextField)txt_vett.get("numdocdest")).getInt();
        String docdest_group  = Globs.DEF_STRING;
        gestmag = new Gest_Mag(conn,context,gl,docdest_code);
        String userpass = Globs.UTENTE.getString("utenti_name");
        // seleziona password per il documento
        if(gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
          if(gestmag.pardoc.getInt("pardoc_password").equals(1)) {
            if(!Globs.UTENTE.getString("utenti_password").isEmpty()) {
              String password = Popup_Password.showDialog(gl.applic,
                    "Richiesta Password",
                    "L'azione selezionata richiede di immettere la password dell'utente corrente.",
                    Popup_Password.OPT_PASSCHECK,null,
                    null,false);
              if(password == null) return Globs.RET_CANCEL;
              if(!password.equals(Globs.UTENTE.getString("utenti_password"))) {
                Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
                return Globs.RET_CANCEL;
              }
            }
          } else if(gestmag.pardoc.getInt("pardoc_password").equals(2)) {
            userpass = Popup_Password.showDialog(gl.applic,
                    "Richiesta Password",
                    "L'azione selezionata richiede di immettere una password.",
                    Popup_Password.OPT_PASSUTRET,null,
                    null,false);
            if(Globs.checkNullEmpty(userpass)) {
              Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
              return Globs.RET_CANCEL;
            }
          }
        }
        // The lock key joins the protocol code with the date part from getCampoData(1, ...), so
        // only documents sharing that protocol and that date part contend for it.
        String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB());
        MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
        if(lock != null) {
          // Attende il rilascio del protocollo finche' l'utente sceglie di riprovare
          while(lock != null) {
            String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
            Object[] btn = {Lang.traduci("    Riprova    "),
                            Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),
                    mex,2,0,
                    null,btn,btn[0],false);
            if(retmsg != 0) {
              return Globs.RET_CANCEL;
            }
            lock = Globs.DB.isLockDB(conn,chiavelock);
          }
          // se nel frattempo e' stato rilasciato aggiorna il numero di protocollo
          ((MyTextField)txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
          ((MyTextField)txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
          // Another operator may have used numbers while this run waited, so the number and group
          // are read again from the protocol before the lock is taken.
          aggiorna_numprot();
          docdest_num = ((MyTextField)txt_vett.get("numdocdest")).getInt();
          docdest_group = ((MyTextField)txt_vett.get("groupdocdest")).getText();
        }
        // Blocca il protocollo
        Globs.DB.setLockDB(conn,gl.applic,chiavelock);
        // Verifica eventuali dati esistenti
        ArrayList<MyHashMap> vettsel = tableins_model.getVettSel();
        if((vettsel == null) || (vettsel.size() == 0)) {
          return Globs.RET_NODATA;
        }
        // Suddivido gli articoli in base al fornitore per creare N documenti
        Collections.sort(vettsel,new Comparator<MyHashMap>() {
          @Override
          public int compare(MyHashMap o1,MyHashMap o2) {
            int c = 0;
            c = o2.getString("anapro_fornabit_1").compareTo(o1.getString("anapro_fornabit_1"));
            if(c==0) {
              c = o2.getString("anapro_fornabit_2").compareTo(o1.getString("anapro_fornabit_2"));
            }
            return c;
          }
        });
        // Rows build up in gestmag.vett_movmag until the supplier changes or the last row is
        // reached. At that point the header is written and a fresh Gest_Mag starts the next
        // document.
        for(int numart=0; numart < vettsel.size(); numart++) {
          MyHashMap rowart = vettsel.get(numart);
          if((rowart == null) || rowart.isEmpty()) continue;
          // The supplier is fornabit_1, or fornabit_2 when the first is null or zero. Rows with
          // neither are skipped.
          Integer fornabit = rowart.getInt("anapro_fornabit_1");
          if(Globs.checkNullZero(fornabit)) {
            fornabit = rowart.getInt("anapro_fornabit_2");
          }
          if(Globs.checkNullZero(fornabit)) continue;
          // Pescare il fornitore abit_succ
          MyHashMap rowart_succ = null;
          // The last row is compared with a copy of itself, so its supplier always matches. The
          // explicit last-index check below is then what forces the final document out.
          if(numart+1 < vettsel.size()) {
            rowart_succ = Globs.copy_hashmap(vettsel.get(numart+1));
          } else {
            rowart_succ = Globs.copy_hashmap(rowart);
          }
          if((rowart_succ == null) || rowart_succ.isEmpty()) continue;
          Integer fornabit_succ = rowart_succ.getInt("anapro_fornabit_1");
          if(Globs.checkNullZero(fornabit_succ)) {
            fornabit_succ = rowart_succ.getInt("anapro_fornabit_2");
          }
          if(Globs.checkNullZero(fornabit_succ)) continue;
          // Recupero i dati del fornitore
          MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,Clifor.TYPE_FOR,fornabit));
          // A missing supplier or article aborts the whole run with RET_ERROR, even if earlier
          // documents were already written.
          if(clifor == null) { return Globs.RET_ERROR;  }
          // Recupero i dati articolo
          ResultSet anapro = Anapro.findrecord(conn,rowart.getString("anapro_code"));
          if(anapro == null) { return Globs.RET_ERROR;  }
          // Recupero la quantità della riga
          Double qtariga = Globs.DEF_DOUBLE;
          Double pezriga = Globs.DEF_DOUBLE;
          qtariga = rowart.getDouble("giacen_lottoecon");
          // Rows whose economic lot (giacen_lottoecon) equals the default double add no line and
          // skip the end-of-group check for this row.
          if(qtariga.compareTo(Globs.DEF_DOUBLE) != 0) {
            MyHashMap values = new MyHashMap();
            values.put("movmag_code",docdest_code);
            values.put("movmag_date",docdest_date);
            values.put("movmag_num",docdest_num);
            values.put("movmag_cliforcode",clifor.getInt("clifor_code"));
            values.put("movmag_codedep",rowart.getString("giacen_codedep"));
            values.put("movmag_quantita",qtariga);
            values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
            values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
            values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
            values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
            values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
            values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
            values.put("movmag_codiva",clifor.getString("clifor_codesiva"));
            values.put("movmag_tabtaglia",rowart.getString("giacen_codetag"));
            values.put("movmag_tabcolore",rowart.getString("giacen_codecol"));
            // aggiungi la riga in memoria
            Integer numrow = gestmag.add_movmag_row(false,null,0,anapro,values);
            // When add_movmag_row returns null, the new row is taken to be the last one in
            // vett_movmag.
            if(numrow == null) {
              numrow = (gestmag.vett_movmag.size()-1);
            }
            anapro.close(); anapro = null;
            // Imposta il numero di pezzi nella riga aggiunta
            gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
          } else {
            continue;
          }
          // Resto nel ciclo se devo leggere ancora il successivo art.
          if((numart != (vettsel.size()-1)) && (fornabit.equals(fornabit_succ)))  continue;
          // Pescare il protocollo
          MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,
                  gestmag.tabdoc.getString("tabdoc_codeprot"),
                  Globs.getCampoData(1,docdest_date),
                  docdest_code);
          // For any tabprot_typenum other than 2, the alphanumeric protocol string, when not
          // empty, becomes the document group.
          if(!tabprot.getInt("tabprot_typenum").equals(2)) {
            Tabprot.getProtAlfa(tabprot,docdest_num,docdest_code);
            if(!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr"))) {
              // imposto il gruppo
              docdest_group = tabprot.getString("tabprot_currprotstr");
            }
          }
          // Scrivo la testata del documento di Magazzino nel carrello
          MyHashMap new_tesdoc = new MyHashMap();
          new_tesdoc.put("tesdoc_code",docdest_code);
          new_tesdoc.put("tesdoc_date",docdest_date);
          new_tesdoc.put("tesdoc_num",docdest_num);
          new_tesdoc.put("tesdoc_group",docdest_group);
          new_tesdoc.put("tesdoc_typesogg",1);
          new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
          // The reference fields point to the document itself: same code, date, number and group.
          new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
          new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
          new_tesdoc.put("tesdoc_rifdocnum",new_tesdoc.getInt("tesdoc_num"));
          new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
          new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
          new_tesdoc.put("tesdoc_art73",false);
          new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
          new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
          new_tesdoc.put("tesdoc_dtcons_1",Globs.DEF_DATE);
          new_tesdoc.put("tesdoc_dtcons_2",Globs.DEF_DATE);
          new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
          // The accounting fields are filled only when pardoc_flagcontab is set. Registration
          // date, number and VAT register are left null.
          if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
            new_tesdoc.put("tesdoc_dtregcon",null);
            new_tesdoc.put("tesdoc_numregcon",null);
            new_tesdoc.put("tesdoc_dtcompetenza",((MyTextField)txt_vett.get("dtcompetenza")).getDateDB());
            new_tesdoc.put("tesdoc_codregiva",null);
          }
          new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
          new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
          new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
          new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
          new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
          new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
          new_tesdoc.put("tesdoc_dtdecpag", new_tesdoc.getDateDB("tesdoc_date"));
          new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
          new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
          new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
          // The number of copies comes from the supplier, unless the document parameters set a
          // value other than the default.
          if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
            new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
          }
          new_tesdoc.put("tesdoc_ivacompresa",false);
          // Prices include VAT only when pardoc_typepreziva is 1 or 3.
          if((gestmag.pardoc.getInt("pardoc_typepreziva").equals(1)) || (gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)))
            new_tesdoc.put("tesdoc_ivacompresa",true);
          new_tesdoc.put("tesdoc_scpiedegen", 1);
          new_tesdoc.put("tesdoc_codpordoc",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codspedoc",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codvett_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codvett_2",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_aspettobeni",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_traspcaus",Globs.DEF_STRING);
          // Port, shipping, carriers, goods appearance and transport reason are copied only when
          // pardoc_abilaccomp is not 1. Otherwise they stay as empty strings.
          if((gestmag.pardoc != null) && (!gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1))) {
            new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
            new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
            new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
            new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
            new_tesdoc.put("tesdoc_aspettobeni",gestmag.pardoc.getString("pardoc_aspettobeni"));
            new_tesdoc.put("tesdoc_traspcaus",gestmag.pardoc.getString("pardoc_traspcaus"));
          }
          new_tesdoc.put("tesdoc_coddes_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_descdes_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_utlastagg",userpass);
          new_tesdoc.put("tesdoc_dtlastagg",dtesec);

          MyHashMap spese = new MyHashMap();
          spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
          spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
          spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
          // Scrivo il documento nel database
          ret = scrivi_documento(new_tesdoc,spese);
          if(!ret.equals(Globs.RET_OK))
            return ret;
          // Riaggiorno l'oggetto della gestmag
          gestmag = new Gest_Mag(conn,context,gl,docdest_code);
          // incremento il numero di protocollo
          if(numart < (vettsel.size()-1)) {
            docdest_num++;
          }
        }
        // aggiorna il numero protocollo
        boolean err = Tabprot.setLastProt(context,conn,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_num);
        if(!err) Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
      } catch(Exception e) {
        Globs.gest_errore(context,e,true,true);
        return Globs.RET_ERROR;
      }
      return ret;
    }

    @Override
    protected void done() {
      setMessage(3,null);
      try {
        // Setta i campi
        settacampi(Globs.MODE_NOPRINT,false);
        // doInBackground always returns a String, so the cast holds. An exception thrown inside
        // the task reaches this point through get().
        String ret = (String)get();
        if(!ret.equals(Globs.RET_OK)) {
          // Gestisco l'esito negativo
          if(ret.equals(Globs.RET_CANCEL))
            Globs.mexbox(context,"Informazione","Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
          else if(ret.equals(Globs.RET_ERROR))
            Globs.mexbox(context,"Errore","Errore durante l'elaborazione dei documenti.",JOptionPane.ERROR_MESSAGE);
          else if(ret.equals(Globs.RET_NODATA))
            Globs.mexbox(context,"Informazione","L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
        } else {
          // Se tutto ha girato bene ..
          ((MyTextField)txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
          ((MyTextField)txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
          // On success the protocol fields are cleared and reloaded so they show the next free
          // number, and the processed rows are removed.
          aggiorna_numprot();
          tableins_model.delAllRow(true,true);
          Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
        }
        // The table is refilled on both success and failure.
        tableins_model.addRows();
      } catch(Exception e) {
        Globs.gest_errore(context,e,true,false);
        // Any exception while handling the result rolls back the connection.
        Database.setRollback(conn);
        settacampi(Globs.MODE_NOPRINT,false);
        return;
      } finally {
        // Runs on every outcome, including cancel, error and an exception, so the protocol lock is
        // never left held by this screen.
        freeLockProt();
      }
    }
  }
}
