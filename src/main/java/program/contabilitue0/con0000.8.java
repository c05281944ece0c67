package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import program.centricosto.Gest_Cencos;
import program.db.DatabaseActions;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felregcon;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Accounting entry form. scriviDB stores the entry and then its effects, e-invoice archive links,
 * cost centres, assets and withholdings.
 */
public class con0000 extends Application 
{
  private String progname = "con0000";
  public Connection conn = null;
  private MyHashMap regcon = null;
  /**
   * Document keys from before an edit, used to relink effects and cleared once effects are saved.
   */
  private MyHashMap save_doc_old = null;

  /**
   * When set, the e-invoice archive record is linked to this registration on save.
   */
  private MyHashMap arcfel = null;

  public MyTableCorpoModel table_movcon_model = null;
  private MyTableCencosContiModel table_cencos_conti_model = null;
  
  public Gest_Form baseform = null; 
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;
  private Gest_Cencos gestccs = null;
  private Gest_Casrit gestcpr = null;

  /**
   * Returns false without writing when a check or the main save fails. Later failures leave the
   * registration stored.
   */
  @Override
  public Boolean scriviDB() 
  {
    // Set to true to print a timestamp at each step.
    boolean check_time = false; // per controllo tempi
    
    if (check_time)
      System.out.println("scriviDB INIZIO = " + Globs.logdf.format(new Date()));

    boolean ret = false;
    Double valcambio = Globs.DEF_DOUBLE;
    Integer decimali = Main.gv.decconto;
    MyHashMap firstclifor = null;
    int numclifor = 0;

    if (check_time)
      System.out.println("scriviDB passo 1 = " + Globs.logdf.format(new Date()));

    // rinumera le righe di movcon e dei centri di costo collegati
    if (baseform.getToolBar().check_nuovo || (baseform.getToolBar().check_duplica && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)))
    {
      // Cost-centre rows are matched on the row's old movcon_riga before line 67 overwrites it.
      // Swapping the two steps would leave the cost-centre rows pointing at numbers that no longer
      // exist.
      for (int x=0; x<gestcon.vett_movcon.size();x++)
      {
        // assegno a riga movcon il valore del x+1
        ArrayList<MyHashMap> vett_cencos_conti = table_cencos_conti_model.getVett();
        for (int y=0; y<vett_cencos_conti.size();y++) 
        {
          if (gestcon.vett_movcon.get(x).getInt("movcon_riga").equals(vett_cencos_conti.get(y).getInt("movcon_riga")))
            vett_cencos_conti.get(y).put("movcon_riga",x+1);
        }
        gestcon.vett_movcon.get(x).put("movcon_riga",x+1);
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 2 = " + Globs.logdf.format(new Date()));

    // Only edits of an existing record read the previously stored date.
    String dateold = Globs.DEF_DATE;
    if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica)
    {
      MyHashMap old_regcon = this.gest_table.getSelected();

      if (old_regcon != null)
        dateold = old_regcon.getDateDB("regcon_date");
    }
    
    // controlla se anno registrazione e anno gestione coincidono
    if (!Globs.checkNullEmptyDate(dateold) && !dateold.equalsIgnoreCase(this.txt_vett.get("regcon_date").getDateDB()))
    {
      // paramazi_blocannocont 1 asks for confirmation and 2 refuses; any other value passes
      // silently. The limit at line 108 then applies in every case: with management year N, year
      // N+1 is accepted and N+2 refused.
      if (!Globs.getCampoData(1,this.txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")))
      {
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
        {
          Object[] opt = { "    Si    ", "    No    " };
          // Only choice 0 ("Si") continues. "No", the default, or closing the box aborts the save
          // with focus on the date.
          int retmsg = Globs.optbox(this.context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);    
          if (retmsg != 0) 
          {
            this.baseform.setFocus(this.txt_vett.get("regcon_date"));
            return false;
          }
        }
        else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
        {
          this.txt_vett.get("regcon_date").requestFocusInWindow();
          Globs.mexbox(this.context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
          return false;
        }
        
        int annoreg = Globs.chartoint(Globs.getCampoData(1,this.txt_vett.get("regcon_date").getDateDB()));
        int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));

        if (annoreg > annoges+1)
        {
          Globs.mexbox(this.context, "Attenzione", "Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"+
                                                   "\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", 0);
          return false;
        }
      }

      // se la data di registrazione è minore della data ultimo bilancio richiede conferma
      if (Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) && this.txt_vett.get("regcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
      {
        Object[] opt = { "    Si    ", "    No    " };
        int retmsg = Globs.optbox(this.context, "Attenzione", "La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?", 2, 0, null, opt, opt[1]);    
        if (retmsg != 0) 
        {
          this.baseform.setFocus(this.txt_vett.get("regcon_date"));
          return false;
        }
      }

      // controlla bollati registrazioni contabili
      if (!Gest_Cont.check_dtnummovconbollato(this.conn, this.context, gl.applic, this.txt_vett.get("regcon_date").getDateDB(), null, true))
        return false;

      // controlla bollati stampa registri iva
      if (!Gest_Cont.check_dtnumivamovbollato(this.conn, this.context, gl.applic, this.txt_vett.get("regcon_date").getDateDB(), this.gestcon.causcon.getString("causcon_codregiva"), null, true))
        return false;
    }

    // Rebuilt on every save. Protocol, currency and exchange rate are always null on this path.
    regcon = new MyHashMap();

    // The previous date travels with the record.
    regcon.put("regcon_date_old", dateold);
    regcon.put("ivamov_dateregiva", this.txt_vett.get("ivamov_dateregiva").getDateDB());
    regcon.put("regcon_date",this.txt_vett.get("regcon_date").getDateDB());
    regcon.put("regcon_num",this.txt_vett.get("regcon_num").getInt());
    regcon.put("regcon_dtcompetenza",this.txt_vett.get("regcon_dtcompetenza").getDateDB());
    regcon.put("regcon_doccode",this.txt_vett.get("regcon_doccode").getText());
    regcon.put("regcon_docdate",this.txt_vett.get("regcon_docdate").getDateDB());
    regcon.put("regcon_docnum",this.txt_vett.get("regcon_docnum").getInt());
    regcon.put("regcon_docgroup",this.txt_vett.get("regcon_docgroup").getText());
    regcon.put("regcon_rifdoccode",this.txt_vett.get("regcon_rifdoccode").getText());
    regcon.put("regcon_rifdocdate",this.txt_vett.get("regcon_rifdocdate").getDateDB());
    regcon.put("regcon_rifdocnum",this.txt_vett.get("regcon_rifdocnum").getInt());
    regcon.put("regcon_rifdocgroup",this.txt_vett.get("regcon_rifdocgroup").getText());

    regcon.put("regcon_codregiva",this.txt_vett.get("regcon_codregiva").getText());
    regcon.put("regcon_protregiva",null);
    regcon.put("regcon_numregiva",this.txt_vett.get("regcon_numregiva").getInt());
    regcon.put("regcon_valutadoc",null);
    regcon.put("regcon_valcambiodoc",null);
    regcon.put("regcon_note",this.txt_vett.get("regcon_note").getText());
    
    // Everything above can abort without writing. From here on the registration itself is stored,
    // and later steps add related data to it.
    ret = gestcon.salva_cont_contab(regcon, gestcon.vett_movcon, gestcon.vett_ivamov);
    
    // A failed save returns before any effects, archive, cost-centre, asset or withholding data is
    // written.
    if (!ret)
      return false;
    
    if (check_time)
      System.out.println("scriviDB passo 3 = " + Globs.logdf.format(new Date()));

    // estrae primo cliente/fornitore della registrazione e conta le righe clienti/fornitori
    for (int x=0; x<this.gestcon.vett_movcon.size();x++)
    {
      MyHashMap row = this.table_movcon_model.getRowAt(x);

      if (!row.getInt("movcon_tipoconto").equals(2))
      {
        numclifor++;
        
        if (firstclifor == null)
        {
          // Only the first client/supplier row is looked up. If no map comes back, firstclifor
          // stays null and the next such row is tried.
          firstclifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(this.conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto")));

          if (firstclifor != null)
          {
            // The debit amount wins over the credit amount. When both are unset, movcon_importo is
            // not stored.
            if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
              firstclifor.put("movcon_importo", row.getDouble("importo_dare"));
            else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))
              firstclifor.put("movcon_importo", row.getDouble("importo_avere"));
            // x+1 matches the row numbers assigned by the renumbering above.
            firstclifor.put("movcon_riga", x+1);

            // dati di riferimento posizione contabile
            firstclifor.put("movcon_rifdoccode",row.getString("movcon_rifdoccode"));
            firstclifor.put("movcon_rifdocdate",row.getDateDB("movcon_rifdocdate"));
            firstclifor.put("movcon_rifdocnum",row.getInt("movcon_rifdocnum"));
            firstclifor.put("movcon_rifdocgroup",row.getString("movcon_rifdocgroup"));
          }
        }          
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 4 = " + Globs.logdf.format(new Date()));

    if (arcfel != null)
    {
      // The archive record is matched on document keys plus client/supplier and gets the
      // registration date and number.
      DatabaseActions tab = new DatabaseActions(this.context, conn, "arcfel", progname);
      
      tab.values.put("arcfel_doctype",arcfel.getString("arcfel_doctype"));
      tab.values.put("arcfel_doccode",arcfel.getString("arcfel_doccode"));
      tab.values.put("arcfel_docdate",arcfel.getDateDB("arcfel_docdate"));
      tab.values.put("arcfel_docnum",arcfel.getInt("arcfel_docnum"));
      tab.values.put("arcfel_docgroup",arcfel.getString("arcfel_docgroup"));

      // Client/supplier fields are filled only when a first client/supplier was found.
      if (firstclifor != null && !firstclifor.isEmpty())
      {
        tab.values.put("arcfel_clifortype",firstclifor.getInt("clifor_codetype"));
        tab.values.put("arcfel_cliforcode",firstclifor.getInt("clifor_code"));
      }
      
      tab.values.put("arcfel_regdate",regcon.getDateDB("regcon_date"));
      tab.values.put("arcfel_regnum",regcon.getInt("regcon_num"));
      
      tab.where.put("arcfel_doctype",tab.values.getString("arcfel_doctype")); 
      tab.where.put("arcfel_doccode",tab.values.getString("arcfel_doccode"));
      tab.where.put("arcfel_docdate",tab.values.getDateDB("arcfel_docdate"));
      tab.where.put("arcfel_docnum",tab.values.getInt("arcfel_docnum"));
      tab.where.put("arcfel_docgroup",tab.values.getString("arcfel_docgroup"));
      tab.where.put("arcfel_clifortype",tab.values.getInt("arcfel_clifortype")); 
      tab.where.put("arcfel_cliforcode",tab.values.getInt("arcfel_cliforcode"));
      
      ret = tab.update();
      
      // A failed archive update only shows a message. The registration is already saved and the
      // method carries on.
      if (!ret)
        Globs.mexbox(context, "Errore", "Errore salvataggio estremi della registrazione in archivio fatture elettroniche!", 0);

      if (firstclifor != null && !firstclifor.isEmpty())
      {
        // legge le aliquote già memorizzate per cliente/fornitore e tipo documento
        String aliqiva = Globs.DEF_STRING;
        // Rates already recorded for this client/supplier and document type are kept, and new ones
        // are appended.
        MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(this.conn, firstclifor.getInt("clifor_codetype"), firstclifor.getInt("clifor_code"), arcfel.getString("arcfel_doctype")));

        if (felregcon != null && !felregcon.getString("felregcon_aliqiva").isEmpty())
          aliqiva = felregcon.getString("felregcon_aliqiva"); // valore già esistente
        

        tab = new DatabaseActions(context,conn, "felregcon", progname, true, false, false);

        tab.values.put("felregcon_clifortype",firstclifor.getInt("clifor_codetype"));
        tab.values.put("felregcon_cliforcode",firstclifor.getInt("clifor_code"));
        // The document type goes into felregcon_doccode, the same key used by the lookup at line
        // 238.
        tab.values.put("felregcon_doccode",arcfel.getString("arcfel_doctype"));
        tab.values.put("felregcon_causcon",this.txt_vett.get("regcon_causconta").getText());
            
        // Without IVA rows, felregcon_aliqiva is not put into values.
        if (this.gestcon.vett_ivamov != null && this.gestcon.vett_ivamov.size() > 0)
        {
          for (int riga=0; riga < this.gestcon.vett_ivamov.size(); riga++)
          {
             // Each rate entry is percentage=nature=code, and entries are joined with "~". If the
             // stored value is "22.0=X=A" and the IVA rows give "22.0=X=A" and "10.0=Y=B", the
             // stored value becomes "22.0=X=A~10.0=Y=B".
             String aliqiva_new = this.gestcon.vett_ivamov.get(riga).getDouble("tabiva_percaliq")+"="+this.gestcon.vett_ivamov.get(riga).getString("tabiva_naturaiva")+"="+this.gestcon.vett_ivamov.get(riga).getString("ivamov_codiva");
             
             // Presence is tested with contains() on the whole joined string.
             if (!aliqiva.contains(aliqiva_new))
             {
               if (!aliqiva.isEmpty() && !aliqiva.endsWith("~"))
                 aliqiva = aliqiva.concat("~");
               
               aliqiva = aliqiva.concat(aliqiva_new+"~");
             }
          }

          // Drops the trailing separator added by the last append.
          if (!aliqiva.isEmpty() && aliqiva.endsWith("~"))
            aliqiva = aliqiva.substring(0,aliqiva.length()-1);

          tab.values.put("felregcon_aliqiva",aliqiva);
        }

        tab.where.put("felregcon_clifortype",tab.values.getInt("felregcon_clifortype"));
        tab.where.put("felregcon_cliforcode",tab.values.getInt("felregcon_cliforcode"));
        tab.where.put("felregcon_doccode",tab.values.getString("felregcon_doccode"));

        tab.insert(Globs.DB_ALL);
      }
    }
    
    if (check_time)
      System.out.println("scriviDB passo 5 = " + Globs.logdf.format(new Date()));
    
    // =======================================================================
    // salvataggio effetti
    // =======================================================================
    
    if (gestcon.tabregiva != null && gestcon.causcon.getInt("causcon_abileffett").equals(1) && firstclifor != null && !firstclifor.isEmpty())
    {
      MyHashMap effetti = new MyHashMap();

      if (save_doc_old != null && save_doc_old.containsKey("regcon_doccode"))
      {
        effetti.put("effett_code_old",save_doc_old.getString("regcon_doccode"));
        effetti.put("effett_date_old",save_doc_old.getDateDB("regcon_docdate"));
        effetti.put("effett_num_old",save_doc_old.getInt("regcon_docnum"));
        effetti.put("effett_group_old",save_doc_old.getString("regcon_docgroup"));
      }
      
      effetti.put("effett_code",regcon.getString("regcon_doccode"));
      effetti.put("effett_date",regcon.getDateDB("regcon_docdate"));
      effetti.put("effett_num",regcon.getInt("regcon_docnum"));
      effetti.put("effett_group",regcon.getString("regcon_docgroup")); 
      effetti.put("effett_rifdoccode",firstclifor.getString("movcon_rifdoccode"));
      effetti.put("effett_rifdocdate",firstclifor.getDateDB("movcon_rifdocdate"));
      effetti.put("effett_rifdocnum",firstclifor.getInt("movcon_rifdocnum"));
      effetti.put("effett_rifdocgroup",firstclifor.getString("movcon_rifdocgroup")); 
      effetti.put("effett_type",firstclifor.getInt("clifor_codetype"));
      effetti.put("effett_cliforcode",firstclifor.getInt("clifor_code"));
      effetti.put("effett_clifordesc",firstclifor.getString("clifor_ragsoc"));
      effetti.put("effett_codpag",this.txt_vett.get("effett_codpag").getText());
      effetti.put("effett_bancaapp",this.txt_vett.get("effett_bancaapp").getText());
      effetti.put("effett_abi",this.txt_vett.get("effett_abi").getText());
      effetti.put("effett_cab",this.txt_vett.get("effett_cab").getText());
      effetti.put("effett_dtdecpag",this.txt_vett.get("effett_dtdecpag").getText());
      effetti.put("effett_impdoc",firstclifor.getDouble("movcon_importo"));
      effetti.put("effett_valutadoc",null);
      
      ret = this.gesteff.salva_effetti(effetti);
      
      // Returning here leaves the registration saved and save_doc_old still set, so the old keys
      // are available on the next attempt.
      if (!ret)
        return false;
    }

    // The old document keys are cleared only after the effects step has passed.
    save_doc_old = null;

    if (check_time)
      System.out.println("scriviDB passo 6 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // incasso / pag effetti in causale accredito/addebito
    // =======================================================================

    if (!gestcon.causcon.getInt("causcon_abileffett").equals(2))
    {
      // spese degli insoluti divise per numero clienti/fornitori
      Double spese_tot = Globs.DEF_DOUBLE;
      Double spese_rat = Globs.DEF_DOUBLE;

      // Unpaid-effect expenses are found on the counterpart row of the causale and split evenly
      // across client/supplier rows. Clients use the debit counterpart, suppliers the credit one,
      // anything else the goods account. With 10.00 over 3 rows, each gets 3.33 at 2 decimals, and
      // the 0.01 left over is not reassigned.
      if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0) && numclifor>0)
      {
        int contrparspe_mm = Globs.DEF_INT;
        int contrparspe_cc = Globs.DEF_INT;
        int contrparspe_ss = Globs.DEF_INT;

        if (firstclifor != null && !firstclifor.isEmpty() && firstclifor.getInt("clifor_codetype").equals(Clifor.TYPE_CLI))
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contrdare_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contrdare_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contrdare_ss");
        }
        else if (firstclifor != null && !firstclifor.isEmpty() && firstclifor.getInt("clifor_codetype").equals(Clifor.TYPE_FOR))
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contravere_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contravere_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contravere_ss");
        }
        else
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contrmerci_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contrmerci_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contrmerci_ss");
        }

        // se le spese sono tra le contropartite le divide per numero clienti/fornitori
        if (contrparspe_mm != Globs.DEF_INT)
        {
          int x1 = 0;
          // Only the first matching general-ledger row counts. Its debit amount is used, or its
          // credit amount when the debit is unset.
          while (x1 < gestcon.vett_movcon.size())
          {
            MyHashMap row = this.table_movcon_model.getRowAt(x1);

            if (row.getInt("movcon_tipoconto").equals(2) && 
                row.getInt("movcon_mastro").equals(contrparspe_mm) && row.getInt("movcon_conto").equals(contrparspe_cc) &&
                row.getInt("movcon_sottoconto").equals(contrparspe_ss))
            {
              spese_tot = row.getDouble("importo_dare");
              if (row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
                spese_tot = row.getDouble("importo_avere");
              break;
            }
            else
            {
              x1++;
              continue;
            }
          }
          
          // With no matching row, spese_rat stays Globs.DEF_DOUBLE.
          if (!spese_tot.equals(Globs.DEF_DOUBLE))
            spese_rat = Globs.DoubleRound(spese_tot/numclifor, Main.gv.decconto);
        }
      }
      
      for (int x1=0; x1<gestcon.vett_movcon.size();x1++)
      {
        MyHashMap row = this.table_movcon_model.getRowAt(x1);

        if (!row.getInt("movcon_tipoconto").equals(2))
        {
          ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>)row.getArrayList("vett_effett");
          
          if (vett_effett != null)
          {
            // The order of these branches matters. With unpaid handling on, every effect is marked
            // unpaid (effetinsol 1) by this row, with its share of expenses. Otherwise, effects
            // already booked by this same registration are re-pointed first: their date matches
            // dateold and their number matches regcon_num. Only then does the state decide: 0
            // becomes collected (typeincas 0) and 1 becomes collected after being unpaid
            // (effetinsol 2, typeincas 2).
            for (int y=0; y<vett_effett.size(); y++)
            {
              if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0))
              {
                vett_effett.get(y).put("effett_effetinsol", 1);
                vett_effett.get(y).put("effett_dtreginsol", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numreginsol", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigreginsol",x1+1);
                vett_effett.get(y).put("effett_speseinsol",spese_rat);
                vett_effett.get(y).put("effett_incpagsel",true);
              }
              else if (!Globs.checkNullEmptyDate(vett_effett.get(y).getDateDB("effett_dtcontab")) &&
                !vett_effett.get(y).getInt("effett_numcontab").equals(Globs.DEF_INT) &&
                !vett_effett.get(y).getInt("effett_rigcontab").equals(Globs.DEF_INT) && 
                vett_effett.get(y).getDateDB("effett_dtcontab").equals(dateold) &&
                vett_effett.get(y).getInt("effett_numcontab").equals(regcon.getInt("regcon_num"))) // numero corrisponde alla registrazione
              {
                vett_effett.get(y).put("effett_dtcontab", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numcontab", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigcontab",x1+1);
                vett_effett.get(y).put("effett_typeincas",0);
                vett_effett.get(y).put("effett_incpagsel",true);                
              }
              else if (!Globs.checkNullEmptyDate(vett_effett.get(y).getDateDB("effett_dtincassins")) &&
                !vett_effett.get(y).getInt("effett_numincassins").equals(Globs.DEF_INT) &&
                !vett_effett.get(y).getInt("effett_rigcontab").equals(Globs.DEF_INT) && 
                vett_effett.get(y).getDateDB("effett_dtincassins").equals(dateold) &&
                vett_effett.get(y).getInt("effett_numincassins").equals(regcon.getInt("regcon_num"))) // numero corrisponde alla registrazione
              {
                vett_effett.get(y).put("effett_effetinsol",2);
                vett_effett.get(y).put("effett_dtincassins",regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numincassins",regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigincassins",x1+1);
                vett_effett.get(y).put("effett_typeincas",2);
                vett_effett.get(y).put("effett_incpagsel",true); 
              }
              else if (vett_effett.get(y).getInt("effett_effetinsol").equals(0))
              {
                vett_effett.get(y).put("effett_dtcontab", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numcontab", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigcontab",x1+1);
                vett_effett.get(y).put("effett_typeincas",0);
                vett_effett.get(y).put("effett_incpagsel",true);                
              }
              else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1))
              {
                vett_effett.get(y).put("effett_effetinsol",2);                
                vett_effett.get(y).put("effett_dtincassins",regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numincassins",regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigincassins",x1+1);
                vett_effett.get(y).put("effett_typeincas",2);
                vett_effett.get(y).put("effett_incpagsel",true); 
              }
            }
            
            // The debit amount wins over the credit amount.
            Double importo  = Globs.DEF_DOUBLE;
            if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
              importo = row.getDouble("importo_dare");
            else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))
              importo = row.getDouble("importo_avere");

            // Called once per client/supplier row that has effects, with that row's debit amount,
            // or its credit amount when the debit is unset.
            this.gesteff.incpag_effett(vett_effett, regcon.getDateDB("regcon_date"), this.gestcon.causcon.getString("causcon_code"), row.getInt("movcon_tipoconto"), importo, false);
          }
        }
      }
    }
    else // salva le scadenze legate alle righe cliente/fornitore della registrazione
    {
      // This branch creates a new Gest_Eff for each row, shadowing the field. Its first effect
      // supplies the payment terms, and an empty, non-null vett_effett throws at get(0).
      for (int x1=0; x1<gestcon.vett_movcon.size();x1++)
      {
        MyHashMap row = this.table_movcon_model.getRowAt(x1);
        
        if (!row.getInt("movcon_tipoconto").equals(2))
        {
          ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>)row.getArrayList("vett_effett");
          
          if (vett_effett != null)
          {
            Gest_Eff gesteff = new Gest_Eff(this.conn, this.context, gl.applic);
            gesteff.vett_effett.addAll(vett_effett);
            MyHashMap effetti = new MyHashMap();

            effetti.put("effett_code",row.getString("movcon_rifdoccode"));
            effetti.put("effett_date",row.getDateDB("movcon_rifdocdate"));
            effetti.put("effett_num",row.getInt("movcon_rifdocnum"));
            effetti.put("effett_group",row.getString("movcon_rifdocgroup")); 
            
            effetti.put("effett_rifdoccode",row.getString("movcon_rifdoccode"));
            effetti.put("effett_rifdocdate",row.getDateDB("movcon_rifdocdate"));
            effetti.put("effett_rifdocnum",row.getInt("movcon_rifdocnum"));
            effetti.put("effett_rifdocgroup",row.getString("movcon_rifdocgroup")); 

            effetti.put("effett_type",row.getInt("movcon_tipoconto"));
            effetti.put("effett_cliforcode",row.getInt("movcon_sottoconto"));
            effetti.put("effett_clifordesc",row.getString("movcon_descsottoconto"));
            effetti.put("effett_codpag",gesteff.vett_effett.get(0).getString("effett_codpag"));
            effetti.put("effett_bancaapp",gesteff.vett_effett.get(0).getString("effett_bancaapp"));
            effetti.put("effett_abi",gesteff.vett_effett.get(0).getString("effett_abi"));
            effetti.put("effett_cab",gesteff.vett_effett.get(0).getString("effett_cab"));
            effetti.put("effett_dtdecpag",gesteff.vett_effett.get(0).getDateDB("effett_dtdecpag"));
            effetti.put("effett_impdoc",gesteff.vett_effett.get(0).getDouble("effett_impdoc"));
            // The currency is fixed to "EUR" here, while the other effects path stores null.
            effetti.put("effett_valutadoc","EUR");
                        
            // se code,date,num,group dell'effetto cambiano, imposto i campi old per associare in update
            if (!gesteff.vett_effett.get(0).getString("effett_code").equalsIgnoreCase(row.getString("movcon_rifdoccode")) ||
                !gesteff.vett_effett.get(0).getDateDB("effett_date").equalsIgnoreCase(row.getDateDB("movcon_rifdocdate")) ||
                !gesteff.vett_effett.get(0).getInt("effett_num").equals(row.getInt("movcon_rifdocnum")) ||
                !gesteff.vett_effett.get(0).getString("effett_group").equalsIgnoreCase(row.getString("movcon_rifdocgroup")))
            {
              effetti.put("effett_code_old",gesteff.vett_effett.get(0).getString("effett_code"));
              effetti.put("effett_date_old",gesteff.vett_effett.get(0).getDateDB("effett_date"));
              effetti.put("effett_num_old",gesteff.vett_effett.get(0).getInt("effett_num"));
              effetti.put("effett_group_old",gesteff.vett_effett.get(0).getString("effett_group"));
            }

            // se è stato variato il sottoconto cli/for va modificato
            if (!gesteff.vett_effett.get(0).getInt("effett_cliforcode").equals(row.getInt("movcon_sottoconto")))
              effetti.put("effett_cliforcode_old",gesteff.vett_effett.get(0).getInt("effett_cliforcode"));

            // The result is not checked, so a failure here does not stop the save.
            gesteff.salva_effetti(effetti);
          }
        }
      }
    }
    
    
    if (check_time)
      System.out.println("scriviDB passo 7 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // centri di costo - se la causale li prevede
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilcentricosto").equals(0))
    {
      boolean ret_cencos = gestccs.scrivi_movimenti(conn, context, progname, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), table_cencos_conti_model.getVett());

      if (!ret_cencos)
        Globs.mexbox(context, "Errore", "Errore salvataggio movimenti dei centri di costo!", 0);
    }

    if (check_time)
      System.out.println("scriviDB passo 8 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // cespiti associati a causale
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilcespiti").equals(0) && !this.txt_vett.get("cespanagr_codecatfisc").getText().isEmpty() && !this.txt_vett.get("cespanagr_codecespite").getText().isEmpty()) 
    {
      if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) // acquisti
      {
        DatabaseActions tab = new DatabaseActions(context, conn, "cespanagr", progname);
        
        tab.values.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText()); // dati cespite 
        tab.values.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.values.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        tab.values.put("cespanagr_desccespite",this.txt_vett.get("cespanagr_desccespite").getText());
        tab.values.put("cespanagr_descdotaz",this.txt_vett.get("cespanagr_descdotaz").getText());
        tab.values.put("cespanagr_codesede",this.txt_vett.get("cespanagr_codesede").getText());
        tab.values.put("cespanagr_tabcentricosto",this.txt_vett.get("cespanagr_tabcentricosto").getText());
        
        tab.values.put("cespanagr_typecespite",this.cmb_vett.get("cespanagr_typecespite").getSelectedIndex());
        tab.values.put("cespanagr_periodoamm",this.cmb_vett.get("cespanagr_periodoamm").getSelectedIndex());
        tab.values.put("cespanagr_matricola",this.txt_vett.get("cespanagr_matricola").getText());
        tab.values.put("cespanagr_contrassist",this.chk_vett.get("cespanagr_contrassist").isSelected());
        tab.values.put("cespanagr_usato",this.chk_vett.get("cespanagr_usato").isSelected());
        tab.values.put("cespanagr_promiscuo",this.chk_vett.get("cespanagr_promiscuo").isSelected());
        tab.values.put("cespanagr_leasing",this.chk_vett.get("cespanagr_leasing").isSelected());
        tab.values.put("cespanagr_esclstareg",this.chk_vett.get("cespanagr_esclstareg").isSelected());
        tab.values.put("cespanagr_altcatfisc",this.txt_vett.get("cespanagr_altcatfisc").getText());

        tab.values.put("cespanagr_acqregdate",regcon.getDateDB("regcon_date"));
        tab.values.put("cespanagr_acqregnum",regcon.getInt("regcon_num"));
        tab.values.put("cespanagr_acqfattdt",this.txt_vett.get("regcon_docdate").getDateDB());
        // The purchase number combines number and group through getDocNum, while the sale number
        // at line 607 is stored raw.
        tab.values.put("cespanagr_acqfattnum",Globs.getDocNum(this.txt_vett.get("regcon_docnum").getInt(), this.txt_vett.get("regcon_docgroup").getText(),null));        
        tab.values.put("cespanagr_costostorico",this.txt_vett.get("cespanagr_costostorico").getDouble());
        
        tab.values.put("cespanagr_impodetraib",this.txt_vett.get("cespanagr_impodetraib").getDouble());
        tab.values.put("cespanagr_percindetr",this.txt_vett.get("cespanagr_percindetr").getDouble());
        
        tab.values.put("cespanagr_dtinizutil_fis",this.txt_vett.get("cespanagr_dtinizutil_fis").getDateDB());
        tab.values.put("cespanagr_valammort_fis",this.txt_vett.get("cespanagr_valammort_fis").getDouble());
        tab.values.put("cespanagr_percmanrip_fis",this.txt_vett.get("cespanagr_percmanrip_fis").getDouble());
        
        tab.values.put("cespanagr_dtinizutil_civ",this.txt_vett.get("cespanagr_dtinizutil_civ").getDateDB());
        tab.values.put("cespanagr_valammort_civ",this.txt_vett.get("cespanagr_valammort_civ").getDouble());

        tab.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        ret = tab.insert(Globs.DB_ALL);          
      }
      else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) // vendite
      {
        DatabaseActions tab = new DatabaseActions(context, conn, "cespanagr", progname);
        
        tab.values.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText()); // dati cespite 
        tab.values.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.values.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        tab.values.put("cespanagr_venregdate",regcon.getDateDB("regcon_date")); // documento di vendita
        tab.values.put("cespanagr_venregnum",regcon.getInt("regcon_num"));
        tab.values.put("cespanagr_venfattdt",this.txt_vett.get("regcon_docdate").getDateDB());
        tab.values.put("cespanagr_venfattnum",this.txt_vett.get("regcon_docnum").getInt());
        tab.values.put("cespanagr_venfattval",this.txt_vett.get("cespanagr_venfattval").getDouble());

        tab.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        ret = tab.insert(Globs.DB_ALL);          
      }      
      else if (gestcon.tabregiva == null) // causale con gestione cespiti senza registro iva: registra le quote di ammortamento
      {
        DatabaseActions tab_cespmov = new DatabaseActions(context, conn, "cespmov", progname);
        DatabaseActions tab_cespanagr = new DatabaseActions(context, conn, "cespanagr", progname);

        tab_cespanagr.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab_cespanagr.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab_cespanagr.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());

        ResultSet cespanagr = tab_cespanagr.select();
        
        if (cespanagr != null)
        {
          try
          {
            // Runs the fiscal pass and then the civil pass, swapping the column set used for each.
            for (int civfis=Cespmov.TYPEMOV_FIS; civfis<=Cespmov.TYPEMOV_CIV; civfis++)
            {
              String col_dtinizutil = "cespanagr_dtinizutil_fis";
              String col_valammort = "cespanagr_valammort_fis";
              String col_valcespite = "cespanagr_valcespite_fis";
              String col_fondoammort = "cespanagr_fondoammort_fis";   
              String col_residammort = "cespanagr_residammort_fis";
              String col_dtaggammort = "cespanagr_dtaggammort_fis";

              if (civfis == Cespmov.TYPEMOV_CIV)
              {
                col_dtinizutil = "cespanagr_dtinizutil_civ";
                col_valammort = "cespanagr_valammort_civ";
                col_valcespite = "cespanagr_valcespite_civ";
                col_fondoammort = "cespanagr_fondoammort_civ";   
                col_residammort = "cespanagr_residammort_civ";
                col_dtaggammort = "cespanagr_dtaggammort_civ";
              }

              // data inizio utilizzo non successiva alla data di registrazione
              if (!Globs.checkNullEmptyDate(cespanagr.getString(col_dtinizutil)) && cespanagr.getString(col_dtinizutil).compareTo(regcon.getDateDB("regcon_date")) <= 0)
              {
                Double impoquota = Globs.DEF_DOUBLE;
                Double percquota = Globs.DEF_DOUBLE;
                Double fondoammort = Globs.DEF_DOUBLE;
                Double residammort = Globs.DEF_DOUBLE;

                impoquota = this.txt_vett.get("cespanagr_impoquota_fis").getDouble(); // quota fiscale da campo registrazione
                if (civfis == Cespmov.TYPEMOV_CIV)
                  impoquota = this.txt_vett.get("cespanagr_impoquota_civ").getDouble(); // quota civile da campo registrazione
                
                // Percentage of the depreciable value, rounded to 6 decimals: 1500 on 10000 gives
                // 15.0. A zero valammort yields Infinity or NaN in Double arithmetic, not an
                // exception.
                percquota = (impoquota*100) / cespanagr.getDouble(col_valammort);
                percquota = Globs.DoubleRound(percquota,6);
                
                // The last movement up to the registration date, when present, drives the figures,
                // and the quota is capped at its residual. With residual 800, fund 9200 and quota
                // 1500, the quota becomes 800, the residual 0 and the fund 10000.
                MyHashMap lastquota = Cespmov.getLastMov(this.conn, this.context, this.progname,
                                                     cespanagr.getString("cespanagr_codecatfisc"), 
                                                     cespanagr.getString("cespanagr_codecespite"), 
                                                     cespanagr.getString("cespanagr_codedotaz"), regcon.getDateDB("regcon_date"), civfis);

                if (lastquota != null)
                {
                  if (!lastquota.getDouble("cespmov_residammort").equals(Globs.DEF_DOUBLE))
                  {
                    if (impoquota.compareTo(lastquota.getDouble("cespmov_residammort")) > 0)
                      impoquota = lastquota.getDouble("cespmov_residammort");

                    residammort = Globs.DoubleRound(lastquota.getDouble("cespmov_residammort") - impoquota,Main.gv.decconto);
                  }
                  if (!lastquota.getDouble("cespmov_fondoammort").equals(Globs.DEF_DOUBLE))
                  {
                    fondoammort = Globs.DoubleRound(lastquota.getDouble("cespmov_fondoammort") + impoquota,Main.gv.decconto);
                  }
                }
                
                // If no previous movement supplied a fund, the running totals stored on the asset
                // record are used instead, with the same cap on the quota.
                if (fondoammort.equals(Globs.DEF_DOUBLE))
                {
                  if (cespanagr.getDouble(col_residammort) != Globs.DEF_DOUBLE)
                  {
                    if (impoquota.compareTo(cespanagr.getDouble(col_residammort)) > 0)
                      impoquota = cespanagr.getDouble(col_residammort);

                    residammort = Globs.DoubleRound(cespanagr.getDouble(col_residammort) - impoquota,Main.gv.decconto);
                  }
                  if (cespanagr.getDouble(col_fondoammort) != Globs.DEF_DOUBLE)
                  {
                    fondoammort = Globs.DoubleRound(cespanagr.getDouble(col_fondoammort) + impoquota,Main.gv.decconto);
                  }
                }

                // controllo che residuo sia maggiore di zero per inserire quota
                if (residammort.compareTo(Globs.DEF_DOUBLE) > 0)
                {
                  // This is reached only when a residual was derived but no fund was. It treats
                  // the quota as the first one: with valammort 10000 and quota 1500, the residual
                  // is 8500 and the fund is 1500.
                  if (fondoammort.equals(Globs.DEF_DOUBLE))
                  {
                    // se non esiste un ammortamento precedente allora si fa semplicemente la differenza valcespite - totalequota
                    residammort = Globs.DoubleRound(cespanagr.getDouble(col_valammort) - impoquota,Main.gv.decconto);
                    fondoammort = impoquota;
                  }

                  // step 1: inserisce la riga del movimento
                  // step 2: aggiorna il totale valcespite, fondoamm, residuo
                  // step 3: aggiorna data ultimo ammortamento

                  tab_cespmov.values.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
                  tab_cespmov.values.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
                  tab_cespmov.values.put("cespmov_codedotaz",cespanagr.getString("cespanagr_codedotaz"));
                  tab_cespmov.values.put("cespmov_dtoper",regcon.getDateDB("regcon_date"));
                  tab_cespmov.values.put("cespmov_typemov",civfis);
                  tab_cespmov.values.put("cespmov_typeamm",Cespmov.TYPEAMM_NORM);
                  tab_cespmov.values.put("cespmov_regconcaus",this.txt_vett.get("regcon_causconta").getText());
                  tab_cespmov.values.put("cespmov_regcondate",regcon.getDateDB("regcon_date"));
                  tab_cespmov.values.put("cespmov_regconnum",regcon.getInt("regcon_num"));
                  tab_cespmov.values.put("cespmov_valcespite",cespanagr.getDouble(col_valammort));
                  tab_cespmov.values.put("cespmov_impoquota",impoquota);
                  tab_cespmov.values.put("cespmov_percquota",percquota);
                  tab_cespmov.values.put("cespmov_fondoammort",fondoammort);
                  tab_cespmov.values.put("cespmov_residammort",residammort);

                  tab_cespmov.where.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
                  tab_cespmov.where.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
                  tab_cespmov.where.put("cespmov_codedotaz",cespanagr.getString("cespanagr_codedotaz"));
                  tab_cespmov.where.put("cespmov_dtoper",regcon.getDateDB("regcon_date"));
                  tab_cespmov.where.put("cespmov_typemov",civfis);
                  tab_cespmov.where.put("cespmov_typeamm",Cespmov.TYPEAMM_NORM);

                  ret = tab_cespmov.insert(Globs.DB_ALL);

                  // Totals are refreshed only after the movement is inserted and only when this
                  // date is later than the last depreciation date, so a back-dated quota does not
                  // overwrite newer totals. tab_cespanagr.values persists across both loop passes,
                  // so the civil update also rewrites the fiscal columns set in the first pass.
                  if (ret && (Globs.checkNullEmptyDate(cespanagr.getString(col_dtaggammort)) || regcon.getDateDB("regcon_date").compareTo(cespanagr.getString(col_dtaggammort)) > 0))
                  {
                    // aggiorna importi globali e data ultimo ammortamento
                    tab_cespanagr.values.put(col_valcespite,cespanagr.getDouble(col_valammort));
                    tab_cespanagr.values.put(col_fondoammort,fondoammort);
                    tab_cespanagr.values.put(col_residammort,residammort);
                    tab_cespanagr.values.put(col_dtaggammort,regcon.getDateDB("regcon_date"));

                    boolean aggcespanagr = tab_cespanagr.update();

                    if (!aggcespanagr)
                      Globs.mexbox(context, "Errore", "Errore aggiornamento progressivi ammortamento in anagrafica del cespite!", 0);
                  }
                }
              }
            }            
          }
          catch (SQLException e)
          {
            // An SQL error is reported but not rethrown. The method goes on to withholdings, and
            // ret keeps its last value.
            Globs.gest_errore(this.context, e, true, false);
          }
        }
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 9 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // ritenute d'acconto caso abilitazione ritenute
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilritacc").equals(0) && gestcpr!=null && gestcon.tabregiva != null && !gestcon.tabregiva.getInt("tabregiva_type").equals(2) && !gestcon.tabregiva.getInt("tabregiva_type").equals(3))
    {
      if (gestcpr.vett_casrit != null && firstclifor != null && !firstclifor.isEmpty())
      {
        // assegna il documento giusto alle ritenute d'acconto
        for (int x1 = 0; x1 < gestcpr.vett_casrit.size(); x1++)
        {
          gestcpr.vett_casrit.get(x1).put("casritmov_doccode",firstclifor.getString("movcon_rifdoccode"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docdate",firstclifor.getDateDB("movcon_rifdocdate"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docnum",firstclifor.getInt("movcon_rifdocnum"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docgroup",firstclifor.getString("movcon_rifdocgroup"));
          gestcpr.vett_casrit.get(x1).put("casritmov_clifortype",firstclifor.getInt("clifor_codetype"));
          gestcpr.vett_casrit.get(x1).put("casritmov_cliforcode",firstclifor.getInt("clifor_code"));
        }
      }

      // Runs even when firstclifor is null, and then the references are not reassigned. The result
      // is not checked.
      gestcpr.scrivi_movimenti(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), null);
    }

    if (check_time)
      System.out.println("scriviDB FINE = " + Globs.logdf.format(new Date()));

    // ret holds whatever the last step that assigned it returned: the main save, the archive
    // update, the effects save or an asset insert.
    return ret;
  }

}
