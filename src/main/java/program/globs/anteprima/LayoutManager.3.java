package program.globs.anteprima;

import java.sql.Connection;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class LayoutManager extends JFrame {

  /**
   * This field holds the frame itself and is used as the parent of the message boxes and database
   * actions.
   */
  private JFrame context = this;                           // Riferimento a se stesso

  private Connection conn = null;                          // Connessione al database
  public Gest_Lancio gl = null;                            // Gestore lancio del programma (gest_lancio)
  
  private ArrayList<ArrayList<MyHashMap>> vett_print = null;        // Array per conservare i dati di stampa
  
  private String coordi_code = "";                              // Codice della stampa da gestire
  private String coordi_progr = "";                              // Progressivo della stampa da gestire
  
  // Salvataggio dati coordi
  public boolean salva_dati() {
    
    // Controllo se ho diritto di farlo
    if(gl != null && !gl.inserimento) {
      Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
        
    // ret holds the result of each step in turn: the delete, the inserts, then the date update. It
    // decides which message is shown and what the method returns.
    boolean ret = true;
    
    // Controllo autorizzazione
    int code = 0;
    try {code = Integer.valueOf(coordi_code);}
    catch (NumberFormatException e) {}
    // A code that is not numeric is left as 0, so it falls outside the reserved range 1-50. Within
    // that range only users whose group type is 0 may save.
    if(code >= 1 && code <= 50 && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
      Globs.mexbox(context, "Attenzione", "I codici layout da 1 a 50 sono riservati agli utenti supervisori!", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Apici raddoppiati per l'uso dentro le stringhe SQL
    String sql_code = coordi_code.replace("'", "''");
    String sql_progr = coordi_progr.replace("'", "''");

    // Cancellazione dati precedenti
    DatabaseActions tab_sel = new DatabaseActions(context, conn, "coordi", null);
    tab_sel.selectQuery("SELECT * FROM coordi WHERE coordi_code = '" + sql_code + "'" +
                        " AND " + "coordi_progr" + " = '" + sql_progr + "'" +
                        " AND " + "coordi_object" + " <> " + 0 +
                        " AND " + "coordi_type" + " <> " + 0);
    DatabaseActions tab_del = new DatabaseActions(context, conn, "coordi", null);
    // Existing rows for this code and progressive are deleted before the new ones are inserted.
    // Rows with coordi_object or coordi_type equal to 0 are kept, because the delete excludes
    // them. If the delete fails, the method returns before anything is inserted.
    ret = tab_del.insupddelQuery("DELETE FROM coordi WHERE coordi_code = '" + sql_code + "'" +
                                 " AND " + "coordi_progr" + " = '" + sql_progr + "'" +
                                 " AND " + "coordi_object" + " <> " + 0 +
                                 " AND " + "coordi_type" + " <> " + 0);
    if(!ret) return false;
    
    // Salvataggio parametri
    DatabaseActions tab = null;
    MyHashMap row_print = null;
    int num_print=0;

    tab = new DatabaseActions(context, conn, "coordi", null);
    // Commit is turned off around the insert loop and turned back on at line 172. The inserts go
    // through the same connection while commit is off.
    Database.setCommit(conn, false);
    for(int num_page=0; num_page < vett_print.size(); num_page++) {
      for(num_print=0; num_print < vett_print.get(num_page).size(); num_print++) {
        row_print = vett_print.get(num_page).get(num_print);

        // The first page saves every row. On later pages a row is saved only when its
        // coordi_pagenum differs from Globs.DEF_INT.
        if(num_page <= 0 || !row_print.getInt("coordi_pagenum").equals(Globs.DEF_INT)) {

          int posx = row_print.getInt("coordi_posx");
          int posy = row_print.getInt("coordi_posy");
          int lineendy = row_print.getInt("coordi_lineendy");
          int curvcenty = row_print.getInt("coordi_curvcenty");

          // Stored vertical positions drop a 10-unit offset when at least 10, so 25 becomes 15,
          // while 7 stays 7. The same rule applies to lineendy and curvcenty.
          if(posy >= 10) posy = posy - 10;
          if(lineendy >= 10) lineendy = lineendy - 10;
          if(curvcenty >= 10) curvcenty = curvcenty - 10;

          // Oggetti 5 e 6: la posizione verticale comprende l'altezza del rettangolo
          if(row_print.getInt("coordi_object").equals(5) || row_print.getInt("coordi_object").equals(6)) {

            // For objects 5 and 6, posy is moved down by the rectangle height. For example, posy
            // 40 with coordi_rettalt 30 gives 70.
            posy = posy + row_print.getInt("coordi_rettalt");

            // Tipi 4 e 5: si toglie il salto del corpo righe
            if(row_print.getInt("coordi_type").equals(4) || row_print.getInt("coordi_type").equals(5)) {
              // This runs after the height is added, so posy 70 with coordi_corporigsalto 12 is
              // stored as 58.
              posy = posy - row_print.getInt("coordi_corporigsalto");
            }
          }

          // Posizione verticale azzerata se il tipo non è 1 e non è assoluta
          if(!row_print.getInt("coordi_type").equals(1) && !row_print.getBoolean("coordi_posyabs")) {
            posy = 0;
            lineendy = 0;
          }

          // Riempio la riga
          tab.values = new MyHashMap();
          tab.values.put("coordi_code", coordi_code);
          tab.values.put("coordi_progr", coordi_progr);
          tab.values.put("coordi_numprog", row_print.getInt("coordi_numprog"));
          tab.values.put("coordi_object", row_print.getInt("coordi_object"));
          tab.values.put("coordi_type", row_print.getInt("coordi_type"));
          tab.values.put("coordi_disable", row_print.getBoolean("coordi_disable"));
          tab.values.put("coordi_param", row_print.getString("coordi_param"));
          tab.values.put("coordi_pagenum", row_print.getInt("coordi_pagenum"));
          tab.values.put("coordi_corporigagg", row_print.getInt("coordi_corporigagg"));
          tab.values.put("coordi_corporigsalto", row_print.getInt("coordi_corporigsalto"));
          tab.values.put("coordi_sheetname", row_print.getString("coordi_sheetname"));
          tab.values.put("coordi_charfirst", row_print.getInt("coordi_charfirst"));
          tab.values.put("coordi_charlen", row_print.getInt("coordi_charlen"));
          tab.values.put("coordi_charlenpt", row_print.getInt("coordi_charlenpt"));
          tab.values.put("coordi_charmode", row_print.getInt("coordi_charmode"));
          tab.values.put("coordi_charspace", row_print.getDouble("coordi_charspace"));
          tab.values.put("coordi_charscale", row_print.getInt("coordi_charscale"));
          tab.values.put("coordi_align", row_print.getInt("coordi_align"));
          tab.values.put("coordi_formato", row_print.getString("coordi_formato"));
          tab.values.put("coordi_zeronum", row_print.getBoolean("coordi_zeronum"));
          tab.values.put("coordi_excelcol", row_print.getInt("coordi_excelcol"));
          tab.values.put("coordi_excelrow", row_print.getInt("coordi_excelrow"));
          tab.values.put("coordi_posx", posx);
          tab.values.put("coordi_posy", posy);
          tab.values.put("coordi_posyabs", row_print.getBoolean("coordi_posyabs"));
          tab.values.put("coordi_levelobj", row_print.getInt("coordi_levelobj"));
          tab.values.put("coordi_printmode", row_print.getInt("coordi_printmode"));
          tab.values.put("coordi_colborder", row_print.getString("coordi_colborder"));
          tab.values.put("coordi_colbackgr", row_print.getString("coordi_colbackgr"));
          tab.values.put("coordi_pendim", row_print.getDouble("coordi_pendim"));
          tab.values.put("coordi_pentip", row_print.getInt("coordi_pentip"));
          tab.values.put("coordi_fontname", row_print.getString("coordi_fontname"));
          tab.values.put("coordi_fontdim", row_print.getInt("coordi_fontdim"));
          tab.values.put("coordi_fonttype", row_print.getInt("coordi_fonttype"));
          tab.values.put("coordi_rotazione", row_print.getInt("coordi_rotazione"));
          tab.values.put("coordi_rendering", row_print.getInt("coordi_rendering"));
          tab.values.put("coordi_lineendx", row_print.getInt("coordi_lineendx"));
          tab.values.put("coordi_lineendy", lineendy);
          tab.values.put("coordi_rettlar", row_print.getInt("coordi_rettlar"));
          tab.values.put("coordi_rettalt", row_print.getInt("coordi_rettalt"));
          tab.values.put("coordi_rettsmu", row_print.getInt("coordi_rettsmu"));
          tab.values.put("coordi_circlerag", row_print.getInt("coordi_circlerag"));
          tab.values.put("coordi_curvendx", row_print.getInt("coordi_curvendx"));
          tab.values.put("coordi_curvendy", row_print.getInt("coordi_curvendy"));
          tab.values.put("coordi_curvcentx", row_print.getInt("coordi_curvcentx"));
          tab.values.put("coordi_curvcenty", curvcenty);
          tab.values.put("coordi_image", row_print.getBytes("coordi_image"));
          tab.values.put("coordi_imagelar", row_print.getInt("coordi_imagelar"));
          tab.values.put("coordi_imagealt", row_print.getInt("coordi_imagealt"));
          tab.values.put("coordi_barcode", row_print.getBoolean("coordi_barcode"));
          tab.values.put("coordi_bartype", row_print.getInt("coordi_bartype"));
          tab.values.put("coordi_barlar", row_print.getInt("coordi_barlar"));
          tab.values.put("coordi_baralt", row_print.getInt("coordi_baralt"));
          tab.values.put("coordi_barbarlar", row_print.getDouble("coordi_barbarlar"));
          tab.values.put("coordi_barbaralt", row_print.getInt("coordi_barbaralt"));
          tab.values.put("coordi_barbarsep", row_print.getDouble("coordi_barbarsep"));
          tab.values.put("coordi_barposcode", row_print.getInt("coordi_barposcode"));
          tab.values.put("coordi_barextend", row_print.getBoolean("coordi_barextend"));
          tab.values.put("coordi_barsstext", row_print.getBoolean("coordi_barsstext"));
          // The where map of the same DatabaseActions object is filled again for each row with the
          // same keys. coordi_numprog sets each row apart within the code and progressive.
          tab.where.put("coordi_code", coordi_code);
          tab.where.put("coordi_progr", coordi_progr);
          tab.where.put("coordi_numprog", row_print.getInt("coordi_numprog"));
          ret = tab.insert(Globs.DB_ALL);
          // The first failed insert stops the inner loop. The outer loop still checks further
          // pages, and ret stays false for the final message.
          if(!ret) break;
        }
      }
    }

    Database.setCommit(conn, true);

    if(ret) {
      // Aggiorno la data dell'ultimo aggiornamento
      tab = new DatabaseActions(context, conn, "coordi", null);
      
      // Imposto la data in base al codice
      if(code >= 1 && code <= 50) {
        tab.values.put("coordi_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
      }
      else {
        tab.values.put("coordi_dtlastagg", Globs.DEF_DATE);
      }
      
      tab.where.put("coordi_code", coordi_code);
      tab.where.put("coordi_progr", coordi_progr);
      ret = tab.update();
    }

    if(!ret) {
      // The error message shows the numprog of the last row that was read, which is the failed
      // insert when one failed.
      Globs.mexbox(context, "Errore", "Errore salvataggio layout al progressivo " + row_print.getInt("coordi_numprog") + ".", JOptionPane.ERROR_MESSAGE);
    }
    else {
      Globs.mexbox(context, "Informazione", "Salvataggio layout eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
    }

    return ret;
  }
}
