/*
 * Keeps an in-memory list of cmzmov work rows for one commessa, lets callers append, insert,
 * replace or load rows up to MAX_LAVMOV_ROWS, and saves the list by deleting all of the commessa's
 * cmzmov rows and reinserting it with renumbered indexes. The inner SwingWorker TaskEsitiCospro
 * works off the UI thread. It reads pending results from the remote ver_esito_ordini table through
 * CosproAPI and groups them per commessa and work index. It then updates cmzmov and cmztes in the
 * local database, marks finished results as processed remotely and reports on a status label.
 * Static helpers search cmztravi for a commessa code and open a direct MySQL JDBC connection.
 */
package program.commzinc;

import com.mysql.cj.jdbc.exceptions.CommunicationsException;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.commzinc.cospro.db.CosproAPI;
import program.commzinc.db.Cmzpar;
import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;

@SuppressWarnings({"unused", "rawtypes", "unchecked"})
public class Gest_Cmz {

  // Background reconciliation job: doInBackground returns Globs.RET_OK or Globs.RET_ERROR, and
  // errmex keeps the last error text so done() can show it. As an inner class it reads the
  // enclosing context and gl.applic, so the owning Gest_Cmz must have been built with them.
  public class TaskEsitiCospro extends SwingWorker<Object, Object> {
    /**
     * Returned only when the whole run ends without an early return; the local boolean named ret
     * inside doInBackground shadows it and never changes it.
     */
    private String ret = Globs.RET_OK;
    private Connection conn = null;
    private CosproAPI cosproapi = null;
    private MyLabel lbl_status = null;
    /**
     * When true, done() also opens an error dialog, not just the label text.
     */
    private boolean abilmex = false;
    private String errmex = "Errore generico!";
    private boolean logabil = true;
    /**
     * Stays open across scrivi_log calls until a call with endlog true closes it and resets it to
     * null, so the next call reopens the day's file in append mode.
     */
    private FileWriter logfw = null;
    /**
     * Millisecond stamp for log lines and for the error label; sdf_mex below stamps the success
     * label.
     */
    private SimpleDateFormat sdf_log = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
    private SimpleDateFormat sdf_mex = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * With prova_noagg true, the cmzmov and remote updates are skipped and cmztes is never read,
     * so each group that has a start date logs a header lookup error instead.
     */
    @SuppressWarnings("unused")
    private boolean prova_noagg = false; // per effettuare delle prove senza che vengano salvati i dati

    /**
     * Sets the label at construction time on the calling thread, before execute() starts the
     * background work.
     */
    public TaskEsitiCospro(MyLabel lbl_status, boolean abilmex) {
      this.lbl_status = lbl_status;
      this.abilmex = abilmex;

      if (lbl_status != null)
        lbl_status.setText("Collegamento a COSPRO: elaborazione dei dati in corso...");
    }

    /**
     * Flow: connect, read the commesse parameters, fetch the pending remote rows, aggregate them
     * per commessa and work index, then write each group that has a start date into cmzmov and
     * cmztes. Any exception is reported, logged and turned into RET_ERROR. The finally block
     * closes the connection on every return path.
     */
    @Override
    protected String doInBackground() throws Exception {

      DatabaseActions tab_cmzmov = null;
      DatabaseActions tab_cmztes = null;
      ResultSet cmzmov = null;
      ResultSet cmztes = null;

      try {

        // endlog true closes the file right after this line; later calls reopen it.
        scrivi_log("Inizio elaborazione.", true);

        // This connection belongs to the worker; its field shadows the outer conn and is closed in
        // finally.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null) {
          errmex = "Errore nella connessione al Database!";
          scrivi_log(errmex, false);
          return Globs.RET_ERROR;
        }

        // Carica dati di configurazione
        MyHashMap cmzpar = Cmzpar.findrecord(conn);
        // A null record means the parameters row is missing or could not be read.
        if (cmzpar == null) {
          errmex = "Errore lettura parametri commesse o parametri del server mancanti!";
          scrivi_log(errmex, false);
          return Globs.RET_ERROR;
        }

        // Only host, user, password and database name are required; the web-service and port
        // values are passed to CosproAPI as they are read.
        if (Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_host")) ||
                Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_user")) ||
                Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_pass")) ||
                Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_dbname"))) {
          errmex = "Errore, dati del server mancanti nella tabella parametri commesse!";
          scrivi_log(errmex, false);
          return Globs.RET_ERROR;
        }

        cosproapi = new CosproAPI(cmzpar.getString("cmzpar_cospro_wsapi"), cmzpar.getString("cmzpar_cospro_host"),
                cmzpar.getString("cmzpar_cospro_user"), cmzpar.getString("cmzpar_cospro_pass"),
                cmzpar.getString("cmzpar_cospro_dbport"));

        String join = Globs.DEF_STRING;
        // Each condition is prefixed with the @AND marker; the first marker becomes WHERE and the
        // rest become AND, so " @AND a @AND b" becomes " WHERE a AND b". Only requests with state
        // 1 in phase 10 or 30 are read, oldest send date first.
        String where = Globs.DEF_STRING;

        where += " @AND stato_richiesta = 1";
        where += " @AND (fase_di_lavorazione = 10 OR fase_di_lavorazione = 30)";
        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");
        String orderby = " ORDER BY data_invio ASC";
        String query = "SELECT * FROM ver_esito_ordini" + join + where + orderby;
        // selectQueryVett returns the rows as maps; a failure comes back as a first row holding an
        // "errmex" key.
        ArrayList<MyHashMap> vett_esito = cosproapi.selectQueryVett(cmzpar.getString("cmzpar_cospro_dbname"), query);
        // An error row reading "Nessun dato!" means nothing is pending and counts as success. Any
        // other error text returns RET_ERROR with errmex set but nothing logged. A null or empty
        // result becomes an empty list and returns RET_OK just below.
        if (vett_esito == null || vett_esito.isEmpty() || vett_esito.get(0).containsKey("errmex")) {
          if (vett_esito != null && !vett_esito.isEmpty() && vett_esito.get(0).containsKey("errmex")) {
            errmex = vett_esito.get(0).getString("errmex");
            if (errmex.equals("Nessun dato!")) {
              return Globs.RET_OK;
            } else
              return Globs.RET_ERROR;
          } else {
            vett_esito = new ArrayList<>();
          }
        }

        if (vett_esito == null || vett_esito.isEmpty())
          return Globs.RET_OK;

        // One map per distinct commessa plus work index. It holds the earliest phase-10 start, the
        // latest phase-30 end, pezzi_lav (the number of phase-30 rows with an end date), pezzi_tot
        // from host_ordini, and metriquadri.
        ArrayList<MyHashMap> vett = new ArrayList<>();
        MyHashMap vettrow = null;
        for (int x = 0; x < vett_esito.size(); x++) {
          vettrow = null;

          MyHashMap vettwhere = new MyHashMap();
          vettwhere.put("cmzmov_commcode", vett_esito.get(x).getString("commessa"));
          vettwhere.put("cmzmov_lavidxord", vett_esito.get(x).getInt("indice_lavorazione"));
          // The match compares string forms without regard to case, so commesse "ab1" and "AB1"
          // fall into the same group.
          int trovato = findVettData(vett, vettwhere);
          if (trovato != -1) {
            // esiste già una riga con questa commessa e indice lavorazione
            vettrow = vett.get(trovato);

            // Keeps the earliest start. String compareTo stands in for a time comparison, so both
            // values must use the same sortable layout.
            if (vett_esito.get(x).getInt("fase_di_lavorazione").equals(10) &&
                    !Globs.checkNullEmptyDateTime(vett_esito.get(x).getString("data_inizio_lavorazione")) &&
                    (Globs.checkNullEmptyDateTime(vettrow.getDatetimeDB("dateinizlav")) ||
                            vett_esito.get(x).getString("data_inizio_lavorazione")
                                    .compareTo(vettrow.getDatetimeDB("dateinizlav")) < 0)) {
              vettrow.put("dateinizlav", vett_esito.get(x).getString("data_inizio_lavorazione"));
            }
            if (vett_esito.get(x).getInt("fase_di_lavorazione").equals(30) &&
                    !Globs.checkNullEmptyDateTime(vett_esito.get(x).getString("data_fine_lavorazione"))) {
              // Keeps the latest end. The piece count still grows for every phase-30 row with an
              // end date, even when that date is not later: three such rows give pezzi_lav 3.
              if (Globs.checkNullEmptyDateTime(vettrow.getDatetimeDB("datefinelav")) ||
                      vett_esito.get(x).getString("data_fine_lavorazione")
                              .compareTo(vettrow.getDatetimeDB("datefinelav")) > 0)
                vettrow.put("datefinelav", vett_esito.get(x).getString("data_fine_lavorazione"));
              // conteggio per vedere se tutti i pezzi sono finiti
              vettrow.put("pezzi_lav", vettrow.getInt("pezzi_lav") + 1);
            }

            vett.set(trovato, vettrow);
          } else {
            // primo record relativo a questa commessa e indice lavorazione
            vettrow = new MyHashMap();
            vettrow.put("cmzmov_commcode", vett_esito.get(x).getString("commessa"));
            vettrow.put("cmzmov_lavidxord", vett_esito.get(x).getInt("indice_lavorazione"));
            if (vett_esito.get(x).getInt("fase_di_lavorazione").equals(10) &&
                    !Globs.checkNullEmptyDateTime(vett_esito.get(x).getString("data_inizio_lavorazione"))) {
              vettrow.put("dateinizlav", vett_esito.get(x).getString("data_inizio_lavorazione"));
            }
            if (vett_esito.get(x).getInt("fase_di_lavorazione").equals(30) &&
                    !Globs.checkNullEmptyDateTime(vett_esito.get(x).getString("data_fine_lavorazione"))) {
              vettrow.put("datefinelav", vett_esito.get(x).getString("data_fine_lavorazione"));
              // conteggio per vedere se tutti i pezzi sono finiti
              vettrow.put("pezzi_lav", vettrow.getInt("pezzi_lav") + 1);
            }
            // metriquadri is taken only from the first row of a group, and only when it differs
            // from the default.
            if (!vett_esito.get(x).getDouble("metriquadri").equals(Globs.DEF_DOUBLE)) {
              vettrow.put("metriquadri", vett_esito.get(x).getDouble("metriquadri"));
            }

            // recupero tutti i pezzi della commessa per verificare se tutti i pezzi sono finiti
            String querytot = "SELECT SUM(quantita_pezzi)";
            querytot += " FROM host_ordini";
            querytot += " WHERE commessa = " + sqlLiteral(vett_esito.get(x).getString("commessa"));
            querytot += " AND " + "indice_lavorazione" + " = " + vett_esito.get(x).getInt("indice_lavorazione");
            ArrayList<MyHashMap> vett_tot = cosproapi.selectQueryVett(cmzpar.getString("cmzpar_cospro_dbname"),
                    querytot);
            if (vett_tot != null && !vett_tot.isEmpty() && !vett_tot.get(0).containsKey("errmex")) {
              // N.B. il nome del campo risultato è "SUM(quantita_pezzi)" e non una stringa libera!!!
              vettrow.put("pezzi_tot", vett_tot.get(0).getInt("SUM(quantita_pezzi)"));
            }

            vett.add(vettrow);
          }
        }

        // Each group is logged as key=value pairs joined by '-', e.g. "a=1-b=2" after the trailing
        // dash is cut.
        if (vett.size() > 0) {
          for (int x = 0; x < vett.size(); x++) {
            String rowstr = Globs.DEF_STRING;
            for (Map.Entry entry : vett.get(x).entrySet()) {
              rowstr = rowstr.concat(entry.getKey() + "=" + entry.getValue().toString() + "-");
            }
            if (!Globs.checkNullEmpty(rowstr)) {
              rowstr = rowstr.substring(0, rowstr.length() - 1);
              scrivi_log(rowstr, false);
            }

            // Only groups with a start date are written. A group holding only end dates is
            // skipped, and its remote rows keep state 1, so the next run reads them again.
            if (!Globs.checkNullEmptyDateTime(vett.get(x).getDatetimeDB("dateinizlav"))) {
              // ricerco riga su lavorazioni (cmzmov) in base a commcode e lavidxord
              tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, false, false);
              tab_cmzmov.where.put("cmzmov_commcode", vett.get(x).getString("cmzmov_commcode"));
              tab_cmzmov.where.put("cmzmov_lavidxord", vett.get(x).getInt("cmzmov_lavidxord"));
              cmzmov = tab_cmzmov.select();
              if (cmzmov != null) {
                // The start is applied only while cmzmov_leginizdate is empty. The day part is the
                // first 10 characters, and both leg fields receive the same datetime with an empty
                // user.
                if (Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_leginizdate"))) {
                  tab_cmzmov.values.put("cmzmov_statolav", 1); // lavorazione in corso
                  tab_cmzmov.values.put("cmzmov_dateinizlav", vett.get(x).getDatetimeDB("dateinizlav").substring(0, 10));
                  tab_cmzmov.values.put("cmzmov_leginizuser", Globs.DEF_STRING);
                  tab_cmzmov.values.put("cmzmov_leginizdate", vett.get(x).getDatetimeDB("dateinizlav"));
                  tab_cmzmov.values.put("cmzmov_legfineuser", Globs.DEF_STRING);
                  tab_cmzmov.values.put("cmzmov_legfinedate", vett.get(x).getDatetimeDB("dateinizlav"));
                }
                // The end is applied only when the group has an end date, the row is not already
                // closed (empty sleginizdate), and the phase-30 row count reaches the summed
                // quantity. With pezzi_tot 5 and 4 counted rows, nothing closes and those rows
                // stay pending, to be counted again next run.
                if (!Globs.checkNullEmptyDateTime(vett.get(x).getDatetimeDB("datefinelav")) &&
                        Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_sleginizdate")) &&
                        vett.get(x).getInt("pezzi_lav").compareTo(vett.get(x).getInt("pezzi_tot")) >= 0) {
                  tab_cmzmov.values.put("cmzmov_statolav", 2); // lavorazione terminata
                  tab_cmzmov.values.put("cmzmov_datefinelav", vett.get(x).getDatetimeDB("datefinelav").substring(0, 10));
                  tab_cmzmov.values.put("cmzmov_sleginizuser", Globs.DEF_STRING);
                  tab_cmzmov.values.put("cmzmov_sleginizdate", vett.get(x).getDatetimeDB("datefinelav"));
                  tab_cmzmov.values.put("cmzmov_slegfineuser", Globs.DEF_STRING);
                  tab_cmzmov.values.put("cmzmov_slegfinedate", vett.get(x).getDatetimeDB("datefinelav"));
                }

                // values is non-empty only if one of the two blocks above fired. The where is
                // completed with lavcode from the row just read, so the update targets exactly
                // that row.
                if (tab_cmzmov.values != null && !tab_cmzmov.values.isEmpty()) {
                  tab_cmzmov.where.put("cmzmov_commcode", cmzmov.getString("cmzmov_commcode"));
                  tab_cmzmov.where.put("cmzmov_lavcode", cmzmov.getString("cmzmov_lavcode"));
                  tab_cmzmov.where.put("cmzmov_lavidxord", cmzmov.getInt("cmzmov_lavidxord"));

                  // err is true on success; in prova_noagg mode it stays true without any write.
                  boolean err = true;
                  if (!prova_noagg) {
                    err = tab_cmzmov.update();
                  }
                  if (err) {
                    // The remote rows are marked only when this update closed the work (state 2).
                    // Every row for that commessa and index then gets state 2 and a processing
                    // timestamp, so none of them is read again. A failure there is only logged.
                    if (tab_cmzmov.values.getInt("cmzmov_statolav").equals(2) &&
                            !Globs.checkNullEmptyDate(tab_cmzmov.values.getDateDB("cmzmov_datefinelav"))) {
                      MyHashMap vettvalues = new MyHashMap();
                      vettvalues.put("stato_richiesta", 2);
                      vettvalues.put("data_elaborazione", Globs.getCurrDateTime(
                              Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

                      String where_esito = Globs.DEF_STRING;
                      where_esito = where_esito.concat(" @AND commessa = " +
                              sqlLiteral(cmzmov.getString("cmzmov_commcode")));
                      where_esito = where_esito.concat(" @AND indice_lavorazione = " +
                              cmzmov.getInt("cmzmov_lavidxord"));
                      if (!where_esito.isEmpty()) {
                        where_esito = where_esito.replaceFirst("@AND", "WHERE");
                        where_esito = where_esito.replaceAll("@AND", "AND");
                      }

                      if (!prova_noagg) {
                        boolean ret = cosproapi.updateQuery(cmzpar.getString("cmzpar_cospro_dbname"),
                                "ver_esito_ordini", vettvalues, where_esito);
                        if (!ret) {
                          errmex = "Errore aggiornamento data e stato elaborazione su tabella \"ver_esito_ordini\"!";
                          scrivi_log(errmex, false);
                        }
                      }
                    }
                  } else {
                    errmex = "Errore aggiornamento dati lavorazione!";
                    scrivi_log(errmex, false);
                  }
                }
                // The ResultSet is closed only when the select returned one.
                cmzmov.close();
              } else {
                errmex = "Errore ricerca lavorazione per aggiornamento dati!";
                scrivi_log(errmex, false);
              }

              // ricerco riga su cmztes per aggiornare le date di lavorazione
              tab_cmztes = new DatabaseActions(context, conn, "cmztes", gl.applic, true, false, false);
              tab_cmztes.where.put("cmztes_commcode", vett.get(x).getString("cmzmov_commcode"));
              cmztes = null;
              if (!prova_noagg)
                cmztes = tab_cmztes.select();
              if (cmztes != null) {
                // The header start is filled only while empty, so later groups of the same
                // commessa do not overwrite it.
                if (Globs.checkNullEmptyDate(cmztes.getString("cmztes_dateinizlav"))) {
                  tab_cmztes.values.put("cmztes_dateinizlav", vett.get(x).getDatetimeDB("dateinizlav").substring(0, 10));
                }
                if (Globs.checkNullEmptyDate(cmztes.getString("cmztes_datefinelav"))) {
                  // check_lavall stays true only if every cmzmov row of the commessa has an end
                  // date or state 2. maxdatefine tracks the largest end date, compared as strings
                  // starting from the empty default.
                  boolean check_lavall = true;
                  String maxdatefine = Globs.DEF_STRING;

                  // verifico che tutte le lavorazioni della commessa siano terminate
                  tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, false, false);
                  tab_cmzmov.where.put("cmzmov_commcode", vett.get(x).getString("cmzmov_commcode"));
                  // As with the reads above, this loop relies on select returning the set already
                  // positioned on its first row.
                  cmzmov = tab_cmzmov.select();
                  if (cmzmov != null) {
                    while (!cmzmov.isAfterLast()) {
                      if (!Globs.checkNullEmptyDate(cmzmov.getString("cmzmov_datefinelav"))) {
                        if (cmzmov.getString("cmzmov_datefinelav").compareTo(maxdatefine) > 0) {
                          maxdatefine = cmzmov.getString("cmzmov_datefinelav");
                        }
                      }
                      if (check_lavall && Globs.checkNullEmptyDate(cmzmov.getString("cmzmov_datefinelav")) &&
                              cmzmov.getInt("cmzmov_statolav") != 2) { // 2 = lavorazione terminata
                        check_lavall = false;
                      }
                      cmzmov.next();
                    }
                    cmzmov.close();
                  }

                  // The header end date, and metriquadri if present, are set only when all work is
                  // finished and at least one end date exists.
                  if (check_lavall && !Globs.checkNullEmptyDate(maxdatefine)) {
                    tab_cmztes.values.put("cmztes_datefinelav", maxdatefine);
                    if (!vett.get(x).getDouble("metriquadri").equals(Globs.DEF_DOUBLE)) {
                      tab_cmztes.values.put("cmztes_metriquadri", vett.get(x).getDouble("metriquadri"));
                    }
                  }
                }
                cmztes.close();

                if (tab_cmztes.values != null && !tab_cmztes.values.isEmpty()) {
                  boolean err = tab_cmztes.update();
                  if (!err) {
                    errmex = "Errore aggiornamento dati lavorazione su testata della commessa \"" +
                            vett.get(x).getString("cmzmov_commcode") + "\"!";
                    scrivi_log(errmex, false);
                  }
                }
              } else {
                errmex = "Errore ricerca testata della commessa \"" + vett.get(x).getString("cmzmov_commcode") + "\"!";
                scrivi_log(errmex, false);
              }
            }
          }
        }

      } catch (Exception e) {
        // Early returns and this path both reach finally, but the log writer is left open here;
        // done() writes the closing line with endlog true, which closes it.
        Globs.gest_errore(context, e, true, false);
        errmex = e.getMessage();
        scrivi_log(errmex, false);
        return Globs.RET_ERROR;
      } finally {
        try {
          if (conn != null)
            conn.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      return ret;
    }

    /**
     * Runs on the event thread after doInBackground. A non-OK result writes the stamped error and
     * errmex on the label, plus a dialog when abilmex is set. RET_OK writes the update time
     * instead. The closing log line is always written.
     */
    @Override
    protected void done() {
      String ret = null;
      try {
        ret = (String) this.get();
        if (!ret.equals(Globs.RET_OK)) {
          if (lbl_status != null)
            lbl_status.setText(sdf_log.format(new Date()) + " - " + "Errore collegamento a COSPRO: " + errmex);
          if (abilmex)
            Globs.mexbox(context, "Errore", errmex, JOptionPane.ERROR_MESSAGE);
        } else if (lbl_status != null)
          lbl_status.setText("Collegamento a COSPRO: dati aggiornati al " + sdf_mex.format(new Date()));
      } catch (InterruptedException e) {
        Globs.gest_errore(context, e, true, false);
      } catch (ExecutionException e) {
        Globs.gest_errore(context, e, true, false);
      } finally {
        scrivi_log("Elaborazione terminata.", true);
      }
    }

    /**
     * Builds a quoted SQL literal by doubling backslashes and single quotes, so ab'c becomes
     * 'ab''c'. Null becomes the quoted default string.
     */
    private String sqlLiteral(String value) {
      if (value == null)
        value = Globs.DEF_STRING;
      return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Linear search returning the index of the first map whose value for every key in where
     * matches by string form, ignoring case, or -1. Integers match by text, so 3 equals "3". An
     * empty where matches index 0 of a non-empty list.
     */
    private int findVettData(ArrayList<MyHashMap> vett, MyHashMap where) {
      boolean check_equals;
      String cur_val, old_val;
      int trovato = -1;
      for (int xvett = 0; xvett < vett.size(); xvett++) {
        check_equals = true;
        for (Map.Entry<String, Object> entry : where.entrySet()) {
          cur_val = entry.getValue().toString();
          old_val = vett.get(xvett).getString(entry.getKey());
          if (!old_val.equalsIgnoreCase(cur_val)) { // confronto senza distinzione tra maiuscole/minuscole
            check_equals = false;
            break;
          }
        }
        if (check_equals) {
          trovato = xvett;
          break;
        }
      }
      return trovato;
    }

    /**
     * Creates the cospro folder under PATH_STAMPE on first use and opens a per-day log_ file in
     * append mode; if the folder cannot be made, the line is silently dropped. Each line is
     * timestamped and flushed at once, and I/O errors go to gest_errore.
     */
    private void scrivi_log(String logtext, boolean endlog) {
      if (!logabil)
        return;

      try {
        if (logfw == null) {
          File logfile;
          logfile = new File(Globs.PATH_STAMPE + "cospro" + Globs.PATH_SEP);
          if (!logfile.exists()) {
            if (!logfile.mkdirs())
              return;
          }

          logfile = new File(Globs.PATH_STAMPE + "cospro" + Globs.PATH_SEP + "log_" +
                  Globs.getCurrDateTime(Globs.DATE_FILE3, Globs.TYPE_DATE, false) + ".txt");
          logfw = new FileWriter(logfile, true);
        }

        logfw.write(sdf_log.format(new Date()) + " - " + logtext + "\n");
        logfw.flush();

        if (endlog) {
          logfw.close();
          logfw = null;
        }

      } catch (IOException err) {
        Globs.gest_errore(context, err, true, false);
      }
    }
  }

  // Upper bound on vett_lavmov enforced by the add and load methods.
  public static int MAX_LAVMOV_ROWS = 100;
  public static int FREQAGGCOSPRO = 300000;
  private Connection conn = null;
  // Parent for dialogs, also read by TaskEsitiCospro.
  private Component context = null;
  private Gest_Lancio gl = null;
  public MyHashMap tabdoc = null;
  // Each entry holds every cmzmov_ field, an OLDROW flag (true when loaded from the database,
  // false for new rows), and cmzlav_descript once a work type is applied.
  public ArrayList<MyHashMap> vett_lavmov = null;

  public Gest_Cmz(Connection conn, Component context, Gest_Lancio gl) {
    this.conn = conn;
    this.context = context;
    this.gl = gl;

    vett_lavmov = new ArrayList<MyHashMap>();
  }

  // Replaces the list rather than clearing it, so any reference to the old list keeps its rows.
  public void pulisci_vett() {
    vett_lavmov = new ArrayList<MyHashMap>();
  }

  // Passes only when the commesse parameters record exists and cmzpar_protcomm is non-empty. mex
  // decides whether failures show a dialog.
  public boolean checkRequisiti(MyHashMap keys, int typeoper, boolean mex) {
    // carico record tabella parametri commesse
    MyHashMap cmzpar = Cmzpar.findrecord(conn);
    if (cmzpar == null) {
      if (mex)
        Globs.mexbox(context, "Errore", "Errore ricerca tabella parametri commesse!", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (Globs.checkNullEmpty(cmzpar.getString("cmzpar_protcomm"))) {
      if (mex)
        Globs.mexbox(context, "Errore", "Codice protocollo non valido su tabella parametri commesse!",
                JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  // Builds a row with a default for every cmzmov field, overlays values, then copies the work code
  // and description from the current tablav row. With numrow null the row is appended. Otherwise
  // it replaces the row at numrow, or with insert true is inserted there, shifting later rows.
  // Example: size 3, insert true, numrow 1 puts the row at index 1 and moves the old rows 1 and 2
  // to 2 and 3. Returns the index, or null at the cap or on SQLException.
  public Integer add_lavmov_row(boolean insert, Integer numrow, ResultSet tablav, MyHashMap values) {
    MyHashMap row = null;
    try {
      row = new MyHashMap();
      // dichiaro tutti i campi (altrimenti andrebbero controllati a uno a uno)
      row.put("cmzmov_commcode", Globs.DEF_STRING);
      row.put("cmzmov_lavcode", Globs.DEF_STRING);
      row.put("cmzmov_lavidxord", Globs.DEF_INT);
      row.put("cmzmov_dateinizlav", Globs.DEF_DATE);
      row.put("cmzmov_datefinelav", Globs.DEF_DATE);
      row.put("cmzmov_statolav", 0);
      row.put("cmzmov_nonconfflag", new Boolean(false));
      row.put("cmzmov_nonconfcaus", Globs.DEF_STRING);
      row.put("cmzmov_nonconfnote", Globs.DEF_STRING);
      row.put("cmzmov_leginizuser", Globs.DEF_STRING);
      row.put("cmzmov_leginizdate", Globs.DEF_DATETIME);
      row.put("cmzmov_legfineuser", Globs.DEF_STRING);
      row.put("cmzmov_legfinedate", Globs.DEF_DATETIME);
      row.put("cmzmov_sleginizuser", Globs.DEF_STRING);
      row.put("cmzmov_sleginizdate", Globs.DEF_DATETIME);
      row.put("cmzmov_slegfineuser", Globs.DEF_STRING);
      row.put("cmzmov_slegfinedate", Globs.DEF_DATETIME);
      row.put("cmzmov_notegen", Globs.DEF_STRING);
      row.put("OLDROW", new Boolean(false));
      if (values != null && !values.isEmpty()) {
        for (Map.Entry entry : values.entrySet()) {
          row.put((String) entry.getKey(), entry.getValue());
        }
      }
      if (tablav != null) {
        // With tablav and numrow both given and insert false, the existing row at numrow is updated
        // instead of the new one, so the defaults and values built above are discarded.
        if (numrow != null && !insert)
          row = vett_lavmov.get(numrow);
        row.put("cmzmov_lavcode", tablav.getString("cmzlav_lavcode"));
        row.put("cmzlav_descript", tablav.getString("cmzlav_descript"));
      }

      // The cap is checked before appending; on overflow the row is dropped with a warning.
      if (numrow == null) {
        if (vett_lavmov.size() >= MAX_LAVMOV_ROWS) {
          Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
          return null;
        }
        vett_lavmov.add(row);
        numrow = vett_lavmov.size() - 1;
      } else {
        // Replacing (insert false) does not check the cap, while an insert needs room under
        // MAX_LAVMOV_ROWS.
        if (!insert || numrow == null || numrow < 0 || numrow > vett_lavmov.size())
          vett_lavmov.set(numrow, row);
        else if (vett_lavmov.size() < MAX_LAVMOV_ROWS)
          vett_lavmov.add(numrow, row);
        else {
          Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
          return null;
        }
      }

    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
      return null;
    }
    return numrow;
  }

  // Optionally starts a fresh list, then copies each result row from the first with putRowRS and
  // flags it OLDROW true. At the cap it warns once and ignores the remaining rows. SQL errors are
  // only printed.
  public void add_cmzmov_RS(ResultSet rs, boolean deleterows, String newcode) {
    MyHashMap row = null;
    try {
      if (deleterows)
        vett_lavmov = new ArrayList<MyHashMap>();

      if (rs != null) {
        rs.first();
        while (!rs.isAfterLast()) {
          row = new MyHashMap();
          row.putRowRS(rs, false);
          row.put("OLDROW", new Boolean(true));

          if (vett_lavmov.size() >= MAX_LAVMOV_ROWS) {
            Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
            break;
          } else
            vett_lavmov.add(row);

          rs.next();
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  // Same search as the worker's version, but the comparison is case-sensitive, so "ab" does not
  // match "AB".
  private int findVettData(ArrayList<MyHashMap> vett, MyHashMap where) {
    boolean check_equals;
    String cur_val, old_val;
    int trovato = -1;
    for (int xvett = 0; xvett < vett.size(); xvett++) {
      check_equals = true;
      for (Map.Entry<String, Object> entry : where.entrySet()) {
        cur_val = entry.getValue().toString();
        old_val = vett.get(xvett).getString(entry.getKey());
        if (!old_val.equals(cur_val)) {
          check_equals = false;
          break;
        }
      }
      if (check_equals) {
        trovato = xvett;
        break;
      }
    }
    return trovato;
  }

  // Deletes every cmzmov row of the commessa; the fresh where map ensures commcode is the only
  // filter. Returns false after a dialog if the code is judged empty or the delete fails.
  public static boolean annulla_cmzmov(Connection conn, Component context, String progname, String commcode) {
    if (Globs.checkNullEmptyDate(commcode)) {
      Globs.mexbox(context, "Errore",
              "Codice commessa non valido, impossibile cancellare le lavorazioni della commessa!",
              JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // cancello tutte le lavorazioni della commessa
    DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", progname);
    tab_cmzmov.where = new MyHashMap();
    tab_cmzmov.where.put("cmzmov_commcode", commcode);
    if (!tab_cmzmov.delete()) {
      Globs.mexbox(context, "Errore", "Errore cancellazione lavorazioni della commessa!", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  // Saves by deleting the commessa's rows and inserting the list in order. cmzmov_lavidxord is
  // renumbered 1, 2, 3… by position and commcode is forced to the parameter. With a null or empty
  // list the old rows are still deleted and false is returned.
  public boolean scrivi_cmzmov(Connection conn, Component context, String progname, String commcode) {
    boolean ret = true;
    MyHashMap row = null;

    // le righe esistenti vengono cancellate e riscritte
    if (!annulla_cmzmov(conn, context, progname, commcode))
      return false;

    if (vett_lavmov != null && vett_lavmov.size() != 0) {
      DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", progname);
      for (int count = 0; count < vett_lavmov.size(); count++) {
        row = vett_lavmov.get(count);
        // values and where are reused on one DatabaseActions; every key is rewritten on each pass,
        // so nothing carries over from the previous row.
        tab_cmzmov.values.put("cmzmov_commcode", commcode);
        tab_cmzmov.values.put("cmzmov_lavcode", row.getString("cmzmov_lavcode"));
        tab_cmzmov.values.put("cmzmov_lavidxord", count + 1);
        tab_cmzmov.values.put("cmzmov_dateinizlav", row.getDateDB("cmzmov_dateinizlav"));
        tab_cmzmov.values.put("cmzmov_datefinelav", row.getDateDB("cmzmov_datefinelav"));
        tab_cmzmov.values.put("cmzmov_statolav", row.getInt("cmzmov_statolav"));
        tab_cmzmov.values.put("cmzmov_nonconfflag", row.getBoolean("cmzmov_nonconfflag"));
        tab_cmzmov.values.put("cmzmov_nonconfcaus", row.getString("cmzmov_nonconfcaus"));
        tab_cmzmov.values.put("cmzmov_nonconfnote", row.getString("cmzmov_nonconfnote"));
        tab_cmzmov.values.put("cmzmov_leginizuser", row.getString("cmzmov_leginizuser"));
        tab_cmzmov.values.put("cmzmov_leginizdate", row.getDatetimeDB("cmzmov_leginizdate"));
        tab_cmzmov.values.put("cmzmov_legfineuser", row.getString("cmzmov_legfineuser"));
        tab_cmzmov.values.put("cmzmov_legfinedate", row.getDatetimeDB("cmzmov_legfinedate"));
        tab_cmzmov.values.put("cmzmov_sleginizuser", row.getString("cmzmov_sleginizuser"));
        tab_cmzmov.values.put("cmzmov_sleginizdate", row.getDatetimeDB("cmzmov_sleginizdate"));
        tab_cmzmov.values.put("cmzmov_slegfineuser", row.getString("cmzmov_slegfineuser"));
        tab_cmzmov.values.put("cmzmov_slegfinedate", row.getDatetimeDB("cmzmov_slegfinedate"));
        tab_cmzmov.values.put("cmzmov_notegen", row.getString("cmzmov_notegen"));
        tab_cmzmov.where.put("cmzmov_commcode", tab_cmzmov.values.getString("cmzmov_commcode"));
        tab_cmzmov.where.put("cmzmov_lavcode", tab_cmzmov.values.getString("cmzmov_lavcode"));
        tab_cmzmov.where.put("cmzmov_lavidxord", tab_cmzmov.values.getInt("cmzmov_lavidxord"));
        // Stops at the first failed insert. Earlier rows stay inserted and the old rows are
        // already gone.
        ret = tab_cmzmov.insert(Globs.DB_INS);
        if (!ret) {
          Globs.mexbox(context, "Errore", "Errore salvataggio riga " + (count + 1) + "!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // Copies the saved keys back so the in-memory rows match what was written, including the
        // new index.
        vett_lavmov.get(count).put("cmzmov_commcode", tab_cmzmov.values.getString("cmzmov_commcode"));
        vett_lavmov.get(count).put("cmzmov_lavcode", tab_cmzmov.values.getString("cmzmov_lavcode"));
        vett_lavmov.get(count).put("cmzmov_lavidxord", tab_cmzmov.values.getInt("cmzmov_lavidxord"));
      }
      return ret;
    }
    return false;
  }

  // Scans every cmztravi row and its cmztravi_codcomm_1 to _20 columns for a case-insensitive
  // match, stopping at the first hit. Returns false for an empty code, no match or an SQL error.
  // Like the other readers, it relies on selectQuery returning the set on its first row.
  public static boolean findCommTrave(Component context, Connection conn,
                                      String applic, String commcode) {
    boolean find = false;

    if (Globs.checkNullEmpty(commcode))
      return find;

    String query;
    ResultSet cmztravi = null;

    try {
      query = "SELECT * FROM cmztravi ORDER BY cmztravi_travcode";
      DatabaseActions tab_cmztravi = new DatabaseActions(context, conn, "cmztravi", applic, true, false, false);
      cmztravi = tab_cmztravi.selectQuery(query);
      if (cmztravi != null) {
        while (!cmztravi.isAfterLast()) {
          for (int ncomm = 1; ncomm <= 20; ncomm++) {
            if (!Globs.checkNullEmpty(cmztravi.getString("cmztravi_codcomm_" + ncomm)) &&
                    commcode.equalsIgnoreCase(cmztravi.getString("cmztravi_codcomm_" + ncomm))) {
              find = true;
              break;
            }
          }
          if (find)
            break;
          cmztravi.next();
        }
      }
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    } finally {
      try {
        if (cmztravi != null)
          cmztravi.close();
      } catch (SQLException e) {
        Globs.gest_errore(context, e, true, false);
      }
    }

    return find;
  }

  // Builds a MySQL JDBC URL host:port/dbname with user and password as query parameters plus
  // driver options, and opens it through DriverManager. The port defaults to 3306 when empty, and
  // the database name may be omitted. sessionVariables sets the session sql_mode to
  // NO_ENGINE_SUBSTITUTION only. Returns null after reporting any failure, with abilmex deciding
  // whether gest_errore shows it.
  public static Connection conn_cospro(Component context, String host, String port,
                                       String user, String pass, String nomedb, boolean abilmex) {
    Connection connection = null;
    String errstr = "Errore nella connessione al database.\n\n" +
            "Controllare che il server sia acceso e che il nome o l'indirizzo IP siano\n" +
            "valorizzati correttamente nella tabella dei parametri delle commesse.\n\n" +
            "Verificare inoltre che la connessione non sia bloccata da eventuali antivirus/firewall.\n\n";
    try {
      if (Globs.checkNullEmpty(port))
        port = "3306";

      StringBuffer CONNECTION_DB = new StringBuffer();

      CONNECTION_DB.append("jdbc:mysql://");
      CONNECTION_DB.append(host + ":" + port + "/");
      if (!Globs.checkNullEmpty(nomedb))
        CONNECTION_DB.append(nomedb);

      CONNECTION_DB.append("?user=" + user);
      CONNECTION_DB.append("&password=" + pass);

      CONNECTION_DB.append("&autoReconnect=true");
      CONNECTION_DB.append("&connect_timeout=10000");
      CONNECTION_DB.append("&dontTrackOpenResources=true");
      CONNECTION_DB.append("&rewriteBatchedStatements=true");

      CONNECTION_DB.append("&serverTimezone=UTC");

      CONNECTION_DB.append("&sessionVariables=sql_mode='NO_ENGINE_SUBSTITUTION'");

      CONNECTION_DB.append("&connectionAttributes=program_name:" + Globs.APP_NAME);

      connection = DriverManager.getConnection(CONNECTION_DB.toString());
      return connection;

    } catch (SQLIntegrityConstraintViolationException e) {
      // If the cause is itself an integrity violation, its message replaces the generic connection
      // text.
      if (e.getCause() instanceof SQLIntegrityConstraintViolationException)
        errstr = e.getCause().getMessage();
      Globs.gest_errore(context, errstr, true, abilmex);
      return null;

    } catch (CommunicationsException e) {
      Globs.gest_errore(context, errstr, true, abilmex);
      return null;
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, abilmex);
      return null;
    } catch (Exception e) {
      Globs.gest_errore(context, e, true, abilmex);
      return null;
    }
  }


}
