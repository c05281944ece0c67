package program.magazzino;

import java.util.ArrayList;

import program.base.GlobsBase;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Mag  {

  // righe movimenti, analisi iva e contratti merce
  public ArrayList<MyHashMap> vett_movmag = null;
  public ArrayList<MyHashMap> vett_aliqiva = null;
  public ArrayList<MyHashMap> vett_indcont = null;

  // standard
  public MyHashMap pardoc = null;

  // TABELLE
  public ArrayList<MyHashMap> vett_contrmerci = null;

  public void calcola_piede_doc() {
    // locals
    Double movmag_importo = Globs.DEF_DOUBLE;
    Double movmag_imponettiva = Globs.DEF_DOUBLE;
    Double movmag_impolordiva = Globs.DEF_DOUBLE;
    Double movmag_omaggi = Globs.DEF_DOUBLE;
    Double movmag_totale = Globs.DEF_DOUBLE;
    Double movmag_perciva = Globs.DEF_DOUBLE;
    Double movmag_impoiva = Globs.DEF_DOUBLE;
    String movmag_codiva = "";
    MyHashMap row_aliqiva = null;
    MyHashMap row_indcont = null;
    Integer movmag_typemov = 0;
    // This starts at 1 and is not reset for each row. A row whose movmag_indicontab is the default
    // keeps the index of the last row that had one.
    Integer movmag_indicontab = new Integer(1);
    Integer postemp = -1;
    // locals salvataggio iva documento se aggiornamento
    ArrayList<MyHashMap> vett_saveiva = null;
    // The VAT classification fields are copied out before vett_aliqiva is rebuilt, so they can be
    // put back onto the rows with the same code at the end. Recalculating a saved document
    // therefore keeps typeoper, typealiq, reverse charge and natura.
    if(vett_aliqiva != null && vett_aliqiva.size() > 0) {
      vett_saveiva = new ArrayList<MyHashMap>();
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        MyHashMap row = new MyHashMap();
        row.put("piede_aliqiva",vett_aliqiva.get(x).getString("piede_aliqiva"));
        row.put("piede_typeoper",vett_aliqiva.get(x).getInt("piede_typeoper"));
        row.put("piede_typealiq",vett_aliqiva.get(x).getInt("piede_typealiq"));
        row.put("piede_revcharge",vett_aliqiva.get(x).getBoolean("piede_revcharge"));
        row.put("piede_naturaiva",vett_aliqiva.get(x).getString("piede_naturaiva"));
        vett_saveiva.add(row);
      }
    }
    // azzeramento vettori iva e contratti merce
    vett_aliqiva = new ArrayList<MyHashMap>();
    vett_indcont = new ArrayList<MyHashMap>();
    // ciclo sui movimenti
    MyHashMap row = null;
    // Each movement row in vett_movmag is folded into one VAT row per VAT code (vett_aliqiva) and,
    // when vett_contrmerci is set, into one row per contract index (vett_indcont). vett_movmag and
    // pardoc must be non-null here.
    for(int count_movmag = 0; count_movmag < vett_movmag.size(); count_movmag++) {
      row = ((MyHashMap) vett_movmag.get(count_movmag));
      // info locale - type movimento e contrattomerci
      movmag_typemov = row.getInt("movmag_typemov");
      movmag_imponettiva = row.getDouble("movmag_imponettiva");
      movmag_impolordiva = row.getDouble("movmag_impolordiva");
      movmag_perciva = row.getDouble("perciva");
      movmag_impoiva = row.getDouble("impoiva");
      movmag_codiva = row.getString("movmag_codiva");
      // A row's contract index is only taken when it differs from the default int.
      if(!row.getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
        movmag_indicontab = row.getInt("movmag_indicontab");
      }
      // esclusi i movimenti con typemov 1
      if(movmag_typemov != null && (!movmag_typemov.equals(1))) {
        // prezzi al netto iva
        if(!pardoc.getInt("pardoc_typepreziva").equals(1) &&
            !pardoc.getInt("pardoc_typepreziva").equals(3)) {
          // With net prices the taxable amount is the net amount, and the line total adds the
          // row's VAT.
          movmag_importo = movmag_imponettiva;
          movmag_totale = movmag_imponettiva + movmag_impoiva; 
        }
        // prezzi ivati - scorporo a fine ciclo
        else {
          // With prices including VAT (types 1 and 3), the gross amount is accumulated. VAT is
          // taken out once per code after the loop, so rounding applies to the sum and not to each
          // line.
          movmag_importo = movmag_impolordiva;
          movmag_totale = movmag_impolordiva;
        }
        // vettore iva - ricerca codice
        if(vett_aliqiva.size() != 0) {
          postemp = -1;
          for(int count_aliqiva = 0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
            row_aliqiva = (MyHashMap) vett_aliqiva.get(count_aliqiva);
            // Codes are matched ignoring case. The first matching row receives the amounts, so
            // each code appears only once.
            if(((vett_aliqiva.get(count_aliqiva)).getString("piede_aliqiva")).equalsIgnoreCase(movmag_codiva)) {
              postemp = count_aliqiva;
              break;
            }
          }
          if(!postemp.equals(-1)) {
            // aggiorna
            row_aliqiva.put("piede_impocorpo",row_aliqiva.getDouble("piede_impocorpo") + movmag_importo);
            row_aliqiva.put("piede_imponibile",row_aliqiva.getDouble("piede_imponibile") + movmag_importo);
            row_aliqiva.put("piede_imposta",row_aliqiva.getDouble("piede_imposta") + movmag_impoiva);
            row_aliqiva.put("piede_totale",row_aliqiva.getDouble("piede_totale") + movmag_totale);
            // Free goods are added to omaggi only when the row is flagged. Their amount still
            // counts in imponibile and totale.
            if(row.getBoolean("movmag_omaggio")) {
              row_aliqiva.put("piede_omaggi",row_aliqiva.getDouble("piede_omaggi") + movmag_importo);
            }            
            // altre info
            row_aliqiva.put("piede_typesconto",0);
            row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
            row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);
            vett_aliqiva.set(postemp, row_aliqiva);
          }
          // vettore iva - codice non trovato
          else {
            row_aliqiva = new MyHashMap();
            row_aliqiva.put("piede_impocorpo",movmag_importo);
            row_aliqiva.put("piede_imponibile",movmag_importo);
            row_aliqiva.put("piede_imposta",movmag_impoiva);
            row_aliqiva.put("piede_totale",movmag_totale);
            if(row.getBoolean("movmag_omaggio")) {
              row_aliqiva.put("piede_omaggi",movmag_importo);
            }
            else {
              row_aliqiva.put("piede_omaggi",Globs.DEF_DOUBLE);
            }
            // altre info
            row_aliqiva.put("piede_typesconto",0);
            row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
            row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);            
            // info iva
            row_aliqiva.put("piede_perciva",movmag_perciva);
            row_aliqiva.put("piede_aliqiva",movmag_codiva);
            row_aliqiva.put("piede_ivadescript",Globs.DEF_STRING);
            // Classification starts neutral. Saved values, if any, replace it at the end.
            row_aliqiva.put("piede_typeoper",0);
            row_aliqiva.put("piede_typealiq",0);
            row_aliqiva.put("piede_revcharge",false);
            row_aliqiva.put("piede_naturaiva",Globs.DEF_STRING);
            vett_aliqiva.add(row_aliqiva);
          }
        }
        // vettore iva - primo record
        else {
          row_aliqiva = new MyHashMap();
          if(row.getBoolean("movmag_omaggio")) {
            movmag_omaggi = movmag_importo; 
          }
          else {
            movmag_omaggi = Globs.DEF_DOUBLE;
          }
          row_aliqiva.put("piede_impocorpo",movmag_importo);
          row_aliqiva.put("piede_imponibile",movmag_importo);
          row_aliqiva.put("piede_imposta",movmag_impoiva);
          row_aliqiva.put("piede_totale",movmag_totale);
          row_aliqiva.put("piede_omaggi",movmag_omaggi);
          // altre info
          row_aliqiva.put("piede_typesconto",0);
          row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
          row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);            
          // info iva
          row_aliqiva.put("piede_perciva",movmag_perciva);
          row_aliqiva.put("piede_aliqiva",movmag_codiva);
          row_aliqiva.put("piede_ivadescript",Globs.DEF_STRING);
          row_aliqiva.put("piede_typeoper",0);
          row_aliqiva.put("piede_typealiq",0);
          row_aliqiva.put("piede_revcharge",false);
          row_aliqiva.put("piede_naturaiva",Globs.DEF_STRING);
          vett_aliqiva.add(row_aliqiva);
        }
        // indici per i contratti merci
        if(vett_contrmerci != null) {
          // contratti unici - ricerca contrattomerci
          if(vett_indcont.size() != 0) {
            postemp = -1;
            for(int count_indcont = 0; count_indcont < vett_indcont.size(); count_indcont++) {
              row_indcont = (MyHashMap) vett_indcont.get(count_indcont);
              // Contracts are matched by index, and net and gross amounts are added up for each
              // index.
              if(row_indcont.getInt("movmag_indicontab").equals(movmag_indicontab)) {
                postemp = count_indcont;
                break;
              }
            }
            if(!postemp.equals(-1)) {
              // aggiorna
              row_indcont.put("movmag_imponettiva",row_indcont.getDouble("movmag_imponettiva") + movmag_imponettiva);
              row_indcont.put("movmag_impolordiva",row_indcont.getDouble("movmag_impolordiva") + movmag_impolordiva);
              vett_indcont.set(postemp, row_indcont);
            }
            // contrattomerci non trovato
            else {
              row_indcont = new MyHashMap();
              row_indcont.put("movmag_indicontab",movmag_indicontab);
              row_indcont.put("movmag_imponettiva",movmag_imponettiva);
              row_indcont.put("movmag_impolordiva",movmag_impolordiva);
              // The contract index is 1-based: index 1 reads vett_contrmerci.get(0). An index
              // above the table size throws.
              row_indcont.put("contrmerci_mm",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_mm"));
              row_indcont.put("contrmerci_cc",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_cc"));
              row_indcont.put("contrmerci_ss",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_ss"));
              vett_indcont.add(row_indcont);
            }
          }
          // vettore contratti - primo record
          else {
            row_indcont = new MyHashMap();
            row_indcont.put("movmag_indicontab",movmag_indicontab);
            row_indcont.put("movmag_imponettiva",movmag_imponettiva);
            row_indcont.put("movmag_impolordiva",movmag_impolordiva);
            row_indcont.put("contrmerci_mm",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_mm"));
            row_indcont.put("contrmerci_cc",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_cc"));
            row_indcont.put("contrmerci_ss",((MyHashMap) vett_contrmerci.get(movmag_indicontab-1)).getInt("contrmerci_ss"));
            vett_indcont.add(row_indcont);
          }
        }
      }
    }
    // arrotondamenti e round dei valori totali - merce
    if(vett_aliqiva != null && vett_aliqiva.size() > 0) {
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        // se era lordo scorporo iva - poi arrotondo tutti i valori
        if(pardoc.getInt("pardoc_typepreziva").equals(1) ||
            pardoc.getInt("pardoc_typepreziva").equals(3)) {
          ((MyHashMap) vett_aliqiva.get(x)).put("piede_imponibile",
              GlobsBase.scorporo(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_imponibile"),((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_perciva")));
          ((MyHashMap) vett_aliqiva.get(x)).put("piede_omaggi",
              GlobsBase.scorporo(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_omaggi"),((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_perciva")));
        }
        ((MyHashMap) vett_aliqiva.get(x)).put("piede_impocorpo",
            Globs.DoubleRound(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_impocorpo"),Main.gv.decconto));
        ((MyHashMap) vett_aliqiva.get(x)).put("piede_imponibile",
            Globs.DoubleRound(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_imponibile"),Main.gv.decconto));
        ((MyHashMap) vett_aliqiva.get(x)).put("piede_imposta",
            Globs.DoubleRound(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_imposta"),Main.gv.decconto));
        ((MyHashMap) vett_aliqiva.get(x)).put("piede_totale",
            Globs.DoubleRound(((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_totale"),Main.gv.decconto));
      }
    }
    // quadratura dei contratti con il totale merce
    Double totmerce = Globs.DEF_DOUBLE;
    // The goods total sums the imponibile after scorporo and rounding. The contract side sums the
    // net amounts from the rows as they are.
    for(int x = 0; x < vett_aliqiva.size(); x++) {
      totmerce = totmerce + ((MyHashMap) vett_aliqiva.get(x)).getDouble("piede_imponibile");
    }
    Double totindcont = Globs.DEF_DOUBLE;
    for(int x = 0; x < vett_indcont.size(); x++) {
      totindcont = totindcont + ((MyHashMap) vett_indcont.get(x)).getDouble("movmag_imponettiva");
    }
    Double diff = totmerce - totindcont;
    // The rounding gap between the VAT total and the contract total is added to the first contract
    // row, so the contracts always add up to the goods total. For example, a total of 100.00
    // against contracts of 60.004 and 39.99 gives a diff of 0.006, and the first contract becomes
    // 60.01. Nothing is moved when the total or the difference is the default value.
    if(!totmerce.equals(Globs.DEF_DOUBLE) && !diff.equals(Globs.DEF_DOUBLE) && vett_indcont.size() > 0) {
      // al primo record cumulo la differenza
      ((MyHashMap) vett_indcont.get(0)).put("movmag_imponettiva", Globs.DoubleRound(((MyHashMap) vett_indcont.get(0)).getDouble("movmag_imponettiva") + diff,Main.gv.decconto));
    }
    // aggiornamento documento - inserisco vecchi valori iva
    if(vett_saveiva != null && vett_saveiva.size() > 0) { 
      // When the saved list holds the same code more than once, the last match wins.
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        row_aliqiva = vett_aliqiva.get(x);
        for(int y = 0; y < vett_saveiva.size(); y++) {
          if(((MyHashMap) row_aliqiva).getString("piede_aliqiva").equalsIgnoreCase(vett_saveiva.get(y).getString("piede_aliqiva"))) {
            ((MyHashMap) row_aliqiva).put("piede_typeoper",vett_saveiva.get(y).getInt("piede_typeoper"));
            ((MyHashMap) row_aliqiva).put("piede_typealiq",vett_saveiva.get(y).getInt("piede_typealiq"));
            ((MyHashMap) row_aliqiva).put("piede_revcharge",vett_saveiva.get(y).getBoolean("piede_revcharge"));
            ((MyHashMap) row_aliqiva).put("piede_naturaiva",vett_saveiva.get(y).getString("piede_naturaiva"));
            vett_aliqiva.set(x, row_aliqiva);
          }
        }
      }
    }
  }
  
}
