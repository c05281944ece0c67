package program.commesselav;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Movmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.Gest_Mag;
import program.magazzino.Popup_Savedoc;
import program.provvigioni.Gest_Provv;

public class cml0150 extends Application {

  private String progname = "cml0150";

  public Connection conn = null;
  private Connection temp_conn = null;
  private Statement st = null;

  private String WHERE = Globs.DEF_STRING;

  private String TESDOC_CODE = Globs.DEF_STRING;

  private Integer TESDOC_TYPE = 0;

  private ArrayList<MyHashMap> vett_tesdoc_print = null;

  private MyHashMap numdocs = null;

  private MyTableInput table = null;
  private MyTableModel table_model = null;

  public Lis_Form baseform = null;

  private Gest_Mag gestmag = null;
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;
  private Gest_Provv gestprovv = null;

  public boolean gendoc() {

    this.setGestClass();

    if (checkDati() == false) {
      return false;
    }

    Object opt[] = {"    Si    ", "    No    "};
    // Answering "No" returns true, the same as a run that was started. Only failed checks return
    // false.
    int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
    if (retmsg != JOptionPane.YES_OPTION) {
      return true;
    }

    // Fields are locked while the task runs, and done() unlocks them.
    this.settacampi(Globs.MODE_PRINT, false);

    baseform.progress.init(0, 100, 0, true);

    class MyTask extends SwingWorker<Object, Object> {

      private Gest_Mag gestmag = null;
      private Gest_Cont gestcon = null;
      private Gest_Eff gesteff = null;
      private Gest_Provv gestprovv = null;

      private DatabaseActions tab = null;
      private ResultSet rs_dati = null;
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;
      private String acc_notedoc = Globs.DEF_STRING;
      private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
      boolean check_effett_abicab = true;
      boolean check_effett_docpag = true;

      // doInBackground
      protected String doInBackground() {

        try {

          setta_filtri(null);

          // Limita la selezione alle righe selezionate nella tabella
          if (!((MyCheckBox) chk_vett.get("alldocs")).isSelected()) {
            // WHERE is reset here, so when not all documents are selected, only the keys of the
            // selected table rows filter the query. Whatever setta_filtri put in WHERE is dropped.
            WHERE = "";
            String tmp_where = "";

            int[] rowsel = table.getSelectedRows();
            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {

              row = table_model.VETT.get(rowsel[x]);
              if (row != null) {
                tmp_where = tmp_where + " @AND (" + "comlavtes_doccode" + " = '" + row.getString("comlavtes_doccode") + "'" + " AND " + "comlavtes_docdate" + " = '"
                    + row.getDateDB("comlavtes_docdate") + "'" + " AND " + "comlavtes_docnum" + " = " + row.getInt("comlavtes_docnum") + ")";

              }
            }

            // No selected row gives no condition. The task stops with RET_NODATA rather than
            // running the query without a filter.
            if (tmp_where.isEmpty()) {
              return Globs.RET_NODATA;
            }
            else {
              tmp_where = tmp_where.concat(")");
              // Worked example with two selected rows A and B: " @AND (A) @AND (B)" gains a
              // closing ")", every "@AND" becomes "OR", and the first "OR" becomes "@AND (". The
              // result is " @AND ( (A) OR (B))", which the next lines turn into " WHERE ( (A) OR
              // (B))".
              tmp_where = tmp_where.replaceAll("@AND", "OR");
              tmp_where = tmp_where.replaceFirst("OR", "@AND (");
              WHERE += tmp_where;
              WHERE = WHERE.replaceFirst("@AND", "WHERE");
              WHERE = WHERE.replaceAll("@AND", "AND");
            }
          }

          // Estrae dati commesse
          String join = " LEFT JOIN comlavmov ON " + "comlavtes_doccode" + " = " + "comlavmov_doccode" + " AND " + "comlavtes_docdate" + " = " + "comlavmov_docdate" + " AND "
              + "comlavtes_docnum" + " = " + "comlavmov_docnum" + " AND " + "comlavmov_esclfatt" + " = 0";
          join = join.concat(" LEFT JOIN " + "clifor" + " ON " + "comlavtes_cliforcode" + " = " + "clifor_code" + " AND " + "clifor_codetype" + " = " + Clifor.TYPE_CLI);
          join = join.concat(" LEFT JOIN " + "tabdoc" + " ON " + "comlavtes_doccode" + " = " + "tabdoc_code");

          // The order by client code matters. The main loop starts a new output document whenever
          // comlavtes_cliforcode changes, so all rows of one client must come together.
          String orderby = " ORDER BY comlavtes_cliforcode,comlavtes_docdate ASC,comlavtes_docnum ASC," + "comlavmov_docriga";

          tab = new DatabaseActions(context, conn, "comlavtes", gl.applic);
          query = "SELECT * FROM " + "comlavtes" + join + WHERE + orderby;

          setMessage(1, "Esecuzione Query...");
          // Old listeners are removed first, so a click on the cancel button raises only this
          // prompt, even if gendoc has run before.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                return;
              }
              // The listener removes itself after the first confirmed cancel, so the query cancel
              // is not repeated.
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                // This cancels the running statement. The select in the helper thread then ends,
                // and the join below returns.
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e, true, false);
              }
            }
          });
          // The select runs on its own thread and this worker waits on join. An interrupt while
          // waiting is handled by the InterruptedException branch, which returns RET_CANCEL.
          Thread t = new Thread(new Runnable() {
            public void run() {
              try {
                rs_dati = tab.selectQuery(query);
              }
              catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                ret = Globs.RET_ERROR;
              }
            }
          });
          t.start();
          t.join();

          // The cancel flag is checked before the result set. A query stopped by the user must not
          // go on to be treated as empty or as an error.
          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (rs_dati == null) {
            return Globs.RET_NODATA;
          }
          // Va al primo record della commessa
          if (rs_dati.first() == false) {
            return Globs.RET_NODATA;
          }

          // Protocollo
          String docdest_code = ((MyTextField) txt_vett.get("codedocdest")).getText().toUpperCase();
          String docdest_date = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
          Integer docdest_num = ((MyTextField) txt_vett.get("numdocdest")).getInt();
          String docdest_group = ((MyTextField) txt_vett.get("groupdocdest")).getText();

          gesteff = new Gest_Eff(conn, context, gl.applic);
          gestprovv = new Gest_Provv(conn, context, gl.applic);
          gestcon = new Gest_Cont(conn, context, gl, docdest_code);
          gestmag = new Gest_Mag(conn, context, gl, docdest_code);

          // The lock key is the protocol code of the target document type plus a part of the
          // destination date taken by Globs.getCampoData(1, ...). Two operators numbering the same
          // protocol in the same period therefore collide on this key.
          String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
          MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
          if (lock != null) {
            // The user may retry until the lock is free, or give up with RET_CANCEL. No lock of
            // our own is taken before that.
            while (lock != null) {
              String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
              Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
              int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
              if (retmsg != 0) {
                return Globs.RET_CANCEL;
              }
              else {
                lock = Globs.DB.isLockDB(conn, chiavelock);
              }
            }
            // Reached only after waiting for another operator. The protocol number shown on screen
            // may have been used in the meantime, so it is reloaded before our own lock is set.
            aggiorna_numprot();
          }

          Globs.DB.setLockDB(conn, gl.applic, chiavelock);

          // Index 0 of stampaprouff writes into temporary tesdoc and movmag tables on a separate
          // connection, so nothing lasting is written. Index 1 writes to the real tables on conn
          // and later updates protocols, source orders, effects, accounting, commissions and
          // electronic invoices.
          if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {

            // servono i permessi di "Create Temporary Table"
            temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
            if (temp_conn == null) {
              return Globs.RET_ERROR;
            }
            else {
              st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

              // Crea le tabelle tesdoc e movmag temporanee
              try {
                // The permanent table definitions are reused, so the temporary tables have the
                // same columns as the real ones.
                st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
                st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
              }
              catch (SQLException e) {
                Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
                Globs.gest_errore(context, e, true, false);
                return Globs.RET_ERROR;
              }
            }
          }
          else {
            // In the definitive mode temp_conn is the same as conn, so the same insert code writes
            // to the real tables.
            temp_conn = conn;
            st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          }

          vett_tesdoc_print = new ArrayList<MyHashMap>();

          ArrayList<MyHashMap> vett_tesdoc = new ArrayList<MyHashMap>();
          MyHashMap old_tesdoc = null;
          MyHashMap new_tesdoc = null;

          MyHashMap spese = new MyHashMap();

          // numdocs maps each destination document code to its protocol code, the last number
          // given out, and the print layout code and progressive. freeLockProt releases one
          // protocol lock for every entry in it.
          numdocs = new MyHashMap();
          MyHashMap tmprow = null;

          String str_tesdoc_old = Globs.DEF_STRING;
          String str_tesdoc_new = Globs.DEF_STRING;

          String perscodedest = Globs.DEF_STRING;

          // A client may force its own destination document type. It is taken from clifor_docdaord
          // when the source document type is 1, and from clifor_docdaddt when the type is 2 or 3.
          // An empty value keeps the code typed in the form.
          if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
            perscodedest = rs_dati.getString("clifor_docdaord");
          }
          else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
            perscodedest = rs_dati.getString("clifor_docdaddt");
          }
          if (!perscodedest.isEmpty() && !perscodedest.equalsIgnoreCase(((MyTextField) txt_vett.get("codedocdest")).getText())) {

            // A different destination code needs its own protocol, layout and management objects,
            // so all of them are rebuilt for that code.
            docdest_code = perscodedest.toUpperCase();

            gesteff = new Gest_Eff(conn, context, gl.applic);
            gestprovv = new Gest_Provv(conn, context, gl.applic);
            gestcon = new Gest_Cont(conn, context, gl, docdest_code);
            gestmag = new Gest_Mag(conn, context, gl, docdest_code);

            if (!numdocs.containsKey(docdest_code)) {

              tmprow = new MyHashMap();

              // Each extra destination code locks its own protocol before its number is read. This
              // works the same way as the lock on the code typed in the form.
              chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
              lock = Globs.DB.isLockDB(conn, chiavelock);
              while (lock != null) {
                String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
                int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
                if (retmsg != 0) {
                  return Globs.RET_CANCEL;
                }
                else {
                  lock = Globs.DB.isLockDB(conn, chiavelock);
                }
              }

              Globs.DB.setLockDB(conn, gl.applic, chiavelock);

              // For a code chosen by the client, numbering starts from the current value stored in
              // the protocol table, not from the number typed in the form.
              MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
              if (tabprot != null) {
                tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
                tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
              }

              // Carica i layout di stampa del tipo documento
              if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
                // Only the first "~"-separated layout is used. Its "code-progressive" pair is
                // split on "-". Example: "ABC-2~XYZ-1" gives coordi_code "ABC" and coordi_progr
                // "2".
                String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
                if (vett_layouts != null && vett_layouts.length > 0) {
                  String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
                  tmprow.put("coordi_code", tmp_layouts_key[0]);
                  tmprow.put("coordi_progr", tmp_layouts_key[1]);
                }
              }

              // If neither a protocol nor a layout was found, no entry is stored for this code.
              if (!tmprow.isEmpty()) {
                numdocs.put(docdest_code, tmprow);
              }
            }
          }
          else {
            // The default destination code takes the number, layout code and progressive shown in
            // the form and toolbar.
            tmprow = new MyHashMap();
            tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
            tmprow.put("tabprot_lastprot", docdest_num);
            tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
            tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);

            numdocs.put(docdest_code, tmprow);
          }

          // Holds for the whole run. Choosing "Ignora tutti" on the missing-price warning turns
          // off all later warnings.
          boolean check_zeroprez = true;

          while (rs_dati.isAfterLast() == false) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            // Source documents the user is not allowed to use are skipped row by row. They add
            // nothing to the output document.
            if (gestmag.abildocs_doc != null && Abildocs.checkDocAut(context, rs_dati.getString("comlavtes_doccode"), gestmag.abildocs_doc, null, false) == false) {
              rs_dati.next(); // passa al record successivo
              continue;
            }

            // A null company name means the LEFT JOIN found no client record for the order. The
            // whole run stops, because a header cannot be built without it.
            if (rs_dati.getString("clifor_ragsoc") == null) {
              Globs.mexbox(context, "Errore", "Errore ricerca soggetto " + rs_dati.getInt("comlavtes_cliforcode") + " in archivio clienti/fornitori!", 0);
              return Globs.RET_ERROR;
            }

            // The grouping key is the client code alone. All orders of one client, whatever their
            // number or date, go into a single output document.
            str_tesdoc_new = "" + rs_dati.getInt("comlavtes_cliforcode");

            // Rows of type 3 are descriptive and have no price, so they are not checked.
            if (check_zeroprez && rs_dati.getInt("comlavmov_typemov") != 3 && rs_dati.getDouble("comlavmov_preznettiva") == Globs.DEF_DOUBLE) {
              String mex = "Nella riga " + rs_dati.getInt("comlavmov_docriga") + " del documento " + rs_dati.getString("comlavmov_doccode") + " numero " + rs_dati.getInt("comlavmov_docnum")
                  + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_dati.getString("comlavmov_docdate")) + " \n non è presente il prezzo unitario!";
              Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
              int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
              if (retmsg == 1) {
                check_zeroprez = false;
              }
              else if (retmsg == 2) {
                return Globs.RET_CANCEL;
              }
            }

            // True on the first row, because the old key is still empty. Also true when the client
            // changes and on the last row. Each time a new header map is built from the current
            // row.
            if (!str_tesdoc_old.equals(str_tesdoc_new) || rs_dati.isLast()) {

              // The previous document is written only on a real client change, never on the first
              // row.
              if (!str_tesdoc_old.equals(str_tesdoc_new) && !str_tesdoc_old.isEmpty()) {

                // Scrive documento precedente
                ret = scrivi_documento(vett_tesdoc, new_tesdoc, spese);
                if (ret.equals(Globs.RET_OK) == false) {
                  return ret;
                }

                vett_tesdoc = new ArrayList<MyHashMap>();
                // The destination code is worked out again for the new client, using the same
                // rules as for the first row.
                perscodedest = Globs.DEF_STRING;

                if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
                  perscodedest = rs_dati.getString("clifor_docdaord");
                }
                else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
                  perscodedest = rs_dati.getString("clifor_docdaddt");
                }
                if (!perscodedest.isEmpty() && !perscodedest.equalsIgnoreCase(((MyTextField) txt_vett.get("codedocdest")).getText())) {

                  docdest_code = perscodedest.toUpperCase();

                  gesteff = new Gest_Eff(conn, context, gl.applic);
                  gestprovv = new Gest_Provv(conn, context, gl.applic);
                  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
                  gestmag = new Gest_Mag(conn, context, gl, docdest_code);

                  if (!numdocs.containsKey(docdest_code)) {

                    tmprow = new MyHashMap();

                    chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
                    lock = Globs.DB.isLockDB(conn, chiavelock);
                    while (lock != null) {
                      String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                      Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
                      int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
                      if (retmsg != 0) {
                        return Globs.RET_CANCEL;
                      }
                      else {
                        lock = Globs.DB.isLockDB(conn, chiavelock);
                      }
                    }

                    Globs.DB.setLockDB(conn, gl.applic, chiavelock);

                    MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
                    if (tabprot != null) {
                      tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
                      tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
                    }

                    // Carica i layout di stampa del tipo documento
                    if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
                      String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
                      if (vett_layouts != null && vett_layouts.length > 0) {
                        String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
                        tmprow.put("coordi_code", tmp_layouts_key[0]);
                        tmprow.put("coordi_progr", tmp_layouts_key[1]);
                      }
                    }

                    if (!tmprow.isEmpty()) {
                      numdocs.put(docdest_code, tmprow);
                    }
                  }
                  else {
                    tmprow = numdocs.getMyHashMap(docdest_code);
                    // A code already in numdocs takes the next number. Example: if the first
                    // document of a code got 100, the next client with that code gets 101 and the
                    // one after gets 102.
                    tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
                    numdocs.put(docdest_code, tmprow);
                  }
                }
                else {
                  // Without a client override the code typed in the form is used. TESDOC_CODE is
                  // upper-cased, the same as the form value.
                  docdest_code = TESDOC_CODE.toUpperCase();

                  gesteff = new Gest_Eff(conn, context, gl.applic);
                  gestprovv = new Gest_Provv(conn, context, gl.applic);
                  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
                  gestmag = new Gest_Mag(conn, context, gl, docdest_code);

                  if (!numdocs.containsKey(docdest_code)) {

                    tmprow = new MyHashMap();
                    tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
                    tmprow.put("tabprot_lastprot", docdest_num);
                    tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
                    tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);

                    numdocs.put(docdest_code, tmprow);
                  }
                  else {
                    tmprow = numdocs.getMyHashMap(docdest_code);
                    tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
                    numdocs.put(docdest_code, tmprow);
                  }
                }

                acc_notedoc = Globs.DEF_STRING;

                // Expense totals start again from zero for each output document.
                spese = new MyHashMap();
                spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
                spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
                spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
              }

              str_tesdoc_old = str_tesdoc_new;

              new_tesdoc = new MyHashMap();
              new_tesdoc.put("tesdoc_code", docdest_code);
              new_tesdoc.put("tesdoc_date", docdest_date);
              new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
              new_tesdoc.put("tesdoc_group", docdest_group);
              // The document's reference fields point to the document itself.
              new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
              new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
              new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
              new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
              new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
              new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("comlavtes_cliforcode"));
              new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("comlavtes_clifordesc"));
              new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("clifor_ftelcode"));

              new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));

              new_tesdoc.put("tesdoc_dtcons_1", Globs.DEF_DATE);
              new_tesdoc.put("tesdoc_dtcons_2", Globs.DEF_DATE);
              // These nulls replace the DEF_DATE values put just above, so the delivery dates are
              // stored as null.
              new_tesdoc.put("tesdoc_dtcons_1", null);
              new_tesdoc.put("tesdoc_dtcons_2", null);
              new_tesdoc.put("tesdoc_dtconford", null);

              // Accounting fields are set only when the document type posts to accounting. The
              // registration date and number are left null, to be filled when it is posted.
              if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
                new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));

                new_tesdoc.put("tesdoc_dtregcon", null);
                new_tesdoc.put("tesdoc_numregcon", null);
                new_tesdoc.put("tesdoc_dtcompetenza", ((MyTextField) txt_vett.get("dtcompetenza")).getDateDB());
                new_tesdoc.put("tesdoc_codregiva", null);
              }

              new_tesdoc.put("tesdoc_codpag", rs_dati.getString("clifor_codpag"));
              new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("clifor_addspe"));

              new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("clifor_valuta"));

              new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("clifor_escpag_1"));
              new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("clifor_escpag_2"));

              new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("clifor_raggrddt"));

              new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdecpag")).getDateDB());
              // An empty due-date start in the form falls back to the destination document date.
              if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
                new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
              }

              new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("clifor_banca")); // BANCA
              // BASE
              new_tesdoc.put("tesdoc_codage", rs_dati.getString("clifor_codage"));

              new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("clifor_copiedoc"));
              // A copy count set on the document type overrides the client's own value.
              if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
                new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
              }

              new_tesdoc.put("tesdoc_ivacompresa", false);
              // Prices include VAT when pardoc_typepreziva is 1 or 3.
              if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                new_tesdoc.put("tesdoc_ivacompresa", true);
              }

              new_tesdoc.put("tesdoc_scpiedegen", 1);

              new_tesdoc.put("tesdoc_codpordoc", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codspedoc", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_aspettobeni", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_traspcaus", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codvett_1", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codvett_2", Globs.DEF_STRING);
              // Shipping data such as port, carriage, carriers, goods appearance and transport
              // reason are copied only when pardoc_abilaccomp is not 1. Otherwise they stay empty.
              if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
                new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("clifor_codpor"));
                new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("clifor_codspe"));

                new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("clifor_codvet_1"));
                new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("clifor_codvet_2"));

                new_tesdoc.put("tesdoc_aspettobeni", gestmag.pardoc.getString("pardoc_aspettobeni"));
                new_tesdoc.put("tesdoc_traspcaus", gestmag.pardoc.getString("pardoc_traspcaus"));
              }

              new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("clifor_coddes")); // DESTINAZIONI
            }

            old_tesdoc = new MyHashMap();
            old_tesdoc.put("tesdoc_code", rs_dati.getString("comlavtes_doccode"));
            old_tesdoc.put("tesdoc_date", rs_dati.getString("comlavtes_docdate"));
            old_tesdoc.put("tesdoc_num", rs_dati.getInt("comlavtes_docnum"));
            old_tesdoc.put("tesdoc_group", Globs.DEF_STRING);
            // The map is compared by its contents. Each source order is added once, even though it
            // comes back once for every one of its rows, so its notes and its reference row are
            // also added only once.
            if (!vett_tesdoc.contains(old_tesdoc)) {
              vett_tesdoc.add(old_tesdoc);

              if (((MyCheckBox) chk_vett.get("incnotedoc")).isSelected()) {
                // Notes are added only while the total is under 256 characters. Each note is cut
                // to 255 characters, and a space goes before each one.
                if (acc_notedoc.length() < 256) {
                  String note = rs_dati.getString("comlavtes_note");
                  acc_notedoc = acc_notedoc.concat(" " + note.substring(0, Math.min(note.length(), 255)));
                }
              }

              spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
              spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
              spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);

              // Scrive riferimento commessa di origine
              scrivi_riferimenti(vett_tesdoc, new_tesdoc);
            }

            // The row is read again by its full key. Quantity, price, description and accounting
            // index come from this record, not from the joined result set.
            ResultSet comlavmov = Comlavmov.findrecord(conn, rs_dati.getString("comlavtes_doccode"), rs_dati.getString("comlavtes_docdate"), rs_dati.getInt("comlavtes_docnum"), rs_dati.getInt("comlavmov_docriga"));

            // Aggiunge righe a movmag
            boolean addqtazero = false;
            if (!gestmag.pardoc.getInt("pardoc_flagqtazero").equals(0)) {
              addqtazero = true;
            }

            Integer typemov = 0;
            Double movmag_qta = Globs.DEF_DOUBLE;
            Double movmag_pre = Globs.DEF_DOUBLE;
            ResultSet anapro = null;
            // Mapping of row types: comlavmov type 2 becomes movmag type 0 and is linked to its
            // product record. Types 0 and 1 become type 2 with no product. Type 3 becomes
            // descriptive type 1, with quantity and price left at Globs.DEF_DOUBLE.
            if (rs_dati.getInt("comlavmov_typemov") == 2) {
              typemov = 0;
              anapro = Anapro.findrecord(conn, rs_dati.getString("comlavmov_procode"));
              movmag_qta = comlavmov.getDouble("comlavmov_proqtacons");
              movmag_pre = comlavmov.getDouble("comlavmov_preznettiva");
            }
            else if (rs_dati.getInt("comlavmov_typemov") == 0 || rs_dati.getInt("comlavmov_typemov") == 1) {
              typemov = 2;
              anapro = null;
              movmag_qta = comlavmov.getDouble("comlavmov_proqtacons");
              movmag_pre = comlavmov.getDouble("comlavmov_preznettiva");
            }
            else if (rs_dati.getInt("comlavmov_typemov") == 3) {
              typemov = 1;
              anapro = null;
            }

            // Rows whose quantity is Globs.DEF_DOUBLE are left out unless the document type allows
            // zero-quantity rows. Descriptive type 3 rows are among them.
            if (addqtazero == false && movmag_qta.equals(Globs.DEF_DOUBLE)) {
              rs_dati.next(); // passa al record successivo
              continue;
            }

            MyHashMap values = new MyHashMap();
            values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
            values.put("movmag_date", new_tesdoc.getDateDB("tesdoc_date"));
            values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
            values.put("movmag_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
            values.put("movmag_descpro", comlavmov.getString("comlavmov_prodesc"));
            values.put("movmag_quantita", movmag_qta);
            values.put("movmag_codelistin", rs_dati.getString("clifor_codlis"));
            values.put("movmag_tabprovvclf", rs_dati.getString("clifor_codprovvig"));
            values.put("movmag_tabscontoclf", rs_dati.getString("clifor_codsco"));
            values.put("movmag_sconto_1", rs_dati.getDouble("clifor_sconto_1"));
            values.put("movmag_sconto_2", rs_dati.getDouble("clifor_sconto_2"));
            values.put("movmag_sconto_3", rs_dati.getDouble("clifor_sconto_3"));
            values.put("movmag_codiva", rs_dati.getString("clifor_codesiva"));

            // Add row
            Integer numrow = gestmag.add_movmag_row(false, null, typemov, anapro, values);
            if (numrow != null) {
              MyHashMap row_movmag = gestmag.vett_movmag.get(numrow);
              if (rs_dati.getInt("comlavmov_typemov") == 2 || rs_dati.getInt("comlavmov_typemov") == 0 || rs_dati.getInt("comlavmov_typemov") == 1) {

                // Quantity and price are set again after add_movmag_row, so the order values take
                // precedence over any values looked up while the row was added.
                row_movmag.put("movmag_quantita", movmag_qta);
                row_movmag.put("movmag_preznettiva", movmag_pre);
                if (comlavmov.getInt("comlavmov_indicontab") != Globs.DEF_INT.intValue()) {
                  row_movmag.put("movmag_indicontab", comlavmov.getInt("comlavmov_indicontab"));
                }
                // A row with no accounting index, neither from the order nor from the lookup, gets
                // index 1.
                if (row_movmag.getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
                  row_movmag.put("movmag_indicontab", new Integer(1));
                }

                // Esegue calcolo
                gestmag.calcola_prezzo(numrow, null);
                gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
                gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
              }
            }
            if (anapro != null) {
              anapro.close();
            }

            rs_dati.next();

          } // End while (rs_dati.isAfterLast() == false )

          // Scrive l'ultimo documento
          ret = scrivi_documento(vett_tesdoc, new_tesdoc, spese);
          if (ret.equals(Globs.RET_OK) == false) {
            return ret;
          }

        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        catch (Exception e) {
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }

        return ret;
      }

      /**
       * Writes one output document: header, stock rows, and in definitive mode also protocol,
       * source links, risk, effects, accounting, commissions and electronic invoice. Returns a
       * Globs.RET_* code, and any code other than RET_OK stops the whole run.
       */
      public String scrivi_documento(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc, MyHashMap spese) {

        // A null header means no row ever started a document, for example when every row was
        // skipped. There is nothing to write, so this is not an error.
        if (vett_tesdoc == null || new_tesdoc == null || spese == null) {
          return Globs.RET_OK;
        }

        boolean ret = true;

        String strdoc = "Documento (" + new_tesdoc.getString("tesdoc_code") + ")" + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))
            + " numero " + new_tesdoc.getInt("tesdoc_num");
        if (!new_tesdoc.getString("tesdoc_group").isEmpty()) {
          strdoc = strdoc.concat(" Alfa " + new_tesdoc.getString("tesdoc_group"));
        }

        setMessage(1, "Generazione " + strdoc + "...");

        // Calcola totali piede fattura: Iva, imponibile, spese, netto a pagare
        gestmag.calcola_piede_doc();

        ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
        // The fixed collection expense of the payment terms is charged only when the client has
        // "add expenses" set.
        if (tabpag != null && new_tesdoc.getBoolean("tesdoc_addspedoc")) {
          try {
            if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
              spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
            }
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }

        gestmag.calcola_piede_spese(spese);

        Double impiva = gestmag.calcola_piede_totiva();
        Double imponibile = gestmag.calcola_piede_totimp(true);
        Double totdoc = gestmag.calcola_piede_netpag(true);
        String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
        if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")) == false) {
          dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");
        }

        if (tabpag != null) {
          try {
            Double impormin = tabpag.getDouble("tabpag_impormin");
            String pagalter = tabpag.getString("tabpag_pagalter");
            // Small totals switch to the alternative payment terms. Example: total 80, minimum 100
            // and alternative "RD" give tesdoc_codpag "RD". If the total, the minimum or the
            // alternative is empty, nothing changes.
            if (!totdoc.equals(Globs.DEF_DOUBLE) && !impormin.equals(Globs.DEF_DOUBLE) && !pagalter.isEmpty() && totdoc < impormin) {
              new_tesdoc.put("tesdoc_codpag", pagalter);
            }
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }

        MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(
            Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));

        gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), dtdecpag, imponibile, impiva);

        Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
        // When the first VAT row has type 5, the effects are worked out on the taxable amount
        // instead of the document total.
        if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
          typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
        }
        gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, imponibile, impiva);

        // Verifica la correttezza degli effetti generati
        if (check_effett_docpag || check_effett_abicab) {

          boolean err_docpag = false;
          boolean err_abicab = false;
          for (int x = 0; x < gesteff.vett_effett.size(); x++) {

            MyHashMap row_effett = gesteff.vett_effett.get(x);

            boolean check_codedoc = true;
            boolean check_riba = false;
            if (!row_effett.getString("effett_typepag").isEmpty()) {
              ResultSet tabdoc = Tabdoc.findrecord(conn, row_effett.getString("effett_typepag"));
              if (tabdoc == null) {
                check_codedoc = false;
              }
              else {
                try {
                  // A payment document type below 12 is counted as not valid for effects. A client
                  // effect of type 55 needs the client's ABI and CAB codes.
                  if (tabdoc.getInt("tabdoc_typedoc") < 12) {
                    check_codedoc = false;
                  }
                  if (new_tesdoc.getInt("tesdoc_typesogg").equals(0) && tabdoc.getInt("tabdoc_typedoc") == 55) {
                    check_riba = true;
                  }
                }
                catch (SQLException e) {
                  e.printStackTrace();
                }
              }
            }
            else {
              check_codedoc = false;
            }

            if (!check_codedoc) {
              err_docpag = true;
            }
            // clifor is read here before the null check further down.
            if (check_riba && (clifor.getString("clifor_abi").isEmpty() || clifor.getString("clifor_cab").isEmpty())) {
              err_abicab = true;
            }
          }

          if (clifor != null) {
            strdoc = strdoc.concat("\nSoggetto " + clifor.getString("clifor_code") + " - " + clifor.getString("clifor_ragsoc"));
          }

          if (check_effett_docpag && err_docpag) {
            Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), strdoc + "\n\n"
                + Lang.traduci("Inserito un codice documento non valido nei tipi di pagamento!"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
            if (retmsg == 1) {
              check_effett_docpag = false;
            }
            else if (retmsg == 2) {
              return Globs.RET_CANCEL;
            }
          }

          if (check_effett_abicab && err_abicab) {
            Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), strdoc + "\n\n"
                + Lang.traduci("Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba."), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
            if (retmsg == 1) {
              check_effett_abicab = false;
            }
            else if (retmsg == 2) {
              return Globs.RET_CANCEL;
            }
          }
        }

        MyHashMap totali = gestmag.calcola_totali_tesdoc();

        MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
            numdocs.getMyHashMap(new_tesdoc.getString("tesdoc_code")).getString("tabprot_code"),
            Globs.getCampoData(1, new_tesdoc.getDateDB("tesdoc_date")), new_tesdoc.getString("tesdoc_code"));

        // Duplicate and already-posted checks run only for protocols whose tabprot_typenum is 2 or
        // 3.
        if (tabprot != null && (tabprot.getInt("tabprot_typenum").equals(2) || tabprot.getInt("tabprot_typenum").equals(3))) {
          if (Gest_Mag.check_docprot(conn, context, gl.applic, new_tesdoc)) {
            Globs.mexbox(context, "Errore", "Documento già esistente, elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
            return Globs.RET_ERROR;
          }
          if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            if (Gest_Mag.check_doccontab(conn, context, gl.applic, new_tesdoc)) {
              Globs.mexbox(context, "Errore", "Il documento è gia registrato in contabilità, pertanto non può essere inserito!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
          }
        }

        // Writes to the temporary tables are made without logging.
        boolean logabil = true;
        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
          logabil = false;
        }

        DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
        tab_tesdoc_new.values = new_tesdoc;
        tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
        tab_tesdoc_new.values.put("tesdoc_impdoc", gestmag.calcola_piede_totdoc(true));
        tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE); // Scadenze

        tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE); // Sconto di testata
        tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE); // Sconto di testata

        tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
        tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
        tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
        tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
        tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
        tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));

        tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());

        if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
          if (totali != null) {

            tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
            tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
            tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
            tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
          }

          Calendar currdate = Calendar.getInstance();
          tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
          tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));
          tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
          tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));
        }
        else {
          tab_tesdoc_new.values.put("tesdoc_totcolli", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpezzi", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpesonetto", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpesolordo", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
          tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);
          tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
          tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
        }

        // When no order notes were gathered, the document type's default annotations and comments
        // are used. Gathered notes replace them completely.
        if (acc_notedoc.isEmpty()) {
          tab_tesdoc_new.values.put("tesdoc_annotazioni_1", Globs.DEF_STRING);
          tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);

          tab_tesdoc_new.values.put("tesdoc_annotazioni_1", gestmag.pardoc.getString("pardoc_annotazioni_1"));
          tab_tesdoc_new.values.put("tesdoc_annotazioni_2", gestmag.pardoc.getString("pardoc_annotazioni_2"));

          for (int xcomm = 1; xcomm <= 2; xcomm++) {
            String commcode = gestmag.pardoc.getString("pardoc_commcode_" + xcomm);
            int commtype = gestmag.pardoc.getInt("pardoc_commtype_" + xcomm);
            int commpos = gestmag.pardoc.getInt("pardoc_commpos_" + xcomm);
            if (!commcode.isEmpty()) {
              int lencomm = 0;
              // Comments placed in annotation 1 or 2 (position 0 or 1) are limited to 127
              // characters. Comments placed as rows are not limited here.
              if (commpos == 0 || commpos == 1) {
                lencomm = 127;
              }
              String commen = null;
              if (commtype == 0) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, Globs.DEF_INT, Globs.DEF_STRING, lencomm);
              }
              else if (commtype == 1) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, tab_tesdoc_new.values.getInt("tesdoc_typesogg"), tab_tesdoc_new.values.getString("tesdoc_cliforcode"),
                    lencomm);
              }
              else if (commtype == 2) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, 0, tab_tesdoc_new.values.getString("tesdoc_code"), lencomm);
              }
              if (!Globs.checkNullEmpty(commen)) {
                // Position 2 inserts the comment as a row at the top, at index 0. Position 3
                // appends it after the last row, because the index is null.
                if (commpos == 2 || commpos == 3) {
                  Integer numrow = null;
                  if (commpos == 2) {
                    numrow = 0;
                  }
                  MyHashMap values = new MyHashMap();
                  values.put("movmag_code", tab_tesdoc_new.values.getString("tesdoc_code"));
                  values.put("movmag_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
                  values.put("movmag_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
                  values.put("movmag_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
                  values.put("movmag_descpro", commen);
                  gestmag.add_movmag_row(true, numrow, 1, null, values);
                }
                else if (commpos == 0) {
                  tab_tesdoc_new.values.put("tesdoc_annotazioni_1", commen);
                }
                else if (commpos == 1) {
                  tab_tesdoc_new.values.put("tesdoc_annotazioni_2", commen);
                }
              }
            }
          }
        }
        else {
          // Notes are capped at 256 characters and split over the two annotation fields of 128
          // characters each. Example: 300 characters give characters 0 to 127 and 128 to 255.
          if (acc_notedoc.length() > 256) {
            acc_notedoc = acc_notedoc.substring(0, 256);
          }

          if (acc_notedoc.length() > 128) {
            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc.substring(0, 128));
            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", acc_notedoc.substring(128));
          }
          else {
            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc);
            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
          }
        }

        // Dati agg. che verrano scritti su movlog
        tab_tesdoc_new.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
        tab_tesdoc_new.values.put("tesdoc_dtlastagg", dtesec);

        // Salva la testata del documento
        ret = tab_tesdoc_new.insert(Globs.DB_INS);
        if (ret == false) {
          Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
          return Globs.RET_ERROR;
        }

        // Scrive protocollo documento
        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
          if (numdocs != null) {
            if (numdocs.containsKey(tab_tesdoc_new.values.getString("tesdoc_code"))) {
              MyHashMap numdoc = numdocs.getMyHashMap(tab_tesdoc_new.values.getString("tesdoc_code"));
              boolean err = Tabprot.setLastProt(context, conn, numdoc.getString("tabprot_code"), Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB()),
                  numdoc.getInt("tabprot_lastprot"));
              if (err == false) {
                Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + tab_tesdoc_new.values.getString("tesdoc_code") + "!",
                    JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
            }
          }
        }

        MyHashMap tmp_tesdoc_print = new MyHashMap();
        tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc_new.values.getString("tesdoc_code"));
        tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
        tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
        tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc_new.values.getString("tesdoc_group"));
        tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
        tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
        tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
        tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc_new.values.getString("tesdoc_clifordesc"));

        // Every written document is collected for the print, preview and export steps run after
        // done().
        vett_tesdoc_print.add(tmp_tesdoc_print);

        // Stock levels are updated only in definitive mode. Temporary rows must not change them.
        boolean scrivi_giac = false;
        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
          scrivi_giac = true;
        }

        // Scrive i movimenti di magazzino
        ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
        if (!ret) {
          return Globs.RET_ERROR;
        }

        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {

          // Aggiorna tabella comlavtes
          DatabaseActions tab_tesdoc_old = new DatabaseActions(context, conn, "comlavtes", gl.applic, true, false, false);
          tab_tesdoc_old.values.put("comlavtes_gendoccode", new_tesdoc.getString("tesdoc_code"));
          tab_tesdoc_old.values.put("comlavtes_gendocdate", new_tesdoc.getDateDB("tesdoc_date"));
          tab_tesdoc_old.values.put("comlavtes_gendocnum", new_tesdoc.getInt("tesdoc_num"));
          tab_tesdoc_old.values.put("comlavtes_gendocgroup", new_tesdoc.getString("tesdoc_group"));

          // Every source order merged into this document is stamped with the key of the generated
          // document. The same values map is reused for each update, and only the where keys
          // change.
          for (int x = 0; x < vett_tesdoc.size(); x++) {
            tab_tesdoc_old.where.put("comlavtes_doccode", vett_tesdoc.get(x).getString("tesdoc_code"));
            tab_tesdoc_old.where.put("comlavtes_docdate", vett_tesdoc.get(x).getDateDB("tesdoc_date"));
            tab_tesdoc_old.where.put("comlavtes_docnum", vett_tesdoc.get(x).getInt("tesdoc_num"));

            // Aggiornamento con condizioni sulla chiave.
            ret = tab_tesdoc_old.update();
            if (!ret) {
              Globs.mexbox(context, "Errore", "Errore aggiornamento dati documento generato su documento di origine!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
          }

          // Aggiorna rischio clifor
          ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"),
              new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
          if (ret == false) {
            return Globs.RET_ERROR;
          }

          // Scrive gli effetti
          if (gestmag.pardoc.getBoolean("pardoc_flageffetti")) {

            MyHashMap effetti = new MyHashMap();
            effetti.put("effett_code", new_tesdoc.getString("tesdoc_code"));
            effetti.put("effett_date", new_tesdoc.getDateDB("tesdoc_date"));
            effetti.put("effett_num", new_tesdoc.getInt("tesdoc_num"));
            effetti.put("effett_group", new_tesdoc.getString("tesdoc_group"));
            effetti.put("effett_rifdoccode", new_tesdoc.getString("tesdoc_rifdoccode"));
            effetti.put("effett_rifdocdate", new_tesdoc.getDateDB("tesdoc_rifdocdate"));
            effetti.put("effett_rifdocnum", new_tesdoc.getInt("tesdoc_rifdocnum"));
            effetti.put("effett_rifdocgroup", new_tesdoc.getString("tesdoc_rifdocgroup"));
            effetti.put("effett_type", new_tesdoc.getInt("tesdoc_typesogg"));
            effetti.put("effett_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
            effetti.put("effett_clifordesc", new_tesdoc.getString("tesdoc_clifordesc"));
            effetti.put("effett_codpag", new_tesdoc.getString("tesdoc_codpag"));
            effetti.put("effett_bancaapp", new_tesdoc.getString("tesdoc_bancapp"));
            if (clifor != null) {
              effetti.put("effett_abi", clifor.getString("clifor_abi"));
              effetti.put("effett_cab", clifor.getString("clifor_cab"));
            }
            effetti.put("effett_dtdecpag", new_tesdoc.getDateDB("tesdoc_dtdecpag"));
            effetti.put("effett_impdoc", totdoc);
            effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));
            ret = gesteff.salva_effetti(effetti);
            if (ret == false) {
              return Globs.RET_ERROR;
            }
          }

          // Scrive reg. contabile
          MyHashMap daticont = new MyHashMap();
          daticont.put("tesdoc_dtregcon", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
          daticont.put("tesdoc_codregiva", ((MyTextField) txt_vett.get("codregivadocdest")).getText());
          daticont.put("ivamov_numregiva", ((MyTextField) txt_vett.get("numivadocdest")).getInt());
          daticont.put("ivamov_dateregiva", ((MyTextField) txt_vett.get("dtregivadocdest")).getDateDB());
          ret = gestcon.salva_cont_magazz(new_tesdoc, gestmag.vett_indcont, gestmag.vett_aliqiva, null, null, daticont);
          if (ret == false) {
            return Globs.RET_ERROR;
          }

          // Scrive provvigioni
          if (gestmag.pardoc.getBoolean("pardoc_flagprovvig")) {
            if (!new_tesdoc.getString("tesdoc_codage").isEmpty() && new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {

              MyHashMap provvig = new MyHashMap();
              provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
              provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
              provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
              provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
              provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
              provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
              provvig.put("provvig_impdocum", gestmag.calcola_piede_netpag(true));
              provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
              provvig.put("vett_movmag", gestmag.vett_movmag);
              ret = gestprovv.salva_provvigioni(provvig);
              if (ret == false) {
                return Globs.RET_ERROR;
              }
            }
          }

          Fattel fattel = new Fattel(context, conn, gl);
          MyHashMap keys = new MyHashMap();
          keys.put("arcfel_doctype", gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
          keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
          keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
          keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
          keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));
          keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
          keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
          fattel.scrivi_arcfel(keys, baseform.progress);

        } // Fine if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1)

        return Globs.RET_OK;
      }

      /**
       * Adds a descriptive row that refers to the last source order added. It adds nothing when
       * the "noprintrif" option is set or when there is no header yet.
       */
      public void scrivi_riferimenti(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc) {

        if (vett_tesdoc == null || vett_tesdoc.size() <= 0) {
          return;
        }
        if (new_tesdoc == null || new_tesdoc.isEmpty()) {
          return;
        }

        if (((MyCheckBox) chk_vett.get("noprintrif")).isSelected()) {
          return;
        }

        MyHashMap values = new MyHashMap();

        values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
        values.put("movmag_date", new_tesdoc.getString("tesdoc_date"));
        values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
        values.put("movmag_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
        values.put("movmag_descpro", "** Commessa " + vett_tesdoc.get(vett_tesdoc.size() - 1).getString("tesdoc_code") + " num. " + vett_tesdoc.get(vett_tesdoc.size() - 1).getInt("tesdoc_num")
            + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc.get(vett_tesdoc.size() - 1).getDateDB("tesdoc_date")));

        gestmag.add_movmag_row(false, null, 1, null, values);

        return;
      }

      /**
       * Runs on the event thread after doInBackground. Field editing is turned back on before the
       * result is read, so the form does not stay locked when get() throws.
       */
      protected void done() {

        baseform.progress.finish();

        try {

          settacampi(Globs.MODE_NOPRINT, false);

          String ret = (String) get();

          if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
            // The protocol number is reloaded only in definitive mode, because only that mode
            // moves the counters.
            aggiorna_numprot();
          }

          if (ret.equals(Globs.RET_OK) == false) {

            if (ret.equals(Globs.RET_CANCEL)) {
              if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
                Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
              }
              else {
                Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
              }
            }
            else if (ret.equals(Globs.RET_ERROR)) {
              if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
                Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti.", JOptionPane.ERROR_MESSAGE);
              }
              else {
                Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);
              }
            }
            else if (ret.equals(Globs.RET_NODATA)) {
              Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
            }

            // Protocol locks are released on every outcome. annulla_documenti then runs after a
            // failure or cancel, and also when the save popup is closed without a choice.
            freeLockProt();

            annulla_documenti();
          }
          else {

            freeLockProt();

            table_model.init(true);

            // Richiama popup per statistiche movimenti magazzino
            Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
            if (valoresel != null) {

              if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) {
                baseform.getToolBar().btntb_preview.doClick();
              }
              else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) {
                baseform.getToolBar().btntb_print.doClick();
              }
              else if (valoresel.equals(Popup_Savedoc.RET_EXPORT)) {
                baseform.getToolBar().btntb_export.doClick();
              }
            }
            else {
              annulla_documenti();
            }
          }
        }
        catch (ExecutionException e) {
          Globs.gest_errore(context, e, true, false);
          // An exception thrown out of the task leaves its changes rolled back on conn, and its
          // locks are released.
          Database.setRollback(conn);
          freeLockProt();
          settacampi(Globs.MODE_NOPRINT, false);
        }
        catch (CancellationException e) {
          Globs.gest_errore(context, e, true, false);
          Database.setRollback(conn);
          freeLockProt();
          settacampi(Globs.MODE_NOPRINT, false);
        }
        catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          Database.setRollback(conn);
          freeLockProt();
          settacampi(Globs.MODE_NOPRINT, false);
        }
      }

      /**
       * Releases the lock on the form's own document type when it is not in numdocs, then the lock
       * of every protocol in numdocs. The key is built with the destination date from the form.
       */
      private void freeLockProt() {
        if (numdocs == null) {
          return;
        }
        if (!numdocs.containsKey(((MyTextField) txt_vett.get("codedocdest")).getText())) {
          ResultSet tabdoc = Tabdoc.findrecord(conn, ((MyTextField) txt_vett.get("codedocdest")).getText());
          if (tabdoc != null) {
            try {
              String chiavelock = "tabprot" + tabdoc.getString("tabdoc_code") + Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
              Globs.DB.freeLockDB(conn, chiavelock);
              tabdoc.close();
            }
            catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }
        for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
          MyHashMap row = (MyHashMap) entry.getValue();
          String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
          Globs.DB.freeLockDB(conn, chiavelock);
        }
        return;
      }

      public void setMessage(int mode, String str) {
        switch (mode) {
        case 0:
          baseform.progress.setmex(0, str);
          break;
        case 1:
          baseform.progress.setmex(1, str);
          break;
        case 2:
          baseform.progress.setmex(2, str);
          break;
        case 3:
          baseform.progress.finish();
          break;
        default:
          break;
        }
      }
    } // Fine del task

    // Esegue il task in un thread separato.
    MyTask taskprint = new MyTask();
    // Execution is queued on the event thread, so gendoc returns true at once, before any document
    // is written. The result is reported only in done().
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  } // Fine gendoc

}
