package program.contabilitue0;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

public class con0550_2018 extends Application {

  private MyHashMap intermed = null;

  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;

  /** form di lis_form con i dati base del programma */
  public Lis_Form baseform = null;

  private Print_Export export = null;
  private Popup_Flussi flussi = null;

  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }

    @Override
    public void focusLost(FocusEvent arg0) {
      // Reached only for text fields, and getSource is never null there, so settaText runs for
      // every component that loses focus.
      if (arg0.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) arg0.getSource();
        if (txt == null)
          return;
      }
      settaText(arg0.getComponent());
    }
  }

  @Override
  public Boolean stampa(String destin) {
    // Preview (index 0) combined with cancellation data (index 2) is refused before any checks or
    // export setup take place.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("typedati").getSelectedIndex() == 2) {
      Globs.mexbox(context, "Attenzione", "Anteprima non disponibile per dati di annullamento!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(cmb_vett.get("typedati"));
      return false;
    }

    if (!checkDati())
      return false;

    export = new Print_Export(null, context, gl);

    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    if (!export.settaFile())
      return false;

    // The progress bar must be initialised before the task starts, because the task runs later on
    // the event thread.
    baseform.progress.init(0, 100, 0, true);

    final con0550_2018.MyTaskPrint taskprint = new con0550_2018.MyTaskPrint(false);

    // Scheduling with invokeLater lets this method return true at once; the outcome of the print
    // is not reflected in the return value.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  /** aggiunge i vari campi comuni del tracciato (stampa o flusso) */
  public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {

    HashMap<String, String> vettdf = null;
    HashMap<String, String> vettdc = null;
    String col_type = "coordi_type";
    String col_object = "coordi_object";
    String col_param = "coordi_param";
    int val_coldb = 1;
    int val_var = 2;
    // Rows whose type column equals this value go to vettdf, all others to vettdc; print uses 1
    // and the flow uses 0, so the same table layout splits the opposite way.
    int val_type_ff = 1;

    if (type.equals(0)) {
      vettdf = export.vettdf;
      vettdc = export.vettdc;
    } else if (type.equals(1)) {
      col_type = "flussi_type";
      col_object = "flussi_object";
      col_param = "flussi_param";
      val_coldb = 1;
      val_var = 2;
      val_type_ff = 0;
      vettdf = flussi.vettdf;
      vettdc = flussi.vettdc;
    }

    try {
      if (rs_coordi != null && rs_coordi.first()) {
        while (!rs_coordi.isAfterLast()) {
          String valore = "";

          if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {

            String param = rs_coordi.getString(col_param);

            // dati non dal db ma "creati" dal programma
            if (rs_coordi.getInt(col_object) == val_var) {
              if (param.equalsIgnoreCase("CONTRIB_RAGSOC"))
                valore = Globs.AZIENDA.getString("azienda_ragsoc");
              else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA"))
                valore = Globs.AZIENDA.getString("azienda_ragpiva");
              else if (param.equalsIgnoreCase("CONTRIB_RAGCF"))
                valore = Globs.AZIENDA.getString("azienda_ragcf");
              else if (param.equalsIgnoreCase("CONTRIB_ATECO"))
                valore = Globs.AZIENDA.getString("azienda_ateco");
              else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                // Print marks a flag with "X" or blank, while the flow writes "1" or "0"; the same
                // rule holds for the other check-style fields below.
                if (type == 0) {
                  if (Globs.AZIENDA.getBoolean("azienda_contabsep"))
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (Globs.AZIENDA.getBoolean("azienda_contabsep"))
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                if (type == 0) {
                  if (chk_vett.get("subforn").isSelected())
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (chk_vett.get("subforn").isSelected())
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                // Index 0 gives blank, 1 gives "1" and 2 gives "9", identically for print and
                // flow; any other index leaves the value empty.
                if (type == 0) {
                  if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                    valore = "";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                    valore = "1";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                    valore = "9";
                  }
                } else if (type == 1) {
                  if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                    valore = "";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                    valore = "1";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                    valore = "9";
                  }
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
                // The tax code is written only for a separate declarant with a positive role code
                // whose code differs from the company's; more than 11 characters puts it here,
                // exactly 11 puts it under CONTRIB_FISPIVA instead.
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
                    && Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                  valore = Globs.AZIENDA.getString("azienda_fiscf");
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))) {
                  valore = Globs.AZIENDA.getString("azienda_fiscarica");
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
                    && Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                  valore = Globs.AZIENDA.getString("azienda_fiscf");
                }
              } else if (param.equalsIgnoreCase("DTFLUSSO_GG"))
                valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO_MM"))
                valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO_YY"))
                valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO"))
                valore = txt_vett.get("dtflusso").getDateDB();
              else if (param.equalsIgnoreCase("DFPERIODO"))
                valore = cmb_vett.get("dfperiodo").getSelectedItem().toString();
              else if (param.equalsIgnoreCase("ANNOELAB"))
                valore = txt_vett.get("annoelab").getText();
              else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
                // For print the choice at index 1 gives "2" and every other choice "1"; for the
                // flow index 1 gives "1" and every other choice "0".
                if (type == 0) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 1)
                    valore = "2";
                  else
                    valore = "1";
                } else if (type == 1) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 1)
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                if (type == 0) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 0)
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 0)
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("INTERM_CODE")) {
                valore = Globs.AZIENDA.getString("azienda_code");
                // The company code is the default and is replaced only when index 1 is chosen and
                // an intermediary is loaded; INTERM_TYPEINT follows the same condition, "10"
                // instead of "01".
                if (cmb_vett.get("predisp").getSelectedIndex() == 1 && intermed != null)
                  valore = intermed.getString("intermed_code");
              } else if (param.equalsIgnoreCase("INTERM_TYPEINT")) {
                valore = "01";
                if (cmb_vett.get("predisp").getSelectedIndex() == 1 && intermed != null)
                  valore = "10";
              } else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
                valore = Globs.AZIENDA.getString("azienda_ragcf");
                // Unlike INTERM_CODE, this swaps to the intermediary's code whenever one is
                // loaded, whatever the choice in "predisp".
                if (intermed != null)
                  valore = intermed.getString("intermed_ragcf");
              } else if (param.equalsIgnoreCase("INTERM_CAFISCR") && intermed != null) {
                valore = intermed.getString("intermed_cafiscr");
              } else if (param.equalsIgnoreCase("NUMREC_B")) {
                valore = "1";
              } else {
                // Lookup order decides the winner when a key exists in several maps: FF_VALUES
                // first, then CT, CC, CR, CF; the first hit wins.
                if (FF_VALUES.containsKey(param)) {
                  valore = FF_VALUES.get(param).toString();
                } else if (CT_VALUES.containsKey(param)) {
                  valore = CT_VALUES.get(param).toString();
                } else if (CC_VALUES.containsKey(param)) {
                  valore = CC_VALUES.get(param).toString();
                } else if (CR_VALUES.containsKey(param)) {
                  valore = CR_VALUES.get(param).toString();
                } else if (CF_VALUES.containsKey(param)) {
                  valore = CF_VALUES.get(param).toString();
                }
              }
            } else {
              // With no data row, database-bound fields stay empty instead of failing.
              if (dati != null)
                valore = ConvColumn.convIntValues(param, dati.getString(param));
            }
            // Every row with an object of 1 or 2 is stored even when no branch matched, so its
            // param key ends up mapped to an empty string rather than missing.
            if (rs_coordi.getInt(col_type) == val_type_ff)
              vettdf.put(param, valore);
            else
              vettdc.put(param, valore);
          }
          // The cursor is moved by hand; an SQL error ends the whole loop, and rows already stored
          // remain in the maps.
          rs_coordi.next();
        }
      }
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    }
  }

}
