package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;
import program.db.aziendali.Anapro;
import program.db.aziendali.Equival;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag0100 extends Application {

  public Connection conn = null;

  private MyTableInput table_corpo = null;
  private MyTableCorpoModel table_corpo_model = null;

  private MyLabel lbl_corpo_ubicazione = null;
  private MyLabel lbl_corpo_scortamin = null;
  private MyLabel lbl_corpo_lottoecon = null;

  private MyLabel lbl_corpo_giacatt = null;
  private MyLabel lbl_corpo_giacord = null;
  private MyLabel lbl_corpo_giacdis = null;
  private MyLabel lbl_corpo_giacimp = null;

  private Gest_Mag gestmag = null;

/**
 * Calcola la giacenza del prodotto richiesto
 */
  private boolean calcola_giacen(Integer numrow,boolean controllo) {
    
    // Every label is reset first, so an early return for an empty product or depot leaves no
    // figures from a previously selected row.
    lbl_corpo_ubicazione.setText("");
    lbl_corpo_scortamin.setText("0.00");
    lbl_corpo_lottoecon.setText("0.00");

    lbl_corpo_giacatt.setText("0.00");
    lbl_corpo_giacord.setText("0.00");
    lbl_corpo_giacimp.setText("0.00");
    lbl_corpo_giacdis.setText("0.00");

    ((TitledBorder) pnl_vett.get("pnl_corpo_giacen").getBorder()).setTitle("Giacenza");
    pnl_vett.get("pnl_corpo_giacen").repaint();
    
    boolean valid = true;

    if (table_corpo.getRowCount() > 0 && numrow >= 0) {
      // An index beyond the movement list is treated as nothing to check, not as an error.
      if (numrow >= gestmag.vett_movmag.size()) {
        return valid;
      }
      
      MyHashMap row = gestmag.vett_movmag.get(numrow);
      
      // The check needs both product and depot; without them the method returns true and the row
      // is not blocked.
      if (row.getString("movmag_codepro").isEmpty()) {
        return valid;
      }

      if (row.getString("movmag_codedep").isEmpty()) {
        return valid;
      }
      
      ResultSet anapro = null;
      ResultSet giacen = null;
      ResultSet gialot = null;

      try {

        Double giacen_giacatt = Globs.DEF_DOUBLE;
        Double giacen_giacord = Globs.DEF_DOUBLE;
        Double giacen_giacimp = Globs.DEF_DOUBLE;
        Double giacen_giacdis = Globs.DEF_DOUBLE;
        String giacen_ubicazione = Globs.DEF_STRING;
        Double giacen_scortamin = Globs.DEF_DOUBLE;
        Double giacen_lottoecon = Globs.DEF_DOUBLE;

        giacen = Giacen.findrecord(conn,row.getString("movmag_codepro"),
            row.getString("movmag_codedep"),
            row.getString("movmag_tabtaglia"),
            row.getString("movmag_tabcolore"));

        if (giacen != null) {
          giacen_giacatt = Globs.DoubleRound(giacen.getDouble("giacen_giacatt"), 2);
          giacen_giacord = Globs.DoubleRound(giacen.getDouble("giacen_qtaordfor"), 2);
          giacen_giacimp = Globs.DoubleRound(Math.abs(giacen.getDouble("giacen_qtaimpcli")), 2);
          // Available stock is on hand plus on order from suppliers minus committed to customers;
          // the committed quantity goes through Math.abs, so a negative stored value still lowers
          // it. Example: 10 + 5 - 3 = 12.
          giacen_giacdis = giacen_giacatt+giacen_giacord-giacen_giacimp;
          giacen_ubicazione = giacen.getString("giacen_ubicazione");
          giacen_scortamin = giacen.getDouble("giacen_scortamin");
          giacen_lottoecon = giacen.getDouble("giacen_lottoecon");
        }

        // Conversion only happens when both a warehouse unit code and a non-default factor are
        // set, which also keeps the divisions below from dividing by the default value.
        if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
          ((TitledBorder) pnl_vett.get("pnl_corpo_giacen").getBorder()).setTitle("Giacenza in "+row.getString("movmag_unitamis"));
          pnl_vett.get("pnl_corpo_giacen").repaint();
          // Stock is kept in the warehouse unit, so every figure is divided by the conversion
          // factor before display. Example: 24 pieces with a factor of 6 show as 4.00 in the row's
          // unit of measure.
          giacen_giacatt=Globs.DoubleRound(giacen_giacatt/row.getDouble("movmag_ummagrpc"),2);
          giacen_giacord=Globs.DoubleRound(giacen_giacord/row.getDouble("movmag_ummagrpc"),2);
          giacen_giacimp=Globs.DoubleRound(giacen_giacimp/row.getDouble("movmag_ummagrpc"),2);
          giacen_giacdis=Globs.DoubleRound(giacen_giacdis/row.getDouble("movmag_ummagrpc"),2);
          giacen_scortamin=Globs.DoubleRound(giacen_scortamin/row.getDouble("movmag_ummagrpc"),2);
          giacen_lottoecon=Globs.DoubleRound(giacen_lottoecon/row.getDouble("movmag_ummagrpc"),2);
        } else if (!row.getString("movmag_unitamis").isEmpty()) {
          ((TitledBorder) pnl_vett.get("pnl_corpo_giacen").getBorder()).setTitle("Giacenza in "+row.getString("movmag_unitamis"));
          pnl_vett.get("pnl_corpo_giacen").repaint();
        }
        
        lbl_corpo_giacatt.setText(Globs.convDouble(giacen_giacatt,"###,##0.00",false));
        lbl_corpo_giacord.setText(Globs.convDouble(giacen_giacord,"###,##0.00",false));
        lbl_corpo_giacimp.setText(Globs.convDouble(giacen_giacimp,"###,##0.00",false));
        lbl_corpo_giacdis.setText(Globs.convDouble(giacen_giacdis,"###,##0.00",false));

        lbl_corpo_ubicazione.setText(giacen_ubicazione);
        lbl_corpo_scortamin.setText(Globs.convDouble(giacen_scortamin,"###,##0.00",false));
        lbl_corpo_lottoecon.setText(Globs.convDouble(giacen_lottoecon,"###,##0.00",false));
        
        anapro = Anapro.findrecord(conn, row.getString("movmag_codepro"));
        
        // Products flagged anapro_giacen skip every availability and reorder-level warning,
        // whatever the caller asked for.
        if (anapro != null && anapro.getBoolean("anapro_giacen")) {
          controllo = false;
        }
        
        // Checks apply only to causes with movement type 2 and to rows not already marked OLDROW,
        // so rows loaded unchanged are not checked again.
        if (controllo && gestmag.causmag.getInt("causmag_typemov").equals(2) && !row.getBoolean("OLDROW")) {

          Double movmag_qtamag = row.getDouble("movmag_quantita");
          
          if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
            // The check runs the other way: the row quantity is multiplied into the warehouse unit
            // so it can be compared with the raw lot or stock figures. Example: 3 boxes with a
            // factor of 6 give 18.
            movmag_qtamag = Globs.DoubleRound(row.getDouble("movmag_quantita")*row.getDouble("movmag_ummagrpc"),7);
          }
          
          // Lot-level stock is checked only when pardoc_abilnumlotto is 0 and the row has a lot
          // number; every other case falls through to the product and depot check.
          if (gestmag.pardoc.getInt("pardoc_abilnumlotto").equals(0) && !row.getString("movmag_numlotto").isEmpty()) {
            
            Double gialot_giacatt = Globs.DEF_DOUBLE;

            gialot = Gialot.findrecord(conn, row.getString("movmag_codepro"),
                row.getString("movmag_codedep"),row.getString("movmag_numlotto"));
                
            if (gialot != null) {
              gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"),3);
            }

            // A pardoc_checkgiacen of 0 turns off all availability warnings. Any other value warns
            // and marks the row invalid, but only 3 and 4 also offer the equivalent-article
            // search.
            if (!gestmag.pardoc.getInt("pardoc_checkgiacen").equals(0)) {
              if (gialot_giacatt.compareTo(Globs.DEF_DOUBLE)<=0) {
                Globs.mexbox(context, "Giacenza Lotti", "Articolo "+row.getString("movmag_codepro")+" del lotto "+
                  row.getString("movmag_numlotto")+" non disponibile nel deposito "+row.getString("movmag_codedep")+"!",JOptionPane.WARNING_MESSAGE);
                valid = false;
              } else {
                Double tmp_diff = gialot_giacatt-movmag_qtamag;
                // The lot figure and movmag_qtamag are both in the warehouse unit here, so the
                // comparison is consistent even when the row uses another unit.
                if (tmp_diff.compareTo(Globs.DEF_DOUBLE)<0) {
                  String mex = "Quantità del lotto "+row.getString("movmag_numlotto")+" non disponibile nel deposito "+row.getString("movmag_codedep")+"!\n\n"+
                               "Giacenza attuale: "+gialot_giacatt;
                  if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
                    mex = mex.concat(" "+row.getString("movmag_ummagcod")+"\n"+
                           "Equivalente a "+Globs.DoubleRound(gialot_giacatt/row.getDouble("movmag_ummagrpc"),7)+" "+row.getString("movmag_unitamis")); 
                  }
                  Globs.mexbox(context, "Giacenza Lotti", mex,JOptionPane.WARNING_MESSAGE);
                  valid = false;                
                }
              }
              
              if (gialot_giacatt.compareTo(Globs.DEF_DOUBLE)<=0 && (gestmag.pardoc.getInt("pardoc_checkgiacen").equals(3) || gestmag.pardoc.getInt("pardoc_checkgiacen").equals(4))) {
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Si vuole cercare un articolo equivalente?", 1, 0, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                  // Declining the search returns false at once, so the row stays invalid and the
                  // reorder-level check below is skipped.
                  return false;
                }
                
                ListParams lp = new ListParams("equival");
                
                lp.LARGCOLS = new Integer[]{150, 300, 150, 300, 100};
                lp.NAME_COLS = new String[] {"Codice Prodotto","Descrizione Prodotto","Codice Equivalente","Descrizione Prodotto Equivalente", "Giacenza"};
                lp.DB_COLS = new String[] {"equival_code","descpro","equival_codequival","descequiv","gialot_giacatt"};                                

                // Single quotes in the depot and product codes are doubled before they are spliced
                // into the SQL literal. The CASE picks whichever side of the equivalence pair is
                // not the current product, so the join always reads stock for the other article.
                lp.JOIN = " LEFT JOIN anapro AS pro1 ON equival_code = pro1.anapro_code LEFT JOIN anapro AS pro2 ON equival_codequival = pro2.anapro_code "
                        + "LEFT JOIN gialot AS giacenza ON gialot_codedep = '"+row.getString("movmag_codedep").replace("'", "''")+"' AND gialot_codepro = (CASE WHEN pro1.anapro_code = '"+row.getString("movmag_codepro").replace("'", "''")+"'"
                        + " THEN pro2.anapro_code ELSE pro1.anapro_code END)";
                // Only equivalents with positive lot stock in the same depot are listed, rounded
                // to 3 decimals to match the rounding of gialot_giacatt above.
                lp.WHERE = " @AND ROUND(gialot_giacatt, 3) > 0";
                lp.QUERY_COLS = "*, pro1.anapro_descript AS descpro, pro2.anapro_descript AS descequiv";
                
                lp.ORDERBY = " ORDER BY equival_code,equival_codequival";
                              
                HashMap<String,String> valoresel = Equival.lista(conn, gl.applic, "Articoli Equivalenti",row.getString("movmag_codepro"), lp);
                if (valoresel.size() != 0) {
                  String codequival = valoresel.get("equival_codequival");
                  // An equivalence can be stored in either direction, so when the chosen
                  // "equivalent" is the current product the other code is taken instead.
                  if (codequival.equals(row.getString("movmag_codepro"))) {
                    codequival = valoresel.get("equival_code");
                  }
                  if (!Globs.checkNullEmpty(codequival)) {
                    // A new row is inserted for the equivalent and the current one is still
                    // reported invalid. If the code is empty, the focus moves back to the
                    // description cell.
                    table_corpo_model.addRow(false,numrow,0,codequival);
                    valid = false;
                  } else {
                    table_corpo_model.setSelectedCell(numrow, table_corpo_model.getColIndexVis("movmag_descpro"),true);
                  }
                }
              }
            }
          } else {

            String strmex = Globs.DEF_STRING;
            String strtagcol = Globs.DEF_STRING;
            // Size and colour lines are built only when present, and they are appended to each
            // product message so variants can be told apart.
            if (!row.getString("movmag_tabtaglia").isEmpty() || !row.getString("movmag_tabcolore").isEmpty()) {
              if (!row.getString("movmag_tabtaglia").isEmpty()) {
                strtagcol = strtagcol.concat("\nTaglia: "+row.getString("movmag_tabtaglia"));
              }
              
              if (!row.getString("movmag_tabcolore").isEmpty()) {
                strtagcol = strtagcol.concat("\nColore: "+row.getString("movmag_tabcolore"));
              }
            }

            if (!gestmag.pardoc.getInt("pardoc_checkgiacen").equals(0)) {

              // Zero or negative stock counts as not available at all. Stock that is positive but
              // below the requested quantity gives a different message.
              if (giacen_giacatt.compareTo(Globs.DEF_DOUBLE)<=0) {
                strmex = "Articolo: "+row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro")+strtagcol+
                          "\nnon disponibile nel deposito "+row.getString("movmag_codedep")+"!";
                Globs.mexbox(context, "Giacenza Prodotti", strmex,JOptionPane.WARNING_MESSAGE);
                valid = false;
              } else {
                Double tmp_diff = giacen_giacatt-movmag_qtamag;
                if (tmp_diff.compareTo(Globs.DEF_DOUBLE)<0) {
                  strmex = "Articolo: "+row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro")+strtagcol+
                         "\n\nQuantità non disponibile nel deposito "+row.getString("movmag_codedep")+"!"+
                         "\n\nGiacenza attuale: "+giacen_giacatt;
                  if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
                    strmex = strmex.concat(" "+row.getString("movmag_ummagcod")+"\n"+
                                 "Equivalente a "+Globs.DoubleRound(giacen_giacatt/row.getDouble("movmag_ummagrpc"),7)+" "+row.getString("movmag_unitamis")); 
                  }
                  Globs.mexbox(context, "Giacenza Prodotti", strmex,JOptionPane.WARNING_MESSAGE);
                  valid = false;
                }
              }
              
              if (giacen_giacatt.compareTo(Globs.DEF_DOUBLE)<=0 && (gestmag.pardoc.getInt("pardoc_checkgiacen").equals(3) || gestmag.pardoc.getInt("pardoc_checkgiacen").equals(4))) {
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Si vuole cercare un articolo equivalente?", 1, 0, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                  return false;
                }
                
                ListParams lp = new ListParams("equival");
                
                lp.LARGCOLS = new Integer[]{150, 300, 150, 300, 100};
                lp.NAME_COLS = new String[] {"Codice Prodotto","Descrizione Prodotto","Codice Equivalente","Descrizione Prodotto Equivalente", "Giacenza"};
                lp.DB_COLS = new String[] {"equival_code","descpro","equival_codequival","descequiv","giacen_giacatt"};                                

                // This mirrors the lot search but joins giacen, and the positive-stock filter is
                // applied without rounding.
                lp.JOIN = " LEFT JOIN anapro AS pro1 ON equival_code = pro1.anapro_code LEFT JOIN anapro AS pro2 ON equival_codequival = pro2.anapro_code "
                        + "LEFT JOIN giacen AS giacenza ON giacen_codedep = '"+row.getString("movmag_codedep").replace("'", "''")+"' AND giacen_codepro = (CASE WHEN pro1.anapro_code = '"+row.getString("movmag_codepro").replace("'", "''")+"'"
                        + " THEN pro2.anapro_code ELSE pro1.anapro_code END)";
                lp.WHERE = " @AND giacen_giacatt > 0";
                lp.QUERY_COLS = "*, pro1.anapro_descript AS descpro, pro2.anapro_descript AS descequiv";
                
                lp.ORDERBY = " ORDER BY equival_code,equival_codequival";
                              
                HashMap<String,String> valoresel = Equival.lista(conn, gl.applic, "Articoli Equivalenti",row.getString("movmag_codepro"), lp);
                if (valoresel.size() != 0) {
                  String codequival = valoresel.get("equival_codequival");
                  if (codequival.equals(row.getString("movmag_codepro"))) {
                    codequival = valoresel.get("equival_code");
                  }
                  if (!Globs.checkNullEmpty(codequival)) {
                    table_corpo_model.addRow(false,numrow,0,codequival);
                    valid = false;
                  } else {
                    table_corpo_model.setSelectedCell(numrow, table_corpo_model.getColIndexVis("movmag_descpro"),true);
                  }
                }
              }
            }
            
            // The reorder-level warning is only informative and never clears valid. It is skipped
            // when no minimum is set, meaning the default value.
            if (!gestmag.pardoc.getInt("pardoc_checkscorta").equals(0) && !giacen_scortamin.equals(Globs.DEF_DOUBLE)) {
              // When available stock is already at or below the minimum the warning is given
              // regardless of the quantity. Otherwise it is given only if this movement would
              // bring it there. Example: available 12, minimum 5, quantity 8 leaves 4, so the
              // warning appears.
              if (giacen_giacdis.compareTo(giacen_scortamin) <= 0) {
                Globs.mexbox(context, "Articolo in Esaurimento Scorte", "Articolo: "+row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro")+strtagcol+
                "\n\nEsaurimento scorte nel deposito "+row.getString("movmag_codedep")+"\n\n"+
                "Disponibilità attuale: "+giacen_giacdis+"\n"+
                "Scorta Minima impostata: "+giacen_scortamin,JOptionPane.WARNING_MESSAGE); 
              } else {
                Double tmp_diff = giacen_giacdis-movmag_qtamag;
                if (tmp_diff.compareTo(giacen_scortamin) <= 0) {
                  Globs.mexbox(context, "Articolo in Esaurimento Scorte", "Articolo: "+row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro")+strtagcol+
                  "\n\nLa quantità impostata porterà ad esaurimento scorte l'articolo nel deposito "+row.getString("movmag_codedep")+"\n\n"+
                  "Disponibilità attuale: "+giacen_giacdis+"\n"+
                  "Scorta Minima impostata: "+giacen_scortamin,JOptionPane.WARNING_MESSAGE);
                }
              }
            }
          }
        }
      } catch (SQLException e) {
        Globs.gest_errore(context, e, true, false);
        // On a database error the message is shown and the current valid flag is returned, so a
        // failed lookup does not by itself block the row.
        return valid;
      } finally {

        try {
          // Each ResultSet is closed separately because any of them may never have been opened
          // when an early branch or an exception happened.
          if (anapro != null) {
            anapro.close();
          }
          if (giacen != null) {
            giacen.close();
          }
          if (gialot != null) {
            gialot.close();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
        
      }
    }
    
    return valid;
  }

}
