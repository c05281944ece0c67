package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.SwingWorker;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.macellazione.GlobsMac;
import program.trasporti.GlobsTrasp;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

/**
 * Swing print program for warehouse documents; the task below does the actual rendering through
 * export, gestmag and gesteff.
 */
public class mag0100 extends Application
{

public Connection conn = null;
private MyTableCasritModel table_casrit_model = null;
public Doc_Form baseform = null;
private Print_Export export = null;
private Gest_Mag gestmag = null;
private Gest_Eff gesteff = null;


// task di stampa: scorre i documenti, riempie le mappe dei valori e scrive le righe cicliche e fisse
class MyTaskPrint extends SwingWorker<Object, Object>
{
  private Statement st = null;
  private String query = Globs.DEF_STRING;
  private ArrayList<MyHashMap> vett_tesdoc_print = null;
  private ResultSet coordi_ct = null;
  private ResultSet coordi_cc = null;
  private ResultSet coordi_cr = null;
  private ResultSet coordi_cf = null;
  private ResultSet coordi_ff = null;
  private Gest_Mag gestmag;
  private Gest_Eff gesteff;
  private MyHashMap FF_VALUES;
  private MyHashMap CC_VALUES;
  private MyHashMap CF_VALUES;
  private String MACELL_LOTMACDESC;
  private ArrayList<MyHashMap> vettcapi;
  private MyHashMap felparams;
  private boolean check_time;

  @Override
  protected String doInBackground()
  {
    if (check_time)
    {
      System.out.println("MyTaskStampa INIZIO = " + Globs.logdf.format(new java.util.Date()));
    }
    try
    {
      // An empty or null list of documents ends the task with RET_NODATA before any query runs.
      if ((vett_tesdoc_print == null) || (vett_tesdoc_print.size() == 0))
      {
        return(Globs.RET_NODATA);
      }
      if (Globs.TYPEPROGRESS == 0)
      {
        publish("Esecuzione Query...");
      }
      else if (Globs.TYPEPROGRESS == 1)
      {
        publish("Esecuzione Query...");
      }
      // Felparams is read once per task, not once per document.
      felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(mag0100.this.conn));
      if (check_time)
      {
        System.out.println("MyTaskStampa passo 1 = " + Globs.logdf.format(new java.util.Date()));
      }
      //
      // recupero la lista dei campi dal database
      //
      ArrayList<String> fixcols = new ArrayList<String>();
      fixcols.add("*");
      //
      // recupero il coordicode predefinito
      //
      String coordi_code = baseform.getToolBar().coordi_code;
      String coordi_appl = baseform.getToolBar().coordi_progr;
      // One full document per iteration; between documents a new page is added, never after the
      // last one.
      for (int idxrow=0; idxrow<vett_tesdoc_print.size(); idxrow++)
      {
        // The defaults are reloaded every iteration so coordinates chosen for a previous document
        // do not carry over to the next.
        coordi_code = baseform.getToolBar().coordi_code;
        coordi_appl = baseform.getToolBar().coordi_progr;
        if (vett_tesdoc_print.get(idxrow).containsKey("coordi_code"))
        {
          coordi_code = vett_tesdoc_print.get(idxrow).getString("coordi_code");
          coordi_appl = vett_tesdoc_print.get(idxrow).getString("coordi_progr");
        }
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 2 = " + Globs.logdf.format(new java.util.Date()));
        }
        // For tesdoc_typesogg 2 no customer/supplier lookup is done and settaGenerali is not
        // called, so the layout already set on export is reused.
        if (vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2) == false)
        {
          ResultSet tmpclifor = Clifor.findrecord(conn, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
          // The customer's own layout wins over the document-type default, but only when it is set
          // and differs; the row's coordi_code still overrides both just below.
          if ((tmpclifor != null) && (tmpclifor.getString("clifor_coordipers").isEmpty() == false) && (tmpclifor.getString("clifor_coordipers").equalsIgnoreCase(coordi_code) == false))
          {
            //
            // se nella parametrizzazione cliente esistono le coordinate di stampa documento, sovrascrivo quelle della tipologia tabdoc
            //
            coordi_code = tmpclifor.getString("clifor_coordipers");
            // tmpclifor is closed only on this branch; on the else branch it is left open.
            tmpclifor.close();
            //
            // se la riga del documento ha le coordinate le uso prioritariamente
            //
            if (vett_tesdoc_print.get(idxrow).containsKey("coordi_code"))
            {
              coordi_code = vett_tesdoc_print.get(idxrow).getString("coordi_code");
              coordi_appl = vett_tesdoc_print.get(idxrow).getString("coordi_progr");
            }
            // Re-applies the layout and its images; a failure aborts the whole batch with
            // RET_ERROR, including documents not yet printed.
            if (export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE) == false)
            {
              return(Globs.RET_ERROR);
            }
            export.setImages();
          }
          else
          {
            //
            // se la riga del documento ha le coordinate le uso prioritariamente
            //
            if (vett_tesdoc_print.get(idxrow).containsKey("coordi_code"))
            {
              coordi_code = vett_tesdoc_print.get(idxrow).getString("coordi_code");
              coordi_appl = vett_tesdoc_print.get(idxrow).getString("coordi_progr");
            }
            //
            // setta i parametri delle coordinate di stampa
            //
            if (export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE) == false)
            {
              return(Globs.RET_ERROR);
            }
          }
        }
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 3 = " + Globs.logdf.format(new java.util.Date()));
        }
        //
        // costruisco la query sul database
        //
        String WHERE = Globs.DEF_STRING;
        // Quotes are doubled to keep the string literals valid; numeric keys are appended without
        // quoting.
        WHERE = WHERE + " @AND tesdoc_code = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_code").replace("'", "''") + "'";
        WHERE = WHERE + " @AND " + "tesdoc_date" + " = '" + vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'";
        WHERE = WHERE + " @AND " + "tesdoc_num" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num");
        WHERE = WHERE + " @AND " + "tesdoc_group" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_group").replace("'", "''") + "'";
        WHERE = WHERE + " @AND " + "tesdoc_typesogg" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg");
        WHERE = WHERE + " @AND " + "tesdoc_cliforcode" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");
        // Every condition starts with the @AND marker; the first becomes WHERE and the rest AND,
        // so the conditions can be reordered freely.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        String joinagg = " LEFT JOIN anapro AS prodotti  ON prodotti.anapro_code = movmag_codepro";
        //
        // se previsto raggruppo per codice/descrizione/colore
        //
        String groupby = Globs.DEF_STRING;
        // With grouping on, rows with the same code, description and colour come back as one; the
        // cyclic loop later rebuilds their totals from gestmag.vett_movmag.
        if (export.coordi_gg.getBoolean("coordi_raggrart") == true)
        {
          groupby = "movmag_codepro,movmag_descpro,movmag_tabcolore";
        }
        query = Coordi.getQuery(conn, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, WHERE, groupby, "movmag_riga");
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 4 = " + Globs.logdf.format(new java.util.Date()));
        }
        // A scrollable cursor is required: the loop below uses first(), last(), getRow() and
        // isLast().
        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The query runs on its own thread so the cancel button can call st.cancel() while it is
        // executing; this thread waits on join().
        Thread t = new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
                export.rs_dati = st.executeQuery(query);
            }
            catch (SQLException e)
            {
              // A failed query leaves export.rs_dati unchanged and is reported here; the
              // RET_NODATA check below relies on that field.
              Globs.gest_errore(context, e, true, true);
            }
          }
        });
        if (Globs.TYPEPROGRESS == 0)
        {
          // Earlier listeners are removed first, otherwise each document in the batch would stack
          // another confirmation handler.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
          {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              if (baseform.progress.isCancel())
              {
                return;
              }
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
              if (retmsg != 0)
              {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              // interrupt() alone does not stop a blocking JDBC call; st.cancel() is what aborts
              // the running statement.
              t.interrupt();
              try
              {
                st.cancel();
              }
              catch (SQLException e1)
              {
                Globs.gest_errore(context, e1, false, false);
              }
            }
          });
        }
        t.start();
        // Blocks until the query ends or is cancelled; an interrupt of this thread surfaces as
        // InterruptedException and becomes RET_CANCEL.
        t.join();
        if ((Globs.TYPEPROGRESS == 0) && (baseform.progress.isCancel()))
        {
          return(Globs.RET_CANCEL);
        }
        if (export.rs_dati == null)
        {
          return(Globs.RET_NODATA);
        }
        // Also moves the cursor to the first row, which the header fields read below depend on.
        if (export.rs_dati.first() == false)
        {
          return(Globs.RET_NODATA);
        }
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 5 = " + Globs.logdf.format(new java.util.Date()));
        }
        // These locals hide the same-named fields; the trailing arguments 1 to 5 select the layout
        // section: fixed, header, body, footer-cycle and final-cycle.
        ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_appl, 1, false, 1, 8);
        ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_appl, 2, false, 1, 8);
        ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_appl, 3, false, 1, 8);
        ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_appl, 4, false, 1, 8);
        ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_appl, 5, false, 1, 8);
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 6 = " + Globs.logdf.format(new java.util.Date()));
        }
        //
        //  recupero la riga sul movmag relativa al documento
        //
        ResultSet tmp_movmag = Movmag.findrecord(conn, export.rs_dati.getString("tesdoc_codmovmag"), export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_date"), export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), export.rs_dati.getInt("tesdoc_typesogg"), export.rs_dati.getInt("tesdoc_cliforcode"), null);
        boolean print_qtazero = false;
        if ((gestmag.pardoc != null) && (gestmag.pardoc.getInt("pardoc_flagqtazero") == 1))
        {
          print_qtazero = true;
        }
        //
        // caricamento dei dati fissi
        //
        gestmag.add_movmag_RS(tmp_movmag, true, print_qtazero, false, null, null, null, null, null, null, null, false);
        // CF_IMPVUOTIRESI is set before CF_VALUES.clear() further down, so that clear erases it
        // before the cyclic rows are written.
        CF_VALUES.put("CF_IMPVUOTIRESI", gestmag.calcola_totimpresi());
        //
        // calcolo i totali del piede
        //
        gestmag.calcola_piede_doc();
        //
        // recupero i dati di sconto piede (percentuale o imposta)
        //
        // SCONTO GENERALE IN PERCENTUALE
        if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0)
        {
          gestmag.calcola_piede_scontoimpo(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeperc"));
        }
        // SCONTO GENERALE IN IMPORTO
        else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1)
        {
          gestmag.calcola_piede_scontoperc(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
        }
        //
        // calcolo le spese di incasso/trasportol/assicurative/ecc...
        //
        if (gestmag.vett_aliqiva != null)
        {
          MyHashMap spese = new MyHashMap();
          spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
          spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
          spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
          spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
          spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
          spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));
          spese.put("tesdoc_scpiedetype", export.rs_dati.getInt("tesdoc_scpiedetype"));
          spese.put("tesdoc_scpiedeperc", export.rs_dati.getDouble("tesdoc_scpiedeperc"));
          spese.put("tesdoc_scpiedeimpo", export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
          spese.put("tesdoc_arrotdoc", export.rs_dati.getDouble("tesdoc_arrotdoc"));
          spese.put("tesdoc_imppag", export.rs_dati.getDouble("tesdoc_imppag"));
          spese.put("vett_casrit", table_casrit_model.getVett());
          gestmag.calcola_piede_spese(spese);
        }
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 7 = " + Globs.logdf.format(new java.util.Date()));
        }
        //
        // recupero le effettive scadenze di pagamento dalla tabella effetti
        //
        ResultSet tmp_effett = Effett.findrecord(conn, export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_date"), export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), null, export.rs_dati.getInt("tesdoc_typesogg"), export.rs_dati.getInt("tesdoc_cliforcode"));
        // Stored due dates are used when present; otherwise they are recomputed from the payment
        // code and the document totals.
        if (tmp_effett != null)
        {
          gesteff.add_effett_RS(tmp_effett, true, null);
        }
        else
        {
          Double impdoc = gestmag.calcola_piede_totimp(true);
          Double ivadoc = gestmag.calcola_piede_totiva();
          Double totdoc = gestmag.calcola_piede_netpag(true);
          Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
          // When the first VAT row has piede_typealiq 5, instalments are computed on the taxable
          // amount instead of the grand total.
          if ((gestmag.vett_aliqiva.size() > 0) && (gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)))
          {
            typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
          }
          //
          // carica i dati nel vettore degli effetti
          //
          gesteff.add_effett_vett(export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_codpag"), export.rs_dati.getString("tesdoc_date"), impdoc, ivadoc);
          gesteff.aggiorna_effetti_tot(export.rs_dati.getInt("tesdoc_escpagdoc_1"), export.rs_dati.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, impdoc, ivadoc);
        }
        export.npagina_docs = 1;
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 8 = " + Globs.logdf.format(new java.util.Date()));
        }
        int x = 0;
        // FF_VALUES is reset per document; the sums below start from zero, as getDouble on a
        // missing key is used for them.
        FF_VALUES.clear();
        for (x=0; x<gestmag.vett_movmag.size(); x++)
        {
          // movmag_typemov 1 rows are left out of TESDOC_IMPIMP_PRES.
          if (gestmag.vett_movmag.get(x).getInt("movmag_typemov").equals(1) == false)
          {
            Double prezzun = Globs.DEF_DOUBLE;
            //
            // controlli sullo sconto immediato
            //
            if ((gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) == false) && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(3) == false))
            {
              prezzun = gestmag.vett_movmag.get(x).getDouble("movmag_prezlordiva");
            }
            else
            {
              prezzun = gestmag.vett_movmag.get(x).getDouble("movmag_preznettiva");
            }
            if (prezzun.equals(Globs.DEF_DOUBLE) == false)
            {
              // SCONTO 1
              if (gestmag.vett_movmag.get(x).getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE) == false)
              {
                // Discounts are cascaded, not summed: 100 with 10% then 5% gives 90 then 85.5, not
                // 85.
                prezzun = prezzun - (prezzun * gestmag.vett_movmag.get(x).getDouble("movmag_sconto_1")) / 100;
              }
              // SCONTO 2
              if (gestmag.vett_movmag.get(x).getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE) == false)
              {
                prezzun = prezzun - (prezzun * gestmag.vett_movmag.get(x).getDouble("movmag_sconto_2")) / 100;
              }
              // SCONTO 3
              if (gestmag.vett_movmag.get(x).getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE) == false)
              {
                prezzun = prezzun - (prezzun * gestmag.vett_movmag.get(x).getDouble("movmag_sconto_3")) / 100;
              }
              // SCONTO 4
              if (gestmag.vett_movmag.get(x).getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE) == false)
              {
                prezzun = prezzun - (prezzun * gestmag.vett_movmag.get(x).getDouble("movmag_sconto_4")) / 100;
              }
            }
            //
            // controllo sulla quantita'
            //
            if (gestmag.vett_movmag.get(x).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
            {
              Double qtaimpe = Globs.DEF_DOUBLE;
              if (gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE) == false)
              {
                ResultSet anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(x).getString("movmag_codepro"));
                if (anapro != null)
                {
                  qtaimpe = gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi") * anapro.getDouble("anapro_pesolordo");
                  anapro.close();
                }
                if (qtaimpe.equals(Globs.DEF_DOUBLE) == false)
                {
                  FF_VALUES.put("TESDOC_IMPIMP_PRES", FF_VALUES.getDouble("TESDOC_IMPIMP_PRES") + (Globs.DoubleRound(prezzun * qtaimpe, Main.gv.decconto)));
                }
              }
            }
            else if (gestmag.vett_movmag.get(x).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) == false)
            {
              FF_VALUES.put("TESDOC_IMPIMP_PRES", FF_VALUES.getDouble("TESDOC_IMPIMP_PRES") + (Globs.DoubleRound(prezzun * gestmag.vett_movmag.get(x).getDouble("movmag_quantita"), Main.gv.decconto)));
            }
          }
        }
        // Aspect-of-goods summary is built only when the fixed layout contains FF_ASPBENTOT.
        boolean checkParam = checkParam(coordi_ff, "FF_ASPBENTOT");
        if (checkParam == true)
        {
          MyHashMap riepaspben = new MyHashMap();
          String query;
          DatabaseActions tab;
          ResultSet anapro;
          for (x=0; x<gestmag.vett_movmag.size(); x++)
          {
            // One anapro query per row; the map key on tabaspet_code keeps each aspect once even
            // if many rows share it.
            if (gestmag.vett_movmag.get(x).getString("movmag_codepro").isEmpty() == false)
            {
              query = "SELECT * FROM anapro";
              query += " LEFT JOIN tabaspet ON tabaspet_code = anapro_aspetto";
              query += " WHERE anapro_code = '" + gestmag.vett_movmag.get(x).getString("movmag_codepro").replace("'", "''") + "'";
              tab = new DatabaseActions(context, conn, "anapro", gl.applic);
              anapro = tab.selectQuery(query);
              if (anapro != null)
              {
                if ((anapro.getString("tabaspet_code") != null) && (anapro.getString("tabaspet_descript") != null) && (riepaspben.containsKey(anapro.getString("tabaspet_code")) == false))
                {  
                  //
                  // carico nel Map un solo elemento per ogni aspetto
                  //
                  riepaspben.put(anapro.getString("tabaspet_code"), anapro.getString("tabaspet_descript"));
                }
                anapro.close();
              }
            }
          }
          if ((riepaspben != null) && (riepaspben.isEmpty() == false))
          {
            // Descriptions are joined with "+", e.g. "CARTONI+PALLET"; order follows the map's
            // iteration, not row order.
            for (Map.Entry<String, Object> entry : riepaspben.entrySet())
            {
              if (FF_VALUES.getString("FF_ASPBENTOT").isEmpty() == true)
              {
                FF_VALUES.put("FF_ASPBENTOT", FF_VALUES.getString("FF_ASPBENTOT").concat((String) entry.getValue()));
              }
              else
              {
                FF_VALUES.put("FF_ASPBENTOT", FF_VALUES.getString("FF_ASPBENTOT").concat("+" + (String) entry.getValue()));
              }
            }
          }
          else
          {
            // With no aspect found on any product, the header's own aspect description is used.
            if (export.rs_dati.getString("aspetbeni.tabaspet_descript") != null)
            {
              FF_VALUES.put("FF_ASPBENTOT", export.rs_dati.getString("aspetbeni.tabaspet_descript"));
            }
          }
        }
        //
        // carico i punti promo sul fixfoot in base al tipo operazione
        //
        for (x=0; x<gestmag.vett_movmag.size(); x++)
        {
          // Type 1 adds to FF_PROMOPUNTI_ADD, type 2 to FF_PROMOPUNTI_DEL; TOT sums every nonzero
          // type, including others, rounded to 2 decimals.
          if (gestmag.vett_movmag.get(x).getInt("movmag_promotype").equals(0) == false)
          {
            if (gestmag.vett_movmag.get(x).getInt("movmag_promotype").equals(1) == true)
            {
              FF_VALUES.put("FF_PROMOPUNTI_ADD", Globs.DoubleRound(FF_VALUES.getDouble("FF_PROMOPUNTI_ADD") + gestmag.vett_movmag.get(x).getDouble("movmag_promopunti"), 2));
            }
            else if (gestmag.vett_movmag.get(x).getInt("movmag_promotype").equals(2) == true)
            {
              FF_VALUES.put("FF_PROMOPUNTI_DEL", Globs.DoubleRound(FF_VALUES.getDouble("FF_PROMOPUNTI_DEL") + gestmag.vett_movmag.get(x).getDouble("movmag_promopunti"), 2));
            }
            FF_VALUES.put("FF_PROMOPUNTI_TOT", Globs.DoubleRound(FF_VALUES.getDouble("FF_PROMOPUNTI_TOT") + gestmag.vett_movmag.get(x).getDouble("movmag_promopunti"), 2));
          }
        }
        //
        // calcolo km totali del documento
        //
        CC_VALUES.put("FF_TRASP_TOTKM", Globs.DEF_DOUBLE);
        Double minkm = Globs.DEF_DOUBLE;
        Double maxkm = Globs.DEF_DOUBLE;
        String [] data;
        Double tmp_km;
        for (x=0; x<gestmag.vett_movmag.size(); x++)
        {
          if (gestmag.vett_movmag.get(x).getString("movmag_descpro").contains(GlobsTrasp.TRASPCAMPI_SEP))
          {
            tmp_km = Globs.DEF_DOUBLE;
            // Field 1 of the separator-split description holds the km; the negative limit keeps
            // trailing empty fields.
            data = gestmag.vett_movmag.get(x).getString("movmag_descpro").split(GlobsTrasp.TRASPCAMPI_SEP, -2);
            if ((data.length >= 2) && (data[1].isEmpty() == false))
            {
              tmp_km = Globs.chartodouble(data[1]);
            }
            // Reference comparison between Double objects; it behaves as a value test only if
            // DEF_DOUBLE and chartodouble's result share the instance.
            if (tmp_km != Globs.DEF_DOUBLE)
            {
              if ((minkm == Globs.DEF_DOUBLE) || (tmp_km < minkm))
              {
                minkm = tmp_km;
              }
              if (tmp_km > maxkm)
              {
                maxkm = tmp_km;
              }
            }
          }
        }
        // Total km is the spread between the lowest and highest reading, e.g. readings 1200, 1350
        // and 1275 give 150; with no readings it is 0.
        FF_VALUES.put("FF_TRASP_TOTKM", maxkm - minkm);
        //
        // setto le variabili di stampa
        //
        setta_var();
        //
        // setta il dati della riga fissi nei valori di stampa e li scrive nell'anteprima
        //
        setta_dati(coordi_ff);
        // First pass of the fixed fields, before the rows; they are written again as the last page
        // at the end.
        export.scrivi_fissi();
        //
        // vado sull'ultima riga per contare i record
        //
        export.rs_dati.last();
        //
        // posso quindi recuperare il totale delle righe stampabili e lo invio al progressbar
        //
        int totrecords = export.rs_dati.getRow();
        if (Globs.TYPEPROGRESS == 0)
        {
          baseform.progress.init(0, totrecords, 0, false);
        }
        export.rs_dati.first();
        //
        // cicli di stampa del testate cliente/fornitore
        //
        if (coordi_ct != null)
        {
          //
          // setto su export i dati della riga ciclici testa e li scrivo subito su anteprima
          //
          setta_dati(coordi_ct);
          export.scrivi_ciclici(coordi_ct);
        }
        // Footer totals accumulate per document, so they are reset here, after the fixed fields
        // have used them.
        CF_VALUES.clear();
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 9 = " + Globs.logdf.format(new java.util.Date()));
        }
        //
        // inizio ciclo di stampa delle righe tabella movimenti
        //
        while (export.rs_dati.isAfterLast() == false)
        {
          if (Globs.TYPEPROGRESS == 0)
          {
            if (baseform.progress.isCancel())
            {
              return(Globs.RET_CANCEL);
            }
            baseform.progress.setval(export.rs_dati.getRow());
            // Percentage uses integer division, e.g. row 3 of 7 gives 42%.
            publish("Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords + " - " + (export.rs_dati.getRow() * 100) / totrecords + "%");
          }
          else
          {
            publish("Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords + " - " + (export.rs_dati.getRow() * 100) / totrecords + "%");
          }
          print_qtazero = false;
          if ((gestmag.pardoc != null) && (gestmag.pardoc.getInt("pardoc_flagqtazero") == 1))
          {
            print_qtazero = true;
          }
          //
          // SE LA QUANTITA' E' 0 PASSO OLTRE E NON LA FACCIO STAMPARE
          //
          if ((print_qtazero == false) && (export.rs_dati.getInt("movmag_typemov") == 0) && (export.rs_dati.getDouble("movmag_quantita") == Globs.DEF_DOUBLE.doubleValue()))
          {
            // next() is required before continue, otherwise the loop would never leave this row.
            export.rs_dati.next();
            continue;
          }
          //
          // MAP PER POSIZIONARE I DATI SULLA RIGA DEL DOCUMENTO
          //
          CC_VALUES.clear();
          Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
          // A missing exchange rate counts as 1, so amounts print unchanged.
          if (valcambio.equals(Globs.DEF_DOUBLE))
          {
            valcambio = 1.0;
          }
          if ((gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) == false) && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(3) == false))
          {
            // Gross-of-VAT values are rounded to 2 decimals here; net values are left unrounded.
            CC_VALUES.put("MOVMAG_PREZZO", Globs.DoubleRound(export.rs_dati.getDouble("movmag_prezlordiva") * valcambio, 2));
            CC_VALUES.put("MOVMAG_IMPORTO", Globs.DoubleRound(export.rs_dati.getDouble("movmag_impolordiva") * valcambio, 2));
          }
          else
          {
            CC_VALUES.put("MOVMAG_PREZZO", export.rs_dati.getDouble("movmag_preznettiva") * valcambio);
            CC_VALUES.put("MOVMAG_IMPORTO", export.rs_dati.getDouble("movmag_imponettiva") * valcambio);
          }
          //
          // CALCOLO IL PREZZO MAGAZZINO SE PREVISTO IL NR DI RIPARTIZIONI
          //
          CC_VALUES.put("MOVMAG_PREZMAG", Globs.DEF_DOUBLE);
          // The test is on movmag_ummagqta but the division is by movmag_ummagrpc.
          if (export.rs_dati.getDouble("movmag_ummagqta") != Globs.DEF_DOUBLE.doubleValue())
          {
            CC_VALUES.put("MOVMAG_PREZMAG", CC_VALUES.getDouble("MOVMAG_PREZZO") / export.rs_dati.getDouble("movmag_ummagrpc"));
          }
          //
          // APPLICO GLI SCONTI MERCE AL PREZZO UNITARIO
          //
          Double tmp_valunit = CC_VALUES.getDouble("MOVMAG_PREZZO");
          if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
          {
            //
            // SCONTO 1
            if (export.rs_dati.getDouble("movmag_sconto_1") != Globs.DEF_DOUBLE.doubleValue())
            {
              tmp_valunit = tmp_valunit - (tmp_valunit * export.rs_dati.getDouble("movmag_sconto_1")) / 100;
            }
            //
            // SCONTO 2
            if (export.rs_dati.getDouble("movmag_sconto_2") != Globs.DEF_DOUBLE.doubleValue())
            {
              tmp_valunit = tmp_valunit - (tmp_valunit * export.rs_dati.getDouble("movmag_sconto_2")) / 100;
            }
            //
            // SCONTO 3
            if (export.rs_dati.getDouble("movmag_sconto_3") != Globs.DEF_DOUBLE.doubleValue())
            {
              tmp_valunit = tmp_valunit - (tmp_valunit * export.rs_dati.getDouble("movmag_sconto_3")) / 100;
            }
            //
            // SCONTO 4
            if (export.rs_dati.getDouble("movmag_sconto_4") != Globs.DEF_DOUBLE.doubleValue())
            {
              tmp_valunit = tmp_valunit - (tmp_valunit * export.rs_dati.getDouble("movmag_sconto_4")) / 100;
            }
          }
          // A 100% first discount or a gift row prints a text in place of the amount; the check
          // uses only sconto_1.
          if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
          {
            CC_VALUES.put("MOVMAG_IMPORTO", Lang.traduci("SCONTO\nMERCE"));
          }
          else if (export.rs_dati.getBoolean("movmag_omaggio") == true)
          {
            CC_VALUES.put("MOVMAG_IMPORTO", Lang.traduci("OMAGGIO"));
          }
          //
          // CODE PRO
          //
          if (export.rs_dati.getString("movmag_codepro").isEmpty() == false)
          {
            // Code shown on the row: supplier reference first, then the product barcode, then the
            // internal code.
            if (export.rs_dati.getString("prodotti.anapro_riforn") != null)
            {
              CC_VALUES.put("CC_CODEPRO", export.rs_dati.getString("prodotti.anapro_riforn"));
            }
            if (CC_VALUES.getString("CC_CODEPRO").isEmpty() == true)
            {
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("movmag_codepro"), null);
              if (barcode != null)
              {
                if (barcode.getString("barcode_barcode").isEmpty() == false)
                {
                  CC_VALUES.put("CC_CODEPRO", barcode.getString("barcode_barcode"));
                }
                barcode.close();
              }
            }
            if (CC_VALUES.getString("CC_CODEPRO").isEmpty() == true)
            {
              CC_VALUES.put("CC_CODEPRO", export.rs_dati.getString("movmag_codepro"));
            }
          }
          //
          // DETTAGLIO TRASPORTO DALLA DESCRIZIONE PRODOTTO
          //
          CC_VALUES.put("CC_DESCTRASP", Globs.DEF_STRING);
          if (export.rs_dati.getString("movmag_descpro").contains(GlobsTrasp.TRASPCAMPI_SEP))
          {
            // le informazioni del trasporto sono tutte nella descrizione prodotto, separate da TRASPCAMPI_SEP
            data = export.rs_dati.getString("movmag_descpro").split(GlobsTrasp.TRASPCAMPI_SEP, -2);
            // Fields by position: 0 replacement, 1 km, 2 departure, 3 arrival, 4 notes; fields
            // past 4 and empty ones are ignored, each kept one on its own line.
            for (x=0; x<data.length; x++)
            {
              if ((x == 0) && (data[x].isEmpty() == false))
              {
                //  sost_resp
                CC_VALUES.put("CC_DESCTRASP", CC_VALUES.getString("CC_DESCTRASP").concat("S/R: " + data[x] + "\n"));
              }
              else if ((x == 1) && (data[x].isEmpty() == false))
              {
                //  kilometri
                CC_VALUES.put("CC_DESCTRASP", CC_VALUES.getString("CC_DESCTRASP").concat("Km: " + data[x] + "\n"));
              }
              else if ((x == 2) && (data[x].isEmpty() == false))
              {
                //  luogo partenza
                CC_VALUES.put("CC_DESCTRASP", CC_VALUES.getString("CC_DESCTRASP").concat("Partenza: " + data[x] + "\n"));
              }
              else if ((x == 3) && (data[x].isEmpty() == false))
              {
                //  luogo arrivo
                CC_VALUES.put("CC_DESCTRASP", CC_VALUES.getString("CC_DESCTRASP").concat("Arrivo: " + data[x] + "\n"));
              }
              else if ((x == 4) && (data[x].isEmpty() == false))
              {
                //  descrizione trasporto
                CC_VALUES.put("CC_DESCTRASP", CC_VALUES.getString("CC_DESCTRASP").concat("Note: " + data[x] + "\n"));
              }
            }
          }
          CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
          //
          // AZZERO I CAMPI RELATIVI ALLE TAGLIE GIA' PRESENTI
          //
          for (Map.Entry entry : CC_VALUES.entrySet())
          {
            if (((String) entry.getKey()).contains("CC_CODTAG_") || ((String) entry.getKey()).contains("CC_QTATAG_"))
            {
              entry.setValue(Globs.DEF_STRING);
            }
          }
          CC_VALUES.put("CC_QTARAGGR", Globs.DEF_DOUBLE);
          CC_VALUES.put("CC_PREZRAGGR", Globs.DEF_DOUBLE);
          CC_VALUES.put("CC_IMPORAGGR", Globs.DEF_DOUBLE);
          // Size/colour text is added only when the company enables sizes and colours and the row
          // has one of them.
          if (((export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false) || (export.rs_dati.getString("movmag_tabcolore").isEmpty() == false)) && (Globs.AZICONF != null) && (Globs.AZICONF.getBoolean("aziconf_abiltagliecolori") == true))
          {
            //
            // se non raggruppo per riga articolo eseguo le operazioni per le tabelle taglia/colori
            //
            if(export.coordi_gg.getBoolean("coordi_raggrart") == false)
            {
              if ((Globs.AZICONF.getBoolean("aziconf_addtagdescprod") == true) && (export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false))
              {
                CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia"))));
              }
              if ((Globs.AZICONF.getBoolean("aziconf_addcoldescprod") == true) && (export.rs_dati.getString("movmag_tabcolore").isEmpty() == false))
              {
                CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore"))));
              }
            }
            else
            {
              if (export.rs_dati.getString("movmag_tabcolore").isEmpty() == false)
              {
                CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" ".concat(export.rs_dati.getString("movmag_tabcolore"))));
              }
            }
          }
          //
          // se no sono in modalita' di raggruppa articoli uguali inserisco direttamente
          // i dati nella variabile di stampa, altrimenti eseguo il calcolo dei totali
          //
          if (export.coordi_gg.getBoolean("coordi_raggrart") == true)
          {
            if ((gestmag != null) && (gestmag.vett_movmag != null))
            {
              int count = 0;
              for (x=0; x < gestmag.vett_movmag.size(); x++)
              {
                if ((gestmag.vett_movmag.get(x).getString("movmag_codepro").equals(export.rs_dati.getString("movmag_codepro")))
                && (gestmag.vett_movmag.get(x).getString("movmag_tabcolore").equalsIgnoreCase(export.rs_dati.getString("movmag_tabcolore")) == true))
                {
                  if (gestmag.vett_movmag.get(x).getString("movmag_tabtaglia").isEmpty() == false)
                  {
                    //
                    // posso avere la stessa lettura per la tabella degli abbinamenti, se si ripete la solita taglia sommo le quantita
                    //
                    boolean trovato = false;
                    // An equal size already in the map has its quantity added to; integer
                    // quantities lose any decimals.
                    for (Map.Entry entry : CC_VALUES.entrySet())
                    {
                      if (((String) entry.getKey()).startsWith("CC_CODTAG_") && ((String) entry.getValue()).equalsIgnoreCase(gestmag.vett_movmag.get(x).getString("movmag_tabtaglia")) == true)
                      {
                        String key = ((String) entry.getKey()).replace("CC_CODTAG_", "CC_QTATAG_");
                        CC_VALUES.put(key, CC_VALUES.getInt(key) + gestmag.vett_movmag.get(x).getInt("movmag_quantita"));
                        trovato = true;
                        break;
                      }
                    }
                    //
                    // se non ho trovato nessuna taglia uguale la aggiungo
                    //
                    if (trovato == false)
                    {
                      // New sizes take numbered slots starting at 1 in order of first appearance.
                      count++;
                      CC_VALUES.put("CC_CODTAG_" + count, gestmag.vett_movmag.get(x).getString("movmag_tabtaglia"));
                      CC_VALUES.put("CC_QTATAG_" + count, gestmag.vett_movmag.get(x).getInt("movmag_quantita"));
                    }
                  }
                  //
                  // QUANTITA
                  //
                  CC_VALUES.put("CC_QTARAGGR", CC_VALUES.getDouble("CC_QTARAGGR") + gestmag.vett_movmag.get(x).getDouble("movmag_quantita"));
                  //
                  // IMPORTO
                  //
                  if ((gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) == false) && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(3) == false))
                  {
                    CC_VALUES.put("CC_IMPORAGGR", CC_VALUES.getDouble("CC_IMPORAGGR") + gestmag.vett_movmag.get(x).getDouble("movmag_impolordiva"));
                  }
                  else
                  {
                    CC_VALUES.put("CC_IMPORAGGR", CC_VALUES.getDouble("CC_IMPORAGGR") + gestmag.vett_movmag.get(x).getDouble("movmag_imponettiva"));
                  }
                }
              }
              //
              // PREZZO
              //
              if (CC_VALUES.getDouble("CC_QTARAGGR").equals(Globs.DEF_DOUBLE) == false)
              {
                // Grouped price is an average, e.g. 30.00 over 4 units gives 7.50; with zero
                // quantity it stays 0.
                CC_VALUES.put("CC_PREZRAGGR", CC_VALUES.getDouble("CC_IMPORAGGR") / CC_VALUES.getDouble("CC_QTARAGGR"));
              }
            }
          }
          //
          // SE NON RAGGRUPPO LA RIGA 9(GG)
          //
          else
          {
            CC_VALUES.put("CC_QTARAGGR", export.rs_dati.getDouble("movmag_quantita"));
            CC_VALUES.put("CC_PREZRAGGR", CC_VALUES.getDouble("MOVMAG_PREZZO"));
            CC_VALUES.put("CC_IMPORAGGR", CC_VALUES.getDouble("MOVMAG_IMPORTO"));
          }
          //
          // NR_COLLI PER LA SINGOLA RIGA SE E' PRESENTE IN MOVMAG
          //
          if (export.rs_dati.getDouble("movmag_numcolli") == Globs.DEF_DOUBLE.doubleValue())
          {
            if (export.rs_dati.getString("prodotti.anapro_code") != null)
            {
              if (export.rs_dati.getDouble("prodotti.anapro_volume") != Globs.DEF_DOUBLE.doubleValue())
              {
                CC_VALUES.put("CC_CARTONI", export.rs_dati.getDouble("movmag_numpezzi") / export.rs_dati.getDouble("prodotti.anapro_volume"));
              }
              else if (export.rs_dati.getDouble("prodotti.anapro_numpezzi") != Globs.DEF_DOUBLE.doubleValue())
              {
                CC_VALUES.put("CC_CARTONI", export.rs_dati.getDouble("movmag_numpezzi") / export.rs_dati.getDouble("prodotti.anapro_numpezzi"));
              }
            }
          }
          else
          {
            CC_VALUES.put("CC_CARTONI", export.rs_dati.getDouble("movmag_numcolli"));
          }
          //
          // QUANTITA + VALORE COMPLEMENTARE PESATE
          //
          if (export.rs_dati.getDouble("movmag_quantita") == Globs.DEF_DOUBLE.doubleValue())
          {
            if (export.rs_dati.getString("prodotti.anapro_code") != null)
            {
              CC_VALUES.put("CC_QTAIMPE", export.rs_dati.getDouble("movmag_numpezzi") * export.rs_dati.getDouble("prodotti.anapro_pesolordo"));
            }
            if (CC_VALUES.getDouble("CC_QTAIMPE").equals(Globs.DEF_DOUBLE) == false)
            {
              if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
              {
                CC_VALUES.put("CC_VALCOMP", Lang.traduci("SCONTO\nMERCE"));
              }
              else if (export.rs_dati.getBoolean("movmag_omaggio") == true)
              {
                CC_VALUES.put("CC_VALCOMP", Lang.traduci("OMAGGIO"));
              }
              else
              {
                // tmp_valunit carries all four discounts, so the complementary value is net of
                // them.
                CC_VALUES.put("CC_VALCOMP", Globs.DoubleRound(tmp_valunit * CC_VALUES.getDouble("CC_QTAIMPE"), Main.gv.decconto));
              }
              //
              // Calcola il totale delle quantita' impegnate da riportare sul fixfoot
              //
              CF_VALUES.put("CF_QTAIMPE", CF_VALUES.getDouble("CF_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
              //
              // Calcola il totale dei valori complementari da riportare sul fixfoot
              //
              CF_VALUES.put("CF_VALCOMP", CF_VALUES.getDouble("CF_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
            }
          }
          else
          {
            //
            // solo se il prezzo unitario e' diverso da quello che mi sono calcolato, ovvero se ci sono stati degli sconti
            // e allora stampo tale prezzo in riga
            //
            if (tmp_valunit.equals(CC_VALUES.getDouble("MOVMAG_PREZZO")) == false)
            {
              CC_VALUES.put("CC_PREZNETSCON", tmp_valunit);
            }
            CC_VALUES.put("CC_QTAIMPE", export.rs_dati.getDouble("movmag_quantita"));
            // Discounted-to-zero and gift rows count in the quantity total but add 0 to the value
            // total.
            if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
            {
              CC_VALUES.put("CC_VALCOMP", Globs.DEF_DOUBLE);
            }
            else if (export.rs_dati.getBoolean("movmag_omaggio") == true)
            {
              CC_VALUES.put("CC_VALCOMP", Globs.DEF_DOUBLE);
            }
            else
            {
              CC_VALUES.put("CC_VALCOMP", CC_VALUES.getDouble("MOVMAG_IMPORTO"));
            }
            //
            // calcola il totale delle quantita' impegnate da riportare sul fixfoot
            //
            CF_VALUES.put("CF_QTAIMPE", CF_VALUES.getDouble("CF_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
            //
            // calcola il totale dei valori complementari da riportare sul fixfoot
            //
            CF_VALUES.put("CF_VALCOMP", CF_VALUES.getDouble("CF_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
          }
          //
          // Calcola il totale nr punti promo da riportare sul cicla CF
          //
          if (export.rs_dati.getInt("movmag_promotype") != 0)
          {
            if (export.rs_dati.getInt("movmag_promotype") == 1)
            {
              CF_VALUES.put("CF_PROMOPUNTI_ADD", Globs.DoubleRound(CF_VALUES.getDouble("CF_PROMOPUNTI_ADD") + export.rs_dati.getDouble("movmag_promopunti"), 2));
            }
            else if (export.rs_dati.getInt("movmag_promotype") == 2)
            {
              CF_VALUES.put("CF_PROMOPUNTI_DEL", Globs.DoubleRound(CF_VALUES.getDouble("CF_PROMOPUNTI_DEL") + export.rs_dati.getDouble("movmag_promopunti"), 2));
            }
            CF_VALUES.put("CF_PROMOPUNTI_TOT", Globs.DoubleRound(CF_VALUES.getDouble("CF_PROMOPUNTI_TOT") + export.rs_dati.getDouble("movmag_promopunti"), 2));
          }
          //
          // riporto la scadenza per il codice a barre 128
          //
          if ((export.rs_dati.getString("clifor_tabucc128") != null) && export.rs_dati.getString("clifor_tabucc128").startsWith("SCAD") && (Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")) == false))
          {
            CC_VALUES.put("PIANETA_SCADBC", export.rs_dati.getString("movmag_dtscadenza"));
          }
          else
          {
            CC_VALUES.put("PIANETA_SCADBC", Globs.DEF_STRING);
          }
          //
          // MACELLAZIONE: descrizione del lotto, esclusa per l'allegato del documento originale
          //
          if (export.file.getName().equalsIgnoreCase("ftel_docorig_alleg.pdf") == false)
          {
            MACELL_LOTMACDESC = Globs.DEF_STRING;
            if (!export.rs_dati.getString("movmag_numlotto").isEmpty())
            {
              MACELL_LOTMACDESC = "Lotto: " + export.rs_dati.getString("movmag_numlotto");
              if (gestmag.pardoc.getBoolean("pardoc_flagmacell") == true)
              {
                // vettcapi is created once and shared by every document in this task.
                if (vettcapi == null)
                {
                  vettcapi = new ArrayList<MyHashMap>();
                }
                try
                {
                  ResultSet anacap = GlobsMac.findAnacapDocPrint(conn, context, gl, export.rs_dati.getString("movmag_date"), export.rs_dati.getString("movmag_numlotto"));
                  if (anacap != null)
                  {
                    //
                    // inserisco la scheda del capo nel vettore di stampa solo se e' impostato il layout del certificato
                    // e se previsto in base alla categoria specie
                    //
                    if ((anacap.getString("macspecie_layoutcert").isEmpty() == false) && (anacap.getBoolean("maccatspe_certprint") == true))
                    {
                      MyHashMap rowcapo = new MyHashMap();
                      rowcapo.putRowRS(anacap, true);
                      rowcapo.put("tesdoc_code", export.rs_dati.getString("tesdoc_code"));
                      rowcapo.put("tesdoc_date", export.rs_dati.getString("tesdoc_date"));
                      rowcapo.put("tesdoc_num", export.rs_dati.getInt("tesdoc_num"));
                      rowcapo.put("tesdoc_group", export.rs_dati.getString("tesdoc_group"));
                      rowcapo.put("tesdoc_typesogg", export.rs_dati.getInt("tesdoc_typesogg"));
                      rowcapo.put("tesdoc_cliforcode", export.rs_dati.getInt("tesdoc_cliforcode"));
                      rowcapo.put("movmag_descpro", export.rs_dati.getString("movmag_descpro"));
                      //
                      // documento su cliente/fornitore
                      //
                      if (export.rs_dati.getInt("tesdoc_typesogg") != 2)
                      {
                        //
                        // recupero gli indirizzi del cliente per il layout
                        //
                        rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("clifor_ragsoc"));
                        rowcapo.put("soggetto_ragind", export.rs_dati.getString("clifor_ragind"));
                        rowcapo.put("soggetto_ragnum", export.rs_dati.getString("clifor_ragnum"));
                        rowcapo.put("soggetto_ragcap", export.rs_dati.getString("clifor_ragcap"));
                        rowcapo.put("soggetto_ragcom", export.rs_dati.getString("clifor_ragcom"));
                        rowcapo.put("soggetto_ragprv", export.rs_dati.getString("clifor_ragprv"));
                        //
                        // se ha messo un destino su testata recupero le varianti indirizzo
                        // per sostituire il quelle del cliente/fornitore
                        //
                        if (export.rs_dati.getString("tesdoc_coddes_1").isEmpty() == false)
                        {
                          int varind_type = 0;
                          // Address-variant types: 0/1 for destinations and 2/3 for tax domicile,
                          // the higher one when tesdoc_typesogg is 1.
                          if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                          {
                            varind_type = 1;
                          }
                          ResultSet destin = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
                          if (destin != null)
                          {
                            rowcapo.put("soggetto_ragsoc", destin.getString("varind_ragsoc"));
                            rowcapo.put("soggetto_ragind", destin.getString("varind_ragind"));
                            rowcapo.put("soggetto_ragnum", destin.getString("varind_ragnum"));
                            rowcapo.put("soggetto_ragcap", destin.getString("varind_ragcap"));
                            rowcapo.put("soggetto_ragcom", destin.getString("varind_ragcom"));
                            rowcapo.put("soggetto_ragprv", destin.getString("varind_ragprv"));
                            destin.close();
                          }
                        }
                        //
                        // se ha messo una descrizione destinazione su testata la sostituisco
                        // al posto dell'anagrafica
                        //
                        else if (export.rs_dati.getString("tesdoc_descdes_1").isEmpty() == false)
                        {
                          rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("tesdoc_descdes_1"));
                        }
                        //
                        // se ha messo un domicilio fiscale su cliente lo metto al posto dell'indirizzo
                        // del ragione sociale
                        //
                        else if (export.rs_dati.getString("clifor_domfis").isEmpty() == false)
                        {
                          //
                          // solo per i tipi documento 4, 7 e 8
                          //
                          ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
                          // Tax domicile is used only for tabdoc_typedoc 4, 7 or 8; tabdoc is
                          // closed only when it matches.
                          if ((tabdoc != null) && (tabdoc.getInt("tabdoc_typedoc") == 4 ||
                                                     tabdoc.getInt("tabdoc_typedoc") == 7 ||
                                                     tabdoc.getInt("tabdoc_typedoc") == 8))
                          {
                            tabdoc.close();
                            int varind_type = 2;
                            if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                            {
                              varind_type = 3;
                            }
                            ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
                            if (domfis != null)
                            {
                              rowcapo.put("soggetto_ragsoc", domfis.getString("varind_ragsoc"));
                              rowcapo.put("soggetto_ragind", domfis.getString("varind_ragind"));
                              rowcapo.put("soggetto_ragnum", domfis.getString("varind_ragnum"));
                              rowcapo.put("soggetto_ragcap", domfis.getString("varind_ragcap"));
                              rowcapo.put("soggetto_ragcom", domfis.getString("varind_ragcom"));
                              rowcapo.put("soggetto_ragprv", domfis.getString("varind_ragprv"));
                              domfis.close();
                            }
                          }
                        }
                      }
                      vettcapi.add(rowcapo);
                    }
                    // The text added depends on species: bovine animal code, pig origin countries
                    // plus an optional treatment note, sheep countries only for OVI1; a missing
                    // country prints "N.D.".
                    if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV) == true)
                    {
                      if (anacap.getString("anacap_codcapo").isEmpty() == false)
                      {
                        MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Codice capo: " + anacap.getString("anacap_codcapo"));
                      }
                    }
                    else if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI))
                    {
                      String naznasc = anacap.getString("naznasc.paesi_descript");
                      if (naznasc == null)
                      {
                        naznasc = "N.D.";
                      }
                      String nazingr = anacap.getString("nazingr.paesi_descript");
                      if (nazingr == null)
                      {
                        nazingr = "N.D.";
                      }
                      String nazmac = anacap.getString("nazmac.paesi_descript");
                      if (nazmac == null)
                      {
                        nazmac = "N.D.";
                      }
                      MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Nato in: " + naznasc);
                      MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
                      MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
                      //
                      // verifico che a chi allevatore del capo sia stato impostato il tipo trattamento
                      //
                      if (anacap.getString("allevingr.clifor_gruppo_1").equalsIgnoreCase("PESTSUI") == true)
                      {
                        ResultSet grpclifor = Grpclifor.findrecord(conn, "PESTSUI");
                        if (grpclifor != null)
                        {
                          MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat("\n" + grpclifor.getString("grpclifor_descript"));
                          grpclifor.close();
                        }
                      }
                    }
                    else if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI))
                    {
                      if (anacap.getString("anacap_catspec").equalsIgnoreCase("OVI1") == true)
                      {
                        String nazingr = anacap.getString("nazingr.paesi_descript");
                        if (nazingr == null)
                        {
                          nazingr = "N.D.";
                        }
                        String nazmac = anacap.getString("nazmac.paesi_descript");
                        if (nazmac == null)
                        {
                          nazmac = "N.D.";
                        }
                        MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
                        MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
                      }
                    }
                    anacap.close();
                  }
                }
                catch(NoClassDefFoundError e2)
                {
                  //
                  // se non trovo la classe la salto
                  //
                }
              }
              // Expiry is appended only when no animal details were added to the lot text.
              if ((Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")) == false) && (MACELL_LOTMACDESC.contains("Codice capo:") == false) && (MACELL_LOTMACDESC.contains("Allevato in:") == false) && (MACELL_LOTMACDESC.contains("Macellato in:") == false))
              {
                MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Scadenza: " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_dtscadenza")));
              }
            }
          }
          if (coordi_cc != null)
          {
            // setto su export i dati della riga ciclici corpo e li scrivo su anteprima
            setta_dati(coordi_cc);
            export.scrivi_ciclici(coordi_cc);
          }
          //
          // se e' l'ultimo record stampo i dati dei ciclici cr e cf
          // ovvero del pie' documento e i dati da stampare in fondo pagina prima del fixfoot
          //
          if (export.rs_dati.isLast())
          {
            if (coordi_cr != null)
            {
              // setto su export i dati della riga ciclici terpie e li scrivo subito su anteprima
              setta_dati(coordi_cr);
              export.scrivi_ciclici(coordi_cr);
            }
            if (coordi_cf != null)
            {
              // setto su export i dati della riga ciclici terpie e li scrivo subito su anteprima
              setta_dati(coordi_cf);
              export.scrivi_ciclici(coordi_cf);
            }
          }
          export.rs_dati.next();
        }
        //
        // a fine documento riscrivo i fissi come ultima pagina
        //
        export.lastpage = true;
        export.scrivi_fissi();
        export.lastpage = false;
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 10 = " + Globs.logdf.format(new java.util.Date()));
        }
        if (vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2) == false)
        {
          MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")));
          if (daticlifor != null)
          {
            // Document keys overwrite customer fields with the same name before the GDPR notice is
            // printed.
            daticlifor.putAll(vett_tesdoc_print.get(idxrow));
            if (export.file.getName().equalsIgnoreCase("ftel_docorig_alleg.pdf") == true)
            {
              daticlifor.put("ftelalleg", true);
            }
            boolean ret = GlobsBase.stampaInformativa(conn, context, gl, daticlifor, export, null, true);
            // When the notice printed and output goes by email, the subject is marked as including
            // it.
            if ((ret == true) && (export.pop_exp != null) && (export.pop_exp.ret == true) && (export.pop_exp.rad_mail.isSelected() == true) && (export.mailvalues != null))
            {
              export.mailvalues.put(SendEmail.OGGETTO, export.mailvalues.getString(SendEmail.OGGETTO) + " (Include Informativa GDPR)");
            }
          }
        }
        if (check_time)
        {
          System.out.println("MyTaskStampa passo 11 = " + Globs.logdf.format(new java.util.Date()));
        }
        if (idxrow < vett_tesdoc_print.size() - 1)
        {
          export.add_page(false);
          export.npagina_docs = 1;
        }
      }
    }
    catch (SQLException e2)
    {
      Globs.gest_errore(context, e2, true, true);
      return(Globs.RET_ERROR);
    }
    catch (InterruptedException e2)
    {
      Globs.gest_errore(context, e2, true, false);
      return(Globs.RET_CANCEL);
    }
    return(Globs.RET_OK);
  }

}
}
