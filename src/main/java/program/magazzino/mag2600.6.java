package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

public class mag2600 extends Application {

  private String                       progname         = "mag2600";

  private Connection conn_agglis       = null;

  private String currdate = null;

  public Lis_Form baseform = null;

  // listeners
  class MyFocusListener implements FocusListener {

    @Override
    public void focusGained(FocusEvent arg0) {
    }

    @Override
    public void focusLost(FocusEvent arg0) {
      settaText(arg0.getComponent());
    }
  }

  private String calcola_listino(boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;

    DatabaseActions tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname);

    if (temp) { // temporaneo
      // The temporary table is built from the same definition as listin, so "listin" in later
      // statements on this connection refers to the temporary copy, not the real table.
      boolean err_tmp = tab_listin.insupddelQuery(Listin.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
      if (!err_tmp) {
        Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
        return Globs.RET_ERROR;
      } // end if
      // svuota la tabella
      tab_listin.insupddelQuery("TRUNCATE TABLE listin");
    } // end if
    currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
    // The combo index chooses the data source. Index 4 (change prices of existing lists) uses the
    // same list-to-list routine as index 0, and an index outside 0 to 4 returns RET_OK without
    // writing anything.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // da listino
      baseform.progress.setmex(1, "Generazione listino da altro listino...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_listin(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // da prodotti
      baseform.progress.setmex(1, "Generazione listino da prodotti...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_anapro(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) { // da giacen
      baseform.progress.setmex(1, "Generazione listino da giacenze dei prodotti...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_giacen(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) { // da movimentazione di magazzino
      baseform.progress.setmex(1, "Generazione listino da movimentazione di magazzino...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_movmag(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) { // facoltativo modifica prezzi listini esistenti
      baseform.progress.setmex(1, "Modifica Prezzi dei Listini...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_listin(tab_listin, temp);
    }
    return ret_tmp;
  }

  private String calcola_listino_listin(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      query_tmp = "SELECT * FROM listin LEFT JOIN anapro ON listin_pro = anapro_code LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
                  tmp_where +
                  " ORDER BY " + "listin_pro"; // anapro compreso
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      // Integer.MIN_VALUE as fetch size asks the MySQL JDBC driver to stream rows one at a time
      // instead of loading the whole result into memory; this works only with a forward-only,
      // read-only statement, which is why the statement is created that way.
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      // Autocommit is turned off so the header and every row commit together at the end; an
      // SQLException rolls all of it back, as does a failed insert in scrivi_listin_table.
      Database.setCommit(conn_agglis, false); // inizio transazione
      // The header row has an empty product and default customer/supplier and is written before
      // any product rows. Once written, tab_listin is rebuilt so its values and where maps from
      // the header do not carry over into the product rows.
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        // Cancelling returns without committing or rolling back, leaving the open transaction on
        // conn_agglis to be resolved by whoever handles the connection next.
        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        // Rows with an empty product code are list headers, not articles, so they are not copied.
        if (rs.getString("listin_pro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        // With the LEFT JOIN, a null anapro_code means the list row points to a product missing
        // from anapro; the user is warned and the row is skipped.
        if (rs.getString("anapro_code") == null) {
          Globs.mexbox(context,"Attenzione","Codice Articolo inesistente: " + rs.getString("listin_pro"),JOptionPane.WARNING_MESSAGE);
          continue;
        } // end if
        // salta record se sono esclusi quelli con prezzo zero
        if (chk_vett.get("esclzeroprez").isSelected() && rs.getDouble("listin_prezatt") == Globs.DEF_DOUBLE &&
            rs.getDouble("listin_prezfut") == Globs.DEF_DOUBLE) {
          continue;
        } // end if
        // The queue is flushed when count reaches a multiple of 200, and the current row then
        // starts the new queue. Count also rises on skipped rows, so a flush can fall on a skipped
        // row and batches are not always exactly 200.
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      // The finally block closes the streamed result and its statement before disconnecting,
      // because a streaming connection cannot be reused while its result is still open.
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  private String calcola_listino_anapro(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      query_tmp = "SELECT * FROM anapro" +
              tmp_where +
              " ORDER BY " + "anapro_code";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        // Every product read from anapro is queued; nothing is filtered here beyond the WHERE
        // clause from setta_filtri_orig.
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  private String calcola_listino_giacen(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      query_tmp = "SELECT * FROM giacen LEFT JOIN anapro ON giacen_codepro = anapro_code LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
              tmp_where +
              " ORDER BY " + "giacen_codepro";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        // As with list rows, a stock row with an empty product code or with no matching anapro
        // record is skipped, and the missing product is reported to the user.
        if (rs.getString("giacen_codepro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        if (rs.getString("anapro_code") == null) {
          Globs.mexbox(context,"Attenzione","Codice Articolo inesistente: " + rs.getString("giacen_codepro"),JOptionPane.WARNING_MESSAGE);
          continue;
        } // end if
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  private String calcola_listino_movmag(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_movmag;
    String tmp_where;
    String strdoc;
    String save_record;
    String curr_record;

    try {
      tmp_where = setta_filtri_orig();
      query_movmag = "SELECT * FROM movmag" +
              " LEFT JOIN tabdoc ON tabdoc_code = movmag_code" +
              " LEFT JOIN causmag ON causmag_code = movmag_codemov" +
              " LEFT JOIN anapro ON anapro_code = movmag_codepro" +
              " LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
              " LEFT JOIN tesdoc ON tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode" +
              tmp_where +
              " ORDER BY " + "movmag_codepro" + " ASC," +
                             "movmag_date" + " DESC," +
                             "movmag_num" + " DESC";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_movmag);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      save_record = Globs.DEF_STRING;
      curr_record = Globs.DEF_STRING;
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      // Rows arrive ordered by product ascending, then date and number descending, so the first
      // row kept for each product is its most recent movement; later rows for the same product
      // fall through without being queued.
      while (rs.next()) { // righe movimenti di magazzino

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        strdoc = "Articolo: " +
                 rs.getString("movmag_codepro") + " - " +
                 rs.getString("movmag_descpro");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        if (rs.getString("movmag_codepro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        if (rs.getString("anapro_code") == null) {
          continue;
        } // end if
        // Movements whose net price equals the default double are skipped, so a product whose
        // newest movement has no price takes its price from the next older priced movement.
        if (rs.getDouble("movmag_preznettiva") == Globs.DEF_DOUBLE) {
          continue;
        } // end if
        // cambio articolo: solo il movimento piu' recente di ogni articolo
        curr_record = rs.getString("movmag_codepro");
        // A new product code flushes the single row queued for the previous product, then queues
        // this row; the empty save_record check skips the flush on the first product, and the
        // flush after the loop writes the last one.
        if (! save_record.equals(curr_record)) {
          if (! save_record.isEmpty()) {
            ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
            if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          } // end if
          save_record = curr_record;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        } // end if
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  /**
   * Fills the header record from the form fields: the new list code and description, rounding,
   * currency, gross-of-VAT flag and history flag. Type 0 with default customer/supplier and an
   * empty product marks it as the header.
   */
  private String scrivi_listin_testata(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, boolean temp) {
    tab_listin.values.put("listin_code",txt_vett.get("listinnew_code").getText());
    tab_listin.values.put("listin_type",0);
    tab_listin.values.put("listin_clifor",Globs.DEF_INT);
    tab_listin.values.put("listin_pro",Globs.DEF_STRING);
    tab_listin.values.put("listin_descript",txt_vett.get("listinnew_desc").getText());
    tab_listin.values.put("listin_arrotond",txt_vett.get("listin_arrotond").getInt());
    tab_listin.values.put("listin_valuta",txt_vett.get("listin_valuta").getText());
    tab_listin.values.put("listin_lordiva",chk_vett.get("listin_lordiva").isSelected());
    tab_listin.values.put("listin_storico",chk_vett.get("listin_storico").isSelected());
    tab_listin.where.put("listin_code",txt_vett.get("listinnew_code").getText());
    tab_listin.where.put("listin_type",0);
    tab_listin.where.put("listin_clifor",Globs.DEF_INT);
    tab_listin.where.put("listin_pro",Globs.DEF_STRING);
    vett.add(tab_listin.values);
    return scrivi_listin_table(vett,tab_listin,temp);
  }

  /**
   * Inserts every queued row on conn_agglis, rebuilding the where keys from each row's own code,
   * type, customer/supplier and product. The first failed insert rolls back the whole transaction
   * and returns RET_ERROR.
   */
  private String scrivi_listin_table(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, boolean temp) {

    for (int xvett = 0; xvett < vett.size(); xvett++) {

      if (baseform.progress.isCancel()) {
        return Globs.RET_CANCEL;
      } // end if

      tab_listin.values = vett.get(xvett);
      tab_listin.where.put("listin_code",vett.get(xvett).getString("listin_code"));
      tab_listin.where.put("listin_type",vett.get(xvett).getInt("listin_type"));
      tab_listin.where.put("listin_clifor",vett.get(xvett).getInt("listin_clifor"));
      tab_listin.where.put("listin_pro",vett.get(xvett).getString("listin_pro"));
      if (! tab_listin.insert(Globs.DB_ALL)) {
        Database.setRollback(conn_agglis);
        return Globs.RET_ERROR;
      } // end if
      // Price history is recorded only for permanent lists, and only for product rows that carry a
      // current or future price; the header and temporary runs skip it.
      if (! temp) { // non temporaneo
        if (!tab_listin.where.getString("listin_pro").isEmpty() && (tab_listin.values.containsKey("listin_prezatt") || tab_listin.values.containsKey("listin_prezfut"))) {
          // The history keys start from a copy of the where map, so adding prices and discounts to
          // keys leaves the where used by the next insert unchanged.
          MyHashMap keys = Globs.copy_hashmap(tab_listin.where);
          if (tab_listin.values.containsKey("listin_storico")) keys.put("listin_storico",tab_listin.values.getBoolean("listin_storico"));
          if (tab_listin.values.containsKey("listin_prezatt")) {
            keys.put("listin_prezatt",tab_listin.values.getDouble("listin_prezatt"));
            keys.put("listin_ricaratt",tab_listin.values.getDouble("listin_ricaratt"));
            keys.put("listin_scontoatt_1",tab_listin.values.getDouble("listin_scontoatt_1"));
            keys.put("listin_scontoatt_2",tab_listin.values.getDouble("listin_scontoatt_2"));
            keys.put("listin_scontoatt_3",tab_listin.values.getDouble("listin_scontoatt_3"));
            keys.put("listin_scontoatt_4",tab_listin.values.getDouble("listin_scontoatt_4"));
          }
          if (tab_listin.values.containsKey("listin_prezfut")) {
            keys.put("listin_prezfut",tab_listin.values.getDouble("listin_prezfut"));
            keys.put("listin_ricarfut",tab_listin.values.getDouble("listin_ricarfut"));
            keys.put("listin_scontofut_1",tab_listin.values.getDouble("listin_scontofut_1"));
            keys.put("listin_scontofut_2",tab_listin.values.getDouble("listin_scontofut_2"));
            keys.put("listin_scontofut_3",tab_listin.values.getDouble("listin_scontofut_3"));
            keys.put("listin_scontofut_4",tab_listin.values.getDouble("listin_scontofut_4"));
          } // end if
          Gest_Listin.storicizzaPrezzo(context,conn_agglis,gl.applic,keys); // storicizza prezzi del listino
        } // end if
      } // end if
    } // end for
    return Globs.RET_OK;
  }

}
