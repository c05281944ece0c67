package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.generali.Causpagrit;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.classi.fattura.DatiPagamentoType;
import program.fattelettr.classi.fattura.DettaglioPagamentoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.fattelettr.classi.fattura.ModalitaPagamentoType;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class con0000 extends Application {

  private String	progname = "con0000";
  public Connection conn = null;

  // Oggetto contenente il documento elettronico in elaborazione
  private MyHashMap arcfel = null;

  // Oggetto contenente il documento xml arrivato da processare
  private FatturaElettronicaType docxml = null;

  // Tabelle generali
  public MyTableCorpoModel 			table_movcon_model = null;
  private MyTableInput 				table_effetti = null;
  private MyTableEffettModel 		table_effetti_model = null;
  private MyTableCencosContiModel	table_cencos_conti_model = null;
  private MyTableInput				table_casrit = null;
  private MyTableCasritModel		table_casrit_model = null;

  public Gest_Form baseform = null;
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;
  private Gest_Casrit gestcpr = null;

  // Controllo sulla tabella degli effetti (pagamenti)
  public boolean check_table_effetti(boolean savedoc) {
    // Commits any cell still being edited into the model, so the checks below read the value just
    // typed.
    if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) table_effetti.getCellEditor().stopCellEditing();
    Double totdoc = Globs.DEF_DOUBLE;
    ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
    // The document total is taken from the first subject row; with no subject rows it stays at the
    // default value and counts as a zero total.
    if (clifor.size() > 0 && clifor.get(0) != null) totdoc = clifor.get(0).getDouble("movcon_importo");
    if (savedoc) {
      // Controllo importo totale del documento
      if (Globs.PARAMAZI != null && !Globs.PARAMAZI.getBoolean("paramazi_fatimpzero")) {
        // Only runs when company parameters exist and forbid zero-amount documents; with no
        // parameters loaded, the zero-amount branch below applies.
        if (table_effetti.getRowCount() <= 0 || totdoc.equals(Globs.DEF_DOUBLE)) {
          Globs.mexbox(context, "Errore", "Il documento non contiene effetti per il pagamento, pertanto non può essere registrato!", JOptionPane.ERROR_MESSAGE);
          baseform.setFocus(table_effetti);
          return false;
        }
      } else { // Se il totale documento e' zero ed è permesso registrare documenti a zero, togliamo gli effetti eventualmente creati
        // Zero total with leftover installments: they are dropped and the save is accepted at
        // once, skipping the payment code check and all row checks below.
        if (totdoc.equals(Globs.DEF_DOUBLE) && table_effetti.getRowCount() > 0) {
          table_effetti_model.delAllRow();
          return true;
        }
      }
    }
    // Runs on every call, not only on save.
    if (txt_vett.get("effett_codpag").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Manca il codice pagamento!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("effett_codpag"));
      return false;
    }
    // Salvataggio documento: i controlli sulla fattura elettronica e sulla tabella tabpag vengono eseguiti se sono presenti degli effetti.
    if (savedoc) {
      //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
      // Controllo il dettaglio pagamento della fattura elettronica con la tabella degli effetti da registrare
      if (gesteff.vett_effett.size() > 0) {
        // fatt elettroniche
        if (docxml != null) {
          FatturaElettronicaBodyType fattbody = null;
          // Controllo quale delle fbody e' il documento corrente
          if (docxml.getFatturaElettronicaBody().size() > 1) {
            for (int x = 0; x < docxml.getFatturaElettronicaBody().size(); x++) {
              String fteldat = Globs.DEF_DATE;
              try {
                // If the date cannot be converted, the default date is kept and the body only
                // matches if the document date equals it.
                fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
              } catch (Exception e) {
                e.printStackTrace();
              }
              String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
              if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && (ftelnum.equals(arcfel.getString("arcfel_docnum")) || ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
                fattbody = docxml.getFatturaElettronicaBody().get(x);
                break;
              }
            }
          } else fattbody = docxml.getFatturaElettronicaBody().get(0);
          // Nessun corpo corrispondente al documento corrente: nessun dettaglio da confrontare
          List<DatiPagamentoType> vett_datipag = fattbody != null ? fattbody.getDatiPagamento() : new ArrayList<DatiPagamentoType>();
          for (int ndatipag = 0; ndatipag < vett_datipag.size(); ndatipag++) {
            DatiPagamentoType row_datipag = vett_datipag.get(ndatipag);
            if (row_datipag != null && !row_datipag.getDettaglioPagamento().isEmpty()) {
              List<DettaglioPagamentoType> vett_dettpag = row_datipag.getDettaglioPagamento();
              for (int ndettpag = 0; ndettpag < vett_dettpag.size(); ndettpag++) {
                DettaglioPagamentoType row_dettpag = vett_dettpag.get(ndettpag);
                if (row_dettpag != null) {
                    // Dati su fattura elettronica parte corpo
                    String ftelcode = Globs.DEF_STRING;
                    String datascad = Globs.DEF_STRING;
                    Double imporata = Globs.DEF_DOUBLE;
                    try {
                      ModalitaPagamentoType mpcode = vett_dettpag.get(ndettpag).getModalitaPagamento();
                      if (mpcode != null) ftelcode = mpcode.value();
                      datascad = new DateAdapter(null).marshal(row_dettpag.getDataScadenzaPagamento());
                      imporata = row_dettpag.getImportoPagamento().doubleValue();
                      // Controllo la riga corrispondente dal vett_effett
                      if (ndettpag < gesteff.vett_effett.size()) {
                        String mex = Globs.DEF_STRING;
                        MyHashMap row = gesteff.vett_effett.get(ndettpag);
                        if (row != null) {
                          ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("effett_typepag"));
                          MyHashMap tb = DatabaseActions.getMyHashMapFromRS(tabdoc);
                          // Only the first difference is reported for each installment, tested in
                          // the order payment type, amount, due date; the amount must match
                          // exactly, with no rounding.
                          if (tb != null && !tb.getString("tabdoc_ftelcodepag").equalsIgnoreCase(ftelcode))
                            mex = "Il tipo di pagamento della rata n. " + (ndettpag + 1) + " è diverso da quello specificato nella fattura elettronica.";
                          else if (!row.getDouble("effett_imprata").equals(imporata))
                            mex = "L'importo della rata n. " + (ndettpag + 1) + " è diverso da quello specificato nella fattura elettronica.";
                          else if (!row.getDateDB("effett_dtscaden").equals(datascad))
                            mex = "La data di scadenza della rata n. " + (ndettpag + 1) + " è diversa da quella specificata nella fattura elettronica.";
                        }
                        if (!mex.isEmpty()) {
                          Object[] opt = { "    Si    ", "    No    " };
                          int retmsg = Globs.optbox(context, "Attenzione", mex + "\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                          // "Si" moves on to the next detail, so a later installment can still
                          // raise its own warning; "No" stops the save.
                          if (retmsg == JOptionPane.YES_OPTION) continue; else return false;
                        }
                      }
                    } 
                    catch (Exception e) { Globs.gest_errore(context, e, true, false); }
                }
              }
            }
          }
        }
        //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        // Controllo il codice pagamento applicato
        ArrayList<MyHashMap> tabpag = DatabaseActions.getArrayListFromRS(Tabpag.findrecord(conn, txt_vett.get("effett_codpag").getText()), null, true);
        if (tabpag != null) {
          String mex = Globs.DEF_STRING;
          int numratepag = 0;
          // The payment table defines at most 12 installments in columns suffixed 1 to 12; the
          // first empty document code ends the list.
          for (int numrata = 0; numrata < 12; numrata++) {
            if (tabpag.get(0).getString("tabpag_codedoc_" + (numrata + 1)).isEmpty()) break;
            numratepag++;
            // The slot is counted before this test, so a payment table with more installments than
            // the effects ends with a count one higher and fails the count check below.
            if (numrata >= gesteff.vett_effett.size()) break;
            if (!gesteff.vett_effett.get(numrata).getString("effett_typepag").equalsIgnoreCase(tabpag.get(0).getString("tabpag_codedoc_" + (numrata + 1))))
              mex = "Il tipo di pagamento della rata n. " + (numrata + 1) + " è diverso da quello specificato nella tabella dei pagamenti.";
            // Expected due date is recomputed from the start date with this installment's days,
            // the fixed due day and the extra days, so the stored date must match exactly.
            String datascad = Gest_Eff.calcola_dtscaden(txt_vett.get("effett_dtdecpag").getDateDB(), tabpag.get(0).getInt("tabpag_gioscad_" + (numrata + 1)), tabpag.get(0).getInt("tabpag_scadfiss"), tabpag.get(0).getInt("tabpag_gioaddscad"), true, Globs.DATE_DBS);
            // If both type and date differ on the same installment, this date message replaces the
            // type message.
            if (!datascad.equalsIgnoreCase(gesteff.vett_effett.get(numrata).getDateDB("effett_dtscaden"))) mex = "La data di scadenza della rata n. " + (numrata + 1) + " è diversa da quella calcolata dalla tabella dei pagamenti.";
            // Stops at the first installment with a difference.
            if (!mex.isEmpty()) break;
          }
          // A count mismatch is only reported when no installment differs.
          if (mex.isEmpty() && numratepag != gesteff.vett_effett.size()) mex = "Il numero di rate impostate non corrisponde al numero di rate specificate nella tabella dei pagamenti.";
          if (!mex.isEmpty()) {
            Object[] opt = { "    Si    ", "    No    " };
            int retmsg = Globs.optbox(context, "Attenzione", mex + "\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
            if (retmsg != JOptionPane.YES_OPTION) return false;
          }
        }
      }
      //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
      // Se il soggetto non ha il codice pagamento impostato proponiamo di impostarlo al codice pagamento degli effetti
      if (clifor.get(0).getString("clifor_codpag").isEmpty()) {
        Object[] opt = { "    Si    ", "    No    " };
        int retmsg = Globs.optbox(context, "Attenzione", "Il soggetto corrente non dispone di un codice pagamento predefinito in anagrafica.\n\nSi vuole impostare il codice pagamento del documento corrente come predefinito per il soggetto?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg == JOptionPane.YES_OPTION) {
          DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname);
          tab.values.put("clifor_codpag", txt_vett.get("effett_codpag").getText());
          tab.where.put("clifor_codetype", clifor.get(0).getInt("clifor_codetype"));
          tab.where.put("clifor_code", clifor.get(0).getInt("clifor_code"));
          if (!tab.update()) Globs.mexbox(context, "Errore", "Errore aggiornamento dati su tabella clienti/fornitori!", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    // Controlli sulle righe effetti
    Calendar datecur = null;
    Calendar dateold = null;
    boolean check_riba = false;
    boolean check_bonif = false;
    // Rows are read from the effects list by table index, so the list and the table must hold the
    // same rows in the same order.
    for (int x = 0; x < table_effetti.getRowCount(); x++) {
      boolean check_codedoc = true;
      MyHashMap row = gesteff.vett_effett.get(x);
      if (!row.getString("effett_typepag").isEmpty()) {
        ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("effett_typepag"));
        if (tabdoc != null) {
          try {
            // Document types below 12 are not accepted as payment documents.
            if (tabdoc.getInt("tabdoc_typedoc") < 12) check_codedoc = false;
            // Verifica se sono presenti rate con Riba (clienti) o con bonifico (fornitori)
            if (clifor.get(0).getInt("clifor_codetype").equals(Clifor.TYPE_CLI) && tabdoc.getInt("tabdoc_typedoc") == 55) check_riba = true;
            if (clifor.get(0).getInt("clifor_codetype").equals(Clifor.TYPE_FOR) && tabdoc.getInt("tabdoc_typedoc") == 50) check_bonif = true;
            // The result set is closed only on success; after an exception the row still counts as
            // valid.
            tabdoc.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        } else check_codedoc = false;
      } else check_codedoc = false;
      if (!check_codedoc) {
        Globs.mexbox(context, "Attenzione", "Inserire un codice documento di pagamento valido!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_typepag"), true);
        return false;
      } else if (row.getString("effett_dtscaden").isEmpty()) {
        Globs.mexbox(context, "Attenzione", "Inserire una data valida!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
        return false;
      } else if (row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
        Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_imprata"), true);
        return false;
      } else {
        // Controllo il progredire del pagamento con la data effetto
        datecur = Globs.chartocalendar(row.getString("effett_dtscaden"));
        // Due dates must not decrease from one row to the next; equal dates are allowed because
        // the test is strict.
        if (dateold != null) {
          if (datecur.before(dateold)) {
            Globs.mexbox(context, "Attenzione", "La data di scadenza della rata numero " + (x + 1) + " non può essere inferiore alla precedente!", JOptionPane.WARNING_MESSAGE);
            table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
            return false;
          } else dateold = (Calendar) datecur.clone();
        } else dateold = Globs.chartocalendar(row.getString("effett_dtscaden"));
      }
    }
    // Controllo dati bancari
    if (check_riba && (txt_vett.get("effett_abi").getText().isEmpty() || txt_vett.get("effett_cab").getText().isEmpty())) {
      Object[] opt = { "    Si    ", "    No    " };
      int retmsg = Globs.optbox(context, "Attenzione", "Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba. \nSi vuole salvare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
      if (retmsg != JOptionPane.YES_OPTION) {
        baseform.setFocus(txt_vett.get("effett_abi"));
        return false;
      }
    }
    if (check_bonif && txt_vett.get("effett_bancaapp").getText().isEmpty()) {
      Object[] opt = { "    Si    ", "    No    " };
      int retmsg = Globs.optbox(context, "Attenzione", "Banca d'appoggio non specificata per pagamento con bonifico. \nSi vuole salvare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
      if (retmsg != JOptionPane.YES_OPTION) {
        baseform.setFocus(txt_vett.get("effett_bancaapp"));
        return false;
      }
    }
    return true;
  }

  // Controllo sulla tabella delle ritenute d'acconto e casse previdenziali
  public boolean check_table_casrit(boolean savedoc) {
    if (table_casrit.isEditing() && table_casrit.getCellEditor() != null) table_casrit.getCellEditor().stopCellEditing();
    // Runs only when the withholding manager, the VAT register and a causal are present and the
    // causal enables withholdings; otherwise every row passes.
    if (gestcpr != null && gestcon.tabregiva != null && gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilritacc").equals(0)) {
      for (int x = 0; x < table_casrit.getRowCount(); x++) {
        MyHashMap row = table_casrit_model.getRowAt(x);
        if (row != null) {
          // Type 0 rows are withholdings and type 1 rows are pension fund contributions; other
          // types are not checked.
          if (row.getInt("casritmov_typemov").equals(0)) {
            // Controllo sui dati ritenute d'acconto in oggetto
            if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
              Globs.mexbox(context, "Attenzione", "Importo della ritenuta non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
              return false;
            }
            // A null result means the code was not found; a found record is only used to confirm
            // existence and is closed at once.
            ResultSet rs = Causpagrit.findrecord(row.getString("casritmov_causpagrit"));
            if (rs == null) {
              Globs.mexbox(context, "Attenzione", "Codice causale pagamento ritenuta per MODCU non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_causpagrit"), true);
              return false;
            } else {
              try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
            }
          } else if (row.getInt("casritmov_typemov").equals(1)) {
            // Controllo sui dati casse previdenziali in oggetto
            if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
              Globs.mexbox(context, "Attenzione", "Importo della cassa previdenziale non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
              return false;
            }
            ResultSet rs = Tabiva.findrecord(conn, row.getString("casritmov_aliqiva"));
            if (rs == null) {
              Globs.mexbox(context, "Attenzione", "Codice IVA cassa previdenziale non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_aliqiva"), true);
              return false;
            } else {
              try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
            }
          }
        }
      }
    }
    return true;
  }

  // Controllo sui centri di costo
  private boolean check_table_cencos(boolean savedoc) {
    // Only checked when the current causal enables cost centres.
    if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
      Double importo_cencos = Globs.DEF_DOUBLE;
      for (int x = 0; x < table_cencos_conti_model.getRowCount(); x++) {
        MyHashMap row1 = table_cencos_conti_model.getRowAt(x);
        Double importo_contab = row1.getDouble("movcon_importo");
        // Lines without cost centre allocations are skipped.
        ArrayList<MyHashMap> vett = (ArrayList<MyHashMap>) row1.get("vett_cencos");
        if (vett != null && vett.size() > 0) {
          importo_cencos = Globs.DEF_DOUBLE;
          for (int y = 0; y < vett.size(); y++) {
            importo_cencos += vett.get(y).getDouble("cencosmov_importo");
          }
          // Both sides are rounded to the accounting decimals before comparing, so float drift in
          // the sum does not trigger the error, e.g. 0.1 + 0.2 = 0.30000000000000004 rounds to
          // 0.30.
          importo_cencos = Globs.DoubleRound(importo_cencos, Main.gv.decconto);
          importo_contab = Globs.DoubleRound(importo_contab, Main.gv.decconto);
          // Allocating less than the line amount is accepted; only an excess is rejected, e.g.
          // 33.33 × 3 = 99.99 against 100.00 passes.
          if (importo_cencos.compareTo(importo_contab) > 0) {
            Globs.mexbox(context, "Attenzione", "L'importo dei centri di costo non può superare l'importo della riga contabile!", JOptionPane.WARNING_MESSAGE);
            table_cencos_conti_model.setSelectedCell(x, table_cencos_conti_model.getColIndex("movcon_importo"), true);
            return false;
          }
        }
      }
    }
    return true;
  }

}
