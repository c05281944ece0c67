package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class mac1700 extends Application {

  public Connection conn = null;

  private String WHERE = null;

  private MyLabel lbl_allevnasc_des = null;
  private MyLabel lbl_allevingr_des = null;
  private MyLabel lbl_propr_des = null;
  private MyLabel lbl_fiera_des = null;
  private MyLabel lbl_catspec_des = null;
  private MyLabel lbl_locstaz_des = null;
  private MyLabel lbl_capoiniz_des = null;
  private MyLabel lbl_capofine_des = null;
  private MyLabel lbl_matmac_des = null;


  public Lis_Form baseform = null;

  private Print_Export export = null;

/*============================================================================*/
  @Override
  public Boolean stampa (String destin){
/*============================================================================*/
    if (!checkDati()) return false;
    // A new exporter is built on every call, so nothing from a previous print carries over. The
    // background task reads it through the enclosing field.
    export = new Print_Export(null,context,gl);
    // Any failed setup step aborts with false before the worker is created, so no task runs.
    if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
    /* Setting file di stampa o anteprima */
    if (!export.settaFile()) return false;
    /* Reset mex sulla video progress */
    baseform.progress.init(0,100,0,true);

    // The worker runs the query and writes every layout off the EDT. Its counters live in the
    // task, so each print starts from zero.
    class MyTask extends SwingWorker<Object, Object>{

      private Statement st = null;
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;

      private String coordi_code;
      private String coordi_appl;

      private Integer CC_GIORNISTAL;
      private Double CC_INCPESPERC;
      private String CC_DOCDESC;
      private String COSTI_DATATIP;
      private String COSTI_DATARIF;

      private Integer CR_PROGR;
      private Double CR_NUMPEZZI;
      private Double CR_TOTPESO;
      private Double CR_TOTCOSTO;
      private Double CR_TOTVENDITA;
      private Double CR_TOTRICAVO;
      private Integer CR_GIORNISTAL;
      private Double CR_INCPESPERC;

      private Integer CF_NUMCAPI;
      private Double CF_NUMPEZZI;
      private Double CF_TOTPESO;
      private Double CF_TOTCOSTO;
      private Double CF_TOTVENDITA;
      private Double CF_TOTRICAVO;




      MyTask(){

        this.coordi_code = baseform.getToolBar().coordi_code;
        this.coordi_appl = gl.applic;

        this.CC_GIORNISTAL = Globs.DEF_INT;
        this.CC_INCPESPERC = Globs.DEF_DOUBLE;
        this.CC_DOCDESC = Globs.DEF_STRING;
        this.COSTI_DATATIP = Globs.DEF_STRING;
        this.COSTI_DATARIF = Globs.DEF_STRING;

        // The group counter starts at 1 and goes up by one on each change of the animal key, so
        // the first group prints 1.
        this.CR_PROGR = 1;
        this.CR_NUMPEZZI = Globs.DEF_DOUBLE;
        this.CR_TOTPESO = Globs.DEF_DOUBLE;
        this.CR_TOTCOSTO = Globs.DEF_DOUBLE;
        this.CR_TOTVENDITA = Globs.DEF_DOUBLE;
        this.CR_TOTRICAVO = Globs.DEF_DOUBLE;
        this.CR_GIORNISTAL = Globs.DEF_INT;
        this.CR_INCPESPERC = Globs.DEF_DOUBLE;

        this.CF_NUMCAPI = Globs.DEF_INT;
        this.CF_NUMPEZZI = Globs.DEF_DOUBLE;
        this.CF_TOTPESO = Globs.DEF_DOUBLE;
        this.CF_TOTCOSTO = Globs.DEF_DOUBLE;
        this.CF_TOTVENDITA = Globs.DEF_DOUBLE;
        this.CF_TOTRICAVO = Globs.DEF_DOUBLE;


      }

/*__BGND__*/
      @Override
      protected String doInBackground(){
        // SQL and IO errors end the task with RET_ERROR. An interrupted join ends it with
        // RET_CANCEL.
        try {


          // This must run before getQuery, because it fills WHERE, which the query uses.
          setta_filtri(null);


          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("anacap_dtmac");

          fixcols.add("anacap_dtingsta");
          fixcols.add("anacap_dtuscsta");
          fixcols.add("anacap_pesomac");
          fixcols.add("anacap_carcpeso");
          fixcols.add("anacap_pesovivo");
          fixcols.add("anacap_dtmac");
          fixcols.add("anacap_numcapi");

          fixcols.add("anacap_costoacq");
          fixcols.add("anacap_costoalim");
          fixcols.add("anacap_costofarm");
          fixcols.add("anacap_costomac");
          fixcols.add("anacap_costorit");
          fixcols.add("anacap_costovari");
          fixcols.add("anacap_costodipe");
          fixcols.add("anacap_costoliqu");
          fixcols.add("anacap_costomort");

          fixcols.add("macmov_code");
          fixcols.add("macmov_date");
          fixcols.add("macmov_num");
          fixcols.add("macmov_group");
          fixcols.add("macmov_cliforcode");
          fixcols.add("macmov_imponettiva");
          fixcols.add("macmov_quantita");
          fixcols.add("macmov_numpezzi");

          // The columns listed here are requested explicitly, since the cost and key logic below
          // reads them by name.
          query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol());
          System.out.println(query);

          setMessage(1,"Esecuzione Query...");
          // A scroll-insensitive statement is required: the loop calls last(), first() and
          // previous() on the result set.
          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

          /* Setta la funzione stop */
          ActionListener[] actionListeners =  baseform.progress.btn_annulla.getActionListeners();
          // Listeners left over from an earlier run are removed first, so one click cannot trigger
          // several cancel handlers.
          for (ActionListener act : actionListeners) { baseform.progress.btn_annulla.removeActionListener(act); }
          baseform.progress.btn_annulla.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
              // A second click after cancelling has been confirmed does nothing.
              if (baseform.progress.isCancel()) return;
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",2,0,null,opt,opt[1]);
              if (retmsg != 0) return;
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              // Cancelling the statement makes executeQuery in the query thread return with an
              // error. The result set then stays null or the cancel flag is checked.
              try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null,e1,true,false); }
            }
          });
          /* ============================= */

          Thread t = new Thread(new Runnable(){
            @Override
            public void run(){
              try {
                export.rs_dati = st.executeQuery(query);
              } catch (SQLException e) { Globs.gest_errore(context,e,true,true); }
            }});
          t.start();

          /* con Annulla il dialog cancella lo statement della query */
          t.join();

          // Cancel is tested before null, so a cancelled query reports RET_CANCEL rather than
          // RET_NODATA.
          if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
          if (export.rs_dati == null) return Globs.RET_NODATA;
          // first() returns false on an empty result set, so no layout is written when nothing
          // matches.
          if (!export.rs_dati.first()) return Globs.RET_NODATA;


        /* impostazione record per i layout ciclici */
        ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
        ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
        ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
        ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
        ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);


          /* Carica i dati dei Fissi */
          setta_dati(coordi_ff,0);
          // The fixed parts are written once before the row loop and again at the end with
          // lastpage set.
          export.scrivi_fissi();

          /* Setta ModProgress delle stampe */
          export.rs_dati.last();
          // The row count is taken from the last row's position, and that is why the cursor is
          // moved back to first() afterwards.
          int totrecords = export.rs_dati.getRow();
          baseform.progress.init(0,totrecords,0,false);
          /* ============================= */

          /* Riposiziona il rs sul primo record */
          export.rs_dati.first();
          String strspecie = "";
          /* Variabili per la gestione del cambio codice capo */
          String curr_key = "";
          // An empty saved key means no animal has been seen yet. It keeps the first row from
          // closing a group that does not exist.
          String save_key = "";
          /* ================================================ */
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          while (!export.rs_dati.isAfterLast()){
            /* Controlla in ogni ciclo se l'operatore ha premuto Esci*/
            if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
            /* =================================================================== */

            baseform.progress.setval(export.rs_dati.getRow());                // Aggiorna la percentuale sulla barra di ModProgress
            // Integer division truncates the percentage: row 3 of 8 shows 37 %.
            setMessage(2,((export.rs_dati.getRow()*100)/totrecords)+" %");    // Aggiorna le info sulla videata di ModProgress
            setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);    // Aggiorna le info sulla videata di ModProgress

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
                // The column names are written as a header only on the first row, and only when
                // CSV column headings are enabled.
                if(export.rs_dati.isFirst() && export.expcolcsv){
                  // Columns 1 through count-1 are written. The separator is omitted after column
                  // count-1, so no separator trails the line.
                  for (int x=1;x<rsmd.getColumnCount();x++){
                    if (rsmd.getColumnName(x)!=null) {
                      export.linetext.write(rsmd.getColumnName(x));
                    }
                    if (x != (rsmd.getColumnCount()-1))export.linetext.write(export.sepcarcsv);
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                for (int x=1;x<rsmd.getColumnCount();x++){
                  if (export.rs_dati.getString(x)!=null) {
                    export.linetext.write(export.rs_dati.getString(x));
                  }
                  if (x != (rsmd.getColumnCount()-1))export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              } else

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
                // The HTML header row is emitted once, before the first data row.
                if(export.rs_dati.isFirst()){
                  export.linehtml.append("<tr>\n");
                  for (int x=1;x<rsmd.getColumnCount();x++){
                    if (rsmd.getColumnName(x)!=null) {
                      export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    } else {
                      export.linehtml.append("<td></td>\n");
                    }
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for (int x=1;x<rsmd.getColumnCount();x++){
                  if (export.rs_dati.getString(x)!=null) {
                    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                  } else {
                    export.linehtml.append("<td></td>\n");
                  }
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              } else {

              /* ========================*/
              /* elaborazione il campo key di codice capo per la gestione del cambio di codice capo */
              curr_key = export.rs_dati.getString("anacap_specie")+export.rs_dati.getString("anacap_codcapo")+export.rs_dati.getString("anacap_anno")+export.rs_dati.getString("anacap_numint");

              if(!save_key.equalsIgnoreCase(curr_key))
              {

                /* stampa layout CR su cambio di codice capo */
                if (!save_key.isEmpty() && coordi_cr != null){

                    // The group for the previous animal is printed only when the key changes. The
                    // cursor steps back one row so the layout and numcapi read the previous
                    // animal's last row. calcola_costi has not yet run for the new row, so the CR
                    // totals still belong to the previous animal.
                    export.rs_dati.previous();    // nel caso di cambio capo la rottura avviene successivamente al record del nuovo capo
                    CF_NUMCAPI = CF_NUMCAPI + export.rs_dati.getInt("anacap_numcapi");
                    setta_dati(coordi_cr,0);
                    export.scrivi_ciclici(coordi_cr);
                    // This must follow the write. The rest of the iteration works on the new
                    // animal's row.
                    export.rs_dati.next(); // riassegna la nuova posizione del record sempre al nuovo capo

                    /* Sommo i totali del capo precedente ai totali finali */
                    CF_NUMPEZZI = CF_NUMPEZZI + CR_NUMPEZZI;
                    CF_TOTPESO = CF_TOTPESO + CR_TOTPESO;
                    CF_TOTCOSTO = CF_TOTCOSTO + CR_TOTCOSTO;
                    CF_TOTVENDITA = CF_TOTVENDITA + CR_TOTVENDITA;
                    CF_TOTRICAVO = CF_TOTRICAVO + CR_TOTRICAVO;

                    CR_TOTCOSTO = Globs.DEF_DOUBLE;
                    CR_NUMPEZZI = Globs.DEF_DOUBLE;
                    CR_TOTPESO = Globs.DEF_DOUBLE;
                    CR_TOTVENDITA = Globs.DEF_DOUBLE;
                    CR_TOTRICAVO = Globs.DEF_DOUBLE;

                    CR_PROGR = CR_PROGR + 1;
                }
                /* ==================================================== */

                /* Calcolo i costi sulla base delle date storiche di confronto */
                calcola_costi();
                /* Stampa CA su cambio capo */
                if (coordi_ct != null){
                  setta_dati(coordi_ct,0);
                  export.scrivi_ciclici(coordi_ct);
                }

                // The key is read again from the current row, which is the same row curr_key came
                // from after the previous/next pair.
                save_key = export.rs_dati.getString("anacap_specie")+export.rs_dati.getString("anacap_codcapo")+export.rs_dati.getString("anacap_anno")+export.rs_dati.getString("anacap_numint");
              } else {
                /* Calcolo i costi sulla base delle date storiche di confronto */
                calcola_costi();
              }
              /* ============================ */

              /* Calcola i valori i calcolati sui campi di testata */
              /* ============================================== */
              CC_DOCDESC = Globs.DEF_STRING;
              if (export.rs_dati.getString("macmov_code")!=null){
                CC_DOCDESC = Globs.getDocDesc(export.rs_dati.getString("macmov_code"),export.rs_dati.getString("macmov_date"),export.rs_dati.getInt("macmov_num"),export.rs_dati.getString("macmov_group"),export.rs_dati.getInt("macmov_cliforcode"));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati sulla base delle date storiche di confronto */
              CC_GIORNISTAL = Globs.DEF_INT;
              // Days in stall are set only when both the entry date and the slaughter date are
              // present. The value is made positive with abs, and otherwise stays at the default.
              if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtingsta")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))){
                CC_GIORNISTAL = Math.abs(Globs.getDiffDate(5,export.rs_dati.getString("anacap_dtingsta"),export.rs_dati.getString("anacap_dtmac")));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati di capo i calcolati sulla base delle date storiche di confronto */
              /* ============================================================================================ */
              CC_INCPESPERC = Globs.DEF_DOUBLE;
              if (export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE && export.rs_dati.getDouble("anacap_pesomac") != Globs.DEF_DOUBLE){
                // Yield is carcass weight over slaughter weight as a percentage, rounded to 2
                // decimals: 250 and 500 give 50.0.
                CC_INCPESPERC = Globs.DoubleRound(((export.rs_dati.getDouble("anacap_carcpeso") * 100) / export.rs_dati.getDouble("anacap_pesomac")),2);
              }

              /* ================================= */

              /* stampa layout CC locale */
              if (coordi_cc != null){
                setta_dati(coordi_cc,0);
                export.scrivi_ciclici(coordi_cc);
              }

              /* stampa layout CR sull'ultimo record */
              if (coordi_cr != null && export.rs_dati.isLast()){
                  CF_NUMCAPI = CF_NUMCAPI + export.rs_dati.getInt("anacap_numcapi");
                  setta_dati(coordi_cr,0);
                  export.scrivi_ciclici(coordi_cr);

              }

              }
              export.rs_dati.next();

          } // fine while righe stampa

          /* stampa ultimo layout CF locale */
          if (coordi_cf != null){

              /* Sommo i totali di fine documento */
              CF_NUMPEZZI = CF_NUMPEZZI + CR_NUMPEZZI;
              CF_TOTPESO = CF_TOTPESO + CR_TOTPESO;
              CF_TOTCOSTO = CF_TOTCOSTO + CR_TOTCOSTO;
              CF_TOTVENDITA = CF_TOTVENDITA + CR_TOTVENDITA;
              CF_TOTRICAVO = CF_TOTRICAVO + CR_TOTRICAVO;

              setta_dati(coordi_cf,0);
              export.scrivi_ciclici(coordi_cf);
          }


          // This flag is set before the second scrivi_fissi, so the export can tell the closing
          // call from the opening one.
          export.lastpage = true;
          export.scrivi_fissi();

        } catch (SQLException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;
        } catch (IOException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;
        } catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_CANCEL; }
        return ret;
      }

/*__END__*/
      @Override
      protected void done(){
        // done runs on the EDT. The progress dialog is closed before end_doc gets the task's
        // result code.
        baseform.progress.finish();
        try {
          export.end_doc((String)get());
        } catch (ExecutionException e) {
          export.end_doc(Globs.RET_ERROR);   /* In caso di errore termina */
          Globs.gest_errore(context,e,true,false);
        } catch (CancellationException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        } catch (InterruptedException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
      }

      /**
       * Modes 0 to 2 write the matching message line. Mode 3 closes the progress dialog. Any other
       * mode is ignored.
       */
      public void setMessage(int mode, String str){
        switch(mode){
          case 0 : baseform.progress.setmex(0,str); break;
          case 1 : baseform.progress.setmex(1,str); break;
          case 2 : baseform.progress.setmex(2,str); break;
          case 3 : baseform.progress.finish(); break;
        }
      }

      /**
       * This works on the current row. CR_TOTCOSTO is assigned rather than added, so each call
       * restarts it from this row's fixed costs, while pieces, weight and sales keep accumulating
       * within the group.
       */
      public void calcola_costi(){
          try {
              /* totale costi fissi del capo */
              CR_TOTCOSTO = export.rs_dati.getDouble("anacap_costoacq")+export.rs_dati.getDouble("anacap_costofarm")+export.rs_dati.getDouble("anacap_costorit")+export.rs_dati.getDouble("anacap_costovari")+export.rs_dati.getDouble("anacap_costomort");

              int giorni = 0;
              Double tot_costoalim = Globs.DEF_DOUBLE;
              Double tot_costodipe = Globs.DEF_DOUBLE;
              Double tot_costoliqu = Globs.DEF_DOUBLE;

              // The defaults say "today". They are replaced below when a slaughter or exit date
              // supplies the day count.
              COSTI_DATATIP = "Odierna";
              COSTI_DATARIF = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);

              Calendar dtcurr = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
              Calendar dtingsta = Globs.chartocalendar(export.rs_dati.getString("anacap_dtingsta"));
              Calendar dtuscsta = Globs.chartocalendar(export.rs_dati.getString("anacap_dtuscsta"));
              Calendar dtmac = Globs.chartocalendar(export.rs_dati.getString("anacap_dtmac"));
              Calendar dtrif = null;

              /* Si controlla se esiste data ingresso e data macellazione */
              if (dtingsta != null) {
                if (dtmac != null){
                  // Example: an entry date of the 1st and a slaughter date of the 31st of the same
                  // month give 30 days.
                  giorni = (int)((dtmac.getTime().getTime() - dtingsta.getTime().getTime())/(1000*60*60*24));
                  COSTI_DATATIP = "Macellazione";
                  COSTI_DATARIF = export.rs_dati.getString("anacap_dtmac");
                  // The slaughter cost is added only when a slaughter date exists. It stays in the
                  // total even if the exit date later supplies the day count.
                  CR_TOTCOSTO = CR_TOTCOSTO + export.rs_dati.getDouble("anacap_costomac");
                }
                if (giorni == 0 && dtuscsta != null){
                  giorni = (int)((dtuscsta.getTime().getTime() - dtingsta.getTime().getTime())/(1000*60*60*24));
                  COSTI_DATARIF = export.rs_dati.getString("anacap_dtuscsta");
                  COSTI_DATATIP = "Uscita";
                }
                // A count of 0 from the stored dates, or no such dates, falls back to today's
                // date.
                if (giorni == 0) {
                    dtrif = dtcurr;
                  giorni = (int)((dtrif.getTime().getTime() - dtingsta.getTime().getTime())/(1000*60*60*24));
                }
              }


              /* se i giorni di alimentazione sono diversi da zero si calcolano i costi */
              if (giorni!=0){

                /* totalizzatore costi di allevamento */
                tot_costoalim = Globs.DEF_DOUBLE;
                if (giorni!=0&&export.rs_dati.getDouble("anacap_costoalim")!=Globs.DEF_DOUBLE){
                  // Daily feed cost times days: 30 days at 2.5 gives 75.0.
                  tot_costoalim = giorni * export.rs_dati.getDouble("anacap_costoalim");
                }

                /* totalizzatore costi dipendenti */
                tot_costodipe = Globs.DEF_DOUBLE;
                if (giorni!=0 && export.rs_dati.getDouble("anacap_costodipe")!=Globs.DEF_DOUBLE){
                  tot_costodipe = giorni * export.rs_dati.getDouble("anacap_costodipe");
                }

                /* totalizzatore costi liquame */
                tot_costoliqu = Globs.DEF_DOUBLE;
                if (giorni!=0 && export.rs_dati.getDouble("anacap_costoliqu")!=Globs.DEF_DOUBLE){
                  tot_costoliqu = giorni * export.rs_dati.getDouble("anacap_costoliqu");
                }

              }

              /* Calcolo i valori i calcolati sulla base delle date storiche di confronto */
              CR_GIORNISTAL = Globs.DEF_INT;
              if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtingsta")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))){
                CR_GIORNISTAL = Math.abs(Globs.getDiffDate(5,export.rs_dati.getString("anacap_dtingsta"),export.rs_dati.getString("anacap_dtmac")));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati di capo i calcolati sulla base delle date storiche di confronto */
              CR_INCPESPERC = Globs.DEF_DOUBLE;
              if (export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE && export.rs_dati.getDouble("anacap_pesomac") != Globs.DEF_DOUBLE){
                CR_INCPESPERC = Globs.DoubleRound(((export.rs_dati.getDouble("anacap_carcpeso") * 100) / export.rs_dati.getDouble("anacap_pesomac")),2);
              }
              /* ================================= */

                  /* aggiungo i costi giornalieri maturati */
                  CR_TOTCOSTO = CR_TOTCOSTO + (tot_costoalim + tot_costodipe + tot_costoliqu);

                  /* SOMMO NUMERO PEZZI TOTALE DEL RECORD LETTO */
                  CR_NUMPEZZI = CR_NUMPEZZI + export.rs_dati.getDouble("macmov_numpezzi");
                  CR_TOTPESO = CR_TOTPESO + export.rs_dati.getDouble("macmov_quantita");
                  CR_TOTVENDITA = CR_TOTVENDITA + export.rs_dati.getDouble("macmov_imponettiva");
                  // Revenue is recomputed on each row as the running sales minus the current cost.
                  // It is not accumulated.
                  CR_TOTRICAVO = CR_TOTVENDITA - CR_TOTCOSTO;

            } catch (SQLException e) { e.printStackTrace(); }
        }

        /**
         * This fills the value maps for one layout from its coordinate records. Records whose
         * numprog is below numprog_start are skipped.
         */
        public void setta_dati(ResultSet rs_coordi, int numprog_start){
        /* Setta i valori dei dati per la stampa */
          try {
            String param = Globs.DEF_STRING;
            String valore = Globs.DEF_STRING;
            // Only vettdc is replaced on each call. vettdf keeps values from earlier calls until a
            // key is overwritten.
            export.vettdc = new HashMap<>();
            rs_coordi.first();
            while (!rs_coordi.isAfterLast()){
              if (rs_coordi.getInt("coordi_numprog") < numprog_start)  { rs_coordi.next(); continue; }
              // Only object types 1 and 2 produce values. Other records are passed over.
              if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <=2) {
                /* Salva il nome del dato e il suo valore */
                param = rs_coordi.getString("coordi_param");
                valore = Globs.DEF_STRING;
                /* Oggetto 2: filtri di selezione e valori calcolati, altrimenti valore della colonna */
                if (rs_coordi.getInt("coordi_object") == 2){
                  /* Nel caso recupera i filtri di selezione */
                  if (param.equalsIgnoreCase("MATMAC_RAGSOC")) valore = lbl_matmac_des.getText();

                  else if (param.equalsIgnoreCase("SPECIEDESC")) valore = ((MyComboBox)cmb_vett.get("anacap_specie")).getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("CODCAPOINIZ")) valore = lbl_capoiniz_des.getText();
                  else if (param.equalsIgnoreCase("CODCAPOFINE")) valore = lbl_capofine_des.getText();
                  else if (param.equalsIgnoreCase("DATAINIZ")) valore = "";
                  else if (param.equalsIgnoreCase("DATAFINE")) valore = "";
                  else if (param.equalsIgnoreCase("DTNASCINIZ")) valore = ((MyTextField)txt_vett.get("dtnasciniz")).getText();
                  else if (param.equalsIgnoreCase("DTNASCFINE")) valore = ((MyTextField)txt_vett.get("dtnascfine")).getText();
                  else if (param.equalsIgnoreCase("DTMORTEINIZ")) valore = ((MyTextField)txt_vett.get("dtmorteiniz")).getText();
                  else if (param.equalsIgnoreCase("DTMORTEFINE")) valore = ((MyTextField)txt_vett.get("dtmortefine")).getText();
                  else if (param.equalsIgnoreCase("DTINGSTAINIZ")) valore = ((MyTextField)txt_vett.get("dtingstainiz")).getText();
                  else if (param.equalsIgnoreCase("DTINGSTAFINE")) valore = ((MyTextField)txt_vett.get("dtingstafine")).getText();
                  else if (param.equalsIgnoreCase("DTUSCSTAINIZ")) valore = ((MyTextField)txt_vett.get("dtuscstainiz")).getText();
                  else if (param.equalsIgnoreCase("DTUSCSTAFINE")) valore = ((MyTextField)txt_vett.get("dtuscstafine")).getText();
                  else if (param.equalsIgnoreCase("DTMACINIZ")) valore = ((MyTextField)txt_vett.get("dtmaciniz")).getText();
                  else if (param.equalsIgnoreCase("DTMACFINE")) valore = ((MyTextField)txt_vett.get("dtmacfine")).getText();
                  else if (param.equalsIgnoreCase("DTRIFER")) valore = ((MyTextField)txt_vett.get("dtrifer")).getText();
                  else if (param.equalsIgnoreCase("ANACAP_PREMIO")) valore = ((MyComboBox)cmb_vett.get("anacap_premio")).getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) valore = lbl_allevnasc_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) valore = lbl_allevingr_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_PROPR")) valore = lbl_propr_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_FIERA")) valore = lbl_fiera_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) valore = lbl_locstaz_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) valore = lbl_catspec_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_SESSO")) valore = ((MyComboBox)cmb_vett.get("anacap_sesso")).getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("ABILMAC")) valore = ((MyComboBox)cmb_vett.get("abilmac")).getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("POSREGINIZ")) valore = ((MyTextField)txt_vett.get("posreginiz")).getText();
                  else if (param.equalsIgnoreCase("POSREGFINE")) valore = ((MyTextField)txt_vett.get("posregfine")).getText();
                  /* case SIGLE -----------------------------------------------------------------------------*/

                  else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
                  else if (param.equalsIgnoreCase("CC_DOCDESC")) valore = String.valueOf(CC_DOCDESC);
                  else if (param.equalsIgnoreCase("CC_GIORNISTAL")) valore = String.valueOf(CC_GIORNISTAL);
                  else if (param.equalsIgnoreCase("CC_INCPESPERC")) valore = String.valueOf(CC_INCPESPERC);
                  else if (param.equalsIgnoreCase("COSTI_DATARIF")) valore = String.valueOf(COSTI_DATARIF);
                  else if (param.equalsIgnoreCase("COSTI_DATATIP")) valore = String.valueOf(COSTI_DATATIP);

                  else if (param.equalsIgnoreCase("CR_PROGR")) valore = String.valueOf(CR_PROGR);
                  else if (param.equalsIgnoreCase("CR_TOTCOSTO")) valore = String.valueOf(CR_TOTCOSTO);
                  else if (param.equalsIgnoreCase("CR_NUMPEZZI")) valore = String.valueOf(CR_NUMPEZZI);
                  else if (param.equalsIgnoreCase("CR_TOTPESO")) valore = String.valueOf(CR_TOTPESO);
                  else if (param.equalsIgnoreCase("CR_TOTVENDITA")) valore = String.valueOf(CR_TOTVENDITA);
                  else if (param.equalsIgnoreCase("CR_TOTRICAVO")) valore = String.valueOf(CR_TOTRICAVO);
                  else if (param.equalsIgnoreCase("CR_GIORNISTAL")) valore = String.valueOf(CR_GIORNISTAL);
                  else if (param.equalsIgnoreCase("CR_INCPESPERC")) valore = String.valueOf(CR_INCPESPERC);

                  else if (param.equalsIgnoreCase("CF_NUMCAPI")) valore = String.valueOf(CF_NUMCAPI);
                  else if (param.equalsIgnoreCase("CF_TOTCOSTO")) valore = String.valueOf(CF_TOTCOSTO);
                  else if (param.equalsIgnoreCase("CF_NUMPEZZI")) valore = String.valueOf(CF_NUMPEZZI);
                  else if (param.equalsIgnoreCase("CF_TOTPESO")) valore = String.valueOf(CF_TOTPESO);
                  else if (param.equalsIgnoreCase("CF_TOTVENDITA")) valore = String.valueOf(CF_TOTVENDITA);
                  else if (param.equalsIgnoreCase("CF_TOTRICAVO")) valore = String.valueOf(CF_TOTRICAVO);

                }
                else {
                  // Object 1 takes the value of the result-set column named by the parameter,
                  // through the conversion helper.
                  valore = ConvColumnMac.convIntValues(param,export.rs_dati.getString(param));
                }
                /* Attribuisce il campo e il valore al vettore */
                if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
                else export.vettdc.put(param, valore);
                /* ======================================================= */
              }
              rs_coordi.next();
            }
          } catch (SQLException e) {  Globs.gest_errore(context,e,true,false); }
        }
    }  // end of class

    // The worker is started later on the EDT, so stampa returns true before any data is read.
    // Errors are reported through done and end_doc.
    MyTask taskprint = new MyTask();
    /* Accoda il dispatcher al EDT invece di eseguirlo all'interno */
    SwingUtilities.invokeLater(new Runnable(){
      @Override
      public void run(){
        taskprint.execute();
      }
    });
    return true;
  }   // end di stampa

}
