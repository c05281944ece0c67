package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.SwingWorker;

import program.archiviazione.Gest_Arcdocs;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.macellazione.GlobsMac;

@SuppressWarnings("serial")
public class mag0100 extends Application {

  /* connessioni */
  public Connection conn = null;

  /* parametri propri del programma */
  public MyTablePiedeModel table_piede_model = null; /* modello della tablepiede */
  public Doc_Form baseform = null;

  /**
   * gestione tabella
   */
  private Gest_Table gest_table = null;

  /**
   * Gestore della stampa
   */
  private Print_Export export = null;
  private final Semaphore semaphore = new Semaphore(0); /* semaforo per la sincronizzazione */

  /**
   * Gestore parametri vari del magazzino
   */
  private Gest_Mag gestmag = null;

  /**
   * task di stampa del documento con archiviazione nell'archivio documentale
   */
  class MyTaskPrint extends SwingWorker<Object, Object> {
    private ArrayList<MyHashMap> vett_tesdoc_print = null;
    private boolean arcdocs = false; /* per archiviare il documento */
    private Integer flagarcmode = null;
    private Gest_Mag gestmag = null;
    private ArrayList<MyHashMap> vettcapi = null;
    private boolean check_time = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void done() {

      // The standard progress bar is closed only when TYPEPROGRESS is 0, the same condition under
      // which process() updates it.
      if (Globs.TYPEPROGRESS == 0) {
        baseform.progress.finish();
      }
      try {
        if (check_time) {
          System.out.println("MyTaskStampa passo 12 = " + Globs.logdf.format(new Date()));
        }
        /* riscrivo la tablepiede */
        table_piede_model.fireTableDataChanged();
        // get() rethrows the worker's failure as ExecutionException, or throws
        // CancellationException or InterruptedException. Each case is mapped to an end_doc result
        // below.
        String ret = (String) get();
        export.end_doc(ret);

        if (check_time) {
          System.out.println("MyTaskStampa passo 13 = " + Globs.logdf.format(new Date()));
        }

        // On any result other than RET_OK nothing is archived and no certificate is printed.
        if (!ret.equalsIgnoreCase(Globs.RET_OK)) {
          return;
        }

        /*
         * se il file e' l'allegato del documento originale esco senza archiviare
         */
        if (export.file.getName().equalsIgnoreCase("ftel_docorig_alleg.pdf")) {
          return;
        }

        /* gestisco la stampa del certificato */
        try {
          // NoClassDefFoundError is swallowed so that printing and archiving still go ahead when
          // the slaughter module classes are not available.
          GlobsMac.stampaCertificato(conn, context, gl, vettcapi, null, true);
        } catch (NoClassDefFoundError ex) {
        }

        // Archiving needs all three: the arcdocs flag, a produced file and an archive mode.
        if (!arcdocs || export.file == null || flagarcmode == null) {
          return;
        }

        /* archivio il documento se la dimensione e' giusta */
        int maxdim = 15000; // 15 MB = 15000 KB
        // A configured value replaces the 15000 KB default only when it differs from
        // Globs.DEF_INT.
        if (Globs.AZICONF != null) {
          if (!Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)) {
            maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
          }
        }
        // The file length is in bytes and maxdim is in KB. For example, 20,480,000 bytes / 1024 =
        // 20000 KB, which is above the default 15000 and is rejected.
        long fdim = export.file.length();
        if (fdim != Globs.DEF_LONG) {
          fdim /= 1024; // Faccio KB
        }
        if (fdim <= maxdim) {
          String filedesc = "Doc. " + vett_tesdoc_print.get(0).getString("tesdoc_code") + " del "
              + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(0).getString("tesdoc_date")) + " n. "
              + Globs.getDocNum(vett_tesdoc_print.get(0).getInt("tesdoc_num"), vett_tesdoc_print.get(0).getString("tesdoc_group"),
                  vett_tesdoc_print.get(0).getInt("tesdoc_cliforcode"));
          // tesdoc_typesogg 0 is a customer and 1 is a supplier; 2 adds no party line to the
          // description.
          if (!vett_tesdoc_print.get(0).getInt("tesdoc_typesogg").equals(2)) {
            if (vett_tesdoc_print.get(0).getInt("tesdoc_typesogg").equals(0)) {
              filedesc = filedesc.concat(
                  "\nCliente: " + vett_tesdoc_print.get(0).getString("tesdoc_cliforcode") + " - " + vett_tesdoc_print.get(0).getString("tesdoc_clifordesc"));
            } else if (vett_tesdoc_print.get(0).getInt("tesdoc_typesogg").equals(1)) {
              filedesc = filedesc.concat(
                  "\nFornitore: " + vett_tesdoc_print.get(0).getString("tesdoc_cliforcode") + " - " + vett_tesdoc_print.get(0).getString("tesdoc_clifordesc"));
            }
          }

          DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
          // Mode 3 overwrites the latest archived copy of this same document; any other mode
          // inserts a new archive row, so reprints pile up as separate entries.
          if (flagarcmode.equals(3)) {
            tab.where.put("arcdocs_doccode", vett_tesdoc_print.get(0).getString("tesdoc_code"));
            tab.where.put("arcdocs_docdate", vett_tesdoc_print.get(0).getDateDB("tesdoc_date"));
            tab.where.put("arcdocs_docnum", vett_tesdoc_print.get(0).getInt("tesdoc_num"));
            tab.where.put("arcdocs_docgroup", vett_tesdoc_print.get(0).getString("tesdoc_group"));
            tab.where.put("arcdocs_clifortype", vett_tesdoc_print.get(0).getInt("tesdoc_typesogg"));
            tab.where.put("arcdocs_cliforcode", vett_tesdoc_print.get(0).getInt("tesdoc_cliforcode"));
            // Descending file date with limit 1 means only the most recent matching archive row is
            // overwritten, even when several copies exist.
            tab.orderby.put("arcdocs_arcfiledate", "DESC");
            tab.limit_iniz = 1;
            ResultSet rs = tab.select(DatabaseActions.AND, "arcdocs_doc");
            if (rs != null) {
              // The file id is added to the same where map, so the update is narrowed to that
              // single row on top of the document keys already set.
              tab.where.put("arcdocs_arcfileid", rs.getInt("arcdocs_arcfileid"));
              tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(export.file));
              tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
              tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
              // A false return from update means the overwrite did not succeed; the user is only
              // warned and the rest of the flow continues.
              boolean err = tab.update();
              if (!err) {
                Globs.mexbox(context, "Attenzione",
                    "Si sono verificati dei problemi alla sovrascrittura del documento in archivio documentale.\nSi consiglia di andare in modifica e salvare di nuovo il documento.",
                    2);
              }
              rs.close();
            }
          } else {
            tab.values.put("arcdocs_arcfileid", null);
            tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            tab.values.put("arcdocs_arcfilename", export.file.getName());
            tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(export.file));
            tab.values.put("arcdocs_arcfiledesc", filedesc);
            tab.values.put("arcdocs_arcapplic", gl.applic);
            tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
            tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
            tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            tab.values.put("arcdocs_regdate", vett_tesdoc_print.get(0).getDateDB("tesdoc_dtregcon"));
            tab.values.put("arcdocs_regnum", vett_tesdoc_print.get(0).getInt("tesdoc_numregcon"));
            tab.values.put("arcdocs_doccode", vett_tesdoc_print.get(0).getString("tesdoc_code"));
            tab.values.put("arcdocs_docdate", vett_tesdoc_print.get(0).getDateDB("tesdoc_date"));
            tab.values.put("arcdocs_docnum", vett_tesdoc_print.get(0).getInt("tesdoc_num"));
            tab.values.put("arcdocs_docgroup", vett_tesdoc_print.get(0).getString("tesdoc_group"));
            // With typesogg 2 the party columns are left unset on the archive row.
            if (!vett_tesdoc_print.get(0).getInt("tesdoc_typesogg").equals(2)) {
              tab.values.put("arcdocs_clifortype", vett_tesdoc_print.get(0).getInt("tesdoc_typesogg"));
              tab.values.put("arcdocs_cliforcode", vett_tesdoc_print.get(0).getInt("tesdoc_cliforcode"));
            }

            int idfolder = 0;

            // A parapps_arcfolder of -1 means no fixed folder, so the folder is looked up for the
            // application instead.
            if (gl != null && gl.parapps != null && !gl.parapps.getInt("parapps_arcfolder").equals(-1)) {
              idfolder = gl.parapps.getInt("parapps_arcfolder");
            } else {
              idfolder = Gest_Arcdocs.getArcFolder(conn, context, gl.applic);
            }

            tab.values.put("arcdocs_folderid", idfolder);

            boolean err = tab.insert(Globs.DB_ALL);
            if (!err) {
              Globs.mexbox(context, "Attenzione",
                  "Si sono verificati dei problemi al salvataggio automatico del documento in archivio documentale.\nSi consiglia di andare in modifica e salvare di nuovo il documento.",
                  2);
            }
          }

          // The temporary archive mode key is cleared only on the successful-size path, after the
          // archive write.
          if (gestmag.pardoc.containsKey("pardoc_flagarcmode_tmp")) {
            gestmag.pardoc.remove("pardoc_flagarcmode_tmp");
          }
          // The temporary file is removed only after an archive attempt. When the size limit is
          // exceeded, the file is left on disk.
          export.file.delete(); // cancello il file

        } else {
          Globs.mexbox(context, "Attenzione",
              "La dimensione del file da archiviare (" + fdim + " Kb) non può essere maggiore di quella consentita (" + maxdim + " Kb)", 2);
        }

      } catch (SQLException ex) {
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(context, ex, true, false);
      } catch (ExecutionException ex) {
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(context, ex, true, false);
      } catch (CancellationException ex) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, ex, true, false);
      } catch (InterruptedException ex) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, ex, true, false);
      } finally {
        // The semaphore starts with zero permits. A permit is released only while a thread is
        // waiting, so permits never build up when nobody is blocked.
        if (semaphore != null && semaphore.hasQueuedThreads()) {
          semaphore.release();
        }

        // riattiva l'aggiornamento della lista
        if (gest_table != null && gest_table.task_updlist != null) {
          // This runs in finally, so list refreshing resumes after success, error and cancellation
          // alike.
          gest_table.task_updlist.setPause(false);
        }

        if (check_time) {
          System.out.println("MyTaskStampa FINE = " + Globs.logdf.format(new Date()));
        }
      }
    }

    @Override
    protected void process(List<Object> messages) {
      if (baseform == null) {
        return;
      }
      try {
        // gestione della barra di progresso standard
        if (Globs.TYPEPROGRESS != 0) {
          return;
        }
        if (baseform.progress != null) {
          // Published messages can arrive in batches; each one is shown in turn, so the last one
          // stays visible.
          for (int num = 0; num < messages.size(); num++) {
            baseform.progress.setmex(1, (String) messages.get(num));
          }
        }
      } catch (Exception ex) {
        Globs.gest_errore(context, ex, true, false);
      }
    }

    /**
     * ritorna vero se il parametro è presente con coordi_object tra 1 e 2
     */
    private boolean checkParam(ResultSet coordi, String param) {
      boolean check = false;
      try {
        // The cursor is rewound before scanning and is left wherever the scan stopped, so callers
        // must not rely on its position afterwards.
        coordi.first();
        while (!coordi.isAfterLast()) {
          // Only rows with coordi_object 1 or 2 are considered; the parameter name is compared
          // case-insensitively.
          if (coordi.getInt("coordi_object") >= 1 && coordi.getInt("coordi_object") <= 2) {
            if (coordi.getString("coordi_param").equalsIgnoreCase(param)) {
              check = true;
              break;
            }
          }
          coordi.next();
        }
      } catch (SQLException ex) {
        Globs.gest_errore(context, ex, true, false);
      }

      return check;
    }

  }

}
