/*
 * Runs a Swing maintenance form for grouping records that each link up to ten cost-center codes,
 * each with a percentage share. The form records the group's code, a description, the ten
 * code/percentage rows and a note. The constructor opens a database connection, builds the record
 * list and the form in initialize, wires events in settaeventi, and then shows the selected row
 * read-only through settacampi. Toolbar clicks reach TBListener, which either opens helper
 * programs and lists or hands the action to the shared toolbar. The toolbar in turn calls back
 * checkChiavi, checkDati and scriviDB. settaText keeps the percentage total and the cost-center
 * descriptions in step with the fields, and it runs on focus loss and after every reload.
 */
package program.centricosto;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Holds its widgets in the inherited maps txt_vett, lbl_vett, btn_vett and txa_vett. A cost-center
 * row's code field, lookup button and description label share one key, such as
 * cencostabrg_codecosto_3, so each method can find the whole row by that name.
 */
public class cos2860 extends Application {
  private static final long serialVersionUID = 1L;

  /**
   * Program name passed to ListParams and DatabaseActions.
   */
  private String progname = "cos2860";
  /**
   * Table name used for the record list, for DatabaseActions, and as the prefix of the where key
   * in scriviDB, giving "cencostabrg_code".
   */
  private String tablename = "cencostabrg";

  /**
   * Shared by every lookup, list, write and toolbar action in this form, and released only in
   * finalize.
   */
  public Connection conn = null;

  /**
   * One instance is registered both for all data fields through baseform and for the key field, so
   * any focus loss ends in settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Stays null until initialize runs, which is why settacampi checks for null before doing
   * anything.
   */
  public Gest_Form baseform = null;
  
  /**
   * If the connection fails, the constructor shows an error and returns before initialize, so
   * baseform stays null and no form is built.
   */
  public cos2860(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    // gl must be set before Gest_Color and initialize, because both read from it.
    this.gl = gl;

    gc = new Gest_Color(gl.applic);
    
    // Must come before gc.setComponents and settaeventi, since both work on the widgets and the
    // baseform that initialize creates.
    initialize(); 
    
    gc.setComponents(this);
    
    settaeventi();

    // Opens in view mode, filling the fields from whatever row the table has selected.
    settacampi(Globs.MODE_VIS, true);
  }
  
  /**
   * Recomputes the percentage total every time it is called. It then refreshes cost-center
   * descriptions: all ten when comp is null (the reload case), otherwise only the row whose code
   * field just lost focus and whose text changed.
   */
  @Override
  public void settaText(Component comp) {
    Double totpercincid = Globs.DEF_DOUBLE;
    // The sum covers all ten percentage fields whether or not their code is filled. For example,
    // 40 + 35.5 + 24.5 with the other seven at zero gives 100.0, shown as "100.0" after rounding
    // to two decimals.
    totpercincid =
        txt_vett.get("cencostabrg_percincid_1").getDouble() 
        + txt_vett.get("cencostabrg_percincid_2").getDouble()
        + txt_vett.get("cencostabrg_percincid_3").getDouble()
        + txt_vett.get("cencostabrg_percincid_4").getDouble()
        + txt_vett.get("cencostabrg_percincid_5").getDouble()
        + txt_vett.get("cencostabrg_percincid_6").getDouble()
        + txt_vett.get("cencostabrg_percincid_7").getDouble()
        + txt_vett.get("cencostabrg_percincid_8").getDouble()
        + txt_vett.get("cencostabrg_percincid_9").getDouble()
        + txt_vett.get("cencostabrg_percincid_10").getDouble();

    // This displayed total is what checkDati compares against 100, so it must be refreshed before
    // saving.
    txt_vett.get("totpercincid").setText(Globs.DoubleRound(totpercincid, 2).toString());

    // && binds tighter than ||, so a null comp always triggers the lookup. A non-null comp
    // triggers it only when it is this field and its text changed. Cencostab.findrecord_obj
    // receives the code field and the matching description label.
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_1")) && txt_vett.get("cencostabrg_codecosto_1").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_1"), lbl_vett.get("cencostabrg_codecosto_1"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_2")) && txt_vett.get("cencostabrg_codecosto_2").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_2"), lbl_vett.get("cencostabrg_codecosto_2"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_3")) && txt_vett.get("cencostabrg_codecosto_3").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_3"), lbl_vett.get("cencostabrg_codecosto_3"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_4")) && txt_vett.get("cencostabrg_codecosto_4").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_4"), lbl_vett.get("cencostabrg_codecosto_4"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_5")) && txt_vett.get("cencostabrg_codecosto_5").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_5"), lbl_vett.get("cencostabrg_codecosto_5"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_6")) && txt_vett.get("cencostabrg_codecosto_6").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_6"), lbl_vett.get("cencostabrg_codecosto_6"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_7")) && txt_vett.get("cencostabrg_codecosto_7").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_7"), lbl_vett.get("cencostabrg_codecosto_7"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_8")) && txt_vett.get("cencostabrg_codecosto_8").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_8"), lbl_vett.get("cencostabrg_codecosto_8"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_9")) && txt_vett.get("cencostabrg_codecosto_9").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_9"), lbl_vett.get("cencostabrg_codecosto_9"), null);
    }
    if (comp == null || comp.equals(txt_vett.get("cencostabrg_codecosto_10")) && txt_vett.get("cencostabrg_codecosto_10").isTextChanged()) {
      Cencostab.findrecord_obj(conn, txt_vett.get("cencostabrg_codecosto_10"), lbl_vett.get("cencostabrg_codecosto_10"), null);
    }
  }

  /**
   * Enables or disables every widget from baseform's two flags. The key field and any button under
   * the same key follow stato_keys, and everything else follows stato_dati.
   */
  @Override
  public void settaStato() {
    for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    // Only the group-code field is tied to stato_keys, so the key can be typed only in the modes
    // where the form allows it.
    for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("cencostabrg_code")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("cencostabrg_code")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    
    // The loop above would enable the total along with the other text fields. Disabling it
    // afterwards keeps this computed field read-only in every mode.
    txt_vett.get("totpercincid").setEnabled(false);

    // Hands all widget maps to the launcher after their enabled state is set.
    gl.setKeysData(Gest_Lancio.OPT_NULL, 
        lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * If setOpenMode returns false, the fields are left untouched and only the enabled state is
   * refreshed.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) {
      return;
    }
    
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    try {
      // Reads the table row at the current selection. A null row forces puli to true, so the loops
      // below clear the fields instead of dereferencing null.
      MyHashMap row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
      if (row == null) {
        baseform.puli = true;
      }

      for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        // The total is skipped because it is not a stored column; settaText(null) below derives it
        // from the ten percentage fields.
        if (!entry.getKey().equals("totpercincid")) {
          if (!baseform.puli) {
            entry.getValue().setMyText(row.getString(entry.getKey()));
          } else {
            entry.getValue().setText("");
          }
        }
      }
      // Combo boxes and check boxes are loaded from the row by the same key name, or reset to
      // index 0 and unchecked when clearing.
      for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        if (!baseform.puli) {
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        } else {
          entry.getValue().setSelectedIndex(0);
        }
      }
      for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        if (!baseform.puli) {
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        } else {
          entry.getValue().setSelected(false);
        }
      }
      for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (!baseform.puli) {
          entry.getValue().setText(row.getString(entry.getKey()));
        } else {
          entry.getValue().setText("");
        }
      }

      // Runs after every field is loaded, so the total and all ten descriptions match the new
      // values. settaStato then applies the mode's enabled state.
      settaText(null);
      settaStato();
    } catch (Exception e) {
      // Even on failure the enabled state is reapplied before the error is reported, so the
      // widgets still match the requested mode.
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }
  }

  /**
   * Only the group code is required. A blank or whitespace-only value is rejected with a warning,
   * and focus returns to the field.
   */
  @Override
  public Boolean checkChiavi() {
    String msg = "Campo Obbligatorio";

    if (txt_vett.get("cencostabrg_code").getText().trim().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cencostabrg_code"));
      return false;
    }

    // The untrimmed code text is sent with the toolbar's checknew action. This method returns true
    // once that call returns, whatever the check found.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("cencostabrg_code").getText());
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

    return true;
  }

  /**
   * Only rule: the displayed total may not exceed 100. For example, 60 + 50 = 110 fails, while
   * exactly 100.00 passes because the test is strictly greater.
   */
  @Override
  public Boolean checkDati() {
    String msg = "Totale percentuale incidenza superiore al 100%";
    
    // Reads the total settaText last computed rather than summing the fields again.
    if (txt_vett.get("totpercincid").getDouble() > 100.00D) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cencostabrg_percincid_1"));
      return false;
    }

    return true;
  }

  /**
   * Builds one DatabaseActions call from the form's fields and returns what tab.insert reports.
   */
  @Override
  public Boolean scriviDB() {
    boolean ret = false;

    DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
    
    // Codes are trimmed before saving. The description and note are saved exactly as typed, and
    // the computed total is not written.
    tab.values.put("cencostabrg_code", txt_vett.get("cencostabrg_code").getText().trim());
    tab.values.put("cencostabrg_descript", txt_vett.get("cencostabrg_descript").getText());
    tab.values.put("cencostabrg_codecosto_1", txt_vett.get("cencostabrg_codecosto_1").getText().trim());
    tab.values.put("cencostabrg_codecosto_2", txt_vett.get("cencostabrg_codecosto_2").getText().trim());
    tab.values.put("cencostabrg_codecosto_3", txt_vett.get("cencostabrg_codecosto_3").getText().trim());
    tab.values.put("cencostabrg_codecosto_4", txt_vett.get("cencostabrg_codecosto_4").getText().trim());
    tab.values.put("cencostabrg_codecosto_5", txt_vett.get("cencostabrg_codecosto_5").getText().trim());
    tab.values.put("cencostabrg_codecosto_6", txt_vett.get("cencostabrg_codecosto_6").getText().trim());
    tab.values.put("cencostabrg_codecosto_7", txt_vett.get("cencostabrg_codecosto_7").getText().trim());
    tab.values.put("cencostabrg_codecosto_8", txt_vett.get("cencostabrg_codecosto_8").getText().trim());
    tab.values.put("cencostabrg_codecosto_9", txt_vett.get("cencostabrg_codecosto_9").getText().trim());
    tab.values.put("cencostabrg_codecosto_10", txt_vett.get("cencostabrg_codecosto_10").getText().trim());
    // Percentages are stored as doubles read from the fields, in the same order as the code
    // columns.
    tab.values.put("cencostabrg_percincid_1", txt_vett.get("cencostabrg_percincid_1").getDouble());
    tab.values.put("cencostabrg_percincid_2", txt_vett.get("cencostabrg_percincid_2").getDouble());
    tab.values.put("cencostabrg_percincid_3", txt_vett.get("cencostabrg_percincid_3").getDouble());
    tab.values.put("cencostabrg_percincid_4", txt_vett.get("cencostabrg_percincid_4").getDouble());
    tab.values.put("cencostabrg_percincid_5", txt_vett.get("cencostabrg_percincid_5").getDouble());
    tab.values.put("cencostabrg_percincid_6", txt_vett.get("cencostabrg_percincid_6").getDouble());
    tab.values.put("cencostabrg_percincid_7", txt_vett.get("cencostabrg_percincid_7").getDouble());
    tab.values.put("cencostabrg_percincid_8", txt_vett.get("cencostabrg_percincid_8").getDouble());
    tab.values.put("cencostabrg_percincid_9", txt_vett.get("cencostabrg_percincid_9").getDouble());
    tab.values.put("cencostabrg_percincid_10", txt_vett.get("cencostabrg_percincid_10").getDouble());
    tab.values.put("cencostabrg_note", txa_vett.get("cencostabrg_note").getText());
    
    // The where key is built from tablename and matches the trimmed code stored in values above.
    tab.where.put(tablename +"_code", txt_vett.get("cencostabrg_code").getText().trim());
    ret = tab.insert(Globs.DB_ALL);
    
    return ret;
  }

  /**
   * Dispatches the toolbar buttons. Helper, print and list buttons are handled here, and every
   * other button goes to the shared toolbar's esegui.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The helper button opens cos2850 as a dialog only when one of the ten cost-center code
      // fields has focus. Focus is then handed back to the focused component.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The ten branches are identical; each compares the focused component with one code field
        // by identity.
        if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_1")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_2")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_3")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_4")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_5")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_6")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_7")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_8")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_9")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cencostabrg_codecosto_10")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        }
        getCompFocus().requestFocusInWindow();
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
        // Printing opens lis2860, and only while the form is in view mode.
        if (baseform.getOpenMode() == Globs.MODE_VIS) {
          MyClassLoader.execPrg(context, "lis2860", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // Opens the group list. An empty map means nothing was chosen, and the current query is
        // left as it was.
        HashMap<String, String> valoresel =
            Cencostabrg.lista(conn, gl.applic, "Lista Tabella Raggruppamento Centri di Costo", null);
        
        if (valoresel.size() != 0) {
          String code = valoresel.get("cencostabrg_code");
          // Single quotes are doubled so the code stays inside the SQL literal.
          gest_table.DB_FILTRO = " @AND cencostabrg_code = '" + (code == null ? null : code.replace("'", "''")) +"'";
          // Reloads the table in view mode with the filter that matches the chosen code.
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
      } else {
        ArrayList<String> val_keys = null;
        // For save, the key list carries the group code. For all other buttons esegui receives
        // null keys.
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("cencostabrg_code").getText());
        }
        
        // cos2860.this is passed so the toolbar can call back into this form's checks and
        // scriviDB.
        baseform.getToolBar().esegui(cos2860.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
      }
    }
  }

  /**
   * Must run after initialize, because it reads widgets from the maps and baseform's toolbar.
   */
  @Override
  public void settaeventi() {

    // Registers the shared focus listener on the data fields, so leaving any of them calls
    // settaText with that field.
    baseform.setDatiFocus(focusListener);

    // Each row's lookup button is wired to Cencostab with its code field and description label,
    // using the shared row key.
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_1"), txt_vett.get("cencostabrg_codecosto_1"), null, null, lbl_vett.get("cencostabrg_codecosto_1"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_2"), txt_vett.get("cencostabrg_codecosto_2"), null, null, lbl_vett.get("cencostabrg_codecosto_2"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_3"), txt_vett.get("cencostabrg_codecosto_3"), null, null, lbl_vett.get("cencostabrg_codecosto_3"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_4"), txt_vett.get("cencostabrg_codecosto_4"), null, null, lbl_vett.get("cencostabrg_codecosto_4"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_5"), txt_vett.get("cencostabrg_codecosto_5"), null, null, lbl_vett.get("cencostabrg_codecosto_5"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_6"), txt_vett.get("cencostabrg_codecosto_6"), null, null, lbl_vett.get("cencostabrg_codecosto_6"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_7"), txt_vett.get("cencostabrg_codecosto_7"), null, null, lbl_vett.get("cencostabrg_codecosto_7"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_8"), txt_vett.get("cencostabrg_codecosto_8"), null, null, lbl_vett.get("cencostabrg_codecosto_8"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_9"), txt_vett.get("cencostabrg_codecosto_9"), null, null, lbl_vett.get("cencostabrg_codecosto_9"));
    Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostabrg_codecosto_10"), txt_vett.get("cencostabrg_codecosto_10"), null, null, lbl_vett.get("cencostabrg_codecosto_10"));

    // The key field gets the focus listener as well, so settaText also runs when focus leaves it.
    txt_vett.get("cencostabrg_code").addFocusListener(focusListener);
    txt_vett.get("cencostabrg_code").addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Pressing Enter in the key field runs the key check at once, without going through a
        // toolbar button.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          checkChiavi();
        }
      }
      @Override
      public void keyReleased(KeyEvent e) {}
      @Override
      public void keyTyped(KeyEvent e) {}
    });

    // Each code field and its button are passed to Globs.gest_event with btntb_progext.
    // TBListener's helper branch reacts when one of these fields has focus.
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_1"), btn_vett.get("cencostabrg_codecosto_1"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_2"), btn_vett.get("cencostabrg_codecosto_2"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_3"), btn_vett.get("cencostabrg_codecosto_3"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_4"), btn_vett.get("cencostabrg_codecosto_4"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_5"), btn_vett.get("cencostabrg_codecosto_5"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_6"), btn_vett.get("cencostabrg_codecosto_6"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_7"), btn_vett.get("cencostabrg_codecosto_7"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_8"), btn_vett.get("cencostabrg_codecosto_8"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_9"), btn_vett.get("cencostabrg_codecosto_9"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cencostabrg_codecosto_10"), btn_vett.get("cencostabrg_codecosto_10"), baseform.getToolBar().btntb_progext);
  }

  /**
   * Only focus loss matters: the component that lost focus is passed to settaText, which refreshes
   * the total and, if that code changed, its description.
   */
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent arg0) {}

    public void focusLost(FocusEvent arg0) {
      settaText(arg0.getComponent());
    }
  }

  /**
   * Builds the record list first and then the form, because Gest_Form takes gest_table and the
   * TBListener.
   */
  @Override
  public void initialize() {
    // The list shows the code and description columns, sorted by code.
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] { 100, 300, 300 };
    lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
    lp.DB_COLS = new String[] { "cencostabrg_code", "cencostabrg_descript" };
    lp.ORDERBY = " ORDER BY cencostabrg_code";

    gest_table = new Gest_Table(context, conn, gl, lp, true);

    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

    // ---- Pannello chiavi.
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
    new MyLabel(panel_keys1, 1, 0, "Codice Tabella", null, null);
    // The group-code field is the only key widget, and its key matches the one checkChiavi and
    // settaStato look for.
    txt_vett.put("cencostabrg_code", new MyTextField(panel_keys1, 15, "W010", null));

    // ---- Pannello dati.
    baseform.panel_corpo.add(Box.createVerticalStrut(20));
    MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "");
    panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

    panel_datigen.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 20), null);
    new MyLabel(panel_descript, 1, 25, "Descrizione", SwingConstants.RIGHT, null);
    txt_vett.put("cencostabrg_descript", new MyTextField(panel_descript, 60, "W128", null));
    txt_vett.get("cencostabrg_descript").setControlloOrtografico(true);

    // GridLayout with a nonzero row count ignores the column argument and derives the columns from
    // the cell count. Three header labels plus ten rows of three panels make 33 cells, and 33
    // divided over 11 rows gives 3 columns.
    MyPanel panel_titcencos = new MyPanel(panel_datigen, new GridLayout(11,4,2,2), "");

    // Widths for the code, description and percentage columns, reused for the header labels and
    // every row.
    final int dim1 = 10, dim2 = 30, dim3 = 8;
    final int hgap = 2, vgap = 2;
    
    new MyLabel(panel_titcencos, 1, dim1, "Codici Centri di Costo", SwingConstants.CENTER, Globs.LBL_BORD_1);
    new MyLabel(panel_titcencos, 1, dim2, "Descrizione", SwingConstants.CENTER, Globs.LBL_BORD_1);
    new MyLabel(panel_titcencos, 1, dim3, "Incidenza", SwingConstants.CENTER, Globs.LBL_BORD_1);

    // Each row adds three cells in order: code field with lookup button, description label,
    // percentage field. This order keeps them under the matching headers.
    MyPanel panel_code1 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_1", new MyTextField(panel_code1, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_1", new MyButton(panel_code1, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code2 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    // The description label is stored under the code field's key, which is how settaText and
    // btnrecord_obj find where to show a lookup result.
    lbl_vett.put("cencostabrg_codecosto_1", new MyLabel(panel_code2, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code3 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_1", new MyTextField(panel_code3, dim3, "N003.N002", null));
    
    
    MyPanel panel_code4 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_2", new MyTextField(panel_code4, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_2", new MyButton(panel_code4, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code5 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_2", new MyLabel(panel_code5, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code6 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_2", new MyTextField(panel_code6, dim3, "N003.N002", null));

    
    MyPanel panel_code7 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_3", new MyTextField(panel_code7, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_3", new MyButton(panel_code7, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code8 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_3", new MyLabel(panel_code8, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code9 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_3", new MyTextField(panel_code9, dim3, "N003.N002", null));

    
    MyPanel panel_code10 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_4", new MyTextField(panel_code10, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_4", new MyButton(panel_code10, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code11 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_4", new MyLabel(panel_code11, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code12 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_4", new MyTextField(panel_code12, dim3, "N003.N002", null));

    
    MyPanel panel_code13 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_5", new MyTextField(panel_code13, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_5", new MyButton(panel_code13, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code14 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_5", new MyLabel(panel_code14, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code15 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_5", new MyTextField(panel_code15, dim3, "N003.N002", null));

    
    MyPanel panel_code16 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_6", new MyTextField(panel_code16, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_6", new MyButton(panel_code16, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code17 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_6", new MyLabel(panel_code17, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code18 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_6", new MyTextField(panel_code18, dim3, "N003.N002", null));

    
    MyPanel panel_code19 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_7", new MyTextField(panel_code19, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_7", new MyButton(panel_code19, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code20 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_7", new MyLabel(panel_code20, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code21 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_7", new MyTextField(panel_code21, dim3, "N003.N002", null));

    
    MyPanel panel_code22 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_8", new MyTextField(panel_code22, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_8", new MyButton(panel_code22, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code23 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_8", new MyLabel(panel_code23, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code24 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_8", new MyTextField(panel_code24, dim3, "N003.N002", null));

    
    MyPanel panel_code25 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_9", new MyTextField(panel_code25, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_9", new MyButton(panel_code25, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code26 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_9", new MyLabel(panel_code26, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code27 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_9", new MyTextField(panel_code27, dim3, "N003.N002", null));

    
    MyPanel panel_code28 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_codecosto_10", new MyTextField(panel_code28, dim1, "W010", null));
    btn_vett.put("cencostabrg_codecosto_10", new MyButton(panel_code28, 0, 0, null, null, "Lista Centri di Costo", 10));

    MyPanel panel_code29 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    lbl_vett.put("cencostabrg_codecosto_10", new MyLabel(panel_code29, 1, dim2, "", null, Globs.LBL_BORD_1));

    MyPanel panel_code30 = new MyPanel(panel_titcencos, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    txt_vett.put("cencostabrg_percincid_10", new MyTextField(panel_code30, dim3, "N003.N002", null));
    
    
    MyPanel panel_totpercincid = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
    new MyLabel(panel_totpercincid, 1, 57, "", SwingConstants.RIGHT, null);
    new MyLabel(panel_totpercincid, 1, 0, "Totale", SwingConstants.RIGHT, null);
    // The total uses the percentage field width. It is disabled here and again in every
    // settaStato, because that loop would otherwise enable it.
    txt_vett.put("totpercincid", new MyTextField(panel_totpercincid, dim3, "N003.N002", null));
    txt_vett.get("totpercincid").setEnabled(false);

    panel_datigen.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_note = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    // The note is the only text area, and settaStato and settacampi reach it through txa_vett
    // under its column name.
    txa_vett.put("cencostabrg_note", new MyTextArea(panel_note, 60, 2, 60, 4, ""));
    txa_vett.get("cencostabrg_note").setControlloOrtografico(true);

    // ---- Imposta il focus sul primo campo chiave.
    baseform.setFirstKeyFocus(txt_vett.get("cencostabrg_code"));
  }

  /**
   * Cleanup runs only while the toolbar's exit button is enabled; otherwise this method does
   * nothing.
   */
  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()){ 
      // The check compares exact classes, so a top level that is a JDialog subclass takes the else
      // branch and is removed from Main.tabprog.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
      } else {
        Main.tabprog.remove(context);
      }

      System.out.println("Uscita " + gl.applic);

      // The connection opened in the constructor is released here, after the window or tab is
      // gone.
      Globs.DB.disconnetti(conn, false);
      
      // baseform is finalized last, once the connection has been released.
      if (baseform != null) {
        baseform.finalize();
      }
    }
  }
}
