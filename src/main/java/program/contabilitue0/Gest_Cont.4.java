package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JOptionPane;
import program.centricosto.Gest_Cencos;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabprot;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.provvigioni.Gest_Provv;

public class Gest_Cont
{
  public ArrayList<MyHashMap> vett_regcon = null;

  //--------------------------------------------------------------------------
  public static boolean annulla_cont(Connection conn, Component context, Gest_Lancio gl, String regcon_date, Integer regcon_num, String regcon_codregiva, Integer regiva_num,
                                     boolean puli_effett, boolean agg_partite, boolean force, boolean deletereg)
  // annulla una registrazione contabile e le registrazioni iva collegate
  //--------------------------------------------------------------------------
  {
    // Cancels an accounting registration: its movements with their progressive totals, open items,
    // commissions and bills, then the linked VAT and compensation movements, and last the header.
    // Returns false on the first failed delete or protocol update; the earlier steps are not
    // undone.
    boolean ret = true;
    boolean check_time = false;
    if (check_time) System.out.println("annulla_cont() INIZIO = "+Globs.logdf.format(new Date()));
    DatabaseActions tab_regcon = null;
    DatabaseActions tab_movcon = null;
    DatabaseActions tab_ivamov = null;
    if (check_time) System.out.println("annulla_cont() passo 1 = "+Globs.logdf.format(new Date()));

    // With force set, the printed-ledger check is skipped and movements are deleted even if
    // already printed.
    if (!force && check_movconbollato(conn, context, gl.applic, regcon_date, regcon_num))
    {
      Globs.mexbox(context,"Attenzione","Movimenti contabili non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (check_time) System.out.println("annulla_cont() passo 2 = "+Globs.logdf.format(new Date()));
    MyHashMap causcon = null;
    tab_movcon = new DatabaseActions(context,conn,"movcon",gl.applic,false,false,false);
    tab_movcon.where.put("movcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
    tab_movcon.where.put("movcon_num",regcon_num);
    ResultSet rs_movcon = tab_movcon.select();
    // A null result set skips the whole block, so causcon stays null and is passed as null to the
    // later cleanup calls.
    if (rs_movcon != null)
    {
      try
      {
        // The causal is read once from the first movement row and reused for every row, so all
        // movements of one registration are assumed to share the same causal.
        if (causcon == null)
        {
          causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, rs_movcon.getString("movcon_causconta")));
        }
        Statement st_batch = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        // Auto-commit is switched off before the delete, so the row deletion and the progressive
        // updates commit together at the final commit or are rolled back together on an
        // SQLException.
        conn.setAutoCommit(false);
        ret = tab_movcon.delete();
        // Returning here leaves auto-commit off until the finally block restores it, and the
        // delete is neither committed nor rolled back.
        if (!ret)
        {
          Globs.mexbox(context,"Errore","Errore eliminazione movimenti contabili!",JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // The delete already ran, but the cursor keeps every deleted row, so each one can still be
        // read to reverse its progressive totals, open items, commissions and bills.
        while (rs_movcon.isAfterLast() == false)
        {
          MyHashMap values = new MyHashMap();
          values.put("movcon_date",rs_movcon.getString("movcon_date"));
          values.put("movcon_tipoconto",rs_movcon.getInt("movcon_tipoconto"));
          values.put("movcon_mastro",rs_movcon.getInt("movcon_mastro"));
          values.put("movcon_conto",rs_movcon.getInt("movcon_conto"));
          values.put("movcon_sottoconto",rs_movcon.getInt("movcon_sottoconto"));
          values.put("movcon_sezione",rs_movcon.getInt("movcon_sezione"));
          values.put("movcon_importo",rs_movcon.getDouble("movcon_importo"));
          aggiorna_progrcont(conn,context,gl.applic,st_batch,false,values,true);
          // Rows with account type 2 only update the progressive totals; open items, commissions
          // and bills apply only to other account types.
          if (rs_movcon.getInt("movcon_tipoconto") != 2)
          {
            if (agg_partite)
            {
              aggiorna_partite(conn,context,
                  gl.applic,
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_mastro"),
                  rs_movcon.getInt("movcon_conto"),
                  rs_movcon.getInt("movcon_sottoconto"),
                  rs_movcon.getString("movcon_rifdoccode"),
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),0,false);
            }
        
            // Commission payments are reversed only when the causal has commissions enabled with
            // value 2, the account type is 0 and the section is 1; the amount is negated to undo
            // the earlier increment.
            if (causcon.getInt("causcon_abilprovvig").equals(2) && rs_movcon.getInt("movcon_tipoconto") == 0  && rs_movcon.getInt("movcon_sezione") == 1)
            {
              Gest_Provv.incpag_provv(conn,context,
                  gl.applic,
                  rs_movcon.getString("movcon_rifdoccode"),                       
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),
                  regcon_date,
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_sottoconto"),
                  -rs_movcon.getDouble("movcon_importo"));
            }
        
            if (causcon.getInt("causcon_abileffett").equals(2))
            {
              Gest_Eff.annulla_effetti(conn,context,
                  gl.applic,
                  rs_movcon.getString("movcon_rifdoccode"),                       
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_sottoconto"), true);
            }
          }
          rs_movcon.next();
        }
        // The final call with true and null values flushes what the per-row calls queued on
        // st_batch; it has to come before commit or those updates are lost.
        aggiorna_progrcont(conn,context,gl.applic,st_batch,true,null,true);
        conn.commit();
      }
      catch(SQLException err)
      {
        Globs.mexbox(context,"Errore","Errore procedura di annullamento movimenti contabili!\n\n"+err.getMessage(),JOptionPane.ERROR_MESSAGE);
        try
        {
          conn.rollback();
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
        }
        return false;
      }
      finally
      {
        try
        {
          conn.setAutoCommit(true);
          rs_movcon.close();
        }
        catch(SQLException err)
        {
          Globs.gest_errore(context,err,true,false);
        }
      }
    }
    
    if (check_time) System.out.println("annulla_cont() passo 3 = "+Globs.logdf.format(new Date()));
    if (puli_effett)
    {
      Gest_Eff.pulisci_effetti_contab(conn,context,gl.applic,causcon,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    }
    if (check_time) System.out.println("annulla_cont() passo 4 = "+Globs.logdf.format(new Date()));

    // VAT movements are handled only when a VAT register code is given; each check that fails
    // shows a warning and skips the VAT part, but the rest of the cancellation still runs.
    if (!Globs.checkNullEmpty(regcon_codregiva))
    {
      if (!force && check_ivamovliquid(conn, context, gl.applic, regcon_codregiva, regcon_date, regcon_num, null, false))
      {
        Globs.mexbox(context,"Attenzione","Movimenti iva non annullabili perchè già liquidati!",JOptionPane.WARNING_MESSAGE);
      }
      else
      if (!force && check_ivamovbollato(conn,context,gl.applic,regcon_codregiva,regcon_date,regcon_num))
      {
        Globs.mexbox(context,"Attenzione","Movimenti iva non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
      }
      else
      if (force || check_dtnumivamovbollato(conn,context,gl.applic,regcon_date,regcon_codregiva,regiva_num,true))
      {
        DatabaseActions tmp_regcon = new DatabaseActions(context,conn,"regcon",gl.applic,false,false,false);
        tmp_regcon.where.put("regcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
        tmp_regcon.where.put("regcon_num",regcon_num);
        // The header is read before anything is deleted, because its protocol fields are needed to
        // reset the last protocol numbers below.
        MyHashMap vett_regcon = DatabaseActions.getMyHashMapFromRS(tmp_regcon.select());

        tab_ivamov = new DatabaseActions(context,conn,"ivamov",gl.applic,false,false,false);
        tab_ivamov.where.put("ivamov_codregiva",regcon_codregiva);
        tab_ivamov.where.put("ivamov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
        // Without a VAT number every VAT movement of that register, date and registration number
        // is deleted.
        if (regiva_num!= null)
        {
          tab_ivamov.where.put("ivamov_numregiva",regiva_num);
        }
        tab_ivamov.where.put("ivamov_numregcon",regcon_num);
        ret = tab_ivamov.delete();
        if (!ret)
        {
          Globs.mexbox(context,"Errore","Errore eliminazione movimenti iva!",JOptionPane.ERROR_MESSAGE);
          return false;
        }
        if (vett_regcon != null && !Globs.checkNullEmpty(vett_regcon.getString("regcon_protregiva")))
        {
          // The register protocol is set back to the number this registration had used, for the
          // year taken from the registration date.
          ret = Tabprot.setLastProt(context,conn,vett_regcon.getString("regcon_protregiva"),Globs.getCampoData(1,regcon_date),vett_regcon.getInt("regcon_numregiva"));
          if (!ret)
          {
            Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo movimenti iva!",JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }

        // A compensation register entry linked to the same registration is cancelled too; only the
        // first row returned is used.
        ArrayList<MyHashMap> tmp_comp = getRegivadaPnota(conn,regcon_date,regcon_num,true);
        if (tmp_comp != null && tmp_comp.size() > 0)
        {
          if (!force && check_ivamovbollato(conn,context,gl.applic,tmp_comp.get(0).getString("ivamov_codregiva"),regcon_date,regcon_num))
          {
            Globs.mexbox(context,"Attenzione","Movimenti iva del registro di compensazione non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
          }
          else
          if (force || check_dtnumivamovbollato(conn,context,gl.applic,regcon_date,tmp_comp.get(0).getString("ivamov_codregiva"),tmp_comp.get(0).getInt("ivamov_numregiva"),true))
          {
            tab_ivamov = new DatabaseActions(context,conn,"ivamov",gl.applic,false,false,false);
            tab_ivamov.where.put("ivamov_codregiva",tmp_comp.get(0).getString("ivamov_codregiva"));
            tab_ivamov.where.put("ivamov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
            tab_ivamov.where.put("ivamov_numregiva",tmp_comp.get(0).getInt("ivamov_numregiva"));
            tab_ivamov.where.put("ivamov_numregcon",tmp_comp.get(0).getInt("ivamov_numregcon"));
            ret = tab_ivamov.delete();
            if (!ret)
            {
              Globs.mexbox(context,"Errore","Errore eliminazione movimenti iva del registro di compensazione!",JOptionPane.ERROR_MESSAGE);
              return false;
            }
            // When deletereg is set, the stored e-invoice records of types TD16 to TD19 and TD28
            // tied to this registration are also cancelled.
            if (deletereg)
            {
              DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
              // Date and number are taken from the where map of the compensation delete, so they
              // match the rows just removed.
              ResultSet arcfel = tab_arcfel.selectQuery("SELECT * FROM arcfel WHERE "+
                                       "arcfel_regdate"+" = '"+tab_ivamov.where.getDateDB("ivamov_date")+"'"+" AND "+
                                       "arcfel_regnum"+" = "+tab_ivamov.where.getInt("ivamov_numregcon")+" AND ("+

                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_16.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_17.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_18.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_19.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_28.value()+"')");
              if (arcfel != null)
              {
                MyHashMap keys = new MyHashMap();
                // Only the current row of the result set is turned into keys, so at most one
                // stored e-invoice record is cancelled.
                keys.putRowRS(arcfel, true);
                Fattel.cancella_arcfel(context, conn, gl, keys, true, false);
                
                try
                {
                  arcfel.close();
                }
                catch (SQLException e)
                {
                  e.printStackTrace();
                }
              }
            }
            if (vett_regcon != null && !Globs.checkNullEmpty(vett_regcon.getString("regcon_protregivacomp")))
            {
              ret = Tabprot.setLastProt(context,conn,vett_regcon.getString("regcon_protregivacomp"),Globs.getCampoData(1,regcon_date),vett_regcon.getInt("regcon_numregivacomp"));
              if (!ret)
              {
                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo movimenti iva di compensazione!",JOptionPane.ERROR_MESSAGE);
                return false;
              }
            }
          }
        }
      }
    }
    if (check_time) System.out.println("annulla_cont() passo 5 = "+Globs.logdf.format(new Date()));
    // Fixed-asset quotas, cost-centre movements and withholding movements are cleaned on every
    // call, even when the VAT steps were skipped by a warning.
    pulisci_contquoteamm(conn,context,gl.applic,causcon,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 6 = "+Globs.logdf.format(new Date()));
    program.centricosto.Gest_Cencos.annulla_movimenti(conn,context,gl.applic,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 7 = "+Globs.logdf.format(new Date()));
    Gest_Casrit.annulla_movimenti(conn,context,gl.applic,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 8 = "+Globs.logdf.format(new Date()));
    // The header is deleted last, after every dependent movement, so a failure above leaves the
    // header in place and the registration can still be found.
    tab_regcon = new DatabaseActions(context,conn,"regcon",gl.applic,false,deletereg,false);
    tab_regcon.where.put("regcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
    tab_regcon.where.put("regcon_num",regcon_num);
    ret = tab_regcon.delete();
    if (!ret)
    {
      Globs.mexbox(context,"Errore","Errore eliminazione testata movimenti contabili!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (check_time) System.out.println("annulla_cont() FINE = "+Globs.logdf.format(new Date()));
    return ret;
  }

}
