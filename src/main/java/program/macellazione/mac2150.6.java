package program.macellazione;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.globs.Application;
import program.globs.Globs;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;

/**
 * Fills report parameters for the print/export of slaughter data: each coordinate row names a
 * parameter and says where its value comes from and whether it goes to the header or the detail
 * map.
 */
public class mac2150 extends Application {
  Integer TOTCAPISPECIE = 0;
  Integer TOTCAPIGEN = 0;
  Integer QTAMAS = 0;
  Integer QTAFEM = 0;
  Integer QTACAPI = 0;
  Double PESOMAS = 0.00D;
  Double PESOFEM = 0.00D;
  Double PESOCAPI = 0.00D;
  Integer SPEQTAMAS = 0;
  Integer SPEQTAFEM = 0;
  Integer SPEQTACAPI = 0;
  Double SPEPESOMAS = 0.00D;
  Double SPEPESOFEM = 0.00D;
  Double SPEPESOCAPI = 0.00D;
  Integer TOTQTAMAS = 0;
  Integer TOTQTAFEM = 0;
  Integer TOTQTACAPI = 0;
  Double TOTPESOMAS = 0.00D;
  Double TOTPESOFEM = 0.00D;
  Double TOTPESOCAPI = 0.00D;

  private MyLabel lbl_allevnasc_des;
  private MyLabel lbl_allevingr_des;
  private MyLabel lbl_propr_des;
  private MyLabel lbl_fiera_des;
  private MyLabel lbl_catspec_des;
  private MyLabel lbl_locstaz_des;
  private MyLabel lbl_capoiniz_des;
  private MyLabel lbl_capofine_des;
  private MyLabel lbl_matmac_des;
  private MyLabel lbl_matsez_des;

  private Print_Export export;

  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {
      Component comp = e.getComponent();
      settaText(comp);
    }
  }

  /**
   * The cursor is rewound with first() and walked to isAfterLast(), so the caller's position in
   * rs_coordi is lost and every row is processed on each call.
   */
  public void setta_dati(ResultSet rs_coordi) {
    String param = "";
    String valore = "";
    try {
      rs_coordi.first();
      while (! rs_coordi.isAfterLast()) {
        // Only coordi_object 1 and 2 are handled; rows with any other value are skipped and put
        // nothing in either map.
        if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {
          param = rs_coordi.getString("coordi_param");
          // Each accepted row starts from Globs.DEF_STRING, so a type 2 parameter that matches
          // none of the names below is still stored with that default.
          valore = Globs.DEF_STRING;
          // Type 2 values come from the form (labels, combo boxes, text fields) or from the
          // running totals held in this class, not from the data row.
          if (rs_coordi.getInt("coordi_object") == 2) {
            if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
              valore = lbl_matmac_des.getText();
            }
            else if (param.equalsIgnoreCase("MATSEZ_RAGSOC")) {
              valore = lbl_matsez_des.getText();
            }
            else if (param.equalsIgnoreCase("SPECIEDESC")) {
              // getSelectedItem() is dereferenced directly, so this combo box must have a
              // selection when the report is built.
              valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
              valore = lbl_capoiniz_des.getText();
            }
            else if (param.equalsIgnoreCase("CODCAPOFINE")) {
              valore = lbl_capofine_des.getText();
            }
            else if (param.equalsIgnoreCase("DATAINIZ")) {
              valore = "";
            }
            else if (param.equalsIgnoreCase("DATAFINE")) {
              valore = "";
            }
            else if (param.equalsIgnoreCase("DTMACINIZ")) {
              valore = txt_vett.get("dtmaciniz").getText();
            }
            else if (param.equalsIgnoreCase("DTMACFINE")) {
              valore = txt_vett.get("dtmacfine").getText();
            }
            else if (param.equalsIgnoreCase("DTRIFER")) {
              valore = txt_vett.get("dtrifer").getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
              valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
              valore = lbl_allevnasc_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
              valore = lbl_allevingr_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
              valore = lbl_propr_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_FIERA")) {
              valore = lbl_fiera_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
              valore = lbl_locstaz_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
              valore = lbl_catspec_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_SESSO")) {
              valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("ABILMAC")) {
              valore = cmb_vett.get("abilmac").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
              // The progressive row number is the current row of export.rs_dati, so the value
              // depends on where the data cursor stands when this method runs.
              valore = String.valueOf(export.rs_dati.getRow());
            }
            else if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
              // Totals are read as they stand at call time; the fields must already hold the
              // figures for the current row or group before this method is called.
              valore = String.valueOf(TOTCAPISPECIE);
            }
            else if (param.equalsIgnoreCase("TOTCAPIGEN")) {
              valore = String.valueOf(TOTCAPIGEN);
            }
            else if (param.equalsIgnoreCase("QTAMAS")) {
              valore = String.valueOf(QTAMAS);
            }
            else if (param.equalsIgnoreCase("QTAFEM")) {
              valore = String.valueOf(QTAFEM);
            }
            else if (param.equalsIgnoreCase("QTACAPI")) {
              valore = String.valueOf(QTACAPI);
            }
            else if (param.equalsIgnoreCase("PESOMAS")) {
              valore = String.valueOf(PESOMAS);
            }
            else if (param.equalsIgnoreCase("PESOFEM")) {
              valore = String.valueOf(PESOFEM);
            }
            else if (param.equalsIgnoreCase("PESOCAPI")) {
              valore = String.valueOf(PESOCAPI);
            }
            else if (param.equalsIgnoreCase("SPEQTAMAS")) {
              valore = String.valueOf(SPEQTAMAS);
            }
            else if (param.equalsIgnoreCase("SPEQTAFEM")) {
              valore = String.valueOf(SPEQTAFEM);
            }
            else if (param.equalsIgnoreCase("SPEQTACAPI")) {
              valore = String.valueOf(SPEQTACAPI);
            }
            else if (param.equalsIgnoreCase("SPEPESOMAS")) {
              valore = String.valueOf(SPEPESOMAS);
            }
            else if (param.equalsIgnoreCase("SPEPESOFEM")) {
              valore = String.valueOf(SPEPESOFEM);
            }
            else if (param.equalsIgnoreCase("SPEPESOCAPI")) {
              valore = String.valueOf(SPEPESOCAPI);
            }
            else if (param.equalsIgnoreCase("TOTQTAMAS")) {
              valore = String.valueOf(TOTQTAMAS);
            }
            else if (param.equalsIgnoreCase("TOTQTAFEM")) {
              valore = String.valueOf(TOTQTAFEM);
            }
            else if (param.equalsIgnoreCase("TOTQTACAPI")) {
              valore = String.valueOf(TOTQTACAPI);
            }
            else if (param.equalsIgnoreCase("TOTPESOMAS")) {
              valore = String.valueOf(TOTPESOMAS);
            }
            else if (param.equalsIgnoreCase("TOTPESOFEM")) {
              valore = String.valueOf(TOTPESOFEM);
            }
            else if (param.equalsIgnoreCase("TOTPESOCAPI")) {
              valore = String.valueOf(TOTPESOCAPI);
            }
          }
          else {
            // Type 1 values are read from the current data row by column name, so param must be a
            // column of export.rs_dati, and are passed through ConvColumnMac.convIntValues.
            valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
          }

          // inserisco il parametro in testata o in dettaglio a seconda del campo coordi_type
          if (rs_coordi.getInt("coordi_type") == 1) {
            export.vettdf.put(param,valore);
          }
          else {
            export.vettdc.put(param,valore);
          }
        }
        // The advance sits outside the object filter so that skipped rows still move the cursor
        // and the loop ends.
        rs_coordi.next();
      }
    }
    catch(SQLException e ) {
      // An SQL error stops the loop part way, leaving the maps holding only the parameters stored
      // up to that point.
      Globs.gest_errore(context,e,true,false);
    }
  }
}
