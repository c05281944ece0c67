package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

public class mag5500 extends Application {

  private String progname                 = "mag5500";
  public Connection conn                  = null;
  private static boolean ESCLMOVNOTAGCOL  = false;
  public Lis_Form baseform                = null;

  // calcolo giacenze da movmag
  private String calcola_giacenze_mag(Connection conn_query) throws SQLException {

    // Index 0 of the stock-type choice means no recalculation from movements is wanted.
    if (cmb_vett.get("typegiac").getSelectedIndex()==0) return Globs.RET_OK;

    baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
    baseform.progress.setmex(2, "Attendere...");
    DatabaseActions tab_giacen = new DatabaseActions(context, conn_query, "giacen", progname);
    // The giacen structure is reused as a temporary table, so this run's totals shadow the
    // permanent table only for this connection and disappear when it closes.
    boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
    if (!err_tmp) {
      Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
      return Globs.RET_ERROR;
    }
    // The temporary table can survive a previous run on the same connection, so it is emptied
    // before accumulating again.
    tab_giacen.insupddelQuery("TRUNCATE TABLE giacen"); // Azzera la tabella delle giacenze

    Connection conn_movmag = null;
    Statement st_movmag = null;
    ResultSet movmag = null;

    try {
      String tmp_where = setta_filtri_movmag();
      tmp_where = tmp_where.replace("###DATAINIZ###",txt_vett.get("perdateiniz").getDateDB());
      tmp_where = tmp_where.replace("###DATAFINE###",txt_vett.get("perdatefine").getDateDB());
      String query_movmag = "SELECT * FROM movmag"
              + " LEFT JOIN causmag ON movmag_codemov = causmag_code"
              + " LEFT JOIN anapro ON movmag_codepro = anapro_code"
              + tmp_where
              + " ORDER BY "+"movmag_codepro"+","+"movmag_codedep";
      System.out.println("Query movmag = "+query_movmag);
      conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
      st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
      // Integer.MIN_VALUE as fetch size makes the MySQL driver stream rows one at a time instead
      // of loading the whole result; the statement must be forward-only and read-only for this,
      // and the connection can run no other query until the result set is closed, hence the
      // separate connection from conn_query.
      st_movmag.setFetchSize(Integer.MIN_VALUE);
      movmag = st_movmag.executeQuery(query_movmag);
      if (movmag == null) return Globs.RET_NODATA;
      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
      // Autocommit is turned off so every insert of the run is committed together at the end or
      // rolled back on a SQL error.
      Database.setCommit(conn_query,false);
      while (movmag.next()) {
        // Returning on cancel skips the commit; the finally block still closes the streaming
        // result set and its connection.
        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
        String strdoc = "Articolo: "+movmag.getString("movmag_codepro")+" - "+movmag.getString("movmag_descpro");
        baseform.progress.setmex(1, "Elaborazione "+strdoc);
        MyHashMap row_movmag = new MyHashMap();
        row_movmag.putRowRS(movmag, true);
        // Rows without product or warehouse, without a matching movement cause or product record
        // (left join gives null), or whose product has the anapro_giacen flag set are not counted.
        if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                  || movmag.getString("causmag_code") == null || movmag.getString("anapro_code") == null
                  || movmag.getBoolean("anapro_giacen")) continue;
        boolean saltadoc = false;
        ArrayList<MyHashMap> vett_incesc = btn_vett.get("incescdocs_lis").getFilterVett();
        // Each filter row with flag 0 is an inclusion: the document is skipped unless its code
        // matches some included row. A row with flag 1 is an exclusion: a match skips it
        // immediately. The loop stops at the first decisive match, so with mixed lists the order
        // of rows matters.
        if (vett_incesc != null && vett_incesc.size() > 0) {
          MyHashMap row = null;
          for (int x=0;x<vett_incesc.size();x++) {
            row = vett_incesc.get(x);
            if (row != null) {
              if (row.getInt("flagincesc").equals(0)) {
                saltadoc = true;
                if (row.getString("tabdoc_code").equalsIgnoreCase(movmag.getString("movmag_code"))) {
                  saltadoc = false;
                  break;
                }
              } else if (row.getInt("flagincesc").equals(1) && row.getString("tabdoc_code").equalsIgnoreCase(movmag.getString("movmag_code"))) {
                saltadoc = true;
                break;
              }
            }
          }
        }
        if (saltadoc) continue;
        curr_record = movmag.getString("movmag_codepro");
        // A new product code means the previous product is complete: its accumulated rows are
        // inserted and the buffer restarts empty, so memory holds only one product at a time.
        if (!save_record.equals(curr_record)) {
          // save_record starts empty, so the first row never triggers a write of an empty buffer.
          if (!save_record.isEmpty()) {
            String ret_tmp = scrivi_giacenza_table(conn_query, vett, tab_giacen);
            if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          }
          save_record = curr_record;
          vett = new ArrayList<MyHashMap>();
          scrivi_giacenza_vett(vett, tab_giacen, row_movmag, false);
        } else {
          scrivi_giacenza_vett(vett, tab_giacen, row_movmag, false);
        }
      }
      // The last product is never followed by a code change, so its buffer is flushed here after
      // the loop; with no rows at all the buffer is empty and nothing is inserted.
      String ret_tmp = scrivi_giacenza_table(conn_query, vett, tab_giacen);
      if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_query,true);
    } catch (SQLException e) {
      Database.setRollback(conn_query);
      Globs.gest_errore(context, e, true, false);
      return Globs.RET_ERROR;
    } finally {
      if (movmag != null) movmag.close();
      if (st_movmag != null) st_movmag.close();
      Globs.DB.disconnetti(conn_movmag, false);
    }
    return Globs.RET_OK;
  }

  /**
   * Inserts every accumulated key combination of one product into the temporary table; any failed
   * insert rolls back the whole transaction and stops.
   */
  private String scrivi_giacenza_table(Connection conn_query, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {
    for (int xvett=0;xvett<vett.size();xvett++) {
      if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
      tab_giacen.values = vett.get(xvett);
      tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
      tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
      tab_giacen.where.put("giacen_codetag", vett.get(xvett).getString("giacen_codetag"));
      tab_giacen.where.put("giacen_codecol", vett.get(xvett).getString("giacen_codecol"));
      if (!tab_giacen.insert(Globs.DB_ALL)) {
        Database.setRollback(conn_query);
        return Globs.RET_ERROR;
      }
    }
    return Globs.RET_OK;
  }

  /**
   * Folds one movement row into the in-memory totals of vett, keyed by product, warehouse, size
   * and colour. The matching entry is replaced, or a new one appended, so vett holds at most one
   * map per key. inverso is passed to every total and keeps the stored last-load and last-unload
   * dates unchanged.
   */
  private boolean scrivi_giacenza_vett(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen, MyHashMap row, boolean inverso) {
    boolean ret = true;
    try {
      String movmag_date = row.getString("movmag_date");
      String movmag_codepro = row.getString("movmag_codepro");
      String movmag_codedep = row.getString("movmag_codedep");
      String movmag_codetag = row.getString("movmag_tabtaglia");
      String movmag_codecol = row.getString("movmag_tabcolore");
      Double movmag_imponettiva = row.getDouble("movmag_imponettiva");
      Double movmag_quantita = row.getDouble("movmag_quantita");
      // Ordered and committed quantities are moved by the same quantity as the stock.
      Double movmag_difford = row.getDouble("movmag_quantita");
      Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
      String giacen_ultdtcar = Globs.DEF_DATE, giacen_ultdtscar = Globs.DEF_DATE;
      Double giacen_ultprezacq = Globs.DEF_DOUBLE;
      Double giacen_ultprezven = Globs.DEF_DOUBLE;
      Double giacen_giaciniz = Globs.DEF_DOUBLE;
      Double giacen_giacatt = Globs.DEF_DOUBLE;
      Double giacen_giacpeziniz = Globs.DEF_DOUBLE;
      Double giacen_giacpezatt = Globs.DEF_DOUBLE;
      Double giacen_costoiniz = Globs.DEF_DOUBLE;
      Double giacen_qtaordfor = Globs.DEF_DOUBLE;
      Double giacen_qtaimpcli = Globs.DEF_DOUBLE;
      Double giacen_qtaacq = Globs.DEF_DOUBLE;
      Double giacen_valacq = Globs.DEF_DOUBLE;
      Double giacen_qtaven = Globs.DEF_DOUBLE;
      Double giacen_valven = Globs.DEF_DOUBLE;
      Double giacen_qtaresifor = Globs.DEF_DOUBLE;
      Double giacen_valresifor = Globs.DEF_DOUBLE;
      Double giacen_qtaresicli = Globs.DEF_DOUBLE;
      Double giacen_valresicli = Globs.DEF_DOUBLE;
      Double giacen_qtainprod = Globs.DEF_DOUBLE;
      Double giacen_valinprod = Globs.DEF_DOUBLE;
      Double giacen_qtadaprod = Globs.DEF_DOUBLE;
      Double giacen_valdaprod = Globs.DEF_DOUBLE;
      Double giacen_qtacali = Globs.DEF_DOUBLE;
      Double giacen_valcali = Globs.DEF_DOUBLE;
      Double giacen_qtaaumen = Globs.DEF_DOUBLE;
      Double giacen_valaumen = Globs.DEF_DOUBLE;
      Double giacen_qtascarti = Globs.DEF_DOUBLE;
      Double giacen_valscarti = Globs.DEF_DOUBLE;

      tab_giacen.values = new MyHashMap();
      tab_giacen.where = new MyHashMap();
      // compongo le chiavi
      tab_giacen.values.put("giacen_codepro", movmag_codepro);
      tab_giacen.values.put("giacen_codedep", movmag_codedep);
      tab_giacen.values.put("giacen_codetag", movmag_codetag);
      tab_giacen.values.put("giacen_codecol", movmag_codecol);
      tab_giacen.where.put("giacen_codepro", movmag_codepro);
      tab_giacen.where.put("giacen_codedep", movmag_codedep);
      tab_giacen.where.put("giacen_codetag", movmag_codetag);
      tab_giacen.where.put("giacen_codecol", movmag_codecol);
      int trovato = -1;
      // Linear search over the current product's combinations; the product code compares
      // case-sensitively, the other keys ignore case.
      for (int xvett=0;xvett<vett.size();xvett++) {
        boolean check_equals = true;
        for (Map.Entry<String, Object> entry : tab_giacen.where.entrySet()) {
          if (entry.getKey().equalsIgnoreCase("giacen_codepro")) {
            if (!vett.get(xvett).getString(entry.getKey()).equals((String)entry.getValue())) {
              check_equals = false;
              break;
            }
          } else {
            if (!vett.get(xvett).getString(entry.getKey()).equalsIgnoreCase((String)entry.getValue())) {
              check_equals = false;
              break;
            }
          }
        }
        if (check_equals) {
          trovato = xvett;
          break;
        }
      }
      if (trovato != -1) {
        giacen_ultdtcar = vett.get(trovato).getString("giacen_ultdtcar");
        giacen_ultdtscar = vett.get(trovato).getString("giacen_ultdtscar");
        giacen_ultprezacq = vett.get(trovato).getDouble("giacen_ultprezacq");
        giacen_ultprezven = vett.get(trovato).getDouble("giacen_ultprezven");
        giacen_giaciniz = vett.get(trovato).getDouble("giacen_giaciniz");
        giacen_giacatt = vett.get(trovato).getDouble("giacen_giacatt");
        giacen_giacpeziniz = vett.get(trovato).getDouble("giacen_giacpeziniz");
        giacen_giacpezatt = vett.get(trovato).getDouble("giacen_giacpezatt");
        giacen_costoiniz = vett.get(trovato).getDouble("giacen_costoiniz");
        giacen_qtaordfor = vett.get(trovato).getDouble("giacen_qtaordfor");
        giacen_qtaimpcli = vett.get(trovato).getDouble("giacen_qtaimpcli");
        giacen_qtaacq = vett.get(trovato).getDouble("giacen_qtaacq");
        giacen_valacq = vett.get(trovato).getDouble("giacen_valacq");
        giacen_qtaven = vett.get(trovato).getDouble("giacen_qtaven");
        giacen_valven = vett.get(trovato).getDouble("giacen_valven");
        giacen_qtaresifor = vett.get(trovato).getDouble("giacen_qtaresifor");
        giacen_valresifor = vett.get(trovato).getDouble("giacen_valresifor");
        giacen_qtaresicli = vett.get(trovato).getDouble("giacen_qtaresicli");
        giacen_valresicli = vett.get(trovato).getDouble("giacen_valresicli");
        giacen_qtainprod = vett.get(trovato).getDouble("giacen_qtainprod");
        giacen_valinprod = vett.get(trovato).getDouble("giacen_valinprod");
        giacen_qtadaprod = vett.get(trovato).getDouble("giacen_qtadaprod");
        giacen_valdaprod = vett.get(trovato).getDouble("giacen_valdaprod");
        giacen_qtacali = vett.get(trovato).getDouble("giacen_qtacali");
        giacen_valcali = vett.get(trovato).getDouble("giacen_valcali");
        giacen_qtaaumen = vett.get(trovato).getDouble("giacen_qtaaumen");
        giacen_valaumen = vett.get(trovato).getDouble("giacen_valaumen");
        giacen_qtascarti = vett.get(trovato).getDouble("giacen_qtascarti");
        giacen_valscarti = vett.get(trovato).getDouble("giacen_valscarti");
      }

      // date
      if (!inverso) {
        // Cause flag 3 sets the date to this movement's date, 4 resets it to the default date, any
        // other value keeps the date already accumulated.
        if (row.getInt("causmag_ultdtcar").equals(3)) {
          tab_giacen.values.put("giacen_ultdtcar", movmag_date);
        } else if (row.getInt("causmag_ultdtcar").equals(4)) {
          tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE);
        } else {
          tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
        }
        if (row.getInt("causmag_ultdtscar").equals(3)) {
          tab_giacen.values.put("giacen_ultdtscar", movmag_date);
        } else if (row.getInt("causmag_ultdtscar").equals(4)) {
          tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE);
        } else {
          tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
        }
      } else {
        tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
        tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
      }

      // valori
      Double movmag_preznettsco = Globs.DEF_DOUBLE;
      // Net unit price is amount over quantity rounded to 6 decimals, e.g. 100 / 3 = 33.333333; it
      // stays at the default when either value is the default, which also avoids dividing by zero
      // quantity.
      if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_quantita.equals(Globs.DEF_DOUBLE))
        movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva/movmag_quantita, 6);
      Integer flag_giacatt = row.getInt("causmag_giacatt");
      Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
      Integer flag_ordfor = row.getInt("causmag_qtaordfor");
      Integer flag_impcli = row.getInt("causmag_qtaimpcli");
      ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
      // Document types other than 1 that are not tied to an order do not move ordered or committed
      // quantities.
      if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc") != 1 && row.getString("movmag_codedocorder").isEmpty()) {
        flag_ordfor = 0;
        flag_impcli = 0;
      }
      // Document type 9 always moves current stock and pieces, whatever the cause flags say.
      if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc") == 9) {
        flag_giacatt = 1;
        flag_giacpezatt = 1;
      }
      // With the option on, a movement with neither size nor colour for a product that has sizes
      // or colours affects none of the stock or order totals.
      if (ESCLMOVNOTAGCOL && (!Globs.checkNullEmpty(row.getString("anapro_tabtaglia")) || !Globs.checkNullEmpty(row.getString("anapro_tabcolore"))) && Globs.checkNullEmpty(movmag_codetag) && Globs.checkNullEmpty(movmag_codecol)) {
        flag_giacatt = 0;
        flag_giacpezatt = 0;
        flag_ordfor = 0;
        flag_impcli = 0;
      }
      // Without a net unit price the last purchase price is combined with itself, so the current
      // value is kept according to the cause flag.
      if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE)) {
        tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"),
                        giacen_ultprezacq, movmag_preznettsco, 6, inverso));
      } else {
        tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"),
                        giacen_ultprezacq, giacen_ultprezacq, 6, inverso));
      }
      if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE)) {
        tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"),
                        giacen_ultprezven, movmag_preznettsco, 6, inverso));
      } else {
        tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"),
                        giacen_ultprezven, giacen_ultprezven, 6, inverso));
      }
      // Quantities and amounts are rounded to 3 decimals, prices and initial cost to 6.
      tab_giacen.values.put("giacen_giaciniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"),
                      giacen_giaciniz, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt,
                      giacen_giacatt, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"),
                      giacen_giacpeziniz, movmag_numpezzi, 3, inverso));
      tab_giacen.values.put("giacen_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt,
                      giacen_giacpezatt, movmag_numpezzi, 3, inverso));
      tab_giacen.values.put("giacen_costoiniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"),
                      giacen_costoiniz, movmag_preznettsco, 6, inverso));
      tab_giacen.values.put("giacen_qtaordfor", Gest_Mag.calcola_giacenza(flag_ordfor,
                      giacen_qtaordfor, movmag_difford, 3, inverso));
      tab_giacen.values.put("giacen_qtaimpcli", Gest_Mag.calcola_giacenza(flag_impcli,
                      giacen_qtaimpcli, movmag_difford, 3, inverso));
      tab_giacen.values.put("giacen_qtaacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"),
                      giacen_qtaacq, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"),
                      giacen_valacq, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaven", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"),
                      giacen_qtaven, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valven", Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"),
                      giacen_valven, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"),
                      giacen_qtaresifor, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"),
                      giacen_valresifor, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"),
                      giacen_qtaresicli, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"),
                      giacen_valresicli, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtainprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"),
                      giacen_qtainprod, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valinprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"),
                      giacen_valinprod, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtadaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"),
                      giacen_qtadaprod, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valdaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"),
                      giacen_valdaprod, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtacali", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"),
                      giacen_qtacali, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valcali", Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"),
                      giacen_valcali, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"),
                      giacen_qtaaumen, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"),
                      giacen_valaumen, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtascarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"),
                      giacen_qtascarti, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valscarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"),
                      giacen_valscarti, movmag_imponettiva  , 3, inverso));

      // Key maps were built first, so the stored map carries both key and totals for the insert.
      if (trovato == -1)
        vett.add(tab_giacen.values);
      else
        vett.set(trovato, tab_giacen.values);

    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
      ret = false;
    }
    return ret;
  }

}
