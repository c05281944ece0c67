package program.magazzino;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

public class mag1400_p extends Application {

   private String               progname = "mag1400";
   public Connection            conn = null;
   private ArrayList<MyHashMap> vett_oldorders = null;

   public Lis_Form baseform = null;

   /**
    * Rebuilds the giacen totals from the filtered movmag rows of the period, one article at a
    * time. It returns RET_OK, RET_ERROR, RET_CANCEL or RET_NODATA, or whatever
    * scrivi_giacenza_table returned.
    */
   private String calcola_giacenze_mag(Connection conn_giacuff) throws SQLException {
      baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
      baseform.progress.setmex(2, "Attendere...");
      // Ricreo subito per sicurezza la tabella giacen su db
      DatabaseActions tab_giacen = new DatabaseActions(context, conn, "giacen", progname);
      // A temporary table exists only on the connection that created it, conn here. Every later
      // read or write of giacen must therefore use conn and not conn_movmag.
      boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
      if (!err_tmp) {
         Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", 0);
         return Globs.RET_ERROR;
      }
      // The temporary table may already exist on this connection from an earlier run, so it is
      // emptied before the new totals are written.
      tab_giacen.insupddelQuery("TRUNCATE TABLE giacen");
      Connection conn_movmag = null;
      Statement st_movmag = null;
      ResultSet movmag = null;
      try {
         String tmp_where = this.setta_filtri_movmag();
         // The filter text carries ###DATAINIZ### and ###DATAFINE### placeholders, which are
         // replaced here with the period dates in DB format.
         tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("perdateiniz").getDateDB());
         tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
         // The ORDER BY on movmag_codepro first is what the control break in the loop relies on.
         // All rows of one article arrive together, so vett only ever holds the depots of the
         // current article and can be flushed when the code changes.
         String query_movmag = "SELECT * FROM movmag LEFT JOIN causmag ON movmag_codemov = causmag_code LEFT JOIN anapro ON movmag_codepro = anapro_code" + tmp_where
                 + " ORDER BY " + "movmag_codepro" + " ASC,"
                 + "movmag_codedep" + " ASC,"
                 + "movmag_date" + " ASC, "
                 + "movmag_num" + " ASC";
         System.out.println("Query movmag = ".concat(query_movmag));
         conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
         st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         // A minimum fetch size on a forward-only, read-only statement makes the MySQL driver
         // stream rows one at a time instead of loading the whole movmag result into memory. While
         // that stream is open its connection cannot run other statements, so the query uses its
         // own connection conn_movmag. All lookups made during the loop go through conn.
         st_movmag.setFetchSize(Integer.MIN_VALUE);
         movmag = st_movmag.executeQuery(query_movmag);
         if (movmag == null) return Globs.RET_NODATA; // ritorno prematuro
         ArrayList<MyHashMap> vett = new ArrayList<>();
         vett_oldorders = null; // resetto per sicurezza  
         String save_record = Globs.DEF_STRING;
         String curr_record = Globs.DEF_STRING;
         // Autocommit is switched off so that all inserts are committed together at the end. A
         // cancel or an error returns before autocommit is switched back on.
         Database.setCommit(conn, false);
         while (movmag.next()) {
            if (baseform.progress.isCancel()) {
               return Globs.RET_CANCEL;
            }
            String strdoc = Globs.DEF_STRING;
            strdoc = strdoc.concat("Articolo: " + movmag.getString("movmag_codepro")
                    + " - " + movmag.getString("movmag_descpro"));
            baseform.progress.setmex(1, "Elaborazione ".concat(strdoc));
            //
            // records con filtri settati nelle opzioni
            //
            MyHashMap row_movmag = new MyHashMap();
            row_movmag.putRowRS(movmag, true); 
            //
            // Salta i movimenti senza articolo, deposito, causale o anagrafica, e gli articoli a giacenza
            //
            if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                    || movmag.getString("causmag_code") == null
                    || movmag.getString("anapro_code") == null
                    || movmag.getBoolean("anapro_giacen")) continue;
            //
            curr_record = movmag.getString("movmag_codepro");
            //
            if (!save_record.equals(curr_record)) {
               // On the first kept row save_record is still empty, so nothing is flushed. From
               // then on the totals of the previous article are written before the list is
               // replaced.
               if (!save_record.isEmpty()) {
                  // Scrivo su db le giacenze dell'articolo precedente
                  String ret_tmp = this.scrivi_giacenza_table(vett, tab_giacen);
                  if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp; // error or break
                  //
               }
               //
               save_record = curr_record;
               //
               vett = new ArrayList<>();
               // A new article starts with an empty list, so its first movement always creates new
               // product/depot entries.
               this.scrivi_giacenza_vett(conn_giacuff, vett, tab_giacen, row_movmag, false);
               //
            } else { // record del medesimo articolo
               this.scrivi_giacenza_vett(conn_giacuff, vett, tab_giacen, row_movmag, false);
            }
         }
         // Scrivo su db le giacenze dell'ultimo articolo
         String ret_tmp = this.scrivi_giacenza_table(vett, tab_giacen);
         if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp; // error or break
         Database.setCommit(conn, true);
      } catch (SQLException e) {
         Database.setRollback(conn);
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
    * Inserts every product/depot total collected for one article. The where keys are reset for
    * each row. The progress cancel is checked before each insert. A failed insert rolls back conn
    * and stops the loop.
    */
   private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {
      for (int xvett = 0; xvett < vett.size(); xvett++) {
         if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
         }
         tab_giacen.values = vett.get(xvett);
         tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
         tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
         if (!tab_giacen.insert(Globs.DB_ALL)) {
            Database.setRollback(conn);
            return Globs.RET_ERROR;
         }
      }
      return Globs.RET_OK;
   }

   /**
    * Adds one movement to the product/depot entry in vett, creating the entry if it is not there
    * yet. When inverso is true every quantity is passed to calcola_giacenza with the reverse flag,
    * and both last-date fields take the movement date. Returns false after an SQLException has
    * been reported.
    */
   private boolean scrivi_giacenza_vett(Connection conn_giacuff, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen,
           MyHashMap row, boolean inverso) {
      boolean ret = true;
      try {
         String movmag_codepro = row.getString("movmag_codepro");
         String movmag_codedep = row.getString("movmag_codedep");
         Double movmag_imponettiva = row.getDouble("movmag_imponettiva");
         Double movmag_qta = row.getDouble("movmag_quantita");
         Double movmag_pez = row.getDouble("movmag_numpezzi");
         //
         tab_giacen.values = new MyHashMap();
         tab_giacen.where = new MyHashMap();
         //      
         tab_giacen.values.put("giacen_codepro", movmag_codepro);
         tab_giacen.values.put("giacen_codedep", movmag_codedep);
         //
         tab_giacen.where.put("giacen_codepro", movmag_codepro);
         tab_giacen.where.put("giacen_codedep", movmag_codedep);
         //
         int trovato = -1;
         for (int xvett = 0; xvett < vett.size(); xvett++) {
            boolean check_equals = true;
            // An entry matches only if both giacen_codepro and giacen_codedep equal the movement's
            // values.
            for (Map.Entry<String, Object> entry : tab_giacen.where.entrySet()) { // controlla il WHERE
               if (!((vett.get(xvett)).get(entry.getKey()).equals(entry.getValue()))) {
                  check_equals = false;
                  break;
               }
            }
            if (check_equals) {
               trovato = xvett;
               break;
            }
         }
         if (trovato != -1) { // aggiorna il valore
            // The found map is the same object held in vett, so the puts below update the list in
            // place. That is why only a new entry is added at the end.
            tab_giacen.values = vett.get(trovato);
         }
         //
         Integer flag_giacatt = row.getInt("causmag_giacatt");
         Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
         Integer flag_ordfor = row.getInt("causmag_qtaordfor");
         Integer flag_impcli = row.getInt("causmag_qtaimpcli");
         //
         ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
         if (tabdoc != null) { 
            // gestisce i documenti con tipo != 1
            if (tabdoc.getInt("tabdoc_typedoc") != 1) { 
               // Se non ha ordini non legge i riferimenti
               if (row.getString("movmag_codedocorder").isEmpty()) {
                  // Without an order reference the movement never affects the supplier-ordered or
                  // customer-committed totals, whatever the causal says.
                  flag_ordfor = 0;
                  flag_impcli = 0;
               } else if (!flag_impcli.equals(0) || !flag_ordfor.equals(0)) {
                  // For an order dated before the period start, the same quantities are first
                  // applied with the reverse flag. The normal update further down then applies
                  // them again with flag_ordfor and flag_impcli.
                  if (row.getDateDB("movmag_dtdocorder").compareTo(txt_vett.get("perdateiniz").getDateDB()) < 0) { // Se data ordine e' piu bassa della data di partenza.
                     tab_giacen.values.put("giacen_qtaordfor",
                             Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_qtaordfor"),
                             row.getDouble("movmag_quantita"), 3, true));
                     tab_giacen.values.put("giacen_qtaimpcli",
                             Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_qtaimpcli"),
                             row.getDouble("movmag_quantita"), 3, true));
                     tab_giacen.values.put("giacen_pezordfor",
                             Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_pezordfor"),
                             row.getDouble("movmag_numpezzi"), 3, true));
                     tab_giacen.values.put("giacen_pezimpcli",
                             Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_pezimpcli"),
                             row.getDouble("movmag_numpezzi"), 3, true));
                  }
               }
            } else if (tabdoc.getInt("tabdoc_typedoc") == 1) {
               // For type-1 documents with causal subject type 0 and a lot, the row is turned into
               // an unload (flag 2) of stock and pieces, and its customer commitment is dropped.
               // This happens only when no other document row has fulfilled it.
               if (row.getInt("causmag_typesogg").equals(0)) { // solo causali con tipo soggetto 0
                  if (!row.getString("movmag_numlotto").isEmpty()) {
                     if (!this.riga_evasa(row.getString("movmag_code"), row.getDateDB("movmag_date"), row.getInt("movmag_num"),
                             row.getString("movmag_group"), row.getInt("movmag_riga"))) { // NON e' evaso con altre righe documenti
                        flag_giacatt = 2; // Scarica !
                        flag_giacpezatt = 2; // Scarica !
                        flag_impcli = 0;
                     } // Altrimenti non fa niente(non impegna e non scarica)
                  }
               }
            } else if (tabdoc.getInt("tabdoc_typedoc") == 9) {
               // Type-9 documents always move stock and pieces with flag 1, overriding the causal.
               flag_giacatt = 1;
               flag_giacpezatt = 1;
            }
            tabdoc.close();
         }
         //
         if (trovato == -1) {
            // This runs only the first time a product/depot is seen. The window runs from one
            // month before the period start up to the start, with both ends excluded. For example,
            // a start of 2020-03-01 scans dates after 2020-02-01 and before 2020-03-01.
            Calendar dtiniz = Globs.chartocalendar(txt_vett.get("perdateiniz").getDateDB());
            dtiniz.add(Calendar.MONTH, -1); // faccio un mese
            String queryorders = "SELECT * FROM movmag LEFT JOIN causmag ON movmag_codemov = causmag_code WHERE movmag_date > ?"
                    + " AND " + "movmag_date" + " < ?"
                    + " AND " + "movmag_codepro" + " = ?"
                    + " AND " + "causmag_qtaimpcli" + " = " + 1;
            try (PreparedStatement ps_orders = conn.prepareStatement(queryorders)) {
               ps_orders.setString(1, Globs.calendartochar(dtiniz, Globs.DATE_DBS, Globs.TYPE_DATE));
               ps_orders.setString(2, txt_vett.get("perdateiniz").getDateDB());
               ps_orders.setString(3, row.getString("movmag_codepro"));
               ResultSet rs_orders = ps_orders.executeQuery();
               while (rs_orders.next()){
                  // Orders with a lot that no other row has fulfilled reduce stock with flag 2.
                  // Orders without a lot add to the customer-committed quantity and pieces
                  // instead.
                  if (!rs_orders.getString("movmag_numlotto").isEmpty()) {
                     if (!this.riga_evasa(rs_orders.getString("movmag_code"), rs_orders.getString("movmag_date"), rs_orders.getInt("movmag_num"),
                             rs_orders.getString("movmag_group"), rs_orders.getInt("movmag_riga"))) { // NON e' evaso con altre righe documenti
                        tab_giacen.values.put("giacen_giacatt",
                                Gest_Mag.calcola_giacenza(2, tab_giacen.values.getDouble("giacen_giacatt"),
                                rs_orders.getDouble("movmag_quantita"), 3, inverso));
                        tab_giacen.values.put("giacen_giacpezatt",
                                Gest_Mag.calcola_giacenza(2, tab_giacen.values.getDouble("giacen_giacpezatt"),
                                rs_orders.getDouble("movmag_numpezzi"), 3, inverso));
                     } // Altrimenti non fa niente(non impegna e non scarica)
                  } else { // ordine senza lotto
                     tab_giacen.values.put("giacen_qtaimpcli",
                             Gest_Mag.calcola_giacenza(rs_orders.getInt("causmag_qtaimpcli"), tab_giacen.values.getDouble("giacen_qtaimpcli"),
                             rs_orders.getDouble("movmag_quantita"), 3, inverso));
                     tab_giacen.values.put("giacen_pezimpcli",
                             Gest_Mag.calcola_giacenza(rs_orders.getInt("causmag_qtaimpcli"), tab_giacen.values.getDouble("giacen_pezimpcli"),
                             rs_orders.getDouble("movmag_numpezzi"), 3, inverso));
                  }
               }
               rs_orders.close();
            }
         }
         //
         if (!inverso) {
            // causmag_ultdtcar 3 stores the raw registration date, and 4 stores Globs.DEF_DATE.
            // Any other value stores the movement date converted to DATE_DBS.
            if (row.getInt("causmag_ultdtcar").equals(3)) {
               tab_giacen.values.put("giacen_ultdtcar", row.getDateDB("movmag_date")); // in caso prende la data di registrazione
            } else if (row.getInt("causmag_ultdtcar").equals(4)) {
               tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE); // non registra
            } else { // Prende la data del documento
               tab_giacen.values.put("giacen_ultdtcar",
                       Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
            }
            if (row.getInt("causmag_ultdtscar").equals(3)) {
               tab_giacen.values.put("giacen_ultdtscar", row.getDateDB("movmag_date")); // in caso prende la data di registrazione
            } else if (row.getInt("causmag_ultdtscar").equals(4)) {
               tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE); // non registra
            } else { // Prende la data del documento
               tab_giacen.values.put("giacen_ultdtscar",
                       Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
            }
         } else {
             // Se invertito sicuramente non è manuale e quindi mette uguali comunque     
             tab_giacen.values.put("giacen_ultdtcar",
                     Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));
             tab_giacen.values.put("giacen_ultdtscar",
                     Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, row.getDateDB("movmag_date")));  
         }
         //
         Double movmag_preznettsco = Globs.DEF_DOUBLE;
         if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_qta.equals(Globs.DEF_DOUBLE)) // calcola il prezzo netto unitario
         {
            // This is the net unit price rounded to 6 decimals, e.g. imponettiva 100 over quantity
            // 8 gives 12.5. It is computed only when neither value equals Globs.DEF_DOUBLE,
            // otherwise it stays at DEF_DOUBLE.
            movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva / movmag_qta, 6);
         }
         //
         tab_giacen.values.put("giacen_giaciniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"), tab_giacen.values.getDouble("giacen_giaciniz"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_giacatt",
                 Gest_Mag.calcola_giacenza(flag_giacatt, tab_giacen.values.getDouble("giacen_giacatt"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_giacpeziniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"), tab_giacen.values.getDouble("giacen_giacpeziniz"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_giacpezatt",
                 Gest_Mag.calcola_giacenza(flag_giacpezatt, tab_giacen.values.getDouble("giacen_giacpezatt"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_costoiniz",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"), tab_giacen.values.getDouble("giacen_costoiniz"), movmag_preznettsco, 6, inverso));
         tab_giacen.values.put("giacen_qtaordfor",
                 Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_qtaordfor"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_qtaimpcli",
                 Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_qtaimpcli"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_pezordfor",
                 Gest_Mag.calcola_giacenza(flag_ordfor, tab_giacen.values.getDouble("giacen_pezordfor"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_pezimpcli",
                 Gest_Mag.calcola_giacenza(flag_impcli, tab_giacen.values.getDouble("giacen_pezimpcli"), movmag_pez, 3, inverso));
         tab_giacen.values.put("giacen_qtaacq",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"), tab_giacen.values.getDouble("giacen_qtaacq"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valacq",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"), tab_giacen.values.getDouble("giacen_valacq"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaven",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"), tab_giacen.values.getDouble("giacen_qtaven"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valven",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"), tab_giacen.values.getDouble("giacen_valven"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaresifor",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"), tab_giacen.values.getDouble("giacen_qtaresifor"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valresifor",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"), tab_giacen.values.getDouble("giacen_valresifor"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaresicli",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"), tab_giacen.values.getDouble("giacen_qtaresicli"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valresicli",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"), tab_giacen.values.getDouble("giacen_valresicli"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtainprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"), tab_giacen.values.getDouble("giacen_qtainprod"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valinprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"), tab_giacen.values.getDouble("giacen_valinprod"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtadaprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"), tab_giacen.values.getDouble("giacen_qtadaprod"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valdaprod",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"), tab_giacen.values.getDouble("giacen_valdaprod"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtacali",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"), tab_giacen.values.getDouble("giacen_qtacali"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valcali",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"), tab_giacen.values.getDouble("giacen_valcali"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtaaumen",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"), tab_giacen.values.getDouble("giacen_qtaaumen"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valaumen",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"), tab_giacen.values.getDouble("giacen_valaumen"), movmag_imponettiva, 3, inverso));
         tab_giacen.values.put("giacen_qtascarti",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"), tab_giacen.values.getDouble("giacen_qtascarti"), movmag_qta, 3, inverso));
         tab_giacen.values.put("giacen_valscarti",
                 Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"), tab_giacen.values.getDouble("giacen_valscarti"), movmag_imponettiva, 3, inverso));
         //
         if (trovato == -1) {
            // Only a new entry is appended, because a found entry was already updated in place.
            vett.add(tab_giacen.values);
         }
      } catch (SQLException e) {
         Globs.gest_errore(context, e, true, false);
         ret = false;
      }
      return ret;
   }

   private boolean riga_evasa(String code, String date, int num, String group, int riga) throws SQLException {
      // A row counts as fulfilled when at least one movmag row refers back to it by code, date,
      // number, group and line and has movmag_statusorder above 1. The FORCE INDEX ties the query
      // to the movmag_riforder index.
      String queryevas = "SELECT movmag_code FROM movmag FORCE INDEX (movmag_riforder) WHERE movmag_codedocorder = ?"
              + " AND " + "movmag_dtdocorder" + " = ?"
              + " AND " + "movmag_numdocorder" + " = ?"
              + " AND " + "movmag_groupdocorder" + " = ?"
              + " AND " + "movmag_rigadocorder" + " = ?"
              + " AND " + "movmag_statusorder" + " > " + 1;
      try (PreparedStatement ps = conn.prepareStatement(queryevas)) {
         ps.setString(1, code);
         ps.setString(2, date);
         ps.setInt(3, num);
         ps.setString(4, group);
         ps.setInt(5, riga);
         try (ResultSet rs = ps.executeQuery()) {
            return rs.next();
         }
      }
   }

}
