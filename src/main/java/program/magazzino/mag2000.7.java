package program.magazzino;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.vari.Main;

public class mag2000 extends Application {

  private String progname = "mag2000";

  // variabili per dati calcolati in stampa documenti
  private MyHashMap CC_VALUES = new MyHashMap();
  private String VARIND_IDEM = Globs.DEF_STRING;
  private String VARIND_RAGSOC = Globs.DEF_STRING;
  private String VARIND_RAGIND = Globs.DEF_STRING;
  private String VARIND_RAGNUM = Globs.DEF_STRING;
  private String VARIND_RAGCAP = Globs.DEF_STRING;
  private String VARIND_RAGCOM = Globs.DEF_STRING;
  private String VARIND_RAGPRV = Globs.DEF_STRING;
  private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
  private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
  private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
  private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
  private String VARIND_FAX_1 = Globs.DEF_STRING;
  private String VARIND_FAX_2 = Globs.DEF_STRING;
  private String VARIND_EMAIL = Globs.DEF_STRING;
  private String MOVMAG_IMPORTO = Globs.DEF_STRING;
  private String MOVMAG_PREZZO = Globs.DEF_STRING;
  private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
  private String BANCAPP_IBAN = Globs.DEF_STRING;
  private String BANCAPP_BIC = Globs.DEF_STRING;

  // Totali IVA - imponibile (CF_TOTIMP + CF_TOTIVA) - totale documento - numero
  // documenti
  private Double CF_TOTIVA = Globs.DEF_DOUBLE;
  private Double CF_TOTDOC = Globs.DEF_DOUBLE;
  private Integer CF_NUMDOC = Globs.DEF_INT;

  // labels di descrizioni
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;

  private Print_Export export = null;

  // Gestione Magazzino
  public Gest_Mag gestmag = null;

  /**
   * controllo dei movimenti di magazzino del documento e della presenza
   * nell'archivio fatture elettroniche
   */
  private boolean check_ctrldocs(Connection conn, ResultSet rs) {
    // True means the document must be held back: either no matching warehouse movement exists, or
    // an e-invoice record already exists.
    boolean block = false;
    if (cmb_vett.get("ctrldocs").getSelectedIndex() == 1) {
      try {
        // Matches the movement on every key field of the document header, excludes type 1 and
        // requires a net price equal to the default double.
        String query_movmag = " SELECT 1 FROM movmag WHERE movmag_codemov = ?" + " AND "
            + "movmag_code" + " = ?" + " AND "
            + "movmag_date" + " = ?" + " AND "
            + "movmag_num" + " = ?" + " AND "
            + "movmag_group" + " = ?" + " AND "
            + "movmag_typesogg" + " = ?" + " AND "
            + "movmag_cliforcode" + " = ?" + " AND "
            + "movmag_typemov" + " <> " + 1 + " AND "
            + "movmag_preznettiva" + " = ?";

        try (PreparedStatement ps = conn.prepareStatement(query_movmag)) {
          ps.setString(1, rs.getString("tesdoc_codmovmag"));
          ps.setString(2, rs.getString("tesdoc_code"));
          ps.setString(3, rs.getString("tesdoc_date"));
          ps.setInt(4, rs.getInt("tesdoc_num"));
          ps.setString(5, rs.getString("tesdoc_group"));
          ps.setInt(6, rs.getInt("tesdoc_typesogg"));
          ps.setInt(7, rs.getInt("tesdoc_cliforcode"));
          ps.setDouble(8, Globs.DEF_DOUBLE);
          try (ResultSet rs_movmag = ps.executeQuery()) {
            // A missing matching row, not an error, is what sets the block.
            if (!rs_movmag.next()) {
              block = true;
            }
          }
        }
      } catch (SQLException e) {
        // On a query error the method returns at once with the current flag, so the e-invoice
        // check below is skipped.
        return block;
      }
    }
    if (cmb_vett.get("ctrlfattel").getSelectedIndex() == 1) {
      try {
        int rc = rs.getInt("clifor_ftelsogg");
        if (rc != Clifor.FTELSOGG_NULL.intValue()) {
          ResultSet arcfel = Arcfel.findrecord(conn, null,
              rs.getString("tesdoc_code"), rs.getString("tesdoc_date"),
              rs.getInt("tesdoc_num"), rs.getString("tesdoc_group"),
              rs.getInt("tesdoc_typesogg"), rs.getInt("tesdoc_cliforcode"));
          // A non-null result means an e-invoice record already exists for this document; it is
          // closed here once checked.
          if (arcfel != null) {
            block = true;
            arcfel.close();
          }
          // For an e-invoicing subject the result is final here; a block set by the warehouse
          // check is returned unchanged.
          return block;
        }
        // soggetto senza fatturazione elettronica: nessun blocco
        return false;
      } catch (SQLException e) {
        return block;
      }
    }
    return block;
  }

  // set dati libreria lista
  public void setta_dati_lista(ResultSet rs_coordi) {
    // ho i coordinate
    try {
      String param = Globs.DEF_STRING, valore = Globs.DEF_STRING;
      // The cursor must be scrollable, since it is rewound to the first row each time the list
      // data is set.
      rs_coordi.first();
      while (!rs_coordi.isAfterLast()) {
        // setta nel vettore ogni proprieta' della lista
        param = Globs.DEF_STRING;
        valore = Globs.DEF_STRING;
        // Only objects 1 and 2 are handled; any other value leaves the row unused and the loop
        // simply advances.
        if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
          // prelevo informazioni su parametro
          param = rs_coordi.getString("coordi_param");
          if (rs_coordi.getInt("coordi_object") == 2) {
            // se coordi_object == 2 allora valore = label
            if (param.equalsIgnoreCase("DATAINIZ")) {
              valore = "";
            } else if (param.equalsIgnoreCase("DATAFINE")) {
              valore = "";
            } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
              // The description labels must be created before this runs, otherwise these lookups
              // fail.
              valore = lbl_clifor_iniz_des.getText();
            } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
              valore = lbl_clifor_fine_des.getText();
            } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
              valore = lbl_agenteiniz_des.getText();
            } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
              valore = lbl_agentefine_des.getText();
            } else if (param.equalsIgnoreCase("VARIND_TYPE")) {
              valore = cmb_vett.get("varind_type").getSelectedItem().toString();
            } else if (param.equalsIgnoreCase("VARIND_IDEM")) {
              valore = VARIND_IDEM;
            } else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
              valore = VARIND_RAGSOC;
            } else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
              valore = VARIND_RAGIND;
            } else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
              valore = VARIND_RAGNUM;
            } else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
              valore = VARIND_RAGCAP;
            } else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
              valore = VARIND_RAGCOM;
            } else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
              valore = VARIND_RAGPRV;
            } else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
              valore = VARIND_TELEFONO_1;
            } else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
              valore = VARIND_TELEFONO_2;
            } else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
              valore = VARIND_TELEFONO_3;
            } else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
              valore = VARIND_TELEFONO_4;
            } else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
              valore = VARIND_FAX_1;
            } else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
              valore = VARIND_FAX_2;
            } else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
              valore = VARIND_EMAIL;
            } else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
              valore = BANCAPP_DESCRIPT;
            } else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
              valore = BANCAPP_IBAN;
            } else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
              valore = BANCAPP_BIC;
            } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
              // Progressive row number of the body line, taken from the current position of the
              // print data cursor.
              valore = String.valueOf(export.rs_dati.getRow());
            } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
              valore = MOVMAG_IMPORTO;
            } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
              valore = MOVMAG_PREZZO;
            } else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
              valore = gestmag.calcola_totimpscorig().toString();
            } else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
              // Taxable amount as document total minus VAT minus gifts, made positive and rounded
              // to the accounting decimals, e.g. |122.00 - 22.00 - 10.00| = 90.00.
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(Math.abs(
                  export.rs_dati.getDouble("tesdoc_impdoc")
                      - export.rs_dati.getDouble("tesdoc_impiva")
                      - export.rs_dati.getDouble("tesdoc_totomaggi"))),
                  Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
              // imponibile senza sottrarre gli omaggi
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(
                  export.rs_dati.getDouble("tesdoc_impdoc")
                      - export.rs_dati.getDouble("tesdoc_impiva")),
                  Main.gv.decconto.intValue()));
            } else if (CC_VALUES.containsKey(param)) {
              valore = String.valueOf(CC_VALUES.get(param));
            } else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(
                  export.rs_dati.getDouble("clifor_prgdare")
                      - export.rs_dati.getDouble("clifor_prgavere")),
                  Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("TESDOC_IMPORO")) {
              Double imponib = export.rs_dati.getDouble("tesdoc_impdoc")
                  - export.rs_dati.getDouble("tesdoc_impiva")
                  - export.rs_dati.getDouble("tesdoc_totomaggi");
              // When virtual stamp duty is disabled in the document parameters, excluded expenses
              // are also subtracted; with no parameters loaded they are kept.
              if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilbollovirt").equals(0))
                imponib = imponib - export.rs_dati.getDouble("tesdoc_speseescl");
              valore = String.valueOf(Globs.DoubleRound(imponib, Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("CF_TOTIMP"))
              valore = Globs.DoubleRound(CF_TOTDOC - CF_TOTIVA, Main.gv.decconto).toString();
            else if (param.equalsIgnoreCase("CF_TOTIVA"))
              valore = CF_TOTIVA.toString();
            else if (param.equalsIgnoreCase("CF_TOTDOC"))
              valore = CF_TOTDOC.toString();
            else if (param.equalsIgnoreCase("CF_NUMDOC"))
              valore = CF_NUMDOC.toString();

          } else {
            // Converto i valori da int a String utilizzando
            // "codes"
            valore = ConvColumn.convIntValues(param,
                export.rs_dati.getString(param));
          }
          // Type 1 values go to the vettdf map and all other types to vettdc; a repeated param
          // overwrites the earlier value.
          if (rs_coordi.getInt("coordi_type") == 1) {
            export.vettdf.put(param, valore);
          } else {
            export.vettdc.put(param, valore);
          }
        }
        // The cursor is advanced at the end of every row, matched or not, so the loop always
        // reaches after-last.
        rs_coordi.next();
      }

    } catch (SQLException e) {
      // An SQL error stops filling the maps partway; values already put remain.
      Globs.gest_errore(context, e, true, false);
    }
  }

}
