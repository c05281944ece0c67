package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2600 extends Application {

  public Connection conn = null;
  
  private String currdate = null;

  private MyTableInput tablerifprez = null;
  private MyTableInput tableinput = null;
  private MyTableInputModel tableinput_model = null;

  private boolean scrivi_listin_vett(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, MyHashMap orig_values) {
    boolean ret = true;
    try {
      String codepro = Globs.DEF_STRING;
      Double prezlis = Globs.DEF_DOUBLE;
      Double sconlis1 = Globs.DEF_DOUBLE;
      Double sconlis2 = Globs.DEF_DOUBLE;
      Double sconlis3 = Globs.DEF_DOUBLE;
      Double sconlis4 = Globs.DEF_DOUBLE;
      String datevig_lis = currdate;
      // The start date entered by the user; it decides whether new values are written as current
      // or future ones.
      String datevig_app = txt_vett.get("datevig").getDateDB();
      // se la data di vigore non e' impostata uso la data corrente
      if (Globs.checkNullEmptyDate(datevig_app)) {
        datevig_app = currdate;
      }
      // Selections 0 and 4 read a price list row, 1 product records with no price, 2 stock rows
      // priced through getValUnit, 3 stock movements with their own discounts.
      if ((cmb_vett.get("tipostampa").getSelectedIndex()==0) || 
          (cmb_vett.get("tipostampa").getSelectedIndex()==4)) {
        codepro = orig_values.getString("listin_pro");
        if (!Globs.checkNullEmptyDate(orig_values.getDateDB("listin_dtvig"))) {
          datevig_lis = orig_values.getDateDB("listin_dtvig");
        }
        // The future price replaces the current one only when its start date is today or earlier
        // and a future price is actually set; otherwise the current price and discounts are taken.
        if ((currdate.compareTo(datevig_lis)>=0) && (!orig_values.getDouble("listin_prezfut").equals(Globs.DEF_DOUBLE))) {
          prezlis = orig_values.getDouble("listin_prezfut");
          sconlis1 = orig_values.getDouble("listin_scontofut_1");
          sconlis2 = orig_values.getDouble("listin_scontofut_2");
          sconlis3 = orig_values.getDouble("listin_scontofut_3");
          sconlis4 = orig_values.getDouble("listin_scontofut_4");
        } else {
          prezlis = orig_values.getDouble("listin_prezatt");
          sconlis1 = orig_values.getDouble("listin_scontoatt_1");
          sconlis2 = orig_values.getDouble("listin_scontoatt_2");
          sconlis3 = orig_values.getDouble("listin_scontoatt_3");
          sconlis4 = orig_values.getDouble("listin_scontoatt_4");
        }
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
        codepro = orig_values.getString("anapro_code");
        prezlis = Globs.DEF_DOUBLE;
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
        codepro = orig_values.getString("giacen_codepro");
        prezlis = this.getValUnit(orig_values);
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
        codepro = orig_values.getString("movmag_codepro");
        if (chk_vett.get("listin_lordiva").isSelected()) {
          prezlis = orig_values.getDouble("movmag_prezlordiva");
        } else {
          prezlis = orig_values.getDouble("movmag_preznettiva");
        }  
        sconlis1 = orig_values.getDouble("movmag_sconto_1");
        sconlis2 = orig_values.getDouble("movmag_sconto_2");
        sconlis3 = orig_values.getDouble("movmag_sconto_3");
        sconlis4 = orig_values.getDouble("movmag_sconto_4");
      }

      tab_listin.values = new MyHashMap();
      tab_listin.where = new MyHashMap();

      tab_listin.where.put("listin_code", txt_vett.get("listinnew_code").getText());
      tab_listin.where.put("listin_type", cmb_vett.get("listinnew_type").getSelectedIndex());
      if (cmb_vett.get("listinnew_type").getSelectedIndex()==0) {
        tab_listin.where.put("listin_clifor", Globs.DEF_INT);
      } else {
        tab_listin.where.put("listin_clifor", txt_vett.get("listinnew_clifor").getInt());
      }
      tab_listin.where.put("listin_pro", codepro);

      int trovato = -1;
      // A row counts as found only when every key in the where map (code, type, clifor, product)
      // equals the stored value; a vett row lacking one of these keys would throw here and end in
      // the catch, returning false.
      for (int xvett=0; xvett < vett.size(); xvett++ ) {
        boolean check_equals = true;
        for (Map.Entry<String, Object> entry : tab_listin.where.entrySet()) {
          if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue())) {
            check_equals = false;
            break;   
          }
        }
        if (check_equals) {
          trovato = xvett;
          break;
        }
      }


      // gestione iva
      if ((cmb_vett.get("gestiva").getSelectedIndex()>0) && 
          (orig_values.containsKey("tabiva_percaliq")) && 
          (!Globs.checkNullZero(orig_values.getDouble("tabiva_percaliq")))) {
        if (cmb_vett.get("gestiva").getSelectedIndex()==1) {
          // Mode 1 adds VAT to the price, e.g. 100 at 22 gives 122; mode 2 takes VAT out through
          // scorporo. A zero or missing rate leaves the price as it is.
          prezlis = prezlis + ((prezlis * orig_values.getDouble("tabiva_percaliq"))/100);
        } else if (cmb_vett.get("gestiva").getSelectedIndex()==2) {
          prezlis = GlobsBase.scorporo(prezlis, orig_values.getDouble("tabiva_percaliq"));
        }
      }

      // gestione prezzo
      if ((cmb_vett.get("modprezz").getSelectedIndex()>0) && (!txt_vett.get("modprezz").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modprezz").getSelectedIndex()==1) {
          // Mode 1 adds a percentage, e.g. 100 with 10 gives 110; mode 2 adds a fixed amount, mode
          // 4 replaces the price.
          prezlis = prezlis + ((prezlis * txt_vett.get("modprezz").getDouble())/100);
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==2) {
          prezlis = prezlis + txt_vett.get("modprezz").getDouble();
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==3) {
          // Mode 3 divides the price by the entered value, e.g. 120 with 1.2 gives 100; the value
          // is never zero here because the default value skips the whole block.
          prezlis = prezlis / txt_vett.get("modprezz").getDouble();
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==4) {
          prezlis = txt_vett.get("modprezz").getDouble();
        }
      }
      // gestione sconto 1
      if ((cmb_vett.get("modsc1").getSelectedIndex()>0) && (!txt_vett.get("modsc1").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc1").getSelectedIndex()==1) {
          sconlis1 = sconlis1 + ((sconlis1 * txt_vett.get("modsc1").getDouble())/100);
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==2) {
          sconlis1 = sconlis1 + txt_vett.get("modsc1").getDouble();
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==3) {
          sconlis1 = sconlis1 / txt_vett.get("modsc1").getDouble();
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==4) {
          sconlis1 = txt_vett.get("modsc1").getDouble();
        }
        // Discounts are always kept at two decimals after any change, whatever the price rounding
        // is.
        sconlis1 = Globs.DoubleRound(sconlis1, 2);
      }
      // gestione sconto 2
      if ((cmb_vett.get("modsc2").getSelectedIndex()>0) && (!txt_vett.get("modsc2").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc2").getSelectedIndex()==1) {
          sconlis2 = sconlis2 + ((sconlis2 * txt_vett.get("modsc2").getDouble())/100);
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==2) {
          sconlis2 = sconlis2 + txt_vett.get("modsc2").getDouble();
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==3) {
          sconlis2 = sconlis2 / txt_vett.get("modsc2").getDouble();
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==4) {
          sconlis2 = txt_vett.get("modsc2").getDouble();
        }
        sconlis2 = Globs.DoubleRound(sconlis2, 2);
      }
      // gestione sconto 3
      if ((cmb_vett.get("modsc3").getSelectedIndex()>0) && (!txt_vett.get("modsc3").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc3").getSelectedIndex()==1) {
          sconlis3 = sconlis3 + ((sconlis3 * txt_vett.get("modsc3").getDouble())/100);
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==2) {
          sconlis3 = sconlis3 + txt_vett.get("modsc3").getDouble();
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==3) {
          sconlis3 = sconlis3 / txt_vett.get("modsc3").getDouble();
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==4) {
          sconlis3 = txt_vett.get("modsc3").getDouble();
        }
        sconlis3 = Globs.DoubleRound(sconlis3, 2);
      }
      // gestione sconto 4
      if ((cmb_vett.get("modsc4").getSelectedIndex()>0) && (!txt_vett.get("modsc4").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc4").getSelectedIndex()==1) {
          sconlis4 = sconlis4 + ((sconlis4 * txt_vett.get("modsc4").getDouble())/100);
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==2) {
          sconlis4 = sconlis4 + txt_vett.get("modsc4").getDouble();
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==3) {
          sconlis4 = sconlis4 / txt_vett.get("modsc4").getDouble();
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==4) {
          sconlis4 = txt_vett.get("modsc4").getDouble();
        }
        sconlis4 = Globs.DoubleRound(sconlis4, 2);
      }

      // For document lines with prices net of discount, the discounts are applied in chain, each
      // on the result of the one before: 100 with 10 and 5 gives 90 and then 85.5, not 85.
      if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
        if (!sconlis1.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis1)/100);
        }  
        if (!sconlis2.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis2)/100);
        }    
        if (!sconlis3.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis3)/100);
        }    
        if (!sconlis4.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis4)/100);
        }    
      }

      // arrotondamento
      if (!txt_vett.get("listin_arrotond").getInt().equals(10)) {
        prezlis = Globs.DoubleRound(prezlis, txt_vett.get("listin_arrotond").getInt());
      }


        /*
         * se la data di vigore impostata e' successiva a quella del listino
         *   scrivo i nuovi valori come futuri e mantengo gli attuali del listino
         * altrimenti
         *   scrivo i nuovi valori come attuali e mantengo i futuri del listino
         */    
        if (trovato == -1) {
          // leggo la riga di listino gia' presente
          MyHashMap dest_values = DatabaseActions.getMyHashMapFromRS(tab_listin.select());
          tab_listin.values = this.initListinRow(tab_listin.values, orig_values, dest_values);
          tab_listin.values.put("listin_code", txt_vett.get("listinnew_code").getText());
          tab_listin.values.put("listin_type", cmb_vett.get("listinnew_type").getSelectedIndex());
          if (cmb_vett.get("listinnew_type").getSelectedIndex()==0) {
            tab_listin.values.put("listin_clifor", Globs.DEF_INT);
          } else {
            tab_listin.values.put("listin_clifor", txt_vett.get("listinnew_clifor").getInt());
          }
          tab_listin.values.put("listin_pro", codepro);
          tab_listin.values.put("listin_descript", txt_vett.get("listinnew_desc").getText());
          tab_listin.values.put("listin_arrotond", txt_vett.get("listin_arrotond").getInt());
          tab_listin.values.put("listin_valuta", txt_vett.get("listin_valuta").getText());
          tab_listin.values.put("listin_lordiva", chk_vett.get("listin_lordiva").isSelected());
          tab_listin.values.put("listin_storico", chk_vett.get("listin_storico").isSelected());
          // Dates are compared as strings, so both must be in the same database date format for
          // the order to hold; with equal dates the new values become the current ones, not the
          // future ones.
          if (datevig_app.compareTo(datevig_lis) > 0) {
            // For a copy from another price list only the columns chosen in the table are written;
            // the others keep what initListinRow took from the destination row.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
              if (tableinput_model.isColumnSelected("listin_prezfut")) {
                tab_listin.values.put("listin_prezfut", prezlis);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_1")) {
                tab_listin.values.put("listin_scontofut_1", sconlis1);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_2")) {
                tab_listin.values.put("listin_scontofut_2", sconlis2);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_3")) {
                tab_listin.values.put("listin_scontofut_3", sconlis3);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_4")) {
                tab_listin.values.put("listin_scontofut_4", sconlis4);
              }
              if (tableinput_model.isColumnSelected("listin_ricarfut")) { 
                if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                  tab_listin.values.put("listin_ricarfut", txt_vett.get("ricarico").getDouble());
                }  
              }
              if (tableinput_model.isColumnSelected("listin_dtvig")) {
                tab_listin.values.put("listin_dtvig", datevig_app);
              }
            } else {
              tab_listin.values.put("listin_prezfut", prezlis);
              tab_listin.values.put("listin_scontofut_1", sconlis1);
              tab_listin.values.put("listin_scontofut_2", sconlis2);
              tab_listin.values.put("listin_scontofut_3", sconlis3);
              tab_listin.values.put("listin_scontofut_4", sconlis4);
              if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                tab_listin.values.put("listin_ricarfut", txt_vett.get("ricarico").getDouble());
              }  
              tab_listin.values.put("listin_dtvig", datevig_app);
              // In this case the discounts are already inside the price, so the stored discount
              // columns are cleared to avoid applying them twice.
              if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
                tab_listin.values.put("listin_scontofut_1", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_2", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_3", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_4", Globs.DEF_DOUBLE);
              }                
            }
            // The current values of the source row are kept, so a future update never overwrites
            // prices that are valid today.
            tab_listin.values.put("listin_prezatt", orig_values.getDouble("listin_prezatt"));
            tab_listin.values.put("listin_scontoatt_1", orig_values.getDouble("listin_scontoatt_1"));
            tab_listin.values.put("listin_scontoatt_2", orig_values.getDouble("listin_scontoatt_2"));
            tab_listin.values.put("listin_scontoatt_3", orig_values.getDouble("listin_scontoatt_3"));
            tab_listin.values.put("listin_scontoatt_4", orig_values.getDouble("listin_scontoatt_4"));
            if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) { 
              tab_listin.values.put("listin_ricaratt", orig_values.getDouble("listin_ricaratt"));
            }    
            tab_listin.values.put("listin_dtagg", orig_values.getDateDB("listin_dtagg"));            
          } else {
            // Here the future values of the source row are kept and the new values go into the
            // current columns.
            tab_listin.values.put("listin_prezfut", orig_values.getDouble("listin_prezfut"));
            tab_listin.values.put("listin_scontofut_1", orig_values.getDouble("listin_scontofut_1"));
            tab_listin.values.put("listin_scontofut_2", orig_values.getDouble("listin_scontofut_2"));
            tab_listin.values.put("listin_scontofut_3", orig_values.getDouble("listin_scontofut_3"));
            tab_listin.values.put("listin_scontofut_4", orig_values.getDouble("listin_scontofut_4"));
            if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
              tab_listin.values.put("listin_ricarfut", orig_values.getDouble("listin_ricarfut"));
            }    
            tab_listin.values.put("listin_dtvig", orig_values.getDateDB("listin_dtvig"));            
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
              if (tableinput_model.isColumnSelected("listin_prezatt")) {
                tab_listin.values.put("listin_prezatt", prezlis);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_1")) {
                tab_listin.values.put("listin_scontoatt_1", sconlis1);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_2")) {
                tab_listin.values.put("listin_scontoatt_2", sconlis2);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_3")) {
                tab_listin.values.put("listin_scontoatt_3", sconlis3);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_4")) {
                tab_listin.values.put("listin_scontoatt_4", sconlis4);
              }
              if (tableinput_model.isColumnSelected("listin_ricaratt")) {
                if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                  tab_listin.values.put("listin_ricaratt", txt_vett.get("ricarico").getDouble());
                }    
              }
              if (tableinput_model.isColumnSelected("listin_dtagg")) {
                tab_listin.values.put("listin_dtagg", datevig_app);
              }
            } else {
              tab_listin.values.put("listin_prezatt", prezlis);
              tab_listin.values.put("listin_scontoatt_1", sconlis1);
              tab_listin.values.put("listin_scontoatt_2", sconlis2);
              tab_listin.values.put("listin_scontoatt_3", sconlis3);
              tab_listin.values.put("listin_scontoatt_4", sconlis4);
              if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                tab_listin.values.put("listin_ricaratt", txt_vett.get("ricarico").getDouble());
              }    
              tab_listin.values.put("listin_dtagg", datevig_app);
              if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
                tab_listin.values.put("listin_scontoatt_1", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
              }   
            }
          }
          // The finished row is added to vett, so later source rows with the same key are seen as
          // already present.
          vett.add(tab_listin.values);     
          return ret;
        } else {
          vett.set(trovato, vett.get(trovato));
          return ret;
        }
     
    } catch (Exception e) {
      // Any error is shown to the user and the method returns false, so the caller can stop
      // processing.
      Globs.gest_errore(context, e, true, false);
      ret = false;
    }
    return ret;
  }

  /**
   * Builds the base row for a copy between price lists: each table column takes the source value
   * when selected, the destination value otherwise. For any other source type it returns an empty
   * row.
   */
  private MyHashMap initListinRow(MyHashMap row, MyHashMap orig_values,
      MyHashMap dest_values) {
    row = new MyHashMap();
    if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
      for (int numrow=0; numrow<tableinput.getRowCount(); numrow++) {
        MyHashMap col = tableinput_model.getRowAt(numrow);
        if (col == null) {
          continue;
        }
        // per le colonne selezionate uso i valori di origine, per le altre quelli del listino di destinazione
        MyHashMap temp_values = dest_values;
        if (col.getBoolean("column_sel")) {
          temp_values = orig_values;
        }
          // When no destination row exists, dest_values can be null and the unselected columns are
          // not put in the row at all.
          if (temp_values != null) {
            row.put(col.getString("tabtit_namecol"), temp_values.get(col.getString("tabtit_namecol")));
          }
      }
    } else {
      return row;
    }
    return row;
  }

  /**
   * Returns the unit value of a stock row following the selected price references in table order;
   * the first one giving a value other than the default wins. With a null row or no usable
   * reference it returns the default value.
   */
  private Double getValUnit(MyHashMap rowgiacen) {
    Double tmp_valunit = Globs.DEF_DOUBLE; 
    if (rowgiacen == null) {
      return tmp_valunit;
    }
    try {
      for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
        if (row.getBoolean("rifprez_sel")) {
          if (row.getInt("rifprez_idx").equals(0)) {
            tmp_valunit = rowgiacen.getDouble("giacen_ultprezacq");
          } else if (row.getInt("rifprez_idx").equals(1)) {
            tmp_valunit = rowgiacen.getDouble("giacen_ultprezven");
          } else if (row.getInt("rifprez_idx").equals(2)) {
            tmp_valunit = rowgiacen.getDouble("giacen_costoiniz");
          } else if (row.getInt("rifprez_idx").equals(3)) {
            // Average price is value divided by quantity, rounded to 6 decimals, e.g. 100 over 3
            // gives 33.333333; it is computed only when both are set, so a zero quantity is never
            // divided by.
            if ((!rowgiacen.getDouble("giacen_valacq").equals(Globs.DEF_DOUBLE)) && (!rowgiacen.getDouble("giacen_qtaacq").equals(Globs.DEF_DOUBLE))) {
              tmp_valunit = Globs.DoubleRound(rowgiacen.getDouble("giacen_valacq") / rowgiacen.getDouble("giacen_qtaacq"),6);
            }
          } else if (row.getInt("rifprez_idx").equals(4)) {
            if ((!rowgiacen.getDouble("giacen_valven").equals(Globs.DEF_DOUBLE)) && (!rowgiacen.getDouble("giacen_qtaven").equals(Globs.DEF_DOUBLE))) { 
              tmp_valunit = Globs.DoubleRound(rowgiacen.getDouble("giacen_valven") / rowgiacen.getDouble("giacen_qtaven"),6);
            }
          } else if ((row.getInt("rifprez_idx").equals(5)) || 
              (row.getInt("rifprez_idx").equals(6)) || 
              (row.getInt("rifprez_idx").equals(7)) || 
              (row.getInt("rifprez_idx").equals(8)) || 
              (row.getInt("rifprez_idx").equals(9))) {

            // References 5 to 9 read the current price of the product from the named price list,
            // with type 0 and no customer or supplier; an empty list code skips the reference.
            if (!row.getString("rifprez_codlis").isEmpty()) {
              ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, 
                                                   rowgiacen.getString("giacen_codepro"));
              if (listin != null) {
                tmp_valunit = listin.getDouble("listin_prezatt");
              }
            }
          }
        }  
        // il primo riferimento selezionato con un valore determina il prezzo
        if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
          return tmp_valunit;
        }  
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return tmp_valunit;
}
  
}
