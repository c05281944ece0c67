package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import program.contabilitue0.Gest_Casrit;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.generali.Causpagrit;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application
{
 public Connection conn = null;
 private MyTableInput table_effetti = null;
 public MyTableEffettModel table_effetti_model = null;
 private MyTableCencosContiModel table_cencos_conti_model = null;
 private MyTableInput table_cencos = null;
 private MyTableInput table_casrit = null;
 private MyTableCasritModel table_casrit_model = null;
 public Doc_Form baseform = null;
 private Gest_Mag gestmag = null;
 private Gest_Eff gesteff = null;
 private Gest_Casrit gestcpr = null;

 /**
  * Checks the installment rows before saving. Returns false at the first bad row after showing a
  * message and selecting the faulty cell.
  */
 public boolean check_table_effetti()
 {
  // Ends any open cell edit so the value being typed is committed before the rows are read.
  if (table_effetti.isEditing() && table_effetti.getCellEditor() != null)
   table_effetti.getCellEditor().stopCellEditing();
  // Any nonzero value of pardoc_abileffett skips every installment check.
  if (!gestmag.pardoc.getInt("pardoc_abileffett").equals(0))
   return true;
  // The net total decides two things: whether the zero-amount exemption applies, and whether zero
  // installment amounts are rejected.
  Double totdoc = gestmag.calcola_piede_netpag(true);
  // documenti a importo zero ammessi dai parametri aziendali: nessun controllo sulle rate
  if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)
    && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)
    && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)
    && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(6) || Globs.PARAMAZI == null
    || !Globs.PARAMAZI.getBoolean("paramazi_fatimpzero") || !totdoc.equals(Globs.DEF_DOUBLE))
   {
    Calendar datedoc = null;
    Calendar datecur = null;
    Calendar dateold = null;
    boolean check_riba = false;
    for (int x = 0; x < table_effetti.getRowCount(); x++)
     {
      // Rows are read from gesteff.vett_effett by table index, so that list must match the table
      // row for row.
      MyHashMap row = gesteff.vett_effett.get(x);
      boolean check_codedoc = true;
      if (!row.getString("effett_typepag").isEmpty())
       {
        ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("effett_typepag"));
        if (tabdoc != null)
         {
          try
           {
            // A payment code whose document type is below 12 is rejected as a payment type.
            if (tabdoc.getInt("tabdoc_typedoc") < 12)
             check_codedoc = false;
            // pagamento con Riba
            if (tabdoc.getInt("tabdoc_typedoc") == 55)
             check_riba = true;
           }
          catch (SQLException e)
           {
            // A read error is only reported and the row is still accepted as valid.
            Globs.gest_errore(context, e, true, false);
           }
          finally
           {
            try
             {
              if (tabdoc != null)
               tabdoc.close();
             }
            catch (SQLException e)
             {
              Globs.gest_errore(context, e, true, false);
             }
           }
         }
        else
         check_codedoc = false;
       }
      else
       check_codedoc = false;
      if (!check_codedoc)
       {
        Globs.mexbox(context, "Attenzione", "Inserire un codice documento di pagamento valido!", 2);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_typepag"), true);
        return false;
       }
      // The due date must be present before it is compared with other dates.
      if (Globs.checkNullEmptyDate(row.getString("effett_dtscaden")))
       {
        Globs.mexbox(context, "Attenzione", "Inserire una data valida!", 2);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
        return false;
       }
      // A zero installment is rejected only when the document total is not zero.
      if (!totdoc.equals(Globs.DEF_DOUBLE) && row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE))
       {
        Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", 2);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_imprata"), true);
        return false;
       }
      // If either date cannot be parsed, the comparison with the document date is skipped.
      datedoc = Globs.chartocalendar(txt_vett.get("tesdoc_date").getDateDB());
      datecur = Globs.chartocalendar(row.getString("effett_dtscaden"));
      if (datedoc != null && datecur != null && datecur.before(datedoc))
       {
        Globs.mexbox(context, "Attenzione", "La data di scadenza della rata numero " + (x + 1) + " non pu\u00f2 essere inferiore alla data del documento!", 2);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
        return false;
       }
      // le scadenze devono essere in ordine crescente
      if (dateold != null)
       {
        if (datecur.before(dateold))
         {
          Globs.mexbox(context, "Attenzione", "La data di scadenza della rata numero " + (x + 1) + " non pu\u00f2 essere inferiore alla precedente!", 2);
          table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
          return false;
         }
        // The due date of each accepted row becomes the lower bound for the next row.
        dateold = (Calendar) datecur.clone();
       }
      else
       dateold = Globs.chartocalendar(row.getString("effett_dtscaden"));
     }
    // Missing Abi/Cab only brings up a question, and only when at least one row pays by Riba.
    if (check_riba && (txt_vett.get("effett_abi").getText().isEmpty() || txt_vett.get("effett_cab").getText().isEmpty()))
     {
      Object[] opt = { "    Si    ", "    No    " };
      // The default choice is "No". Only the first option (index 0) lets the save continue.
      int retmsg = Globs.optbox(context, "Attenzione", "Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba. \nSi vuole salvare comunque il documento?", 2, 0, null, opt, opt[1]);
      if (retmsg != 0)
       {
        baseform.setFocus(txt_vett.get("effett_abi"));
        return false;
       }
     }
    return true;
   }
  return true;
 }

 /**
  * Checks that, for each account row, the cost centre amounts do not add up to more than the
  * account amount. The check runs only when pardoc_abilcentricosto is 0 and posting is enabled.
  */
 private boolean check_table_cencos(boolean savedoc)
 {
  if (table_cencos.isEditing() && table_cencos.getCellEditor() != null)
   table_cencos.getCellEditor().stopCellEditing();
  if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0)
    && gestmag.pardoc.getBoolean("pardoc_flagcontab"))
   {
    for (int x = 0; x < table_cencos_conti_model.getRowCount(); x++)
     {
      MyHashMap row1 = table_cencos_conti_model.getRowAt(x);
      Double importo_contab = row1.getDouble("movcon_importo");
      ArrayList<MyHashMap> vett = (ArrayList) row1.get("vett_cencos");
      if (vett != null && vett.size() > 0)
       {
        // la somma dei centri di costo non deve superare l'importo del conto
        Double importo_cencos = Globs.DEF_DOUBLE;
        for (int y = 0; y < vett.size(); y++)
         importo_cencos = importo_cencos + vett.get(y).getDouble("cencosmov_importo");
        // Both sides are rounded to the account decimals before comparing, so floating sums do not
        // fail by a tiny residue. For example, 33.33 + 33.33 + 33.34 against 100.00 passes. An
        // equal total is allowed.
        importo_cencos = Globs.DoubleRound(importo_cencos, Main.gv.decconto);
        importo_contab = Globs.DoubleRound(importo_contab, Main.gv.decconto);
        if (importo_cencos.compareTo(importo_contab) > 0)
         {
          Globs.mexbox(context, "Attenzione", "L'importo dei centri di costo non pu\u00f2 superare l'importo totale del conto!", 2);
          table_cencos_conti_model.setSelectedCell(x, table_cencos_conti_model.getColIndex("movcon_importo"), true);
          return false;
         }
       }
     }
    return true;
   }
  return true;
 }

 /**
  * Checks withholding and pension fund rows. It is skipped when pardoc_abilritacconto is 1 or
  * there is no gestcpr.
  */
 public boolean check_table_casrit(boolean savedoc)
 {
  if (table_casrit.isEditing() && table_casrit.getCellEditor() != null)
   table_casrit.getCellEditor().stopCellEditing();
  if (gestcpr != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilritacconto").equals(1))
   {
    for (int x = 0; x < table_casrit.getRowCount(); x++)
     {
      MyHashMap row = table_casrit_model.getRowAt(x);
      // Null rows are passed over.
      if (row != null)
       {
        // 0 = ritenuta, 1 = cassa previdenziale
        if (row.getInt("casritmov_typemov").equals(0))
         {
          // An amount equal to the default value counts as not entered.
          if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE))
           {
            Globs.mexbox(context, "Attenzione", "Importo della ritenuta non valido!", 2);
            table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
            return false;
           }
          // A null result means the payment reason code was not found.
          ResultSet rs = Causpagrit.findrecord(row.getString("casritmov_causpagrit"));
          if (rs == null)
           {
            Globs.mexbox(context, "Attenzione", "Codice causale pagamento ritenuta per MODCU non valido!", 2);
            table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_causpagrit"), true);
            return false;
           }
          try
           {
            rs.close();
           }
          catch (SQLException e)
           {
            // A failed close is only printed and does not block the save.
            e.printStackTrace();
           }
         }
        else if (row.getInt("casritmov_typemov").equals(1))
         {
          if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE))
           {
            Globs.mexbox(context, "Attenzione", "Importo della cassa previdenziale non valido!", 2);
            table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
            return false;
           }
          // A null result means the VAT code was not found.
          ResultSet rs = Tabiva.findrecord(conn, row.getString("casritmov_aliqiva"));
          if (rs == null)
           {
            Globs.mexbox(context, "Attenzione", "Codice IVA cassa previdenziale non valido!", 2);
            table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_aliqiva"), true);
            return false;
           }
          try
           {
            rs.close();
           }
          catch (SQLException e)
           {
            // A failed close is only printed and does not block the save.
            e.printStackTrace();
           }
         }
       }
     }
    return true;
   }
  return true;
 }
}
